package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Handles the agent's create command, including creating a partition on a
 * logical drive or logical volume and creating an IQN.
 */
public class CREATE implements ICommand {

	StdOutput stdOP;

	/**
	 * Splits one partition of a logical drive or logical volume in two. Arguments are: [1] "ld" or
	 * "lv", [2] the list index, [3] the size, then up to two options from "part=N", "name=X" or
	 * "-y". Every exit prints the result and returns its code.
	 */
	private int CreatePartition(RaidCmd raidcmd, String[] arrayParms) {

		// Fewer than four tokens means the size is missing. More than six means an extra token,
		// and the seventh one is echoed.
		if (arrayParms.length < 4) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if (arrayParms.length > 6) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					arrayParms[6], null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		boolean isLD = true;
		int idx = -1, partIdx = -1;
		long partSize = -1;
		boolean bPrompt = true;

		Device device = raidcmd.m_device;

		ArrayList aLDs = null;
		ArrayList aLVs = null;

		// A failed refresh is only printed. The command carries on with whatever lists the data
		// manager holds.
		try {
			device.initAllDisks();
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
		} catch (Exception ae) {
			ae.printStackTrace();
		}

		if (arrayParms[1].equalsIgnoreCase("ld")) {
			aLDs = device.dataManager.getEIObjects(12);
			isLD = true;
		} else if (arrayParms[1].equalsIgnoreCase("lv")) {
			aLVs = device.dataManager.getEIObjects(13);
			isLD = false;
		} else {
			stdOP.setValues("",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("command_remove_ldlv_not_specified"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		try {
			// idx is a position in the list, not a drive or volume ID. The real ID is read from
			// the list entry further down.
			idx = Integer.parseInt(arrayParms[2]);

			if (isLD) {
				if (idx >= aLDs.size() || idx < 0) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_ld_not_found")
									+ " '" + idx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			} else {
				if (idx >= aLVs.size() || idx < 0) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_lv_not_found")
									+ " '" + idx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			}

		} catch (NumberFormatException nfe) {
			// A non-numeric index is echoed back in quotes.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '" + arrayParms[2] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// The size is in MB. A "g"/"gb" suffix (any case) multiplies by 1024, so "2g" gives 2048.
		// A number with no suffix is taken as MB. Mixed case such as "10Mb" matches no branch,
		// fails parseInt and is reported as invalid.
		try {
			if (arrayParms[3].endsWith("mb"))
				partSize = (int) Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("mb")));
			else if (arrayParms[3].endsWith("MB"))
				partSize = (int) Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].toUpperCase().indexOf("MB")));
			else if (arrayParms[3].endsWith("m"))
				partSize = (int) Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("m")));
			else if (arrayParms[3].endsWith("M"))
				partSize = (int) Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].toUpperCase().indexOf("M")));
			else if (arrayParms[3].endsWith("gb")) {
				partSize = (int) Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("gb")));
				partSize *= 1024;
			} else if (arrayParms[3].endsWith("GB")) {
				partSize = (int) Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("GB")));
				partSize *= 1024;
			} else if (arrayParms[3].endsWith("g")) {
				partSize = (int) Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("g")));
				partSize *= 1024;
			} else if (arrayParms[3].endsWith("G")) {
				partSize = (int) Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("G")));
				partSize *= 1024;
			} else
				partSize = Integer.parseInt(arrayParms[3]);

		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '" + arrayParms[3] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		String partName = "";

		// Options may come in any order. A later "part=" or "name=" overrides an earlier one. The
		// size and partition-count checks run only inside the "part=" branch.
		for (int j = 4; j < arrayParms.length; j++) {
			if (arrayParms[j].startsWith("part=")) {
				String parm = arrayParms[j].substring(5);
				try {
					partIdx = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, parm, null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

				if (isLD) {
					// partIdx must lie in 0..getPartitionCount()-1. It is checked before
					// partitionData is indexed below.
					if (((LogicalDrive) aLDs.get(idx)).getPartitionCount() < (partIdx + 1)
							|| partIdx < 0) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_create_part_not_found")
										+ " '" + partIdx + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}

					// The split adds a partition, so a drive already at the device maximum is
					// refused.
					if ((((LogicalDrive) aLDs.get(idx)).getPartitionCount()) >= device
							.getPage00()
							.getIntValue(
									"MaxSupportedPartitionCountPerLogicalVolume")) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_partition_exceed")
										+ ": '"
										+ device.getPage00()
												.getIntValue(
														"MaxSupportedPartitionCountPerLogicalVolume")
										+ "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}

					// The requested size must be strictly less than the value in column 1 of the
					// chosen partition's entry.
					if (partSize >= ((LogicalDrive) aLDs.get(idx)).partitionData[partIdx][1]) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_size_to_large"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}

					if (partSize <= 0) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_size_to_small")
										+ ": '" + arrayParms[3] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}
				} else {
					// Same checks as the logical drive branch, applied to the logical volume.
					if (((LogicalVolume) aLVs.get(idx)).getPartitionCount() < (partIdx + 1)
							|| partIdx < 0) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_create_part_not_found")
										+ " '" + partIdx + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}

					if ((((LogicalVolume) aLVs.get(idx)).getPartitionCount()) >= device
							.getPage00()
							.getIntValue(
									"MaxSupportedPartitionCountPerLogicalVolume")) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_partition_exceed")
										+ ": '"
										+ device.getPage00()
												.getIntValue(
														"MaxSupportedPartitionCountPerLogicalVolume")
										+ "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}

					if (partSize >= ((LogicalVolume) aLVs.get(idx)).partitionData[partIdx][1]) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_size_to_large"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}

					if (partSize <= 0) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_size_to_small")
										+ ": '" + arrayParms[3] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}
				}

			} else if (arrayParms[j].equalsIgnoreCase("-y")) {
				bPrompt = false;
			} else if (arrayParms[j].startsWith("name=")) {
				partName = arrayParms[j].substring(5);
			} else {
				// Any unrecognised token stops the command before the device is changed.
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[j]);
			}
		}

		int ldlvID = -1;

		try {
			if (isLD)
				ldlvID = ((LogicalDrive) aLDs.get(idx)).getLogicalDriveID();
			else
				ldlvID = ((LogicalVolume) aLVs.get(idx)).getId();

			ArrayList parts = device.getPartitionAllList(ldlvID);

			// A missing "part=" leaves partIdx at -1, which all later calls treat as partition 0.
			// The partition must not be mapped, or be either kind of snapshot partition, before it
			// is split.
			if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvID,
					(partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}

			if (RaidToolLib
					.isPartitionBAS(raidcmd.m_device, ldlvID,
							(partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}

			if (RaidToolLib
					.isPartitionSAS(raidcmd.m_device, ldlvID,
							(partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}

			// The split runs before the naming because the name is set on the same index the split
			// was applied to. Without "name=", an empty name is written.
			raidcmd.m_device.setPartition(ldlvID, RaidToolLib.spilitPart(parts,
					(partIdx == -1) ? 0 : partIdx, partSize));
			raidcmd.m_device.setPartition(ldlvID, (partIdx == -1) ? 0 : partIdx,
					partName);

			raidcmd.stdOP.setValues("", raidcmd.stdOP.TYPE_LIST,
					raidcmd.stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(raidcmd.stdOP.getOutput());
			return raidcmd.stdOP.RESULT_SUCCESSFUL;

		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

	}

	/**
	 * Creates an iSCSI Qualified Name (IQN) non-interactively.
	 */
	private int iqnCreation(RaidCmd raidcmd, String[] arrayParms) {

		// The IQN is always created without prompting.
		return nonInteractiveIqnCreation(raidcmd, arrayParms);
	}

}
