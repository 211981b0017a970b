/*
 * Stand-in for the array agent library (jalterix): what a scheduled media scan scans. Target type
 * 0 is one drive (channel, ID, LUN), 17 a logical drive (0 for all of them).
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

import java.io.Serializable;

public class MediaScanScheduleDescriptor implements Serializable
{
	int targetType;
	int[] location;
	int priority;

	public int getDestinationIdentifierType() throws AgentException, EIException
	{
		return targetType;
	}

	public int getPriority() throws AgentException, EIException
	{
		return priority;
	}

	public int getLogicalDriveId() throws AgentException, EIException
	{
		return location[0];
	}

	public String getLogicalChannelNumber() throws AgentException, EIException
	{
		return String.valueOf(location[0]);
	}

	public String getDriveId() throws AgentException, EIException
	{
		return String.valueOf(location[1]);
	}

	public String getLun() throws AgentException, EIException
	{
		return String.valueOf(location[2]);
	}
}
