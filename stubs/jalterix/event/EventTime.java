/*
 * Stand-in for the array agent library (jalterix): the header fields of a controller event.
 */
package jalterix.event;

public class EventTime
{
	public int state;
	public int severity;
	public int proMaj;
	public int proMin;
	public long controllerIndex;
	public int source;
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;
	public Object serial;
	public String ip;
}
