package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Command handler for "set" operations on logical drives and volumes: expand, add disks, media
 * scan and parity regeneration. Each operation reports through stdOP, prints the output, and
 * returns the same result code it stored.
 */
public class SET implements ICommand{
	/* This variable for save the standard output */
	StdOutput stdOP;
	
	/**
	 * Expand Logical Drive/Volume
	 * 
	 * @param cmd
	 * @param cmdMode 0 to expand an LD, otherwise expand an LV
	 * @param target
	 * @param size
	 * @param Online
	 * 
	 */
	private int expandLdLv(RaidCmd cmd, int cmdMode, int target, int size,
			boolean Online) {
		int retCode = stdOP.RESULT_SUCCESSFUL;

		if (cmdMode == 0) {

			/* Get LD List */
			ArrayList LDs = cmd.m_device.dataManager.getEIObjects(12);

			// Only the upper bound is checked; a negative target would make LDs.get throw instead
			// of returning RESULT_NOT_EXIST.
			if (target >= LDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST, cmd
								.getProperty("command_remove_ld_specified_not_find")
								+ " '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			LogicalDrive ld = (LogicalDrive) LDs.get(target);
			try {
				// Refresh failures are ignored, so the state checks below may run on the last
				// cached data.
				cmd.m_device.refreshEIObjectData(ld);
			} catch (Exception e1) {
			}
			if (ld.isMigrateDrive()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_can_not_expand_migrate_in_progress"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			if (ld.isInitOnline()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_ld_expand_in_status_online_init")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			if (ld.isInitOffline()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_ld_expand_in_status_offline_init")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			if (ld.isExpand()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_ld_expand_in_status_expanding")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			if (ld.isAddingDrive()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_can_not_expand_adding")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			Disk disk = null;
			ArrayList disks = ld.getDiskList();
			// The LD cannot be expanded while any member disk reports drive status 0x11 or 0x13.
			// The first such disk aborts the whole request.
			for (int loop = 0; loop < disks.size(); loop++) {
				disk = (Disk) disks.get(loop);
				if (disk.getDriveStatus() == 0x11
						|| disk.getDriveStatus() == 0x13) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS, cmd
									.getProperty("command_set_can_not_expand_copying"), null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
			}

			// RAID level value 1 is rejected as unsupported for expansion before any size is
			// computed.
			if (ld.getRaidLevel() == 1) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
								.getProperty("command_set_nr_not_support_expand"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}

			long maxExpandSize = ld.getExpandableSize();
			if (size == -1) {
				// A size of -1 means "use all expandable space". The long is narrowed to int here,
				// so a value above Integer.MAX_VALUE would wrap.
				size = (int) maxExpandSize;
			} else if (size > maxExpandSize) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
								.getProperty("command_create_size_to_large"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
			
			// This check comes after the size check, so a request of -1 with no free space is
			// turned into 0 and rejected here rather than passed to the drive.
			if(maxExpandSize ==0){
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
						.getProperty("command_set_ld_expand_no_free_capacity"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}

			try {
				// The refresh only runs if the expand call did not throw. Either exception stops
				// the method before the final refresh.
				ld.setLogicalDriveExpand(size, Online);
				cmd.m_device.refreshEIObjectData(ld);
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}

		} else { // logical volume

			/* Get LV List */
			ArrayList LVs = cmd.m_device.dataManager.getEIObjects(13);
			if (target >= LVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST, cmd
								.getProperty("command_show_lv_not_found")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			/* Refresh all LDs */
			ArrayList LDs = cmd.m_device.dataManager.getEIObjects(12);
			// Every LD is refreshed before the LV's expandable size is read, because that size is
			// taken from the LV after its drives have been updated. Refresh errors are ignored.
			for (int i = 0; i < LDs.size(); i++) {
				LogicalDrive ld = (LogicalDrive) LDs.get(i);
				try {
					cmd.m_device.refreshEIObjectData(ld);
				} catch (Exception e) {
				}
			}

			LogicalVolume lv = (LogicalVolume) LVs.get(target);
			long maxExpandSize = lv.getExpandableSize();
			if (size == -1) {
				size = (int) maxExpandSize;
			} else if (size > maxExpandSize) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
								.getProperty("command_create_size_to_large"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
			
			if(maxExpandSize == 0){
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
						.getProperty("command_set_lv_expand_no_free_capacity"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}

			try {
				// The LV is always expanded with false for the second flag; the Online argument is
				// used only in the LD branch.
				lv.setLogicalVolumeExpand((long) size, false);
				cmd.m_device.refreshEIObjectData(lv);
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		}
		return retCode;
	}
	
	/**
	 * Add disks to LD
	 * 
	 * @param cmd
	 * @param ldIndex
	 * @param disk_array_index
	 * @return
	 */
	private int addDrive(RaidCmd cmd, int ldIndex, int[] disk_array_index) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		ArrayList aLDs = cmd.m_device.dataManager.getEIObjects(12);	

		// Same bound as ldIndex >= size. A negative index is not caught here.
		if (ldIndex + 1 > aLDs.size()) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					cmd.getProperty("command_show_ld_not_found") + ": '"
							+ ldIndex + "'", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		LogicalDrive ld = (LogicalDrive) aLDs.get(ldIndex);
		try {
			cmd.m_device.refreshEIObjectData(ld);
		} catch (Exception e) {
		}
		int[] code = RaidToolLib.getLdStatusAndProgressTaskCode(cmd.m_device, ld);
		for (int i = 0; i < code.length; i++) {
			// Only parity and rebuild tasks may be running while disks are added. Any other active
			// task code rejects the request and names that task in the message.
			if (!((code[i] == RaidToolLib.TASK_PARITY) || code[i] == RaidToolLib.TASK_REBUILD)) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Logical Drive is "
								+ RaidToolLib.getLdTaskStatusAndProgress(
										cmd.m_device, ld, code[i]) + ": '"
								+ ldIndex + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
		}
	
		int raidLevel = ld.getRaidLevel();

		if (raidLevel == 1) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_SUPPORT, cmd
							.getProperty("command_set_nr_does_not_support_add"),
							null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_SUPPORT;
		}
		
		// RAID level value 3 needs disks added in pairs. For example, 2 or 4 disks pass, but 3 is
		// rejected. An empty array also passes this check.
		if(raidLevel == 3 &&
				(disk_array_index.length % 2 != 0)) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET, cmd
							.getProperty("command_set_r1_need_even_disks_to_add"),
							null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		
		ArrayList aDisks = cmd.m_device.dataManager.getEIObjects(11);
		ArrayList aAddedDisks = new ArrayList();
		// Each disk is checked before any is added, so a bad index or status fails the whole
		// request with nothing changed. The same index given twice is not detected and is added
		// twice to the list.
		for (int d = 0; d < disk_array_index.length; d++) {
			int diskidx = disk_array_index[d];
			if (diskidx >= aDisks.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						cmd.getProperty("command_show_disk_not_found")
								+ ": ' " + diskidx + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			Disk disk = (Disk) aDisks.get(disk_array_index[d]);
			// Only drive status 0 or 0x02 is accepted for a disk to be added.
			if ((disk.getDriveStatus() != 0) && (disk.getDriveStatus() != 0x02)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, "Disk is "
								+ disk.getDriveStatusString() + ": '"
								+ disk_array_index[d] + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			aAddedDisks.add(disk);
		}
		try {
			ld.AddDisks(aAddedDisks);
			// The added disks are refreshed before the LD, so the LD data is reloaded after its
			// new members.
			for (int j = 0; j < aAddedDisks.size(); j++) {
				Disk d = (Disk) aAddedDisks.get(j);
				cmd.m_device.refreshEIObjectData(d);
			}
			cmd.m_device.refreshEIObjectData(ld);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
					null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				"Add " + disk_array_index.length
						+ " disk(s) to logical drive " + ldIndex, null,
				null);
		cmd.println(stdOP.getOutput());

		// On success this returns whatever code setValues stored, which here is RESULT_SUCCESSFUL.
		return stdOP.getRetCode();
	}
	
	/* scanType 0x91 aborts a running media scan instead of starting one */
	private int LdMediaScan(RaidCmd cmd, int ldIndex, int scanType,
			int rateType) {
		/* To init the all LDs */
		try {
			// All LDs are reinitialised before the list is read, so the index is checked against
			// fresh data. Failures are ignored.
			cmd.m_device.initAllLogicalDrives();
		} catch (Exception e1) {
		}

		ArrayList aLDs = cmd.m_device.dataManager.getEIObjects(12);
		
		if (aLDs.size() <= ldIndex) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST, cmd
							.getProperty("command_show_ld_not_found") + ": '"
							+ ldIndex + "'", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		LogicalDrive ld = (LogicalDrive) aLDs.get(ldIndex);
		int ldstatus = ld.getStatus();
		long ldstate = ld.getState();
		String status = "";
		// The checks are ordered and the first match wins. Several of them use status 0x03 and the
		// low state bit, and they are skipped when aborting (0x91) so an abort can still reach a
		// drive that has a bad status.
		if (ldstatus == 0x01) {
			status = cmd.getProperty("command_set_cannot_scan_rebuilding");
		} else if (scanType != 0x91 && ldstatus == 0x03
				&& (ldstate & 0x01) == 1) {
			status = cmd.getProperty("command_set_cannot_scan_rebuilding");
		} else if (ldstatus == 0x0 && (ldstate & 0x01) == 1) {
			status = cmd.getProperty("command_set_cannot_scan_parity");
		} else if (ld.isAddingDrive()) {
			status = cmd.getProperty("command_set_cannot_scan_adding");
		} else if (ld.isMigrateDrive()) {
			status = cmd.getProperty("command_set_cannot_scan_migrating");
		} else if (ld.isInitOnline()) {
			status = cmd.getProperty("command_set_cannot_scan_online_init");
		} else if (ld.isExpand()) {
			status = cmd.getProperty("command_set_cannot_scan_expanding");
		} else if (scanType != 0x91 && (ldstatus >= 0x03 && ldstatus <= 0x07)) {
			status = "LD status: Bad";
		}

		if (!status.equals("")) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS, status, null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}

		ArrayList aDisks = ld.getDiskList();
		for (int i = 0; i < aDisks.size(); i++) {
			Disk disk = (Disk) aDisks.get(i);
			disk.getSparePoolId();
			try {
				cmd.m_device.refreshEIObjectData(disk);
			} catch (Exception e) {
			}

			// The low drive-state bit on any member disk blocks starting a new scan.
			if (scanType != 0x91 && (disk.getDriveState() & 0x01) == 1) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_cannot_scan_scanning")
								+ ": '" + ldIndex + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			// An abort is refused when the LD reports no media scan. This check sits inside the
			// loop, so an LD with no disks skips it.
			if (scanType == 0x91 && ld.isMediaScan() != true) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_cannot_abort_scan_scanning")
								+ ": '" + ldIndex + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
		}

		// Scan or abort is sent disk by disk. An AgentException stops partway, leaving earlier
		// disks already changed. An EIException is ignored and the loop moves on to the next disk.
		for (int i = 0; i < aDisks.size(); i++) {
			try {
				Disk disk = (Disk) aDisks.get(i);
				if (scanType == 0x91)
					cmd.m_device.setDiskMediaScanAbort(disk);
				else {
					cmd.m_device.setDiskMediaScan(disk, scanType, rateType);
				}
				disk.refreshData();
			} catch (AgentException ae) {
				if (scanType == 0x91) {
					stdOP
							.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_FAILED, "", null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				} else {
					stdOP
							.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_FAILED, "", null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			} catch (EIException e) {
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		cmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}
	/**
	 * Control logical drive REGEN Parity
	 * 
	 * @param cmd
	 * @param ldIndex
	 * @param type
	 * @return
	 */
	private int LdRegenParity(RaidCmd cmd, int ldIndex, int type) {
		ArrayList aLDs = cmd.m_device.dataManager.getEIObjects(12);
		if (aLDs.size() <= ldIndex) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST, cmd
							.getProperty("command_show_ld_not_found") + ": '"
							+ ldIndex + "'", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		LogicalDrive ld = (LogicalDrive) aLDs.get(ldIndex);
		int ldstatus = ld.getStatus();
		long ldstate = ld.getState();

		// When parity is not allowed, only RAID level values below 3 are rejected here; other
		// levels go on to the status checks.
		if (!ld.canDoOp("parity")) {
			if (ld.getRaidLevel() < 3) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET, cmd
								.getProperty("command_set_cannot_parity_r1"),
						null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
		}

		try {
			// A type of -1 means abort a running parity regeneration; any other value starts one
			// with that type.
			if (type != -1) {
				if (ldstatus == 0x01) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_TARGET,
									cmd
											.getProperty("command_set_cannot_parity_rebuilding"),
									null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_TARGET;
				}

				// Status 0x03 with the low state bit set is treated the same as rebuilding.
				if (ldstatus == 0x03 && (ldstate & 0x01) == 1) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_TARGET,
									cmd
											.getProperty("command_set_cannot_parity_rebuilding"),
									null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_TARGET;
				}

				cmd.m_device.setLogicalDriveRegenerateParity(ld, type);
				ld.refreshData();
			} else {
				if (!ld.isParity()) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS, cmd
									.getProperty("command_set_ld_parity_cannot_abort")
									+ ": '" + ldIndex + "'", null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}

				// An abort fails when the status is 0 and the low state bit is clear.
				if (ldstatus == 0 && (ldstate & 0x01) != 1) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_FAILED, "", null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}

				cmd.m_device.setLogicalDriveRegenerateParityAbort(ld);
				ld.refreshData();
			}
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
					null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		return stdOP.RESULT_SUCCESSFUL;
	}
	}
