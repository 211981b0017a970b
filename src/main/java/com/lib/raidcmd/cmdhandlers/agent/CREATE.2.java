package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Channel;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

public class CREATE implements ICommand {

    StdOutput stdOP;

    private int createLV(RaidCmd raidcmd, int[] ldArray, int primary, int raidLevel, int writePolicy){
    	
    	// 12: logical drive object type
    	ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects( 12 );  
        ArrayList aLdPool = new ArrayList();
    		
     	
    	// Sorting in place lets one pass over neighbours find duplicate ids, e.g. {3,1,3} sorts to
    	// {1,3,3} and is rejected. The caller's array is reordered as a side effect.
    	Arrays.sort(ldArray);
    	for(int i = 1; i < ldArray.length; i ++){
    		if(ldArray[i-1] == ldArray[i]){
    			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty( "command_create_id_should_different" ), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
    		}
    	}
    
        for(int i = 0; i < ldArray.length; i ++){
        	// Ids index straight into the logical drive list, so an id at or past its size is
        	// reported as not found. A negative id is not checked here.
        	if(ldArray[i] >= aLDs.size()){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (new StringBuilder( String.valueOf( raidcmd.getProperty( "command_show_ld_not_found" ) ) )).append( " '" ).append( ldArray[i] ).append( "'" ).toString(), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NOT_EXIST;
        	}
        	LogicalDrive ld = (LogicalDrive)aLDs.get(ldArray[i]);
        	if(ld.isShutdown()){
        		// This message carries the loop position i, not the drive id, so for sorted input
        		// {2,5} a shut-down drive 5 is reported as '1'.
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, (new StringBuilder( "Can not create logical volume '" ).append( i ).append( "'" ).toString()), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
        	}
        	
        	/* check if partitioned */
			ArrayList aPartList = null;
			// A failed partition lookup is ignored and leaves the list null, so that drive skips
			// the partition check and goes on to the later checks.
			try {
				aPartList = raidcmd.m_device.getPartitionAllList( ld.getLogicalDriveID() );
			}
			catch( Exception e ) {
			}
			if( aPartList != null ) {
				// Exactly one partition counts as unpartitioned; any other count rejects the
				// drive.
				if( aPartList.size() != 1 ) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, (new StringBuilder( String.valueOf( raidcmd.getProperty( "command_create_lv_partitioned" ) ) )).append( ": '" )
												    	.append( ldArray[i] ).append( "'" ).toString(), null, null);
			        raidcmd.println(stdOP.getOutput());
			        return stdOP.RESULT_INVALID_STATUS;
				}
			}
        	// A non-zero volume id means the drive already belongs to a logical volume.
        	if(ld.getLogicalVolumeID() != 0){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, (new StringBuilder( String.valueOf( raidcmd.getProperty( "command_create_ld_belong_to_lv" ) ) )).append( " '" )
											    	.append( ldArray[i] ).append( "'" ).toString(), null, null);
		        raidcmd.println(stdOP.getOutput());
		        return stdOP.RESULT_INVALID_STATUS;
        	}
        	if(RaidToolLib.IsLdLvMapped(raidcmd.m_device,ld.getLogicalDriveID())){
	            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,(new StringBuilder( String.valueOf( raidcmd.getProperty( "command_remove_ld_mapped" ) ) )).append( ": '" ).append( ldArray[i] ).append( "'" ).toString(), null, null);
	            raidcmd.println(stdOP.getOutput());
	            return stdOP.RESULT_INVALID_STATUS;
        	}
        	if(RaidToolLib.isPartitionBAS(raidcmd.m_device, ld.getLogicalDriveID(), 0)){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,(new StringBuilder( String.valueOf( raidcmd.getProperty( "command_remove_ld_alreadySS" ) ) )).append( ": '" ).append( ldArray[i] ).append( "'" ).toString(), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
        	}
        	if(RaidToolLib.isPartitionSAS(raidcmd.m_device, ld.getLogicalDriveID(), 0)){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,(new StringBuilder( String.valueOf( raidcmd.getProperty( "command_remove_ld_alreadySC" ) ) )).append( ": '" ).append( ldArray[i] ).append( "'" ).toString(), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
        	}
        	aLdPool.add(ld);
        	
        }
        
        // Every drive in the pool has passed all checks, so the pool is empty only when ldArray is
        // empty.
        if(aLdPool.size() == 0){
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,raidcmd.getProperty( "command_crate_belong_to_lv_or_not_found" ), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
    	
    	
        try {
        	// Firmware that reports 349 support takes the full create call with fixed defaults;
        	// other firmware takes the short 347 form, which gets only the pool and the primary
        	// value.
        	if(raidcmd.m_device.support349FW){
        		// default RAID variation, RAID-over-RAID level and stripe size index
        		int raidVariation = 1;
            	int raidNLev = 2;
            	int stripeIdx = 4;
            	int drvSize = 0;

            	int spareCount = 0;
            	int reserve = 0;
            	int idx = 0;
            	boolean mapLun = false;
            	boolean mapSpare = false;
            	boolean mapVolume = false;
            	boolean initOnLine = true;
            	raidcmd.m_device.createAndGetLogicalVolume349(raidLevel, raidVariation, raidNLev, stripeIdx, mapLun, mapSpare, mapVolume,
            			initOnLine,writePolicy, primary, drvSize, aLdPool, spareCount, reserve, idx);
        	}else{
        		raidcmd.m_device.createAndGetLogicalVolume347(aLdPool, 0, primary, 0, 0);
        	} 
        	// The drives are refreshed after creation so their cached data shows the new volume
        	// membership.
        	for(int j = 0; j < aLdPool.size(); j++){
    			LogicalDrive ld = (LogicalDrive)aLdPool.get(j);
    			raidcmd.m_device.refreshEIObjectData(ld);
    		}
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_SUCCESSFUL;
        } catch (Exception e) {
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
    }
    
    /**
     * Creates the SAS object and blocks until its create/delete state leaves 0. bResult only
     * decides whether a result line is printed; the return code is set either way.
     */
    private int createSC(RaidCmd raidcmd, long SASUid, long ldId, int partIdx, long SASMEUid, long MEOffset, long MESize, boolean bResult){
    	try {
			SAS sas = raidcmd.m_device.createAndGetSAS(SASUid, ldId, partIdx, SASMEUid, MEOffset, MESize);
			// This waits with no timeout, polling every 500 ms, for as long as the state stays 0.
			while(sas.getCreateDeleteState() == 0){
				Thread.sleep(500);
				sas.device.refreshEIObjectData(sas);
    		}
			if( bResult ) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		        raidcmd.println(stdOP.getOutput());
			}
	    	return stdOP.RESULT_SUCCESSFUL;
		} catch (Exception e) {
			if( bResult ) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
		        raidcmd.println(stdOP.getOutput());
			}
			return stdOP.RESULT_FAILED;
		}
    }
    
    /**
     * Creates the BAS object, waits for it to finish, then replaces its backups with a single
     * prune-only schedule and writes that schedule to the device.
     */
    private int createBAS(RaidCmd raidcmd, long SASUid, int ldlvId, int partIdx, int dataBlkIdx, int maxBATBlks, int purgeType, int purgeValue){
    	try {
			BAS bas = raidcmd.m_device.createAndGetBAS(SASUid,ldlvId,partIdx,dataBlkIdx,maxBATBlks);
			while(bas.getCreatDeletState() == 0){
				try {
					Thread.sleep(500);
	    		} catch (InterruptedException e) {
	    			e.printStackTrace();
	    		}
				bas.device.refreshEIObjectData(bas);
	    	}
			
			BackupSchedule purgeOnly = null;
	    	purgeOnly = BackupSchedule.createEmpty();
	    	// Both branches make the same call, so purgeType is passed through unchanged whatever
	    	// its value.
	    	if(purgeType == 0)
	    		purgeOnly.setPruneOnly(purgeValue,purgeType);
	    	else{
	    		purgeOnly.setPruneOnly(purgeValue,purgeType);
	    	}
	    	ArrayList tmpList = new ArrayList();
	    	tmpList.add(purgeOnly);
	    	// Clearing before adding leaves the prune-only entry as the only schedule sent to
	    	// setBackupSchedule.
	    	bas.backups.clear();
	    	bas.backups.addAll(tmpList);
	    	raidcmd.m_device.setBackupSchedule(bas);
	    	
	    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
	    	raidcmd.println(stdOP.getOutput());
	 		return stdOP.RESULT_SUCCESSFUL;
	    	
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_FAILED;
		}
    }
    
    /**
     * Creates a BAT for the given BAS, waits until it leaves status 1, reloads the SAS/BAS/BAT
     * data, then activates the BAS with its first backup schedule.
     */
    private int createAndActiveBAT(RaidCmd raidcmd, BAS bas){
    	try{
    		BAT bat = null;
    		try {
    			bat = raidcmd.m_device.createAndGetBAT(bas.getBASUid(), 0L);
    			// A null result is turned into an exception so it gives the same failure output as
    			// a failed call.
    			if( bat == null ) {
    				throw new Exception( "Created BAT is null." );
    			}
    		}
    		catch( Exception e ) {
    			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_FAILED;
    		}

    		// wait while the BAT is still initializing
    		while( bat.getStatus() == 1 ) {
    			// Errors while sleeping or refreshing are ignored, so the wait goes on until the
    			// status changes. It has no timeout.
    			try {
	    			Thread.sleep( 500 );
					bat.device.refreshEIObjectData( bat );
    			}
    			catch( Exception e ) {
    			}
    		}
    		
    		// The data is reloaded before reading schedule 0, so the schedule uid passed to
    		// setBASActive comes from fresh device data.
    		raidcmd.m_device.initAllSASAndBASAndBAT();
    		BackupSchedule sche = bas.getBackupSchedule(0);
    		raidcmd.m_device.setBASActive(bas.getSASUid(), bas.getBASUid(), 0L, sche.uid);
    		
    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
	    	raidcmd.println(stdOP.getOutput());
	 		return stdOP.RESULT_SUCCESSFUL;
    	}catch(Exception e){
    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
        	raidcmd.println(stdOP.getOutput());
        	return stdOP.RESULT_FAILED;
    	}
    }
    
    private int createIQN(RaidCmd raidcmd, String aliasName, String hostIQN, String userName, String userPassword, String targetName,
    		String targetPassword, String ip, String mask){
    	// keys are host attribute ids
    	LinkedHashMap attriData = new LinkedHashMap();

		// Attribute 1 is always sent as the string "0".
		attriData.put(new Integer(1), new String(String.valueOf(0)));
		attriData.put(new Integer(2), new String(hostIQN));	
    	attriData.put(new Integer(3), ip);
    	attriData.put(new Integer(4), mask);
    	attriData.put(new Integer(5), aliasName);
    	
    	attriData.put(new Integer(17), targetName);
    	attriData.put(new Integer(18), targetPassword);
    	attriData.put(new Integer(19), userName);
    	attriData.put(new Integer(20), userPassword);
    	
   
    	String ret_tmp = "";
		
    	try {
			// The IscsiIQN constructor is the call that sends the host entry to the device; the
			// object itself is not kept.
			new IscsiIQN( 0, attriData,raidcmd.m_device );
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
        	raidcmd.println(stdOP.getOutput());
        	return stdOP.RESULT_SUCCESSFUL;
		} catch (EIException eex) {
			// 65535: request failed, details in addStatus
			if ( eex.status == 65535 ) {
				// An unlisted addStatus, another status value or an AgentException all leave
				// ret_tmp empty, so a failure is printed with no text.
				switch ( eex.addStatus ) {
				case 65529:
					ret_tmp = "Intiator Name duplicated.";
					break;
				case 65530:
					ret_tmp = "Alias Name duplicated, or Alias Name not set.";
					break;
				case 65531:
					ret_tmp = "Illedal EI Request.";
					break;
				case 65532:
					ret_tmp = "Not enough NVRAM to hold Host Attribute Data.";
					break;
				case 65533:
					ret_tmp = "Invalid Attribute Data.";
					break;
				case 65534:
					ret_tmp = "Too many entry added.";
					break;
				case 65535:
					ret_tmp = "Entry not found.";
					break;
				}
			}
		} catch (AgentException e) {
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, ret_tmp, null, null);
    	raidcmd.println(stdOP.getOutput());
    	return stdOP.RESULT_FAILED;
    }
    
    /*
     * Add HBA wwn alias. The input ID should be up to 16 hex characters; shorter values are zero-padded.
     */
    private int AddHbaWWnAlias(RaidCmd raidcmd, String ID, String Name){
    	// Adds a WWN alias once a fiber or SAS host channel is found; scanning stops after the
    	// first successful add.
    	boolean found = false;
    	Channel[] chs = raidcmd.m_device.getHostChannel();
    	
    	// Shorter ids are left-padded to 16 characters, e.g. "1A2B" becomes "0000000000001A2B";
    	// longer ids are rejected.
    	if(ID.length() < 16){
    		ID = "0000000000000000" + ID;
    		ID = ID.substring(ID.length() - 16, ID.length());
    	}else if(ID.length() > 16){
    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
    	}
    	ID = ID.toUpperCase();
    	// After upper-casing, every character must be 0-9 or A-F.
    	for(int i = 0 ; i < ID.length(); i++){
    		if((ID.charAt(i) < '0' || ID.charAt(i) > '9') && ((ID.charAt(i) < 'A' || ID.charAt(i) > 'F'))){
    			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
    		}
    	}
    		for(int i = 0; i < chs.length && !found; i++){
    			Channel ch = chs[i];
    			// The low 6 bits of the channel type hold the channel kind, so the upper bits are
    			// masked off before comparing.
    			if( (Channel.FIBER == (ch.getChannelType()&0x3f) || Channel.SAS == (ch.getChannelType()&0x3f)) && ch.getDriveHostMode() == Channel.HOST){
    				String[][] ids = null;
    				try {
    					ids = raidcmd.m_device.getHostIdentifier( ch.getLogicalChannelNumber(), 0 );
    				} catch (AgentException | EIException e1) {
    				}
    				// If getHostIdentifier throws, ids stays null, so this line will then throw a
    				// NullPointerException.
    				if(ids.length != 0){
    					for(int j = 0; j < ids.length; j++){
    						// column 2 holds the HBA name
    						if(ids[j][2].equalsIgnoreCase(ID)){
    							found = true;
    							try {
									raidcmd.m_device.addWwn(ID, Name );
								} catch (AgentException ae) {
		    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
		    			            raidcmd.println(stdOP.getOutput());
		    			            return stdOP.RESULT_FAILED;
								} catch (EIException ee) {
		    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
		    			            raidcmd.println(stdOP.getOutput());
		    			            return stdOP.RESULT_FIRMWARE_EXCEPTION;
								}
    						}else{
    							try {
									raidcmd.m_device.addWwn(ID, Name );
									found = true;
								} catch (AgentException ae) {
		    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
		    			            raidcmd.println(stdOP.getOutput());
		    			            return stdOP.RESULT_FAILED;
								} catch (EIException ee) {
		    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
		    			            raidcmd.println(stdOP.getOutput());
		    			            return stdOP.RESULT_FIRMWARE_EXCEPTION;
								}
							}
    						if(found)
    							break;
    					}
    				}else{
    					try {
							raidcmd.m_device.addWwn(ID, Name );
							found = true;
						} catch (AgentException ae) {
    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
    			            raidcmd.println(stdOP.getOutput());
    			            return stdOP.RESULT_FAILED;
						} catch (EIException ee) {
    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
    			            raidcmd.println(stdOP.getOutput());
    			            return stdOP.RESULT_FIRMWARE_EXCEPTION;
						}
    				}
    				if(found)
    					break;
    			}
    		}
    	// Success is also reported when no channel qualifies and addWwn is never called.
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;
    }

}
