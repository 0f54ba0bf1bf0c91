package space;

import java.util.List;

import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.state.NativeState;

import structure.data.Value;

/**
 * A state machine that works on place level with abstract <br>
 * external and logical transitions. <br>
 * It maintains the place as internal state. <br>
 * The step method of the place serves <br>
 * as the internal transition. <br>
 * The external and logical transitions <br>
 * receive the elapsed duration and the influences. <br>
 * The cycle duration gives the time between internal steps. <br>
 *
 */
public abstract class PlaceAutomaton extends NativeState {
	/**
	 * The place that info and step calls are delegated to. It must be present before any of them
	 * is called.
	 */
	private Place state;
	/**
	 * Time between internal steps, in the same units as the elapsed durations passed to the
	 * transitions.
	 */
	private long cycleDuration;
	
	
	public long getCycleDuration() {
		return cycleDuration;
	}

	public void setCycleDuration(long cycleDuration) {
		this.cycleDuration = cycleDuration;
	}

	/**
	 * Sets the place that info and step calls are delegated to.
	 */
	public void setPlace(Place place) {
		this.state = place;
	}

	public Value getSynchronousInfo() throws EntityException {
		return state.getSynchronousInfo();
	}

	public Value getAsynchronousInfo() throws EntityException {
		return state.getAsynchronousInfo();
	}

	public void step() throws EntityException {
		// The place step receives null infos, so overriding step methods must accept null.
		state.step(null);
	}

	public abstract void handleExternals(long elapsed, List<Influence> influences) throws EntityException;
	public abstract void handleLogicals(long elapsed, List<Influence> influences) throws EntityException;

}
