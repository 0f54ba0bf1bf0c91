/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

import javax.swing.JPanel;

/** A panel that edits the object held by a storage. */
public abstract class ObjectEditor extends JPanel {
	/** Shows the object of the storage in the widgets. */
	public abstract void setModel(Storage object);

	/** Stores the widgets into the object; false when they hold no valid value. */
	public abstract boolean validateAndStore();

	/** Called when the edited object changes elsewhere. */
	public abstract void objectChanged(ObjectChangeEvent evt);
}
