/*
 * Drives cellular and place automata through their dynamics classes the way a host does:
 * doGetInternal gives the delay, the test sets the elapsed duration and the influences, then fires
 * an internal, external, confluent or logical transition. Recorder logs each handleExternals and
 * handleLogicals call. SumCell writes one plus its neighbours' values, so the order in which cells
 * read each other shows in the results. The automaton helper links each automaton to an Entity
 * whose probe observer appends to a shared list, so the cellState probes sent on cell changes can
 * be counted and inspected.
 */
package space;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import mimosa.dynamics.DefaultDynamics;
import mimosa.probe.Probe;
import mimosa.scheduler.Entity;
import mimosa.scheduler.Influence;
import mimosa.util.Pair;
import structure.data.Attributes;
import structure.data.Measure;
import structure.data.Value;

/** Cellular and place automata driven by their dynamics, as the host drives them. */
class AutomatonTest {
	/** Records what the dynamics call on it. */
	static class Recorder extends CellularAutomaton {
		/**
		 * Each entry is "externals <duration> <count>" or "logicals <duration>", in call order,
		 * for comparison with a literal list.
		 */
		List<String> calls = new ArrayList<String>();

		public void handleExternals(long duration, List<Influence> events) {
			calls.add("externals " + duration + " " + events.size());
		}

		public void handleLogicals(long duration, List<Influence> events) {
			calls.add("logicals " + duration);
		}
	}

	/** A cell whose value becomes one more than the sum of its neighbours' values (none: null). */
	static class SumCell extends Discrete2DPlace {
		int steps;

		SumCell(int line, int col) {
			super(line, col);
		}

		/**
		 * The sum starts at 1, so a cell whose neighbours all hold 0 becomes 1. Null infos count
		 * as no neighbours, and any value error becomes an AssertionError because step declares no
		 * checked exception here.
		 */
		public void step(Collection<Value> infos) {
			steps++;
			long sum = 1;
			try {
				for (Value info : infos == null ? List.<Value>of() : infos) {
					sum += ((Attributes) info).get("v").getLong();
				}
				set("v", Value.count(sum));
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * The zero values are set before setSpace; the first test finds exactly 9 probes after one
	 * step of 9 cells, so this setup sends none. The observer is added before setSpace so that
	 * later changes are recorded.
	 */
	private static Recorder automaton(int lines, int cols, List<Probe> probes) throws Exception {
		Discrete2DSpace space = new Discrete2DSpace("ca", lines, cols);
		for (int l = 0; l < lines; l++)
			for (int c = 0; c < cols; c++) {
				space.set(l, c, new SumCell(l, c));
				space.get(l, c).set("v", Value.count(0));
			}
		Recorder automaton = new Recorder();
		new Entity("ca", automaton).addProbeObserver(probes::add);
		automaton.setSpace(space);
		return automaton;
	}

	/**
	 * Only the cycle duration is set in the specification; both kinds of dynamics read their
	 * period from it.
	 */
	private static <D extends DefaultDynamics> D dynamics(D dynamics, long cycle) {
		CellularAutomatonDynamicsSpecification spec = new CellularAutomatonDynamicsSpecification();
		spec.setCycleDuration(cycle);
		dynamics.setDynamicsSpecification(spec);
		return dynamics;
	}

	private static long v(Recorder automaton, int line, int col) throws Exception {
		return ((Discrete2DSpace) automaton.getSpace()).get(line, col).get("v").getLong();
	}

	@Test
	void everyCellStepsOncePerCycleAndItsChangesAreProbed() throws Exception {
		List<Probe> probes = new ArrayList<Probe>();
		Recorder automaton = automaton(3, 3, probes);
		CellularAutomatonSynchronousDynamics dynamics = dynamics(new CellularAutomatonSynchronousDynamics(), 100);
		dynamics.doGetInternal(automaton);
		// Before any step, the delay to the first internal event is the full cycle of 100.
		assertEquals(100, automaton.getInternalDelay());
		assertEquals("step", automaton.getInternalName());
		dynamics.doInternalTransition(automaton);
		for (Place p : automaton.getSpace()) {
			assertEquals(1, ((SumCell) p).steps);
		}
		// Each of the 9 changed cells sends one cellState probe. The first carries coordinate
		// (0,0), attribute "v" and the Long 1, because that cell's neighbours all held 0 when it
		// stepped.
		assertEquals(9, probes.size());
		Probe first = probes.get(0);
		assertEquals("cellState", first.getName());
		assertEquals(new Discrete2DCoordinate(0, 0), first.getArgument(0));
		assertEquals("v", first.getString(1));
		assertEquals(1L, first.getArgument(2));
	}

	@Test
	void synchronousStepsReadCurrentInfosAndAsynchronousOnesTheSnapshot() throws Exception {
		List<Probe> probes = new ArrayList<Probe>();
		Recorder sync = automaton(1, 2, probes);
		dynamics(new CellularAutomatonSynchronousDynamics(), 10).doInternalTransition(sync);
		// Trace with synchronous dynamics: (0,0) steps first to 1+0 = 1, then (0,1) reads its
		// neighbour's current 1 and becomes 1+1 = 2.
		assertEquals(List.of(1L, 2L), List.of(v(sync, 0, 0), v(sync, 0, 1)));

		Recorder async = automaton(1, 2, probes);
		dynamics(new CellularAutomatonAsynchronousDynamics(), 10).doInternalTransition(async);
		// Trace with asynchronous dynamics: both cells read the stored values of 0, so both become
		// 1.
		assertEquals(List.of(1L, 1L), List.of(v(async, 0, 0), v(async, 0, 1)));
	}

	@Test
	void cycleArithmeticFollowsExternalAndConfluentEvents() throws Exception {
		for (DefaultDynamics dynamics : List.of(dynamics(new CellularAutomatonSynchronousDynamics(), 100),
				dynamics(new CellularAutomatonAsynchronousDynamics(), 100))) {
			Recorder automaton = automaton(1, 1, new ArrayList<Probe>());
			dynamics.doGetInternal(automaton);
			automaton.setDuration(30);
			automaton.setInfluences(List.of(new Influence("poke", new Object[0], null)));
			dynamics.doExternalTransition(automaton);
			dynamics.doGetInternal(automaton);
			// An external event 30 into a 100 cycle leaves 70 until the step.
			assertEquals(70, automaton.getInternalDelay());
			automaton.setDuration(70);
			dynamics.doConfluentTransition(automaton);
			// The confluent transition steps the cell before it handles the externals, and the
			// poke influence is still set, so the log gains "externals 70 1".
			assertEquals(1, v(automaton, 0, 0), "the step comes first");
			dynamics.doGetInternal(automaton);
			// After the step the next delay is a full cycle again.
			assertEquals(100, automaton.getInternalDelay());
			dynamics.doLogicalTransition(automaton);
			// The logical transition passes the last duration set, 70.
			assertEquals(List.of("externals 30 1", "externals 70 1", "logicals 70"), automaton.calls);
		}
	}

	@Test
	void changedValuesAreProbedByKind() throws Exception {
		List<Probe> probes = new ArrayList<Probe>();
		Recorder automaton = automaton(1, 1, probes);
		Place cell = ((Discrete2DSpace) automaton.getSpace()).get(0, 0);
		probes.clear();
		// Each probe's third argument is converted by value kind: the Measure arrives as the
		// double 2.5, the name as the String "oak", and the coordinate as the same Value object.
		cell.set("heat", new Measure(2.5, "C"));
		cell.set("name", Value.name("oak"));
		Value other = new Discrete2DCoordinate(1, 2);
		cell.set("where", other);
		List<Object> values = new ArrayList<Object>();
		for (Probe p : probes) {
			values.add(p.getArgument(2));
		}
		assertEquals(List.of(2.5, "oak", other), values);
	}

	/** A place automaton that counts the steps of its place and the externals it handles. */
	static class Counter extends PlaceAutomaton {
		List<Long> externals = new ArrayList<Long>();

		public void handleExternals(long elapsed, List<Influence> influences) {
			externals.add(elapsed);
		}

		public void handleLogicals(long elapsed, List<Influence> influences) {
		}
	}

	@Test
	void placeAutomatonStepsItsPlaceEachCycle() throws Exception {
		Counter automaton = new Counter();
		SumCell place = new SumCell(0, 0);
		automaton.setPlace(place);
		automaton.setCycleDuration(10);
		PlaceAutomatonDynamics dynamics = new PlaceAutomatonDynamics();
		dynamics.doGetInternal(automaton);
		// A place automaton starts with a delay of 0, so its place steps at once; after that the
		// delay is the cycle of 10.
		assertEquals(0, automaton.getInternalDelay());
		dynamics.doInternalTransition(automaton);
		dynamics.doGetInternal(automaton);
		assertEquals(10, automaton.getInternalDelay());
		assertEquals(1, place.steps);
		// A v of 1 means the step saw no neighbour values; the automaton's synchronous info
		// exposes its place's attributes.
		assertEquals(Value.count(1), ((Attributes) automaton.getSynchronousInfo()).get("v"));

		automaton.setDuration(3);
		dynamics.doExternalTransition(automaton);
		dynamics.doGetInternal(automaton);
		// An external event at 3 into the 10 cycle leaves 7; the confluent transition at 7 steps
		// the place a second time and records the elapsed 7.
		assertEquals(7, automaton.getInternalDelay());
		automaton.setDuration(7);
		dynamics.doConfluentTransition(automaton);
		assertEquals(2, place.steps);
		assertEquals(List.of(3L, 7L), automaton.externals);
	}
}
