package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Handles the agent "create" command. Each command path reports its result through stdOP and also
 * returns the same result code.
 */
public class CREATE implements ICommand {
    StdOutput stdOP;

    /**
     * CLI command to schedule disk/logical-drive media scan tasks.
     *
     * <pre>
     * create  ( schedule  [ once [ YYYYMMDD ] [ HHMMSS ]
     *                       [ daily [ HHMMSS ]
     *                       [ weekly [ W_num ][ HHMMSS ]
     *                       [ monthly [ Dday ] [ HHMMSS ]
     *           ]
     *           [ task  [ disk ... scan ]
     *                   [ ld ... scan ]
     *           ]
     *           [ options [mode=[continues | one-pass | abort]] [priority=[low | normal | improved | high]]
     * </pre>
     *
     * Monthly schedules are not supported.
     *
     * @param raidcmd   instance of CLI of RAID type
     * @param arrayParms command execution environment. It stores parameter values retrieved from the
     *                   command line.
     * @return int
     */
    private int CreateScheduleTask(RaidCmd raidcmd, String[] arrayParms) {

        if (arrayParms.length < 2) {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_NO_REQUIRED_PARM,
                    "",
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }
        Device device = raidcmd.m_device;

        int nStartIndex = 1;
        int[] aPeriodList = null;
        int[] aPriorityList = null;
        Date ctlrdate = null;
        try {
            device.initAllDisks();

            // The two lookup tables read here are used later to turn a period in seconds and a
            // priority percentage into the codes the controller expects.
            aPeriodList = device.getScheduleValueList(20);
            aPriorityList = device.getScheduleValueList(12);
            // The controller reports its time in seconds. Multiplying by 1000 gives milliseconds,
            // and adding the clock difference moves it to local time, so ctlrdate is local
            // milliseconds. The same difference is subtracted again before the schedule is sent.
            ctlrdate = new Date(((Long) (raidcmd.m_device.getTime().get(0))).longValue() * 1000L + SHOW.getCtlrTimeDiff(raidcmd));

        } catch (AgentException ae) {

        } catch (EIException ee) {

        }

        long tmpTime;
        int scheduleType = 0;

        String month;
        String date;
        String dateToday;
        Calendar cal;

        // Only the first token after the verb picks the schedule kind. Each branch sets tmpTime in
        // seconds and advances nStartIndex past the tokens it used.
        if (arrayParms[nStartIndex].equalsIgnoreCase("once")) {

            // The date must be exactly 8 characters. Parsing it as an int rejects non-digits, and
            // CheckDateYYYYMMDD then rejects impossible dates.
            if (arrayParms[nStartIndex + 1].length() != 8) {

                stdOP.setValues(
                        "",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM,
                        raidcmd.getProperty("command_create_invalid_date_format"),
                        null,
                        null);

                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            } else {
                try {
                    Integer.parseInt(arrayParms[nStartIndex + 1]);

                    if (!SET.CheckDateYYYYMMDD(arrayParms[nStartIndex + 1])) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                raidcmd.getProperty("command_create_invalid_date_format") + ": '" + arrayParms[nStartIndex + 1] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

            }

            // If the token in the time position starts with a quote, it is the start of the task
            // clause. The time was left out, so this reports a missing parameter instead of a bad
            // format.
            if (arrayParms[nStartIndex + 2].length() != 6) {
                if (arrayParms[nStartIndex + 2].startsWith("\"")) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_NO_REQUIRED_PARM,
                            "once",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NO_REQUIRED_PARM;
                } else {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            } else {
                try {
                    Integer.parseInt(arrayParms[nStartIndex + 2]);

                    if (!SET.CheckDateHHMMSS(arrayParms[nStartIndex + 2])) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                " '" + arrayParms[nStartIndex + 2] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }


            tmpTime = SET.SetControllerDateYYYYMMDDHHMMSS(
                    raidcmd,
                    arrayParms[nStartIndex + 1],
                    arrayParms[nStartIndex + 2]);

            // Moves past "once", the date and the time.
            nStartIndex = nStartIndex + 3;

        } else if (arrayParms[nStartIndex].equalsIgnoreCase("daily")) {

            if (arrayParms[nStartIndex + 1].length() != 6) {

                stdOP.setValues("",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM,
                        raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                        null,
                        null);

                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            } else {
                try {
                    Integer.parseInt(arrayParms[nStartIndex + 1]);

                    if (!SET.CheckDateHHMMSS(arrayParms[nStartIndex + 1])) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                raidcmd.getProperty("command_create_invalid_date_format_hhmmss") + ": '" + arrayParms[nStartIndex + 1] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }

            // Builds today's date on the controller clock as YYYYMMDD, padding month and day with
            // zeros. For example, March 5 becomes 20240305.
            cal = Calendar.getInstance();
            cal.setTime(ctlrdate);
            month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            date = String.valueOf(cal.get(Calendar.DATE));
            dateToday = String.valueOf(cal.get(Calendar.YEAR)) + (month.length() < 2 ? "0" + month : month) + (date.length() < 2 ? "0" + date : date);

            tmpTime = SET.SetControllerDateYYYYMMDDHHMMSS(
                    raidcmd,
                    dateToday,
                    arrayParms[nStartIndex + 1]);

            // A daily time that has already passed today moves to tomorrow. At 15:00, "daily
            // 090000" starts at 09:00 on the next day.
            if (tmpTime <= (ctlrdate.getTime() / 1000L)) {
                tmpTime = tmpTime + 86400L;
            }

            // schedule type
            scheduleType = 86400;
            // Turns the period in seconds into an index-based code: a match at table index i gives
            // i-4. For example, a match at index 6 gives 2. The search starts at index 5, and
            // without a match scheduleType stays at 86400.
            for (int i = 5; i < aPeriodList.length; i++) {
                if (scheduleType == aPeriodList[i]) {
                    scheduleType = i - 4;
                }
            }

            // Moves past "daily" and the time.
            nStartIndex = nStartIndex + 2;

        } else if (arrayParms[nStartIndex].equalsIgnoreCase("weekly")) {

            // schedule type
            scheduleType = 604800;

            // A weekly schedule needs both a weekday and a time. Any time token that is not 6
            // characters is reported as a missing parameter.
            if (arrayParms[nStartIndex + 2].length() != 6) {
                stdOP.setValues("",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_NO_REQUIRED_PARM,
                        "weekly",
                        null,
                        null);

                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NO_REQUIRED_PARM;
            } else {
                try {
                    Integer.parseInt(arrayParms[nStartIndex + 2]);

                    if (!SET.CheckDateHHMMSS(arrayParms[nStartIndex + 2])) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                " '" + arrayParms[nStartIndex + 2] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }

            // The user's weekday must be 1 through 7.
            int weekDay = 0;
            try {
                weekDay = Integer.parseInt(arrayParms[nStartIndex + 1]);
                if (weekDay < 1 || weekDay > 7) {

                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            "week-day",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

            } catch (NumberFormatException nfe) {
                stdOP.setValues("",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM,
                        "week-day",
                        null,
                        null);

                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            }

            cal = Calendar.getInstance();
            cal.setTime(ctlrdate);
            month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            date = String.valueOf(cal.get(Calendar.DATE));
            dateToday = String.valueOf(cal.get(Calendar.YEAR)) + (month.length() < 2 ? "0" + month : month) + (date.length() < 2 ? "0" + date : date);

            tmpTime = SET.SetControllerDateYYYYMMDDHHMMSS(
                    raidcmd,
                    dateToday,
                    arrayParms[nStartIndex + 2]);

            // convert to Calendar day-of-week numbering (Sunday = 1)
            weekDay = weekDay % 7 + 1;

            Date tmpDate = new Date(tmpTime * 1000L);

            // Adds whole days to move today's time forward to the requested weekday. When that is
            // today and the time has passed, it moves a full week ahead.
            if (weekDay == cal.get(Calendar.DAY_OF_WEEK)) {
                if (tmpTime <= (ctlrdate.getTime() / 1000L)) {
                    tmpTime = tmpTime + 86400 * 7;
                }
            } else if (weekDay > cal.get(Calendar.DAY_OF_WEEK)) {
                // A later weekday in the same week adds the gap. Tuesday (3) to Friday (6) adds 3
                // days.
                tmpTime = tmpTime + (86400 * (weekDay - cal.get(Calendar.DAY_OF_WEEK)));
            } else if (weekDay < cal.get(Calendar.DAY_OF_WEEK)) {
                // An earlier weekday wraps into next week. Friday (6) to Tuesday (3) adds 3-6+7 =
                // 4 days. For Sunday, 8-6 = 2 gives the same result as the general formula.
                if (weekDay == 1) {
                    tmpTime = tmpTime + 86400 * (8 - (cal.get(Calendar.DAY_OF_WEEK)));
                } else {
                    tmpTime = tmpTime + (86400 * ((weekDay - cal.get(Calendar.DAY_OF_WEEK) + 7)));
                }
            }

            // schedule type
            scheduleType = 604800;
            // Uses the same table lookup as the daily branch. A match at index i gives i-4.
            for (int i = 5; i < aPeriodList.length; i++) {
                if (scheduleType == aPeriodList[i]) {
                    scheduleType = i - 4;
                }
            }

            // Moves past "weekly", the weekday and the time.
            nStartIndex = nStartIndex + 3;


        } else if (arrayParms[nStartIndex].equalsIgnoreCase("monthly")) {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_NOT_SUPPORT,
                    "monthly",
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_SUPPORT;
        } else {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_INVALID_PARAM,
                    " '" + arrayParms[nStartIndex] + "'",
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        // At least one token must follow the schedule so the task clause can be read.
        if (arrayParms.length <= (nStartIndex + 1)) {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_NO_REQUIRED_PARM,
                    raidcmd.getProperty("general_output_use_help"),
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        // Only a one-time schedule can be in the past, because daily and weekly schedules have
        // already been pushed forward. The error message echoes the date and time tokens at
        // positions 2 and 3.
        if (tmpTime <= (ctlrdate.getTime() / 1000L) && arrayParms[1].equalsIgnoreCase("once")) {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_INVALID_PARAM,
                    raidcmd.getProperty("command_create_schedule_invalid_time") + ": '" + arrayParms[2] + " " + arrayParms[3] + "'",
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        int taskType = -1;
        int taskObj = -1;
        // nStartIndex now points at the task object keyword, and the token after it must contain
        // "scan".
        nStartIndex = nStartIndex + 1;

        // The keywords are matched as substrings, not as whole words. taskObj 0 selects physical
        // disks and 17 selects logical drives. Both use task type 0, which is a media scan.
        if (arrayParms[nStartIndex].indexOf("disk") >= 0 && arrayParms[nStartIndex + 1].indexOf("scan") >= 0) {
            taskType = 0;
            taskObj = 0;
        } else if (arrayParms[nStartIndex].indexOf("ld") >= 0 && arrayParms[nStartIndex + 1].indexOf("scan") >= 0) {
            taskType = 0;
            taskObj = 17;
        } else {
            // For an unsupported task, the message echoes everything from the first token that
            // starts with a quote to the end of the line.
            int last = 0;
            String tmp = "";
            for (int i = 0; i < arrayParms.length; i++) {
                if (arrayParms[i].startsWith("\"")) {
                    last = i;

                    for (int j = last; j < arrayParms.length; j++) {
                        if (j == last) {
                            tmp = tmp + arrayParms[j];
                        } else {
                            tmp = tmp + " " + arrayParms[j];
                        }
                    }
                    break;
                }
            }

            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_INVALID_PARAM,
                    raidcmd.getProperty("command_create_schedule_not_support_for_schedule") + " " + tmp,
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        int[] aIndexList = null;
        int objOpType = -1;
        // Priority defaults to 30 (normal) unless an option changes it.
        int priority = 30;
        ArrayList disks = device.dataManager.getEIObjects(11);
        ArrayList aLDs = device.dataManager.getEIObjects(12);

        // Starts after the object keyword and "scan". Option tokens are recognized by their
        // prefix. Any other token is read as a comma-separated list of indexes.
        for (int i = nStartIndex + 2; i < arrayParms.length; i++) {
            String objTmp = null;
            if (arrayParms[i].startsWith("mode=")) {
                objTmp = arrayParms[i].substring("mode=".length());

                // The values are matched by prefix, so "one-pass" also matches longer text that
                // starts with it.
                if (objTmp.startsWith("continues")) {
                    objOpType = 17;
                } else if (objTmp.startsWith("one-pass")) {
                    objOpType = 18;
                } else if (objTmp.startsWith("abort")) {
                    objOpType = 145;
                } else {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            " '" + objTmp + "'",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

            } else if (arrayParms[i].startsWith("priority=")) {
                String priorityStr = null;
                priorityStr = arrayParms[i].substring("priority=".length());

                // "default" and "normal" both mean 30. The levels run 0, 30, 60 and 90.
                if (priorityStr.startsWith("default")) {
                    priority = 30;
                } else if (priorityStr.startsWith("low")) {
                    priority = 0;
                } else if (priorityStr.startsWith("normal")) {
                    priority = 30;
                } else if (priorityStr.startsWith("improved")) {
                    priority = 60;
                } else if (priorityStr.startsWith("high")) {
                    priority = 90;
                } else {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            " '" + priorityStr + "'",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

            } else if (arrayParms[i].startsWith("scan")) {
                continue;
            } else {
                // Each list token replaces any list read before it, so only the last index list is
                // used.
                String[] tmp = arrayParms[i].split(",");
                aIndexList = new int[tmp.length];


                for (int j = 0; j < tmp.length; j++) {
                    try {

                        // A trailing quote from the shell is removed before parsing. For example,
                        // 2" parses as 2.
                        if (tmp[j].endsWith("\"")) {
                            aIndexList[j] = Integer.parseInt(tmp[j].substring(0, tmp[j].indexOf("\"")));
                        } else {
                            aIndexList[j] = Integer.parseInt(tmp[j]);
                        }

                        if (taskObj == 0) {
                            // Disk indexes point into the disk list from the data manager, so they
                            // must be below its size.
                            if (aIndexList[j] >= disks.size()) {
                                stdOP.setValues("",
                                        stdOP.TYPE_LIST,
                                        stdOP.RESULT_NOT_EXIST,
                                        raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + aIndexList[j] + "'",
                                        null,
                                        null);

                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_NOT_EXIST;
                            } else if (((Disk) disks.get(aIndexList[j])).getDriveStatus() != 9) {
                                // only global spares may be selected
                                stdOP.setValues("",
                                        stdOP.TYPE_LIST,
                                        stdOP.RESULT_INVALID_PARAM,
                                        raidcmd.getProperty("command_create_select_one_global_spare"),
                                        null,
                                        null);

                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_INVALID_PARAM;
                            }

                        } else if (taskObj == 17) {
                            // A logical drive only needs to exist. Disks are also checked for
                            // their status.
                            if (aIndexList[j] >= aLDs.size()) {
                                stdOP.setValues("",
                                        stdOP.TYPE_LIST,
                                        stdOP.RESULT_NOT_EXIST,
                                        raidcmd.getProperty("command_remove_ld_specified_not_find") + " '" + aIndexList[j] + "'",
                                        null,
                                        null);

                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_NOT_EXIST;
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                " '" + tmp[j] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                }

            }
        }

        if (taskType == 0) {
            if (aIndexList != null) {
                try {

                    // Turns the percentage into the controller's code: a match at index i gives
                    // i-3. The first match wins. Without a match, the percentage is sent
                    // unchanged.
                    for (int i = 3; i < aPriorityList.length; i++) {
                        if (priority == aPriorityList[i]) {
                            priority = i - 3;
                            break;
                        }
                    }

                    // Sends one schedule request for each selected index, all with the same time,
                    // period and priority.
                    for (int i = 0; i < aIndexList.length; i++) {

                        Vector v = device.getScheduledTaskList();
                        int[] location = null;

                        // A disk is located by its channel, ID and LUN. A logical drive is located
                        // by its ID alone.
                        if (taskObj == 0) {
                            location = new int[3];

                            Disk disk = (Disk) disks.get(aIndexList[i]);
                            location[0] = disk.getPhysicalChannelNumber();
                            location[1] = disk.getScsiID();
                            location[2] = disk.getScsiLun();
                        } else if (taskObj == 17) {
                            location = new int[1];

                            LogicalDrive ld = (LogicalDrive) aLDs.get(aIndexList[i]);
                            location[0] = ld.getLogicalDriveID();
                        }

                        // The time is converted to milliseconds, and the local clock difference is
                        // removed so the time is on the controller clock.
                        device.setMediaScanSchedule((Integer) v.get(0),
                                0,
                                true,
                                tmpTime * 1000L - SHOW.getCtlrTimeDiff(raidcmd),
                                scheduleType,
                                true,
                                priority,
                                taskObj,
                                location);
                    }

                } catch (AgentException ae) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_FAILED,
                            "",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_FAILED;
                } catch (EIException ee) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_FIRMWARE_EXCEPTION,
                            "",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_FIRMWARE_EXCEPTION;
                }
            } else {
                // No index list was given. For disks, the message echoes argument tokens 4 to 6.
                if (taskObj == 0) {

                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_schedule_syntax_error")
                                    + " " + arrayParms[4] + " " + arrayParms[5] + " " + arrayParms[6],
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                } else if (taskObj == 17) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_NO_REQUIRED_PARM,
                            "Logical Drive index",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NO_REQUIRED_PARM;
                }
            }
        }


        stdOP.setValues("",
                stdOP.TYPE_LIST,
                stdOP.RESULT_SUCCESSFUL,
                "",
                null,
                null);

        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;
    }

}
