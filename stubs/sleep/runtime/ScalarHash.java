/* Stand-in for the Sleep script runtime (not served here): a script hash such as %GLOBAL. */
package sleep.runtime;

import java.util.Hashtable;

public class ScalarHash {
	private Hashtable values = new Hashtable();

	// Keys compare by their text. A missing key gets an empty Scalar, which a script can then set.
	public Scalar getAt(Scalar key) {
		Scalar value = (Scalar)values.get(key.toString());
		if (value == null) {
			value = SleepUtils.getEmptyScalar();
			values.put(key.toString(), value);
		}
		return value;
	}
}
