package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Handlers for the SHOW subcommands covering controller sections (SAS), their media extents and
 * block allocation sets (BAS). Every handler reports through the shared stdOP and returns the
 * result code it last recorded.
 */
public class SHOW implements ICommand
{
	static StdOutput stdOP;
	
	/*
		SHOW CONTROLLER-SECTION ALLOCATION SYSTEM [sc ids]
	 */
	private int GetControllerSectionAllocSystem (RaidCmd raidcmd, String arrayParms[])
	{
		Device device = raidcmd.m_device;
		// Only the command word plus an optional id list is accepted. Anything longer is rejected
		// before the device data is loaded.
		if (arrayParms.length > 2) {
			stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput ());
			return stdOP.RESULT_INVALID_PARAM;
		}
		// Load SAS, BAS and BAT data; failures are ignored.
		try {device.initAllSASAndBASAndBAT ();		} catch (Exception e) { }
		// Kept outside the loop so the not-found message can print the id that failed, in
		// hexadecimal.
		long tmpUid = 0L; 
		// List all SC.
		ArrayList tmpSASs = device.dataManager.getEIObjects(20);
		boolean NotFound = true;
		if ((arrayParms.length == 2)) {
			ArrayList SASs = new ArrayList();
			// Comma separated hexadecimal SC ids.
			for (StringTokenizer st = new StringTokenizer(arrayParms[1], ","); st.hasMoreTokens(); ) {
				try{
					tmpUid = new Long (Long.parseLong(st.nextToken(),16));
				} catch (java.lang.NumberFormatException nfe) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+arrayParms[1]+"'", null, null);
					raidcmd.println(stdOP.getOutput ());
					return stdOP.RESULT_INVALID_PARAM;
				}
				NotFound = true;
				for (int i= 0; i < tmpSASs.size(); i++) {
					if (((SAS) tmpSASs.get(i)).getSASUid() == tmpUid) {
						SASs.add(tmpSASs.get(i));
						NotFound = false;
					}
				}
				// Every listed id must match at least one section. The first miss aborts with
				// RESULT_NOT_EXIST before anything is printed. A repeated id adds its section
				// again.
				if (NotFound) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty ("command_show_SC_sc_not_found")+" '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}
			}
			for (int i=0; i<SASs.size(); i++)
			{	
				// Only the last entry carries the result line with the count. Earlier entries are
				// printed without a status line, so the summary appears once.
				if (i == SASs.size()-1)
					raidcmd.println(getSASDetialOutput((SAS) SASs.get(i)).getOutput(stdOP.RESULT_SUCCESSFUL, SASs.size()+" "+raidcmd.getProperty ("command_show_SC_sc_shown")));
				else
					raidcmd.print(getSASDetialOutput((SAS) SASs.get(i)).getOutput());
			}
		} else {
			raidcmd.println(getSASOutput(tmpSASs).getOutput(stdOP.RESULT_SUCCESSFUL, tmpSASs.size()+" "+raidcmd.getProperty ("command_show_SC_sc_shown")));
		}
		return stdOP.getRetCode();
	}
	 //-----------------------------------------------------------------------------------
	/*
		SHOW CONTROLLER-BLOCK ALLOCATION SET threshold [ss ids]
	 */
	private int GetControllerBlockAllocSetThreshold (RaidCmd raidcmd, String args[])
	{
		
		// The command word, "threshold" and an optional id list give at most 3 arguments.
		if (args.length > 3) {
			stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput ());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		Device device = raidcmd.m_device;
		// Load SAS, BAS and BAT data; failures are ignored.
		try {device.initAllSASAndBASAndBAT ();		} catch (Exception e) { }

		// List all BAS.
		ArrayList tmpBASs = device.dataManager.getEIObjects(22);
		boolean NotFound = true;
		
		ArrayList BASs = new ArrayList();
		if ((args.length == 3)) {
			long tmpUid = 0L; 
			for (StringTokenizer st = new StringTokenizer(args[2], ","); st.hasMoreTokens(); ) {
				try{
					tmpUid = new Long (Long.parseLong(st.nextToken(),16));
				} catch (java.lang.NumberFormatException nfe) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+args[2]+"'", null, null);
					raidcmd.println(stdOP.getOutput ());
					return stdOP.RESULT_INVALID_PARAM;
				}
				NotFound = true;
				for (int i= 0; i < tmpBASs.size(); i++) {
					if (((BAS) tmpBASs.get(i)).getBASUid() == tmpUid) {
						BASs.add(tmpBASs.get(i));
						NotFound = false;
					}
				}
				// Any unknown id ends the command, so a partial listing is never shown.
				if (NotFound == true) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty ("command_show_SS_ss_not_found")+" '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}
			}
		}else{
			// Without an id list, thresholds of every set are shown.
			BASs.addAll(tmpBASs);
		}
		
		//=====================================================
		ArrayList thresItem = new ArrayList();
		ArrayList thresValueTmp = new ArrayList(); 
		ArrayList thresValue	= new ArrayList(); 
		thresItem.add(new String("SS-ID"));
		thresItem.add(new String("Name"));
		thresItem.add(new String("SC-ID"));
		thresItem.add(new String("Threshold"));
		thresItem.add(new String("Policy-code"));
		// One row per threshold of each BAS.
		for (int i=0; i < BASs.size(); i++) {
			BAS bas=(BAS) BASs.get(i);
			// A set with no thresholds contributes no rows.
			for (int j=0; j<bas.getThresholdCount();j++) {
				thresValue=new ArrayList();
				thresValue.add(new String(bas.getBASIdString()));
				thresValue.add(new String(bas.getName()));
				thresValue.add(new String(bas.getSASIdString()));
				// The percentage is shown with a trailing "%". Its policy code is taken from the
				// same index j.
				thresValue.add(new String(bas.getThreshold().getUsedSpacePercentage(j)+"%"));
				thresValue.add(new String(bas.getThreshold().getPolicyCode(j)+""));
				thresValueTmp.add(thresValue);
			}
		}
		// The rows are copied into an array because setValues takes the table values as
		// ArrayList[]. With no rows the table is empty and the count reads 0.
		ArrayList [] values = new ArrayList [thresValueTmp.size()];
		for(int i=0; i < thresValueTmp.size(); i++)
			values[i] = (ArrayList)thresValueTmp.get(i);
		
		// RESULT_NON here, then RESULT_SUCCESSFUL passed to getOutput, so the success line carries
		// the row count.
		stdOP.setValues ("", stdOP.TYPE_TABLE,stdOP.RESULT_NON,"",thresItem,values);
		raidcmd.println(stdOP.getOutput (stdOP.RESULT_SUCCESSFUL,values.length+" "+ raidcmd.getProperty ("command_show_space_threshold_shown")));
		
		return stdOP.getRetCode();
	}

	/*
		SHOW CONTROLLER-SECTION ALLOCATION SYSTEM threshold [sc ids]
	*/
	private int GetControllerSectionAllocSystemThreshold (RaidCmd raidcmd, String args[])
	{
		
		if (args.length > 3) {
			stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput ());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		Device device = raidcmd.m_device;
		// Load SAS, BAS and BAT data; failures are ignored.
		try {device.initAllSASAndBASAndBAT ();		} catch (Exception e) { }
		// List all SC.
		ArrayList tmpSASs = device.dataManager.getEIObjects(20);
		boolean NotFound = true;
		
		ArrayList SASs = new ArrayList();
		if ((args.length == 3)) {
			long tmpUid = 0L; 
			for (StringTokenizer st = new StringTokenizer(args[2], ","); st.hasMoreTokens(); ) {
				// Unlike the other handlers, this parse has no NumberFormatException handler
				// around it.
				tmpUid = new Long (Long.parseLong(st.nextToken(),16));
				NotFound = true;
				for (int i= 0; i < tmpSASs.size(); i++) {
					if (((SAS) tmpSASs.get(i)).getSASUid() == tmpUid) {
						SASs.add(tmpSASs.get(i));
						NotFound = false;
					}
				}
				if (NotFound == true) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty ("command_show_SC_sc_not_found")+" '"+Long.toHexString(tmpUid)+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}
			}
		}else{
			// Without an id list, thresholds of every section are shown.
			SASs.addAll(tmpSASs);
		}
		
		//=====================================================
		ArrayList thresItem = new ArrayList();
		ArrayList thresValueTmp = new ArrayList(); 
		ArrayList thresValue	= new ArrayList(); 
		thresItem.add(new String("SC-ID"));
		thresItem.add(new String("Threshold"));
		thresItem.add(new String("Policy-code"));
		// One row per threshold of each SAS.
		for (int i=0; i < SASs.size(); i++) {
			SAS sas=(SAS) SASs.get(i);
			for (int j=0; j<sas.getThresholdCount();j++) {
				thresValue=new ArrayList();
				thresValue.add(new String (sas.getSASIdString()));
				thresValue.add(new String (sas.getThreshold().getUsedSpacePercentage(j)+"%"));
				thresValue.add(new String (sas.getThreshold().getPolicyCode(j)+""));
				thresValueTmp.add(thresValue);
			}
		}
		ArrayList [] values = new ArrayList [thresValueTmp.size()];
		for(int i=0; i < thresValueTmp.size(); i++)
			values[i] = (ArrayList)thresValueTmp.get(i);
		
		stdOP.setValues ("", stdOP.TYPE_TABLE,stdOP.RESULT_NON,"",thresItem,values);
		raidcmd.println(stdOP.getOutput (stdOP.RESULT_SUCCESSFUL,values.length+" "+ raidcmd.getProperty ("command_show_space_threshold_shown")));
		return stdOP.getRetCode();
	}

	 //-----------------------------------------------------------------------------------	
	/*
	 	SHOW CONTROLLER-SECTION ALLOCATION SYSTEM EXTENT [extent ids] [scid=id]
	 */
	@SuppressWarnings("unchecked")
	private int GetControllerSectionAllocSystemExtent (RaidCmd raidcmd, String args[])
	{
		Device device = raidcmd.m_device;

		// Arguments 2 and 3 may be an extent id list and a scid= filter, in either order.
		if (args.length > 4) {
			stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput ());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try {device.initAllSASAndBASAndBAT ();		} catch (Exception e) { }
		
		// List all SC & ME.
		ArrayList tmpSASs = device.dataManager.getEIObjects(20);
		ArrayList tmpMEs = device.dataManager.getEIObjects(21);
		// -1 marks a filter as absent. scID holds the hexadecimal value after "scid=", for example
		// "scid=1f" gives 31.
		long scID = -1;
		long extentID = -1;
		// extentID first holds the index of the extent id argument.
		for (int i = 2; i < args.length; i++) {
			if (args[i].startsWith("scid=")) {
				scID = Long.valueOf(args[i].substring(5, args[i].length()), 16).longValue();
			}else {
				extentID = i;
			}
		}

		// No filter: list all media extents.
		if (scID == -1 && extentID == -1) {
			raidcmd.println (getSASMEOutput(tmpMEs).getOutput(stdOP.RESULT_SUCCESSFUL, tmpMEs.size()+" "+raidcmd.getProperty ("command_show_ME_me_shown")));
			return stdOP.getRetCode();	
		}		
		
		ArrayList MEs = new ArrayList();
		boolean extentIDNotFound = true;
		
		if (extentID != -1)
		{
			// The id list is always read from args[2], whichever index the loop above recorded.
			// extentID is then reused to hold each parsed hexadecimal id in turn.
			for (StringTokenizer st = new StringTokenizer(args[2], ","); st.hasMoreTokens(); ) {
				try{
					extentID = new Long (Long.parseLong(st.nextToken(),16));
				} catch (java.lang.NumberFormatException nfe) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+args[2]+"'", null, null);
					raidcmd.println(stdOP.getOutput ());
					return stdOP.RESULT_INVALID_PARAM;
				}
				for (int i=0;i< tmpMEs.size(); i++) {
					if (((SASMediaExtent) tmpMEs.get(i)).getMediaExtentUid() == extentID) {
						extentIDNotFound = false;
						MEs.add(tmpMEs.get(i));
					}
				}
				if (extentIDNotFound == true) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty ("command_show_ME_me_not_found")+" '"+Long.toHexString(extentID)+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}
			}
		}
		
		boolean scIDNotFound = true;
		
		if (scID != -1)
		{
			for (int i=0; i<tmpSASs.size(); i++) {
				if (((SAS)tmpSASs.get(i)).getSASUid() == scID) {
					// Extents found by id come first, then every extent that belongs to the
					// matching section. An extent that satisfies both filters is listed twice.
					MEs.addAll(((SAS)tmpSASs.get(i)).getBelongMediaExtent() );
					scIDNotFound = false;
				}
			}
			if (scIDNotFound == true) {
				stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty ("command_show_SC_sc_not_found")+" '"+Long.toHexString(scID)+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}				
		}
		
		// extentIDNotFound is false only when extent ids were given and all of them matched. In
		// that case each extent is printed in detail form. With only scid= given, the extents of
		// that section are printed as one table instead.
		if (extentIDNotFound == false)
		{
			for (int i=0; i < MEs.size(); i++)
				if (i == MEs.size()-1)
					raidcmd.println(getSASMEDetialOutput((SASMediaExtent) MEs.get(i)).getOutput(stdOP.RESULT_SUCCESSFUL, MEs.size()+" "+raidcmd.getProperty ("command_show_ME_me_shown")));
				else
					raidcmd.print(getSASMEDetialOutput((SASMediaExtent) MEs.get(i)).getOutput());
		}else{
			ArrayList showME = new ArrayList();
			for (int i1=0; i1 < MEs.size(); i1++) {
					showME.add(MEs.get(i1));
			}
			raidcmd.println(getSASMEOutput(showME).getOutput(stdOP.RESULT_SUCCESSFUL, MEs.size()+" "+ raidcmd.getProperty ("command_show_ME_me_shown")));
		}
		return stdOP.getRetCode();
	} 
	
	/*
		SHOW CONTROLLER-BLOCK ALLOCATION SET [ss ids] [scid=id]
	 */
	private int GetControllerBlockAllocSet (RaidCmd raidcmd, String args[])
	{
		Device device = raidcmd.m_device;

		// At most one argument after the command word: either an id list or scid=.
		if (args.length > 3) {
			stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput ());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try {device.initAllSASAndBASAndBAT ();		} catch (Exception e) { }
		
		// List all SC & SS.
		ArrayList tmpSASs = device.dataManager.getEIObjects(20);
		ArrayList tmpBASs = device.dataManager.getEIObjects(22);
		long scID = -1;
		long ssID = -1;
		// ssID first holds the index of the SS id argument.
		for (int i = 1; i < args.length; i++) {
			if (args[i].startsWith("scid=")) {
				scID = Long.valueOf(args[i].substring(5, args[i].length()), 16).longValue();
			}else {
				ssID = i;
			}
		}
		
		// No filter: list all BAS.
		if (scID == -1 && ssID == -1) {
			raidcmd.println (getBASOutput(tmpBASs).getOutput(stdOP.RESULT_SUCCESSFUL, tmpBASs.size()+" "+raidcmd.getProperty ("command_show_SS_ss_shown")));
			return stdOP.getRetCode();	
		}		
		
		ArrayList BASs = new ArrayList();
		boolean extentIDNotFound = true;
		
		if (ssID != -1)
		{
			// Ids are read from args[1], the only place a plain argument can sit once length is at
			// most 3. ssID is overwritten with each parsed id.
			for (StringTokenizer st = new StringTokenizer(args[1], ","); st.hasMoreTokens(); ) {
				try{
					ssID = new Long (Long.parseLong(st.nextToken(),16));
				} catch (java.lang.NumberFormatException nfe) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+args[1]+"'", null, null);
					raidcmd.println(stdOP.getOutput ());
					return stdOP.RESULT_INVALID_PARAM;
				}
				for (int i=0;i< tmpBASs.size(); i++) {
					if (((BAS) tmpBASs.get(i)).getBASUid() == ssID) {
						extentIDNotFound = false;
						BASs.add(tmpBASs.get(i));
					}
				}
				if (extentIDNotFound == true) {
					stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty ("command_show_SS_ss_not_found")+" '"+Long.toHexString(ssID)+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}
			}
		}
		
		boolean scIDNotFound = true;
		
		if (scID != -1)
		{
			for (int i=0; i<tmpSASs.size(); i++) {
				if (((SAS)tmpSASs.get(i)).getSASUid() == scID) {
					// Sets matched by id are followed by every set belonging to the section. A set
					// can therefore appear twice.
					BASs.addAll(((SAS)tmpSASs.get(i)).getBelongBAS() );
					scIDNotFound = false;
				}
			}
			if (scIDNotFound == true) {
				stdOP.setValues ("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty ("command_show_SC_sc_not_found")+" '"+Long.toHexString(scID)+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}				
		}
		
		// Detail form is used only when ss ids matched. Otherwise the collected sets are shown as
		// a table.
		if (extentIDNotFound == false)
		{
			for (int i=0; i < BASs.size(); i++)
				if (i==BASs.size()-1)
					raidcmd.println(getBASDetialOutput((BAS) BASs.get(i)).getOutput(stdOP.RESULT_SUCCESSFUL, BASs.size()+" "+raidcmd.getProperty ("command_show_SS_ss_shown")));
				else
					raidcmd.print(getBASDetialOutput((BAS) BASs.get(i)).getOutput());
		}else{
			ArrayList showBAS = new ArrayList();
			for (int i1=0; i1 < BASs.size(); i1++) {
					showBAS.add(BASs.get(i1));
			}
			raidcmd.println(getBASOutput(showBAS).getOutput(stdOP.RESULT_SUCCESSFUL,BASs.size()+" "+ raidcmd.getProperty ("command_show_SS_ss_shown")));
		}
		return stdOP.getRetCode();
	}	
}
