/*
 * Stand-in for the array agent library (jalterix): the connection to an array's management
 * agent. The stand-in agent answers only on an address of this machine (loopback or one of its
 * own interface addresses) and on the agent's ports 58632 (plain) or 58630 (SSL); anything else
 * fails as an unreachable agent does, before any traffic. It serves the stand-in array.
 */
package jalterix;

import jalterix.data.StandInArray;
import jalterix.event.EventHandler;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;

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

	/** Only an in-band agent answers; the stand-in agent reaches the array over its network port. */
	public void getAgentConfig() throws AgentException
	{
		if (!inband)
			throw new AgentException(0x10, 0x101, "agent is out-of-band");
	}

	public void syncSMP(int op, long sasUid, long srcUid, long smpUid, long batUid, long dstBatUid, Object deviceID) throws AgentException, EIException
	{
		throw Device.unlicensed();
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
