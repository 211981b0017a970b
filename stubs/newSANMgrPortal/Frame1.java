/*
 * Stand-in for newSANMgrPortal.Frame1, a class of the portal program newSANMgrPortal, which
 * can't be had here. Only its static read2Buffer, which com.quadefen.Jnpc.utl.FileConverter
 * calls, is kept.
 */
package newSANMgrPortal;

import java.io.IOException;
import java.io.InputStream;

public class Frame1
{
	/**
	 * Reads is into buffer until the buffer is full or the stream ends.
	 */
	public static void read2Buffer(InputStream is, byte[] buffer) throws IOException
	{
		int iRead = 0;
		while (iRead < buffer.length)
		{
			int n = is.read(buffer, iRead, buffer.length - iRead);
			if (n < 0)
			{
				break;
			}
			iRead += n;
		}
	}
}
