/*
 * Stand-in for the array agent library (jalterix): the mount state details of a snapshot container's partition. The stand-in array holds no
 * snapshot or volume copy licence, so it has no such objects; this class only carries their data.
 */
package jalterix.dataService;


public class MountExtraInfor
{
	public CheckExtraInfor checkExtraInfor = new CheckExtraInfor();
	int completionCode;
	boolean suspect;
	boolean failure;
	int checkResult;

	public Object getMountCompStatusCode()
	{
		return new Integer(completionCode);
	}

	public String getDataSuspectedString()
	{
		return suspect ? "Yes" : "No";
	}

	public String getFailureEncounteredString()
	{
		return failure ? "Yes" : "No";
	}

	public String getConsCheckResultString()
	{
		return checkResult == 0 ? "Consistent" : "Inconsistent";
	}
}
