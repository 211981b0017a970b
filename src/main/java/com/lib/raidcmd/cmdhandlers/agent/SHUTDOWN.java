/*
 * Shuts down the currently selected controller. It needs raidcmd.m_device set by a prior selection
 * and locks it with the saved raidcmd.m_strPasswd. Unless "-y" follows the target word, it asks
 * for confirmation before calling miscResetShutdownController. It then unlocks the device and
 * returns the last result stored in stdOP.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

public class SHUTDOWN implements ICommand
{

	/**
	 * Set from raidcmd.stdOP in execute; holds the result that execute finally returns.
	 */
	StdOutput stdOP;

	public SHUTDOWN()
	{

	}

	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_shutdown");
	}

	public String getManualString(RaidCmd raidcmd)
	{
		return getManualStringCONTROLLER(raidcmd);
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		return getFullHelpStringCONTROLLER(raidcmd);
	}

	/**
	 * The CTLR help methods delegate here, so both spellings share one text.
	 */
	public String getManualStringCONTROLLER(RaidCmd raidcmd)
	{
		String manual = "";
		manual += raidcmd.getProperty("manuals_SHUTDOWN_CONTROLLER");
		return manual;
	}

	public String getFullHelpStringCONTROLLER(RaidCmd raidcmd)
	{
		String help = "";
		help += raidcmd.getProperty("fullHelp_SHUTDOWN_CONTROLLER");
		return help;
	}

	public String getManualStringCTLR(RaidCmd raidcmd)
	{
		return getManualStringCONTROLLER(raidcmd);
	}

	public String getFullHelpStringCTLR(RaidCmd raidcmd)
	{
		return getFullHelpStringCONTROLLER(raidcmd);
	}

	/**
	 * Needs a selected device and a first parameter; only "ctlr" or "controller" acts.
	 */
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		/* Parse the command parameters */
		StringTokenizer st = new StringTokenizer(strParams, " ");
		// Splits on spaces only; quoted values are not kept together.
		String[] arrayParms = new String[st.countTokens()];
		int idx = 0;
		while (st.hasMoreTokens()) {
			arrayParms[idx] = st.nextToken();
			idx++;
		}

		// No lock is held yet, so this and the next early return need no unlock.
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}

		if (arrayParms.length < 1) {
			stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
						 null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		try {
			// A lock failure returns before the final unlock.
			device.forceLock(password, 0);
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}

		if (arrayParms[0].equalsIgnoreCase("ctlr") || arrayParms[0].equalsIgnoreCase("controller")) {
			PromptMessage prompt;
			try {
				// Only "-y" as the second token skips the prompt; any other word still prompts.
				if((arrayParms.length >= 2) && arrayParms[1].equalsIgnoreCase("-y")) {
					/*Don't need to prompt */
				} else {
					prompt = new PromptMessage(raidcmd,
																																														 raidcmd.getProperty("command_shutdown_q") + " ? (y or n)");
					// Declining unlocks here and returns at once, bypassing the final unlock.
					if (!prompt.DoAsk("y", "n")) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, "", null, null);
						raidcmd.println(stdOP.getOutput());
						device.unLock();
						return stdOP.RESULT_USER_ABORTED;
					}
				}

				try {
					device.miscResetShutdownController(3);
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
									raidcmd.getProperty("command_shutdown_reset_ctlr"), null, null);
					raidcmd.println(stdOP.getOutput());
				} catch (AgentException ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
					raidcmd.println(stdOP.getOutput());
				} catch (EIException ee) {
					// Status 1 or 2 gets the in-progress message; other statuses get an empty
					// message with the same result code.
					if (ee.status == 1 || ee.status == 2) {
						stdOP.setValues("", stdOP.TYPE_LIST,
										stdOP.RESULT_FIRMWARE_EXCEPTION,
										raidcmd.getProperty("command_shutdown_another_shutdown_in_progress"), null, null);
						raidcmd.println(stdOP.getOutput());
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
						raidcmd.println(stdOP.getOutput());

					}
				}
			} catch (Exception e) {
			}
		} else {
			// Any other first token is echoed in quotes, e.g. 'foo', and the device is still
			// unlocked below.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'" + arrayParms[0] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
		}

		try {
			device.unLock();
		} catch (Exception e) {
		}
		// If an exception was swallowed above, this returns whatever stdOP last held.
		return stdOP.getRetCode();
	}
}
