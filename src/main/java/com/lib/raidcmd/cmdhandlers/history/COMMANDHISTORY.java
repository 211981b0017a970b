package com.lib.raidcmd.cmdhandlers.history;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.utils.IHistory;

import java.util.StringTokenizer;

/**
 * Handler for re-running a command from the command history. This command can pass a
 * param:
 * 1) Number
 *     The index that is listed in the command history.
 *
 */
public class COMMANDHISTORY implements ICommand {
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_command_history");

	}

	public String getManualString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_command_history");
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("fullHelp_COMMAND_HISTORY");
		return help;
	}

	/**
	 * With no parameter the command at index -1 is re-run; one numeric token is an index into
	 * m_AllCommands. Two or more tokens leave strCmd null and fall to the error branch.
	 */
	public int execute(RaidCmd raidcmd, String strParams) {
		int retCode = raidcmd.stdOP.RESULT_SUCCESSFUL;
		StringTokenizer st = new StringTokenizer(strParams);
		int iNumTokens = st.countTokens();
		IHistory commands = raidcmd.m_AllCommands;
		String strText = null;
		String strCmd = null;
		int index = -1;

		/*
		 * When no params are passed, then we simply re-run the last
		 * command's history item
		 */
		if (iNumTokens == 0)
			// last command.
			strCmd = commands.getCommand(-1);
		else if (iNumTokens == 1) {
			// assume that this is the index
			try {
				index = Integer.parseInt(st.nextToken());
				strCmd = commands.getCommand(index);
			}
			catch (NumberFormatException nfe) {
				// A non-numeric token keeps index at -1, so the error message reports '-1' rather
				// than the text typed.
				strCmd = null;
			}
		}

		if (strCmd != null) {
			// The re-run command is echoed after the prompt before it executes, so the console
			// shows what is being repeated.
			raidcmd.print(raidcmd.getProperty("general_command_prompt_cli") + ":>" + strCmd +"\n");
			retCode = raidcmd.executeCommand(strCmd);
		} else {
			String status = null;
			// Indexes below 256, including -1 and negatives, get the not-exist status; 256 and
			// above are reported as an invalid parameter with only the index quoted.
			if (index < 256)
				status = raidcmd.getProperty("command_exe_history_no_such_cmd");
			raidcmd.stdOP.setValues("",
									raidcmd.stdOP.TYPE_LIST,
									status != null ? raidcmd.stdOP.RESULT_NOT_EXIST :
									raidcmd.stdOP.RESULT_INVALID_PARAM,
									status != null ? status + " '" + index + "'" : " '" + index + "'",
									null,
									null);
			raidcmd.println(raidcmd.stdOP.getOutput());
			// Whichever result type was shown, the caller always receives RESULT_INVALID_PARAM.
			retCode = raidcmd.stdOP.RESULT_INVALID_PARAM;
		}

		return retCode;
	}
}
