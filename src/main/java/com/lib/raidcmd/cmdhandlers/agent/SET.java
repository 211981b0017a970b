package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import jalterix.Device;
import jalterix.data.Channel;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import java.util.ArrayList;
import java.util.Iterator;
import jalterix.Agent;
import jalterix.data.Disk;
import jalterix.message.SetPageData;
import com.lib.raidcmd.cmdhandlers.misc.LOG;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import tool.Tool;
import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.LogicalDrive;
import jalterix.data.ValidValueList;
import com.lib.raidcmd.cmdhandlers.misc.PASSWORD;
import java.util.Calendar;
import java.util.TimeZone;
import jalterix.data.PAGE18;
import jalterix.dataService.SAS;
import jalterix.data.HostSideValidValueList;
import jalterix.data.PAGE61;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE110;
import jalterix.data.IscsiIQN;
import java.util.LinkedHashMap;
import jalterix.dataService.SpaceThresholdDes;
import java.util.Vector;
import jalterix.dataService.BAS;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.dataService.dataServiceCode;

/**
 * The set command: execute dispatches each set sub-command to its handler, and the help and
 * manual text accessors read their text from the RaidCmd properties; the combined builders join
 * the texts of the controller and disk groups, and the short forms (CTLR, CH) return the texts of
 * their long forms.
 */
public class SET implements ICommand {

    /**
     * Assigned by execute and used by every handler; none of the text accessors read it.
     */
    StdOutput stdOP = null;

    /**
     * Unlike the other accessors, this wraps the property value in a new String instead of
     * appending it to "". If getProperty returns null, the constructor throws a
     * NullPointerException rather than producing text.
     */
    public String getSingleLineHelpString(RaidCmd rcmd) {
        return new String(rcmd.getProperty("singleLineHelp_set"));
    }

    /**
     * Pattern shared by every single-key accessor in this class: start from "" and append the
     * property cast to String. If the property comes back null, Java string concatenation yields
     * the four-character text "null" instead of throwing. If it is some other type, the cast
     * throws ClassCastException. Callers therefore never get null back from these methods.
     */
    public String getManualStringCONTROLLERNAME(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CONTROLLER_NAME");
        return ret;
    }

    public String getFullHelpStringCONTROLLERNAME(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CONTROLLER_NAME");
        return ret;
    }

    public String getManualStringCONTROLLERDATE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CONTROLLER_DATE");
        return ret;
    }

    public String getFullHelpStringCONTROLLERDATE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CONTROLLER_DATE");
        return ret;
    }

    public String getManualStringCONTROLLERTRIGGER(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CONTROLLER_TRIGGER");
        return ret;
    }

    public String getFullHelpStringCONTROLLERTRIGGER(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CONTROLLER_TRIGGER");
        return ret;
    }

    public String getManualStringCONTROLLERPARM(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CONTROLLER_PARM");
        return ret;
    }

    public String getFullHelpStringCONTROLLERPARM(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CONTROLLER_PARM");
        return ret;
    }

    public String getManualStringCONTROLLERUID(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CONTROLLER_UID");
        return ret;
    }

    public String getFullHelpStringCONTROLLERUID(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CONTROLLER_UID");
        return ret;
    }

    public String getManualStringCONTROLLERDEFAULT(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CONTROLLER_DEFAULT");
        return ret;
    }

    public String getFullHelpStringCONTROLLERDEFAULT(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CONTROLLER_DEFAULT");
        return ret;
    }

    /**
     * Joins the six controller manual texts with no separator in this fixed order: NAME, DATE,
     * TRIGGER, PARM, UID, DEFAULT. Any line breaks or spacing between sections must already be in
     * the property texts. Reordering these calls reorders the printed manual. Each missing key
     * adds the text "null" at its position; for example, a missing DATE key gives NAME text +
     * "null" + TRIGGER text and so on.
     */
    public String getManualStringCONTROLLER(RaidCmd rcmd) {
        String ret = "";
        ret += getManualStringCONTROLLERNAME(rcmd);
        ret += getManualStringCONTROLLERDATE(rcmd);
        ret += getManualStringCONTROLLERTRIGGER(rcmd);
        ret += getManualStringCONTROLLERPARM(rcmd);
        ret += getManualStringCONTROLLERUID(rcmd);
        ret += getManualStringCONTROLLERDEFAULT(rcmd);
        return ret;
    }

    /**
     * Full-help counterpart of getManualStringCONTROLLER. It uses the same six sections in the
     * same order, so keep the two lists in step when adding or removing a controller option.
     */
    public String getFullHelpStringCONTROLLER(RaidCmd rcmd) {
        String ret = "";
        ret += getFullHelpStringCONTROLLERNAME(rcmd);
        ret += getFullHelpStringCONTROLLERDATE(rcmd);
        ret += getFullHelpStringCONTROLLERTRIGGER(rcmd);
        ret += getFullHelpStringCONTROLLERPARM(rcmd);
        ret += getFullHelpStringCONTROLLERUID(rcmd);
        ret += getFullHelpStringCONTROLLERDEFAULT(rcmd);
        return ret;
    }

    /**
     * The CTLR methods are aliases that read the same properties as their CONTROLLER forms. Both
     * spellings of an option always print identical text, and there are no separate CTLR keys.
     */
    public String getManualStringCTLRNAME(RaidCmd rcmd) {
        return getManualStringCONTROLLERNAME(rcmd);
    }
    public String getFullHelpStringCTLRNAME(RaidCmd rcmd) {
        return getFullHelpStringCONTROLLERNAME(rcmd);
    }
    public String getManualStringCTLRDATE(RaidCmd rcmd) {
        return getManualStringCONTROLLERDATE(rcmd);
    }
    public String getFullHelpStringCTLRDATE(RaidCmd rcmd) {
        return getFullHelpStringCONTROLLERDATE(rcmd);
    }
    public String getManualStringCTLRTRIGGER(RaidCmd rcmd) {
        return getManualStringCONTROLLERTRIGGER(rcmd);
    }
    public String getFullHelpStringCTLRTRIGGER(RaidCmd rcmd) {
        return getFullHelpStringCONTROLLERTRIGGER(rcmd);
    }
    public String getManualStringCTLRPARM(RaidCmd rcmd) {
        return getManualStringCONTROLLERPARM(rcmd);
    }
    public String getFullHelpStringCTLRPARM(RaidCmd rcmd) {
        return getFullHelpStringCONTROLLERPARM(rcmd);
    }
    public String getManualStringCTLRUID(RaidCmd rcmd) {
        return getManualStringCONTROLLERUID(rcmd);
    }
    public String getFullHelpStringCTLRUID(RaidCmd rcmd) {
        return getFullHelpStringCONTROLLERUID(rcmd);
    }
    public String getManualStringCTLRDEFAULT(RaidCmd rcmd) {
        return getManualStringCONTROLLERDEFAULT(rcmd);
    }
    public String getFullHelpStringCTLRDEFAULT(RaidCmd rcmd) {
        return getFullHelpStringCONTROLLERDEFAULT(rcmd);
    }
    
    /**
     * Built from the CTLR aliases, so the result equals getManualStringCONTROLLER. The section
     * order here must match that method, or the two spellings would print in different orders.
     */
    public String getManualStringCTLR(RaidCmd rcmd) {
        String ret = "";
        ret += getManualStringCTLRNAME(rcmd);
        ret += getManualStringCTLRDATE(rcmd);
        ret += getManualStringCTLRTRIGGER(rcmd);
        ret += getManualStringCTLRPARM(rcmd);
        ret += getManualStringCTLRUID(rcmd);
        ret += getManualStringCTLRDEFAULT(rcmd);
        return ret;
    }

    /**
     * Equals getFullHelpStringCONTROLLER for the same reason; keep the order matched with it.
     */
    public String getFullHelpStringCTLR(RaidCmd rcmd) {
        String ret = "";
        ret += getFullHelpStringCTLRNAME(rcmd);
        ret += getFullHelpStringCTLRDATE(rcmd);
        ret += getFullHelpStringCTLRTRIGGER(rcmd);
        ret += getFullHelpStringCTLRPARM(rcmd);
        ret += getFullHelpStringCTLRUID(rcmd);
        ret += getFullHelpStringCTLRDEFAULT(rcmd);
        return ret;
    }

    /**
     * This and the following single-key accessors follow the pattern described on
     * getManualStringCONTROLLERNAME: a missing key gives "null", and a non-String value throws.
     */
    public String getManualStringPASSWORD(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_PASSWORD");
        return ret;
    }

    public String getFullHelpStringPASSWORD(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_PASSWORD");
        return ret;
    }

    public String getManualStringCACHESCRUB(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CACHE_SCRUB");
        return ret;
    }

    public String getFullHelpStringCACHESCRUB(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CACHE_SCRUB");
        return ret;
    }

    /**
     * CACHE and CACHESCRUB read separate keys. This one does not include the scrub text, so each
     * must be requested on its own.
     */
    public String getManualStringCACHE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CACHE");
        return ret;
    }

    public String getFullHelpStringCACHE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CACHE");
        return ret;
    }

    public String getManualStringDISKPARM(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_PARM");
        return ret;
    }

    public String getFullHelpStringDISKPARM(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_PARM");
        return ret;
    }

    public String getManualStringDISKGSPARE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_GSPARE");
        return ret;
    }

    public String getFullHelpStringDISKGSPARE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_GSPARE");
        return ret;
    }

    public String getManualStringDISKSPARE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_SPARE");
        return ret;
    }

    public String getFullHelpStringDISKSPARE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_SPARE");
        return ret;
    }

    public String getManualStringDISKCLONE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_CLONE");
        return ret;
    }

    public String getFullHelpStringDISKCLONE(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_CLONE");
        return ret;
    }

    public String getManualStringDISKCOPY(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_COPY");
        return ret;
    }

    public String getFullHelpStringDISKCOPY(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_COPY");
        return ret;
    }

    public String getManualStringDISKSCAN(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_SCAN");
        return ret;
    }

    public String getFullHelpStringDISKSCAN(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_SCAN");
        return ret;
    }

    public String getManualStringDISKSCRUB(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_SCRUB");
        return ret;
    }

    public String getFullHelpStringDISKSCRUB(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_SCRUB");
        return ret;
    }

    public String getManualStringDISKFORMAT(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_FORMAT");
        return ret;
    }

    public String getFullHelpStringDISKFORMAT(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_FORMAT");
        return ret;
    }

    public String getManualStringDISKRWTEST(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_DISK_RWTEST");
        return ret;
    }

    public String getFullHelpStringDISKRWTEST(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_DISK_RWTEST");
        return ret;
    }

    /**
     * Joins the nine disk manual texts with no separator in this order: PARM, GSPARE, SPARE,
     * CLONE, COPY, SCAN, SCRUB, FORMAT, RWTEST. Spacing between sections has to come from the
     * property texts themselves.
     */
    public String getManualStringDISK(RaidCmd rcmd) {
        String ret = "";
        ret += getManualStringDISKPARM(rcmd);
        ret += getManualStringDISKGSPARE(rcmd);
        ret += getManualStringDISKSPARE(rcmd);
        ret += getManualStringDISKCLONE(rcmd);
        ret += getManualStringDISKCOPY(rcmd);
        ret += getManualStringDISKSCAN(rcmd);
        ret += getManualStringDISKSCRUB(rcmd);
        ret += getManualStringDISKFORMAT(rcmd);
        ret += getManualStringDISKRWTEST(rcmd);
        
        return ret;
    }

    /**
     * Full-help counterpart of getManualStringDISK. It uses the same nine sections in the same
     * order, so keep the two lists matched.
     */
    public String getFullHelpStringDISK(RaidCmd rcmd) {
        String ret = "";
        ret += getFullHelpStringDISKPARM(rcmd);
        ret += getFullHelpStringDISKGSPARE(rcmd);
        ret += getFullHelpStringDISKSPARE(rcmd);
        ret += getFullHelpStringDISKCLONE(rcmd);
        ret += getFullHelpStringDISKCOPY(rcmd);
        ret += getFullHelpStringDISKSCAN(rcmd);
        ret += getFullHelpStringDISKSCRUB(rcmd);
        ret += getFullHelpStringDISKFORMAT(rcmd);
        ret += getFullHelpStringDISKRWTEST(rcmd);
        
        return ret;
    }

    /**
     * CH is an alias that prints the CHANNEL text; there is no separate CH key.
     */
    public String getManualStringCH(RaidCmd rcmd) {
        return getManualStringCHANNEL(rcmd);
    }
    public String getFullHelpStringCH(RaidCmd rcmd) {
        return getFullHelpStringCHANNEL(rcmd);
    }
    
    public String getManualStringCHANNEL(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_CHANNEL");
        return ret;
    }

    public String getFullHelpStringCHANNEL(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_CHANNEL");
        return ret;
    }
    
    public String getManualStringTASK(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_TASK");
        return ret;
    }

    public String getFullHelpStringTASK(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_TASK");
        return ret;
    }

    public String getManualStringNET(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_NET");
        return ret;
    }

    public String getFullHelpStringNET(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_NET");
        return ret;
    }

    public String getManualStringHOST(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_HOST");
        return ret;
    }

    public String getFullHelpStringHOST(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_HOST");
        return ret;
    }

    public String getManualStringHISTORY(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_HISTORY");
        return ret;
    }

    public String getFullHelpStringHISTORY(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_HISTORY");
        return ret;
    }

    /**
     * The key carries a SET_ prefix (manuals_SET_LOG), unlike the other keys in this class, so
     * renaming the property must keep that prefix.
     */
    public String getManualStringLOG(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_SET_LOG");
        return ret;
    }

    /**
     * Reads fullHelp_SET_LOG; the SET_ prefix applies here too.
     */
    public String getFullHelpStringLOG(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_SET_LOG");
        return ret;
    }

    /**
     * The LD methods read LD_-prefixed keys and are not joined by any combined builder in this
     * class.
     */
    public String getManualStringLDEXPAND(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_LD_EXPAND");
        return ret;
    }

    public String getFullHelpStringLDEXPAND(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_LD_EXPAND");
        return ret;
    }

    public String getManualStringLDADD(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_LD_ADD");
        return ret;
    }

    public String getFullHelpStringLDADD(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_LD_ADD");
        return ret;
    }

    public String getManualStringLDSCAN(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_LD_SCAN");
        return ret;
    }

    public String getFullHelpStringLDSCAN(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("fullHelp_LD_SCAN");
        return ret;
    }

    /**
     * Reads manuals_LD_PARITY with the same null and cast behaviour as the other single-key
     * accessors.
     */
    public String getManualStringLDPARITY(RaidCmd rcmd) {
        String ret = "";
        ret += rcmd.getProperty("manuals_LD_PARITY");
        return ret;
    }

	//LDPAR
	
	public String getFullHelpStringLDPARITY(RaidCmd raidcmd)
	{
		String str = "";
		// Appending to "" turns a null property into the text "null" rather than throwing.
		str+=raidcmd.getProperty("fullHelp_LD_PARITY");
		return str;
	}
	public String getManualStringLDREBUILD(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_LD_REBUILD");
		return str;
	}
	
	//LDREBUILD
	public String getFullHelpStringLDREBUILD(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_LD_REBUILD");
		return str;
	}
	public String getManualStringLDMIGRATE(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_LD_MIGRATE");
		return str;
	}
	
	//LDMIGRATE
	public String getFullHelpStringLDMIGRATE(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_LD_MIGRATE");
		return str;
	}
	public String getManualStringLD(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_SET_LD");
		return str;
	}
	public String getFullHelpStringLD(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_SET_LD");
		return str;
	}
	
	//LV
	//LV-Expand
	public String getManualStringLVEXPAND(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_LV_EXPAND");
		return str;
	}
	public String getFullHelpStringLVEXPAND(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_LV_EXPAND");
		return str;
	}
	public String getManualStringLV(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_SET_LV");
		return str;
	}
	public String getFullHelpStringLV(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_SET_LV");
		return str;
	}
	public String getManualStringRS232(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_RS232");
		return str;
	}
	public String getFullHelpStringRS232(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_RS232");
		return str;
	}
	public String getManualStringIQN(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_IQN");
		return str;
	}
	public String getFullHelpStringIQN(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_IQN");
		return str;
	}
	
	//Snapshot
	
	public String getManualStringSCEXTEND(RaidCmd raidcmd)
	{
		// Without snapshot support, the manual text also uses the fullHelp ..._NOT_SUPPORT key, so
		// manual and full help show the same notice.
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("manuals_SC_EXTEND");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_EXTEND_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getFullHelpStringSCEXTEND(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("fullHelp_SC_EXTEND");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_EXTEND_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getManualStringSCTHRESHOLD(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("manuals_SC_THRESHOLD");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_THRESHOLD_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getFullHelpStringSCTHRESHOLD(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("fullHelp_SC_THRESHOLD");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_THRESHOLD_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getManualStringSCRECOVERY(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("manuals_SC_RECOVERY");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_RECOVERY_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getFullHelpStringSCRECOVERY(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("fullHelp_SC_RECOVERY");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_RECOVERY_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getManualStringSSTHRESHOLD(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("manuals_SS_THRESHOLD");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SS_THRESHOLD_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getFullHelpStringSSTHRESHOLD(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("fullHelp_SS_THRESHOLD");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SS_THRESHOLD_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getManualString(RaidCmd raidcmd)
	{
		String str = "";
		
		str+=getManualStringCONTROLLER(raidcmd);
		str+=getManualStringPASSWORD(raidcmd);
		str+=getManualStringCACHE(raidcmd);
		str+=getManualStringDISK(raidcmd);
		str+=getManualStringCHANNEL(raidcmd);
		str+=getManualStringTASK(raidcmd);
		str+=getManualStringNET(raidcmd);
		str+=getManualStringHOST(raidcmd);
		str+=getManualStringHISTORY(raidcmd);
		str+=getManualStringLOG(raidcmd);
		str+=getManualStringLD(raidcmd);
		str+=getManualStringLDEXPAND(raidcmd);
		str+=getManualStringLDADD(raidcmd);
		str+=getManualStringLDSCAN(raidcmd);
		str+=getManualStringLDPARITY(raidcmd);
		str+=getManualStringLDREBUILD(raidcmd);
		str+=getManualStringLDMIGRATE(raidcmd);
		str+=getManualStringLV(raidcmd);
		str+=getManualStringRS232(raidcmd);
		str+=getFullHelpStringIQN(raidcmd);
	
		// Snapshot manual entries from RaidToolLib are appended after the fixed sections, in list
		// order. An empty list adds nothing.
		ArrayList<String> strings=RaidToolLib.getSnapshotManualString(raidcmd,RaidToolLib.SET);
		Iterator ite=strings.iterator();
		while(ite.hasNext())
		{	
			String tmpvalue=(String)ite.next();
			str+=tmpvalue;
		}
		
		// Volume entries come last, after the snapshot entries.
		strings=RaidToolLib.getVolumeCMManualString(raidcmd,RaidToolLib.SET);
		ite=strings.iterator();
		while(ite.hasNext())
		{	
			String tmpvalue=(String)ite.next();
			str+=tmpvalue;
		}
		return str;
	}
	
	public String getFullHelpString(RaidCmd raidcmd)
	{
		String str = "";
		// The usage header appears only in the full help text, not in the manual text.
		str+=raidcmd.getProperty("general_output_command_usage")+":\n";
		str+=getFullHelpStringCONTROLLER(raidcmd);
		str+=getFullHelpStringPASSWORD(raidcmd);
		str+=getFullHelpStringCACHE(raidcmd);
		str+=getFullHelpStringDISK(raidcmd);
		str+=getFullHelpStringCHANNEL(raidcmd);
		str+=getFullHelpStringTASK(raidcmd);
		str+=getFullHelpStringNET(raidcmd);
		str+=getFullHelpStringHOST(raidcmd);
		str+=getFullHelpStringHISTORY(raidcmd);
		str+=getFullHelpStringLOG(raidcmd);
		str+=getFullHelpStringLD(raidcmd);
		str+=getFullHelpStringLDEXPAND(raidcmd);
		str+=getFullHelpStringLDADD(raidcmd);
		str+=getFullHelpStringLDSCAN(raidcmd);
		str+=getFullHelpStringLDPARITY(raidcmd);
		str+=getFullHelpStringLDREBUILD(raidcmd);
		str+=getFullHelpStringLDMIGRATE(raidcmd);
		str+=getFullHelpStringLV(raidcmd);
		str+=getFullHelpStringRS232(raidcmd);
		str+=getFullHelpStringIQN(raidcmd);

		// Same order as the manual text: fixed sections, then snapshot, then volume entries.
		ArrayList<String> strings=RaidToolLib.getSnapshotHelpString(raidcmd,RaidToolLib.SET);
		Iterator ite=strings.iterator();
		while(ite.hasNext())
		{	
			String tmpvalue=(String)ite.next();
			str+=tmpvalue;
		}
		strings=RaidToolLib.getVolumeCMHelpString(raidcmd,RaidToolLib.SET);
		ite=strings.iterator();
		while(ite.hasNext())
		{	
			String tmpvalue=(String)ite.next();
			str+=tmpvalue;
		}

		return str;
	}
	
	/**
	 * Sets the address of network channel chId for the controller named by assign and fills in the
	 * other controller's side from its current settings. bReset asks for a controller reset
	 * afterwards. bPrompt true skips the confirmation question. Returns a stdOP result code.
	 */
	public int setNetwork(RaidCmd raidcmd,String assign,int chId,String option,String ip,String mask,String gw,boolean bPrompt,boolean bReset)
	{
		Device device=raidcmd.m_device;
		String status=null;
		Channel[] chs = device.getNetworkChannel();
		Channel net = null;
		// net is reset to null after each miss, so it is null after the loop exactly when no
		// network channel has this physical number, including when the array is empty.
		for (int i = 0; i < chs.length; i++) 
		{
			net = chs[i];
			if (net.getPhysicalChannelNumber() == chId) 
			{
				break;
			}
			net = null;
		}

		if (net == null) 
		{
			String str = raidcmd.getProperty("command_set_net_no_such_channel")+" '"+chId+"'";
			// Reports through stdOP and returns its code; the device is not changed.
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_NOT_EXIST, str, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		
		String aip="";
		String amask="";
		String agw="";
		String bip="";
		String bmask="";
		String bgw="";
		String tmpip="";
		String tmpmask="";
		String tmpgw="";
		// read the current settings of the other controller
		ArrayList<String> tmp=RaidToolLib.getNetworkParamters(raidcmd, chId,assign.equalsIgnoreCase("ctlrA")?"CtlrB":"CtlrA");
		// The list is read by position, so it must hold at least four entries: index 0 is the
		// manage-port flag ("true" in any case), then ip, mask and gateway.
		boolean isManagePort=tmp.get(0).equalsIgnoreCase("true");
		tmpip=tmp.get(1);
		tmpmask=tmp.get(2);
		tmpgw=tmp.get(3);
		// Only "ctlrB" (any case) takes this branch; any other assign value is handled as
		// controller A.
		if(assign.equalsIgnoreCase("ctlrB"))
		{
			// Controller B cannot be set when the other controller's port is a manage port. This
			// returns RESULT_FAILED directly rather than getRetCode().
			if(isManagePort)
			{
				stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
			// An empty ip from the other controller means it has none, so A's side gets a fixed
			// default. The device call always receives both sides' values.
			if(tmpip.length()!=0)
			{
				aip=tmpip;
				amask=tmpmask;
				agw=tmpgw;
			}
			else
			{
				// default address when the other controller has none
				aip="10.0.0.1";
				amask="0.0.0.0";
				agw="0.0.0.0";
			}
			bip=ip;
			bmask=mask;
			bgw=gw;
		}
		else
		{
			aip=ip;
			amask=mask;
			agw=gw;
			if(tmpip.length()!=0)
			{
				bip=tmpip;
				bmask=tmpmask;
				bgw=tmpgw;
			}
			else
			{
				// Without redundancy, B's fields are left null so only controller A's address is
				// sent.
				if(raidcmd.m_device.isRedundantEnabled())
				{
					bip="10.0.0.1";
				    bmask="0.0.0.0";
				    bgw="0.0.0.0";
				}
				else
				{
					bip=null;
					bmask=null;
					bgw=null;
				}
			}
			// A manage port overrides everything above: B's fields are nulled even when the other
			// controller reported an address.
			if(isManagePort)
			{
				bip=null;
				bmask=null;
				bgw=null;
			}
		}
		
		// The dhcp path skips the ip, gateway and mask checks below and passes 1 where the static
		// path passes 0. Only the other controller's values and the caller's strings are
		// forwarded.
		if(option.equalsIgnoreCase("dhcp"))
		{
			try 
			{
				device.setNetworkChannel(aip, amask, agw,null,null,null,bip, bmask, bgw,null,null,null,net.getPhysicalChannelNumber(),1,0);
				// bPrompt true means the reset is already confirmed, so no question is asked. With
				// bReset false no reset happens and the change waits for the next reset.
				if (bReset&&(bPrompt==false))
				{
					PromptMessage prompt=new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
					if(prompt.DoAsk("y", "n"))
					{
						ResetThread m_resetThread= new ResetThread(raidcmd);
						m_resetThread.Tstart();
						try{
							// Polls every 500 ms until the reset thread sets canBeReturn; there is
							// no timeout. If the wait throws, status stays null and success is
							// still reported with an empty message.
							while(m_resetThread.canBeReturn==false)
							{
								Thread.currentThread().sleep(500);
							}
							status=raidcmd.getProperty("command_reset_re_connect_after_ready");
						}
						catch(Exception e)
						{
						}
					}
					else
					{
						status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
					}
				}
				else if(bReset&&bPrompt)
				{
					ResetThread m_resetThread= new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try{
						while(m_resetThread.canBeReturn==false)
						{
							Thread.currentThread().sleep(500);
						}
						status=raidcmd.getProperty("command_reset_re_connect_after_ready");
					}
					catch(Exception e)
					{
					}
				}
				else if(bReset==false && bPrompt)
				{
					status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
				else
				{
					status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
				// status is null only when the reset wait threw.
				stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL, status==null?"":status, null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_SUCCESSFUL;
			} 
			catch (Exception e)
			{
				stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}
	
		
		// The checks run in the order ip, gateway, mask, and only the first invalid value is
		// reported. The device is not touched unless all three parse.
		if (RaidToolLib.getIpByte(ip) == null) {
			status = raidcmd.getProperty("command_set_net_invaild_ip");
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM, status, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		if (RaidToolLib.getIpByte(gw) == null) 
		{
			status = raidcmd.getProperty("command_set_net_invaild_gateway");
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM, status, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		if (RaidToolLib.getIpByte(mask) == null) {
			status = raidcmd.getProperty("command_set_net_invaild_net_mask");
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM, status, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try 
		{
			device.setNetworkChannel(aip, amask, agw,null,null,null, bip, bmask, bgw,null,null,null, chId,0,0);
			if (bReset&&(bPrompt==false))
			{
				PromptMessage prompt=new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				if(prompt.DoAsk("y", "n"))
				{
					ResetThread m_resetThread= new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try{
						while(m_resetThread.canBeReturn==false)
						{
							Thread.currentThread().sleep(500);
						}
						status=raidcmd.getProperty("command_reset_re_connect_after_ready");
					}
					catch(Exception e)
					{
					}
				}
				else
				{
					status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
			}
			else if(bReset&&bPrompt)
			{
				ResetThread m_resetThread= new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try{
					while(m_resetThread.canBeReturn==false)
					{
						Thread.currentThread().sleep(500);
					}
					status=raidcmd.getProperty("command_reset_re_connect_after_ready");
				}
				catch(Exception e)
				{
				}
			}
			else if(bReset==false && bPrompt)
			{
				status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			else
			{
				status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL, status==null?"":status, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		} 
		catch (Exception e) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
	}

    public int execute(RaidCmd raidcmd, String strParams)
    {
        stdOP = raidcmd.stdOP;
        Agent agent = raidcmd.m_agent;
        Device device = raidcmd.m_device;
        String password = raidcmd.m_strPasswd;
        StringTokenizer st = new StringTokenizer(strParams, " ");
        int retCode = stdOP.RESULT_SUCCESSFUL;
        int count = 0;
        int i = 0;
        // Split on spaces while keeping quoted values (optionally prefixed by "key=") together
        Pattern pat = Pattern.compile("([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])");
        // A trailing space is appended so the last bare token still matches the first alternative,
        // which needs a closing space. For "cache on" the text "cache on " yields "cache" and
        // "on".
        Matcher mat = pat.matcher((new StringBuilder()).append(strParams).append(" ").toString());
        // The first pass only counts matches so the array can be sized exactly before the second
        // pass fills it.
        for(; mat.find(); count++)
            i++;

        String arrayParms[] = new String[count];
        mat.reset();
        // The matcher is rebuilt over the same padded string, so the second pass sees exactly the
        // tokens the first pass counted.
        mat = pat.matcher((new StringBuilder()).append(strParams).append(" ").toString());
        int j;
        for(j = 0; mat.find(); j++)
        {
            // Each bare token keeps its trailing space from the pattern, so trim is needed before
            // any keyword comparison.
            arrayParms[j] = mat.group().trim();
        }

        // Input with no matching token, such as an empty string, prints the full help and stops
        // before any device access.
        if(arrayParms.length <= 0)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "", null, null);
            raidcmd.println((new StringBuilder()).append(getFullHelpString(raidcmd)).append(stdOP.getOutput()).toString());
            return stdOP.RESULT_UNCOMPLETED;
        }
        // The history and log settings belong to the tool itself, so they are handled before a
        // device is required or locked.
        if(arrayParms[0].equalsIgnoreCase("history"))
        {
            if(arrayParms.length == 2)
            {
                try
                {
                    // The history size must lie in 0..255 inclusive. For example, 256 and -1 are
                    // rejected and 0 is accepted.
                    if(Integer.parseInt(arrayParms[1]) > 255 || Integer.parseInt(arrayParms[1]) < 0)
                    {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, (new StringBuilder()).append(raidcmd.getProperty("command_set_history_exceed_boundary")).append(" '").append(arrayParms[1]).append("'").toString(), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                    raidcmd.m_AllCommands.SetMaxHistoryCmd(Integer.parseInt(arrayParms[1]));
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_SUCCESSFUL;
                }
                catch(NumberFormatException nfe)
                {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }
        if(arrayParms[0].equalsIgnoreCase("log"))
        {
            // Here strParams is the raw text, not the tokens. "log" alone or "log " has three or
            // four characters, so at least one character must follow "log " for the substring
            // below to carry anything.
            if(strParams.length() <= 3)
            {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NO_REQUIRED_PARM;
            } else
            {
                LOG log = new LOG();
                // The first four characters, "log ", are dropped, and the rest is handed to the
                // log handler unchanged.
                return log.execute(raidcmd, strParams.substring(4));
            }
        }
        // Every branch below works on the selected device, so nothing past this point runs without
        // one.
        if(device == null)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_SELECTED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_DEV_NOT_SELECTED;
        }
        try
        {
            // The device is locked with the stored password before any setting is changed. A lock
            // failure ends the command with a distinct result code and makes no changes.
            device.forceLock(password, 0);
        }
        catch(Exception e)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_DEV_LOCK_FAILED;
        }
        String str = "";
        SetPageData settingData = new SetPageData();
        try
        {
            // Each handled keyword releases the lock itself and returns early. The trailing unlock
            // below is reached only after an exception was caught.
            if(arrayParms[0].equalsIgnoreCase("controller") || arrayParms[0].equalsIgnoreCase("ctlr"))
            {
                retCode = SetControllerSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("password"))
            {
                retCode = SetControllerPassword(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("cache"))
                return SetControllerCache(raidcmd, arrayParms);
            if(arrayParms[0].equalsIgnoreCase("disk"))
            {
                if(arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("smtest"))
                    retCode = setDiskSMARTtest(raidcmd, arrayParms);
                else
                if(arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("saving"))
                    retCode = setDiskSaving(raidcmd, arrayParms);
                else
                    retCode = SetControllerDiskSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("channel") || arrayParms[0].equalsIgnoreCase("ch"))
            {
                retCode = SetControllerChannelSetting(raidcmd, arrayParms);
                // This branch and the host branch check raidcmd.m_device again before unlocking.
                // The local device reference is unlocked, not the field.
                if(raidcmd.m_device != null)
                    device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("host"))
            {
                retCode = SetControllerHostSideParameter(raidcmd, arrayParms);
                if(raidcmd.m_device != null)
                    device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("rs232"))
            {
                retCode = SetRs232Port(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("nvram"))
            {
                retCode = SetControllerNvram(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("net"))
                return SetControllerNetworkChannel(raidcmd, arrayParms);
            if(arrayParms[0].equalsIgnoreCase("task"))
            {
                retCode = SetControllerTask(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("ld"))
            {
                if(arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("saving"))
                    retCode = setLDSaving(raidcmd, arrayParms);
                else
                if(arrayParms.length >= 2 && arrayParms[1].equalsIgnoreCase("export"))
                    retCode = setLDExport(raidcmd, arrayParms);
                else
                    retCode = SetLogicalDriveSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("lv"))
            {
                retCode = SetLogicalVolumeSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("iqn"))
            {
                retCode = iqnSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("part"))
            {
                retCode = setPartName(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            // The snapshot keywords are recognised only when the connected controller reports
            // snapshot support. Otherwise they fall through to the unknown-command message.
            if(raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("sc") || arrayParms[0].equalsIgnoreCase("snapshot-container")))
            {
                retCode = SetSASSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("ss") || arrayParms[0].equalsIgnoreCase("snapshot-set")))
            {
                retCode = SetBASSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("si") || arrayParms[0].equalsIgnoreCase("snapshot-image")))
            {
                retCode = SetBATSetting(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            // The copy and mirror keywords depend on volume copy/mirror support in the same way.
            // The boolean argument selects the remote variant.
            if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vc") || arrayParms[0].equalsIgnoreCase("volume-copy")))
            {
                retCode = SetVolumeCopyPair(raidcmd, arrayParms, false);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vm") || arrayParms[0].equalsIgnoreCase("volume-mirror")))
            {
                retCode = SetVolumeMirrorPair(raidcmd, arrayParms, false);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvc") || arrayParms[0].equalsIgnoreCase("remote-volume-copy")))
            {
                retCode = SetVolumeCopyPair(raidcmd, arrayParms, true);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvm") || arrayParms[0].equalsIgnoreCase("remote-volume-mirror")))
            {
                retCode = SetVolumeMirrorPair(raidcmd, arrayParms, true);
                device.unLock();
                return retCode;
            }
            if(raidcmd.supportVolumeCM() && arrayParms[0].equalsIgnoreCase("switchsmp"))
            {
                retCode = SetSwitchSMP(raidcmd, arrayParms);
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("session"))
            {
                retCode = setSession(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            if(arrayParms[0].equalsIgnoreCase("backplane"))
            {
                retCode = setDevicePlaneID(raidcmd, arrayParms);
                device.unLock();
                return retCode;
            }
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_PARAM, raidcmd.getProperty("command_set_no_such_command"), null, null);
            raidcmd.println(stdOP.getOutput());
            device.unLock();
            return stdOP.RESULT_UNKNOWN_PARAM;
        }
        catch(NumberFormatException e)
        {
            // For the controller keyword the third token is echoed in the message as the offending
            // value. Every other keyword gets the plain message.
            if(arrayParms[0].equalsIgnoreCase("controller") || arrayParms[0].equalsIgnoreCase("ctlr"))
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, (new StringBuilder()).append(raidcmd.getProperty("command_set_net_param_must_be_numberic")).append(": '").append(arrayParms[2]).append("'").toString(), null, null);
            else
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_net_param_must_be_numberic"), null, null);
            raidcmd.println(stdOP.getOutput());
            retCode = stdOP.RESULT_INVALID_PARAM;
        }
        catch(Exception e) { }
        try
        {
            // This unlock runs only on the exception paths. Its own failure is ignored, so the
            // method still returns retCode.
            device.unLock();
        }
        catch(Exception e) { }
        return retCode;
    }

    /**
     * Starts a SMART self-test on the disk whose position in the disk list matches arrayParms[2].
     * It accepts three or four tokens, and the optional fourth token must be of the form
     * mode=<value>.
     */
    private int setDiskSMARTtest(RaidCmd raidcmd, String arrayParms[])
    {
        Device device = raidcmd.m_device;
        if(arrayParms.length > 4)
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
        if(arrayParms.length < 3)
            return RaidToolLib.noRequiredParamter(raidcmd);
        // Without a mode token the offline short test is used.
        String mode = "OfflineShortSelfTest";
        if(arrayParms.length == 4)
            if(arrayParms[3].startsWith("mode="))
            {
                // substring(5) drops the "mode=" prefix. The comparison is case sensitive, unlike
                // the keyword checks in execute.
                if(arrayParms[3].substring(5).equals("offline-short"))
                    mode = "OfflineShortSelfTest";
                else
                if(arrayParms[3].substring(5).equals("offline-extended"))
                    mode = "OfflineExtendSelfTest";
                else
                if(arrayParms[3].substring(5).equals("captive-short"))
                    mode = "CaptiveShortSelftTest";
                else
                if(arrayParms[3].substring(5).equals("captive-extended"))
                    mode = "CaptiveExtendSelftTest";
                else
                    return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            } else
            {
                return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
            }
        int ch = 0;
        int id = 0;
        try
        {
            ArrayList disks = device.dataManager.getEIObjects(11);
            boolean driveFound = false;
            int diskIdx = 0;
            try
            {
                // The disk index is parsed before the list is searched. A non-numeric index is
                // reported as an invalid parameter and never reaches the device.
                diskIdx = Integer.parseInt(arrayParms[2]);
            }
            catch(NumberFormatException nfe)
            {
                RaidToolLib.invalidParamter(raidcmd, (new StringBuilder()).append(" '").append(arrayParms[2]).append("'").toString());
                return stdOP.RESULT_INVALID_PARAM;
            }
            // The loop only acts on the entry at diskIdx. An index that is negative or past the
            // end of the list leaves driveFound false.
            for(int i = 0; i < disks.size(); i++)
            {
                if(i != diskIdx)
                    continue;
                Disk disk = (Disk)disks.get(i);
                // A disk with status 63 is treated as absent, so the search stops and "not found"
                // is reported.
                if(disk.getDriveStatus() == 63)
                    break;
                driveFound = true;
                ch = disk.getLogicalChannelNumber();
                id = disk.getScsiID();
                // SMART is switched on when it is off, then checked again. A disk that still
                // reports it disabled is rejected as an unsupported target.
                if(!RaidToolLib.isSMARTEnabled(device, ch, id))
                    RaidToolLib.setSMARTEnable(device, ch, id, true);
                if(!RaidToolLib.isSMARTEnabled(device, ch, id))
                {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, (new StringBuilder()).append(raidcmd.getProperty("command_show_disk_not_support")).append(" '").append(diskIdx).append("'").toString(), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_TARGET;
                }
                String infoString = "SMART self-test: ";
                if(mode.equalsIgnoreCase("OfflineShortSelfTest"))
                    infoString = (new StringBuilder()).append(infoString).append("Offline Short ").toString();
                else
                if(mode.equalsIgnoreCase("OfflineExtendSelfTest"))
                    infoString = (new StringBuilder()).append(infoString).append("Offline Extended ").toString();
                else
                if(mode.equalsIgnoreCase("CaptiveShortSelftTest"))
                    infoString = (new StringBuilder()).append(infoString).append("Captive Short ").toString();
                else
                if(mode.equalsIgnoreCase("CaptiveExtendSelftTest"))
                    infoString = (new StringBuilder()).append(infoString).append("Captive Extended ").toString();
                // The SMART data is read only to print the recommended polling time before the
                // test starts.
                byte output[] = RaidToolLib.getDiskSMART(device, ch, id, 0, false);
                int mins = 0;
                // A value of 0xFF in byte 373 means the extended polling time is stored in the word at 375
                if(!mode.equalsIgnoreCase("OfflineShortSelfTest") && !mode.equalsIgnoreCase("CaptiveShortSelftTest"))
                    if(output[373] == -1)
                        mins = Tool.getInt(output, 375, 2);
                    else
                        mins = output[373];
                else
                    mins = output[372];
                infoString = (new StringBuilder()).append(infoString).append("mode, recommended polling time: ").append(mins).append(" min(s)").toString();
                raidcmd.println(infoString);
                // A nonzero result from the self-test request is turned into an exception, so it
                // takes the generic failure path below.
                if(RaidToolLib.setSMARTSelfTest(device, ch, id, mode) != 0)
                    throw new Exception();
                break;
            }

            if(!driveFound)
            {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (new StringBuilder()).append(raidcmd.getProperty("command_show_disk_not_found")).append(" '").append(diskIdx).append("'").toString(), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NOT_EXIST;
            }
            // The reported running time is whatever RaidToolLib last measured, read after the
            // self-test call returns.
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, (new StringBuilder()).append("Self-test took ").append(RaidToolLib.getRunningTime()).append(" sec(s) to finish").toString(), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_SUCCESSFUL;
        }
        catch(Exception e)
        {
            return RaidToolLib.Fail(raidcmd);
        }
    }

	private int setDiskSaving(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = -1;
		Device device = raidcmd.m_device;
		if(arrayParms.length>5)
		{
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[5]);
		}
		if(arrayParms.length<2)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		int mode;
		try
		{
			// Loading errors are ignored on purpose, so the command still goes on to the task
			// update below.
			device.initPowerSavingTaskParameter();
			device.initAllDisks();
		}
		catch(Exception e)
		{}
		
		device.dataManager.getEIObjects(11);
		
		mode = 1;
		int delayIndex = 2;
		int standbyIndex = 3;
		try
		{
			// With only two tokens, no mode is given, so the defaults (mode 1, delayIndex 2,
			// standbyIndex 3) are applied as they are.
			if(arrayParms.length!=2)
			{
				try
				{
					mode = Integer.parseInt(arrayParms[2]);
				}
				catch(NumberFormatException e)
				{
					RaidToolLib.invalidParamter(raidcmd," '"+arrayParms[2]+"'");
					return stdOP.RESULT_INVALID_PARAM;
				}
				// Mode must be 0..3. Mode 0 turns both levels off, mode 2 keeps only level1, and
				// mode 3 keeps only level2.
				if(mode>3 || mode<0)
				{
					return RaidToolLib.invalidParamter(raidcmd,"Invalid power saving mode: '"+mode+"'");
				}
				if(mode != 0) //If Mode is not "off", we check option
				{
					int delay = 5;
					int standby = 10;
					// Options from index 3 on are "level1=N" or "level2=N". A value that is not a
					// number makes Integer.valueOf throw NumberFormatException, which the outer
					// catch turns into Fail rather than an invalid-parameter result. For example,
					// "level1=5" sets delay to 5.
					for(int i=3; i<arrayParms.length; i++)
					{
						if(arrayParms[i].startsWith("level1="))
						{
							//If mode is 0(off) or 3(standby only), we cannot use this parameter.
							if(mode==0 || mode==3)
							{
								return RaidToolLib.invalidParamter(raidcmd,"The parameter 'level1' could not be used for mode: '"+mode+"'");
							}
							delay = Integer.valueOf(arrayParms[i].substring(7));
						}
						else if(arrayParms[i].startsWith("level2="))
						{
							//If mode is 0(off) or 2(delay only), we cannot use this parameter.
							if(mode==0 || mode==2)
							{
								return RaidToolLib.invalidParamter(raidcmd,"The parameter 'level2' could not be used for mode: '"+mode+"'");
							}
							standby = Integer.valueOf(arrayParms[i].substring(7));
						}
						else
						{
							return RaidToolLib.invalidParamter(raidcmd," '"+arrayParms[i]+"'");
						}
					}
					// Only 1, 5, 10, 30 and 60 pass. This check is what makes the switches below
					// total, so every accepted value gets an index. Adding a time here without a
					// case below would keep the default delayIndex 2 or standbyIndex 3.
					if(delay!=1 && delay!=5 && delay!=10 && delay!=30 && delay!=60)
					{
						return RaidToolLib.invalidParamter(raidcmd,"Invalid time for level1: '"+delay+"'");
					}
					if(standby!=1 && standby!=5 && standby!=10 && standby!=30 && standby!=60)
					{
						return RaidToolLib.invalidParamter(raidcmd,"Invalid time for level2: '"+standby+"'");
					}
					// Maps the allowed times to indexes 1..5 in order. For example, delay 30 gives
					// delayIndex 4 and standby 60 gives standbyIndex 5. Index 0 is kept for "off".
					switch(delay)
					{
					case 1:
						delayIndex = 1;
						break;
					case 5:
						delayIndex = 2;
						break;
					case 10:
						delayIndex = 3;
						break;
					case 30:
						delayIndex = 4;
						break;
					case 60:
						delayIndex = 5;
						break;
					}
					switch(standby)
					{
					case 1:
						standbyIndex = 1;
						break;
					case 5:
						standbyIndex = 2;
						break;
					case 10:
						standbyIndex = 3;
						break;
					case 30:
						standbyIndex = 4;
						break;
					case 60:
						standbyIndex = 5;
						break;
					}
				}
				else
				{
					// Mode 0 takes no options. Any fourth token is reported back in the error
					// message.
					if(arrayParms.length!=3)
					{
						return RaidToolLib.invalidParamter(raidcmd,"The parameter '"+arrayParms[3]+"' could not be used for mode: '"+mode+"'");
					}
					delayIndex = 0;
					standbyIndex = 0;
				}
			}
			
			// Runs after parsing, so a time given for an unsupported level is already rejected.
			// The level the mode leaves out is always forced off here, including the default
			// indexes when no option was given.
			if(mode == 3)  //Standby Only
			{
				delayIndex = 0;
			}
			else if(mode == 2)  //Delay Only
			{
				standbyIndex = 0;
			}
			
			if(device.getScheduledTaskSeqNumber() != -1)
			{
				//key is existed, clear key first
				if(device.powerSavingGlobalIdleIdentifier != -1)
					device.clearScheduledTask(device.powerSavingGlobalIdleIdentifier);
				// The idle (level1) task has to be replaced before the sleep task. An existing
				// task is cleared before setPowerSaving writes the new one.
				device.setPowerSaving(0, 3, delayIndex, 0x12, new int[0]);
			}
			
			//Reload the task parameters before setting the sleep timer
			try
			{
				// Reloads the task parameters so the sleep-identifier check below sees the state
				// left by the idle update, not the state read at entry. Failures are swallowed,
				// just as at entry.
				device.initPowerSavingTaskParameter();
			}
			catch(Exception e)
			{}
			// The same clear-then-set sequence as above, for the sleep (level2) timer, using type
			// 2 and standbyIndex.
			if(device.getScheduledTaskSeqNumber() != -1)
			{
				if(device.powerSavingGlobalSleepIdentifier != -1)
					device.clearScheduledTask(device.powerSavingGlobalSleepIdentifier);
				device.setPowerSaving(0, 2, standbyIndex, 0x12, new int[0]);
			}

			retCode = RaidToolLib.Successful(raidcmd);
		} 
		catch (Exception e) 
		{
			retCode = RaidToolLib.Fail(raidcmd);
		}

		return retCode;
	}

	private int SetControllerDiskSetting(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length <= 1)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// Subcommand names are matched without regard to case. An unknown name is echoed back as
		// invalid.
		if(arrayParms[1].equalsIgnoreCase("parm"))
		{
			retCode = SetControllerDriveSideParameter(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("spare"))
		{
			retCode = SetControllerLocalSpare(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("gspare"))
		{
			retCode = SetControllerGlobalSpare(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("clone"))
		{
			retCode = SetControllerDiskClone(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("copy"))
		{
			retCode = SetControllerDiskCopy(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("scan"))
		{
			retCode = SetControllerDiskMediaScan(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("scrub"))
		{
			retCode = SetControllerDiskScrub(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("clear"))
		{
			retCode = SetControllerDiskClear(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("format"))
		{
			retCode = SetControllerDiskFormat(raidcmd, arrayParms);
		}
		else if(arrayParms[1].equalsIgnoreCase("rwtest"))
		{
			retCode = SetControllerDiskRWTest(raidcmd, arrayParms);
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '"+arrayParms[1]+"'",null,null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_INVALID_PARAM;
		}

		return retCode;
	}

	private int SetControllerDiskMediaScan(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length < 3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if(arrayParms.length>=6)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		int opType = 0x12;
		int priority = 0;
		int[] diskIdx = null;
		String subParm = null;
		for(int i=2; i<arrayParms.length; i++)
		{
			subParm = null;
			//if mode parameter
			if(arrayParms[i].startsWith("mode="))
			{
				subParm = arrayParms[i].substring(5);
				// Matching uses startsWith, so trailing text after a keyword (such as "one-passX")
				// is still accepted.
				if(subParm.startsWith("continues"))
				{
					opType = 0x11;
				}
				else if(subParm.startsWith("one-pass"))
				{
					opType = 0x12;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							"'"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//if priority parameter
			else if(arrayParms[i].startsWith("priority="))
			{
				subParm = arrayParms[i].substring(9);
				if(subParm.startsWith("low"))
				{
					priority = 1;
				}
				else if(subParm.startsWith("normal"))
				{
					priority = 2;
				}
				else if(subParm.startsWith("improved"))
				{
					priority = 3;
				}
				else if(subParm.startsWith("high"))
				{
					priority = 4;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							"'"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//-a flag
			else if(arrayParms[i].equalsIgnoreCase("-a"))
			{
				// "-a" overrides the scan mode, and a later mode= overrides "-a", so the last one
				// given wins.
				opType = 0x91;
			}
			//comma separated disk list
			else
			{
				// Any token that is not a known option is read as a comma-separated disk list. A
				// later list replaces an earlier one instead of adding to it.
				String[] subArray = arrayParms[i].split(",");
				diskIdx = new int[subArray.length];
				for(int j=0; j<subArray.length; j++)
				{
					try
					{
						diskIdx[j] = Integer.parseInt(subArray[j]);
					}
					catch(NumberFormatException e)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"'"+subArray[j]+"'",null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		}
		
		// Fails if no disk list was given at all.
		if(diskIdx==null || diskIdx.length<=0)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_create_disk_not_found_specified"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		// DiskMediaScan receives the priority multiplied by 3. For example, "high" (4) is sent as
		// 12, and no priority option is sent as 0.
		retCode = DiskMediaScan(raidcmd, diskIdx, opType, priority*3);//priority is passed multiplied by 3
		
		return retCode;
	}

	private int SetControllerDiskRWTest(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length < 3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if(arrayParms.length>7)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		int modeFlag = 0;
		int[] diskIdx = null;
		String subParm = null;
		int err = 0, recover = 0, action = 0x17;
		for(int i=2; i<arrayParms.length; i++)
		{
			subParm = null;
			//-a flag
			if(arrayParms[i].equalsIgnoreCase("-a"))
			{
				action = 0x10;
			}
			//if mode parameter
			else if(arrayParms[i].startsWith("mode="))
			{
				subParm = arrayParms[i].substring(5);
				if(subParm.startsWith("read-write"))
				{
					action = 0x17;
				}
				else if(subParm.startsWith("read-only"))
				{
					action = 0x14;
				}
				else if(subParm.startsWith("reset"))
				{
					action = 0x1;
				}
				else if(subParm.startsWith("force"))
				{
					action = 0x18;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//if error handling parameter
			else if(arrayParms[i].startsWith("error="))
			{
				subParm = arrayParms[i].substring(6);
				if(subParm.startsWith("none"))
				{
					err = 0;
				}
				else if(subParm.startsWith("abort"))
				{
					err = 1;
				}
				else if(subParm.startsWith("critical"))
				{
					err = 2;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//if error recovery parameter
			else if(arrayParms[i].startsWith("recovery="))
			{
				subParm = arrayParms[i].substring(9);
				if(subParm.startsWith("none"))
				{
					recover = 0;
				}
				else if(subParm.startsWith("mark"))
				{
					recover = 1;
				}
				else if(subParm.startsWith("auto"))
				{
					recover = 2;
				}
				else if(subParm.startsWith("attempt"))
				{
					recover = 5;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+subParm+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			//comma separated disk list
			else
			{
				String[] subArray = arrayParms[i].split(",");
				diskIdx = new int[subArray.length];
				for(int j=0; j<subArray.length; j++)
				{
					try
					{
						diskIdx[j] = Integer.parseInt(subArray[j]);
					}
					catch(NumberFormatException e)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								" '"+subArray[j]+"'",null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		}
		// Packs error handling into the low nibble and recovery into the bits above it. For
		// example, error=critical (2) with recovery=attempt (5) gives 2 + (5<<4) = 82.
		modeFlag = err+(recover<<4);
		
		if(diskIdx==null || diskIdx.length<=0)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_create_disk_not_found_specified"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		retCode = DiskRWTest(raidcmd, diskIdx, action, modeFlag);
		
		return retCode;
	}

	/*
	set spare [disk list] [LD#|-d]
	*/
	private int SetControllerLocalSpare(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length < 4)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if(arrayParms.length>=5)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		int[] diskIdx = null;
		
		try
		{
			// The disk list must be at index 2. Index 3 is either "-d" to remove, or a logical
			// drive given as a decimal index or, if that does not parse, as a hexadecimal id.
			String[] subArray = arrayParms[2].split(",");
			diskIdx = new int[subArray.length];
			for(int j=0; j<subArray.length; j++)
			{
				try
				{
					diskIdx[j] = Integer.parseInt(subArray[j]);
				}
				catch(NumberFormatException e)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+subArray[j]+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}

			if(arrayParms[3].equalsIgnoreCase("-d"))//remove local spare
			{
				retCode = removeSpare(raidcmd, diskIdx);
				return retCode;
			}
			else
			{
				int ldIdx = -1;
				int ldID = -1;
				try		//ld index
				{
					ldIdx = Integer.parseInt(arrayParms[3]);
				}
				catch(NumberFormatException e)		//ld id
				{
					// If the value is not hexadecimal either, the NumberFormatException reaches
					// the outer catch, which reports arrayParms[3] as invalid.
					ldID = Integer.parseInt(arrayParms[3], 16);
				}
				raidcmd.m_device.initAllLogicalDrives();
				ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
				boolean bFound = false;
				for(int iLD=0; iLD<aLDs.size(); iLD++)
				{
					// A match on either index or id is enough. Because ldIdx stays -1 when an id
					// was given, and ids are compared only when parsing as an index failed, the
					// first hit wins.
					if(iLD==ldIdx|| ((LogicalDrive)aLDs.get(iLD)).getId()==ldID)
					{
						bFound = true;
						ldIdx = iLD;
						break;
					}
				}
				if(!bFound)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_ld_not_found")+": '"+arrayParms[3]+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				retCode = addSpare(raidcmd, diskIdx, ldIdx);
				return retCode;
			}
		}
		catch(NumberFormatException e)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '"+arrayParms[3]+"'",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		catch(AgentException e)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		catch(EIException e)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
	}
	/*
	set gspare [disk list] [-d]
	*/
	private int SetControllerGlobalSpare(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(arrayParms.length < 3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if(arrayParms.length>=5)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		int[] diskIdx = null;
		try
		{
			// Three tokens add global spares, passing -1 as the logical drive. Four tokens are
			// accepted only with "-d", which removes them. Anything else falls through to
			// invalid-parameter.
			if(arrayParms.length==3)
			{
				String[] subArray = arrayParms[2].split(",");
				diskIdx = new int[subArray.length];
				for(int j=0; j<subArray.length; j++)
				{
					try
					{
						diskIdx[j] = Integer.parseInt(subArray[j]);
					}
					catch(NumberFormatException e)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								" '"+subArray[j]+"'",null,null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}

				retCode = addSpare(raidcmd, diskIdx, -1);
				return retCode;
			}
			else if(arrayParms.length==4)
			{
				if(arrayParms[3].equalsIgnoreCase("-d"))//remove global spare
				{
					String[] subArray = arrayParms[2].split(",");
					diskIdx = new int[subArray.length];
					for(int j=0; j<subArray.length; j++)
					{
						try
						{
							diskIdx[j] = Integer.parseInt(subArray[j]);
						}
						catch(NumberFormatException e)
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
									" '"+subArray[j]+"'",null,null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					}

					retCode = removeSpare(raidcmd, diskIdx);
					return retCode;
				}
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		catch(NumberFormatException e)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '"+arrayParms[2]+"'",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
	}

	// Parses the drive-side parameters (spin, power, smart, autospare, delay, tag, io,
	// check, poll, swap, autodown, cache) and applies them to the device's page data.
	private int SetControllerDriveSideParameter(RaidCmd raidcmd, String[] arrayParams) {

		Device device = raidcmd.m_device;
		boolean hasError = false;
		ValidValueList v, v1 = null;
		String parameter = null;
		int number = -1;
		int[] iv = null;

		int result = stdOP.RESULT_SUCCESSFUL;

		// At least one option is required after the first two arguments.
		if (arrayParams.length < 3) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd
							.getProperty("general_output_use_help"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else {
			int flag = 0;
			int value = 0;
			boolean takeEffect = false;
			SetPageData spd_SB = new SetPageData();
			spd_SB.clearPageData();
			// All blocks below go into page 6 subpage 2. Entries 2 through 8 are the numbered
			// settings, and entry 1 is the combined flag/value word.
			spd_SB.setPageNumber(6, 02);

			boolean hasSata = false;
			boolean hasScsi = false;
			boolean hasFibre = false;
			boolean hasIscsi = false;
			boolean hasSAS = false;

			Channel[] chs = device.getDriveChannel();
			for (int i = 0; i < chs.length; i++) {
				Channel dch = chs[i];
				// Only the low 6 bits carry the channel type, so the upper bits are masked off
				// before comparing.
				int chType = dch.getChannelType() & 0x3F;
				if (chType == Channel.FIBER) {
					hasFibre = true;
				} else if (chType == Channel.SCSI) {
					hasScsi = true;
				} else if (chType == Channel.SATA) {
					hasSata = true;
				} else if (chType == Channel.SAS) {
					hasSAS = true;
					// The loop stops at the first SAS channel. Flags for channels that come later
					// in the array stay unset, which affects the spin, smart, tag, autodown and
					// cache checks below.
					break;
				}
			}
			// Parsing starts at index 2, after the command words. Each option either adds a data
			// block or sets bits in flag and value, and the first bad option returns without
			// writing anything to the device.
			for (int i = 2; i < arrayParams.length; i++) {
				parameter = null;

				if (arrayParams[i].startsWith("spin=")) { // "spin="
					// Spin is rejected when any SATA drive channel is present or the firmware
					// fails the 3.31A check.
					if (hasSata || !RaidToolLib.CheckFwVersion("3.31A", device)) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_SUPPORT,
								raidcmd
										.getProperty("command_set_motor_spin_up_not_support"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
					// flag marks which bits of the combined entry-1 value are being set, and value
					// holds their new states. An option set to "disable" still sets its flag bit
					// so the device receives a zero for it.
					flag |= 0x01;
					parameter = arrayParams[i].substring(5);
					// startsWith is used, so any text that begins with "enable" or "disable" is
					// accepted.
					if (parameter.startsWith("enable")) {
						value |= 0x01;
					} else if (parameter.startsWith("disable")) {
						value |= 0x00;
					} else {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'"
												+ parameter
												+ "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} else if (arrayParams[i].startsWith("power=")) {
					flag |= 0x02;
					parameter = arrayParams[i].substring(6);
					if (parameter.startsWith("enable")) {
						value |= 0x02;
					} else if (parameter.startsWith("disable")) {
						value |= 0x00;
					} else {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'"
												+ parameter
												+ "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}

				} else if (arrayParams[i].startsWith("smart=")) {
						// Smart is supported if the firmware passes the 3.42F check or a SCSI or
						// Fibre channel exists. Tag uses the same rule.
						if (!RaidToolLib.CheckFwVersion("3.42F", device)
								&& !hasScsi && !hasFibre) {
							stdOP
									.setValues(
											"",
											stdOP.TYPE_LIST,
											stdOP.RESULT_NOT_SUPPORT,
											raidcmd
													.getProperty("command_set_smart_not_support"),
											null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_SUPPORT;
						}

						// The smart modes share one multi-bit field under this mask, so they are
						// mutually exclusive. Giving smart= twice ORs the two mode values
						// together.
						flag |= 0xB0000;
						parameter = arrayParams[i].substring(6);
						if (parameter.startsWith("disable")) {
							value |= 0x00000L;
						} else if (parameter.startsWith("detect-only")) {
							value |= 0x10000;
						} else if (parameter
								.startsWith("detect-perpetual-clone")) {
							value |= 0x20000L; 
						} else if (parameter
								.startsWith("detect-clone-replace")) {
							value |= 0x30000L; 
						} else {
							stdOP
									.setValues(
											"",
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_PARAM,
											"'"
													+ parameter
													+ "'",
											null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
				} else if (arrayParams[i].startsWith("autospare=")) { 
									flag |= 0x1 << 18;
									parameter = arrayParams[i].substring(10);
									if (parameter.startsWith("enable")) {
										value |= 0x1 << 18;
									} else if (parameter.startsWith("disable")) {
										value |= 0x00;
									} else {
										stdOP
												.setValues(
														"",
														stdOP.TYPE_LIST,
														stdOP.RESULT_INVALID_PARAM,
														"'" + parameter + "'",
														null, null);
										raidcmd.println(stdOP.getOutput());
										return stdOP.RESULT_INVALID_PARAM;
									}
				} else if (arrayParams[i].startsWith("delay=")) { // "delay="
					parameter = arrayParams[i].substring(6);
					number = -1;
					try {
						number = Integer.parseInt(parameter);
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					// Delay must be a multiple of 5 because the page stores it in units of 5. For
					// example, delay=15 is sent as 3. Negative multiples of 5 also pass this
					// check.
					if (number % 5 != 0) {
									stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
											"'" + number + "'", null, null);
									
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000002, 0, number / 5);

				} else if (arrayParams[i].startsWith("tag=")) { // "tag=" (max tag count)
					// The tag, io, autodown and cache settings set takeEffect. After a successful
					// write this prints the after-reset notice in place of the plain success line.
					takeEffect = true;
					if (!RaidToolLib.CheckFwVersion("3.42F", device)
							&& !hasScsi && !hasFibre) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_SUPPORT,
										raidcmd
												.getProperty("command_set_max_tag_count_not_support"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
					parameter = arrayParams[i].substring(4);
					number = -1;
					try {
						number = Integer.parseInt(parameter);
						boolean bIsFound = false;
						// Power-of-two tag counts 1..128 map to indices 1..8
						for (int j = 1, k = 1; k <= 128; j++, k <<= 1) {
							if (number == k) {
								number = j;
								bIsFound = true;
								break;
							}
						}
						if (!bIsFound && number != 0) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
											"'" + parameter + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}

					spd_SB.addDataBlock(0x00000003, 0, number);
				} else if (arrayParams[i].startsWith("io=")) { // "io="
					takeEffect = true;
					parameter = arrayParams[i].substring(3);
					number = -1;
					try {
						// The float is scaled by 100 and truncated, then matched against the
						// device's value list for entry 4; a match becomes its 1-based index. For
						// example, "0.5" gives 50, and if 50 is the third list entry the index
						// sent is 3. A value with no match keeps its scaled form and only passes
						// if it falls in 0..10.
						number = (int)(Float.parseFloat(parameter) * 100);
						iv = device.getPageDataValueList(6,
								0x02, 4).getValueList();
						for (int j = 0; j < iv.length; j++) {
							if (number == iv[j]) {
								number = j + 1;
								break;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
						raidcmd.println(stdOP.getOutput());
						return result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION ,"", null, null);
						raidcmd.println(stdOP.getOutput());
						return result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					
					if (number < 0 || number > 10) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000004, 0,
							number);
				} else if (arrayParams[i].startsWith("check=")) {
					parameter = arrayParams[i].substring(6);
					number = -1;

					try {
						number = (int)(Float.parseFloat(parameter) * 100);
						iv = device.getPageDataValueList(6,
								0x02, 5).getValueList();
						for (int j = 0; j < iv.length; j++) {
							if (number == iv[j]) {
								number = j + 1;
								break;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
						hasError = true;
						result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						hasError = true;
						result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					if (number < 0 || number > 6) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000005, 0,
							number);
				} else if (arrayParams[i].startsWith("poll=")) { 
					parameter = arrayParams[i].substring(5);
					number = -1;
					try {	
						v = device.getPageDataValueList(6, 0x02, 6);
						// With support347FW set, an empty value list for entry 6 means the device
						// has no polling-period choices, so the command stops before parsing.
						if (raidcmd.m_device.support347FW && v.getNumberOfValue() == 0) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,
								raidcmd.getProperty("command_set_safte_polling_period_not_support"), null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
						}
						// Unlike the other numeric settings, a value with no decimal point goes
						// through Integer.valueOf, so "3" scales to 300 with no float rounding.
						// The list is fetched a second time here to get the values to match
						// against.
						if (parameter.indexOf(".") == -1) {
								number = Integer.valueOf(parameter).intValue() * 100;
						} else {
								number = (int)(Float.parseFloat(parameter) * 100);
						}
						iv = device.getPageDataValueList(6, 0x02, 6).getValueList();
						for (int j = 0; j < iv.length; j++) {
								if (number == iv[j]) {
										number = j + 1;
										break;
								}
						}
					} catch (NumberFormatException nfe) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
											"'" + parameter + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
							hasError = true;
							result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
							hasError = true;
							result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					if (number < 0 || number > 11) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
											"'" + parameter + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000006, 0, number);
				} else if (arrayParams[i].startsWith("swap=")) { // "swap="
					parameter = arrayParams[i].substring(5);
					number = -1;
					try {
						number = (int)(Float.parseFloat(parameter) * 100);
						iv = device.getPageDataValueList(6,
								0x02, 7).getValueList();
						for (int j = 0; j < iv.length; j++) {
							if (number == iv[j]) {
								number = j + 1;
								break;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
						hasError = true;
						result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						hasError = true;
						result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					if (number < 0 || number > 5) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"Swapped check period '" + parameter + "'",
								null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000007, 0, number);
				} else if (arrayParams[i].startsWith("autodown=")) {
					takeEffect = true;
					// On firmware with support348FW, support is decided by whether the device
					// reports any autodown values, and a failed query is ignored. Otherwise the
					// decision is based on channel type and the 3.47A check.
					if (device.support348FW) {
						try {
							v1 = device.getPageDataValueList(6,0x02,8);
							if (v1.getNumberOfValue() == 0) {
								stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,raidcmd.
										getProperty("command_set_drv_spindown_idle_delay_not_support"),null,null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_NOT_SUPPORT;
							}
						} catch (Exception e) {

						}	
					} else {
						if ((!hasSAS && !hasSata) || !RaidToolLib.CheckFwVersion("3.47A", device)) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,raidcmd.
									getProperty("command_set_drv_spindown_idle_delay_not_support"),null,null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_SUPPORT;
						}
					}
					parameter = arrayParams[i].substring(9);
					number = -1;
					try {
						// Autodown uses a scale of 4 rather than 100, so "1.5" gives 6 before the
						// lookup in the list for entry 8. An unmatched scaled value must still
						// land in 0..3 to be accepted.
						number = (int)(Float.parseFloat(parameter) * 4);
						iv = device.getPageDataValueList(6,
								0x02, 8).getValueList();
						for (int j = 0; j < iv.length; j++) {
							if (number == iv[j]) {
								number = j + 1;
								break;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
										"'" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					} catch (AgentException ae) {
						hasError = true;
						result = stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						hasError = true;
						result = stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
					if (number < 0 || number > 3) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								" '" + parameter + "'", null, null);
						raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
					}
					spd_SB.addDataBlock(0x00000008, 0, number);
				} else if (arrayParams[i].startsWith("cache=")) { // "cache="
					takeEffect = true;
					// Cache needs support348FW, or support347FW together with a SATA drive
					// channel.
					if (!device.support348FW && !(hasSata && device.support347FW)) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_SUPPORT,
										raidcmd
												.getProperty("command_set_drv_cache_delay_write_not_support"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}

					flag |= 0x04;
					parameter = arrayParams[i].substring(6);
					if (parameter.startsWith("enable")) {
						value |= 0x00;
					} else if (parameter.startsWith("disable")) {
						// This bit is inverted compared with spin and power: it is set to disable
						// and left clear to enable.
						value |= 0x04; // 0100 -> disable
					} else {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										"'"
												+ parameter
												+ "'",
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} else {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							"'" + arrayParams[i] + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}

			// Entry 1 is added only after the loop so that all bit options are merged into one
			// block.
			if (flag > 0) {
				spd_SB.addDataBlock(0x00000001, flag, value);
			}

			try {
				// When no option produced a block, nothing is sent to the device, and only a
				// success line is printed.
				if (spd_SB.getDataBlock().length > 0) {
					device.setPageData(spd_SB);
					
					if (takeEffect) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_SUCCESSFUL,
										raidcmd
												.getProperty("command_downlaod_take_effect_after_reset"),
										null, null);
						raidcmd.println(stdOP.getOutput());
					}
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
				}

			} catch (EIException eiEx) {
				hasError = true;
				result = stdOP.RESULT_FIRMWARE_EXCEPTION;
			} catch (AgentException agEx) {
				hasError = true;
				result = stdOP.RESULT_FAILED;
			}

			// A failure caught during a value-list lookup or the page write ends in a failed line
			// here. result still carries the specific code, either RESULT_FAILED or
			// RESULT_FIRMWARE_EXCEPTION.
			if (hasError) {

				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
			} else if (takeEffect == false) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
			}

			return result;
		}
	}

	private int SetControllerCache(RaidCmd raidcmd, String[] arrayParms) {
		Device dev = raidcmd.m_device;
		long dataMask;
		long dataValue;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		boolean blnOptimize = false;
		boolean bReset = false;
		boolean bPrompt = false;
		String strResult = null;
		
		if(arrayParms.length<=1){
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			try {
    			dev.unLock();
    		} catch (Exception exc) { 
    		}
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		// "scrub" is handled alone: any further arguments are ignored and the result is always
		// reported as not supported, even when the flush succeeds.
		if (arrayParms[1].equalsIgnoreCase("scrub")) {
			try {
				dev.miscFlushCache(0);
			} catch (AgentException agEx) {
			} catch (EIException eiEx) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_NOT_SUPPORT,raidcmd.getProperty("command_set_srub_not_support"), null, null);
				raidcmd.println( stdOP.getOutput() );
			}
			try {
    			dev.unLock();
    		} catch (Exception exc) { 
    		}
			return stdOP.RESULT_NOT_SUPPORT;
		}
		dataMask = 0;
		dataValue = 0;
		
		String strTip = null;
		// Arguments are applied in order and the first invalid one stops the command before
		// anything is written; repeating an option ORs its bits, so "write=write-back" cannot be
		// undone later on the same line.
		for (int argvx = 1; argvx < arrayParms.length; argvx++) {
			String strInvalidParam = null;
			if (arrayParms[argvx].startsWith("write=")) {
				// Bit 0 of the mask selects the write policy; write-back sets bit 0 of the value,
				// write-through leaves it clear.
				dataMask |= 0x01;
				strTip = arrayParms[argvx].substring(6);
				// Only the prefix is checked, so "write-backX" is accepted as write-back.
				if (strTip.startsWith("write-back")) {
					dataValue |= 0x01;
				} else if (strTip.startsWith("write-through")) {
					dataValue |= 0x00;
				} else {
					strInvalidParam = strTip;
				}
				if (strInvalidParam != null) {
					stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strInvalidParam + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					try {
		    			dev.unLock();
		    		} catch (Exception exc) { 
		    		}
					return stdOP.RESULT_INVALID_PARAM;
				} 
			} else if (arrayParms[argvx].startsWith("access=")) {
				// Bit 8 selects the access mode; sequential sets bit 8 of the value, random leaves
				// it clear.
				dataMask |= 0x100;
				strTip = arrayParms[argvx].substring(7);
				blnOptimize = true;
				if (strTip.startsWith("random")) {
					dataValue |= 0x00;
				} else if (strTip.startsWith("sequential")) {
					dataValue |= 0x100;
				} else {
					strInvalidParam = strTip;
				}
				if (strInvalidParam != null) {
					stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strInvalidParam + "'", null, null);
					raidcmd.println( stdOP.getOutput() );
					try {
		    			dev.unLock();
		    		} catch (Exception exc) { 
		    		}
					return stdOP.RESULT_INVALID_PARAM;
				} 
			} else if (arrayParms[argvx].startsWith("sync-period=")) {
				/* A field value of zero(0) means never sync to disk. */
				dataMask |= 0x70000;
				strTip = arrayParms[argvx].substring(12);
				if (strTip.equalsIgnoreCase("disable")) {
					dataValue |= 0x00000;
				} else {
					// Intervals are looked up in the list the device reports; the field holds index + 1
					try {	
						// Zero is accepted without consulting the device list and stores field
						// value 1, while "disable" leaves the field at 0.
						if (Integer.parseInt(strTip) == 0) {
							dataValue |= 0x10000;
						} else {
							// The device reports which sync intervals it supports; an input not in
							// that list is rejected rather than rounded.
							int[] tv = raidcmd.m_device.getPageDataValueList(3, 1, 268435457).getValueList();
							boolean bFound = false;
							for (int j = 0; j < tv.length; j++) {
								if (Integer.parseInt(strTip) == tv[j]) {
									// The field is bits 16-18 and stores the list index plus one,
									// so with a reported list of {5, 10, 30} an input of 10 stores
									// (1 + 1) * 0x10000 = 0x20000.
									dataValue |= ((j + 1) * 0x10000);
									bFound = true ;
									break;
								}
							}
							if(bFound == false){
								stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strTip + "'", null, null);
								raidcmd.println( stdOP.getOutput() );
								try {
									dev.unLock();
								} catch (Exception exc) { 
		    					}
								return stdOP.RESULT_INVALID_PARAM;
							}
						} 
					} catch (AgentException agEx) {
					} catch (EIException eiEx) {
					} catch (NumberFormatException nfe) {
						stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strTip + "'", null, null);
						raidcmd.println( stdOP.getOutput() );
						try {
			    			dev.unLock();
			    		} catch (Exception exc) { 
			    		}
						return stdOP.RESULT_INVALID_PARAM;
					}
				} 
			} 
			else if (arrayParms[argvx].equalsIgnoreCase("-r")) {
				bReset = true;
			} else if (arrayParms[argvx].equalsIgnoreCase("-y")) {
				bPrompt = true;
			} else {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + arrayParms[argvx] + ":", null, null);
				raidcmd.println( stdOP.getOutput() );
				
				try {
	    			dev.unLock();
	    		} catch (Exception exc) { 
	    		}
				return stdOP.RESULT_INVALID_PARAM;
			} 
		}
		// Cannot be reached, since a length of 1 or less already returned above.
		if (arrayParms.length<2) {
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			try {
	    			dev.unLock();
	    		} catch (Exception exc) { 
	    		}
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// A command made only of "-r" and/or "-y" sets no mask bits, so nothing is written and no
		// reset happens.
		if (dataMask > 0L) {
			SetPageData pageData = new SetPageData();
			pageData.clearPageData();
			pageData.setPageNumber(3, 1);
			pageData.addDataBlock(1L, dataMask, dataValue);
			try {
                dev.setPageData(pageData);
                // The settings are written before any reset, so declining the reset prompt leaves
                // them stored but not yet in effect.
                if(bReset && !bPrompt){   // user input "-r"
                    PromptMessage resetMessage = new PromptMessage(raidcmd,"Are you sure to reset controller ? (y or n)");
                    boolean doAnswer = resetMessage.DoAsk("y", "n");
                    if(doAnswer){
                    	ResetThread m_resetThread = new ResetThread(raidcmd);
                    	m_resetThread.Tstart();
              	    	try{
              	    	    while(!m_resetThread.canBeReturn) Thread.currentThread().sleep(500);
              	    	    strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
              	    	}catch(Exception e){}
                    } else {
                        strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                    }                	    
                } else if(bReset && bPrompt){// user input "-y" "-r"
                	ResetThread m_resetThread = new ResetThread(raidcmd);
                	m_resetThread.Tstart();
          	    	try{
          	    	    while(!m_resetThread.canBeReturn) Thread.currentThread().sleep(500);
          	    	    strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
          	    	}catch(Exception e){}
                } else if(!bReset && bPrompt){  // user input "-y"
                	
                	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                	try {
		    			dev.unLock();
		    		} catch (Exception exc) { 
		    		}
                } 
                else {
                    // The sync-period mask is 0x70000, so any mask below it means only write or
                    // access bits were set; a mask including sync-period skips this message.
                    if (dataMask < 0x70000) {// some items need reset to take effect
                        strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                    }
                    try {
			    		dev.unLock();
			    	} catch (Exception exc) { 
			    	}
	            
                } 
			} catch (EIException eiEx) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println( stdOP.getOutput() );
				try {
	    			dev.unLock();
	    		} catch (Exception exc) { 
	    		}
				return stdOP.RESULT_FAILED;
			}
			catch (AgentException agEx) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println( stdOP.getOutput() );
				try {
	    			dev.unLock();
	    		} catch (Exception exc) { 
	    		}
				return stdOP.RESULT_FAILED;
			}
			// A change of the access mode always needs a reset, so this message replaces whatever
			// was set above unless a reset was requested.
			if (blnOptimize && !bReset) {
				strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}

		}		
		// Every return path releases the device lock; an unlock failure is ignored so the result
		// is still printed.
		try {
			dev.unLock();
		} catch (Exception exc) { 
		}
		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,(strResult==null?"":strResult), null, null);
		raidcmd.println( stdOP.getOutput() );
		return stdOP.getRetCode();
	}
	private int SetControllerPassword(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		String strOldPassword; 
		String strPassword;
		
		if (arrayParms.length < 1) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 4) {
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[4]);
		}
		// With no extra arguments the password is asked for interactively; otherwise exactly "-p
		// <new> <old>" is required, and two or three arguments are rejected as missing.
		if (arrayParms.length == 1) {
			PASSWORD pass = new PASSWORD();
			return pass.getPasswordPrompt(raidcmd);
		} else if (arrayParms.length == 4) {
			if (arrayParms[1].equalsIgnoreCase("-p") == false) {
				return RaidToolLib.invalidParamter(raidcmd,arrayParms[1]);
			}
			strPassword =  arrayParms[2];
			strOldPassword = arrayParms[3]; 
			// One pair of matching surrounding quotes is removed so quoted passwords can contain
			// spaces; a lone quote character is left as it is.
			if ((strPassword.startsWith("\"") && strPassword.endsWith("\"")) || (strPassword.startsWith("'") && strPassword.endsWith("'"))) {
				strPassword = strPassword.substring(1, strPassword.length() - 1);
			}
			if ((strOldPassword.startsWith("\"") && strOldPassword.endsWith("\"")) || (strOldPassword.startsWith("'") && strOldPassword.endsWith("'"))) {
				strOldPassword = strOldPassword.substring(1, strOldPassword.length() - 1);
			}
			String password = raidcmd.m_strPasswd;
			// The old password is compared ignoring case against the one this session holds before
			// the device is asked to lock with it.
			if (strOldPassword.equalsIgnoreCase(password) == false) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_DEV_AUTH_FAILED,"Old password incorrect", null, null);
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_DEV_AUTH_FAILED;
			}
			try {
				raidcmd.m_device.forceLock(strOldPassword, 0);
			} catch (Exception exc) {
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM," '" + strOldPassword + "'", null, null);
				raidcmd.println( stdOP.getOutput() );
				 
				return stdOP.RESULT_INVALID_PARAM;
			}
			try {
				raidcmd.m_device.setPassword(0, strPassword);
				// The session password is updated only after the device accepts the new one, so
				// later comparisons use the value actually set.
				raidcmd.m_strPasswd = strPassword;
			} catch (Exception exc) {
				retCode = stdOP.RESULT_FAILED;
				stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_FAILED;
			}
		} else {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,"", null, null);
		raidcmd.println( stdOP.getOutput() );
		return retCode;
	}
	private int SetControllerSetting(RaidCmd raidcmd,String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if ( arrayParms.length <= 1 ){
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// The sub-command in the second argument selects the handler; each handler reads its own
		// arguments from index 2 on.
		if (arrayParms[1].equalsIgnoreCase("name")) {
			retCode = SetControllerName(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("date")) {
			retCode = SetControllerDate(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("trigger")) {
			retCode = SetControllerTrigger(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("parm")) {
			retCode = SetControllerDiskRaidParams(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("uid")) {
			retCode = SetControllerUID(raidcmd, arrayParms);
		} else if (arrayParms[1].equalsIgnoreCase("default")) {
			retCode = SetControllerDefault(raidcmd, arrayParms);
		} else {
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM,"'" + arrayParms[1] + "'", null, null);
			raidcmd.println( stdOP.getOutput() );
			retCode = stdOP.RESULT_INVALID_PARAM;
		}
		return retCode;
	}

	private int SetControllerDefault(RaidCmd raidcmd, String[] arrayParms) {
        String strResult = null;
        boolean bReset = false;
        boolean bPrompt = false;
        // Flags are scanned from index 2; unknown arguments are ignored rather than rejected.
        if (arrayParms.length >= 3) {
        	for(int i = 2; i < arrayParms.length; i++){		
                if (arrayParms[i].equalsIgnoreCase("-r")) {
                    bReset = true;
                }
                if (arrayParms[i].equalsIgnoreCase("-y")) {
                    bPrompt = true;
                }
        	}
        }
        // Restoring defaults asks for confirmation unless "-y" was given, and a refusal returns
        // before anything is sent to the device.
        if (arrayParms.length < 3 || bPrompt == false) {
    		PromptMessage restoreMessage = new PromptMessage(raidcmd,"Are you sure to restore NVRAM of controller to default ? (y or n)");
            boolean doAnswer = restoreMessage.DoAsk("y", "n");
            if(!doAnswer) {
            	stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_USER_ABORTED,"", null, null);
				raidcmd.println( stdOP.getOutput() );
        		return stdOP.RESULT_USER_ABORTED;
            }
        }
        try {
            raidcmd.m_device.miscRestoreFactoryDefault(18);
            // Without "-r" the restored defaults only take effect after a later reset, which is
            // why every non-reset branch reports that.
            if(bReset && !bPrompt){    // user input "-r"
                PromptMessage resetMessage = new PromptMessage(raidcmd,"Are you sure to reset controller ? (y or n)");
                boolean doAnswer = resetMessage.DoAsk("y", "n");
                if(doAnswer){
                	ResetThread m_resetThread = new ResetThread(raidcmd);
                	m_resetThread.Tstart();
              	    try{
              	    	while(!m_resetThread.canBeReturn){
              	    		Thread.currentThread().sleep(500);
              	    	}
              	    	strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
              	    }catch(Exception e){}
                } else {
                	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                }
                
            } else if(bReset && bPrompt) { // user input "-y" "-r"
                ResetThread m_resetThread = new ResetThread(raidcmd);
                m_resetThread.Tstart();
          	    try{
          	    	while(!m_resetThread.canBeReturn){
          	    		Thread.currentThread().sleep(500);
          	    	}
          	    	strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
          	    }catch(Exception e){}
            } else if(!bReset && bPrompt){ // user input "-y"
             
            	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");          
            } 
            else {  
            	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
            }	
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,(strResult==null?"":strResult),null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
        }
        catch (Exception ex) {
        	stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_FAILED;
        }
	}
	private int SetControllerUID(RaidCmd raidcmd, String[] arrayParms) {
		Device dev = raidcmd.m_device;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		boolean bPrompt = false;
        boolean bReset = false;
        String strResult = null;
		
		// Expects "uid <hex> [-y] [-r]"; more than two flags is rejected using the sixth argument.
		if (arrayParms.length < 3) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 5) {
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[5]);
		}
		
		SetPageData pageData = new SetPageData();
		pageData.clearPageData();
		pageData.setPageNumber(1, 8);
		String strUID = null;
		for (int argvx = 3; argvx < arrayParms.length; argvx++) {
            if (arrayParms[argvx].equalsIgnoreCase("-y")) {
                bPrompt = true;
            }
            if (arrayParms[argvx].equalsIgnoreCase("-r")) {
                bReset = true;
            }
		}
		int uid_value = -1;		
		try {
			// The ID is read as hexadecimal, so "1A" gives 26; a leading minus sign parses, giving
			// a negative value caught by the range check below.
			uid_value = Integer.parseInt(arrayParms[2], 16); //hex->int
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd,arrayParms[2]);
		}
		// The ID must fit in 20 bits, 0x00000 to 0xFFFFF.
		if (uid_value < 0x00000 || uid_value > 0xFFFFF) {
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM,raidcmd.getProperty("command_set_uid_range_is_exceeded") + " '" + arrayParms[2] + "'", null, null);
			raidcmd.println( stdOP.getOutput() );
			 
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		if(!bPrompt) {
			PromptMessage resetMessage = new PromptMessage(raidcmd,"Are you sure to set controller unique ID to " + arrayParms[2] + " ? (y or n)");
            boolean doAnswer = resetMessage.DoAsk("y", "n");
            if(!doAnswer) {
            	stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_USER_ABORTED,"", null, null);
				raidcmd.println( stdOP.getOutput() );
        		return stdOP.RESULT_USER_ABORTED;
            }
		} 

		// The ID block is written to page (1, 8) only after confirmation, so aborting leaves the
		// device unchanged.
		pageData.addDataBlock(9L,0L,4L,uid_value);
		
		try {
			dev.setPageData(pageData);
			// With both "-y" and "-r" the reset starts without asking; with only "-r" the user is
			// asked first.
			if(bReset && bPrompt){
				ResetThread m_resetThread = new ResetThread(raidcmd);
	        	m_resetThread.Tstart();
	    	    try{
	    	    	while(!m_resetThread.canBeReturn){
	    	    		Thread.currentThread().sleep(500);
	    	    	}
	    	    	strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
	    	    }catch(Exception e){}
			} else if (bReset && !bPrompt){ 	
			    PromptMessage resetMessage = new PromptMessage(raidcmd,"Are you sure to reset controller ? (y or n)");
                boolean doAnswer = resetMessage.DoAsk("y", "n");
                if(doAnswer){
                	ResetThread m_resetThread = new ResetThread(raidcmd);
                	m_resetThread.Tstart();
              	    try{
              	    	while(!m_resetThread.canBeReturn){
              	    		Thread.currentThread().sleep(500);
              	    	}
              	    	strResult = raidcmd.getProperty("command_reset_re_connect_after_ready");
              	    }catch(Exception e){}
                } else {
                	strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                }
			} else {
				strResult = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
        } catch (EIException eiEx) {
        	stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
 			raidcmd.println( stdOP.getOutput() );
 			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		} catch (AgentException agEx) {
			stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null, null);
 			raidcmd.println( stdOP.getOutput() );
 			return stdOP.RESULT_FAILED;
		}
		
		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,(strResult==null?"":strResult), null, null);
		raidcmd.println( stdOP.getOutput() );
		return retCode;
	}

	/**
	 * Parses arguments from index 2 onward and builds one page 4h, object 01h write. The first bad
	 * or unsupported argument returns at once, before anything on that page is written. A repeated
	 * key overwrites or ORs into the earlier setting.
	 */
	private int SetControllerDiskRaidParams(RaidCmd raidcmd, String[] arrayParms)
	{
		boolean b_fail = false;
		Device device = raidcmd.m_device;
		SetPageData objSetPageData = new SetPageData();
		long lValue = 0;
		long lMask = 0;
		long lPriority = -1;
		long lAVOptimization = 0;
		long lAVOptMask = 0;
		long lMax_Response = -1;
		boolean bPostcurrent = false;
		
		if (arrayParms.length < 3)				
		{		
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 			
				raidcmd.getProperty("general_output_use_help"), null, null);	
			raidcmd.println(stdOP.getOutput());		
			return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		
		for (int i = 2 ; i < arrayParms.length; i++)
		{
			String sParam = "";
			// The value matches by prefix, so "enabled" counts as enable; the post= and trigger
			// options use exact, case-insensitive matching instead.
			if (arrayParms[i].startsWith("normal-verify="))
			{
				lMask |= 1;
				sParam = arrayParms[i].substring("normal-verify=".length());
				if (sParam.startsWith("enable"))
				{
					lValue |= 1;
				}
				else if (sParam.startsWith("disable"))
				{
					lValue |= 0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("init-verify="))
			{
				lMask |= 2;
				sParam = arrayParms[i].substring("init-verify=".length());
				if (sParam.startsWith("enable"))
				{
					lValue |= 2;
				}
				else if (sParam.startsWith("disable"))
				{
					lValue |= 0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("rebuild-verify="))
			{
				lMask |= 4;
				sParam = arrayParms[i].substring("rebuild-verify=".length());
				if (sParam.startsWith("enable"))
				{
					lValue |= 4;
				}
				else if (sParam.startsWith("disable"))
				{
					lValue |= 0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("priority="))
			{
				sParam = arrayParms[i].substring("priority=".length());	
				if (sParam.startsWith("low"))
				{
					lPriority = 0;
				}
				else if (sParam.startsWith("normal"))
				{
					lPriority = 1;
				}
				else if (sParam.startsWith("improved"))
				{
					lPriority = 2;
				}
				else if (sParam.startsWith("high"))
				{		
					lPriority = 3;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}				
			}
			else if (arrayParms[i].startsWith("av-optimization="))
			{
				if (!raidcmd.m_device.isFwSupport("AV_Optimization_Setting", raidcmd.m_device.getFWVersion()))
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, 			
						"av-optimization", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}

				sParam = arrayParms[i].substring("av-optimization=".length());
				if (sParam.startsWith("disable") || sParam.startsWith("default"))
				{
					// disable and default both map to 0; all three choices set the same mask bit.
					lAVOptimization = 0x0 + 0;
					lAVOptMask |= 0x1;
				}
				else if (sParam.startsWith("fewer"))
				{
					lAVOptimization = 0x0 + 1;
					lAVOptMask |= 0x1;
				}
				else if (sParam.startsWith("multiple"))
				{
					lAVOptimization = 0x0  + 2;
					lAVOptMask |= 0x1;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("max-response="))
			{
				try
				{
					ValidValueList validMaxDrvResponseTOValue = device.getPageDataValueList(0x4, 0x01, 0x04);
					sParam = arrayParms[i].substring("max-response=".length());	
					if(sParam.endsWith("ms"))
						sParam = sParam.substring(0, sParam.length() - "ms".length());

					int[] lists = validMaxDrvResponseTOValue.getValueList();

					// A value of "0" or "0ms" means disable and skips the list lookup.
					if (sParam.startsWith("disable") || sParam.startsWith("default") || sParam.equalsIgnoreCase("0"))
					{
						lMax_Response = 0;
					}
					else
					{		
						boolean NonExitFlag = false;

						int iTemp = Integer.parseInt(sParam); 

						// the last matching entry gives the index that is stored
						for (int idx = 0; idx < lists.length; idx++)
						{
							// 65535 is refused even when it appears in the valid-value list, and
							// the check runs only when the list is non-empty; with an empty list
							// every non-zero value falls through to the not-found error below.
							if (iTemp == 65535)
							{
								stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
									raidcmd.getProperty("command_set_max_drv_response_timeout")+" '"+ 65535 +"'", null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}

							if (iTemp == lists[idx])
							{
								NonExitFlag = true;
								// The list index is stored, not the milliseconds; for example an
								// input of "500ms" with a list of {100, 500, 1000} stores 1.
								lMax_Response = idx;
							}
						}

						if (!NonExitFlag)
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
								raidcmd.getProperty("command_set_max_drv_response_timeout")+" '"+ iTemp +"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
				catch (AgentException agEx)
				{
					b_fail = false;
				}
				catch (EIException eiEx) 
				{
					b_fail = false;
				}
				catch (NumberFormatException nfe)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
						"'"+ sParam +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("post="))
			{
				// Reading the current POST state lets the write be skipped when the device already
				// matches the request.
				bPostcurrent = device.getPage00().getPOST();
				
				sParam = arrayParms[i].substring("post=".length());				
				// The POST change is written at once to page 0h, apart from the page 4h batch
				// built after the loop; errors are swallowed, so a failed POST write does not
				// change the result.
				objSetPageData.clearPageData();
				objSetPageData.setPageNumber(0x0, 0x00);// modify for page 0h, object 00h (0x00)
				
				if (sParam.equalsIgnoreCase("enable"))
				{
					if (!bPostcurrent)
					{						
						int iObjCode = 4;
						objSetPageData.addDataBlock(iObjCode, 0x40, 255l);
						try
						{
							device.setPageData(objSetPageData);							
						}
						catch (Exception e) 
						{						
						}
					}
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					if (bPostcurrent)
					{
						int iObjCode = 4;
						objSetPageData.addDataBlock(iObjCode, 0x40, 0l);
						try
						{
							device.setPageData(objSetPageData);							
						}
						catch (Exception e) 
						{							
						}
					}
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
						"'"+ sParam +"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
				"'"+ arrayParms[i] +"'", null, null);				
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;			
			}
		}		
		// Clearing drops any page 0h block left from a post= argument before the page 4h blocks
		// are built.
		objSetPageData.clearPageData();		
		objSetPageData.setPageNumber(0x4, 0x01);
		boolean needSet = false;
		// The mask marks which verify bits are being changed, so a disable writes 0 in a masked
		// bit instead of leaving that bit alone. For example, normal-verify=enable with
		// rebuild-verify=disable gives mask 5 and value 1.
		if (lMask > 0)
		{
			int iObjCode = 3;
			objSetPageData.addDataBlock(iObjCode, lMask, lValue);			
			needSet = true;
		}
		if (lPriority >= 0)
		{
			int iObjCode = 2;
			objSetPageData.addDataBlock(iObjCode, 0, lPriority);			
			needSet = true;
		}
		if (lAVOptMask > 0)
		{
			objSetPageData.addDataBlock(5, 0x00, lAVOptimization);
			needSet = true;
		}
		if (lMax_Response >= 0)
		{			
			objSetPageData.addDataBlock(4, 0x00, lMax_Response);
			needSet = true;
		}
		try
		{
			// When only post= was given, nothing is written here and the result is still
			// successful.
			if(needSet)
				device.setPageData(objSetPageData);
		}
		catch (EIException eiEx) 
		{
			b_fail = true;
		}
		catch (AgentException agEx)
		{
			b_fail = true;
		}
		
		if (b_fail)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}				
	}
	
	/**
	 * Builds one page 5h, object 01h write with trigger bits in object 8 and an optional
	 * temp-exceed-delay index in object 0Ch. Unlike the disk method, it writes even when the mask
	 * is 0.
	 */
	private int SetControllerTrigger(RaidCmd raidcmd, String[] arrayParms)
	{
		boolean b_fail = false;
		Device device = raidcmd.m_device;
		SetPageData objSetPageData = new SetPageData();
		device.getPage51();
		long dwvalue = 0;
		long dwMask = 0;
		// 0xFF marks that no delay index was chosen, and it is compared against as such below.
		char chIndex = 0xFF;
		
		objSetPageData.clearPageData();		
		objSetPageData.setPageNumber(0x5, 0x01);
		if (arrayParms.length <= 2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 			
				raidcmd.getProperty("general_output_use_help"), null, null);	
			raidcmd.println(stdOP.getOutput());		
			return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		for (int i = 2 ; i < arrayParms.length; i++)
		{
			String sParam = null;
			if (arrayParms[i].startsWith("controller-fail="))
			{
				// controller-fail is accepted only when redundancy is enabled, and that check runs
				// before its value is parsed.
				if (!RaidToolLib.isRedundantEnabled(raidcmd.m_device))
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 			
						raidcmd.getProperty("command_set_no_redundant")+" controller-fail", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				dwMask |= 0x1;
				sParam = arrayParms[i].substring("controller-fail=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x1;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					dwvalue |= 0x0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
					" '"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("battery-fail="))
			{
				dwMask |= 0x2;
				sParam = arrayParms[i].substring("battery-fail=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x2;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					dwvalue |= 0x0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
					" '"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("power-loss="))
			{
				dwMask |= 0x4;
				sParam = arrayParms[i].substring("power-loss=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x4;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{	
					dwvalue |= 0x00;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
					" '"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("power-fail="))
			{
				dwMask |= 0x8;
				sParam = arrayParms[i].substring("power-fail=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x8;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					dwvalue |= 0x0;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 		
					" '"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("fan-fail="))
			{
				dwMask |= 0x10;
				sParam = arrayParms[i].substring("fan-fail=".length());
				if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x10;
				}
				else if (sParam.equalsIgnoreCase("disable"))
				{
					dwvalue |= 0x00;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
						"'"+ sParam +"'", null, null);	
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("temp-exceed-delay="))
			{
				dwMask |= 0x20;
				sParam = arrayParms[i].substring("temp-exceed-delay=".length());
				if (sParam.equalsIgnoreCase("disable") || sParam.equalsIgnoreCase("0"))
				{
					dwvalue |= 0x00;
				}
				else if (sParam.equalsIgnoreCase("enable"))
				{
					dwvalue |= 0x20;
				}
				else
				{
					try
					{
						int iMin = Integer.parseInt(sParam);
						// The input is in minutes and the list is in seconds, so "5" is matched
						// against 300.
						iMin *= 60;// change it into second.	
						// get valid value list	
						ValidValueList vv = device.getPageDataValueList(0x5, 0x01, 0xC);
						int[] lists = vv.getValueList();
						for (int idx = 0; idx < lists.length; idx ++)
						{
							if (lists[idx] == iMin)							
								chIndex = (char)(idx + 1);
						}
						if (chIndex == 0xFF)
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 					
								"'"+ sParam +"'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
						dwvalue |= 0x20;									
					}
					catch (AgentException agEx)
					{
					}
					catch (EIException eiEx)
					{
					}
					catch (NumberFormatException e)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 				
							"'"+ sParam +"'", null, null);	
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 			
					"'"+ arrayParms[i] +"'", null, null);				
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;	
			}
		}
		if (dwMask > 0)
		{
			int iObjCode = 8;
			objSetPageData.addDataBlock(iObjCode, dwMask, dwvalue);			
		}
		if (chIndex != 0xFF)
		{
			int iObjCode = 0x0C;
			char iParam = 0x000F;
			objSetPageData.addDataBlock(iObjCode, iParam, chIndex);		
		}		
		
		try
		{
			device.setPageData(objSetPageData);
		}
		catch (EIException eiEx)
		{
			b_fail = true;
		}
		catch (AgentException agEx)
		{
			b_fail = true;
		}
		
		if (b_fail)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}			
	}
	
	/**
	 * Returns the offset in quarter hours, such as "+5:30" giving 22 and "-8" giving -32, or
	 * 0xF0000000 when the input is malformed or out of range. Callers must check for that sentinel
	 * before using the result.
	 */
	private int SetControllerDateParseTimeZone(String sTimeZone)
	{
		int iTimeZone = 0;
		int iPrefix = 1;
		String Hour = "";
		String Min = "";
		// The longest accepted form is a sign plus "HH:MM", which is six characters.
		if (sTimeZone.length() > 6)
			return 0xF0000000;
		
		if (sTimeZone.startsWith("+"))
		{
			iPrefix = 1;
			sTimeZone = sTimeZone.substring(1, sTimeZone.length());
		}
		else if (sTimeZone.startsWith("-"))
		{
			iPrefix = -1;
			sTimeZone = sTimeZone.substring(1, sTimeZone.length());
		}		
		
		Min = "00";
		// parse hour and minute
		
		String[] tmpTimeZone;
		
		tmpTimeZone = sTimeZone.split(":");
		if (tmpTimeZone.length > 2)
			return 0xF0000000;

		// split returns an empty array for ":" alone, so this guards the [0] access below.
		if (tmpTimeZone.length == 0)
			return 0xF0000000;

		try
		{
			if (tmpTimeZone.length == 2)
			{				
				if (tmpTimeZone[1].length() == 1)
					Min = "0" + tmpTimeZone[1];				
				else if (tmpTimeZone[1].length() == 2)
					Min = tmpTimeZone[1];
				else
					return 0xF0000000;
			}
	
			if (tmpTimeZone[0].length() == 1)
				Hour = "0" + tmpTimeZone[0];
			else if (tmpTimeZone[0].length() == 2)
				Hour = tmpTimeZone[0];
			else
				return 0xF0000000;
		}
		catch (Exception e)
		{
			return 0xF0000000;
		}
		
		try
		{
			// time zone in quarter hours
			iTimeZone =  iPrefix * (Integer.parseInt(Hour) * 4 + (Integer.parseInt(Min) / 15));
		}
		catch (NumberFormatException nfe)
		{
			return 0xF0000000;
		}
		
		// Accepted range is -12:45 to +13:45.
		if (iTimeZone >= -51 && iTimeZone <= 55)
			return iTimeZone;
		else
			return 0xF0000000;
	}
	
	/**
	 * Interpreted in the JVM's default time zone; unlike the date-only variant, no zone is set.
	 * Milliseconds carried over from the current time are dropped by the division.
	 */
	public static long SetControllerDateYYYYMMDDHHMMSS(RaidCmd raidcmd, String sYYYYMMDD, String sHHMMSS)
	{
		int yy = 0;
		int mm = 0;
		int dd = 0;
		int hh = 0;
		int min = 0;
		int ss = 0;
		yy = Integer.parseInt(sYYYYMMDD.substring(0, 4));
		// Calendar months are 0-based.
		mm = (Integer.parseInt(sYYYYMMDD.substring(4, 6))) -1;
		dd = Integer.parseInt(sYYYYMMDD.substring(6, 8));
		Calendar calendar = Calendar.getInstance();
		hh = Integer.parseInt(sHHMMSS.substring(0, 2));
		min = Integer.parseInt(sHHMMSS.substring(2, 4));
		ss = Integer.parseInt(sHHMMSS.substring(4, 6));
		// Calendar is lenient by default, so out-of-range parts roll over instead of throwing.
		calendar.set(yy, mm, dd, hh, min, ss);
		return (calendar.getTimeInMillis() / 1000);
	}
	
	public static long SetControllerDateYYYYMMDD(RaidCmd raidcmd, String sYYYYMMDD)
	{
		int yy = 0;
		int mm = 0;
		int dd = 0;
		int hh = 0;
		int min = 0;
		int ss = 0;
		yy = Integer.parseInt(sYYYYMMDD.substring(0, 4));
		mm = (Integer.parseInt(sYYYYMMDD.substring(4, 6))) -1;
		dd = Integer.parseInt(sYYYYMMDD.substring(6, 8));		
		
		Calendar calendar = Calendar.getInstance();
		TimeZone tz = null;
		try
		{
			// An id that Java cannot parse falls back to GMT, so midnight is taken in UTC either
			// way.
			tz = TimeZone.getTimeZone("GMT00:00");
		}
		catch (Exception e)
		{			
		}
		calendar.setTimeZone(tz);		
		
		hh = 0;
		min = 0;
		ss = 0;
		calendar.set(yy, mm, dd, hh, min, ss);
		return (calendar.getTimeInMillis() / 1000);// get seconds
	}
	
	/**
	 * Seconds since midnight, for example "013005" gives 5405; the fields are not range-checked.
	 */
	public static int SetControllerDateHHMMSS(String sHHMMSS)
	{
		int hh = 0;
		int min = 0;
		int ss = 0;
		
		hh = Integer.parseInt(sHHMMSS.substring(0, 2));
		min = Integer.parseInt(sHHMMSS.substring(2, 4));
		ss = Integer.parseInt(sHHMMSS.substring(4, 6));		
		int iSeconds = 0;
		iSeconds = (min * 60) + ss;
		iSeconds += hh * 60 * 60;
		
		return iSeconds;
	}
	
	/**
	 * February is only checked for dd > 0, so day 31 passes. Non-digit input throws
	 * NumberFormatException, and a string shorter than 8 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static boolean CheckDateYYYYMMDD(String sYYYYMMDD)
	{
		int yy = 0;
		int mm = 0;
		int dd = 0;
		yy = Integer.parseInt(sYYYYMMDD.substring(0, 4));
		if (yy < 1970)
		{			
			return false;	
		}
		
		mm = (Integer.parseInt(sYYYYMMDD.substring(4, 6))) -1;
		if (mm < 0 || mm > 11)
		{			
			return false;
		}
		
		dd = Integer.parseInt(sYYYYMMDD.substring(6, 8));
		if (dd <= 0)
		{			
			return false;	
		}
		
		if (( mm == 0 || mm == 2 || mm == 4 || mm == 6 || mm == 7 || mm == 9 || mm == 11)&& dd > 31)
		{
			return false;
		}
		
		if ((mm == 3 || mm == 5 || mm == 8 || mm == 10)&& dd > 30)
		{
			return false;
		}		
		
		return true;		
	}

	/**
	 * Expects at least six characters of digits; shorter input throws
	 * StringIndexOutOfBoundsException and non-digits throw NumberFormatException. Returns false
	 * for hours above 23 or minutes/seconds above 59, e.g. "235960" fails.
	 */
	public static boolean CheckDateHHMMSS(String hhmmss){
		int hh=0;
		int mm=0;
		int ss=0;
		
		//check hour
		hh = Integer.parseInt(hhmmss.substring(0, 2));
		if ((hh < 0) || (hh > 23))
		{
			return false;
		}
		
		//check min
		mm = Integer.parseInt(hhmmss.substring(2, 4));
		if ((mm < 0) || (mm > 59))
		{
			return false;
		}
		
		//check sec
		ss = Integer.parseInt(hhmmss.substring(4, 6));
		if ((ss < 0) || (ss > 59))
		{
			return false;
		}
		
		return true;
	}

	private int SetControllerDate(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;

		boolean failed = false;

		int retCode = this.stdOP.RESULT_SUCCESSFUL;
		
		if (arrayParms.length <= 2)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		// -268435456 is the "no gmt= given" marker; the parser returns the same value for an
		// unparseable zone, so it cannot be used as a real offset.
		long timeZone = -268435456;
		long secs1 = 0; // date in seconds
		long secs2 = 0; // time in seconds

		// Parameters from index 2 on are read in any order; a later date, time or gmt= overrides
		// an earlier one, and the first bad one stops the command with nothing sent.
		int i = 2;
		while (i < arrayParms.length) {
			if (arrayParms[i].indexOf("gmt=") == 0) {
				if (arrayParms[i].substring(4).length() == 0)
				{
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "'gmt='", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
				else {
					timeZone = SetControllerDateParseTimeZone(arrayParms[i].substring(4));
					if (timeZone == -268435456)
					{
						
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[i].substring(4)+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
			else if (arrayParms[i].length() == 8) {
				try {
					// Parsed only to reject non-digit text through the NumberFormatException
					// branch; the value is discarded.
					Integer.parseInt(arrayParms[i]);
					
					if (!CheckDateYYYYMMDD(arrayParms[i]))
					{
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid date '"+arrayParms[i]+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
					
					secs1 = SetControllerDateYYYYMMDD(raidcmd, arrayParms[i]);
					
					if (secs1 < 0)
					{
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid date '"+arrayParms[i]+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
					
				}
				catch (NumberFormatException nfe){
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid date '"+arrayParms[i]+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
				
			} 
			else if (arrayParms[i].length() == 6) {
				try {
					Integer.parseInt(arrayParms[i]);
					
					if (!CheckDateHHMMSS(arrayParms[i])) {
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid time '"+arrayParms[i]+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
					
					secs2 = SetControllerDateHHMMSS(arrayParms[i]);
					if (secs2 < 0) {
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid time '"+arrayParms[i]+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
						
				}
				catch (NumberFormatException nfe){
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid time '"+arrayParms[i]+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[i] + "'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_INVALID_PARAM;
			}
			i++;
		}
		
		// The zone is sent before the date and time so the later date/time block is written
		// against the new offset; failures here are ignored and do not change the result.
		if (timeZone != -268435456)
		{
			byte[] dataBlock = new byte[12];
			Tool.setValue(dataBlock, (long) 5, 0, 4);
			Tool.setValue(dataBlock, (long) 0, 4, 4);
			Tool.setValue(dataBlock, timeZone, 8, 4);
			try {
				device.setDateTime(dataBlock);
			} catch (EIException eiEx) {
				
			} catch (AgentException agEx) {
				
			}
		}
		
		// Only skipped when neither a date nor a time was parsed, since both default to 0; a date
		// resolving to zero seconds would also be skipped.
		if ((secs1 + secs2) > 0)
		{
			// The controller clock is filled in for whichever half was not given, so a date alone
			// keeps the current time of day and a time alone keeps today's date.
			try {
				Long tmpTime = 0L;
				tmpTime = (Long) raidcmd.m_device.getTime().get(0) * 1000L;
				
				long ctlrTimeDiff = SHOW.getCtlrTimeDiff(raidcmd);
				// Controller seconds are scaled to milliseconds before adding the host/controller
				// offset, because Calendar.setTimeInMillis expects milliseconds.
				long timeInSecs = tmpTime + ctlrTimeDiff; 
				if (secs1 == 0)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timeInSecs);
					String YYYY = Integer.toString(cal.get(Calendar.YEAR));
					String MM = Integer.toString(cal.get(Calendar.MONTH)+1);
					String DD = Integer.toString(cal.get(Calendar.DATE));
					// Left-pads to a fixed width so the rebuilt string has the 8-digit YYYYMMDD
					// layout, e.g. year 987 becomes "0987".
					if (YYYY.length() < 4)
					{
						YYYY = "0000" + YYYY;
						YYYY = YYYY.substring(YYYY.length()-4, 4 + YYYY.length() - 4);
					}
					// Month from Calendar is zero-based, hence the +1 above; 3 becomes "03".
					if (MM.length() < 2)
					{
						MM = "00" + MM;
						MM = MM.substring(MM.length()-2, 2 + MM.length() - 2);
					}
					if (DD.length() < 2)
					{
						DD = "00" + DD;
						DD = DD.substring(DD.length()-2, 2 + DD.length() - 2);
					}
					secs1 = SetControllerDateYYYYMMDD(raidcmd, YYYY + MM + DD);
				}
				else if (secs2 == 0){
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timeInSecs);
					String hh = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
					String mm = Integer.toString(cal.get(Calendar.MINUTE));
					String ss = Integer.toString(cal.get(Calendar.SECOND));
					// Pads to two digits so the rebuilt string is the 6-digit HHMMSS form, e.g.
					// 7:05:09 gives "070509".
					if (hh.length() < 2)
					{
						hh = "00" + hh;
						hh = hh.substring(hh.length()-2, 2 + hh.length() - 2);
					}
					if (mm.length() < 2)
					{
						mm = "00" + mm;
						mm = mm.substring(mm.length()-2, 2 + mm.length() - 2);
					}
					if (ss.length() < 2)
					{
						ss = "00" + ss;
						ss = ss.substring(ss.length()-2, 2 + ss.length() - 2);
					}
					secs2 = SetControllerDateHHMMSS(hh + mm + ss);
				}
				
				byte[] dataBlock = new byte[12];
				Tool.setValue(dataBlock, (long) 4, 0, 4);
				Tool.setValue(dataBlock, (long) 0, 4, 4);
				// Block layout is three 4-byte fields: type 4 for date/time (5 is used for the
				// zone), a zero field, then the value.
				Tool.setValue(dataBlock, (secs1 + secs2), 8, 4);
				device.setDateTime(dataBlock);
			} catch (EIException eiEx) {
				failed = true;
				retCode = this.stdOP.RESULT_FIRMWARE_EXCEPTION;
			} catch (AgentException agEx) {
				failed = true;
				retCode = this.stdOP.RESULT_FAILED;
			}
		}
		
				
		if (failed) {
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
		} else {
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
		}

		// The printed status is always SUCCESSFUL or FAILED, while the returned code separates
		// firmware exceptions from agent failures.
		return retCode;

	}
	

	private int SetControllerName(RaidCmd raidcmd, String[] arrayParms) {
		boolean failed = false;
		Device device = raidcmd.m_device;
		
		SetPageData pageData = new SetPageData();
		PAGE18 page18 = device.getPage18();
		
		//Controller name is page 00
		pageData.clearPageData();
		// Bit 0 of the page mask selects page 00, the controller name page.
		byte pageMask = (byte)(1 << 0);
		pageData.setPageNumber(pageMask,8);
		
		if (arrayParms.length < 3)
		{	
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		if (arrayParms.length > 3)
		{		
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[3]+"'", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_INVALID_PARAM;
		}
		
		//an empty quoted name ("" or '') clears the controller name
		if ((!arrayParms[2].equals("\"\"")) && (!arrayParms[2].equals("''")))
		{
			String tmp=arrayParms[2];
			if (arrayParms[2].startsWith("\"") && arrayParms[2].endsWith("\""))
			{
				tmp=arrayParms[2].substring(1,arrayParms[2].length()-1);
			}else if (arrayParms[2].startsWith("'") && arrayParms[2].endsWith("'"))
			{
				tmp=arrayParms[2].substring(1,arrayParms[2].length()-1);
			}
			
			if (tmp.length()>31)
			{
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_ctlr_name_length_exceed") + " '"+arrayParms[2]+"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_INVALID_PARAM;
			}
							
			// Names differing only in case count as unchanged; no data block is added, but
			// setPageData still runs and SUCCESSFUL is reported.
			if (!tmp.equalsIgnoreCase(page18.getControllerName()))
			{
				pageData.addDataBlock(1, 0, tmp);
			}else
			{
				//if the controller name is the same, return SUCCESSFUL too
			}
		}
		else
		{
			pageData.addDataBlock(1, 0, "");
		}

		
		try
		{
			device.setPageData(pageData);
		} catch (EIException eiEx)
		{
			failed = true;
		} catch (AgentException agEx)
		{
			failed = true;
		}
			
		if (failed)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_FAILED;
		}
		else
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_SUCCESSFUL;
		}
	}

	private int SetRs232Port(RaidCmd raidcmd, String[] arrayParms) {		
		Device device = raidcmd.m_device;

		int retCode = stdOP.RESULT_SUCCESSFUL;

		if (arrayParms.length < 3)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_NO_REQUIRED_PARM;
			
		}
	
		//controller page to reload after the port settings change
		int[][] cfg = new int[1][];
		cfg[0] = new int[3];
		cfg[0][0] = 2;
		cfg[0][1] = 1;
		cfg[0][2] = 24;

		int baudRate = -1;
		int terEmuStatus = -1;
		int PPPStatus = -1;
		byte com1 = -1;
		// The port name is taken from index 1; com1 maps to 0 and com2 to 1.
		if (arrayParms[1].equalsIgnoreCase("com1"))
		{
			com1 = 0;
		}
		else if (arrayParms[1].equalsIgnoreCase("com2"))
		{
			com1 = 1;
		}
		else
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_rs232_invalid_port") + " '"+arrayParms[1]+"'", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_INVALID_PARAM;
		}
		
		//code in firmware relative to baudrate
		int baudRateArray[] = new int[5]; 
		baudRateArray[0] = 2400;
		baudRateArray[1] = 4800;
		baudRateArray[2] = 9600;
		baudRateArray[3] = 19200;
		baudRateArray[4] = 38400;
		
		int realBaudRate[] = new int[5];
		realBaudRate[0] = 3;
		realBaudRate[1] = 4;
		realBaudRate[2] = 5;
		realBaudRate[3] = 6;
		realBaudRate[4] = 7;
		
		int i = 0;
		for (i = 2;i < arrayParms.length;i++)
		{
			if(arrayParms[i].indexOf("baud=") == 0)
			{
				// A non-numeric baud value throws NumberFormatException out of this method rather
				// than being reported as an invalid parameter.
				baudRate = Integer.parseInt(arrayParms[i].substring(5));
				boolean baudrate_legal = false;
				for (int j = 0; j < baudRateArray.length;j++)
				{
					if (baudRate == baudRateArray[j])
					{
						baudrate_legal = true;
						baudRate = realBaudRate[j];
						break;
					}
				}
				
				if (!baudrate_legal)
				{
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_rs232_invalid_baud_rate") + "'"+ baudRate + "'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].indexOf("ppp=") == 0)
			{
				PPPStatus = Integer.parseInt(arrayParms[i].substring(4));
			}
			else if (arrayParms[i].indexOf("term=") == 0)
			{
				if(arrayParms[i].substring(5).equalsIgnoreCase("enable"))
				{
					terEmuStatus = 1;
				}
				else if (arrayParms[i].substring(5).equalsIgnoreCase("disable"))
				{
					terEmuStatus = 0;
				}
				else
				{
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[i]+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
			}
			else
			{
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_UNKNOWN_PARAM, "'"+arrayParms[i]+"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_UNKNOWN_PARAM;
			}
		}
		
		//then start to set
		boolean flag = false;
		// Failures of either setter are swallowed and SUCCESSFUL is still printed and returned.
		if ((terEmuStatus == 0) ||
			(terEmuStatus == 1))
		{
			try {
				device.setRs232Termination(com1,terEmuStatus);
				flag = true;
				
			} catch (AgentException agEx) {
				
			} catch (EIException eiEx) {
				
			}
		}
		
		if (baudRate >= 0)
		{
			try {
				device.setRs232Baudrate(com1,baudRate);
				flag = true;
			} catch (AgentException agEx) {
				
			} catch (EIException eiEx) {
				
			}
		}
		
		if (flag)
		{
			try {
				device.initControllerPagesData(cfg);
			} catch (AgentException agEx) {
				
			} catch (EIException eiEx) {
			
			}
		}
			
		this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(this.stdOP.getOutput());
		return retCode;
	}
	
	/**
	 * Every disk is validated before any spare is added, so a bad id or status leaves the
	 * controller unchanged; ldId -1 means a global spare.
	 */
	private int addSpare(RaidCmd raidcmd, int[] diskIds, int ldId)  {
		int id = -1;
		LogicalDrive ld = null;

		ArrayList disksTotal;
		
		disksTotal = raidcmd.m_device.dataManager.getEIObjects(11);
		ArrayList gDisks = new ArrayList();
		for (int i = 0; i < diskIds.length; i++) { 
			// Disk ids index the disk list directly; an id at or past its size, or an empty slot,
			// is reported as not found. Negative ids are not checked here.
			if (diskIds[i] >= disksTotal.size()) {

				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_disk_not_found") + " '"+diskIds[i]+"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_NOT_EXIST;
			}
			Disk disk = (Disk) disksTotal.get(diskIds[i]);
			if (disk == null) {

				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_disk_not_found") + " '"+diskIds[i]+"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_NOT_EXIST;			
			}
			// Only drive status 0 or 2 may become a spare; status 9 gets its own global-spare
			// message.
			if (disk.getDriveStatus() != 0 && 
				disk.getDriveStatus() != 2) {
				if (disk.getDriveStatus() == 9) {
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_STATUS, raidcmd.getProperty("command_set_disk_gspare_on_gspare") + " '"+diskIds[i]+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_STATUS;
				}
				else		
				{
					
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_STATUS, "Disk '"+diskIds[i]+"' is in status '"+disk.getDriveStatusString()+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_STATUS;
				}
	        }
	        
	          gDisks.add(disk);
	    }
		
		//if ldId == -1, means an global spare, don't need to check ld
		if (ldId != -1)
		{
			ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
			if (ldId >= LDs.size()) {
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_NOT_EXIST;
			}
			
			ld = (LogicalDrive) LDs.get(ldId);
			id = ld.getLogicalDriveID();
				
			// RAID levels 0 to 2 are refused as spare targets.
			if (ld.getRaidLevel() >= 0 && 
				ld.getRaidLevel() <= 2) {
		
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_set_spare_with_raid_level") + " '"+ RaidToolLib.getRaidLevelString(ld.getRaidLevel() ) +"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_INVALID_TARGET;
			}
		}
		else
		{
			//OK, its a global spare, id = 0, spare type = 1
			id = 0;
		}
		
		// Disks are added one by one; a failure stops the loop, leaving disks added before it in
		// place.
		for (int i = 0; i < gDisks.size(); i++) { 
			Disk disk = (Disk) gDisks.get(i);

			try {
	        	int spareType = 1;
	        	raidcmd.m_device.addSpareDisk(spareType, id, disk);
	        	raidcmd.m_device.refreshEIObjectData(disk);
			  } catch (Exception e) {
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_FAILED;
	        } 
		}

		this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(this.stdOP.getOutput());
		return this.stdOP.getRetCode();
	}

	/**
	 * Checks every index first and queues only disks in status 0x3 or 0x9; nothing is sent to the
	 * device unless all pass.
	 */
	private int removeSpare(RaidCmd raidcmd, int[] diskids) {
		ArrayList disksTotal = raidcmd.m_device.dataManager.getEIObjects(0xb);
		ArrayList gDisks = new ArrayList();
		Disk disk = null;
		for (int i = 0; i < diskids.length; i++) {
			// Index equal to the list size is past the end, so the test is >= and not >.
			if (diskids[i] >= disksTotal.size()) {
				stdOP.setValues("", stdOP.RESULT_FAILED,
						stdOP.RESULT_NOT_EXIST, raidcmd
								.getProperty("command_create_disk_not_found_specified"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			disk = (Disk) disksTotal.get(diskids[i]); // Retrieve disks
			if (disk == null) {
				stdOP.setValues("", stdOP.RESULT_FAILED,
						stdOP.RESULT_NOT_EXIST, raidcmd
								.getProperty("command_create_disk_not_found_specified"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			} else {
				if (disk.getDriveStatus() != 0x3
						&& disk.getDriveStatus() != 0x9) {
					stdOP
							.setValues(
									"",
									stdOP.RESULT_FAILED,
									stdOP.RESULT_INVALID_STATUS,
									raidcmd
											.getProperty("command_set_spare_not_spare") + " '" + diskids[i] + "'",
									null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				} else
					gDisks.add(disk);
			}
		}
		// Disks are sent one at a time; a failure stops the loop, and disks already handled stay
		// changed.
		for (int i = 0; i < gDisks.size(); i++) {
			disk = (Disk) gDisks.get(i);
			try {
				raidcmd.m_device.addSpareDisk(0, -1, disk);
				raidcmd.m_device.refreshEIObjectData(disk);
			} catch (Exception ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null,
				null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}

	/**
	 * Two passes: every index is checked before any test command is sent, so one bad or busy disk
	 * returns early and no disk in the list is touched.
	 */
	private int DiskRWTest(RaidCmd raidcmd, int[] diskIdx, int action,
			int diskMode) {
		Device device = raidcmd.m_device;
		int retCode = stdOP.RESULT_SUCCESSFUL;

		ArrayList aDisks = device.dataManager.getEIObjects(0xb); // Retrieve
																	// disks
		int diskcnt = aDisks.size();
		for (int i = 0; i < diskIdx.length; i++) {
			try {
				if (diskIdx[i] >= diskcnt) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST, raidcmd
									.getProperty("command_set_disk_rwtest_No_Such_Disk") + ": '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				Disk disk = (Disk) aDisks.get(diskIdx[i]);
				if (disk == null) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_disk_not_found") 
									+ " '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				// Status query sent before the checks; checkstatus[0] and [1] are compared below
				// to tell a running format (1,17) from a running test (1,20 or 1,23).
				int[] checkstatus = raidcmd.setScsiDeviceOperation(disk,
						0x9, 0, -1);
				if (disk.getLogicalDriveID() != 0
						&& disk.getDriveStatus() != 0x00
						&& disk.getDriveStatus() != 0x09) {
					// this drive has been assigned, it can't do rwtest now
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_disk_clear_belong_Ld") 
									+ ": '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				// Only in status 0x19 is an operation running; action 0x10 may proceed against a
				// running test, any other action is refused.
				if (disk.getDriveStatus() == 0x19) {
					if (checkstatus[0] == 1
							&& checkstatus[1] == 17) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_IN_PROGRESS, raidcmd
										.getProperty("command_set_disk_format_formating") 
										+ ": '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					} else if (checkstatus[0] == 1
							&& checkstatus[1] == 20) {
						if (action != 0x10) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_IN_PROGRESS, raidcmd
											.getProperty("command_set_disk_rwtest_Testing") 
											+ ": '" + diskIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_IN_PROGRESS;
						}
					} else if (checkstatus[0] == 1
							&& checkstatus[1] == 23) {
						if (action != 0x10) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_IN_PROGRESS, raidcmd
											.getProperty("command_set_disk_rwtest_Testing") 
											+ ": '" + diskIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_IN_PROGRESS;
						}
					}
				} else {
					// Outside status 0x19 there is nothing to stop, so action 0x10 fails; actions
					// 0x14 and 0x17 fail when the query reports 0xffff in its first word.
					if (action == 0x10) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								raidcmd.getProperty("command_set_disk_rwtest_Not_Testing")
										 + ": '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					} else if ((action == 0x14 || action == 0x17)
							&& checkstatus[0] == 0xffff) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("command_set_disk_rwtest_Op_Complete_with_error"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				// A disk with reserved space is refused; only disks whose reserved space size is
				// zero go on to the next index.
				if (disk.getReservedSpaceSize() == 0) {
					continue;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_disk_rwtest_disk_is_formated") 
									+ ": '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
			} catch (Exception ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}

		// Second pass only; indexes were already bounds-checked above, so aDisks.get cannot go out
		// of range here.
		for (int i = 0; i < diskIdx.length; i++) {
			Disk disk = (Disk) aDisks.get(diskIdx[i]);
			// Action 0x10 is sent with mode 0 rather than diskMode.
			if (action == 0x10) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9,
							action, 0);
				} catch (Exception ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			}
			if (action == 0x14) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9,
							action, diskMode);
				} catch (Exception ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			} else if (action == 0x17) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9,
							action, diskMode);
				} catch (Exception ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			} else if (action == 0x01) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9,
							action, diskMode);
				} catch (Exception ae) {
				}
			} else if (action == 0x18) {
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9, 0x01,
							diskMode);
				} catch (Exception ae) {
				}
				try {
					raidcmd.setScsiDeviceOperation(disk, 0x9, 0x17,
							diskMode);
				} catch (Exception ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			}
		}

		// No error returns
		stdOP
				.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
						null, null);
		raidcmd.println(stdOP.getOutput());
		// retCode is never changed, so reaching here always returns RESULT_SUCCESSFUL.
		return retCode;

	}

	/**
	 * Reloads logical drive, volume and disk data first so the status and state bits checked below
	 * are current.
	 */
	private int DiskMediaScan(RaidCmd raidcmd, int[] diskIdx, int action,
			int rate) {
		Device device = raidcmd.m_device;
		try {
			device.initAllLogicalDrives(); // logical drive information
			device.initAllLogicalVolumes(); // logical volume information
			device.initAllDisks(); // disk information
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		int retCode = stdOP.RESULT_SUCCESSFUL;

		ArrayList aDisks = device.dataManager.getEIObjects(0xb); // Retrieve
																	// disks
		int diskcnt = aDisks.size();
		// All indexes are bounds-checked before any scan command, so a bad index leaves every disk
		// untouched.
		for (int i = 0; i < diskIdx.length; i++) {
			if (diskIdx[i] >= diskcnt) {
				stdOP
						.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST, " '" + diskIdx[i] + "'",
								null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
		}

		for (int i = 0; i < diskIdx.length; i++) {
			Disk disk = (Disk) aDisks.get(diskIdx[i]);

			// A null entry is skipped silently and does not fail the command.
			if (disk != null) {
				int status = disk.getDriveStatus();
				int state = disk.getDriveState();
				int LDid = disk.getLogicalDriveID();

				// Only disks in status 0x9 can be scanned or aborted.
				if (status != 0x9) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_scan_failed_not_global_spare")
									 + ": '" + diskIdx[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				// Bit 0x1 of state marks a running scan; only action 0x91 (abort) may proceed
				// then.
				if ((state & 0x1) == 0x1) {
					if (action == 0x91) {
						// continue
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_scan_in_scanning") 
										+ " '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					}
				}
				// The checks below apply only to disks with a non-zero logical drive id.
				if (LDid != 0) {
					if ((state & 0x80) > 0) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Disk status: off-line", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					if (status == 0x4) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("commnad_set_scan_disk_failed_init"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					if (status == 0x5) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("command_set_scan_disk_failed_rebuilding"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					if (status == 0x6) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("command_set_scan_disk_failed_adding"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					// 0x3F and every status from 0xFC to 0xFF are reported as bad.
					if (status == 0x3F || (status <= 0xFF && status >= 0xFC)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Disk status: Bad", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
				if (LDid != 0) {
					if ((state & 0x1) == 0x1) {
						if (action == 0x91) {
							// continue
						} else {
							stdOP
									.setValues(
											"",
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_STATUS,
											raidcmd
													.getProperty("command_set_scan_disk_failed_scanning"),
											null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}
					}
				}
				// Abort (0x91) needs a running scan; any other action needs none.
				if ((state & 0x1) != 0x1) {
					if (action == 0x91) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_STATUS,
										raidcmd
												.getProperty("command_set_abort_scan_disk_failed_not_scanning") 
												+ " '" + diskIdx[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					} else {
						// continue
					}
				}

				// Abort uses its own call; rate is only passed when a scan is started.
				try {
					if (action == 0x91) {
						device.setDiskMediaScanAbort(disk);
					} else {
						device.setDiskMediaScan(disk, action, rate);
					}
					device.refreshEIObjectData(disk);
				} catch (AgentException ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
							"", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				} catch (EIException ee) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FIRMWARE_EXCEPTION;
				}

			} else
				continue;
		}
		stdOP
				.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
						null, null);
		raidcmd.println(stdOP.getOutput());
		return retCode;

	}

	private int SetControllerNetworkChannel(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		String errMsg = null;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Needs at least the sub-command, the channel id and a mode or first setting.
		if (arrayParms.length < 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help")
					, null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		
		
		int chlID = 0;
		try {
			chlID = Integer.parseInt(arrayParms[1]);
		} catch (NumberFormatException e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					raidcmd.getProperty("command_set_net_param_must_be_numberic")
					+ " '" + arrayParms[1] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		boolean bPrompt = false;
		boolean bReset = false;
		String assign = "ctlrA";
		String ip = "";
		String mask = "";
		String gw = "";
		boolean	isDHCP = false;
		// In DHCP mode only -r and -y may follow; any other word is rejected.
		if (arrayParms[2].equalsIgnoreCase("dhcp"))
		{
			isDHCP = true;
			for (int i = 3; i < arrayParms.length; i++)
			{
				if (arrayParms[i].equalsIgnoreCase("-r")) {
					bReset = true;
					continue;
				}
				else if (arrayParms[i].equalsIgnoreCase("-y"))
				{
					bPrompt = true;
					continue;
				}
				else
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		else 
		{
			// Static mode needs at least three settings after the channel id, for example ip=,
			// mask= and gw=.
			if (arrayParms.length < 5)
				return RaidToolLib.noRequiredParamter(raidcmd);
	
			// Settings may come in any order; a repeated key keeps its last value, and a missing
			// one stays an empty string.
			for(int i=2; i<arrayParms.length; i++)
			{
				if (arrayParms[i].startsWith("ip=")) {
					ip = arrayParms[i].substring(3);
					continue;
				}
				else if (arrayParms[i].startsWith("mask=")) {
					mask = arrayParms[i].substring(5);
					continue;
				}
				else if (arrayParms[i].startsWith("gw=")) {
					gw = arrayParms[i].substring(3);
					continue;
				}
				else if (arrayParms[i].startsWith("assign=")) {
					assign = arrayParms[i].substring(7);

					// Only ctlrA or ctlrB are accepted, any case; ctlrB also needs redundancy
					// enabled on the device.
					if (!assign.equalsIgnoreCase("ctlrA"))
					{
						if (!assign.equalsIgnoreCase("ctlrB"))
							return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
						else
						{
							if (!device.isRedundantEnabled())
								return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
						}
					}
					continue;
									
				} else if (arrayParms[i].equalsIgnoreCase("-r")) {
					bReset = true;
					continue;
				} else if (arrayParms[i].equalsIgnoreCase("-y")) {
					bPrompt = true;
					continue;
				} else
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
	
			}
		}
		// DHCP is passed as the word "dhcp"; static mode passes an empty string with the parsed
		// settings.
		return setNetwork(raidcmd, assign, chlID, isDHCP ? "dhcp" : "", ip, mask, gw, bPrompt, bReset);
	}

	/**
	 * Takes exactly one argument after the command; fewer reports a missing parameter, more an
	 * invalid one.
	 */
	private int SetControllerNvram(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;
		String subCmd = "";
		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help")
							, null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if (arrayParms.length > 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, ""
					, null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		} else {
			subCmd = arrayParms[1];
		}

		// Refused when the device has no logical drives.
		ArrayList aLDs = device.dataManager.getEIObjects(12);
		if (aLDs.size() <= 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
							raidcmd.getProperty("command_download_no_ld")
							, null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		try {
			// A sub-command other than save or restore sends nothing yet still reports success.
			if (subCmd.equalsIgnoreCase("save")) {
				device.miscSaveRestoreCfgData(0x11, false, 0);
			} else if (subCmd.equalsIgnoreCase("restore")) {
				device.miscSaveRestoreCfgData(0x12, false, 0);
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null
					, null);
			raidcmd.println(stdOP.getOutput());

			return stdOP.RESULT_SUCCESSFUL;
		} catch (Exception ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null
					, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
	}

	/**
	 * Needs exactly three arguments: fewer reports a missing parameter, more reports an invalid
	 * one, before the option is looked at.
	 */
	private int SetControllerTask(RaidCmd raidcmd, String[] arrayParms) {
		if (arrayParms.length <= 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);

			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if (arrayParms.length > 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		final String option = arrayParms[2];
		if (option.equalsIgnoreCase("-a"))
			return SetControllerTaskAbort(raidcmd, arrayParms);

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
				new StringBuilder(" '").append(arrayParms[2]).append("'")
						.toString(), null, null);

		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_INVALID_PARAM;
	}

	private int SetControllerTaskAbortRebuild(RaidCmd raidcmd, int ldid) {
		final Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);

		final int nStatus = ld.getStatus();
		final long state = ld.getState();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// && binds tighter than ||, so this reads as: status 1, or status 3 with state bit 0 set,
		// or status 0 on 347 firmware with state bits 4-5 equal to 1. For example, state 0x10 with
		// status 0 and support347FW passes.
		if ((nStatus == 1)
				|| (nStatus == 3)
				&& ((state & 1L) == 1L)
				|| (nStatus == 0)
				&& device.support347FW
				&& ((state >> 4 & 3) == 1)) {
			// Exceptions from the abort call are swallowed, so success is printed and returned
			// whether or not the controller accepted it.
			try {
				ld.setLogicalDriveRebuildAbort();
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_rebuild_ld"), null,
					null);
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_rebuild_not_in_progress"),
					null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortParity(RaidCmd raidcmd, int ldid) {
		final Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);

		final int nStatus = ld.getStatus();
		final long state = ld.getState();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Abort is attempted only when status is 0 and state bit 0 is set; anything else reports
		// the check as not in progress.
		if ((nStatus == 0)
				&& ((state & 1L) == 1L)) {
			try {
				ld.abortRegenerateParity();
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_parity_checking"),
					null, null);
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_check_parity_not_in_progress"), null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortOffExpand(RaidCmd raidcmd, int ldid) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		Device device = raidcmd.m_device;
		LogicalDrive ld = device.getLogicalDriveObject(ldid);

		final int nStatus = ld.getStatus();
		final long state = ld.getState();
		// Either status 0 on 347 firmware with state bits 2-3 equal to 1 (e.g. state 0x04), or
		// state bit 1 set regardless of status or firmware.
		if (((nStatus == 0)
				&& device.support347FW && (((state >> 2) & 3) == 1))
				|| ((state & 2L) == 2L)) {
			try {
				ld.setLogicalDriveExpandAbort();
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_offLine_expand"),
					null, null);
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_expand_not_in_progress"),
					null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}
		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortClone(RaidCmd raidcmd, int logChNo,
			int scsiId) {
		final Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);

		final int nStatus = disk.getDriveStatus();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Only drive status 17 counts as a clone in progress; clone and copy use the same abort
		// call and differ only in the status they require.
		if (nStatus == 17) {
			try {
				disk.setCopyAndReplaceAbort(logChNo, scsiId,
						disk.getScsiLun());
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_clone"), null, null);
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_clone_not_in_progress"),
					null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortCopy(RaidCmd raidcmd, int logChNo,
			int scsiId) {
		final Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);

		final int nStatus = disk.getDriveStatus();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Only drive status 19 counts as a copy-and-replace in progress.
		if (nStatus == 19) {
			try {
				disk.setCopyAndReplaceAbort(logChNo, scsiId,
						disk.getScsiLun());
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_copy"), null, null);
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_copy_replace_not_in_progress"),
					null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortReadWriteFormat(RaidCmd raidcmd,
			int logChNo, int scsiId) {
		final Device device = raidcmd.m_device;
		Disk disk = device.getDiskObject(logChNo, scsiId);

		final int nStatus = disk.getDriveStatus();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Abort is sent as a low-level format request with the arguments 9 and 0x10, and only when
		// drive status is 25.
		if (nStatus == 25) {
			try {
				device.lowLevelFormatDrive(logChNo, scsiId,
						disk.getScsiLun(), 9, 0x10);
			} catch (AgentException | EIException e) {
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_rw_test"),
					null, null);
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_rw_format_not_in_progress"),
					null, null);
			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	private int SetControllerTaskAbortMediaScan(RaidCmd raidcmd, int logChNo,
			int scsiId) {
		final Device device = raidcmd.m_device;
		final Disk disk = device.getDiskObject(logChNo, scsiId);
		final int state = disk.getDriveState();
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Unlike the other disk tasks, this tests bit 0 of the drive state, not the drive status.
		if ((state & 1) == 1) {
			try {
				disk.setMediaScanAbort();
			} catch (AgentException | EIException e) {
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					raidcmd.getProperty("command_set_abort_media_scan"),
					null, null);
		} else {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					raidcmd.getProperty("command_set_media_scan_not_in_progress"), null, null);

			retCode = stdOP.RESULT_INVALID_STATUS;
		}

		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	/**
	 * Argument 1 is the task id and argument 2 the "-a" option; the caller has already ensured
	 * there are exactly three arguments.
	 */
	private int SetControllerTaskAbort(RaidCmd raidcmd, String[] arrayParms) {
		// Task id in hex: two digits of task code, then either the logical
		// drive id or two digits of channel and two digits of SCSI id.
		final String taskId = arrayParms[1];
		int retCode = stdOP.RESULT_SUCCESSFUL;
		int taskCode = -1;
		try {
			// Any failure here, including an id shorter than two characters, is reported as no
			// such task rather than as a bad parameter.
			taskCode = Integer.parseInt(taskId.substring(0, 2), 16);
		} catch (Exception ex) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					new StringBuilder(String.valueOf(raidcmd
					.getProperty("command_set_abort_no_such_task")))
					.append(" '").append(taskId).append("'").toString(),
					null, null);

			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		// Codes from TASK_OFF_INIT to TASK_ADD_MIGRATE_PAUSE address a logical drive; the rest of
		// the id after the two code digits is its hex number, e.g. "0A1F" gives code 0x0A and
		// drive 0x1F.
		if ((taskCode >= RaidToolLib.TASK_OFF_INIT)
				&& (taskCode <= RaidToolLib.TASK_ADD_MIGRATE_PAUSE)) {
			// Not guarded: a non-hex or empty remainder throws NumberFormatException out of this
			// method.
			final int ldid = Integer.parseInt(taskId.substring(2), 16);
			// The drive is checked for existence before the branches on task code, so the per-task
			// helpers can assume a non-null drive.
			if (raidcmd.m_device.getLogicalDriveObject(ldid) == null) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						new StringBuilder(String.valueOf(raidcmd
								.getProperty("command_set_abort_no_such_task")))
								.append(" '").append(taskId).append("'")
								.toString(), null, null);

				retCode = stdOP.RESULT_NOT_EXIST;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if ((taskCode == RaidToolLib.TASK_OFF_INIT)
					|| (taskCode == RaidToolLib.TASK_ON_INIT)) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_abort_init_on_ld"),
						null, null);

				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_REBUILD) {
				return SetControllerTaskAbortRebuild(raidcmd, ldid);
			} else if (taskCode == RaidToolLib.TASK_PARITY) {
				return SetControllerTaskAbortParity(raidcmd, ldid);
			} else if (taskCode == RaidToolLib.TASK_OFF_EXPAND) {
				return SetControllerTaskAbortOffExpand(raidcmd, ldid);
			} else if (taskCode == RaidToolLib.TASK_ON_EXPAND) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_can_not_abort_on_ld"),
						null, null);
				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_ADDDRIVE) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_abort_add_on_ld"),
						null, null);
				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_MIGRATE) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_abort_add_on_ld"),
						null, null);
				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_ADD_MIGRATE_PAUSE) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_set_abort_migrate_on_ld"),
						null, null);

				retCode = stdOP.RESULT_INVALID_CONFIG;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			}
		} else if ((taskCode >= RaidToolLib.TASK_CLONE)
				&& (taskCode <= RaidToolLib.TASK_READ_WRITE_FORMAT)) {
			// An id shorter than six characters throws StringIndexOutOfBoundsException here, and
			// non-hex digits throw NumberFormatException; neither is caught.
			int chno = Integer.parseInt(taskId.substring(2, 4), 16);
			int id = Integer.parseInt(taskId.substring(4, 6), 16);
			if (raidcmd.m_device.getDiskObject(chno, id) == null) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						new StringBuilder(String.valueOf(raidcmd
								.getProperty("command_set_abort_no_such_task")))
								.append(" '")
								.append(taskId)
								.append("'")
								.toString(), null, null);

				retCode = stdOP.RESULT_NOT_EXIST;
				raidcmd.println(stdOP.getOutput());
				return retCode;
			} else if (taskCode == RaidToolLib.TASK_CLONE) {
				return SetControllerTaskAbortClone(raidcmd, chno, id);
			} else if (taskCode == RaidToolLib.TASK_COPY) {
				return SetControllerTaskAbortCopy(raidcmd, chno, id);
			} else if (taskCode == RaidToolLib.TASK_READ_WRITE_FORMAT) {
				return SetControllerTaskAbortReadWriteFormat(raidcmd, chno, id);
			} else if (taskCode == RaidToolLib.TASK_MEDIA_SCAN) {
				return SetControllerTaskAbortMediaScan(raidcmd, chno, id);
			}
		} else {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM,
					new StringBuilder(" '").append(arrayParms[1]).append("'")
							.toString(), null, null);

			retCode = stdOP.RESULT_INVALID_PARAM;
			raidcmd.println(stdOP.getOutput());
			return retCode;
		}

		// Reached only when a code inside one of the two ranges matches no branch; it returns
		// success without printing anything.
		return retCode;
	}

	private int SetControllerDiskClone(final RaidCmd raidcmd, final String[] arrayParms)
	{
		boolean bList = false; // List disk clone task
		boolean bAbort = false; // abort disk clone task
		boolean bType; // the type of clone task, must keep the target disk or not
		boolean bReplace = false; // replace clone disk flag
		boolean bId = false;
		int diskId = -1;
		bType = true; // clone type: replace the target disk
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		if(arrayParms.length < 3)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		else if(arrayParms.length > 4)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		else if((arrayParms.length == 3))
		{
			if(arrayParms[2].equalsIgnoreCase("-l"))
			{
				bList = true;
			}
			else {
				try {
					// With three arguments a bare integer selects start mode: bList, bAbort and
					// bReplace all stay false, so control later reaches the keep-cloning branch.
					diskId = Integer.parseInt(arrayParms[2]);
					bId = true;
				}
				catch (NumberFormatException nfe) {

					// "-s" or "-a" given without a disk index reports a missing parameter, not an
					// invalid one, because those flags need a disk index before them.
					if (arrayParms[2].equalsIgnoreCase("-s")
							|| arrayParms[2].equalsIgnoreCase("-a"))
						return RaidToolLib.noRequiredParamter(raidcmd);
					else
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
				}
			}
		}
		else
		{
			try {
				diskId = Integer.parseInt(arrayParms[2]);
				bId = true;
			}
			catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			
			if(arrayParms[3].equalsIgnoreCase("-s"))
				bReplace = true;
			else if(arrayParms[3].equalsIgnoreCase("-a"))
				bAbort = true;
			else
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}

		Device device = raidcmd.m_device;

		try {
			// An initialization failure is only printed; the code goes on with whatever objects
			// the data manager already holds.
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
			device.initAllDisks();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// check if spare/local spare or global spare exists
		// (object type 11: disks; status 17: cloning, 18: cloned)
		ArrayList disks = device.dataManager.getEIObjects(11);
		Disk drv = null;
		boolean supportSparePool = raidcmd.m_device.isEISupport("support_Enclosure_Spare", "");
		boolean hasSpare = false;
		boolean hasClonedDrv = false;
		boolean hasCloningDrv = false;
		for (int i = 0; i < disks.size(); i++) {
			drv = (Disk) disks.get(i);
			// Clone status takes precedence: a cloning or cloned disk is never counted as a spare,
			// even if its LD ID would match a spare rule.
			if (drv.getDriveStatus() == 18) {
				hasClonedDrv = true;
			} else if (drv.getDriveStatus() == 17) {
				hasCloningDrv = true;
			} else if (!supportSparePool
					&& drv.getDriveStatus() == 3
					&& drv.getLogicalDriveID() != 0) {
				hasSpare = true;
			} else if (!supportSparePool
					&& drv.getDriveStatus() == 9
					&& drv.getLogicalDriveID() == 0) {
				hasSpare = true;
			} else if (supportSparePool
					&& drv.getDriveStatus() == 9
					&& drv.getLogicalDriveID() == 1) {
				hasSpare = true;
			} else if (supportSparePool
					&& drv.getDriveStatus() == 3
					&& drv.getLogicalDriveID() != 0) {
				hasSpare = true;
			} else if (supportSparePool
					&& drv.getDriveStatus() == 9
					&& drv.getLogicalDriveID() == 0) {
					hasSpare = true;
			}
		}
		
		ArrayList aDisks = device.dataManager.getEIObjects(11);

		// When bId is false (list mode), diskId is still -1, so only the upper bound applies; the
		// lower bound is checked only when an index was parsed. Example: with 8 disks, indexes
		// 0..7 pass and 8 or -1 is rejected.
		if (diskId >= aDisks.size() || (bId && diskId < 0)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_create_disk_not_found_specified") + " '"
							+ diskId + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		try {
			Disk sDisk = null;
			Disk cDisk = null;
			if (bId) {
				// diskId is a position in the list from getEIObjects(11), not a SCSI ID; the list
				// output prints the same positions, so the two must stay in the same order.
				sDisk = (Disk) aDisks.get(diskId);

				// get the target disk if the source disk has been cloned/being
				// cloned
				for (int i = 0; i < aDisks.size(); i++) {
					cDisk = (Disk) aDisks.get(i);
					// if the disk is a source being cloned or source has been
					// cloned
					if ((cDisk.getDriveStatus() >= 17)
							&& (cDisk.getDriveStatus() <= 18)
							&& (cDisk.getLdChannelNumOfCloned() == sDisk
									.getLogicalChannelNumber())
							&& (cDisk.getScsiIDOfCloned() == sDisk.getScsiID()) 
							&& (cDisk.getScsiLunOfCloned() == sDisk.getScsiLun())) {
						break;
					}
					// Reset on every miss so that cDisk is non-null after the loop only when the
					// break was taken.
					cDisk = null;
				}
			}

			if (bList) {
				int cnt = 0;
				for (int i = 0; i < aDisks.size(); i++) {
					Disk disk = (Disk) aDisks.get(i);
					if ((disk.getDriveStatus() == 18)
							|| (disk.getDriveStatus() == 17)) {
						cnt++;
					}
				}
				
                // When no clone tasks exist but a spare does, this is reported as success with a
                // count of 0; otherwise it is reported as not existing.
                if ( 0==cnt ) {
                	if(hasSpare) {
	    				stdOP.setValues("", 
	    						stdOP.TYPE_LIST, 
	    						stdOP.RESULT_SUCCESSFUL, 
	    						cnt + " " + raidcmd.getProperty("command_set_disk_clone_task_found"), 
	    						null, null);
	    				raidcmd.println(stdOP.getOutput());
	    				return stdOP.RESULT_SUCCESSFUL;
                	}
                	else {
            			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
            					raidcmd.getProperty("command_set_no_clone"), null, null);
            			raidcmd.println(stdOP.getOutput());
            			return stdOP.RESULT_NOT_EXIST;
                	}
                }
                else {
                	ArrayList itemList = new ArrayList();
	            	itemList.add(new String("Source"));
	            	itemList.add(new String("Target"));
	            	itemList.add(new String("LD"));
	            	itemList.add(new String("Progress"));
	
	    			int idx = 0;
	            	// Sized from the first count; rows are filled only when a partner disk
	            	// matches, so unmatched entries stay null. A status change between the count
	            	// and the refreshData() below can push idx past cnt.
	            	ArrayList []valueList = new ArrayList[cnt];
	            	for (int i = 0; i < aDisks.size(); i++) {
	         			Disk disk = (Disk) aDisks.get(i);
	         			// The status is refreshed before the second check, so it may differ from
	         			// the value used to compute cnt.
	         			disk.refreshData();
	         			if ((disk.getDriveStatus() == 18) 
	         			|| (disk.getDriveStatus() == 17)) {
	    	           		for (int j = 0 ; j < aDisks.size() ; j ++) {
	    	           			Disk tempDisk = (Disk) aDisks.get(j);
	    	           			if ((disk.getLdChannelNumOfCloned() == tempDisk.getLogicalChannelNumber()) &&
	    	           				(disk.getScsiIDOfCloned() == tempDisk.getScsiID()) && 
	    	           				(disk.getScsiLunOfCloned() == tempDisk.getScsiLun()))
	    	           				{
	    	           					if(disk.getDriveStatus() == 18) {
	    	           						valueList[idx] = new ArrayList();
	    	           						// Column order follows itemList: j is the matched
	    	           						// partner's index (Source) and i is the disk in clone
	    	           						// status (Target). Example: disk 5 cloning from disk 2
	    	           						// gives the row "2, 5, <LD>, <progress>".
	    	           						valueList[idx].add(new String(String.valueOf(j)));
	    	           						valueList[idx].add(new String(String.valueOf(i)));
	    	           						valueList[idx].add(new String(tempDisk.getLogicalDriveIdString().toUpperCase()));
	    	           						valueList[idx++].add(new String("Cloned"));
	    	           					}
	    	           					else if(disk.getDriveStatus() == 17) {
	    	           						String strStatusProgress = RaidToolLib.getStatusAndProgress(device, disk);
	    	           						valueList[idx] = new ArrayList();
	    	           						valueList[idx].add(new String(String.valueOf(j)));
	    	           						valueList[idx].add(new String(String.valueOf(i)));
	    	           						valueList[idx].add(new String(tempDisk.getLogicalDriveIdString().toUpperCase()));
	    	           						// Drops the text before the first space and keeps the
	    	           						// leading space itself. If the string contains no
	    	           						// space, indexOf returns -1 and substring throws.
	    	           						valueList[idx++].add(new String(strStatusProgress.substring(strStatusProgress.indexOf(" "),
	    	           								strStatusProgress.length())));
	    	           					}
	    	           				}
	    	           		}
	         			}
	            	}
	    				
	            	stdOP.setValues("", 
	            			stdOP.TYPE_TABLE, 
	            			stdOP.RESULT_SUCCESSFUL, 
		    				cnt + " " + raidcmd.getProperty("command_set_disk_clone_task_found"), 
		    				itemList, 
		    				valueList);
	            	raidcmd.println(stdOP.getOutput());
	            	return stdOP.RESULT_SUCCESSFUL;
                }
            }

			else if (bAbort) {
				// Abort applies to sDisk only when sDisk itself is in status 17 or 18. A disk
				// whose partner is the one cloning is rejected here, even though cDisk may be set.
				if ((sDisk.getDriveStatus() == 17)
					|| (sDisk.getDriveStatus() == 18)) {
					sDisk.deleteClone();

					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_SUCCESSFUL;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_clone_abort_not_cloning") + ": '" + diskId + "'", 
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
			} else if (bReplace) {
				// Replace acts only on a finished clone (status 18); a clone still running (17) is
				// reported as in progress rather than forced.
				if (sDisk.getDriveStatus() == 18) {
					sDisk.setReplaceClone();

					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_SUCCESSFUL;
				} else if (sDisk.getDriveStatus() == 17) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
							raidcmd.getProperty("general_output_op_in_progress") + 
							raidcmd.getProperty("command_set_clone_in_cloning") + " '"
									+ diskId + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_IN_PROGRESS;
				} else if (cDisk != null) {
					if (cDisk.getDriveStatus() == 17) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_clone_in_cloning") + " '"
										+ diskId + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_clone_in_cloned") + " '"
										+ diskId + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					}
				} else if (!hasSpare) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_set_no_spare_for_clone"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} else {
					if (sDisk.getLogicalDriveID() == 0) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
								raidcmd.getProperty("command_set_source_not_ld_member") + " '"
										+ diskId + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}

					if (sDisk.getDriveStatus() != 1) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
								"Disk status: " + sDisk.getDriveStatusString(), null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}

					LogicalDrive ld = device.getLogicalDriveObject(sDisk.getLogicalDriveID());
					if (ld == null) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_create_disk_not_found_specified"), 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}

					// RAID levels below 2 are refused as clone sources, together with LDs in
					// offline expand or offline init.
					if (ld.getRaidLevel() < 2) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
								raidcmd.getProperty("command_set_spare_with_raid_level") + " '"
										+ RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "'", 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}

					// Replace mode checks only offline expand and offline init, while keep mode
					// below also refuses online expand.
					int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);
					for (int i = 0; i < taskCode.length; i++) {
						if (taskCode[i] == RaidToolLib.TASK_OFF_EXPAND) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
									raidcmd.getProperty("command_set_can_not_clone_expand_offline"), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;

						}

						if (taskCode[i] == RaidToolLib.TASK_OFF_INIT) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
									raidcmd.getProperty("command_set_can_not_clone_init_offline"), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}
					}

					// start replace cloning
					device.setDiskClone(bType, sDisk.getLogicalChannelNumber(), sDisk
							.getScsiID(), sDisk.getScsiLun(), 0, 0, 0);

					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_SUCCESSFUL;
				}
			} else {
				if (cDisk != null) {
					if (cDisk.getDriveStatus() == 17) {
						stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_clone_in_cloning") 
								+ " '" + diskId + "'", 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					} 
					else {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_IN_PROGRESS,
								raidcmd.getProperty("command_set_clone_in_cloned")
										+ " '" + diskId + "'", 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_IN_PROGRESS;
					}
				}

				else {
					if (!hasSpare) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_set_clone_no_spare_for_cloning"), 
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}

					else {
						if (sDisk.getLogicalDriveID() == 0) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
									raidcmd.getProperty("command_set_source_not_ld_member")
											+ " '" + diskId + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}

						if (sDisk.getDriveStatus() != 1) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
									"Source disk status: " + sDisk.getDriveStatusString(), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}

						LogicalDrive ld = device.getLogicalDriveObject(sDisk
								.getLogicalDriveID());
						if (ld == null) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
									raidcmd.getProperty("command_remove_ld_specified_not_find"), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_EXIST;
						}

						if (ld.getRaidLevel() < 2) {
							stdOP.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_STATUS,
									raidcmd.getProperty("command_set_spare_with_raid_level")
											+ " '"
											+ RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "'", 
												null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_STATUS;
						}

						else if (!hasSpare && !bType) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
									raidcmd.getProperty("command_set_no_spare_for_clone"), 
										null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_EXIST;
						}

						else {

							int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);

							for (int i = 0; i < taskCode.length; i++) {
								if (taskCode[i] == RaidToolLib.TASK_OFF_EXPAND) {
									stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
											raidcmd.getProperty("command_set_can_not_clone_expand_offline"), 
												null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_STATUS;

								} else if (taskCode[i] == RaidToolLib.TASK_ON_EXPAND) {
									stdOP.setValues("", 
											stdOP.TYPE_LIST, 
											stdOP.RESULT_INVALID_STATUS,
											raidcmd.getProperty("command_set_can_not_clone_expand_online"), 
												null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_STATUS;
								} else if (taskCode[i] == RaidToolLib.TASK_OFF_INIT) {
									stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
											raidcmd.getProperty("command_set_can_not_clone_init_offline"), 
												null, null);
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_STATUS;
								}
							}

							// start keep-cloning
							device.setDiskClone(false, sDisk.getLogicalChannelNumber(), sDisk
									.getScsiID(), sDisk.getScsiLun(), 0, 0, 0);

							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
							raidcmd.println(stdOP.getOutput());
							retCode = stdOP.RESULT_SUCCESSFUL;
						}
					}
				}
			}

			// The disk list is refreshed after a successful start so that the new clone status is
			// visible; a failure here does not change the result.
			try {
				device.initAllDisks();
			} catch (Exception e) {

			}
		}
		catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		return retCode;
	}

	/**
	 * To set up the source disk and disk destination of copy and replace.
	 * @param raidcmd
	 * @param arrayParms
	 * @return the return code
	 */
	private int SetControllerDiskCopy(RaidCmd raidcmd, String[] arrayParms){
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// The source and destination indexes are the third and fourth arguments. An optional fifth
		// argument sets the priority, and six or more arguments are rejected.
		if (arrayParms.length < 4) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length >= 6) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		Device device = raidcmd.m_device;
		// If the refresh fails, the stack trace is printed and the command carries on with
		// whatever disk list the data manager already holds.
		try {
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
			device.initAllDisks();
		} catch (Exception e) {
			e.printStackTrace();
		}
		int srcIdx = -1, desIdx = -1, priority = 0;
		ArrayList aDisks = device.dataManager.getEIObjects(11);
		
		boolean bAbort = false;
		// Any "-a" from the third argument on selects the abort path, so "-a" may come before or
		// after the index; the index is still read from the third argument in either case.
		for (int i = 2; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-a")) {
				bAbort = true;
				break;
			}
		}
		if (!bAbort) {
			try {
				srcIdx = Integer.parseInt(arrayParms[2]);
				// Only the upper bound is checked here, and the index must be below the number of
				// disks listed by the device.
				if(srcIdx >= aDisks.size()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_disk_not_found_specified")+" '"+srcIdx+"'", null ,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			}
			catch (NumberFormatException nfe){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM," '"+arrayParms[2]+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			
			try {
				desIdx = Integer.parseInt(arrayParms[3]);
				if(desIdx >= aDisks.size()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_disk_not_found_specified")+" '"+desIdx+"'", null ,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			}
			catch (NumberFormatException nfe){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM," '"+arrayParms[3]+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			
			// priority
			if (arrayParms.length >= 5 && arrayParms[4].startsWith("priority=")) {
				String param = arrayParms[4].substring(9);
				if (param.startsWith("default")) {
					priority = 0;
				} else if (param.startsWith("low")) {
					priority = 1;
				} else if (param.startsWith("normal")) {
					priority = 2;
				} else if (param.startsWith("improved")) {
					priority = 3;
				} else if (param.startsWith("high")) {
					priority = 4;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM," '"+param+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			if (srcIdx == -1 || desIdx == -1 || priority == -1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			

			// 查看是否還有程式在做複製置換
			Disk sDisk = (Disk) aDisks.get(srcIdx);
			Disk dDisk;
			// Refuses to start when any disk with status 0x13 already names this source's channel,
			// SCSI ID and LUN as its cloned source. The reported "to" index is that disk's
			// position in the list.
			for (int i = 0; i < aDisks.size(); i++) {
				dDisk = (Disk) aDisks.get(i);
				if (dDisk.getDriveStatus() == 0x13
						&& dDisk.getLdChannelNumOfCloned() == sDisk
								.getLogicalChannelNumber()
						&& dDisk.getScsiIDOfCloned() == sDisk.getScsiID()
						&& dDisk.getScsiLunOfCloned() == sDisk.getScsiLun()) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_IN_PROGRESS,
							raidcmd
									.getProperty("general_output_op_in_progress")
									+ ": from '"
									+ srcIdx
									+ "' to '"
									+ i
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_IN_PROGRESS;
				}

			}
			
			dDisk = (Disk) aDisks.get(desIdx);
			// Only destination status 0 or 2 may proceed. Status 0x13 is reported as in progress,
			// and any other status is reported by its status text.
			if (dDisk.getDriveStatus() != 0 && dDisk.getDriveStatus() != 2) {
				if (dDisk.getDriveStatus() == 0x13) {
					// Searches for the source this destination is cloning from, so the message can
					// name both indexes. If no listed disk matches, a generic in-progress message
					// is printed instead.
					for (int i = 0; i < aDisks.size(); i++) {
						sDisk = (Disk) aDisks.get(i);
						if (dDisk.getDriveStatus() == 0x13
								&& dDisk.getLdChannelNumOfCloned() == sDisk
										.getLogicalChannelNumber()
								&& dDisk.getScsiIDOfCloned() == sDisk.getScsiID()
								&& dDisk.getScsiLunOfCloned() == sDisk.getScsiLun()) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_IN_PROGRESS,
									raidcmd
											.getProperty("general_output_op_in_progress")
											+ ": from '"
											+ i
											+ "' to '"
											+ desIdx
											+ "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_IN_PROGRESS;
						}
					}
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_IN_PROGRESS, raidcmd
									.getProperty("general_output_op_in_progress"), null,
							null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_IN_PROGRESS;
				}
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, dDisk
								.getDriveStatusString()
								+ " '" + desIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			// The destination must not belong to a logical drive, while the source must belong to
			// one. A logical drive ID of 0 means the disk is in none.
			if (dDisk.getLogicalDriveID() != 0) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, raidcmd
								.getProperty("command_set_dest_ld_member")
								+ " '" + desIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			if (sDisk.getLogicalDriveID() == 0) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, raidcmd
								.getProperty("command_set_source_not_ld_member")
								+ " '" + srcIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			if (sDisk.getDriveStatus()!=0x01){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Source disk status: " + sDisk.getDriveStatusString(), null,	null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			// The source must be status 0x01, must belong to a logical drive the device can
			// resolve, and that drive must have RAID level 2 or higher.
			LogicalDrive ld = device.getLogicalDriveObject(sDisk.getLogicalDriveID());  
			if (ld == null) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.getRaidLevel() < 2) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
						RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + " cannot copy and replace", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
			// An offline expansion or offline initialization on the source's logical drive blocks
			// copy and replace, and each has its own message.
			int[] taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);
			for (int i = 0; i < taskCode.length; i++) {
				if (taskCode[i] == RaidToolLib.TASK_OFF_EXPAND) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_can_not_copy_replace"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;	
				} else if(taskCode[i] == RaidToolLib.TASK_OFF_INIT){
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_can_not_copy_replace_offline_init"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
			}
			
			// The copy is started on the destination disk, which is given the source's channel,
			// SCSI ID and LUN. The data is refreshed afterwards so the disk object reflects its
			// new state.
			try {
				dDisk.setCopyAndReplace(sDisk
						.getLogicalChannelNumber(), sDisk.getScsiID(), sDisk
						.getScsiLun(), priority);
				dDisk.refreshData();
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		} else { // Abort
			try{
				srcIdx = Integer.parseInt(arrayParms[2]);
				if(srcIdx >= aDisks.size()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_disk_not_found_specified")+" '"+srcIdx+"'", null ,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				// On abort, the single index names the disk being copied to, and it must currently
				// have status 0x13.
				Disk dDisk = (Disk) aDisks.get(srcIdx);
				if (dDisk.getDriveStatus() != 0x13) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, raidcmd.getProperty("command_set_disk_copy_not_in_copy") +" '"+srcIdx+"'", null ,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				
				// The abort passes this disk's cloned-source channel together with its own SCSI ID
				// and LUN.
				dDisk.setCopyAndReplaceAbort(dDisk
				.getLdChannelNumOfCloned(), dDisk.getScsiID(),
				dDisk.getScsiLun());
				dDisk.refreshData();
			}
			catch (NumberFormatException nfe){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM," '"+arrayParms[2]+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null ,null);
		raidcmd.println(stdOP.getOutput());
		return retCode;
	}

	/**
	 * To abort or start disk scrub (read-write test).
	 * @param raidcmd
	 * @param arrayParms
	 * @return the return code
	 */
	private int SetControllerDiskScrub(RaidCmd raidcmd, String[] arrayParms){
		Device device = raidcmd.m_device;
		boolean failed = false;
		int retCode = stdOP.RESULT_SUCCESSFUL;
		// Disk scrub needs firmware support, and this check runs before the arguments are
		// examined.
		if (!device.support347FW) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd
							.getProperty("command_set_disk_scrub_not_support"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_SUPPORT;
		}
		// The command takes the third argument and an optional fourth, and more than four
		// arguments are rejected.
		if (arrayParms.length < 3) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length > 4) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		ArrayList aDisks = device.dataManager.getEIObjects(11);
		String[] ids = null;
		int diskIds[] = null;
		
		boolean bAbort = false;
		// Each argument other than "-a" is a comma-separated index list, for example "0,3,5". A
		// later list replaces an earlier one, so only the last list is used.
		for (int i = 2; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-a")) {
				bAbort = true;
			} else {
				ids = arrayParms[i].split(",");
				diskIds = new int[ids.length];
				for (int j = 0; j < ids.length; j++) {
					try {
						diskIds[j] = Integer.parseInt(ids[j]);
						// Only the upper bound is checked here. Every index must be below the
						// number of disks listed by the device.
						if (diskIds[j] >= aDisks.size()) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd
											.getProperty("command_create_disk_not_found_specified") + " '" + diskIds[j]+"'",
											null,null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_NOT_EXIST;
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM,
								" '" + ids[j] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}// if
		}// for
		// "-a" given alone leaves no disk list, and that is reported as not found.
		if (diskIds == null || diskIds.length <= 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd
							.getProperty("command_create_disk_not_found_specified"), null, null);
			raidcmd.println(stdOP
					.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		int status[] = null;
		Disk disk = null;
		// The first pass checks every disk before any is acted on, so a single bad disk stops the
		// whole batch before any work starts.
		for (int i = 0; i < diskIds.length; i++) {
			disk = (Disk) aDisks.get(diskIds[i]);
			try {
				status = device.getFormatReadWriteStatus(
						disk.getLogicalChannelNumber(), disk.getScsiID(), disk
								.getScsiLun(), 9, 0);
				if (bAbort) {
					// For abort, the disk must be status 0x19 and the read-write status must be 1
					// with a second value of 23 or 20. Because && binds tighter than ||, the last
					// two comparisons act as a single term.
					if (disk.getDriveStatus() != 0x19
							|| status[0] != 1
							|| status[1] != 23
							&& status[1] != 20) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Disk drive " + diskIds[i]
										+ " read-write test not in progress",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				} else {
					// For start, the disk must be status 0 and must have no reserved space.
					if (disk.getDriveStatus() != 0x00
							|| disk.getReservedSpaceSize() > 0) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_STATUS,
								"Disk drive " + diskIds[i]
										+ " status: "
										+ RaidToolLib.getStatusAndProgress(
												device, disk), null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_STATUS;
					}
				}
			} catch (AgentException ae) {
			} catch (EIException ee) {
			}
		}
		// The second pass acts on every listed disk even if some fail, and it keeps only the
		// result code from the last failure. Abort is sent through lowLevelFormatDrive, and start
		// through readWriteTestDrive.
		for (int i = 0; i < diskIds.length; i++) {
			disk = (Disk) aDisks.get(diskIds[i]);
			try {
				if (bAbort) {
					device.lowLevelFormatDrive(disk.getLogicalChannelNumber(), disk.getScsiID(),
							disk.getScsiLun(), 9, 16);
				} else {
					device.readWriteTestDrive(disk.getLogicalChannelNumber(), disk.getScsiID(),
							disk.getScsiLun(), 9, 23, 80);
				}
				disk.refreshData();
			} catch (AgentException ae) {
				failed = true;
				retCode = stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				failed = true;
				retCode = stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		}
		// Any failure prints the generic failed result, but the return value keeps the specific
		// code of the last failing disk.
		if(failed){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
		}
		else{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "" ,null, null);
			raidcmd.println(stdOP.getOutput());
		}
		return retCode;
	}

	private int SetControllerDiskClear( RaidCmd cmd, String[] parms )
	{
		Device devRC = cmd.m_device;
		//	[rcmd set disk clear 1,2,3]
		if ( parms.length<2 ) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					cmd.getProperty("general_output_use_help"), null, null );
			cmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if ( parms.length>3 ) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null );
			cmd.println( stdOP.getOutput() );
			return stdOP.RESULT_INVALID_PARAM;
		}

		ArrayList aDisks = devRC.dataManager.getEIObjects( 11 );
		String[] diskParms = null;
		int[] indices = null;

		// parms has at most three entries here, so only parms[2] is parsed. With exactly two
		// entries the loop never runs, indices stays null, and the "not found" branch below
		// reports it.
		for ( int i=2; i<parms.length; i++ ) {
			// split drops trailing empty tokens, so "1,2," yields two indices. An inner empty
			// token such as "1,,2" fails parseInt and is reported as an invalid parameter.
			diskParms = parms[i].split(",");
			indices = new int[ diskParms.length ];
			for( int j=0; j<diskParms.length; j++ ) {
				try {
					indices[j] = Integer.parseInt( diskParms[j] );
					// Indices are zero-based positions in the disk list. Checking the range here
					// keeps the later aDisks.get calls from throwing.
					if ( indices[j]<0 || indices[j]>=aDisks.size() ) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
								cmd.getProperty("command_create_disk_not_found_specified")+" '"+indices[j]+"'", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_NOT_EXIST;
					}
				} catch(NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+diskParms[j]+"'", null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_PARAM;
				}
			}

		}

		if ( indices != null && indices.length>0 ) {
			Disk diskObj = null;

			// Every selected disk is validated before any is changed, so one bad disk in the list
			// rejects the whole command with nothing touched.
			for( int i=0; i<indices.length; i++ ) {
				diskObj = (Disk)aDisks.get( indices[i] );
				if (diskObj.getLogicalDriveID() != 0) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
							cmd.getProperty("command_set_disk_clear_belong_Ld") + ": " +indices[i], null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_STATUS;
				}
				if (diskObj.getDriveStatus() == 3 || diskObj.getDriveStatus()==9) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
							cmd.getProperty("command_set_disk_clear_is_spare") + ": " +indices[i], null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_TARGET;
				}
				if (diskObj.getDriveStatus() == 25) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
							cmd.getProperty("command_set_disk_clear_formating_rwtesting")  + ": " +indices[i], null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_TARGET;
				}
			}
			
			// A failure part way through returns at once. Disks earlier in the list have already
			// been changed and are not rolled back.
			for( int i=0; i<indices.length; i++ ) {
				diskObj = (Disk)aDisks.get( indices[i] );
				try {
					if (diskObj.getReservedSpaceSize() > 0)
						diskObj.setReservedSpace(true);
					// Refreshes the cached disk data so later reads reflect the change just sent.
					diskObj.refreshData();
				} catch (AgentException ae) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_FAILED;
				} catch (EIException ee) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null );
					cmd.println( stdOP.getOutput() );
					return stdOP.RESULT_FIRMWARE_EXCEPTION;
				}
			}

			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_SUCCESSFUL,
					"", null, null );
			cmd.println( stdOP.getOutput() );
			// getRetCode returns the code just set, RESULT_SUCCESSFUL.
			return stdOP.getRetCode();

		} else {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					cmd.getProperty("command_create_disk_not_found_specified"), null, null );
			cmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NOT_EXIST;
		}
	}
	private int SetControllerDiskFormat( RaidCmd cmd, String[] parms )
	{
		Device devRC = cmd.m_device;
		//	[rcmd set disk format 1,2,3]
		if ( !devRC.support347FW ){
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_SUPPORT,
					cmd.getProperty("command_set_disk_format_not_support"), null, null );
			cmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NOT_SUPPORT;
		} else {
			if ( parms.length<2 ) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						cmd.getProperty("general_output_use_help"), null, null );
				cmd.println( stdOP.getOutput() );
				return stdOP.RESULT_NO_REQUIRED_PARM;
			} else if ( parms.length>3 ) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null );
				cmd.println( stdOP.getOutput() );
				return stdOP.RESULT_INVALID_PARAM;
			}

			ArrayList aDisks = devRC.dataManager.getEIObjects( 11 );
			String[] diskParms = null;
			int[] indices = null;

			for ( int i=2; i<parms.length; i++ ) {
				diskParms = parms[i].split(",");
				indices = new int[ diskParms.length ];
				for( int j=0; j<diskParms.length; j++ ) {
					try {
						indices[j] = Integer.parseInt( diskParms[j] );
						if ( indices[j]<0 || indices[j]>=aDisks.size() ) {
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
									cmd.getProperty("command_create_disk_not_found_specified")+" '"+indices[j]+"'", null, null );
							cmd.println( stdOP.getOutput() );
							return stdOP.RESULT_NOT_EXIST;
						}
					} catch(NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								" '"+diskParms[j]+"'", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_PARAM;
					}
				}

			}

			if ( indices != null && indices.length>0 ) {
				Disk diskObj = null;

				// As with clear, all checks run over every disk before any format is started. The
				// first disk that fails a check aborts the command.
				for( int i=0; i<indices.length; i++ ) {
					diskObj = (Disk)aDisks.get( indices[i] );
					if (!diskObj.isFIBERChannel() && !diskObj.isSCSIChannel() && !diskObj.isSASChannel()) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
								RaidToolLib.getChannelTypeString(diskObj.getChannelType() & 0x3f) + " disk not support low level format", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_TARGET;
					}
					if (diskObj.isSASMixedSATA2()) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
								RaidToolLib.getChannelTypeString(diskObj.getChannelType() & 0x3f) + " disk is mixed with SATA", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_TARGET;
					}
					
					if (diskObj.getDriveStatus()==25 ) {
						String strStatus = "";
						// Errors from the status query are ignored on purpose. strStatus then
						// stays empty, and the command still reports "in progress" with a blank
						// status text.
						try {
							int[] result = null;
							result = devRC.getFormatReadWriteStatus(
									diskObj.getLogicalChannelNumber(), diskObj.getScsiID(), diskObj.getScsiLun(), 9, 0);
							if(result[0] == 1 && result[1] == 20)
								strStatus = "Read-only";
							else if(result[0] == 1 && result[1] == 23)
								strStatus = "Read-Write";
							else if(result[0] == 1 && result[1] == 17)
								strStatus = "Formating";
						} catch (AgentException ae){
						}catch (EIException ee){
						}
						// Only the "Formating" state uses the localized message. The other states,
						// including an unrecognized result, fall back to the generic "Disk is ..."
						// text.
						if ( strStatus.compareTo( "Formating" )==0 )
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
									cmd.getProperty("command_set_disk_format_formating") + ":  '"+ indices[i] + "'", null, null );
						else
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_IN_PROGRESS,
									"Disk is " + strStatus + " :  '"+ indices[i] + "'", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_IN_PROGRESS;
					}
					// A disk assigned to a logical drive is refused only when its status is
					// neither 0 nor 9. The next check still rejects any nonzero status.
					if (diskObj.getLogicalDriveID() != 0 && diskObj.getDriveStatus() != 0 && diskObj.getDriveStatus() != 9) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
								cmd.getProperty("command_set_disk_clear_belong_Ld") + ": " +indices[i], null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_STATUS;
					}
					// Only a disk with status 0 and no reserved space gets past this point and can
					// be formatted.
					if (diskObj.getDriveStatus() !=0 || diskObj.getReservedSpaceSize() > 0) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
								"Disk drive " + indices[i] + " status: " + RaidToolLib.getStatusAndProgress(devRC, diskObj), null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
				
				// Formats are issued one disk at a time. If a call throws, disks earlier in the
				// list have already been sent the format, and later ones are skipped.
				for( int i=0; i<indices.length; i++ ) {
					diskObj = (Disk)aDisks.get( indices[i] );
					try {
						devRC.lowLevelFormatDrive(
								diskObj.getLogicalChannelNumber(), diskObj.getScsiID(), diskObj.getScsiLun(), 9, 17 );
						diskObj.refreshData();
					} catch (AgentException ae) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_FAILED;
					} catch (EIException ee) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null );
						cmd.println( stdOP.getOutput() );
						return stdOP.RESULT_FIRMWARE_EXCEPTION;
					}
				}

				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_SUCCESSFUL,
						"", null, null );
				cmd.println( stdOP.getOutput() );
				return stdOP.getRetCode();

			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						cmd.getProperty("command_create_disk_not_found_specified"), null, null );
				cmd.println( stdOP.getOutput() );
				return stdOP.RESULT_NOT_EXIST;
			}
		}
	}

	/**
	 * arrayParms[1] is the physical channel number and options start at index 2. Every outcome
	 * prints the stdOP output and returns its result code. Nothing is written to the channel until
	 * all options have passed validation.
	 */
	private int SetControllerChannelSetting(RaidCmd raidcmd ,String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
        String status    = null;
		String dataRate = "";

		// A length of 2 or less means only the channel was given, with no option to set. Eight or
		// more entries are rejected outright.
		if (arrayParms.length <= 2)
		{
			stdOP.setValues( 
					"", 
					stdOP.TYPE_LIST, 
					stdOP.RESULT_NO_REQUIRED_PARM , 
					raidcmd.getProperty( "general_output_use_help" ) , 
					null, 
					null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} 
		else if (arrayParms.length >= 8)
		{
			stdOP.setValues( 
					"", 
					stdOP.TYPE_LIST, 
					stdOP.RESULT_INVALID_PARAM, 
					"", 
					null, 
					null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		// get channel object
		int phyId = -1;
		Channel ch = null;
		Device  device = raidcmd.m_device;
		// The channel is looked up by its physical number, not by its position in this list.
		ArrayList chls = device.dataManager.getEIObjects( 10 );
		try
		{
			phyId = Integer.parseInt( arrayParms[1] );
			for ( int i= 0 ; i<chls.size(); i++ )
			{
				ch = (Channel)chls.get(i);
				if ( ch.getPhysicalChannelNumber() == phyId )
				{
					break;
				}
				else
				{
					// This reset leaves ch null when no entry matches, which the check below
					// relies on.
					ch = null;
				}
			}
			if ( ch == null )
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST, 
						stdOP.RESULT_NOT_EXIST, 
						raidcmd.getProperty( "command_show_map_no_such_ch" ) + " '" + arrayParms[1] + "'" , 
						null, 
						null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_NOT_EXIST;
			}
		}
		catch( NumberFormatException nfe )
		{
			stdOP.setValues( 
					"", 
					stdOP.TYPE_LIST, 
					stdOP.RESULT_INVALID_PARAM, 
					" '"+arrayParms[1]+"'", 
					null, 
					null );
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_INVALID_PARAM;
		}

		int fibreIdBase = ch.getFiberHostIDBase();
		ch.getFibreConnectionMode();

		String[][] hostIdentifier = null;
		String[][] ctlrIdentifier = null;
		try
		{
			if ( ch.getChannelType() == Channel.FIBER )
			{
				hostIdentifier = device.getHostIdentifier( ch.getLogicalChannelNumber(), 0 );
			}
			ctlrIdentifier = device.getHostIdentifier( ch.getLogicalChannelNumber(), 1 );
		}
		catch ( EIException eie )   { }
		catch ( AgentException ae ) { }
		
		int[] pids = null;
		int[] sids = null;
		if ((ch.getChannelMode() & 1) == 1)
		{
			pids = ch.getHostIdList(true);
			sids = ch.getHostIdList(false);
		}
		// The default allowed ID range is 0 to 15 (idStart 0, idCount 16).
		int idStart = 0;
		int idCount = 16;
		if (ch.getChannelType() == Channel.FIBER &&
				(ch.getChannelMode() & 1) == Channel.HOST)
		{
			if ((pids.length == 0 && sids != null && sids.length == 0) ||
					(ch.getChannelMode() * 1) == 0 &&
					pids.length > 0 && pids[0] == 127)
				idCount = 126;
			else if ((ch.getChannelMode() & 1) == 1)
				idStart = fibreIdBase;
			else
				idStart = 16 * (int)Math.ceil(pids[0] / 16);
		}
		// A block starting at 112 allows only 14 IDs, 112 to 125.
		if (idStart == 112)
			idCount = 14;
		
		// scan parameters
		boolean bReset = false;
		boolean skipPrompt = false;
		boolean bNoPid = false;
		boolean bNoSid = false;
		int    mode = -1;
		int    defTxClock = -1;
		int[]  pid = null;
		int[]  sid = null;
		int    idbase = -1;
		// Options may come in any order. A repeated mode= or maxrate= replaces the earlier value.
		// A repeated aid= or bid= replaces its array, but idbase keeps the block of the earlier
		// IDs.
		for (int i=2; i<arrayParms.length; i++ )
		{
			String parm = null;
			if (arrayParms[i].equalsIgnoreCase("-r")) // reset
			{
				bReset = true;
			}
			else if (arrayParms[i].equalsIgnoreCase("-y")) // no prompt for reset
			{
				skipPrompt = true;
			}
			else if (arrayParms[i].startsWith("mode="))
			{
				parm = arrayParms[i].substring(5);
				if ( parm.equalsIgnoreCase( "host" ) )
				{
					mode = 1;
				}
				else if (parm.equalsIgnoreCase("disk"))
				{
					mode = 0;
				}
				else
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_PARAM, 
							raidcmd.getProperty("command_set_invalid_channel_mode") + " '" + parm + "'", 
							null, 
							null );
					raidcmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("aid="))
			{
				if (!ch.canChangeId() ||
						(ch.getChannelType() == Channel.SAS &&
							RaidCmd.getSets("canSASHostChangeID").equals("false")))
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_FAILED, 
							raidcmd.getProperty("command_set_can_change_channel_id"), 
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
				parm = arrayParms[i].substring(4);
				if (parm.equalsIgnoreCase("delete"))
				{
					bNoPid = true;
				}
				else
				{
					String[] ids = parm.split(",");
					pid = new int[ids.length];
					for (int j = 0; j < ids.length; j++)
					{
						try
						{
							pid[j] = Integer.parseInt(ids[j]);
							// The allowed range is idStart to idStart + idCount - 1. For example,
							// idStart 16 and idCount 16 allow 16 to 31.
							if (pid[j] < idStart ||
									pid[j] > ((idStart - 1) + idCount))
							{
								stdOP.setValues( 
										"", 
										stdOP.TYPE_LIST, 
										stdOP.RESULT_INVALID_PARAM, 
										"ID should within the range " + idStart + " to "
											+ ((idStart - 1) + idCount), 
										null, 
										null );
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}
							// idbase is shared by aid and bid, so every given ID must fall in the
							// same block of 16. For example, aid=17 with bid=33 fails, because 17
							// / 16 = 1 and 33 / 16 = 2.
							if (idbase == -1)
								idbase = pid[j] / 16;
							else
							{
								if (idbase != pid[j] / 16)
								{
									stdOP.setValues( 
										"", 
										stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM,
										raidcmd.getProperty("command_set_aid_bid_not_in_the_same_range"),
										null, 
										null );
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
								}
							}
							// An aid may not reuse an ID the channel currently holds as a bid.
							for (int k = 0; k < sids.length; k++)
							{
								if (pid[j] == sids[k])
								{
									stdOP.setValues( 
											"", 
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_PARAM,
											"Invalid specificed channel aid: " + ids[j]
												+ ", It has been assigned to bid",
											null, 
											null );
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
								}
							}
						}
						catch ( NumberFormatException nfe )
						{
							stdOP.setValues( 
								"", 
								stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM,
								" '"+ids[j]+"'",
								null, 
								null );
							raidcmd.println( stdOP.getOutput() );
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
			}
			else if (arrayParms[i].startsWith("bid="))
			{
				if (!ch.canChangeId() ||
						(ch.getChannelType() == Channel.SAS &&
							RaidCmd.getSets("canSASHostChangeID").equals("false")))
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_FAILED, 
							raidcmd.getProperty("command_set_can_change_channel_id"), 
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
				// secondary IDs are not allowed in a single controller configuration
				if ((device.getPage51().getRControllerConfig() & 0x07) == 0 ||
						(device.getPage51().getRControllerConfig() & 0x07) == 7) {
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_TARGET, 
							raidcmd.getProperty("command_set_bid_in_single"), 
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_TARGET;
				}
				parm = arrayParms[i].substring(4);
				if (parm.equalsIgnoreCase("delete"))
				{
					bNoSid = true;
				}
				else
				{
					String[] ids = parm.split(",");
					sid = new int[ids.length];
					for (int j = 0; j < ids.length; j++)
					{
						try
						{
							sid[j] = Integer.parseInt(ids[j]);
							if (sid[j] < idStart || 
									sid[j] > ((idStart - 1) + idCount)) {
								stdOP.setValues( 
										"", 
										stdOP.TYPE_LIST, 
										stdOP.RESULT_INVALID_PARAM, 
										"ID should within the range " + idStart + " to "
											+ ((idStart - 1) + idCount), 
										null, 
										null );
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}
							if (idbase == -1)
								idbase = sid[j] / 16;
							else
							{
								if (idbase != sid[j] / 16)
								{
									stdOP.setValues( 
											"", 
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_PARAM,
											raidcmd.getProperty("command_set_aid_bid_not_in_the_same_range"),
											null, 
											null );
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_PARAM;
								}
							}
							// A bid may not reuse an ID the channel currently holds as an aid.
							for (int k = 0; k < pids.length; k++)
							{
								if (sid[j] == pids[k])
								{
									stdOP.setValues( 
											"", 
											stdOP.TYPE_LIST,
											stdOP.RESULT_INVALID_STATUS,
									        raidcmd.getProperty("command_set_channel_assigned_aid") + " '" + ids[j] + "'",
									        null, 
									        null );
									raidcmd.println(stdOP.getOutput());
									return stdOP.RESULT_INVALID_STATUS;
								}
							}
						} catch ( NumberFormatException nfe ) {
							stdOP.setValues( 
									"", 
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									" '"+ids[j]+"'",
									null, 
									null );
							raidcmd.println( stdOP.getOutput() );
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
			}
			else if (arrayParms[i].startsWith("maxrate="))
			{
				parm = arrayParms[i].substring(8);
				dataRate = parm;

				// The data rate of a host-mode Network channel cannot be changed.
				if ((ch.getChannelType() == Channel.Network) &&
						((ch.getChannelMode() & 1)
										== Channel.HOST)) {
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_SUPPORT,
							raidcmd.getProperty( "command_set_can_change_channel_rate" ),
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				// A return of -1 means the rate string could not be turned into a period for this
				// channel.
				defTxClock = raidcmd.getPeriodFromClockString(parm, ch);
				if (defTxClock == -1)
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						" '"+arrayParms[i]+"'",
						null, 
						null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		
		// do configuration
		boolean changed = false;
		if (mode != -1) {
			if (!ch.canChangeMode())
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_FAILED,
						raidcmd.getProperty("command_set_can_change_channel_mode"),
						null, 
						null );
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
			// The mode is written only when it differs from the current one, so a same-mode
			// request leaves changed false.
			if(mode != (ch.getChannelMode() & 1))
			{
				try
				{
					// The channel data is refreshed right after the write, so later steps read the
					// new mode.
					ch.setChannelParameter(1, 1,
							mode);
					device.refreshEIObjectData(ch);
					changed = true;
				}
				catch (Exception e)
				{
					stdOP.setValues( 
							"", 
							stdOP.TYPE_LIST,
							stdOP.RESULT_FAILED,
							"",
							null, 
							null );
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			}
		}
		// When only one list is given, the other list is reloaded from the channel so that
		// setScsiId receives both. If the other list was given as "delete", it stays null instead.
		if ((pid != null || sid != null))
		{
			if (pid != null && sid == null && !bNoSid)
			{
				sid = ch.getHostIdList(false);
			}
			else if (pid == null && sid != null && !bNoPid)
			{
				pid = ch.getHostIdList(true);
			}
			// A SAS host channel takes at most one aid and at most one bid.
			if (ch.isSASHost() && pid.length > 1) {
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_set_sas_host_AID"),
						null, 
						null );
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
			if (ch.isSASHost() && sid.length > 1) {
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_set_sas_host_BID"),
						null, 
						null );
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
			try
			{
				ch.setScsiId(pid, sid);
				device.refreshEIObjectData(ch);
				changed = true;
			} catch (Exception e)
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_FAILED,
						"",
						null, 
						null );
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}
		else if (bNoPid || bNoSid) {
			try
			{
				if (bNoPid && !bNoSid)
					sid = ch.getHostIdList(false);
				else if (!bNoPid && bNoSid)
					pid = ch.getHostIdList(true);
				ch.setScsiId(pid, sid);
				device.refreshEIObjectData(ch);
				changed = true;
			} catch (Exception e)
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_FAILED,
						"",
						null, 
						null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_FAILED;
			}
		}
		if (defTxClock != -1)
		{
			try
			{
				// The rate write is not followed by refreshEIObjectData, unlike the mode and ID
				// writes.
				ch.setChannelParameter(15, 0,
						defTxClock);
				changed = true;
			}
			catch (Exception e)
			{
				stdOP.setValues( 
						"", 
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, 
						raidcmd.getProperty("command_set_date_rate_is_invalid")
						+ " '"+dataRate+"'",
						null, 
						null );
				raidcmd.println( stdOP.getOutput() );
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		// A reset or a status note happens only if some write succeeded. Otherwise status stays
		// null and an empty message is printed.
		if (changed)
		{
			// -r alone asks for confirmation first, while -r together with -y resets without
			// asking.
			if (bReset && !skipPrompt)
			{
				PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				if (prompt.DoAsk("y", "n"))
				{
	    			ResetThread m_resetThread = new ResetThread(raidcmd);
	    			m_resetThread.Tstart();
			    	try
			        {
			    		// The thread is polled every 500 ms until it sets canBeReturn. An
			    		// exception during the wait is swallowed, and in that case no status
			    		// message is set.
			    		while ( m_resetThread.canBeReturn == false )
			    		{
			    			Thread.currentThread().sleep(500); 
			    		}
			    		status = raidcmd.getProperty("command_reset_re_connect_after_ready");
			        }
			    	catch ( Exception e ) {};
				}
				else
				{
					// The reset was declined, so the user is told the changes need a reset to take
					// effect.
					status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
			}
			else if (bReset && skipPrompt)
			{
    			ResetThread m_resetThread = new ResetThread(raidcmd);
    			m_resetThread.Tstart();
		    	try
		        {
		    		while ( m_resetThread.canBeReturn == false )
		    		{
		    			Thread.currentThread().sleep(500); 
		    		}
		    		status = raidcmd.getProperty("command_reset_re_connect_after_ready");
		        }
		    	catch ( Exception e ) {};
			}
			else if (!bReset && skipPrompt)
			{
				// -y without -r gives the same message as no flags at all, because no reset is
				// done.
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			else
			{
				status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
		}
        
        // Reaching this point always reports success; every failure has already returned above.
        stdOP.setValues( 
				"", 
				stdOP.TYPE_LIST,
				stdOP.RESULT_SUCCESSFUL,
				status==null?"":status,
				null, 
				null );
        raidcmd.println(  stdOP.getOutput() );
		return retCode;
	}

    /**
     * Applies the host-side settings named in arrayParms[1..] to the controller. Every argument is
     * checked before anything is written, so one bad argument rejects the whole command with no
     * partial update. Page 6/1 collects most fields and page 6/9 collects the iSCSI bits. Returns
     * an stdOP result code.
     */
    private int SetControllerHostSideParameter(RaidCmd raidcmd, String[] arrayParms) {
    	String status = null;        
        Device device = raidcmd.m_device;
        SetPageData pageData = new SetPageData();
        SetPageData pageData69 = new SetPageData();        
        boolean hasHostFibre = false;
        boolean hasHostFibre4G = false;
        int retCode = stdOP.RESULT_SUCCESSFUL;
        Channel[] chs = device.getHostChannel();
        for (int i = 0 ; i < chs.length; i++){
            Channel dch = chs[i];
			// The low six bits carry the channel type, and the upper bits are masked off before
			// comparing.
			int chType = dch.getChannelType() & 0x3f; 
			if (chType == Channel.FIBER){
				hasHostFibre = true;
				if (dch.getMinXferClock() == 8){
				    hasHostFibre4G = true;
				}
			}    
		}
        
        pageData.clearPageData();
        // Page 6/1 holds the general host-side fields and page 6/9 holds the iSCSI fields. Each
        // page is written only if it gets at least one data block.
        pageData.setPageNumber(0x6, 0x1);	
        pageData69.clearPageData();
        pageData69.setPageNumber(0x6, 0x9);	
  
        // arrayParms[0] is the command word itself, so at least one setting must follow it.
        if (arrayParms.length < 2) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }
                
        PAGE61 page61 = device.getPage61();
        try {
            // If the refresh fails, the ranges read from page61 below come from whatever data it
            // already holds.
            page61.refreshData();
        }
        catch (Exception e) {}
                
        Channel[] chls = device.getHostChannel(); 
        boolean bHaveFibre = false;        
        boolean bHaveISCSI = false;
        for (int i=0; i<chls.length; i++) {
            if ((chls[i].getChannelType() & 0x3f) == Channel.FIBER) {
                bHaveFibre = true;
                break;
            }
        }
        for (int i=0; i<chls.length; i++) {
            if ((chls[i].getChannelType() & 0x3f) == Channel.Network) {
            	bHaveISCSI = true;
                break;
            }
        }
        
        int def=0, max=0, min=0, value=0, i;
        String parm=null;
        int mask = 0;
        int dataValue = 0;
        int pMask = 0;
        int pDataValue = 0;
        int mask69 = 0;
        int dataValue69 = 0;
        boolean promptTakeEffect = false;
        boolean bReset = false;
        boolean bPrompt = false;        
        // Starts at 1 to skip the command word. A later argument for the same byte-level field
        // adds a second data block rather than replacing the first.
        for (int j=1; j<arrayParms.length; ++j) {
            if (arrayParms[j].startsWith("queue-depth=")) {
                promptTakeEffect = true;
                def = page61.getDefaultHostQueCount();
                max = page61.getMaxHostQueCount();
                min = page61.getMinHostQueCount();
                // Exponent 0 has no power-of-two count (the loop below needs i > 0), so the lowest
                // usable exponent is 1.
                if(min==0)
                    min++;  
                // 12 is the length of "queue-depth=", so the substring is the text after the '='.
                parm = arrayParms[j].substring(12);
                // Both "auto" and "0" store 0, which lies outside the 1-based exponent range used
                // for explicit counts.
                if (parm.equalsIgnoreCase("auto")) 
                    value = 0;
                else if (parm.equalsIgnoreCase("0"))
                	value = 0;                
                else if (parm.equalsIgnoreCase("default")) 
                    value = def;
                else {                    						
                    try {
                        value = Integer.parseInt(parm);
                        boolean bIsFound = false;
                        for(i=min;i<=max;i++){
                            // The user gives a power of two, but the page stores its 1-based
                            // exponent. For example 32 becomes 6, because 1 << 5 is 32. Only
                            // exponents between min and max are accepted, so a count that is not a
                            // power of two, or is out of range, is rejected.
                            if((i > 0) && ((1 << (i-1)) == value)){
                                value = i;
                                bIsFound = true;
                                break;
                            }
                        }
                        if (!bIsFound) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_queie_io_count")+" '"+value+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;                            
                        }
                    }
                    catch (NumberFormatException nfe) {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }   					
                }
				
                pageData.addDataBlock(2, 0x0, value);
            }
            else if (arrayParms[j].startsWith("max-lun=")) {
                promptTakeEffect = true;
                // convert the LUN counts to 1-based power-of-two exponents
                def = page61.getDefaultLuns();
                // Integer log2 plus one, rounded down. A count of 32 gives 6 and a count of 1
                // gives 1. A count that is not a power of two rounds down, so 24 gives 5, the same
                // as 16. The default, max and min counts are turned into the same exponent scale
                // that the user's value is turned into below.
                for(i=1;(def >> (i-1))>1;i++);
                def=i;
                max = page61.getMaxLuns();
                for(i=1;(max >> (i-1))>1;i++);
                max=i;
                min = page61.getMinLuns();
                for(i=1;(min >> (i-1))>1;i++);
                min=i;
                parm = arrayParms[j].substring(8);
                if (parm.equalsIgnoreCase("default")) 
                    value = def;                
                else {                    						
                    try {
                        value = Integer.parseInt(parm);
                        boolean bIsFound = false;
                        for(i=min;i<=max;i++){
                            if((i > 0) && ((1 << (i-1)) == value)){
                                value = i;
                                bIsFound = true;
                                break;
                            }
                        }
                        if (!bIsFound) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_luns_for_scsiId")+" '"+value+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;                            
                        }
                    }
                    catch (NumberFormatException nfe) {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }   					
                }                
                pageData.addDataBlock(3, 0x0, value);
            }
            else if (arrayParms[j].startsWith("conn-mode=")) {
                if (!bHaveFibre) {
//                  not support 					
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_set_host_cconn_mode"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(10);
                // Bits 0x30 of byte 1 hold the connection mode: 0x00 is loop, 0x10 is
                // point-to-point and 0x20 is auto. The mask makes the write change only these
                // bits. The value is ORed in, so giving conn-mode twice combines the two modes'
                // bits.
                mask |= 0x30;
                // When any host fibre channel reports a minimum transfer clock of 8, only loop
                // mode is accepted. Point-to-point and auto are refused as not supported.
                if (hasHostFibre4G){
                    if (parm.equalsIgnoreCase("loop"))
                        dataValue |= 0x0;
                    else if (parm.equalsIgnoreCase("point-to-point")) {
                    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_p2p"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_NOT_SUPPORT;
                    }    
                    else if (parm.equalsIgnoreCase("auto")) {
                    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_auto"), null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_NOT_SUPPORT;
                    }
                    else {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }   					
                }else{ 
					
					if (parm.equalsIgnoreCase("loop"))    
						dataValue |= 0x0;
					else if (parm.equalsIgnoreCase("point-to-point")) {
						dataValue |= 0x10;
					}
					else if (parm.equalsIgnoreCase("auto")) {
						dataValue |= 0x20;
					}
					else {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_conn_mode")+" '"+parm+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}  
				 }
            }
            else if (arrayParms[j].startsWith("concurrent=")) {  
            	promptTakeEffect = true;
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_host_concurrent_conn"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }                
                try {
                	// Byte 4 of page 6/1 is the concurrent-connection field. Its allowed values
                	// come from the controller, not from a fixed table.
                	ValidValueList vl = device.getPageDataValueList(0x06, 0x01, 4);
                    parm = arrayParms[j].substring(11);
                    if (parm.equalsIgnoreCase("default"))
                        pageData.addDataBlock(4, 0x0, vl.getDefaultIndex());
                    else {
                        try {
                            value = Integer.parseInt(parm);
                        }
                        catch (NumberFormatException nfe) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }
                        int v[] = vl.getValueList();
                        boolean found = false;
                        // The page stores the position in the controller's valid-value list,
                        // offset by its base index, not the number the user typed. For example,
                        // the value found at position 2 is written as base + 2.
                        for (i=0; i<vl.getNumberOfValue(); ++i) {
                            if (v[i] == value) {
                                found = true;
                                pageData.addDataBlock(4, 0x0, vl.getBaseIndex()+i);
                                break;
                            }
                        }
                        if (!found) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }
                    }
                }
                catch (Exception e) {}
            }
            else if (arrayParms[j].startsWith("num-tag=")) {
            	promptTakeEffect = true;
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_host_no_of_tag"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                try {
                    ValidValueList vl = device.getPageDataValueList(0x06, 0x01, 5);
                    parm = arrayParms[j].substring(8);
                    if (parm.equalsIgnoreCase("default"))
                        pageData.addDataBlock(5, 0x0, vl.getDefaultIndex());
                    else {
                        try {
                            value = Integer.parseInt(parm);
                        }
                        catch (NumberFormatException nfe) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }
                        int v[] = vl.getValueList();
                        boolean found = false;
                        for (i=0; i<vl.getNumberOfValue(); ++i) {
                            if (v[i] == value) {
                                found = true;
                                pageData.addDataBlock(5, 0x0, vl.getBaseIndex()+i);
                                break;
                            }
                        }
                        if (!found) {
                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }
                    }
                }
                catch (Exception e) {}        							
            }
            else if (arrayParms[j].startsWith("dev-type=")) {
            	promptTakeEffect = true;
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_peripheral_dev"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(9);
                // Each name maps to the code stored in byte 7, from 0 (no-dev) through 9
                // (unknown).
                if (parm.equalsIgnoreCase("no-dev"))
                    value = 0;
                else if (parm.equalsIgnoreCase("dir-acc"))
                    value = 1;
                else if (parm.equalsIgnoreCase("seq-acc"))
                    value = 2;
                else if (parm.equalsIgnoreCase("processor"))
                    value = 3;
                else if (parm.equalsIgnoreCase("cdrom"))
                    value = 4;
                else if (parm.equalsIgnoreCase("scanner"))
                    value = 5;
                else if (parm.equalsIgnoreCase("mo"))
                    value = 6;
                else if (parm.equalsIgnoreCase("storage"))
                    value = 7;
                else if (parm.equalsIgnoreCase("enclosure"))
                    value = 8;
                else if (parm.equalsIgnoreCase("unknown"))
                    value = 9;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
                pageData.addDataBlock(7, 0x0, value);
            }
            else if (arrayParms[j].startsWith("dev-qual=")) {
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_peripheral_dev_qualifier"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(9);
                // Bits 0x01, 0x02 and 0x10 of byte 6 are shared by dev-qual, remove-media and
                // lun-app. pMask records which of them were given, so that a single masked write
                // changes only those bits.
                pMask |= 0x01;
                // This is a prefix match, so any value starting with "connect" or "support" is
                // accepted.
                if (parm.startsWith("connect"))
                    pDataValue |= 0x0;
                else if (parm.startsWith("support"))
                    pDataValue |= 0x1;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
            else if (arrayParms[j].startsWith("remove-media=")) {
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_removeable_media_dev"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(13);
                pMask |= 0x02;
                if (parm.startsWith("disable"))
                    pDataValue |= 0x0;
                else if (parm.startsWith("enable"))
                    pDataValue |= 0x2;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
            else if (arrayParms[j].startsWith("lun-app=")) {
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_lun_applicability"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(8);
                pMask |= 0x10;
                if (parm.startsWith("all-lun"))
                    pDataValue |= 0x0;
                else if (parm.startsWith("lun-0"))
                    pDataValue |= 0x10;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
            else if (arrayParms[j].startsWith("chs=")) {
            	promptTakeEffect = true;
                if (!device.support347FW) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_not_support_CHS"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(4);                
                
                try {                	
                    value = Integer.parseInt(parm);
                    HostSideValidValueList hvl = device.getHostSideValidValueList(0x06, 0x01, 8);
                    // The value is only checked against an upper bound, the count of valid values.
                    // It is written to byte 8 as typed.
                    if (value <= hvl.getNumberfValue()){
                        pageData.addDataBlock(0x08, 0x0, value);
                    }else{
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_chs_value")+" '"+parm+"'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                }catch (NumberFormatException nfe) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_host_invalid_chs_value")+" '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }catch (Exception e){
                	continue;
                }
            }            
            else if (arrayParms[j].startsWith("chap=")) {
                if (!bHaveISCSI) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_set_chap_not_support"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(5);
                // Bit 0x01 of byte 1 on page 6/9 holds CHAP and bit 0x02 holds jumbo frames. These
                // apply only when an iSCSI host channel exists.
                mask69 |= 0x01;
                // This is a substring match, so any value that contains the word is accepted.
                // "enable" is tested first.
                if (parm.indexOf("enable") >= 0)
                    dataValue69 |= 0x01;
                else if (parm.indexOf("disable") >= 0)
                    dataValue69 |= 0x0;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                } 
            }  
            else if (arrayParms[j].startsWith("jumbo-frame=")) {
                if (!bHaveISCSI) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, raidcmd.getProperty("command_chap_not_support"), null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NOT_SUPPORT;
                }
                parm = arrayParms[j].substring(12);
                mask69 |= 0x02;
                if (parm.indexOf("enable") >= 0)
                    dataValue69 |= 0x02;
                else if (parm.indexOf("disable") >= 0)
                    dataValue69 |= 0x0;
                else {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+parm+"'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                } 
            }          
            else if (arrayParms[j].equalsIgnoreCase("-r")) {
            	bReset = true;
            }
            else if (arrayParms[j].equalsIgnoreCase("-y")) {
            	bPrompt = true;
            }
            else {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '"+arrayParms[j]+"'", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            }
        }
        // The masked bit fields are added once, after all arguments are parsed, so that several
        // options can share one byte.
        if (mask > 0) {
            pageData.addDataBlock(1, mask, dataValue);
        }
        
        if (pMask > 0) {
            pageData.addDataBlock(6, pMask, pDataValue);
        }
        if (mask69 > 0) {
            pageData69.addDataBlock(1, mask69, dataValue69);
        }
        try {
            // Page 6/1 is written before page 6/9. If both pages are empty, nothing is sent and no
            // reset is offered.
            if ((pageData.getDataBlock().length > 0) || (pageData69.getDataBlock().length > 0)) {
                if (pageData.getDataBlock().length > 0)
                    device.setPageData(pageData);
                if (pageData69.getDataBlock().length > 0)
                    device.setPageData(pageData69);
                // The user must confirm the reset. If they decline, the settings stay written and
                // the message says they take effect after a reset.
                if (bReset && !bPrompt) {
                	PromptMessage prompt = new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
                	if(prompt.DoAsk("y", "n")){
    			    	ResetThread m_resetThread = new ResetThread(raidcmd);
                		m_resetThread.Tstart();
                		try {
                			// Polls every 500 ms until the reset thread reports that it may
                			// return. There is no timeout.
                			while (m_resetThread.canBeReturn == false) {
                	            Thread.currentThread();
                	            Thread.sleep(500);
                	        }
                			status = raidcmd.getProperty("command_reset_re_connect_after_ready");
                		}
                		catch (Exception e){}
                	}else{
                		status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                	}
                }
                else if (bReset && bPrompt) {
                	ResetThread m_resetThread = new ResetThread(raidcmd);
            		m_resetThread.Tstart();
            		try {
            			while (m_resetThread.canBeReturn == false) {
            	            Thread.currentThread();
            	            Thread.sleep(500);
            	        }
            			status = raidcmd.getProperty("command_reset_re_connect_after_ready");
            		}
            		catch (Exception e){}
                }
                else if (!bReset && bPrompt) {
                	status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
                }
                else {
                	status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");                    
                }
            }
        }
        catch (EIException eiEx) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FIRMWARE_EXCEPTION;
        }
        catch (AgentException agEx) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        
        // This replaces any earlier status whenever a reset-dependent setting was given without
        // -r.
        if (promptTakeEffect && !bReset)
        	status = raidcmd.getProperty("command_downlaod_take_effect_after_reset");
        // A null status prints as an empty message.
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, (status==null)?"":status, null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;

    }    

	/**
	 * Expand Logical Drive/Volume
	 * 
	 * @param cmd
	 * @param cmdMode 0 to expand an LD, otherwise expand an LV
	 * @param target
	 * @param size
	 * @param Online
	 * 
	 */
	private int expandLdLv(RaidCmd cmd, int cmdMode, int target, int size,
			boolean Online) {
		int retCode = stdOP.RESULT_SUCCESSFUL;

		if (cmdMode == 0) {

			/* Get LD List */
			ArrayList LDs = cmd.m_device.dataManager.getEIObjects(12);

			// Only the upper bound is checked; a negative target would make LDs.get throw instead
			// of returning RESULT_NOT_EXIST.
			if (target >= LDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST, cmd
								.getProperty("command_remove_ld_specified_not_find")
								+ " '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			LogicalDrive ld = (LogicalDrive) LDs.get(target);
			try {
				// Refresh failures are ignored, so the state checks below may run on the last
				// cached data.
				cmd.m_device.refreshEIObjectData(ld);
			} catch (Exception e1) {
			}
			if (ld.isMigrateDrive()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_can_not_expand_migrate_in_progress"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			if (ld.isInitOnline()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_ld_expand_in_status_online_init")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			if (ld.isInitOffline()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_ld_expand_in_status_offline_init")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			if (ld.isExpand()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_ld_expand_in_status_expanding")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			if (ld.isAddingDrive()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_can_not_expand_adding")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			Disk disk = null;
			ArrayList disks = ld.getDiskList();
			// The LD cannot be expanded while any member disk reports drive status 0x11 or 0x13.
			// The first such disk aborts the whole request.
			for (int loop = 0; loop < disks.size(); loop++) {
				disk = (Disk) disks.get(loop);
				if (disk.getDriveStatus() == 0x11
						|| disk.getDriveStatus() == 0x13) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS, cmd
									.getProperty("command_set_can_not_expand_copying"), null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
			}

			// RAID level value 1 is rejected as unsupported for expansion before any size is
			// computed.
			if (ld.getRaidLevel() == 1) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
								.getProperty("command_set_nr_not_support_expand"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}

			long maxExpandSize = ld.getExpandableSize();
			if (size == -1) {
				// A size of -1 means "use all expandable space". The long is narrowed to int here,
				// so a value above Integer.MAX_VALUE would wrap.
				size = (int) maxExpandSize;
			} else if (size > maxExpandSize) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
								.getProperty("command_create_size_to_large"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
			
			// This check comes after the size check, so a request of -1 with no free space is
			// turned into 0 and rejected here rather than passed to the drive.
			if(maxExpandSize ==0){
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
						.getProperty("command_set_ld_expand_no_free_capacity"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}

			try {
				// The refresh only runs if the expand call did not throw. Either exception stops
				// the method before the final refresh.
				ld.setLogicalDriveExpand(size, Online);
				cmd.m_device.refreshEIObjectData(ld);
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}

		} else { // logical volume

			/* Get LV List */
			ArrayList LVs = cmd.m_device.dataManager.getEIObjects(13);
			if (target >= LVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST, cmd
								.getProperty("command_show_lv_not_found")
								+ ": '" + target + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			/* Refresh all LDs */
			ArrayList LDs = cmd.m_device.dataManager.getEIObjects(12);
			// Every LD is refreshed before the LV's expandable size is read, because that size is
			// taken from the LV after its drives have been updated. Refresh errors are ignored.
			for (int i = 0; i < LDs.size(); i++) {
				LogicalDrive ld = (LogicalDrive) LDs.get(i);
				try {
					cmd.m_device.refreshEIObjectData(ld);
				} catch (Exception e) {
				}
			}

			LogicalVolume lv = (LogicalVolume) LVs.get(target);
			long maxExpandSize = lv.getExpandableSize();
			if (size == -1) {
				size = (int) maxExpandSize;
			} else if (size > maxExpandSize) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
								.getProperty("command_create_size_to_large"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
			
			if(maxExpandSize == 0){
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG, cmd
						.getProperty("command_set_lv_expand_no_free_capacity"), null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}

			try {
				// The LV is always expanded with false for the second flag; the Online argument is
				// used only in the LD branch.
				lv.setLogicalVolumeExpand((long) size, false);
				cmd.m_device.refreshEIObjectData(lv);
			} catch (AgentException ae) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
						null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			} catch (EIException ee) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
		}
		return retCode;
	}
	
	/**
	 * Add disks to LD
	 * 
	 * @param cmd
	 * @param ldIndex
	 * @param disk_array_index
	 * @return
	 */
	private int addDrive(RaidCmd cmd, int ldIndex, int[] disk_array_index) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		ArrayList aLDs = cmd.m_device.dataManager.getEIObjects(12);	

		// Same bound as ldIndex >= size. A negative index is not caught here.
		if (ldIndex + 1 > aLDs.size()) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					cmd.getProperty("command_show_ld_not_found") + ": '"
							+ ldIndex + "'", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		LogicalDrive ld = (LogicalDrive) aLDs.get(ldIndex);
		try {
			cmd.m_device.refreshEIObjectData(ld);
		} catch (Exception e) {
		}
		int[] code = RaidToolLib.getLdStatusAndProgressTaskCode(cmd.m_device, ld);
		for (int i = 0; i < code.length; i++) {
			// Only parity and rebuild tasks may be running while disks are added. Any other active
			// task code rejects the request and names that task in the message.
			if (!((code[i] == RaidToolLib.TASK_PARITY) || code[i] == RaidToolLib.TASK_REBUILD)) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Logical Drive is "
								+ RaidToolLib.getLdTaskStatusAndProgress(
										cmd.m_device, ld, code[i]) + ": '"
								+ ldIndex + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
		}
	
		int raidLevel = ld.getRaidLevel();

		if (raidLevel == 1) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_SUPPORT, cmd
							.getProperty("command_set_nr_does_not_support_add"),
							null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_SUPPORT;
		}
		
		// RAID level value 3 needs disks added in pairs. For example, 2 or 4 disks pass, but 3 is
		// rejected. An empty array also passes this check.
		if(raidLevel == 3 &&
				(disk_array_index.length % 2 != 0)) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET, cmd
							.getProperty("command_set_r1_need_even_disks_to_add"),
							null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		
		ArrayList aDisks = cmd.m_device.dataManager.getEIObjects(11);
		ArrayList aAddedDisks = new ArrayList();
		// Each disk is checked before any is added, so a bad index or status fails the whole
		// request with nothing changed. The same index given twice is not detected and is added
		// twice to the list.
		for (int d = 0; d < disk_array_index.length; d++) {
			int diskidx = disk_array_index[d];
			if (diskidx >= aDisks.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						cmd.getProperty("command_show_disk_not_found")
								+ ": ' " + diskidx + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			Disk disk = (Disk) aDisks.get(disk_array_index[d]);
			// Only drive status 0 or 0x02 is accepted for a disk to be added.
			if ((disk.getDriveStatus() != 0) && (disk.getDriveStatus() != 0x02)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, "Disk is "
								+ disk.getDriveStatusString() + ": '"
								+ disk_array_index[d] + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			aAddedDisks.add(disk);
		}
		try {
			ld.AddDisks(aAddedDisks);
			// The added disks are refreshed before the LD, so the LD data is reloaded after its
			// new members.
			for (int j = 0; j < aAddedDisks.size(); j++) {
				Disk d = (Disk) aAddedDisks.get(j);
				cmd.m_device.refreshEIObjectData(d);
			}
			cmd.m_device.refreshEIObjectData(ld);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
					null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				"Add " + disk_array_index.length
						+ " disk(s) to logical drive " + ldIndex, null,
				null);
		cmd.println(stdOP.getOutput());

		// On success this returns whatever code setValues stored, which here is RESULT_SUCCESSFUL.
		return stdOP.getRetCode();
	}
	
	/* scanType 0x91 aborts a running media scan instead of starting one */
	private int LdMediaScan(RaidCmd cmd, int ldIndex, int scanType,
			int rateType) {
		/* To init the all LDs */
		try {
			// All LDs are reinitialised before the list is read, so the index is checked against
			// fresh data. Failures are ignored.
			cmd.m_device.initAllLogicalDrives();
		} catch (Exception e1) {
		}

		ArrayList aLDs = cmd.m_device.dataManager.getEIObjects(12);
		
		if (aLDs.size() <= ldIndex) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST, cmd
							.getProperty("command_show_ld_not_found") + ": '"
							+ ldIndex + "'", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		LogicalDrive ld = (LogicalDrive) aLDs.get(ldIndex);
		int ldstatus = ld.getStatus();
		long ldstate = ld.getState();
		String status = "";
		// The checks are ordered and the first match wins. Several of them use status 0x03 and the
		// low state bit, and they are skipped when aborting (0x91) so an abort can still reach a
		// drive that has a bad status.
		if (ldstatus == 0x01) {
			status = cmd.getProperty("command_set_cannot_scan_rebuilding");
		} else if (scanType != 0x91 && ldstatus == 0x03
				&& (ldstate & 0x01) == 1) {
			status = cmd.getProperty("command_set_cannot_scan_rebuilding");
		} else if (ldstatus == 0x0 && (ldstate & 0x01) == 1) {
			status = cmd.getProperty("command_set_cannot_scan_parity");
		} else if (ld.isAddingDrive()) {
			status = cmd.getProperty("command_set_cannot_scan_adding");
		} else if (ld.isMigrateDrive()) {
			status = cmd.getProperty("command_set_cannot_scan_migrating");
		} else if (ld.isInitOnline()) {
			status = cmd.getProperty("command_set_cannot_scan_online_init");
		} else if (ld.isExpand()) {
			status = cmd.getProperty("command_set_cannot_scan_expanding");
		} else if (scanType != 0x91 && (ldstatus >= 0x03 && ldstatus <= 0x07)) {
			status = "LD status: Bad";
		}

		if (!status.equals("")) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_STATUS, status, null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}

		ArrayList aDisks = ld.getDiskList();
		for (int i = 0; i < aDisks.size(); i++) {
			Disk disk = (Disk) aDisks.get(i);
			disk.getSparePoolId();
			try {
				cmd.m_device.refreshEIObjectData(disk);
			} catch (Exception e) {
			}

			// The low drive-state bit on any member disk blocks starting a new scan.
			if (scanType != 0x91 && (disk.getDriveState() & 0x01) == 1) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_cannot_scan_scanning")
								+ ": '" + ldIndex + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			// An abort is refused when the LD reports no media scan. This check sits inside the
			// loop, so an LD with no disks skips it.
			if (scanType == 0x91 && ld.isMediaScan() != true) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, cmd
								.getProperty("command_set_cannot_abort_scan_scanning")
								+ ": '" + ldIndex + "'", null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
		}

		// Scan or abort is sent disk by disk. An AgentException stops partway, leaving earlier
		// disks already changed. An EIException is ignored and the loop moves on to the next disk.
		for (int i = 0; i < aDisks.size(); i++) {
			try {
				Disk disk = (Disk) aDisks.get(i);
				if (scanType == 0x91)
					cmd.m_device.setDiskMediaScanAbort(disk);
				else {
					cmd.m_device.setDiskMediaScan(disk, scanType, rateType);
				}
				disk.refreshData();
			} catch (AgentException ae) {
				if (scanType == 0x91) {
					stdOP
							.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_FAILED, "", null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				} else {
					stdOP
							.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_FAILED, "", null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
			} catch (EIException e) {
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
				null, null);
		cmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}
	/**
	 * Control logical drive REGEN Parity
	 * 
	 * @param cmd
	 * @param ldIndex
	 * @param type
	 * @return
	 */
	private int LdRegenParity(RaidCmd cmd, int ldIndex, int type) {
		ArrayList aLDs = cmd.m_device.dataManager.getEIObjects(12);
		if (aLDs.size() <= ldIndex) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST, cmd
							.getProperty("command_show_ld_not_found") + ": '"
							+ ldIndex + "'", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}

		LogicalDrive ld = (LogicalDrive) aLDs.get(ldIndex);
		int ldstatus = ld.getStatus();
		long ldstate = ld.getState();

		// When parity is not allowed, only RAID level values below 3 are rejected here; other
		// levels go on to the status checks.
		if (!ld.canDoOp("parity")) {
			if (ld.getRaidLevel() < 3) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET, cmd
								.getProperty("command_set_cannot_parity_r1"),
						null, null);
				cmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}
		}

		try {
			// A type of -1 means abort a running parity regeneration; any other value starts one
			// with that type.
			if (type != -1) {
				if (ldstatus == 0x01) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_TARGET,
									cmd
											.getProperty("command_set_cannot_parity_rebuilding"),
									null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_TARGET;
				}

				// Status 0x03 with the low state bit set is treated the same as rebuilding.
				if (ldstatus == 0x03 && (ldstate & 0x01) == 1) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_TARGET,
									cmd
											.getProperty("command_set_cannot_parity_rebuilding"),
									null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_TARGET;
				}

				cmd.m_device.setLogicalDriveRegenerateParity(ld, type);
				ld.refreshData();
			} else {
				if (!ld.isParity()) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_STATUS, cmd
									.getProperty("command_set_ld_parity_cannot_abort")
									+ ": '" + ldIndex + "'", null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}

				// An abort fails when the status is 0 and the low state bit is clear.
				if (ldstatus == 0 && (ldstate & 0x01) != 1) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_FAILED, "", null, null);
					cmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}

				cmd.m_device.setLogicalDriveRegenerateParityAbort(ld);
				ld.refreshData();
			}
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "",
					null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			cmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Parses "set ld expand" arguments from index 2 on: an optional mode=online|offline, a size,
	 * and one comma-separated drive list. The size defaults to -1 when none is given and is passed
	 * to expandLdLv as it stands.
	 */
	private int SetLogicalDriveExpand(RaidCmd raidcmd, String[] arrayParms)
	{		
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		
		if( arrayParms.length <= 2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		
		
		boolean online = true;
		int size = -1;
		int[] lds = null;
		
		String parm = "";
		String errorSize = "";
		
		for( int i=2; i<arrayParms.length; i++)
		{
			if( arrayParms[i].startsWith("mode=")==true )
			{
				parm = arrayParms[i].substring( "mode=".length());
				if (parm.equalsIgnoreCase("online")) 
        		{
					online=true;
				}
        		else if(parm.equalsIgnoreCase("offline")) 
				{
					online=false;
				}
        		else
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					" '" + parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;				
        		}	
			}
			else if( arrayParms[i].indexOf("mb")>=0 )
			{
							
				// Any argument containing "mb" is taken as a size, whatever precedes it, so "10mb"
				// yields 10 and "mb" alone yields an empty string that fails to parse. The "mb"
				// test runs before "gb", so an argument containing both is read as MB. "MB" in
				// upper case matches neither unit branch.
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("mb"));					
				try
        		{
					size = Integer.parseInt(parm);
					if( size<=0 )
					{
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
        		}
        		catch (NumberFormatException nfe)
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					" '" + parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;							
        		}
			}
			else if( arrayParms[i].indexOf("gb")>=0 )
			{
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("gb"));
				try
        		{
					size = Integer.parseInt(parm);
					if( size > 0 )
					{
						// GB becomes MB by multiplying by 1024, for example 2gb gives 2048. Values
						// above 2097151 overflow int, and the result is not checked again.
						size = size*1024;
					}
					else
					{
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
        		}
        		catch (NumberFormatException nfe)
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					" '"+parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;							
        		}
			}
			else if( arrayParms[i].indexOf("GB")>=0 )
			{
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("GB"));
				try
        		{
					size = Integer.parseInt(parm);
					if( size > 0 )
					{
						size = size*1024;
					}
					else
					{
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
        		}
        		catch (NumberFormatException nfe)
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					" '" + parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;							
        		}
			}
			else if( lds != null)
			{
				// a plain number after the drive list is the size in MB
				parm = arrayParms[i];
				try
        		{
					size = Integer.parseInt(arrayParms[i]);
					if( size <= 0 )
					{
						return RaidToolLib.invalidParamter(raidcmd, parm);
					}
        		}
        		catch (NumberFormatException nfe)
        		{
        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        					"Expand size '" +parm+"'", null, null);
            		raidcmd.println(stdOP.getOutput());
            		return stdOP.RESULT_INVALID_PARAM;							
        		}
			}
			else
			{
				// Object type 12 supplies the logical drive list; a drive index must be below its
				// size. Negative indices pass this test.
				ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
				
        		String[] ids = arrayParms[i].split(",");
				// A later list argument replaces the earlier one rather than adding to it.
				lds = new int[ids.length];
				for( int j=0; j<ids.length; j++)
				{
					try
					{
						
						lds[j] = Integer.parseInt( ids[j]);
						
						if( lds[j]< LDs.size() )
						{
							continue;	//ok
						}
						else
						{
							stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
									raidcmd.getProperty("command_show_ld_not_found") +" '"
									+ids[j]+"'", null, null);
		            		raidcmd.println(stdOP.getOutput());
		            		return stdOP.RESULT_NOT_EXIST;		
						}
					}
					catch( NumberFormatException nfe)
	        		{
	        			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
	        					" '" + ids[j]+"'", null, null);
	            		raidcmd.println(stdOP.getOutput());
	            		return stdOP.RESULT_INVALID_PARAM;							
	        		}
				}				
			}
		}
		
		if( lds!=null && lds.length >0)
		{
			// This inner check repeats the outer one, so its else branch cannot be reached.
			if( lds != null && lds.length>0 )
			{
				for( int i=0; i<lds.length; i++)
				{
					// Only drives parsed before the first failure are expanded; when a later drive
					// fails, the earlier expansions have already run and no success line is
					// printed.
					retCode = expandLdLv(raidcmd, 0, lds[i], size, online);
					if( retCode!= stdOP.RESULT_SUCCESSFUL)
					{
						return retCode;
					}
				}
			}
			else
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
						raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_NO_REQUIRED_PARM;
			}
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;
			
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, 
				"", null, null);
		raidcmd.println(stdOP.getOutput());
		return retCode;
	}
	
	
	/**
	 * Expects exactly two arguments after the subcommand: a target index at position 2 and a
	 * comma-separated drive index list at position 3. Fewer than four or more than four arguments
	 * are rejected.
	 */
	private int SetLogicalDriveAdd(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if( arrayParms.length <= 3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		if( arrayParms.length >= 5)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					"", null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_INVALID_PARAM;	
		}
		
		int index = -1;
		
		try
		{
			index = Integer.parseInt(arrayParms[2]);
		}
		catch( NumberFormatException nfe)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					" '" + arrayParms[2] +"'", null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_INVALID_PARAM;	
		}
		
		int[] drvIdx = null;
		
		String[] ids = arrayParms[3].split(",");
		// split always returns at least one element, so the else branch runs only for inputs made
		// of commas alone, such as ",,". An empty token between commas, as in "1,,2", fails
		// parsing and is reported as invalid.
		if( ids.length>0)
		{
			drvIdx = new int[ids.length];
			for( int i=0; i<ids.length; i++)
			{
				try
				{
					drvIdx[i] = Integer.parseInt(ids[i]);
				}
				catch( NumberFormatException nfe)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
							": '"+ids[i]+"'", null, null);
		    		raidcmd.println(stdOP.getOutput());
		    		return stdOP.RESULT_INVALID_PARAM;
				}
			}
			if( drvIdx.length>0)
			{
				// Only the result of addDrive is returned; this method prints no success line of
				// its own.
				retCode = addDrive( raidcmd, index, drvIdx);
			}
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
					" '" + arrayParms[3] +"'", null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_INVALID_PARAM;
		}
		
		return retCode;
	}
	
	/**
	 * Parses "set ld scan" arguments: mode=one-pass|continues, priority=<level>, "-a", and a drive
	 * list. Only the last drive list given is kept.
	 */
	private int SetLogicalDriveScan(RaidCmd raidcmd, String[] arrayParms)
	{
		if( arrayParms.length<3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		int[] lds = null;
		// 18: one-pass scan, 17: continuous scan, 145: set by "-a"
		int mode = 18;
		// 0 default, 1 low, 2 normal, 3 improved, 4 high
		int priority = 0;
		String parm = null;
		
		for( int i=2; i<arrayParms.length; i++)
		{
			if( arrayParms[i].startsWith("mode=") )
			{
				parm = arrayParms[i].substring("mode=".length());
				if( parm.equalsIgnoreCase("one-pass") )
				{
					mode = 18;
				}
				else if( parm.equalsIgnoreCase("continues") )
				{
					mode = 17;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
							raidcmd.getProperty("command_set_ld_scan_invalid_mode") + ": '"
							+parm+"'", null, null);
		    		raidcmd.println(stdOP.getOutput());
		    		return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if( arrayParms[i].startsWith("priority=") )
			{
				parm = arrayParms[i].substring("priority=".length());
				
				// Priority words are matched as prefixes and are case sensitive, so "lowest" is
				// read as low and "Low" is rejected.
				if( parm.startsWith("default") )
				{
					priority = 0;
				}
				else if( parm.startsWith("low") )
				{
					priority = 1;
				}
				else if( parm.startsWith("normal") )
				{
					priority = 2;
				}
				else if( parm.startsWith("improved") )
				{
					priority = 3;
				}
				else if( parm.startsWith("high") )
				{
					priority = 4;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
							" '"+parm+"'", null, null);
		    		raidcmd.println(stdOP.getOutput());
		    		return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if( arrayParms[i].equalsIgnoreCase("-a") )
			{
				// "-a" overrides any mode= given before it, and a mode= given after it overrides
				// "-a". The order of arguments therefore decides which value is sent.
				mode = 145;
			}
			else//ld list
			{
				String[] ids = arrayParms[i].split(",");
				lds = new int[ids.length];
				for( int j=0; j<ids.length; j++)
				{
					try
					{
						lds[j] = Integer.parseInt( ids[j]);
					}
					catch( NumberFormatException nfe)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
								": '"+ids[j]+"'", null, null);
			    		raidcmd.println(stdOP.getOutput());
			    		return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		
		}
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if( lds != null && lds.length>0 )
		{
			for( int i=0; i<lds.length; i++)
			{
				// The priority level is scaled by 3 before being passed on: default 0, low 3,
				// normal 6, improved 9, high 12. Drive indices are not range-checked here, and the
				// loop stops at the first failure.
				retCode = LdMediaScan(raidcmd, lds[i], mode, priority*3 );
				if( retCode!=stdOP.RESULT_SUCCESSFUL)
				{
					break;
				}
			}
			
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_set_ld_expand_no_specified_ld"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NOT_EXIST;
		}
		
		return retCode;
	}
	
	/**
	 * Parses "set ld parity" arguments: mode=check|regenerate, "-a", and a drive list. Each drive
	 * is processed in turn, stopping at the first failure.
	 */
	private int SetLogicalDriveParity(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if( arrayParms.length<3)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		int[] lds = null;
		// 9: check parity, 8: regenerate parity
		int mode = 9;
		String parm = null;
		for( int i=2; i<arrayParms.length; i++)
		{
			if( arrayParms[i].startsWith("mode=") )
			{
				parm = arrayParms[i].substring("mode=".length());
				if( parm.equalsIgnoreCase("check") )
				{
					mode = 9;
				}
				else if( parm.equalsIgnoreCase("regenerate") )
				{
					mode = 8;
				}
				else
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
							": '"+parm+"'", null, null);
		    		raidcmd.println(stdOP.getOutput());
		    		return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if( arrayParms[i].equalsIgnoreCase("-a") )
			{
				// "-a" sets mode -1, and the last of mode= and "-a" given wins.
				mode = -1;
			}
			else//ld list
			{
				String[] ids = arrayParms[i].split(",");
				lds = new int[ids.length];
				for( int j=0; j<ids.length; j++)
				{
					try
					{
						lds[j] = Integer.parseInt( ids[j]);
					}
					catch( NumberFormatException nfe)
					{
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
								"Logical Drive: '"+ids[j]+"'", null, null);
			    		raidcmd.println(stdOP.getOutput());
			    		return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		
		}
		if( lds != null && lds.length>0 )
		{
			for( int i=0; i<lds.length; i++)
			{
				retCode = LdRegenParity(raidcmd, lds[i], mode);
				if( retCode!=stdOP.RESULT_SUCCESSFUL)
				{
					return retCode;
				}
			}
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, 
					"", null, null);
    		raidcmd.println(stdOP.getOutput());
    		// Returns the code stored in stdOP, which setValues has just set to success.
    		return stdOP.getRetCode();
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
				raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_NOT_EXIST;
	}
	
	/**
	 * Starts a rebuild of one logical drive, or with "-a" stops one. "-y" skips the confirmation
	 * prompt.
	 */
	private int SetLogicalDriveRebuild(RaidCmd raidcmd, String[] arrayParms)
	{
		
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if( arrayParms.length <= 2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
					raidcmd.getProperty("general_output_use_help"), null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_NO_REQUIRED_PARM;	
		}
		
		boolean bPrompt = true;
		boolean bAbort = false;
		try
		{
			// Data is refreshed before the drive list is read so that the index check and the
			// rebuild status use current state. Refresh failures are ignored, and the existing
			// data is used instead.
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllDisks();
		}
		catch( Exception e)
		{}
		
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		
		int ld = -1;
		for( int i = 2; i< arrayParms.length; i++)
		{
			if( arrayParms[i].equalsIgnoreCase("-y" ))
			{
				bPrompt = false;
			} 
			else if( arrayParms[i].equalsIgnoreCase("-a" ))
			{
				bAbort = true;
			} 
			else
			{
				try{					
					// Each non-flag argument replaces the previous one, so only the last index
					// counts. When no index is given, ld stays -1 and the call is rejected as not
					// found.
					ld = Integer.parseInt(arrayParms[i]);
					
				}
				catch( NumberFormatException nfe)
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							"Invalid logical drive index: '"
							+arrayParms[i]+"'", null, null);
					raidcmd.println(stdOP.getOutput());					
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
		}
		
		if( ld < 0 || aLDs.size() <= ld )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_show_ld_not_found") +": '"
					+ld+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		
		PromptMessage prompt;
		// The user is asked to confirm before the status check, so a confirmed abort can still
		// fail with an invalid status.
		if( bPrompt )
		{
			if( bAbort )
			{
				prompt =  new PromptMessage(raidcmd, "Are you sure to abort rebuilding of specified logical drive ? (y or n)");
				if( !prompt.DoAsk("y","n"))
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, 
							"", null, null);
		    		raidcmd.println(stdOP.getOutput());     		
		    		return stdOP.RESULT_USER_ABORTED;
				}
			}
			else
			{
				prompt =  new PromptMessage(raidcmd, "Are you sure to rebuild specified logical drive ? (y or n)");
				if( !prompt.DoAsk("y","n"))
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED, 
							"", null, null);
		    		raidcmd.println(stdOP.getOutput());     		
		    		return stdOP.RESULT_USER_ABORTED;
				}
			}
		}
		if( bAbort )
		{
			try
			{
				// An abort is sent only while the drive reports a rebuild in progress.
				if( !((LogicalDrive)aLDs.get(ld)).isRebuild())
				{
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
							raidcmd.getProperty("command_set_ld_rebuild_in_status_rebuilding"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				raidcmd.m_device.setLogicalDriveRebuildAbort((LogicalDrive)aLDs.get(ld));
			}
			catch( AgentException ae)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, 
						"", null, null);
	    		raidcmd.println(stdOP.getOutput()); 
	    		return stdOP.RESULT_FAILED;
			}
			catch( EIException ee)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, 
						"", null, null);
	    		raidcmd.println(stdOP.getOutput()); 
	    		return stdOP.RESULT_FIRMWARE_EXCEPTION;
			}
			
		}
		else
		{
			try
			{
				raidcmd.m_device.setLogicalDriveRebuild((LogicalDrive)aLDs.get(ld));
			}
			catch( AgentException ae)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, 
						"", null, null);
	    		raidcmd.println(stdOP.getOutput()); 
	    		return stdOP.RESULT_FAILED;
			}
			catch( EIException ee)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, 
						"", null, null);
	    		raidcmd.println(stdOP.getOutput()); 
	    		return stdOP.RESULT_FIRMWARE_EXCEPTION;				
			}
		}
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, 
				"", null, null);
		raidcmd.println(stdOP.getOutput()); 
		return retCode;
	}

	@SuppressWarnings("unchecked")
	private int SetLogicalDriveParms(RaidCmd raidcmd, String[] arrayParms) {
		boolean failed = false;
		String status = null;
		int ldIdx = -1;
		int primary = -1;
		String name = null;
		int writePolicy = -1;
		String parm = new String();

		// With fewer than three tokens (the command word plus one argument), nothing is changed. A
		// valid index yields "use help", an out-of-range index yields not-exist, and a missing or
		// non-numeric index falls into the catch.
		if (arrayParms.length < 3) {
			try {
				ldIdx = Integer.parseInt(arrayParms[1]);
				raidcmd.m_device.initAllLogicalDrives();
				ArrayList aLDs = raidcmd.m_device.dataManager
						.getEIObjects(12);
				if (aLDs.size() <= ldIdx) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_create_ld_not_found")
									+ " '" + ldIdx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			} catch (Exception ex) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}

		}

		// Index 0 holds the command word, so options start at 1. Tokens may come in any order, and
		// if several bare indexes are given, the last one wins.
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("assign=")) {
				parm = arrayParms[i].substring(7);
				// ctlrA maps to 0. ctlrB maps to 3 on support347FW firmware and to 1 otherwise.
				// Any other value is rejected before the controller configuration is read.
				if (parm.equalsIgnoreCase("ctlrA"))
					primary = 0;
				else if (parm.equalsIgnoreCase("ctlrB"))
					primary = raidcmd.m_device.support347FW ? 3 : 1;
				else {
					RaidToolLib.invalidParamter(raidcmd, parm);
					return stdOP.RESULT_INVALID_PARAM;
				}

				// assignment is rejected in these controller configurations
				if (((raidcmd.m_device.getPage51().getRControllerConfig() & 7) == 0)
						|| ((raidcmd.m_device.getPage51()
								.getRControllerConfig() & 7) == 7)) {

					// Under configuration 0 or 7, every assign value ends in an error, including
					// ctlrA (primary 0), which reaches the final else branch.
					if (!raidcmd.m_device.support347FW && (primary == 1)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_SUPPORT,
								"Not to use the option of 'assign'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}

					else if (raidcmd.m_device.support347FW && (primary == 3)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_FAILED,
								raidcmd.getProperty("command_create_can_not_assign_secondary"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_FAILED;
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM, " '" + parm + "'",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}

				}

			} else if (arrayParms[i].startsWith("name=")) {
				name = arrayParms[i].substring(5);
				// One pair of surrounding double or single quotes is removed and the rest is
				// trimmed. For example, name='DB 1 ' becomes "DB 1".
				if ((name.startsWith("\"") && name.endsWith("\""))
						|| (name.startsWith("'") && name.endsWith("'")))
					name = name.substring(1, name.length() - 1).trim();
		

			} else if (arrayParms[i].startsWith("write=")) {
				parm = arrayParms[i].substring(6);
				// Matching is case-sensitive and by prefix, so "write-back2" still selects 3. The
				// mapping is default=0, write-through=2, write-back=3.
				if (parm.startsWith("default"))
					writePolicy = 0;
				else if (parm.startsWith("write-back"))
					writePolicy = 3;
				else if (parm.startsWith("write-through"))
					writePolicy = 2;
				else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, " '" + parm + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				// A token that is not a known option is taken as the target index. A
				// comma-separated list is refused because only one drive can be set per call.
				String[] ids = arrayParms[i].split(",");
				if (ids.length > 1) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							raidcmd.getProperty("command_set_ld_reassign_one_ld"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
				try {
					ldIdx = Integer.parseInt(arrayParms[i]);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[i]
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
		}

		if (ldIdx != -1) {
			try {
				// A failed refresh is ignored, and the lookup below runs on whatever list is
				// already held.
				raidcmd.m_device.initAllLogicalDrives();
			} catch (Exception ex) {

			}
			ArrayList aLDs = raidcmd.m_device.dataManager
					.getEIObjects(12);

			// Indexes are zero-based positions in this list. For example, with 3 drives, index 3
			// or higher is reported as not existing.
			if (aLDs.size() <= ldIdx) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_remove_ld_specified_not_find")
								+ " '" + ldIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			LogicalDrive ld = (LogicalDrive) aLDs.get(ldIdx);
			// The rename is skipped when the name already matches, so re-sending the same name
			// never touches the drive.
			if ((name != null) && (!name.equals(ld.getLogicalDriveName()))) {
				
				if (name.equals("\"\"")) {
					name = "";
				}
				if (name.startsWith("\"") && name.endsWith("\""))
					name = name.substring(1, name.length() - 1).trim();
                // The limit applies after the quotes are removed, so a quoted 32-character name is
                // accepted.
                if (name.length() > 32) {
                	stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							raidcmd.getProperty("The length of name is exceeded") + " '"+name+"'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

	
			
				// A failure here is only recorded. The remaining steps still run, and the error is
				// reported at the end.
				try {
					ld.setLogicalDriveName(name);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical drive name failed";
				}
			}

			// This check runs after the rename, so a drive that is initializing off-line may
			// already have its new name when this error is returned.
			if (ld.isInitOffline()) {
				status = "LD is off-line initializing";

				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, status, null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			if (writePolicy != -1 && writePolicy != ld.getWritePolicy()) {
				try {
					ld.setWritePolicy(writePolicy);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical drive write policy failed";
				}
			}

			// The assignment is sent only when moving between controller 0 and a nonzero
			// controller. A change between two nonzero values (1 and 3) is not sent.
			if (((primary != -1) && ((ld.getAssignController() == 0 && primary != 0) || (ld
					.getAssignController() != 0 && primary == 0)))) {
				try {
					ld.setAssignController(primary);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical drive assignment failed";
				}
			}

			// When several steps fail, status holds the message from the last one that failed.
			if (failed) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
						status.equals("") && status == null ? "" : status,
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}

		// Reached when options were parsed but no index token was seen.
		stdOP.setValues("",
				stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
				raidcmd.getProperty("command_remove_ld_specified_not_find"),
				null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_NOT_EXIST;
	}

	@SuppressWarnings("unchecked")
	private int SetLogicalVolumeParms(RaidCmd raidcmd, String[] arrayParms) {
		boolean failed = false;
		String status = null;
		int lvIdx = -1;
		int primary = -1;
		int writePolicy = -1;

		// Same single-argument handling as for drives: nothing is changed, and the result is
		// either not-exist or "use help".
		if (arrayParms.length < 3) {
			try {
				lvIdx = Integer.parseInt(arrayParms[1]);
				raidcmd.m_device.initAllLogicalDrives();
				ArrayList aLVs = raidcmd.m_device.dataManager
						.getEIObjects(13);
				if (aLVs.size() <= lvIdx) {
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_create_lv_not_found")
									+ " '" + lvIdx + "'", null, null);

					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}

				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			} catch (Exception ex) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NO_REQUIRED_PARM,
						raidcmd.getProperty("general_output_use_help"), null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}

		}
		String parm = null;
		for (int i = 1; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("assign=")) {
				parm = arrayParms[i].substring(7);
				// These two tests are independent. A value other than ctlrA or ctlrB leaves
				// primary unchanged, and no error is raised at this point.
				if (parm.equalsIgnoreCase("ctlrA"))
					primary = 0;
				if (parm.equalsIgnoreCase("ctlrB"))
					primary = raidcmd.m_device.support347FW ? 3 : 1;

				// assignment is rejected in these controller configurations
				if (((raidcmd.m_device.getPage51().getRControllerConfig() & 7) == 0)
						|| ((raidcmd.m_device.getPage51()
								.getRControllerConfig() & 7) == 7)) {


					if (!raidcmd.m_device.support347FW && (primary == 1)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_SUPPORT,
								"Not to use the option of 'assign'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}

					else if (raidcmd.m_device.support347FW && (primary == 3)) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_FAILED,
								raidcmd.getProperty("command_create_can_not_assign_secondary"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_FAILED;
					} else {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM, " '" + parm + "'",
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}

				}

			} else if (arrayParms[i].startsWith("write=")) {
				parm = arrayParms[i].substring(6);
				// Unlike the drive handler, the volume values must match exactly, ignoring case.
				if (parm.equalsIgnoreCase("default"))
					writePolicy = 0;
				else if (parm.equalsIgnoreCase("write-back"))
					writePolicy = 3;
				else if (parm.equalsIgnoreCase("write-through"))
					writePolicy = 2;
				else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, " '" + parm + "'",
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				// Only one volume can be set per call. A comma-separated list is refused.
				String[] ids = arrayParms[i].split(",");
				if (ids.length > 1) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							raidcmd.getProperty("command_set_ld_reassign_one_lv"),
							null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
				try {
					lvIdx = Integer.parseInt(arrayParms[i]);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[i]
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
		}
		if (lvIdx != -1) {

			try {
				// A failed volume refresh is ignored, and the index is checked against the list
				// already held.
				raidcmd.m_device.initAllLogicalVolumes();
			} catch (Exception ex) {

			}
			ArrayList aLVs = raidcmd.m_device.dataManager
					.getEIObjects(13);

			if (aLVs.size() <= lvIdx) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_lv_not_found") + ": "
								+ "'" + lvIdx + "'", null, null);

				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}

			LogicalVolume lv = (LogicalVolume) aLVs.get(lvIdx);

			// The off-line check comes before any change, so a volume in this state is left
			// untouched.
			if (lv.isInitOffline()) {
				status = "LV is off-line initializing";

				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, status, null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			if (writePolicy != -1 && writePolicy != lv.getWritePolicy()) {
				try {
					lv.setWritePolicy(writePolicy);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical volume write policy failed";
				}
			}

			// As with drives, the assignment is sent only when moving between controller 0 and a
			// nonzero controller.
			if (((primary != -1) && ((lv.getAssignController() == 0 && primary != 0) || (lv
					.getAssignController() != 0 && primary == 0)))) {

				try {
					lv.setAssignController(primary);
				} catch (Exception ex) {
					failed = true;
					status = "Set logical volume assignment failed";

				}
			}

			// Both steps are attempted. If both fail, the assignment message is the one reported.
			if (failed) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
						status.equals("") && status == null ? "" : status,
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}

			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
				raidcmd.getProperty("command_show_lv_not_found"), null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_NOT_EXIST;
	}

    /**
     * Validates the arguments and starts a RAID 5 / RAID 6 migration of a
     * logical drive, reporting the outcome through the shared output helper.
     */
    @SuppressWarnings("unchecked")
    private int SetNewLogicalDriveMigrate(RaidCmd raidcmd, String[] arrParms) {
        Device device = raidcmd.m_device;
        int ret = stdOP.RESULT_SUCCESSFUL;
        if (!device.support347FW) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,
                    raidcmd
                            .getProperty("command_set_migrate_not_support"),
                    null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_SUPPORT;
        }
        // The first two tokens are the command words, so at least one argument is needed and at
        // most three are allowed.
        if (arrParms.length <= 2) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
                    raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        } else if (arrParms.length >= 6) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "",
                    null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }
        int iRaidLvl = -1;
        int ldIdx = -1;
        int size = -1;
        int nLevel = 0;
        int append[] = null;
        String parm = null;
        ArrayList disks = device.dataManager
                .getEIObjects(11);
        for (int i = 2; i < arrParms.length; i++) {
            if (arrParms[i].equalsIgnoreCase("r0")) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (arrParms[i].equalsIgnoreCase("r1")) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (arrParms[i].equalsIgnoreCase("r3")) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (arrParms[i].equalsIgnoreCase("r4")) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (arrParms[i].equalsIgnoreCase("r5")) {
                // On the command line "r5" maps to internal code 6 and "r6" to code 7. Every later
                // comparison uses the internal codes.
                iRaidLvl = 6;
            } else if (arrParms[i].equalsIgnoreCase("r6")) {
                iRaidLvl = 7;
            } else if (arrParms[i].startsWith("append=")) {
                parm = arrParms[i].substring(7);
                String ids[] = parm.split(",");
                append = new int[ids.length];
                // Only a single appended disk is accepted. "append=3,4" is rejected as a whole,
                // and the array is allocated before the length check.
                if (ids.length != 1) {
                    stdOP
                            .setValues(
                                    "",
                                    stdOP.TYPE_LIST,
                                    stdOP.RESULT_INVALID_PARAM,
                                    raidcmd
                                            .getProperty("command_set_migrate_support_1_disk_append")
                                            + ": '" + parm + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                } else {
                    for (int j = 0; j < ids.length; j++) {
                        try {
                            append[j] = Integer.parseInt(ids[j]);
                            // The appended index addresses the disk list fetched before the
                            // refresh below. That list is indexed from zero, so the index must be
                            // below its size.
                            if (append[j] >=disks.size()) {
                                stdOP.setValues(
                                        "",
                                        stdOP.TYPE_LIST,
                                        stdOP.RESULT_NOT_EXIST,
                                        " '" + append[j] + "'",
                                        null, null);
                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_NOT_EXIST;
                            }
                            Disk d = (Disk) disks.get(append[j]);
                            // Status 1 gets a separate message for a disk already online. Any
                            // status other than 0 or 2 is reported with its current status and
                            // progress.
                            if (d.getDriveStatus() == 1) {
                                stdOP
                                        .setValues(
                                                "",
                                                stdOP.TYPE_LIST,
                                                stdOP.RESULT_INVALID_STATUS,
                                                raidcmd
                                                        .getProperty("command_set_ld_migrate_append_online_disk")
                                                        + ": '"
                                                        + append[j] + "'",
                                                null, null);
                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_INVALID_STATUS;
                            } else if (d.getDriveStatus() != 0
                                    && d.getDriveStatus() != 2) {
                                stdOP
                                        .setValues(
                                                "",
                                                stdOP.TYPE_LIST,
                                                stdOP.RESULT_INVALID_STATUS,
                                                "Specified disk: "
                                                        + append[j]
                                                        + " is "
                                                        + RaidToolLib.getStatusAndProgress(
                                                                device,
                                                                d),
                                                null, null);
                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_INVALID_STATUS;
                            }
                        } catch (NumberFormatException nfe) {
                            stdOP.setValues("", stdOP.TYPE_LIST,
                                    stdOP.RESULT_INVALID_PARAM, " '" + ids[j]
                                            + "'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_PARAM;
                        }

                    }
                }
            } else if (arrParms[i].startsWith("remove=")) {
                stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM, " '" + arrParms[i] + "'",
                        null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            } else {
                // Any token that is not a level, append= or remove= is read as the LD index. If
                // several numbers are given, the last one wins.
                try {
                    ldIdx = Integer.parseInt(arrParms[i]);
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("", stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM, " '" + arrParms[i]
                                    + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }
        }
        if (ldIdx == -1) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
                    " 'LD index'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        // refresh all logical drives and disks
        try {
            device.initAllLogicalDrives();
            device.initAllDisks();
        } catch (Exception e) {

        }

        ArrayList aLDs = raidcmd.m_device.dataManager
                .getEIObjects(12);
        // Negative indexes are not checked here. Only an index at or past the end is reported as
        // not found.
        if (ldIdx >= aLDs.size()) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
                    raidcmd.getProperty("command_show_ld_not_found") + ": '"
                            + (ldIdx) + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_EXIST;
        }
        LogicalDrive ld = (LogicalDrive) aLDs.get(ldIdx);
        // A drive already at code 7 may only go to code 6, and that direction accepts no appended
        // disk. When no level was given, the target defaults to the opposite level of the current
        // drive.
        if (ld.getRaidLevel() == 7) {
            if (iRaidLvl < 0) {
                iRaidLvl = 6;
            }
            if (iRaidLvl != 6) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            } else if (append != null && append.length != 0) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_r5_can_append"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            }
        } else if (ld.getRaidLevel() == 6) {
            if (iRaidLvl < 0) {
                iRaidLvl = 7;
            }
            if (iRaidLvl != 7) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            }
        }


        
        // Migration is refused while the drive is adding a disk, initialising online, or
        // expanding.
        if (ld.isAddingDrive()) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
                    raidcmd
                            .getProperty("command_set_migrate_failed_ld_adding")
                            + ": '" + ldIdx + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_STATUS;
        }
        if (ld.isInitOnline()) {
            stdOP
                    .setValues(
                            "",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_STATUS,
                            raidcmd
                                    .getProperty("command_set_migrate_failed_ld_online_init")
                                    + ": '" + ldIdx + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_STATUS;
        }
        if (ld.isExpand()) {
            stdOP
                    .setValues(
                            "",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_STATUS,
                            raidcmd
                                    .getProperty("command_set_migrate_failed_ld_expanding")
                                    + ": '" + ldIdx + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_STATUS;
        }

        PAGE110 page110 = device.getPage110();
        if (page110.isSupportLDMigration()) {
            // When the page reports LD migration support, only a move between codes 6 and 7 is
            // accepted. Without it, RAID 6 support is still required.
            if (iRaidLvl < 6 || ld.getRaidLevel() < 6) {
                stdOP
                        .setValues(
                                "",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_TARGET,
                                raidcmd
                                        .getProperty("command_set_migrate_support_r5_to_r6"),
                                null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
            }
        } else if (!page110.isSupportRAID6()) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT,
                    raidcmd.getProperty("command_set_migrate_not_support"),
                   null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_SUPPORT;
        }
        // Levels 0 and 1 are refused with the level name in the message.
        if (ld.getRaidLevel() <= 1) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
                    " '" + RaidToolLib.getRaidLevelString(ld.getRaidLevel()) + "'", null,
                    null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_TARGET;
        }
        // Moving to code 7 sets the variant flag to 1 and nLevel to 2. Moving to code 6 sends zero
        // for both.
        int varFlag = (iRaidLvl == 7) ? 1 : 0;
        nLevel = (iRaidLvl == 7) ? 2 : 0;
        ArrayList disk = new ArrayList();
        ArrayList tdisk = ld.getDiskList();
        for (int i = 0; i < tdisk.size(); i++) {
            Disk d = (Disk) tdisk.get(i);
            // Disks in status 3 are left out of the source list, so they are neither sorted nor
            // passed to the migration.
            if (d.getDriveStatus() != 3) {
                disk.add(d);
            }
        }
        // Going to code 7 needs exactly one appended disk. Going to code 6 rejects any append,
        // because a disk is removed instead.
        if (append == null && iRaidLvl == 7) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
                    raidcmd
                            .getProperty("command_set_migrate_need_one_more_disk"),
                    null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_CONFIG;
        }  else if (append != null && iRaidLvl == 6) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "",
                    null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        if (iRaidLvl == 7) {
            Disk d = null;
            // This uses > where the parse loop used >=. An index equal to the list size is already
            // rejected there, since append is only set by that loop.
            if (append[0]> disks.size()) {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
                        raidcmd.getProperty("command_create_disk_not_found_specified")
                                + " '" + append[0] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NOT_EXIST;
            }
            d = (Disk) disks.get(append[0]);
            // Disks are compared by channel, SCSI ID and LUN, not by object identity. A disk
            // already in the source drive cannot be appended again.
            for (int i = 0; i < disk.size(); i++) {
                Disk tmpDrv = (Disk) disk.get(i);
                if (d.getLogicalChannelNumber() == tmpDrv
                        .getLogicalChannelNumber()
                        && d.getScsiID() == tmpDrv.getScsiID()
                        && d.getScsiLun() == tmpDrv.getScsiLun()) {
                    stdOP
                            .setValues(
                                    "",
                                    stdOP.TYPE_LIST,
                                    stdOP.RESULT_INVALID_TARGET,
                                    raidcmd
                                            .getProperty("command_set_migrate_shoud_not_within_source_ld"),
                                    null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_TARGET;
                }
            }
            if (d == null) {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
                        raidcmd
                                .getProperty("command_create_disk_not_found_specified"),
                        null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NOT_EXIST;
            }
            if (d.getLogicalDriveID() != ld.getLogicalDriveID()
                    && d.getDriveStatus() != 0
                    && d.getDriveStatus() != 2) {
                stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_STATUS, "Specified disk: "
                                + append[0] + " is "
                                + RaidToolLib.getStatusAndProgress(device, d),
                        null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
            }
            // The new disk goes at the end of the sorted source list, and the migration receives
            // the disks in that order.
            disk = RaidToolLib.sortingDiskList(raidcmd.m_device, ld, disk);
            disk.add(d);

        } else if (iRaidLvl == 6) {
            // the last disk of the sorted list is dropped from the RAID 6 drive
            Disk d = null;
            // For code 6 the last disk of the sorted list is dropped. It is status-checked first,
            // and only the remaining disks are passed on.
            ArrayList raid6List = RaidToolLib.sortingDiskList(raidcmd.m_device, ld, disk);
            d = (Disk)raid6List.get(raid6List.size()-1);
            if (d.getLogicalDriveID() != ld.getLogicalDriveID()
                    && d.getDriveStatus() != 0
                    && d.getDriveStatus() != 2) {
                stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_STATUS,
                        "Slot: " + d.getSlotNumber() + " is "
                                + RaidToolLib.getStatusAndProgress(device, d),
                        null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
            }
            raid6List.remove(raid6List.size()-1);
            disk = raid6List;
        }

        // generate target partition size

        long totalSize = ld.getSize();
        if (iRaidLvl == 7) {
            // Worked example: a 400-unit drive over 5 disks as RAID 5 gives 400 / 4 = 100 per
            // disk. The cast applies to totalSize before the division, so a size above the int
            // range is truncated first.
            size = (int) totalSize / (ld.getDiskList().size() - 1);
        } else if (iRaidLvl == 6) {
            // The RAID 6 divisor drops two disks, so the same 400 units over 5 disks give 400 / 3
            // = 133 per disk. A drive with exactly two disks would divide by zero here.
            size = (int) totalSize / (ld.getDiskList().size() - 2);
        }
        int stripeSize = ld.getStripeSize();
        int stripeIdx = -1;
        ValidValueList v;
        ValidValueList[] raidLvList = null;
        try {
            if (iRaidLvl >= 2) {
                raidLvList = device.getLogicalDriveStripeValueList();
                // The stripe-value table is indexed from RAID code 2 upward, so code 6 reads slot
                // 4 and code 7 reads slot 5.
                v = raidLvList[iRaidLvl - 2];
                if (stripeSize != 0) {
                    int[] vList = v.getValueList();
                    for (int i = 0; i < vList.length; i++) {
                        // Entries in the valid-value list are exponents offset by one, so an entry
                        // of 4 matches a stripe size of 1 << 3 = 8. The stored stripe size is
                        // never compared to the entry directly.
                        if (1 << (vList[i] - 1) == stripeSize) {
                            // The firmware expects an absolute index, so the list's base index is
                            // added to the position of the match.
                            stripeIdx = v.getBaseIndex() + i;
                            break;
                        }
                    }
                } else {
                    // A stored stripe size of zero means no explicit size, and the level's default
                    // index is used instead.
                    stripeIdx = v.getDefaultIndex();
                }
            } else {
                if (stripeSize >= 0) {
                    stripeIdx = 0;
                }
            }
            // A non-zero stripe size with no matching entry leaves stripeIdx at -1, and the
            // migration is refused.
            if (stripeIdx < 0) {
                stdOP.setValues("", stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM, "Stripe size", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            }
        } catch (Exception e) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
                    null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        // LD from one RAID level to another RAID level
        try {
            device.setLogicalDriveMigrate(ld, stripeIdx, iRaidLvl, varFlag,
                    nLevel, size, disk);
        } catch (AgentException ae) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
                    null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        } catch (EIException ee) {
            stdOP.setValues("", stdOP.TYPE_LIST,
                    stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FIRMWARE_EXCEPTION;
        }
        // Refresh errors after a successful start are ignored, and success is still reported.
        try {
            ld.refreshData();
            for (int i = 0; i < disk.size(); i++) {
                ((Disk) disk.get(i)).refreshData();
            }
        } catch (Exception e) {

        }
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null,
                null);
        raidcmd.println(stdOP.getOutput());
        return ret;
    }

	/**
	 * Sets the idle (level1) and sleep (level2) power-saving timers for the logical drive at the
	 * given list index. Expected arguments: index, optional mode 0-3, then optional
	 * level1=/level2= minute values. Returns a result code; on failure the output has already been
	 * printed.
	 */
	private int setLDSaving(RaidCmd raidcmd, String[] arrayParms){
		Device device = raidcmd.m_device;
		
		if(arrayParms.length > 6)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
		
		if (arrayParms.length < 3){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		try{
			device.initAllLogicalDrives();
			device.initPowerSavingTaskParameter();

		}
		catch (Exception e) {
			// update failed. Use original data
		}
		// Object type 12 holds the logical drives and type 13 the logical volumes. If the refresh
		// above failed, this list may be stale.
		ArrayList lds = device.dataManager.getEIObjects(12);
		int ldID=0, ldIdx=0, LDIdleIdentifier=0, LDSleepIdentifier=0;
		try {			
				ldIdx = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[2] + "\'");
		}			
		
		// The argument is a position in the drive list, not a drive ID. Any value outside
		// 0..size-1 is reported as not existing.
		if (ldIdx >= 0 && ldIdx < lds.size()){
			ldID = ((LogicalDrive) lds.get(ldIdx)).getId();
		}
		else{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_set_ld_notExist"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		
		int mode = 1;
		int level1 = 5, level2 = 10, idleIdx = 2, sleepIdx = 3;
		try{
			if (arrayParms.length != 3){
				try {			
						mode = Integer.parseInt(arrayParms[3]);
				} catch (NumberFormatException nfe) {
					RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[3] + "\'");
					return stdOP.RESULT_INVALID_PARAM;
				}
			
				if(mode < 0 || mode > 3)
					return RaidToolLib.invalidParamter(raidcmd, "Invalid power saving mode: \'"+mode+"\'");
								
				// Mode 0 disables both stages and accepts no level arguments.
				if (mode == 0){
					if(arrayParms.length != 4)
						return RaidToolLib.invalidParamter(raidcmd, "The parameter \'"+arrayParms[3]+"\' could not be used for mode: \'"+mode+"\'");
					idleIdx = 0;
					sleepIdx = 0;
				}
				else{
					for(int i = 4; i < arrayParms.length; i++){
						if(arrayParms[i].startsWith("level1=")){
							if(mode == 0 || mode == 3)
								return RaidToolLib.invalidParamter(raidcmd, "The parameter \'level1\' could not be used for mode: \'"+mode+"\'");
							// Integer.valueOf throws NumberFormatException on a non-numeric value
							// such as "level1=abc". That exception is caught by the outer handler,
							// so it reports Fail rather than an invalid parameter.
							level1 = Integer.valueOf(arrayParms[i].substring(7));
						}
						else if(arrayParms[i].startsWith("level2=")){
							if(mode == 0 || mode == 2)
								return RaidToolLib.invalidParamter(raidcmd, "The parameter \'level2\' could not be used for mode: \'"+mode+"\'");
							level2 = Integer.valueOf(arrayParms[i].substring(7));
						}
						else
							return RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[i] + "\'");
					}
					
					if(level1!=1 && level1!= 5 && level1 != 10 && level1 != 30 && level1 !=60)
						return RaidToolLib.invalidParamter(raidcmd, "Invalid time for level1: \'"+level1+"\'");
					if(level2!=1 && level2!= 5 && level2 != 10 && level2 != 30 && level2 !=60)
						return RaidToolLib.invalidParamter(raidcmd, "Invalid time for level2: \'"+level2+"\'");
					
					// Maps each allowed minute value to a device index from 1 to 5. For example,
					// level1=30 gives idleIdx 4. The checks above ensure that one of the cases
					// always matches.
					switch (level1) {
						case 1:
							idleIdx = 1;
							break;
						case 5:
							idleIdx = 2;
							break;
						case 10:
							idleIdx = 3;
							break;
						case 30:
							idleIdx = 4;
							break;
						case 60:
							idleIdx = 5;
							break;
					}
					switch (level2) {
						case 1:
							sleepIdx = 1;
							break;
						case 5:
							sleepIdx = 2;
							break;
						case 10:
							sleepIdx = 3;
							break;
						case 30:
							sleepIdx = 4;
							break;
						case 60:
							sleepIdx = 5;
							break;
					}
				}
			}

			int[] argv = new int[1];
			argv[0] = ldID;
			// Mode 3 always disables the idle stage and mode 2 always disables the sleep stage,
			// whatever values were parsed for them. With no mode argument, mode stays 1 and both
			// defaults are used: level1=5 gives idle 2 and level2=10 gives sleep 3.
			if(mode == 3)
				idleIdx = 0;
			else if(mode == 2)
				sleepIdx = 0;
			device.initPowerSavingTaskParameter();
			LDIdleIdentifier = ((LogicalDrive) lds.get(ldIdx)).getPowerSavingIdleIdentifier();
			// Refresh before each read: the identifier and the sequence-number check reflect the
			// device state after the call, so this step must come first.
			if (device.getScheduledTaskSeqNumber() != -1){
				if (LDIdleIdentifier != -1)
					device.clearScheduledTask(LDIdleIdentifier); 
				// The previous idle task is cleared before the new one is scheduled. An idle index
				// of 0 (modes 0 and 3) still schedules a task, with index 0.
				device.setPowerSaving(0, 3, idleIdx, 0x11, argv);
			}
			// The refresh is repeated because the idle task scheduled above can change the sleep
			// identifier and the sequence number that are read next.
			device.initPowerSavingTaskParameter();
			LDSleepIdentifier = ((LogicalDrive) lds.get(ldIdx)).getPowerSavingSleepIdentifier();
			if (device.getScheduledTaskSeqNumber() != -1){
				if (LDSleepIdentifier != -1)
					device.clearScheduledTask(LDSleepIdentifier);
				device.setPowerSaving(0, 2, sleepIdx, 0x11, argv);
			}
			return RaidToolLib.Successful(raidcmd);
		}
		catch(Exception e){
			return RaidToolLib.Fail(raidcmd);
		}

	}
	
	/**
	 * Assigns a logical drive to a controller, given its hex drive ID and hex controller ID, or
	 * unassigns it with "clear". iSCSI devices also require ip=a,b,... ; other devices reject that
	 * argument.
	 */
	private int setLDExport(RaidCmd raidcmd, String[] arrayParms){
		Device device = raidcmd.m_device;
		
		if(arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
		if (arrayParms.length < 4){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		try{
			device.initAllLogicalDrives();
			device.initAllMediaExtentId();
		}
		catch (Exception e) {
			// update failed. Use original data
		}
		ArrayList lds = device.dataManager.getEIObjects(12);
		int i, ldID = 0;
		try {			
			// The ID is parsed as a long and then cast, so hex IDs above 7fffffff wrap to a
			// negative int and can still match getId().
			ldID = (int) Long.parseLong(arrayParms[2], 16);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[2] + "\'");
		}			
		boolean found = false;
		for (i=0; i < lds.size(); i++){
			if (((LogicalDrive) lds.get(i)).getId() == ldID){
				found = true;
				break;
			}
		}
		if (!found){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_set_ld_notExist"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;	
		}
		
		if(arrayParms.length == 4 && arrayParms[3].equalsIgnoreCase("clear")){
			try{
				device.setUnassignLDFromController(ldID);
			}
			catch(Exception e){
				return RaidToolLib.Fail(raidcmd);				
			}			
			return RaidToolLib.Successful(raidcmd);
		}else{
			int controllerID = 0;
			try {			
				controllerID = (int) Long.parseLong(arrayParms[3], 16);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, " \'" + arrayParms[3] + "\'");
			}		
			try{
				// These checks run after the controller ID is parsed, so a bad controller ID is
				// reported before the ip= argument is checked.
				if(!device.isISCSI() && arrayParms.length == 5)
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
				if(device.isISCSI() && arrayParms.length == 4)
					return RaidToolLib.noRequiredParamter(raidcmd);

				if(arrayParms.length == 5){
					if(!arrayParms[4].startsWith("ip="))
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
					// Each comma-separated address must pass isIPValid, or the whole ip= argument
					// is rejected.
					String[] ips = arrayParms[4].substring(3).split(",");
					for(i=0; i < ips.length; i++){
						if(!RaidToolLib.isIPValid(ips[i], false))
							return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
					}
					device.setAssignLDToController(ldID, ips, controllerID);
				}
				else
					device.setAssignLDToController(ldID, "", controllerID);
			}
			catch(Exception e){
				return RaidToolLib.Fail(raidcmd);
			}
			return RaidToolLib.Successful(raidcmd);
		}	

	}
	
	/**
	 * Sends the subcommand in arrayParms[1] to its handler. Any word that is not recognised falls
	 * through to the general parameter setter.
	 */
	private int SetLogicalDriveSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if ( arrayParms.length < 2 ) {
			stdOP.setValues("",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
			raidcmd.println( stdOP.getOutput() );
			retCode = stdOP.RESULT_NO_REQUIRED_PARM;
		} else 
		if ( arrayParms[1].equalsIgnoreCase("expand") ) {
			retCode = SetLogicalDriveExpand(raidcmd, arrayParms);
		} else 
		if ( arrayParms[1].equalsIgnoreCase("add") ) {
			retCode = SetLogicalDriveAdd(raidcmd, arrayParms);
		} else 
		if ( arrayParms[1].equalsIgnoreCase("scan") ) {
			retCode = SetLogicalDriveScan(raidcmd, arrayParms);
		} else
		if ( arrayParms[1].equalsIgnoreCase("parity") ) {
			retCode = SetLogicalDriveParity(raidcmd, arrayParms);	
		} else
		if ( arrayParms[1].equalsIgnoreCase("rebuild") ) {
			retCode = SetLogicalDriveRebuild(raidcmd, arrayParms);
		} else 
		if ( arrayParms[1].equalsIgnoreCase("migrate") ) {
			retCode = SetNewLogicalDriveMigrate(raidcmd, arrayParms);
		} else {
			retCode = SetLogicalDriveParms(raidcmd, arrayParms);
		}
		
		return retCode;
	}
	
	private int SetLogicalVolumeSetting(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if ( arrayParms.length < 2 ) {
			stdOP.setValues("",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
			raidcmd.println( stdOP.getOutput() );
			retCode = stdOP.RESULT_NO_REQUIRED_PARM;
		} else 
		if ( arrayParms[1].equalsIgnoreCase("expand") ) {
			retCode = SetLogicalVolumeExpand(raidcmd, arrayParms);
		} else {
			retCode = SetLogicalVolumeParms(raidcmd, arrayParms);
		}
		
		return retCode;
	}
	
	/**
	 * Expands each listed logical volume by the same size. The list must be at index 2, as
	 * comma-separated indices. The size is given as Nmb, Ngb, or a bare number in MB. If no size
	 * is given, size stays -1 and is passed through as-is.
	 */
	private int SetLogicalVolumeExpand(RaidCmd raidcmd, String[] arrayParms) {
		int retCode = stdOP.RESULT_SUCCESSFUL;
		
		if ( arrayParms.length <= 2 ) {
			stdOP.setValues("",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} 
		
		boolean online = true;
		int size = -1;
		int lvs[] = null;
		String parm = "";
		for ( int i = 2; i < arrayParms.length; i++ ) {
			// The suffix is matched anywhere in the argument, and the text before it is parsed.
			// For example, "2gb" gives 2 * 1024 = 2048 MB.
			if ( arrayParms[i].indexOf("mb") >= 0 ) {
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("mb"));
				
				try {			
					size = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("",
		    				stdOP.TYPE_LIST,
		    				stdOP.RESULT_INVALID_PARAM,
		    				" \'" + parm + "\'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else 
			if ( arrayParms[i].indexOf("gb") >= 0 ) {
				parm = arrayParms[i].substring(0, arrayParms[i].indexOf("gb"));
				
				try {			
					size = Integer.parseInt(parm);
					size = size * 1024;
				} catch (NumberFormatException nfe) {
					stdOP.setValues("",
		    				stdOP.TYPE_LIST,
		    				stdOP.RESULT_INVALID_PARAM,
		    				" \'" + parm + "\'", null, null);
					raidcmd.println( stdOP.getOutput() );
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				if ( i == 2 ) {
					ArrayList LVs = raidcmd.m_device.dataManager.getEIObjects(13);
					
					String ids[] = arrayParms[i].split(",");
					lvs = new int[ids.length];
					for ( int j = 0; j < ids.length; j++ ) {
						try {
							lvs[j] = Integer.parseInt(ids[j]);
							// Only the upper bound is checked, so a negative index passes this
							// check.
							if ( lvs[j] >= LVs.size() ) {
								stdOP.setValues("",
	                    				stdOP.TYPE_LIST,
	                    				stdOP.RESULT_NOT_EXIST,
	                    				raidcmd.getProperty("command_show_lv_not_found") + ": '"+lvs[j]+"'", null, null);
								raidcmd.println( stdOP.getOutput() );
								return stdOP.RESULT_NOT_EXIST;
							}
						} catch (NumberFormatException nfe) {
							stdOP.setValues("",
		                    		stdOP.TYPE_LIST,
		                    		stdOP.RESULT_INVALID_PARAM,
		                    		": '" + ids[j] + "'", null, null);
							raidcmd.println( stdOP.getOutput() );
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				} else {
					if ( lvs == null ) {
						stdOP.setValues("",
			    				stdOP.TYPE_LIST,
			    				stdOP.RESULT_INVALID_PARAM,
			    				" \'" + arrayParms[i] + "\'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_PARAM;
					}
					
					try {			
						// A bare number is only accepted after the volume list, because lvs is
						// only set when i is 2.
						size = Integer.parseInt(arrayParms[i]);
					} catch (NumberFormatException nfe) {
						stdOP.setValues("",
			    				stdOP.TYPE_LIST,
			    				stdOP.RESULT_INVALID_PARAM,
			    				": \'" + parm + "\'", null, null);
						raidcmd.println( stdOP.getOutput() );
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		}
		
		if ( lvs == null || lvs.length <= 0 ) {
			stdOP.setValues("",
		    				stdOP.TYPE_LIST,
		    				stdOP.RESULT_NO_REQUIRED_PARM,
		    				"LV", null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		// Expansion stops at the first volume that fails, so earlier volumes stay expanded.
		for ( int i = 0; i < lvs.length; i++ ) {
			retCode = expandLdLv(raidcmd, 1, lvs[i], size, online);
			if ( retCode != stdOP.RESULT_SUCCESSFUL ) {
				return retCode;
			}
		}
			
		stdOP.setValues("", 
    					stdOP.TYPE_LIST, 
    					stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println( stdOP.getOutput() );
		return stdOP.getRetCode();
	}
	
	
	private int iqnSetting(RaidCmd raidcmd, String[] arrayParms){
		if ( arrayParms.length < 2 ) {
			stdOP.setValues("",
							stdOP.TYPE_LIST,
							stdOP.RESULT_NO_REQUIRED_PARM,
							raidcmd.getProperty("general_output_use_help"),
							null, null);
			raidcmd.println( stdOP.getOutput() );
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		return nonInteractiveIqnSetting(raidcmd, arrayParms);
	}

	/**
	 * Renames a partition of a logical drive or volume, chosen by list index and partition index.
	 * If the name= argument is omitted, the empty name is sent.
	 */
	private int setPartName(RaidCmd raidcmd, String[] arrayParms){
		Device device = raidcmd.m_device;
		int ldlvID, ldlvidx, partIdx;
		if (arrayParms.length < 4){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		if(arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
		ldlvidx = 0;		
		if(arrayParms[1].equalsIgnoreCase("ld") || arrayParms[1].equalsIgnoreCase("lv")){
			try {			
				ldlvidx = Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}		
		}else
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			
		try{
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
		}catch(Exception e){
		}
		
		ArrayList lds = device.dataManager.getEIObjects(12);
		ArrayList lvs = device.dataManager.getEIObjects(13);

		
		if (arrayParms[1].equalsIgnoreCase("ld")){
			if(ldlvidx < 0 || ldlvidx >= lds.size())
				return RaidToolLib.invalidParamter(raidcmd, String.valueOf(ldlvidx));
			else
				ldlvID = ((LogicalDrive) lds.get(ldlvidx)).getId();
		}
		else{
			if(ldlvidx < 0 || ldlvidx >= lvs.size())
				return RaidToolLib.invalidParamter(raidcmd, String.valueOf(ldlvidx));
			else
				ldlvID = ((LogicalVolume) lvs.get(ldlvidx)).getId();
		}		
				
		partIdx=0; 
		try {			
			partIdx = Integer.parseInt(arrayParms[3]);
			if (arrayParms[1].equalsIgnoreCase("ld")){			
				// Only the upper bound is checked here; a negative partition index reaches
				// setPartition.
				if(partIdx >= ((LogicalDrive) lds.get(ldlvidx)).getPartitionCount())
					return RaidToolLib.invalidParamter(raidcmd, String.valueOf(partIdx));
			}else{ 
				if(partIdx >= ((LogicalVolume) lvs.get(ldlvidx)).getPartitionCount())
					return RaidToolLib.invalidParamter(raidcmd, String.valueOf(partIdx));				
			}
		}
		catch (NumberFormatException nfe) 
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		
		String partName="";
		if(arrayParms.length == 5){
			if(arrayParms[4].startsWith("name=")){
				partName = arrayParms[4].substring(5);
			}else
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			
		}
		
		try{
			device.setPartition(ldlvID, partIdx, partName);
		}
		catch(Exception e){
			return RaidToolLib.Fail(raidcmd);		
		}		
		return RaidToolLib.Successful(raidcmd);
	}

	/**
	 * Expects arrayParms[1] to name the entry by alias or host IQN and arrayParms[2..] to hold
	 * key=value pairs; prints one result and returns its code.
	 */
	private int nonInteractiveIqnSetting(RaidCmd raidcmd, String[] arrayParms)
	{
		int retCode = stdOP.RESULT_SUCCESSFUL;
		if(!raidcmd.m_device.isISCSI())
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_show_iqn_not_support"),
					null,
					null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_TARGET;
			return retCode;
		}
		if(!raidcmd.supportIscsiIQN)
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_set_chap_not_support"),
					null,
					null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_NOT_EXIST;
			return retCode;
		}
		//  parse setting command
		if( arrayParms.length < 3)
		{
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
		String hostIQN = "";//host
		String aliasName = "";//alias_name
		String userName = "";//user_name
		String userPwd  = "";//user_password
		String targetName = "";//target_name
		String targetPwd  = "";//target_password
		String ip = "";//ip
		String mask = "";//mask
		String identifier = "";//alias_name/host
		if(arrayParms[1].startsWith("alias="))//alias_name
		{
			identifier = arrayParms[1].substring(6);
		}
		else
		{
			identifier = arrayParms[1];
		}
		//alias
		if((arrayParms[2].startsWith("alias=") && !arrayParms[1].startsWith("alias="))
				|| (arrayParms[1].startsWith("alias=") && !arrayParms[2].startsWith("alias=")))
		{//only one of the first two parameters uses the alias key
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM,
					raidcmd.getProperty("command_remove_iscsi_assign_two_parameters"),
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_INVALID_PARAM;
			return retCode;
		}
		// Keys are matched by prefix, so a repeated key keeps its last value, and a key given with
		// an empty value is rejected.
		for(int i = 2 ; i < arrayParms.length ; i++)//2:skip the alias or host identifier
		{
			if(arrayParms[i].startsWith("name="))//alias
			{
				aliasName = arrayParms[i].substring(5);
				if(aliasName.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("iqn="))//IQNs
			{
				hostIQN = arrayParms[i].substring(4);
				if(hostIQN.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("user="))//user(CHAP)
			{
				userName = arrayParms[i].substring(5);
				if(userName.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("password="))//user_password(CHAP)
			{
				userPwd = arrayParms[i].substring(9);
				if(userPwd.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("target="))//target_name
			{
				targetName = arrayParms[i].substring(7);
				if(targetName.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("target-password="))//target_password
			{
				targetPwd = arrayParms[i].substring(16);
				if(targetPwd.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("ip="))//IP
			{
				ip = arrayParms[i].substring(3);
				if(ip.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else if(arrayParms[i].startsWith("mask="))//Mask
			{
				mask = arrayParms[i].substring(5);
				if(mask.length()==0)
				{
					stdOP.setValues(
							"",
							stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[i]+"'",
							null,
							null);
					raidcmd.println(stdOP.getOutput());
					retCode = stdOP.RESULT_INVALID_PARAM;
					return retCode;
				}
			}
			else //none of the keys
			{
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						" '"+arrayParms[i]+"'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_PARAM;
				return retCode;
			}
		}
		//meaningful data check
		String retString = "";
		// Limits are in characters: alias 16, host IQN 148, user and target names 32, passwords
		// 16. Checks run in order and each overwrites retString, so only the last failing one is
		// reported, e.g. a 20-char alias and a bad mask shows only the mask message.
		if( !aliasName.equals("") && aliasName.length() != 0 && aliasName.length() > 16)
		{
			retString = raidcmd.getProperty("command_set_iqn_alias_name_too_long");
		}
		if( !hostIQN.equals("") && hostIQN.length() != 0 && hostIQN.length() > 148)
		{
			retString = raidcmd.getProperty("command_set_iqn_host_iqn_too_long");
		}
		if( userName.length() != 0 && !userName.equals("") && userName.length() > 32)
		{
			retString = raidcmd.getProperty("command_set_iqn_user_name_too_long");
		}
		if( userPwd.length() != 0 && !userPwd.equals("") && userPwd.length() > 16)
		{
			retString = raidcmd.getProperty("command_set_iqn_user_pwd_too_long");
		}
		if( targetName.length() != 0 && !targetName.equals("") && targetName.length() > 32)
		{
			retString = raidcmd.getProperty("command_set_iqn_target_name_too_long");
		}
		if( targetPwd.length() != 0 && !targetPwd.equals("") && targetPwd.length() > 16)
		{
			retString = raidcmd.getProperty("command_set_iqn_target_pwd_too_long");
		}
		if( !ip.equals("") && ip.length() != 0 && !RaidCmd.isValidIp(ip))
		{
			retString = raidcmd.getProperty("command_set_iqn_ip_addr_invalid")+":  '"+ip+"'";
		}
		if( !mask.equals("") && mask.length() != 0 && !RaidCmd.isValidIp(mask))
		{
			retString = raidcmd.getProperty("command_set_iqn_mask_invalid");
		}
		//err message assign
		if( !retString.equals("") && retString != null)
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM,
					retString,
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_INVALID_PARAM;
			return retCode;
		}
		Device device = raidcmd.m_device;
		//force to get attributes related to iscsi hosts
		try{device.getAllISCSIHostAttribute();}catch(Exception ex){}
		// Entries come from the data manager after the refresh above; a failed refresh is ignored,
		// so the list may be stale or empty, and empty ends in "no such IQN".
		ArrayList aIQNs = device.dataManager.getEIObjects(30);
		boolean found = false,bHostIQN = false,bAliasname = false;
		IscsiIQN iqn = null;
		IscsiIQN selectedIqn = null;
		for(int i=0;i<aIQNs.size();i++)
		{//cmp alias_name 
			iqn = (IscsiIQN)aIQNs.get(i);
			if(iqn.getAliasName().equals(identifier))
			{
				found = true;
				bAliasname = true;
				selectedIqn = iqn;
				break;
			}
		}
		// Runs after the alias scan, so when the identifier matches one entry's alias and
		// another's host IQN, the host IQN match wins as selectedIqn.
		for(int i=0;i<aIQNs.size();i++)
		{//cmp host_iqn
			iqn = (IscsiIQN)aIQNs.get(i);
			if(iqn.getHostIQN().equals(identifier))
			{
				found = true;
				bHostIQN = true;
				selectedIqn = iqn;
				break;
			}
		}
		if(!found)
		{//not find the selected IQN
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_remove_iscsi_no_such_iqn")+"  '"+identifier+"'",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			retCode = stdOP.RESULT_NOT_EXIST;
			return retCode;
		}
		// Rejects a new host IQN or alias already used by any entry, the selected one included, so
		// resending its current value also fails.
		for(int i=0;i<aIQNs.size();i++)
		{//cmp host_iqn alias_name existed check
			iqn = (IscsiIQN)aIQNs.get(i);
			if(hostIQN.length() != 0 && iqn.getHostIQN().equals(hostIQN))
			{
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_create_iqn_exist")+"  '" +hostIQN+ "'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_CONFIG;
				return retCode;
			}
			if(aliasName.length() != 0 && iqn.getAliasName().equals(aliasName ))
			{
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_create_iqn_alias_name_exist")+"  '" +aliasName+ "'",
						null,
						null);
				raidcmd.println(stdOP.getOutput());
				retCode = stdOP.RESULT_INVALID_CONFIG;
				return retCode;
			}
		}
		//not specified  take original data
		if(aliasName.equals("") || aliasName.length()==0){aliasName = selectedIqn.getAliasName();}
		if(hostIQN.equals("") || hostIQN.length()==0){hostIQN = selectedIqn.getHostIQN();}
		if(userName.length()==0 || userName.equals("")){userName = selectedIqn.getUserName();}
		// Unlike its neighbours this uses &&, so the fallback applies only when both tests hold;
		// for a String both are true together when it is empty.
		if(userPwd.length()==0 && userPwd.equals("")){userPwd = selectedIqn.getUserPassword();}
		if(targetName.length()==0 || targetName.equals("")){targetName = selectedIqn.getTargetName();}
		if(targetPwd.length()==0 || targetPwd.equals("")){targetPwd = selectedIqn.getTargetPassword();}
		if(ip.equals("") || ip.length()==0){ip = selectedIqn.getIp();}
		if(mask.equals("") || mask.length()==0){mask = selectedIqn.getNetMask();}

		return setIQN(raidcmd, selectedIqn, selectedIqn.getId(), aliasName, hostIQN, userName, userPwd, targetName, targetPwd, ip, mask);
	}

	private int setIQN(RaidCmd raidcmd, IscsiIQN selIQN, int Id,
			String aliasName, String hostIQN, String userName, String userPassword,
			String targetName, String targetPassword, String ip, String mask)
	{
		// Attribute keys follow the numbering setAttriData expects; insertion order is kept by the
		// LinkedHashMap.
		LinkedHashMap attriData = new LinkedHashMap();
		attriData.put(new Integer(1), new String(String.valueOf(Id)));
		attriData.put(new Integer(2), new String(hostIQN));
		attriData.put(new Integer(3), ip);
		attriData.put(new Integer(4), mask);
		attriData.put(new Integer(5), aliasName);
		attriData.put(new Integer(17), targetName);
		attriData.put(new Integer(18), targetPassword);
		attriData.put(new Integer(19), userName);
		attriData.put(new Integer(20), userPassword);
		try
		{
			// Any exception while writing to the device is reported as RESULT_FAILED with an empty
			// message.
			selIQN.setAttriData(attriData, raidcmd.m_device);
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_SUCCESSFUL,
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		}
		catch(Exception ex)
		{
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED,
					"",
					null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}

	}

	/**
	 * Handles "sc set [ld|lv] x [part=y] [scid=Hex]", extending an existing SAS with one whole
	 * partition of a logical drive or volume. The required snapshot product level is 2; any other
	 * value is rejected before parsing.
	 */
	private int SetSASExpand(RaidCmd raidcmd, String[] arrayParms) {
		// Check the snapshot license
		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		if (RaidToolLib.getSnapshotProductLevel() != 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_VALID_LICENSE, raidcmd.getProperty("command_create_snapshot_no_valid_license"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_VALID_LICENSE;
		}

		// Get parameter value
		boolean bIsLD = false;
		boolean bIsLV = false;
		int partIdx = 0;
		int idx = 0;
		int ldlvId = 0;
		long SASUid = 0;
		long MESize = 0;
		int MEOffset = 0;
		boolean NoRequireParm = false;
		//parsing the command
		//sc set [ld|lv] x [part=y] [scid=Hex]
		if(arrayParms.length < 4)
			NoRequireParm =true;
		else if (arrayParms.length >= 7) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, arrayParms[6], null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		//parsing 'ld x' or 'lv x'
		if (!NoRequireParm){
			if(arrayParms[2].equalsIgnoreCase("ld"))
				bIsLD = true;
			else if(arrayParms[2].equalsIgnoreCase("lv"))
				bIsLV = true;
			else
				NoRequireParm = true;
		}

		//parsing the 'x' of 'ld x' or 'lv x'
		if (!NoRequireParm){
			try {
				idx = Integer.parseInt(arrayParms[3]);
			} catch (NumberFormatException nfe) {
				NoRequireParm = true;
			}
		}
		//parsing the optional 'part' and 'scid'
		if (!NoRequireParm){
			// Tokens from index 4 on are optional and may come in any order; a repeated part= or
			// scid= silently overrides the earlier one. Any other token makes the command
			// incomplete.
			for (int i = 4; i < arrayParms.length; i++) {
				//parsing the 'part'
				if (arrayParms[i].startsWith("part=")) {
					try {
						partIdx = Integer.parseInt(arrayParms[i].substring(5));
					} catch (NumberFormatException nfe) {
						NoRequireParm = true;
						break;
					}
				} else if (arrayParms[i].startsWith("scid=")) {
					try {
						// The scid is parsed as hexadecimal, e.g. "scid=1A" gives 26.
						SASUid = Long.valueOf(arrayParms[i].substring(5), 16);
					} catch (NumberFormatException nfe) {
						NoRequireParm = true;
						break;
					}
				} else {
					NoRequireParm = true;
					break;
				}
			}
		}
		// Refresh the data for all SAS; failures are ignored
		try {
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e) {

		}
		// The list fetched here reflects the refresh above only if that refresh succeeded; when it
		// threw, the previously cached SAS objects are used.
		ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects(20);
		// An SASUid of 0 means no usable scid= was given, so a literal "scid=0" is treated the
		// same as omitting it. It is then resolved only when exactly one SAS exists; with zero or
		// several SASs the command fails with RESULT_NO_REQUIRED_PARM even though the printed
		// result is RESULT_INVALID_CONFIG.
		if (SASUid == 0) {
			// the uid is empty
			if (SASs.size() == 1) {
				// Only one SAS, direct access to its SASUid
				SASUid = SASs.get(0).getSASUid();
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
		}
		// to confirm the uid is existed,
		boolean NotFound = true;
		for (int i = 0; i < SASs.size(); i++) {
			if (SASs.get(i).getSASUid() == SASUid) {
				NotFound = false;
				break;
			}
		}
		if (NotFound) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_set_snapshot_sc_not_found") + " '" + Long.toHexString(SASUid).toUpperCase() + "'",
			                null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}

		// The SAS lookup above runs before this check, so a malformed command can still report "no
		// SAS" or "not found" instead of the help text.
		if (NoRequireParm) {
			//no required parm
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		Device device = raidcmd.m_device;

		if (bIsLD) {
			ArrayList aLDs = device.dataManager.getEIObjects(12);
			// idx is an index into the device's object list, not a firmware ID; a negative idx is
			// not rejected here and would fail in get().
			if (idx >= aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found") + " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			//checking the partition of the ld is legal
			LogicalDrive ld = (LogicalDrive) aLDs.get(idx);
			// partIdx is zero-based, so a drive with 2 partitions accepts part=0 and part=1 only.
			if (ld.getPartitionCount() < partIdx + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found") + " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			//checking the ld status
			if (ld.isShutdown()) {
				// the status of ld is unavailable for creating the snapshot space;
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			ldlvId = ld.getLogicalDriveID();
		} else {
			// Any non-"ld" path lands here, which is only reachable with bIsLV set because
			// otherwise NoRequireParm caused an earlier return.
			ArrayList aLVs = device.dataManager.getEIObjects(13);
			if (idx >= aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_create_lv_not_found") + " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			//checking the partition of the lv is legal
			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);
			if (lv.getPartitionCount() < partIdx + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found") + " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			//checking the lv status
			if (lv.isShutdown()) {
				// the status of lv is unavailable for creating the snapshot space;
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical volume '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = lv.getId();
		}
		//checking the partition has been mapped or not
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		//checking the partition is BAS.
		if (RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		//checking the partition is SAS.
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		try {
			ArrayList p = device.getPartitionAllList(ldlvId);
			Vector pVec = (Vector) p.get(partIdx);
			// The second element of the partition's vector is taken as its size; the whole
			// partition is used from offset MEOffset, which is always 0.
			MESize = Long.parseLong(pVec.elementAt(1).toString());
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}  catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		return expandSAS(raidcmd, SASUid, ldlvId, partIdx, MEOffset, MESize);
	}

	/**
	 * Called only after all argument checks pass, so the firmware call is the sole remaining point
	 * of failure. Any exception it throws is reported with stdOP.TYPE_TABLE, used both as the
	 * result code passed to setValues and as the return value, instead of one of the RESULT_
	 * constants.
	 */
	private int expandSAS(RaidCmd raidcmd, long SASUid, long ldlvId, int partIdx, long MEOffset, long MESize) {
		try {
			raidcmd.m_device.setSASExtend(SASUid, ldlvId, partIdx, MEOffset, MESize);
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		} catch (Exception ex) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.TYPE_TABLE, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.TYPE_TABLE;
		}
	}

	/**
	 * Handles "clear [scid=Hex]" to reset a SAS space threshold, or "<n>% <policy> [scid=Hex]" to
	 * set one. Unlike SetSASExpand, it does not refresh SAS data first, so it works from the
	 * cached list.
	 */
	private int SetSASThreshold(RaidCmd raidcmd, String[] arrayParms) {
		// The "clear" form is accepted only with 3 or 4 tokens; a "clear" with extra tokens falls
		// through to the percentage checks below and is rejected as not being a percentage.
		if (arrayParms.length >= 3 && arrayParms.length <= 4 && arrayParms[2].equalsIgnoreCase("clear")) {
			ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects(20);
			long scid = 0;
			if (arrayParms.length == 3) {
				if (SASs.size() == 1) {
					scid = SASs.get(0).getSASUid();
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
			} else {
				if (arrayParms[3].startsWith("scid=")) {
					try {
						scid = Long.valueOf(arrayParms[3].substring(5), 16);
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[3] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[3] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			boolean NotFound = true;
			SAS sas = null;
			for (int i = 0; i < SASs.size(); i++) {
				if (SASs.get(i).getSASUid() == scid) {
					NotFound = false;
					sas = SASs.get(i);
					break;

				}
			}
			if (NotFound) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_snapshot_set_specified_not_find") + " '" + Long.toHexString(scid)
				        .toUpperCase() + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			try {
				// The current threshold is reloaded before clearing. If getThreshold returns null,
				// clear() throws and the catch reports RESULT_FAILED.
				sas.spaceThres = sas.getThreshold();
				sas.spaceThres.clear();
				raidcmd.m_device.setSpaceThreadHold(sas);
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			} catch (Exception ex) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}
		if (arrayParms.length < 4) {
			// Missing parameter
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if (arrayParms.length > 5) {
			// There are excess parameters
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[5] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		boolean NoRequireParm = false;
		int policyCode = 0;
		int policyValue = 0;

		// Get parameter value
		if (arrayParms[2].endsWith("%")) {
			try {
				policyValue = Integer.valueOf(arrayParms[2].substring(0, arrayParms[2].length() - 1)).intValue();
				if (policyValue > 100) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "Invalid percentage:  '" + policyValue + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} catch (NumberFormatException nfe) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[2] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			if (!NoRequireParm) {
				try {
					policyCode = Integer.valueOf(arrayParms[3]).intValue();
					// Valid policy codes are 1 through 5.
					if (policyCode <= 0 || policyCode >= 6) {
						//Unknown policy code
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "Unknown policy code: '" + policyCode + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[3] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			long scid = 0;
			// With exactly 5 tokens, the fifth must be scid=; any other fifth token yields the
			// help message instead of an invalid-parameter error.
			if (!NoRequireParm && arrayParms.length == 5) {
				if (arrayParms[4].startsWith("scid=")) {
					try {
						scid = Long.valueOf(arrayParms[4].substring(5), 16);
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[4] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				} else {
					NoRequireParm = true;
				}
			}
			if (NoRequireParm) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
			// Take the only SAS or
			// check whether the Uid exists in the SASs
			ArrayList<SAS> SASs = raidcmd.m_device.dataManager.getEIObjects(20);
			if (scid == 0) {
				if (SASs.size() == 1) {
					// Only one SAS
					scid = SASs.get(0).getSASUid();
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd.getProperty("command_set_snapshot_sc_fail_nosc"), null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NO_REQUIRED_PARM;
				}
			}
			boolean NotFound = true;
			SAS sas = null;
			for (int i = 0; i < SASs.size(); i++) {
				if (SASs.get(i).getSASUid() == scid) {
					NotFound = false;
					sas = SASs.get(i);
					break;

				}
			}
			if (NotFound) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_snapshot_set_specified_not_find") + " '" + Long.toHexString(scid)
				        .toUpperCase() + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
			try {
				sas.spaceThres = sas.getThreshold();
				// A SAS with no threshold yet gets a fresh descriptor built with 9 before the new
				// rule is created.
				if (sas.spaceThres == null) {
					sas.spaceThres = new SpaceThresholdDes(9);
				}
				sas.spaceThres.createNew(policyValue, 1, policyCode);
				raidcmd.m_device.setSpaceThreadHold(sas);
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			} catch (Exception ex) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}
		// The threshold value is not a percentage
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'" + arrayParms[2] + "'", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_INVALID_PARAM;
	}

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

	/**
	 * Dispatches on arrayParms[1] to the SAS expand, threshold or recovery handler, matched
	 * case-insensitively; fewer than two tokens prints the "use help" hint and returns
	 * RESULT_NO_REQUIRED_PARM, and an unknown keyword is echoed back in quotes with
	 * RESULT_INVALID_PARAM.
	 */
	private int SetSASSetting(RaidCmd raidcmd, String[] arrayParms){
    	int ret = stdOP.RESULT_SUCCESSFUL;
    	
    	if ( arrayParms.length < 2 ){
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_NO_REQUIRED_PARM;
    	} else {
    		if ( arrayParms[1].equalsIgnoreCase("expand") )
    			ret = SetSASExpand(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("threshold") )
    			ret = SetSASThreshold(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("recovery") )
    			ret = SetSASRecovery(raidcmd, arrayParms);
    		else { 
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_INVALID_PARAM;
    			return ret;
    		}
    	}
    	
    	return ret;
	}
	
	/**
	 * Same dispatch shape as SetSASSetting for the BAS keywords threshold, policy and name.
	 */
	private int SetBASSetting(RaidCmd raidcmd, String[] arrayParms){
    	int ret = stdOP.RESULT_SUCCESSFUL;
    	
    	if ( arrayParms.length < 2 ){
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_NO_REQUIRED_PARM;
    	} else {
    		if ( arrayParms[1].equalsIgnoreCase("threshold") )
    			ret = SetBASThreshold(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("policy") )
    			ret = SetBASPurgePolicy(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("name") )
    			ret = SetBASNameComment(raidcmd, arrayParms);
    		else { 
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_INVALID_PARAM;
    			return ret;
    		}
    	}
    	
    	return ret;
	}
	
	/**
	 * Same dispatch shape for the BAT keywords name and rollback.
	 */
	private int SetBATSetting(RaidCmd raidcmd, String[] arrayParms){
    	int ret = stdOP.RESULT_SUCCESSFUL;
    	
    	if ( arrayParms.length < 2 ){
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_NO_REQUIRED_PARM;
    	} else {
    		if ( arrayParms[1].equalsIgnoreCase("name") )
    			ret = SetBATNameComment(raidcmd, arrayParms);
    		else if ( arrayParms[1].equalsIgnoreCase("rollback") ){
    			ret = SetBATRollback(raidcmd, arrayParms);
    		}
    		else { 
    			stdOP.setValues("", stdOP.TYPE_LIST,
    						stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				ret = stdOP.RESULT_INVALID_PARAM;
    			return ret;
    		}
    	}
    	
    	return ret;
	}
	
    /**
     * Accepts exactly one value after the subcommand; a second extra token is reported as the
     * invalid parameter.
     */
    private int setDevicePlaneID(RaidCmd raidcmd, String[] arrayParms) {

		String ID;
		
		
		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 2 )
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		
		// One pair of matching surrounding double or single quotes is stripped, so "\"ab\""
		// becomes "ab"; a lone quote character satisfies both startsWith and endsWith and strips
		// to an empty string.
		ID = arrayParms[1];
		if(arrayParms[1].startsWith("\"") && arrayParms[1].endsWith("\""))
			ID =  arrayParms[1].substring(1,arrayParms[1].length()-1);
		else if(arrayParms[1].startsWith("'") && arrayParms[1].endsWith("'"))
			ID =  arrayParms[1].substring(1,arrayParms[1].length()-1);
		
		// An empty ID, including one left by stripping "''", is replaced by a single space, so the
		// device is never sent zero bytes.
		if(ID.equalsIgnoreCase(""))
			ID=" ";
		
		
		Device dev = raidcmd.m_device;
		SAFTEUnit unit = null;
		boolean found = false;
		
		try{
			// Refreshes the SAFTE map before walking it so the lookup sees the current enclosure
			// contents.
			dev.initAllSAFTEDevices();
			Iterator iter = dev.SAFTEDevices.keySet().iterator();
			while( iter.hasNext() ){
				unit = (SAFTEUnit)iter.next();
				// Only units with typeCode 3 are searched, and within them only devices with
				// typeCode 15 receive the ID; every matching device is written, not just the
				// first.
				if(unit.typeCode == 3){
					Iterator deviceIter = ((CopyOnWriteArrayList) dev.SAFTEDevices.get(unit)).iterator();
					while(deviceIter.hasNext()){
						SAFTEDevice device = (SAFTEDevice)deviceIter.next();
						if(device.typeCode == 15){
							// getBytes() uses the platform default charset, so non-ASCII IDs may
							// yield different bytes on different hosts.
							dev.setDevicePlaneId(device.descriptor, ID.getBytes());
							found = true;
						}
					}
				}
			}
			
			// No matching device at all is reported as RESULT_NOT_SUPPORT rather than as an error.
			if (found){
	    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
	    		raidcmd.println(stdOP.getOutput());
	    		return stdOP.RESULT_SUCCESSFUL; 
			} else {
	    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, "", null, null); 
	    		raidcmd.println(stdOP.getOutput());
	    		return stdOP.RESULT_NOT_SUPPORT; 
				
			}
			
		} catch ( Exception e ) {
			return RaidToolLib.EIException(raidcmd);
		}
		
	}
    
    /**
     * Takes exactly one decimal session ID, the Device UID that show session lists, and makes
     * that session's controller the current device.
     */
    private int setSession(RaidCmd raidcmd,String[] arrayParms){
    	if (arrayParms.length < 2)
    		return RaidToolLib.noRequiredParamter(raidcmd);
    	
    	if (arrayParms.length > 2)
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
    	
    	long sessionID = 0;
		try {
			sessionID = Long.parseLong(arrayParms[1]);
		} catch ( NumberFormatException nfe ) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}

    	if(!RaidToolLib.isDevicePollContains(sessionID)){
    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, String.valueOf(sessionID), null, null); 
    		raidcmd.println(stdOP.getOutput());
    		
    		return stdOP.RESULT_INVALID_TARGET; 
    	}
    	raidcmd.m_device = RaidToolLib.getDeviceByUID(sessionID);
    	
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
		raidcmd.println(stdOP.getOutput());
		
    	return stdOP.RESULT_SUCCESSFUL; 

    }
    
	/**
	 * Takes a hexadecimal mirror ID; tokens beyond index 2 are refused, and index 2 itself is
	 * accepted but never read.
	 */
	private int SetSwitchSMP(RaidCmd raidcmd, String[] arrayParms){
		if (arrayParms.length < 2)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 3)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		
    	// Failures from this early refresh are swallowed; the refresh is repeated inside the main
    	// try below, where errors are printed.
    	try{
    		raidcmd.m_device.initAllSMSAndSMP();
    	} catch ( Exception e ) {
    	}
  
    	long vmID = 0;
    	boolean parameterExist = true;
    	int op = -1;
		int priority = -1;
		String name = "";
		
		try {
    		// Parsed as base 16, so "1A" means 26; the not-found message prints the decimal value,
    		// so it would show '26'.
    		vmID = Long.parseLong(arrayParms[1], 16);
		} catch ( NumberFormatException nfe ) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		}

		try {
    		raidcmd.m_device.initAllSMSAndSMP();
			
    		ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager.getEIObjects(32);
    		boolean smpFound = false;
    		// Stops at the first SMP whose UID matches; the switch runs only if canDoOp("switch")
    		// returns 0.
    		for(int i=0; i<tmpSMPs.size(); i++){
    			if( tmpSMPs.get(i).getSMPUid()!= vmID )
    				continue;
    			SMP smp = tmpSMPs.get(i);
    			smpFound = true;
    			
    			if(smp.canDoOp("switch") != 0){
    				return RaidToolLib.invalidStatus(raidcmd, "");
    			}
    			smp.switchSrcTarget();
    			break;
    				
    		}
    		if (!smpFound) {
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        				raidcmd.getProperty("command_set_vm_not_found") + "'" + vmID + "'", null, null); 
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_INVALID_PARAM; 
    		}

    	}catch(Exception e){
    		raidcmd.println(e.toString());
    	}
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
		raidcmd.println(stdOP.getOutput());
		
    	return stdOP.RESULT_SUCCESSFUL; 
	}
	
	/**
	 * Expects a hex mirror ID followed by one to three of priority=, name= and op= options;
	 * isRemote selects only pairs whose destination SMS has the same remoteness.
	 */
	private int SetVolumeMirrorPair(RaidCmd raidcmd, String[] arrayParms, boolean isRemote){
		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
    	try{
    		// Remote extents are loaded before the SMS/SMP refresh, so remote destinations are
    		// known when pairs are built; errors here are ignored.
    		if (isRemote)
    			raidcmd.m_device.initRemoteMediaExtents();
    		raidcmd.m_device.initAllSMSAndSMP();
    	} catch ( Exception e ) {
    	}
  
    	long vmID = 0;
    	boolean parameterExist = true;
    	int op = -1;
		int priority = -1;
		String name = "";
		
		try {
    		vmID = Long.parseLong(arrayParms[1], 16);
		} catch ( NumberFormatException nfe ) {
			return RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
		}

    	// Options may appear in any order, and a repeated key overwrites the earlier value; any
    	// other token aborts before the device is touched.
    	for( int i=2; i < arrayParms.length; i++ ){
    		if(arrayParms[i].startsWith("priority=")){
    			if(arrayParms[i].substring(9).equalsIgnoreCase("low")){
    				// Priority levels map low, normal and high to 1, 3 and 5; -1 means leave the
    				// priority unchanged.
    				priority =  1;
    			} else if(arrayParms[i].substring(9).equalsIgnoreCase("normal")){
    				priority =  3;
    			} else if(arrayParms[i].substring(9).equalsIgnoreCase("high")){
    				priority =  5;
    			} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			}
    			
				parameterExist = true;
    		} else if(arrayParms[i].startsWith("name=")){
    			name = arrayParms[i].substring(5);
    			// Names longer than 16 characters are refused; an empty name after "name=" is
    			// treated as not given.
    			if(name.length() > 16)
        			return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
				parameterExist = true;
    		} else if(arrayParms[i].startsWith("op=")){
    			// op codes 0 to 6 index the switch below; -1 means no operation.
    			if(arrayParms[i].substring(3).equalsIgnoreCase("pause")){
    				op = 0;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("resume")){
    				op = 1;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("split")){
    				op = 2;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("sync")){
    				op = 3;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("syncsplit")){
    				op = 4;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("switch")){
    				op = 5;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("switchsync")){
    				op = 6;
    			} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			}
    			
				parameterExist = true;
    		} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    		}
    	}		

    	if (!parameterExist)
			return RaidToolLib.noRequiredParamter(raidcmd);

		try {
    		raidcmd.m_device.initAllSMSAndSMP();
			
    		ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager.getEIObjects(32);
    		boolean smpFound = false;
    		// Unlike SetSwitchSMP there is no break, so every SMP with the same UID and remoteness
    		// gets the changes.
    		for(int i=0; i<tmpSMPs.size(); i++){
    			if( tmpSMPs.get(i).getSMPUid()!= vmID )
    				continue;
    			
    			if (tmpSMPs.get(i).getDestSMS().isRemote() != isRemote)
    				continue;
    			
    			SMP smp = tmpSMPs.get(i);
    			smpFound = true;
    			
    			// Priority and name are applied before the operation; if the operation is then
    			// refused, they stay applied.
    			if(priority != -1){
    				smp.setPriority(priority);
    			} 
    			if(!name.equalsIgnoreCase("") ){
    				smp.setName(dataServiceCode.preDefinedObjAttribute[0], name);
    			}
    			if(op != -1){
        			switch(op){
        				case 0: 
        					smp.pauseSync(); 
        					break;
        				case 1: 
        					smp.continueSync(); 
        					break;
        				case 2: 
        					smp.splitOff();
        					break;
        				// sync is only allowed on a split pair; otherwise the command stops with
        				// an invalid status.
        				case 3: 
        					if(smp.isVolSplit()) 
        						smp.startSync(false);
        					else
        						return RaidToolLib.invalidStatus(raidcmd, "Volume-set is not split.");
        					break;
        				case 4: 
        					// syncsplit starts the sync and immediately splits again, in that
        					// order.
        					if(smp.isVolSplit()){ 
        						smp.startSync(false);
        						smp.splitOff();
        					} else
        						return RaidToolLib.invalidStatus(raidcmd, "Volume-set is not split.");
        					break;
        				case 5:
        	    			if(smp.canDoOp("switch") != 0)
        	    				return RaidToolLib.invalidStatus(raidcmd, "");
        	    			smp.switchSrcTarget();
        	    			break;
        				// switchsync swaps source and target first, then resyncs in the new
        				// direction.
        				case 6:
            	    		if (smp.canDoOp("switch") != 0)
        	    				return RaidToolLib.invalidStatus(raidcmd, "");
            	    		smp.switchSrcTarget();
            	    		smp.reSync();
            	    		break;
        			}
        		}
    			
    		}
    		if (!smpFound) {
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        				raidcmd.getProperty("command_set_vm_not_found") + "'" + vmID + "'", null, null); 
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_INVALID_PARAM; 
    		}

    	}catch(Exception e){
    		raidcmd.println(e.toString());
    	}
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
		raidcmd.println(stdOP.getOutput());
		
    	return stdOP.RESULT_SUCCESSFUL; 
	}

	
	/**
	 * Same flow as SetVolumeMirrorPair, but copy pairs accept only the pause and resume
	 * operations.
	 */
	private int SetVolumeCopyPair(RaidCmd raidcmd, String[] arrayParms, boolean isRemote){
		if (arrayParms.length < 3)
			return RaidToolLib.noRequiredParamter(raidcmd);
		
		if (arrayParms.length > 5)
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		
    	try{
    		if (isRemote)
    			raidcmd.m_device.initRemoteMediaExtents();
    		raidcmd.m_device.initAllSMSAndSMP();
    	} catch ( Exception e ) {
    	}

    	long vcID = 0;
    	boolean parameterExist = true;
    	int op = -1;
		int priority = -1;
		String name = "";
		
		try {
    		vcID = Long.parseLong(arrayParms[1], 16);
		} catch ( NumberFormatException nfe ) {
			// This path returns RESULT_INVALID_PARAM itself instead of the helper's return value,
			// unlike the mirror handler.
			RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
    		return stdOP.RESULT_INVALID_PARAM; 
		}

    	for( int i=2; i < arrayParms.length; i++ ){
    		if(arrayParms[i].startsWith("priority=")){
    			if(arrayParms[i].substring(9).equalsIgnoreCase("low")){
    				priority =  1;
    			} else if(arrayParms[i].substring(9).equalsIgnoreCase("normal")){
    				priority =  3;
    			} else if(arrayParms[i].substring(9).equalsIgnoreCase("high")){
    				priority =  5;
    			} else {
    				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			}
    			
				parameterExist = true;
    		} else if(arrayParms[i].startsWith("name=")){
    			name = arrayParms[i].substring(5);
    			if(name.length() > 16)
        			return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
				parameterExist = true;
    		} else if(arrayParms[i].startsWith("op=")){
    			if(arrayParms[i].substring(3).equalsIgnoreCase("pause")){
    				op = 0;
    			} else if(arrayParms[i].substring(3).equalsIgnoreCase("resume")){
    				op = 1;
    			} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    			}
    			
				parameterExist = true;
    		} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
    		}
    	}		

    	if (!parameterExist)
			return RaidToolLib.noRequiredParamter(raidcmd);

		try {
    		raidcmd.m_device.initAllSMSAndSMP();
			
    		ArrayList<SMP> tmpSMPs = raidcmd.m_device.dataManager.getEIObjects(32);
    		boolean smpFound = false;
    		// All matching copy pairs are updated, as in the mirror handler.
    		for(int i=0; i<tmpSMPs.size(); i++){
    			if( tmpSMPs.get(i).getSMPUid()!= vcID )
    				continue;
    			
    			if (tmpSMPs.get(i).getDestSMS().isRemote() != isRemote)
    				continue;
    			
    			SMP smp = tmpSMPs.get(i);
    			smpFound = true;
    			
    			if(priority != -1){
    				smp.setPriority(priority);

    			} 
    			if(!name.equalsIgnoreCase("") ){
    				smp.setName(dataServiceCode.preDefinedObjAttribute[0], name);
    			}
    			if(op != -1){
        			switch(op){
        				case 0: 
        					smp.pauseSync(); 
        					break;
        				case 1: 
        					smp.continueSync(); 
        					break;
        			}
        		}
    		}
    		if (!smpFound) {
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
        				raidcmd.getProperty("command_set_vc_not_found") + "'" + vcID + "'", null, null); 
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_INVALID_PARAM; 
    		}

    	}catch(Exception e){
    		raidcmd.println(e.toString());
    	}
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 
		raidcmd.println(stdOP.getOutput());
		
    	return stdOP.RESULT_SUCCESSFUL; 
	}
}
