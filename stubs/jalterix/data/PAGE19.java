/*
 * Stand-in for the array agent library (jalterix): page 1 object 9, the firmware.
 */
package jalterix.data;

public class PAGE19 extends Page
{
	public PAGE19(StandInArray array)
	{
		super(array, 1, 9);
	}

	public String getExFwVersion()
	{
		return array.firmware;
	}

	public void refreshData()
	{
	}
}
