package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import com.lib.raidcmd.RaidCmd;

/**
 * Resets the selected controller on a separate thread, flushing its cache first unless
 * setFlush(false) was called. After the reset the device is unlocked and the session's device
 * reference is cleared, since the session must reconnect once the controller is ready. On every
 * path the thread ends with canBeReturn set, which the callers poll.
 */
public class ResetThread extends Thread
{
	protected RaidCmd m_raidcmd = null;
	protected boolean m_bFlush = true;
	/**
	 * Volatile so that the thread polling it sees the write made by run() without a lock.
	 */
	public volatile boolean canBeReturn = false;

	public ResetThread(RaidCmd raidcmd)
	{
		super();
		m_raidcmd = raidcmd;
	}

	/** Whether the controller flushes its cache before the reset; it does unless told not to. */
	public void setFlush(boolean flush)
	{
		m_bFlush = flush;
	}

	public void Tstart()
	{
		this.start();
	}

	public void run()
	{
		try
		{
			// With no session or no device there is nothing to reset; the finally block still sets
			// canBeReturn.
			if (m_raidcmd == null || m_raidcmd.m_device == null)
				return;
			Device device = m_raidcmd.m_device;
			try
			{
				// request 0 resets after flushing the cache, 2 resets without flushing it
				device.miscResetShutdownController(m_bFlush ? 0 : 2);
				try
				{
					// An unlock failure is ignored, because the controller has been reset and the
					// device is dropped either way.
					device.unLock();
				}
				catch (AgentException ae)
				{
				}
				m_raidcmd.m_device = null;
			}
			catch (AgentException ae)
			{
				// Statuses 900, 901 and 902: the connection went away while the controller reset,
				// so the device is dropped without unlocking it, as EngageThread does. Any other
				// status means the reset was not done and the session stays as it is.
				if ((ae.status == 900) || (ae.status == 901) || (ae.status == 902))
				{
					m_raidcmd.m_device = null;
				}
				else
				{
					m_raidcmd.stdOP.setValues("", m_raidcmd.stdOP.TYPE_LIST, m_raidcmd.stdOP.RESULT_FAILED, "", null, null);
					m_raidcmd.println(m_raidcmd.stdOP.getOutput());
					try
					{
						device.unLock();
					}
					catch (Exception e)
					{
					}
				}
			}
			catch (EIException ee)
			{
				// The firmware refused the reset: the controller keeps running, so the device is
				// only unlocked.
				m_raidcmd.stdOP.setValues("", m_raidcmd.stdOP.TYPE_LIST, m_raidcmd.stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				m_raidcmd.println(m_raidcmd.stdOP.getOutput());
				try
				{
					device.unLock();
				}
				catch (Exception e)
				{
				}
			}
		}
		finally
		{
			// Set last, after m_device has its final value, so a caller that sees true reads the
			// outcome from m_device.
			canBeReturn = true;
		}
	}
}
