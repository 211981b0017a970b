package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Output builders and the controller snapshot display routine, which format SAS,
 * media extent, BAS and BAT data into tables and lists for printing.
 */
public class SHOW implements ICommand {
    /**
     * Every builder fills and returns this one shared static instance, so each result must be
     * printed before the next builder is called, or its content is overwritten.
     */
    static StdOutput stdOP;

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

                ArrayList belongBASs = (ArrayList) sas.getBelongBAS();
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
            BAS bas = (BAS)belongBASs.get(j);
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
            BAT bat = (BAT)belongBATs.get(k);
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

}
