package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Handles the "set" command for a single logical drive or logical volume. Each handler prints
 * exactly one result through stdOP and returns the same result code.
 */
public class SET implements ICommand {

	StdOutput stdOP;

	@SuppressWarnings("unchecked")
	private int SetLogicalDriveParms(RaidCmd raidcmd, String[] arrayParms) {
		boolean failed = false;
		String status = null;
		int ldIdx = -1;
		int primary = -1;
		String name = null;
		int writePolicy = -1;
		String parm = new String();

		// With fewer than three tokens (the command word plus one argument), nothing is changed. A
		// valid index yields "use help", an out-of-range index yields not-exist, and a missing or
		// non-numeric index falls into the catch.
		if (arrayParms.length < 3) {
			try {
				ldIdx = Integer.parseInt(arrayParms[1]);
				raidcmd.m_device.initAllLogicalDrives();
				ArrayList aLDs = raidcmd.m_device.dataManager
						.getEIObjects(12);
				if (aLDs.size() <= ldIdx) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_create_ld_not_found")
									+ " '" + ldIdx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			} catch (Exception ex) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}

		}

		// Index 0 holds the command word, so options start at 1. Tokens may come in any order, and
		// if several bare indexes are given, the last one wins.
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("assign=")) {
				parm = arrayParms[i].substring(7);
				// ctlrA maps to 0. ctlrB maps to 3 on support347FW firmware and to 1 otherwise.
				// Any other value is rejected before the controller configuration is read.
				if (parm.equalsIgnoreCase("ctlrA"))
					primary = 0;
				else if (parm.equalsIgnoreCase("ctlrB"))
					primary = raidcmd.m_device.support347FW ? 3 : 1;
				else {
					RaidToolLib.invalidParamter(raidcmd, parm);
					return stdOP.RESULT_INVALID_PARAM;
				}

				// assignment is rejected in these controller configurations
				if (((raidcmd.m_device.getPage51().getRControllerConfig() & 7) == 0)
						|| ((raidcmd.m_device.getPage51()
								.getRControllerConfig() & 7) == 7)) {

					// Under configuration 0 or 7, every assign value ends in an error, including
					// ctlrA (primary 0), which reaches the final else branch.
					if (!raidcmd.m_device.support347FW && (primary == 1)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_SUPPORT,
								"Not to use the option of 'assign'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}

					else if (raidcmd.m_device.support347FW && (primary == 3)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_FAILED,
								raidcmd.getProperty("command_create_can_not_assign_secondary"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_FAILED;
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM, " '" + parm + "'",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}

				}

			} else if (arrayParms[i].startsWith("name=")) {
				name = arrayParms[i].substring(5);
				// One pair of surrounding double or single quotes is removed and the rest is
				// trimmed. For example, name='DB 1 ' becomes "DB 1".
				if ((name.startsWith("\"") && name.endsWith("\""))
						|| (name.startsWith("'") && name.endsWith("'")))
					name = name.substring(1, name.length() - 1).trim();
		

			} else if (arrayParms[i].startsWith("write=")) {
				parm = arrayParms[i].substring(6);
				// Matching is case-sensitive and by prefix, so "write-back2" still selects 3. The
				// mapping is default=0, write-through=2, write-back=3.
				if (parm.startsWith("default"))
					writePolicy = 0;
				else if (parm.startsWith("write-back"))
					writePolicy = 3;
				else if (parm.startsWith("write-through"))
					writePolicy = 2;
				else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, " '" + parm + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				// A token that is not a known option is taken as the target index. A
				// comma-separated list is refused because only one drive can be set per call.
				String[] ids = arrayParms[i].split(",");
				if (ids.length > 1) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							raidcmd.getProperty("command_set_ld_reassign_one_ld"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
				try {
					ldIdx = Integer.parseInt(arrayParms[i]);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[i]
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
		}

		if (ldIdx != -1) {
			try {
				// A failed refresh is ignored, and the lookup below runs on whatever list is
				// already held.
				raidcmd.m_device.initAllLogicalDrives();
			} catch (Exception ex) {

			}
			ArrayList aLDs = raidcmd.m_device.dataManager
					.getEIObjects(12);

			// Indexes are zero-based positions in this list. For example, with 3 drives, index 3
			// or higher is reported as not existing.
			if (aLDs.size() <= ldIdx) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_remove_ld_specified_not_find")
								+ " '" + ldIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			LogicalDrive ld = (LogicalDrive) aLDs.get(ldIdx);
			// The rename is skipped when the name already matches, so re-sending the same name
			// never touches the drive.
			if ((name != null) && (!name.equals(ld.getLogicalDriveName()))) {
				
				if (name.equals("\"\"")) {
					name = "";
				}
				if (name.startsWith("\"") && name.endsWith("\""))
					name = name.substring(1, name.length() - 1).trim();
                // The limit applies after the quotes are removed, so a quoted 32-character name is
                // accepted.
                if (name.length() > 32) {
                	stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							raidcmd.getProperty("The length of name is exceeded") + " '"+name+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

	
			
				// A failure here is only recorded. The remaining steps still run, and the error is
				// reported at the end.
				try {
					ld.setLogicalDriveName(name);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical drive name failed";
				}
			}

			// This check runs after the rename, so a drive that is initializing off-line may
			// already have its new name when this error is returned.
			if (ld.isInitOffline()) {
				status = "LD is off-line initializing";

				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, status, null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			if (writePolicy != ld.getWritePolicy()) {
				try {
					ld.setWritePolicy(writePolicy);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical drive write policy failed";
				}
			}

			// The assignment is sent only when moving between controller 0 and a nonzero
			// controller. A change between two nonzero values (1 and 3) is not sent.
			if (((primary != -1) && ((ld.getAssignController() == 0 && primary != 0) || (ld
					.getAssignController() != 0 && primary == 0)))) {
				try {
					ld.setAssignController(primary);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical drive assignment failed";
				}
			}

			// When several steps fail, status holds the message from the last one that failed.
			if (failed) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
						status.equals("") && status == null ? "" : status,
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}

		// Reached when options were parsed but no index token was seen.
		stdOP.setValues("",
				stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
				raidcmd.getProperty("command_remove_ld_specified_not_find"),
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_NOT_EXIST;
	}

	@SuppressWarnings("unchecked")
	private int SetLogicalVolumeParms(RaidCmd raidcmd, String[] arrayParms) {
		boolean failed = false;
		String status = null;
		int lvIdx = -1;
		// Unlike the drive handler, primary starts at 0 here, so the assignment check below treats
		// an absent assign option as a request for ctlrA.
		int primary = 0;
		int writePolicy = -1;

		// Same single-argument handling as for drives: nothing is changed, and the result is
		// either not-exist or "use help".
		if (arrayParms.length < 3) {
			try {
				lvIdx = Integer.parseInt(arrayParms[1]);
				raidcmd.m_device.initAllLogicalDrives();
				ArrayList aLVs = raidcmd.m_device.dataManager
						.getEIObjects(13);
				if (aLVs.size() <= lvIdx) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_create_lv_not_found")
									+ " '" + lvIdx + "'", null, null);

					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}

				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			} catch (Exception ex) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}

		}
		String parm = null;
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("assign=")) {
				parm = arrayParms[i].substring(7);
				// These two tests are independent. A value other than ctlrA or ctlrB leaves
				// primary unchanged, and no error is raised at this point.
				if (parm.equalsIgnoreCase("ctlrA"))
					primary = 0;
				if (parm.equalsIgnoreCase("ctlrB"))
					primary = raidcmd.m_device.support347FW ? 3 : 1;

				// assignment is rejected in these controller configurations
				if (((raidcmd.m_device.getPage51().getRControllerConfig() & 7) == 0)
						|| ((raidcmd.m_device.getPage51()
								.getRControllerConfig() & 7) == 7)) {


					if (!raidcmd.m_device.support347FW && (primary == 1)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_SUPPORT,
								"Not to use the option of 'assign'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}

					else if (raidcmd.m_device.support347FW && (primary == 3)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_FAILED,
								raidcmd.getProperty("command_create_can_not_assign_secondary"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_FAILED;
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM, " '" + parm + "'",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}

				}

			} else if (arrayParms[i].startsWith("write=")) {
				parm = arrayParms[i].substring(6);
				// Unlike the drive handler, the volume values must match exactly, ignoring case.
				if (parm.equalsIgnoreCase("default"))
					writePolicy = 0;
				else if (parm.equalsIgnoreCase("write-back"))
					writePolicy = 3;
				else if (parm.equalsIgnoreCase("write-through"))
					writePolicy = 2;
				else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, " '" + parm + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				// Only one volume can be set per call. A comma-separated list is refused.
				String[] ids = arrayParms[i].split(",");
				if (ids.length > 1) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							raidcmd.getProperty("command_set_ld_reassign_one_lv"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
				try {
					lvIdx = Integer.parseInt(arrayParms[i]);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[i]
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
		}
		if (lvIdx != -1) {

			try {
				// A failed volume refresh is ignored, and the index is checked against the list
				// already held.
				raidcmd.m_device.initAllLogicalVolumes();
			} catch (Exception ex) {

			}
			ArrayList aLVs = raidcmd.m_device.dataManager
					.getEIObjects(13);

			if (aLVs.size() <= lvIdx) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_lv_not_found") + ": "
								+ "'" + lvIdx + "'", null, null);

				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			LogicalVolume lv = (LogicalVolume) aLVs.get(lvIdx);

			// The off-line check comes before any change, so a volume in this state is left
			// untouched.
			if (lv.isInitOffline()) {
				status = "LV is off-line initializing";

				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, status, null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			if (writePolicy != lv.getWritePolicy()) {
				try {
					lv.setWritePolicy(writePolicy);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical volume write policy failed";
				}
			}

			// As with drives, the assignment is sent only when moving between controller 0 and a
			// nonzero controller.
			if (((primary != -1) && ((lv.getAssignController() == 0 && primary != 0) || (lv
					.getAssignController() != 0 && primary == 0)))) {

				try {
					lv.setAssignController(primary);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical volume assignment failed";

				}
			}

			// Both steps are attempted. If both fail, the assignment message is the one reported.
			if (failed) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
						status.equals("") && status == null ? "" : status,
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
				raidcmd.getProperty("command_show_lv_not_found"), null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_NOT_EXIST;
	}

}
