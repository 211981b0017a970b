package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Handles the show-map command, listing host LUN mappings per host channel as a table, or as a
 * wider list when specific physical channels are given.
 */
public class SHOW implements ICommand{
	static StdOutput stdOP;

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
											alHostLunMap[nIndex++]
													.add(new String(
															"Alias Name: "
																	+ RaidToolLib
																			.getIscsiIQNbyId(
																					raidcmd,
																					lun
																							.getHostId())
																			.getAliasName()));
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
											alHostLunMap[nIndex++]
													.add(new String(
															"Alias Name: "
																	+ RaidToolLib
																			.getIscsiIQNbyId(
																					raidcmd,
																					lun
																							.getHostId())
																			.getAliasName()));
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

}
