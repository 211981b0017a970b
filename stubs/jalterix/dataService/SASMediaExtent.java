/*
 * Stand-in for the array agent library (jalterix): a partition that is part of a snapshot container. The stand-in array holds no
 * snapshot or volume copy licence, so it has no such objects; this class only carries their data.
 */
package jalterix.dataService;


public class SASMediaExtent
{
	public MountExtraInfor mountExtraInfor = new MountExtraInfor();
	long uid;
	long sasUid;
	int ldlvId;
	int partition;
	int partitionType;
	int index;
	long offset;
	long size;
	long baseOffset;
	int sectionSize;
	int sectionsAllocated;
	int sections;
	int inodeTableSize;
	int inodesAllocated;
	int inodes;
	int status;
	int mountState;
	long mediaId;

	public long getMediaExtentUid()
	{
		return uid;
	}

	public String getMediaExtendIdString()
	{
		return Long.toHexString(uid).toUpperCase();
	}

	public String getSASIdString()
	{
		return Long.toHexString(sasUid).toUpperCase();
	}

	public Object getMediaExtentIndexInSAS()
	{
		return new Integer(index);
	}

	public int getLdLvId()
	{
		return ldlvId;
	}

	public Object getLdLvIdString()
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

	public Object getLogicalOffsetOfBaseOfMediaExtent()
	{
		return new Long(offset);
	}

	public Object getMediaExtendBaseOffset()
	{
		return new Long(baseOffset);
	}

	public Object getMediaExtentSize()
	{
		return new Long(size);
	}

	public Object getDASsize()
	{
		return new Integer(sectionSize);
	}

	public Object getDataAreaSectionsAlreadyAllocatedCount()
	{
		return new Integer(sectionsAllocated);
	}

	public Object getTotalNumberOfDataAreaSectionsInMediaExtent()
	{
		return new Integer(sections);
	}

	public Object getInodeTableSize()
	{
		return new Integer(inodeTableSize);
	}

	public Object getNumberOfInodesAlreadyAllocated()
	{
		return new Integer(inodesAllocated);
	}

	public Object getTotalNumberofInodesinMediaExtent()
	{
		return new Integer(inodes);
	}

	public Object getLogicalMediaID()
	{
		return new Long(mediaId);
	}

	public String getLogicalMediaIDString()
	{
		return Long.toHexString(mediaId).toUpperCase();
	}

	public String getStatusString()
	{
		return status == 0 ? "Good" : "Failed";
	}

	public String getMountStateString()
	{
		return mountState == 0 ? "Mounted" : "Unmounted";
	}
}
