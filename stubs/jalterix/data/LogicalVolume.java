/*
 * Stand-in for the array agent library (jalterix): a logical volume of the stand-in array, made
 * of logical drives.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

import java.util.ArrayList;

public class LogicalVolume extends Partitioned
{
	public int getIndex()
	{
		return array.lvs.indexOf(this) + 1;
	}

	ArrayList members()
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.lds.size(); i++)
		{
			LogicalDrive ld = (LogicalDrive)array.lds.get(i);
			if (ld.logicalVolumeId == id)
				list.add(ld);
		}
		return list;
	}

	public Object getLdCount()
	{
		return new Integer(members().size());
	}

	public Object getSize()
	{
		long size = 0;
		ArrayList lds = members();
		for (int i = 0; i < lds.size(); i++)
			size += ((LogicalDrive)lds.get(i)).size;
		return new Long(size);
	}

	public boolean canMap()
	{
		return true;
	}

	public boolean isInitOffline()
	{
		return false;
	}

	public int getPartitionCount()
	{
		return partitionData.length;
	}

	public ArrayList getPartitionList()
	{
		return array.partitions(this);
	}

	/** the IDs of its logical drives */
	public int[] getLdsId() throws AgentException, EIException
	{
		ArrayList lds = members();
		int[] ids = new int[lds.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = ((LogicalDrive)lds.get(i)).id;
		return ids;
	}

	/** the space its logical drives hold beyond its partitions, in MB */
	public long getExpandableSize()
	{
		long[] last = partitionData[partitionData.length - 1];
		return ((Long)getSize()).longValue() - last[0] - last[1];
	}

	public void setLogicalVolumeExpand(long size, boolean online) throws AgentException, EIException
	{
		if (size <= 0 || size > getExpandableSize())
			throw new EIException(0x21, "cannot expand by " + size + "MB");
		long[] last = partitionData[partitionData.length - 1];
		array.grow(this, last[0] + last[1] + size);
		array.changed("LV:" + getIdString() + " expanded by " + size + "MB");
	}

	public void setWritePolicy(int policy)
	{
		writePolicy = policy;
		array.changed("LV:" + getIdString() + " write policy set to " + policy);
	}

	public void setAssignController(int controller)
	{
		assign = controller;
		array.changed("LV:" + getIdString() + " assigned to controller " + controller);
	}
}
