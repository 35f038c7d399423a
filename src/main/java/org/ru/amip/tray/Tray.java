/*
 * Ties the client's main window to a system tray icon: iconifying the window adds the icon, while
 * the popup's Restore item, a balloon click or a configurable multi-click on the icon bring the
 * window back. Behaviour is tuned by string options set from scripts (hideframe, keepintray,
 * clicks, clickinterval, flashinterval). The intray flag records whether the icon is added and
 * gates adding, removing, flashing and balloon messages. Flashing runs on its own thread, which
 * stopFlashIcon interrupts when the window regains focus or is restored.
 */
package org.ru.amip.tray;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowStateListener;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;

import rero.gui.GlobalCapabilities;
import rero.gui.SessionManager;

public class Tray {

	SystemTray tray = SystemTray.getDefaultSystemTray();
        TrayIcon ti;
        private JFrame ourFrame;
        /**
         * True only while ti is in the tray; keeps addIcon and removeIcon from repeating the add
         * or remove.
         */
        boolean intray = false;
	/**
	 * Non-null while a flash thread runs; stopFlashIcon clears it so the next flashIcon can start
	 * a new thread.
	 */
	private Thread ourFlashThread ;
	private ImageIcon ourIcon;
	private ImageIcon ourTransIcon;
	/**
	 * Option values keyed by lower-cased name; an empty string counts as unset.
	 */
	private HashMap options = new HashMap();
	
	public Tray(String iconfile, String transfile, boolean autoresize) {
		/*
		 * use WindowStateListener to make SystemTray work
		 */
                ourFrame = GlobalCapabilities.frame;
		ourFrame.addWindowStateListener(
                new WindowStateListener() { 
                    public void windowStateChanged(WindowEvent e) {
                        int newState = e.getNewState();
                        // The new state is a bit mask, so ICONIFIED is tested with & and also
                        // matches iconified-and-maximized.
                        if ((newState & JFrame.ICONIFIED) != 0) {
                            sendToTray();
                        } else {
                            // stop flashing if user restored window in old fashion
                            stopFlashIcon();
                        }
                    }}
                );
                ourFrame.addWindowFocusListener(new WindowFocusListener() { 
                    public void windowGainedFocus(WindowEvent e) {
                        stopFlashIcon();
                    }
                    public void windowLostFocus(WindowEvent e) {}
                });

                // versions without the "1." prefix are Java 9 or later
                String javaVersion = System.getProperty("java.version");
                // "1.5.0" gives digit 5 and sets the property, "1.4.2" gives 4 and skips it, and
                // "11.0.2" lacks the "1." prefix and sets it.
                if (!javaVersion.startsWith("1.") || Integer.parseInt(javaVersion.substring(2, 3)) >= 5 )
                    System.setProperty("javax.swing.adjustPopupLocationToFit", "false");
                
	        JPopupMenu menu = new JPopupMenu("jIRCii Menu");
                JMenuItem menuItem = new JMenuItem("Restore");
                menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { restoreFromTray(); }
		});
                menu.add(menuItem);
                menu.addSeparator();
                menuItem = new JMenuItem("Exit");
                menuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { SessionManager.getGlobalCapabilities().QuitClient(); }
		});
                menu.add(menuItem);

		ourIcon = new ImageIcon(iconfile);
                ourTransIcon = new ImageIcon(transfile);
		ti = new TrayIcon(ourIcon, "jIRCii", menu);
		if (autoresize) { ti.setIconAutoSize(true); }
		else { ti.setIconAutoSize(false); }

		ti.addBalloonActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) { restoreFromTray(); }
		});
                // custom double click detector
                ti.addActionListener(new ActionListener() {
                     long oldwhen;
                     int clicks = 0;
                     public void actionPerformed(ActionEvent e) {
                        long when = e.getWhen();
                        // oldwhen is 0 before the first click and after a completed sequence, so
                        // that click always counts. With defaults 2 and 1000: clicks at 5000 and
                        // 5600 ms count 1 then 2 and restore; if the second comes at 7000 ms the
                        // count stays 1 and 7000 becomes the new start.
                        if (when - oldwhen < getIntOption("clickinterval", 1000) || oldwhen == 0) {
                            clicks++;
                        }
                        if (clicks < getIntOption("clicks", 2)) {
                            oldwhen = when;
                        } else {
                            oldwhen = 0;
                            clicks = 0;
                            restoreFromTray();
                        }
                    }
                });
	}

	public void restoreFromTray() {
                ourFrame.setVisible(true);
		// With keepintray on, the icon stays after a restore, so the next iconify finds intray
		// true and addIcon does nothing.
		if (!isOption("keepintray")) {
			removeIcon();
		}
		ourFrame.setState(JFrame.NORMAL);
                stopFlashIcon();
	}

	public void sendToTray() {
		/* add tray icon to system tray
		 * and hide the JFrame if requested
		 */
		addIcon();
		// Without hideframe only the icon is added; the frame's visibility is left as it is.
		if (isOption("hideframe")) {
			ourFrame.setVisible(false);
		}
	}

	/*** Helper Methods ***/

	// return name without package signature
	protected String getClassName(Object o) {
		String classString = o.getClass().getName();
	    	int dotIndex = classString.lastIndexOf(".");
		// "a.b.Tray" has its last dot at index 3 and yields "Tray"; a name without a dot gives
		// -1+1 = 0 and is returned whole.
		return classString.substring(dotIndex+1);
	}	

	public void addIcon() {
		if (!intray) {
			tray.addTrayIcon(ti);
			intray = true;
		}
	}
	public void removeIcon() {
		if (intray) {
			tray.removeTrayIcon(ti);
			intray = false;
		}
	}

	public void flashIcon() {
		// The interval is read once here, so changing flashinterval only affects the next flash
		// thread.
		final int interval = getIntOption("flashinterval", 500);
		if (intray) {
			// A call while a thread is already flashing is ignored, so only one thread toggles the
			// icon.
			if (ourFlashThread == null) {
				ourFlashThread = new Thread(new Runnable() {
					public void run() {
						while (true) {
							ti.setIcon(ourTransIcon);
							try { Thread.sleep(interval); }
							catch (InterruptedException e) { break; }
							ti.setIcon(ourIcon);
							try { Thread.sleep(interval); }
							catch (InterruptedException e) { break; }
						}
						// An interrupt during either sleep breaks the loop, and the normal icon is
						// put back before the thread ends.
						ti.setIcon(ourIcon);
					}
				});
				ourFlashThread.start();
			}
		}
	}	
	public void stopFlashIcon() {
		if (ourFlashThread != null) {
			ourFlashThread.interrupt();
			ourFlashThread = null;
		}
	}

	public void setOption(String key, String value) {
        	key = key.toLowerCase();
		options.put(key, value);
	}
	public String getOption(String key, String defaultValue) {
        	key = key.toLowerCase();
		// A key set to "" returns the default, so storing an empty value resets the option.
		if (options.containsKey(key) && !("".equals(options.get(key)))) {
			return (String)options.get(key);
		} else {
			return defaultValue;
		}
	}
	public int getIntOption(String key, int defaultValue) {
		String value = getOption(key, Integer.toString(defaultValue));
		// A value that is not a decimal integer makes parseInt throw NumberFormatException to the
		// caller.
		return Integer.parseInt(value);
	}
	public boolean isOption(String key) {
		String value = getOption(key, "false");
		// Only true, on or 1, in any case, count as set; anything else, including an unset key, is
		// false.
		if ("true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value)) {
			return true;
		} else {
			return false;
		}
	}

	public void showTrayMessage(String title, String message, int mode) {
		if (intray) {
			ti.displayMessage(title, message, mode);
		}
	}

	public void setTrayTip(String tip) { ti.setToolTip(tip); }

}
