/*
 * Stand-in for the array agent library (jalterix): the connection to an array's management
 * agent. The stand-in agent answers only on an address of this machine (loopback or one of its
 * own interface addresses) and on the agent's ports 58632 (plain) or 58630 (SSL); anything else
 * fails as an unreachable agent does, before any traffic. It serves the stand-in array.
 */
package jalterix;

import jalterix.data.Disk;
import jalterix.data.StandInArray;
import jalterix.event.EventHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;

import tool.Tool;

public class Agent
{
	public String ip;

	public boolean useSSL;

	/** true when the agent reaches the array through the host's I/O path */
	public boolean inband = false;

	public ArrayList devices = new ArrayList();

	public EventHandler evtParsing = new EventHandler();

	private boolean loggedIn;

	public Agent(String ip, int port, byte protocol, boolean ssl) throws IOException
	{
		reach(ip, port);
		this.ip = ip;
		this.useSSL = ssl;
	}

	/** Throws as an unreachable agent does unless the address and port are the stand-in agent's. */
	static void reach(String ip, int port) throws IOException
	{
		if (port != 58632 && port != 58630)
			throw new ConnectException("no agent listens on port " + port);
		InetAddress address = InetAddress.getByName(ip);
		if (!address.isLoopbackAddress() && NetworkInterface.getByInetAddress(address) == null)
			throw new ConnectException("no agent answers at " + ip);
	}

	public void login()
	{
		loggedIn = true;
	}

	/** Lists the controllers the agent manages. */
	public void getAllComm()
	{
		devices.clear();
		ArrayList all = StandInArray.get().controllers();
		for (int i = 0; loggedIn && i < all.size(); i++)
			devices.add(new Device(this, (StandInArray)all.get(i)));
	}

	public String getIP()
	{
		return ip;
	}

	public Object getDeviceUID()
	{
		return new Long(StandInArray.get().uid());
	}

	/** Takes the controller's lock with its password. */
	public void forceLock(String password, int mode, Object deviceID) throws AgentException
	{
		StandInArray array = StandInArray.get().controller(-1, deviceID);
		if (!array.password.equals(password == null ? "" : password))
			throw new AgentException(0x36, 0x159, "password incorrect");
	}

	/** Reads length bytes of a file of the agent's file store from offset; status 358: no such file. */
	public byte[] readFile(int size, String name, int offset, int length) throws AgentException
	{
		byte[] data = StandInArray.get().agentFile(name);
		if (data == null)
			throw new AgentException(0x61, 358, "no file " + name);
		if (offset + length > data.length)
			throw new AgentException(0x61, 0x16, "read past the end of " + name);
		byte[] part = new byte[length];
		System.arraycopy(data, offset, part, 0, length);
		return part;
	}

	/** Type 4: the size of a file of the agent's file store, 4 bytes little-endian; status 358: no such file. */
	public byte[] readFileExt2(int type, String name, int offset, int length) throws AgentException
	{
		byte[] data = StandInArray.get().agentFile(name);
		if (data == null)
			throw new AgentException(0x62, 358, "no file " + name);
		byte[] size = new byte[4];
		tool.Tool.setValue(size, data.length, 0, 4);
		return size;
	}

	/** Writes data into a file of the agent's file store at offset (offset 0 starts it anew); status 359: bad name. */
	public void writeFile(String name, byte[] data, int offset) throws AgentException
	{
		if (name.length() == 0 || name.length() > 12 || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0)
			throw new AgentException(0x63, 359, "cannot open " + name);
		StandInArray.get().writeAgentFile(name, data, offset);
	}

	/** Only an in-band agent answers; the stand-in agent reaches the array over its network port. */
	public void getAgentConfig() throws AgentException
	{
		if (!inband)
			throw new AgentException(0x10, 0x101, "agent is out-of-band");
	}

	/**
	 * Passes a SCSI command through the agent to a drive of the controller: in holds the drive's
	 * logical channel and SCSI ID, then the CDB. out gets the length of the data returned (bytes
	 * 0-3), the status word (4-5: 0 good, 2 check condition) and from byte 8 the data, or the
	 * sense data of a check condition, as far as it holds them.
	 */
	public void ndPassThrough(byte[] in, byte[] out, Object deviceID) throws AgentException
	{
		StandInArray array = StandInArray.get();
		Disk d = null;
		for (int i = 0; in.length > 2 && i < array.disks().size(); i++)
		{
			Disk disk = (Disk)array.disks().get(i);
			if (disk.getLogicalChannelNumber() == in[0] && disk.getScsiID() == in[1])
				d = disk;
		}
		if (d == null)
			throw new AgentException(0x60, 0x104, "no drive to pass the command to");
		byte[][] result = array.driveCommand(d, false, Arrays.copyOfRange(in, 2, in.length), null);
		byte[] body = result[1][0] == 0 ? result[0] : Arrays.copyOfRange(result[1], 10, result[1].length);
		Tool.setValue(out, body.length, 0, 4);
		Tool.setValue(out, result[1][0], 4, 2);
		System.arraycopy(body, 0, out, 8, Math.min(body.length, out.length - 8));
	}

	public void syncSMP(int op, long sasUid, long srcUid, long smpUid, long batUid, long dstBatUid, Object deviceID) throws AgentException, EIException
	{
		throw Device.unlicensed();
	}

	/** the agent's I/O timeout setting: 0 waits as long as a firmware download needs */
	public int ioTimeout = 1;

	public void setIOTimeout(int timeout)
	{
		ioTimeout = timeout;
	}

	public void closeIo()
	{
		loggedIn = false;
	}

	public void close()
	{
		devices.clear();
	}
}
