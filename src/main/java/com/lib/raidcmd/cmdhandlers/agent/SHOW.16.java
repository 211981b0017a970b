package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class SHOW implements ICommand 
{
	static StdOutput stdOP;
	
	SimpleDateFormat DATE_FMT;
	
	private int GetControllerBASSchedule(RaidCmd raidcmd, String [] arrayParms)
	{	
		Device device = raidcmd.m_device;
		// Six or more arguments are rejected before any device access.
		if(arrayParms.length>=6)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
				"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		
		try {
			// Load failures are ignored; the command then works with whatever objects the data
			// manager already holds, possibly none.
			device.initAllSASAndBASAndBAT();
		}
		catch (Exception e)
		{}
		// type 22: snapshot sets (BAS)
		ArrayList aBASs = device.dataManager.getEIObjects(22);
		int basCnt =aBASs.size();
		
		BAS bas;
		
		int scheduleCnt =0;
		int totalScheCnt=0;
		if ( basCnt> 0) 
		{
			//get count
			for(int i=0;i<basCnt;i++)
			{
				bas = (BAS)aBASs.get(i);
				try{
					// The list is cleared before refilling so repeated calls do not accumulate
					// duplicate schedules; if the fetch throws, the set keeps an empty list and
					// counts as zero.
					bas.backups.clear();
					bas.backups.addAll( device.getBackupSchedule(bas));
				}
				catch (Exception e)
				{}
				scheduleCnt = bas.backups.size();
				totalScheCnt+=scheduleCnt;
			}
			
			// The schedules are fetched again here rather than reused from the counting pass, so
			// the printed rows come from a second read of the device.
			for(int i=0;i<basCnt;i++)
			{
				bas = (BAS)aBASs.get(i);
				try{
					bas.backups.clear();
					bas.backups.addAll( device.getBackupSchedule(bas));
				}
				catch (Exception e)
				{}
				scheduleCnt = bas.backups.size();
				
				if(scheduleCnt>0)
				{

					ArrayList basItemList = new ArrayList();
					basItemList.add(new String("SS UID"));
					basItemList.add(new String("Schedule UID"));
					basItemList.add(new String("Name"));
					basItemList.add(new String("Policy count"));
					basItemList.add(new String("Repeat Count"));

					ArrayList purgeThresItemList = new ArrayList();
					purgeThresItemList.add(new String("Index"));
					purgeThresItemList.add(new String("Priority"));
					purgeThresItemList.add(new String("Type"));
					purgeThresItemList.add(new String("Value"));
					
					ArrayList repeatItemList = new ArrayList();
					repeatItemList.add(new String("Index"));
					repeatItemList.add(new String("Interval"));
					repeatItemList.add(new String("Base Time Count"));
					
					ArrayList baseTimeItemList = new ArrayList();
					baseTimeItemList.add(new String("Base Time"));
					
					
					for(int a=0;a<scheduleCnt;a++)
					{
						BackupSchedule backup = (BackupSchedule)bas.backups.get(a);
						ArrayList[] basValueList = new ArrayList[1];
						basValueList[0]= new ArrayList();
						basValueList[0].add(new String(bas.getBASIdString()));
						basValueList[0].add(new String("0x"+Integer.toHexString(backup.uid).toUpperCase()));
						basValueList[0].add(new String(backup.name==null?"":backup.name));
						basValueList[0].add(new String(Integer.toString(backup.purgePri.length)));
						basValueList[0].add(new String(Integer.toString(backup.interval.length)));
						stdOP.setValues("[Snapshot Set List]", stdOP.TYPE_TABLE, stdOP.RESULT_NON,
								"",basItemList,basValueList);
					
						raidcmd.println(stdOP.getOutput());
					
						int[] purgePri = backup.purgePri;
						int[] purgeThres = backup.purgeThres;
						int[] purgeType = backup.purgeType;
						
						//retrieving purge policies
						if(purgePri.length>0)
						{
						
							ArrayList[] purgeThresValueList = new ArrayList[purgePri.length];
							for(int b=0;b<purgePri.length;b++)
							{
								purgeThresValueList[b]=new ArrayList();
								purgeThresValueList[b].add(new String(Integer.toString(b+1)));
								// purgeType and purgeThres are indexed by the length of purgePri,
								// so all three arrays are expected to be at least that long.
								purgeThresValueList[b].add(new String(getPurgePriority(purgePri[b])));
								purgeThresValueList[b].add(new String(getPurgeType(purgeType[b])));
								// Type 0 thresholds are seconds, any other type is shown with an
								// SI suffix, matching getPurgeType where 1 means SI count.
								purgeThresValueList[b].add(new String(Integer.toString(purgeThres[b])+(purgeType[b] ==0?"(sec)":"SI")));
								
							}
							stdOP.setValues("Purge Policy:", stdOP.TYPE_TABLE, stdOP.RESULT_NON,
									"",purgeThresItemList,purgeThresValueList);
						
							raidcmd.println(stdOP.getOutput());
						}
							
						int[] interval = backup.interval;
						int[][] baseTimes = backup.baseTimes;
						//retrieving Repeat condition
						if(interval.length>0)
						{
							// Each repeat interval prints its own one-row table followed by its
							// base times table.
							for(int b=0;b<interval.length;b++)
							{
								ArrayList[] repeatValueList = new ArrayList[1];
								repeatValueList[0]=new ArrayList();
								repeatValueList[0].add(new String(Integer.toString(b+1)));
								repeatValueList[0].add(new String(Integer.toString(interval[b])+"(sec)"));
								// baseTimes is indexed by interval position, so it must have at
								// least as many rows as interval has entries.
								repeatValueList[0].add(new String(String.valueOf(baseTimes[b].length)));
								stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", repeatItemList, repeatValueList);
								raidcmd.println(stdOP.getOutput());
							
								//retrieving basetimes
								if( baseTimes[b].length>0)
								{
									ArrayList[] baseTimeValueList = new ArrayList[baseTimes[b].length];
									for(int c=0;c<baseTimes[b].length;c++)
									{
										baseTimeValueList[c]=new ArrayList();
										baseTimeValueList[c].add(new String(getBaseTime(baseTimes[b][c])));
									}
									stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", baseTimeItemList, baseTimeValueList);
									raidcmd.println(stdOP.getOutput());
								}
							}
							
						}
							
					}	
					
				}
			}
			
		
		
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					totalScheCnt+" "+raidcmd.getProperty("command_show_ss_policy_shown"), null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_show_policy_no_SS"), null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
	}
	
	/**
	 * Maps a priority code 0 to 3 to a label; any other code yields null.
	 */
	private String getPurgePriority(int pri)
	{
		String ret = null;
		switch(pri)
		{
		case(0):
			ret = "Low";
			break;
		case(1):
			ret = "Normal";
			break;
		case(2):
			ret = "Improved";
			break;
		case(3):
			ret = "High";
			break;
		}
		return ret;
	}
	/**
	 * Maps purge type 0 or 1 to a label; any other code yields null.
	 */
	private String getPurgeType(int type)
	{
		String ret = null;
		switch(type)
		{
		case(0):
			ret = "In time(sec)";
			break;
		case(1):
			ret = "In SI count";
			break;
		}
		return ret;
	}
	
	/**
	 * Converts a device clock value, offset by RaidToolLib.clockTimeBase in seconds, to a date
	 * string using DATE_FMT.
	 */
	private String getBaseTime(int input)
	{
		String ret = null;
		
		// The int is widened to long before the base offset is added and the sum is scaled to
		// milliseconds, so a large input plus clockTimeBase cannot overflow int arithmetic.
		long time = (Long.parseLong(Integer.toString(input))+RaidToolLib.clockTimeBase)*1000;
		Date d = new Date(time);
		ret = DATE_FMT.format(d);
		return ret;
	}
	
	private int GetControllerMediaExtent(RaidCmd raidcmd, String [] arrayParms)
	{	
		
		String retstr = "";
		long tmpUid=-1;
		boolean showObject=false;
		Device device = raidcmd.m_device;
		
		if(arrayParms.length>=6)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
				"",null,null);
			
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try {
			device.initAllSASAndBASAndBAT();
		}
		catch (Exception e)
		{}
		// type 21: media extents
		ArrayList aMEs = device.dataManager.getEIObjects(21);
		
		
		// The first argument starting with 0x, in either case, is taken as the media extent UID in
		// hex; later ones are ignored.
		for(int i=0;i<arrayParms.length;i++)
		{
			
			if(arrayParms[i].toUpperCase().startsWith("0X"))
			{
				tmpUid = Long.parseLong(arrayParms[i].substring(2),16);
				break;
			}
		}
		// -1 is the "no UID given" marker, so a UID of 0xFFFFFFFFFFFFFFFF cannot be requested.
		if(tmpUid!=-1)
			showObject = true;
		
		ArrayList itemList=null;
		ArrayList[] valueList = null;
		
		if(showObject)
		{
			SASMediaExtent SASMe=null;
			boolean found = false;
			for(int i=0 ;i<aMEs.size();i++)
			{
				if(tmpUid==((SASMediaExtent)aMEs.get(i)).getMediaExtentUid())
				{
					found = true;
					SASMe = ((SASMediaExtent)aMEs.get(i));
					break;
				}
			}
			// An unknown UID returns the not-exist code without printing anything.
			if(!found)
				return stdOP.RESULT_NOT_EXIST;
			
			itemList = new ArrayList();
			valueList = new ArrayList[1];
			valueList[0] = new ArrayList();
			itemList.add(new String("Media Extent UID"));
			itemList.add(new String("Index"));
			itemList.add(new String("Status"));
			itemList.add(new String("Logical Offset from Head"));
			itemList.add(new String("Media Extent Size"));
			itemList.add(new String("Logical Media ID"));
			itemList.add(new String("Mount Status"));
			itemList.add(new String("Data Area Section Size"));
			itemList.add(new String("Inode Table Entry Size"));
			itemList.add(new String("Total Number of Inodes"));
			itemList.add(new String("Number of Inode Allocated"));
			itemList.add(new String("Total Number of Data Area Sections"));
			itemList.add(new String("Number of Data Area Section Allocated"));

			valueList[0].add(new String(SASMe.getMediaExtendIdString()));
			valueList[0].add(new String(String.valueOf(SASMe.getMediaExtentIndexInSAS())));
			valueList[0].add(new String(SASMe.getStatusString()));
			valueList[0].add(new String(String.valueOf(SASMe.getLogicalOffsetOfBaseOfMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getMediaExtentSize())));
			valueList[0].add(new String(SASMe.getLogicalMediaIDString()));
			valueList[0].add(new String(SASMe.getMountStateString()));
			valueList[0].add(new String(String.valueOf(SASMe.getDASsize())));
			valueList[0].add(new String(String.valueOf(SASMe.getInodeTableSize())));
			valueList[0].add(new String(String.valueOf(SASMe.getTotalNumberofInodesinMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getNumberOfInodesAlreadyAllocated())));
			valueList[0].add(new String(String.valueOf(SASMe.getTotalNumberOfDataAreaSectionsInMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getDataAreaSectionsAlreadyAllocatedCount())));
			
			// Mount detail columns are appended only when extra mount information exists, so the
			// column count varies per extent.
			if(SASMe.mountExtraInfor!=null)
			{
				itemList.add(new String("Mount Completion Status"));
				itemList.add(new String("Media Extent mount failure encountered"));
				itemList.add(new String("SC consistency check result"));
				itemList.add(new String("Data is suspect due to potentially unreliable corrections"));
				itemList.add(new String("Consistency check extra information"));
				
				valueList[0].add(new String(String.valueOf(SASMe.mountExtraInfor.getMountCompStatusCode())));
				valueList[0].add(new String(SASMe.mountExtraInfor.getFailureEncounteredString()));
				valueList[0].add(new String(SASMe.mountExtraInfor.getConsCheckResultString()));
				valueList[0].add(new String(SASMe.mountExtraInfor.getDataSuspectedString()));
				valueList[0].add(new String(SASMe.mountExtraInfor.getDataSuspectedString()));
				
				if(SASMe.mountExtraInfor.checkExtraInfor!=null)
				{
					itemList.add(new String("Consistency check extra information"));
					
					valueList[0].add(new String(SASMe.mountExtraInfor.checkExtraInfor.getSCEIString()));
				}
			}	
		}
		
		// Without a UID both lists stay null, so only the success status is printed.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				"", itemList, valueList);
		
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}
	
	private int GetControllerBlockAllocTable(RaidCmd raidcmd, String[] arrayParms)
	{	
		Device device = raidcmd.m_device;
		
		
		// More than four arguments are rejected and the fifth one is echoed in the error.
		if(arrayParms.length>4)
		{
			
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					arrayParms[4],null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		

		try {
			device.initAllSASAndBASAndBAT();
		}
		catch (Exception e)
		{}
		// types 20, 22, 23: SAS, BAS and BAT objects
		ArrayList tmpSASs = device.dataManager.getEIObjects(20);
		ArrayList tmpBASs = device.dataManager.getEIObjects(22);
		ArrayList tmpBATs = device.dataManager.getEIObjects(23);
		long scID = -1;
		long ssID = -1;
		long siID = -1;
		
		// Arguments start at index 1; only position 1 may be a bare hex SI id list, every other
		// argument must be scid= or ssid=.
		for(int i=1; i<arrayParms.length; i++ ) {
			try {
				if( arrayParms[i].startsWith("scid=")) {
					scID =Long.valueOf(arrayParms[i].substring(5, arrayParms[i].length()),16);
				}
				else if( arrayParms[i].startsWith("ssid=")) {
					ssID = Long.valueOf(arrayParms[i].substring(5, arrayParms[i].length()),16);
				}
				else if(i==1){
					// Only the first comma separated token is parsed here, as a check that the
					// argument is hex; for example "1a,2b" throws and is reported as invalid.
					siID = Long.valueOf(arrayParms[1],16);
				}
				else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			}
			catch( Exception e ) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		ArrayList BATs = new ArrayList();
		// With no filter every valid, active BAT is listed.
		if( scID==-1 && ssID==-1 && siID==-1) {
			for(int i=0;i<tmpBATs.size();i++){
				if(((BAT)tmpBATs.get(i)).isValidActive())
					BATs.add(tmpBATs.get(i));
			}
			raidcmd.println(getBATOutput(device, BATs).getOutput(stdOP.RESULT_SUCCESSFUL, 
					BATs.size()+" "+raidcmd.getProperty("command_show_SI_si_shown")));
			return stdOP.getRetCode();
		}
		long tmpUid=0;
		boolean siIDNotFound = true;
		if( siID != -1) {
			// Each comma separated SI id is looked up; the first one not found ends the command
			// with a not-exist result.
			StringTokenizer st = new StringTokenizer(arrayParms[1], ",");
			while( st.hasMoreTokens() ) {
				try {
					tmpUid =  new Long(Long.parseLong(st.nextToken(), 16));
				}
				catch( NumberFormatException nfe ) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[(int)siID]+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			
				for(int i=0;i<tmpBATs.size();i++)
				{
					if(((BAT)tmpBATs.get(i)).getBATUid()==tmpUid)
					{
						siIDNotFound =false;
						// A found but inactive BAT counts as found yet is not shown.
						if(((BAT)tmpBATs.get(i)).isValidActive())
							BATs.add((BAT)tmpBATs.get(i));
						break;
					}	
				}
				if(siIDNotFound)
				{					
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_SI_si_not_found") +" '"+Long.toHexString(tmpUid)+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}	
			}
		}
		boolean ssIDNotFound = true;
		// Filters are additive: BATs matching the SI list, the snapshot set and the snapshot
		// container are all appended, so one BAT can appear more than once.
		if(ssID!=-1)
		{
			for(int i=0;i<tmpBASs.size();i++)
			{
				if(((BAS)tmpBASs.get(i)).getBASUid()==ssID)
				{
					ssIDNotFound =false;
					BAS bas = (BAS)tmpBASs.get(i);
					for(int j=0;j<bas.getBelongBAT().size();j++)
					{
						if(((BAT)bas.getBelongBAT().get(j)).isValidActive())
							BATs.add((BAT)bas.getBelongBAT().get(j));
					}
					break;
				}	
			}
			if(ssIDNotFound)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_SS_ss_not_found") +" '"+Long.toHexString(ssID)+"'",null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}
		
		boolean scIDNotFound = true;
		if(scID!=-1)
		{
			for(int i=0;i<tmpSASs.size();i++)
			{
				if(((SAS)tmpSASs.get(i)).getSASUid()==scID)
				{
					scIDNotFound =false;
					ArrayList BASs = ((SAS)tmpSASs.get(i)).getBelongBAS();
					for(int j=0;j<BASs.size();j++)
					{
						BAS bas = (BAS)BASs.get(j);
						for(int k=0;k<bas.getBelongBAT().size();k++)
						{
							if(((BAT)bas.getBelongBAT().get(k)).isValidActive())
								BATs.add((BAT)bas.getBelongBAT().get(k));
						}
					}	
					break;
				}	
			}
			if(scIDNotFound)
			{					
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_SC_sc_not_found") +" '"+Long.toHexString(scID)+"'",null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}	
		}

	
		
		// When SI ids were given, each BAT is printed in detail and only the last one carries the
		// success summary line.
		if( !siIDNotFound ) {
			for(int i=0;i<BATs.size();i++)
			{
				if( i==BATs.size()-1) {
					raidcmd.println(getBATDetialOutput((BAT)BATs.get(i)).getOutput(stdOP.RESULT_SUCCESSFUL, 
						BATs.size()+" "+raidcmd.getProperty("command_show_SI_si_shown")));
				}
				else {
					raidcmd.print(getBATDetialOutput((BAT)BATs.get(i)).getOutput());
				}
			}
		}
		else {
			ArrayList showBAT = new ArrayList();
			for(int i=0;i<BATs.size();i++)
				showBAT.add(BATs.get(i));
			raidcmd.println(getBATOutput(device, showBAT).getOutput(stdOP.RESULT_SUCCESSFUL, 
					BATs.size()+" "+raidcmd.getProperty("command_show_SI_si_shown")));
		}
		
		
		return stdOP.getRetCode();
	}

}
