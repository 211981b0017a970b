package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;

public class SHOW implements ICommand
{
    static StdOutput stdOP;

    String[] IdxToMin = {"", "1", "5", "10", "30", "60"};

    public int getAccessMode(RaidCmd raidcmd, boolean bOutputStdFormat) {
        ArrayList itemList = new ArrayList();
        itemList.add(new String("Mode"));
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList();
        try{
            // The agent call succeeds only in-band. Any AgentException is read as an out-of-band
            // connection.
            raidcmd.m_agent.getAgentConfig(); //any operation can check it.
            valueList[0].add(new String("In-Band"));
        }catch(AgentException ae){
            valueList[0].add(new String("Out-of-Band(Ethernet connection)"));
        }
        stdOP.setValues("",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_SUCCESSFUL,
                        "",
                        itemList,
                        valueList);
        if (bOutputStdFormat)
            raidcmd.println(stdOP.getOutput());
        else
            raidcmd.println(stdOP.getResult());
        return stdOP.RESULT_SUCCESSFUL;
    }

    public String getChannelModeString(Channel ch){
        String ret = "";
        int MODE_DRIVE = 0;
        int MODE_HOST = 1;
        int MODE_RCC = 0x201;
        int MODE_DriveRCC = 512;
        // Bit 0x40 of the channel type forces an RCC mode, and bit 0 of the mode then chooses
        // between RCCOM and DriveRcc. Otherwise the 0x201 bits must match one of the four values
        // exactly. No match returns "".
        int fixRcc = (ch.getChannelType() & 0x40)>0? 1 :0;
        int mode = ch.getChannelMode();
        int modeOfHostOrDrive = mode & (0x201);
        if(fixRcc > 0)
        {
            if((modeOfHostOrDrive & 1) == 0)
                ret = "DriveRcc";
            else
                ret = "RCCOM";
        }
        else if (modeOfHostOrDrive == MODE_DRIVE)
            ret = "Drive";
        else if (modeOfHostOrDrive == MODE_HOST)
            ret = "Host";
        else if (modeOfHostOrDrive == MODE_DriveRCC)
            ret = "DriveRcc";
        else if (modeOfHostOrDrive == MODE_RCC)
            ret = "RCCOM";
        return ret;
    }

    /**
     * Get all Channel information
     */
    private int GetControllerAllChannels(RaidCmd raidcmd, boolean bOutputStdFormat) {
        Device device = raidcmd.m_device;
        ArrayList chls = device.dataManager.getEIObjects(10);
        boolean longStr = false;
    	//first, find out whether transferClk is over length 28.
        for( Iterator iter = chls.iterator(); iter.hasNext();)
        {
            Channel ch = (Channel)iter.next();
            try
            {
                // A Network channel in drive-port mode, with bit 0 clear, is hidden. The same test
                // appears in all three loops, so they agree on which channels are shown.
                if( ch.getChannelType() == Channel.Network)
                {
                    if( (ch.getChannelMode() & 0x01) == 0 /*drive port*/)
                    {
	               	    //don't show.
                    	continue;
                    }
                }
                device.refreshEIObjectData( ch);
                String strSyncTransCk = raidcmd.getSyncTransferClockString(true, ch);
                // Stops at the first clock string longer than 28 characters. longStr is not read
                // later in this method.
                if( strSyncTransCk.length() <= 28)
                	continue;
                else
                {
                	longStr = true;
                	break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        int tol = 0;
        for( Iterator iter1 = chls.iterator(); iter1.hasNext();)
        {
            Channel ch = (Channel)iter1.next();
            if( ch.getChannelType() == Channel.Network )
            {
                if( (ch.getChannelMode() & 0x01) == 0 /*drive port*/)
                {
                    continue;
                }
            }
            // Rows are indexed by physical channel number, so the array holds max+1 entries.
            // Numbers with no shown channel leave null entries.
            if( ch.getPhysicalChannelNumber() > tol )
            {
                tol = ch.getPhysicalChannelNumber();
            }
        }
        ArrayList[] valueList = new ArrayList[tol+1];
        String modestr = "";
        boolean isRedundant = raidcmd.m_device.isRedundantEnabled();
        boolean isAssignByLocation = raidcmd.m_device.isAssignByLocation();
        ArrayList itemList = new ArrayList();
        itemList.add(new String("Ch"));
        itemList.add(new String("Mode"));
        itemList.add(new String("Type"));
        itemList.add(new String("defClock"));
        itemList.add(new String("curClock"));
        itemList.add(new String("Width"));
        if( isAssignByLocation)
        {
	        itemList.add(new String("AID"));
	        itemList.add(new String("BID"));
        }else
        {
	        itemList.add(new String("PID"));
	        itemList.add(new String("SID"));
        }
        int index = 0, totalChannel = 0;
        for (int i = 0; i < chls.size(); i++) {
            Channel ch = (Channel) chls.get(i);
            try {
                if( ch.getChannelType() == Channel.Network)
                {
                    if( (ch.getChannelMode() & 0x01) == 0 /*drive port*/)
                    {
	                    continue;
                    }
                }
                totalChannel++;
                modestr = getChannelModeString(ch);
                String defSyncTransCk = raidcmd.getSyncTransferClockString(false, ch);
                String strSyncTransCk = raidcmd.getSyncTransferClockString(true, ch);
                String sync = RaidToolLib.getTransferWidthString(ch, ch.getCurrentXferWidth(), strSyncTransCk);
                String chTypeString = RaidToolLib.getChannelTypeString(ch.getChannelType() & 0x3F);
                index = ch.getPhysicalChannelNumber();
                // Two shown channels with the same physical number would overwrite each other's
                // row.
                valueList[index] = new ArrayList();
                // When an alternate channel is active, the label is written as "phys(altPhys)" for
                // every active channel whose logical number matches. If none match, the row has no
                // Ch value and its columns shift left.
                if( ch.getAltChannelActive())
                {
                    int logiChl = ch.getAltLogicalChannelNumber();
                    for( int j=0; j<chls.size(); j++)
                    {
                        Channel cht = (Channel) chls.get(j);
                        if( cht.getLogicalChannelNumber() == logiChl && cht.getAltChannelActive())
                        {
                            valueList[index].add(new String(ch.getPhysicalChannelNumber()+"("+cht.getPhysicalChannelNumber()+")"));
                        }
                    }
                }else
                {
                    valueList[index].add(new String(String.valueOf(index)));
                }
                valueList[index].add(new String(modestr));
                valueList[index].add(new String(chTypeString));
                valueList[index].add(new String(defSyncTransCk));
                valueList[index].add(new String(strSyncTransCk));
                valueList[index].add(new String(sync));
                if ((ch.getChannelMode() & 0x0001) == Channel.HOST) {
                    if (ch.getHostIdList(true).length != 0) {
                        int[] ids = ch.getHostIdList(true);
                        String tmp = "";
                        for (int p = 0; p < ids.length; p++) {
                            if (isRedundant) {
                                tmp += (p==0? "":", ") + ids[p];
                            }
                            else {
                                tmp += (p==0? "":", ") + ids[p];
                            }
                        }
                        valueList[index].add(new String(tmp));
                    } else{
                        if (isRedundant) {
                            valueList[index].add(new String("N/A"));
                        }else{
                            valueList[index].add(new String("N/A"));
                        }
                    }
                    // When redundancy is off, the secondary ID list is always written, even when
                    // empty, so it shows "" rather than "N/A".
                    if (ch.getHostIdList(false).length != 0 || !isRedundant) {
                        int[] ids = ch.getHostIdList(false);
                        String tmp = "";
                        for (int p = 0; p < ids.length; p++) {
                            if (isRedundant) {
                                tmp += (p==0? "":", ") + ids[p];
                            }
                            else {
                                tmp += (p==0? "":", ") + ids[p];
                            }
                        }
                        valueList[index].add(new String(tmp));
                    } else {
                        if (isRedundant) {
                            valueList[index].add(new String("N/A"));
                        }
                        else {
                            valueList[index].add(new String("N/A"));
                        }
                    }
                } else {
                    if( ch.canChangeId() )
                    {
                        // A drive ID of 255 is shown as "N/A".
                        if( ch.getDriveId(true) == 255 ){
                            if (isRedundant) {
                                valueList[index].add(new String("N/A"));
                            } else{
                                valueList[index].add(new String("N/A"));
                            }
                        } else {
                            if (isRedundant) {
                                valueList[index].add(new String(String.valueOf(ch.getDriveId(true))));
                            } else{
                                valueList[index].add(new String(String.valueOf(ch.getDriveId(true))));
                            }
                        }

                        if( ch.getDriveId(false) == 255 ){
                            if (isRedundant) {
                                valueList[index].add(new String("N/A"));
                            } else{
                                valueList[index].add(new String("N/A"));
                            }
                        } else {
                            if (isRedundant) {
                                valueList[index].add(new String(String.valueOf(ch.getDriveId(false))));
                            } else{
                                valueList[index].add(new String(String.valueOf(ch.getDriveId(false))));
                            }
                        }
                    } else {
                        valueList[index].add(new String(""));
                        valueList[index].add(new String(""));
                    }
                }
            } catch (Exception e) {
                // If an exception is thrown partway through, the row keeps the columns already
                // added, and totalChannel still counts it.
                e.printStackTrace();
            }
        }
        stdOP.setValues("",
                     stdOP.TYPE_TABLE,
                     stdOP.RESULT_SUCCESSFUL,
                     ": " + totalChannel +" channel(s) shown",
                     itemList,
                     valueList);
        if (bOutputStdFormat)
            raidcmd.println(stdOP.getOutput());
        else
            raidcmd.println(stdOP.getResult());

        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Get all disks in list format or table format(map)
     */
    public int GetControllerDisks(RaidCmd raidcmd, String[] arrayParms, boolean bOutputStdFormat) {
        Device device = raidcmd.m_device;
        String retstr = "";
	    int index = 0;
        int[] diskList = null;
        int [] chList = null;
        boolean bSpareOnly = false; // spare disks
        String param = null;
        // Get selected disk, channel, and spare
        if( arrayParms.length > 1 ){
            for( int i=1; i<arrayParms.length; i++) {
                try{
                    if( arrayParms[i].startsWith( "channel=") ) {
                        param = arrayParms[i].substring(8);
                        String[] sChList = param.split(",");
                        chList = new int[sChList.length];
                        for( int j=0; j<sChList.length; j++)
                            chList[j] = Integer.parseInt(sChList[j]);
                    } else if( arrayParms[i].startsWith( "ch=") ) {
                        param = arrayParms[i].substring(3);
                        String[] sChList = param.split(",");
                        chList = new int[sChList.length];
                        for( int j=0; j<sChList.length; j++)
                            chList[j] = Integer.parseInt(sChList[j]);
                    } else if( ! arrayParms[i].equalsIgnoreCase ("spare")) {
                        String[] sDiskList = arrayParms[i].split(",");
                        diskList = new int[sDiskList.length];
                        for( int j=0; j<sDiskList.length; j++)
                            diskList[j] = Integer.parseInt(sDiskList[j]);
                    } else {
                        bSpareOnly = true;
                    }
                }catch(NumberFormatException nfe){
                    stdOP.setValues("",
                                 stdOP.TYPE_LIST,
                                 stdOP.RESULT_INVALID_PARAM,
                                 " '" + arrayParms[i] + "'",
                                 null,
                                 null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
        }

        try{
            // Failure here is ignored; the disk list is read from whatever data the data manager
            // already holds.
            device.initAllDisks();
        }catch(Exception e){
        }

        ArrayList disks = device.dataManager.getEIObjects(11);
        ArrayList itemList = null;

        if (disks.size() > 0)
        {
            itemList = new ArrayList();
            itemList.add(new String("Index"));
            itemList.add(new String("Slot"));
            // Giving a disk list switches to the detailed list layout, with separate Channel and
            // ID columns, S/N and power levels. Without one, the compact table uses combined Ch-ID
            // plus Rev and Blocks. The column order here must match the value order below.
            if( diskList != null){
                itemList.add(new String("Channel"));
                itemList.add(new String("ID"));
            } else
                itemList.add(new String("Ch-ID"));
            itemList.add(new String("Size"));
            itemList.add(new String("Speed"));
            itemList.add(new String("LD"));
            itemList.add(new String("Status"));
            if( diskList == null){
                itemList.add(new String("Rev"));
                itemList.add(new String("Blocks"));
            }
            itemList.add(new String("Model"));
            if ( diskList != null){
                itemList.add(new String("Revision"));
                itemList.add(new String("S/N"));
                itemList.add(new String("Blocks"));
                itemList.add(new String("Level1"));
                itemList.add(new String("Level2"));
            }
        }

        // Checks only the range of each requested index against the disk count; it does not test
        // each value separately. foundId ends up -1 when a listed index is below disks.size(). The
        // search stops at the first such index, so a later out-of-range index is not reported
        // here; such an index is simply never matched and its row is left out.
        int foundId = -1;
        boolean foundCh = true;
        if(diskList != null) {
            for( int j=0; j<diskList.length; j++) {
                for( int i=0; i<disks.size(); i++) {
                    foundId = -1;
                    if( diskList[j] == i) {
                        break;
                    }
                    foundId = diskList[j];
                }
                if( foundId != -1)
                    break;//search end for not found.
            }
        }

        // foundCh ends true as soon as any requested channel matches any disk, so the error fires
        // only when no requested channel is found. failChl keeps the last channel tried. With no
        // disks, foundCh stays true and no channel error is raised.
        int failChl = -1;
        if( chList != null){
            for( int j=0; j<chList.length; j++) {
                for( int i=0; i<disks.size(); i++) {
                    foundCh = false;
                    Disk disk = (Disk)disks.get(i);
                    int[] tmpChl = disk.getActiveAltPhysicalChl();
                    if( tmpChl != null){
                        for( int k=0; k<tmpChl.length; k++) {
                            if( tmpChl[k] == chList[j]) {
                                foundCh = true;
                                break;
                            }
                            failChl = chList[j];
                        }
                    }else{
                        if( chList[j] == disk.getPhysicalChannelNumber() ) {
                            foundCh = true;
                            break;
                        }
                        failChl = chList[j];
                    }
                }
                if( foundCh)
                    break;
            }
        }

        if (foundId != -1) {
            stdOP.setValues("",
                     stdOP.TYPE_LIST,
                     stdOP.RESULT_NOT_EXIST,
                     raidcmd.getProperty("command_show_disk_not_found") +" '" + foundId + "'",
                     null,
                     null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_EXIST;
        }else if( !foundCh) {
            stdOP.setValues("",
                     stdOP.TYPE_LIST,
                     stdOP.RESULT_NOT_EXIST,
                     raidcmd.getProperty("command_show_map_no_such_ch") +" '" + failChl + "'",
                     null,
                     null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_EXIST;
        }

        // First pass only counts the rows that will be shown, so the output array has no empty
        // slots. Any filter added here must also be added to the second pass.
        int tol = 0;
        for (int i = 0; i < disks.size(); i++) {
            if( diskList != null){
                boolean found = false;
                for( int j=0; j<diskList.length; j++){
                    if( diskList[j] == i){
                        found = true;
                        break;
                    }
                }
                if( !found)
                    continue;
            }
            Disk disk = (Disk) disks.get(i);
            int slot = -1;
            slot = raidcmd.getDriveSlotNum(disk);
            if( chList != null){
                boolean found = false;
                for( int j=0; j<chList.length; j++){
                    int[] tmpChl = disk.getActiveAltPhysicalChl();
                    if( tmpChl != null){
                        for( int k=0; k<tmpChl.length; k++) {
                            if( tmpChl[k] == chList[j]) {
                                found = true;
                                break;
                            }
                        }
                    }else{
                        if( chList[j] == disk.getPhysicalChannelNumber() ) {
                            found = true;
                            break;
                        }
                    }
                }
                if( !found)
                    continue;
            }
            if( bSpareOnly ) {
                // With "spare", only disks whose status is 0x03 or 0x09 are kept.
                if( disk.getDriveStatus() != 0x03 && disk.getDriveStatus() != 0x09) {
                    continue;
                }
            }
            // A slot of -1 or 0 hides the disk. Such disks are never counted or listed.
            if (slot == -1 || slot == 0)
                continue;
            tol++;
        }
        // Sized from the first pass, so this pass must skip exactly the same disks. The first pass
        // lacks the early break after a channel match, but the filter result is the same either
        // way.
        ArrayList[] valueList = new ArrayList[tol];
        for (int i = 0; i < disks.size(); i++) {
            if( diskList != null){
                boolean found = false;
                for( int j=0; j<diskList.length; j++){
                    if( diskList[j] == i){
                        found = true;
                        break;
                    }
                }
                if( !found)
                    continue;
            }
            Disk disk = (Disk) disks.get(i);
            int slot = -1;
            slot = raidcmd.getDriveSlotNum(disk);
            if( chList != null){
                boolean found = false;
                for( int j=0; j<chList.length; j++){
                    int[] tmpChl = disk.getActiveAltPhysicalChl();
                    if( tmpChl != null){
                        for( int k=0; k<tmpChl.length; k++) {
                            if( tmpChl[k] == chList[j]) {
                                found = true;
                                break;
                            }
                        }
                    }else{
                        if( chList[j] == disk.getPhysicalChannelNumber() ) {
                            found = true;
                            break;
                        }
                    }
                    if( found )
                        break;
                }
                if( !found)
                    continue;
            }
            if( bSpareOnly ) {
                if( disk.getDriveStatus() != 0x03 && disk.getDriveStatus() != 0x09) {
                    continue;
                }
            }
            if (slot == -1 || slot == 0)
                continue;
            String Ldid=null, drvSize=null;
            try {
                device.refreshEIObjectData( disk );
            } catch (Exception e) {}

            String strStatusProgress = "";
            strStatusProgress = RaidToolLib.getStatusAndProgress(device, disk);
            boolean isBad = false;
            // A status of 255 with state 0 marks a bad disk, and its speed is left blank. A status
            // of 0x3F marks an absent disk, and its identity fields are left blank.
            if ((disk.getDriveStatus() == 255) && (disk.getDriveState() == 0x0)){
                isBad = true;
            }
            boolean isAbsent = false;
            if( disk.getDriveStatus() == (byte)0x3F)
            {
                isAbsent = true;
            }
            if( disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1)
            {
                Ldid = "";
            }else{
                Ldid = Integer.toHexString(disk.getLogicalDriveID()).toUpperCase();
            }
            if( disk.getDiskSize() == 0)
                drvSize = "";
            else
                drvSize = "" + (disk.getDiskSize()+ (disk.getReservedSpaceSize() >1 || disk.getReservedSpaceSize() == 0 ? 256:0));
            int idle=0, sleep=0;
            if(disk.getDiskSize() != 0)
            {
                if( disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1){
                    idle = device.getPowerSavingGlobalIdleTimeIdx();
                    sleep = device.getPowerSavingGlobalSleepIdx();
                }else{
                    // Disks with logical drive ID 0 or 1 are treated as not belonging to a logical
                    // drive and use the global power saving settings. Other disks take the setting
                    // of the drive they belong to.
                    LogicalDrive ld = RaidToolLib.getDiskBelongLD(device, disk);
                    idle = ld.getPowerSavingIdleTimeIndex();
                    sleep = ld.getPowerSavingSleepTimeIndex();
                }
            }
            valueList[index] = new ArrayList();
            valueList[index].add(new String(Integer.toString(i)));
            valueList[index].add(new String(Integer.toString(slot)));
            if( diskList != null){
                // Channel and ID columns are left blank when the drive channel is SATA.
                valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()? "": disk.getAltPhysicalChlString()));
                valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()? "": String.valueOf(disk.getScsiID())));
            } else
                valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()? "": (disk.getAltPhysicalChlString()+"-"+String.valueOf(disk.getScsiID()))));
            valueList[index].add(new String( (drvSize==null || drvSize.equals("") || drvSize.length()==0)?"":(drvSize + "MB")));
            valueList[index].add(new String(disk.getDriveStatus()==(byte)0x3F? "" :(isBad ?"":disk.getSpeedString())));
            valueList[index].add(new String(Ldid));
            valueList[index].add(new String(strStatusProgress));
            if( diskList == null) {
                valueList[index].add(new String(isAbsent? "":disk.getFWString()));
                valueList[index].add(isAbsent? "": Long.valueOf(disk.getUnformattedCap()));
            }
            valueList[index].add(new String(isAbsent? "":disk.getVendor()));
            if ( diskList != null){
                valueList[index].add(new String(isAbsent? "":disk.getFWString()));
                valueList[index].add(new String(isAbsent? "":disk.getSerialNumber()));
                valueList[index].add(isAbsent? "": Long.valueOf(disk.getUnformattedCap()));
                // The idle and sleep values index IdxToMin, so they must be between 0 and 5. Index
                // 0 shows an empty string, and any other value throws
                // ArrayIndexOutOfBoundsException. When the disk size is 0, both stay 0.
                valueList[index].add(IdxToMin[idle]);
                valueList[index].add(IdxToMin[sleep]);
            }
            index++;
        }
        stdOP.setValues("",
                     diskList != null? stdOP.TYPE_LIST:stdOP.TYPE_TABLE,
                     stdOP.RESULT_SUCCESSFUL,
                     tol + " disk(s) shown",
                     tol==0? null : itemList,
                     valueList);
        if (bOutputStdFormat)
            raidcmd.println(stdOP.getOutput());
        else
            raidcmd.println(stdOP.getResult());

        return stdOP.RESULT_SUCCESSFUL;
    }
}
