package space;

import mimosa.dynamics.DefaultDynamics;
import mimosa.scheduler.EntityException;
import mimosa.state.State;

/**
 * The dynamics of a cyclic place automaton. <br>
 * It calls the cyclic step method of the place state machine. <br>
 * External transitions reduce the remaining cycle duration by the elapsed time. <br>
 * Internal and confluent transitions perform a step and restart <br>
 * the cycle duration. <br>
 *
 */
public class PlaceAutomatonDynamics extends DefaultDynamics {
	/**
	 * Time left until the next internal step. It starts at 0, so the first request asks for an
	 * immediate step.
	 */
	private long remainingDuration;

	public void doExternalTransition(State state) throws EntityException {
		long elapsed = state.getDuration();
		// For example, a cycle of 10 with an external event after 3 leaves 7.
		remainingDuration -= elapsed;
		((PlaceAutomaton)state).handleExternals(elapsed, state.getAllInfluences());
	}
	
	public void doConfluentTransition(State state) throws EntityException {
		PlaceAutomaton pa = (PlaceAutomaton)state;
		// The place steps before the externals are handled, and the cycle restarts in between.
		// The externals receive the time elapsed since the last transition.
		pa.step();
		remainingDuration = pa.getCycleDuration();
		pa.handleExternals(state.getDuration(), state.getAllInfluences());
	}
	
	public void doLogicalTransition(State state) throws EntityException {
		((PlaceAutomaton)state).handleLogicals(state.getDuration(), state.getAllInfluences());
	}

	public void doInternalTransition(State state) throws EntityException {
		PlaceAutomaton pa = (PlaceAutomaton)state;
		pa.step();
		remainingDuration = pa.getCycleDuration();
	}
	
	public void doGetInternal(State state) throws EntityException {
		// Schedules the "step" internal event after the remaining time.
		state.sendInternal(remainingDuration, "step");
	}
}
