/*
 * Stand-in for the array agent library (jalterix): an iSCSI initiator entry of the stand-in
 * array's host table.
 */
package jalterix.data;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class IscsiIQN implements Serializable
{
	int id;
	String alias = "";
	String iqn = "";
	String user = "";
	String userPassword = "";
	String target = "";
	String targetPassword = "";
	String ip = "0.0.0.0";
	String mask = "0.0.0.0";

	IscsiIQN()
	{
	}

	/**
	 * Adds an initiator entry to the controller. Attributes by ID: 2 the IQN, 3 the IP address,
	 * 4 the mask, 5 the alias, 17 the target name, 18 its password, 19 the CHAP user, 20 its
	 * password. A duplicate IQN fails with status 65535 and added status 65529, a duplicate or
	 * missing alias with 65530.
	 */
	public IscsiIQN(int id, LinkedHashMap attributes, Device device) throws AgentException, EIException
	{
		IscsiIQN entry;
		try
		{
			entry = device.array().newIqn(text(attributes, 2, ""), text(attributes, 5, ""));
		}
		catch (IllegalArgumentException e)
		{
			EIException failure = new EIException(65535, "initiator entry refused");
			failure.addStatus = Integer.parseInt(e.getMessage());
			throw failure;
		}
		entry.setAttriData(attributes, device);
	}

	private static String text(LinkedHashMap attributes, int id, String old)
	{
		Object v = attributes.get(new Integer(id));
		return v == null ? old : (String)v;
	}

	public int getId()
	{
		return id;
	}

	/** Changes the entry's attributes (the IDs of the constructor). */
	public void setAttriData(LinkedHashMap attributes, Device device)
	{
		iqn = text(attributes, 2, iqn);
		ip = text(attributes, 3, ip);
		mask = text(attributes, 4, mask);
		alias = text(attributes, 5, alias);
		target = text(attributes, 17, target);
		targetPassword = text(attributes, 18, targetPassword);
		user = text(attributes, 19, user);
		userPassword = text(attributes, 20, userPassword);
		device.array().changed("iSCSI initiator " + alias + " changed");
	}

	/** Deletes the entry from the controller's initiator table. */
	public void delMe() throws AgentException, EIException
	{
		StandInArray array = StandInArray.get();
		array.iqns.remove(this);
		array.changed("iSCSI initiator " + alias + " deleted");
	}

	/** the 64-bit host ID that LUN filters name, as 16 hex digits */
	public String getHexIdString()
	{
		return String.format("%016X", id);
	}

	public String getAliasName()
	{
		return alias;
	}

	public String getHostIQN()
	{
		return iqn;
	}

	public String getUserName()
	{
		return user;
	}

	public String getUserPassword()
	{
		return userPassword;
	}

	public String getTargetName()
	{
		return target;
	}

	public String getTargetPassword()
	{
		return targetPassword;
	}

	public String getIp()
	{
		return ip;
	}

	public String getNetMask()
	{
		return mask;
	}
}
