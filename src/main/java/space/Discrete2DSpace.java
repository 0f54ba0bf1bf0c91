/*
 * Stores the places of a rectangular grid in a line-by-column array and answers neighbour and
 * distance queries over it. The set methods fill only empty slots, attach the place to this space,
 * give it its coordinate and signal PLACE_ADDED. The remove methods detach the place and signal
 * PLACE_REMOVED. getNeighbours picks adjacent cells from the connexity and wrap flags and pairs
 * each one with getDistance for its direction, so width, height and diag must stay consistent. The
 * iterator walks the array line by line.
 */
package space;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import mimosa.util.Pair;

import structure.data.Coordinate;
import structure.data.IllegalCoordinateException;
import structure.data.IllegalCoordinateValueException;
import structure.data.ImmutableException;
import structure.data.Value;

/**
 * <code>Discrete2DSpace</code> 
 * is the class that implements a discrete 2D topology
 */

public class Discrete2DSpace extends Space
	{
	/**
	 * Connexity values: MOORE adds the four diagonals to the orthogonal neighbours, and HEXAGONAL
	 * adds two diagonals chosen by column parity. VONNEUMANN, like any other value, gives only the
	 * vertical and horizontal cells.
	 */
	public static final int VONNEUMANN = 0;
	public static final int HEXAGONAL = 2;
	public static final int MOORE = 1;
	
	/**
	 * Direction codes passed to getDistance: HORIZONTAL yields width, VERTICAL yields height and
	 * DIAGONAL yields diag.
	 */
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL=1;
	public static final int DIAGONAL=2;
	
	/**
	 * Visits every array slot in line-major order, and empty slots come back as null. For a 2x2
	 * grid it yields (0,0) and (0,1); col then equals 2, so it moves on to (1,0) and (1,1). After
	 * that hasNext is false because col is 2 and line is nbLine-1.
	 */
	private class MyIterator implements Iterator<Place>
		{
		private int line = 0;
		private int col = 0;
		
		public boolean hasNext() {return col<nbCol||line<nbLine-1;}
		public Place next()	
			{
			if (hasNext())
				{
				// col is advanced after each read, so col equal to nbCol means the current line is
				// finished.
				if (col == nbCol){col = 0; line++;}
				return places[line][col++];
				}
			else throw new NoSuchElementException();
			}
		public void remove()
			{throw new UnsupportedOperationException();}
		}
		
		      
	private int nbLine = 0;
	private int nbCol = 0;
	private double width = 1.0;
	private double height = 1.0;
	/**
	 * Length of a diagonal step. The default matches a width and height of 1.0, and setWidth and
	 * setHeight recompute it.
	 */
	private double diag = Math.sqrt(2.0);
	private boolean wrapLine = false;
	private boolean wrapCol = false;
	private int connexity = MOORE;
	
	/**
	 * Indexed [line][col]. A null slot is an empty cell: getNeighbours skips it and the iterator
	 * returns it as null.
	 */
	private Discrete2DPlace[][] places = null;
	
	
	public Discrete2DSpace(String name) {super(name);}
	
	public Discrete2DSpace(String name, int nbLine, int nbCol)
		{
		super(name);
		this.nbLine = nbLine;
		this.nbCol = nbCol;
		diag = Math.sqrt(Math.pow(width,2.0)+Math.pow(height,2.0));
		places = new Discrete2DPlace[nbLine][nbCol];
		}
	
	public Discrete2DSpace(String name, int nbLine, int nbCol, double width, double height)
		{
		super(name);
		this.nbLine = nbLine;
		this.nbCol = nbCol;
		this.width = width;
		this.height = height;
		diag = Math.sqrt(Math.pow(width,2.0)+Math.pow(height,2.0));
		places = new Discrete2DPlace[nbLine][nbCol];
		}
	
	public Discrete2DSpace(String name, int nbLine, int nbCol, boolean wrapLine, boolean wrapCol)
		{
		super(name);
		this.nbLine = nbLine;
		this.nbCol = nbCol;
		this.wrapLine = wrapLine;
		this.wrapCol = wrapCol;
		places = new Discrete2DPlace[nbLine][nbCol];
		}
		
	public Discrete2DSpace(String name, int nbLine, int nbCol, int connexity)
		{
		super(name);
		this.nbLine = nbLine;
		this.nbCol = nbCol;
		this.connexity = connexity;
		places = new Discrete2DPlace[nbLine][nbCol];
		}
		

	public boolean isWrapLine(){return wrapLine;}
	public void setWrapLine(boolean wrapLine){this.wrapLine = wrapLine;}
	public boolean isWrapCol(){return wrapCol;}
	public void setWrapCol(boolean wrapCol){this.wrapCol = wrapCol;}
	public int getConnexity(){return connexity;}
	public void setConnexity(int connexity){this.connexity = connexity;}

	public int getNbLine(){return nbLine;}
	public int getNbCol(){return nbCol;}
	public void setSize(int nbLine, int nbCol)
		{
		if (places != null) 
	 		{
	 		Discrete2DPlace[][] oldPlaces = places;
	  		places = new Discrete2DPlace[nbLine][nbCol];
	  		for (int line = 0; line < Math.min(this.nbLine, nbLine); line++)
	  			for (int col = 0; col < Math.min(this.nbCol, nbCol); col++)
	  				places[line][col] = oldPlaces[line][col];
	  		this.nbLine = nbLine;
	  		this.nbCol = nbCol;
	  		}
	  	else 
	  		{
	  		this.nbLine = nbLine;
	  		this.nbCol = nbCol;
	 			places = new Discrete2DPlace[nbLine][nbCol];  		
	 			}
		}
	protected double getWidth(){return width;}
	protected void setWidth(double width){this.width = width; diag = Math.sqrt(Math.pow(width,2.0)+Math.pow(height,2.0));}
	protected double getHeight(){return height;}
	protected void setHeight(double height){this.height = height; diag = Math.sqrt(Math.pow(width,2.0)+Math.pow(height,2.0));}

	/**
	 * Checks the line above, then the line below, adding the diagonals beside each, and then the
	 * left and right cells on the same line. When an index falls off the grid, wrapLine or wrapCol
	 * swaps in the opposite edge; if that flag is off, the cell is skipped. In HEXAGONAL mode an
	 * odd column takes its diagonals from the line above and an even column from the line below.
	 * Example: Moore on a 3x3 grid with no wrap, place (0,0) gets (1,0) at height, (1,1) at diag
	 * and (0,1) at width.
	 */
	public Collection<Pair<Place, Double>> getNeighbours(Place place)
		{
		Collection<Pair<Place, Double>> res = new ArrayList<Pair<Place,Double>>();
		if (place != null)
			{
			// The place must be a Discrete2DPlace, otherwise the cast throws ClassCastException.
			int l = ((Discrete2DPlace)place).getLine();
			int c = ((Discrete2DPlace)place).getCol();
			if (l-1>=0)
				{
				add(res, place, places[l-1][c], VERTICAL);
				if (connexity == MOORE || (connexity == HEXAGONAL && (c & 1)==1))
					{
					if (c-1>=0) add(res, place, places[l-1][c-1], DIAGONAL);
					else if (wrapCol) add(res, place, places[l-1][nbCol-1], DIAGONAL);
					if (c+1<nbCol) add(res, place, places[l-1][c+1], DIAGONAL);
					else if (wrapCol) add(res, place, places[l-1][0], DIAGONAL);
					}
				}
			else if (wrapLine)
				{
				add(res, place, places[nbLine-1][c], VERTICAL);
				if (connexity == MOORE || (connexity == HEXAGONAL && (c & 1)==1))
					{
					if (c-1>=0) add(res, place, places[nbLine-1][c-1], DIAGONAL);
					else if (wrapCol) add(res, place, places[nbLine-1][nbCol-1], DIAGONAL);
					if (c+1<nbCol) add(res, place, places[nbLine-1][c+1], DIAGONAL);
					else if (wrapCol) add(res, place, places[nbLine-1][0], DIAGONAL);
					}
				}
			if (l+1<nbLine) 
				{
				add(res, place, places[l+1][c], VERTICAL);
				if (connexity == MOORE || (connexity == HEXAGONAL && (c & 1)==0))
					{
					if (c-1>=0) add(res, place, places[l+1][c-1], DIAGONAL);
					else if (wrapCol) add(res, place, places[l+1][nbCol-1], DIAGONAL);
					if (c+1<nbCol) add(res, place, places[l+1][c+1], DIAGONAL);
					else if (wrapCol) add(res, place, places[l+1][0], DIAGONAL);
					}
				}
			else if (wrapLine)
				{
				add(res, place, places[0][c], VERTICAL);
				if (connexity == MOORE || (connexity == HEXAGONAL && (c & 1)==0))
					{
					if (c-1>=0) add(res, place, places[0][c-1], DIAGONAL);
					else if (wrapCol) add(res, place, places[0][nbCol-1], DIAGONAL);
					if (c+1<nbCol) add(res, place, places[0][c+1], DIAGONAL);
					else if (wrapCol) add(res, place, places[0][0], DIAGONAL);
					}
				}
			// In HEXAGONAL mode cells on the same line count as one diagonal step apart, so they
			// take diag rather than width.
			if (c-1>=0) add(res, place, places[l][c-1], connexity == HEXAGONAL ? DIAGONAL : HORIZONTAL);
			else if (wrapCol) add(res, place, places[l][nbCol-1], connexity == HEXAGONAL ? DIAGONAL : HORIZONTAL);
			if (c+1<nbCol) add(res, place, places[l][c+1], connexity == HEXAGONAL ? DIAGONAL : HORIZONTAL);
			else if (wrapCol) add(res, place, places[l][0], connexity == HEXAGONAL ? DIAGONAL : HORIZONTAL);
			}
		return res;
		}
						
	/**
	 * Skips empty slots, so a neighbour appears only when a place is stored there.
	 */
	private void add(Collection<Pair<Place, Double>> places, Place place1, Place place2, int direction) 
		{
		if (place2 != null) places.add(new Pair(place2,getDistance(place1, place2, direction)));
		}
	
	/**
	 * The result depends only on the direction, and neither place is read. An unknown code gives
	 * 1.0.
	 */
	public double getDistance(Place place1, Place place2, int direction)
		{
		switch(direction)
			{
			case HORIZONTAL: return width;
			case VERTICAL: return height;
			case DIAGONAL: return diag;
			default: return 1.0;
			} 		
		}

		
	/**
	 * Returns null for an empty slot. Indices outside the grid make the array throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public Value get(Coordinate coordinate) throws IllegalCoordinateException 
		{
		if (coordinate instanceof Discrete2DCoordinate)
			{
			Discrete2DCoordinate coord = (Discrete2DCoordinate)coordinate;
			return places[coord.getLine()][coord.getCol()];
			}
		else throw new IllegalCoordinateException(this, coordinate);
		}
		
	/**
	 * Fills only an empty slot. If a place is already there, it is returned and value is ignored.
	 * The place is stored, attached and given its coordinate before PLACE_ADDED is signalled, so
	 * listeners see it fully placed.
	 */
	public Value set(Coordinate coordinate, Value value) throws IllegalCoordinateException, IllegalCoordinateValueException, ImmutableException 
		{
		if (coordinate instanceof Discrete2DCoordinate)
			{
			Discrete2DCoordinate coord = (Discrete2DCoordinate)coordinate;
			Discrete2DPlace existingPlace = places[coord.getLine()][coord.getCol()];
			if (existingPlace == null)
				{
				// existingPlace is always null at this point, so the exception carries no previous
				// value.
				if (!(value instanceof Discrete2DPlace))
					throw new IllegalCoordinateValueException(this, coordinate, existingPlace);	
				existingPlace = (Discrete2DPlace)value;
				places[coord.getLine()][coord.getCol()] = existingPlace;
				existingPlace.setSpace(this);
				existingPlace.setCoordinate(coordinate);
				signalSpaceChange(SpaceChangeEvent.PLACE_ADDED, existingPlace);
				}
			return existingPlace;
			}
		else throw new IllegalCoordinateException(this, coordinate);
		}
		
	/**
	 * Clears the slot even when it is empty. Detaching and PLACE_REMOVED happen only when a place
	 * was there; otherwise null is returned.
	 */
	public Value remove(Coordinate coordinate) throws IllegalCoordinateException, ImmutableException
		{
		if (coordinate instanceof Discrete2DCoordinate)
			{
			Discrete2DCoordinate coord = (Discrete2DCoordinate)coordinate;
			Discrete2DPlace existingPlace = places[coord.getLine()][coord.getCol()];
			places[coord.getLine()][coord.getCol()] = null;
			if (existingPlace != null)
				{
				existingPlace.setSpace(null);
				existingPlace.setCoordinate(null);
				signalSpaceChange(SpaceChangeEvent.PLACE_REMOVED, existingPlace);
				}
			return existingPlace;
			}
		else throw new IllegalCoordinateException(this, coordinate);
		}
		
	public Discrete2DPlace get(int line, int col) {return places[line][col];}
			
	/**
	 * Follows the same rule as set(Coordinate, Value): an occupied slot is left unchanged, and the
	 * caller gets no report of it.
	 */
	public void set(int line, int col, Discrete2DPlace place)
		{
		Discrete2DPlace existingPlace = places[line][col];
		if (existingPlace == null)
			{
			places[line][col] = place;
			place.setSpace(this);
			place.setCoordinate(new Discrete2DCoordinate(line, col));
			signalSpaceChange(SpaceChangeEvent.PLACE_ADDED, place);
			}
		}
		
	public Discrete2DPlace remove(int line, int col)
		{
		Discrete2DPlace existingPlace = places[line][col];
		places[line][col] = null;
		if (existingPlace !=null)
			{
			existingPlace.setSpace(null);
			existingPlace.setCoordinate(null);		
			signalSpaceChange(SpaceChangeEvent.PLACE_REMOVED, existingPlace);
			}
		return existingPlace;
		}
	
		
	/**
	 * Each call returns a new iterator that starts at (0,0). Its remove method is unsupported.
	 */
	public Iterator<Place> iterator()
		{
		return new MyIterator();
		}
		
	}
