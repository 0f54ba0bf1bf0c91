/*
 * Carries a change code and one or two places to space listeners, with the signalling space as the
 * event source.
 */
package space;

import java.util.EventObject;

/**
 * Event signalling changes concerning space places. <br>
 *
 */
public class SpaceChangeEvent extends EventObject {
	/**
	 * These are the values for the type field, and the constructors do not check that a given type
	 * is one of them.
	 */
	public static final int PLACE_ADDED = 0;
	public static final int PLACE_REMOVED = 1;
	public static final int PLACE_CHANGED = 2;
	public static final int NEIGHBOUR_ADDED = 3;
	public static final int NEIGHBOUR_REMOVED = 4;
	private int type;
	private Place place1;
	private Place place2;

	/**
	 * Leaves place2 null, so getPlace2 returns null for single-place events.
	 */
	public SpaceChangeEvent(Object source, int type, Place place) {
		super(source);
		this.type = type;
		place1 = place;
	}
	
	public SpaceChangeEvent(Object source, int type, Place place1, Place place2) {
		super(source);
		this.type = type;
		this.place1 = place1;
		this.place2 = place2;
	}
	
	public int getType() {
		return type;
	}
	
	public Place getPlace1() {
		return place1;
	}
	
	public Place getPlace2() {
		return place2;
	}
}
