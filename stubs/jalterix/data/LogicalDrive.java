/*
 * Stand-in for the array agent library (jalterix): a logical drive of the stand-in array. RAID
 * level codes: 1 NRAID, 2 RAID0, 3 RAID1, 4 RAID3, 5 RAID4, 6 RAID5, 7 RAID6. Status 0 good,
 * 1 rebuilding, 2 off-line initializing, 3 degraded; the state bits show a running task.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

import java.util.ArrayList;

public class LogicalDrive extends Partitioned
{
	int raidLevel;
	ArrayList disks = new ArrayList();
	long size;
	int stripeIndex;
	String name = "";
	int logicalVolumeId;

	public int getLogicalDriveID()
	{
		return id;
	}

	public int getIndex()
	{
		return array.lds.indexOf(this) + 1;
	}

	public int getRaidLevel()
	{
		return raidLevel;
	}

	public int getLogicalVolumeID()
	{
		return logicalVolumeId;
	}

	public ArrayList getDiskList()
	{
		return new ArrayList(disks);
	}

	/** the members and the local spares */
	public ArrayList getMemberDisk()
	{
		ArrayList all = getDiskList();
		all.addAll(spares());
		return all;
	}

	ArrayList spares()
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.disks.size(); i++)
		{
			Disk d = (Disk)array.disks.get(i);
			if (d.status == 3 && d.logicalDriveId == id)
				list.add(d);
		}
		return list;
	}

	public Object getSpareDriveCount()
	{
		return new Integer(spares().size());
	}

	public Object getFailedDriveCount()
	{
		int failed = 0;
		for (int i = 0; i < disks.size(); i++)
		{
			if (((Disk)disks.get(i)).status == 254)
				failed++;
		}
		return new Integer(failed);
	}

	public long getSize()
	{
		return size;
	}

	public Object getLogicalDriveSize()
	{
		return new Long(size);
	}

	public Object getSizeToBeSize()
	{
		return new Long(size);
	}

	public int getStripeIndex()
	{
		return stripeIndex;
	}

	public String getLogicalDriveName()
	{
		return name;
	}

	public int getPowerSavingIdleTimeIndex()
	{
		return array.powerSavingIndex(3, 0x11, id);
	}

	public int getPowerSavingSleepTimeIndex()
	{
		return array.powerSavingIndex(2, 0x11, id);
	}

	/** the scheduled-task entry of the idle timer, -1 when none */
	public int getPowerSavingIdleIdentifier()
	{
		return array.powerSavingEntry(3, 0x11, id);
	}

	public int getPowerSavingSleepIdentifier()
	{
		return array.powerSavingEntry(2, 0x11, id);
	}

	private int taskKind()
	{
		StandInArray.Task t = array.task(this);
		return t == null ? -1 : t.kind;
	}

	public int getStatus()
	{
		int kind = taskKind();
		if (kind == StandInArray.Task.REBUILD)
			return 1;
		if (kind == StandInArray.Task.INIT_OFFLINE)
			return 2;
		return ((Integer)getFailedDriveCount()).intValue() > 0 ? 3 : 0;
	}

	/** bit 0 parity check; bits 2-3 1 off-line expand, 2 on-line init, 3 on-line expand */
	public long getState()
	{
		int kind = taskKind();
		if (kind == StandInArray.Task.PARITY)
			return 0x01;
		if (kind == StandInArray.Task.INIT_ONLINE)
			return 0x08;
		if (kind == StandInArray.Task.EXPAND_OFFLINE)
			return 0x04;
		if (kind == StandInArray.Task.EXPAND_ONLINE)
			return 0x0C;
		if (kind == StandInArray.Task.ADD_DRIVES)
			return 0x10;
		if (kind == StandInArray.Task.MIGRATE)
			return 0x20;
		return 0;
	}

	public int getFullStatus()
	{
		return getStatus();
	}

	public int getStateConditions()
	{
		return 0;
	}

	public boolean isInitOnline()
	{
		return taskKind() == StandInArray.Task.INIT_ONLINE;
	}

	public boolean isRebuild()
	{
		return taskKind() == StandInArray.Task.REBUILD;
	}

	public boolean isAddingDrive()
	{
		return taskKind() == StandInArray.Task.ADD_DRIVES;
	}

	public boolean isMigrateDrive()
	{
		return taskKind() == StandInArray.Task.MIGRATE;
	}

	public boolean isExpandOffline()
	{
		return taskKind() == StandInArray.Task.EXPAND_OFFLINE;
	}

	public boolean isExpand()
	{
		int kind = taskKind();
		return kind == StandInArray.Task.EXPAND_OFFLINE || kind == StandInArray.Task.EXPAND_ONLINE;
	}

	public boolean isInitOffline()
	{
		return taskKind() == StandInArray.Task.INIT_OFFLINE;
	}

	public boolean isParity() throws AgentException, EIException
	{
		return taskKind() == StandInArray.Task.PARITY;
	}

	/** whether a member drive is being media-scanned */
	public boolean isMediaScan()
	{
		for (int i = 0; i < disks.size(); i++)
		{
			if (((Disk)disks.get(i)).getDriveState() == 1)
				return true;
		}
		return false;
	}

	/** "parity": whether the RAID level keeps parity or a mirror to check */
	public boolean canDoOp(String op)
	{
		return !op.equals("parity") || raidLevel >= 3;
	}

	public boolean canMap()
	{
		return logicalVolumeId == 0;
	}

	/** the stripe size in KB */
	public int getStripeSize()
	{
		return 1 << (stripeIndex - 10);
	}

	public long getExpandableSize()
	{
		return array.expandable(this);
	}

	public void setLogicalDriveName(String name)
	{
		this.name = name;
		array.changed("LG:" + getIdString() + " name set to " + name);
	}

	public void setWritePolicy(int policy)
	{
		writePolicy = policy;
		array.changed("LG:" + getIdString() + " write policy set to " + policy);
	}

	public void setAssignController(int controller)
	{
		assign = controller;
		array.changed("LG:" + getIdString() + " assigned to controller " + controller);
	}

	public void setLogicalDriveExpand(int size, boolean online) throws AgentException, EIException
	{
		try
		{
			array.startExpand(this, size, online);
		}
		catch (IllegalArgumentException e)
		{
			throw new EIException(0x21, e.getMessage());
		}
	}

	public void setLogicalDriveExpandAbort() throws AgentException, EIException
	{
		array.abortTask(this);
	}

	public void setLogicalDriveRebuildAbort() throws AgentException, EIException
	{
		array.abortTask(this);
	}

	public void abortRegenerateParity() throws AgentException, EIException
	{
		array.abortTask(this);
	}

	public void AddDisks(ArrayList joining) throws AgentException, EIException
	{
		try
		{
			array.startRestripe(this, joining, new ArrayList(), raidLevel);
		}
		catch (RuntimeException e)
		{
			throw new EIException(0x21, e.getMessage());
		}
	}

	public ArrayList getPartitionList()
	{
		return array.partitions(this);
	}

	public int getPartitionCount()
	{
		return partitionData.length;
	}

	public void refreshData() throws AgentException, EIException
	{
		array.task(this);
	}
}
