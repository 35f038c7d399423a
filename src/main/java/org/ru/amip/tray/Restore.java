/*
 * Script function that fetches the Tray kept in %GLOBAL and restores the main window from the
 * tray, returning an empty scalar.
 */
package org.ru.amip.tray;

import java.util.Stack;

import sleep.interfaces.Function;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class Restore implements Function  { public Scalar evaluate(String functionName, ScriptInstance anInstance, Stack passedInLocals) { Tray t = (Tray)TrayLoader.getTray(anInstance); t.restoreFromTray(); return SleepUtils.getEmptyScalar(); } }
