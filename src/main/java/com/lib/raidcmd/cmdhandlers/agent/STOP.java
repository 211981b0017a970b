/*
 * Stops a local or remote volume-copy or volume-mirror pair on the selected device. execute checks
 * that a device is selected and force-locks it. It splits the parameters and picks one of four
 * wrappers from the first token. Each wrapper passes a type code from 0 to 3 to
 * StopVolumeCopyOrMirro. That method validates the parameters and finds the pair by hex ID and
 * kind. It asks for confirmation unless "-y" is given, then deletes the pair and waits until the
 * pair can no longer be refreshed. Results are printed through the stdOP field, which execute must
 * set before the helpers run.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class STOP implements ICommand {

	/**
	 * Shared output holder, reassigned from raidcmd on every execute call and then used by the
	 * private helpers.
	 */
	StdOutput stdOP;

	public String getFullHelpString(RaidCmd raidcmd) {
		String result = "";

		// The help lines are joined with no separator, so any line breaks must already be in the
		// returned strings.
		ArrayList<String> strings = RaidToolLib.getVolumeCMHelpString(raidcmd, RaidToolLib.STOP);
		Iterator<String> iterator = strings.iterator();
		while (iterator.hasNext()) {
			String tmpvalue = iterator.next();
			result += tmpvalue;
		}
		return result;
	}

	public String getManualString(RaidCmd raidcmd) {
		String result = "";

		ArrayList<String> strings = RaidToolLib.getVolumeCMManualString(raidcmd, RaidToolLib.STOP);
		Iterator<String> iterator = strings.iterator();
		while (iterator.hasNext()) {
			String tmpvalue = iterator.next();
			result += tmpvalue;
		}
		return result;
	}

	public String getSingleLineHelpString(RaidCmd raidcmd) {
		// Text comes from the "singleLineHelp_stop" property.
		return new String(raidcmd.getProperty("singleLineHelp_stop"));
	}

	/**
	 * The device is force-locked before parsing and unlocked before each return that follows.
	 */
	public int execute(RaidCmd raidcmd, String strParams) {
		// obtain standard output class instance
		stdOP = raidcmd.stdOP;

		Agent agent = raidcmd.m_agent;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
		
		StringTokenizer st = new StringTokenizer(strParams, " ");
		
		
		int retCode = stdOP.RESULT_SUCCESSFUL;

		// if device is NULL, pop up console
		if (device == null) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_SELECTED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_NOT_SELECTED;
		}

		try {
			// The lock stays held while the user is prompted and during the polling loop in
			// StopVolumeCopyOrMirro.
			device.forceLock(password, 0);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_DEV_LOCK_FAILED;
		}
		
		
		// split parameters on spaces, keeping quoted values together
		Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].+?[\"])|([a-z]+=?['].+?['])");
		// The appended space lets the last token end in a space and match the first alternative.
		// For example, "vc 1a -y" becomes "vc 1a -y ", which matches "vc ", "1a " and "-y ",
		// trimmed to {"vc","1a","-y"}. A value like name="a b" matches the quoted alternatives as
		// one token.
		Matcher mat = pat.matcher(strParams + " ");
		int len = 0 ;
		int matchCount = 0 ;
		
		// The first pass only counts matches, so the array can be sized before the second pass
		// fills it.
		while( mat.find()  ) {
			len++;
			matchCount++;
		}
		
		String [] arrayParms = new String [ len ];
		mat.reset( );
		mat = pat.matcher(strParams + " ");
		int index = 0 ;
		while( mat.find()  ) {
			arrayParms[index] =mat.group().trim() ;
			index ++ ;
		}
	
		// An empty or blank parameter string yields no matches, so the full help is printed before
		// the result.
		if(arrayParms.length<=0){
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED,"" , null, null);
            raidcmd.println(getFullHelpString(raidcmd)+stdOP.getOutput());
            try {device.unLock();} catch (AgentException e) {}
            return stdOP.RESULT_UNCOMPLETED;
		}
		
		// If supportVolumeCM() is false, every subcommand falls through to the final else and is
		// reported as a missing required parameter.
		if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vc")||arrayParms[0].equalsIgnoreCase("volume-copy"))){
			
			retCode = StopVolumeCopyPair(raidcmd, arrayParms );
			
		}else if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vm")||arrayParms[0].equalsIgnoreCase("volume-mirror"))){
			
			retCode = StopVolumeMirrorPair(raidcmd, arrayParms );
			
		}else if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvc")||arrayParms[0].equalsIgnoreCase("remote-volume-copy"))){
			
			retCode = StopRemoteVolumeCopyPair(raidcmd, arrayParms );
						
		}else if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvm")||arrayParms[0].equalsIgnoreCase("remote-volume-mirror"))){
			
			retCode = StopRemoteVolumeMirrorPair(raidcmd, arrayParms );
					
		}else{
		   stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
		   raidcmd.println(stdOP.getOutput());
		   try {device.unLock();} catch (AgentException e) {}
		   return stdOP.RESULT_NO_REQUIRED_PARM;
		}

			// The normal exit unlocks here; unlock failures are ignored, and the helper's result
			// code is returned.
			try {device.unLock();} catch (AgentException e) {}
			return retCode;

	}
	
	/**
	 * Stop volume copy pair
	 * @param raidcmd raidcmd
	 * @param arrayParms all parameters 
	 * @return RESULT_SUCCESSFUL or other result
	 */
	private int StopVolumeCopyPair(RaidCmd raidcmd , String [] arrayParms ){
		return this.StopVolumeCopyOrMirro(raidcmd, arrayParms, 0);
	}
	
	/**
	 * Stop volume mirror pair
	 * @param raidcmd raidcmd
	 * @param arrayParms all parameters 
	 * @return RESULT_SUCCESSFUL or other result
	 */
	private int StopVolumeMirrorPair( RaidCmd raidcmd , String [] arrayParms ){
		return this.StopVolumeCopyOrMirro(raidcmd, arrayParms, 1);
	}
	
	/**
	 * Stop remote volume copy pair
	 * @param raidcmd raidcmd
	 * @param arrayParms all parameters 
	 * @return RESULT_SUCCESSFUL or other result
	 */
	private int StopRemoteVolumeCopyPair(RaidCmd raidcmd, String [] arrayParms ){
		return this.StopVolumeCopyOrMirro(raidcmd, arrayParms, 2);
	}
	
	/**
	 * Stop remote volume mirror pair
	 * @param raidcmd raidcmd
	 * @param arrayParms all parameters 
	 * @return RESULT_SUCCESSFUL or other result
	 */
	private int StopRemoteVolumeMirrorPair(RaidCmd raidcmd, String [] arrayParms ){
		return this.StopVolumeCopyOrMirro(raidcmd, arrayParms, 3);
	}
	
	
	/**
	 * Stop volume copy or mirror
	 * @param raidcmd raidcmd
	 * @param arrayParms all parameters 
	 * @param type detail type
	 * @return RESULT_SUCCESSFUL or other result
	 */
	private int StopVolumeCopyOrMirro(RaidCmd raidcmd , String [] arrayParms , int type ){

		// Expected layout is {subcommand, hex pair ID, optional "-y"}; with more than three
		// tokens, the fourth one is reported as invalid.
		if(arrayParms.length<2){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}else if( arrayParms.length > 3 ){
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[3] );
		}
		
		try {
			// Types 2 and 3 load remote media extents first; any load failure is swallowed, so the
			// lookup below uses whatever data was loaded.
			if(  type == 2 || type ==  3){
				raidcmd.m_device.initRemoteMediaExtents();
			}
			raidcmd.m_device.initAllSMSAndSMP();
		} catch (Exception e) {
		}
		
		long ID = 0 ;
		boolean found = false ;
		SMP targetSMP = null ;
		try{
			// The ID is parsed as base 16, so "1a" gives 26, while "0x1a" throws and is reported
			// as an invalid parameter.
			ID =   Long.parseLong(arrayParms[1],16);
		}catch( NumberFormatException ne ){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1] );
		}
		try {
			raidcmd.m_device.initAllSASs();
			raidcmd.m_device.initAllSMSAndSMP();
		} catch (Exception e) {
		}
		
		ArrayList<SMP> smp = raidcmd.m_device.dataManager.getEIObjects(32); 
		
		for(int i = 0 ; i<smp.size();i++){
			// The pair must match both the ID and the requested kind, with remoteness judged by
			// the destination SMS. For example, a mirror's ID given to "vc" ends in "No such ID".
			if(smp.get(i).getSMPUid() == ID){
				if((smp.get(i).isVolumeCopy() && type == 0 && !smp.get(i).getDestSMS().isRemote())
						|| (smp.get(i).isVolumeMirror() && type == 1 && !smp.get(i).getDestSMS().isRemote()) 
						|| (smp.get(i).isVolumeCopy() && type  == 2 && smp.get(i).getDestSMS().isRemote())
						|| (smp.get(i).isVolumeMirror() && type  == 3 && smp.get(i).getDestSMS().isRemote())){
					targetSMP = smp.get(i);
					found = true;
					break;
				}
			}
		}
		if(!found){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,  "No such ID", null, null);
	        raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST ;
		}
		
	    boolean needPrompt = true ;
	    // Only "-y", in any case, is accepted as the third token, and it skips the prompt;
	    // otherwise the pair is shown through SHOW before asking.
	    if( arrayParms.length == 3 ) {
	    	if (!arrayParms[2].equalsIgnoreCase("-y") ){
				return RaidToolLib.invalidParamter(raidcmd,arrayParms[2] );
			}else{
				needPrompt = false;
			}
	    }else if( needPrompt ){ // need confirmation
		    String msg = null ;
			if( type  == 0 ) { 
				msg = "Are you sure to stop specified volume-copy pair above ? (y or n)";
			}else{
				msg = "Are you sure to stop specified volume-mirror pair above ? (y or n)";
			}
			
			ArrayList<SMP> tmpArray = new ArrayList<SMP>();
			tmpArray.add(targetSMP);
			
			raidcmd.println(SHOW.getVolumeCopyOrMirrorPairsOutput(raidcmd, tmpArray  , type).getOutput());
		    PromptMessage prompt = new PromptMessage(raidcmd, msg);
			// A "n" answer leaves the pair untouched and returns RESULT_USER_ABORTED.
			if ( prompt.DoAsk("y", "n")== false ) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED,"" , null, null);
				raidcmd.println(stdOP.getOutput());		
				return stdOP.RESULT_USER_ABORTED;
			}
	    }
	    
		try {
			// The source ID and destination SMS are captured before delMe, because the pair object
			// is deleted next.
			long srcSMSID = targetSMP.getSrcSMSUid();
			SMS srcSMS = null ;
		
			SMS targetSMS = targetSMP.getDestSMS();
			targetSMP.delMe();
			
			try{
				// Polls every 500 ms with no timeout; an interrupt is only printed and polling
				// goes on.
				while( true ){
					try {
					    Thread.sleep(500);
					} catch(InterruptedException e) {
						e.printStackTrace();
					}
					// refresh the pair; the loop ends once this throws
					targetSMP.device.refreshEIObjectData(targetSMP );
						if( targetSMP.getCreateTime() == 0 ||(targetSMP.getCreateTime() == -1)){
						continue;
					}
				}
			}catch( Exception e ){

				// Reloads the pairs after the deletion; an exception anywhere in this cleanup
				// reaches the outer catch and reports RESULT_FAILED, even though the pair was
				// already deleted.
				raidcmd.m_device.initAllSMSAndSMP();
				ArrayList SMPList = raidcmd.m_device.dataManager.getEIObjects(32);
				boolean insideOtherSMP  = false ;
				Iterator i = SMPList.iterator();
				
				// Searches the remaining pairs for one whose source SMS has the saved source ID.
				while ( i.hasNext()) {
					SMP tmpsmp = (SMP) i.next();
					if( tmpsmp.getSrcSMS().getSMSUid() == srcSMSID ){
						insideOtherSMP = true ;
						srcSMS = tmpsmp.getSrcSMS();
						break ;
					}
				}
				if(!insideOtherSMP && srcSMS != null ){
				   srcSMS.delMe();
			    }
				// The destination SMS of the stopped pair is deleted in every case that reaches
				// this point.
				targetSMS.delMe();
			}
			
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,"" , null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,"" , null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;

	}

}
