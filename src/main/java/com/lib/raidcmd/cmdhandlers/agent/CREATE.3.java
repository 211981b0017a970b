package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.data.PAGE110;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

/*
 * Parses the arguments for creating a logical drive and for creating a
 * logical volume, reports errors through StdOutput, and then hands off to
 * createLD and createLV.
 */
public class CREATE implements ICommand {
	StdOutput stdOP;

	/**
	 * Parses "create ld" arguments into createLD parameters; each option may appear once or more,
	 * and the last occurrence wins. Every rejection prints a StdOutput message and returns its
	 * result code without creating anything.
	 */
	private int CreateLogicalDrive(RaidCmd raidcmd, String[] arrayParms) {
		int raidlevel = 0;
		int primary = 0;
		// -1 means no size was given; the minimum-size check below skips it and passes it to
		// createLD unchanged.
		int size = -1;
		int container_size = 0;
		int writePolicy = 0;
		int on_line = 1;
		int stripeSize = 0;
		int[] driveArray = null;

		String parameters = null;
		String name = null;
		Device device = raidcmd.m_device;
		boolean isSupportContainer = true;
		// At least the level and one more argument are needed; arrayParms[0] is the subcommand
		// word and is never read here.
		if (arrayParms.length < 3) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
							.getProperty("general_output_use_help"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		// The level codes run 1 for NRAID through 7 for RAID 6, one above the RAID number order
		// shown; createLD receives these codes, not the RAID numbers.
		if (arrayParms[1].equalsIgnoreCase("nr")) { // NRAID
			raidlevel = 1;
		} else if (arrayParms[1].equalsIgnoreCase("r0")) { // RAID 0
			raidlevel = 2;
		} else if (arrayParms[1].equalsIgnoreCase("r1")) { // RAID 1
			raidlevel = 3;
		} else if (arrayParms[1].equalsIgnoreCase("r3")) { // RAID 3
			raidlevel = 4;
		} else if (arrayParms[1].equalsIgnoreCase("r4")) { // RAID 4
			raidlevel = 5;
		} else if (arrayParms[1].equalsIgnoreCase("r5")) { // RAID 5
			raidlevel = 6;
		} else if (arrayParms[1].equalsIgnoreCase("r6")) { // RAID 6
			// RAID 6 is refused on firmware without support347FW, and also when page 110 exists
			// and reports no RAID 6 support; a missing page 110 does not block it.
			PAGE110 p110 = device.getPage110();
			if (device.support347FW == false || (p110 != null && !p110.isSupportRAID6())) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_SUPPORT,
						raidcmd
								.getProperty("command_creat_not_support_raid6"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_SUPPORT;
			}
			raidlevel = 7;
		} else { // INVALID
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// Container support starts true and is cleared when the CLI or the controller lacks volume
		// copy/mirror support or the feature has expired; it must be settled before the loop,
		// because container= reads it.
		RaidToolLib.initVolumeCopyMirrorValues(device);
		if (!(RaidToolLib.isCLISupportVolumeCM(raidcmd) && RaidToolLib
				.isControllerSupportVolumeCM(device))) {
			isSupportContainer = false;
		} else if (RaidToolLib.isVolumeCMExpired()) {
			isSupportContainer = false;
		}

		// On support347FW firmware the default assignment is 2, and controller B becomes 3 instead
		// of 1; the single-controller check below therefore tests 3 on that firmware and 1
		// otherwise.
		if (device.support347FW) {
			primary = 2;
		}
		for (int counter = 2; counter < arrayParms.length; counter++) {
			if (arrayParms[counter].startsWith("assign=")) {
				parameters = arrayParms[counter].substring(7);
				// Any assign= value other than ctlrB is accepted silently and leaves the default
				// assignment unchanged.
				if (parameters.equalsIgnoreCase("ctlrB")) {
					if (device.support347FW) {
						primary = 3;
					} else {
						primary = 1;
					}
				}

				// cannot assign to secondary controller if the enclosure has
				// only 1 controller
				byte slotNum = (byte) (device.getPage51().getRControllerConfig() & 0x07);
				if (slotNum == 0x00 || slotNum == 0x07) {
					if (!device.support347FW
							&& primary == 1) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_SUPPORT,
										raidcmd
												.getProperty("command_create_can_not_assign_secondary"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
					if (device.support347FW
							&& primary == 3) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_SUPPORT,
										raidcmd
												.getProperty("command_create_can_not_assign_secondary"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
				}
			} else if (arrayParms[counter].startsWith("size=")) {
				parameters = arrayParms[counter].substring(5);
				try {
					// Unit suffixes are matched case-sensitively in the order mb, gb, MB, GB; a
					// mixed case such as "Gb" is not a suffix and makes parseInt fail. Sizes are
					// kept in MB, so "size=2gb" gives 2 * 1024 = 2048; a large GB value can
					// overflow int without raising an error.
					if (parameters.indexOf("mb") >= 0) {
						size = Integer.parseInt(parameters.substring(0,
								parameters.indexOf("mb")));
					} else if (parameters.indexOf("gb") >= 0) {
						size = Integer.parseInt(parameters.substring(0,
								parameters.indexOf("gb")));
						size *= 1024;
					} else if (parameters.indexOf("MB") >= 0) {
						size = Integer.parseInt(parameters.substring(0,
								parameters.indexOf("MB")));
					} else if (parameters.indexOf("GB") >= 0) {
						size = Integer.parseInt(parameters.substring(0,
								parameters.indexOf("GB")));
						size *= 1024;
					} else {
						size = Integer.parseInt(parameters);
					}
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else if (arrayParms[counter].startsWith("stripe=")) {
				parameters = arrayParms[counter].substring(7);
				try {
					stripeSize = Integer.parseInt(parameters);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

			} else if (arrayParms[counter].startsWith("mode=")) {
				parameters = arrayParms[counter].substring(5);
				if (parameters.equalsIgnoreCase("online")) {
					on_line = 1;
				} else if (parameters.equalsIgnoreCase("offline")) {
					on_line = 0;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else if (arrayParms[counter].startsWith("name=")) {
				name = arrayParms[counter].substring(5);
			} else if (arrayParms[counter].startsWith("write=")) {
				parameters = arrayParms[counter].substring(6);
				if (parameters.equalsIgnoreCase("default")) {
					writePolicy = 0;
				} else if (parameters.equalsIgnoreCase("write-through")) {
					writePolicy = 2;
				} else if (parameters.equalsIgnoreCase("write-back")) {
					writePolicy = 3;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else if (arrayParms[counter].startsWith("container=")) {
				parameters = arrayParms[counter].substring(10);
				// container= may only turn the feature off or back on when it is supported; on
				// unsupported firmware even "container=disable" is rejected.
				if (!isSupportContainer) {
					return RaidToolLib.notSupportFW(raidcmd, "'"
							+ arrayParms[counter] + "'");
				}
				if (parameters.equalsIgnoreCase("enable")) {
					isSupportContainer = true;
				} else if (parameters.equalsIgnoreCase("disable")) {
					isSupportContainer = false;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				// Every argument that matches no keyword is read as a comma-separated disk index
				// list; a later list replaces an earlier one, so only the last list is used.
				String[] strDiskArray = arrayParms[counter].split(",");
				driveArray = new int[strDiskArray.length];
				for (int i = 0; i < strDiskArray.length; i++) {
					try {
						driveArray[i] = Integer.parseInt(strDiskArray[i]);
					} catch (NumberFormatException e) {
						raidcmd.println("Invalid Disk index: "
								+ strDiskArray[i] + " !\n");
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM, "'"
										+ strDiskArray[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		}
		// check parameters
		if (driveArray == null) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
							.getProperty("command_specify_disk_indexes"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// With containers enabled an explicit size must be at least 512 MB, for example
		// "size=256mb" is rejected; without containers any size is accepted.
		if (size < 512 && size != -1 && isSupportContainer) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, "Size too small", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// A container size of 512 is passed when containers are enabled and 0 otherwise; this is
		// the only difference between the two createLD calls.
		if (isSupportContainer) {
			// controller configuration support container
			container_size = 512;
			return createLD(raidcmd, raidlevel, driveArray, size, primary,
					writePolicy, on_line, stripeSize, name, container_size);
		} else {
			container_size = 0;
			return createLD(raidcmd, raidlevel, driveArray, size, primary,
					writePolicy, on_line, stripeSize, name, container_size);
		}
	}

	/**
	 * Parses "create lv" arguments: arrayParms[1] must be the logical drive index list, followed
	 * by up to three assign=, write= or raid= options. Unknown options are rejected here, unlike
	 * in CreateLogicalDrive.
	 */
	private int CreateLogicalVolume(RaidCmd raidcmd, String[] arrayParms) {
		int[] drivesArray = null;
		int primaryArray = 0;
		int raidLevel = 0;
		int writePolicy = 0;

		boolean fwSupport349 = raidcmd.m_device.support349FW;

		String parameters = null;

		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
							.getProperty("general_output_use_help"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// Five elements allow the subcommand, the index list and three options at most.
		if (arrayParms.length > 5) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		Device device = raidcmd.m_device;

		// Failures while refreshing the logical drive and SAS/BAS/BAT data are ignored, so parsing
		// goes on with whatever device state exists.
		try {
			device.initAllLogicalDrives();
			device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
			// do nothing
		}

		// On support351FW firmware the assignment defaults to 2 for automatic, which is turned
		// into 0 for controller A before createLV is called.
		if (device.support351FW) {
			primaryArray = 2;
		}

		String[] strDiskArray = arrayParms[1].split(",");
		drivesArray = new int[strDiskArray.length];

		for (int i = 0; i < strDiskArray.length; i++) {
			try {
				drivesArray[i] = Integer.parseInt(strDiskArray[i]);
			} catch (NumberFormatException e) {
				// A bad index in the logical volume list returns RESULT_FAILED, not
				// RESULT_INVALID_PARAM as in the logical drive parser.
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FAILED, ": '" + strDiskArray[i]
								+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}

		for (int counter = 2; counter < arrayParms.length; counter++) {
			if (arrayParms[counter].startsWith("assign=")) {
				parameters = arrayParms[counter].substring(7);
				if (parameters.equalsIgnoreCase("ctlrA")) {
					primaryArray = 0;
				} else if (parameters.equalsIgnoreCase("ctlrB")) {
					primaryArray = 1;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, ": '"
									+ parameters + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

				// cannot assign to secondary controller if the enclosure has
				// only 1 controller
				byte slotNum = (byte) (device.getPage51().getRControllerConfig() & 0x07);
				if ((slotNum == 0x00 || slotNum == 0x07)
						&& primaryArray == 1) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_NOT_SUPPORT,
									raidcmd
											.getProperty("command_create_can_not_assign_secondary"),
									null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
			} else if (arrayParms[counter].startsWith("write=")) {
				parameters = arrayParms[counter].substring(6);
				if (parameters.equalsIgnoreCase("default")) {
					writePolicy = 0;
				} else if (parameters.equalsIgnoreCase("write-through")) {
					writePolicy = 2;
				} else if (parameters.equalsIgnoreCase("write-back")) {
					writePolicy = 3;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, ": '" + parameters
									+ "'", null, null);

					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}

			else if (arrayParms[counter].startsWith("raid=")) {
				// raid= is rejected outright on firmware without support349FW, before its value is
				// read.
				if (!fwSupport349) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_NOT_SUPPORT,
									raidcmd
											.getProperty("command_create_lv_raid_1_not_support"),
									null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				parameters = arrayParms[counter].substring(5);
				// Only RAID 0 (code 2) and RAID 1 (code 3) are accepted for a logical volume; when
				// raid= is omitted the level stays 0 and no drive-count rule applies.
				if (parameters.equalsIgnoreCase("r0")) {
					raidLevel = 2;
				} else if (parameters.equalsIgnoreCase("r1")) {
					raidLevel = 3;
				} else if (parameters.equalsIgnoreCase("nr")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'nr'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else if (parameters.equalsIgnoreCase("r3")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'r3'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else if (parameters.equalsIgnoreCase("r4")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'r4'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else if (parameters.equalsIgnoreCase("r5")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'r5'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else if (parameters.equalsIgnoreCase("r6")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'r6'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, "'"
								+ arrayParms[counter] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}

		// an automatic assignment falls back to controller A
		if (primaryArray == 2) {
			primaryArray = 0;
		}
		// RAID 0 needs at least two logical drives and RAID 1 an even count, for example "1,2,3"
		// with raid=r1 is rejected.
		if (raidLevel == 2 && drivesArray.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG, raidcmd
							.getProperty("command_create_lv_raid_0_need_more_ld"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		if (raidLevel == 3 && (drivesArray.length % 2 != 0)) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG, raidcmd
							.getProperty("command_create_lv_raid_1_need_even_ld"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}

		return createLV(raidcmd, drivesArray, primaryArray, raidLevel,
				writePolicy);
	}

}
