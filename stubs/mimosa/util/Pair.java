/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

/** Two values; equal to another pair with equal values. */
public class Pair<A, B> {
	public A obj1;
	public B obj2;

	public Pair(A obj1, B obj2) {
		this.obj1 = obj1;
		this.obj2 = obj2;
	}

	public boolean equals(Object o) {
		if (!(o instanceof Pair)) {
			return false;
		}
		Pair<?, ?> p = (Pair<?, ?>) o;
		return (obj1 == null ? p.obj1 == null : obj1.equals(p.obj1)) && (obj2 == null ? p.obj2 == null : obj2.equals(p.obj2));
	}

	public int hashCode() {
		return (obj1 == null ? 0 : obj1.hashCode()) * 31 + (obj2 == null ? 0 : obj2.hashCode());
	}

	public String toString() {
		return "(" + obj1 + "," + obj2 + ")";
	}
}
