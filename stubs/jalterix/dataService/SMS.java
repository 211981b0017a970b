/*
 * Stand-in for the array agent library (jalterix): a volume set (SMS), one side of a volume copy or mirror pair. The stand-in array holds no
 * snapshot or volume copy licence, so it has no such objects; this class only carries their data.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.util.ArrayList;

public class SMS
{
	public Device device;
	public Object source;
	long uid;
	long sasUid;
	int ldlvId;
	int partition;
	long mediaId;
	long size;
	int blockSize;
	boolean remote;
	SMP pair;
	ArrayList sasInfo = new ArrayList();
	int createState;
	java.util.HashMap labels = new java.util.HashMap();

	public long getSMSUid()
	{
		return uid;
	}

	public Object getSMSIdString()
	{
		return Long.toHexString(uid).toUpperCase();
	}

	public Object getSASIdString()
	{
		return Long.toHexString(sasUid).toUpperCase();
	}

	public int getLdLvId()
	{
		return ldlvId;
	}

	public String getLdLvIdString()
	{
		return Integer.toHexString(ldlvId).toUpperCase();
	}

	public int getPartitionIndex()
	{
		return partition;
	}

	public int getPartitionTag()
	{
		return partition;
	}

	public long getAffLogicalMediaId()
	{
		return mediaId;
	}

	public Object getAffLogicalMediaIdString()
	{
		return Long.toHexString(mediaId).toUpperCase();
	}

	public Object getSize()
	{
		return new Long(size);
	}

	public int getDataBlockSize()
	{
		return blockSize;
	}

	public boolean isRemote()
	{
		return remote;
	}

	public SMP getSMP()
	{
		return pair;
	}

	public ArrayList getSASLDLVInfo()
	{
		return sasInfo;
	}

	public boolean isSrcMapped()
	{
		return device.IsLdLvMapped(ldlvId, partition);
	}

	/** 0 while the controller still creates or deletes the set */
	public int getCreateDeletState()
	{
		return createState;
	}

	/** Deletes the volume set: refused, as the array holds no volume copy licence. */
	public void delMe() throws AgentException, EIException
	{
		throw new AgentException(0x3b, 0x20, "no data service or volume copy licence");
	}

	public void setLabel(String key, String value)
	{
		labels.put(key, value);
	}
}
