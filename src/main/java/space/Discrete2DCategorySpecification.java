package space;

import java.io.IOException;

import mimosa.io.XMLWriter;

/**
 * This class defines a spatial model. In this space, the agents are distributed in an Category
 * grid. An Category grid is a set of cells with a state and communicating with a finite and
 * limited set of voisins. The actions on the grid are founding in the transition function that is
 * applied to all cells.
 * 
 */
public class Discrete2DCategorySpecification extends Discrete2DModelSpecification
{
	/**
	 * The width of the grid.
	 */
	private int width;

	/**
	 * The height of the grid.
	 */
	private int height;

	/**
	 * The toroidal property of the grid.
	 */
	private boolean toroidal = false;

	/** The connexity property of the grid (4/8). */
	private int connexity = 4;

	
	
	/**
	 * Accessor get width of the grid. 
	 */
	public int getWidth()
	{
		return width;
	}

	/**
	 * Accessor set width of the grid.
	 * 
	 * @param width
	 */
	public void setWidth(int width)
	{
		this.width = width;
		// Listeners receive the new value; the old-value argument passed by these setters is
		// always 0 or null.
		ocs.fireChangedObject(this, "width", 0, width);
	}

	/**
	 * Accessor get height of the grid.
	 * 
	 * @return the height of the grid
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * Accessor set height of the grid.
	 * 
	 * @param height
	 */
	public void setHeight(int height)
	{
		this.height = height;
		ocs.fireChangedObject(this, "height", 0, height);
	}

	/**
	 * Accessor is toroidal ?
	 * 
	 * @return <code>true</code> if the neighbourhood relation is toroidal
	 */
	public boolean isToroidal()
	{
		return toroidal;
	}

	/**
	 * Accessor set toroidal property 
	 * 
	 * @param state
	 */
	public void setToroidal(boolean state)
	{
		this.toroidal = state;
		ocs.fireChangedObject(this, "toroidal", null, state);
	}

	/**
	 * Accessor get connexity
	 * 
	 * @return the connexity degree of the neighbourhood
	 */
	public int getConnexity()
	{
		return connexity;
	}

	/**
	 * Accessor set connexity
	 * 
	 * @param connexity
	 */
	public void setConnexity(int connexity)
	{
		this.connexity = connexity;
		// Any value is accepted; the space adds diagonal neighbours only for 8.
		ocs.fireChangedObject(this, "connexity", null, connexity);
	}

	/** XML conversion methods. */
	public void toXML(XMLWriter stream, String objectRef) throws IOException
	{
		// Element names must match those Discrete2DCategoryHandler reads. Neighbourhoods are
		// neither written here nor read by that handler.
		stream.writeStringLn("<Discrete2DCategorySpace idref=\"" + objectRef + "\">");
		{
			stream.writeStringLn("<width>");
			stream.write(width);
			stream.writeStringLn("</width>");
			stream.writeStringLn("<height>");
			stream.write(height);
			stream.writeStringLn("</height>");
			stream.writeStringLn("<cellName>");
			stream.write(getCellName());
			stream.writeStringLn("</cellName>");
			stream.writeStringLn("<toroidal>");
			stream.write(toroidal);
			stream.writeStringLn("</toroidal>");
			stream.writeStringLn("<connexity>");
			stream.write(connexity);
			stream.writeStringLn("</connexity>");
		}
		stream.writeStringLn("</Discrete2DCategorySpace>");
	}
}
