package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE110;
import jalterix.data.ValidValueList;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand {

    StdOutput stdOP;

    /**
     * Validates the arguments and starts a RAID 5 / RAID 6 migration of a
     * logical drive, reporting the outcome through the shared output helper.
     */
    @SuppressWarnings("unchecked")
    private int SetNewLogicalDriveMigrate(RaidCmd raidcmd, String[] arrParms) {
        Device device = raidcmd.m_device;
        int ret = stdOP.RESULT_SUCCESSFUL;
        if (!device.support347FW) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,
                    raidcmd
                            .getProperty("command_set_migrate_not_support"),
                    null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_SUPPORT;
        }
        // The first two tokens are the command words, so at least one argument is needed and at
        // most three are allowed.
        if (arrParms.length <= 2) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
                    raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        } else if (arrParms.length >= 6) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "",
                    null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }
        int iRaidLvl = -1;
        int ldIdx = -1;
        int size = -1;
        int nLevel = 0;
        int append[] = null;
        String parm = null;
        ArrayList disks = device.dataManager
                .getEIObjects(11);
        for (int i = 2; i < arrParms.length; i++) {
            if (arrParms[i].equalsIgnoreCase("r0")) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (arrParms[i].equalsIgnoreCase("r1")) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (arrParms[i].equalsIgnoreCase("r3")) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (arrParms[i].equalsIgnoreCase("r4")) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (arrParms[i].equalsIgnoreCase("r5")) {
                // On the command line "r5" maps to internal code 6 and "r6" to code 7. Every later
                // comparison uses the internal codes.
                iRaidLvl = 6;
            } else if (arrParms[i].equalsIgnoreCase("r6")) {
                iRaidLvl = 7;
            } else if (arrParms[i].startsWith("append=")) {
                parm = arrParms[i].substring(7);
                String ids[] = parm.split(",");
                append = new int[ids.length];
                // Only a single appended disk is accepted. "append=3,4" is rejected as a whole,
                // and the array is allocated before the length check.
                if (ids.length != 1) {
                    stdOP
                            .setValues(
                                    "",
                                    stdOP.TYPE_LIST,
                                    stdOP.RESULT_INVALID_PARAM,
                                    raidcmd
                                            .getProperty("command_set_migrate_support_1_disk_append")
                                            + ": '" + parm + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                } else {
                    for (int j = 0; j < ids.length; j++) {
                        try {
                            append[j] = Integer.parseInt(ids[j]);
                            // The appended index addresses the disk list fetched before the
                            // refresh below. That list is indexed from zero, so the index must be
                            // below its size.
                            if (append[j] >=disks.size()) {
                                stdOP.setValues(
                                        "",
                                        stdOP.TYPE_LIST,
                                        stdOP.RESULT_NOT_EXIST,
                                        " '" + append[j] + "'",
                                        null, null);
                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_NOT_EXIST;
                            }
                            Disk d = (Disk) disks.get(append[j]);
                            // Status 1 gets a separate message for a disk already online. Any
                            // status other than 0 or 2 is reported with its current status and
                            // progress.
                            if (d.getDriveStatus() == 1) {
                                stdOP
                                        .setValues(
                                                "",
                                                stdOP.TYPE_LIST,
                                                stdOP.RESULT_INVALID_STATUS,
                                                raidcmd
                                                        .getProperty("command_set_ld_migrate_append_online_disk")
                                                        + ": '"
                                                        + append[j] + "'",
                                                null, null);
                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_INVALID_STATUS;
                            } else if (d.getDriveStatus() != 0
                                    && d.getDriveStatus() != 2) {
                                stdOP
                                        .setValues(
                                                "",
                                                stdOP.TYPE_LIST,
                                                stdOP.RESULT_INVALID_STATUS,
                                                "Specified disk: "
                                                        + append[j]
                                                        + " is "
                                                        + RaidToolLib.getStatusAndProgress(
                                                                device,
                                                                d),
                                                null, null);
                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_INVALID_STATUS;
                            }
                        } catch (NumberFormatException nfe) {
                            stdOP.setValues("", stdOP.TYPE_LIST,
                                    stdOP.RESULT_INVALID_PARAM, " '" + ids[j]
                                            + "'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }

                    }
                }
            } else if (arrParms[i].startsWith("remove=")) {
                stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM, " '" + arrParms[i] + "'",
                        null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            } else {
                // Any token that is not a level, append= or remove= is read as the LD index. If
                // several numbers are given, the last one wins.
                try {
                    ldIdx = Integer.parseInt(arrParms[i]);
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("", stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM, " '" + arrParms[i]
                                    + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
        }
        if (ldIdx == -1) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
                    " 'LD index'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        // refresh all logical drives and disks
        try {
            device.initAllLogicalDrives();
            device.initAllDisks();
        } catch (Exception e) {

        }

        ArrayList aLDs = raidcmd.m_device.dataManager
                .getEIObjects(12);
        // Negative indexes are not checked here. Only an index at or past the end is reported as
        // not found.
        if (ldIdx >= aLDs.size()) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
                    raidcmd.getProperty("command_show_ld_not_found") + ": '"
                            + (ldIdx) + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_EXIST;
        }
        LogicalDrive ld = (LogicalDrive) aLDs.get(ldIdx);
        // A drive already at code 7 may only go to code 6, and that direction accepts no appended
        // disk. When no level was given, the target defaults to the opposite level of the current
        // drive.
        if (ld.getRaidLevel() == 7) {
            if (iRaidLvl < 0) {
                iRaidLvl = 6;
            }
            if (iRaidLvl != 6) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (append != null && append.length != 0) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_r5_can_append"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            }
        } else if (ld.getRaidLevel() == 6) {
            if (iRaidLvl < 0) {
                iRaidLvl = 7;
            }
            if (iRaidLvl != 7) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            }
        }


        
        // Migration is refused while the drive is adding a disk, initialising online, or
        // expanding.
        if (ld.isAddingDrive()) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
                    raidcmd
                            .getProperty("command_set_migrate_failed_ld_adding")
                            + ": '" + ldIdx + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_STATUS;
        }
        if (ld.isInitOnline()) {
            stdOP
                    .setValues(
                            "",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_STATUS,
                            raidcmd
                                    .getProperty("command_set_migrate_failed_ld_online_init")
                                    + ": '" + ldIdx + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_STATUS;
        }
        if (ld.isExpand()) {
            stdOP
                    .setValues(
                            "",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_STATUS,
                            raidcmd
                                    .getProperty("command_set_migrate_failed_ld_expanding")
                                    + ": '" + ldIdx + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_STATUS;
        }

        PAGE110 page110 = device.getPage110();
        if (page110.isSupportLDMigration()) {
            // When the page reports LD migration support, only a move between codes 6 and 7 is
            // accepted. Without it, RAID 6 support is still required.
            if (iRaidLvl < 6 || ld.getRaidLevel() < 6) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            }
        } else if (!page110.isSupportRAID6()) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,
                    raidcmd.getProperty("command_set_migrate_not_support"),
                   null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_SUPPORT;
        }
        // Levels 0 and 1 are refused with the level name in the message.
        if (ld.getRaidLevel() <= 1) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
                    " '" + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "'", null,
                    null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_TARGET;
        }
        // Moving to code 7 sets the variant flag to 1 and nLevel to 2. Moving to code 6 sends zero
        // for both.
        int varFlag = (iRaidLvl == 7) ? 1 : 0;
        nLevel = (iRaidLvl == 7) ? 2 : 0;
        ArrayList disk = new ArrayList();
        ArrayList tdisk = ld.getDiskList();
        for (int i = 0; i < tdisk.size(); i++) {
            Disk d = (Disk) tdisk.get(i);
            // Disks in status 3 are left out of the source list, so they are neither sorted nor
            // passed to the migration.
            if (d.getDriveStatus() != 3) {
                disk.add(d);
            }
        }
        // Going to code 7 needs exactly one appended disk. Going to code 6 rejects any append,
        // because a disk is removed instead.
        if (append == null && iRaidLvl == 7) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
                    raidcmd
                            .getProperty("command_set_migrate_need_one_more_disk"),
                    null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_CONFIG;
        }  else if (append != null && iRaidLvl == 6) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "",
                    null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        if (iRaidLvl == 7) {
            Disk d = null;
            // This uses > where the parse loop used >=. An index equal to the list size is already
            // rejected there, since append is only set by that loop.
            if (append[0]> disks.size()) {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
                        raidcmd.getProperty("command_create_disk_not_found_specified")
                                + " '" + append[0] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NOT_EXIST;
            }
            d = (Disk) disks.get(append[0]);
            // Disks are compared by channel, SCSI ID and LUN, not by object identity. A disk
            // already in the source drive cannot be appended again.
            for (int i = 0; i < disk.size(); i++) {
                Disk tmpDrv = (Disk) disk.get(i);
                if (d.getLogicalChannelNumber() == tmpDrv
                        .getLogicalChannelNumber()
                        && d.getScsiID() == tmpDrv.getScsiID()
                        && d.getScsiLun() == tmpDrv.getScsiLun()) {
                    stdOP
                            .setValues(
                                    "",
                                    stdOP.TYPE_LIST,
                                    stdOP.RESULT_INVALID_TARGET,
                                    raidcmd
                                            .getProperty("command_set_migrate_shoud_not_within_source_ld"),
                                    null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_TARGET;
                }
            }
            if (d == null) {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
                        raidcmd
                                .getProperty("command_create_disk_not_found_specified"),
                        null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NOT_EXIST;
            }
            if (d.getLogicalDriveID() != ld.getLogicalDriveID()
                    && d.getDriveStatus() != 0
                    && d.getDriveStatus() != 2) {
                stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_STATUS, "Specified disk: "
                                + append[0] + " is "
                                + RaidToolLib.getStatusAndProgress(device, d),
                        null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
            }
            // The new disk goes at the end of the sorted source list, and the migration receives
            // the disks in that order.
            disk = RaidToolLib.sortingDiskList(raidcmd.m_device, ld, disk);
            disk.add(d);

        } else if (iRaidLvl == 6) {
            // the last disk of the sorted list is dropped from the RAID 6 drive
            Disk d = null;
            // For code 6 the last disk of the sorted list is dropped. It is status-checked first,
            // and only the remaining disks are passed on.
            ArrayList raid6List = RaidToolLib.sortingDiskList(raidcmd.m_device, ld, disk);
            d = (Disk)raid6List.get(raid6List.size()-1);
            if (d.getLogicalDriveID() != ld.getLogicalDriveID()
                    && d.getDriveStatus() != 0
                    && d.getDriveStatus() != 2) {
                stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_STATUS,
                        "Slot: " + d.getSlotNumber() + " is "
                                + RaidToolLib.getStatusAndProgress(device, d),
                        null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
            }
            raid6List.remove(raid6List.size()-1);
            disk = raid6List;
        }

        // generate target partition size

        long totalSize = ld.getSize();
        if (iRaidLvl == 7) {
            // Worked example: a 400-unit drive over 5 disks as RAID 5 gives 400 / 4 = 100 per
            // disk. The cast applies to totalSize before the division, so a size above the int
            // range is truncated first.
            size = (int) totalSize / (ld.getDiskList().size() - 1);
        } else if (iRaidLvl == 6) {
            // The RAID 6 divisor drops two disks, so the same 400 units over 5 disks give 400 / 3
            // = 133 per disk. A drive with exactly two disks would divide by zero here.
            size = (int) totalSize / (ld.getDiskList().size() - 2);
        }
        int stripeSize = ld.getStripeSize();
        int stripeIdx = -1;
        ValidValueList v;
        ValidValueList[] raidLvList = null;
        try {
            if (iRaidLvl >= 2) {
                raidLvList = device.getLogicalDriveStripeValueList();
                // The stripe-value table is indexed from RAID code 2 upward, so code 6 reads slot
                // 4 and code 7 reads slot 5.
                v = raidLvList[iRaidLvl - 2];
                if (stripeSize != 0) {
                    int[] vList = v.getValueList();
                    for (int i = 0; i < vList.length; i++) {
                        // Entries in the valid-value list are exponents offset by one, so an entry
                        // of 4 matches a stripe size of 1 << 3 = 8. The stored stripe size is
                        // never compared to the entry directly.
                        if (1 << (vList[i] - 1) == stripeSize) {
                            // The firmware expects an absolute index, so the list's base index is
                            // added to the position of the match.
                            stripeIdx = v.getBaseIndex() + i;
                            break;
                        }
                    }
                } else {
                    // A stored stripe size of zero means no explicit size, and the level's default
                    // index is used instead.
                    stripeIdx = v.getDefaultIndex();
                }
            } else {
                if (stripeSize >= 0) {
                    stripeIdx = 0;
                }
            }
            // A non-zero stripe size with no matching entry leaves stripeIdx at -1, and the
            // migration is refused.
            if (stripeIdx < 0) {
                stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM, "Stripe size", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            }
        } catch (Exception e) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
                    null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        // LD from one RAID level to another RAID level
        try {
            device.setLogicalDriveMigrate(ld, stripeIdx, iRaidLvl, varFlag,
                    nLevel, size, disk);
        } catch (AgentException ae) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
                    null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        } catch (EIException ee) {
            stdOP.setValues("", stdOP.TYPE_LIST,
                    stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FIRMWARE_EXCEPTION;
        }
        // Refresh errors after a successful start are ignored, and success is still reported.
        try {
            ld.refreshData();
            for (int i = 0; i < disk.size(); i++) {
                ((Disk) disk.get(i)).refreshData();
            }
        } catch (Exception e) {

        }
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null,
                null);
        raidcmd.println(stdOP.getOutput());
        return ret;
    }

}
