/*
 * Stand-in for the array agent library (jalterix): page 4 object 1, the RAID parameters. Block 2
 * the rebuild priority index, 3 the write-verify bits, 4 the drive response timeout index, 5 the
 * AV optimization option.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

public class PAGE41 extends Page
{
	public PAGE41(StandInArray array)
	{
		super(array, 4, 1);
	}

	public int getCurrentRebuildPriIndex()
	{
		return (int)block(2);
	}

	public long getWriteVeriMode()
	{
		return block(3);
	}

	public int getMaximumDriveResponseTimeout()
	{
		return (int)block(4);
	}

	public int getAVOptimizationValidOptionDescList()
	{
		return (int)block(5);
	}

	public void refreshData() throws AgentException, EIException
	{
	}
}
