package com.lib.raidcmd.utils;

/**
 * A list of entered commands that can be listed, re-run by index, capped in size and kept in a
 * file between sessions.
 */
public interface IHistory
{
	/**
	 * Appends the commands stored in the file.
	 * 
	 * @return true if at least one command was read
	 */
	boolean load(String strFilename);

	/**
	 * Writes the newest commands, up to the cap, to the file.
	 * 
	 * @return false if the file could not be written
	 */
	boolean save(String strFilename);

	void add(String strItem);

	/**
	 * @return the command at that index (-1 for the newest), or null if there is none
	 */
	String getCommand(int iCmdIndex);

	void removeAll();

	/**
	 * Caps the number of commands kept; save writes at most this many.
	 */
	void SetMaxHistoryCmd(int iMaxCmd);

	int getMaxHistoryCmd();

	/**
	 * @return the whole history as output text, entries separated by strSep
	 */
	String getHistory(String strSep);

	/**
	 * @return the commands that start with strFilter as output text, separated by strSep
	 */
	String getHistory(String strSep, String strFilter);
}
