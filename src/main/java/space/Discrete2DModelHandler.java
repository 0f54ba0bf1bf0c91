/*
 * Parses only the cellName child of an element into a Discrete2DCategorySpecification, reusing the
 * context spec when one is given. initialize must run before any element. A cellName start pushes
 * a default handler, and its built object is cast to String on the matching end.
 */
package space;

import mimosa.io.XMLDefaultRecursiveHandler;
import mimosa.io.XMLReadException;
import mimosa.io.XMLReader;
import mimosa.io.XMLRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class defines the SAX2 parser handler for Discrete2DModel stateSpecification instances. It
 * handles all creation from xml file.
 * 
 */
public class Discrete2DModelHandler extends XMLRecursiveHandler {
	// Temporary data storage
	private Discrete2DCategorySpecification stateInfo;

	// Constructors

	public Discrete2DModelHandler() {
		super();
	}

	public Discrete2DModelHandler(XMLReader xmlReader,
			XMLRecursiveHandler parent, Attributes atts, Object context)
			throws XMLReadException {
		super(xmlReader, parent, atts, context);
	}

	// Methods
	public void initialize(XMLReader xmlReader, XMLRecursiveHandler parent,
			Attributes atts, Object context) throws XMLReadException {
		super.initialize(xmlReader, parent, atts, context);

		// With a null context a new spec is made, so its width and height stay 0.
		if (context != null)
			stateInfo = (Discrete2DCategorySpecification) context;
		else
			stateInfo = new Discrete2DCategorySpecification();
	}

	public void startElement(String namespace, String lName, String qName,
			Attributes atts) throws SAXException {
		String tag = lName.equals("") ? qName : lName;

		// Only cellName gets a child handler; any other end tag that reaches endElement publishes
		// the spec as the built object and pops this handler.
		if (tag.equals("cellName")) {
			pushHandler(new XMLDefaultRecursiveHandler(getReader(), this, atts,
					null));
		}
	}

	public void endElement(String namespace, String lName, String qName)
			throws SAXException {
		String tag = lName.equals("") ? qName : lName;
		if (tag.equals("cellName"))
			stateInfo.setCellName((String) getNextBuildObject());
		else {
			buildObject = stateInfo;
			popHandler(tag);
		}
	}
}
