/*
 * Stand-in for the array agent library (jalterix): page 6 object 9, the iSCSI host options.
 * Block 1: bit 0 CHAP login, bit 1 jumbo frames.
 */
package jalterix.data;

public class PAGE69 extends Page
{
	public PAGE69(StandInArray array)
	{
		super(array, 6, 9);
	}

	public int getMode()
	{
		return (int)block(1);
	}
}
