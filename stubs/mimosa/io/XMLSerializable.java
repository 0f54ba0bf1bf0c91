/*
 * Stand-in for the host platform's mimosa.io package: a plain replacement, not the real class.
 */
package mimosa.io;

import java.io.IOException;

/** An object that writes itself as XML, read back by the handler registered for its tag. */
public interface XMLSerializable {
	void toXML(XMLWriter stream, String objectRef) throws IOException;
}
