package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

import java.io.IOException;

/**
 * Hides what is typed at the console while a password is read: run() prints the prompt, then
 * keeps printing it again with a blank after it, so each typed character is overwritten at
 * once and the cursor goes back to the end of the prompt. The prompt starts with "\r".
 */
public class EraserThread implements Runnable
{
	protected String m_strPrompt;
	protected RaidCmd m_raidcmd;
	protected volatile boolean m_bStop = false;
	/**
	 * Guarded by this. stopMasking waits on it until run() has left its loop.
	 */
	protected boolean m_bRunning = false;

	public EraserThread(String strPrompt, RaidCmd raidcmd)
	{
		m_strPrompt = strPrompt;
		m_raidcmd = raidcmd;
	}

	public void run()
	{
		synchronized (this)
		{
			// stopMasking may come before this thread starts; then nothing is printed and nobody
			// waits.
			if (m_bStop)
			{
				return;
			}
			m_bRunning = true;
		}
		try
		{
			// the prompt is shown (and logged) once; the reprints go to the console only
			m_raidcmd.print(m_strPrompt);
			String strMask = m_strPrompt + " " + m_strPrompt;
			while (!m_bStop)
			{
				System.out.print(strMask);
				System.out.flush();
				try
				{
					// The short pause keeps each typed character overwritten almost at once.
					Thread.sleep(1);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
		finally
		{
			synchronized (this)
			{
				m_bRunning = false;
				notifyAll();
			}
		}
	}

	/**
	 * Stops the masking, waits until the prompt is no longer printed and clears a prompt
	 * printed after the typed line ended.
	 */
	public void stopMasking() throws IOException
	{
		synchronized (this)
		{
			m_bStop = true;
			while (m_bRunning)
			{
				try
				{
					wait();
				}
				catch (InterruptedException e)
				{
					break;
				}
			}
		}
		StringBuffer sb = new StringBuffer("\r");
		// The prompt's length plus one blanks cover the prompt and the blank after it. For
		// example, a 10-character prompt is cleared by 11 blanks between two "\r".
		for (int i = 0; i < m_strPrompt.length() + 1; i++)
		{
			sb.append(' ');
		}
		sb.append('\r');
		System.out.write(sb.toString().getBytes());
		System.out.flush();
	}
}
