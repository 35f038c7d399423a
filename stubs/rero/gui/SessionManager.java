/* Stand-in for the IRC client that loads the plug-in (not served here): hands out its capabilities. */
package rero.gui;

public class SessionManager {
	private static GlobalCapabilities capabilities = new GlobalCapabilities();

	public static GlobalCapabilities getGlobalCapabilities() { return capabilities; }
}
