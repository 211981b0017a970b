package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

public class SET implements ICommand {

	StdOutput stdOP;

	// Parses the drive-side parameters (spin, power, smart, autospare, delay, tag, io,
	// check, poll, swap, autodown, cache) and applies them to the device's page data.
	private int SetControllerDriveSideParameter(RaidCmd raidcmd, String[] arrayParams) {

		Device device = raidcmd.m_device;
		boolean hasError = false;
		ValidValueList v, v1 = null;
		String parameter = null;
		int number = -1;
		int[] iv = null;

		int result = stdOP.RESULT_SUCCESSFUL;

		// At least one option is required after the first two arguments.
		if (arrayParams.length < 3) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd
							.getProperty("general_output_use_help"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else {
			int flag = 0;
			int value = 0;
			boolean takeEffect = false;
			SetPageData spd_SB = new SetPageData();
			spd_SB.clearPageData();
			// All blocks below go into page 6 subpage 2. Entries 2 through 8 are the numbered
			// settings, and entry 1 is the combined flag/value word.
			spd_SB.setPageNumber(6, 02);

			boolean hasSata = false;
			boolean hasScsi = false;
			boolean hasFibre = false;
			boolean hasIscsi = false;
			boolean hasSAS = false;

			Channel[] chs = device.getDriveChannel();
			for (int i = 0; i < chs.length; i++) {
				Channel dch = chs[i];
				// Only the low 6 bits carry the channel type, so the upper bits are masked off
				// before comparing.
				int chType = dch.getChannelType() & 0x3F;
				if (chType == Channel.FIBER) {
					hasFibre = true;
				} else if (chType == Channel.SCSI) {
					hasScsi = true;
				} else if (chType == Channel.SATA) {
					hasSata = true;
				} else if (chType == Channel.SAS) {
					hasSAS = true;
					// The loop stops at the first SAS channel. Flags for channels that come later
					// in the array stay unset, which affects the spin, smart, tag, autodown and
					// cache checks below.
					break;
				}
			}
			// Parsing starts at index 2, after the command words. Each option either adds a data
			// block or sets bits in flag and value, and the first bad option returns without
			// writing anything to the device.
			for (int i = 2; i < arrayParams.length; i++) {
				parameter = null;

				if (arrayParams[i].startsWith("spin=")) { // "spin="
					// Spin is rejected when any SATA drive channel is present or the firmware
					// fails the 3.31A check.
					if (hasSata || !RaidToolLib.CheckFwVersion("3.31A", device)) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_SUPPORT,
								raidcmd
										.getProperty("command_set_motor_spin_up_not_support"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
					// flag marks which bits of the combined entry-1 value are being set, and value
					// holds their new states. An option set to "disable" still sets its flag bit
					// so the device receives a zero for it.
					flag |= 0x01;
					parameter = arrayParams[i].substring(5);
					// startsWith is used, so any text that begins with "enable" or "disable" is
					// accepted.
					if (parameter.startsWith("enable")) {
						value |= 0x01;
					} else if (parameter.startsWith("disable")) {
						value |= 0x00;
					} else {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'"
												+ parameter
												+ "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} else if (arrayParams[i].startsWith("power=")) {
					flag |= 0x02;
					parameter = arrayParams[i].substring(6);
					if (parameter.startsWith("enable")) {
						value |= 0x02;
					} else if (parameter.startsWith("disable")) {
						value |= 0x00;
					} else {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'"
												+ parameter
												+ "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}

				} else if (arrayParams[i].startsWith("smart=")) {
						// Smart is supported if the firmware passes the 3.42F check or a SCSI or
						// Fibre channel exists. Tag uses the same rule.
						if (!RaidToolLib.CheckFwVersion("3.42F", device)
								&& !hasScsi && !hasFibre) {
							stdOP
									.setValues(
											"",
											stdOP.TYPE_LIST,
											stdOP.RESULT_NOT_SUPPORT,
											raidcmd
													.getProperty("command_set_smart_not_support"),
											null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_SUPPORT;
						}

						// The smart modes share one multi-bit field under this mask, so they are
						// mutually exclusive. Giving smart= twice ORs the two mode values
						// together.
						flag |= 0xB0000;
						parameter = arrayParams[i].substring(6);
						if (parameter.startsWith("disable")) {
							value |= 0x00000L;
						} else if (parameter.startsWith("detect-only")) {
							value |= 0x10000;
						} else if (parameter
								.startsWith("detect-perpetual-clone")) {
							value |= 0x20000L; 
						} else if (parameter
								.startsWith("detect-clone-replace")) {
							value |= 0x30000L; 
						} else {
							stdOP
									.setValues(
											"",
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_PARAM,
											"'"
													+ parameter
													+ "'",
											null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
				} else if (arrayParams[i].startsWith("autospare=")) { 
									flag |= 0x1 << 18;
									parameter = arrayParams[i].substring(10);
									if (parameter.startsWith("enable")) {
										value |= 0x1 << 18;
									} else if (parameter.startsWith("disable")) {
										value |= 0x00;
									} else {
										stdOP
												.setValues(
														"",
														stdOP.TYPE_LIST,
														stdOP.RESULT_INVALID_PARAM,
														"'" + parameter + "'",
														null, null);
										raidcmd.println(stdOP.getOutput());
										return stdOP.RESULT_INVALID_PARAM;
									}
				} else if (arrayParams[i].startsWith("delay=")) { // "delay="
					parameter = arrayParams[i].substring(6);
					number = -1;
					try {
						number = Integer.parseInt(parameter);
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					// Delay must be a multiple of 5 because the page stores it in units of 5. For
					// example, delay=15 is sent as 3. Negative multiples of 5 also pass this
					// check.
					if (number % 5 != 0) {
									stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
											"'" + number + "'", null, null);
									
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000002, 0, number / 5);

				} else if (arrayParams[i].startsWith("tag=")) { // "tag=" (max tag count)
					// The tag, io, autodown and cache settings set takeEffect. After a successful
					// write this prints the after-reset notice in place of the plain success line.
					takeEffect = true;
					if (!RaidToolLib.CheckFwVersion("3.42F", device)
							&& !hasScsi && !hasFibre) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_SUPPORT,
										raidcmd
												.getProperty("command_set_max_tag_count_not_support"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
					parameter = arrayParams[i].substring(4);
					number = -1;
					try {
						number = Integer.parseInt(parameter);
						boolean bIsFound = false;
						// Power-of-two tag counts 1..128 map to indices 1..8
						for (int j = 1, k = 1; k <= 128; j++, k <<= 1) {
							if (number == k) {
								number = j;
								bIsFound = true;
								break;
							}
						}
						if (!bIsFound && number != 0) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
											"'" + parameter + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}

					spd_SB.addDataBlock(0x00000003, 0, number);
				} else if (arrayParams[i].startsWith("io=")) { // "io="
					takeEffect = true;
					parameter = arrayParams[i].substring(3);
					number = -1;
					try {
						// The float is scaled by 100 and truncated, then matched against the
						// device's value list for entry 4; a match becomes its 1-based index. For
						// example, "0.5" gives 50, and if 50 is the third list entry the index
						// sent is 3. A value with no match keeps its scaled form and only passes
						// if it falls in 0..10.
						number = (int)(Float.parseFloat(parameter) * 100);
						iv = device.getPageDataValueList(6,
								0x02, 4).getValueList();
						for (int j = 0; j < iv.length; j++) {
							if (number == iv[j]) {
								number = j + 1;
								break;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
						raidcmd.println(stdOP.getOutput());
						return result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION ,"", null, null);
						raidcmd.println(stdOP.getOutput());
						return result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					
					if (number < 0 || number > 10) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000004, 0,
							number);
				} else if (arrayParams[i].startsWith("check=")) {
					parameter = arrayParams[i].substring(6);
					number = -1;

					try {
						number = (int)(Float.parseFloat(parameter) * 100);
						iv = device.getPageDataValueList(6,
								0x02, 5).getValueList();
						for (int j = 0; j < iv.length; j++) {
							if (number == iv[j]) {
								number = j + 1;
								break;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
						hasError = true;
						result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						hasError = true;
						result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					if (number < 0 || number > 6) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000005, 0,
							number);
				} else if (arrayParams[i].startsWith("poll=")) { 
					parameter = arrayParams[i].substring(5);
					number = -1;
					try {	
						v = device.getPageDataValueList(6, 0x02, 6);
						// With support347FW set, an empty value list for entry 6 means the device
						// has no polling-period choices, so the command stops before parsing.
						if (raidcmd.m_device.support347FW && v.getNumberOfValue() == 0) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,
								raidcmd.getProperty("command_set_safte_polling_period_not_support"), null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
						}
						// Unlike the other numeric settings, a value with no decimal point goes
						// through Integer.valueOf, so "3" scales to 300 with no float rounding.
						// The list is fetched a second time here to get the values to match
						// against.
						if (parameter.indexOf(".") == -1) {
								number = Integer.valueOf(parameter).intValue() * 100;
						} else {
								number = (int)(Float.parseFloat(parameter) * 100);
						}
						iv = device.getPageDataValueList(6, 0x02, 6).getValueList();
						for (int j = 0; j < iv.length; j++) {
								if (number == iv[j]) {
										number = j + 1;
										break;
								}
						}
					} catch (NumberFormatException nfe) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
											"'" + parameter + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
							hasError = true;
							result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
							hasError = true;
							result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					if (number < 0 || number > 11) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
											"'" + parameter + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000006, 0, number);
				} else if (arrayParams[i].startsWith("swap=")) { // "swap="
					parameter = arrayParams[i].substring(5);
					number = -1;
					try {
						number = (int)(Float.parseFloat(parameter) * 100);
						iv = device.getPageDataValueList(6,
								0x02, 7).getValueList();
						for (int j = 0; j < iv.length; j++) {
							if (number == iv[j]) {
								number = j + 1;
								break;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
						hasError = true;
						result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						hasError = true;
						result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					if (number < 0 || number > 5) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"Swapped check period '" + parameter + "'",
								null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000007, 0, number);
				} else if (arrayParams[i].startsWith("autodown=")) {
					takeEffect = true;
					// On firmware with support348FW, support is decided by whether the device
					// reports any autodown values, and a failed query is ignored. Otherwise the
					// decision is based on channel type and the 3.47A check.
					if (device.support348FW) {
						try {
							v1 = device.getPageDataValueList(6,0x02,8);
							if (v1.getNumberOfValue() == 0) {
								stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,raidcmd.
										getProperty("command_set_drv_spindown_idle_delay_not_support"),null,null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_NOT_SUPPORT;
							}
						} catch (Exception e) {

						}	
					} else {
						if ((!hasSAS && !hasSata) || !RaidToolLib.CheckFwVersion("3.47A", device)) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,raidcmd.
									getProperty("command_set_drv_spindown_idle_delay_not_support"),null,null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_SUPPORT;
						}
					}
					parameter = arrayParams[i].substring(9);
					number = -1;
					try {
						// Autodown uses a scale of 4 rather than 100, so "1.5" gives 6 before the
						// lookup in the list for entry 8. An unmatched scaled value must still
						// land in 0..3 to be accepted.
						number = (int)(Float.parseFloat(parameter) * 4);
						iv = device.getPageDataValueList(6,
								0x02, 8).getValueList();
						for (int j = 0; j < iv.length; j++) {
							if (number == iv[j]) {
								number = j + 1;
								break;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
						hasError = true;
						result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						hasError = true;
						result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					if (number < 0 || number > 3) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								" '" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000008, 0, number);
				} else if (arrayParams[i].startsWith("cache=")) { // "cache="
					takeEffect = true;
					// Cache needs support348FW, or support347FW together with a SATA drive
					// channel.
					if (!device.support348FW && !(hasSata && device.support347FW)) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_SUPPORT,
										raidcmd
												.getProperty("command_set_drv_cache_delay_write_not_support"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}

					flag |= 0x04;
					parameter = arrayParams[i].substring(6);
					if (parameter.startsWith("enable")) {
						value |= 0x00;
					} else if (parameter.startsWith("disable")) {
						// This bit is inverted compared with spin and power: it is set to disable
						// and left clear to enable.
						value |= 0x04; // 0100 -> disable
					} else {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'"
												+ parameter
												+ "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} else {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							"'" + arrayParams[i] + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}

			// Entry 1 is added only after the loop so that all bit options are merged into one
			// block.
			if (flag > 0) {
				spd_SB.addDataBlock(0x00000001, flag, value);
			}

			try {
				// When no option produced a block, nothing is sent to the device, and only a
				// success line is printed.
				if (spd_SB.getDataBlock().length > 0) {
					device.setPageData(spd_SB);
					
					if (takeEffect) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_SUCCESSFUL,
										raidcmd
												.getProperty("command_downlaod_take_effect_after_reset"),
										null, null);
						raidcmd.println(stdOP.getOutput());
					}
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
				}

			} catch (EIException eiEx) {
				hasError = true;
				result = stdOP.RESULT_FIRMWARE_EXCEPTION;
			} catch (AgentException agEx) {
				hasError = true;
				result = stdOP.RESULT_FAILED;
			}

			// A failure caught during a value-list lookup or the page write ends in a failed line
			// here. result still carries the specific code, either RESULT_FAILED or
			// RESULT_FIRMWARE_EXCEPTION.
			if (hasError) {

				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
			} else if (takeEffect == false) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}

			return result;
		}
	}

}
