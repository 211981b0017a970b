/*
 * All sessions run once before the tests and store each command's output in four maps keyed by
 * command text, two for each array. The second process is given channel 1 as a network drive
 * channel, and its array.txt keeps only the data before the starting configuration, appends ten
 * drives on channel 2 and adds a WWN named hba1. Each array's read-back session runs show commands
 * on the state the first session left. Tests then look up single outputs, and row and check
 * compare listings by whitespace-separated cells rather than by exact spacing.
 */
package com.lib.raidcmd;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The create command: one session on the shipped (iSCSI) stand-in array, and one on a Fibre
 * array with eighteen free drives; a second run on each state file reads the results back.
 */
public class CreateTest
{
	/**
	 * A map keeps one output per command text, so no command is repeated within a session.
	 */
	static Map<String, String> iscsi;
	static Map<String, String> iscsiAfter;
	static Map<String, String> fibre;
	static Map<String, String> fibreAfter;

	@BeforeClass
	public static void createEverything() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		// The global spare on drive 5 is set and then removed, which frees drive 5 for create ld
		// r0 5,6; partitions are made before the maps that name part=1 and part=2.
		iscsi = raidcmd.session("connect 127.0.0.1", "set disk gspare 5", "set disk gspare 5 -d", "create ld r0 5,6", "create lv 2", "create lv 0", "create lv 1",
				"create part lv 1 1gb name=vol0", "create part ld 0 100000 part=1 name=logs", "create part ld 0 2000000 part=2",
				"create part ld 0 0", "create map lv 1 1 0 0 part=1", "create map ld 0 0 112 1 part=1", "create map ld 0 0 112 0 part=2",
				"create map ld 0 1 0 2 part=2 iqn=host1 type=exclude mode=read-only", "create map ld 0 0 112 5 part=2 mask=FFFF0000FFFF0000",
				"create map ld 0 1 0 3 part=2 host=nobody",
				"create iqn iqn.2026-02.test.example:host2 host2 user=chapuser2 password=chapsecret34 target=tgt "
						+ "target-password=tgtsecret5678 ip=192.0.2.50 mask=255.255.255.0",
				"create iqn iqn.2026-02.test.example:host3 host3 password=muchtoolongpassword1",
				"create iqn iqn.2026-02.test.example:host4 aliasthatismuchtoolong", "create iqn iqn.2026-02.test.example:host2 host5",
				"create schedule daily 030000 ld scan 0", "create schedule weekly 3 040000 ld scan 2 mode=continues priority=high",
				"create schedule once 20301231 235959 disk scan 7 mode=one-pass priority=low",
				"create schedule monthly 1 030000 ld scan 0", "create schedule once 20001231 235959 ld scan 0",
				"create schedule daily 030000 disk scan 5", "create schedule daily 030000 ld parity 0", "create schedule daily 030000 disk scan",
				"create sc ld 0",
				"create snapshot-container ld 0", "create volume-copy ld 0 1 ld 2 0", "create rvmr ld 0 1 ld 2 0 1 2");
		iscsiAfter = raidcmd.session("connect 127.0.0.1", "show ld", "show lv", "show part", "show map", "show map 1", "show iqn",
				"show schedule", "show event");

		raidcmd = new RaidCmdProcess();
		raidcmd.arrayDataWith("channel 1 type=iscsi host", "channel 1 type=network drive");
		String data = new String(Files.readAllBytes(raidcmd.arrayData.toPath()), StandardCharsets.UTF_8);
		// Cutting at the marker drops the starting configuration, so the drives begin free.
		StringBuilder drives = new StringBuilder(data.substring(0, data.indexOf("# the starting configuration")));
		// Adds ids 8 to 17, ten drives, each one slot above its id, e.g. id 8 in slot 9, and each
		// serial ends in its id.
		for (int id = 8; id < 18; id++)
			drives.append("disk 2 " + id + " slot=" + (id + 1) + " size=953600 model=\"STANDIN SD1000S\" serial=SD1A001" + id + "\n");
		// hba1 is the host that the later host=hba1 map resolves to.
		raidcmd.file("array.txt", drives + "wwn 210000E08B0A0001 hba1\n");
		// The r1 and r6 refusals come while drive 0 is still free, so only the drive count can
		// fail them; create ld r5 0,9,10 comes after drive 0 is taken.
		fibre = raidcmd.session("connect 127.0.0.1", "create ld r1 0", "create ld r6 0,1,2", "create ld nr 0", "create ld r0 1,2",
				"create ld r1 3,4", "create ld r3 5,6,7", "create ld r4 8,9,10", "create ld r5 11,12,13",
				"create ld r6 14,15,16,17 name=six size=100gb stripe=128 write=write-back mode=offline", "create ld r5 0,9,10",
				"create map ld 0 0 112 0", "create lv 0", "create part ld 3 1000", "create wwn 210000E08B0A0002 hba2",
				"create wwn 1210000E08B0A00021 hba3",
				"create map ld 3 0 112 1 part=1 wwn=210000E08B0A0002 mask=FFFFFFFFFFFF0000 type=exclude mode=read-only name=f1",
				"create map ld 3 0 112 2 part=1 host=hba1", "show ld 6");
		fibreAfter = raidcmd.session("connect 127.0.0.1", "show ld", "show wwn", "show map 0");
	}

	/** Whether a line of the text holds the given cells in this order. */
	static boolean row(String text, String... cells)
	{
		for (String line : text.split("\n"))
		{
			// Trimming first keeps a leading space from adding an empty first word.
			List<String> words = Arrays.asList(line.trim().split("\\s+"));
			// The cells must appear as consecutive words, e.g. a line "0 79990DB2 --- NRAID
			// 953600" matches cells 0, 79990DB2, ---, NRAID, but not 0, NRAID.
			if (Collections.indexOfSubList(words, Arrays.asList(cells)) >= 0)
				return true;
		}
		return false;
	}

	static void check(String text, String... cells)
	{
		// The message joins the cells and includes the whole text, so a failure shows what was
		// searched.
		assertTrue(String.join(" ", cells) + " in:\n" + text, row(text, cells));
	}

	@Test
	public void createLdAtEachLevel()
	{
		String ld = fibreAfter.get("show ld");
		// Only this check names an index; the others match by level, so they hold whatever order
		// show ld lists the drives in.
		check(ld, "0", "79990DB2", "---", "NRAID", "953600");
		check(ld, "RAID0", "1907200", "Primary", "2");
		check(ld, "RAID1", "1907200", "Primary", "2");
		check(ld, "RAID3", "1907200", "Primary", "3");
		check(ld, "RAID4", "1907200", "Primary", "3");
		check(ld, "RAID5", "1907200", "Primary", "3");
		// The RAID6 row shows 204800 for the size=100gb given at create, and the 128KB stripe.
		check(ld, "RAID6", "204800", "Primary", "4", "128KB");
		// Seven, because the three refused creates add nothing: NRAID, RAID0, RAID1, RAID3, RAID4,
		// RAID5 and RAID6.
		assertTrue(ld.contains("7 logical drive(s) shown"));
	}

	@Test
	public void createLdTakesAFreedDrive()
	{
		assertTrue(iscsi.get("create ld r0 5,6").contains("CLI: Successful\n"));
	}

	@Test
	public void createLdTakesItsOptionsAndInitializes()
	{
		String ld = fibre.get("show ld 6");
		// Drives 14 to 17 given at create are listed as 15 to 18, so the member list counts from
		// 1.
		assertTrue(ld, ld.contains(" Member-disk: 15,16,17,18\n"));
		assertTrue(ld.contains(" Status: Off-line Initializing"));
		assertTrue(ld.contains(" Name: six\n"));
		assertTrue(ld.contains(" Stripe: 128KB\n Policy: Write-back\n"));
	}

	@Test
	public void createLdRefusesTooFewOrUsedDrives()
	{
		// Too few drives returns 0x0014, and a drive already in use returns 0x000f with its index
		// echoed.
		assertTrue(fibre.get("create ld r1 0").contains("Raid 1 need at least 2 disks\nReturn: 0x0014"));
		assertTrue(fibre.get("create ld r6 0,1,2").contains("Raid 6 need at least 4 disks\nReturn: 0x0014"));
		assertTrue(fibre.get("create ld r5 0,9,10").contains("Disk already in a logical drive: '0'\nReturn: 0x000f"));
	}

	@Test
	public void createLv()
	{
		check(iscsiAfter.get("show lv"), "---", "1907200", "Primary", "1", "2");
		check(iscsiAfter.get("show ld"), "RAID0", "1907200");
		// The new RAID0 drive must not be at index 0.
		assertFalse(row(iscsiAfter.get("show ld"), "0", "RAID0"));
	}

	@Test
	public void createLvRefusesPartitionedMappedOrMemberDrives()
	{
		assertTrue(iscsi.get("create lv 0").contains("Logical drive is partitioned: '0'"));
		assertTrue(iscsi.get("create lv 1").contains("Logical drive already in a logical volume: '1'"));
		// Here LD 0 was mapped by the create map just before create lv 0 in the Fibre session.
		assertTrue(fibre.get("create lv 0").contains("Logical drive is mapped to a host LUN: '0'"));
	}

	@Test
	public void createPart()
	{
		String part = iscsiAfter.get("show part");
		check(part, "LD", "0", "79990DB2", "1", "100000", "Mapped", "logs");
		check(part, "LD", "0", "79990DB2", "2", "807200", "Mapped", "---");
		// The size 1gb given to lv 1 is listed as 1024.
		check(part, "0", "1024", "Not", "vol0");
		assertTrue(iscsi.get("create part ld 0 2000000 part=2").contains("Size larger than the available capacity"));
		assertTrue(iscsi.get("create part ld 0 0").contains("Size must be greater than 0: '0'"));
	}

	@Test
	public void createMap()
	{
		String map = iscsiAfter.get("show map");
		check(map, "0", "112", "1", "LD", "0", "79990DB2", "1", "---", "NO");
		check(map, "1", "0", "0", "LV", "1");
		check(map, "1", "0", "2", "LD", "0", "79990DB2", "2", "---", "YES");
		String ch1 = iscsiAfter.get("show map 1");
		// On channel 1 the iqn=host1 filter is shown by its alias name, after the exclude type and
		// read-only access.
		assertTrue(ch1, ch1.contains(" Type: Exclude\n Access: Read-Only\n Filter-name: Alias Name: host1\n"));
	}

	@Test
	public void createMapWithWwnAndHostFilters()
	{
		String map = fibreAfter.get("show map 0");
		// Type, access and name come from the create options; the hba1 map, given none, shows
		// Include, Read-Write and a mask of all F.
		assertTrue(map, map.contains(" Filter: 210000E08B0A0002\n Mask: FFFFFFFFFFFF0000\n Type: Exclude\n Access: Read-Only\n Filter-name: f1\n"));
		assertTrue(map.contains(" LUN: 2\n"));
		assertTrue(map.contains(" Filter: 210000E08B0A0001\n Mask: FFFFFFFFFFFFFFFF\n Type: Include\n Access: Read-Write\n"));
	}

	@Test
	public void createMapRefusesAUsedLunAndIncompleteFilters()
	{
		assertTrue(iscsi.get("create map ld 0 0 112 0 part=2").contains("LUN in use or out of range: '0'"));
		// A mask given without an IQN or host to go with it is refused.
		assertTrue(iscsi.get("create map ld 0 0 112 5 part=2 mask=FFFF0000FFFF0000").contains("Return: 0x0014"));
		// host=nobody names no known host, so the name is echoed with return 0x000b.
		assertTrue(iscsi.get("create map ld 0 1 0 3 part=2 host=nobody").contains("'nobody'\nReturn: 0x000b"));
	}

	@Test
	public void createWwn()
	{
		check(fibreAfter.get("show wwn"), "210000E08B0A0002", "hba2");
		// This WWN has eighteen hex digits, two more than the sixteen of hba2's.
		assertTrue(fibre.get("create wwn 1210000E08B0A00021 hba3").contains("Invalid parameter\nReturn: 0x0005"));
	}

	@Test
	public void createIqn()
	{
		String iqn = iscsiAfter.get("show iqn");
		assertTrue(iqn, iqn.contains(" Name: host2\n IQN: iqn.2026-02.test.example:host2\n User: chapuser2\n"));
		assertTrue(iqn.contains(" Target: tgt\n"));
		assertTrue(iqn.contains(" IP: 192.0.2.50\n Mask: 255.255.255.0\n"));
		// Two IQNs: host1, which the earlier map already named, and host2; the other three creates
		// were refused.
		assertTrue(iqn.contains("2 IQN(s) shown"));
	}

	@Test
	public void createIqnRefusesLongNamesAndUsedOnes()
	{
		assertTrue(iscsi.get("create iqn iqn.2026-02.test.example:host3 host3 password=muchtoolongpassword1").contains("Return: 0x0005"));
		assertTrue(iscsi.get("create iqn iqn.2026-02.test.example:host4 aliasthatismuchtoolong").contains("Return: 0x0005"));
		assertTrue(iscsi.get("create iqn iqn.2026-02.test.example:host2 host5").contains("'iqn.2026-02.test.example:host2'"));
	}

	@Test
	public void createSchedule()
	{
		String schedule = iscsiAfter.get("show schedule");
		// Only three of the eight schedule creates succeed, so one of the four found was not
		// created in this session.
		assertTrue(schedule, schedule.contains("4 schedule(s) found"));
		assertTrue(schedule.contains(" Job: Media Scan, Logical drive 79990DB2 Priority: Normal\n Period: 1 Day\n"));
		// weekly 3 gives a start on a Wednesday.
		assertTrue(schedule.contains(" Priority: High\n Period: 1 Week\n Start-time: Wed "));
		assertTrue(schedule.contains(" Job: Media Scan, Disk CHL: 2 ID: 7 LUN: 0 Priority: Low\n Period: Once\n Start-time: Tue Dec 31 23:59:59 "));
		String events = iscsiAfter.get("show event");
		// mode=continues appears only on the weekly create, and the event log shows a continuous
		// scan scheduled.
		assertTrue(events, events.contains("Continuous media scan scheduled"));
	}

	@Test
	public void createScheduleRefusals()
	{
		assertTrue(iscsi.get("create schedule monthly 1 030000 ld scan 0").contains("monthly\nReturn: 0x000e"));
		// The once schedule is refused with its date and time echoed together.
		assertTrue(iscsi.get("create schedule once 20001231 235959 ld scan 0").contains("'20001231 235959'"));
		assertTrue(iscsi.get("create schedule daily 030000 disk scan 5").contains("Return: 0x0005"));
		assertTrue(iscsi.get("create schedule daily 030000 ld parity 0").contains("Return: 0x0005"));
		// disk scan with no index after it is refused with return 0x0005.
		assertTrue(iscsi.get("create schedule daily 030000 disk scan").contains("Disk indexes missing near disk scan\nReturn: 0x0005"));
	}

	@Test
	public void snapshotAndVolumeCopyFormsEndAtTheRefusal()
	{
		// Each of these four forms is refused at its keyword, which is echoed with return 0x0005.
		assertTrue(iscsi.get("create sc ld 0").contains("'sc'\nReturn: 0x0005"));
		assertTrue(iscsi.get("create snapshot-container ld 0").contains("'snapshot-container'\nReturn: 0x0005"));
		assertTrue(iscsi.get("create volume-copy ld 0 1 ld 2 0").contains("'volume-copy'\nReturn: 0x0005"));
		assertTrue(iscsi.get("create rvmr ld 0 1 ld 2 0 1 2").contains("'rvmr'\nReturn: 0x0005"));
	}
}
