/*
 * Stand-in for the array agent library (jalterix): names one partition of a logical drive or
 * volume as a media extent.
 */
package jalterix.dataService;

public class MediaExtentId
{
	long ldlvId;
	int partition;

	public MediaExtentId(long ldlvId, int partition)
	{
		this.ldlvId = ldlvId;
		this.partition = partition;
	}

	public long getLdLvId()
	{
		return ldlvId;
	}

	public Object getPartitionTag()
	{
		return new Integer(partition);
	}
}
