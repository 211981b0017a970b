/*
 * Stand-in for the array agent library (jalterix): what logical drives and logical volumes share,
 * their id and their partitions. A partition is {offset, size} in MB, with a name.
 */
package jalterix.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class Partitioned implements Serializable
{
	StandInArray array;
	int id;
	int assign;
	int writePolicy;
	ArrayList names = new ArrayList();
	public long[][] partitionData = new long[0][];

	/** Replaces the partitions; a partition that keeps its offset and size keeps its name. */
	void setPartitions(ArrayList parts)
	{
		ArrayList newNames = new ArrayList();
		long[][] data = new long[parts.size()][];
		for (int i = 0; i < parts.size(); i++)
		{
			Vector v = (Vector)parts.get(i);
			data[i] = new long[] { ((Long)v.get(0)).longValue(), ((Long)v.get(1)).longValue() };
			String name = "";
			for (int j = 0; j < partitionData.length; j++)
			{
				if (partitionData[j][0] == data[i][0] && partitionData[j][1] == data[i][1])
					name = (String)names.get(j);
			}
			newNames.add(name);
		}
		partitionData = data;
		names = newNames;
	}

	/** {offset, size, name} of one partition */
	Vector partition(int index)
	{
		Vector v = new Vector();
		v.add(new Long(partitionData[index][0]));
		v.add(new Long(partitionData[index][1]));
		v.add(names.get(index));
		return v;
	}

	public int getId()
	{
		return id;
	}

	public String getIdString()
	{
		return Integer.toHexString(id).toUpperCase();
	}

	public int getAssignController()
	{
		return assign;
	}

	public int getWritePolicy()
	{
		return writePolicy;
	}

	public boolean isShutdown()
	{
		return false;
	}
}
