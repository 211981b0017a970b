/*
 * Parses an import command line into tokens, locks the connected device and dispatches on the
 * first token. "config" checks a local XML file and hands it to READ, "nvram" restores controller
 * NVRAM from a local binary file or from reserved space, and "file" uploads a local file to the
 * agent in chunks. The stdOP field is assigned in execute and every other method writes its result
 * into it before printing, so execute must run first. Each path reports through stdOP.setValues
 * then raidcmd.println and returns the matching RESULT_ code; execute's finally block releases the
 * device lock.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.READ;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IMPORT implements ICommand {
	
	/**
	 * Output formatter taken from the RaidCmd in execute; shared by all methods to build the
	 * printed result and to supply the RESULT_ codes they return.
	 */
	StdOutput stdOP;

	/**
	 * Set in execute; SaveFileToAgent reads the password from it when it relocks the device.
	 */
	RaidCmd m_raidcmd = null;
	
	public IMPORT() {
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_import");
	}

	public String getManualStringCONFIG(RaidCmd raidcmd) {
		String result = "";
		result += raidcmd.getProperty("manuals_IMPORT_CONFIG");
		return result;
	}

	public String getFullHelpStringCONFIG(RaidCmd raidcmd) {
		String result = "";
		result += raidcmd.getProperty("fullHelp_IMPORT_CONFIG");
		return result;
	}
	
	public String getManualStringNVRAM(RaidCmd raidcmd) {
		String result = "";
		result += raidcmd.getProperty("manuals_IMPORT_NVRAM");
		return result;
	}

	public String getFullHelpStringNVRAM(RaidCmd raidcmd) {
		String result = "";
		result += raidcmd.getProperty("fullHelp_IMPORT_NVRAM");
		return result;
	}
	
	/**
	 * The manual and full help text are the CONFIG property text followed by the NVRAM property
	 * text; the "file" subcommand adds no help text of its own.
	 */
	public String getManualString(RaidCmd raidcmd) {
		String result = "";
		result += getManualStringCONFIG(raidcmd);
		result += getManualStringNVRAM(raidcmd);
		return result;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String result = "";
		result += getFullHelpStringCONFIG(raidcmd);
		result += getFullHelpStringNVRAM(raidcmd);
		return result;
	}
		
	/**
	 * Handles "config [file] [-y] [-r]". Index 0 (the subcommand word) is skipped; without a file
	 * token the name defaults to "config.xml" in the working directory.
	 */
	private int RestoreControllerNvramUsingXML(RaidCmd raidcmd, String[] arrayParms){
		boolean skipPrompt= false;
		boolean autoReset= false;
		String filename="config.xml";
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		if (arrayParms.length > 4)					
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);				
		
			for (int i=1; i<arrayParms.length; i++)
			{				
				if (arrayParms[i].equalsIgnoreCase("-y"))
				{
					skipPrompt = true;
				}
				else if (arrayParms[i].equalsIgnoreCase("-r"))
				{
					autoReset = true;
				}
				else
				{
					// Any other dash token is rejected; a plain token becomes the file name, so
					// with two plain tokens the later one wins.
					if (arrayParms[i].startsWith("-"))
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);							
					else
						filename = arrayParms[i];	
				}
			}		
		// The file must exist and be a regular file; a directory of that name also gives
		// RESULT_NOT_EXIST.
		if (new File(filename).exists() && new File(filename).isFile()) {
			retCode = RestoreNvramFromXML(raidcmd, filename, skipPrompt, autoReset);	
			return retCode;
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
                         "File not found: '" + filename + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		
	}
	
	/**
	 * Handles "nvram [file] [-y] [-r] [-n]". With no file token the restore reads from the
	 * controller's reserved space rather than a local file.
	 */
	private int RestoreControllerNvramUsingBIN(RaidCmd raidcmd, String[] arrayParms){
		boolean skipPrompt= false;
		boolean autoReset= false;
		boolean noNeedPasswd = false;
		String filename="";
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		if (arrayParms.length > 4)					
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);		
			
			for (int i=1; i<arrayParms.length; i++)
			{				
				if (arrayParms[i].equalsIgnoreCase("-y"))
				{
					skipPrompt = true;
				}
				else if (arrayParms[i].equalsIgnoreCase("-r"))
				{
					autoReset = true;
				}
				else if (arrayParms[i].equalsIgnoreCase("-n"))
				{
					noNeedPasswd = true;
				}				
				else
				{
					if (arrayParms[i].startsWith("-"))
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);								
					else
						filename = arrayParms[i];
				}
			}	
		// An empty file name means no plain token was given, which selects the reserved-space
		// restore.
		if(filename.equalsIgnoreCase("")) {
			if(noNeedPasswd) {
				// When CheckFwVersion returns false for the device, -n is refused with
				// RESULT_NOT_SUPPORT before anything is restored.
				if (!RaidToolLib.CheckFwVersion("3.47A", raidcmd.m_device)) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,
							raidcmd.getProperty("command_download_not_support_restore_pwd"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				// The int flag is 1 only when -n was given and passes the firmware check, and 0
				// otherwise.
				retCode = RestoreNvramFromReservedSpace(raidcmd, skipPrompt, 1, autoReset);
			} else {
				retCode = RestoreNvramFromReservedSpace(raidcmd, skipPrompt, 0, autoReset);
			}
		} else {
			if (new File(filename).exists() && new File(filename).isFile()) {
				retCode = RestoreNvramFromFile(raidcmd, filename, skipPrompt, autoReset);
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
                          "File not found: '" + filename + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
		}
		return retCode;
	}
	
	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		m_raidcmd = raidcmd;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		// Tokenizer: an unquoted run ended by a space, a key=\"...\" or key='...' pair, or a whole
		// double- or single-quoted string. Example: `nvram -y "my file.bin"` yields "nvram", "-y"
		// and "my file.bin".
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
		// The appended space lets the last unquoted token match the first alternative, which needs
		// a trailing space.
		Matcher mat = pat.matcher(strParams+" ");
		
		int len=0;
		int count=0;
		
		// First pass only counts matches to size the array; len and count end up equal.
		while(mat.find()){
			len++;
			count++;
		}
		
		String[] arrayParms = new String[len];
		mat.reset();	
		
		// Second pass fills the array with a fresh matcher over the same text, so it sees the same
		// matches in the same order.
		mat = pat.matcher(strParams+" ");
		int index=0;
		while (mat.find())
		{						
			arrayParms[index] = mat.group().trim();
			// Only double quotes are stripped; a single-quoted token keeps its quotes.
			if ((arrayParms[index].startsWith("\"") && arrayParms[index].endsWith("\""))){				
				arrayParms[index]=arrayParms[index].substring(1,arrayParms[index].length()-1);					
			}
			index++;
		}
		
		// The device check comes after tokenizing, so an unconnected device is reported even for
		// an empty command line.
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, 
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}

		if (arrayParms.length < 1)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		// At most four tokens are accepted: the subcommand plus up to three arguments.
		if (arrayParms.length > 4)					
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);			
			
		try {
			// The lock is taken before dispatch and is released by the finally block below once
			// the subcommand returns.
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, 
					   "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}		
		// Every branch returns inside the try, so the finally unlock runs after each subcommand,
		// and any exception a subcommand throws becomes the EIException result.
		try {
			if (arrayParms[0].equalsIgnoreCase("config")){
				retCode = RestoreControllerNvramUsingXML(raidcmd, arrayParms);
				return retCode;
			}else if(arrayParms[0].equalsIgnoreCase("nvram")){
				retCode = RestoreControllerNvramUsingBIN(raidcmd, arrayParms);
				return retCode;
			} else if (arrayParms[0].equalsIgnoreCase("file")){
				retCode= SaveFileToAgent(raidcmd, arrayParms);							
				return retCode;				
			}else{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
						" '" + arrayParms[0] + "'", null, null);	
				raidcmd.println(stdOP.getOutput());				
				return stdOP.RESULT_INVALID_PARAM;	
			}			
		} catch (Exception e) {
			
		    return RaidToolLib.EIException(raidcmd);		    
		} finally {
			// Unlock errors are swallowed so they cannot replace the subcommand's return code.
			try {
				device.unLock();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Accepts "file src", "file src dest", "file src -y" and "file src dest -y"; without a dest
	 * the source name is reused, and -y skips the confirmation. Example: "file a.bin -y" writes
	 * a.bin under the same name with no prompt.
	 */
	public int SaveFileToAgent(RaidCmd raidcmd, String[] arrayParms){

		String sourceFile = "";
		String destFile = "";
		boolean needPrompt = true;
		
		
		/* check parameter */
		if (arrayParms.length < 2){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
			   raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());	
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		if (arrayParms.length > 4) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					   arrayParms[3], null, null);
			raidcmd.println(stdOP.getOutput());		
			return stdOP.RESULT_INVALID_PARAM;
		}
		/* source file */
		sourceFile = arrayParms[1];
		/* destination file */
		if (arrayParms.length == 3) {
			destFile = arrayParms[2];
			if (destFile.equalsIgnoreCase("-y")) {
				destFile = sourceFile;
				needPrompt = false;
			}
		} else if (arrayParms.length == 4) {
			destFile = arrayParms[2];
			if (destFile.equalsIgnoreCase("-y")) {
				return RaidToolLib.invalidParamter(raidcmd, destFile);
			} else if (arrayParms[3].equalsIgnoreCase("-y")) {
				needPrompt = false;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
		} else {
			destFile = sourceFile;
		}
		// The destination name, including one taken from the source path, must be at most 12
		// characters.
		if (destFile.length() > 12) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					   "The length of name is exceeded:'" + destFile + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
			
		/* open source file */
		BufferedInputStream in;
		File inFile = null;
		try {
			inFile = new File(sourceFile);
			if (!inFile.isFile()) {  
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						   "Source file not found: '" + sourceFile + "'", null, null);
				raidcmd.println(stdOP.getOutput());		
				return stdOP.RESULT_NOT_EXIST;
			}
			in = new BufferedInputStream(new FileInputStream(inFile));
		} catch (IOException e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FILE_OPEN_FAILED,
					   "Open file failed: '" + sourceFile + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FILE_OPEN_FAILED;
		}
		
		/* prompt to ask */
		int promptRet = -1;
		if (needPrompt)
		{
			// The question is repeated while there is no input; DoAsk returns 0 for "y", and any
			// other result aborts.
			do
			{
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to restore this file? (y or n)");
				promptRet = prompt.DoAsk("y", "n", ""); 
			}while(promptRet == PromptMessage.NO_INPUT);

			if (promptRet != 0)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}		
		
		try {
			byte[] readBuf = null;
			/* lock the device while writing; a failed lock is ignored */
			try{
			// The agent is relocked with the stored password before writing; a lock failure is
			// ignored and the write still proceeds.
			raidcmd.m_device.forceLock(m_raidcmd.m_strPasswd, 0);
			} catch (Exception e) {

			}
			/* write the file to the agent in 3 KB chunks */
			int length = (int)inFile.length(), writeSize = 0, sizeAlreadyWrite = 0;
			do {
				// Example for 7000 bytes: chunks of 3072 at offset 0, 3072 at offset 3072, then
				// 856 at offset 6144. An empty file still makes one write of zero bytes at offset
				// 0 because the loop runs at least once.
				writeSize = ((length - 3 * 1024) < 0 ? length : 3 * 1024);
				readBuf = new byte[writeSize];
				in.read(readBuf, 0, writeSize);
				raidcmd.m_device.getAgent().writeFile(destFile, readBuf, sizeAlreadyWrite);
				sizeAlreadyWrite += writeSize;
				length -= writeSize;
			} while (length > 0);
		} catch (AgentException ae) {
			// Agent status 359 is reported as a file-open failure naming the destination; other
			// agent statuses return RESULT_FAILED without printing anything.
			if (ae.status == 359) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FILE_OPEN_FAILED,
						"'" + destFile + "'", null, null);
				raidcmd.println(stdOP.getOutput());		
				return stdOP.RESULT_FILE_OPEN_FAILED;
			}
			
			return stdOP.RESULT_FAILED;
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} finally {
			// This unlock runs before execute's own unlock. A return from this finally replaces
			// any return from the try or catch blocks, so a failing close or unlock turns the
			// result into RESULT_FAILED.
			try {
				in.close();
				raidcmd.m_device.unLock();
			} catch (Exception e) {						
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());	
				return stdOP.RESULT_FAILED;
			}
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				   "Restore file to system/host: '" + destFile + "'", null, null);
		raidcmd.println(stdOP.getOutput());		
		return stdOP.RESULT_SUCCESSFUL;		
		
	}
	
	/**
	 * Returns true when the whole file has been sent: the device is first told the total length,
	 * then given records of up to 512 bytes with their file offsets. Example: a 1100-byte file
	 * goes as 512 at offset 0, 512 at offset 512 and 76 at offset 1024. A null file sends a length
	 * of 0 and no records, and any exception gives false.
	 */
	private boolean DownloadNVRAM(Device device, File nvram) {
		long nvLen = (nvram == null) ? 0 : nvram.length();
		int fileOffset = 0;
		int[] status = null;
		int len = -1;
		byte data[] = new byte[512];

		try {
			device.miscInitDownloadCfgData((int) nvLen);
			
			// download new values records
			if (nvLen > 0) {
				FileInputStream nvis = new FileInputStream(nvram);
				while (fileOffset < nvLen) {
					len = nvis.read(data);
					status = device.miscDownloadCfgDataRecord(data, fileOffset, len);
					fileOffset += len;
				}
			}

		} catch (Exception Ex) {
			return false;
		}
		return true;
	}
	
	/**
	 * Restores NVRAM from the controller's reserved space. restorePassWord is passed straight to
	 * miscSaveRestoreCfgData, and bReset decides whether a ResetThread is started, with a second
	 * prompt first unless skipPrompt is set.
	 */
	public int RestoreNvramFromReservedSpace(RaidCmd raidcmd, boolean skipPrompt, int restorePassWord, boolean bReset){
		
		String status = null;
		
		if (!skipPrompt){
			int promptRet = -1;
			PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to restore NVRAM from reserved space ? (y or n)");  
			do
			{				
				promptRet = prompt.DoAsk("y", "n", "");
			}while(promptRet == PromptMessage.NO_INPUT);
			
			// DoAsk returns 0 for the first choice ("y"); any other answer refuses.
			if (promptRet != 0)			
			{			
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}
		
		Device device = raidcmd.m_device;
		// If the data manager returns no objects for this type code, the restore is refused with
		// RESULT_NOT_EXIST and the device is unlocked here.
		ArrayList aLDs = device.dataManager.getEIObjects(0x0c);
		try {
			if (aLDs.size() <= 0)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
						   raidcmd.getProperty("command_download_no_ld"), null, null);
				raidcmd.println(stdOP.getOutput());
				device.unLock();
				return stdOP.RESULT_NOT_EXIST;
			}	
		
			//Download NVRAM Sequence
			device.miscSaveRestoreCfgData(0x12, RaidToolLib.CheckFwVersion("3.47A", device), restorePassWord);
			
			//reset event
			if(bReset && !skipPrompt){
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				// This two-argument DoAsk returns a boolean, unlike the int form used for the
				// first prompt.
				boolean re = prompt.DoAsk("y", "n");
				
				if(re)
				{
					ResetThread m_resetThread = new ResetThread(raidcmd);
					m_resetThread.Tstart();
					
					try {
						// Polls every 500 ms until the reset thread sets canBeReturn. If the wait
						// throws, the exception is swallowed and status stays null, so the success
						// line prints an empty message.
						while(!m_resetThread.canBeReturn)
						{
							Thread.currentThread().sleep(500);
						}
						status = raidcmd.getProperty("command_download_fw_setting_reset_applied");
					} catch (Exception e) {
					}
				}
				else
				{
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
			}
			else if(bReset && skipPrompt)
			{
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();

				try {
					while(!m_resetThread.canBeReturn)
					{
						Thread.currentThread().sleep(500);
					}
					status = raidcmd.getProperty("command_download_fw_setting_reset_applied");
				} catch (Exception e) {
				}
			}
			else if(!bReset)
			{
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			
			// This point is reached on every path that gets past the restore call; an exception
			// from the restore or the object lookup gives RESULT_FAILED instead.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, 
					(status == null ? "" : status), null,null);
			raidcmd.println(stdOP.getOutput());			
			
		} catch (Exception ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}	

		return	stdOP.RESULT_SUCCESSFUL;
	}
	
	/**
	 * Same flow as the reserved-space restore, but the data comes from a local binary file through
	 * DownloadNVRAM, and the message after a reset asks the user to reconnect when the controller
	 * is ready.
	 */
	public int RestoreNvramFromFile(RaidCmd raidcmd, String file, boolean skipPrompt, boolean bReset){

		String status = null;
		
		Device device = raidcmd.m_device;
		File nvram = new File(file);
		if (!nvram.exists() || !nvram.isFile())
		{	
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_download_file_not_found") + " '" + file + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}				

		if(!skipPrompt)
		{
			PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to import NVRAM data from file: '" + file + "'? (y or n)");
			boolean re = prompt.DoAsk("y", "n");
			if(!re)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}		

		// The reset steps run only after the whole file has been sent; a failed download stops
		// here with RESULT_FAILED.
		if(!DownloadNVRAM(device, nvram))
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());	
			return stdOP.RESULT_FAILED;
		}

		//reset event
		if(bReset && !skipPrompt){
			PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
			boolean re = prompt.DoAsk("y", "n");
			
			if(re)
			{
				ResetThread m_resetThread = new ResetThread(raidcmd);
				m_resetThread.Tstart();
				
				try {
					while(!m_resetThread.canBeReturn)
					{
						Thread.currentThread().sleep(500);
					}								
					status = raidcmd.getProperty("command_reset_re_connect_after_ready");								
				} catch (Exception e) {
				}
			}
			else
			{
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
		}
		else if(bReset && skipPrompt)
		{
			ResetThread m_resetThread = new ResetThread(raidcmd);
			m_resetThread.Tstart();

			try {
				while(!m_resetThread.canBeReturn)
				{
					Thread.currentThread().sleep(500);
				}
				status = raidcmd.getProperty("command_reset_re_connect_after_ready");
			} catch (Exception e) {
			}
		}
		else if(!bReset && skipPrompt)
		{
			status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
		}
		else
		{
			status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
		}		

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, 
				(status == null ? "" : status) , null,null);
		raidcmd.println(stdOP.getOutput());
			
		return	stdOP.RESULT_SUCCESSFUL;	
	}

	/**
	 * Builds an argument string for READ and returns READ's result code unchanged.
	 */
	public int RestoreNvramFromXML(RaidCmd raidcmd, String file, boolean skipPrompt, boolean autoReset){
		
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		File config = new File(file);
		if (!config.exists() || !config.isFile())
		{	
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_download_file_not_found") + " '" + file + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}				
		
		//call & execute READ object
		READ read = new READ();
		
		// The path is wrapped in double quotes, the same quoting execute's tokenizer strips, and
		// -r and -y are appended only when set. Example: "a b.xml" with both flags becomes "\"a
		// b.xml\" -r -y".
		file = "\"" + file + "\"";
		
		if (autoReset)
			file += " -r";
		
		if (skipPrompt)
			file += " -y";
		
		retCode = read.execute(raidcmd, file);
		return retCode;
			
	}
}
