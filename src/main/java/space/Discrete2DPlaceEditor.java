/*
 * An editor for grid places in which every method does nothing, and validateAndStore always
 * reports false.
 */
package space;

import mimosa.util.ObjectChangeEvent;
import mimosa.util.ObjectEditor;
import mimosa.util.Storage;

/**
 * <code>Discrete2DPlaceEditor</code> 
 */

public class Discrete2DPlaceEditor extends ObjectEditor
		{
    public void setModel(Storage object) {}
    public boolean validateAndStore() { return false; }
    public void objectChanged(ObjectChangeEvent evt) { }
		}
