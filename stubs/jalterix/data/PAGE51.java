/*
 * Stand-in for the array agent library (jalterix): page 5 object 1, the event triggers. Block 8
 * holds one bit per trigger (0 controller failure, 1 battery, 2 UPS, 3 power supply, 4 fan,
 * 5 temperature), block 12 the temperature shutdown delay index.
 */
package jalterix.data;

public class PAGE51 extends Page
{
	public PAGE51(StandInArray array)
	{
		super(array, 5, 1);
	}

	public boolean getEventTrigger(int trigger)
	{
		return ((block(8) >> trigger) & 1) == 1;
	}

	public long getIntValue(String name)
	{
		if (name.equals("ForceControllerShutdownConditions"))
			return block(12);
		return 0;
	}

	public void refreshData()
	{
	}

	/** the redundant-controller configuration; bits 0-2 the slot: 0 for the single controller */
	public int getRControllerConfig()
	{
		return (int)block(1);
	}
}
