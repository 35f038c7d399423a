/*
 * Script function that stops the tray icon flashing via the Tray stored in %GLOBAL; calling it
 * when nothing flashes does nothing.
 */
package org.ru.amip.tray;

import java.util.Stack;

import sleep.interfaces.Function;
import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;
import sleep.runtime.SleepUtils;

public class StopFlashIcon implements Function  { public Scalar evaluate(String functionName, ScriptInstance anInstance, Stack passedInLocals) { Tray t = (Tray)TrayLoader.getTray(anInstance); t.stopFlashIcon(); return SleepUtils.getEmptyScalar(); } }
