/*
 * Script function that builds the Tray once from an icon path, a flashing icon path and a resize
 * flag, and returns it.
 */
package org.ru.amip.tray;

import java.util.Stack;

import sleep.bridges.BridgeUtilities;
import sleep.interfaces.Function;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class Init implements Function {

	// JDIC Tray, created once and reused on later calls
	Tray tray;

	public Scalar evaluate(String functionName, ScriptInstance anInstance, Stack passedInLocals) {
		String iconfile = BridgeUtilities.getString(passedInLocals, null);
		String transfile = BridgeUtilities.getString(passedInLocals, null);
		int resize = BridgeUtilities.getInt(passedInLocals, 1);

		// Later calls skip creation and return the same Tray, ignoring their arguments; a resize
		// of 1, the default, turns icon auto-sizing on, and any other number turns it off.
		if (tray == null) {
			tray = new Tray(iconfile, transfile, resize == 1 ? true : false);
		}
		
		return SleepUtils.getScalar(tray);
	}
}
