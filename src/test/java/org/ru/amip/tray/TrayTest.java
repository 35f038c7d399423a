/*
 * Drives the tray plug-in through the same call lines a client script would send, using
 * TrayExample.run to parse each line and invoke the registered function. It then checks the JDK
 * system tray's icons and the frame's state. Each test starts with a shown, focused frame, the
 * functions registered and initTray already called; afterwards the functions are unloaded and the
 * frame is disposed. Asynchronous effects such as flashing, focus and balloons are polled with
 * within. Clicks are simulated by calling the icon's listeners directly with chosen timestamps, so
 * click timing is tested without waiting.
 */
package org.ru.amip.tray;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.util.function.BooleanSupplier;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.ru.amip.tray.example.TrayExample;

import rero.gui.GlobalCapabilities;
import sleep.interfaces.Function;
import sleep.runtime.ScriptInstance;

/** Runs the plug-in as the client joins it, in a real tray: under Xvfb with trayer, as .ci/run starts them. */
public class TrayTest {
	/**
	 * JUnit builds a new TrayTest for every test method, so each test gets its own frame, script
	 * and loader.
	 */
	JFrame frame = new JFrame("jIRCii");
	ScriptInstance script = new ScriptInstance();
	TrayLoader loader = new TrayLoader();

	@Before public void load() throws Exception {
		frame.setSize(200, 100);
		frame.setVisible(true);
		GlobalCapabilities.frame = frame;
		// wait for the focus, whose late arrival would stop flashing
		assertTrue(within(3000, frame::isFocused));
		loader.scriptLoaded(script);
		run("initTray('example/icon.png', 'example/trans.png', 1)");
	}

	@After public void unload() {
		loader.scriptUnloaded(script);
		frame.dispose();
	}

	@Test public void loadingRegistersTheFunctionsAndInitTrayMakesOneTray() {
		for (String name : ("initTray minimizeToTray restoreFromTray flashIcon stopFlashIcon setTrayOption showTrayMessage"
				+ " setTrayTip isFrameMinimized isFrameVisible isFrameFocused addTrayIcon removeTrayIcon").split(" ")) {
			assertTrue(name, script.getScriptEnvironment().getEnvironment().get("&" + name) instanceof Function);
		}
		Object tray = TrayLoader.getTray(script);
		assertTrue(tray instanceof Tray);
		// A second initTray with different arguments must hand back the tray that already exists,
		// not a new one.
		assertSame(tray, run("initTray('other.png', 'other.png', 0)"));
	}

	@Test public void minimizeHidesTheWindowOnlyWithHideFrame() {
		run("minimizeToTray()");
		assertEquals(1, icons().length);
		assertTrue(frame.isVisible());
		// Removing the icon first makes the next count of 1 show that the second minimize added
		// exactly one icon.
		run("removeTrayIcon()");
		run("setTrayOption('hideframe', 'on')");
		run("minimizeToTray()");
		assertEquals(1, icons().length);
		assertFalse(frame.isVisible());
	}

	@Test public void restoreShowsTheWindowAndKeepsTheIconOnlyWithKeepInTray() {
		run("setTrayOption('hideframe', 'on')");
		// Iconifying first checks that restoreFromTray also puts the state back to NORMAL, not
		// only the visibility.
		frame.setState(Frame.ICONIFIED);
		run("minimizeToTray()");
		run("restoreFromTray()");
		assertTrue(frame.isVisible());
		assertEquals(Frame.NORMAL, frame.getState());
		assertEquals(0, icons().length);
		run("setTrayOption('keepintray', 'on')");
		run("minimizeToTray()");
		run("restoreFromTray()");
		assertTrue(frame.isVisible());
		assertEquals(1, icons().length);
	}

	@Test public void flashSwapsTheIconsOnlyInTheTrayAndStopsOnTheNormalOne() throws Exception {
		run("setTrayOption('flashinterval', 300)");
		run("flashIcon()");
		run("minimizeToTray()");
		Image normal = image();
		// flashIcon called before the icon is in the tray must not swap images, even across more
		// than one 300 ms interval.
		assertFalse(within(400, () -> image() != normal));
		run("flashIcon()");
		assertTrue(within(300, () -> image() != normal));
		long swapped = System.currentTimeMillis();
		assertTrue(within(1000, () -> image() == normal));
		// The swap back must wait about one interval; 250 rather than 300 leaves room for timer
		// slack.
		assertTrue(System.currentTimeMillis() - swapped >= 250);
		run("stopFlashIcon()");
		// The pause lets any swap already under way finish, so the next 700 ms, over two
		// intervals, must show only the normal image.
		Thread.sleep(50);
		assertFalse(within(700, () -> image() != normal));
	}

	@Test public void optionKeysIgnoreCaseAndAnEmptyOrMissingValueBringsTheDefaultBack() {
		run("setTrayOption('HideFrame', 'on')");
		assertMinimizeHides(true);
		run("setTrayOption('HIDEFRAME', '')");
		assertMinimizeHides(false);
		// flashIcon reads flashinterval: "fast" would fail it, the default 500 does not
		run("setTrayOption('flashinterval', 'fast')");
		run("setTrayOption('FlashInterval')");
		run("minimizeToTray()");
		run("flashIcon()");
		// A call with no arguments at all must not fail.
		run("setTrayOption()");
	}

	@Test public void balloonShowsOnlyInTheTray() throws Exception {
		run("showTrayMessage('Hello', 'out of the tray', 2)");
		// TrayIcon has no query for a visible message, so balloonShown picks the JDK's balloon
		// window out by its class name.
		assertFalse(within(1000, this::balloonShown));
		run("minimizeToTray()");
		run("showTrayMessage('Hello', 'in the tray')");
		assertTrue(within(3000, this::balloonShown));
	}

	@Test public void trayTipSetsTheToolTipAndDefaultsToTheClientName() {
		run("addTrayIcon()");
		run("setTrayTip('3 new messages')");
		assertEquals("3 new messages", icons()[0].getToolTip());
		run("setTrayTip()");
		// With no argument the tip becomes "jIRCii", the frame's title in this test.
		assertEquals("jIRCii", icons()[0].getToolTip());
	}

	@Test public void frameChecksFollowTheWindow() throws Exception {
		// The frame checks return the integers 1 and 0, which objectValue hands back as Integer.
		assertEquals(1, run("isFrameVisible()"));
		assertEquals(1, run("isFrameFocused()"));
		assertEquals(0, run("isFrameMinimized()"));
		frame.setState(Frame.ICONIFIED);
		assertEquals(1, run("isFrameMinimized()"));
		frame.setVisible(false);
		assertEquals(0, run("isFrameVisible()"));
		// Focus loss arrives asynchronously after hiding, so it is polled.
		assertTrue(within(3000, () -> run("isFrameFocused()").equals(0)));
	}

	@Test public void addAndRemoveIconAreHarmlessWhenRepeated() {
		run("addTrayIcon()");
		run("addTrayIcon()");
		assertEquals(1, icons().length);
		run("removeTrayIcon()");
		run("removeTrayIcon()");
		assertEquals(0, icons().length);
	}

	@Test public void unloadingTakesTheIconOut() {
		run("minimizeToTray()");
		// unload calls scriptUnloaded again after this, so a second unload must also be harmless.
		loader.scriptUnloaded(script);
		assertEquals(0, icons().length);
	}

	@Test public void iconifyingSendsToTheTrayAndOtherChangesOrFocusStopFlashing() throws Exception {
		// The event carries old state MAXIMIZED_BOTH and new state ICONIFIED|MAXIMIZED_BOTH; the
		// iconified bit alone is enough to go to the tray.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED, Frame.MAXIMIZED_BOTH, Frame.ICONIFIED | Frame.MAXIMIZED_BOTH));
		assertEquals(1, icons().length);
		run("removeTrayIcon()");
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED, Frame.NORMAL, Frame.ICONIFIED));
		assertEquals(1, icons().length);
		Image normal = image();
		run("flashIcon()");
		// Leaving the iconified state must stop the flashing started just before.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_STATE_CHANGED, Frame.ICONIFIED, Frame.MAXIMIZED_BOTH));
		Thread.sleep(50);
		assertFalse(within(700, () -> image() != normal));
		frame.setVisible(false);
		assertTrue(within(3000, () -> !frame.isFocused()));
		// Flashing started while unfocused must stop when the focus comes back.
		run("flashIcon()");
		frame.setVisible(true);
		assertTrue(within(3000, frame::isFocused));
		Thread.sleep(50);
		assertFalse(within(700, () -> image() != normal));
	}

	@Test public void iconClicksBalloonAndMenuRestore() {
		run("minimizeToTray()");
		TrayIcon icon = icons()[0];
		release(icon, MouseEvent.BUTTON1, 5000);
		assertEquals(1, icons().length);
		// Two left releases 600 ms apart restore, so by default two clicks are needed and 600 ms
		// falls inside the default interval.
		release(icon, MouseEvent.BUTTON1, 5600);
		assertEquals(0, icons().length);

		// a slower click is not counted but restarts the timing
		run("setTrayOption('clicks', 3)");
		run("setTrayOption('clickinterval', 300)");
		run("minimizeToTray()");
		release(icon, MouseEvent.BUTTON1, 10000);
		release(icon, MouseEvent.BUTTON1, 10200);
		release(icon, MouseEvent.BUTTON1, 10600);
		assertEquals(1, icons().length);
		// Trace: 10000 counts one, 10200 is 200 ms later and counts two, 10600 is 400 ms later and
		// too slow but restarts the timing, 10800 is 200 ms after that and counts three, which
		// restores.
		release(icon, MouseEvent.BUTTON1, 10800);
		assertEquals(0, icons().length);

		run("minimizeToTray()");
		for (ActionListener listener : icon.getActionListeners()) {
			// The time 20000 matches no mouse release, so the icon treats this as a balloon click,
			// which also restores.
			listener.actionPerformed(new ActionEvent(icon, ActionEvent.ACTION_PERFORMED, null, 20000, 0));
		}
		assertEquals(0, icons().length);

		run("minimizeToTray()");
		release(icon, MouseEvent.BUTTON3, 30000);
		// The right release shows the popup, which becomes the first element of the selected menu
		// path; its first item restores.
		JPopupMenu menu = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
		((JMenuItem)menu.getComponent(0)).doClick();
		assertEquals(0, icons().length);
	}

	Object run(String line) { return TrayExample.run(script, line).objectValue(); }

	TrayIcon[] icons() { return SystemTray.getSystemTray().getTrayIcons(); }

	/**
	 * Only one icon is in the tray whenever this is called.
	 */
	Image image() { return icons()[0].getImage(); }

	void assertMinimizeHides(boolean hides) {
		run("minimizeToTray()");
		assertEquals(!hides, frame.isVisible());
		run("restoreFromTray()");
	}

	boolean balloonShown() {
		for (Window window : Window.getWindows()) {
			if (window.isVisible() && window.getClass().getName().endsWith("Balloon")) {
				return true;
			}
		}
		return false;
	}

	void release(TrayIcon icon, int button, long when) {
		for (MouseListener listener : icon.getMouseListeners()) {
			listener.mouseReleased(new MouseEvent(frame, MouseEvent.MOUSE_RELEASED, when, 0, 10, 700, 1, false, button));
		}
	}

	/**
	 * Checks the condition every 10 ms and returns true as soon as it holds, or false once the
	 * deadline passes; any positive millis checks it at least once.
	 */
	static boolean within(long millis, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(10)) {
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return false;
	}
}
