package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.SAFTE.Fan;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.PAGE21;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Handles the agent "show" command. Every method fills and returns the one shared static
 * StdOutput, so callers must read a result before the next call overwrites it.
 */
public class SHOW implements ICommand {
	static StdOutput stdOP;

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
}
