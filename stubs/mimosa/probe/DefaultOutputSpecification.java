/*
 * Stand-in for the host platform's mimosa.probe package: a plain replacement, not the real class.
 */
package mimosa.probe;

import java.io.IOException;
import java.io.Writer;

import mimosa.io.XMLWriter;

/** Base of the output specifications. */
public abstract class DefaultOutputSpecification implements OutputSpecification {
	public abstract void printContent();

	public abstract void writeDocumentation(Writer writer) throws IOException;

	public abstract void toXML(XMLWriter stream, String objectRef) throws IOException;
}
