package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.PAGE18;
import jalterix.message.SetPageData;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Calendar;

import tool.Tool;

public class SET implements ICommand {
	
	//related parameters for output data format
	StdOutput stdOP;
	
	/**
	 * Expects at least six characters of digits; shorter input throws
	 * StringIndexOutOfBoundsException and non-digits throw NumberFormatException. Returns false
	 * for hours above 23 or minutes/seconds above 59, e.g. "235960" fails.
	 */
	public static boolean CheckDateHHMMSS(String hhmmss){
		int hh=0;
		int mm=0;
		int ss=0;
		
		//check hour
		hh = Integer.parseInt(hhmmss.substring(0, 2));
		if ((hh < 0) || (hh > 23))
		{
			return false;
		}
		
		//check min
		mm = Integer.parseInt(hhmmss.substring(2, 4));
		if ((mm < 0) || (mm > 59))
		{
			return false;
		}
		
		//check sec
		ss = Integer.parseInt(hhmmss.substring(4, 6));
		if ((ss < 0) || (ss > 59))
		{
			return false;
		}
		
		return true;
	}

	private int SetControllerDate(RaidCmd raidcmd, String[] arrayParms) {
		Device device = raidcmd.m_device;

		boolean failed = false;

		int retCode = this.stdOP.RESULT_SUCCESSFUL;
		
		if (arrayParms.length <= 2)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		// -268435456 is the "no gmt= given" marker; the parser returns the same value for an
		// unparseable zone, so it cannot be used as a real offset.
		long timeZone = -268435456;
		long secs1 = 0; // date in seconds
		long secs2 = 0; // time in seconds

		// Parameters from index 2 on are read in any order; a later date, time or gmt= overrides
		// an earlier one, and the first bad one stops the command with nothing sent.
		int i = 2;
		while (i < arrayParms.length) {
			if (arrayParms[i].indexOf("gmt=") == 0) {
				if (arrayParms[i].substring(4).length() == 0)
				{
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "'gmt='", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
				else {
					timeZone = SetControllerDateParseTimeZone(arrayParms[i].substring(4));
					if (timeZone == -268435456)
					{
						
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[i].substring(4)+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
				}
			}
			else if (arrayParms[i].length() == 8) {
				try {
					// Parsed only to reject non-digit text through the NumberFormatException
					// branch; the value is discarded.
					Integer.parseInt(arrayParms[i]);
					
					if (!CheckDateYYYYMMDD(arrayParms[i]))
					{
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid date '"+arrayParms[i]+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
					
					secs1 = SetControllerDateYYYYMMDD(raidcmd, arrayParms[i]);
					
					if (secs1 < 0)
					{
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid date '"+arrayParms[i]+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
					
				}
				catch (NumberFormatException nfe){
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid date '"+arrayParms[i]+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
				
			} 
			else if (arrayParms[i].length() == 6) {
				try {
					Integer.parseInt(arrayParms[i]);
					
					if (!CheckDateHHMMSS(arrayParms[i])) {
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid time '"+arrayParms[i]+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
					
					secs2 = SetControllerDateHHMMSS(arrayParms[i]);
					if (secs2 < 0) {
						this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid time '"+arrayParms[i]+"'", null, null);
						raidcmd.println(this.stdOP.getOutput());
						return this.stdOP.RESULT_INVALID_PARAM;
					}
						
				}
				catch (NumberFormatException nfe){
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "Invalid time '"+arrayParms[i]+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
			} else {
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, " '" + arrayParms[i] + "'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_INVALID_PARAM;
			}
			i++;
		}
		
		// The zone is sent before the date and time so the later date/time block is written
		// against the new offset; failures here are ignored and do not change the result.
		if (timeZone != -268435456)
		{
			byte[] dataBlock = new byte[12];
			Tool.setValue(dataBlock, (long) 5, 0, 4);
			Tool.setValue(dataBlock, (long) 0, 4, 4);
			Tool.setValue(dataBlock, timeZone, 8, 4);
			try {
				device.setDateTime(dataBlock);
			} catch (EIException eiEx) {
				
			} catch (AgentException agEx) {
				
			}
		}
		
		// Only skipped when neither a date nor a time was parsed, since both default to 0; a date
		// resolving to zero seconds would also be skipped.
		if ((secs1 + secs2) > 0)
		{
			// The controller clock is filled in for whichever half was not given, so a date alone
			// keeps the current time of day and a time alone keeps today's date.
			try {
				Long tmpTime = 0L;
				tmpTime = (Long) raidcmd.m_device.getTime().get(0) * 1000L;
				
				long ctlrTimeDiff = SHOW.getCtlrTimeDiff(raidcmd);
				// Controller seconds are scaled to milliseconds before adding the host/controller
				// offset, because Calendar.setTimeInMillis expects milliseconds.
				long timeInSecs = tmpTime + ctlrTimeDiff; 
				if (secs1 == 0)
				{
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timeInSecs);
					String YYYY = Integer.toString(cal.get(Calendar.YEAR));
					String MM = Integer.toString(cal.get(Calendar.MONTH)+1);
					String DD = Integer.toString(cal.get(Calendar.DATE));
					// Left-pads to a fixed width so the rebuilt string has the 8-digit YYYYMMDD
					// layout, e.g. year 987 becomes "0987".
					if (YYYY.length() < 4)
					{
						YYYY = "0000" + YYYY;
						YYYY = YYYY.substring(YYYY.length()-4, 4 + YYYY.length() - 4);
					}
					// Month from Calendar is zero-based, hence the +1 above; 3 becomes "03".
					if (MM.length() < 2)
					{
						MM = "00" + MM;
						MM = MM.substring(MM.length()-2, 2 + MM.length() - 2);
					}
					if (DD.length() < 2)
					{
						DD = "00" + DD;
						DD = DD.substring(DD.length()-2, 2 + DD.length() - 2);
					}
					secs1 = SetControllerDateYYYYMMDD(raidcmd, YYYY + MM + DD);
				}
				else if (secs2 == 0){
					Calendar cal = Calendar.getInstance();
					cal.setTimeInMillis(timeInSecs);
					String hh = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
					String mm = Integer.toString(cal.get(Calendar.MINUTE));
					String ss = Integer.toString(cal.get(Calendar.SECOND));
					// Pads to two digits so the rebuilt string is the 6-digit HHMMSS form, e.g.
					// 7:05:09 gives "070509".
					if (hh.length() < 2)
					{
						hh = "00" + hh;
						hh = hh.substring(hh.length()-2, 2 + hh.length() - 2);
					}
					if (mm.length() < 2)
					{
						mm = "00" + mm;
						mm = mm.substring(mm.length()-2, 2 + mm.length() - 2);
					}
					if (ss.length() < 2)
					{
						ss = "00" + ss;
						ss = ss.substring(ss.length()-2, 2 + ss.length() - 2);
					}
					secs2 = SetControllerDateHHMMSS(hh + mm + ss);
				}
				
				byte[] dataBlock = new byte[12];
				Tool.setValue(dataBlock, (long) 4, 0, 4);
				Tool.setValue(dataBlock, (long) 0, 4, 4);
				// Block layout is three 4-byte fields: type 4 for date/time (5 is used for the
				// zone), a zero field, then the value.
				Tool.setValue(dataBlock, (secs1 + secs2), 8, 4);
				device.setDateTime(dataBlock);
			} catch (EIException eiEx) {
				failed = true;
				retCode = this.stdOP.RESULT_FIRMWARE_EXCEPTION;
			} catch (AgentException agEx) {
				failed = true;
				retCode = this.stdOP.RESULT_FAILED;
			}
		}
		
				
		if (failed) {
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
		} else {
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
		}

		// The printed status is always SUCCESSFUL or FAILED, while the returned code separates
		// firmware exceptions from agent failures.
		return retCode;

	}
	

	private int SetControllerName(RaidCmd raidcmd, String[] arrayParms) {
		boolean failed = false;
		Device device = raidcmd.m_device;
		
		SetPageData pageData = new SetPageData();
		PAGE18 page18 = device.getPage18();
		
		//Controller name is page 00
		pageData.clearPageData();
		// Bit 0 of the page mask selects page 00, the controller name page.
		byte pageMask = (byte)(1 << 0);
		pageData.setPageNumber(pageMask,8);
		
		if (arrayParms.length < 3)
		{	
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_NO_REQUIRED_PARM;
		}
		
		if (arrayParms.length > 3)
		{		
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[3]+"'", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_INVALID_PARAM;
		}
		
		//an empty quoted name ("" or '') clears the controller name
		if ((!arrayParms[2].equals("\"\"")) && (!arrayParms[2].equals("''")))
		{
			String tmp=arrayParms[2];
			if (arrayParms[2].startsWith("\"") && arrayParms[2].endsWith("\""))
			{
				tmp=arrayParms[2].substring(1,arrayParms[2].length()-1);
			}else if (arrayParms[2].startsWith("'") && arrayParms[2].endsWith("'"))
			{
				tmp=arrayParms[2].substring(1,arrayParms[2].length()-1);
			}
			
			if (tmp.length()>31)
			{
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_ctlr_name_length_exceed") + " '"+arrayParms[2]+"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_INVALID_PARAM;
			}
							
			// Names differing only in case count as unchanged; no data block is added, but
			// setPageData still runs and SUCCESSFUL is reported.
			if (!tmp.equalsIgnoreCase(page18.getControllerName()))
			{
				pageData.addDataBlock(1, 0, tmp);
			}else
			{
				//if the controller name is the same, return SUCCESSFUL too
			}
		}
		else
		{
			pageData.addDataBlock(1, 0, "");
		}

		
		try
		{
			device.setPageData(pageData);
		} catch (EIException eiEx)
		{
			failed = true;
		} catch (AgentException agEx)
		{
			failed = true;
		}
			
		if (failed)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_FAILED;
		}
		else
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_SUCCESSFUL;
		}
	}

	private int SetRs232Port(RaidCmd raidcmd, String[] arrayParms) {		
		Device device = raidcmd.m_device;

		int retCode = stdOP.RESULT_SUCCESSFUL;

		if (arrayParms.length < 3)
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NO_REQUIRED_PARM, raidcmd.getProperty("general_output_use_help"), null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_NO_REQUIRED_PARM;
			
		}
	
		//controller page to reload after the port settings change
		int[][] cfg = new int[1][];
		cfg[0] = new int[3];
		cfg[0][0] = 2;
		cfg[0][1] = 1;
		cfg[0][2] = 24;

		int baudRate = -1;
		int terEmuStatus = -1;
		int PPPStatus = -1;
		byte com1 = -1;
		// The port name is taken from index 1; com1 maps to 0 and com2 to 1.
		if (arrayParms[1].equalsIgnoreCase("com1"))
		{
			com1 = 0;
		}
		else if (arrayParms[1].equalsIgnoreCase("com2"))
		{
			com1 = 1;
		}
		else
		{
			this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_rs232_invalid_port") + " '"+arrayParms[1]+"'", null, null);
			raidcmd.println(this.stdOP.getOutput());
			return this.stdOP.RESULT_INVALID_PARAM;
		}
		
		//code in firmware relative to baudrate
		int baudRateArray[] = new int[5]; 
		baudRateArray[0] = 2400;
		baudRateArray[1] = 4800;
		baudRateArray[2] = 9600;
		baudRateArray[3] = 19200;
		baudRateArray[4] = 38400;
		
		int realBaudRate[] = new int[5];
		realBaudRate[0] = 3;
		realBaudRate[1] = 4;
		realBaudRate[2] = 5;
		realBaudRate[3] = 6;
		realBaudRate[4] = 7;
		
		int i = 0;
		for (i = 2;i < arrayParms.length;i++)
		{
			if(arrayParms[i].indexOf("baud=") == 0)
			{
				// A non-numeric baud value throws NumberFormatException out of this method rather
				// than being reported as an invalid parameter.
				baudRate = Integer.parseInt(arrayParms[i].substring(5));
				boolean baudrate_legal = false;
				for (int j = 0; j < baudRateArray.length;j++)
				{
					if (baudRate == baudRateArray[j])
					{
						baudrate_legal = true;
						baudRate = realBaudRate[j];
						break;
					}
				}
				
				if (!baudrate_legal)
				{
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, raidcmd.getProperty("command_set_rs232_invalid_baud_rate") + "'"+ baudRate + "'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
			}
			else if (arrayParms[i].equalsIgnoreCase("ppp="))
			{
				PPPStatus = Integer.parseInt(arrayParms[i].substring(4));
			}
			else if (arrayParms[i].indexOf("term=") == 0)
			{
				if(arrayParms[i].substring(5).equalsIgnoreCase("enable"))
				{
					terEmuStatus = 1;
				}
				else if (arrayParms[i].substring(5).equalsIgnoreCase("disable"))
				{
					terEmuStatus = 0;
				}
				else
				{
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[i]+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_PARAM;
				}
			}
			else
			{
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_UNKNOWN_PARAM, "'"+arrayParms[i]+"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_UNKNOWN_PARAM;
			}
		}
		
		//then start to set
		boolean flag = false;
		// Failures of either setter are swallowed and SUCCESSFUL is still printed and returned.
		if ((terEmuStatus == 0) ||
			(terEmuStatus == 1))
		{
			try {
				device.setRs232Termination(com1,terEmuStatus);
				flag = true;
				
			} catch (AgentException agEx) {
				
			} catch (EIException eiEx) {
				
			}
		}
		
		if (baudRate >= 0)
		{
			try {
				device.setRs232Baudrate(com1,baudRate);
				flag = true;
			} catch (AgentException agEx) {
				
			} catch (EIException eiEx) {
				
			}
		}
		
		if (flag)
		{
			try {
				device.initControllerPagesData(cfg);
			} catch (AgentException agEx) {
				
			} catch (EIException eiEx) {
			
			}
		}
			
		this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(this.stdOP.getOutput());
		return retCode;
	}
	
	/**
	 * Every disk is validated before any spare is added, so a bad id or status leaves the
	 * controller unchanged; ldId -1 means a global spare.
	 */
	private int addSpare(RaidCmd raidcmd, int[] diskIds, int ldId)  {
		int id = -1;
		LogicalDrive ld = null;

		ArrayList disksTotal;
		
		disksTotal = raidcmd.m_device.dataManager.getEIObjects(11);
		ArrayList gDisks = new ArrayList();
		for (int i = 0; i < diskIds.length; i++) { 
			// Disk ids index the disk list directly; an id at or past its size, or an empty slot,
			// is reported as not found. Negative ids are not checked here.
			if (diskIds[i] >= disksTotal.size()) {

				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_disk_not_found") + " '"+diskIds[i]+"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_NOT_EXIST;
			}
			Disk disk = (Disk) disksTotal.get(diskIds[i]);
			if (disk == null) {

				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_show_disk_not_found") + " '"+diskIds[i]+"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_NOT_EXIST;			
			}
			// Only drive status 0 or 2 may become a spare; status 9 gets its own global-spare
			// message.
			if (disk.getDriveStatus() != 0 && 
				disk.getDriveStatus() != 2) {
				if (disk.getDriveStatus() == 9) {
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_STATUS, raidcmd.getProperty("command_set_disk_gspare_on_gspare") + " '"+diskIds[i]+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_STATUS;
				}
				else		
				{
					
					this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_STATUS, "Disk '"+diskIds[i]+"' is in status '"+disk.getDriveStatusString()+"'", null, null);
					raidcmd.println(this.stdOP.getOutput());
					return this.stdOP.RESULT_INVALID_STATUS;
				}
	        }
	        
	          gDisks.add(disk);
	    }
		
		//if ldId == -1, means an global spare, don't need to check ld
		if (ldId != -1)
		{
			ArrayList LDs = raidcmd.m_device.dataManager.getEIObjects(12);
			if (ldId >= LDs.size()) {
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_NOT_EXIST, raidcmd.getProperty("command_remove_ld_specified_not_find"), null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_NOT_EXIST;
			}
			
			ld = (LogicalDrive) LDs.get(ldId);
			id = ld.getLogicalDriveID();
				
			// RAID levels 0 to 2 are refused as spare targets.
			if (ld.getRaidLevel() >= 0 && 
				ld.getRaidLevel() <= 2) {
		
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_INVALID_TARGET, raidcmd.getProperty("command_set_spare_with_raid_level") + " '"+ RaidToolLib.getRaidLevelString(ld.getRaidLevel() ) +"'", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_INVALID_TARGET;
			}
		}
		else
		{
			//OK, its a global spare, id = 0, spare type = 1
			id = 0;
		}
		
		// Disks are added one by one; a failure stops the loop, leaving disks added before it in
		// place.
		for (int i = 0; i < gDisks.size(); i++) { 
			Disk disk = (Disk) gDisks.get(i);

			try {
	        	int spareType = 1;
	        	raidcmd.m_device.addSpareDisk(spareType, id, disk);
	        	raidcmd.m_device.refreshEIObjectData(disk);
			  } catch (Exception e) {
				this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_FAILED, "", null, null);
				raidcmd.println(this.stdOP.getOutput());
				return this.stdOP.RESULT_FAILED;
	        } 
		}

		this.stdOP.setValues("", this.stdOP.TYPE_LIST, this.stdOP.RESULT_SUCCESSFUL, "", null, null);
		raidcmd.println(this.stdOP.getOutput());
		return this.stdOP.getRetCode();
	}
	
}
