/*
 * Stand-in for the host platform's mimosa.ontology package: a plain replacement, not the real class.
 */
package mimosa.ontology;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/** A category of entities and the ports it declares, by name and type. */
public class Category {
	/** The ports of a category: names with their types. */
	public static class PortNameDeclaration {
		private Map<String, Object> types = new LinkedHashMap<String, Object>();

		public void declare(String name, Object type) {
			types.put(name, type);
		}

		public Object get(String name) {
			return types.get(name);
		}

		public Collection<String> getKeys() {
			return types.keySet();
		}
	}

	private PortNameDeclaration ports = new PortNameDeclaration();

	public PortNameDeclaration getInheritedPortNameDeclaration() {
		return ports;
	}
}
