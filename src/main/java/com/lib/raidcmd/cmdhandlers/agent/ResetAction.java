package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;

/**
 * The controller reset that follows a firmware download: asks first when needPrompt is set, then
 * resets the controller with a ResetThread and waits for it to end.
 */
public class ResetAction
{
	/** the controller was reset; the session must reconnect once it is ready */
	public static int RESULT_RESET = 1;
	/** no reset was done */
	public static int RESULT_NOT_RESET = 0;

	protected RaidCmd m_raidcmd = null;
	protected boolean m_bPrompt = true;

	public ResetAction(RaidCmd raidcmd, boolean needPrompt) throws AgentException
	{
		m_raidcmd = raidcmd;
		m_bPrompt = needPrompt;
	}

	public int startExecute() throws AgentException
	{
		// Only "y" (case ignored) goes on; "n", the end of input or a read error skips the reset.
		if (m_bPrompt && !new PromptMessage(m_raidcmd, "Are you sure to reset controller? (y or n)").DoAsk("y", "n"))
			return RESULT_NOT_RESET;
		ResetThread m_resetThread = new ResetThread(m_raidcmd);
		m_resetThread.Tstart();
		try
		{
			// canBeReturn is set in the thread's finally block, so this wait ends on every path of
			// run(). An interrupt ends it early, and the device is read as it stands.
			while (!m_resetThread.canBeReturn)
				Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
		}
		// ResetThread drops the session's device once the controller has reset.
		return m_raidcmd.m_device == null ? RESULT_RESET : RESULT_NOT_RESET;
	}
}
