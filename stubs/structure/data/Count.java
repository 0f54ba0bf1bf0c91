/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** An integer value. */
public class Count extends Atomic {
	private final long value;

	public Count(long value) {
		this.value = value;
	}

	public long getLong() {
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof Count && ((Count) o).value == value;
	}

	public int hashCode() {
		return Long.hashCode(value);
	}

	public String toString() {
		return Long.toString(value);
	}
}
