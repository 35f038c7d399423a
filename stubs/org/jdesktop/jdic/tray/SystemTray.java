/* Stand-in for JDIC's tray API (not served here): hands the work on to the JDK's java.awt.SystemTray. */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

public class SystemTray {
	private static SystemTray defaultTray = new SystemTray();

	public static SystemTray getDefaultSystemTray() { return defaultTray; }

	public void addTrayIcon(TrayIcon icon) {
		try {
			java.awt.SystemTray.getSystemTray().add(icon.awtIcon);
		} catch (AWTException e) {
			throw new IllegalStateException(e);
		}
	}

	public void removeTrayIcon(TrayIcon icon) { java.awt.SystemTray.getSystemTray().remove(icon.awtIcon); }
}
