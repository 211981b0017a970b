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
	int pruneValue;
	int pruneType;

	public BackupSchedule(int uid, String name, int pruneValue, int pruneType, int[] interval, int[] purgeType, int[] purgePri,
			int[] purgeThres, int[][] baseTimes)
	{
		this.uid = uid;
		this.name = name;
		this.pruneValue = pruneValue;
		this.pruneType = pruneType;
		this.interval = interval;
		this.purgeType = purgeType;
		this.purgePri = purgePri;
		this.purgeThres = purgeThres;
		this.baseTimes = baseTimes;
	}

	public static BackupSchedule createEmpty()
	{
		return new BackupSchedule(0, "", 0, 0, new int[0], new int[0], new int[0], new int[0], new int[0][]);
	}

	/** Keeps only a pruning rule: keep images for a time (type 0) or up to a count (type 1). */
	public void setPruneOnly(int value, int type)
	{
		pruneValue = value;
		pruneType = type;
	}
}
