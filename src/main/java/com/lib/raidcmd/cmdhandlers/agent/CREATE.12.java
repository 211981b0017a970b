package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Handles the agent-side create command. Only the volume copy path is shown; it reports each
 * result through stdOP and returns the same result code.
 */
public class CREATE implements ICommand {
	StdOutput stdOP;
	
	/**
	 * Parses the arguments for creating a volume copy, validates the source, target and
	 * optional container partitions, then sets up the copy pair and starts the copy.
	 */
	private int createVolumeCopy(RaidCmd raidcmd, String arrayParms[]) {
		int firstPart = 0;
		int i = 0;
		
		//check the VC/VM count limit
		try{
			// Refreshes the SMS/SMP objects before counting, so the limit is checked against the
			// device's current state rather than a stale list.
			raidcmd.m_device.initAllSMSAndSMP();
			ArrayList<SMP> tmpSMPs = (ArrayList<SMP>) raidcmd.m_device.dataManager.getEIObjects(32);
			// At most 16 copy pairs may exist, so a 17th create is refused before any argument is
			// parsed.
			if(tmpSMPs.size()>=16){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Exceed the VC/VM amount limitation", null, null);				
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);						
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}	
			
		if (arrayParms.length < 5) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		boolean isBAT = false;
		
		//parameter source is BAT, three parameter, at least			
		if (arrayParms[1].equalsIgnoreCase("si")) {
			if (arrayParms.length < 6) {
				return RaidToolLib.noRequiredParamter(raidcmd);			
			}	
			//too many parameter
			if (arrayParms.length > 11) {
				return RaidToolLib.invalidParamter(raidcmd,arrayParms[11]);
			}				
			//this is BAT
			isBAT = true;
		} 
		//parameter source is LD/LV, four parameter, at least
		else {
			if (arrayParms.length < 7) {
				return RaidToolLib.noRequiredParamter(raidcmd);			
			}	
			//too many parameter
			if (arrayParms.length > 12) {
				return RaidToolLib.invalidParamter(raidcmd,arrayParms[12]);
			}				
		}	
		
		// get LD or LV 		
		boolean srcLD = true;  //if true, source partition is in LD.  if false, source partition is in LV
		boolean targetLD = true;  //if true, target partition is in LD.  if false, target partition is in LV
		boolean targetContainerLD = true;  //if true, container partition is in LD.  if false, container partition is in LV
		int srcLDLVIdx=0;  //idx of the source LD/LV
		int targetLDLVIdx=0;  //idx of the target LD/LV
		int targetContainerLDLVIdx=0;  //idx of the container LD/LV
		int srcPart = 0;  //part of the source LD/LV
		int targetPart = 0;  //part of the target LD/LV
		int targetContainerPart=0;  //part of the container LD/LV
		
		int priority = 3;  //copy priority: 1 low, 3 normal, 5 high
		long BATID = 0;
		long BATSCID = 0;
		String name = "";
		
		
		//No.0 get the source
		if (isBAT) {
			try {
					// A failed refresh is ignored, and the lookup below then uses whatever list
					// the data manager already holds.
					raidcmd.m_device.initAllSASAndBASAndBAT();
			} catch (Exception e) {
			}
			ArrayList<BAT> tmpBATs = (ArrayList<BAT>) raidcmd.m_device.dataManager.getEIObjects(23);
			boolean isBATFound = false;
			try{
				// The BAT id is given in hex, so "1A" selects uid 26. A non-hex value is rejected
				// through the NumberFormatException handler.
				BATID = (new Long(Long.parseLong(arrayParms[2], 16)));
				for( i=0;i<tmpBATs.size();++i){
					if(tmpBATs.get(i).getBATUid()==BATID){
						// A matching uid that is not valid and active is skipped. The search goes
						// on in case another entry with the same uid is active.
						if(!tmpBATs.get(i).isValidActive())
							continue;
						isBATFound = true;
						// The container of a BAT source is taken from the BAT itself, so a BAT
						// source never needs its own partition lookup.
						BATSCID = tmpBATs.get(i).getSASUid();
						break;
					}
				}
				if(!isBATFound){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_SI_si_not_found")+" '"+BATID+"'", null, null);				
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}
			}
			catch(NumberFormatException nfe){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);	
			}
		} else {
			//source LD or LV
			if (arrayParms[1].equalsIgnoreCase("ld")) {
				srcLD = true;
			} else if (arrayParms[1].equalsIgnoreCase("lv")) {
				srcLD = false;
			} else {
				RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}
			//source LD or LV IDX
			try{
				srcLDLVIdx = Integer.parseInt(arrayParms[2]);
			}
			catch(NumberFormatException nfe){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			
			//source part
			try{
				srcPart = Integer.parseInt(arrayParms[3]);
			}
			catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);	
			}
		}
		
		//No.1 get the target
		//a BAT source takes one parameter less than an LD/LV source
		int offset = isBAT ? 1:0;
		
		if (arrayParms[4-offset].equalsIgnoreCase("ld")) {
			targetLD = true;
		} else if (arrayParms[4-offset].equalsIgnoreCase("lv")) {
			targetLD = false;
		} else {
			RaidToolLib.invalidParamter(raidcmd, arrayParms[4-offset]);
		}
		try{
			targetLDLVIdx = Integer.parseInt(arrayParms[5 - offset]);
		}
		catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5 - offset]);
		}
		try{
			targetPart = Integer.parseInt(arrayParms[6 - offset]);
		}
		catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6 - offset]);
		}
	
		
		//No.2 get container			
		boolean isContainerSpecified= false;
		// Without a container, options start right after the target partition, at index 7 for an
		// LD/LV source or 6 for a BAT source.
		firstPart = 7 - offset;  //first index of the priority/name options

		if (arrayParms.length > 7) {
			// A container is recognised only by an "ld" or "lv" word in the slot after the target.
			// Any other word there is treated as an option.
			if (arrayParms[7-offset].equalsIgnoreCase("ld") || arrayParms[7-offset].equalsIgnoreCase("lv")){  //the container appears

				isContainerSpecified = true;

				if (arrayParms[7-offset].equalsIgnoreCase("ld")) {
					targetContainerLD = true;
				} else if (arrayParms[7-offset].equalsIgnoreCase("lv")) {
					targetContainerLD = false;
				} else {
					RaidToolLib.invalidParamter(raidcmd, arrayParms[7-offset]);
				}
				
				try{
					targetContainerLDLVIdx = Integer.parseInt(arrayParms[8-offset]);
				}
				catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[8-offset]);
				}
				
				try{
					targetContainerPart = Integer.parseInt(arrayParms[9-offset]);
				}
				catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[9-offset]);
				}

				//after getting the container, set the Idx to the first parameter for priority
				firstPart = 10 - offset;
								
			}  //no container			
			
			//No.3 get priority and name
			for (i =firstPart; i < arrayParms.length; i++){	
							
				// substring(9) drops the 9-character "priority=" prefix, so "priority=high" yields
				// "high", which maps to 5.
				if (arrayParms[i].startsWith("priority=")) {
					if (arrayParms[i].substring(9).equalsIgnoreCase("low")){
						priority = 1;
					} else if (arrayParms[i].substring(9).equalsIgnoreCase("normal")){
						priority = 3;
					} else if (arrayParms[i].substring(9).equalsIgnoreCase("high")){
						priority = 5;
					} else {
						RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					}
				} else if (arrayParms[i].startsWith("name=")) {
					// substring(5) drops "name="; names over 16 characters are refused, and an
					// empty name is kept as "".
					name = arrayParms[i].substring(5);	
					if(name.length() > 16){
						return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
					}	
				} else {
					RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				
			}
			
		}
		
		int srcLDLVID = 0;
		int targetLDLVID = 0;
		int targetContainerLDLVID = 0;
		
		//No.4 get the right source/target/container LD/LV objects
		ArrayList aLDs = new ArrayList();
		ArrayList aLVs = new ArrayList();
		
		// Each list is fetched only when some source, target or container refers to that kind;
		// otherwise it stays empty.
		if(srcLD || targetLD || (isContainerSpecified && targetContainerLD)) {
			aLDs = (ArrayList) raidcmd.m_device.dataManager.getEIObjects(12);
		}
		if(!srcLD || !targetLD || (isContainerSpecified && !targetContainerLD)) {
			aLVs = (ArrayList) raidcmd.m_device.dataManager.getEIObjects(13);
		}		
		
		//No.5 check whether source exists
		if(!isBAT)
		{
			if (srcLD) {
				
				// check whether the source LD exist
				if (srcLDLVIdx >= aLDs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + srcLDLVIdx + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} 
				
				// check whether the partition exists
				LogicalDrive ld = (LogicalDrive)aLDs.get(srcLDLVIdx);
				// Partitions are numbered from 0, so a drive with 2 partitions accepts partitions
				// 0 and 1 only. Negative indexes are not checked here.
				if(ld.getPartitionCount() < srcPart + 1) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + srcPart + "'", null, null);							
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if(ld.isShutdown()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + srcLDLVIdx+"'", null, null);									
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
	
				// Drives and volumes expose their ids through different getters. From here on,
				// both kinds share one int id space in srcLDLVID.
				srcLDLVID = ld.getLogicalDriveID();						
				
			} else {
				// check whether the source LV exist
				if (srcLDLVIdx >= aLVs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + srcLDLVIdx + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} 
				
				// check whether the partition exists
				LogicalVolume lv = (LogicalVolume)aLVs.get(srcLDLVIdx);
				if(lv.getPartitionCount() < srcPart + 1) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + srcPart + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if(lv.isShutdown()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + srcLDLVIdx+"'", null, null);									
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
	
				srcLDLVID = lv.getId();			
				
			}
		}
		
		//No.6 check whether target exists
		if (targetLD) {
			// check whether the target LD exist
			if (targetLDLVIdx >= aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + targetLDLVIdx + "'", null, null);						
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			} 
			
			// check whether the partition exists
			LogicalDrive ld = (LogicalDrive)aLDs.get(targetLDLVIdx);
			if(ld.getPartitionCount() < targetPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + targetPart + "'", null, null);						
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			
			if(ld.isShutdown()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + targetLDLVIdx+"'", null, null);									
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			targetLDLVID = ld.getLogicalDriveID();					
			
		} else {
			// check whether the target LV exist
			if (targetLDLVIdx >= aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + targetLDLVIdx + "'", null, null);						
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			} 
			
			// check whether the partition exists
			LogicalVolume lv = (LogicalVolume)aLVs.get(targetLDLVIdx);
			if(lv.getPartitionCount() < targetPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + targetPart + "'", null, null);						
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			
			if(lv.isShutdown()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + targetLDLVIdx+"'", null, null);									
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
	
			targetLDLVID = lv.getId();			
			
		}
		
		//No.7 check whether the container exists and get the id
		if (isContainerSpecified) {
			if (targetContainerLD) {
				// check whether the container LD exist
				if (targetContainerLDLVIdx >= aLDs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,( raidcmd.getProperty("command_create_ld_not_found")) + " '" + targetContainerLDLVIdx + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} 
				
				// check whether the partition exists
				LogicalDrive ld = (LogicalDrive)aLDs.get(targetContainerLDLVIdx);
				if(ld.getPartitionCount() < targetContainerPart + 1) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + targetContainerPart + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if(ld.isShutdown()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + targetContainerLDLVIdx+"'", null, null);									
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
	
				targetContainerLDLVID = ld.getLogicalDriveID();						
				
			} else {
				// check whether the container LV exist
				if (targetContainerLDLVIdx >= aLVs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + targetContainerLDLVIdx + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} 
				
				// check whether the partition exists
				LogicalVolume lv = (LogicalVolume)aLVs.get(targetContainerLDLVIdx);
				if(lv.getPartitionCount() < targetContainerPart + 1) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + targetContainerPart + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if(lv.isShutdown()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + targetContainerLDLVIdx+"'", null, null);									
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
	
				targetContainerLDLVID = lv.getId();			
				
			}
		}
	
		//update all SAS
		try {
			// Refreshes the container list so the container and mapping checks below see
			// containers created since the last read. A failed refresh is ignored.
			raidcmd.m_device.initAllSASs();
		} catch (Exception e) {
		}
		
		// check whether the source partition was as a service container
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDLVID, srcPart)){ //if as a service container, then error
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is a data service container : '" + srcPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		} 
		
		//check whether the target partition was as a service container
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDLVID, targetPart)){ //if as a service container, then error
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The target partition is a data service container: '" + targetPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return  stdOP.RESULT_INVALID_STATUS;
		} 
		
		//check whether the source partition was mapped
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, srcLDLVID, srcPart)){ //the source must not be mapped
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is mapped to host: '" + srcPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		} 
		
		//check whether the target partition was mapped
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, targetLDLVID, targetPart)){ //the target must not be mapped
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The target partition is mapped to host: '" + targetPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		} 
		
		long srcSCID = 0;
		long targetSCID = 0;
		long targetContainerSCID = 0;
		
		//update all SAS
		try {
			raidcmd.m_device.initAllSASs();
		} catch (Exception e) {
		}
		
		//get the source container
		if(isBAT){
			srcSCID = BATSCID;
		}
		else if (RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDLVID, 0)){ //the source has container
			srcSCID = RaidToolLib.getSAS(raidcmd.m_device, srcLDLVID, 0).getSASUid();
		} 
		
		//get the target container if has
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDLVID, 0)){ 
			
			targetSCID = RaidToolLib.getSAS(raidcmd.m_device, targetLDLVID, 0).getSASUid();


		} 
		
		//get the specified container, creating it if needed
		if (isContainerSpecified) {
			
			// check whether the container partition is mapped
			if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, targetContainerLDLVID, targetContainerPart)){ //the container must not be mapped
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The partition as container is mapped to host: '" + targetContainerPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			} 
			
			
			// check whether the container partition has SC
			if (!RaidToolLib.isPartitionSAS(raidcmd.m_device, targetContainerLDLVID, targetContainerPart)){ //if has no SC, then create SC
				
				long SASMEUid = 0;
				// A new container spans the whole partition: it starts at offset 0, and its size
				// is element 1 of that partition's entry from getPartitionAllList.
				long MEOffset = 0; //it's the offset, so 0 for beginning
				long MESize = 0;
				try{
					ArrayList p = raidcmd.m_device.getPartitionAllList(targetContainerLDLVID);
					Vector pVec = (Vector)p.get(targetContainerPart);
					MESize = Long.parseLong(pVec.elementAt(1).toString());						
				}
				catch(AgentException ae){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
				catch(EIException ee){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FIRMWARE_EXCEPTION;
				}
				
				// Creates the container and then rereads the container list, so the new
				// container's uid can be found by drive/volume id and partition.
				int sr = createSC( raidcmd, 0, targetContainerLDLVID, targetContainerPart ,SASMEUid, MEOffset, MESize, false);
				
				if(sr != stdOP.RESULT_SUCCESSFUL){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, ": Create SC Failed", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
		
				try {
					//update all SAS
					 raidcmd.m_device.initAllSASs();
				} catch (Exception e) {
				}
				targetContainerSCID = RaidToolLib.getSAS(raidcmd.m_device, targetContainerLDLVID, targetContainerPart).getSASUid();				
			}		
			else{  //has SC
				targetContainerSCID = RaidToolLib.getSAS(raidcmd.m_device, targetContainerLDLVID, targetContainerPart).getSASUid();				
			}
			
		}
		
		//decide which container the source and target use
		if ((srcSCID != 0 || targetSCID != 0) && isContainerSpecified ){  //source or target already has a container while a container is specified
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Source or target volume already have container", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		} else if (srcSCID == 0 && targetSCID == 0){ //neither source nor target has container
			// Without any existing or specified container, no pair can be built.
			if (targetContainerSCID == 0){  //if no container is specified
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "No valid container", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}			
			srcSCID = targetContainerSCID;  //ref to the specified container
			targetSCID = targetContainerSCID;
		} else if (srcSCID == 0){  //target has container but source no				
			srcSCID = targetSCID;  //ref to target container			
		} else {  //source has container
			targetSCID = srcSCID; //ref to source container			
		}
		
		SMS srcSMS = null;
		SMS targetSMS = null;
		
		
		//create the source/target SMS
		try {
			// A BAT source is registered by its BAT id rather than by a drive/volume and
			// partition.
			if(isBAT){
				srcSMS = raidcmd.m_device.createAndGetSMS(srcSCID, BATID, 0, 0, 0);
			}
			else{
				srcSMS = raidcmd.m_device.createAndGetSMS(srcSCID, srcLDLVID, srcPart, 0, 0, 0);
			}
			targetSMS = raidcmd.m_device.createAndGetSMS(targetSCID, targetLDLVID, targetPart, 0, 0, 0); 
			
					
			
			SMP createdSMP = null;
		
			//create the SMP
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			createdSMP.setPriority(priority);
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			
			//start copy
			createdSMP.startCopy();				
			
			//set label for target
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime() + ":" + srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
								
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;		

	}	
	
	
	
}
