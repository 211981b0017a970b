/*
 * Runs every command of the three arrays, in order, through one RaidCmdProcess session during
 * class setup, and keeps each command's output in a map keyed by the command text. The setup also
 * keeps the history file as it stands after that session. It then runs a second session on the
 * same process, whose shows tell whether removals outlast the first session. Tests only look up
 * output and check return codes or text, so the order of the arrays decides what state each
 * command meets. A few tests start their own process when they need altered array data or a
 * different sequence.
 */
package com.lib.raidcmd;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The remove (del, delete) and stop commands on a fresh stand-in array, in one piped session:
 * first the refusals, which change nothing, then every remove job, each read back by its show.
 * Piped input ends before a confirmation is asked, so a question is answered no.
 */
public class RemoveTest
{
	/**
	 * These run after the refusals and before the jobs. Each one is expected to fail, so none of
	 * them changes the array.
	 */
	static final String[] LICENSED = { "remove sc 1 -y", "remove snapshot-container 1 -y", "remove ss 1 -y", "remove snapshot-set 1 -y",
			"remove si 1 -y", "remove snapshot-image 1 -y", "remove vs 1 -y", "remove volume-set 1 -y", "stop vc A -y",
			"stop volume-copy A -y", "stop vm A -y", "stop volume-mirror A -y", "stop rvc A -y", "stop remote-volume-copy A -y",
			"stop rvm A -y", "stop remote-volume-mirror A -y" };

	/**
	 * The first four run before connect, which is how notConnected and removeScheduleHasHelp see
	 * output from an unconnected session. The rest are refusals, which must leave drive 0, volume
	 * 0, map 0 112 0 and both partitions of drive 0 in place for the jobs.
	 */
	static final String[] COMMANDS = { "remove ld 1 -y", "stop vc 1 -y", "help remove schedule", "manual remove schedule",
			"connect 127.0.0.1", "remove ld 5", "remove lv 1 -y", "remove part lv 2 -y", "remove map 0 112 9 -y", "remove schedule 5",
			"remove ld 0 -y", "remove part ld 0 part=0 -y", "remove lv 0", "remove map 0 112 0", "remove part ld 0 part=1", "show lv 0",
			"show map 0", "show part ld 0" };

	/**
	 * Order matters here. Drive 2 is created just before it is removed. The maps on drive 0
	 * partition 1 go before that partition and before drive 0, because a mapped partition or drive
	 * is refused. The history is removed second to last, so its show comes after it.
	 */
	static final String[] JOBS = { "remove lv 0 -y", "show lv", "create ld r1 5,6", "remove ld 2", "remove ld 2 -y", "del ld 1 -y",
			"create map ld 0 0 112 1 part=1 wwn=210000E08B0A0001", "create map ld 0 0 112 1 part=1 wwn=210000E08B0A0002",
			"remove map 0 112 1 wwn=210000E08B0A0001 -y", "create map ld 0 1 0 0 part=1 iqn=host1", "remove map 1 0 0 host=host1 -y",
			"show map", "remove map 0 112 0 -y", "remove map 0 112 1 -y", "remove part ld 0 part=1 -y", "show part",
			"create iqn iqn.2026-01.test.example:host2 host2", "remove iqn alias=host1", "remove iqn iqn.2026-01.test.example:host2",
			"show iqn", "remove schedule 0", "show schedule", "delete ld 0 -y", "show ld", "show disk", "remove event", "show event",
			"remove history", "show history" };

	/**
	 * Filled once in removeEverything; tests only read it.
	 */
	static Map<String, String> out;

	/**
	 * Output of a second session on the same process, used to check that removals persist.
	 */
	static Map<String, String> again;

	static String history;

	@BeforeClass
	public static void removeEverything() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		// Seeds one earlier entry, so that history() can show remove history also erases entries
		// from before this session.
		raidcmd.file("Commands.History", "History000=show disk 9 \nMaxHistoryCommandCnt=1000\n");
		String[] all = new String[COMMANDS.length + LICENSED.length + JOBS.length];
		System.arraycopy(COMMANDS, 0, all, 0, COMMANDS.length);
		System.arraycopy(LICENSED, 0, all, COMMANDS.length, LICENSED.length);
		System.arraycopy(JOBS, 0, all, COMMANDS.length + LICENSED.length, JOBS.length);
		out = raidcmd.session(all);
		// Keys are the command text, so this count of one entry more than the commands also needs
		// every command in the three arrays to be distinct.
		assertEquals(all.length + 1, out.size());
		history = new String(Files.readAllBytes(new File(raidcmd.dir, "Commands.History").toPath()), StandardCharsets.UTF_8);
		// A new session starts unconnected, as notConnected shows, so it has to connect again.
		again = raidcmd.session("connect 127.0.0.1", "show ld", "show lv", "show iqn");
	}

	static String run(String command)
	{
		// A command missing from the map yields null, and the contains call then throws
		// NullPointerException instead of failing with a message.
		String text = out.get(command);
		assertFalse(command + " shows no undefined text:\n" + text, text.contains("not-defined"));
		return text;
	}

	static void assertResult(String command, String code)
	{
		// The message holds the raw output, so a failure shows which code came back.
		assertTrue(command + ":\n" + out.get(command), run(command).contains("Return: " + code));
	}

	@Test
	public void history()
	{
		assertResult("remove history", "0x0000");
		// The seeded line is gone from the file, and the history show lists neither the seeded
		// command nor this session's connect.
		assertFalse(history.contains("History000"));
		assertFalse(run("show history").contains("show disk 9"));
		assertFalse(run("show history").contains("connect 127.0.0.1"));
	}

	@Test
	public void event()
	{
		assertResult("remove event", "0x0000");
		assertTrue(run("show event").contains("0 event(s) shown"));
	}

	@Test
	public void logicalDrives()
	{
		String asked = run("remove ld 2");
		assertTrue(asked.contains("RAID1"));
		assertFalse(asked.contains("DATA") || asked.contains("MIRROR"));
		// Once the piped input has ended, the prompt is followed by a bare newline and the command
		// returns 0x0011, the same code as each answer of no in aQuestionAnsweredNoRemovesNothing.
		assertTrue(asked.contains("Are you sure to delete specified logical drive(s) ? (y or n): \n"));
		assertResult("remove ld 2", "0x0011");
		assertResult("remove ld 2 -y", "0x0000");
		assertResult("del ld 1 -y", "0x0000");
		assertResult("delete ld 0 -y", "0x0000");
		assertTrue(run("show ld").contains("0 logical drive(s) shown"));
		assertTrue(again.get("show ld").contains("0 logical drive(s) shown"));
		// Splitting into 8 pieces means seven occurrences of " Used ", with text after the last
		// one, once all three drives are gone.
		assertEquals(8, run("show disk").split(" Used ").length);
	}

	@Test
	public void logicalVolume()
	{
		assertResult("remove lv 0 -y", "0x0000");
		assertTrue(run("show lv").contains("0 logical volume(s) shown"));
		assertTrue(again.get("show lv").contains("0 logical volume(s) shown"));
	}

	@Test
	public void hostLunMapsAndFilters()
	{
		// Two maps were made at 0 112 1, one per WWN, so removing one by its WWN leaves the other.
		// That one is listed beside 0 112 0, which makes two mappings.
		assertResult("remove map 0 112 1 wwn=210000E08B0A0001 -y", "0x0000");
		// The map made with iqn=host1 is removed by naming host=host1 instead.
		assertResult("remove map 1 0 0 host=host1 -y", "0x0000");
		String maps = run("show map");
		assertTrue(maps.contains("2 mapping(s) shown"));
		assertTrue(maps.contains(" 0   112     1 "));
		assertFalse(maps.contains(" 1   0       0 "));
		assertResult("remove map 0 112 0 -y", "0x0000");
		assertResult("remove map 0 112 1 -y", "0x0000");
	}

	@Test
	public void aHostFilterOnAChannelWhoseLogicalNumberIsAnother() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		raidcmd.arrayDataWith("fibre host logical=0", "fibre host logical=1");
		String data = new String(Files.readAllBytes(raidcmd.arrayData.toPath()), StandardCharsets.UTF_8);
		// The iSCSI host channel's logical number is changed from 1 to 0, so channel 1 and its
		// logical number no longer agree, yet the removal on channel 1 must still succeed.
		raidcmd.file("array.txt", data.replace("iscsi host logical=1", "iscsi host logical=0"));
		Map<String, String> swapped = raidcmd.session("connect 127.0.0.1", "create map ld 0 1 0 1 part=1 iqn=host1",
				"remove map 1 0 1 iqn=host1 -y", "show map");
		assertTrue(swapped.get("remove map 1 0 1 iqn=host1 -y").contains("Return: 0x0000"));
		assertTrue(swapped.get("show map").contains("1 mapping(s) shown"));
	}

	@Test
	public void partition()
	{
		assertResult("remove part ld 0 part=1 -y", "0x0000");
		String parts = run("show part");
		// Only partition 0 of drive 0 remains.
		assertTrue(parts.contains(" LD     0      ") && parts.contains("  0           1907200  Not "));
		assertTrue(parts.contains("1 partition(s) shown"));
	}

	@Test
	public void initiators()
	{
		assertResult("remove iqn alias=host1", "0x0000");
		assertResult("remove iqn iqn.2026-01.test.example:host2", "0x0000");
		assertTrue(run("show iqn").contains("0 IQN(s) shown"));
		assertTrue(again.get("show iqn").contains("0 IQN(s) shown"));
	}

	@Test
	public void aFilterWhoseInitiatorIsRemovedNamesNoOtherInitiator() throws Exception
	{
		Map<String, String> removed = new RaidCmdProcess().session("connect 127.0.0.1",
				"create iqn iqn.2026-01.test.example:host2 host2", "create map ld 0 1 0 1 part=1 iqn=host1",
				"remove iqn alias=host1", "show map 1");
		// Host2 still exists when host1 is removed, yet the map's filter must show --- rather than
		// take up host2.
		assertTrue(removed.get("show map 1").contains(" Filter-name: ---\n"));
	}

	@Test
	public void schedule()
	{
		assertResult("remove schedule 0", "0x0000");
		assertTrue(run("show schedule").contains("0 schedule(s) found"));
	}

	@Test
	public void wwnName() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		raidcmd.arrayDataWith("channel 1 type=iscsi", "# channel 1 type=iscsi");
		// The name is removed in upper case. Afterwards show wwn no longer lists hba1, and
		// removing hba1 returns 0x000b, the code for a missing item in anIndexThatDoesNotExist.
		Map<String, String> fc = raidcmd.session("connect 127.0.0.1", "remove wwn HBA1", "show wwn", "remove wwn hba1");
		assertTrue(fc.get("remove wwn HBA1").contains("Return: 0x0000"));
		assertTrue(fc.get("show wwn").contains("Detected Host HBA WWNs"));
		assertFalse(fc.get("show wwn").contains("hba1"));
		assertTrue(fc.get("remove wwn hba1").contains("Return: 0x000b"));
	}

	@Test
	public void notConnected()
	{
		// Both ran before connect: the remove command returns 0x0009 and the stop command 0x000c.
		assertResult("remove ld 1 -y", "0x0009");
		assertResult("stop vc 1 -y", "0x000c");
	}

	@Test
	public void anIndexThatDoesNotExist()
	{
		assertTrue(run("remove ld 5").contains("No such logical drive: '5'"));
		// These run before any job, when none of these indexes exists, so each returns 0x000b.
		for (String command : new String[] { "remove ld 5", "remove lv 1 -y", "remove part lv 2 -y", "remove map 0 112 9 -y",
				"remove schedule 5" })
			assertResult(command, "0x000b");
	}

	@Test
	public void aMappedDriveOrPartitionStays()
	{
		// Drive 0 is mapped, so the drive gets 0x000f and its partition 0 gets 0x0013. The show
		// afterwards proves both partitions stay.
		assertTrue(run("remove ld 0 -y").contains("Logical drive is mapped to a host LUN: '0'"));
		assertResult("remove ld 0 -y", "0x000f");
		assertResult("remove part ld 0 part=0 -y", "0x0013");
		assertTrue(run("show part ld 0").contains("2 partition(s) shown"));
	}

	@Test
	public void aQuestionAnsweredNoRemovesNothing()
	{
		for (String command : new String[] { "remove lv 0", "remove map 0 112 0", "remove part ld 0 part=1" })
		{
			// Each command asks a question, which the ended input answers no. The shows afterwards
			// prove that volume 0, LUN 0 and both partitions remain.
			assertTrue(run(command).contains("(y or n)"));
			assertResult(command, "0x0011");
		}
		assertTrue(run("show lv 0").contains(" LV: 0\n"));
		assertTrue(run("show map 0").contains(" LUN: 0\n"));
		assertTrue(run("show part ld 0").contains("2 partition(s) shown"));
	}

	@Test
	public void snapshotsAndVolumeCopiesNeedTheirLicence()
	{
		for (String command : LICENSED)
			assertResult(command, command.startsWith("stop") ? "0x0003" : "0x0005");
	}

	@Test
	public void removeScheduleHasHelp()
	{
		// These ran before connect, so help and manual work without a connection.
		assertTrue(run("help remove schedule").contains(" remove schedule <id>"));
		assertTrue(run("manual remove schedule").contains("Deletes a scheduled task"));
	}
}
