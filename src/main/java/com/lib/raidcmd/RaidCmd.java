/*
 * Line-oriented command shell: command words map to ICommand handlers, and execute sends a line to
 * one of them or prints help or an unknown-command result through stdOP. Command-line arguments
 * are joined into one line that runs once; with none, standard input is read line by line.
 */
package com.lib.raidcmd;

import com.lib.raidcmd.cmdhandlers.misc.StdOutput;
import com.lib.raidcmd.cmdhandlers.misc.VERSION;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Properties;

public class RaidCmd {

	/**
	 * Shared by every instance; a missing resource leaves it empty, so getSets then returns empty
	 * strings.
	 */
	static Properties sets = load("RaidCmd.sets");

	public StdOutput stdOP = new StdOutput(this);
	Properties lang = load("English.properties");
	Properties errorCodes = load("ErrorCode.properties");
	/**
	 * Keeps insertion order, so plain help lists commands in the order they were registered.
	 */
	LinkedHashMap<String, ICommand> commands = new LinkedHashMap<String, ICommand>();
	Authority authority = new Authority();
	PrintStream out;

	public RaidCmd(PrintStream out) {
		this.out = out;
		commands.put("version", new VERSION());
	}

	public static void main(String[] args) throws Exception {
		RaidCmd raidcmd = new RaidCmd(System.out);
		String line = "";
		for (String arg : args) {
			// -json may appear anywhere and is not passed on as part of the command line.
			if (arg.equals("-json")) {
				raidcmd.authority.jsonMode = true;
			} else {
				line += (line.length() == 0 ? "" : " ") + arg;
			}
		}
		if (line.length() != 0) {
			raidcmd.execute(line);
			return;
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		while ((line = in.readLine()) != null) {
			if (line.trim().length() != 0) {
				raidcmd.execute(line);
			}
		}
	}

	public int execute(String line) {
		// At most two parts, the first word and the rest: "version  -a b" gives params "-a b".
		String[] words = line.trim().split("\\s+", 2);
		String params = words.length > 1 ? words[1] : "";
		if (words[0].equalsIgnoreCase("help")) {
			return help(params.trim().toLowerCase());
		}
		ICommand command = commands.get(words[0].toLowerCase());
		if (command == null) {
			return unknownCommand();
		}
		return command.execute(this, params);
	}

	/**
	 * An exact lowercase name prints the full help and the manual; a non-empty unknown name fails;
	 * an empty name lists every command.
	 */
	int help(String name) {
		ICommand command = commands.get(name);
		if (command != null) {
			println(command.getFullHelpString(this));
			println(command.getManualString(this));
			return StdOutput.RESULT_SUCCESSFUL;
		}
		if (name.length() != 0) {
			return unknownCommand();
		}
		for (ICommand each : commands.values()) {
			println(each.getSingleLineHelpString(this));
		}
		return StdOutput.RESULT_SUCCESSFUL;
	}

	int unknownCommand() {
		stdOP.setValues("", StdOutput.TYPE_LIST, StdOutput.RESULT_UNKNOWN_CMD, "", null, null, null);
		println(stdOP.getOutput());
		return StdOutput.RESULT_UNKNOWN_CMD;
	}

	public static String getSets(String key) {
		return sets.getProperty(key, "");
	}

	public String getProperty(String key) {
		// Unknown keys come back as the key itself, and null comes back as an empty string.
		return key == null ? "" : lang.getProperty(key, key);
	}

	public String getErrorCodeProperty(String key) {
		return errorCodes.getProperty(key, "");
	}

	public Authority getAuthority() {
		return authority;
	}

	public void println(String text) {
		out.println(text);
	}

	static Properties load(String name) {
		Properties props = new Properties();
		try {
			// Resolved relative to this class's package; a missing resource or a read error gives
			// empty properties.
			InputStream in = RaidCmd.class.getResourceAsStream(name);
			if (in != null) {
				props.load(in);
				in.close();
			}
		} catch (Exception ex) {
		}
		return props;
	}

	public static class Authority {
		boolean printId;
		boolean jsonMode;

		public boolean isPrintId() {
			return printId;
		}

		public boolean isJSONMode() {
			return jsonMode;
		}
	}
}
