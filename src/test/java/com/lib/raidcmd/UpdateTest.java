package com.lib.raidcmd;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The update command on fresh stand-in arrays, with firmware and boot record images made here:
 * one array takes downloads with a reset, read back by the runs after it; another the downloads
 * without one and the refusals.
 */
public class UpdateTest
{
	/**
	 * first, second and third run in that order on the same array, so each session sees the
	 * firmware the previous one left.
	 */
	static Map<String, String> first, second, third, other;

	/**
	 * Each process needs its own image files; the header lines carry the versions that the show
	 * controller checks expect.
	 */
	static void images(RaidCmdProcess raidcmd) throws Exception
	{
		raidcmd.file("fw.bin", "FW 3.48A\n" + "a".repeat(2500));
		raidcmd.file("fw2.bin", "FW 3.49B\n" + "b".repeat(3000));
		raidcmd.file("br.bin", "BR 1.32A\n" + "c".repeat(1500));
		raidcmd.file("bad.bin", "not a firmware image\n");
	}

	@BeforeClass
	public static void update() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		images(raidcmd);
		// The unanswered fwbr download comes before the reset, so second still shows boot record
		// 1.31H.
		first = raidcmd.session("connect 127.0.0.1", "update fwbr fw2.bin br.bin", "update fw fw.bin -y -r", "show controller");
		second = raidcmd.session("connect 127.0.0.1", "show controller", "update fwbr fw2.bin br.bin -y -r");
		third = raidcmd.session("connect 127.0.0.1", "show controller");
		RaidCmdProcess another = new RaidCmdProcess();
		images(another);
		// Only -r resets the controller, so 3.47K stays running for the show controller in this
		// same session.
		other = another.session("connect 127.0.0.1", "update fw fw.bin -y", "update fw fw.bin -y -u", "show controller",
				"update fw nosuch.bin -y", "update fwbr fw.bin nosuch.bin -y", "update fw fw.bin -u -r -y", "update fw bad.bin -y",
				"update diskfw", "update bogus");
	}

	@Test
	public void firmwareWithReset()
	{
		assertTrue(first.get("update fw fw.bin -y -r").contains("Successful: The controller resets"));
		// The reset drops the connection, so a later command in the same session finds none.
		assertTrue(first.get("show controller").contains("Not connected"));
		assertTrue(second.get("show controller").contains(" FW-version: 3.48A\n BR-version: 1.31H\n"));
	}

	@Test
	public void firmwareAndBootRecordWithReset()
	{
		assertTrue(second.get("update fwbr fw2.bin br.bin -y -r").contains("Successful: The controller resets"));
		assertTrue(third.get("show controller").contains(" FW-version: 3.49B\n BR-version: 1.32A\n"));
	}

	@Test
	public void firmwareRunsFromTheNextReset()
	{
		assertTrue(other.get("update fw fw.bin -y").contains("Successful: The new firmware takes effect after a controller reset"));
		assertTrue(other.get("show controller").contains(" FW-version: 3.47K\n"));
	}

	/** The firmware supports a rolling upgrade, but no redundant controller can take over. */
	@Test
	public void rollingUpgrade()
	{
		assertTrue(other.get("update fw fw.bin -y -u").contains("Successful: The new firmware takes effect after a controller reset"));
	}

	@Test
	public void diskFirmwareIsAcceptedAndDoesNothing()
	{
		// Its output must be exactly empty, not merely free of errors.
		assertEquals("", other.get("update diskfw"));
		assertTrue(other.get("update bogus").contains("Invalid parameter:  'bogus'"));
	}

	@Test
	public void missingFilesAreRefused()
	{
		assertTrue(other.get("update fw nosuch.bin -y").contains("Not found: Firmware file not found:  'nosuch.bin'"));
		assertTrue(other.get("update fwbr fw.bin nosuch.bin -y").contains("Not found: Boot record file not found:  'nosuch.bin'"));
	}

	/** Piped commands leave nothing to answer, so the prompt reads no; the boot record stays. */
	@Test
	public void promptAnsweredNoDownloadsNothing()
	{
		assertTrue(first.get("update fwbr fw2.bin br.bin").contains("Aborted by user"));
		assertTrue(second.get("show controller").contains(" BR-version: 1.31H\n"));
	}

	@Test
	public void rollingUpgradeWithResetIsRefused()
	{
		assertTrue(other.get("update fw fw.bin -u -r -y").contains("Invalid parameter: These options cannot be used together:  '-u -r'"));
	}

	@Test
	public void imageOfAnotherFormIsRefused()
	{
		assertTrue(other.get("update fw bad.bin -y").contains("Failed: The file is not a firmware or boot record image"));
	}
}
