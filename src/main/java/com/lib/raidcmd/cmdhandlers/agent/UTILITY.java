/*
 * Runs one of two disk utility subcommands, chosen by the first word of the parameter string: a
 * power-mode check or a firmware download to one disk. The parameters are split into tokens, the
 * device is locked, and the chosen subcommand drives a series of PASSTHROUGH.passATACmd calls that
 * open with a "start" call carrying a 27-byte command block as hex and close with an "end" call.
 * The lock is released on both the normal and the exception path, and any subcommand failure
 * becomes the result of RaidToolLib.EIException. A first word that matches neither subcommand
 * sends nothing and still returns success.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.File;
import java.io.FileInputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tool.Tool;

public class UTILITY implements ICommand
{
	/**
	 * Reassigned from raidcmd on every execute call, so it always refers to the caller's current
	 * output object.
	 */
	StdOutput stdOP;
	RaidCmd m_raidcmd = null;

	public int execute(RaidCmd raidcmd, String strParams)
	{
		this.stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		m_raidcmd = raidcmd;
		int retCode = this.stdOP.RESULT_SUCCESSFUL;

		// split parameters on spaces, keeping quoted values together
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		// A trailing space is appended so that the first alternative, which needs a space after
		// the word, also matches the last unquoted word; "downloadFw fw.bin 2" gives the tokens
		// "downloadFw", "fw.bin" and "2".
		Matcher mat = pat.matcher(strParams + " ");
		int len = 0;
		int i = 0;
		// This first pass only counts matches so the token array can be sized; the second pass
		// fills it.
		while(mat.find()) 
		{
			len++;
			i++;
		}
		String[] arrayParms = new String[len];
		mat.reset();
		mat = pat.matcher(strParams + " ");
		i = 0;
		while(mat.find())
		{
			arrayParms[i] = mat.group().trim();
			// Only tokens both opening and closing with a double quote lose their quotes;
			// single-quoted tokens and key="value" tokens keep them.
			if (arrayParms[i].startsWith("\"") && arrayParms[i].endsWith("\""))
			{
				arrayParms[i] = arrayParms[i].substring(1, arrayParms[i].length() - 1);
			}
			i++;
		}

		// Checked only after parsing, so a missing device returns without any lock attempt.
		if (device == null)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_DEV_NOT_CONNECTED;
		}

		try
		{
			// If the lock cannot be taken, nothing is sent to the disk.
			device.forceLock(password, 0);
		}
		catch(AgentException ae)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_DEV_LOCK_FAILED;
		}

		try
		{
			// An empty parameter string yields no matches, so indexing element zero throws here
			// and the catch below releases the lock.
			if (arrayParms[0].equalsIgnoreCase("checkPowerMode"))
			{
				this.checkPowerMode(raidcmd, arrayParms);
			}
			else if (arrayParms[0].equalsIgnoreCase("downloadFw"))
			{
				this.downloadSATAFirmware(raidcmd, arrayParms);
			}
		}
		catch (Exception e)
		{
			// Any failure from a subcommand unlocks the device and returns here.
			try
			{
				device.unLock();
			}
			catch (AgentException ae)
			{}
			// Errors from releasing the lock are ignored so that the subcommand's failure decides
			// the return code.
			return RaidToolLib.EIException(raidcmd);
		}

		try
		{
			// Unlock errors on the normal path are ignored as well, leaving the return code at
			// success.
			device.unLock();
		}
		catch (AgentException ae)
		{}

		return retCode;
	}


	/**
	 * Expects a file path in the second token and a disk index in the third; a missing token
	 * throws, and execute turns that into an error result. After the write-direction "start" call
	 * with the whole file length, the file is streamed in "data" calls tagged with the byte
	 * offset, followed by the "end" call.
	 */
	private void downloadSATAFirmware(RaidCmd raidcmd, String[] arrayParms) throws Exception
	{
		System.out.println("filename=" + arrayParms[1] + " index=" + arrayParms[2]);

		String filename = arrayParms[1];
		String diskIndex = arrayParms[2];
		File file = new File(filename);
		FileInputStream fin = new FileInputStream(file);

		int rc = 0;
		long dataLength = file.length();
		long offset = 0;

		String[] tmpParm = new String[6];

		tmpParm[0] = diskIndex;

		// first command transfers command block and data.
		tmpParm[1] = "start";
		// Bytes 20 to 26 of the block are filled with the values 1 to 7 by the loop below.
		byte[] data = new byte[27];
		data [0] = 0x00;
		data [1] = 0x00;
		data [2] = 0x02;
		data [3] = 0x00;
		data [4] = 0x07;
		data [5] = 0x07;
		data [6] = 0x01;
		data [7] = 0x07;
		data [8] = 0x02;
		// A partial last sector is counted as a whole sector: 1300 bytes give 3.
		data [9] = (byte) (Math.ceil(dataLength / 512.0) % 256);
		data [10] = 0x03;
		// High byte of the sector count; 140000 bytes give 274 sectors, so byte 9 is 18 and byte
		// 11 is 1.
		data [11] = (byte) (((long) Math.ceil(dataLength / 512.0) / 256) % 256);
		data [12] = 0x04;
		data [13] = 0x00;
		data [14] = 0x05;
		data [15] = 0x00;
		data [16] = 0x06;
		data [17] = 0x00;
		data [18] = 0x07;
		data [19] = (byte) 0x92;
		for (int i = 1; i <= 7; i++)
		{
			data[19 + i] = (byte) i;
		}

		tmpParm[2] = Tool.getHexBytesString(data);
		// The length sent is the file size in bytes, not the sector count placed in bytes 9 and
		// 11.
		tmpParm[3] = String.valueOf(dataLength);
		tmpParm[4] = "write";

		tmpParm[5] = "SATA";

		PASSTHROUGH.passATACmd(raidcmd, tmpParm);

		raidcmd.println("Transfering data ...");

		long tmpDataLen = dataLength;
		while (true)
		{
			// transfer the next chunk of data
			int bufLen = 2048;
			// Chunks are at most 2048 bytes; a 5000-byte file is sent as 2048, 2048 and 904 bytes,
			// after which the remaining count is zero and the loop ends.
			if (tmpDataLen < 2048)
			{
				bufLen = (int) tmpDataLen;
			}
			// An empty file skips the loop entirely, so only the "start" and "end" calls reach the
			// disk.
			if (bufLen <= 0)
			{
				break;
			}
			byte[] dataContent = new byte[bufLen];
			rc = fin.read(dataContent);
			tmpParm = new String[4];
			tmpParm[0] = diskIndex;
			tmpParm[1] = "data";
			tmpParm[2] = String.valueOf(offset);
			tmpParm[3] = Tool.getHexBytesString(dataContent);
			PASSTHROUGH.passATACmd(raidcmd, tmpParm);
			// The offset advances by the count that read returned, while the remaining length
			// shrinks by the requested chunk size.
			offset += rc;
			tmpDataLen -= bufLen;
		}
		raidcmd.println("Transfering data finished.");
		raidcmd.println("Send last command.");
		tmpParm = new String[2];
		tmpParm[0] = diskIndex;
		tmpParm[1] = "end";
		PASSTHROUGH.passATACmd(raidcmd, tmpParm);
	}

	/**
	 * Sends a read-direction "start" call with a 512-byte length, then a "get" call, then the
	 * "end" call, printing progress lines before the last call.
	 */
	private void checkPowerModePre(RaidCmd raidcmd, String[] arrayParms) throws Exception
	{
		String diskIndex = arrayParms[1];
		String[] tmpParm = new String[6];
		tmpParm[0] = diskIndex;
		// first command transfers command block and data.
		tmpParm[1] = "start";
		byte[] data = new byte[27];
		data [0] = 0x00;
		data [1] = 0x00;
		data [2] = 0x02;
		data [3] = 0x00;
		data [4] = 0x07;
		data [5] = 0x07;
		data [6] = 0x01;
		data [7] = 0x00;
		data [8] = 0x02;
		data [9] = 0x01;
		data [10] = 0x03;
		data [11] = 0x00;
		data [12] = 0x04;
		data [13] = 0x00;
		data [14] = 0x05;
		data [15] = 0x00;
		data [16] = 0x06;
		data [17] = 0x40;
		data [18] = 0x07;
		data [19] = 0x20;
		for (int i = 1; i <= 7; i++)
		{
			data[19 + i] = (byte) i;
		}
		tmpParm[2] = Tool.getHexBytesString(data);
		tmpParm[3] = String.valueOf(512);
		tmpParm[4] = "read";
		tmpParm[5] = "SATA";
		PASSTHROUGH.passATACmd(raidcmd, tmpParm);

		tmpParm = new String[2];
		tmpParm[0] = diskIndex;
		tmpParm[1] = "get";
		PASSTHROUGH.passATACmd(raidcmd, tmpParm);
		
		raidcmd.println("Transfering data finished.");
		raidcmd.println("Send last command.");
		tmpParm = new String[2];
		tmpParm[0] = diskIndex;
		tmpParm[1] = "end";
		PASSTHROUGH.passATACmd(raidcmd, tmpParm);
	}

	/**
	 * Sends a read-direction "start" call with zero data length, then "get" and "end", and
	 * afterwards judges the disk state from byte index 23 of the shared PASSTHROUGH.senseData.
	 */
	private void checkPowerMode(RaidCmd raidcmd, String[] arrayParms) throws Exception
	{
		String diskIndex = arrayParms[1];
		String[] tmpParm = new String[6];
		tmpParm[0] = diskIndex;
		// first command transfers command block and data.
		tmpParm[1] = "start";
		byte[] data = new byte[27];
		data [0]  = 0x00;
		data [1]  = 0x00;
		data [2]  = 0x01;
		data [3]  = 0x00;
		data [4]  = 0x07;
		data [5]  = 0x07;
		data [6]  = 0x01;
		data [7]  = 0x00;
		data [8]  = 0x02;
		data [9]  = 0x00;
		data [10] = 0x03;
		data [11] = 0x00;
		data [12] = 0x04;
		data [13] = 0x00;
		data [14] = 0x05;
		data [15] = 0x00;
		data [16] = 0x06;
		data [17] = 0x00;
		data [18] = 0x07;
		data [19] = (byte) 0xe5;
		for (int i = 1; i <= 7; i++)
		{
			data[19 + i] = (byte) i;
		}
		tmpParm[2] = Tool.getHexBytesString(data);
		tmpParm[3] = String.valueOf(0);
		tmpParm[4] = "read";
		tmpParm[5] = "SATA";
		PASSTHROUGH.passATACmd(raidcmd, tmpParm);

		tmpParm = new String[2];
		tmpParm[0] = diskIndex;
		tmpParm[1] = "get";
		PASSTHROUGH.passATACmd(raidcmd, tmpParm);
		
		raidcmd.println("Transfering data finished.");
		raidcmd.println("Send last command.");
		tmpParm = new String[2];
		tmpParm[0] = diskIndex;
		tmpParm[1] = "end";
		PASSTHROUGH.passATACmd(raidcmd, tmpParm);

		// Missing sense data is reported as a failure instead of being indexed.
		if (PASSTHROUGH.senseData == null)
		{
			RaidToolLib.Fail(raidcmd, "Get Error");
		}
		else
		{
			// The byte is compared as unsigned: 0x00 to 0x7F prints stand-by, 0x80 to 0xFD idle
			// and 0xFF active/idle, so only 0xFE reaches the final branch.
			if ((PASSTHROUGH.senseData[23] & 0xff) >= 0x00 && (PASSTHROUGH.senseData[23] & 0xff) < 0x80)
				raidcmd.println("Disk is in stand-by mode");
			else if ((PASSTHROUGH.senseData[23] & 0xff) >= 0x80 && (PASSTHROUGH.senseData[23] & 0xff) < 0xfe)
				raidcmd.println("Disk is in idle mode");
			else if (PASSTHROUGH.senseData[23] == (byte) 0xff)
				raidcmd.println("Disk is in Active/Idle mode");
			else
			{
				// The byte is printed as a signed Java byte, so 0xFE appears as -2.
				raidcmd.println("Value of Byte 24 is " + PASSTHROUGH.senseData[23]);
				raidcmd.println("Please contact Tom or Lee");
			}
		}
	}




	/**
	 * None of the three help methods supplies any help text; each returns null.
	 */
	public String getFullHelpString(RaidCmd raidcmd) {
		return null;
	}

	public String getManualString(RaidCmd raidcmd) {
		return null;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return null;
	}
}
