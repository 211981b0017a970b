package com.lib.raidcmd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Runs RaidCmd as its users do: a child JVM started from the test class path, in a scratch
 * directory of its own, with a fresh stand-in array kept in that directory.
 */
public class RaidCmdProcess
{
	/**
	 * A new temporary directory for each instance, so each instance starts from a fresh array and
	 * no two instances share state.
	 */
	public final File dir;

	/** the array's data file, when not the shipped one */
	public File arrayData;

	public int exitCode;

	public RaidCmdProcess() throws Exception
	{
		dir = Files.createTempDirectory("raidcmd").toFile();
	}

	/**
	 * Every run of one instance gets this state file, so a later session sees what an earlier one
	 * changed.
	 */
	public File stateFile()
	{
		return new File(dir, "array.state");
	}

	/** Writes a file into the scratch directory. */
	public File file(String name, String content) throws Exception
	{
		File f = new File(dir, name);
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** A data file like the shipped one, with the given text replaced. */
	public void arrayDataWith(String old, String replacement) throws Exception
	{
		InputStream in = getClass().getResourceAsStream("/standin-array.txt");
		String data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		arrayData = file("array.txt", data.replace(old, replacement));
	}

	/** The child JVM's command line: RaidCmd on this directory's array, with the given arguments. */
	List<String> command(String... args)
	{
		List<String> cmd = new ArrayList<String>();
		// The child is started with the same JVM as the test.
		cmd.add(new File(System.getProperty("java.home"), "bin/java").getPath());
		cmd.add("-Draidcmd.array.state=" + stateFile());
		if (arrayData != null)
			cmd.add("-Draidcmd.array=" + arrayData);
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("com.lib.raidcmd.RaidCmd");
		for (String a : args)
			cmd.add(a);
		return cmd;
	}

	/** Runs RaidCmd with the given standard input and arguments; returns what it printed. */
	public String run(String stdin, String... args) throws Exception
	{
		// Standard error is merged into the output, so error text shows in the captured output.
		ProcessBuilder pb = new ProcessBuilder(command(args)).directory(dir).redirectErrorStream(true);
		// With standard input from a file, the child reads end-of-input after the last command,
		// and any question it asks then is answered no. Each run overwrites stdin.txt.
		pb.redirectInput(file("stdin.txt", stdin));
		Process p = pb.start();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The output is read to its end before waitFor, so a child that fills the pipe is never
		// blocked.
		p.getInputStream().transferTo(out);
		if (!p.waitFor(60, TimeUnit.SECONDS))
		{
			p.destroyForcibly();
			fail("RaidCmd did not end: " + out);
		}
		exitCode = p.exitValue();
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Runs one command line from the shell, typing the answer when RaidCmd asks a question. */
	public String answering(String answer, String... args) throws Exception
	{
		Process p = new ProcessBuilder(command(args)).directory(dir).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int c;
		// Reads one byte at a time until the question is shown, or until the output ends (read
		// returns -1).
		while (!out.toString(StandardCharsets.UTF_8).endsWith("(y or n): ") && (c = in.read()) >= 0)
			out.write(c);
		OutputStream typed = p.getOutputStream();
		typed.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
		// Closing standard input after the one answer means any later question sees end-of-input.
		typed.close();
		in.transferTo(out);
		if (!p.waitFor(60, TimeUnit.SECONDS))
			p.destroyForcibly();
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Runs piped commands; returns the output of each command, by command line. */
	public Map<String, String> session(String... commands) throws Exception
	{
		// The trailing newline makes the last command a complete line.
		String output = run(String.join("\n", commands) + "\n");
		Map<String, String> byCommand = new LinkedHashMap<String, String>();
		String current = "";
		StringBuilder text = new StringBuilder();
		// The -1 limit keeps trailing empty pieces, so a last empty line is not dropped.
		for (String line : output.split("\n", -1))
		{
			// Each prompt line starts the output of a new command, keyed by the rest of that line.
			// Text before the first prompt is stored under "", so the map holds one entry more
			// than there are prompts. A repeated command line keeps only its last output.
			if (line.startsWith("RAIDCmd:> "))
			{
				byCommand.put(current, text.toString());
				current = line.substring("RAIDCmd:> ".length());
				text = new StringBuilder();
			}
			else
			{
				text.append(line).append('\n');
			}
		}
		byCommand.put(current, text.toString());
		return byCommand;
	}
}
