/*
 * Stand-in for the host platform's mimosa.io package: a plain replacement, not the real class.
 */
package mimosa.io;

import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a document whose root element is mapped to a handler class; returns what that handler
 * built.
 */
public class XMLReader {
	private static Map<String, Class<? extends XMLRecursiveHandler>> tags = new HashMap<String, Class<? extends XMLRecursiveHandler>>();
	private Reader input;
	private XMLRecursiveHandler handler;
	private Object result;
	private boolean started;

	public XMLReader(Reader input) {
		this.input = input;
	}

	public static void setTag(String tag, Class<? extends XMLRecursiveHandler> handlerClass) {
		tags.put(tag, handlerClass);
	}

	void setHandler(XMLRecursiveHandler handler) {
		this.handler = handler;
	}

	void setResult(Object result) {
		this.result = result;
	}

	public Object read() throws XMLReadException, IOException {
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(input), new DefaultHandler() {
				public void startElement(String uri, String lName, String qName, Attributes atts) throws SAXException {
					if (!started) {
						started = true;
						Class<? extends XMLRecursiveHandler> c = tags.get(qName);
						if (c == null) {
							throw new XMLReadException("no handler for element " + qName);
						}
						try {
							handler = c.getDeclaredConstructor().newInstance();
						} catch (ReflectiveOperationException e) {
							throw new XMLReadException(e);
						}
						handler.initialize(XMLReader.this, null, atts, null);
					} else if (handler != null) {
						handler.startElement(uri, lName, qName, atts);
					}
				}

				public void endElement(String uri, String lName, String qName) throws SAXException {
					if (handler != null) {
						handler.endElement(uri, lName, qName);
					}
				}

				public void characters(char[] ch, int start, int length) throws SAXException {
					if (handler != null) {
						handler.characters(ch, start, length);
					}
				}
			});
		} catch (XMLReadException e) {
			throw e;
		} catch (SAXException | ParserConfigurationException e) {
			throw new XMLReadException(e);
		}
		return result;
	}
}
