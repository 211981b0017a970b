/*
 * Stand-in for the array agent library (jalterix): the FRU data of an enclosure device, such as a
 * battery module.
 */
package jalterix.data;

import java.io.Serializable;

public class SafteFruId implements Serializable
{
	String vendorVersion = "";
	String iftVersion = "";
	String capacity = "";
	String cellSource = "";
	String cellQty = "";
	String cellMfgDate = "";
	String serial = "";
	String serialNumber = "";
	String partNumber = "";
	String mfgDate = "";

	public SafteFruId(String[] fields)
	{
		vendorVersion = fields[0];
		iftVersion = fields[1];
		capacity = fields[2];
		cellSource = fields[3];
		cellQty = fields[4];
		cellMfgDate = fields[5];
		serial = fields[6];
		serialNumber = fields[7];
		partNumber = fields[8];
		mfgDate = fields[9];
	}

	public String getVendorVersion()
	{
		return vendorVersion;
	}

	public String getIFTVersion()
	{
		return iftVersion;
	}

	public String getCapacity()
	{
		return capacity;
	}

	public String getCellSource()
	{
		return cellSource;
	}

	public String getCellQty()
	{
		return cellQty;
	}

	public String getCellMfgDate()
	{
		return cellMfgDate;
	}

	/** offset of the manufacturer's own block; 0 when the FRU has none */
	public int getIFTDataOffset()
	{
		return serial.length() == 0 ? 0 : 64;
	}

	public String getSNString()
	{
		return serial;
	}

	public String getSN()
	{
		return serialNumber;
	}

	public String getPartNumberString()
	{
		return partNumber;
	}

	public String getMfgDate()
	{
		return mfgDate;
	}
}
