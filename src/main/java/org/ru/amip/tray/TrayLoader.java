/*
 * Registers the tray functions in each loading script's environment and takes the tray icon out
 * when the script unloads. Every Tray-based function finds the shared Tray through getTray, which
 * reads the TRAY_INSTANCE entry of the script's %GLOBAL hash, so a script must call initTray and
 * store its result there before using the others. The frame queries read the client's main frame
 * directly and need no Tray.
 */
package org.ru.amip.tray;

import java.util.Hashtable;
import java.util.Stack;

import javax.swing.JFrame;

import rero.gui.GlobalCapabilities;

import sleep.bridges.BridgeUtilities;
import sleep.interfaces.Function;
import sleep.interfaces.Loadable;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class TrayLoader implements Loadable {
	public void scriptLoaded(ScriptInstance script) { 	
		// Entries keyed by '&' plus a name become functions the script can call under that name.
		Hashtable env = script.getScriptEnvironment().getEnvironment(); 

		env.put("&minimizeToTray", new Minimize());
		env.put("&restoreFromTray", new Restore());
		env.put("&initTray", new Init());

		env.put("&flashIcon", new StartFlashIcon());
		env.put("&stopFlashIcon", new StopFlashIcon());

		env.put("&setTrayOption", new SetTrayOption());
		env.put("&showTrayMessage", new ShowTrayMessage());
		env.put("&setTrayTip", new SetTrayTip());

		env.put("&isFrameMinimized", new IsFrameMinimized());
		env.put("&isFrameVisible", new IsFrameVisible());
		env.put("&isFrameFocused", new IsFrameFocused());

                env.put("&addTrayIcon", new AddTrayIcon());
                env.put("&removeTrayIcon", new RemoveTrayIcon());
	}

	private static class SetTrayOption implements Function {
		public Scalar evaluate(String name, ScriptInstance script, Stack args) {
		    Tray t = (Tray)TrayLoader.getTray(script);

		    String key = BridgeUtilities.getString(args, null);
		    // A missing value defaults to "", which Tray.getOption treats as unset, so
		    // setTrayOption("hideframe") clears that option.
		    String value = BridgeUtilities.getString(args, "");

		    // Calls without a key are ignored.
		    if (key != null) {
		    	t.setOption(key, value);
		    }
	
	
		    return SleepUtils.getEmptyScalar();
	        }
	}

	private static class AddTrayIcon implements Function {
		public Scalar evaluate(String name, ScriptInstance script, Stack args) {
			Tray t = (Tray)TrayLoader.getTray(script);
			t.addIcon();
	
			return SleepUtils.getEmptyScalar();
		}
	}	
        private static class RemoveTrayIcon implements Function {
		public Scalar evaluate(String name, ScriptInstance script, Stack args) {
			Tray t = (Tray)TrayLoader.getTray(script);
			t.removeIcon();
	
			return SleepUtils.getEmptyScalar();
		}
	}	

	/**
	 * Answers 1 when the main frame's state is ICONIFIED and 0 otherwise; IsFrameVisible and
	 * IsFrameFocused below follow the same 1/0 pattern.
	 */
	private static class IsFrameMinimized implements Function {
		public Scalar evaluate(String name, ScriptInstance script, Stack args) {
			if (GlobalCapabilities.frame.getState() == JFrame.ICONIFIED) {
				return SleepUtils.getScalar(1);
			} else {
				return SleepUtils.getScalar(0);
			}
		}
	}
	private static class IsFrameVisible implements Function {
		public Scalar evaluate(String name, ScriptInstance script, Stack args) {
			if (GlobalCapabilities.frame.isVisible()) {
				return SleepUtils.getScalar(1);
			} else {
				return SleepUtils.getScalar(0);
			}
		}
	}

	private static class IsFrameFocused implements Function {
		public Scalar evaluate(String name, ScriptInstance script, Stack args) {
			if (GlobalCapabilities.frame.isFocused()) {
				return SleepUtils.getScalar(1);
			} else {
				return SleepUtils.getScalar(0);
			}
		}
	}

	/**
	 * Only the icon is taken out here; a running flash thread is not interrupted.
	 */
	public void scriptUnloaded(ScriptInstance script) {
		Tray t = (Tray)getTray(script);
		// Takes the icon out of the tray when the script unloads, if it stored a Tray in %GLOBAL.
		if (t != null) {
			t.removeIcon();
		}
	}
	
	public static Object getTray(ScriptInstance anInstance) {	
		// the Tray is kept under TRAY_INSTANCE in the script's %GLOBAL hash
		Scalar scalar = anInstance.getScriptVariables().getGlobalVariables().getScalar("%GLOBAL");
		// objectValue gives back whatever the script stored, and callers cast it to Tray.
		return scalar.getHash().getAt(SleepUtils.getScalar("TRAY_INSTANCE")).objectValue();
	}
}
