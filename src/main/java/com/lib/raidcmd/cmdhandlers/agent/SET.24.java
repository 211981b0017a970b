package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class SET implements ICommand {
	StdOutput stdOP;

	private int SetBATRollback(RaidCmd raidcmd, String[] arrayParms) {

		// Check the provided parameters
		if (arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 4) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}

		long siID = 0;
		boolean needPrompt = true;

		try {
			// The SI id is parsed as hexadecimal without a 0x prefix, e.g. "1a" gives 26.
			siID = Long.valueOf(arrayParms[2],16);
		} catch(NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}

		if (arrayParms.length == 4)
		{
			if (!arrayParms[3].equalsIgnoreCase("-y")) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			} else {
				needPrompt = false;
			}
		}

		// Get the BAT object by the specified SI id
		BAT bat = null;
		try {
			ArrayList<BAT> tmpBATs = raidcmd.m_device.dataManager.getEIObjects(23);
			boolean siIDNotFound = true;

			for (int i = 0; i < tmpBATs.size(); i++)
			{
				// Only an image that is both matching and valid-active can be rolled back. An
				// inactive image with the same id is reported as not found.
				if (tmpBATs.get(i).getBATUid() == siID && tmpBATs.get(i).isValidActive())
				{
					bat = tmpBATs.get(i);
					siIDNotFound = false;
					break;
				}
			}

			if (siIDNotFound || bat == null)
			{
				stdOP.setValues(
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST, 
						raidcmd.getProperty("command_show_SI_si_not_found") + " '" + Long.toHexString(siID) +"'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}

			//check the status of this snapshot image
			//if there are some host map to this snapshot, then not allow to rollback
			if (bat.isMapped())
			{
				stdOP.setValues(
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, 
						"The snapshot image is mapped to host: '" + bat.getBATIdString()+"'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}


			long basID = 0;
			long sasID = 0;
			basID = bat.getBASUid();
			sasID = bat.getSASUid();

			ArrayList<BAS> tmpBASs = raidcmd.m_device.dataManager.getEIObjects(22);
			BAS bas = null;
			for (int i = 0; i < tmpBASs.size(); i++)
			{
				if(tmpBASs.get(i).getBASUid() == basID)
				{
					bas = tmpBASs.get(i);
					break;
				}
			}

			//check if this source volume is mapped to a host
			if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, bas.getLdLvId(), bas.getPartitionIndex()))
			{
				stdOP.setValues(
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, 
						"The source volume is mapped to host",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			if (needPrompt)
			{

				PromptMessage prompt = new PromptMessage(raidcmd,"Are you sure to rollback with this snapshot image to its source volume? (y or n)" );

				if(!prompt.DoAsk("y","n")){//not yes
					stdOP.setValues(
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_USER_ABORTED, 
							"",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_USER_ABORTED;
				}

			}

			// Delete all active SI object
			raidcmd.m_device.deleteAllBATs (sasID,basID,siID);

			SMS srcSMS = null;
			SMS targetSMS = null;
			SMP createdSMP = null;
			// The source SMS is built from the snapshot image id. The target SMS is built from the
			// source volume's LD/LV id and partition, so the copy runs from image back to volume.
			srcSMS = raidcmd.m_device.createAndGetSMS(sasID, siID, 0, 0, 0);
			targetSMS = raidcmd.m_device.createAndGetSMS(sasID, bas.getLdLvId(), bas.getPartitionIndex(), 0, 0, 0);
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());

			createdSMP.startCopy();

		} 
		catch (Exception e){
			// Any failure after the lookups, including a null bas when no BAS matches basID, is
			// reported here. Execution then falls through to the Successful return below.
			RaidToolLib.EIException(raidcmd);
		}

		return RaidToolLib.Successful(raidcmd);
	}


	private int SetBATNameComment(RaidCmd raidcmd, String[] arrayParms) {

		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Check the provided parameters
		if (arrayParms.length < 3) {
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"),
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_NO_REQUIRED_PARM;
			return retCode;
		}
		if (arrayParms.length > 5) {
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, 
					" '" + arrayParms[5]+"'",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_INVALID_PARAM;
			return retCode;
		}

		long siid = 0;
		String name = "";
		String comment = "";

		// Parse parameters
		name = arrayParms[2];

		// Optional arguments may come in any order. A later duplicate of comment= or siid=
		// overwrites the earlier one, and any other token is rejected.
		for (int j = 3; j < arrayParms.length; j++)
		{
			if (arrayParms[j].startsWith("comment="))
			{
				comment = arrayParms[j].substring("comment=".length());
				//a string with space
				if (comment.indexOf(' ')!= -1)
				{
					comment = comment.substring(1,comment.length()-1);
				}
			}
			else if (arrayParms[j].startsWith("siid="))
			{
				try {
					siid = Long.valueOf(arrayParms[j].substring("siid=".length()),16);
				} catch(NumberFormatException nfe) {
					stdOP.setValues(
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, 
							" '" + arrayParms[j]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}



			}else{
				stdOP.setValues(
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, 
						" '" + arrayParms[j]+"'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}

		//check if the snapshot name/comment length is out of its limit
		if (name.length() > 32)
		{
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, 
					raidcmd.getProperty("command_set_snapshot_name_too_long")+ ": '"+ name + "'",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		if (comment.length() > 32)
		{
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, 
					raidcmd.getProperty("command_set_snapshot_comment_too_long")+ ": '"+ comment + "'",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// Get the list with all the BATs
		ArrayList<BAT> BATs = raidcmd.m_device.dataManager.getEIObjects(23);
		// With no siid given, the target is taken implicitly only when exactly one valid-active
		// image exists. Zero or several active images are rejected.
		if(siid == 0)
		{
			int cnt = 0;
			BAT bat = null;
			for (int i = 0; i < BATs.size(); i++)
			{
				if (BATs.get(i).isValidActive())
				{
					cnt ++;
					bat = BATs.get(i);
				}
			}
			if(cnt != 1)
			{
				stdOP.setValues(
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, 
						raidcmd.getProperty("command_set_snapshot_si_fail_nosi") ,
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				// The printed result is INVALID_CONFIG but the returned code is NO_REQUIRED_PARM,
				// so the caller sees a missing-parameter code.
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			siid = bat.getBATUid();    	
		}

		// Check if there is specified SI object in input parameters.
		boolean NotFound = true;
		BAT bat = null;
		for (int i = 0; i < BATs.size(); i++)
		{
			// This explicit lookup does not require isValidActive, unlike the implicit selection
			// above.
			if (BATs.get(i).getBATUid() == siid)
			{
				NotFound = false;
				bat = BATs.get(i);
				break;
			}
		}
		if (NotFound)
		{
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_create_snapshot_set_specified_not_find")+" '"+ Long.toHexString(siid).toUpperCase()+"'",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}


		try {
			bat.setName(name);
			bat.setComment(comment);
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_SUCCESSFUL, 
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		} catch (Exception ex) {
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED, 
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

	}


	private int SetSASRecovery(RaidCmd raidcmd, String[] arrayParms) {     
		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		// Recovery is only available at snapshot product level 2. initSnapshotValues must run
		// first, because it sets the level this check reads.
		if (RaidToolLib.getSnapshotProductLevel() != 2) {
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_VALID_LICENSE, 
					raidcmd.getProperty("command_create_snapshot_no_valid_license"),
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_VALID_LICENSE;
		}

		boolean NoRequireParm = false;

		// Check the provided parameters
		if (arrayParms.length  < 3) {
			NoRequireParm = true;

		}
		else if (arrayParms.length > 4) {
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, 
					arrayParms[4],
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		int opType = -1;
		long SASUid = 0;

		if (!NoRequireParm)
		{
			try {
				// A non-numeric operation code or a malformed scid= value is reported as a missing
				// parameter, not as an invalid one.
				opType = Integer.parseInt(arrayParms[2]);
			}
			catch(NumberFormatException nfe) {
				NoRequireParm = true;
			}

			if (!NoRequireParm)
			{
				// Only codes 0, 8 and 9 are accepted. They map to the flag values 1, 0x100 and
				// 0x200 in the call below.
				if (opType != 0 && opType != 8 && opType != 9)
				{
					stdOP.setValues(
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, 
							"Unknown operation code: '"+opType+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}			

		}

		if (!NoRequireParm && arrayParms.length == 4)
		{
			if(arrayParms[3].startsWith("scid="))
			{
				try {
					SASUid = Long.valueOf(arrayParms[3].substring("scid=".length()),16);
				} catch(NumberFormatException nfe) {
					NoRequireParm = true;
				}
			}
			else
			{
				NoRequireParm = true;
			}
		}

		if (NoRequireParm)
		{
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"),
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		SAS sas = null;

		ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects(20);

		// With no scid= given, the single existing SAS is used. If there is no SAS or more than
		// one, the command fails.
		if(SASUid == 0)
		{
			if(SASs.size() != 1)
			{
				stdOP.setValues(
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, 
						raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"),
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			SASUid = SASs.get(0).getSASUid();    	
		}


		// Check if there is specified SC object in input parameters.
		boolean NotFound = true;
		for (int i = 0; i < SASs.size(); i++)
		{
			if (SASs.get(i).getSASUid() == SASUid)
			{
				NotFound = false;
				sas = SASs.get(i);
				break;
			}
		}

		if (NotFound)
		{
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_set_snapshot_sc_not_found")+" '" + Long.toHexString(SASUid).toUpperCase()+"'",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		try{
			if (opType == 0)
			{
				raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData (sas, 8, 1, 0);   
			}
			else if(opType == 8)    	
			{
				raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData (sas, 8, 0x100, 0);
			}
			else if(opType == 9)
			{
				raidcmd.m_device.setSAS_Online_Recover_ClearSuspectData (sas, 8, 0x200, 0);
			}

			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_SUCCESSFUL, 
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		} catch (Exception e) {
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED, 
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}  	

	}

	/**
	 * Deletes every snapshot image belonging to the snapshot set given as a 0x-prefixed hex id.
	 * Tokens that are neither -y nor 0x ids are ignored. If several ids are given, the last one
	 * that matches wins.
	 */
	private int SetBASCeset(RaidCmd raidcmd, String[] arrayParms) {

		Device device = raidcmd.m_device;
		// bPrompt starts false and -y only sets it false again, so the confirmation prompt below
		// is never shown.
		boolean bPrompt = false;
		boolean failed = false;
		int retCode = stdOP.RESULT_SUCCESSFUL;

		long BASUid = -1;

		if (arrayParms.length < 3)
		{
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"),
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;

		}

		// Refresh the cached data of snapshot EI objects.
		try {			
			// The refresh is best effort. On failure, the cached EI lists read below are used as
			// they are.
			device.initAllSASAndBASAndBAT();
		} catch (Exception ex) {
		}

		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(22);
		ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects(23);

		ArrayList selBATs = new ArrayList();

		BAS bas = null;

		for (int i=2;i<arrayParms.length;i++){

			if (arrayParms[i].equalsIgnoreCase("-y")){	

				bPrompt = false;
			}
			else if (arrayParms[i].toUpperCase().startsWith("0X")){
				boolean found = false;
				// Long.parseLong throws NumberFormatException on a bad hex id. That exception is
				// not caught in this method.
				BASUid = Long.parseLong(arrayParms[i].substring(2),16);

				for(int j=0; j<aBASs.size();j++){
					if(((BAS)aBASs.get(j)).getBASUid()==BASUid){
						bas = (BAS)aBASs.get(j);
						break;
					}

				}

				// bas keeps its value from an earlier matching id, so a later non-matching id is
				// only reported when no earlier id matched.
				if (bas == null) {
					stdOP.setValues(
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST, 
							"Specified snapshot set : "+arrayParms[i]+" does not exist",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;

				}
				continue;
			}

		}

		// No snapshot set id was given
		if (bas == null) {
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"),
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		// Collect the BATs belonging to the specified snapshot set
		for(int i = 0; i < aBATs.size(); i++){
			BAT bat = (BAT) aBATs.get(i);
			if(bat.getBASUid() == bas.getBASUid()){
				selBATs.add(bat);
			}

		}

		if (bPrompt) {
			PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to delete all snapshot images belong to specifoed snapshot vloume ? (y or n)" );

			if(!prompt.DoAsk("y","n")){//not yes
				stdOP.setValues(
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_USER_ABORTED, 
						"",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_USER_ABORTED;
			}
		}

		BAT bat = null;

		// Deletion continues past individual failures. retCode keeps the code of the last failure,
		// while the printed result is always RESULT_FAILED.
		for (int i = 0;i < selBATs.size(); i++){
			bat = (BAT) selBATs.get(i);

			try {
				device.deleteBAT(bat);
			}catch (AgentException ae){

				retCode = stdOP.RESULT_FAILED;
				failed = true;
			}catch (EIException ee){
				retCode = stdOP.RESULT_FIRMWARE_EXCEPTION;
				failed = true;
			}	

		}



		if (failed){
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED, 
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
		}
		else{
			stdOP.setValues(
					"", 
					stdOP.TYPE_LIST,
					stdOP.RESULT_SUCCESSFUL, 
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
		}		

		return retCode;
	}




	/**
	 * Appends one purge rule to three parallel arrays and returns them in a list as [priority,
	 * threshold, type]. tmpPurge[strIndex] names the unit, tmpPurge[strIndex+1] the threshold and
	 * tmpPurge[strIndex+2] the priority. Null arrays start a fresh one-element set. The bas
	 * argument is not read.
	 */
	private ArrayList insertPurge(BAS bas, int[] purgePri, int[] purgeThres, int[] purgeType, int strIndex, String[] tmpPurge) {
		ArrayList rc=new ArrayList();
		if(tmpPurge[strIndex].endsWith("time")){
			if(purgePri!=null){				
				int newc=purgePri.length+1;
				int[] newPurgePri=new int[newc];
				int[] newPurgeThres=new int[newc];
				int[] newPurgeType=new int[newc];
				for(int i=0;i<newc;i++){
					if(i==(newc-1)){
						// Integer.valueOf throws NumberFormatException on a non-numeric token. The
						// index reads throw ArrayIndexOutOfBoundsException when fewer than two
						// tokens follow the unit token.
						newPurgePri[i]=Integer.valueOf(tmpPurge[strIndex+2]).intValue();
						newPurgeThres[i]=Integer.valueOf(tmpPurge[strIndex+1]).intValue();
						// "time" and "day" rules share type 0, since both hold a threshold in
						// seconds. "count" rules use type 1.
						newPurgeType[i]=0;
					}else{
						newPurgePri[i]=purgePri[i];
						newPurgeThres[i]=purgeThres[i];
						newPurgeType[i]=purgeType[i];
					}
				}
				purgePri=newPurgePri;
				purgeThres=newPurgeThres;
				purgeType=newPurgeType;
			}else{
				purgePri=new int[1];
				purgeThres=new int[1];
				purgeType=new int[1];
				purgePri[0]=Integer.valueOf(tmpPurge[strIndex+2]).intValue();
				purgeThres[0]=Integer.valueOf(tmpPurge[strIndex+1]).intValue();
				purgeType[0]=0;
			}
		}

		// The three unit checks are separate ifs, not else-ifs, but no one token ends with more
		// than one of these suffixes, so at most one rule is added per call.
		if(tmpPurge[strIndex].endsWith("day")){
			if(purgePri!=null){				
				int newc=purgePri.length+1;
				int[] newPurgePri=new int[newc];
				int[] newPurgeThres=new int[newc];
				int[] newPurgeType=new int[newc];
				for(int i=0;i<newc;i++){
					if(i==(newc-1)){
						newPurgePri[i]=Integer.valueOf(tmpPurge[strIndex+2]).intValue();
						// Day thresholds are stored in seconds, e.g. 2 days becomes 2*24*60*60 =
						// 172800. The product is int arithmetic, so it overflows above 24855 days.
						newPurgeThres[i]=(Integer.valueOf(tmpPurge[strIndex+1]).intValue())*24*60*60;
						newPurgeType[i]=0;
					}else{
						newPurgePri[i]=purgePri[i];
						newPurgeThres[i]=purgeThres[i];
						newPurgeType[i]=purgeType[i];
					}
				}
				purgePri=newPurgePri;
				purgeThres=newPurgeThres;
				purgeType=newPurgeType;
			}else{
				purgePri=new int[1];
				purgeThres=new int[1];
				purgeType=new int[1];
				purgePri[0]=Integer.valueOf(tmpPurge[strIndex+2]).intValue();
				purgeThres[0]=(Integer.valueOf(tmpPurge[strIndex+1]).intValue())*24*60*60;
				purgeType[0]=0;
			}
		}

		if(tmpPurge[strIndex].endsWith("count")){
			if(purgePri!=null){				
				int newc=purgePri.length+1;
				int[] newPurgePri=new int[newc];
				int[] newPurgeThres=new int[newc];
				int[] newPurgeType=new int[newc];
				for(int i=0;i<newc;i++){
					if(i==(newc-1)){
						newPurgePri[i]=Integer.valueOf(tmpPurge[strIndex+2]).intValue();
						newPurgeThres[i]=Integer.valueOf(tmpPurge[strIndex+1]).intValue();
						newPurgeType[i]=1;
					}else{
						newPurgePri[i]=purgePri[i];
						newPurgeThres[i]=purgeThres[i];
						newPurgeType[i]=purgeType[i];
					}
				}
				purgePri=newPurgePri;
				purgeThres=newPurgeThres;
				purgeType=newPurgeType;
			}else{
				purgePri=new int[1];
				purgeThres=new int[1];
				purgeType=new int[1];
				purgePri[0]=Integer.valueOf(tmpPurge[strIndex+2]).intValue();
				purgeThres[0]=Integer.valueOf(tmpPurge[strIndex+1]).intValue();
				purgeType[0]=1;
			}
		}

		rc.add(0,purgePri);
		rc.add(1,purgeThres);
		rc.add(2,purgeType);

		return rc;
	}

}
