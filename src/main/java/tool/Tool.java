package tool;

/**
 * Byte helpers for the controller's data layouts, which are little-endian: the byte at the
 * lowest offset is the least significant.
 */
public class Tool
{
	private static final String HEX = "0123456789ABCDEF";

	/**
	 * @return the unsigned value of b (0 to 255)
	 */
	public static int getInt(byte b)
	{
		return b & 0xFF;
	}

	/**
	 * @return the little-endian value of iLen bytes (at most 4) of data from iOffset
	 */
	public static int getInt(byte[] data, int iOffset, int iLen)
	{
		// The cast keeps the low 32 bits: four bytes with the last one 0x80 or more give a
		// negative int.
		return (int) getLong(data, iOffset, iLen);
	}

	/**
	 * @return the little-endian value of iLen bytes (at most 8) of data from iOffset
	 */
	public static long getLong(byte[] data, int iOffset, int iLen)
	{
		long value = 0;
		// Starting at the highest offset puts that byte at the top: bytes 34 12 give 0x1234.
		for (int i = iLen - 1; i >= 0; i--)
		{
			// Masking keeps bytes 0x80 and up from sign-extending over the bits already collected.
			value = (value << 8) | (data[iOffset + i] & 0xFF);
		}
		return value;
	}

	/**
	 * Writes the low iLen bytes of value into data from iOffset, little-endian.
	 */
	public static void setValue(byte[] data, long value, int iOffset, int iLen)
	{
		for (int i = 0; i < iLen; i++)
		{
			data[iOffset + i] = (byte) (value & 0xFF);
			// Past 8 bytes the unsigned shift writes zero bytes, even for a negative value.
			value >>>= 8;
		}
	}

	/**
	 * @return a copy of iLen bytes of data from iOffset
	 */
	public static byte[] getByte(byte[] data, int iOffset, int iLen)
	{
		byte[] ret = new byte[iLen];
		System.arraycopy(data, iOffset, ret, 0, iLen);
		return ret;
	}

	/**
	 * @return the dotted address held in the 4 bytes of data from iOffset, e.g. "10.0.0.5"
	 */
	public static String getIPString(byte[] data, int iOffset)
	{
		return getInt(data[iOffset]) + "." + getInt(data[iOffset + 1]) + "."
				+ getInt(data[iOffset + 2]) + "." + getInt(data[iOffset + 3]);
	}

	/**
	 * @return two upper-case hex digits per byte with nothing between them, e.g. "12008A", the
	 *         form the passthrough command reads back
	 */
	public static String getHexBytesString(byte[] data)
	{
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++)
		{
			// Masking after the signed shift keeps bytes 0x80 and up from giving a negative index.
			sb.append(HEX.charAt((data[i] >> 4) & 0x0F));
			sb.append(HEX.charAt(data[i] & 0x0F));
		}
		return sb.toString();
	}

	/**
	 * @return the bytes for reading: two upper-case hex digits per byte separated by spaces, 16
	 *         bytes a line, e.g. "12 00 8A"
	 */
	public static String getBytesString(byte[] data)
	{
		StringBuffer sb = new StringBuffer(data.length * 3);
		for (int i = 0; i < data.length; i++)
		{
			if (i > 0)
			{
				// Bytes 16, 32 and so on start a line instead of taking a space, so no line ends
				// in a separator.
				sb.append(i % 16 == 0 ? '\n' : ' ');
			}
			sb.append(HEX.charAt((data[i] >> 4) & 0x0F));
			sb.append(HEX.charAt(data[i] & 0x0F));
		}
		return sb.toString();
	}

	/**
	 * Prints strTitle and then the bytes of data as getBytesString gives them, when the system
	 * property "raidcmd.debug" is set. data is a byte[]; anything else is printed as it is.
	 */
	public static void printHexBytes(Object data, String strTitle)
	{
		// Any value turns the output on, an empty one included.
		if (System.getProperty("raidcmd.debug") == null)
		{
			return;
		}
		if (data instanceof byte[])
		{
			System.out.println(strTitle + "\n" + getBytesString((byte[]) data));
		}
		else
		{
			System.out.println(strTitle + "\n" + data);
		}
	}

	/**
	 * Prints strMsg when the system property "raidcmd.debug" is set.
	 */
	public static void printDebugMsg(String strMsg)
	{
		if (System.getProperty("raidcmd.debug") != null)
		{
			System.out.println(strMsg);
		}
	}
}
