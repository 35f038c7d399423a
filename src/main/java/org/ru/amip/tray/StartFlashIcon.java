/*
 * Script function that starts the tray icon flashing via the Tray stored in %GLOBAL; it has no
 * effect unless the icon is in the tray.
 */
package org.ru.amip.tray;

import java.util.Stack;

import sleep.interfaces.Function;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class StartFlashIcon implements Function  { public Scalar evaluate(String functionName, ScriptInstance anInstance, Stack passedInLocals) { Tray t = (Tray)TrayLoader.getTray(anInstance); t.flashIcon(); return SleepUtils.getEmptyScalar(); } }
