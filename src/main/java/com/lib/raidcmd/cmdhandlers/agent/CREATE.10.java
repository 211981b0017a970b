package com.lib.raidcmd.cmdhandlers.agent;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles the agent CREATE command; schedule tables are grown by copying into new arrays, never
 * changed in place.
 */
public class CREATE implements ICommand {

	/**
	 * Builds the interval and base-time tables for a schedule entry (period, daily, weekly
	 * or monthly) and returns them together with any validation message.
	 */
	private ArrayList insertRepeat(RaidCmd raidcmd, int[] interval, int[][] baseTimes,
			int strIndex, String[] tmpSche) {
		String retString  = null;
		ArrayList rc = new ArrayList();
		
		Date curDate      = null;
		
		long startDate = 0;
		int zone = 0;
		
		// get current time 
		try {
			// Failures here are swallowed, leaving curDate null and zone 0; daily and weekly then
			// fail on curDate.getTime().
			curDate = new Date(((Long)raidcmd.m_device.getTime().get(0))*1000+SHOW.getCtlrTimeDiff(raidcmd));
			zone = ((Integer)raidcmd.m_device.getTime().get(1)).intValue();
		} catch(Exception ex) {
		}
					
		if(tmpSche[strIndex].endsWith("period"))
		{
			startDate = 	SET.SetControllerDateYYYYMMDD(raidcmd, tmpSche[strIndex+2]) 
							+ SET.SetControllerDateHHMMSS(tmpSche[strIndex+3]);
							
			startDate -= RaidToolLib.clockTimeBase;
			// Zone counts 15-minute steps, so each unit shifts the start by 900 seconds; zone 4
			// adds 3600.
			startDate += zone*900;												
							
			if(interval != null)
			{
				int scheIndex = -1;
				int baseTimesCnt = 0;
				
				/* Check if this scheduler exist for add the baseTime */
				for(int i=0; i<interval.length; i++)
				{
					// tmpSche[strIndex+1] is the period in seconds; a non-numeric value throws
					// NumberFormatException out of this method.
					if(Integer.parseInt(tmpSche[strIndex+1]) == interval[i])
					{
						scheIndex = i;
						break;
					}
				}
				
				// No entry with this period yet: append a new interval slot holding one base time.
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
						// Only counts the existing base times of the matched entry; baseTimesCnt
						// equals baseTimes[scheIndex].length.
						for(int i=0; i< baseTimes[scheIndex].length; i++)
						{
							baseTimesCnt++;
						}
						int newbaseTimes[][] = new int[interval.length][];
						for(int i=0; i< newbaseTimes.length; i++)
						{
							if(i==scheIndex)
							{
								// Copies the old base times and appends the new start time last;
								// other rows keep their array references.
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
				// First schedule: both tables are created with one entry.
				interval = new int[1];
				baseTimes = new int[1][1];
				
				interval[0] 	= Integer.parseInt(tmpSche[strIndex+1]);
				baseTimes[0][0] = (int)startDate;
			}
		}
		
		if(tmpSche[strIndex].endsWith("daily"))
		{
			// Validation only records a message; processing continues, so a bad value still
			// reaches SetControllerDateHHMMSS.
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
			
			// Truncates the current time to whole days in seconds, then adds the hhmmss offset;
			// 1,700,000,000,000 ms gives 19675 days, 1,699,920,000 s.
			startDate = (curDate.getTime()/86400000)* 86400
					    + SET.SetControllerDateHHMMSS(tmpSche[strIndex+1]); 
			// (-) clockTimeBase, cuz we want to get seconds corresponds to controller timeline.				
			startDate -= RaidToolLib.clockTimeBase;

			// check if yet passed this timestamp, then use tomorrow.
			if(startDate <= (curDate.getTime()-RaidToolLib.clockTimeBase-SHOW.getCtlrTimeDiff(raidcmd))/1000)
			{
				startDate += 86400;
			}
			
			if(interval != null)
			{
				int scheIndex = -1;
				int baseTimesCnt = 0;
				
				/* Check if this scheduler exist for add the baseTime */
				for(int i=0; i<interval.length; i++)
				{
					// Daily entries share the interval slot of 86400 seconds.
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
			
			// Weekday stays 0 if parsing fails, which the remap below turns into Sunday.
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
			// Day start plus hhmmss minus clockTimeBase, in seconds, then to milliseconds for
			// Calendar.
			cal.setTimeInMillis(((curDate.getTime()/86400000)* 86400
					    			+ SET.SetControllerDateHHMMSS(tmpSche[strIndex+2])-RaidToolLib.clockTimeBase
					    			) * 1000); 

			// Maps input 1..7 (7 = Sunday) to Calendar's 1..7 (Sunday = 1): 7 becomes 1, 1 becomes
			// 2.
			if(weekday == 7) weekday = 0;
			weekday++;

			// On the same day, weekday becomes the day offset: 7 pushes to next week when the time
			// has passed, else 0.
			if(weekday==cal.get(Calendar.DAY_OF_WEEK)){
				// Check if yet passed this day
				if((curDate.getTime()-RaidToolLib.clockTimeBase-SHOW.getCtlrTimeDiff(raidcmd)) >= cal.getTimeInMillis()){
					weekday = 7;
				}else{
					weekday = 0;
				}
			}
			else if(weekday < cal.get(Calendar.DAY_OF_WEEK)){
				// Any target day earlier in the week gets an offset of 6 days, whatever the gap.
				weekday  = 6;
			}
			else if(weekday >= cal.get(Calendar.DAY_OF_WEEK)){
				// A later target day gets its distance in days, e.g. target 5, today 3 gives 2.
				weekday -= cal.get(Calendar.DAY_OF_WEEK);
			}

			startDate  =  cal.getTimeInMillis()/1000;
			// Offset in days turns into seconds; 2 days adds 172800.
			startDate += 86400*weekday;
			
			if(interval != null)
			{
				int scheIndex = -1;
				int baseTimesCnt = 0;
				
				/* Check if this scheduler exist for add the baseTime */
				for(int i=0; i<interval.length; i++)
				{
					// Weekly entries share the interval slot of 604800 seconds.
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
		
		if(tmpSche[strIndex].endsWith("monthly"))
		{
			// Monthly only sets the message; the tables pass through unchanged.
			retString  = "Currently not support monthly policy !\n";			
		}
		
		rc.add(0,interval);
		rc.add(1,baseTimes);
		rc.add(2,retString);
		
		return rc;
	}
}
