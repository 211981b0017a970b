/*
 * Stand-in for the array agent library (jalterix): a snapshot image (BAT) of a snapshot set. The stand-in array holds no
 * snapshot or volume copy licence, so it has no such objects; this class only carries their data.
 */
package jalterix.dataService;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;


public class BAT
{
	long uid;
	long basUid;
	long sasUid;
	String name = "";
	String comment = "";
	int createTime;
	int activeTime;
	int scheduleTime;
	int modifyTime;
	int sequence;
	int index;
	int status;
	long blocksFilled;
	long entriesFilled;
	long entrySize;
	public Device device;
	boolean mapped;

	public long getBATUid()
	{
		return uid;
	}

	public String getBATIdString()
	{
		return Long.toHexString(uid).toUpperCase();
	}

	public long getBASUid()
	{
		return basUid;
	}

	public String getBASIdString()
	{
		return Long.toHexString(basUid).toUpperCase();
	}

	public String getSASIdString()
	{
		return Long.toHexString(sasUid).toUpperCase();
	}

	public String getName()
	{
		return name;
	}

	public String getComment()
	{
		return comment;
	}

	public int getCreateTime()
	{
		return createTime;
	}

	public String getCreateTimeString()
	{
		return new java.util.Date(createTime * 1000L).toString();
	}

	public int getActActualTime()
	{
		return activeTime;
	}

	public String getActActualTimeString()
	{
		return new java.util.Date(activeTime * 1000L).toString();
	}

	public String getActScheduleTimeString()
	{
		return new java.util.Date(scheduleTime * 1000L).toString();
	}

	public String getLastModifyTimeString()
	{
		return new java.util.Date(modifyTime * 1000L).toString();
	}

	public Object getActSeqNum()
	{
		return new Integer(sequence);
	}

	public Object getIndexOfBAT()
	{
		return new Integer(index);
	}

	public boolean isActive()
	{
		return status == 1;
	}

	public boolean isValidActive()
	{
		return status == 1;
	}

	public Object getNumOfBATFilled()
	{
		return new Long(entriesFilled);
	}

	public Object getNumOfDataBlockFilled()
	{
		return new Long(blocksFilled);
	}

	public Object getTotalDataBlockEntrySize()
	{
		return new Long(entrySize);
	}

	public long getSASUid()
	{
		return sasUid;
	}

	public int getStatus() throws AgentException, EIException
	{
		return status;
	}

	public boolean isMapped()
	{
		return mapped;
	}

	/** Deletes the snapshot image: refused, as the array holds no snapshot licence. */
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
