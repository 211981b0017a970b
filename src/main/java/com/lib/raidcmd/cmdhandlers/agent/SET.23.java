package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SpaceThresholdDes;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand
{
	StdOutput stdOP;

    // set snapshot threshold <n>% <policy code> [ssid=<hex>] | set snapshot threshold clear [ssid=<hex>]
	private int SetBASThreshold(RaidCmd raidcmd, String[] arrayParms) {		
		// "clear" takes its own branch before the length checks that the set form uses. It accepts
		// three or four arguments, and an optional fourth argument must be ssid=<hex>.
		if (arrayParms.length >= 3 && arrayParms.length <= 4 && arrayParms[2].equalsIgnoreCase("clear")) {
			 // Delete Threshold Policy
			
			 //Get All Backup/Snapshot Schedule
			ArrayList<BAS> BASs = raidcmd.m_device.dataManager.getEIObjects(22);
			
			//Get Selected Snapshot Codes
			long ssid = 0;
			
			if(arrayParms.length == 3){
				// With no ssid given, the target is chosen implicitly only when exactly one
				// schedule exists. If there are zero or several, the command fails rather than
				// guessing.
				if(BASs.size()!=1){
					stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_set_snapshot_ss_fail_noss"),null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
				ssid = BASs.get(0).getBASUid();
				
			}else if(arrayParms.length == 4){
				if (arrayParms[3].startsWith("ssid=")) {
					
					try{
						// The ssid is parsed as hexadecimal, so "ssid=1F" selects uid 31. A
						// leading sign is accepted by Long.valueOf, and a parsed value of 0 is
						// treated the same as having no ssid.
						ssid = Long.valueOf(arrayParms[3].substring(5),16).longValue();
						
					}catch(NumberFormatException e){
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								new StringBuilder(" '").append(arrayParms[3]).append("'").toString(),null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
						 
				}else{
					stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
						new StringBuilder(" '").append(arrayParms[3]).append("'").toString(),null,null);
					raidcmd.println(stdOP.getOutput());
		   			return stdOP.RESULT_INVALID_PARAM;
				}
				
			}		
							
			//Search for Selected Snapshot
			boolean NotFound = true;
			BAS bas = null;
			// This is a linear search by uid. The first match wins, and a miss leaves bas null,
			// which the NotFound check below guards.
			for (int i=0 ; i < BASs.size();i++){
				if (BASs.get(i).getBASUid() ==  ssid){
					NotFound = false;
					bas = BASs.get(i);
					break;
				}
			}
				
			if(NotFound){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_snapshot_set_specified_not_find")))
											.append(" '").append(Long.toHexString(ssid).toUpperCase()).append("'").toString(),null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
				
				//Clear Threshold Policy
			try{
				// Clearing works on the threshold object returned by getThreshold. It is pushed to
				// the device only through setSpaceThreadHold. Any exception here, including a null
				// threshold, is reported as RESULT_FAILED.
				bas.spaceThres = bas.getThreshold();
				bas.spaceThres.clear(); // Clear Thres

				raidcmd.m_device.setSpaceThreadHold(bas);

				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
				
			}catch(Exception e){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}
		
		
		 // Setting Threshold Policy
		if (arrayParms.length < 4) {

			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		
		} else if (arrayParms.length > 5) {
			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
				new StringBuilder(" '").append(arrayParms[5]).append("'").toString(),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		
		boolean NoRequireParm = false;
		int policyCode=0;
		int policyValue=0;
		
		// The set form requires a trailing "%" on the value. Anything else falls to the final else
		// and is reported as an invalid parameter.
		if (arrayParms[2].endsWith("%")) {
			
			try{
				policyValue = Integer.valueOf(arrayParms[2].substring(0,arrayParms[2].length()-1)).intValue();
				// Only the upper bound is checked. "-5%" parses to -5 and passes on to createNew.
				if(policyValue > 100){
					stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							new StringBuilder("Invalid percentage: ").append(" '").append(policyValue).append("'").toString(),null,null);
						raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
				}
				
			}catch(NumberFormatException e){
				stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
						new StringBuilder(" '").append(arrayParms[2]).append("'").toString(),null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}

			// NoRequireParm is still false at this point, so the policy code is always parsed. It
			// becomes true only when a fifth argument is present but is not ssid=<hex>.
			if(!NoRequireParm){
				try{
					policyCode = Integer.valueOf(arrayParms[3]).intValue();
					// Known policy codes are 1 to 4
					if(policyCode <= 0 || policyCode >= 5){
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							new StringBuilder("Unknown policy code: '").append(policyCode).append("'").toString(),null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}catch(NumberFormatException e){
					stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							new StringBuilder(" '").append(arrayParms[3]).append("'").toString(),null,null);
			   		raidcmd.println(stdOP.getOutput());
			   		return stdOP.RESULT_INVALID_PARAM;
				}
				
			}

			long ssid = 0;
			if(!NoRequireParm && arrayParms.length == 5){
				
				if (arrayParms[4].startsWith("ssid=")) {
					
					try{
						ssid = Long.valueOf(arrayParms[4].substring(5),16).longValue();
					}catch (NumberFormatException e){
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								new StringBuilder(" '").append(arrayParms[4]).append("'").toString(),null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}else {
					// An unrecognised fifth argument is reported as a missing parameter, not as an
					// invalid one.
					NoRequireParm = true;
				}
			}
			
			if(NoRequireParm){
				stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"),null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}

			

			//Get All Backup/Snapshot Schedule
			ArrayList<BAS> BASs = raidcmd.m_device.dataManager.getEIObjects(22);
			
		
		//Get Selected Snapshot Codes
			
			if(ssid == 0){
				if(BASs.size() != 1){
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
							raidcmd.getProperty("command_set_snapshot_ss_fail_noss"),null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
					
				ssid = BASs.get(0).getBASUid();
			}
			
			

			boolean NotFound = true;
			BAS bas = null;
			for (int i=0 ; i < BASs.size();i++){
				if (BASs.get(i).getBASUid() ==  ssid){
					NotFound = false;
					bas = BASs.get(i);
					break;
				}
			}
				
			if(NotFound){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_snapshot_set_specified_not_find")))
									.append(" '").append(Long.toHexString(ssid).toUpperCase()).append("'").toString(),null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			
			// The values are validated before the device is touched. From here on, any failure is
			// reported only as RESULT_FAILED, with no detail.
			try{
				bas.spaceThres = bas.getThreshold();
				if (bas.spaceThres == null) {
					// When the schedule has no threshold yet, a fresh SpaceThresholdDes is built
					// so that createNew has something to write into.
					bas.spaceThres= new SpaceThresholdDes(9);
				}
				// Overwrite Setting the Policy Value 
				bas.spaceThres.createNew(policyValue, 1, policyCode);
				raidcmd.m_device.setSpaceThreadHold(bas);

				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
				
			}catch(Exception e){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
				
		}else{
				
			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					new StringBuilder("'").append(arrayParms[2]).append("'").toString(),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		} 

	}

	/**
	 * Backup Policy -- Prune Only
	 */
	private int SetBASPurgePolicy(RaidCmd raidcmd, String[] arrayParms) {
		// The form is set ... time|count <value> [ssid=<hex>]. Fewer than four or more than five
		// arguments are rejected before any parsing.
		if (arrayParms.length < 4) {

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;

		} else if (arrayParms.length > 5) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					new StringBuilder(" '").append(arrayParms[5]).append("'").toString(), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		int purgeType = 0;
		int purgeValue = 0;

		// Purge type 0 means time, in seconds after the conversion below, and 1 means count. The
		// type is passed straight to setPruneOnly.
		if (arrayParms[2].equalsIgnoreCase("time")) { // Time: hours, at most 1176
			purgeType = 0; // Time
		} else if (arrayParms[2].equalsIgnoreCase("count")) {
			purgeType = 1; // Count
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					new StringBuilder(" '").append(arrayParms[2]).append("'").toString(), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		try {
			purgeValue = Integer.valueOf(arrayParms[3]).intValue();

			if (purgeType == 0)
				purgeValue = purgeValue * 60 * 60; // Time unit second

			// Caught before any device call: 1176 hours is 1176 * 3600 = 4233600 seconds, and one
			// more hour gives 4237200, which fails this check. A negative hour count is not
			// rejected here, and a count purge has no upper limit at all.
			if (purgeValue > 4233600 && purgeType == 0) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Maximun Value is 1176", null, null);
				raidcmd.println(stdOP.getOutput());
				// This reports RESULT_INVALID_CONFIG in the output but returns
				// RESULT_NO_REQUIRED_PARM to the caller.
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}

		} catch (NumberFormatException e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					new StringBuilder(" '").append(arrayParms[3]).append("'").toString(), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		long ssid = 0;
		if (arrayParms.length == 5) {
			if (arrayParms[4].startsWith("ssid=")) {
				
				try {
					ssid = Long.valueOf(arrayParms[4].substring(5), 16).longValue();
				} catch (NumberFormatException e) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							new StringBuilder(" '").append(arrayParms[4]).append("'").toString(), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
		}
		

		// Get All Backup/Snapshot Schedule , return list..
		ArrayList<BAS> BASs = raidcmd.m_device.dataManager.getEIObjects(22);
		

		// Get Selected Snapshot Code
		if (ssid == 0) {
			if(BASs.size()!=1){
				stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_snapshot_ss_fail_noss"),null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			ssid = BASs.get(0).getBASUid();
			
		}

		// Search for Selected Snapshot
		boolean NotFound = true;
		BAS bas = null;
		for (int i = 0; i < BASs.size(); i++) {
			if (BASs.get(i).getBASUid() == ssid) {
				NotFound = false;
				bas = BASs.get(i);
				break;
			}
		}

		if (NotFound) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_snapshot_set_specified_not_find")))
							.append(" '").append(Long.toHexString(ssid).toUpperCase()).append("'").toString(), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		try {
			BackupSchedule purgeOnly = null;
			// Both branches make the same call, so the purge type alone carries the difference
			// between time and count.
			purgeOnly = BackupSchedule.createEmpty(); // backup schedule

			// Backup Policy , Prune Only
			if (purgeType == 0) { // Time
				purgeOnly.setPruneOnly(purgeValue, purgeType);

			} else {
				purgeOnly.setPruneOnly(purgeValue, purgeType);
			}

			// Setting BAS
			ArrayList tmpList = new ArrayList();
			tmpList.add(purgeOnly);

			// Every existing backup entry on the schedule is replaced by this single prune-only
			// entry before it is sent with setBackupSchedule.
			bas.backups.clear();
			bas.backups.addAll(tmpList);
			raidcmd.m_device.setBackupSchedule(bas);

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();

		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
	}

    // set snapshot <name> [comment=<text>] [ssid=<hex>]
	private int SetBASNameComment(RaidCmd raidcmd, String[] arrayParms) {

		// A name is required, and at most two further arguments may follow it, comment= and ssid=
		// in either order.
		if (arrayParms.length < 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
				raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		
		} else if (arrayParms.length > 5) {
			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
			new StringBuilder(" '").append(arrayParms[5]).append("'").toString(),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		long ssid =0;
		String name = "";
		String comment = "";

		// A name that looks like an option is taken as the name having been left out.
		if(arrayParms[2].startsWith("comment=") || 
				arrayParms[2].startsWith("ssid=")){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
				raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		// One pair of matching outer quotes, double or single, is stripped. A lone quote character
		// passes the test and yields an empty name.
		if(arrayParms[2].startsWith("\"") && arrayParms[2].endsWith("\"")){
			name = arrayParms[2].substring(1, arrayParms[2].length() - 1);
		}else if(arrayParms[2].startsWith("'") && arrayParms[2].endsWith("'")){
			name = arrayParms[2].substring(1, arrayParms[2].length() - 1);
		}else {
			name = arrayParms[2];
		}
		
		// When an option repeats, the later value overwrites the earlier one. Any token other than
		// comment= or ssid= is rejected.
		for(int j=3;j<arrayParms.length;j++){
			if(arrayParms[j].startsWith("comment=")){
				comment = arrayParms[j].substring("comment=".length());
				
				if(comment.startsWith("\"") && comment.endsWith("\"")){
					comment = comment.substring(1, comment.length() - 1);
				}else if(comment.startsWith("'") && comment.endsWith("'")){
					comment = comment.substring(1, comment.length() - 1);
				}
			}else if(arrayParms[j].startsWith("ssid=")){
				try {
					ssid = Long.valueOf(arrayParms[j].substring("ssid=".length()), 16).longValue();
				} catch (NumberFormatException e) {
					stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							new StringBuilder(" '").append(arrayParms[j]).append("'").toString(),null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
				
			}else{
				stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
				new StringBuilder(" '").append(arrayParms[j]).append("'").toString(),null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}

		// The 32-character limits are checked on the text after quote stripping.
		if (name.length() > 32) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, new StringBuilder(
					String.valueOf(raidcmd.getProperty("command_set_snapshot_name_too_long"))).append(": '").append(name)
					.append("'").toString(), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		if (comment.length() > 32) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, new StringBuilder(
					String.valueOf(raidcmd.getProperty("command_set_snapshot_comment_too_long"))).append(": '").append(comment)
					.append("'").toString(), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		//Get All Backup/Snapshot Schedule
		ArrayList<BAS> BASs = raidcmd.m_device.dataManager.getEIObjects(22);

		
		//Get Selected Snapshot Codes
		if(ssid == 0){
			if(BASs.size()!=1){
				stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
									raidcmd.getProperty("command_set_snapshot_ss_fail_noss"),null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			ssid = BASs.get(0).getBASUid();
			
		}
		
		boolean NotFound = true;
		BAS bas = null;
		for (int i = 0; i < BASs.size(); i++) {
				if (BASs.get(i).getBASUid() == ssid) {
						NotFound = false;
						bas = BASs.get(i);
						break;
				}
		}
		
		if (NotFound) {
				stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_snapshot_set_specified_not_find")))
											.append(" '").append(Long.toHexString(ssid).toUpperCase()).append("'").toString(),null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
		}
		
		try {

			// The name and comment are set only on the in-memory object. This method makes no
			// device call to apply them.
			bas.setName(name);
			bas.setComment(comment);

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();

		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

	}
	
	
}
