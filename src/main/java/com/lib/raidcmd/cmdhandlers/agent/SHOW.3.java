package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE62;
import jalterix.data.ValidValueList;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.event.Event;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.LinkedList;

public class SHOW implements ICommand
{
	String []IdxToMin = {"", "1", "5", "10", "30", "60"};		
	static StdOutput stdOP = null;
	
	public int GetControllerDriveSideParameters(RaidCmd cmd, boolean isOutputCmd)
	{		
		final Device device = cmd.m_device;
		String spinDown = "";
		String safteCT = "";
		PAGE62 page62 = device.getPage62();
		
		ArrayList itemList = new ArrayList();
		ArrayList []valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		try
		{
			page62.refreshData();
		}
		catch (AgentException e) {} catch (EIException e) {}
		
		if(page62.getCurrentAutoDetectFailedDrivePeriod() == 0)
		{
			spinDown = cmd.getProperty("general_disabled");
		}
		else
		{
			// The division is integer division before the float cast, so 250 becomes 2.0 sec, not
			// 2.5; 0 has already been turned into "disabled" above.
			spinDown = String.valueOf(
					(float)(page62.getCurrentAutoDetectFailedDrivePeriod()/100)
					) + " sec";
		}

		long mode = page62.getMode();
		// Bits 16 and 17 of the mode word pick the SMART action: 0 disabled, 1 detect only, 2
		// clone drive, 3 clone and replace. The shifted value is used only here, because mode is
		// read again below.
		mode >>= 16;
		if( (mode & 3) == 0)
		{
			safteCT = cmd.getProperty("general_disabled");
		}
		else if((mode & 3) == 1)
		{
			safteCT = cmd.getProperty("command_show_disk_parm_detect_only");
		}
		else if((mode & 3) == 2)
		{
			safteCT = cmd.getProperty("command_show_disk_parm_clone_drv");
		}
		else if((mode & 3) == 3)
		{
			safteCT = cmd.getProperty("command_show_disk_parm_clone_replace");
		}
		
		itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_disk_access_delay")
		));
		
		itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_scsi_io_timeout")
		));
		try
		{
		// Reloads the unshifted mode word; the spin-up (bit 0), delayed-write (bit 2) and
		// global-spare (bit 18) tests below depend on it.
		mode = page62.getMode();
		valueList[0].add(
			new String( (page62.getCurrentTimeDelayToAccess() * 5)+ " sec")
		);
		valueList[0].add(
			new String( (page62.getCurrentSCSIIOTimeout() * 10)+" ms")
		);
		
		final ValidValueList safteValues = device.getPageDataValueList(0x06, 0x02, 0x06);
		if(!device.support347FW || safteValues.getNumberOfValue() != 0)
		{
			itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_safte_check_time")
			));
			if(page62.getCurrentSAFTEPollingPeriod() == 0)
				valueList[0].add(
					new String(cmd.getProperty("general_disabled"))
				);
			else if(page62.getCurrentSAFTEPollingPeriod() >= 100)
				valueList[0].add(
					new String((page62.getCurrentSAFTEPollingPeriod() / 100)+
						" sec"
				));
			else
				valueList[0].add(
					new String((page62.getCurrentSAFTEPollingPeriod() * 10)+
						" ms"
				));
		}
		itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_drv_swap_chk_time")
		));
		valueList[0].add(new String(spinDown));
		
		itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_auto_assign_global_spare")
		));
		valueList[0].add( new String(
			((mode>>18) & 1) == 1 ? cmd.getProperty("general_enable") :
				cmd.getProperty("general_disable")
		));
					
		Channel[] chs = device.getDriveChannel();
		boolean SATA = false;
		boolean SCSI = false;
		boolean FIBER= false;
		boolean IS = false;
		boolean SAS = false;

		for(int i=0; i<chs.length; i++)
		{
			final Channel dch = chs[i];
			// Only the low 6 bits carry the channel type, so the higher bits are masked off before
			// comparing.
			final int type = dch.getChannelType() & 0x3F;
			if(type == Channel.FIBER) FIBER = true;
			else if(type == Channel.SCSI) SCSI = true;
			else if(type == Channel.SATA) SATA = true;
			else if(type == Channel.SAS) SAS = true;
		}
		
		if(SATA || SCSI || FIBER || SAS)
		{
			if(!SATA && RaidToolLib.CheckFwVersion("3.31A", device))
			{
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_motor_spinup")
				));
				valueList[0].add(new String(
					(mode & 1) == 1 ? cmd.getProperty("general_enable") :
					cmd.getProperty("general_disable")
				));
			}
			if(RaidToolLib.CheckFwVersion("3.42F", device) ||
				SCSI || FIBER)
			{
				//tagged command:
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_max_tag_count")
				));
				
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_smart")
				));
				//tagged command value depict
				valueList[0].add(new String(
					page62.getCurrentGlobalSCSITags() == 0 ? 
					cmd.getProperty("general_disabled") : 
					((1 << (page62.getCurrentGlobalSCSITags()-1)) + "")
				));
				//SMART mode
				valueList[0].add(new String(safteCT));						
			}
		}
		if(!device.support348FW)
		{
			if(SATA && device.support347FW)
			{
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_drv_delay_write")
				));
				valueList[0].add(new String(
					(mode&0x4) > 0 ? cmd.getProperty("general_disabled") : 
					cmd.getProperty("general_enabled")
				));
			}
		}
		else
		{
			itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_drv_delay_write")
			));
			valueList[0].add(new String(
				(mode&0x4) > 0 ? cmd.getProperty("general_disabled") : 
				cmd.getProperty("general_enabled")
			));
		}

		if(!device.support348FW)
		{
			if((SAS || SATA) && device.support347FW)
			{
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_drv_spindown")
				));
				if(page62.getCurrentDriveSpindownIdlePeriod()==0)
					valueList[0].add( 
						new String(cmd.getProperty("general_disabled"))
				);
				else					
					valueList[0].add( 
						new String(
							(page62.getCurrentDriveSpindownIdlePeriod()/4.0)+" sec"
						)
				);
			}
		}
		else//support348FW
		{
			final ValidValueList values = device.getPageDataValueList(0x06, 0x02, 0x08);
			if(values.getNumberOfValue() != 0)
			{
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_drv_spindown")
				));
				if(page62.getCurrentDriveSpindownIdlePeriod()==0)
					valueList[0].add( 
							new String(cmd.getProperty("general_disabled"))
					);
				else					
					valueList[0].add( 
						new String(
							(page62.getCurrentDriveSpindownIdlePeriod()/4.0) + " sec"
					));
			}
		}
		
		}
		catch(Exception e){}
		
		stdOP.setValues("",
				      stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				      "", itemList, valueList
		);
		if(isOutputCmd)
			cmd.println(stdOP.getOutput());
		else
			cmd.println(stdOP.getResult());
		return stdOP.RESULT_SUCCESSFUL;
		}
	
	public int getEvents(RaidCmd cmd, int nLastCnt, boolean isOutputCmd)
	{	
		String retstr = "";
		
		ArrayList itemList = new ArrayList();
		itemList.add(new String(
				cmd.getProperty("command_show_event_no")));
		itemList.add(new String(
				cmd.getProperty("command_show_event_Time")));
		itemList.add(new String(
				cmd.getProperty("command_show_event_Event")));
		ArrayList []valueList = null;
		
		int tol = 0;
		try
		{
			cmd.m_device.register();
			final LinkedList evtList = 
				(LinkedList)cmd.m_device.getAllEvents();

			int start = 0;
			// A count of 0 or less, or one at least as large as the list, shows every event.
			// Otherwise only the newest nLastCnt entries are scanned.
			if(nLastCnt>0 && nLastCnt < evtList.size())
				start = evtList.size()-nLastCnt;
			// The first pass counts the valid events so the array can be sized exactly. The second
			// pass over the same range fills it, skipping the same invalid entries.
			for(int i=start; i<evtList.size(); i++)
			{
				Event evt = (Event)evtList.get(i);
				if(evt.isValid())
					tol++;
			}
			valueList = new ArrayList[tol];

			int index = 0;
			for(int i=start; i<evtList.size(); i++)	
			{	
				Event evt = (Event)evtList.get(i);
				if(!evt.isValid())	
					continue;
				
				valueList[index] = new ArrayList();
				
				final String str = evt.getDate() + " " + evt.getTime();
				valueList[index].add(
						new String(String.valueOf(evt.index))
				);
				valueList[index].add(new String(str));
				valueList[index++].add(new String(evt.evtString));
				
				retstr += "<" + evt.index + ", " + str + ">: " + evt.evtString + "\n";
			}
			// If an exception is thrown before this line, unRegister is skipped, and the output
			// shows whatever was counted with valueList possibly still null.
			cmd.m_device.unRegister();
		}
		catch(AgentException e) { }
		
		stdOP.setValues("",
		      stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
		      tol + " " + cmd.getProperty("command_show_events_shown"),
		      itemList, valueList
		);
		if(isOutputCmd)
			cmd.println(stdOP.getOutput());
		else
			cmd.println(stdOP.getResult());
		return stdOP.RESULT_SUCCESSFUL;
	}
		
	/**
	 * The parameter list must have exactly two entries; a third is reported as invalid.
	 */
	private int showLDSaving(RaidCmd cmd, final String []arrayParms, boolean isOutputCmd)
	{
		int i;
		final Device device = cmd.m_device;

		/* check parameter */
		if( arrayParms.length > 2 )
			return RaidToolLib.invalidParamter(cmd, arrayParms[2]);
		if( arrayParms.length < 2 )
			return RaidToolLib.noRequiredParamter(cmd);
		
		try
		{			
			try
			{
				// A failure while loading is ignored, so the table is built from whatever the data
				// manager already holds.
				device.initAllLogicalDrives();
				device.initPowerSavingTaskParameter();
			}
			catch(Exception e) {}

			// logical drives
			final ArrayList lds = device.dataManager.getEIObjects(12);
			ArrayList itemList = null;
			// If there are no logical drives, no headers are set and an empty table is printed.
			if(lds.size() > 0)
			{
				itemList = new ArrayList();
				itemList.add(new String("LD"));
				itemList.add(new String("ID"));
				itemList.add(new String("LV"));
				itemList.add(new String("Size"));
				itemList.add(new String("Disk"));
				itemList.add(new String("Status"));
				itemList.add(new String("Mode"));
				itemList.add(new String("Level1"));
				itemList.add(new String("Level2"));				
			}
			ArrayList []valueList = new ArrayList[lds.size()];

			for(i=0;i<lds.size();i++)
			{
				final LogicalDrive ld = (LogicalDrive)lds.get(i);
				
				valueList[i] = new ArrayList();
				
				//LD=0~, ID, LV=0~, Size, Disk, Status, Mode, Level1, Level2
				valueList[i].add(String.valueOf(i));
				valueList[i].add(ld.getIdString().toUpperCase());
				if(ld.getLogicalVolumeID() != 0)
				{
					valueList[i].add(
						(String.valueOf(
						ld.getLogicalVolumeID())).toUpperCase()
					);
				}
				else
					valueList[i].add("");
				valueList[i].add(
					new String(ld.getSize()+"MB")
				);
				valueList[i].add(ld.getDiskList().size());
				valueList[i].add(RaidToolLib.getLDStatusString(ld));
				int idle = 0;
				int sleep= 0;
				idle = ld.getPowerSavingIdleTimeIndex();
				sleep= ld.getPowerSavingSleepTimeIndex();

				int mode = 0;
				// Mode 0 means neither idle nor sleep, 1 means both, 2 means idle only, 3 means
				// sleep only.
				if(idle==0 && sleep==0)
					mode = 0;
				else if(idle!=0 && sleep!=0)
					mode = 1;
				else if(idle!=0 && sleep==0)
					mode = 2;
				else
					mode = 3;
				
				valueList[i].add(String.valueOf(mode));
				// The index maps to minutes through IdxToMin: 0 is blank, and 1 to 5 give 1, 5,
				// 10, 30 and 60. Any index outside 0 to 5 throws and is reported as a failure.
				valueList[i].add(IdxToMin[idle]);
				valueList[i].add(IdxToMin[sleep]);
			}	
			
			stdOP.setValues("",
					      stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,
					      lds.size() + " " + cmd.getProperty("command_show_disk_count_shown"),
					      itemList, valueList
			);			
			if(isOutputCmd)
				cmd.println(stdOP.getOutput());
			else
				cmd.println(stdOP.getResult());
			return stdOP.RESULT_SUCCESSFUL;
		}	
		catch(Exception e)
		{
			return RaidToolLib.Fail(cmd);
		}
	}

	int showLDExport(RaidCmd cmd, final String []arrayParms, boolean isOutputCmd)	
	{
		if( arrayParms.length > 2 )			
			return RaidToolLib.invalidParamter(cmd, arrayParms[2]);		
		if( arrayParms.length < 2 )			
			return RaidToolLib.noRequiredParamter(cmd);

		final Device dev = cmd.m_device;
		try {dev.initAllMediaExtentId();} catch (Exception e) {}
		// media extent ids
		final ArrayList meIds = dev.dataManager.getEIObjects(42);
		final ArrayList itemList = new ArrayList();
		// The array is sized for every media extent, but only the first cnt slots are filled; the
		// rest stay null.
		final ArrayList []valueList = new ArrayList[meIds.size()];
		
		int cnt=0;
		final ArrayList mediaTmp = new ArrayList();
		for(int i=0; i<meIds.size(); i++)			
		{
			final MediaExtentId mediaid = (MediaExtentId)meIds.get(i);
			//only keep media extents that have host export info
			try {
				// An extent whose host-info lookup throws is left out, the same as one with no
				// host info.
				if(dev.getMediaExtendedHostInfo(mediaid).size()>0)
				{
					cnt++;
					mediaTmp.add(mediaid);
				}				
			}catch (Exception e){}
		}
		for(int i=0; i<cnt; i++)	
		{
			final MediaExtentId mediaid = (MediaExtentId)mediaTmp.get(i);
			valueList[i] = new ArrayList();
			valueList[i].add(String.valueOf(i));
			valueList[i].add(
				String.valueOf(
					Integer.toHexString(
							(int)mediaid.getLdLvId()
					)
			).toUpperCase());							
			valueList[i].add(String.valueOf(mediaid.getPartitionTag()));			
		}
		itemList.add("Index");
		itemList.add("LDID");
		itemList.add("Partition");
		
		stdOP.setValues("",
				      stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,
				      cnt + " partition(s) shown",
				      cnt==0?null:itemList, valueList
		);
		if(isOutputCmd)
			cmd.println(stdOP.getOutput());
		else
			cmd.println(stdOP.getResult());
		return stdOP.RESULT_SUCCESSFUL;
	}
}
