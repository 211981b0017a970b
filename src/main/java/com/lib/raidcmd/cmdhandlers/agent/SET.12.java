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

/**
 * This class handles the agent "set" subcommands for disk copy-and-replace and disk scrub. Each
 * handler prints its result through stdOP and returns the same result code.
 */
public class SET implements ICommand{

	StdOutput stdOP;
	
	/**
	 * To set up the source disk and disk destination of copy and replace.
	 * @param raidcmd
	 * @param arrayParms
	 * @return the return code
	 */
	private int SetControllerDiskCopy(RaidCmd raidcmd, String[] arrayParms){
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// The source and destination indexes are the third and fourth arguments. An optional fifth
		// argument sets the priority, and six or more arguments are rejected.
		if (arrayParms.length < 4) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length >= 6) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		Device device = raidcmd.m_device;
		// If the refresh fails, the stack trace is printed and the command carries on with
		// whatever disk list the data manager already holds.
		try {
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
			device.initAllDisks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int srcIdx = -1, desIdx = -1, priority = 0;
		ArrayList aDisks = device.dataManager.getEIObjects(11);
		
		boolean bAbort = false;
		// Any "-a" from the third argument on selects the abort path, so "-a" may come before or
		// after the index; the index is still read from the third argument in either case.
		for (int i = 2; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-a")) {
				bAbort = true;
				break;
			}
		}
		if (!bAbort) {
			try {
				srcIdx = Integer.parseInt(arrayParms[2]);
				// Only the upper bound is checked here, and the index must be below the number of
				// disks listed by the device.
				if(srcIdx >= aDisks.size()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_disk_not_found_specified")+" '"+srcIdx+"'", null ,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			}
			catch (NumberFormatException nfe){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM," '"+arrayParms[2]+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			
			try {
				desIdx = Integer.parseInt(arrayParms[3]);
				if(desIdx >= aDisks.size()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_disk_not_found_specified")+" '"+desIdx+"'", null ,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			}
			catch (NumberFormatException nfe){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM," '"+arrayParms[3]+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			
			// priority
			if (arrayParms.length >= 5 && arrayParms[4].startsWith("priority=")) {
				String param = arrayParms[4].substring(9);
				if (param.startsWith("default")) {
					priority = 0;
				} else if (param.startsWith("low")) {
					priority = 1;
				} else if (param.startsWith("normal")) {
					priority = 2;
				} else if (param.startsWith("improved")) {
					priority = 3;
				} else if (param.startsWith("high")) {
					priority = 4;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM," '"+param+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			if (srcIdx == -1 || desIdx == -1 || priority == -1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			

			// 查看是否還有程式在做複製置換
			Disk sDisk = (Disk) aDisks.get(srcIdx);
			Disk dDisk;
			// Refuses to start when any disk with status 0x13 already names this source's channel,
			// SCSI ID and LUN as its cloned source. The reported "to" index is that disk's
			// position in the list.
			for (int i = 0; i < aDisks.size(); i++) {
				dDisk = (Disk) aDisks.get(i);
				if (dDisk.getDriveStatus() == 0x13
						&& dDisk.getLdChannelNumOfCloned() == sDisk
								.getLogicalChannelNumber()
						&& dDisk.getScsiIDOfCloned() == sDisk.getScsiID()
						&& dDisk.getScsiLunOfCloned() == sDisk.getScsiLun()) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_IN_PROGRESS,
							raidcmd
									.getProperty("general_output_op_in_progress")
									+ ": from '"
									+ srcIdx
									+ "' to '"
									+ i
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_IN_PROGRESS;
				}

			}
			
			dDisk = (Disk) aDisks.get(desIdx);
			// Only destination status 0 or 2 may proceed. Status 0x13 is reported as in progress,
			// and any other status is reported by its status text.
			if (dDisk.getDriveStatus() != 0 && dDisk.getDriveStatus() != 2) {
				if (dDisk.getDriveStatus() == 0x13) {
					// Searches for the source this destination is cloning from, so the message can
					// name both indexes. If no listed disk matches, a generic in-progress message
					// is printed instead.
					for (int i = 0; i < aDisks.size(); i++) {
						sDisk = (Disk) aDisks.get(i);
						if (dDisk.getDriveStatus() == 0x13
								&& dDisk.getLdChannelNumOfCloned() == sDisk
										.getLogicalChannelNumber()
								&& dDisk.getScsiIDOfCloned() == sDisk.getScsiID()
								&& dDisk.getScsiLunOfCloned() == sDisk.getScsiLun()) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_IN_PROGRESS,
									raidcmd
											.getProperty("general_output_op_in_progress")
											+ ": from '"
											+ i
											+ "' to '"
											+ desIdx
											+ "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_IN_PROGRESS;
						}
					}
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_IN_PROGRESS, raidcmd
									.getProperty("general_output_op_in_progress"), null,
							null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_IN_PROGRESS;
				}
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, dDisk
								.getDriveStatusString()
								+ " '" + desIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			// The destination must not belong to a logical drive, while the source must belong to
			// one. A logical drive ID of 0 means the disk is in none.
			if (dDisk.getLogicalDriveID() != 0) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, raidcmd
								.getProperty("command_set_dest_ld_member")
								+ " '" + desIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			if (sDisk.getLogicalDriveID() == 0) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, raidcmd
								.getProperty("command_set_source_not_ld_member")
								+ " '" + srcIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			if (sDisk.getDriveStatus()!=0x01){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Source disk status: " + sDisk.getDriveStatusString(), null,	null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			// The source must be status 0x01, must belong to a logical drive the device can
			// resolve, and that drive must have RAID level 2 or higher.
			LogicalDrive ld = device.getLogicalDriveObject(sDisk.getLogicalDriveID());  
			if (ld == null) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.getRaidLevel() < 2) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
						RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot copy and replace", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
			// An offline expansion or offline initialization on the source's logical drive blocks
			// copy and replace, and each has its own message.
			int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);
			for (int i = 0; i < taskCode.length; i++) {
				if (taskCode[i] == RaidToolLib.TASK_OFF_EXPAND) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_can_not_copy_replace"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;	
				} else if(taskCode[i] == RaidToolLib.TASK_OFF_INIT){
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_can_not_copy_replace_offline_init"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
			}
			
			// The copy is started on the destination disk, which is given the source's channel,
			// SCSI ID and LUN. The data is refreshed afterwards so the disk object reflects its
			// new state.
			try {
				dDisk.setCopyAndReplace(sDisk
						.getLogicalChannelNumber(), sDisk.getScsiID(), sDisk
						.getScsiLun());
				dDisk.refreshData();
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		} else { // Abort
			try{
				srcIdx = Integer.parseInt(arrayParms[2]);
				if(srcIdx >= aDisks.size()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_disk_not_found_specified")+" '"+srcIdx+"'", null ,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				// On abort, the single index names the disk being copied to, and it must currently
				// have status 0x13.
				Disk dDisk = (Disk) aDisks.get(srcIdx);
				if (dDisk.getDriveStatus() != 0x13) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, raidcmd.getProperty("command_set_disk_copy_not_in_copy") +" '"+srcIdx+"'", null ,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				
				// The abort passes this disk's cloned-source channel together with its own SCSI ID
				// and LUN.
				dDisk.setCopyAndReplaceAbort(dDisk
				.getLdChannelNumOfCloned(), dDisk.getScsiID(),
				dDisk.getScsiLun());
				dDisk.refreshData();
			}
			catch (NumberFormatException nfe){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM," '"+arrayParms[2]+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null ,null);
		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	/**
	 * To abort or start disk scrub (read-write test).
	 * @param raidcmd
	 * @param arrayParms
	 * @return the return code
	 */
	private int SetControllerDiskScrub(RaidCmd raidcmd, String[] arrayParms){
		Device device = raidcmd.m_device;
		boolean failed = false;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Disk scrub needs firmware support, and this check runs before the arguments are
		// examined.
		if (!device.support347FW) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd
							.getProperty("command_set_disk_scrub_not_support"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_SUPPORT;
		}
		// The command takes the third argument and an optional fourth, and more than four
		// arguments are rejected.
		if (arrayParms.length < 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length > 4) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		ArrayList aDisks = device.dataManager.getEIObjects(11);
		String[] ids = null;
		int diskIds[] = null;
		
		boolean bAbort = false;
		// Each argument other than "-a" is a comma-separated index list, for example "0,3,5". A
		// later list replaces an earlier one, so only the last list is used.
		for (int i = 2; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-a")) {
				bAbort = true;
			} else {
				ids = arrayParms[i].split(",");
				diskIds = new int[ids.length];
				for (int j = 0; j < ids.length; j++) {
					try {
						diskIds[j] = Integer.parseInt(ids[j]);
						// Only the upper bound is checked here. Every index must be below the
						// number of disks listed by the device.
						if (diskIds[j] >= aDisks.size()) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd
											.getProperty("command_create_disk_not_found_specified") + " '" + diskIds[j]+"'",
											null,null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_EXIST;
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM,
								" '" + ids[j] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}// if
		}// for
		// "-a" given alone leaves no disk list, and that is reported as not found.
		if (diskIds == null || diskIds.length <= 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd
							.getProperty("command_create_disk_not_found_specified"), null, null);
			raidcmd.println(stdOP
					.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		int status[] = null;
		Disk disk = null;
		// The first pass checks every disk before any is acted on, so a single bad disk stops the
		// whole batch before any work starts.
		for (int i = 0; i < diskIds.length; i++) {
			disk = (Disk) aDisks.get(diskIds[i]);
			try {
				status = device.getFormatReadWriteStatus(
						disk.getLogicalChannelNumber(), disk.getScsiID(), disk
								.getScsiLun(), 9, 0);
				if (bAbort) {
					// For abort, the disk must be status 0x19 and the read-write status must be 1
					// with a second value of 23 or 20. Because && binds tighter than ||, the last
					// two comparisons act as a single term.
					if (disk.getDriveStatus() != 0x19
							|| status[0] != 1
							|| status[1] != 23
							&& status[1] != 20) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Disk drive " + diskIds[i]
										+ " read-write test not in progress",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				} else {
					// For start, the disk must be status 0 and must have no reserved space.
					if (disk.getDriveStatus() != 0x00
							|| disk.getReservedSpaceSize() > 0) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Disk drive " + diskIds[i]
										+ " status: "
										+ RaidToolLib.getStatusAndProgress(
												device, disk), null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
			} catch (AgentException ae) {
			} catch (EIException ee) {
			}
		}
		// The second pass acts on every listed disk even if some fail, and it keeps only the
		// result code from the last failure. Abort is sent through lowLevelFormatDrive, and start
		// through readWriteTestDrive.
		for (int i = 0; i < diskIds.length; i++) {
			disk = (Disk) aDisks.get(diskIds[i]);
			try {
				if (bAbort) {
					device.lowLevelFormatDrive(disk.getLogicalChannelNumber(), disk.getScsiID(),
							disk.getScsiLun(), 9, 16);
				} else {
					device.readWriteTestDrive(disk.getLogicalChannelNumber(), disk.getScsiID(),
							disk.getScsiLun(), 9, 23, 80);
				}
				disk.refreshData();
			} catch (AgentException ae) {
				failed = true;
				retCode = stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				failed = true;
				retCode = stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		}
		// Any failure prints the generic failed result, but the return value keeps the specific
		// code of the last failing disk.
		if(failed){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
		}
		else{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "" ,null, null);
			raidcmd.println(stdOP.getOutput());
		}
		return retCode;
	}
}
