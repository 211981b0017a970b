package tool;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Properties read in a given character set (the message texts are UTF-16), in the syntax of
 * java.util.Properties.
 */
public class UnicodeProperties
{
	protected Properties m_props = new Properties();

	public UnicodeProperties()
	{
	}

	/**
	 * Adds the entries read from is, decoded as UTF-16 (a byte order mark, if any, decides the
	 * byte order).
	 */
	public void load(InputStream is) throws IOException
	{
		load(is, "UTF-16");
	}

	/**
	 * Adds the entries read from is, decoded with strCharset.
	 */
	public void load(InputStream is, String strCharset) throws IOException
	{
		// Earlier entries stay and a repeated key takes the later value; an unknown charset name
		// throws UnsupportedEncodingException. is stays open for the caller to close.
		m_props.load(new InputStreamReader(is, strCharset));
	}

	/** Removes every entry. */
	public void clear()
	{
		m_props.clear();
	}

	/**
	 * @return the value of strKey, or strDefault if there is none
	 */
	public String getProperty(String strKey, String strDefault)
	{
		return m_props.getProperty(strKey, strDefault);
	}
}
