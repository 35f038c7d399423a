/* Stand-in for JDIC's tray API (not served here): hands the work on to the JDK's java.awt.TrayIcon. */
package org.jdesktop.jdic.tray;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TrayIcon {
	final java.awt.TrayIcon awtIcon;
	private Vector actionListeners = new Vector();
	private Vector balloonListeners = new Vector();
	// AWT fires its action listeners for a balloon click and for a left click on the icon, the
	// latter with the time of that click's mouse release.
	private long lastRelease;

	public TrayIcon(Icon icon, String caption, final JPopupMenu menu) {
		awtIcon = new java.awt.TrayIcon(((ImageIcon)icon).getImage(), caption);
		awtIcon.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				lastRelease = e.getWhen();
				if (e.getButton() == MouseEvent.BUTTON1) {
					fire(actionListeners, e.getWhen());
				} else if (e.getButton() == MouseEvent.BUTTON3) {
					// at the pointer, or above it where the menu would run off the screen
					Dimension size = menu.getPreferredSize(), screen = Toolkit.getDefaultToolkit().getScreenSize();
					int y = e.getY() + size.height > screen.height ? e.getY() - size.height : e.getY();
					menu.setLocation(Math.min(e.getX(), screen.width - size.width), y);
					menu.setInvoker(menu);
					menu.setVisible(true);
				}
			}
		});
		awtIcon.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (e.getWhen() != lastRelease) {
					fire(balloonListeners, e.getWhen());
				}
			}
		});
	}

	private void fire(Vector listeners, long when) {
		ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null, when, 0);
		for (Object listener : listeners) {
			((ActionListener)listener).actionPerformed(event);
		}
	}

	public void setIconAutoSize(boolean autoSize) { awtIcon.setImageAutoSize(autoSize); }
	public void setIcon(Icon icon) { awtIcon.setImage(((ImageIcon)icon).getImage()); }
	public void setToolTip(String tip) { awtIcon.setToolTip(tip); }
	public void addActionListener(ActionListener listener) { actionListeners.add(listener); }
	public void addBalloonActionListener(ActionListener listener) { balloonListeners.add(listener); }

	// type is the ordinal of java.awt.TrayIcon.MessageType: 0 error, 1 warning, 2 info, 3 none.
	public void displayMessage(String title, String message, int type) {
		awtIcon.displayMessage(title, message, java.awt.TrayIcon.MessageType.values()[type]);
	}
}
