/*
 * Stand-in for the array agent library (jalterix): page 1 object 10, the RAID features of the
 * controller firmware.
 */
package jalterix.data;

public class PAGE110 extends Page
{
	public PAGE110(StandInArray array)
	{
		super(array, 1, 10);
	}

	public boolean isSupportRAID6()
	{
		return true;
	}

	public boolean isSupportLDMigration()
	{
		return true;
	}
}
