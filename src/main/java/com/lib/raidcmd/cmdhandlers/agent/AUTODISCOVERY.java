/*
 * Finds devices on an IPv4 subnet. For "array", execute starts a listener thread on UDP port
 * 58641, then AutoDiscoverySender sends an 8-byte probe to UDP port 58640 of every host address
 * the mask allows. The listener turns each reply into a DeviceEntry and files it in autoDevices, a
 * map shared through RaidCmd and keyed by "ip:port", until ten seconds pass with no packet.
 * Without -b, execute waits for the listener to end and prints the table through
 * ShowDiscoveryDevice. With -b the sweep runs on its own thread, and a later "show" prints what
 * was collected.
 */
package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Agent;
import jalterix.Device;
import jalterix.DeviceEntry;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import tool.Tool;

public class AUTODISCOVERY implements ICommand {
	/**
	 * Collects replies. It is bound and started before any probe goes out, and it ends by itself
	 * once the receive timeout fires.
	 */
	class AutoDiscoveryListenerThread extends Thread {		
		DatagramSocket ds = null;
		/**
		 * Binding the fixed UDP port 58641 throws SocketException when the port cannot be bound,
		 * and execute reports that. The 10000 ms timeout makes receive throw after ten seconds
		 * with no datagram.
		 */
		AutoDiscoveryListenerThread() throws SocketException, UnknownHostException {
			ds = new DatagramSocket(58641);
			ds.setSoTimeout(10000);
		}
	
		/**
		 * Loops until receive throws. The quiet-period timeout is a SocketTimeoutException, which
		 * is an IOException, so it lands in the first catch; the socket is closed after either
		 * catch.
		 */
		public void run() {
		  byte[] ans = new byte[1024];
		  DatagramPacket in;   
		  
			try {
				while (true) {
	        in = new DatagramPacket(ans, ans.length);
					ds.receive(in);
					
					final byte[] inBytes = Tool.getByte(in.getData(), 0, in.getLength());
					// Fewer than 22 bytes cannot hold the fixed fields through the name-length
					// byte plus the model-length byte, so such a reply is dropped.
					if (inBytes == null || inBytes.length < 22) {
						continue;
					}
					Tool.getIPString(inBytes, 2);
	        // The reply's source address, not a field of the packet, becomes the IP. substring(1)
	        // drops the leading '/' that InetAddress.toString() gives for an address with no host
	        // name.
	        final String aip = in.getAddress().toString().substring(1);
	        // Fixed layout read through Tool.getInt: port at offset 10 (2 bytes), device ID at 12
	        // (4), uid at 16 (4) and name length at 20 (1).
	        final int port = Tool.getInt(inBytes, 10, 2);
	        final int did  = Tool.getInt(inBytes, 12, 4);
	        final int uid  = Tool.getInt(inBytes, 16, 4);
	        int nl   = Tool.getInt(inBytes, 20, 1);
          // Rejects a name length that leaves no room for the model-length byte. For example, a
          // 30-byte reply allows nl up to 8, since 22+8=30.
          if (nl < 0 || 22 + nl > inBytes.length) {
            continue;
          }
          final String name = new String(Tool.getByte(inBytes, 21, nl));
          int ml   = Tool.getInt(inBytes, 21+nl, 1);
          // Same check for the model text: with nl=5 and a 30-byte reply, ml may be at most 3.
          if (ml < 0 || 22 + nl + ml > inBytes.length) {
            continue;
          }
          final String model = new String(Tool.getByte(inBytes, 22+nl, ml));
          
          boolean bSkip=false;
          ArrayList devlist;
          // Entries are grouped by reply address and port, so a second device answering from the
          // same address and port is appended to that list.
          final String key = aip+":"+port;
        	// A device already stored under this key with the same uid and device ID is ignored,
        	// so repeated replies in one sweep add nothing.
        	if (autoDevices.containsKey(key)) {					
        		devlist = (ArrayList) autoDevices.get(key);						
        	  for (int i=0; i<devlist.size(); i++){
        	    DeviceEntry dev = (DeviceEntry) devlist.get(i);
              if(dev.uid==uid && dev.deviceID==did){
                bSkip = true; //Skip same record 
                break;
              }
        	  }
					if (bSkip) {
						continue;
					}
        	}  else {
						// The list is put in the map before the entry is added. If the DeviceEntry
						// constructor throws (the exception is swallowed below), an empty list
						// stays under the key, and ShowDiscoveryDevice adds no rows for it.
						devlist = new ArrayList();
	          autoDevices.put( key, devlist );
					}

        	try {
						devlist.add(new DeviceEntry(aip, port, did, uid, false, model, name, "unknow", false, false));
					} catch (Exception e) {
					}
				}
			} catch (IOException et) {
			  Tool.printDebugMsg("AutoDiscovery Stop!");
			} catch (Exception et) {
			  et.printStackTrace();
			}
			ds.close();
		}
	}
	
	
	/**
	 * Runs the same sweep as the foreground path, but on its own thread, for -b. It holds the IP
	 * array itself, and the sweep rewrites that array octet by octet.
	 */
	class AutoDiscoverySenderThread extends Thread {
    int ipIdx = -1;		
		byte[] Ip;

		AutoDiscoverySenderThread(int idx, byte[] ip) {
			ipIdx = idx; 
			Ip    = ip;
		}		
		
		public void run() {
			AutoDiscoverySender(ipIdx, Ip);
		}
	}
	
	
	/**
	 * Maps "ip:port" to an ArrayList of DeviceEntry. It is the RaidCmd's map, so results outlive
	 * this call and "show" can list an earlier sweep.
	 */
	HashMap autoDevices;
	/**
	 * Address bytes set by execute before any sweep. AutoDiscoverySender overwrites its octets in
	 * place while it probes.
	 */
	byte[] IP ;
	byte[] MASK ;
	StdOutput stdOP ;

	public String getSingleLineHelpString(RaidCmd cmdObj) {
		return new String(cmdObj.getProperty("singleLineHelp_autoDiscovery")); //$NON-NLS-1$
	}

	public String getManualString(RaidCmd cmdObj) {
		return new String(cmdObj.getProperty("manuals_AUTODISCOVERY")); //$NON-NLS-1$
	}

	public String getFullHelpString(RaidCmd cmdObj) {
		String str = ""; //$NON-NLS-1$
		str += " "; //$NON-NLS-1$
		str += cmdObj.getProperty("fullHelp_AUTODISCOVERY"); //$NON-NLS-1$

		return str;
	}
	
	/**
	 * Dispatches on the first word. No word prints usage and returns RESULT_UNCOMPLETED; "show"
	 * prints the stored table; "array" runs a sweep; anything else gives RESULT_INVALID_PARAM.
	 * Each path prints its own output through stdOP before returning.
	 */
	public int execute(RaidCmd cmdObj, String strParams) {
	  stdOP = cmdObj.stdOP;	  
		autoDevices = cmdObj.autoDevices;
		Agent agent = cmdObj.m_agent;
		Device device = cmdObj.m_device;
		String password = cmdObj.m_strPasswd;

		final StringTokenizer st = new StringTokenizer(strParams," ");
		// Tokens are copied into an array sized by countTokens, so runs of spaces produce no empty
		// entries.
		String[] arrayParms = new String[st.countTokens()];
		String ip, mask;
		boolean background=false;
		
		int retCode = stdOP.RESULT_SUCCESSFUL;
		int i = 0;
		
		while  (st.hasMoreTokens()) {
		  arrayParms[i] = st.nextToken();
		  i++;
		}
		
		if (arrayParms.length <= 0) {
	    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNCOMPLETED, "", null, null); //$NON-NLS-1$
			cmdObj.print(cmdObj.getProperty("general_output_command_usage")+": "+"\n");
			cmdObj.print(getFullHelpString(cmdObj));
			cmdObj.println(stdOP.getOutput());
			return stdOP.RESULT_UNCOMPLETED;
		}

		if ( arrayParms[0].equalsIgnoreCase ("show") ) {
		  retCode = ShowDiscoveryDevice(cmdObj);
			return retCode;
		} else if ( arrayParms[0].equalsIgnoreCase ("array") ) {
		//Get local running host ip;
		try {
				// Defaults are this host's address and a /24 mask, so "array" alone probes x.y.z.1
				// to x.y.z.254 of the local subnet.
				ip   = InetAddress.getLocalHost().getHostAddress();
				mask = "255.255.255.0";
		} catch (UnknownHostException e) {
			stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_FAILED, cmdObj.getProperty("general_output_unknown_local_host"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
			cmdObj.println(stdOP.getOutput());
      return stdOP.RESULT_FAILED;			
		}

		// Options may come in any order, and a later ip= or mask= replaces an earlier one. ip= and
		// mask= are matched case-sensitively, -b is not. The first unrecognised token ends the
		// command with RESULT_UNKNOWN_PARAM.
		for(i=1; i < arrayParms.length; i++) {
			if (arrayParms[i].startsWith("ip=")) {
				ip = arrayParms[i].substring(3);
			} else if (arrayParms[i].startsWith("mask=")) {
				mask = arrayParms[i].substring(5);
			} else if (arrayParms[i].equalsIgnoreCase("-b")) {
			  background = true;
			} else {
		    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_UNKNOWN_PARAM, "'"+arrayParms[i]+"'", null, null);
		    cmdObj.println(stdOP.getOutput());
		    return stdOP.RESULT_UNKNOWN_PARAM;
		  }
		}
		
		try {
			// Resolving turns the text into address bytes. A name that cannot be resolved is
			// reported as RESULT_INVALID_PARAM.
			IP = InetAddress.getByName(ip).getAddress();
			if (IP==null&&!ip.equalsIgnoreCase("")) throw new UnknownHostException(); 
		} catch (UnknownHostException et) {
	    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, cmdObj.getProperty("general_output_unknownIP")+": '"+ip+"'", null, null);
	    cmdObj.println(stdOP.getOutput());
	    return stdOP.RESULT_INVALID_PARAM;
		}

		try {
			MASK = InetAddress.getByName(mask).getAddress();
		} catch (UnknownHostException et) {
	    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, cmdObj.getProperty("general_output_unknownMASK")+": '"+mask+"'", null, null);
	    cmdObj.println(stdOP.getOutput());
	    return stdOP.RESULT_INVALID_PARAM;			
		}
		
		AutoDiscoveryListenerThread threadAutoDiscovery=null;
    try {
    	// Old results are dropped, and the listener is bound and started before any probe is sent.
    	autoDevices.clear();            //Clear for new discovery
      threadAutoDiscovery = new AutoDiscoveryListenerThread();
      threadAutoDiscovery.start();
    } catch (SocketException et1) {
	    // A SocketException here comes from binding port 58641, for example while the listener of
	    // an earlier -b sweep still holds the port.
	    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_STATUS, "'"+cmdObj.getProperty("general_output_port_occupied")+"'", null, null);
	    cmdObj.println(stdOP.getOutput());
	    return stdOP.RESULT_INVALID_PARAM;
    } catch (UnknownHostException et2) {
	    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, cmdObj.getProperty("general_output_unknownIP")+": '"+ip+"'", null, null);
	    cmdObj.println(stdOP.getOutput());
	    return stdOP.RESULT_INVALID_PARAM;
    }

    for (int idx=0; idx < 4; idx++) {
			// A mask that leaves no host bits probes the address alone, in the background too with -b.
			if (((MASK[idx]&0xff) ^ 0xff) > 0 || idx == 3){
        // With -b, the sweep thread is started and the command returns at once. The listener keeps
        // filling autoDevices until ten quiet seconds have passed.
        if(background) {
    	    AutoDiscoverySenderThread send = new AutoDiscoverySenderThread(idx,IP);
    	    send.start();
    	    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_SUCCESSFUL, cmdObj.getProperty("general_output_backup_discovery"), null, null);
    	    cmdObj.println(stdOP.getOutput());   		
    	    return retCode;
        } 			  
				// In the foreground, the whole sweep runs on this thread. The command then polls
				// every 2 s until the listener has timed out, so the next table holds every reply
				// received.
				AutoDiscoverySender(idx,IP);
	      while(threadAutoDiscovery.isAlive()){
          try {
          	Thread.currentThread().sleep(2000);
          } catch(Exception et){
          } 
        }
   			retCode = ShowDiscoveryDevice(cmdObj);
				// The recursion in AutoDiscoverySender has already covered the later octets.
				break;
			} else if (idx == 3) {
        AutoDiscoverySender(idx,IP);
        while(threadAutoDiscovery.isAlive()){
						try {
							Thread.currentThread().sleep(2000);
						} catch(Exception et){
						}
		    }
				retCode = ShowDiscoveryDevice(cmdObj);
      }
		}	//End idx loop
		return retCode; 
	  } else {
	    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_INVALID_PARAM, "'"+arrayParms[0]+"'", null, null);
	    cmdObj.println(stdOP.getOutput());
	    return stdOP.RESULT_INVALID_PARAM;
    }
	}

	/**
	 * Builds a six-column table (IP, Port, Index, ID, Model, Name) with one row per DeviceEntry.
	 * It walks the map twice: first to count the entries and size the row array, then to fill the
	 * rows. It returns RESULT_DEV_NONE when nothing is stored, otherwise RESULT_SUCCESSFUL with
	 * the count in the message.
	 */
	private int ShowDiscoveryDevice(RaidCmd cmdObj) {
		String ret = ""; //$NON-NLS-1$
		int retCode = stdOP.RESULT_SUCCESSFUL;		
		String desc="";
		ArrayList itemList = new ArrayList();
    itemList.add (new String ("IP"));
    itemList.add (new String ("Port"));
    itemList.add (new String ("Index"));
    itemList.add (new String ("ID"));
    itemList.add (new String ("Model"));
    itemList.add (new String ("Name"));
		ArrayList [] valueList = null;

		int valueListCnt=0, total=0, j;
		if ( autoDevices.size() > 0 ) {
			for (Iterator i3 = autoDevices.keySet().iterator(); i3.hasNext();) {								
				final String key = (String) i3.next();
		    final ArrayList devlist = (ArrayList) autoDevices.get(key);			    		    
		    total = total + devlist.size();
			}
			valueList = new ArrayList[total];						

			for (Iterator i = autoDevices.keySet().iterator(); i.hasNext();) {								
				final String key = (String) i.next();
		    final ArrayList<DeviceEntry> devlist = (ArrayList) autoDevices.get(key);			    		    
		    ret = ret + " IP:"+key;
		    // The key is split at its first ':' back into address and port text.
		    String ip = key.substring(0,key.indexOf(":"));
		    String port = key.substring(key.indexOf(":")+1);
		    // Index is "1" for an address with a single entry, and 0, 1, 2, ... when an address
		    // holds several.
		    if (devlist.size() == 1) {
			    valueList [valueListCnt] = new ArrayList();
			    valueList [valueListCnt].add (new String (ip));
			    valueList [valueListCnt].add (new String (port));
			    DeviceEntry dev = devlist.get(0);
			    valueList [valueListCnt].add (new String ("1"));
			    valueList [valueListCnt].add (new String (Integer.toString(dev.uid)));
			    valueList [valueListCnt].add (new String (dev.modelName));
			    valueList [valueListCnt++].add (new String (dev.ctlrName));
		    	ret = ret + " ID:"+dev.uid + (dev.ctlrName.length()>0?" Name:"+dev.ctlrName:"");
		    	ret = ret + " Model:"+ dev.modelName + "\n";
		    } else if (devlist.size() > 1){
		    	ret = ret + "\n";
		    	for (j=0; j < devlist.size(); j++) {
				    valueList [valueListCnt] = new ArrayList();
				    valueList [valueListCnt].add (new String (ip));
				    valueList [valueListCnt].add (new String (port));
				    DeviceEntry dev = devlist.get(j);
				    valueList [valueListCnt].add (new String (Integer.toString(j)));
				    valueList [valueListCnt].add (new String (Integer.toString(dev.uid)));
				    valueList [valueListCnt].add (new String (dev.modelName));
				    valueList [valueListCnt++].add (new String (dev.ctlrName));	    		
				    ret = ret + "\t"+(j+1)+" ID:"+dev.uid + (dev.ctlrName.length()>0?" Name:"+dev.ctlrName:"");
				    ret = ret + " Model:"+ dev.modelName + "\n";
		    	}
		    }
			}
		} else {
	    stdOP.setValues("", stdOP.TYPE_LIST, stdOP.RESULT_DEV_NONE, "", null, null); //$NON-NLS-1$
	    ret = ret +	stdOP.getOutput();
		}

		// total is 0 both for an empty map and for a map holding only empty lists; valueList is
		// then null or of length 0.
		if (total == 0)	{
	    stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_DEV_NONE, "", itemList, valueList);
	    retCode = stdOP.RESULT_DEV_NONE;  				
		} else {
	    stdOP.setValues("", stdOP.TYPE_TABLE, stdOP.RESULT_SUCCESSFUL, total+" "+cmdObj.getProperty("general_output_total_scan_count"), itemList, valueList);
		}
	  cmdObj.println(stdOP.getOutput());

		return retCode;
	}	

	/**
	 * Sends the probe to every host value of octet ipIdx that MASK allows, recursing into the next
	 * octet until the last one, where the packets go out. ip is changed in place, so afterwards it
	 * holds the last address probed.
	 */
	private void AutoDiscoverySender(int ipIdx, byte[] ip) {
		InetAddress server		= null;
		DatagramSocket ds			= null;
		byte[] msg 						= new byte[8];

		// Probe layout: two fixed leading bytes, two zero bytes, then this host's IPv4 address at
		// offsets 4 to 7.
		msg[0] = (byte) 0xfa;
		msg[1] = (byte) 0xae;
		try {
			server = InetAddress.getLocalHost();		
			System.arraycopy(server.getAddress(), 0, msg, 4, 4);	
			// Each level of the recursion opens its own socket and closes it at the end.
			ds = new DatagramSocket();
		} catch (UnknownHostException et) {
			Tool.printDebugMsg("AutoDiscovery fatal error: UnknownHostException!!");
			return;
		} catch (SocketException et) {
			Tool.printDebugMsg("AutoDiscovery fatal error: SocketException!!");
			return;
		}
	
		// Host bits of this octet. A mask octet of 240 gives 15, so i runs 1..15 and the octet
		// becomes (ip & 240) | i. A mask octet of 0 gives 255, so i runs 1..254, because host
		// value 255 is skipped and 0 is never probed.
		int mask = ((MASK [ipIdx])&0xff) ^ 0xff;
		if ( mask != 0 ) {
			for (int i=1; i <= mask; i++) {
				if (i != 0xFF) {
					// A failing address or send affects only that address, and the loop goes on.
					// Only the last octet sends; earlier octets recurse, so every combination of
					// later host values is probed.
					try {
						ip[ipIdx] = (byte) ((ip[ipIdx] & MASK[ipIdx]) | i);
						if (ipIdx == 3) { 
							server = InetAddress.getByAddress(ip);
							ds.send(new DatagramPacket(msg, msg.length, server, 58640));
						} else if (ipIdx >= 0 && ipIdx < 3)
							AutoDiscoverySender(ipIdx + 1,ip);
					} catch (UnknownHostException et) {
					} catch (IOException et) { 
					}
				}
			}
		} else {
			// No host bits: one probe goes to the current address as it is, and later octets are
			// left untouched.
			try {
				server = InetAddress.getByAddress(ip);
				ds.send(new DatagramPacket(msg, msg.length, server, 58640));
			} catch (UnknownHostException et) {
			} catch (IOException et) { 
			}			
		}
		ds.close();
	}
} // end class
