/*
 * Runs two piped sessions on the same scratch directory and state file, then checks each command's
 * captured output. The first session sets controller, cache, serial, network, channel, host, drive
 * and log settings and reads each back. It also runs every kind of bad option and out-of-range
 * value, and ends with a unique ID reset and a short history. The second session reads what the
 * first left, restores defaults and sets a password. Three tests start their own process to check
 * the password prompt, NVRAM defaults and persistence of the serial settings.
 */
package com.lib.raidcmd;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The set jobs of the controller, its ports, host and drive side, history, log and password: a
 * first run sets them and reads them back, a second run on the same array reads what the first
 * one left.
 */
public class SetControllerTest
{
	/**
	 * Kept so that the log test can read the log files the first session wrote in its scratch
	 * directory.
	 */
	static RaidCmdProcess raidcmd;

	static Map<String, String> out;

	/**
	 * run() waits for the first process to end, so this second session always starts from the
	 * state the first one left.
	 */
	static Map<String, String> again;

	@BeforeClass
	public static void setEverything() throws Exception
	{
		raidcmd = new RaidCmdProcess();
		// "set ctlr name x" precedes connect to check the not-connected error. "set nvram save"
		// right after connecting lets "set nvram restore" near the end bring back the original
		// name. Logging is switched on and off around single commands: "show access-mode" runs
		// with no log open, l2.log gets -t, and the final "append l1.log" adds the backplane
		// output to the first log.
		out = raidcmd.session("set ctlr name x", "connect 127.0.0.1", "set nvram save", "set ctlr name NewName", "show ctlr",
				"set ctlr date 20250102 030405 gmt=+8", "show ctlr date",
				"set ctlr trigger battery-fail=disable fan-fail=disable temp-exceed-delay=10", "show ctlr trigger",
				"set ctlr parm normal-verify=enable init-verify=enable rebuild-verify=enable priority=high av-optimization=fewer max-response=160 post=disable",
				"show ctlr parm", "set cache write=write-through sync-period=60", "show cache", "set cache scrub",
				"set rs232 com1 baud=19200 term=enable ppp=1", "show rs232", "set net 3 ip=192.0.2.50 mask=255.255.0.0 gw=192.0.2.254 -y",
				"set net 1 dhcp -y", "show net", "set backplane BP9999Z", "show backplane", "set ch 0 aid=113,114 maxrate=2GHz -y", "show ch",
				"set host queue-depth=64 max-lun=16 conn-mode=loop concurrent=2 num-tag=8 dev-type=storage dev-qual=support remove-media=enable lun-app=lun-0 chap=enable jumbo-frame=enable -y",
				"show host", "set disk parm spin=enable smart=detect-clone-replace autospare=enable delay=10 tag=16 io=10 swap=60",
				"show disk parm", "set log enable l1.log", "show shutdown-status", "set log disable", "show access-mode",
				"set log enable l2.log -t", "show cli", "set log disable", "set log append l1.log", "show backplane", "set log disable",
				"set ctlr foo", "set ctlr trigger foo=bar", "set cache bogus=1", "set rs232 com1 foo=1", "set host bogus=1",
				"set disk parm foo=1", "set ch 0 foo=1", "set log foo", "set history 300", "set ctlr uid 123456 -y",
				"set ctlr date 20251301", "set ctlr trigger temp-exceed-delay=7", "set ctlr parm max-response=17",
				"set cache sync-period=7", "set rs232 com1 baud=1234", "set ch 0 aid=16 -y", "set host queue-depth=77",
				"set disk parm delay=7", "set net 9 dhcp -y", "set ch 9 mode=host", "set ctlr trigger controller-fail=enable",
				"set host conn-mode=point-to-point", "set nvram restore", "set ctlr uid 12345 -y", "show ctlr uid",
				"set ctlr uid 12345 -y -r", "connect 127.0.0.1:58632", "set history 3", "version", "show history");
		// "set ctlr default -y" follows a write-policy change, so "show cache" afterwards shows
		// default values. Once the password becomes secret1, "select 1 -p secret1" and the last
		// connect must give it.
		again = raidcmd.session("connect 127.0.0.1", "show ctlr", "show net", "set cache write=write-through", "set ctlr default -y",
				"show cache", "set password -p secret1 ''", "set password -p x wrong", "select 1 -p \"\"", "select 1 -p secret1",
				"set host max-lun=32 -r -y", "connect 127.0.0.1:58632 -p secret1", "show host");
	}

	@Test
	public void name()
	{
		assertTrue(out.get("show ctlr").contains(" Name: NewName\n"));
	}

	@Test
	public void dateTimeAndZone()
	{
		assertTrue(out.get("show ctlr date").contains(" Time Zone: +08:00\n"));
		// The last seconds digit is left open, allowing the clock a few seconds to advance past
		// the time that was set.
		assertTrue("the time given is the controller's own", out.get("show ctlr date").contains("Jan 02 03:04:0"));
	}

	@Test
	public void eventTriggers()
	{
		String show = out.get("show ctlr trigger");
		// Power supply failure was not in the set command and stays Enabled between the two
		// disabled triggers.
		assertTrue(show.contains(" BBU Low or Failed: Disabled\n Power Supply Failure: Enabled\n Fan Failure: Disabled\n"));
		assertTrue(show.contains(" Temperature Exceeds Threshold: 10 Mins"));
	}

	@Test
	public void raidParameters()
	{
		// The block is matched in display order, which differs from the option order in the set
		// command.
		assertTrue(out.get("show ctlr parm").contains(" Rebuild Priority: High\n Write-Verify on LD Initialization: Enabled\n"
				+ " Write-Verify on LD Rebuild: Enabled\n Write-Verify on Normal Access: Enabled\n Maximum Drive Response Timeout: 160 ms\n"
				+ " AV Optimization: Fewer Streaming\n Power-On Self Test: Disabled\n"));
	}

	@Test
	public void uniqueIdTakesEffectAtTheReset()
	{
		// The new UID is only pending: "show ctlr uid" still gives the old value. Only after the
		// -r reset does a reconnect on the port select the controller with UID 12345.
		assertTrue(out.get("set ctlr uid 12345 -y").contains("takes effect after a controller reset"));
		assertTrue(out.get("show ctlr uid").contains(" Unique ID: 3A2F1"));
		assertTrue(out.get("set ctlr uid 12345 -y -r").contains("connect again when it is ready"));
		assertTrue(out.get("connect 127.0.0.1:58632").contains("(UID 12345) selected."));
	}

	@Test
	public void nvramDefaults()
	{
		// The first session set write-through, shown as Disable. In the second, "set ctlr default
		// -y" brings back write-back and turns periodic flushing off.
		assertTrue(out.get("show cache").contains(" Write-Back Cache: Disable\n"));
		assertTrue(again.get("show cache").contains(" Write-Back Cache: Enable\n Periodic Cache Flush Time: Disabled"));
	}

	@Test
	public void password()
	{
		// An empty old password is given as ''. After that a wrong old password is refused, and so
		// is an empty password on select.
		assertTrue(again.get("set password -p secret1 ''").contains("CLI: Successful"));
		assertTrue(again.get("set password -p x wrong").contains("Old password incorrect"));
		assertTrue(again.get("select 1 -p \"\"").contains("Incorrect password"));
		assertTrue(again.get("select 1 -p secret1").contains("selected."));
	}

	@Test
	public void passwordAtThePrompt() throws Exception
	{
		RaidCmdProcess fresh = new RaidCmdProcess();
		// command() with no arguments starts RaidCmd at its RAIDCmd:> prompt, reading commands
		// typed on standard input.
		Process p = new ProcessBuilder(fresh.command()).directory(fresh.dir).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		StringBuilder text = new StringBuilder();
		// Reads one character at a time until the first prompt shows, so the input below is sent
		// only when RaidCmd is waiting.
		for (int c; !text.toString().endsWith("RAIDCmd:> ") && (c = in.read()) >= 0;)
			text.append((char)c);
		// typed once the prompt shows: old (none), new, confirm
		p.getOutputStream().write("connect 127.0.0.1\nset password\n\npw1\npw1\nselect 1 -p pw1\n".getBytes());
		p.getOutputStream().close();
		text.append(new String(in.readAllBytes()));
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		// Splitting on the prompt gives part 0 before the first prompt, part 1 the connect output,
		// part 2 "set password" with its three typed answers, and part 3 the select.
		String[] results = text.toString().split("RAIDCmd:> ");
		assertTrue(results[2], results[2].contains("CLI: Successful"));
		// A single "Return:" in part 2 shows the three answer lines were consumed by the one
		// command, not run as commands of their own.
		assertEquals("one result", 1, results[2].split("Return:").length - 1);
		assertTrue(results[3].contains("selected."));
	}

	@Test
	public void cache()
	{
		assertTrue(out.get("show cache").contains(" Periodic Cache Flush Time: 60 seconds"));
		// Cache flush is refused as not supported, not as an unknown option.
		assertTrue(out.get("set cache scrub").contains("Not supported: Cache flush is not supported"));
	}

	@Test
	public void rs232()
	{
		assertTrue(out.get("set rs232 com1 baud=19200 term=enable ppp=1").contains("CLI: Successful"));
		assertTrue(out.get("show rs232").contains(" COM1  19200      Enable "));
	}

	@Test
	public void rs232IsKeptForTheNextRun() throws Exception
	{
		RaidCmdProcess fresh = new RaidCmdProcess();
		// A fresh directory has its own state file, so reading 38400 in a second process shows the
		// setting was stored between runs.
		fresh.session("connect 127.0.0.1", "set rs232 com1 baud=38400 term=enable");
		assertTrue(fresh.session("connect 127.0.0.1", "show rs232").get("show rs232").contains(" COM1  38400      Enable "));
	}

	@Test
	public void networkPorts()
	{
		// Port 3 keeps the static values set, while port 1, switched to DHCP, lists addresses not
		// given in any set command.
		assertTrue(out.get("show net").contains(" 3   192.0.2.50  255.255.0.0    192.0.2.254  00D023A2F100  Static"));
		assertTrue(out.get("show net").contains(" 1   192.0.2.20  255.255.255.0  192.0.2.1    00D023A2F101  DHCP"));
	}

	@Test
	public void nvramSaveAndRestore()
	{
		assertTrue(out.get("set nvram restore").contains("CLI: Successful"));
		// Restore ran at the end of the first session, so the second session sees the name from
		// the time of "set nvram save", not NewName.
		assertTrue("the name saved before", again.get("show ctlr").contains(" Name: StandIn\n"));
	}

	@Test
	public void backplane()
	{
		assertTrue(out.get("show backplane").contains(" Back Plane ID: BP9999Z"));
	}

	@Test
	public void channel()
	{
		assertTrue(out.get("show ch").contains(" 0   Host   FIBRE    2.0 GHz "));
		// The two added IDs are listed together, separated by a comma.
		assertTrue(out.get("show ch").contains(" 113, 114 "));
	}

	@Test
	public void hostSide()
	{
		String show = out.get("show host");
		assertTrue(show.contains(" Fibre Connection Option: Loop only\n Maximum Queued I/O Count: 64\n LUNs per Host ID: 16\n"
				+ " CHAP Login Authentication: Enabled\n Jumbo Frame: Enabled\n Maximum Concurrent Host-LUN Connections: 2\n"
				+ " I/O Resources Reserved per Host-LUN Connection: 8\n"));
		assertTrue(show.contains(" Peripheral Device Qualifier: Supported\n Removable Media Support: Enabled\n LUN Applicability: Undefined LUN-0's Only"));
	}

	@Test
	public void hostSideResetWithoutAsking()
	{
		String set = again.get("set host max-lun=32 -r -y");
		// -y skips the question, so no "Are you sure" appears, and -r resets at once; the connect
		// that follows needs the new password.
		assertTrue(set, set.contains("connect again when it is ready"));
		assertFalse(set.contains("Are you sure"));
		assertTrue(again.get("show host").contains(" LUNs per Host ID: 32\n"));
	}

	@Test
	public void driveSide()
	{
		// io=10 reads back as 10000 ms and swap=60 as 60.0 sec, while delay=10 stays 10 sec.
		assertTrue(out.get("show disk parm").contains(" Disk Access Delay Time: 10 sec\n Drive I/O Timeout: 10000 ms\n"));
		assertTrue(out.get("show disk parm").contains(" Auto-Detect Failed Drive Swap Check Time: 60.0 sec\n Auto-Assign Global Spare Drive: Enable\n"
				+ " Drive Motor Spin-Up: Enable\n Maximum Tag Count: 16\n SMART: Detect and Clone+Replace\n"));
	}

	@Test
	public void history()
	{
		String show = out.get("show history");
		// History was limited to 3 entries just before, so it holds only "set history 3",
		// "version" and "show history" itself.
		assertTrue(show.contains(" set history 3 ") && show.contains(" version ") && show.contains(" show history "));
		assertTrue(show.contains("3 command(s) found"));
	}

	@Test
	public void log() throws Exception
	{
		String l1 = new String(Files.readAllBytes(new File(raidcmd.dir, "l1.log").toPath()));
		String l2 = new String(Files.readAllBytes(new File(raidcmd.dir, "l2.log").toPath()));
		// l1.log holds the first logged output and the appended backplane output. "show
		// access-mode" ran with no log open, so it appears in neither log, and the version line of
		// "show cli" went only to l2.log.
		assertTrue(l1.contains("No shutdown requested") && l1.contains("Back Plane ID: BP9999Z"));
		assertFalse(l1.contains("Out-of-Band") || l2.contains("Out-of-Band") || l1.contains("Version: 1.0"));
		assertTrue(l2.contains("Version: 1.0"));
		// l2.log was opened with -t, so a time of day precedes the logged prompt line.
		assertTrue("with times", l2.matches("(?s).*\\d\\d:\\d\\d:\\d\\d.*\nRAIDCmd:> show cli.*"));
	}

	@Test
	public void notConnected()
	{
		assertTrue(out.get("set ctlr name x").contains("No controller selected"));
	}

	@Test
	public void unknownOptions()
	{
		String[] commands = { "set ctlr foo", "set ctlr trigger foo=bar", "set cache bogus=1", "set rs232 com1 foo=1", "set host bogus=1",
				"set disk parm foo=1", "set ch 0 foo=1", "set log foo" };
		for (int i = 0; i < commands.length; i++)
		{
			// The offending word is the last space-separated token, and the error must quote it
			// after an opening quote and must not return 0x0000.
			String bad = commands[i].substring(commands[i].lastIndexOf(' ') + 1);
			assertTrue(commands[i], out.get(commands[i]).contains("'" + bad) && !out.get(commands[i]).contains("Return: 0x0000"));
		}
	}

	@Test
	public void valuesOutOfRange()
	{
		String[] commands = { "set history 300", "set ctlr uid 123456 -y", "set ctlr date 20251301", "set ctlr trigger temp-exceed-delay=7",
				"set ctlr parm max-response=17", "set cache sync-period=7", "set rs232 com1 baud=1234", "set host queue-depth=77",
				"set disk parm delay=7" };
		// Each command carries one value outside its range, such as history 300, a six-digit UID
		// or month 13, and must give "Invalid parameter" with 0x0005.
		for (int i = 0; i < commands.length; i++)
			assertTrue(commands[i], out.get(commands[i]).contains("Invalid parameter") && out.get(commands[i]).contains("Return: 0x0005"));
		// The host ID out of range gets its own message stating the allowed range, not "Invalid
		// parameter".
		assertTrue(out.get("set ch 0 aid=16 -y").contains("ID should within the range 112 to 125"));
	}

	@Test
	public void missingOrUnsupportedTargets()
	{
		// A missing network port or channel is named in the message, and a feature the array lacks
		// is refused with its reason.
		assertTrue(out.get("set net 9 dhcp -y").contains("No such network channel '9'"));
		assertTrue(out.get("set ch 9 mode=host").contains("No such channel '9'"));
		assertTrue(out.get("set ctlr trigger controller-fail=enable").contains("Needs redundant controllers"));
		assertTrue(out.get("set host conn-mode=point-to-point").contains("Point-to-point connection is not supported"));
	}
}
