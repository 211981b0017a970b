/*
 * Runs the "create" command of the RAID CLI, turning one parameter string into device objects:
 * logical drives, logical volumes, partitions, host LUN maps, WWN aliases, media-scan schedules,
 * iSCSI IQN entries, snapshot containers, sets and images, and local or remote volume copy and
 * mirror pairs. execute splits the string with a quote-aware regex, locks the device, picks a
 * handler from the first token, and unlocks afterward. Each handler checks its arguments against
 * object lists read from the device's data manager and sends the request through raidcmd.m_device.
 * Handlers report through the shared stdOP field, which execute sets first, and return the
 * matching result code. The help and manual getters join property texts with the snapshot and
 * volume-copy sections supplied by RaidToolLib.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.ValidValueList;
import jalterix.dataService.SAS;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;
import jalterix.data.Channel;
import jalterix.data.IscsiIQN;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.BackupSchedule;
import java.util.Arrays;
import java.util.LinkedHashMap;
import jalterix.Device;
import jalterix.data.PAGE110;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import java.util.Calendar;
import java.util.Date;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;
import jalterix.data.RemoteMediaExtent;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command handler for "create": dispatches each create form to its handler, builds help and
 * manual text for each form and holds the helpers that size and create a logical drive.
 */
public class CREATE implements ICommand
{
	/**
	 * Output formatter used by every handler to build and print the result line. It is assigned
	 * only in execute, from raidcmd.stdOP, so any handler or the public createBASSchedule overload
	 * reached before execute runs would find it unset.
	 */
	StdOutput stdOP;
	/**
	 * Length of the first partition that createLD splits off a new drive when a container is
	 * requested; the second partition gets the drive's original size minus this value. It is in
	 * the same units as the sizes in the drive's partition list. CreateLogicalDrive also uses 512
	 * as the smallest size it accepts when containers are on.
	 */
	final static int ReservedSpace = 512;
   
   /****************************************************************************
    *  Text output section
    ***************************************************************************/
   public String getSingleLineHelpString(RaidCmd raidcmd)
   {
      // The one-line summary shown in command lists comes straight from the
      // "singleLineHelp_create" property, with no snapshot or firmware variation.
      return raidcmd.getProperty("singleLineHelp_create");
   }   
   
   /**
    * Each per-form manual and full-help getter below returns one property text. getManualString
    * and getFullHelpString join them in a fixed order, so changing a key here changes the combined
    * text as well.
    */
   public String getManualStringLD(RaidCmd  raidcmd) 
   { 
      String str = "";
      str += raidcmd.getProperty("manuals_CREATE_LD");
      
      return str;
   }

   public String getFullHelpStringLD(RaidCmd raidcmd)
   {
      String str = "";
       // Full-help sections start with a space, while the matching manual sections are taken as
       // they are.
       str += " " + raidcmd.getProperty("fullHelp_CREATE_LD");

      return str;
   }

   public String getManualStringLV(RaidCmd  raidcmd) 
   { 
      String str = "";
      str += raidcmd.getProperty("manuals_CREATE_LV");
      
      return str;
   }

   public String getFullHelpStringLV(RaidCmd raidcmd)
   {
      String str = "";
       str += " " + raidcmd.getProperty("fullHelp_CREATE_LV");

      return str;
   }
   
   public String getManualStringPART(RaidCmd  raidcmd) 
   { 
      String str = "";
      str += raidcmd.getProperty("manuals_CREATE_PART");
      
      return str;
   }   
   
   public String getFullHelpStringPART(RaidCmd raidcmd)
   {
      String str = "";
       str += " " + raidcmd.getProperty("fullHelp_CREATE_PART");

      return str;
   }      
   
   public String getManualStringMAP(RaidCmd  raidcmd) 
   { 
      String str = "";      
      // Snapshot support on the controller decides between the normal MAP manual and the
      // not-supported text, so the same command shows different manuals on different devices.
      if(raidcmd.supportSnapshot())
    	  str += raidcmd.getProperty("manuals_CREATE_MAP");
      else
    	  str += raidcmd.getProperty("manuals_CREATE_MAP_NOT_SUPPORT");
      
      return str;
   }   
   
   public String getFullHelpStringMAP(RaidCmd raidcmd)
   {
      String str = "";
      // Help for MAP follows the same snapshot switch as its manual, with a leading space added.
      if(raidcmd.supportSnapshot())
       str += " " + raidcmd.getProperty("fullHelp_CREATE_MAP");
      else
    	  str += " " + raidcmd.getProperty("fullHelp_CREATE_MAP_NOT_SUPPORT");  
      
      return str;
   }   
   
   public String getManualStringWWN(RaidCmd  raidcmd) 
   { 
      String str = "";
      str += raidcmd.getProperty("manuals_CREATE_WWN");
      
      return str;
   }   
   
   public String getFullHelpStringWWN(RaidCmd raidcmd)
   {
      String str = "";
       str += " " + raidcmd.getProperty("fullHelp_CREATE_WWN");

      return str;
   }  
   
   public String getManualStringSCHEDULE(RaidCmd  raidcmd) 
   { 
      String str = "";
      str += raidcmd.getProperty("manuals_CREATE_SCHEDULE");
      
      return str;
   }   
   
   public String getFullHelpStringSCHEDULE(RaidCmd raidcmd)
   {
      String str = "";
       str += " " + raidcmd.getProperty("fullHelp_CREATE_SCHEDULE");

      return str;
   }      

   public String getManualStringIQN(RaidCmd  raidcmd) 
   { 
      String str = "";
      str += raidcmd.getProperty("manuals_CREATE_IQN");
      
      return str;
   }   
   
   public String getFullHelpStringIQN(RaidCmd raidcmd)
   {
      String str = "";
       str += " " + raidcmd.getProperty("fullHelp_CREATE_IQN");

      return str;
   }  
   
   
   public String getManualStringSC(RaidCmd  raidcmd) 
   { 
      String str = "";
      // Without snapshot support the SC manual uses the fullHelp not-supported key, so manual and
      // full help then show the same text.
      if(raidcmd.supportSnapshot())
         str += raidcmd.getProperty("manuals_CREATE_SC");
      else
         str += raidcmd.getProperty("fullHelp_CREATE_SC_NOT_SUPPORT");
      
      return str;
   }   
   
   public String getFullHelpStringSC(RaidCmd raidcmd)
   {
      String str = "";
      if(raidcmd.supportSnapshot())
       str += " " + raidcmd.getProperty("fullHelp_CREATE_SC");
      else
         str += " " + raidcmd.getProperty("fullHelp_CREATE_SC_NOT_SUPPORT");
      
      return str;
   }   
   
   public String getManualStringSS(RaidCmd  raidcmd) 
   { 
      String str = "";
      // SS follows the same pattern as SC: the manual text when snapshots are supported, otherwise
      // the fullHelp not-supported text.
      if(raidcmd.supportSnapshot())
         str += raidcmd.getProperty("manuals_CREATE_SS");
      else
         str += raidcmd.getProperty("fullHelp_CREATE_SS_NOT_SUPPORT");
      
      return str;
   }   
   
   public String getFullHelpStringSS(RaidCmd raidcmd)
   {
      String str = "";
      if(raidcmd.supportSnapshot())
       str += " " + raidcmd.getProperty("fullHelp_CREATE_SS");
      else
         str += " " + raidcmd.getProperty("fullHelp_CREATE_SS_NOT_SUPPORT");    
      
      return str;
   }     
   
   public String getManualStringSI(RaidCmd  raidcmd) 
   { 
      String str = "";
      // SI uses the same switch as SC and SS.
      if(raidcmd.supportSnapshot())
         str += raidcmd.getProperty("manuals_CREATE_SI");
      else
         str += raidcmd.getProperty("fullHelp_CREATE_SI_NOT_SUPPORT");
      
      return str;
   }   
   
   public String getFullHelpStringSI(RaidCmd raidcmd)
   {
      String str = "";
      if(raidcmd.supportSnapshot())
       str += " " + raidcmd.getProperty("fullHelp_CREATE_SI");
      else
         str += " " + raidcmd.getProperty("fullHelp_CREATE_SI_NOT_SUPPORT");
      
      return str;
   } 
   
   /**
    * Builds the complete manual by joining the seven fixed sections in the order LD, LV, PART,
    * MAP, WWN, SCHEDULE, IQN, then the snapshot strings and the volume copy/mirror strings that
    * RaidToolLib returns for the CREATE command. The SC, SS and SI getters in this class are not
    * called here.
    */
   public String getManualString(RaidCmd  raidcmd) 
   { 
      String str = "";
      str += getManualStringLD(raidcmd);
      str += getManualStringLV(raidcmd);
      str += getManualStringPART(raidcmd);
      str += getManualStringMAP(raidcmd);
      str += getManualStringWWN(raidcmd);
      str += getManualStringSCHEDULE(raidcmd);
      str += getManualStringIQN(raidcmd);
      
      // The snapshot list is appended in the order RaidToolLib returns it; each element is cast to
      // String.
      ArrayList<String> strings = RaidToolLib.getSnapshotManualString(raidcmd, RaidToolLib.CREATE);
      String tmpvalue="";
      
      for(Iterator ite = strings.iterator(); ite.hasNext();)
      {
         tmpvalue = (String)ite.next();
         str += tmpvalue;
      }
      
      // The volume copy/mirror manual strings come last, after the snapshot strings.
      strings = RaidToolLib.getVolumeCMManualString(raidcmd, RaidToolLib.CREATE);
      
      for(Iterator ite = strings.iterator(); ite.hasNext();)
      {
         tmpvalue = (String)ite.next();
         str += tmpvalue;
      }
      
      return str;
   }

   
   /**
    * Full help opens with the localized "command usage" label and a colon on its own line. It then
    * follows the same section order as getManualString, using the help variants and the
    * RaidToolLib help lists.
    */
   public String getFullHelpString(RaidCmd raidcmd)
   {
      String str = "";
      str += raidcmd.getProperty("general_output_command_usage")+":"+"\n";
      str += getFullHelpStringLD(raidcmd);
      str += getFullHelpStringLV(raidcmd);
      str += getFullHelpStringPART(raidcmd);
      str += getFullHelpStringMAP(raidcmd);
      str += getFullHelpStringWWN(raidcmd);
      str += getFullHelpStringSCHEDULE(raidcmd);
      str += getFullHelpStringIQN(raidcmd);
      
      // Snapshot help strings for CREATE are appended after the seven fixed sections.
      ArrayList<String> strings = RaidToolLib.getSnapshotHelpString(raidcmd, RaidToolLib.CREATE);
      String tmpvalue="";
      
      for(Iterator ite = strings.iterator(); ite.hasNext();)
      {
         tmpvalue = (String)ite.next();
         str += tmpvalue;
      }
      
      // Volume copy/mirror help strings close the text.
      strings = RaidToolLib.getVolumeCMHelpString(raidcmd, RaidToolLib.CREATE);
      
      for(Iterator ite = strings.iterator(); ite.hasNext();)
      {
         tmpvalue = (String)ite.next();
         str += tmpvalue;
      }
      
      return str;
   }
   
   /****************************************************************************
    * algorithm section
    ***************************************************************************/
	// return value: -1 disk count or raid level not supported
	// >=0 ok
	int getMaxRaidCapacity(ArrayList diskArray, int raidLevel,
			StringBuffer strRet)
	{
		// The capacity is based on the smallest member, because every striped, mirrored or parity
		// level uses the same extent on each disk. Example with disks of 1000, 800 and 900: the
		// minimum is 800, so level 6 gives 800*(3-1)=1600, level 2 gives 800*3=2400 and level 1
		// gives the plain sum 2700. Disk sizes are cast to int before summing.
		int diskCount = diskArray.size();
		Disk disk = null;
		int totalCap = 0;
		int minCap = 0;
		int maxCap = 0;

		// An empty list leaves minCap at 0 and skips the loop. Every level except 1 then fails its
		// disk-count check, and level 1 returns 0.
		if (diskCount > 0)
		{
			disk = (Disk) diskArray.get(0);
			// The minimum starts from the first disk rather than 0, so Math.min can only lower it
			// to a real disk size.
			minCap = (int) disk.getDiskSize();
		}

		for (int i = 0; i < diskCount; i++)
		{
			disk = (Disk) diskArray.get(i);
			minCap = Math.min(minCap, (int) (disk.getDiskSize()));
			totalCap += (int) disk.getDiskSize();
		}

		// raidLevel uses this tool's internal codes, not RAID numbers: 1 NRAID, 2 RAID 0, 3 RAID
		// 1, 4 RAID 3, 5 RAID 4, 6 RAID 5, 7 RAID 6. These match the mapping in
		// CreateLogicalDrive; the messages below name the RAID numbers.
		if (raidLevel == 1)
		{
			maxCap = totalCap;
		}
		else if (raidLevel == 2)
		{
			if (diskCount < 2)
			{
				strRet.append("Raid 0 need at least 2 disks");
				return -1;
			}
			maxCap = minCap * diskCount;
		}
		else if (raidLevel == 3)
		{
			if (diskCount < 2)
			{
				strRet.append("Raid 1 need at least 2 disks");
				return -1;
			}
			if ((diskCount % 2) != 0)
			{
				strRet.append("Raid 1 need even disks");
				return -1;
			}
			// Mirroring halves the raw space: four disks with a minimum of 500 give
			// (500*4)/2=1000. The even-count check before this keeps the division exact.
			maxCap = (minCap * diskCount) / 2;
		}
		else if (raidLevel == 4)
		{
			if (diskCount < 3)
			{
				strRet.append("Raid 3 need at least 3 disks");
				return -1;
			}
			// One disk's worth of space holds parity: three disks of 600 give 600*2=1200. Levels 5
			// and 6 below use the same formula and the same three-disk minimum.
			maxCap = minCap * (diskCount - 1);
		}
		else if (raidLevel == 5)
		{
			if (diskCount < 3)
			{
				strRet.append("Raid 4 need at least 3 disks");
				return -1;
			}
			maxCap = minCap * (diskCount - 1);
		}
		else if (raidLevel == 6)
		{
			if (diskCount < 3)
			{
				strRet.append("Raid 5 need at least 3 disks");
				return -1;
			}
			maxCap = minCap * (diskCount - 1);
		}
		else if (raidLevel == 7)
		{
			if (diskCount < 4)
			{
				strRet.append("Raid 6 need at least 4 disks");
				return -1;
			}
			// Two disks' worth hold parity, so RAID 6 needs four disks: five disks of 400 give
			// 400*3=1200.
			maxCap = minCap * (diskCount - 2);
		}
		else
		{
			// Any code outside 1..7 appends a message and returns -1. -1 is the only error value
			// callers test; every other result is a capacity.
			strRet.append("Raid level not support");
			return -1;
		}

		return maxCap;
	}

	/**
	 * Inverse of getTotalDiskSize: turns a total logical-drive size into the per-disk share handed
	 * to the controller. For level 6 with 3 disks and a total of 1600, each disk gives
	 * 1600/(3-1)=800. Integer division truncates, and unknown levels return 0. diskCnt must meet
	 * the level's minimum, which getMaxRaidCapacity checks before createLD gets here; with fewer
	 * disks the divisor can be zero.
	 */
	int getSingleDiskSize(int raidLevel, int totalSize, int diskCnt)
	{
		int singleDriveSize = 0;
		
		// NRAID keeps the whole size on the per-disk value; each branch below divides by the
		// number of data disks of its level.
		if (raidLevel == 1)
			singleDriveSize = totalSize;
		else if (raidLevel == 2) // raid 0
			singleDriveSize = totalSize / diskCnt;
		else if (raidLevel == 3) // raid 1
			singleDriveSize = totalSize * 2 / diskCnt;
		else if (raidLevel == 4) // raid 3
			singleDriveSize = totalSize / (diskCnt - 1);
		else if (raidLevel == 5) // raid 4
			singleDriveSize = totalSize / (diskCnt - 1);
		else if (raidLevel == 6) // raid 5
			singleDriveSize = totalSize / (diskCnt - 1);
		else if (raidLevel == 7) // raid 6
			singleDriveSize = totalSize / (diskCnt - 2);
		
		return singleDriveSize;
	}

	/**
	 * Turns a per-disk size into the logical-drive total. NRAID and RAID 0 both multiply by the
	 * disk count, RAID 1 halves it, and the parity levels drop one or two disks. Example: level 7
	 * with 200 per disk and 6 disks gives 200*4=800. Unknown levels return 0.
	 */
	int getTotalDiskSize(int raidLevel, int singleDriveSize, int diskCnt)
	{
		int totalSize = 0;
		if (raidLevel == 1)
			totalSize = singleDriveSize * diskCnt;
		else if (raidLevel == 2) // raid 0
			totalSize = singleDriveSize * diskCnt;
		else if (raidLevel == 3) // raid 1
			totalSize = singleDriveSize * diskCnt / 2;
		else if (raidLevel == 4) // raid 3
			totalSize = singleDriveSize * (diskCnt - 1);
		else if (raidLevel == 5) // raid 4
			totalSize = singleDriveSize * (diskCnt - 1);
		else if (raidLevel == 6) // raid 5
			totalSize = singleDriveSize * (diskCnt - 1);
		else if (raidLevel == 7) // raid 6
			totalSize = singleDriveSize * (diskCnt - 2);
		return totalSize;
	}
	
	
	/**
	 * Creates one logical drive. It resolves the stripe index, checks each member disk, compares
	 * the requested size with getMaxRaidCapacity, and calls the 347 or 342 create method depending
	 * on firmware. size is a per-disk value in disk-size units, or -1 for the whole capacity. When
	 * containerSize is above 0 it then waits for the drive, splits it into a ReservedSpace
	 * partition and the rest, and creates a container on partition 0. Every path prints one result
	 * and returns its code.
	 */
	private int createLD(RaidCmd raidcmd, int raidLevel, int[] diskArray, int size, int primary, int writePolicy, int on_line, int stripeSize, String name , int containerSize)
	{
		// -1 marks "no stripe found". A negative index left after the lookup is reported as an
		// invalid stripe size.
		int stripeIdx = -1;
		ValidValueList[] raidLvList = null;
		try
		{
			// stripe size
			if (raidLevel >= 2)
			{
				// The stripe lists start at level 2 (RAID 0), so raidLevel - 2 picks this level's
				// list; NRAID has no entry and is handled in the else branch.
				raidLvList = raidcmd.m_device.getLogicalDriveStripeValueList();
				ValidValueList v = raidLvList[raidLevel - 2];
				if (stripeSize != 0)
				{
					int[] vList = v.getValueList();
					for (int i=0; i < vList.length; i++)
					{
						// A list value v stands for a stripe of 1<<(v-1), so a value of 8 matches
						// stripe=128. The controller wants its own index, which is the list's base
						// index plus the position found.
						if ((1<<(vList[i]-1)) == stripeSize)
						{
							stripeIdx = v.getBaseIndex() +i;
							break;
						}
					}
				}
				else
				{
					// stripe 0, the default from CreateLogicalDrive, takes the list's default
					// index instead of searching.
					stripeIdx = v.getDefaultIndex();
				}
			}
			else if (stripeSize >= 0)
			{
				// NRAID accepts any non-negative stripe argument and always uses index 0.
				stripeIdx = 0;
			}

			if (stripeIdx < 0)
			{
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						raidcmd.getProperty("command_create_ld_invalid_stripe_size") + 
						": '" + stripeSize + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		catch (Exception e)
		{
			// Any exception while reading the stripe lists, including an index past the list for
			// the level, ends the command as a plain failure with no message.
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}

		
		ArrayList aDiskPool = new ArrayList();
		// Object type 11 is the disk list; the indexes given on the command line are positions in
		// this list, not channel or SCSI ids.
		ArrayList disksTotal = raidcmd.m_device.dataManager
				.getEIObjects(11);
		for (int i = 0; i < diskArray.length; i++)
		{
			// A position past the end of the disk list is reported with the offending index.
			if (diskArray[i] >= disksTotal.size())
			{
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST, 
						raidcmd.getProperty("command_create_disk_not_found_specified") +
						" '" + diskArray[i] + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			Disk disk = (Disk) disksTotal.get(diskArray[i]);
			// A nonzero logical-drive id means the disk already belongs to a drive, so it cannot
			// join a new one.
			if (disk.getLogicalDriveID() != 0)
			{
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS, 
						raidcmd.getProperty("command_create_ld_assign_created_disk") + 
						" '" + diskArray[i] + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			try
			{
				// The disk is refreshed so the status check below sees current data. A failed
				// refresh is ignored and the cached status is used.
				raidcmd.m_device.refreshEIObjectData(disk);
			}
			catch (AgentException | EIException e)
			{
			}
			// Only drive status 0 or 2 is accepted. The message carries the disk's own status text
			// rather than a property string.
			if (disk.getDriveStatus() != 0
					&& disk.getDriveStatus() != 2)
			{
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						" '" + disk.getDriveStatusString() + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			aDiskPool.add(disk);
		}

		StringBuffer strBuf = new StringBuffer();
		// The RAID rules are checked on the collected Disk objects; strBuf receives the reason
		// when -1 comes back.
		int capacity = getMaxRaidCapacity(aDiskPool, raidLevel, strBuf);
		if (capacity == -1)
		{
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					strBuf.toString(), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		// The per-disk request is converted to a total before it is compared with capacity. For
		// size -1 that total is negative, so this check passes and the full capacity is taken
		// below.
		if (getTotalDiskSize(raidLevel, size, aDiskPool.size()) > capacity)
		{
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG, 
					raidcmd.getProperty("command_create_size_to_large"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		// With size -1 the drive takes the full capacity. Example: level 6 with three disks of 800
		// gives ldSize 1600, and getSingleDiskSize turns that back into 800 per disk.
		int ldSize = (size == -1) ? capacity : getTotalDiskSize(raidLevel,
				size, aDiskPool.size());
		int singleSize = getSingleDiskSize(raidLevel,
				ldSize, aDiskPool.size());

		LogicalDrive newLd = null;
		try
		{
			// Firmware 347 with RAID 6 support uses the newer create call, which also takes a
			// variation and a nested level: level 7 passes 1 and 2, other levels 0 and 0.
			if( raidcmd.m_device.support347FW && raidcmd.m_device.getPage110().isSupportRAID6())
			{
				int var = raidLevel == 7 ? 1:0;
				int nLev = raidLevel == 7 ? 2:0;
				// primary 2 is the default CreateLogicalDrive sets on 347 firmware when no assign=
				// is given; both create calls get 0 in that case.
				if (primary == 2)
					primary = 0;

				newLd = raidcmd.m_device.createAndGetLogicalDrive347(raidLevel,
						var, nLev, stripeIdx, false, false, false, on_line==1, writePolicy,
						primary, singleSize, aDiskPool, 0, 0, 0);

			}
			else
			{
				newLd = raidcmd.m_device.createAndGetLogicalDrive342(raidLevel,
						stripeIdx, false, false, false, on_line==1, writePolicy,
						primary == 2 ? 0 : primary, singleSize, aDiskPool, 0, 0);
			}
			
			// Member disks are refreshed after creation so their cached logical-drive ids point at
			// the new drive.
			for (int j=0; j < aDiskPool.size(); j++)
			{
				Disk d = (Disk)aDiskPool.get(j);
				raidcmd.m_device.refreshEIObjectData(d);
			}
			// The name is applied to the returned LogicalDrive after creation; without name= it
			// keeps the controller's default.
			if (name != null)
			{
				newLd.setLogicalDriveName(name);
			}
			
			if(containerSize > 0)
			{
				// The partition list can be rebuilt only once the new drive reports a nonzero size
				// and has left offline initialization. The loop polls once a second until both
				// hold; update errors are printed and polling goes on.
				while(newLd.getSize() == 0 || newLd.isInitOffline()){
            	try {
					Thread.sleep(1000);
					raidcmd.m_device.updateLogicalDriveData(newLd);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            	}
				
				// The new layout is two [offset, size] entries: [0, ReservedSpace] and
				// [ReservedSpace, original - ReservedSpace]. A drive whose single partition is
				// 10000 long becomes [0,512] and [512,9488].
				ArrayList<Vector> tmpS = newLd.getPartitionList();
				ArrayList<Vector> tmpT = new ArrayList<Vector>();
				
				Vector vec = new Vector();
				long originalSize = (Long)tmpS.get(0).get(1);
				vec.add(new Long(0));
				vec.add(new Long(ReservedSpace));
				tmpT.add(vec);				
				vec = new Vector();
				vec.add(new Long(ReservedSpace));
				vec.add(new Long(originalSize - ReservedSpace));	// rest of the drive after the reserved space
				
				tmpT.add(vec);

				raidcmd.m_device.setPartition(newLd.getLogicalDriveID(), tmpT);
				
				// The code waits until the controller reports exactly two partitions, so the
				// container below is created on the new partition 0.
				while(newLd.getPartitionCount() != 2){
	            	try {
						Thread.sleep(1000);
						raidcmd.m_device.updateLogicalDriveData(newLd);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
	            }
				
				// A container is created on partition 0 with zero uid, extent uid, offset and
				// size. Its create/delete state is then polled every 500 ms until it leaves 0.
				SAS sas = raidcmd.m_device.createAndGetSAS(0L, newLd.getLogicalDriveID(), 0, 0L, 0L, 0L);
				
				 while(sas.getCreateDeleteState() == 0){
                     Thread.sleep(500);
                     sas.device.refreshEIObjectData(sas);
                 }
			}
		}
		catch (Exception e)
		{
			// A failure during creation, naming or the container steps reports a plain failure.
			// Work the controller has already done is left as it is.
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		strBuf = null;
		aDiskPool = null;

		// Only a path that gets through creation, and through the container steps when requested,
		// reaches the success result.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				"", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

    /**
     * Builds a logical volume from existing logical drives given by list position. Each drive must
     * exist and be online, have exactly one partition, belong to no volume, be unmapped, and have
     * no snapshot set or container on partition 0. The volume is then created with
     * createAndGetLogicalVolume349 on 349 firmware, or the 347 call otherwise. ldArray is sorted
     * in place, so the caller sees its order change.
     */
    private int createLV(RaidCmd raidcmd, int[] ldArray, int primary, int raidLevel, int writePolicy){
    	
    	// 12: logical drive object type
    	ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects( 12 );  
        ArrayList aLdPool = new ArrayList();
    		
     	
    	// Sorting puts equal indexes next to each other, so one pass finds repeats: [3,1,3]
    	// becomes [1,3,3] and fails on the second 3.
    	Arrays.sort(ldArray);
    	for(int i = 1; i < ldArray.length; i ++){
    		if(ldArray[i-1] == ldArray[i]){
    			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty( "command_create_id_should_different" ), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
    		}
    	}
    
        // Only positions at or past the end of the logical-drive list are reported as not found
        // here.
        for(int i = 0; i < ldArray.length; i ++){
        	if(ldArray[i] >= aLDs.size()){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (new StringBuilder( String.valueOf( raidcmd.getProperty( "command_show_ld_not_found" ) ) )).append( " '" ).append( ldArray[i] ).append( "'" ).toString(), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NOT_EXIST;
        	}
        	// The drive object is taken by list position; its device id is what the partition,
        	// mapping and snapshot checks below use.
        	LogicalDrive ld = (LogicalDrive)aLDs.get(ldArray[i]);
        	if(ld.isShutdown()){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, (new StringBuilder( "Can not create logical volume '" ).append( i ).append( "'" ).toString()), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
        	}
        	
        	/* check if partitioned */
			ArrayList aPartList = null;
			// If the partition list cannot be read, aPartList stays null and the partition check
			// is skipped instead of failing.
			try {
				aPartList = raidcmd.m_device.getPartitionAllList( ld.getLogicalDriveID() );
			}
			catch( Exception e ) {
			}
			// A drive with any number of partitions other than one is treated as partitioned and
			// refused.
			if( aPartList != null ) {
				if( aPartList.size() != 1 ) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, (new StringBuilder( String.valueOf( raidcmd.getProperty( "command_create_lv_partitioned" ) ) )).append( ": '" )
												    	.append( ldArray[i] ).append( "'" ).toString(), null, null);
			        raidcmd.println(stdOP.getOutput());
			        return stdOP.RESULT_INVALID_STATUS;
				}
			}
        	// A nonzero logical-volume id means the drive is already a member of another volume.
        	if(ld.getLogicalVolumeID() != 0){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, (new StringBuilder( String.valueOf( raidcmd.getProperty( "command_create_ld_belong_to_lv" ) ) )).append( " '" )
											    	.append( ldArray[i] ).append( "'" ).toString(), null, null);
		        raidcmd.println(stdOP.getOutput());
		        return stdOP.RESULT_INVALID_STATUS;
        	}
        	// A drive that is mapped to a host cannot become a volume member; the message reuses
        	// the text of the remove command.
        	if(RaidToolLib.IsLdLvMapped(raidcmd.m_device,ld.getLogicalDriveID())){
	            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,(new StringBuilder( String.valueOf( raidcmd.getProperty( "command_remove_ld_mapped" ) ) )).append( ": '" ).append( ldArray[i] ).append( "'" ).toString(), null, null);
	            raidcmd.println(stdOP.getOutput());
	            return stdOP.RESULT_INVALID_STATUS;
        	}
        	// Partition 0 must hold neither a snapshot set (isPartitionBAS) nor a container
        	// (isPartitionSAS) before the drive can join a volume.
        	if(RaidToolLib.isPartitionBAS(raidcmd.m_device, ld.getLogicalDriveID(), 0)){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,(new StringBuilder( String.valueOf( raidcmd.getProperty( "command_remove_ld_alreadySS" ) ) )).append( ": '" ).append( ldArray[i] ).append( "'" ).toString(), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
        	}
        	if(RaidToolLib.isPartitionSAS(raidcmd.m_device, ld.getLogicalDriveID(), 0)){
        		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,(new StringBuilder( String.valueOf( raidcmd.getProperty( "command_remove_ld_alreadySC" ) ) )).append( ": '" ).append( ldArray[i] ).append( "'" ).toString(), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_STATUS;
        	}
        	aLdPool.add(ld);
        	
        }
        
        // Every drive either fails a check above or is added, so an empty pool happens only when
        // ldArray itself is empty, for example when the list argument is a lone comma.
        if(aLdPool.size() == 0){
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED,raidcmd.getProperty( "command_crate_belong_to_lv_or_not_found" ), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
    	
    	
        try {
        	// On this path only raidLevel, writePolicy and primary come from the user; the other
        	// create arguments are the fixed values declared here.
        	if(raidcmd.m_device.support349FW){
        		// default RAID variation, RAID-over-RAID level and stripe size index
        		int raidVariation = 1;
            	int raidNLev = 2;
            	int stripeIdx = 4;
            	int drvSize = 0;

            	int spareCount = 0;
            	int reserve = 0;
            	int idx = 0;
            	boolean mapLun = false;
            	boolean mapSpare = false;
            	boolean mapVolume = false;
            	boolean initOnLine = true;
            	raidcmd.m_device.createAndGetLogicalVolume349(raidLevel, raidVariation, raidNLev, stripeIdx, mapLun, mapSpare, mapVolume,
            			initOnLine,writePolicy, primary, drvSize, aLdPool, spareCount, reserve, idx);
        	}else{
        		// The older call takes the drive pool and the assignment only, so raidLevel and
        		// writePolicy have no effect on non-349 firmware.
        		raidcmd.m_device.createAndGetLogicalVolume347(aLdPool, 0, primary, 0, 0);
        	} 
        	// Member drives are refreshed so their cached volume ids show the new volume.
        	for(int j = 0; j < aLdPool.size(); j++){
    			LogicalDrive ld = (LogicalDrive)aLdPool.get(j);
    			raidcmd.m_device.refreshEIObjectData(ld);
    		}
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_SUCCESSFUL;
        } catch (Exception e) {
        	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
    }
    
    /**
     * Creates a container on one partition and polls every 500 ms until its create/delete state
     * leaves 0. bResult only controls printing: CreateSectionAllocSystem passes true and the
     * outcome is printed here, while createVolumeCopy passes false and prints its own message. The
     * return code is the same either way.
     */
    private int createSC(RaidCmd raidcmd, long SASUid, long ldId, int partIdx, long SASMEUid, long MEOffset, long MESize, boolean bResult){
    	try {
			SAS sas = raidcmd.m_device.createAndGetSAS(SASUid, ldId, partIdx, SASMEUid, MEOffset, MESize);
			// State 0 means creation is still in progress; the loop has no bound apart from the
			// device changing the state.
			while(sas.getCreateDeleteState() == 0){
				Thread.sleep(500);
				sas.device.refreshEIObjectData(sas);
    		}
			// With bResult false nothing is printed, so the caller must report the outcome itself.
			if( bResult ) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		        raidcmd.println(stdOP.getOutput());
			}
	    	return stdOP.RESULT_SUCCESSFUL;
		} catch (Exception e) {
			if( bResult ) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
		        raidcmd.println(stdOP.getOutput());
			}
			return stdOP.RESULT_FAILED;
		}
    }
    
    /**
     * Creates a snapshot set on a partition inside container SASUid, waits until its create/delete
     * state leaves 0, and replaces the set's schedule list with one prune-only schedule built from
     * purgeType and purgeValue. CreateBlockAssocSet passes purgeValue already converted to seconds
     * when the type is time.
     */
    private int createBAS(RaidCmd raidcmd, long SASUid, int ldlvId, int partIdx, int dataBlkIdx, int maxBATBlks, int purgeType, int purgeValue){
    	try {
			// dataBlkIdx and maxBATBlks come from CreateBlockAssocSet, which always passes 9 and
			// 128.
			BAS bas = raidcmd.m_device.createAndGetBAS(SASUid,ldlvId,partIdx,dataBlkIdx,maxBATBlks);
			while(bas.getCreatDeletState() == 0){
				try {
					Thread.sleep(500);
	    		} catch (InterruptedException e) {
	    			e.printStackTrace();
	    		}
				bas.device.refreshEIObjectData(bas);
	    	}
			
			// Both branches make the same setPruneOnly(value, type) call, so the type only reaches
			// the schedule as an argument.
			BackupSchedule purgeOnly = null;
	    	purgeOnly = BackupSchedule.createEmpty();
	    	if(purgeType == 0)
	    		purgeOnly.setPruneOnly(purgeValue,purgeType);
	    	else{
	    		purgeOnly.setPruneOnly(purgeValue,purgeType);
	    	}
	    	// Clearing the list before adding means setBackupSchedule sends exactly this one
	    	// schedule for the set.
	    	ArrayList tmpList = new ArrayList();
	    	tmpList.add(purgeOnly);
	    	bas.backups.clear();
	    	bas.backups.addAll(tmpList);
	    	// The schedule is written as a separate request after creation; if it fails the set
	    	// still exists and the command reports failure.
	    	raidcmd.m_device.setBackupSchedule(bas);
	    	
	    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
	    	raidcmd.println(stdOP.getOutput());
	 		return stdOP.RESULT_SUCCESSFUL;
	    	
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
    		raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_FAILED;
		}
    }
    
    /**
     * Creates a snapshot image under the given set, waits while its status is 1, reloads the SAS,
     * BAS and BAT data, and activates the image with the uid of the set's first backup schedule. A
     * null return from createAndGetBAT is turned into an exception, so both cases take the same
     * failure report.
     */
    private int createAndActiveBAT(RaidCmd raidcmd, BAS bas){
    	try{
    		BAT bat = null;
    		try {
    			// 0L is passed as the second create argument; only the set's uid identifies where
    			// the image goes.
    			bat = raidcmd.m_device.createAndGetBAT(bas.getBASUid(), 0L);
    			if( bat == null ) {
    				throw new Exception( "Created BAT is null." );
    			}
    		}
    		catch( Exception e ) {
    			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
        		raidcmd.println(stdOP.getOutput());
        		return stdOP.RESULT_FAILED;
    		}

    		// wait while the BAT is still initializing
    		while( bat.getStatus() == 1 ) {
    			// Sleep and refresh errors are swallowed, so the loop keeps polling until the
    			// status changes.
    			try {
	    			Thread.sleep( 500 );
					bat.device.refreshEIObjectData( bat );
    			}
    			catch( Exception e ) {
    			}
    		}
    		
    		// All snapshot objects are reloaded before activation so the device data is current;
    		// the schedule uid below is read from the bas object the caller passed in.
    		raidcmd.m_device.initAllSASAndBASAndBAT();
    		// Schedule 0 must exist on the set: activation uses its uid, and a missing entry ends
    		// in the general failure catch.
    		BackupSchedule sche = bas.getBackupSchedule(0);
    		raidcmd.m_device.setBASActive(bas.getSASUid(), bas.getBASUid(), 0L, sche.uid);
    		
    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
	    	raidcmd.println(stdOP.getOutput());
	 		return stdOP.RESULT_SUCCESSFUL;
    	}catch(Exception e){
    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
        	raidcmd.println(stdOP.getOutput());
        	return stdOP.RESULT_FAILED;
    	}
    }
    
    private int createIQN(RaidCmd raidcmd, String aliasName, String hostIQN, String userName, String userPassword, String targetName,
    		String targetPassword, String ip, String mask){
    	// keys are host attribute ids
    	LinkedHashMap attriData = new LinkedHashMap();

		// The map is keyed by host attribute id and keeps insertion order. Attribute 1 is fixed to
		// the string "0", attribute 2 is the host IQN, and 3 to 5 are ip, mask and alias.
		attriData.put(new Integer(1), new String(String.valueOf(0)));
		attriData.put(new Integer(2), new String(hostIQN));	
    	attriData.put(new Integer(3), ip);
    	attriData.put(new Integer(4), mask);
    	attriData.put(new Integer(5), aliasName);
    	
    	// Attributes 17 to 20 carry the target name and password and the user name and password.
    	attriData.put(new Integer(17), targetName);
    	attriData.put(new Integer(18), targetPassword);
    	attriData.put(new Integer(19), userName);
    	attriData.put(new Integer(20), userPassword);
    	
   
    	String ret_tmp = "";
		
    	// Building an IscsiIQN with the device registers the entry; constructor success is taken
    	// as command success.
    	try {
			new IscsiIQN( 0, attriData,raidcmd.m_device );
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
        	raidcmd.println(stdOP.getOutput());
        	return stdOP.RESULT_SUCCESSFUL;
		} catch (EIException eex) {
			// 65535: request failed, details in addStatus
			if ( eex.status == 65535 ) {
				// Status 65535 carries the detail in addStatus, and the switch maps each code to
				// the message text written here. Codes not listed leave the message empty.
				switch ( eex.addStatus ) {
				case 65529:
					ret_tmp = "Intiator Name duplicated.";
					break;
				case 65530:
					ret_tmp = "Alias Name duplicated, or Alias Name not set.";
					break;
				case 65531:
					ret_tmp = "Illedal EI Request.";
					break;
				case 65532:
					ret_tmp = "Not enough NVRAM to hold Host Attribute Data.";
					break;
				case 65533:
					ret_tmp = "Invalid Attribute Data.";
					break;
				case 65534:
					ret_tmp = "Too many entry added.";
					break;
				case 65535:
					ret_tmp = "Entry not found.";
					break;
				}
			}
		} catch (AgentException e) {
		}
		
		// Reached after any EIException or AgentException; ret_tmp is empty unless the status
		// switch chose a message.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, ret_tmp, null, null);
    	raidcmd.println(stdOP.getOutput());
    	return stdOP.RESULT_FAILED;
    }
    
    /*
     * Add HBA wwn alias. The input ID should be up to 16 hex characters; shorter values are zero-padded.
     */
    private int AddHbaWWnAlias(RaidCmd raidcmd, String ID, String Name){
    	// found stops the channel loop after the first successful addWwn.
    	boolean found = false;
    	Channel[] chs = raidcmd.m_device.getHostChannel();
    	
    	// IDs shorter than 16 characters are left-padded with zeros to exactly 16, so "abc"
    	// becomes "0000000000000ABC" after upper-casing. Longer IDs are refused without a message.
    	if(ID.length() < 16){
    		ID = "0000000000000000" + ID;
    		ID = ID.substring(ID.length() - 16, ID.length());
    	}else if(ID.length() > 16){
    		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
    	}
    	// Upper-casing first lets the character check below accept only 0-9 and A-F.
    	ID = ID.toUpperCase();
    	for(int i = 0 ; i < ID.length(); i++){
    		if((ID.charAt(i) < '0' || ID.charAt(i) > '9') && ((ID.charAt(i) < 'A' || ID.charAt(i) > 'F'))){
    			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
    		}
    	}
    		// Channels are walked in order, and the first Fibre or SAS channel in host mode
    		// decides the outcome. If no channel qualifies, nothing is added and success is still
    		// printed.
    		for(int i = 0; i < chs.length && !found; i++){
    			Channel ch = chs[i];
    			// The channel type is masked with 0x3f before it is compared with FIBER and SAS,
    			// and only channels in HOST mode are considered.
    			if( (Channel.FIBER == (ch.getChannelType()&0x3f) || Channel.SAS == (ch.getChannelType()&0x3f)) && ch.getDriveHostMode() == Channel.HOST){
    				String[][] ids = null;
    				try {
    					// Identifier lookup errors are ignored and ids keeps its previous value.
    					ids = raidcmd.m_device.getHostIdentifier( ch.getLogicalChannelNumber(), 0 );
    				} catch (AgentException | EIException e1) {
    				}
    				// When the channel has identifiers, each entry's column 2 is compared with ID.
    				// Both the match branch and the non-match branch call addWwn, so the first
    				// entry checked already triggers the call.
    				if(ids.length != 0){
    					for(int j = 0; j < ids.length; j++){
    						// column 2 holds the HBA name
    						if(ids[j][2].equalsIgnoreCase(ID)){
    							// found is set before addWwn here, while the other branches set it
    							// only after a successful call; either way the loops stop once an
    							// alias is added.
    							found = true;
    							try {
									raidcmd.m_device.addWwn(ID, Name );
								} catch (AgentException ae) {
		    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
		    			            raidcmd.println(stdOP.getOutput());
		    			            return stdOP.RESULT_FAILED;
								} catch (EIException ee) {
		    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
		    			            raidcmd.println(stdOP.getOutput());
		    			            return stdOP.RESULT_FIRMWARE_EXCEPTION;
								}
    						}else{
    							try {
									raidcmd.m_device.addWwn(ID, Name );
									found = true;
								} catch (AgentException ae) {
		    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
		    			            raidcmd.println(stdOP.getOutput());
		    			            return stdOP.RESULT_FAILED;
								} catch (EIException ee) {
		    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
		    			            raidcmd.println(stdOP.getOutput());
		    			            return stdOP.RESULT_FIRMWARE_EXCEPTION;
								}
							}
    						if(found)
    							break;
    					}
    				}else{
    					// A host channel with an empty identifier table still gets the alias
    					// added.
    					try {
							raidcmd.m_device.addWwn(ID, Name );
							found = true;
						} catch (AgentException ae) {
    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
    			            raidcmd.println(stdOP.getOutput());
    			            return stdOP.RESULT_FAILED;
						} catch (EIException ee) {
    						stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
    			            raidcmd.println(stdOP.getOutput());
    			            return stdOP.RESULT_FIRMWARE_EXCEPTION;
						}
    				}
    				if(found)
    					break;
    			}
    		}
    	// Success is reported once the loops end without returning early.
    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;
    }

	/**
	 * Parses "ld <level> [options] <disk list>" into the values createLD needs. The level token
	 * maps to internal codes nr=1, r0=2, r1=3, r3=4, r4=5, r5=6, r6=7, and r6 needs 347 firmware
	 * with RAID 6 support. Options are assign=, size=, stripe=, mode=, name=, write= and
	 * container=; any other token is read as a comma-separated disk list, and a later list
	 * replaces an earlier one. Containers are on when the CLI and controller support volume
	 * copy/mirror and it has not expired, unless container=disable turns them off.
	 */
	private int CreateLogicalDrive(RaidCmd raidcmd, String[] arrayParms) {
		int raidlevel = 0;
		int primary = 0;
		// -1 means "use the full capacity"; any other value reaches createLD as a per-disk size.
		int size = -1;
		int container_size = 0;
		int writePolicy = 0;
		// Initialization defaults to online; mode=offline sends 0.
		int on_line = 1;
		int stripeSize = 0;
		int[] driveArray = null;

		String parameters = null;
		String name = null;
		Device device = raidcmd.m_device;
		boolean isSupportContainer = true;
		// At least the object token, the level and one more token are needed, since the disk list
		// is mandatory.
		if (arrayParms.length < 3) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
							.getProperty("general_output_use_help"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		if (arrayParms[1].equalsIgnoreCase("nr")) { // NRAID
			raidlevel = 1;
		} else if (arrayParms[1].equalsIgnoreCase("r0")) { // RAID 0
			raidlevel = 2;
		} else if (arrayParms[1].equalsIgnoreCase("r1")) { // RAID 1
			raidlevel = 3;
		} else if (arrayParms[1].equalsIgnoreCase("r3")) { // RAID 3
			raidlevel = 4;
		} else if (arrayParms[1].equalsIgnoreCase("r4")) { // RAID 4
			raidlevel = 5;
		} else if (arrayParms[1].equalsIgnoreCase("r5")) { // RAID 5
			raidlevel = 6;
		} else if (arrayParms[1].equalsIgnoreCase("r6")) { // RAID 6
			// Page 110 is read only for the RAID 6 check.
			PAGE110 p110 = device.getPage110();
			// RAID 6 is refused without 347 firmware, or when page 110 exists and reports no RAID
			// 6 support. A missing page 110 does not block it here.
			if (device.support347FW == false || (p110 != null && !p110.isSupportRAID6())) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_SUPPORT,
						raidcmd
								.getProperty("command_creat_not_support_raid6"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_SUPPORT;
			}
			raidlevel = 7;
		} else { // INVALID
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// Volume copy/mirror values must be loaded before the support and expiry checks below read
		// them.
		RaidToolLib.initVolumeCopyMirrorValues(device);
		if (!(RaidToolLib.isCLISupportVolumeCM(raidcmd) && RaidToolLib
				.isControllerSupportVolumeCM(device))) {
			isSupportContainer = false;
		} else if (RaidToolLib.isVolumeCMExpired()) {
			isSupportContainer = false;
		}

		// On 347 firmware the assignment defaults to 2, which createLD turns into 0 before the
		// create call.
		if (device.support347FW) {
			primary = 2;
		}
		for (int counter = 2; counter < arrayParms.length; counter++) {
			if (arrayParms[counter].startsWith("assign=")) {
				parameters = arrayParms[counter].substring(7);
				// ctlrB maps to 3 on 347 firmware and 1 on older firmware. Any other value, ctlrA
				// included, leaves the current default untouched.
				if (parameters.equalsIgnoreCase("ctlrB")) {
					if (device.support347FW) {
						primary = 3;
					} else {
						primary = 1;
					}
				}

				// cannot assign to secondary controller if the enclosure has
				// only 1 controller
				byte slotNum = (byte) (device.getPage51().getRControllerConfig() & 0x07);
				if (slotNum == 0x00 || slotNum == 0x07) {
					if (!device.support347FW
							&& primary == 1) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_SUPPORT,
										raidcmd
												.getProperty("command_create_can_not_assign_secondary"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
					if (device.support347FW
							&& primary == 3) {
						stdOP
								.setValues(
										"",
										stdOP.TYPE_LIST,
										stdOP.RESULT_NOT_SUPPORT,
										raidcmd
												.getProperty("command_create_can_not_assign_secondary"),
										null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_SUPPORT;
					}
				}
			} else if (arrayParms[counter].startsWith("size=")) {
				// The size is an int in the same units as disk sizes; createLD reads it as the
				// size per member disk.
				parameters = arrayParms[counter].substring(5);
				try {
					// Suffixes are matched as exactly lower or exactly upper case: "2gb" and "2GB"
					// give 2048, "500mb" gives 500, and a bare "300" is taken as it is. Mixed case
					// such as "2Gb" fails to parse and is reported as invalid.
					if (parameters.indexOf("mb") >= 0) {
						size = Integer.parseInt(parameters.substring(0,
								parameters.indexOf("mb")));
					} else if (parameters.indexOf("gb") >= 0) {
						size = Integer.parseInt(parameters.substring(0,
								parameters.indexOf("gb")));
						size *= 1024;
					} else if (parameters.indexOf("MB") >= 0) {
						size = Integer.parseInt(parameters.substring(0,
								parameters.indexOf("MB")));
					} else if (parameters.indexOf("GB") >= 0) {
						size = Integer.parseInt(parameters.substring(0,
								parameters.indexOf("GB")));
						size *= 1024;
					} else {
						size = Integer.parseInt(parameters);
					}
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else if (arrayParms[counter].startsWith("stripe=")) {
				// Only the number is parsed here; createLD checks it against the stripe list for
				// the level.
				parameters = arrayParms[counter].substring(7);
				try {
					stripeSize = Integer.parseInt(parameters);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

			} else if (arrayParms[counter].startsWith("mode=")) {
				parameters = arrayParms[counter].substring(5);
				if (parameters.equalsIgnoreCase("online")) {
					on_line = 1;
				} else if (parameters.equalsIgnoreCase("offline")) {
					on_line = 0;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else if (arrayParms[counter].startsWith("name=")) {
				// The name keeps anything after "name=", including quotes kept by the tokenizer.
				name = arrayParms[counter].substring(5);
			} else if (arrayParms[counter].startsWith("write=")) {
				// write-through and write-back send 2 and 3; "default" sends 0.
				parameters = arrayParms[counter].substring(6);
				if (parameters.equalsIgnoreCase("default")) {
					writePolicy = 0;
				} else if (parameters.equalsIgnoreCase("write-through")) {
					writePolicy = 2;
				} else if (parameters.equalsIgnoreCase("write-back")) {
					writePolicy = 3;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else if (arrayParms[counter].startsWith("container=")) {
				parameters = arrayParms[counter].substring(10);
				// container= is refused outright when containers are unsupported, even as
				// container=disable. The code returned is whatever RaidToolLib.notSupportFW gives.
				if (!isSupportContainer) {
					return RaidToolLib.notSupportFW(raidcmd, "'"
							+ arrayParms[counter] + "'");
				}
				if (parameters.equalsIgnoreCase("enable")) {
					isSupportContainer = true;
				} else if (parameters.equalsIgnoreCase("disable")) {
					isSupportContainer = false;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				// Any token that matches no option is taken as the disk list: "0,1,2" gives
				// [0,1,2]. A token with an unknown option name therefore fails here as a bad disk
				// index.
				String[] strDiskArray = arrayParms[counter].split(",");
				driveArray = new int[strDiskArray.length];
				for (int i = 0; i < strDiskArray.length; i++) {
					try {
						driveArray[i] = Integer.parseInt(strDiskArray[i]);
					} catch (NumberFormatException e) {
						// A bad index prints an extra plain-text line before the standard result.
						raidcmd.println("Invalid Disk index: "
								+ strDiskArray[i] + " !\n");
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_PARAM, "'"
										+ strDiskArray[i] + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
		}
		// check parameters
		if (driveArray == null) {
			// Without a disk list there is nothing to build.
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
							.getProperty("command_specify_disk_indexes"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// With containers on, an explicit size below 512 is refused; 512 equals ReservedSpace and
		// the container_size passed below. size -1 skips the check.
		if (size < 512 && size != -1 && isSupportContainer) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, "Size too small", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// Both branches call createLD and differ only in container_size: 512 makes it split off
		// the reserved partition and create the container, 0 skips that step.
		if (isSupportContainer) {
			// controller configuration support container
			container_size = 512;
			return createLD(raidcmd, raidlevel, driveArray, size, primary,
					writePolicy, on_line, stripeSize, name, container_size);
		} else {
			container_size = 0;
			return createLD(raidcmd, raidlevel, driveArray, size, primary,
					writePolicy, on_line, stripeSize, name, container_size);
		}
	}

	/**
	 * Parses "lv <ld list> [assign=] [write=] [raid=]" and passes the result to createLV. At most
	 * three options fit, since more than five tokens are refused. raid= needs 349 firmware and
	 * accepts only r0 and r1; other levels get their own message. Without raid= the level stays 0.
	 * After parsing, RAID 0 needs at least two drives and RAID 1 an even count.
	 */
	private int CreateLogicalVolume(RaidCmd raidcmd, String[] arrayParms) {
		int[] drivesArray = null;
		int primaryArray = 0;
		int raidLevel = 0;
		int writePolicy = 0;

		// 349 firmware support decides whether raid= is allowed at all.
		boolean fwSupport349 = raidcmd.m_device.support349FW;

		String parameters = null;

		// At least "lv" and the drive list are required.
		if (arrayParms.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
							.getProperty("general_output_use_help"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms.length > 5) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_PARAM, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		Device device = raidcmd.m_device;

		try {
			// Drives and snapshot objects are reloaded so createLV's partition, mapping and
			// snapshot checks see current data; load errors are ignored.
			device.initAllLogicalDrives();
			device.initAllSASAndBASAndBAT();
		} catch (Exception e) {
			// do nothing
		}

		// On 351 firmware the assignment starts at 2; the step after parsing turns 2 into 0 unless
		// assign= replaced it.
		if (device.support351FW) {
			primaryArray = 2;
		}

		// arrayParms[1] must be the comma list: "0,1" gives [0,1]. A non-numeric entry is reported
		// as a failure, not an invalid parameter.
		String[] strDiskArray = arrayParms[1].split(",");
		drivesArray = new int[strDiskArray.length];

		for (int i = 0; i < strDiskArray.length; i++) {
			try {
				drivesArray[i] = Integer.parseInt(strDiskArray[i]);
			} catch (NumberFormatException e) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_FAILED, ": '" + strDiskArray[i]
								+ "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}

		// Every token after the list must be a known option; anything else ends the command.
		for (int counter = 2; counter < arrayParms.length; counter++) {
			if (arrayParms[counter].startsWith("assign=")) {
				parameters = arrayParms[counter].substring(7);
				if (parameters.equalsIgnoreCase("ctlrA")) {
					primaryArray = 0;
				} else if (parameters.equalsIgnoreCase("ctlrB")) {
					primaryArray = 1;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, ": '"
									+ parameters + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

				// cannot assign to secondary controller if the enclosure has
				// only 1 controller
				byte slotNum = (byte) (device.getPage51().getRControllerConfig() & 0x07);
				// As for logical drives, an enclosure whose masked controller field reads 0 or 7
				// refuses an assignment to controller B.
				if ((slotNum == 0x00 || slotNum == 0x07)
						&& primaryArray == 1) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_NOT_SUPPORT,
									raidcmd
											.getProperty("command_create_can_not_assign_secondary"),
									null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
			} else if (arrayParms[counter].startsWith("write=")) {
				parameters = arrayParms[counter].substring(6);
				if (parameters.equalsIgnoreCase("default")) {
					writePolicy = 0;
				} else if (parameters.equalsIgnoreCase("write-through")) {
					writePolicy = 2;
				} else if (parameters.equalsIgnoreCase("write-back")) {
					writePolicy = 3;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, ": '" + parameters
									+ "'", null, null);

					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}

			else if (arrayParms[counter].startsWith("raid=")) {
				// The firmware check comes before parsing the value, so raid= is refused on older
				// firmware whatever level is given.
				if (!fwSupport349) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_NOT_SUPPORT,
									raidcmd
											.getProperty("command_create_lv_raid_1_not_support"),
									null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				parameters = arrayParms[counter].substring(5);
				// Only r0 and r1 set a level, using the same internal codes as logical drives (2
				// and 3); nr, r3, r4, r5 and r6 each get a "level not supported" message.
				if (parameters.equalsIgnoreCase("r0")) {
					raidLevel = 2;
				} else if (parameters.equalsIgnoreCase("r1")) {
					raidLevel = 3;
				} else if (parameters.equalsIgnoreCase("nr")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'nr'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else if (parameters.equalsIgnoreCase("r3")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'r3'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else if (parameters.equalsIgnoreCase("r4")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'r4'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else if (parameters.equalsIgnoreCase("r5")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'r5'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else if (parameters.equalsIgnoreCase("r6")) {
					stdOP
							.setValues(
									"",
									stdOP.TYPE_LIST,
									stdOP.RESULT_INVALID_PARAM,
									raidcmd
											.getProperty("command_create_lv_raid_level_not_support")
											+ ": 'r6'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				} else {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, "'" + parameters
									+ "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, "'"
								+ arrayParms[counter] + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}

		// an automatic assignment falls back to controller A
		if (primaryArray == 2) {
			primaryArray = 0;
		}
		// Example: raid=r0 with the single drive "4" fails here.
		if (raidLevel == 2 && drivesArray.length < 2) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG, raidcmd
							.getProperty("command_create_lv_raid_0_need_more_ld"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		// Example: raid=r1 with "0,1,2" fails because three drives cannot pair up.
		if (raidLevel == 3 && (drivesArray.length % 2 != 0)) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG, raidcmd
							.getProperty("command_create_lv_raid_1_need_even_ld"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}

		// The volume is created only when all parsing and count checks have passed.
		return createLV(raidcmd, drivesArray, primaryArray, raidLevel,
				writePolicy);
	}

	/**
	 * Splits one partition of a logical drive or volume. Syntax: "part ld|lv <index> <size>
	 * [part=<n>] [name=<s>] [-y]". The target partition, 0 by default, must be larger than the
	 * size, unmapped, and hold no snapshot set or container. RaidToolLib.spilitPart builds the new
	 * layout from the current partition list, setPartition writes it, and a second setPartition
	 * sets the name of the partition at the target index.
	 */
	private int CreatePartition(RaidCmd raidcmd, String[] arrayParms) {

		// Four tokens are the minimum (object, type, index, size) and six the maximum, which
		// leaves room for two options.
		if (arrayParms.length < 4) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		} else if (arrayParms.length > 6) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					arrayParms[6], null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// isLD picks the list and the casts used in the rest of the method.
		boolean isLD = true;
		int idx = -1, partIdx = -1;
		long partSize = -1;
		// -y is accepted and stored, but the rest of this method does not read bPrompt.
		boolean bPrompt = true;

		Device device = raidcmd.m_device;

		ArrayList aLDs = null;
		ArrayList aLVs = null;

		// Disks, drives and volumes are reloaded so partition counts and sizes are current; errors
		// are printed and the method continues with cached data.
		try {
			device.initAllDisks();
			device.initAllLogicalDrives();
			device.initAllLogicalVolumes();
		} catch (Exception ae) {
			ae.printStackTrace();
		}

		// Object type 12 is the logical-drive list and 13 the logical-volume list; the index is a
		// position in the chosen list.
		if (arrayParms[1].equalsIgnoreCase("ld")) {
			aLDs = device.dataManager.getEIObjects(12);
			isLD = true;
		} else if (arrayParms[1].equalsIgnoreCase("lv")) {
			aLVs = device.dataManager.getEIObjects(13);
			isLD = false;
		} else {
			stdOP.setValues("",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("command_remove_ldlv_not_specified"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		// Both bounds of the position are checked here, unlike the logical-drive handlers, which
		// check only the upper bound.
		try {
			idx = Integer.parseInt(arrayParms[2]);

			if (isLD) {
				if (idx >= aLDs.size() || idx < 0) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_ld_not_found")
									+ " '" + idx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			} else {
				if (idx >= aLVs.size() || idx < 0) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_NOT_EXIST,
							raidcmd.getProperty("command_show_lv_not_found")
									+ " '" + idx + "'", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
			}

		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '" + arrayParms[2] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		try {
			// Suffixes are tested in order: mb, MB, m, M, gb, GB, g, G, then none. "100mb"
			// therefore takes the mb branch before m, "2G" becomes 2048 and a bare "300" stays
			// 300. The result is parsed as int and stored in a long.
			if (arrayParms[3].endsWith("mb"))
				partSize = Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("mb")));
			else if (arrayParms[3].endsWith("MB"))
				partSize = Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].toUpperCase().indexOf("MB")));
			else if (arrayParms[3].endsWith("m"))
				partSize = Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("m")));
			else if (arrayParms[3].endsWith("M"))
				partSize = Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].toUpperCase().indexOf("M")));
			else if (arrayParms[3].endsWith("gb")) {
				partSize = Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("gb")));
				partSize *= 1024;
			} else if (arrayParms[3].endsWith("GB")) {
				partSize = Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("GB")));
				partSize *= 1024;
			} else if (arrayParms[3].endsWith("g")) {
				partSize = Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("g")));
				partSize *= 1024;
			} else if (arrayParms[3].endsWith("G")) {
				partSize = Integer.parseInt(arrayParms[3].substring(0,
						arrayParms[3].indexOf("G")));
				partSize *= 1024;
			} else
				partSize = Integer.parseInt(arrayParms[3]);

		} catch (NumberFormatException nfe) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
					" '" + arrayParms[3] + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}

		// Without name= the split partition gets an empty name.
		String partName = "";

		// Options may come in any order. A later "part=" or "name=" overrides an earlier one. The
		// partition-count checks run only inside the "part=" branch; without it the size is
		// checked against partition 0 after the loop.
		for (int j = 4; j < arrayParms.length; j++) {
			// A later part= repeats the checks with its own index, and the last one wins.
			if (arrayParms[j].startsWith("part=")) {
				String parm = arrayParms[j].substring(5);
				try {
					partIdx = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					stdOP.setValues("", stdOP.TYPE_LIST,
							stdOP.RESULT_INVALID_PARAM, parm, null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}

				if (isLD) {
					// partIdx must name an existing partition: with 2 partitions only 0 and 1
					// pass.
					if (((LogicalDrive) aLDs.get(idx)).getPartitionCount() < (partIdx + 1)
							|| partIdx < 0) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_create_part_not_found")
										+ " '" + partIdx + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}

					// A split adds one partition, so an object already at page 0's
					// MaxSupportedPartitionCountPerLogicalVolume cannot be split further.
					if ((((LogicalDrive) aLDs.get(idx)).getPartitionCount()) >= device
							.getPage00()
							.getIntValue(
									"MaxSupportedPartitionCountPerLogicalVolume")) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_partition_exceed")
										+ ": '"
										+ device.getPage00()
												.getIntValue(
														"MaxSupportedPartitionCountPerLogicalVolume")
										+ "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}

					// partitionData[p][1] is the size of partition p. The requested size must be
					// strictly smaller: a partition of 1000 accepts 999 but refuses 1000.
					if (partSize >= ((LogicalDrive) aLDs.get(idx)).partitionData[partIdx][1]) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_size_to_large"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}

					// Zero or negative sizes, such as "0mb", are refused after the upper-bound
					// check.
					if (partSize <= 0) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_size_to_small")
										+ ": '" + arrayParms[3] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}
				} else {
					if (((LogicalVolume) aLVs.get(idx)).getPartitionCount() < (partIdx + 1)
							|| partIdx < 0) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_NOT_EXIST,
								raidcmd.getProperty("command_create_part_not_found")
										+ " '" + partIdx + "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_NOT_EXIST;
					}

					if ((((LogicalVolume) aLVs.get(idx)).getPartitionCount()) >= device
							.getPage00()
							.getIntValue(
									"MaxSupportedPartitionCountPerLogicalVolume")) {
						stdOP.setValues(
								"",
								stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_partition_exceed")
										+ ": '"
										+ device.getPage00()
												.getIntValue(
														"MaxSupportedPartitionCountPerLogicalVolume")
										+ "'", null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}

					if (partSize >= ((LogicalVolume) aLVs.get(idx)).partitionData[partIdx][1]) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_size_to_large"),
								null, null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}

					if (partSize <= 0) {
						stdOP.setValues("", stdOP.TYPE_LIST,
								stdOP.RESULT_INVALID_CONFIG,
								raidcmd.getProperty("command_create_size_to_small")
										+ ": '" + arrayParms[3] + "'", null,
								null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_CONFIG;
					}
				}

			} else if (arrayParms[j].equalsIgnoreCase("-y")) {
				// -y only clears the prompt flag.
				bPrompt = false;
			} else if (arrayParms[j].startsWith("name=")) {
				partName = arrayParms[j].substring(5);
			} else {
				// Any other option ends the command through RaidToolLib's invalid-parameter
				// report.
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[j]);
			}
		}

		if (partIdx == -1) {
			// Without part= the size is checked against partition 0, the same partition used for
			// the split below.
			long firstPartSize = isLD ? ((LogicalDrive) aLDs.get(idx)).partitionData[0][1]
					: ((LogicalVolume) aLVs.get(idx)).partitionData[0][1];
			if (partSize >= firstPartSize) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_create_size_to_large"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
			if (partSize <= 0) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_create_size_to_small")
								+ ": '" + arrayParms[3] + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
		}

		int ldlvID = -1;

		// The device id, not the list position, is what the partition and mapping calls take.
		try {
			if (isLD)
				ldlvID = ((LogicalDrive) aLDs.get(idx)).getLogicalDriveID();
			else
				ldlvID = ((LogicalVolume) aLVs.get(idx)).getId();

			// The current partition list is read before the checks and passed to spilitPart to
			// build the new layout.
			ArrayList parts = device.getPartitionAllList(ldlvID);

			// A mapped partition, one holding a snapshot set, or one holding a container cannot be
			// split; each case has its own message and returns RESULT_INVALID_TARGET.
			if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvID,
					(partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}

			if (RaidToolLib
					.isPartitionBAS(raidcmd.m_device, ldlvID,
							(partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}

			if (RaidToolLib
					.isPartitionSAS(raidcmd.m_device, ldlvID,
							(partIdx == -1) ? 0 : partIdx)) {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_TARGET,
						raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_TARGET;
			}

			// The layout is written first, then the name; both use partition 0 when part= was not
			// given.
			raidcmd.m_device.setPartition(ldlvID, RaidToolLib.spilitPart(parts,
					(partIdx == -1) ? 0 : partIdx, partSize));
			raidcmd.m_device.setPartition(ldlvID, (partIdx == -1) ? 0 : partIdx,
					partName);

			// raidcmd.stdOP is the same object execute stored in stdOP, so this success path
			// prints through the shared formatter.
			raidcmd.stdOP.setValues("", raidcmd.stdOP.TYPE_LIST,
					raidcmd.stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(raidcmd.stdOP.getOutput());
			return raidcmd.stdOP.RESULT_SUCCESSFUL;

		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

	}

	/**
	 * Creates an iSCSI Qualified Name (IQN) non-interactively.
	 */
	private int iqnCreation(RaidCmd raidcmd, String[] arrayParms) {

		return nonInteractiveIqnCreation(raidcmd, arrayParms);
	}

  /**
   * Parses "iqn <host-iqn> [alias] [user=] [password=] [target=] [target-password=] [ip=] [mask=]"
   * and hands the values to createIQN. The device must be iSCSI and the CLI must support IQN
   * entries. Alias and host IQN must both be non-empty and unused among the device's IQN objects.
   * Field limits are alias 16, IQN 148, user and target name 32, and passwords 16; ip and mask
   * must pass RaidCmd.isValidIp.
   */
  private int nonInteractiveIqnCreation(RaidCmd raidcmd, String[] arrayParms) {
    // A non-iSCSI device is reported as an invalid target, before any argument is looked at.
    if (!raidcmd.m_device.isISCSI()) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
          raidcmd.getProperty("command_show_iqn_not_support"), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_INVALID_TARGET;
    }
    if (!raidcmd.supportIscsiIQN) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_SUPPORT, "", null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NOT_SUPPORT;
    }
    // "iqn" plus two more tokens is the minimum, matching the host IQN and alias.
    if (arrayParms.length < 3) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM,
          raidcmd.getProperty("general_output_use_help"), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NO_REQUIRED_PARM;
    }
    // object type 30: iSCSI IQN entries
    ArrayList aIscsiIQNs = raidcmd.m_device.dataManager.getEIObjects(30);
    String hostIQN = "";
    String aliasName = "";
    String userName = "";
    String userPwd = "";
    String targetName = "";
    String targetPwd = "";
    // ip and mask start with the default address strings set here; ip= and mask= replace them.
    String ip = "0.0.0.0";
    String mask = "0.0.0.0";
    // Prefix options are tested before the positional rules, so a token such as "ip=..." in
    // position 1 is read as an option, not as the host IQN.
    for (int i = 1; i < arrayParms.length; i++) {
      if (arrayParms[i].startsWith("user=")) {
        userName = arrayParms[i].substring(5);
      }
      else if (arrayParms[i].startsWith("password=")) {
        userPwd = arrayParms[i].substring(9);
      }
      else if (arrayParms[i].startsWith("target=")) {
        targetName = arrayParms[i].substring(7);
      }
      else if (arrayParms[i].startsWith("target-password=")) {
        targetPwd = arrayParms[i].substring(16);
      }
      else if (arrayParms[i].startsWith("ip=")) {
        ip = arrayParms[i].substring(3);
      }
      else if (arrayParms[i].startsWith("mask=")) {
        mask = arrayParms[i].substring(5);
      }
      else if (i == 1) {
        // Position 1 is the host IQN; a plain token in position 2 falls through to the alias
        // branch.
        hostIQN = arrayParms[i];
      }
      else {
        // Any other plain token outside position 2 is refused and echoed in quotes.
        if (i != 2) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              new StringBuilder(" '").append(arrayParms[i]).append("'").toString(), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        aliasName = arrayParms[i];
      }
    }
    // The alias and the host IQN must not match an existing entry; a match ends with
    // RESULT_USER_ABORTED. These comparisons run before the empty checks, so they also compare
    // empty values.
    for (int i = 0; i < aIscsiIQNs.size(); i++) {
      if (aliasName.equals(((IscsiIQN) aIscsiIQNs.get(i)).getAliasName())) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED,
            new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_iqn_alias_name_exist")))
            .append(" '").append(aliasName).append("'").toString(), null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_USER_ABORTED;
      }
    }
    for (int i = 0; i < aIscsiIQNs.size(); i++) {
      if (hostIQN.equals(((IscsiIQN) aIscsiIQNs.get(i)).getHostIQN())) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_USER_ABORTED,
            new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_iqn_exist"))).append(" '")
            .append(hostIQN).append("'").toString(), null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_USER_ABORTED;
      }
    }
    // The nesting sets the order of required values: a missing alias is reported first, then a
    // missing IQN. The two messages at the end of the method correspond to these two ifs.
    if (!aliasName.equals("") && aliasName.length() != 0) {
      if (aliasName.length() > 16) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
            raidcmd.getProperty("command_create_iqn_alias_too_long"), null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_INVALID_PARAM;
      }
      if (!hostIQN.equals("") && hostIQN.length() != 0) {
        if (hostIQN.length() > 148) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              raidcmd.getProperty("command_create_iqn_iqn_too_long"), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        if (userName.length() != 0 && !userName.equals("")) {
          if (userName.length() > 32) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
                raidcmd.getProperty("command_create_user_name_too_long"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
          }
          // A user name given as two quote characters, "" or '', is sent as an empty name.
          if (userName.equals("\"\"") || userName.equals("''")) {
            userName = "";
          }
        }
        if (userPwd.length() != 0 && !userPwd.equals("") && userPwd.length() > 16) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              raidcmd.getProperty("command_create_user_pwd_too_long"), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        if (targetName.length() != 0 && !targetName.equals("") && targetName.length() > 32) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              raidcmd.getProperty("command_create_target_name_too_long"), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        if (targetPwd.length() != 0 && !targetPwd.equals("") && targetPwd.length() > 16) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM,
              raidcmd.getProperty("command_create_target_pwd_too_long"), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        // Empty strings skip the address checks; the defaults are non-empty, so they are validated
        // too.
        if (!ip.equals("") && ip.length() != 0 && !RaidCmd.isValidIp(ip)) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "IP", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        if (!mask.equals("") && mask.length() != 0 && !RaidCmd.isValidIp(mask)) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "Mask", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
        // All checks passed; createIQN prints the final result.
        return createIQN(raidcmd, aliasName, hostIQN, userName, userPwd, targetName, targetPwd, ip, mask);
      }
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, " 'IQN'", null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NO_REQUIRED_PARM;
    }
    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, " 'IQN-alias-name'", null, null);
    raidcmd.println(stdOP.getOutput());
    return stdOP.RESULT_NO_REQUIRED_PARM;
  }

  /**
   * Maps an LD/LV partition, snapshot set or snapshot image to a LUN on a host channel, with an
   * optional host filter. It turns iqnOrAliasname into a filter id, finds the channel by physical
   * number, checks the partition, narrows primary to the side whose id list holds chScsiId, and
   * scans LUNs up to lunId. There it calls setHostLun, addHostLunFilter or
   * addSnapshotLunFilter_mask depending on the filter values and the snapshot flags. ldlvIdx must
   * already be a device id.
   */
  public int setMap(RaidCmd raidcmd, int ldlvIdx, long basbatUid, int partIdx, int chPhyID, int chScsiId, int lunId,
      boolean bSnapshotAlloc, boolean bIsLd, boolean bIsBAS, int primary, String filter, String mask, String name,
      int filterType, int accessMode, String iqnOrAliasname) {
    Device device = raidcmd.m_device;
    boolean bFlag = false;
    boolean bIsMapping = false;
    Channel[] chs = device.getHostChannel();
    Channel ch = null;
    String iqnId = null;
    IscsiIQN selIQN = null;
    // iSCSI host attributes are loaded first; errors are ignored.
    try {
      device.getAllISCSIHostAttribute();
    } catch (Exception e) {}
    if (iqnOrAliasname != null) {
      boolean found = false;
      Vector v = null;
      try {
        // The entries returned by getHostLun(255, 0, 255) are compared by name; a match replaces
        // filter with that entry's host id.
        v = device.getHostLun(255, 0, 255);
      } catch (Exception e) {}
      Iterator i = v.iterator();
      while (i.hasNext()) {
        LunPackage entry = (LunPackage) i.next();
        if (iqnOrAliasname.equals(entry.getName().toString())) {
          found = true;
          filter = entry.getHostId().toString();
          break;
        }
      }
      // When no named host entry matches, IQN support allows a second search of the IQN objects,
      // first by alias and then by host IQN. Without IQN support the name is reported as unknown.
      if (!found) {
        if (!raidcmd.supportIscsiIQN) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
              new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_map_no_such_alias_name")))
              .append(": '").append(iqnOrAliasname).append("'").toString(), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_NOT_EXIST;
        }
        ArrayList aIQNs = device.dataManager.getEIObjects(30);
        for (int i1 = 0; i1 < aIQNs.size(); i1++) {
          selIQN = (IscsiIQN) aIQNs.get(i1);
          if (iqnOrAliasname.equals(selIQN.getAliasName())) {
            found = true;
            break;
          }
        }
        if (!found) {
          for (int i1 = 0; i1 < aIQNs.size(); i1++) {
            selIQN = (IscsiIQN) aIQNs.get(i1);
            if (iqnOrAliasname.equals(selIQN.getHostIQN())) {
              found = true;
              break;
            }
          }
        }
        if (!found) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
              new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_map_no_such_alias_name")))
              .append(": '").append(iqnOrAliasname).append("'").toString(), null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_NOT_EXIST;
        }
        // The matching entry's hex id becomes iqnId, which the mapping calls below use when no
        // filter string was set.
        iqnId = selIQN.getHexIdString();
        if (iqnId.length() == 0 || iqnId.equals("")) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_INVALID_PARAM;
        }
      }
    }
    // The channel is found by physical number; the mapping calls later use its logical number.
    for (int i = 0; i < chs.length; i++) {
      if (chs[i].getPhysicalChannelNumber() == chPhyID) {
        ch = chs[i];
        break;
      }
    }
    if (ch == null) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
          new StringBuilder(String.valueOf(raidcmd.getProperty("command_show_map_no_such_ch"))).append(": '")
          .append(chPhyID).append("'").toString(), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NOT_EXIST;
    }
    ArrayList partList = null;
    ArrayList LDorLV = null;
    int ldlvAssignment = 0;
    int ldlvId = 0;
    // Partition checks run for normal maps and snapshot sets. A snapshot image skips them and
    // keeps ldlvId 0.
    if (!bSnapshotAlloc || bIsBAS) {
      if (bIsLd) {
        LDorLV = device.dataManager.getEIObjects(12);
        LogicalDrive ld = null;
        // The drive is found by device id, since CreateHostLunMap has already turned positions
        // into ids.
        for (int i = 0; i < LDorLV.size(); i++) {
          if (((LogicalDrive) LDorLV.get(i)).getLogicalDriveID() == ldlvIdx) {
            ld = (LogicalDrive) LDorLV.get(i);
            break;
          }
        }
        if (ld != null) {
          ldlvId = ld.getLogicalDriveID();
          // getAssignController() + 1 puts the drive's controller on the same 1/2 scale as
          // primary, for the location check further down.
          ldlvAssignment = ld.getAssignController() + 1;
          // A normal map refuses a drive that is a logical-volume member; a snapshot-set map skips
          // this check.
          if (!bSnapshotAlloc && ld.getLogicalVolumeID() != 0) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
                raidcmd.getProperty("command_create_map_lv_member"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_TARGET;
          }
        }
      }
      else {
        // Volumes are found by getId in the same way as drives.
        LDorLV = device.dataManager.getEIObjects(13);
        LogicalVolume lv = null;
        for (int i = 0; i < LDorLV.size(); i++) {
          if (((LogicalVolume) LDorLV.get(i)).getId() == ldlvIdx) {
            lv = (LogicalVolume) LDorLV.get(i);
            break;
          }
        }
        if (lv != null) {
          ldlvId = lv.getId();
          ldlvAssignment = lv.getAssignController() + 1;
        }
      }
      // Partition list errors are split into agent failure and firmware exception.
      try {
        partList = device.getPartitionAllList(ldlvId);
      }
      catch (AgentException ae) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_FAILED;
      } catch (EIException ee) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_FIRMWARE_EXCEPTION;
      }
      // Partition indexes above the partition count are refused.
      if (partIdx > partList.size()) {
        stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
            new StringBuilder(String.valueOf(raidcmd.getProperty("command_remove_part_not_found")))
            .append(": '").append(partIdx).append("'").toString(), null, null);
        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_NOT_EXIST;
      }
    }
    // The channel must be in host mode to carry a LUN map.
    if (ch.getDriveHostMode() != Channel.HOST) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
          raidcmd.getProperty("command_create_not_host_ch"), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_INVALID_TARGET;
    }
    // primary: 0 = either controller, 1 = primary, 2 = secondary
    int[] idList = null;
    // primary 0 searches the primary id list first, then the secondary one, and becomes whichever
    // side holds chScsiId; 1 or 2 search only that side's list.
    if (primary == 0 || primary == 1) {
      idList = ch.getHostIdList(true);
      for (int i = 0; i < idList.length; i++) {
        if (idList[i] == chScsiId) {
          if (primary == 0) {
            primary = 1;
          }
          bFlag = true;
          break;
        }
      }
    }
    if (!bFlag && (primary == 0 || primary == 2)) {
      idList = ch.getHostIdList(false);
      for (int i = 0; i < idList.length; i++) {
        if (idList[i] == chScsiId) {
          if (primary == 0) {
            primary = 2;
          }
          bFlag = true;
          break;
        }
      }
    }
    // No id list on the allowed sides contains chScsiId.
    if (!bFlag) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
          new StringBuilder(String.valueOf(raidcmd.getProperty("command_show_map_no_such_target_id")))
          .append(": '").append(chScsiId).append("'").toString(), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_NOT_EXIST;
    }
    // With location-based assignment on 348 firmware and no cross-controller mapping, the chosen
    // side must equal the drive's side: a drive on controller 0 gives ldlvAssignment 1, so only
    // primary 1 passes.
    if (device.isAssignByLocation() && primary != ldlvAssignment && device.support348FW
        && !device.supportCrossCtlrMap()) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
          new StringBuilder("Can't map to ").append(primary == 1 ? "Primary" : "Secondary").toString(), null,
          null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.RESULT_INVALID_TARGET;
    }
    // The scan uses the last id list searched and stops after the first entry equal to chScsiId,
    // because the outer loop breaks after one pass.
    int maxLun = ch.getMaxSupportLun();
    if (idList != null && idList.length > 0) {
      int i = 0;
      while (i < idList.length) {
        if (idList[i] != chScsiId) {
          i++;
          continue;
        }
        try {
          // LUNs 0 to maxLun-1 are read one by one, and the mapping is made only when j reaches
          // lunId. If lunId is not below maxLun the loop ends without mapping, and the
          // occupied-LUN message follows.
          for (int j = 0; j < maxLun; j++) {
            Vector v = null;
            v = device.getHostLun(ch.getLogicalChannelNumber(), chScsiId, j);
            // Without a filter, an occupied LUN is skipped. With a filter, a single entry of
            // package type 0 is skipped, and a multi-entry LUN whose first entry is not type 2 and
            // whose number equals lunId is refused as already mapped.
            if (v != null && v.size() > 0) {
              LunPackage Lun = (LunPackage) v.get(0);
              if (filter == null) {
                continue;
              }
              if (v.size() == 1) {
                if (Lun.getPackageType() == 0) {
                  continue;
                }
              }
              else if (Lun.getPackageType() != 2 && Lun.getLunNo() == lunId) {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET,
                    raidcmd.getProperty("command_create_can_not_mapped_again"), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_TARGET;
              }
            }
            if (j == lunId) {
              // A snapshot image map uses the IQN hex id when the device supports IQN, a fixed
              // default filter string when none is set, and maps the image uid rather than a
              // partition.
              if (bSnapshotAlloc) {
                if (!bIsBAS) {
                  if (device.supportIscsiIQN()) {
                    filter = iqnId;
                  }
                  if (filter == null || filter.equals("")) {
                    filter = "0000000000000000";
                  }
                  device.addSnapshotLunFilter_mask(ch.getLogicalChannelNumber(), chScsiId, j,
                      filterType, accessMode, basbatUid, mask, filter, name);
                }
                else if (filter == null && iqnId == null) {
                  // A snapshot-set map falls back to the same three forms as a normal map: plain,
                  // with a filter string, or with the IQN id.
                  device.setHostLun(ch.getLogicalChannelNumber(), chScsiId, j, -1, -1, ldlvId,
                      partIdx);
                }
                else if (filter != null) {
                  device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType,
                      accessMode, ldlvId, partIdx, mask, filter, name);
                }
                else if (iqnId != null) {
                  device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType,
                      accessMode, ldlvId, partIdx, mask, iqnId, name);
                }
              }
              else if (filter == null && iqnId == null) {
                // A plain mapping passes -1 for two of setHostLun's arguments, followed by the
                // drive id and partition.
                device.setHostLun(ch.getLogicalChannelNumber(), chScsiId, j, -1, -1, ldlvId, partIdx);
              }
              else if (filter != null) {
                device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType,
                    accessMode, ldlvId, partIdx, mask, filter, name);
              }
              else if (iqnId != null) {
                device.addHostLunFilter(ch.getLogicalChannelNumber(), chScsiId, j, filterType,
                    accessMode, ldlvId, partIdx, mask, iqnId, name);
              }
              // A mapping call that returns normally counts as success; its exceptions are
              // reported below.
              bIsMapping = true;
              break;
            }
          }
          break;
        }
        catch (AgentException ae) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_FAILED;
        } catch (EIException ee) {
          stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
          raidcmd.println(stdOP.getOutput());
          return stdOP.RESULT_FIRMWARE_EXCEPTION;
        }
      }
    }
    // bIsMapping stays false when lunId was never reached in the scan.
    if (!bIsMapping) {
      stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
          new StringBuilder(String.valueOf(raidcmd.getProperty("command_create_map_lun_num_is_occupied")))
          .append(": '").append(lunId).append("'").toString(), null, null);
      raidcmd.println(stdOP.getOutput());
      return stdOP.getRetCode();
    }
    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
    raidcmd.println(stdOP.getOutput());
    return stdOP.RESULT_SUCCESSFUL;
  }

	/**
	 * Looks up the LD/LV id behind a snapshot set or image id string. The set list is searched by
	 * id string; if bas is still null afterward, the image list is searched and its parent set
	 * found by id string. The result is that set's getLdLvId.
	 */
	int getLdLvIdFromBasBat(RaidCmd raidcmd, String BasBatIdString)
	{
		int rc = -1;
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(22);
		ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects(23);
		BAS bas = null;
		BAT bat = null;

		// The loop breaks on a match; without one, bas is left on the last set scanned.
		for (int i = 0; i < aBASs.size(); i++){
			bas = (BAS)aBASs.get(i);
			if (BasBatIdString.equalsIgnoreCase(bas.getBASIdString())){
				break;
			}
		}
		// bas is null here only when the set list is empty.
		if (bas == null){
			for (int i = 0; i < aBATs.size(); i++){
				bat = (BAT)aBATs.get(i);
				if (BasBatIdString.equalsIgnoreCase(bat.getBATIdString())){
					break;
				}
			}
			for (int i = 0; i < aBASs.size(); i++){
				bas = (BAS)aBASs.get(i);
				if (bat.getBASIdString().equalsIgnoreCase(bas.getBASIdString())){
					break;
				}
			}
			rc = bas.getLdLvId();
			return rc;
		}
		rc = bas.getLdLvId();
		return rc;
	}
	
	/**
	 * Parses "map <ld|lv|ss|si> <id> <channel> <target> <lun> [options]" and calls setMap. For ld
	 * and lv the id is a list position, checked with canMap and then turned into the device id.
	 * For ss and si it is a hex uid of a snapshot set or image, and that set supplies ldlvIdx and
	 * partIdx. wwn=, iqn= and host= need filtering enabled; mask=, name=, type= and mode= need one
	 * of those three. assign=CtlrB selects side 2, otherwise side 1.
	 */
	private int CreateHostLunMap(RaidCmd raidcmd, String[] arrayParms)
	{
		int lunId;
		
		// Six tokens are needed: the object word, type, id, channel, target id and LUN.
		if (arrayParms.length < 6){
			stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_NO_REQUIRED_PARM, 
							raidcmd.getProperty("general_output_use_help"), 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		try {
			// Snapshot objects are reloaded only on snapshot-capable devices; drives, volumes and
			// disks are always reloaded, and errors are ignored.
			if (raidcmd.supportSnapshot()){
				raidcmd.m_device.initAllSASAndBASAndBAT();
			}
			raidcmd.m_device.initAllLogicalDrives();
			raidcmd.m_device.initAllLogicalVolumes();
			raidcmd.m_device.initAllDisks();
		}catch(Exception e){}
		
		ArrayList aBASs = raidcmd.m_device.dataManager.getEIObjects(22);		
		ArrayList aBATs = raidcmd.m_device.dataManager.getEIObjects(23);
		ArrayList aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		ArrayList aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		
		boolean bIsLd = false; //true: is ld; false: is lv
		boolean bIsBAS = false; //true: is bas; false is bat
		boolean bSnapshotAlloc = false; //true: allocable snapshot; false: normal create map 
		// "ss" maps a snapshot set and "si" a snapshot image; both skip the position-based checks
		// of ld and lv.
		if (arrayParms[1].equalsIgnoreCase("ss")){ //ss means allocable snapshot
			bSnapshotAlloc = true; 
			bIsBAS = true;
		}
		else if(arrayParms[1].equalsIgnoreCase("si")){ //si means allocable snapshot image
			bSnapshotAlloc = true;
		}
		
		// For ss and si, bIsLd starts false and is decided later from the set's LD/LV id.
		if (arrayParms[1].equalsIgnoreCase("ld")){
			bIsLd = true;
		}
		else if (arrayParms[1].equalsIgnoreCase("lv")){
			bIsLd = false;
		}
		
		int ldlvIdx = -1;
		int partIdx = 0;
		long basbatUid = -1L; 
		BAS bas = null;
		BAT bat = null;
		
		if (bSnapshotAlloc){
			long basbatid = 0;
			try{
				// Snapshot ids are hexadecimal: "1a" gives 26.
				basbatid = Long.valueOf(arrayParms[2], 16).longValue();
			}catch(NumberFormatException nfe){
				stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_INVALID_PARAM, 
								" '" + arrayParms[2] + "'", 
								null, 
								null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			
			if (bIsBAS){
				// The loop has no break, so the last set with the given uid is kept.
				for (int i = 0; i < aBASs.size(); i++){
					if (basbatid == ((BAS)aBASs.get(i)).getBASUid()){
						bas = (BAS)aBASs.get(i);
					}
				}
				
				if (bas == null){
					//Can-not-found
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_EXIST, 
									" '" + basbatid + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				basbatUid = bas.getBASUid();
				ldlvIdx = bas.getLdLvId();
				// bIsLd becomes true only when the set's LD/LV id matches a logical drive;
				// otherwise it stays false and setMap searches volumes.
				for (int i = 0; i < aLDs.size(); i++){
					if (((LogicalDrive)aLDs.get(i)).getLogicalDriveID() == bas.getLdLvId()){
						bIsLd = true;
					}
				}
				
				// The set's partition tag is the partition that gets mapped.
				partIdx = bas.getPartitionTag();
				for (int i = 0; i < aLDs.size(); i++){
					if (ldlvIdx == ((LogicalDrive)aLDs.get(i)).getLogicalDriveID()){
						bIsLd = true;
						break;
					}
				}
				
			}
			else{
				//is bat
				for (int i = 0; i < aBATs.size(); i++){
					// Images are matched by uid in the same way, and the last match is kept.
					if (basbatid == ((BAT)aBATs.get(i)).getBATUid()){
						bat = (BAT)aBATs.get(i);
					}
				}
				
				if (bat == null){
					//Can-not-found
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_EXIST, 
									raidcmd.getProperty("command_create_map_si_not_exist")+": '" + basbatid + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				basbatUid = bat.getBATUid();

				BAS tmpBas = null;
				// An image maps through its parent set, which supplies the LD/LV id and partition.
				for (int i = 0; i < aBASs.size(); i++){
					if (bat.getBASUid() == ((BAS)aBASs.get(i)).getBASUid()){
						tmpBas = (BAS)aBASs.get(i);
						ldlvIdx = tmpBas.getLdLvId();
						partIdx = tmpBas.getPartitionTag();
						break;
					}
				}
				
			}

			// A uid still at -1 means no set or image was chosen, so the id token is reported.
			if (basbatUid == -1){
				stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_INVALID_PARAM, 
								" '" + arrayParms[2] + "'", 
								null, 
								null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		else{
			// For ld and lv the id is a decimal position in the list.
			try{
				ldlvIdx = Integer.parseInt(arrayParms[2]);
			}catch(NumberFormatException nfe){
				stdOP.setValues("", 
								stdOP.TYPE_LIST, 
								stdOP.RESULT_INVALID_PARAM, 
								" '" + arrayParms[2] + "'", 
								null, 
								null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			if (bIsLd){
				if (ldlvIdx >= aLDs.size()){
					//Can-not-found
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_EXIST, 
									raidcmd.getProperty("command_show_ld_not_found")+" '" + ldlvIdx + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				LogicalDrive ld = (LogicalDrive)aLDs.get(ldlvIdx);
				// canMap on the drive decides whether it may be mapped at all.
				if(!ld.canMap()){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_STATUS, 
									"Can not create logical drive '" + ldlvIdx + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				// The position is replaced by the device id, which setMap searches by.
				ldlvIdx = ((LogicalDrive)aLDs.get(ldlvIdx)).getLogicalDriveID();
			}else{
				if (ldlvIdx >= aLVs.size()){
					//Can-not-found
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_EXIST, 
									raidcmd.getProperty("command_show_lv_not_found")+" '" + ldlvIdx + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				LogicalVolume lv = (LogicalVolume)aLVs.get(ldlvIdx);
				if(!lv.canMap()){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_STATUS, 
									"Can not create logical volume '" + ldlvIdx + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
				
				// Volumes are converted from position to id in the same way.
				ldlvIdx = ((LogicalVolume)aLVs.get(ldlvIdx)).getId();
			}
		}

		// Channel and target id are decimal; setMap finds the channel by physical number.
		int chId = -1;
		int scsiId = -1;
		try{
			chId = Integer.parseInt(arrayParms[3]);
		}catch(NumberFormatException nfe){
			stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_PARAM, 
							" '" + arrayParms[3] + "'", 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try{
			scsiId = Integer.parseInt(arrayParms[4]);
		}catch(NumberFormatException nfe){
			stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_PARAM, 
							" '" + arrayParms[4] + "'", 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try{
			lunId = Integer.parseInt(arrayParms[5]);
		}catch(NumberFormatException nfe){
			stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_PARAM, 
							" '" + arrayParms[5] + "'", 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}		
		
		int  i; 
		boolean primary;
		String wwn ;
		String mask;
		String name ;
		int type ;
		int mode ;
		
		boolean bMode;
		boolean bMask;
		boolean bWwn;
		boolean bName;
		boolean bType;
		boolean bIqn;
		boolean bHost;
		String parm;
		String iqnOrAliasname;
		
		// The default is primary; assign=CtlrB switches it.
		primary = true;
		wwn=null;
		// The mask defaults to the sixteen-digit value set here; mask= must supply exactly 16 hex
		// digits.
		mask="FFFFFFFFFFFFFFFF";
		name=null;
		type=0;
		mode=0;
		iqnOrAliasname = null;
		
		bMode = false;
		bMask = false;
		bType = false;
		bWwn=false;
		bName=false;
		bIqn = false;
		bHost = false;
		parm = null;

		// Options start after the LUN. Each recognized prefix sets a flag so the
		// filter-completeness check after the loop can test them.
		for (i = 6; i < arrayParms.length; i++) {
			// The WWN is padded to 16 digits like the alias command: "abc" becomes
			// "0000000000000ABC".
			if (arrayParms[i].startsWith("wwn=")) {
				bWwn = true;
				if(!RaidToolLib.isFilterEnabled(raidcmd)){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_SUPPORT, 
									raidcmd.getProperty("command_create_sys_not_support_filter"), 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				
				wwn = arrayParms[i].substring(4);
				if (wwn.length()<16){
					wwn = "0000000000000000" + wwn;
					wwn= wwn.substring(wwn.length()-16,wwn.length());	
				}
				wwn = wwn.toUpperCase();
			    // The padded, upper-cased value must pass checkIsValidFilterHexID; the error shows
			    // the value as typed.
			    if (!RaidToolLib.checkIsValidFilterHexID(wwn)) {
			    	stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_PARAM, 
									" '" + arrayParms[i].substring(4) + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
			    }
			}else if(arrayParms[i].startsWith("iqn=")){
				bIqn = true;
				if(!RaidToolLib.isFilterEnabled(raidcmd)){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_SUPPORT, 
									raidcmd.getProperty("command_create_sys_not_support_filter"), 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				// iqn= and host= both fill iqnOrAliasname, so the later one wins; setMap resolves
				// it by name, alias or host IQN.
				iqnOrAliasname = arrayParms[i].substring(4);
			}else if(arrayParms[i].startsWith("host=")){
				bHost = true;
				if(!RaidToolLib.isFilterEnabled(raidcmd)){
					stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_NOT_SUPPORT, 
									raidcmd.getProperty("command_create_sys_not_support_filter"), 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_SUPPORT;
				}
				iqnOrAliasname = arrayParms[i].substring(5);
			} 
			
			else if (arrayParms[i].startsWith("mask=")) {
				bMask = true;
				mask = arrayParms[i].substring(5);
				// mask is taken as typed, without padding or upper-casing, and must be 16
				// characters that pass the hex check.
				if ((mask.length() != 16) || !RaidToolLib.CheckIsValidFilterHexID(mask, 16)) {
			    	stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_PARAM, 
									" '" + mask + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
			    }
			}
			else if (arrayParms[i].startsWith("name=")) {
				bName = true;
				name = arrayParms[i].substring(5);
			}
			else if (arrayParms[i].startsWith("type=")) {
				bType = true;
				parm = arrayParms[i].substring(5);
				
				// Prefix matching accepts longer words too, so "type=includes" counts as include
				// (0).
				if (parm.startsWith("include"))
				    type=0;
				else if (parm.startsWith("exclude"))
				    type=1;
				else{
			    	stdOP.setValues("", 
									stdOP.TYPE_LIST, 
									stdOP.RESULT_INVALID_PARAM, 
									" '" + parm + "'", 
									null, 
									null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].startsWith("mode=")) {
				bMode = true;
				parm = arrayParms[i].substring(5);
				// Normal and snapshot maps share the same mapping: read-write 0 and read-only 1.
				if (!bSnapshotAlloc){
					if (parm.startsWith("read-write"))
					    mode=0;
					else if (parm.startsWith("read-only"))
					    mode=1;
					else{
				    	stdOP.setValues("", 
										stdOP.TYPE_LIST, 
										stdOP.RESULT_INVALID_PARAM, 
										" '" + parm + "'", 
										null, 
										null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}else{
					if (parm.startsWith("read-only")){ //Read-Only alloc
						mode = 1;
					}
					else if (parm.startsWith("read-write")){ //Read-Write alloc
						mode = 0;
					}
					else {
						stdOP.setValues("", 
										stdOP.TYPE_LIST, 
										stdOP.RESULT_INVALID_PARAM, 
										" '" + parm + "'", 
										null, 
										null);
						raidcmd.println(stdOP.getOutput());
						return stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
			else if (arrayParms[i].startsWith("part=") && !bSnapshotAlloc) {
				try{
					partIdx = Integer.parseInt(arrayParms[i].substring(5));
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
			else if (arrayParms[i].startsWith("assign=")) {
				// Only CtlrA and CtlrB are accepted, in any case.
				if (arrayParms[i].substring(7).equalsIgnoreCase("CtlrB"))
					primary = false;
				else if (!arrayParms[i].substring(7).equalsIgnoreCase("CtlrA")){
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
			else{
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
		
		//filter options given without wwn, iqn or host
		if((bType || bMask || bName || bMode) && !bWwn && !bIqn && !bHost){
        	stdOP.setValues("", 
							stdOP.TYPE_LIST, 
							stdOP.RESULT_INVALID_CONFIG, 
							raidcmd.getProperty("command_create_map_miss_filter_parameter"), 
							null, 
							null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}

		// setMap receives primary as 1 or 2, never 0, so it searches only that side's id list.
		return setMap(raidcmd, ldlvIdx, basbatUid, partIdx, chId, scsiId, lunId, bSnapshotAlloc, bIsLd, bIsBAS, primary==true?1:2, wwn, mask, name, type, mode, iqnOrAliasname);
	}

    /**
     * CLI command to schedule disk/logical-drive media scan tasks.
     *
     * <pre>
     * create  ( schedule  [ once [ YYYYMMDD ] [ HHMMSS ]
     *                       [ daily [ HHMMSS ]
     *                       [ weekly [ W_num ][ HHMMSS ]
     *                       [ monthly [ Dday ] [ HHMMSS ]
     *           ]
     *           [ task  [ disk ... scan ]
     *                   [ ld ... scan ]
     *           ]
     *           [ options [mode=[continues | one-pass | abort]] [priority=[low | normal | improved | high]]
     * </pre>
     *
     * Monthly schedules are not supported.
     *
     * @param raidcmd   instance of CLI of RAID type
     * @param arrayParms command execution environment. It stores parameter values retrieved from the
     *                   command line.
     * @return int
     */
    private int CreateScheduleTask(RaidCmd raidcmd, String[] arrayParms) {

        // Flow: the schedule form (once, daily or weekly) sets tmpTime in controller seconds and
        // scheduleType, then a task must follow. "disk ... scan" and "ld ... scan" are the task
        // forms accepted. mode=, priority= and the index list are parsed next, and
        // setMediaScanSchedule is called once per index.
        if (arrayParms.length < 2) {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_NO_REQUIRED_PARM,
                    "",
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }
        Device device = raidcmd.m_device;

        // nStartIndex moves past each form's tokens so the task parsing finds its own.
        int nStartIndex = 1;
        int[] aPeriodList = null;
        int[] aPriorityList = null;
        Date ctlrdate = null;
        try {
            device.initAllDisks();

            // Value lists 20 and 12 hold the device's period and priority tables, used below to
            // turn seconds and priority values into table positions.
            aPeriodList = device.getScheduleValueList(20);
            aPriorityList = device.getScheduleValueList(12);
            // Controller time is read in seconds, turned into milliseconds, and shifted by
            // SHOW.getCtlrTimeDiff. Errors leave ctlrdate null.
            ctlrdate = new Date(((Long) (raidcmd.m_device.getTime().get(0))).longValue() * 1000L + SHOW.getCtlrTimeDiff(raidcmd));

        } catch (AgentException ae) {

        } catch (EIException ee) {

        }

        long tmpTime;
        int scheduleType = 0;

        String month;
        String date;
        String dateToday;
        Calendar cal;

        // "once" takes YYYYMMDD then HHMMSS; both must be digits of the right length and pass
        // SET's checks.
        if (arrayParms[nStartIndex].equalsIgnoreCase("once")) {

            if (arrayParms[nStartIndex + 1].length() != 8) {

                stdOP.setValues(
                        "",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM,
                        raidcmd.getProperty("command_create_invalid_date_format"),
                        null,
                        null);

                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            } else {
                try {
                    Integer.parseInt(arrayParms[nStartIndex + 1]);

                    if (!SET.CheckDateYYYYMMDD(arrayParms[nStartIndex + 1])) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                raidcmd.getProperty("command_create_invalid_date_format") + ": '" + arrayParms[nStartIndex + 1] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

            }

            if (arrayParms[nStartIndex + 2].length() != 6) {
                // A time token that starts with a quote is reported as a missing parameter for
                // "once"; any other wrong length is a format error.
                if (arrayParms[nStartIndex + 2].startsWith("\"")) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_NO_REQUIRED_PARM,
                            "once",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NO_REQUIRED_PARM;
                } else {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            } else {
                try {
                    Integer.parseInt(arrayParms[nStartIndex + 2]);

                    if (!SET.CheckDateHHMMSS(arrayParms[nStartIndex + 2])) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                " '" + arrayParms[nStartIndex + 2] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }


            // SET turns the date and time into seconds, which are compared with controller time
            // after the form is parsed.
            tmpTime = SET.SetControllerDateYYYYMMDDHHMMSS(
                    raidcmd,
                    arrayParms[nStartIndex + 1],
                    arrayParms[nStartIndex + 2]);

            // A once schedule uses three tokens: the word, the date and the time.
            nStartIndex = nStartIndex + 3;

        } else if (arrayParms[nStartIndex].equalsIgnoreCase("daily")) {

            if (arrayParms[nStartIndex + 1].length() != 6) {

                stdOP.setValues("",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM,
                        raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                        null,
                        null);

                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            } else {
                try {
                    Integer.parseInt(arrayParms[nStartIndex + 1]);

                    if (!SET.CheckDateHHMMSS(arrayParms[nStartIndex + 1])) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                raidcmd.getProperty("command_create_invalid_date_format_hhmmss") + ": '" + arrayParms[nStartIndex + 1] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }

            cal = Calendar.getInstance();
            cal.setTime(ctlrdate);
            month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            date = String.valueOf(cal.get(Calendar.DATE));
            // Today's controller date is built as YYYYMMDD, padding month and day to two digits,
            // so month 3 becomes "03".
            dateToday = String.valueOf(cal.get(Calendar.YEAR)) + (month.length() < 2 ? "0" + month : month) + (date.length() < 2 ? "0" + date : date);

            tmpTime = SET.SetControllerDateYYYYMMDDHHMMSS(
                    raidcmd,
                    dateToday,
                    arrayParms[nStartIndex + 1]);

            // If today's time has already passed, the first run moves to tomorrow by adding 86400
            // seconds.
            if (tmpTime <= (ctlrdate.getTime() / 1000L)) {
                tmpTime = tmpTime + 86400L;
            }

            // schedule type
            scheduleType = 86400;
            // The period table is searched from position 5; a match replaces 86400 with i - 4, so
            // a match at position 6 gives type 2. Without a match scheduleType stays 86400.
            for (int i = 5; i < aPeriodList.length; i++) {
                if (scheduleType == aPeriodList[i]) {
                    scheduleType = i - 4;
                }
            }

            // A daily schedule uses two tokens: the word and the time.
            nStartIndex = nStartIndex + 2;

        } else if (arrayParms[nStartIndex].equalsIgnoreCase("weekly")) {

            // schedule type
            scheduleType = 604800;

            // The weekly form is "weekly <day 1-7> <HHMMSS>"; the time is checked before the day.
            if (arrayParms[nStartIndex + 2].length() != 6) {
                stdOP.setValues("",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_NO_REQUIRED_PARM,
                        "weekly",
                        null,
                        null);

                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NO_REQUIRED_PARM;
            } else {
                try {
                    Integer.parseInt(arrayParms[nStartIndex + 2]);

                    if (!SET.CheckDateHHMMSS(arrayParms[nStartIndex + 2])) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                " '" + arrayParms[nStartIndex + 2] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                } catch (NumberFormatException nfe) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_invalid_date_format_hhmmss"),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            }

            // The day must be 1 to 7; anything else reports "week-day".
            int weekDay = 0;
            try {
                weekDay = Integer.parseInt(arrayParms[nStartIndex + 1]);
                if (weekDay < 1 || weekDay > 7) {

                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            "week-day",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

            } catch (NumberFormatException nfe) {
                stdOP.setValues("",
                        stdOP.TYPE_LIST,
                        stdOP.RESULT_INVALID_PARAM,
                        "week-day",
                        null,
                        null);

                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            }

            cal = Calendar.getInstance();
            cal.setTime(ctlrdate);
            month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            date = String.valueOf(cal.get(Calendar.DATE));
            dateToday = String.valueOf(cal.get(Calendar.YEAR)) + (month.length() < 2 ? "0" + month : month) + (date.length() < 2 ? "0" + date : date);

            tmpTime = SET.SetControllerDateYYYYMMDDHHMMSS(
                    raidcmd,
                    dateToday,
                    arrayParms[nStartIndex + 2]);

            // convert to Calendar day-of-week numbering (Sunday = 1)
            weekDay = weekDay % 7 + 1;

            Date tmpDate = new Date(tmpTime * 1000L);

            // The first run moves from today to the requested weekday. Example: today is Tuesday
            // (3) and the target is Friday (6), so 3 days are added. On the same day a week is
            // added only if the time has passed. For an earlier weekday the gap wraps: today
            // Thursday (5) and target Monday (2) gives 2-5+7=4 days.
            if (weekDay == cal.get(Calendar.DAY_OF_WEEK)) {
                if (tmpTime <= (ctlrdate.getTime() / 1000L)) {
                    tmpTime = tmpTime + 86400 * 7;
                }
            } else if (weekDay > cal.get(Calendar.DAY_OF_WEEK)) {
                tmpTime = tmpTime + (86400 * (weekDay - cal.get(Calendar.DAY_OF_WEEK)));
            } else if (weekDay < cal.get(Calendar.DAY_OF_WEEK)) {
                if (weekDay == 1) {
                    tmpTime = tmpTime + 86400 * (8 - (cal.get(Calendar.DAY_OF_WEEK)));
                } else {
                    tmpTime = tmpTime + (86400 * ((weekDay - cal.get(Calendar.DAY_OF_WEEK) + 7)));
                }
            }

            // schedule type
            scheduleType = 604800;
            // The weekly period is looked up in the same way as daily, with 604800 seconds.
            for (int i = 5; i < aPeriodList.length; i++) {
                if (scheduleType == aPeriodList[i]) {
                    scheduleType = i - 4;
                }
            }

            // A weekly schedule uses three tokens: the word, the day and the time.
            nStartIndex = nStartIndex + 3;


        } else if (arrayParms[nStartIndex].equalsIgnoreCase("monthly")) {
            // "monthly" is parsed but always refused.
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_NOT_SUPPORT,
                    "monthly",
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_SUPPORT;
        } else {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_INVALID_PARAM,
                    " '" + arrayParms[nStartIndex] + "'",
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        // At least two tokens must follow the schedule form: the object and "scan".
        if (arrayParms.length <= (nStartIndex + 1)) {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_NO_REQUIRED_PARM,
                    raidcmd.getProperty("general_output_use_help"),
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        // Only a once schedule can land in the past, since daily and weekly have already been
        // moved forward.
        if (tmpTime <= (ctlrdate.getTime() / 1000L) && arrayParms[1].equalsIgnoreCase("once")) {
            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_INVALID_PARAM,
                    raidcmd.getProperty("command_create_schedule_invalid_time") + ": '" + arrayParms[2] + " " + arrayParms[3] + "'",
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        int taskType = -1;
        int taskObj = -1;

        // Matching uses indexOf, so any token containing "disk" or "ld" followed by one containing
        // "scan" qualifies. Disks use object 0 and logical drives object 17.
        if (arrayParms[nStartIndex].indexOf("disk") >= 0 && arrayParms[nStartIndex + 1].indexOf("scan") >= 0) {
            taskType = 0;
            taskObj = 0;
        } else if (arrayParms[nStartIndex].indexOf("ld") >= 0 && arrayParms[nStartIndex + 1].indexOf("scan") >= 0) {
            taskType = 0;
            taskObj = 17;
        } else {
            int last = 0;
            String tmp = "";
            // For an unsupported task, the message echoes everything from the first token that
            // starts with a quote to the end, joined with spaces; without a quoted token it shows
            // nothing after the text.
            for (int i = 0; i < arrayParms.length; i++) {
                if (arrayParms[i].startsWith("\"")) {
                    last = i;

                    for (int j = last; j < arrayParms.length; j++) {
                        if (j == last) {
                            tmp = tmp + arrayParms[j];
                        } else {
                            tmp = tmp + " " + arrayParms[j];
                        }
                    }
                    break;
                }
            }

            stdOP.setValues("",
                    stdOP.TYPE_LIST,
                    stdOP.RESULT_INVALID_PARAM,
                    raidcmd.getProperty("command_create_schedule_not_support_for_schedule") + " " + tmp,
                    null,
                    null);

            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        int[] aIndexList = null;
        int objOpType = -1;
        // Priority starts at 30, the same value as default and normal.
        int priority = 30;
        ArrayList disks = device.dataManager.getEIObjects(11);
        ArrayList aLDs = device.dataManager.getEIObjects(12);

        // Options start after the object and "scan" tokens. A list token replaces any earlier
        // list.
        for (int i = nStartIndex + 2; i < arrayParms.length; i++) {
            String objTmp = null;
            if (arrayParms[i].startsWith("mode=")) {
                objTmp = arrayParms[i].substring("mode=".length());

                // continues, one-pass and abort map to 17, 18 and 145; when mode= is absent, -1 is
                // sent as 0.
                if (objTmp.startsWith("continues")) {
                    objOpType = 17;
                } else if (objTmp.startsWith("one-pass")) {
                    objOpType = 18;
                } else if (objTmp.startsWith("abort")) {
                    objOpType = 145;
                } else {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            " '" + objTmp + "'",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

            } else if (arrayParms[i].startsWith("priority=")) {
                String priorityStr = null;
                priorityStr = arrayParms[i].substring("priority=".length());

                // Priority words map to 0, 30, 60 and 90, and default equals normal; the number is
                // replaced later by its position in the priority table.
                if (priorityStr.startsWith("default")) {
                    priority = 30;
                } else if (priorityStr.startsWith("low")) {
                    priority = 0;
                } else if (priorityStr.startsWith("normal")) {
                    priority = 30;
                } else if (priorityStr.startsWith("improved")) {
                    priority = 60;
                } else if (priorityStr.startsWith("high")) {
                    priority = 90;
                } else {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            " '" + priorityStr + "'",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

            } else if (arrayParms[i].startsWith("scan")) {
                // A repeated "scan" token is ignored.
                continue;
            } else {
                String[] tmp = arrayParms[i].split(",");
                aIndexList = new int[tmp.length];


                for (int j = 0; j < tmp.length; j++) {
                    try {

                        // A closing quote left by the tokenizer is stripped before parsing, so
                        // '3"' gives 3.
                        if (tmp[j].endsWith("\"")) {
                            aIndexList[j] = Integer.parseInt(tmp[j].substring(0, tmp[j].indexOf("\"")));
                        } else {
                            aIndexList[j] = Integer.parseInt(tmp[j]);
                        }

                        // Disk indexes are checked against the disk list and drive indexes against
                        // the LD list; only the upper bound is tested.
                        if (taskObj == 0) {
                            if (aIndexList[j] >= disks.size()) {
                                stdOP.setValues("",
                                        stdOP.TYPE_LIST,
                                        stdOP.RESULT_NOT_EXIST,
                                        raidcmd.getProperty("command_create_disk_not_found_specified") + " '" + aIndexList[j] + "'",
                                        null,
                                        null);

                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_NOT_EXIST;
                            } else if (((Disk) disks.get(aIndexList[j])).getDriveStatus() != 9) {
                                // only global spares may be selected
                                stdOP.setValues("",
                                        stdOP.TYPE_LIST,
                                        stdOP.RESULT_INVALID_PARAM,
                                        raidcmd.getProperty("command_create_select_one_global_spare"),
                                        null,
                                        null);

                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_INVALID_PARAM;
                            }

                        } else if (taskObj == 17) {
                            if (aIndexList[j] >= aLDs.size()) {
                                stdOP.setValues("",
                                        stdOP.TYPE_LIST,
                                        stdOP.RESULT_NOT_EXIST,
                                        raidcmd.getProperty("command_remove_ld_specified_not_find") + " '" + aIndexList[j] + "'",
                                        null,
                                        null);

                                raidcmd.println(stdOP.getOutput());
                                return stdOP.RESULT_NOT_EXIST;
                            }
                        }
                    } catch (NumberFormatException nfe) {
                        stdOP.setValues("",
                                stdOP.TYPE_LIST,
                                stdOP.RESULT_INVALID_PARAM,
                                " '" + tmp[j] + "'",
                                null,
                                null);

                        raidcmd.println(stdOP.getOutput());
                        return stdOP.RESULT_INVALID_PARAM;
                    }
                }

            }
        }

        if (taskType == 0) {
            // Without a list, disk and LD tasks get different messages below.
            if (aIndexList != null) {
                try {

                    // Priority values are matched with table positions from 3 onward: a match at
                    // position 5 gives 2. An unmatched value is sent unchanged.
                    for (int i = 3; i < aPriorityList.length; i++) {
                        if (priority == aPriorityList[i]) {
                            priority = i - 3;
                            break;
                        }
                    }

                    for (int i = 0; i < aIndexList.length; i++) {

                        // The schedule list is read again for every index, and its first element
                        // goes in the first argument of setMediaScanSchedule.
                        Vector v = device.getScheduledTaskList();
                        int[] location = null;

                        // A disk is located by physical channel, SCSI id and LUN; a logical drive
                        // by its device id.
                        if (taskObj == 0) {
                            location = new int[3];

                            Disk disk = (Disk) disks.get(aIndexList[i]);
                            location[0] = disk.getPhysicalChannelNumber();
                            location[1] = disk.getScsiID();
                            location[2] = disk.getScsiLun();
                        } else if (taskObj == 17) {
                            location = new int[1];

                            LogicalDrive ld = (LogicalDrive) aLDs.get(aIndexList[i]);
                            location[0] = ld.getLogicalDriveID();
                        }

                        // The time goes back to milliseconds with the SHOW offset removed, which
                        // undoes the shift applied to ctlrdate.
                        device.setMediaScanSchedule((Integer) v.get(0),
                                objOpType == -1 ? 0 : objOpType,
                                true,
                                tmpTime * 1000L - SHOW.getCtlrTimeDiff(raidcmd),
                                scheduleType,
                                true,
                                priority,
                                taskObj,
                                location);
                    }

                } catch (AgentException ae) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_FAILED,
                            "",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_FAILED;
                } catch (EIException ee) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_FIRMWARE_EXCEPTION,
                            "",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_FIRMWARE_EXCEPTION;
                }
            } else {
                // No index list was given. For disks, the message echoes the tokens from the
                // object keyword on.
                if (taskObj == 0) {

                    // The disk syntax error echoes every token from the object word to the end,
                    // joined with spaces.
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_INVALID_PARAM,
                            raidcmd.getProperty("command_create_schedule_syntax_error")
                                    + " " + String.join(" ", Arrays.copyOfRange(arrayParms, nStartIndex, arrayParms.length)),
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                } else if (taskObj == 17) {
                    stdOP.setValues("",
                            stdOP.TYPE_LIST,
                            stdOP.RESULT_NO_REQUIRED_PARM,
                            "Logical Drive index",
                            null,
                            null);

                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_NO_REQUIRED_PARM;
                }
            }
        }


        stdOP.setValues("",
                stdOP.TYPE_LIST,
                stdOP.RESULT_SUCCESSFUL,
                "",
                null,
                null);

        raidcmd.println(stdOP.getOutput());
        return stdOP.RESULT_SUCCESSFUL;
    }

	/**
	 * Creates a snapshot container: "sc ld|lv <index> [part=<n>]". It checks the license and the
	 * limit of 128 containers, validates the partition and its online state, and refuses
	 * partitions that are mapped or already hold a set or container. It then reads the partition
	 * size and calls createSC with zero uids and zero offset, so the container spans the whole
	 * partition.
	 */
	private int CreateSectionAllocSystem(RaidCmd raidcmd, String[] arrayParms) {
		// Snapshot values must be loaded before the expiry check reads them.
		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		if (RaidToolLib.isDataServiceExpired()) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_VALID_LICENSE,
					raidcmd.getProperty("command_create_snapshot_license_expired"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_VALID_LICENSE;
		}

		if (raidcmd.m_device.dataManager.getEIObjects(20).size() >= 128) { // Maximum 128 Section Alloc Set
																// (SAS).
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					raidcmd.getProperty("command_create_snapshot_sc_exceed_limit")
					+ "'128'",
					null, null);

			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}

		// Parse parameter
		boolean bIsLD = false;
		boolean bIsLV = false;
		int partIdx = 0;
		int idx = 0;
		int ldlvId = 0;
		long SASUid = 0;
		long SASMEUid = 0;
		int MEOffset = 0;
		long MESize = 0;
		boolean NoRequireParm = false;

		// Three or four tokens are accepted; a fifth token is reported by name.
		if (arrayParms.length < 3) {
			NoRequireParm = true;
		} else if (arrayParms.length > 4) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		if (NoRequireParm) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (arrayParms[1].equalsIgnoreCase("ld"))
			bIsLD = true;
		else if (arrayParms[1].equalsIgnoreCase("lv"))
			bIsLV = true;
		else
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);

		try {
			idx = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}

		// part= is read only from the fourth token; any other fourth token is ignored.
		if (arrayParms.length == 4 && arrayParms[3].startsWith("part=")) {
			String parm = arrayParms[3].substring(5);
			try {
				partIdx = Integer.parseInt(parm);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			}
		}

		// End parameter
		Device device = raidcmd.m_device;
		// Logical drives are checked by position, partition count and shutdown state, and their
		// device id is kept.
		if (bIsLD) {
			ArrayList aLDs = device.dataManager.getEIObjects(12);
			if (idx >= aLDs.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found")
						+ " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(idx);
			// partIdx must be below the partition count: with 1 partition only part=0 passes.
			if (ld.getPartitionCount() < partIdx + 1) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found")
						+ " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive '" + idx + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = ld.getLogicalDriveID();
		} else {
			ArrayList aLVs = device.dataManager.getEIObjects(13);
			if (idx >= aLVs.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						raidcmd.getProperty("command_create_lv_not_found")
						+ " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);
			if (lv.getPartitionCount() < partIdx + 1) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found")
						+ " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (lv.isShutdown()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical volume '" + idx + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = lv.getId();
		}
		// Refresh the SAS/BAS/BAT data; failures are ignored
		try{
			// Snapshot objects are reloaded before the mapping, set and container checks; errors
			// are ignored.
			device.initAllSASAndBASAndBAT();
		}catch(Exception e){
			
		}
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		if (RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		try {
			ArrayList p = device.getPartitionAllList(ldlvId);
			// Element 1 of the partition vector is its size, used as the extent size so the
			// container covers the whole partition.
			Vector pVec = (Vector) (p.get(partIdx));
			MESize = Long.parseLong(pVec.elementAt(1).toString());
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		// SASUid 0 asks the device to assign the container uid.
		return createSC(raidcmd, SASUid, ldlvId, partIdx, SASMEUid, MEOffset,
				MESize, true);

	}

	/**
	 * Creates a snapshot set: "ss ld|lv <index> [part=<n>] [scid=<hex>] [purge-type=time|count]
	 * [purge-value=<n>]". Bad or missing required tokens, and malformed option values, all end in
	 * one missing-parameter report. Without scid= the single existing container is used, and zero
	 * or several containers fail. purge-type and purge-value must come together; the default is
	 * time with 1176 hours. Time values are turned from hours into seconds, and any value is
	 * capped at the seconds of 1176 hours.
	 */
	private int CreateBlockAssocSet(RaidCmd raidcmd, String[] arrayParms) {
		try {
			// Snapshot objects are loaded before the license and count checks; errors are printed.
			raidcmd.m_device.initAllSASAndBASAndBAT();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		RaidToolLib.initSnapshotValues(raidcmd.m_device);
		if (RaidToolLib.isDataServiceExpired()) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_NO_VALID_LICENSE,
					raidcmd.getProperty("command_create_snapshot_license_expired"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_VALID_LICENSE;
		}

		if (raidcmd.m_device.dataManager.getEIObjects(22).size() >= 1024) { // Maximum 1024
																// Snapshot
																// (SS).
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					raidcmd.getProperty("command_create_snapshot_ss_exceed_limit")
					+ "'1024'",
					null, null);

			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}

		// Parse parameter
		boolean bIsLD = false;
		boolean bIsLV = false;
		int partIdx = 0;
		int idx = 0;
		int ldlvId = 0;
		long sasFileUid = 0;
		long SASUid = 0;
		long BASUid = 0;
		// Every set gets at most 128 images and data block index 9; these are not user options.
		int maxBATCount = 128;
		int dataBlkIndex = 9;
		try{
			raidcmd.m_device.initAllSASAndBASAndBAT();
		}catch(Exception e){
			
		}
		Device device = raidcmd.m_device;
		// Object type 20 is the container list, used for the scid= lookup and the single-container
		// default.
		ArrayList SASs = device.dataManager.getEIObjects(20);
		boolean NoRequireParm = false;
		// Fewer than three tokens, a wrong type word or a non-numeric index all set NoRequireParm
		// rather than returning at once.
		if (arrayParms.length < 3) {
			NoRequireParm = true;
		}
		if (!NoRequireParm) // Priority 1:Check LDID/LVID
		{
			if (arrayParms[1].equalsIgnoreCase("ld"))
				bIsLD = true;
			else if (arrayParms[1].equalsIgnoreCase("lv"))
				bIsLV = true;
			else
				NoRequireParm = true;
		}
		if (!NoRequireParm) {
			try {
				idx = Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				NoRequireParm = true;
			}
		}

		// Get Optional Parm: int purgeType, int purgeValue
		int purgeType = -1;
		int purgeValue = -1;

		// Options start after the index, and a malformed value stops the loop with NoRequireParm
		// set. An unknown option is reported at once.
		for (int i = 3; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("part=")) {
				String parm = arrayParms[i].substring(5);
				try {
					partIdx = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					NoRequireParm = true;
					break;
				}
			} else if (arrayParms[i].startsWith("scid=")) {
				String parm = arrayParms[i].substring(5);
				try {
					// scid= is hexadecimal: "1F" gives 31.
					SASUid = Long.valueOf(parm, 16);
				} catch (NumberFormatException nfe) {
					NoRequireParm = true;
					break;
				}
			} else if (arrayParms[i].startsWith("purge-type=")) {
				String parm = arrayParms[i].substring(11);
				if (parm.equalsIgnoreCase("time")) {
					purgeType = 0; // HR
				} else if (parm.equalsIgnoreCase("count")) {
					purgeType = 1;
				} else {
					NoRequireParm = true;
					break;
				}
			} else if (arrayParms[i].startsWith("purge-value=")) {
				String parm = arrayParms[i].substring(12);
				try {
					purgeValue = Integer.parseInt(parm);
				} catch (NumberFormatException nfe) {
					NoRequireParm = true;
					break;
				}
			} else {
				stdOP.setValues("", stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM, arrayParms[i], null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
		}
		if (NoRequireParm) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_NO_REQUIRED_PARM,
					raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// Drive or volume checks match CreateSectionAllocSystem: position, partition count and
		// shutdown state.
		if (bIsLD) {
			ArrayList aLDs = device.dataManager.getEIObjects(12);
			if (idx >= aLDs.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found")
						+ " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(idx);
			if (ld.getPartitionCount() < partIdx + 1) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found")
						+ " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive '" + idx + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = ld.getLogicalDriveID();
		} else {
			ArrayList aLVs = device.dataManager.getEIObjects(13);
			if (idx >= aLVs.size()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_PARAM,
						raidcmd.getProperty("command_create_lv_not_found")
						+ " '" + idx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_PARAM;
			}
			LogicalVolume lv = (LogicalVolume) aLVs.get(idx);
			if (lv.getPartitionCount() < partIdx + 1) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found")
						+ " '" + partIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (lv.isShutdown()) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical volume '" + idx + "'",
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			ldlvId = lv.getId();
		}
		// A set cannot go on a mapped partition or on one already holding a set or container.
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_partitionMapped"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		if (RaidToolLib.isPartitionBAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_alreadySS"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, ldlvId, partIdx)) {
			stdOP.setValues(
					"",
					stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_TARGET,
					raidcmd.getProperty("command_create_snapshot_set_fail_alreadySC"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		// End parameter
		if (SASUid != 0) {
			// check whether SAS exist in device
			boolean NotFound = true;
			// The given scid must match a container uid on the device.
			for (int i = 0; i < SASs.size(); i++) {
				if (((SAS) SASs.get(i)).getSASUid() == SASUid) {
					NotFound = false;
					break;
				}
			}
			if (NotFound) {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_show_SC_sc_not_found")
						+ " '" + Long.toHexString(SASUid) + "'", null,
						null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		} else {
			// Without scid= exactly one container must exist, and its uid is taken.
			if (SASs.size() == 1) {
				SASUid = ((SAS) SASs.get(0)).getSASUid();
			} else {
				stdOP.setValues(
						"",
						stdOP.TYPE_LIST,
						stdOP.RESULT_INVALID_CONFIG,
						raidcmd.getProperty("command_create_snapshot_set_fail_nosc"),
						null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NO_REQUIRED_PARM;
			}
		}
		// Only one of purge-type and purge-value was given; both cases report a missing parameter.
		if (purgeType == -1 && purgeValue != -1) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					"Missing the parameter: purge-type", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		if (purgeType != -1 && purgeValue == -1) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					"Missing the parameter: purge-value", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}
		// With neither given, the prune rule is time-based with 1176.
		if (purgeType == -1 && purgeValue == -1) {
			purgeType = 0;
			purgeValue = 1176;
		}
		// Time-based purge values are given in hours and stored in seconds
		if (purgeType == 0) {
			// Hours become seconds: purge-value=24 with purge-type=time becomes 86400.
			purgeValue = purgeValue * 60 * 60;
		}

		// The cap is 1176 hours in seconds (4233600). Count values are compared with the same
		// number.
		if (purgeValue > 60 * 60 * 1176) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG,
					"Maximun Value is 1176", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NO_REQUIRED_PARM;
		}

		// End parameter
		try {
			// The partition list is read only to surface device errors before creation; the result
			// is not used.
			device.getPartitionAllList(ldlvId);
		} catch (AgentException ae) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null,
					null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		} catch (EIException ee) {
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		// The container uid chosen above and the fixed block values go to createBAS, which prints
		// the result.
		return createBAS(raidcmd, SASUid == -1 ? ((SAS) SASs.get(0))
				.getSASUid()
				: SASUid, ldlvId, partIdx, dataBlkIndex, maxBATCount, purgeType,
				purgeValue);

	}

    /**
     * Creates and activates a snapshot image: "si [ssid=<hex>]". It checks the license and the
     * system-wide limit of active images. Without ssid= exactly one snapshot set must exist. The
     * set's own count of activated valid images must be below the per-set limit before
     * createAndActiveBAT runs.
     */
    private int CreateBlockAssocTable(RaidCmd raidcmd, String[] arrayParms)
    {
        // Snapshot values must be loaded before the expiry and limit checks read them.
        RaidToolLib.initSnapshotValues(raidcmd.m_device);
        if (RaidToolLib.isDataServiceExpired())
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_VALID_LICENSE, raidcmd
                    .getProperty("command_create_snapshot_license_expired"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_VALID_LICENSE;
        }

        // Active images across the system are compared with RaidToolLib's per-system maximum, and
        // the limit is shown in the message.
        if (RaidToolLib.getActivedBATCount(raidcmd.m_device) >= RaidToolLib.getSnapshotMaxBATPerSys())
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd
                    .getProperty("command_create_snapshot_sc_exceed_sys_limit")
                    + "'" + RaidToolLib.getSnapshotMaxBATPerSys() + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_CONFIG;
        }
        long BASUid = 0;

        // if arrayParms.length<1,then no required parameters
        if (arrayParms.length < 1)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
                    .getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        // Three or more tokens are refused, since at most "si" and one ssid= token are allowed.
        if (arrayParms.length >= 3)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, arrayParms[2], null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_PARAM;
        }

        if (arrayParms.length == 1)
        {
            // don't input ssid in parameter,then get ssid and check it
            try
            {
                raidcmd.m_device.initAllSASAndBASAndBAT();
            } catch (Exception e)
            {
            }
            // Object type 22 is the snapshot set list; without ssid= it must hold exactly one set.
            ArrayList<BAS> BASs = raidcmd.m_device.dataManager.getEIObjects(22);
            if (BASs.size() != 1)
            {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd
                        .getProperty("command_set_snapshot_ss_fail_noss"), null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_NO_REQUIRED_PARM;
            }
            BASUid = BASs.get(0).getBASUid();
        } else
        {
            // the snapshot set is given as "ssid=<hex uid>"
            try
            {
                if (arrayParms[1].startsWith("ssid="))
                {
                    // ssid= is hexadecimal; a value that does not parse is reported with the token
                    // quoted.
                    BASUid = Long.parseLong(arrayParms[1].substring(5), 16);

                } else
                {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'"
                            + arrayParms[1]
                            + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }
            } catch (NumberFormatException nfe)
            {
                stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'"
                        + arrayParms[1]
                        + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_INVALID_PARAM;
            }
        }

        // The set is looked up by uid; an unknown uid is reported in upper-case hex.
        ArrayList BASs = raidcmd.m_device.dataManager.getEIObjects(22);
        boolean NotFound = true;
        BAS bas = null;
        for (int i = 0; i < BASs.size(); i++)
        {
            if (((BAS) BASs.get(i)).getBASUid() == BASUid)
            {
                NotFound = false;
                bas = (BAS) BASs.get(i);
                break;
            }
        }
        if (NotFound)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_snapshot_set_specified_not_find")
                    + " '" + Long.toHexString(BASUid).toUpperCase() + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.getRetCode();
        }

        // The per-set limit counts images that are both activated and valid.
        if (bas.getCurrentActivatedAndValidBATCnt() >= RaidToolLib.getSnapshotMaxBATPerBAS())
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, raidcmd
                    .getProperty("command_create_snapshot_sc_exceed_ss_limit")
                    + "'" + RaidToolLib.getSnapshotMaxBATPerBAS() + "'", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_INVALID_CONFIG;
        }

        // create snapshot
        return createAndActiveBAT(raidcmd, bas);

    }

    /**
     * Writes the snapshot schedules already configured in the BAS to the device.
     */
    public int createBASSchedule(RaidCmd raidcmd, BAS bas)
    {
        // Any exception from setBackupSchedule is reported as a plain failure.
        try
        {
            raidcmd.m_device.setBackupSchedule(bas);
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_SUCCESSFUL;
        } catch (Exception ex)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
    }

    /**
     * Adds a backup schedule to a snapshot set. A token starting with 0x names the set by hex uid,
     * and the token after it is the schedule name. After the tokens are cleaned of commas, three
     * passes collect the schedule=, purge= and prune= groups, each running until the next group
     * keyword, through insertRepeat, insertPurge and insertPrune. The current schedules are read
     * back, the new one appended, and the whole list written with setBackupSchedule.
     */
    private int createBASSchedule(RaidCmd raidcmd, String[] arrayParms)
    {
        Device device = raidcmd.m_device;
        long BASUid = -1;

        // Five tokens are the minimum: the object words plus set uid, name and at least one
        // schedule token.
        if (arrayParms.length < 5)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd
                    .getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        String name = null;

        // -1 in both prune values means no prune setting has been read yet.
        int pruneThres = -1;
        int pruneType = -1;
        int[] purgePri = (int[]) null;
        int[] purgeThres = (int[]) null;
        int[] purgeType = (int[]) null;
        int[] interval = (int[]) null;
        int[][] baseTimes = (int[][]) null;

        try
        {
            device.initAllSASAndBASAndBAT();
        } catch (Exception e)
        {

        }
        ArrayList aBASs = device.dataManager.getEIObjects(22);
        BAS bas = null;
        // Tokens are scanned from position 2; a later 0x token replaces the set and the name.
        for (int i = 2; i < arrayParms.length; i++)
        {
            if (arrayParms[i].toUpperCase().startsWith("0X"))
            {
                // The uid is hex after "0x" in any case: "0x1F" gives 31.
                BASUid = Long.parseLong(arrayParms[i].substring(2), 16);
                boolean foundBAS = false;
                for (int j = 0; j < aBASs.size(); j++)
                {
                    if (BASUid == ((BAS) aBASs.get(j)).getBASUid())
                    {
                        foundBAS = true;
                        bas = (BAS) aBASs.get(j);
                        break;
                    }
                }
                if (!foundBAS)
                {
                    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, raidcmd
                            .getProperty("command_create_snapshot_set_id")
                            + " '"
                            + arrayParms[i].substring(2)
                            + "'", null, null);
                    raidcmd.println(stdOP.getOutput());
                    return stdOP.RESULT_INVALID_PARAM;
                }

                // The schedule name is the token right after the uid.
                name = arrayParms[i + 1];
            }
        }
        if (bas == null)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("command_create_snapshot_set_start"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NO_REQUIRED_PARM;
        }

        // strip trailing commas and drop tokens that consist of a comma only
        String[] newParms = new String[arrayParms.length];
        int k = 0;
        for (int i = 0; i < arrayParms.length; i++)
        {
            // The cut is at the first comma, so "a,b," keeps only "a". The unused tail of newParms
            // stays null.
            if (arrayParms[i].endsWith(","))
            {
                if (arrayParms[i].substring(0, arrayParms[i].indexOf(",")).length() == 0)
                {
                    continue;
                }
                newParms[k++] = arrayParms[i].substring(0, arrayParms[i].indexOf(","));
            } else
                newParms[k++] = arrayParms[i];
        }

        ArrayList retPurge = null;
        ArrayList retRepeat = null;
        int pruneCount = 0;

        // schedule
        for (int i = 2; i < newParms.length; i++)
        {
            if (newParms[i].startsWith("schedule="))
            {
                // insertRepeat is called for every token of the group, not only the keyword; each
                // call acts only when the token ends with period, daily, weekly or monthly.
                for (int j = i; j < newParms.length; j++)
                {
                    if (newParms[j].startsWith("purge=") || newParms[j].startsWith("prune="))
                    {
                        break;
                    }
                    retRepeat = insertRepeat(raidcmd, interval, baseTimes, j, newParms);
                    interval = (int[]) retRepeat.get(0);
                    baseTimes = (int[][]) retRepeat.get(1);
                    String retIntervalString = (String) retRepeat.get(2);
                    // A message from insertRepeat is printed and the method returns
                    // RESULT_SUCCESSFUL without writing a schedule.
                    if (retIntervalString != null)
                    {
                        raidcmd.println(retIntervalString);
                        return stdOP.RESULT_SUCCESSFUL;
                    }
                }
            }
        }

        // purge
        for (int i = 2; i < newParms.length; i++)
        {
            if (newParms[i].startsWith("purge="))
            {
                for (int j = i; j < newParms.length; j++)
                {
                    if (newParms[j].startsWith("prune=") || newParms[j].startsWith("schedule="))
                    {
                        break;
                    }
                    // insertPurge also runs on every token of the group and acts only on tokens
                    // ending with time, day or count.
                    retPurge = insertPurge(bas, purgePri, purgeThres, purgeType, j, newParms);
                    purgePri = (int[]) retPurge.get(0);
                    purgeThres = (int[]) retPurge.get(1);
                    purgeType = (int[]) retPurge.get(2);
                }
            }
        }

        // prune
        for (int i = 2; i < newParms.length; i++)
        {
            if (newParms[i].startsWith("prune="))
            {
                for (int j = i; j < newParms.length; j++)
                {
                    if (newParms[j].startsWith("purge=") || newParms[j].startsWith("schedule="))
                    {
                        break;
                    }
                    // pruneCount counts every token in prune groups. insertPrune runs only while
                    // both values are -1, so the first token of the first prune group decides
                    // them.
                    pruneCount++;
                    int[] retPrune = new int[2];
                    if (pruneThres == -1 && pruneType == -1)
                    {
                        retPrune = insertPrune(j, newParms);
                        pruneThres = retPrune[0];
                        pruneType = retPrune[1];
                    }
                }
            }
        }
        // "prune=time" plus its value makes two tokens, so a count above two means more prune
        // tokens were given.
        if (pruneCount > 2)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, raidcmd.getProperty("command_create_support_one_prune"), null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        // create or revise backup schedule
        try
        {
            // The device's current schedules are read into bas.backups so the new one is added to
            // them; a read error leaves the cached list.
            bas.backups = raidcmd.m_device.getBackupSchedule(bas);
        } catch (Exception e)
        {

        }
        // The new schedule uses uid 0 and any arrays that stayed null because their groups were
        // absent.
        BackupSchedule backup = new BackupSchedule(0, name, pruneThres, pruneType, purgePri, purgeThres, purgeType, interval, baseTimes);
        bas.backups.add(backup);
        try
        {
            raidcmd.m_device.setBackupSchedule(bas);
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_SUCCESSFUL;
        } catch (Exception ex)
        {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }

    }

    /**
     * Parses the prune setting at strIndex and returns {threshold, type};
     * type 0 is a time threshold in seconds (days are converted), type 1 a count.
     */
    private int[] insertPrune(int strIndex, String tmpPrune[])
    {
        // For "prune=day" followed by "3" the result is {259200, 0}. "time" keeps the number as
        // given, "count" sets type 1, and a token ending in none of these returns {0, 0}.
        int rc[] = new int[2];
        if (tmpPrune[strIndex].endsWith("time"))
        {
            rc[1] = 0;
            rc[0] = Integer.valueOf(tmpPrune[strIndex + 1]);
        }
        if (tmpPrune[strIndex].endsWith("day"))
        {
            rc[1] = 0;
            rc[0] = Integer.valueOf(tmpPrune[strIndex + 1]) * 24 * 60 * 60;
        }
        if (tmpPrune[strIndex].endsWith("count"))
        {
            rc[1] = 1;
            rc[0] = Integer.valueOf(tmpPrune[strIndex + 1]);
        }
        return rc;
    }

    /**
     * Appends the purge setting at strIndex (threshold, then priority) to the
     * given arrays and returns the new priority, threshold and type arrays.
     */
    private ArrayList insertPurge(BAS bas, int purgePri[], int purgeThres[], int purgeType[], int strIndex, String tmpPurge[])
    {
        // Each call adds one entry to the three parallel arrays, copying the old ones. The token
        // after the keyword is the threshold and the one after that the priority. Example:
        // "purge=day 2 5" adds priority 5, threshold 172800 and type 0. The bas argument is not
        // read.
        ArrayList rc = new ArrayList();
        // The time form keeps the threshold as given, day multiplies it by 86400, and count sets
        // type 1.
        if (tmpPurge[strIndex].endsWith("time"))
        {
            if (purgePri != null)
            {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];
                for (int i = 0; i < newc; i++)
                {
                    if (i == newc - 1)
                    {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[strIndex + 2]);
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[strIndex + 1]);
                        newPurgeType[i] = 0;
                    } else
                    {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }
                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else
            {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];
                purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2]);
                purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1]);
                purgeType[0] = 0;
            }

        }
        if (tmpPurge[strIndex].endsWith("day"))
        {
            if (purgePri != null)
            {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];
                for (int i = 0; i < newc; i++)
                {
                    if (i == newc - 1)
                    {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[strIndex + 2]);
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[strIndex + 1]) * 24 * 60 * 60;
                        newPurgeType[i] = 0;
                    } else
                    {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }
                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else
            {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];
                purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2]);
                purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1]) * 24 * 60 * 60;
                purgeType[0] = 0;
            }
        }

        if (tmpPurge[strIndex].endsWith("count"))
        {
            if (purgePri != null)
            {
                int newc = purgePri.length + 1;
                int[] newPurgePri = new int[newc];
                int[] newPurgeThres = new int[newc];
                int[] newPurgeType = new int[newc];
                for (int i = 0; i < newc; i++)
                {
                    if (i == newc - 1)
                    {
                        newPurgePri[i] = Integer.valueOf(tmpPurge[strIndex + 2]);
                        newPurgeThres[i] = Integer.valueOf(tmpPurge[strIndex + 1]);
                        newPurgeType[i] = 1;
                    } else
                    {
                        newPurgePri[i] = purgePri[i];
                        newPurgeThres[i] = purgeThres[i];
                        newPurgeType[i] = purgeType[i];
                    }
                }
                purgePri = newPurgePri;
                purgeThres = newPurgeThres;
                purgeType = newPurgeType;
            } else
            {
                purgePri = new int[1];
                purgeThres = new int[1];
                purgeType = new int[1];
                purgePri[0] = Integer.valueOf(tmpPurge[strIndex + 2]);
                purgeThres[0] = Integer.valueOf(tmpPurge[strIndex + 1]);
                purgeType[0] = 1;
            }
        }

        // The list order (priorities, thresholds, types) is what createBASSchedule reads back by
        // index.
        rc.add(0, purgePri);
        rc.add(1, purgeThres);
        rc.add(2, purgeType);
        return rc;
    }

	/**
	 * Builds the interval and base-time tables for a schedule entry (period, daily, weekly
	 * or monthly) and returns them together with any validation message.
	 */
	private ArrayList insertRepeat(RaidCmd raidcmd, int[] interval, int[][] baseTimes,
			int strIndex, String[] tmpSche) {
		// interval holds one period in seconds per schedule row, and baseTimes the start times for
		// that row. A period already present gets another start time in its row instead of a new
		// row. Validation problems only set retString; the tables are still built and returned
		// with it.
		String retString  = null;
		ArrayList rc = new ArrayList();
		
		Date curDate      = null;
		
		long startDate = 0;
		int zone = 0;
		
		// get current time 
		try {
			// Controller time and time zone are read; on error curDate stays null and zone 0.
			curDate = new Date(((Long)raidcmd.m_device.getTime().get(0))*1000+SHOW.getCtlrTimeDiff(raidcmd));
			zone = ((Integer)raidcmd.m_device.getTime().get(1)).intValue();
		} catch(Exception ex) {
		}
					
		// The period form is "period <seconds> <YYYYMMDD> <HHMMSS>". The start is the given date
		// and time moved onto the controller clock base and shifted by the zone in 900-second
		// steps.
		if(tmpSche[strIndex].endsWith("period"))
		{
			startDate = 	SET.SetControllerDateYYYYMMDD(raidcmd, tmpSche[strIndex+2]) 
							+ SET.SetControllerDateHHMMSS(tmpSche[strIndex+3]);
							
			startDate -= RaidToolLib.clockTimeBase;
			startDate += zone*900;												
							
			// With no rows yet, a one-row table is created in the else branch below.
			if(interval != null)
			{
				int scheIndex = -1;
				int baseTimesCnt = 0;
				
				/* Check if this scheduler exist for add the baseTime */
				for(int i=0; i<interval.length; i++)
				{
					if(Integer.parseInt(tmpSche[strIndex+1]) == interval[i])
					{
						scheIndex = i;
						break;
					}
				}
				
				// A new period adds a row: intervals [86400] plus 3600 become [86400, 3600], with
				// baseTimes [[t1], [t2]].
				if(scheIndex == -1)
				{
					int newc = interval.length + 1;
					
					/* Re calculate the interval array if this table has not exist  */							
					int newinterval[] = new int[newc];
					int newbaseTimes[][] = new int[newc][];

					for(int i=0; i<newc; i++)
					{
						/* Re calculate the interval array if this table has not exist. */
						if(i == newc-1)
						{
							int newbaseTimeValue[] = new int[1];
							newbaseTimeValue[0] = (int)startDate;
							
							newinterval[i]   = Integer.parseInt(tmpSche[strIndex+1]);
							newbaseTimes[i] = newbaseTimeValue;
						}
						else
						{
							newinterval[i] = interval[i];
							
							newbaseTimes[i] = baseTimes[i];
						}
					}
					
					interval = newinterval;
					baseTimes = newbaseTimes;	
				}
				/* Re calculate the baseTimes array if this table already exists. */
				else
				{
						// An existing period keeps its row: [t1] becomes [t1, t2] and other rows
						// are reused as they are.
						for(int i=0; i< baseTimes[scheIndex].length; i++)
						{
							baseTimesCnt++;
						}
						int newbaseTimes[][] = new int[interval.length][];
						for(int i=0; i< newbaseTimes.length; i++)
						{
							if(i==scheIndex)
							{
								int newbaseTimeValue[] = new int[baseTimesCnt+1];
								
								for(int j = 0;j < newbaseTimeValue.length;j++){
									if(j < baseTimesCnt){
										newbaseTimeValue[j] = baseTimes[i][j];							
									}else{									
										newbaseTimeValue[j] = (int)startDate;
									}
								}
								
								newbaseTimes[i] = newbaseTimeValue;
							}
							else
							{
								newbaseTimes[i] = baseTimes[i];
							}
						}
					baseTimes = newbaseTimes;
				}
			}
			else
			{
				interval = new int[1];
				baseTimes = new int[1][1];
				
				interval[0] 	= Integer.parseInt(tmpSche[strIndex+1]);
				baseTimes[0][0] = (int)startDate;
			}
		}
		
		// The daily form is "daily <HHMMSS>"; format problems are recorded in retString, but the
		// time is still computed.
		if(tmpSche[strIndex].endsWith("daily"))
		{
			if(tmpSche[strIndex+1].length()!=6)
			{
				retString  = "Invalid hhmmss date format !\n";
			}

			try
			{
				Integer.parseInt(tmpSche[strIndex+1]);
				
				if(!SET.CheckDateHHMMSS(tmpSche[strIndex+1])) 
					retString =	"Invalid hhmmss date value: "+tmpSche[strIndex+1]+" !\n";
			}
			catch(NumberFormatException nfe)
			{
				retString  = "Invalid hhmmss date format !\n";
			}
			
			// Midnight of the current day in seconds (whole days from curDate) plus the HHMMSS
			// seconds, then moved onto the controller clock base.
			startDate = (curDate.getTime()/86400000)* 86400
					    + SET.SetControllerDateHHMMSS(tmpSche[strIndex+1]); 
			// (-) clockTimeBase, cuz we want to get seconds corresponds to controller timeline.				
			startDate -= RaidToolLib.clockTimeBase;

			// check if yet passed this timestamp, then use tomorrow.
			if(startDate <= (curDate.getTime()-RaidToolLib.clockTimeBase-SHOW.getCtlrTimeDiff(raidcmd))/1000)
			{
				// A time already past today moves to tomorrow.
				startDate += 86400;
			}
			
			if(interval != null)
			{
				int scheIndex = -1;
				int baseTimesCnt = 0;
				
				/* Check if this scheduler exist for add the baseTime */
				for(int i=0; i<interval.length; i++)
				{
					// Daily rows are found by their 86400-second period.
					if(interval[i] == 86400)
					{
						scheIndex = i;
						
						break;
					}
				}
				
				if(scheIndex == -1)
				{
					int newc = interval.length + 1;
					
					/* Re calculate the interval array if this table has not exist  */							
					int newinterval[] = new int[newc];
					int newbaseTimes[][] = new int[newc][];

					for(int i=0; i<newc; i++)
					{
						/* Re calculate the interval array if this table has not exist. */
						if(i == newc-1)
						{
							int newbaseTimeValue[] = new int[1];
							newbaseTimeValue[0] = (int)startDate;
							
							newinterval[i]   = 86400;
							newbaseTimes[i] = newbaseTimeValue;
						}
						else
						{
							newinterval[i] = interval[i];
							
							newbaseTimes[i] = baseTimes[i];
						}
					}
					
					interval = newinterval;
					baseTimes = newbaseTimes;	
				}
				/* Re calculate the baseTimes array if this table already exists. */
				else
				{
						for(int i=0; i< baseTimes[scheIndex].length; i++)
						{
							baseTimesCnt++;
						}
				
				
						int newbaseTimes[][] = new int[interval.length][];
						for(int i=0; i< newbaseTimes.length; i++)
						{
							if(i==scheIndex)
							{
								int newbaseTimeValue[] = new int[baseTimesCnt+1];
								
								for(int j = 0;j < newbaseTimeValue.length;j++){
									if(j < baseTimesCnt){
										newbaseTimeValue[j] = baseTimes[i][j];							
									}else{									
										newbaseTimeValue[j] = (int)startDate;
									}
								}
								
								newbaseTimes[i] = newbaseTimeValue;
							}
							else
							{
								newbaseTimes[i] = baseTimes[i];
							}
						}
					baseTimes = newbaseTimes;
				}
			}
			else
			{
				interval = new int[1];
				baseTimes = new int[1][1];
				
				interval[0] 	= 86400;
				baseTimes[0][0] = (int)startDate;
			}
		}
		
		// The weekly form is "weekly <day 1-7> <HHMMSS>"; day and time problems are recorded in
		// retString.
		if(tmpSche[strIndex].endsWith("weekly"))
		{
			if(tmpSche[strIndex+2].length()!=6)
			{
				retString  = "Invalid hhmmss date format !\n";
			}

			try
			{
				Integer.parseInt(tmpSche[strIndex+2]);
				
				if(!SET.CheckDateHHMMSS(tmpSche[strIndex+2])) 
					retString =	"Invalid hhmmss date value: "+tmpSche[strIndex+2]+" !\n";
			}
			catch(NumberFormatException nfe)
			{
				retString  = "Invalid hhmmss date format !\n";
			}
			
			int weekday = 0;

			try
			{
				weekday = Integer.parseInt(tmpSche[strIndex+1]);
				
				if(weekday<1 || weekday>7)
					retString = "Invalid week-day value !\n";
			}
			catch(NumberFormatException nfe)
			{
				retString  = "Invalid week-day value !\n";
			}			

			Calendar cal = Calendar.getInstance();
			// cal is set to today's date at the requested time on the controller clock base, so
			// its DAY_OF_WEEK gives today.
			cal.setTimeInMillis(((curDate.getTime()/86400000)* 86400
					    			+ SET.SetControllerDateHHMMSS(tmpSche[strIndex+2])-RaidToolLib.clockTimeBase
					    			) * 1000); 

			// The day is moved to Calendar numbering: 7 becomes 1 and 1 becomes 2, so Sunday is 1.
			// It is then replaced by a day offset.
			if(weekday == 7) weekday = 0;
			weekday++;

			// On the same weekday the offset is 7 if the time has passed and 0 otherwise; an
			// earlier weekday gives 6, and a later one the difference.
			if(weekday==cal.get(Calendar.DAY_OF_WEEK)){
				// Check if yet passed this day
				if((curDate.getTime()-RaidToolLib.clockTimeBase-SHOW.getCtlrTimeDiff(raidcmd)) >= cal.getTimeInMillis()){
					weekday = 7;
				}else{
					weekday = 0;
				}
			}
			else if(weekday < cal.get(Calendar.DAY_OF_WEEK)){
				weekday  = 6;
			}
			else if(weekday >= cal.get(Calendar.DAY_OF_WEEK)){
				weekday -= cal.get(Calendar.DAY_OF_WEEK);
			}

			// The start is cal's time in seconds plus the offset in days.
			startDate  =  cal.getTimeInMillis()/1000;
			startDate += 86400*weekday;
			
			// Weekly rows are keyed by 604800 seconds and handled like daily rows.
			if(interval != null)
			{
				int scheIndex = -1;
				int baseTimesCnt = 0;
				
				/* Check if this scheduler exist for add the baseTime */
				for(int i=0; i<interval.length; i++)
				{
					if(interval[i] == 86400*7)
					{
						scheIndex = i;
						
						break;
					}
				}
				
				if(scheIndex == -1)
				{
					int newc = interval.length + 1;
					
					/* Re calculate the interval array if this table has not exist  */							
					int newinterval[] = new int[newc];
					int newbaseTimes[][] = new int[newc][];

					for(int i=0; i<newc; i++)
					{
						/* Re calculate the interval array if this table has not exist. */
						if(i == newc-1)
						{
							int newbaseTimeValue[] = new int[1];
							newbaseTimeValue[0] = (int)startDate;
							
							newinterval[i]   = 86400*7;
							newbaseTimes[i] = newbaseTimeValue;
						}
						else
						{
							newinterval[i] = interval[i];
							
							newbaseTimes[i] = baseTimes[i];
						}
					}
					
					interval = newinterval;
					baseTimes = newbaseTimes;	
				}
				/* Re calculate the baseTimes array if this table already exists. */
				else
				{
						for(int i=0; i< baseTimes[scheIndex].length; i++)
						{
							baseTimesCnt++;
						}
				
				
						int newbaseTimes[][] = new int[interval.length][];
						for(int i=0; i< newbaseTimes.length; i++)
						{
							if(i==scheIndex)
							{
								int newbaseTimeValue[] = new int[baseTimesCnt+1];

								for(int j = 0;j < newbaseTimeValue.length;j++){
									if(j < baseTimesCnt){
										newbaseTimeValue[j] = baseTimes[i][j];							
									}else{									
										newbaseTimeValue[j] = (int)startDate;
									}
								}
								
								newbaseTimes[i] = newbaseTimeValue;
							}
							else
							{
								newbaseTimes[i] = baseTimes[i];
							}
						}
					baseTimes = newbaseTimes;
				}
			}
			else
			{
				interval = new int[1];
				baseTimes = new int[1][1];
				
				interval[0] 	= 86400*7;
				baseTimes[0][0] = (int)startDate;
			}
		}
		
		// Monthly produces only the message; the tables are returned unchanged.
		if(tmpSche[strIndex].endsWith("monthly"))
		{
			retString  = "Currently not support monthly policy !\n";			
		}
		
		// Index 0 is the interval table, 1 the base times and 2 the message or null, which
		// createBASSchedule reads by position.
		rc.add(0,interval);
		rc.add(1,baseTimes);
		rc.add(2,retString);
		
		return rc;
	}

	/**
	 * Creates a local volume mirror: "vm ld|lv <idx> <part> ld|lv <idx> <part> [priority=] [name=]
	 * [init-copy=]". After the pair-count check and parsing, both partitions must exist and be
	 * online, not be partition 0, not be containers and not be mapped. Both volumes must already
	 * have a container on partition 0. It then creates a source and a target SMS, links them with
	 * an SMP, sets priority and name, starts sync and labels the target.
	 */
	private int createVolumeMirror(RaidCmd raidcmd, String[] arrayParms) {
		try {
			raidcmd.m_device.initAllSMSAndSMP();
			// Object type 32 is the copy/mirror pair list, compared with SMP.SMP_SYSTEM_LIMIT.
			int count = raidcmd.m_device.dataManager.getEIObjects(32).size();
			if (count >= SMP.SMP_SYSTEM_LIMIT) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
						"Exceed the VC/VM amount limitation", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		// Between 7 and 10 tokens: six positional values plus up to three options.
		if (arrayParms.length < 7) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 10) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[10]);
		}

		// srcLDLV, srcLDLVIdx1, srcPart1, targetLDLV, targetLDLVIdx2, targetPart2
		boolean srcLD = true, targetLD = true;
		int srcLDLVIdx = 0, targetLDLVIdx = 0, srcPart = 0, srcMetaPart = 0, targetPart = 0, targetMetaPart = 0;
		// optional
		int priority = 3;
		String name = "";
		// The initial copy is enabled unless init-copy=disable is given.
		boolean initCopy = true;

		// srcLDLV
		if (arrayParms[1].equalsIgnoreCase("ld")) {
			srcLD = true;
		} else if (arrayParms[1].equalsIgnoreCase("lv")) {
			srcLD = false;
		} else {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		// srcLDLVIdx1
		try {
			srcLDLVIdx = Integer.parseInt(arrayParms[2]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		}
		// srcPart1
		try {
			srcPart = Integer.parseInt(arrayParms[3]);
			srcMetaPart = 0;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		}
		// targetLDLV
		if (arrayParms[4].equalsIgnoreCase("ld")) {
			targetLD = true;
		} else if (arrayParms[4].equalsIgnoreCase("lv")) {
			targetLD = false;
		} else {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		// targetLDLVIdx2
		try {
			targetLDLVIdx = Integer.parseInt(arrayParms[5]);
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}
		// targetPart2
		try {
			targetPart = Integer.parseInt(arrayParms[6]);
			targetMetaPart = 0;
		} catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
		}

		// priority|name|init-copy
		for (int i = 7; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("priority=")) {
				if (arrayParms[i].substring(9).equalsIgnoreCase("low")) {
					priority = 1;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("normal")) {
					priority = 3;
				} else if (arrayParms[i].substring(9).equalsIgnoreCase("high")) {
					priority = 5;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			} else if (arrayParms[i].startsWith("name=")) {
				name = arrayParms[i].substring(5);
				if (name.length() > 16)
					return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
			} else if (arrayParms[i].startsWith("init-copy=")) {
				if (arrayParms[i].substring(10).equalsIgnoreCase("enable")) {
					initCopy = true;
				} else if (arrayParms[i].substring(10).equalsIgnoreCase("disable")) {
					initCopy = false;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}

		int srcLDLVID = 0, targetLDLVID = 0;
		// Each list is fetched only if one side needs it; the other stays an empty list.
		ArrayList aLDs = new ArrayList(), aLVs = new ArrayList();
		if (srcLD || targetLD) {
			aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		}

		if (!srcLD || !targetLD) {
			aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		}
		// Partition 0 is refused on either side, as the message states.
		if (srcPart == 0 || targetPart == 0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_TARGET, "The target partition is a snapshot container: '0'",
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_TARGET;
		}
		// check for srcLDLV is in device
		if (srcLD) {
			if (srcLDLVIdx >= aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found") + ": '" + srcLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(srcLDLVIdx);
			if (ld.getPartitionCount() < srcPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found") + ": '" + srcPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive: '" + srcLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			srcLDLVID = ld.getLogicalDriveID();
		} else {
			if (srcLDLVIdx >= aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found") + ": '" + srcLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalVolume lv = (LogicalVolume) aLVs.get(srcLDLVIdx);
			if (lv.getPartitionCount() < srcPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found") + ": '" + srcPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (lv.isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive: '" + srcLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			srcLDLVID = lv.getId();
		}
		// check for targetLDLV is in device
		if (targetLD) {
			if (targetLDLVIdx >= aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found") + ": '" + targetLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(targetLDLVIdx);
			if (ld.getPartitionCount() < targetPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found") + ": '" + targetPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive: '" + targetLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			targetLDLVID = ld.getLogicalDriveID();
		} else {
			if (targetLDLVIdx >= aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_ld_not_found") + ": '" + targetLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalVolume lv = (LogicalVolume) aLVs.get(targetLDLVIdx);
			if (lv.getPartitionCount() < targetPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,
						raidcmd.getProperty("command_create_part_not_found") + ": '" + targetPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (lv.isShutdown()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
						"Can not create with logical drive: '" + targetLDLVIdx + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			targetLDLVID = lv.getId();
		}
		// check for source partition is not SAS
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDLVID, srcPart)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					"The source partition is a data service container: '" + srcPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		// check for target partition is not SAS
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDLVID, targetPart)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					"The target partition is a data service container: '" + targetPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		// check for source partition is not mapped
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, srcLDLVID, srcPart)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					"The source partition is mapped to host: '" + srcPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		// check for target partition is not mapped
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, targetLDLVID, targetPart)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS,
					"The target partition is mapped to host: '" + targetPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}

		// Both sides must have a container on partition 0; its uid becomes the container id for
		// that side's SMS.
		long srcSCID = 0, targetSCID = 0;
		// init all SAS
		try {
			// Containers are reloaded before the partition-0 lookups; errors are ignored.
			raidcmd.m_device.initAllSASs();
		} catch (Exception ex) {
		}
		// get source SAS
		if (!RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDLVID, 0)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
					"The source volume doesn't have default container", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		srcSCID = RaidToolLib.getSAS(raidcmd.m_device, srcLDLVID, 0).getSASUid();
		// get target SAS
		if (!RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDLVID, 0)) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG,
					"The target volume doesn't have default container", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		targetSCID = RaidToolLib.getSAS(raidcmd.m_device, targetLDLVID, 0).getSASUid();

		// All checking done, create SMS for the 2 partitions and then the SMP
		SMS srcSMS = null, targetSMS = null;
		SMP createdSMP = null;
		try {
			// Both SMS objects are created in their side's container, with zeros for the last
			// three arguments.
			srcSMS = raidcmd.m_device.createAndGetSMS(srcSCID, srcLDLVID, srcPart, 0,
					0, 0);
			targetSMS = raidcmd.m_device.createAndGetSMS(targetSCID, targetLDLVID, targetPart,
					0, 0, 0);
			// The pair links source and target by SMS uid.
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			// Set priority and name, then start sync
			createdSMP.setPriority(priority);
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			// initCopy is passed straight to startSync.
			createdSMP.startSync(initCopy);

			// Label the target with source SMS id, split time and source LD/LV id and partition
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0],
					srcSMS.getSMSUid() + ":" + createdSMP.getSplitTime() + ":" + srcSMS.getLdLvId() + ":"
							+ srcSMS.getPartitionIndex());

		} catch (Exception ex) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		// Success is printed only after pair creation, sync start and labelling all return
		// normally.
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Parses the arguments for creating a volume copy, validates the source, target and
	 * optional container partitions, then sets up the copy pair and starts the copy.
	 */
	private int createVolumeCopy(RaidCmd raidcmd, String arrayParms[]) {
		// firstPart is the index of the first priority= or name= option; it moves past the
		// container tokens when they are present. The container rule applied later: a named
		// container is allowed only when neither side has one; otherwise the side that has one is
		// shared by both, with the source preferred.
		int firstPart = 0;
		int i = 0;
		
		//check the VC/VM count limit
		try{
			raidcmd.m_device.initAllSMSAndSMP();
			ArrayList<SMP> tmpSMPs = (ArrayList<SMP>) raidcmd.m_device.dataManager.getEIObjects(32);
			if(tmpSMPs.size()>=SMP.SMP_SYSTEM_LIMIT){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Exceed the VC/VM amount limitation", null, null);				
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);						
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}	
			
		// Five tokens is the shortest input checked here; each source form then sets its own
		// range.
		if (arrayParms.length < 5) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		boolean isBAT = false;
		
		//parameter source is BAT, three parameter, at least			
		if (arrayParms[1].equalsIgnoreCase("si")) {
			// An si source needs 6 to 11 tokens, and an ld/lv source 7 to 12.
			if (arrayParms.length < 6) {
				return RaidToolLib.noRequiredParamter(raidcmd);			
			}	
			//too many parameter
			if (arrayParms.length > 11) {
				return RaidToolLib.invalidParamter(raidcmd,arrayParms[11]);
			}				
			//this is BAT
			isBAT = true;
		} 
		//parameter source is LD/LV, four parameter, at least
		else {
			if (arrayParms.length < 7) {
				return RaidToolLib.noRequiredParamter(raidcmd);			
			}	
			//too many parameter
			if (arrayParms.length > 12) {
				return RaidToolLib.invalidParamter(raidcmd,arrayParms[12]);
			}				
		}	
		
		// get LD or LV 		
		boolean srcLD = true;  //if true, source partition is in LD.  if false, source partition is in LV
		boolean targetLD = true;  //if true, target partition is in LD.  if false, target partition is in LV
		boolean targetContainerLD = true;  //if true, container partition is in LD.  if false, container partition is in LV
		int srcLDLVIdx=0;  //idx of the source LD/LV
		int targetLDLVIdx=0;  //idx of the target LD/LV
		int targetContainerLDLVIdx=0;  //idx of the container LD/LV
		int srcPart = 0;  //part of the source LD/LV
		int targetPart = 0;  //part of the target LD/LV
		int targetContainerPart=0;  //part of the container LD/LV
		
		// Priority 1, 3 or 5 from priority=low, normal or high.
		int priority = 3;  //copy priority: 1 low, 3 normal, 5 high
		long BATID = 0;
		long BATSCID = 0;
		String name = "";
		
		
		//No.0 get the source
		if (isBAT) {
			// Snapshot objects are reloaded before the image lookup; errors are ignored.
			try {
					raidcmd.m_device.initAllSASAndBASAndBAT();
			} catch (Exception e) {
			}
			ArrayList<BAT> tmpBATs = (ArrayList<BAT>) raidcmd.m_device.dataManager.getEIObjects(23);
			boolean isBATFound = false;
			try{
				// The image id is hexadecimal. Only an image that is valid and active counts, and
				// its container becomes the source container.
				BATID = (new Long(Long.parseLong(arrayParms[2], 16)));
				for( i=0;i<tmpBATs.size();++i){
					if(tmpBATs.get(i).getBATUid()==BATID){
						if(!tmpBATs.get(i).isValidActive())
							continue;
						isBATFound = true;
						BATSCID = tmpBATs.get(i).getSASUid();
						break;
					}
				}
				if(!isBATFound){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_SI_si_not_found")+" '"+BATID+"'", null, null);				
					raidcmd.println(stdOP.getOutput());
					return stdOP.getRetCode();
				}
			}
			catch(NumberFormatException nfe){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);	
			}
		} else {
			//source LD or LV
			if (arrayParms[1].equalsIgnoreCase("ld")) {
				srcLD = true;
			} else if (arrayParms[1].equalsIgnoreCase("lv")) {
				srcLD = false;
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}
			//source LD or LV IDX
			try{
				srcLDLVIdx = Integer.parseInt(arrayParms[2]);
			}
			catch(NumberFormatException nfe){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			
			//source part
			try{
				srcPart = Integer.parseInt(arrayParms[3]);
			}
			catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);	
			}
		}
		
		//No.1 get the target
		//a BAT source takes one parameter less than an LD/LV source
		int offset = isBAT ? 1:0;
		
		// Example: "vc si 1A ld 0 1" reads the target type, index and partition from positions 3
		// to 5 because offset is 1.
		if (arrayParms[4-offset].equalsIgnoreCase("ld")) {
			targetLD = true;
		} else if (arrayParms[4-offset].equalsIgnoreCase("lv")) {
			targetLD = false;
		} else {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4-offset]);
		}
		try{
			targetLDLVIdx = Integer.parseInt(arrayParms[5 - offset]);
		}
		catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5 - offset]);
		}
		try{
			targetPart = Integer.parseInt(arrayParms[6 - offset]);
		}
		catch (NumberFormatException nfe) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6 - offset]);
		}
	
		
		//No.2 get container			
		boolean isContainerSpecified= false;
		firstPart = 7 - offset;  //first index of the priority/name options

		// Container and options are parsed only when more than seven tokens are present. A
		// container is recognised by an ld or lv keyword at 7-offset, followed by index and
		// partition.
		if (arrayParms.length > 7) {
			if (arrayParms[7-offset].equalsIgnoreCase("ld") || arrayParms[7-offset].equalsIgnoreCase("lv")){  //the container appears

				isContainerSpecified = true;

				if (arrayParms[7-offset].equalsIgnoreCase("ld")) {
					targetContainerLD = true;
				} else if (arrayParms[7-offset].equalsIgnoreCase("lv")) {
					targetContainerLD = false;
				} else {
					RaidToolLib.invalidParamter(raidcmd, arrayParms[7-offset]);
				}
				
				try{
					targetContainerLDLVIdx = Integer.parseInt(arrayParms[8-offset]);
				}
				catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[8-offset]);
				}
				
				try{
					targetContainerPart = Integer.parseInt(arrayParms[9-offset]);
				}
				catch (NumberFormatException nfe) {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[9-offset]);
				}

				//after getting the container, set the Idx to the first parameter for priority
				firstPart = 10 - offset;
								
			}  //no container			
			
			//No.3 get priority and name
			for (i =firstPart; i < arrayParms.length; i++){	
							
				if (arrayParms[i].startsWith("priority=")) {
					if (arrayParms[i].substring(9).equalsIgnoreCase("low")){
						priority = 1;
					} else if (arrayParms[i].substring(9).equalsIgnoreCase("normal")){
						priority = 3;
					} else if (arrayParms[i].substring(9).equalsIgnoreCase("high")){
						priority = 5;
					} else {
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					}
				} else if (arrayParms[i].startsWith("name=")) {
					name = arrayParms[i].substring(5);	
					if(name.length() > 16){
						return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
					}	
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
				
			}
			
		}
		
		int srcLDLVID = 0;
		int targetLDLVID = 0;
		int targetContainerLDLVID = 0;
		
		//No.4 get the right source/target/container LD/LV objects
		ArrayList aLDs = new ArrayList();
		ArrayList aLVs = new ArrayList();
		
		// Each list is fetched only when the source, target or container needs it.
		if(srcLD || targetLD || (isContainerSpecified && targetContainerLD)) {
			aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		}
		if(!srcLD || !targetLD || (isContainerSpecified && !targetContainerLD)) {
			aLVs = raidcmd.m_device.dataManager.getEIObjects(13);
		}		
		
		//No.5 check whether source exists
		if(!isBAT)
		{
			// An image source skips these checks, and srcLDLVID stays 0.
			if (srcLD) {
				
				// check whether the source LD exist
				if (srcLDLVIdx >= aLDs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + srcLDLVIdx + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} 
				
				// check whether the partition exists
				LogicalDrive ld = (LogicalDrive)aLDs.get(srcLDLVIdx);
				if(ld.getPartitionCount() < srcPart + 1) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + srcPart + "'", null, null);							
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if(ld.isShutdown()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + srcLDLVIdx+"'", null, null);									
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
	
				srcLDLVID = ld.getLogicalDriveID();						
				
			} else {
				// check whether the source LV exist
				if (srcLDLVIdx >= aLVs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + srcLDLVIdx + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} 
				
				// check whether the partition exists
				LogicalVolume lv = (LogicalVolume)aLVs.get(srcLDLVIdx);
				if(lv.getPartitionCount() < srcPart + 1) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + srcPart + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if(lv.isShutdown()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + srcLDLVIdx+"'", null, null);									
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
	
				srcLDLVID = lv.getId();			
				
			}
		}
		
		//No.6 check whether target exists
		if (targetLD) {
			// check whether the target LD exist
			if (targetLDLVIdx >= aLDs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + targetLDLVIdx + "'", null, null);						
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			} 
			
			// check whether the partition exists
			LogicalDrive ld = (LogicalDrive)aLDs.get(targetLDLVIdx);
			if(ld.getPartitionCount() < targetPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + targetPart + "'", null, null);						
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			
			if(ld.isShutdown()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + targetLDLVIdx+"'", null, null);									
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}

			targetLDLVID = ld.getLogicalDriveID();					
			
		} else {
			// check whether the target LV exist
			if (targetLDLVIdx >= aLVs.size()) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + targetLDLVIdx + "'", null, null);						
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			} 
			
			// check whether the partition exists
			LogicalVolume lv = (LogicalVolume)aLVs.get(targetLDLVIdx);
			if(lv.getPartitionCount() < targetPart + 1) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + targetPart + "'", null, null);						
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			
			if(lv.isShutdown()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + targetLDLVIdx+"'", null, null);									
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
	
			targetLDLVID = lv.getId();			
			
		}
		
		//No.7 check whether the container exists and get the id
		if (isContainerSpecified) {
			if (targetContainerLD) {
				// check whether the container LD exist
				if (targetContainerLDLVIdx >= aLDs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST,( raidcmd.getProperty("command_create_ld_not_found")) + " '" + targetContainerLDLVIdx + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} 
				
				// check whether the partition exists
				LogicalDrive ld = (LogicalDrive)aLDs.get(targetContainerLDLVIdx);
				if(ld.getPartitionCount() < targetContainerPart + 1) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + targetContainerPart + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if(ld.isShutdown()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + targetContainerLDLVIdx+"'", null, null);									
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
	
				targetContainerLDLVID = ld.getLogicalDriveID();						
				
			} else {
				// check whether the container LV exist
				if (targetContainerLDLVIdx >= aLVs.size()) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_ld_not_found")) + ": '" + targetContainerLDLVIdx + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				} 
				
				// check whether the partition exists
				LogicalVolume lv = (LogicalVolume)aLVs.get(targetContainerLDLVIdx);
				if(lv.getPartitionCount() < targetContainerPart + 1) {
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, (raidcmd.getProperty("command_create_part_not_found")) + ": '" + targetContainerPart + "'", null, null);						
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_NOT_EXIST;
				}
				
				if(lv.isShutdown()){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '" + targetContainerLDLVIdx+"'", null, null);									
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_INVALID_STATUS;
				}
	
				targetContainerLDLVID = lv.getId();			
				
			}
		}
	
		//update all SAS
		try {
			// Containers are reloaded before the container and mapping checks on source and
			// target.
			raidcmd.m_device.initAllSASs();
		} catch (Exception e) {
		}
		
		// check whether the source partition was as a service container
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDLVID, srcPart)){ //if as a service container, then error
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is a data service container : '" + srcPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		} 
		
		//check whether the target partition was as a service container
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDLVID, targetPart)){ //if as a service container, then error
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The target partition is a data service container: '" + targetPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return  stdOP.RESULT_INVALID_STATUS;
		} 
		
		//check whether the source partition was mapped
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, srcLDLVID, srcPart)){ //the source must not be mapped
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is mapped to host: '" + srcPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		} 
		
		//check whether the target partition was mapped
		if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, targetLDLVID, targetPart)){ //the target must not be mapped
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The target partition is mapped to host: '" + targetPart + "'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		} 
		
		// Example of the rule: source has no container and target has T, so both use T; both
		// without a container and no named container is refused.
		long srcSCID = 0;
		long targetSCID = 0;
		long targetContainerSCID = 0;
		
		//update all SAS
		try {
			raidcmd.m_device.initAllSASs();
		} catch (Exception e) {
		}
		
		//get the source container
		if(isBAT){
			// An image source uses its image's container; an LD/LV source uses its volume's
			// partition-0 container if one exists.
			srcSCID = BATSCID;
		}
		else if (RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDLVID, 0)){ //the source has container
			srcSCID = RaidToolLib.getSAS(raidcmd.m_device, srcLDLVID, 0).getSASUid();
		} 
		
		//get the target container if has
		if (RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDLVID, 0)){ 
			
			// The target's partition-0 container is taken when it exists.
			targetSCID = RaidToolLib.getSAS(raidcmd.m_device, targetLDLVID, 0).getSASUid();


		} 
		
		//get the specified container, creating it if needed
		if (isContainerSpecified) {
			
			// check whether the container partition is mapped
			if (RaidToolLib.IsLdLvMapped(raidcmd.m_device, targetContainerLDLVID, targetContainerPart)){ //the container must not be mapped
				// A named container must not be mapped to a host.
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The partition as container is mapped to host: '" + targetContainerPart + "'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			} 
			
			
			// check whether the container partition has SC
			if (!RaidToolLib.isPartitionSAS(raidcmd.m_device, targetContainerLDLVID, targetContainerPart)){ //if has no SC, then create SC
				
				// A named partition without a container gets one spanning the whole partition.
				// createSC is called with bResult false so only this method prints.
				long SASMEUid = 0;
				long MEOffset = 0; //it's the offset, so 0 for beginning
				long MESize = 0;
				try{
					ArrayList p = raidcmd.m_device.getPartitionAllList(targetContainerLDLVID);
					Vector pVec = (Vector)p.get(targetContainerPart);
					MESize = Long.parseLong(pVec.elementAt(1).toString());						
				}
				catch(AgentException ae){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
				catch(EIException ee){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FIRMWARE_EXCEPTION;
				}
				
				int sr = createSC( raidcmd, 0, targetContainerLDLVID, targetContainerPart ,SASMEUid, MEOffset, MESize, false);
				
				if(sr != stdOP.RESULT_SUCCESSFUL){
					stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, ": Create SC Failed", null, null);
					raidcmd.println(stdOP.getOutput());
					return stdOP.RESULT_FAILED;
				}
		
				try {
					//update all SAS
					 raidcmd.m_device.initAllSASs();
				} catch (Exception e) {
				}
				// Containers are reloaded so getSAS finds the new one.
				targetContainerSCID = RaidToolLib.getSAS(raidcmd.m_device, targetContainerLDLVID, targetContainerPart).getSASUid();				
			}		
			else{  //has SC
				targetContainerSCID = RaidToolLib.getSAS(raidcmd.m_device, targetContainerLDLVID, targetContainerPart).getSASUid();				
			}
			
		}
		
		//decide which container the source and target use
		if ((srcSCID != 0 || targetSCID != 0) && isContainerSpecified ){  //source or target already has a container while a container is specified
			// A named container conflicts with an existing one on either side.
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Source or target volume already have container", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		} else if (srcSCID == 0 && targetSCID == 0){ //neither source nor target has container
			if (targetContainerSCID == 0){  //if no container is specified
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "No valid container", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}			
			// With no existing container, both sides use the named one.
			srcSCID = targetContainerSCID;  //ref to the specified container
			targetSCID = targetContainerSCID;
		} else if (srcSCID == 0){  //target has container but source no				
			srcSCID = targetSCID;  //ref to target container			
		} else {  //source has container
			targetSCID = srcSCID; //ref to source container			
		}
		
		SMS srcSMS = null;
		SMS targetSMS = null;
		
		
		//create the source/target SMS
		try {
			if(isBAT){
				// An image source uses the five-argument createAndGetSMS with the image uid in
				// place of a drive and partition.
				srcSMS = raidcmd.m_device.createAndGetSMS(srcSCID, BATID, 0, 0, 0);
			}
			else{
				srcSMS = raidcmd.m_device.createAndGetSMS(srcSCID, srcLDLVID, srcPart, 0, 0, 0);
			}
			targetSMS = raidcmd.m_device.createAndGetSMS(targetSCID, targetLDLVID, targetPart, 0, 0, 0); 
			
					
			
			SMP createdSMP = null;
		
			//create the SMP
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			// The name goes in the first predefined attribute slot, as in the mirror handlers.
			createdSMP.setPriority(priority);
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			
			//start copy
			createdSMP.startCopy();				
			
			//set label for target
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime() + ":" + srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
								
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;		

	}	

	/**
	 * Creates a remote volume copy between a source (logical drive partition or
	 * snapshot image) and a remote volume, including parameter checks and the
	 * wait loops for the created objects.
	 */
	private int createRemoteVolumeCopy(RaidCmd raidcmd, String[] arrayParms){
		// Creates a remote volume copy. Forms: "rvc ld <idx> <part> ld <cidx> <cpart> <remote-vol>
		// [options]" or "rvc si <hex> <remote-vol> <remote-container> [options]". Remote volume
		// and container are matched by VPD 0x80 string among the remote media extents. For an LD
		// source, source and target share the local container, taken only when the source drive
		// has a container on partition 0. For an image, the source uses the image's container and
		// the target the remote container's. Existing SMS objects are reused; new ones and the SMP
		// are polled until created, and the pair then gets setOp(2).
		try {
			raidcmd.m_device.initAllSMSAndSMP();
			int count = raidcmd.m_device.dataManager.getEIObjects(32).size();
			if (count >= SMP.SMP_SYSTEM_LIMIT) {
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Exceed the VC/VM amount limitation", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG;
			}
		} catch (Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}

		// Five tokens is the first minimum; the si and ld forms then apply their own ranges.
		if(arrayParms.length < 5){
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		
		boolean isBAT = false;
		
		if(arrayParms[1].equalsIgnoreCase("si")){
			// The si form allows at most 7 tokens; the ld form needs 8 to 10.
			if(arrayParms.length > 7) return RaidToolLib.invalidParamter(raidcmd, arrayParms[7]);
			isBAT = true;
		} else {
			if(arrayParms.length < 8) return RaidToolLib.noRequiredParamter(raidcmd);
			if(arrayParms.length > 10) return RaidToolLib.invalidParamter(raidcmd, arrayParms[10]);
		}
		
		int sourceVolLdIdx=0;
		int sourceVolPartIdx=0;
		int priority=3;
		long srcBATID = 0L;
		long srcBATSCID = 0L;
		String name = "";
		
		if(isBAT) {
			try {
				raidcmd.m_device.initAllSASAndBASAndBAT();
			} catch (Exception e) {}
			ArrayList<BAT> tmpBATs = raidcmd.m_device.dataManager.getEIObjects(23);
			boolean isBATFound = false;
			try {
				// The image id is hex, and the image must be valid and active; its container
				// becomes the source container.
				srcBATID = new Long(Long.parseLong(arrayParms[2], 16));
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			for (int i=0; i<tmpBATs.size(); i++) {
				if (tmpBATs.get(i).getBATUid() == srcBATID && tmpBATs.get(i).isValidActive()) {
					isBATFound = true;
					srcBATSCID = tmpBATs.get(i).getSASUid();
					break;
				}
			}
			if(!isBATFound){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_SI_si_not_found") + " '" + srcBATID +"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.getRetCode();
			}
		} else {
			// Only logical drives can be a local source here; lv is refused.
			if(!arrayParms[1].equalsIgnoreCase("ld")){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
			}
			try {
				sourceVolLdIdx=Integer.parseInt(arrayParms[2]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
			}
			try {
				sourceVolPartIdx=Integer.parseInt(arrayParms[3]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
			}
		}
		
		String remoteSrcVol = "";
		String remoteContainer = "";
		int sourceContainerLdIdx=0;
		int sourceContainerPartIdx=0;
		
		// For si the remote volume and remote container are positions 3 and 4. For ld the local
		// container comes from positions 4 to 6 and the remote volume from position 7.
		if(isBAT) {
			remoteSrcVol = arrayParms[3];
			remoteContainer = arrayParms[4];
		} else {
			if(!arrayParms[4].equalsIgnoreCase("ld")){
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
			}
			try {
				sourceContainerLdIdx=Integer.parseInt(arrayParms[5]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
			}
			try {
				sourceContainerPartIdx=Integer.parseInt(arrayParms[6]);
			} catch (NumberFormatException nfe) {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
			}
			remoteSrcVol = arrayParms[7];
		}
		
		// optional "priority=" and "name=" settings follow the volume arguments
		int optionStartIdx = isBAT ? 5 : 8;
		// Options start after the last positional token: 5 for si and 8 for ld.
		for(int i=optionStartIdx; i<arrayParms.length; i++){
			if(arrayParms[i].startsWith("priority=")){
				if(arrayParms[i].substring(9).equalsIgnoreCase("low")){
					priority=1;
				} else if(arrayParms[i].substring(9).equalsIgnoreCase("normal")){
					priority=3;
				} else if(arrayParms[i].substring(9).equalsIgnoreCase("high")){
					priority=5;
				} else {
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				}
			} else if(arrayParms[i].startsWith("name=")){
				name = arrayParms[i].substring(5);
				if(name.length() > 16){
					return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
				}
			} else {
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		
		int sourceVolLDID=0;
		int sourceVolContainerLDID=0;
		int targetVolLDID=0;
		int targetVolContainerLDID=0;
		int targetVolPartIdx=0;
		int targetVolContainerPartIdx=0;
		
		// Source and container drives are checked by position, partition count and shutdown state;
		// an image source skips this.
		ArrayList aLDs=new ArrayList();
		aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if(!isBAT){
			if(sourceVolLdIdx >= aLDs.size()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found")+": '"+sourceVolLdIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			LogicalDrive ld = (LogicalDrive) aLDs.get(sourceVolLdIdx);
			if(ld.getPartitionCount() < (sourceVolPartIdx+1)){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found")+": '"+sourceVolPartIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			if (ld.isShutdown()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '"+sourceVolLdIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			sourceVolLDID=ld.getLogicalDriveID();
			
			if(sourceContainerLdIdx >= aLDs.size()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found")+" '"+sourceContainerLdIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			ld = (LogicalDrive) aLDs.get(sourceContainerLdIdx);
			if(ld.getPartitionCount() < (sourceContainerPartIdx+1)){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found")+": '"+sourceContainerPartIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_NOT_EXIST;
			}
			
			if (ld.isShutdown()){
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: '"+sourceContainerLdIdx+"'", null, null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_STATUS;
			}
			
			sourceVolContainerLDID=ld.getLogicalDriveID();
		}
		
		
		try {
			// Remote media extents are reloaded; errors are ignored.
			raidcmd.m_device.initRemoteMediaExtents();
		} catch (Exception e) {}
		
		// Object type 41 is the remote media extent list.
		ArrayList remoteParts = raidcmd.m_device.dataManager.getEIObjects(41);
		
		// look up the remote volume and the remote container by their VPD page 0x80 string
		for(int i=0;i<remoteParts.size();i++){
			RemoteMediaExtent mediaID=(RemoteMediaExtent)remoteParts.get(i);
			// Names are compared ignoring case. A later match overwrites an earlier one, and a
			// name with no match leaves ids 0.
			if(mediaID.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteSrcVol)){
				targetVolLDID=(int)mediaID.getLogicalVolumeID();
				targetVolPartIdx=mediaID.getPartIdx();
			} else if(mediaID.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteContainer)){
				targetVolContainerLDID=(int)mediaID.getLogicalVolumeID();
				targetVolContainerPartIdx=mediaID.getPartIdx();
			}
		}
		
		try {
			raidcmd.m_device.initAllSASs();
		} catch (Exception e) {}
		
		// The local source must not be a container and must not be mapped.
		if(RaidToolLib.isPartitionSAS(raidcmd.m_device, sourceVolLDID, sourceVolPartIdx)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is a data service container : '"+sourceVolPartIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		
		if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, sourceVolLDID, sourceVolPartIdx)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is mapped to host: '"+sourceVolPartIdx+"'", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		
		long sourceScID=0L;
		long targetScID=0L;
		
		try {
			raidcmd.m_device.initAllSASs();
		} catch (Exception e) {}
		
		if(isBAT) {
			sourceScID = srcBATSCID;
			targetScID = RaidToolLib.getSASID(raidcmd.m_device, targetVolContainerLDID, targetVolContainerPartIdx);
		} else {
			// The source's partition-0 container decides whether the named local container is
			// used; the container uid comes from the named container and partition.
			if (RaidToolLib.isPartitionSAS(raidcmd.m_device, sourceVolLDID, 0)) {
				sourceScID = RaidToolLib.getSASID(raidcmd.m_device, sourceVolContainerLDID, sourceContainerPartIdx);
			}
			// Source and target share the local container in the LD form.
			targetScID = sourceScID;
		}
		
		// A container id of 0 on either side means none was found.
		if(sourceScID==0||targetScID==0) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "No valid container", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		
		SMS srcSMS = null;
		SMS targetSMS = null;
		try {
			if(isBAT) {
				srcSMS = raidcmd.m_device.createAndGetSMS(sourceScID, srcBATID, 0, 0, 0);
			} else {
				// An existing SMS on the source partition is reused; otherwise one is created and
				// polled every 250 ms until its create/delete state leaves 0.
				if(!RaidToolLib.isSMS(raidcmd.m_device, sourceVolLDID, sourceVolPartIdx)) {
					srcSMS = raidcmd.m_device.createAndGetSMS(sourceScID, sourceVolLDID, sourceVolPartIdx, 0, 0, 0);
					while(srcSMS.getCreateDeletState()==0){
				        try {
				            Thread.sleep(250);
				        }catch (InterruptedException e) {
				            e.printStackTrace();
				        }
				        srcSMS.device.refreshEIObjectData(srcSMS);
				    }
				} else {
					srcSMS=RaidToolLib.getSMS(raidcmd.m_device, sourceVolLDID, sourceVolPartIdx);
				}
			}
			
			if(!RaidToolLib.isSMS(raidcmd.m_device, targetVolLDID, targetVolPartIdx)) {
				// The target SMS is created from the remote media extent with
				// createAndGetSMSfromRemoteMe and polled the same way.
				targetSMS=raidcmd.m_device.createAndGetSMSfromRemoteMe(targetScID, targetVolLDID, targetVolPartIdx, 0, 0, 0);
				while(targetSMS.getCreateDeletState()==0){
			        try {
			            Thread.sleep(250);
			        }catch (InterruptedException e) {
			            e.printStackTrace();
			        }
			        targetSMS.device.refreshEIObjectData(targetSMS);
			    }
			} else {
				targetSMS=RaidToolLib.getSMS(raidcmd.m_device, targetVolLDID, targetVolPartIdx);
			}
			SMP createdSMP=null;
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			// A create time of -1 means the pair is not ready; it is polled every 500 ms before
			// priority and name are set.
			while (createdSMP.getCreateTime() == -1) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				raidcmd.m_device.refreshEIObjectData(createdSMP);
			}
			
			createdSMP.setPriority(priority);
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			// The copy is started through setOp(2) instead of startCopy as in the local handler.
			createdSMP.setOp(2);
			
			// The target label joins source SMS uid, split time, source LD/LV id and partition
			// with colons, as in the other handlers.
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+(createdSMP.getSplitTime())+":"+(srcSMS.getLdLvId())+":"+srcSMS.getPartitionIndex());
		
		} catch(Exception e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	/**
	 * Creates a remote volume mirror in reverse direction: validates the arguments,
	 * locates the local and remote partitions, builds the data service objects and
	 * starts the copy, either synchronously or asynchronously.
	 */
	private int createRemoteVolumeMirrorReverse(RaidCmd raidcmd, String[] arrayParms){		
		//check max VC/VM
		try{
			// Reverse remote mirror: "rvmr ld <idx> <part> ld <cidx> <cpart> <remote-vol>
			// <remote-container> [priority=] [name=] [init-copy=] [async=]". Parsing and checks
			// match createRemoteVolumeMirror. After both SMS objects exist their roles are
			// swapped, so the remote SMS is the pair's source and the local partition the target.
			// With async=enable, BAS objects are created on both sides and their active images
			// passed to startAsync; otherwise startSync gets initCopy.
			raidcmd.m_device.initAllSMSAndSMP();
			int count = raidcmd.m_device.dataManager.getEIObjects(32).size();
			if (count >= SMP.SMP_SYSTEM_LIMIT) {
		    	stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "Exceed the VC/VM amount limitation", null,null);
		    	raidcmd.println(stdOP.getOutput());
		    	return stdOP.RESULT_INVALID_CONFIG;
			}
		}catch(Exception e){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null,null);
			raidcmd.println(stdOP.getOutput());
	    	return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
		// Between 9 and 13 tokens: eight positional values plus up to four options.
		if (arrayParms.length < 9) {
			return RaidToolLib.noRequiredParamter(raidcmd);
		}
		if (arrayParms.length > 13) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[13]);
		}
		
		int srcLDIdx = 0, srcPart = 0, srcLDID = 0, srcContainerLDID = 0, srcContainerIdx = 0, srcContainerPart = 0;;
		String remoteSrcVol = "", remoteContainer = "";
		int targetLDID = 0, targetContainerLDID = 0, targetPart = 0, targetContainerPart = 0;
		int priority = 3;//Normal
		String name = "";
		// Unlike the local mirror, the initial copy defaults to off here.
		boolean initCopy = false;
		boolean async = false;
		
		//Mirror Volume
		if(!arrayParms[1].equalsIgnoreCase("ld")){
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		}
		try{
			srcLDIdx = Integer.parseInt(arrayParms[2]);
		}catch(NumberFormatException nfe){
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);	
		}
		try{
			srcPart = Integer.parseInt(arrayParms[3]);
		}catch(NumberFormatException nfe){
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);	
		}
		
		//Container
		if(!arrayParms[4].equalsIgnoreCase("ld")) {
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		}
		try{
			srcContainerIdx = Integer.parseInt(arrayParms[5]);
		}catch(NumberFormatException nfe){
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);	
		}
		try{
			srcContainerPart = Integer.parseInt(arrayParms[6]);
		}catch(NumberFormatException nfe){
    		return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);	
		}
		remoteSrcVol = arrayParms[7];
		remoteContainer = arrayParms[8];
		
		// Options may repeat and the last one wins; any unknown token ends the command.
		for(int i = 9; i < arrayParms.length; i++){
			if(arrayParms[i].startsWith("priority=")){
				if(arrayParms[i].substring(9).equalsIgnoreCase("low")){
					priority = 1;
				}else if(arrayParms[i].substring(9).equalsIgnoreCase("normal")){
					priority = 3;
				}else if(arrayParms[i].substring(9).equalsIgnoreCase("high")){
					priority = 5;
				}else
					{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					
				}
			}else if(arrayParms[i].startsWith("name=")){
				name = arrayParms[i].substring(5);
				if (name.length() > 16) return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
			}else if(arrayParms[i].startsWith("init-copy=")){
				if(arrayParms[i].substring(10).equalsIgnoreCase("enable")){
					initCopy = true;
				}else if(arrayParms[i].substring(10).equalsIgnoreCase("disable")){
					initCopy = false;
				}else
					{
						return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
					
				}
			}else if(arrayParms[i].startsWith("async=")){
				if(arrayParms[i].substring(6).equalsIgnoreCase("enable")){
					async = true;
				}else if(arrayParms[i].substring(6).equalsIgnoreCase("disable")){
					async = false;
				}else
				{
					return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
				
				}
			}else{
				return RaidToolLib.invalidParamter(raidcmd, arrayParms[i]);
			}
		}
		
		ArrayList aLDs = new ArrayList();
		
		// Source and container drives are checked by position, partition count and shutdown state.
		aLDs = raidcmd.m_device.dataManager.getEIObjects(12);
		if (srcLDIdx >= aLDs.size()) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found") + ": '" + srcLDIdx + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}//valid partition
		
		LogicalDrive ld = (LogicalDrive)aLDs.get(srcLDIdx);
		if(ld.getPartitionCount() < (srcPart + 1)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found") + ": '" + srcPart + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}if(ld.isShutdown()){
				 stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: " + "'" + srcLDIdx + "'", null,null);
				 raidcmd.println(stdOP.getOutput());
				 return stdOP.RESULT_INVALID_STATUS;
		}
		    srcLDID = ld.getLogicalDriveID();
		
		if(srcContainerIdx >= aLDs.size()){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_ld_not_found") + " '" + srcContainerIdx + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}
		
		ld = (LogicalDrive)aLDs.get(srcContainerIdx);
		if(ld.getPartitionCount() < (srcContainerPart + 1)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_create_part_not_found") + ": '" + srcContainerPart + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST;
		}if(ld.isShutdown()){
			 stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "Can not create with logical drive: " + "'" + srcContainerIdx + "'", null,null);
			 raidcmd.println(stdOP.getOutput());
			 return stdOP.RESULT_INVALID_STATUS;
		}
		    srcContainerLDID = ld.getLogicalDriveID();
		
		// find the remote volume and remote container by their VPD 0x80 strings
		try{
			raidcmd.m_device.initRemoteMediaExtents();
		}catch(Exception e){}
		// The remote volume and container are found by VPD 0x80 string, and the last match wins.
		ArrayList remoteParts = raidcmd.m_device.dataManager.getEIObjects(41);
		for(int i = 0; i < remoteParts.size(); i++){
			RemoteMediaExtent partition = (RemoteMediaExtent)remoteParts.get(i);
			if(partition.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteSrcVol)){
				targetLDID = (int)partition.getLogicalVolumeID();
				targetPart = partition.getPartIdx();
			}else if(partition.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteContainer)){
				targetContainerLDID = (int)partition.getLogicalVolumeID();
				targetContainerPart = partition.getPartIdx();
			}
		}
		
		try{
			raidcmd.m_device.initAllSASs();
		}catch(Exception e){}
		// The local partition must not be a container and must not be mapped.
		if(RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDID, srcPart)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is a data service container : '" + srcPart + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}
		
		//for VM mapped
		if(RaidToolLib.IsLdLvMapped(raidcmd.m_device, srcLDID, srcPart)){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "The source partition is mapped to host: '" + srcPart + "'", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS;
		}

			
		long srcSCID = 0, targetSCID = 0;
		try{
			raidcmd.m_device.initAllSASs();
		}catch(Exception e){}
		// Each side's container uid comes from its named container only when the partition itself
		// is not a container.
		if(!RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDID, srcPart)){
			srcSCID = RaidToolLib.getSASID(raidcmd.m_device, srcContainerLDID, srcContainerPart);
		}
		if(!RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDID, targetPart)){
			targetSCID = RaidToolLib.getSASID(raidcmd.m_device, targetContainerLDID, targetContainerPart);
		}
		// A container id of 0 on either side ends the command.
		if(srcSCID == 0 || targetSCID == 0){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, "No valid container", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		
		// create SMS object from the source partition
		SMS smsObjTmp1 = null;
		SMS smsObjTmp2 = null;
		try{
			// Existing SMS objects are reused; new ones are polled every 250 ms until their
			// create/delete state leaves 0.
			if(!RaidToolLib.isSMS(raidcmd.m_device, srcLDID, srcPart)){
				smsObjTmp1 = raidcmd.m_device.createAndGetSMS(srcSCID, srcLDID, srcPart, 0, 0, 0);
				while(smsObjTmp1.getCreateDeletState() == 0)
				{
					try{
						Thread.sleep(250);
					}catch (InterruptedException e){
						e.printStackTrace();
					}
					smsObjTmp1.device.refreshEIObjectData(smsObjTmp1);
				}
			}else{
				smsObjTmp1 = RaidToolLib.getSMS(raidcmd.m_device, srcLDID, srcPart);
			}

		// retrieve the SMSObj from the remote device
			if(!RaidToolLib.isSMS(raidcmd.m_device, targetLDID, targetPart)){
				smsObjTmp2 = raidcmd.m_device.createAndGetSMSfromRemoteMe(targetSCID, targetLDID, targetPart, 0, 0, 0);
				while(smsObjTmp2.getCreateDeletState() == 0)
				{
					try{
						Thread.sleep(250);
					}catch (InterruptedException e){
						e.printStackTrace();
					}
					smsObjTmp2.device.refreshEIObjectData(smsObjTmp2);
				}
			}else{
				smsObjTmp2 = RaidToolLib.getSMS(raidcmd.m_device, targetLDID, targetPart);	
			}
			
			// swap the roles so the remote partition becomes the mirror source, then create the SMP
			SMP smpObj = null;
			SMS srcSMS, targetSMS, tmpSMS;
			srcSMS = smsObjTmp1;
			targetSMS = smsObjTmp2;
			// After the swap, srcSMS is the remote SMS and targetSMS the local one, so the pair
			// copies from remote to local.
			tmpSMS = srcSMS;
			srcSMS = targetSMS;
			targetSMS = tmpSMS;
			smpObj = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			// wait until the SMP has been created
				while(smpObj.getCreateTime() == -1){
					// A create time of -1 means the pair is not ready; it is polled every 500 ms.
					try{
						Thread.sleep(500);
					}catch (InterruptedException e){
						e.printStackTrace();
					}
					raidcmd.m_device.refreshEIObjectData(smpObj);
				}

			
			BAT srcBAT = null, targetBAT = null;
			if(async){
				try{
					// For async, a BAS is created on each SMS with block index 9 and 128 images,
					// the same values CreateBlockAssocSet uses. The currently active image of each
					// is passed to startAsync; errors go to RaidToolLib.Fail.
					srcBAT = raidcmd.m_device.createAndGetBASForAsync(srcSMS, 9, 128, true).getCurrentlyActiveBAT();
					targetBAT = raidcmd.m_device.createAndGetBASForAsync(targetSMS, 9, 128, true).getCurrentlyActiveBAT();
				}catch(Exception e){
					RaidToolLib.Fail(raidcmd, "Error occurs while creating image");
				}
			}
			smpObj.setPriority(priority);
			smpObj.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			if(async)//async
				smpObj.startAsync(srcBAT, targetBAT);
			else
				smpObj.startSync(initCopy);
					
			// The label is written on the local SMS, which is the pair's target after the swap.
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid() + ":" + smpObj.getSplitTime() + ":" + srcSMS.getLdLvId() + ":" + srcSMS.getPartitionIndex());
			
		}catch (Exception e){
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null,null);
			raidcmd.println(stdOP.getOutput());
	    	return stdOP.RESULT_FIRMWARE_EXCEPTION;
		}
	
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null,null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}

	private int CreateVolumeMirrorPair(RaidCmd raidcmd, String[] arrayParms)
	{
        // Thin wrapper; createVolumeMirror does all parsing and printing.
        return createVolumeMirror(raidcmd, arrayParms);
	}	


	private int CreateVolumeCopyPair(RaidCmd raidcmd, String[] arrayParms)
	{
        // Thin wrapper; createVolumeCopy does all parsing and printing.
        return createVolumeCopy(raidcmd, arrayParms);
	}	


	/**
	 * Creates a remote volume mirror from a local drive partition to a remote volume. Syntax: "rvm
	 * ld <idx> <part> ld <cidx> <cpart> <remote-vol> <remote-container> [priority=] [name=]
	 * [init-copy=] [async=]". The local container and the remote container supply the container
	 * ids. The local SMS is created or reused, and the remote one comes from
	 * createAndGetSMSfromRemoteMe. The pair is polled until created, then sync or async starts.
	 */
	private int createRemoteVolumeMirror(RaidCmd raidcmd, String[] arrayParms) {
      
		
		try
		{
			// Object type 32 holds the copy/mirror pairs; reaching SMP.SMP_SYSTEM_LIMIT refuses
			// another one.
			raidcmd.m_device.initAllSMSAndSMP();
			int count = raidcmd.m_device.dataManager.getEIObjects(32).size();
		 
			if ( count >= SMP.SMP_SYSTEM_LIMIT )
			{
				stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, 
						"Exceed the VC/VM amount limitation", null, null); 		
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_INVALID_CONFIG; 						
			}
		}   
		catch (Exception ex2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null); 		
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION; 						
		}
      
		// Between 9 and 13 tokens, as in the reverse form.
		if (arrayParms.length < 9)
			return RaidToolLib.noRequiredParamter(raidcmd);
            
		if ( arrayParms.length > 13 )
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[13]);
		
		int srcLDIdx = 0;
		int srcPart = 0;
		
		// The local source and the local container must both be given as "ld".
		if ( !arrayParms[1].equalsIgnoreCase("ld") ) // local source ld and part
            return RaidToolLib.invalidParamter(raidcmd, arrayParms[1]);
		
		try
		{
			srcLDIdx = Integer.parseInt(arrayParms[2]);
		}
		catch (NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[2]);
		} 
		
		try
		{
			srcPart = Integer.parseInt(arrayParms[3]);
		}
		catch (NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[3]);
		} 		
	
		String remoteSrcVol = "";
		String remoteContainer = "";
		int srcContainerIdx = 0;
		int srcContainerPart = 0;
				
		if (!arrayParms[4].equalsIgnoreCase("ld") ) // local container ld and part
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[4]);
		
		try
		{
			srcContainerIdx = Integer.parseInt( arrayParms[5] ); 
		}
		catch (NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[5]);
		}  
		
		try
		{
			srcContainerPart = Integer.parseInt(arrayParms[6]);
		}
		catch (NumberFormatException nfe)
		{
			return RaidToolLib.invalidParamter(raidcmd, arrayParms[6]);
		}
		
		remoteSrcVol = arrayParms[7];
		remoteContainer = arrayParms[8];	
		
		// Defaults are normal priority, an empty name, no initial copy and synchronous mode.
		int priority = 3;
		String name = "";
		boolean initCopy = false;
		boolean async = false;
		
		// Options may come in any order and a later repeat overrides an earlier one. An unknown
		// value is reported and stops the command.
		for(int i=9; i < arrayParms.length; i++) 
		{
			if(arrayParms[i].startsWith("priority=")) 
			{
				if(arrayParms[i].substring(9).equalsIgnoreCase("low"))
					priority = 1;
				else if(arrayParms[i].substring(9).equalsIgnoreCase("normal"))
					priority = 3;
				else if(arrayParms[i].substring(9).equalsIgnoreCase("high"))
					priority = 5;
				else
					return RaidToolLib.invalidParamter(raidcmd,arrayParms[i]);							
			}			
			else if(arrayParms[i].startsWith("name=")) 
			{
				name = arrayParms[i].substring(5);
				if ( name.length() > 16 )
					return RaidToolLib.lengthOfNameTooLong(raidcmd, name);
			}
			else if(arrayParms[i].startsWith("init-copy=")) 
			{
				if(arrayParms[i].substring(10).equalsIgnoreCase("enable"))
					initCopy = true;
				else if(arrayParms[i].substring(10).equalsIgnoreCase("disable"))
					initCopy = false;
				else
					return RaidToolLib.invalidParamter(raidcmd,arrayParms[i]);				
			}					
			else if(arrayParms[i].startsWith("async=")) 
			{
				if(arrayParms[i].substring(6).equalsIgnoreCase("enable"))
					async = true;
				else if(arrayParms[i].substring(6).equalsIgnoreCase("disable"))
					async = false;
				else
					return RaidToolLib.invalidParamter(raidcmd,arrayParms[i]);				
			}
			else
				return RaidToolLib.invalidParamter(raidcmd,arrayParms[i]);
		}

		/* parm checking */
		int srcLDID = 0;
		int srcContainerLDID = 0;
		int targetLDID = 0;
		int targetContainerLDID = 0;
		int targetPart = 0;
		int targetContainerPart = 0;

		ArrayList aLDs = new ArrayList();

		// Source and container positions are checked against the logical-drive list, with
		// partition count and shutdown state.
		aLDs = raidcmd.m_device.dataManager.getEIObjects(12);

		if ( srcLDIdx >= aLDs.size() ) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
				raidcmd.getProperty("command_create_ld_not_found")+": '"+srcLDIdx+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST; 				
		}

		LogicalDrive ld = (LogicalDrive) aLDs.get(srcLDIdx);

		if ( ld.getPartitionCount() < (srcPart+1) )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_create_part_not_found")+": '"+srcPart+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST; 					
		}

		if ( ld.isShutdown() )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
				"Can not create with logical drive: '"+srcLDIdx+"'", null, null); 		
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS; 					
		}

		srcLDID = ld.getLogicalDriveID();


		if ( srcContainerIdx >= aLDs.size() ) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_create_ld_not_found")+" '"+srcContainerIdx+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST; 				
		}

		ld = (LogicalDrive) aLDs.get(srcContainerIdx);

		if ( ld.getPartitionCount() < (srcContainerPart+1) )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NOT_EXIST, 
					raidcmd.getProperty("command_create_part_not_found")+": '"+srcContainerPart+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_NOT_EXIST; 					
		}

		if ( ld.isShutdown() )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
					"Can not create with logical drive: '"+srcContainerIdx+"'", null, null); 		
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS; 					
		}

		srcContainerLDID = ld.getLogicalDriveID();

		/* Target */	
		try
		{
			raidcmd.m_device.initRemoteMediaExtents();
		}
		catch (Exception ex2) {}

		// Remote extents are matched by VPD 0x80 string; a name with no match leaves its id and
		// partition at 0.
		ArrayList remoteParts = raidcmd.m_device.dataManager.getEIObjects(41);		

		RemoteMediaExtent mediaID;	
		for(int i=0; i < remoteParts.size(); i++) 
		{
			mediaID = (RemoteMediaExtent) remoteParts.get(i);
			
			if( mediaID.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteSrcVol) )
			{
				targetLDID = (int)mediaID.getLogicalVolumeID();
				targetPart = mediaID.getPartIdx();
			}
			else if( mediaID.getVPD0x80DataInASCIIString().equalsIgnoreCase(remoteContainer) )
			{
				targetContainerLDID = (int)mediaID.getLogicalVolumeID();
				targetContainerPart = mediaID.getPartIdx();
			}	
		}

		/* target and container parm checking pass */
		
		//------------------------------------------------------------------------------------
		try	
		{	
			raidcmd.m_device.initAllSASs();
		}
		catch (Exception ex2) {}

		// The local partition must not itself be a container or be mapped.
		if ( RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDID, srcPart) ) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
				"The source partition is a data service container : '"+srcPart+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS; 					
		}
		
		if ( RaidToolLib.IsLdLvMapped(raidcmd.m_device, srcLDID, srcPart) ) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
				"The source partition is mapped to host: '"+srcPart+"'", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_STATUS; 					
		}	

		long srcSCID = 0;
		long targetSCID = 0;
		
		//------------------------------------------------------------------------------------
		try	
		{	
			raidcmd.m_device.initAllSASs();
		}
		catch (Exception ex2) {}	
   
		// A container id is taken from the named container only when the partition is not a
		// container itself; 0 means none.
		if ( !RaidToolLib.isPartitionSAS(raidcmd.m_device, srcLDID, srcPart) )
		{
			srcSCID = RaidToolLib.getSASID(raidcmd.m_device, srcContainerLDID, srcContainerPart);
			
			
		}
		
		if ( !RaidToolLib.isPartitionSAS(raidcmd.m_device, targetLDID, targetPart) )
		{
			targetSCID = RaidToolLib.getSASID(raidcmd.m_device, targetContainerLDID, targetContainerPart);
		}
		//------------------------------------------------------------------------------------
	
		if ( srcSCID == 0 || targetSCID == 0 )
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_CONFIG, 
				"No valid container", null, null); 
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG; 					
		}
		
		SMS srcSMS = null;
		SMS targetSMS = null;
		
		try
		{
			// An existing local SMS is reused; otherwise a new one is polled every 250 ms.
			if ( !RaidToolLib.isSMS(raidcmd.m_device, srcLDID, srcPart) )
			{
				srcSMS = raidcmd.m_device.createAndGetSMS(	srcSCID, srcLDID, srcPart, 
															0, 0, 0);
															
				// state 0: the object is still being created
				while(srcSMS.getCreateDeletState() == 0)
				{
					 try
					 {
						 Thread.sleep(250);
					 }
					 catch(InterruptedException e)
					 {
						 e.printStackTrace();
					 }
					srcSMS.device.refreshEIObjectData(srcSMS); 		
				}
			}
			else
				srcSMS = RaidToolLib.getSMS(raidcmd.m_device, srcLDID, srcPart);

			// The remote SMS is created from the remote media extent when none exists yet.
			if ( !RaidToolLib.isSMS(raidcmd.m_device, targetLDID, targetPart))
			{
				targetSMS = raidcmd.m_device.createAndGetSMSfromRemoteMe(	targetSCID, targetLDID, targetPart, 
																			0, 0, 0);
																		
				while(targetSMS.getCreateDeletState() == 0)
				{
					 try
					 {
						 Thread.sleep(250);
					 }
					 catch(InterruptedException e)
					 {
						 e.printStackTrace();
					 }
					 targetSMS.device.refreshEIObjectData(targetSMS);
				}
			}
			else
				targetSMS = RaidToolLib.getSMS(raidcmd.m_device, targetLDID, targetPart);

			SMP createdSMP = null	;

			// The pair is polled every 500 ms until its create time is set.
			createdSMP = raidcmd.m_device.createAndGetSMP(srcSMS.getSMSUid(), targetSMS.getSMSUid());
			while(createdSMP.getCreateTime() == -1)
			{
				// wait until the pair has a creation time
				try
				{
					Thread.sleep(500);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace(); 
				}
				raidcmd.m_device.refreshEIObjectData(createdSMP);
			}
		
			BAT srcBAT = null;
			BAT targetBAT = null;
			
			// async=enable creates a BAS with block index 9 and 128 images on each SMS and uses
			// their active images; errors go to RaidToolLib.Fail.
			if (async)
			{
				try
				{
					srcBAT = raidcmd.m_device.createAndGetBASForAsync(srcSMS, 9, 128, true).getCurrentlyActiveBAT();
					targetBAT = raidcmd.m_device.createAndGetBASForAsync(targetSMS, 9, 128, true).getCurrentlyActiveBAT();
				}
				catch (Exception ex)
				{
					RaidToolLib.Fail(raidcmd, "Error occurs while creating image");
				}
			}
		
			createdSMP.setPriority(priority);
			createdSMP.setName(dataServiceCode.preDefinedObjAttribute[0], name);
			
			// Async mode starts with the two images; sync mode gets the init-copy choice.
			if (async)
				createdSMP.startAsync(srcBAT, targetBAT);
			else
				createdSMP.startSync(initCopy);
			
			// The target's label joins source SMS uid, split time, LD/LV id and partition index
			// with colons.
			targetSMS.setLabel(dataServiceCode.preDefinedObjAttribute[0], srcSMS.getSMSUid()+":"+createdSMP.getSplitTime()+":"+srcSMS.getLdLvId()+":"+srcSMS.getPartitionIndex());
		}			
		catch (Exception ex2)
		{
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FIRMWARE_EXCEPTION, "", null, null); 		
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FIRMWARE_EXCEPTION; 						
		}
	  
	
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", null, null); 		
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL; 
	}
	
  
	private int CreateRemoteVolumeMirrorPair(RaidCmd raidcmd, String[] arrayParms)
	{
        // Thin wrapper; createRemoteVolumeMirror does all parsing and printing.
        return createRemoteVolumeMirror(raidcmd, arrayParms);

	}

	
	private int CreateRemoteVolumeCopyPair(RaidCmd raidcmd, String[] arrayParms)
	{
        // Thin wrapper; createRemoteVolumeCopy does all parsing and printing.
        return createRemoteVolumeCopy(raidcmd, arrayParms);
	}


	private int CreateRemoteVolumeMirrorPairReverse(RaidCmd raidcmd, String[] arrayParms)
	{
        // Thin wrapper; createRemoteVolumeMirrorReverse does all parsing and printing.
        return createRemoteVolumeMirrorReverse(raidcmd, arrayParms);
	}

    /**
     * Entry point for "create". It tokenizes strParams, locks the device with the session
     * password, runs the handler for the first token and unlocks the device. sc, ss and si are
     * accepted only with snapshot support, and vc, vm, rvc, rvm and rvmr only with volume
     * copy/mirror support; otherwise they reach the invalid-parameter branch. An exception thrown
     * out of a handler is reported as a plain failure.
     */
    @Override
    public int execute(RaidCmd raidcmd, String strParams){

    	// stdOP must be set before any handler or help text runs, because every handler reports
    	// through it.
    	stdOP = raidcmd.stdOP;

        Device device = raidcmd.m_device;
        int retCode = stdOP.RESULT_SUCCESSFUL;
        // The session password is used only for forceLock.
        String password = raidcmd.m_strPasswd;
    
        /*
         * A quoted value such as parm="222222 333" must stay one parameter
         * ("222222 333", not "222222"), so a regex split is used.
         */

        StringTokenizer st = new StringTokenizer(strParams, " ");

        // The alternatives are tried in order: a run of characters without quotes that ends at a
        // space; a lowercase key with optional "=" and a double-quoted value; the same with single
        // quotes; a bare double-quoted string; a bare single-quoted string. For "ld name=\"a b\"
        // 0,1" the tokens are ld, name="a b" and 0,1, with the quotes kept.
        String Token = "([^\"&&[^']]+? )|([a-z]+=?[\"].*?[\"])|([a-z]+=?['].*?['])|([\"].*?[\"])|(['].*?['])";       
        Pattern pat = Pattern.compile(Token);
        // A trailing space is added so the last unquoted token also ends with the space the first
        // alternative needs.
        Matcher mat = pat.matcher(strParams+" ");
        
        int len = 0;
        int i = 0;
        // The first pass only counts matches to size the array.
        while(mat.find())
        {
            len++;
            i++;
        }

        String[] arrayParms = new String[len];
        mat.reset();
        // The second pass fills the array with trimmed matches in the same order.
        mat = pat.matcher(strParams+" ");
        i = 0;
        String t;
        while(mat.find())
        {
            t = mat.group().trim();

            arrayParms[i] = t;
            i++;
        }

        // Empty input leaves a zero-length array, so the full help is printed with an uncompleted
        // result.
        if ( (arrayParms == null) || (arrayParms.length <= 0) )    {        
            stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "", null, null);
            raidcmd.println(getFullHelpString(raidcmd) + stdOP.getOutput());
             return stdOP.RESULT_UNCOMPLETED;
        }

        // Without a connected device no handler can run.
        if (device == null) {
            stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_DEV_NOT_CONNECTED, "", null, null);
            raidcmd.println(stdOP.getOutput());

            return stdOP.RESULT_DEV_NOT_CONNECTED;
        }

        // The device is locked for the whole command. Each branch unlocks after its handler, and a
        // final unLock after the try block runs again with errors ignored.
        try {
        	//lock device automatically
            device.forceLock(password, 0);
        }
        catch (AgentException ae) {
            
            stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_DEV_LOCK_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_DEV_LOCK_FAILED;
        }

        try {

            // The first token picks the handler, in any case; "part" and "partition" are the same
            // form.
            if (arrayParms[0].equalsIgnoreCase("ld")) {
                retCode = CreateLogicalDrive(raidcmd, arrayParms);
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("lv")) {
                retCode = CreateLogicalVolume(raidcmd, arrayParms);
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("part") || arrayParms[0].equalsIgnoreCase("partition")) {
                retCode = CreatePartition(raidcmd, arrayParms);    
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("map")) {
                retCode = CreateHostLunMap(raidcmd, arrayParms);  
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("wwn")) {
            		// "wwn <id> <name>" needs exactly three tokens and the supportLunFilter
            		// customization before AddHbaWWnAlias runs.
            		if (arrayParms.length < 3) {
            			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
            					raidcmd.getProperty("general_output_use_help"), null, null);
                		raidcmd.println(stdOP.getOutput());
            			device.unLock();
                		return stdOP.RESULT_NO_REQUIRED_PARM;
            		}
            		else if (arrayParms.length > 3) {
            			// A fourth token is named in the invalid-parameter message.
            			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
            					raidcmd.getProperty("command_crate_wwn_invalid_param")+" '"+arrayParms[3]+"'", null, null);
                		raidcmd.println(stdOP.getOutput());
            			device.unLock();
                		return stdOP.RESULT_INVALID_PARAM;
            		}
            		else if (!raidcmd.m_device.isCustomizedActive("supportLunFilter")) {
            			// LUN filtering must be active for WWN aliases.
            			stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, 
            					raidcmd.getProperty("command_show_wwn_filter_disable"), null, null);
            			raidcmd.println(stdOP.getOutput());
            			device.unLock();
            			return stdOP.RESULT_INVALID_STATUS;
            		}
            		else {
            			retCode = AddHbaWWnAlias(raidcmd, arrayParms[1], arrayParms[2]);
            			device.unLock();
            		}
            }
            else if (arrayParms[0].equalsIgnoreCase("schedule")) {
                retCode = CreateScheduleTask(raidcmd, arrayParms);  
                device.unLock();
            }
            else if (arrayParms[0].equalsIgnoreCase("iqn")) {
                retCode = iqnCreation(raidcmd, arrayParms);  
                device.unLock();
            }
            else if (raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("sc") ||
            		arrayParms[0].equalsIgnoreCase("snapshot-container"))) {
                // sc and snapshot-container are the two names for creating a container.
                retCode = CreateSectionAllocSystem(raidcmd, arrayParms);
                device.unLock();
            }
            else if (raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("ss") ||
            		arrayParms[0].equalsIgnoreCase("snapshot-set"))) {           
            	retCode = CreateBlockAssocSet(raidcmd, arrayParms);
            	device.unLock();
            }
            else if (raidcmd.supportSnapshot() && (arrayParms[0].equalsIgnoreCase("si") ||
            		arrayParms[0].equalsIgnoreCase("snapshot-image"))) {
                retCode = CreateBlockAssocTable(raidcmd, arrayParms);        
                device.unLock();
            }      
            else if (raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vc") ||
            		arrayParms[0].equalsIgnoreCase("volume-copy"))) {
                retCode = CreateVolumeCopyPair(raidcmd, arrayParms);     
                device.unLock();
            }
            else if (raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("vm") ||
            		arrayParms[0].equalsIgnoreCase("volume-mirror"))) {
                retCode = CreateVolumeMirrorPair(raidcmd, arrayParms);      
                device.unLock();
            }
            else if (raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvc") ||
            		arrayParms[0].equalsIgnoreCase("remote-volume-copy"))) {
                retCode = CreateRemoteVolumeCopyPair(raidcmd, arrayParms);        
                device.unLock();
            }
            else if (raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvm") ||
            		arrayParms[0].equalsIgnoreCase("remote-volume-mirror"))) {
                retCode = CreateRemoteVolumeMirrorPair(raidcmd, arrayParms);    
                device.unLock();
            } 
            else if (raidcmd.supportVolumeCM() && (arrayParms[0].equalsIgnoreCase("rvmr") ||
            		arrayParms[0].equalsIgnoreCase("remote-volume-mirror-reverse"))) {
                retCode = CreateRemoteVolumeMirrorPairReverse(raidcmd, arrayParms);    
                device.unLock();
            } 
            else {
                // Any other first token, including snapshot and copy forms on devices without that
                // support, is reported as invalid.
                stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, 
                    " '" + arrayParms[0] + "'", null, null);
                raidcmd.println(stdOP.getOutput());
                device.unLock();
               return stdOP.RESULT_INVALID_PARAM;
            }
        }
        catch (Exception ex) {  
            // A handler exception reaches this catch and returns without the unlock that follows.
            stdOP.setValues("",stdOP.TYPE_LIST, stdOP.RESULT_FAILED, "", null, null);
            raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        // The handler branches have already unlocked; this second unLock runs with any error
        // ignored.
        try {
        	device.unLock();
        }
        catch (Exception ex){
        }
        // retCode is the handler's own result, except for the early-return branches above.
        return retCode;
    }
    
    // Sub-command bridge for create: with only the object token it prints the missing-parameter
    // message; with an explicit "policy" name it dispatches to createBASSchedule, otherwise to
    // CreateBlockAssocSet.
    private int createBASObject(RaidCmd raidcmd, String[] arrayParms) {
        int retCode = raidcmd.stdOP.RESULT_SUCCESSFUL;

        // A lone object token has no second element to test, so it is reported as missing before
        // the policy check.
        if (arrayParms.length < 2) {
            stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_NO_REQUIRED_PARM, 
                            raidcmd.getProperty("general_output_use_help"), null, null);
            raidcmd.println(stdOP.getOutput());
            retCode = stdOP.RESULT_NO_REQUIRED_PARM;
        } else if(arrayParms[1].equalsIgnoreCase("policy")) {
            retCode = createBASSchedule(raidcmd, arrayParms);
        }
        else {
            retCode = CreateBlockAssocSet(raidcmd, arrayParms);
        }
    	return retCode;
    }
}
