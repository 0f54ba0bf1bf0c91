/*
 * Stand-in for the host platform's structure.data package: a plain replacement, not the real class.
 */
package structure.data;

/** A real value in a unit. */
public class Measure extends Atomic {
	private final double value;
	private final String unit;

	public Measure(double value, String unit) {
		this.value = value;
		this.unit = unit;
	}

	public String getUnit() {
		return unit;
	}

	public double getDouble(String unit) throws ValueException {
		if (!this.unit.equals(unit)) {
			throw new ValueException(this + " has no conversion to " + unit);
		}
		return value;
	}

	public boolean equals(Object o) {
		return o instanceof Measure && ((Measure) o).value == value && ((Measure) o).unit.equals(unit);
	}

	public int hashCode() {
		return Double.hashCode(value) * 31 + unit.hashCode();
	}

	public String toString() {
		return value + unit;
	}
}
