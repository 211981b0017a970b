/*
 * Stand-in for the array agent library (jalterix): a drive slot of an enclosure unit.
 */
package jalterix.SAFTE;

public class Slot extends SAFTEDevice
{
	public int channelNum;
	public int deviceID;
}
