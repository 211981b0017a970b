/*
 * Handles exit by releasing the device, printing a success result and closing the application. The
 * device unlock and unregister run first, and an AgentException or NullPointerException there is
 * swallowed, so output and Close are still reached.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import jalterix.AgentException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

/**
 * Handler for the EXIT command. This takes no params and simply closes the app.
 *
 */
public class EXIT implements ICommand {
	StdOutput stdOP;
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return new String(raidcmd.getProperty("singleLineHelp_exit"));

	}

	public String getManualString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("manuals_EXIT");
		return help;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("fullHelp_EXIT");
		return help;
	}

	public int execute(RaidCmd raidcmd, String str) {
		stdOP = raidcmd.stdOP;
		try
		{
			raidcmd.m_device.unLock();
			raidcmd.m_device.unRegister();
		}
		catch (AgentException ae) { }
		catch (NullPointerException ne) { }
		// The success output is printed before Close is called, while the console is still usable.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		raidcmd.Close();
		return stdOP.RESULT_SUCCESSFUL;
	}
}
