package space;

/**
 * A Place that does not belong to the Space that uses it.
 * 
 */
public class IllegalPlaceException extends Exception {

	/************************************************************************/
	/*                                                                      */
	/*                                   Data                               */
	/*                                                                      */
	/************************************************************************/

	/**
	 * The space that should have been used
	 */
	private Space space;
	
	/**
	 * The place that does not belong to the space
	 */
	private Place place;
	
	/************************************************************************/
	/*                                                                      */
	/*                                Constructors                          */
	/*                                                                      */
	/************************************************************************/

	/**
	 * @param space the space that should have been used
	 * @param place the illegal place
	 */
	public IllegalPlaceException(Space space,Place place) {
		// No message is passed, so getMessage gives null; the space and place from the getters are
		// what describe the problem.
		super();
		this.space = space;
		this.place = place;
	}

	/************************************************************************/
	/*                                                                      */
	/*                           Getter and setter                          */
	/*                                                                      */
	/************************************************************************/

	/**
	 * Returns the space
	 * @return the space
	 */
	public Space getSpace() { return this.space; } 

	/**
	 * Returns the place
	 * @return the place
	 */
	public Place getPlace() { return this.place; } 
	
}
