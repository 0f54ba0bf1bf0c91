/*
 * Stand-in for the host platform's mimosa.io package: a plain replacement, not the real class.
 */
package mimosa.io;

import org.xml.sax.SAXException;

/** A file that could not be read: malformed XML or an element with no handler. */
public class XMLReadException extends SAXException {
	public XMLReadException(String message) {
		super(message);
	}

	public XMLReadException(Exception cause) {
		super(cause);
	}
}
