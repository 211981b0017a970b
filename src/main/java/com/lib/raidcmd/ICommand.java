/*
 * Contract for a console command: help texts taken from a RaidCmd, and execution that returns a
 * result code.
 */
package com.lib.raidcmd;

public interface ICommand {
	String getSingleLineHelpString(RaidCmd cmdObj);
	
	String getManualString(RaidCmd cmdObj);

	String getFullHelpString(RaidCmd cmdObj);

	int execute(RaidCmd cmdObj, String strParams);
}
