package com.lib.raidcmd.cmdhandlers.misc;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;

import java.util.ArrayList;

public class VERSION implements ICommand {
	StdOutput stdOP;
    public String getSingleLineHelpString(RaidCmd raidcmd) {
        return raidcmd.getProperty("singleLineHelp_version");
    }

    public String getManualString(RaidCmd raidcmd) {
        return raidcmd.getProperty("manuals_VERSION");
    }

    public String getFullHelpString(RaidCmd raidcmd) {
        return raidcmd.getProperty("fullHelp_VERSION");
    }

	public int execute(RaidCmd raidcmd, String strParams) {		     
		// Uses the formatter held by raidcmd and fills all of its fields through setValues before
		// printing.
		stdOP = raidcmd.stdOP;
        String productName = RaidCmd.getSets("ProductName");
        String copyRight = RaidCmd.getSets("Copyright");
        String version = RaidCmd.getSets("Version");
        String revision = RaidCmd.getSets("Revision");
        String build = RaidCmd.getSets("BuildNumber");
		
		try {
			 ArrayList itemList = new ArrayList();  
			 ArrayList[] valueList = new ArrayList[1];
			 
			 itemList.add(new String(raidcmd.getProperty("command_show_cli_name")));
			 itemList.add(new String(raidcmd.getProperty("command_show_cli_copyright")));
			 itemList.add(new String(raidcmd.getProperty("command_show_cli_version")));
			 itemList.add(new String(raidcmd.getProperty("command_show_cli_build")));
			 
			 valueList[0] = new ArrayList();	
			 valueList[0].add(new String(productName));
			 valueList[0].add(new String(copyRight));
			 // Version and revision are joined with a dot, so "3" and "1" print as "3.1".
			 valueList[0].add(new String(version+"."+revision));
			 valueList[0].add(new String(build));
			    			 
			 // Empty title and desc keep the output to the record plus the result lines; the four
			 // labels and four values pair by index.
			 stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "",itemList,valueList);
			 raidcmd.println(stdOP.getOutput());
		}catch(Exception e){
		}
		// Any exception thrown inside the try block is discarded, and this success code is still
		// returned.
		return stdOP.RESULT_SUCCESSFUL;		
	}
	

}
