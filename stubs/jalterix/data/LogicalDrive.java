/*
 * Stand-in for the array agent library (jalterix): a logical drive of the stand-in array. RAID
 * level codes: 1 NRAID, 2 RAID0, 3 RAID1, 4 RAID3, 5 RAID4, 6 RAID5, 7 RAID6. Status 0 good,
 * 1 rebuilding, 2 off-line initializing, 3 degraded; the state bits show a running task.
 */
package jalterix.data;

import java.util.ArrayList;

public class LogicalDrive extends Partitioned
{
	int raidLevel;
	ArrayList disks = new ArrayList();
	long size;
	int stripeIndex;
	String name = "";
	int logicalVolumeId;
	int idleIndex;
	int sleepIndex;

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
		return new Integer(0);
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
		return idleIndex;
	}

	public int getPowerSavingSleepTimeIndex()
	{
		return sleepIndex;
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
		return 0;
	}

	/** bit 0 parity check; bits 2-3 1 off-line expand, 2 on-line init, 3 on-line expand */
	public long getState()
	{
		int kind = taskKind();
		if (kind == StandInArray.Task.PARITY)
			return 0x01;
		if (kind == StandInArray.Task.INIT_ONLINE)
			return 0x08;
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
		return false;
	}

	public boolean isMigrateDrive()
	{
		return false;
	}

	public boolean isExpandOffline()
	{
		return false;
	}
}
