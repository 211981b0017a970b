/*
 * Stand-in for the array agent library (jalterix): page 0, the controller's hardware.
 */
package jalterix.data;

public class PAGE00 extends Page
{
	public PAGE00(StandInArray array)
	{
		super(array, 0, 0);
	}

	public int getHostChannelCount()
	{
		return array.hostChannels().length;
	}

	public String getCPUType()
	{
		return array.cpu;
	}

	public long getCacheSize()
	{
		return array.cacheSize;
	}

	public String getBRVersion()
	{
		return array.bootRecord;
	}

	public Object getSerialNum()
	{
		return new Long(array.serial);
	}

	public int getIntValue(String name)
	{
		if (name.equals("MaxSupportedPartitionCountPerLogicalVolume"))
			return 64;
		return 0;
	}

	/** block 4 bit 0x40: power-on self test */
	public boolean getPOST()
	{
		return (block(4) & 0x40) != 0;
	}

	public void refreshData()
	{
	}
}
