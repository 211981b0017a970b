package com.lib.raidcmd.cmdhandlers.history;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.utils.IHistory;

import java.util.StringTokenizer;

/**
 * Handler for displaying the command history. This can display the history
 * or remove the history based on the param passed:
 *
 * 1) REMOVEALL - Remove all history items.
 * 2) Other     - Show the history, passing the param on to the history lookup.
 * 3) No Param  - Show all the history items.
 *
 */
public class GLOBALCOMMANDHISTORY implements ICommand {

	StdOutput stdOP;

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return new String(raidcmd.getProperty("singleLineHelp_global_command_history"));

	}

	public String getManualString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("manuals_GLOBAL_COMMAND_HISTORY");
		return help;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String help = "";
		help += raidcmd.getProperty("fullHelp_GLOBAL_COMMAND_HISTORY");
		return help;
	}

	/**
	 * Always returns RESULT_SUCCESSFUL; two or more tokens print nothing at all.
	 */
	public int execute(RaidCmd raidcmd, String strParams) {
		stdOP = raidcmd.stdOP;
		StringTokenizer st = new StringTokenizer(strParams);
		int iNumTokens = st.countTokens();
		IHistory commands = raidcmd.m_AllCommands;
		String strText = null;

		if (iNumTokens == 0) {
			strText = commands.getHistory(System.getProperty("line.separator"));
			raidcmd.println(strText);
		} else if (iNumTokens == 1) {
			String strToken = st.nextToken();
			// REMOVEALL clears both m_AllCommands and m_Commands, then writes the emptied full
			// history to HISTORY_FILE_NAME so the clear persists past this session.
			if (strToken.equalsIgnoreCase("REMOVEALL")) {
				raidcmd.m_AllCommands.removeAll();
				raidcmd.m_Commands.removeAll();
				raidcmd.m_AllCommands.save(RaidCmd.HISTORY_FILE_NAME);
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
			} else {
				// Any other single token is handed to the history lookup as a filter, with entries
				// joined by the platform line separator.
				strText = commands.getHistory(System.getProperty("line.separator"),
						strToken);
				raidcmd.println(strText);
			}
		}

		return stdOP.RESULT_SUCCESSFUL;
	}
}
