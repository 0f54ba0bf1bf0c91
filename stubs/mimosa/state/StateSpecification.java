/*
 * Stand-in for the host platform's mimosa.state package: a plain replacement, not the real class.
 */
package mimosa.state;

import mimosa.io.XMLSerializable;
import mimosa.ontology.Category;

/** The settings of a state, written for the entities of a category. */
public interface StateSpecification extends XMLSerializable {
	Category getCategory();
}
