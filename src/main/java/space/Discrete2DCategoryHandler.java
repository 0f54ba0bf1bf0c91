/*
 * Reads a Discrete2DCategorySpecification from XML through a stack of recursive SAX handlers.
 * initialize must run first, because it sets the spec that every setter call writes into. Each of
 * the five known child tags gets its own default handler when it starts, and when that tag ends
 * the handler's built object is cast and stored. Any other closing tag ends this element: the spec
 * becomes the built object and this handler is popped.
 */
package space;

import mimosa.io.XMLDefaultRecursiveHandler;
import mimosa.io.XMLReadException;
import mimosa.io.XMLReader;
import mimosa.io.XMLRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class defines the SAX2 parser handler for Discrete2DCategory stateSpecification instances.
 * It handles all creation from xml file.
 * 
 */
public class Discrete2DCategoryHandler extends XMLRecursiveHandler
{
	// Temporary data storage
	private Discrete2DCategorySpecification stateInfo;

	// Constructors

	public Discrete2DCategoryHandler()
	{
		super();
	}

	public Discrete2DCategoryHandler(XMLReader xmlReader, XMLRecursiveHandler parent, Attributes atts, Object context) throws XMLReadException
	{
		super(xmlReader, parent, atts, context);
	}

	// Methods
	public void initialize(XMLReader xmlReader, XMLRecursiveHandler parent, Attributes atts, Object context) throws XMLReadException
	{
		super.initialize(xmlReader, parent, atts, context);

		// A non-null context is filled in place; otherwise a fresh spec is made, with toroidal
		// false and connexity 4 until tags set them.
		if(context!=null)
			stateInfo = (Discrete2DCategorySpecification)context;
		else
			stateInfo = new Discrete2DCategorySpecification();
	}

	public void startElement(String namespace, String lName, String qName, Attributes atts) throws SAXException
	{
		// SAX gives an empty local name when namespace processing is off, so the qualified name is
		// used instead.
		String tag = lName.equals("")?qName:lName;

		if(tag.equals("width"))
		{
			pushHandler(new XMLDefaultRecursiveHandler(getReader(), this, atts, null));
		}
		else if(tag.equals("height"))
		{
			pushHandler(new XMLDefaultRecursiveHandler(getReader(), this, atts, null));
		}
		else if(tag.equals("cellName"))
		{
			pushHandler(new XMLDefaultRecursiveHandler(getReader(), this, atts, null));
		}
		else if(tag.equals("toroidal"))
		{
			pushHandler(new XMLDefaultRecursiveHandler(getReader(), this, atts, null));
		}
		else if(tag.equals("connexity"))
		{
			pushHandler(new XMLDefaultRecursiveHandler(getReader(), this, atts, null));
		}
	}

	public void endElement(String namespace, String lName, String qName) throws SAXException
	{
		String tag = lName.equals("")?qName:lName;
		// Each cast must match what the child built: Integer for width, height and connexity,
		// Boolean for toroidal, String for cellName; any other type throws ClassCastException.
		if(tag.equals("width"))
			stateInfo.setWidth((Integer)getNextBuildObject());
		else if(tag.equals("height"))
			stateInfo.setHeight((Integer)getNextBuildObject());
		else if(tag.equals("cellName"))
			stateInfo.setCellName((String)getNextBuildObject());
		else if(tag.equals("toroidal"))
			stateInfo.setToroidal((Boolean)getNextBuildObject());
		else if(tag.equals("connexity"))
			stateInfo.setConnexity((Integer)getNextBuildObject());
		else
		{
			buildObject = stateInfo;
			popHandler(tag);
		}
	}
}
