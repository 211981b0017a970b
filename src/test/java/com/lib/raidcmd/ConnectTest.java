/*
 * Runs short command sessions through a RaidCmdProcess and checks the text each command printed.
 * session takes several command lines for one process and returns their outputs keyed by the exact
 * command text, so each assertion looks a result up by the same string it sent. The process is
 * built in the constructor, and JUnit makes a new instance for each test method, so each test gets
 * its own process.
 */
package com.lib.raidcmd;

import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** connect, select and disconnect against the stand-in agent. */
public class ConnectTest
{
	RaidCmdProcess raidcmd;

	public ConnectTest() throws Exception
	{
		raidcmd = new RaidCmdProcess();
	}

	@Test
	public void connectListsTheControllersAndSelectsOne() throws Exception
	{
		Map<String, String> out = raidcmd.session("connect 127.0.0.1", "connect 127.0.0.1:58632", "connect 1");
		// The connect to the local agent first lists its controllers, one line each, and then
		// selects the first of them.
		assertTrue(out.get("connect 127.0.0.1").startsWith("1: SA-3016 Stand-in 'StandIn' (UID 3A2F1)\n"));
		assertTrue(out.get("connect 127.0.0.1").contains("CLI: Successful: SA-3016 Stand-in 'StandIn' (UID 3A2F1) selected."));
		assertTrue(out.get("connect 127.0.0.1:58632").contains("selected."));
		assertTrue("an index alone is a controller of this machine's agent", out.get("connect 1").contains("selected."));
	}

	@Test
	public void connectToAnotherMachineFails() throws Exception
	{
		// A controller agent on another machine is refused, and so is the local machine named with
		// a different port.
		String out = raidcmd.session("connect 192.0.2.1").get("connect 192.0.2.1");
		assertTrue(out, out.contains("Unable to connect to '192.0.2.1'"));
		assertTrue(raidcmd.session("connect 127.0.0.1:4000").get("connect 127.0.0.1:4000").contains("Unable to connect"));
	}

	@Test
	public void selectByIndexOrUniqueId() throws Exception
	{
		Map<String, String> out = raidcmd.session("connect 127.0.0.1", "select 1", "select uid=3A2F1", "select 2", "select uid=1");
		assertTrue(out.get("select 1").contains("selected."));
		assertTrue(out.get("select uid=3A2F1").contains("selected."));
		// An index past the list and a unique ID that no controller has both give No such
		// controller.
		assertTrue(out.get("select 2").contains("No such controller"));
		assertTrue(out.get("select uid=1").contains("No such controller"));
	}

	@Test
	public void selectChecksThePassword() throws Exception
	{
		raidcmd.arrayDataWith("password=\n", "password=secret\n");
		Map<String, String> out = raidcmd.session("connect 127.0.0.1 -p secret", "select 1 -p wrong", "show ld");
		assertTrue(out.get("connect 127.0.0.1 -p secret").contains("selected."));
		assertTrue(out.get("select 1 -p wrong").contains("Authentication failed: Incorrect password"));
		assertTrue("the device is dropped", out.get("show ld").contains("Not connected"));
	}

	@Test
	public void disconnectClosesTheAgent() throws Exception
	{
		Map<String, String> out = raidcmd.session("connect 127.0.0.1", "disconnect", "show ld", "disconnect");
		assertTrue(out.get("disconnect").contains("Not connected to an agent"));
		// The session above runs disconnect twice, so the message of a disconnect made while
		// connected is checked here in a separate run of the plain script.
		assertTrue(raidcmd.run("connect 127.0.0.1\ndisconnect\n").contains("Disconnected from '127.0.0.1'"));
		assertTrue(out.get("show ld").contains("Not connected"));
	}
}
