/*
 * Stand-in for the array agent library (jalterix): the backup schedule of a snapshot set: when
 * images are taken and how old images are purged. The stand-in array holds no snapshot licence,
 * so it has no such schedules; this class only carries their data.
 */
package jalterix.dataService;

public class BackupSchedule
{
	public int uid;
	public String name = "";
	public int[][] baseTimes = new int[0][];
	public int[] interval = new int[0];
	public int[] purgeType = new int[0];
	public int[] purgePri = new int[0];
	public int[] purgeThres = new int[0];
}
