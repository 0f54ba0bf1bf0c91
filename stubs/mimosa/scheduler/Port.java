/*
 * Stand-in for the host platform's mimosa.scheduler package: a plain replacement, not the real class.
 */
package mimosa.scheduler;

/** A named port of an entity, with its type and instance parameters. */
public class Port {
	private String name;
	private Object type;
	private java.util.Map<String, Object> parameters;

	public Port(String name, Object type, java.util.Map<String, Object> parameters) {
		this.name = name;
		this.type = type;
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public Object getType() {
		return type;
	}

	public java.util.Map<String, Object> getParameters() {
		return parameters;
	}

	public boolean equals(Object o) {
		return o instanceof Port && ((Port) o).name.equals(name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
