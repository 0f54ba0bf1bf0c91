/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

import java.io.IOException;
import java.io.Writer;

import mimosa.io.XMLSerializable;
import mimosa.io.XMLWriter;

/** Base of the specifications, with change events for the editors that listen. */
public abstract class AbstractSpecification implements XMLSerializable {
	protected ObjectChangeSupport ocs = new ObjectChangeSupport();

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
