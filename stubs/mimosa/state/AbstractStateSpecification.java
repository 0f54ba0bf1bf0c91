/*
 * Stand-in for the host platform's mimosa.state package: a plain replacement, not the real class.
 */
package mimosa.state;

import java.io.IOException;
import java.io.Writer;

import mimosa.io.XMLWriter;
import mimosa.ontology.Category;
import mimosa.util.ObjectChangeSupport;
import mimosa.util.ObjectEditor;

/** Base of the state specifications, with change events for the editors that listen. */
public abstract class AbstractStateSpecification implements StateSpecification {
	protected ObjectChangeSupport ocs = new ObjectChangeSupport();
	private Category category;

	/** The category of the entity that the specification belongs to. */
	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public void addSpecificationListener(ObjectEditor listener) {
		ocs.addListener(listener);
	}

	public void removeSpecificationListener(ObjectEditor listener) {
		ocs.removeListener(listener);
	}

	public abstract void printContent();

	public abstract void writeDocumentation(Writer writer) throws IOException;

	public abstract void toXML(XMLWriter stream, String objectRef) throws IOException;
}
