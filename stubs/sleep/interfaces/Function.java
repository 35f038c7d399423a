/* Stand-in for the Sleep script runtime (not served here): a function a script can call. */
package sleep.interfaces;

import java.util.Stack;

import sleep.runtime.Scalar;
import sleep.runtime.ScriptInstance;

public interface Function {
	public Scalar evaluate(String name, ScriptInstance script, Stack args);
}
