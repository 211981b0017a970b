/*
 * Stand-in for the array agent library (jalterix): an iSCSI initiator entry of the stand-in
 * array's host table.
 */
package jalterix.data;

import java.io.Serializable;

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

	public String getHexIdString()
	{
		return Integer.toHexString(id).toUpperCase();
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
