package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand {
	StdOutput stdOP;
	
	   
	/**
	 * Sets the idle (level1) and sleep (level2) power-saving timers for the logical drive at the
	 * given list index. Expected arguments: index, optional mode 0-3, then optional
	 * level1=/level2= minute values. Returns a result code; on failure the output has already been
	 * printed.
	 */
	private int setLDSaving(RaidCmd raidcmd, String[] arrayParms){
		Device device = raidcmd.m_device;
		
		if(arrayParms.length > 6)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
		
		if (arrayParms.length < 3){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		try{
			device.initAllLogicalDrives();
			device.initPowerSavingTaskParameter();

		}
		catch (Exception e) {
			// update failed. Use original data
		}
		// Object type 12 holds the logical drives and type 13 the logical volumes. If the refresh
		// above failed, this list may be stale.
		ArrayList lds = device.dataManager.getEIObjects(12);
		int ldID=0, ldIdx=0, LDIdleIdentifier=0, LDSleepIdentifier=0;
		try {			
				ldIdx = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[2] + "\'");
		}			
		
		// The argument is a position in the drive list, not a drive ID. Any value outside
		// 0..size-1 is reported as not existing.
		if (ldIdx >= 0 && ldIdx < lds.size()){
			ldID = ((LogicalDrive) lds.get(ldIdx)).getId();
		}
		else{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_set_ld_notExist"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		
		int mode = 1;
		int level1 = 5, level2 = 10, idleIdx = 2, sleepIdx = 3;
		try{
			if (arrayParms.length != 3){
				try {			
						mode = Integer.parseInt(arrayParms[3]);
				} catch (NumberFormatException nfe) {
					RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[3] + "\'");
					return stdOP.RESULT_INVALID_PARAM;
				}
			
				if(mode < 0 || mode > 3)
					return RaidToolLib.invalidParamter(raidcmd, "Invalid power saving mode: \'"+mode+"\'");
								
				// Mode 0 disables both stages and accepts no level arguments.
				if (mode == 0){
					if(arrayParms.length != 4)
						return RaidToolLib.invalidParamter(raidcmd, "The parameter \'"+arrayParms[3]+"\' could not be used for mode: \'"+mode+"\'");
					idleIdx = 0;
					sleepIdx = 0;
				}
				else{
					for(int i = 4; i < arrayParms.length; i++){
						if(arrayParms[i].startsWith("level1=")){
							if(mode == 0 || mode == 3)
								return RaidToolLib.invalidParamter(raidcmd, "The parameter \'level1\' could not be used for mode: \'"+mode+"\'");
							// Integer.valueOf throws NumberFormatException on a non-numeric value
							// such as "level1=abc". That exception is caught by the outer handler,
							// so it reports Fail rather than an invalid parameter.
							level1 = Integer.valueOf(arrayParms[i].substring(7));
						}
						else if(arrayParms[i].startsWith("level2=")){
							if(mode == 0 || mode == 2)
								return RaidToolLib.invalidParamter(raidcmd, "The parameter \'level2\' could not be used for mode: \'"+mode+"\'");
							level2 = Integer.valueOf(arrayParms[i].substring(7));
						}
						else
							return RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[i] + "\'");
					}
					
					if(level1!=1 && level1!= 5 && level1 != 10 && level1 != 30 && level1 !=60)
						return RaidToolLib.invalidParamter(raidcmd, "Invalid time for level1: \'"+level1+"\'");
					if(level2!=1 && level2!= 5 && level2 != 10 && level2 != 30 && level2 !=60)
						return RaidToolLib.invalidParamter(raidcmd, "Invalid time for level2: \'"+level2+"\'");
					
					// Maps each allowed minute value to a device index from 1 to 5. For example,
					// level1=30 gives idleIdx 4. The checks above ensure that one of the cases
					// always matches.
					switch (level1) {
						case 1:
							idleIdx = 1;
							break;
						case 5:
							idleIdx = 2;
							break;
						case 10:
							idleIdx = 3;
							break;
						case 30:
							idleIdx = 4;
							break;
						case 60:
							idleIdx = 5;
							break;
					}
					switch (level2) {
						case 1:
							sleepIdx = 1;
							break;
						case 5:
							sleepIdx = 2;
							break;
						case 10:
							sleepIdx = 3;
							break;
						case 30:
							sleepIdx = 4;
							break;
						case 60:
							sleepIdx = 5;
							break;
					}
				}
			}

			int[] argv = new int[1];
			argv[0] = ldID;
			// Mode 3 always disables the idle stage and mode 2 always disables the sleep stage,
			// whatever values were parsed for them. With no mode argument, mode stays 1 and both
			// defaults are used: level1=5 gives idle 2 and level2=10 gives sleep 3.
			if(mode == 3)
				idleIdx = 0;
			else if(mode == 2)
				sleepIdx = 0;
			device.initPowerSavingTaskParameter();
			LDIdleIdentifier = ((LogicalDrive) lds.get(ldIdx)).getPowerSavingIdleIdentifier();
			// Refresh before each read: the identifier and the sequence-number check reflect the
			// device state after the call, so this step must come first.
			if (device.getScheduledTaskSeqNumber() != -1){
				if (LDIdleIdentifier != -1)
					device.clearScheduledTask(LDIdleIdentifier); 
				// The previous idle task is cleared before the new one is scheduled. An idle index
				// of 0 (modes 0 and 3) still schedules a task, with index 0.
				device.setPowerSaving(0, 3, idleIdx, 0x11, argv);
			}
			// The refresh is repeated because the idle task scheduled above can change the sleep
			// identifier and the sequence number that are read next.
			device.initPowerSavingTaskParameter();
			LDSleepIdentifier = ((LogicalDrive) lds.get(ldIdx)).getPowerSavingSleepIdentifier();
			if (device.getScheduledTaskSeqNumber() != -1){
				if (LDSleepIdentifier != -1)
					device.clearScheduledTask(LDSleepIdentifier);
				device.setPowerSaving(0, 2, sleepIdx, 0x11, argv);
			}
			return RaidToolLib.Successful(raidcmd);
		}
		catch(Exception e){
			return RaidToolLib.Fail(raidcmd);
		}

	}
	
	/**
	 * Assigns a logical drive to a controller, given its hex drive ID and hex controller ID, or
	 * unassigns it with "clear". iSCSI devices also require ip=a,b,... ; other devices reject that
	 * argument.
	 */
	private int setLDExport(RaidCmd raidcmd, String[] arrayParms){
		Device device = raidcmd.m_device;
		
		if(arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
		if (arrayParms.length < 4){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		try{
			device.initAllLogicalDrives();
			device.initAllMediaExtentId();
		}
		catch (Exception e) {
			// update failed. Use original data
		}
		ArrayList lds = device.dataManager.getEIObjects(12);
		int i, ldID = 0;
		try {			
			// The ID is parsed as a long and then cast, so hex IDs above 7fffffff wrap to a
			// negative int and can still match getId().
			ldID = (int) Long.parseLong(arrayParms[2], 16);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[2] + "\'");
		}			
		boolean found = false;
		for (i=0; i < lds.size(); i++){
			if (((LogicalDrive) lds.get(i)).getId() == ldID){
				found = true;
				break;
			}
		}
		if (!found){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_set_ld_notExist"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;	
		}
		
		if(arrayParms.length == 4 && arrayParms[3].equalsIgnoreCase("clear")){
			try{
				device.setUnassignLDFromController(ldID);
			}
			catch(Exception e){
				return RaidToolLib.Fail(raidcmd);				
			}			
			return RaidToolLib.Successful(raidcmd);
		}else{
			int controllerID = 0;
			try {			
				controllerID = (int) Long.parseLong(arrayParms[3], 16);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[3] + "\'");
			}		
			try{
				// These checks run after the controller ID is parsed, so a bad controller ID is
				// reported before the ip= argument is checked.
				if(!device.isISCSI() && arrayParms.length == 5)
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
				if(device.isISCSI() && arrayParms.length == 4)
					return RaidToolLib.noRequiredParamter(raidcmd);

				if(arrayParms.length == 5){
					if(!arrayParms[4].startsWith("ip="))
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
					// Each comma-separated address must pass isIPValid, or the whole ip= argument
					// is rejected.
					String[] ips = arrayParms[4].substring(3).split(",");
					for(i=0; i < ips.length; i++){
						if(!RaidToolLib.isIPValid(ips[i], false))
							return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
					}
					device.setAssignLDToController(ldID, ips, controllerID);
				}
				else
					device.setAssignLDToController(ldID, "", controllerID);
			}
			catch(Exception e){
				return RaidToolLib.Fail(raidcmd);
			}
			return RaidToolLib.Successful(raidcmd);
		}	

	}
	
	/**
	 * Sends the subcommand in arrayParms[1] to its handler. Any word that is not recognised falls
	 * through to the general parameter setter.
	 */
	private int SetLogicalDriveSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if ( arrayParms.length < 2 ) {
			stdOP.setValues("",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
			raidcmd.println( stdOP.getOutput() );
			retCode = stdOP.RESULT_NO_REQUIRED_PARM;
		} else 
		if ( arrayParms[1].equalsIgnoreCase("expand") ) {
			retCode = SetLogicalDriveExpand(raidcmd, arrayParms);
		} else 
		if ( arrayParms[1].equalsIgnoreCase("add") ) {
			retCode = SetLogicalDriveAdd(raidcmd, arrayParms);
		} else 
		if ( arrayParms[1].equalsIgnoreCase("scan") ) {
			retCode = SetLogicalDriveScan(raidcmd, arrayParms);
		} else
		if ( arrayParms[1].equalsIgnoreCase("parity") ) {
			retCode = SetLogicalDriveParity(raidcmd, arrayParms);	
		} else
		if ( arrayParms[1].equalsIgnoreCase("rebuild") ) {
			retCode = SetLogicalDriveRebuild(raidcmd, arrayParms);
		} else 
		if ( arrayParms[1].equalsIgnoreCase("migrate") ) {
			retCode = SetNewLogicalDriveMigrate(raidcmd, arrayParms);
		} else {
			retCode = SetLogicalDriveParms(raidcmd, arrayParms);
		}
		
		return retCode;
	}
	
	private int SetLogicalVolumeSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if ( arrayParms.length < 2 ) {
			stdOP.setValues("",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
			raidcmd.println( stdOP.getOutput() );
			retCode = stdOP.RESULT_NO_REQUIRED_PARM;
		} else 
		if ( arrayParms[1].equalsIgnoreCase("expand") ) {
			retCode = SetLogicalVolumeExpand(raidcmd, arrayParms);
		} else {
			retCode = SetLogicalVolumeParms(raidcmd, arrayParms);
		}
		
		return retCode;
	}
	
	/**
	 * Expands each listed logical volume by the same size. The list must be at index 2, as
	 * comma-separated indices. The size is given as Nmb, Ngb, or a bare number in MB. If no size
	 * is given, size stays -1 and is passed through as-is.
	 */
	private int SetLogicalVolumeExpand(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		if ( arrayParms.length <= 2 ) {
			stdOP.setValues("",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} 
		
		boolean online = true;
		int size = -1;
		int lvs[] = null;
		String parm = "";
		for ( int i = 2; i < arrayParms.length; i++ ) {
			// The suffix is matched anywhere in the argument, and the text before it is parsed.
			// For example, "2gb" gives 2 * 1024 = 2048 MB.
			if ( arrayParms[i].indexOf("mb") >= 0 ) {
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("mb"));
				
				try {			
					size = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("",
		    				stdOP.TYPE_LIST,
		    				stdOP.RESULT_INVALID_PARAM,
		    				" \'" + parm + "\'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else 
			if ( arrayParms[i].indexOf("gb") >= 0 ) {
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("gb"));
				
				try {			
					size = Integer.parseInt(parm);
					size = size * 1024;
				} catch (NumberFormatException nfe) {
					stdOP.setValues("",
		    				stdOP.TYPE_LIST,
		    				stdOP.RESULT_INVALID_PARAM,
		    				" \'" + parm + "\'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				if ( i == 2 ) {
					ArrayList LVs = raidcmd.m_device.dataManager.getEIObjects(13);
					
					String ids[] = arrayParms[i].split(",");
					lvs = new int[ids.length];
					for ( int j = 0; j < ids.length; j++ ) {
						try {
							lvs[j] = Integer.parseInt(ids[j]);
							// Only the upper bound is checked, so a negative index passes this
							// check.
							if ( lvs[j] >= LVs.size() ) {
								stdOP.setValues("",
	                    				stdOP.TYPE_LIST,
	                    				stdOP.RESULT_NOT_EXIST,
	                    				raidcmd.getProperty("command_show_lv_not_found") + ": '"+lvs[j]+"'", null, null);
								raidcmd.println( stdOP.getOutput() );
								return stdOP.RESULT_NOT_EXIST;
							}
						} catch (NumberFormatException nfe) {
							stdOP.setValues("",
		                    		stdOP.TYPE_LIST,
		                    		stdOP.RESULT_INVALID_PARAM,
		                    		": '" + ids[j] + "'", null, null);
							raidcmd.println( stdOP.getOutput() );
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				} else {
					if ( lvs == null ) {
						stdOP.setValues("",
			    				stdOP.TYPE_LIST,
			    				stdOP.RESULT_INVALID_PARAM,
			    				" \'" + arrayParms[i] + "\'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_PARAM;
					}
					
					try {			
						// A bare number is only accepted after the volume list, because lvs is
						// only set when i is 2.
						size = Integer.parseInt(arrayParms[i]);
					} catch (NumberFormatException nfe) {
						stdOP.setValues("",
			    				stdOP.TYPE_LIST,
			    				stdOP.RESULT_INVALID_PARAM,
			    				": \'" + parm + "\'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		}
		
		if ( lvs == null || lvs.length <= 0 ) {
			stdOP.setValues("",
		    				stdOP.TYPE_LIST,
		    				stdOP.RESULT_NO_REQUIRED_PARM,
		    				"LV", null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		// Expansion stops at the first volume that fails, so earlier volumes stay expanded.
		for ( int i = 0; i < lvs.length; i++ ) {
			retCode = expandLdLv(raidcmd, 1, lvs[i], size, online);
			if ( retCode != stdOP.RESULT_SUCCESSFUL ) {
				return retCode;
			}
		}
			
		stdOP.setValues("", 
    					stdOP.TYPE_LIST, 
    					stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println( stdOP.getOutput() );
		return stdOP.getRetCode();
	}
	
	
	private int iqnSetting(RaidCmd raidcmd, String[] arrayParms){
		if ( arrayParms.length < 2 ) {
			stdOP.setValues("",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		return nonInteractiveIqnSetting(raidcmd, arrayParms);
	}

	/**
	 * Renames a partition of a logical drive or volume, chosen by list index and partition index.
	 * If the name= argument is omitted, the empty name is sent.
	 */
	private int setPartName(RaidCmd raidcmd, String[] arrayParms){
		Device device = raidcmd.m_device;
		int ldlvID, ldlvidx, partIdx;
		if (arrayParms.length < 4){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		if(arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
		ldlvidx = 0;		
		if(arrayParms[1].equalsIgnoreCase("ld") || arrayParms[1].equalsIgnoreCase("lv")){
			try {			
				ldlvidx = Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}		
		}else
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			
		try{
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
		}catch(Exception e){
		}
		
		ArrayList lds = device.dataManager.getEIObjects(12);
		ArrayList lvs = device.dataManager.getEIObjects(13);

		
		if (arrayParms[1].equalsIgnoreCase("ld")){
			if(ldlvidx < 0 || ldlvidx >= lds.size())
				return RaidToolLib.invalidParamter(raidcmd, String.valueOf(ldlvidx));
			else
				ldlvID = ((LogicalDrive) lds.get(ldlvidx)).getId();
		}
		else{
			if(ldlvidx < 0 || ldlvidx >= lvs.size())
				return RaidToolLib.invalidParamter(raidcmd, String.valueOf(ldlvidx));
			else
				ldlvID = ((LogicalVolume) lvs.get(ldlvidx)).getId();
		}		
				
		partIdx=0; 
		try {			
			partIdx = Integer.parseInt(arrayParms[3]);
			if (arrayParms[1].equalsIgnoreCase("ld")){			
				// Only the upper bound is checked here; a negative partition index reaches
				// setPartition.
				if(partIdx >= ((LogicalDrive) lds.get(ldlvidx)).getPartitionCount())
					return RaidToolLib.invalidParamter(raidcmd, String.valueOf(partIdx));
			}else{ 
				if(partIdx >= ((LogicalVolume) lvs.get(ldlvidx)).getPartitionCount())
					return RaidToolLib.invalidParamter(raidcmd, String.valueOf(partIdx));				
			}
		}
		catch (NumberFormatException nfe) 
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		
		String partName="";
		if(arrayParms.length == 5){
			if(arrayParms[4].startsWith("name=")){
				partName = arrayParms[4].substring(5);
			}else
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			
		}
		
		try{
			device.setPartition(ldlvID, partIdx, partName);
		}
		catch(Exception e){
			return RaidToolLib.Fail(raidcmd);		
		}		
		return RaidToolLib.Successful(raidcmd);
	}
}
