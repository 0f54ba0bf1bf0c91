/*
 * Stand-in for the host platform's mimosa.probe package: a plain replacement, not the real class.
 */
package mimosa.probe;

import mimosa.scheduler.Entity;
import mimosa.scheduler.Port;

/** A named observation sent by an entity, with its arguments. */
public class Probe {
	private Entity source;
	private String name;
	private Object[] arguments;

	public Probe(Entity source, String name, Object[] arguments) {
		this.source = source;
		this.name = name;
		this.arguments = arguments;
	}

	public Entity getSource() {
		return source;
	}

	public String getName() {
		return name;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public Object getArgument(int i) {
		return arguments[i];
	}

	public int getInt(int i) {
		return ((Number) arguments[i]).intValue();
	}

	public double getDouble(int i) {
		return ((Number) arguments[i]).doubleValue();
	}

	public String getString(int i) {
		return (String) arguments[i];
	}

	public Port getPort(int i) {
		return (Port) arguments[i];
	}
}
