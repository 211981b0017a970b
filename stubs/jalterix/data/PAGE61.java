/*
 * Stand-in for the array agent library (jalterix): page 6 object 1, the host side. Block 1: bits
 * 4-5 fibre connection (0 loop, 0x10 point to point, 0x20 loop preferred); 2 queue depth and
 * 3 LUNs per ID as 1-based powers of two (0 auto); 4 and 5 concurrent LUN connections and tags
 * per connection as list indexes; 6 peripheral flags; 7 peripheral type; 8 CHS mapping index.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

public class PAGE61 extends Page
{
	public PAGE61(StandInArray array)
	{
		super(array, 6, 1);
	}

	public long getMode()
	{
		return block(1);
	}

	public int getCurrentHostQueCount()
	{
		return (int)block(2);
	}

	public Object getCurrentLuns()
	{
		return new Integer(1 << (block(3) - 1));
	}

	public Object getMaximumConcurrentHostLUNConnections()
	{
		return new Integer(listed(4));
	}

	public Object getNumberOfReservedIOResourcesperHostLUNConnection()
	{
		return new Integer(listed(5));
	}

	public int getPeripheralDeviceModesFlags()
	{
		return (int)block(6);
	}

	public int getPeripheralDeviceType()
	{
		return (int)block(7);
	}

	public int getCylinderHeadSectorMappingIndex()
	{
		return (int)block(8);
	}

	public void refreshData() throws AgentException, EIException
	{
	}

	public int getDefaultHostQueCount()
	{
		return 0;
	}

	public int getMinHostQueCount()
	{
		return 0;
	}

	/** as 1-based powers of two: 1024 */
	public int getMaxHostQueCount()
	{
		return 11;
	}

	public int getDefaultLuns()
	{
		return 8;
	}

	public int getMinLuns()
	{
		return 1;
	}

	public int getMaxLuns()
	{
		return 32;
	}
}
