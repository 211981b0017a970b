/*
 * Stand-in for the array agent library (jalterix): page 1 object 8, the controller's identity:
 * block 1 the name, block 9 the unique ID.
 */
package jalterix.data;

public class PAGE18 extends Page
{
	public PAGE18(StandInArray array)
	{
		super(array, 1, 8);
	}

	public String getControllerName()
	{
		return array.pageString(1, 8, 1);
	}

	public long getUID()
	{
		return block(9);
	}

	public String getModelName()
	{
		return array.model;
	}

	public String getVendorName()
	{
		return array.vendor;
	}

	public String getLogoName()
	{
		return array.logo;
	}

	public String getAppendFileId()
	{
		return array.nvramId;
	}

	public void refreshData()
	{
	}
}
