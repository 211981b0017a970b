package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PASSWORD;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

public class SET implements ICommand {
	StdOutput stdOP;
	
	private int SetControllerCache(RaidCmd raidcmd, String[] arrayParms) {
		Device dev = raidcmd.m_device;
		long dataMask;
		long dataValue;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		boolean blnOptimize = false;
		boolean bReset = false;
		boolean bPrompt = false;
		String strResult = null;
		
		if(arrayParms.length<=1){
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			try {
    			dev.unLock();
    		} catch (Exception exc) { 
    		}
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		// "scrub" is handled alone: any further arguments are ignored and the result is always
		// reported as not supported, even when the flush succeeds.
		if (arrayParms[1].equalsIgnoreCase("scrub")) {
			try {
				dev.miscFlushCache(0);
			} catch (AgentException agEx) {
			} catch (EIException eiEx) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_NOT_SUPPORT,raidcmd.getProperty("command_set_srub_not_support"), null, null);
				raidcmd.println( stdOP.getOutput() );
			}
			try {
    			dev.unLock();
    		} catch (Exception exc) { 
    		}
			return stdOP.RESULT_NOT_SUPPORT;
		}
		dataMask = 0;
		dataValue = 0;
		
		String strTip = null;
		// Arguments are applied in order and the first invalid one stops the command before
		// anything is written; repeating an option ORs its bits, so "write=write-back" cannot be
		// undone later on the same line.
		for (int argvx = 1; argvx < arrayParms.length; argvx++) {
			String strInvalidParam = null;
			if (arrayParms[argvx].startsWith("write=")) {
				// Bit 0 of the mask selects the write policy; write-back sets bit 0 of the value,
				// write-through leaves it clear.
				dataMask |= 0x01;
				strTip = arrayParms[argvx].substring(6);
				// Only the prefix is checked, so "write-backX" is accepted as write-back.
				if (strTip.startsWith("write-back")) {
					dataValue |= 0x01;
				} else if (strTip.startsWith("write-through")) {
					dataValue |= 0x00;
				} else {
					strInvalidParam = strTip;
				}
				if (strInvalidParam != null) {
					stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strInvalidParam + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					try {
		    			dev.unLock();
		    		} catch (Exception exc) { 
		    		}
					return stdOP.RESULT_INVALID_PARAM;
				} 
			} else if (arrayParms[argvx].startsWith("access=")) {
				// Bit 8 selects the access mode; sequential sets bit 8 of the value, random leaves
				// it clear.
				dataMask |= 0x100;
				strTip = arrayParms[argvx].substring(7);
				blnOptimize = true;
				if (strTip.startsWith("random")) {
					dataValue |= 0x00;
				} else if (strTip.startsWith("sequential")) {
					dataValue |= 0x100;
				} else {
					strInvalidParam = strTip;
				}
				if (strInvalidParam != null) {
					stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strInvalidParam + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					try {
		    			dev.unLock();
		    		} catch (Exception exc) { 
		    		}
					return stdOP.RESULT_INVALID_PARAM;
				} 
			} else if (arrayParms[argvx].startsWith("sync-period=")) {
				/* A field value of zero(0) means never sync to disk. */
				dataMask |= 0x70000;
				strTip = arrayParms[argvx].substring(12);
				if (strTip.equalsIgnoreCase("disable")) {
					dataValue |= 0x00000;
				} else {
					// Intervals are looked up in the list the device reports; the field holds index + 1
					try {	
						// Zero is accepted without consulting the device list and stores field
						// value 1, while "disable" leaves the field at 0.
						if (Integer.parseInt(strTip) == 0) {
							dataValue |= 0x10000;
						} else {
							// The device reports which sync intervals it supports; an input not in
							// that list is rejected rather than rounded.
							int[] tv = raidcmd.m_device.getPageDataValueList(3, 1, 268435457).getValueList();
							boolean bFound = false;
							for (int j = 0; j < tv.length; j++) {
								if (Integer.parseInt(strTip) == tv[j]) {
									// The field is bits 16-18 and stores the list index plus one,
									// so with a reported list of {5, 10, 30} an input of 10 stores
									// (1 + 1) * 0x10000 = 0x20000.
									dataValue |= ((j + 1) * 0x10000);
									bFound = true ;
									break;
								}
							}
							if(bFound == false){
								stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strTip + "'", null, null);
								raidcmd.println( stdOP.getOutput() );
								try {
									dev.unLock();
								} catch (Exception exc) { 
		    					}
								return stdOP.RESULT_INVALID_PARAM;
							}
						} 
					} catch (AgentException agEx) {
					} catch (EIException eiEx) {
					} catch (NumberFormatException nfe) {
						stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strTip + "'", null, null);
						raidcmd.println( stdOP.getOutput() );
						try {
			    			dev.unLock();
			    		} catch (Exception exc) { 
			    		}
						return stdOP.RESULT_INVALID_PARAM;
					}
				} 
			} 
			else if (arrayParms[argvx].equalsIgnoreCase("-r")) {
				bReset = true;
			} else if (arrayParms[argvx].equalsIgnoreCase("-y")) {
				bPrompt = true;
			} else {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + arrayParms[argvx] + ":", null, null);
				raidcmd.println( stdOP.getOutput() );
				
				try {
	    			dev.unLock();
	    		} catch (Exception exc) { 
	    		}
				return stdOP.RESULT_INVALID_PARAM;
			} 
		}
		// Cannot be reached, since a length of 1 or less already returned above.
		if (arrayParms.length<2) {
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			try {
	    			dev.unLock();
	    		} catch (Exception exc) { 
	    		}
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// A command made only of "-r" and/or "-y" sets no mask bits, so nothing is written and no
		// reset happens.
		if (dataMask > 0L) {
			SetPageData pageData = new SetPageData();
			pageData.clearPageData();
			pageData.setPageNumber(3, 1);
			pageData.addDataBlock(1L, dataMask, dataValue);
			try {
                dev.setPageData(pageData);
                // The settings are written before any reset, so declining the reset prompt leaves
                // them stored but not yet in effect.
                if(bReset && !bPrompt){   // user input "-r"
                    PromptMessage resetMessage = new PromptMessage(raidcmd,"Are you sure to reset controller ? (y or n)");
                    boolean doAnswer = resetMessage.DoAsk("y", "n");
                    if(doAnswer){
                    	ResetThread m_resetThread = new ResetThread(raidcmd);
                    	m_resetThread.Tstart();
              	    	try{
              	    	    while(!m_resetThread.canBeReturn) Thread.currentThread().sleep(500);
              	    	    strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
              	    	}catch(Exception e){}
                    } else {
                        strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                    }                	    
                } else if(bReset && bPrompt){// user input "-y" "-r"
                	ResetThread m_resetThread = new ResetThread(raidcmd);
                	m_resetThread.Tstart();
          	    	try{
          	    	    while(!m_resetThread.canBeReturn) Thread.currentThread().sleep(500);
          	    	    strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
          	    	}catch(Exception e){}
                } else if(!bReset && bPrompt){  // user input "-y"
                	
                	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                	try {
		    			dev.unLock();
		    		} catch (Exception exc) { 
		    		}
                } 
                else {
                    // The sync-period mask is 0x70000, so any mask below it means only write or
                    // access bits were set; a mask including sync-period skips this message.
                    if (dataMask < 0x70000) {// some items need reset to take effect
                        strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                    }
                    try {
			    		dev.unLock();
			    	} catch (Exception exc) { 
			    	}
	            
                } 
			} catch (EIException eiEx) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println( stdOP.getOutput() );
				try {
	    			dev.unLock();
	    		} catch (Exception exc) { 
	    		}
				return stdOP.RESULT_FAILED;
			}
			catch (AgentException agEx) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println( stdOP.getOutput() );
				try {
	    			dev.unLock();
	    		} catch (Exception exc) { 
	    		}
				return stdOP.RESULT_FAILED;
			}
			// A change of the access mode always needs a reset, so this message replaces whatever
			// was set above unless a reset was requested.
			if (blnOptimize && !bReset) {
				strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}

		}		
		// Every return path releases the device lock; an unlock failure is ignored so the result
		// is still printed.
		try {
			dev.unLock();
		} catch (Exception exc) { 
		}
		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,(strResult==null?"":strResult), null, null);
		raidcmd.println( stdOP.getOutput() );
		return stdOP.getRetCode();
	}
	private int SetControllerPassword(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		String strOldPassword; 
		String strPassword;
		
		if (arrayParms.length < 1) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 4) {
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[4]);
		}
		// With no extra arguments the password is asked for interactively; otherwise exactly "-p
		// <new> <old>" is required, and two or three arguments are rejected as missing.
		if (arrayParms.length == 1) {
			PASSWORD pass = new PASSWORD();
			retCode = pass.getPasswordPrompt(raidcmd);
		} else if (arrayParms.length == 4) {
			if (arrayParms[1].equalsIgnoreCase("-p") == false) {
				return RaidToolLib.invalidParamter(raidcmd,arrayParms[1]);
			}
			strPassword =  arrayParms[2];
			strOldPassword = arrayParms[3]; 
			// One pair of matching surrounding quotes is removed so quoted passwords can contain
			// spaces; a lone quote character is left as it is.
			if ((strPassword.startsWith("\"") && strPassword.endsWith("\"")) || (strPassword.startsWith("'") && strPassword.endsWith("'"))) {
				strPassword = strPassword.substring(1, strPassword.length() - 1);
			}
			if ((strOldPassword.startsWith("\"") && strOldPassword.endsWith("\"")) || (strOldPassword.startsWith("'") && strOldPassword.endsWith("'"))) {
				strOldPassword = strOldPassword.substring(1, strOldPassword.length() - 1);
			}
			String password = raidcmd.m_strPasswd;
			// The old password is compared ignoring case against the one this session holds before
			// the device is asked to lock with it.
			if (strOldPassword.equalsIgnoreCase(password) == false) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_DEV_AUTH_FAILED,"Old password incorrect", null, null);
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_DEV_AUTH_FAILED;
			}
			try {
				raidcmd.m_device.forceLock(strOldPassword, 0);
			} catch (Exception exc) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strOldPassword + "'", null, null);
				raidcmd.println( stdOP.getOutput() );
				 
				return stdOP.RESULT_INVALID_PARAM;
			}
			try {
				raidcmd.m_device.setPassword(0, strPassword);
				// The session password is updated only after the device accepts the new one, so
				// later comparisons use the value actually set.
				raidcmd.m_strPasswd = strPassword;
			} catch (Exception exc) {
				retCode = stdOP.RESULT_FAILED;
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_FAILED;
			}
		} else {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,"", null, null);
		raidcmd.println( stdOP.getOutput() );
		return retCode;
	}
	private int SetControllerSetting(RaidCmd raidcmd,String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if ( arrayParms.length <= 1 ){
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// The sub-command in the second argument selects the handler; each handler reads its own
		// arguments from index 2 on.
		if (arrayParms[1].equalsIgnoreCase("name")) {
			retCode = SetControllerName(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("date")) {
			retCode = SetControllerDate(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("trigger")) {
			retCode = SetControllerTrigger(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("parm")) {
			retCode = SetControllerDiskRaidParams(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("uid")) {
			retCode = SetControllerUID(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("default")) {
			retCode = SetControllerDefault(raidcmd, arrayParms);
		} else {
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM,"'" + arrayParms[1] + "'", null, null);
			raidcmd.println( stdOP.getOutput() );
			retCode = stdOP.RESULT_INVALID_PARAM;
		}
		return retCode;
	}

	private int SetControllerDefault(RaidCmd raidcmd, String[] arrayParms) {
        String strResult = null;
        boolean bReset = false;
        boolean bPrompt = false;
        // Flags are scanned from index 2; unknown arguments are ignored rather than rejected.
        if (arrayParms.length >= 3) {
        	for(int i = 2; i < arrayParms.length; i++){		
                if (arrayParms[i].equalsIgnoreCase("-r")) {
                    bReset = true;
                }
                if (arrayParms[i].equalsIgnoreCase("-y")) {
                    bPrompt = true;
                }
        	}
        }
        // Restoring defaults asks for confirmation unless "-y" was given, and a refusal returns
        // before anything is sent to the device.
        if (arrayParms.length < 3 || bPrompt == false) {
    		PromptMessage restoreMessage = new PromptMessage(raidcmd,"Are you sure to restore NVRAM of controller to default ? (y or n)");
            boolean doAnswer = restoreMessage.DoAsk("y", "n");
            if(!doAnswer) {
            	stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_USER_ABORTED,"", null, null);
				raidcmd.println( stdOP.getOutput() );
        		return stdOP.RESULT_USER_ABORTED;
            }
        }
        try {
            raidcmd.m_device.miscRestoreFactoryDefault(18);
            // Without "-r" the restored defaults only take effect after a later reset, which is
            // why every non-reset branch reports that.
            if(bReset && !bPrompt){    // user input "-r"
                PromptMessage resetMessage = new PromptMessage(raidcmd,"Are you sure to reset controller ? (y or n)");
                boolean doAnswer = resetMessage.DoAsk("y", "n");
                if(doAnswer){
                	ResetThread m_resetThread = new ResetThread(raidcmd);
                	m_resetThread.Tstart();
              	    try{
              	    	while(!m_resetThread.canBeReturn){
              	    		Thread.currentThread().sleep(500);
              	    	}
              	    	strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
              	    }catch(Exception e){}
                } else {
                	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                }
                
            } else if(bReset && bPrompt) { // user input "-y" "-r"
                ResetThread m_resetThread = new ResetThread(raidcmd);
                m_resetThread.Tstart();
          	    try{
          	    	while(!m_resetThread.canBeReturn){
          	    		Thread.currentThread().sleep(500);
          	    	}
          	    	strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
          	    }catch(Exception e){}
            } else if(!bReset && bPrompt){ // user input "-y"
             
            	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");          
            } 
            else {  
            	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
            }	
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,(strResult==null?"":strResult),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
        }
        catch (Exception ex) {
        	stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_FAILED;
        }
	}
	private int SetControllerUID(RaidCmd raidcmd, String[] arrayParms) {
		Device dev = raidcmd.m_device;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		boolean bPrompt = false;
        boolean bReset = false;
        String strResult = null;
		
		// Expects "uid <hex> [-y] [-r]"; more than two flags is rejected using the sixth argument.
		if (arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 5) {
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[5]);
		}
		
		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		pageData.setPageNumber(1, 8);
		String strUID = null;
		for (int argvx = 3; argvx < arrayParms.length; argvx++) {
            if (arrayParms[argvx].equalsIgnoreCase("-y")) {
                bPrompt = true;
            }
            if (arrayParms[argvx].equalsIgnoreCase("-r")) {
                bReset = true;
            }
		}
		int uid_value = -1;		
		try {
			// The ID is read as hexadecimal, so "1A" gives 26; a leading minus sign parses, giving
			// a negative value caught by the range check below.
			uid_value = Integer.parseInt(arrayParms[2], 16); //hex->int
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[2]);
		}
		// The ID must fit in 20 bits, 0x00000 to 0xFFFFF.
		if (uid_value < 0x00000 || uid_value > 0xFFFFF) {
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM,raidcmd.getProperty("command_set_uid_range_is_exceeded") + " '" + arrayParms[2] + "'", null, null);
			raidcmd.println( stdOP.getOutput() );
			 
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		if(!bPrompt) {
			PromptMessage resetMessage = new PromptMessage(raidcmd,"Are you sure to set controller unique ID to " + arrayParms[2] + " ? (y or n)");
            boolean doAnswer = resetMessage.DoAsk("y", "n");
            if(!doAnswer) {
            	stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_USER_ABORTED,"", null, null);
				raidcmd.println( stdOP.getOutput() );
        		return stdOP.RESULT_USER_ABORTED;
            }
		} 

		// The ID block is written to page (1, 8) only after confirmation, so aborting leaves the
		// device unchanged.
		pageData.addDataBlock(9L,0L,4L,uid_value);
		
		try {
			dev.setPageData(pageData);
			// With both "-y" and "-r" the reset starts without asking; with only "-r" the user is
			// asked first.
			if(bReset && bPrompt){
				ResetThread m_resetThread = new ResetThread(raidcmd);
	        	m_resetThread.Tstart();
	    	    try{
	    	    	while(!m_resetThread.canBeReturn){
	    	    		Thread.currentThread().sleep(500);
	    	    	}
	    	    	strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
	    	    }catch(Exception e){}
			} else if (bReset && !bPrompt){ 	
			    PromptMessage resetMessage = new PromptMessage(raidcmd,"Are you sure to reset controller ? (y or n)");
                boolean doAnswer = resetMessage.DoAsk("y", "n");
                if(doAnswer){
                	ResetThread m_resetThread = new ResetThread(raidcmd);
                	m_resetThread.Tstart();
              	    try{
              	    	while(!m_resetThread.canBeReturn){
              	    		Thread.currentThread().sleep(500);
              	    	}
              	    	strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
              	    }catch(Exception e){}
                } else {
                	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                }
			} else {
				strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
        } catch (EIException eiEx) {
        	stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
 			raidcmd.println( stdOP.getOutput() );
 			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		} catch (AgentException agEx) {
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null, null);
 			raidcmd.println( stdOP.getOutput() );
 			return stdOP.RESULT_FAILED;
		}
		
		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,(strResult==null?"":strResult), null, null);
		raidcmd.println( stdOP.getOutput() );
		return retCode;
	}
}
