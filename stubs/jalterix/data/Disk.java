/*
 * Stand-in for the array agent library (jalterix): one physical drive of the stand-in array.
 * Status codes: 0 new, 1 on-line (LD member), 2 used (freed), 3 local spare, 9 global spare,
 * 17 cloning, 18 cloned, 19 copying, 25 read/write test; drive state bit 0 marks a running
 * media scan.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

import java.io.Serializable;

public class Disk implements Serializable
{
	StandInArray array;
	int physicalChannel;
	int logicalChannel;
	int id;
	int lun;
	int slot;
	long size;
	int reserved;
	int status;
	int logicalDriveId;
	String vendor = "";
	String firmware = "";
	String serial = "";
	String speed = "";
	int powerOnHours;
	int temperature;
	boolean smartEnabled;
	/** the ATA power mode: 0xFF active or idle, 0x80 idle, 0 standby */
	int powerMode = 0xFF;
	/** a clone or copy target: the drive it copies */
	Disk cloneOf;
	/** the last SMART self-test started, running or ended */
	StandInArray.Task selfTest;

	public int getPhysicalChannelNumber()
	{
		return physicalChannel;
	}

	public int getLogicalChannelNumber()
	{
		return logicalChannel;
	}

	public int getScsiID()
	{
		return id;
	}

	public int getScsiLun()
	{
		return lun;
	}

	public int getSlotNumber()
	{
		return slot;
	}

	/** usable size in MB, without the reserved space */
	public long getDiskSize()
	{
		return size;
	}

	/** the reserved space in MB, 0 on a new drive */
	public int getReservedSpaceSize()
	{
		return reserved;
	}

	/** the whole drive in 512-byte blocks */
	public long getUnformattedCap()
	{
		return (size + 256) * 2048;
	}

	public int getLogicalDriveID()
	{
		return logicalDriveId;
	}

	public int getDriveStatus()
	{
		StandInArray.Task t = array.task(this);
		if (t != null && t.kind != StandInArray.Task.MEDIA_SCAN)
			return t.kind == StandInArray.Task.CLONE ? 17 : t.kind == StandInArray.Task.COPY ? 19 : 25;
		return status;
	}

	public int getDriveState()
	{
		StandInArray.Task t = array.task(this);
		return (t != null && t.kind == StandInArray.Task.MEDIA_SCAN) ? 1 : 0;
	}

	public String getDriveStatusString()
	{
		switch (getDriveStatus())
		{
		case 0:
			return reserved > 0 ? "FRMT DRV" : "NEW DRV";
		case 1:
			return "ON-LINE";
		case 2:
			return "USED DRV";
		case 3:
			return "STAND-BY";
		case 9:
			return "GLOBAL";
		case 17:
			return "CLONING";
		case 18:
			return "CLONED";
		case 19:
			return "COPYING";
		case 5:
			return "REBUILD";
		case 254:
			return "FAILED";
		default:
			return "R/W TEST";
		}
	}

	public int[] getActiveAltPhysicalChl()
	{
		return null;
	}

	public String getAltPhysicalChlString()
	{
		return String.valueOf(physicalChannel);
	}

	public int[][] getAltPathLogicalChlNo()
	{
		return null;
	}

	public String getVendor()
	{
		return vendor;
	}

	public String getFWString()
	{
		return firmware;
	}

	public String getSerialNumber()
	{
		return serial;
	}

	public String getSpeedString()
	{
		return speed;
	}

	public int getChannelType()
	{
		return array.channel(physicalChannel).type;
	}

	public boolean isFIBERChannel()
	{
		return getChannelType() == Channel.FIBER;
	}

	public boolean isSASChannel()
	{
		return getChannelType() == Channel.SAS;
	}

	public boolean isSCSIChannel()
	{
		return getChannelType() == Channel.SCSI;
	}

	/** whether SATA drives share this drive's SAS channel: not in the stand-in array */
	public boolean isSASMixedSATA2()
	{
		return false;
	}

	public String getLogicalDriveIdString() throws AgentException, EIException
	{
		return Integer.toHexString(logicalDriveId).toUpperCase();
	}

	/** the logical drive a spare serves, 0 for a global one */
	public int getSparePoolId()
	{
		return logicalDriveId;
	}

	public int getLdChannelNumOfCloned()
	{
		return cloneOf == null ? -1 : cloneOf.logicalChannel;
	}

	public int getScsiIDOfCloned()
	{
		return cloneOf == null ? -1 : cloneOf.id;
	}

	public int getScsiLunOfCloned()
	{
		return cloneOf == null ? -1 : cloneOf.lun;
	}

	public void refreshData() throws AgentException, EIException
	{
		array.task(this);
	}

	/** Aborts this drive's clone, or drops the finished one. */
	public void deleteClone() throws AgentException, EIException
	{
		array.dropClone(this);
	}

	/** This finished clone replaces the drive it cloned. */
	public void setReplaceClone() throws AgentException, EIException
	{
		if (cloneOf == null)
			throw new EIException(0x11, "not a clone");
		array.replaceWithClone(this);
	}

	/**
	 * Copies the member drive at channel, ID and LUN to this drive, which then replaces it;
	 * priority 0 default, 1 low, 2 normal, 3 improved, 4 high.
	 */
	public void setCopyAndReplace(int channel, int id, int lun, int priority) throws AgentException, EIException
	{
		for (int i = 0; i < array.disks.size(); i++)
		{
			Disk d = (Disk)array.disks.get(i);
			if (d.logicalChannel == channel && d.id == id && d.lun == lun)
			{
				try
				{
					array.startCopy(this, d, priority);
					return;
				}
				catch (RuntimeException e)
				{
					throw new EIException(0x11, e.getMessage());
				}
			}
		}
		throw new EIException(0x11, "no drive at channel " + channel + " ID " + id);
	}

	public void setCopyAndReplaceAbort(int channel, int id, int lun) throws AgentException, EIException
	{
		array.abortCopy(this);
	}

	public void setMediaScanAbort() throws AgentException, EIException
	{
		array.abortTask(this);
	}

	/** true clears the reserved space of a free drive, which is then new */
	public void setReservedSpace(boolean clear) throws AgentException, EIException
	{
		try
		{
			if (clear)
				array.clearReservedSpace(this);
		}
		catch (IllegalArgumentException e)
		{
			throw new EIException(0x11, e.getMessage());
		}
	}
}
