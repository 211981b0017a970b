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

public class CREATE implements ICommand {
	StdOutput stdOP;

	/**
	 * Creates a remote volume copy between a source (logical drive partition or
	 * snapshot image) and a remote volume, including parameter checks and the
	 * wait loops for the created objects.
	 */
	private int createRemoteVolumeCopy(RaidCmd raidcmd, String[] arrayParms){
		try {
			raidcmd.m_device.initAllSMSAndSMP();
			// At most 16 objects of type 32 are allowed; the command is refused once 16 already
			// exist. The count is taken before the arguments are parsed.
			int count = raidcmd.m_device.dataManager.getEIObjects(32).size();
			if (count >= 16) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Exceed the VC/VM amount limitation", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		if(arrayParms.length < 5){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		boolean isBAT = false;
		
		// "si" form: create si <hex BAT uid> <remote vol> <remote container> [options], 5 to 7
		// arguments. "ld" form: create ld <ld> <part> ld <ld> <part> <remote vol> [options], 8 to
		// 10 arguments.
		if(arrayParms[1].equalsIgnoreCase("si")){
			if(arrayParms.length > 7) return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
			isBAT = true;
		} else {
			if(arrayParms.length < 8) return RaidToolLib.noRequiredParamter(raidcmd);
			if(arrayParms.length > 10) return RaidToolLib.invalidParamter(raidcmd, arrayParms[10]);
		}
		
		int sourceVolLdIdx=0;
		int sourceVolPartIdx=0;
		int priority=3;
		long srcBATID = 0L;
		long srcBATSCID = 0L;
		String name = "";
		
		if(isBAT) {
			try {
				raidcmd.m_device.initAllSASAndBASAndBAT();
			} catch (Exception e) {}
			ArrayList<BAT> tmpBATs = raidcmd.m_device.dataManager.getEIObjects(23);
			boolean isBATFound = false;
			try {
				// The snapshot image uid is given in hex, e.g. "1A" becomes 26. Only an image that
				// is both valid and active is accepted; its SAS uid becomes the source container.
				srcBATID = new Long(Long.parseLong(arrayParms[2], 16));
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			for (int i=0; i<tmpBATs.size(); i++) {
				if (tmpBATs.get(i).getBATUid() == srcBATID && tmpBATs.get(i).isValidActive()) {
					isBATFound = true;
					srcBATSCID = tmpBATs.get(i).getSASUid();
					break;
				}
			}
			if(!isBATFound){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_SI_si_not_found") + " '" + srcBATID +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		} else {
			// The result of this call is not returned, so an unknown source type keyword does not
			// stop the command.
			if(!arrayParms[1].equalsIgnoreCase("ld")){
				RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}
			try {
				sourceVolLdIdx=Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			try {
				sourceVolPartIdx=Integer.parseInt(arrayParms[3]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			}
		}
		
		String remoteSrcVol = "";
		String remoteContainer = "";
		int sourceContainerLdIdx=0;
		int sourceContainerPartIdx=0;
		
		if(isBAT) {
			remoteSrcVol = arrayParms[3];
			remoteContainer = arrayParms[4];
		} else {
			if(!arrayParms[4].equalsIgnoreCase("ld")){
				RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			}
			try {
				sourceContainerLdIdx=Integer.parseInt(arrayParms[5]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
			}
			try {
				sourceContainerPartIdx=Integer.parseInt(arrayParms[6]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
			}
			remoteSrcVol = arrayParms[7];
		}
		
		// optional "priority=" and "name=" settings follow the volume arguments
		int optionStartIdx = isBAT ? 5 : 8;
		for(int i=optionStartIdx; i<arrayParms.length; i++){
			if(arrayParms[i].startsWith("priority=")){
				// Priority maps low/normal/high to 1/3/5. Normal (3) is the default when no option
				// is given.
				if(arrayParms[i].substring(9).equalsIgnoreCase("low")){
					priority=1;
				} else if(arrayParms[i].substring(9).equalsIgnoreCase("normal")){
					priority=3;
				} else if(arrayParms[i].substring(9).equalsIgnoreCase("high")){
					priority=5;
				} else {
					RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			} else if(arrayParms[i].startsWith("name=")){
				name = arrayParms[i].substring(5);
				// Names longer than 16 characters are rejected. An empty "name=" is accepted and
				// leaves the name empty.
				if(name.length() > 16){
					return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
				}
			} else {
				RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		
		int sourceVolLDID=0;
		int sourceVolContainerLDID=0;
		int targetVolLDID=0;
		int targetVolContainerLDID=0;
		int targetVolPartIdx=0;
		int targetVolContainerPartIdx=0;
		
		ArrayList aLDs=new ArrayList();
		aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if(!isBAT){
			// Indexes are positions in the list of type 12 objects, not drive IDs; the drive ID is
			// read from the selected entry. A negative index is not caught here.
			if(sourceVolLdIdx >= aLDs.size()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found")+": '"+sourceVolLdIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(sourceVolLdIdx);
			// Partition indexes are zero-based, so index n requires at least n+1 partitions.
			if(ld.getPartitionCount() < (sourceVolPartIdx+1)){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found")+": '"+sourceVolPartIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '"+sourceVolLdIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			sourceVolLDID=ld.getLogicalDriveID();
			
			if(sourceContainerLdIdx >= aLDs.size()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found")+" '"+sourceContainerLdIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			ld = (LogicalDrive) aLDs.get(sourceContainerLdIdx);
			if(ld.getPartitionCount() < (sourceContainerPartIdx+1)){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found")+": '"+sourceContainerPartIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			
			if (ld.isShutdown()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '"+sourceContainerLdIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			sourceVolContainerLDID=ld.getLogicalDriveID();
		}
		
		
		// Refresh failures here and in the SAS refreshes below are ignored; the lookups then run
		// on whatever data is already loaded.
		try {
			raidcmd.m_device.initRemoteMediaExtents();
		} catch (Exception e) {}
		
		ArrayList remoteParts = raidcmd.m_device.dataManager.getEIObjects(41);
		
		// look up the remote volume and the remote container by their VPD page 0x80 string
		for(int i=0;i<remoteParts.size();i++){
			RemoteMediaExtent mediaID=(RemoteMediaExtent)remoteParts.get(i);
			if(mediaID.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteSrcVol)){
				targetVolLDID=(int)mediaID.getLogicalVolumeID();
				targetVolPartIdx=mediaID.getPartIdx();
			} else if(mediaID.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteContainer)){
				targetVolContainerLDID=(int)mediaID.getLogicalVolumeID();
				targetVolContainerPartIdx=mediaID.getPartIdx();
			}
		}
		
		try {
			raidcmd.m_device.initAllSASs();
		} catch (Exception e) {}
		
		// When the source is a snapshot image, sourceVolLDID and sourceVolPartIdx are still 0, so
		// this check and the mapping check below test LD 0, partition 0.
		if(RaidToolLib.isPartitionSAS(raidcmd.m_device, sourceVolLDID, sourceVolPartIdx)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is a data service container : '"+sourceVolPartIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		
		if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, sourceVolLDID, sourceVolPartIdx)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is mapped to host: '"+sourceVolPartIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		
		long sourceScID=0L;
		long targetScID=0L;
		
		try {
			raidcmd.m_device.initAllSASs();
		} catch (Exception e) {}
		
		if(isBAT) {
			sourceScID = srcBATSCID;
			targetScID = RaidToolLib.getSASID(raidcmd.m_device, targetVolContainerLDID, targetVolContainerPartIdx);
		} else {
			// Only partition 0 of the source LD is tested for being a container; the SAS used is
			// the one on the given container LD/partition. Both ends of a local copy share that
			// same container ID.
			if (RaidToolLib.isPartitionSAS(raidcmd.m_device, sourceVolLDID, 0)) {
				sourceScID = RaidToolLib.getSASID(raidcmd.m_device, sourceVolContainerLDID, sourceContainerPartIdx);
			}
			targetScID = sourceScID;
		}
		
		// A zero ID on either side means no container was found. This check must come before any
		// SMS/SMP is created, so a failed lookup leaves no half-built objects behind.
		if(sourceScID==0||targetScID==0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "No valid container", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		
		SMS srcSMS = null;
		SMS targetSMS = null;
		try {
			if(isBAT) {
				srcSMS = raidcmd.m_device.createAndGetSMS(sourceScID, srcBATID, 0, 0, 0);
			} else {
				if(!RaidToolLib.isSMS(raidcmd.m_device, sourceVolLDID, sourceVolPartIdx)) {
					srcSMS = raidcmd.m_device.createAndGetSMS(sourceScID, sourceVolLDID, sourceVolPartIdx, 0, 0, 0);
					// createAndGetSMS returns before the firmware finishes. The loop polls every
					// 250 ms until the create/delete state leaves 0. There is no timeout, and an
					// interrupt is only printed, so the loop keeps going.
					while(srcSMS.getCreateDeletState()==0){
				        try {
				            Thread.sleep(250);
				        }catch (InterruptedException e) {
				            e.printStackTrace();
				        }
				        srcSMS.device.refreshEIObjectData(srcSMS);
				    }
				} else {
					srcSMS=RaidToolLib.getSMS(raidcmd.m_device, sourceVolLDID, sourceVolPartIdx);
				}
			}
			
			// An SMS already on the target partition is reused rather than created again; the same
			// applies to the source above.
			if(!RaidToolLib.isSMS(raidcmd.m_device, targetVolLDID, targetVolPartIdx)) {
				targetSMS=raidcmd.m_device.createAndGetSMSfromRemoteMe(targetScID, targetVolLDID, targetVolPartIdx, 0, 0, 0);
				while(targetSMS.getCreateDeletState()==0){
			        try {
			            Thread.sleep(250);
			        }catch (InterruptedException e) {
			            e.printStackTrace();
			        }
			        targetSMS.device.refreshEIObjectData(targetSMS);
			    }
			} else {
				targetSMS=RaidToolLib.getSMS(raidcmd.m_device, targetVolLDID, targetVolPartIdx);
			}
			SMP createdSMP=null;
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			// A create time of -1 means the pair is not yet set up on the device. Priority, name
			// and op are only applied after it changes, which is checked every 500 ms with no
			// upper bound.
			while (createdSMP.getCreateTime() == -1) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				raidcmd.m_device.refreshEIObjectData(createdSMP);
			}
			
			createdSMP.setPriority(priority);
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			createdSMP.setOp(2);
			
			// The target label records source SMS uid, split time, source LD/LV id and partition
			// index, joined by ':', e.g. "7:1234:3:0". It is written after the SMP exists because
			// the split time comes from it.
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+(createdSMP.getSplitTime())+":"+(srcSMS.getLdLvId())+":"+srcSMS.getPartitionIndex());
		
		} catch(Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}
}
