/*
 * The start: does the IRC client's part for the tray plug-in, since the client can't be had here.
 * It opens the client's main window, loads the plug-in into a script and runs the script calls it
 * reads from standard input, one a line, such as initTray("example/icon.png", "example/trans.png", 1).
 */
package org.ru.amip.tray.example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

import org.ru.amip.tray.TrayLoader;

import rero.gui.GlobalCapabilities;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class TrayExample {
	private static final Pattern CALL = Pattern.compile("\\s*(\\w+)\\s*\\((.*)\\)\\s*;?\\s*");
	// a double- or single-quoted string, or a bare number
	private static final Pattern ARGUMENT = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(-?\\d+)");

	public static void main(String[] args) throws IOException {
		JFrame frame = new JFrame("jIRCii");
		frame.setSize(400, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setVisible(true);
		GlobalCapabilities.frame = frame;

		ScriptInstance script = new ScriptInstance();
		TrayLoader loader = new TrayLoader();
		loader.scriptLoaded(script);

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			try {
				System.out.println(line.trim() + " = " + run(script, line));
			} catch (RuntimeException e) {
				// as the client's script engine does, a failed call is reported and the script goes on
				System.out.println(line.trim() + " failed: " + e);
			}
		}
		try {
			loader.scriptUnloaded(script);
		} finally {
			System.exit(0);
		}
	}

	/** Runs one script call; initTray's result goes to %GLOBAL["TRAY_INSTANCE"], as a script stores it. */
	public static Scalar run(ScriptInstance script, String line) {
		Matcher call = CALL.matcher(line);
		if (!call.matches()) {
			throw new IllegalArgumentException("not a function call");
		}
		Vector args = new Vector();
		for (Matcher argument = ARGUMENT.matcher(call.group(2)); argument.find(); ) {
			if (argument.group(3) != null) {
				args.add(SleepUtils.getScalar(Integer.parseInt(argument.group(3))));
			} else {
				args.add(SleepUtils.getScalar(argument.group(1) != null ? argument.group(1) : argument.group(2)));
			}
		}
		Scalar result = script.callFunction("&" + call.group(1), (Scalar[])args.toArray(new Scalar[0]));
		if (call.group(1).equals("initTray")) {
			Scalar global = script.getScriptVariables().getGlobalVariables().getScalar("%GLOBAL");
			global.getHash().getAt(SleepUtils.getScalar("TRAY_INSTANCE")).setValue(result.objectValue());
		}
		return result;
	}
}
