/*
 * Exports the connected device's configuration to a file. Both execute and saveToFile follow one
 * sequence: return RESULT_DEV_NOT_CONNECTED when raidcmd has no device, force-lock the device with
 * the stored password, load the XMLTag.sets and firmware.support.def resources, build an
 * InfoTreePanel from them, then create the file and its parent directories and write the
 * cfgInfoList bytes. Each return after a successful lock calls unLock first, ignoring unlock
 * errors. Every outcome is printed through the formatter held by raidcmd and returned as one of
 * its result codes.
 */
package com.lib.raidcmd.cmdhandlers.misc;

import jalterix.Device;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.xmlobject.InfoTreePanel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.StringTokenizer;

import tool.UnicodeProperties;

public class WRITE implements ICommand {
    StdOutput stdOP;
	public String getSingleLineHelpString(RaidCmd raidcmd) {
		return raidcmd.getProperty("singleLineHelp_write");
	}

	public String getManualString(RaidCmd raidcmd) {
		String text = "";
		
		text += raidcmd.getProperty("manuals_WRITE");
		
		return text;
	}

	public String getFullHelpString(RaidCmd raidcmd) {
		String text = "";
		
		text +=raidcmd.getProperty("fullHelp_WRITE");
		return text;
	}
	
    public int saveToFile(RaidCmd raidcmd, String filename, boolean lunOnly, boolean isXML) {

        // Taken from raidcmd on each call, so all messages go through the shared formatter.
        stdOP = raidcmd.stdOP;

        Device device = raidcmd.m_device;
        String password = raidcmd.m_strPasswd;

        // Checked before locking, so this return has nothing to release.
        if (device == null)
        {
    		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_DEV_NOT_CONNECTED,"",null,null);
            raidcmd.println(stdOP.getOutput());        		        	
            return stdOP.RESULT_DEV_NOT_CONNECTED;
        }             

        try
        {
           // Any exception from forceLock becomes RESULT_DEV_LOCK_FAILED; no lock is held then, so
           // no unLock follows.
           device.forceLock(password,0);
        }
        catch(Exception e)
        {
            stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_DEV_LOCK_FAILED,"",null,null);
            raidcmd.println(stdOP.getOutput());        		        	
            return stdOP.RESULT_DEV_LOCK_FAILED;
        }

        //取出Array资料
        try{            
            UnicodeProperties lang = new UnicodeProperties();
            UnicodeProperties fwDef = new UnicodeProperties();

            lang.clear();
            lang.load(RaidCmd.class.getResourceAsStream("XMLTag.sets"));
            fwDef.clear();
            fwDef.load(RaidCmd.class.getResourceAsStream("firmware.support.def"));

            // Failures while loading the resources or building this object reach the outer catch,
            // which reports RESULT_FAILED with the XML or the file message depending on isXML.
            InfoTreePanel infotree = new InfoTreePanel(device, RaidCmd.cliSetsDef , lang, fwDef);

            BufferedOutputStream out;            
            try
            {            	
                File file = new File(filename);
                // The name passes when it is the path as File reads it (a plain name, or a
                // path with directories). Otherwise the exception below reports
                // RESULT_FILE_OPEN_FAILED.
                if (filename.equals(file.getPath()))
                {
                    // valid filename                    
                }
                else
                {
                    // "out//cfg.xml" comes back from File as "out/cfg.xml", so it differs and is
                    // rejected, while "out/cfg.xml" passes unchanged.
                    throw new Exception();                    
                }
                // create parent directory if needed
                String parentPath = file.getParent();
                if (parentPath != null)
                {
                    // create parent directory
                    File directory = new File(parentPath);
                    // The mkdirs result is not checked; if the directories are still missing,
                    // opening the stream below throws and is reported as RESULT_FILE_OPEN_FAILED.
                    directory.mkdirs();
                    // file will be created below
                }
                // create file                    
                file.createNewFile();

            	// FileOutputStream replaces any existing content of the file.
            	out = new BufferedOutputStream(new FileOutputStream(file));
            	// isXML with lunOnly writes the HostLunSetting subtree, isXML alone writes the
            	// rootNode tree, and without isXML the text form is written, in which case lunOnly
            	// has no effect.
            	if (isXML) {
                	if (lunOnly)
                        out.write(infotree.cfgInfoList.outputAsByteArray_XML("HostLunSetting"));
                    else
                    	out.write(infotree.cfgInfoList.outputAsByteArray_XML("rootNode"));
                }
                else {
                	out.write(infotree.cfgInfoList.outputAsByteArray_Text());
                }                
            } catch(Exception ioe)
            { 
                // The quoted file name becomes the desc after the result text, and the exception
                // text is printed on the following line.
                stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FILE_OPEN_FAILED," '"+filename+"'",null,null);
                raidcmd.println(stdOP.getOutput());  
                raidcmd.println(ioe.toString());       		        	
                try { device.unLock(); } catch(Exception ue) { }
                return stdOP.RESULT_FILE_OPEN_FAILED;
            }
            // Closing flushes the buffered bytes; a failure here reaches the outer catch as
            // RESULT_FAILED, not RESULT_FILE_OPEN_FAILED.
            out.close();
        } catch(Exception e){
            try { device.unLock(); } catch(Exception ue) { }
            if (isXML) {
                stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED,raidcmd.getProperty("command_write_xml_failed"),null,null);
                raidcmd.println(stdOP.getOutput());  
                raidcmd.println(e.toString());
                return stdOP.RESULT_FAILED;
            }
            else {
                stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED,raidcmd.getProperty("command_write_file_failed"),null,null);
                raidcmd.println(stdOP.getOutput());  
                raidcmd.println(e.toString());                
                return stdOP.RESULT_FAILED;
            }
        }

        // The success message is printed before unLock, and an unlock failure does not change the
        // returned result.
        if (isXML) {
            stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,
                    raidcmd.getProperty("command_write_xml_success")+" '"+filename+"'",null,null);              		
            raidcmd.println(stdOP.getOutput());            		        
        }
        else {
            stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,
                    raidcmd.getProperty("command_write_file_success")+" '"+filename+"'",null,null);              		
            raidcmd.println(stdOP.getOutput());  
        }     
        try
        {
           device.unLock();
        }
        catch(Exception e)
        {
        }

        return stdOP.RESULT_SUCCESSFUL;
    }    

    public int saveToFile(RaidCmd raidcmd, String filename) {
    	// Defaults to the full configuration tree in XML, the same content execute writes.
    	return saveToFile(raidcmd, filename, false, true);
    }

	public int execute(RaidCmd raidcmd, String strParams) {		     
		stdOP = raidcmd.stdOP;

        Device device = raidcmd.m_device;
        String password = raidcmd.m_strPasswd;

        // Only spaces separate tokens; the first token names the file and any further tokens are
        // ignored, and with no tokens config.xml is written relative to the current directory.
        StringTokenizer st = new StringTokenizer(strParams," ");
        String arrayParms[] = new String[st.countTokens()];
        
        int i=0;
        while (st.hasMoreTokens()) {
            arrayParms[i] = st.nextToken();
            i++;
        }
        
        String writefile = "config.xml";

        if (arrayParms.length > 0)
        {
            writefile = arrayParms[0];
        }
        
        if (device == null)
        {
    		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_DEV_NOT_CONNECTED,"",null,null);
            raidcmd.println(stdOP.getOutput());        		        	
            return stdOP.RESULT_DEV_NOT_CONNECTED;
        }             
            
        try
		{
           device.forceLock(password,0);
		}
		catch(Exception e)
		{
            stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_DEV_LOCK_FAILED,"",null,null);
   		 	raidcmd.println(stdOP.getOutput());        		        	
    		return stdOP.RESULT_DEV_LOCK_FAILED;
		}

        //取出Array资料
        try{            
            UnicodeProperties lang = new UnicodeProperties();
            UnicodeProperties fwDef = new UnicodeProperties();

            lang.clear();
            // Here both resources are read through the load overload that takes "UTF-16" as a
            // second argument.
            lang.load(RaidCmd.class.getResourceAsStream("XMLTag.sets"), "UTF-16");
            fwDef.clear();
            fwDef.load(RaidCmd.class.getResourceAsStream("firmware.support.def"), "UTF-16");

            InfoTreePanel infotree = new InfoTreePanel(device, RaidCmd.cliSetsDef , lang, fwDef);

            BufferedOutputStream out;            
            try
            {            	
                File file = new File(writefile);
                // "a/b.xml" passes, while "a/b.xml/" comes back from File as "a/b.xml", does not
                // match, and is reported as RESULT_FILE_OPEN_FAILED.
                if (writefile.equals(file.getPath()))
                {
                    // valid filename                    
                }
                else
                {
                    throw new Exception();                    
                }
                // create parent directory if needed
                String parentPath = file.getParent();
                if (parentPath != null)
                {
                    // create parent directory
                    File directory = new File(parentPath);
                    directory.mkdirs();
                    // file will be created below
                }
                // create file                    
                file.createNewFile();

            	out = new BufferedOutputStream(new FileOutputStream(file));
            	// Always the full rootNode tree in XML, whatever extension the file name has.
            	out.write(infotree.cfgInfoList.outputAsByteArray_XML("rootNode"));
            } catch(Exception ioe)
            { 
                // Only the quoted file name follows the result text; unlike saveToFile, the
                // exception text is not printed.
                stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FILE_OPEN_FAILED," '"+writefile+"'",null,null);
                raidcmd.println(stdOP.getOutput());  
                try { device.unLock(); } catch(Exception ue) { }
                return stdOP.RESULT_FILE_OPEN_FAILED;
            }
            out.close();
        } catch(Exception e){
            try { device.unLock(); } catch(Exception ue) { }
            // The XML failure message is used because this path always writes XML.
            stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_FAILED,raidcmd.getProperty("command_write_xml_failed"),null,null);
            raidcmd.println(stdOP.getOutput());  
            return stdOP.RESULT_FAILED;
        }

        stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,
                raidcmd.getProperty("command_write_xml_success")+" '"+writefile+"'",null,null);              		
        raidcmd.println(stdOP.getOutput());            		        
            
        try
        {
           // Released after the success message; an unlock error is ignored and the call still
           // returns success.
           device.unLock();
        }
        catch(Exception e)
        {
        }
        
        return stdOP.RESULT_SUCCESSFUL;		
	}
	

}
