package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.data.LogicalDrive;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

/**
 * Handles the agent-side CREATE command. Each failure prints a result through stdOP and returns
 * that same result code.
 */
public class CREATE implements ICommand {

	StdOutput stdOP;

	/**
	 * Creates a remote volume mirror in reverse direction: validates the arguments,
	 * locates the local and remote partitions, builds the data service objects and
	 * starts the copy, either synchronously or asynchronously.
	 */
	private int createRemoteVolumeMirrorReverse(RaidCmd raidcmd, String[] arrayParms){		
		//check max VC/VM
		try{
			raidcmd.m_device.initAllSMSAndSMP();
			int count = raidcmd.m_device.dataManager.getEIObjects(32).size();
			// At most 16 VC/VM objects may exist, so a count of 16 already rejects a new one.
			if (count >= 16) {
		    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Exceed the VC/VM amount limitation", null,null);
		    	raidcmd.println(stdOP.getOutput());
		    	return stdOP.RESULT_INVALID_CONFIG;
			}
		}catch(Exception e){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null,null);
			raidcmd.println(stdOP.getOutput());
	    	return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		// Positions 0 to 8 are mandatory: command, "ld", source index and partition, "ld",
		// container index and partition, remote volume string and remote container string.
		if (arrayParms.length < 9) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		// Up to four options may follow, so index 13 is the first surplus argument and is the one
		// reported.
		if (arrayParms.length > 13) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[13]);
		}
		
		int srcLDIdx = 0, srcPart = 0, srcLDID = 0, srcContainerLDID = 0, srcContainerIdx = 0, srcContainerPart = 0;;
		String remoteSrcVol = "", remoteContainer = "";
		int targetLDID = 0, targetContainerLDID = 0, targetPart = 0, targetContainerPart = 0;
		// The priority values are 1 for low, 3 for normal and 5 for high.
		int priority = 3;//Normal
		String name = "";
		boolean initCopy = false;
		boolean async = false;
		
		//Mirror Volume
		if(!arrayParms[1].equalsIgnoreCase("ld")){
			RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		try{
			srcLDIdx = Integer.parseInt(arrayParms[2]);
		}catch(NumberFormatException nfe){
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);	
		}
		try{
			srcPart = Integer.parseInt(arrayParms[3]);
		}catch(NumberFormatException nfe){
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);	
		}
		
		//Container
		if(!arrayParms[4].equalsIgnoreCase("ld")) {
			RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		try{
			srcContainerIdx = Integer.parseInt(arrayParms[5]);
		}catch(NumberFormatException nfe){
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);	
		}
		try{
			srcContainerPart = Integer.parseInt(arrayParms[6]);
		}catch(NumberFormatException nfe){
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);	
		}
		remoteSrcVol = arrayParms[7];
		remoteContainer = arrayParms[8];
		
		// Options may come in any order. A repeated option overrides the earlier one.
		for(int i = 9; i < arrayParms.length; i++){
			if(arrayParms[i].startsWith("priority=")){
				if(arrayParms[i].substring(9).equalsIgnoreCase("low")){
					priority = 1;
				}else if(arrayParms[i].substring(9).equalsIgnoreCase("normal")){
					priority = 3;
				}else if(arrayParms[i].substring(9).equalsIgnoreCase("high")){
					priority = 5;
				}else
					{
						RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					
				}
			}else if(arrayParms[i].startsWith("name=")){
				name = arrayParms[i].substring(5);
				// Names longer than 16 characters are refused before any device object is created.
				if (name.length() > 16) return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
			}else if(arrayParms[i].startsWith("init-copy=")){
				if(arrayParms[i].substring(10).equalsIgnoreCase("enable")){
					initCopy = true;
				}else if(arrayParms[i].substring(10).equalsIgnoreCase("disable")){
					initCopy = false;
				}else
					{
						RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					
				}
			}else if(arrayParms[i].startsWith("async=")){
				if(arrayParms[i].substring(6).equalsIgnoreCase("enable")){
					async = true;
				}else if(arrayParms[i].substring(6).equalsIgnoreCase("disable")){
					async = false;
				}else
				{
					RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				
				}
			}else{
				RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		
		// The same list of logical drives is used to resolve both the source index and the
		// container index.
		ArrayList aLDs = new ArrayList();
		
		aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (srcLDIdx >= aLDs.size()) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found") + ": '" + srcLDIdx + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}//valid partition
		
		LogicalDrive ld = (LogicalDrive)aLDs.get(srcLDIdx);
		// A partition index must be below the count. For example, index 2 needs at least 3
		// partitions.
		if(ld.getPartitionCount() < (srcPart + 1)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found") + ": '" + srcPart + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}if(ld.isShutdown()){
				 stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: " + "'" + srcLDIdx + "'", null,null);
				 raidcmd.println(stdOP.getOutput());
				 return stdOP.RESULT_INVALID_STATUS;
		}
		    srcLDID = ld.getLogicalDriveID();
		
		if(srcContainerIdx >= aLDs.size()){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found") + " '" + srcContainerIdx + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		
		ld = (LogicalDrive)aLDs.get(srcContainerIdx);
		if(ld.getPartitionCount() < (srcContainerPart + 1)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found") + ": '" + srcContainerPart + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}if(ld.isShutdown()){
			 stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: " + "'" + srcContainerIdx + "'", null,null);
			 raidcmd.println(stdOP.getOutput());
			 return stdOP.RESULT_INVALID_STATUS;
		}
		    srcContainerLDID = ld.getLogicalDriveID();
		
		// find the remote volume and remote container by their VPD 0x80 strings
		try{
			// A failure here is swallowed, so the search runs over whatever remote extents the
			// data manager already holds.
			raidcmd.m_device.initRemoteMediaExtents();
		}catch(Exception e){}
		ArrayList remoteParts = raidcmd.m_device.dataManager.getEIObjects(41);
		// If several remote extents match the same string, the last one wins. If none match, the
		// target IDs stay 0, and the target container then resolves to no valid container below.
		for(int i = 0; i < remoteParts.size(); i++){
			RemoteMediaExtent partition = (RemoteMediaExtent)remoteParts.get(i);
			if(partition.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteSrcVol)){
				targetLDID = (int)partition.getLogicalVolumeID();
				targetPart = partition.getPartIdx();
			}else if(partition.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteContainer)){
				targetContainerLDID = (int)partition.getLogicalVolumeID();
				targetContainerPart = partition.getPartIdx();
			}
		}
		
		try{
			raidcmd.m_device.initAllSASs();
		}catch(Exception e){}
		// A partition that is already a data service container cannot be mirrored.
		if(RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDID, srcPart)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is a data service container : '" + srcPart + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		
		//for VM mapped
		if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, srcLDID, srcPart)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is mapped to host: '" + srcPart + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}

			
		long srcSCID = 0, targetSCID = 0;
		// Container data is reloaded before the lookups because the checks above may have changed
		// what the data manager holds.
		try{
			raidcmd.m_device.initAllSASs();
		}catch(Exception e){}
		// The container ID is looked up only when the partition is not itself a container.
		// Otherwise it stays 0 and the check below rejects the request.
		if(!RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDID, srcPart)){
			srcSCID = RaidToolLib.getSASID(raidcmd.m_device, srcContainerLDID, srcContainerPart);
		}
		if(!RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDID, targetPart)){
			targetSCID = RaidToolLib.getSASID(raidcmd.m_device, targetContainerLDID, targetContainerPart);
		}
		// A container ID of 0 means no container was found for that side. Both sides need one
		// before any SMS is created.
		if(srcSCID == 0 || targetSCID == 0){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "No valid container", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		
		// create SMS object from the source partition
		SMS smsObjTmp1 = null;
		SMS smsObjTmp2 = null;
		try{
			if(!RaidToolLib.isSMS(raidcmd.m_device, srcLDID, srcPart)){
				smsObjTmp1 = raidcmd.m_device.createAndGetSMS(srcSCID, srcLDID, srcPart, 0, 0, 0);
				// Polls every 250 ms for as long as the create/delete state stays 0, with no upper
				// bound. A failed refresh leaves through the outer catch as a firmware exception.
				while(smsObjTmp1.getCreateDeletState() == 0)
				{
					try{
						Thread.sleep(250);
					}catch (InterruptedException e){
						e.printStackTrace();
					}
					smsObjTmp1.device.refreshEIObjectData(smsObjTmp1);
				}
			}else{
				smsObjTmp1 = RaidToolLib.getSMS(raidcmd.m_device, srcLDID, srcPart);
			}

		// retrieve the SMSObj from the remote device
			if(!RaidToolLib.isSMS(raidcmd.m_device, targetLDID, targetPart)){
				smsObjTmp2 = raidcmd.m_device.createAndGetSMSfromRemoteMe(targetSCID, targetLDID, targetPart, 0, 0, 0);
				while(smsObjTmp2.getCreateDeletState() == 0)
				{
					try{
						Thread.sleep(250);
					}catch (InterruptedException e){
						e.printStackTrace();
					}
					smsObjTmp2.device.refreshEIObjectData(smsObjTmp2);
				}
			}else{
				smsObjTmp2 = RaidToolLib.getSMS(raidcmd.m_device, targetLDID, targetPart);	
			}
			
			// swap the roles so the remote partition becomes the mirror source, then create the SMP
			SMP smpObj = null;
			SMS srcSMS, targetSMS, tmpSMS;
			srcSMS = smsObjTmp1;
			targetSMS = smsObjTmp2;
			// The three-way swap makes the remote partition's SMS the mirror source and the local
			// one the target, so data is copied from the remote side back to the local partition.
			tmpSMS = srcSMS;
			srcSMS = targetSMS;
			targetSMS = tmpSMS;
			smpObj = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			// wait until the SMP has been created
				while(smpObj.getCreateTime() == -1){
					try{
						Thread.sleep(500);
					}catch (InterruptedException e){
						e.printStackTrace();
					}
					raidcmd.m_device.refreshEIObjectData(smpObj);
				}

			
			BAT srcBAT = null, targetBAT = null;
			// Backing images are made only for async mode. startAsync takes the currently active
			// BAT of each side.
			if(async){
				try{
					srcBAT = raidcmd.m_device.createAndGetBASForAsync(srcSMS, 9, 128, true).getCurrentlyActiveBAT();
					targetBAT = raidcmd.m_device.createAndGetBASForAsync(targetSMS, 9, 128, true).getCurrentlyActiveBAT();
				}catch(Exception e){
					RaidToolLib.Fail(raidcmd, "Error occurs while creating image");
				}
			}
			// Priority and name are set before the copy starts.
			smpObj.setPriority(priority);
			smpObj.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			if(async)//async
				smpObj.startAsync(srcBAT, targetBAT);
			else
				smpObj.startSync(initCopy);
					
			// The target SMS is labelled "srcUid:splitTime:ldLvId:partIdx" from the post-swap
			// (remote) source. For example, uid 7, split time 100, volume 2 and partition 0 give
			// "7:100:2:0".
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid() + ":" + smpObj.getSplitTime() + ":" + srcSMS.getLdLvId() + ":" + srcSMS.getPartitionIndex());
			
		}catch (Exception e){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null,null);
			raidcmd.println(stdOP.getOutput());
	    	return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
	
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null,null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}
}
