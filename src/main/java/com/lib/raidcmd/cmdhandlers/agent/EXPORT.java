/*
 * Implements the export command of the RAID shell. execute splits the parameter string into tokens
 * and checks that a device is connected. It then force-locks the device with the session password,
 * dispatches on the first token to the config, nvram or file handler, and unlocks the device
 * afterwards. The handlers report through the stdOP field, which execute copies from the shell, so
 * they rely on execute having set it first. Config export refreshes the device's cached data and
 * writes it to a text or XML file. Nvram export either has the device save its configuration data
 * or streams the uploaded configuration records into a local file, and file export copies a file
 * from the agent in chunks.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.cmdhandlers.misc.WRITE;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tool.Tool;

public class EXPORT implements ICommand{
	/**
	 * Output formatter shared by all handlers; it stays null until execute copies it from the
	 * shell.
	 */
	StdOutput stdOP = null;
	public EXPORT(){
		
	}
	public String getSingleLineHelpString(RaidCmd shellcmd) {
		return shellcmd.getProperty("singleLineHelp_export");
	}

	public String getManualStringNVRAM(RaidCmd shellcmd) {
		String result = "";
		result += shellcmd.getProperty("manuals_EXPORT_NVRAM");
		return result;
	}
	
	public String getFullHelpStringNVRAM(RaidCmd shellcmd) {

		String result = "";
		result += shellcmd.getProperty("fullHelp_EXPORT_NVRAM");
		return result;
	}
	
	public String getManualStringCONFIG(RaidCmd shellcmd) {
		String result = "";
		result += shellcmd.getProperty("manuals_EXPORT_CONFIG");
		return result;
	}
	
	public String getFullHelpStringCONFIG(RaidCmd shellcmd) {

		String result = "";
		result += shellcmd.getProperty("fullHelp_EXPORT_CONFIG");
		return result;
	}

	/**
	 * The config text comes before the nvram text; getFullHelpString keeps the same order.
	 */
	public String getManualString(RaidCmd shellcmd) {
		String result = "";
		result += this.getManualStringCONFIG(shellcmd);
		result += this.getManualStringNVRAM(shellcmd);
		return result;
	}

	public String getFullHelpString(RaidCmd shellcmd) {
		String result = "";
		result += this.getFullHelpStringCONFIG(shellcmd);
		result += this.getFullHelpStringNVRAM(shellcmd);
		
		return result;
	}
	
	public int execute(RaidCmd shellcmd, String strParams) {
		stdOP = shellcmd.stdOP;
		Device dev = shellcmd.m_device;
        String password = shellcmd.m_strPasswd;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// split parameters on spaces, keeping quoted values together
        Pattern  pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
    	// A space is appended so the last bare token also ends in a space and matches the first
    	// alternative; for example 'config -f "my file.txt"' yields config, -f and "my file.txt".
    	Matcher mat = pat.matcher((strParams+" "));
    	
    	int len=0;
    	int count=0;    	
    	// The first pass only counts matches to size the array; the matcher is then rebuilt and
    	// scanned again to fill it.
    	while (mat.find()) 
    	{
    		len+=1;
    		count++;
    	}
    	
    	String[] arrayParms = new String[len];
    	mat.reset();
    	mat = pat.matcher((strParams+" "));
    	
    	int index=0;
    	while (mat.find()) 
    	{
    		arrayParms[index] = mat.group().trim();
    		// Only surrounding double quotes are stripped; a single-quoted value or a key="value"
    		// token keeps its quotes.
    		if (arrayParms[index].startsWith("\"")&&arrayParms[index].endsWith("\""))
    			arrayParms[index] = arrayParms[index].substring(1,arrayParms[index].length()-1);
    		index+=1;
    	}
		// Checked after parsing; a null device, as left by EngageThread after a reset, ends the
		// command before any lock is taken.
		if (dev == null)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "",null,null);
			shellcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_DEV_NOT_CONNECTED;
			return retCode;
		}
		
		// An empty or all-space parameter string yields no tokens, so the full help is printed
		// together with the uncompleted result.
		if (arrayParms.length<1)
		{
			try{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "",null,null);
				shellcmd.println(getFullHelpString(shellcmd)+stdOP.getOutput());
				retCode = stdOP.RESULT_UNCOMPLETED;
				return retCode;
			}
			catch(Exception ex0){}	
		}
		
		
		try{
			// The lock is taken before any sub-command runs and released at the end of execute
			// whatever the handler returns; a lock failure returns without unlocking.
			dev.forceLock(password, 0);
		}
		
		catch(Exception ex1)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "",null,null);
			shellcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_DEV_LOCK_FAILED;
			return retCode;
		}
		
		try{
			//Process for sub-command: export
			if (arrayParms[0].equalsIgnoreCase("config"))
				retCode = exportConfig(shellcmd,arrayParms);

			else if (arrayParms[0].equalsIgnoreCase("nvram"))
				retCode = exportNvram(shellcmd,arrayParms);
			else if (arrayParms[0].equalsIgnoreCase("file"))
				retCode = GetFileFromAgent(shellcmd,arrayParms);
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "",null,null);
				shellcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_PARAM;
			}
			
		}
		catch(Exception ex2){}
		
		try{ dev.unLock(); }
		catch(Exception ex3){}
		
		return retCode;
	}
	

	/**
	 * Tokens are file, the source name on the agent and an optional local name, which defaults to
	 * the source name.
	 */
	public int GetFileFromAgent(RaidCmd shellcmd, String[] arrayParms)
	{
		String sourceFile="";
		String destFile = "";
		
		if (arrayParms.length <2){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, shellcmd.getProperty("general_output_use_help"),null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length>3){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, arrayParms[3],null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		sourceFile = arrayParms[1];
		
		if (arrayParms.length == 3)
			destFile = arrayParms[2];
		else
			destFile = sourceFile;
		
		// Example: 'firmware.bin' (12 characters) passes, 'firmware.bin2' (13) is rejected.
		if (destFile.length()>12)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "The length of name is exceeded:'"+destFile+"'",null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		BufferedOutputStream out = null ;
		    
		try{
			// The local file is created or truncated here, before the agent is queried, so a read
			// failure leaves it empty or partly written; the finally block below closes it on
			// every path once it is opened.
			out = new BufferedOutputStream(new FileOutputStream(new File(destFile)));
		    }
		catch(Exception ex){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FILE_OPEN_FAILED, "Open file failed: '"+destFile+"'",null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FILE_OPEN_FAILED;
		}
		
		try
		{
			byte[] readBuf = null;
			// execute already holds the lock; a failure of this second lock is ignored.
			try{shellcmd.m_device.forceLock(shellcmd.m_strPasswd, 0);}catch(Exception e){}
			byte[] fileSizeBuf = new byte[4] ;
			// readFileExt2 of type 4 answers the total size of the source file in 4 bytes.
			fileSizeBuf = shellcmd.m_device.getAgent().readFileExt2(4,	sourceFile, 0, 4 );
			int fileSize = Tool.getInt(fileSizeBuf, 0,4);
			int writeSize = 0;
			int sizeAlreadyRead = 0;
			// read the file in chunks of at most 3072 bytes
			while(true){
				// Example: a 7000-byte file is read as 3072, 3072 and 856 bytes at offsets 0, 3072
				// and 6144; a 0-byte file makes one zero-length read and then stops.
				writeSize = (fileSize - 3072) < 0 ? fileSize : 3072;
				readBuf = shellcmd.m_device.getAgent().readFile(writeSize	, 
						sourceFile, sizeAlreadyRead, writeSize);
				// Exactly writeSize bytes are written, so readBuf must hold at least that many.
				out.write(readBuf, 0, writeSize);
				sizeAlreadyRead += writeSize;
				fileSize -= writeSize;
				if(fileSize<=0)
					break;
			}
		}
		catch(AgentException ae)
		{
			if(ae.status == 358)// source file does not exist
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, "Source file not found: '"+sourceFile+"'",null,null);
				shellcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FILE_OPEN_FAILED, "Open file failed: '"+sourceFile+"'",null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FILE_OPEN_FAILED;
		}
		catch(Exception ue) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		
		finally
		{
			try {
				out.close();
			} 
			catch (IOException e) {}
		}
		
		// Reached only when the loop finished without an exception.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "Save file to local: '"+destFile+"'",null,null);
		shellcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}
	

	
	
	public int SaveNvramToReservedSpace(RaidCmd shellcmd)
	{
		Device dev = shellcmd.m_device;
		ArrayList aLDs = dev.dataManager.getEIObjects(12);
		try{
						
			// With an empty list the device is unlocked here and not-exist is returned; execute
			// then unlocks again and swallows any error.
			if (aLDs.size()<=0)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, shellcmd.getProperty("command_upload_nvram_no_ld"),null,null);
				shellcmd.println(stdOP.getOutput());
				dev.unLock();
				return stdOP.RESULT_NOT_EXIST;
			}		
			else
				dev.miscSaveRestoreCfgData(17, false, 0);
			
				
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, shellcmd.getProperty("command_upload_nvram_success"),null,null);
				shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}
		catch(Exception uex)
		{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
				shellcmd.println(stdOP.getOutput());	
				return stdOP.RESULT_FAILED;
		}
	}

	public int SaveNvramToTXT(RaidCmd shellcmd,String file)
	{
		Device dev = shellcmd.m_device;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		WRITE write = new WRITE();
		try
		{
				// Init controller info
			shellcmd.enclosure.clear();	
			// Both save methods refresh controller, channel, disk, logical drive, volume, SAFTE
			// and peripheral data in this fixed order; a failure in any of these calls skips the
			// write and reports failure.
			shellcmd.m_device.initControllerPagesData();
			shellcmd.m_device.initLDOpProperty(false);
			shellcmd.m_device.initAllChannels();
			shellcmd.m_device.initAllDisks();
			shellcmd.m_device.initAllLogicalDrives();
			shellcmd.m_device.initAllLogicalVolumes();
			shellcmd.m_device.initAllSAFTEDevices(); //SAFTE
			shellcmd.m_device.initPeripheralDevice();
			try
			{
				// Snapshot data is loaded only when the device reports support; any failure in
				// this block is ignored.
				shellcmd.m_device.initObjInterfaceIdentifierCode();
			    shellcmd.supportSnapshot = shellcmd.m_device.supportSnapshot;
				if (shellcmd.supportSnapshot())
					shellcmd.m_device.initAllSASAndBASAndBAT();
			}catch(Exception e){}

			try	{
				// supportIscsiIQN is set only when the host attribute read succeeds.
				shellcmd.m_device.getAllISCSIHostAttribute();
				shellcmd.supportIscsiIQN = true;
			}catch(Exception e){}
			// The device is unlocked before the file is written, so saveToFile runs with the
			// device already unlocked.
			dev.unLock();
			// Reached for the -f option, with both extra flags false.
			retCode = write.saveToFile(shellcmd, file, false,false);
		}catch (Exception e){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
			shellcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_FAILED;
		}
		
		return retCode;
	}		

	public int SaveNvramToXML(RaidCmd shellcmd,String file,boolean lunOnly)
	{
		Device dev = shellcmd.m_device;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		WRITE write = new WRITE();
		try
		{
				// Init controller info
			shellcmd.enclosure.clear();	
			shellcmd.m_device.initControllerPagesData();
			shellcmd.m_device.initLDOpProperty(false);
			shellcmd.m_device.initAllChannels();
			shellcmd.m_device.initAllDisks();
			shellcmd.m_device.initAllLogicalDrives();
			shellcmd.m_device.initAllLogicalVolumes();
			shellcmd.m_device.initAllSAFTEDevices(); //SAFTE
			shellcmd.m_device.initPeripheralDevice();
			try
			{
				shellcmd.m_device.initObjInterfaceIdentifierCode();
			    shellcmd.supportSnapshot = shellcmd.m_device.supportSnapshot;
				if (shellcmd.supportSnapshot())
					shellcmd.m_device.initAllSASAndBASAndBAT();
			}catch(Exception e){}

			try	{
				shellcmd.m_device.getAllISCSIHostAttribute();
				shellcmd.supportIscsiIQN = true;
			}catch(Exception e){}
				
		    dev.unLock();
			// -l passes true for both flags; otherwise the two-argument overload is used.
			if (lunOnly)
				retCode = write.saveToFile(shellcmd, file,true,true);
			else
				retCode = write.saveToFile(shellcmd, file);
			}catch (Exception e){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
				shellcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_FAILED;
			}
		
		return retCode;
	}
	
	
	/**
	 * At most two tokens may follow config. -f and -l exclude each other in either order, a
	 * repeated flag is accepted, and the last non-dash token becomes the file name.
	 */
	public int exportConfig(RaidCmd shellcmd,String[] arrayParms)
	{
		if (arrayParms.length >3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, arrayParms[3],null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		String filename = "";
		boolean requirePlain = false;
		boolean lunOnly = false;
		
		if (arrayParms.length>1)
		{
			for (int i =1; i< arrayParms.length; i++)
			{
				if (arrayParms[i].equalsIgnoreCase("-f"))
				{
					if (lunOnly)
						return RaidToolLib.invalidParamter(shellcmd, arrayParms[i]);
					requirePlain = true;
				}
				else if (arrayParms[i].equalsIgnoreCase("-l"))
				{
					if (requirePlain)
						return RaidToolLib.invalidParamter(shellcmd, arrayParms[i]);
					lunOnly = true;
				}
				else
				{
					if (arrayParms[i].startsWith("-"))
						return RaidToolLib.invalidParamter(shellcmd, arrayParms[i]);
					filename = arrayParms[i];
				}
					
			}
		}
		
		// Defaults: -l gives lun.xml, -f gives config.txt, and neither gives config.xml.
		if (filename.equalsIgnoreCase("")){
			if (lunOnly)
				filename = "lun.xml";
			else{
				if (requirePlain)
					filename = "config.txt";
				else
					filename = "config.xml";
			}		
		}
		int retCode =0 ;
		if (requirePlain)
			retCode = SaveNvramToTXT(shellcmd, filename);
		else
		{
			if (lunOnly)
				retCode = SaveNvramToXML(shellcmd, filename, true);
			else
				retCode = SaveNvramToXML(shellcmd, filename, false);
		}
		return retCode;
	}
	
	/**
	 * 'nvram' alone has the device save its data, 'nvram name' uploads into that file, and a
	 * dash-prefixed name is rejected.
	 */
	public int exportNvram(RaidCmd shellcmd,String[] arrayParms){
		if (arrayParms.length >2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, arrayParms[2],null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		String filename = "";
		
		if (arrayParms.length==2)
			filename = arrayParms[1];
		
		if (filename.startsWith("-"))
		{
				return RaidToolLib.invalidParamter(shellcmd, filename);
		}
		int retCode = 0;
		if (filename.equalsIgnoreCase(""))
			retCode = SaveNvramToReservedSpace(shellcmd);
		else
			retCode = SaveNvramToFile(shellcmd, filename);
		
		return retCode;
	}	
	
	public int SaveNvramToFile(RaidCmd shellcmd,String file)
	{
		Device dev = shellcmd.m_device;
		try
		{
			// Returns the length of data to upload; when it is zero or less, no file is created
			// and success is still reported.
			int nvLen = dev.miscInitUploadCfgData();
	
			int fileOffset = 0;
		
			if (nvLen>0)
			{
				FileOutputStream nvos = new FileOutputStream(file);

				byte rc[];
				
				while(fileOffset < nvLen)
				{
					// Requests 512 bytes at the current offset and advances by the length actually
					// returned, so the loop ends once the returned bytes reach nvLen.
					rc = dev.miscGetUploadCfgDataRecord(512, fileOffset);
					nvos.write(rc, 0, rc.length);
					fileOffset += rc.length;
				}
				nvos.flush();
			}
			
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, shellcmd.getProperty("command_upload_nvramToFile_success")+" :'"+file+"'",null,null);
			shellcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}
		catch(Exception Ex)
		{
			// Any failure, from the device or from creating or writing the file, is reported as an
			// invalid file.
			return RaidToolLib.invalidFile(shellcmd, file);
		}
	}
	
	/**
	 * Reads a length, then uploads that many bytes with 2048 and 0 as further arguments, and
	 * prints the value found under a key chosen by type: 1 reads an Integer at key 0, 2 the bytes
	 * at key 1, and 4 the bytes at key 2. Any other type leaves data null, printed as 'data:
	 * null'.
	 */
	private int UploadSnMcodeFruId(RaidCmd shellcmd,String filename , int type)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		HashMap buf = null;
		
		int len = 0;
		String data = null;
		try{
			
				len = shellcmd.m_device.miscGetSnOrMcOrFruId(type, 3);
				buf = shellcmd.m_device.miscUploadSnOrMcOrFruId(type, 3,
						2048, 0, len);

		}
		catch(Exception Ex)
		{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
				shellcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
		}
		
		if (type == 1)
		{
			Integer idValue = (Integer)buf.get(new Integer(0));
			data = idValue.intValue() + "";
		}
		else if (type == 2)
		{
			byte idBytes[] = (byte[])buf.get(new Integer(1));
			// Bytes are decoded with the platform default charset.
			data = new String(idBytes);
		}
		else if (type == 4)
		{
			byte idBytes[] = (byte[])buf.get(new Integer(2));
			data = new String(idBytes);
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "type: "+type+", data: "+data,null,null);
		shellcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

}
