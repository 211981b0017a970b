/*
 * Runs two long piped sessions, splits each output into ordered pairs of command line and output,
 * and lets each test find the output it needs by position. after() finds an anchor command, then
 * the first later run of the command asked for. This lets a repeated command such as "show disk 6"
 * be checked at each point it runs. The first session uses the shipped array, with its state
 * changed through the library beforehand. The second uses a data file edited for short tasks, an
 * explicit mirror size and a failed drive, and sleeps so its tasks end.
 */
package com.lib.raidcmd;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jalterix.data.LogicalDrive;
import jalterix.data.LogicalVolume;
import jalterix.data.StandInArray;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The set jobs on disks, logical drives and volumes, partitions, IQNs and tasks. The first
 * session runs on the shipped array, whose tasks outlast it, with its logical volume left on
 * controller B; the second on an array with a failed member, LD 1 smaller than its drives and
 * tasks of 4 seconds, so that its tasks end.
 */
public class SetStorageTest
{
	/**
	 * Every step of the first session in run order, each as {command line, output}.
	 */
	static List<String[]> shippedSteps;

	static List<String[]> failedMemberSteps;

	@BeforeClass
	public static void setEverything() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		// Loads the array from the scratch state file before any RaidCmd process has run in this
		// directory.
		StandInArray array = StandInArray.load(raidcmd.stateFile());
		// Index 1 of lds() is the mirror; its logical volume is assigned to controller index 1,
		// which "show lv 0" later reports as Secondary.
		LogicalDrive mirror = (LogicalDrive)array.lds().get(1);
		((LogicalVolume)array.partitioned(mirror.getLogicalVolumeID())).setAssignController(1);
		// Most changes are followed by a show of the same target, which after() finds by using the
		// change as its anchor. Refused commands and set words near the end run once each, so
		// shippedOutput() finds their single output.
		shippedSteps = steps(raidcmd, "connect 127.0.0.1",
				"set disk spare 6 0", "set disk gspare 5", "show disk spare", "set disk spare 6 -d", "set disk gspare 5 -d", "show disk 5,6",
				"set disk gspare 6", "show disk 6", "set disk gspare 6 -d",
				"set disk clone 0", "set disk clone -l", "show disk 7", "set disk clone 7 -a", "show disk 7",
				"set disk copy 0 6 priority=high", "show task", "show event", "set disk copy 6 -a", "show disk 6",
				"set disk clear 6", "show disk 6",
				"set disk scan 7 mode=one-pass priority=high", "show disk 7", "set disk scan 7 -a", "show disk 7",
				"set disk scrub 6", "show task", "set disk scrub 6 -a", "show task",
				"set disk rwtest 6 mode=read-only error=abort recovery=mark", "show disk 6", "set disk rwtest 6 -a", "show disk 6",
				"set disk format 6", "show disk 6", "set task 23020600 -a", "show disk 6",
				"set disk saving 1 level1=5 level2=30", "show disk saving",
				"set ld 0 write=write-back", "set ld 0 name=SALES", "show ld 0",
				"set ld scan 1 mode=one-pass priority=high", "show task", "set ld scan 1 -a", "show task",
				"set ld parity 1 mode=check", "show ld", "set ld parity 1 -a", "show ld",
				"set ld parity 1 mode=regenerate", "show task", "set task 1378E389C2 -a", "show task",
				"set ld rebuild 0 -y", "show task",
				"set ld saving 0 1 level1=5 level2=10", "show ld saving",
				"set ld export 79990DB2 0 ip=192.0.2.50", "show ld export", "set ld export 79990DB2 clear", "show ld export",
				"set lv 0 write=write-back", "show lv 0",
				"set part ld 0 1 name=logs", "set part lv 0 0 name=vol", "show part",
				"set iqn host1 name=host2 user=u2 password=secretsecret9 target=tgt target-password=tsecretsecret9 ip=192.0.2.77 mask=255.255.255.0",
				"show iqn", "set iqn host2 user=u5", "show iqn",
				"set disk spare 0 1", "set disk clear 0", "set disk format 1", "set ld add 1 0,1", "set disk copy 2 1", "set disk scan 6",
				"set ld rebuild 0 -a -y", "set ld scan 0 -a", "set task 99 -a", "set task 1279990DB2 -a", "set task 20020600 -a",
				"set ld 0 assign=ctlrB", "set lv 0 assign=ctlrB",
				"set sc 1 threshold=50", "set ss 1 name=x", "set si 1 rollback", "set vc 1 priority=high", "set vm 1 priority=high",
				"set rvc 1 priority=high", "set rvm 1 priority=high", "set switchsmp 1",
				"set ld add 0 5", "show ld 0", "show disk 5");

		// A new scratch directory gives the second session its own state file, apart from the
		// first session's.
		raidcmd = new RaidCmdProcess();
		// String.replace changes every occurrence of the text, so every task in the data file gets
		// the shorter value.
		raidcmd.arrayDataWith("task=600", "task=4");
		String data = new String(Files.readAllBytes(raidcmd.arrayData.toPath()), StandardCharsets.UTF_8);
		// Rewrites array.txt, the file arrayData already points to, giving the mirror a size and
		// adding a fail line after the spare line.
		raidcmd.file("array.txt", data.replace("ld r1 3,4 name=MIRROR", "ld r1 3,4 name=MIRROR size=1000000").replace("spare 7", "spare 7\nfail 1"));
		// The array starts degraded, so a rebuild onto the new global spare 6 can run. Each "sleep
		// 5" outlasts the 4-second tasks, so the shows after it see them ended.
		failedMemberSteps = steps(raidcmd, "connect 127.0.0.1", "show ld",
				"set disk gspare 6", "set ld rebuild 0 -y", "set disk clone 0", "set disk copy 2 5 priority=high", "set ld expand 1 1000",
				"show task", "show disk", "sleep 5", "show task", "show ld",
				"set disk clone -l", "set disk clone 7 -s", "show disk",
				"set ld migrate 0 r6 append=0", "show ld 0", "set lv expand 0 1000", "show part", "sleep 5", "show ld",
				// the self-test lasts the 4 seconds of a task, so the migration has ended after it
				"set ld migrate 0 r5", "set disk smtest 0 mode=offline-short", "show ld", "show disk");
	}

	/** Runs piped commands; returns each command with its output, in order. */
	static List<String[]> steps(RaidCmdProcess raidcmd, String... commands) throws Exception
	{
		// All commands run in one process, and its combined output is cut at each prompt.
		String output = raidcmd.run(String.join("\n", commands) + "\n");
		List<String[]> steps = new ArrayList<String[]>();
		// Each piece after a prompt starts with the echoed command line and continues with that
		// command's output.
		for (String part : output.split("RAIDCmd:> "))
		{
			int eol = part.indexOf('\n');
			// A piece with no newline, such as the empty text after a final prompt when input
			// ends, is skipped, as is one starting with a newline.
			if (eol > 0)
				steps.add(new String[] { part.substring(0, eol), part.substring(eol + 1) });
		}
		return steps;
	}

	/** the output of the first run of command after the first run of anchor */
	static String after(List<String[]> steps, String anchor, String command)
	{
		// Scans for the first step whose command is anchor. If anchor or command never appears,
		// get() throws IndexOutOfBoundsException and the calling test fails.
		int i = 0;
		while (!steps.get(i)[0].equals(anchor))
			i++;
		// Unless anchor and command are equal, the search starts past the anchor, so a later run
		// is found; when they are equal, the anchor step itself is returned.
		if (!anchor.equals(command))
			i++;
		while (!steps.get(i)[0].equals(command))
			i++;
		// Every output looked up here is also checked for "not-defined", so a display with an
		// unfilled field fails whichever test reads it.
		assertFalse(command + " shows no undefined text", steps.get(i)[1].contains("not-defined"));
		return steps.get(i)[1];
	}

	static String shippedOutput(String command)
	{
		// With the same text as anchor and command, this returns the first run of that command.
		return after(shippedSteps, command, command);
	}

	/** the cells of the table row whose first cell is first */
	static String[] row(String table, String first)
	{
		// Each line is trimmed and split on runs of whitespace. For example, the LV row of "show
		// part" becomes LV, 0, 782E05E2, 0, 1001000, Not, ---.
		for (String line : table.split("\n"))
		{
			String[] cells = line.trim().split("\\s+");
			if (cells[0].equals(first))
				return cells;
		}
		// No matching row gives an empty array, so any index into it throws and fails the test.
		return new String[0];
	}

	static String[] tail(String[] cells, int n)
	{
		String[] t = new String[n];
		// Copies the last n cells, so rows whose middle columns differ in count still compare by
		// their end; n=4 on a 9-cell row copies cells 5 to 8.
		System.arraycopy(cells, cells.length - n, t, 0, n);
		return t;
	}

	@Test
	public void spares()
	{
		// In "show disk spare", cell 5 is the LD and cell 6 the status: drive 5 is a global spare,
		// and drive 6 a spare of LD 79990DB2.
		assertEquals("Global", row(shippedOutput("show disk spare"), "5")[6]);
		assertEquals("79990DB2", row(shippedOutput("show disk spare"), "6")[5]);
		assertEquals("Spare", row(shippedOutput("show disk spare"), "6")[6]);
		String after = shippedOutput("show disk 5,6");
		// After both -d removals, neither drive shows a spare status.
		assertFalse(after.contains("Spare") || after.contains("Global"));
		// Anchored on the second "set disk gspare 6", so the later "show disk 6" is read rather
		// than the one after the first gspare.
		assertTrue("a freed drive", after(shippedSteps, "set disk gspare 6", "show disk 6").contains(" Status: Global\n"));
	}

	@Test
	public void cloneListAbortAndReplace()
	{
		// The clone list row reads drive 0, target 7, the LD and progress 0% while the clone runs.
		assertArrayEquals(new String[] { "0", "7", "79990DB2", "0%" }, row(shippedOutput("set disk clone -l"), "0"));
		assertTrue(after(shippedSteps, "set disk clone -l", "show disk 7").contains(" Status: Cloning"));
		assertTrue(after(shippedSteps, "set disk clone 7 -a", "show disk 7").contains(" Status: Global"));
		// In the second session the clone has finished before -l. After "clone 7 -s", drive 7
		// holds drive 0's place in the LD and drive 0 is left Used.
		assertArrayEquals(new String[] { "0", "7", "79990DB2", "Cloned" }, row(after(failedMemberSteps, "set disk clone -l", "set disk clone -l"), "0"));
		String disks = after(failedMemberSteps, "set disk clone 7 -s", "show disk");
		assertEquals("---", row(disks, "0")[5]);
		assertEquals("Used", row(disks, "0")[6]);
		assertEquals("79990DB2", row(disks, "7")[5]);
		assertEquals("On-Line", row(disks, "7")[6]);
	}

	@Test
	public void copyWithPriorityAbortAndEnd()
	{
		assertTrue(shippedOutput("show task").contains(" 21020600  Disk Slot: 7, Copying "));
		assertTrue(shippedOutput("show event").contains("CHL:2 ID:6 Drive NOTICE: Copy and Replace priority high"));
		// Aborting the copy leaves drive 6 Used.
		assertTrue(after(shippedSteps, "set disk copy 6 -a", "show disk 6").contains(" Status: Used"));
		String disks = after(failedMemberSteps, "set disk clone 7 -s", "show disk");
		// In the second session the copy from 2 to 5 has completed: drive 5 is an online LD member
		// and drive 2 is left Used.
		assertEquals("Used", row(disks, "2")[6]);
		assertEquals("79990DB2", row(disks, "5")[5]);
		assertEquals("On-Line", row(disks, "5")[6]);
	}

	@Test
	public void diskMediaScan()
	{
		assertTrue(after(shippedSteps, "set disk scan 7 mode=one-pass priority=high", "show disk 7").contains(" Status: Media Scan pass 1 "));
		// Aborting the media scan returns drive 7 to its global spare status.
		assertTrue(after(shippedSteps, "set disk scan 7 -a", "show disk 7").contains(" Status: Global"));
	}

	@Test
	public void scrubAndReadWriteTest()
	{
		// The scrub of drive 6 appears as a read-write task, and aborting the scrub removes that
		// task from the list.
		assertTrue(after(shippedSteps, "set disk scrub 6", "show task").contains(" 23020600  Disk Slot: 7, Read-Write In Progress"));
		assertFalse(after(shippedSteps, "set disk scrub 6 -a", "show task").contains("23020600"));
		assertTrue(after(shippedSteps, "set disk rwtest 6 mode=read-only error=abort recovery=mark", "show disk 6").contains(" Status: Read-only"));
		// Aborting the read-write test returns drive 6 to New.
		assertTrue(after(shippedSteps, "set disk rwtest 6 -a", "show disk 6").contains(" Status: New"));
	}

	@Test
	public void clearAndFormat()
	{
		assertTrue(after(shippedSteps, "set disk clear 6", "show disk 6").contains(" Status: New"));
		assertTrue(after(shippedSteps, "set disk format 6", "show disk 6").contains(" Status: Formating"));
	}

	@Test
	public void smartSelfTest()
	{
		// Anchor and command are equal, so this is the self-test's own output.
		String out = after(failedMemberSteps, "set disk smtest 0 mode=offline-short", "set disk smtest 0 mode=offline-short");
		assertTrue(out.contains("SMART self-test: Offline Short mode, recommended polling time: 1 min(s)"));
		// The regex accepts 4, 5 or 6 seconds to allow timing slack around the reported duration.
		assertTrue(out, out.matches("(?s).*CLI: Successful: Self-test took [4-6] sec.*"));
	}

	@Test
	public void diskSaving()
	{
		// Rows differ in length by status, so only the tails are compared: drive 7 carries the
		// levels 5 and 30 that were set, and drive 0 shows --- for both.
		assertArrayEquals(new String[] { "GLOBAL", "1", "5", "30" }, tail(row(shippedOutput("show disk saving"), "7"), 4));
		assertArrayEquals(new String[] { "ON-LINE", "0", "---", "---" }, tail(row(shippedOutput("show disk saving"), "0"), 4));
		// Drive 5, in Used status, shows a DRV marker before the same level values.
		assertArrayEquals(new String[] { "USED", "DRV", "1", "5", "30" }, tail(row(shippedOutput("show disk saving"), "5"), 5));
	}

	@Test
	public void ldNameAndWritePolicy()
	{
		String ld = after(shippedSteps, "set ld 0 name=SALES", "show ld 0");
		assertTrue(ld.contains(" Name: SALES"));
		assertTrue(ld.contains(" Policy: Write-back"));
	}

	@Test
	public void ldExpandAndLvExpand()
	{
		// This "show task" runs before the 4-second expansion ends, so the task is listed as
		// Expanding and below 100%.
		String[] task = row(after(failedMemberSteps, "set ld expand 1 1000", "show task"), "1578E389C2");
		assertEquals("Expanding", task[4]);
		assertFalse(task[5].equals("100%"));
		// Cell 4 is the size: 1000000 from the data file, then 1000000 + 1000 = 1001000 once the
		// expansion has ended after the sleep.
		assertEquals("1000000", row(after(failedMemberSteps, "show ld", "show ld"), "1")[4]);
		assertEquals("1001000", row(after(failedMemberSteps, "sleep 5", "show ld"), "1")[4]);
		// After the LV expansion, the LV partition row shows a size of 1001000.
		assertArrayEquals(new String[] { "LV", "0", "782E05E2", "0", "1001000", "Not", "---" }, row(after(failedMemberSteps, "set lv expand 0 1000", "show part"), "LV"));
	}

	@Test
	public void ldAdd()
	{
		assertTrue(shippedOutput("set ld add 0 5").contains("CLI: Successful: Add 1 disk(s) to logical drive 0"));
		// Adding drive 5 shows as "Adding" both in the LD status and on the drive itself.
		assertTrue(after(shippedSteps, "set ld add 0 5", "show ld 0").contains(" Status: Adding 0%"));
		assertTrue(after(shippedSteps, "set ld add 0 5", "show disk 5").contains(" LD: 79990DB2\n Status: Adding"));
	}

	@Test
	public void ldMediaScan()
	{
		String tasks = after(shippedSteps, "set ld scan 1 mode=one-pass priority=high", "show task");
		// A one-pass scan of LD 1 lists a media scan task for each of the two disk slots.
		assertTrue(tasks.matches("(?s).* 22020300 +Disk Slot: 4, Media Scan .*"));
		assertTrue(tasks.matches("(?s).* 22020400 +Disk Slot: 5, Media Scan .*"));
		assertFalse(after(shippedSteps, "set ld scan 1 -a", "show task").contains("Media Scan"));
	}

	@Test
	public void ldParity()
	{
		// Check mode shows in the LD status, abort clears it, and regenerate runs as a listed
		// task.
		assertTrue(after(shippedSteps, "set ld parity 1 mode=check", "show ld").contains(" Good, checking/updating parity 0% "));
		assertFalse(after(shippedSteps, "set ld parity 1 -a", "show ld").contains("parity"));
		assertTrue(after(shippedSteps, "set ld parity 1 mode=regenerate", "show task").contains(" 1378E389C2  LD: 78E389C2, Checking/Updating parity "));
	}

	@Test
	public void rebuildADegradedLdOntoASpare()
	{
		// Cell 9 of "show ld" is the status; LD 0 starts Degraded because of the failed drive in
		// the data file.
		assertEquals("Degraded", row(after(failedMemberSteps, "show ld", "show ld"), "0")[9]);
		String tasks = after(failedMemberSteps, "set ld expand 1 1000", "show task");
		assertTrue(tasks.contains(" 1279990DB2  LD: 79990DB2, Rebuilding "));
		assertEquals("Rebuild", row(after(failedMemberSteps, "set ld expand 1 1000", "show disk"), "6")[6]);
		// After the sleep, the rebuild has ended, no task is left and LD 0 is Good.
		assertTrue(after(failedMemberSteps, "sleep 5", "show task").contains("CLI: Successful: 0 task(s) found"));
		assertEquals("Good", row(after(failedMemberSteps, "sleep 5", "show ld"), "0")[9]);
		String disks = after(failedMemberSteps, "set disk clone 7 -s", "show disk");
		// Failed drive 1 has left the LD, and spare 6 now belongs to it, On-Line.
		assertEquals("Failed", row(disks, "1")[6]);
		assertEquals("---", row(disks, "1")[5]);
		assertEquals("79990DB2", row(disks, "6")[5]);
		assertEquals("On-Line", row(disks, "6")[6]);
	}

	@Test
	public void migrateToRaid6()
	{
		assertTrue(after(failedMemberSteps, "set ld migrate 0 r6 append=0", "show ld 0").contains(" Status: Migrating "));
		// The first "show ld" after "set lv expand" comes after a "sleep 5", by which time the
		// migration has ended: RAID6 on 4 drives, Good.
		String[] ld = row(after(failedMemberSteps, "set lv expand 0 1000", "show ld"), "0");
		assertEquals("RAID6", ld[3]);
		assertEquals("4", ld[6]);
		assertEquals("Good", ld[9]);
	}

	@Test
	public void migrateFromRaid6ToRaid5FreesTheDriveLeftOut()
	{
		String[] ld = row(after(failedMemberSteps, "set ld migrate 0 r5", "show ld"), "0");
		// Cells 3 to 6 are level, size, assignment and drive count; moving from RAID6 on 4 drives
		// to RAID5 leaves 3.
		assertArrayEquals(new String[] { "RAID5", "1907200", "Primary", "3" }, Arrays.copyOfRange(ld, 3, 7));
		String[] left = row(after(failedMemberSteps, "set ld migrate 0 r5", "show disk"), "0");
		// The drive left out, drive 0, belongs to no LD and is Used.
		assertArrayEquals(new String[] { "---", "Used" }, Arrays.copyOfRange(left, 5, 7));
	}

	@Test
	public void ldSaving()
	{
		assertArrayEquals(new String[] { "Good", "1", "5", "10" }, tail(row(shippedOutput("show ld saving"), "0"), 4));
	}

	@Test
	public void ldExport()
	{
		// After export the row beginning with 1 lists LD 79990DB2, and "clear" leaves 0 partitions
		// shown.
		assertArrayEquals(new String[] { "1", "79990DB2", "1" }, row(after(shippedSteps, "set ld export 79990DB2 0 ip=192.0.2.50", "show ld export"), "1"));
		assertTrue(after(shippedSteps, "set ld export 79990DB2 clear", "show ld export").contains("CLI: Successful: 0 partition(s) shown"));
	}

	@Test
	public void lvWritePolicyKeepsItsController()
	{
		String lv = shippedOutput("show lv 0");
		// The Secondary assignment comes from the controller index set through the library in
		// setup, and it survives the write-policy change.
		assertTrue(lv.contains(" Assigned: Secondary"));
		assertTrue(lv.contains(" Policy: Write-back"));
	}

	@Test
	public void partitionNames()
	{
		// Each name is matched within its full partition row, so the row's other cells must also
		// match.
		assertTrue(shippedOutput("show part").matches("(?s).* LD +0 +79990DB2 +1 +907200 +Not +logs .*"));
		assertTrue(shippedOutput("show part").matches("(?s).* LV +0 +782E05E2 +0 +1907200 +Not +vol .*"));
	}

	@Test
	public void iqnSettings()
	{
		// The IQN keeps the host1 form although the name became host2, and the password is masked.
		assertTrue(shippedOutput("show iqn").contains(" Name: host2\n IQN: iqn.2026-01.test.example:host1\n User: u2\n Password: *************\n Target: tgt\n"));
		assertTrue(shippedOutput("show iqn").contains(" IP: 192.0.2.77\n Mask: 255.255.255.0\n"));
		String changed = after(shippedSteps, "set iqn host2 user=u5", "show iqn");
		// Changing only the user keeps the IP and mask set before.
		assertTrue(changed, changed.contains(" User: u5\n") && changed.contains(" IP: 192.0.2.77\n Mask: 255.255.255.0\n"));
	}

	@Test
	public void taskAbort()
	{
		// Each task is aborted by its task ID, and the message names the kind of task aborted.
		assertTrue(shippedOutput("set task 23020600 -a").contains("CLI: Successful: Read/write test aborted"));
		assertTrue(after(shippedSteps, "set task 23020600 -a", "show disk 6").contains(" Status: New"));
		assertTrue(shippedOutput("set task 1378E389C2 -a").contains("CLI: Successful: Parity check aborted"));
		assertTrue(after(shippedSteps, "set task 1378E389C2 -a", "show task").contains("CLI: Successful: 0 task(s) found"));
	}

	@Test
	public void aDiskInUseIsRefused()
	{
		// Drives 0 and 1 are online LD members, and drive 6 is not a global spare at this point,
		// so each change is refused with "Invalid status".
		assertTrue(shippedOutput("set disk spare 0 1").contains("Invalid status: Disk '0' is in status 'ON-LINE'"));
		assertTrue(shippedOutput("set disk clear 0").contains("Invalid status: Disk belongs to a logical drive: 0"));
		assertTrue(shippedOutput("set disk format 1").contains("Invalid status: Disk belongs to a logical drive: 1"));
		assertTrue(shippedOutput("set ld add 1 0,1").contains("Invalid status: Disk is ON-LINE: '0'"));
		assertTrue(shippedOutput("set disk copy 2 1").contains("Invalid status: ON-LINE '1'"));
		assertTrue(shippedOutput("set disk scan 6").contains("Invalid status: Not a global spare disk: '6'"));
	}

	@Test
	public void anLdThatIsNotDegradedOrBusyIsRefused()
	{
		// A rebuild of a healthy LD returns a firmware exception with 0x0015 and starts no rebuild
		// task.
		assertTrue(shippedOutput("set ld rebuild 0 -y").contains("CLI: Firmware exception\nReturn: 0x0015"));
		assertFalse(after(shippedSteps, "set ld rebuild 0 -y", "show task").contains("Rebuilding"));
		assertTrue(shippedOutput("set ld rebuild 0 -a -y").contains("Invalid status: The logical drive is not rebuilding"));
		assertTrue(shippedOutput("set ld scan 0 -a").contains("Invalid status: No media scan running on logical drive: '0'"));
	}

	@Test
	public void anUnknownTaskIsRefused()
	{
		// The expected text has two spaces after the colon, and the match depends on them.
		assertTrue(shippedOutput("set task 99 -a").contains("Invalid parameter:  '99'"));
		assertTrue(shippedOutput("set task 1279990DB2 -a").contains("Invalid status: No rebuild in progress"));
		assertTrue(shippedOutput("set task 20020600 -a").contains("Invalid status: No disk clone in progress"));
	}

	@Test
	public void aSingleControllerRefusesControllerB()
	{
		// The array has one controller, so both the LD and the LV are refused controller B,
		// although the LV already shows Secondary from setup.
		assertTrue(shippedOutput("set ld 0 assign=ctlrB").contains("Cannot assign to controller B: the array has a single controller"));
		assertTrue(shippedOutput("set lv 0 assign=ctlrB").contains("Cannot assign to controller B: the array has a single controller"));
	}

	@Test
	public void snapshotAndVolumeCopySettingsNeedALicence()
	{
		// Each of these set words is rejected as an unknown set command with 0x0004.
		for (String word : new String[] { "sc 1 threshold=50", "ss 1 name=x", "si 1 rollback", "vc 1 priority=high", "vm 1 priority=high",
				"rvc 1 priority=high", "rvm 1 priority=high", "switchsmp 1" })
			assertTrue(word, shippedOutput("set " + word).contains("CLI: Unknown parameter: No such set command\nReturn: 0x0004"));
	}
}
