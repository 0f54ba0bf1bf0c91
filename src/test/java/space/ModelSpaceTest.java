/*
 * Checks the two discrete 2D spaces: the model space, sized by the parameters given to initialize,
 * and the category space, sized by its specification. Each space is attached to an Entity and
 * initialized from a specification whose only neighbourhood is north. ask sends it an influence
 * from a fresh entity, runs its logical transition and returns the answer. The tests check one
 * typed, linked port per cell, the getSize answer and the neighbour sets for connexity 4 and 8,
 * with and without wrapping.
 */
package space;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import mimosa.ontology.Category;
import mimosa.scheduler.Entity;
import mimosa.scheduler.Influence;
import mimosa.scheduler.Port;
import mimosa.state.DefaultState;
import mimosa.util.Pair;

/** The discrete 2D model spaces build their cells and answer size and neighbour requests. */
class ModelSpaceTest {

	/**
	 * Declares cell as type Cell and north as type Neighbourhood, and names north the only
	 * neighbourhood.
	 */
	private static <S extends Discrete2DModelSpecification> S spec(S spec) {
		Category category = new Category();
		category.getInheritedPortNameDeclaration().declare("cell", "Cell");
		category.getInheritedPortNameDeclaration().declare("north", "Neighbourhood");
		spec.setCategory(category);
		spec.setCellName("cell");
		spec.setNeighbourhoods(List.of("north"));
		return spec;
	}

	private static Discrete2DModelSpace model(int width, int height, int connexity, boolean toroidal) throws Exception {
		Discrete2DModelSpace space = new Discrete2DModelSpace();
		new Entity("model", space);
		// The model space reads width, height, connexity and toroidal from this map; category sets
		// them on the specification and passes an empty map.
		space.initialize(spec(new Discrete2DModelSpecification()),
				Map.of("width", width, "height", height, "connexity", connexity, "toroidal", toroidal));
		return space;
	}

	private static Discrete2DCategorySpace category(int width, int height, int connexity, boolean toroidal) throws Exception {
		Discrete2DCategorySpecification spec = spec(new Discrete2DCategorySpecification());
		spec.setWidth(width);
		spec.setHeight(height);
		spec.setConnexity(connexity);
		spec.setToroidal(toroidal);
		Discrete2DCategorySpace space = new Discrete2DCategorySpace();
		new Entity("category", space);
		space.initialize(spec, Map.of());
		return space;
	}

	/** Sends the influence to the space and returns the value of its reply. */
	private static Object ask(DefaultState space, String name, Object... args) throws Exception {
		// The asker is new for each call, so its received list holds only the reply to this
		// influence.
		Entity asker = new Entity("asker", new Discrete2DModelSpace());
		space.setInfluences(List.of(new Influence(name, args, asker)));
		if (space instanceof Discrete2DModelSpace) {
			((Discrete2DModelSpace) space).doLogicalTransition();
		} else {
			((Discrete2DCategorySpace) space).doLogicalTransition();
		}
		List<Influence> replies = asker.takeReceived();
		// Exactly one reply is expected, and its first argument is the answer, for example {2, 3}
		// for getSize on a 2 by 3 grid.
		assertEquals(1, replies.size());
		return replies.get(0).getArguments()[0];
	}

	private static Set<String> neighbours(DefaultState space, int x, int y) throws Exception {
		Set<String> res = new HashSet<String>();
		// Each neighbour comes back as a Pair of x and y, turned into "x,y"; a position seen twice
		// fails the test.
		for (Object o : (Object[]) ask(space, "getNeighbours", x, y)) {
			Pair<?, ?> p = (Pair<?, ?>) o;
			assertTrue(res.add(p.obj1 + "," + p.obj2), "twice: " + p);
		}
		return res;
	}

	private static void checkCells(DefaultState space) {
		Set<String> positions = new HashSet<String>();
		// The tests build 2 by 3 grids, so six cells; each must be typed Cell, sit at its own
		// position, be linked from cells and have its north end linked to the north port.
		for (int k = 0; k < 6; k++) {
			Port port = space.getPorts().get("cell[" + k + "]");
			assertEquals("Cell", port.getType());
			assertTrue(positions.add(port.getParameters().get("x") + "," + port.getParameters().get("y")));
			assertTrue(space.getLinks().contains(new Pair<String, String>("cells", "cell[" + k + "]")));
			assertTrue(space.getLinks().contains(new Pair<String, String>("cell[" + k + "].north", "north")));
		}
		assertEquals(6, positions.size());
	}

	@Test
	void modelSpaceBuildsOnePortPerCellAndAnswers() throws Exception {
		Discrete2DModelSpace space = model(2, 3, 4, false);
		checkCells(space);
		assertEquals(Map.of("width", 2, "height", 3), space.getPorts().get("north").getParameters());
		assertTrue(space.getLinks().contains(new Pair<String, String>("north.automaton", "self")));
		assertArrayEquals(new Object[] {2, 3}, (Object[]) ask(space, "getSize"));
		// Corner (0,0) of a bounded 4-connex grid has only two neighbours.
		assertEquals(Set.of("0,1", "1,0"), neighbours(space, 0, 0));
	}

	@Test
	void categorySpaceBuildsOnePortPerCellAndAnswers() throws Exception {
		Discrete2DCategorySpace space = category(2, 3, 4, false);
		checkCells(space);
		assertArrayEquals(new Object[] {2, 3}, (Object[]) ask(space, "getSize"));
	}

	@Test
	void neighboursStayInsideTheGrid() throws Exception {
		for (boolean model : new boolean[] {true, false}) {
			DefaultState four = model ? model(3, 3, 4, false) : category(3, 3, 4, false);
			DefaultState eight = model ? model(3, 3, 8, false) : category(3, 3, 8, false);
			assertEquals(Set.of("0,1", "1,0"), neighbours(four, 0, 0));
			assertEquals(Set.of("0,1", "1,1", "1,0"), neighbours(eight, 0, 0));
			assertEquals(Set.of("2,1", "1,2", "1,1"), neighbours(eight, 2, 2));
			// Worked case: edge cell (1,2) of a 3 by 3 grid keeps the five 8-connex neighbours
			// with x in 0..2 and y in 1..2, itself excluded.
			assertEquals(Set.of("0,2", "2,2", "0,1", "1,1", "2,1"), neighbours(eight, 1, 2));
			assertEquals(Set.of("0,0", "2,0", "0,1", "1,1", "2,1"), neighbours(eight, 1, 0));

			DefaultState torus4 = model ? model(3, 3, 4, true) : category(3, 3, 4, true);
			DefaultState torus8 = model ? model(3, 3, 8, true) : category(3, 3, 8, true);
			// On a 3 by 3 torus every cell gets 4 or 8 distinct neighbours, never itself, all with
			// wrapped coordinates in 0..2; with 8-connexity that is every other cell.
			for (int x = 0; x < 3; x++)
				for (int y = 0; y < 3; y++) {
					assertEquals(4, neighbours(torus4, x, y).size());
					Set<String> all = neighbours(torus8, x, y);
					assertEquals(8, all.size());
					assertFalse(all.contains(x + "," + y));
					for (String n : all) {
						assertTrue(n.matches("[0-2],[0-2]"), n);
					}
				}
		}
	}
}
