/*
 * Tests the ways a RaidCmd process takes its commands. Lines can be piped to standard input, a
 * single command line can come from the shell arguments with host and password, and a script can
 * run with its output written to a log. It also covers an unknown word falling through to the
 * operating system and two helper classes, FileConverter and StringUtl. Each test gets a fresh
 * process, and run takes the standard-input text first and the program arguments after it.
 */
package com.lib.raidcmd;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import com.quadefen.Jnpc.utl.FileConverter;
import com.quadefen.Jnpc.utl.StringUtl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The ways RaidCmd starts and takes its commands, and the commands that need no array. */
public class StartTest
{
	/**
	 * JUnit builds a new instance for each test method, so each test has its own process, working
	 * directory and array data.
	 */
	RaidCmdProcess raidcmd;

	public StartTest() throws Exception
	{
		raidcmd = new RaidCmdProcess();
	}

	@Test
	public void pipedCommandsRunInTurn() throws Exception
	{
		String out = raidcmd.run("version\nconnect 127.0.0.1\nshow ld\n");
		assertTrue(out.contains("RAIDCmd:> version\n Name: RaidCmd"));
		assertTrue(out.contains("2 logical drive(s) shown"));
	}

	@Test
	public void pipedCommandsWithWindowsLineEnds() throws Exception
	{
		// Windows line ends on piped input must still split the input into the same commands.
		String out = raidcmd.run("connect 127.0.0.1\r\nshow ld\r\n");
		assertTrue(out, out.contains("2 logical drive(s) shown"));
	}

	@Test
	public void promptEndsAtTheEndOfItsInput() throws Exception
	{
		// With empty input the prompt is printed once with nothing after it, and the process ends
		// with exit code 0 when input runs out.
		String out = raidcmd.run("");
		assertEquals("RAIDCmd:> ", out);
		assertEquals(0, raidcmd.exitCode);
	}

	@Test
	public void oneCommandLineFromTheShellWithPassword() throws Exception
	{
		// Sets the array's password, so the connect made from the arguments succeeds only with the
		// -p value given below.
		raidcmd.arrayDataWith("password=\n", "password=secret\n");
		// The empty first argument is the piped input. The rest form one command line: agent,
		// password, then the words that must run as RaidCmd commands.
		String out = raidcmd.run("", "127.0.0.1", "-p", "secret", "version", "show ld");
		assertTrue(out, out.contains("(UID 3A2F1) selected."));
		assertTrue(out.contains("Version: 1.0"));
		assertTrue(out.contains("2 logical drive(s) shown"));
		assertFalse("no piece runs as an operating-system command", out.contains("Unknown command"));
	}

	@Test
	public void oneCommandLineNeedsAnAgentAddress() throws Exception
	{
		String out = raidcmd.run("", "localhost", "version");
		assertTrue(out.contains("Error running command, please check the input parameters"));
	}

	@Test
	public void scriptModeRunsTheScriptIntoTheLog() throws Exception
	{
		raidcmd.file("s.sc", "show disk\n");
		// The -o log gets the same script output that is printed. The second run, without -o, must
		// not leave a default log file behind.
		String out = raidcmd.run("", "127.0.0.1", "-f", "s.sc", "-o", "out.log");
		assertTrue(out, out.contains("selected.") && out.contains("8 disk(s) shown"));
		String log = new String(Files.readAllBytes(new File(raidcmd.dir, "out.log").toPath()));
		assertTrue(log, log.contains("8 disk(s) shown"));
		raidcmd.run("", "127.0.0.1", "-f", "s.sc");
		assertFalse(new File(raidcmd.dir, "outputResult.log").exists());
	}

	@Test
	public void unknownWordRunsAsOperatingSystemCommand() throws Exception
	{
		// Relies on an echo command existing on the host that runs the test.
		assertTrue(raidcmd.session("echo hello").get("echo hello").startsWith("hello"));
	}

	@Test
	public void fileConverterTurnsHexBackIntoText() throws Exception
	{
		File text = raidcmd.file("config.txt", "[ctlr]\nname=StandIn\n");
		FileConverter toHex = new FileConverter();
		toHex.ReadTextFile(text.getPath());
		File hex = new File(raidcmd.dir, "config");
		toHex.Write2BinaryFile(hex.getPath());
		// The written file must hold the text's bytes as hex digits, exactly this string.
		assertEquals("5B63746C725D0A6E616D653D5374616E64496E0A", new String(Files.readAllBytes(hex.toPath())));
		File back = new File(raidcmd.dir, "config.ini");
		FileConverter.main(new String[] { hex.getPath(), back.getPath() });
		assertEquals("[ctlr]\nname=StandIn\n", new String(Files.readAllBytes(back.toPath())));
		// A source file that doesn't exist must leave the earlier result untouched rather than
		// empty it.
		FileConverter.main(new String[] { new File(raidcmd.dir, "missing").getPath(), back.getPath() });
		assertEquals("a source that can't be read leaves the text file", "[ctlr]\nname=StandIn\n", new String(Files.readAllBytes(back.toPath())));
	}

	@Test
	public void stringUtlSplitsOnOneCharacter()
	{
		// A single trailing separator is dropped, while empty pieces in the middle or at the start
		// are kept. Input with fewer than two pieces, such as "ab", "a,", empty or null, gives
		// null.
		assertArrayEquals(new String[] { "a", "", "b" }, StringUtl.split("a,,b", ','));
		assertArrayEquals(new String[] { "a", "b" }, StringUtl.split("a,b,", ','));
		assertArrayEquals(new String[] { "", "a" }, StringUtl.split(",a", ','));
		assertNull(StringUtl.split("ab", ','));
		assertNull(StringUtl.split("a,", ','));
		assertNull(StringUtl.split("", ','));
		assertNull(StringUtl.split(null, ','));
	}
}
