/*
 * Stand-in for the host platform's mimosa.probe package: a plain replacement, not the real class.
 */
package mimosa.probe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The outputs that the host registered for each class of state. */
public class OutputFactory {
	/** The classes of one output: its visualizer, its specification and the editor of that. */
	public static class OutputClasses {
		private Class<?> visualizer;
		private Class<?> outputSpecification;
		private Class<?> outputEditor;

		public OutputClasses(Class<?> visualizer, Class<?> outputSpecification, Class<?> outputEditor) {
			this.visualizer = visualizer;
			this.outputSpecification = outputSpecification;
			this.outputEditor = outputEditor;
		}

		public Class<?> getVisualizer() {
			return visualizer;
		}

		public Class<?> getOutputSpecification() {
			return outputSpecification;
		}

		public Class<?> getOutputEditor() {
			return outputEditor;
		}

		public String toString() {
			return visualizer.getSimpleName();
		}
	}

	private static Map<Class<?>, List<OutputClasses>> outputs = new HashMap<Class<?>, List<OutputClasses>>();

	public static void register(Class<?> stateClass, OutputClasses output) {
		outputs.computeIfAbsent(stateClass, c -> new ArrayList<OutputClasses>()).add(output);
	}

	/** The outputs registered for the class and its superclasses; null when there are none. */
	public static Collection<OutputClasses> getProbeOutputs(Class<?> stateClass) {
		List<OutputClasses> res = new ArrayList<OutputClasses>();
		for (Class<?> c = stateClass; c != null; c = c.getSuperclass()) {
			if (outputs.containsKey(c)) {
				res.addAll(outputs.get(c));
			}
		}
		return res.isEmpty() ? null : res;
	}
}
