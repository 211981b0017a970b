package com.lib.raidcmd;

import java.util.Map;

import jalterix.data.StandInArray;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The show command on a fresh stand-in array, with a parity check and a media scan started in
 * the setup so that there are tasks to show.
 */
public class ShowTest
{
	/**
	 * Filled once by the setup and only read afterwards, so a test's key must match the string
	 * passed to session character for character, including spacing.
	 */
	static Map<String, String> out;

	@BeforeClass
	public static void showEverything() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		// The two tasks are started on the array loaded from the process's state file before the
		// session runs, so the tests expect them in the output of show task, show event, show ld
		// and show schedule.
		StandInArray array = StandInArray.load(raidcmd.stateFile());
		array.startTask(array.lds().get(0), StandInArray.Task.PARITY, 3600);
		array.startTask(array.disks().get(6), StandInArray.Task.MEDIA_SCAN, 3600);
		// The order matters: "show ld 1" comes before connect so that its output records the
		// refusal, and "show history" comes right after connect so that the connect line is in the
		// history it lists.
		out = raidcmd.session("show ld 1", "connect 127.0.0.1", "show history", "show history show", "show cli", "show controller",
				"show ctlr date", "show ctlr trigger", "show ctlr parm", "show ctlr uid", "show ctlr redundancy", "show ctlr foo", "show cache",
				"show shutdown-status", "show access-mode", "show rs232", "show ip", "show net", "show event", "show event 3",
				"show enclosure", "show fru", "show backplane", "show channel", "show ch", "show host", "show host chs", "show wwn",
				"show disk", "show disk 0,2", "show disk ch=2", "show disk spare", "show disk 99", "show disk parm", "show disk saving",
				"show disk smart 0", "show diskfw 2 0 0", "show ld", "show ld 0", "show ld 1,0", "show ld 0 -status", "show stripe", "show stripe r5",
				"show ld saving", "show ld export", "show lv", "show lv 0", "show part", "show part ld 0", "show map", "show map 0",
				"show iqn", "show task", "show schedule", "show session", "show config", "show snapshot", "show sc", "show ss",
				"show si", "show vc", "show vm", "show vs", "show rd", "show rvc", "show rvm", "show rvmr");
	}

	/**
	 * Gets a command's output from the shared map and fails the test if the text contains
	 * "not-defined". The command must be one of those run in the setup, since a missing key gives
	 * null and the contains call then fails.
	 */
	static String show(String command)
	{
		String text = out.get(command);
		assertFalse(command + " shows no undefined text:\n" + text, text.contains("not-defined"));
		return text;
	}

	@Test
	public void showBeforeConnectIsRefused()
	{
		// Read straight from the map because this output is the refusal itself; it is expected to
		// carry the message and the return code that the tool prints for a command sent before
		// connect.
		assertTrue(out.get("show ld 1").contains("Not connected to an agent\nReturn: 0x0009"));
	}

	@Test
	public void aFailingShowStopsAScriptRunWithMinusI() throws Exception
	{
		// Uses its own process so the script starts unconnected. After connect, the show of disk
		// 99 fails and echoes '99', and -i must stop the run before show ld prints its summary
		// line.
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		raidcmd.file("s.sc", "connect 127.0.0.1\nshow disk 99\nshow ld\n");
		String out = raidcmd.run("RunScript s.sc -i\n");
		assertTrue(out.contains("'99'"));
		assertFalse(out.contains("logical drive(s) shown"));
	}

	@Test
	public void history()
	{
		assertTrue(show("show history").contains("connect 127.0.0.1"));
		// The trailing word narrows the listing, so the connect entry drops out while the command
		// itself is still listed.
		assertFalse(show("show history show").contains("connect 127.0.0.1"));
		assertTrue(show("show history show").contains(" show history show"));
	}

	@Test
	public void cli()
	{
		assertTrue(show("show cli").contains(" Version: 1.0"));
	}

	@Test
	public void controller()
	{
		assertTrue(show("show controller").contains(" Unique-ID: 3A2F1\n Model: SA-3016 Stand-in"));
		assertTrue(show("show ctlr date").contains(" Time Zone: +00:00"));
		assertTrue(show("show ctlr trigger").contains(" Fan Failure: Enabled"));
		assertTrue(show("show ctlr parm").contains(" Rebuild Priority: Normal"));
		assertTrue(show("show ctlr uid").contains("3A2F1"));
		assertTrue(show("show ctlr redundancy").contains(" Redundancy: Disabled"));
		// An unknown controller subcommand is echoed back in quotes rather than ignored.
		assertTrue(show("show ctlr foo").contains("'foo'"));
	}

	@Test
	public void cache()
	{
		assertTrue(show("show cache").contains(" Write-Back Cache: Enable"));
	}

	@Test
	public void shutdownStatus()
	{
		assertTrue(show("show shutdown-status").contains("No shutdown requested"));
	}

	@Test
	public void accessMode()
	{
		assertTrue(show("show access-mode").contains("Out-of-Band"));
	}

	@Test
	public void rs232()
	{
		assertTrue(show("show rs232").contains(" COM1  9600 "));
	}

	@Test
	public void ipAndNet()
	{
		assertTrue(show("show ip").contains(" 192.0.2.10 "));
		assertTrue(show("show net").contains(" 3   192.0.2.10  255.255.255.0  192.0.2.1  00D023A2F100  Static"));
	}

	@Test
	public void events()
	{
		assertTrue(show("show event").contains("Creation of Logical Drive Completed"));
		assertTrue(show("show event").contains("Parity Check started"));
		assertTrue(show("show event 3").contains("3 event(s) shown"));
	}

	@Test
	public void enclosureAndFru()
	{
		assertTrue(show("show enclosure").contains(" Cooling Fan 0         5200 RPM  OK "));
		assertTrue(show("show fru").contains("Serial Number: BB3A2F1 (4711)"));
	}

	@Test
	public void backplane()
	{
		assertTrue(show("show backplane").contains(" Back Plane ID: BP3016A"));
	}

	@Test
	public void channels()
	{
		assertTrue(show("show channel").contains(" 0   Host   FIBRE    Auto      2.0 GHz"));
		assertTrue(show("show channel").contains("3 channel(s) shown"));
		// Compared without show, so the short alias must print exactly the same text as the full
		// word.
		assertTrue(out.get("show ch").equals(out.get("show channel")));
	}

	@Test
	public void host()
	{
		assertTrue(show("show host").contains(" Fibre Connection Option: Loop preferred"));
		assertTrue(show("show host chs").contains(" 1      <65535    <255      <63 "));
	}

	@Test
	public void wwnIsNotShownOnAnIscsiModel()
	{
		assertTrue(show("show wwn").contains("The command does not support iSCSI model."));
	}

	@Test
	public void wwnOnAFibreModel() throws Exception
	{
		RaidCmdProcess fibre = new RaidCmdProcess();
		// Edits the array data by swapping the text of channel 1's definition, so that this array
		// is not treated as an iSCSI model and show wwn lists controller and host names.
		fibre.arrayDataWith("channel 1 type=iscsi host", "channel 1 type=network drive");
		String wwn = fibre.session("connect 127.0.0.1", "show wwn").get("show wwn");
		assertTrue(wwn, wwn.contains(" 0   ID:112  2100001D38A2F100 "));
		assertTrue(wwn.contains(" 0   210000E08B0A0002 "));
		assertTrue(wwn.contains(" 210000E08B0A0001  hba1 "));
	}

	@Test
	public void disks()
	{
		assertTrue(show("show disk").contains(" 7      8     2-7    953856MB   6.0Gb  ---       Global "));
		assertTrue(show("show disk 0,2").contains(" S/N: SD1A00103"));
		assertTrue(show("show disk ch=2").contains("8 disk(s) shown"));
		assertTrue(show("show disk spare").contains("1 disk(s) shown"));
		// Index 99 has no disk: the error echoes the index in quotes, followed by the return code.
		assertTrue(show("show disk 99").contains("'99'\nReturn: 0x000b"));
	}

	@Test
	public void diskParameters()
	{
		assertTrue(show("show disk parm").contains(" Drive I/O Timeout: 7000 ms"));
	}

	@Test
	public void diskSaving()
	{
		assertTrue(show("show disk saving").contains(" 7      8     2-7    953856MB   ---       GLOBAL "));
	}

	@Test
	public void diskSmart()
	{
		assertTrue(show("show disk smart 0").contains(" C2  Temperature                34     42     0 "));
	}

	@Test
	public void diskFirmware()
	{
		// The expected text is the spaced hex dump exactly as the command prints it; only that
		// format is compared.
		assertTrue(show("show diskfw 2 0 0").contains("00 80 00 09 53 44 31 41 30 30 31 30 31"));
	}

	@Test
	public void logicalDrives()
	{
		// The status column of drive 0 shows the parity check started in the setup.
		assertTrue(show("show ld").contains(" 0   79990DB2  ---       RAID5  1907200  Primary   3     64KB    0      Good, checking/updating parity"));
		assertTrue(show("show ld 0").contains(" Member-disk: 1,2,3"));
		// Drive 1 comes first, so the given indexes are listed in the order typed, not sorted.
		assertTrue(show("show ld 1,0").startsWith(" LD: 1\n ID: 78E389C2\n"));
		assertTrue(show("show stripe").contains(" RAID5       4, 8, 16, 32, 64(default), 128"));
		assertTrue(show("show stripe r5").contains("1 RAID level(s)"));
	}

	@Test
	public void raid6KeepsTwoDrivesForParity() throws Exception
	{
		RaidCmdProcess raidcmd = new RaidCmdProcess();
		// Three disks at RAID5 keep one disk for parity, which leaves two for data. Four disks at
		// RAID6 keep two, which also leaves two, so Size and MAX stay at 1907200.
		raidcmd.arrayDataWith("ld r5 0,1,2 name=DATA", "ld r6 0,1,2,6 name=DATA");
		assertTrue(raidcmd.session("connect 127.0.0.1", "show ld 0").get("show ld 0").contains(" RAID: RAID6\n Size: 1907200\n MAX: 1907200\n"));
	}

	@Test
	public void logicalDriveStatusListsOnlyTheGivenDrives()
	{
		// With -status and index 0, only drive 0's row appears; drive 1's ID must be missing.
		String status = out.get("show ld 0 -status");
		assertTrue(status.contains(" 0   79990DB2 "));
		assertFalse(status.contains("78E389C2"));
	}

	@Test
	public void logicalDriveSavingAndExport()
	{
		assertTrue(show("show ld saving").contains(" 1   78E389C2  782E05E2  1907200MB  2     Good "));
		assertTrue(show("show ld export").contains("0 partition(s) shown"));
	}

	@Test
	public void logicalVolumes()
	{
		assertTrue(show("show lv").contains(" 0   782E05E2  ---   1907200  Primary   1   1 "));
		assertTrue(show("show lv 0").contains(" Policy: Default"));
	}

	@Test
	public void partitions()
	{
		assertTrue(show("show part").contains(" LD     0      79990DB2  0           1000000  Mapped  db "));
		assertTrue(show("show part").contains(" LV     0      782E05E2  0           1907200  Not "));
		assertTrue(show("show part ld 0").contains(" LD     0      79990DB2  1           907200   Not "));
	}

	@Test
	public void maps()
	{
		assertTrue(show("show map").contains(" 0   112     0    LD     0      79990DB2  0     ---     NO "));
		assertTrue(show("show map 0").contains(" Target: 112"));
	}

	@Test
	public void iqn()
	{
		assertTrue(show("show iqn").contains(" IQN: iqn.2026-01.test.example:host1"));
		assertTrue(show("show iqn").contains(" Password: ************"));
	}

	@Test
	public void tasks()
	{
		assertTrue(show("show task").contains(" 22020600    Disk Slot: 7, Media Scan "));
		// The task rows carry the two tasks started in the setup: the media scan on slot 7 and the
		// parity check on drive 79990DB2.
		assertTrue(show("show task").contains(" 1379990DB2  LD: 79990DB2, Checking/Updating parity "));
	}

	@Test
	public void schedule()
	{
		assertTrue(show("show schedule").contains(" Job: Media Scan, Logical drive 79990DB2 Priority: Normal\n Period: 1 Day"));
	}

	@Test
	public void session()
	{
		assertTrue(show("show session").contains(" *        0      127.0.0.1 "));
	}

	@Test
	public void configurationReport()
	{
		String config = show("show config");
		// Each string is a piece that the configuration report must contain, and most of them are
		// also seen in the output of a separate show command above.
		for (String section : new String[] { " Name: StandIn", " Fan Failure", " Rebuild Priority", " Time Zone", " Redundancy",
				" Write-Back Cache", " 192.0.2.10 ", " COM1 ", " Fibre Connection Option", " IQN: ", " FIBRE ", " Drive I/O Timeout",
				" 2-7 ", " GLOBAL ", " DATA ", " 782E05E2 ", " db ", " 112 ", " Cooling Fan 0 ", " Media Scan ", "Logical drive 79990DB2",
				"No shutdown requested", " RAID6 ", "Add Global Spare Drive" })
			assertTrue(section, config.contains(section));
	}

	@Test
	public void dataServicesNeedALicence()
	{
		// The first group is not known to this tool, while the remote data commands run and report
		// success with a count of 0.
		for (String word : new String[] { "snapshot", "sc", "ss", "si", "vc", "vm", "vs" })
			assertTrue(word, show("show " + word).contains("Unknown command: '" + word + "'"));
		for (String word : new String[] { "rd", "rvc", "rvm", "rvmr" })
			assertTrue(word, show("show " + word).contains("CLI: Successful: 0 "));
	}
}
