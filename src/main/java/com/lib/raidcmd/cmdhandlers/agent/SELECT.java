/*
 * Connects the command tool to one controller from the agent's device list, picked by a 1-based
 * index or a "uid=" hex value, with an optional "-p <password>". The arguments are parsed first,
 * then a fresh Device is built on the agent's address and loaded (pages, channels, disks, drives,
 * volumes, peripherals, optional snapshot and iSCSI data) into raidcmd.m_device. Only after
 * loading does it lock the controller through the agent, asking for a masked password if needed.
 * On success it unlocks, registers a clone with RaidToolLib and prints the message prepared during
 * loading; most failures clear m_device and m_strPasswd.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.EraserThread;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SELECT implements ICommand
{

	/**
	 * Taken from raidcmd.stdOP on each execute; every outcome is stored here with setValues before
	 * it is printed.
	 */
	StdOutput stdOP;

	public SELECT()
	{
	}

	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return new String(raidcmd.getProperty("singleLineHelp_select"));
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String manual = "";
		manual += raidcmd.getProperty("manuals_SELECT");
		return manual;
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String help = "";
		help += raidcmd.getProperty("fullHelp_SELECT");
		return help;
	}

	public int execute(RaidCmd raidcmd, String strParams)
	{
		// Return value is one of the stdOP result codes; each early return prints its own result
		// first.
		stdOP = raidcmd.stdOP;
		String strPort = "";
		int retCode = stdOP.RESULT_SUCCESSFUL;
		Agent agent = raidcmd.m_agent;

		// Selecting a controller needs an agent already attached to raidcmd.
		if (agent == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}

		StringTokenizer st = new StringTokenizer(strParams, " ");
		/* Split parameters on spaces, keeping quoted values together */
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		// The trailing space lets a last unquoted token still match the first alternative, which
		// needs a closing space; e.g. `1 -p "my pw"` gives the tokens 1, -p and "my pw".
		Matcher mat = pat.matcher(strParams + " ");
		int len = 0;
		int matchCount = 0;
		// The first pass only counts matches to size the array; the matcher is then rebuilt and
		// the second pass fills it.
		while (mat.find()) {
			len++;
			matchCount++;
		}

		String[] arrayParms = new String[len];
		mat.reset();
		mat = pat.matcher(strParams + " ");
		int idx = 0;
		while (mat.find()) {
			arrayParms[idx] = mat.group().trim();
			idx++;
		}

		if(arrayParms.length > 3) {
			return RaidToolLib.invalidParamter(raidcmd, "");
		}

		// With no arguments and several devices, the target cannot be guessed; with one device
		// this falls to the last branch and picks index 1.
		if( (arrayParms.length == 0) && (agent.devices.size() > 1) ) {
			stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("command_connect_no_sepcify_controller"),
						 null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		String strRet = "";
		String passwd = "";
		boolean noPrompt = false;

		int deviceIdx = -1;
		long uid = -1;
		// Accepted forms: "<idx>" or "uid=<hex>", each optionally followed by "-p <password>".
		if( (arrayParms.length == 3) || (arrayParms.length == 1) ) {
			try {
				if(arrayParms[0].startsWith("uid=")) {
					// The uid is read as hex, e.g. "uid=1A2B" gives 6699; deviceIdx stays -1, so
					// the uid search below is used.
					uid = Long.parseLong(arrayParms[0].substring(4), 16);
				} else {
					deviceIdx = Integer.parseInt(arrayParms[0]);
					// Indices are 1-based, so 0 and negatives are rejected.
					if(deviceIdx <= 0) {
						throw new Exception();
					}
				}
			} catch (Exception e) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
			}
			if(arrayParms.length == 3) {
				try {
					if(arrayParms[1].equalsIgnoreCase("-p")) {
						passwd = arrayParms[2];
						noPrompt = true;
					} else {
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
					}
				} catch (Exception e) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				}
			}
		} else if( (agent.devices.size() == 1) && (arrayParms.length == 2) )  {
			try {
				if(arrayParms[0].equalsIgnoreCase("-p")) {
					passwd = arrayParms[1];
					noPrompt = true;
					deviceIdx = 1;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
				}
			} catch (Exception e) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
			}
		} else {
			// Reached with no arguments, or with two arguments when there is not exactly one
			// device.
			if (agent.devices.size() > 1) {
				stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("command_connect_no_sepcify_controller"),
						 null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			deviceIdx = 1;
		}

		boolean isIdx = deviceIdx >= 1 ? true : false;

		Device device = null;
		if(!isIdx) {
			// The loop does not stop at a match, so the last device with an equal uid wins; no
			// match leaves device null.
			for(int j = 0; j < agent.devices.size(); j++) {
				if( ((Device)agent.devices.get(j)).uid == uid) {
					device = (Device)agent.devices.get(j);
				}
			}
		} else {
			// With an empty device list, the default index 1 lands here and reports no device.
			if(deviceIdx > agent.devices.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NONE, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_DEV_NONE;
			}
			// Converts the 1-based index to the list position, e.g. "2" reads get(1).
			device = (Device)agent.devices.get(deviceIdx - 1);
		}

		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NONE, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NONE;
		}

		int port;

		try {
			// The default port depends on agent.useSSL; strPort is not reassigned in this method,
			// so the override is not used.
			port = agent.useSSL ? 58630 : 58632;
			if (!strPort.equals("")) {
				port = Integer.parseInt(strPort);
			}

			// Cleared before loading so enclosure data from a previous selection is not mixed in.
			raidcmd.enclosure.clear(); // Clear old enclosure
			// A new connection object is built; the list entry "device" is still used later for
			// deviceID and unLock.
			raidcmd.m_device = new Device(agent.ip, port, device.uid, device.deviceID, (byte)4, agent.useSSL);
			raidcmd.m_device.initControllerPagesData();
			raidcmd.m_device.chkEIVersion(raidcmd.m_device.getEISpecVersion());
			raidcmd.m_device.initLDOpProperty(false);
			raidcmd.m_device.initAllChannels();
			raidcmd.m_device.initAllDisks();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllSAFTEDevices();
			raidcmd.m_device.initPeripheralDevice();
			// If initObjInterfaceIdentifierCode throws, supportSnapshot keeps its previous value.
			try {
				/* Snapshot support is optional */
				raidcmd.m_device.initObjInterfaceIdentifierCode();
				raidcmd.supportSnapshot = raidcmd.m_device.supportSnapshot;
				if (raidcmd.supportSnapshot()) {
					raidcmd.m_device.initAllSASAndBASAndBAT();
				}
			} catch (Exception my_ex2) {

			}
			// supportIscsiIQN is only ever set to true here, when the call does not throw.
			try {
				raidcmd.m_device.getAllISCSIHostAttribute();
				raidcmd.supportIscsiIQN = true;
			} catch (Exception my_ex3) { }
			raidcmd.m_device.register();

			// The success text is held in strRet and printed only after the lock succeeds.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
							raidcmd.m_device.toString() + " selected.", null, null);

			strRet = stdOP.getOutput();

			retCode = stdOP.RESULT_SUCCESSFUL;

			raidcmd.setJBODAndEnclosure();
			raidcmd.setUpViewByModelName();
		} catch (Exception e) {
			// Any loading failure discards the half-built device.
			raidcmd.m_device = null;
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_FAILED;
			return retCode;
		}

		if( (arrayParms.length >= 2) && arrayParms[1].equalsIgnoreCase("-p")) noPrompt = true;

		/* Strip surrounding double quotes from the password */
		if (passwd.startsWith("\"") && passwd.endsWith("\"")) {
			passwd = passwd.substring(1, passwd.length() - 1);
		}

		// Stored before locking so later commands can lock with the same password.
		raidcmd.m_strPasswd = passwd;
		try {
			agent.forceLock(passwd, 0, device.deviceID);
		} catch (AgentException ae) {


			// For this opcode/status pair, the pending selection message is printed and then a
			// failed result.
			if  ((ae.opcode == 0x3a)  && (ae.status == 0x158)) {
				raidcmd.println(strRet);
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} else if (((ae.opcode == 0x36) || (ae.opcode == 0x37) || (ae.opcode == 0x3a))
					   && (ae.status == 0x159)) {
				// With a password given on the command line there is no retry; otherwise the user
				// is asked once.
				if (noPrompt) {
					raidcmd.m_device = null;
					raidcmd.m_strPasswd = null;
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_AUTH_FAILED,
							raidcmd.getProperty("command_connect_pwd_incorrect"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_DEV_AUTH_FAILED;
				}

				EraserThread et = null;
				et = new EraserThread("\rPassword: ", raidcmd);
				Thread mask = new Thread(et);
				// The masking thread runs while readLine blocks and is stopped once the line is
				// read.
				mask.start();

				try {
					passwd = raidcmd.buf.readLine();
					et.stopMasking();
				}
				catch (IOException ioe) {
					// Only retCode is marked failed; control still falls through to the second
					// lock attempt.
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_FAILED,
							raidcmd.getProperty("command_connect_read_pwd_error"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_FAILED;
				}

				try {
					raidcmd.m_strPasswd = passwd;
					agent.forceLock(passwd, 0, device.deviceID);
					// On success the flow continues to the common unlock and registration below.
					device.unLock();
				} catch (AgentException aae) {


					if  ((aae.opcode == 0x3a)  && (aae.status == 0x158)) {
						raidcmd.println(strRet);
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_FAILED;
					} else if (((aae.opcode == 0x36) || (aae.opcode == 0x37) || (aae.opcode == 0x3a))
							   && (aae.status == 0x159)) {
						raidcmd.m_device = null;
						raidcmd.m_strPasswd = null;
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_AUTH_FAILED,
								raidcmd.getProperty("command_connect_pwd_incorrect"), null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_DEV_AUTH_FAILED;
					}

					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
					raidcmd.println(stdOP.getOutput());
					raidcmd.m_device = null;
					raidcmd.m_strPasswd = null;
					return stdOP.RESULT_FAILED;
				}
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				raidcmd.m_device = null;
				raidcmd.m_strPasswd = null;
				return stdOP.RESULT_FAILED;
			}
		}

		// Unlock errors are ignored, so the selection still completes.
		try {
			device.unLock();
		} catch (AgentException agentException) {
		}

		// The registered copy is a clone of m_device, not the list entry.
		Device backupDevice = (Device)raidcmd.m_device.clone();
		RaidToolLib.addDevice(backupDevice);

		raidcmd.println(strRet);

		// This can be RESULT_FAILED when reading the password failed but the lock still succeeded.
		return retCode;

	}

}
