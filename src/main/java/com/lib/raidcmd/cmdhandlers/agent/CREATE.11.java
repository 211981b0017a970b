package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class CREATE implements ICommand {
	StdOutput stdOP;

	private int createVolumeMirror(RaidCmd raidcmd, String[] arrayParms) {
		try {
			raidcmd.m_device.initAllSMSAndSMP();
			// Refuses a new mirror once the controller already holds 16 objects of type 32; the
			// count is taken after initAllSMSAndSMP so it reflects the current firmware state.
			int count = raidcmd.m_device.dataManager.getEIObjects(32).size();
			if (count >= 16) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
						"Exceed the VC/VM amount limitation", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		// Seven tokens are required (command word plus six positional values) and at most three
		// optional ones follow, so index 10 is the first surplus token.
		if (arrayParms.length < 7) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 10) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[10]);
		}

		// srcLDLV, srcLDLVIdx1, srcPart1, targetLDLV, targetLDLVIdx2, targetPart2
		boolean srcLD = true, targetLD = true;
		// The meta partition values are set to 0 and never read in this method.
		int srcLDLVIdx = 0, targetLDLVIdx = 0, srcPart = 0, srcMetaPart = 0, targetPart = 0, targetMetaPart = 0;
		// optional
		int priority = 3;
		String name = "";
		boolean initCopy = true;

		// srcLDLV
		if (arrayParms[1].equalsIgnoreCase("ld")) {
			srcLD = true;
		} else if (arrayParms[1].equalsIgnoreCase("lv")) {
			srcLD = false;
		} else {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		// srcLDLVIdx1
		try {
			srcLDLVIdx = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}
		// srcPart1
		try {
			srcPart = Integer.parseInt(arrayParms[3]);
			srcMetaPart = 0;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		// targetLDLV
		if (arrayParms[4].equalsIgnoreCase("ld")) {
			targetLD = true;
		} else if (arrayParms[4].equalsIgnoreCase("lv")) {
			targetLD = false;
		} else {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		// targetLDLVIdx2
		try {
			targetLDLVIdx = Integer.parseInt(arrayParms[5]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		// targetPart2
		try {
			targetPart = Integer.parseInt(arrayParms[6]);
			targetMetaPart = 0;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
		}

		// priority|name|init-copy
		for (int i = 7; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("priority=")) {
				if (arrayParms[i].substring(9).equalsIgnoreCase("low")) {
					priority = 1;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("normal")) {
					priority = 3;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("high")) {
					priority = 5;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			} else if (arrayParms[i].startsWith("name=")) {
				// An empty name ("name=") is accepted; only names longer than 16 characters are
				// rejected.
				name = arrayParms[i].substring(5);
				if (name.length() > 16)
					return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
			} else if (arrayParms[i].startsWith("init-copy=")) {
				if (arrayParms[i].substring(10).equalsIgnoreCase("enable")) {
					initCopy = true;
				} else if (arrayParms[i].substring(10).equalsIgnoreCase("disable")) {
					initCopy = false;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		int srcLDLVID = 0, targetLDLVID = 0;
		// Only the lists the source and target kinds need are fetched; the other stays an empty
		// list, so the index checks below still work.
		ArrayList aLDs = new ArrayList(), aLVs = new ArrayList();
		if (srcLD || targetLD) {
			aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		}

		if (!srcLD || !targetLD) {
			aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		}
		// Partition 0 holds the default container, so it can be neither mirror source nor target;
		// the check runs before the index checks.
		if (srcPart == 0 || targetPart == 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, "The target partition is a snapshot container: '0'",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		// check for srcLDLV is in device
		if (srcLD) {
			// Indexes are positions in the fetched list, not device IDs; negative indexes are not
			// rejected here.
			if (srcLDLVIdx >= aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found") + ": '" + srcLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(srcLDLVIdx);
			// A partition index p requires at least p + 1 partitions, e.g. partition 2 needs a
			// count of 3.
			if (ld.getPartitionCount() < srcPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found") + ": '" + srcPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive: '" + srcLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			// From here on the drive or volume is identified by its device ID rather than by the
			// list position the user gave.
			srcLDLVID = ld.getLogicalDriveID();
		} else {
			// The volume branch reuses the logical-drive messages for missing and shut-down
			// objects.
			if (srcLDLVIdx >= aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found") + ": '" + srcLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalVolume lv = (LogicalVolume) aLVs.get(srcLDLVIdx);
			if (lv.getPartitionCount() < srcPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found") + ": '" + srcPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (lv.isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive: '" + srcLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			srcLDLVID = lv.getId();
		}
		// check for targetLDLV is in device
		if (targetLD) {
			if (targetLDLVIdx >= aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found") + ": '" + targetLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(targetLDLVIdx);
			if (ld.getPartitionCount() < targetPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found") + ": '" + targetPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive: '" + targetLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			targetLDLVID = ld.getLogicalDriveID();
		} else {
			if (targetLDLVIdx >= aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found") + ": '" + targetLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalVolume lv = (LogicalVolume) aLVs.get(targetLDLVIdx);
			if (lv.getPartitionCount() < targetPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found") + ": '" + targetPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (lv.isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive: '" + targetLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			targetLDLVID = lv.getId();
		}
		// check for source partition is not SAS
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDLVID, srcPart)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					"The source partition is a data service container: '" + srcPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		// check for target partition is not SAS
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDLVID, targetPart)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					"The target partition is a data service container: '" + targetPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		// check for source partition is not mapped
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, srcLDLVID, srcPart)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					"The source partition is mapped to host: '" + srcPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		// check for target partition is not mapped
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, targetLDLVID, targetPart)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					"The target partition is mapped to host: '" + targetPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}

		long srcSCID = 0, targetSCID = 0;
		// init all SAS
		try {
			// A failed container refresh is ignored; the default-container checks below then
			// decide whether to go on.
			raidcmd.m_device.initAllSASs();
		} catch (Exception ex) {
		}
		// get source SAS
		if (!RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDLVID, 0)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
					"The source volume doesn't have default container", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		srcSCID = RaidToolLib.getSAS(raidcmd.m_device, srcLDLVID, 0).getSASUid();
		// get target SAS
		if (!RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDLVID, 0)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
					"The target volume doesn't have default container", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		targetSCID = RaidToolLib.getSAS(raidcmd.m_device, targetLDLVID, 0).getSASUid();

		// All checking done, create SMS for the 2 partitions and then the SMP
		SMS srcSMS = null, targetSMS = null;
		SMP createdSMP = null;
		try {
			// Both SMS objects and the SMP are created in one try block, so a failure after either
			// SMS exists returns a firmware exception without removing what was already created.
			srcSMS = raidcmd.m_device.createAndGetSMS(srcSCID, srcLDLVID, srcPart, 0,
					0, 0);
			targetSMS = raidcmd.m_device.createAndGetSMS(targetSCID, targetLDLVID, targetPart,
					0, 0, 0);
			// The SMP pairs the source SMS first and the target SMS second; that order sets the
			// copy direction.
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			// Set priority and name, then start sync
			createdSMP.setPriority(priority);
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			createdSMP.startSync(initCopy);

			// Label the target with source SMS id, split time and source LD/LV id and partition
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0],
					srcSMS.getSMSUid() + ":" + createdSMP.getSplitTime() + ":" + srcSMS.getLdLvId() + ":"
							+ srcSMS.getPartitionIndex());

		} catch (Exception ex) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		// Success is reported only after the pair, its settings, the sync start and the target
		// label have all completed without an exception.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}
}
