package com.lib.raidcmd;

import java.io.File;
import java.nio.file.Files;

import jalterix.Agent;
import jalterix.Device;

import newraidmgr.MainFrame;

import org.junit.Test;

import com.lib.xmlobject.InfoTreePanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The configuration tree view as its host program opens it (MainFrame's main), without a display:
 * its save actions write what export config writes, and its restore sets the values back.
 */
public class ConfigTreeTest
{
	@Test
	public void treeViewSavesAndRestoresTheConfiguration() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		// Both exports are taken before the name change, so they hold the configuration the
		// restore must bring back.
		raidcmd.session("connect 127.0.0.1", "export config cfg.xml", "export config -f cfg.txt", "set ctlr name Changed");
		// Set before the Agent is made and cleared in finally, so no later test sees this state
		// file.
		System.setProperty("raidcmd.array.state", raidcmd.stateFile().getPath());
		try
		{
			Agent agent = new Agent("127.0.0.1", 58632, (byte)4, false);
			agent.login();
			agent.getAllComm();
			InfoTreePanel panel = new InfoTreePanel(new MainFrame((Device)agent.devices.get(0)));
			String xml = new String(panel.cfgInfoList.outputAsByteArray_XML("rootNode"), "UTF-8");
			assertTrue(xml.contains("<ControllerName>Changed</ControllerName>"));
			assertTrue(xml.contains("<LogicalDrives>") && xml.contains("<HostLunSetting>"));
			panel.cfgInfoList.readXmlAndSetting(new File(raidcmd.dir, "cfg.xml").getPath());
			panel.refresh();
			// the same text as export config wrote before the change, but for the root's description
			assertEquals(afterFirstLine(Files.readAllBytes(new File(raidcmd.dir, "cfg.txt").toPath())),
					afterFirstLine(panel.cfgInfoList.outputAsByteArray_Text()));
		}
		finally
		{
			System.clearProperty("raidcmd.array.state");
		}
		// A fresh session shows the original name, so the restore reached the array and not only
		// the panel.
		assertTrue(raidcmd.session("connect 127.0.0.1", "show controller").get("show controller").contains(" Name: StandIn\n"));
	}

	static String afterFirstLine(byte[] text) throws Exception
	{
		String s = new String(text, "UTF-8");
		// Keeps the first newline and everything after it; text with no newline throws
		// StringIndexOutOfBoundsException.
		return s.substring(s.indexOf('\n'));
	}
}
