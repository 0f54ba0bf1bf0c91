/*
 * Stand-in for the host platform's mimosa.io package: a plain replacement, not the real class.
 */
package mimosa.io;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A handler that builds one object from the elements it is given. It can push another handler
 * for nested elements; that one pops itself at the end of the element it was pushed for and hands
 * its result back through {@link #getNextBuildObject()}.
 */
public abstract class XMLRecursiveHandler extends DefaultHandler {
	/** The object built, handed to the previous handler when this one pops. */
	protected Object buildObject;
	private XMLReader reader;
	private XMLRecursiveHandler previousHandler;
	private Object nextBuildObject;

	public XMLRecursiveHandler() {
	}

	public XMLRecursiveHandler(XMLReader reader, XMLRecursiveHandler previousHandler, Attributes atts, Object context) throws XMLReadException {
		initialize(reader, previousHandler, atts, context);
	}

	public void initialize(XMLReader reader, XMLRecursiveHandler previousHandler, Attributes atts, Object context) throws XMLReadException {
		this.reader = reader;
		this.previousHandler = previousHandler;
	}

	public XMLReader getReader() {
		return reader;
	}

	/** Sends the following events to the handler. */
	public void pushHandler(XMLRecursiveHandler handler) {
		reader.setHandler(handler);
	}

	/** Gives control back to the previous handler and hands it the end of tag. */
	public void popHandler(String tag) throws SAXException {
		reader.setHandler(previousHandler);
		if (previousHandler == null) {
			reader.setResult(buildObject);
		} else {
			previousHandler.nextBuildObject = buildObject;
			previousHandler.endElement("", tag, tag);
		}
	}

	/** What the handler popped last left in its buildObject. */
	public Object getNextBuildObject() {
		return nextBuildObject;
	}
}
