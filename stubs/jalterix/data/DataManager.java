/*
 * Stand-in for the array agent library (jalterix): the controller objects a device has read, by
 * object type: 10 channels, 11 drives, 12 logical drives, 13 logical volumes, 30 iSCSI initiators,
 * 42 media extents (partitions); the snapshot and volume copy types (20-23, 31, 32, 41) are empty
 * on an array without those licences. Type 24 gives the global data-service attributes, 7 the
 * redundancy page.
 */
package jalterix.data;

import jalterix.dataService.MediaExtentId;

import java.util.ArrayList;
import java.util.HashMap;

public class DataManager
{
	StandInArray array;

	public DataManager(StandInArray array)
	{
		this.array = array;
	}

	public ArrayList getEIObjects(int type)
	{
		switch (type)
		{
		case 10:
			return new ArrayList(array.channels);
		case 11:
			return new ArrayList(array.disks);
		case 12:
			return new ArrayList(array.lds);
		case 13:
			return new ArrayList(array.lvs);
		case 30:
			return new ArrayList(array.iqns);
		case 42:
			ArrayList extents = new ArrayList();
			ArrayList all = new ArrayList(array.lds);
			all.addAll(array.lvs);
			for (int i = 0; i < all.size(); i++)
			{
				Partitioned p = (Partitioned)all.get(i);
				for (int j = 0; j < p.partitionData.length; j++)
					extents.add(new MediaExtentId(p.id, j));
			}
			return extents;
		default:
			return new ArrayList();
		}
	}

	public HashMap getEIObjectsInMap(int type)
	{
		HashMap map = new HashMap();
		if (type == 24)
		{
			map.put("DataServicesSupportLevel", new Integer(0));
			map.put("VolumeCopySplitMirrorSupportLevel", new Integer(0));
		}
		return map;
	}

	public Object getEIObject(int type)
	{
		return type == 7 ? new PAGE52(array) : null;
	}
}
