/*
 * Appends a second controller to the array's data file, then runs one session that connects,
 * selects both controllers and moves between sessions with "set session" and "switch". The session
 * also tries indexes and arguments that name no session. Each test reads the one output map filled
 * in the class setup.
 */
package com.lib.raidcmd;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Sessions with two controllers of one agent, the second one described in the array's data file. */
public class SessionTest
{
	static Map<String, String> out;

	@BeforeClass
	public static void selectBoth() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		String shipped = new String(SessionTest.class.getResourceAsStream("/standin-array.txt").readAllBytes(), "UTF-8");
		// The appended lines give the second controller one host channel, one drive channel and a
		// single disk, and no backplane line.
		raidcmd.arrayData = raidcmd.file("array.txt", shipped + "\ncontroller model=\"SA-3016 Stand-in\" name=Second uid=1B2C3 device=2 firmware=3.47K\n"
				+ "channel 0 type=fibre host logical=0 ids=112 clock=16\nchannel 2 type=sas drive logical=2 id=119 clock=10\n"
				+ "disk 2 0 slot=1 size=953600 model=\"STANDIN SD1000S\" firmware=0004 serial=SD1A00201\n");
		// "switch 0" runs before connect, when no session exists yet. "set session" takes the
		// number listed after the address in "show session", not an index.
		out = raidcmd.session("switch 0", "connect 127.0.0.1", "select 1", "select 2", "set session 238321", "show session", "show ctlr",
				"switch 1", "show disk", "set backplane X1", "set session 5", "switch 5", "switch", "switch abc");
	}

	@Test
	public void setSessionMakesTheChosenControllerCurrent()
	{
		assertTrue(out.get("connect 127.0.0.1").contains("2: SA-3016 Stand-in 'Second' (UID 1B2C3)"));
		// The asterisk marks the current session; the other session is shown with ---.
		assertTrue(out.get("show session").contains(" *        0      127.0.0.1  238321 "));
		assertTrue(out.get("show session").contains(" ---      1      127.0.0.1  111299 "));
		assertTrue(out.get("show ctlr").contains(" Name: StandIn\n"));
	}

	@Test
	public void switchMakesTheSessionOfAnIndexCurrent()
	{
		assertTrue(out.get("switch 1").contains("CLI: Successful"));
		assertTrue(out.get("show disk").contains("1 disk(s) shown"));
		assertTrue("the second controller has no backplane", out.get("set backplane X1").contains("Not supported\nReturn: 0x000e"));
	}

	@Test
	public void noSuchSession()
	{
		assertTrue(out.get("switch 0").contains("Invalid target: 0"));
		assertTrue(out.get("set session 5").contains("Invalid target: 5"));
		assertTrue(out.get("switch 5").contains("Invalid target: 5"));
		// With no argument the message is "Invalid target" alone, with no value after it.
		assertTrue(out.get("switch").contains("CLI: Invalid target\n"));
		assertTrue(out.get("switch abc").contains("Invalid target: abc"));
	}
}
