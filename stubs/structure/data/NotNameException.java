/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Raised when a value that is not a name is read as one. */
public class NotNameException extends ValueException {
	public NotNameException(Value value) {
		super(value + " is not a name");
	}
}
