/*
 * Stand-in for the array agent library (jalterix): a fan of an enclosure unit.
 */
package jalterix.SAFTE;

public class Fan extends SAFTEDevice
{
	public float getRPM()
	{
		return value.length() == 0 ? 0 : Float.parseFloat(value);
	}

	public String getDeviceValueString()
	{
		return value + " RPM";
	}
}
