package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SAS;
import jalterix.dataService.SpaceThresholdDes;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Vector;

public class SET implements ICommand {

	StdOutput	stdOP;

	/**
	 * Handles "sc set [ld|lv] x [part=y] [scid=Hex]", extending an existing SAS with one whole
	 * partition of a logical drive or volume. The required snapshot product level is 2; any other
	 * value is rejected before parsing.
	 */
	private int SetSASExpand(RaidCmd raidcmd, String[] arrayParms) {
		// Check the snapshot license
		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		if (RaidToolLib.getSnapshotProductLevel() != 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_VALID_LICENSE, raidcmd.getProperty("command_create_snapshot_no_valid_license"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_VALID_LICENSE;
		}

		// Get parameter value
		boolean bIsLD = false;
		boolean bIsLV = false;
		int partIdx = 0;
		int idx = 0;
		int ldlvId = 0;
		long SASUid = 0;
		long MESize = 0;
		int MEOffset = 0;
		boolean NoRequireParm = false;
		//parsing the command
		//sc set [ld|lv] x [part=y] [scid=Hex]
		if(arrayParms.length < 4)
			NoRequireParm =true;
		else if (arrayParms.length >= 7) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, arrayParms[6], null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		//parsing 'ld x' or 'lv x'
		if (!NoRequireParm){
			if(arrayParms[2].equalsIgnoreCase("ld"))
				bIsLD = true;
			else if(arrayParms[2].equalsIgnoreCase("lv"))
				bIsLV = true;
			else
				NoRequireParm = true;
		}

		//parsing the 'x' of 'ld x' or 'lv x'
		if (!NoRequireParm){
			try {
				idx = Integer.parseInt(arrayParms[3]);
			} catch (NumberFormatException nfe) {
				NoRequireParm = true;
			}
		}
		//parsing the optional 'part' and 'scid'
		if (!NoRequireParm){
			// Tokens from index 4 on are optional and may come in any order; a repeated part= or
			// scid= silently overrides the earlier one. Any other token makes the command
			// incomplete.
			for (int i = 4; i < arrayParms.length; i++) {
				//parsing the 'part'
				if (arrayParms[i].startsWith("part=")) {
					try {
						partIdx = Integer.parseInt(arrayParms[i].substring(5));
					} catch (NumberFormatException nfe) {
						NoRequireParm = true;
						break;
					}
				} else if (arrayParms[i].startsWith("scid=")) {
					try {
						// The scid is parsed as hexadecimal, e.g. "scid=1A" gives 26.
						SASUid = Long.valueOf(arrayParms[i].substring(5), 16);
					} catch (NumberFormatException nfe) {
						NoRequireParm = true;
						break;
					}
				} else {
					NoRequireParm = true;
					break;
				}
			}
		}
		// Refresh the data for all SAS; failures are ignored
		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {

		}
		// The list fetched here reflects the refresh above only if that refresh succeeded; when it
		// threw, the previously cached SAS objects are used.
		ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects(20);
		// An SASUid of 0 means no usable scid= was given, so a literal "scid=0" is treated the
		// same as omitting it. It is then resolved only when exactly one SAS exists; with zero or
		// several SASs the command fails with RESULT_NO_REQUIRED_PARM even though the printed
		// result is RESULT_INVALID_CONFIG.
		if (SASUid == 0) {
			// the uid is empty
			if (SASs.size() == 1) {
				// Only one SAS, direct access to its SASUid
				SASUid = SASs.get(0).getSASUid();
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
		}
		// to confirm the uid is existed,
		boolean NotFound = true;
		for (int i = 0; i < SASs.size(); i++) {
			if (SASs.get(i).getSASUid() == SASUid) {
				NotFound = false;
				break;
			}
		}
		if (NotFound) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_set_snapshot_sc_not_found") + " '" + Long.toHexString(SASUid).toUpperCase() + "'",
			                null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		// The SAS lookup above runs before this check, so a malformed command can still report "no
		// SAS" or "not found" instead of the help text.
		if (NoRequireParm) {
			//no required parm
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		Device device = raidcmd.m_device;

		if (bIsLD) {
			ArrayList aLDs = device.dataManager.getEIObjects(12);
			// idx is an index into the device's object list, not a firmware ID; a negative idx is
			// not rejected here and would fail in get().
			if (idx >= aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found") + " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			//checking the partition of the ld is legal
			LogicalDrive ld = (LogicalDrive) aLDs.get(idx);
			// partIdx is zero-based, so a drive with 2 partitions accepts part=0 and part=1 only.
			if (ld.getPartitionCount() < partIdx + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found") + " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			//checking the ld status
			if (ld.isShutdown()) {
				// the status of ld is unavailable for creating the snapshot space;
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			ldlvId = ld.getLogicalDriveID();
		} else {
			// Any non-"ld" path lands here, which is only reachable with bIsLV set because
			// otherwise NoRequireParm caused an earlier return.
			ArrayList aLVs = device.dataManager.getEIObjects(13);
			if (idx >= aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_create_lv_not_found") + " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			//checking the partition of the lv is legal
			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);
			if (lv.getPartitionCount() < partIdx + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found") + " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			//checking the lv status
			if (lv.isShutdown()) {
				// the status of lv is unavailable for creating the snapshot space;
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical volume '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = lv.getId();
		}
		//checking the partition has been mapped or not
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		//checking the partition is BAS.
		if (RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		//checking the partition is SAS.
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		try {
			ArrayList p = device.getPartitionAllList(ldlvId);
			Vector pVec = (Vector) p.get(partIdx);
			// The second element of the partition's vector is taken as its size; the whole
			// partition is used from offset MEOffset, which is always 0.
			MESize = Long.parseLong(pVec.elementAt(1).toString());
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}  catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		return expandSAS(raidcmd, SASUid, ldlvId, partIdx, MEOffset, MESize);
	}

	/**
	 * Called only after all argument checks pass, so the firmware call is the sole remaining point
	 * of failure. Any exception it throws is reported with stdOP.TYPE_TABLE, used both as the
	 * result code passed to setValues and as the return value, instead of one of the RESULT_
	 * constants.
	 */
	private int expandSAS(RaidCmd raidcmd, long SASUid, long ldlvId, int partIdx, long MEOffset, long MESize) {
		try {
			raidcmd.m_device.setSASExtend(SASUid, ldlvId, partIdx, MEOffset, MESize);
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		} catch (Exception ex) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.TYPE_TABLE, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.TYPE_TABLE;
		}
	}

	/**
	 * Handles "clear [scid=Hex]" to reset a SAS space threshold, or "<n>% <policy> [scid=Hex]" to
	 * set one. Unlike SetSASExpand, it does not refresh SAS data first, so it works from the
	 * cached list.
	 */
	private int SetSASThreshold(RaidCmd raidcmd, String[] arrayParms) {
		// The "clear" form is accepted only with 3 or 4 tokens; a "clear" with extra tokens falls
		// through to the percentage checks below and is rejected as not being a percentage.
		if (arrayParms.length >= 3 && arrayParms.length <= 4 && arrayParms[2].equalsIgnoreCase("clear")) {
			ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects(20);
			long scid = 0;
			if (arrayParms.length == 3) {
				if (SASs.size() == 1) {
					scid = SASs.get(0).getSASUid();
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
			} else {
				if (arrayParms[3].startsWith("scid=")) {
					try {
						scid = Long.valueOf(arrayParms[3].substring(5), 16);
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[3] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[3] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			boolean NotFound = true;
			SAS sas = null;
			for (int i = 0; i < SASs.size(); i++) {
				if (SASs.get(i).getSASUid() == scid) {
					NotFound = false;
					sas = SASs.get(i);
					break;

				}
			}
			if (NotFound) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_snapshot_set_specified_not_find") + " '" + Long.toHexString(scid)
				        .toUpperCase() + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			try {
				// The current threshold is reloaded before clearing. If getThreshold returns null,
				// clear() throws and the catch reports RESULT_FAILED.
				sas.spaceThres = sas.getThreshold();
				sas.spaceThres.clear();
				raidcmd.m_device.setSpaceThreadHold(sas);
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			} catch (Exception ex) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}
		if (arrayParms.length < 4) {
			// Missing parameter
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if (arrayParms.length > 5) {
			// There are excess parameters
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[5] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		boolean NoRequireParm = false;
		int policyCode = 0;
		int policyValue = 0;

		// Get parameter value
		if (arrayParms[2].endsWith("%")) {
			try {
				policyValue = Integer.valueOf(arrayParms[2].substring(0, arrayParms[2].length() - 1)).intValue();
				if (policyValue > 100) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "Invalid percentage:  '" + policyValue + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} catch (NumberFormatException nfe) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[2] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			if (!NoRequireParm) {
				try {
					policyCode = Integer.valueOf(arrayParms[3]).intValue();
					// Valid policy codes are 1 through 5.
					if (policyCode <= 0 || policyCode >= 6) {
						//Unknown policy code
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "Unknown policy code: '" + policyCode + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[3] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			long scid = 0;
			// With exactly 5 tokens, the fifth must be scid=; any other fifth token yields the
			// help message instead of an invalid-parameter error.
			if (!NoRequireParm && arrayParms.length == 5) {
				if (arrayParms[4].startsWith("scid=")) {
					try {
						scid = Long.valueOf(arrayParms[4].substring(5), 16);
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[4] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} else {
					NoRequireParm = true;
				}
			}
			if (NoRequireParm) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			// Take the only SAS or
			// check whether the Uid exists in the SASs
			ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects(20);
			if (scid == 0) {
				if (SASs.size() == 1) {
					// Only one SAS
					scid = SASs.get(0).getSASUid();
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
			}
			boolean NotFound = true;
			SAS sas = null;
			for (int i = 0; i < SASs.size(); i++) {
				if (SASs.get(i).getSASUid() == scid) {
					NotFound = false;
					sas = SASs.get(i);
					break;

				}
			}
			if (NotFound) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_snapshot_set_specified_not_find") + " '" + Long.toHexString(scid)
				        .toUpperCase() + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			try {
				sas.spaceThres = sas.getThreshold();
				// A SAS with no threshold yet gets a fresh descriptor built with 9 before the new
				// rule is created.
				if (sas.spaceThres == null) {
					sas.spaceThres = new SpaceThresholdDes(9);
				}
				sas.spaceThres.createNew(policyValue, 1, policyCode);
				raidcmd.m_device.setSpaceThreadHold(sas);
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			} catch (Exception ex) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}
		// The threshold value is not a percentage
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'" + arrayParms[2] + "'", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_INVALID_PARAM;
	}
}
