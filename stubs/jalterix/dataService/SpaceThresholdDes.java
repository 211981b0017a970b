/*
 * Stand-in for the array agent library (jalterix): the space thresholds of a snapshot container
 * or set: at each used-space percentage, the policy applied.
 */
package jalterix.dataService;

public class SpaceThresholdDes
{
	int[] percentages = new int[0];
	int[] policies = new int[0];

	int count()
	{
		return percentages.length;
	}

	public String getUsedSpacePercentage(int index)
	{
		return percentages[index] + "%";
	}

	public String getPolicyCode(int index)
	{
		return String.valueOf(policies[index]);
	}
}
