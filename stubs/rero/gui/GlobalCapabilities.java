/* Stand-in for the IRC client that loads the plug-in (not served here): its main window, and quitting. */
package rero.gui;

import javax.swing.JFrame;

public class GlobalCapabilities {
	public static JFrame frame;

	public void QuitClient() { System.exit(0); }
}
