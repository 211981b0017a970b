package com.lib.raidcmd.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream to another on its own (daemon) thread, for a child process's standard
 * streams. Mode 1 copies until the input ends (the child's output); mode 2 polls available()
 * and copies what is there until destroy() (the console input to the child), so that it never
 * blocks in a read.
 */
public class ReaderThread extends Thread
{
	protected InputStream m_in;
	protected OutputStream m_out;
	protected int m_iMode;
	protected volatile boolean m_bStop = false;

	public ReaderThread(InputStream in, OutputStream out, int iMode)
	{
		m_in = in;
		m_out = out;
		m_iMode = iMode;
		// A daemon, so a pump still blocked in a read does not keep the JVM running.
		setDaemon(true);
	}

	public void run()
	{
		byte[] buf = new byte[1024];
		try
		{
			if (m_iMode == 2)
			{
				while (!m_bStop)
				{
					// available() does not block, so the stop flag is checked at least every 50
					// ms.
					int n = m_in.available();
					if (n > 0)
					{
						// Reads only what is already there, at most the 1024 bytes of the buffer.
						n = m_in.read(buf, 0, Math.min(n, buf.length));
						if (n < 0)
						{
							break;
						}
						m_out.write(buf, 0, n);
						m_out.flush();
					}
					else
					{
						Thread.sleep(50);
					}
				}
			}
			else
			{
				int n;
				while (!m_bStop && (n = m_in.read(buf)) >= 0)
				{
					m_out.write(buf, 0, n);
					m_out.flush();
				}
			}
		}
		catch (IOException e)
		{
		}
		catch (InterruptedException e)
		{
		}
	}

	/**
	 * Stops the pump. A mode 1 pump is first given a moment to copy what the ended child left
	 * in its output.
	 */
	public void destroy()
	{
		if (m_iMode != 2 && isAlive())
		{
			try
			{
				// Waits at most 1 s for the pump to reach the end of the child's output; after
				// that the flag is set whether or not it has ended.
				join(1000);
			}
			catch (InterruptedException e)
			{
			}
		}
		m_bStop = true;
		interrupt();
	}
}
