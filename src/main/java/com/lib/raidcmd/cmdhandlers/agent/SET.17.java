package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand
{
	StdOutput stdOP;
	
	/**
	 * Parses "set ld expand" arguments from index 2 on: an optional mode=online|offline, a size,
	 * and one comma-separated drive list. The size defaults to -1 when none is given and is passed
	 * to expandLdLv as it stands.
	 */
	private int SetLogicalDriveExpand(RaidCmd raidcmd, String[] arrayParms)
	{		
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		
		if( arrayParms.length <= 2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		
		
		boolean online = true;
		int size = -1;
		int[] lds = null;
		
		String parm = "";
		String errorSize = "";
		
		for( int i=2; i<arrayParms.length; i++)
		{
			if( arrayParms[i].startsWith("mode=")==true )
			{
				parm = arrayParms[i].substring( "mode=".length());
				if (parm.equalsIgnoreCase("online")) 
        		{
					online=true;
				}
        		else if(parm.equalsIgnoreCase("offline")) 
				{
					online=false;
				}
        		else
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					" '" + parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;				
        		}	
			}
			else if( arrayParms[i].indexOf("mb")>=0 )
			{
							
				// Any argument containing "mb" is taken as a size, whatever precedes it, so "10mb"
				// yields 10 and "mb" alone yields an empty string that fails to parse. The "mb"
				// test runs before "gb", so an argument containing both is read as MB. "MB" in
				// upper case matches neither unit branch.
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("mb"));					
				try
        		{
					size = Integer.parseInt(parm);
					if( size<=0 )
					{
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
        		}
        		catch (NumberFormatException nfe)
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					" '" + parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;							
        		}
			}
			else if( arrayParms[i].indexOf("gb")>=0 )
			{
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("gb"));
				try
        		{
					size = Integer.parseInt(parm);
					if( size > 0 )
					{
						// GB becomes MB by multiplying by 1024, for example 2gb gives 2048. Values
						// above 2097151 overflow int, and the result is not checked again.
						size = size*1024;
					}
					else
					{
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
        		}
        		catch (NumberFormatException nfe)
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					" '"+parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;							
        		}
			}
			else if( arrayParms[i].indexOf("GB")>=0 )
			{
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("GB"));
				try
        		{
					size = Integer.parseInt(parm);
					if( size > 0 )
					{
						size = size*1024;
					}
					else
					{
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
        		}
        		catch (NumberFormatException nfe)
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					" '" + parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;							
        		}
			}
			else if( lds != null)
			{
				// a plain number after the drive list is the size in MB
				parm = arrayParms[i];
				try
        		{
					size = Integer.parseInt(arrayParms[i]);
					if( size <= 0 )
					{
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
        		}
        		catch (NumberFormatException nfe)
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					"Expand size '" +parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;							
        		}
			}
			else
			{
				// Object type 12 supplies the logical drive list; a drive index must be below its
				// size. Negative indices pass this test.
				ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
				
        		String[] ids = arrayParms[i].split(",");
				// A later list argument replaces the earlier one rather than adding to it.
				lds = new int[ids.length];
				for( int j=0; j<ids.length; j++)
				{
					try
					{
						
						lds[j] = Integer.parseInt( ids[j]);
						
						if( lds[j]< LDs.size() )
						{
							continue;	//ok
						}
						else
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
									raidcmd.getProperty("command_show_ld_not_found") +" '"
									+ids[j]+"'", null, null);
		            		raidcmd.println(stdOP.getOutput());
		            		return stdOP.RESULT_NOT_EXIST;		
						}
					}
					catch( NumberFormatException nfe)
	        		{
	        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
	        					" '" + ids[j]+"'", null, null);
	            		raidcmd.println(stdOP.getOutput());
	            		return stdOP.RESULT_INVALID_PARAM;							
	        		}
				}				
			}
		}
		
		if( lds!=null && lds.length >0)
		{
			// This inner check repeats the outer one, so its else branch cannot be reached.
			if( lds != null && lds.length>0 )
			{
				for( int i=0; i<lds.length; i++)
				{
					// Only drives parsed before the first failure are expanded; when a later drive
					// fails, the earlier expansions have already run and no success line is
					// printed.
					retCode = expandLdLv(raidcmd, 0, lds[i], size, online);
					if( retCode!= stdOP.RESULT_SUCCESSFUL)
					{
						return retCode;
					}
				}
			}
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
						raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_NO_REQUIRED_PARM;
			}
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;
			
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, 
				"", null, null);
		raidcmd.println(stdOP.getOutput());
		return retCode;
	}
	
	
	/**
	 * Expects exactly two arguments after the subcommand: a target index at position 2 and a
	 * comma-separated drive index list at position 3. Fewer than four or more than four arguments
	 * are rejected.
	 */
	private int SetLogicalDriveAdd(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if( arrayParms.length <= 3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		if( arrayParms.length >= 5)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					"", null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_INVALID_PARAM;	
		}
		
		int index = -1;
		
		try
		{
			index = Integer.parseInt(arrayParms[2]);
		}
		catch( NumberFormatException nfe)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					" '" + arrayParms[2] +"'", null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_INVALID_PARAM;	
		}
		
		int[] drvIdx = null;
		
		String[] ids = arrayParms[3].split(",");
		// split always returns at least one element, so the else branch runs only for inputs made
		// of commas alone, such as ",,". An empty token between commas, as in "1,,2", fails
		// parsing and is reported as invalid.
		if( ids.length>0)
		{
			drvIdx = new int[ids.length];
			for( int i=0; i<ids.length; i++)
			{
				try
				{
					drvIdx[i] = Integer.parseInt(ids[i]);
				}
				catch( NumberFormatException nfe)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
							": '"+ids[i]+"'", null, null);
		    		raidcmd.println(stdOP.getOutput());
		    		return stdOP.RESULT_INVALID_PARAM;
				}
			}
			if( drvIdx.length>0)
			{
				// Only the result of addDrive is returned; this method prints no success line of
				// its own.
				retCode = addDrive( raidcmd, index, drvIdx);
			}
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					" '" + arrayParms[3] +"'", null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_INVALID_PARAM;
		}
		
		return retCode;
	}
	
	/**
	 * Parses "set ld scan" arguments: mode=one-pass|continues, priority=<level>, "-a", and a drive
	 * list. Only the last drive list given is kept.
	 */
	private int SetLogicalDriveScan(RaidCmd raidcmd, String[] arrayParms)
	{
		if( arrayParms.length<3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		int[] lds = null;
		// 18: one-pass scan, 17: continuous scan, 145: set by "-a"
		int mode = 18;
		// 0 default, 1 low, 2 normal, 3 improved, 4 high
		int priority = 0;
		String parm = null;
		
		for( int i=2; i<arrayParms.length; i++)
		{
			if( arrayParms[i].startsWith("mode=") )
			{
				parm = arrayParms[i].substring("mode=".length());
				if( parm.equalsIgnoreCase("one-pass") )
				{
					mode = 18;
				}
				else if( parm.equalsIgnoreCase("continues") )
				{
					mode = 17;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
							raidcmd.getProperty("command_set_ld_scan_invalid_mode") + ": '"
							+parm+"'", null, null);
		    		raidcmd.println(stdOP.getOutput());
		    		return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if( arrayParms[i].startsWith("priority=") )
			{
				parm = arrayParms[i].substring("priority=".length());
				
				// Priority words are matched as prefixes and are case sensitive, so "lowest" is
				// read as low and "Low" is rejected.
				if( parm.startsWith("default") )
				{
					priority = 0;
				}
				else if( parm.startsWith("low") )
				{
					priority = 1;
				}
				else if( parm.startsWith("normal") )
				{
					priority = 2;
				}
				else if( parm.startsWith("improved") )
				{
					priority = 3;
				}
				else if( parm.startsWith("high") )
				{
					priority = 4;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
							" '"+parm+"'", null, null);
		    		raidcmd.println(stdOP.getOutput());
		    		return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if( arrayParms[i].equalsIgnoreCase("-a") )
			{
				// "-a" overrides any mode= given before it, and a mode= given after it overrides
				// "-a". The order of arguments therefore decides which value is sent.
				mode = 145;
			}
			else//ld list
			{
				String[] ids = arrayParms[i].split(",");
				lds = new int[ids.length];
				for( int j=0; j<ids.length; j++)
				{
					try
					{
						lds[j] = Integer.parseInt( ids[j]);
					}
					catch( NumberFormatException nfe)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
								": '"+ids[j]+"'", null, null);
			    		raidcmd.println(stdOP.getOutput());
			    		return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		
		}
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if( lds != null && lds.length>0 )
		{
			for( int i=0; i<lds.length; i++)
			{
				// The priority level is scaled by 3 before being passed on: default 0, low 3,
				// normal 6, improved 9, high 12. Drive indices are not range-checked here, and the
				// loop stops at the first failure.
				retCode = LdMediaScan(raidcmd, lds[i], mode, priority*3 );
				if( retCode!=stdOP.RESULT_SUCCESSFUL)
				{
					break;
				}
			}
			
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NOT_EXIST;
		}
		
		return retCode;
	}
	
	/**
	 * Parses "set ld parity" arguments: mode=check|regenerate, "-a", and a drive list. Each drive
	 * is processed in turn, stopping at the first failure.
	 */
	private int SetLogicalDriveParity(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if( arrayParms.length<3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		int[] lds = null;
		// 9: check parity, 8: regenerate parity
		int mode = 9;
		String parm = null;
		for( int i=2; i<arrayParms.length; i++)
		{
			if( arrayParms[i].startsWith("mode=") )
			{
				parm = arrayParms[i].substring("mode=".length());
				if( parm.equalsIgnoreCase("check") )
				{
					mode = 9;
				}
				else if( parm.equalsIgnoreCase("regenerate") )
				{
					mode = 8;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
							": '"+parm+"'", null, null);
		    		raidcmd.println(stdOP.getOutput());
		    		return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if( arrayParms[i].equalsIgnoreCase("-a") )
			{
				// "-a" sets mode -1, and the last of mode= and "-a" given wins.
				mode = -1;
			}
			else//ld list
			{
				String[] ids = arrayParms[i].split(",");
				lds = new int[ids.length];
				for( int j=0; j<ids.length; j++)
				{
					try
					{
						lds[j] = Integer.parseInt( ids[j]);
					}
					catch( NumberFormatException nfe)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
								"Logical Drive: '"+ids[j]+"'", null, null);
			    		raidcmd.println(stdOP.getOutput());
			    		return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		
		}
		if( lds != null && lds.length>0 )
		{
			for( int i=0; i<lds.length; i++)
			{
				retCode = LdRegenParity(raidcmd, lds[i], mode);
				if( retCode!=stdOP.RESULT_SUCCESSFUL)
				{
					return retCode;
				}
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, 
					"", null, null);
    		raidcmd.println(stdOP.getOutput());
    		// Returns the code stored in stdOP, which setValues has just set to success.
    		return stdOP.getRetCode();
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
				raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_NOT_EXIST;
	}
	
	/**
	 * Starts a rebuild of one logical drive, or with "-a" stops one. "-y" skips the confirmation
	 * prompt.
	 */
	private int SetLogicalDriveRebuild(RaidCmd raidcmd, String[] arrayParms)
	{
		
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if( arrayParms.length <= 2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		
		boolean bPrompt = true;
		boolean bAbort = false;
		try
		{
			// Data is refreshed before the drive list is read so that the index check and the
			// rebuild status use current state. Refresh failures are ignored, and the existing
			// data is used instead.
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllDisks();
		}
		catch( Exception e)
		{}
		
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		
		int ld = -1;
		for( int i = 2; i< arrayParms.length; i++)
		{
			if( arrayParms[i].equalsIgnoreCase("-y" ))
			{
				bPrompt = false;
			} 
			else if( arrayParms[i].equalsIgnoreCase("-a" ))
			{
				bAbort = true;
			} 
			else
			{
				try{					
					// Each non-flag argument replaces the previous one, so only the last index
					// counts. When no index is given, ld stays -1 and the call is rejected as not
					// found.
					ld = Integer.parseInt(arrayParms[i]);
					
				}
				catch( NumberFormatException nfe)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							"Invalid logical drive index: '"
							+arrayParms[i]+"'", null, null);
					raidcmd.println(stdOP.getOutput());					
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
		}
		
		if( ld < 0 || aLDs.size() <= ld )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_show_ld_not_found") +": '"
					+ld+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		
		PromptMessage prompt;
		// The user is asked to confirm before the status check, so a confirmed abort can still
		// fail with an invalid status.
		if( bPrompt )
		{
			if( bAbort )
			{
				prompt =  new PromptMessage(raidcmd, "Are you sure to abort rebuilding of specified logical drive ? (y or n)");
				if( !prompt.DoAsk("y","n"))
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, 
							"", null, null);
		    		raidcmd.println(stdOP.getOutput());     		
		    		return stdOP.RESULT_USER_ABORTED;
				}
			}
			else
			{
				prompt =  new PromptMessage(raidcmd, "Are you sure to rebuild specified logical drive ? (y or n)");
				if( !prompt.DoAsk("y","n"))
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, 
							"", null, null);
		    		raidcmd.println(stdOP.getOutput());     		
		    		return stdOP.RESULT_USER_ABORTED;
				}
			}
		}
		if( bAbort )
		{
			try
			{
				// An abort is sent only while the drive reports a rebuild in progress.
				if( !((LogicalDrive)aLDs.get(ld)).isRebuild())
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_ld_rebuild_in_status_rebuilding"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				raidcmd.m_device.setLogicalDriveRebuildAbort((LogicalDrive)aLDs.get(ld));
			}
			catch( AgentException ae)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, 
						"", null, null);
	    		raidcmd.println(stdOP.getOutput()); 
	    		return stdOP.RESULT_FAILED;
			}
			catch( EIException ee)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, 
						"", null, null);
	    		raidcmd.println(stdOP.getOutput()); 
	    		return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
			
		}
		else
		{
			try
			{
				raidcmd.m_device.setLogicalDriveRebuild((LogicalDrive)aLDs.get(ld));
			}
			catch( AgentException ae)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, 
						"", null, null);
	    		raidcmd.println(stdOP.getOutput()); 
	    		return stdOP.RESULT_FAILED;
			}
			catch( EIException ee)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, 
						"", null, null);
	    		raidcmd.println(stdOP.getOutput()); 
	    		return stdOP.RESULT_FIRMWARE_EXCEPTION;				
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, 
				"", null, null);
		raidcmd.println(stdOP.getOutput()); 
		return retCode;
	}
}
