/*
 * Stand-in for the array agent library (jalterix): the values a controller setting accepts. A
 * setting stores the index of its value: the first value has the base index.
 */
package jalterix.data;

import java.io.Serializable;

public class ValidValueList implements Serializable
{
	int[] values;

	int baseIndex;

	int defaultIndex;

	public ValidValueList(int[] values, int baseIndex, int defaultIndex)
	{
		this.values = values;
		this.baseIndex = baseIndex;
		this.defaultIndex = defaultIndex;
	}

	public int[] getValueList()
	{
		return values;
	}

	public int getNumberOfValue()
	{
		return values.length;
	}

	public int getBaseIndex()
	{
		return baseIndex;
	}

	public int getDefaultIndex()
	{
		return defaultIndex;
	}

	public int getDefaultValue()
	{
		return valueOf(defaultIndex);
	}

	/** The value a stored index stands for; 0 for an index outside the list. */
	int valueOf(long index)
	{
		int i = (int)index - baseIndex;
		return (i >= 0 && i < values.length) ? values[i] : 0;
	}
}
