/*
 * Prints help for keys in the same way as HELPCOMMANDS, but with Config entries prefixed KEY_.
 * Each such entry names a handler class whose help method is called reflectively. No params lists
 * every key's single-line help, and one param shows that key's full help. Lookup failures become a
 * text line rather than an error code, and execute returns success in every case.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Handler for the HELP KEYS command, which looks up help for keys.
 *
 */
public class HELPKEYS implements ICommand {
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return new String(raidcmd.getProperty("singleLineHelp_help_keys"));

	}

	public String getManualString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("manuals_HELP_KEYS");
		return help;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("fullHelp_HELP_KEYS");
		return help;
	}

	public int execute(RaidCmd raidcmd, String strParam) {
		StringBuffer sbHelp = new StringBuffer(1000);
		StringTokenizer st = new StringTokenizer(strParam);
		int iNumTokens = st.countTokens();

		if (iNumTokens == 0)
		{
			sbHelp.append(getAllHelpString(raidcmd, "getSingleLineHelpString"));
		}
		else if (iNumTokens == 1)
		{
			// A parameter f1 becomes KEY_F1; the token is already upper-cased, so the Config
			// lookup below uses it as is.
			String strParam2 = st.nextToken().toUpperCase();
			if (!strParam2.startsWith("KEY_"))
				strParam2 = "KEY_" + strParam2;// since all the help keys begin with that.
			String strCurClass = Config.getProperty(strParam2);
			String strHelpText = getHelpString(raidcmd, strCurClass, "getFullHelpString");

			if (strParam2.startsWith("KEY_"))
				strParam2 = strParam2.substring("KEY_".length());

			// Unknown keys, missing classes and empty help all end up here with the same message.
			if (strHelpText == null)
			{
				sbHelp.append(strParam2 + " - Key does not exist, no help is provided or missing dependant classes" + System.getProperty("line.separator"));
			}
			else
				sbHelp.append(strParam2 + " - " + strHelpText + System.getProperty("line.separator"));
		}
		// With two or more tokens nothing is appended, so an empty string is printed.
		raidcmd.print(sbHelp.toString());
		return raidcmd.stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Builds one line per KEY_ entry in Config by calling strMethod reflectively on its handler.
	 */
	static protected String getAllHelpString(RaidCmd raidcmd, String strMethod)
	{
		StringBuffer sbRet = new StringBuffer(1000);

		String strCur = null;
		String strCurClass = null;
		String strHelpText = null;
		String[] strArray = Config.getNames("");

		for (int i = 0; i < strArray.length; i++)
		{
			strCur = strArray[i];
			// Unlike the command listing, no entry is excluded and no header text is added.
			if (strCur.startsWith("KEY_"))
			{
				strCurClass = Config.getProperty(strCur);
				strCur = strCur.substring("KEY_".length());
				strHelpText = getHelpString(raidcmd, strCurClass, strMethod);
				if (strHelpText == null)
					sbRet.append(strCur + " - No help provided or missing dependant classes" + System.getProperty("line.separator"));
				else
					sbRet.append(strCur + " - " + strHelpText + System.getProperty("line.separator"));
			}
		}
		return sbRet.toString();
	}

	/**
	 * As in HELPCOMMANDS, the help method takes the RaidCmd; returns null on any failure.
	 */
	static protected String getHelpString(RaidCmd raidcmd, String strClass, String strMethod)
	{
		if (strClass == null || strMethod == null)
			return null;

		Class cls = null;
		try
		{
			cls = Class.forName(strClass);
		}
		catch (Throwable t) {
			// Throwable is caught, so linkage errors while loading also give null.
			return null;
		}

		if (cls != null)
		{
			Method singleLineHelpStringMethod = null;
			ICommand command = null;
			try
			{
				Constructor aConstructor = cls.getConstructor(null);
				command = (ICommand)aConstructor.newInstance(null);
				// RaidCmd.class and raidcmd are passed as varargs rather than in built arrays. A
				// class that does not implement ICommand fails the cast above and gives null.
				singleLineHelpStringMethod = cls.getMethod(strMethod, RaidCmd.class);
			}
			catch (Exception e) {
				return null;
			}
			if ((singleLineHelpStringMethod != null) && (command != null))
			{
				Object objRet = null;
				try
				{
					objRet = singleLineHelpStringMethod.invoke(command, raidcmd);
				}
				catch (Exception e)
				{
					return null;
				}
				if ((objRet != null) && (objRet instanceof String))
				{
					return (String)objRet;
				}
			}
		}
		return null;
	}
}
