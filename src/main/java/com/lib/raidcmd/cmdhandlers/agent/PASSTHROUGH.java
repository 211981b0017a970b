/*
 * Sends a raw command to a chosen disk as a sequence spread over several separate invocations.
 * "start" issues the command and keeps the returned tag, "data" sends bytes at an offset, "get"
 * reads and prints returned bytes, and "end" completes the exchange and fetches the response. The
 * tag and the get flag are static fields, so sequence state survives between execute calls and is
 * shared by every instance. execute splits the argument string, locks the device, delegates to
 * passATACmd and unlocks on both the normal and the exception path.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.Disk;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tool.Tool;

public class PASSTHROUGH implements ICommand{
	StdOutput			stdOP;
	RaidCmd				m_raidcmd = null;

	@Override
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return "";
	}

	public String getManualStringPASSTHROUGH(RaidCmd raidcmd)
	{
		return "";
	}

	@Override
	public String getManualString(RaidCmd raidcmd)
	{
		String text = "";
		text +=  getManualStringPASSTHROUGH(raidcmd);
		return text;
	}

	public String getFullHelpStringPASSTHROUGH(RaidCmd raidcmd)
	{
		return "";
	}

	@Override
	public String getFullHelpString(RaidCmd raidcmd)
	{
		String text = "";
		text +=  getFullHelpStringPASSTHROUGH(raidcmd);
		return text;
	}

	@Override
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;

		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;

		m_raidcmd = raidcmd;
		int				retCode = stdOP.RESULT_SUCCESSFUL;

		// Splits the arguments into bare words ended by a space, key="..." or key='...' pairs, or
		// whole quoted strings. A space is appended to the input so that the last bare word also
		// matches; for example, 0 start "12 34" 8 read yields five tokens.
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		Matcher mat = pat.matcher(strParams + ' ');
		int len = 0;
		int i = 0;

		// The first pass only counts matches to size the array, and the second pass fills it.
		while (mat.find()) {
			len++;

			i++;
		}
		String arrayParms[] = new String[len];

		mat.reset();
		mat = pat.matcher(strParams + ' ');
		int paramIdx = 0;
		while (mat.find()) {
			arrayParms[paramIdx] = mat.group().trim();
			// Only a token that both starts and ends with a double quote is unwrapped;
			// single-quoted tokens and key="..." tokens keep their quotes.
			if (arrayParms[paramIdx].startsWith("\"") && arrayParms[paramIdx].endsWith("\""))
				arrayParms[paramIdx] = arrayParms[paramIdx].substring(1, arrayParms[paramIdx].length() - 1);
			paramIdx++;
		}

		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_NOT_CONNECTED,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}
		try {
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_DEV_LOCK_FAILED,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}
		
		// On an exception the lock taken above is released before returning.
		try {
			// Any exception from the sequence step is reported through EIException after the lock
			// is released.
			retCode = passATACmd(raidcmd, arrayParms);
		} catch (Exception e) {
			try {device.unLock();} catch (AgentException ae) {}
			return RaidToolLib.EIException(raidcmd);
		}
		
		try {device.unLock();} catch (AgentException e) {}
		return retCode;
	}// execute

	/**
	 * Tag returned by a successful "start"; zero means no sequence is open, and "data", "get" and
	 * a successful "end" depend on it.
	 */
	static long diskFWTag = 0l;
	/**
	 * Set by "get" and cleared by "data" and "end"; when set, "end" skips its empty send.
	 */
	static boolean getCmd = false;
	/**
	 * Response bytes from the last successful "end".
	 */
	static byte[] senseData = null;

	/**
	 * Takes the disk index as arrayParms[0] and the step name as arrayParms[1], and accepts 2 to 6
	 * arguments. The disk index is turned into a channel and SCSI id, and the LUN is always 0.
	 */
	public static int passATACmd(RaidCmd raidcmd, String arrayParms[]) {
		int idx = 0;
		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);

		if (arrayParms.length > 6)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);

		int chl = 0;
		int id = 0;
		int lun = 0;
		int diskIdx = 0;
		try {
			diskIdx = Integer.parseInt(arrayParms[idx++]);
		} catch (Exception e) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
		}

		try {
			// Refreshes the disk list before indexing it. A negative or non-numeric index, or any
			// failure while reading the list, is reported as an invalid first argument.
			raidcmd.m_device.initAllDisks();
			// object type 11: disks
			ArrayList disks = raidcmd.m_device.dataManager.
					getEIObjects(11);
			if (diskIdx >= disks.size())
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
			chl = ((Disk) disks.get(diskIdx)).getLogicalChannelNumber();
			id = ((Disk) disks.get(diskIdx)).getScsiID();
		} catch (Exception e) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[0]);
		}
		lun = 0;

		String op = arrayParms[idx++];
		// diskFWTag == 0 means that no sequence of SCSI commands has begun.
		// [start] <Data> <Transfer Length> <read|write> [SATA]
		// <Data> Hex, <Transfer Length> Decimal
		// [data] <Buffer Offset> <Data>
		// <Data> Hex
		// [get]
		// [end]

		byte[] transferData = null;
		boolean isWrite = false;

		if (op.equalsIgnoreCase("start")) {
			if (arrayParms.length < 5)
				return RaidToolLib.noRequiredParamter(raidcmd);

			// The tag is cleared first, so a start that fails at any later check leaves no
			// sequence open.
			diskFWTag = 0l;
			boolean isSATA = false;

			if (arrayParms[4].equalsIgnoreCase("read"))
				isWrite = false;
			else if (arrayParms[4].equalsIgnoreCase("write"))
				isWrite = true;
			else
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);

			if (arrayParms.length == 6) {
				if (arrayParms[5].equalsIgnoreCase("SATA"))
					isSATA = true;
				else
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
			}

			// Each pair of hex digits becomes one byte, and an odd trailing digit is dropped; for
			// example, "1200" gives the two bytes 0x12 and 0x00.
			int len = (arrayParms[2]).length() / 2;
			byte[] data = new byte[len];
			try {
				for (int i = 0; i < len; i++)
					data[i] = (byte) Integer.parseInt(arrayParms[2].substring(i * 2, i * 2 + 2), 16);
			} catch (Exception ex) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}

			int totalLength = 0;
			try {
				totalLength = Integer.parseInt(arrayParms[3]);
			} catch (Exception ex) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			}
			// A zero tag from the issue call is treated as failure.
			diskFWTag = RaidToolLib.issueSimpleCmd(raidcmd.m_device,
					chl, id, lun, totalLength, data, isSATA, isWrite);
			if (diskFWTag == 0l)
				return RaidToolLib.Fail(raidcmd);
		} else if (op.equalsIgnoreCase("data")) {
			// "data" needs exactly four arguments: the disk index, "data", a decimal offset and a
			// hex payload.
			if (arrayParms.length < 4)
				return RaidToolLib.noRequiredParamter(raidcmd);
			if (arrayParms.length > 4)
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);

			getCmd = false;
			if (diskFWTag == 0l)
				return RaidToolLib.Fail(raidcmd);
			int offset = 0;
			try {
				offset = Integer.parseInt(arrayParms[2]);
			} catch (Exception ex) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			int len = (arrayParms[3]).length() / 2;
			transferData = new byte[len];
			try {
				for (int i = 0; i < len; i++)
					transferData[i] = (byte) Integer.parseInt(arrayParms[3].substring(i * 2, i * 2 + 2), 16);
			} catch (Exception ex) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			}
			if (!(RaidToolLib.issueSCSISendCmd(raidcmd.m_device, diskFWTag, offset, transferData)))
				return RaidToolLib.Fail(raidcmd);
		} else if (op.equalsIgnoreCase("get")) {
			// "get" always reads from offset 0 and prints the bytes it receives.
			if (diskFWTag == 0l)
				return RaidToolLib.Fail(raidcmd);
			byte[] output = RaidToolLib.issueSCSIRecvCmd(raidcmd.m_device,
					diskFWTag, 0);
			raidcmd.println(Tool.getBytesString(output));
			getCmd = true;
		} else if (op.equalsIgnoreCase("end")) {
			// "end" takes no arguments beyond the disk index and the step name.
			if (arrayParms.length >= 3)
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			// If no "get" happened since the last "data", an empty send at offset 0 is issued
			// before the response is requested.
			if (!getCmd)
				if (!RaidToolLib.issueSCSISendCmd(raidcmd.m_device,
						diskFWTag, 0, null))
					return RaidToolLib.Fail(raidcmd, "Send Zero Command");
			senseData = RaidToolLib.issueSCSIResponseCmd(raidcmd.m_device, diskFWTag);
			if (senseData == null)
				return RaidToolLib.Fail(raidcmd, "Get Response");
			// The sequence is closed only after the response was read; on failure the tag stays
			// set.
			diskFWTag = 0l;
			getCmd = false;
		} else {
			return RaidToolLib.invalidParamter(raidcmd, op);
		}
		return RaidToolLib.Successful(raidcmd);
	}
	
}
