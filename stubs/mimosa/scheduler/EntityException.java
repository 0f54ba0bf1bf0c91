/*
 * Stand-in for the host platform's mimosa.scheduler package: a plain replacement, not the real class.
 */
package mimosa.scheduler;

/** An error in the behaviour of an entity. */
public class EntityException extends Exception {
	public EntityException(String message) {
		super(message);
	}
}
