/* Stand-in for the Sleep script runtime (not served here): one loaded script, its functions and variables. */
package sleep.runtime;

import java.util.Hashtable;
import java.util.Stack;

import sleep.interfaces.Function;

public class ScriptInstance {
	private ScriptEnvironment environment = new ScriptEnvironment();
	private ScriptVariables variables = new ScriptVariables();

	public ScriptEnvironment getScriptEnvironment() { return environment; }
	public ScriptVariables getScriptVariables() { return variables; }

	// Calls the function registered under name ("&initTray") with the arguments in the script's order.
	public Scalar callFunction(String name, Scalar[] args) {
		Function function = (Function)environment.getEnvironment().get(name);
		if (function == null) {
			throw new IllegalArgumentException("unknown function " + name);
		}
		Stack stack = new Stack();
		for (int i = args.length - 1; i >= 0; i--) {
			stack.push(args[i]);
		}
		return function.evaluate(name, this, stack);
	}

	public static class ScriptEnvironment {
		private Hashtable functions = new Hashtable();

		public Hashtable getEnvironment() { return functions; }
	}

	public static class ScriptVariables {
		private Variables globals = new Variables();

		public Variables getGlobalVariables() { return globals; }
	}

	public static class Variables {
		private Hashtable scalars = new Hashtable();

		public Variables() { scalars.put("%GLOBAL", new Scalar(new ScalarHash())); }

		public Scalar getScalar(String name) { return (Scalar)scalars.get(name); }
	}
}
