/*
 * Stand-in for the array agent library (jalterix): an enclosure management unit (SAF-TE over
 * I2C, type 3, or SES, type 4) and where it sits.
 */
package jalterix.SAFTE;

import java.io.Serializable;

public class SAFTEUnit implements Serializable
{
	public int typeCode;
	public String logicalUnitIDString;
	public int I2CIndex;
	public int SESIndex;
	public int enclosureID;
	public int channelNum;
	public int deviceID;
	public int controllerState;

	public SAFTEUnit(int typeCode, String logicalUnitIDString, int channelNum, int deviceID)
	{
		this.typeCode = typeCode;
		this.logicalUnitIDString = logicalUnitIDString;
		this.channelNum = channelNum;
		this.deviceID = deviceID;
	}

	public String toString()
	{
		return logicalUnitIDString + " (CH" + channelNum + " ID" + deviceID + ")";
	}
}
