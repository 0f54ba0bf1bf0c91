/*
 * A grid place whose coordinate must be a Discrete2DCoordinate, giving typed access to its line
 * and column.
 */
package space;

import structure.data.Coordinate;
import structure.data.IllegalCoordinateException;

/**
 * <code>Discrete2DPlace</code> 
 */
public class Discrete2DPlace extends Place
	{	
	
	public Discrete2DPlace(int line, int col) 
		{
		super(new Discrete2DCoordinate(line, col));	
		}
	/**
	 * The type check runs after the superclass has already been given the coordinate, so a wrong
	 * type fails with IllegalCoordinateException.
	 */
	public Discrete2DPlace(Coordinate coordinate) throws IllegalCoordinateException 
		{
		super(coordinate);	
		if (!(coordinate instanceof Discrete2DCoordinate)) throw new IllegalCoordinateException(null, coordinate);
		}

	
	public int getLine() {return ((Discrete2DCoordinate)getCoordinate()).getLine();}
	public int getCol() {return ((Discrete2DCoordinate)getCoordinate()).getCol();}

  public void	printContent()
      {
    	System.out.println("  Discrete2DPlace: "+getCoordinate());
      }

  }
