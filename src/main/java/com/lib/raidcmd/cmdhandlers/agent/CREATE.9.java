package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class CREATE implements ICommand
{
    StdOutput stdOP;

    private int CreateBlockAssocTable(RaidCmd raidcmd, String[] arrayParms)
    {
        RaidToolLib.initSnapshotValues(raidcmd.m_device);
        if (RaidToolLib.isDataServiceExpired())
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_VALID_LICENSE, raidcmd
                    .getProperty("command_create_snapshot_license_expired"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_VALID_LICENSE;
        }

        // The system-wide limit on activated BATs is checked before any parameters are parsed, so
        // it is reported even when the arguments are also wrong.
        if (RaidToolLib.getActivedBATCount(raidcmd.m_device) >= RaidToolLib.getSnapshotMaxBATPerSys())
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd
                    .getProperty("command_create_snapshot_sc_exceed_sys_limit")
                    + "'" + RaidToolLib.getSnapshotMaxBATPerSys() + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_CONFIG;
        }
        long BASUid = 0;

        // if arrayParms.length<1,then no required parameters
        if (arrayParms.length < 1)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
                    .getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        // Only one argument after the subcommand is accepted. The first extra argument is echoed
        // back as the offending value.
        if (arrayParms.length >= 3)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, arrayParms[2], null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        if (arrayParms.length == 1)
        {
            // don't input ssid in parameter,then get ssid and check it
            try
            {
                raidcmd.m_device.initAllSASAndBASAndBAT();
            } catch (Exception e)
            {
            }
            ArrayList<BAS> BASs = (ArrayList) raidcmd.m_device.dataManager.getEIObjects(22);
            // Without an explicit "ssid=", the command only proceeds when exactly one BAS exists.
            // Zero or several are both rejected, and this path returns RESULT_NO_REQUIRED_PARM
            // even though the output reports RESULT_INVALID_CONFIG.
            if (BASs.size() != 1)
            {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd
                        .getProperty("command_set_snapshot_ss_fail_noss"), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NO_REQUIRED_PARM;
            }
            BASUid = BASs.get(0).getBASUid();
        } else
        {
            // the snapshot set is given as "ssid=<hex uid>"
            try
            {
                if (arrayParms[1].startsWith("ssid="))
                {
                    // The uid is hex without a "0x" prefix, so "ssid=1A" gives 26. An empty value,
                    // or one beyond the range of a signed long, goes to the NumberFormatException
                    // handler.
                    BASUid = Long.parseLong(arrayParms[1].substring(5), 16);

                } else
                {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'"
                            + arrayParms[1]
                            + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            } catch (NumberFormatException nfe)
            {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'"
                        + arrayParms[1]
                        + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            }
        }

        // The list is re-read so that both the implicit and the explicit uid are validated against
        // the same data. On the explicit path no refresh is done first.
        ArrayList BASs = (ArrayList) raidcmd.m_device.dataManager.getEIObjects(22);
        boolean NotFound = true;
        BAS bas = null;
        for (int i = 0; i < BASs.size(); i++)
        {
            if (((BAS) BASs.get(i)).getBASUid() == BASUid)
            {
                NotFound = false;
                bas = (BAS) BASs.get(i);
                break;
            }
        }
        if (NotFound)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_snapshot_set_specified_not_find")
                    + " '" + Long.toHexString(BASUid).toUpperCase() + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            // The code comes from stdOP, which was just set to RESULT_NOT_EXIST.
            return stdOP.getRetCode();
        }

        // Per-set limit: only BATs that are both activated and valid count towards it.
        if (bas.getCurrentActivatedAndValidBATCnt() >= RaidToolLib.getSnapshotMaxBATPerBAS())
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd
                    .getProperty("command_create_snapshot_sc_exceed_ss_limit")
                    + "'" + RaidToolLib.getSnapshotMaxBATPerBAS() + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_CONFIG;
        }

        // create snapshot
        return createAndActiveBAT(raidcmd, bas);

    }

    /**
     * Writes the snapshot schedules already configured in the BAS to the device.
     */
    public int createBASSchedule(RaidCmd raidcmd, BAS bas)
    {
        try
        {
            // The whole schedule list of the BAS is written. Any exception is reported only as
            // RESULT_FAILED, with an empty message.
            raidcmd.m_device.setBackupSchedule(bas);
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_SUCCESSFUL;
        } catch (Exception ex)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
    }

    private int createBASSchedule(RaidCmd raidcmd, String[] arrayParms)
    {
        Device device = raidcmd.m_device;
        long BASUid = -1;

        // At least five arguments are required before the id/name pair and the schedule options
        // are scanned from index 2.
        if (arrayParms.length < 5)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
                    .getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        String name = null;

        int pruneThres = -1;
        int pruneType = -1;
        int[] purgePri = (int[]) null;
        int[] purgeThres = (int[]) null;
        int[] purgeType = (int[]) null;
        int[] interval = (int[]) null;
        int[][] baseTimes = (int[][]) null;

        try
        {
            // A failure to refresh is ignored. The lookup below then works on whatever the data
            // manager already holds.
            device.initAllSASAndBASAndBAT();
        } catch (Exception e)
        {

        }
        ArrayList aBASs = (ArrayList) device.dataManager.getEIObjects(22);
        BAS bas = null;
        // Every "0x"-prefixed argument is looked up, and the last match wins for both bas and
        // name. The name is taken from the argument right after the id, which throws if the id is
        // the last argument. A hex value that is not valid throws NumberFormatException, and it is
        // not caught here.
        for (int i = 2; i < arrayParms.length; i++)
        {
            if (arrayParms[i].toUpperCase().startsWith("0X"))
            {
                BASUid = Long.parseLong(arrayParms[i].substring(2), 16);
                boolean foundBAS = false;
                for (int j = 0; j < aBASs.size(); j++)
                {
                    if (BASUid == ((BAS) aBASs.get(j)).getBASUid())
                    {
                        foundBAS = true;
                        bas = (BAS) aBASs.get(j);
                        break;
                    }
                }
                if (!foundBAS)
                {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd
                            .getProperty("command_create_snapshot_set_id")
                            + " '"
                            + arrayParms[i].substring(2)
                            + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

                name = arrayParms[i + 1];
            }
        }
        if (bas == null)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("command_create_snapshot_set_start"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        // strip trailing commas and drop tokens that consist of a comma only
        String[] newParms = new String[arrayParms.length];
        int k = 0;
        // newParms keeps the original length, so when comma-only tokens are dropped its tail stays
        // null. Code that walks it up to newParms.length may then reach a null entry.
        for (int i = 0; i < arrayParms.length; i++)
        {
            if (arrayParms[i].endsWith(","))
            {
                // The prefix before the first comma is kept, so "a,b," becomes "a". A token that
                // is just "," is skipped without advancing k.
                if (arrayParms[i].substring(0, arrayParms[i].indexOf(",")).length() == 0)
                {
                    continue;
                }
                newParms[k++] = arrayParms[i].substring(0, arrayParms[i].indexOf(","));
            } else
                newParms[k++] = arrayParms[i];
        }

        ArrayList retPurge = null;
        ArrayList retRepeat = null;
        int pruneCount = 0;

        // schedule
        for (int i = 2; i < newParms.length; i++)
        {
            if (newParms[i].startsWith("schedule="))
            {
                for (int j = i; j < newParms.length; j++)
                {
                    if (newParms[j].startsWith("purge=") || newParms[j].startsWith("prune="))
                    {
                        break;
                    }
                    // insertRepeat is called for each token from the "schedule=" token up to the
                    // next "purge=" or "prune=". interval and baseTimes are threaded through those
                    // calls, so each call sees the arrays built so far.
                    retRepeat = insertRepeat(raidcmd, interval, baseTimes, j, newParms);
                    interval = (int[]) retRepeat.get(0);
                    baseTimes = (int[][]) retRepeat.get(1);
                    String retIntervalString = (String) retRepeat.get(2);
                    // A non-null third element is printed as-is and ends the command with success,
                    // before any purge or prune parsing and without writing a schedule.
                    if (retIntervalString != null)
                    {
                        raidcmd.println(retIntervalString);
                        return stdOP.RESULT_SUCCESSFUL;
                    }
                }
            }
        }

        // purge
        for (int i = 2; i < newParms.length; i++)
        {
            if (newParms[i].startsWith("purge="))
            {
                for (int j = i; j < newParms.length; j++)
                {
                    if (newParms[j].startsWith("prune=") || newParms[j].startsWith("schedule="))
                    {
                        break;
                    }
                    // purgePri, purgeThres and purgeType are replaced by the grown copies each
                    // time, so the three arrays always keep equal lengths and stay index-aligned
                    // per purge rule.
                    retPurge = insertPurge(bas, purgePri, purgeThres, purgeType, j, newParms);
                    purgePri = (int[]) retPurge.get(0);
                    purgeThres = (int[]) retPurge.get(1);
                    purgeType = (int[]) retPurge.get(2);
                }
            }
        }

        // prune
        for (int i = 2; i < newParms.length; i++)
        {
            if (newParms[i].startsWith("prune="))
            {
                for (int j = i; j < newParms.length; j++)
                {
                    if (newParms[j].startsWith("purge=") || newParms[j].startsWith("schedule="))
                    {
                        break;
                    }
                    pruneCount++;
                    int[] retPrune = new int[2];
                    // The -1 sentinels ensure that only the first token of the first prune group
                    // is handed to insertPrune. Later tokens still raise pruneCount.
                    if (pruneThres == -1 && pruneType == -1)
                    {
                        retPrune = insertPrune(j, newParms);
                        pruneThres = retPrune[0];
                        pruneType = retPrune[1];
                    }
                }
            }
        }
        // pruneCount counts every token from a "prune=" token up to the next "purge=" or
        // "schedule=", not the number of prune settings. For example "prune=count 5" is two
        // tokens, which passes, while a third trailing token fails. Only the first prune setting
        // is ever parsed.
        if (pruneCount > 2)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, raidcmd.getProperty("command_create_support_one_prune"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        // create or revise backup schedule
        try
        {
            bas.backups = raidcmd.m_device.getBackupSchedule(bas);
        } catch (Exception e)
        {

        }
        // A fresh schedule is appended to whatever getBackupSchedule returned, so existing
        // schedules are kept and resent together. If that fetch throws, bas.backups keeps its
        // previous contents.
        BackupSchedule backup = new BackupSchedule(0, name, pruneThres, pruneType, purgePri, purgeThres, purgeType, interval, baseTimes);
        bas.backups.add(backup);
        try
        {
            raidcmd.m_device.setBackupSchedule(bas);
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_SUCCESSFUL;
        } catch (Exception ex)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }

    }

    /**
     * Parses the prune setting at strIndex and returns {threshold, type};
     * type 0 is a time threshold in seconds (days are converted), type 1 a count.
     */
    private int[] insertPrune(int strIndex, String tmpPrune[])
    {
        int rc[] = new int[2];
        // The suffix checks are independent. A token matching none of them leaves {0, 0}. The
        // value is read from the next token, so a missing or non-numeric one throws.
        if (tmpPrune[strIndex].endsWith("time"))
        {
            rc[1] = 0;
            rc[0] = Integer.valueOf(tmpPrune[strIndex + 1]);
        }
        if (tmpPrune[strIndex].endsWith("day"))
        {
            rc[1] = 0;
            // Days are converted to seconds, for example 3 days is 3*86400 = 259200. Int
            // arithmetic overflows beyond 24855 days.
            rc[0] = Integer.valueOf(tmpPrune[strIndex + 1]) * 24 * 60 * 60;
        }
        if (tmpPrune[strIndex].endsWith("count"))
        {
            rc[1] = 1;
            rc[0] = Integer.valueOf(tmpPrune[strIndex + 1]);
        }
        return rc;
    }

    /**
     * Appends the purge setting at strIndex (threshold, then priority) to the
     * given arrays and returns the new priority, threshold and type arrays.
     */
    private ArrayList insertPurge(BAS bas, int purgePri[], int purgeThres[], int purgeType[], int strIndex, String tmpPurge[])
    {
        ArrayList rc = new ArrayList();
        // Each purge rule reads its threshold from strIndex+1 and its priority from strIndex+2.
        // Type 0 is time in seconds and type 1 is count, as for prune.
        if (tmpPurge[strIndex].endsWith("time"))
        {
            if (purgePri != null)
            {
                // The arrays are grown by one and copied, and the new rule goes last. For example,
                // priorities {1, 2} become {1, 2, p}.
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];
                for (int i = 0; i < newc; i++)
                {
                    if (i == newc - 1)
                    {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[strIndex + 2]);
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[strIndex + 1]);
                        newPurgeType[i] = 0;
                    } else
                    {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }
                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else
            {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];
                purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2]);
                purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1]);
                purgeType[0] = 0;
            }

        }
        if (tmpPurge[strIndex].endsWith("day"))
        {
            if (purgePri != null)
            {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];
                for (int i = 0; i < newc; i++)
                {
                    if (i == newc - 1)
                    {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[strIndex + 2]);
                        // This uses the same days-to-seconds conversion as in prune, for example 2
                        // days is 172800.
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[strIndex + 1]) * 24 * 60 * 60;
                        newPurgeType[i] = 0;
                    } else
                    {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }
                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else
            {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];
                purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2]);
                purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1]) * 24 * 60 * 60;
                purgeType[0] = 0;
            }
        }

        if (tmpPurge[strIndex].endsWith("count"))
        {
            if (purgePri != null)
            {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];
                for (int i = 0; i < newc; i++)
                {
                    if (i == newc - 1)
                    {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[strIndex + 2]);
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[strIndex + 1]);
                        newPurgeType[i] = 1;
                    } else
                    {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }
                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else
            {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];
                purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2]);
                purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1]);
                purgeType[0] = 1;
            }
        }

        rc.add(0, purgePri);
        rc.add(1, purgeThres);
        rc.add(2, purgeType);
        return rc;
    }

}
