package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.SafteFruId;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

// Routines that list SAFTE enclosure devices and their FRU details as command output.
public class SHOW implements ICommand {
	static StdOutput stdOP;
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
}
