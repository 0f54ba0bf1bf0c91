/*
 * Exercises the grid space: setting, replacing and removing places with the events these send,
 * neighbour sets under each connexity with and without wrapping, resizing, and place attributes
 * with their change events and snapshots. Each test builds its own space; fill puts a fresh place
 * in every cell. neighbours turns a neighbour list into coordinate strings and fails on a
 * duplicate.
 */
package space;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import mimosa.util.Pair;
import structure.data.Attributes;
import structure.data.Value;

/** The grid space and the attributes of its places. */
class Discrete2DSpaceTest {

	private static Discrete2DSpace fill(Discrete2DSpace space) {
		for (int l = 0; l < space.getNbLine(); l++)
			for (int c = 0; c < space.getNbCol(); c++)
				space.set(l, c, new Discrete2DPlace(l, c));
		return space;
	}

	/**
	 * A duplicate would show a wrapped neighbour counted twice, so add must succeed for each one.
	 */
	private static Set<String> neighbours(Discrete2DSpace space, int line, int col) {
		Set<String> res = new HashSet<String>();
		for (Pair<Place, Double> p : space.getNeighbours(space.get(line, col))) {
			assertTrue(res.add(p.obj1.getCoordinate().toString()), "twice: " + p.obj1);
		}
		return res;
	}

	@Test
	void placesAreSetRemovedAndSignalled() throws Exception {
		Discrete2DSpace space = new Discrete2DSpace("s", 2, 3);
		List<SpaceChangeEvent> events = new ArrayList<SpaceChangeEvent>();
		space.addSpaceEventListener(events::add);
		Discrete2DPlace p = new Discrete2DPlace(0, 0);
		assertSame(p, space.set(new Discrete2DCoordinate(1, 2), p));
		assertSame(p, space.get(1, 2));
		assertSame(p, space.get(new Discrete2DCoordinate(1, 2)));
		// The place was built at (0,0) but now reports (1,2), so set gives the place the cell's
		// coordinate; q built at (5,5) likewise reports column 1 below.
		assertEquals("s(1,2)", p.toString());
		// Setting into an occupied cell keeps the first place, returns it and sends no event.
		assertSame(p, space.set(new Discrete2DCoordinate(1, 2), new Discrete2DPlace(1, 2)));
		Discrete2DPlace q = new Discrete2DPlace(5, 5);
		space.set(0, 1, q);
		assertEquals(1, ((Discrete2DPlace) space.get(new Discrete2DCoordinate(0, 1))).getCol());

		int count = 0;
		for (Place place : space) {
			count++;
		}
		// The iteration visits all 2 × 3 = 6 cells.
		assertEquals(6, count);

		assertSame(p, space.remove(new Discrete2DCoordinate(1, 2)));
		assertNull(p.getSpace());
		assertSame(q, space.remove(0, 1));
		// Removing from an empty cell returns null and sends no event. The four events are two
		// sets (type 0) and two removals (type 1).
		assertNull(space.remove(0, 1));
		assertEquals(List.of(0, 0, 1, 1), events.stream().map(SpaceChangeEvent::getType).toList());
		assertSame(p, events.get(2).getPlace1());
		// A coordinate that is not two-dimensional is rejected with IllegalCoordinateException.
		assertThrows(structure.data.IllegalCoordinateException.class, () -> space.get(new NameCoordinate("x")));
	}

	@Test
	void neighboursFollowConnexityAndWrapping() {
		// Von Neumann gives the four orthogonal neighbours, and only two at an unwrapped corner.
		Discrete2DSpace von = fill(new Discrete2DSpace("v", 3, 3, Discrete2DSpace.VONNEUMANN));
		assertEquals(Set.of("(0,1)", "(2,1)", "(1,0)", "(1,2)"), neighbours(von, 1, 1));
		assertEquals(Set.of("(0,1)", "(1,0)"), neighbours(von, 0, 0));

		Discrete2DSpace moore = fill(new Discrete2DSpace("m", 3, 3));
		assertEquals(8, neighbours(moore, 1, 1).size());
		// An unwrapped Moore corner has three neighbours; the diagonal lies at distance √2 and the
		// others at 1.
		assertEquals(Set.of("(0,1)", "(1,0)", "(1,1)"), neighbours(moore, 0, 0));
		for (Pair<Place, Double> p : moore.getNeighbours(moore.get(0, 0))) {
			assertEquals(p.obj1 == moore.get(1, 1) ? Math.sqrt(2) : 1.0, p.obj2, 1e-9);
		}

		Discrete2DSpace wrapped = fill(new Discrete2DSpace("w", 4, 4, true, true));
		assertEquals(Set.of("(3,3)", "(3,0)", "(3,1)", "(0,3)", "(0,1)", "(1,3)", "(1,0)", "(1,1)"), neighbours(wrapped, 0, 0));
		wrapped.setWrapCol(false);
		assertEquals(Set.of("(3,0)", "(3,1)", "(0,1)", "(1,0)", "(1,1)"), neighbours(wrapped, 0, 0));

		Discrete2DSpace vonWrapped = fill(new Discrete2DSpace("vw", 4, 4, Discrete2DSpace.VONNEUMANN));
		vonWrapped.setWrapLine(true);
		// Only lines wrap, so (3,0) replaces the missing upper neighbour and column 3 stays out.
		assertEquals(Set.of("(3,0)", "(1,0)", "(0,1)"), neighbours(vonWrapped, 0, 0));
	}

	@Test
	void hexagonalColumnsAlternateTheirDiagonals() {
		Discrete2DSpace hex = fill(new Discrete2DSpace("h", 5, 5, Discrete2DSpace.HEXAGONAL));
		assertEquals(Set.of("(1,1)", "(1,0)", "(1,2)", "(3,1)", "(2,0)", "(2,2)"), neighbours(hex, 2, 1));
		assertEquals(Set.of("(1,2)", "(3,2)", "(3,1)", "(3,3)", "(2,1)", "(2,3)"), neighbours(hex, 2, 2));
		for (Pair<Place, Double> p : hex.getNeighbours(hex.get(2, 2))) {
			assertEquals(((Discrete2DPlace) p.obj1).getCol() == 2 ? 1.0 : Math.sqrt(2), p.obj2, 1e-9);
		}
	}

	@Test
	void resizingKeepsTheOverlap() {
		Discrete2DSpace space = fill(new Discrete2DSpace("r", 3, 4));
		Discrete2DPlace kept = space.get(1, 3);
		space.setSize(2, 5);
		assertSame(kept, space.get(1, 3));
		assertNull(space.get(1, 4));
		assertEquals(2, space.getNbLine());
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> space.get(2, 0));
	}

	@Test
	void attributeChangesAreSignalledAndSnapshotsKept() throws Exception {
		Discrete2DSpace space = new Discrete2DSpace("a", 1, 1);
		Discrete2DPlace p = new Discrete2DPlace(0, 0);
		// An attribute that was never set reads as null.
		assertNull(p.get("heat"));
		space.set(0, 0, p);
		List<SpaceChangeEvent> events = new ArrayList<SpaceChangeEvent>();
		space.addSpaceEventListener(events::add);

		assertNull(p.set("heat", Value.count(3)));
		// set returns the previous value. Setting an equal value sends no event, so only 2 events
		// arrive: the first set and the change to 4.
		assertEquals(Value.count(3), p.set("heat", Value.count(3)));
		p.storeAsynchronousInfo();
		p.set("heat", Value.count(4));
		assertEquals(2, events.size());
		PlaceChangeEvent change = (PlaceChangeEvent) events.get(1);
		assertEquals(SpaceChangeEvent.PLACE_CHANGED, change.getType());
		assertEquals("heat", change.getId());
		assertEquals(Value.count(4), change.getValue());
		assertSame(p, change.getPlace1());

		// The asynchronous info keeps the snapshot stored while heat was 3; the synchronous info
		// shows the current 4.
		assertEquals(Value.count(3), ((Attributes) p.getAsynchronousInfo()).get("heat"));
		assertEquals(Value.count(4), ((Attributes) p.getSynchronousInfo()).get("heat"));
		assertEquals(Value.count(4), p.remove("heat"));
		assertNull(p.get("heat"));
	}
}
