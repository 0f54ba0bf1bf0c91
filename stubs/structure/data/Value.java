/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/**
 * A value of the host's data model. Atomic values are counts, names and measures; the readers
 * throw when asked for another kind.
 */
public abstract class Value {
	public static Count count(long value) {
		return new Count(value);
	}

	public static Name name(String value) {
		return new Name(value);
	}

	public long getLong() throws NotCountException {
		throw new NotCountException(this);
	}

	public String getString() throws NotNameException {
		throw new NotNameException(this);
	}

	public double getDouble(String unit) throws ValueException {
		throw new ValueException(this + " is not a measure");
	}
}
