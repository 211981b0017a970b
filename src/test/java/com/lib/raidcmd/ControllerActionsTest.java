/*
 * One long script runs once before all tests, and its transcript is cut at each prompt so that
 * every test only searches the saved steps. The order of the script is what the assertions depend
 * on: each reset or shutdown that ends the session is followed by a new connect, and later reads
 * see what earlier commands left behind. out finds a step by its command text and a run count, so
 * repeated commands such as passthrough 0 end are told apart by position. Two tests start extra
 * processes of their own, one answering a prompt with n and one running a script with -i.
 */
package com.lib.raidcmd;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The controller actions (reset, shutdown, mute) and the raw commands to the drives (exec,
 * passthrough, utility), in one session on a fresh stand-in array.
 */
public class ControllerActionsTest
{
	/** ATA registers for passthrough: seven (register, value) pairs, register 7 the command */
	static String ata(String command)
	{
		// The command digits sit between a fixed prefix and suffix, so the string has the same
		// length for every two-digit command, such as the E0 and E1 used below.
		return "00000100070701000200030004000500060007" + command + "01020304050607";
	}

	static List<String> steps = new ArrayList<String>();

	@BeforeClass
	public static void runTheActions() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		// The firmware file for utility downloadFw is 1024 bytes, four characters of text followed
		// by 1020 zero bytes, and show disk later reports that text for drive 2.
		raidcmd.file("fw.bin", "SN07" + "\0".repeat(1020));
		String out = raidcmd.run(String.join("\n", "connect 127.0.0.1", "set ctlr uid 1234 -y", "show ctlr uid", "reset ctlr",
				"reset foo", "shutdown foo", "reset ctlr -y", "show ld", "connect 127.0.0.1", "show ctlr uid",
				"reset controller flush=disable -y", "connect 127.0.0.1", "show event 3", "shutdown ctlr -y", "show shutdown-status",
				"reset ctlr -y", "connect 127.0.0.1", "show shutdown-status", "mute", "show enclosure", "exec 0200120000002400",
				"exec 0200FF00", "exec 02001", "exec 0200zz", "passthrough 0 start 120000002400 36 read", "passthrough 0 get",
				"passthrough 0 end", "passthrough 0 start 3B0500000000000004 4 write", "passthrough 0 data 0 534E3038",
				"passthrough 0 end", "passthrough 0 start 5A00 36 read", "passthrough 0 end", "passthrough 9 get",
				"passthrough 0 start 12zz 36 read", "utility checkPowerMode 1", "passthrough 1 start " + ata("E0") + " 0 read SATA",
				"passthrough 1 end", "utility checkPowerMode 1", "passthrough 1 start " + ata("E1") + " 0 read SATA",
				"passthrough 1 end", "utility checkPowerMode 1", "utility downloadFw fw.bin 2", "show disk") + "\n");
		// Each piece starts with the echoed command and a newline, which out relies on; the first
		// piece holds whatever was printed before the first prompt.
		for (String step : out.split("RAIDCmd:> "))
			steps.add(step);
	}

	/** the output of the nth run (from 1) of a command */
	static String out(String command, int nth)
	{
		// nth is counted down only on matching steps, so out("show ctlr uid", 2) returns the
		// second run; reset ctlr never matches a step of reset ctlr -y because the newline must
		// follow the command directly.
		for (String step : steps)
		{
			if (step.startsWith(command + "\n") && --nth == 0)
				return step;
		}
		// Reached when the command ran fewer than nth times in the script.
		throw new AssertionError("no output of " + command);
	}

	static String out(String command)
	{
		return out(command, 1);
	}

	@Test
	public void resetAppliesAWaitingUniqueIdAndEndsTheSession()
	{
		assertTrue(out("show ctlr uid").contains(" Unique ID: 3A2F1\n"));
		assertTrue(out("reset ctlr -y").contains("CLI: Successful: The controller is resetting; connect again when it is ready"));
		assertTrue(out("show ld").contains("Not connected to an agent"));
		// The reconnect after the reset reports UID 1234, the value set with -y before the reset,
		// while the first show ctlr uid still gave the old ID.
		assertTrue(out("connect 127.0.0.1", 2).contains("(UID 1234) selected."));
		assertTrue(out("show ctlr uid", 2).contains(" Unique ID: 1234\n"));
	}

	@Test
	public void resetWithoutFlushSkipsTheCacheFlush()
	{
		assertTrue(out("reset controller flush=disable -y").contains("connect again when it is ready"));
		String events = out("show event 3");
		int flushed = events.indexOf("NOTICE: Cache flushed");
		int first = events.indexOf("NOTICE: Controller reset");
		// With three events shown, the text holds one cache flush and two resets, the flush before
		// both, so the flush=disable reset added no flush of its own.
		assertTrue(events, flushed >= 0 && first > flushed && events.indexOf("NOTICE: Controller reset", first + 1) > first);
	}

	@Test
	public void resetAnsweredNoLeavesTheControllerRunning() throws Exception
	{
		assertTrue(out("reset ctlr").contains("Aborted by user"));
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		// This process answers n at the confirmation prompt, so the question and the abort appear
		// on one line.
		String out = raidcmd.answering("n", "127.0.0.1", "reset ctlr", "show event 1");
		assertTrue(out, out.contains("Are you sure to reset controller with flush cache? (y or n): CLI: Aborted by user"));
		assertTrue(out.contains("1 event(s) shown"));
		// Only the one newest event is listed, and it must not be a reset.
		assertFalse(out.contains("Controller reset"));
	}

	@Test
	public void shutdownLastsUntilAReset()
	{
		assertTrue(out("shutdown ctlr -y").contains("CLI: Successful: The controller is shut down"));
		assertTrue(out("show shutdown-status").contains(" Shutdown Status: Shutdown complete"));
		// The second query follows a reset and a reconnect, which clear the completed shutdown.
		assertTrue(out("show shutdown-status", 2).contains(" Shutdown Status: No shutdown requested"));
	}

	@Test
	public void muteSilencesTheSpeaker()
	{
		assertTrue(out("mute").contains("CLI: Successful"));
		// (?s) lets .* cross line breaks, so the pattern finds the Speaker row anywhere in the
		// enclosure listing.
		assertTrue(out("show enclosure").matches("(?s).*\n Speaker +--- +Off .*"));
	}

	@Test
	public void execPassesACommandToADrive()
	{
		assertTrue(out("exec 0200120000002400").contains("CLI: Successful"));
	}

	@Test
	public void passthroughReadsFromADrive()
	{
		assertTrue(out("passthrough 0 start 120000002400 36 read").contains("CLI: Successful"));
		String inquiry = out("passthrough 0 get");
		// The expected bytes cross a line break, so the listing must wrap at that point.
		assertTrue(inquiry, inquiry.contains("53 54 41 4E 44 49 4E 20\n53 44 31 30 30 30 53 20"));
		assertTrue(inquiry.contains("\n30 30 30 34 00"));
		assertTrue(out("passthrough 0 end").contains("senseData=0000"));
	}

	@Test
	public void passthroughWriteSequenceDownloadsMicrocode()
	{
		assertTrue(out("passthrough 0 data 0 534E3038").contains("CLI: Successful"));
		// show disk is the last command of the script, run after both downloads, so drive 0's row
		// reflects the write sequence.
		assertTrue(out("show disk").matches("(?s).*\n 0 +1 +2-0 .* SN08 .*"));
	}

	@Test
	public void anUnknownDriveCommandGetsACheckCondition()
	{
		assertTrue(out("exec 0200FF00").contains("CLI: Failed"));
		// The third end closes the 5A00 passthrough, so its sense data is the non-zero one, while
		// the first end, after the read, gave zeros.
		assertTrue(out("passthrough 0 end", 3).contains("senseData=0200000000000000000072052000"));
	}

	@Test
	public void utilityChecksThePowerModeTheDriveIsIn()
	{
		// The three runs come before, between and after the E0 and E1 passthroughs to disk 1, so
		// each reports the mode the passthrough before it left.
		assertTrue(out("utility checkPowerMode 1", 1).contains("Disk is in Active/Idle mode"));
		assertTrue(out("utility checkPowerMode 1", 2).contains("Disk is in stand-by mode"));
		assertTrue(out("utility checkPowerMode 1", 3).contains("Disk is in idle mode"));
	}

	@Test
	public void utilityDownloadsDriveFirmwareFromAFile()
	{
		assertTrue(out("utility downloadFw fw.bin 2").contains("Transfering data finished."));
		assertTrue(out("show disk").matches("(?s).*\n 2 +3 +2-2 .* SN07 .*"));
	}

	@Test
	public void errorPaths()
	{
		// an unknown target word
		assertTrue(out("reset foo").contains("CLI: Invalid parameter: 'foo'"));
		assertTrue(out("shutdown foo").contains("CLI: Invalid parameter: 'foo'"));
		// a bad disk index
		assertTrue(out("passthrough 9 get").contains("CLI: Invalid parameter: '9'"));
		// a malformed hex string
		assertTrue(out("exec 02001").contains("CLI: Invalid parameter"));
		// Non-hex digits give Failed, unlike the odd count of five digits in 02001, which is an
		// invalid parameter.
		assertTrue(out("exec 0200zz").contains("CLI: Failed"));
		// For passthrough the same bad digits are refused as a parameter and echoed back.
		assertTrue(out("passthrough 0 start 12zz 36 read").contains("CLI: Invalid parameter: '12zz'"));
	}

	@Test
	public void anUnknownTargetStopsAScriptRunWithMinusI() throws Exception
	{
		for (String command : new String[] { "reset foo", "shutdown foo" })
		{
			// Each target gets its own process and script file, so the first stop cannot hide the
			// second.
			RaidCmdProcess raidcmd = new RaidCmdProcess();
			raidcmd.file("s.sc", "connect 127.0.0.1\n" + command + "\nshow ld\n");
			String out = raidcmd.run("RunScript s.sc -i\n");
			assertTrue(out, out.contains("'foo'"));
			// With -i the script must stop at the bad line, so the show ld after it never prints
			// its count.
			assertFalse(command, out.contains("logical drive(s) shown"));
		}
	}
}
