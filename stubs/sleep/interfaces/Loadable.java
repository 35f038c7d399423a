/* Stand-in for the Sleep script runtime (not served here): a bridge that a script loads. */
package sleep.interfaces;

import sleep.runtime.ScriptInstance;

public interface Loadable {
	public void scriptLoaded(ScriptInstance script);
	public void scriptUnloaded(ScriptInstance script);
}
