package space;

/**
 * A place condition used by the path algorithm. <br>
 *
 */
public interface PlaceCondition {
	/**
	 * Returns true if the place fulfills the condition. <br>
	 * @param p
	 * @return
	 */
	boolean check(Place p);
	/**
	 * Return true if condition checking shall be stopped.
	 * @return
	 */
	boolean finished();
}
