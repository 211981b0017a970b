/*
 * Stand-in for the array agent library (jalterix): page 5 object 2, the redundant-controller
 * configuration: 0 for the stand-in array's single controller.
 */
package jalterix.data;

public class PAGE52 extends Page
{
	public PAGE52(StandInArray array)
	{
		super(array, 5, 2);
	}

	public int getCurrentRedundantConCfg()
	{
		return (int)block(1);
	}
}
