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

/**
 * Help and manual text for the SHOW command family: every getter fetches its text by key from
 * raidcmd.getProperty, so wording lives in the property resources, not here. Full-help getters
 * prefix a single space to the text; manual getters do not.
 */
public class SHOW implements ICommand{

	/**
	 * SimpleDateFormat is not thread-safe, so one SHOW instance must not format dates from several
	 * threads at once. The pattern yields text such as "Mon, Jan 05 14:03:09 2015".
	 */
	SimpleDateFormat DATE_FMT = new SimpleDateFormat("EEE, MMM dd HH:mm:ss yyyy", Locale.ENGLISH);
	
	/**
	 * Static, so it is shared by every SHOW instance; it starts as null and nothing in this class
	 * assigns it.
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
		ArrayList<String> strings = RaidToolLib.getSnapshotManualString(raidcmd, 3);
		final Iterator ite = strings.iterator(); 
		while (ite.hasNext()) { 
			final String tmpvalue = (String) ite.next(); 
			str+=tmpvalue;
	    }
		
		strings = RaidToolLib.getVolumeCMManualString(raidcmd, 3);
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
		ArrayList<String> strings = RaidToolLib.getSnapshotHelpString(raidcmd, 3);
		final Iterator ite = strings.iterator(); 
		while (ite.hasNext()) { 
			final String tmpvalue = (String) ite.next(); 
			str+=tmpvalue;
	    }
		
		strings = RaidToolLib.getVolumeCMHelpString(raidcmd, 3);
		final Iterator ite1 = strings.iterator(); 
		while (ite1.hasNext()) { 
			final String tmpvalue = (String) ite1.next(); 
			str+=tmpvalue;
	    }

		return str;
	}
}
