package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.dataService.SMP;
import jalterix.dataService.dataServiceCode;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles the agent "set" subcommands; each handler takes the already split arguments, where index
 * 0 is the subcommand word and index 1 onward are its parameters, prints a StdOutput result and
 * returns the same result code.
 */
public class SET implements ICommand {
	StdOutput stdOP;

	/**
	 * Dispatches on arrayParms[1] to the SAS expand, threshold or recovery handler, matched
	 * case-insensitively; fewer than two tokens prints the "use help" hint and returns
	 * RESULT_NO_REQUIRED_PARM, and an unknown keyword is echoed back in quotes with
	 * RESULT_INVALID_PARAM.
	 */
	private int SetSASSetting(RaidCmd raidcmd, String[] arrayParms){
    	int ret = stdOP.RESULT_SUCCESSFUL;
    	
    	if ( arrayParms.length < 2 ){
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_NO_REQUIRED_PARM;
    	} else {
    		if ( arrayParms[1].equalsIgnoreCase("expand") )
    			ret = SetSASExpand(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("threshold") )
    			ret = SetSASThreshold(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("recovery") )
    			ret = SetSASRecovery(raidcmd, arrayParms);
    		else { 
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_INVALID_PARAM;
    			return ret;
    		}
    	}
    	
    	return ret;
	}
	
	/**
	 * Same dispatch shape as SetSASSetting for the BAS keywords threshold, policy and name.
	 */
	private int SetBASSetting(RaidCmd raidcmd, String[] arrayParms){
    	int ret = stdOP.RESULT_SUCCESSFUL;
    	
    	if ( arrayParms.length < 2 ){
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_NO_REQUIRED_PARM;
    	} else {
    		if ( arrayParms[1].equalsIgnoreCase("threshold") )
    			ret = SetBASThreshold(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("policy") )
    			ret = SetBASPurgePolicy(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("name") )
    			ret = SetBASNameComment(raidcmd, arrayParms);
    		else { 
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_INVALID_PARAM;
    			return ret;
    		}
    	}
    	
    	return ret;
	}
	
	/**
	 * Same dispatch shape for the BAT keywords name and rollback.
	 */
	private int SetBATSetting(RaidCmd raidcmd, String[] arrayParms){
    	int ret = stdOP.RESULT_SUCCESSFUL;
    	
    	if ( arrayParms.length < 2 ){
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_NO_REQUIRED_PARM;
    	} else {
    		if ( arrayParms[1].equalsIgnoreCase("name") )
    			ret = SetBATNameComment(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("rollback") ){
    			ret = SetBATRollback(raidcmd, arrayParms);
    		}
    		else { 
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_INVALID_PARAM;
    			return ret;
    		}
    	}
    	
    	return ret;
	}
	
    /**
     * Accepts exactly one value after the subcommand; a second extra token is reported as the
     * invalid parameter.
     */
    private int setDevicePlaneID(RaidCmd raidcmd, String[] arrayParms) {

		String ID;
		
		
		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 2 )
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		
		// One pair of matching surrounding double or single quotes is stripped, so "\"ab\""
		// becomes "ab"; a lone quote character satisfies both startsWith and endsWith and strips
		// to an empty string.
		ID = arrayParms[1];
		if(arrayParms[1].startsWith("\"") && arrayParms[1].endsWith("\""))
			ID =  arrayParms[1].substring(1,arrayParms[1].length()-1);
		else if(arrayParms[1].startsWith("'") && arrayParms[1].endsWith("'"))
			ID =  arrayParms[1].substring(1,arrayParms[1].length()-1);
		
		// An empty ID, including one left by stripping "''", is replaced by a single space, so the
		// device is never sent zero bytes.
		if(ID.equalsIgnoreCase(""))
			ID=" ";
		
		
		Device dev = raidcmd.m_device;
		SAFTEUnit unit = null;
		boolean found = false;
		
		try{
			// Refreshes the SAFTE map before walking it so the lookup sees the current enclosure
			// contents.
			dev.initAllSAFTEDevices();
			Iterator iter = dev.SAFTEDevices.keySet().iterator();
			while( iter.hasNext() ){
				unit = (SAFTEUnit)iter.next();
				// Only units with typeCode 3 are searched, and within them only devices with
				// typeCode 15 receive the ID; every matching device is written, not just the
				// first.
				if(unit.typeCode == 3){
					Iterator deviceIter = ((CopyOnWriteArrayList) dev.SAFTEDevices.get(unit)).iterator();
					while(deviceIter.hasNext()){
						SAFTEDevice device = (SAFTEDevice)deviceIter.next();
						if(device.typeCode == 15){
							// getBytes() uses the platform default charset, so non-ASCII IDs may
							// yield different bytes on different hosts.
							dev.setDevicePlaneId(device.descriptor, ID.getBytes());
							found = true;
						}
					}
				}
			}
			
			// No matching device at all is reported as RESULT_NOT_SUPPORT rather than as an error.
			if (found){
	    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
	    		raidcmd.println(stdOP.getOutput());
	    		return stdOP.RESULT_SUCCESSFUL; 
			} else {
	    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, "", null, null); 
	    		raidcmd.println(stdOP.getOutput());
	    		return stdOP.RESULT_NOT_SUPPORT; 
				
			}
			
		} catch ( Exception e ) {
			return RaidToolLib.EIException(raidcmd);
		}
		
	}
    
    /**
     * Takes exactly one decimal session ID and only checks that it exists in the device pool;
     * nothing in this method stores or selects it.
     */
    private int setSession(RaidCmd raidcmd,String[] arrayParms){
    	if (arrayParms.length < 2)
    		return RaidToolLib.noRequiredParamter(raidcmd);
    	
    	if (arrayParms.length > 2)
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
    	
    	long sessionID = 0;
		try {
			sessionID = Long.parseLong(arrayParms[1]);
		} catch ( NumberFormatException nfe ) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}

    	if(!RaidToolLib.isDevicePollContains(sessionID)){
    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, String.valueOf(sessionID), null, null); 
    		raidcmd.println(stdOP.getOutput());
    		
    		return stdOP.RESULT_INVALID_TARGET; 
    	}
    	
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
		raidcmd.println(stdOP.getOutput());
		
    	return stdOP.RESULT_SUCCESSFUL; 

    }
    
	/**
	 * Takes a hexadecimal mirror ID; tokens beyond index 2 are refused, and index 2 itself is
	 * accepted but never read.
	 */
	private int SetSwitchSMP(RaidCmd raidcmd, String[] arrayParms){
		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 3)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		
    	// Failures from this early refresh are swallowed; the refresh is repeated inside the main
    	// try below, where errors are printed.
    	try{
    		raidcmd.m_device.initAllSMSAndSMP();
    	} catch ( Exception e ) {
    	}
  
    	long vmID = 0;
    	boolean parameterExist = true;
    	int op = -1;
		int priority = -1;
		String name = "";
		
		try {
    		// Parsed as base 16, so "1A" means 26; the not-found message prints the decimal value,
    		// so it would show '26'.
    		vmID = Long.parseLong(arrayParms[1], 16);
		} catch ( NumberFormatException nfe ) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		}

		try {
    		raidcmd.m_device.initAllSMSAndSMP();
			
    		ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager.getEIObjects(32);
    		boolean smpFound = false;
    		// Stops at the first SMP whose UID matches; the switch runs only if canDoOp("switch")
    		// returns 0.
    		for(int i=0; i<tmpSMPs.size(); i++){
    			if( tmpSMPs.get(i).getSMPUid()!= vmID )
    				continue;
    			SMP smp = tmpSMPs.get(i);
    			smpFound = true;
    			
    			if(smp.canDoOp("switch") != 0){
    				return RaidToolLib.invalidStatus(raidcmd, "");
    			}
    			smp.switchSrcTarget();
    			break;
    				
    		}
    		if (!smpFound) {
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        				raidcmd.getProperty("command_set_vm_not_found") + "'" + vmID + "'", null, null); 
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_INVALID_PARAM; 
    		}

    	}catch(Exception e){
    		raidcmd.println(e.toString());
    	}
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
		raidcmd.println(stdOP.getOutput());
		
    	return stdOP.RESULT_SUCCESSFUL; 
	}
	
	/**
	 * Expects a hex mirror ID followed by one to three of priority=, name= and op= options;
	 * isRemote selects only pairs whose destination SMS has the same remoteness.
	 */
	private int SetVolumeMirrorPair(RaidCmd raidcmd, String[] arrayParms, boolean isRemote){
		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
    	try{
    		// Remote extents are loaded before the SMS/SMP refresh, so remote destinations are
    		// known when pairs are built; errors here are ignored.
    		if (isRemote)
    			raidcmd.m_device.initRemoteMediaExtents();
    		raidcmd.m_device.initAllSMSAndSMP();
    	} catch ( Exception e ) {
    	}
  
    	long vmID = 0;
    	boolean parameterExist = true;
    	int op = -1;
		int priority = -1;
		String name = "";
		
		try {
    		vmID = Long.parseLong(arrayParms[1], 16);
		} catch ( NumberFormatException nfe ) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		}

    	// Options may appear in any order, and a repeated key overwrites the earlier value; any
    	// other token aborts before the device is touched.
    	for( int i=2; i < arrayParms.length; i++ ){
    		if(arrayParms[i].startsWith("priority=")){
    			if(arrayParms[i].substring(9).equalsIgnoreCase("low")){
    				// Priority levels map low, normal and high to 1, 3 and 5; -1 means leave the
    				// priority unchanged.
    				priority =  1;
    			} else if(arrayParms[i].substring(9).equalsIgnoreCase("normal")){
    				priority =  3;
    			} else if(arrayParms[i].substring(9).equalsIgnoreCase("high")){
    				priority =  5;
    			} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			}
    			
				parameterExist = true;
    		} else if(arrayParms[i].startsWith("name=")){
    			name = arrayParms[i].substring(5);
    			// Names longer than 16 characters are refused; an empty name after "name=" is
    			// treated as not given.
    			if(name.length() > 16)
        			return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
				parameterExist = true;
    		} else if(arrayParms[i].startsWith("op=")){
    			// op codes 0 to 6 index the switch below; -1 means no operation.
    			if(arrayParms[i].substring(3).equalsIgnoreCase("pause")){
    				op = 0;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("resume")){
    				op = 1;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("split")){
    				op = 2;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("sync")){
    				op = 3;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("syncsplit")){
    				op = 4;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("switch")){
    				op = 5;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("switchsync")){
    				op = 6;
    			} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			}
    			
				parameterExist = true;
    		} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    		}
    	}		

    	if (!parameterExist)
			return RaidToolLib.noRequiredParamter(raidcmd);

		try {
    		raidcmd.m_device.initAllSMSAndSMP();
			
    		ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager.getEIObjects(32);
    		boolean smpFound = false;
    		// Unlike SetSwitchSMP there is no break, so every SMP with the same UID and remoteness
    		// gets the changes.
    		for(int i=0; i<tmpSMPs.size(); i++){
    			if( tmpSMPs.get(i).getSMPUid()!= vmID )
    				continue;
    			
    			if (tmpSMPs.get(i).getDestSMS().isRemote() != isRemote)
    				continue;
    			
    			SMP smp = tmpSMPs.get(i);
    			smpFound = true;
    			
    			// Priority and name are applied before the operation; if the operation is then
    			// refused, they stay applied.
    			if(priority != -1){
    				smp.setPriority(priority);
    			} 
    			if(!name.equalsIgnoreCase("") ){
    				smp.setName(dataServiceCode.preDefinedObjAttribute[0], name);
    			}
    			if(op != -1){
        			switch(op){
        				case 0: 
        					smp.pauseSync(); 
        					break;
        				case 1: 
        					smp.continueSync(); 
        					break;
        				case 2: 
        					smp.splitOff();
        					break;
        				// sync is only allowed on a split pair; otherwise the command stops with
        				// an invalid status.
        				case 3: 
        					if(smp.isVolSplit()) 
        						smp.startSync(false);
        					else
        						return RaidToolLib.invalidStatus(raidcmd, "Volume-set is not split.");
        					break;
        				case 4: 
        					// syncsplit starts the sync and immediately splits again, in that
        					// order.
        					if(smp.isVolSplit()){ 
        						smp.startSync(false);
        						smp.splitOff();
        					} else
        						return RaidToolLib.invalidStatus(raidcmd, "Volume-set is not split.");
        					break;
        				case 5:
        	    			if(smp.canDoOp("switch") != 0)
        	    				return RaidToolLib.invalidStatus(raidcmd, "");
        	    			smp.switchSrcTarget();
        	    			break;
        				// switchsync swaps source and target first, then resyncs in the new
        				// direction.
        				case 6:
            	    		if (smp.canDoOp("switch") != 0)
        	    				return RaidToolLib.invalidStatus(raidcmd, "");
            	    		smp.switchSrcTarget();
            	    		smp.reSync();
            	    		break;
        			}
        		}
    			
    		}
    		if (!smpFound) {
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        				raidcmd.getProperty("command_set_vm_not_found") + "'" + vmID + "'", null, null); 
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_INVALID_PARAM; 
    		}

    	}catch(Exception e){
    		raidcmd.println(e.toString());
    	}
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
		raidcmd.println(stdOP.getOutput());
		
    	return stdOP.RESULT_SUCCESSFUL; 
	}

	
	/**
	 * Same flow as SetVolumeMirrorPair, but copy pairs accept only the pause and resume
	 * operations.
	 */
	private int SetVolumeCopyPair(RaidCmd raidcmd, String[] arrayParms, boolean isRemote){
		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
    	try{
    		if (isRemote)
    			raidcmd.m_device.initRemoteMediaExtents();
    		raidcmd.m_device.initAllSMSAndSMP();
    	} catch ( Exception e ) {
    	}

    	long vcID = 0;
    	boolean parameterExist = true;
    	int op = -1;
		int priority = -1;
		String name = "";
		
		try {
    		vcID = Long.parseLong(arrayParms[1], 16);
		} catch ( NumberFormatException nfe ) {
			// This path returns RESULT_INVALID_PARAM itself instead of the helper's return value,
			// unlike the mirror handler.
			RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
    		return stdOP.RESULT_INVALID_PARAM; 
		}

    	for( int i=2; i < arrayParms.length; i++ ){
    		if(arrayParms[i].startsWith("priority=")){
    			if(arrayParms[i].substring(9).equalsIgnoreCase("low")){
    				priority =  1;
    			} else if(arrayParms[i].substring(9).equalsIgnoreCase("normal")){
    				priority =  3;
    			} else if(arrayParms[i].substring(9).equalsIgnoreCase("high")){
    				priority =  5;
    			} else {
    				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			}
    			
				parameterExist = true;
    		} else if(arrayParms[i].startsWith("name=")){
    			name = arrayParms[i].substring(5);
    			if(name.length() > 16)
        			return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
				parameterExist = true;
    		} else if(arrayParms[i].startsWith("op=")){
    			if(arrayParms[i].substring(3).equalsIgnoreCase("pause")){
    				op = 0;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("resume")){
    				op = 1;
    			} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			}
    			
				parameterExist = true;
    		} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    		}
    	}		

    	if (!parameterExist)
			return RaidToolLib.noRequiredParamter(raidcmd);

		try {
    		raidcmd.m_device.initAllSMSAndSMP();
			
    		ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager.getEIObjects(32);
    		boolean smpFound = false;
    		// All matching copy pairs are updated, as in the mirror handler.
    		for(int i=0; i<tmpSMPs.size(); i++){
    			if( tmpSMPs.get(i).getSMPUid()!= vcID )
    				continue;
    			
    			if (tmpSMPs.get(i).getDestSMS().isRemote() != isRemote)
    				continue;
    			
    			SMP smp = tmpSMPs.get(i);
    			smpFound = true;
    			
    			if(priority != -1){
    				smp.setPriority(priority);

    			} 
    			if(!name.equalsIgnoreCase("") ){
    				smp.setName(dataServiceCode.preDefinedObjAttribute[0], name);
    			}
    			if(op != -1){
        			switch(op){
        				case 0: 
        					smp.pauseSync(); 
        					break;
        				case 1: 
        					smp.continueSync(); 
        					break;
        			}
        		}
    		}
    		if (!smpFound) {
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        				raidcmd.getProperty("command_set_vc_not_found") + "'" + vcID + "'", null, null); 
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_INVALID_PARAM; 
    		}

    	}catch(Exception e){
    		raidcmd.println(e.toString());
    	}
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
		raidcmd.println(stdOP.getOutput());
		
    	return stdOP.RESULT_SUCCESSFUL; 
	}
}
