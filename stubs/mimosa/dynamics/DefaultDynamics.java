/*
 * Stand-in for the host platform's mimosa.dynamics package: a plain replacement, not the real class.
 */
package mimosa.dynamics;

import mimosa.scheduler.EntityException;
import mimosa.state.State;

/** The transitions that the host runs on a state, following its dynamics specification. */
public abstract class DefaultDynamics {
	protected AbstractDynamicsSpecification dynamicsSpecification;

	public void setDynamicsSpecification(AbstractDynamicsSpecification dynamicsSpecification) {
		this.dynamicsSpecification = dynamicsSpecification;
	}

	public abstract void doExternalTransition(State state) throws EntityException;

	public abstract void doConfluentTransition(State state) throws EntityException;

	public abstract void doLogicalTransition(State state) throws EntityException;

	public abstract void doInternalTransition(State state) throws EntityException;

	/** Asks the state for its next internal event with sendInternal. */
	public abstract void doGetInternal(State state) throws EntityException;
}
