package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.StringTokenizer;

import tool.Tool;

//********************************************************************************
//表示命令执行类
//********************************************************************************
public class SHOW implements ICommand {
    static StdOutput stdOP;

    // 显示ISCSI IQN
    private int GetControllerIscsiIQN(RaidCmd raidcmd, String[] arrayParms, boolean toOutput) {
        // Shows the iSCSI initiator IQNs as a list, only when no extra argument follows the
        // subcommand. Returns RESULT_INVALID_PARAM for two or more arguments, otherwise
        // RESULT_SUCCESSFUL, including when no IQN exists. toOutput picks getOutput() over
        // getResult().
        String retstr = "";

        Device device = raidcmd.m_device;
        try {
            // A failed refresh is ignored, so the list below falls back to whatever the data
            // manager already holds.
            device.getAllISCSIHostAttribute();
        } catch (Exception ex) {
        }

        // The attribute refresh above still runs when the arguments are rejected here.
        if (null != arrayParms && arrayParms.length >= 2) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        ArrayList aIscsiIQNs = device.dataManager.getEIObjects(30);

        // 是否存在较长的IQN
        boolean longStr = false;

        int cnt = aIscsiIQNs.size();
        for (int i = 0; i < cnt; i++) {
            IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);
            // One IQN longer than 30 characters widens the IQN column header for every row,
            // keeping the header roughly aligned with the long values.
            if (iqn.getHostIQN().length() > 30) {
                longStr = true;
                break;
            }
        }

        ArrayList itemList = null;
        ArrayList[] valueList = null;

        if (cnt > 0) {
            itemList = new ArrayList();
            valueList = new ArrayList[cnt];

            itemList.add(new String("Name"));
            itemList.add(new String("IQN"));
            itemList.add(new String("User"));
            itemList.add(new String("Password"));
            itemList.add(new String("Target"));
            itemList.add(new String("Target-Password"));
            itemList.add(new String("IP"));
            itemList.add(new String("Mask"));

            // The tab-aligned text in retstr is built but never printed; only stdOP's itemList and
            // valueList reach the output.
            retstr = "Alias Name\tIQN" + (longStr ? "\t\t\t\t\t\t" : "\t\t");
            retstr += "CHAP User\tCHAP secret\tmCHAP User\tmCHAP secret\tIP address\tNet Mask";
            retstr += "\n";
            retstr += "-------------------------------------------------------------------------------------------------------------------";
            retstr += "\n";

            // idx always equals i here, so valueList rows line up one-to-one with aIscsiIQNs.
            int idx = 0;
            for (int i = 0; i < cnt; i++) {
                valueList[idx] = new ArrayList();

                IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);
                // Empty fields become five spaces so the tab layout keeps its columns; the
                // valueList rows below keep the raw empty values instead.
                String aliasName = iqn.getAliasName().equals("") ? "     " : iqn.getAliasName();
                String hostIQN = iqn.getHostIQN().equals("") ? "     " : iqn.getHostIQN();
                String userName = iqn.getUserName().equals("") ? "     " : iqn.getUserName();
                String userPwd = iqn.getUserPassword().equals("") ? "     " : passwordDisplay(iqn
                        .getUserPassword());
                String targetName = iqn.getTargetName().equals("") ? "     " : iqn
                        .getTargetName();
                String targetPwd = iqn.getTargetPassword().equals("") ? "     " : passwordDisplay(iqn
                        .getTargetPassword());
                // An all-zero IP or mask is treated as unset and shown blank in the text layout.
                String ip = iqn.getIp().equals("0.0.0.0") ? "     " : iqn.getIp();
                String mask = iqn.getNetMask().equals("0.0.0.0") ? "     " : iqn.getNetMask();

                valueList[idx].add(new String(iqn.getAliasName()));
                valueList[idx].add(new String(iqn.getHostIQN()));
                valueList[idx].add(new String(iqn.getUserName()));
                // Passwords go through passwordDisplay for both the text layout and the list
                // values.
                valueList[idx].add(new String(passwordDisplay(iqn.getUserPassword())));
                valueList[idx].add(new String(iqn.getTargetName()));
                valueList[idx].add(new String(passwordDisplay(iqn.getTargetPassword())));
                valueList[idx].add(new String(iqn.getIp()));
                valueList[idx++].add(new String(iqn.getNetMask()));

                retstr += aliasName + (aliasName.length() < 7 ? "\t\t" : "\t") + hostIQN + "\t\t"
                        + userName + (userName.length() < 7 ? "\t\t" : "\t") + userPwd
                        + (userPwd.length() < 7 ? "\t\t" : "\t") + targetName
                        + (targetName.length() < 7 ? "\t\t" : "\t") + targetPwd
                        + (targetPwd.length() < 7 ? "\t\t" : "\t") + ip
                        + (ip.length() < 10 ? "\t\t" : "\t") + mask;
                retstr += "\n";
                retstr += "-----------------------------------------------------------------------------------------------------------------------";
                retstr += "\n";
            }

            retstr += " Total: " + cnt + "\n\n";
        } else {
            // With no IQNs, itemList and valueList stay null and the result reports a count of 0.
            retstr += "ISCSI initiator IQNs do not exist !\n";
        }

        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, cnt + " "
                + raidcmd.getProperty("command_show_iqn_show"), itemList, valueList);

        if (toOutput) {
            raidcmd.println(stdOP.getOutput());
        } else {
            raidcmd.println(stdOP.getResult());
        }
        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Lists local volume-copy pairs, or the detail of the pairs whose hex IDs are given in
     * arrayParms[1] as a comma-separated list such as "1a,2b".
     */
    private int showVolumeCopyPairs(RaidCmd raidcmd, String[] arrayParms) {
        int status = stdOP.RESULT_SUCCESSFUL;
        // Assumes arrayParms is not null; one or two entries are accepted.
        if (arrayParms.length > 2) {
            return RaidToolLib.invalidParamter(raidcmd, "");
        } else if (arrayParms.length < 1) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        Device device = raidcmd.m_device;
        try {
            device.initAllSASs();
            device.initAllSMSAndSMP();
        } catch (Exception ex) {
        }
        // Pairs with a remote destination are left out in both branches; only local volume copies
        // are shown.
        ArrayList<SMP> tmpSMPs = device.dataManager.getEIObjects(32);
        ArrayList<SMP> SMPs = new ArrayList<SMP>();
        if (arrayParms.length == 2) {
            long vcid = 0;
            boolean VCIDNotFound = true;
            StringTokenizer st = new StringTokenizer(arrayParms[1], ",");
            while (st.hasMoreTokens()) {
                try {
                    // IDs are parsed as hex, so "10" means 16. A bad token rejects the whole
                    // argument before anything is printed.
                    vcid = new Long(Long.parseLong(st.nextToken(), 16));
                } catch (NumberFormatException nfe) {
                    RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
                    return stdOP.RESULT_INVALID_PARAM;
                }
                // Each ID must match at least one local volume-copy pair. The first unmatched ID
                // stops the command with RESULT_NOT_EXIST, even if earlier IDs matched.
                VCIDNotFound = true;
                for (int i = 0; i < tmpSMPs.size(); i++) {
                    if (tmpSMPs.get(i).getSMPUid() == vcid && tmpSMPs.get(i).isVolumeCopy()
                            && !tmpSMPs.get(i).getDestSMS().isRemote()) {
                        VCIDNotFound = false;
                        // Repeating an ID in the list adds its pair to SMPs more than once.
                        SMPs.add(tmpSMPs.get(i));
                    }
                }
                if (VCIDNotFound) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd
                            .getProperty("command_show_vc_not_found")
                            + " '" + Long.toHexString(vcid) + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.getRetCode();
                }
            }

            return getVolumeCopyOrMirrorPairsDetialOutput(raidcmd, SMPs, 0);

        } else {
            for (int i = 0; i < tmpSMPs.size(); i++) {
                if (!tmpSMPs.get(i).getDestSMS().isRemote() && tmpSMPs.get(i).isVolumeCopy()) {
                    SMPs.add(tmpSMPs.get(i));
                }
            }

            raidcmd.println(getVolumeCopyOrMirrorPairsOutput(raidcmd, SMPs, 0).getOutput(stdOP.RESULT_SUCCESSFUL,
                    SMPs.size() + " " + raidcmd.getProperty("command_show_vc")));
        }

        return status;
    }

    /**
     * Prints raw firmware bytes for the disk at arrayParms[1..3] (channel, ID, LUN) in decimal.
     * Every failure, including missing or non-numeric arguments, is caught and printed, and the
     * method still returns RESULT_SUCCESSFUL.
     */
    private int showDiskFW(RaidCmd raidcmd, String[] arrayParms) {
        int status = stdOP.RESULT_SUCCESSFUL;

        Device device = raidcmd.m_device;
        try {
            int chl = 0;
            int devid = 0;
            int lun = 0;

            raidcmd.println("cmd[1]=chl=" + arrayParms[1]);
            raidcmd.println("cmd[2]=devid=" + arrayParms[2]);
            raidcmd.println("cmd[3]=lun=" + arrayParms[3]);

            chl = Integer.parseInt(arrayParms[1]);
            devid = Integer.parseInt(arrayParms[2]);
            lun = Integer.parseInt(arrayParms[3]);

            byte[] firmware = RaidToolLib.getDiskFirmware(device, chl, devid, lun, false);

            if (null == firmware) {
                raidcmd.println("return null of get disk firmware command");
            } else {
                raidcmd.println(String.valueOf(firmware.length));
                raidcmd.println(Tool.getBytesString(firmware));
            }

        } catch (Exception ex) {
            raidcmd.println(ex.toString());
        }

        return status;
    }

    /**
     * Lists every connected agent's device and marks the current one with "*". The Index column is
     * the position in RaidToolLib.getDevices().
     */
    private int showSession(RaidCmd raidcmd) {
        try {
            Device currentDev = raidcmd.m_device;

            ArrayList<String> itemList = new ArrayList<String>();
            ArrayList[] valueList = null;

            if (0 == RaidToolLib.getAgentCount()) {
                stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, "No exist agent",
                        itemList, valueList);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_SUCCESSFUL;
            }

            ArrayList<Device> devices = RaidToolLib.getDevices();

            valueList = new ArrayList[devices.size()];

            int cur = RaidToolLib.getCurrentDeviceIdx(currentDev);
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);

                valueList[i] = new ArrayList();

                if (i == cur) {
                    valueList[i].add("*");
                } else {
                    valueList[i].add("");
                }
                valueList[i].add(String.valueOf(i));
                valueList[i].add(device.getAgent().getIP());
                valueList[i].add(Long.toString(device.getUID()));
            }

            itemList.add("Current");
            itemList.add("Index");
            itemList.add("Agent IP");
            itemList.add("Device UID");

            stdOP.setValues("",
                    stdOP.TYPE_TABLE,
                    stdOP.RESULT_NON,
                    "", itemList, valueList);
        } catch (Exception e) {
            // If building the table throws, the exception text is printed and then stdOP's
            // previous values are printed as well.
            raidcmd.println(e.toString());
        }

        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Maps a power-saving index to minutes: index 0 means disabled (blank), 1 means 1, 2 means 5,
     * and so on up to 5 meaning 60. An index above 5 throws and ends in Fail().
     */
    String[] IdxToMin = { "", "1", "5", "10", "30", "60" };

    /**
     * Shows the power-saving mode and timers of every disk. arrayParms must hold exactly two
     * entries. retVal picks getOutput() over getResult().
     */
    private int showDiskSaving(RaidCmd raidcmd, String[] arrayParms, boolean retVal) {
        Device device = raidcmd.m_device;

        if (arrayParms.length > 2) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
        } else if (arrayParms.length < 2) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        try {
            int diskIdx = 0;

            try {
                device.initAllDisks();
                device.initPowerSavingTaskParameter();
            } catch (Exception ex) {
            }

            ArrayList disks = device.dataManager.getEIObjects(11);

            ArrayList itemList = null;
            if (disks.size() > 0) {
                itemList = new ArrayList();
                itemList.add(new String("Index"));
                itemList.add(new String("Slot"));
                itemList.add(new String("Ch-ID"));
                itemList.add(new String("Size"));
                itemList.add(new String("LD"));
                itemList.add(new String("Status"));
                itemList.add(new String("Mode"));
                itemList.add(new String("Level1"));
                itemList.add(new String("Level2"));
            }

            ArrayList[] valueList = new ArrayList[disks.size()];

            for (int i = 0; i < disks.size(); i++) {
                Disk disk = (Disk) disks.get(i);

                valueList[i] = new ArrayList();
                valueList[i].add(String.valueOf(i));
                valueList[i].add(String.valueOf(disk.getSlotNumber()));
                valueList[i]
                        .add(new String(raidcmd.m_device.isDrvChlSATA() ? "" : disk
                                .getAltPhysicalChlString()
                                + "-" + String.valueOf(disk.getScsiID())));

                String drvSize = "";
                // Adds 256 to the reported size unless the reserved space is exactly 1; a 0 size
                // stays blank. For example, 953600 with reserved 0 shows "953856MB".
                if (disk.getDiskSize() != 0) {
                    drvSize = ""
                            + (disk.getDiskSize() + ((disk.getReservedSpaceSize() <= 1 && disk
                                    .getReservedSpaceSize() != 0) ? 0 : 256));
                }

                valueList[i]
                        .add(new String((drvSize == null || drvSize.equals("") || drvSize.length() == 0) ? ""
                                : (drvSize + "MB")));

                String LDID = "";

                // Logical drive IDs 0 and 1 count as "no logical drive", so those disks use the
                // global power-saving timers.
                if (disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1) {
                    LDID = "";
                } else {
                    LDID += Integer.toHexString(disk.getLogicalDriveID()).toUpperCase();
                }

                valueList[i].add(LDID);
                valueList[i].add(disk.getDriveStatusString());

                int mode = 0;
                int idle = 0;
                int sleep = 0;
                if (LDID.equalsIgnoreCase("")) {
                    idle = device.getPowerSavingGlobalIdleTimeIdx();
                    sleep = device.getPowerSavingGlobalSleepIdx();
                } else {
                    // A disk with an LD ID is expected to resolve to its logical drive; a null
                    // here ends in Fail() through the outer catch.
                    LogicalDrive ld = RaidToolLib.getDiskBelongLD(device, disk);
                    idle = ld.getPowerSavingIdleTimeIndex();
                    sleep = ld.getPowerSavingSleepTimeIndex();
                }
                // Mode 0 means both timers are off, 1 means both are on, 2 means idle only, and 3
                // means sleep only.
                if (idle == 0 && sleep == 0) {
                    mode = 0;
                } else if (idle != 0 && sleep != 0) {
                    mode = 1;
                } else if (idle != 0 && sleep == 0) {
                    mode = 2;
                } else {
                    mode = 3;
                }

                valueList[i].add(String.valueOf(mode));
                valueList[i].add(IdxToMin[idle]);
                valueList[i].add(IdxToMin[sleep]);
            }

            stdOP.setValues(
                    "", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, disks.size() + " "
                            + raidcmd.getProperty("command_show_disk_count_shown"), itemList, valueList);
            if (retVal) {
                raidcmd.println(stdOP.getOutput());
            } else {
                raidcmd.println(stdOP.getResult());
            }
        } catch (Exception ex) {
            return RaidToolLib.Fail(raidcmd);
        }

        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Shows SMART attributes for the comma-separated disk indexes in arrayParms[2]. Every index is
     * checked first, so a bad or missing disk prints nothing else.
     */
    private int showDiskSMART(RaidCmd raidcmd, String[] arrayParms) {
        Device device = raidcmd.m_device;

        if (arrayParms.length > 3) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        } else if (arrayParms.length <= 2) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        try {
            int diskIdx = 0;
            int chl = 0;
            int devid = 0;
            int lun = 0;

            // The disk list is not refreshed here, so indexes refer to the last loaded list.
            ArrayList disks = device.dataManager.getEIObjects(11);

            {
                StringTokenizer st = new StringTokenizer(arrayParms[2], ",");
                while (st.hasMoreTokens()) {
                    boolean driveFound = false;
                    try {
                        diskIdx = Integer.parseInt(st.nextToken());
                    } catch (NumberFormatException nfe) {
                        RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                    for (int i = 0; i < disks.size(); i++) {
                        if (i == diskIdx) {
                            Disk disk = (Disk) disks.get(i);
                            // Status 63 marks a slot with no usable drive; that index is reported
                            // as not found.
                            if (disk.getDriveStatus() != 63) {
                                driveFound = true;
                            }
                            break;
                        }
                    }

                    if (!driveFound) {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd
                                .getProperty("command_show_disk_not_found")
                                + " '" + String.valueOf(diskIdx) + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_NOT_EXIST;
                    }
                }
            }

            // The second pass re-parses the same tokens, so the parse here cannot fail after the
            // check above.
            ArrayList<ArrayList> SMARTContainer = new ArrayList<ArrayList>();
            ArrayList<Integer> DiskContainer = new ArrayList<Integer>();
            StringTokenizer st = new StringTokenizer(arrayParms[2], ",");
            while (st.hasMoreTokens()) {
                diskIdx = Integer.parseInt(st.nextToken());

                for (int i = 0; i < disks.size(); i++) {
                    if (i == diskIdx) {
                        Disk disk = (Disk) disks.get(i);
                        if (disk.getDriveStatus() == 63) {
                            break;
                        }
                        chl = disk.getLogicalChannelNumber();
                        devid = disk.getScsiID();

                        // 先开SMART
                        if (!RaidToolLib.isSMARTEnabled(device, chl, devid)) {
                            RaidToolLib.setSMARTEnable(device, chl, devid, true);
                        }

                        ArrayList<RaidToolLib.SMART> smart = RaidToolLib.getSMARTFromSeagateSASDrive(
                                device, chl, devid);
                        // A null reply stops the whole command with RESULT_INVALID_TARGET, and no
                        // table for any earlier disk is printed.
                        if (null == smart) {

                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd
                                    .getProperty("command_show_disk_not_support")
                                    + " '" + String.valueOf(diskIdx) + "'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_TARGET;
                        }
                        SMARTContainer.add(smart);
                        DiskContainer.add(diskIdx);
                        break;
                    }
                }
            }

            ArrayList<String> itemList = new ArrayList<String>();
            itemList.add("ID");
            itemList.add("Name");
            itemList.add("Value");
            itemList.add("Worst");
            itemList.add("Threshold");

            for (int i = 0; i < SMARTContainer.size(); i++) {

                ArrayList<RaidToolLib.SMART> smart = SMARTContainer.get(i);

                ArrayList[] valueList = new ArrayList[smart.size()];

                raidcmd.println("Index " + DiskContainer.get(i) + ":");

                for (int j = 0; j < smart.size(); j++) {
                    RaidToolLib.SMART s = smart.get(j);

                    valueList[j] = new ArrayList();
                    valueList[j].add(Integer.toHexString(s.getAttributIdx()).toUpperCase());

                    // An attribute with status 0 shows only its name, with blank value, worst and
                    // threshold.
                    if (s.getStatus() != 0) {
                        valueList[j].add(s.getAttributString());
                        valueList[j].add(s.getNominal());
                        valueList[j].add(s.getWorst());
                        valueList[j].add(s.getThreshold());
                    } else {
                        valueList[j].add(s.getAttributString());
                        valueList[j].add("");
                        valueList[j].add("");
                        valueList[j].add("");
                    }
                }

                // Prints one table per disk, then a single success line with the number of disks
                // shown.
                stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", itemList, valueList);
                raidcmd.println(stdOP.getOutput());
            }
            stdOP.setValues(
                    "", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, SMARTContainer.size() + " "
                            + raidcmd.getProperty("command_show_disk_count_shown"), null, null);
            raidcmd.println(stdOP.getOutput());
        } catch (Exception ex) {
            return RaidToolLib.Fail(raidcmd);
        }

        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Lists every volume set. A failed refresh is ignored and the cached list is used; arrayParms
     * is not read.
     */
    private int showAllVolumeSet(RaidCmd raidcmd, String[] arrayParms) {
        Device device = raidcmd.m_device;
        try {
            device.initAllSASs();
            device.initAllSMSAndSMP();
        } catch (Exception ex) {
        }

        ArrayList<String> itemList = new ArrayList<String>();
        ArrayList[] valueList = null;

        ArrayList<SMS> tmpSMSs = device.dataManager.getEIObjects(31);

        raidcmd.println(getVolumeSetOutput(raidcmd, tmpSMSs).getOutput(
                stdOP.RESULT_SUCCESSFUL, tmpSMSs.size() + " " + raidcmd.getProperty("command_show_vs")));

        return stdOP.RESULT_SUCCESSFUL;
    }

}
