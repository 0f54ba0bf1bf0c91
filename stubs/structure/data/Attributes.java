/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map from attribute id to value. */
public class Attributes extends Composed implements Cloneable {
	private Map<String, Value> values = new LinkedHashMap<String, Value>();

	public Value get(String id) {
		return values.get(id);
	}

	/** Returns the value the id had before, or null. */
	public Value set(String id, Value value) {
		return values.put(id, value);
	}

	public Value remove(String id) {
		return values.remove(id);
	}

	/** The copy has its own map, so later sets on either side do not reach the other. */
	public Object clone() throws CloneNotSupportedException {
		Attributes copy = (Attributes) super.clone();
		copy.values = new LinkedHashMap<String, Value>(values);
		return copy;
	}

	public boolean equals(Object o) {
		return o instanceof Attributes && ((Attributes) o).values.equals(values);
	}

	public int hashCode() {
		return values.hashCode();
	}

	public String toString() {
		return values.toString();
	}
}
