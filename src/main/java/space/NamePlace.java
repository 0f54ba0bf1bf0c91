package space;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import mimosa.util.Pair;

import structure.data.Coordinate;
import structure.data.IllegalCoordinateException;

/**
 * Representation of a named location.
 * 
 */
public class NamePlace extends Place {

	/************************************************************************/
	/*                                                                      */
	/*                                 Spatial structure                    */
	/*                                                                      */
	/************************************************************************/

	/**
	 * The neighbouring places, associated to the distances between the places 
	 */
	private Collection<Pair<Place,Double>> neighbours; 
	
	/************************************************************************/
	/*                                                                      */
	/*                                Constructors                          */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Creates a place with the given location
	 * @param name a name
	 */
	public NamePlace(String name) {
		super(new NameCoordinate(name));
	}

	/**
	 * Creates a place with the given coordinate
	 * @param coordinate the coordinate of the place
	 * @throws IllegalCoordinateException when the coordinate is not of type {@link NameCoordinate}
	 */
	public NamePlace(Coordinate coordinate) throws IllegalCoordinateException {
		// The superclass must be built first, so the type check follows it; the exception carries
		// no space.
		super(coordinate);
		if (!(coordinate instanceof NameCoordinate))
			throw new IllegalCoordinateException(null,coordinate);
	}

	/************************************************************************/
	/*                                                                      */
	/*                               Getter and setter                      */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Gets the name of the place
	 * @return the name
	 */
	public String getName() {
		// Both constructors only admit a NameCoordinate, so this cast holds.
		return ((NameCoordinate)getCoordinate()).getName();
	}
	
	/************************************************************************/
	/*                                                                      */
	/*                             Processing                               */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Adds a neighbour to the place
	 * @param neighbour the neighbour 
	 * @return true if the neighbour has been added, false otherwise (because it is already a neighbour)
	 */
	protected boolean addNeighbour(NamePlace neighbour) {
		Iterator<Pair<Place,Double>> iterator;
		Pair<Place,Double> p;
		Collection<Pair<Place,Double>> list;
			
		// Neighbours are matched by identity, not by name, so two distinct places with the same
		// name are both kept. Re-adding an existing neighbour resets its distance to 1.0 and
		// returns false. Only this place's list changes, so the link is one-way.
		list = getNeighboursAttribute();
		iterator = list.iterator();
		while (iterator.hasNext()) {
			p = iterator.next();
			if (p.obj1 == neighbour) {
				p.obj2 = 1.0;
				return false; //already a neighbour
			}
		}
		list.add(new Pair<Place,Double>(neighbour,1.0));
		return true;
	}

	/**
	 * Adds a neighbour to the place
	 * @param neighbour the neighbour 
	 * @param dist the distance between the place and this neighbour
	 * @return true if the neighbour has been added, false otherwise (because it is already a neighbour)
	 */
	protected boolean addNeighbour(NamePlace neighbour, double dist) {
		Iterator<Pair<Place,Double>> iterator;
		Pair<Place,Double> p;
		Collection<Pair<Place,Double>> list;
			
		// As the one-argument form, but an existing neighbour gets the new distance.
		list = getNeighboursAttribute();
		iterator = list.iterator();
		while (iterator.hasNext()) {
			p = iterator.next();
			if (p.obj1 == neighbour) {
				p.obj2 = dist;
				return false; //already a neighbour
			}
		}
		list.add(new Pair<Place,Double>(neighbour,dist));
		return true;
	}

	/**
	 * Removes a neighbour from the place
	 * @param neighbour the neighbour
	 * @return true if the neighbour has been removed, false otherwise (because it was not a neighbour)
	 */
	protected boolean removeNeighbour(NamePlace neighbour) {
		Iterator<Pair<Place,Double>> iterator;
		Pair<Place,Double> p;
		Pair<Place,Double> found;
		Collection<Pair<Place,Double>> list;
		
		found = null;
		list = getNeighboursAttribute();
		iterator = list.iterator();
		// Stops at the first identity match; the add methods keep at most one entry per neighbour.
		while (iterator.hasNext()) {
			p = iterator.next();
			if (p.obj1 == neighbour) {
				found = p;
				break;
			}
		}
		if (found != null) {
			list.remove(found);
			return true;
		}
		else
			return false;
	}

	/**
	 * Returns the neighbours of the place
	 * @return the neighbours of the place
	 */
	protected Collection<Pair<Place,Double>> getNeighbours() { 
		// Null until the first neighbour is added, unlike getNeighboursAttribute, which creates
		// the list.
		return this.neighbours; 
	}

	/**
	 * Returns the neighbours of the place, creates the attribute when needed.
	 * @return the neighbours of the place
	 */
	private Collection<Pair<Place,Double>> getNeighboursAttribute() {
		// Created lazily, so places without neighbours hold no list.
		if (this.neighbours == null)
			this.neighbours = new ArrayList<Pair<Place, Double>>();
		return this.neighbours;
	}
	
	/************************************************************************/
	/*                                                                      */
	/*                               Display                                */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Standard display procedure.
	 */
	@Override
	public void printContent() {
		Iterator<Pair<Place,Double>> iterator;
		Collection<Pair<Place,Double>> list;
		Pair<Place,Double> p;
		boolean first;
		
		System.out.println("  NamePlace: "+getCoordinate());
		list = getNeighbours();
		// A place that never had neighbours prints no neighbour line.
		if (list != null) {
			System.out.print("    Neighbours: ");
			iterator = list.iterator();
			first = true;
			while (iterator.hasNext()) {
				// Entries after the first are preceded by a comma and a line break.
				if (first)
					first = false;
				else
					System.out.println(",");
				p = iterator.next();
				System.out.print(p.obj1.getCoordinate());
			}
			System.out.println();
		}
	}
}
