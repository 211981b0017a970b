package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.data.IscsiIQN;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Handler for setting attributes of an existing iSCSI IQN entry; stdOP must be assigned before any
 * method here runs, since every path writes through it.
 */
public class SET implements ICommand
{
	StdOutput stdOP = null;

	/**
	 * Expects arrayParms[1] to name the entry by alias or host IQN and arrayParms[2..] to hold
	 * key=value pairs; prints one result and returns its code.
	 */
	private int nonInteractiveIqnSetting(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(!raidcmd.m_device.isISCSI())
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_show_iqn_not_support"),
					null,
					null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_TARGET;
			return retCode;
		}
		if(!raidcmd.supportIscsiIQN)
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_set_chap_not_support"),
					null,
					null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_NOT_EXIST;
			return retCode;
		}
		//  parse setting command
		if( arrayParms.length < 3)
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_NO_REQUIRED_PARM;
			return retCode;
		}
		String hostIQN = "";//host
		String aliasName = "";//alias_name
		String userName = "";//user_name
		String userPwd  = "";//user_password
		String targetName = "";//target_name
		String targetPwd  = "";//target_password
		String ip = "0.0.0.0";//ip
		String mask = "0.0.0.0";//mask
		String identifier = "";//alias_name/host
		if(arrayParms[1].startsWith("alias="))//alias_name
		{
			identifier = arrayParms[1].substring(6);
		}
		else
		{
			identifier = arrayParms[1];
		}
		//alias
		if((arrayParms[2].startsWith("alias=") && !arrayParms[1].startsWith("alias="))
				|| (arrayParms[1].startsWith("alias=") && !arrayParms[2].startsWith("alias=")))
		{//only one of the first two parameters uses the alias key
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM,
					raidcmd.getProperty("command_remove_iscsi_assign_two_parameters"),
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_INVALID_PARAM;
			return retCode;
		}
		// Keys are matched by prefix, so a repeated key keeps its last value, and a key given with
		// an empty value is rejected.
		for(int i = 2 ; i < arrayParms.length ; i++)//2:skip the alias or host identifier
		{
			if(arrayParms[i].startsWith("name="))//alias
			{
				aliasName = arrayParms[i].substring(5);
				if(aliasName.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("iqn="))//IQNs
			{
				hostIQN = arrayParms[i].substring(4);
				if(hostIQN.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("user="))//user(CHAP)
			{
				userName = arrayParms[i].substring(5);
				if(userName.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("password="))//user_password(CHAP)
			{
				userPwd = arrayParms[i].substring(9);
				if(userPwd.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("target="))//target_name
			{
				targetName = arrayParms[i].substring(7);
				if(targetName.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("target-password="))//target_password
			{
				targetPwd = arrayParms[i].substring(16);
				if(targetPwd.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("ip="))//IP
			{
				ip = arrayParms[i].substring(3);
				if(ip.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("mask="))//Mask
			{
				mask = arrayParms[i].substring(5);
				if(mask.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else //none of the keys
			{
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						" '"+arrayParms[i]+"'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_PARAM;
				return retCode;
			}
		}
		//meaningful data check
		String retString = "";
		// Limits are in characters: alias 16, host IQN 148, user and target names 32, passwords
		// 16. Checks run in order and each overwrites retString, so only the last failing one is
		// reported, e.g. a 20-char alias and a bad mask shows only the mask message.
		if( !aliasName.equals("") && aliasName.length() != 0 && aliasName.length() > 16)
		{
			retString = raidcmd.getProperty("command_set_iqn_alias_name_too_long");
		}
		if( !hostIQN.equals("") && hostIQN.length() != 0 && hostIQN.length() > 148)
		{
			retString = raidcmd.getProperty("command_set_iqn_host_iqn_too_long");
		}
		if( userName.length() != 0 && !userName.equals("") && userName.length() > 32)
		{
			retString = raidcmd.getProperty("command_set_iqn_user_name_too_long");
		}
		if( userPwd.length() != 0 && !userPwd.equals("") && userPwd.length() > 16)
		{
			retString = raidcmd.getProperty("command_set_iqn_user_pwd_too_long");
		}
		if( targetName.length() != 0 && !targetName.equals("") && targetName.length() > 32)
		{
			retString = raidcmd.getProperty("command_set_iqn_target_name_too_long");
		}
		if( targetPwd.length() != 0 && !targetPwd.equals("") && targetPwd.length() > 16)
		{
			retString = raidcmd.getProperty("command_set_iqn_target_pwd_too_long");
		}
		if( !ip.equals("") && ip.length() != 0 && !RaidCmd.isValidIp(ip))
		{
			retString = raidcmd.getProperty("command_set_iqn_ip_addr_invalid")+":  '"+ip+"'";
		}
		if( !mask.equals("") && mask.length() != 0 && !RaidCmd.isValidIp(mask))
		{
			retString = raidcmd.getProperty("command_set_iqn_mask_invalid");
		}
		//err message assign
		if( !retString.equals("") && retString != null)
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM,
					retString,
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_INVALID_PARAM;
			return retCode;
		}
		Device device = raidcmd.m_device;
		//force to get attributes related to iscsi hosts
		try{device.getAllISCSIHostAttribute();}catch(Exception ex){}
		// Entries come from the data manager after the refresh above; a failed refresh is ignored,
		// so the list may be stale or empty, and empty ends in "no such IQN".
		ArrayList aIQNs = device.dataManager.getEIObjects(30);
		boolean found = false,bHostIQN = false,bAliasname = false;
		IscsiIQN iqn = null;
		IscsiIQN selectedIqn = null;
		for(int i=0;i<aIQNs.size();i++)
		{//cmp alias_name 
			iqn = (IscsiIQN)aIQNs.get(i);
			if(iqn.getAliasName().equals(identifier))
			{
				found = true;
				bAliasname = true;
				selectedIqn = iqn;
				break;
			}
		}
		// Runs after the alias scan, so when the identifier matches one entry's alias and
		// another's host IQN, the host IQN match wins as selectedIqn.
		for(int i=0;i<aIQNs.size();i++)
		{//cmp host_iqn
			iqn = (IscsiIQN)aIQNs.get(i);
			if(iqn.getHostIQN().equals(identifier))
			{
				found = true;
				bHostIQN = true;
				selectedIqn = iqn;
				break;
			}
		}
		if(!found)
		{//not find the selected IQN
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_iscsi_no_such_iqn")+"  '"+identifier+"'",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_NOT_EXIST;
			return retCode;
		}
		// Rejects a new host IQN or alias already used by any entry, the selected one included, so
		// resending its current value also fails.
		for(int i=0;i<aIQNs.size();i++)
		{//cmp host_iqn alias_name existed check
			iqn = (IscsiIQN)aIQNs.get(i);
			if(hostIQN.length() != 0 && iqn.getHostIQN().equals(hostIQN))
			{
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_create_iqn_exist")+"  '" +hostIQN+ "'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_CONFIG;
				return retCode;
			}
			if(aliasName.length() != 0 && iqn.getAliasName().equals(aliasName ))
			{
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_create_iqn_alias_name_exist")+"  '" +aliasName+ "'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_CONFIG;
				return retCode;
			}
		}
		//not specified  take original data
		if(aliasName.equals("") || aliasName.length()==0){aliasName = selectedIqn.getAliasName();}
		if(hostIQN.equals("") || hostIQN.length()==0){hostIQN = selectedIqn.getHostIQN();}
		if(userName.length()==0 || userName.equals("")){userName = selectedIqn.getUserName();}
		// Unlike its neighbours this uses &&, so the fallback applies only when both tests hold;
		// for a String both are true together when it is empty.
		if(userPwd.length()==0 && userPwd.equals("")){userPwd = selectedIqn.getUserPassword();}
		if(targetName.length()==0 || targetName.equals("")){targetName = selectedIqn.getTargetName();}
		if(targetPwd.length()==0 || targetPwd.equals("")){targetPwd = selectedIqn.getTargetPassword();}
		if(ip.equals("") || ip.length()==0){ip = selectedIqn.getIp();}
		if(mask.equals("") || mask.length()==0){mask = selectedIqn.getNetMask();}

		return setIQN(raidcmd, selectedIqn, selectedIqn.getId(), aliasName, hostIQN, userName, userPwd, targetName, targetPwd, ip, mask);
	}

	private int setIQN(RaidCmd raidcmd, IscsiIQN selIQN, int Id,
			String aliasName, String hostIQN, String userName, String userPassword,
			String targetName, String targetPassword, String ip, String mask)
	{
		// Attribute keys follow the numbering setAttriData expects; insertion order is kept by the
		// LinkedHashMap.
		LinkedHashMap attriData = new LinkedHashMap();
		attriData.put(new Integer(1), new String(String.valueOf(Id)));
		attriData.put(new Integer(2), new String(hostIQN));
		attriData.put(new Integer(3), ip);
		attriData.put(new Integer(4), mask);
		attriData.put(new Integer(5), aliasName);
		attriData.put(new Integer(17), targetName);
		attriData.put(new Integer(18), targetPassword);
		attriData.put(new Integer(19), userName);
		attriData.put(new Integer(20), userPassword);
		try
		{
			// Any exception while writing to the device is reported as RESULT_FAILED with an empty
			// message.
			selIQN.setAttriData(attriData, raidcmd.m_device);
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_SUCCESSFUL,
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}
		catch(Exception ex)
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED,
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}

	}



}
