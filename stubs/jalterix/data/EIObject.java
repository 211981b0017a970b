/*
 * Stand-in for the array agent library (jalterix): the base of the objects the controller
 * describes through its external interface. An object built from raw bytes reads its fields
 * through a definition resource that names each field's offset and length.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import tool.Tool;

public class EIObject implements Serializable
{
	public transient Device device;

	public byte[] source;

	/** field name -> "offset,length" */
	Properties def = new Properties();

	protected EIObject()
	{
	}

	protected EIObject(byte[] source, int objectType, String defName, Device device) throws AgentException, EIException
	{
		this.source = source;
		this.device = device;
		try
		{
			InputStream in = EIObject.class.getResourceAsStream("/" + defName);
			def.load(in);
			in.close();
		}
		catch (Exception e)
		{
			throw new EIException(objectType, "no field definition " + defName);
		}
	}

	private int[] field(String name)
	{
		String[] v = def.getProperty(name, "0,0").split(",");
		return new int[] { Integer.parseInt(v[0].trim()), Integer.parseInt(v[1].trim()) };
	}

	public int getIntValue(String name)
	{
		int[] f = field(name);
		return Tool.getInt(source, f[0], f[1]);
	}

	public long getLongValue(String name)
	{
		int[] f = field(name);
		return Tool.getLong(source, f[0], f[1]);
	}

	public byte[] getByteValue(String name)
	{
		int[] f = field(name);
		return Tool.getByte(source, f[0], f[1]);
	}

	public byte[] getByteValue(int offset, int length)
	{
		return Tool.getByte(source, offset, length);
	}
}
