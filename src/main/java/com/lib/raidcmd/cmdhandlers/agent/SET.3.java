package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;
import jalterix.data.Disk;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.LOG;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tool.Tool;

public class SET
    implements ICommand
{

    StdOutput stdOP;

    public int execute(RaidCmd raidcmd, String strParams)
    {
        stdOP = raidcmd.stdOP;
        Agent agent = raidcmd.m_agent;
        Device device = raidcmd.m_device;
        String password = raidcmd.m_strPasswd;
        StringTokenizer st = new StringTokenizer(strParams, " ");
        int retCode = stdOP.RESULT_SUCCESSFUL;
        int count = 0;
        int i = 0;
        // Split on spaces while keeping quoted values (optionally prefixed by "key=") together
        Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
        // A trailing space is appended so the last bare token still matches the first alternative,
        // which needs a closing space. For "cache on" the text "cache on " yields "cache" and
        // "on".
        Matcher mat = pat.matcher((new StringBuilder()).append(strParams).append(" ").toString());
        // The first pass only counts matches so the array can be sized exactly before the second
        // pass fills it.
        for(; mat.find(); count++)
            i++;

        String arrayParms[] = new String[count];
        mat.reset();
        // The matcher is rebuilt over the same padded string, so the second pass sees exactly the
        // tokens the first pass counted.
        mat = pat.matcher((new StringBuilder()).append(strParams).append(" ").toString());
        int j;
        for(j = 0; mat.find(); j++)
        {
            // Each bare token keeps its trailing space from the pattern, so trim is needed before
            // any keyword comparison.
            arrayParms[j] = mat.group().trim();
        }

        // Input with no matching token, such as an empty string, prints the full help and stops
        // before any device access.
        if(arrayParms.length <= 0)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "", null, null);
            raidcmd.println((new StringBuilder()).append(getFullHelpString(raidcmd)).append(stdOP.getOutput()).toString());
            return stdOP.RESULT_UNCOMPLETED;
        }
        // The history and log settings belong to the tool itself, so they are handled before a
        // device is required or locked.
        if(arrayParms[0].equalsIgnoreCase("history"))
        {
            if(arrayParms.length == 2)
            {
                try
                {
                    // The history size must lie in 0..255 inclusive. For example, 256 and -1 are
                    // rejected and 0 is accepted.
                    if(Integer.parseInt(arrayParms[1]) > 255 || Integer.parseInt(arrayParms[1]) < 0)
                    {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, (new StringBuilder()).append(raidcmd.getProperty("command_set_history_exceed_boundary")).append(" '").append(arrayParms[1]).append("'").toString(), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                    raidcmd.m_AllCommands.SetMaxHistoryCmd(Integer.parseInt(arrayParms[1]));
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_SUCCESSFUL;
                }
                catch(NumberFormatException nfe)
                {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }
        if(arrayParms[0].equalsIgnoreCase("log"))
        {
            // Here strParams is the raw text, not the tokens. "log" alone or "log " has three or
            // four characters, so at least one character must follow "log " for the substring
            // below to carry anything.
            if(strParams.length() <= 3)
            {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NO_REQUIRED_PARM;
            } else
            {
                LOG log = new LOG();
                // The first four characters, "log ", are dropped, and the rest is handed to the
                // log handler unchanged.
                return log.execute(raidcmd, strParams.substring(4));
            }
        }
        // Every branch below works on the selected device, so nothing past this point runs without
        // one.
        if(device == null)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_SELECTED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_DEV_NOT_SELECTED;
        }
        try
        {
            // The device is locked with the stored password before any setting is changed. A lock
            // failure ends the command with a distinct result code and makes no changes.
            device.forceLock(password, 0);
        }
        catch(Exception e)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_DEV_LOCK_FAILED;
        }
        String str = "";
        SetPageData settingData = new SetPageData();
        try
        {
            // Each handled keyword releases the lock itself and returns early. The trailing unlock
            // below is reached only after an exception was caught.
            if(arrayParms[0].equalsIgnoreCase("controller") || arrayParms[0].equalsIgnoreCase("ctlr"))
            {
                retCode = SetControllerSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("password"))
            {
                retCode = SetControllerPassword(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("cache"))
                return SetControllerCache(raidcmd, arrayParms);
            if(arrayParms[0].equalsIgnoreCase("disk"))
            {
                if(arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("smtest"))
                    retCode = setDiskSMARTtest(raidcmd, arrayParms);
                else
                if(arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("saving"))
                    retCode = setDiskSaving(raidcmd, arrayParms);
                else
                    retCode = SetControllerDiskSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("channel") || arrayParms[0].equalsIgnoreCase("ch"))
            {
                retCode = SetControllerChannelSetting(raidcmd, arrayParms);
                // This branch and the host branch check raidcmd.m_device again before unlocking.
                // The local device reference is unlocked, not the field.
                if(raidcmd.m_device != null)
                    device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("host"))
            {
                retCode = SetControllerHostSideParameter(raidcmd, arrayParms);
                if(raidcmd.m_device != null)
                    device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("rs232"))
            {
                retCode = SetRs232Port(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("nvram"))
            {
                retCode = SetControllerNvram(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("net"))
                return SetControllerNetworkChannel(raidcmd, arrayParms);
            if(arrayParms[0].equalsIgnoreCase("task"))
            {
                retCode = SetControllerTask(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("ld"))
            {
                if(arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("saving"))
                    retCode = setLDSaving(raidcmd, arrayParms);
                else
                if(arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("export"))
                    retCode = setLDExport(raidcmd, arrayParms);
                else
                    retCode = SetLogicalDriveSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("lv"))
            {
                retCode = SetLogicalVolumeSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("iqn"))
            {
                retCode = iqnSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("part"))
            {
                retCode = setPartName(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            // The snapshot keywords are recognised only when the connected controller reports
            // snapshot support. Otherwise they fall through to the unknown-command message.
            if(raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("sc") || arrayParms[0].equalsIgnoreCase("snapshot-container")))
            {
                retCode = SetSASSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("ss") || arrayParms[0].equalsIgnoreCase("snapshot-set")))
            {
                retCode = SetBASSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("si") || arrayParms[0].equalsIgnoreCase("snapshot-image")))
            {
                retCode = SetBATSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            // The copy and mirror keywords depend on volume copy/mirror support in the same way.
            // The boolean argument selects the remote variant.
            if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vc") || arrayParms[0].equalsIgnoreCase("volume-copy")))
            {
                retCode = SetVolumeCopyPair(raidcmd, arrayParms, false);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vm") || arrayParms[0].equalsIgnoreCase("volume-mirror")))
            {
                retCode = SetVolumeMirrorPair(raidcmd, arrayParms, false);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvc") || arrayParms[0].equalsIgnoreCase("remote-volume-copy")))
            {
                retCode = SetVolumeCopyPair(raidcmd, arrayParms, true);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvm") || arrayParms[0].equalsIgnoreCase("remote-volume-mirror")))
            {
                retCode = SetVolumeMirrorPair(raidcmd, arrayParms, true);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("switchsmp"))
            {
                retCode = SetSwitchSMP(raidcmd, arrayParms);
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("session"))
            {
                retCode = setSession(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("backplane"))
            {
                // The handler's return value is ignored here, so this branch reports retCode,
                // which still holds RESULT_SUCCESSFUL.
                setDevicePlaneID(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_PARAM, raidcmd.getProperty("command_set_no_such_command"), null, null);
            raidcmd.println(stdOP.getOutput());
            device.unLock();
            return stdOP.RESULT_UNKNOWN_PARAM;
        }
        catch(NumberFormatException e)
        {
            // For the controller keyword the third token is echoed in the message as the offending
            // value. Every other keyword gets the plain message.
            if(arrayParms[0].equalsIgnoreCase("controller") || arrayParms[0].equalsIgnoreCase("ctlr"))
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, (new StringBuilder()).append(raidcmd.getProperty("command_set_net_param_must_be_numberic")).append(": '").append(arrayParms[2]).append("'").toString(), null, null);
            else
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_net_param_must_be_numberic"), null, null);
            raidcmd.println(stdOP.getOutput());
            retCode = stdOP.RESULT_INVALID_PARAM;
        }
        catch(Exception e) { }
        try
        {
            // This unlock runs only on the exception paths. Its own failure is ignored, so the
            // method still returns retCode.
            device.unLock();
        }
        catch(Exception e) { }
        return retCode;
    }

    /**
     * Starts a SMART self-test on the disk whose position in the disk list matches arrayParms[2].
     * It accepts three or four tokens, and the optional fourth token must be of the form
     * mode=<value>.
     */
    private int setDiskSMARTtest(RaidCmd raidcmd, String arrayParms[])
    {
        Device device = raidcmd.m_device;
        if(arrayParms.length > 4)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        if(arrayParms.length < 3)
            return RaidToolLib.noRequiredParamter(raidcmd);
        // Without a mode token the offline short test is used.
        String mode = "OfflineShortSelfTest";
        if(arrayParms.length == 4)
            if(arrayParms[3].startsWith("mode="))
            {
                // substring(5) drops the "mode=" prefix. The comparison is case sensitive, unlike
                // the keyword checks in execute.
                if(arrayParms[3].substring(5).equals("offline-short"))
                    mode = "OfflineShortSelfTest";
                else
                if(arrayParms[3].substring(5).equals("offline-extended"))
                    mode = "OfflineExtendSelfTest";
                else
                if(arrayParms[3].substring(5).equals("captive-short"))
                    mode = "CaptiveShortSelftTest";
                else
                if(arrayParms[3].substring(5).equals("captive-extended"))
                    mode = "CaptiveExtendSelftTest";
                else
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            } else
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }
        int ch = 0;
        int id = 0;
        try
        {
            ArrayList disks = device.dataManager.getEIObjects(11);
            boolean driveFound = false;
            int diskIdx = 0;
            try
            {
                // The disk index is parsed before the list is searched. A non-numeric index is
                // reported as an invalid parameter and never reaches the device.
                diskIdx = Integer.parseInt(arrayParms[2]);
            }
            catch(NumberFormatException nfe)
            {
                RaidToolLib.invalidParamter(raidcmd, (new StringBuilder()).append(" '").append(arrayParms[2]).append("'").toString());
                return stdOP.RESULT_INVALID_PARAM;
            }
            // The loop only acts on the entry at diskIdx. An index that is negative or past the
            // end of the list leaves driveFound false.
            for(int i = 0; i < disks.size(); i++)
            {
                if(i != diskIdx)
                    continue;
                Disk disk = (Disk)disks.get(i);
                // A disk with status 63 is treated as absent, so the search stops and "not found"
                // is reported.
                if(disk.getDriveStatus() == 63)
                    break;
                driveFound = true;
                ch = disk.getLogicalChannelNumber();
                id = disk.getScsiID();
                // SMART is switched on when it is off, then checked again. A disk that still
                // reports it disabled is rejected as an unsupported target.
                if(!RaidToolLib.isSMARTEnabled(device, ch, id))
                    RaidToolLib.setSMARTEnable(device, ch, id, true);
                if(!RaidToolLib.isSMARTEnabled(device, ch, id))
                {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, (new StringBuilder()).append(raidcmd.getProperty("command_show_disk_not_support")).append(" '").append(diskIdx).append("'").toString(), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_TARGET;
                }
                String infoString = "SMART self-test: ";
                if(mode.equalsIgnoreCase("OfflineShortSelfTest"))
                    infoString = (new StringBuilder()).append(infoString).append("Offline Short ").toString();
                else
                if(mode.equalsIgnoreCase("OfflineExtendSelfTest"))
                    infoString = (new StringBuilder()).append(infoString).append("Offline Extended ").toString();
                else
                if(mode.equalsIgnoreCase("CaptiveShortSelftTest"))
                    infoString = (new StringBuilder()).append(infoString).append("Captive Short ").toString();
                else
                if(mode.equalsIgnoreCase("CaptiveExtendSelftTest"))
                    infoString = (new StringBuilder()).append(infoString).append("Captive Extended ").toString();
                // The SMART data is read only to print the recommended polling time before the
                // test starts.
                byte output[] = RaidToolLib.getDiskSMART(device, ch, id, 0, false);
                int mins = 0;
                // A value of 0xFF in byte 373 means the extended polling time is stored in the word at 375
                if(!mode.equalsIgnoreCase("OfflineShortSelfTest") && !mode.equalsIgnoreCase("CaptiveShortSelftTest"))
                    if(output[373] == -1)
                        mins = Tool.getInt(output, 375, 2);
                    else
                        mins = output[373];
                else
                    mins = output[372];
                infoString = (new StringBuilder()).append(infoString).append("mode, recommended polling time: ").append(mins).append(" min(s)").toString();
                raidcmd.println(infoString);
                // A nonzero result from the self-test request is turned into an exception, so it
                // takes the generic failure path below.
                if(RaidToolLib.setSMARTSelfTest(device, ch, id, mode) != 0)
                    throw new Exception();
                break;
            }

            if(!driveFound)
            {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (new StringBuilder()).append(raidcmd.getProperty("command_show_disk_not_found")).append(" '").append(diskIdx).append("'").toString(), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NOT_EXIST;
            }
            // The reported running time is whatever RaidToolLib last measured, read after the
            // self-test call returns.
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, (new StringBuilder()).append("Self-test took ").append(RaidToolLib.getRunningTime()).append(" sec(s) to finish").toString(), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_SUCCESSFUL;
        }
        catch(Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
    }

}
