package com.lib.raidcmd.cmdhandlers.agent;

import jalterix.Device;
import jalterix.data.Channel;

import com.lib.raidcmd.ICommand;
import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;
import com.lib.raidcmd.cmdhandlers.misc.PromptMessage;
import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handler for the SET command. It builds help and manual text from localized properties and
 * applies network settings for a controller channel.
 */
public class SET implements  ICommand
{
	StdOutput stdOP;
	
	//LDPAR
	
	public String getFullHelpStringLDPARITY(RaidCmd raidcmd)
	{
		String str = "";
		// Appending to "" turns a null property into the text "null" rather than throwing.
		str+=raidcmd.getProperty("fullHelp_LD_PARITY");
		return str;
	}
	public String getManualStringLDREBUILD(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_LD_REBUILD");
		return str;
	}
	
	//LDREBUILD
	public String getFullHelpStringLDREBUILD(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_LD_REBUILD");
		return str;
	}
	public String getManualStringLDMIGRATE(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_LD_MIGRATE");
		return str;
	}
	
	//LDMIGRATE
	public String getFullHelpStringLDMIGRATE(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_LD_MIGRATE");
		return str;
	}
	public String getManualStringLD(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_SET_LD");
		return str;
	}
	public String getFullHelpStringLD(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_SET_LD");
		return str;
	}
	
	//LV
	//LV-Expand
	public String getManualStringLVEXPAND(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_LV_EXPAND");
		return str;
	}
	public String getFullHelpStringLVEXPAND(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_LV_EXPAND");
		return str;
	}
	public String getManualStringLV(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_SET_LV");
		return str;
	}
	public String getFullHelpStringLV(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_SET_LV");
		return str;
	}
	public String getManualStringRS232(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_RS232");
		return str;
	}
	public String getFullHelpStringRS232(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_RS232");
		return str;
	}
	public String getManualStringIQN(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("manuals_IQN");
		return str;
	}
	public String getFullHelpStringIQN(RaidCmd raidcmd)
	{
		String str = "";
		str+=raidcmd.getProperty("fullHelp_IQN");
		return str;
	}
	
	//Snapshot
	
	public String getManualStringSCEXTEND(RaidCmd raidcmd)
	{
		// Without snapshot support, the manual text also uses the fullHelp ..._NOT_SUPPORT key, so
		// manual and full help show the same notice.
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("manuals_SC_EXTEND");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_EXTEND_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getFullHelpStringSCEXTEND(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("fullHelp_SC_EXTEND");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_EXTEND_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getManualStringSCTHRESHOLD(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("manuals_SC_THRESHOLD");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_THRESHOLD_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getFullHelpStringSCTHRESHOLD(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("fullHelp_SC_THRESHOLD");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_THRESHOLD_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getManualStringSCRECOVERY(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("manuals_SC_RECOVERY");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_RECOVERY_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getFullHelpStringSCRECOVERY(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("fullHelp_SC_RECOVERY");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SC_RECOVERY_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getManualStringSSTHRESHOLD(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("manuals_SS_THRESHOLD");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SS_THRESHOLD_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getFullHelpStringSSTHRESHOLD(RaidCmd raidcmd)
	{
		String str = "";
		if(raidcmd.supportSnapshot())
		{
			str+=raidcmd.getProperty("fullHelp_SS_THRESHOLD");
		}
		else
		{
		    str+=raidcmd.getProperty("fullHelp_SS_THRESHOLD_NOT_SUPPORT");
		}
		return str;
	}
	
	public String getManualString(RaidCmd raidcmd)
	{
		String str = "";
		
		str+=getManualStringCONTROLLER(raidcmd);
		str+=getManualStringPASSWORD(raidcmd);
		str+=getManualStringCACHE(raidcmd);
		str+=getManualStringDISK(raidcmd);
		str+=getManualStringCHANNEL(raidcmd);
		str+=getManualStringTASK(raidcmd);
		str+=getManualStringNET(raidcmd);
		str+=getManualStringHOST(raidcmd);
		str+=getManualStringHISTORY(raidcmd);
		str+=getManualStringLOG(raidcmd);
		str+=getManualStringLD(raidcmd);
		str+=getManualStringLDEXPAND(raidcmd);
		str+=getManualStringLDADD(raidcmd);
		str+=getManualStringLDSCAN(raidcmd);
		str+=getManualStringLDPARITY(raidcmd);
		str+=getManualStringLDREBUILD(raidcmd);
		str+=getManualStringLDMIGRATE(raidcmd);
		str+=getManualStringLV(raidcmd);
		str+=getManualStringRS232(raidcmd);
		str+=getFullHelpStringIQN(raidcmd);
	
		// Snapshot manual entries from RaidToolLib are appended after the fixed sections, in list
		// order. An empty list adds nothing.
		ArrayList<String> strings=RaidToolLib.getSnapshotManualString(raidcmd,2);
		Iterator ite=strings.iterator();
		while(ite.hasNext())
		{	
			String tmpvalue=(String)ite.next();
			str+=tmpvalue;
		}
		
		// Volume entries come last, after the snapshot entries.
		strings=RaidToolLib.getVolumeCMManualString(raidcmd,2);
		ite=strings.iterator();
		while(ite.hasNext())
		{	
			String tmpvalue=(String)ite.next();
			str+=tmpvalue;
		}
		return str;
	}
	
	public String getFullHelpString(RaidCmd raidcmd)
	{
		String str = "";
		// The usage header appears only in the full help text, not in the manual text.
		str+=raidcmd.getProperty("general_output_command_usage")+":\n";
		str+=getFullHelpStringCONTROLLER(raidcmd);
		str+=getFullHelpStringPASSWORD(raidcmd);
		str+=getFullHelpStringCACHE(raidcmd);
		str+=getFullHelpStringDISK(raidcmd);
		str+=getFullHelpStringCHANNEL(raidcmd);
		str+=getFullHelpStringTASK(raidcmd);
		str+=getFullHelpStringNET(raidcmd);
		str+=getFullHelpStringHOST(raidcmd);
		str+=getFullHelpStringHISTORY(raidcmd);
		str+=getFullHelpStringLOG(raidcmd);
		str+=getFullHelpStringLD(raidcmd);
		str+=getFullHelpStringLDEXPAND(raidcmd);
		str+=getFullHelpStringLDADD(raidcmd);
		str+=getFullHelpStringLDSCAN(raidcmd);
		str+=getFullHelpStringLDPARITY(raidcmd);
		str+=getFullHelpStringLDREBUILD(raidcmd);
		str+=getFullHelpStringLDMIGRATE(raidcmd);
		str+=getFullHelpStringLV(raidcmd);
		str+=getFullHelpStringRS232(raidcmd);
		str+=getFullHelpStringIQN(raidcmd);

		// Same order as the manual text: fixed sections, then snapshot, then volume entries.
		ArrayList<String> strings=RaidToolLib.getSnapshotHelpString(raidcmd,2);
		Iterator ite=strings.iterator();
		while(ite.hasNext())
		{	
			String tmpvalue=(String)ite.next();
			str+=tmpvalue;
		}
		strings=RaidToolLib.getVolumeCMHelpString(raidcmd,2);
		ite=strings.iterator();
		while(ite.hasNext())
		{	
			String tmpvalue=(String)ite.next();
			str+=tmpvalue;
		}

		return str;
	}
	
	/**
	 * Sets the address of network channel chId for the controller named by assign and fills in the
	 * other controller's side from its current settings. bReset asks for a controller reset
	 * afterwards. bPrompt true skips the confirmation question. Returns a stdOP result code.
	 */
	public int setNetwork(RaidCmd raidcmd,String assign,int chId,String option,String ip,String mask,String gw,boolean bPrompt,boolean bReset)
	{
		Device device=raidcmd.m_device;
		String status=null;
		Channel[] chs = device.getNetworkChannel();
		Channel net = null;
		// net is reset to null after each miss, so it is null after the loop exactly when no
		// network channel has this physical number, including when the array is empty.
		for (int i = 0; i < chs.length; i++) 
		{
			net = chs[i];
			if (net.getPhysicalChannelNumber() == chId) 
			{
				break;
			}
			net = null;
		}

		if (net == null) 
		{
			String str = raidcmd.getProperty("command_set_net_no_such_channel")+" '"+chId+"'";
			// Reports through stdOP and returns its code; the device is not changed.
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_NOT_EXIST, str, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.getRetCode();
		}
		
		String aip="";
		String amask="";
		String agw="";
		String bip="";
		String bmask="";
		String bgw="";
		String tmpip="";
		String tmpmask="";
		String tmpgw="";
		// read the current settings of the other controller
		ArrayList<String> tmp=RaidToolLib.getNetworkParamters(raidcmd, chId,assign.equalsIgnoreCase("ctlrA")?"CtlrB":"CtlrA");
		// The list is read by position, so it must hold at least four entries: index 0 is the
		// manage-port flag ("true" in any case), then ip, mask and gateway.
		boolean isManagePort=tmp.get(0).equalsIgnoreCase("true");
		tmpip=tmp.get(1);
		tmpmask=tmp.get(2);
		tmpgw=tmp.get(3);
		// Only "ctlrB" (any case) takes this branch; any other assign value is handled as
		// controller A.
		if(assign.equalsIgnoreCase("ctlrB"))
		{
			// Controller B cannot be set when the other controller's port is a manage port. This
			// returns RESULT_FAILED directly rather than getRetCode().
			if(isManagePort)
			{
				stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
			// An empty ip from the other controller means it has none, so A's side gets a fixed
			// default. The device call always receives both sides' values.
			if(tmpip.length()!=0)
			{
				aip=tmpip;
				amask=tmpmask;
				agw=tmpgw;
			}
			else
			{
				// default address when the other controller has none
				aip="10.0.0.1";
				amask="0.0.0.0";
				agw="0.0.0.0";
			}
			bip=ip;
			bmask=mask;
			bgw=gw;
		}
		else
		{
			aip=ip;
			amask=mask;
			agw=gw;
			if(tmpip.length()!=0)
			{
				bip=tmpip;
				bmask=tmpmask;
				bgw=tmpgw;
			}
			else
			{
				// Without redundancy, B's fields are left null so only controller A's address is
				// sent.
				if(raidcmd.m_device.isRedundantEnabled())
				{
					bip="10.0.0.1";
				    bmask="0.0.0.0";
				    bgw="0.0.0.0";
				}
				else
				{
					bip=null;
					bmask=null;
					bgw=null;
				}
			}
			// A manage port overrides everything above: B's fields are nulled even when the other
			// controller reported an address.
			if(isManagePort)
			{
				bip=null;
				bmask=null;
				bgw=null;
			}
		}
		
		// The dhcp path skips the ip, gateway and mask checks below and passes 1 where the static
		// path passes 0. Only the other controller's values and the caller's strings are
		// forwarded.
		if(option.equalsIgnoreCase("dhcp"))
		{
			try 
			{
				device.setNetworkChannel(aip, amask, agw,null,null,null,bip, bmask, bgw,null,null,null,net.getPhysicalChannelNumber(),1,0);
				// bPrompt true means the reset is already confirmed, so no question is asked. With
				// bReset false no reset happens and the change waits for the next reset.
				if (bReset&&(bPrompt==false))
				{
					PromptMessage prompt=new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
					if(prompt.DoAsk("y", "n"))
					{
						ResetThread m_resetThread= new ResetThread(raidcmd);
						m_resetThread.Tstart();
						try{
							// Polls every 500 ms until the reset thread sets canBeReturn; there is
							// no timeout. If the wait throws, status stays null and success is
							// still reported with an empty message.
							while(m_resetThread.canBeReturn==false)
							{
								Thread.currentThread().sleep(500);
							}
							status=raidcmd.getProperty("command_reset_re_connect_after_ready");
						}
						catch(Exception e)
						{
						}
					}
					else
					{
						status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
					}
				}
				else if(bReset&&bPrompt)
				{
					ResetThread m_resetThread= new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try{
						while(m_resetThread.canBeReturn==false)
						{
							Thread.currentThread().sleep(500);
						}
						status=raidcmd.getProperty("command_reset_re_connect_after_ready");
					}
					catch(Exception e)
					{
					}
				}
				else if(bReset==false && bPrompt)
				{
					status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
				else
				{
					status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
				// status is null only when the reset wait threw.
				stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL, status==null?"":status, null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_SUCCESSFUL;
			} 
			catch (Exception e)
			{
				stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null,null);
				raidcmd.println(stdOP.getOutput());
				return stdOP.RESULT_FAILED;
			}
		}
	
		
		// The checks run in the order ip, gateway, mask, and only the first invalid value is
		// reported. The device is not touched unless all three parse.
		if (RaidToolLib.getIpByte(ip) == null) {
			status = raidcmd.getProperty("command_set_net_invaild_ip");
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM, status, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		if (RaidToolLib.getIpByte(gw) == null) 
		{
			status = raidcmd.getProperty("command_set_net_invaild_gateway");
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM, status, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		if (RaidToolLib.getIpByte(mask) == null) {
			status = raidcmd.getProperty("command_set_net_invaild_net_mask");
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_INVALID_PARAM, status, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_INVALID_PARAM;
		}
		
		try 
		{
			device.setNetworkChannel(aip, amask, agw,null,null,null, bip, bmask, bgw,null,null,null, chId,0,0);
			if (bReset&&(bPrompt==false))
			{
				PromptMessage prompt=new PromptMessage(raidcmd, "Are you sure to reset controller ? (y or n)");
				if(prompt.DoAsk("y", "n"))
				{
					ResetThread m_resetThread= new ResetThread(raidcmd);
					m_resetThread.Tstart();
					try{
						while(m_resetThread.canBeReturn==false)
						{
							Thread.currentThread().sleep(500);
						}
						status=raidcmd.getProperty("command_reset_re_connect_after_ready");
					}
					catch(Exception e)
					{
					}
				}
				else
				{
					status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
				}
			}
			else if(bReset&&bPrompt)
			{
				ResetThread m_resetThread= new ResetThread(raidcmd);
				m_resetThread.Tstart();
				try{
					while(m_resetThread.canBeReturn==false)
					{
						Thread.currentThread().sleep(500);
					}
					status=raidcmd.getProperty("command_reset_re_connect_after_ready");
				}
				catch(Exception e)
				{
				}
			}
			else if(bReset==false && bPrompt)
			{
				status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			else
			{
				status=raidcmd.getProperty("command_downlaod_take_effect_after_reset");
			}
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_SUCCESSFUL, status==null?"":status, null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_SUCCESSFUL;
		} 
		catch (Exception e) 
		{
			stdOP.setValues("", stdOP.TYPE_LIST,stdOP.RESULT_FAILED, "", null,null);
			raidcmd.println(stdOP.getOutput());
			return stdOP.RESULT_FAILED;
		}
	}

}
