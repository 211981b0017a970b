/*
 * Runs a text file of commands one line at a time through RaidCmd.executeCommand, echoing each
 * line behind a "RAIDCmd:>" prefix. Arguments are an optional file name and, only after it, "-i",
 * which stops at the first command that does not return success. Once the file opens, the method
 * returns success no matter what the individual commands returned.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RUNSCRIPT implements ICommand {
  StdOutput stdOP;

													@Override
			public String getSingleLineHelpString(RaidCmd raidcmd)
			{
				return new String(raidcmd.getProperty("singleLineHelp_run_script"));
			}

		@Override
			public String getManualString(RaidCmd raidcmd)
			{
				String text = "";
				text +=  raidcmd.getProperty("manuals_RUN_SCRIPT");

				return text;
			}

		@Override
			public String getFullHelpString(RaidCmd raidcmd)
			{
				String text = "";
				text +=  raidcmd.getProperty("fullHelp_RUN_SCRIPT");

				return text;
			}

		@Override
			public int execute(RaidCmd raidcmd, String strParams)
			{
				stdOP = raidcmd.stdOP;

														// Same tokenizer as the passthrough command, but
														// quotes are stripped only in the one-argument case
														// below.
														Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
				Matcher mat = pat.matcher(strParams + ' ');
				int len = 0;
				int i = 0;
				while (mat.find()) {
					len++;
					i++;
				}
				String arrayParms[] = new String[len];
				mat.reset();
				mat = pat.matcher(strParams + ' ');
				int paramIdx = 0;
				while (mat.find()) {
					arrayParms[paramIdx]= mat.group().trim();
					paramIdx++;
				}

				// This file name is used when no argument is given.
				String file = "script.sc";
				String command = null;
				FileInputStream fin = null;
				BufferedReader br = null;
				boolean interruptIfErr = false;


				if (arrayParms.length > 2) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}
				else if (arrayParms.length == 2) {
					// The flag is matched exactly, so "-I" is rejected as an invalid parameter.
					if (arrayParms[1].equals("-i"))
						interruptIfErr = true;
					else {
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
					}
					file = arrayParms[0];

				}
				else if (arrayParms.length == 1) {
					file =arrayParms[0];
					// Surrounding double or single quotes are removed so that quoted paths
					// containing spaces can be opened.
					if ((file.startsWith("\"") && file.endsWith("\"")) || (file.startsWith("'") && file.endsWith("'")))
						file = file.substring(1, file.length() - 1);
				}

				try {
					fin = new FileInputStream(file);
				} catch(FileNotFoundException e) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_runscript_cannot_find")+" '" +file+"'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}

				br = new BufferedReader(new InputStreamReader(fin));

				try {
					while((command=br.readLine()) != null)
					{
						// Lines starting with "//" or "**" are skipped as comments, while empty
						// lines are still passed to executeCommand.
						if (command.startsWith("//") || command.startsWith("**"))
							continue;
						raidcmd.print("\nRAIDCmd:> " + command + "\n");
						if (command != null) {
							// A failing command stops the script only when "-i" was given;
							// otherwise execution continues with the next line.
							if (!(raidcmd.executeCommand(command) == stdOP.RESULT_SUCCESSFUL) && interruptIfErr)
								break;
						}
					}
				} catch (IOException e) {
				}

				try {
					br.close();
				} catch (IOException e) {
				}

				// A read error or an "-i" stop still ends with a success result.
				return stdOP.RESULT_SUCCESSFUL;

			}// of execute

}// of class
