/*
 * Stand-in for the host platform's mimosa.scheduler package: a plain replacement, not the real class.
 */
package mimosa.scheduler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mimosa.probe.Probe;
import mimosa.probe.ProbeObserver;
import mimosa.state.State;

/**
 * A running entity: its state, the entities linked to its ports, the influences it received and
 * the observers of its probes.
 */
public class Entity {
	private String name;
	private State state;
	private Map<Port, Collection<Entity>> links = new HashMap<Port, Collection<Entity>>();
	private List<ProbeObserver> observers = new ArrayList<ProbeObserver>();
	private List<Influence> received = new ArrayList<Influence>();

	public Entity(String name, State state) {
		this.name = name;
		this.state = state;
		state.setEntity(this);
	}

	public State getState() {
		return state;
	}

	public void link(Port port, Entity target) {
		links.computeIfAbsent(port, p -> new ArrayList<Entity>()).add(target);
	}

	public Collection<Entity> getPortLinks(Port port) {
		Collection<Entity> res = links.get(port);
		return res == null ? Collections.<Entity>emptyList() : res;
	}

	public void addProbeObserver(ProbeObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void removeProbeObserver(ProbeObserver observer) {
		observers.remove(observer);
	}

	/** Delivers a probe from this entity to every observer attached now. */
	public void sendProbe(String name, Object[] arguments) {
		Probe probe = new Probe(this, name, arguments);
		for (ProbeObserver observer : new ArrayList<ProbeObserver>(observers)) {
			observer.receiveProbe(probe);
		}
	}

	public void receive(Influence influence) {
		received.add(influence);
	}

	/** The influences received since the last call. */
	public List<Influence> takeReceived() {
		List<Influence> res = new ArrayList<Influence>(received);
		received.clear();
		return res;
	}

	public String toString() {
		return name;
	}
}
