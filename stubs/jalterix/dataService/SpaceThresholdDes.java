/*
 * Stand-in for the array agent library (jalterix): the space thresholds of a snapshot container
 * or set: at each used-space percentage, the policy applied.
 */
package jalterix.dataService;

public class SpaceThresholdDes
{
	int[] percentages;
	int[] policies;
	int count;

	/** room for the given number of thresholds */
	public SpaceThresholdDes(int size)
	{
		percentages = new int[size];
		policies = new int[size];
	}

	int count()
	{
		return count;
	}

	public void clear()
	{
		count = 0;
	}

	public void createNew(int index, int percentage, int policy)
	{
		percentages[index] = percentage;
		policies[index] = policy;
		count = Math.max(count, index + 1);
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
