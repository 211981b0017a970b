package com.lib.raidcmd.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

/**
 * The command table: the entries of a properties file whose keys start with a prefix, kept
 * with the prefix removed. An entry's value is a class name, optionally followed by whitespace
 * and default parameters. Also reads and writes the command history file.
 */
public class Config
{
	/**
	 * Only replaced whole by initialize, never changed in place, so a failed load keeps the
	 * previous table.
	 */
	protected static Properties m_props = new Properties();

	/**
	 * Loads strFileName from the working directory, or else the classpath resource of that
	 * name, and keeps the entries whose key starts with strPrefix.
	 * 
	 * @return false if neither the file nor the resource exists or it cannot be read
	 */
	public static boolean initialize(String strFileName, String strPrefix)
	{
		Properties all = new Properties();
		InputStream is = null;
		try
		{
			File file = new File(strFileName);
			if (file.isFile())
			{
				is = new FileInputStream(file);
			}
			else
			{
				is = Config.class.getClassLoader().getResourceAsStream(strFileName);
			}
			// Neither a file nor a resource of that name: the table stays as it was.
			if (is == null)
			{
				return false;
			}
			all.load(is);
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			try { if (is != null) is.close(); } catch (IOException e) {}
		}

		Properties props = new Properties();
		Iterator it = all.keySet().iterator();
		while (it.hasNext())
		{
			String strKey = (String) it.next();
			if (strKey.startsWith(strPrefix))
			{
				// For example, prefix "cmd." and "cmd.show= ShowCmd -a" give the entry "show" with
				// "ShowCmd -a". A key equal to the prefix gives the empty name.
				props.setProperty(strKey.substring(strPrefix.length()), all.getProperty(strKey).trim());
			}
		}
		m_props = props;
		return true;
	}

	/**
	 * @return the class name of the entry, or null if there is no such entry
	 */
	public static String getProperty(String strName)
	{
		String strValue = m_props.getProperty(strName);
		if (strValue == null || strValue.length() == 0)
		{
			return null;
		}
		// Values are trimmed at load, so this splits at the first whitespace run only: "ShowCmd -a
		// -b" gives "ShowCmd".
		return strValue.split("\\s+", 2)[0];
	}

	/**
	 * @return the default parameters that follow the class name of the entry, "" when none
	 */
	public static String getPropertyParams(String strName)
	{
		String strValue = m_props.getProperty(strName);
		if (strValue == null)
		{
			return "";
		}
		String[] parts = strValue.split("\\s+", 2);
		// "ShowCmd -a -b" gives "-a -b"; a bare class name gives "".
		return parts.length > 1 ? parts[1].trim() : "";
	}

	/**
	 * @return the names of the entries that start with strPrefix, sorted
	 */
	public static String[] getNames(String strPrefix)
	{
		ArrayList names = new ArrayList();
		Iterator it = m_props.keySet().iterator();
		while (it.hasNext())
		{
			String strKey = (String) it.next();
			if (strKey.startsWith(strPrefix))
			{
				names.add(strKey);
			}
		}
		// The names are Strings, so they sort in their natural, case-sensitive order.
		Collections.sort(names);
		return (String[]) names.toArray(new String[names.size()]);
	}

	/**
	 * @return the properties of the history file, empty when the file does not exist
	 */
	public static Properties loadHistoryProp(String strFileName)
	{
		Properties props = new Properties();
		File file = new File(strFileName);
		// A missing file gives an empty table, and a read error is ignored.
		if (file.isFile())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(file);
				props.load(fis);
			}
			catch (IOException e)
			{
			}
			finally
			{
				try { if (fis != null) fis.close(); } catch (IOException e) {}
			}
		}
		return props;
	}

	/**
	 * Writes props to fos in properties-file form (ISO-8859-1): the header and the date as
	 * comments, then one "key=value" line per entry. Keys and values are written as they are,
	 * except characters above 0xFF, which become \\uXXXX; the caller escapes what
	 * Properties.load would read as an escape (History doubles its backslashes).
	 * 
	 * @param bSorted
	 *            write the entries in key order
	 * @param comparator
	 *            the key order; null for the natural order of the keys
	 */
	public static void store(Properties props, FileOutputStream fos, String strHeader, boolean bSorted, Comparator comparator) throws IOException
	{
		// Properties.load(InputStream) reads ISO-8859-1, so the file is written in that encoding.
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(fos, "ISO-8859-1"));
		if (strHeader != null)
		{
			writer.write("#" + strHeader);
			writer.newLine();
		}
		// A comment line, so loading the file skips it.
		writer.write("#" + new Date().toString());
		writer.newLine();

		ArrayList keys = new ArrayList(props.keySet());
		if (bSorted)
		{
			// With a null comparator, Collections.sort uses the natural order of the String keys.
			Collections.sort(keys, comparator);
		}
		for (int i = 0; i < keys.size(); i++)
		{
			String strKey = (String) keys.get(i);
			writer.write(toLatin1(strKey) + "=" + toLatin1(props.getProperty(strKey)));
			writer.newLine();
		}
		writer.flush();
	}

	private static String toLatin1(String str)
	{
		StringBuffer sb = new StringBuffer(str.length());
		for (int i = 0; i < str.length(); i++)
		{
			char c = str.charAt(i);
			// Characters up to 0xFF fit ISO-8859-1 and are written as they are.
			if (c > 0xFF)
			{
				String hex = Integer.toHexString(c).toUpperCase();
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++)
				{
					sb.append('0');
				}
				sb.append(hex);
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
