/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Raised when a value that is not a count is read as one. */
public class NotCountException extends ValueException {
	public NotCountException(Value value) {
		super(value + " is not a count");
	}
}
