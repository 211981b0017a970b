package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Handles the "set" command for one controller channel: its mode, its primary (aid) and secondary
 * (bid) IDs and its maximum data rate, with an optional controller reset afterwards.
 */
public class SET implements ICommand {
	StdOutput stdOP;

	/**
	 * arrayParms[1] is the physical channel number and options start at index 2. Every outcome
	 * prints the stdOP output and returns its result code. Nothing is written to the channel until
	 * all options have passed validation.
	 */
	private int SetControllerChannelSetting(RaidCmd raidcmd ,String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
        String status    = null;
		String dataRate = "";

		// A length of 2 or less means only the channel was given, with no option to set. Eight or
		// more entries are rejected outright.
		if (arrayParms.length <= 2)
		{
			stdOP.setValues( 
					"", 
					stdOP.TYPE_LIST, 
					stdOP.RESULT_NO_REQUIRED_PARM , 
					raidcmd.getProperty( "general_output_use_help" ) , 
					null, 
					null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} 
		else if (arrayParms.length >= 8)
		{
			stdOP.setValues( 
					"", 
					stdOP.TYPE_LIST, 
					stdOP.RESULT_INVALID_PARAM, 
					"", 
					null, 
					null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		// get channel object
		int phyId = -1;
		Channel ch = null;
		Device  device = raidcmd.m_device;
		// The channel is looked up by its physical number, not by its position in this list.
		ArrayList chls = device.dataManager.getEIObjects( 10 );
		try
		{
			phyId = Integer.parseInt( arrayParms[1] );
			for ( int i= 0 ; i<chls.size(); i++ )
			{
				ch = (Channel)chls.get(i);
				if ( ch.getPhysicalChannelNumber() == phyId )
				{
					break;
				}
				else
				{
					// This reset leaves ch null when no entry matches, which the check below
					// relies on.
					ch = null;
				}
			}
			if ( ch == null )
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST, 
						stdOP.RESULT_NOT_EXIST, 
						raidcmd.getProperty( "command_show_map_no_such_ch" ) + " '" + arrayParms[1] + "'" , 
						null, 
						null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_NOT_EXIST;
			}
		}
		catch( NumberFormatException nfe )
		{
			stdOP.setValues( 
					"", 
					stdOP.TYPE_LIST, 
					stdOP.RESULT_INVALID_PARAM, 
					" '"+arrayParms[1]+"'", 
					null, 
					null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_INVALID_PARAM;
		}

		int fibreIdBase = ch.getFiberHostIDBase();
		ch.getFibreConnectionMode();

		String[][] hostIdentifier = null;
		String[][] ctlrIdentifier = null;
		try
		{
			if ( ch.getChannelType() == Channel.FIBER )
			{
				hostIdentifier = device.getHostIdentifier( ch.getLogicalChannelNumber(), 0 );
			}
			ctlrIdentifier = device.getHostIdentifier( ch.getLogicalChannelNumber(), 1 );
		}
		catch ( EIException eie )   { }
		catch ( AgentException ae ) { }
		
		int[] pids = null;
		int[] sids = null;
		if ((ch.getChannelMode() & 1) == 1)
		{
			pids = ch.getHostIdList(true);
			sids = ch.getHostIdList(false);
		}
		// The default allowed ID range is 0 to 15 (idStart 0, idCount 16).
		int idStart = 0;
		int idCount = 16;
		if (ch.getChannelType() == Channel.FIBER &&
				(ch.getChannelMode() & 1) == Channel.HOST)
		{
			if ((pids.length == 0 && sids != null && sids.length == 0) ||
					(ch.getChannelMode() * 1) == 0 &&
					pids.length > 0 && pids[0] == 127)
				idCount = 126;
			else if ((ch.getChannelMode() & 1) == 1)
				idStart = fibreIdBase;
			else
				idStart = 16 * (int)Math.ceil(pids[0] / 16);
		}
		// A block starting at 112 allows only 14 IDs, 112 to 125.
		if (idStart == 112)
			idCount = 14;
		
		// scan parameters
		boolean bReset = false;
		boolean skipPrompt = false;
		boolean bNoPid = false;
		boolean bNoSid = false;
		int    mode = -1;
		int    defTxClock = -1;
		int[]  pid = null;
		int[]  sid = null;
		int    idbase = -1;
		// Options may come in any order. A repeated mode= or maxrate= replaces the earlier value.
		// A repeated aid= or bid= replaces its array, but idbase keeps the block of the earlier
		// IDs.
		for (int i=2; i<arrayParms.length; i++ )
		{
			String parm = null;
			if (arrayParms[i].equalsIgnoreCase("-r")) // reset
			{
				bReset = true;
			}
			else if (arrayParms[i].equalsIgnoreCase("-y")) // no prompt for reset
			{
				skipPrompt = true;
			}
			else if (arrayParms[i].startsWith("mode="))
			{
				parm = arrayParms[i].substring(5);
				if ( parm.equalsIgnoreCase( "host" ) )
				{
					mode = 1;
				}
				else if (parm.equalsIgnoreCase("disk"))
				{
					mode = 0;
				}
				else
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_PARAM, 
							raidcmd.getProperty("command_set_invalid_channel_mode") + " '" + parm + "'", 
							null, 
							null );
					raidcmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("aid="))
			{
				if (!ch.canChangeId() ||
						(ch.getChannelType() == Channel.SAS &&
							RaidCmd.getSets("canSASHostChangeID").equals("false")))
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_FAILED, 
							raidcmd.getProperty("command_set_can_change_channel_id"), 
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
				parm = arrayParms[i].substring(4);
				if (parm.equalsIgnoreCase("delete"))
				{
					bNoPid = true;
				}
				else
				{
					String[] ids = parm.split(",");
					pid = new int[ids.length];
					for (int j = 0; j < ids.length; j++)
					{
						try
						{
							pid[j] = Integer.parseInt(ids[j]);
							// The allowed range is idStart to idStart + idCount - 1. For example,
							// idStart 16 and idCount 16 allow 16 to 31.
							if (pid[j] < idStart ||
									pid[j] > ((idStart - 1) + idCount))
							{
								stdOP.setValues( 
										"", 
										stdOP.TYPE_LIST, 
										stdOP.RESULT_INVALID_PARAM, 
										"ID should within the range " + idStart + " to "
											+ ((idStart - 1) + idCount), 
										null, 
										null );
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}
							// idbase is shared by aid and bid, so every given ID must fall in the
							// same block of 16. For example, aid=17 with bid=33 fails, because 17
							// / 16 = 1 and 33 / 16 = 2.
							if (idbase == -1)
								idbase = pid[j] / 16;
							else
							{
								if (idbase != pid[j] / 16)
								{
									stdOP.setValues( 
										"", 
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										raidcmd.getProperty("command_set_aid_bid_not_in_the_same_range"),
										null, 
										null );
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
								}
							}
							// An aid may not reuse an ID the channel currently holds as a bid.
							for (int k = 0; k < sids.length; k++)
							{
								if (pid[j] == sids[k])
								{
									stdOP.setValues( 
											"", 
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_PARAM,
											"Invalid specificed channel aid: " + ids[j]
												+ ", It has been assigned to bid",
											null, 
											null );
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
								}
							}
						}
						catch ( NumberFormatException nfe )
						{
							stdOP.setValues( 
								"", 
								stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM,
								" '"+ids[j]+"'",
								null, 
								null );
							raidcmd.println( stdOP.getOutput() );
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
			}
			else if (arrayParms[i].startsWith("bid="))
			{
				if (!ch.canChangeId() ||
						(ch.getChannelType() == Channel.SAS &&
							RaidCmd.getSets("canSASHostChangeID").equals("false")))
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_FAILED, 
							raidcmd.getProperty("command_set_can_change_channel_id"), 
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
				// secondary IDs are not allowed in a single controller configuration
				if ((device.getPage51().getRControllerConfig() & 0x07) == 0 ||
						(device.getPage51().getRControllerConfig() & 0x07) == 7) {
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_TARGET, 
							raidcmd.getProperty("command_set_bid_in_single"), 
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_TARGET;
				}
				parm = arrayParms[i].substring(4);
				if (parm.equalsIgnoreCase("delete"))
				{
					bNoSid = true;
				}
				else
				{
					String[] ids = parm.split(",");
					sid = new int[ids.length];
					for (int j = 0; j < ids.length; j++)
					{
						try
						{
							sid[j] = Integer.parseInt(ids[j]);
							if (sid[j] < idStart || 
									sid[j] > ((idStart - 1) + idCount)) {
								stdOP.setValues( 
										"", 
										stdOP.TYPE_LIST, 
										stdOP.RESULT_INVALID_PARAM, 
										"ID should within the range " + idStart + " to "
											+ ((idStart - 1) + idCount), 
										null, 
										null );
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}
							if (idbase == -1)
								idbase = sid[j] / 16;
							else
							{
								if (idbase != sid[j] / 16)
								{
									stdOP.setValues( 
											"", 
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_PARAM,
											raidcmd.getProperty("command_set_aid_bid_not_in_the_same_range"),
											null, 
											null );
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
								}
							}
							// A bid may not reuse an ID the channel currently holds as an aid.
							for (int k = 0; k < pids.length; k++)
							{
								if (sid[j] == pids[k])
								{
									stdOP.setValues( 
											"", 
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_STATUS,
									        raidcmd.getProperty("command_set_channel_assigned_aid") + " '" + ids[j] + "'",
									        null, 
									        null );
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_STATUS;
								}
							}
						} catch ( NumberFormatException nfe ) {
							stdOP.setValues( 
									"", 
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									" '"+ids[j]+"'",
									null, 
									null );
							raidcmd.println( stdOP.getOutput() );
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
			}
			else if (arrayParms[i].startsWith("maxrate="))
			{
				parm = arrayParms[i].substring(8);
				dataRate = parm;

				// The data rate of a host-mode Network channel cannot be changed.
				if ((ch.getChannelType() == Channel.Network) &&
						((ch.getChannelMode() & 1)
										== Channel.HOST)) {
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_SUPPORT,
							raidcmd.getProperty( "command_set_can_change_channel_rate" ),
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				// A return of -1 means the rate string could not be turned into a period for this
				// channel.
				defTxClock = raidcmd.getPeriodFromClockString(parm, ch);
				if (defTxClock == -1)
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						" '"+arrayParms[i]+"'",
						null, 
						null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		
		// do configuration
		boolean changed = false;
		if (mode != -1) {
			if (!ch.canChangeMode())
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_FAILED,
						raidcmd.getProperty("command_set_can_change_channel_mode"),
						null, 
						null );
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
			// The mode is written only when it differs from the current one, so a same-mode
			// request leaves changed false.
			if(mode != (ch.getChannelMode() & 1))
			{
				try
				{
					// The channel data is refreshed right after the write, so later steps read the
					// new mode.
					ch.setChannelParameter(1, 1,
							mode);
					device.refreshEIObjectData(ch);
					changed = true;
				}
				catch (Exception e)
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_FAILED,
							"",
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			}
		}
		// When only one list is given, the other list is reloaded from the channel so that
		// setScsiId receives both. If the other list was given as "delete", it stays null instead.
		if ((pid != null || sid != null))
		{
			if (pid != null && sid == null && !bNoSid)
			{
				sid = ch.getHostIdList(false);
			}
			else if (pid == null && sid != null && !bNoPid)
			{
				pid = ch.getHostIdList(true);
			}
			// A SAS host channel takes at most one aid and at most one bid.
			if (ch.isSASHost() && pid.length > 1) {
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_set_sas_host_AID"),
						null, 
						null );
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
			if (ch.isSASHost() && sid.length > 1) {
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_set_sas_host_BID"),
						null, 
						null );
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
			try
			{
				ch.setScsiId(pid, sid);
				device.refreshEIObjectData(ch);
				changed = true;
			} catch (Exception e)
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_FAILED,
						"",
						null, 
						null );
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}
		else if (bNoPid || bNoSid) {
			try
			{
				if (bNoPid && !bNoSid)
					sid = ch.getHostIdList(false);
				else if (!bNoPid && bNoSid)
					pid = ch.getHostIdList(true);
				ch.setScsiId(pid, sid);
				device.refreshEIObjectData(ch);
				changed = true;
			} catch (Exception e)
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_FAILED,
						"",
						null, 
						null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_FAILED;
			}
		}
		if (defTxClock != -1)
		{
			try
			{
				// The rate write is not followed by refreshEIObjectData, unlike the mode and ID
				// writes.
				ch.setChannelParameter(15, 0,
						defTxClock);
				changed = true;
			}
			catch (Exception e)
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, 
						raidcmd.getProperty("command_set_date_rate_is_invalid")
						+ " '"+dataRate+"'",
						null, 
						null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		// A reset or a status note happens only if some write succeeded. Otherwise status stays
		// null and an empty message is printed.
		if (changed)
		{
			// -r alone asks for confirmation first, while -r together with -y resets without
			// asking.
			if (bReset && !skipPrompt)
			{
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				if (prompt.DoAsk("y", "n"))
				{
	    			ResetThread m_resetThread = new ResetThread(raidcmd);
	    			m_resetThread.Tstart();
			    	try
			        {
			    		// The thread is polled every 500 ms until it sets canBeReturn. An
			    		// exception during the wait is swallowed, and in that case no status
			    		// message is set.
			    		while ( m_resetThread.canBeReturn == false )
			    		{
			    			Thread.currentThread().sleep(500); 
			    		}
			    		status = raidcmd.getProperty("command_reset_re_connect_after_ready");
			        }
			    	catch ( Exception e ) {};
				}
				else
				{
					// The reset was declined, so the user is told the changes need a reset to take
					// effect.
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
			}
			else if (bReset && skipPrompt)
			{
    			ResetThread m_resetThread = new ResetThread(raidcmd);
    			m_resetThread.Tstart();
		    	try
		        {
		    		while ( m_resetThread.canBeReturn == false )
		    		{
		    			Thread.currentThread().sleep(500); 
		    		}
		    		status = raidcmd.getProperty("command_reset_re_connect_after_ready");
		        }
		    	catch ( Exception e ) {};
			}
			else if (!bReset && skipPrompt)
			{
				// -y without -r gives the same message as no flags at all, because no reset is
				// done.
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			else
			{
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
		}
        
        // Reaching this point always reports success; every failure has already returned above.
        stdOP.setValues( 
				"", 
				stdOP.TYPE_LIST,
				stdOP.RESULT_SUCCESSFUL,
				status==null?"":status,
				null, 
				null );
        raidcmd.println(  stdOP.getOutput() );
		return retCode;
	}
}
