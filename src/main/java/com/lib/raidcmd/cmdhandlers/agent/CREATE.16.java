package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// The CREATE command: parses the parameters and dispatches to the per-object creation handlers.
public class CREATE implements ICommand {

    StdOutput stdOP; 
   
    @Override
    public int execute(RaidCmd raidcmd, String strParams){

    	stdOP = raidcmd.stdOP;

        Device device = raidcmd.m_device;
        int retCode = stdOP.RESULT_SUCCESSFUL;
        String password = raidcmd.m_strPasswd;
    
        /*
         * A quoted value such as parm="222222 333" must stay one parameter
         * ("222222 333", not "222222"), so a regex split is used.
         */

        StringTokenizer st = new StringTokenizer(strParams, " ");

        // Tokens are single-quoted, double-quoted, name="..." or name='...' values, or runs of
        // non-quote characters ending in a space; the lowercase [a-z]+ prefix means an uppercase
        // name before a quote is not matched as one token.
        String Token = "([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])";       
        Pattern pat = Pattern.compile(Token);
        // A space is appended so the last unquoted word still ends in the space the first
        // alternative needs; without it the final parameter would be dropped.
        Matcher mat = pat.matcher(strParams+" ");
        
        int len = 0;
        int i = 0;
        // First pass only counts matches so the array can be sized exactly; len and i always end
        // equal.
        while(mat.find())
        {
            len++;
            i++;
        }

        String[] arrayParms = new String[len];
        mat.reset();
        // A fresh matcher over the same padded input gives the same matches in the same order, so
        // the second pass fills every slot of arrayParms and never overruns it.
        mat = pat.matcher(strParams+" ");
        i = 0;
        String t;
        while(mat.find())
        {
            // Trimming removes the trailing space the first alternative captures; quotes stay part
            // of the token.
            t = mat.group().trim();

            arrayParms[i] = t;
            i++;
        }

        // arrayParms is never null here; an empty or blank parameter string gives zero matches and
        // falls into this branch, which prints the full help.
        if ( (arrayParms == null) || (arrayParms.length <= 0) )    {        
            stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "", null, null);
            raidcmd.println(getFullHelpString(raidcmd) + stdOP.getOutput());
             return stdOP.RESULT_UNCOMPLETED;
        }

        // The empty-parameter check comes first, so help is shown even with no device connected.
        if (device == null) {
            stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
            raidcmd.println(stdOP.getOutput());

            return stdOP.RESULT_DEV_NOT_CONNECTED;
        }

        try {
        	//lock device automatically
            device.forceLock(password, 0);
        }
        catch (AgentException ae) {
            
            stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_DEV_LOCK_FAILED;
        }

        try {

            // The first token picks the object type; the remaining tokens go to the handler
            // unchanged.
            if (arrayParms[0].equalsIgnoreCase("ld")) {
                retCode = CreateLogicalDrive(raidcmd, arrayParms);
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("lv")) {
                retCode = CreateLogicalVolume(raidcmd, arrayParms);
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("part") || arrayParms[0].equalsIgnoreCase("partition")) {
                retCode = CreatePartition(raidcmd, arrayParms);    
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("map")) {
                retCode = CreateHostLunMap(raidcmd, arrayParms);  
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("wwn")) {
            		// wwn takes exactly two values after the keyword: an index 1 and an alias at
            		// index 2.
            		if (arrayParms.length < 3) {
            			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
            					raidcmd.getProperty("general_output_use_help"), null, null);
                		raidcmd.println(stdOP.getOutput());
            			device.unLock();
                		return stdOP.RESULT_NO_REQUIRED_PARM;
            		}
            		else if (arrayParms.length > 3) {
            			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
            					raidcmd.getProperty("command_crate_wwn_invalid_param")+" '"+arrayParms[3]+"'", null, null);
                		raidcmd.println(stdOP.getOutput());
            			device.unLock();
                		return stdOP.RESULT_INVALID_PARAM;
            		}
            		else if (!raidcmd.m_device.isCustomizedActive("supportLunFilter")) {
            			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
            					raidcmd.getProperty("command_show_wwn_filter_disable"), null, null);
            			raidcmd.println(stdOP.getOutput());
            			device.unLock();
            			return stdOP.RESULT_INVALID_STATUS;
            		}
            		else {
            			// This returns directly, so the device is not unlocked here.
            			return AddHbaWWnAlias(raidcmd, arrayParms[1], arrayParms[2]);
            		}
            }
            else if (arrayParms[0].equalsIgnoreCase("schedule")) {
                retCode = CreateScheduleTask(raidcmd, arrayParms);  
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("iqn")) {
                retCode = iqnCreation(raidcmd, arrayParms);  
                device.unLock();
            }
            else if (raidcmd.supportSnapshot() && arrayParms[0].equalsIgnoreCase("sc") ||
            		arrayParms[0].equalsIgnoreCase("snapshot-container")) {
                retCode = CreateSectionAllocSystem(raidcmd, arrayParms);
                device.unLock();
            }
            else if (raidcmd.supportSnapshot() && arrayParms[0].equalsIgnoreCase("ss") ||
            		arrayParms[0].equalsIgnoreCase("snapshot-set")) {           
            	// This handler's result is not stored, so retCode stays successful for this
            	// branch.
            	CreateBlockAssocSet(raidcmd, arrayParms);
            	device.unLock();
            }
            else if (raidcmd.supportSnapshot() && arrayParms[0].equalsIgnoreCase("si") ||
            		arrayParms[0].equalsIgnoreCase("snapshot-image")) {
                retCode = CreateBlockAssocTable(raidcmd, arrayParms);        
                device.unLock();
            }      
            else if (raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("vc") ||
            		arrayParms[0].equalsIgnoreCase("volume-copy")) {
                retCode = CreateVolumeCopyPair(raidcmd, arrayParms);     
                device.unLock();
            }
            else if (raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("vm") ||
            		arrayParms[0].equalsIgnoreCase("volume-mirror")) {
                retCode = CreateVolumeMirrorPair(raidcmd, arrayParms);      
                device.unLock();
            }
            else if (raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("rvc") ||
            		arrayParms[0].equalsIgnoreCase("remote-volume-copy")) {
                retCode = CreateRemoteVolumeCopyPair(raidcmd, arrayParms);        
                device.unLock();
            }
            else if (raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("rvm") ||
            		arrayParms[0].equalsIgnoreCase("remote-volume-mirror")) {
                retCode = CreateRemoteVolumeMirrorPair(raidcmd, arrayParms);    
                device.unLock();
            } 
            else if (raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("rvmr") ||
            		arrayParms[0].equalsIgnoreCase("remote-volume-mirror-reverse")) {
                retCode = CreateRemoteVolumeMirrorPairReverse(raidcmd, arrayParms);    
                device.unLock();
            } 
            else {
                stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
                    " '" + arrayParms[0] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                device.unLock();
               return stdOP.RESULT_INVALID_PARAM;
            }
        }
        catch (Exception ex) {  
            stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        // Normal branches have already unlocked; this second unlock's exceptions are swallowed so
        // the handler's code is still returned.
        try {
        	device.unLock();
        }
        catch (Exception ex){
        }
        return retCode;
    }
    
    // Sub-command bridge for create: with only the object token it prints the missing-parameter
    // message; with an explicit "policy" name it dispatches to createBASSchedule, otherwise to
    // CreateBlockAssocSet.
    private int createBASObject(RaidCmd raidcmd, String[] arrayParms) {
        int retCode = raidcmd.stdOP.RESULT_SUCCESSFUL;

        // With only the object token there is nothing to dispatch, so the missing-parameter
        // message is printed.
        if (arrayParms.length < 2) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
                            raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            retCode = stdOP.RESULT_NO_REQUIRED_PARM;
        } else if(arrayParms[1].equalsIgnoreCase("policy")) {
            retCode = createBASSchedule(raidcmd, arrayParms);
        }
        else {
            retCode = CreateBlockAssocSet(raidcmd, arrayParms);
        }
    	return retCode;
    }
    
}
