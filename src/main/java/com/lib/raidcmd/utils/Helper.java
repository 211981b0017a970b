package com.lib.raidcmd.utils;

import java.util.Iterator;
import java.util.Map;

/**
 * Small helpers for running commands and formatting text.
 */
public class Helper
{
	/**
	 * @return the environment of this process as "NAME=value" strings, as Runtime.exec takes it
	 */
	public static String[] getEnvironment()
	{
		Map env = System.getenv();
		// The map is a read-only snapshot of the environment, so its size matches the number of
		// entries written.
		String[] ret = new String[env.size()];
		int i = 0;
		Iterator it = env.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry entry = (Map.Entry) it.next();
			ret[i++] = entry.getKey() + "=" + entry.getValue();
		}
		return ret;
	}

	/**
	 * Pads str with c up to iLength characters, on the left, or on the right when bRight is set;
	 * padString("7", '0', 3, false) gives "007". A longer str is returned as it is.
	 */
	public static String padString(String str, char c, int iLength, boolean bRight)
	{
		StringBuffer sb = new StringBuffer(iLength);
		// Nothing is added when str already has iLength characters or more. For example,
		// padString("ab", ' ', 5, true) gives "ab   ".
		for (int i = str.length(); i < iLength; i++)
		{
			sb.append(c);
		}
		return bRight ? str + sb.toString() : sb.toString() + str;
	}

	/**
	 * @return the name of the class that is missing when strClassName cannot be loaded, or null
	 *         if it loads or fails for another reason
	 */
	public static String getMissingDependantClass(String strClassName)
	{
		try
		{
			Class.forName(strClassName);
			return null;
		}
		catch (ClassNotFoundException e)
		{
			return strClassName;
		}
		catch (NoClassDefFoundError e)
		{
			String strMessage = e.getMessage();
			if (strMessage == null)
			{
				return strClassName;
			}
			// a class whose static initialisation failed is not missing
			if (strMessage.startsWith("Could not initialize class"))
			{
				return null;
			}
			// The message gives the missing class in internal form, so "a/b/C" becomes "a.b.C".
			return strMessage.replace('/', '.');
		}
		catch (Throwable t)
		{
			// Any other failure, such as an error in a static initialiser, does not count as a
			// missing class.
			return null;
		}
	}
}
