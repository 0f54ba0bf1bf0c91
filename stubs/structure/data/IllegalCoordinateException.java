/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** Raised when a composed value does not take a coordinate. */
public class IllegalCoordinateException extends ValueException {
	public IllegalCoordinateException(Value composed, Coordinate coordinate) {
		super("illegal coordinate " + coordinate + " in " + composed);
	}
}
