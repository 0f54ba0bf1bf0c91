/*
 * Builds a Discrete2DSpaceSpecification from SAX events. When one of the three section tags
 * (cellColors, objectColors, genericCellColors) opens, a generic recursive handler is pushed to
 * read its nested content. When that section closes, the result fetched through getNextBuildObject
 * is stored into the matching map of the specification. Any other closing tag publishes the
 * specification as this handler's result and pops the handler.
 */
package space;

import java.util.List;
import java.util.Map;

import mimosa.io.XMLDefaultRecursiveHandler;
import mimosa.io.XMLReadException;
import mimosa.io.XMLReader;
import mimosa.io.XMLRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for the {@link Discrete2DSpaceSpecification} structure.
 * 
 */
public class Discrete2DSpaceSpecificationHandler extends XMLRecursiveHandler {

	/************************************************************************/
	/*                                                                      */
	/*                              Structures                              */
	/*                                                                      */
	/************************************************************************/

	/**
	 * The specification to build
	 */
	private Discrete2DSpaceSpecification spec;
		
	/************************************************************************/
	/*                                                                      */
	/*                             Constructors                             */
	/*                                                                      */
	/************************************************************************/

	public Discrete2DSpaceSpecificationHandler() {
	}

	/**
	 * Creates a handler and a new specification to build
	 * @param xmlReader the XML reader
	 * @param previous the previous handler
	 * @param atts the attributes of the element
	 * @param context the context
	 * @throws XMLReadException when the handler cannot be created
	 */
	public Discrete2DSpaceSpecificationHandler(XMLReader xmlReader,
											   XMLRecursiveHandler previous,
											   Attributes atts,
											   Object context) throws XMLReadException {
		super(xmlReader, previous, atts, context);
		// A fresh specification per handler, so nothing read earlier leaks into it.
		this.spec = new Discrete2DSpaceSpecification();
	}
	
	/**
	 * Reinitialising a handler also replaces the specification, so a reused handler starts empty
	 * instead of adding to the previous result.
	 */
	@Override
	public void initialize(XMLReader xmlReader,
						   XMLRecursiveHandler previous,
						   Attributes atts,
						   Object context) throws XMLReadException {
		super.initialize(xmlReader, previous, atts, context);
		this.spec = new Discrete2DSpaceSpecification();
	}

	/************************************************************************/
	/*                                                                      */
	/*                                XML parser                            */
	/*                                                                      */
	/************************************************************************/

	@SuppressWarnings("unchecked")
	@Override
	public void startElement(String namespace,
							 String lName,
							 String qName,
							 Attributes atts) throws SAXException {
		super.startElement(namespace, lName, qName, atts);
		// SAX gives an empty local name when namespace processing is off, so the qualified name is
		// used instead; this lets the same tag tests work either way.
		String tag = (lName.equals(""))?qName:lName;
		// Only these three tags get a nested handler; other opening tags are left to the
		// superclass.
		if (tag.equals("cellColors"))
			pushHandler(new XMLDefaultRecursiveHandler(getReader(),this,atts,null));
		else if (tag.equals("objectColors"))
			pushHandler(new XMLDefaultRecursiveHandler(getReader(),this,atts,null));
		else if (tag.equals("genericCellColors"))
			pushHandler(new XMLDefaultRecursiveHandler(getReader(),this,atts,null));
	}

	/**
	 * The casts below target generic map types, which cannot be checked at run time because of
	 * erasure.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void endElement(String namespace,
						   String lName,
						   String qName) throws SAXException {
		super.endElement(namespace, lName, qName);
		String tag = (lName.equals(""))?qName:lName;
		// Each setter replaces the whole map, so if a section appears twice, only the last one
		// read is kept.
		if (tag.equals("cellColors"))
			this.spec.setCellColors((Map<String,List<CellRepresentationChoice>>)getNextBuildObject());
		else if (tag.equals("objectColors"))
			this.spec.setObjectColors((Map<String,Map<String, List<ObjectRepresentationChoice>>>)getNextBuildObject());
		else if (tag.equals("genericCellColors"))
			this.spec.setGenericCellColors((Map<String,List<GenericCellRepresentationChoice>>)getNextBuildObject());
		else {
			// Any tag other than the three sections, including this element's own closing tag,
			// ends this handler. buildObject must be set before popHandler so the parent handler
			// can pick up the finished specification.
			this.buildObject = this.spec;
			popHandler(tag);
		}
	}

}
