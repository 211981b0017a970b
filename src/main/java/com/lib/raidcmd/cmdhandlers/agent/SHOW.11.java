package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE31;
import jalterix.data.PAGE61;
import jalterix.data.PAGE69;
import jalterix.dataService.SMP;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.HashMap;

public class SHOW implements ICommand{
    /**
     * Shared output builder. Each call sets all of its values before printing, so calls must not
     * overlap.
     */
    static StdOutput stdOP;
    //********************************************************************************************
    /**
     * This method get the controller settings infromation like:
     * Date, Event-Trigger, Redundancy, Disk-Parameter etc.
     *
     * @param raidcmd the raidcmd object
     * @param arrayParms the comman arguments
     * @return
     * 1. StdOutput.RESULT_SUCCESSFUL
     * 2. StdOutput.RESULT_INVALID_PARAM
     */
    private int GetControllerSetting(RaidCmd raidcmd, String[] arrayParms)
    {
        int retCode = stdOP.RESULT_SUCCESSFUL;

        // With no sub-argument, the general controller information is shown.
        if(arrayParms.length==1)
        {
            retCode = GetControllerInformation(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("date"))
        {
            retCode = GetControllerDateTime(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("trigger"))
        {
            retCode = GetControllerEventTrigger(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("parm"))
        {
            retCode = GetControllerDiskRaidParams(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("uid"))
        {
            retCode = GetControllerUniqueIdentifier(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("redundancy"))
        {
            retCode = GetControllerRedundancyStatus(raidcmd);

        }
        else
        {
        	// An unknown sub-argument is echoed back in quotes as an invalid parameter.
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, ("'" + arrayParms[1] + "'"), null, null);
        	raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        return retCode;
    }
    //********************************************************************************************
    /**
     * This method get the controller cache parameters.
     *
     * @param raidcmd the raidcmd object
     * @param bCMDLine true prints the full output, false prints only the result
     * @return
     * 1. StdOutput.RESULT_SUCCESSFUL
     * 2. StdOutput.RESULT_FAILED
     */
    private int GetControllerCacheParameter(RaidCmd raidcmd, boolean bCMDLine)
    {
        Device device = raidcmd.m_device;
        PAGE31 controllerPage31 = device.getPage31();
        int idx = 0;
        int retCode = stdOP.RESULT_SUCCESSFUL;

        ArrayList itemList = new ArrayList<String>();

        itemList.add(new String(raidcmd.getProperty("command_show_cache_write_back")));
        itemList.add(new String(raidcmd.getProperty("command_show_cache_periodic_flush")));

        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList<String>();

        try
        {
        	controllerPage31.refreshData();
        	// Bit 0 of the page 31 mode is write-back. Values are added in the same order as
        	// itemList.
        	valueList[0].add(new String((controllerPage31.getMode()&0x01)==1 ? "Enable" : "Disable"));

        	String rtrStr =  "";
        	rtrStr += "WriteBack cache: " + (((controllerPage31.getMode()&0x01)==1) ? "Enable" : "Disable") + "\n";

        	rtrStr += "Periodic Cache Flush Time: ";
        	// Bits 16-18 of the mode hold the flush-time index: 0 is disabled and 1 is continuous.
        	// From 2 up, the index picks entry idx-1 of the controller's value list, so 2 selects
        	// the second listed time.
        	idx = (int)((controllerPage31.getMode()&0x70000)>>16);
        	if (idx == 0)
        	{
        		rtrStr += "Disabled (Default)";
        	    valueList[0].add(new String(raidcmd.getProperty("general_disabled") + " (" + raidcmd.getProperty("general_default") + ")"));
        	}
        	else if (idx == 1)
        	{
        		rtrStr += "Continuous Sync";
        	    valueList[0].add(new String(raidcmd.getProperty("command_show_continuous_sync")));
        	}
        	else
        	{
        		rtrStr += raidcmd.m_device.getPageDataValueList(0x03, 0x01, 0x10000001).getValueList()[idx - 1] + " seconds";
        	    valueList[0].add(new String(raidcmd.m_device.getPageDataValueList(0x03, 0x01, 0x10000001).getValueList()[idx - 1] + " seconds"));
        	}

        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
        	if (bCMDLine)
        		raidcmd.println(stdOP.getOutput());
    		else
        		raidcmd.println(stdOP.getResult());
        }
        catch (Exception e)
        {
        	retCode = stdOP.RESULT_FAILED;
        }

        return retCode;
    }
    //********************************************************************************************
    /**
     * This method get the controller shutdown status.
     *
     * @param raidcmd the raidcmd object
     * @param bCMDLine true prints the full output, false prints only the result
     * @return
     * 1. StdOutput.RESULT_SUCCESSFUL
     * 2. StdOutput.RESULT_FAILED
     * 3. StdOutput.RESULT_FIRMWARE_EXCEPTION
     */
    private int GetControllerShutdownStatus(RaidCmd raidcmd, boolean bCMDLine)
    {
    	int retCode = stdOP.RESULT_SUCCESSFUL;
        Device device = raidcmd.m_device;
        int status = 0;
        ArrayList itemList = new ArrayList<String>();
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList<String>();

        try
        {
        	// Sub-command 0x04 queries the shutdown state. Codes 0-3 map to text; any other code
        	// adds a label with no value.
        	status = device.miscResetShutdownController(0x04);
        	itemList.add(new String(raidcmd.getProperty("command_show_shutdown_status")));

			if (status == 0)
			{
			    valueList[0].add(new String(raidcmd.getProperty("command_show_shutdown_no_pre_cmd")));
			}
			else if (status == 1)
			{
			    valueList[0].add(new String(raidcmd.getProperty("command_show_shutdown_busy")));
			}
			else if (status == 2)
			{
			    valueList[0].add(new String(raidcmd.getProperty("command_show_shutdown_in_progress")));
			}
			else if (status == 3)
			{
			    valueList[0].add(new String(raidcmd.getProperty("command_show_shutdown_complete")));
			}
        }
        catch (AgentException ae)
        {
        	retCode = stdOP.RESULT_FAILED;
        }
        catch (EIException ee)
        {
        	retCode = stdOP.RESULT_FIRMWARE_EXCEPTION;
        }

    	// The listing is printed even after an exception, with a successful result in the output
    	// while the returned code reports the failure.
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
    	if (bCMDLine)
    		raidcmd.println(stdOP.getOutput());
		else
    		raidcmd.println(stdOP.getResult());

    	return retCode;
    }
    //********************************************************************************************
    /**
     * This method get the controller channel settings.
     *
     * @param raidcmd the raidcmd object
     * @param arrayParms the comman arguments
     * @return
     * 1. StdOutput.RESULT_SUCCESSFUL
     * 2. StdOutput.RESULT_INVALID_PARAM
     */
    private int GetControllerChannelSetting(RaidCmd raidcmd, String[] arrayParms)
    {
        int retCode = stdOP.RESULT_SUCCESSFUL;

        // No sub-arguments are accepted; any extra argument is rejected.
        if (arrayParms.length==1)
        {
            retCode = GetControllerAllChannels(raidcmd);
        }
        else
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, (" '" + arrayParms[1] + "'"), null, null);
            raidcmd.println(stdOP.getOutput());
            retCode = stdOP.RESULT_INVALID_PARAM;
        }

        return retCode;
    }
    //********************************************************************************************
    /**
     * This method get the current setting of controller peripheral device type.
     *
     * @param value the peripheral device type value
     * @return the current setting of controller peripheral device type.
     */
    private String GetControllerPeripheralDeviceTypeTypeString(int value)
    {
        String type = null;

        // The input is a selector, not the device type itself; the matching SCSI type code is
        // shown in each label. Values above 9 print the raw number.
        if(value==0)
        {
            type = "No Device Present (Type=0x7f)";
        }
        else if(value==1)
        {
            type = "Direct-access Device (Type=0)";
        }
        else if(value==2)
        {
            type = "Sequential-access Device (Type=1)";
        }
        else if(value==3)
        {
            type = "Processor Device (Type=3)";
        }
        else if(value==4)
        {
            type = "CD-ROM Device (Type=5)";
        }
        else if(value==5)
        {
            type = "Scanner Device (Type=6)";
        }
        else if(value==6)
        {
            type = "MO Device (Type=7)";
        }
        else if(value==7)
        {
            type = "Storage Array Controller Device (Type=0xc)";
        }
        else if(value==8)
        {
            type = "Enclosure Services Device (Type=0xd)";
        }
        else if(value==9)
        {
            type = "Unknown Device (Type=0x1f)";
        }
        else
        {
            type = "Unknown Device (Type=" + value + ")";
        }
        return type;
    }
    //********************************************************************************************
    /**
     * This method get the current setting of Host side Index(CHS).
     *
     * @param raidcmd the raidcmd object
     * @return StdOutput.RESULT_SUCCESSFUL
     */
    private int GetControllerHostSideCHS(RaidCmd raidcmd)
    {
        Device device = raidcmd.m_device;
        HashMap valuecountMap = null;
        String[] value = null;
        String output = "";

        ArrayList itemList = new ArrayList<String>();
        ArrayList[] valueList;
        itemList.add(new String("Index"));
        itemList.add(new String("Cylinder"));
        itemList.add(new String("Head"));
        itemList.add(new String("Sector"));

        valueList = null;
        try
        {
            // Host-side valid values are read as a map from index to {cylinder, head, sector}
            // strings. Keys are assumed to run 0..size-1.
            valuecountMap = device.getHostSideValidValueList(6, 1, 8).getvalueCountMap();

            output += "Index\tCylinder Head\t  Sector\n";
            output += "---------------------------------------------\n";

            valueList = new ArrayList[valuecountMap.size()];
            for(int i=0; i<valuecountMap.size(); i++)
            {
                Integer key = new Integer(i);
                value = (String[])valuecountMap.get(key);

                valueList[i] = new ArrayList<String>();
                valueList[i].add(new String(key.toString()));
                // A missing entry or a value of "0" is shown as "Variable"; any other value is
                // shown as an upper bound.
                valueList[i].add(new String(value!=null && value[0].compareTo("0")!=0 ? "<" + value[0] : "Variable"));
                valueList[i].add(new String(value!=null && value[1].compareTo("0")!=0 ? "<" + value[1] : "Variable"));
                valueList[i].add(new String(value!=null && value[2].compareTo("0")!=0 ? "<" + value[2] : "Variable"));

                output += key.intValue() + "\t" + (value!=null && value[0].compareTo("0")!=0 ? "< " + value[0] + "\t" : "Variable") + " ";
                output += (value!=null && value[1].compareTo("0")!=0 ? value[1] + "\t" : "Variable") + "  ";
                output += (value!=null && value[2].compareTo("0")!=0 ? value[2] : "Variable") + "\n";
            }
        }
        catch (AgentException  e)
        {
        }
        catch (EIException e)
        {
        }

        stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;
    }
    //********************************************************************************************
    /**
     * This method get the host-side parameters.
     *
     * @param raidcmd the raidcmd object
     * @param bCMDLine true prints the full output, false prints only the result
     *
     * @return StdOutput.RESULT_SUCCESSFUL
     */
    private int GetControllerHostSideParameters(RaidCmd raidcmd, boolean bCMDLine)
    {
        Device device = raidcmd.m_device;
        PAGE61 controllerPage61 = device.getPage61();
        PAGE69 controllerPage69 = device.getPage69();
        long n61Data = 0;
        int nChannel = 0;
        boolean bHaveFibre = false;
        boolean bHaveISCSI = false;

        Channel[] chls = device.getHostChannel();
        try
        {
            // A failed refresh is ignored, so the page shows whatever values it last held.
            controllerPage61.refreshData();
        }
        catch (AgentException ae)
        {
        }
        catch (EIException ee)
        {
        }

        n61Data = controllerPage61.getMode();

        // channel type 2: fibre channel
        for (int i=0; i < chls.length; i++)
        {
	        nChannel = chls[i].getChannelType();
	        // Only the low six bits carry the channel type; 2 means fibre.
	        if ((nChannel & 0x3F) == 2)
	        {
	        	bHaveFibre = true;
	        	break;
       		}
        }

        // channel type 17: iSCSI
        for (int i=0; i < chls.length; i++)
        {
	        nChannel = chls[i].getChannelType();
	        // A masked type of 17 means iSCSI.
	        if ((nChannel & 0x3F) == 17)
	        {
	        	bHaveISCSI = true;
	        	break;
       		}
        }

        ArrayList itemList = new ArrayList<String>();
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList<String>();

        if (bHaveFibre)
        {
	        itemList.add(new String(raidcmd.getProperty("command_show_host_fibre_opt")));
	        // Bits 4-5 select the fibre connection mode. The value 0x30 adds no entry to
	        // valueList, so items and values then fall out of step.
	        if ((n61Data & 0x30) == 0x00)
	        {
	            valueList[0].add(new String("Loop only"));
	        }
	        else if ((n61Data & 0x30) == 0x10)
	        {
	            valueList[0].add(new String("Point to point only"));
	        }
	        else if ((n61Data & 0x30) == 0x20)
	        {
	            valueList[0].add(new String("Loop preferred"));
	        }
		}

		itemList.add(new String(raidcmd.getProperty("command_show_host_max_queue_count")));
		if (controllerPage61.getCurrentHostQueCount() == 0)
		{
		    valueList[0].add(new String("Auto"));
		}
		else
		{
	        // The stored queue count is an exponent index: a value n shows 2^(n-1), so 1 shows 1
	        // and 5 shows 16. 0 means Auto.
	        valueList[0].add(new String(String.valueOf(1 << (controllerPage61.getCurrentHostQueCount() - 1))));
	    }

        itemList.add(new String(raidcmd.getProperty("command_show_host_max_lun_per_id")));
        valueList[0].add(new String(String.valueOf(controllerPage61.getCurrentLuns())));

        if (bHaveISCSI)
        {
			int curLoginAuth = 0;
			int curJumboFrameEn = 0;
			// When page 69 is absent, CHAP and jumbo frames both show as disabled.
			if (device.getPage69() != null)
			{
				int page69Data = controllerPage69.getMode();
				// Bit 0 is login authentication and bit 1 is jumbo frames.
				curLoginAuth = page69Data&0x01;
				curJumboFrameEn = (page69Data&0x02)>>1;
			}

			itemList.add(new String(raidcmd.getProperty("command_show_host_chap")));
		    itemList.add(new String(raidcmd.getProperty("command_show_host_jumbo_frame")));
		    valueList[0].add(new String(curLoginAuth == 0 ? raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));
		    valueList[0].add(new String(curJumboFrameEn == 0 ? raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));
		}

        if (device.support347FW)
        {
	        itemList.add(new String(raidcmd.getProperty("command_show_host_max_concurrent_lun")));
	        itemList.add(new String(raidcmd.getProperty("command_show_host_lun_connection_reserved")));
	        valueList[0].add(new String(String.valueOf(controllerPage61.getMaximumConcurrentHostLUNConnections())));
	        valueList[0].add(new String(String.valueOf(controllerPage61.getNumberOfReservedIOResourcesperHostLUNConnection())));

	        int pmode = controllerPage61.getPeripheralDeviceModesFlags();
	        itemList.add(new String(raidcmd.getProperty("command_show_host_peripheral_dev_type")));
	        valueList[0].add(new String(GetControllerPeripheralDeviceTypeTypeString(controllerPage61.getPeripheralDeviceType())));

	        itemList.add(new String(raidcmd.getProperty("command_show_host_peripheral_dev_qualifier")));
	        // Bit 0 chooses the qualifier text, bit 1 removable media and bit 4 LUN applicability.
	        valueList[0].add(new String((pmode&0x01) == 0 ? "Connected" : "Supported"));

	        itemList.add(new String(raidcmd.getProperty("command_show_host_removable_media")));
	        valueList[0].add(new String((pmode&0x02) == 0 ? raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));

	        itemList.add(new String(raidcmd.getProperty("command_show_host_lun_applicability")));
	        valueList[0].add(new String((pmode&0x10) == 0 ? "All Undefined LUNs" : "Undefined LUN-0's Only"));

	        HashMap valuecountMap = null;
	        String[] value = null;

	        try
	        {
	            valuecountMap = device.getHostSideValidValueList(6, 1, 8).getvalueCountMap();

	            // The current CHS mapping index is looked up in the controller's valid-value map.
	            // A missing entry, or a field of "0", shows as "Variable".
	            value = (String[])valuecountMap.get(new Integer(controllerPage61.getCylinderHeadSectorMappingIndex()));

		        itemList.add(new String(raidcmd.getProperty("command_show_host_Cylinder")));
		        itemList.add(new String(raidcmd.getProperty("command_show_host_Head")));
		        itemList.add(new String(raidcmd.getProperty("command_show_host_Sector")));

		        valueList[0].add(new String(value!=null && value[0].compareTo("0")!=0? "< " + value[0]: "Variable"));
		        valueList[0].add(new String(value!=null && value[1].compareTo("0")!=0? value[1] : "Variable"));
		        valueList[0].add(new String(value!=null && value[2].compareTo("0")!=0? value[2] : "Variable"));
	        }
	        catch (AgentException  e)
	        {
	        }
	        catch (EIException e)
	        {
	        }
	    }

    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
		if (bCMDLine)
    		raidcmd.println(stdOP.getOutput());
		else
    		raidcmd.println(stdOP.getResult());

        return stdOP.RESULT_SUCCESSFUL;
    }
    //********************************************************************************************
    /**
     * This method get the array task list.
     *
     * @param raidcmd the raidcmd object
     * @param bCMDLine true prints the full output, false prints only the result
     * @return StdOutput.RESULT_SUCCESSFUL
     */
    private int GetControllerTaskList(RaidCmd raidcmd, boolean bCMDLine)
    {
        Device device = raidcmd.m_device;

        int taskCount = 0;
        int[] taskCode = null;
        // Update all Device information.
        int smpCnt = 0;

        // Volume copy/mirror entries are gathered only when supported; smpCnt stays 0 otherwise.
        // Init failures are ignored and whatever objects are already held get used.
        if (raidcmd.supportVolumeCM())
        {
            try
            {
                device.initAllSASs();
                device.initAllSMSAndSMP();
            }
            catch (Exception e)
            {
            }

            ArrayList<SMP> tmpSMPs = device.dataManager.getEIObjects(32);
            smpCnt = tmpSMPs.size();

        }

        try
        {
        	device.initAllDisks();
       	 	device.initAllLogicalDrives();
        }
        catch (AgentException ae)
        {
            ae.printStackTrace();
        }
        catch (EIException ee)
        {
        }

        ArrayList disks = device.dataManager.getEIObjects(11);
        ArrayList aLDs = device.dataManager.getEIObjects(12);

        // get all disk task
        for (int i = 0; i < disks.size(); i ++)
        {
            Disk disk = (Disk) disks.get(i);
            taskCode = RaidToolLib.getStatusAndProgressTaskCode(device, disk);
            int slot = -1;
            slot = raidcmd.getDriveSlotNum(disk);
            // Skip invalid disks
            if (slot == -1 || slot == 0)
            {
				continue;
			}
            for (int j = 0; j < taskCode.length; j ++)
            {
                if (taskCode[j] > 0) taskCount ++;
            }
        }

        // get all LD task
        for (int i = 0; i < aLDs.size(); i ++)
        {
            LogicalDrive ld = (LogicalDrive) aLDs.get(i);
            taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);

            for (int j = 0; j < taskCode.length; j ++)
            {
                if (taskCode[j] > 0) taskCount ++;
            }
        }

        ArrayList[] valueList=null;
        // SMP entries get one row each on top of disk and LD tasks, so the array is sized for all
        // three groups. When taskCount is 0, valueList stays null and is handed to setValues as
        // is.
        taskCount += smpCnt;
        if(taskCount!=0)
            valueList = new ArrayList[taskCount];

        int index = 0;

        // get all disk
        for (int i = 0; i < disks.size(); i ++)
        {
            Disk disk = (Disk) disks.get(i);
            taskCode = RaidToolLib.getStatusAndProgressTaskCode(device, disk);
            int slot = -1;
            slot = raidcmd.getDriveSlotNum(disk);
            // Skip invalid disks
            if (slot == -1 || slot == 0)
            {
				continue;
			}
            for (int j = 0; j < taskCode.length; j ++)
            {
                if (taskCode[j] > 0)
                {
                	String	id = "";
                	String	temp = Integer.toHexString(disk.getLogicalChannelNumber()).toUpperCase();

                	// The ID is the task code in lowercase hex followed by channel, SCSI ID and
                	// LUN, each uppercase and padded to two digits. Example: task 0x3 on channel
                	// 1, ID 0x0A, LUN 0 gives "3010A00". Values above 0xFF are not padded and
                	// widen the ID.
                	id += Integer.toHexString(taskCode[j]) + (temp.length() == 1 ? "0" : "") + temp;
                	temp = Integer.toHexString(disk.getScsiID()).toUpperCase();
                	id += (temp.length() == 1 ? "0" : "") + temp;
                	temp = Integer.toHexString(disk.getScsiLun()).toUpperCase();
                	id += (temp.length() == 1 ? "0" : "") + temp;

                	valueList[index] = new ArrayList<String>();
                	valueList[index].add(new String(id));
                	valueList[index].add(new String("Disk Slot: " + slot + ", " +
                								RaidToolLib.getDiskTaskStatusAndProgress(device, disk, taskCode[j])));
                	index ++;
                }
            }
        }

        // get all LD
        for (int i = 0; i < aLDs.size(); i ++)
        {
            LogicalDrive ld = (LogicalDrive) aLDs.get(i);
            taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);

            for (int j = 0; j < taskCode.length; j ++)
            {
                if (taskCode[j] > 0)
                {
                	String	temp = Integer.toHexString(ld.getLogicalDriveID()).toUpperCase();

                	valueList[index] = new ArrayList<String>();
                	// LD IDs are not padded, so the task code and LD ID run together with no
                	// separator.
                	valueList[index].add(new String(Integer.toHexString(taskCode[j]) + temp));
                	valueList[index].add(new String("LD: " + ld.getIdString() + ", " +
                								RaidToolLib.getLdTaskStatusAndProgress(device, ld, taskCode[j])));

                    index ++;
                }
            }
        }
        if (raidcmd.supportVolumeCM())
        {
            ArrayList<SMP> tmpSMPs = device.dataManager.getEIObjects(32);
            SMP smp;
            for (int i = 0; i < tmpSMPs.size(); i++)
            {
                smp = tmpSMPs.get(i);
                String temp = smp.getSMPIdString();

                valueList[index] = new ArrayList<String>();
                valueList[index].add(new String(Integer.toHexString(RaidToolLib.TASK_SMP_COPY) + temp));

                try
                {
                    valueList[index].add(new String("Volume-copy/mirror: " +
                        smp.getSMPIdString() + ", " +
                        RaidToolLib.getVolumeCMProgress(raidcmd.m_device, smp)+"%"));
                    // index advances only when the progress lookup succeeds; a failed SMP leaves
                    // its row with just the ID, and the next SMP overwrites that slot, so trailing
                    // rows can stay null.
                    index++;
                }
                catch(Exception e)
                {e.printStackTrace();}
            }
        }

        ArrayList itemList = new ArrayList<String>();
        if (taskCount > 0)
        {
			itemList.add(new String("ID"));
			itemList.add(new String("Status"));

        	stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, (taskCount + " " + raidcmd.getProperty("command_show_task_found")), itemList, valueList);
        }
        else
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, ("0 " + raidcmd.getProperty("command_show_task_found")), itemList, valueList);
        }

    	if (bCMDLine)
    		raidcmd.println(stdOP.getOutput());
		else
    		raidcmd.println(stdOP.getResult());

    	return stdOP.RESULT_SUCCESSFUL;
    }
}
