package space;

import java.awt.Color;
import java.awt.Shape;

/**
 * The specification of the display properties of an object in the Euclidean space.
 * 
 */
public class ObjectRepresentationChoice extends CellRepresentationChoice {

	/************************************************************************/
	/*                                                                      */
	/*                             Data structures                          */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Shape type
	 */
	private ShapeFactory.ShapeType shapeType = ShapeFactory.ShapeType.Ellipse;
	
	/**
	 * Width of the shape
	 */
	private double width = ShapeFactory.DEFAULT_SIZE;
	
	/**
	 * Height of the shape
	 */
	private double height = ShapeFactory.DEFAULT_SIZE;
	
	/**
	 * Shade color of the shape
	 */
	private Color shadeColor = null;
	
	/************************************************************************/
	/*                                                                      */
	/*                             Constructors                             */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Default constructor
	 */
	public ObjectRepresentationChoice() {}
	
	/**
	 * Constructor
	 * @param op the operation to check to which this color refers
	 * @param value1 the first value with which to compare the state of the agent
	 * @param value2 the second value with which to compare the state of the agent
	 * @param color the color
	 * @param shapeType the type of the shape
	 * @param width the width of the shape
	 * @param height the height of the shape
	 * @param shadeColor the shade color of the shape
	 */
	public ObjectRepresentationChoice(CellRepresentationChoice.Operation op, double value1, double value2, Color color,
									  ShapeFactory.ShapeType shapeType, double width, double height, Color shadeColor) {
		// Passes both comparison values on to CellRepresentationChoice; the shape settings are
		// kept here.
		super(op,value1,value2,color);
		this.shapeType = shapeType;
		this.width = width;
		this.height = height;
		this.shadeColor = shadeColor;
	}
	
	/**
	 * Constructor
	 * @param op the operation to check to which this color refers
	 * @param value the first value with which to compare the state of the agent
	 * @param color the color
	 * @param shapeType the type of the shape
	 * @param width the width of the shape
	 * @param height the height of the shape
	 * @param shadeColor the shade color of the shape
	 */
	public ObjectRepresentationChoice(CellRepresentationChoice.Operation op, String value, Color color,
									  ShapeFactory.ShapeType shapeType, double width, double height, Color shadeColor) {
		// Single-value form: only one comparison value is given to CellRepresentationChoice.
		super(op,value,color);
		this.shapeType = shapeType;
		this.width = width;
		this.height = height;
		this.shadeColor = shadeColor;
	}

	/************************************************************************/
	/*                                                                      */
	/*                           Getter and setter                          */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Returns the shape
	 * @return the shape
	 */
	public Shape getShape() { 
		// The shape is derived from shapeType, width and height on each call, so the setters take
		// effect at the next call. The defaults give a 5 by 5 ellipse, the same size as the
		// default shape in Discrete2DSpaceSpecification.
		return ShapeFactory.createSimpleShape(this.shapeType,this.width,this.height);
	}
	
	/**
	 * Returns the width
	 * @return the width
	 */
	public double getWidth() { 
		return this.width; 
	}
	
	/**
	 * Sets the width
	 * @param width the width
	 */
	public void setWidth(double width) { 
		this.width = width; 
	}
	
	/**
	 * Returns the height
	 * @return the height
	 */
	public double getHeight() { 
		return this.height; 
	}
	
	/**
	 * Sets the height
	 * @param height the height
	 */
	public void setHeight(double height) { 
		this.height = height; 
	}
	
	/**
	 * Returns the shadeColor
	 * @return the shadeColor
	 */
	public Color getShadeColor() { 
		// Null unless set; Discrete2DSpaceSpecification returns this null as is for a matching
		// choice.
		return this.shadeColor; 
	}
	
	/**
	 * Sets the shadeColor
	 * @param shadeColor the shadeColor
	 */
	public void setShadeColor(Color shadeColor) { 
		this.shadeColor = shadeColor; 
	}
	
	/**
	 * @return the shapeType
	 */
	public ShapeFactory.ShapeType getShapeType() {
		return this.shapeType;
	}

	/**
	 * @param shapeType the shapeType to set
	 */
	public void setShapeType(ShapeFactory.ShapeType shapeType) {
		this.shapeType = shapeType;
	}
	
}
