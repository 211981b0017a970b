/*
 * Static helpers for a RAID command-line tool. They keep a shared registry of Device objects and a
 * console spinner thread that long operations start and stop. They turn controller status codes
 * for logical drives and disks into text labels, live progress percentages and task codes, and
 * they derive capacities, partition merges and splits, LUN-mapping checks and IP validation.
 * Snapshot and volume copy/mirror queries read a static attribute map that one of the init methods
 * must load first. Raw drive commands run as issue, receive, then response steps under the class
 * lock, and the SMART data reads and self-test polling are built on them.
 */
package com.lib.raidcmd.cmdhandlers.RAIDlib;

import jalterix.Agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.IssueScsiCmdException;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.IscsiIQN;
import jalterix.data.LogicalDrive;
import jalterix.data.LunPackage;
import jalterix.data.PAGE19;
import jalterix.data.PAGE52;
import jalterix.dataService.BAS;
import jalterix.dataService.BAT;
import jalterix.dataService.SAS;
import jalterix.dataService.SASMediaExtent;
import jalterix.dataService.SMP;
import jalterix.dataService.SMS;
import jalterix.dataService.dataServiceCode;

import com.lib.raidcmd.RaidCmd;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import tool.Tool;

public class RaidToolLib
{
	/**
	 * Task codes. Logical-drive tasks use 16 to 24 and disk tasks use 32 to 36. The *TaskCode
	 * methods return them, and the Task status methods take them back to build a label for each
	 * one.
	 */
	public static int TASK_OFF_INIT = 16;
	public static int TASK_ON_INIT = 17;
	public static int TASK_REBUILD = 18;
	public static int TASK_PARITY = 19;
	public static int TASK_OFF_EXPAND = 20;
	public static int TASK_ON_EXPAND = 21;
	public static int TASK_ADDDRIVE = 22;
	public static int TASK_MIGRATE = 23;
	public static int TASK_ADD_MIGRATE_PAUSE = 24;
	public static int TASK_CLONE = 32;
	public static int TASK_COPY = 33;
	public static int TASK_MEDIA_SCAN = 34;
	public static int TASK_READ_WRITE_FORMAT = 35;
	public static int TASK_SMP_COPY = 36;
	
	public static long clockTimeBase = 946598400;
	/**
	 * Spinner state shared between callers and the thread built by createRunningProgrss. The
	 * thread reads running, runningMsg and runningPercentage and counts seconds in runningTime.
	 */
	static Thread runningThread = null;
	static boolean running = true;
	static String runningMsg = "";
	static String runningPercentage = "";
	static int runningTime = 0;
	/**
	 * Resets the shared spinner fields and builds a new thread without starting it. A Thread can
	 * be started only once, so each spinner run needs its own create call before
	 * startRunningProgrss.
	 */
	public static void createRunningProgrss()
	{
		running = true;
		runningMsg = "";
		runningPercentage = "";
		runningTime = 0;
		runningThread = new Thread(){
			public void run(){
				try {
					// Each pass prints four frames, with a one-second sleep after each. The flag
					// is checked before every sleep, so a stop request is noticed within about one
					// second and ends with the message plus "done" on its own line.
					while(true)
					{
						// The carriage return moves back to the start of the line, so each frame
						// overwrites the one before it on the console.
						System.out.print(runningMsg + "/" + runningPercentage + "\r");
						if(running==false)
						{
							System.out.println(runningMsg +"done");
							break;
						}
						sleep(1000);
						// runningTime counts completed one-second sleeps. After seven sleeps it
						// reads 7, whichever frame is showing.
						runningTime +=1;
						System.out.print(runningMsg + "-" + runningPercentage + "\r");
						if(running==false)
						{
							System.out.println(runningMsg +"done");
							break;
						}
						sleep(1000);
						runningTime +=1;
						System.out.print(runningMsg + "\\" + runningPercentage  + "\r");
						if(running==false)
						{
							System.out.println(runningMsg +"done");
							break;
						}
						sleep(1000);
						runningTime +=1;
						System.out.print(runningMsg + "|" + runningPercentage + "\r");
						if(running==false)
						{
							System.out.println(runningMsg +"done");
							break;
						}
						sleep(1000);
						runningTime +=1;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	}
	/**
	 * A percentage of 40 shows as "(40%)" after the message. Any negative value clears the suffix
	 * so only the message shows.
	 */
	public static void setRunningProgressPercentage(int percentage)
	{
		if(percentage>=0)
			runningPercentage = "(" + percentage + "%" +")";
		else
			runningPercentage = "";
	}
	public static void setRunningProgressMessage(String msg)
	{
		runningMsg = msg;
	}
	/**
	 * Does nothing when createRunningProgrss was never called. Calling it twice on the same thread
	 * object would make Thread.start throw IllegalThreadStateException.
	 */
	public static void startRunningProgrss()
	{
		if(runningThread!=null)
		runningThread.start();
	}
	/**
	 * Clears the flag and then joins, so it blocks until the thread prints "done". A thread that
	 * was created but never started is not alive, so join returns at once. Without a prior
	 * createRunningProgrss, runningThread is null and join throws NullPointerException.
	 */
	public static void stopRunningProgrss()
	{
		running = false;
		try {
			runningThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Seconds counted by the most recent spinner. createRunningProgrss sets it back to 0.
	 */
	public static int getRunningTime()
	{
		return runningTime;
	}
	
	/**
	 * Registry of devices shared by every caller in the process. getDevices hands out this same
	 * list, so changes made through it affect every lookup below.
	 */
	public static ArrayList<Device> DevicePoll = new ArrayList<Device>();
	public static int getCurrentDeviceIdx(Device dev)
	{
		for(int i=0;i<DevicePoll.size();i++)
		{
			// A match needs both the same UID and the same agent IP, compared case-insensitively.
			// The same UID reached through two agents therefore counts as two entries.
			if(DevicePoll.get(i).getUID()==dev.getUID() && 
				DevicePoll.get(i).getAgent().getIP().equalsIgnoreCase(dev.getAgent().getIP()))
			{
				return i;
			}
		}
		
		// No match also returns 0, so callers cannot tell an absent device from the device in the
		// first slot.
		return 0;
	}
	public static Device getDeviceByIdx(int idx)
	{
		// Only the upper bound is checked. A negative idx reaches ArrayList.get and throws
		// IndexOutOfBoundsException.
		if(idx>=DevicePoll.size())
			return null;
		
		return DevicePoll.get(idx);
	}
	public static Device getDeviceByUID(long uid)
	{
		for(int i=0; i<DevicePoll.size(); i++)
		{
			// Compares the uid field alone, without the agent IP, so with duplicate UIDs the
			// earliest registered device wins.
			if(DevicePoll.get(i).uid==uid)
				return DevicePoll.get(i);
		}
		return null;
	}
	
	public static void addDevice( Device device )
	{
		DevicePoll.add(device);
	}
	public static boolean removeAgent(Agent device)
    {
    	// Matching uses equals on the list entries. ArrayList.remove(Object) removes only the
    	// first equal entry, and the result is false when nothing equal is present.
    	if(DevicePoll.indexOf(device)==-1)
    		return false;
    	DevicePoll.remove(device);
		return true;
    }
	public static int getAgentCount()
	{
		return DevicePoll.size();
	}
	public static ArrayList<Device> getDevices()
	{
		return DevicePoll;
	}
	public static boolean isDevicePollContains( Device device )
	{
		if(DevicePoll.indexOf(device)==-1)
			return false;
		else
			return true;
	}
	public static boolean isDevicePollContains( long deviceid )
	{
		// Matches on UID alone, unlike getCurrentDeviceIdx, which also compares the agent IP.
		for(int i=0; i<DevicePoll.size(); i++)
		{
			if(DevicePoll.get(i).getUID()==deviceid )
				return true;
		}
		return false;
	}
	public static boolean isRedundantEnabled( Device device )
	{
		boolean ret = false;
		// Reads the cached PAGE52 object from the device's data manager. Configuration values 1
		// and 2 count as redundant, and every other value counts as not redundant.
		PAGE52 page52 = (PAGE52)device.dataManager.getEIObject(7);
		if(page52.getCurrentRedundantConCfg() == 1 || page52.getCurrentRedundantConCfg() ==2)
			ret = true;
		return ret;
	}
	public static IscsiIQN getIscsiIQNbyId( RaidCmd raidcmd, String Id )
	{
		Device device = raidcmd.m_device;
		try
		{
			
			// Refreshes the device's iSCSI host attributes first. A failure is ignored, and the
			// search then runs over whatever IscsiIQN objects are already cached.
			device.getAllISCSIHostAttribute();
		}
		catch(Exception e)
		{
		}
		ArrayList aIQNs = device.dataManager.getEIObjects(30);
		IscsiIQN iqn = null;
		// With no match null is returned.
		for(int i=0;i<aIQNs.size();i++)
		{
			 iqn = (IscsiIQN)aIQNs.get(i);
			// String.equals is case-sensitive, so the Id must match getHexIdString exactly, letter
			// case included.
			if(Id.equals(iqn.getHexIdString()))
				return iqn;
		}
		
		return null;
	}
	public static String getRedundantStatusStr(int status)
	{
		String str = "";
		// Unlisted status codes fall through to "Unknown" rather than an empty string.
		switch(status)
		{
			case 0x00:
				str = "In Active";
				break;
			case 0x01:
				str = "Scanning";
				break;
			case 0x11:
				str = "Detected";
				break;
			case 0x12:
				str = "Enabled";
				break;
			case 0x3f:
				str = "Controller Failed";
				break;
			default:
				str = "Unknown";
				break;
		}
		return str;
	}
	public static String getIpString(byte[] ip)
	{
		String str = "";
		// A wrong-length array returns a message string instead of null, so callers get text
		// either way.
		if(ip.length!=4)
			return "Illegal IP address!";
		for(int i=0;i<4;i++)
		{
			int nIP = 0;
			// Converts the signed byte to 0..255. The bytes -64, -88, 1, 1 become 192.168.1.1.
			nIP = (ip[i])>=0? ip[i] : 256 + ip[i];
			str += nIP ;
			if(i!=3)
				str += ".";
		}
	
		return str;
	}
	/**
	 * Picks a width or link label from the channel family. SCSI uses width 0 for Narrow and any
	 * other width for Wide. For the serial families an empty sync string gives an empty label.
	 * sync must not be null, because equals is called on it.
	 */
	public static String getTransferWidthString(Channel ch, int width, String sync)
	{
		String ret= "";
		boolean bHost = false;
		// Masking with 0x3f drops the upper flag bits, so a channel type carrying the 0x40 flag
		// still matches its base family. The network branch tests that 0x40 bit separately.
		int channelType = ch.getChannelType() & 0x3f;
		if(channelType==Channel.SCSI)
		{
			if(width==0)
				ret = "Narrow";
			else
				ret = "Wide";
		}
		else if(channelType==Channel.FIBER)
		{
			if(sync.equals(""))
				ret = "";
			else
				ret = "Serial";
		}
		else if(channelType==Channel.Network)
		{
			bHost = false;
			// A network channel counts as an iSCSI host only when the 0x40 bit is clear and the
			// drive/host mode is non-zero. Otherwise it is labelled "Network I/O".
			if((ch.getChannelType()&0x40)>0 || ch.getDriveHostMode() == 0)
				bHost = false;
			else
				bHost = true;
			
			if(bHost)
				ret = "iSCSI";
			else
				ret = "Network I/O";
		}
		else if(channelType==Channel.PATA)
		{
			if(sync.equals(""))
				ret = "";
			else
				ret = "PATA";
		}
		else if(channelType==Channel.SATA)
		{
			if(sync.equals(""))
				ret = "";
			else
				ret = "SATA";
		}else if(channelType==Channel.SAS)
		{
			if(sync.equals(""))
				ret = "";
			else
				ret = "SAS";
		}else if(channelType==6)
		{
			if(sync.equals(""))
				ret = "";
			else
				ret = "iSCSI";
		}
		return ret;
	}
	public static String getChannelTypeString(int ChannelType)
	{
		String str = "";
		// The code is matched exactly with no masking, so a type such as 0x42 gives "Unknown" and
		// only 64 itself gives "COMMUNICATION".
		switch(ChannelType)
		{
		case 0:
			str = "SCSI";
			break;
		case 1:
			str = "PCI";
			break;
		case 2:
			str = "FIBRE";
			break;
		case 3:
			str = "IDE";
			break;	
		case 4:
			str = "SATA";
			break;
		case 5:
			str="SAS";
			break;
		case 17:
			str = "NETWORK";
			break;
		case 64:
			str = "COMMUNICATION";
			break;
		default:
			str = "Unknown";
			break;	
		}
		return str;
	}
	public static String getRaidLevelString(int RAIDcode)
	{
		String str = "";
		// Codes are offset from the level names: code 2 is RAID0, 3 is RAID1 and so on up to 7 for
		// RAID6. getLdMaxCap and CaculateSingleDiskSize use the same codes.
		switch(RAIDcode)
		{
		
		case 0:
			str = "Single Drive";
			break;
		case 1:
			str = "NRAID";
			break;
		case 2:
			str = "RAID0";
			break;
		case 3:
			str = "RAID1";
			break;
		case 4:
			str = "RAID3";
			break;
		case 5:
			str = "RAID4";
			break;
		case 6:
			str = "RAID5";
			break;
		case 7:
			str = "RAID6";
			break;
		case 15:
			str = "NOT DEFINED";
			break;
		default:
			str = "Unknown";
			break;
		}
		return str;
	}
	public static String getSafteTypeString(int safeteType)
	{
		String retstr = "";
		// Element type codes 7 and 12 through 16, like any other unlisted value, give "Unknown".
		switch(safeteType)
    	{
    	case 1:
    		retstr = "Power supply";
    		break;
    	case 2:
    		retstr = "Fan" ;
    		break;
    	case 3:
    		retstr = "Temperature sensor";
    		break;
    	case 4:
    		retstr = "UPS";
    		break;
    	case 5:
    		retstr = "Voltage sensor";
    		break;
    	case 6:
    		retstr = "Current sensor";
    		break;
    	case 8:
    		retstr = "Temperature Out-of-Range Flags";
    		break;
    	case 9:
    		retstr = "Door";
    		break;
    	case 10:
    		retstr = "Speaker";
    		break;
    	case 11:
    		retstr = "Battery-backup battery";
    		break;
    	case 17:
    		retstr = "Slot states";
    		break;
    	default:
    		retstr = "Unknown";
    		break;		
    	}
		return retstr;
	}
	/**
	 * Splits the text on dots into four fields and returns null unless there are exactly three
	 * dots. A fourth dot followed by more characters throws ArrayIndexOutOfBoundsException while
	 * splitting, before the count check. An empty field, as in "1..2.3", throws
	 * NumberFormatException from parseInt.
	 */
	public static byte[] getIpByte(String ip)
	{
		byte[] ipByte = new byte[4];
		String[] ipStr = new String[]{"","","",""};
		int count = 0;
		for(int i=0;i<ip.length();i++)
		{
			if(ip.charAt(i)!='.')
			{
				ipStr[count] = ipStr[count] + ip.charAt(i);
			}
			else
			{
				count++;
			}
		}
		if (count != 3)
			return null;
		
		for(int i=0;i<4;i++)
		{
			int ipInt = Integer.parseInt(ipStr[i]);
			// Both branches of the cast keep the same low eight bits. 200 is stored as byte -56,
			// and 10 becomes (byte)(10-256), which is still 10.
			ipByte[i] = (ipInt)>127?(byte)(ipInt):(byte)((ipInt)-256);
		}
		return ipByte;
	}
	/**
	 * Builds the long status label for a disk. Status 9 yields "Global Spare" for logical drive ID
	 * 0, "Enclosure Spare" for ID 1 and an empty label for any other ID. The state flags are
	 * appended with no separator, giving for example "On-LineOff-line".
	 */
	public static String getDiskStatusString(Disk disk)
	{
		String strStatus = "";
		int diskStatus = disk.getDriveStatus();
		int state = disk.getDriveState();
		switch(diskStatus)
		{
		case 0:
			strStatus = "New";
			break;
		case 1:
			strStatus = "On-Line";
			break;
		case 2:
			strStatus = "Used";
			break;
		case 3:
			strStatus = "Spare";
			break;
		case 4:
			strStatus = "Initializing";
			break;
		case 5:
			strStatus = "Rebuilding";
			break;
		case 6:
			strStatus = "Adding";
			break;
		case 9:
			if(disk.getLogicalDriveID()==0){
				strStatus = "Global Spare";
			}else if(disk.getLogicalDriveID()==1)
			{
				strStatus = "Enclosure Spare";
			}
			break;
		case 17:
			strStatus = "Cloning";
			break;
		case 18:
			strStatus = "valid Clone";
			break;
		case 19:
			strStatus = "Copying";
			break;
		case 25:
			strStatus = "Read-Write In Progress";
			break;
		case 63:
			strStatus = "Absent";
			break;
		case 253:
			strStatus = "Missing Spare";
			break;
		case 252:
			strStatus = "Missing Global";
			break;
		case 254:
			strStatus = "Failed";
			break;
		case 255:
			strStatus = "Drive Missing";
			break;
		default:
			strStatus = "Unknown " + Integer.toString(diskStatus);
			break;
		}
		
		if((state & 0x1) == 0x1)
		{
			strStatus += "Media check";
		}
		if((state & 0x80) == 0x80)
		{
			strStatus += "Off-line";
		}
		return strStatus;
	}
	/**
	 * Bit 0x01 of the state qualifies only Good, as parity work, and Degraded, as rebuilding.
	 */
	public static String getLDStatusString(LogicalDrive ld)
	{
		String strStatus = "";
		int nStatus = ld.getStatus();
		long state = ld.getState();
		switch(nStatus)
		{
		case 0:
			strStatus = "Good";
			if((state & 0x01) == 0x01)
			{
				strStatus += "(checking/updating parity)";
			}
			break;
		case 1:
			strStatus = "Rebuilding";
			break;
		case 2:
			strStatus = "Off-line Initializing";
			break;
		case 3:
			strStatus = "Degraded";
			if((state & 0x01) == 0x01)
			{
				strStatus += "(rebuilding)";
			}
			break;
		case 4:
			strStatus = "Dead";
			break;
		case 5:
			strStatus = "Invalid";
			break;
		 case 6:
			strStatus = "Incomplete";
			break;
		 case 7:
			strStatus = "Drive Missing";
			break;
		default:
			strStatus = "Unknown";
			break;
		}
		// At most one of these suffixes is added, by priority: state 0x06 shows only "Expanding",
		// because the else-if chain skips the adding test.
		if((state & 0x02) == 0x02)
		{
			strStatus += "Expanding";
		}
		else if((state & 0x04) == 0x04)
		{
			strStatus += "Adding";
		}
		else if((state & 0x080) == 0x080)
		{
			strStatus += "Adding Paused";
		}
		return strStatus;
	}
	/**
	 * Starts from a base label for the status and adds a percentage queried live from the device
	 * for any running task. Percentages are capped at 100, and a failed query leaves the label
	 * without a number. Good and Degraded drives are then checked for expand, add or migrate work
	 * in the firmware's state format, and a shutdown flag overrides every other result.
	 */
	public static String getLdStatusAndProgress(Device device, LogicalDrive ld)
	{
		String strStatus = "";
		int nStatus = ld.getStatus();
		long state = ld.getState();
		int fullStatus = ld.getFullStatus();
		int stateCondition347 = ld.getStateConditions();
		switch(nStatus)
		{
		case 0:
			strStatus = "Good";
			if((state & 0x01) == 0x01)
			{
				strStatus += ", checking/updating parity";
				try{
					// Progress queries go to the device. An AgentException or EIException is
					// swallowed, so the label simply ends without a percentage.
					int percent = device.getLogicalDriveRegenerateParityCompletedStatus(ld);
					if(percent>100) percent = 100;
					strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
			}
			break;
		case 1:
			strStatus = "Rebuilding";
			try{
				int percent = device.getLogicalDriveRebuildingCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
			break;
		case 2:
			strStatus = "Off-line Initializing";
			try{
				int percent = device.getLogicalDriveInitializationCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
			break;
		case 3:
			strStatus = "Degraded";
			if((state & 0x01) == 0x01)
			{
				strStatus += ", rebuilding";
				try{
					int percent = device.getLogicalDriveRebuildingCompletedStatus(ld);
					if(percent>100) percent = 100;
					strStatus += " " + percent + "%";
					}catch(AgentException e){
					}catch(EIException e){
					}
			}
			break;
		case 4:
			strStatus = "Dead";
			break;
		case 5:
			strStatus = "Invalid";
			break;
		 case 6:
			strStatus = "Incomplete";
			break;
		 case 7:
			strStatus = "Drive Missing";
			break;
		default:
			strStatus = "Unknown";
			break;
		}
		
		// Only Good (0) and Degraded (3) drives are checked for background-task bits.
		if(nStatus ==0 || nStatus ==3)
		{
			// With 347 firmware, bits 2-3 of the state select an expand or on-line initialize
			// mode, bits 4-5 select adding or migrating, and the bits from 20 upward mark a pause.
			if(device.support347FW)
			{
				// For example, state 0x04 gives (0x04>>2)&3 = 1, which is off-line expanding. A
				// Good drive's label is replaced outright, while a Degraded drive gets ", Off-Line
				// Expanding" appended.
				if(((state>>2)&0x03)==0x01)
				{
					if(nStatus ==0)
						strStatus = "Off-Line Expanding";
					else
						strStatus += ", Off-Line Expanding";
					try{
						int percent = device.getLogicalDriveExpandCompletedStatus(ld);
						if(percent>100) percent = 100;
						strStatus += " " + percent + "%";
						}catch(AgentException e){
						}catch(EIException e){
						}
				}
				else if(((state>>2)&0x03)==0x02)
				{
					if(nStatus ==0)
						strStatus = "On-Line Initializing";
					else
						strStatus += ", On-Line Initializing";
					try{
						// On-line initialization reports its progress through the
						// expand-completion query, the same query as the two expand modes.
						int percent = device.getLogicalDriveExpandCompletedStatus(ld);
						if(percent>100) percent = 100;
						strStatus += " " + percent + "%";
						}catch(AgentException e){
						}catch(EIException e){
						}
				}else if(((state>>2)&0x03)==0x03)
				{
					if(nStatus ==0)
						strStatus = "On-Line Expanding";
					else
						strStatus += ", On-Line Expanding";
					try{
						int percent = device.getLogicalDriveExpandCompletedStatus(ld);
						if(percent>100) percent = 100;
						strStatus += " " + percent + "%";
						}catch(AgentException e){
						}catch(EIException e){
						}
				}else if(((state>>4)&0x03)==0x01)
				{
					if(nStatus ==0)
						strStatus = "Adding";
					else
						strStatus += ", Adding";
					try{
						int percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
						if(percent>100) percent = 100;
						strStatus += " " + percent + "%";
						}catch(AgentException e){
						}catch(EIException e){
						}
				}
				else  if(((state>>4)&0x03)==0x02)
				{
					if(nStatus ==0)
						strStatus = "Migrating";
					else
						strStatus += ", Migrating";
					try{
						int percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
						if(percent>100) percent = 100;
						strStatus += " " + percent + "%";
						}catch(AgentException e){
						}catch(EIException e){
						}
				}else if((state>>20)==0x01)
				{
					strStatus += ", Add/Migrate Paused";
				}
					
			}
			else
			{
				// Older firmware signals expand or initialize with bit 0x02. This label replaces
				// the base text even for a Degraded drive, unlike the adding branch below.
				if((state & 0x02) == 0x02)
				{
					// The current size is compared with the target size. Equal sizes mean on-line
					// initialization, and different sizes mean an off-line expand is still growing
					// the drive.
					if(ld.getLogicalDriveSize()== ld.getSizeToBeSize()){
						strStatus = "On-line initializing";
					}else if(ld.getLogicalDriveSize()!= ld.getSizeToBeSize()){
						strStatus = "Off-line Expanding";
					}
					
					try{
						int percent = device.getLogicalDriveExpandCompletedStatus(ld);
						if(percent>100) percent = 100;
						strStatus += " " + percent + "%";
						}catch(AgentException e){
						}catch(EIException e){
						}
				}
				else if((state & 0x04) == 0x04)
				{
					if(nStatus ==0)
						strStatus = "Adding";
					else
						strStatus += ", Adding";
					try{
						int percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
						if(percent>100) percent = 100;
						strStatus += " " + percent + "%";
						}catch(AgentException e){
						}catch(EIException e){
						}
				}
				else if((state & 0x080) == 0x080)
				{
					strStatus += ", Adding Paused";
				}
			}
		}
		// The shutdown check runs last, so "Shutdown" replaces any label built above, progress
		// text included.
		if(device.support347FW==false&&(fullStatus & 0x80) == 0x80){ 
			strStatus = "Shutdown";
		}else if(device.support347FW&&(stateCondition347 & 0x02) == 0x02){ 
			strStatus = "Shutdown";
		}


		return strStatus;
	}
	/**
	 * Builds one label for a single task code, such as one from getLdStatusAndProgressTaskCode. A
	 * code not listed here gives an empty string. Percentages are capped at 100 and are left off
	 * when the device query fails.
	 */
	public static String getLdTaskStatusAndProgress(Device device, LogicalDrive ld, int taskCode)
	{
		String strStatus = "";
		int nStatus = ld.getStatus();
		long state = ld.getState();
		if(taskCode == TASK_PARITY)
		{
			strStatus += "Checking/Updating parity";
			try{
				int percent = device.getLogicalDriveRegenerateParityCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
		}
		else if(taskCode == TASK_REBUILD)
		{
			strStatus = "Rebuilding";
			try{
				int percent = device.getLogicalDriveRebuildingCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
		}
		else if(taskCode == TASK_OFF_INIT)
		{
			strStatus = "Initializing";
			try{
				int percent = device.getLogicalDriveInitializationCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
		}
		else if(taskCode == TASK_OFF_EXPAND)
		{
			strStatus += "Off-Line Expanding";
			try{
				int percent = device.getLogicalDriveExpandCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
		}
		else if(taskCode == TASK_ON_INIT)
		{
			strStatus += "On-Line Initializing";
			try{
				// On-line initialization takes its progress from the expand-completion query,
				// matching getLdStatusAndProgress.
				int percent = device.getLogicalDriveExpandCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
		}
		else if(taskCode == TASK_ON_EXPAND)
		{
			strStatus += "On-Line Expanding";
			try{
				int percent = device.getLogicalDriveExpandCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
		}
		else if(taskCode == TASK_ADDDRIVE)
		{
			strStatus += "Adding";
			try{
				int percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}

		}else if(taskCode == TASK_MIGRATE)
		{
			strStatus += "Migrating";
			try{
				int percent = device.getLogicalDriveAddDisksCompletedStatus(ld);
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}

		}else if(taskCode == TASK_ADD_MIGRATE_PAUSE)
		{
			strStatus += "Add/Migrate Paused";
		}
		
		return strStatus;
	}
	/**
	 * Lists every active task code for a logical drive, whereas getLdStatusAndProgress shows at
	 * most one task. Codes go into a 20-slot buffer and the result is trimmed to the count found.
	 * No path adds more than six codes.
	 */
	public static int[] getLdStatusAndProgressTaskCode(Device device, LogicalDrive ld)
	{
		int[] tempCode = new int[20];
		
		int idx = 0;
		
		int nStatus = ld.getStatus();
		long state = ld.getState();
		
		if(nStatus ==0 && (state & 0x01) == 0x01)
		{
			tempCode[idx++] = TASK_PARITY;
		}
		
		if(nStatus == 1)
		{
			tempCode[idx++] = TASK_REBUILD;
		}
		if(nStatus == 2)
		{
			tempCode[idx++] = TASK_OFF_INIT;
		}
		
		// A Degraded drive can report a rebuild, from state bit 0x01, together with add-drive,
		// on-line init and migrate tasks taken from the drive's own predicates.
		if(nStatus == 3)
		{
			if((state & 0x01) == 0x01)
				tempCode[idx++] = TASK_REBUILD;
			if(ld.isAddingDrive())
				tempCode[idx++] = TASK_ADDDRIVE;
			if(ld.isInitOnline())
				tempCode[idx++] = TASK_ON_INIT;
			if(ld.isMigrateDrive())
				tempCode[idx++] = TASK_MIGRATE;
		}
		if(nStatus ==0)
		{
			if(device.support347FW)
			{
				// These are independent ifs, unlike the else-if chain in getLdStatusAndProgress.
				// State 0x2C gives (0x2C>>2)&3 = 3, so on-line expanding, and (0x2C>>4)&3 = 2, so
				// migrating, and both codes are listed.
				if(((state>>2)&0x03)==0x01)
				{
					tempCode[idx++] = TASK_OFF_EXPAND;
				}
				if(((state>>2)&0x03)==0x02)
				{
					tempCode[idx++] = TASK_ON_INIT;
				}
				if(((state>>2)&0x03)==0x03)
				{
					tempCode[idx++] = TASK_ON_EXPAND;
				}
				if(ld.isRebuild())
					tempCode[idx++] = TASK_REBUILD;

				if(((state>>4)&0x03)==0x02)
				{
					tempCode[idx++] = TASK_MIGRATE;
				} 
				// Add-drive is reported for bit 0x10 or bit 0x100000. State 0x100000 therefore
				// yields both TASK_ADDDRIVE and, from the next test, TASK_ADD_MIGRATE_PAUSE.
				if(((state&0x10)>0 || (state&0x100000)>0))
				{
					tempCode[idx++] = TASK_ADDDRIVE;
				} 
				
				if((state>>20)==0x01)
				{
					tempCode[idx++] = TASK_ADD_MIGRATE_PAUSE;
				}
			}
			else
			{
				if(ld.isExpandOffline())
					tempCode[idx++] = TASK_OFF_EXPAND;
				if(ld.isInitOnline())
					tempCode[idx++] = TASK_ON_INIT;
				
				if((state & 0x04) == 0x04)
					tempCode[idx++] = TASK_ADDDRIVE;
				
				if((state & 0x080) == 0x080)
					tempCode[idx++] = TASK_ADD_MIGRATE_PAUSE;
			}
		}
	
		
		// Copies only the filled part of the buffer, so a drive with no tasks gets a zero-length
		// array, not null.
		int[] retCode = new int[idx];
		System.arraycopy(tempCode, 0, retCode, 0, idx);
		return retCode;
	}
	/**
	 * Builds the short status label for a disk, adding a live percentage for clone, copy and
	 * media-scan work. Query failures are swallowed, so the label then has no number.
	 */
	public static String getStatusAndProgress(Device device, Disk disk)
	{
		String strStatus = "";
		int nStatus = disk.getDriveStatus();
		int state = disk.getDriveState();

		switch(nStatus)
		{
		case 0:
			// A new disk that already has reserved space is labelled "Frmt" rather than "New".
			if(disk.getReservedSpaceSize()>0)
				strStatus = "Frmt";
			else
				strStatus = "New";
			break;
		case 1:
			strStatus = "On-Line";
			break;
		case 2:
			strStatus = "Used";
			break;
		case 3:
			strStatus = "Spare";
			break;
		case 4:
			strStatus = "Initial";
			break;
		case 5:
			strStatus = "Rebuild";
			break;
		case 6:
			strStatus = "Adding";
			break;
		case 7:
			strStatus = "Ceding";
			break;
		case 9:
			strStatus = "Global";
			// "Enclosure" is used only when the device reports the enclosure-spare feature and the
			// disk's logical drive ID is 1. Otherwise status 9 stays "Global".
			if(device.isEISupport("support_Enclosure_Spare",""))
			{
				if(disk.getLogicalDriveID()==1){
					strStatus = "Enclosure";
				}
			}
			break;
		case 17:
		case 19:
			if(nStatus==17)
				strStatus = "Cloning";
			else if(nStatus==19)
				strStatus = "Copying";
			try{
				// Clone and copy share one progress query, addressed by the disk's logical
				// channel, SCSI ID and LUN.
				int percent = device.getLogicalDriveCloneCompletedStatus(disk.getLogicalChannelNumber(),disk.getScsiID(),disk.getScsiLun());
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
			break;
		case 18:
			strStatus = "Cloned";
			break;
		case 25:
			try{
				int[] status = device.getFormatReadWriteStatus(disk.getLogicalChannelNumber(),disk.getScsiID(),disk.getScsiLun(),0x09,0x00);
				// Only a first status word of 1 combined with one of the three listed second
				// values sets a label. Any other reply, or a failed query, leaves status 25 with
				// an empty label.
				if(status[0]==1 && status[1]==0x14)
				{
					strStatus = "Read-only";
				}
				else if(status[0]==1 && status[1]==0x17)
				{
					strStatus = "Read-Write";
				}
				else if(status[0]==1 && status[1]==0x11)
				{
					strStatus = "Formating";
				}
			}catch(AgentException e){
			}catch(EIException e){
			}
			break;
		case 63:
			strStatus = "Absent";
			break;
		case 253:
			strStatus = "Missing";
			break;
		case 252:
			strStatus = "Missing";
			break;
		case 254:
			strStatus = "Failed";
			break;
		case 255:
			// Status 255 reads "Bad" when the drive state is zero and "Missing" otherwise.
			if(state==0)
				strStatus = "Bad";
			else
				strStatus = "Missing";
			break;
		default:
			// Codes 128 to 143 are shown as a SCSI device type offset by 128, so 131 gives "SCSI
			// Device (Type 3)".
			if(nStatus>=128 && nStatus<144)
				strStatus = "SCSI Device (Type " + (nStatus-128) + ")" ;
			else
				strStatus = "Unknown";
			break;
		}		
		// A running media scan replaces the whole label. A scanning spare shows, for example,
		// "Media Scan pass 2 40%", with the pass count taken from rVal[0] and the percentage from
		// rVal[1].
		if((state & 0x01) == 0x01)
		{
			strStatus = "Media Scan";
			try {
				int[] rVal = device.getLogicalMediaScanCompletedStatus(disk.getLogicalChannelNumber(),disk.getScsiID(),disk.getScsiLun());
				int percent = rVal[1];
				int pass = rVal[0];
				if(percent>100) percent = 100;
				strStatus += " pass " + pass + " " + percent + "%";
			} catch (AgentException e) {
			} catch (EIException e) {
			}
		}
		// "OffLine" is appended with no separator, for example "On-LineOffLine".
		if((state & 0x80) == 0x80)
		{
			strStatus += "OffLine";
		}
		return strStatus;
	}
	/**
	 * Builds one label for a single disk task code. The media-scan label here leaves out the pass
	 * count that getStatusAndProgress shows, and an unlisted code gives an empty string.
	 */
	public static String getDiskTaskStatusAndProgress(Device device, Disk disk, int taskCode)
	{
		String strStatus = "";
		int nStatus = disk.getDriveStatus();
		int state = disk.getDriveState();
		
		if(taskCode == TASK_CLONE)
		{
			strStatus = "Cloning";
			try{
				int percent = device.getLogicalDriveCloneCompletedStatus(disk.getLogicalChannelNumber(),disk.getScsiID(),disk.getScsiLun());
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
		}
		else if(taskCode == TASK_COPY)
		{
			strStatus = "Copying";
			try{
				int percent = device.getLogicalDriveCloneCompletedStatus(disk.getLogicalChannelNumber(),disk.getScsiID(),disk.getScsiLun());
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
				}catch(AgentException e){
				}catch(EIException e){
				}
		}
		else if(taskCode == TASK_READ_WRITE_FORMAT)
		{
			try{
				int[] status = device.getFormatReadWriteStatus(disk.getLogicalChannelNumber(),disk.getScsiID(),disk.getScsiLun(),0x09,0x00);
				if(status[0]==1 && status[1]==0x14)
				{
					strStatus = "Read-only In Progress";
				}
				else if(status[0]==1 && status[1]==0x17)
				{
					strStatus = "Read-Write In Progress";
				}
				else if(status[0]==1 && status[1]==0x11)
				{
					strStatus = "Format In Progress";
				}
			}catch(AgentException e){
			}catch(EIException e){
			}
		}
		else if(taskCode == TASK_MEDIA_SCAN)
		{
			strStatus = "Media Scan";
			try {
				int[] rVal = device.getLogicalMediaScanCompletedStatus(disk.getLogicalChannelNumber(),disk.getScsiID(),disk.getScsiLun());
				int percent = rVal[1];
				if(percent>100) percent = 100;
				strStatus += " " + percent + "%";
			} catch (AgentException e) {
			} catch (EIException e) {
			}
		}
		return strStatus;
	}
	/**
	 * Returns the first cached logical drive whose ID equals the disk's logical drive ID, or null
	 * when the disk belongs to none.
	 */
	public static LogicalDrive getDiskBelongLD(Device device, Disk disk)
	{
		ArrayList lds = device.dataManager.getEIObjects(12);
		for(int i=0;i<lds.size();i++)
		{
			LogicalDrive ld = (LogicalDrive)lds.get(i);
			if(disk.getLogicalDriveID()==ld.getLogicalDriveID())
				return ld;
		}
		return null;
		
	}
	/**
	 * A disk yields at most two codes: one for status 17, 19 or 25, plus media scan from state bit
	 * 0x01. The ten-slot buffer is trimmed to that count.
	 */
	public static int[] getStatusAndProgressTaskCode(Device device, Disk disk)
	{
		int[] tempCode = new int[10];
		int idx = 0;
		int nStatus = disk.getDriveStatus();
		int state = disk.getDriveState();
		
		if(nStatus == 17)
		{
			tempCode[idx++] = TASK_CLONE;
		}
		if(nStatus == 19)
		{
			tempCode[idx++] = TASK_COPY;
		}
		if(nStatus == 25)
		{
			tempCode[idx++] = TASK_READ_WRITE_FORMAT;
		}
		if((state & 0x01) == 0x01)
		{
			tempCode[idx++] = TASK_MEDIA_SCAN;
		}
		
		int[] retCode = new int[idx];
		System.arraycopy(tempCode, 0, retCode, 0, idx);
		return retCode;
	}
	/**
	 * Sums the sizes of cached disks whose logical drive ID matches and tracks the smallest of
	 * them, then applies the level's redundancy rule using the drive's own disk-list count. Level
	 * codes follow getRaidLevelString.
	 */
	public static long getLdMaxCap(LogicalDrive ld, Device device)
	{
		int diskCount = ld.getDiskList().size();
		int raidLevel = ld.getRaidLevel();
		long maxCap = 0;
		long minCap = 0;
		// The flag seeds minCap from the first matching disk, so the minimum never starts at zero.
		int flag = 0;
		ArrayList disksTotal = device.dataManager.getEIObjects(11);

		for(int i=0;i<disksTotal.size();i++)
		{
			Disk disk = (Disk)disksTotal.get(i);
			if(disk.getLogicalDriveID()==ld.getLogicalDriveID())
			{
				if(flag==0){
					flag = 1;
					minCap = disk.getDiskSize();
				}
				else{
					minCap = Math.min(minCap, disk.getDiskSize());	
				}
				maxCap += disk.getDiskSize();
			}
		}
		
		switch(raidLevel)
		{
		case 3:
			// Code 3 (RAID1) keeps half of the smallest-disk total: 4 x 500 gives 1000.
			maxCap = minCap * diskCount / 2;
			break;
		case 4:
		case 5:
		case 6:
			// Codes 4, 5 and 6 (RAID3, RAID4, RAID5) lose one disk to parity: 4 x 500 gives 1500.
			maxCap = minCap * (diskCount - 1);
			break;
		case 7:
			// Code 7 (RAID6) loses two disks to parity: 4 x 500 gives 1000.
			maxCap = minCap * (diskCount - 2);
			break;
		case 2:
			// Code 2 (RAID0) uses the smallest disk times the count. Disks of 500, 600 and 700
			// give 1500, not 1800.
			maxCap = minCap * diskCount;
			break;
		default:
			// Codes 0 and 1 (single drive, NRAID) and any unlisted code keep the raw sum, so disks
			// of 500 and 600 give 1100.
			break;
		}
		return maxCap;
	}
	
	/**
	 * Finds the first network channel whose physical number equals chl and returns four strings in
	 * order: management-port flag, IP, mask and gateway. When no channel matches, the returned
	 * list is empty.
	 */
	public static ArrayList getNetworkParamters( RaidCmd raidcmd, int chl, String assign )
	{
		Device device = raidcmd.m_device;
		Channel[] lans = raidcmd.m_device.getNetworkChannel();
		// All 23 slots start as empty strings, so any slot left unfilled reads "" rather than null
		// in the output.
		String[] lanPortParam = new String[23];
		for(int i=0;i<23;i++)
			lanPortParam[i] = "";
		ArrayList<String> info=new ArrayList<String>();
		for(int i=0; i<lans.length; i++)
		{
			if(lans[i].getPhysicalChannelNumber() != chl)
				continue;
			ArrayList mechList = new ArrayList();
			byte IPEntry[] = null;
			byte dynamicIPEntry[] = null;
			byte staticIPEntry[] = null;
			

			int iptype=0;
			int v6iptype=0;
			// With the newer IP structure, both address types and both the dynamic and static
			// entries come from the channel's V6 accessors.
			if(device.supportNewIPStruc()){
				iptype = lans[i].getV6ChannelType()[0];
				v6iptype = lans[i].getV6ChannelType()[1];

				dynamicIPEntry = lans[i].getV6IPEntry(mechList)[0];
				staticIPEntry = lans[i].getV6IPEntry(mechList)[1];
			}else{
				IPEntry = lans[i].getIPEntry( mechList );

				// With the older structure, the address type comes from the mechanism list. More
				// than one mechanism gives 0, a single mechanism of 1, 2 or 3 keeps that value,
				// and anything else leaves 0.
				if( (mechList.size()) > 1 )
				{
					iptype = 0;
				}else if( (mechList.size()) == 1 )
				{
					int type = ((Integer)mechList.get(0)).intValue();
					if( type == 1 )
					{
						iptype = 1; 
					}else if( type == 2 )
					{
						iptype = 2;
					}else if( type == 3 )
					{
						iptype = 3;
					}

				}
			
			}
			lanPortParam[0] = Integer.toString(iptype);
			lanPortParam[5] = Integer.toString(v6iptype);

			if(device.supportNewIPStruc()){
				try
				{
					String[] IPs = new String[device.supportRedundantIP() ? 4 : 2];
					String[] Masks = new String[device.supportRedundantIP() ? 4 : 2];
					String[] Gates = new String[device.supportRedundantIP() ? 4 : 2];
					String[] V6IPs = new String[device.supportRedundantIP() ? 4 : 2];
					String[] V6Masks = new String[device.supportRedundantIP() ? 4 : 2];
					String[] V6Gates = new String[device.supportRedundantIP() ? 4 : 2];
					
					// The dynamic entry is used when the type is non-zero and a dynamic entry
					// exists, and the static entry otherwise. Slots 11-16 take indexes 0 and 1 of
					// the returned arrays. With redundant-IP support, slots 17-22 take indexes 2
					// and 3. Any exception, such as an array that is too short, is swallowed and
					// leaves those slots empty.
					IPs = lans[i].getIPStringArray( (iptype>0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry );
					Masks = lans[i].getIPMaskStringArray((iptype>0 && dynamicIPEntry != null)? dynamicIPEntry : staticIPEntry );
					Gates = lans[i].getIPGateStringArray((iptype>0 && dynamicIPEntry != null)? dynamicIPEntry : staticIPEntry );
							
							
					V6IPs = lans[i].getIPStringArray( (v6iptype>0 && dynamicIPEntry != null) ? dynamicIPEntry : staticIPEntry );
					V6Masks = lans[i].getIPMaskStringArray((v6iptype>0 && dynamicIPEntry != null)? dynamicIPEntry : staticIPEntry );
					V6Gates = lans[i].getIPGateStringArray((v6iptype>0 && dynamicIPEntry != null)? dynamicIPEntry : staticIPEntry );

					
					lanPortParam[11] = IPs[0]; 
					lanPortParam[12] = Masks[0]; 
					lanPortParam[13] = Gates[0]; 
					lanPortParam[14] = V6IPs[1]; 
					lanPortParam[15] = V6Masks[1]; 
					lanPortParam[16] = V6Gates[1]; 
					if(device.supportRedundantIP()){
						lanPortParam[17] = IPs[2]; 
						lanPortParam[18] = Masks[2]; 
						lanPortParam[19] = Gates[2]; 
						lanPortParam[20] = V6IPs[3]; 
						lanPortParam[21] = V6Masks[3]; 
						lanPortParam[22] = V6Gates[3]; 
					}

 
				}catch(Exception e)
				{
				}
			
			}else{	
				try{
	
					lanPortParam[11] = lans[i].getIPString( IPEntry ); 
					lanPortParam[12] = lans[i].getIPMaskString( IPEntry ); 
					lanPortParam[13] = lans[i].getIPGateString( IPEntry );
				}catch(Exception ex){ex.printStackTrace();}
			}
			lanPortParam[1] = lans[i].getMacHexString(); 
			lanPortParam[2] = Integer.toString(lans[i].getPhysicalChannelNumber()); 
			String ip = "";
			String mask = "";
			String gw = "";
			String managePort= "true";
			// Logical channel number 0xff marks the management port.
			if(lans[i].getLogicalChannelNumber()==0xff) {
				lanPortParam[3] = "Management port";
				managePort= "true"; 
			} 
			else {lanPortParam[3] = ""; 
			managePort= "false"; }
			
			
			// "ctlrB", in any letter case, reads slots 17-19. Only the newer structure with
			// redundant-IP support fills them, so otherwise the IP, mask and gateway come back
			// empty.
			if(assign.equalsIgnoreCase("ctlrB"))
			{
				ip = lanPortParam[17];
				mask = lanPortParam[18];
				gw = lanPortParam[19];
			}
			else
			{
				ip = lanPortParam[11];
				mask = lanPortParam[12];
				gw = lanPortParam[13];
			}
			info.add(managePort);
			info.add(ip);
			info.add(mask);
			info.add(gw);
			// Stops after the first matching channel.
			break;
		}
		return info;
	}
	public static boolean isIPValid( String strIp, boolean isIPv6 ) 
	{
		InetAddress addr = null;
		try
		{
			// A string that parses as a whole Integer, such as "12", is rejected before any
			// address parsing.
			Integer.valueOf(strIp); 
			return false;
		}catch(Exception e)
		{
			try
			{
				// InetAddress.getByName also accepts host names and may resolve them through DNS.
				// A failure there returns false. Empty input, input containing a '%' scope marker,
				// and dotted input without exactly four fields, such as "1.2.3", are also
				// rejected.
				addr = InetAddress.getByName(strIp);
				if( (strIp == null) || (strIp.length() == 0) || strIp.indexOf('%') != -1 ) 
					return false;		
				if( strIp.indexOf('.') != -1 )
				{
					String[] fields = strIp.split("[.]");
					if( fields.length != 4 )
						return false;
				}
			}catch(Exception ee)
			{
				return false;
			}
			
			if( isIPv6 == false )
			{
				// When IPv6 is not allowed, any address longer than four bytes is rejected.
				if( addr.getAddress().length > 4 )
					return false;
			}
			return true;
		}
	}
	/**
	 * Works backwards from a logical-drive total to a per-disk size, using the getRaidLevelString
	 * codes and integer division. Code 1 returns the total, code 2 returns half of it whatever
	 * diskCnt is, code 3 (RAID1) returns 1000 for 4 disks holding 1000, and codes 4 and 6 return
	 * 1500/(4-1) = 500. Code 5 and other unlisted codes give 0. diskCnt must exceed 1 for codes 4
	 * and 6 and exceed 2 for code 7, or the long division throws ArithmeticException.
	 */
	public static long CaculateSingleDiskSize(int raidLevel, long totalSize, int diskCnt)
	{
		long singleDriveSize = 0;
		if(raidLevel==1){
			singleDriveSize = totalSize;
		}
		else if(raidLevel==2){
			singleDriveSize = totalSize / 2;
		}
		else if(raidLevel==3){
			singleDriveSize = totalSize * 2 / diskCnt;
		}else if(raidLevel==4){
			singleDriveSize = totalSize / (diskCnt-1);
		}
		else if(raidLevel==6){
			singleDriveSize = totalSize / (diskCnt-1);
		}
		else if(raidLevel==7){
			singleDriveSize =  totalSize / (diskCnt-2);
		}
		return singleDriveSize;
	} 
	/**
	 * Same mapping as CaculateSingleDiskSize, but divides in double and rounds up. Code 4 with
	 * 1000 over 4 disks gives ceil(333.3) = 334 where the integer version gives 333. A zero
	 * divisor gives Infinity here, and the cast turns it into Long.MAX_VALUE instead of throwing.
	 */
	public static long CaculateSingleDiskSize2(int raidLevel, long totalSize, int diskCnt)
	{
		long singleDriveSize = 0;
		double size = totalSize;
		if(raidLevel==1){
			singleDriveSize = totalSize;
		}
		else if(raidLevel==2){
			singleDriveSize = (long)Math.ceil(size / 2.0);
		}
		else if(raidLevel==3){
			singleDriveSize = (long)Math.ceil(size * 2.0 / diskCnt);
		}else if(raidLevel==4){
			singleDriveSize = (long)Math.ceil(size / (diskCnt-1));
		}
		else if(raidLevel==6){
			singleDriveSize = (long)Math.ceil(size / (diskCnt-1));
		}
		else if(raidLevel==7){
			singleDriveSize =  (long)Math.ceil(size / (diskCnt-2));
		}
		
		
		return singleDriveSize;
	} 
	/**
	 * Keeps the larger of the running value and each disk size, starting from 60. Sizes 40, 80 and
	 * 70 give 80, and an empty list gives 60.
	 */
	public static long CaculateSingleDiskSize3(ArrayList disks)
	{
		long minVal = 60;
		for(int i=0; i<disks.size(); i++)
		{
			Disk drv = (Disk)disks.get(i);
			minVal = minVal > drv.getDiskSize() ? minVal : drv.getDiskSize();
		}
		return minVal;
	}
	public static int getIntValue(byte b )
	{
		// Reads a byte as unsigned: -1 becomes 255 and -128 becomes 128.
		return b >= 0 ? b : 256 + b;
	}
	/**
	 * Checks every host channel, every primary and then every secondary host ID on it, and every
	 * LUN index below the channel's maximum. It returns true at the first LUN package with the
	 * given volume ID and partition. Any exception is printed and the result is false.
	 */
	public static boolean IsLdLvMapped( Device realDevice, long id, int partId )
	{
		boolean ret = false;
		try 
		{
			int chCnt = realDevice.getPage00().getHostChannelCount(); 
			for(int i = 0 ;i<chCnt; i++)
			{ 
				Channel ch = realDevice.getChannelObject(i, 1);
				int lunCnt = ch.getMaxSupportLun();
				int[] pids = ch.getHostIdList(true);
				int[] sids = ch.getHostIdList(false);
				for( int j=0; j<pids.length; j++ )
				{
					for( int k=0; k<lunCnt; k++ )
					{
						Vector v = realDevice.getHostLun(i, pids[j], k);
						for(int s = 0;s<v.size();s++)
						{
							LunPackage lun =(LunPackage)v.elementAt(s);
							if( lun.getLogicalVolumeId() == id && partId == lun.getPartitionNo() )
								return true;
						}
					} 
				}
				for( int j=0; j<sids.length; j++ )
				{
					for( int k=0; k<lunCnt; k++ )
					{
						Vector v = realDevice.getHostLun(i, sids[j], k);
						for(int s = 0;s<v.size();s++)
						{
							LunPackage lun =(LunPackage)v.elementAt(s);
							if( lun.getLogicalVolumeId() == id && partId == lun.getPartitionNo() )
								return true;
						}
					} 
				}
				
			}
		} 
		catch (Exception E) 
		{ 
			E.printStackTrace(); 
			ret = false;
		}
		return ret;
	}
	/**
	 * Same scan as the three-argument overload, but any partition of the volume counts and
	 * exceptions are not printed.
	 */
	public static boolean IsLdLvMapped( Device realDevice, long id )
	{
		boolean ret = false;
		try 
		{
			int chCnt = realDevice.getPage00().getHostChannelCount(); 
			for(int i = 0 ;i<chCnt; i++)
			{ 
				Channel ch = realDevice.getChannelObject(i, 1);
				int lunCnt = ch.getMaxSupportLun();
				int[] pids = ch.getHostIdList(true);
				int[] sids = ch.getHostIdList(false);
				for( int j=0; j<pids.length; j++ )
				{
					for( int k=0; k<lunCnt; k++ )
					{
						Vector v = realDevice.getHostLun(i, pids[j], k);
						for(int s = 0;s<v.size();s++)
						{
							LunPackage lun =(LunPackage)v.elementAt(s);
							if( lun.getLogicalVolumeId() == id  )
								return true;
						}
					} 
				}
				for( int j=0; j<sids.length; j++ )
				{
					for( int k=0; k<lunCnt; k++ )
					{
						Vector v = realDevice.getHostLun(i, sids[j], k);
						for(int s = 0;s<v.size();s++)
						{
							LunPackage lun =(LunPackage)v.elementAt(s);
							if( lun.getLogicalVolumeId() == id )
								return true;
						}
					} 
				}
				
			}
		} 
		catch (Exception E) 
		{  
			ret = false;
		}
		return ret;
	}
	/**
	 * Finds the host channel with the given physical number, then requires chScsiID among that
	 * channel's primary or secondary host IDs. Only then does it query the LUN. Any exception is
	 * printed and the result is false.
	 */
	public static boolean IsLunExist( Device realDevice, int chPhyID, int chScsiID, int lunIdx )
	{
	   	boolean ret = false;
	   	try 
	   	{
		   	int chCnt = realDevice.getPage00().getHostChannelCount();
		   	Channel ch = null;
		   	for(int i = 0 ;i<chCnt; i++)
		   	{ 
		   		// For logical index i, takes the first cached channel with that logical number and
		   		// mode bit 0 set. The outer loop stops once that channel's physical number equals
		   		// chPhyID, and otherwise ch is reset to null.
		   		ArrayList chls = realDevice.dataManager.getEIObjects(10);
		   		for( Iterator k = chls.iterator(); k.hasNext(); )
		   		{
		   			Channel tt = (Channel) k.next();
		   			if( tt.getLogicalChannelNumber() == i && (tt.getChannelMode()&1) == 1 )
		   			{
		   				ch = tt;
		   				break;
		   			} 
		   		} 
		   		if( ch.getPhysicalChannelNumber() == chPhyID )
		   		{
		   			break;
		   		}
		   		ch = null;
		   	}
		   	
		   	boolean bIsFound = false;
		   	if( ch != null )
		   	{
		   		int pids[] = ch.getHostIdList(true);
		   		for( int i = 0; i < pids.length; i++ )
		   		{
		   			if( pids[i] == chScsiID )
		   			{
		   				bIsFound = true;
		   				break;
		   			}
		   		}
		   		if( !bIsFound )
		   		{
		   			int[] sids = ch.getHostIdList(false);
		   			for( int i = 0; i < sids.length; i++ )
			   		{
			   			if( sids[i] == chScsiID )
			   			{
			   				bIsFound = true;
			   				break;
			   			}
			   		}
		   		}
		   	}

		   	if( ch != null && bIsFound )
		   	{
		   		// The LUN exists when the device reports at least one package for that channel, ID
		   		// and LUN index.
		   		Vector v = realDevice.getHostLun(ch.getLogicalChannelNumber(), chScsiID, lunIdx);
			   	if( v.size() > 0 )
			   		ret = true;
		   	}
		} 
		catch (Exception E) 
		{
			E.printStackTrace();
			ret = false;
		}
		return ret;
	} 
	/**
	 * Passes when the device's extended firmware version is at or above checkedFw under
	 * String.compareTo. Equal strings pass.
	 */
	public static boolean CheckFwVersion(String checkedFw, Device device )
	{
		PAGE19 page19 = device.getPage19();
		if( page19.getExFwVersion().compareTo(checkedFw) >= 0 )
		{
			return true;
		}
		return false;
	}
	/**
	 * Each part is a Vector holding [start offset, size] as Longs. idx -1 collapses the whole list
	 * into one part. Otherwise the part at idx is merged with its neighbour, and the other parts
	 * are reused as the same Vector objects.
	 */
	public static ArrayList mergePart( ArrayList<Vector> parts, int idx )
   	{ 
	   	ArrayList<Vector> tmp = new ArrayList<Vector>(); 
	   	if( idx == -1 )
	   	{
	   		// Collapsing uses the end of the last part: a last part of [150, 30] gives the single
	   		// part [0, 180].
	   		long size = ((Long)(parts.get(parts.size()-1)).get(0)).longValue() + ((Long)(parts.get(parts.size()-1)).get(1)).longValue();
	   		Vector vect = new Vector();
		   	vect.add(new Long(0)); 
		   	vect.add(new Long(size));
		   	tmp.add(vect);
	   		return tmp;
	   	}
	   	for(int i = 0; i < parts.size(); i++)
	   	{
	   		// idx 0 drops part 1 and widens part 0 to end where part 1 ended. Any other idx drops
	   		// part idx-1 and lets the merged part start at its offset. With
	   		// [0,100],[100,50],[150,30], idx 2 gives [0,100],[100,80] and idx 0 gives
	   		// [0,150],[150,30].
	   		if( idx==0 && i==1 || i + 1 == idx ) 
	   			continue; 
	   		Vector vect = new Vector();
	   		if(i==idx) 
	   		{
	   			if(idx==0)
			   	{
			   		long newsize = ((Long)parts.get(1).get(0)).longValue() + ((Long)parts.get(1).get(1)).longValue();
			   		vect.add(new Long(0)); 
				   	vect.add(new Long(newsize)); 
			   	}
			   	else 
			   	{
			   		long newsize = ((Long)parts.get(idx-1).get(1)).longValue() + ((Long)parts.get(idx).get(1)).longValue();
			   		vect.add((Long)parts.get(idx-1).get(0)); 
				   	vect.add(new Long(newsize)); 
			   	}
	   		}
		   	else 
		   	{
		   		vect = parts.get(i);
		   	} 
		   	tmp.add(vect); 
	   	} 
	   	return tmp; 
   	}
	/**
	 * Splits the part at idx into [offset, partSize] and [offset+partSize, size-partSize], so
	 * [0,100] with partSize 40 becomes [0,40],[40,60]. Other parts are reused as the same Vector
	 * objects. An idx outside the list returns a list with the same parts.
	 */
	public static ArrayList spilitPart( ArrayList<Vector> parts, int idx, long partSize )
   	{
	   	ArrayList<Vector> tmp = new ArrayList<Vector>();
	   	long newsize = 0;
	   	for(int i = 0; i < parts.size(); i++)
	   	{ 
	   		Vector vect = new Vector();
	   		if(i==idx) 
	   		{
	   			
	   			// A partSize equal to or larger than the part's size returns null, so both pieces
	   			// always have positive size: size 100 with partSize 100 returns null.
	   			if( ((Long)parts.get(idx).get(1)).longValue() - partSize <= 0 ) 
	   				return null;
	   			newsize = ((Long)parts.get(idx).get(1)).longValue()-partSize;
	   			vect.add((Long)parts.get(idx).get(0)); 
	   			vect.add(new Long(partSize));    
	   			tmp.add(vect);
	   			
	   			vect = new Vector();
	   			vect.add(new Long (((Long)parts.get(idx).get(0)).longValue()+partSize));
			   	vect.add(new Long(newsize));
	   		}
	   		else  
	   		{
	   			vect = parts.get(i);
	   		}
		   	tmp.add(vect);  
	   	} 
	   	return tmp; 
   	}
	/**
	 * ID 0 is rejected as a failure without contacting the device. Otherwise any exception from
	 * setPartition is reported as a failure. Each path prints the standard output and returns its
	 * result code.
	 */
	public static int setLDLVPartition( RaidCmd raidcmd, int ldlvID, ArrayList parts ) 
	{
		if( ldlvID != 0 )
		{
			try
			{
				raidcmd.m_device.setPartition(ldlvID,parts);
				raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_SUCCESSFUL,"",null,null);
				raidcmd.println(raidcmd.stdOP.getOutput());
				return raidcmd.stdOP.RESULT_SUCCESSFUL;
			}
			catch( Exception e )
			{
				raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_FAILED,"",null,null);
				raidcmd.println(raidcmd.stdOP.getOutput());
				return raidcmd.stdOP.RESULT_FAILED;
			}
		}
		else
		{
			raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_FAILED,"",null,null);
			raidcmd.println(raidcmd.stdOP.getOutput());
			return raidcmd.stdOP.RESULT_FAILED;
		}
	}
	/**
	 * Every character must be 0-9, A-F or a-f. An empty string passes because the loop never runs.
	 */
	public static boolean checkIsValidFilterHexID(String id)
	{
		boolean ret = true;
		for(int i =0;i<id.length();i++)
		{
			if((id.charAt(i)<'0' ||id.charAt(i)>'9') &&
				(id.charAt(i)<'A' ||id.charAt(i)>'F') &&
				(id.charAt(i)<'a' ||id.charAt(i)>'f')){
				ret = false;
			}
		}
		return ret;
	}
	/**
	 * Parses one character at a time in the given radix and stops at the first failure. With base
	 * 16, "1aF" passes and "1G" fails. An empty string passes.
	 */
	public static boolean CheckIsValidFilterHexID( String id, int base ) 
	{
		boolean ret = true;
		int i = 0;
		while (i < id.length())
		{
			try
			{
				Byte.parseByte(id.substring(i, i+1), base);
				i++;
			}
			catch (NumberFormatException nfe)
			{
				ret = false;
				break;
			}
		}
		return ret;
    }
	public static boolean isFilterEnabled( RaidCmd raidcmd )
	{
		boolean ret = false;
		// Reads the device's customized "supportLunFilter" setting.
		return raidcmd.m_device.isCustomizedActive("supportLunFilter");
	}
	/**
	 * Returns the migrate disks reordered to follow the device's drive list for this logical
	 * drive, with any unmatched disks after them in their original order. The caller's list is not
	 * reordered, because matching works on a copy.
	 */
	public static ArrayList sortingDiskList(Device device, LogicalDrive ld, ArrayList migrateList)
	{
		ArrayList tmpList = new ArrayList(migrateList);
		ArrayList retDisks = new ArrayList();
		try{
			int dd[][] = device.getSCSIDriveDeviceList(0xff, 0x00, ld.getLogicalDriveID());
			for (int i=0;i<dd.length;i++)
			{
				Disk disk = device.getDiskObject(dd[i][0],dd[i][1]);
				for(int j=0;j<tmpList.size();j++)
				{
					Disk mDisk = (Disk)tmpList.get(j);
					// Disks match on logical channel, SCSI ID and LUN together.
					if( disk.getLogicalChannelNumber()==mDisk.getLogicalChannelNumber() &&
							disk.getScsiID()==mDisk.getScsiID() && 
							disk.getScsiLun()==mDisk.getScsiLun())
						{
							retDisks.add((Disk)tmpList.get(j));
							// The match is removed from the copy and the inner loop breaks at
							// once, so each migrate disk is placed only once and the removal
							// cannot disturb the loop.
							tmpList.remove((Disk)tmpList.get(j));
							break;
						}
				}
			}
		}catch (Exception e) {
			
		}
		retDisks.addAll(tmpList);
		return retDisks;
	}
	
	/**
	 * Each of these result helpers sets one result code on raidcmd's standard output, prints it
	 * and returns the same code, so a command handler can print and return in one call.
	 */
	public static int noRequiredParamter( RaidCmd raidcmd ) 
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_NO_REQUIRED_PARM,raidcmd.getProperty("general_output_use_help"),null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_NO_REQUIRED_PARM;
	}
	public static int invalidParamter( RaidCmd raidcmd, String ErrorParmater )
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_INVALID_PARAM,"'"+ ErrorParmater + "'",null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_INVALID_PARAM;
	}
	public static int invalidFile( RaidCmd raidcmd, String ErrorParmater )
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_FILE_OPEN_FAILED,"'"+ ErrorParmater + "'",null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_FILE_OPEN_FAILED;
	}
	public static int notSupportFW( RaidCmd raidcmd, String ErrorParmater )
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_NOT_SUPPORT,"'"+ ErrorParmater + "'",null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_NOT_SUPPORT;
	}
	public static int invalidStatus( RaidCmd raidcmd, String ErrorStatus)
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_INVALID_STATUS,ErrorStatus,null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_INVALID_STATUS;
	}
	public static int lengthOfNameTooLong( RaidCmd raidcmd, String name)
	{
		// The key passed to getProperty is looked up as a message, and the offending name is then
		// appended in quotes.
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_INVALID_PARAM,raidcmd.getProperty("The length of name is exceeded") + " '"+ name + "'",null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_INVALID_PARAM;
	}
	public static int EIException( RaidCmd raidcmd )
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_FIRMWARE_EXCEPTION,"",null,null);
		raidcmd.println(raidcmd.stdOP.getOutput()) ;
		return raidcmd.stdOP.RESULT_FIRMWARE_EXCEPTION;
	}
	public static int Successful( RaidCmd raidcmd )
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_SUCCESSFUL,"",null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_SUCCESSFUL;
	}
	public static int Fail( RaidCmd raidcmd )
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_FAILED,"",null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_FAILED;
	}
	public static int Fail( RaidCmd raidcmd, String reason )
	{
		raidcmd.stdOP.setValues("",raidcmd.stdOP.TYPE_LIST,raidcmd.stdOP.RESULT_FAILED,reason,null,null);
		raidcmd.println(raidcmd.stdOP.getOutput());
		return raidcmd.stdOP.RESULT_FAILED;
	}
	public static boolean isLD( Device device, long ldID )
	{
		// The long ID is cast to int before the lookup.
		if( device.getLDObject( (int)ldID ) == null )
			return false;
		else
			return true;
	}
	public static boolean isLV( Device device, long lvID )
	{
		if( device.getLogicalVolumeObject( (int)lvID ) == null )
			return false;
		else
			return true;
	}
	/**
	 * Command kinds that select which help or manual lines the snapshot and volume copy/mirror
	 * methods return.
	 */
	public static final int CREATE = 0, DEL = 1, SET = 2, SHOW = 3, STOP = 4;
	/**
	 * Returns nothing without a device or when the CLI setting disables snapshots. Otherwise it
	 * returns the full help keys, or their not-supported versions, for the command kind. STOP and
	 * any other kind give an empty list.
	 */
	public static ArrayList<String> getSnapshotHelpString( RaidCmd raidcmd, int type )
	{
		ArrayList<String> strings = new ArrayList<String>();

		if( raidcmd.m_device == null ){
			return strings;
		}
		
		boolean CLISupport = isCLISupportSnaoshot(raidcmd);

		if (!CLISupport) return strings;
		
		// Support needs both the device flag and a non-zero product level. The level stays 0 until
		// initSnapshotValues or initVolumeCopyMirrorValues has loaded the attribute map.
		boolean SnapshotSupport = raidcmd.m_device.supportSnapshot
				&& getSnapshotProductLevel()!=0;
		
		switch( type )
		{
			case CREATE:
			{
				if(SnapshotSupport){
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SC") );
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SS") );
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SI") );
				}else{ 
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SC_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SS_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SI_NOT_SUPPORT") );
				} 
				break;
			}
			case DEL:
			{
				if(SnapshotSupport){
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SC") );
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SS") );
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SI") );
				}else{
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SC_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SS_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SI_NOT_SUPPORT") );
				}
				break;
			}
			case SET:
			{
				if(SnapshotSupport){
					strings.add( raidcmd.getProperty("fullHelp_SC_EXTEND") );
					strings.add( raidcmd.getProperty("fullHelp_SC_THRESHOLD") );
					strings.add( raidcmd.getProperty("fullHelp_SC_RECOVERY") );
					strings.add( raidcmd.getProperty("fullHelp_SS_THRESHOLD") );
				}else{
					strings.add( raidcmd.getProperty("fullHelp_SC_EXTEND_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_SC_THRESHOLD_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_SC_RECOVERY_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_SS_THRESHOLD_NOT_SUPPORT") );
				}
				break;
			}
			case SHOW:
			{
				if(SnapshotSupport){
					strings.add( raidcmd.getProperty("fullHelp_SHOW_SNAPSHOT") );
				}else{
					strings.add( raidcmd.getProperty("fullHelp_SHOW_SNAPSHOT_NOT_SUPPORT") );
				}
				break;
			}
			default:
				break;
		}
		return strings;
	}

	/**
	 * Mirrors getSnapshotHelpString but returns the manual keys when supported. The not-supported
	 * case reuses the full-help not-supported keys.
	 */
	public static ArrayList<String> getSnapshotManualString( RaidCmd raidcmd, int type )
	{
		ArrayList<String> strings = new ArrayList<String>();

		if( raidcmd.m_device == null ){
			return strings;
		}
		
		boolean CLISupport = isCLISupportSnaoshot(raidcmd);
		
		if (!CLISupport) return strings;
		
		boolean SnapshotSupport = raidcmd.m_device.supportSnapshot
				&& getSnapshotProductLevel()!=0;

		switch( type )
		{
			case CREATE:
				if(SnapshotSupport){
					strings.add( raidcmd.getProperty("manuals_CREATE_SC") );
					strings.add( raidcmd.getProperty("manuals_CREATE_SS") );
					strings.add( raidcmd.getProperty("manuals_CREATE_SI") );
				}else{
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SC_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SS_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_CREATE_SI_NOT_SUPPORT") );
				} 
				break;
			case DEL:
				if(SnapshotSupport){
					strings.add( raidcmd.getProperty("manuals_REMOVE_SC") );
					strings.add( raidcmd.getProperty("manuals_REMOVE_SS") );
					strings.add( raidcmd.getProperty("manuals_REMOVE_SI") );
				}else{
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SC_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SS_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_SI_NOT_SUPPORT") );
				}
				break;
			case SET:
				if(SnapshotSupport){
					strings.add( raidcmd.getProperty("manuals_SC_EXTEND") );
					strings.add( raidcmd.getProperty("manuals_SC_THRESHOLD") );
					strings.add( raidcmd.getProperty("manuals_SC_RECOVERY") );
					strings.add( raidcmd.getProperty("manuals_SS_THRESHOLD") );
				}else{
					strings.add( raidcmd.getProperty("fullHelp_SC_EXTEND_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_SC_THRESHOLD_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_SC_RECOVERY_NOT_SUPPORT") );
					strings.add( raidcmd.getProperty("fullHelp_SS_THRESHOLD_NOT_SUPPORT") );
				}
				break;
			case SHOW:
				if(SnapshotSupport){
					strings.add( raidcmd.getProperty("manuals_SHOW_SNAPSHOT") );
				}else{
					strings.add( raidcmd.getProperty("fullHelp_SHOW_SNAPSHOT_NOT_SUPPORT") );
				}
				break;
			default:
				break;
		}
		return strings;
	}
	
	public static boolean isCLISupportSnaoshot(RaidCmd raidcmd) {
		// True only for the exact lowercase string "true" from the tool settings.
		if(RaidCmd.getSets("supportSnapshot").equals("true"))
			return true;
		else
			return false;
	}
	public static boolean isControllerSupportSnapshot(Device device) {
		return device.supportSnapshot;
	}
	
	/**
	 * Returns the first cached SAS object containing the partition, or null.
	 */
	public static SAS getSAS(Device device, int ldlvID, int idx) {
		List SASlist = device.dataManager.getEIObjects(20);
		for (Iterator i = SASlist.iterator(); i.hasNext();) {
			SAS sas = (SAS) i.next();
			if (sas.containsPartition(ldlvID, idx))
				return sas;
		}
		return null;
	}
	
	/**
	 * Refreshes SAS and media-extent data first, ignoring failures. It then looks for a media
	 * extent with the same logical drive or volume ID and partition tag, and falls back to
	 * containsPartition. It returns 0 when neither finds a match.
	 */
	public static long getSASID(Device dev, int ldlvid, int partidx) {
		 try{
				dev.initAllSASs();
				dev.initAllMediaExtentId();
		} catch (Exception e) {
		}
		ArrayList SASs = dev.dataManager.getEIObjects(20);
		for(int i = 0; i < SASs.size(); i++){
			SAS sas = (SAS)SASs.get(i);
			for(int j = 0; j < sas.getBelongMediaExtent().size(); j++){
				
				SASMediaExtent sasme = (SASMediaExtent)sas.getBelongMediaExtent().get(j);
				if(sasme.getLdLvId() == ldlvid && sasme.getPartitionTag() == partidx){
					return sas.getSASUid();
				}
			}
		}
	
		if(SASs==null)
			return 0;
		for(Iterator i = SASs.iterator();i.hasNext();){
			SAS sas = (SAS)i.next();
			if(sas.containsPartition(ldlvid,partidx))
				return sas.getSASUid();
		}
		return 0;
	}	

	public static boolean isPartitionSAS(Device device, int ldlvID, int idx) {
		List SASlist = device.dataManager.getEIObjects(20);
		for (Iterator i = SASlist.iterator(); i.hasNext();) {
			SAS sas = (SAS) i.next();
			if (sas.containsPartition(ldlvID,idx))
				return true;
		}
		return false;
	}	
	
	public static boolean isPartitionBAS(Device device, int ldlvID, int idx) {
		List BASlist = device.dataManager.getEIObjects(22);
		for (Iterator i = BASlist.iterator(); i.hasNext();) {
			BAS bas = (BAS) i.next();
			if (bas.containsPartition(ldlvID,idx))
				return true;
		}
		return false;
	}
	
	/**
	 * Counts only the block association tables that report themselves as valid and active.
	 */
	public static int getActivedBATCount(Device device){
		ArrayList<BAT> BATs = device.dataManager.getEIObjects(23);
		int count = 0;
		for(int i = 0; i < BATs.size(); i++){
			if(BATs.get(i).isValidActive()){
				count++;
			}
		}
		return count;
	}

	/**
	 * Attribute map shared by all snapshot and volume copy/mirror queries. Both init methods
	 * replace it wholesale from the same data-manager object, so whichever ran last decides what
	 * the getters read.
	 */
	static HashMap globalAttributeMap = new HashMap();
	
	/**
	 * Loads the attribute map and the remaining-days value at index 1 of the license reply. It
	 * returns false on any exception, and the map may already have been replaced when the license
	 * query fails.
	 */
	public static boolean initSnapshotValues(Device device){
		try{
			globalAttributeMap = device.dataManager.getEIObjectsInMap(24);
		    setDataServiceExpireDay(device.miscGetDataServiceLicenseRemainingDays()[1]);
		    return true;
		}catch(Exception ex){return false;}
	}
	
	static int DataServiceExpireDay = 0;
	private static void setDataServiceExpireDay(int day){DataServiceExpireDay = day;}
	/**
	 * Only one exact remaining-days value counts as expired. The default 0, before
	 * initSnapshotValues runs, returns false.
	 */
	public static boolean isDataServiceExpired(){
		return DataServiceExpireDay == 65534;
	}
		
	/**
	 * Levels 0, 1 and 2 have names. Any other level returns null.
	 */
	public static String getSnapshotProductLevelString(){
		String rc = null;
		int lev = getSnapshotProductLevel();
		switch(lev){
		case 0: rc = "Not Support"; break;
		case 1: rc = "Express"; break;
		case 2: rc = "Professional"; break;
		
		}
		
		return rc;
	}
	
	/**
	 * A missing key or a value that is not an Integer is caught and read as level 0, which the
	 * help methods treat as snapshots not supported.
	 */
	public static int getSnapshotProductLevel(){
		int rc = 0;
		try{
			rc = ((Integer)globalAttributeMap.get("DataServicesSupportLevel")).intValue();
		}catch(Exception ex){
		}
		return rc;
	}
	
	/**
	 * String.valueOf turns a missing key into "null", so parseInt throws NumberFormatException
	 * unless the attribute map holds this key.
	 */
	public static boolean isSnapshotSASExtendSupported(){
		boolean rc = false;
		
		int val = Integer.parseInt(String.valueOf(globalAttributeMap.get("SectAllocSysExtendSupport")));
		if (val == 1) rc = true;
		
		return rc;
	}
	
	/**
	 * These maximum getters unbox directly, so a missing key throws NullPointerException. Load the
	 * attribute map first.
	 */
	public static int getSnapshotMaxBATPerBAS(){
		return ((Integer)globalAttributeMap.get("MaxBlkAssocTablesPerBlkAssocSet")).intValue();
	}
	
	public static int getSnapshotMaxBATPerSys(){
		return ((Integer)(globalAttributeMap.get("MaxBlkAssocTablesPerSystem"))).intValue();
	}

	public static int getSnapshotMaxBATcanMap(){
		return ((Integer)(globalAttributeMap.get("MaxBlkAssocTableMapsPerSystem"))).intValue();
	}	
	
	public static int getSnapshotMaxBASPerSys(){
		return ((Integer)(globalAttributeMap.get("MaxSourceVolumes"))).intValue();
	}

	public static boolean isSnapshotSchedulingSupported(){
		boolean rc = false;

		// Same parsing as the extend check, using the key name at index 5 of
		// dataServiceCode.GlobalAttribute, and it throws the same way when the key is absent.
		int val = Integer.parseInt(String.valueOf(globalAttributeMap.get(dataServiceCode.GlobalAttribute[5])));
		if(val==1) rc = true;
		
		return rc;
	}

	/**
	 * Unlike the snapshot help, this has no CLI-setting check. Only the device flag and product
	 * level choose between the supported and not-supported keys.
	 */
	public static ArrayList<String> getVolumeCMHelpString( RaidCmd raidcmd, int type )
	{
		ArrayList<String> strings = new ArrayList<String>();

		if( raidcmd.m_device == null ){
			return strings;
		}
		
		boolean VolumeCMSupport = raidcmd.m_device.supportSnapshot
				&& getSnapshotProductLevel()!=0;
		
		if (VolumeCMSupport==false )
		{
			switch( type )
			{
				case CREATE:
				{
						strings.add( raidcmd.getProperty("fullHelp_CREATE_VC_NOT_SUPPORT") );
						strings.add( raidcmd.getProperty("fullHelp_CREATE_VM_NOT_SUPPORT") );
					break;
				}
				case DEL:
				{
						strings.add( raidcmd.getProperty("fullHelp_REMOVE_VS_NOT_SUPPORT") );
					break;
				}
				case SET:
				{
						strings.add( raidcmd.getProperty("fullHelp_SET_VC_NOT_SUPPORT") );
						strings.add( raidcmd.getProperty("fullHelp_SET_VM_NOT_SUPPORT") );
					break;
				}
				case SHOW:
				{
						strings.add( raidcmd.getProperty("fullHelp_SHOW_VC_NOT_SUPPORT") );
						strings.add( raidcmd.getProperty("fullHelp_SHOW_VM_NOT_SUPPORT") );
					break;
				}
				case STOP:
				{
						strings.add( raidcmd.getProperty("fullHelp_STOP_VC_NOT_SUPPORT") );
						strings.add( raidcmd.getProperty("fullHelp_STOP_VM_NOT_SUPPORT") );
					break;
				}
				default:
					break;
			}
		}
		else		
		{
			switch( type )
			{
				case CREATE:
				{
					strings.add( raidcmd.getProperty("fullHelp_CREATE_VC"));
					strings.add( raidcmd.getProperty("fullHelp_CREATE_VM") );
					break;
				}
				case DEL:
				{
					strings.add( raidcmd.getProperty("fullHelp_REMOVE_VS" ) );
					break;
				}
				case SET:
				{
					strings.add( raidcmd.getProperty("fullHelp_SET_VC"));
					strings.add( raidcmd.getProperty("fullHelp_SET_VM") );
					break;
				}
				case SHOW:
				{
					strings.add( raidcmd.getProperty("fullHelp_SHOW_VC") );
					strings.add( raidcmd.getProperty("fullHelp_SHOW_VM") );
					strings.add( raidcmd.getProperty("fullHelp_SHOW_VS") );
					break;
				}
				case STOP:
				{
					strings.add( raidcmd.getProperty("fullHelp_STOP_VC") );
					strings.add( raidcmd.getProperty("fullHelp_STOP_VM") );
					break;	
				}
				default:
					break;
			}
		}
		return strings;
	}

	/**
	 * With a device present, returns the manual keys for the command kind. No not-supported branch
	 * is taken here.
	 */
	public static ArrayList<String> getVolumeCMManualString( RaidCmd raidcmd, int type )
	{
		ArrayList<String> strings = new ArrayList<String>();

		if( raidcmd.m_device == null ){
			return strings;
		}

		boolean VolumeCMSupport = raidcmd.m_device.supportSnapshot
				&& getSnapshotProductLevel()!=0 && raidcmd.supportVolumeCM();

		switch( type )
		{
			case CREATE:
				strings.add( raidcmd.getProperty("manuals_CREATE_VC"));
				strings.add( raidcmd.getProperty("manuals_CREATE_VM") );
				break;
			case DEL:
				strings.add( raidcmd.getProperty("manuals_REMOVE_VS" ) );
				break;
			case SET:
				strings.add( raidcmd.getProperty("manuals_SET_VC"));
				strings.add( raidcmd.getProperty("manuals_SET_VM") );
				break;
			case SHOW:
				strings.add( raidcmd.getProperty("manuals_SHOW_VC") );
				strings.add( raidcmd.getProperty("manuals_SHOW_VM") );
				strings.add( raidcmd.getProperty("manuals_SHOW_VS") );
				break;
			case STOP:
				strings.add( raidcmd.getProperty("manuals_STOP_VC") );
				strings.add( raidcmd.getProperty("manuals_STOP_VM") );
				break;	
			default:
				break;
		}
		return strings;
	}


	
	/**
	 * True when any cached SMS object matches the logical drive or volume ID and partition index.
	 */
	public static boolean isSMS(Device dev, long ldlvid, int idx){
		ArrayList smss = dev.dataManager.getEIObjects(31);
		for(int i = 0;i < smss.size(); i++){
			SMS sms = (SMS)smss.get(i);
			if(sms.getLdLvId() == ldlvid && sms.getPartitionIndex() == idx)
				return true;
		}
		
		return false;
	}
	
	public static boolean isSrcSMS(Device dev, long ldlvid, int idx){
		ArrayList smss = dev.dataManager.getEIObjects(31);
		
		for(int i = 0; i < smss.size(); i++){
			SMS sms = (SMS)smss.get(i);
			if(sms.getLdLvId() == ldlvid && sms.getPartitionIndex() == idx){
				// The first matching SMS without a pair ends the search with false, even if a
				// later SMS would match.
				if(sms.getSMP()==null)
					return false;
				if(sms.getSMP().getSrcSMSUid() == sms.getSMSUid())
					return true;
			}
		}
		
		return false;
	}
	
	public static boolean isTargetSMS(Device dev, long ldlvid, int idx){
		ArrayList smss = dev.dataManager.getEIObjects(31);
		
		for(int i = 0; i < smss.size(); i++){
			SMS sms = (SMS)smss.get(i);
			if(sms.getLdLvId() == ldlvid && sms.getPartitionIndex() == idx){
				if(sms.getSMP()==null)
					return false;
				// Target means the pair's destination UID equals this SMS's UID. A matching SMS
				// that is the source lets the search go on.
				if(sms.getSMP().getDstSMSUid() == sms.getSMSUid())
					return true;
			}
		}
		
		return false;
	}
		
	public static SMS getSMS(Device device,int ldlvId,int part)
	{
		SMS sms = null;
		sms = device.getSMSObject(ldlvId,part);
		return sms;
	}
	
	/**
	 * Loads the same attribute map as initSnapshotValues, plus the volume-copy license days from
	 * index 1 of the reply. Any exception returns false.
	 */
	public static boolean initVolumeCopyMirrorValues(Device device){
		try{
			globalAttributeMap = device.dataManager.getEIObjectsInMap(24);
			setVolumCMExpireDay(device.miscGetVolCopyLicenseRemainingDays()[1]);
		    return true;
		}catch(Exception ex){return false;}
	}
	
	static int VolumeCMExpireDay = 0;
	private static void setVolumCMExpireDay(int day){VolumeCMExpireDay = day;}
	public static boolean isVolumeCMExpired(){
		// Zero remaining days counts as expired, and so does the default 0 before
		// initVolumeCopyMirrorValues runs.
		return VolumeCMExpireDay == 0;
	}
	public static boolean isCLISupportVolumeCM( RaidCmd raidcmd ) {
		if(RaidCmd.getSets("supportVolumeCM").equals("true"))
			return true;
		else
			return false;
	}
	
	public static boolean isControllerSupportVolumeCM( Device device ) {
		// Both the EI capability and the global-attribute capability must report volume copy.
		if( device.isVolCopySupported_EI() && device.isVolCopySupported_GlobalAttribute())
			return true;
		else
			return false;
	}
	
	/**
	 * Filters the cached SMP pairs down to volume copies. getVolumeMirrorPairs below does the same
	 * for mirrors.
	 */
	public static ArrayList getVolumeCopyPairs(Device device)
	{
		ArrayList tmpBufResult = new ArrayList();
		ArrayList tmpBufOrigin = device.dataManager.getEIObjects(32);
		for(int i=0;i<tmpBufOrigin.size();i++)
		{
			SMP smp =  (SMP)tmpBufOrigin.get(i);
			if(smp.isVolumeCopy())
				tmpBufResult.add(tmpBufOrigin.get(i));
		}
		return tmpBufResult; 
	}
	
	public static ArrayList getVolumeMirrorPairs(Device device)
	{
		ArrayList tmpBufResult = new ArrayList();
		ArrayList tmpBufOrigin = device.dataManager.getEIObjects(32);
		for(int i=0;i<tmpBufOrigin.size();i++)
		{
			SMP smp =  (SMP)tmpBufOrigin.get(i);
			if(smp.isVolumeMirror())
				tmpBufResult.add(tmpBufOrigin.get(i));
		}
		return tmpBufResult; 
	}
	
	/**
	 * Refreshes the pair from the device before reading, so the percentage is current. A refresh
	 * failure propagates to the caller.
	 */
	public static int getVolumeCMProgress(Device device, SMP smp) throws Exception
	{
		int percentage=0;
		device.refreshEIObjectData(smp);
		percentage = smp.getSyncCompletePercentage();
		return percentage;
	}

	
	/**
	 * Same as the full overload with a timetick of 0.
	 */
	public synchronized static long issueSimpleCmd(Device device,int logChlNo,int deviceId,int deviceLun,int totalLength,byte[] data,boolean isSATA, boolean isWrite)
	{
		return issueSimpleCmd(device, logChlNo, deviceId, deviceLun, totalLength, data, 0, isSATA, isWrite);
	}
	/**
	 * Sends a raw command buffer to a drive and returns the device's command tag, or 0 on failure.
	 * Because the method is synchronized static, it shares the class lock with the receive, send
	 * and response helpers.
	 */
	public synchronized static long issueSimpleCmd(Device device,int logChlNo,int deviceId,int deviceLun,int totalLength,byte[] data,int timetick, boolean isSATA, boolean isWrite)
	{
		byte[] cdb = null;
		long commandtag =0;
				
		while(true)
		{
			try {
				int direction = 0;
				if (isWrite)
				{
					direction = 1;
				}
				int options = 0;
				// The option byte starts from one base for SATA and another for other drives, plus
				// 1 for a write.
				if (isSATA)
					options =(byte)(0x92 + direction);
				else
					options= 0x90 + direction;
				cdb = data;
				commandtag = device.issueSimpleCmd(logChlNo, deviceId, deviceLun, options, 0x40, totalLength, timetick, cdb);
			} catch (IssueScsiCmdException e) {
				// status 1 means the command should be retried
				if(e.status==1)
					continue;
				return 0;
			}catch(Exception e){
				return 0;
			}
			break;
		}
		return commandtag;
	}	
	/**
	 * Requests 512 bytes of returned data from position 0 for the tag, retrying while the
	 * exception status is 1. Any other failure returns null.
	 */
	public synchronized static byte[] issueSCSIRecvCmd(Device device,long cmdtag, int offset)
	{
		byte[] output = null;
		
		while(true)
		{
			try {
				device.issueScsiCmdRecv(cmdtag, 0, 512);	
				output = device.getIssueRecvData();
			} catch (IssueScsiCmdException e) {
				if(e.status==1)
					continue;
				return null;
			}catch(Exception e){
				return null;
			}
			break;
		}
		return output;
	}	
	/**
	 * A null data buffer is sent with length 0. It retries while the exception status is 1 and
	 * returns false on other failures.
	 */
	public synchronized static boolean issueSCSISendCmd(Device device,long cmdtag, int offset, byte[] data)
	{
		while(true)
		{
			try {
				int len =0;
				if(data!=null)
					len = data.length;
				device.issueScsiCmdSend(cmdtag, offset, len, data, 0);
			} catch (IssueScsiCmdException e) {
				e.printStackTrace();
				if(e.status==1)
					continue;
				return false;
			}catch(Exception e){
				return false;
			}
			break;
		}
		return true;
	}
	/**
	 * Does nothing on devices without power saving. Otherwise it keeps calling the clear operation
	 * until it returns true or throws.
	 */
	public static void deleteLDPowerSaving( Device device, LogicalDrive ld )
	{
		if( device.isSupportPowerSaving() == false )
			return;
	
		while(true)
		{
			try
			{
				if( device.clearInvalidPowerSavingScheduledTask() )
					break;
			}
			catch( Exception e )
			{
				break;
			}
		}
	}
	/**
	 * Also retries when the I/O operation status is 0xFFFF. It returns null on any other failure.
	 */
	public synchronized static byte[] issueSCSIResponseCmd(Device device,long cmdtag)
	{
		byte[] senseBuf = null;

		while(true)
		{
			try {
				senseBuf = device.issueScsiCmdGetResp(cmdtag, 0, 0x40);
			} catch (IssueScsiCmdException e) {
				if(e.status==1||e.ioOpStatus==0xFFFF )
					continue;
				return null;
			} catch (Exception e) {
				return null;
			}
			// Every successful response prints its sense bytes as hex on standard output.
			System.out.println("senseData="+ Tool.getHexBytesString(senseBuf));
			break;
		}
		return senseBuf;
	}
	/**
	 * Runs the fixed command buffer through the issue, receive and response steps in that order
	 * and returns the received bytes. The result is null when the receive step fails.
	 */
	public synchronized static byte[] getDiskFirmware(Device device,int logChlNo,int deviceId,int deviceLun, boolean isSATA) 
	{
		long cmdtag = 0;
		byte[] output = null;
		byte data[] = new byte[]{0x12,0x01,(byte)0x80,0x00,(byte)0xFC,0x00};
		cmdtag = issueSimpleCmd(device, logChlNo, deviceId, deviceLun, 0xFC, data,isSATA,false);
		output = issueSCSIRecvCmd(device, cmdtag, 0);
		issueSCSIResponseCmd(device, cmdtag);
		return output;
	}
	
	/**
	 * One SMART attribute taken from a 12-byte entry, together with the self-test percentage and
	 * status that were current when it was read.
	 */
	public static class SMART 
	{
		byte attributIdx = 0;
		byte[] status = new byte[2];
		byte nominal = 0;
		byte worst = 0;
		byte[] raw = new byte[6];
		byte threshold = 0;
		
		int SMARTSTpercenage = 0;
		int SMARTSTstatus = 0;
		public void setValue(byte[] value)
		{
			setValue(value, (byte) 0);
		}
		/**
		 * value needs at least 11 bytes: byte 0 is the attribute ID, bytes 1-2 the status, byte 3
		 * the nominal value, byte 4 the worst value and bytes 5-10 the raw value. The threshold is
		 * passed separately.
		 */
		public void setValue(byte[] value, byte thres)
		{
			attributIdx = value[0];
			status[0]=value[1];
			status[1] =value[2];
			nominal = value[3];
			worst = value[4];
			threshold = thres;
			raw[0] = value[5];
			raw[1] = value[6];
			raw[2] = value[7];
			raw[3] = value[8];
			raw[4] = value[9];
			raw[5] = value[10];
		}
		public void setSMARTST(int SMARTSTpercenage,int SMARTSTstatus)
		{
			this.SMARTSTpercenage=SMARTSTpercenage;
			this.SMARTSTstatus=SMARTSTstatus;
		}
		public int getSMARTSTpercenage()
		{
			return SMARTSTpercenage;
		}
		public int getSMARTSTstatus()
		{
			return SMARTSTstatus;
		}
		public int getAttributIdx()
		{
			return Tool.getInt(attributIdx);
		}
		/**
		 * Attribute IDs not listed give an empty string.
		 */
		public String getAttributString()
		{
			int att = Tool.getInt(attributIdx);
			String retString="";
			switch(att)
			{
				case 1:
					retString="Raw Error Rate";
					break;				
				case 3:
					retString="Spin Up Time";
					break;
				case 4:
					retString="Start/Stop Count";
					break;				
				case 5:
					retString="Reallocation Sector Count";
					break;
				
				case 7:
					retString="Seek Error Rate";
					break;
				
				case 9:
					retString="Power On Hours";
					break;
				case 10:
					retString="Spin Retry Count";
					break;			
				case 12:
					retString="Drive Power Cycle Count";
					break;				
				case 184:
					retString="Reported IOEDC Err.or";
					break;				
				case 187:
					retString="Reported Uncorrectables";
					break;				
				case 188:
					retString="Command Timeout Count";
					break;				
				case 189:
					retString="High Fly Writes";
					break;				
				case 190:
					retString="Airflow Temperature";
					break;
				case 194:
					retString="Temperature";
					break;
				case 195:
					retString="ECC On thye Fly Count";
					break;	
				case 196:
					retString="Reallocation Sector Count";					
					break;				
				case 197:
					retString="Pending-Sparing Count";
					break;				
				case 198:
					retString="Uncorrectable Sectors Count";
					break;				
				case 199:
					retString="Ultra DMA CRC Error Count";
					break;				
				case 200:
					retString="Write Error Rate";
					break;			
				
				default:
					break;
			}
			return retString;
		}

		public int getStatus()
		{
			return Tool.getInt(status, 0, 2);		
		}
		public int getNominal()
		{
			return Tool.getInt(nominal);
		}
		public int getWorst()
		{
			return Tool.getInt(worst);
		}
		/**
		 * Returns the internal array itself, so changes made by the caller change this record.
		 */
		public byte[] getRaw()
		{
			return raw;
		}
		public int getThreshold()
		{
			return Tool.getInt(threshold);
		}
	}
	/**
	 * Self-test status and percentage from the last getSMARTFromSeagateSASDrive call. That call
	 * resets both to 0 before reading.
	 */
	static int SMARTSTstatus = 0x00;
	static int SMARTSTpercenage = 0;
	public static int getSMARTSelftestStatus()
	{
		return SMARTSTstatus;
	}
	public static int getSMARTSelftestPercentage()
	{
		return SMARTSTpercenage;
	}
	/**
	 * Reads the SMART data buffer. A failed read or a zero byte 409 counts as SMART disabled.
	 */
	public static boolean isSMARTEnabled(Device device, int chl, int devid)
	{
		byte[] outcome = getDiskSMART(device, chl, devid,0x00,false);
		if(outcome==null)
			return false;
		if(Tool.getInt( outcome[409])==0x00)
			return false;
		return true;
	}

	
	/**
	 * Reads the SMART data and threshold buffers, records the self-test state, and returns only
	 * the attributes listed in the switch below. It returns null when the data read fails or byte
	 * 409 is zero.
	 */
	public static ArrayList<SMART> getSMARTFromSeagateSASDrive(Device device, int chl, int devid)
	{
		ArrayList<SMART> SMARTContainer = new ArrayList<SMART>();
		byte[] outcome = getDiskSMART(device, chl, devid,0x00,false);
		byte[] outcomeThres = getDiskSMARTThreshold(device, chl, devid,0x00,false);
		SMARTSTstatus = 0;
		SMARTSTpercenage = 0;
		if(outcome!=null)
		{
			// byte 363: low nibble is remaining self-test work in tenths, high nibble is the self-test status
			SMARTSTpercenage = (100-(outcome[363]&0x0F)*10);
			SMARTSTstatus = (outcome[363]&0xF0)>>4;
			SMART smart;
			int i =2;
			byte tmp[] = new byte[12];
			byte tmpThres[] = new byte[12];
			int j=0;
			boolean alreadyFake = false;
			// Entries start at byte 2 and step by 12 while the offset is below 361, so 30 entries
			// are read, at offsets 2 through 350.
			while (i < 361)
			{
				for (int k = 0; k < tmp.length; k++)
				{
					tmp[k] = outcome[i+k];
					tmpThres[k] = outcomeThres[i+k];	
				}
				smart = new SMART();
				// the first empty attribute slot is reported as attribute 200
				if(!alreadyFake && tmp[0]==0 )
				{
					 tmp[0] = (byte)0xc8;
					 alreadyFake = true;
				}
				// The threshold is byte 1 of the entry at the same offset in the threshold buffer,
				// so both buffers must share one layout.
				smart.setValue(tmp,  tmpThres[1]);
				smart.setSMARTST(SMARTSTpercenage,SMARTSTstatus);
				// Only seven attribute IDs are returned, including the 200 assigned to the first
				// empty slot above.
				switch(smart.getAttributIdx())
				{
				
					case 1:	   // Raw Error Rate
					case 3:    // Spin Up Time
					case 5:    // Reallocation Sector Count
					case 7:	   // Seek Error Rate
					case 10:   // Spin Retry Count
					case 194:  // Temperature
					case 200 : // Write Error Rate
						SMARTContainer.add(smart);
						break;
					default:
						break;
				}
				j++;
				i+=12;
			}
		}
		if(outcome!=null &&Tool.getInt( outcome[409])!=0x00 )
			return SMARTContainer;
		return null;
	}
	
	
	/**
	 * Builds a 27-byte command buffer whose byte 7 selects enable or disable, and issues it as a
	 * SATA command. The command is only issued, with no receive or response step, and the returned
	 * value stays null.
	 */
	public synchronized static byte[] setSMARTEnable(Device device,int logChlNo,int deviceId,boolean enable) 
	{
		long cmdtag = 0;
		byte[] output = null;
		byte[] data = new byte[27];
		data[0] = (byte)0x00;data[1] = 0x00;data[2] = (byte)0x01;
		data[3] = 0x00;data[4] = 0x07;data[5] = 0x07;
		data[6] = 0x01;
		data[7] = (byte)(enable?0xD8:0xD9); // 0xD8 enable, 0xD9 disable
		data[8] = 0x02;data[9] = 0x00;data[10] = 0x03;
		data[11] = 0x00;
		data[12] = 0x04;
		data[13] = 0x4F;
		data[14] = 0x05; data[15] = (byte)0xc2;
		data[16] = 0x06;data[17]=0x00;
		data[18] = 0x07; data[19] = (byte)0xb0;
		for(int i=1;i<=7;i++)
			data[19+i] = (byte)i;
		cmdtag =  issueSimpleCmd(device, logChlNo, deviceId,0x00, 0x200, data, true, false) ;
		return output;
	}
	
	public synchronized static int setSMARTSelfTest(Device device,int logChlNo,int deviceId,String mode) 
	{
		long cmdtag = 0;
		byte[] output = null;
		byte[] data = new byte[27];
		int op = 1;
		// A mode string that matches none of these names keeps op at 1, the same as the offline
		// short test.
		if(mode.equalsIgnoreCase("OfflineShortSelfTest"))
			op = 0x01;
		else if(mode.equalsIgnoreCase("OfflineExtendSelfTest"))
			op = 0x02;
		else if(mode.equalsIgnoreCase("CaptiveShortSelftTest"))
			op = 0x81;
		else if(mode.equalsIgnoreCase("CaptiveExtendSelftTest"))
			op = 0x82;
		data[0] = (byte)0x00;data[1] = 0x00;data[2] = (byte)0x01;
		data[3] = 0x00;data[4] = 0x07;data[5] = 0x07;
		data[6] = 0x01;
		data[7] = (byte)0xD4;
		data[8] = 0x02;data[9] = 0x00;data[10] = 0x03;data[11] = (byte)op;
		data[12] = 0x04;
		data[13] = 0x4F;
		data[14] = 0x05; data[15] = (byte)0xc2;
		data[16] = 0x06;data[17]=0x00;
		data[18] = 0x07; data[19] = (byte)0xb0;
		for(int i=1;i<=7;i++)
			data[19+i] = (byte)i;
		// The largest timetick lets a captive test run without the issue call timing out early.
		int timetick = Integer.MAX_VALUE;
		
		// The spinner is created, labelled and started before the command is issued. Offline tests
		// begin at 0%, while captive tests show no percentage.
		createRunningProgrss();
		setRunningProgressMessage("Processing ...  ");
		if(op==0x01 || op==0x02)
		setRunningProgressPercentage(0);
		startRunningProgrss();
		cmdtag =  issueSimpleCmd(device, logChlNo, deviceId, 0x00, 0x200, data, timetick, true, false);
		issueSCSIResponseCmd(device, cmdtag);
		
		int percentage = 0;
		int status = 0;
		
		if(op==0x01 || op==0x02)// offline self-tests are polled until done
		{
			// percentage holds a 4-bit value and never exceeds 15, so the loop ends only through
			// the break or one of the returns.
			while (percentage<=100)
			{
				try {				
					Thread.sleep(1000);				
				} catch (Exception e) {
					
				}
				output = getDiskSMART(device, logChlNo, deviceId,0x00,false);
				// A failed read, or a zero at byte 409 read as SMART being off, ends the poll. The
				// spinner thread must be stopped before returning -1, or its join never happens.
				if(output == null || output[409] ==0x00)
				{
					stopRunningProgrss();
					return -1;
				}
				
				percentage = (output[363]&0x0F);
				status = (output[363]&0xF0);
				// A status nibble of 0 means the test finished. 0xF0 means it is still running,
				// and any other value ends the poll and returns that nibble shifted down, so 0x20
				// returns 2.
				if(status==0x00)
					break;
				if(status!=0xF0)
				{
					stopRunningProgrss();
					return status>>4;
				}
					
				// The low nibble counts the work left in tenths, so a remaining value of 3 shows
				// (10-3)*10 = 70%.
				setRunningProgressPercentage((10-percentage)*10);
			}
		}
		// Captive tests skip polling and reach this point right after the response step. The
		// method returns 0.
		stopRunningProgrss();

		return 0;
	}
	
	
	
	
	/**
	 * Issues the SMART data read, receives 512 bytes and then collects the response. It returns
	 * the received bytes, or null when the receive step fails.
	 */
	public synchronized static byte[] getDiskSMART(Device device,int logChlNo,int deviceId,int deviceLun,boolean isSATA)
	{
		long cmdtag = 0;
		byte[] output = null;
		byte[] data = new byte[27];
		data[0] = (byte)0x00;data[1] = 0x00;data[2] = (byte)0x02;
		data[3] = 0x00;data[4] = 0x07;data[5] = 0x07;
		data[6] = 0x01;
		data[7] = (byte)0xD0;
		data[8] = 0x02;data[9] = 0x00;data[10] = 0x03;data[11] = 0x00;
		data[12] = 0x04;
		data[13] = 0x4F;
		data[14] = 0x05; data[15] = (byte)0xc2;
		data[16] = 0x06;data[17]=0x00;
		data[18] = 0x07; data[19] = (byte)0xb0;
		for(int i=1;i<=7;i++)
			data[19+i] = (byte)i;
		// The isSATA argument is overwritten, so every call goes out as a SATA command whatever
		// the caller passed.
		isSATA =true;
		cmdtag =  issueSimpleCmd(device, logChlNo, deviceId,deviceLun, 0x200, data, isSATA,false);
		
		output = issueSCSIRecvCmd(device, cmdtag, 0);
		issueSCSIResponseCmd(device, cmdtag);
		return output;
	}
	
	
	
	/**
	 * Same sequence as getDiskSMART. The command buffer differs only in byte 7.
	 */
	public synchronized static byte[] getDiskSMARTThreshold(Device device,int logChlNo,int deviceId,int deviceLun,boolean isSATA)
	{
		long cmdtag = 0;
		byte[] output = null;
		byte[] data = new byte[27];
		data[0] = (byte)0x00;data[1] = 0x00;data[2] = (byte)0x02;
		data[3] = 0x00;data[4] = 0x07;data[5] = 0x07;
		data[6] = 0x01;
		data[7] = (byte)0xD1;
		data[8] = 0x02;data[9] = 0x00;data[10] = 0x03;data[11] = 0x00;
		data[12] = 0x04;
		data[13] = 0x4F;
		data[14] = 0x05; data[15] = (byte)0xc2;
		data[16] = 0x06;data[17]=0x00;
		data[18] = 0x07; data[19] = (byte)0xb0; 
		for(int i=1;i<=7;i++)
			data[19+i] = (byte)i;
		isSATA=true;
		cmdtag =  issueSimpleCmd(device, logChlNo, deviceId,deviceLun, 0x200, data, isSATA, false);
		output = issueSCSIRecvCmd(device, cmdtag, 0);
		issueSCSIResponseCmd(device, cmdtag);
		return output;
	}
	
	
	/**
	 * Start time in nanoseconds, set by setTimeTage and read by the overloads of showElapseTime
	 * that take no start time.
	 */
	static long timeTage;
	public static void setTimeTage()
	{
		timeTage = System.nanoTime();
	}
	/**
	 * Returns the current System.nanoTime value. The argument does not affect the result.
	 */
	public static long getTimeTage(long lastTimeTage)
	{
		return System.nanoTime();
	}
	/**
	 * Returns the nanoseconds elapsed since the given nanoTime value. Only differences between
	 * nanoTime readings are meaningful, not the raw values.
	 */
	public static long getElapseTime(long lastTimeTage)
	{
	    long now = System.nanoTime();
	    return (now - lastTimeTage);
	}
	public static void showElapseTime(long lastTimeTage)
	{
	    long now = System.nanoTime();
	    System.out.println(now - lastTimeTage);
	}
	public static void showElapseTime()
	{
	    // Prints the nanoseconds elapsed since the last setTimeTage call. Before any such call the
	    // start is 0, so the raw nanoTime value is printed.
	    long now = System.nanoTime();
	    System.out.println(now - timeTage);
	}
	public static void showElapseTime(String title)
	{
	    long now = System.nanoTime();
	    System.out.println(title + " = " + (now - timeTage));
	}

}
