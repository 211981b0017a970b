package com.lib.xmlobject;

import jalterix.Device;
import jalterix.data.Channel;
import jalterix.data.Disk;
import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.LunPackage;
import jalterix.data.Partitioned;
import jalterix.message.SetPageData;

import com.lib.raidcmd.RaidCmd;
import com.lib.raidcmd.cmdhandlers.RAIDlib.RaidToolLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;

import newraidmgr.MainFrame;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import tool.UnicodeProperties;

/**
 * The configuration of one controller as a tree of CfgInfoObject nodes under a given root: the
 * controller, its settings, channels, drives, logical drives and volumes with their partitions,
 * and the host LUN table. Each node's XmlTagKey names its XML tag in XMLTag.sets; a setting the
 * controller's firmware is older than its revision in firmware.support.def is left out. The tree
 * is written as XML or text, and an XML file of it is read back onto the controller: its
 * settings and the names of its logical drives are written, and the host LUN entries it lists
 * that the LUN table lacks are added.
 */
public class InfoTreeNodeList
{
	/** the settings: XmlTagKey, page, object, block (a page block holds one setting) */
	static final String[][] SETTINGS = {
		{ "XML_TAG_Setting_Name", "1", "8", "1" },
		{ "XML_TAG_Setting_Cache_Mode", "3", "1", "1" },
		{ "XML_TAG_Setting_Rebuild_Priority", "4", "1", "2" },
		{ "XML_TAG_Setting_Write_Verify", "4", "1", "3" },
		{ "XML_TAG_Setting_Drive_Response_Timeout", "4", "1", "4" },
		{ "XML_TAG_Setting_AV_Optimization", "4", "1", "5" },
		{ "XML_TAG_Setting_Shutdown_Conditions", "5", "1", "12" },
		{ "XML_TAG_Setting_Host_Mode", "6", "1", "1" },
		{ "XML_TAG_Setting_Host_Queue_Depth", "6", "1", "2" },
		{ "XML_TAG_Setting_Drive_Mode", "6", "2", "1" },
		{ "XML_TAG_Setting_Drive_Access_Delay", "6", "2", "2" },
		{ "XML_TAG_Setting_Drive_Tag_Count", "6", "2", "3" },
		{ "XML_TAG_Setting_Disk_Access_Mode", "6", "9", "1" } };

	Device device;
	DefaultMutableTreeNode rootNode;
	UnicodeProperties property;
	UnicodeProperties fwDef;

	/**
	 * The tree of the manager window's current controller, with the tags and firmware revisions
	 * of the resources beside RaidCmd.
	 */
	public InfoTreeNodeList(MainFrame parent, DefaultMutableTreeNode rootNode)
	{
		// The product settings are not used, so null is passed.
		this((Device)parent.getCurrentDevice(), rootNode, null, resource("XMLTag.sets"), resource("firmware.support.def"));
	}

	/**
	 * sets (the product settings) decides nothing in the tree; property gives the XML tags,
	 * fwDef the firmware revision each setting needs.
	 */
	public InfoTreeNodeList(Device device, DefaultMutableTreeNode rootNode, Properties sets, UnicodeProperties property,
			UnicodeProperties fwDef)
	{
		this.device = device;
		this.rootNode = rootNode;
		this.property = property;
		this.fwDef = fwDef;
		// The tree is read at construction, so a controller that cannot be read makes the
		// constructor throw IllegalStateException.
		initTreeData();
	}

	private static UnicodeProperties resource(String name)
	{
		UnicodeProperties p = new UnicodeProperties();
		try
		{
			// Read beside RaidCmd's class, not from the working directory. A missing resource or a
			// read error is caught and leaves the table empty.
			p.load(RaidCmd.class.getResourceAsStream(name));
		}
		catch (Exception e)
		{
		}
		return p;
	}

	String tag(String key)
	{
		// An unknown key is its own tag, so without XMLTag.sets the elements are named after the
		// keys themselves.
		return property.getProperty(key, key);
	}

	/** whether the controller's firmware has the setting (no revision given: every firmware) */
	boolean supported(String key)
	{
		String revision = fwDef.getProperty(key, "");
		// An empty revision means every firmware has the setting, so a setting with no entry in
		// firmware.support.def is always shown and may be set from a file.
		return revision.length() == 0 || RaidToolLib.CheckFwVersion(revision, device);
	}

	/** Adds a node: a leaf shows "tag: value", a branch "tag value". */
	DefaultMutableTreeNode add(DefaultMutableTreeNode parent, Object obj, String key, Object value, boolean leaf)
	{
		// The key stays on the node so the XML writer and the root search can map it to its tag
		// again. A leaf's label ends in ":".
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new CfgInfoObject(obj, tag(key) + (leaf ? ":" : ""), String.valueOf(value), key));
		parent.add(node);
		return node;
	}

	/** the current value of a setting (a row of SETTINGS), read from its settings page */
	Object settingValue(int row)
	{
		// The case number is the row of SETTINGS, so reordering or inserting a row there needs the
		// same change here. Any row past 11 reads page 69's mode.
		switch (row)
		{
		case 0:
			return device.getPage18().getControllerName();
		case 1:
			return new Integer(device.getPage31().getMode());
		case 2:
			return new Integer(device.getPage41().getCurrentRebuildPriIndex());
		case 3:
			return new Long(device.getPage41().getWriteVeriMode());
		case 4:
			return new Integer(device.getPage41().getMaximumDriveResponseTimeout());
		case 5:
			return new Integer(device.getPage41().getAVOptimizationValidOptionDescList());
		case 6:
			return new Long(device.getPage51().getIntValue("ForceControllerShutdownConditions"));
		case 7:
			return new Long(device.getPage61().getMode());
		case 8:
			return new Integer(device.getPage61().getCurrentHostQueCount());
		case 9:
			return new Long(device.getPage62().getMode());
		case 10:
			return new Integer(device.getPage62().getCurrentTimeDelayToAccess());
		case 11:
			return new Integer(device.getPage62().getCurrentGlobalSCSITags());
		default:
			return new Integer(device.getPage69().getMode());
		}
	}

	/** Reads the controller's configuration into the tree again. */
	public void initTreeData()
	{
		// Cleared first, so reading again, e.g. after readXmlAndSetting, does not add a second
		// copy of each branch.
		rootNode.removeAllChildren();
		try
		{
			DefaultMutableTreeNode node = add(rootNode, device, "XML_TAG_Controller", "", false);
			add(node, device, "XML_TAG_Controller_Model", device.getModelName(), true);
			// Upper-case hex: a UID of 0x1a2b gives "1A2B".
			add(node, device, "XML_TAG_Controller_UID", Long.toHexString(device.getUID()).toUpperCase(), true);
			add(node, device, "XML_TAG_Controller_Serial", device.getPage00().getSerialNum(), true);
			add(node, device, "XML_TAG_Controller_Firmware", device.getPage19().getExFwVersion(), true);
			add(node, device, "XML_TAG_Controller_BootRecord", device.getPage00().getBRVersion(), true);
			add(node, device, "XML_TAG_Controller_Cache", new Long(device.getPage00().getCacheSize()), true);

			node = add(rootNode, device, "XML_TAG_Settings", "", false);
			for (int i = 0; i < SETTINGS.length; i++)
			{
				// An unsupported setting gets no node, so it is not written to the XML file.
				// readXmlAndSetting skips it too.
				if (supported(SETTINGS[i][0]))
					add(node, SETTINGS[i], SETTINGS[i][0], settingValue(i), true);
			}

			node = add(rootNode, device, "XML_TAG_Channels", "", false);
			ArrayList list = device.dataManager.getEIObjects(10);
			for (int i = 0; i < list.size(); i++)
			{
				Channel ch = (Channel)list.get(i);
				DefaultMutableTreeNode item = add(node, ch, "XML_TAG_Channel", new Integer(ch.getPhysicalChannelNumber()), false);
				add(item, ch, "XML_TAG_Channel_Logical", new Integer(ch.getLogicalChannelNumber()), true);
				add(item, ch, "XML_TAG_Channel_Type", new Integer(ch.getChannelType()), true);
				add(item, ch, "XML_TAG_Channel_Mode", ch.getDriveHostMode() == Channel.HOST ? "Host" : "Drive", true);
				String ids = "";
				int[] hostIds = ch.getHostIdList(true);
				// Host IDs are joined by commas: 112 and 113 give "112,113". A null list gives "".
				for (int j = 0; hostIds != null && j < hostIds.length; j++)
					ids += (j > 0 ? "," : "") + hostIds[j];
				// A drive channel shows its one drive ID instead of the host list.
				add(item, ch, "XML_TAG_Channel_IDs", ch.getDriveHostMode() == Channel.HOST ? ids : "" + ch.getDriveId(true), true);
			}

			node = add(rootNode, device, "XML_TAG_Disks", "", false);
			list = device.dataManager.getEIObjects(11);
			for (int i = 0; i < list.size(); i++)
			{
				Disk d = (Disk)list.get(i);
				DefaultMutableTreeNode item = add(node, d, "XML_TAG_Disk", new Integer(d.getSlotNumber()), false);
				add(item, d, "XML_TAG_Disk_Channel", new Integer(d.getPhysicalChannelNumber()), true);
				add(item, d, "XML_TAG_Disk_ID", new Integer(d.getScsiID()), true);
				add(item, d, "XML_TAG_Disk_Size", new Long(d.getDiskSize()), true);
				add(item, d, "XML_TAG_Disk_Status", d.getDriveStatusString(), true);
				add(item, d, "XML_TAG_Disk_LD", Integer.toHexString(d.getLogicalDriveID()).toUpperCase(), true);
				add(item, d, "XML_TAG_Disk_Model", d.getVendor(), true);
				add(item, d, "XML_TAG_Disk_Serial", d.getSerialNumber(), true);
			}

			node = add(rootNode, device, "XML_TAG_LogicalDrives", "", false);
			list = device.dataManager.getEIObjects(12);
			for (int i = 0; i < list.size(); i++)
			{
				LogicalDrive ld = (LogicalDrive)list.get(i);
				// The node shows getIndex() less one, so index 1 is shown as 0.
				DefaultMutableTreeNode item = add(node, ld, "XML_TAG_LogicalDrive", new Integer(ld.getIndex() - 1), false);
				// readXmlAndSetting parses this text as hex to find the drive again, so it must be
				// a hex number.
				add(item, ld, "XML_TAG_LD_ID", ld.getIdString(), true);
				add(item, ld, "XML_TAG_LD_Name", ld.getLogicalDriveName(), true);
				add(item, ld, "XML_TAG_LD_RaidLevel", new Integer(ld.getRaidLevel()), true);
				add(item, ld, "XML_TAG_LD_Size", new Long(ld.getSize()), true);
				add(item, ld, "XML_TAG_LD_StripeIndex", new Integer(ld.getStripeIndex()), true);
				add(item, ld, "XML_TAG_LD_Disks", new Integer(ld.getDiskList().size()), true);
				add(item, ld, "XML_TAG_LD_LV", Integer.toHexString(ld.getLogicalVolumeID()).toUpperCase(), true);
				addPartitions(item, ld);
			}

			node = add(rootNode, device, "XML_TAG_LogicalVolumes", "", false);
			list = device.dataManager.getEIObjects(13);
			for (int i = 0; i < list.size(); i++)
			{
				LogicalVolume lv = (LogicalVolume)list.get(i);
				DefaultMutableTreeNode item = add(node, lv, "XML_TAG_LogicalVolume", new Integer(lv.getIndex() - 1), false);
				add(item, lv, "XML_TAG_LV_ID", lv.getIdString(), true);
				add(item, lv, "XML_TAG_LV_LDs", lv.getLdCount(), true);
				add(item, lv, "XML_TAG_LV_Size", lv.getSize(), true);
				addPartitions(item, lv);
			}

			node = add(rootNode, device, "XML_TAG_HostLunSetting", "", false);
			Channel[] hosts = device.getHostChannel();
			for (int i = 0; i < hosts.length; i++)
			{
				int[] ids = hosts[i].getHostIdList(true);
				for (int j = 0; ids != null && j < ids.length; j++)
				{
					// Every LUN below the channel's maximum is asked for each host ID, and one LUN
					// may hold several entries.
					for (int lun = 0; lun < hosts[i].getMaxSupportLun(); lun++)
					{
						Vector entries = device.getHostLun(hosts[i].getLogicalChannelNumber(), ids[j], lun);
						for (int k = 0; k < entries.size(); k++)
						{
							LunPackage p = (LunPackage)entries.get(k);
							DefaultMutableTreeNode item = add(node, p, "XML_TAG_HostLun", "", false);
							add(item, p, "XML_TAG_HostLun_Channel", new Integer(hosts[i].getLogicalChannelNumber()), true);
							add(item, p, "XML_TAG_HostLun_ID", new Integer(ids[j]), true);
							add(item, p, "XML_TAG_HostLun_LUN", new Integer(lun), true);
							// Written in hex; readXmlAndSetting parses it with radix 16.
							add(item, p, "XML_TAG_HostLun_LdLv", Long.toHexString(p.getLogicalVolumeId()).toUpperCase(), true);
							add(item, p, "XML_TAG_HostLun_Partition", new Integer(p.getPartitionNo()), true);
							add(item, p, "XML_TAG_HostLun_Type", new Integer(p.getPackageType()), true);
							// Only type 2 entries (host filters) carry host ID, mask, filter,
							// access and name. readXmlAndSetting reads these fields only for that
							// type.
							if (p.getPackageType() == 2)
							{
								add(item, p, "XML_TAG_HostLun_HostID", p.getHostId(), true);
								add(item, p, "XML_TAG_HostLun_Mask", p.getIdMask(), true);
								add(item, p, "XML_TAG_HostLun_Filter", new Integer(p.getIncludeMode()), true);
								add(item, p, "XML_TAG_HostLun_Access", new Integer(p.getProtectMode()), true);
								add(item, p, "XML_TAG_HostLun_Name", p.getName(), true);
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// The nodes added before the failure stay under rootNode.
			throw new IllegalStateException("cannot read the controller's configuration: " + e, e);
		}
	}

	void addPartitions(DefaultMutableTreeNode item, Partitioned p)
	{
		// Each row of partitionData is {offset, size}.
		for (int i = 0; i < p.partitionData.length; i++)
		{
			DefaultMutableTreeNode part = add(item, p, "XML_TAG_Partition", new Integer(i), false);
			add(part, p, "XML_TAG_Partition_Offset", new Long(p.partitionData[i][0]), true);
			add(part, p, "XML_TAG_Partition_Size", new Long(p.partitionData[i][1]), true);
		}
	}

	/**
	 * The tree as XML (UTF-8): rootTag "rootNode" gives the whole tree, another tag the first
	 * node of that tag (e.g. "HostLunSetting", the host LUN table).
	 */
	public byte[] outputAsByteArray_XML(String rootTag) throws IOException
	{
		DefaultMutableTreeNode start = rootNode;
		if (!rootTag.equals("rootNode"))
		{
			start = null;
			// Breadth-first, so the shallowest node of that tag is taken. The match is on the tag,
			// not on the key.
			for (Enumeration e = rootNode.breadthFirstEnumeration(); start == null && e.hasMoreElements();)
			{
				DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
				if (tag(((CfgInfoObject)n.getUserObject()).XmlTagKey).equals(rootTag))
					start = n;
			}
			if (start == null)
				throw new IOException("no " + rootTag + " in the configuration");
		}
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		writeXml(sb, start, "");
		// The declaration names UTF-8, so the text is encoded in it.
		return sb.toString().getBytes("UTF-8");
	}

	/** A leaf is <tag>value</tag>, a branch <tag value="..."> with its children inside. */
	void writeXml(StringBuffer sb, DefaultMutableTreeNode node, String indent)
	{
		CfgInfoObject obj = (CfgInfoObject)node.getUserObject();
		String name = tag(obj.XmlTagKey);
		// A branch with no children, such as an empty channel list, is a leaf here and written as
		// <tag></tag>. Only the root always keeps the branch form, so the document has one
		// enclosing element.
		if (node.isLeaf() && node != rootNode)
		{
			sb.append(indent + "<" + name + ">" + escape(obj.getValueString()) + "</" + name + ">\n");
			return;
		}
		// The value attribute is written only when the branch has a value.
		sb.append(indent + "<" + name + (obj.getValueString().length() > 0 ? " value=\"" + escape(obj.getValueString()) + "\"" : "") + ">\n");
		for (int i = 0; i < node.getChildCount(); i++)
			writeXml(sb, (DefaultMutableTreeNode)node.getChildAt(i), indent + "  ");
		sb.append(indent + "</" + name + ">\n");
	}

	static String escape(String s)
	{
		// & is replaced first; replacing it later would turn the & of "&lt;" into "&amp;lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The tree as text, one node a line, indented by its depth. */
	public byte[] outputAsByteArray_Text() throws IOException
	{
		StringBuffer sb = new StringBuffer();
		String nl = System.getProperty("line.separator");
		for (Enumeration e = rootNode.preorderEnumeration(); e.hasMoreElements();)
		{
			DefaultMutableTreeNode n = (DefaultMutableTreeNode)e.nextElement();
			for (int i = 0; i < n.getLevel(); i++)
				sb.append("  ");
			// getLevel() is 0 for the root, so its children are indented by two spaces.
			sb.append(n.getUserObject().toString().trim() + nl);
		}
		return sb.toString().getBytes("UTF-8");
	}

	/**
	 * Reads an XML file written by outputAsByteArray_XML (the whole configuration or the host
	 * LUN table) and sets it on the controller: each setting the file holds is written to its
	 * settings page, each logical drive of the file that the controller has gets its name back,
	 * and each host LUN entry is added where its LUN is free. A file that is not such a
	 * configuration throws.
	 */
	public void readXmlAndSetting(String file) throws Exception
	{
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file)).getDocumentElement();
		// The root element must be the tag of a whole configuration or of the host LUN table
		// alone.
		if (!root.getTagName().equals(tag("XML_TAG_Controller_Device")) && !root.getTagName().equals(tag("XML_TAG_HostLunSetting")))
			throw new IOException("'" + file + "' is not a configuration file");

		// Maps each setting's tag to its SETTINGS row. A file is matched by tag, so a file written
		// with other tags matches no setting.
		HashMap rows = new HashMap();
		for (int i = 0; i < SETTINGS.length; i++)
			rows.put(tag(SETTINGS[i][0]), new Integer(i));
		NodeList settings = root.getElementsByTagName(tag("XML_TAG_Settings"));
		for (int s = 0; s < settings.getLength(); s++)
		{
			// Only direct children of a settings element are looked at. Text nodes have names no
			// row has and are skipped.
			for (Node n = settings.item(s).getFirstChild(); n != null; n = n.getNextSibling())
			{
				Integer row = (Integer)rows.get(n.getNodeName());
				// A setting this firmware lacks is skipped even when the file has it.
				if (row == null || !supported(SETTINGS[row.intValue()][0]))
					continue;
				String[] def = SETTINGS[row.intValue()];
				String value = n.getTextContent().trim();
				SetPageData pageData = new SetPageData();
				pageData.clearPageData();
				pageData.setPageNumber(Integer.parseInt(def[1]), Integer.parseInt(def[2]));
				// Row 0 is text. Every other value must parse as a long, or NumberFormatException
				// ends the read.
				if (row.intValue() == 0)
					pageData.addDataBlock(Integer.parseInt(def[3]), 0, value);
				else
					pageData.addDataBlock(Long.parseLong(def[3]), 0L, Long.parseLong(value));
				// Each setting is written at once, so a later failure leaves the earlier ones set.
				device.setPageData(pageData);
			}
		}

		// Found at any depth, so a whole configuration and a smaller file read the same way.
		NodeList lds = root.getElementsByTagName(tag("XML_TAG_LogicalDrive"));
		for (int i = 0; i < lds.getLength(); i++)
		{
			// The ID text is hex; an empty or missing ID throws NumberFormatException.
			LogicalDrive ld = device.getLogicalDriveObject(Long.parseLong(text((Element)lds.item(i), "XML_TAG_LD_ID"), 16));
			String name = text((Element)lds.item(i), "XML_TAG_LD_Name");
			// A drive the controller does not have is skipped, and an unchanged name is not
			// written again.
			if (ld != null && !name.equals(ld.getLogicalDriveName()))
				ld.setLogicalDriveName(name);
		}

		NodeList luns = root.getElementsByTagName(tag("XML_TAG_HostLun"));
		for (int i = 0; i < luns.getLength(); i++)
		{
			Element e = (Element)luns.item(i);
			int channel = Integer.parseInt(text(e, "XML_TAG_HostLun_Channel"));
			int id = Integer.parseInt(text(e, "XML_TAG_HostLun_ID"));
			int lun = Integer.parseInt(text(e, "XML_TAG_HostLun_LUN"));
			long ldlv = Long.parseLong(text(e, "XML_TAG_HostLun_LdLv"), 16);
			int part = Integer.parseInt(text(e, "XML_TAG_HostLun_Partition"));
			// Compared as text, so only exactly "2" marks a host filter.
			boolean filter = text(e, "XML_TAG_HostLun_Type").equals("2");
			// a map needs a free LUN; a host filter is added unless that host has one there
			boolean present = false;
			Vector at = device.getHostLun(channel, id, lun);
			for (int k = 0; k < at.size(); k++)
			{
				LunPackage p = (LunPackage)at.get(k);
				// For a map, any entry at the LUN means it is taken. For a filter, a map entry
				// there or a filter of the same host ID blocks it; filters of other hosts do not.
				present |= !filter || p.getPackageType() != 2 || p.getHostId().equals(text(e, "XML_TAG_HostLun_HostID"));
			}
			if (present)
				continue;
			if (filter)
				device.addHostLunFilter(channel, id, lun, Integer.parseInt(text(e, "XML_TAG_HostLun_Filter")),
						Integer.parseInt(text(e, "XML_TAG_HostLun_Access")), (int)ldlv, part, text(e, "XML_TAG_HostLun_Mask"),
						text(e, "XML_TAG_HostLun_HostID"), text(e, "XML_TAG_HostLun_Name"));
			else
				device.setHostLun(channel, id, lun, -1, 0, ldlv, part);
		}
		// Rebuilt from the controller, so the tree shows what was set, not what the file held.
		initTreeData();
	}

	/** the text of an entry's child element of the given tag key, "" if it has none */
	String text(Element e, String key)
	{
		// getElementsByTagName searches all descendants, so the first match at any depth is taken.
		NodeList list = e.getElementsByTagName(tag(key));
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}
}
