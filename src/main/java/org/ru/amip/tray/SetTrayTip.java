/*
 * Script function that sets the tray icon's tooltip on the Tray found in %GLOBAL.
 */
package org.ru.amip.tray;

import java.util.Stack;

import sleep.bridges.BridgeUtilities;
import sleep.interfaces.Function;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class SetTrayTip implements Function  { public Scalar evaluate(String functionName, ScriptInstance anInstance, Stack passedInLocals) {

Tray t = (Tray)TrayLoader.getTray(anInstance);
// With no argument the tip falls back to "jIRCii", the same text the icon is created with.
String tip = BridgeUtilities.getString(passedInLocals, "jIRCii");

t.setTrayTip(tip);

return SleepUtils.getEmptyScalar();

} }
