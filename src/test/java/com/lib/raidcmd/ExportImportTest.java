/*
 * Runs three piped RaidCmd sessions against one array kept in a scratch directory, then checks the
 * captured output of each command line and the files the commands wrote. The sessions run in
 * order: configuration export, change and restore; NVRAM save and restore; and file copies to and
 * from the agent with their error cases. All three share the scratch directory and the array's
 * state file. Files and settings left by an earlier session are therefore seen by a later one, and
 * by the separate process that the last test starts.
 */
package com.lib.raidcmd;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * export, import, read and write on one stand-in array: the configuration as XML and text, its
 * restore, the NVRAM to a file and to the drives' reserved space, files copied to and from the
 * agent, and their error paths.
 */
public class ExportImportTest
{
	/**
	 * Shared by every test so that read() and the prompt test reach the same scratch directory and
	 * state file the sessions used.
	 */
	static RaidCmdProcess raidcmd;
	/**
	 * Each map holds one session's output keyed by command line. A command line repeated within
	 * one session keeps only its last output, so repeated steps are spelled differently, such as
	 * "show controller" and "show ctlr".
	 */
	static Map<String, String> config, nvram, files;
	static byte[] data = new byte[7000];

	@BeforeClass
	public static void run() throws Exception
	{
		raidcmd = new RaidCmdProcess();
		// The fixed seed gives the same 7000 bytes on every run, so a failed round trip can be
		// reproduced.
		new Random(11).nextBytes(data);
		// Must be in the scratch directory before the file session, which copies it to the agent
		// and back.
		Files.write(new File(raidcmd.dir, "data.bin").toPath(), data);
		// Well-formed XML that holds no configuration, used to check that "import config" refuses
		// it.
		raidcmd.file("inventory.xml", "<?xml version=\"1.0\"?>\n<Inventory><Item>disk</Item></Inventory>\n");
		// Exports first, then renames the controller and LD 0, so the restores that follow have
		// changes to undo. "set ctlr name Again" sits between the two restores so that "read
		// w.xml" also has a change to undo.
		config = raidcmd.session("connect 127.0.0.1", "export config out/cfg.xml", "export config -f cfg.txt", "export config -l lun.xml",
				"write w.xml", "set controller name Changed", "set ld 0 name=Renamed", "import config out/cfg.xml -y", "show controller", "show ld", "set ctlr name Again",
				"read w.xml -y", "show ctlr");
		// Without a file name, "export nvram" writes to the drives' reserved space and "import
		// nvram -y" restores from there. The second pair is checked by undoing the N2 rename.
		nvram = raidcmd.session("connect 127.0.0.1", "export nvram nv.bin", "set controller name N1", "import nvram nv.bin -y",
				"show controller", "export nvram", "set ctlr name N2", "import nvram -y", "show ctlr");
		// Runs after the config session, so cfg.txt already exists and serves as a file that is
		// neither configuration XML nor an NVRAM image. "import file data.bin a2.bin" is the only
		// step here without -y.
		files = raidcmd.session("connect 127.0.0.1", "import file data.bin agent.bin -y", "export file agent.bin back.bin",
				"export file nosuch.bin x.bin", "import file nosuch.bin a.bin -y", "import config nosuch.xml -y", "read nosuch.xml -y",
				"import nvram nosuch.bin -y", "import config inventory.xml -y", "read cfg.txt -y", "import nvram cfg.txt -y",
				"import file data.bin averyverylongname.bin -y", "export file agent.bin averyverylongname.bin", "import file data.bin a2.bin",
				"export file a2.bin");
	}

	/**
	 * Decodes a scratch-directory file as UTF-8. Files.readAllBytes throws if the command never
	 * created the file, which fails the calling test.
	 */
	static String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(new File(raidcmd.dir, name).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void exportConfigWritesTheConfigurationAsXmlTextAndLunXml() throws Exception
	{
		assertTrue(config.get("export config out/cfg.xml").contains("Successful: Configuration saved as XML to 'out/cfg.xml'"));
		String xml = read("out/cfg.xml");
		assertTrue(xml.contains("<ControllerName>StandIn</ControllerName>"));
		assertTrue(xml.contains("<Name>DATA</Name>") && xml.contains("<Name>MIRROR</Name>"));
		// The host LUN block is matched with its exact newlines and six-space indent, so any
		// change to the XML layout fails here.
		assertTrue(xml.contains("<HostLun>\n      <Channel>0</Channel>\n      <ID>112</ID>\n      <LUN>0</LUN>"));
		assertTrue(read("cfg.txt").contains("    ControllerName: StandIn"));
		String lun = read("lun.xml");
		assertTrue(lun.contains("<HostLunSetting>") && lun.contains("<ID>112</ID>"));
		// The -l export carries the host LUN settings but not the full settings block.
		assertFalse(lun.contains("<Settings>"));
		assertTrue(config.get("write w.xml").contains("Successful"));
		// "write" must produce exactly the text of "export config", compared as whole strings.
		assertEquals(xml, read("w.xml"));
	}

	@Test
	public void importConfigAndReadSetTheExportedSettingsBack()
	{
		assertTrue(config.get("import config out/cfg.xml -y").contains("Successful"));
		// The import undid the rename made after the export, so the exported name is read back.
		assertTrue(config.get("show controller").contains(" Name: StandIn\n"));
		// DATA is present and "Renamed" gone, so the LD name was restored along with the
		// controller name.
		assertTrue(config.get("show ld").contains("DATA") && !config.get("show ld").contains("Renamed"));
		assertTrue(config.get("read w.xml -y").contains("Successful"));
		// "read w.xml" undid "set ctlr name Again" in the same way the import did.
		assertTrue(config.get("show ctlr").contains(" Name: StandIn\n"));
	}

	@Test
	public void nvramGoesToAFileOrTheReservedSpaceAndComesBack()
	{
		assertTrue(nvram.get("export nvram nv.bin").contains("Successful: NVRAM saved to the file :'nv.bin'"));
		// A non-empty file is the only check on the NVRAM image; its contents are opaque here.
		assertTrue(new File(raidcmd.dir, "nv.bin").length() > 0);
		// N1 was set after the save, so seeing the original name shows the restore from nv.bin
		// replaced it.
		assertTrue(nvram.get("show controller").contains(" Name: StandIn\n"));
		assertTrue(nvram.get("export nvram").contains("Successful: NVRAM saved to the drives' reserved space"));
		assertTrue(nvram.get("import nvram -y").contains("Successful"));
		// N2 is undone in the same way by the restore from the reserved space.
		assertTrue(nvram.get("show ctlr").contains(" Name: StandIn\n"));
	}

	@Test
	public void aFileRoundTripsThroughTheAgentByteForByte() throws Exception
	{
		assertTrue(files.get("import file data.bin agent.bin -y").contains("Successful"));
		assertTrue(files.get("export file agent.bin back.bin").contains("Successful"));
		// Compares every byte of the seeded data with the copy that came back from the agent.
		assertArrayEquals(data, Files.readAllBytes(new File(raidcmd.dir, "back.bin").toPath()));
	}

	@Test
	public void aMissingFileIsReported()
	{
		// Each missing source ends with return 0x000b. The two "file" commands say "Source file
		// not found", while the config, read and nvram imports say "File not found".
		assertTrue(files.get("export file nosuch.bin x.bin").contains("Source file not found: 'nosuch.bin'\nReturn: 0x000b"));
		assertTrue(files.get("import file nosuch.bin a.bin -y").contains("Source file not found: 'nosuch.bin'\nReturn: 0x000b"));
		assertTrue(files.get("import config nosuch.xml -y").contains("File not found: 'nosuch.xml'\nReturn: 0x000b"));
		assertTrue(files.get("read nosuch.xml -y").contains("File not found: 'nosuch.xml'\nReturn: 0x000b"));
		assertTrue(files.get("import nvram nosuch.bin -y").contains("File not found: 'nosuch.bin'\nReturn: 0x000b"));
	}

	@Test
	public void aFileThatIsNoConfigurationOrNvramIsRefused()
	{
		// Both the XML without configuration and the text export give 0x0001 with the file named.
		// The NVRAM import of a text file reports only "Failed".
		assertTrue(files.get("import config inventory.xml -y").contains("Unable to read the configuration from the file 'inventory.xml'\nReturn: 0x0001"));
		assertTrue(files.get("read cfg.txt -y").contains("Unable to read the configuration from the file 'cfg.txt'\nReturn: 0x0001"));
		assertTrue(files.get("import nvram cfg.txt -y").contains("Failed\nReturn: 0x0001"));
	}

	@Test
	public void anAgentFileNameLongerThanTwelveIsRefused()
	{
		// The agent-side name here has 21 characters, and both copy directions refuse it with the
		// same message.
		assertTrue(files.get("import file data.bin averyverylongname.bin -y").contains("The length of name is exceeded:'averyverylongname.bin'"));
		assertTrue(files.get("export file agent.bin averyverylongname.bin").contains("The length of name is exceeded:'averyverylongname.bin'"));
	}

	@Test
	public void aPromptNotAnsweredYesChangesNothing() throws Exception
	{
		// Without -y the copy is aborted. The export that follows finds no a2.bin on the agent,
		// which shows nothing was copied.
		assertTrue(files.get("import file data.bin a2.bin").contains("Aborted by user"));
		assertTrue(files.get("export file a2.bin").contains("Source file not found: 'a2.bin'"));
		// a typed "n" to restoring the NVRAM from the reserved space (saved in the nvram session)
		String out = raidcmd.answering("n", "127.0.0.1", "set controller name N4", "import nvram", "show controller");
		// answering() reads up to the "(y or n): " prompt before typing, and the name set just
		// before survives because the restore was aborted.
		assertTrue(out.contains("(y or n): CLI: Aborted by user"));
		assertTrue(out.contains(" Name: N4\n"));
	}
}
