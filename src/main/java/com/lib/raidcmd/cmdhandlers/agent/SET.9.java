package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand {

	StdOutput stdOP;

	/**
	 * Checks every index first and queues only disks in status 0x3 or 0x9; nothing is sent to the
	 * device unless all pass.
	 */
	private int removeSpare(RaidCmd raidcmd, int[] diskids) {
		ArrayList disksTotal = raidcmd.m_device.dataManager.getEIObjects(0xb);
		ArrayList gDisks = new ArrayList();
		Disk disk = null;
		for (int i = 0; i < diskids.length; i++) {
			// Index equal to the list size is past the end, so the test is >= and not >.
			if (diskids[i] >= disksTotal.size()) {
				stdOP.setValues("", stdOP.RESULT_FAILED,
						stdOP.RESULT_NOT_EXIST, raidcmd
								.getProperty("command_create_disk_not_found_specified"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			disk = (Disk) disksTotal.get(diskids[i]); // Retrieve disks
			if (disk == null) {
				stdOP.setValues("", stdOP.RESULT_FAILED,
						stdOP.RESULT_NOT_EXIST, raidcmd
								.getProperty("command_create_disk_not_found_specified"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			} else {
				if (disk.getDriveStatus() != 0x3
						&& disk.getDriveStatus() != 0x9) {
					stdOP
							.setValues(
									"",
									stdOP.RESULT_FAILED,
									stdOP.RESULT_INVALID_STATUS,
									raidcmd
											.getProperty("command_set_spare_not_spare") + " '" + diskids[i] + "'",
									null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				} else
					gDisks.add(disk);
			}
		}
		// Disks are sent one at a time; a failure stops the loop, and disks already handled stay
		// changed.
		for (int i = 0; i < gDisks.size(); i++) {
			disk = (Disk) gDisks.get(i);
			try {
				raidcmd.m_device.addSpareDisk(0, -1, disk);
				raidcmd.m_device.refreshEIObjectData(disk);
			} catch (Exception ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null,
				null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}

	/**
	 * Two passes: every index is checked before any test command is sent, so one bad or busy disk
	 * returns early and no disk in the list is touched.
	 */
	private int DiskRWTest(RaidCmd raidcmd, int[] diskIdx, int action,
			int diskMode) {
		Device device = raidcmd.m_device;
		int retCode = stdOP.RESULT_SUCCESSFUL;

		ArrayList aDisks = device.dataManager.getEIObjects(0xb); // Retrieve
																	// disks
		int diskcnt = aDisks.size();
		for (int i = 0; i < diskIdx.length; i++) {
			try {
				if (diskIdx[i] >= diskcnt) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST, raidcmd
									.getProperty("command_set_disk_rwtest_No_Such_Disk") + ": '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				Disk disk = (Disk) aDisks.get(diskIdx[i]);
				if (disk == null) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_disk_not_found") 
									+ " '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				// Status query sent before the checks; checkstatus[0] and [1] are compared below
				// to tell a running format (1,17) from a running test (1,20 or 1,23).
				int[] checkstatus = raidcmd.setScsiDeviceOperation(disk,
						0x9, 0, -1);
				if (disk.getLogicalDriveID() != 0
						&& disk.getDriveStatus() != 0x00
						&& disk.getDriveStatus() != 0x09) {
					// this drive has been assigned, it can't do rwtest now
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_disk_clear_belong_Ld") 
									+ ": '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				// Only in status 0x19 is an operation running; action 0x10 may proceed against a
				// running test, any other action is refused.
				if (disk.getDriveStatus() == 0x19) {
					if (checkstatus[0] == 1
							&& checkstatus[1] == 17) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_IN_PROGRESS, raidcmd
										.getProperty("command_set_disk_format_formating") 
										+ ": '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					} else if (checkstatus[0] == 1
							&& checkstatus[1] == 20) {
						if (action != 0x10) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_IN_PROGRESS, raidcmd
											.getProperty("command_set_disk_rwtest_Testing") 
											+ ": '" + diskIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_IN_PROGRESS;
						}
					} else if (checkstatus[0] == 1
							&& checkstatus[1] == 23) {
						if (action != 0x10) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_IN_PROGRESS, raidcmd
											.getProperty("command_set_disk_rwtest_Testing") 
											+ ": '" + diskIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_IN_PROGRESS;
						}
					}
				} else {
					// Outside status 0x19 there is nothing to stop, so action 0x10 fails; actions
					// 0x14 and 0x17 fail when the query reports 0xffff in its first word.
					if (action == 0x10) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								raidcmd.getProperty("command_set_disk_rwtest_Not_Testing")
										 + ": '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					} else if ((action == 0x14 || action == 0x17)
							&& checkstatus[0] == 0xffff) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("command_set_disk_rwtest_Op_Complete_with_error"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				// A disk with reserved space is refused; only disks whose reserved space size is
				// zero go on to the next index.
				if (disk.getReservedSpaceSize() == 0) {
					continue;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_disk_rwtest_disk_is_formated") 
									+ ": '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
			} catch (Exception ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}

		// Second pass only; indexes were already bounds-checked above, so aDisks.get cannot go out
		// of range here.
		for (int i = 0; i < diskIdx.length; i++) {
			Disk disk = (Disk) aDisks.get(diskIdx[i]);
			// Action 0x10 is sent with mode 0 rather than diskMode.
			if (action == 0x10) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9,
							action, 0);
				} catch (Exception ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			}
			if (action == 0x14) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9,
							action, diskMode);
				} catch (Exception ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			} else if (action == 0x17) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9,
							action, diskMode);
				} catch (Exception ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			} else if (action == 0x01) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9,
							action, diskMode);
				} catch (Exception ae) {
				}
			} else if (action == 0x18) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9, 0x01,
							diskMode);
				} catch (Exception ae) {
				}
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9, 0x17,
							diskMode);
				} catch (Exception ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			}
		}

		// No error returns
		stdOP
				.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
						null, null);
		raidcmd.println(stdOP.getOutput());
		// retCode is never changed, so reaching here always returns RESULT_SUCCESSFUL.
		return retCode;

	}

	/**
	 * Reloads logical drive, volume and disk data first so the status and state bits checked below
	 * are current.
	 */
	private int DiskMediaScan(RaidCmd raidcmd, int[] diskIdx, int action,
			int rate) {
		Device device = raidcmd.m_device;
		try {
			device.initAllLogicalDrives(); // logical drive information
			device.initAllLogicalVolumes(); // logical volume information
			device.initAllDisks(); // disk information
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		int retCode = stdOP.RESULT_SUCCESSFUL;

		ArrayList aDisks = device.dataManager.getEIObjects(0xb); // Retrieve
																	// disks
		int diskcnt = aDisks.size();
		// All indexes are bounds-checked before any scan command, so a bad index leaves every disk
		// untouched.
		for (int i = 0; i < diskIdx.length; i++) {
			if (diskIdx[i] >= diskcnt) {
				stdOP
						.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST, " '" + diskIdx[i] + "'",
								null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
		}

		for (int i = 0; i < diskIdx.length; i++) {
			Disk disk = (Disk) aDisks.get(diskIdx[i]);

			// A null entry is skipped silently and does not fail the command.
			if (disk != null) {
				int status = disk.getDriveStatus();
				int state = disk.getDriveState();
				int LDid = disk.getLogicalDriveID();

				// Only disks in status 0x9 can be scanned or aborted.
				if (status != 0x9) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_scan_failed_not_global_spare")
									 + ": '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				// Bit 0x1 of state marks a running scan; only action 0x91 (abort) may proceed
				// then.
				if ((state & 0x1) == 0x1) {
					if (action == 0x91) {
						// continue
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_scan_in_scanning") 
										+ " '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					}
				}
				// The checks below apply only to disks with a non-zero logical drive id.
				if (LDid != 0) {
					if ((state & 0x80) > 0) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Disk status: off-line", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					if (status == 0x4) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("commnad_set_scan_disk_failed_init"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					if (status == 0x5) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("command_set_scan_disk_failed_rebuilding"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					if (status == 0x6) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("command_set_scan_disk_failed_adding"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					// 0x3F and every status from 0xFC to 0xFF are reported as bad.
					if (status == 0x3F || (status <= 0xFF && status >= 0xFC)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Disk status: Bad", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					if ((state & 0x1) == 0x1) {
						if (action == 0x91) {
							// continue
						} else {
							stdOP
									.setValues(
											"",
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_STATUS,
											raidcmd
													.getProperty("command_set_scan_disk_failed_scanning"),
											null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}
					}
				}
				// Abort (0x91) needs a running scan; any other action needs none.
				if ((state & 0x1) != 0x1) {
					if (action == 0x91) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("command_set_abort_scan_disk_failed_not_scanning") 
												+ " '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					} else {
						// continue
					}
				}

				// Abort uses its own call; rate is only passed when a scan is started.
				try {
					if (action == 0x91) {
						device.setDiskMediaScanAbort(disk);
					} else {
						device.setDiskMediaScan(disk, action, rate);
					}
					device.refreshEIObjectData(disk);
				} catch (AgentException ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				} catch (EIException ee) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FIRMWARE_EXCEPTION;
				}

			} else
				continue;
		}
		stdOP
				.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
						null, null);
		raidcmd.println(stdOP.getOutput());
		return retCode;

	}

	private int SetControllerNetworkChannel(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		String errMsg = null;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Needs at least the sub-command, the channel id and a mode or first setting.
		if (arrayParms.length < 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help")
					, null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		
		
		int chlID = 0;
		try {
			chlID = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					raidcmd.getProperty("command_set_net_param_must_be_numberic")
					+ " '" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		boolean bPrompt = false;
		boolean bReset = false;
		String assign = "ctlrA";
		String ip = "";
		String mask = "";
		String gw = "";
		boolean	isDHCP = false;
		// In DHCP mode only -r and -y may follow; any other word is rejected.
		if (arrayParms[2].equalsIgnoreCase("dhcp"))
		{
			isDHCP = true;
			for (int i = 3; i < arrayParms.length; i++)
			{
				if (arrayParms[i].equalsIgnoreCase("-r")) {
					bReset = true;
					continue;
				}
				else if (arrayParms[i].equalsIgnoreCase("-y"))
				{
					bPrompt = true;
					continue;
				}
				else
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		else 
		{
			// Static mode needs at least three settings after the channel id, for example ip=,
			// mask= and gw=.
			if (arrayParms.length < 5)
				return RaidToolLib.noRequiredParamter(raidcmd);
	
			// Settings may come in any order; a repeated key keeps its last value, and a missing
			// one stays an empty string.
			for(int i=2; i<arrayParms.length; i++)
			{
				if (arrayParms[i].startsWith("ip=")) {
					ip = arrayParms[i].substring(3);
					continue;
				}
				else if (arrayParms[i].startsWith("mask=")) {
					mask = arrayParms[i].substring(5);
					continue;
				}
				else if (arrayParms[i].startsWith("gw=")) {
					gw = arrayParms[i].substring(3);
					continue;
				}
				else if (arrayParms[i].startsWith("assign=")) {
					assign = arrayParms[i].substring(7);

					// Only ctlrA or ctlrB are accepted, any case; ctlrB also needs redundancy
					// enabled on the device.
					if (!assign.equalsIgnoreCase("ctlrA"))
					{
						if (!assign.equalsIgnoreCase("ctlrB"))
							return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
						else
						{
							if (!device.isRedundantEnabled())
								return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
						}
					}
					continue;
									
				} else if (arrayParms[i].equalsIgnoreCase("-r")) {
					bReset = true;
					continue;
				} else if (arrayParms[i].equalsIgnoreCase("-y")) {
					bPrompt = true;
					continue;
				} else
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
	
			}
		}
		// DHCP is passed as the word "dhcp"; static mode passes an empty string with the parsed
		// settings.
		return setNetwork(raidcmd, assign, chlID, isDHCP ? "dhcp" : "", ip, mask, gw, bPrompt, bReset);
	}

	/**
	 * Takes exactly one argument after the command; fewer reports a missing parameter, more an
	 * invalid one.
	 */
	private int SetControllerNvram(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		String subCmd = "";
		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help")
							, null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if (arrayParms.length > 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, ""
					, null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		} else {
			subCmd = arrayParms[1];
		}

		// Refused when the device has no logical drives.
		ArrayList aLDs = device.dataManager.getEIObjects(12);
		if (aLDs.size() <= 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
							raidcmd.getProperty("command_download_no_ld")
							, null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		try {
			// A sub-command other than save or restore sends nothing yet still reports success.
			if (subCmd.equalsIgnoreCase("save")) {
				device.miscSaveRestoreCfgData(0x11, false, 0);
			} else if (subCmd.equalsIgnoreCase("restore")) {
				device.miscSaveRestoreCfgData(0x12, false, 0);
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null
					, null);
			raidcmd.println(stdOP.getOutput());

			return stdOP.RESULT_SUCCESSFUL;
		} catch (Exception ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null
					, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
	}
}
