/*
 * Script function that shows a balloon message with a title, text and mode on the tray icon of the
 * Tray in %GLOBAL.
 */
package org.ru.amip.tray;

import java.util.Stack;

import sleep.bridges.BridgeUtilities;
import sleep.interfaces.Function;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class ShowTrayMessage implements Function { public Scalar evaluate(String functionName, ScriptInstance anInstance, Stack passedInLocals) {

Tray t = (Tray)TrayLoader.getTray(anInstance);

String title = BridgeUtilities.getString(passedInLocals, null);
String message = BridgeUtilities.getString(passedInLocals, null);
// Mode defaults to 3 when omitted; Tray.showTrayMessage drops the message if the icon is not in
// the tray.
int mode = BridgeUtilities.getInt(passedInLocals, 3);

t.showTrayMessage(title, message, mode);

return SleepUtils.getEmptyScalar();

} }
