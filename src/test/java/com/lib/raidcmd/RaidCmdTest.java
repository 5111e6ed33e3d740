/*
 * Runs the command-line entry point with captured standard output and scripted standard input. It
 * checks the version report as text and JSON, the help listing, the refusal of unknown commands,
 * and how table output drops a column.
 */
package com.lib.raidcmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lib.raidcmd.cmdhandlers.misc.StdOutput;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

public class RaidCmdTest {

	/**
	 * Swaps System.out and System.in for in-memory streams around RaidCmd.main and restores both
	 * in finally, so a throwing command cannot leave later tests writing into the buffer. The help
	 * test passes no arguments and relies on commands being read line by line from this input.
	 */
	static String run(String input, String... args) throws Exception {
		PrintStream oldOut = System.out;
		InputStream oldIn = System.in;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		System.setIn(new ByteArrayInputStream(input.getBytes()));
		try {
			RaidCmd.main(args);
		} finally {
			System.setOut(oldOut);
			System.setIn(oldIn);
		}
		return buf.toString();
	}

	@Test
	public void versionPrintsNameVersionAndBuildAsTextAndJson() throws Exception {
		String text = run("", "version");
		// Result lines end in CRLF whatever the platform; only the very last line ends with the
		// platform line separator.
		assertTrue(text, text.contains("Version: 1.0\r\n"));
		assertTrue(text, text.contains("Build: 1001"));
		assertTrue(text, text.endsWith("CLI: Successful\r\nReturn: 0x0000" + System.lineSeparator()));

		JSONObject json = new JSONObject(run("", "-json", "version"));
		assertEquals("1.0", json.getJSONArray("data").getJSONObject(0).getString("Version"));
		assertEquals("0x0000ffff", json.getJSONArray("returnCode").getJSONObject(0).getString("code"));
	}

	@Test
	public void helpListsHandlersAndUnknownWordsAreRefused() throws Exception {
		String out = run("help\nhelp version\nfrobnicate\nhelp frobnicate\n");
		// The limit of -1 keeps trailing empty parts. Three parts mean the unknown-command reply
		// appeared exactly twice, once for "frobnicate" and once for "help frobnicate".
		String[] parts = out.split("CLI: Unknown command\r\nReturn: 0x0006", -1);
		assertEquals(out, 3, parts.length);
		assertTrue(out, parts[0].startsWith("version: show the version of this program"));
		assertTrue(out, parts[0].contains("Usage: version"));
	}

	@Test
	public void hiddenColumnsAreDroppedWhenARowIsNull() {
		// With the header "(ID)" and a null second row, the rendered table must show the name but
		// neither the ID header nor its value 3.
		RaidCmd raidcmd = new RaidCmd(System.out);
		ArrayList<String> row = new ArrayList<String>(Arrays.asList("Pool-1", "3"));
		raidcmd.stdOP.setValues("", StdOutput.TYPE_TABLE, StdOutput.RESULT_SUCCESSFUL, "", null,
				new ArrayList<String>(Arrays.asList("Name", "(ID)")), new ArrayList[] {row, null});
		String out = raidcmd.stdOP.getOutput();
		assertTrue(out, out.contains("Pool-1"));
		assertFalse(out, out.contains("ID") || out.contains("3"));
	}
}
