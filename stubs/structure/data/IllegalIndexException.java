/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Raised when a coordinate component is read outside its range. */
public class IllegalIndexException extends ValueException {
	public IllegalIndexException(Value value, int index) {
		super("no index " + index + " in " + value);
	}
}
