/*
 * Stand-in for the array agent library (jalterix): the snapshot requests of an agent. The
 * stand-in array holds no snapshot (data service) licence, so every request is refused.
 */
package jalterix.snapshot;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.EIException;

import java.io.IOException;

public class SnapshotCmd
{
	Agent agent;

	public SnapshotCmd(Agent agent) throws AgentException, EIException, SnapshotException, IOException
	{
		this.agent = agent;
	}

	public byte[] lockHostLunByBAS(long basUid, int channel, int id, int lun) throws AgentException, EIException, SnapshotException, IOException
	{
		throw new SnapshotException("no data service licence");
	}

	public void unLockHostLunByBAS(long basUid, int channel, int id, byte[] lock) throws AgentException, EIException, SnapshotException, IOException
	{
		throw new SnapshotException("no data service licence");
	}
}
