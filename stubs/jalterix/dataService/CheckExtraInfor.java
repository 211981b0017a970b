/*
 * Stand-in for the array agent library (jalterix): the consistency check details of a snapshot container's partition. The stand-in array holds no
 * snapshot or volume copy licence, so it has no such objects; this class only carries their data.
 */
package jalterix.dataService;


public class CheckExtraInfor
{
	int code;

	public String getSCEIString()
	{
		return Integer.toHexString(code).toUpperCase();
	}
}
