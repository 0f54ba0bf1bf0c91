/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Raised when a composed value does not take a value for an attribute. */
public class IllegalAttributeValueException extends ValueException {
	public IllegalAttributeValueException(Value composed, String id, Value value) {
		super("illegal value " + value + " for " + id + " in " + composed);
	}
}
