package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.HostSideValidValueList;
import jalterix.data.PAGE61;
import jalterix.data.ValidValueList;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

public class SET implements ICommand {
	StdOutput stdOP;

    /**
     * Applies the host-side settings named in arrayParms[1..] to the controller. Every argument is
     * checked before anything is written, so one bad argument rejects the whole command with no
     * partial update. Page 6/1 collects most fields and page 6/9 collects the iSCSI bits. Returns
     * an stdOP result code.
     */
    private int SetControllerHostSideParameter(RaidCmd raidcmd, String[] arrayParms) {
    	String status = null;        
        Device device = raidcmd.m_device;
        SetPageData pageData = new SetPageData();
        SetPageData pageData69 = new SetPageData();        
        boolean hasHostFibre = false;
        boolean hasHostFibre4G = false;
        int retCode = stdOP.RESULT_SUCCESSFUL;
        Channel[] chs = device.getHostChannel();
        for (int i = 0 ; i < chs.length; i++){
            Channel dch = chs[i];
			// The low six bits carry the channel type, and the upper bits are masked off before
			// comparing.
			int chType = dch.getChannelType() & 0x3f; 
			if (chType == Channel.FIBER){
				hasHostFibre = true;
				if (dch.getMinXferClock() == 8){
				    hasHostFibre4G = true;
				}
			}    
		}
        
        pageData.clearPageData();
        // Page 6/1 holds the general host-side fields and page 6/9 holds the iSCSI fields. Each
        // page is written only if it gets at least one data block.
        pageData.setPageNumber(0x6, 0x1);	
        pageData69.clearPageData();
        pageData69.setPageNumber(0x6, 0x9);	
  
        // arrayParms[0] is the command word itself, so at least one setting must follow it.
        if (arrayParms.length < 2) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }
                
        PAGE61 page61 = device.getPage61();
        try {
            // If the refresh fails, the ranges read from page61 below come from whatever data it
            // already holds.
            page61.refreshData();
        }
        catch (Exception e) {}
                
        Channel[] chls = device.getHostChannel(); 
        boolean bHaveFibre = false;        
        boolean bHaveISCSI = false;
        for (int i=0; i<chls.length; i++) {
            if ((chls[i].getChannelType() & 0x3f) == 2) {
                bHaveFibre = true;
                break;
            }
        }
        for (int i=0; i<chls.length; i++) {
            if ((chls[i].getChannelType() & 0x3f) == 17) {
            	bHaveISCSI = true;
                break;
            }
        }
        
        int def=0, max=0, min=0, value=0, i;
        String parm=null;
        int mask = 0;
        int dataValue = 0;
        int pMask = 0;
        int pDataValue = 0;
        int mask69 = 0;
        int dataValue69 = 0;
        boolean promptTakeEffect = false;
        boolean bReset = false;
        boolean bPrompt = false;        
        // Starts at 1 to skip the command word. A later argument for the same byte-level field
        // adds a second data block rather than replacing the first.
        for (int j=1; j<arrayParms.length; ++j) {
            if (arrayParms[j].startsWith("queue-depth=")) {
                promptTakeEffect = true;
                def = page61.getDefaultHostQueCount();
                max = page61.getMaxHostQueCount();
                min = page61.getMinHostQueCount();
                // Exponent 0 has no power-of-two count (the loop below needs i > 0), so the lowest
                // usable exponent is 1.
                if(min==0)
                    min++;  
                // 12 is the length of "queue-depth=", so the substring is the text after the '='.
                parm = arrayParms[j].substring(12);
                // Both "auto" and "0" store 0, which lies outside the 1-based exponent range used
                // for explicit counts.
                if (parm.equalsIgnoreCase("auto")) 
                    value = 0;
                else if (parm.equalsIgnoreCase("0"))
                	value = 0;                
                else if (parm.equalsIgnoreCase("default")) 
                    value = def;
                else {                    						
                    try {
                        value = Integer.parseInt(parm);
                        boolean bIsFound = false;
                        for(i=min;i<=max;i++){
                            // The user gives a power of two, but the page stores its 1-based
                            // exponent. For example 32 becomes 6, because 1 << 5 is 32. Only
                            // exponents between min and max are accepted, so a count that is not a
                            // power of two, or is out of range, is rejected.
                            if((i > 0) && ((1 << (i-1)) == value)){
                                value = i;
                                bIsFound = true;
                                break;
                            }
                        }
                        if (!bIsFound) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_queie_io_count")+" '"+value+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;                            
                        }
                    }
                    catch (NumberFormatException nfe) {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }   					
                }
				
                pageData.addDataBlock(2, 0x0, value);
            }
            else if (arrayParms[j].startsWith("max-lun=")) {
                promptTakeEffect = true;
                // convert the LUN counts to 1-based power-of-two exponents
                def = page61.getDefaultLuns();
                // Integer log2 plus one, rounded down. A count of 32 gives 6 and a count of 1
                // gives 1. A count that is not a power of two rounds down, so 24 gives 5, the same
                // as 16. The default, max and min counts are turned into the same exponent scale
                // that the user's value is turned into below.
                for(i=1;(def >> (i-1))>1;i++);
                def=i;
                max = page61.getMaxLuns();
                for(i=1;(max >> (i-1))>1;i++);
                max=i;
                min = page61.getMinLuns();
                for(i=1;(min >> (i-1))>1;i++);
                min=i;
                parm = arrayParms[j].substring(8);
                if (parm.equalsIgnoreCase("default")) 
                    value = def;                
                else {                    						
                    try {
                        value = Integer.parseInt(parm);
                        boolean bIsFound = false;
                        for(i=min;i<=max;i++){
                            if((i > 0) && ((1 << (i-1)) == value)){
                                value = i;
                                bIsFound = true;
                                break;
                            }
                        }
                        if (!bIsFound) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_luns_for_scsiId")+" '"+value+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;                            
                        }
                    }
                    catch (NumberFormatException nfe) {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }   					
                }                
                pageData.addDataBlock(3, 0x0, value);
            }
            else if (arrayParms[j].startsWith("conn-mode=")) {
                if (!bHaveFibre) {
//                  not support 					
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_set_host_cconn_mode"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(10);
                // Bits 0x30 of byte 1 hold the connection mode: 0x00 is loop, 0x10 is
                // point-to-point and 0x20 is auto. The mask makes the write change only these
                // bits. The value is ORed in, so giving conn-mode twice combines the two modes'
                // bits.
                mask |= 0x30;
                // When any host fibre channel reports a minimum transfer clock of 8, only loop
                // mode is accepted. Point-to-point and auto are refused as not supported.
                if (hasHostFibre4G){
                    if (parm.equalsIgnoreCase("loop"))
                        dataValue |= 0x0;
                    else if (parm.equalsIgnoreCase("point-to-point")) {
                    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_p2p"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_NOT_SUPPORT;
                    }    
                    else if (parm.equalsIgnoreCase("auto")) {
                    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_auto"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_NOT_SUPPORT;
                    }
                    else {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }   					
                }else{ 
					
					if (parm.equalsIgnoreCase("loop"))    
						dataValue |= 0x0;
					else if (parm.equalsIgnoreCase("point-to-point")) {
						dataValue |= 0x10;
					}
					else if (parm.equalsIgnoreCase("auto")) {
						dataValue |= 0x20;
					}
					else {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_conn_mode")+" '"+parm+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}  
				 }
            }
            else if (arrayParms[j].startsWith("concurrent=")) {  
            	promptTakeEffect = true;
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_host_concurrent_conn"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }                
                try {
                	// Byte 4 of page 6/1 is the concurrent-connection field. Its allowed values
                	// come from the controller, not from a fixed table.
                	ValidValueList vl = device.getPageDataValueList(0x06, 0x01, 4);
                    parm = arrayParms[j].substring(11);
                    if (parm.equalsIgnoreCase("default"))
                        pageData.addDataBlock(4, 0x0, vl.getDefaultIndex());
                    else {
                        try {
                            value = Integer.parseInt(parm);
                        }
                        catch (NumberFormatException nfe) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }
                        int v[] = vl.getValueList();
                        boolean found = false;
                        // The page stores the position in the controller's valid-value list,
                        // offset by its base index, not the number the user typed. For example,
                        // the value found at position 2 is written as base + 2.
                        for (i=0; i<vl.getNumberOfValue(); ++i) {
                            if (v[i] == value) {
                                found = true;
                                pageData.addDataBlock(4, 0x0, vl.getBaseIndex()+i);
                                break;
                            }
                        }
                        if (!found) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }
                    }
                }
                catch (Exception e) {}
            }
            else if (arrayParms[j].startsWith("num-tag=")) {
            	promptTakeEffect = true;
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_host_no_of_tag"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                try {
                    ValidValueList vl = device.getPageDataValueList(0x06, 0x01, 5);
                    parm = arrayParms[j].substring(8);
                    if (parm.equalsIgnoreCase("default"))
                        pageData.addDataBlock(5, 0x0, vl.getDefaultIndex());
                    else {
                        try {
                            value = Integer.parseInt(parm);
                        }
                        catch (NumberFormatException nfe) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }
                        int v[] = vl.getValueList();
                        boolean found = false;
                        for (i=0; i<vl.getNumberOfValue(); ++i) {
                            if (v[i] == value) {
                                found = true;
                                pageData.addDataBlock(5, 0x0, vl.getBaseIndex()+i);
                                break;
                            }
                        }
                        if (!found) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }
                    }
                }
                catch (Exception e) {}        							
            }
            else if (arrayParms[j].startsWith("dev-type=")) {
            	promptTakeEffect = true;
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_peripheral_dev"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(9);
                // Each name maps to the code stored in byte 7, from 0 (no-dev) through 9
                // (unknown).
                if (parm.equalsIgnoreCase("no-dev"))
                    value = 0;
                else if (parm.equalsIgnoreCase("dir-acc"))
                    value = 1;
                else if (parm.equalsIgnoreCase("seq-acc"))
                    value = 2;
                else if (parm.equalsIgnoreCase("processor"))
                    value = 3;
                else if (parm.equalsIgnoreCase("cdrom"))
                    value = 4;
                else if (parm.equalsIgnoreCase("scanner"))
                    value = 5;
                else if (parm.equalsIgnoreCase("mo"))
                    value = 6;
                else if (parm.equalsIgnoreCase("storage"))
                    value = 7;
                else if (parm.equalsIgnoreCase("enclosure"))
                    value = 8;
                else if (parm.equalsIgnoreCase("unknown"))
                    value = 9;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
                pageData.addDataBlock(7, 0x0, value);
            }
            else if (arrayParms[j].startsWith("dev-qual=")) {
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_peripheral_dev_qualifier"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(9);
                // Bits 0x01, 0x02 and 0x10 of byte 6 are shared by dev-qual, remove-media and
                // lun-app. pMask records which of them were given, so that a single masked write
                // changes only those bits.
                pMask |= 0x01;
                // This is a prefix match, so any value starting with "connect" or "support" is
                // accepted.
                if (parm.startsWith("connect"))
                    pDataValue |= 0x0;
                else if (parm.startsWith("support"))
                    pDataValue |= 0x1;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
            else if (arrayParms[j].startsWith("remove-media=")) {
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_removeable_media_dev"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(13);
                pMask |= 0x02;
                if (parm.startsWith("disable"))
                    pDataValue |= 0x0;
                else if (parm.startsWith("enable"))
                    pDataValue |= 0x2;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
            else if (arrayParms[j].startsWith("lun-app=")) {
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_lun_applicability"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(8);
                pMask |= 0x10;
                if (parm.startsWith("all-lun"))
                    pDataValue |= 0x0;
                else if (parm.startsWith("lun-0"))
                    pDataValue |= 0x10;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
            else if (arrayParms[j].startsWith("chs=")) {
            	promptTakeEffect = true;
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_CHS"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(4);                
                
                try {                	
                    value = Integer.parseInt(parm);
                    HostSideValidValueList hvl = device.getHostSideValidValueList(0x06, 0x01, 8);
                    // The value is only checked against an upper bound, the count of valid values.
                    // It is written to byte 8 as typed.
                    if (value <= hvl.getNumberfValue()){
                        pageData.addDataBlock(0x08, 0x0, value);
                    }else{
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_chs_value")+" '"+parm+"'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                }catch (NumberFormatException nfe) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_chs_value")+" '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }catch (Exception e){
                	continue;
                }
            }            
            else if (arrayParms[j].startsWith("chap=")) {
                if (!bHaveISCSI) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_chap_not_support"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(5);
                // Bit 0x01 of byte 1 on page 6/9 holds CHAP and bit 0x02 holds jumbo frames. These
                // apply only when an iSCSI host channel exists.
                mask69 |= 0x01;
                // This is a substring match, so any value that contains the word is accepted.
                // "enable" is tested first.
                if (parm.indexOf("enable") >= 0)
                    dataValue69 |= 0x01;
                else if (parm.indexOf("disable") >= 0)
                    dataValue69 |= 0x0;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                } 
            }  
            else if (arrayParms[j].startsWith("jumbo-frame=")) {
                if (!bHaveISCSI) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_chap_not_support"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(12);
                mask69 |= 0x02;
                if (parm.indexOf("enable") >= 0)
                    dataValue69 |= 0x02;
                else if (parm.indexOf("disable") >= 0)
                    dataValue69 |= 0x0;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                } 
            }          
            else if (arrayParms[j].equalsIgnoreCase("-r")) {
            	bReset = true;
            }
            else if (arrayParms[j].equalsIgnoreCase("-y")) {
            	promptTakeEffect = true;
            }
            else {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+arrayParms[j]+"'", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            }
        }
        // The masked bit fields are added once, after all arguments are parsed, so that several
        // options can share one byte.
        if (mask > 0) {
            pageData.addDataBlock(1, mask, dataValue);
        }
        
        if (pMask > 0) {
            pageData.addDataBlock(6, pMask, pDataValue);
        }
        if (mask69 > 0) {
            pageData69.addDataBlock(1, mask69, dataValue69);
        }
        try {
            // Page 6/1 is written before page 6/9. If both pages are empty, nothing is sent and no
            // reset is offered.
            if ((pageData.getDataBlock().length > 0) || (pageData69.getDataBlock().length > 0)) {
                if (pageData.getDataBlock().length > 0)
                    device.setPageData(pageData);
                if (pageData69.getDataBlock().length > 0)
                    device.setPageData(pageData69);
                // The user must confirm the reset. If they decline, the settings stay written and
                // the message says they take effect after a reset.
                if (bReset && !bPrompt) {
                	PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
                	if(prompt.DoAsk("y", "n")){
    			    	ResetThread m_resetThread = new ResetThread(raidcmd);
                		m_resetThread.Tstart();
                		try {
                			// Polls every 500 ms until the reset thread reports that it may
                			// return. There is no timeout.
                			while (m_resetThread.canBeReturn == false) {
                	            Thread.currentThread();
                	            Thread.sleep(500);
                	        }
                			status = raidcmd.getProperty("command_reset_re_connect_after_ready");
                		}
                		catch (Exception e){}
                	}else{
                		status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                	}
                }
                else if (bReset && bPrompt) {
                	ResetThread m_resetThread = new ResetThread(raidcmd);
            		m_resetThread.Tstart();
            		try {
            			while (m_resetThread.canBeReturn == false) {
            	            Thread.currentThread();
            	            Thread.sleep(500);
            	        }
            			status = raidcmd.getProperty("command_reset_re_connect_after_ready");
            		}
            		catch (Exception e){}
                }
                else if (!bReset && bPrompt) {
                	status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                }
                else {
                	status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");                    
                }
            }
        }
        catch (EIException eiEx) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FIRMWARE_EXCEPTION;
        }
        catch (AgentException agEx) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        
        // This replaces any earlier status whenever a reset-dependent setting was given without
        // -r.
        if (promptTakeEffect && !bReset)
        	status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
        // A null status prints as an empty message.
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, (status==null)?"":status, null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;

    }    
    
}
