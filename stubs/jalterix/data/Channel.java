/*
 * Stand-in for the array agent library (jalterix): one channel of the stand-in controller, a
 * host or drive channel, or a network port.
 */
package jalterix.data;

import jalterix.EIException;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable
{
	StandInArray array;

	public static int SCSI = 0;
	public static int FIBER = 2;
	public static int PATA = 3;
	public static int SATA = 4;
	public static int SAS = 5;
	public static int Network = 17;
	/** getDriveHostMode() and bit 0 of getChannelMode() of a host channel */
	public static int HOST = 1;

	int physical;
	int logical;
	int type;
	int mode;
	int[] primaryIds = new int[0];
	int[] secondaryIds = new int[0];
	int drivePrimaryId = 255;
	int driveSecondaryId = 255;
	int maxLun = 32;
	int defaultClock;
	int currentClock;
	int netSpeed;
	/** network ports: address, mask, gateway, each 4 bytes */
	byte[] ip = new byte[12];
	boolean dhcp;
	String mac = "";
	/** a fibre host port's own port name, and the host ports it sees */
	String wwn = "";
	String[] hosts = new String[0];

	public int getPhysicalChannelNumber()
	{
		return physical;
	}

	public int getLogicalChannelNumber()
	{
		return logical;
	}

	public int getChannelType()
	{
		return type;
	}

	public int getChannelMode()
	{
		return mode;
	}

	public int getDriveHostMode()
	{
		return mode & 1;
	}

	public int[] getHostIdList(boolean primary)
	{
		return primary ? primaryIds : secondaryIds;
	}

	public int getDriveId(boolean primary)
	{
		return primary ? drivePrimaryId : driveSecondaryId;
	}

	public boolean canChangeId()
	{
		return type != Network;
	}

	public int getMaxSupportLun()
	{
		return maxLun;
	}

	public boolean getAltChannelActive()
	{
		return false;
	}

	public int getAltLogicalChannelNumber()
	{
		return -1;
	}

	public int getCurrentXferClock()
	{
		return currentClock;
	}

	public int getDefaultXferClock()
	{
		return defaultClock;
	}

	public int getCurrentXferWidth()
	{
		return 0;
	}

	public int getCurrentNetXferSpeed()
	{
		return netSpeed;
	}

	public String getMacHexString()
	{
		return mac;
	}

	/** The address entry of a network port; an empty mechanism list means a static address. */
	public byte[] getIPEntry(ArrayList mechanisms)
	{
		if (dhcp)
			mechanisms.add(new Integer(1));
		return ip.clone();
	}

	/** {IPv4 type, IPv6 type}: 0 static, 1 DHCP */
	public int[] getV6ChannelType()
	{
		return new int[] { dhcp ? 1 : 0, 0 };
	}

	/** {dynamic entry, static entry}; an entry holds an IPv4 and an IPv6 address block. */
	public byte[][] getV6IPEntry(ArrayList mechanisms)
	{
		byte[] entry = new byte[24];
		System.arraycopy(ip, 0, entry, 0, 12);
		return new byte[][] { dhcp ? entry : null, entry };
	}

	public String getIPString(byte[] entry) throws EIException
	{
		return address(entry, 0);
	}

	public String getIPMaskString(byte[] entry) throws EIException
	{
		return address(entry, 4);
	}

	public String getIPGateString(byte[] entry) throws EIException
	{
		return address(entry, 8);
	}

	public String[] getIPStringArray(byte[] entry) throws EIException
	{
		return new String[] { address(entry, 0), address(entry, 12) };
	}

	public String[] getIPMaskStringArray(byte[] entry) throws EIException
	{
		return new String[] { address(entry, 4), address(entry, 16) };
	}

	public String[] getIPGateStringArray(byte[] entry) throws EIException
	{
		return new String[] { address(entry, 8), address(entry, 20) };
	}

	static String address(byte[] entry, int offset) throws EIException
	{
		if (entry == null || entry.length < offset + 4)
			throw new EIException(0, "no address entry");
		return (entry[offset] & 0xff) + "." + (entry[offset + 1] & 0xff) + "." + (entry[offset + 2] & 0xff) + "." + (entry[offset + 3] & 0xff);
	}

	/** fibre and SAS ports can switch between host and drive mode */
	public boolean canChangeMode()
	{
		return type == FIBER || type == SAS;
	}

	public boolean isSASHost()
	{
		return type == SAS && (mode & 1) == 1;
	}

	/** the lowest target ID of a fibre host port: the block of 16 IDs its first ID lies in */
	public int getFiberHostIDBase()
	{
		return primaryIds.length > 0 ? primaryIds[0] / 16 * 16 : 0;
	}

	/** bits 4-5 of the host page mode: 0 loop, 0x10 point to point, 0x20 loop preferred */
	public int getFibreConnectionMode()
	{
		return (int)(array.pageValue(6, 1, 1) & 0x30);
	}

	/** the fastest clock the port supports, as a transfer period (8 = 4 GHz) */
	public int getMinXferClock()
	{
		return type == FIBER ? 8 : 10;
	}

	/** parameter 1 the mode (1 host, 0 drive), 15 the default clock */
	public void setChannelParameter(int parameter, int sub, int value)
	{
		if (parameter == 1)
			mode = value;
		else if (parameter == 15)
			defaultClock = value;
		array.changed("Channel " + physical + " parameter " + parameter + " set to " + value);
	}

	/** the primary and secondary target IDs of a host port, or the IDs of a drive port */
	public void setScsiId(int[] primary, int[] secondary)
	{
		if ((mode & 1) == 1)
		{
			primaryIds = primary == null ? new int[0] : primary;
			secondaryIds = secondary == null ? new int[0] : secondary;
		}
		else
		{
			drivePrimaryId = primary == null || primary.length == 0 ? 255 : primary[0];
			driveSecondaryId = secondary == null || secondary.length == 0 ? 255 : secondary[0];
		}
		array.changed("Channel " + physical + " IDs changed");
	}
}
