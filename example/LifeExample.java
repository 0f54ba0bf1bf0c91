/*
 * The host's part, as one short example: it creates a cellular automaton of Conway's life on a
 * grid space, its dynamics and a view in a window, and drives the cycles as the host platform
 * would. Arguments: sync or async (the dynamics), the number of cycles, the dynamics file.
 */
import java.awt.Color;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFrame;

import mimosa.dynamics.DefaultDynamics;
import mimosa.io.XMLReader;
import mimosa.scheduler.Entity;
import mimosa.scheduler.EntityException;
import mimosa.scheduler.Influence;
import space.CellRepresentationChoice;
import space.CellularAutomaton;
import space.CellularAutomatonAsynchronousDynamics;
import space.CellularAutomatonDynamicsHandler;
import space.CellularAutomatonDynamicsSpecification;
import space.CellularAutomatonSynchronousDynamics;
import space.Discrete2DPlace;
import space.Discrete2DSpace;
import space.Discrete2DSpaceView;
import structure.data.Attributes;
import structure.data.Value;
import structure.data.ValueException;

/**
 * Runs Conway's life as a cellular automaton on a square grid, with a glider seeded at the start
 * and a second one seeded by an external influence partway through the run. LifeCell applies the
 * birth and survival rule to the "alive" values its neighbours report. LifeWorld turns "seed"
 * influences into live cells. main reads the dynamics specification, builds the grid and the view,
 * then runs each cycle in a fixed order: ask the delay, sleep, set the duration and influences,
 * run the transition, and print the live count.
 */
public class LifeExample {
	private static final int SIZE = 24;
	/**
	 * Each pair is a (line, col) offset of one of a glider's five cells, added to a base cell when
	 * seeding; base (2, 2) gives (2,3), (3,4), (4,2), (4,3), (4,4).
	 */
	private static final int[][] GLIDER = {{0, 1}, {1, 2}, {2, 0}, {2, 1}, {2, 2}};

	/** A cell of the life world: 1 alive, 0 dead, in its attribute "alive". */
	static class LifeCell extends Discrete2DPlace {
		LifeCell(int line, int col) {
			super(line, col);
		}

		/** The cell shows the state it had when the cycle began, so generations stay apart. */
		public Value getSynchronousInfo() throws EntityException {
			return getAsynchronousInfo();
		}

		/**
		 * Sums the neighbours' "alive" values, each 0 or 1, then applies the rule: a cell with
		 * exactly 3 live neighbours lives, and a live cell with 2 stays alive. For example, a live
		 * cell with 4 neighbours dies, and a dead cell with 2 stays dead.
		 */
		public void step(Collection<Value> infos) throws EntityException {
			try {
				long neighbours = 0;
				for (Value info : infos) {
					neighbours += ((Attributes) info).get("alive").getLong();
				}
				boolean alive = get("alive").getLong() == 1;
				set("alive", Value.count(neighbours == 3 || (alive && neighbours == 2) ? 1 : 0));
			} catch (ValueException e) {
				// Only the message of the ValueException is kept.
				throw new EntityException(e.getMessage());
			}
		}
	}

	/** The automaton: a "seed" influence (line, col) brings a cell to life. */
	static class LifeWorld extends CellularAutomaton {
		/**
		 * Influences not named "seed" are ignored; both arguments must be Integer or the casts
		 * fail.
		 */
		public void handleExternals(long duration, List<Influence> events) throws EntityException {
			for (Influence influence : events) {
				if (influence.is("seed")) {
					seed((Integer) influence.getArguments()[0], (Integer) influence.getArguments()[1]);
				}
			}
		}

		public void handleLogicals(long duration, List<Influence> events) {
		}

		/**
		 * The space must already be set, as main does before seeding.
		 */
		void seed(int line, int col) throws EntityException {
			try {
				((Discrete2DSpace) getSpace()).get(line, col).set("alive", Value.count(1));
			} catch (ValueException e) {
				throw new EntityException(e.getMessage());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		// Any first argument other than exactly "async", or none, selects the synchronous
		// dynamics.
		boolean async = args.length > 0 && args[0].equals("async");
		// Defaults to 80 cycles; a non-numeric argument throws NumberFormatException.
		int cycles = args.length > 1 ? Integer.parseInt(args[1]) : 80;
		Reader file = new FileReader(args.length > 2 ? args[2] : "example/life-dynamics.xml");
		// The handler class for the root element must be registered before read() is called.
		XMLReader.setTag("cellularAutomatonDynamicsSpecification", CellularAutomatonDynamicsHandler.class);
		CellularAutomatonDynamicsSpecification spec = (CellularAutomatonDynamicsSpecification) new XMLReader(file).read();
		file.close();
		DefaultDynamics dynamics = async ? new CellularAutomatonAsynchronousDynamics() : new CellularAutomatonSynchronousDynamics();
		dynamics.setDynamicsSpecification(spec);

		Discrete2DSpace space = new Discrete2DSpace("life", SIZE, SIZE, true, true);
		// Every cell gets its own LifeCell and starts dead, so only seeded cells begin alive.
		for (int line = 0; line < SIZE; line++) {
			for (int col = 0; col < SIZE; col++) {
				space.set(line, col, new LifeCell(line, col));
				space.get(line, col).set("alive", Value.count(0));
			}
		}
		LifeWorld world = new LifeWorld();
		Entity entity = new Entity("life", world);
		Discrete2DSpaceView view = new Discrete2DSpaceView();
		entity.addProbeObserver(view);
		world.sendProbe("cellLayer", new Object[] {"alive", CellRepresentationChoice.Operation.EQ, 1, 0, Color.BLUE});
		world.sendProbe("dSize", new Object[] {SIZE, SIZE, 16});
		world.sendProbe("cellLayers", new Object[] {"alive"});
		JFrame frame = new JFrame("Life (" + (async ? "asynchronous" : "synchronous") + " dynamics)");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(view);
		frame.pack();
		frame.setVisible(true);

		// Set before seeding, because seed() looks up cells through the world's space.
		world.setSpace(space);
		for (int[] p : GLIDER) {
			world.seed(2 + p[0], 2 + p[1]);
		}
		for (int cycle = 1; cycle <= cycles; cycle++) {
			dynamics.doGetInternal(world);
			long delay = world.getInternalDelay();
			// With 80 cycles this is cycle 26, from integer division; when there are fewer than 3
			// cycles, cycles / 3 is 0, no cycle matches, and no second glider appears.
			if (cycle == cycles / 3) {
				// An external influence half-way through the cycle seeds a second glider.
				Thread.sleep(delay / 2);
				world.setDuration(delay / 2);
				List<Influence> seeds = new ArrayList<Influence>();
				for (int[] p : GLIDER) {
					// Base (12, 2) places the second glider ten lines below the first; the Integer
					// boxing matches the casts in handleExternals.
					seeds.add(new Influence("seed", new Object[] {12 + p[0], 2 + p[1]}, null));
				}
				world.setInfluences(seeds);
				dynamics.doExternalTransition(world);
				// The delay is asked for again after the external transition, and the rest of the
				// cycle sleeps that new delay.
				dynamics.doGetInternal(world);
				delay = world.getInternalDelay();
			}
			Thread.sleep(delay);
			world.setDuration(delay);
			// The internal transition gets an empty list in place of the seeds used for the
			// external transition.
			world.setInfluences(new ArrayList<Influence>());
			dynamics.doInternalTransition(world);
			// Each "alive" value is 0 or 1, so their sum over the grid is the live count printed
			// for this cycle.
			int alive = 0;
			for (int line = 0; line < SIZE; line++) {
				for (int col = 0; col < SIZE; col++) {
					alive += space.get(line, col).get("alive").getLong();
				}
			}
			System.out.println("cycle " + cycle + ": " + alive + " cells alive");
		}
		// main returns, but the window stays open; EXIT_ON_CLOSE ends the program when it is
		// closed.
		System.out.println("done; close the window to quit");
	}
}
