package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;

public class CREATE implements ICommand
{
	StdOutput stdOP;
	
	/**
	 * Resolves an id string naming either a BAS or a BAT to the LD/LV id of the backing BAS. When
	 * the string names a BAT, the BAT's own BAS id string is used for a second search over the BAS
	 * list.
	 */
	int getLdLvIdFromBasBat(RaidCmd raidcmd, String BasBatIdString)
	{
		int rc = -1;
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(22);
		ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects(23);
		BAS bas = null;
		BAT bat = null;

		// The loop leaves bas pointing at the last element even when nothing matches, so after a
		// non-empty list bas is never null here and the BAT branch below only runs when the BAS
		// list is empty.
		for (int i = 0; i < aBASs.size(); i++){
			bas = (BAS)aBASs.get(i);
			if (BasBatIdString.equalsIgnoreCase(bas.getBASIdString())){
				break;
			}
		}
		// With no BAS objects loaded, the second BAS loop cannot run and bas stays null, so the
		// later bas.getLdLvId() call throws NullPointerException.
		if (bas == null){
			for (int i = 0; i < aBATs.size(); i++){
				bat = (BAT)aBATs.get(i);
				if (BasBatIdString.equalsIgnoreCase(bat.getBATIdString())){
					break;
				}
			}
			for (int i = 0; i < aBASs.size(); i++){
				bas = (BAS)aBASs.get(i);
				if (bat.getBASIdString().equalsIgnoreCase(bas.getBASIdString())){
					break;
				}
			}
			rc = bas.getLdLvId();
			return rc;
		}
		rc = bas.getLdLvId();
		return rc;
	}
	
	/**
	 * Parses "create map" arguments and hands them to setMap. The first six tokens are positional:
	 * [1] target kind (ld, lv, ss, si), [2] index or hex uid, [3] channel, [4] SCSI id, [5] LUN.
	 * Filter and option tokens start at index 6. Every error prints a message through stdOP and
	 * returns that message's result code.
	 */
	private int CreateHostLunMap(RaidCmd raidcmd, String[] arrayParms)
	{
		int lunId;
		
		if (arrayParms.length < 6){
			stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_NO_REQUIRED_PARM, 
							raidcmd.getProperty("general_output_use_help"), 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		// The device caches are refreshed first so the getEIObjects lists below reflect the
		// current configuration. Any failure is swallowed, and the lists then hold whatever was
		// loaded earlier.
		try {
			if (raidcmd.supportSnapshot()){
				raidcmd.m_device.initAllSASAndBASAndBAT();
			}
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllDisks();
		}catch(Exception e){}
		
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(22);		
		ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects(23);
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		
		boolean bIsLd = false; //true: is ld; false: is lv
		boolean bIsBAS = false; //true: is bas; false is bat
		boolean bSnapshotAlloc = false; //true: allocable snapshot; false: normal create map 
		// "ss" targets a BAS and "si" targets a BAT. Both take the snapshot path, where
		// arrayParms[2] is a hex uid instead of a list index.
		if (arrayParms[1].equalsIgnoreCase("ss")){ //ss means allocable snapshot
			bSnapshotAlloc = true; 
			bIsBAS = true;
		}
		else if(arrayParms[1].equalsIgnoreCase("si")){ //si means allocable snapshot image
			bSnapshotAlloc = true;
		}
		
		// For ss and si, bIsLd stays false here. In the ss case it is set later only if the BAS's
		// LD/LV id matches a logical drive.
		if (arrayParms[1].equalsIgnoreCase("ld")){
			bIsLd = true;
		}
		else if (arrayParms[1].equalsIgnoreCase("lv")){
			bIsLd = false;
		}
		
		int ldlvIdx = -1;
		int partIdx = 0;
		long basbatUid = -1L; 
		BAS bas = null;
		BAT bat = null;
		
		if (bSnapshotAlloc){
			long basbatid = 0;
			try{
				// Parsed in base 16, so an argument of "1A" gives uid 26.
				basbatid = Long.valueOf(arrayParms[2], 16).longValue();
			}catch(NumberFormatException nfe){
				stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_INVALID_PARAM, 
								" '" + arrayParms[2] + "'", 
								null, 
								null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			
			if (bIsBAS){
				// Without a break, the last BAS with a matching uid wins when uids repeat.
				for (int i = 0; i < aBASs.size(); i++){
					if (basbatid == ((BAS)aBASs.get(i)).getBASUid()){
						bas = (BAS)aBASs.get(i);
					}
				}
				
				if (bas == null){
					//Can-not-found
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_EXIST, 
									" '" + basbatid + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				basbatUid = bas.getBASUid();
				ldlvIdx = bas.getLdLvId();
				for (int i = 0; i < aLDs.size(); i++){
					if (((LogicalDrive)aLDs.get(i)).getLogicalDriveID() == bas.getLdLvId()){
						bIsLd = true;
					}
				}
				
				// The partition comes from the BAS. A "part=" token is ignored on the snapshot
				// path.
				partIdx = bas.getPartitionTag();
				for (int i = 0; i < aLDs.size(); i++){
					if (ldlvIdx == ((LogicalDrive)aLDs.get(i)).getLogicalDriveID()){
						bIsLd = true;
						break;
					}
				}
				
			}
			else{
				//is bat
				for (int i = 0; i < aBATs.size(); i++){
					if (basbatid == ((BAT)aBATs.get(i)).getBATUid()){
						bat = (BAT)aBATs.get(i);
					}
				}
				
				if (bat == null){
					//Can-not-found
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_EXIST, 
									raidcmd.getProperty("command_create_map_si_not_exist")+": '" + basbatid + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				basbatUid = bat.getBATUid();

				BAS tmpBas = null;
				// If no BAS matches the BAT's BAS uid, ldlvIdx stays -1 and partIdx stays 0, and
				// the call still reaches setMap.
				for (int i = 0; i < aBASs.size(); i++){
					if (bat.getBASUid() == ((BAS)aBASs.get(i)).getBASUid()){
						tmpBas = (BAS)aBASs.get(i);
						ldlvIdx = tmpBas.getLdLvId();
						partIdx = tmpBas.getPartitionTag();
						break;
					}
				}
				
			}

			// On this path basbatUid has already been copied from a found object, so this check
			// only rejects a uid that is literally -1 (hex input "-1").
			if (basbatUid == -1){
				stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_INVALID_PARAM, 
								" '" + arrayParms[2] + "'", 
								null, 
								null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		else{
			try{
				// Here the argument is a position in the LD or LV list. It is replaced by the
				// drive or volume id before the call to setMap.
				ldlvIdx = Integer.parseInt(arrayParms[2]);
			}catch(NumberFormatException nfe){
				stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_INVALID_PARAM, 
								" '" + arrayParms[2] + "'", 
								null, 
								null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			if (bIsLd){
				// Only the upper bound is checked. A negative index makes ArrayList.get throw
				// IndexOutOfBoundsException.
				if (ldlvIdx >= aLDs.size()){
					//Can-not-found
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_EXIST, 
									raidcmd.getProperty("command_show_ld_not_found")+" '" + ldlvIdx + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				LogicalDrive ld = (LogicalDrive)aLDs.get(ldlvIdx);
				if(!ld.canMap()){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_STATUS, 
									"Can not create logical drive '" + ldlvIdx + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				ldlvIdx = ((LogicalDrive)aLDs.get(ldlvIdx)).getLogicalDriveID();
			}else{
				if (ldlvIdx >= aLVs.size()){
					//Can-not-found
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_EXIST, 
									raidcmd.getProperty("command_show_lv_not_found")+" '" + ldlvIdx + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				LogicalVolume lv = (LogicalVolume)aLVs.get(ldlvIdx);
				if(!lv.canMap()){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_STATUS, 
									"Can not create logical volume '" + ldlvIdx + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				
				ldlvIdx = ((LogicalVolume)aLVs.get(ldlvIdx)).getId();
			}
		}

		int chId = -1;
		int scsiId = -1;
		try{
			chId = Integer.parseInt(arrayParms[3]);
		}catch(NumberFormatException nfe){
			stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_PARAM, 
							" '" + arrayParms[3] + "'", 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try{
			scsiId = Integer.parseInt(arrayParms[4]);
		}catch(NumberFormatException nfe){
			stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_PARAM, 
							" '" + arrayParms[4] + "'", 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try{
			lunId = Integer.parseInt(arrayParms[5]);
		}catch(NumberFormatException nfe){
			stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_PARAM, 
							" '" + arrayParms[5] + "'", 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}		
		
		int  i; 
		boolean primary;
		String wwn ;
		String mask;
		String name ;
		int type ;
		int mode ;
		
		boolean bMode;
		boolean bMask;
		boolean bWwn;
		boolean bName;
		boolean bType;
		boolean bIqn;
		boolean bHost;
		String parm;
		String iqnOrAliasname;
		
		primary = true;
		wwn=null;
		// The default mask of all ones is used when no "mask=" token is given.
		mask="FFFFFFFFFFFFFFFF";
		name=null;
		type=0;
		mode=0;
		iqnOrAliasname = null;
		
		bMode = false;
		bMask = false;
		bType = false;
		bWwn=false;
		bName=false;
		bIqn = false;
		bHost = false;
		parm = null;

		// Tokens are matched by prefix and later duplicates overwrite earlier ones. Any unknown
		// token ends the command with RESULT_INVALID_PARAM.
		for (i = 6; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("wwn=")) {
				bWwn = true;
				if(!RaidToolLib.isFilterEnabled(raidcmd)){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_SUPPORT, 
									raidcmd.getProperty("command_create_sys_not_support_filter"), 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				
				wwn = arrayParms[i].substring(4);
				// Short WWNs are left-padded with zeros to 16 hex digits, so "wwn=ABC" becomes
				// "0000000000000ABC". Longer input is kept as typed, and validation decides
				// whether it passes.
				if (wwn.length()<16){
					wwn = "0000000000000000" + wwn;
					wwn= wwn.substring(wwn.length()-16,wwn.length());	
				}
				wwn = wwn.toUpperCase();
			    if (!RaidToolLib.checkIsValidFilterHexID(wwn)) {
			    	stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_PARAM, 
									" '" + arrayParms[i].substring(4) + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
			    }
			}else if(arrayParms[i].startsWith("iqn=")){
				bIqn = true;
				if(!RaidToolLib.isFilterEnabled(raidcmd)){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_SUPPORT, 
									raidcmd.getProperty("command_create_sys_not_support_filter"), 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				// "iqn=" and "host=" share iqnOrAliasname, so the last one given wins.
				iqnOrAliasname = arrayParms[i].substring(4);
			}else if(arrayParms[i].startsWith("host=")){
				bHost = true;
				if(!RaidToolLib.isFilterEnabled(raidcmd)){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_SUPPORT, 
									raidcmd.getProperty("command_create_sys_not_support_filter"), 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				iqnOrAliasname = arrayParms[i].substring(5);
			} 
			
			else if (arrayParms[i].startsWith("mask=")) {
				bMask = true;
				mask = arrayParms[i].substring(5);
				// The mask must be exactly 16 hex characters. Unlike the WWN, it gets no padding.
				if ((mask.length() != 16) || !RaidToolLib.CheckIsValidFilterHexID(mask, 16)) {
			    	stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_PARAM, 
									" '" + mask + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
			    }
			}
			else if (arrayParms[i].startsWith("name=")) {
				bName = true;
				name = arrayParms[i].substring(5);
			}
			else if (arrayParms[i].startsWith("type=")) {
				bType = true;
				parm = arrayParms[i].substring(5);
				
				// startsWith accepts any suffix, so "includeX" still counts as include (0), and
				// exclude maps to 1.
				if (parm.startsWith("include"))
				    type=0;
				else if (parm.startsWith("exclude"))
				    type=1;
				else{
			    	stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_PARAM, 
									" '" + parm + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("mode=")) {
				bMode = true;
				parm = arrayParms[i].substring(5);
				// Both branches accept the same values: read-write is 0 and read-only is 1.
				if (!bSnapshotAlloc){
					if (parm.startsWith("read-write"))
					    mode=0;
					else if (parm.startsWith("read-only"))
					    mode=1;
					else{
				    	stdOP.setValues("", 
										stdOP.TYPE_LIST, 
										stdOP.RESULT_INVALID_PARAM, 
										" '" + parm + "'", 
										null, 
										null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}else{
					if (parm.startsWith("read-only")){ //Read-Only alloc
						mode = 1;
					}
					else if (parm.startsWith("read-write")){ //Read-Write alloc
						mode = 0;
					}
					else {
						stdOP.setValues("", 
										stdOP.TYPE_LIST, 
										stdOP.RESULT_INVALID_PARAM, 
										" '" + parm + "'", 
										null, 
										null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
			else if (arrayParms[i].startsWith("part=") && !bSnapshotAlloc) {
				try{
					partIdx = Integer.parseInt(arrayParms[i].substring(5));
				}catch(NumberFormatException nfe){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_PARAM, 
									" '" + arrayParms[i] + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("assign=")) {
				// Only CtlrA or CtlrB, in any case, is accepted. CtlrA is the default and maps to
				// 1, and CtlrB maps to 2 in the setMap call.
				if (arrayParms[i].substring(7).equalsIgnoreCase("CtlrB"))
					primary = false;
				else if (!arrayParms[i].substring(7).equalsIgnoreCase("CtlrA")){
			    	stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_PARAM, 
									" '" + arrayParms[i] + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else{
	        	stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_INVALID_PARAM, 
								" '" + arrayParms[i] + "'", 
								null, 
								null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			} 
		}
		
		//filter options given without wwn, iqn or host
		if((bType || bMask || bName || bMode) && !bWwn && !bIqn && !bHost){
        	stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_CONFIG, 
							raidcmd.getProperty("command_create_map_miss_filter_parameter"), 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}

		return setMap(raidcmd, ldlvIdx, basbatUid, partIdx, chId, scsiId, lunId, bSnapshotAlloc, bIsLd, bIsBAS, primary==true?1:2, wwn, mask, name, type, mode, iqnOrAliasname);
	}
	
}
