/* Stand-in for the Sleep script runtime (not served here): takes a function's arguments off its stack. */
package sleep.bridges;

import java.util.Stack;

import sleep.runtime.Scalar;

public class BridgeUtilities {
	// The first argument the script wrote is on top of the stack.
	public static String getString(Stack args, String defaultValue) {
		return args.isEmpty() ? defaultValue : args.pop().toString();
	}

	public static int getInt(Stack args, int defaultValue) {
		return args.isEmpty() ? defaultValue : ((Scalar)args.pop()).intValue();
	}
}
