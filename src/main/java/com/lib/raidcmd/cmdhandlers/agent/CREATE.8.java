package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Vector;

// Handles the agent create commands, including the snapshot container
// and block association set creation.
public class CREATE implements ICommand {

	StdOutput stdOP;

	/**
	 * Creates a snapshot container on one partition of a logical drive or volume once the license,
	 * the container limit, the target state and the partition's existing use have been checked.
	 * Each failure prints a message and returns its result code.
	 */
	private int CreateSectionAllocSystem(RaidCmd raidcmd, String[] arrayParms) {
		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		if (RaidToolLib.isDataServiceExpired()) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_VALID_LICENSE,
					raidcmd.getProperty("command_create_snapshot_license_expired"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_VALID_LICENSE;
		}

		// The container count is checked before parsing arguments, so a full device rejects every
		// request whatever its arguments.
		if (raidcmd.m_device.dataManager.getEIObjects(20).size() >= 128) { // Maximum 128 Section Alloc Set
																// (SAS).
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					raidcmd.getProperty("command_create_snapshot_sc_exceed_limit")
					+ "'128'",
					null, null);

			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}

		// Parse parameter
		boolean bIsLD = false;
		boolean bIsLV = false;
		int partIdx = 0;
		int idx = 0;
		int ldlvId = 0;
		long SASUid = 0;
		long SASMEUid = 0;
		int MEOffset = 0;
		long MESize = 0;
		boolean NoRequireParm = false;

		// Expected form is "<cmd> ld|lv <index> [part=<n>]"; fewer than three arguments asks for
		// help and more than four reports the fifth as invalid.
		if (arrayParms.length < 3) {
			NoRequireParm = true;
		} else if (arrayParms.length > 4) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		if (NoRequireParm) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms[1].equalsIgnoreCase("ld"))
			bIsLD = true;
		else if (arrayParms[1].equalsIgnoreCase("lv"))
			bIsLV = true;
		else
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);

		try {
			idx = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}

		// An optional fourth argument not starting with part= is ignored and the first partition
		// is used.
		if (arrayParms.length == 4 && arrayParms[3].startsWith("part=")) {
			String parm = arrayParms[3].substring(5);
			try {
				partIdx = Integer.parseInt(parm);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			}
		}

		// End parameter
		Device device = raidcmd.m_device;
		if (bIsLD) {
			ArrayList aLDs = device.dataManager.getEIObjects(12);
			// Only the upper bound is checked; a negative index reaches the list lookup below.
			if (idx >= aLDs.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found")
						+ " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(idx);
			// Partition indexes are zero-based, so index N needs at least N + 1 partitions. A
			// negative index passes this check.
			if (ld.getPartitionCount() < partIdx + 1) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found")
						+ " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive '" + idx + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = ld.getLogicalDriveID();
		} else {
			ArrayList aLVs = device.dataManager.getEIObjects(13);
			if (idx >= aLVs.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						raidcmd.getProperty("command_create_lv_not_found")
						+ " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);
			if (lv.getPartitionCount() < partIdx + 1) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found")
						+ " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (lv.isShutdown()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical volume '" + idx + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = lv.getId();
		}
		// Refresh the SAS/BAS/BAT data; failures are ignored
		try{
			device.initAllSASAndBASAndBAT();
		}catch(Exception e){
			
		}
		// The partition has to be unmapped and not already used as a snapshot set or a snapshot
		// container before either can be created on it.
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		if (RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		// The partition list is indexed by the already validated partIdx; the second field of the
		// partition entry is taken as the container size.
		try {
			ArrayList p = device.getPartitionAllList(ldlvId);
			Vector pVec = (Vector) (p.get(partIdx));
			MESize = Long.parseLong(pVec.elementAt(1).toString());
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
		// Zero ids and zero offset are passed to createSC, leaving only the target and its size
		// set.
		return createSC(raidcmd, SASUid, ldlvId, partIdx, SASMEUid, MEOffset,
				MESize, true);

	}

	/**
	 * Creates a snapshot set on one partition, tied to a container given by scid= or, if only one
	 * exists, to that one. Purge settings default to a time purge of 1176 hours.
	 */
	private int CreateBlockAssocSet(RaidCmd raidcmd, String[] arrayParms) {
		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		if (RaidToolLib.isDataServiceExpired()) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_VALID_LICENSE,
					raidcmd.getProperty("command_create_snapshot_license_expired"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_VALID_LICENSE;
		}

		// The snapshot count is checked before parsing, so the limit error comes before any
		// argument error.
		if (raidcmd.m_device.dataManager.getEIObjects(22).size() >= 1024) { // Maximum 1024
																// Snapshot
																// (SS).
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					raidcmd.getProperty("command_create_snapshot_ss_exceed_limit")
					+ "'1024'",
					null, null);

			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}

		// Parse parameter
		boolean bIsLD = false;
		boolean bIsLV = false;
		int partIdx = 0;
		int idx = 0;
		int ldlvId = 0;
		long sasFileUid = 0;
		long SASUid = 0;
		long BASUid = 0;
		int maxBATCount = 128;
		int dataBlkIndex = 9;
		try{
			raidcmd.m_device.initAllSASAndBASAndBAT();
		}catch(Exception e){
			
		}
		Device device = raidcmd.m_device;
		ArrayList SASs = device.dataManager.getEIObjects(20);
		boolean NoRequireParm = false;
		if (arrayParms.length < 3) {
			NoRequireParm = true;
		}
		// A bad target type or index is not reported as an invalid parameter here; it falls
		// through to the generic missing-parameter message.
		if (!NoRequireParm) // Priority 1:Check LDID/LVID
		{
			if (arrayParms[1].equalsIgnoreCase("ld"))
				bIsLD = true;
			else if (arrayParms[1].equalsIgnoreCase("lv"))
				bIsLV = true;
			else
				NoRequireParm = true;
		}
		if (!NoRequireParm) {
			try {
				idx = Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				NoRequireParm = true;
			}
		}

		// Get Optional Parm: int purgeType, int purgeValue
		int purgeType = -1;
		int purgeValue = -1;

		// Optional arguments can come in any order from the fourth position on. A repeated option
		// overwrites the earlier value, and an unknown one fails at once with that argument echoed
		// back.
		for (int i = 3; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("part=")) {
				String parm = arrayParms[i].substring(5);
				try {
					partIdx = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					NoRequireParm = true;
					break;
				}
			} else if (arrayParms[i].startsWith("scid=")) {
				String parm = arrayParms[i].substring(5);
				try {
					// The container id is read as hexadecimal, matching the hex form printed in
					// the not-found message.
					SASUid = Long.valueOf(parm, 16);
				} catch (NumberFormatException nfe) {
					NoRequireParm = true;
					break;
				}
			} else if (arrayParms[i].startsWith("purge-type=")) {
				String parm = arrayParms[i].substring(11);
				if (parm.equalsIgnoreCase("time")) {
					purgeType = 0; // HR
				} else if (parm.equalsIgnoreCase("count")) {
					purgeType = 1;
				} else {
					NoRequireParm = true;
					break;
				}
			} else if (arrayParms[i].startsWith("purge-value=")) {
				String parm = arrayParms[i].substring(12);
				try {
					purgeValue = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					NoRequireParm = true;
					break;
				}
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, arrayParms[i], null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		if (NoRequireParm) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (bIsLD) {
			ArrayList aLDs = device.dataManager.getEIObjects(12);
			if (idx >= aLDs.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found")
						+ " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(idx);
			if (ld.getPartitionCount() < partIdx + 1) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found")
						+ " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive '" + idx + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = ld.getLogicalDriveID();
		} else {
			ArrayList aLVs = device.dataManager.getEIObjects(13);
			if (idx >= aLVs.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						raidcmd.getProperty("command_create_lv_not_found")
						+ " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);
			if (lv.getPartitionCount() < partIdx + 1) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found")
						+ " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (lv.isShutdown()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical volume '" + idx + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = lv.getId();
		}
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		if (RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		// End parameter
		if (SASUid != 0) {
			// check whether SAS exist in device
			boolean NotFound = true;
			// A given container id has to match an existing container exactly; the check compares
			// the full long value.
			for (int i = 0; i < SASs.size(); i++) {
				if (((SAS) SASs.get(i)).getSASUid() == SASUid) {
					NotFound = false;
					break;
				}
			}
			if (NotFound) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_SC_sc_not_found")
						+ " '" + Long.toHexString(SASUid) + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				// Returns the code just set, which is the not-exist result.
				return stdOP.getRetCode();
			}
		} else {
			// Without scid=, a container is chosen automatically only when exactly one exists;
			// with none or several the user has to name one.
			if (SASs.size() == 1) {
				SASUid = ((SAS) SASs.get(0)).getSASUid();
			} else {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_create_snapshot_set_fail_nosc"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
		}
		if (purgeType == -1 && purgeValue != -1) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					"Missing the parameter: purge-type", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (purgeType != -1 && purgeValue == -1) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					"Missing the parameter: purge-value", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// With neither purge option given, the default is a time-based purge of 1176 hours. Giving
		// only one of the two options is rejected by the two checks above.
		if (purgeType == -1 && purgeValue == -1) {
			purgeType = 0;
			purgeValue = 1176;
		}
		// Time-based purge values are given in hours and stored in seconds
		if (purgeType == 0) {
			// A time purge value is given in hours and converted to seconds, so the default 1176
			// becomes 1176 * 3600 = 4233600 seconds; a count purge value is kept as given.
			purgeValue = purgeValue * 60 * 60;
		}

		// The limit is 1176 hours expressed in seconds, and it is applied to count values
		// unchanged, so a count above 4233600 is also rejected while a time above 1176 hours fails
		// after conversion.
		if (purgeValue > 60 * 60 * 1176) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					"Maximun Value is 1176", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		// End parameter
		try {
			device.getPartitionAllList(ldlvId);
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
		// SASUid is 0 only if no scid= was given, and in that case it has already been replaced by
		// the single container's id, so the -1 branch is taken only when scid= parsed to -1.
		return createBAS(raidcmd, SASUid == -1 ? ((SAS) SASs.get(0))
				.getSASUid()
				: SASUid, ldlvId, partIdx, dataBlkIndex, maxBATCount, purgeType,
				purgeValue);

	}

}
