/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** A symbolic value. */
public class Name extends Atomic {
	private final String value;

	public Name(String value) {
		this.value = value;
	}

	public String getString() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof Name && ((Name) o).value.equals(value);
	}

	public int hashCode() {
		return value.hashCode();
	}

	public String toString() {
		return value;
	}
}
