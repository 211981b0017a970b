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

public class CREATE implements ICommand 
{
	StdOutput stdOP = null;
	
	
	private int CreateVolumeMirrorPair(RaidCmd raidcmd, String[] arrayParms)
	{
        return createVolumeMirror(raidcmd, arrayParms);
	}	


	private int CreateVolumeCopyPair(RaidCmd raidcmd, String[] arrayParms)
	{
        return createVolumeCopy(raidcmd, arrayParms);
	}	


	private int createRemoteVolumeMirror(RaidCmd raidcmd, String[] arrayParms) {
      
		
		try
		{
			raidcmd.m_device.initAllSMSAndSMP();
			// Object type 32 counts existing pairs; a count of 16 or more blocks creation before
			// any argument is parsed.
			int count = raidcmd.m_device.dataManager.getEIObjects(32).size();
		 
			if ( count >= 16 )
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, 
						"Exceed the VC/VM amount limitation", null, null); 		
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG; 						
			}
		}   
		catch (Exception ex2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null); 		
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION; 						
		}
      
		// Positions 0 to 8 are required: keyword, local source "ld idx part", local container "ld
		// idx part", remote source serial and remote container serial. At most four options may
		// follow, so more than 13 arguments is rejected.
		if (arrayParms.length < 9)
			return RaidToolLib.noRequiredParamter(raidcmd);
            
		if ( arrayParms.length > 13 )
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[13]);
		
		int srcLDIdx = 0;
		int srcPart = 0;
		
		if ( !arrayParms[1].equalsIgnoreCase("ld") ) // local source ld and part
            RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		
		try
		{
			srcLDIdx = Integer.parseInt(arrayParms[2]);
		}
		catch (NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		} 
		
		try
		{
			srcPart = Integer.parseInt(arrayParms[3]);
		}
		catch (NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		} 		
	
		String remoteSrcVol = "";
		String remoteContainer = "";
		int srcContainerIdx = 0;
		int srcContainerPart = 0;
				
		if (!arrayParms[4].equalsIgnoreCase("ld") ) // local container ld and part
			RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		
		try
		{
			srcContainerIdx = Integer.parseInt( arrayParms[5] ); 
		}
		catch (NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}  
		
		try
		{
			srcContainerPart = Integer.parseInt(arrayParms[6]);
		}
		catch (NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
		}
		
		remoteSrcVol = arrayParms[7];
		remoteContainer = arrayParms[8];	
		
		// Priority maps low=1, normal=3 and high=5, and defaults to 3 when the option is absent.
		int priority = 3;
		String name = "";
		boolean initCopy = false;
		boolean async = false;
		
		// Options may come in any order and a later repeat overrides an earlier one. An unknown
		// value is reported, but the loop keeps going and the previous setting stays.
		for(int i=9; i < arrayParms.length; i++) 
		{
			if(arrayParms[i].startsWith("priority=")) 
			{
				if(arrayParms[i].substring(9).equalsIgnoreCase("low"))
					priority = 1;
				else if(arrayParms[i].substring(9).equalsIgnoreCase("normal"))
					priority = 3;
				else if(arrayParms[i].substring(9).equalsIgnoreCase("high"))
					priority = 5;
				else
					RaidToolLib.invalidParamter(raidcmd,arrayParms[i]);							
			}			
			else if(arrayParms[i].startsWith("name=")) 
			{
				name = arrayParms[i].substring(5);
				// Names of up to 16 characters are accepted; an empty "name=" is allowed.
				if ( name.length() > 16 )
					return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
			}
			else if(arrayParms[i].startsWith("init-copy=")) 
			{
				if(arrayParms[i].substring(10).equalsIgnoreCase("enable"))
					initCopy = true;
				else if(arrayParms[i].substring(10).equalsIgnoreCase("disable"))
					initCopy = false;
				else
					RaidToolLib.invalidParamter(raidcmd,arrayParms[i]);				
			}					
			else if(arrayParms[i].startsWith("async=")) 
			{
				if(arrayParms[i].substring(6).equalsIgnoreCase("enable"))
					async = true;
				else if(arrayParms[i].substring(6).equalsIgnoreCase("disable"))
					async = false;
				else
					RaidToolLib.invalidParamter(raidcmd,arrayParms[i]);				
			}
			else
				RaidToolLib.invalidParamter(raidcmd,arrayParms[i]);				
		}

		/* parm checking */
		int srcLDID = 0;
		int srcContainerLDID = 0;
		int targetLDID = 0;
		int targetContainerLDID = 0;
		int targetPart = 0;
		int targetContainerPart = 0;

		ArrayList aLDs = new ArrayList();

		aLDs = raidcmd.m_device.dataManager.getEIObjects(12);

		// Indices are positions in the type-12 list, not drive IDs; the ID is read from the entry
		// afterwards. A negative index is not caught here.
		if ( srcLDIdx >= aLDs.size() ) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
				raidcmd.getProperty("command_create_ld_not_found")+": '"+srcLDIdx+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST; 				
		}

		LogicalDrive ld = (LogicalDrive) aLDs.get(srcLDIdx);

		// Partition numbers start at 0, so partition p needs at least p+1 partitions; for example,
		// part 2 requires 3.
		if ( ld.getPartitionCount() < (srcPart+1) )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_create_part_not_found")+": '"+srcPart+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST; 					
		}

		if ( ld.isShutdown() )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
				"Can not create with logical drive: '"+srcLDIdx+"'", null, null); 		
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS; 					
		}

		srcLDID = ld.getLogicalDriveID();


		if ( srcContainerIdx >= aLDs.size() ) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_create_ld_not_found")+" '"+srcContainerIdx+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST; 				
		}

		ld = (LogicalDrive) aLDs.get(srcContainerIdx);

		if ( ld.getPartitionCount() < (srcContainerPart+1) )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_create_part_not_found")+": '"+srcContainerPart+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST; 					
		}

		if ( ld.isShutdown() )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
					"Can not create with logical drive: '"+srcContainerIdx+"'", null, null); 		
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS; 					
		}

		srcContainerLDID = ld.getLogicalDriveID();

		/* Target */	
		try
		{
			// A failed refresh is ignored; stale or empty remote data just leaves the target IDs
			// at 0, which the container check rejects.
			raidcmd.m_device.initRemoteMediaExtents();
		}
		catch (Exception ex2) {}

		ArrayList remoteParts = raidcmd.m_device.dataManager.getEIObjects(41);		

		RemoteMediaExtent mediaID;	
		// Remote extents are matched by their VPD page 0x80 serial text, case-insensitively; when
		// no extent matches, targetLDID and targetPart stay 0 and targetSCID is checked before any
		// object is created.
		for(int i=0; i < remoteParts.size(); i++) 
		{
			mediaID = (RemoteMediaExtent) remoteParts.get(i);
			
			// When a serial matches both names, only the source target is set, because the else-if
			// skips the container branch.
			if( mediaID.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteSrcVol) )
			{
				targetLDID = (int)mediaID.getLogicalVolumeID();
				targetPart = mediaID.getPartIdx();
			}
			else if( mediaID.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteContainer) )
			{
				targetContainerLDID = (int)mediaID.getLogicalVolumeID();
				targetContainerPart = mediaID.getPartIdx();
			}	
		}

		/* target and container parm checking pass */
		
		//------------------------------------------------------------------------------------
		try	
		{	
			raidcmd.m_device.initAllSASs();
		}
		catch (Exception ex2) {}

		// The local source must not itself be a data service container or be mapped to a host.
		if ( RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDID, srcPart) ) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
				"The source partition is a data service container : '"+srcPart+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS; 					
		}
		
		if ( RaidToolLib.IsLdLvMapped(raidcmd.m_device, srcLDID, srcPart) ) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
				"The source partition is mapped to host: '"+srcPart+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS; 					
		}	

		long srcSCID = 0;
		long targetSCID = 0;
		
		//------------------------------------------------------------------------------------
		try	
		{	
			raidcmd.m_device.initAllSASs();
		}
		catch (Exception ex2) {}	
   
		// This is re-evaluated after a second SAS refresh, so srcSCID stays 0 if the source turned
		// into a container in the meantime.
		if ( !RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDID, srcPart) )
		{
			srcSCID = RaidToolLib.getSASID(raidcmd.m_device, srcContainerLDID, srcContainerPart);
			
			
		}
		
		if ( !RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDID, targetPart) )
		{
			targetSCID = RaidToolLib.getSASID(raidcmd.m_device, targetContainerLDID, targetContainerPart);
		}
		//------------------------------------------------------------------------------------
	
		if ( srcSCID == 0 || targetSCID == 0 )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, 
				"No valid container", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG; 					
		}
		
		SMS srcSMS = null;
		SMS targetSMS = null;
		
		try
		{
			// An existing SMS on the partition is reused; otherwise one is created and polled
			// every 250 ms until its state leaves 0. There is no timeout, and an interrupt only
			// prints a trace and keeps polling.
			if ( !RaidToolLib.isSMS(raidcmd.m_device, srcLDID, srcPart) )
			{
				srcSMS = raidcmd.m_device.createAndGetSMS(	srcSCID, srcLDID, srcPart, 
															0, 0, 0);
															
				// state 0: the object is still being created
				while(srcSMS.getCreateDeletState() == 0)
				{
					 try
					 {
						 Thread.sleep(250);
					 }
					 catch(InterruptedException e)
					 {
						 e.printStackTrace();
					 }
					srcSMS.device.refreshEIObjectData(srcSMS); 		
				}
			}
			else
				srcSMS = RaidToolLib.getSMS(raidcmd.m_device, srcLDID, srcPart);

			if ( !RaidToolLib.isSMS(raidcmd.m_device, targetLDID, targetPart))
			{
				targetSMS = raidcmd.m_device.createAndGetSMSfromRemoteMe(	targetSCID, targetLDID, targetPart, 
																			0, 0, 0);
																		
				while(targetSMS.getCreateDeletState() == 0)
				{
					 try
					 {
						 Thread.sleep(250);
					 }
					 catch(InterruptedException e)
					 {
						 e.printStackTrace();
					 }
					 targetSMS.device.refreshEIObjectData(targetSMS);
				}
			}
			else
				targetSMS = RaidToolLib.getSMS(raidcmd.m_device, targetLDID, targetPart);

			SMP createdSMP = null	;

			// The pair is ready only once it reports a creation time other than -1; this is polled
			// every 500 ms, with no timeout.
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			while(createdSMP.getCreateTime() == -1)
			{
				// wait until the pair has a creation time
				try
				{
					Thread.sleep(500);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace(); 
				}
				raidcmd.m_device.refreshEIObjectData(createdSMP);
			}
		
			BAT srcBAT = null;
			BAT targetBAT = null;
			
			// Async mode needs an active BAT on each side before startAsync. If creating them
			// fails, the failure is reported but the method goes on with null BATs.
			if (async)
			{
				try
				{
					srcBAT = raidcmd.m_device.createAndGetBASForAsync(srcSMS, 9, 128, true).getCurrentlyActiveBAT();
					targetBAT = raidcmd.m_device.createAndGetBASForAsync(targetSMS, 9, 128, true).getCurrentlyActiveBAT();
				}
				catch (Exception ex)
				{
					RaidToolLib.Fail(raidcmd, "Error occurs while creating image");
				}
			}
		
			// Priority and name are set before the pair is started.
			createdSMP.setPriority(priority);
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			
			if (async)
				createdSMP.startAsync(srcBAT, targetBAT);
			else
				createdSMP.startSync(initCopy);
			
			// The target label records the pair's origin as "srcUid:splitTime:ldLvId:partition",
			// so it must be written after the pair exists and has been started.
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime()+":"+srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
		}			
		catch (Exception ex2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null); 		
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION; 						
		}
	  
	
		// Success is reported only after the target label has been written; any exception in the
		// creation block returns a firmware-exception result instead, and objects created before
		// it are left in place.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 		
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL; 
	}
	
  
	private int CreateRemoteVolumeMirrorPair(RaidCmd raidcmd, String[] arrayParms)
	{
        return createRemoteVolumeMirror(raidcmd, arrayParms);

	}

	
	private int CreateRemoteVolumeCopyPair(RaidCmd raidcmd, String[] arrayParms)
	{
        return createRemoteVolumeCopy(raidcmd, arrayParms);
	}


	private int CreateRemoteVolumeMirrorPairReverse(RaidCmd raidcmd, String[] arrayParms)
	{
        return createRemoteVolumeMirrorReverse(raidcmd, arrayParms);
	}

}
