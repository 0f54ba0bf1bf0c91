/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Raised when a composed value has no attribute of the given id. */
public class IllegalAttributeException extends ValueException {
	public IllegalAttributeException(Value composed, String id) {
		super("illegal attribute " + id + " in " + composed);
	}
}
