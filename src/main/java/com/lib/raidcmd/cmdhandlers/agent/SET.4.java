package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand{

	StdOutput stdOP;
	private int setDiskSaving(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = -1;
		Device device = raidcmd.m_device;
		if(arrayParms.length>5)
		{
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[5]);
		}
		if(arrayParms.length<2)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		int mode;
		try
		{
			// Loading errors are ignored on purpose, so the command still goes on to the task
			// update below.
			device.initPowerSavingTaskParameter();
			device.initAllDisks();
		}
		catch(Exception e)
		{}
		
		device.dataManager.getEIObjects(11);
		
		mode = 1;
		int delayIndex = 2;
		int standbyIndex = 3;
		try
		{
			// With only two tokens, no mode is given, so the defaults (mode 1, delayIndex 2,
			// standbyIndex 3) are applied as they are.
			if(arrayParms.length!=2)
			{
				try
				{
					mode = Integer.parseInt(arrayParms[2]);
				}
				catch(NumberFormatException e)
				{
					RaidToolLib.invalidParamter(raidcmd," '"+arrayParms[2]+"'");
					return stdOP.RESULT_INVALID_PARAM;
				}
				// Mode must be 0..3. Mode 0 turns both levels off, mode 2 keeps only level1, and
				// mode 3 keeps only level2.
				if(mode>3 || mode<0)
				{
					return RaidToolLib.invalidParamter(raidcmd,"Invalid power saving mode: '"+mode+"'");
				}
				if(mode != 0) //If Mode is not "off", we check option
				{
					int delay = 5;
					int standby = 10;
					// Options from index 3 on are "level1=N" or "level2=N". A value that is not a
					// number makes Integer.valueOf throw NumberFormatException, which the outer
					// catch turns into Fail rather than an invalid-parameter result. For example,
					// "level1=5" sets delay to 5.
					for(int i=3; i<arrayParms.length; i++)
					{
						if(arrayParms[i].startsWith("level1="))
						{
							//If mode is 0(off) or 3(standby only), we cannot use this parameter.
							if(mode==0 || mode==3)
							{
								return RaidToolLib.invalidParamter(raidcmd,"The parameter 'level1' could not be used for mode: '"+mode+"'");
							}
							delay = Integer.valueOf(arrayParms[i].substring(7));
						}
						else if(arrayParms[i].startsWith("level2="))
						{
							//If mode is 0(off) or 2(delay only), we cannot use this parameter.
							if(mode==0 || mode==2)
							{
								return RaidToolLib.invalidParamter(raidcmd,"The parameter 'level2' could not be used for mode: '"+mode+"'");
							}
							standby = Integer.valueOf(arrayParms[i].substring(7));
						}
						else
						{
							return RaidToolLib.invalidParamter(raidcmd," '"+arrayParms[i]+"'");
						}
					}
					// Only 1, 5, 10, 30 and 60 pass. This check is what makes the switches below
					// total, so every accepted value gets an index. Adding a time here without a
					// case below would keep the default delayIndex 2 or standbyIndex 3.
					if(delay!=1 && delay!=5 && delay!=10 && delay!=30 && delay!=60)
					{
						return RaidToolLib.invalidParamter(raidcmd,"Invalid time for level1: '"+delay+"'");
					}
					if(standby!=1 && standby!=5 && standby!=10 && standby!=30 && standby!=60)
					{
						return RaidToolLib.invalidParamter(raidcmd,"Invalid time for level2: '"+standby+"'");
					}
					// Maps the allowed times to indexes 1..5 in order. For example, delay 30 gives
					// delayIndex 4 and standby 60 gives standbyIndex 5. Index 0 is kept for "off".
					switch(delay)
					{
					case 1:
						delayIndex = 1;
						break;
					case 5:
						delayIndex = 2;
						break;
					case 10:
						delayIndex = 3;
						break;
					case 30:
						delayIndex = 4;
						break;
					case 60:
						delayIndex = 5;
						break;
					}
					switch(standby)
					{
					case 1:
						standbyIndex = 1;
						break;
					case 5:
						standbyIndex = 2;
						break;
					case 10:
						standbyIndex = 3;
						break;
					case 30:
						standbyIndex = 4;
						break;
					case 60:
						standbyIndex = 5;
						break;
					}
				}
				else
				{
					// Mode 0 takes no options. Any fourth token is reported back in the error
					// message.
					if(arrayParms.length!=3)
					{
						return RaidToolLib.invalidParamter(raidcmd,"The parameter '"+arrayParms[3]+"' could not be used for mode: '"+mode+"'");
					}
					delayIndex = 0;
					standbyIndex = 0;
				}
			}
			
			// Runs after parsing, so a time given for an unsupported level is already rejected.
			// The level the mode leaves out is always forced off here, including the default
			// indexes when no option was given.
			if(mode == 3)  //Standby Only
			{
				delayIndex = 0;
			}
			else if(mode == 2)  //Delay Only
			{
				standbyIndex = 0;
			}
			
			if(device.getScheduledTaskSeqNumber() != -1)
			{
				//key is existed, clear key first
				if(device.powerSavingGlobalIdleIdentifier != -1)
					device.clearScheduledTask(device.powerSavingGlobalIdleIdentifier);
				// The idle (level1) task has to be replaced before the sleep task. An existing
				// task is cleared before setPowerSaving writes the new one.
				device.setPowerSaving(0, 3, delayIndex, 0x12, new int[0]);
			}
			
			//Reload the task parameters before setting the sleep timer
			try
			{
				// Reloads the task parameters so the sleep-identifier check below sees the state
				// left by the idle update, not the state read at entry. Failures are swallowed,
				// just as at entry.
				device.initPowerSavingTaskParameter();
			}
			catch(Exception e)
			{}
			// The same clear-then-set sequence as above, for the sleep (level2) timer, using type
			// 2 and standbyIndex.
			if(device.getScheduledTaskSeqNumber() != -1)
			{
				if(device.powerSavingGlobalSleepIdentifier != -1)
					device.clearScheduledTask(device.powerSavingGlobalSleepIdentifier);
				device.setPowerSaving(0, 2, standbyIndex, 0x12, new int[0]);
			}

			retCode = RaidToolLib.Successful(raidcmd);
		} 
		catch (Exception e) 
		{
			retCode = RaidToolLib.Fail(raidcmd);
		}

		return retCode;
	}

	private int SetControllerDiskSetting(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length <= 1)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// Subcommand names are matched without regard to case. An unknown name is echoed back as
		// invalid.
		if(arrayParms[1].equalsIgnoreCase("parm"))
		{
			retCode = SetControllerDriveSideParameter(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("spare"))
		{
			retCode = SetControllerLocalSpare(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("gspare"))
		{
			retCode = SetControllerGlobalSpare(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("clone"))
		{
			retCode = SetControllerDiskClone(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("copy"))
		{
			retCode = SetControllerDiskCopy(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("scan"))
		{
			retCode = SetControllerDiskMediaScan(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("scrub"))
		{
			retCode = SetControllerDiskScrub(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("clear"))
		{
			retCode = SetControllerDiskClear(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("format"))
		{
			retCode = SetControllerDiskFormat(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("rwtest"))
		{
			retCode = SetControllerDiskRWTest(raidcmd, arrayParms);
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '"+arrayParms[1]+"'",null,null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_INVALID_PARAM;
		}

		return retCode;
	}

	private int SetControllerDiskMediaScan(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length < 3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if(arrayParms.length>=6)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		int opType = 0x12;
		int priority = 0;
		int[] diskIdx = null;
		String subParm = null;
		for(int i=2; i<arrayParms.length; i++)
		{
			subParm = null;
			//if mode parameter
			if(arrayParms[i].startsWith("mode="))
			{
				subParm = arrayParms[i].substring(5);
				// Matching uses startsWith, so trailing text after a keyword (such as "one-passX")
				// is still accepted.
				if(subParm.startsWith("continues"))
				{
					opType = 0x11;
				}
				else if(subParm.startsWith("one-pass"))
				{
					opType = 0x12;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							"'"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//if priority parameter
			else if(arrayParms[i].startsWith("priority="))
			{
				subParm = arrayParms[i].substring(9);
				if(subParm.startsWith("low"))
				{
					priority = 1;
				}
				else if(subParm.startsWith("normal"))
				{
					priority = 2;
				}
				else if(subParm.startsWith("improved"))
				{
					priority = 3;
				}
				else if(subParm.startsWith("high"))
				{
					priority = 4;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							"'"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//-a flag
			else if(arrayParms[i].equalsIgnoreCase("-a"))
			{
				// "-a" overrides the scan mode, and a later mode= overrides "-a", so the last one
				// given wins.
				opType = 0x91;
			}
			//comma separated disk list
			else
			{
				// Any token that is not a known option is read as a comma-separated disk list. A
				// later list replaces an earlier one instead of adding to it.
				String[] subArray = arrayParms[i].split(",");
				diskIdx = new int[subArray.length];
				for(int j=0; j<subArray.length; j++)
				{
					try
					{
						diskIdx[j] = Integer.parseInt(subArray[j]);
					}
					catch(NumberFormatException e)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"'"+subArray[j]+"'",null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		}
		
		// Fails if no disk list was given at all.
		if(diskIdx==null || diskIdx.length<=0)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_create_disk_not_found_specified"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		// DiskMediaScan receives the priority multiplied by 3. For example, "high" (4) is sent as
		// 12, and no priority option is sent as 0.
		retCode = DiskMediaScan(raidcmd, diskIdx, opType, priority*3);//priority is passed multiplied by 3
		
		return retCode;
	}

	private int SetControllerDiskRWTest(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length < 3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if(arrayParms.length>7)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		int modeFlag = 0;
		int[] diskIdx = null;
		String subParm = null;
		int err = 0, recover = 0, action = 0x17;
		for(int i=2; i<arrayParms.length; i++)
		{
			subParm = null;
			//-a flag
			if(arrayParms[i].equalsIgnoreCase("-a"))
			{
				action = 0x10;
			}
			//if mode parameter
			else if(arrayParms[i].startsWith("mode="))
			{
				subParm = arrayParms[i].substring(5);
				if(subParm.startsWith("read-write"))
				{
					action = 0x17;
				}
				else if(subParm.startsWith("read-only"))
				{
					action = 0x14;
				}
				else if(subParm.startsWith("reset"))
				{
					action = 0x1;
				}
				else if(subParm.startsWith("force"))
				{
					action = 0x18;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//if error handling parameter
			else if(arrayParms[i].startsWith("error="))
			{
				subParm = arrayParms[i].substring(6);
				if(subParm.startsWith("none"))
				{
					err = 0;
				}
				else if(subParm.startsWith("abort"))
				{
					err = 1;
				}
				else if(subParm.startsWith("critical"))
				{
					err = 2;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//if error recovery parameter
			else if(arrayParms[i].startsWith("recovery="))
			{
				subParm = arrayParms[i].substring(9);
				if(subParm.startsWith("none"))
				{
					recover = 0;
				}
				else if(subParm.startsWith("mark"))
				{
					recover = 1;
				}
				else if(subParm.startsWith("auto"))
				{
					recover = 2;
				}
				else if(subParm.startsWith("attempt"))
				{
					recover = 5;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//comma separated disk list
			else
			{
				String[] subArray = arrayParms[i].split(",");
				diskIdx = new int[subArray.length];
				for(int j=0; j<subArray.length; j++)
				{
					try
					{
						diskIdx[j] = Integer.parseInt(subArray[j]);
					}
					catch(NumberFormatException e)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								" '"+subArray[j]+"'",null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		}
		// Packs error handling into the low nibble and recovery into the bits above it. For
		// example, error=critical (2) with recovery=attempt (5) gives 2 + (5<<4) = 82.
		modeFlag = err+(recover<<4);
		
		if(diskIdx==null || diskIdx.length<=0)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_create_disk_not_found_specified"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		retCode = DiskRWTest(raidcmd, diskIdx, action, modeFlag);
		
		return retCode;
	}

	/*
	set spare [disk list] [LD#|-d]
	*/
	private int SetControllerLocalSpare(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length < 4)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if(arrayParms.length>=5)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		int[] diskIdx = null;
		
		try
		{
			// The disk list must be at index 2. Index 3 is either "-d" to remove, or a logical
			// drive given as a decimal index or, if that does not parse, as a hexadecimal id.
			String[] subArray = arrayParms[2].split(",");
			diskIdx = new int[subArray.length];
			for(int j=0; j<subArray.length; j++)
			{
				try
				{
					diskIdx[j] = Integer.parseInt(subArray[j]);
				}
				catch(NumberFormatException e)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+subArray[j]+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}

			if(arrayParms[3].equalsIgnoreCase("-d"))//remove local spare
			{
				retCode = removeSpare(raidcmd, diskIdx);
				return retCode;
			}
			else
			{
				int ldIdx = -1;
				int ldID = -1;
				try		//ld index
				{
					ldIdx = Integer.parseInt(arrayParms[3]);
				}
				catch(NumberFormatException e)		//ld id
				{
					// If the value is not hexadecimal either, the NumberFormatException reaches
					// the outer catch, which reports arrayParms[3] as invalid.
					ldID = Integer.parseInt(arrayParms[3], 16);
				}
				raidcmd.m_device.initAllLogicalDrives();
				ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
				boolean bFound = false;
				for(int iLD=0; iLD<aLDs.size(); iLD++)
				{
					// A match on either index or id is enough. Because ldIdx stays -1 when an id
					// was given, and ids are compared only when parsing as an index failed, the
					// first hit wins.
					if(iLD==ldIdx|| ((LogicalDrive)aLDs.get(iLD)).getId()==ldID)
					{
						bFound = true;
						ldIdx = iLD;
						break;
					}
				}
				if(!bFound)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_ld_not_found")+": '"+arrayParms[3]+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				retCode = addSpare(raidcmd, diskIdx, ldIdx);
				return retCode;
			}
		}
		catch(NumberFormatException e)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '"+arrayParms[3]+"'",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		catch(AgentException e)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		catch(EIException e)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
	}
	/*
	set gspare [disk list] [-d]
	*/
	private int SetControllerGlobalSpare(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length < 3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if(arrayParms.length>=5)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		int[] diskIdx = null;
		try
		{
			// Three tokens add global spares, passing -1 as the logical drive. Four tokens are
			// accepted only with "-d", which removes them. Anything else falls through to
			// invalid-parameter.
			if(arrayParms.length==3)
			{
				String[] subArray = arrayParms[2].split(",");
				diskIdx = new int[subArray.length];
				for(int j=0; j<subArray.length; j++)
				{
					try
					{
						diskIdx[j] = Integer.parseInt(subArray[j]);
					}
					catch(NumberFormatException e)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								" '"+subArray[j]+"'",null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}

				retCode = addSpare(raidcmd, diskIdx, -1);
				return retCode;
			}
			else if(arrayParms.length==4)
			{
				if(arrayParms[3].equalsIgnoreCase("-d"))//remove global spare
				{
					String[] subArray = arrayParms[2].split(",");
					diskIdx = new int[subArray.length];
					for(int j=0; j<subArray.length; j++)
					{
						try
						{
							diskIdx[j] = Integer.parseInt(subArray[j]);
						}
						catch(NumberFormatException e)
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
									" '"+subArray[j]+"'",null,null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					}

					retCode = removeSpare(raidcmd, diskIdx);
					return retCode;
				}
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		catch(NumberFormatException e)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '"+arrayParms[2]+"'",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
	}

}
