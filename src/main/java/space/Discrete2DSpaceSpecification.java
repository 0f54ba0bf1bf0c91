package space;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import mimosa.io.XMLWriter;
import mimosa.probe.DefaultOutputSpecification;

/**
 * Specification of the display properties of a discrete 2D space. 
 *
 */
public class Discrete2DSpaceSpecification extends DefaultOutputSpecification {

	/************************************************************************/
	/*                                                                      */
	/*                        Internal structures                           */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Default size for objects
	 */
	private static final int DEFAULT_SIZE = 5;
	
	/**
	 * Default shape 
	 */
	private static final Shape DEFAULT_SHAPE = new Ellipse2D.Double(0,0,DEFAULT_SIZE,DEFAULT_SIZE);
	
	/**
	 * Table of cell color specification, from layer to display specifications.
	 * Semantics: the first matching criterion gives the color.
	 */
	private Map<String,List<CellRepresentationChoice>> cellColors = 
		new HashMap<String, List<CellRepresentationChoice>>(); 

	/**
	 * Table of cell color specification, from layer to display specifications.
	 * Semantics: the first matching criterion gives the color.
	 */
	private Map<String,List<GenericCellRepresentationChoice>> genericCellColors = 
		new HashMap<String, List<GenericCellRepresentationChoice>>(); 

	/**
	 * Specification of the display of objects of the various types in the space.
	 * First key: object type; second key: layer.
	 * The object type "" (the empty string) stands for the default when the
	 * object type is not specified in the specifications
	 */
	private Map<String,Map<String, List<ObjectRepresentationChoice>>> objectColors = 
		new HashMap<String,Map<String, List<ObjectRepresentationChoice>>>(); 

	/************************************************************************/
	/*                                                                      */
	/*                             Construction                             */
	/*                                                                      */
	/************************************************************************/

	public Discrete2DSpaceSpecification() {
	}
	
	/************************************************************************/
	/*                                                                      */
	/*                           Getter and setter                          */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Sets all the specification of the cell colors
	 * @param cellColors the cell colors
	 */
	public void setCellColors(Map<String,List<CellRepresentationChoice>> cellColors) {
		// Keeps the caller's map itself rather than a copy, so later changes to it show through
		// here; the handler passes in the map read from XML.
		this.cellColors = cellColors;
	}

	/**
	 * Sets all the specification of the generic cell colors
	 * @param cellColors the cell colors
	 */
	public void setGenericCellColors(Map<String,List<GenericCellRepresentationChoice>> cellColors) {
		// As with setCellColors, the map is shared with the caller, not copied.
		this.genericCellColors = cellColors;
	}

	/**
	 * Sets all the object specifications
	 * @param objectColors object specifications
	 */
	public void setObjectColors(Map<String,Map<String, List<ObjectRepresentationChoice>>> objectColors) {
		// Replaces every type at once; the map is shared with the caller, not copied.
		this.objectColors = objectColors;
	}

	/**
	 * Returns all the cell layer numbers for which a table of cell color specification is defined.
	 * @return all the cell layer numbers for which a table of cell color specification is defined
	 */
	public Collection<String> getCellLayers() { return this.cellColors.keySet(); }
	
	/**
	 * Returns all the generic cell layer numbers for which a table of cell color specification is defined.
	 * @return all the generic cell layer numbers for which a table of cell color specification is defined
	 */
	public Collection<String> getGenericCellLayers() { return this.genericCellColors.keySet(); }
	
	/**
	 * Returns the dsiplay specification of the cells in a given layer.
	 * @param layer the number of a layer
	 * @return the display specification of the cells in this layer
	 */
	public List<CellRepresentationChoice> getCellLayer(String layer) { return this.cellColors.get(layer); }

	/**
	 * Returns the dsiplay specification of the cells in a given layer.
	 * @param layer the number of a layer
	 * @return the display specification of the cells in this layer
	 */
	public List<GenericCellRepresentationChoice> getGenericCellLayer(String layer) { return this.genericCellColors.get(layer); }
	
	/**
	 * Sets the specification for a cell layer.
	 * @param layer the number of a layer 
	 * @param choices the display specifications
	 */
	public void setCellLayer(String layer, List<CellRepresentationChoice> choices) {
		// Replaces any list already set for this layer. List order is kept as given and decides
		// which choice matches first.
		this.cellColors.put(layer,choices);
	}
	
	/**
	 * Adds a display specification for a cell layer.
	 * @param layer the number of a layer 
	 * @param choice an additional display specification
	 */
	public void addCellLayer(String layer, 
							 CellRepresentationChoice choice) {
		List<CellRepresentationChoice> choices;
		
		// Creates the layer list on first use. Each new choice goes to the end, so earlier choices
		// take priority in getCellColor.
		choices = this.cellColors.get(layer);
		if (choices == null) {
			choices = new ArrayList<CellRepresentationChoice>();
			this.cellColors.put(layer,choices);
		}
		choices.add(choice);
	}
	

	/**
	 * Sets the specification for a generic cell layer.
	 * @param layer the number of a layer 
	 * @param choices the display specifications
	 */
	public void setGenericCellLayer(String layer, List<GenericCellRepresentationChoice> choices) {
		// Replaces the whole list for this layer; first match in this list wins in
		// getGenericCellColor.
		this.genericCellColors.put(layer,choices);
	}

	/**
	 * Returns all the object types for which representations are defined.
	 * @return all the object types for which representations are defined.
	 */
	public Collection<String> getObjectTypes() { return this.objectColors.keySet(); }
	
	/**
	 * Returns the specification of a given type of objects. The specification is the layers of the objects.
	 * @param type the type of objects
	 * @return the specification of a given type of objects
	 */
	public Map<String, List<ObjectRepresentationChoice>> getObjectType(String type) { return this.objectColors.get(type); }
	
	/**
	 * Sets the specification for a type of objects
	 * @param type the type of objects
	 * @param layers the specification of the object type
	 */
	public void setObjectType(String type,
							  Map<String, List<ObjectRepresentationChoice>> layers) {
		// Replaces all layers of this type at once.
		this.objectColors.put(type,layers);
	}

	/**
	 * Adds a specification for an object type
	 * @param type the type of objects
	 * @param layer the layer
	 * @param choice an specification of the object type
	 */
	public void addObjectType(String type,
							  String layer,
							  ObjectRepresentationChoice choice) {
		Map<String, List<ObjectRepresentationChoice>> layers;
		List<ObjectRepresentationChoice> choices;
		
		// Builds the type map and then the layer list as needed. The new choice is appended, so it
		// is tried after every choice already in that layer.
		layers = this.objectColors.get(type);
		if (layers == null) {
			layers = new HashMap<String, List<ObjectRepresentationChoice>>();
			this.objectColors.put(type,layers);
		}
		choices = layers.get(layer);
		if (choices == null) {
			choices = new ArrayList<ObjectRepresentationChoice>();
			layers.put(layer,choices);
		}
		choices.add(choice);
	}

	/**
	 * Returns all the layers defined for a given type of objects
	 * @param type a type of objects
	 * @return the layers for a given type of objects
	 */
	public Collection<String> getObjectLayers(String type) {
		Map<String, List<ObjectRepresentationChoice>> descr;
		
		// Gives null, not an empty collection, for a type with no specification; otherwise a key
		// set view backed by that type's map.
		descr = this.objectColors.get(type);
		if (descr != null)
			return descr.keySet();
		else 
			return null;
	}

	/************************************************************************/
	/*                                                                      */
	/*                              Processing                              */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Gets the color of a cell in a given layer, given its state.
	 * Without a matching choice, a number gives a grey level and anything else white.
	 * @param layer the layer
	 * @param state the cell state
	 * @return the color of the cell
	 */
	public Color getCellColor(String layer, Object state) {
		List<CellRepresentationChoice> colors;
		
		// Choices are tried in list order and the first whose check accepts the state wins; a
		// missing layer goes straight to the fallback.
		colors = this.cellColors.get(layer);
		if (colors != null)
			for(CellRepresentationChoice choice : colors)
				if (choice.check(state))
					return choice.getColor();
		// Fallback grey scale: the absolute integer value is capped at 255 and inverted, so 0
		// gives white, 100 gives (155,155,155), and 300 or -300 give black. intValue truncates, so
		// 2.7 counts as 2.
		if (state instanceof Number) {
			int val = 255-Math.min(Math.abs(((Number)state).intValue()),255);
			return new Color(val,val,val);
		} else
			return Color.white;
	}
	
	/**
	 * Gets the color of a generic cell in a given layer, given its state.
	 * Without a matching choice, the color is white.
	 * @param layer the layer
	 * @param state the cell state
	 * @return the color of the cell
	 */
	public Color getGenericCellColor(String layer, String state) {
		List<GenericCellRepresentationChoice> colors;
		
		// First matching choice wins, as for plain cells.
		colors = this.genericCellColors.get(layer);
		if (colors != null)
			for(GenericCellRepresentationChoice choice : colors)
				if (choice.check(state))
					return choice.getColor();
		// No layer or no match gives white; string states never produce a grey level.
		return Color.white;
	}	
	
	/**
	 * Gets the cell color for a given layer, given the agent type and value
	 * @param type the type of the agent
	 * @param layer the layer
	 * @param state the agent state
	 * @return the color of the agent
	 */
	public Color getObjectColor(String type,
								String layer,
								Object state) {
		Map<String, List<ObjectRepresentationChoice>> descr;
		List<ObjectRepresentationChoice> colors;
		
		// Null when the type, the layer or a matching choice is missing, so callers must handle
		// null.
		descr = this.objectColors.get(type);
		if (descr != null) {
			colors = descr.get(layer);
			if (colors != null)
				for(ObjectRepresentationChoice choice : colors)
					if (choice.check(state))
						return choice.getColor();
		}
		return null;
	}

	/**
	 * Gets the cell shade color for a given layer, given the agent type and value
	 * @param type the type of the agent
	 * @param layer the layer
	 * @param state the agent state
	 * @return the color of the agent
	 */
	public Color getObjectShadeColor(String type,
									 String layer,
									 Object state) {
		Map<String, List<ObjectRepresentationChoice>> descr;
		List<ObjectRepresentationChoice> colors;
		
		// Same lookup as getObjectColor. A matching choice without a shade color also gives null,
		// so null alone does not tell a miss from an unshaded match.
		descr = this.objectColors.get(type);
		if (descr != null) {
			colors = descr.get(layer);
			if (colors != null)
				for(ObjectRepresentationChoice choice : colors)
					if (choice.check(state))
						return choice.getShadeColor();
		}
		return null;
	}
	
	/**
	 * Gets the shape of an object representation.
	 * @param type the type of the object
	 * @param layer the layer giving the requested representation
	 * @param state the agent state
	 * @return the shape, might be {@link #DEFAULT_SHAPE}
	 */
	public Shape getObjectShape(String type,
								String layer,
								Object state) {
		Map<String, List<ObjectRepresentationChoice>> descr;
		List<ObjectRepresentationChoice> colors;
		Shape res;
		
		// A missing type, layer or match, and a matching choice whose shape is null, all give
		// DEFAULT_SHAPE, a 5 by 5 ellipse at the origin, so this never returns null.
		descr = this.objectColors.get(type);
		if (descr != null) {
			colors = descr.get(layer);
			if (colors != null)
				for(ObjectRepresentationChoice choice : colors)
					if (choice.check(state)) {
						res = choice.getShape();
						if (res == null)
							return DEFAULT_SHAPE;
						else
							return res;
					}
		}
		return DEFAULT_SHAPE;
	}

	/**
	 * Displays the content of the specifications
	 */
	public void printContent() {
		// Prints the cell and object tables only.
		for(String layer : cellColors.keySet())
			System.out.println("  Layer "+layer+": "+cellColors.get(layer));
		for(String type : objectColors.keySet())
			System.out.println("  type "+type+": "+objectColors.get(type));
	}

	/**
	 * Writes a documentation of the specification
	 * @param writer a writer
	 * @throws IOException an {@link IOException}
	 */
	public void writeDocumentation(Writer writer) throws IOException {
		boolean firstType;
		boolean firstObject;

		writer.write("<h3>Output specification</h3>\n");
		// Each section is written only when its table is non-empty, so an empty specification
		// yields just the heading; generic cell colors get no section.
		if (!this.cellColors.isEmpty()) {
			writer.write("<h4>Cell display specification</h4>\n");
			writer.write("<p>\n");
			writer.write("<table border=\"1\">\n");
			writer.write("<tr><th>layer</th><th>specification</th></tr>\n");
			for(String layer : cellColors.keySet()) {
				// The layer name goes on the first row of its list only; a layer with an empty
				// list writes no row. Row order follows HashMap iteration.
				firstType = true;
				for(CellRepresentationChoice descr: this.cellColors.get(layer)) {
					writer.write("<tr><td>"+(firstType?layer:"")+"</td><td>"+descr+"</td></tr>\n");
					firstType = false;
				}
			}
			writer.write("</table>\n");
			writer.write("</p>\n");
		}
		if (!this.objectColors.isEmpty()) {
			writer.write("<h4>Object display specification</h4>\n");
			writer.write("<p>\n");
			writer.write("<table border=\"1\">\n");
			writer.write("<tr><th>type</th><th>layer</th><th>specification</th></tr>\n");
			for(String type : objectColors.keySet()) {
				// firstType is cleared in the innermost loop, so the type name appears once across
				// all its layers, while firstObject shows each layer name once.
				firstType = true;
				for(String layer : this.objectColors.get(type).keySet()) {
					firstObject = true;
					for(ObjectRepresentationChoice descr: this.objectColors.get(type).get(layer)) {
						writer.write("<tr><td>"+(firstType?type:"")+"</td><td>"+
								(firstObject?layer:"")+"</td><td>"+descr+"</td></tr>\n");
						firstObject = false;
						firstType = false;
					}
				}
			}
			writer.write("</table>\n");
			writer.write("</p>\n");
		}
	}
	
	/************************************************************************/
	/*                                                                      */
	/*                        Input/output procedure                        */
	/*                                                                      */
	/************************************************************************/

	@Override
	public void toXML(XMLWriter stream,
					  String objectRef) throws IOException {
		// Writes the three tables in this order under tags that
		// Discrete2DSpaceSpecificationHandler reads back by name; renaming a tag here needs the
		// same change there.
		stream.writeStringLn("<discrete2DSpaceSpecification ref=\""+objectRef+"\">");
		stream.writeStringLn("<cellColors>");
		stream.write(this.cellColors);
		stream.writeStringLn("</cellColors>");
		stream.writeStringLn("<genericCellColors>");
		stream.write(this.genericCellColors);
		stream.writeStringLn("</genericCellColors>");
		stream.writeStringLn("<objectColors>");
		stream.write(this.objectColors);
		stream.writeStringLn("</objectColors>");
		stream.writeStringLn("</discrete2DSpaceSpecification>");
	}

}
