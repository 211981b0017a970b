/*
 * Stand-in for the array agent library (jalterix): page 6 object 2, the drive side. Block 1: bit 0
 * motor spin-up, bit 2 delayed write off, bits 16-17 SMART, bit 18 auto global spare; 2 access
 * delay in units of 5 s; 3 tag count as a 1-based power of two; 4 to 8 list indexes of the I/O
 * timeout, check period, SAF-TE polling, swap check and spin-down periods.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.EIException;

public class PAGE62 extends Page
{
	public PAGE62(StandInArray array)
	{
		super(array, 6, 2);
	}

	public long getMode()
	{
		return block(1);
	}

	public int getCurrentTimeDelayToAccess()
	{
		return (int)block(2);
	}

	public int getCurrentGlobalSCSITags()
	{
		return (int)block(3);
	}

	public int getCurrentSCSIIOTimeout()
	{
		return listed(4);
	}

	public int getCurrentSAFTEPollingPeriod()
	{
		return listed(6);
	}

	public int getCurrentAutoDetectFailedDrivePeriod()
	{
		return listed(7);
	}

	public int getCurrentDriveSpindownIdlePeriod()
	{
		return listed(8);
	}

	public void refreshData() throws AgentException, EIException
	{
	}
}
