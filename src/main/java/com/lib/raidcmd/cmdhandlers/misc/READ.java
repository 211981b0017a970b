/*
 * Imports a controller configuration from an XML file. execute parses the arguments, checks that
 * the file exists and a device is connected, and asks for confirmation unless -y is given. It then
 * loads the XML tag and firmware support property sets and hands them with the device to
 * InfoTreePanel, whose cfgInfoList reads the file. With -r it then resets the controller and waits
 * for the reset thread.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.agent.ResetThread;
import com.lib.xmlobject.InfoTreePanel;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tool.UnicodeProperties;

public class READ implements ICommand{
	
	StdOutput stdOP;
	
	public String getSingleLineHelpString(RaidCmd raidcmd) 
	{ 
		return raidcmd.getProperty("singleLineHelp_read");
	}

	public String getManualString(RaidCmd raidcmd)
	{
		String text = "";
		text += raidcmd.getProperty("manuals_READ");
		
		return text;
	}	

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String text = "";
		text += raidcmd.getProperty("fullHelp_READ");
		
		return text;
	}
	
	public int execute(RaidCmd raidcmd, String strParams)
	{
		stdOP = raidcmd.stdOP;			
		int retCode = stdOP.RESULT_SUCCESSFUL;
		String status = null;
		boolean bReset = false;
		boolean skipPrompt = false;
		
		String xmlFileName = "config.xml";

		// Splits parameters so quoted values may hold spaces: a token is an unquoted run ending at
		// a space, a name="value" or name='value' pair, or a quoted string. A space is appended so
		// the last unquoted word also ends in one. For "\"my cfg.xml\" -r" the tokens are my
		// cfg.xml and -r; only a token wrapped in double quotes loses its quotes.
		Pattern pat= Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");    
        Matcher mat=pat.matcher(strParams+" ");    
        int len = 0;
        int count = 0;
        while(mat.find())
        {    
            len++;
            count++;
        }				
        // The first pass only counts matches to size the array; the second pass fills it.
        String[] arrayParms = new String[len];	

        mat.reset();
        mat=pat.matcher(strParams+" "); 
        int index = 0;
        while(mat.find())
        {    
            arrayParms[ index]=mat.group().trim();		
			if (arrayParms[index].startsWith("\"") && arrayParms[index].endsWith("\"")) {
				arrayParms[index] = arrayParms[index].substring(1,arrayParms[index].length()-1);
			}
            index++;
        }
        
		// The first token is always taken as the file name, so flags must follow it; with no
		// tokens the default config.xml is used.
		for (int paramIndex = 0;paramIndex < arrayParms.length; paramIndex++) {
	
			if (paramIndex == 0) {
				xmlFileName = arrayParms[paramIndex];
			}
			if (arrayParms[paramIndex].equals("-r")) {
				bReset = true;			
			}
			if (arrayParms[paramIndex].equals("-y")) {
				skipPrompt = true;				
			}
		}
		
		File file = new File(xmlFileName);
		// The file is checked before the connection, so a missing file reports RESULT_NOT_EXIST
		// even when no device is connected.
		if (!file.exists() || !file.isFile()) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_download_file_not_found")+" '"+xmlFileName+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		
		if (raidcmd.m_device == null )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_CONNECTED;
		}
		
		if ( !skipPrompt ) {
			PromptMessage prompt = new PromptMessage(raidcmd,
					"Are you sure to import configuration from file: '"+xmlFileName+"'? (y or n)" );
			if (!prompt.DoAsk("y", "n")) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}				
		}

		UnicodeProperties lang, fwDef;
		
		// XML tag names and firmware support definitions

		lang  = new UnicodeProperties();
		fwDef = new UnicodeProperties();		

		try {
	        lang.clear();
	        // Both property sets are loaded as resources beside the RaidCmd class; any failure
	        // here or while reading the XML is printed to standard output and reported as
	        // RESULT_FAILED.
	        lang.load(RaidCmd.class.getResourceAsStream("XMLTag.sets"));
			
	        fwDef.clear();				
	        fwDef.load(RaidCmd.class.getResourceAsStream("firmware.support.def"));						  
	                
	        InfoTreePanel infotree = new InfoTreePanel(raidcmd.m_device, RaidCmd.cliSetsDef, lang, fwDef);
	
	        infotree.cfgInfoList.readXmlAndSetting(xmlFileName);
	        		
		} 
		catch (Exception e) {
			e.printStackTrace(System.out);
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, 
					raidcmd.getProperty("command_read_unable_to_parse")+" '"+xmlFileName+"'", null, null);
	
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
			
		}
		
		// With -r the controller is reset through ResetThread, and this call polls every 500 ms
		// until canBeReturn is set. Without -y the user may decline, and the message then says the
		// settings take effect after a reset. An exception while waiting leaves the status null,
		// which prints as an empty message.
		if (bReset) {
			if ( !skipPrompt ) {
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)" );
				if (prompt.DoAsk("y", "n")) {
					ResetThread m_resetThread = new ResetThread( raidcmd);
					m_resetThread.Tstart();
					try {
						while (    m_resetThread.canBeReturn != true ){	
							Thread.currentThread().sleep( 500);
						}
						status = raidcmd.getProperty("command_reset_re_connect_after_ready");
					} 
					catch (Exception e) { }
				}
				else {
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
			}
			else
			{
				ResetThread m_resetThread = new ResetThread( raidcmd);
				m_resetThread.Tstart();
				try {
					while (    m_resetThread.canBeReturn != true ){
						
						Thread.currentThread().sleep( 500);
					}
					status = raidcmd.getProperty("command_reset_re_connect_after_ready");
				} 
				catch (Exception e) { }		
			}
		}
		else {
			status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, retCode, (status == null)?"":status, null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}
}
