/* Stand-in for the Sleep script runtime (not served here): a script value. */
package sleep.runtime;

public class Scalar {
	private Object value;

	public Scalar(Object value) { this.value = value; }

	public Object objectValue() { return value; }
	public void setValue(Object value) { this.value = value; }
	public ScalarHash getHash() { return (ScalarHash)value; }
	public int intValue() { return value instanceof Integer ? (Integer)value : Integer.parseInt(toString().trim()); }
	public String toString() { return value == null ? "" : value.toString(); }
}
