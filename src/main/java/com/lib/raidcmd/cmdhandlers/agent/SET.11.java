package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand {
	StdOutput stdOP;

	private int SetControllerDiskClone(final RaidCmd raidcmd, final String[] arrayParms)
	{
		boolean bList = false; // List disk clone task
		boolean bAbort = false; // abort disk clone task
		boolean bType; // the type of clone task, must keep the target disk or not
		boolean bReplace = false; // replace clone disk flag
		boolean bId = false;
		int diskId = -1;
		bType = true; // clone type: replace the target disk
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		if(arrayParms.length < 3)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		else if(arrayParms.length > 4)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		else if((arrayParms.length == 3))
		{
			if(arrayParms[2].equalsIgnoreCase("-l"))
			{
				bList = true;
			}
			else {
				try {
					// With three arguments a bare integer selects start mode: bList, bAbort and
					// bReplace all stay false, so control later reaches the keep-cloning branch.
					diskId = Integer.parseInt(arrayParms[2]);
					bId = true;
				}
				catch (NumberFormatException nfe) {

					// "-s" or "-a" given without a disk index reports a missing parameter, not an
					// invalid one, because those flags need a disk index before them.
					if (arrayParms[2].equalsIgnoreCase("-s")
							|| arrayParms[2].equalsIgnoreCase("-a"))
						return RaidToolLib.noRequiredParamter(raidcmd);
					else
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}
			}
		}
		else
		{
			try {
				diskId = Integer.parseInt(arrayParms[2]);
				bId = true;
			}
			catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			
			if(arrayParms[3].equalsIgnoreCase("-s"))
				bReplace = true;
			else if(arrayParms[3].equalsIgnoreCase("-a"))
				bAbort = true;
			else
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}

		Device device = raidcmd.m_device;

		try {
			// An initialization failure is only printed; the code goes on with whatever objects
			// the data manager already holds.
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
			device.initAllDisks();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// check if spare/local spare or global spare exists
		// (object type 11: disks; status 17: cloning, 18: cloned)
		ArrayList disks = device.dataManager.getEIObjects(11);
		Disk drv = null;
		boolean supportSparePool = raidcmd.m_device.isEISupport("support_Enclosure_Spare", "");
		boolean hasSpare = false;
		boolean hasClonedDrv = false;
		boolean hasCloningDrv = false;
		for (int i = 0; i < disks.size(); i++) {
			drv = (Disk) disks.get(i);
			// Clone status takes precedence: a cloning or cloned disk is never counted as a spare,
			// even if its LD ID would match a spare rule.
			if (drv.getDriveStatus() == 18) {
				hasClonedDrv = true;
			} else if (drv.getDriveStatus() == 17) {
				hasCloningDrv = true;
			} else if (!supportSparePool
					&& drv.getDriveStatus() == 3
					&& drv.getLogicalDriveID() != 0) {
				hasSpare = true;
			} else if (!supportSparePool
					&& drv.getDriveStatus() == 9
					&& drv.getLogicalDriveID() == 0) {
				hasSpare = true;
			} else if (supportSparePool
					&& drv.getDriveStatus() == 9
					&& drv.getLogicalDriveID() == 1) {
				hasSpare = true;
			} else if (supportSparePool
					&& drv.getDriveStatus() == 3
					&& drv.getLogicalDriveID() != 0) {
				hasSpare = true;
			} else if (supportSparePool
					&& drv.getDriveStatus() == 9
					&& drv.getLogicalDriveID() == 0) {
					hasSpare = true;
			}
		}
		
		ArrayList aDisks = device.dataManager.getEIObjects(11);

		// When bId is false (list mode), diskId is still -1, so only the upper bound applies; the
		// lower bound is checked only when an index was parsed. Example: with 8 disks, indexes
		// 0..7 pass and 8 or -1 is rejected.
		if (diskId >= aDisks.size() || (bId && diskId < 0)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_create_disk_not_found_specified") + " '"
							+ diskId + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		try {
			Disk sDisk = null;
			Disk cDisk = null;
			if (bId) {
				// diskId is a position in the list from getEIObjects(11), not a SCSI ID; the list
				// output prints the same positions, so the two must stay in the same order.
				sDisk = (Disk) aDisks.get(diskId);

				// get the target disk if the source disk has been cloned/being
				// cloned
				for (int i = 0; i < aDisks.size(); i++) {
					cDisk = (Disk) aDisks.get(i);
					// if the disk is a source being cloned or source has been
					// cloned
					if ((cDisk.getDriveStatus() >= 17)
							&& (cDisk.getDriveStatus() <= 18)
							&& (cDisk.getLdChannelNumOfCloned() == sDisk
									.getLogicalChannelNumber())
							&& (cDisk.getScsiIDOfCloned() == sDisk.getScsiID()) 
							&& (cDisk.getScsiLunOfCloned() == sDisk.getScsiLun())) {
						break;
					}
					// Reset on every miss so that cDisk is non-null after the loop only when the
					// break was taken.
					cDisk = null;
				}
			}

			if (bList) {
				int cnt = 0;
				for (int i = 0; i < aDisks.size(); i++) {
					Disk disk = (Disk) aDisks.get(i);
					if ((disk.getDriveStatus() == 18)
							|| (disk.getDriveStatus() == 17)) {
						cnt++;
					}
				}
				
                // When no clone tasks exist but a spare does, this is reported as success with a
                // count of 0; otherwise it is reported as not existing.
                if ( 0==cnt ) {
                	if(hasSpare) {
	    				stdOP.setValues("", 
	    						stdOP.TYPE_LIST, 
	    						stdOP.RESULT_SUCCESSFUL, 
	    						cnt + " " + raidcmd.getProperty("command_set_disk_clone_task_found"), 
	    						null, null);
	    				raidcmd.println(stdOP.getOutput());
	    				return stdOP.RESULT_SUCCESSFUL;
                	}
                	else {
            			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
            					raidcmd.getProperty("command_set_no_clone"), null, null);
            			raidcmd.println(stdOP.getOutput());
            			return stdOP.RESULT_NOT_EXIST;
                	}
                }
                else {
                	ArrayList itemList = new ArrayList();
	            	itemList.add(new String("Source"));
	            	itemList.add(new String("Target"));
	            	itemList.add(new String("LD"));
	            	itemList.add(new String("Progress"));
	
	    			int idx = 0;
	            	// Sized from the first count; rows are filled only when a partner disk
	            	// matches, so unmatched entries stay null. A status change between the count
	            	// and the refreshData() below can push idx past cnt.
	            	ArrayList []valueList = new ArrayList[cnt];
	            	for (int i = 0; i < aDisks.size(); i++) {
	         			Disk disk = (Disk) aDisks.get(i);
	         			// The status is refreshed before the second check, so it may differ from
	         			// the value used to compute cnt.
	         			disk.refreshData();
	         			if ((disk.getDriveStatus() == 18) 
	         			|| (disk.getDriveStatus() == 17)) {
	    	           		for (int j = 0 ; j < aDisks.size() ; j ++) {
	    	           			Disk tempDisk = (Disk) aDisks.get(j);
	    	           			if ((disk.getLdChannelNumOfCloned() == tempDisk.getLogicalChannelNumber()) &&
	    	           				(disk.getScsiIDOfCloned() == tempDisk.getScsiID()) && 
	    	           				(disk.getScsiLunOfCloned() == tempDisk.getScsiLun()))
	    	           				{
	    	           					if(disk.getDriveStatus() == 18) {
	    	           						valueList[idx] = new ArrayList();
	    	           						// Column order follows itemList: j is the matched
	    	           						// partner's index (Source) and i is the disk in clone
	    	           						// status (Target). Example: disk 5 cloning from disk 2
	    	           						// gives the row "2, 5, <LD>, <progress>".
	    	           						valueList[idx].add(new String(String.valueOf(j)));
	    	           						valueList[idx].add(new String(String.valueOf(i)));
	    	           						valueList[idx].add(new String(tempDisk.getLogicalDriveIdString().toUpperCase()));
	    	           						valueList[idx++].add(new String("Cloned"));
	    	           					}
	    	           					else if(disk.getDriveStatus() == 17) {
	    	           						String strStatusProgress = RaidToolLib.getStatusAndProgress(device, disk);
	    	           						valueList[idx] = new ArrayList();
	    	           						valueList[idx].add(new String(String.valueOf(j)));
	    	           						valueList[idx].add(new String(String.valueOf(i)));
	    	           						valueList[idx].add(new String(tempDisk.getLogicalDriveIdString().toUpperCase()));
	    	           						// Drops the text before the first space and keeps the
	    	           						// leading space itself. If the string contains no
	    	           						// space, indexOf returns -1 and substring throws.
	    	           						valueList[idx++].add(new String(strStatusProgress.substring(strStatusProgress.indexOf(" "),
	    	           								strStatusProgress.length())));
	    	           					}
	    	           				}
	    	           		}
	         			}
	            	}
	    				
	            	stdOP.setValues("", 
	            			stdOP.TYPE_TABLE, 
	            			stdOP.RESULT_SUCCESSFUL, 
		    				cnt + " " + raidcmd.getProperty("command_set_disk_clone_task_found"), 
		    				itemList, 
		    				valueList);
	            	raidcmd.println(stdOP.getOutput());
	            	return stdOP.RESULT_SUCCESSFUL;
                }
            }

			else if (bAbort) {
				// Abort applies to sDisk only when sDisk itself is in status 17 or 18. A disk
				// whose partner is the one cloning is rejected here, even though cDisk may be set.
				if ((sDisk.getDriveStatus() == 17)
					|| (sDisk.getDriveStatus() == 18)) {
					sDisk.deleteClone();

					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_SUCCESSFUL;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_clone_abort_not_cloning") + ": '" + diskId + "'", 
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
			} else if (bReplace) {
				// Replace acts only on a finished clone (status 18); a clone still running (17) is
				// reported as in progress rather than forced.
				if (sDisk.getDriveStatus() == 18) {
					sDisk.setReplaceClone();

					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_SUCCESSFUL;
				} else if (sDisk.getDriveStatus() == 17) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
							raidcmd.getProperty("general_output_op_in_progress") + 
							raidcmd.getProperty("command_set_clone_in_cloning") + " '"
									+ diskId + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_IN_PROGRESS;
				} else if (cDisk != null) {
					if (cDisk.getDriveStatus() == 17) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_clone_in_cloning") + " '"
										+ diskId + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_clone_in_cloned") + " '"
										+ diskId + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					}
				} else if (!hasSpare) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_set_no_spare_for_clone"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} else {
					if (sDisk.getLogicalDriveID() == 0) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
								raidcmd.getProperty("command_set_source_not_ld_member") + " '"
										+ diskId + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}

					if (sDisk.getDriveStatus() != 1) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
								"Disk status: " + sDisk.getDriveStatusString(), null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}

					LogicalDrive ld = device.getLogicalDriveObject(sDisk.getLogicalDriveID());
					if (ld == null) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_create_disk_not_found_specified"), 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}

					// RAID levels below 2 are refused as clone sources, together with LDs in
					// offline expand or offline init.
					if (ld.getRaidLevel() < 2) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
								raidcmd.getProperty("command_set_spare_with_raid_level") + " '"
										+ RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "'", 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}

					// Replace mode checks only offline expand and offline init, while keep mode
					// below also refuses online expand.
					int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);
					for (int i = 0; i < taskCode.length; i++) {
						if (taskCode[i] == RaidToolLib.TASK_OFF_EXPAND) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
									raidcmd.getProperty("command_set_can_not_clone_expand_offline"), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;

						}

						if (taskCode[i] == RaidToolLib.TASK_OFF_INIT) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
									raidcmd.getProperty("command_set_can_not_clone_init_offline"), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}
					}

					// start replace cloning
					device.setDiskClone(bType, sDisk.getLogicalChannelNumber(), sDisk
							.getScsiID(), sDisk.getScsiLun(), 0, 0, 0);

					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_SUCCESSFUL;
				}
			} else {
				if (cDisk != null) {
					if (cDisk.getDriveStatus() == 17) {
						stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_clone_in_cloning") 
								+ " '" + diskId + "'", 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					} 
					else {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_clone_in_cloned")
										+ " '" + diskId + "'", 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					}
				}

				else {
					if (!hasSpare) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_set_clone_no_spare_for_cloning"), 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}

					else {
						if (sDisk.getLogicalDriveID() == 0) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
									raidcmd.getProperty("command_set_source_not_ld_member")
											+ " '" + diskId + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}

						if (sDisk.getDriveStatus() != 1) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
									"Source disk status: " + sDisk.getDriveStatusString(), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}

						LogicalDrive ld = device.getLogicalDriveObject(sDisk
								.getLogicalDriveID());
						if (ld == null) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
									raidcmd.getProperty("command_remove_ld_specified_not_find"), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_EXIST;
						}

						if (ld.getRaidLevel() < 2) {
							stdOP.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_STATUS,
									raidcmd.getProperty("command_set_spare_with_raid_level")
											+ " '"
											+ RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "'", 
												null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}

						else if (!hasSpare && !bType) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
									raidcmd.getProperty("command_set_no_spare_for_clone"), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_EXIST;
						}

						else {

							int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);

							for (int i = 0; i < taskCode.length; i++) {
								if (taskCode[i] == RaidToolLib.TASK_OFF_EXPAND) {
									stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
											raidcmd.getProperty("command_set_can_not_clone_expand_offline"), 
												null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_STATUS;

								} else if (taskCode[i] == RaidToolLib.TASK_ON_EXPAND) {
									stdOP.setValues("", 
											stdOP.TYPE_LIST, 
											stdOP.RESULT_INVALID_STATUS,
											raidcmd.getProperty("command_set_can_not_clone_expand_online"), 
												null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_STATUS;
								} else if (taskCode[i] == RaidToolLib.TASK_OFF_INIT) {
									stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
											raidcmd.getProperty("command_set_can_not_clone_init_offline"), 
												null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_STATUS;
								}
							}

							// start keep-cloning
							device.setDiskClone(false, sDisk.getLogicalChannelNumber(), sDisk
									.getScsiID(), sDisk.getScsiLun(), 0, 0, 0);

							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
							raidcmd.println(stdOP.getOutput());
							retCode = stdOP.RESULT_SUCCESSFUL;
						}
					}
				}
			}

			// The disk list is refreshed after a successful start so that the new clone status is
			// visible; a failure here does not change the result.
			try {
				device.initAllDisks();
			} catch (Exception e) {

			}
		}
		catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		return retCode;
	}

}
