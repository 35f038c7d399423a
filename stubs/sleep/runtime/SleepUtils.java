/* Stand-in for the Sleep script runtime (not served here): makes script values. */
package sleep.runtime;

public class SleepUtils {
	public static Scalar getScalar(Object value) { return new Scalar(value); }
	public static Scalar getScalar(int value) { return new Scalar(Integer.valueOf(value)); }
	public static Scalar getScalar(String value) { return new Scalar(value); }
	public static Scalar getEmptyScalar() { return new Scalar(null); }
}
