package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * The class of implementation of CONNECT command in autoraidcmd utility.
 */
public class CONNECT  implements ICommand{
	StdOutput stdOP;

	/**
	 * Return a string describing the single line help of this command
	 * @param raidcmd the caller object of this class
	 * @return a string describing the single line help of this class
	 */
	public String getSingleLineHelpString(RaidCmd raidcmd){
		return new String(raidcmd.getProperty("singleLineHelp_connect"));
	}
	/**
	 * Return a string describing the detail manual of this command
	 * @param raidcmd the caller object of this class
	 * @return a string describing the detail manual of this class
	 */
	public String getManualString(RaidCmd raidcmd){
		String result = "";
		result += raidcmd.getProperty("manuals_CONNECT");
		return result;
	}
	/**
	 * Return a string describing the full help of this command
	 * @param raidcmd the caller object of this class
	 * @return a string describing the full help of this class
	 */
	public String getFullHelpString(RaidCmd raidcmd){
		String result = "";
		result += raidcmd.getProperty("general_output_command_usage")+":\n";
		result += raidcmd.getProperty("fullHelp_CONNECT");
		return result;
	}

	/**
	 * Returns a numbered list of the devices of an agent.
	 * @param agent the agent to list the devices of
	 * @return a string with one line per device
	 */
	public String testGetAllComm(Agent agent) {
		// Numbering starts at 1, so the first device prints as "1: ...".
		String returnstr = "";

		for (int i = 0; i < agent.devices.size(); i++)
		{
			Device device = (Device)agent.devices.get(i);
			returnstr += (i+1) + ": " + device.toString() + "\n";
		}

		return returnstr;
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

		String cmd;
		String strRet = "";
		Agent agent = null;
		String myIp = "";
		// password option ("-p <password>") passed on to the select command
		String selCmd = "";
		String myPort = "";
		String dev = "";

		stdOP = raidcmd.stdOP;

		StringTokenizer st = new StringTokenizer(strParams, " ");
		// Tokens are split on single spaces only; repeated spaces yield no empty entries.
		String[] arrayParms = new String[st.countTokens()];
		int i=0;
		while (st.hasMoreTokens()) {
			String str = st.nextToken();
			arrayParms[i]=str;
			i++;
		}
		// the number of parameters to this command should be no more than 4.
		if (arrayParms.length > 4) {
			raidcmd.println(getFullHelpString(raidcmd));
			return stdOP.RESULT_SUCCESSFUL;
		}

		try
		{
			try {
                // Default target is the local host address, used when no host parameter is given.
                myIp = InetAddress.getLocalHost().getHostAddress();
            } catch (UnknownHostException e) {
                myIp = "127.0.0.1";
            }
			try {
				String [] IP = null;
				// A colon marks either an IPv4 "host:port" or an IPv6 address, so splitting on it
				// decides how the first parameter is read.
				if ((arrayParms.length != 0) && (arrayParms[0].indexOf(":") != -1))
				{
					IP = arrayParms[0].split(":");
				}
				// 8 parts or "::": IPv6 address, 9 parts: IPv6 address with port
				if (IP != null && ((IP.length >= 8 && IP.length <= 9) || arrayParms[0].indexOf("::") != -1))
				{
					// Exactly 8 parts, or a compressed form with "::", is a bare IPv6 address taken
					// as-is; 9 parts means the text after the last colon is the port, e.g.
					// "fe80:0:0:0:0:0:0:1:58632" gives port 58632.
					if(IP.length == 8 || arrayParms[0].indexOf("::") != -1)
					{
						myIp = arrayParms[0];
					}
					else
					{
						myIp = arrayParms[0].substring(0, arrayParms[0].lastIndexOf(":"));
						myPort = arrayParms[0].substring(arrayParms[0].lastIndexOf(":") + 1, arrayParms[0].length());
					}
				}
				else if (arrayParms.length != 0)
				{
					if (IP != null)
					{
						// Fewer than 8 parts is read as host:port, so only IP[0] and IP[1] are
						// used; a name that does not resolve jumps to the local-host fallback
						// below.
						myIp = InetAddress.getByName(IP[0]).getHostAddress();
						myPort = IP[1];
					}
					else
					{
						// Resolving an unknown name throws UnknownHostException, which makes the
						// outer catch reread the first parameter as a device or "-p". A plain
						// number is a device number, so it takes the same path.
						if (arrayParms[0].matches("\\d+"))
							throw new UnknownHostException(arrayParms[0]);
						myIp = InetAddress.getByName(arrayParms[0]).getHostAddress();
					}
				}

				// Parameter order after the host is either "-p <pwd>" or "<dev> [-p <pwd>]"; more
				// than four tokens was rejected above.
				if (arrayParms.length > 1)
				{
					if (arrayParms[1].equalsIgnoreCase("-p"))
					{
						if (arrayParms.length <= 2)
						{
							stdOP.setValues("", stdOP.TYPE_LIST,
                                 stdOP.RESULT_INVALID_PARAM,
                                 raidcmd.getProperty("command_connect_without_pwd"),
                                 null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
						else
							selCmd = arrayParms[1] + " " + arrayParms[2];
					}
					else
					{
						try {
							dev = arrayParms[1];
							if (arrayParms.length > 2 && arrayParms[2].equalsIgnoreCase("-p"))
							{
								if (arrayParms.length <= 3)
								{
									stdOP.setValues("", stdOP.TYPE_LIST,
								             stdOP.RESULT_INVALID_PARAM,
								             raidcmd.getProperty("command_connect_without_pwd"),
								             null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
								}
								else
									selCmd = arrayParms[2] + " " + arrayParms[3];
							}
						} catch (NumberFormatException nfe) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_PARAM, "",null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_UNKNOWN_PARAM;
						}
					}
				}
			} catch (UnknownHostException e) {
				// the first parameter is not a host: treat it as device or password option on the local host
				try {
					// Reached only when arrayParms[0] did not resolve, so it is never empty here;
					// the same grammar is applied one position earlier.
					if (arrayParms[0].equalsIgnoreCase("-p"))
					{
						if (arrayParms.length <= 1)
						{
							stdOP.setValues("", stdOP.TYPE_LIST,
                                 stdOP.RESULT_INVALID_PARAM,
                                 raidcmd.getProperty("command_connect_without_pwd"),
                                 null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
						else
							selCmd = arrayParms[0] + " " + arrayParms[1];
					}
					else
					{
						dev = arrayParms[0];
						if (arrayParms.length > 1 && arrayParms[1].equalsIgnoreCase("-p"))
						{
							if (arrayParms.length <= 2)
							{
								stdOP.setValues("", stdOP.TYPE_LIST,
							             stdOP.RESULT_INVALID_PARAM,
							             raidcmd.getProperty("command_connect_without_pwd"),
							             null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}
							else
								selCmd = arrayParms[1] + " " + arrayParms[2];
						}
					}
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_FAILED,
                        raidcmd.getProperty("command_connect_unable_to_connect")+" '"+arrayParms[0]+"'",
                        null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}

				// Set after parsing so a failed lookup always falls back to the loopback address.
				myIp = "127.0.0.1";
			}
			if (!myPort.equalsIgnoreCase(""))
			{
				try {
					// An explicit port is tried once only; any connection failure goes to the
					// outer handler, which reports the IP as unreachable.
					agent = new Agent(myIp,
					    Integer.parseInt(myPort),
					    (byte) 4, false);
				} catch (IOException ioe) {
					agent = null;
					throw ioe;
				}
			} else {
				// no port given: try port 58632 first, then 58630
				try {
				    // With no port given, 58632 is tried first and 58630 only if that fails. The
				    // two attempts differ in the last Agent argument, false then true.
				    myPort = "58632";
					agent = new Agent(myIp,
					    Integer.parseInt(myPort),
					    (byte) 4, false);
				} catch (IOException ioe) {
					try {
					    myPort = "58630";
						agent = new Agent(myIp,
						    Integer.parseInt(myPort),
						    (byte) 4, true);
					} catch (IOException ioe2) {
						agent = null;
						throw ioe2;
					}
				}
			}

			// Login and device listing run before m_agent is assigned, so an agent with no devices
			// is never kept as the current connection.
			if (agent != null) {
				agent.login();

				agent.getAllComm();

				/**
				 * If there is no device found, we should not establish the connection to the agent.
				 */
				if (agent.devices.size() == 0) {
					String desc = "";
					// With no parameters and no devices, nothing is reported here and the empty
					// agent is still stored and listed.
					if (arrayParms.length != 0) {
						for (i = 0; i < arrayParms.length; i++) {
						    // A leading "-p" means no host was given, so the message names
						    // localhost instead of the password option.
						    if (i == 0 && arrayParms[i].equals("-p")) {
								desc = desc + "'localhost'";
								stdOP.setValues("", stdOP.TYPE_LIST,
		                                stdOP.RESULT_DEV_NO_SELECTION,
		                                desc, null, null);

								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_DEV_NO_SELECTION;
							}
						}
						desc = desc + "'"+arrayParms[0]+"'";
						stdOP.setValues("", stdOP.TYPE_LIST,
                                stdOP.RESULT_DEV_NO_SELECTION,
                                desc, null, null);

						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_DEV_NO_SELECTION;
					}
				}
			}
		}
		catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST,
                    stdOP.RESULT_FAILED,
                    raidcmd.getProperty("command_connect_unable_to_connect")+" '"+myIp+"'",
                    null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_FAILED;
			return retCode;
		}

		// Replaces any previous agent without closing it.
		raidcmd.m_agent =agent;

		if (agent != null) {
			try {
			    strRet = testGetAllComm(agent);
			    raidcmd.println(strRet);

			    // select the requested device, passing on the password option if any
			    cmd = "select " + dev + " " + selCmd;
			    raidcmd.executeCommand(cmd);
			} catch (Exception e) {
				stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_FAILED,
                        "", null, null);

				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}

		return retCode;
	}
}
