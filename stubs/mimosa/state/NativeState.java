/*
 * Stand-in for the host platform's mimosa.state package: a plain replacement, not the real class.
 */
package mimosa.state;

import mimosa.scheduler.EntityException;

/** A state written in Java, which can send probes to the observers of its entity. */
public abstract class NativeState extends State {
	public void sendProbe(String name, Object[] arguments) throws EntityException {
		if (getEntity() != null) {
			getEntity().sendProbe(name, arguments);
		}
	}
}
