/*
 * Sends a raw pass-through request, given as a hex string in the first parameter, to the connected
 * device and reports the status found in the reply. The hex is turned into bytes, the device is
 * locked, the agent's ndPassThrough fills an 80-byte output buffer, and the device is unlocked
 * again. A two-byte status at offset 4 of that buffer then decides success or failure, and that
 * status is the return code. Missing or malformed parameters, a missing device and a lock failure
 * each print a result and return before the device is used.
 */
package com.lib.raidcmd.cmdhandlers.exec;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.StringTokenizer;

import tool.Tool;

public class EXEC implements ICommand
{
	StdOutput stdOP;

	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return raidcmd.getProperty("singleLineHelp_exec");
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String help = "";
		help += raidcmd.getProperty("manuals_EXEC");
		return help;
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String help = "";
		help += raidcmd.getProperty("fullHelp_EXEC");
		return help;
	}

	public int execute(RaidCmd raidcmd, String strParams)
	{
		this.stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		int retCode = this.stdOP.RESULT_SUCCESSFUL;
		String password = raidcmd.m_strPasswd;
		// Splitting is on spaces only, without quote handling, and only the first token is used
		// later.
		StringTokenizer st = new StringTokenizer(strParams , " ");
		String[] arrayParms = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens())
		{
			arrayParms[i] = st.nextToken();
			i++;
		}

		if(arrayParms.length <= 0)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// Each byte needs two hex digits, so an odd length such as "0A1" is rejected.
		if(arrayParms[0].length()%2 != 0)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "",null,null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_INVALID_PARAM;
		}
		// first parameter is a hex string, two characters per byte
		int len = arrayParms[0].length()/2;
		byte[] IPB = new byte[len];
		// The output buffer has a fixed size of 80 bytes and is filled by the agent call.
		byte[] OPB = new byte[80];
		try
		{
			for( int i1 = 0; i1 < len; i1++)
			{
				// "0A1B" becomes the bytes 0x0A and 0x1B; a pair such as "ZZ" throws, and that is
				// reported as RESULT_FAILED.
				IPB[i1] = (byte)Integer.parseInt(arrayParms[0].substring(i1*2, i1*2+2),16);
			}
		}
		catch (Exception ex)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "",null,null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_FAILED;
		}
		if (device == null)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_DEV_NOT_CONNECTED;
		}
		try
		{
			device.forceLock(password, 0);
		}
		catch (Exception e)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_DEV_LOCK_FAILED;
		}
		try
		{
			device.getAgent().ndPassThrough(IPB, OPB, device.deviceID);
		}
		catch(AgentException ae)
		{
			// On an agent failure the result is printed first, and the device is then unlocked
			// before returning.
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "",null,null);
			raidcmd.println(this.stdOP.getOutput());
			try
			{
				device.unLock();
			}
			catch (Exception e)
			{}
			return this.stdOP.RESULT_FAILED;
		}
		retCode = this.chkStatus(raidcmd, OPB);
		try
		{
			device.unLock();
		}
		catch (Exception e)
		{}
		// Any non-zero status is returned unchanged as the return code, not mapped to a result
		// constant.
		if(retCode == 0)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
		}
		else
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
		}
		return retCode;
	}

	/**
	 * Prints each byte as two uppercase hex digits, high digit first: the loop writes the bytes in
	 * reverse with low digit before high, and the final reverse restores order, so {0x1A, 0x2B}
	 * prints "1A2B".
	 */
	public static void printHexBytes(byte[] b)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = b.length-1; i >= 0; i--)
		{
			sb.append(Integer.toHexString(b[i]&0xF));
			sb.append(Integer.toHexString((b[i]&0xF0)>>4));
		}
		sb.reverse();
		System.out.println(sb.toString().toUpperCase());
	}

	// status word is at offset 4 of the output buffer
	private int chkStatus(RaidCmd raidcmd, byte[] source)
	{
		return Tool.getInt(source, 4, 2);
	}
}
