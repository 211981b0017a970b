package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.EIException;
import jalterix.data.PAGE62;
import jalterix.data.ValidValueList;
import jalterix.dataService.MediaExtentId;
import jalterix.dataService.SAS;
import jalterix.event.Event;
import java.util.LinkedList;
import jalterix.data.LogicalVolume;
import jalterix.SAFTE.Fan;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.data.PAGE21;
import java.util.Vector;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.SafteFruId;
import jalterix.data.LunPackage;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.PAGE41;
import java.net.UnknownHostException;
import java.util.HashMap;
import jalterix.data.PAGE00;
import jalterix.data.PAGE18;
import jalterix.data.PAGE19;
import jalterix.data.PAGE51;
import jalterix.data.RemoteMediaExtent;
import jalterix.dataService.SMP;
import java.util.Date;
import java.util.StringTokenizer;
import jalterix.data.PAGE31;
import jalterix.data.PAGE61;
import jalterix.data.PAGE69;
import jalterix.Agent;
import com.lib.raidcmd.cmdhandlers.history.GLOBALCOMMANDHISTORY;
import com.lib.raidcmd.cmdhandlers.misc.VERSION;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SASMediaExtent;
import jalterix.data.IscsiIQN;
import jalterix.dataService.SMS;
import tool.Tool;

/**
 * The SHOW command family: execute dispatches each show sub-command to its handler, and the help
 * and manual getters fetch their text by key from raidcmd.getProperty, so wording lives in the
 * property resources, not here. Full-help getters prefix a single space to the text; manual
 * getters do not.
 */
public class SHOW implements ICommand{

	/**
	 * SimpleDateFormat is not thread-safe, so one SHOW instance must not format dates from several
	 * threads at once. The pattern yields text such as "Mon, Jan 05 14:03:09 2015".
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	
	/**
	 * Shared across all SHOW instances and reassigned on every execute call, so helpers such as
	 * getConfigInfo read the output object of the most recent command.
	 */
	static StdOutput stdOP = null;
	
	public SHOW(){
		// Pins the formatter to GMT+0 so formatted times do not shift with the host's default time
		// zone. This runs once per instance, because DATE_FMT is an instance field.
		DATE_FMT.setTimeZone(TimeZone.getTimeZone("GMT+0"));
	}
	
	public String getSingleLineHelpString(RaidCmd raidcmd) {

		return raidcmd.getProperty("singleLineHelp_SHOW_CLI");
		
	}

	public String getManualStringCLI(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_CLI");

		return str;
	}

	public String getFullHelpStringCLI(RaidCmd raidcmd) {
		
		String str="";

		// The leading space keeps each full-help entry separated from the previous one when
		// getFullHelpString concatenates them.
		str += " "+raidcmd.getProperty("fullHelp_SHOW_CLI");

		return str;
	}
	
	/**
	 * CTLR is an alias that returns exactly the CONTROLLER manual text, so both spellings stay in
	 * sync.
	 */
	public String getManualStringCTLR(RaidCmd raidcmd) {

		return getManualStringCONTROLLER(raidcmd);
		
	}
	
	/**
	 * Adds its own leading space on top of the one getFullHelpStringCONTROLLER already adds, so
	 * this form starts with two spaces.
	 */
	public String getFullHelpStringCTLR(RaidCmd raidcmd) {

		String str="";

		str += " "+getFullHelpStringCONTROLLER(raidcmd);

		return str;
	}

	public String getManualStringCONTROLLER(RaidCmd raidcmd) {
			String str="";

			str += raidcmd.getProperty("manuals_SHOW_CONTROLLER");

			return str;
		}

	public String getFullHelpStringCONTROLLER(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_CONTROLLER");

			return str;
		}

	public String getManualStringSHUTDOWN_STATUS(RaidCmd raidcmd) {
			String str="";

			str += raidcmd.getProperty("manuals_SHUTDOWN_STATUS");

			return str;
		}

	public String getFullHelpStringSHUTDOWN_STATUS(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHUTDOWN_STATUS");

		return str;
	}

	public String getManualStringDISK(RaidCmd raidcmd) {
			String str="";

			str += raidcmd.getProperty("manuals_SHOW_DISK");

			return str;
		}

	public String getFullHelpStringDISK(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_DISK");

		return str;
	}

	public String getManualStringCHANNEL(RaidCmd raidcmd) {
			String str="";

			str += raidcmd.getProperty("manuals_SHOW_CHANNEL");

			return str;
		}

	public String getFullHelpStringCHANNEL(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_CHANNEL");

		return str;
	}
	
	public String getManualStringCH(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_CH");

		return str;
	}

public String getFullHelpStringCH(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_CH");

return str;
}

public String getManualStringHOSTCHS(RaidCmd raidcmd) {
	String str="";

	str += raidcmd.getProperty("manuals_SHOW_HOST_CHS");

	return str;
}

public String getFullHelpStringHOSTCHS(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_HOST_CHS");

return str;
}

public String getManualStringHOST(RaidCmd raidcmd) {
			String str="";

			str += raidcmd.getProperty("manuals_SHOW_HOST");

			return str;
		}

	public String getFullHelpStringHOST(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_HOST");

		return str;
	}
	
	public String getManualStringARRAY(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_ARRAY");

		return str;
	}

public String getFullHelpStringARRAY(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_ARRAY");

return str;
}
	
	public String getManualStringTASK(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_TASK");

		return str;
	}

public String getFullHelpStringTASK(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_TASK");

return str;
}

public String getManualStringHISTORY(RaidCmd raidcmd) {
	String str="";

	str += raidcmd.getProperty("manuals_SHOW_HISTORY");

	return str;
}

public String getFullHelpStringHISTORY(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_HISTORY");

return str;
}

public String getManualStringEVENT(RaidCmd raidcmd) {
	String str="";

	str += raidcmd.getProperty("manuals_SHOW_EVENT");

	return str;
}

public String getFullHelpStringEVENT(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_EVENT");

return str;
}

	public String getManualStringWWN(RaidCmd raidcmd) {
				String str="";

				str += raidcmd.getProperty("manuals_SHOW_WWN");

				return str;
			}

		public String getFullHelpStringWWN(RaidCmd raidcmd) {
			String str="";

			str += " "+raidcmd.getProperty("fullHelp_SHOW_WWN");

			return str;
		}

	/**
	 * ACCESS_MODE has a full-help entry but no manual entry, so getManualString has nothing to add
	 * for it.
	 */
	public String getFullHelpStringACCESS_MODE(RaidCmd raidcmd) {
				String str="";

				str += " "+raidcmd.getProperty("fullHelp_SHOW_ACCESS_MODE");

				return str;
			}

		public String getManualStringNET(RaidCmd raidcmd) {
					String str="";

					str += raidcmd.getProperty("manuals_SHOW_NET");

					return str;
				}

			public String getFullHelpStringNET(RaidCmd raidcmd) {
				String str="";

				str += " "+raidcmd.getProperty("fullHelp_SHOW_NET");

				return str;
			}

			public String getManualStringENCLOSURE(RaidCmd raidcmd) {
				String str="";

				str += raidcmd.getProperty("manuals_SHOW_ENCLOSURE");

				return str;
			}

		public String getFullHelpStringENCLOSURE(RaidCmd raidcmd) {
			String str="";

			str += " "+raidcmd.getProperty("fullHelp_SHOW_ENCLOSURE");

			return str;
		}
		
		/**
		 * FRU has only a full-help getter here, and neither aggregate method calls it.
		 */
		public String getFullHelpStringFRU(RaidCmd raidcmd) {
			String str="";

			str += " "+raidcmd.getProperty("fullHelp_SHOW_FRU");

			return str;
		}

		public String getManualStringCACHE(RaidCmd raidcmd) {
					String str="";

					str += raidcmd.getProperty("manuals_SHOW_CACHE");

					return str;
				}

			public String getFullHelpStringCACHE(RaidCmd raidcmd) {
				String str="";

				str += " "+raidcmd.getProperty("fullHelp_SHOW_CACHE");

				return str;
			}

			public String getManualStringRS232(RaidCmd raidcmd) {
				String str="";

				str += raidcmd.getProperty("manuals_SHOW_RS232");

				return str;
			}

		public String getFullHelpStringRS232(RaidCmd raidcmd) {
			String str="";

			str += " "+raidcmd.getProperty("fullHelp_SHOW_RS232");

			return str;
		}

		
		public String getManualStringLD(RaidCmd raidcmd) {
			String str="";

			str += raidcmd.getProperty("manuals_SHOW_LD");

			return str;
		}

	public String getFullHelpStringLD(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_LD");

		return str;
	}
	
	public String getManualStringSTRIPE(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_STRIPE");

		return str;
	}

public String getFullHelpStringSTRIPE(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_STRIPE");

return str;
}

	public String getManualStringLV(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_LV");

		return str;
	}

	public String getFullHelpStringLV(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_LV");

		return str;
	}

	public String getManualStringPART(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_PART");

		return str;
	}

	public String getFullHelpStringPART(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_PART");

		return str;
	}

	public String getManualStringMAP(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_MAP");

		return str;
	}

	public String getFullHelpStringMAP(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_MAP");

		return str;
	}
	
	public String getManualStringSCHEDULE(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_SCHEDULE");

		return str;
	}

public String getFullHelpStringSCHEDULE(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_SCHEDULE");

return str;
}
	
	public String getManualStringIQN(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_IQN");

		return str;
	}

public String getFullHelpStringIQN(RaidCmd raidcmd) {
String str="";

str += " "+raidcmd.getProperty("fullHelp_SHOW_IQN");

return str;
}
	
	/**
	 * Snapshot support decides which key is read. When snapshots are unsupported, the manual falls
	 * back to the fullHelp_..._NOT_SUPPORT key, because no manual key exists for that case.
	 */
	public String getManualStringSNAPSHOT(RaidCmd raidcmd) {
		String str="";
		
		if(raidcmd.supportSnapshot())
			str += raidcmd.getProperty("manuals_SHOW_SNAPSHOT");
		else
			str += raidcmd.getProperty("fullHelp_SHOW_SNAPSHOT_NOT_SUPPORT");

		return str;
	}

	/**
	 * Same support check as the manual form, so both outputs agree on whether the snapshot command
	 * is offered.
	 */
	public String getFullHelpStringSNAPSHOT(RaidCmd raidcmd) {
		String str="";

		if(raidcmd.supportSnapshot())
			str += " "+raidcmd.getProperty("fullHelp_SHOW_SNAPSHOT");
		else
			str += " "+raidcmd.getProperty("fullHelp_SHOW_SNAPSHOT_NOT_SUPPORT");

		return str;
	}
	
	public String getManualStringCONFIGURATION(RaidCmd raidcmd) {
		String str="";

		str += raidcmd.getProperty("manuals_SHOW_CONFIGURATION");

		return str;
	}

	public String getFullHelpStringCONFIGURATION(RaidCmd raidcmd) {
		String str="";

		str += " "+raidcmd.getProperty("fullHelp_SHOW_CONFIGURATION");

		return str;
	}
	
	/**
	 * Builds the combined manual in a fixed order, and the output order follows the call order.
	 * CH, HOSTCHS, SNAPSHOT, ACCESS_MODE and FRU are not part of it, so adding a subcommand means
	 * adding its call here too. Snapshot text comes from RaidToolLib rather than from
	 * getManualStringSNAPSHOT.
	 */
	public String getManualString(RaidCmd raidcmd) {
		
		String str="";

		str+=getManualStringARRAY(raidcmd);
		str+=getManualStringCLI(raidcmd);
		
		
		str+=getManualStringCONTROLLER(raidcmd);
		str+=getManualStringSHUTDOWN_STATUS(raidcmd);
		str+=getManualStringLD(raidcmd);
		str+=getManualStringLV(raidcmd);
		str+=getManualStringPART(raidcmd);
		
		str+=getManualStringDISK(raidcmd);
		str+=getManualStringCHANNEL(raidcmd);
		str+=getManualStringNET(raidcmd);
		str+=getManualStringCACHE(raidcmd);
		str+=getManualStringHOST(raidcmd);
		
		str+=getManualStringTASK(raidcmd);
		str+=getManualStringHISTORY(raidcmd);
		str+=getManualStringWWN(raidcmd);
		str+=getManualStringENCLOSURE(raidcmd);
		
		
		str+=getManualStringRS232(raidcmd);
		str+=getManualStringSTRIPE(raidcmd);
		str+=getManualStringMAP(raidcmd);
		str+=getManualStringSCHEDULE(raidcmd);
		str+=getManualStringEVENT(raidcmd);
		str+=getManualStringIQN(raidcmd);
		str+=getManualStringCONFIGURATION(raidcmd);
		
		// The extra snapshot and VolumeCM sections come from RaidToolLib with the argument 3, and
		// each returned string is appended in list order. If the list were null, iterator() would
		// throw, so the list must never be null.
		ArrayList<String> strings = RaidToolLib.getSnapshotManualString(raidcmd, RaidToolLib.SHOW);
		final Iterator ite = strings.iterator(); 
		while (ite.hasNext()) { 
			final String tmpvalue = (String) ite.next(); 
			str+=tmpvalue;
	    }
		
		strings = RaidToolLib.getVolumeCMManualString(raidcmd, RaidToolLib.SHOW);
		final Iterator ite1 = strings.iterator(); 
		while (ite1.hasNext()) { 
			final String tmpvalue = (String) ite1.next(); 
			str+=tmpvalue;
	    }

		return str;
	}
	
	/**
	 * Full help starts with the localized usage heading and then appends the entries in the same
	 * order as getManualString, with ACCESS_MODE added after WWN. Each entry supplies its own
	 * leading space, and no newline is added between entries.
	 */
	public String getFullHelpString(RaidCmd raidcmd) {
		String str="";

		str+=raidcmd.getProperty("general_output_command_usage")+":\n";
		
		str+=getFullHelpStringARRAY(raidcmd);
		str+=getFullHelpStringCLI(raidcmd);
		
		str+=getFullHelpStringCONTROLLER(raidcmd);
		str+=getFullHelpStringSHUTDOWN_STATUS(raidcmd);
		str+=getFullHelpStringLD(raidcmd);
		str+=getFullHelpStringLV(raidcmd);
		str+=getFullHelpStringPART(raidcmd);
		
		str+=getFullHelpStringDISK(raidcmd);
		str+=getFullHelpStringCHANNEL(raidcmd);
		str+=getFullHelpStringNET(raidcmd);
		str+=getFullHelpStringCACHE(raidcmd);
		str+=getFullHelpStringHOST(raidcmd);
		
		str+=getFullHelpStringTASK(raidcmd);
		str+=getFullHelpStringHISTORY(raidcmd);
		
		str+=getFullHelpStringWWN(raidcmd);
		str+=getFullHelpStringACCESS_MODE(raidcmd);
		str+=getFullHelpStringENCLOSURE(raidcmd);
		
		str+=getFullHelpStringRS232(raidcmd);
		str+=getFullHelpStringSTRIPE(raidcmd);
		str+=getFullHelpStringMAP(raidcmd);
		str+=getFullHelpStringSCHEDULE(raidcmd);
		str+=getFullHelpStringEVENT(raidcmd);
		str+=getFullHelpStringIQN(raidcmd);
		str+=getFullHelpStringCONFIGURATION(raidcmd);		
		
		// Appends the extra snapshot and VolumeCM help strings in list order, using the same
		// argument 3 as the manual path, so manual and help cover the same extras.
		ArrayList<String> strings = RaidToolLib.getSnapshotHelpString(raidcmd, RaidToolLib.SHOW);
		final Iterator ite = strings.iterator(); 
		while (ite.hasNext()) { 
			final String tmpvalue = (String) ite.next(); 
			str+=tmpvalue;
	    }
		
		strings = RaidToolLib.getVolumeCMHelpString(raidcmd, RaidToolLib.SHOW);
		final Iterator ite1 = strings.iterator(); 
		while (ite1.hasNext()) { 
			final String tmpvalue = (String) ite1.next(); 
			str+=tmpvalue;
	    }

		return str;
	}

    /**
     * Maps a power-saving index to minutes: index 0 means disabled (blank), 1 means 1, 2 means 5,
     * and so on up to 5 meaning 60. An index above 5 throws and ends in Fail().
     */
    String[] IdxToMin = {"", "1", "5", "10", "30", "60"};

    public int getAccessMode(RaidCmd raidcmd, boolean bOutputStdFormat) {
        ArrayList itemList = new ArrayList();
        itemList.add(new String("Mode"));
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList();
        try{
            // The agent call succeeds only in-band. Any AgentException is read as an out-of-band
            // connection.
            raidcmd.m_agent.getAgentConfig(); //any operation can check it.
            valueList[0].add(new String("In-Band"));
        }catch(AgentException ae){
            valueList[0].add(new String("Out-of-Band(Ethernet connection)"));
        }
        stdOP.setValues("",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_SUCCESSFUL,
                        "",
                        itemList,
                        valueList);
        if (bOutputStdFormat)
            raidcmd.println(stdOP.getOutput());
        else
            raidcmd.println(stdOP.getResult());
        return stdOP.RESULT_SUCCESSFUL;
    }

    public String getChannelModeString(Channel ch){
        String ret = "";
        int MODE_DRIVE = 0;
        int MODE_HOST = 1;
        int MODE_RCC = 0x201;
        int MODE_DriveRCC = 512;
        // Bit 0x40 of the channel type forces an RCC mode, and bit 0 of the mode then chooses
        // between RCCOM and DriveRcc. Otherwise the 0x201 bits must match one of the four values
        // exactly. No match returns "".
        int fixRcc = (ch.getChannelType() & 0x40)>0? 1 :0;
        int mode = ch.getChannelMode();
        int modeOfHostOrDrive = mode & (0x201);
        if(fixRcc > 0)
        {
            if((modeOfHostOrDrive & 1) == 0)
                ret = "DriveRcc";
            else
                ret = "RCCOM";
        }
        else if (modeOfHostOrDrive == MODE_DRIVE)
            ret = "Drive";
        else if (modeOfHostOrDrive == MODE_HOST)
            ret = "Host";
        else if (modeOfHostOrDrive == MODE_DriveRCC)
            ret = "DriveRcc";
        else if (modeOfHostOrDrive == MODE_RCC)
            ret = "RCCOM";
        return ret;
    }

    /**
     * Get all Channel information
     */
    private int GetControllerAllChannels(RaidCmd raidcmd, boolean bOutputStdFormat) {
        Device device = raidcmd.m_device;
        ArrayList chls = device.dataManager.getEIObjects(10);
        boolean longStr = false;
    	//first, find out whether transferClk is over length 28.
        for( Iterator iter = chls.iterator(); iter.hasNext();)
        {
            Channel ch = (Channel)iter.next();
            try
            {
                // A Network channel in drive-port mode, with bit 0 clear, is hidden. The same test
                // appears in all three loops, so they agree on which channels are shown.
                if( ch.getChannelType() == Channel.Network)
                {
                    if( (ch.getChannelMode() & 0x01) == 0 /*drive port*/)
                    {
	               	    //don't show.
                    	continue;
                    }
                }
                device.refreshEIObjectData( ch);
                String strSyncTransCk = raidcmd.getSyncTransferClockString(true, ch);
                // Stops at the first clock string longer than 28 characters. longStr is not read
                // later in this method.
                if( strSyncTransCk.length() <= 28)
                	continue;
                else
                {
                	longStr = true;
                	break;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        int maxPhysicalChannel = 0;
        for( Iterator iter1 = chls.iterator(); iter1.hasNext();)
        {
            Channel ch = (Channel)iter1.next();
            if( ch.getChannelType() == Channel.Network )
            {
                if( (ch.getChannelMode() & 0x01) == 0 /*drive port*/)
                {
                    continue;
                }
            }
            // Rows are indexed by physical channel number, so the array holds max+1 entries.
            // Numbers with no shown channel leave null entries.
            if( ch.getPhysicalChannelNumber() > maxPhysicalChannel )
            {
                maxPhysicalChannel = ch.getPhysicalChannelNumber();
            }
        }
        ArrayList[] valueList = new ArrayList[maxPhysicalChannel+1];
        String modestr = "";
        boolean isRedundant = raidcmd.m_device.isRedundantEnabled();
        boolean isAssignByLocation = raidcmd.m_device.isAssignByLocation();
        ArrayList itemList = new ArrayList();
        itemList.add(new String("Ch"));
        itemList.add(new String("Mode"));
        itemList.add(new String("Type"));
        itemList.add(new String("defClock"));
        itemList.add(new String("curClock"));
        itemList.add(new String("Width"));
        if( isAssignByLocation)
        {
	        itemList.add(new String("AID"));
	        itemList.add(new String("BID"));
        }else
        {
	        itemList.add(new String("PID"));
	        itemList.add(new String("SID"));
        }
        int index = 0, totalChannel = 0;
        for (int i = 0; i < chls.size(); i++) {
            Channel ch = (Channel) chls.get(i);
            try {
                if( ch.getChannelType() == Channel.Network)
                {
                    if( (ch.getChannelMode() & 0x01) == 0 /*drive port*/)
                    {
	                    continue;
                    }
                }
                totalChannel++;
                modestr = getChannelModeString(ch);
                String defSyncTransCk = raidcmd.getSyncTransferClockString(false, ch);
                String strSyncTransCk = raidcmd.getSyncTransferClockString(true, ch);
                String sync = RaidToolLib.getTransferWidthString(ch, ch.getCurrentXferWidth(), strSyncTransCk);
                String chTypeString = RaidToolLib.getChannelTypeString(ch.getChannelType() & 0x3F);
                index = ch.getPhysicalChannelNumber();
                // Two shown channels with the same physical number would overwrite each other's
                // row.
                valueList[index] = new ArrayList();
                // When an alternate channel is active, the label is written as "phys(altPhys)" for
                // every active channel whose logical number matches. If none match, the row has no
                // Ch value and its columns shift left.
                if( ch.getAltChannelActive())
                {
                    int logiChl = ch.getAltLogicalChannelNumber();
                    for( int j=0; j<chls.size(); j++)
                    {
                        Channel cht = (Channel) chls.get(j);
                        if( cht.getLogicalChannelNumber() == logiChl && cht.getAltChannelActive())
                        {
                            valueList[index].add(new String(ch.getPhysicalChannelNumber()+"("+cht.getPhysicalChannelNumber()+")"));
                        }
                    }
                }else
                {
                    valueList[index].add(new String(String.valueOf(index)));
                }
                valueList[index].add(new String(modestr));
                valueList[index].add(new String(chTypeString));
                valueList[index].add(new String(defSyncTransCk));
                valueList[index].add(new String(strSyncTransCk));
                valueList[index].add(new String(sync));
                if ((ch.getChannelMode() & 0x0001) == Channel.HOST) {
                    if (ch.getHostIdList(true).length != 0) {
                        int[] ids = ch.getHostIdList(true);
                        String tmp = "";
                        for (int p = 0; p < ids.length; p++) {
                            if (isRedundant) {
                                tmp += (p==0? "":", ") + ids[p];
                            }
                            else {
                                tmp += (p==0? "":", ") + ids[p];
                            }
                        }
                        valueList[index].add(new String(tmp));
                    } else{
                        if (isRedundant) {
                            valueList[index].add(new String("N/A"));
                        }else{
                            valueList[index].add(new String("N/A"));
                        }
                    }
                    // When redundancy is off, the secondary ID list is always written, even when
                    // empty, so it shows "" rather than "N/A".
                    if (ch.getHostIdList(false).length != 0 || !isRedundant) {
                        int[] ids = ch.getHostIdList(false);
                        String tmp = "";
                        for (int p = 0; p < ids.length; p++) {
                            if (isRedundant) {
                                tmp += (p==0? "":", ") + ids[p];
                            }
                            else {
                                tmp += (p==0? "":", ") + ids[p];
                            }
                        }
                        valueList[index].add(new String(tmp));
                    } else {
                        if (isRedundant) {
                            valueList[index].add(new String("N/A"));
                        }
                        else {
                            valueList[index].add(new String("N/A"));
                        }
                    }
                } else {
                    if( ch.canChangeId() )
                    {
                        // A drive ID of 255 is shown as "N/A".
                        if( ch.getDriveId(true) == 255 ){
                            if (isRedundant) {
                                valueList[index].add(new String("N/A"));
                            } else{
                                valueList[index].add(new String("N/A"));
                            }
                        } else {
                            if (isRedundant) {
                                valueList[index].add(new String(String.valueOf(ch.getDriveId(true))));
                            } else{
                                valueList[index].add(new String(String.valueOf(ch.getDriveId(true))));
                            }
                        }

                        if( ch.getDriveId(false) == 255 ){
                            if (isRedundant) {
                                valueList[index].add(new String("N/A"));
                            } else{
                                valueList[index].add(new String("N/A"));
                            }
                        } else {
                            if (isRedundant) {
                                valueList[index].add(new String(String.valueOf(ch.getDriveId(false))));
                            } else{
                                valueList[index].add(new String(String.valueOf(ch.getDriveId(false))));
                            }
                        }
                    } else {
                        valueList[index].add(new String(""));
                        valueList[index].add(new String(""));
                    }
                }
            } catch (Exception e) {
                // If an exception is thrown partway through, the row keeps the columns already
                // added, and totalChannel still counts it.
                e.printStackTrace();
            }
        }
        stdOP.setValues("",
                     stdOP.TYPE_TABLE,
                     stdOP.RESULT_SUCCESSFUL,
                     ": " + totalChannel +" channel(s) shown",
                     itemList,
                     valueList);
        if (bOutputStdFormat)
            raidcmd.println(stdOP.getOutput());
        else
            raidcmd.println(stdOP.getResult());

        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Get all disks in list format or table format(map)
     */
    public int GetControllerDisks(RaidCmd raidcmd, String[] arrayParms, boolean bOutputStdFormat) {
        Device device = raidcmd.m_device;
        String retstr = "";
	    int index = 0;
        int[] diskList = null;
        int [] chList = null;
        boolean bSpareOnly = false; // spare disks
        String param = null;
        // Get selected disk, channel, and spare
        if( arrayParms.length > 1 ){
            for( int i=1; i<arrayParms.length; i++) {
                try{
                    if( arrayParms[i].startsWith( "channel=") ) {
                        param = arrayParms[i].substring(8);
                        String[] sChList = param.split(",");
                        chList = new int[sChList.length];
                        for( int j=0; j<sChList.length; j++)
                            chList[j] = Integer.parseInt(sChList[j]);
                    } else if( arrayParms[i].startsWith( "ch=") ) {
                        param = arrayParms[i].substring(3);
                        String[] sChList = param.split(",");
                        chList = new int[sChList.length];
                        for( int j=0; j<sChList.length; j++)
                            chList[j] = Integer.parseInt(sChList[j]);
                    } else if( ! arrayParms[i].equalsIgnoreCase ("spare")) {
                        String[] sDiskList = arrayParms[i].split(",");
                        diskList = new int[sDiskList.length];
                        for( int j=0; j<sDiskList.length; j++)
                            diskList[j] = Integer.parseInt(sDiskList[j]);
                    } else {
                        bSpareOnly = true;
                    }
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
        }

        try{
            // Failure here is ignored; the disk list is read from whatever data the data manager
            // already holds.
            device.initAllDisks();
        }catch(Exception e){
        }

        ArrayList disks = device.dataManager.getEIObjects(11);
        ArrayList itemList = null;

        if (disks.size() > 0)
        {
            itemList = new ArrayList();
            itemList.add(new String("Index"));
            itemList.add(new String("Slot"));
            // Giving a disk list switches to the detailed list layout, with separate Channel and
            // ID columns, S/N and power levels. Without one, the compact table uses combined Ch-ID
            // plus Rev and Blocks. The column order here must match the value order below.
            if( diskList != null){
                itemList.add(new String("Channel"));
                itemList.add(new String("ID"));
            } else
                itemList.add(new String("Ch-ID"));
            itemList.add(new String("Size"));
            itemList.add(new String("Speed"));
            itemList.add(new String("LD"));
            itemList.add(new String("Status"));
            if( diskList == null){
                itemList.add(new String("Rev"));
                itemList.add(new String("Blocks"));
            }
            itemList.add(new String("Model"));
            if ( diskList != null){
                itemList.add(new String("Revision"));
                itemList.add(new String("S/N"));
                itemList.add(new String("Blocks"));
                itemList.add(new String("Level1"));
                itemList.add(new String("Level2"));
            }
        }

        // Checks only the range of each requested index against the disk count; it does not test
        // each value separately. foundId ends up -1 when a listed index is below disks.size(). The
        // search stops at the first such index, so a later out-of-range index is not reported
        // here; such an index is simply never matched and its row is left out.
        int foundId = -1;
        boolean foundCh = true;
        if(diskList != null) {
            for( int j=0; j<diskList.length; j++) {
                for( int i=0; i<disks.size(); i++) {
                    foundId = -1;
                    if( diskList[j] == i) {
                        break;
                    }
                    foundId = diskList[j];
                }
                if( foundId != -1)
                    break;//search end for not found.
            }
        }

        // foundCh ends true as soon as any requested channel matches any disk, so the error fires
        // only when no requested channel is found. failChl keeps the last channel tried. With no
        // disks, foundCh stays true and no channel error is raised.
        int failChl = -1;
        if( chList != null){
            for( int j=0; j<chList.length; j++) {
                for( int i=0; i<disks.size(); i++) {
                    foundCh = false;
                    Disk disk = (Disk)disks.get(i);
                    int[] tmpChl = disk.getActiveAltPhysicalChl();
                    if( tmpChl != null){
                        for( int k=0; k<tmpChl.length; k++) {
                            if( tmpChl[k] == chList[j]) {
                                foundCh = true;
                                break;
                            }
                            failChl = chList[j];
                        }
                    }else{
                        if( chList[j] == disk.getPhysicalChannelNumber() ) {
                            foundCh = true;
                            break;
                        }
                        failChl = chList[j];
                    }
                }
                if( foundCh)
                    break;
            }
        }

        if (foundId != -1) {
            stdOP.setValues("",
                     stdOP.TYPE_LIST,
                     stdOP.RESULT_NOT_EXIST,
                     raidcmd.getProperty("command_show_disk_not_found") +" '" + foundId + "'",
                     null,
                     null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_EXIST;
        }else if( !foundCh) {
            stdOP.setValues("",
                     stdOP.TYPE_LIST,
                     stdOP.RESULT_NOT_EXIST,
                     raidcmd.getProperty("command_show_map_no_such_ch") +" '" + failChl + "'",
                     null,
                     null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_EXIST;
        }

        // First pass only counts the rows that will be shown, so the output array has no empty
        // slots. Any filter added here must also be added to the second pass.
        int tol = 0;
        for (int i = 0; i < disks.size(); i++) {
            if( diskList != null){
                boolean found = false;
                for( int j=0; j<diskList.length; j++){
                    if( diskList[j] == i){
                        found = true;
                        break;
                    }
                }
                if( !found)
                    continue;
            }
            Disk disk = (Disk) disks.get(i);
            int slot = -1;
            slot = raidcmd.getDriveSlotNum(disk);
            if( chList != null){
                boolean found = false;
                for( int j=0; j<chList.length; j++){
                    int[] tmpChl = disk.getActiveAltPhysicalChl();
                    if( tmpChl != null){
                        for( int k=0; k<tmpChl.length; k++) {
                            if( tmpChl[k] == chList[j]) {
                                found = true;
                                break;
                            }
                        }
                    }else{
                        if( chList[j] == disk.getPhysicalChannelNumber() ) {
                            found = true;
                            break;
                        }
                    }
                }
                if( !found)
                    continue;
            }
            if( bSpareOnly ) {
                // With "spare", only disks whose status is 0x03 or 0x09 are kept.
                if( disk.getDriveStatus() != 0x03 && disk.getDriveStatus() != 0x09) {
                    continue;
                }
            }
            // A slot of -1 or 0 hides the disk. Such disks are never counted or listed.
            if (slot == -1 || slot == 0)
                continue;
            tol++;
        }
        // Sized from the first pass, so this pass must skip exactly the same disks. The first pass
        // lacks the early break after a channel match, but the filter result is the same either
        // way.
        ArrayList[] valueList = new ArrayList[tol];
        for (int i = 0; i < disks.size(); i++) {
            if( diskList != null){
                boolean found = false;
                for( int j=0; j<diskList.length; j++){
                    if( diskList[j] == i){
                        found = true;
                        break;
                    }
                }
                if( !found)
                    continue;
            }
            Disk disk = (Disk) disks.get(i);
            int slot = -1;
            slot = raidcmd.getDriveSlotNum(disk);
            if( chList != null){
                boolean found = false;
                for( int j=0; j<chList.length; j++){
                    int[] tmpChl = disk.getActiveAltPhysicalChl();
                    if( tmpChl != null){
                        for( int k=0; k<tmpChl.length; k++) {
                            if( tmpChl[k] == chList[j]) {
                                found = true;
                                break;
                            }
                        }
                    }else{
                        if( chList[j] == disk.getPhysicalChannelNumber() ) {
                            found = true;
                            break;
                        }
                    }
                    if( found )
                        break;
                }
                if( !found)
                    continue;
            }
            if( bSpareOnly ) {
                if( disk.getDriveStatus() != 0x03 && disk.getDriveStatus() != 0x09) {
                    continue;
                }
            }
            if (slot == -1 || slot == 0)
                continue;
            String Ldid=null, drvSize=null;
            try {
                device.refreshEIObjectData( disk );
            } catch (Exception e) {}

            String strStatusProgress = "";
            strStatusProgress = RaidToolLib.getStatusAndProgress(device, disk);
            boolean isBad = false;
            // A status of 255 with state 0 marks a bad disk, and its speed is left blank. A status
            // of 0x3F marks an absent disk, and its identity fields are left blank.
            if ((disk.getDriveStatus() == 255) && (disk.getDriveState() == 0x0)){
                isBad = true;
            }
            boolean isAbsent = false;
            if( disk.getDriveStatus() == (byte)0x3F)
            {
                isAbsent = true;
            }
            if( disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1)
            {
                Ldid = "";
            }else{
                Ldid = Integer.toHexString(disk.getLogicalDriveID()).toUpperCase();
            }
            if( disk.getDiskSize() == 0)
                drvSize = "";
            else
                drvSize = "" + (disk.getDiskSize()+ (disk.getReservedSpaceSize() >1 || disk.getReservedSpaceSize() == 0 ? 256:0));
            int idle=0, sleep=0;
            if(disk.getDiskSize() != 0)
            {
                if( disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1){
                    idle = device.getPowerSavingGlobalIdleTimeIdx();
                    sleep = device.getPowerSavingGlobalSleepIdx();
                }else{
                    // Disks with logical drive ID 0 or 1 are treated as not belonging to a logical
                    // drive and use the global power saving settings. Other disks take the setting
                    // of the drive they belong to.
                    LogicalDrive ld = RaidToolLib.getDiskBelongLD(device, disk);
                    idle = ld.getPowerSavingIdleTimeIndex();
                    sleep = ld.getPowerSavingSleepTimeIndex();
                }
            }
            valueList[index] = new ArrayList();
            valueList[index].add(new String(Integer.toString(i)));
            valueList[index].add(new String(Integer.toString(slot)));
            if( diskList != null){
                // Channel and ID columns are left blank when the drive channel is SATA.
                valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()? "": disk.getAltPhysicalChlString()));
                valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()? "": String.valueOf(disk.getScsiID())));
            } else
                valueList[index].add(new String(raidcmd.m_device.isDrvChlSATA()? "": (disk.getAltPhysicalChlString()+"-"+String.valueOf(disk.getScsiID()))));
            valueList[index].add(new String( (drvSize==null || drvSize.equals("") || drvSize.length()==0)?"":(drvSize + "MB")));
            valueList[index].add(new String(disk.getDriveStatus()==(byte)0x3F? "" :(isBad ?"":disk.getSpeedString())));
            valueList[index].add(new String(Ldid));
            valueList[index].add(new String(strStatusProgress));
            if( diskList == null) {
                valueList[index].add(new String(isAbsent? "":disk.getFWString()));
                valueList[index].add(isAbsent? "": Long.valueOf(disk.getUnformattedCap()));
            }
            valueList[index].add(new String(isAbsent? "":disk.getVendor()));
            if ( diskList != null){
                valueList[index].add(new String(isAbsent? "":disk.getFWString()));
                valueList[index].add(new String(isAbsent? "":disk.getSerialNumber()));
                valueList[index].add(isAbsent? "": Long.valueOf(disk.getUnformattedCap()));
                // The idle and sleep values index IdxToMin, so they must be between 0 and 5. Index
                // 0 shows an empty string, and any other value throws
                // ArrayIndexOutOfBoundsException. When the disk size is 0, both stay 0.
                valueList[index].add(IdxToMin[idle]);
                valueList[index].add(IdxToMin[sleep]);
            }
            index++;
        }
        stdOP.setValues("",
                     diskList != null? stdOP.TYPE_LIST:stdOP.TYPE_TABLE,
                     stdOP.RESULT_SUCCESSFUL,
                     tol + " disk(s) shown",
                     tol==0? null : itemList,
                     valueList);
        if (bOutputStdFormat)
            raidcmd.println(stdOP.getOutput());
        else
            raidcmd.println(stdOP.getResult());

        return stdOP.RESULT_SUCCESSFUL;
    }

	public int GetControllerDriveSideParameters(RaidCmd cmd, boolean isOutputCmd)
	{		
		final Device device = cmd.m_device;
		String spinDown = "";
		String safteCT = "";
		PAGE62 page62 = device.getPage62();
		
		ArrayList itemList = new ArrayList();
		ArrayList []valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		try
		{
			page62.refreshData();
		}
		catch (AgentException e) {} catch (EIException e) {}
		
		if(page62.getCurrentAutoDetectFailedDrivePeriod() == 0)
		{
			spinDown = cmd.getProperty("general_disabled");
		}
		else
		{
			// The division is integer division before the float cast, so 250 becomes 2.0 sec, not
			// 2.5; 0 has already been turned into "disabled" above.
			spinDown = String.valueOf(
					(float)(page62.getCurrentAutoDetectFailedDrivePeriod()/100)
					) + " sec";
		}

		long mode = page62.getMode();
		// Bits 16 and 17 of the mode word pick the SMART action: 0 disabled, 1 detect only, 2
		// clone drive, 3 clone and replace. The shifted value is used only here, because mode is
		// read again below.
		mode >>= 16;
		if( (mode & 3) == 0)
		{
			safteCT = cmd.getProperty("general_disabled");
		}
		else if((mode & 3) == 1)
		{
			safteCT = cmd.getProperty("command_show_disk_parm_detect_only");
		}
		else if((mode & 3) == 2)
		{
			safteCT = cmd.getProperty("command_show_disk_parm_clone_drv");
		}
		else if((mode & 3) == 3)
		{
			safteCT = cmd.getProperty("command_show_disk_parm_clone_replace");
		}
		
		itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_disk_access_delay")
		));
		
		itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_scsi_io_timeout")
		));
		try
		{
		// Reloads the unshifted mode word; the spin-up (bit 0), delayed-write (bit 2) and
		// global-spare (bit 18) tests below depend on it.
		mode = page62.getMode();
		valueList[0].add(
			new String( (page62.getCurrentTimeDelayToAccess() * 5)+ " sec")
		);
		valueList[0].add(
			new String( (page62.getCurrentSCSIIOTimeout() * 10)+" ms")
		);
		
		final ValidValueList safteValues = device.getPageDataValueList(0x06, 0x02, 0x06);
		if(!device.support347FW || safteValues.getNumberOfValue() != 0)
		{
			itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_safte_check_time")
			));
			if(page62.getCurrentSAFTEPollingPeriod() == 0)
				valueList[0].add(
					new String(cmd.getProperty("general_disabled"))
				);
			else if(page62.getCurrentSAFTEPollingPeriod() >= 100)
				valueList[0].add(
					new String((page62.getCurrentSAFTEPollingPeriod() / 100)+
						" sec"
				));
			else
				valueList[0].add(
					new String((page62.getCurrentSAFTEPollingPeriod() * 10)+
						" ms"
				));
		}
		itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_drv_swap_chk_time")
		));
		valueList[0].add(new String(spinDown));
		
		itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_auto_assign_global_spare")
		));
		valueList[0].add( new String(
			((mode>>18) & 1) == 1 ? cmd.getProperty("general_enable") :
				cmd.getProperty("general_disable")
		));
					
		Channel[] chs = device.getDriveChannel();
		boolean SATA = false;
		boolean SCSI = false;
		boolean FIBER= false;
		boolean SAS = false;

		for(int i=0; i<chs.length; i++)
		{
			final Channel dch = chs[i];
			// Only the low 6 bits carry the channel type, so the higher bits are masked off before
			// comparing.
			final int type = dch.getChannelType() & 0x3F;
			if(type == Channel.FIBER) FIBER = true;
			else if(type == Channel.SCSI) SCSI = true;
			else if(type == Channel.SATA) SATA = true;
			else if(type == Channel.SAS) SAS = true;
		}
		
		if(SATA || SCSI || FIBER || SAS)
		{
			if(!SATA && RaidToolLib.CheckFwVersion("3.31A", device))
			{
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_motor_spinup")
				));
				valueList[0].add(new String(
					(mode & 1) == 1 ? cmd.getProperty("general_enable") :
					cmd.getProperty("general_disable")
				));
			}
			if(RaidToolLib.CheckFwVersion("3.42F", device) ||
				SCSI || FIBER)
			{
				//tagged command:
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_max_tag_count")
				));
				
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_smart")
				));
				//tagged command value depict
				valueList[0].add(new String(
					page62.getCurrentGlobalSCSITags() == 0 ? 
					cmd.getProperty("general_disabled") : 
					((1 << (page62.getCurrentGlobalSCSITags()-1)) + "")
				));
				//SMART mode
				valueList[0].add(new String(safteCT));						
			}
		}
		if(!device.support348FW)
		{
			if(SATA && device.support347FW)
			{
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_drv_delay_write")
				));
				valueList[0].add(new String(
					(mode&0x4) > 0 ? cmd.getProperty("general_disabled") : 
					cmd.getProperty("general_enabled")
				));
			}
		}
		else
		{
			itemList.add(new String(
				cmd.getProperty("command_show_disk_parm_drv_delay_write")
			));
			valueList[0].add(new String(
				(mode&0x4) > 0 ? cmd.getProperty("general_disabled") : 
				cmd.getProperty("general_enabled")
			));
		}

		if(!device.support348FW)
		{
			if((SAS || SATA) && device.support347FW)
			{
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_drv_spindown")
				));
				if(page62.getCurrentDriveSpindownIdlePeriod()==0)
					valueList[0].add( 
						new String(cmd.getProperty("general_disabled"))
				);
				else					
					valueList[0].add( 
						new String(
							(page62.getCurrentDriveSpindownIdlePeriod()/4.0)+" sec"
						)
				);
			}
		}
		else//support348FW
		{
			final ValidValueList values = device.getPageDataValueList(0x06, 0x02, 0x08);
			if(values.getNumberOfValue() != 0)
			{
				itemList.add(new String(
					cmd.getProperty("command_show_disk_parm_drv_spindown")
				));
				if(page62.getCurrentDriveSpindownIdlePeriod()==0)
					valueList[0].add( 
							new String(cmd.getProperty("general_disabled"))
					);
				else					
					valueList[0].add( 
						new String(
							(page62.getCurrentDriveSpindownIdlePeriod()/4.0) + " sec"
					));
			}
		}
		
		}
		catch(Exception e){}
		
		stdOP.setValues("",
				      stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				      "", itemList, valueList
		);
		if(isOutputCmd)
			cmd.println(stdOP.getOutput());
		else
			cmd.println(stdOP.getResult());
		return stdOP.RESULT_SUCCESSFUL;
		}
	
	public int getEvents(RaidCmd cmd, int nLastCnt, boolean isOutputCmd)
	{	
		String retstr = "";
		
		ArrayList itemList = new ArrayList();
		itemList.add(new String(
				cmd.getProperty("command_show_event_no")));
		itemList.add(new String(
				cmd.getProperty("command_show_event_Time")));
		itemList.add(new String(
				cmd.getProperty("command_show_event_Event")));
		ArrayList []valueList = null;
		
		int tol = 0;
		try
		{
			cmd.m_device.register();
			final LinkedList evtList = 
				(LinkedList)cmd.m_device.getAllEvents();

			int start = 0;
			// A count of 0 or less, or one at least as large as the list, shows every event.
			// Otherwise only the newest nLastCnt entries are scanned.
			if(nLastCnt>0 && nLastCnt < evtList.size())
				start = evtList.size()-nLastCnt;
			// The first pass counts the valid events so the array can be sized exactly. The second
			// pass over the same range fills it, skipping the same invalid entries.
			for(int i=start; i<evtList.size(); i++)
			{
				Event evt = (Event)evtList.get(i);
				if(evt.isValid())
					tol++;
			}
			valueList = new ArrayList[tol];

			int index = 0;
			for(int i=start; i<evtList.size(); i++)	
			{	
				Event evt = (Event)evtList.get(i);
				if(!evt.isValid())	
					continue;
				
				valueList[index] = new ArrayList();
				
				final String str = evt.getDate() + " " + evt.getTime();
				valueList[index].add(
						new String(String.valueOf(evt.index))
				);
				valueList[index].add(new String(str));
				valueList[index++].add(new String(evt.evtString));
				
				retstr += "<" + evt.index + ", " + str + ">: " + evt.evtString + "\n";
			}
			// If an exception is thrown before this line, unRegister is skipped, and the output
			// shows whatever was counted with valueList possibly still null.
			cmd.m_device.unRegister();
		}
		catch(AgentException e) { }
		
		stdOP.setValues("",
		      stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
		      tol + " " + cmd.getProperty("command_show_events_shown"),
		      itemList, valueList
		);
		if(isOutputCmd)
			cmd.println(stdOP.getOutput());
		else
			cmd.println(stdOP.getResult());
		return stdOP.RESULT_SUCCESSFUL;
	}
		
	/**
	 * The parameter list must have exactly two entries; a third is reported as invalid.
	 */
	private int showLDSaving(RaidCmd cmd, final String []arrayParms, boolean isOutputCmd)
	{
		int i;
		final Device device = cmd.m_device;

		/* check parameter */
		if( arrayParms.length > 2 )
			return RaidToolLib.invalidParamter(cmd, arrayParms[2]);
		if( arrayParms.length < 2 )
			return RaidToolLib.noRequiredParamter(cmd);
		
		try
		{			
			try
			{
				// A failure while loading is ignored, so the table is built from whatever the data
				// manager already holds.
				device.initAllLogicalDrives();
				device.initPowerSavingTaskParameter();
			}
			catch(Exception e) {}

			// logical drives
			final ArrayList lds = device.dataManager.getEIObjects(12);
			ArrayList itemList = null;
			// If there are no logical drives, no headers are set and an empty table is printed.
			if(lds.size() > 0)
			{
				itemList = new ArrayList();
				itemList.add(new String("LD"));
				itemList.add(new String("ID"));
				itemList.add(new String("LV"));
				itemList.add(new String("Size"));
				itemList.add(new String("Disk"));
				itemList.add(new String("Status"));
				itemList.add(new String("Mode"));
				itemList.add(new String("Level1"));
				itemList.add(new String("Level2"));				
			}
			ArrayList []valueList = new ArrayList[lds.size()];

			for(i=0;i<lds.size();i++)
			{
				final LogicalDrive ld = (LogicalDrive)lds.get(i);
				
				valueList[i] = new ArrayList();
				
				//LD=0~, ID, LV=0~, Size, Disk, Status, Mode, Level1, Level2
				valueList[i].add(String.valueOf(i));
				valueList[i].add(ld.getIdString().toUpperCase());
				if(ld.getLogicalVolumeID() != 0)
				{
					valueList[i].add(
						(Integer.toHexString(
						ld.getLogicalVolumeID())).toUpperCase()
					);
				}
				else
					valueList[i].add("");
				valueList[i].add(
					new String(ld.getSize()+"MB")
				);
				valueList[i].add(ld.getDiskList().size());
				valueList[i].add(RaidToolLib.getLDStatusString(ld));
				int idle = 0;
				int sleep= 0;
				idle = ld.getPowerSavingIdleTimeIndex();
				sleep= ld.getPowerSavingSleepTimeIndex();

				int mode = 0;
				// Mode 0 means neither idle nor sleep, 1 means both, 2 means idle only, 3 means
				// sleep only.
				if(idle==0 && sleep==0)
					mode = 0;
				else if(idle!=0 && sleep!=0)
					mode = 1;
				else if(idle!=0 && sleep==0)
					mode = 2;
				else
					mode = 3;
				
				valueList[i].add(String.valueOf(mode));
				// The index maps to minutes through IdxToMin: 0 is blank, and 1 to 5 give 1, 5,
				// 10, 30 and 60. Any index outside 0 to 5 throws and is reported as a failure.
				valueList[i].add(IdxToMin[idle]);
				valueList[i].add(IdxToMin[sleep]);
			}	
			
			stdOP.setValues("",
					      stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,
					      lds.size() + " " + cmd.getProperty("command_show_disk_count_shown"),
					      itemList, valueList
			);			
			if(isOutputCmd)
				cmd.println(stdOP.getOutput());
			else
				cmd.println(stdOP.getResult());
			return stdOP.RESULT_SUCCESSFUL;
		}	
		catch(Exception e)
		{
			return RaidToolLib.Fail(cmd);
		}
	}

	int showLDExport(RaidCmd cmd, final String []arrayParms, boolean isOutputCmd)	
	{
		if( arrayParms.length > 2 )			
			return RaidToolLib.invalidParamter(cmd, arrayParms[2]);		
		if( arrayParms.length < 2 )			
			return RaidToolLib.noRequiredParamter(cmd);

		final Device dev = cmd.m_device;
		try {dev.initAllMediaExtentId();} catch (Exception e) {}
		// media extent ids
		final ArrayList meIds = dev.dataManager.getEIObjects(42);
		final ArrayList itemList = new ArrayList();
		// The array is sized for every media extent, but only the first cnt slots are filled; the
		// rest stay null.
		final ArrayList []valueList = new ArrayList[meIds.size()];
		
		int cnt=0;
		final ArrayList mediaTmp = new ArrayList();
		for(int i=0; i<meIds.size(); i++)			
		{
			final MediaExtentId mediaid = (MediaExtentId)meIds.get(i);
			//only keep media extents that have host export info
			try {
				// An extent whose host-info lookup throws is left out, the same as one with no
				// host info.
				if(dev.getMediaExtendedHostInfo(mediaid).size()>0)
				{
					cnt++;
					mediaTmp.add(mediaid);
				}				
			}catch (Exception e){}
		}
		for(int i=0; i<cnt; i++)	
		{
			final MediaExtentId mediaid = (MediaExtentId)mediaTmp.get(i);
			valueList[i] = new ArrayList();
			valueList[i].add(String.valueOf(i));
			valueList[i].add(
				String.valueOf(
					Integer.toHexString(
							(int)mediaid.getLdLvId()
					)
			).toUpperCase());							
			valueList[i].add(String.valueOf(mediaid.getPartitionTag()));			
		}
		itemList.add("Index");
		itemList.add("LDID");
		itemList.add("Partition");
		
		stdOP.setValues("",
				      stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,
				      cnt + " partition(s) shown",
				      cnt==0?null:itemList, valueList
		);
		if(isOutputCmd)
			cmd.println(stdOP.getOutput());
		else
			cmd.println(stdOP.getResult());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Shows one row per logical drive: all of them as a table, or the comma-separated indexes
	 * given in arrayParms[1] as a list. Returns the StdOutput result code.
	 */
	private int GetControllerLogicalDrive(RaidCmd raidcmd, String[] arrayParms, boolean printOutput)
    {
    	// "-status" selects status-only output; the flag is dropped from the parameters
    	boolean nonRetCode = false;
		String[] tmp = arrayParms.clone();
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].equalsIgnoreCase("-status"))
			{
				nonRetCode = true;
			}
		}
		if (nonRetCode)
		{
			// Keeps the first length-1 entries, so "-status" is expected as the last parameter.
			arrayParms = new String[tmp.length - 1];
			for (int i = 0; i < arrayParms.length; i++)
			{
				arrayParms[i] = tmp[i];
			}
		}
		
        // Reloads volumes, drives, disks and power-saving settings before anything is read. A
        // failed refresh is ignored and whatever the data manager already holds is shown.
        try
        {
            raidcmd.m_device.initAllLogicalVolumes();
            raidcmd.m_device.initAllLogicalDrives();
            raidcmd.m_device.initAllDisks();
            raidcmd.m_device.initPowerSavingTaskParameter();
            
        }
        catch (Exception e)
        {
        }

		// Three or more parameters are rejected before any IDs are parsed.
		if (arrayParms.length >= 3)
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        int[] ids = null;
        ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
        
        int presentType = -1;
        if (arrayParms.length  == 2)
        {
        	presentType = stdOP.TYPE_LIST;
        	String[] idsStr = arrayParms[1].split(",");
        	ids = new int[idsStr.length];
        	for (int i = 0; i < idsStr.length; i++)
            {
	        	try
	        	{
	        		ids[i] = Integer.parseInt(idsStr[i]);
	        		// Each ID is a position in the logical-drive list, not a drive ID.
	        		// Out-of-range or non-numeric entries stop the whole command, and nothing is
	        		// printed for the IDs before them.
	        		if (ids[i] < 0 || ids[i] >= aLDs.size())
	        		{
	                	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_ld_not_found") + " '" + ids[i] + "'" , null, null);
	                    raidcmd.println(stdOP.getOutput());
	                    return stdOP.RESULT_NOT_EXIST;
	        		}
	        	}
	        	catch (NumberFormatException nfe)
	        	{
	        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,  " '" + idsStr[i] + "'", null, null);
	                raidcmd.println(stdOP.getOutput());
	                return stdOP.RESULT_INVALID_PARAM;
	        	}
            }
        } else
        	presentType = stdOP.TYPE_TABLE;
        
        // With IDs given, there is one row per ID in the given order, and duplicates repeat a row.
        // Otherwise there is one row per logical drive.
        int DATA_ALL = ((ids != null && ids.length > 0) ? ids.length : aLDs.size());
        
        ArrayList itemList = new ArrayList();
        ArrayList[] valueList = new ArrayList[DATA_ALL];
        itemList.add(new String("LD"));
        itemList.add(new String("ID"));
        itemList.add(new String("LV"));
        itemList.add(new String("RAID"));
        itemList.add(new String("Size"));
        // The header columns must match, in order, the values added per row below. The list puts
        // MAX in the sixth column and Stripe near the end; the table puts Stripe after Disk.
        if (presentType == stdOP.TYPE_LIST)
        	itemList.add(new String("MAX"));
        itemList.add(new String("Assigned"));
        itemList.add(new String("Disk"));
        if (presentType == stdOP.TYPE_TABLE)
        {
        	itemList.add(new String("Stripe"));
        	itemList.add(new String("Spare"));
        	itemList.add(new String("Status"));
        	itemList.add(new String("Name"));
        } else if (presentType == stdOP.TYPE_LIST)
        {
        	itemList.add(new String("Member-disk"));
        	itemList.add(new String("Spare"));
        	itemList.add(new String("Spare-disk"));
        	itemList.add(new String("Status"));
        	itemList.add(new String("Name"));
        	itemList.add(new String("Failed"));
        	itemList.add(new String("Stripe"));
        	itemList.add(new String("Policy"));
        	itemList.add(new String("Level1"));
        	itemList.add(new String("Level2"));
        }

        if (DATA_ALL > 0)
        {
            for (int i = 0; i < DATA_ALL; i++)
            {
                valueList[i] = new ArrayList();
                
                LogicalDrive ld = null;
                if (ids != null && ids.length > 0)
                {
                	ld = (LogicalDrive) aLDs.get(ids[i]);
                }
                else
                {
                	ld = (LogicalDrive) aLDs.get(i);
                }
                
                String lvid = "";
                if (ld.getLogicalVolumeID() != 0)
                	lvid = Integer.toHexString(ld.getLogicalVolumeID()).toUpperCase();
                // The LD column shows the index asked for, or the row counter when all are listed.
                valueList[i].add(new String(String.valueOf(ids != null && ids.length > 0 ? ids[i] : i)));
                // IDs are shown as uppercase hex, so 255 becomes "FF".
                valueList[i].add(new String(Integer.toHexString(ld.getLogicalDriveID()).toUpperCase()));
                valueList[i].add(new String(lvid));
                valueList[i].add(new String(RaidToolLib.getRaidLevelString(ld.getRaidLevel())));
                valueList[i].add(new String(String.valueOf(ld.getLogicalDriveSize())));
                
                if (presentType == stdOP.TYPE_LIST)
                	valueList[i].add(new String(String.valueOf(RaidToolLib.getLdMaxCap(ld, raidcmd.m_device))));
                valueList[i].add(new String(!raidcmd.m_device.isAssignByLocation() ? (ld.getAssignController() == 0 ? "Primary" : "Secondary") : (ld.getAssignController() == 0 ? "Slot A" : "Slot B")));
                valueList[i].add(new String(String.valueOf(ld.getDiskList().size())));
                
                if (presentType == stdOP.TYPE_TABLE)
                {
                	// The stripe index is a power of two in bytes shown in KB: index 16 gives 1 <<
                	// 6 = 64KB. An index below 10 gives a negative shift count.
                	valueList[i].add(new String("" + (1 << (ld.getStripeIndex() - 10)) + "KB"));
                	valueList[i].add(new String(String.valueOf(ld.getSpareDriveCount())));
                	valueList[i].add(new String(RaidToolLib.getLdStatusAndProgress(raidcmd.m_device, ld)));
                	valueList[i].add(new String(ld.getLogicalDriveName()));
                }
                else if (presentType == stdOP.TYPE_LIST)
                {
                	String spareDisk = "";
                	ArrayList memberList = ld.getMemberDisk();
                	String strId = "";
                	
                	for (int k = 0; k < memberList.size(); k++)
                	{
                		Disk disk = (Disk)memberList.get(k);
                		// Member disks with drive status 3 are listed by slot number in the
                		// Spare-disk column, separated by ", ".
                		if (disk.getDriveStatus() == 3)
                		{
	                		if (spareDisk.equalsIgnoreCase(""))
	                			spareDisk = String.valueOf(disk.getSlotNumber());
	                		else
	                			spareDisk = spareDisk + ", " + String.valueOf(disk.getSlotNumber());
                		}
                		
                		// A member counts if it has a size, or if it has state 0 and status 255, a
                		// combination the code treats as bad. It must also still belong to this
                		// logical drive. Matching slots are joined with "," without spaces.
                		if (disk.getDiskSize() != 0 || 
                    			(disk.getDriveState() == 0 && disk.getDriveStatus() == 255))
                    	{
                			if (disk.getLogicalDriveID() == ld.getLogicalDriveID())
                			{
                				try
                	            {
                	                // Refresh failures are ignored, so the disk keeps its last
                	                // known data.
                	                raidcmd.m_device.refreshEIObjectData(disk);
                	            }
                	            catch (Exception e) {}
                	            
                	            String strStatusProgress = "";
                	            strStatusProgress = RaidToolLib.getStatusAndProgress(raidcmd.m_device, disk);
                	            boolean isBad = false;
                	            if (disk.getDriveStatus() == 255 && disk.getDriveState() == 0)
                	            	isBad = true;

                                if (!strId.equalsIgnoreCase(""))
                                	strId = strId + "," + disk.getSlotNumber();
                                else
                                    strId = Integer.toString(disk.getSlotNumber());
                			}
                    	}
                	}
                	valueList[i].add(new String(strId));
                	valueList[i].add(new String(String.valueOf(ld.getSpareDriveCount())));
                	valueList[i].add(spareDisk);
                	valueList[i].add(new String(RaidToolLib.getLdStatusAndProgress(raidcmd.m_device, ld)));
                	valueList[i].add(new String(ld.getLogicalDriveName()));
                	
                	valueList[i].add(new String(String.valueOf(ld.getFailedDriveCount())));
                	valueList[i].add(new String("" + (1 << (ld.getStripeIndex() - 10)) + "KB"));
                	String policy = "";
                	// Write policy values other than 0x00, 0x02 and 0x03 show as an empty cell.
                	switch (ld.getWritePolicy())
                	{
                	case 0x00:
                		policy = "Default";
                		break;
                	case 0x02:
                		policy = "Write-through";
                		break;
                	case 0x03:
                		policy = "Write-back";
                		break;
                	}
                	valueList[i].add(new String(policy));
                	
                	// Power saving idle and sleep times
               		valueList[i].add(IdxToMin[ld.getPowerSavingIdleTimeIndex()]);
               		valueList[i].add(IdxToMin[ld.getPowerSavingSleepTimeIndex()]);
                }
                
                ArrayList adisks = ld.getDiskList();
                for (int k = 0; k < adisks.size(); k++)
                {
                	Disk disk = (Disk)adisks.get(k);
                	if (disk.getDiskSize() != 0 || 
                			(disk.getDriveState() == 0 && disk.getDriveStatus() == 255))
                	{
                		if (disk.getLogicalDriveID() == ld.getLogicalDriveID())
                		{                
                            try
                            {
                                raidcmd.m_device.refreshEIObjectData(disk);
                            }
                            catch (Exception e) {}
                            
                            String strStatusProgress = "";
                            strStatusProgress = RaidToolLib.getStatusAndProgress(raidcmd.m_device, disk);
                            boolean isBad = false;
                            if (disk.getDriveStatus() == 255 && disk.getDriveState() == 0)
                            	isBad = true;
                		}
                	}
                }
                
                // Global spares apply to redundant RAID levels only
                int globalSpareCount = 0;
                // Disks with drive status 9 are counted and refreshed only for RAID levels above
                // 2.
                if (ld.getRaidLevel() > 2)
                {
                	ArrayList adisks2 = raidcmd.m_device.dataManager.getEIObjects(11);
                	for (int k = 0; k < adisks2.size(); k++)
                    {
                        Disk disk = (Disk)adisks2.get(k);
                        if (disk.getDiskSize() != 0 && (disk.getDriveStatus() == 9))
                        {
                        	globalSpareCount++;
                        	try
                            {
                                raidcmd.m_device.refreshEIObjectData(disk);
                            }
                            catch (Exception e) {}
                            
                        	String strStatusProgress = "";
                            strStatusProgress = RaidToolLib.getStatusAndProgress(raidcmd.m_device, disk);
                        }
                    }
                }
            }
            // With "-status", the output is forced to table form and RESULT_NON, even when the
            // list form was chosen.
            stdOP.setValues("", nonRetCode ? stdOP.TYPE_TABLE : presentType, nonRetCode ? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL, DATA_ALL + " " + raidcmd.getProperty("command_show_ld_shown"), itemList, valueList);
        }
        else
        {
        	stdOP.setValues("", (nonRetCode ? stdOP.TYPE_TABLE : stdOP.TYPE_LIST), (nonRetCode ? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL), "0 " + raidcmd.getProperty("command_show_ld_shown"), null, null);
        }
        
        // printOutput selects the full rendered output; otherwise only the result is printed.
        if (printOutput)
        	raidcmd.println(stdOP.getOutput());
        else
        	raidcmd.println(stdOP.getResult());
		return stdOP.getRetCode();
    }
	
	/**
	 * Shows logical volumes. Each row also lists the logical-drive list positions whose volume ID
	 * matches the volume. The list form adds a Policy column.
	 */
	public int GetControllerLogicalVolume(RaidCmd raidcmd, String[] arrayParms, boolean printOutput)
    {    	
    	// "-status" selects status-only output; the flag is dropped from the parameters
    	boolean nonRetCode = false;
		String[] tmp = arrayParms.clone();
		for (int i = 0; i < tmp.length; i++)
		{
			if (tmp[i].equalsIgnoreCase("-status"))
			{
				nonRetCode = true;
			}
		}
		if (nonRetCode)
		{
			arrayParms = new String[tmp.length - 1];
			for (int i = 0; i < arrayParms.length; i++)
			{
				arrayParms[i] = tmp[i];
			}
		}
		
        try
        {
            raidcmd.m_device.initAllLogicalVolumes();
            raidcmd.m_device.initAllLogicalDrives();
            raidcmd.m_device.initAllDisks();
        }
        catch (Exception e)
        {
        }
        
		// As for drives, three or more parameters are rejected.
		if (arrayParms.length >= 3)
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }
        
        ArrayList itemList = new ArrayList();
        itemList.add(new String("LV"));
        itemList.add(new String("ID"));
        itemList.add(new String("RAID"));
        itemList.add(new String("Size"));
        itemList.add(new String("Assigned"));
        itemList.add(new String("LD"));
        itemList.add(new String("Member-LD"));

        int[] ids = null;
        ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
        
        int presentType = -1;
        if (arrayParms.length  == 2)
        {
        	presentType = stdOP.TYPE_LIST;
        	String[] idsStr = arrayParms[1].split(",");
        	ids = new int[idsStr.length];
        	for (int i = 0; i < idsStr.length; i++)
            {
	        	try
	        	{
	        		ids[i] = Integer.parseInt(idsStr[i]);
	        		// The reported ID is the raw text given, unlike the drive query, which prints
	        		// the parsed number.
	        		if (ids[i] < 0 || ids[i] >= aLVs.size())
	        		{
	                	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_lv_not_found") + " '" + idsStr[i] + "'", null, null);
	                    raidcmd.println(stdOP.getOutput());
	                    return stdOP.RESULT_NOT_EXIST;
	        		}
	        	}
	        	catch (NumberFormatException nfe)
	        	{
	        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, " '" + idsStr[i] + "'", null, null);
	                raidcmd.println(stdOP.getOutput());
	                return stdOP.RESULT_INVALID_PARAM;
	        	}
            }
            // The Policy header is added only in list form and must stay the last column, matching
            // the value appended at the end of each list row.
            itemList.add(new String("Policy"));
        } else
        	presentType = stdOP.TYPE_TABLE;
        
        int DATA_ALL = 0;
        if (ids != null && ids.length > 0)
        {
        	DATA_ALL = ids.length;
        }
        else
        {
        	DATA_ALL = aLVs.size();
        }
        
        int count = 0;
        ArrayList[] valueList = new ArrayList[DATA_ALL];
        if (DATA_ALL > 0)
        {
        	ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
            // The loop runs over the volume count. With IDs given, it stops after ids.length rows,
            // so the requested IDs fill rows in order.
            for (int i = 0; i < aLVs.size(); i++)
            {
                LogicalVolume lv = null;
                if (ids != null && ids.length > 0)
                {
                	if (i >= ids.length)
                		break;
                	lv = (LogicalVolume) aLVs.get(ids[i]);
                	valueList[count] = new ArrayList();
                	valueList[count].add(new String(String.valueOf(ids[i])));
                	valueList[count].add(new String(lv.getIdString().toUpperCase()));
                	// The RAID column of a volume is always blank.
                	valueList[count].add(new String(""));
                	valueList[count].add(new String(String.valueOf(lv.getSize())));
                	valueList[count].add(new String(!raidcmd.m_device.isAssignByLocation() ? (lv.getAssignController() == 0 ? "Primary" : "Secondary") : (lv.getAssignController() == 0 ? "Slot A" : "Slot B")));
                	valueList[count].add(new String(String.valueOf(lv.getLdCount())));
                }
                else
                {
                	lv = (LogicalVolume) aLVs.get(i);
                	valueList[count] = new ArrayList();
                	valueList[count].add(new String(ids == null ? Integer.toString(i) : Integer.toString(ids[0])));
                	valueList[count].add(new String(lv.getIdString().toUpperCase()));
                	valueList[count].add(new String(""));
                	valueList[count].add(new String(String.valueOf(lv.getSize())));
                	valueList[count].add(new String(!raidcmd.m_device.isAssignByLocation() ? (lv.getAssignController() == 0 ? "Primary" : "Secondary") : (lv.getAssignController() == 0 ? "Slot A" : "Slot B")));
                	valueList[count].add(new String(String.valueOf(lv.getLdCount())));
                }
                if (lv == null)
                	break;
                String ldList = "";
                boolean bFirst = false;
	            for (int j = 0; j < aLDs.size(); j++)
	            {
	                LogicalDrive ld = (LogicalDrive) aLDs.get(j);
	                // Matches on the volume ID, and lists the drive's position j in the drive
	                // list, not its drive ID. For example, positions 0 and 2 give "0,2".
	                if ((lv.getId() == ld.getLogicalVolumeID()))
	                {
	                    try
	                    {
	                        raidcmd.m_device.refreshEIObjectData(ld);
	                    }
	                    catch (Exception e) {}
	                    
	                    if (bFirst)
	                    	ldList += ",";
	                    ldList += String.valueOf(j);
	                    bFirst = true;
	                }
	            }
	            valueList[count].add(new String(ldList));
                // count moves to the next row here in table form, but only after Policy is
                // appended in list form. Reordering these steps would put Policy in the wrong row.
                if (presentType == stdOP.TYPE_TABLE)
                	count++;
                
                if (presentType == stdOP.TYPE_LIST)
                {
                	String policy = "";
                	switch (lv.getWritePolicy())
                	{
                	case 0x00:
                		policy = "Default";
                		break;
                	case 0x02:
                		policy = "Write-through";
                		break;
                	case 0x03:
                		policy = "Write-back";
                		break;
                	}
                	valueList[count].add(new String(policy));
                	count++;
                }
            }
            // Unlike the drive query, no "shown" count message is given when rows exist.
            stdOP.setValues("", nonRetCode ? stdOP.TYPE_TABLE : presentType, nonRetCode ? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
        }
        else
        {
        	stdOP.setValues("", (nonRetCode ? stdOP.TYPE_TABLE : stdOP.TYPE_LIST), (nonRetCode ? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL), "0 " + raidcmd.getProperty("command_show_lv_shown"), null, null);
        }
        
        if (printOutput)
        	raidcmd.println(stdOP.getOutput());
        else
        	raidcmd.println(stdOP.getResult());
		return stdOP.getRetCode();
    }

	/**
	 * Builds a partition table for logical drives or logical volumes. Pass -1 for logicalVol or
	 * logicalDrv when that kind is not requested. bSpecified selects one LD or LV instead of a
	 * scan. A partIdx of -1 lists every partition of the selected one; any other value lists just
	 * that partition.
	 */
	public StdOutput getPartitions(RaidCmd raidcmd, int logicalVol,
			int logicalDrv, boolean nonRetCode, boolean bSpecified, int partIdx) {
		ArrayList<Vector<?>> aPartList = null;
		int tol, index;
		
		// 13: logical volumes, 12: logical drives
		ArrayList<LogicalVolume> aLVs = (ArrayList<LogicalVolume>) raidcmd.m_device.dataManager.getEIObjects(13);
		ArrayList<LogicalDrive> aLDs = (ArrayList<LogicalDrive>) raidcmd.m_device.dataManager.getEIObjects(12);
		// nothing specified
		if (logicalVol == -1 && logicalDrv == -1) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, "",
					null, null);
			return stdOP;
		}// if

		// check the requested LV or LD index
		else if (logicalVol != -1 && logicalDrv == -1) {
			// Rejects an LV index greater than the list size. The lookup itself happens later.
			if (logicalVol > aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_lv_not_found") + " "
								+ "'" + logicalVol + "'", null, null);
				return stdOP;
			}// if
		}// else if
		else if (logicalVol == -1 && logicalDrv != -1) {
			// Same range check for the LD index against the LD list.
			if (logicalDrv > aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_ld_not_found") + " "
								+ "'" + logicalDrv + "'", null, null);
				return stdOP;
			}// if
		}// else if

		// A true flag means that kind was requested. Each scan loop below stops at once when the
		// other kind's flag is set, so only one kind is ever walked.
		boolean[] bQLVs = new boolean[1];
		boolean[] bQLDs = new boolean[1];
		bQLVs[0] = false;
		bQLDs[0] = false;

		if (logicalVol != -1)
			bQLVs[0] = true;
		if (logicalDrv != -1)
			bQLDs[0] = true;

		// Column headers. Every row built below must add exactly these seven cells in this order.
		ArrayList<String> itemList = new ArrayList<String>();
		itemList.add(new String("LD/LV"));
		itemList.add(new String("Index"));
		itemList.add(new String("ID"));
		itemList.add(new String("Part-index"));
		itemList.add(new String("Size"));
		itemList.add(new String("Mapped"));
		itemList.add(new String("Name"));
		// First pass only counts partitions, so the row array can be sized before any row is
		// filled. A drive or volume whose refresh or partition query throws adds nothing to the
		// count.
		tol = 0;
		// The loop bound is the requested index itself, so drives 0 through logicalDrv-1 are
		// counted.
		for (int i = 0; i < logicalDrv && !bQLVs[0]; i++) {
			LogicalDrive ld = aLDs.get(i);
			try {
				raidcmd.m_device.refreshEIObjectData(ld);
				aPartList = (ArrayList<Vector<?>>) raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
				tol += aPartList.size();
			} catch (Exception e) {
			}// catch
		}// for

		for (int i = 0; i < logicalVol && !bQLDs[0]; i++) {
			LogicalVolume lv = aLVs.get(i);
			try {
				raidcmd.m_device.refreshEIObjectData(lv);
				aPartList = (ArrayList<Vector<?>>) raidcmd.m_device.getPartitionAllList(lv.getId());
				tol += aPartList.size();
			} catch (Exception e) {
			}// catch
		}// for
		
		// Sized from the first pass. The scan below walks the same ranges, so index should not run
		// past tol as long as the partition counts do not change between the passes.
		ArrayList<String>[] valueList = new ArrayList[tol];
		index = 0;

		// In scan mode, all LD rows come first and all LV rows after them, sharing one running
		// index.
		if (!bSpecified) {
			// scan all LD first
			for (int i = 0; i < logicalDrv && !bQLVs[0]; i++) {
				LogicalDrive ld = aLDs.get(i);
				try {
					raidcmd.m_device.refreshEIObjectData(ld);
					aPartList = (ArrayList<Vector<?>>) raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
					// Column 1 of the cached partitionData is used as the size here. The
					// specified-drive paths below read the size from the device's partition data
					// instead.
					long[][] List = ld.partitionData;
					for (int j = 0; j < aPartList.size(); j++) {
						Vector<Object> partData = (Vector<Object>) raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), j);
						valueList[index] = new ArrayList<String>();
						valueList[index].add(new String("LD"));
						valueList[index].add(new String(String.valueOf(i)));
						valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));
						valueList[index].add(new String(String.valueOf(j)));
						valueList[index].add(new String(String.valueOf(List[j][1])));
						String map = "";
						// Shown as "Mapped" when the device reports this partition as mapped;
						// otherwise shown as "Not".
						if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), j)){
							map = "Mapped";
						}
						else{
							map = "Not";
						}
						valueList[index].add(new String(map));
						// Element 2 of the partition data holds the name. It is read only when the
						// device supports partition names; otherwise the cell is left empty to
						// keep seven columns.
						if(raidcmd.m_device.supportPartitionName()){
							valueList[index].add(new String((String)partData.get(2)));	
						}else
							valueList[index].add("");

						index++;
					}// for
				} catch (Exception e) {
				}// catch
			}// for

			// scan all LV then
			for (int i = 0; i < logicalVol && !bQLDs[0]; i++) {
				LogicalVolume lv = aLVs.get(i);
				try {
					raidcmd.m_device.refreshEIObjectData(lv);
					aPartList = (ArrayList<Vector<?>>) raidcmd.m_device.getPartitionAllList(lv.getId());
					long[][] List = lv.partitionData;
					for (int j = 0; j < aPartList.size(); j++) {
						Vector<Object> partData = (Vector<Object>) raidcmd.m_device.getPartitionData(lv.getId(), j);
						valueList[index] = new ArrayList<String>();
						valueList[index].add(new String("LV"));
						valueList[index].add(new String(String.valueOf(i)));
						valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));
						valueList[index].add(new String(String.valueOf(j)));
						valueList[index].add(new String(String.valueOf(List[j][1])));
						String map = "";
						if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), j)){
							map = "Mapped";
						}
						else{
							map = "Not";
						}
						valueList[index].add(new String(map));
						if(raidcmd.m_device.supportPartitionName()){
							valueList[index].add(new String((String)partData.get(2)));
						}else
							valueList[index].add("");
						index++;
					}// for j
				} catch (Exception e) {
				}// catch
			}// for i
		}// if

		// scan specfied LD
		else if (!bQLVs[0]) {
			LogicalDrive ld = aLDs.get(logicalDrv);
			try {
				raidcmd.m_device.refreshEIObjectData(ld);
				aPartList = (ArrayList<Vector<?>>) raidcmd.m_device.getPartitionAllList(ld.getLogicalDriveID());
				// A partIdx of -1 gives one row per partition of the drive.
				if(partIdx == -1){
					valueList = new ArrayList[aPartList.size()];
					for (int j = 0; j < aPartList.size(); j++) {
						Vector<Object> partData = (Vector<Object>) raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), j);
						valueList[index] = new ArrayList<String>();
						valueList[index].add(new String("LD"));
						valueList[index].add(new String(String.valueOf(logicalDrv)));
						valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));
						valueList[index].add(new String(String.valueOf(j)));
						// Element 1 of the partition data is the size, stored as a Long.
						valueList[index].add(new String(String.valueOf(((Long)partData.get(1)).longValue())));
						String map = "";
						if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), j)){
							map = "Mapped";
						}
						else{
							map = "Not";
						}
						valueList[index].add(new String(map));
						if(raidcmd.m_device.supportPartitionName()){
							valueList[index].add((String)partData.get(2));
						}else
							valueList[index].add("");
						index++;
					}// for j
				}
				else{
					Vector<Object> partData = (Vector<Object>) raidcmd.m_device.getPartitionData(ld.getLogicalDriveID(), partIdx);
					valueList = new ArrayList[1];
					valueList[index] = new ArrayList<String>();
					valueList[index].add(new String("LD"));
					valueList[index].add(new String(String.valueOf(logicalDrv)));
					valueList[index].add(new String(Long.toString(ld.getLogicalDriveID(), 16).toUpperCase()));
					valueList[index].add(new String(String.valueOf(partIdx)));
					valueList[index].add(new String(String.valueOf(((Long)partData.get(1)).longValue())));
					String map = "";
					if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, ld.getLogicalDriveID(), partIdx)){
						map = "Mapped";
					}
					else{
						map = "Not";
					}
					valueList[index].add(new String(map));
					if(raidcmd.m_device.supportPartitionName()){
						valueList[index].add((String)partData.get(2));
					}else
						valueList[index].add("");
					index++;
				}
			} catch (Exception e) {
			}// catch
		}// else if

		// scan specfied LV
		else if (!bQLDs[0]) {
			LogicalVolume lv = aLVs.get(logicalVol);
			try {
				raidcmd.m_device.refreshEIObjectData(lv);
				aPartList = (ArrayList<Vector<?>>) raidcmd.m_device.getPartitionAllList(lv.getId());
				if(partIdx == -1){
					valueList = new ArrayList[aPartList.size()];
					for (int j = 0; j < aPartList.size(); j++) {
						Vector<Object> partData = (Vector<Object>) raidcmd.m_device.getPartitionData(lv.getId(), j);
						valueList[index] = new ArrayList<String>();
						valueList[index].add(new String("LV"));
						valueList[index].add(new String(String.valueOf(logicalVol)));
						valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));
						valueList[index].add(new String(String.valueOf(j)));
						valueList[index].add(new String(String.valueOf(((Long)partData.get(1)).longValue())));
						String map = "";
						if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), j)){
							map = "Mapped";
						}
						else{
							map = "Not";
						}
						valueList[index].add(new String(map));
						
						if(raidcmd.m_device.supportPartitionName()){
							valueList[index].add((String)partData.get(2));	
						}else
							valueList[index].add("");
						index++;
					}// for j
				}
				else{
					Vector<Object> partData = (Vector<Object>) raidcmd.m_device.getPartitionData(lv.getId(), partIdx);
					valueList = new ArrayList[1];
					valueList[index] = new ArrayList<String>();
					valueList[index].add(new String("LV"));
					valueList[index].add(new String(String.valueOf(logicalVol)));
					valueList[index].add(new String(Long.toString(lv.getId(), 16).toUpperCase()));
					valueList[index].add(new String(String.valueOf(partIdx)));
					valueList[index].add(new String(String.valueOf(((Long)partData.get(1)).longValue())));
					String map = "";
					if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, lv.getId(), partIdx)){
						map = "Mapped";
					}
					else{
						map = "Not";
					}
					valueList[index].add(new String(map));
					if(raidcmd.m_device.supportPartitionName()){
						valueList[index].add((String)partData.get(2));	
					}else
						valueList[index].add("");
					index++;
				}
			} catch (Exception e) {
			}// catch
		}// else if
		// When nonRetCode is set, the status is RESULT_NON; otherwise it is RESULT_SUCCESSFUL.
		// Both are reported whatever the loops skipped.
		stdOP.setValues("", stdOP.TYPE_TABLE, ((nonRetCode)
				? stdOP.RESULT_NON : stdOP.RESULT_SUCCESSFUL), "", itemList,
				valueList);
		return stdOP;
	}// getPartitions
	
	// Get RS232 parameters.
	private int getRS232Parameters(RaidCmd raidcmd, boolean printOutput){
		String result = "";
		PAGE21 page21 = raidcmd.m_device.getPage21();

		int rs232Cnt = page21.getRs232Count();
		
		ArrayList<String> itemList = new ArrayList<String>();
		itemList.add(new String(raidcmd.getProperty("command_show_rs232_port")));
		itemList.add(new String(raidcmd.getProperty("command_show_baud_rate")));
		itemList.add(new String(raidcmd.getProperty("command_show_terminal_emu")));
		
		@SuppressWarnings("unchecked")
		ArrayList<String>[] valueList = new ArrayList[rs232Cnt];		
		for(int i = 0; i < rs232Cnt; i ++){
			valueList[i] = new ArrayList<String>();
			// The page stores a rate index, not the rate itself.
			int baudRate = page21.getCurrentBaudRateIndex(i);
			// The rate doubles from 300 with each index step. Index 0 gives 300, index 3 gives
			// 2400, index 5 gives 9600 and index 7 gives 38400.
			baudRate =(1 << baudRate) * 300;
			long mode = page21.getMode(i);
			
			// bit 0: terminal emulation, bit 4: PPP
			int terEmuStatus = ((mode & 1L) > 0 ? 1 : 0);
			int PPPStatus = ((mode & 0x10L) > 0 ? 1 : 0);
			
			// Ports are numbered from 1 for display, while i counts from 0.
			valueList[i].add(new String(raidcmd.getProperty("command_show_rs232_port_id") + String.valueOf(i+1)));
			valueList[i].add(new String(String.valueOf(baudRate)));
			valueList[i].add(new String((terEmuStatus == 1) ? raidcmd.getProperty("general_enable") : raidcmd.getProperty("general_disable")));
		}
		
		// The message reports the port count, for example "2 " followed by the record-found text.
		stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, rs232Cnt + " " + raidcmd.getProperty("command_show_record_found"), itemList, valueList);
		if(printOutput){
			raidcmd.println(stdOP.getOutput());
		}else{
			raidcmd.println(stdOP.getResult());
		}
		return stdOP.RESULT_SUCCESSFUL;
	}

	// Define SAFTE device status
		String detectSafteStatus(SAFTEDevice sdev) {
			String result = "";
			int typeCode = sdev.typeCode;
			int statusCode = sdev.getStatus();
	
			// status bits: 0x80 not present, 0x40 off, 0x01 failed
			if (typeCode == 1) { // power supply
				// The power supply and some later types switch on the full status. The others mask
				// it to the low byte first.
				switch (statusCode) {
				case 255:
					result += "unknown status";
					break;
				case 0:
					result += "Power supply functioning normally";
					break;
				case 1:
					result += "Power supply malfunctioning";
					break;
				case 64:
					result += "Power supply is OFF";
					break;
				case 128:
					result += "Power supply is not present";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result += "Power supply is not present";
					} else if ((statusCode & 0x40) == 0x40) {
						result += "Power supply is OFF";
					} else if ((statusCode & 0x01) == 0x01) {
						result += "Power supply malfunctioning";
					} else {
						result += "Power supply functioning normally";
					}
					break;
				}
	
			} else if (typeCode == 2) { // fan
				Fan fan = (Fan) sdev;
				// The rpm is added to the normal text only when it is positive.
				float rpm = fan.getRPM();
	
				switch (statusCode & 0xFF) {
				case 255:
					result += "unknown status";
					break;
				case 0:
					if (rpm > 0)
						result += "Fan functioning normally (" + rpm + " rpm)";
					else
						result += "Fan functioning normally";
					break;
				case 1:
					result += "Fan malfunctioning";
					break;
				case 64:
					result += "Fan is OFF";
					break;
				case 128:
					result += "Fan is not present";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result += "Fan is not present";
					} else if ((statusCode & 0x40) == 0x40) {
						result += "Fan is OFF";
					} else if ((statusCode & 0x01) == 0x01) {
						result += "Fan malfunctioning";
					} else {
						if (rpm > 0)
							result += "Fan functioning normally (" + rpm
									+ " rpm)";
						else
							result += "Fan functioning normally";
					}
					break;
				}
			} else if (typeCode == 3) { // temperature sensor
	
				switch (statusCode & 0xFF) {
				case 255:
					result += "unknown status";
					break;
				case 0:
					result += "Temperature Sensor functioning normally";
					break;
				case 1:
					result += "Temperature Sensor malfunctioning";
					break;
				case 64:
					result += "Temperature Sensor is OFF";
					break;
				case 128:
					result += "Temperature Sensor is not present";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result += "Temperature Sensor is not present";
					} else if ((statusCode & 0x40) == 0x40) {
						result += "Temperature Sensor is OFF";
					} else if ((statusCode & 0x01) == 0x01) {
						result += "Temperature Sensor malfunctioning";
					} else {
						result += "Temperature Sensor functioning normally";
					}
					break;
				}
	
			} else if (typeCode == 4) { // UPS
				switch (statusCode & 0xFF) {
				case 255:
					result += "unknown status";
					break;
				case 0:
					result += "Battery fully charged";
					break;
				case 1:
					result += "UPS malfunctioning";
					break;
				case 64:
					result += "UPS is OFF";
					break;
				case 128:
					result += "UPS is not present";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result += "UPS is not present";
					} else {
						// AC failure (0x02) is reported together with the rest
						if ((statusCode & 0x02) == 0x02) {
							result += "AC Power NOT present. ";
						}
						if ((statusCode & 0x40) == 0x40) {
							result += "UPS is OFF";
						} else if ((statusCode & 0x01) == 0x01) {
							result += "UPS malfunctioning";
						} else {
							// Bits 2 and 3 give the charge level. For example, 0x08 gives 2, which
							// is critically low, and 0x0C gives 3, which is drained.
							int ebits = statusCode >> 2 & 3;
							switch (ebits) {
							case 3:
								result += "Battery completely drained";
								break;
							case 2:
								result += "Battery charge critically low";
								break;
							case 1:
								result += "Battery not fully charged";
								break;
							case 0:
								result += "Battery fully charged";
								break;
							default:
								result += "UPS functioning normally";
								break;
							}
						}
					}
					break;
				}
			} else if (typeCode == 5) { // voltage sensor
				switch (statusCode & 0xFF) {
				case 255:
					result += "unknown status";
					break;
				case 0:
					result += "Voltage within acceptable range";
					break;
				case 1:
					result += "Voltage Sensor malfunctioning";
					break;
				case 64:
					result += "Voltage Sensor is OFF";
					break;
				case 128:
					result += "Voltage Sensor is not present";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result += "Voltage Sensor is not present";
					} else if ((statusCode & 0x40) == 0x40) {
						result += "Voltage Sensor is OFF";
					} else if ((statusCode & 0x01) == 0x01) {
						result += "Voltage Sensor malfunctioning";
					} else {
						// Bits 1 to 3 give the voltage state. For example, 0x0A gives 5, a high
						// limit exceeded, and 0x04 gives 2, a low warning. These cases assign the
						// result rather than append to it.
						int ebits = statusCode >> 1 & 7;
						switch (ebits) {
						case 5:
							result = "High Voltage Limit Exceeded";
							break;
						case 4:
							result = "Low Voltage Limit Exceeded";
							break;
						case 3:
							result = "High Voltage Warning";
							break;
						case 2:
							result = "Low Voltage Warning";
							break;
						case 0:
							result = "Voltage within acceptable range";
							break;
						default:
							result = "Voltage Sensor functioning normally";
							break;
						}
					}
					break;
				}
			} else if (typeCode == 6) { // current sensor
	
				switch (statusCode & 0xFF) {
				case 255:
					result += "unknown status";
					break;
				case 0:
					result += "Current within acceptable range";
					break;
				case 1:
					result += "Current Sensor malfunctioning";
					break;
				case 64:
					result += "Current Sensor is OFF";
					break;
				case 128:
					result += "Current Sensor is not present";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result += "Current Sensor is not present";
					} else if ((statusCode & 0x40) == 0x40) {
						result += "Current Sensor is OFF";
					} else if ((statusCode & 0x01) == 0x01) {
						result += "Current Sensor malfunctioning";
					} else {
						// The same three-bit field is used here. Only 5, 3 and 0 have their own
						// text.
						int ebits = statusCode >> 1 & 7;
						switch (ebits) {
						case 5:
							result = "Over Current Limit Exceeded";
							break;
						case 3:
							result = "Over Current Warning";
							break;
						case 0:
							result = "Current within acceptable range";
							break;
						default:
							result = "Current Sensor functioning normally";
							break;
						}
					}
					break;
				}
			} else if (typeCode == 8) {
				result += "Not implement now";
			} else if (typeCode == 9) { // door lock
	
				// For the door lock, bit 0x02 (open) is tested before failure (0x01). A status of
				// 0x03 therefore reads as open.
				switch (statusCode & 0xFF) {
				case 255:
					result += "unknown status";
					break;
				case 0:
					result += "Door OK.";
					break;
				case 1:
					result += "Door lock, or door sensor malfunctioning.";
					break;
				case 2:
					result += "Door is open.";
					break;
				case 64:
					result += "Door is NOT engaged.";
					break;
				case 128:
					result += "Current Sensor is not present.";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result += "Current Sensor is not present.";
					} else if ((statusCode & 0x40) == 0x40) {
						result += "Door is NOT engaged.";
					} else if ((statusCode & 0x02) == 0x02) {
						result += "Door is open.";
					} else if ((statusCode & 0x01) == 0x01) {
						result += "Door lock, or door sensor malfunctioning.";
					} else {
						result += "Door OK.";
					}
					break;
				}
			} else if (typeCode == 10) { // speaker
				switch (statusCode) {
				case 255:
					result = "unknown status";
					break;
				case 0:
					result += "Speaker functioning normally";
					break;
				case 1:
					result += "Speaker malfunctioning";
					break;
				case 64:
					result += "Speaker is off";
					break;
				case 128:
					result = "Speaker is NOT present";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result = "Speaker is NOT present";
					} else if ((statusCode & 0x40) == 0x40) {
						result += "Speaker is off";
					} else if ((statusCode & 0x01) == 0x01) {
						result += "Speaker malfunctioning";
					} else {
						result += "Speaker functioning normally";
					}
					break;
				}
			} else if (typeCode == 11) { // battery indication
				// The battery uses the same bits 2 and 3 charge field as the UPS.
				switch (statusCode) {
				case 255:
					result = "unknown status";
					break;
				case 0:
					result += "Battery fully charged";
					break;
				case 1:
					result += "Battery malfunctioning";
					break;
				case 64:
					result += "Battery charging off";
					break;
				case 128:
					result = "Battery is not present";
					break;
				default:
					if ((statusCode & 0x80) == 0x80) {
						result = "Battery is not present";
					} else if ((statusCode & 0x40) == 0x40) {
						result += "Battery charging off";
					} else if ((statusCode & 0x01) == 0x01) {
						result += "Battery malfunctioning";
					} else {
						int ebits = statusCode >> 2 & 3;
						switch (ebits) {
						case 3:
							result += "Battery completely drained";
							break;
						case 2:
							result += "Battery charge critically low";
							break;
						case 1:
							result += "Battery not fully charged";
							break;
						case 0:
							result += "Battery fully charged";
							break;
						default:
							result += "Battery functioning normally";
							break;
						}
					}
					break;
				}
	
			} else {
				result += "This device not be implemented now!";
			}
	
			return result;
		}
	// detectSafteStatus

	@SuppressWarnings("unchecked")
	private int getSafteDevice(RaidCmd raidcmd, boolean raw) {
		Device device = raidcmd.m_device;
		SAFTEUnit unit = null;
		SAFTEDevice dev = null;
		int jbodCnt = 0;
		int safteEnclosureID = -1;
		int enclosureID;
		ArrayList sdevHdr = new ArrayList();
		sdevHdr.add(new String(raidcmd.getProperty("command_show_enclosure_dev")));
		sdevHdr.add(new String(raidcmd
				.getProperty("command_show_elclosure_Value")));
		sdevHdr.add(new String(raidcmd
				.getProperty("command_show_elclosure_status")));

		try {
			Iterator<SAFTEUnit> it = device.SAFTEDevices.keySet().iterator();
			while (it.hasNext()) {
				unit = it.next();
				String jbodNo = "";
				// A unit gets a JBOD label only if it is type 4 with a non-empty logical unit ID
				// string, or type 3 with a positive I2C index.
				if ((unit.typeCode == 4
						&& unit.logicalUnitIDString != null && unit.logicalUnitIDString
						.length() > 0)
						|| (unit.typeCode == 3 && unit.I2CIndex > 0)) {
					// The JBOD table is searched only when the enclosure ID changes. Consecutive
					// units in the same enclosure reuse the previous jbodCnt, and it also keeps
					// its old value when no JBOD matches.
					if (unit.enclosureID != safteEnclosureID) {
						safteEnclosureID = unit.enclosureID;
						// find the JBOD whose enclosure ID matches this unit
						for (int j = 1; j < raidcmd.numOfTab; j++) {
							enclosureID = Integer.parseInt(
									((Vector) raidcmd.JBODs.get(j - 1)).get(4)
											.toString());
							if (enclosureID == safteEnclosureID) {
								jbodCnt = j;
							}
						}
					}
					// The trailing ", " lets the label be cut at the first comma below. For
					// example, "JBOD2 (5), " becomes ": JBOD2 (5)".
					jbodNo = jbodNo
							+ ((safteEnclosureID == -1) ? ""
									: ("JBOD" + jbodCnt + " ("+ safteEnclosureID + ")"))
							+ ", ";
				}

				Iterator<SAFTEDevice> it2 = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit))
						.iterator();
				String sdevStr;
				int Tol = 0;
				// This first pass only counts the devices that will be listed, to size the row
				// array. Types 0x11 and 0x0C are excluded in both passes, so the count and the
				// filled rows stay aligned.
				for (int j = 0; j < ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size(); j++) {
					dev = (SAFTEDevice) ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).get(j);
					if (dev.typeCode != 0x11 && dev.typeCode != 0x0C) {
						Tol++;
					}
				}
				ArrayList sdevContent[] = new ArrayList[Tol];
				Tol = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size();
				int cnt = 0;
				for (int j = 0; j < ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).size(); j++) {
					dev = (SAFTEDevice) ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit)).get(j);
					if (dev.typeCode != 0x11 && dev.typeCode != 0x0C) {
						try {
							device.getDeviceStatus(dev);
							sdevStr = dev.deviceString.replaceAll(
									"Redundant Controller", "RC");
							int len = sdevStr.length();
							String Tabs;
							// Pad to a tab column. Lengths under 8 get three tabs, 8–15 get two,
							// and 16 or more get one.
							if (len < 16) {
								if (len < 8) {
									Tabs = "\t\t\t";
								} else {
									Tabs = "\t\t";
								}
							} else {
								Tabs = "\t";
							}
							sdevStr += Tabs;
							String objIdValue = null;
							String extraFruString = "";
							if (!(objIdValue = dev.getFruIdString())
									.equalsIgnoreCase("")) {
								if (dev.safteFruId != null) {
									SafteFruId FruId = dev.safteFruId;
									extraFruString += ", Vender Version: "
											+ FruId.getVendorVersion()
											+ ", IFT Version: "
											+ FruId.getIFTVersion()
											+ ", Capacity: "
											+ FruId.getCapacity()
											+ ", Cell Source: "
											+ FruId.getCellSource()
											+ ", Cell Qty: "
											+ FruId.getCellQty()
											+ ", Cell Mfg Date: "
											+ FruId.getCellMfgDate()
											+ ((FruId.getIFTDataOffset() == 0) ? ""
													: "****IFT Information****  "
															+ ", Serial Number: "
															+ FruId.getSNString()
															+ " ("
															+ FruId.getSN()
															+ ") "
															+ ", Part Number: "
															+ FruId.getPartNumberString()
															+ "\n"
															+ ", Mfg Date: "
															+ FruId.getMfgDate()
															+ " ");

								}
							}
							sdevContent[cnt] = new ArrayList();
							sdevContent[cnt].add(new String(dev.deviceString));
							sdevContent[cnt].add(new String(dev
									.getDeviceValueString()));
							// cnt advances only after all three cells are added, so a device whose
							// status call throws takes no row.
							sdevContent[cnt++].add(new String(dev.getStatusString()));
						} catch (Exception e) {
						}
					}
				}
				String jbod = "";
				if (!jbodNo.equalsIgnoreCase("")) {
					jbod = ": " + (jbodNo.substring(0,jbodNo.indexOf(",")));
				}else{
					jbod = ":";
				}
				// Only the last unit's table is marked RESULT_SUCCESSFUL. getRetCode therefore
				// reflects the final call to setValues.
				stdOP.setValues(unit.toString() + jbod, stdOP.TYPE_TABLE, (it
						.hasNext()) ? stdOP.RESULT_NON
						: stdOP.RESULT_SUCCESSFUL, "", sdevHdr, sdevContent);
				if (raw) {
					raidcmd.println(stdOP.getOutput());
				} else {
					raidcmd.println(stdOP.getResult());
				}
			}

		} catch (Exception e) {
		}
		return stdOP.getRetCode();
	}

	@SuppressWarnings("unchecked")
	private int getSafteDeviceFruId(RaidCmd raidcmd, boolean raw) {
		String msg = "";
		String objIdValue = "";
		SAFTEUnit unit = null;
		SAFTEDevice dev = null;
		String deviceStr;
		String statusStr;

		Device device = raidcmd.m_device;
		ArrayList<String> objIdHdr = new ArrayList<String>();
		ArrayList<String> objIdContent[] = null;

		int cnt = 0;
		try {
			// Device data is refreshed here before the FRU list is built.
			device.initAllSAFTEDevices();
			Iterator<SAFTEUnit> it = device.SAFTEDevices.keySet().iterator();
			while (it.hasNext()) {
				unit = it.next();
				Iterator<SAFTEDevice> it2 = ((CopyOnWriteArrayList) device.SAFTEDevices.get(unit))
						.iterator();

				while (it2.hasNext()) {
					dev = it2.next();
					SafteFruId FruId = dev.safteFruId;
					String Tabs;
					try {
						device.getDeviceStatus(dev);
						deviceStr = dev.deviceString.replaceAll(
								"Redundant Controller", "RC");
						// A type 0x02 unit whose controllerState has bit 1 set is marked
						// redundant. For example, states 0x02 and 0x03 qualify, but 0x01 does not.
						if ((unit.typeCode == (byte) 0x02)
								&& ((unit.controllerState >> 1) & 0x01) == 1) {
							deviceStr += "(Redundant)";
						}
						int len = deviceStr.length();
						if (len < 16) {
							if (len < 8) {
								Tabs = "\t\t\t";
							} else {
								Tabs = "\t\t";
							}
						} else {
							Tabs = "\t";
						}
						// A null safteFruId makes this concatenation throw. The device is then
						// skipped without counting it.
						statusStr = detectSafteStatus(dev);
						msg += "ObjId: " + dev.descriptor + "\nDevice: "
								+ deviceStr + Tabs + "\nStatus: " + statusStr
								+ "\n" + "****Verder Information**** \n"
								+ "Vender Version: "
								+ FruId.getVendorVersion() + "\n"
								+ "IFT Version: " + FruId.getIFTVersion() + '\n'
								+ "Capacity: " + FruId.getCapacity() + '\n'
								+ "Cell Source: " + FruId.getCellSource() + '\n'
								+ "Cell Qty: " + FruId.getCellQty() + '\n'
								+ "Cell Mfg Date: " + FruId.getCellMfgDate()
								+ '\n'
								+ ((FruId.getIFTDataOffset() == 0) ? "\n"
										: "****IFT Information**** \n"
												+ "Serial Number: "
												+ FruId.getSNString() + " ("
												+ FruId.getSN() + ")" + "\n"
												+ "Part Number: "
												+ FruId.getPartNumberString()
												+ "\n" + "Mfg Date: "
												+ FruId.getMfgDate() + "\n\n");
						// cnt counts only devices whose full FRU block was built. A device that
						// throws contributes nothing.
						cnt++;
					} catch (NullPointerException e) {
					} catch (Exception e) {
					}
				}
				// The unit's text is appended and msg is reset, so text from one unit never
				// repeats under the next.
				objIdValue += msg;
				msg = "";
			}
			// When no device produced FRU text, the no-FRU message is reported instead, still with
			// a successful result.
			if (cnt > 0) {
				// The FRU text goes straight to standard output, not through raidcmd.println.
				System.out.print(objIdValue);
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
						"", null, null);
				raidcmd.println(stdOP.getOutput());
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
						raidcmd.getProperty("command_show_no_fru"), null, null);
				raidcmd.println(stdOP.getOutput());
			}
		} catch (NullPointerException e) {
			return stdOP.RESULT_FAILED;
		} catch (Exception e) {
			return stdOP.RESULT_FAILED;
		}
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * show all host lun assignments
	 * 
	 * @param raidcmd RaidCmd Object
	 * @param arrayParms command parameters
	 * @param printFull print the full output instead of the result only
	 * @return return code
	 */
	
	public int getHostLunMaps(RaidCmd raidcmd, String[] arrayParms,
			boolean printFull) {
		Device device = raidcmd.m_device;
		boolean bShowStatus = false;
		// The parameters are cloned so that dropping the last entry for -status leaves the
		// caller's array untouched.
		String[] parms = arrayParms.clone();
		// a -status parameter anywhere switches to status output; the last parameter is dropped
		for (int i = 0; i < parms.length; i++) {
			if (parms[i].equalsIgnoreCase("-status")) {
				bShowStatus = true;
			}
		}
		// Only the last parameter is removed, whatever position -status held, so it is expected to
		// come last; a repeated -status still removes only one entry.
		if (bShowStatus) {
			String[] tmp = new String[parms.length - 1];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = parms[i];
			}
			parms = tmp;

		}

		boolean bFound = false;
		boolean bIdFound = false;
		ArrayList<String>[] alHostLunMap = null;
		ArrayList<String> alHeader = null;
		int nMappings = 0;
		int[] phylCh = null;

		// After -status is removed, parms[0] is the command word and an optional parms[1] is a
		// comma list of physical channels, such as "0,2" giving {0, 2}.
		if (parms.length > 2) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		} else if (parms.length == 2) {
			// check physical channel number
			String[] chs = parms[1].split(",");
			phylCh = new int[chs.length];
			// Any entry that is not an integer, including an empty one from "0,,2", rejects the
			// whole command and echoes the bad token in quotes.
			for (int i = 0; i < chs.length; i++) {
				try {
					phylCh[i] = Integer.parseInt(chs[i]);
				} catch (NumberFormatException e) {
					stdOP
							.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									"'" + chs[i] + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
		}

		try {
			int nChCount = device.getPage00().getHostChannelCount();
			// Channels are looked up by logical number from 0 to the host channel count minus 1,
			// while the filter and output use the physical number.
			for (int i = 0; i < nChCount; i++) {
				Channel channel = null;
				// find the host channel with this logical number
				ArrayList list = device.dataManager
						.getEIObjects(10);
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					Channel tt = (Channel) iter.next();
					if (tt.getLogicalChannelNumber() == i) {
						if ((tt.getChannelMode() & 1) == 1) {
							channel = tt;
							break;
						}
					}
				}
				if (phylCh != null) {
					bIdFound = false;
					for (int m = 0; m < phylCh.length; m++) {
						if (channel.getPhysicalChannelNumber() == phylCh[m]) {
							bIdFound = true;
							break;
						}
					}
					if (!bIdFound) {
						continue;
					}
				}
				int nLunCount = channel.getMaxSupportLun();
				int[] primaryHostIdArray = channel.getHostIdList(true);
				int[] secondaryHostIdArray = channel.getHostIdList(false);
				// These results are discarded here; the second pass reads the same two flags to
				// choose the Assign column text.
				raidcmd.m_device
						.isAssignByLocation();
				raidcmd.m_device
						.isRedundantEnabled();
				// Each LUN package found counts as one row, so one host ID and LUN holding three
				// packages adds three to nMappings.
				for (int k = 0; k < primaryHostIdArray.length; k++) {
					for (int j = 0; j < nLunCount; j++) {
						Vector vce = device.getHostLun(i,
								primaryHostIdArray[k], j);
						for (int s = 0; s < vce.size(); s++) {
							nMappings++;
						}
					}
				}
				for (int k = 0; k < secondaryHostIdArray.length; k++) {
					for (int j = 0; j < nLunCount; j++) {
						Vector vce = device.getHostLun(i,
								secondaryHostIdArray[k], j);
						for (int s = 0; s < vce.size(); s++) {
							nMappings++;
						}
					}
				}
			}

			// The row array is sized from the first pass, so the second pass must skip exactly the
			// same channels and LUN entries; a count of zero leaves the array null, which is fine
			// only because no row is then written.
			if (nMappings != 0) {
				alHostLunMap = new ArrayList[nMappings];
			}
			int nIndex = 0;
			for (int i = 0; i < nChCount; i++) {
				Channel channel = null;
				// find the host channel with this logical number
				ArrayList list = device.dataManager
						.getEIObjects(10);
				Iterator iter = list.iterator();
				while (iter.hasNext()) {
					Channel tt = (Channel) iter.next();
					if (tt.getLogicalChannelNumber() == i) {
						if ((tt.getChannelMode() & 1) == 1) {
							channel = tt;
							break;
						}
					}
				}

				if (phylCh != null) {
					bIdFound = false;
					for (int m = 0; m < phylCh.length; m++) {
						if (channel.getPhysicalChannelNumber() == phylCh[m]) {
							bIdFound = true;
							break;
						}
					}
					if (!bIdFound) {
						continue;
					}
				}
				int nLunCount = channel.getMaxSupportLun();
				int[] primaryHostIdArray = channel.getHostIdList(true);
				int[] secondaryHostIdArray = channel.getHostIdList(false);
				boolean bAssignByLocation = raidcmd.m_device
						.isAssignByLocation();
				boolean bRedundantswRAID = raidcmd.m_device
						.isRedundantEnabled();
				for (int k = 0; k < primaryHostIdArray.length; k++) {
					for (int j = 0; j < nLunCount; j++) {
						Vector vce = device.getHostLun(i,
								primaryHostIdArray[k], j);
						for (int s = 0; s < vce.size(); s++) {
							bFound = true;
							LunPackage lun = (LunPackage) vce.elementAt(s);
							LogicalDrive ld = null;
							boolean filter = false;
							// Package type 2 with a nonzero snapshot volume ID that resolves to a
							// drive is shown as media SI with the snapshot ID in hex, and it sets
							// filter, which blanks the Filter column further down.
							if (lun.getPackageType() == 2) {
								if (lun.getSnapshotLVolId() != 0) {
									ld = device.getLDObjectByBATUid(lun
											.getSnapshotLVolId());
									if (ld != null) {
										filter = true;
									} else {
										ld = device.getLogicalDriveObject(lun
												.getLogicalVolumeId());
									}
								} else {
									ld = device.getLogicalDriveObject(lun
											.getLogicalVolumeId());
								}
							} else {
								ld = device.getLogicalDriveObject(lun
										.getLogicalVolumeId());
							}
							// When neither a drive nor a volume resolves, the break leaves this
							// package loop without filling the slot, so nIndex does not advance
							// and that array entry stays null while nMappings still counts it.
							if (ld != null) {

								device.refreshEIObjectData(ld);
								alHostLunMap[nIndex] = new ArrayList<String>();
								alHostLunMap[nIndex].add(new String(String
										.valueOf(channel
												.getPhysicalChannelNumber())));
								alHostLunMap[nIndex].add(new String(String
										.valueOf(primaryHostIdArray[k])));
								alHostLunMap[nIndex].add(new String(String
										.valueOf(j)));

								if (filter) {
									alHostLunMap[nIndex]
											.add(new String("SI"));
								} else {
									if (device.isBASSourcePartition(ld.getId(),
											lun.getPartitionNo())) {
										alHostLunMap[nIndex].add(new String(
												"SS"));
									} else {
										alHostLunMap[nIndex].add(new String(
												"LD"));
									}
								}

								device.dataManager
										.getEIObjects(12);
								// The stored index is shown less one, for example 3 as "2"; an
								// index of -1 is shown as "---".
								if (ld.getIndex() != -1) {
									alHostLunMap[nIndex].add(new String(String
											.valueOf(ld.getIndex() - 1)));
								} else {
									alHostLunMap[nIndex].add(new String("---"));
								}
								if (filter) {
									alHostLunMap[nIndex].add(new String(Long
											.toHexString(
													lun.getSnapshotLVolId())
											.toUpperCase()));
								} else {
									alHostLunMap[nIndex].add(new String(Integer
											.toHexString(
													ld.getLogicalDriveID())
											.toUpperCase()));
								}
								alHostLunMap[nIndex].add(new String(String
										.valueOf(lun.getPartitionNo())));
								// The Assign column is empty unless redundancy is enabled; then it
								// reads SlotA or Primary depending on assign-by-location, and the
								// secondary loop uses SlotB or Secondary.
								alHostLunMap[nIndex].add(new String(
										bRedundantswRAID ? (bAssignByLocation ? "SlotA"
												: "Primary")
												: ""));
							} else {
								LogicalVolume lv = device.getLogicalVolumeObject(lun.getLogicalVolumeId());
								if(lv != null) {
									device.refreshEIObjectData(lv);
									alHostLunMap[nIndex] = new ArrayList<String>();
									alHostLunMap[nIndex].add(new String(String
											.valueOf(channel
													.getPhysicalChannelNumber())));
									alHostLunMap[nIndex].add(new String(String
											.valueOf(primaryHostIdArray[k])));
									alHostLunMap[nIndex].add(new String(String
											.valueOf(j)));
									alHostLunMap[nIndex].add(new String("LV"));
									
									device.dataManager.getEIObjects(13);
									if (lv.getIndex() != -1) {
										alHostLunMap[nIndex].add(new String(String.valueOf(lv.getIndex() - 1)));
									} else {
										alHostLunMap[nIndex].add(new String("---"));
									}
									
									alHostLunMap[nIndex].add(new String(Integer
											.toHexString(
													lv.getId())
											.toUpperCase()));
									alHostLunMap[nIndex].add(new String(String
											.valueOf(lun.getPartitionNo())));
									alHostLunMap[nIndex].add(new String(
										bRedundantswRAID ? (bAssignByLocation ? "SlotA"
												: "Primary")
												: ""));
								} else {
									break;
								}
							}
							// lunpackage type
							if (lun.getPackageType() == 2) {
								if (lun.getSnapshotLVolId() != 0) {
									if (phylCh == null) {
										if (filter) {
											alHostLunMap[nIndex++]
													.add(new String(""));
										} else {
											alHostLunMap[nIndex++]
													.add(new String(
															Long
																	.toHexString(
																			lun
																					.getSnapshotLVolId())
																	.toUpperCase()));
										}
									} else {
										alHostLunMap[nIndex].add(new String(""));
										alHostLunMap[nIndex].add(new String(""));
										alHostLunMap[nIndex].add(new String(""));
										alHostLunMap[nIndex].add(new String(""));
										alHostLunMap[nIndex++]
												.add(new String(""));
									}
								} else {
									// For FC, SAS and SCSI the Filter column shows the package's
									// host ID; iSCSI shows YES instead, and in the filtered form
									// it shows the alias of the IQN that matches that host ID.
									if (!raidcmd.m_device.isISCSI()) {
										// FC/SAS, SCSI
										if (phylCh == null) {
											if (filter) {
												alHostLunMap[nIndex++]
														.add(new String(""));
											} else {
												alHostLunMap[nIndex++].add(new String(
														lun.getHostId()));
											}
										} else {
											alHostLunMap[nIndex]
													.add(new String(lun
															.getHostId()));
											alHostLunMap[nIndex]
													.add(new String(lun
															.getIdMask()));
											alHostLunMap[nIndex]
													.add(new String(
															(lun
																	.getIncludeMode() == 1) ? "Exclude"
																	: "Include"));
											alHostLunMap[nIndex]
													.add(new String(
															(lun
																	.getProtectMode() == 1) ? "Read-Only"
																	: "Read-Write"));
											alHostLunMap[nIndex++]
													.add(new String(lun
															.getName()));
										}
									} else {
										// iSCSI
										if (phylCh == null) {
											alHostLunMap[nIndex++]
													.add(new String("YES"));
										} else {
											alHostLunMap[nIndex].add("");
											alHostLunMap[nIndex]
													.add(new String(""));
											alHostLunMap[nIndex]
													.add(new String(
															(lun
																	.getIncludeMode() == 1) ? "Exclude"
																	: "Include"));
											alHostLunMap[nIndex]
													.add(new String(
															(lun
																	.getProtectMode() == 1) ? "Read-Only"
																	: "Read-Write"));
											// An IQN that is no longer on the device leaves the name empty.
											IscsiIQN iqn = RaidToolLib.getIscsiIQNbyId(raidcmd, lun.getHostId());
											alHostLunMap[nIndex++]
													.add(new String(iqn == null ? ""
															: "Alias Name: " + iqn.getAliasName()));
										}
									}
								}
							} else {
								if (phylCh == null) {
									alHostLunMap[nIndex++]
											.add(new String("NO"));
								} else {
									alHostLunMap[nIndex]
											.add(new String(""));
									alHostLunMap[nIndex]
											.add(new String(""));
									alHostLunMap[nIndex]
											.add(new String(""));
									alHostLunMap[nIndex]
											.add(new String(""));
									alHostLunMap[nIndex++]
											.add(new String(""));
								}
							}
						}
					}
				}
				// The secondary host IDs mirror the primary block above; only the target ID and
				// the Assign labels differ.
				for (int k = 0; k < secondaryHostIdArray.length; k++) {
					for (int j = 0; j < nLunCount; j++) {
						Vector vce = device.getHostLun(i,
								secondaryHostIdArray[k], j);
						for (int s = 0; s < vce.size(); s++) {
							bFound = true;
							LunPackage lun = (LunPackage) vce.elementAt(s);
							LogicalDrive ld = null;
							boolean filter = false;
							if (lun.getPackageType() == 2) {
								if (lun.getSnapshotLVolId() != 0) {
									ld = device.getLDObjectByBATUid(lun
											.getSnapshotLVolId());
									if (ld != null) {
										filter = true;
									} else {
										ld = device.getLogicalDriveObject(lun
												.getLogicalVolumeId());
									}
								} else {
									ld = device.getLogicalDriveObject(lun
											.getLogicalVolumeId());
								}
							} else {
								ld = device.getLogicalDriveObject(lun
										.getLogicalVolumeId());
							}

							if (ld != null) {

								device.refreshEIObjectData(ld);
								alHostLunMap[nIndex] = new ArrayList<String>();
								alHostLunMap[nIndex].add(new String(String
										.valueOf(channel
												.getPhysicalChannelNumber())));
								alHostLunMap[nIndex].add(new String(String
										.valueOf(secondaryHostIdArray[k])));
								alHostLunMap[nIndex].add(new String(String
										.valueOf(j)));
								if (filter) {
									alHostLunMap[nIndex]
											.add(new String("SI"));
								} else {
									if (device.isBASSourcePartition(ld.getId(),
											lun.getPartitionNo())) {
										alHostLunMap[nIndex].add(new String(
												"SS"));
									} else {
										alHostLunMap[nIndex].add(new String(
												"LD"));
									}
								}

								device.dataManager
										.getEIObjects(12);
								if (ld.getIndex() != -1) {
									alHostLunMap[nIndex].add(new String(String
											.valueOf(ld.getIndex() - 1)));
								} else {
									alHostLunMap[nIndex].add(new String("---"));
								}
								if (filter) {
									alHostLunMap[nIndex].add(new String(Long
											.toHexString(
													lun.getSnapshotLVolId())
											.toUpperCase()));
								} else {
									alHostLunMap[nIndex].add(new String(Integer
											.toHexString(
													ld.getLogicalDriveID())
											.toUpperCase()));
								}
								alHostLunMap[nIndex].add(new String(String
										.valueOf(lun.getPartitionNo())));
								alHostLunMap[nIndex].add(new String(
										bRedundantswRAID ? (bAssignByLocation ? "SlotB"
												: "Secondary")
												: ""));
							} else {
								LogicalVolume lv = device.getLogicalVolumeObject(lun.getLogicalVolumeId());
								if(lv != null) {
									device.refreshEIObjectData(lv);
									alHostLunMap[nIndex] = new ArrayList<String>();
									alHostLunMap[nIndex].add(new String(String
											.valueOf(channel
													.getPhysicalChannelNumber())));
									alHostLunMap[nIndex].add(new String(String
											.valueOf(secondaryHostIdArray[k])));
									alHostLunMap[nIndex].add(new String(String
											.valueOf(j)));
									alHostLunMap[nIndex].add(new String("LV"));
									
									device.dataManager.getEIObjects(13);
									if (lv.getIndex() != -1) {
										alHostLunMap[nIndex].add(new String(String
												.valueOf(lv.getIndex() - 1)));
									} else {
										alHostLunMap[nIndex].add(new String("---"));
									}
									
									alHostLunMap[nIndex].add(new String(Integer
											.toHexString(lv.getId())
											.toUpperCase()));
									alHostLunMap[nIndex].add(new String(String
											.valueOf(lun.getPartitionNo())));
									alHostLunMap[nIndex].add(new String(
											bRedundantswRAID ? (bAssignByLocation ? "SlotB"
													: "Secondary")
													: ""));
								} else {
									break;
								}
							}
							// lunpackage type
							if (lun.getPackageType() == 2) {
								if (lun.getSnapshotLVolId() != 0) {
									if (phylCh == null) {
										if (filter) {
											alHostLunMap[nIndex++]
													.add(new String(""));
										} else {
											alHostLunMap[nIndex++]
													.add(new String(
															Long
																	.toHexString(
																			lun
																					.getSnapshotLVolId())
																	.toUpperCase()));
										}
									} else {
										alHostLunMap[nIndex]
												.add(new String(""));
										alHostLunMap[nIndex]
												.add(new String(""));
										alHostLunMap[nIndex]
												.add(new String(""));
										alHostLunMap[nIndex]
												.add(new String(""));
										alHostLunMap[nIndex++].add(new String(""));
									}
								} else {
									if (!raidcmd.m_device.isISCSI()) {
										// FC/SAS, SCSI
										if (phylCh == null) {
											if (filter) {
												alHostLunMap[nIndex++]
														.add(new String(""));
											} else {
												alHostLunMap[nIndex++]
														.add(new String(lun
																.getHostId()));
											}
										} else {
											alHostLunMap[nIndex]
													.add(new String(lun
															.getHostId()));
											alHostLunMap[nIndex]
													.add(new String(lun
															.getIdMask()));
											alHostLunMap[nIndex]
													.add(new String(
															(lun
																	.getIncludeMode() == 1) ? "Exclude"
																	: "Include"));
											alHostLunMap[nIndex]
													.add(new String(
															(lun
																	.getProtectMode() == 1) ? "Read-Only"
																	: "Read-Write"));
											alHostLunMap[nIndex++]
													.add(new String(lun
															.getName()));
										}
									} else {
										// iSCSI
										if (phylCh == null) {
											alHostLunMap[nIndex++]
													.add(new String("YES"));
										} else {
											alHostLunMap[nIndex].add("");
											alHostLunMap[nIndex]
													.add(new String(""));
											alHostLunMap[nIndex]
													.add(new String(
															(lun
																	.getIncludeMode() == 1) ? "Exclude"
																	: "Include"));
											alHostLunMap[nIndex]
													.add(new String(
															(lun
																	.getProtectMode() == 1) ? "Read-Only"
																	: "Read-Write"));
											// An IQN that is no longer on the device leaves the name empty.
											IscsiIQN iqn = RaidToolLib.getIscsiIQNbyId(raidcmd, lun.getHostId());
											alHostLunMap[nIndex++]
													.add(new String(iqn == null ? ""
															: "Alias Name: " + iqn.getAliasName()));
										}
									}
								}
							} else {
								if (phylCh == null) {
									alHostLunMap[nIndex++]
											.add(new String("NO"));
								} else {
									alHostLunMap[nIndex]
											.add(new String(""));
									alHostLunMap[nIndex]
											.add(new String(""));
									alHostLunMap[nIndex]
											.add(new String(""));
									alHostLunMap[nIndex]
											.add(new String(""));
									alHostLunMap[nIndex++]
											.add(new String(""));
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace(System.out);
			System.out.println("E " + e.getMessage());
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,
					"", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}

		// With no package found the count is forced to zero and no header is built, so the output
		// carries a zero-row table.
		if (!bFound) {
			nMappings = 0;
		} else {
			alHeader = new ArrayList<String>();
			alHeader.add(new String("Ch"));
			alHeader.add(new String("Target"));
			alHeader.add(new String("LUN"));
			alHeader.add(new String("Media"));
			alHeader.add(new String("Index"));
			alHeader.add(new String("ID"));
			alHeader.add(new String("Part"));
			alHeader.add(new String("Assign"));
			alHeader.add(new String("Filter"));
			if (phylCh != null) {
				alHeader.add(new String("Mask"));
				alHeader.add(new String("Type"));
				alHeader.add(new String("Access"));
				alHeader.add(new String("Filter-name"));
			}
		}

		// With -status a table is always produced and the result is RESULT_NON; without it, a
		// channel filter switches the output to list form.
		if (nMappings != 0) {
			stdOP
					.setValues(
							"",
							bShowStatus ? stdOP.TYPE_TABLE
									: ((phylCh == null) ? stdOP.TYPE_TABLE
											: stdOP.TYPE_LIST),
							bShowStatus ? stdOP.RESULT_NON
									: stdOP.RESULT_SUCCESSFUL, nMappings
									+ " " + raidcmd.getProperty("command_show_map_shown"),
							alHeader, alHostLunMap);
		} else if (!bFound) {
			// Only the first requested channel is named in the not-found message, even when
			// several were requested.
			if (phylCh != null) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST, raidcmd
								.getProperty("command_show_map_no_such_ch")
								+ ": '" + phylCh[0] + "'", alHeader,
						alHostLunMap);
			} else {
				stdOP.setValues("",
						(phylCh == null) ? stdOP.TYPE_TABLE
								: stdOP.TYPE_LIST,
						stdOP.RESULT_SUCCESSFUL, nMappings + " "
								+ raidcmd.getProperty("command_show_map_shown"), alHeader,
						alHostLunMap);
			}
		} else {
			// This branch needs a package found while nMappings is zero, which the counting pass
			// above does not allow; if it ever ran with no channel filter, phylCh[0] would throw.
			stdOP.setValues("",
					(phylCh == null) ? stdOP.TYPE_TABLE
							: stdOP.TYPE_LIST,
					stdOP.RESULT_NOT_EXIST, raidcmd
							.getProperty("command_show_map_no_such_ch")
							+ " '" + phylCh[0] + "'", alHeader, alHostLunMap);
		}
		// printFull prints the whole table or list; otherwise only the result line is printed.
		if(printFull){
			raidcmd.println(stdOP.getOutput());
		}else{
			raidcmd.println(stdOP.getResult());
		}
		return stdOP.getRetCode();
	}

    /**
     * Builds the network table, one row per network channel plus a peer row per channel when
     * redundancy is on; ipOnly reduces each row to the address column.
     */
    public int getNetwork(RaidCmd cmd, boolean ipOnly, boolean bShow)throws EIException, UnknownHostException{
        Channel[] chs = null;
        String retstr = "";
        
        try{
            // Failure to refresh channels is ignored, so the listing uses whatever channel data
            // the device already holds.
            cmd.m_device.initAllChannels();
        }
        catch(AgentException e){
        }
        
        chs = cmd.m_device.getNetworkChannel();
        
        Channel ch = null;
        
        boolean bRedundantEnabled = cmd.m_device.isRedundantEnabled();
        int cltrSlot = cmd.m_device.getControllerSlot();
        
        // Column headers must match the order in which values are added to each row below.
        ArrayList itemList = new ArrayList();
        ArrayList[] valueList = null;
        // a redundant pair may add a second row per channel
        if(bRedundantEnabled)
        	valueList = new ArrayList[chs.length*2];
        else
        	valueList = new ArrayList[chs.length];

        if(!ipOnly){
        	itemList.add(new String(cmd.getProperty("command_show_net_id")));
        	itemList.add(new String(cmd.getProperty("command_show_net_ip")));
        	itemList.add(new String(cmd.getProperty("command_show_net_net_mask")));
        	itemList.add(new String(cmd.getProperty("command_show_net_gateway")));
        	itemList.add(new String(cmd.getProperty("command_show_net_mac_addr")));
        	itemList.add(new String(cmd.getProperty("command_show_net_mode")));
        	itemList.add(new String(cmd.getProperty("command_show_net_slot")));

        }
        else{
        	itemList.add(new String(cmd.getProperty("command_show_net_ip")));
        }
    	// count is advanced apart from i because redundant channels can take two rows; rows never
    	// filled stay null in valueList.
    	int count = -1;
        for(int i=0; i<chs.length; i++)
        {
        	count++;
        	valueList[count] = new ArrayList();
            ch = chs[i];
            ArrayList mechList = new ArrayList<Integer>();

            byte[] IPEntry = null;
            byte[] dynamicIPEntry=null;
            byte[] staticIPEntry=null;
            int type;
            String strType = "Static";
            int iptype = 0;
            int v6iptype = 0;
            if(cmd.m_device.supportNewIPStruc())
            {
                iptype = ch.getV6ChannelType()[0];
                v6iptype = ch.getV6ChannelType()[1];
                dynamicIPEntry = ch.getV6IPEntry(mechList)[0];
                staticIPEntry = ch.getV6IPEntry(mechList)[1];
                // Mode codes outside 0 to 3 keep the Static label while iptype holds the raw code.
                switch(iptype){
                    case 0:
                        strType = "Static";
                        break;
                    case 1:
                        strType = "DHCP";
                        break;
                    case 2:
                        strType = "BOOTP";
                        break;
                    case 3:
                        strType = "RARP";
                        break;
                }
            }
            else{
                IPEntry = ch.getIPEntry(mechList);
                
                // More than one mechanism reported falls back to Static; an empty list keeps the
                // Static defaults too.
                if(mechList.size() > 1)
                {
                	iptype = 0;
                	strType = "Static";
                }
                else if(mechList.size() == 1)
                {
                	type = (Integer) mechList.get(0);
                	if(type == 1)
                    {
                    	iptype = 1;
                    	strType = "DHCP";
                    }
                    else if(type == 2)
                    {
                    	iptype = 2;
                    	strType = "BOOTP";
                    }
                    else if(type == 3)
                    {
                    	iptype = 3;
                    	strType = "RARP";
                    }
                }
            }
            
            
            try
            {
                if(!ipOnly)
                {
                    if(cmd.m_device.supportNewIPStruc()){
                        try{
                            String[] IPs = new String[cmd.m_device.supportRedundantIP()? 4 : 2];
                            String[] Masks = new String[cmd.m_device.supportRedundantIP()? 4 : 2];
                            String[] Gates = new String[cmd.m_device.supportRedundantIP()? 4 : 2];
                            // Dynamic entries are used only when the mode is not static (iptype
                            // above 0) and a dynamic entry exists; otherwise the static entry is
                            // shown.
                            IPs = ch.getIPStringArray((iptype>0 && dynamicIPEntry!=null)? dynamicIPEntry 
                                                                                        : staticIPEntry);
                            Masks = ch.getIPMaskStringArray((iptype>0 && dynamicIPEntry!=null)? dynamicIPEntry 
                                                                                        : staticIPEntry);
                            Gates = ch.getIPGateStringArray((iptype>0 && dynamicIPEntry!=null)? dynamicIPEntry 
                                                                                        : staticIPEntry);
                        
                            valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
                            valueList[count].add(new String(IPs[0]));
                            valueList[count].add(new String(Masks[0]));
                            valueList[count].add(new String(Gates[0]));
                            valueList[count].add(new String(ch.getMacHexString()));
                            valueList[count].add(new String(strType));
                            // A logical channel number of 255 gets an empty controller column and,
                            // below, no peer row even when redundancy is enabled.
                            if(ch.getLogicalChannelNumber()!=255){
                                    if(cltrSlot == 0){
                                        valueList[count].add("CtlrA");
                                    }else{
                                        valueList[count].add("CtlrB");
                                    }
                            }else{
                                valueList[count].add("");
                            }
                            if(bRedundantEnabled &&ch.getLogicalChannelNumber()!=255){
                            	// The second row sits in the spare slot sized at chs.length*2; it
                            	// shows the peer controller's address from IPs[2], with the
                            	// controller label swapped against the first row.
                            	count++;
                            	valueList[count] = new ArrayList();
                            	valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
                                valueList[count].add(new String(IPs[2]));
                                valueList[count].add(new String(Masks[2]));
                                valueList[count].add(new String(Gates[2]));
                                valueList[count].add(new String(ch.getMacHexString()));
                                valueList[count].add(new String(strType));
                                if(cltrSlot == 0){
                                    valueList[count].add("CtlrB");
                                }else{
                                    valueList[count].add("CtlrA");
                                }
                            }
                        }catch(Exception e){
                        }
                    }else{
                    	valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
                    	valueList[count].add(new String(ch.getIPString(IPEntry)));
                    	valueList[count].add(new String(ch.getIPMaskString(IPEntry)));
                    	valueList[count].add(new String(ch.getIPGateString(IPEntry)));
                    	valueList[count].add(new String(ch.getMacHexString()));
                    	valueList[count].add(new String(strType));
	                    if(cltrSlot == 0){
	                    	valueList[count].add("CltrA");
	                    }else{
	                    	valueList[count].add("CltrB");
	                    }
                    }
                }
                else
                {
                    if(cmd.m_device.supportNewIPStruc())
                    {
                    	valueList[count].add(new String(ch.getIPStringArray((iptype>0 && dynamicIPEntry!=null)? dynamicIPEntry 
                                                                                        : staticIPEntry)[0]));
                    }
                    else
                    	valueList[count].add(new String(ch.getIPString(IPEntry)));
                }
            }
            catch (Exception e){
            }
        }
    	// The record count is the channel count, not the row count, so a redundant pair shows more
    	// rows than reported.
    	stdOP.setValues("",stdOP.TYPE_TABLE ,stdOP.RESULT_SUCCESSFUL, chs.length+" "+cmd.getProperty("command_show_record_found"), itemList, valueList);
    	if(bShow){
        	cmd.println(stdOP.getOutput());
        }else{
        	cmd.println(stdOP.getResult());
        }
        return stdOP.RESULT_SUCCESSFUL;
        
        
    }

    /**
     * Builds a single-row list of disk array settings; optional columns add their header first, so
     * a failure after that leaves a header with no value.
     */
    public int getDiskArrayParameter(RaidCmd cmd, boolean bShow){
    	ArrayList itemList = new ArrayList();
    	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_rebuild_priority")));
    	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_init_write_verify")));
    	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_rebuild_write_verify")));
    	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_write_verify")));

    	ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
        PAGE41 page41 = cmd.m_device.getPage41();
        try{
            // A failed refresh is ignored and the page's existing values are shown.
            page41.refreshData();
        }catch(AgentException e){
        }catch(EIException e){
        }
        
        String timeout = "";
        String rebuild = "" ;
        long mode = page41.getWriteVeriMode();
        // Indexes outside 0 to 3 leave the rebuild priority blank.
        switch(page41.getCurrentRebuildPriIndex())
        {
	        case 0:
	            rebuild = "Low";
	            break;
	        case 1:
	            rebuild =  "Normal";
	            break;
	        case 2:
	            rebuild =  "Improved";
	            break;
	        case 3:
	            rebuild =  "High";
	            break;
        }
        valueList[0].add(new String(rebuild));
        // Write-verify flags are bits of one mode value: 0x02 for initialization, 0x04 for
        // rebuild, 0x01 for normal writes; mode 0x05 shows Disabled, Enabled, Enabled.
        valueList[0].add(new String((mode&0x02)>0 ?"Enabled":"Disabled"));
        valueList[0].add(new String((mode&0x04)>0 ?"Enabled":"Disabled"));
        valueList[0].add(new String((mode&0x01)>0 ?"Enabled":"Disabled"));
        try{
        
        	// The header is added before the lookup, so an empty value list or failed lookup
        	// leaves this column without a value.
        	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_max_drv_response")));
	        ValidValueList vl = cmd.m_device.getPageDataValueList(4, 1, 4); 
	        int[] v = vl.getValueList();            
	        if(v.length > 0)
	        {
				// A stored index of 0 means no timeout; any other index selects the time from the
				// valid value list, e.g. index 2 with list {0,100,200} shows "200 ms".
				if(page41.getMaximumDriveResponseTimeout()==0)
					timeout = "Disabled";
				else
					timeout = v[page41.getMaximumDriveResponseTimeout()] + " ms";
				valueList[0].add(new String(timeout));
	        }
        }catch(Exception e){
        }
        
        // The current option index is matched against the descriptor's map keys; with no match the
        // column gets no value.
        int avIndex = cmd.m_device.getPage41().getAVOptimizationValidOptionDescList();
        AvOptimizationDescriptor lst = null;
        try{
        	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_av_opt")));
        	lst = cmd.m_device.getAvOptDescriptor(4, 1, 5); 
	        HashMap avOptMap = lst.getAvOpMap();
	        
     	    Iterator it = avOptMap.keySet().iterator();
            while(it.hasNext()){
	           Integer key = (Integer)it.next();
               if(key.intValue() == avIndex){
      		      valueList[0].add(new String((String)avOptMap.get(key)));  
            	  break;	
               }	   
            }
        }catch(Exception e){
        }
        itemList.add(new String(cmd.getProperty("command_show_disk_parm_post")));
        // Firmware without the flag still gets a blank cell so the POST column stays aligned.
        if(cmd.m_device.support371FW)
            valueList[0].add(new String(cmd.m_device.getPOSTSupport() ? cmd.getProperty("general_enabled"):cmd.getProperty("general_disabled")));
        else
        	valueList[0].add("");
    	stdOP.setValues("",stdOP.TYPE_LIST ,stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
    	if(bShow){
        	cmd.println(stdOP.getOutput());
        }else{
        	cmd.println(stdOP.getResult());
        }
        return stdOP.RESULT_SUCCESSFUL;
    }
    
    /**
     * Reports redundancy as a single-row list; status codes other than those checked leave the
     * value empty.
     */
    public int getRedundancyStatus(RaidCmd cmd, boolean bShow)
    {
		String ret = "";
		try{
			cmd.m_device.initPeripheralDevice();
		}catch(AgentException e){
			
		}catch(EIException e){
		
		}

    	ArrayList itemList = new ArrayList();
    	ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
    	
    	itemList.add(new String(cmd.getProperty("command_show_redundancy")));
    	
    	// A config of 0, or one with all three low bits set, is shown as disabled before any
    	// status is checked.
    	if(cmd.m_device.getRedundantCfg() == 0 || (cmd.m_device.getRedundantCfg() & 0x07) == 0x07){
    		valueList[0].add(new String(cmd.getProperty("general_disabled")));
    	}else if(cmd.m_device.getRedundantStatus() == 0x11 || cmd.m_device.getRedundantStatus() == 0x12){
    		valueList[0].add(new String(cmd.m_device.getRedundantStatusString()));
    	}else if(cmd.m_device.getRedundantStatus() == 0x00 || cmd.m_device.getRedundantStatus() == 0x01){
    		valueList[0].add(new String(cmd.m_device.getRedundantStatusString()));
    	}else if(cmd.m_device.getRedundantStatus() == 0x3f){
    		valueList[0].add(new String(cmd.getProperty("command_show_redundancy_degraded")));
    	}
    	
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
		if(bShow){
        	cmd.println(stdOP.getOutput());
        }else{
        	cmd.println(stdOP.getResult());
        }
    	
		

		return stdOP.RESULT_SUCCESSFUL;
    }
    
    /**
     * Returns one line per host identifier on fibre channels in host mode, with the symbolic name
     * of the first matching host LUN appended.
     */
    public String getHostWWN(Device device)
    {
    	// This text is overwritten at once, so an empty string comes back when no fibre host
    	// channel exists.
    	String wwnText = "Fibre channel does not exist!";   	
    	Channel[] chs = device.getHostChannel();
    	wwnText = "";
    	LunPackage lun;
    	Vector wwns = null;
    	try{
    		// 0xff is passed for all three arguments; on failure wwns stays null and names are
    		// left out.
    		wwns = device.getHostLun(0xff, 0xff, 0xff);
    	}catch(AgentException e){}
    		catch(EIException e){}    		
    	
    	for(int i = 0; i < chs.length; i ++) {
    		Channel ch = chs[i];
    		if((Channel.FIBER == ch.getChannelType()) && (ch.getDriveHostMode() == Channel.HOST)) {        		
    			String[][] ids = null;
    			try {
    				// If this lookup throws, ids stays null and the loop below throws instead of
    				// skipping the channel.
    				ids = device.getHostIdentifier(ch.getLogicalChannelNumber(), 1);
    			} catch(AgentException e) {} catch(EIException e) {}

    			for(int j = 0; j < ids.length; j++) {
    				wwnText += "[" + ch.getPhysicalChannelNumber() + "] Port_Name WWN: " + ids[j][2];
    				                	   
    				if((wwns != null) && (wwns.size() > 0)) {       					
    					lun = null;
    					for(int k = 0; k < wwns.size(); k++) {
    						lun = (LunPackage)wwns.get(k);   		    					
    						// Only package type 1 entries are matched, comparing host IDs without
    						// regard to case; the first match wins.
    						if((lun.getPackageType() == 1) && (lun.getHostId().equalsIgnoreCase(ids[j][2])) )	{
    							wwnText += " SymbolicName: " + lun.getName();
    							break;
    						}
    					}

    				} 
    				wwnText += "\n";
    			}
    		}
    	}
    	return wwnText;
    }

    /**
     * Builds up to three tables from the device: the host-channel port WWNs with their channel
     * IDs, the HBA WWNs detected on host channels, and the host ID to symbolic-name list. All
     * three are printed in one line at the end. iSCSI models are reported as unsupported, yet the
     * call returns a success code.
     */
    public int getHostHBAWWN(RaidCmd _raidcmd, boolean _printFlag)
    {
        if (_raidcmd.m_device.isISCSI())
    	{
    		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,"The command does not support iSCSI model.",null,null);
    		_raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_SUCCESSFUL;
    	}
    	else
    	{
    		String     cmdResult = "";
    		Channel[]  cha = _raidcmd.m_device.getHostChannel();
    		boolean    isRedundant       = _raidcmd.m_device.isRedundantEnabled();
    		boolean    isAssignByLocation  = _raidcmd.m_device.isAssignByLocation();
    		String fibreStdoutPut="";
    		String detectWWNStdoutPut="";
    		String symbolWWNStdoutPut="";
    		ArrayList itemList=new ArrayList();
    		    		
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_ch")));
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_id")));
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_wwn")));
                
    		cmdResult = "";
    		Vector v = null;

            try {

                // Failures here leave v null, and the symbolic-name lookups below are then
                // skipped. The 255 arguments are passed through to the device unchanged.
                v = _raidcmd.m_device.getHostLun(255, 255, 255);
                
            } catch (AgentException ae) {

            } catch (EIException ee) {

            }
            
            int totalFibreVal=0;
            int valueIndex=0;
            ArrayList[] valueList=(ArrayList[])null;
            
            // First pass: this only counts the WWNs on host channels so that valueList can be
            // sized. It also appends to cmdResult, and the second pass appends the same lines
            // again.
            for (int i=0; i<cha.length; i++)
        	{
                Channel channel = cha[i] ;

                if(channel.getDriveHostMode() == Channel.HOST)
                {
                String[][] wwn = (String[][])null;

                try {

                    wwn = _raidcmd.m_device.getHostIdentifier(channel.getLogicalChannelNumber(), 1);
                    
                } catch (AgentException ae) {
                    
                } catch (EIException ee) {
                   
                }

                // If getHostIdentifier threw, wwn is still null and this loop throws a
                // NullPointerException.
                for(int j=0; j<wwn.length; j++)
                {
                    cmdResult += "[" + channel.getPhysicalChannelNumber() + "] " + "Port_Name WWN: " + wwn[j][2];
                    if (v != null && v.size() > 0)
    	        	{

    	        		LunPackage lp = null;
    	            	for(int k=0;k<v.size();k++)
    	            	{
    	                	lp = (LunPackage)v.get(k);
    	                	// Package type 1 entries are matched to a WWN without regard to case.
    	                	// Only the first match contributes a symbolic name.
    	                	if(lp.getPackageType() == 1 && lp.getHostId().equalsIgnoreCase(wwn[j][2]))
    	            		{
    	            			cmdResult += " SymbolicName: " + lp.getName();
    	            			break;
    	            		}
    	                }
    	        	}
                    totalFibreVal++;
                    cmdResult += "\n";
                }
            }
        	}
            
            // The second pass must visit exactly the same channels and WWNs as the first. If the
            // device answers differently between calls, valueIndex can run past totalFibreVal.
            valueList=new ArrayList[totalFibreVal];
            
            for (int i=0; i<cha.length; i++)
        	{
                Channel channel = cha[i] ;

                String host_id = "";
                
                // The ID column takes the primary list and then the secondary list. In redundant
                // mode it is labelled PID/SID, or AID/BID when assigning by location, joined with
                // ";". For example, primary {0,1} and secondary {2} give "PID:0, 1;SID:2".
                if( (channel.getChannelMode()&1) ==Channel.HOST) {
                    // If primary ID is N/A, it should be displayed as PID:N/A
                    //     if not in redundant and id list is empty, it should be ID:N/A
                	if(channel.getHostIdList(true).length!=0){
                		int[] ids = channel.getHostIdList(true);
                		String idString = ""; 
                		for(int i1=0;i1<ids.length;i1++){
                			if (isRedundant){
                				idString = idString + (i1==0?(isAssignByLocation ? "AID:" : "PID:"):", ") + ids[i1];
                			} else {
                				idString = idString + (i1==0?"ID:":", ") + ids[i1];
            				}
                		}
                		host_id = idString;
                	}else if (isRedundant){
                		host_id = host_id + (isAssignByLocation ? "AID:" : "PID:") + "N/A";
                	} else {
                		host_id = "ID:N/A";
                	}

                	// If secondary ID is N/A, it should be displayed as SID:N/A
                    //     if not in redundant and id list is empty, it should be ID:N/A
                	if(channel.getHostIdList(false).length!=0||!isRedundant){
                		int[] ids = channel.getHostIdList(false);
                		String idString = ""; 
                		for(int i1=0;i1<ids.length;i1++){
                			if(isRedundant)
                				idString = idString + ";"
                							+ (i1==0?(isAssignByLocation ? "BID:" : "SID:"):", ") + ids[i1];
                			else 
                				idString = idString + (i1==0?"ID: ":", ") + ids[i1];
                		}
                		host_id = host_id + idString;
                	} else if (isRedundant){
                		host_id = host_id + ";" + (isAssignByLocation ? "BID:" : "SID:") + "N/A";
                	} else {
                		host_id = "ID:N/A";
                	}
        	    } else {
                	// Channels not in host mode show a single drive ID for each side. The value
                	// 255 is shown as N/A. In non-redundant mode the secondary value replaces the
                	// primary one instead of being appended.
                	if (channel.canChangeId()) {
                		// If primary ID is N/A, it should be displayed as PID:N/A
                        // if not in redundant and id is N/A, it should be ID:N/A
                		if(channel.getDriveId(true)==255){
                			if (isRedundant){
                				host_id = (isAssignByLocation ? "AID:" : "PID:") + "N/A";
                			} else {
                				host_id = "ID:N/A";
            				}
                		}else {
                			if (isRedundant){
                				host_id = (isAssignByLocation ? "AID:" : "PID:") + channel.getDriveId(true);
                			} else {
                				host_id = "ID:" + channel.getDriveId(true);
            				}
                		}

                		// If secondary ID is N/A, it should be displayed as SID:N/A
                        // if not in redundant and id is N/A, it should be ID:N/A
                		if(channel.getDriveId(false)==255){
                			if(isRedundant){
                				host_id = host_id + ";" + (isAssignByLocation ? "BID:" : "SID:") + "N/A";
                			} else {
                				host_id = "ID:N/A";
            				}
                		}else {
                			if (isRedundant){
                				host_id = host_id + ";" + (isAssignByLocation ? "BID:" : "SID:") + channel.getDriveId(false);
                			} else{
                				host_id = "ID:" + channel.getDriveId(false);
            				}
                		}
    			    }
            	}
                
                // This test uses getDriveHostMode, while the ID block above tests the low bit of
                // getChannelMode. Rows are added only under the first test, the same one used by
                // the counting pass.
                if(channel.getDriveHostMode() == Channel.HOST)
                {
                String[][] wwn = (String[][])null;

                try {

                    wwn = _raidcmd.m_device.getHostIdentifier(channel.getLogicalChannelNumber(), 1);
                    
                } catch (AgentException ae) {
                    
                } catch (EIException ee) {
                   
                }

                for(int j=0; j<wwn.length; j++)
                {
                    cmdResult += "[" + channel.getPhysicalChannelNumber() + "] " + "Port_Name WWN: " + wwn[j][2];
                    valueList[valueIndex]=new ArrayList();
                    valueList[valueIndex].add(new String(String.valueOf(channel.getPhysicalChannelNumber())));
                    valueList[valueIndex].add(new String(host_id));
                    valueList[valueIndex].add(new String(wwn[j][2]));
                    
                    if (v != null && v.size() > 0)
    	        	{

    	        		LunPackage lp = null;
    	            	for(int k=0;k<v.size();k++)
    	            	{
    	                	lp = (LunPackage)v.get(k);
    	                	if(lp.getPackageType() == 1 && lp.getHostId().equalsIgnoreCase(wwn[j][2]))
    	            		{
    	            			cmdResult += " SymbolicName: " + lp.getName();
    	            			break;
    	            		}
    	                }
    	        	}
                    
                    cmdResult += "\n";
                    
                    valueIndex++;
                }
            }
        	}
	        
            // When no port WWNs were found, the header and rows are dropped. The valueIndex check
            // below then skips this table entirely.
            if(totalFibreVal==0)
	        {
	        	itemList.clear();
	        	valueList=(ArrayList[])null;
	        }
            
            if(valueIndex>0)
	    	{
	    		stdOP.setValues(_raidcmd.getProperty("command_show_wwn_fibre_host_channel")+":",stdOP.TYPE_TABLE, stdOP.RESULT_NON,"",itemList,valueList);
	    		if(_printFlag)
	    		{
	    			fibreStdoutPut=stdOP.getOutput();
	    		}
	    		else
	    		{
	    			fibreStdoutPut=stdOP.getResult();
	    		}
	    	}
	        
	        itemList.clear();
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_ch")));
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_wwn")));
    		
    		// Detected HBA WWNs are requested with identifier type 0. Unlike the earlier lookups,
    		// a failure here is printed.
    		v = null;

            try {

                v = _raidcmd.m_device.getHostLun(255, 255, 255);
                
            } catch (AgentException ae) {
                _raidcmd.println(ae.toString());
            } catch (EIException ee) {
                _raidcmd.println(ee.toString());
            }
            
            int totalVal=0;
            
            for (int i=0; i<cha.length; i++)
            {
                Channel channel = cha[i] ;

                if(channel.getDriveHostMode() == Channel.HOST)
                {
                	String[][] wwn = (String[][])null;

            		try {

            		    wwn = _raidcmd.m_device.getHostIdentifier(channel.getLogicalChannelNumber(), 0);
				    			
            		} catch (AgentException ae) {
					    
            		} catch (EIException ee) {
					   
            		}
            				
            		// As in the first table, the count pass and the fill pass must see identical
            		// results from getHostIdentifier.
            		if(wwn.length != 0)
            		{
            			totalVal=totalVal+wwn.length;
            		}
            	}
            }
            
            valueList=new ArrayList[totalVal];
            valueIndex=0;
            
            for (int i=0; i<cha.length; i++)
            {
                Channel channel = cha[i] ;

                if(channel.getDriveHostMode() == Channel.HOST)
                {
                	String[][] wwn = (String[][])null;

            		try {

            		    wwn = _raidcmd.m_device.getHostIdentifier(channel.getLogicalChannelNumber(), 0);
				    			
            		} catch (AgentException ae) {
					    
            		} catch (EIException ee) {
					   
            		}

            		for(int j=0; j<wwn.length; j++)
            		{
            			valueList[valueIndex]=new ArrayList();
            			valueList[valueIndex].add(new String(String.valueOf(channel.getPhysicalChannelNumber())));
            		    valueList[valueIndex].add(new String(wwn[j][2]));
            		    cmdResult += "[" + channel.getPhysicalChannelNumber() + "] " + "HBA Port_Name WWN: " + wwn[j][2];   

            		    if (v != null && v.size() > 0)
    	        		{

    	        			LunPackage lp = null;
    	            		for(int k=0;k<v.size();k++)
    	            		{
    	                		lp = (LunPackage)v.get(k);
    	                		if(lp.getPackageType() == 1 && lp.getHostId().equalsIgnoreCase(wwn[j][2]))
    	            			{
    	            				cmdResult += " SymbolicName: " + lp.getName();
    	            				break;
    	            			}
    	                	}
    	        		}
            		    
            		    cmdResult += "\n"; 
            		    // Pads rows to two columns. Each row already has two entries at this
            		    // point, so this test never matches.
            		    if(valueList[valueIndex].size()==1)
            		    {
            		    	valueList[valueIndex].add(new String(""));
            		    }
            		   
            		    valueIndex++;
            		}
            	}
            }
            
	        
            v = null;
            boolean  isFirst = true;

	        try {

	            // The name list is fetched with a 0 middle argument, and any failure is ignored.
	            // If v stays null, v.size() below throws a NullPointerException.
	            v = _raidcmd.m_device.getHostLun(255, 0, 255);
	            
	        } catch (Exception e) {}

	        if(totalVal==0)
	        {
	        	itemList.clear();
	        	valueList=(ArrayList[])null;
	        }

	        if(valueIndex>0)
	        {
	        	stdOP.setValues(_raidcmd.getProperty("command_show_detected_host_hba_wwn") + ":",stdOP.TYPE_TABLE, stdOP.RESULT_NON,"",itemList,valueList);
	        	if(_printFlag)
	        	{
	        		detectWWNStdoutPut=stdOP.getOutput();
	        	}
	        	else
	        	{
	        		detectWWNStdoutPut=stdOP.getResult();
	        	}
	        }

	        
	    		itemList.clear();
	    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_host_id")));
	    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_name")));
	    		
	    		valueList=(ArrayList[])null;
	    		valueList=new ArrayList[v.size()];
	    		int ii= 0;
	    		
	    		for(Iterator i=v.iterator();i.hasNext();)
	    		{
	    			
	    			// The text header goes only into cmdResult. cmdResult is never printed; only
	    			// the three stdOP outputs are.
	    			if (isFirst)  // First entry = table head
	    	        {
	    	            cmdResult += ("[WWN Name List]-----------------------------------------------------------------------------------------------\n");
	    	            cmdResult += ("Host Id/WWN\t\tName List\n");
	    	            cmdResult += ("--------------------------------------------------------------------------------------------------------------\n");
	    	        }

	    			LunPackage wwn = (LunPackage)i.next();
	    			valueList[ii]=new ArrayList();
	    			valueList[ii].add(new String(wwn.getHostId().toString()));
	    			valueList[ii++].add(new String(wwn.getName().toString()));
	    			
	    			cmdResult += (wwn.getHostId()).toString() + "\t" + (wwn.getName()).toString() + "\n";
	    			
	    			isFirst = false;
	    		}
	           	

	    		// With no names, an empty successful table is still emitted, so the final return
	    		// code is always the successful one from this section.
	    		if(ii != 0)
	    		{
	    			stdOP.setValues(_raidcmd.getProperty("command_show_symbolic_name_for_host")+":",stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,"",itemList,valueList);
	    			if(_printFlag)
	    			{
	    				symbolWWNStdoutPut=stdOP.getOutput();
	    			}
	    			else
	    			{
	    				symbolWWNStdoutPut=stdOP.getResult();
	    			}
	    		}
	    		else
	    		{
	    			itemList.clear();
	    			valueList=(ArrayList[])null;
	    			
	    			stdOP.setValues("",stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,"",itemList,valueList);
	    			if(_printFlag)
	    			{
	    				symbolWWNStdoutPut=stdOP.getOutput();
	    			}
	    			else
	    			{
	    				symbolWWNStdoutPut=stdOP.getResult();
	    			}
	    		}
	                    
            _raidcmd.println(fibreStdoutPut+detectWWNStdoutPut+symbolWWNStdoutPut);
            
            return stdOP.getRetCode();
    	}
    }
	
    /**
     * Prints the stripe sizes each RAID level supports. An optional second argument is a
     * comma-separated list such as "r0,r5"; with no list, every entry of the device's stripe value
     * list is shown. Prints an invalid-parameter result and returns at the first unknown token,
     * before anything is fetched from the device.
     */
    public int getLdStripesizeList(RaidCmd _raidcmd, String args[], boolean _printFlag)
	{
        
        int[] raidLevel = (int[])null;
        
        if(args.length == 2)
        {
	      	// Tokens map to indices into the stripe value list, not to RAID numbers. "r3" becomes
	      	// 2, "r4" becomes 3 and "r5" becomes 4, so the list holds RAID0, RAID1, RAID3, RAID4,
	      	// RAID5, RAID6 in that order.
	      	String[] raidlevelValus = args[1].split(",");
	      	raidLevel = new int[raidlevelValus.length];
	      	for(int i = 0; i < raidlevelValus.length; i++)
	      	{
	      		if(raidlevelValus[i].equalsIgnoreCase("r0"))
	      		{
	      			raidLevel[i] = 0;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r1"))
	      		{
	      		    raidLevel[i] = 1;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r3"))
	      		{
	      		    raidLevel[i] = 2;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r4"))
	      		{
	      		    raidLevel[i] = 3;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r5"))
	      		{
	      		    raidLevel[i] = 4;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r6"))
	      		{
	      	        raidLevel[i] = 5;
	      		}
	      		else
	      		{
	      			stdOP.setValues("", stdOP.TYPE_LIST, 
	                        stdOP.RESULT_INVALID_PARAM, "Invalid RAID-level '"+raidlevelValus[i]+"'",null,null);
	                _raidcmd.println(stdOP.getOutput());
	                return stdOP.RESULT_INVALID_PARAM;
	      		}
	      	}
        }
           
        ArrayList[] valueList=(ArrayList[])null;
        ArrayList itemList=null;
        int count=0;

        try
        {
        	ValidValueList[] vvl = _raidcmd.m_device.getLogicalDriveStripeValueList();
        	
        	// Without a user list, the loop runs over the device list length; with one, it runs
        	// over the user tokens in the order given. Duplicates, such as "r5,r5", produce
        	// duplicate rows.
        	int length=raidLevel==null?vvl.length:raidLevel.length;
        	
        	int vvlIndex=0;
        	
        	for(int i=0;i<length;i++)
        	{
        		if(raidLevel==null)
        		{
        			vvlIndex=i;
        		}
        		else
        		{
        			vvlIndex=raidLevel[i];
        		}
        		
    			// This first pass only sizes the table. Index 3 (RAID4) is counted out here and
    			// skipped in the second pass, so the two conditions must stay in step or valueList
    			// overflows or has empty slots.
    			if(vvlIndex!=3)  //not raid4
    			{
    				count++;
    			}
    			
        	}

        	// When every requested level is RAID4, count stays 0, itemList and valueList stay
        	// null, and the output reports "0" levels.
        	if(count!=0)
        	{
        		valueList=new ArrayList[count];
            	itemList=new ArrayList();
            	itemList.add(new String("RAID-level"));
            	itemList.add(new String("Available-stripe-size-in-KB"));
        	}
        	
        	int vvlIndex1=0;
        	int index=0;

        	for(int i=0;i<length;i++)
        	{
        		if(raidLevel==null)
        		{
        			vvlIndex1=i;
        		}
        		else
        		{
        			vvlIndex1=raidLevel[i];
        		}
        		
        		if(vvlIndex1==3)   //not raid4
        		{
        			continue;
        		}

        		valueList[index]=new ArrayList();

        		if(vvlIndex1==0)
        		{
        			valueList[index].add(new String("RAID0")) ;
        		}
        		else if(vvlIndex1==1)
        		{
        			valueList[index].add(new String("RAID1")) ;
        		}
        		else if(vvlIndex1==2)
        		{
        			valueList[index].add(new String("RAID3")) ;
        		}
        		else if(vvlIndex1==4)
        		{
        			valueList[index].add(new String("RAID5")) ;
        		}
        		else if(vvlIndex1==5)
        		{
        			valueList[index].add(new String("RAID6")) ;
        		}
        		
        		int value[] = vvl[vvlIndex1].getValueList();

                String val = "";
                for(int j = 0; j < value.length; j++)
                {
                	if(j!=0)
                	{
                		val=val+", ";
                	}
                	
                	// Stripe sizes are stored as exponents
                	val = val+String.valueOf(1<<(value[j]-1));
                    // The default is compared in the stored exponent form, before the shift, so it
                    // must be read in the same units as the values.
                    if(value[j] == vvl[vvlIndex1].getDefaultValue())
                    {
                    	val=val+"(default)";
                    }
                }
                valueList[index].add(new String(val));
                index++;
        	}
            

        }
        catch (AgentException ae)
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, 
                    stdOP.RESULT_FAILED, "",null,null);
            _raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        catch (EIException ee)
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, 
                    stdOP.RESULT_FIRMWARE_EXCEPTION, "",null,null);
            _raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FIRMWARE_EXCEPTION;
        }
        
        stdOP.setValues("", stdOP.TYPE_TABLE, 
                stdOP.RESULT_SUCCESSFUL, count+" "+ _raidcmd.getProperty("command_show_stripe_support_raid_level"),itemList,valueList);
        
        if(_printFlag)
        {
        	_raidcmd.println(stdOP.getOutput());
        }
        else
        {
        	_raidcmd.println(stdOP.getResult());
        }
        
    	return(stdOP.getRetCode()) ;
	}
    
    private int GetControllerInformation(RaidCmd _raidcmd)
    {
    	return GetControllerInformation(_raidcmd,true);
    }

    private int GetControllerEventTrigger(RaidCmd _raidcmd)
    {
    	return GetControllerEventTrigger(_raidcmd,true);
    }
    
    private int GetControllerDiskRaidParams(RaidCmd _raidcmd)
    {
    	return GetControllerDiskRaidParams(_raidcmd,true);
    }
    
    private int GetControllerDateTime(RaidCmd _raidcmd)
    {
    	return GetControllerDateTime(_raidcmd,true);
    }
    
    private int GetControllerRedundancyStatus(RaidCmd _raidcmd)
    {
    	return GetControllerRedundancyStatus(_raidcmd,true);
    }
    
    private int GetControllerCacheParameter(RaidCmd _raidcmd)
    {
    	return GetControllerCacheParameter(_raidcmd,true);
    }
    
    private int getNetwork(RaidCmd _raidcmd,boolean _printFlag) throws EIException, UnknownHostException
    {
    	return getNetwork(_raidcmd,_printFlag,true);
    }
    
    private int getAccessMode(RaidCmd _raidcmd)
    {
    	return getAccessMode(_raidcmd,true);
    }
    
    private int getRS232Parameters(RaidCmd _raidcmd)
    {
    	return getRS232Parameters(_raidcmd,true);
    }
    
    private int GetControllerHostSideParameters(RaidCmd _raidcmd)
    {
    	return GetControllerHostSideParameters(_raidcmd,true);
    }
   
    private int getHostHBAWWN(RaidCmd _raidcmd)
    {
    	return getHostHBAWWN(_raidcmd,true);
    }
    
    private int GetControllerIscsiIQN(RaidCmd _raidcmd, String[] args)
    {
    	return GetControllerIscsiIQN(_raidcmd,args,true);
    }
    
    private int GetControllerAllChannels(RaidCmd _raidcmd)
    {
    	return GetControllerAllChannels(_raidcmd,true);
    }
    
    private int GetControllerDriveSideParameters(RaidCmd _raidcmd)
    {
    	return GetControllerDriveSideParameters(_raidcmd,true);
    }
    
    private int GetControllerDisks(RaidCmd _raidcmd, String[] args)
    {
    	return GetControllerDisks(_raidcmd,args,true);
    }
    
    private int GetControllerLogicalDrive(RaidCmd _raidcmd, String[] args)
    {
    	return GetControllerLogicalDrive(_raidcmd,args,true);
    }
    
    private int GetControllerLogicalVolume(RaidCmd _raidcmd, String[] args)
    {
    	return GetControllerLogicalVolume(_raidcmd,args,true);
    }
    
    private int GetPartition(RaidCmd _raidcmd, String[] args)
    {
    	return GetPartition(_raidcmd,args,true);
    }
    
    private int getHostLunMaps(RaidCmd _raidcmd, String[] args)
	{
		return getHostLunMaps(_raidcmd,args,true);
	}
    
    private int getSafteDevice(RaidCmd _raidcmd)
    {
    	return getSafteDevice(_raidcmd,true);
    }
	
    private int getSafteDeviceFruId(RaidCmd _raidcmd)
	{
		return getSafteDeviceFruId(_raidcmd,true);
	}

    /**
     * Reports the backplane ID taken from a SAF-TE unit with type code 3 and a device with type
     * code 15. If several match, the last one wins. Any exception returns a failed code without
     * printing anything.
     */
    private int getDevicePlaneID(RaidCmd _raidcmd )
    {
        String                          message   = "";
        String                          result    = "";
        Device d = _raidcmd.m_device;
        SAFTEUnit unit=null;
        boolean isSAFTE=false;

        try {
            d.initAllSAFTEDevices();
            String chassisID = "";
            Iterator it=d.SAFTEDevices.keySet().iterator();
            while(it.hasNext())
            {
            	unit=(SAFTEUnit)it.next();
            	
            	if(unit.typeCode != 3)
            	{
            		continue;
            	}
                Iterator dev = ((CopyOnWriteArrayList)(d.SAFTEDevices.get(unit))).iterator();
                while(dev.hasNext())
                {
                	SAFTEDevice devv=(SAFTEDevice)dev.next();
                	if(devv.typeCode==15)
                	{
                		byte[] chassidid = d.getDevicePlaneID(devv.descriptor);
                		StringBuffer stringBuf = new StringBuffer();
                		for(int i=0;i<chassidid.length;i++)
                		{
                			// Each byte is cast straight to a char, one char per byte, with no
                			// charset decoding.
                			stringBuf.append((char)chassidid[i]);
                		}
                		chassisID = stringBuf.toString();
                		isSAFTE=true;
                	}
                }
            }
            if(isSAFTE)
            {
            	ArrayList itemList = new ArrayList();
            	ArrayList[] tbValueList=new ArrayList[1];
            	tbValueList[0]=new ArrayList();
            	itemList.add(new String("Back Plane ID"));
            	// A value of a single space is shown as empty.
            	if(chassisID.equalsIgnoreCase(" ")) {
            		chassisID = "";
            	}
            	tbValueList[0].add(new String(chassisID));
            	stdOP.setValues("", stdOP.TYPE_LIST, 
                        stdOP.RESULT_SUCCESSFUL, "",itemList,tbValueList);
            	_raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_SUCCESSFUL;
            }
            // This is reached when no matching unit or device exists, and it is reported as not
            // supported.
            stdOP.setValues("", stdOP.TYPE_LIST, 
                   stdOP.RESULT_NOT_SUPPORT, "",null,null);
            _raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_SUPPORT;
        } catch (Exception ex) {
            return stdOP.RESULT_FAILED;
        }
    }

    private int GetControllerInformation(RaidCmd raidcmd, boolean showOutput) {
        Device device = raidcmd.m_device;
		StdOutput stdOP = raidcmd.stdOP;
		int retCode=stdOP.RESULT_SUCCESSFUL;
	
        PAGE00 page00 = device.getPage00();
        PAGE18 page18 = device.getPage18();
        PAGE19 page19 = device.getPage19();
 
        try {
        	page00.refreshData();
        	page18.refreshData();
        	page19.refreshData();
        	ArrayList itemList = new ArrayList();
            ArrayList[] valueList = new ArrayList[1];
        	valueList[0] = new ArrayList();
            // The twelve labels here must stay in the same order as the twelve values added below,
            // because setValues pairs them by position.
            itemList.add(new String("Name"));        	itemList.add(new String("Logo"));           	itemList.add(new String("Vendor"));             	itemList.add(new String("Unique-ID"));
        	itemList.add(new String("Model"));       	itemList.add(new String("CPU-Type"));      		itemList.add(new String("Cache"));					itemList.add(new String("FW-version"));
        	itemList.add(new String("BR-version"));  	itemList.add(new String("S/N"));            	itemList.add(new String("NVRAM-ID"));				itemList.add(new String("Location"));
        	// Null or empty controller name and NVRAM id both print as an empty string, so a
        	// missing value never fails the whole listing.
        	valueList[0].add(new String(page18.getControllerName()==null || page18.getControllerName().equalsIgnoreCase("")?"":page18.getControllerName()));	
        	valueList[0].add(new String(page18.getLogoName()));
        	valueList[0].add(new String(page18.getVendorName()));
        	// A UID of 0 prints as an empty string; any other value prints as upper-case hex.
        	valueList[0].add(new String(page18.getUID()==0?"":new String(Long.toHexString(page18.getUID())).toUpperCase()));
        	valueList[0].add(new String(page18.getModelName()));
        	valueList[0].add(new String(page00.getCPUType()));
        	valueList[0].add(new String(getCacheSize(page00.getCacheSize(), device.getMemoryType())));
        	valueList[0].add(new String(page19.getExFwVersion()));
        	valueList[0].add(new String(page00.getBRVersion()));
        	valueList[0].add(new String(String.valueOf(page00.getSerialNum())));
        	valueList[0].add(new String(page18.getAppendFileId()==null || page18.getAppendFileId().equalsIgnoreCase("")?"":page18.getAppendFileId()));
        	// Controller slot 0 is reported as Slot A, and every other value as Slot B.
        	valueList[0].add(device.getControllerSlot()==0?"Slot A":"Slot B");            	
        	stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,"", itemList, valueList);
        	if(showOutput)
        	{
        		// showOutput picks the formatted text; otherwise the result form from stdOP is
        		// printed.
        		raidcmd.println(raidcmd.stdOP.getOutput()+"\n");
        	}
        	else
        	{
        		raidcmd.println(raidcmd.stdOP.getResult()+"\n");
        	}
        }
        catch(Exception e)
        {
        	// Any exception while reading the pages ends with a failed return code and prints
        	// nothing.
        	retCode=stdOP.RESULT_FAILED;
        }
        return retCode;
    }
    
    // tz is given in units of 15 minutes
    public static String getTimeZoneString(int tz)
    {
        int zone = tz;
        String timeZone;
        // The sign is taken first and zone is made positive, so the division and remainder below
        // work on a non-negative count.
        if(zone < 0)
        {
            timeZone = "-";
            zone *= -1;
        } else
        {
            timeZone = "+";
        }
        // Builds "+HH:MM" from quarter-hour units: hours are zone/4, zero-padded below 10, and
        // minutes are (zone%4)*15. Example: tz=22 gives "+05:30", tz=-14 gives "-03:30".
        timeZone = timeZone + (zone / 4 >= 10 ? "" : "0") + Integer.toString(zone / 4) + ":" + (zone % 4 == 0 ? "00" : Integer.toString((zone % 4) * 15));
        return timeZone;
    }
    
    public static int getCtlrTimeDiff(RaidCmd raidcmd) {
    	try {
    		// Element 1 of the device time list is the controller's zone in quarter hours; it is
    		// turned into a "GMT+HH:MM" id so TimeZone can resolve it to a fixed offset.
    		String timeZone = "GMT"+getTimeZoneString(((Integer)raidcmd.m_device.getTime().get(1)).intValue());
    		// the remote machine System Time
    		TimeZone tzRemote = TimeZone.getTimeZone(timeZone);
    		// the local machine System Time
    		TimeZone tzLocal = TimeZone.getDefault();
    		// Returns the controller offset minus the local offset, in milliseconds, so adding it
    		// to a UTC instant shifts the printed local time to the controller's wall clock. A
    		// "GMT+HH:MM" zone has no daylight saving, so the remote offset does not depend on the
    		// instant passed.
    		return (tzRemote.getOffset(0) - tzLocal.getOffset(tzLocal.getDSTSavings()));
    	} catch(Exception e) {
    		return 0;
    	}
    }
    
    public static int getCtlrTimeOffset(RaidCmd raidcmd) {
    	try {
    		String timeZone = "GMT"+getTimeZoneString(((Integer)raidcmd.m_device.getTime().get(1)).intValue());
    		TimeZone tzRemote = TimeZone.getTimeZone(timeZone);
    		// Offset of the controller zone from GMT, in milliseconds; for example "GMT+05:30"
    		// gives 19800000.
    		return (tzRemote.getOffset(0));
    	} catch(Exception e) {
    		return 0;
    	}
    }
        
    private int GetControllerDateTime(RaidCmd raidcmd, boolean showOutput) {
  	
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
		// Uses the static stdOP field, not raidcmd.stdOP, so that field must already be set when
		// this method runs.
		int retCode=stdOP.RESULT_SUCCESSFUL;
		
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_timezone")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_current")));
		itemList.add(new String(raidcmd.getProperty("command_show_ctlr_date_uptime")));
		
		try
		{
			// Element 0 holds the current controller time in seconds, so it is scaled to
			// milliseconds before the zone difference is added.
			Date date = new Date(((Long)raidcmd.m_device.getTime().get(0)).longValue() * 1000L + getCtlrTimeDiff(raidcmd));
			int zone = ((Integer)raidcmd.m_device.getTime().get(1)).intValue();
			valueList[0].add(new String(getTimeZoneString(zone)));
			valueList[0].add(new String(date.toString()));
			// Element 2 is shifted the same way as element 0, and the single Date object is reused
			// for the uptime line.
			date.setTime(((Long)raidcmd.m_device.getTime().get(2)).longValue() * 1000L + getCtlrTimeDiff(raidcmd));
			valueList[0].add(new String(date.toString()));
			stdOP.setValues(/*title*/"", /*type*/stdOP.TYPE_LIST, /*Return CODE*/stdOP.RESULT_SUCCESSFUL, /*Return MSG*/"", /*Key List*/itemList, /*value List*/valueList);
			if(showOutput)
				raidcmd.println(stdOP.getOutput());
			else
				raidcmd.println(stdOP.getResult());
		}
		catch(AgentException ae)
		{
			retCode=stdOP.RESULT_FAILED;
		}
		catch(EIException ee)
		{
			retCode=stdOP.RESULT_FIRMWARE_EXCEPTION;
		}			
			
		return retCode;          
    }
    
    private int GetControllerEventTrigger(RaidCmd raidcmd, boolean showOutput) {
        	
        PAGE51 page51 = raidcmd.m_device.getPage51();
        String str = "";
        int temp=0x00;
        try
        {
        	page51.refreshData();
        	// Only the low four bits of ForceControllerShutdownConditions are kept. Zero means the
        	// trigger is on with no delay; any other value n selects entry n-1 of the valid-value
        	// list.
        	temp = (int)(page51.getIntValue("ForceControllerShutdownConditions")); 	
            temp = temp&0x0f;
           	if(page51.getEventTrigger(5)) {
           		ValidValueList tempValueList =raidcmd.m_device.getPageDataValueList(5,1,12);
           		if(temp==0)
        			str = raidcmd.getProperty("general_enabled");
           		else {
           			temp = tempValueList.getValueList()[temp-1];
           			// The delay is shown in whole hours or whole minutes. A value that is a
           			// multiple of neither leaves str empty.
           			if(temp%3600==0) {
                		if(temp==3600)
                			str=new String("1 Hour");
                		else
                			str = new String(temp / 3600 + " Hours");
                	}
                	else if(temp%60==0) {
                		if(temp==60)
                			str=new String("1 Min");
                		else
                			str = new String(temp / 60 + " Mins");
                	}	
           		}
               	
           	}
           	else {
           		str =  raidcmd.getProperty("general_disabled");
           	} 
        	
        }catch(Exception e){}
        PAGE21 page21 = raidcmd.m_device.getPage21();
        int rs232Cnt = page21.getRs232Count();				
        ArrayList itemList = new ArrayList();
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList();        
        // The controller trigger row is shown only when redundancy is enabled, and the UPS row
        // only when the RS-232 count is not 1. Each value is added beside its own label, so the
        // key and value lists stay in step.
        if(RaidToolLib.isRedundantEnabled(raidcmd.m_device)) {	     
	        itemList.add(
	           new String(raidcmd.getProperty("command_show_ctlr_trigger_ctlr")));
	        valueList[0].add(
	           new String(page51.getEventTrigger(0)?
	                      raidcmd.getProperty("general_enabled"):
	                      raidcmd.getProperty("general_disabled")));
        }
        itemList.add(
           new String(raidcmd.getProperty("command_show_ctlr_trigger_bbu")));
        valueList[0].add(
          new String(page51.getEventTrigger(1)?
                     raidcmd.getProperty("general_enabled"):
                     raidcmd.getProperty("general_disabled")));
        if(rs232Cnt != 1) {
	        itemList.add(
	           new String(raidcmd.getProperty("command_show_ctlr_trigger_ups")));
	        valueList[0].add(
	          new String(page51.getEventTrigger(2)?
	                     raidcmd.getProperty("general_enabled"):
	                     raidcmd.getProperty("general_disabled")));
        }
        // These three labels are added together and their values follow in the same order: power,
        // fan, temperature, then the shutdown delay held in str. The value list therefore has one
        // more entry than the key list at this point.
        itemList.add(                     
          new String(raidcmd.getProperty("command_show_ctlr_trigger_pow")));
        itemList.add(  
          new String(raidcmd.getProperty("command_show_ctlr_trigger_fan")));    
        itemList.add(
          new String(raidcmd.getProperty("command_show_ctlr_trigger_temp")));
  
       
        valueList[0].add(
          new String(page51.getEventTrigger(3)?
                     raidcmd.getProperty("general_enabled"):
                     raidcmd.getProperty("general_disabled")));
        valueList[0].add(
          new String(page51.getEventTrigger(4)?
                     raidcmd.getProperty("general_enabled"):
                     raidcmd.getProperty("general_disabled")));  
		valueList[0].add(
		        new String(str));


        stdOP.setValues(
          /*title*/"",
          /*type*/ stdOP.TYPE_LIST,
          /*Return CODE*/ stdOP.RESULT_SUCCESSFUL,
          /*Return MSG*/ "",
          /*Key List*/ itemList,
          /*value List*/ valueList);
        if(showOutput) {
            raidcmd.println(stdOP.getOutput());
        } else { 
	        raidcmd.println(stdOP.getResult());
        }
        return stdOP.RESULT_SUCCESSFUL;
    }
    
    private int GetControllerDiskRaidParams(RaidCmd raidcmd, boolean showOutput) {
		return getDiskArrayParameter(raidcmd, showOutput);
    }
    
    private int GetControllerUniqueIdentifier(RaidCmd raidcmd) {
        ArrayList itemList = new ArrayList();
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList(); 
		
        itemList.add(new String(raidcmd.getProperty("command_show_uid")));
        // Unlike the other show methods, this one always prints the formatted output.
        valueList[0].add(new String(Long.toHexString(raidcmd.m_device.getUID()).toUpperCase()));
        stdOP.setValues(
			   /*title*/"",
			   /*type*/ stdOP.TYPE_LIST,
			   /*Return CODE*/ stdOP.RESULT_SUCCESSFUL,
			   /*Return MSG*/ "",
			   /*Key List*/ itemList,
			   /*value List*/ valueList);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;        
    }
    
    private int GetControllerRedundancyStatus(RaidCmd raidcmd, boolean showOutput) {        
        return getRedundancyStatus(raidcmd, showOutput);
    }
	
	
    int showRemoteDisks(RaidCmd raidcmd, String[] arrayParms, boolean showOutput)
    {
       // Only the command word and one optional argument are accepted; a third token is reported
       // through invalidFile.
       if(arrayParms.length > 2)
           return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);

		Device dev = raidcmd.m_device;
		try{
			// A failed refresh is ignored, so the table lists whatever extents the data manager
			// already holds, possibly none.
			dev.initRemoteMediaExtents();
		}catch(Exception e)
		{

		}
		ArrayList remoteParts = dev.dataManager.getEIObjects(41);
		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remoteParts.size()];

		for(int i=0;i<remoteParts.size();i++)
		{
			valueList[i]= new ArrayList();
			RemoteMediaExtent mediaID=(RemoteMediaExtent)remoteParts.get(i);
			// Each row holds four columns, in the order of the key list below: media id, logical
			// volume id in hex, partition index, and size in MB.
			valueList[i].add(mediaID.getVPD0x80DataInASCIIString().toUpperCase());
			valueList[i].add(Integer.toHexString((int)mediaID.getLogicalVolumeID()).toUpperCase());
			valueList[i].add(String.valueOf(mediaID.getPartIdx()));	
			valueList[i].add(String.valueOf(mediaID.getCapacity())+"MB");		
		}
			
		itemList.add("MediaID");
		itemList.add("LDID");			
		itemList.add("Partition");
		itemList.add("Size");			
		// With no partitions the key list is passed as null, so only the count message is shown.
		stdOP.setValues("",stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,remoteParts.size()+" partition(s) shown",remoteParts.size()==0?null:itemList, valueList);
		
		if(showOutput) {
			raidcmd.println(stdOP.getOutput());
		} else {
			raidcmd.println(stdOP.getResult());
		}
		
        return stdOP.RESULT_SUCCESSFUL;

    }
    
	int showRemoteVC(RaidCmd raidcmd, String[] arrayParms, boolean showOutput)
    {
       if(arrayParms.length > 2)
           return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);

		Device dev = raidcmd.m_device;

		try{
			dev.initRemoteMediaExtents();
			dev.initAllSASs();
			dev.initAllSMSAndSMP();
		}catch(Exception e)
		{

		}
		ArrayList<SMP> smps = dev.dataManager.getEIObjects(32);
		ArrayList<SMP> remotesmps=new ArrayList<SMP>();

		for(int i=0;i<smps.size();i++)
		{
			// Only volume copies whose destination is remote are kept.
			if(smps.get(i).getDestSMS().isRemote()&&smps.get(i).isVolumeCopy())
			{
				remotesmps.add(smps.get(i));
			}

		}


		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remotesmps.size()];
		

		ArrayList<SMP> smpstmp=new ArrayList<SMP>();

		if(arrayParms.length == 2)//show vs vmid
		{
			boolean VMIDNotFound=true;
			long vmid=0;


			// The argument is a comma-separated list of hex ids, for example "1a,2b". Each id must
			// match at least one kept pair, or the command stops with a not-found result.
			StringTokenizer st = new StringTokenizer(arrayParms[1],",");
			while (st.hasMoreTokens()) 
			{
				try										
				{	
					// A token that is not valid hex stops the whole command as an invalid
					// parameter, and the full argument is quoted in the message.
					vmid=new Long(Long.parseLong(st.nextToken(),16));
					VMIDNotFound=true;
					for(int i=0;i<remotesmps.size();i++)
					{
						if(remotesmps.get(i).getSMPUid()==vmid&&remotesmps.get(i).isVolumeCopy())
						{
							VMIDNotFound=false;
							smpstmp.add(remotesmps.get(i));	
						}
					}
					if(VMIDNotFound)
					{
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,raidcmd.getProperty("command_show_vc_not_found")+" '"+Long.toHexString(vmid)+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.getRetCode();
					}
			
				}
				catch(NumberFormatException nfe)
				{
					//invalid VMID
					RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[1]+"'");
					return stdOP.RESULT_INVALID_PARAM;
				}
			
		}


		// The detail view is printed for the matched pairs, with 0 selecting volume-copy output.
		return getVolumeCopyOrMirrorPairsDetialOutput( raidcmd,  smpstmp,0);

		

	}
		for( int i=0;i<remotesmps.size();i++)
		{
			smpstmp.add(remotesmps.get(i));
		}


		raidcmd.println(getVolumeCopyOrMirrorPairsOutput( raidcmd,  smpstmp, 0).getOutput(stdOP.RESULT_SUCCESSFUL,smpstmp.size()+" "+raidcmd.getProperty("command_show_vm")));
		
		
		return stdOP.RESULT_SUCCESSFUL;
    }
int showReverseRemoteVM(RaidCmd raidcmd, String[] arrayParms, boolean showOutput)
    {
       if(arrayParms.length > 2)
           return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);

		Device dev = raidcmd.m_device;
		try{
			dev.initRemoteMediaExtents();
			dev.initAllSASs();
			dev.initAllSMSAndSMP();
		}catch(Exception e)
		{

		}
		ArrayList<SMP> smps = dev.dataManager.getEIObjects(32);
		ArrayList<SMP> remotesmps=new ArrayList<SMP>();

		for(int i=0;i<smps.size();i++)
		{
			// The reverse view keeps non-copy pairs whose source, not destination, is remote.
			if(smps.get(i).getSrcSMS().isRemote()&&(!smps.get(i).isVolumeCopy()))
			{
				remotesmps.add(smps.get(i));
			}

		}


		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remotesmps.size()];
		

		ArrayList<SMP> smpstmp=new ArrayList<SMP>();

		if(arrayParms.length == 2)//show vs vmid
		{
			boolean VMIDNotFound=true;
			long vmid=0;


			StringTokenizer st = new StringTokenizer(arrayParms[1],",");
			while (st.hasMoreTokens()) 
			{
				try										
				{	
					vmid=new Long(Long.parseLong(st.nextToken(),16));
					VMIDNotFound=true;
					for(int i=0;i<remotesmps.size();i++)
					{
						if(remotesmps.get(i).getSMPUid()==vmid&&remotesmps.get(i).isVolumeMirror())
						{
							VMIDNotFound=false;
							smpstmp.add(remotesmps.get(i));	
						}
					}
					if(VMIDNotFound)
					{
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,raidcmd.getProperty("command_show_vm_not_found")+" '"+Long.toHexString(vmid)+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.getRetCode();
					}
			
				}
				catch(NumberFormatException nfe)
				{
					//invalid VMID
					RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[1]+"'");
					return stdOP.RESULT_INVALID_PARAM;
				}
			
		}


		// 1 selects mirror output in the detail view.
		return getVolumeCopyOrMirrorPairsDetialOutput( raidcmd,  smpstmp, 1);

		

	}
		for( int i=0;i<remotesmps.size();i++)
		{
			smpstmp.add(remotesmps.get(i));
		}


		raidcmd.println(getVolumeCopyOrMirrorPairsOutput( raidcmd,  smpstmp, 1).getOutput(stdOP.RESULT_SUCCESSFUL,smpstmp.size()+" "+raidcmd.getProperty("command_show_vm")));
		
		
		return stdOP.RESULT_SUCCESSFUL;
    }
	int showRemoteVM(RaidCmd raidcmd, String[] arrayParms, boolean showOutput)
    {
       if(arrayParms.length > 2)
           return RaidToolLib.invalidFile(raidcmd, arrayParms[2]);

		Device dev = raidcmd.m_device;
		try{
			dev.initRemoteMediaExtents();
			dev.initAllSASs();
			dev.initAllSMSAndSMP();
		}catch(Exception e)
		{

		}
		ArrayList<SMP> smps = dev.dataManager.getEIObjects(32);
		ArrayList<SMP> remotesmps=new ArrayList<SMP>();

		for(int i=0;i<smps.size();i++)
		{
			// Only non-copy pairs whose destination is remote are kept.
			if(smps.get(i).getDestSMS().isRemote()&&(!smps.get(i).isVolumeCopy()))
			{
				remotesmps.add(smps.get(i));
			}

		}


		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = new ArrayList[remotesmps.size()];
		

		ArrayList<SMP> smpstmp=new ArrayList<SMP>();

		if(arrayParms.length == 2)//show vs vmid
		{
			boolean VMIDNotFound=true;
			long vmid=0;


			StringTokenizer st = new StringTokenizer(arrayParms[1],",");
			while (st.hasMoreTokens()) 
			{
				try										
				{	
					vmid=new Long(Long.parseLong(st.nextToken(),16));
					VMIDNotFound=true;
					for(int i=0;i<remotesmps.size();i++)
					{
						if(remotesmps.get(i).getSMPUid()==vmid&&remotesmps.get(i).isVolumeMirror())
						{
							VMIDNotFound=false;
							smpstmp.add(remotesmps.get(i));	
						}
					}
					if(VMIDNotFound)
					{
						stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,raidcmd.getProperty("command_show_vm_not_found")+" '"+Long.toHexString(vmid)+"'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.getRetCode();
					}
			
				}
				catch(NumberFormatException nfe)
				{
					//invalid VMID
					RaidToolLib.invalidParamter(raidcmd, " '"+arrayParms[1]+"'");
					return stdOP.RESULT_INVALID_PARAM;
				}
			
		}


		return getVolumeCopyOrMirrorPairsDetialOutput( raidcmd,  smpstmp, 1);

		

	}
		for( int i=0;i<remotesmps.size();i++)
		{
			smpstmp.add(remotesmps.get(i));
		}


		raidcmd.println(getVolumeCopyOrMirrorPairsOutput( raidcmd,  smpstmp, 1).getOutput(stdOP.RESULT_SUCCESSFUL,smpstmp.size()+" "+raidcmd.getProperty("command_show_vm")));
		
		
		return stdOP.RESULT_SUCCESSFUL;

    }

    //********************************************************************************************
    /**
     * This method get the controller settings infromation like:
     * Date, Event-Trigger, Redundancy, Disk-Parameter etc.
     *
     * @param raidcmd the raidcmd object
     * @param arrayParms the comman arguments
     * @return
     * 1. StdOutput.RESULT_SUCCESSFUL
     * 2. StdOutput.RESULT_INVALID_PARAM
     */
    private int GetControllerSetting(RaidCmd raidcmd, String[] arrayParms)
    {
        int retCode = stdOP.RESULT_SUCCESSFUL;

        // With no sub-argument, the general controller information is shown.
        if(arrayParms.length==1)
        {
            retCode = GetControllerInformation(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("date"))
        {
            retCode = GetControllerDateTime(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("trigger"))
        {
            retCode = GetControllerEventTrigger(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("parm"))
        {
            retCode = GetControllerDiskRaidParams(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("uid"))
        {
            retCode = GetControllerUniqueIdentifier(raidcmd);
        }
        else if(arrayParms[1].equalsIgnoreCase("redundancy"))
        {
            retCode = GetControllerRedundancyStatus(raidcmd);

        }
        else
        {
        	// An unknown sub-argument is echoed back in quotes as an invalid parameter.
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, ("'" + arrayParms[1] + "'"), null, null);
        	raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        return retCode;
    }
    //********************************************************************************************
    /**
     * This method get the controller cache parameters.
     *
     * @param raidcmd the raidcmd object
     * @param bCMDLine true prints the full output, false prints only the result
     * @return
     * 1. StdOutput.RESULT_SUCCESSFUL
     * 2. StdOutput.RESULT_FAILED
     */
    private int GetControllerCacheParameter(RaidCmd raidcmd, boolean bCMDLine)
    {
        Device device = raidcmd.m_device;
        PAGE31 controllerPage31 = device.getPage31();
        int idx = 0;
        int retCode = stdOP.RESULT_SUCCESSFUL;

        ArrayList itemList = new ArrayList<String>();

        itemList.add(new String(raidcmd.getProperty("command_show_cache_write_back")));
        itemList.add(new String(raidcmd.getProperty("command_show_cache_periodic_flush")));

        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList<String>();

        try
        {
        	controllerPage31.refreshData();
        	// Bit 0 of the page 31 mode is write-back. Values are added in the same order as
        	// itemList.
        	valueList[0].add(new String((controllerPage31.getMode()&0x01)==1 ? "Enable" : "Disable"));

        	String rtrStr =  "";
        	rtrStr += "WriteBack cache: " + (((controllerPage31.getMode()&0x01)==1) ? "Enable" : "Disable") + "\n";

        	rtrStr += "Periodic Cache Flush Time: ";
        	// Bits 16-18 of the mode hold the flush-time index: 0 is disabled and 1 is continuous.
        	// From 2 up, the index picks entry idx-1 of the controller's value list, so 2 selects
        	// the second listed time.
        	idx = (controllerPage31.getMode()&0x70000)>>16;
        	if (idx == 0)
        	{
        		rtrStr += "Disabled (Default)";
        	    valueList[0].add(new String(raidcmd.getProperty("general_disabled") + " (" + raidcmd.getProperty("general_default") + ")"));
        	}
        	else if (idx == 1)
        	{
        		rtrStr += "Continuous Sync";
        	    valueList[0].add(new String(raidcmd.getProperty("command_show_continuous_sync")));
        	}
        	else
        	{
        		rtrStr += raidcmd.m_device.getPageDataValueList(0x03, 0x01, 0x10000001).getValueList()[idx - 1] + " seconds";
        	    valueList[0].add(new String(raidcmd.m_device.getPageDataValueList(0x03, 0x01, 0x10000001).getValueList()[idx - 1] + " seconds"));
        	}

        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
        	if (bCMDLine)
        		raidcmd.println(stdOP.getOutput());
    		else
        		raidcmd.println(stdOP.getResult());
        }
        catch (Exception e)
        {
        	retCode = stdOP.RESULT_FAILED;
        }

        return retCode;
    }
    //********************************************************************************************
    /**
     * This method get the controller shutdown status.
     *
     * @param raidcmd the raidcmd object
     * @param bCMDLine true prints the full output, false prints only the result
     * @return
     * 1. StdOutput.RESULT_SUCCESSFUL
     * 2. StdOutput.RESULT_FAILED
     * 3. StdOutput.RESULT_FIRMWARE_EXCEPTION
     */
    private int GetControllerShutdownStatus(RaidCmd raidcmd, boolean bCMDLine)
    {
    	int retCode = stdOP.RESULT_SUCCESSFUL;
        Device device = raidcmd.m_device;
        int status = 0;
        ArrayList itemList = new ArrayList<String>();
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList<String>();

        try
        {
        	// Sub-command 0x04 queries the shutdown state. Codes 0-3 map to text; any other code
        	// adds a label with no value.
        	status = device.miscResetShutdownController(0x04);
        	itemList.add(new String(raidcmd.getProperty("command_show_shutdown_status")));

			if (status == 0)
			{
			    valueList[0].add(new String(raidcmd.getProperty("command_show_shutdown_no_pre_cmd")));
			}
			else if (status == 1)
			{
			    valueList[0].add(new String(raidcmd.getProperty("command_show_shutdown_busy")));
			}
			else if (status == 2)
			{
			    valueList[0].add(new String(raidcmd.getProperty("command_show_shutdown_in_progress")));
			}
			else if (status == 3)
			{
			    valueList[0].add(new String(raidcmd.getProperty("command_show_shutdown_complete")));
			}
        }
        catch (AgentException ae)
        {
        	retCode = stdOP.RESULT_FAILED;
        }
        catch (EIException ee)
        {
        	retCode = stdOP.RESULT_FIRMWARE_EXCEPTION;
        }

    	// The listing is printed even after an exception, with a successful result in the output
    	// while the returned code reports the failure.
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
    	if (bCMDLine)
    		raidcmd.println(stdOP.getOutput());
		else
    		raidcmd.println(stdOP.getResult());

    	return retCode;
    }
    //********************************************************************************************
    /**
     * This method get the controller channel settings.
     *
     * @param raidcmd the raidcmd object
     * @param arrayParms the comman arguments
     * @return
     * 1. StdOutput.RESULT_SUCCESSFUL
     * 2. StdOutput.RESULT_INVALID_PARAM
     */
    private int GetControllerChannelSetting(RaidCmd raidcmd, String[] arrayParms)
    {
        int retCode = stdOP.RESULT_SUCCESSFUL;

        // No sub-arguments are accepted; any extra argument is rejected.
        if (arrayParms.length==1)
        {
            retCode = GetControllerAllChannels(raidcmd);
        }
        else
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, (" '" + arrayParms[1] + "'"), null, null);
            raidcmd.println(stdOP.getOutput());
            retCode = stdOP.RESULT_INVALID_PARAM;
        }

        return retCode;
    }
    //********************************************************************************************
    /**
     * This method get the current setting of controller peripheral device type.
     *
     * @param value the peripheral device type value
     * @return the current setting of controller peripheral device type.
     */
    private String GetControllerPeripheralDeviceTypeTypeString(int value)
    {
        String type = null;

        // The input is a selector, not the device type itself; the matching SCSI type code is
        // shown in each label. Values above 9 print the raw number.
        if(value==0)
        {
            type = "No Device Present (Type=0x7f)";
        }
        else if(value==1)
        {
            type = "Direct-access Device (Type=0)";
        }
        else if(value==2)
        {
            type = "Sequential-access Device (Type=1)";
        }
        else if(value==3)
        {
            type = "Processor Device (Type=3)";
        }
        else if(value==4)
        {
            type = "CD-ROM Device (Type=5)";
        }
        else if(value==5)
        {
            type = "Scanner Device (Type=6)";
        }
        else if(value==6)
        {
            type = "MO Device (Type=7)";
        }
        else if(value==7)
        {
            type = "Storage Array Controller Device (Type=0xc)";
        }
        else if(value==8)
        {
            type = "Enclosure Services Device (Type=0xd)";
        }
        else if(value==9)
        {
            type = "Unknown Device (Type=0x1f)";
        }
        else
        {
            type = "Unknown Device (Type=" + value + ")";
        }
        return type;
    }
    //********************************************************************************************
    /**
     * This method get the current setting of Host side Index(CHS).
     *
     * @param raidcmd the raidcmd object
     * @return StdOutput.RESULT_SUCCESSFUL
     */
    private int GetControllerHostSideCHS(RaidCmd raidcmd)
    {
        Device device = raidcmd.m_device;
        HashMap valuecountMap = null;
        String[] value = null;
        String output = "";

        ArrayList itemList = new ArrayList<String>();
        ArrayList[] valueList;
        itemList.add(new String("Index"));
        itemList.add(new String("Cylinder"));
        itemList.add(new String("Head"));
        itemList.add(new String("Sector"));

        valueList = null;
        try
        {
            // Host-side valid values are read as a map from index to {cylinder, head, sector}
            // strings. Keys are assumed to run 0..size-1.
            valuecountMap = device.getHostSideValidValueList(6, 1, 8).getvalueCountMap();

            output += "Index\tCylinder Head\t  Sector\n";
            output += "---------------------------------------------\n";

            valueList = new ArrayList[valuecountMap.size()];
            for(int i=0; i<valuecountMap.size(); i++)
            {
                Integer key = new Integer(i);
                value = (String[])valuecountMap.get(key);

                valueList[i] = new ArrayList<String>();
                valueList[i].add(new String(key.toString()));
                // A missing entry or a value of "0" is shown as "Variable"; any other value is
                // shown as an upper bound.
                valueList[i].add(new String(value!=null && value[0].compareTo("0")!=0 ? "<" + value[0] : "Variable"));
                valueList[i].add(new String(value!=null && value[1].compareTo("0")!=0 ? "<" + value[1] : "Variable"));
                valueList[i].add(new String(value!=null && value[2].compareTo("0")!=0 ? "<" + value[2] : "Variable"));

                output += key.intValue() + "\t" + (value!=null && value[0].compareTo("0")!=0 ? "< " + value[0] + "\t" : "Variable") + " ";
                output += (value!=null && value[1].compareTo("0")!=0 ? value[1] + "\t" : "Variable") + "  ";
                output += (value!=null && value[2].compareTo("0")!=0 ? value[2] : "Variable") + "\n";
            }
        }
        catch (AgentException  e)
        {
        }
        catch (EIException e)
        {
        }

        stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;
    }
    //********************************************************************************************
    /**
     * This method get the host-side parameters.
     *
     * @param raidcmd the raidcmd object
     * @param bCMDLine true prints the full output, false prints only the result
     *
     * @return StdOutput.RESULT_SUCCESSFUL
     */
    private int GetControllerHostSideParameters(RaidCmd raidcmd, boolean bCMDLine)
    {
        Device device = raidcmd.m_device;
        PAGE61 controllerPage61 = device.getPage61();
        PAGE69 controllerPage69 = device.getPage69();
        long n61Data = 0;
        int nChannel = 0;
        boolean bHaveFibre = false;
        boolean bHaveISCSI = false;

        Channel[] chls = device.getHostChannel();
        try
        {
            // A failed refresh is ignored, so the page shows whatever values it last held.
            controllerPage61.refreshData();
        }
        catch (AgentException ae)
        {
        }
        catch (EIException ee)
        {
        }

        n61Data = controllerPage61.getMode();

        // channel type 2: fibre channel
        for (int i=0; i < chls.length; i++)
        {
	        nChannel = chls[i].getChannelType();
	        // Only the low six bits carry the channel type; 2 means fibre.
	        if ((nChannel & 0x3F) == Channel.FIBER)
	        {
	        	bHaveFibre = true;
	        	break;
       		}
        }

        // channel type 17: iSCSI
        for (int i=0; i < chls.length; i++)
        {
	        nChannel = chls[i].getChannelType();
	        // A masked type of 17 means iSCSI.
	        if ((nChannel & 0x3F) == Channel.Network)
	        {
	        	bHaveISCSI = true;
	        	break;
       		}
        }

        ArrayList itemList = new ArrayList<String>();
        ArrayList[] valueList = new ArrayList[1];
        valueList[0] = new ArrayList<String>();

        if (bHaveFibre)
        {
	        itemList.add(new String(raidcmd.getProperty("command_show_host_fibre_opt")));
	        // Bits 4-5 select the fibre connection mode. The value 0x30 adds no entry to
	        // valueList, so items and values then fall out of step.
	        if ((n61Data & 0x30) == 0x00)
	        {
	            valueList[0].add(new String("Loop only"));
	        }
	        else if ((n61Data & 0x30) == 0x10)
	        {
	            valueList[0].add(new String("Point to point only"));
	        }
	        else if ((n61Data & 0x30) == 0x20)
	        {
	            valueList[0].add(new String("Loop preferred"));
	        }
		}

		itemList.add(new String(raidcmd.getProperty("command_show_host_max_queue_count")));
		if (controllerPage61.getCurrentHostQueCount() == 0)
		{
		    valueList[0].add(new String("Auto"));
		}
		else
		{
	        // The stored queue count is an exponent index: a value n shows 2^(n-1), so 1 shows 1
	        // and 5 shows 16. 0 means Auto.
	        valueList[0].add(new String(String.valueOf(1 << (controllerPage61.getCurrentHostQueCount() - 1))));
	    }

        itemList.add(new String(raidcmd.getProperty("command_show_host_max_lun_per_id")));
        valueList[0].add(new String(String.valueOf(controllerPage61.getCurrentLuns())));

        if (bHaveISCSI)
        {
			int curLoginAuth = 0;
			int curJumboFrameEn = 0;
			// When page 69 is absent, CHAP and jumbo frames both show as disabled.
			if (device.getPage69() != null)
			{
				int page69Data = controllerPage69.getMode();
				// Bit 0 is login authentication and bit 1 is jumbo frames.
				curLoginAuth = page69Data&0x01;
				curJumboFrameEn = (page69Data&0x02)>>1;
			}

			itemList.add(new String(raidcmd.getProperty("command_show_host_chap")));
		    itemList.add(new String(raidcmd.getProperty("command_show_host_jumbo_frame")));
		    valueList[0].add(new String(curLoginAuth == 0 ? raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));
		    valueList[0].add(new String(curJumboFrameEn == 0 ? raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));
		}

        if (device.support347FW)
        {
	        itemList.add(new String(raidcmd.getProperty("command_show_host_max_concurrent_lun")));
	        itemList.add(new String(raidcmd.getProperty("command_show_host_lun_connection_reserved")));
	        valueList[0].add(new String(String.valueOf(controllerPage61.getMaximumConcurrentHostLUNConnections())));
	        valueList[0].add(new String(String.valueOf(controllerPage61.getNumberOfReservedIOResourcesperHostLUNConnection())));

	        int pmode = controllerPage61.getPeripheralDeviceModesFlags();
	        itemList.add(new String(raidcmd.getProperty("command_show_host_peripheral_dev_type")));
	        valueList[0].add(new String(GetControllerPeripheralDeviceTypeTypeString(controllerPage61.getPeripheralDeviceType())));

	        itemList.add(new String(raidcmd.getProperty("command_show_host_peripheral_dev_qualifier")));
	        // Bit 0 chooses the qualifier text, bit 1 removable media and bit 4 LUN applicability.
	        valueList[0].add(new String((pmode&0x01) == 0 ? "Connected" : "Supported"));

	        itemList.add(new String(raidcmd.getProperty("command_show_host_removable_media")));
	        valueList[0].add(new String((pmode&0x02) == 0 ? raidcmd.getProperty("general_disabled") : raidcmd.getProperty("general_enabled")));

	        itemList.add(new String(raidcmd.getProperty("command_show_host_lun_applicability")));
	        valueList[0].add(new String((pmode&0x10) == 0 ? "All Undefined LUNs" : "Undefined LUN-0's Only"));

	        HashMap valuecountMap = null;
	        String[] value = null;

	        try
	        {
	            valuecountMap = device.getHostSideValidValueList(6, 1, 8).getvalueCountMap();

	            // The current CHS mapping index is looked up in the controller's valid-value map.
	            // A missing entry, or a field of "0", shows as "Variable".
	            value = (String[])valuecountMap.get(new Integer(controllerPage61.getCylinderHeadSectorMappingIndex()));

		        itemList.add(new String(raidcmd.getProperty("command_show_host_Cylinder")));
		        itemList.add(new String(raidcmd.getProperty("command_show_host_Head")));
		        itemList.add(new String(raidcmd.getProperty("command_show_host_Sector")));

		        valueList[0].add(new String(value!=null && value[0].compareTo("0")!=0? "< " + value[0]: "Variable"));
		        valueList[0].add(new String(value!=null && value[1].compareTo("0")!=0? value[1] : "Variable"));
		        valueList[0].add(new String(value!=null && value[2].compareTo("0")!=0? value[2] : "Variable"));
	        }
	        catch (AgentException  e)
	        {
	        }
	        catch (EIException e)
	        {
	        }
	    }

    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
		if (bCMDLine)
    		raidcmd.println(stdOP.getOutput());
		else
    		raidcmd.println(stdOP.getResult());

        return stdOP.RESULT_SUCCESSFUL;
    }
    //********************************************************************************************
    /**
     * This method get the array task list.
     *
     * @param raidcmd the raidcmd object
     * @param bCMDLine true prints the full output, false prints only the result
     * @return StdOutput.RESULT_SUCCESSFUL
     */
    private int GetControllerTaskList(RaidCmd raidcmd, boolean bCMDLine)
    {
        Device device = raidcmd.m_device;

        int taskCount = 0;
        int[] taskCode = null;
        // Update all Device information.
        int smpCnt = 0;

        // Volume copy/mirror entries are gathered only when supported; smpCnt stays 0 otherwise.
        // Init failures are ignored and whatever objects are already held get used.
        if (raidcmd.supportVolumeCM())
        {
            try
            {
                device.initAllSASs();
                device.initAllSMSAndSMP();
            }
            catch (Exception e)
            {
            }

            ArrayList<SMP> tmpSMPs = device.dataManager.getEIObjects(32);
            smpCnt = tmpSMPs.size();

        }

        try
        {
        	device.initAllDisks();
       	 	device.initAllLogicalDrives();
        }
        catch (AgentException ae)
        {
            ae.printStackTrace();
        }
        catch (EIException ee)
        {
        }

        ArrayList disks = device.dataManager.getEIObjects(11);
        ArrayList aLDs = device.dataManager.getEIObjects(12);

        // get all disk task
        for (int i = 0; i < disks.size(); i ++)
        {
            Disk disk = (Disk) disks.get(i);
            taskCode = RaidToolLib.getStatusAndProgressTaskCode(device, disk);
            int slot = -1;
            slot = raidcmd.getDriveSlotNum(disk);
            // Skip invalid disks
            if (slot == -1 || slot == 0)
            {
				continue;
			}
            for (int j = 0; j < taskCode.length; j ++)
            {
                if (taskCode[j] > 0) taskCount ++;
            }
        }

        // get all LD task
        for (int i = 0; i < aLDs.size(); i ++)
        {
            LogicalDrive ld = (LogicalDrive) aLDs.get(i);
            taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);

            for (int j = 0; j < taskCode.length; j ++)
            {
                if (taskCode[j] > 0) taskCount ++;
            }
        }

        ArrayList[] valueList=null;
        // SMP entries get one row each on top of disk and LD tasks, so the array is sized for all
        // three groups. When taskCount is 0, valueList stays null and is handed to setValues as
        // is.
        taskCount += smpCnt;
        if(taskCount!=0)
            valueList = new ArrayList[taskCount];

        int index = 0;

        // get all disk
        for (int i = 0; i < disks.size(); i ++)
        {
            Disk disk = (Disk) disks.get(i);
            taskCode = RaidToolLib.getStatusAndProgressTaskCode(device, disk);
            int slot = -1;
            slot = raidcmd.getDriveSlotNum(disk);
            // Skip invalid disks
            if (slot == -1 || slot == 0)
            {
				continue;
			}
            for (int j = 0; j < taskCode.length; j ++)
            {
                if (taskCode[j] > 0)
                {
                	String	id = "";
                	String	temp = Integer.toHexString(disk.getLogicalChannelNumber()).toUpperCase();

                	// The ID is the task code in lowercase hex followed by channel, SCSI ID and
                	// LUN, each uppercase and padded to two digits. Example: task 0x3 on channel
                	// 1, ID 0x0A, LUN 0 gives "3010A00". Values above 0xFF are not padded and
                	// widen the ID.
                	id += Integer.toHexString(taskCode[j]) + (temp.length() == 1 ? "0" : "") + temp;
                	temp = Integer.toHexString(disk.getScsiID()).toUpperCase();
                	id += (temp.length() == 1 ? "0" : "") + temp;
                	temp = Integer.toHexString(disk.getScsiLun()).toUpperCase();
                	id += (temp.length() == 1 ? "0" : "") + temp;

                	valueList[index] = new ArrayList<String>();
                	valueList[index].add(new String(id));
                	valueList[index].add(new String("Disk Slot: " + slot + ", " +
                								RaidToolLib.getDiskTaskStatusAndProgress(device, disk, taskCode[j])));
                	index ++;
                }
            }
        }

        // get all LD
        for (int i = 0; i < aLDs.size(); i ++)
        {
            LogicalDrive ld = (LogicalDrive) aLDs.get(i);
            taskCode = RaidToolLib.getLdStatusAndProgressTaskCode(device, ld);

            for (int j = 0; j < taskCode.length; j ++)
            {
                if (taskCode[j] > 0)
                {
                	String	temp = Integer.toHexString(ld.getLogicalDriveID()).toUpperCase();

                	valueList[index] = new ArrayList<String>();
                	// LD IDs are not padded, so the task code and LD ID run together with no
                	// separator.
                	valueList[index].add(new String(Integer.toHexString(taskCode[j]) + temp));
                	valueList[index].add(new String("LD: " + ld.getIdString() + ", " +
                								RaidToolLib.getLdTaskStatusAndProgress(device, ld, taskCode[j])));

                    index ++;
                }
            }
        }
        if (raidcmd.supportVolumeCM())
        {
            ArrayList<SMP> tmpSMPs = device.dataManager.getEIObjects(32);
            SMP smp;
            for (int i = 0; i < tmpSMPs.size(); i++)
            {
                smp = tmpSMPs.get(i);
                String temp = smp.getSMPIdString();

                valueList[index] = new ArrayList<String>();
                valueList[index].add(new String(Integer.toHexString(RaidToolLib.TASK_SMP_COPY) + temp));

                try
                {
                    valueList[index].add(new String("Volume-copy/mirror: " +
                        smp.getSMPIdString() + ", " +
                        RaidToolLib.getVolumeCMProgress(raidcmd.m_device, smp)+"%"));
                    // index advances only when the progress lookup succeeds; a failed SMP leaves
                    // its row with just the ID, and the next SMP overwrites that slot, so trailing
                    // rows can stay null.
                    index++;
                }
                catch(Exception e)
                {e.printStackTrace();}
            }
        }

        ArrayList itemList = new ArrayList<String>();
        if (taskCount > 0)
        {
			itemList.add(new String("ID"));
			itemList.add(new String("Status"));

        	stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, (taskCount + " " + raidcmd.getProperty("command_show_task_found")), itemList, valueList);
        }
        else
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, ("0 " + raidcmd.getProperty("command_show_task_found")), itemList, valueList);
        }

    	if (bCMDLine)
    		raidcmd.println(stdOP.getOutput());
		else
    		raidcmd.println(stdOP.getResult());

    	return stdOP.RESULT_SUCCESSFUL;
    }

	public int execute(RaidCmd raidcmd, String strParams) {	
		stdOP = raidcmd.stdOP;
				
		Agent agent=raidcmd.m_agent;
		Device device = raidcmd.m_device;
		String password = raidcmd.m_strPasswd;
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
		// The dispatch returns the sub-handler's result, so callers see its failures too. A
		// status-only listing (-status) reports RESULT_NON, which the dispatcher would take for
		// "no handler", so it counts as success here.
		return retCode == stdOP.RESULT_NON ? stdOP.RESULT_SUCCESSFUL : retCode;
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

	/**
	 * Parses "show ... ld|lv [idx[,idx...]] [idx part=N]" and prints the partitions it selects.
	 * Any parse error or lookup failure prints one error and returns its code straight away.
	 */
	private int GetPartition(RaidCmd raidcmd, String[] arrayParms,
			boolean Output) {
		int[] arrayLDsIdx = null;
		int[] arrayLVsIdx = null;
		Device device = raidcmd.m_device;

		// initialize data
		try {
			device.initAllDisks();
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
		} catch (Exception ae) {
			ae.printStackTrace();
			// ignore Exception

		}

		ArrayList aLVs = device.dataManager.getEIObjects(13);
		ArrayList aLDs = device.dataManager.getEIObjects(12);

		boolean NonRetCode = false;
		for (int i = 0; i < arrayParms.length; i++) {
			if (arrayParms[i].equalsIgnoreCase("-status"))
				NonRetCode = true;
		}

		int partIdx = -1;

		if (arrayParms.length >= 2) {
			if (arrayParms[1].equalsIgnoreCase("ld")) {
				if (arrayParms.length >= 4) {
					try {
						arrayLDsIdx = new int[1];
						arrayLDsIdx[0] = Integer.parseInt(arrayParms[2]);
						// optional partition index
						if(arrayParms[3].startsWith("part=")){
							String s_index = arrayParms[3].substring(5);
							try{
								partIdx = Integer.parseInt(s_index);
							}catch(NumberFormatException nfe){
								stdOP.setValues("", stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM, "'" + s_index
												+ "'", null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM, "'" + arrayParms[2]
										+ "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
				else if (arrayParms.length == 3) {
					String[] str_arrayLDsIdx = arrayParms[2].split(",");
					arrayLDsIdx = new int[str_arrayLDsIdx.length];

					for (int i = 0; i < str_arrayLDsIdx.length; i++) {
						try {
							arrayLDsIdx[i] = Integer.parseInt(str_arrayLDsIdx[i]);
							// Only the upper bound is checked, so a negative index is passed on to
							// getPartitions.
							if (arrayLDsIdx[i] >= aLDs.size()) {
								stdOP.setValues("", stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_EXIST,
										raidcmd.getProperty("command_show_ld_not_found")
												+ " '" + str_arrayLDsIdx[i] + "'", null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_NOT_EXIST;
							}
						} catch (NumberFormatException nfe) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM, "'"
											+ str_arrayLDsIdx[i] + "'", null, null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
				else if (arrayParms.length <= 2) {
					arrayLDsIdx = new int[0];
				}
			} else if (arrayParms[1].equalsIgnoreCase("lv")) {
				
				if (arrayParms.length >= 4) {
					try {
						arrayLVsIdx = new int[1];
						arrayLVsIdx[0] = Integer.parseInt(arrayParms[2]);
						// optional partition index
						if(arrayParms[3].startsWith("part=")){
							String s_index = arrayParms[3].substring(5);
							try{
								partIdx = Integer.parseInt(s_index);
							}catch(NumberFormatException nfe){
								stdOP.setValues("", stdOP.TYPE_LIST,
										stdOP.RESULT_INVALID_PARAM, "'" + s_index
												+ "'", null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_INVALID_PARAM;
							}
						}
					} catch (NumberFormatException nfe) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM, "'" + arrayParms[2]
										+ "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
				else if (arrayParms.length == 3) {
					String[] str_arrayLVsIdx = arrayParms[2].split(",");
					arrayLVsIdx = new int[str_arrayLVsIdx.length];

					for (int i = 0; i < str_arrayLVsIdx.length; i++) {
						try {
							arrayLVsIdx[i] = Integer.parseInt(str_arrayLVsIdx[i]);
							if (arrayLVsIdx[i] >= aLVs.size()) {
								stdOP.setValues("", stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_EXIST,
										raidcmd.getProperty("command_show_lv_not_found")
												+ " '" + str_arrayLVsIdx[i]
												+ "'", null, null);
								raidcmd.println(stdOP.getOutput());
								return stdOP.RESULT_NOT_EXIST;
							}
						} catch (NumberFormatException nfe) {
							stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM, "'"
											+ str_arrayLVsIdx[i] + "'", null,
									null);
							raidcmd.println(stdOP.getOutput());
							return stdOP.RESULT_INVALID_PARAM;
						}
					}
				}
				else if (arrayParms.length <= 2) {
					arrayLVsIdx = new int[0];
				}
			} else if (arrayParms[1].indexOf("ld") == -1 || arrayParms[1].indexOf("lv") == -1 ) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, "'" + arrayParms[1] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}

		ArrayList outArrayList = new ArrayList();
		ArrayList itemList = null;
		// With no ld or lv keyword, both groups are shown. In every branch getPartitions is given
		// either a single index with true, or a group size with -1 and false. The other argument
		// is -1.
		if (arrayLDsIdx == null && arrayLVsIdx == null) {

			if (aLDs.size() != 0) {
				StdOutput out = getPartitions(raidcmd, -1, aLDs.size(),
						NonRetCode, false,partIdx);
				if (out.getRetCode() != stdOP.RESULT_SUCCESSFUL) {
					raidcmd.println(out.getOutput());
					return out.getRetCode();
				}
				// The value list is cloned because stdOP may be shared and reused by later calls.
				outArrayList.add(out.getValueList().clone());
				// Only the item list of the last call is kept, so every group must use the same
				// columns.
				itemList = out.getItemList();
			}
			if (aLVs.size() != 0) {
				StdOutput out = getPartitions(raidcmd, aLVs.size(), -1,
						NonRetCode, false,partIdx);
				if (out.getRetCode() != stdOP.RESULT_SUCCESSFUL) {
					raidcmd.println(out.getOutput());
					return out.getRetCode();
				}
				outArrayList.add(out.getValueList().clone());
				itemList = out.getItemList();
			}
		} else if (arrayLDsIdx != null && arrayLVsIdx == null) {
			if (arrayLDsIdx.length != 0) {
				for (int i = 0; i < arrayLDsIdx.length; i++) {
					StdOutput out = getPartitions(raidcmd, -1, arrayLDsIdx[i],
							NonRetCode, true,partIdx);
					if (out.getRetCode() != stdOP.RESULT_SUCCESSFUL) {
						raidcmd.println(out.getOutput());
						return out.getRetCode();
					}
					outArrayList.add(out.getValueList().clone());
					itemList = out.getItemList();
				}
			} else {
				if (aLDs.size() != 0) {
					StdOutput out = getPartitions(raidcmd, -1, aLDs.size(),
							NonRetCode, false,partIdx);
					if (out.getRetCode() != stdOP.RESULT_SUCCESSFUL) {
						raidcmd.println(out.getOutput());
						return out.getRetCode();
					}
					outArrayList.add(out.getValueList().clone());
					itemList = out.getItemList();
				}
			}
		} else if (arrayLDsIdx == null && arrayLVsIdx != null) {
			if (arrayLVsIdx.length != 0) {
				for (int i = 0; i < arrayLVsIdx.length; i++) {
					StdOutput out = getPartitions(raidcmd, arrayLVsIdx[i], -1,
							NonRetCode, true,partIdx);
					if (out.getRetCode() != stdOP.RESULT_SUCCESSFUL) {
						raidcmd.println(out.getOutput());
						return out.getRetCode();
					}
					outArrayList.add(out.getValueList().clone());
					itemList = out.getItemList();
				}
			} else {
				if (aLVs.size() != 0) {
					StdOutput out = getPartitions(raidcmd, aLVs.size(), -1,
							NonRetCode, false,partIdx);
					if (out.getRetCode() != stdOP.RESULT_SUCCESSFUL) {
						raidcmd.println(out.getOutput());
						return out.getRetCode();
					}
					outArrayList.add(out.getValueList().clone());
					itemList = out.getItemList();
				}
			}
		}

		// Flattens the per-call row arrays into one table, keeping the order in which they were
		// collected.
		int cnt = 0;

		for (int i = 0; i < outArrayList.size(); i++) {
			ArrayList[] tmp = (ArrayList[]) outArrayList.get(i);
			cnt += tmp.length;
		}
		ArrayList[] valueList = new ArrayList[cnt];
		int index = 0;

		for (int i = 0; i < outArrayList.size(); i++) {
			ArrayList[] tmp = (ArrayList[]) outArrayList.get(i);
			for (int j = 0; j < tmp.length; j++) {
				valueList[index] = new ArrayList();
				valueList[index] = tmp[j];
				index++;
			}
		}

		stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, cnt + " " + raidcmd.getProperty("command_show_part_shown"), itemList, valueList);
		if(Output)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());

		return stdOP.RESULT_SUCCESSFUL;
	}
	// period is given in seconds
	private String GetTaskSchedulePeriodString(int period) {
		String ret = "";

		if (period == 0)
			ret = "Once";
		else if ((period % 604800) == 0) {
			if (period == 604800)
				ret = "1 Week";
			else if (period != 4838400) // a period of eight weeks is left blank
				ret = (period / 604800) + " Weeks";
		} else if ((period % 86400) == 0) {
			if (period == 86400)
				ret = "1 Day";
			else
				ret = (period / 86400) + " Days";
		} else if ((period % 3600) == 0) {
			if (period == 3600)
				ret = "1 Hour";
			else
				ret = (period / 3600) + " Hours";
		} else if ((period % 60) == 0) {
			if (period == 60)
				ret = "1 Min";
			else
				ret = (period / 60) + " Mins";
		} else {
			if (period == 1)
				ret = "1 Sec";
			else
				ret = period + " Secs";
		}

		return ret;
	}
	/**
	 * Lists the MediaScan scheduled tasks as rows of ID, Job, Period and Start-time. retVal
	 * chooses between printing the full output and printing only the result.
	 */
	private int GetControllerTaskSchedule(RaidCmd raidcmd, boolean retVal) {
		Device device = raidcmd.m_device;

		ArrayList itemList = new ArrayList();
		ArrayList[] valueList = null;
		Vector v=null;
		try {
			v = device.getScheduledTaskList();
			if(v.size()<=1){
				valueList = new ArrayList[1];
				valueList[0] = new ArrayList();
				stdOP.setValues("", stdOP.TYPE_LIST,
									stdOP.RESULT_SUCCESSFUL, "0 "
											+ raidcmd
													.getProperty("command_show_schedule_found"),
									itemList, valueList);
				if(retVal)
					raidcmd.println(stdOP.getOutput());
				else
					raidcmd.println(stdOP.getResult());
				return stdOP.RESULT_SUCCESSFUL;
			}
			
			int tol = 0;
			// Index 0 of the task list is skipped here and in the filling loop below, so a list of
			// size 1 or less takes the early return above with zero rows. This first pass counts
			// the MediaScan entries so valueList has exactly one slot per row.
			for (int i=1;i < v.size();i++){
				ScheduleDescriptor s = (ScheduleDescriptor)v.get(i);
				if (s.getIdentifierString().equalsIgnoreCase("MediaScan")){
					tol++;
				}
			}
			
			valueList = new ArrayList[tol];
			int index = 0;
			
			for (int i=1;i < v.size();i++){
				ScheduleDescriptor s = (ScheduleDescriptor)v.get(i);

				String job = "";
				// add task schedule identifier string
				if (s.getIdentifierString().equalsIgnoreCase("MediaScan")){
					valueList[index] = new ArrayList();

					// add task schedule ID
					valueList[index].add(new String(String.valueOf(s.getIdentifier())));

					job += "Media Scan";
					
					MediaScanScheduleDescriptor ms = (MediaScanScheduleDescriptor)s.getParameterObj();
					// The destination type chooses the target description. A type not listed here
					// adds no target text to the job.
					if(ms.getDestinationIdentifierType() == 0){
						job += ", Disk CHL: " + ms.getLogicalChannelNumber();
						job += " ID: " + ms.getDriveId() + " LUN: " + ms.getLun();
					}else if(ms.getDestinationIdentifierType() == 17){
						if(ms.getLogicalDriveId() == 0)
							job += ", All logical drives";
						else
							job += ", Logical drive "
								+ (Integer.toHexString(ms.getLogicalDriveId()).toUpperCase());
					}else if(ms.getDestinationIdentifierType() == 18){
						job+= ", All global spares";
					}else if(ms.getDestinationIdentifierType() == 25){
						job+= ", Assigned drives";
					}else if(ms.getDestinationIdentifierType() == 26){
						job+= ", Eligible drives";
					}
					String pri = "";
					// Priorities map into bands: 0-9 Low, 10-39 Normal, 40-69 Improved, 70-99
					// High. A value above 99 leaves pri empty and shows no priority.
					if(ms.getPriority() <= 9)
						pri = " Priority: Low";
					else if(ms.getPriority() <= 39)
						pri = " Priority: Normal";
					else if(ms.getPriority() <= 69)
						pri = " Priority: Improved";
					else if(ms.getPriority() <= 99)
						pri = " Priority: High";
					job += pri;
						
					valueList[index].add(new String(job));
					// add Scheduled Task Period
					valueList[index].add(new String(
								(GetTaskSchedulePeriodString(s.getPeriod()))));

						// add task schedule start-time
					valueList[index]
								.add(new String(
									(new Date((((long) s.getStartingTime()) * 1000) + getCtlrTimeDiff(raidcmd))
											.toString())));
					index++;
					}
			}
			
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());

			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());

			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		// v is non-null here because every failure of getScheduledTaskList returns from a catch
		// block above.
		if (v.size() > 0) {
			// selected property items
			itemList.add(new String("ID"));
			itemList.add(new String("Job"));
			itemList.add(new String("Period"));
			itemList.add(new String("Start-time"));
		}

		stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_SUCCESSFUL,
							valueList.length+" " + raidcmd.getProperty("command_show_schedule_found"),
							itemList, valueList);
		if(retVal)
			raidcmd.println(stdOP.getOutput());
		else
			raidcmd.println(stdOP.getResult());

		return stdOP.RESULT_SUCCESSFUL;
	}


	/**
	 * Builds a single-row list of fourteen SAS properties. The order of the values added to
	 * sasValueList[0] must match the order of the headers in sasItemList. The result is the shared
	 * static stdOP, so a later setValues call overwrites it.
	 */
	private StdOutput getSASDetialOutput(SAS sas){
		ArrayList sasItemList = new ArrayList();
		ArrayList[] sasValueList = new ArrayList[1];
		sasValueList[0] = new ArrayList();
		
		
		sasItemList.add(new String("SC-ID"));
		sasItemList.add(new String("Status"));
		sasItemList.add(new String("Mount-status"));
		sasItemList.add(new String("Current/Max-media-extent"));
		sasItemList.add(new String("Inode-table-entry"));
		sasItemList.add(new String("All-extent-inode"));
		sasItemList.add(new String("Allocated-inode"));
		sasItemList.add(new String("Data-area-section"));
		sasItemList.add(new String("All-data-area-section"));
		sasItemList.add(new String("Allocated-data-area-section"));
		sasItemList.add(new String("Usage"));
		sasItemList.add(new String("Threshold"));
		sasItemList.add(new String("SS"));
		sasItemList.add(new String("SI"));
		
		sasValueList[0].add(new String( sas.getSASIdString()));
		sasValueList[0].add(new String( sas.getStatusString()));
		sasValueList[0].add(new String( sas.getMountStateString()));
		sasValueList[0].add(new String( sas.getActualMECount() + " / " + sas.getMaxMECount()));
		sasValueList[0].add(new String( sas.getInodeTableSize()+ "bytes"));
		sasValueList[0].add(new String( sas.getInodesCountMECombined()+""));
		sasValueList[0].add(new String( sas.getInodesCountAllocated()+""));
		sasValueList[0].add(new String( sas.getDASsize()+"K"));
		sasValueList[0].add(new String( sas.getDataAreaSectionsCountMECombined() + ""));
		sasValueList[0].add(new String( sas.getDataAreaSectionsAllocatedCount()+""));
		
		int totalSI = 0;
		double basSize = 0.0;
		double totalBasSize = 0.0;
		// The section size is a power-of-two exponent, so an exponent of 3 with 10 sections gives
		// 10 * 8 = 80. The shift is done in int before widening, so exponents of 31 and above
		// wrap.
		double sasSize = sas.getDataAreaSectionsCountMECombined() * (1<<sas.getDataAreaSectionSize());
		double allocSize = sas.getDataAreaSectionsAllocatedCount() * (1<<sas.getDataAreaSectionSize());
		
		ArrayList tmpBASs = sas.getBelongBAS();
		BAS bas = null;
		Iterator it = tmpBASs.iterator();
		while(it.hasNext()){
			bas = (BAS)it.next();
			totalSI+=bas.getCurrentActivatedBATCnt();
			
			// Block size is also a power-of-two exponent: 5 allocated blocks at index 2 give 5 * 4
			// = 20.
			basSize = bas.getTotalNumOfDataBlocksAllocated() * (1 << (int)bas.getDataBlockSizeIndex());
			totalBasSize+=basSize;
		}
		
		// usage ratio in percent, shown with one decimal
		double ratio = (basSize * 100 / sasSize); 
		
		String ratioStr = (new Double(ratio)).toString();
		// Keeps the text up to and including the first digit after the decimal point, so 12.345
		// becomes "12.3". A ratio printed in exponent form, such as 1.0E-4, would be cut to "1.0"
		// and lose its exponent.
		ratioStr = ratioStr.subSequence(0, ratioStr.indexOf('.')+2) + "";
		
		ArrayList belongMEs = sas.getBelongMediaExtent();
				
		int spaceListLength = 0;
		spaceListLength = sas.getThresholdCount();
		
		ArrayList belongBASs = sas.getBelongBAS();
		
		sasValueList[0].add(new String(ratioStr+"%"));
		sasValueList[0].add(new String(spaceListLength+""));
		sasValueList[0].add(new String(sas.getBelongBAS().size()+""));
		sasValueList[0].add(new String(totalSI+""));
		
		stdOP.setValues("",
				stdOP.TYPE_LIST,
				stdOP.RESULT_NON, "", sasItemList, sasValueList);
		
		return stdOP;
	}

	/**
	 * Builds one table row per container, so an empty list gives a table with headers only. Each
	 * row must match the seven item names in order.
	 */
	public static StdOutput getSASOutput(ArrayList<SAS> aSASs) {
    	ArrayList[] sasValueList = new ArrayList[aSASs.size()];
    	ArrayList sasItemList;
    	int SASCnt = aSASs.size();

        sasItemList = new ArrayList();
        sasItemList.add(new String("SC-ID"));
        sasItemList.add(new String("Status"));
        sasItemList.add(new String("Usage"));
        sasItemList.add(new String("Threshold"));
        sasItemList.add(new String("Extent"));
        sasItemList.add(new String("SS"));
        sasItemList.add(new String("SI"));

            for (int i=0; i<SASCnt;i++){
            	sasValueList[i] = new ArrayList();
                SAS sas = aSASs.get(i);
                
                // Usage is a percentage of the container's combined section size. The SI column
                // sums activated image counts over all sets in the container.
                int totalSI = 0;
                double basSize = 0;
                double totalBasSize = 0;

                // Sizes are section count times 2 to the power of the size index. For example,
                // 1000 sections with index 10 give 1000 * 1024 = 1,024,000. The shift is done in
                // int, so the index must stay below 31.
                double sasSize = (double)sas.getDataAreaSectionsCountMECombined() * (1 << sas.getDataAreaSectionSize());
                double allocSize = (double)sas.getDataAreaSectionsAllocatedCount() * (1 << sas.getDataAreaSectionSize());
                
                ArrayList tmpBASs = sas.getBelongBAS();
                BAS bas = null;
                Iterator it = tmpBASs.iterator();
                while(it.hasNext()) {
                	bas = (BAS)it.next();
                	totalSI += bas.getCurrentActivatedBATCnt();
                	basSize = (double)bas.getTotalNumOfDataBlocksAllocated() * (1 << bas.getDataBlockSizeIndex());
                	totalBasSize += basSize;

                }
                // This is double arithmetic, so a container size of zero yields Infinity or NaN
                // rather than an exception.
                double ratio = basSize*100 / sasSize;
               
                String ratioStr = String.valueOf(ratio);
                ratioStr.subSequence(0, ratioStr.indexOf('.') + 2);

                ArrayList belongMEs = sas.getBelongMediaExtent();                
                int SASMeCnt = belongMEs.size();

                int spaceListLength=0;
                spaceListLength = sas.getThresholdCount();

                ArrayList belongBASs = sas.getBelongBAS();
                int BelongBASCnt = belongBASs.size();

                sasValueList[i] = new ArrayList();
                // IDs are upper-cased for the table.
                sasValueList[i].add(new String(sas.getSASIdString().toUpperCase()));
                sasValueList[i].add(new String(sas.getStatusString()));
                sasValueList[i].add(new String(ratioStr + "%"));
                sasValueList[i].add(new String(String.valueOf(spaceListLength)));
                sasValueList[i].add(new String(String.valueOf(SASMeCnt)));
                sasValueList[i].add(new String(String.valueOf(sas.getBelongBAS().size())));
                sasValueList[i].add(new String(String.valueOf(totalSI)));
            }

        stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", sasItemList, sasValueList);

		return stdOP;
	}

	/**
	 * Detail builders produce a single-row list whose values line up one-to-one with the item
	 * names.
	 */
	private StdOutput getSASMEDetialOutput(SASMediaExtent sasMe){
    	ArrayList meValueList[];
    	ArrayList meItemList;

		meItemList = new ArrayList();
		meValueList = new ArrayList[1];
		meValueList[0] = new ArrayList();

		meItemList.add(new String("Extent-ID"));
        meItemList.add(new String("Index"));
        meItemList.add(new String("Status"));
        meItemList.add(new String("LD/LV"));
        meItemList.add(new String("ID"));
        meItemList.add(new String("Part"));
        meItemList.add(new String("Logical-offset"));
        meItemList.add(new String("Base-offset"));
        meItemList.add(new String("Size"));
        meItemList.add(new String("Logical-media-ID"));
        meItemList.add(new String("Mount-status"));
        meItemList.add(new String("Inode-table-entry"));
        meItemList.add(new String("All-extent-inode"));
        meItemList.add(new String("Allocated-inode"));
        meItemList.add(new String("Data-area-section"));
        meItemList.add(new String("Data-data-area-section"));
        meItemList.add(new String("Allocated-data-area-section"));
        meItemList.add(new String("SC-ID"));

        meValueList[0].add(new String(sasMe.getMediaExtendIdString().toUpperCase()));
        meValueList[0].add(new String(String.valueOf(sasMe.getMediaExtentIndexInSAS())));
        meValueList[0].add(new String(sasMe.getStatusString()));
        // A partition type of 0 is shown as LD, and any other value as LV.
        meValueList[0].add(new String(sasMe.getPartitionType() ==0?"LD":"LV"));
        meValueList[0].add(String.valueOf(sasMe.getLdLvIdString()));

        meValueList[0].add(String.valueOf(sasMe.getPartitionTag()));

        meValueList[0].add(new String(String.valueOf(sasMe.getLogicalOffsetOfBaseOfMediaExtent())));
        meValueList[0].add(new String(String.valueOf(sasMe.getMediaExtendBaseOffset())));
        meValueList[0].add(new String(String.valueOf(sasMe.getMediaExtentSize())));
        meValueList[0].add(new String(String.valueOf(sasMe.getLogicalMediaID())));
        meValueList[0].add(new String(sasMe.getMountStateString()));
        meValueList[0].add(new String(String.valueOf(sasMe.getInodeTableSize())+"bytes"));
        meValueList[0].add(new String(String.valueOf(sasMe.getTotalNumberofInodesinMediaExtent())));
        meValueList[0].add(new String(String.valueOf(sasMe.getNumberOfInodesAlreadyAllocated())));
        meValueList[0].add(new String(String.valueOf(sasMe.getDASsize())+"K"));
        meValueList[0].add(new String(String.valueOf(sasMe.getTotalNumberOfDataAreaSectionsInMediaExtent())));
        meValueList[0].add(new String(String.valueOf(String.valueOf(sasMe.getDataAreaSectionsAlreadyAllocatedCount()))));
        meValueList[0].add(new String(sasMe.getSASIdString()));

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NON, "", meItemList, meValueList);

		return stdOP;
	}

	/**
	 * The list is expected to hold only SASMediaExtent objects, since each element is cast.
	 */
	public static StdOutput getSASMEOutput(ArrayList belongMEs) {
		int SASMECnt = belongMEs.size();
    	ArrayList meValueList[];
    	ArrayList meItemList;


		meItemList = new ArrayList();
		meValueList = new ArrayList[SASMECnt];

		meItemList.add(new String("Index"));
        meItemList.add(new String("Extent-ID"));
        meItemList.add(new String("SC-ID"));
        meItemList.add(new String("LD/LV"));
        meItemList.add(new String("ID"));
        meItemList.add(new String("Part"));

        for(int j=0; j<SASMECnt; j++){
        	SASMediaExtent sasMe = (SASMediaExtent) belongMEs.get(j);
        	meValueList[j] = new ArrayList();
        	meValueList[j].add(new String(String.valueOf(sasMe.getMediaExtentIndexInSAS())));
            meValueList[j].add(new String(sasMe.getMediaExtendIdString().toUpperCase()));
            meValueList[j].add(new String(sasMe.getSASIdString()));
            meValueList[j].add(new String(sasMe.getPartitionType() ==0?"LD":"LV"));
            meValueList[j].add(String.valueOf(sasMe.getLdLvIdString()));
            meValueList[j].add(String.valueOf(sasMe.getPartitionTag()));
        }

		stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", meItemList, meValueList);

		return stdOP;
	}

	private StdOutput getBASDetialOutput(BAS bas) {
		ArrayList basValueList[];
		ArrayList basItemList;

		basItemList = new ArrayList();
		basValueList = new ArrayList[1];
		basValueList[0] = new ArrayList();

		basItemList.add(new String("SS-ID"));
        basItemList.add(new String("Status"));
        basItemList.add(new String("LD/LV"));
        basItemList.add(new String("ID"));
        basItemList.add(new String("Part"));
        basItemList.add(new String("Current/Max-image"));
        basItemList.add(new String("Mount-status"));
        basItemList.add(new String("Activated"));
        basItemList.add(new String("Unrecovered-inconsistencies"));
        basItemList.add(new String("SC-unrecovered-inconsistencies"));
        basItemList.add(new String("Block-size"));
        basItemList.add(new String("Data-block"));
        basItemList.add(new String("SI-allocated-data-block"));
        basItemList.add(new String("Activated-Si-ID"));
        basItemList.add(new String("SC-ID"));
        basItemList.add(new String("Name"));
        basItemList.add(new String("Comment"));
        basItemList.add(new String("Purge-type"));
        basItemList.add(new String("Purge-value"));
        basItemList.add(new String("SI"));

        basValueList[0].add(new String(bas.getBASIdString()));
        basValueList[0].add(new String(bas.getStatusString()));
        basValueList[0].add(new String(bas.getPartitionType() ==0?"LD":"LV"));
        basValueList[0].add(new String(bas.getLdLvIdString()));
        basValueList[0].add(new String(String.valueOf(bas.getPartitionTag())));
        // Shown as current valid active images over the maximum allowed for the set.
        basValueList[0].add(new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())
        		+"/"+String.valueOf(bas.getMaximumNumOfBAT())));
        basValueList[0].add(new String(bas.getMountStateString()));
        basValueList[0].add(new String(bas.isActive() ? "Yes":"No"));
        basValueList[0].add(new String(bas.isInconsistencies() ? "Found":"Not-Found"));
        basValueList[0].add(new String(bas.isInconsistenciesOwnedSAS() ? "Found":"Not-Found"));
        basValueList[0].add(new String(String.valueOf(bas.getBlockSizeString())));
        basValueList[0].add(new String(String.valueOf(bas.getDataBlockSize())));
        basValueList[0].add(new String(String.valueOf(bas.getTotalNumOfDataBlocksAllocated())));

        // Valid active image IDs are joined with ", ", and a line break plus a space is added
        // after the fifth one.
        StringBuffer siBuf = new StringBuffer();
        int j = 0;
        for (int i = 0; i < bas.getBelongBAT().size(); i++) {
        	BAT bat = (BAT) bas.getBelongBAT().get(i);
        	if (bat.isValidActive()) {
        		siBuf.append(bat.getBATIdString() + ", ");
        		j++;
				if (j == 5)
					siBuf.append("\n ");
        	}
        }
        // An empty buffer means no valid active image and is shown as "--". Otherwise the last two
        // characters are dropped.
        if (siBuf.length() == 0)
			siBuf.append("--");
		else
			siBuf.delete(siBuf.length() - 2, siBuf.length());

        basValueList[0].add(new String(siBuf));

        basValueList[0].add(new String(bas.getSASIdString()));
        basValueList[0].add(new String(bas.getName()));
        basValueList[0].add(new String(bas.getComment()));

        // Only schedule slot 0 and its first purge entry are read. Without a schedule, both purge
        // columns show "--".
        BackupSchedule purgeOnly
		= bas.getBackupSchedule(0);
		if (purgeOnly != null) {
			int purgeValue = purgeOnly.purgeThres[0];
			String tail = null;
			// purge type 0 is time based, the threshold is given in seconds
			if (purgeOnly.purgeType[0] == 0) {
				// Seconds are reduced to the largest whole unit. For example, 1209600 s becomes
				// 336 h, then 14 days, then 2 weeks, and 90000 s becomes 25 h, shown in hours.
				// Integer division truncates, so 5400 s shows as 1 hour.
				purgeValue = purgeValue / 3600;
				if ((purgeValue % 24) == 0) {
					purgeValue = purgeValue / 24;
					if ((purgeValue % 7) == 0) {
						purgeValue = purgeValue / 7;
						tail = "Week(s)";
					} else {
						tail = "Day(s)";
					}
				} else {
					tail = "Hour(s)";
				}
			}
			basValueList[0].add(new String(purgeOnly.purgeType[0] == 0 ? "Time" : "Count"));
			// A count-based purge value is shown bare, and only the time type gets a unit suffix.
			basValueList[0].add(new String(new String(String.valueOf(purgeValue)) + (purgeOnly.purgeType[0] == 0 ? tail : "")));
		} else {
			basValueList[0].add(new String("--"));
			basValueList[0].add(new String("--"));
		}


        basValueList[0].add(new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())));

        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NON, "", basItemList, basValueList);

		return stdOP;
	}

	public static StdOutput getBASOutput(ArrayList<BAS> belongBASs) {
    	int BelongBASCnt = belongBASs.size();

    	ArrayList basItemList = new ArrayList();
    	ArrayList basValueList[] = new ArrayList[BelongBASCnt];

        basItemList.add(new String("SS-ID"));
        basItemList.add(new String("Name"));
        basItemList.add(new String("SC-ID"));
        basItemList.add(new String("LD/LV"));
        basItemList.add(new String("ID"));
        basItemList.add(new String("Part"));
        basItemList.add(new String("SI"));

        // Each row must keep the order of the seven headers above.
        for (int j=0;j<BelongBASCnt;j++){
            BAS bas = belongBASs.get(j);
            int ldlvid = bas.getLdLvId();
            int partTag = bas.getPartitionTag();

            basValueList[j] = new ArrayList();
            basValueList[j].add(new String(bas.getBASIdString().toUpperCase()));
            basValueList[j].add(new String(bas.getName()));
            basValueList[j].add(new String(bas.getSASIdString()));
            basValueList[j].add(new String(bas.getPartitionType() ==0?"LD":"LV"));
            // The LD/LV ID is printed in upper-case hexadecimal.
            basValueList[j].add(new String(Integer.toHexString(ldlvid).toUpperCase()));
            basValueList[j].add(new String(String.valueOf(partTag)));
            basValueList[j].add(new String(String.valueOf(bas.getCurrentActivatedAndValidBATCnt())));
        }

        stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", basItemList, basValueList);

		return stdOP;
	}

	private StdOutput getBATDetialOutput(BAT bat) {
		ArrayList batValueList[];
		ArrayList batItemList;

		batValueList = new ArrayList[1];
        batItemList = new ArrayList();

		batItemList.add(new String("SI-ID"));
        batItemList.add(new String("Index"));
        batItemList.add(new String("Activated-sequence"));
        batItemList.add(new String("Created-time"));
        batItemList.add(new String("Activated-time"));
        batItemList.add(new String("Last-modification-time"));
        batItemList.add(new String("Activation-schedule-time"));
        batItemList.add(new String("Data-blcok"));
        batItemList.add(new String("Filled-block"));
        batItemList.add(new String("Valid-filled-block"));
        batItemList.add(new String("SC-ID"));
        batItemList.add(new String("SS-ID"));
        batItemList.add(new String("Name"));
        batItemList.add(new String("Comment"));

        batValueList[0] = new ArrayList();
        batValueList[0].add(new String(bat.getBATIdString()));
        batValueList[0].add(new String(String.valueOf(bat.getIndexOfBAT())));
        batValueList[0].add(new String(String.valueOf(bat.getActSeqNum())));
        batValueList[0].add(new String(bat.getCreateTimeString()));
        batValueList[0].add(new String(bat.getActActualTimeString()));
        batValueList[0].add(new String(bat.getLastModifyTimeString()));
        batValueList[0].add(new String(bat.getActScheduleTimeString()));
        batValueList[0].add(new String(String.valueOf(bat.getTotalDataBlockEntrySize())));
        batValueList[0].add(new String(String.valueOf(bat.getNumOfDataBlockFilled())));
        batValueList[0].add(new String(String.valueOf(bat.getNumOfBATFilled())));
        batValueList[0].add(new String(bat.getSASIdString()));
        batValueList[0].add(new String(bat.getBASIdString()));
        batValueList[0].add(new String(bat.getName()));
        batValueList[0].add(new String(bat.getComment()));

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NON, "", batItemList, batValueList);
		return stdOP;
	}

	/**
	 * The device is used both to load host LUNs and to decide each image's Map value.
	 */
	public static StdOutput getBATOutput(Device device, ArrayList<BAT> belongBATs) {
        int belongBATCnt = belongBATs.size();
    	belongBATCnt = belongBATs.size();
        ArrayList[] batValueList = new ArrayList[belongBATCnt];
        ArrayList batItemList = new ArrayList();
		// A failure to load host LUNs is ignored so the table still prints. In that case the Map
		// column is computed from whatever LUN state the device already holds.
		try {
			device.initAllHostLuns();
		} catch (Exception e) {
		}
        batItemList.add(new String("Index"));
        batItemList.add(new String("SI-ID"));
        batItemList.add(new String("Name"));
        batItemList.add(new String("SS-ID"));
        batItemList.add(new String("Map"));
        batItemList.add(new String("Activated-time"));

        for (int k=0;k< belongBATCnt;k++){
            BAT bat = belongBATs.get(k);
            batValueList[k] = new ArrayList();
            batValueList[k].add(new String(String.valueOf(bat.getIndexOfBAT())));
            batValueList[k].add(new String(bat.getBATIdString().toUpperCase()));
            batValueList[k].add(new String(bat.getName()));
            batValueList[k].add(new String(bat.getBASIdString()));
            batValueList[k].add(new String(device.isBATMapped(bat) ? "Yes" : "No"));
            batValueList[k].add(new String(bat.getActActualTimeString()));
        }

        stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", batItemList, batValueList);
		return stdOP;
	}

	public static StdOutput getGlobalAttribute(Device device) {

		// When snapshot values cannot be initialised, the shared output is returned unchanged and
		// still holds whatever was set last.
		if (RaidToolLib.initSnapshotValues(device)) {
	    	ArrayList globalAttriItemList = new ArrayList();
	    	ArrayList globalAttriValueList[] = new ArrayList[1];
	    	globalAttriValueList[0] = new ArrayList();

	        globalAttriItemList.add(new String("Data-service-level"));
	        globalAttriItemList.add(new String("Container-expansion-support"));
	        globalAttriItemList.add(new String("Max-container"));
	        globalAttriItemList.add(new String("Max-active-image-per-set"));
	        globalAttriItemList.add(new String("Max-active-image-per-system"));
	        globalAttriItemList.add(new String("Max-mapped-image"));
	        globalAttriItemList.add(new String("Max-source-volume-per-system"));
	        globalAttriItemList.add(new String("Snapshot-policy-support"));

	        // product level 0 means no data service support
	        if (RaidToolLib.getSnapshotProductLevel() == 0) {
				globalAttriValueList[0].add(new String("Not Support"));
				globalAttriValueList[0].add(new String("Not Support"));
				globalAttriValueList[0].add(new String("Not Support"));
				globalAttriValueList[0].add(new String("Not Support"));
				globalAttriValueList[0].add(new String("Not Support"));
				globalAttriValueList[0].add(new String("Not Support"));
				globalAttriValueList[0].add(new String("Not Support"));
				globalAttriValueList[0].add(new String("Not Support"));
			} else {
				globalAttriValueList[0].add(RaidToolLib.getSnapshotProductLevelString());
				globalAttriValueList[0].add((RaidToolLib.isSnapshotSASExtendSupported()) ? "Yes" : "No");
				// The container maximum is a fixed value, not read from the library.
				globalAttriValueList[0].add("128");
				globalAttriValueList[0].add(Integer.toString(RaidToolLib.getSnapshotMaxBATPerBAS()));
				globalAttriValueList[0].add(Integer.toString(RaidToolLib.getSnapshotMaxBATPerSys()));
				globalAttriValueList[0].add(Integer.toString(RaidToolLib.getSnapshotMaxBATcanMap()));
				globalAttriValueList[0].add(Integer.toString(RaidToolLib.getSnapshotMaxBASPerSys()));
				globalAttriValueList[0].add((RaidToolLib.isSnapshotSchedulingSupported()) ? "Yes" : "No");
			}

	        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NON , "", globalAttriItemList, globalAttriValueList);

		}
		return stdOP;
    }

    /**
     * Prints the global attributes, containers, extents, sets, images and a count summary, in that
     * order. Each block is printed as soon as it is built because all builders share one output
     * object.
     */
    private int GetControllerSnapshot(RaidCmd raidcmd, final String[] arrayParms) {
		long tmpUid = -1;
		boolean showObject = false;
		boolean showAllObjects = false;
		Device device = raidcmd.m_device;
		int SASCnt =-1;
		int SASMeCnt = -1;
		int spaceListLength = -1;
		int BelongBASCnt = -1;
       	int BelongBATCnt = -1;

		// More than two parameters are rejected before any device access.
		if (arrayParms.length > 2) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM , "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// Load errors are ignored, and the lists below are read from whatever the data manager
		// holds afterwards.
		try {
			device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
		}


		ArrayList SASs = device.dataManager.getEIObjects(20);
		ArrayList MEs = device.dataManager.getEIObjects(21);
	    ArrayList BASs = device.dataManager.getEIObjects(22);
	    ArrayList tmpBATs = device.dataManager.getEIObjects(23);

		// keep only images that were created and are active or have been activated
		ArrayList BATs = new ArrayList();
	    for (int k = 0; k < tmpBATs.size(); k++) {
	    	BAT bat = (BAT) tmpBATs.get(k);
	    	// An image is listed only if it has a creation time and is either active now or has an
	    	// actual activation time.
	    	if ((bat.isActive() || bat.getActActualTime() > 0) && bat.getCreateTime() > 0) {
	    		BATs.add(bat);
        	}
		}

	    raidcmd.println(SHOW.getGlobalAttribute(device).getOutput("Glbal-attributes:"));
	    raidcmd.println(SHOW.getSASOutput(SASs).getOutput("Snapshot-container:"));
	    raidcmd.println(SHOW.getSASMEOutput(MEs).getOutput("Extent:"));
	    raidcmd.println(SHOW.getBASOutput(BASs).getOutput("Snapshot-set:"));

        // The image table and the SI total below both use the filtered list, not every image
        // object.
        raidcmd.println(SHOW.getBATOutput(device, BATs).getOutput("Snapshot-image:"));

        // snapshot totals
        ArrayList summaryItem = new ArrayList();
        ArrayList summaryValue[] = new ArrayList[1];
        summaryValue[0] = new ArrayList();
        summaryItem.add(new String("SC"));
        summaryItem.add(new String("Extent"));
        summaryItem.add(new String("SS"));
        summaryItem.add(new String("SI"));

        summaryValue[0].add(String.valueOf(SASs.size()));
        summaryValue[0].add(String.valueOf(MEs.size()));
        summaryValue[0].add(String.valueOf(BASs.size()));
        summaryValue[0].add(String.valueOf(BATs.size()));

        // This sets the result to successful, and that code is what the command returns.
        stdOP.setValues("Snapshot-summary:", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL , "", summaryItem, summaryValue);

        raidcmd.println(stdOP.getOutput());

		// The return code comes from the summary output, the last value set on the shared
		// instance.
		return stdOP.getRetCode();
	}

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

	private int GetControllerBASSchedule(RaidCmd raidcmd, String [] arrayParms)
	{	
		Device device = raidcmd.m_device;
		// Six or more arguments are rejected before any device access.
		if(arrayParms.length>=6)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
				"",null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		
		try {
			// Load failures are ignored; the command then works with whatever objects the data
			// manager already holds, possibly none.
			device.initAllSASAndBASAndBAT();
		}
		catch (Exception e)
		{}
		// type 22: snapshot sets (BAS)
		ArrayList aBASs = device.dataManager.getEIObjects(22);
		int basCnt =aBASs.size();
		
		BAS bas;
		
		int scheduleCnt =0;
		int totalScheCnt=0;
		if ( basCnt> 0) 
		{
			//get count
			for(int i=0;i<basCnt;i++)
			{
				bas = (BAS)aBASs.get(i);
				try{
					// The list is cleared before refilling so repeated calls do not accumulate
					// duplicate schedules; if the fetch throws, the set keeps an empty list and
					// counts as zero.
					bas.backups.clear();
					bas.backups.addAll( device.getBackupSchedule(bas));
				}
				catch (Exception e)
				{}
				scheduleCnt = bas.backups.size();
				totalScheCnt+=scheduleCnt;
			}
			
			// The schedules are fetched again here rather than reused from the counting pass, so
			// the printed rows come from a second read of the device.
			for(int i=0;i<basCnt;i++)
			{
				bas = (BAS)aBASs.get(i);
				try{
					bas.backups.clear();
					bas.backups.addAll( device.getBackupSchedule(bas));
				}
				catch (Exception e)
				{}
				scheduleCnt = bas.backups.size();
				
				if(scheduleCnt>0)
				{

					ArrayList basItemList = new ArrayList();
					basItemList.add(new String("SS UID"));
					basItemList.add(new String("Schedule UID"));
					basItemList.add(new String("Name"));
					basItemList.add(new String("Policy count"));
					basItemList.add(new String("Repeat Count"));

					ArrayList purgeThresItemList = new ArrayList();
					purgeThresItemList.add(new String("Index"));
					purgeThresItemList.add(new String("Priority"));
					purgeThresItemList.add(new String("Type"));
					purgeThresItemList.add(new String("Value"));
					
					ArrayList repeatItemList = new ArrayList();
					repeatItemList.add(new String("Index"));
					repeatItemList.add(new String("Interval"));
					repeatItemList.add(new String("Base Time Count"));
					
					ArrayList baseTimeItemList = new ArrayList();
					baseTimeItemList.add(new String("Base Time"));
					
					
					for(int a=0;a<scheduleCnt;a++)
					{
						BackupSchedule backup = (BackupSchedule)bas.backups.get(a);
						ArrayList[] basValueList = new ArrayList[1];
						basValueList[0]= new ArrayList();
						basValueList[0].add(new String(bas.getBASIdString()));
						basValueList[0].add(new String("0x"+Integer.toHexString(backup.uid).toUpperCase()));
						basValueList[0].add(new String(backup.name==null?"":backup.name));
						basValueList[0].add(new String(Integer.toString(backup.purgePri.length)));
						basValueList[0].add(new String(Integer.toString(backup.interval.length)));
						stdOP.setValues("[Snapshot Set List]", stdOP.TYPE_TABLE, stdOP.RESULT_NON,
								"",basItemList,basValueList);
					
						raidcmd.println(stdOP.getOutput());
					
						int[] purgePri = backup.purgePri;
						int[] purgeThres = backup.purgeThres;
						int[] purgeType = backup.purgeType;
						
						//retrieving purge policies
						if(purgePri.length>0)
						{
						
							ArrayList[] purgeThresValueList = new ArrayList[purgePri.length];
							for(int b=0;b<purgePri.length;b++)
							{
								purgeThresValueList[b]=new ArrayList();
								purgeThresValueList[b].add(new String(Integer.toString(b+1)));
								// purgeType and purgeThres are indexed by the length of purgePri,
								// so all three arrays are expected to be at least that long.
								purgeThresValueList[b].add(new String(getPurgePriority(purgePri[b])));
								purgeThresValueList[b].add(new String(getPurgeType(purgeType[b])));
								// Type 0 thresholds are seconds, any other type is shown with an
								// SI suffix, matching getPurgeType where 1 means SI count.
								purgeThresValueList[b].add(new String(Integer.toString(purgeThres[b])+(purgeType[b] ==0?"(sec)":"SI")));
								
							}
							stdOP.setValues("Purge Policy:", stdOP.TYPE_TABLE, stdOP.RESULT_NON,
									"",purgeThresItemList,purgeThresValueList);
						
							raidcmd.println(stdOP.getOutput());
						}
							
						int[] interval = backup.interval;
						int[][] baseTimes = backup.baseTimes;
						//retrieving Repeat condition
						if(interval.length>0)
						{
							// Each repeat interval prints its own one-row table followed by its
							// base times table.
							for(int b=0;b<interval.length;b++)
							{
								ArrayList[] repeatValueList = new ArrayList[1];
								repeatValueList[0]=new ArrayList();
								repeatValueList[0].add(new String(Integer.toString(b+1)));
								repeatValueList[0].add(new String(Integer.toString(interval[b])+"(sec)"));
								// baseTimes is indexed by interval position, so it must have at
								// least as many rows as interval has entries.
								repeatValueList[0].add(new String(String.valueOf(baseTimes[b].length)));
								stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", repeatItemList, repeatValueList);
								raidcmd.println(stdOP.getOutput());
							
								//retrieving basetimes
								if( baseTimes[b].length>0)
								{
									ArrayList[] baseTimeValueList = new ArrayList[baseTimes[b].length];
									for(int c=0;c<baseTimes[b].length;c++)
									{
										baseTimeValueList[c]=new ArrayList();
										baseTimeValueList[c].add(new String(getBaseTime(baseTimes[b][c])));
									}
									stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", baseTimeItemList, baseTimeValueList);
									raidcmd.println(stdOP.getOutput());
								}
							}
							
						}
							
					}	
					
				}
			}
			
		
		
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
					totalScheCnt+" "+raidcmd.getProperty("command_show_ss_policy_shown"), null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		else
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
					raidcmd.getProperty("command_show_policy_no_SS"), null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
	}
	
	/**
	 * Maps a priority code 0 to 3 to a label; any other code yields null.
	 */
	private String getPurgePriority(int pri)
	{
		String ret = null;
		switch(pri)
		{
		case(0):
			ret = "Low";
			break;
		case(1):
			ret = "Normal";
			break;
		case(2):
			ret = "Improved";
			break;
		case(3):
			ret = "High";
			break;
		}
		return ret;
	}
	/**
	 * Maps purge type 0 or 1 to a label; any other code yields null.
	 */
	private String getPurgeType(int type)
	{
		String ret = null;
		switch(type)
		{
		case(0):
			ret = "In time(sec)";
			break;
		case(1):
			ret = "In SI count";
			break;
		}
		return ret;
	}
	
	/**
	 * Converts a device clock value, offset by RaidToolLib.clockTimeBase in seconds, to a date
	 * string using DATE_FMT.
	 */
	private String getBaseTime(int input)
	{
		String ret = null;
		
		// The int is widened to long before the base offset is added and the sum is scaled to
		// milliseconds, so a large input plus clockTimeBase cannot overflow int arithmetic.
		long time = (Long.parseLong(Integer.toString(input))+RaidToolLib.clockTimeBase)*1000;
		Date d = new Date(time);
		ret = DATE_FMT.format(d);
		return ret;
	}
	
	private int GetControllerMediaExtent(RaidCmd raidcmd, String [] arrayParms)
	{	
		
		String retstr = "";
		long tmpUid=-1;
		boolean showObject=false;
		Device device = raidcmd.m_device;
		
		if(arrayParms.length>=6)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
				"",null,null);
			
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try {
			device.initAllSASAndBASAndBAT();
		}
		catch (Exception e)
		{}
		// type 21: media extents
		ArrayList aMEs = device.dataManager.getEIObjects(21);
		
		
		// The first argument starting with 0x, in either case, is taken as the media extent UID in
		// hex; later ones are ignored.
		for(int i=0;i<arrayParms.length;i++)
		{
			
			if(arrayParms[i].toUpperCase().startsWith("0X"))
			{
				tmpUid = Long.parseLong(arrayParms[i].substring(2),16);
				break;
			}
		}
		// -1 is the "no UID given" marker, so a UID of 0xFFFFFFFFFFFFFFFF cannot be requested.
		if(tmpUid!=-1)
			showObject = true;
		
		ArrayList itemList=null;
		ArrayList[] valueList = null;
		
		if(showObject)
		{
			SASMediaExtent SASMe=null;
			boolean found = false;
			for(int i=0 ;i<aMEs.size();i++)
			{
				if(tmpUid==((SASMediaExtent)aMEs.get(i)).getMediaExtentUid())
				{
					found = true;
					SASMe = ((SASMediaExtent)aMEs.get(i));
					break;
				}
			}
			// An unknown UID returns the not-exist code without printing anything.
			if(!found)
				return stdOP.RESULT_NOT_EXIST;
			
			itemList = new ArrayList();
			valueList = new ArrayList[1];
			valueList[0] = new ArrayList();
			itemList.add(new String("Media Extent UID"));
			itemList.add(new String("Index"));
			itemList.add(new String("Status"));
			itemList.add(new String("Logical Offset from Head"));
			itemList.add(new String("Media Extent Size"));
			itemList.add(new String("Logical Media ID"));
			itemList.add(new String("Mount Status"));
			itemList.add(new String("Data Area Section Size"));
			itemList.add(new String("Inode Table Entry Size"));
			itemList.add(new String("Total Number of Inodes"));
			itemList.add(new String("Number of Inode Allocated"));
			itemList.add(new String("Total Number of Data Area Sections"));
			itemList.add(new String("Number of Data Area Section Allocated"));

			valueList[0].add(new String(SASMe.getMediaExtendIdString()));
			valueList[0].add(new String(String.valueOf(SASMe.getMediaExtentIndexInSAS())));
			valueList[0].add(new String(SASMe.getStatusString()));
			valueList[0].add(new String(String.valueOf(SASMe.getLogicalOffsetOfBaseOfMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getMediaExtentSize())));
			valueList[0].add(new String(SASMe.getLogicalMediaIDString()));
			valueList[0].add(new String(SASMe.getMountStateString()));
			valueList[0].add(new String(String.valueOf(SASMe.getDASsize())));
			valueList[0].add(new String(String.valueOf(SASMe.getInodeTableSize())));
			valueList[0].add(new String(String.valueOf(SASMe.getTotalNumberofInodesinMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getNumberOfInodesAlreadyAllocated())));
			valueList[0].add(new String(String.valueOf(SASMe.getTotalNumberOfDataAreaSectionsInMediaExtent())));
			valueList[0].add(new String(String.valueOf(SASMe.getDataAreaSectionsAlreadyAllocatedCount())));
			
			// Mount detail columns are appended only when extra mount information exists, so the
			// column count varies per extent.
			if(SASMe.mountExtraInfor!=null)
			{
				itemList.add(new String("Mount Completion Status"));
				itemList.add(new String("Media Extent mount failure encountered"));
				itemList.add(new String("SC consistency check result"));
				itemList.add(new String("Data is suspect due to potentially unreliable corrections"));
				itemList.add(new String("Consistency check extra information"));
				
				valueList[0].add(new String(String.valueOf(SASMe.mountExtraInfor.getMountCompStatusCode())));
				valueList[0].add(new String(SASMe.mountExtraInfor.getFailureEncounteredString()));
				valueList[0].add(new String(SASMe.mountExtraInfor.getConsCheckResultString()));
				valueList[0].add(new String(SASMe.mountExtraInfor.getDataSuspectedString()));
				valueList[0].add(new String(SASMe.mountExtraInfor.getDataSuspectedString()));
				
				if(SASMe.mountExtraInfor.checkExtraInfor!=null)
				{
					itemList.add(new String("Consistency check extra information"));
					
					valueList[0].add(new String(SASMe.mountExtraInfor.checkExtraInfor.getSCEIString()));
				}
			}	
		}
		
		// Without a UID both lists stay null, so only the success status is printed.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				"", itemList, valueList);
		
		raidcmd.println(stdOP.getOutput());
		return stdOP.getRetCode();
	}
	
	private int GetControllerBlockAllocTable(RaidCmd raidcmd, String[] arrayParms)
	{	
		Device device = raidcmd.m_device;
		
		
		// More than four arguments are rejected and the fifth one is echoed in the error.
		if(arrayParms.length>4)
		{
			
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					arrayParms[4],null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		

		try {
			device.initAllSASAndBASAndBAT();
		}
		catch (Exception e)
		{}
		// types 20, 22, 23: SAS, BAS and BAT objects
		ArrayList tmpSASs = device.dataManager.getEIObjects(20);
		ArrayList tmpBASs = device.dataManager.getEIObjects(22);
		ArrayList tmpBATs = device.dataManager.getEIObjects(23);
		long scID = -1;
		long ssID = -1;
		long siID = -1;
		
		// Arguments start at index 1; only position 1 may be a bare hex SI id list, every other
		// argument must be scid= or ssid=.
		for(int i=1; i<arrayParms.length; i++ ) {
			try {
				if( arrayParms[i].startsWith("scid=")) {
					scID =Long.valueOf(arrayParms[i].substring(5, arrayParms[i].length()),16);
				}
				else if( arrayParms[i].startsWith("ssid=")) {
					ssID = Long.valueOf(arrayParms[i].substring(5, arrayParms[i].length()),16);
				}
				else if(i==1){
					// Only the first comma separated token is parsed here, as a check that the
					// argument is hex; for example "1a,2b" throws and is reported as invalid.
					siID = Long.valueOf(arrayParms[1],16);
				}
				else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			}
			catch( Exception e ) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		ArrayList BATs = new ArrayList();
		// With no filter every valid, active BAT is listed.
		if( scID==-1 && ssID==-1 && siID==-1) {
			for(int i=0;i<tmpBATs.size();i++){
				if(((BAT)tmpBATs.get(i)).isValidActive())
					BATs.add(tmpBATs.get(i));
			}
			raidcmd.println(getBATOutput(device, BATs).getOutput(stdOP.RESULT_SUCCESSFUL, 
					BATs.size()+" "+raidcmd.getProperty("command_show_SI_si_shown")));
			return stdOP.getRetCode();
		}
		long tmpUid=0;
		boolean siIDNotFound = true;
		if( siID != -1) {
			// Each comma separated SI id is looked up; the first one not found ends the command
			// with a not-exist result.
			StringTokenizer st = new StringTokenizer(arrayParms[1], ",");
			while( st.hasMoreTokens() ) {
				try {
					tmpUid =  new Long(Long.parseLong(st.nextToken(), 16));
				}
				catch( NumberFormatException nfe ) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
							" '"+arrayParms[(int)siID]+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			
				for(int i=0;i<tmpBATs.size();i++)
				{
					if(((BAT)tmpBATs.get(i)).getBATUid()==tmpUid)
					{
						siIDNotFound =false;
						// A found but inactive BAT counts as found yet is not shown.
						if(((BAT)tmpBATs.get(i)).isValidActive())
							BATs.add((BAT)tmpBATs.get(i));
						break;
					}	
				}
				if(siIDNotFound)
				{					
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_SI_si_not_found") +" '"+Long.toHexString(tmpUid)+"'",null,null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}	
			}
		}
		boolean ssIDNotFound = true;
		// Filters are additive: BATs matching the SI list, the snapshot set and the snapshot
		// container are all appended, so one BAT can appear more than once.
		if(ssID!=-1)
		{
			for(int i=0;i<tmpBASs.size();i++)
			{
				if(((BAS)tmpBASs.get(i)).getBASUid()==ssID)
				{
					ssIDNotFound =false;
					BAS bas = (BAS)tmpBASs.get(i);
					for(int j=0;j<bas.getBelongBAT().size();j++)
					{
						if(((BAT)bas.getBelongBAT().get(j)).isValidActive())
							BATs.add((BAT)bas.getBelongBAT().get(j));
					}
					break;
				}	
			}
			if(ssIDNotFound)
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_SS_ss_not_found") +" '"+Long.toHexString(ssID)+"'",null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		}
		
		boolean scIDNotFound = true;
		if(scID!=-1)
		{
			for(int i=0;i<tmpSASs.size();i++)
			{
				if(((SAS)tmpSASs.get(i)).getSASUid()==scID)
				{
					scIDNotFound =false;
					ArrayList BASs = ((SAS)tmpSASs.get(i)).getBelongBAS();
					for(int j=0;j<BASs.size();j++)
					{
						BAS bas = (BAS)BASs.get(j);
						for(int k=0;k<bas.getBelongBAT().size();k++)
						{
							if(((BAT)bas.getBelongBAT().get(k)).isValidActive())
								BATs.add((BAT)bas.getBelongBAT().get(k));
						}
					}	
					break;
				}	
			}
			if(scIDNotFound)
			{					
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_SC_sc_not_found") +" '"+Long.toHexString(scID)+"'",null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}	
		}

	
		
		// When SI ids were given, each BAT is printed in detail and only the last one carries the
		// success summary line.
		if( !siIDNotFound ) {
			for(int i=0;i<BATs.size();i++)
			{
				if( i==BATs.size()-1) {
					raidcmd.println(getBATDetialOutput((BAT)BATs.get(i)).getOutput(stdOP.RESULT_SUCCESSFUL, 
						BATs.size()+" "+raidcmd.getProperty("command_show_SI_si_shown")));
				}
				else {
					raidcmd.print(getBATDetialOutput((BAT)BATs.get(i)).getOutput());
				}
			}
		}
		else {
			ArrayList showBAT = new ArrayList();
			for(int i=0;i<BATs.size();i++)
				showBAT.add(BATs.get(i));
			raidcmd.println(getBATOutput(device, showBAT).getOutput(stdOP.RESULT_SUCCESSFUL, 
					BATs.size()+" "+raidcmd.getProperty("command_show_SI_si_shown")));
		}
		
		
		return stdOP.getRetCode();
	}

    // 显示ISCSI IQN
    private int GetControllerIscsiIQN(RaidCmd raidcmd, String[] arrayParms, boolean toOutput) {
        // Shows the iSCSI initiator IQNs as a list, only when no extra argument follows the
        // subcommand. Returns RESULT_INVALID_PARAM for two or more arguments, otherwise
        // RESULT_SUCCESSFUL, including when no IQN exists. toOutput picks getOutput() over
        // getResult().
        String retstr = "";

        Device device = raidcmd.m_device;
        try {
            // A failed refresh is ignored, so the list below falls back to whatever the data
            // manager already holds.
            device.getAllISCSIHostAttribute();
        } catch (Exception ex) {
        }

        // The attribute refresh above still runs when the arguments are rejected here.
        if (null != arrayParms && arrayParms.length >= 2) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        ArrayList aIscsiIQNs = device.dataManager.getEIObjects(30);

        // 是否存在较长的IQN
        boolean longStr = false;

        int cnt = aIscsiIQNs.size();
        for (int i = 0; i < cnt; i++) {
            IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);
            // One IQN longer than 30 characters widens the IQN column header for every row,
            // keeping the header roughly aligned with the long values.
            if (iqn.getHostIQN().length() > 30) {
                longStr = true;
                break;
            }
        }

        ArrayList itemList = null;
        ArrayList[] valueList = null;

        if (cnt > 0) {
            itemList = new ArrayList();
            valueList = new ArrayList[cnt];

            itemList.add(new String("Name"));
            itemList.add(new String("IQN"));
            itemList.add(new String("User"));
            itemList.add(new String("Password"));
            itemList.add(new String("Target"));
            itemList.add(new String("Target-Password"));
            itemList.add(new String("IP"));
            itemList.add(new String("Mask"));

            // The tab-aligned text in retstr is built but never printed; only stdOP's itemList and
            // valueList reach the output.
            retstr = "Alias Name\tIQN" + (longStr ? "\t\t\t\t\t\t" : "\t\t");
            retstr += "CHAP User\tCHAP secret\tmCHAP User\tmCHAP secret\tIP address\tNet Mask";
            retstr += "\n";
            retstr += "-------------------------------------------------------------------------------------------------------------------";
            retstr += "\n";

            // idx always equals i here, so valueList rows line up one-to-one with aIscsiIQNs.
            int idx = 0;
            for (int i = 0; i < cnt; i++) {
                valueList[idx] = new ArrayList();

                IscsiIQN iqn = (IscsiIQN) aIscsiIQNs.get(i);
                // Empty fields become five spaces so the tab layout keeps its columns; the
                // valueList rows below keep the raw empty values instead.
                String aliasName = iqn.getAliasName().equals("") ? "     " : iqn.getAliasName();
                String hostIQN = iqn.getHostIQN().equals("") ? "     " : iqn.getHostIQN();
                String userName = iqn.getUserName().equals("") ? "     " : iqn.getUserName();
                String userPwd = iqn.getUserPassword().equals("") ? "     " : passwordDisplay(iqn
                        .getUserPassword());
                String targetName = iqn.getTargetName().equals("") ? "     " : iqn
                        .getTargetName();
                String targetPwd = iqn.getTargetPassword().equals("") ? "     " : passwordDisplay(iqn
                        .getTargetPassword());
                // An all-zero IP or mask is treated as unset and shown blank in the text layout.
                String ip = iqn.getIp().equals("0.0.0.0") ? "     " : iqn.getIp();
                String mask = iqn.getNetMask().equals("0.0.0.0") ? "     " : iqn.getNetMask();

                valueList[idx].add(new String(iqn.getAliasName()));
                valueList[idx].add(new String(iqn.getHostIQN()));
                valueList[idx].add(new String(iqn.getUserName()));
                // Passwords go through passwordDisplay for both the text layout and the list
                // values.
                valueList[idx].add(new String(passwordDisplay(iqn.getUserPassword())));
                valueList[idx].add(new String(iqn.getTargetName()));
                valueList[idx].add(new String(passwordDisplay(iqn.getTargetPassword())));
                valueList[idx].add(new String(iqn.getIp()));
                valueList[idx++].add(new String(iqn.getNetMask()));

                retstr += aliasName + (aliasName.length() < 7 ? "\t\t" : "\t") + hostIQN + "\t\t"
                        + userName + (userName.length() < 7 ? "\t\t" : "\t") + userPwd
                        + (userPwd.length() < 7 ? "\t\t" : "\t") + targetName
                        + (targetName.length() < 7 ? "\t\t" : "\t") + targetPwd
                        + (targetPwd.length() < 7 ? "\t\t" : "\t") + ip
                        + (ip.length() < 10 ? "\t\t" : "\t") + mask;
                retstr += "\n";
                retstr += "-----------------------------------------------------------------------------------------------------------------------";
                retstr += "\n";
            }

            retstr += " Total: " + cnt + "\n\n";
        } else {
            // With no IQNs, itemList and valueList stay null and the result reports a count of 0.
            retstr += "ISCSI initiator IQNs do not exist !\n";
        }

        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, cnt + " "
                + raidcmd.getProperty("command_show_iqn_show"), itemList, valueList);

        if (toOutput) {
            raidcmd.println(stdOP.getOutput());
        } else {
            raidcmd.println(stdOP.getResult());
        }
        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Lists local volume-copy pairs, or the detail of the pairs whose hex IDs are given in
     * arrayParms[1] as a comma-separated list such as "1a,2b".
     */
    private int showVolumeCopyPairs(RaidCmd raidcmd, String[] arrayParms) {
        int status = stdOP.RESULT_SUCCESSFUL;
        // Assumes arrayParms is not null; one or two entries are accepted.
        if (arrayParms.length > 2) {
            return RaidToolLib.invalidParamter(raidcmd, "");
        } else if (arrayParms.length < 1) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        Device device = raidcmd.m_device;
        try {
            device.initAllSASs();
            device.initAllSMSAndSMP();
        } catch (Exception ex) {
        }
        // Pairs with a remote destination are left out in both branches; only local volume copies
        // are shown.
        ArrayList<SMP> tmpSMPs = device.dataManager.getEIObjects(32);
        ArrayList<SMP> SMPs = new ArrayList<SMP>();
        if (arrayParms.length == 2) {
            long vcid = 0;
            boolean VCIDNotFound = true;
            StringTokenizer st = new StringTokenizer(arrayParms[1], ",");
            while (st.hasMoreTokens()) {
                try {
                    // IDs are parsed as hex, so "10" means 16. A bad token rejects the whole
                    // argument before anything is printed.
                    vcid = new Long(Long.parseLong(st.nextToken(), 16));
                } catch (NumberFormatException nfe) {
                    RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
                    return stdOP.RESULT_INVALID_PARAM;
                }
                // Each ID must match at least one local volume-copy pair. The first unmatched ID
                // stops the command with RESULT_NOT_EXIST, even if earlier IDs matched.
                VCIDNotFound = true;
                for (int i = 0; i < tmpSMPs.size(); i++) {
                    if (tmpSMPs.get(i).getSMPUid() == vcid && tmpSMPs.get(i).isVolumeCopy()
                            && !tmpSMPs.get(i).getDestSMS().isRemote()) {
                        VCIDNotFound = false;
                        // Repeating an ID in the list adds its pair to SMPs more than once.
                        SMPs.add(tmpSMPs.get(i));
                    }
                }
                if (VCIDNotFound) {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd
                            .getProperty("command_show_vc_not_found")
                            + " '" + Long.toHexString(vcid) + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.getRetCode();
                }
            }

            return getVolumeCopyOrMirrorPairsDetialOutput(raidcmd, SMPs, 0);

        } else {
            for (int i = 0; i < tmpSMPs.size(); i++) {
                if (!tmpSMPs.get(i).getDestSMS().isRemote() && tmpSMPs.get(i).isVolumeCopy()) {
                    SMPs.add(tmpSMPs.get(i));
                }
            }

            raidcmd.println(getVolumeCopyOrMirrorPairsOutput(raidcmd, SMPs, 0).getOutput(stdOP.RESULT_SUCCESSFUL,
                    SMPs.size() + " " + raidcmd.getProperty("command_show_vc")));
        }

        return status;
    }

    /**
     * Prints raw firmware bytes for the disk at arrayParms[1..3] (channel, ID, LUN) in decimal.
     * Every failure, including missing or non-numeric arguments, is caught and printed, and the
     * method still returns RESULT_SUCCESSFUL.
     */
    private int showDiskFW(RaidCmd raidcmd, String[] arrayParms) {
        int status = stdOP.RESULT_SUCCESSFUL;

        Device device = raidcmd.m_device;
        try {
            int chl = 0;
            int devid = 0;
            int lun = 0;

            raidcmd.println("cmd[1]=chl=" + arrayParms[1]);
            raidcmd.println("cmd[2]=devid=" + arrayParms[2]);
            raidcmd.println("cmd[3]=lun=" + arrayParms[3]);

            chl = Integer.parseInt(arrayParms[1]);
            devid = Integer.parseInt(arrayParms[2]);
            lun = Integer.parseInt(arrayParms[3]);

            byte[] firmware = RaidToolLib.getDiskFirmware(device, chl, devid, lun, false);

            if (null == firmware) {
                raidcmd.println("return null of get disk firmware command");
            } else {
                raidcmd.println(String.valueOf(firmware.length));
                raidcmd.println(Tool.getBytesString(firmware));
            }

        } catch (Exception ex) {
            raidcmd.println(ex.toString());
        }

        return status;
    }

    /**
     * Lists every connected agent's device and marks the current one with "*". The Index column is
     * the position in RaidToolLib.getDevices().
     */
    private int showSession(RaidCmd raidcmd) {
        try {
            Device currentDev = raidcmd.m_device;

            ArrayList<String> itemList = new ArrayList<String>();
            ArrayList[] valueList = null;

            if (0 == RaidToolLib.getAgentCount()) {
                stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, "No exist agent",
                        itemList, valueList);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_SUCCESSFUL;
            }

            ArrayList<Device> devices = RaidToolLib.getDevices();

            valueList = new ArrayList[devices.size()];

            int cur = RaidToolLib.getCurrentDeviceIdx(currentDev);
            for (int i = 0; i < devices.size(); i++) {
                Device device = devices.get(i);

                valueList[i] = new ArrayList();

                if (i == cur) {
                    valueList[i].add("*");
                } else {
                    valueList[i].add("");
                }
                valueList[i].add(String.valueOf(i));
                valueList[i].add(device.getAgent().getIP());
                valueList[i].add(Long.toString(device.getUID()));
            }

            itemList.add("Current");
            itemList.add("Index");
            itemList.add("Agent IP");
            itemList.add("Device UID");

            stdOP.setValues("",
                    stdOP.TYPE_TABLE,
                    stdOP.RESULT_NON,
                    "", itemList, valueList);
        } catch (Exception e) {
            // If building the table throws, the exception text is printed and then stdOP's
            // previous values are printed as well.
            raidcmd.println(e.toString());
        }

        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;
    }


    /**
     * Shows the power-saving mode and timers of every disk. arrayParms must hold exactly two
     * entries. retVal picks getOutput() over getResult().
     */
    private int showDiskSaving(RaidCmd raidcmd, String[] arrayParms, boolean retVal) {
        Device device = raidcmd.m_device;

        if (arrayParms.length > 2) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
        } else if (arrayParms.length < 2) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        try {
            int diskIdx = 0;

            try {
                device.initAllDisks();
                device.initPowerSavingTaskParameter();
            } catch (Exception ex) {
            }

            ArrayList disks = device.dataManager.getEIObjects(11);

            ArrayList itemList = null;
            if (disks.size() > 0) {
                itemList = new ArrayList();
                itemList.add(new String("Index"));
                itemList.add(new String("Slot"));
                itemList.add(new String("Ch-ID"));
                itemList.add(new String("Size"));
                itemList.add(new String("LD"));
                itemList.add(new String("Status"));
                itemList.add(new String("Mode"));
                itemList.add(new String("Level1"));
                itemList.add(new String("Level2"));
            }

            ArrayList[] valueList = new ArrayList[disks.size()];

            for (int i = 0; i < disks.size(); i++) {
                Disk disk = (Disk) disks.get(i);

                valueList[i] = new ArrayList();
                valueList[i].add(String.valueOf(i));
                valueList[i].add(String.valueOf(disk.getSlotNumber()));
                valueList[i]
                        .add(new String(raidcmd.m_device.isDrvChlSATA() ? "" : disk
                                .getAltPhysicalChlString()
                                + "-" + String.valueOf(disk.getScsiID())));

                String drvSize = "";
                // Adds 256 to the reported size unless the reserved space is exactly 1; a 0 size
                // stays blank. For example, 953600 with reserved 0 shows "953856MB".
                if (disk.getDiskSize() != 0) {
                    drvSize = ""
                            + (disk.getDiskSize() + ((disk.getReservedSpaceSize() <= 1 && disk
                                    .getReservedSpaceSize() != 0) ? 0 : 256));
                }

                valueList[i]
                        .add(new String((drvSize == null || drvSize.equals("") || drvSize.length() == 0) ? ""
                                : (drvSize + "MB")));

                String LDID = "";

                // Logical drive IDs 0 and 1 count as "no logical drive", so those disks use the
                // global power-saving timers.
                if (disk.getLogicalDriveID() == 0 || disk.getLogicalDriveID() == 1) {
                    LDID = "";
                } else {
                    LDID += Integer.toHexString(disk.getLogicalDriveID()).toUpperCase();
                }

                valueList[i].add(LDID);
                valueList[i].add(disk.getDriveStatusString());

                int mode = 0;
                int idle = 0;
                int sleep = 0;
                if (LDID.equalsIgnoreCase("")) {
                    idle = device.getPowerSavingGlobalIdleTimeIdx();
                    sleep = device.getPowerSavingGlobalSleepIdx();
                } else {
                    // A disk with an LD ID is expected to resolve to its logical drive; a null
                    // here ends in Fail() through the outer catch.
                    LogicalDrive ld = RaidToolLib.getDiskBelongLD(device, disk);
                    idle = ld.getPowerSavingIdleTimeIndex();
                    sleep = ld.getPowerSavingSleepTimeIndex();
                }
                // Mode 0 means both timers are off, 1 means both are on, 2 means idle only, and 3
                // means sleep only.
                if (idle == 0 && sleep == 0) {
                    mode = 0;
                } else if (idle != 0 && sleep != 0) {
                    mode = 1;
                } else if (idle != 0 && sleep == 0) {
                    mode = 2;
                } else {
                    mode = 3;
                }

                valueList[i].add(String.valueOf(mode));
                valueList[i].add(IdxToMin[idle]);
                valueList[i].add(IdxToMin[sleep]);
            }

            stdOP.setValues(
                    "", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, disks.size() + " "
                            + raidcmd.getProperty("command_show_disk_count_shown"), itemList, valueList);
            if (retVal) {
                raidcmd.println(stdOP.getOutput());
            } else {
                raidcmd.println(stdOP.getResult());
            }
        } catch (Exception ex) {
            return RaidToolLib.Fail(raidcmd);
        }

        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Shows SMART attributes for the comma-separated disk indexes in arrayParms[2]. Every index is
     * checked first, so a bad or missing disk prints nothing else.
     */
    private int showDiskSMART(RaidCmd raidcmd, String[] arrayParms) {
        Device device = raidcmd.m_device;

        if (arrayParms.length > 3) {
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
        } else if (arrayParms.length <= 2) {
            return RaidToolLib.noRequiredParamter(raidcmd);
        }

        try {
            int diskIdx = 0;
            int chl = 0;
            int devid = 0;
            int lun = 0;

            // The disk list is not refreshed here, so indexes refer to the last loaded list.
            ArrayList disks = device.dataManager.getEIObjects(11);

            {
                StringTokenizer st = new StringTokenizer(arrayParms[2], ",");
                while (st.hasMoreTokens()) {
                    boolean driveFound = false;
                    try {
                        diskIdx = Integer.parseInt(st.nextToken());
                    } catch (NumberFormatException nfe) {
                        RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[2] + "'");
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                    for (int i = 0; i < disks.size(); i++) {
                        if (i == diskIdx) {
                            Disk disk = (Disk) disks.get(i);
                            // Status 63 marks a slot with no usable drive; that index is reported
                            // as not found.
                            if (disk.getDriveStatus() != 63) {
                                driveFound = true;
                            }
                            break;
                        }
                    }

                    if (!driveFound) {
                        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd
                                .getProperty("command_show_disk_not_found")
                                + " '" + String.valueOf(diskIdx) + "'", null, null);
                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_NOT_EXIST;
                    }
                }
            }

            // The second pass re-parses the same tokens, so the parse here cannot fail after the
            // check above.
            ArrayList<ArrayList> SMARTContainer = new ArrayList<ArrayList>();
            ArrayList<Integer> DiskContainer = new ArrayList<Integer>();
            StringTokenizer st = new StringTokenizer(arrayParms[2], ",");
            while (st.hasMoreTokens()) {
                diskIdx = Integer.parseInt(st.nextToken());

                for (int i = 0; i < disks.size(); i++) {
                    if (i == diskIdx) {
                        Disk disk = (Disk) disks.get(i);
                        if (disk.getDriveStatus() == 63) {
                            break;
                        }
                        chl = disk.getLogicalChannelNumber();
                        devid = disk.getScsiID();

                        // 先开SMART
                        if (!RaidToolLib.isSMARTEnabled(device, chl, devid)) {
                            RaidToolLib.setSMARTEnable(device, chl, devid, true);
                        }

                        ArrayList<RaidToolLib.SMART> smart = RaidToolLib.getSMARTFromSeagateSASDrive(
                                device, chl, devid);
                        // A null reply stops the whole command with RESULT_INVALID_TARGET, and no
                        // table for any earlier disk is printed.
                        if (null == smart) {

                            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, raidcmd
                                    .getProperty("command_show_disk_not_support")
                                    + " '" + String.valueOf(diskIdx) + "'", null, null);
                            raidcmd.println(stdOP.getOutput());
                            return stdOP.RESULT_INVALID_TARGET;
                        }
                        SMARTContainer.add(smart);
                        DiskContainer.add(diskIdx);
                        break;
                    }
                }
            }

            ArrayList<String> itemList = new ArrayList<String>();
            itemList.add("ID");
            itemList.add("Name");
            itemList.add("Value");
            itemList.add("Worst");
            itemList.add("Threshold");

            for (int i = 0; i < SMARTContainer.size(); i++) {

                ArrayList<RaidToolLib.SMART> smart = SMARTContainer.get(i);

                ArrayList[] valueList = new ArrayList[smart.size()];

                raidcmd.println("Index " + DiskContainer.get(i) + ":");

                for (int j = 0; j < smart.size(); j++) {
                    RaidToolLib.SMART s = smart.get(j);

                    valueList[j] = new ArrayList();
                    valueList[j].add(Integer.toHexString(s.getAttributIdx()).toUpperCase());

                    // An attribute with status 0 shows only its name, with blank value, worst and
                    // threshold.
                    if (s.getStatus() != 0) {
                        valueList[j].add(s.getAttributString());
                        valueList[j].add(s.getNominal());
                        valueList[j].add(s.getWorst());
                        valueList[j].add(s.getThreshold());
                    } else {
                        valueList[j].add(s.getAttributString());
                        valueList[j].add("");
                        valueList[j].add("");
                        valueList[j].add("");
                    }
                }

                // Prints one table per disk, then a single success line with the number of disks
                // shown.
                stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_NON, "", itemList, valueList);
                raidcmd.println(stdOP.getOutput());
            }
            stdOP.setValues(
                    "", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, SMARTContainer.size() + " "
                            + raidcmd.getProperty("command_show_disk_count_shown"), null, null);
            raidcmd.println(stdOP.getOutput());
        } catch (Exception ex) {
            return RaidToolLib.Fail(raidcmd);
        }

        return stdOP.RESULT_SUCCESSFUL;
    }

    /**
     * Lists every volume set. A failed refresh is ignored and the cached list is used; arrayParms
     * is not read.
     */
    private int showAllVolumeSet(RaidCmd raidcmd, String[] arrayParms) {
        Device device = raidcmd.m_device;
        try {
            device.initAllSASs();
            device.initAllSMSAndSMP();
        } catch (Exception ex) {
        }

        ArrayList<String> itemList = new ArrayList<String>();
        ArrayList[] valueList = null;

        ArrayList<SMS> tmpSMSs = device.dataManager.getEIObjects(31);

        raidcmd.println(getVolumeSetOutput(raidcmd, tmpSMSs).getOutput(
                stdOP.RESULT_SUCCESSFUL, tmpSMSs.size() + " " + raidcmd.getProperty("command_show_vs")));

        return stdOP.RESULT_SUCCESSFUL;
    }

	/**
	 * Get the output volume set information
	 * 
	 * @param raidcmd
	 *            The RaidCmd instance
	 * @param tmpSMSs
	 *            The SMS list
	 * @return The StdOutput instance
	 */
	public static StdOutput getVolumeSetOutput(RaidCmd raidcmd, ArrayList<SMS> tmpSMSs)
	{
		Device device = raidcmd.m_device;
		ArrayList<String> itemList = new ArrayList<String>();
		ArrayList[] valueList = null;
		// One slot per input SMS, and every slot is filled. The table has one row per SMS, and the
		// header is added only when there is at least one row.
		valueList = new ArrayList[tmpSMSs.size()];
		int cnt = 0;
		for (int i = 0; i < tmpSMSs.size(); i++)
		{
			SMS sms = tmpSMSs.get(i);
			// Get content of all attributes for the volume set
			valueList[i] = new ArrayList<String>();
			valueList[i].add(sms.getSMSIdString());
			valueList[i].add((RaidToolLib.isLD(device, sms.getLdLvId()) ? "LD" : "LV"));
			valueList[i].add(sms.getLdLvIdString());
			valueList[i].add(Integer.toString(sms.getPartitionIndex()));
			valueList[i].add(sms.getSASIdString());
			StringBuffer ids = new StringBuffer(); // format container id, part
			StringBuffer idxs = new StringBuffer(); // format container id, part
			for (int j = 0; j < sms.getSASLDLVInfo().size(); j++)
			{
				// Element 0 of each info vector is the container ID and element 1 is its part,
				// matching the "Container-ID" and "Part" columns.
				ids.append(((Vector) (sms.getSASLDLVInfo().get(j))).get(0) + ", ");
				idxs.append(((Vector) (sms.getSASLDLVInfo().get(j))).get(1) + ", ");
			}
			if (ids.length() > 0)
			{
				// Each entry ends with ", ". Deleting the range (length-2, length-1) removes only
				// the comma and keeps the trailing space, so "a, b, " becomes "a, b ". The guard
				// skips this when there are no entries, because a negative index would throw.
				ids.delete(ids.length() - 2, ids.length() - 1); // delete the
																// last ","
				idxs.delete(idxs.length() - 2, idxs.length() - 1); // delete the
																	// last ","
			}
			valueList[i].add(ids.toString());
			valueList[i].add(idxs.toString());
			cnt++;
		}
		/* Set the output information */
		if (cnt > 0)
		{
			itemList.add("VS-ID");
			itemList.add("LD/LV");
			itemList.add("ID");
			itemList.add("Part");
			itemList.add("Container-ID");
			itemList.add("Ld/LV-ID");
			itemList.add("Part");
		}
		stdOP.setValues("", // Output message
				stdOP.TYPE_TABLE, // Type of output
				stdOP.RESULT_NON, // Command result
				"", // Operation result message
				itemList, // The list of item name
				valueList); // The list of item value
		return stdOP;
	}

	/**
	 * This method is show volume mirror pairs.<BR>
	 * 
	 * @param raidcmd
	 *            The raidcmd.
	 * @param arrayParms
	 *            The paramters for command show vm.
	 * @return The return code.
	 */
	private int showVolumeMirrorPairs(RaidCmd raidcmd, String arrayParms[])
	{
		// Accepted shapes are one or two tokens. With one token all local mirror pairs are listed
		// as a table. With two tokens, the second is a comma list of hex pair IDs shown in detail.
		if (arrayParms.length > 2)
		{
			return RaidToolLib.invalidParamter(raidcmd, "");
		}
		if (arrayParms.length < 1)
		{
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		Device device = raidcmd.m_device;
		// Load failures are swallowed. The lookup below then works on whatever objects the data
		// manager already holds.
		try
		{
			device.initAllSASs();
			device.initAllSMSAndSMP();
		}
		catch (Exception ex)
		{
		}
		// The result is cast to SMP without checks. Every object returned for this kind must be an
		// SMP.
		ArrayList<SMP> tmpSMPs = (ArrayList<SMP>) device.dataManager.getEIObjects(32);
		ArrayList<SMP> SMPs = new ArrayList<SMP>();
		if (arrayParms.length == 2)
		{
			boolean VMIDNotFound = true;
			long vmid = 0;
			StringTokenizer st = new StringTokenizer(arrayParms[1], ",");
			while (st.hasMoreTokens())
			{
				try
				{
					// Each comma-separated token is parsed as hexadecimal, for example "1a"
					// becomes 26. Any token that is not hex aborts the whole command with an
					// invalid-parameter result, and no partial output is printed.
					vmid = new Long(Long.parseLong(st.nextToken(), 16));
					// This resets the flag for every token, so each listed ID must match on its
					// own. The first unmatched ID prints not-found and returns, even if earlier
					// IDs matched.
					VMIDNotFound = true;
				}
				catch (NumberFormatException nfe)
				{
					RaidToolLib.invalidParamter(raidcmd, " '" + arrayParms[1] + "'");
					return stdOP.RESULT_INVALID_PARAM;
				}
				for (int i = 0; i < tmpSMPs.size(); i++)
				{
					// A match needs the same UID, a mirror pair, and a destination that is not
					// remote. Copy pairs and remote mirrors with this ID are reported as not
					// found.
					if (tmpSMPs.get(i).getSMPUid() == vmid && tmpSMPs.get(i).isVolumeMirror()
							&& !tmpSMPs.get(i).getDestSMS().isRemote())
					{
						VMIDNotFound = false;
						SMPs.add(tmpSMPs.get(i));
					}
				}
				if (VMIDNotFound)
				{
					stdOP.setValues("", // Output message
							stdOP.TYPE_LIST, // Type of output
							stdOP.RESULT_NOT_EXIST, // Command result
							raidcmd.getProperty("command_show_vm_not_found") + " '" + Long.toHexString(vmid) + "'", // Operation
																														// result
																														// message
							null, // The list of item name
							null); // The list of item value
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}
			}
			return getVolumeCopyOrMirrorPairsDetialOutput(raidcmd, SMPs, 1);
		}
		else
		{
			for (int i = 0; i < tmpSMPs.size(); i++)
			{
				if (!tmpSMPs.get(i).getDestSMS().isRemote() && tmpSMPs.get(i).isVolumeMirror())
				{
					SMPs.add(tmpSMPs.get(i));
				}
			}
			raidcmd.println(getVolumeCopyOrMirrorPairsOutput(raidcmd, SMPs, 1).getOutput(stdOP.RESULT_SUCCESSFUL, SMPs.size() + " "
					+ raidcmd.getProperty("command_show_vm")));
		}
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Get the output Volume pair Information
	 * 
	 * @param raidcmd
	 *            The RaidCmd instance
	 * @param tmpSMPs
	 *            The SMP list
	 * @param type
	 *            Show volume copy or volume mirror type
	 * @return The StdOutput instance
	 */
	public static StdOutput getVolumeCopyOrMirrorPairsOutput(RaidCmd raidcmd, ArrayList<SMP> tmpSMPs, int type)
	{
		ArrayList<String> itemList = new ArrayList<String>();
		ArrayList[] valueList = null;

		int cnt = 0;
		// Slots for pairs that do not match the requested type stay null. Here type 1 selects
		// mirrors and type 0 selects copies.
		valueList = new ArrayList[tmpSMPs.size()];
		SMP smp = null;
		for (int i = 0; i < tmpSMPs.size(); i++)
		{
			smp = tmpSMPs.get(i);
			if (smp.isVolumeMirror() && type == 1)
			{
				// Get content of all attributes for the mirror pair
				valueList[i] = new ArrayList<String>();
				valueList[i].add(smp.getSMPIdString());
				valueList[i].add(smp.getSrcSMSIdString());
				// A part index of -1 means the index is unset, so the part tag is shown instead.
				valueList[i].add(Integer.toString((smp.getSrcSMSLDLVPartIdx() != -1 ? smp.getSrcSMSLDLVPartIdx() : smp.getSrcSMSLDLVPartTag())));
				valueList[i].add(smp.getDestSMSLdLvUidString());
				valueList[i].add(Integer.toString((smp.getDestSMSLDLVPartIdx() != -1 ? smp.getDestSMSLDLVPartIdx() : smp.getDestSMSLDLVPartTag())));

				StringBuffer status = new StringBuffer();
				if (!smp.syncComplete() && !smp.syncIsInProgress() && !smp.syncIsPaused() && !smp.isVolSplit())
				{
					status.append("Not initialized");
				}
				else
				{
					if (smp.syncComplete())
					{
						status.append("Mirror, ");
					}
					if (smp.syncIsInProgress())
					{
						status.append("Syncing, ");
					}
					if (smp.syncIsPaused())
					{
						status.append("Pause, ");
					}
					if (smp.isVolSplit())
					{
						status.append("Split, ");
					}
					// This is reached only when at least one flag appended "xxx, ", so length is
					// at least 2. Only the comma is removed, for example "Mirror, Split, " becomes
					// "Mirror, Split ".
					status.delete(status.length() - 2, status.length() - 1);
				}
				valueList[i].add(status.toString());
				cnt++;
			}
			else if (smp.isVolumeCopy() && type == 0)
			{
				// Get content of all attributes for the copy pair
				valueList[i] = new ArrayList<String>();
				valueList[i].add(smp.getSMPIdString());

				long id = smp.getSrcSMS().getAffLogicalMediaId();
				boolean isBAT = false;
				try
				{
					// The BAT data is reloaded on every copy pair, inside the loop, and any
					// failure is ignored.
					raidcmd.m_device.initAllSASAndBASAndBAT();
				}
				catch (Exception ex)
				{
				}
				ArrayList tmpBATs = raidcmd.m_device.dataManager.getEIObjects(23);
				for (int k = 0; k < tmpBATs.size(); k++)
				{
					BAT bat = (BAT) tmpBATs.get(k);
					// A copy whose source media ID matches an active or activated BAT that has a
					// creation time is shown by media ID with an empty part.
					if ((bat.isActive() || bat.getActActualTime() > 0) && bat.getCreateTime() > 0 && bat.getBATUid() == id)
					{
						isBAT = true;
						break;
					}
				}
				if (isBAT)
				{
					valueList[i].add(smp.getSrcSMS().getAffLogicalMediaIdString());
					valueList[i].add("");
				}
				else
				{
					valueList[i].add(smp.getSrcSMSLdLvUidString());
					valueList[i]
							.add(Integer.toString((smp.getSrcSMSLDLVPartIdx() != -1 ? smp.getSrcSMSLDLVPartIdx() : smp.getSrcSMSLDLVPartTag())));
				}
				valueList[i].add(smp.getDestSMSLdLvUidString());
				valueList[i].add(Integer.toString((smp.getDestSMSLDLVPartIdx() != -1 ? smp.getDestSMSLDLVPartIdx() : smp.getDestSMSLDLVPartTag())));
				// If none of the flags below match (for example split only), the status stays
				// "Error".
				String status = "Error";

				if (!smp.syncComplete() && !smp.syncIsInProgress() && !smp.syncIsPaused() && !smp.isVolSplit())
					status = "Not initialized";
				else if (smp.syncComplete())
					status = "Completed";
				else if (smp.syncIsInProgress())
					status = "Copying";
				else if (smp.syncIsPaused())
					status = "Pause";
				valueList[i].add(status);
				cnt++;
			}
		}
		/* Set the output information */
		if (cnt > 0)
		{
			itemList.add("Pair ID");
			if (type == 0)
				itemList.add("Source-Media-ID");
			else
				itemList.add("Source-LD/LV-ID");
			itemList.add("Part");
			itemList.add("Target-LD/LV-ID");
			itemList.add("Part");
			itemList.add("Status");
		}
		stdOP.setValues(
				"", // Output message
				stdOP.TYPE_TABLE, // Type of output
				stdOP.RESULT_NON, // Command result
				"", // Operation result message
				itemList, // The list of item name
				valueList); // The list of item value
		return stdOP;
	}

	/**
	 * This method prints volume copy or mirror pair information.<BR>
	 * 
	 * @param raidcmd
	 *            The raidcmd.
	 * @param tmpSMPs
	 *            The SMPs.
	 * @param type
	 *            The type.
	 * @return The return code.
	 */
	private int getVolumeCopyOrMirrorPairsDetialOutput(RaidCmd raidcmd, ArrayList<SMP> tmpSMPs, int type)
	{
		ArrayList<String> itemList = new ArrayList<String>();
		ArrayList[] valueList = null;

		// getPriority() is used as an index from 0 to 6. Any value outside that range throws
		// ArrayIndexOutOfBoundsException.
		String priority[] = { "Very-Low", "Low", "Medium-Low", "Medium", "Medium-High", "High", "Very-High" };
		// Device times are seconds counted from Device.BASETIME. They are shifted to the epoch and
		// multiplied by 1000 for Date. A time of 0 means not yet, where the code checks it.
		final SimpleDateFormat DATE_FMT = new SimpleDateFormat("MM/dd/yyyy HH:mm aa", Locale.ENGLISH);
		int cnt = 0;
		valueList = new ArrayList[tmpSMPs.size()];
		SMP smp = null;
		for (int i = 0; i < tmpSMPs.size(); i++)
		{
			smp = tmpSMPs.get(i);
			if (smp.isVolumeMirror() && type == 1)
			{
				// Get content of all attributes for the mirror pair
				valueList[i] = new ArrayList<String>();
				valueList[i].add(smp.getName());
				valueList[i].add(smp.getSMPIdString());
				// LD
				valueList[i].add(smp.getSrcSMSLdLvUidString());
				valueList[i].add(Integer.toString((smp.getSrcSMSLDLVPartIdx() != -1 ? smp.getSrcSMSLDLVPartIdx() : smp.getSrcSMSLDLVPartTag())));
				valueList[i].add(smp.getSrcSMSIdString());

				valueList[i].add(smp.getDestSMSLdLvUidString());
				valueList[i].add(Integer.toString((smp.getDestSMSLDLVPartIdx() != -1 ? smp.getDestSMSLDLVPartIdx() : smp.getDestSMSLDLVPartTag())));
				// The same getter is used here as for Target-LD/LV-ID, and its value fills the
				// Target-VS-ID column. The column order must stay aligned with the item names
				// added below.
				valueList[i].add(smp.getDestSMSLdLvUidString());
				valueList[i].add(priority[smp.getPriority()]);

				valueList[i].add(DATE_FMT.format(new Date((smp.getCreateTime() + Device.BASETIME) * 1000L)));
				if (smp.getSplitTime() == 0)
					valueList[i].add("Not split yet");
				else
					valueList[i].add(DATE_FMT.format(new Date((smp.getSplitTime() + Device.BASETIME) * 1000L)));
				valueList[i].add(DATE_FMT.format(new Date((smp.getSyncCommenceTime() + Device.BASETIME) * 1000L)));
				if (smp.getSyncCompleteTime() == 0)
					valueList[i].add("Not complete yet");
				else
					valueList[i].add(DATE_FMT.format(new Date((smp.getSyncCompleteTime() + Device.BASETIME) * 1000L)));

				StringBuffer status = new StringBuffer();
				if (!smp.syncComplete() && !smp.syncIsInProgress() && !smp.syncIsPaused() && !smp.isVolSplit())
				{
					status.append("Not initialized");
				}
				else
				{
					if (smp.syncComplete())
					{
						status.append("Mirror, ");
					}
					if (smp.syncIsInProgress())
					{
						status.append("Syncing, ");
					}
					if (smp.syncIsPaused())
					{
						status.append("Pause, ");
					}
					if (smp.isVolSplit())
					{
						status.append("Split, ");
					}
					// Same trimming as the summary table. The outer condition guarantees at least
					// one "xxx, " was appended before this delete.
					status.delete(status.length() - 2, status.length() - 1);
				}
				valueList[i].add(status.toString());
				cnt++;
			}
			else if (smp.isVolumeCopy() && type == 0)
			{
				// Get content of all attributes for the copy pair
				valueList[i] = new ArrayList<String>();
				valueList[i].add(smp.getName());
				valueList[i].add(smp.getSMPIdString());

				long id = smp.getSrcSMS().getAffLogicalMediaId();
				boolean isBAT = false;
				try
				{
					raidcmd.m_device.initAllSASAndBASAndBAT();
				}
				catch (Exception ex)
				{
				}
				ArrayList tmpBATs = raidcmd.m_device.dataManager.getEIObjects(23);
				for (int k = 0; k < tmpBATs.size(); k++)
				{
					BAT bat = (BAT) tmpBATs.get(k);
					if ((bat.isActive() || bat.getActActualTime() > 0) && bat.getCreateTime() > 0 && bat.getBATUid() == id)
					{
						isBAT = true;
						break;
					}
				}
				if (isBAT)
				{
					valueList[i].add(smp.getSrcSMS().getAffLogicalMediaIdString());
					valueList[i].add("");
				}
				else
				{
					valueList[i].add(smp.getSrcSMSLdLvUidString());
					// Unlike the other part columns, this one does not fall back to the part tag,
					// so -1 is printed as-is.
					valueList[i].add(Integer.toString((smp.getSrcSMSLDLVPartIdx())));
				}

				valueList[i].add(smp.getSrcSMSIdString());

				valueList[i].add(smp.getDestSMSLdLvUidString());
				valueList[i].add(Integer.toString((smp.getDestSMSLDLVPartIdx() != -1 ? smp.getDestSMSLDLVPartIdx() : smp.getDestSMSLDLVPartTag())));
				valueList[i].add(smp.getDestSMSLdLvUidString());
				valueList[i].add(priority[smp.getPriority()]);
				valueList[i].add(DATE_FMT.format(new Date((smp.getSyncCommenceTime() + Device.BASETIME) * 1000L)));
				if (smp.getSyncCompleteTime() == 0)
					valueList[i].add("Not complete yet");
				else
					valueList[i].add(DATE_FMT.format(new Date((smp.getSyncCompleteTime() + Device.BASETIME) * 1000L)));
				String status = "Error";

				if (!smp.syncComplete() && !smp.syncIsInProgress() && !smp.syncIsPaused() && !smp.isVolSplit())
					status = "Not initialized";
				else if (smp.syncComplete())
					status = "Completed";
				else if (smp.syncIsInProgress())
					status = "Copying";
				else if (smp.syncIsPaused())
					status = "Pause";
				valueList[i].add(status);
				cnt++;
			}
		}
		/* Set the output information */
		if (cnt > 0)
		{
			itemList.add("Name");
			itemList.add("Pair ID");
			if (type == 0)
				itemList.add("Source-Media-ID");
			else
				itemList.add("Source-LD/LV-ID");
			itemList.add("Part");
			itemList.add("Source-VS-ID");
			itemList.add("Target-LD/LV-ID");
			itemList.add("Part");
			itemList.add("Target-VS-ID");
			itemList.add("Priority");
			if (type == 0)
			{
				itemList.add("Start-time");
				itemList.add("Complete-time");
				itemList.add("Status");
			}
			else if (type == 1)
			{
				itemList.add("Creation-time");
				itemList.add("Split-time");
				itemList.add("Sync-commence-time");
				itemList.add("Sync-complete-time");
				itemList.add("Status");
			}
		}
		// Any type other than 0 or 1 leaves stdOP with its previous values, which are then
		// printed.
		if (type == 0)
		// copy
		{
			stdOP.setValues("", // Output message
					stdOP.TYPE_LIST, // Type of output
					stdOP.RESULT_SUCCESSFUL, // Command result
					cnt + " " + raidcmd.getProperty("command_show_vc"), // Operation
																		// result
																		// message
					itemList, // The list of item name
					valueList); // The list of item value
		}
		else if (type == 1)
		// mirror
		{
			stdOP.setValues("", // Output message
					stdOP.TYPE_LIST, // Type of output
					stdOP.RESULT_SUCCESSFUL, // Command result
					cnt + " " + raidcmd.getProperty("command_show_vm"), // Operation
																		// result
																		// message
					itemList, // The list of item name
					valueList); // The list of item value

		}
		raidcmd.println(stdOP.getOutput());

		// The method always reports success, even when no pair matched the type.
		return stdOP.RESULT_SUCCESSFUL;
	}

	/** Masks a password with one '*' per character. */
	private String passwordDisplay(String pwd)
	{
		// A null pwd throws, and an empty pwd gives "".
		String ret = "";
		int length = pwd.length();
		for (int i = 0; i < length; i++)
		{
			ret = ret.concat("*");
		}
		return ret;
	}
}
