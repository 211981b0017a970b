/*
 * Implements the UPDATE console command, which sends controller firmware to the connected device,
 * with or without a boot record. execute splits the parameter string into tokens, checks that a
 * device is connected and force-locks it with the session password. It then dispatches on the
 * first token ("fw", "fwbr" or "diskfw") and checks options and files before calling
 * DownloadFirmwareBootRecord. That helper streams the files to the device in 1 KB records, reads
 * the status returned for the last record and prints the outcome, optionally running a reset or
 * starting a rolling upgrade. All messages go through the StdOutput held in stdOP, which only
 * execute assigns, so the private helpers need execute to have run first.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UPDATE implements ICommand {

	/**
	 * Taken from the RaidCmd on each execute call and shared with the download helpers for their
	 * messages, so it is null until execute has run.
	 */
	StdOutput stdOP;
	/**
	 * Set by execute and used by DownloadFirmwareBootRecord for progress output and for the
	 * rolling-upgrade prompt and thread.
	 */
	RaidCmd m_raidcmd = null;
	
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_update");
	}
	
	public String getManualStringFWBR(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_UPDATE_FWBR");
		return text;
	}
	
	public String getFullHelpStringFWBR(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_UPDATE_FWBR");
		return text;
	}
	
	
	public String getManualStringFW(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("manuals_UPDATE_FW");
		return text;
	}
	
	public String getFullHelpStringFW(RaidCmd raidcmd) {
		String text = "";
		text += raidcmd.getProperty("fullHelp_UPDATE_FW");
		return text;
	}
	
	
	/**
	 * The combined text puts the boot-record variant before the firmware-only variant, and
	 * getFullHelpString keeps the same order.
	 */
	public String getManualString(RaidCmd raidcmd) {
		String text = "";
		text += getManualStringFWBR(raidcmd);
		text += getManualStringFW(raidcmd);
		return text;
	}
	
	public String getFullHelpString(RaidCmd raidcmd) {
		String text = "";
		text += getFullHelpStringFWBR(raidcmd);
		text += getFullHelpStringFW(raidcmd);
		return text;
	}
	
	/**
	 * Returns one of the StdOutput result codes. Each early return inside the dispatch block
	 * unlocks the device first.
	 */
	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		m_raidcmd = raidcmd;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		// The first alternative takes a run of non-quote characters ending in a space; the others
		// take double- or single-quoted strings, optionally prefixed by a lowercase key and '='. A
		// space is appended so the last unquoted token also ends in one. Example: fw "/tmp/my
		// fw.bin" -y matches fw, "/tmp/my fw.bin" and " -y", which trim to three tokens.
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		Matcher mat = pat.matcher(strParams + " ");
		int len = 0;
		int count = 0;
		// The first pass only counts matches so the array can be sized exactly; a fresh matcher
		// then fills it in a second pass.
		while(mat.find()) {
			len++;
			count++;
		}
		String[] arrayParms = new String[len];
		mat.reset();
		mat = pat.matcher(strParams + " ");
		for(int index = 0; mat.find(); index++) {
			arrayParms[index] = mat.group().trim();
			// A token is unwrapped only when it both starts and ends with a double quote, so a
			// quoted path with spaces reaches File without its quotes; single-quoted tokens keep
			// their quotes.
			if (arrayParms[index].startsWith("\"") && arrayParms[index].endsWith("\""))
				arrayParms[index] = arrayParms[index].substring(1, arrayParms[index].length() - 1);
		}
		
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}
		// With no tokens, the full help for both variants is printed with an uncompleted result.
		// If building that text throws, control falls through to the lock and to the later
		// no-parameter check.
		if (arrayParms.length < 1) {
			try {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "", null, null);
				raidcmd.println(this.getFullHelpString(raidcmd) + stdOP.getOutput());
				return stdOP.RESULT_UNCOMPLETED;
			} catch (Exception e) {
			}
		}
		
		try {
			// The lock is taken before any parameter checks, so the checks below release it on
			// their way out.
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}
		
		
		try {
			if (arrayParms.length < 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			
			//FW
			if (arrayParms[0].equalsIgnoreCase("fw")) {
				if (arrayParms.length < 2) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
				File fw = new File(arrayParms[1]);

				boolean bPrompt = true;
				boolean bRoll = false;
				boolean bReset = false;
				for (int index = 2; index < arrayParms.length; index++) {
					if (arrayParms[index].equalsIgnoreCase("-y")) {
						bPrompt = false;
					} else if (arrayParms[index].equalsIgnoreCase("-u")) {
						bRoll = true;
					} else if (arrayParms[index].equalsIgnoreCase("-r")) {
						bReset = true;
					} else {
						device.unLock();
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[index]);
					}
				}
				// -u is accepted only when the device reports the Rolling_FW_Upgrade customization
				// as active. This check comes before the -u/-r conflict check, so an unsupported
				// -u is reported as not supported even when -r is also given.
				if (bRoll) {
					if (!raidcmd.m_device.isCustomizedActive("Rolling_FW_Upgrade")) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, " -u", null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return stdOP.RESULT_NOT_SUPPORT;
					}
				}
				if (bRoll && bReset) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_download_fwbr_parameter_same_time") + ":  '-u -r'", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_INVALID_PARAM;
				}
				// The path must name an existing regular file; a directory fails here, before the
				// user is prompted.
				if (!fw.exists() || !fw.isFile()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_download_fw_not_found") + ":  '" + arrayParms[1] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_NOT_EXIST;
				}
				// -y clears bPrompt. This skips this confirmation, and because the flag is passed
				// on, it also skips the reset and rolling-upgrade prompts.
				if (bPrompt) {
					PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to upgrade firmware? (y or n)");
					if (!prompt.DoAsk("y", "n")) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, "", null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return stdOP.RESULT_USER_ABORTED;
					}
				}
				if (fw.exists() && fw.isFile()) {
					// br and bios are null, so only the firmware length is announced and streamed.
					// The helper has already printed its own message, so only its failure code is
					// passed on.
					if (this.DownloadFirmwareBootRecord(raidcmd, fw, null, null, bRoll, bReset, bPrompt) == stdOP.RESULT_FAILED) {
						retCode = stdOP.RESULT_FAILED;
						device.unLock();
						return retCode;
					}
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_download_file_not_found"), null, null);
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, "", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_NOT_EXIST;
				}
				
				device.unLock();
				return stdOP.RESULT_SUCCESSFUL;
			} //END FW
			
			
			//FWBR
			if (arrayParms[0].equalsIgnoreCase("fwbr")) {
				if (arrayParms.length < 3) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
				File fw = new File(arrayParms[1]);
				File br = new File(arrayParms[2]);
				
				boolean bPrompt = true;
				boolean bRoll = false;
				boolean bReset = false;
				for (int index = 3; index < arrayParms.length; index++) {
					if (arrayParms[index].equalsIgnoreCase("-y")) {
						bPrompt = false;
					} else if (arrayParms[index].equalsIgnoreCase("-u")) {
						bRoll = true;
					} else if (arrayParms[index].equalsIgnoreCase("-r")) {
						bReset = true;
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return stdOP.RESULT_NO_REQUIRED_PARM;
					}
				}
				if (bRoll) {
					if (!raidcmd.m_device.isCustomizedActive("Rolling_FW_Upgrade")) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, " -u", null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return stdOP.RESULT_NOT_SUPPORT;
					}
				}
				
				if (bRoll && bReset) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_download_fwbr_parameter_same_time") + ":  '-u -r'", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_INVALID_PARAM;
				}
				
				if (!fw.exists() || !fw.isFile()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_download_fw_not_found") + ":  '" + arrayParms[1] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_NOT_EXIST;
				}
				
				// Firmware is checked before the boot record, so when both are missing only the
				// firmware path is named.
				if (!br.exists() || !br.isFile()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_download_br_not_found") + ":  '" + arrayParms[2] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if (bPrompt) {
					PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to upgrade array firmware and boot record? (y or n)");
					if (!prompt.DoAsk("y", "n")) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, "", null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return stdOP.RESULT_USER_ABORTED;
					}
				}
				if (fw.exists() && fw.isFile() && br.exists() && br.isFile()) {
					// Passing the boot record as br makes the helper send it ahead of the firmware
					// in the same download.
					if (this.DownloadFirmwareBootRecord(raidcmd, fw, br, null, bRoll, bReset, bPrompt) == stdOP.RESULT_FAILED) {
						retCode = stdOP.RESULT_FAILED;
						device.unLock();
						return retCode;
					}
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_download_fw_br_not_found"), null, null);
					raidcmd.println(stdOP.getOutput());
					device.unLock();
					return stdOP.RESULT_NOT_EXIST;
				}
				
				device.unLock();
				return stdOP.RESULT_SUCCESSFUL;
			} //END FWBR
			
			
			// "diskfw" is accepted but performs no action
			if (!arrayParms[0].equalsIgnoreCase("diskfw")) {
				// Any first token other than fw, fwbr or diskfw is echoed back in quotes as an
				// invalid parameter.
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[0] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return stdOP.RESULT_INVALID_PARAM;
			}
		} catch (AgentException Ex) {

		} catch (Exception Ex) {
			// Other exceptions map to the library's EI exception result. An AgentException from
			// the block above is ignored instead and falls through to the unlock below, with
			// retCode still successful.
			return RaidToolLib.EIException(raidcmd);
		}

		
		// Reached only for diskfw or after an ignored AgentException; a failure to unlock is
		// ignored.
		try {
			device.unLock();
		} catch (AgentException Ex) {
		}

		return retCode;
	}
	
	long diskFWTag = 0;
	boolean getCmd = false;
	/**
	 * Sends the boot record and then the firmware as one continuous download and interprets the
	 * status array returned for the last record. Prints its own message and returns
	 * RESULT_SUCCESSFUL or RESULT_FAILED.
	 */
	private int DownloadFirmwareBootRecord(RaidCmd raidcmd, File fw, File br, File bios, boolean bRoll, boolean bReset, boolean needPrompt) {
		
		FileInputStream fwis;
		FileInputStream bris;
		long fwLen;
		long brLen;
		long biosLen;
		FileInputStream biosis;
		
		// A null file counts as zero bytes; the lengths are cast to int for the first record.
		fwLen = (fw == null ? 0 : fw.length());
		brLen = (br == null ? 0 : br.length());
		biosLen = (bios == null ? 0 : bios.length());
		int dlOffset = 0;
		int fileOffset = 0;
		int len = -1;
		byte[] data = new byte[1024];
		int status[] = null;
		try {
			Agent agent = raidcmd.m_device.getAgent();
			// The I/O timeout stays at 0 for the transfer and is set back to 1 after the firmware
			// is sent, or in either catch block.
			agent.setIOTimeout(0);
			// The first record carries only the three lengths; the data follows in subsequent
			// records.
			status = raidcmd.m_device.systemFunction.DownloadFirmwareBootRecordFirstRecord((int)brLen, (int)fwLen, (int)biosLen);
			
			if (biosLen > 0) {
				biosis = new FileInputStream(bios);
			}
			// fileOffset and dlOffset start at 0 and keep counting across both files, so firmware
			// bytes go to the offsets right after the boot record.
			if (brLen > 0) {
				bris = new FileInputStream(br);
				while (fileOffset < brLen) {
					len = bris.read(data);
					// The percentage is taken over the combined size. With a 2048-byte boot record
					// and 6144-byte firmware, the first 1024-byte chunk shows 1024*100/8192 = 12%.
					m_raidcmd.print("\rDownloading....." +
							((fileOffset + len)*100/(brLen + fwLen)) + "%");
					status = raidcmd.m_device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord(data, dlOffset, len);
					fileOffset += len;
					dlOffset += len;
				}
			}
			
			{
				String tmp = "";
				if (fwLen > 0) {
					fwis = new FileInputStream(fw);
					// fileOffset already includes brLen, so the bound is the combined length; for
					// a firmware-only download brLen is 0.
					while (fileOffset < fwLen + brLen) {
						len = fwis.read(data);
						// The chunk that reaches the combined size prints Flash Programming
						// instead of a percentage.
						if ( (fileOffset + len) >= (brLen + fwLen)) {
							m_raidcmd.print("\rFlash Programming.......");
						} else {
							m_raidcmd.print("\rDownloading....." +
							((fileOffset + len)*100/(brLen + fwLen)) + "%");
						}
						// status is overwritten on every record, so only the reply to the final
						// chunk is checked below.
						status = raidcmd.m_device.systemFunction.DownloadFirmwareBootRecordSubsequentRecord(data, dlOffset, len);
						fileOffset += len;
						dlOffset += len;
					}
					
					agent = raidcmd.m_device.getAgent();
					agent.setIOTimeout(1);
					m_raidcmd.println("\n");
					
					// Normal path: a nonzero status[0] is reported as an incorrect file format. A
					// zero status[0] with -r runs a ResetAction, whose result only changes which
					// success message is printed.
					if (!bRoll) {
						if (status[0] != 0) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, raidcmd.getProperty("command_download_fwbr_file_format_incorrect") + ":  " + "'" + fw.getName() + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_FAILED;
						} else if (status[0] == 0) {
							if (bReset) {
								ResetAction resetaction = new ResetAction(raidcmd, needPrompt);
								int reset_status = resetaction.startExecute();
								if (reset_status == ResetAction.RESULT_RESET) {
									stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_download_fw_setting_reset_applied"), null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_SUCCESSFUL;
								} else {
									stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_download_fw_take_effect_after_reset"), null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_SUCCESSFUL;
								}
							} else {
								stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_download_fw_take_effect_after_reset"), null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_SUCCESSFUL;
							}
						} else if (br != null) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_downlaod_take_effect_after_reset"), null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_SUCCESSFUL;
						} else {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_downlaod_take_effect_after_reset"), null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_SUCCESSFUL;
						}
					}
					else
					{ /* Rolling FW Upgrade */
						// Rolling path: status[1] equal to 1 together with a zero status[0] offers
						// a rolling upgrade with the redundant controller. The prompt object is
						// always built, but DoAsk runs only when needPrompt is set, so -y goes
						// straight to starting EngageThread.
						if (status[0] == 0 && status[1] == 1)
						{
							PromptMessage prompt = new PromptMessage(m_raidcmd, "Do you want rolling firmware upgrade with redundant controller? (y or n)");
							if (needPrompt && (!prompt.DoAsk("y","n"))) {
								stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_SUCCESSFUL;
							} else {
								EngageThread m_eT = new EngageThread(m_raidcmd);
								m_eT.Tstart();
								Thread.currentThread().sleep(1000);
								stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_SUCCESSFUL;
							}
						} else if (status[0] == 0) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_download_fw_take_effect_after_reset"), null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_SUCCESSFUL;
							
						} else {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, raidcmd.getProperty("command_download_fwbr_file_format_incorrect") + ":  " + "'" + fw.getName() + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_FAILED;
						}
					}
				}
			}
		} catch (AgentException Ex)	{
			Ex.printStackTrace(System.out);
			Agent agent = raidcmd.m_device.getAgent();
			agent.setIOTimeout(1);
			int estatus = Ex.status;
			System.out.println("status = " + estatus);
			// Any status other than 900 is reported as a failure.
			if (estatus != 900) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
			// For status 900, the loop keeps trying to re-lock the device with the session
			// password while each attempt fails with status 900.
			while (estatus == 900) {
				try
				{
					// A successful lock ends the loop and prints the take-effect-after-reset
					// message. A lock failure with another status ends the loop without a message.
					// Either way the method reaches the final success return.
					raidcmd.m_device.lock(m_raidcmd.m_strPasswd, 0);
					estatus = 0;
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_downlaod_take_effect_after_reset"), null, null);
					raidcmd.println(stdOP.getOutput());
				}
				catch (AgentException Ex2)
				{
					estatus = Ex2.status;
				} catch (Exception e) {
				}
			}
		}
		catch (Exception e) {
			// Any non-agent error, including file I/O, restores the timeout and reports failure.
			e.printStackTrace(System.out);
			Agent agent = raidcmd.m_device.getAgent();
			agent.setIOTimeout(1);
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}

		// Reached after the status-900 loop, or when fwLen is 0 so no firmware was sent.
		return stdOP.RESULT_SUCCESSFUL;
	}
	
	
	/**
	 * The first device call announces the length and type. Then type 1 sends data parsed as an
	 * integer, type 2 passes the bytes as the fifth argument and type 4 as the sixth; any other
	 * type gets only the announcement. With isfile the payload is what one read of up to 2048
	 * bytes returns; otherwise it is the string's bytes in the platform default charset.
	 */
	private int DownloadSnMcodeFruId(RaidCmd raidcmd, String data, boolean isfile, int type){

		int ret = stdOP.RESULT_SUCCESSFUL;
		byte[] buf = null;
		int len = 0;
		
		if (isfile) {
			File file = new File(data);
			// A missing path or a directory is reported as not existing before any read is tried.
			if (!file.exists() || file.isDirectory()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, "'" + data + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			try {
				FileInputStream fis = new FileInputStream(file);
				buf = new byte[2048];
				len = fis.read(buf);
			}
			catch (FileNotFoundException e) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, "'" + data + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			catch (IOException e) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}
		else {
			buf = data.getBytes();
			len = buf.length;
		}
		
		try
	   {
			raidcmd.m_device.miscDownloadSnOrMcOrFruId( len, type );

			if( type == 1 ) {
				raidcmd.m_device.miscDownloadSnOrMcOrFruId( type, 0, len, Integer.parseInt(data), null, null );
			} else if(type == 2) {
				raidcmd.m_device.miscDownloadSnOrMcOrFruId( type, 0, len, 0, buf,  null);
 	   	 	} else if( type == 4) {
 	   		 	raidcmd.m_device.miscDownloadSnOrMcOrFruId( type, 0, len, 0, null, buf );
 	   	 	}

		}
		catch (Exception Ex)
		{
			// Any failure in the device calls, including data that does not parse as an integer
			// for type 1, returns RESULT_FAILED without printing a message.
			return stdOP.RESULT_FAILED;
		}

		return ret;
	}

}
