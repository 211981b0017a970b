package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

/**
 * The class of implementation of DISCONNECT command in autoraidcmd utility.
 */
public class DISCONNECT implements ICommand{
	StdOutput stdOP;

	/**
	 * Return a string describing the single line help of this command
	 * @param raidcmd the caller object of this class
	 * @return a string describing the single line help of this class
	 */
	public String getSingleLineHelpString(RaidCmd raidcmd){
		return new String(raidcmd.getProperty("singleLineHelp_disconnect"));
	}
	/**
	 * Return a string describing the detail manual of this command
	 * @param raidcmd the caller object of this class
	 * @return a string describing the detail manual of this class
	 */
	public String getManualString(RaidCmd raidcmd){
		String result = "";
		result += raidcmd.getProperty("manuals_DISCONNECT");
		return result;
	}
	/**
	 * Return a string describing the full help of this command
	 * @param raidcmd the caller object of this class
	 * @return a string describing the full help of this class
	 */
	public String getFullHelpString(RaidCmd raidcmd){
		String result = "";
		result += raidcmd.getProperty("fullHelp_DISCONNECT");
		return result;
	}
	/**
	 * Execute this command and returns an integer specifying the result of the execution.
	 * @param raidcmd the caller object of this class
	 * @param strParams a string contains parameters of this command to be executed
	 * @return an integer specifying the success or failure of this command execution
	 */
	public int execute(RaidCmd raidcmd, String strParams) {

		// by default, the return code of this method is successful.
		int retCode = raidcmd.stdOP.RESULT_SUCCESSFUL;

		stdOP = raidcmd.stdOP;

		String strRet = "";

		// The device is closed before the agent so it is released while its agent link is still
		// open; close errors are ignored and the reference is cleared anyway.
		if(raidcmd.m_device!=null)
		{
			try {
				raidcmd.m_device.close();
			} catch (Exception e) {
			}
			raidcmd.m_device = null;
		}

		if (raidcmd.m_agent!=null)
		{
			String ip;
			// IO is closed before the agent itself, and the IP is read before m_agent is set to
			// null so it can appear in the message.
			raidcmd.m_agent.closeIo();
			raidcmd.m_agent.close();
			ip = raidcmd.m_agent.ip;
			raidcmd.m_agent =null;
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_SUCCESSFUL,
                    raidcmd.getProperty("command_disconnect")+" '"+ip+"'"
                    , null, null);
			strRet = stdOP.getOutput();
		}
		else
		{
			// With no agent the raw parameters are echoed as the description and
			// RESULT_DEV_NOT_CONNECTED is returned, even if a device was just closed.
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_NOT_CONNECTED,
                    strParams, null, null);
			strRet = stdOP.getOutput();
			retCode = stdOP.RESULT_DEV_NOT_CONNECTED;
		}

		raidcmd.println(strRet);
		return retCode;
	}
}
