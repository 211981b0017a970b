/*
 * Stand-in for the array agent library (jalterix): the cylinder/head/sector mappings a host
 * channel can report, by index.
 */
package jalterix.data;

import java.util.HashMap;

public class HostSideValidValueList
{
	HashMap map = new HashMap();

	public HostSideValidValueList(String[][] mappings)
	{
		for (int i = 0; i < mappings.length; i++)
		{
			map.put(new Integer(i), mappings[i]);
		}
	}

	/** index -> {cylinder, head, sector}, "0" for variable */
	public HashMap getvalueCountMap()
	{
		return map;
	}

	public int getNumberfValue()
	{
		return map.size();
	}
}
