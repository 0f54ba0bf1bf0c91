package space;

import java.util.ArrayList;
import java.util.Collection;

import mimosa.scheduler.EntityException;

import structure.data.Attributes;
import structure.data.Composed;
import structure.data.Coordinate;
import structure.data.IllegalAttributeException;
import structure.data.IllegalAttributeValueException;
import structure.data.ImmutableException;
import structure.data.Value;

/**
 * A place is the base class for places in a space. <br>
 * This class is meant to be extended with concrete spaces in
 * mind, like discrete 2D or discrete 3D. <br>
 * The place maintains a map of attributes that can be set and get
 * by name. <br>
 * The getSynchronousInfo and getAsynchronousInfo methods <br>
 * expose the place attributes to agents. <br>
 * The step() method does nothing by default. <br>
 * The abstract printContent method must be implemented by subclasses so that all places can be <br>
 * displayed by space subclasses, like a for each loop on the space <br>
 * to print all places. <br>
 * The place also keeps the distance and previous place of the last <br>
 * shortest path computation. <br>
 *
 */
public abstract class Place extends Composed implements Comparable<Place> {
	/**
	 * Marker for "not reached", not a real infinity. Because -1 is below every real distance, each
	 * comparison must test for it explicitly.
	 */
	public static final double INFINITY = -1;
	private double distance = INFINITY;
	private Place previous = null;
	private Space space;
	private Coordinate coordinate;
	private Attributes attributes;
	private Attributes oldAttributes;
	private Collection<Place> aggregations;
	private Collection<Place> aggregated;

	/**
	 * Creates a new place. Spaces can create places for themselves <br>
	 * and must give them a unique coordinate in the space. <br>
	 * Attributes can be added later to the place by the space or <br>
	 * agents. Initially there are no links to neighbour places. <br>
	 * @param coordinate
	 */
	public Place(Coordinate coordinate) {
		this.coordinate = coordinate;
	}

	/**
	 * Gets the distance the place was at last in the 
	 * shortest path construction. <br>
	 * @return
	 */
	public double getDistance() {
		return distance;
	}

	/**
	 * Grants access to setting the distance so
	 * path computations can be made.
	 * @param d
	 */
	protected void setDistance(double d) {
		distance = d;
	}

	public Place getPrevious() {
		return previous;
	}

	protected void setPrevious(Place previous) {
		this.previous = previous;
	}

	/**
	 * Returns the coordinate in the space.
	 * @return
	 */
	public Coordinate getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(Coordinate c) {
		this.coordinate = c;
	}

	/**
	 * Return the containing space.
	 * @return
	 */
	public Space getSpace() {
		return space;
	}

	/**
	 * Sets the containing space. <br>
	 * Spaces can set themselves as containing places. <br>
	 * @param space
	 */
	protected void setSpace(Space space) {
		this.space = space;
	}

	/**
	 * Get and set the explicit value for the provided attribute name.
	 */
	/** {@inheritDoc} */
	public Value get(String id) throws IllegalAttributeException {
		if (attributes != null) {
			return attributes.get(id);
		}
		else {
			return null;
		}
	}

	/** {@inheritDoc} */
	public Value set(String id, Value value) throws IllegalAttributeException, IllegalAttributeValueException, ImmutableException {
		// The map is created on the first set, so get and remove return null until then.
		if (attributes == null) {
			attributes = new Attributes();
		}
		Value oldValue = attributes.set(id, value);
		// A change is signalled only when the place belongs to a space and the new value differs
		// from the old one. Setting the same value again stays silent. The new value must be
		// non-null because equals is called on it.
		if ((space != null) && (value.equals(oldValue) == false)) {
			space.signalAttributeChange(this, id, value);
		}
		return oldValue;
	}
	
	/** {@inheritDoc} */
	public Value remove(String id) throws IllegalAttributeException, ImmutableException {
		if (attributes == null) {
			return null;
		}
		else {
			return attributes.remove(id);
		}
	}
	
	/**
	 * The aggregation lists are created on first add. They accept duplicates, and remove returns
	 * false when nothing was ever added.
	 */
	protected boolean addAggregation(Place place) {
		if (aggregations == null) {
			aggregations = new ArrayList<Place>();
		}
		return aggregations.add(place);
	}
	
	protected boolean removeAggregation(Place place) {
		if (aggregations == null) {
			return false;
		}
		else {
			return aggregations.remove(place);
		}
	}
	
	protected boolean addAggregated(Place place) {
		if (aggregated == null) {
			aggregated = new ArrayList<Place>();
		}
		return aggregated.add(place);
	}
	
	protected boolean removeAggregated(Place place) {
		if (aggregated == null) {
			return false;
		}
		else {
			return aggregated.remove(place);
		}
	}
	
	/**
	 * Gets all place attributes as synchronous agent information. <br>
	 */
	/** {@inheritDoc} */
	public Value getSynchronousInfo() throws EntityException {
		// Returns the current attributes object itself, so agents see later set calls. The
		// asynchronous view is the snapshot from the last store instead.
		return attributes;
	}
	
	/**
	 * Gets any old stored synchronous information as the place attributes. <br>
	 */
	/** {@inheritDoc} */
	public Value getAsynchronousInfo() throws EntityException {
		return oldAttributes;
	}

	/**
	 * Stores the place attributes asynchronously for agent observation.
	 */
	/** {@inheritDoc} */
	public void storeAsynchronousInfo() {
		// With no attributes the snapshot is cleared, so asynchronous info becomes null as well.
		if (attributes == null) {
			oldAttributes = null;
			return;
		}
		try {
			// The snapshot is taken by clone at store time. If cloning fails, the previous
			// snapshot is kept unchanged.
			oldAttributes = (Attributes)attributes.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Doesn't do anything by default.
	 */
	/** {@inheritDoc} */
	public void step(Collection<Value> infos) throws EntityException {
	}

	/** {@inheritDoc} */
	public abstract void printContent();

	/** {@inheritDoc}
	 * The INFINITY distance sorts after all others.
	 */
	public int compareTo(Place o) {
		// INFINITY places sort after all reached places. For example, distances 0, 3 and -1 order
		// as 0, 3, -1. Two INFINITY places compare equal.
		if (distance == o.distance) {
			return 0;
		}
		else if (distance == INFINITY) {
			return 1;
		}
		else if (o.distance == INFINITY) {
			return -1;
		}
		else if (distance < o.distance) {
			return -1;
		}
		else {
			return 1;
		}
	}
	
	/** {@inheritDoc} */
	public String toString() {
		if (space != null) {
			// Space name followed by the coordinate. The coordinate must be non-null here.
			return space.getName() + coordinate.toString();
		}
		else {
			return "null" + coordinate.toString();
		}
	}
}
