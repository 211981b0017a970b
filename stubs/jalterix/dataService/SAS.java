/*
 * Stand-in for the array agent library (jalterix): a snapshot container (SAS), the space snapshot sets keep their data in. The stand-in array holds no
 * snapshot or volume copy licence, so it has no such objects; this class only carries their data.
 */
package jalterix.dataService;

import jalterix.Device;

import java.util.ArrayList;

public class SAS
{
	long uid;
	ArrayList sets = new ArrayList();
	ArrayList extents = new ArrayList();
	int sectionSize;
	int sectionsAllocated;
	int sections;
	int inodeTableSize;
	int inodesAllocated;
	int inodes;
	int maxExtents;
	int status;
	int mountState;
	public SpaceThresholdDes spaceThres = new SpaceThresholdDes(0);
	public Device device;
	int createState;

	public long getSASUid()
	{
		return uid;
	}

	public String getSASIdString()
	{
		return Long.toHexString(uid).toUpperCase();
	}

	public ArrayList getBelongBAS()
	{
		return sets;
	}

	public ArrayList getBelongMediaExtent()
	{
		return extents;
	}

	public boolean containsPartition(int ldlvId, int partition)
	{
		for (int i = 0; i < extents.size(); i++)
		{
			SASMediaExtent e = (SASMediaExtent)extents.get(i);
			if (e.ldlvId == ldlvId && e.partition == partition)
				return true;
		}
		return false;
	}

	public int getDataAreaSectionSize()
	{
		return sectionSize;
	}

	public int getDataAreaSectionsAllocatedCount()
	{
		return sectionsAllocated;
	}

	public int getDataAreaSectionsCountMECombined()
	{
		return sections;
	}

	public String getDASsize()
	{
		return sectionSize + "MB";
	}

	public String getInodeTableSize()
	{
		return String.valueOf(inodeTableSize);
	}

	public String getInodesCountAllocated()
	{
		return String.valueOf(inodesAllocated);
	}

	public String getInodesCountMECombined()
	{
		return String.valueOf(inodes);
	}

	public String getActualMECount()
	{
		return String.valueOf(extents.size());
	}

	public String getMaxMECount()
	{
		return String.valueOf(maxExtents);
	}

	public SpaceThresholdDes getThreshold()
	{
		return spaceThres;
	}

	public int getThresholdCount()
	{
		return spaceThres.count();
	}

	public String getStatusString()
	{
		return status == 0 ? "Good" : "Failed";
	}

	public String getMountStateString()
	{
		return mountState == 0 ? "Mounted" : "Unmounted";
	}

	/** 0 while the controller still creates or deletes the container */
	public int getCreateDeleteState()
	{
		return createState;
	}
}
