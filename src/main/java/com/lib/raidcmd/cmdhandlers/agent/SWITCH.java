package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

/**
 * Command that makes the session of an index (the Index that show session lists) the current
 * device, after locking and unlocking it with the session's password.
 */
public class SWITCH implements ICommand {

	StdOutput stdOP;

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return "switch seesion";
	}

	public String getManualString(RaidCmd raidcmd) {
		return "";
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		return "";
	}

	public int execute(RaidCmd raidcmd, String strParams) {
		// obtain standard output class instance
		stdOP = raidcmd.stdOP;

		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		StringTokenizer st = new StringTokenizer(strParams, " ");
		// Parameters are split on single spaces with no quote handling.
		String[] arrayParms = new String[st.countTokens()];

		// obtain all parameters
		for (int i = 0; st.hasMoreTokens(); i++) {
			arrayParms[i] = st.nextToken();
		}

		raidcmd.println("ready to switch--------------------");
		// With no parameter, the target is reported as invalid.
		if (arrayParms.length == 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		raidcmd.println("switch Index:" + arrayParms[0]);

		int nCurID = 0;

		// A non-numeric index is reported as an invalid target, before the device is
		// locked.
		try {
			nCurID = Integer.valueOf(arrayParms[0]).intValue();
			device = RaidToolLib.getDeviceByIdx(nCurID);
		} catch (NumberFormatException nfe) {
			device = null;
		}
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, arrayParms[0], null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}

		try {
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}

		try {
			raidcmd.m_device = device;
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
		}
		try {
			// A failed unlock is ignored; success is returned whatever happened above.
			device.unLock();
		} catch (AgentException ae) {
		}

		return stdOP.RESULT_SUCCESSFUL;
	}

}
