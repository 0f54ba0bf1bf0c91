/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Raised when a composed value does not take a value at a coordinate. */
public class IllegalCoordinateValueException extends ValueException {
	public IllegalCoordinateValueException(Value composed, Coordinate coordinate, Value value) {
		super("illegal value " + value + " at " + coordinate + " in " + composed);
	}
}
