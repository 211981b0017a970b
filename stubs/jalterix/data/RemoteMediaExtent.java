/*
 * Stand-in for the array agent library (jalterix): a partition of another array reached for
 * remote replication. The stand-in array has no replication licence and reaches none.
 */
package jalterix.data;

public class RemoteMediaExtent
{
	long logicalVolumeId;
	int partition;
	String serial = "";
	long capacity;

	public long getLogicalVolumeID()
	{
		return logicalVolumeId;
	}

	public int getPartIdx()
	{
		return partition;
	}

	public String getVPD0x80DataInASCIIString()
	{
		return serial;
	}

	public Object getCapacity()
	{
		return new Long(capacity);
	}
}
