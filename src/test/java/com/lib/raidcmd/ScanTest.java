/*
 * Starts a discovery responder process on the same state file as RaidCmd, scans only the local
 * address, and checks the array row, the background scan and the error codes for bad input. A
 * responder is needed only for the first test. The second test checks the timeout when none
 * answers, and the last two check refused input. The responder is stopped in a finally block, so a
 * failed assertion does not leave it holding its port.
 */
package com.lib.raidcmd;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * scan (AUTODISCOVERY) against the discovery responder stand-in. Every scan probes this machine
 * alone.
 */
public class ScanTest
{
	/**
	 * The all-ones mask limits the scan to the one address given.
	 */
	static final String SCAN = "scan array ip=127.0.0.1 mask=255.255.255.255";

	/** Starts the discovery responder in a child JVM on the array of raidcmd's state file. */
	static Process responder(RaidCmdProcess raidcmd) throws Exception
	{
		// Uses raidcmd's state file, so the responder reports the array RaidCmd changes; the
		// renamed entry in "scan show" depends on this.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-Draidcmd.array.state=" + raidcmd.stateFile(), "-cp", System.getProperty("java.class.path"),
				"jalterix.DiscoveryResponder").redirectErrorStream(true).start();
		// Blocks until the responder's first line. End of output or any other text means it did
		// not start, and the test fails at once with that line.
		String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		if (line == null || !line.startsWith("Answering discovery probes"))
		{
			p.destroyForcibly();
			fail("the discovery responder did not start (is UDP port 58640 in use?): " + line);
		}
		return p;
	}

	static boolean lists(String out, String name)
	{
		// (?s) lets .* cross newlines. The row must end with the name plus trailing spaces, and
		// later text must hold exactly "1 array(s) found" and return 0x0000.
		return out.matches("(?s).*\n 127\\.0\\.0\\.1 +58632 +1 +238321 +SA-3016 Stand-in +" + name + " *\n.*1 array\\(s\\) found\nReturn: 0x0000\n.*");
	}

	@Test
	public void scanListsTheArrayAndShowListsItAgain() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		Process responder = responder(raidcmd);
		try
		{
			// The background scan runs after the rename, and "sleep 1" gives it time to finish
			// before "scan show" reads its result.
			Map<String, String> out = raidcmd.session(SCAN, "show array", "connect 127.0.0.1", "set ctlr name Renamed",
					SCAN + " -b", "sleep 1", "scan show");
			assertTrue(out.get(SCAN), lists(out.get(SCAN), "StandIn"));
			assertTrue(out.get("show array"), lists(out.get("show array"), "StandIn"));
			assertTrue("-b returns at once", out.get(SCAN + " -b").contains("runs in the background"));
			// The background scan prints no result row; its result is read only through "scan
			// show".
			assertFalse(out.get(SCAN + " -b").contains("58632"));
			assertTrue(out.get("scan show"), lists(out.get("scan show"), "Renamed"));
		}
		finally
		{
			// destroy() followed by waitFor() ensures the process has ended, and its port is free,
			// before another test starts a responder.
			responder.destroy();
			responder.waitFor();
		}
	}

	@Test
	public void withNoResponderTheScanTimesOutAndFindsNone() throws Exception
	{
		// With no responder the scan waits out its timeout, measured here as at least 10000 ms of
		// wall time.
		long start = System.currentTimeMillis();
		String out = new RaidCmdProcess().session(SCAN).get(SCAN);
		assertTrue(out, out.contains("No such controller\nReturn: 0x0007"));
		assertTrue("waited for the timeout", System.currentTimeMillis() - start >= 10000);
	}

	@Test
	public void aMalformedAddressOrMaskIsRefused() throws Exception
	{
		Map<String, String> out = new RaidCmdProcess().session("scan array ip=300.1.1.1 mask=255.255.255.255",
				"scan array ip=127.0.0.1 mask=255.255.255.256");
		// An octet of 300 and a mask byte of 256 both fall outside 0 to 255, and each gives 0x0005
		// naming the bad value.
		assertTrue(out.get("scan array ip=300.1.1.1 mask=255.255.255.255").contains("Invalid IP address: '300.1.1.1'\nReturn: 0x0005"));
		assertTrue(out.get("scan array ip=127.0.0.1 mask=255.255.255.256").contains("Invalid network mask: '255.255.255.256'\nReturn: 0x0005"));
	}

	@Test
	public void anUnknownWordIsRefused() throws Exception
	{
		Map<String, String> out = new RaidCmdProcess().session("scan foo", SCAN + " bogus");
		// An unknown word right after "scan" is an invalid parameter (0x0005), while an extra word
		// after a valid scan is an unknown parameter (0x0004).
		assertTrue(out.get("scan foo").contains("Invalid parameter: 'foo'\nReturn: 0x0005"));
		assertTrue(out.get(SCAN + " bogus").contains("Unknown parameter: 'bogus'\nReturn: 0x0004"));
	}
}
