/*
 * Stand-in for the host platform's mimosa.state package: a plain replacement, not the real class.
 */
package mimosa.state;

import java.util.ArrayList;
import java.util.List;

import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;

/**
 * The state of an entity. Before a transition the host hands it the elapsed duration and the
 * influences; the internal event that a dynamics asks for is kept for the host to schedule.
 */
public abstract class State {
	private Entity entity;
	private long duration;
	private List<Influence> influences = new ArrayList<Influence>();
	private long internalDelay = -1;
	private String internalName;

	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) throws EntityException {
		this.duration = duration;
	}

	public List<Influence> getAllInfluences() {
		return influences;
	}

	public void setInfluences(List<Influence> influences) {
		this.influences = influences;
	}

	/** Asks the host for an internal event named name after delay. */
	public void sendInternal(long delay, String name) throws EntityException {
		internalDelay = delay;
		internalName = name;
	}

	public long getInternalDelay() {
		return internalDelay;
	}

	public String getInternalName() {
		return internalName;
	}
}
