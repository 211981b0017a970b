package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

public class RunSingleLineCommand implements ICommand {
	
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return new String(raidcmd.getProperty("singleLineHelp_run_single_line_command"));
	}
	
	public String getManualString(RaidCmd raidcmd)
	{
		String text = "";
		text += (raidcmd.getProperty("manuals_RUN_SINGLE_LINE_COMMAND"));		
		return text;
	}
	
	public String getFullHelpString(RaidCmd raidcmd)
	{
		String text = "";
		text += (raidcmd.getProperty("fullHelp_RUN_SINGLE_LINE_COMMAND"));
		
		return text;
	}
	
	public int execute(RaidCmd raidcmd, String strParams) 
	{
		int retCode = raidcmd.stdOP.RESULT_SUCCESSFUL;

		// Commands are separated by quotes or commas; the first one is the connect target
		strParams = strParams.replace('"', ',');			
		String[] parms = strParams.split(",");
		parms[0] = "connect " + parms[0];
		try
		{
			
	    	for(int i = 0; i < parms.length; i++)
	    	{
	    		// A "-p" piece and the password right after it are skipped, not run; the first
	    		// piece already passes them to connect.
	    		if(parms[i].equals("-p") || (i >= 1 && parms[i - 1].equals("-p")))
	    		{
	    			continue;
	    		}

	    		// Only the last executed command's result is returned; exceptions stop the
	    		// sequence and return the last code.
	    		retCode = raidcmd.executeCommand(parms[i]);
	    		
	    	}
		}
		catch(Exception e)
		{
			
		}
		
		return retCode;

	}
}
