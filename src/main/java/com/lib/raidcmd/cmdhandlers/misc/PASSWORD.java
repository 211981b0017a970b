/*
 * Changes the controller password from the console. getPasswordPrompt locks the connected device
 * with the session password held in raidcmd.m_strPasswd and reads the old, new and confirm entries
 * while EraserThread masks the typing. On matching input it sets the new password on the device
 * and stores it back in raidcmd.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

public class PASSWORD {
	
	StdOutput stdOP;
	
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_setPassword");
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String text = "";
		text += raidcmd.getProperty("manuals_PASSWORD");
		
		return text;
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String text = "";
		text += raidcmd.getProperty("fullHelp_PASSWORD");
		
		return text;
	}
	
	
	/**
	 * The device is force-locked before prompting and unlocked afterwards. Every early return
	 * after the lock, including a wrong old password, mismatch or exception, also unlocks it.
	 */
	public int getPasswordPrompt(RaidCmd raidcmd)
	{
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		String oldpassword = "";
		String newpassword = "";
		String confirmpass = "";
		
		//Check if a controller is connected first
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}
		

		//Lock the device before changing the password
		try {
			device.forceLock(password, 0);
		} 
		catch (AgentException ae) {
			// A failed lock returns before the try block, so the finally unlock does not run on
			// this path.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}

		try {
			EraserThread   et  =  null;
			et =  new  EraserThread( "\rOld Password: ",raidcmd);
			Thread  mask1  =  new  Thread (et);
			mask1.start();
			oldpassword = raidcmd.buf.readLine();
			// Each prompt starts its own masking thread and stops it once the line is read, before
			// the next prompt starts another.
			et.stopMasking();
		
			// The typed old password must equal the cached session password exactly, case
			// included.
			if (oldpassword.compareTo(password) != 0)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_AUTH_FAILED, "Old password incorrect", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_DEV_AUTH_FAILED;
			}
		
			et =  new  EraserThread( "\rNew Password: ",raidcmd);
			mask1  =  new  Thread (et);
			mask1.start();
			newpassword = raidcmd.buf.readLine();
			et.stopMasking();
		
			et =  new  EraserThread( "\rConfirm Password: ",raidcmd);
			mask1  =  new  Thread (et);
			mask1.start();
			confirmpass = raidcmd.buf.readLine();
			et.stopMasking();
		
		
			if (newpassword.compareTo(confirmpass) != 0)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_AUTH_FAILED, "Confirm password mismatch", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_DEV_AUTH_FAILED;
			}
		
		
			// The device is updated before the cached copy, so if setPassword throws, raidcmd
			// keeps the old password and Fail is returned.
			device.setPassword(0, newpassword);
			raidcmd.m_strPasswd = newpassword;
		}
		catch (Exception e) {
			return RaidToolLib.Fail(raidcmd);
		}
		finally {
			try {
				// An unlock failure is ignored.
				device.unLock();
			} 
			catch (AgentException e) {
				;
			}
		}
		return RaidToolLib.Successful(raidcmd);
	}
}
