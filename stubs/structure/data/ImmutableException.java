/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Raised when an immutable value is changed. */
public class ImmutableException extends ValueException {
	public ImmutableException(Value value) {
		super(value + " is immutable");
	}
}
