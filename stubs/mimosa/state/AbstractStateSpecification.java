/*
 * Stand-in for the host platform's mimosa.state package: a plain replacement, not the real class.
 */
package mimosa.state;

import mimosa.ontology.Category;
import mimosa.util.AbstractSpecification;

/** Base of the state specifications. */
public abstract class AbstractStateSpecification extends AbstractSpecification implements StateSpecification {
	private Category category;

	/** The category of the entity that the specification belongs to. */
	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}
}
