/*
 * An empty specification for a grid cell: printing, documentation and XML output all do nothing
 * and write nothing.
 */
package space;

import java.io.IOException;
import java.io.Writer;

import mimosa.io.XMLWriter;
import mimosa.state.AbstractStateSpecification;

/**
 * <code>Discrete2DPlaceSpecification</code> 
 * provides a specification for a cell
 */
public class Discrete2DPlaceSpecification extends AbstractStateSpecification
    {
    public void printContent() {}
    public void writeDocumentation(Writer writer) throws IOException {}
    public void toXML(XMLWriter stream, String objectRef) throws IOException {}
    }
