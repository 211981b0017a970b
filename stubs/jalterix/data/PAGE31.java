/*
 * Stand-in for the array agent library (jalterix): page 3 object 1, the cache. Block 1: bit 0
 * write-back, bits 16-18 the periodic flush index.
 */
package jalterix.data;

public class PAGE31 extends Page
{
	public PAGE31(StandInArray array)
	{
		super(array, 3, 1);
	}

	public int getMode()
	{
		return (int)block(1);
	}

	public void refreshData()
	{
	}
}
