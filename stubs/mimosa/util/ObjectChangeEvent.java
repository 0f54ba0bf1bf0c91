/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

import java.util.EventObject;

/** Tells that a named property of an object changed. */
public class ObjectChangeEvent extends EventObject {
	private String name;
	private Object newValue;

	public ObjectChangeEvent(Object source, String name, Object oldValue, Object newValue) {
		super(source);
		this.name = name;
		this.newValue = newValue;
	}

	public String getName() {
		return name;
	}

	public Object getNewValue() {
		return newValue;
	}
}
