/*
 * Silences the device's beeper. It checks that a device is connected, takes a forced lock with the
 * session password, calls the mute operation, prints one standard result record and releases the
 * lock. The help texts are looked up by property key in RaidCmd.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

public class MUTE implements ICommand{
	/**
	 * Output formatter shared with RaidCmd; it is reassigned from raidcmd at the start of every
	 * execute call.
	 */
	StdOutput			stdOP;
	
	@Override
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_mute");
	}

	@Override
	public String getManualString(RaidCmd raidcmd)
	{
		String text = "";
		text +=  raidcmd.getProperty("manuals_MUTE");
		return text;
	}

	@Override
	public String getFullHelpString(RaidCmd raidcmd)
	{
		String text = "";
		text +=  raidcmd.getProperty("fullHelp_MUTE");
		return text;
	}

	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;

		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		StringTokenizer st = new StringTokenizer(strParams, " ");
		String arrayParms[] = new String[st.countTokens()];
		int i = 0;

		while (st.hasMoreTokens())
			arrayParms[i++] = st.nextToken();

		// With no device there is nothing to lock, so the method returns at once without touching
		// the lock.
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_NOT_CONNECTED,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}
		try {
			// A lock failure returns before the mute call runs, so no unlock is needed on that
			// path.
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_LOCK_FAILED,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}

		int result = stdOP.RESULT_SUCCESSFUL;
		try {
			// A failure here is reported as RESULT_FAILED on output; the method still unlocks
			// and returns RESULT_FAILED.
			device.miscMuteBeeper();
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			result = stdOP.RESULT_FAILED;
		}
		// An unlock error is ignored, so the outcome of the mute call alone decides the returned
		// code.
		try {device.unLock();} catch (AgentException e) {}
		return result;
	}
}
