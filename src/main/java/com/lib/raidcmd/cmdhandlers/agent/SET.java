package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

/**
 * Help and manual text accessors for the set command. Each reads its text from
 * the RaidCmd properties; the combined builders join the texts of the controller
 * and disk groups, and the short forms (CTLR, CH) return the texts of their long forms.
 */
public class SET implements ICommand {

    /**
     * Held by the handler; none of the text accessors below read it.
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
        ret += (String) rcmd.getProperty("manuals_CONTROLLER_NAME");
        return ret;
    }

    public String getFullHelpStringCONTROLLERNAME(RaidCmd rcmd) {
        String ret = "";
        ret += (String)rcmd.getProperty("fullHelp_CONTROLLER_NAME");
        return ret;
    }

    public String getManualStringCONTROLLERDATE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_CONTROLLER_DATE");
        return ret;
    }

    public String getFullHelpStringCONTROLLERDATE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_CONTROLLER_DATE");
        return ret;
    }

    public String getManualStringCONTROLLERTRIGGER(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_CONTROLLER_TRIGGER");
        return ret;
    }

    public String getFullHelpStringCONTROLLERTRIGGER(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_CONTROLLER_TRIGGER");
        return ret;
    }

    public String getManualStringCONTROLLERPARM(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_CONTROLLER_PARM");
        return ret;
    }

    public String getFullHelpStringCONTROLLERPARM(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_CONTROLLER_PARM");
        return ret;
    }

    public String getManualStringCONTROLLERUID(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_CONTROLLER_UID");
        return ret;
    }

    public String getFullHelpStringCONTROLLERUID(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_CONTROLLER_UID");
        return ret;
    }

    public String getManualStringCONTROLLERDEFAULT(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_CONTROLLER_DEFAULT");
        return ret;
    }

    public String getFullHelpStringCONTROLLERDEFAULT(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_CONTROLLER_DEFAULT");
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
        ret += (String) rcmd.getProperty("manuals_PASSWORD");
        return ret;
    }

    public String getFullHelpStringPASSWORD(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_PASSWORD");
        return ret;
    }

    public String getManualStringCACHESCRUB(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_CACHE_SCRUB");
        return ret;
    }

    public String getFullHelpStringCACHESCRUB(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_CACHE_SCRUB");
        return ret;
    }

    /**
     * CACHE and CACHESCRUB read separate keys. This one does not include the scrub text, so each
     * must be requested on its own.
     */
    public String getManualStringCACHE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_CACHE");
        return ret;
    }

    public String getFullHelpStringCACHE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_CACHE");
        return ret;
    }

    public String getManualStringDISKPARM(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_PARM");
        return ret;
    }

    public String getFullHelpStringDISKPARM(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_PARM");
        return ret;
    }

    public String getManualStringDISKGSPARE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_GSPARE");
        return ret;
    }

    public String getFullHelpStringDISKGSPARE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_GSPARE");
        return ret;
    }

    public String getManualStringDISKSPARE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_SPARE");
        return ret;
    }

    public String getFullHelpStringDISKSPARE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_SPARE");
        return ret;
    }

    public String getManualStringDISKCLONE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_CLONE");
        return ret;
    }

    public String getFullHelpStringDISKCLONE(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_CLONE");
        return ret;
    }

    public String getManualStringDISKCOPY(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_COPY");
        return ret;
    }

    public String getFullHelpStringDISKCOPY(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_COPY");
        return ret;
    }

    public String getManualStringDISKSCAN(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_SCAN");
        return ret;
    }

    public String getFullHelpStringDISKSCAN(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_SCAN");
        return ret;
    }

    public String getManualStringDISKSCRUB(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_SCRUB");
        return ret;
    }

    public String getFullHelpStringDISKSCRUB(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_SCRUB");
        return ret;
    }

    public String getManualStringDISKFORMAT(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_FORMAT");
        return ret;
    }

    public String getFullHelpStringDISKFORMAT(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_FORMAT");
        return ret;
    }

    public String getManualStringDISKRWTEST(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_DISK_RWTEST");
        return ret;
    }

    public String getFullHelpStringDISKRWTEST(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_DISK_RWTEST");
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
        ret += (String) rcmd.getProperty("manuals_CHANNEL");
        return ret;
    }

    public String getFullHelpStringCHANNEL(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_CHANNEL");
        return ret;
    }
    
    public String getManualStringTASK(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_TASK");
        return ret;
    }

    public String getFullHelpStringTASK(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_TASK");
        return ret;
    }

    public String getManualStringNET(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_NET");
        return ret;
    }

    public String getFullHelpStringNET(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_NET");
        return ret;
    }

    public String getManualStringHOST(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_HOST");
        return ret;
    }

    public String getFullHelpStringHOST(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_HOST");
        return ret;
    }

    public String getManualStringHISTORY(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_HISTORY");
        return ret;
    }

    public String getFullHelpStringHISTORY(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_HISTORY");
        return ret;
    }

    /**
     * The key carries a SET_ prefix (manuals_SET_LOG), unlike the other keys in this class, so
     * renaming the property must keep that prefix.
     */
    public String getManualStringLOG(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_SET_LOG");
        return ret;
    }

    /**
     * Reads fullHelp_SET_LOG; the SET_ prefix applies here too.
     */
    public String getFullHelpStringLOG(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_SET_LOG");
        return ret;
    }

    /**
     * The LD methods read LD_-prefixed keys and are not joined by any combined builder in this
     * class.
     */
    public String getManualStringLDEXPAND(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_LD_EXPAND");
        return ret;
    }

    public String getFullHelpStringLDEXPAND(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_LD_EXPAND");
        return ret;
    }

    public String getManualStringLDADD(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_LD_ADD");
        return ret;
    }

    public String getFullHelpStringLDADD(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_LD_ADD");
        return ret;
    }

    public String getManualStringLDSCAN(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_LD_SCAN");
        return ret;
    }

    public String getFullHelpStringLDSCAN(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("fullHelp_LD_SCAN");
        return ret;
    }

    /**
     * Reads manuals_LD_PARITY with the same null and cast behaviour as the other single-key
     * accessors.
     */
    public String getManualStringLDPARITY(RaidCmd rcmd) {
        String ret = "";
        ret += (String) rcmd.getProperty("manuals_LD_PARITY");
        return ret;
    }

}
