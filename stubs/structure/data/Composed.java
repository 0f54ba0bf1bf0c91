/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/**
 * A value with parts, reached by attribute id or by coordinate. A subclass overrides the forms it
 * holds; the others refuse every id or coordinate.
 */
public abstract class Composed extends Value {
	public Value get(String id) throws IllegalAttributeException {
		throw new IllegalAttributeException(this, id);
	}

	public Value set(String id, Value value) throws IllegalAttributeException, IllegalAttributeValueException, ImmutableException {
		throw new IllegalAttributeException(this, id);
	}

	public Value remove(String id) throws IllegalAttributeException, ImmutableException {
		throw new IllegalAttributeException(this, id);
	}

	public Value get(Coordinate coordinate) throws IllegalCoordinateException {
		throw new IllegalCoordinateException(this, coordinate);
	}

	public Value set(Coordinate coordinate, Value value) throws IllegalCoordinateException, IllegalCoordinateValueException, ImmutableException {
		throw new IllegalCoordinateException(this, coordinate);
	}

	public Value remove(Coordinate coordinate) throws IllegalCoordinateException, ImmutableException {
		throw new IllegalCoordinateException(this, coordinate);
	}
}
