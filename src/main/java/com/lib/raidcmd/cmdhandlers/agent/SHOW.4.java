package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;

/**
 * Handles the agent "show" queries for logical drives and logical volumes. Each query fills the
 * shared StdOutput with a header list (itemList) and one row of values per object, then prints it.
 */
public class SHOW implements ICommand
{
    static StdOutput stdOP;
    
    /**
     *  Power saving time index to minutes.
     */
    String[] IdxToMin = {"", "1", "5", "10", "30", "60"};
	
	/**
	 * Shows one row per logical drive: all of them as a table, or the comma-separated indexes
	 * given in arrayParms[1] as a list. Returns the StdOutput result code.
	 */
	private int GetControllerLogicalDrive(RaidCmd raidcmd, String[] arrayParms, boolean printOutput)
    {
    	// "-status" selects status-only output; the flag is dropped from the parameters
    	boolean nonRetCode = false;
		String[] tmp = arrayParms.clone();
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].equalsIgnoreCase("-status"))
			{
				nonRetCode = true;
			}
		}
		if (nonRetCode)
		{
			// Keeps the first length-1 entries, so "-status" is expected as the last parameter.
			// With "-status", the list path below is also skipped.
			arrayParms = new String[tmp.length - 1];
			for (int i = 0; i < arrayParms.length; i++)
			{
				arrayParms[i] = tmp[i];
			}
		}
		
        // Reloads volumes, drives, disks and power-saving settings before anything is read. A
        // failed refresh is ignored and whatever the data manager already holds is shown.
        try
        {
            raidcmd.m_device.initAllLogicalVolumes();
            raidcmd.m_device.initAllLogicalDrives();
            raidcmd.m_device.initAllDisks();
            raidcmd.m_device.initPowerSavingTaskParameter();
            
        }
        catch (Exception e)
        {
        }

		// Three or more parameters are rejected before any IDs are parsed.
		if (arrayParms.length >= 3)
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        int[] ids = null;
        ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
        
        int presentType = -1;
        if (arrayParms.length  == 2 && !nonRetCode)
        {
        	presentType = stdOP.TYPE_LIST;
        	String[] idsStr = arrayParms[1].split(",");
        	ids = new int[idsStr.length];
        	for (int i = 0; i < idsStr.length; i++)
            {
	        	try
	        	{
	        		ids[i] = Integer.parseInt(idsStr[i]);
	        		// Each ID is a position in the logical-drive list, not a drive ID.
	        		// Out-of-range or non-numeric entries stop the whole command, and nothing is
	        		// printed for the IDs before them.
	        		if (ids[i] < 0 || ids[i] >= aLDs.size())
	        		{
	                	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_ld_not_found") + " '" + ids[i] + "'" , null, null);
	                    raidcmd.println(stdOP.getOutput());
	                    return stdOP.RESULT_NOT_EXIST;
	        		}
	        	}
	        	catch (NumberFormatException nfe)
	        	{
	        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,  " '" + idsStr[i] + "'", null, null);
	                raidcmd.println(stdOP.getOutput());
	                return stdOP.RESULT_INVALID_PARAM;
	        	}
            }
        } else
        	presentType = stdOP.TYPE_TABLE;
        
        // With IDs given, there is one row per ID in the given order, and duplicates repeat a row.
        // Otherwise there is one row per logical drive.
        int DATA_ALL = ((ids != null && ids.length > 0) ? ids.length : aLDs.size());
        
        ArrayList itemList = new ArrayList();
        ArrayList[] valueList = new ArrayList[DATA_ALL];
        itemList.add(new String("LD"));
        itemList.add(new String("ID"));
        itemList.add(new String("LV"));
        itemList.add(new String("RAID"));
        itemList.add(new String("Size"));
        // The header columns must match, in order, the values added per row below. The table puts
        // Stripe in the sixth column; the list puts MAX there and moves Stripe near the end.
        if (presentType == stdOP.TYPE_TABLE)
        	itemList.add(new String("Stripe"));
        else 
        	itemList.add(new String("MAX"));
        itemList.add(new String("Assigned"));
        itemList.add(new String("Disk"));
        if (presentType == stdOP.TYPE_TABLE)
        {
        	itemList.add(new String("Spare"));
        	itemList.add(new String("Status"));
        	itemList.add(new String("Name"));
        } else if (presentType == stdOP.TYPE_LIST)
        {
        	itemList.add(new String("Member-disk"));
        	itemList.add(new String("Spare"));
        	itemList.add(new String("Spare-disk"));
        	itemList.add(new String("Status"));
        	itemList.add(new String("Name"));
        	itemList.add(new String("Failed"));
        	itemList.add(new String("Stripe"));
        	itemList.add(new String("Policy"));
        	itemList.add(new String("Level1"));
        	itemList.add(new String("Level2"));
        }

        if (DATA_ALL > 0)
        {
            for (int i = 0; i < DATA_ALL; i++)
            {
                valueList[i] = new ArrayList();
                
                LogicalDrive ld = null;
                if (ids != null && ids.length > 0)
                {
                	ld = (LogicalDrive) aLDs.get(ids[i]);
                }
                else
                {
                	ld = (LogicalDrive) aLDs.get(i);
                }
                
                String lvid = "";
                if (ld.getLogicalVolumeID() != 0)
                	lvid = Integer.toHexString(ld.getLogicalVolumeID()).toUpperCase();
                // The LD column shows the row counter i, not ids[i]. With IDs "3,5", the rows are
                // numbered 0 and 1.
                valueList[i].add(new String(String.valueOf(i)));
                // IDs are shown as uppercase hex, so 255 becomes "FF".
                valueList[i].add(new String(Integer.toHexString(ld.getLogicalDriveID()).toUpperCase()));
                valueList[i].add(new String(Integer.toHexString(ld.getLogicalVolumeID()).toUpperCase()));
                valueList[i].add(new String(RaidToolLib.getRaidLevelString(ld.getRaidLevel())));
                valueList[i].add(new String(String.valueOf(ld.getLogicalDriveSize())));
                
                if (presentType == stdOP.TYPE_LIST)
                	valueList[i].add(new String(String.valueOf(RaidToolLib.getLdMaxCap(ld, raidcmd.m_device))));
                valueList[i].add(new String(!raidcmd.m_device.isAssignByLocation() ? (ld.getAssignController() == 0 ? "Primary" : "Secondary") : (ld.getAssignController() == 0 ? "Slot A" : "Slot B")));
                valueList[i].add(new String(String.valueOf(ld.getDiskList().size())));
                
                if (presentType == stdOP.TYPE_TABLE)
                {
                	// The stripe index is a power of two in bytes shown in KB: index 16 gives 1 <<
                	// 6 = 64KB. An index below 10 gives a negative shift count.
                	valueList[i].add(new String("" + (1 << (ld.getStripeIndex() - 10)) + "KB"));
                	valueList[i].add(new String(String.valueOf(ld.getSpareDriveCount())));
                	valueList[i].add(new String(RaidToolLib.getLdStatusAndProgress(raidcmd.m_device, ld)));
                	valueList[i].add(new String(ld.getLogicalDriveName()));
                }
                else if (presentType == stdOP.TYPE_LIST)
                {
                	String spareDisk = "";
                	ArrayList memberList = ld.getMemberDisk();
                	String strId = "";
                	
                	for (int k = 0; k < memberList.size(); k++)
                	{
                		Disk disk = (Disk)memberList.get(k);
                		// Member disks with drive status 3 are listed by slot number in the
                		// Spare-disk column, separated by ", ".
                		if (disk.getDriveStatus() == 3)
                		{
	                		if (spareDisk.equalsIgnoreCase(""))
	                			spareDisk = String.valueOf(disk.getSlotNumber());
	                		else
	                			spareDisk = spareDisk + ", " + String.valueOf(disk.getSlotNumber());
                		}
                		
                		// A member counts if it has a size, or if it has state 0 and status 255, a
                		// combination the code treats as bad. It must also still belong to this
                		// logical drive. Matching slots are joined with "," without spaces.
                		if (disk.getDiskSize() != 0 || 
                    			(disk.getDriveState() == 0 && disk.getDriveStatus() == 255))
                    	{
                			if (disk.getLogicalDriveID() == ld.getLogicalDriveID())
                			{
                				try
                	            {
                	                // Refresh failures are ignored, so the disk keeps its last
                	                // known data.
                	                raidcmd.m_device.refreshEIObjectData(disk);
                	            }
                	            catch (Exception e) {}
                	            
                	            String strStatusProgress = "";
                	            strStatusProgress = RaidToolLib.getStatusAndProgress(raidcmd.m_device, disk);
                	            boolean isBad = false;
                	            if (disk.getDriveStatus() == 255 && disk.getDriveState() == 0)
                	            	isBad = true;

                                if (!strId.equalsIgnoreCase(""))
                                	strId = strId + "," + disk.getSlotNumber();
                                else
                                    strId = Integer.toString(disk.getSlotNumber());
                			}
                    	}
                	}
                	valueList[i].add(new String(strId));
                	valueList[i].add(new String(String.valueOf(ld.getSpareDriveCount())));
                	valueList[i].add(spareDisk);
                	valueList[i].add(new String(RaidToolLib.getLdStatusAndProgress(raidcmd.m_device, ld)));
                	valueList[i].add(new String(ld.getLogicalDriveName()));
                	
                	valueList[i].add(new String(String.valueOf(ld.getFailedDriveCount())));
                	valueList[i].add(new String("" + (1 << (ld.getStripeIndex() - 10)) + "KB"));
                	String policy = "";
                	// Write policy values other than 0x00, 0x02 and 0x03 show as an empty cell.
                	switch (ld.getWritePolicy())
                	{
                	case 0x00:
                		policy = "Default";
                		break;
                	case 0x02:
                		policy = "Write-through";
                		break;
                	case 0x03:
                		policy = "Write-back";
                		break;
                	}
                	valueList[i].add(new String(policy));
                	
                	// Power saving idle and sleep times
               		valueList[i].add(IdxToMin[ld.getPowerSavingIdleTimeIndex()]);
               		valueList[i].add(IdxToMin[ld.getPowerSavingSleepTimeIndex()]);
                }
                
                ArrayList adisks = ld.getDiskList();
                for (int k = 0; k < adisks.size(); k++)
                {
                	Disk disk = (Disk)adisks.get(k);
                	if (disk.getDiskSize() != 0 || 
                			(disk.getDriveState() == 0 && disk.getDriveStatus() == 255))
                	{
                		if (disk.getLogicalDriveID() == ld.getLogicalDriveID())
                		{                
                            try
                            {
                                raidcmd.m_device.refreshEIObjectData(disk);
                            }
                            catch (Exception e) {}
                            
                            String strStatusProgress = "";
                            strStatusProgress = RaidToolLib.getStatusAndProgress(raidcmd.m_device, disk);
                            boolean isBad = false;
                            if (disk.getDriveStatus() == 255 && disk.getDriveState() == 0)
                            	isBad = true;
                		}
                	}
                }
                
                // Global spares apply to redundant RAID levels only
                int globalSpareCount = 0;
                // Disks with drive status 9 are counted and refreshed only for RAID levels above
                // 2.
                if (ld.getRaidLevel() > 2)
                {
                	ArrayList adisks2 = raidcmd.m_device.dataManager.getEIObjects(11);
                	for (int k = 0; k < adisks2.size(); k++)
                    {
                        Disk disk = (Disk)adisks2.get(k);
                        if (disk.getDiskSize() != 0 && (disk.getDriveStatus() == 9))
                        {
                        	globalSpareCount++;
                        	try
                            {
                                raidcmd.m_device.refreshEIObjectData(disk);
                            }
                            catch (Exception e) {}
                            
                        	String strStatusProgress = "";
                            strStatusProgress = RaidToolLib.getStatusAndProgress(raidcmd.m_device, disk);
                        }
                    }
                }
            }
            // With "-status", the output is forced to table form and RESULT_NON, even when the
            // list form was chosen.
            stdOP.setValues("", nonRetCode ? stdOP.TYPE_TABLE : presentType, nonRetCode ? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL, DATA_ALL + " " + raidcmd.getProperty("command_show_ld_shown"), itemList, valueList);
        }
        else
        {
        	stdOP.setValues("", (nonRetCode ? stdOP.TYPE_TABLE : stdOP.TYPE_LIST), (nonRetCode ? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL), "0 " + raidcmd.getProperty("command_show_ld_shown"), null, null);
        }
        
        // printOutput selects the full rendered output; otherwise only the result is printed.
        if (printOutput)
        	raidcmd.println(stdOP.getOutput());
        else
        	raidcmd.println(stdOP.getResult());
		return stdOP.getRetCode();
    }
	
	/**
	 * Shows logical volumes. Each row also lists the logical-drive list positions whose volume ID
	 * matches the volume. The list form adds a Policy column.
	 */
	public int GetControllerLogicalVolume(RaidCmd raidcmd, String[] arrayParms, boolean printOutput)
    {    	
    	// "-status" selects status-only output; the flag is dropped from the parameters
    	boolean nonRetCode = false;
		String[] tmp = arrayParms.clone();
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].equalsIgnoreCase("-status"))
			{
				nonRetCode = true;
			}
		}
		if (nonRetCode)
		{
			arrayParms = new String[tmp.length - 1];
			for (int i = 0; i < arrayParms.length; i++)
			{
				arrayParms[i] = tmp[i];
			}
		}
		
        try
        {
            raidcmd.m_device.initAllLogicalVolumes();
            raidcmd.m_device.initAllLogicalDrives();
            raidcmd.m_device.initAllDisks();
        }
        catch (Exception e)
        {
        }
        
		// As for drives, three or more parameters are rejected.
		if (arrayParms.length >= 3)
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }
        
        ArrayList itemList = new ArrayList();
        itemList.add(new String("LV"));
        itemList.add(new String("ID"));
        itemList.add(new String("RAID"));
        itemList.add(new String("Size"));
        itemList.add(new String("Assigned"));
        itemList.add(new String("LD"));
        itemList.add(new String("Member-LD"));

        int[] ids = null;
        ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
        
        int presentType = -1;
        if (arrayParms.length  == 2 && !nonRetCode)
        {
        	presentType = stdOP.TYPE_LIST;
        	String[] idsStr = arrayParms[1].split(",");
        	ids = new int[idsStr.length];
        	for (int i = 0; i < idsStr.length; i++)
            {
	        	try
	        	{
	        		ids[i] = Integer.parseInt(idsStr[i]);
	        		// The reported ID is the raw text given, unlike the drive query, which prints
	        		// the parsed number.
	        		if (ids[i] < 0 || ids[i] >= aLVs.size())
	        		{
	                	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_lv_not_found") + " '" + idsStr[i] + "'", null, null);
	                    raidcmd.println(stdOP.getOutput());
	                    return stdOP.RESULT_NOT_EXIST;
	        		}
	        	}
	        	catch (NumberFormatException nfe)
	        	{
	        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + idsStr[i] + "'", null, null);
	                raidcmd.println(stdOP.getOutput());
	                return stdOP.RESULT_INVALID_PARAM;
	        	}
            }
            // The Policy header is added only in list form and must stay the last column, matching
            // the value appended at the end of each list row.
            itemList.add(new String("Policy"));
        } else
        	presentType = stdOP.TYPE_TABLE;
        
        int DATA_ALL = 0;
        if (ids != null && ids.length > 0)
        {
        	DATA_ALL = ids.length;
        }
        else
        {
        	DATA_ALL = aLVs.size();
        }
        
        int count = 0;
        ArrayList[] valueList = new ArrayList[DATA_ALL];
        if (DATA_ALL > 0)
        {
        	ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
            // The loop runs over the volume count. With IDs given, it stops after ids.length rows,
            // so the requested IDs fill rows in order.
            for (int i = 0; i < aLVs.size(); i++)
            {
                LogicalVolume lv = null;
                if (ids != null && ids.length > 0)
                {
                	if (i >= ids.length)
                		break;
                	lv = (LogicalVolume) aLVs.get(ids[i]);
                	valueList[count] = new ArrayList();
                	valueList[count].add(new String(String.valueOf(ids[i])));
                	valueList[count].add(new String(lv.getIdString().toUpperCase()));
                	// The RAID column of a volume is always blank.
                	valueList[count].add(new String(""));
                	valueList[count].add(new String(String.valueOf(lv.getSize())));
                	valueList[count].add(new String(!raidcmd.m_device.isAssignByLocation() ? (lv.getAssignController() == 0 ? "Primary" : "Secondary") : (lv.getAssignController() == 0 ? "Slot A" : "Slot B")));
                	valueList[count].add(new String(String.valueOf(lv.getLdCount())));
                }
                else
                {
                	lv = (LogicalVolume) aLVs.get(i);
                	valueList[count] = new ArrayList();
                	valueList[count].add(new String(ids == null ? Integer.toString(i) : Integer.toString(ids[0])));
                	valueList[count].add(new String(lv.getIdString().toUpperCase()));
                	valueList[count].add(new String(""));
                	valueList[count].add(new String(String.valueOf(lv.getSize())));
                	valueList[count].add(new String(!raidcmd.m_device.isAssignByLocation() ? (lv.getAssignController() == 0 ? "Primary" : "Secondary") : (lv.getAssignController() == 0 ? "Slot A" : "Slot B")));
                	valueList[count].add(new String(String.valueOf(lv.getLdCount())));
                }
                if (lv == null)
                	break;
                String ldList = "";
                boolean bFirst = false;
	            for (int j = 0; j < aLDs.size(); j++)
	            {
	                LogicalDrive ld = (LogicalDrive) aLDs.get(j);
	                // Matches on the volume ID, and lists the drive's position j in the drive
	                // list, not its drive ID. For example, positions 0 and 2 give "0,2".
	                if ((lv.getId() == ld.getLogicalVolumeID()))
	                {
	                    try
	                    {
	                        raidcmd.m_device.refreshEIObjectData(ld);
	                    }
	                    catch (Exception e) {}
	                    
	                    if (bFirst)
	                    	ldList += ",";
	                    ldList += String.valueOf(j);
	                    bFirst = true;
	                }
	            }
	            valueList[count].add(new String(ldList));
                // count moves to the next row here in table form, but only after Policy is
                // appended in list form. Reordering these steps would put Policy in the wrong row.
                if (presentType == stdOP.TYPE_TABLE)
                	count++;
                
                if (presentType == stdOP.TYPE_LIST)
                {
                	String policy = "";
                	switch (lv.getWritePolicy())
                	{
                	case 0x00:
                		policy = "Default";
                		break;
                	case 0x02:
                		policy = "Write-through";
                		break;
                	case 0x03:
                		policy = "Write-back";
                		break;
                	}
                	valueList[count].add(new String(policy));
                	count++;
                }
            }
            // Unlike the drive query, no "shown" count message is given when rows exist.
            stdOP.setValues("", nonRetCode ? stdOP.TYPE_TABLE : presentType, nonRetCode ? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
        }
        else
        {
        	stdOP.setValues("", (nonRetCode ? stdOP.TYPE_TABLE : stdOP.TYPE_LIST), (nonRetCode ? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL), "0 " + raidcmd.getProperty("command_show_lv_shown"), null, null);
        }
        
        if (printOutput)
        	raidcmd.println(stdOP.getOutput());
        else
        	raidcmd.println(stdOP.getResult());
		return stdOP.getRetCode();
    }
}
