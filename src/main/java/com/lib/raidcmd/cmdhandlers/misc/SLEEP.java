/*
 * Pauses the command line for a whole number of seconds, given as the first parameter.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.StringTokenizer;

public class SLEEP implements ICommand{

	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return new String(raidcmd.getProperty("singleLineHelp_sleep"));
	}
	
	public String getManualString(RaidCmd raidcmd)
	{
		String text = "";
		text += (raidcmd.getProperty("manuals_SLEEP"));
		
		return text;
	}

	public String getFullHelpString(RaidCmd raidcmd)
	{
		String text = "";
		text += (raidcmd.getProperty("fullHelp_SLEEP"));
		
		return text;
	}

	public int execute(RaidCmd raidcmd, String time) {
		
		StringTokenizer st = new StringTokenizer(time, " ");      
		String[] arrayParms = new String[st.countTokens()];
		
		int i = 0;
		
		while(st.hasMoreTokens())
		{						
			arrayParms[i] = st.nextToken();
			i++;
		}	
		
		try{			
			// Only the first token is used, as seconds times 1000 in int arithmetic. No token, a
			// non-number or a negative value throws and yields RESULT_FAILED. Above 2147483 the
			// product overflows int; for 2147484 it turns negative and also fails.
			Thread.sleep(Integer.parseInt(arrayParms[0]) * 1000);
		}
		catch(Exception ex)
		{
			return raidcmd.stdOP.RESULT_FAILED;
		}
		
		return raidcmd.stdOP.RESULT_SUCCESSFUL;
	}
}
