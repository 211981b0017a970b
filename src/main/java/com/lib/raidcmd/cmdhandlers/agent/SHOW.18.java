package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.dataService.BAT;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The "show" command handler. All output goes through the shared static stdOP, so each method
 * overwrites the values set by the previous call.
 */
public class SHOW implements ICommand {

	/** Holds the command output */
	static StdOutput stdOP;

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
			valueList[i].add(Integer.toString(((SMS) sms).getPartitionIndex()));
			valueList[i].add(sms.getSASIdString());
			StringBuffer ids = new StringBuffer(); // format container id, part
			StringBuffer idxs = new StringBuffer(); // format container id, part
			for (int j = 0; j < ((SMS) sms).getSASLDLVInfo().size(); j++)
			{
				// Element 0 of each info vector is the container ID and element 1 is its part,
				// matching the "Container-ID" and "Part" columns.
				ids.append(((Vector) (((SMS) sms).getSASLDLVInfo().get(j))).get(0) + ", ");
				idxs.append(((Vector) (((SMS) sms).getSASLDLVInfo().get(j))).get(1) + ", ");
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
							&& !((SMP) tmpSMPs.get(i)).getDestSMS().isRemote())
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
			smp = (SMP) tmpSMPs.get(i);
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
			smp = (SMP) tmpSMPs.get(i);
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
