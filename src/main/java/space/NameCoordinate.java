package space;

import structure.data.Atomic;
import structure.data.Coordinate;
import structure.data.IllegalIndexException;
import structure.data.NotNameException;
import structure.data.Value;

/**
 * Name of a place in a discrete space.
 * 
 */
public class NameCoordinate extends Coordinate {

	/************************************************************************/
	/*                                                                      */
	/*                              Constructors                            */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Creates a coordinate with a name
	 * @param name the name
	 */
	public NameCoordinate(String name) {
		// The coordinate has a single component, the name, at index 0.
		super(new Atomic[]{Value.name(name)});
	}

	/************************************************************************/
	/*                                                                      */
	/*                             Processing                               */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Gets the name of the place
	 * @return the name
	 */
	public String getName() {
		// If component 0 is absent or not a name, the stack trace is printed and null is returned
		// instead of throwing.
		try {
			return get(0).getString();
		} catch (NotNameException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalIndexException e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
