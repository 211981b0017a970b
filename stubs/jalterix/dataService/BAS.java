/*
 * Stand-in for the array agent library (jalterix): a snapshot set (BAS) of a partition. The stand-in array holds no
 * snapshot or volume copy licence, so it has no such objects; this class only carries their data.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.snapshot.SnapshotException;

import java.io.IOException;
import java.util.ArrayList;

public class BAS
{
	public Device device;
	public ArrayList backups = new ArrayList();
	long uid;
	long sasUid;
	int ldlvId;
	int partition;
	int partitionType;
	String name = "";
	String comment = "";
	ArrayList bats = new ArrayList();
	int blockSizeIndex;
	int blocksAllocated;
	int maxImages;
	int status;
	int mountState;
	public SpaceThresholdDes spaceThres = new SpaceThresholdDes(0);
	int createState;
	BAT activeImage;

	public long getBASUid()
	{
		return uid;
	}

	public String getBASIdString()
	{
		return Long.toHexString(uid).toUpperCase();
	}

	public Object getSASUid() throws AgentException, EIException, SnapshotException, IOException
	{
		return new Long(sasUid);
	}

	public String getSASIdString()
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

	public int getPartitionTag()
	{
		return partition;
	}

	public int getPartitionType()
	{
		return partitionType;
	}

	public boolean containsPartition(int ldlvId, int partition)
	{
		return this.ldlvId == ldlvId && this.partition == partition;
	}

	public String getName()
	{
		return name;
	}

	public String getComment()
	{
		return comment;
	}

	public ArrayList getBelongBAT()
	{
		return bats;
	}

	public int getCurrentActivatedBATCnt()
	{
		return bats.size();
	}

	public int getCurrentActivatedAndValidBATCnt()
	{
		return bats.size();
	}

	public Object getMaximumNumOfBAT()
	{
		return new Integer(maxImages);
	}

	public long getDataBlockSizeIndex()
	{
		return blockSizeIndex;
	}

	public Object getDataBlockSize()
	{
		return new Long(1L << blockSizeIndex);
	}

	public Object getBlockSizeString()
	{
		return (1L << blockSizeIndex) / 1024 + "KB";
	}

	public int getTotalNumOfDataBlocksAllocated()
	{
		return blocksAllocated;
	}

	public SpaceThresholdDes getThreshold()
	{
		return spaceThres;
	}

	public int getThresholdCount()
	{
		return spaceThres.count();
	}

	public BackupSchedule getBackupSchedule(int index)
	{
		return (BackupSchedule)backups.get(index);
	}

	public boolean isActive()
	{
		return status == 1;
	}

	public String getStatusString()
	{
		return status == 1 ? "Active" : "Inactive";
	}

	public String getMountStateString()
	{
		return mountState == 0 ? "Mounted" : "Unmounted";
	}

	public boolean isInconsistencies()
	{
		return false;
	}

	public boolean isInconsistenciesOwnedSAS()
	{
		return false;
	}

	public int getPartitionIndex()
	{
		return partition;
	}

	/** 0 while the controller still creates or deletes the set */
	public int getCreatDeletState()
	{
		return createState;
	}

	public BAT getCurrentlyActiveBAT()
	{
		return activeImage;
	}

	/** Deletes the snapshot set: refused, as the array holds no snapshot licence. */
	public void delMe() throws AgentException, EIException
	{
		throw new AgentException(0x3b, 0x20, "no data service or volume copy licence");
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}
}
