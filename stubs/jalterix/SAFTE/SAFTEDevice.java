/*
 * Stand-in for the array agent library (jalterix): one device of an enclosure unit: power supply
 * (type 1), fan (2), temperature sensor (3), voltage sensor (5), speaker (10), battery (11),
 * backplane (15). Status bits: 0x80 not present, 0x40 off, 0x01 failed.
 */
package jalterix.SAFTE;

import jalterix.data.SafteFruId;

import java.io.Serializable;

public class SAFTEDevice implements Serializable
{
	public int typeCode;
	public String descriptor = "";
	public String deviceString = "";
	public SafteFruId safteFruId;
	int status;
	/** the reading: degrees for a sensor, rpm for a fan, the ID of a backplane */
	public String value = "";

	public static SAFTEDevice create(int typeCode, String name, int status, String value, SafteFruId fru)
	{
		SAFTEDevice dev = typeCode == 2 ? new Fan() : new SAFTEDevice();
		dev.typeCode = typeCode;
		dev.deviceString = name;
		dev.status = status;
		dev.value = value;
		dev.safteFruId = fru;
		return dev;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getStatusString()
	{
		if ((status & 0x80) != 0)
			return "Not Present";
		if ((status & 0x40) != 0)
			return "Off";
		if ((status & 0x01) != 0)
			return "Failed";
		return "OK";
	}

	public String getDeviceValueString()
	{
		if (typeCode == 3)
			return value + " C";
		if (typeCode == 5)
			return value + " V";
		return value;
	}

	public String getFruIdString()
	{
		return safteFruId == null ? "" : safteFruId.getSNString();
	}
}
