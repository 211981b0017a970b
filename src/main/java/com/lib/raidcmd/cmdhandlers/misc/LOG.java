/*
 * Turns echoing of console output to a file on and off by setting the logging fields of the shared
 * RaidCmd: m_isLog, m_isLogDateTime and the m_pwLogFile writer. The first parameter selects ENABLE
 * (create or truncate the file), APPEND (open it for appending) or DISABLE (close it); anything
 * else is an invalid parameter. A file is opened only while logging is off. The flag is set only
 * after the writer opens, so a failed open leaves logging off.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/**
 * Handler for the LOG command. This can set a flag for
 * enabling/disabling the echoing of all of the console output to a
 * a specified file.
 *
 * ENABLE without a filename puts the log file in the current dir
 * as output.log. Passing a filename will allow this filename to be used. Passing
 * -t turns on date timestamps in the log file.
 *
 * APPEND opens the log file for appending.
 *
 * DISABLE will be used to stop logging.
 *
 */
public class LOG implements ICommand {
	StdOutput stdOP;

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_log");
	}

	public String getManualString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("manuals_LOG");
		return help;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("fullHelp_LOG");
		return help;
	}

	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		// Tokens are split on spaces only, so a file name cannot contain a space.
		StringTokenizer st = new StringTokenizer(strParams, " ");
		String[] arrayParms = new String[st.countTokens()];
		int i = 0;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		while (st.hasMoreTokens())
			arrayParms[i++] = st.nextToken();
		String logFile = "output.log";

		if (arrayParms.length <= 0)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if (arrayParms[0].equalsIgnoreCase("enable"))
		{
			if (arrayParms.length > 1)
			{
				// Any token other than -t is taken as the file name, so with several names the
				// last one wins: 'enable a.log -t b.log' logs to b.log with timestamps.
				for (int j = 1; j < arrayParms.length; j++)
				{
					if (arrayParms[j].equals("-t"))
					{
						if ((raidcmd.m_isLog) && (raidcmd.m_isLogDateTime))
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_set_log_timestamp_enabled"), null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_SUCCESSFUL;
						}
						// This is set before the m_isLog check below. So -t while logging without
						// timestamps turns timestamps on for the open log and then reports it as
						// already enabled. It also stays set if the file open fails.
						raidcmd.m_isLogDateTime = true;
					}
					else
					{
						logFile = arrayParms[j];
					}
				}
			}
			if (raidcmd.m_isLog)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.getProperty("command_set_log_has_enabled"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_SUCCESSFUL;
			}
			try
			{
				// FileWriter without the append flag truncates an existing file.
				raidcmd.m_pwLogFile = new PrintWriter(new FileWriter(logFile));
			}
			catch (Exception e)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FILE_OPEN_FAILED, "'" + logFile+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FILE_OPEN_FAILED;
			}
			raidcmd.m_isLog = true;
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, raidcmd.m_isLogDateTime
					? raidcmd.getProperty("command_set_log_enable_time_stamp") :
						"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}
		else if (arrayParms[0].equalsIgnoreCase("append"))
		{
			// Only the second token is read here; -t is not recognised and later tokens are
			// ignored.
			if (arrayParms.length > 1)
			{
				logFile = arrayParms[1];
			}
			// Unlike ENABLE, asking again while logging returns RESULT_FAILED.
			if (raidcmd.m_isLog)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, raidcmd.getProperty("command_set_log_has_enabled"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
			try
			{
				raidcmd.m_pwLogFile = new PrintWriter(new FileWriter(logFile, true));
			}
			catch (Exception e)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FILE_OPEN_FAILED, " '" + logFile+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FILE_OPEN_FAILED;
			}
			raidcmd.m_isLog = true;
			raidcmd.CmdPrintln("\n");		
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,  "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}
		else if (arrayParms[0].equalsIgnoreCase("disable"))
		{
			if (!raidcmd.m_isLog)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, raidcmd.getProperty("command_set_log_does_not_enable"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}

			// The confirmation is printed before m_isLog is cleared and the writer closed.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());

			raidcmd.m_isLog = false;
			raidcmd.m_isLogDateTime = false;
			raidcmd.m_pwLogFile.close();
			return retCode;
		}
		else
		{
			// An unrecognised first word is quoted back with RESULT_INVALID_PARAM.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[0]+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
	}
}
