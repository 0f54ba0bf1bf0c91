/*
 * Stand-in for the host platform's mimosa.scheduler package: a plain replacement, not the real class.
 */
package mimosa.scheduler;

/** A message between entities: a name, its arguments and the entity that sent it. */
public class Influence {
	private String name;
	private Object[] arguments;
	private Entity sender;

	public Influence(String name, Object[] arguments, Entity sender) {
		this.name = name;
		this.arguments = arguments;
		this.sender = sender;
	}

	public boolean is(String name) {
		return this.name.equals(name);
	}

	public Object[] getArguments() {
		return arguments;
	}

	public Entity getSender() {
		return sender;
	}
}
