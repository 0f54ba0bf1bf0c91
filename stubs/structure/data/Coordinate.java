/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

import java.util.Arrays;

/** A tuple of atomic components, read by index. */
public class Coordinate extends Value {
	private final Atomic[] components;

	public Coordinate(Atomic[] components) {
		this.components = components.clone();
	}

	public Atomic get(int index) throws IllegalIndexException {
		if (index < 0 || index >= components.length) {
			throw new IllegalIndexException(this, index);
		}
		return components[index];
	}

	public boolean equals(Object o) {
		return o instanceof Coordinate && Arrays.equals(((Coordinate) o).components, components);
	}

	public int hashCode() {
		return Arrays.hashCode(components);
	}

	public String toString() {
		StringBuilder res = new StringBuilder("(");
		for (int i = 0; i < components.length; i++) {
			res.append(i == 0 ? "" : ",").append(components[i]);
		}
		return res.append(")").toString();
	}
}
