/*
 * Holds the settings that Discrete2DModelSpace reads while it initialises: the cell name, used to
 * create one port per grid cell, and the neighbourhood names, each of which gets its own port that
 * every cell links to. Changing the cell name fires a change event through the inherited ocs
 * notifier. Changing the neighbourhoods fires no event.
 */
package space;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.Vector;

import mimosa.io.XMLWriter;
import mimosa.state.AbstractStateSpecification;

/**
 * <code>Discrete2DModelSpecification</code> 
 * specifies the discrete 2D topology
 */

public class Discrete2DModelSpecification extends AbstractStateSpecification
	{
  private String cellName;
	private List<String> neighbourhoods = new Vector<String>();
  
  public String getCellName() { return cellName; }
  public void setCellName(String cellName) { this.cellName = cellName; ocs.fireChangedObject(this,"cellName", null, cellName); }
	public List<String> getNeighbourhoods() { return neighbourhoods; }
  /**
   * The list is cast without checking its elements, so a non-String entry only fails when a caller
   * reads it as a String.
   */
  public void setNeighbourhoods(List<?> neighbourhoods) { this.neighbourhoods = (List<String>)neighbourhoods; }
    
  public void printContent() {}
  public void writeDocumentation(Writer writer) throws IOException {}
  /**
   * Writes the cell name inside a Discrete2DCategorySpace element whose idref is objectRef.
   */
  public void toXML(XMLWriter stream, String objectRef) throws IOException
      {
      stream.writeStringLn("<Discrete2DCategorySpace idref=\""+objectRef+"\">");
      stream.writeStringLn("<cellName>"); stream.write(cellName); stream.writeStringLn("</cellName>");
      stream.writeStringLn("</Discrete2DCategorySpace>");
      }
  }
