package space;

import mimosa.io.XMLReadException;
import mimosa.io.XMLReader;
import mimosa.io.XMLRecursiveHandler;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handler for loading cellular automata dynamics information from XML
 * 
 */
public class CellularAutomatonDynamicsHandler
        extends XMLRecursiveHandler {

    /** state info temporary field */
    private CellularAutomatonDynamicsSpecification stateInfo;


    /** Handler constructor, when used by {@link XMLReader} */
    public CellularAutomatonDynamicsHandler() {
        super();
    }


    /**
     * Handler constructor, for recursive loading
     * 
     * @param reader
     *            the xml reader
     * @param previousHandler
     *            the handler which delegated to this one
     * @param atts
     *            the attributes of the opening element
     * @param context
     *            an object describing the context of the handler
     */
    public CellularAutomatonDynamicsHandler(XMLReader reader,
            XMLRecursiveHandler previousHandler, Attributes atts, Object context)
            throws XMLReadException {
        super(reader, previousHandler, atts, context);

    }


    /*
     * (non-Javadoc)
     * 
     * @see mimosa.io.XMLRecursiveHandler#initialize(mimosa.io.XMLReader,
     *      mimosa.io.XMLRecursiveHandler, org.xml.sax.Attributes,
     *      java.lang.Object)
     */
    @Override
    public void initialize(XMLReader reader,
            XMLRecursiveHandler previousHandler, Attributes atts, Object context)
            throws XMLReadException {
        super.initialize(reader, previousHandler, atts, context);

        // A caller may pass the specification to fill in as context. Otherwise a new one is
        // created.
        if (context != null) {
            this.stateInfo = (CellularAutomatonDynamicsSpecification) context;
        } else {
            this.stateInfo = new CellularAutomatonDynamicsSpecification();
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#startElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public void startElement(String namespaceURI, String lName, String qName,
            Attributes attrs)
            throws SAXException {
        // The local name is empty when the parser is not namespace-aware, so the qualified name is
        // used instead.
        String eName = lName.equals("") ? qName : lName;
        if (eName.equals("cycleDuration")) {
            // Only cycleDuration is read, and a later occurrence overwrites an earlier one. A
            // missing or non-integer value attribute throws NumberFormatException.
            stateInfo.setCycleDuration(Long.parseLong(attrs.getValue("value")));
        }
    }


    /*
     * (non-Javadoc)
     * 
     * @see org.xml.sax.ContentHandler#endElement(java.lang.String,
     *      java.lang.String, java.lang.String)
     */
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        String eName = localName.equals("") ? qName : localName;

        // The closing tag hands the specification out as the built object and returns control to
        // the delegating handler. The tag name must match what toXML writes.
        if (eName.equals("cellularAutomatonDynamicsSpecification")) {
            buildObject = this.stateInfo;
            popHandler(eName);
        }
    }

}
