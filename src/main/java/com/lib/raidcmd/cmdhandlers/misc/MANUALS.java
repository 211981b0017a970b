/*
 * Prints command manuals. execute maps the user's words to a command key, looks up the
 * implementing class name in Config, and getHelpString loads that class by reflection, builds it
 * with its no-argument constructor and calls a help method that takes a RaidCmd. With no argument,
 * getAllHelpString repeats that for every CMD_ key and lists the results. All output goes through
 * the shared stdOP object of raidcmd, which setValues fills before each getOutput call.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

public class MANUALS implements ICommand{
	
	/**
	 * Taken from raidcmd on each execute call; the static helpers use raidcmd.stdOP directly
	 * instead.
	 */
	StdOutput stdOP;
	
	public String getSingleLineHelpString(RaidCmd raidcmd)
	{
		return new String(raidcmd.getProperty("singleLineHelp_manual_commands"));
	}
	
	public String getManualString(RaidCmd raidcmd)
	{
		String text = "";
		text += raidcmd.getProperty("manuals_MANUAL");
		return text;
	}
	
	public String getFullHelpString(RaidCmd raidcmd)
	{
		String text = "";
		text += raidcmd.getProperty("fullHelp_MANUAL");
		return text;
	}
	
	public int execute(RaidCmd raidcmd, String strParams)
	{
		StringBuffer sbHelp = new StringBuffer(1000);
		stdOP = raidcmd.stdOP;

		StringTokenizer st = new StringTokenizer(strParams);
		int iNumTokens = st.countTokens();

		// Zero tokens lists every command's manual text, one token shows one command's
		// getManualString, and more tokens select a sub-topic method on that command.
		if (iNumTokens == 0) {
			// No parameters entered
			sbHelp.append(getAllHelpString(raidcmd, "getManualString"));
			
			// direct output
			raidcmd.print(sbHelp.toString());
		}
		else if (iNumTokens == 1) {
			// One parameter entered
			String strParam = st.nextToken().toUpperCase();
			
			// "DELETE" is looked up as the "DEL" command
			if (strParam.equalsIgnoreCase("delete")) {
				strParam = "DEL";
			}
			
			// figure out the command class name in the CLI properties file.  Always have the CMD_
			if (!strParam.startsWith("CMD_")) {
				// Config keys carry a CMD_ prefix, so "raid" becomes "CMD_RAID" while "CMD_RAID"
				// is left as is.
				strParam = "CMD_" + strParam;
			}
			
			String strCurClass = Config.getProperty(strParam.toUpperCase());
			String strHelpText = getHelpString(raidcmd, strCurClass, "getManualString");
	
			if (strParam.startsWith("CMD_")) {
				strParam = strParam.substring(4);
			}
			
			if (strHelpText == null) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_PARAM, raidcmd.getProperty("general_avail_cmd_not_exist"), null, null);
				sbHelp.append(stdOP.getOutput() + System.getProperty("line.separator") + System.getProperty("line.separator"));
			}
			else {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);						 
				sbHelp.append(raidcmd.getProperty("general_output_command_usage") + ":\n" + strHelpText + stdOP.getOutput() + System.getProperty("line.separator") + System.getProperty("line.separator"));
			}
			
			// direct output
			raidcmd.print(sbHelp.toString());
		} 
		else {
			// More than one parameter, build the method name.
			String strParam = st.nextToken().toUpperCase();
			// The method name is the rest of the parameter string after the first word, with
			// spaces removed and uppercased. For "raid create -a" the first word RAID leaves "
			// create -a", giving getManualStringCREATE-A, which the dash rule below turns into
			// getManualStringCREATE_A.
			String sHelpMethod = "getManualString" +
								  strParams.substring(strParam.length()).replaceAll(" ", "").toUpperCase();
		
			// Dashes become underscores in the method name
			sHelpMethod = sHelpMethod.replaceAll("-", "_");
		
			// "DELETE" is looked up as the "DEL" command
			// figure out the command class name in the CLI properties file.
			
			if (!strParam.startsWith("CMD_")) {
				strParam = "CMD_" + (strParam.equalsIgnoreCase("delete") ? "DEL" : strParam);
			}

			String strCurClass = Config.getProperty(strParam.toUpperCase());
			String strHelpText = getHelpString(raidcmd, strCurClass, sHelpMethod);
			
			if (strParam.startsWith("CMD_")) {
				strParam = strParam.substring(4);
			}
			
			if (strHelpText == null) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_PARAM, raidcmd.getProperty("general_avail_cmd_not_exist"), null, null);
				sbHelp.append(stdOP.getOutput() + System.getProperty("line.separator") + System.getProperty("line.separator"));
			}
			else {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);			
				sbHelp.append(raidcmd.getProperty("general_output_command_usage") + ":\n" + strHelpText + stdOP.getOutput() + System.getProperty("line.separator") + System.getProperty("line.separator"));
			}
			
			// direct output
			raidcmd.print(sbHelp.toString());
		}	

		// Success is returned even when no help was found; that case only shows as
		// RESULT_UNKNOWN_PARAM in the printed text.
		return stdOP.RESULT_SUCCESSFUL;
	}
	
	public static String getAllHelpString(RaidCmd raidcmd, String strMethod)
	{	
		StringBuffer sbRet = new StringBuffer(1000);
		String strCur = null;
		String strCurClass = null;
		String strHelpText = null;
		
		String[] strArray = Config.getNames("");
		
		for (int i = 0; i < strArray.length; i++) {
			strCur = strArray[i];
			
			// Only keys with the CMD_ prefix name commands, and CMD_PASSTHROUGH is left out; the
			// prefix is cut off for the displayed name.
			if (strCur.startsWith("CMD_") && !strCur.equalsIgnoreCase("CMD_PASSTHROUGH")) {
				//figure out the command class name
				strCurClass = Config.getProperty(strCur.toUpperCase());
			
				strCur = strCur.substring(4);
			
				strHelpText = getHelpString(raidcmd, strCurClass, strMethod);
			
				if (strHelpText == null) {
					// A null from getHelpString covers an unknown class, a missing method and a
					// failed call alike, so all get this same fallback line.
					sbRet.append(strCur + " - No help provided or missing dependant classes" + System.getProperty("line.separator"));						
				}
				else {
					sbRet.append(strCur + " - " + strHelpText + System.getProperty("line.separator"));
				}
			}
		}
	
		// The shared stdOP is set to a success result here, so its output closes the listing.
		raidcmd.stdOP.setValues("", raidcmd.stdOP.TYPE_LIST, raidcmd.stdOP.RESULT_SUCCESSFUL, "", null, null);
		sbRet.append(raidcmd.stdOP.getOutput());
		sbRet.append("\n\n");
	
		return sbRet.toString();
	}
	
	/**
	 * Returns null rather than throwing on any failure: null arguments, a class that cannot load,
	 * no public no-argument constructor, no public method of that name taking one RaidCmd, a class
	 * not implementing ICommand, an exception inside the call, or a result that is not a String.
	 */
	public static String getHelpString(RaidCmd raidcmd, String strClass, String strMethod) 
	{
		if ((strClass == null) || (strMethod == null)) {
			return null;
		}
	
		Class cls = null;
		
		try {
			cls = Class.forName(strClass);
		}
		catch (Throwable t) {		    
			return null;
		}
		
		if (cls != null) {
			Method singleLineHelpStringMethod = null;
			ICommand command = null;
			
			try {
				Class[] parm = new Class[1];
				parm[0] = RaidCmd.class;
				Constructor aConstructor = cls.getConstructor(null);
				command = (ICommand)aConstructor.newInstance(null);
				singleLineHelpStringMethod = cls.getMethod(strMethod, parm);
			} 
			catch (Exception e) {				
				return null;
			}
			
			if ((singleLineHelpStringMethod != null) && (command != null)) {
				Object objRet = null;
				
				try {
					Object[] obj = new Object[1];
					obj[0] = raidcmd;
					objRet = singleLineHelpStringMethod.invoke(command, obj);
				} 
				catch (Exception e) {
					return null;
				}
				
				if ((objRet != null) && (objRet instanceof String)) {					
					return (String)objRet;
				}
				else {
					return null;
				}
			}
		}
		
		return null;
	}

}
