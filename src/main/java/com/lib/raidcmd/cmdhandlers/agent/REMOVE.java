/*
 * Removes RAID objects from a connected device in response to one command line. execute splits the
 * text into tokens and picks a private helper by the first token: ld, lv, part, map, iqn, wwn,
 * event, schedule, history, and the snapshot and vs keywords when the device supports them. Most
 * helpers parse and range-check their own tokens, refuse targets that are shut down, mapped or
 * still referenced, optionally show the target and ask for y/n, then call the device delete
 * operation. Every outcome is written through the shared stdOP and printed. The device lock is
 * taken once in execute and released after the chosen branch.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.DataManager;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.history.GLOBALCOMMANDHISTORY;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Each helper returns the same int result code that it has just placed in stdOP and printed. The
 * public delete methods can therefore be called directly, as long as stdOP has already been set.
 */
public class REMOVE implements ICommand {
	/**
	 * Output builder taken from raidcmd.stdOP at the start of execute. Every helper and every
	 * public delete method writes its result through it, so execute must have run at least once
	 * before any other method here is called.
	 */
	StdOutput stdOP;

	/**
	 * The help and manual getters only look up text properties by fixed keys. The MAP, SC, SS and
	 * SI variants switch to a NOT_SUPPORT key when raidcmd.supportSnapshot() is false.
	 */
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_remove");
	}

	public String getManualStringLD(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_REMOVE_LD");
		return text;
	}

	public String getFullHelpStringLD(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_REMOVE_LD");
		return text;
	}

	public String getManualStringLV(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_REMOVE_LV");
		return text;
	}

	public String getFullHelpStringLV(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_REMOVE_LV");
		return text;
	}

	public String getManualStringPART(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_REMOVE_PART");
		return text;
	}

	public String getFullHelpStringPART(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_REMOVE_PART");
		return text;
	}

	public String getManualStringMAP(RaidCmd raidcmd) {
		String text = "";
		// When snapshots are unsupported, the map manual still exists but shows the not-supported
		// text instead of the usage.
		if (raidcmd.supportSnapshot()) {
			text += raidcmd.getProperty("manuals_REMOVE_MAP");
		} else {
			text += raidcmd.getProperty("manuals_REMOVE_MAP_NOT_SUPPORT");
		}
		return text;
	}

	public String getFullHelpStringMAP(RaidCmd raidcmd) {
		String text = "";
		if (raidcmd.supportSnapshot()) {
			text += raidcmd.getProperty("fullHelp_REMOVE_MAP");
		} else {
			text += raidcmd.getProperty("fullHelp_REMOVE_MAP_NOT_SUPPORT");
		}
		return text;
	}

	public String getManualStringWWN(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_REMOVE_WWN");
		return text;
	}

	public String getFullHelpStringWWN(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_REMOVE_WWN");
		return text;
	}

	public String getManualStringEVENT(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_REMOVE_EVENT");
		return text;
	}

	public String getFullHelpStringEVENT(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_REMOVE_EVENT");
		return text;
	}

	public String getManualStringHISTORY(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_REMOVE_HISTORY");
		return text;
	}

	public String getFullHelpStringHISTORY(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_REMOVE_HISTORY");
		return text;
	}

	public String getManualStringSCHEDULE(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_REMOVE_SCHEDULE");
		return text;
	}

	public String getFullHelpStringSCHEDULE(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_REMOVE_SCHEDULE");
		return text;
	}

	public String getManualStringIQN(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_REMOVE_IQN");
		return text;
	}

	public String getFullHelpStringIQN(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_REMOVE_IQN");
		return text;
	}

	public String getManualStringSC(RaidCmd raidcmd) {
		String text = "";
		if (raidcmd.supportSnapshot()) {
			text += raidcmd.getProperty("manuals_REMOVE_SC");
		} else {
			text += raidcmd.getProperty("fullHelp_REMOVE_SC_NOT_SUPPORT");
		}
		return text;
	}

	public String getFullHelpStringSC(RaidCmd raidcmd) {
		String text = "";
		if (raidcmd.supportSnapshot()) {
			text += raidcmd.getProperty("fullHelp_REMOVE_SC");
		} else {
			text += raidcmd.getProperty("fullHelp_REMOVE_SC_NOT_SUPPORT");
		}
		return text;
	}

	public String getManualStringSS(RaidCmd raidcmd) {
		String text = "";
		if (raidcmd.supportSnapshot()) {
			text += raidcmd.getProperty("manuals_REMOVE_SS");
		} else {
			text += raidcmd.getProperty("fullHelp_REMOVE_SS_NOT_SUPPORT");
		}
		return text;
	}

	public String getFullHelpStringSS(RaidCmd raidcmd) {
		String text = "";
		if (raidcmd.supportSnapshot()) {
			text += raidcmd.getProperty("fullHelp_REMOVE_SS");
		} else {
			text += raidcmd.getProperty("fullHelp_REMOVE_SS_NOT_SUPPORT");
		}
		return text;
	}

	public String getManualStringSI(RaidCmd raidcmd) {
		String text = "";
		if (raidcmd.supportSnapshot()) {
			text += raidcmd.getProperty("manuals_REMOVE_SI");
		} else {
			text += raidcmd.getProperty("fullHelp_REMOVE_SI_NOT_SUPPORT");
		}
		return text;
	}

	public String getFullHelpStringSI(RaidCmd raidcmd) {
		String text = "";
		if (raidcmd.supportSnapshot()) {
			text += raidcmd.getProperty("fullHelp_REMOVE_SI");
		} else {
			text += raidcmd.getProperty("fullHelp_REMOVE_SI_NOT_SUPPORT");
		}
		return text;
	}

	/**
	 * Concatenates the per-object manual texts in a fixed order: LD, LV, PART, MAP, WWN, EVENT,
	 * HISTORY, SCHEDULE, IQN. It then appends whatever lists RaidToolLib returns for the snapshot
	 * and volume keywords in DEL mode.
	 */
	public String getManualString(RaidCmd raidcmd) {
		String text = "";
		text += getManualStringLD(raidcmd);
		text += getManualStringLV(raidcmd);
		text += getManualStringPART(raidcmd);
		text += getManualStringMAP(raidcmd);
		text += getManualStringWWN(raidcmd);
		text += getManualStringEVENT(raidcmd);
		text += getManualStringHISTORY(raidcmd);
		text += getManualStringSCHEDULE(raidcmd);
		text += getManualStringIQN(raidcmd);

		// The snapshot manual entries come from RaidToolLib for the DEL operation rather than from
		// the SC/SS/SI getters in this class.
		ArrayList<String> strings = RaidToolLib.getSnapshotManualString(raidcmd,
				RaidToolLib.DEL);
		Iterator ite = strings.iterator();
		while (ite.hasNext()) {
			String tmpvalue = (String) ite.next();
			text += tmpvalue;
		}

		strings = RaidToolLib.getVolumeCMManualString(raidcmd, RaidToolLib.DEL);
		Iterator ite1 = strings.iterator();
		while (ite1.hasNext()) {
			String tmpvalue = (String) ite1.next();
			text += tmpvalue;
		}

		return text;
	}

	/**
	 * Same assembly as getManualString, but it starts with the localized usage header and a colon
	 * and newline, and it uses the fullHelp properties.
	 */
	public String getFullHelpString(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("general_output_command_usage") + ":\n";
		text += getFullHelpStringLD(raidcmd);
		text += getFullHelpStringLV(raidcmd);
		text += getFullHelpStringPART(raidcmd);
		text += getFullHelpStringMAP(raidcmd);
		text += getFullHelpStringWWN(raidcmd);
		text += getFullHelpStringEVENT(raidcmd);
		text += getFullHelpStringHISTORY(raidcmd);
		text += getFullHelpStringSCHEDULE(raidcmd);
		text += getFullHelpStringIQN(raidcmd);

		ArrayList<String> strings = RaidToolLib.getSnapshotHelpString(raidcmd,
				RaidToolLib.DEL);
		Iterator ite = strings.iterator();
		while (ite.hasNext()) {
			String tmpvalue = (String) ite.next();
			text += tmpvalue;
		}

		strings = RaidToolLib.getVolumeCMHelpString(raidcmd, RaidToolLib.DEL);
		Iterator ite1 = strings.iterator();
		while (ite1.hasNext()) {
			String tmpvalue = (String) ite1.next();
			text += tmpvalue;
		}

		return text;
	}

	/**
	 * Deletes the logical drives whose positions in the device's drive list are given in ldList.
	 * Values are list indices, not drive IDs, so the caller must range-check them, as
	 * DeleteLogicalDrive does. bPrompt true shows their status and asks for confirmation first.
	 */
	public int deleteLD(RaidCmd raidcmd, int[] ldList, boolean bPrompt) {
		Device device = raidcmd.m_device;
		// The list is cast to LogicalDrive below; ldList entries index directly into it.
		ArrayList aLDs = device.dataManager
				.getEIObjects(12);
		LogicalDrive ld = null;
		String ldListStr = "";
		// Joins the indices with commas for the status command, e.g. {0, 2} becomes "0,2".
		for (int i = 0; i < ldList.length; i++) {
			if (i != 0) {
				ldListStr += "," + String.valueOf(ldList[i]);
			} else {
				ldListStr += String.valueOf(ldList[i]);
			}
		}
		// An empty drive list ends the call with RESULT_NOT_EXIST before any index is used.
		if (aLDs.size() == 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_download_no_ld"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		// First validation pass: any drive that isShutdown stops the whole request before anything
		// is changed.
		LogicalDrive[] lds = new LogicalDrive[ldList.length];
		for (int i = 0; i < ldList.length; i++) {
			lds[i] = (LogicalDrive) aLDs.get(ldList[i]);
			if (lds[i].isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not delete logical drive '" + ldList[i] + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
		}

		String lvid;
		for (int i = 0; i < ldList.length; i++) {
			lds[i] = (LogicalDrive) aLDs.get(ldList[i]);
			lvid = "";
			if (lds[i].getLogicalVolumeID() != 0) {
				lvid = Integer.toHexString(lds[i].getLogicalVolumeID())
						.toUpperCase();
			}
		}
		// Second validation pass, still before any deletion. A drive that belongs to a logical
		// volume is refused; so is any partition that is mapped to a host or found by
		// isPartitionBAS or isPartitionSAS. Because every check runs first, a rejected request
		// deletes nothing.
		for (int i = 0; i < ldList.length; i++) {
			ld = lds[i];
			if (ld.getLogicalVolumeID() != 0) {
				raidcmd.stdOP.setValues(
						"",
						raidcmd.stdOP.TYPE_LIST,
						raidcmd.stdOP.RESULT_INVALID_STATUS,
						raidcmd.getProperty("command_remove_part_lv_member")
								+ " '" + ldList[i] + "'", null, null);
				raidcmd.println(raidcmd.stdOP.getOutput());
				return raidcmd.stdOP.RESULT_INVALID_STATUS;
			}

			// Each partition index from 0 to getPartitionCount()-1 is checked against the drive
			// ID, so a mapping on any partition blocks deleting the drive.
			for (int partIdx = 0; partIdx < ld.getPartitionCount(); partIdx++) {
				if (RaidToolLib.IsLdLvMapped(device, ld.getLogicalDriveID(),
						partIdx)) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_remove_ld_mapped")
									+ ": '" + ldList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}

				if (RaidToolLib.isPartitionBAS(device, ld.getLogicalDriveID(),
						partIdx))
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_remove_ld_alreadySS")
									+ ": '" + ldList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
				if (RaidToolLib.isPartitionSAS(device, ld.getLogicalDriveID(),
						partIdx)) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_remove_ld_alreadySC")
									+ ": '" + ldList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			}
		}

		// The status display runs as a nested command while the device is unlocked. The lock is
		// then retaken with the stored password so the deletions still run under it. Errors there
		// are ignored, so a display failure never skips the question.
		if (bPrompt) {
			try {
				raidcmd.m_device.unLock();
				raidcmd.executeCommand("show ld " + ldListStr + " -status");
				raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			} catch (Exception e) {
			}
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified logical drive(s) ? (y or n)");
			// Any answer other than y aborts with RESULT_USER_ABORTED and leaves all drives
			// intact.
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}
		// Deletes the drives in list order, and ldIdx advances only after a drive succeeds. A
		// failure returns at once, so drives earlier in the list stay deleted and the ones after
		// it are untouched.
		int ldIdx = 0;
		while (ldIdx < ldList.length) {
			ld = lds[ldIdx];
			try {
				// The member disks are read before deleteLogicalDrive so that each one can be
				// refreshed afterwards.
				ArrayList disks = ld.getDiskList();
				device.deleteLogicalDrive(ld);
				for (int k = 0; k < disks.size(); k++) {
					Disk disk = (Disk) disks.get(k);
					device.refreshEIObjectData(disk);
				}
				// After the drive and its disks, RaidToolLib.deleteLDPowerSaving is called for the
				// same drive object.
				RaidToolLib.deleteLDPowerSaving(device, ld);
				ldIdx++;
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		}

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Deletes logical volumes by their positions in the volume list. It follows the same order as
	 * deleteLD: shutdown pass, refresh of member drives, mapped/BAS/SAS checks on every partition,
	 * optional confirmation, then deletion.
	 */
	public int deleteLV(RaidCmd raidcmd, int[] lvList, boolean bPrompt) {
		Device device = raidcmd.m_device;
		String str = "";
		int rc = 0;
		ArrayList aLVs = device.dataManager
				.getEIObjects(13);
		LogicalVolume lv = null;
		String lvListStr = "";
		for (int i = 0; i < lvList.length; i++) {
			if (i != 0) {
				lvListStr += "," + String.valueOf(lvList[i]);
			} else {
				lvListStr += String.valueOf(lvList[i]);
			}
		}
		// Indices are resolved against this copy of the volume list throughout the method, so
		// every pass sees the same order as the first.
		ArrayList newLVs = new ArrayList(aLVs);
		ArrayList aLDs = device.dataManager
				.getEIObjects(12);
		// No volumes at all gives RESULT_NOT_EXIST with the no-LV message.
		if (aLVs.size() == 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_download_no_lv"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		LogicalVolume[] lvs = new LogicalVolume[lvList.length];
		for (int i = 0; i < lvList.length; i++) {
			lvs[i] = (LogicalVolume) newLVs.get(lvList[i]);
			if (lvs[i].isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not delete logical volume '" + lvList[i] + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
		}
		// Refreshes every drive whose getLogicalVolumeID equals a selected volume's getId, so the
		// partition checks below use current drive data. Refresh failures are ignored.
		for (int i = 0; i < lvList.length; i++) {
			lvs[i] = (LogicalVolume) newLVs.get(lvList[i]);

			for (int j = 0; j < aLDs.size(); j++) {
				LogicalDrive ld = (LogicalDrive) aLDs.get(j);
				if (lvs[i].getId() == ld.getLogicalVolumeID()) {
					try {
						device.refreshEIObjectData(ld);
					} catch (Exception e) {
					}
				}
			}
		}

		// The mapped, BAS and SAS checks use the volume ID with each partition index. The first
		// hit returns and nothing is deleted.
		for (int i = 0; i < lvList.length; i++) {
			lv = (LogicalVolume) newLVs.get(lvList[i]);
			for (int partIdx = 0; partIdx < lv.getPartitionCount(); partIdx++) {
				if (RaidToolLib.IsLdLvMapped(device, lv.getId(), partIdx)) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_remove_lv_mapped")
									+ ": '" + lvList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}

				if (RaidToolLib.isPartitionBAS(device, lv.getId(), partIdx))
				{
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_remove_lv_alreadySS")
									+ ": '" + lvList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
				if (RaidToolLib.isPartitionSAS(device, lv.getId(), partIdx)) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_remove_lv_alreadySC")
									+ ": '" + lvList[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			}
		}

		// Same unlock, show, relock and ask sequence as in deleteLD, using "show lv" with the
		// joined index list.
		if (bPrompt) {
			try {
				raidcmd.m_device.unLock();
				raidcmd.executeCommand("show lv " + lvListStr + " -status");
				raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
			} catch (Exception e) {
			}
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified logical volume(s) (y or n)?");
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}
		// The member drive IDs are read before deleteLogicalVolume, then each drive is looked up
		// by ID and refreshed. A failure returns at once and leaves earlier volumes deleted.
		for (int lvIdx = 0; lvIdx < lvList.length; lvIdx++) {
			lv = (LogicalVolume) newLVs.get(lvList[lvIdx]);
			try {
				int[] lds = lv.getLdsId();
				device.deleteLogicalVolume(lv);
				for (int k = 0; k < lds.length; k++) {
					LogicalDrive ld = device.getLogicalDriveObject(lds[k]);
					device.refreshEIObjectData(ld);
				}
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Deletes one SAS object. It is refused while getBelongBAS() still lists anything.
	 */
	public int deleteSAS(RaidCmd raidcmd, SAS sas, boolean bPrompt) {
		Device device = raidcmd.m_device;
		if (bPrompt) {
			ArrayList tmp = new ArrayList();
			tmp.add(sas);

			// With prompting on, the single object is printed through SHOW.getSASOutput before the
			// question.
			raidcmd.println(SHOW.getSASOutput(tmp).getOutput());
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified SC ? (y or n)");
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}

		// Confirmation happens before this check, so a user can answer y and still get
		// RESULT_FAILED with the hasSS message.
		if (sas.getBelongBAS().size() == 0) {
			try {
				device.deleteSAS(sas);
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED,
					raidcmd.getProperty("command_remove_snapshot_container_hasSS"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Sends the BAS with its current backups list to setBackupSchedule. Any exception gives
	 * RESULT_FAILED. The caller decides which backups remain in the list before this call.
	 */
	public int deleteBASSchedule(RaidCmd raidcmd, BAS bas, boolean bPrompt) {
		if (bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified SS Policy ? (y or n)");
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}
		bas.backups.addAll(new ArrayList());
		try {
			raidcmd.m_device.setBackupSchedule(bas);
		} catch (Exception ex) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Deletes one BAS and each BAT listed by getBelongBAT. It only proceeds while
	 * getCurrentActivatedAndValidBATCnt() is 0; otherwise it fails with the hasSI message.
	 */
	public int deleteBAS(RaidCmd raidcmd, BAS bas, boolean bPrompt) {
		if (bPrompt) {
			ArrayList<BAS> tmp = new ArrayList<BAS>();
			tmp.add(bas);
			raidcmd.println(SHOW.getBASOutput(tmp).getOutput());
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified SS ? (y or n)");
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}
		if (bas.getCurrentActivatedAndValidBATCnt() == 0) {
			try {
				BAT bat = null;
				ArrayList tmpBats = bas.getBelongBAT();
				// Each BAT is removed with delMe and then polled, so the next BAT and the final
				// bas.delMe only run after the current one has left status 3.
				for (int i = 0; i < tmpBats.size(); i++) {
					bat = (BAT) bas.getBelongBAT().get(i);
					bat.delMe();
					try {
						raidcmd.m_device.refreshEIObjectData(bat);
						// wait until the image has left status 3
						while (bat.getStatus() == 3) {
							try {
								// Polls every 500 ms with no upper limit. An interrupt only ends
								// the current sleep.
								Thread.sleep(500);
							} catch (InterruptedException e) {
							}
							raidcmd.m_device.refreshEIObjectData(bat);
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}

				// The BAS itself is removed last. An AgentException or EIException from delMe,
				// here or above, maps to FAILED or FIRMWARE_EXCEPTION.
				bas.delMe();
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
					raidcmd.getProperty("command_remove_snapshot_set_hasSI"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Deletes a single BAT that was already looked up by the caller. The call fails with
	 * RESULT_NOT_EXIST when the device's BAT list is empty.
	 */
	public int deleteBAT(RaidCmd raidcmd, BAT bat, boolean bPrompt) {
		Device device = raidcmd.m_device;
		ArrayList aBATs = device.dataManager
				.getEIObjects(23);
		if (aBATs.size() == 0) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_snapshot_image_not_find"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		if (bPrompt) {
			ArrayList<BAT> tmp = new ArrayList<BAT>();
			tmp.add(bat);
			// The status table for the one image comes from SHOW.getBATOutput before the y/n
			// question.
			raidcmd.println(SHOW.getBATOutput(device, tmp).getOutput());
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to delete specified snapshot image ? (y or n)");
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}
		try {
			device.deleteBAT(bat);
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
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Parses "ld <i>[,<i>...] [-y]". For example, "ld 0,2 -y" gives ldList {0, 2} with no prompt.
	 * It then hands off to deleteLD.
	 */
	private int DeleteLogicalDrive(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		boolean bDelAll = false;
		int[] ldList = (int[]) null;
		// Needs the index token, and at most one more token after it.
		if (arrayParms.length <= 1) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length > 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		ArrayList aLDs = raidcmd.m_device.dataManager
				.getEIObjects(12);
		// Each comma-separated index must parse as an integer and lie in 0..size-1 of the drive
		// list. With 3 drives, "0,3" fails on 3 with RESULT_NOT_EXIST, and "0,x" fails with
		// RESULT_INVALID_PARAM.
		String[] lds = arrayParms[1].split(",");
		ldList = new int[lds.length];
		for (int j = 0; j < lds.length; j++) {
			try {
				ldList[j] = Integer.parseInt(lds[j]);
				if ((ldList[j] >= aLDs.size()) || (ldList[j] < 0)) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_ld_not_found")
									+ ": '" + lds[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			} catch (NumberFormatException nfe) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, " '" + lds[j]
								+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		// The only allowed third token is -y in any case. It turns off the confirmation.
		if (arrayParms.length == 3) {
			if (!arrayParms[2].equalsIgnoreCase("-y")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, "'" + arrayParms[2]
								+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			bPrompt = false;
		}
		if ((!bDelAll) && (ldList == null)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_ld_specified_not_find"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		if (bDelAll) {
			ldList = new int[0];
		}
		return deleteLD(raidcmd, ldList, bPrompt);
	}

	/**
	 * Parses "lv <i>[,<i>...] [-y]" with the same rules as DeleteLogicalDrive, checked against the
	 * volume list, then calls deleteLV.
	 */
	private int DeleteLogicalVolume(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		boolean bDelAll = false;
		int[] lvList = (int[]) null;
		if (arrayParms.length <= 1) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length > 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		ArrayList aLVs = raidcmd.m_device.dataManager
				.getEIObjects(13);

		// Each index must be in 0..size-1 of the volume list. A non-numeric entry is reported
		// quoted with RESULT_INVALID_PARAM.
		String[] lvs = arrayParms[1].split(",");
		lvList = new int[lvs.length];
		for (int j = 0; j < lvs.length; j++) {
			try {
				lvList[j] = Integer.parseInt(lvs[j]);
				if ((lvList[j] >= aLVs.size()) || (lvList[j] < 0)) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_ld_not_found")
									+ ": '" + lvs[j] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			} catch (NumberFormatException nfe) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, "'" + lvs[j] + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}

		if (arrayParms.length == 3) {
			if (!arrayParms[2].equalsIgnoreCase("-y")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, "'" + arrayParms[2]
								+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			bPrompt = false;
		}
		if ((!bDelAll) && (lvList == null)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_lv_specified_not_find"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		if (bDelAll) {
			lvList = new int[0];
		}
		return deleteLV(raidcmd, lvList, bPrompt);
	}

	/**
	 * Parses "part ld|lv <index> [part=<n>] [-y]". It merges away partition n of that drive or
	 * volume through RaidToolLib.mergePart and writes the result with setLDLVPartition.
	 */
	private int DeletePartition(RaidCmd raidcmd, String[] arrayParms) {
		// Accepts 3 to 5 tokens: keyword, ld/lv, index, and up to two options.
		if (arrayParms.length < 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length > 5) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		boolean isLD = true;
		int idx = -1;
		int partIdx = -1;
		boolean bPrompt = true;
		Device device = raidcmd.m_device;
		ArrayList aLDs = null;
		ArrayList aLVs = null;

		try {
			if (arrayParms[1].equalsIgnoreCase("ld")) {
				// The chosen object kind is re-read from the device before its list is used, so
				// indices refer to current data. An error during the re-read fails the command.
				raidcmd.m_device.initAllLogicalDrives();
				aLDs = device.dataManager
						.getEIObjects(12);
				isLD = true;
			} else if (arrayParms[1].equalsIgnoreCase("lv")) {
				raidcmd.m_device.initAllLogicalVolumes();
				aLVs = device.dataManager
						.getEIObjects(13);
				isLD = false;
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("command_remove_ldlv_not_specified"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}

		try {
			// The index is a position in the list that was just re-read. It must be below that
			// list's size, and the message names the matching kind.
			idx = Integer.parseInt(arrayParms[2]);
			if (isLD) {
				if (idx >= aLDs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_ld_not_found")
									+ " '" + idx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			} else {
				if (idx >= aLVs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_lv_not_found")
									+ " '" + idx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			}
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '" + arrayParms[2] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// Option tokens start at position 3.
		for (int j = 3; j < arrayParms.length; j++) {
			if (arrayParms[j].startsWith("part=")) {
				String parm = arrayParms[j].substring("part=".length());
				try {
					partIdx = Integer.parseInt(parm);
					if (isLD) {
						// partIdx must be 0..getPartitionCount()-1. With 3 partitions, part=3
						// fails because 3 < 3+1.
						if ((((LogicalDrive) aLDs.get(idx)).getPartitionCount() < partIdx + 1)
								|| (partIdx < 0)) {
							stdOP.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_NOT_EXIST,
									raidcmd.getProperty("command_create_part_not_found")
											+ " '" + partIdx + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_EXIST;
						}
					} else if ((((LogicalVolume) aLVs.get(idx))
							.getPartitionCount() < partIdx + 1) || (partIdx < 0)) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_create_part_not_found")
										+ " '" + partIdx + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}
					// continue skips the bPrompt=false line, so only a -y token reaches it.
					continue;
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, parm, null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else if (!arrayParms[j].equalsIgnoreCase("-y")) {
				// Any token that is neither part= nor -y ends the command through
				// RaidToolLib.invalidParamter.
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[j]);
			}
			bPrompt = false;
		}
		// ldlvID is the drive's getLogicalDriveID or the volume's getId. Both the mapping checks
		// and setLDLVPartition take this ID, not the list index.
		int ldlvID = -1;
		try {
			ArrayList parts = new ArrayList();
			if (isLD) {
				ldlvID = ((LogicalDrive) aLDs.get(idx)).getLogicalDriveID();
				parts = ((LogicalDrive) aLDs.get(idx)).getPartitionList();
			} else {
				ldlvID = ((LogicalVolume) aLVs.get(idx)).getId();
				parts = ((LogicalVolume) aLVs.get(idx)).getPartitionList();
			}

			// Without a part= option partIdx stays -1, so the mapped, BAS and SAS checks look at
			// partition 0 instead.
			if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvID,
					partIdx == -1 ? 0 : partIdx))
			{
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}

			if (RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvID,
					partIdx == -1 ? 0 : partIdx))
			{
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
			if (RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvID,
					partIdx == -1 ? 0 : partIdx)) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
			if (bPrompt) {
				PromptMessage prompt = new PromptMessage(
						raidcmd,
						"Are you sure to delete partition of specified logical drive/logical volume ? (y or n)");
				if (!prompt.DoAsk("y", "n")) {
					raidcmd.stdOP.setValues("", raidcmd.stdOP.TYPE_LIST,
							raidcmd.stdOP.RESULT_USER_ABORTED, "", null, null);
					raidcmd.println(raidcmd.stdOP.getOutput());
					return raidcmd.stdOP.RESULT_USER_ABORTED;
				}
			}
			// The return code of setLDLVPartition is passed back as is. The method prints nothing
			// more on this path.
			return RaidToolLib.setLDLVPartition(raidcmd, ldlvID,
					RaidToolLib.mergePart(parts, partIdx));
		} catch (Exception ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
	}

	/**
	 * Removes one iSCSI host entry, given as "iqn alias=<name>" or "iqn <hostIQN>". It requires an
	 * iSCSI device and raidcmd.supportIscsiIQN.
	 */
	private int DeleteIscsiIQN(RaidCmd raidcmd, String[] arrayParms) {
		if (!raidcmd.m_device.isISCSI()) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_show_iqn_not_support"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}

		if (!raidcmd.supportIscsiIQN) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_SUPPORT;
		}

		if (arrayParms.length < 1) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		Device device = raidcmd.m_device;
		String aliasName = null;
		String hostIQN = null;
		// Only the token at position 1 is read. A second argument returns RESULT_INVALID_PARAM
		// with the two-parameters message.
		for (int i = 1; i < arrayParms.length; i++) {
			if (i == 1) {
				if (arrayParms[i].startsWith("alias=")) {
					aliasName = arrayParms[i].substring("alias=".length());
				} else {
					hostIQN = arrayParms[i];
				}
			} else {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						raidcmd.getProperty("command_remove_iscsi_assign_two_parameters"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}

		// Refreshes the host attributes so the list read next is current. A refresh failure is
		// ignored and the cached list is used.
		try {
			device.getAllISCSIHostAttribute();
		} catch (Exception e) {
		}

		ArrayList aIQNs = device.dataManager
				.getEIObjects(30);
		IscsiIQN iqn = null;
		boolean found = false;
		boolean bAliasName = false;
		boolean bHostIQN = false;
		// The alias is matched against getAliasName and the host IQN against getHostIQN. The
		// search stops at the first match, leaving iqn pointing at it.
		if (aliasName != null) {
			for (int i = 0; i < aIQNs.size(); i++) {
				iqn = (IscsiIQN) aIQNs.get(i);
				if (aliasName.equals(iqn.getAliasName())) {
					found = true;
					bAliasName = true;
					break;
				}
			}
		}
		if (!found) {
			if (hostIQN != null) {
				for (int i = 0; i < aIQNs.size(); i++) {
					iqn = (IscsiIQN) aIQNs.get(i);
					if (hostIQN.equals(iqn.getHostIQN())) {
						found = true;
						bHostIQN = true;
						break;
					}
				}
			}
		}

		if ((aliasName != null) && (hostIQN != null)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM,
					raidcmd.getProperty("command_remove_iscsi_assign_two_parameters"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// With no argument at all the user is told to use help. Otherwise the message names the
		// alias or IQN that was not found.
		if (!found) {
			if ((aliasName == null) && (hostIQN == null)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			if (aliasName != null) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_remove_iscsi_no_such_alias")
								+ " '" + aliasName + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			} else if (hostIQN != null) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_remove_iscsi_no_such_iqn")
								+ " '" + hostIQN + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
		}
		try {
			// delMe on the matched entry performs the removal. Any exception gives RESULT_FAILED.
			iqn.delMe();
		} catch (Exception ex) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Parses "map <channel> <scsiId> <lun> [wwn=..|iqn=..|host=..] [-y]". With no host filter the
	 * whole LUN mapping is deleted; with one, only the matching host entry is rewritten.
	 */
	private int DeleteHostLunMap(RaidCmd raidcmd, String[] arrayParms) {
		// The three numbers are required and each is parsed separately, so the error quotes the
		// exact token that is not a number.
		if (arrayParms.length < 4) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		int chId = -1;
		int scsiId = -1;
		int lunId = -1;
		try {
			chId = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"'" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		try {
			scsiId = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"'" + arrayParms[2] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		try {
			lunId = Integer.parseInt(arrayParms[3]);
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"'" + arrayParms[3] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// Before anything is changed, each logical drive or volume behind the existing LUN entries
		// is checked. A shutdown target stops the command; the others are refreshed. Agent and
		// firmware errors in this pass are ignored.
		try {
			Vector vt = raidcmd.m_device.getHostLun(chId, scsiId, lunId);

			for (int s = 0; s < vt.size(); s++) {
				LunPackage lun = (LunPackage) vt.elementAt(s);
				LogicalDrive ld = null;

				// A data-service entry of package type 2 with logical volume ID 0 and a nonzero
				// snapshot ID resolves its drive through getLDObjectByBATUid. Every other entry
				// resolves by getLogicalVolumeId.
				if ((lun.isDataServiceAlloc())
						&& (lun.getLogicalVolumeId() == 0)
						&& (lun.getPackageType() == 2)
						&& (lun.getSnapshotLVolId() != 0L)) {
					ld = raidcmd.m_device.getLDObjectByBATUid(lun
							.getSnapshotLVolId());
				} else {
					ld = raidcmd.m_device.getLogicalDriveObject(lun
							.getLogicalVolumeId());
				}

				// When a drive is found, the volume lookup for that entry is skipped.
				if (ld != null) {
					if (ld.isShutdown()) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Can not delete map with logical drive '"
										+ ld + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
					raidcmd.m_device.refreshEIObjectData(ld);
					continue;
				}
				LogicalVolume lv = raidcmd.m_device
						.getLogicalVolumeObject(lun.getLogicalVolumeId());

				if (lv.isShutdown()) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							"Can not delete map with logical volume '" + lv
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				raidcmd.m_device.refreshEIObjectData(lv);
			}
		} catch (AgentException | EIException ae) {
		}

		boolean bPrompt = true;
		String wwn = null;
		String iqnOrAliasname = null;
		String iqnHexId = null;
		// Options start at position 4. Each of wwn=, iqn= and host= may appear, and the last iqn=
		// or host= wins.
		for (int i = 4; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("wwn=")) {
				wwn = arrayParms[i].substring("wwn=".length());
				// A short port name is left-padded with zeros to 16 characters. "ABC" is appended
				// to 16 zeros to give 19 characters, and substring(3, 19) keeps 13 zeros plus
				// "ABC".
				if (wwn.length() < 16) {
					wwn = ("0000000000000000" + wwn).substring(wwn.length(),
							16 + wwn.length());
				}
				// After padding, the port name must be exactly 16 characters and pass
				// RaidToolLib.checkIsValidFilterHexID. A longer name is rejected.
				if ((wwn.length() != 16)
						|| (!RaidToolLib.checkIsValidFilterHexID(wwn))) {
					raidcmd.println("Invalid fibre port name: "
							+ wwn + " !\n");
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + wwn
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				// iqn= and host= set the same value. Without IQN support, iqn= gives
				// RESULT_NOT_SUPPORT while host= gives RESULT_NOT_EXIST with the no-iSCSI message.
				if (arrayParms[i].startsWith("iqn=")) {
					if (!raidcmd.supportIscsiIQN) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_SUPPORT, "", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
					iqnOrAliasname = arrayParms[i].substring("iqn=".length());
				} else {
					if (arrayParms[i].startsWith("host=")) {
						if (!raidcmd.supportIscsiIQN) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_NOT_EXIST,
									raidcmd.getProperty("command_remove_no_iscsi"),
									null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_EXIST;
						}
						iqnOrAliasname = arrayParms[i]
								.substring("host=".length());
					} else {
						if (arrayParms[i].equalsIgnoreCase("-y")) {
							bPrompt = false;
						} else {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM, ": '"
											+ arrayParms[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
			}
		}
		// find the host channel whose physical number is chId
		int chCnt = raidcmd.m_device.getPage00().getHostChannelCount();
		// ch is reset at the end of each round that does not match. After the loop it is non-null
		// only when a channel with physical number chId was found.
		Channel ch = null;
		// For each logical number i below the host channel count, the first channel with that
		// logical number and bit 1 of getChannelMode set is picked, and its physical number is
		// compared with chId.
		for (int i = 0; i < chCnt; i++) {
			DataManager dataManager = raidcmd.m_device.dataManager;
			ArrayList chls = dataManager
					.getEIObjects(10);
			Iterator k = chls.iterator();
			while (k.hasNext()) {
				Channel tmpChl = (Channel) k.next();
				if ((tmpChl.getLogicalChannelNumber() == i)
						&& ((tmpChl.getChannelMode() & 1) == 1)) {
					ch = tmpChl;
					break;
				}
			}
			if (ch.getPhysicalChannelNumber() == chId) {
				break;
			}
			ch = null;
		}
		if (ch == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_show_map_no_such_ch") + ": '"
							+ chId + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		// The LUN must exist on the physical channel number given by the user, or nothing is
		// unmapped.
		if (!RaidToolLib.IsLunExist(raidcmd.m_device, chId, scsiId, lunId)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_lun_specified_not_find"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		IscsiIQN iqn = null;

		// The iqn or host value is tried first as an alias and then as a host IQN. iqn stays null
		// when no such option was given.
		if ((raidcmd.supportIscsiIQN) && (iqnOrAliasname != null)) {
			try {
				raidcmd.m_device.getAllISCSIHostAttribute();
			} catch (Exception e) {
			}

			ArrayList aIQNs = raidcmd.m_device.dataManager
					.getEIObjects(30);
			boolean found = false;
			for (int i = 0; i < aIQNs.size(); i++) {
				iqn = (IscsiIQN) aIQNs.get(i);
				if (iqnOrAliasname.equals(iqn.getAliasName())) {
					found = true;
					break;
				}
			}
			if (!found) {
				for (int i = 0; i < aIQNs.size(); i++) {
					iqn = (IscsiIQN) aIQNs.get(i);
					if (iqnOrAliasname.equals(iqn.getHostIQN())) {
						found = true;
						break;
					}
				}
			}
			if (!found) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_remove_iscsi_iqn_not_find")
								+ " '" + iqnOrAliasname + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
		}
		try {
			int startIdx = -1;
			LunPackage fLun = null;
			if (iqn != null) {
				// The hex ID is left-padded with zeros to 16 characters and upper-cased, so it
				// matches the host IDs stored in LUN entries. "1f" becomes 14 zeros followed by
				// "1F".
				iqnHexId = iqn.getHexIdString();
				if (iqn.getHexIdString().length() < 16) {
					iqnHexId = ("0000000000000000" + iqn.getHexIdString())
							.substring(iqn.getHexIdString().length(),
									16 + iqn.getHexIdString().length());
				}
				iqnHexId = iqnHexId.toUpperCase();
			}

			// From here on, device calls use the logical channel number converted from chId. The
			// first entry of package type 2 whose host ID matches the port name case-insensitively
			// gives startIdx and fLun.
			if (wwn != null) {
				Vector v = raidcmd.m_device.getHostLun(
						getChannelLogicalFromPhysicalNumber(raidcmd, chId),
						scsiId, lunId);
				for (int i = 0; i < v.size(); i++) {
					LunPackage lun = (LunPackage) v.get(i);
					if ((lun.getPackageType() == 2)
							&& (lun.getHostId().equalsIgnoreCase(wwn))) {
						startIdx = i;
						fLun = lun;
						break;
					}
				}
				if (startIdx == -1) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_remove_fibre_port_name_not_find"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			} else {
				// Same search with the padded IQN hex ID. If nothing matches, the iqn-not-found
				// message is returned.
				if (iqn != null) {
					Vector v = raidcmd.m_device
							.getHostLun(getChannelLogicalFromPhysicalNumber(raidcmd, chId),
									scsiId, lunId);
					for (int i = 0; i < v.size(); i++) {
						LunPackage lun = (LunPackage) v.get(i);
						if ((lun.getPackageType() == 2)
								&& (lun.getHostId().equalsIgnoreCase(iqnHexId))) {
							startIdx = i;
							fLun = lun;
							break;
						}
					}
					if ((startIdx == -1) && (wwn != null)) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_remove_fibre_port_name_not_find"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}
					if ((startIdx == -1) && (iqnOrAliasname != null)) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_remove_iscsi_iqn_not_find"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}
				}
			}

			// The prompt first runs "show map <channel> -status" with the device unlocked. If that
			// nested command returns RESULT_FAILED, its code is returned at once.
			if (bPrompt) {
				try {
					raidcmd.m_device.unLock();
					int tmpretCode = raidcmd
							.executeCommand("show map " + chId
									+ " -status");
					if (tmpretCode == stdOP.RESULT_FAILED) {
						return tmpretCode;
					}
					raidcmd.m_device.forceLock(raidcmd.m_strPasswd, 0);
				} catch (Exception e) {
				}
				PromptMessage prompt = new PromptMessage(raidcmd,
						"Are you sure to Un-Map lun ? (y or n)");
				if (!prompt.DoAsk("y", "n")) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_USER_ABORTED, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_USER_ABORTED;
				}
			}

			// With no wwn= or iqn/host option the whole LUN is removed through deleteHostLun.
			// Otherwise setHostLun is called with the matched entry's position, -1, and that
			// entry's logical volume ID and partition number.
			if ((wwn == null) && (iqnOrAliasname == null)) {
				raidcmd.m_device.deleteHostLun(
						getChannelLogicalFromPhysicalNumber(raidcmd, chId),
						scsiId, lunId);
			} else {
				raidcmd.m_device.setHostLun(
						getChannelLogicalFromPhysicalNumber(raidcmd, chId),
						scsiId, lunId, startIdx, -1,
						fLun.getLogicalVolumeId(), fLun.getPartitionNo());
			}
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
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Returns the logical number of the first channel that is in HOST mode and has the given
	 * physical number, or -1 when there is none.
	 */
	public int getChannelLogicalFromPhysicalNumber(RaidCmd raidcmd, int physical) {
		int ret = -1;
		ArrayList chls = raidcmd.m_device.dataManager
				.getEIObjects(10);
		int i = 0;
		for (Iterator iter = chls.iterator(); iter.hasNext();) {
			Channel ch = (Channel) iter.next();
			if ((ch.getDriveHostMode() == Channel.HOST)
					&& (ch.getPhysicalChannelNumber() == physical)) {
				ret = ch.getLogicalChannelNumber();
				break;
			}
			i++;
		}
		return ret;
	}

	/**
	 * Handles "sc <hexUid> [-y]". It refreshes the SAS, BAS and BAT data first, with failures only
	 * printed, finds the SAS whose getSASUid equals the parsed value, and calls deleteSAS.
	 */
	private int DeleteSectionAllocSystem(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		long SASUid = 0L;
		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// A third token is accepted only if it is -y and nothing follows it. Anything else is
		// echoed as invalid.
		if (arrayParms.length >= 3) {
			if ((arrayParms.length == 3)
					&& (arrayParms[2].equalsIgnoreCase("-y"))) {
				bPrompt = false;
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, arrayParms[2], null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		try {
			// The UID is read as hexadecimal without a 0x prefix, e.g. "1a2b" gives 6699. "0x1a2b"
			// fails to parse and is reported as invalid.
			SASUid = Long.parseLong(arrayParms[1], 16);
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"'" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		ArrayList SASs = raidcmd.m_device.dataManager
				.getEIObjects(20);
		boolean NotFound = true;
		SAS sas = null;
		// The SAS is matched by exact UID equality. The not-found message shows the parsed value
		// back in hex.
		for (int i = 0; i < SASs.size(); i++) {
			if (((SAS) SASs.get(i)).getSASUid() == SASUid) {
				sas = (SAS) SASs.get(i);
				NotFound = false;
				break;
			}
		}
		if (NotFound) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_show_SC_sc_not_found")
							+ " '" + Long.toHexString(SASUid) + "'",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		return deleteSAS(raidcmd, sas, bPrompt);
	}

	/**
	 * Removes backup policies from one BAS, chosen by a "0x<uid>" token, then writes the schedule
	 * through deleteBASSchedule. policyid= lists pick single policies; without one, every policy
	 * of that BAS is cleared.
	 */
	private int DeleteBASSchedule(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		boolean found = false;
		long BASUid = -1L;
		BAS bas = null;
		long[] IDs = (long[]) null;
		ArrayList aBASs = raidcmd.m_device.dataManager
				.getEIObjects(22);
		// No BAS on the device ends the command before any token is read.
		if (aBASs.size() == 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_no_snapshot_set"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-y")) {
				bPrompt = false;
			} else {
				// All tokens from this one onward are joined and split on commas. For
				// "policyid=0x10,0x20" this gives IDs {16, 32}. Each part needs a policyid=0x or
				// 0x prefix, otherwise the policy-start message is returned.
				if (arrayParms[i].startsWith("policyid=")) {
					String idString = "";
					for (int j = i; j < arrayParms.length; j++) {
						idString += arrayParms[j];
					}
					idString.replaceAll(" ", "");
					String[] tmpIDs = idString.split(",");
					IDs = new long[tmpIDs.length];
					for (int j = 0; j < IDs.length; j++) {
						IDs[j] = -1L;
					}
					for (int j = 0; j < tmpIDs.length; j++) {
						if (tmpIDs[j].startsWith("policyid=0x")) {
							IDs[j] = Long.parseLong(tmpIDs[j].substring(
									"policyid=0x".length(), tmpIDs[j].length()),
									16);
						} else {
							if (tmpIDs[j].toUpperCase().startsWith("0X")) {
								IDs[j] = Long.parseLong(tmpIDs[j].substring(
										"0x".length(), tmpIDs[j].length()), 16);
							} else {
								stdOP.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										raidcmd.getProperty("command_remove_snapshot_policy_start"),
										null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}
						}
					}
				}
				// A token starting with 0x or 0X is parsed as a hex BAS UID and must match
				// getBASUid of some BAS in the list.
				if ((arrayParms[i].toUpperCase().startsWith("0X"))) {
					BASUid = Long.parseLong(
							arrayParms[i].substring("0x".length(),
									arrayParms[i].length()), 16);
					for (int j = 0; j < aBASs.size(); j++) {
						if (((BAS) aBASs.get(j)).getBASUid() == BASUid) {
							bas = (BAS) aBASs.get(j);
							found = true;
							break;
						}
					}
					if (!found) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_show_SS_ss_not_found")
										+ " '" + arrayParms[i] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}
				}
			}
		}

		// Every requested ID must match the uid of at least one backup in bas.backups, and matches
		// are removed from that list. The first ID with no match ends the command with its value
		// shown in hex.
		if (IDs != null) {
			for (int j = 0; j < IDs.length; j++) {
				boolean foundBackup = false;
				if (IDs[j] != -1L) {
					for (int i = 0; i < bas.backups.size(); i++) {
						BackupSchedule backup = (BackupSchedule) bas.backups
								.get(i);
						if (backup.uid == IDs[j]) {
							foundBackup = true;
							bas.backups.remove(backup);
						}
					}
				}
				if (!foundBackup) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_remove_policy_specified_not_find")
									+ " '"
									+ Long.toHexString(IDs[j]) + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			}
		} else {
			bas.backups.clear();
		}

		return deleteBASSchedule(raidcmd, bas, bPrompt);
	}

	/**
	 * Handles "ss <hexUid> [-y]" with the same token rules as the SAS command. The data is
	 * refreshed only after the UID parses, and refresh errors are ignored. The matching BAS goes
	 * to deleteBAS.
	 */
	private int DeleteBlockAssocSet(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		long BASUid = 0L;
		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length >= 3) {
			if ((arrayParms.length == 3)
					&& (arrayParms[2].equalsIgnoreCase("-y"))) {
				bPrompt = false;
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, arrayParms[2], null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		try {
			BASUid = Long.parseLong(arrayParms[1], 16);
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
		}

		ArrayList BASs = raidcmd.m_device.dataManager
				.getEIObjects(22);
		boolean NotFound = true;
		BAS bas = null;
		for (int i = 0; i < BASs.size(); i++) {
			if (((BAS) BASs.get(i)).getBASUid() == BASUid) {
				bas = (BAS) BASs.get(i);
				NotFound = false;
				break;
			}
		}
		if (NotFound) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_ss_specified_not_find")
							+ " '" + Long.toHexString(BASUid) + "'",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		return deleteBAS(raidcmd, bas, bPrompt);
	}

	/**
	 * Handles "si <hexUid> [-y]". It finds the BAT whose getBATUid equals the hex value in the
	 * device's BAT list, without refreshing first, and calls deleteBAT.
	 */
	private int DeleteBlockAssocTable(RaidCmd raidcmd, String[] arrayParms) {
		boolean bPrompt = true;
		long BATUid = 0L;
		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length >= 3) {
			if ((arrayParms.length == 3)
					&& (arrayParms[2].equalsIgnoreCase("-y"))) {
				bPrompt = false;
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, arrayParms[2], null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}

		try {
			BATUid = Long.parseLong(arrayParms[1], 16);
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		ArrayList<BAT> BATs = raidcmd.m_device.dataManager
				.getEIObjects(23);
		boolean NotFound = true;
		BAT bat = null;
		for (int i = 0; i < BATs.size(); i++) {
			if (BATs.get(i).getBATUid() == BATUid) {
				bat = BATs.get(i);
				NotFound = false;
				break;
			}
		}
		if (NotFound) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_snapshot_image_specified_not_find")
							+ " '" + Long.toHexString(BATUid) + "'",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		return deleteBAT(raidcmd, bat, bPrompt);
	}

	/**
	 * Handles "schedule <id>" with exactly one integer. The device's scheduled-task list is read
	 * and clearScheduledTask is called for that id.
	 */
	private int DeleteTaskSchedule(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length > 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		int id = -1;
		Vector v;
		try {
			id = Integer.parseInt(arrayParms[1]);
			v = null;
		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"'" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		try {
			// IDs above 20 are invalid. IDs above v.size()-2 are reported as missing, so a list of
			// 6 entries allows IDs up to 4.
			v = raidcmd.m_device.getScheduledTaskList();
			if (id > 20) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, " '" + id + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			if ((v == null) || (id > v.size() - 2)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_remove_schedule_job")
								+ " '" + id + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			int totalAllowed = ((Integer) v.get(0)).intValue();
			raidcmd.m_device.clearScheduledTask(id);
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
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Handles "vs <hexUid> [-y]". It refreshes the SMS data, finds the SMS by getSMSUid,
	 * optionally shows it through SHOW.getVolumeSetOutput and asks, then removes it with delMe.
	 */
	private int deleteVS(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		if (arrayParms.length > 3)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);

		long vsID = 0L;
		try {
			vsID = Long.parseLong(arrayParms[1], 16);
		} catch (NumberFormatException nfe) {
			RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
			return stdOP.RESULT_INVALID_PARAM;
		}

		try {
			raidcmd.m_device.initAllSMSAndSMP();
			ArrayList<SMS> tmpSMSs = raidcmd.m_device.dataManager.getEIObjects(31);
			boolean smsFound = false;
			SMS targetSMS = null;
			for (int i = 0; i < tmpSMSs.size(); i++) {
				if (tmpSMSs.get(i).getSMSUid() == vsID) {
					targetSMS = tmpSMSs.get(i);
					smsFound = true;
					break;
				}
			}
			if (!smsFound) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
						raidcmd.getProperty("command_set_vc_not_found") + "'" + vsID + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			
			boolean needPrompt = true;
			// A third token other than -y is rejected only after the SMS lookup. A missing SMS is
			// therefore reported before a bad option.
			if (arrayParms.length == 3) {
				if (!arrayParms[2].equalsIgnoreCase("-y"))
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				needPrompt = false;
			}
			
			if (needPrompt) {
				ArrayList<SMS> tmpArray = new ArrayList<SMS>();
				tmpArray.add(targetSMS);
				raidcmd.println(SHOW.getVolumeSetOutput(raidcmd, tmpArray).getOutput());
				
				PromptMessage prompt = new PromptMessage(raidcmd, 
						"Are you sure to stop specified volume set above ? (y or n)");
				if (!prompt.DoAsk("y", "n")) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_USER_ABORTED;
				}				
			}
			
			// A delMe failure gives RESULT_FAILED. Any other exception in the lookup or prompt
			// gives RESULT_FIRMWARE_EXCEPTION from the outer catch.
			try {
				targetSMS.delMe();
			} catch (Exception e) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Entry point. It binds stdOP, tokenizes strParams, takes the device lock and runs the branch
	 * chosen by the first token. It returns the branch's result code and releases the lock once
	 * more on the way out.
	 */
	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		// Splits on spaces, and runs of spaces count as one separator. "ld 0,1 -y" becomes ["ld",
		// "0,1", "-y"]; options with spaces inside are not supported.
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			arrayParms[i] = st.nextToken();
			i++;
		}
		// An empty parameter string prints the full help followed by RESULT_UNCOMPLETED.
		if (arrayParms.length <= 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "",
					null, null);
			raidcmd.println(getFullHelpString(raidcmd) + stdOP.getOutput());
			return stdOP.RESULT_UNCOMPLETED;
		}
		// history is handled before the device check. It needs no connection and no lock, and it
		// forwards REMOVEALL to GLOBALCOMMANDHISTORY.
		if (arrayParms[0].equalsIgnoreCase("history")) {
			if (arrayParms.length > 1) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}

			GLOBALCOMMANDHISTORY cmd = new GLOBALCOMMANDHISTORY();
			cmd.execute(raidcmd, "REMOVEALL");
			return stdOP.RESULT_SUCCESSFUL;
		}
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}

		// A lock failure is reported and remembered in retCode, but the branch below still runs
		// and its own code replaces it.
		try {
			device.forceLock(password, 0);
		} catch (AgentException e) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_DEV_LOCK_FAILED;
		}

		// Each helper branch unlocks right after the helper returns, ignoring any error from the
		// unlock.
		if (arrayParms[0].equalsIgnoreCase("ld")) {
			retCode = DeleteLogicalDrive(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		} else if (arrayParms[0].equalsIgnoreCase("lv")) {
			retCode = DeleteLogicalVolume(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		} else if (arrayParms[0].equalsIgnoreCase("part")) {
			retCode = DeletePartition(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		} else if (arrayParms[0].equalsIgnoreCase("map")) {
			retCode = DeleteHostLunMap(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		} else if (arrayParms[0].equalsIgnoreCase("iqn")) {
			retCode = DeleteIscsiIQN(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}

		else if ((raidcmd.supportSnapshot()
				&& (arrayParms[0].equalsIgnoreCase("sc")
				|| arrayParms[0].equalsIgnoreCase("snapshot-container")))) {
			// The sc, ss and si keywords, with their long forms, are only recognized when
			// supportSnapshot() is true. Otherwise they fall through to the invalid-parameter
			// branch.
			retCode = DeleteSectionAllocSystem(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		} else if ((raidcmd.supportSnapshot()
				&& (arrayParms[0].equalsIgnoreCase("ss")
				|| arrayParms[0].equalsIgnoreCase("snapshot-set")))) {
			retCode = DeleteBlockAssocSet(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		} else if ((raidcmd.supportSnapshot()
				&& (arrayParms[0].equalsIgnoreCase("si")
				|| arrayParms[0].equalsIgnoreCase("snapshot-image")))) {
			retCode = DeleteBlockAssocTable(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}

		else if (arrayParms[0].equalsIgnoreCase("event")) {
			// event takes no arguments and clears the agent event log with clearAgentEventLog(0L).
			// An extra token unlocks and returns RESULT_INVALID_PARAM.
			boolean isClearAll = false;
			try {
				if (arrayParms.length == 1) {
					device.clearAgentEventLog(0L);
					isClearAll = true;
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_SUCCESSFUL;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_INVALID_PARAM;
				}

			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_FAILED;
			}
		} else if (arrayParms[0].equalsIgnoreCase("wwn")) {
			// wwn takes exactly one name. It needs no token, or one, and a second extra token is
			// rejected. Each early return unlocks the device itself.
			try {
				if (arrayParms.length == 1) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
				if (arrayParms.length == 2) {
					Vector wwns = null;
					try {
						// Scans the entries returned for (255, 255, 255). The first entry of
						// package type 1 whose name equals the argument, ignoring case, is removed
						// by its entry index.
						wwns = device.getHostLun(255, 255, 255);
						boolean found = false;
						if ((wwns != null) && (wwns.size() > 0)) {
							LunPackage lun = null;
							for (int k = 0; k < wwns.size(); k++) {
								lun = (LunPackage) wwns.get(k);
								if ((lun.getPackageType() == 1)
										&& (lun.getName()
												.equalsIgnoreCase(arrayParms[1]))) {
									device.deleteWwn(lun.getEntryIndex());
									found = true;
									break;
								}
							}
						}
						if (!found) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_NOT_EXIST, " '" + arrayParms[1]
											+ "'", null, null);
							raidcmd.println(stdOP.getOutput());
							device.unLock();
							return stdOP.RESULT_NOT_EXIST;
						}
					} catch (AgentException ae) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
								"", null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
				} else if (arrayParms.length > 2) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_INVALID_PARAM;
				}

				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
						"", null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_SUCCESSFUL;
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_FAILED;
			}
		} else if (arrayParms[0].equalsIgnoreCase("schedule")) {
			retCode = DeleteTaskSchedule(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}
		
		else if ((raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vs") ||
				arrayParms[0].equalsIgnoreCase("volume-set")))) {
			// vs and volume-set are recognized only when supportVolumeCM() is true.
			retCode = deleteVS(raidcmd, arrayParms);
			try {
				device.unLock();
			} catch (Exception e) {
			}			
		}

		else {
			// An unknown first token prints RESULT_INVALID_PARAM and still passes through the
			// final unlock.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_INVALID_PARAM;
		}
		// Every path that reaches this point unlocks again, and an AgentException here is ignored.
		try {
			device.unLock();
		} catch (AgentException e) {
		}
		return retCode;
	}

	/**
	 * Sends "policy" as the second token to DeleteBASSchedule and any other value to
	 * DeleteBlockAssocSet. Fewer than two tokens gives RESULT_NO_REQUIRED_PARM.
	 */
	private int DeleteBASObject(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms[1].equalsIgnoreCase("policy")) {
			return DeleteBASSchedule(raidcmd, arrayParms);
		}
		return DeleteBlockAssocSet(raidcmd, arrayParms);
	}

	/**
	 * Reports whether any host LUN on any host channel refers to LdLvId. For each channel it walks
	 * both ID lists from getHostIdList(true) and getHostIdList(false), with LUN numbers 0 to
	 * getMaxSupportLun()-1.
	 */
	public boolean checkLdLvMapped(Device device, int LdLvId) {
		try {
			int chCnt = device.getPage00().getHostChannelCount();
			// The channel for logical number i is the first one with bit 1 of getChannelMode set,
			// matching the selection used in DeleteHostLunMap.
			for (int i = 0; i < chCnt; i++) {
				Channel ch = null;
				DataManager dataManager = device.dataManager;
				ArrayList chls = dataManager
						.getEIObjects(10);
				Iterator k = chls.iterator();
				while (k.hasNext()) {
					Channel tt = (Channel) k.next();
					if ((tt.getLogicalChannelNumber() == i)
							&& ((tt.getChannelMode() & 1) == 1)) {
						ch = tt;
						break;
					}
				}

				int lunCnt = ch.getMaxSupportLun();
				int[] pids = ch.getHostIdList(true);
				int[] sids = ch.getHostIdList(false);
				for (int j = 0; j < pids.length; j++) {
					for (int lunIdx = 0; lunIdx < lunCnt; lunIdx++) {
						Vector v = device.getHostLun(i, pids[j], lunIdx);
						for (int s = 0; s < v.size(); s++) {
							LunPackage lun = (LunPackage) v.elementAt(s);
							// Returns true at the first LUN entry whose getLogicalVolumeId equals
							// LdLvId, without scanning the rest.
							if (lun.getLogicalVolumeId() == LdLvId) {
								return true;
							}
						}
					}
				}
				for (int j = 0; j < sids.length; j++) {
					for (int lunIdx = 0; lunIdx < lunCnt; lunIdx++) {
						Vector v = device.getHostLun(i, sids[j], lunIdx);
						for (int s = 0; s < v.size(); s++) {
							LunPackage lun = (LunPackage) v.elementAt(s);
							if (lun.getLogicalVolumeId() == LdLvId) {
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception during the scan is reported as mapped, so an error can never make a
			// target look free to delete.
			return true;
		}
		return false;
	}
}
