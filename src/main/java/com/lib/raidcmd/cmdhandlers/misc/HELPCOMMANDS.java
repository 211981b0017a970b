/*
 * Prints command help by turning a command name into a Config key prefixed CMD_, whose value is a
 * handler class name, then building that class reflectively and calling one of its help methods.
 * With no params, every command's single-line help is listed. With one param, that command's full
 * help is shown. With more, the remaining words pick a named help method on that command. Static
 * getHelpString does the reflective lookup and yields null on any failure, which the callers turn
 * into an unknown-command message or a placeholder line.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.StringTokenizer;

/**
 * Handler for the HELP command. Without params it lists all commands; with a
 * command name (and optional sub-topic) it shows that command's full help.
 *
 */
public class HELPCOMMANDS implements ICommand {
	StdOutput stdOP;
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return new String(raidcmd.getProperty("singleLineHelp_help_commands"));

	}

	public String getManualString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("manuals_HELP");
		return help;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("fullHelp_HELP");
		return help;
	}

	public int execute(RaidCmd raidcmd, String strParam) {
		StringBuffer sbHelp = new StringBuffer(1000);
		stdOP = raidcmd.stdOP;
		StringTokenizer st = new StringTokenizer(strParam);
		int iNumTokens = st.countTokens();

		if (iNumTokens == 0)
		{
			sbHelp.append(getAllHelpString(raidcmd, "getSingleLineHelpString"));
			raidcmd.print(sbHelp.toString());
		}
		else if (iNumTokens == 1)
		{
			// Example: 'help delete' becomes DEL and then CMD_DEL, the Config key holding the
			// handler class name; 'help cmd_exit' keeps its existing prefix.
			String strParam2 = st.nextToken().toUpperCase();
			if (strParam2.equalsIgnoreCase("delete"))
				strParam2 = "DEL";
			if (!strParam2.startsWith("CMD_"))
				strParam2 = "CMD_" + strParam2;// since all the help commands begin with that.
			String strCurClass = Config.getProperty(strParam2.toUpperCase());
			String strHelpText = getHelpString(raidcmd, strCurClass, "getFullHelpString");

			// The prefix is stripped only for the message, so the user sees the name they typed,
			// upper-cased.
			if (strParam2.startsWith("CMD_"))
				strParam2 = strParam2.substring("CMD_".length());

			if (strHelpText == null)
			{
				stdOP.setValues("",
						stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_PARAM,
						raidcmd.getProperty("general_avail_cmd_not_exist") + " '" + strParam2 +"'", null, null);
				sbHelp.append(stdOP.getOutput()+System.getProperty("line.separator")+System.getProperty("line.separator"));
			}
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				sbHelp.append(strHelpText + stdOP.getOutput()+System.getProperty("line.separator")+System.getProperty("line.separator"));
			}
			raidcmd.print(sbHelp.toString());
		}
		else
		{
			// Example: 'help raid -create' gives first token RAID and remainder ' -create';
			// removing spaces, upper-casing and turning dashes into underscores yields
			// getFullHelpString_CREATE, looked up on the CMD_RAID class. The substring assumes
			// strParam starts with the first token, with no leading whitespace.
			String strParam2 = st.nextToken().toUpperCase();
			String sHelpMethod = "getFullHelpString" + strParam.substring(strParam2.length()).replaceAll(" ", "").toUpperCase();
			sHelpMethod = sHelpMethod.replaceAll("-", "_");
			if (!strParam2.startsWith("CMD_"))
				strParam2 = "CMD_" + (strParam2.equalsIgnoreCase("delete") ? "DEL" : strParam2);// since all the help commands begin with that.
			String strCurClass = Config.getProperty(strParam2.toUpperCase());
			String strHelpText = getHelpString(raidcmd, strCurClass, sHelpMethod);
			if (strParam2.startsWith("CMD_"))
				strParam2 = strParam2.substring("CMD_".length());

			if (strHelpText == null)
			{
				stdOP.setValues("",
						stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_PARAM,
						raidcmd.getProperty("general_avail_cmd_not_exist"), null, null);
				sbHelp.append(stdOP.getOutput()+System.getProperty("line.separator")+System.getProperty("line.separator"));
			}
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				sbHelp.append(raidcmd.getProperty("general_output_command_usage")+":\n"+strHelpText + stdOP.getOutput()+
						System.getProperty("line.separator")+System.getProperty("line.separator"));
			}
			raidcmd.print(sbHelp.toString());
		}
		// Success is returned even when no help text was found; that case shows only in the
		// printed output.
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Walks every Config name, skipping keys without the CMD_ prefix and CMD_PASSTHROUGH, and
	 * appends 'NAME - help' per command, or a placeholder line when the handler cannot be loaded
	 * or gives no text. The shared stdOP is reset to success, and its output ends the listing.
	 */
	static public String getAllHelpString(RaidCmd raidcmd, String strMethod)
	{
		StringBuffer sbRet = new StringBuffer(1000);

		String strCur = null;
		String strCurClass = null;
		String strHelpText = null;
		String[] strArray = Config.getNames("");
		String tmp = "";
		tmp += raidcmd.getProperty("general_output_command_usage");
		tmp += ":\n";
		tmp += " " + raidcmd.getProperty("fullHelp_HELP")+ "\n";
		tmp += raidcmd.getProperty("general_avail_cmd")+": \n";

		for (int i = 0; i < strArray.length; i++)
		{
			strCur = strArray[i];
			if ((strCur.startsWith("CMD_")) && (!strCur.equalsIgnoreCase("CMD_PASSTHROUGH")))
			{
				strCurClass = Config.getProperty(strCur.toUpperCase());
				strCur = strCur.substring("CMD_".length());
				strHelpText = getHelpString(raidcmd, strCurClass, strMethod);
				if (strHelpText == null)
				{
					sbRet.append(strCur + " - No help provided or missing dependant classes" + System.getProperty("line.separator"));
				}
				else
				{
					if ( i == 1)
						sbRet.append(tmp);
					sbRet.append(" ");	
					sbRet.append(strCur + " - " + strHelpText + System.getProperty("line.separator"));
				}
			}
		}
		raidcmd.stdOP.setValues("", raidcmd.stdOP.TYPE_LIST, raidcmd.stdOP.RESULT_SUCCESSFUL, "", null, null);
		sbRet.append(raidcmd.stdOP.getOutput());
		sbRet.append("\n\n");
		return sbRet.toString();
	}

	/**
	 * Returns the String that strMethod yields when invoked with raidcmd on a new instance of
	 * strClass. The class needs a public no-arg constructor, must implement ICommand and must
	 * declare a public method taking one RaidCmd. Throwable is caught while loading, so a missing
	 * class or failed static initialisation gives null instead of ending the command.
	 */
	static public String getHelpString(RaidCmd raidcmd, String strClass, String strMethod)
	{
		if (strClass == null || strMethod == null)
			return null;

		Class cls = null;
		try
		{
			cls = Class.forName(strClass);
		}
		catch (Throwable t) {
			return null;
		}

		if (cls != null)
		{
			Method singleLineHelpStringMethod = null;
			ICommand command = null;
			try
			{
				Class parm[] =
				{
						RaidCmd.class
				};
				// A null argument list selects the no-arg constructor, and a new handler instance
				// is made on every lookup.
				Constructor aConstructor = cls.getConstructor(null);
				command = (ICommand)aConstructor.newInstance(null);
				singleLineHelpStringMethod = cls.getMethod(strMethod, parm);
			}
			catch (Exception e) {
				return null;
			}
			if ((singleLineHelpStringMethod != null) && (command != null))
			{
				Object objRet = null;
				try
				{
					Object obj[] =
					{
							raidcmd
					};
					objRet = singleLineHelpStringMethod.invoke(command, obj);
				}
				catch (Exception e)
				{
					return null;
				}
				// A null or non-String return value also yields null.
				if ((objRet != null) && (objRet instanceof String))
				{
					return (String)objRet;
				}
			}
		}
		return null;
	}
}
