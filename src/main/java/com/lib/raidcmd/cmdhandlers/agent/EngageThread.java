/*
 * Runs the controller reset call on its own thread, started through Tstart. run sets the agent I/O
 * timeout to 1 and calls miscResetShutdownController(1). It then unlocks the device and sets the
 * shell's m_device to null, so later commands such as export report the device as not connected.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;

import com.lib.raidcmd.RaidCmd;

class EngageThread extends Thread 
{
	protected RaidCmd m_raidcmd = null;
	public EngageThread(RaidCmd raidcmd)
	{
		super();
		m_raidcmd = raidcmd;
	}
	public void Tstart()
	{
		this.start();
	}
	public void run()
	{
		// Without a shell, nothing is done.
		if (m_raidcmd == null)
			return;
		try
		{
			Agent agent = m_raidcmd.m_device.getAgent();
			m_raidcmd.m_device.getAgent();
			agent.setIOTimeout(1);
			m_raidcmd.m_device.miscResetShutdownController(1);
			this.interrupt();
			m_raidcmd.m_device.unLock();
			m_raidcmd.m_device=null;
		}
		catch(AgentException ae)
		{
			// Statuses 900, 901 and 902 drop the device without unlocking it. Other agent statuses
			// report a failure, unlock the device and drop the reference.
			if ((ae.status ==900) || (ae.status==901) ||(ae.status==902))
			{
				m_raidcmd.m_device=null;
			}
			else
			{
				m_raidcmd.stdOP.setValues("", m_raidcmd.stdOP.TYPE_LIST,m_raidcmd.stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				m_raidcmd.println(m_raidcmd.stdOP.getOutput());
				try{
					m_raidcmd.m_device.unLock();
				}
				catch(Exception e){}
				m_raidcmd.m_device=null;
			}
		}
		catch(EIException ee)
		{
			// Statuses 1 and 2 also print a firmware-exception result; every EIException path
			// unlocks, ignoring errors, and clears the device.
			if ((ee.status == 1) || ( ee.status == 2))
			{
				m_raidcmd.stdOP.setValues("", m_raidcmd.stdOP.TYPE_LIST,m_raidcmd.stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				m_raidcmd.println(m_raidcmd.stdOP.getOutput());
			}
			this.interrupt();
			try{
				m_raidcmd.m_device.unLock();
			}
			catch(Exception e){}
			m_raidcmd.m_device=null;
		}
	}
}
