/*
 * Stand-in for the array agent's answer to discovery probes (scan array), which can't be had
 * here. A small program of its own:
 *     java -cp target/raidcmd.jar jalterix.DiscoveryResponder
 * It listens on UDP port 58640 of the loopback address only, so only this machine reaches it,
 * and answers each probe that arrives (8 bytes starting 0xFA 0xAE) at port 58641 of the prober
 * with the identity of the stand-in array, read from its state file at that moment: the same
 * data file and state as the stand-in agent (system properties raidcmd.array and
 * raidcmd.array.state). The answer, little-endian: the probe's two leading bytes; at 2 the
 * agent's IPv4 address; at 10 the agent's port (2 bytes); at 12 the device ID (4); at 16 the
 * unique ID (4); at 20 the name's length and the name from 21; then the model's length and
 * the model.
 */
package jalterix;

import jalterix.data.StandInArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import tool.Tool;

public class DiscoveryResponder
{
	public static void main(String[] args) throws Exception
	{
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(loopback, 58640));
		System.out.println("Answering discovery probes for '" + current().name() + "' on 127.0.0.1:58640");
		byte[] probe = new byte[1024];
		while (true)
		{
			DatagramPacket in = new DatagramPacket(probe, probe.length);
			socket.receive(in);
			if (in.getLength() < 8 || probe[0] != (byte)0xFA || probe[1] != (byte)0xAE)
				continue;
			byte[] answer = answer(current(), probe, loopback);
			socket.send(new DatagramPacket(answer, answer.length, in.getAddress(), 58641));
		}
	}

	/** The array as its state file holds it now; a fresh one from the data file if there is none. */
	static StandInArray current() throws Exception
	{
		File file = new File(System.getProperty("raidcmd.array.state",
				new File(System.getProperty("java.io.tmpdir"), "raidcmd-array.state").getPath()));
		if (!file.exists())
			return StandInArray.get();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
		try
		{
			return (StandInArray)in.readObject();
		}
		finally
		{
			in.close();
		}
	}

	static byte[] answer(StandInArray array, byte[] probe, InetAddress agent)
	{
		byte[] name = array.name().getBytes();
		byte[] model = array.model.getBytes();
		byte[] answer = new byte[22 + name.length + model.length];
		answer[0] = probe[0];
		answer[1] = probe[1];
		System.arraycopy(agent.getAddress(), 0, answer, 2, 4);
		Tool.setValue(answer, 58632, 10, 2);
		Tool.setValue(answer, array.deviceId, 12, 4);
		Tool.setValue(answer, array.uid(), 16, 4);
		Tool.setValue(answer, name.length, 20, 1);
		System.arraycopy(name, 0, answer, 21, name.length);
		Tool.setValue(answer, model.length, 21 + name.length, 1);
		System.arraycopy(model, 0, answer, 22 + name.length, model.length);
		return answer;
	}
}
