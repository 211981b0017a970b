package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.PAGE00;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE21;
import jalterix.data.PAGE51;
import jalterix.data.RemoteMediaExtent;
import jalterix.data.ValidValueList;
import jalterix.dataService.SMP;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class SHOW implements ICommand{

	static StdOutput stdOP;
	
    private int GetControllerInformation(RaidCmd raidcmd, boolean showOutput) {
        Device device = raidcmd.m_device;
		StdOutput stdOP = raidcmd.stdOP;
		int retCode=stdOP.RESULT_SUCCESSFUL;
	
        PAGE00 page00 = device.getPage00();
        PAGE18 page18 = device.getPage18();
        PAGE19 page19 = device.getPage19();
 
        try {
        	page00.refreshData();
        	page18.refreshData();
        	page19.refreshData();
        	ArrayList itemList = new ArrayList();
            ArrayList[] valueList = new ArrayList[1];
        	valueList[0] = new ArrayList();
            // The twelve labels here must stay in the same order as the twelve values added below,
            // because setValues pairs them by position.
            itemList.add(new String("Name"));        	itemList.add(new String("Logo"));           	itemList.add(new String("Vendor"));             	itemList.add(new String("Unique-ID"));
        	itemList.add(new String("Model"));       	itemList.add(new String("CPU-Type"));      		itemList.add(new String("Cache"));					itemList.add(new String("FW-version"));
        	itemList.add(new String("BR-version"));  	itemList.add(new String("S/N"));            	itemList.add(new String("NVRAM-ID"));				itemList.add(new String("Location"));
        	// Null or empty controller name and NVRAM id both print as an empty string, so a
        	// missing value never fails the whole listing.
        	valueList[0].add(new String(page18.getControllerName()==null || page18.getControllerName().equalsIgnoreCase("")?"":page18.getControllerName()));	
        	valueList[0].add(new String(page18.getLogoName()));
        	valueList[0].add(new String(page18.getVendorName()));
        	// A UID of 0 prints as an empty string; any other value prints as upper-case hex.
        	valueList[0].add(new String(page18.getUID()==0?"":new String(Long.toHexString(page18.getUID())).toUpperCase()));
        	valueList[0].add(new String(page18.getModelName()));
        	valueList[0].add(new String(page00.getCPUType()));
        	valueList[0].add(new String(getCacheSize(page00.getCacheSize(), device.getMemoryType())));
        	valueList[0].add(new String(page19.getExFwVersion()));
        	valueList[0].add(new String(page00.getBRVersion()));
        	valueList[0].add(new String(String.valueOf(page00.getSerialNum())));
        	valueList[0].add(new String(page18.getAppendFileId()==null || page18.getAppendFileId().equalsIgnoreCase("")?"":page18.getAppendFileId()));
        	// Controller slot 0 is reported as Slot A, and every other value as Slot B.
        	valueList[0].add(device.getControllerSlot()==0?"Slot A":"Slot B");            	
        	stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,"", itemList, valueList);
        	if(showOutput)
        	{
        		// showOutput picks the formatted text; otherwise the result form from stdOP is
        		// printed.
        		raidcmd.println(raidcmd.stdOP.getOutput()+"\n");
        	}
        	else
        	{
        		raidcmd.println(raidcmd.stdOP.getResult()+"\n");
        	}
        }
        catch(Exception e)
        {
        	// Any exception while reading the pages ends with a failed return code and prints
        	// nothing.
        	retCode=stdOP.RESULT_FAILED;
        }
        return retCode;
    }
    
    // tz is given in units of 15 minutes
    public static String getTimeZoneString(int tz)
    {
        int zone = tz;
        String timeZone;
        // The sign is taken first and zone is made positive, so the division and remainder below
        // work on a non-negative count.
        if(zone < 0)
        {
            timeZone = "-";
            zone *= -1;
        } else
        {
            timeZone = "+";
        }
        // Builds "+HH:MM" from quarter-hour units: hours are zone/4, zero-padded below 10, and
        // minutes are (zone%4)*15. Example: tz=22 gives "+05:30", tz=-14 gives "-03:30".
        timeZone = timeZone + (zone / 4 >= 10 ? "" : "0") + Integer.toString(zone / 4) + ":" + (zone % 4 == 0 ? "00" : Integer.toString((zone % 4) * 15));
        return timeZone;
    }
    
    public static int getCtlrTimeDiff(RaidCmd raidcmd) {
    	try {
    		// Element 1 of the device time list is the controller's zone in quarter hours; it is
    		// turned into a "GMT+HH:MM" id so TimeZone can resolve it to a fixed offset.
    		String timeZone = "GMT"+getTimeZoneString(((Integer)raidcmd.m_device.getTime().get(1)).intValue());
    		// the remote machine System Time
    		TimeZone tzRemote = TimeZone.getTimeZone(timeZone);
    		// the local machine System Time
    		TimeZone tzLocal = TimeZone.getDefault();
    		// Returns the controller offset minus the local offset, in milliseconds, so adding it
    		// to a UTC instant shifts the printed local time to the controller's wall clock. A
    		// "GMT+HH:MM" zone has no daylight saving, so the remote offset does not depend on the
    		// instant passed.
    		return (tzRemote.getOffset(0) - tzLocal.getOffset(tzLocal.getDSTSavings()));
    	} catch(Exception e) {
    		return 0;
    	}
    }
    
    public static int getCtlrTimeOffset(RaidCmd raidcmd) {
    	try {
    		String timeZone = "GMT"+getTimeZoneString(((Integer)raidcmd.m_device.getTime().get(1)).intValue());
    		TimeZone tzRemote = TimeZone.getTimeZone(timeZone);
    		// Offset of the controller zone from GMT, in milliseconds; for example "GMT+05:30"
    		// gives 19800000.
    		return (tzRemote.getOffset(0));
    	} catch(Exception e) {
    		return 0;
    	}
    }
        
    private int GetControllerDateTime(RaidCmd raidcmd, boolean showOutput) {
  	
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		// Uses the static stdOP field, not raidcmd.stdOP, so that field must already be set when
		// this method runs.
		int retCode=stdOP.RESULT_SUCCESSFUL;
		
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_timezone")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_current")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_uptime")));
		
		try
		{
			// Element 0 holds the current controller time in seconds, so it is scaled to
			// milliseconds before the zone difference is added.
			Date date = new Date(((Long)raidcmd.m_device.getTime().get(0)).longValue() * 1000L + getCtlrTimeDiff(raidcmd));
			int zone = ((Integer)raidcmd.m_device.getTime().get(1)).intValue();
			valueList[0].add(new String(getTimeZoneString(zone)));
			valueList[0].add(new String(date.toString()));
			// Element 2 is shifted the same way as element 0, and the single Date object is reused
			// for the uptime line.
			date.setTime(((Long)raidcmd.m_device.getTime().get(2)).longValue() * 1000L + getCtlrTimeDiff(raidcmd));
			valueList[0].add(new String(date.toString()));
			stdOP.setValues(/*title*/"", /*type*/stdOP.TYPE_LIST, /*Return CODE*/stdOP.RESULT_SUCCESSFUL, /*Return MSG*/"", /*Key List*/itemList, /*value List*/valueList);
			if(showOutput)
				raidcmd.println(stdOP.getOutput());
			else
				raidcmd.println(stdOP.getResult());
		}
		catch(AgentException ae)
		{
			retCode=stdOP.RESULT_FAILED;
		}
		catch(EIException ee)
		{
			retCode=stdOP.RESULT_FIRMWARE_EXCEPTION;
		}			
			
		return retCode;          
    }
    
    private int GetControllerEventTrigger(RaidCmd raidcmd, boolean showOutput) {
        	
        PAGE51 page51 = (PAGE51)raidcmd.m_device.getPage51();
        String str = "";
        int temp=0x00;
        try
        {
        	page51.refreshData();
        	// Only the low four bits of ForceControllerShutdownConditions are kept. Zero means the
        	// trigger is on with no delay; any other value n selects entry n-1 of the valid-value
        	// list.
        	temp = (int)(page51.getIntValue("ForceControllerShutdownConditions")); 	
            temp = temp&0x0f;
           	if(page51.getEventTrigger(5)) {
           		ValidValueList tempValueList =(ValidValueList) (raidcmd.m_device.getPageDataValueList(5,1,12));
           		if(temp==0)
        			str = raidcmd.getProperty("general_enabled");
           		else {
           			temp = (int)(tempValueList.getValueList()[(int)temp-1]);
           			// The delay is shown in whole hours or whole minutes. A value that is a
           			// multiple of neither leaves str empty.
           			if(temp%3600==0) {
                		if(temp==3600)
                			str=new String("1 Hour");
                		else
                			str = new String(temp / 3600 + " Hours");
                	}
                	else if(temp%60==0) {
                		if(temp==60)
                			str=new String("1 Min");
                		else
                			str = new String(temp / 60 + " Mins");
                	}	
           		}
               	
           	}
           	else {
           		str =  raidcmd.getProperty("general_disabled");
           	} 
        	
        }catch(Exception e){}
        PAGE21 page21 = raidcmd.m_device.getPage21();
        int rs232Cnt = page21.getRs232Count();				
        ArrayList itemList = new ArrayList();
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList();        
        // The controller trigger row is shown only when redundancy is enabled, and the UPS row
        // only when the RS-232 count is not 1. Each value is added beside its own label, so the
        // key and value lists stay in step.
        if(RaidToolLib.isRedundantEnabled(raidcmd.m_device)) {	     
	        itemList.add(
	           new String(raidcmd.getProperty("command_show_ctlr_trigger_ctlr")));
	        valueList[0].add(
	           new String(page51.getEventTrigger(0)?
	                      raidcmd.getProperty("general_enabled"):
	                      raidcmd.getProperty("general_disabled")));
        }
        itemList.add(
           new String(raidcmd.getProperty("command_show_ctlr_trigger_bbu")));
        valueList[0].add(
          new String(page51.getEventTrigger(1)?
                     raidcmd.getProperty("general_enabled"):
                     raidcmd.getProperty("general_disabled")));
        if(rs232Cnt != 1) {
	        itemList.add(
	           new String(raidcmd.getProperty("command_show_ctlr_trigger_ups")));
	        valueList[0].add(
	          new String(page51.getEventTrigger(2)?
	                     raidcmd.getProperty("general_enabled"):
	                     raidcmd.getProperty("general_disabled")));
        }
        // These three labels are added together and their values follow in the same order: power,
        // fan, temperature, then the shutdown delay held in str. The value list therefore has one
        // more entry than the key list at this point.
        itemList.add(                     
          new String(raidcmd.getProperty("command_show_ctlr_trigger_pow")));
        itemList.add(  
          new String(raidcmd.getProperty("command_show_ctlr_trigger_fan")));    
        itemList.add(
          new String(raidcmd.getProperty("command_show_ctlr_trigger_temp")));
  
       
        valueList[0].add(
          new String(page51.getEventTrigger(3)?
                     raidcmd.getProperty("general_enabled"):
                     raidcmd.getProperty("general_disabled")));
        valueList[0].add(
          new String(page51.getEventTrigger(4)?
                     raidcmd.getProperty("general_enabled"):
                     raidcmd.getProperty("general_disabled")));  
		valueList[0].add(
		        new String(str));


        stdOP.setValues(
          /*title*/"",
          /*type*/ stdOP.TYPE_LIST,
          /*Return CODE*/ stdOP.RESULT_SUCCESSFUL,
          /*Return MSG*/ "",
          /*Key List*/ itemList,
          /*value List*/ valueList);
        if(showOutput) {
            raidcmd.println(stdOP.getOutput());
        } else { 
	        raidcmd.println(stdOP.getResult());
        }
        return stdOP.RESULT_SUCCESSFUL;
    }
    
    private int GetControllerDiskRaidParams(RaidCmd raidcmd, boolean showOutput) {
		return getDiskArrayParameter(raidcmd, showOutput);
    }
    
    private int GetControllerUniqueIdentifier(RaidCmd raidcmd) {
        ArrayList itemList = new ArrayList();
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList(); 
		
        itemList.add(new String(raidcmd.getProperty("command_show_uid")));
        // Unlike the other show methods, this one always prints the formatted output.
        valueList[0].add(new String(Long.toHexString(raidcmd.m_device.getUID()).toUpperCase()));
        stdOP.setValues(
			   /*title*/"",
			   /*type*/ stdOP.TYPE_LIST,
			   /*Return CODE*/ stdOP.RESULT_SUCCESSFUL,
			   /*Return MSG*/ "",
			   /*Key List*/ itemList,
			   /*value List*/ valueList);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;        
    }
    
    private int GetControllerRedundancyStatus(RaidCmd raidcmd, boolean showOutput) {        
        return getRedundancyStatus(raidcmd, showOutput);
    }
	
	
    int showRemoteDisks(RaidCmd raidcmd, String[] arrayParms, boolean showOutput)
    {
       // Only the command word and one optional argument are accepted; a third token is reported
       // through invalidFile.
       if(arrayParms.length > 2)
           return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);

		Device dev = raidcmd.m_device;
		try{
			// A failed refresh is ignored, so the table lists whatever extents the data manager
			// already holds, possibly none.
			dev.initRemoteMediaExtents();
		}catch(Exception e)
		{

		}
		ArrayList remoteParts = dev.dataManager.getEIObjects(41);
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remoteParts.size()];

		for(int i=0;i<remoteParts.size();i++)
		{
			valueList[i]= new ArrayList();
			RemoteMediaExtent mediaID=(RemoteMediaExtent)remoteParts.get(i);
			// Each row holds four columns, in the order of the key list below: media id, logical
			// volume id in hex, partition index, and size in MB.
			valueList[i].add(mediaID.getVPD0x80DataInASCIIString().toUpperCase());
			valueList[i].add(Integer.toHexString((int)mediaID.getLogicalVolumeID()).toUpperCase());
			valueList[i].add(String.valueOf(mediaID.getPartIdx()));	
			valueList[i].add(String.valueOf(mediaID.getCapacity())+"MB");		
		}
			
		itemList.add("MediaID");
		itemList.add("LDID");			
		itemList.add("Partition");
		itemList.add("Size");			
		// With no partitions the key list is passed as null, so only the count message is shown.
		stdOP.setValues("",stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,remoteParts.size()+" partition(s) shown",remoteParts.size()==0?null:itemList, valueList);
		
		if(showOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		
        return stdOP.RESULT_SUCCESSFUL;

    }
    
	int showRemoteVC(RaidCmd raidcmd, String[] arrayParms, boolean showOutput)
    {
       if(arrayParms.length > 2)
           return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);

		Device dev = raidcmd.m_device;

		try{
			dev.initRemoteMediaExtents();
			dev.initAllSASs();
			dev.initAllSMSAndSMP();
		}catch(Exception e)
		{

		}
		ArrayList<SMP> smps = dev.dataManager.getEIObjects(32);
		ArrayList<SMP> remotesmps=new ArrayList<SMP>();

		for(int i=0;i<smps.size();i++)
		{
			// Only volume copies whose destination is remote are kept.
			if(smps.get(i).getDestSMS().isRemote()&&smps.get(i).isVolumeCopy())
			{
				remotesmps.add(smps.get(i));
			}

		}


		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remotesmps.size()];
		

		ArrayList<SMP> smpstmp=new ArrayList<SMP>();

		if(arrayParms.length == 2)//show vs vmid
		{
			boolean VMIDNotFound=true;
			long vmid=0;


			// The argument is a comma-separated list of hex ids, for example "1a,2b". Each id must
			// match at least one kept pair, or the command stops with a not-found result.
			StringTokenizer st = new StringTokenizer(arrayParms[1],",");
			while (st.hasMoreTokens()) 
			{
				try										
				{	
					// A token that is not valid hex stops the whole command as an invalid
					// parameter, and the full argument is quoted in the message.
					vmid=new Long(Long.parseLong(st.nextToken(),16));
					VMIDNotFound=true;
					for(int i=0;i<remotesmps.size();i++)
					{
						if(remotesmps.get(i).getSMPUid()==vmid&&remotesmps.get(i).isVolumeCopy())
						{
							VMIDNotFound=false;
							smpstmp.add(remotesmps.get(i));	
						}
					}
					if(VMIDNotFound)
					{
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,raidcmd.getProperty("command_show_vc_not_found")+" '"+Long.toHexString(vmid)+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.getRetCode();
					}
			
				}
				catch(NumberFormatException nfe)
				{
					//invalid VMID
					RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[1]+"'");
					return stdOP.RESULT_INVALID_PARAM;
				}
			
		}


		// The detail view is printed for the matched pairs, with 0 selecting volume-copy output.
		return getVolumeCopyOrMirrorPairsDetialOutput( raidcmd,  smpstmp,0);

		

	}
		for( int i=0;i<remotesmps.size();i++)
		{
			smpstmp.add(remotesmps.get(i));
		}


		raidcmd.println(getVolumeCopyOrMirrorPairsOutput( raidcmd,  smpstmp, 0).getOutput(stdOP.RESULT_SUCCESSFUL,smpstmp.size()+" "+raidcmd.getProperty("command_show_vm")));
		
		
		return stdOP.RESULT_SUCCESSFUL;
    }
int showReverseRemoteVM(RaidCmd raidcmd, String[] arrayParms, boolean showOutput)
    {
       if(arrayParms.length > 2)
           return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);

		Device dev = raidcmd.m_device;
		try{
			dev.initRemoteMediaExtents();
			dev.initAllSASs();
			dev.initAllSMSAndSMP();
		}catch(Exception e)
		{

		}
		ArrayList<SMP> smps = dev.dataManager.getEIObjects(32);
		ArrayList<SMP> remotesmps=new ArrayList<SMP>();

		for(int i=0;i<smps.size();i++)
		{
			// The reverse view keeps non-copy pairs whose source, not destination, is remote.
			if(smps.get(i).getSrcSMS().isRemote()&&(!smps.get(i).isVolumeCopy()))
			{
				remotesmps.add(smps.get(i));
			}

		}


		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remotesmps.size()];
		

		ArrayList<SMP> smpstmp=new ArrayList<SMP>();

		if(arrayParms.length == 2)//show vs vmid
		{
			boolean VMIDNotFound=true;
			long vmid=0;


			StringTokenizer st = new StringTokenizer(arrayParms[1],",");
			while (st.hasMoreTokens()) 
			{
				try										
				{	
					vmid=new Long(Long.parseLong(st.nextToken(),16));
					VMIDNotFound=true;
					for(int i=0;i<remotesmps.size();i++)
					{
						if(remotesmps.get(i).getSMPUid()==vmid&&remotesmps.get(i).isVolumeMirror())
						{
							VMIDNotFound=false;
							smpstmp.add(remotesmps.get(i));	
						}
					}
					if(VMIDNotFound)
					{
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,raidcmd.getProperty("command_show_vm_not_found")+" '"+Long.toHexString(vmid)+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.getRetCode();
					}
			
				}
				catch(NumberFormatException nfe)
				{
					//invalid VMID
					RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[1]+"'");
					return stdOP.RESULT_INVALID_PARAM;
				}
			
		}


		// 1 selects mirror output in the detail view.
		return getVolumeCopyOrMirrorPairsDetialOutput( raidcmd,  smpstmp, 1);

		

	}
		for( int i=0;i<remotesmps.size();i++)
		{
			smpstmp.add(remotesmps.get(i));
		}


		raidcmd.println(getVolumeCopyOrMirrorPairsOutput( raidcmd,  smpstmp, 1).getOutput(stdOP.RESULT_SUCCESSFUL,smpstmp.size()+" "+raidcmd.getProperty("command_show_vm")));
		
		
		return stdOP.RESULT_SUCCESSFUL;
    }
	int showRemoteVM(RaidCmd raidcmd, String[] arrayParms, boolean showOutput)
    {
       if(arrayParms.length > 2)
           return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);

		Device dev = raidcmd.m_device;
		try{
			dev.initRemoteMediaExtents();
			dev.initAllSASs();
			dev.initAllSMSAndSMP();
		}catch(Exception e)
		{

		}
		ArrayList<SMP> smps = dev.dataManager.getEIObjects(32);
		ArrayList<SMP> remotesmps=new ArrayList<SMP>();

		for(int i=0;i<smps.size();i++)
		{
			// Only non-copy pairs whose destination is remote are kept.
			if(smps.get(i).getDestSMS().isRemote()&&(!smps.get(i).isVolumeCopy()))
			{
				remotesmps.add(smps.get(i));
			}

		}


		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remotesmps.size()];
		

		ArrayList<SMP> smpstmp=new ArrayList<SMP>();

		if(arrayParms.length == 2)//show vs vmid
		{
			boolean VMIDNotFound=true;
			long vmid=0;


			StringTokenizer st = new StringTokenizer(arrayParms[1],",");
			while (st.hasMoreTokens()) 
			{
				try										
				{	
					vmid=new Long(Long.parseLong(st.nextToken(),16));
					VMIDNotFound=true;
					for(int i=0;i<remotesmps.size();i++)
					{
						if(remotesmps.get(i).getSMPUid()==vmid&&remotesmps.get(i).isVolumeMirror())
						{
							VMIDNotFound=false;
							smpstmp.add(remotesmps.get(i));	
						}
					}
					if(VMIDNotFound)
					{
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,raidcmd.getProperty("command_show_vm_not_found")+" '"+Long.toHexString(vmid)+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.getRetCode();
					}
			
				}
				catch(NumberFormatException nfe)
				{
					//invalid VMID
					RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[1]+"'");
					return stdOP.RESULT_INVALID_PARAM;
				}
			
		}


		return getVolumeCopyOrMirrorPairsDetialOutput( raidcmd,  smpstmp, 1);

		

	}
		for( int i=0;i<remotesmps.size();i++)
		{
			smpstmp.add(remotesmps.get(i));
		}


		raidcmd.println(getVolumeCopyOrMirrorPairsOutput( raidcmd,  smpstmp, 1).getOutput(stdOP.RESULT_SUCCESSFUL,smpstmp.size()+" "+raidcmd.getProperty("command_show_vm")));
		
		
		return stdOP.RESULT_SUCCESSFUL;

    }
	


}
