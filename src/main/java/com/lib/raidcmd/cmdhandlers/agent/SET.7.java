package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.Calendar;
import java.util.TimeZone;

public class SET implements ICommand
{
	StdOutput stdOP;

	/**
	 * Parses arguments from index 2 onward and builds one page 4h, object 01h write. The first bad
	 * or unsupported argument returns at once, before anything on that page is written. A repeated
	 * key overwrites or ORs into the earlier setting.
	 */
	private int SetControllerDiskRaidParams(RaidCmd raidcmd, String[] arrayParms)
	{
		boolean b_fail = false;
		Device device = raidcmd.m_device;
		SetPageData objSetPageData = new SetPageData();
		long lValue = 0;
		long lMask = 0;
		long lPriority = -1;
		long lAVOptimization = 0;
		long lAVOptMask = 0;
		long lMax_Response = -1;
		boolean bPostcurrent = false;
		
		if (arrayParms.length < 3)				
		{		
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 			
				raidcmd.getProperty("general_output_use_help"), null, null);	
			raidcmd.println(stdOP.getOutput());		
			return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		
		for (int i = 2 ; i < arrayParms.length; i++)
		{
			String sParam = "";
			// The value matches by prefix, so "enabled" counts as enable; the post= and trigger
			// options use exact, case-insensitive matching instead.
			if (arrayParms[i].startsWith("normal-verify="))
			{
				lMask |= 1;
				sParam = arrayParms[i].substring("normal-verify=".length());
				if (sParam.startsWith("enable"))
				{
					lValue |= 1;
				}
				else if (sParam.startsWith("disable"))
				{
					lValue |= 0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("init-verify="))
			{
				lMask |= 2;
				sParam = arrayParms[i].substring("init-verify=".length());
				if (sParam.startsWith("enable"))
				{
					lValue |= 2;
				}
				else if (sParam.startsWith("disable"))
				{
					lValue |= 0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("rebuild-verify="))
			{
				lMask |= 4;
				sParam = arrayParms[i].substring("rebuild-verify=".length());
				if (sParam.startsWith("enable"))
				{
					lValue |= 4;
				}
				else if (sParam.startsWith("disable"))
				{
					lValue |= 0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("priority="))
			{
				sParam = arrayParms[i].substring("priority=".length());	
				if (sParam.startsWith("low"))
				{
					lPriority = 0;
				}
				else if (sParam.startsWith("normal"))
				{
					lPriority = 1;
				}
				else if (sParam.startsWith("improved"))
				{
					lPriority = 2;
				}
				else if (sParam.startsWith("high"))
				{		
					lPriority = 3;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}				
			}
			else if (arrayParms[i].startsWith("av-optimization="))
			{
				if (!raidcmd.m_device.isFwSupport("AV_Optimization_Setting", raidcmd.m_device.getFWVersion()))
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, 			
						"av-optimization", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}

				sParam = arrayParms[i].substring("av-optimization=".length());
				if (sParam.startsWith("disable") || sParam.startsWith("default"))
				{
					// disable and default both map to 0; all three choices set the same mask bit.
					lAVOptimization = 0x0 + 0;
					lAVOptMask |= 0x1;
				}
				else if (sParam.startsWith("fewer"))
				{
					lAVOptimization = 0x0 + 1;
					lAVOptMask |= 0x1;
				}
				else if (sParam.startsWith("multiple"))
				{
					lAVOptimization = 0x0  + 2;
					lAVOptMask |= 0x1;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("max-response="))
			{
				try
				{
					ValidValueList validMaxDrvResponseTOValue = device.getPageDataValueList(0x4, 0x01, 0x04);
					sParam = arrayParms[i].substring("max-response=".length());	
					if(sParam.endsWith("ms"))
						sParam = sParam.substring(0, sParam.length() - "ms".length());

					int[] lists = validMaxDrvResponseTOValue.getValueList();

					// A value of "0" or "0ms" means disable and skips the list lookup.
					if (sParam.startsWith("disable") || sParam.startsWith("default") || sParam.equalsIgnoreCase("0"))
					{
						lMax_Response = 0;
					}
					else
					{		
						boolean NonExitFlag = false;

						int iTemp = Integer.parseInt(sParam); 

						// the last matching entry gives the index that is stored
						for (int idx = 0; idx < lists.length; idx++)
						{
							// 65535 is refused even when it appears in the valid-value list, and
							// the check runs only when the list is non-empty; with an empty list
							// every non-zero value falls through to the not-found error below.
							if (iTemp == 65535)
							{
								stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
									raidcmd.getProperty("command_set_max_drv_response_timeout")+" '"+ 65535 +"'", null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}

							if (iTemp == lists[idx])
							{
								NonExitFlag = true;
								// The list index is stored, not the milliseconds; for example an
								// input of "500ms" with a list of {100, 500, 1000} stores 1.
								lMax_Response = idx;
							}
						}

						if (!NonExitFlag)
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
								raidcmd.getProperty("command_set_max_drv_response_timeout")+" '"+ iTemp +"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
				catch (AgentException agEx)
				{
					b_fail = false;
				}
				catch (EIException eiEx) 
				{
					b_fail = false;
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
						"'"+ sParam +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("post="))
			{
				// Reading the current POST state lets the write be skipped when the device already
				// matches the request.
				bPostcurrent = device.getPage00().getPOST();
				
				sParam = arrayParms[i].substring("post=".length());				
				// The POST change is written at once to page 0h, apart from the page 4h batch
				// built after the loop; errors are swallowed, so a failed POST write does not
				// change the result.
				objSetPageData.clearPageData();
				objSetPageData.setPageNumber(0x0, 0x00);// modify for page 0h, object 00h (0x00)
				
				if (sParam.equalsIgnoreCase("enable"))
				{
					if (!bPostcurrent)
					{						
						int iObjCode = 4;
						objSetPageData.addDataBlock(iObjCode, 0x40, 255l);
						try
						{
							device.setPageData(objSetPageData);							
						}
						catch (Exception e) 
						{						
						}
					}
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					if (bPostcurrent)
					{
						int iObjCode = 4;
						objSetPageData.addDataBlock(iObjCode, 0x40, 0l);
						try
						{
							device.setPageData(objSetPageData);							
						}
						catch (Exception e) 
						{							
						}
					}
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
						"'"+ sParam +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
				"'"+ arrayParms[i] +"'", null, null);				
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;			
			}
		}		
		// Clearing drops any page 0h block left from a post= argument before the page 4h blocks
		// are built.
		objSetPageData.clearPageData();		
		objSetPageData.setPageNumber(0x4, 0x01);
		boolean needSet = false;
		// The mask marks which verify bits are being changed, so a disable writes 0 in a masked
		// bit instead of leaving that bit alone. For example, normal-verify=enable with
		// rebuild-verify=disable gives mask 5 and value 1.
		if (lMask > 0)
		{
			int iObjCode = 3;
			objSetPageData.addDataBlock(iObjCode, lMask, lValue);			
			needSet = true;
		}
		if (lPriority >= 0)
		{
			int iObjCode = 2;
			objSetPageData.addDataBlock(iObjCode, 0, lPriority);			
			needSet = true;
		}
		if (lAVOptMask > 0)
		{
			objSetPageData.addDataBlock(5, 0x00, lAVOptimization);
			needSet = true;
		}
		if (lMax_Response >= 0)
		{			
			objSetPageData.addDataBlock(4, 0x00, lMax_Response);
			needSet = true;
		}
		try
		{
			// When only post= was given, nothing is written here and the result is still
			// successful.
			if(needSet)
				device.setPageData(objSetPageData);
		}
		catch (EIException eiEx) 
		{
			b_fail = true;
		}
		catch (AgentException agEx)
		{
			b_fail = true;
		}
		
		if (b_fail)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}				
	}
	
	/**
	 * Builds one page 5h, object 01h write with trigger bits in object 8 and an optional
	 * temp-exceed-delay index in object 0Ch. Unlike the disk method, it writes even when the mask
	 * is 0.
	 */
	private int SetControllerTrigger(RaidCmd raidcmd, String[] arrayParms)
	{
		boolean b_fail = false;
		Device device = raidcmd.m_device;
		SetPageData objSetPageData = new SetPageData();
		device.getPage51();
		long dwvalue = 0;
		long dwMask = 0;
		// 0xFF marks that no delay index was chosen, and it is compared against as such below.
		char chIndex = 0xFF;
		
		objSetPageData.clearPageData();		
		objSetPageData.setPageNumber(0x5, 0x01);
		if (arrayParms.length <= 2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 			
				raidcmd.getProperty("general_output_use_help"), null, null);	
			raidcmd.println(stdOP.getOutput());		
			return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		for (int i = 2 ; i < arrayParms.length; i++)
		{
			String sParam = null;
			if (arrayParms[i].startsWith("controller-fail="))
			{
				// controller-fail is accepted only when redundancy is enabled, and that check runs
				// before its value is parsed.
				if (!RaidToolLib.isRedundantEnabled(raidcmd.m_device))
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 			
						raidcmd.getProperty("command_set_no_redundant")+" controller-fail", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				dwMask |= 0x1;
				sParam = arrayParms[i].substring("controller-fail=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x1;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					dwvalue |= 0x0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
					" '"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("battery-fail="))
			{
				dwMask |= 0x2;
				sParam = arrayParms[i].substring("battery-fail=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x2;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					dwvalue |= 0x0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
					" '"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("power-loss="))
			{
				dwMask |= 0x4;
				sParam = arrayParms[i].substring("power-loss=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x4;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{	
					dwvalue |= 0x00;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
					" '"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("power-fail="))
			{
				dwMask |= 0x8;
				sParam = arrayParms[i].substring("power-fail=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x8;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					dwvalue |= 0x0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
					" '"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("fan-fail="))
			{
				dwMask |= 0x10;
				sParam = arrayParms[i].substring("fan-fail=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x10;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					dwvalue |= 0x00;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("temp-exceed-delay="))
			{
				dwMask |= 0x20;
				sParam = arrayParms[i].substring("temp-exceed-delay=".length());
				if (sParam.equalsIgnoreCase("disable") || sParam.equalsIgnoreCase("0"))
				{
					dwvalue |= 0x00;
				}
				else if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x20;
				}
				else
				{
					try
					{
						int iMin = Integer.parseInt(sParam);
						// The input is in minutes and the list is in seconds, so "5" is matched
						// against 300.
						iMin *= 60;// change it into second.	
						// get valid value list	
						ValidValueList vv = device.getPageDataValueList(0x5, 0x01, 0xC);
						int[] lists = vv.getValueList();
						for (int idx = 0; idx < lists.length; idx ++)
						{
							if (lists[idx] == iMin)							
								chIndex = (char)(idx + 1);
						}
						if (chIndex == 0xFF)
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 					
								"'"+ sParam +"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
						dwvalue |= 0x20;									
					}
					catch (AgentException agEx)
					{
					}
					catch (EIException eiEx)
					{
					}
					catch (NumberFormatException e)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 				
							"'"+ sParam +"'", null, null);	
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
					"'"+ arrayParms[i] +"'", null, null);				
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;	
			}
		}
		if (dwMask > 0)
		{
			int iObjCode = 8;
			objSetPageData.addDataBlock(iObjCode, dwMask, dwvalue);			
		}
		if (chIndex != 0xFF)
		{
			int iObjCode = 0x0C;
			char iParam = 0x000F;
			objSetPageData.addDataBlock(iObjCode, iParam, chIndex);		
		}		
		
		try
		{
			device.setPageData(objSetPageData);
		}
		catch (EIException eiEx)
		{
			b_fail = true;
		}
		catch (AgentException agEx)
		{
			b_fail = true;
		}
		
		if (b_fail)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}			
	}
	
	/**
	 * Returns the offset in quarter hours, such as "+5:30" giving 22 and "-8" giving -32, or
	 * 0xF0000000 when the input is malformed or out of range. Callers must check for that sentinel
	 * before using the result.
	 */
	private int SetControllerDateParseTimeZone(String sTimeZone)
	{
		int iTimeZone = 0;
		int iPrefix = 1;
		String Hour = "";
		String Min = "";
		// The longest accepted form is a sign plus "HH:MM", which is six characters.
		if (sTimeZone.length() > 6)
			return 0xF0000000;
		
		if (sTimeZone.startsWith("+"))
		{
			iPrefix = 1;
			sTimeZone = sTimeZone.substring(1, sTimeZone.length());
		}
		else if (sTimeZone.startsWith("-"))
		{
			iPrefix = -1;
			sTimeZone = sTimeZone.substring(1, sTimeZone.length());
		}		
		
		Min = "00";
		// parse hour and minute
		
		String[] tmpTimeZone;
		
		tmpTimeZone = sTimeZone.split(":");
		if (tmpTimeZone.length > 2)
			return 0xF0000000;

		// split returns an empty array for ":" alone, so this guards the [0] access below.
		if (tmpTimeZone.length == 0)
			return 0xF0000000;

		try
		{
			if (tmpTimeZone.length == 2)
			{				
				if (tmpTimeZone[1].length() == 1)
					Min = "0" + tmpTimeZone[1];				
				else if (tmpTimeZone[1].length() == 2)
					Min = tmpTimeZone[1];
				else
					return 0xF0000000;
			}
	
			if (tmpTimeZone[0].length() == 1)
				Hour = "0" + tmpTimeZone[0];
			else if (tmpTimeZone[0].length() == 2)
				Hour = tmpTimeZone[0];
			else
				return 0xF0000000;
		}
		catch (Exception e)
		{
			return 0xF0000000;
		}
		
		try
		{
			// time zone in quarter hours
			iTimeZone =  iPrefix * (Integer.parseInt(Hour) * 4 + (Integer.parseInt(Min) / 15));
		}
		catch (NumberFormatException nfe)
		{
			return 0xF0000000;
		}
		
		// Accepted range is -12:45 to +13:45.
		if (iTimeZone >= -51 && iTimeZone <= 55)
			return iTimeZone;
		else
			return 0xF0000000;
	}
	
	/**
	 * Interpreted in the JVM's default time zone; unlike the date-only variant, no zone is set.
	 * Milliseconds carried over from the current time are dropped by the division.
	 */
	public static long SetControllerDateYYYYMMDDHHMMSS(RaidCmd raidcmd, String sYYYYMMDD, String sHHMMSS)
	{
		int yy = 0;
		int mm = 0;
		int dd = 0;
		int hh = 0;
		int min = 0;
		int ss = 0;
		yy = Integer.parseInt(sYYYYMMDD.substring(0, 4));
		// Calendar months are 0-based.
		mm = (Integer.parseInt(sYYYYMMDD.substring(4, 6))) -1;
		dd = Integer.parseInt(sYYYYMMDD.substring(6, 8));
		Calendar calendar = Calendar.getInstance();
		hh = Integer.parseInt(sHHMMSS.substring(0, 2));
		min = Integer.parseInt(sHHMMSS.substring(2, 4));
		ss = Integer.parseInt(sHHMMSS.substring(4, 6));
		// Calendar is lenient by default, so out-of-range parts roll over instead of throwing.
		calendar.set(yy, mm, dd, hh, min, ss);
		return (calendar.getTimeInMillis() / 1000);
	}
	
	public static long SetControllerDateYYYYMMDD(RaidCmd raidcmd, String sYYYYMMDD)
	{
		int yy = 0;
		int mm = 0;
		int dd = 0;
		int hh = 0;
		int min = 0;
		int ss = 0;
		yy = Integer.parseInt(sYYYYMMDD.substring(0, 4));
		mm = (Integer.parseInt(sYYYYMMDD.substring(4, 6))) -1;
		dd = Integer.parseInt(sYYYYMMDD.substring(6, 8));		
		
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = null;
		try
		{
			// An id that Java cannot parse falls back to GMT, so midnight is taken in UTC either
			// way.
			tz = TimeZone.getTimeZone("GMT00:00");
		}
		catch (Exception e)
		{			
		}
		calendar.setTimeZone(tz);		
		
		hh = 0;
		min = 0;
		ss = 0;
		calendar.set(yy, mm, dd, hh, min, ss);
		return (calendar.getTimeInMillis() / 1000);// get seconds
	}
	
	/**
	 * Seconds since midnight, for example "013005" gives 5405; the fields are not range-checked.
	 */
	public static int SetControllerDateHHMMSS(String sHHMMSS)
	{
		int hh = 0;
		int min = 0;
		int ss = 0;
		
		hh = Integer.parseInt(sHHMMSS.substring(0, 2));
		min = Integer.parseInt(sHHMMSS.substring(2, 4));
		ss = Integer.parseInt(sHHMMSS.substring(4, 6));		
		int iSeconds = 0;
		iSeconds = (min * 60) + ss;
		iSeconds += hh * 60 * 60;
		
		return iSeconds;
	}
	
	/**
	 * February is only checked for dd > 0, so day 31 passes. Non-digit input throws
	 * NumberFormatException, and a string shorter than 8 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static boolean CheckDateYYYYMMDD(String sYYYYMMDD)
	{
		int yy = 0;
		int mm = 0;
		int dd = 0;
		yy = Integer.parseInt(sYYYYMMDD.substring(0, 4));
		if (yy < 1970)
		{			
			return false;	
		}
		
		mm = (Integer.parseInt(sYYYYMMDD.substring(4, 6))) -1;
		if (mm < 0 || mm > 11)
		{			
			return false;
		}
		
		dd = Integer.parseInt(sYYYYMMDD.substring(6, 8));
		if (dd <= 0)
		{			
			return false;	
		}
		
		if (( mm == 0 || mm == 2 || mm == 4 || mm == 6 || mm == 7 || mm == 9 || mm == 11)&& dd > 31)
		{
			return false;
		}
		
		if ((mm == 3 || mm == 5 || mm == 8 || mm == 10)&& dd > 30)
		{
			return false;
		}		
		
		return true;		
	}
}
