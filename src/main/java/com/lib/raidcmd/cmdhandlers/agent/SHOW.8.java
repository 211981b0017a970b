package com.lib.raidcmd.cmdhandlers.agent;
import jalterix.AgentException;
import jalterix.Device;
import jalterix.EIException;
import jalterix.data.AvOptimizationDescriptor;
import jalterix.data.Channel;
import jalterix.data.LunPackage;
import jalterix.data.PAGE41;
import jalterix.data.ValidValueList;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SHOW implements ICommand{
	static StdOutput stdOP;
	
    /**
     * Builds the network table, one row per network channel plus a peer row per channel when
     * redundancy is on; ipOnly reduces each row to the address column.
     */
    public int getNetwork(RaidCmd cmd, boolean ipOnly, boolean bShow)throws EIException, UnknownHostException{
        Channel[] chs = null;
        String retstr = "";
        
        try{
            // Failure to refresh channels is ignored, so the listing uses whatever channel data
            // the device already holds.
            cmd.m_device.initAllChannels();
        }
        catch(AgentException e){
        }
        
        chs = cmd.m_device.getNetworkChannel();
        
        Channel ch = null;
        
        boolean bRedundantEnabled = cmd.m_device.isRedundantEnabled();
        int cltrSlot = cmd.m_device.getControllerSlot();
        
        // Column headers must match the order in which values are added to each row below.
        ArrayList itemList = new ArrayList();
        ArrayList[] valueList = null;
        // a redundant pair may add a second row per channel
        if(bRedundantEnabled)
        	valueList = new ArrayList[chs.length*2];
        else
        	valueList = new ArrayList[chs.length];

        if(!ipOnly){
        	itemList.add(new String(cmd.getProperty("command_show_net_id")));
        	itemList.add(new String(cmd.getProperty("command_show_net_ip")));
        	itemList.add(new String(cmd.getProperty("command_show_net_net_mask")));
        	itemList.add(new String(cmd.getProperty("command_show_net_gateway")));
        	itemList.add(new String(cmd.getProperty("command_show_net_mac_addr")));
        	itemList.add(new String(cmd.getProperty("command_show_net_mode")));
        	itemList.add(new String(cmd.getProperty("command_show_net_slot")));

        }
        else{
        	itemList.add(new String(cmd.getProperty("command_show_net_ip")));
        }
    	// count is advanced apart from i because redundant channels can take two rows; rows never
    	// filled stay null in valueList.
    	int count = -1;
        for(int i=0; i<chs.length; i++)
        {
        	count++;
        	valueList[count] = new ArrayList();
            ch = chs[i];
            ArrayList mechList = new ArrayList<Integer>();

            byte[] IPEntry = null;
            byte[] dynamicIPEntry=null;
            byte[] staticIPEntry=null;
            int type;
            String strType = "Static";
            int iptype = 0;
            int v6iptype = 0;
            if(cmd.m_device.supportNewIPStruc())
            {
                iptype = ch.getV6ChannelType()[0];
                v6iptype = ch.getV6ChannelType()[1];
                dynamicIPEntry = ch.getV6IPEntry(mechList)[0];
                staticIPEntry = ch.getV6IPEntry(mechList)[1];
                // Mode codes outside 0 to 3 keep the Static label while iptype holds the raw code.
                switch(iptype){
                    case 0:
                        strType = "Static";
                        break;
                    case 1:
                        strType = "DHCP";
                        break;
                    case 2:
                        strType = "BOOTP";
                        break;
                    case 3:
                        strType = "RARP";
                        break;
                }
            }
            else{
                IPEntry = ch.getIPEntry(mechList);
                
                // More than one mechanism reported falls back to Static; an empty list keeps the
                // Static defaults too.
                if(mechList.size() > 1)
                {
                	iptype = 0;
                	strType = "Static";
                }
                else if(mechList.size() == 1)
                {
                	type = (Integer) mechList.get(0);
                	if(type == 1)
                    {
                    	iptype = 1;
                    	strType = "DHCP";
                    }
                    else if(type == 2)
                    {
                    	iptype = 2;
                    	strType = "BOOTP";
                    }
                    else if(type == 3)
                    {
                    	iptype = 3;
                    	strType = "RARP";
                    }
                }
            }
            
            
            try
            {
                if(!ipOnly)
                {
                    if(cmd.m_device.supportNewIPStruc()){
                        try{
                            String[] IPs = new String[cmd.m_device.supportRedundantIP()? 4 : 2];
                            String[] Masks = new String[cmd.m_device.supportRedundantIP()? 4 : 2];
                            String[] Gates = new String[cmd.m_device.supportRedundantIP()? 4 : 2];
                            // Dynamic entries are used only when the mode is not static (iptype
                            // above 0) and a dynamic entry exists; otherwise the static entry is
                            // shown.
                            IPs = ch.getIPStringArray((iptype>0 && dynamicIPEntry!=null)? dynamicIPEntry 
                                                                                        : staticIPEntry);
                            Masks = ch.getIPMaskStringArray((iptype>0 && dynamicIPEntry!=null)? dynamicIPEntry 
                                                                                        : staticIPEntry);
                            Gates = ch.getIPGateStringArray((iptype>0 && dynamicIPEntry!=null)? dynamicIPEntry 
                                                                                        : staticIPEntry);
                        
                            valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
                            valueList[count].add(new String(IPs[0]));
                            valueList[count].add(new String(Masks[0]));
                            valueList[count].add(new String(Gates[0]));
                            valueList[count].add(new String(ch.getMacHexString()));
                            valueList[count].add(new String(strType));
                            // A logical channel number of 255 gets an empty controller column and,
                            // below, no peer row even when redundancy is enabled.
                            if(ch.getLogicalChannelNumber()!=255){
                                    if(cltrSlot == 0){
                                        valueList[count].add("CtlrA");
                                    }else{
                                        valueList[count].add("CtlrB");
                                    }
                            }else{
                                valueList[count].add("");
                            }
                            if(bRedundantEnabled &&ch.getLogicalChannelNumber()!=255){
                            	// The second row sits in the spare slot sized at chs.length*2; it
                            	// shows the peer controller's address from IPs[2], with the
                            	// controller label swapped against the first row.
                            	count++;
                            	valueList[count] = new ArrayList();
                            	valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
                                valueList[count].add(new String(IPs[2]));
                                valueList[count].add(new String(Masks[2]));
                                valueList[count].add(new String(Gates[2]));
                                valueList[count].add(new String(ch.getMacHexString()));
                                valueList[count].add(new String(strType));
                                if(cltrSlot == 0){
                                    valueList[count].add("CtlrB");
                                }else{
                                    valueList[count].add("CtlrA");
                                }
                            }
                        }catch(Exception e){
                        }
                    }else{
                    	valueList[count].add(new String(String.valueOf(ch.getPhysicalChannelNumber())));
                    	valueList[count].add(new String(ch.getIPString(IPEntry)));
                    	valueList[count].add(new String(ch.getIPMaskString(IPEntry)));
                    	valueList[count].add(new String(ch.getIPGateString(IPEntry)));
                    	valueList[count].add(new String(ch.getMacHexString()));
                    	valueList[count].add(new String(strType));
	                    if(cltrSlot == 0){
	                    	valueList[count].add("CltrA");
	                    }else{
	                    	valueList[count].add("CltrB");
	                    }
                    }
                }
                else
                {
                    if(cmd.m_device.supportNewIPStruc())
                    {
                    	valueList[count].add(new String(ch.getIPStringArray((iptype>0 && dynamicIPEntry!=null)? dynamicIPEntry 
                                                                                        : staticIPEntry)[0]));
                    }
                    else
                    	valueList[count].add(new String(ch.getIPString(IPEntry)));
                }
            }
            catch (Exception e){
            }
        }
    	// The record count is the channel count, not the row count, so a redundant pair shows more
    	// rows than reported.
    	stdOP.setValues("",stdOP.TYPE_TABLE ,stdOP.RESULT_SUCCESSFUL, chs.length+" "+cmd.getProperty("command_show_record_found"), itemList, valueList);
    	if(bShow){
        	cmd.println(stdOP.getOutput());
        }else{
        	cmd.println(stdOP.getResult());
        }
        return stdOP.RESULT_SUCCESSFUL;
        
        
    }

    /**
     * Builds a single-row list of disk array settings; optional columns add their header first, so
     * a failure after that leaves a header with no value.
     */
    public int getDiskArrayParameter(RaidCmd cmd, boolean bShow){
    	ArrayList itemList = new ArrayList();
    	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_rebuild_priority")));
    	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_init_write_verify")));
    	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_rebuild_write_verify")));
    	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_write_verify")));

    	ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
        PAGE41 page41 = cmd.m_device.getPage41();
        try{
            // A failed refresh is ignored and the page's existing values are shown.
            page41.refreshData();
        }catch(AgentException e){
        }catch(EIException e){
        }
        
        String timeout = "";
        String rebuild = "" ;
        long mode = page41.getWriteVeriMode();
        // Indexes outside 0 to 3 leave the rebuild priority blank.
        switch(page41.getCurrentRebuildPriIndex())
        {
	        case 0:
	            rebuild = "Low";
	            break;
	        case 1:
	            rebuild =  "Normal";
	            break;
	        case 2:
	            rebuild =  "Improved";
	            break;
	        case 3:
	            rebuild =  "High";
	            break;
        }
        valueList[0].add(new String(rebuild));
        // Write-verify flags are bits of one mode value: 0x02 for initialization, 0x04 for
        // rebuild, 0x01 for normal writes; mode 0x05 shows Disabled, Enabled, Enabled.
        valueList[0].add(new String((mode&0x02)>0 ?"Enabled":"Disabled"));
        valueList[0].add(new String((mode&0x04)>0 ?"Enabled":"Disabled"));
        valueList[0].add(new String((mode&0x01)>0 ?"Enabled":"Disabled"));
        try{
        
        	// The header is added before the lookup, so an empty value list or failed lookup
        	// leaves this column without a value.
        	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_max_drv_response")));
	        ValidValueList vl = cmd.m_device.getPageDataValueList(4, 1, 4); 
	        int[] v = vl.getValueList();            
	        if(v.length > 0)
	        {
				// A stored index of 0 means no timeout; any other index selects the time from the
				// valid value list, e.g. index 2 with list {0,100,200} shows "200 ms".
				if(page41.getMaximumDriveResponseTimeout()==0)
					timeout = "Disabled";
				else
					timeout = v[page41.getMaximumDriveResponseTimeout()] + " ms";
				valueList[0].add(new String(timeout));
	        }
        }catch(Exception e){
        }
        
        // The current option index is matched against the descriptor's map keys; with no match the
        // column gets no value.
        int avIndex = cmd.m_device.getPage41().getAVOptimizationValidOptionDescList();
        AvOptimizationDescriptor lst = null;
        try{
        	itemList.add(new String(cmd.getProperty("command_show_ctlr_parm_av_opt")));
        	lst = cmd.m_device.getAvOptDescriptor(4, 1, 5); 
	        HashMap avOptMap = lst.getAvOpMap();
	        
     	    Iterator it = avOptMap.keySet().iterator();
            while(it.hasNext()){
	           Integer key = (Integer)it.next();
               if(key.intValue() == avIndex){
      		      valueList[0].add(new String((String)avOptMap.get(key)));  
            	  break;	
               }	   
            }
        }catch(Exception e){
        }
        itemList.add(new String(cmd.getProperty("command_show_disk_parm_post")));
        // Firmware without the flag still gets a blank cell so the POST column stays aligned.
        if(cmd.m_device.support371FW)
            valueList[0].add(new String(cmd.m_device.getPOSTSupport() ? cmd.getProperty("general_enabled"):cmd.getProperty("general_disabled")));
        else
        	valueList[0].add("");
    	stdOP.setValues("",stdOP.TYPE_LIST ,stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
    	if(bShow){
        	cmd.println(stdOP.getOutput());
        }else{
        	cmd.println(stdOP.getResult());
        }
        return stdOP.RESULT_SUCCESSFUL;
    }
    
    /**
     * Reports redundancy as a single-row list; status codes other than those checked leave the
     * value empty.
     */
    public int getRedundancyStatus(RaidCmd cmd, boolean bShow)
    {
		String ret = "";
		try{
			cmd.m_device.initPeripheralDevice();
		}catch(AgentException e){
			
		}catch(EIException e){
		
		}

    	ArrayList itemList = new ArrayList();
    	ArrayList[] valueList = new ArrayList[1];
		valueList[0] = new ArrayList();
    	
    	itemList.add(new String(cmd.getProperty("command_show_redundancy")));
    	
    	// A config of 0, or one with all three low bits set, is shown as disabled before any
    	// status is checked.
    	if(cmd.m_device.getRedundantCfg() == 0 || (cmd.m_device.getRedundantCfg() & 0x07) == 0x07){
    		valueList[0].add(new String(cmd.getProperty("general_disabled")));
    	}else if(cmd.m_device.getRedundantStatus() == 0x11 || cmd.m_device.getRedundantStatus() == 0x12){
    		valueList[0].add(new String(cmd.m_device.getRedundantStatusString()));
    	}else if(cmd.m_device.getRedundantStatus() == 0x00 || cmd.m_device.getRedundantStatus() == 0x01){
    		valueList[0].add(new String(cmd.m_device.getRedundantStatusString()));
    	}else if(cmd.m_device.getRedundantStatus() == 0x3f){
    		valueList[0].add(new String(cmd.getProperty("command_show_redundancy_degraded")));
    	}
    	
		stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, "", itemList, valueList);
		if(bShow){
        	cmd.println(stdOP.getOutput());
        }else{
        	cmd.println(stdOP.getResult());
        }
    	
		

		return stdOP.RESULT_SUCCESSFUL;
    }
    
    /**
     * Returns one line per host identifier on fibre channels in host mode, with the symbolic name
     * of the first matching host LUN appended.
     */
    public String getHostWWN(Device device)
    {
    	// This text is overwritten at once, so an empty string comes back when no fibre host
    	// channel exists.
    	String wwnText = "Fibre channel does not exist!";   	
    	Channel[] chs = device.getHostChannel();
    	wwnText = "";
    	LunPackage lun;
    	Vector wwns = null;
    	try{
    		// 0xff is passed for all three arguments; on failure wwns stays null and names are
    		// left out.
    		wwns = device.getHostLun(0xff, 0xff, 0xff);
    	}catch(AgentException e){}
    		catch(EIException e){}    		
    	
    	for(int i = 0; i < chs.length; i ++) {
    		Channel ch = chs[i];
    		if((Channel.FIBER == ch.getChannelType()) && (ch.getDriveHostMode() == Channel.HOST)) {        		
    			String[][] ids = null;
    			try {
    				// If this lookup throws, ids stays null and the loop below throws instead of
    				// skipping the channel.
    				ids = device.getHostIdentifier(ch.getLogicalChannelNumber(), 1);
    			} catch(AgentException e) {} catch(EIException e) {}

    			for(int j = 0; j < ids.length; j++) {
    				wwnText += "[" + ch.getPhysicalChannelNumber() + "] Port_Name WWN: " + ids[j][2];
    				                	   
    				if((wwns != null) && (wwns.size() > 0)) {       					
    					lun = null;
    					for(int k = 0; k < wwns.size(); k++) {
    						lun = (LunPackage)wwns.get(k);   		    					
    						// Only package type 1 entries are matched, comparing host IDs without
    						// regard to case; the first match wins.
    						if((lun.getPackageType() == 1) && (lun.getHostId().equalsIgnoreCase(ids[j][2])) )	{
    							wwnText += " SymbolicName: " + lun.getName();
    							break;
    						}
    					}

    				} 
    				wwnText += "\n";
    			}
    		}
    	}
    	return wwnText;
    }
    
   
}
