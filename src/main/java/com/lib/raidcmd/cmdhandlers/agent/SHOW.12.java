package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.history.GLOBALCOMMANDHISTORY;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.cmdhandlers.misc.VERSION;

import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class SHOW implements ICommand {

	/**
	 * Shared across all SHOW instances and reassigned on every execute call, so helpers such as
	 * getConfigInfo read the output object of the most recent command.
	 */
	static StdOutput stdOP=null;
	
	public int execute(RaidCmd raidcmd, String strParams) {	
		stdOP = raidcmd.stdOP;
				
		Agent agent=raidcmd.m_agent;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		String xmlServer="";
		// Tokens are split on single spaces only, so tabs stay inside a token; repeated spaces
		// produce no empty tokens.
		StringTokenizer st = new StringTokenizer(strParams," ");
		String[] arrayParms = new String[st.countTokens()];
		int i=0;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		while (st.hasMoreTokens()) {
			arrayParms[i++] = st.nextToken();
		}
		
		// An empty or all-space parameter string yields zero tokens; the full help text is printed
		// and the result is RESULT_UNCOMPLETED.
		if (arrayParms.length<=0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "", null, null);
			raidcmd.println(getFullHelpString(raidcmd)+stdOP.getOutput());
			return stdOP.RESULT_UNCOMPLETED;
		}
		
		//for not connected commands,should not check device connection status
		if (arrayParms[0].equalsIgnoreCase("cli")) {
			VERSION v = new VERSION();
			return v.execute(raidcmd, "");
		} else if (arrayParms[0].equalsIgnoreCase("array")) {
			return raidcmd.executeCommand("scan show");
		} else if (arrayParms[0].equalsIgnoreCase("history")) {
			GLOBALCOMMANDHISTORY cmd = new GLOBALCOMMANDHISTORY();
			// history accepts at most one argument; with exactly three tokens the third is echoed
			// in the invalid-parameter message, with more nothing is echoed.
			if (arrayParms.length==1) {
				retCode =  cmd.execute(raidcmd, "");
			} else if (arrayParms.length==2) {
				retCode = cmd.execute(raidcmd, arrayParms[1]);
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
						((arrayParms.length==3)?arrayParms[2]:""), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			return retCode;
		}

			//other commands
			//if not connected show error msg and return
			if (device==null) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_DEV_NOT_CONNECTED;
			}
			
			// Only commands that need a connected device take the lock; cli, array and history
			// return before this point and never lock or unlock.
			try {
				//force lock device
				device.forceLock(password,0);
			} catch (AgentException aE) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_DEV_LOCK_FAILED;
			}	
			
			if (arrayParms[0].equalsIgnoreCase("controller") || arrayParms[0].equalsIgnoreCase("ctlr")) {
				retCode = GetControllerSetting(raidcmd,arrayParms);
			} else if (arrayParms[0].equalsIgnoreCase("cache")) {
				retCode = GetControllerCacheParameter(raidcmd);
			} else if (arrayParms[0].equalsIgnoreCase("shutdown-status")) {
				retCode = GetControllerShutdownStatus(raidcmd,true);
			} else if (arrayParms[0].equalsIgnoreCase("disk")) {
				if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("parm"))
					retCode = GetControllerDriveSideParameters(raidcmd);
				else if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("smart")) {
					retCode = showDiskSMART(raidcmd, arrayParms);
				} else if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("saving")) {
					retCode = showDiskSaving(raidcmd, arrayParms, true);
				} else
					retCode = GetControllerDisks(raidcmd, arrayParms);
			} else if (arrayParms[0].equalsIgnoreCase("channel") || arrayParms[0].equalsIgnoreCase("ch")) {
				retCode = GetControllerChannelSetting(raidcmd,arrayParms);
			} else if (arrayParms[0].equalsIgnoreCase("host")) {
				if (arrayParms.length==1) 
					retCode = GetControllerHostSideParameters(raidcmd);
				else if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("chs")) {
					// Without support347FW the method returns before the final unlock, so the
					// forced lock stays held.
					if (!device.support347FW) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, 
								raidcmd.getProperty("command_show_not_support_cylinder_head_sector"), null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
					// The result of this call is not kept; retCode stays RESULT_SUCCESSFUL from
					// its initial value.
					GetControllerHostSideCHS(raidcmd);
				} else {
					// retCode is not changed for an unknown host sub-option, only the message is
					// printed.
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[1]+"'", null, null);
					raidcmd.println(stdOP.getOutput());
				}
			} else if(arrayParms[0].equalsIgnoreCase("task"))
				retCode = GetControllerTaskList(raidcmd,true);
			else if(arrayParms[0].equalsIgnoreCase("rs232")) {
				try {
					retCode = getRS232Parameters(raidcmd);
				} catch(Exception e) {
					
				}
			} else if(arrayParms[0].equalsIgnoreCase("event")) {
				try {
					// With no count argument nLast is 0; a non-numeric count throws
					// NumberFormatException, which the empty catch swallows, so nothing is
					// printed.
					int nLast = 0;
					if (arrayParms.length > 1) {
						nLast = Integer.parseInt(arrayParms[1]);
					}
					retCode = getEvents(raidcmd, nLast, true);
				}catch(Exception e){
					
				}
			} else if(arrayParms[0].equalsIgnoreCase("ip")) {
				try {
					retCode = getNetwork(raidcmd,true);
				}catch(Exception e) {
					
				}
			} else if(arrayParms[0].equalsIgnoreCase("ld") || arrayParms[0].equalsIgnoreCase("logical-drive")) {
				if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("saving")) {
					retCode = showLDSaving(raidcmd, arrayParms, true);
				} else if (arrayParms.length>=2 && arrayParms[1].equalsIgnoreCase("export")) {
					retCode = showLDExport(raidcmd, arrayParms, true);
				} else {
					retCode = GetControllerLogicalDrive(raidcmd,arrayParms);
				}
			} else if(arrayParms[0].equalsIgnoreCase("lv") || arrayParms[0].equalsIgnoreCase("logical-volume")) {
				retCode=GetControllerLogicalVolume(raidcmd,arrayParms);
			} else if(arrayParms[0].equalsIgnoreCase("map")) {
				retCode=getHostLunMaps(raidcmd,arrayParms);
			} else if(arrayParms[0].equalsIgnoreCase("part") || arrayParms[0].equalsIgnoreCase("partition")) {
				retCode=GetPartition(raidcmd, arrayParms);
			} else if(arrayParms[0].equalsIgnoreCase("enclosure")) {
				try {
					// Exactly three tokens write a FRU id (second token parsed as an int, third
					// sent as its default-charset bytes) instead of listing devices, and print no
					// result.
					if(arrayParms.length==3) 
						device.setDeviceConfigurationFruId(Integer.parseInt(arrayParms[1]), (arrayParms[2]).getBytes());
					else
						retCode=getSafteDevice(raidcmd);
				}catch(Exception e) {
					
				}	
			} else if(arrayParms[0].equalsIgnoreCase("fru")) {
				try {
					// fru takes no arguments; any extra token is reported as an invalid parameter.
					if (arrayParms.length>=2) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[1]+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						retCode = stdOP.RESULT_INVALID_PARAM;
					} else {
						retCode = getSafteDeviceFruId(raidcmd);
					}
				}catch (Exception e) {
					
				}
			} else if (arrayParms[0].equalsIgnoreCase("wwn")) {
				try {
					retCode = getHostHBAWWN(raidcmd);
				} catch (Exception e) {
					
				}
			} else if (arrayParms[0].equalsIgnoreCase("stripe")) {
				retCode = getLdStripesizeList(raidcmd, arrayParms, true);
			} else if (arrayParms[0].equalsIgnoreCase("access-mode")) {
				retCode = getAccessMode(raidcmd);
			} else if (arrayParms[0].equalsIgnoreCase("schedule")) {
				retCode = GetControllerTaskSchedule(raidcmd,true);
			} else if (raidcmd.supportSnapshot() && arrayParms[0].equalsIgnoreCase("snapshot") && arrayParms.length==1) {
				retCode = GetControllerSnapshot(raidcmd,arrayParms);
			} else if (raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("sc") || arrayParms[0].equalsIgnoreCase("snapshot-container"))) {
				if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("extent"))
					retCode = GetControllerSectionAllocSystemExtent(raidcmd,arrayParms);
				else if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("threshold"))
					retCode = GetControllerSectionAllocSystemThreshold(raidcmd,arrayParms);
				else 
					retCode = GetControllerSectionAllocSystem(raidcmd,arrayParms);
				
			} else if (raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("ss") || arrayParms[0].equalsIgnoreCase("snapshot-set"))) {
				if (arrayParms.length>1 && arrayParms[1].equalsIgnoreCase("threshold")) {
					retCode = GetControllerBlockAllocSetThreshold(raidcmd,arrayParms);
				} else {
					retCode = GetControllerBlockAllocSet(raidcmd,arrayParms);
				}
			} else if (raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("si") || arrayParms[0].equalsIgnoreCase("snapshot-image"))) {
				retCode = GetControllerBlockAllocTable(raidcmd,arrayParms);
			} else if (arrayParms[0].equalsIgnoreCase("iqn")) {
				
				// Both iqn rejections release the lock themselves because they return before the
				// common unlock below.
				if(!raidcmd.m_device.isISCSI()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_show_iqn_not_support"), null, null);
					raidcmd.println(stdOP.getOutput());
				       try {
				    	   device.unLock();
				       } catch (Exception e) {}
					return stdOP.RESULT_INVALID_TARGET;
				}
				if (!raidcmd.supportIscsiIQN) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, "", null, null);
					raidcmd.println(stdOP.getOutput());
					 try {
				    	   device.unLock();
				       } catch (Exception e) {}
					 return  stdOP.RESULT_NOT_SUPPORT;
				}
				retCode = GetControllerIscsiIQN(raidcmd,arrayParms);
			} else if(arrayParms[0].equalsIgnoreCase("net")) {
				try {
					retCode = getNetwork(raidcmd,false);
				}catch(Exception e) {
					
				}
			} else if(arrayParms[0].equalsIgnoreCase("configuration") || arrayParms[0].equalsIgnoreCase("config")) {
				try {
					retCode = getConfigInfo(raidcmd);
				}catch(Exception e) {
					raidcmd.print(e.toString());
				}
			} else if(raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("vc")) {
				try {
					retCode = showVolumeCopyPairs(raidcmd,arrayParms);
				}catch(Exception e) {
					e.printStackTrace();
					System.out.println(e);
				}
			} else if (raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("vm")) {
				try {  
					retCode = showVolumeMirrorPairs(raidcmd,arrayParms);
				}catch(Exception e) {
					// From here on, handler exceptions return the result of
					// RaidToolLib.EIException directly and skip the final unlock.
					return RaidToolLib.EIException(raidcmd);
				}
			} else if (raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("vs")) {
				try {  
					retCode = showAllVolumeSet(raidcmd,arrayParms);
				}catch(Exception e) {
					return RaidToolLib.EIException(raidcmd);
				}
			} else if (arrayParms[0].equalsIgnoreCase("diskfw")) {
				try {  
					retCode = showDiskFW(raidcmd,arrayParms);
				}catch(Exception e) {
					return RaidToolLib.EIException(raidcmd);
				}
			} else if (arrayParms[0].equalsIgnoreCase("session")) {
				try {
					retCode = showSession(raidcmd);
				} catch (Exception e) {
					return RaidToolLib.EIException(raidcmd);
				}
			} else if (arrayParms[0].equalsIgnoreCase("backplane")) {
				try {
					retCode = getDevicePlaneID(raidcmd);
				}catch(Exception e) {
					return RaidToolLib.EIException(raidcmd);
				}
			} else if (arrayParms[0].equalsIgnoreCase("rd")) {
				try {
					retCode = showRemoteDisks(raidcmd,arrayParms,true);
				}catch(Exception e) {
					return RaidToolLib.EIException(raidcmd);
				}
			} else if (arrayParms[0].equalsIgnoreCase("rvc")) {
				try {
					retCode = showRemoteVC(raidcmd,arrayParms,true);
				}catch(Exception e) {
					return RaidToolLib.EIException(raidcmd);
				}
			} else if (arrayParms[0].equalsIgnoreCase("rvm")) {
				try {
					retCode = showRemoteVM(raidcmd,arrayParms,true);
				}catch(Exception e) {
					return RaidToolLib.EIException(raidcmd);
				}
			} else if (arrayParms[0].equalsIgnoreCase("rvmr")) {
				try {
					retCode = showReverseRemoteVM(raidcmd,arrayParms,true);
				}catch(Exception e) {
					return RaidToolLib.EIException(raidcmd);
				}
			} else {
				try {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_CMD, "'"+arrayParms[0]+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_UNKNOWN_CMD;
				}catch(Exception e){
					
				}
			}
	        
	        // Every branch that reaches this point holds the device lock taken by forceLock, so
	        // the unlock must run last; branches that return early (iqn checks excepted) leave the
	        // lock held.
	        try {
	        	device.unLock();
	        } catch (Exception e) {
	     
	        }
		// The dispatch always returns RESULT_SUCCESSFUL here, even when a sub-handler set retCode
		// to an error or the command was unknown; callers see failures only through the printed
		// output.
		return stdOP.RESULT_SUCCESSFUL;
	}
	
	/**
	 * Prints every section of the controller configuration in turn.
	 */
	public int getConfigInfo(RaidCmd raidcmd) throws EIException, UnknownHostException {
		// Only the last assigned value is overwritten each time and never returned; the method
		// always reports RESULT_SUCCESSFUL once all sections finish.
		int retCode = -1;
		// Section headings go straight to System.out while section bodies go through raidcmd, so
		// the two streams must reach the same console for the order to hold.
		System.out.println("Controller:");
		retCode = GetControllerInformation(raidcmd, false);
		System.out.println("Controller Trigger:");
		retCode = GetControllerEventTrigger(raidcmd, false);
		System.out.println("Controller Parameter:");
		retCode = GetControllerDiskRaidParams(raidcmd, false);
		System.out.println("Controller Date:");
		retCode = GetControllerDateTime(raidcmd, false);
		System.out.println("Controller Redundancy:");
		retCode = GetControllerRedundancyStatus(raidcmd, false);
		System.out.println("Cache:");
		retCode = GetControllerCacheParameter(raidcmd, false);
		System.out.println("Net:");
		retCode = getNetwork(raidcmd, false, false);
		System.out.println("Acess-mode:");
		retCode = getAccessMode(raidcmd, false);
		System.out.println("RS232:");
		retCode = getRS232Parameters(raidcmd, false);
		System.out.println("Host:");
		GetControllerHostSideParameters(raidcmd, false);
		getHostHBAWWN(raidcmd, false);
		System.out.println("IQN:");
		// The IQN section is skipped with a notice when iSCSI IQN display is unsupported; any
		// exception from another section aborts the rest, because this method catches nothing.
		if (!raidcmd.supportIscsiIQN) {
			System.out.println("Current firmware not support Display iSCSI initiator iqn !\n");
		} else {
			retCode = GetControllerIscsiIQN(raidcmd, null, false);
		}
		System.out.println("Channel:");
		GetControllerAllChannels(raidcmd, false);
		System.out.println("Disk Parameter:");
		GetControllerDriveSideParameters(raidcmd, false);
		// Each listing helper expects the same token array a user would type, so a synthetic array
		// stands in for "show disk", "show disk saving" and so on.
		String[] fake = new String[1];
		fake[0] = "disk";
		System.out.println("Disk:");
		GetControllerDisks(raidcmd, fake, false);
		fake = new String[2];
		fake[0] = "disk";
		fake[1] = "saving";
		System.out.println("Disk Saving:");
		showDiskSaving(raidcmd, fake, false);
		fake = new String[1];
		fake[0] = "ld";
		System.out.println("Logical-drive:");
		GetControllerLogicalDrive(raidcmd, fake, false);
		fake = new String[2];
		fake[0] = "ld";
		fake[1] = "saving";
		System.out.println("Logical-drive Saving:");
		showLDSaving(raidcmd, fake, false);
		fake = new String[1];
		fake[0] = "lv";
		System.out.println("Logical-volume:");
		GetControllerLogicalVolume(raidcmd, fake, false);
		// The one-element array is reused for part, map and stripe by overwriting its only slot.
		fake[0] = "part";
		System.out.println("Partition:");
		GetPartition(raidcmd, fake, false);
		fake[0] = "map";
		System.out.println("Mapping:");
		getHostLunMaps(raidcmd, fake, false);
		System.out.println("Peripheral device:");
		getSafteDevice(raidcmd, false);
		System.out.println("Task:");
		GetControllerTaskList(raidcmd, false);
		System.out.println("Schedule:");
		GetControllerTaskSchedule(raidcmd, false);
		System.out.println("Shutdown Status:");
		GetControllerShutdownStatus(raidcmd, false);
		fake[0] = "stripe";
		System.out.println("Stripe:");
		getLdStripesizeList(raidcmd, fake, false);
		System.out.println("Event:");
		// A count of 0 is the same value execute passes when "show event" has no count argument.
		getEvents(raidcmd, 0, false);
		// The closing status is emitted once after all sections, which were printed with their own
		// output flag set to false.
		stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}
	
	/**
	 * Method to assist in displaying memory sizes in
	 * Mb format.
	 */
	private String getCacheSize(long cacheSize,int mtype) {
		// mtype selects the memory type label: 0 FPG, 1 EDO, 2 SDRAM, 3 ECC SDRAM; any other value
		// prints the size alone, so 512 with type 7 gives "512MB".
		if(mtype==0)
			return cacheSize+"MB (FPG)";
		else if (mtype==1)
			return cacheSize+"MB (EDO)";
		else if (mtype==2)
			return cacheSize+"MB (SDRAM)";
		else if (mtype==3)
			return cacheSize+"MB (ECC SDRAM)";
		else
			return cacheSize+"MB";
	}

}
