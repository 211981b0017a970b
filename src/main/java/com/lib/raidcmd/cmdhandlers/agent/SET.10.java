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

/**
 * Handles the "set" command; only the task-abort form (argument 2 equal to "-a", case ignored) is
 * accepted. Every path prints one result through stdOP and returns the same result code it
 * printed.
 */
public class SET implements ICommand {

	StdOutput stdOP;

	/**
	 * Needs exactly three arguments: fewer reports a missing parameter, more reports an invalid
	 * one, before the option is looked at.
	 */
	private int SetControllerTask(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length <= 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);

			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if (arrayParms.length > 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		final String option = arrayParms[2];
		if (option.equalsIgnoreCase("-a"))
			return SetControllerTaskAbort(raidcmd, arrayParms);

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
				new StringBuilder(" '").append(arrayParms[2]).append("'")
						.toString(), null, null);

		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_INVALID_PARAM;
	}

	private int SetControllerTaskAbortRebuild(RaidCmd raidcmd, int ldid) {
		final Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);

		final int nStatus = ld.getStatus();
		final long state = ld.getState();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// && binds tighter than ||, so this reads as: status 1, or status 3 with state bit 0 set,
		// or status 0 on 347 firmware with state bits 4-5 equal to 1. For example, state 0x10 with
		// status 0 and support347FW passes.
		if ((nStatus == 1)
				|| (nStatus == 3)
				&& ((state & 1L) == 1L)
				|| (nStatus == 0)
				&& device.support347FW
				&& ((state >> 4 & 3) == 1)) {
			// Exceptions from the abort call are swallowed, so success is printed and returned
			// whether or not the controller accepted it.
			try {
				ld.setLogicalDriveRebuildAbort();
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_rebuild_ld"), null,
					null);
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_rebuild_not_in_progress"),
					null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortParity(RaidCmd raidcmd, int ldid) {
		final Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);

		final int nStatus = ld.getStatus();
		final long state = ld.getState();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Abort is attempted only when status is 0 and state bit 0 is set; anything else reports
		// the check as not in progress.
		if ((nStatus == 0)
				&& ((state & 1L) == 1L)) {
			try {
				ld.abortRegenerateParity();
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_parity_checking"),
					null, null);
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_check_parity_not_in_progress"), null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortOffExpand(RaidCmd raidcmd, int ldid) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);

		final int nStatus = ld.getStatus();
		final long state = ld.getState();
		// Either status 0 on 347 firmware with state bits 2-3 equal to 1 (e.g. state 0x04), or
		// state bit 1 set regardless of status or firmware.
		if (((nStatus == 0)
				&& device.support347FW && (((state >> 2) & 3) == 1))
				|| ((state & 2L) == 2L)) {
			try {
				ld.setLogicalDriveExpandAbort();
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_offLine_expand"),
					null, null);
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_expand_not_in_progress"),
					null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}
		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortClone(RaidCmd raidcmd, int logChNo,
			int scsiId) {
		final Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);

		final int nStatus = disk.getDriveStatus();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Only drive status 17 counts as a clone in progress; clone and copy use the same abort
		// call and differ only in the status they require.
		if (nStatus == 17) {
			try {
				disk.setCopyAndReplaceAbort(logChNo, scsiId,
						disk.getScsiLun());
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_clone"), null, null);
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_clone_not_in_progress"),
					null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortCopy(RaidCmd raidcmd, int logChNo,
			int scsiId) {
		final Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);

		final int nStatus = disk.getDriveStatus();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Only drive status 19 counts as a copy-and-replace in progress.
		if (nStatus == 19) {
			try {
				disk.setCopyAndReplaceAbort(logChNo, scsiId,
						disk.getScsiLun());
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_copy"), null, null);
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_copy_replace_not_in_progress"),
					null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortReadWriteFormat(RaidCmd raidcmd,
			int logChNo, int scsiId) {
		final Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);

		final int nStatus = disk.getDriveStatus();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Abort is sent as a low-level format request with the arguments 9 and 0x10, and only when
		// drive status is 25.
		if (nStatus == 25) {
			try {
				device.lowLevelFormatDrive(logChNo, scsiId,
						disk.getScsiLun(), 9, 0x10);
			} catch (AgentException | EIException e) {
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_rw_test"),
					null, null);
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_rw_format_not_in_progress"),
					null, null);
			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortMediaScan(RaidCmd raidcmd, int logChNo,
			int scsiId) {
		final Device device = raidcmd.m_device;
		final Disk disk = device.getDiskObject(logChNo, scsiId);
		final int state = disk.getDriveState();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Unlike the other disk tasks, this tests bit 0 of the drive state, not the drive status.
		if ((state & 1) == 1) {
			try {
				disk.setMediaScanAbort();
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_media_scan"),
					null, null);
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_media_scan_not_in_progress"), null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	/**
	 * Argument 1 is the task id and argument 2 the "-a" option; the caller has already ensured
	 * there are exactly three arguments.
	 */
	private int SetControllerTaskAbort(RaidCmd raidcmd, String[] arrayParms) {
		// Task id in hex: two digits of task code, then either the logical
		// drive id or two digits of channel and two digits of SCSI id.
		final String taskId = arrayParms[1];
		int retCode = stdOP.RESULT_SUCCESSFUL;
		int taskCode = -1;
		try {
			// Any failure here, including an id shorter than two characters, is reported as no
			// such task rather than as a bad parameter.
			taskCode = Integer.parseInt(taskId.substring(0, 2), 16);
		} catch (Exception ex) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					new StringBuilder(String.valueOf(raidcmd
					.getProperty("command_set_abort_no_such_task")))
					.append(" '").append(taskId).append("'").toString(),
					null, null);

			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		// Codes from TASK_OFF_INIT to TASK_ADD_MIGRATE_PAUSE address a logical drive; the rest of
		// the id after the two code digits is its hex number, e.g. "0A1F" gives code 0x0A and
		// drive 0x1F.
		if ((taskCode >= RaidToolLib.TASK_OFF_INIT)
				&& (taskCode <= RaidToolLib.TASK_ADD_MIGRATE_PAUSE)) {
			// Not guarded: a non-hex or empty remainder throws NumberFormatException out of this
			// method.
			final int ldid = Integer.parseInt(taskId.substring(2), 16);
			// The drive is checked for existence before the branches on task code, so the per-task
			// helpers can assume a non-null drive.
			if (raidcmd.m_device.getLogicalDriveObject(ldid) == null) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						new StringBuilder(String.valueOf(raidcmd
								.getProperty("command_set_abort_no_such_task")))
								.append(" '").append(taskId).append("'")
								.toString(), null, null);

				retCode = stdOP.RESULT_NOT_EXIST;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if ((taskCode == RaidToolLib.TASK_OFF_INIT)
					|| (taskCode == RaidToolLib.TASK_ON_INIT)) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_abort_init_on_ld"),
						null, null);

				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_REBUILD) {
				return SetControllerTaskAbortRebuild(raidcmd, ldid);
			} else if (taskCode == RaidToolLib.TASK_PARITY) {
				return SetControllerTaskAbortParity(raidcmd, ldid);
			} else if (taskCode == RaidToolLib.TASK_OFF_EXPAND) {
				return SetControllerTaskAbortOffExpand(raidcmd, ldid);
			} else if (taskCode == RaidToolLib.TASK_ON_EXPAND) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_can_not_abort_on_ld"),
						null, null);
				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_ADDDRIVE) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_abort_add_on_ld"),
						null, null);
				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_MIGRATE) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_abort_add_on_ld"),
						null, null);
				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_ADD_MIGRATE_PAUSE) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_abort_migrate_on_ld"),
						null, null);

				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			}
		} else if ((taskCode >= RaidToolLib.TASK_CLONE)
				&& (taskCode <= RaidToolLib.TASK_READ_WRITE_FORMAT)) {
			// An id shorter than six characters throws StringIndexOutOfBoundsException here, and
			// non-hex digits throw NumberFormatException; neither is caught.
			int chno = Integer.parseInt(taskId.substring(2, 4), 16);
			int id = Integer.parseInt(taskId.substring(4, 6), 16);
			if (raidcmd.m_device.getDiskObject(chno, id) == null) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						new StringBuilder(String.valueOf(raidcmd
								.getProperty("command_set_abort_no_such_task")))
								.append(" '")
								.append(taskId)
								.append("'")
								.toString(), null, null);

				retCode = stdOP.RESULT_NOT_EXIST;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_CLONE) {
				return SetControllerTaskAbortClone(raidcmd, chno, id);
			} else if (taskCode == RaidToolLib.TASK_COPY) {
				return SetControllerTaskAbortCopy(raidcmd, chno, id);
			} else if (taskCode == RaidToolLib.TASK_READ_WRITE_FORMAT) {
				return SetControllerTaskAbortReadWriteFormat(raidcmd, chno, id);
			} else if (taskCode == RaidToolLib.TASK_MEDIA_SCAN) {
				return SetControllerTaskAbortMediaScan(raidcmd, chno, id);
			}
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM,
					new StringBuilder(" '").append(arrayParms[1]).append("'")
							.toString(), null, null);

			retCode = stdOP.RESULT_INVALID_PARAM;
			raidcmd.println(stdOP.getOutput());
			return retCode;
		}

		// Reached only when a code inside one of the two ranges matches no branch; it returns
		// success without printing anything.
		return retCode;
	}

}
