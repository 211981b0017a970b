/*
 * Resets the controller. After checking for a device and taking a forced lock, it requires the
 * first argument to name the controller. The optional "-y" and flush switches decide whether to
 * flush the cache and whether to ask for confirmation. It then starts a ResetThread and polls
 * until the thread reports that the command may return. The validation, abort and lock-failure
 * paths each report their own result code.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

public class RESET implements ICommand{
	StdOutput			stdOP;

	@Override
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_reset");
	}

	@Override
	public String getManualString(RaidCmd raidcmd)
	{
		return getManualStringCONTROLLER(raidcmd);
	}

	@Override
	public String getFullHelpString(RaidCmd raidcmd)
	{
		return getFullHelpStringCONTROLLER(raidcmd);
	}

	public String getManualStringCONTROLLER(RaidCmd raidcmd)
	{
		String text = "";
		text +=  raidcmd.getProperty("manuals_RESET_CONTROLLER");
		return text;
	}

	public String getFullHelpStringCONTROLLER(RaidCmd raidcmd)
	{
		String text = "";
		text += raidcmd.getProperty("fullHelp_RESET_CONTROLLER");
		return text;
	}

	/**
	 * Alias that returns the same text as the "controller" form.
	 */
	public String getFullHelpStringCTLR(RaidCmd raidcmd)
	{
		return getFullHelpStringCONTROLLER(raidcmd);
	}

	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;

		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		StringTokenizer st = new StringTokenizer(strParams, " ");
		String arrayParms[] = new String[st.countTokens()];
		ResetThread m_resetThread = null;
		int i = 0;
		while (st.hasMoreTokens())
			arrayParms[i++] = st.nextToken();

		// A missing device is reported here as "not selected", not "not connected".
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_NOT_SELECTED,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_SELECTED;
		}
		try {
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_LOCK_FAILED,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}

		// Accepts 1 to 3 arguments: the target word plus at most two switches.
		if (arrayParms.length < 1 || arrayParms.length > 3)
			try {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return stdOP.RESULT_NO_REQUIRED_PARM;
			} catch (AgentException ae) {
			}

		// The target word is compared without regard to case and may be "ctlr" or "controller".
		if (!(arrayParms[0].equalsIgnoreCase("ctlr") || arrayParms[0].equalsIgnoreCase("controller"))) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM,
					"'" + arrayParms[0] + "'",
					null, null);
			raidcmd.println(stdOP.getOutput());
			try {
				device.unLock();
			} catch (AgentException ae) {
			}
			return stdOP.RESULT_INVALID_PARAM;

		}

		// The defaults flush the cache; Switch only fills in the wording of the confirmation
		// prompt.
		String Switch = "with";
		boolean ask = false;
		boolean flush = true;
		boolean wrong = false;

		// With two arguments, "-y" resets with flush and no prompt, "flush=enable" prompts and
		// flushes, and "flush=disable" prompts and skips the flush.
		if (arrayParms.length == 2) {
			if (arrayParms[1].equalsIgnoreCase("-y"))
				ask = false;
			else if (arrayParms[1].equalsIgnoreCase("flush=enable")) {
				Switch = "with";
				ask = true;
			} else if (arrayParms[1].equalsIgnoreCase("flush=disable")) {
				Switch = "without";
				ask = true;
				flush = false;
			} // if
			else
				wrong = true;
		} // if
		else if (arrayParms.length == 3) {
			// With three arguments, "-y" must pair with a flush switch in either order, and this
			// form never prompts.
			if (((arrayParms[1].equalsIgnoreCase("-y")) && (arrayParms[2].equalsIgnoreCase("flush=enable")))
					|| ((arrayParms[1].equalsIgnoreCase("flush=enable")) && (arrayParms[2].equalsIgnoreCase("-y"))))
				ask = false;
			else if (((arrayParms[1].equalsIgnoreCase("-y")) && (arrayParms[2].equalsIgnoreCase("flush=disable")))
					|| ((arrayParms[1].equalsIgnoreCase("flush=disable")) && (arrayParms[2].equalsIgnoreCase("-y")))) {
				ask = false;
				flush = false;
			} else
				wrong = true;
		} else {
			/* arrayParms.length == 1 */
			ask = true;
		}

		// Unknown switches or combinations are reported as a missing required parameter and
		// release the lock.
		if (wrong)
			try {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return stdOP.RESULT_NO_REQUIRED_PARM;
			} catch (AgentException ae) {
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}

		if (ask) {
			PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller " + Switch + " flush cache? (y or n)");
			// An answer for which DoAsk returns false aborts the command with the "user aborted"
			// result and releases the lock.
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_USER_ABORTED,
						"", null, null);
				raidcmd.println(stdOP.getOutput());
				try {
					device.unLock();
				} catch (AgentException ae) {
				}
				return stdOP.RESULT_USER_ABORTED;
			}
		}

		// The flush choice must be set before Tstart launches the reset work.
		m_resetThread = new ResetThread(raidcmd);
		m_resetThread.setFlush(flush);
		m_resetThread.Tstart();
		try {
			// Polls every 500 ms until the thread sets canBeReturn. An exception, such as an
			// interrupt, ends the wait early, and success is still reported.
			while (m_resetThread.canBeReturn != true) {
				Thread.sleep(500);
			}
		} catch (Exception e) {

		}

		stdOP.setValues("", stdOP.TYPE_LIST,
				stdOP.RESULT_SUCCESSFUL,
				raidcmd.getProperty("command_reset_re_connect_after_ready"),
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;

	}// of execute
}// of class
