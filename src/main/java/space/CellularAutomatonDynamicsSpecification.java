package space;

import java.io.IOException;
import java.io.Writer;

import mimosa.dynamics.AbstractDynamicsSpecification;
import mimosa.io.XMLWriter;

/**
 * Implements an object for storing/initialising/editing a cellular automaton
 * dynamics.
 * 
 */
public class CellularAutomatonDynamicsSpecification
        extends AbstractDynamicsSpecification {

    /** duration of a cycle */
    private long cycleDuration;


    /** @return Returns the cycleDuration. */
    public long getCycleDuration() {
        // Defaults to 0 when never set.
        return this.cycleDuration;
    }


    /** @param cycleDuration
     *            The cycleDuration to set. */
    public void setCycleDuration(long cycleDuration) {
        this.cycleDuration = cycleDuration;
    }


    /** Writes no documentation */
    public void writeDocumentation(Writer fw)
            throws IOException {
    }


    /** Prints nothing */
    public void printContent() {
    }


    /** Writes the cycle duration as XML */
    public void toXML(XMLWriter stream, String objectRef)
            throws IOException {
        // The element and attribute names must match what CellularAutomatonDynamicsHandler reads.
        stream.writeStringLn("<cellularAutomatonDynamicsSpecification>");
        // Written as a plain decimal long so Long.parseLong can read it back.
        stream.writeStringLn("<cycleDuration value=\"" + this.cycleDuration
                + "\"/>");
        stream.writeStringLn("</cellularAutomatonDynamicsSpecification>");
    }

}
