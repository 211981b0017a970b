/*
 * Stand-in for the array agent library (jalterix): one entry of the controller's scheduled task
 * table. Its identifier is its position in the table.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

import java.io.Serializable;

public class ScheduleDescriptor implements Serializable
{
	int identifier;
	String kind;
	/** start time in seconds since 1970, on the controller's clock */
	long start;
	/** seconds between runs, 0 once */
	int period;
	Object parameter;

	public Object getIdentifier() throws AgentException, EIException
	{
		return new Integer(identifier);
	}

	public String getIdentifierString() throws AgentException, EIException
	{
		return kind;
	}

	public int getStartingTime() throws AgentException, EIException
	{
		return (int)start;
	}

	public int getPeriod() throws AgentException, EIException
	{
		return period;
	}

	public Object getParameterObj() throws AgentException, EIException
	{
		return parameter;
	}
}
