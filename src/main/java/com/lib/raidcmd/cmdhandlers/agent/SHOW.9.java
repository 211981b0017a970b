package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.SAFTE.SAFTEDevice;
import jalterix.SAFTE.SAFTEUnit;
import jalterix.concurrent.CopyOnWriteArrayList;
import jalterix.data.Channel;
import jalterix.data.LunPackage;
import jalterix.data.ValidValueList;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class SHOW implements ICommand {

    static StdOutput stdOP;

    /**
     * Builds up to three tables from the device: the host-channel port WWNs with their channel
     * IDs, the HBA WWNs detected on host channels, and the host ID to symbolic-name list. All
     * three are printed in one line at the end. iSCSI models are reported as unsupported, yet the
     * call returns a success code.
     */
    public int getHostHBAWWN(RaidCmd _raidcmd, boolean _printFlag)
    {
        if (_raidcmd.m_device.isISCSI())
    	{
    		stdOP.setValues("",stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL,"The command does not support iSCSI model.",null,null);
    		_raidcmd.println(stdOP.getOutput());
    		return stdOP.RESULT_SUCCESSFUL;
    	}
    	else
    	{
    		String     cmdResult = "";
    		Channel[]  cha = _raidcmd.m_device.getHostChannel();
    		boolean    isRedundant       = _raidcmd.m_device.isRedundantEnabled();
    		boolean    isAssignByLocation  = _raidcmd.m_device.isAssignByLocation();
    		String fibreStdoutPut="";
    		String detectWWNStdoutPut="";
    		String symbolWWNStdoutPut="";
    		ArrayList itemList=new ArrayList();
    		    		
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_ch")));
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_id")));
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_wwn")));
                
    		cmdResult = "";
    		Vector v = null;

            try {

                // Failures here leave v null, and the symbolic-name lookups below are then
                // skipped. The 255 arguments are passed through to the device unchanged.
                v = _raidcmd.m_device.getHostLun(255, 255, 255);
                
            } catch (AgentException ae) {

            } catch (EIException ee) {

            }
            
            int totalFibreVal=0;
            int valueIndex=0;
            ArrayList[] valueList=(ArrayList[])null;
            
            // First pass: this only counts the WWNs on host channels so that valueList can be
            // sized. It also appends to cmdResult, and the second pass appends the same lines
            // again.
            for (int i=0; i<cha.length; i++)
        	{
                Channel channel = cha[i] ;

                if(channel.getDriveHostMode() == Channel.HOST)
                {
                String[][] wwn = (String[][])null;

                try {

                    wwn = _raidcmd.m_device.getHostIdentifier(channel.getLogicalChannelNumber(), 1);
                    
                } catch (AgentException ae) {
                    
                } catch (EIException ee) {
                   
                }

                // If getHostIdentifier threw, wwn is still null and this loop throws a
                // NullPointerException.
                for(int j=0; j<wwn.length; j++)
                {
                    cmdResult += "[" + channel.getPhysicalChannelNumber() + "] " + "Port_Name WWN: " + wwn[j][2];
                    if (v != null && v.size() > 0)
    	        	{

    	        		LunPackage lp = null;
    	            	for(int k=0;k<v.size();k++)
    	            	{
    	                	lp = (LunPackage)v.get(k);
    	                	// Package type 1 entries are matched to a WWN without regard to case.
    	                	// Only the first match contributes a symbolic name.
    	                	if(lp.getPackageType() == 1 && lp.getHostId().equalsIgnoreCase(wwn[j][2]))
    	            		{
    	            			cmdResult += " SymbolicName: " + lp.getName();
    	            			break;
    	            		}
    	                }
    	        	}
                    totalFibreVal++;
                    cmdResult += "\n";
                }
            }
        	}
            
            // The second pass must visit exactly the same channels and WWNs as the first. If the
            // device answers differently between calls, valueIndex can run past totalFibreVal.
            valueList=new ArrayList[totalFibreVal];
            
            for (int i=0; i<cha.length; i++)
        	{
                Channel channel = cha[i] ;

                String host_id = "";
                
                // The ID column takes the primary list and then the secondary list. In redundant
                // mode it is labelled PID/SID, or AID/BID when assigning by location, joined with
                // ";". For example, primary {0,1} and secondary {2} give "PID:0, 1;SID:2".
                if( (channel.getChannelMode()&1) ==Channel.HOST) {
                    // If primary ID is N/A, it should be displayed as PID:N/A
                    //     if not in redundant and id list is empty, it should be ID:N/A
                	if(channel.getHostIdList(true).length!=0){
                		int[] ids = channel.getHostIdList(true);
                		String idString = ""; 
                		for(int i1=0;i1<ids.length;i1++){
                			if (isRedundant){
                				idString = idString + (i1==0?(isAssignByLocation ? "AID:" : "PID:"):", ") + ids[i1];
                			} else {
                				idString = idString + (i1==0?"ID:":", ") + ids[i1];
            				}
                		}
                		host_id = idString;
                	}else if (isRedundant){
                		host_id = host_id + (isAssignByLocation ? "AID:" : "PID:") + "N/A";
                	} else {
                		host_id = "ID:N/A";
                	}

                	// If secondary ID is N/A, it should be displayed as SID:N/A
                    //     if not in redundant and id list is empty, it should be ID:N/A
                	if(channel.getHostIdList(false).length!=0||!isRedundant){
                		int[] ids = channel.getHostIdList(false);
                		String idString = ""; 
                		for(int i1=0;i1<ids.length;i1++){
                			if(isRedundant)
                				idString = idString + ";"
                							+ (i1==0?(isAssignByLocation ? "BID:" : "SID:"):", ") + ids[i1];
                			else 
                				idString = idString + (i1==0?"ID: ":", ") + ids[i1];
                		}
                		host_id = host_id + idString;
                	} else if (isRedundant){
                		host_id = host_id + ";" + (isAssignByLocation ? "BID:" : "SID:") + "N/A";
                	} else {
                		host_id = "ID:N/A";
                	}
        	    } else {
                	// Channels not in host mode show a single drive ID for each side. The value
                	// 255 is shown as N/A. In non-redundant mode the secondary value replaces the
                	// primary one instead of being appended.
                	if (channel.canChangeId()) {
                		// If primary ID is N/A, it should be displayed as PID:N/A
                        // if not in redundant and id is N/A, it should be ID:N/A
                		if(channel.getDriveId(true)==255){
                			if (isRedundant){
                				host_id = (isAssignByLocation ? "AID:" : "PID:") + "N/A";
                			} else {
                				host_id = "ID:N/A";
            				}
                		}else {
                			if (isRedundant){
                				host_id = (isAssignByLocation ? "AID:" : "PID:") + channel.getDriveId(true);
                			} else {
                				host_id = "ID:" + channel.getDriveId(true);
            				}
                		}

                		// If secondary ID is N/A, it should be displayed as SID:N/A
                        // if not in redundant and id is N/A, it should be ID:N/A
                		if(channel.getDriveId(false)==255){
                			if(isRedundant){
                				host_id = host_id + ";" + (isAssignByLocation ? "BID:" : "SID:") + "N/A";
                			} else {
                				host_id = "ID:N/A";
            				}
                		}else {
                			if (isRedundant){
                				host_id = host_id + ";" + (isAssignByLocation ? "BID:" : "SID:") + channel.getDriveId(false);
                			} else{
                				host_id = "ID:" + channel.getDriveId(false);
            				}
                		}
    			    }
            	}
                
                // This test uses getDriveHostMode, while the ID block above tests the low bit of
                // getChannelMode. Rows are added only under the first test, the same one used by
                // the counting pass.
                if(channel.getDriveHostMode() == Channel.HOST)
                {
                String[][] wwn = (String[][])null;

                try {

                    wwn = _raidcmd.m_device.getHostIdentifier(channel.getLogicalChannelNumber(), 1);
                    
                } catch (AgentException ae) {
                    
                } catch (EIException ee) {
                   
                }

                for(int j=0; j<wwn.length; j++)
                {
                    cmdResult += "[" + channel.getPhysicalChannelNumber() + "] " + "Port_Name WWN: " + wwn[j][2];
                    valueList[valueIndex]=new ArrayList();
                    valueList[valueIndex].add(new String(String.valueOf(channel.getPhysicalChannelNumber())));
                    valueList[valueIndex].add(new String(host_id));
                    valueList[valueIndex].add(new String(wwn[j][2]));
                    
                    if (v != null && v.size() > 0)
    	        	{

    	        		LunPackage lp = null;
    	            	for(int k=0;k<v.size();k++)
    	            	{
    	                	lp = (LunPackage)v.get(k);
    	                	if(lp.getPackageType() == 1 && lp.getHostId().equalsIgnoreCase(wwn[j][2]))
    	            		{
    	            			cmdResult += " SymbolicName: " + lp.getName();
    	            			break;
    	            		}
    	                }
    	        	}
                    
                    cmdResult += "\n";
                    
                    valueIndex++;
                }
            }
        	}
	        
            // When no port WWNs were found, the header and rows are dropped. The valueIndex check
            // below then skips this table entirely.
            if(totalFibreVal==0)
	        {
	        	itemList.clear();
	        	valueList=(ArrayList[])null;
	        }
            
            if(valueIndex>0)
	    	{
	    		stdOP.setValues(_raidcmd.getProperty("command_show_wwn_fibre_host_channel")+":",stdOP.TYPE_TABLE, stdOP.RESULT_NON,"",itemList,valueList);
	    		if(_printFlag)
	    		{
	    			fibreStdoutPut=stdOP.getOutput();
	    		}
	    		else
	    		{
	    			fibreStdoutPut=stdOP.getResult();
	    		}
	    	}
	        
	        itemList.clear();
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_ch")));
    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_wwn")));
    		
    		// Detected HBA WWNs are requested with identifier type 0. Unlike the earlier lookups,
    		// a failure here is printed.
    		v = null;

            try {

                v = _raidcmd.m_device.getHostLun(255, 255, 255);
                
            } catch (AgentException ae) {
                _raidcmd.println(ae.toString());
            } catch (EIException ee) {
                _raidcmd.println(ee.toString());
            }
            
            int totalVal=0;
            
            for (int i=0; i<cha.length; i++)
            {
                Channel channel = cha[i] ;

                if(channel.getDriveHostMode() == Channel.HOST)
                {
                	String[][] wwn = (String[][])null;

            		try {

            		    wwn = _raidcmd.m_device.getHostIdentifier(channel.getLogicalChannelNumber(), 0);
				    			
            		} catch (AgentException ae) {
					    
            		} catch (EIException ee) {
					   
            		}
            				
            		// As in the first table, the count pass and the fill pass must see identical
            		// results from getHostIdentifier.
            		if(wwn.length != 0)
            		{
            			totalVal=totalVal+wwn.length;
            		}
            	}
            }
            
            valueList=new ArrayList[totalVal];
            valueIndex=0;
            
            for (int i=0; i<cha.length; i++)
            {
                Channel channel = cha[i] ;

                if(channel.getDriveHostMode() == Channel.HOST)
                {
                	String[][] wwn = (String[][])null;

            		try {

            		    wwn = _raidcmd.m_device.getHostIdentifier(channel.getLogicalChannelNumber(), 0);
				    			
            		} catch (AgentException ae) {
					    
            		} catch (EIException ee) {
					   
            		}

            		for(int j=0; j<wwn.length; j++)
            		{
            			valueList[valueIndex]=new ArrayList();
            			valueList[valueIndex].add(new String(String.valueOf(channel.getPhysicalChannelNumber())));
            		    valueList[valueIndex].add(new String(wwn[j][2]));
            		    cmdResult += "[" + channel.getPhysicalChannelNumber() + "] " + "HBA Port_Name WWN: " + wwn[j][2];   

            		    if (v != null && v.size() > 0)
    	        		{

    	        			LunPackage lp = null;
    	            		for(int k=0;k<v.size();k++)
    	            		{
    	                		lp = (LunPackage)v.get(k);
    	                		if(lp.getPackageType() == 1 && lp.getHostId().equalsIgnoreCase(wwn[j][2]))
    	            			{
    	            				cmdResult += " SymbolicName: " + lp.getName();
    	            				break;
    	            			}
    	                	}
    	        		}
            		    
            		    cmdResult += "\n"; 
            		    // Pads rows to two columns. Each row already has two entries at this
            		    // point, so this test never matches.
            		    if(valueList[valueIndex].size()==1)
            		    {
            		    	valueList[valueIndex].add(new String(""));
            		    }
            		   
            		    valueIndex++;
            		}
            	}
            }
            
	        
            v = null;
            boolean  isFirst = true;

	        try {

	            // The name list is fetched with a 0 middle argument, and any failure is ignored.
	            // If v stays null, v.size() below throws a NullPointerException.
	            v = _raidcmd.m_device.getHostLun(255, 0, 255);
	            
	        } catch (Exception e) {}

	        if(totalVal==0)
	        {
	        	itemList.clear();
	        	valueList=(ArrayList[])null;
	        }

	        if(valueIndex>0)
	        {
	        	stdOP.setValues(_raidcmd.getProperty("command_show_detected_host_hba_wwn") + ":",stdOP.TYPE_TABLE, stdOP.RESULT_NON,"",itemList,valueList);
	        	if(_printFlag)
	        	{
	        		detectWWNStdoutPut=stdOP.getOutput();
	        	}
	        	else
	        	{
	        		detectWWNStdoutPut=stdOP.getResult();
	        	}
	        }

	        
	    		itemList.clear();
	    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_host_id")));
	    		itemList.add(new String(_raidcmd.getProperty("command_show_wwn_name")));
	    		
	    		valueList=(ArrayList[])null;
	    		valueList=new ArrayList[v.size()];
	    		int ii= 0;
	    		
	    		for(Iterator i=v.iterator();i.hasNext();)
	    		{
	    			
	    			// The text header goes only into cmdResult. cmdResult is never printed; only
	    			// the three stdOP outputs are.
	    			if (isFirst)  // First entry = table head
	    	        {
	    	            cmdResult += ("[WWN Name List]-----------------------------------------------------------------------------------------------\n");
	    	            cmdResult += ("Host Id/WWN\t\tName List\n");
	    	            cmdResult += ("--------------------------------------------------------------------------------------------------------------\n");
	    	        }

	    			LunPackage wwn = (LunPackage)i.next();
	    			valueList[ii]=new ArrayList();
	    			valueList[ii].add(new String(wwn.getHostId().toString()));
	    			valueList[ii++].add(new String(wwn.getName().toString()));
	    			
	    			cmdResult += (wwn.getHostId()).toString() + "\t" + (wwn.getName()).toString() + "\n";
	    			
	    			isFirst = false;
	    		}
	           	

	    		// With no names, an empty successful table is still emitted, so the final return
	    		// code is always the successful one from this section.
	    		if(ii != 0)
	    		{
	    			stdOP.setValues(_raidcmd.getProperty("command_show_symbolic_name_for_host")+":",stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,"",itemList,valueList);
	    			if(_printFlag)
	    			{
	    				symbolWWNStdoutPut=stdOP.getOutput();
	    			}
	    			else
	    			{
	    				symbolWWNStdoutPut=stdOP.getResult();
	    			}
	    		}
	    		else
	    		{
	    			itemList.clear();
	    			valueList=(ArrayList[])null;
	    			
	    			stdOP.setValues("",stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL,"",itemList,valueList);
	    			if(_printFlag)
	    			{
	    				symbolWWNStdoutPut=stdOP.getOutput();
	    			}
	    			else
	    			{
	    				symbolWWNStdoutPut=stdOP.getResult();
	    			}
	    		}
	                    
            _raidcmd.println(fibreStdoutPut+detectWWNStdoutPut+symbolWWNStdoutPut);
            
            return stdOP.getRetCode();
    	}
    }
	
    /**
     * Prints the stripe sizes each RAID level supports. An optional second argument is a
     * comma-separated list such as "r0,r5"; with no list, every entry of the device's stripe value
     * list is shown. Prints an invalid-parameter result and returns at the first unknown token,
     * before anything is fetched from the device.
     */
    public int getLdStripesizeList(RaidCmd _raidcmd, String args[], boolean _printFlag)
	{
        
        int[] raidLevel = (int[])null;
        
        if(args.length == 2)
        {
	      	// Tokens map to indices into the stripe value list, not to RAID numbers. "r3" becomes
	      	// 2, "r4" becomes 3 and "r5" becomes 4, so the list holds RAID0, RAID1, RAID3, RAID4,
	      	// RAID5, RAID6 in that order.
	      	String[] raidlevelValus = args[1].split(",");
	      	raidLevel = new int[raidlevelValus.length];
	      	for(int i = 0; i < raidlevelValus.length; i++)
	      	{
	      		if(raidlevelValus[i].equalsIgnoreCase("r0"))
	      		{
	      			raidLevel[i] = 0;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r1"))
	      		{
	      		    raidLevel[i] = 1;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r3"))
	      		{
	      		    raidLevel[i] = 2;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r4"))
	      		{
	      		    raidLevel[i] = 3;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r5"))
	      		{
	      		    raidLevel[i] = 4;
	      		}
	      		else if(raidlevelValus[i].equalsIgnoreCase("r6"))
	      		{
	      	        raidLevel[i] = 5;
	      		}
	      		else
	      		{
	      			stdOP.setValues("", stdOP.TYPE_LIST, 
	                        stdOP.RESULT_INVALID_PARAM, "Invalid RAID-level '"+raidlevelValus[i]+"'",null,null);
	                _raidcmd.println(stdOP.getOutput());
	                return stdOP.RESULT_INVALID_PARAM;
	      		}
	      	}
        }
           
        ArrayList[] valueList=(ArrayList[])null;
        ArrayList itemList=null;
        int count=0;

        try
        {
        	ValidValueList[] vvl = _raidcmd.m_device.getLogicalDriveStripeValueList();
        	
        	// Without a user list, the loop runs over the device list length; with one, it runs
        	// over the user tokens in the order given. Duplicates, such as "r5,r5", produce
        	// duplicate rows.
        	int length=raidLevel==null?vvl.length:raidLevel.length;
        	
        	int vvlIndex=0;
        	
        	for(int i=0;i<length;i++)
        	{
        		if(raidLevel==null)
        		{
        			vvlIndex=i;
        		}
        		else
        		{
        			vvlIndex=raidLevel[i];
        		}
        		
    			// This first pass only sizes the table. Index 3 (RAID4) is counted out here and
    			// skipped in the second pass, so the two conditions must stay in step or valueList
    			// overflows or has empty slots.
    			if(vvlIndex!=3)  //not raid4
    			{
    				count++;
    			}
    			
        	}

        	// When every requested level is RAID4, count stays 0, itemList and valueList stay
        	// null, and the output reports "0" levels.
        	if(count!=0)
        	{
        		valueList=new ArrayList[count];
            	itemList=new ArrayList();
            	itemList.add(new String("RAID-level"));
            	itemList.add(new String("Available-stripe-size-in-KB"));
        	}
        	
        	int vvlIndex1=0;
        	int index=0;

        	for(int i=0;i<length;i++)
        	{
        		if(raidLevel==null)
        		{
        			vvlIndex1=i;
        		}
        		else
        		{
        			vvlIndex1=raidLevel[i];
        		}
        		
        		if(vvlIndex1==3)   //not raid4
        		{
        			continue;
        		}

        		valueList[index]=new ArrayList();

        		if(vvlIndex1==0)
        		{
        			valueList[index].add(new String("RAID0")) ;
        		}
        		else if(vvlIndex1==1)
        		{
        			valueList[index].add(new String("RAID1")) ;
        		}
        		else if(vvlIndex1==2)
        		{
        			valueList[index].add(new String("RAID3")) ;
        		}
        		else if(vvlIndex1==4)
        		{
        			valueList[index].add(new String("RAID5")) ;
        		}
        		else if(vvlIndex1==5)
        		{
        			valueList[index].add(new String("RAID6")) ;
        		}
        		
        		int value[] = vvl[vvlIndex1].getValueList();

                String val = "";
                for(int j = 0; j < value.length; j++)
                {
                	if(j!=0)
                	{
                		val=val+", ";
                	}
                	
                	// Stripe sizes are stored as exponents
                	val = val+String.valueOf(1<<((int)value[j]-1));
                    // The default is compared in the stored exponent form, before the shift, so it
                    // must be read in the same units as the values.
                    if(value[j] == vvl[vvlIndex1].getDefaultValue())
                    {
                    	val=val+"(default)";
                    }
                }
                valueList[index].add(new String(val));
                index++;
        	}
            

        }
        catch (AgentException ae)
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, 
                    stdOP.RESULT_FAILED, "",null,null);
            _raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FAILED;
        }
        catch (EIException ee)
        {
        	stdOP.setValues("", stdOP.TYPE_LIST, 
                    stdOP.RESULT_FIRMWARE_EXCEPTION, "",null,null);
            _raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_FIRMWARE_EXCEPTION;
        }
        
        stdOP.setValues("", stdOP.TYPE_TABLE, 
                stdOP.RESULT_SUCCESSFUL, count+" "+ _raidcmd.getProperty("command_show_stripe_support_raid_level"),itemList,valueList);
        
        if(_printFlag)
        {
        	_raidcmd.println(stdOP.getOutput());
        }
        else
        {
        	_raidcmd.println(stdOP.getResult());
        }
        
    	return(stdOP.getRetCode()) ;
	}
    
    private int GetControllerInformation(RaidCmd _raidcmd)
    {
    	return GetControllerInformation(_raidcmd,true);
    }

    private int GetControllerEventTrigger(RaidCmd _raidcmd)
    {
    	return GetControllerEventTrigger(_raidcmd,true);
    }
    
    private int GetControllerDiskRaidParams(RaidCmd _raidcmd)
    {
    	return GetControllerDiskRaidParams(_raidcmd,true);
    }
    
    private int GetControllerDateTime(RaidCmd _raidcmd)
    {
    	return GetControllerDateTime(_raidcmd,true);
    }
    
    private int GetControllerRedundancyStatus(RaidCmd _raidcmd)
    {
    	return GetControllerRedundancyStatus(_raidcmd,true);
    }
    
    private int GetControllerCacheParameter(RaidCmd _raidcmd)
    {
    	return GetControllerCacheParameter(_raidcmd,true);
    }
    
    private int getNetwork(RaidCmd _raidcmd,boolean _printFlag) throws EIException, UnknownHostException
    {
    	return getNetwork(_raidcmd,_printFlag,true);
    }
    
    private int getAccessMode(RaidCmd _raidcmd)
    {
    	return getAccessMode(_raidcmd,true);
    }
    
    private int getRS232Parameters(RaidCmd _raidcmd)
    {
    	return getRS232Parameters(_raidcmd,true);
    }
    
    private int GetControllerHostSideParameters(RaidCmd _raidcmd)
    {
    	return GetControllerHostSideParameters(_raidcmd,true);
    }
   
    private int getHostHBAWWN(RaidCmd _raidcmd)
    {
    	return getHostHBAWWN(_raidcmd,true);
    }
    
    private int GetControllerIscsiIQN(RaidCmd _raidcmd, String[] args)
    {
    	return GetControllerIscsiIQN(_raidcmd,args,true);
    }
    
    private int GetControllerAllChannels(RaidCmd _raidcmd)
    {
    	return GetControllerAllChannels(_raidcmd,true);
    }
    
    private int GetControllerDriveSideParameters(RaidCmd _raidcmd)
    {
    	return GetControllerDriveSideParameters(_raidcmd,true);
    }
    
    private int GetControllerDisks(RaidCmd _raidcmd, String[] args)
    {
    	return GetControllerDisks(_raidcmd,args,true);
    }
    
    private int GetControllerLogicalDrive(RaidCmd _raidcmd, String[] args)
    {
    	return GetControllerLogicalDrive(_raidcmd,args,true);
    }
    
    private int GetControllerLogicalVolume(RaidCmd _raidcmd, String[] args)
    {
    	return GetControllerLogicalVolume(_raidcmd,args,true);
    }
    
    private int GetPartition(RaidCmd _raidcmd, String[] args)
    {
    	return GetPartition(_raidcmd,args,true);
    }
    
    private int getHostLunMaps(RaidCmd _raidcmd, String[] args)
	{
		return getHostLunMaps(_raidcmd,args,true);
	}
    
    private int getSafteDevice(RaidCmd _raidcmd)
    {
    	return getSafteDevice(_raidcmd,true);
    }
	
    private int getSafteDeviceFruId(RaidCmd _raidcmd)
	{
		return getSafteDeviceFruId(_raidcmd,true);
	}

    /**
     * Reports the backplane ID taken from a SAF-TE unit with type code 3 and a device with type
     * code 15. If several match, the last one wins. Any exception returns a failed code without
     * printing anything.
     */
    private int getDevicePlaneID(RaidCmd _raidcmd )
    {
        String                          message   = "";
        String                          result    = "";
        Device d = _raidcmd.m_device;
        SAFTEUnit unit=null;
        boolean isSAFTE=false;

        try {
            d.initAllSAFTEDevices();
            String chassisID = "";
            Iterator it=d.SAFTEDevices.keySet().iterator();
            while(it.hasNext())
            {
            	unit=(SAFTEUnit)it.next();
            	
            	if(unit.typeCode != 3)
            	{
            		continue;
            	}
                Iterator dev = ((CopyOnWriteArrayList)(d.SAFTEDevices.get(unit))).iterator();
                while(dev.hasNext())
                {
                	SAFTEDevice devv=(SAFTEDevice)dev.next();
                	if(devv.typeCode==15)
                	{
                		byte[] chassidid = d.getDevicePlaneID(devv.descriptor);
                		StringBuffer stringBuf = new StringBuffer();
                		for(int i=0;i<chassidid.length;i++)
                		{
                			// Each byte is cast straight to a char, one char per byte, with no
                			// charset decoding.
                			stringBuf.append((char)chassidid[i]);
                		}
                		chassisID = stringBuf.toString();
                		isSAFTE=true;
                	}
                }
            }
            if(isSAFTE)
            {
            	ArrayList itemList = new ArrayList();
            	ArrayList[] tbValueList=new ArrayList[1];
            	tbValueList[0]=new ArrayList();
            	itemList.add(new String("Back Plane ID"));
            	// A value of a single space is shown as empty.
            	if(chassisID.equalsIgnoreCase(" ")) {
            		chassisID = "";
            	}
            	tbValueList[0].add(new String(chassisID));
            	stdOP.setValues("", stdOP.TYPE_LIST, 
                        stdOP.RESULT_SUCCESSFUL, "",itemList,tbValueList);
            	_raidcmd.println(stdOP.getOutput());
                return stdOP.RESULT_SUCCESSFUL;
            }
            // This is reached when no matching unit or device exists, and it is reported as not
            // supported.
            stdOP.setValues("", stdOP.TYPE_LIST, 
                   stdOP.RESULT_NOT_SUPPORT, "",null,null);
            _raidcmd.println(stdOP.getOutput());
            return stdOP.RESULT_NOT_SUPPORT;
        } catch (Exception ex) {
            return stdOP.RESULT_FAILED;
        }
    }

}
