/*
 * Stand-in for the array agent library (jalterix): one controller found by a discovery probe
 * (scan array), as its answer gave it. Only what its caller reads is kept: the address and port
 * (the caller groups entries by them) and the flag, text and two flags it passes are not.
 */
package jalterix;

import java.io.IOException;

public class DeviceEntry
{
	public int deviceID;

	public int uid;

	public String modelName;

	public String ctlrName;

	public DeviceEntry(String ip, int port, int deviceID, int uid, boolean flag, String modelName, String ctlrName,
			String text, boolean flag2, boolean flag3) throws IOException
	{
		this.deviceID = deviceID;
		this.uid = uid;
		this.modelName = modelName;
		this.ctlrName = ctlrName;
	}
}
