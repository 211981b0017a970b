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

/**
 * Command handler for "create": builds help and manual text for each create form and holds the
 * helpers that size and create a logical drive.
 */
public class CREATE implements ICommand
{
	StdOutput stdOP;
	/**
	 * Size of the first partition carved out when a container size is requested; the second
	 * partition gets the rest of the drive after it.
	 */
	final static int ReservedSpace = 512;
   
   /****************************************************************************
    *  Text output section
    ***************************************************************************/
   public String getSingleLineHelpString(RaidCmd raidcmd)
   {
      return raidcmd.getProperty("singleLineHelp_create");
   }   
   
   public String getManualStringLD(RaidCmd  raidcmd) 
   { 
      String str = "";
      str += raidcmd.getProperty("manuals_CREATE_LD");
      
      return str;
   }

   public String getFullHelpStringLD(RaidCmd raidcmd)
   {
      String str = "";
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
      if(raidcmd.supportSnapshot())
    	  str += raidcmd.getProperty("manuals_CREATE_MAP");
      else
    	  str += raidcmd.getProperty("manuals_CREATE_MAP_NOT_SUPPORT");
      
      return str;
   }   
   
   public String getFullHelpStringMAP(RaidCmd raidcmd)
   {
      String str = "";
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
    * The manual text always lists the base forms first, then whatever snapshot and volume entries
    * the library returns.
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
      
      ArrayList<String> strings = RaidToolLib.getSnapshotManualString(raidcmd, 0);
      String tmpvalue="";
      
      for(Iterator ite = strings.iterator(); ite.hasNext();)
      {
         tmpvalue = (String)ite.next();
         str += tmpvalue;
      }
      
      strings = RaidToolLib.getVolumeCMManualString(raidcmd, 0);
      
      for(Iterator ite = strings.iterator(); ite.hasNext();)
      {
         tmpvalue = (String)ite.next();
         str += tmpvalue;
      }
      
      return str;
   }

   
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
      
      ArrayList<String> strings = RaidToolLib.getSnapshotHelpString(raidcmd, 0);
      String tmpvalue="";
      
      for(Iterator ite = strings.iterator(); ite.hasNext();)
      {
         tmpvalue = (String)ite.next();
         str += tmpvalue;
      }
      
      strings = RaidToolLib.getVolumeCMHelpString(raidcmd, 0);
      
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
		int diskCount = diskArray.size();
		Disk disk = null;
		int totalCap = 0;
		int minCap = 0;
		int maxCap = 0;

		if (diskCount > 0)
		{
			disk = (Disk) diskArray.get(0);
			minCap = (int) disk.getDiskSize();
		}

		for (int i = 0; i < diskCount; i++)
		{
			disk = (Disk) diskArray.get(i);
			minCap = Math.min(minCap, (int) (disk.getDiskSize()));
			totalCap += (int) disk.getDiskSize();
		}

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
			maxCap = (minCap * diskCount) / 2;
		}
		else if (raidLevel == 4)
		{
			if (diskCount < 3)
			{
				strRet.append("Raid 3 need at least 3 disks");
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
			maxCap = minCap * (diskCount - 2);
		}
		else
		{
			strRet.append("Raid level not support");
			return -1;
		}

		return maxCap;
	}

	/**
	 * This is the inverse of getTotalDiskSize, and integer division rounds down. A level other
	 * than those listed returns 0. diskCnt must be above the parity count, or this throws
	 * ArithmeticException.
	 */
	int getSingleDiskSize(int raidLevel, int totalSize, int diskCnt)
	{
		int singleDriveSize = 0;
		
		if (raidLevel == 1)
			singleDriveSize = totalSize;
		else if (raidLevel == 2) // raid 0
			singleDriveSize = totalSize / diskCnt;
		else if (raidLevel == 3) // raid 1
			singleDriveSize = totalSize * 2 / diskCnt;
		else if (raidLevel == 4) // raid 3
			singleDriveSize = totalSize / (diskCnt - 1);
		else if (raidLevel == 6) // raid 5
			singleDriveSize = totalSize / (diskCnt - 1);
		else if (raidLevel == 7) // raid 6
			singleDriveSize = totalSize / (diskCnt - 2);
		
		return singleDriveSize;
	}

	/**
	 * This turns a per-disk size into the usable total for the raid level. For example, level 7
	 * with 5 disks of 100 gives 300. A level other than those listed returns 0.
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
		else if (raidLevel == 6) // raid 5
			totalSize = singleDriveSize * (diskCnt - 1);
		else if (raidLevel == 7) // raid 6
			totalSize = singleDriveSize * (diskCnt - 2);
		return totalSize;
	}
	
	
	private int createLD(RaidCmd raidcmd, int raidLevel, int[] diskArray, int size, int primary, int writePolicy, int on_line, int stripeSize, String name , int containerSize)
	{
		int stripeIdx = -1;
		ValidValueList[] raidLvList = null;
		try
		{
			// stripe size
			if (raidLevel >= 2)
			{
				raidLvList = raidcmd.m_device.getLogicalDriveStripeValueList();
				// The stripe list is indexed from raid level 2, so raid level 2 maps to entry 0;
				// any level below 2 never reaches here.
				ValidValueList v = raidLvList[raidLevel - 2];
				if (stripeSize != 0)
				{
					int[] vList = v.getValueList();
					for (int i=0; i < vList.length; i++)
					{
						// A list value n stands for a stripe of 2^(n-1), e.g. value 7 matches a
						// requested stripe size of 64; the index returned is the base index plus
						// the position in the list.
						if ((1<<(vList[i]-1)) == stripeSize)
						{
							stripeIdx = v.getBaseIndex() +i;
							break;
						}
					}
				}
				else
				{
					stripeIdx = v.getDefaultIndex();
				}
			}
			else if (stripeSize >= 0)
			{
				stripeIdx = 0;
			}

			// Still -1 here means the requested stripe size matched no entry for this raid level.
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
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}

		
		ArrayList aDiskPool = new ArrayList();
		ArrayList disksTotal = raidcmd.m_device.dataManager
				.getEIObjects(11);
		for (int i = 0; i < diskArray.length; i++)
		{
			// Disk numbers index the disk list directly; a number at or past its size is reported
			// as not found. A negative number is not caught by this check.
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
			// A disk already bound to a logical drive cannot be reused.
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
				// A failed refresh is ignored, and the status check below then uses the last known
				// data.
				raidcmd.m_device.refreshEIObjectData(disk);
			}
			catch (AgentException | EIException e)
			{
			}
			// Only drive status 0 or 2 may join a new logical drive; any other status stops
			// creation before anything is changed.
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
		// Here size is the per-disk size. It is scaled up to the total for the raid level before
		// comparing it with the capacity. For example, raid level 6 with 4 disks and size 100
		// gives a total of 300.
		if (getTotalDiskSize(raidLevel, size, aDiskPool.size()) > capacity)
		{
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_INVALID_CONFIG, 
					raidcmd.getProperty("command_create_size_to_large"),
					null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_CONFIG;
		}
		// A size of -1 means use the full capacity. Otherwise the total is converted back to a
		// per-disk size, which is the value both create calls take. For example, raid level 3 with
		// 4 disks and size 100 gives a total of 200, which converts back to 100 per disk.
		int ldSize = (size == -1) ? capacity : getTotalDiskSize(raidLevel,
				size, aDiskPool.size());
		int singleSize = getSingleDiskSize(raidLevel,
				ldSize, aDiskPool.size());

		LogicalDrive newLd = null;
		try
		{
			if( raidcmd.m_device.support347FW && raidcmd.m_device.getPage110().isSupportRAID6())
			{
				// The 347 create call takes two extra raid 6 arguments. They are set to 1 and 2
				// only for raid level 7.
				int var = raidLevel == 7 ? 1:0;
				int nLev = raidLevel == 7 ? 2:0;
				// A primary value of 2 is passed as 0 to both create paths.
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
			
			// Refreshing the member disks makes their cached data show the new logical drive.
			for (int j=0; j < aDiskPool.size(); j++)
			{
				Disk d = (Disk)aDiskPool.get(j);
				raidcmd.m_device.refreshEIObjectData(d);
			}
			if (name != null)
			{
				newLd.setLogicalDriveName(name);
			}
			
			if(containerSize > 0)
			{
				// Partitioning has to wait until the drive reports a size and is no longer
				// initializing offline. The wait polls every second with no timeout, and update
				// errors are only printed.
				while(newLd.getSize() == 0 || newLd.isInitOffline()){
            	try {
					Thread.sleep(1000);
					raidcmd.m_device.updateLogicalDriveData(newLd);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
            	}
				
				ArrayList<Vector> tmpS = newLd.getPartitionList();
				ArrayList<Vector> tmpT = new ArrayList<Vector>();
				
				Vector vec = new Vector();
				// This takes the size of the first existing partition as the whole drive. Each
				// partition entry is a start and a length.
				long originalSize = (Long)tmpS.get(0).get(1);
				vec.add(new Long(0));
				vec.add(new Long(ReservedSpace));
				tmpT.add(vec);				
				vec = new Vector();
				vec.add(new Long(ReservedSpace));
				// The layout becomes [0, 512] and [512, originalSize - 512]. For example, 10000
				// becomes [0, 512] and [512, 9488].
				vec.add(new Long(originalSize - ReservedSpace));	// rest of the drive after the reserved space
				
				tmpT.add(vec);

				raidcmd.m_device.setPartition(newLd.getLogicalDriveID(), tmpT);
				
				// This waits without limit until both partitions are visible before mapping.
				while(newLd.getPartitionCount() != 2){
	            	try {
						Thread.sleep(1000);
						raidcmd.m_device.updateLogicalDriveData(newLd);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
	            }
				
				SAS sas = raidcmd.m_device.createAndGetSAS(0L, newLd.getLogicalDriveID(), 0, 0L, 0L, 0L);
				
				 // This polls every half second until the SAS create state leaves 0. An interrupt
				 // here jumps to the general failure result.
				 while(sas.getCreateDeleteState() == 0){
                     Thread.sleep(500);
                     sas.device.refreshEIObjectData(sas);
                 }
			}
		}
		catch (Exception e)
		{
			// Any failure after the create calls is reported only as a general failure. A logical
			// drive that was already created is left as it is.
			stdOP.setValues("", stdOP.TYPE_LIST,
					stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
		strBuf = null;
		aDiskPool = null;

		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL,
				"", null, null);
		raidcmd.println(stdOP.getOutput());
		return stdOP.RESULT_SUCCESSFUL;
	}
}
