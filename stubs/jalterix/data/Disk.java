/*
 * Stand-in for the array agent library (jalterix): one physical drive of the stand-in array.
 * Status codes: 0 new, 1 on-line (LD member), 3 local spare, 9 global spare, 17 cloning,
 * 19 copying, 25 read/write test; drive state bit 0 marks a running media scan.
 */
package jalterix.data;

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
		case 3:
			return "STAND-BY";
		case 9:
			return "GLOBAL";
		case 17:
			return "CLONING";
		case 19:
			return "COPYING";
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
}
