/*
 * Stand-in for the array agent library (jalterix): one entry of the host LUN table. Type 0 maps a
 * partition to a channel/target/LUN, type 2 does so for one host (a filter with host ID, mask,
 * include/exclude and read-only flags), type 1 is a host WWN alias.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

import java.io.Serializable;

public class LunPackage implements Serializable
{
	int channel;
	int target;
	int lun;
	long ldlvId;
	int partition;
	int type;
	String hostId = "";
	String mask = "";
	int includeMode;
	int protectMode;
	String name = "";

	boolean at(int ch, int id, int l)
	{
		return channel == ch && target == id && lun == l;
	}

	public int getPackageType()
	{
		return type;
	}

	public long getLogicalVolumeId() throws AgentException, EIException
	{
		return ldlvId;
	}

	public int getPartitionNo() throws AgentException, EIException
	{
		return partition;
	}

	/** the snapshot image mapped here; the stand-in array holds none */
	public long getSnapshotLVolId() throws AgentException, EIException
	{
		return 0;
	}

	/** a data-service (snapshot) entry; the stand-in array holds none */
	public boolean isDataServiceAlloc() throws AgentException, EIException
	{
		return false;
	}

	/** the entry's index in the list getHostLun gives for its channel, target and LUN */
	public int getEntryIndex() throws AgentException, EIException
	{
		return StandInArray.get().lunsAt(channel, target, lun).indexOf(this);
	}

	public String getHostId()
	{
		return hostId;
	}

	public String getIdMask()
	{
		return mask;
	}

	public int getIncludeMode()
	{
		return includeMode;
	}

	public int getProtectMode()
	{
		return protectMode;
	}

	public String getName()
	{
		return name;
	}

	public int getLunNo() throws AgentException, EIException
	{
		return lun;
	}
}
