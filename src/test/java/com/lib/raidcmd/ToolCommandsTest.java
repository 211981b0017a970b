/*
 * Tests the commands RaidCmd handles itself, without an array: help and manual text, key help,
 * version, sleep, history reruns, exit with saved history, and scripts. Each test gets a fresh
 * process through the constructor and runs a session or piped input against it.
 */
package com.lib.raidcmd;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tool's own commands: help, manuals, keys, version, sleep, history, scripts and exit. */
public class ToolCommandsTest
{
	/**
	 * JUnit creates a new instance per test, so history files and script files written by one test
	 * don't reach another.
	 */
	RaidCmdProcess raidcmd;

	public ToolCommandsTest() throws Exception
	{
		raidcmd = new RaidCmdProcess();
	}

	@Test
	public void helpAndManual() throws Exception
	{
		Map<String, String> out = raidcmd.session("help", "help connect", "help create ld", "help foo", "manual", "manual show disk", "manual show");
		assertTrue(out.get("help").contains(" CONNECT - Connect to an array's management agent"));
		assertTrue(out.get("help connect").startsWith("Usage:\nconnect [<host>[:<port>]] [<index>|uid=<hex>] [-p <password>]"));
		assertTrue(out.get("help create ld").startsWith("Usage:\n create ld nr|r0|r1|r3|r4|r5|r6 <disk,...>"));
		// An unknown help topic is echoed back in upper case within quotes.
		assertTrue(out.get("help foo").contains("'FOO'"));
		assertTrue(out.get("manual").contains("SLEEP - sleep <seconds>"));
		assertTrue(out.get("manual show disk").contains("show disk [<index,...>] [ch=<ch,...>] [spare]"));
		// "manual show" lists the whole show group, so it includes the same show disk line as
		// "manual show disk".
		assertTrue(out.get("manual show").contains("show disk [<index,...>] [ch=<ch,...>] [spare]"));
	}

	@Test
	public void keysGivesTheHelpOfEachKey() throws Exception
	{
		Map<String, String> out = raidcmd.session("keys", "keys !", "keys x");
		assertTrue(out.get("keys").startsWith("! - Re-run a command from the history"));
		// The key given is looked up alone; an unknown key is reported in upper case.
		assertTrue(out.get("keys !").startsWith("! - !"));
		assertTrue(out.get("keys x").startsWith("X - Key does not exist"));
	}

	@Test
	public void versionAndShowCli() throws Exception
	{
		Map<String, String> out = raidcmd.session("version", "show cli");
		assertTrue(out.get("version").contains(" Version: 1.0\n Build: 1"));
		// Compared after trimming, so the two commands may differ only in surrounding whitespace.
		assertEquals(out.get("version").trim(), out.get("show cli").trim());
	}

	@Test
	public void sleepWaits() throws Exception
	{
		long start = System.currentTimeMillis();
		raidcmd.session("sleep 1");
		assertTrue(System.currentTimeMillis() - start >= 1000);
	}

	@Test
	public void historyRerunsACommand() throws Exception
	{
		// The history holds version at index 0 and sleep 0 next. "!" reruns the last entry, "!0"
		// reruns the first, and "!7" has no entry and is echoed back in quotes.
		Map<String, String> out = raidcmd.session("version", "sleep 0", "!", "!0", "!7");
		assertTrue("! reruns the last command", out.get("!").startsWith("RAIDCmd:>sleep 0"));
		assertTrue(out.get("!0").startsWith("RAIDCmd:>version \n Name: RaidCmd"));
		assertTrue(out.get("!7").contains("'7'"));
	}

	@Test
	public void exitSavesTheHistory() throws Exception
	{
		// Exit must write Commands.History, with numbered keys starting at History000, and must
		// end the session before sleep 0 runs or is recorded.
		raidcmd.session("version", "exit", "sleep 0");
		String history = new String(Files.readAllBytes(new File(raidcmd.dir, "Commands.History").toPath()));
		assertTrue(history.contains("History000=version"));
		assertFalse("nothing runs after exit", history.contains("sleep"));
	}

	@Test
	public void runScriptSkipsCommentsAndStopsWithMinusI() throws Exception
	{
		// The script never connects, so show ld fails. Lines starting with // or ** are skipped,
		// and without -i the run goes on to sleep 0.
		raidcmd.file("s.sc", "// a comment\nversion\n** another\nshow ld\nsleep 0\n");
		String all = raidcmd.run("RunScript s.sc\n");
		assertFalse(all.contains("comment") || all.contains("another"));
		assertTrue(all.contains("RAIDCmd:> sleep 0"));
		// With -i, the failing show ld ends the script before sleep 0.
		String stopped = raidcmd.run("RunScript s.sc -i\n");
		assertTrue(stopped.contains("Not connected"));
		assertFalse("-i stops at the failing show", stopped.contains("sleep 0"));
	}
}
