/*
 * Stand-in for the array agent library (jalterix): the AV optimization options, by index.
 */
package jalterix.data;

import java.util.HashMap;

public class AvOptimizationDescriptor
{
	HashMap map = new HashMap();

	public AvOptimizationDescriptor(String[] options)
	{
		for (int i = 0; i < options.length; i++)
		{
			map.put(new Integer(i), options[i]);
		}
	}

	public HashMap getAvOpMap()
	{
		return map;
	}
}
