/*
 * Stand-in for the host platform's mimosa.ontology.ui package: a plain replacement, not the real class.
 */
package mimosa.ontology.ui;

import mimosa.util.ObjectEditor;

/** An editor of an output specification. */
public abstract class OutputEditor extends ObjectEditor {
}
