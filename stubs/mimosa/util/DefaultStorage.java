/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

/** A storage of one given object. */
public class DefaultStorage implements Storage {
	private Object object;

	public DefaultStorage(Object object) {
		this.object = object;
	}

	public Object retrieve() {
		return object;
	}
}
