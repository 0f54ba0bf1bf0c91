package space;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.state.NativeState;
import mimosa.util.Pair;

import structure.data.Count;
import structure.data.Measure;
import structure.data.Name;
import structure.data.Value;
import structure.data.ValueException;

/**
 * A cellular automaton is a spatial kind of automaton. A cellular automaton is
 * attached to a space which it observes.
 * 
 */
public abstract class CellularAutomaton extends NativeState implements
		SpaceEventListener {

	/** The associated space */
	private Space space;

	/**
	 * Get the associated space
	 * 
	 * @return the associated space
	 */
	public Space getSpace() {
		return space;
	}

	/**
	 * Assert a space to the automaton
	 * 
	 * @param space
	 *            the space to assert
	 */
	public void setSpace(Space space) {
		// Unregister from the previous space first so it stops notifying this automaton. The new
		// space must not be null.
		if (this.space != null)
			this.space.removeEventListener(this);
		this.space = space;
		space.addSpaceEventListener(this);
	}

	/**
	 * Compute a step of the all cells synchronously.
	 * 
	 * @throws EntityException
	 */
	public void synchronousStep() throws EntityException {
		Space space = getSpace();
		Collection<Value> infos = new ArrayList<Value>();
		// tout d'abord, mémorisation de l'information "conseillée" à tous les
		// neurones
		for (Place place : space) {
			// Every place stores its info before any place steps.
			place.storeAsynchronousInfo();
		}

		// for each place representing a neuron
		try {
			for (Place place : space) {
				// The same list is refilled for each place and cleared after its step, so step
				// must not keep a reference to it.
				for (Pair<Place, Double> neighbour : space
						.getNeighbours(place)) {
					infos.add(neighbour.obj1.getSynchronousInfo());
				}
				// call the method with the list of all the advice
				place.step(infos);
				infos.clear();
			}
		} catch (IllegalPlaceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Compute a step of the all cells asynchronously.
	 * 
	 * @throws EntityException
	 */
	public void asynchronousStep() throws EntityException {
		Space space = getSpace();
		Collection<Value> infos = new ArrayList<Value>();
		// tout d'abord, mémorisation de l'information "conseillée" à tous les
		// neurones
		for (Place place : space) {
			place.storeAsynchronousInfo();
		}

		// for each place representing a neuron
		try {
			for (Place place : space) {
				for (Pair<Place, Double> neighbour : space
						.getNeighbours(place)) {
					infos.add(neighbour.obj1.getAsynchronousInfo());
				}
				// call the method with the list of all the advice
				place.step(infos);
				infos.clear();
			}
		} catch (IllegalPlaceException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handle external events
	 */
	public abstract void handleExternals(long duration, List<Influence> events)
			throws EntityException;

	/**
	 * Handle logical events
	 */
	public abstract void handleLogicals(long duration, List<Influence> events)
			throws EntityException;

	/*
	 * (non-Javadoc)
	 * 
	 * @see space.SpaceEventListener#spaceChanged(space.SpaceChangeEvent)
	 */
	public void spaceChanged(SpaceChangeEvent event) {
		try {
			switch (event.getType()) {
			// Only PLACE_CHANGED events are reported. They are cast to PlaceChangeEvent and carry a
			// Value. Measures are sent as doubles in their own unit, counts as longs, names as
			// strings, and anything else as the raw value.
			case SpaceChangeEvent.PLACE_CHANGED: {
				PlaceChangeEvent evt = (PlaceChangeEvent) event;
				Value value = (Value) evt.getValue();
				if (value instanceof Measure) {
					sendProbe(
							"cellState",
							new Object[] {
									event.getPlace1().getCoordinate(),
									evt.getId(),
									value
											.getDouble(((Measure) value)
													.getUnit()) });
				} else if (value instanceof Count) {
					sendProbe("cellState", new Object[] {
							event.getPlace1().getCoordinate(), evt.getId(),
							value.getLong() });
				} else if (value instanceof Name) {
					sendProbe("cellState", new Object[] {
							event.getPlace1().getCoordinate(), evt.getId(),
							value.getString() });
				} else {
					sendProbe(
							"cellState",
							new Object[] { event.getPlace1().getCoordinate(),
									evt.getId(), value });
				}

				break;
			}
			default:
				break;
			}
		} catch (ValueException e) {
			e.printStackTrace();
		} catch (EntityException e) {
			e.printStackTrace();
		}
	}
}
