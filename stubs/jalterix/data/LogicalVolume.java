/*
 * Stand-in for the array agent library (jalterix): a logical volume of the stand-in array, made
 * of logical drives.
 */
package jalterix.data;

import java.util.ArrayList;

public class LogicalVolume extends Partitioned
{
	public int getIndex()
	{
		return array.lvs.indexOf(this) + 1;
	}

	ArrayList members()
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < array.lds.size(); i++)
		{
			LogicalDrive ld = (LogicalDrive)array.lds.get(i);
			if (ld.logicalVolumeId == id)
				list.add(ld);
		}
		return list;
	}

	public Object getLdCount()
	{
		return new Integer(members().size());
	}

	public Object getSize()
	{
		long size = 0;
		ArrayList lds = members();
		for (int i = 0; i < lds.size(); i++)
			size += ((LogicalDrive)lds.get(i)).size;
		return new Long(size);
	}
}
