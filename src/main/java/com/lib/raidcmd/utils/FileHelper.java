package com.lib.raidcmd.utils;

import java.io.File;
import java.util.StringTokenizer;

/**
 * File lookups.
 */
public class FileHelper
{
	/**
	 * Finds the executable strCmd: a path (absolute, or relative to dir), else a file of that
	 * name in dir, else on the PATH.
	 * 
	 * @return the full path of the executable, or null if none is found
	 */
	public static String which(File dir, String strCmd)
	{
		if (strCmd == null || strCmd.length() == 0)
		{
			return null;
		}

		File file = new File(strCmd);
		if (!file.isAbsolute())
		{
			file = new File(dir, strCmd);
		}
		// Only a regular file that may be run matches; a directory of that name does not.
		if (file.isFile() && file.canExecute())
		{
			return file.getAbsolutePath();
		}
		// A name holding a separator is a path, so it is not searched on the PATH. '/' is checked
		// as well as the platform separator.
		if (strCmd.indexOf(File.separatorChar) >= 0 || strCmd.indexOf('/') >= 0)
		{
			return null;
		}

		String strPath = System.getenv("PATH");
		if (strPath == null)
		{
			return null;
		}
		StringTokenizer st = new StringTokenizer(strPath, File.pathSeparator);
		while (st.hasMoreTokens())
		{
			// PATH entries are tried in order and the first match wins. The tokenizer skips empty
			// entries.
			file = new File(st.nextToken(), strCmd);
			if (file.isFile() && file.canExecute())
			{
				return file.getAbsolutePath();
			}
		}
		return null;
	}
}
