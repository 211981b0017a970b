package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.RaidCmd;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Asks the user a question on the console and reads the answer from the session's standard
 * input (RaidCmd.buf).
 */
public class PromptMessage
{
	/** DoAsk(yes, no, default): an empty answer when there is no default answer */
	public static final int NO_INPUT = -2;

	protected RaidCmd m_raidcmd = null;
	protected String m_strQuestion = null;

	public PromptMessage(RaidCmd raidcmd, String question)
	{
		m_raidcmd = raidcmd;
		m_strQuestion = question;
	}

	/**
	 * Prints the question and reads answer lines until one is the yes or the no answer, case
	 * ignored; any other answer asks again. Returns true for yes; false for no, at the end of
	 * input or on a read error.
	 */
	public boolean DoAsk(String yes, String no)
	{
		while (true)
		{
			// The same question is printed again after every answer that is neither yes nor no.
			m_raidcmd.print(m_strQuestion + ": ");
			// The reader is taken at each question: some modes make a new one between commands.
			BufferedReader reader = m_raidcmd.buf;
			if (reader == null)
			{
				m_raidcmd.println();
				return false;
			}
			String answer;
			try
			{
				answer = reader.readLine();
			}
			catch (IOException e)
			{
				m_raidcmd.println();
				return false;
			}
			if (answer == null)
			{
				m_raidcmd.println();
				return false;
			}
			// Trimmed, so " Y " matches "y".
			answer = answer.trim();
			// The typed answer goes to the log file only; the console shows it already.
			m_raidcmd.CmdPrintln(answer);
			// Yes is tested first, so if yes and no are equal, that answer counts as yes.
			if (answer.equalsIgnoreCase(yes))
				return true;
			if (answer.equalsIgnoreCase(no))
				return false;
		}
	}

	/**
	 * Prints the question and reads answer lines as DoAsk(yes, no) does, case ignored: returns 0
	 * for the first answer (yes), 1 for the second (no), NO_INPUT for an empty line when def is
	 * empty (with a default answer an empty line counts as that answer), and -1 at the end of
	 * input or on a read error; any other answer asks again. Only 0 means yes.
	 */
	public int DoAsk(String yes, String no, String def)
	{
		while (true)
		{
			m_raidcmd.print(m_strQuestion + ": ");
			BufferedReader reader = m_raidcmd.buf;
			// Stays null when there is no reader or the read fails, so both end as -1, like the
			// end of input.
			String answer = null;
			try
			{
				answer = (reader == null) ? null : reader.readLine();
			}
			catch (IOException e)
			{
			}
			if (answer == null)
			{
				m_raidcmd.println();
				return -1;
			}
			answer = answer.trim();
			m_raidcmd.CmdPrintln(answer);
			if (answer.length() == 0)
			{
				// def must not be null; an empty def means there is no default answer.
				if (def.length() == 0)
					return NO_INPUT;
				// The default goes through the same match, so a def that is neither yes nor no
				// makes an empty line ask again.
				answer = def;
			}
			if (answer.equalsIgnoreCase(yes))
				return 0;
			if (answer.equalsIgnoreCase(no))
				return 1;
		}
	}
}
