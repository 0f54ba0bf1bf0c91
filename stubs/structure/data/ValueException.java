/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Base of the errors raised by values. */
public class ValueException extends Exception {
	public ValueException(String message) {
		super(message);
	}
}
