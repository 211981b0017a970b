package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.MediaScanScheduleDescriptor;
import jalterix.data.ScheduleDescriptor;
import jalterix.dataService.BAS;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class SHOW implements ICommand {

	static StdOutput stdOP;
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
}
