/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

import java.util.ArrayList;
import java.util.List;

/** Sends change events of a specification to the editors listening to it. */
public class ObjectChangeSupport {
	private List<ObjectEditor> listeners = new ArrayList<ObjectEditor>();

	public void addListener(ObjectEditor listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ObjectEditor listener) {
		listeners.remove(listener);
	}

	public void fireChangedObject(Object source, String name, Object oldValue, Object newValue) {
		ObjectChangeEvent event = new ObjectChangeEvent(source, name, oldValue, newValue);
		for (ObjectEditor listener : new ArrayList<ObjectEditor>(listeners)) {
			listener.objectChanged(event);
		}
	}
}
