/*
 * Stand-in for the host platform's mimosa.state package: a plain replacement, not the real class.
 */
package mimosa.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mimosa.ontology.Category;
import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import mimosa.scheduler.Port;
import mimosa.util.Pair;

/**
 * A state that builds the structure of its entity: the ports it adds and the links between them,
 * from its instance parameters and specification.
 */
public abstract class DefaultState extends State {
	private Map<String, Object> parameters = new LinkedHashMap<String, Object>();
	private StateSpecification specification;
	private Map<String, Port> ports = new LinkedHashMap<String, Port>();
	private List<Pair<String, String>> links = new ArrayList<Pair<String, String>>();

	/** Called by the host: hands over the specification and parameters, then initializes. */
	public void initialize(StateSpecification specification, Map<String, Object> parameters) throws EntityException {
		this.specification = specification;
		this.parameters.putAll(parameters);
		doInstanceInitialize(specification);
		doInitialize();
	}

	public abstract void doInstanceInitialize(StateSpecification stateInfo) throws EntityException;

	public abstract void doInitialize() throws EntityException;

	public abstract void doLogicalTransition() throws EntityException;

	public abstract void clear();

	public abstract void setParameter(String name, Object value) throws EntityException;

	public Collection<String> getParameters() {
		return parameters.keySet();
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	protected int toInt(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
	}

	protected boolean toBoolean(Object value) {
		return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(value.toString().trim());
	}

	/** The type that the category of the specification declares for a port, or null. */
	protected Object getPortType(String name) {
		Category category = specification == null ? null : specification.getCategory();
		return category == null ? null : category.getInheritedPortNameDeclaration().get(name);
	}

	protected Port addPort(String ref, Object type, Map<String, Object> parameters) {
		Port port = new Port(ref, type, parameters);
		ports.put(ref, port);
		return port;
	}

	protected void linkPort(String from, String to) {
		links.add(new Pair<String, String>(from, to));
	}

	public Map<String, Port> getPorts() {
		return ports;
	}

	public List<Pair<String, String>> getLinks() {
		return links;
	}

	protected String port(String name, int index) {
		return name + "[" + index + "]";
	}

	protected String portRef(String port) {
		return port;
	}

	protected String portRef(String port, String subPort) {
		return port + "." + subPort;
	}

	protected Pair<String, Object> pair(String name, Object value) {
		return new Pair<String, Object>(name, value);
	}

	@SafeVarargs
	protected final Map<String, Object> parameters(Pair<String, Object>... pairs) {
		Map<String, Object> res = new LinkedHashMap<String, Object>();
		for (Pair<String, Object> p : pairs) {
			res.put(p.obj1, p.obj2);
		}
		return res;
	}

	protected Object[] array(Object... values) {
		return values;
	}

	protected Object object(Object value) {
		return value;
	}

	/** Sends the answer name(value) back to the sender of the influence. */
	protected void reply(Influence influence, String name, Object value) {
		influence.getSender().receive(new Influence(name, new Object[] {value}, getEntity()));
	}
}
