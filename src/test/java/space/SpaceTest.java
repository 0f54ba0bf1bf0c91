/*
 * Checks shortest paths on Discrete2DSpace grids and on directed and undirected spaces of named
 * places. shortestPathTreeConstruction sets each place's distance and previous place from a
 * source. Path follows those previous links back. computePaths keeps the paths a place or path
 * condition accepts until the condition reports it is finished. The demo test captures what
 * Space.main prints, and the named-place tests also cover change events and removal.
 */
package space;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import structure.data.Value;

/** Shortest paths on the grid and on named places. */
class SpaceTest {
	/**
	 * Cost of a diagonal step; a straight step costs 1.
	 */
	private static final double D = Math.sqrt(2);

	@Test
	void demoPrintsGridDistancesAndPathsFromTheCentre() {
		// Output goes to a buffer while the demo runs and is restored in finally even if main
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer));
		try {
			Space.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String[] lines = buffer.toString().split("\n");
		int marked = Integer.parseInt(lines[0].replace("The space: ", "").trim());
		assertTrue(lines[1].matches("[xo]{20}"));
		String[] row10 = lines[23 + 10].trim().split(" ");
		assertEquals("0.0", row10[10]);
		assertEquals(1.0, Double.parseDouble(row10[11]));
		assertEquals(D, Double.parseDouble(lines[23 + 9].trim().split(" ")[9]), 1e-9);
		String all = buffer.toString();
		assertTrue(all.contains("The shortest paths to all x nodes: " + marked));
		// With a limit of 10, the count printed is the smaller of 10 and the marked count.
		assertTrue(all.contains("The shortest paths to 10 x nodes: " + Math.min(10, marked)));
		for (String line : lines) {
			if (line.startsWith("path(")) {
				assertTrue(line.startsWith("path([{10,10,"), line);
			}
		}
	}

	private static Discrete2DSpace grid(int n) {
		Discrete2DSpace space = new Discrete2DSpace("g", n, n);
		for (int l = 0; l < n; l++)
			for (int c = 0; c < n; c++)
				space.set(l, c, new Discrete2DPlace(l, c));
		return space;
	}

	@Test
	void dijkstraGivesGridDistancesAndOrderedPaths() {
		Discrete2DSpace space = grid(5);
		space.shortestPathTreeConstruction(space.get(0, 0));
		assertEquals(0, space.get(0, 0).getDistance());
		// (3,4) is three diagonals plus one straight step: 1 + 3D ≈ 5.24.
		assertEquals(2, space.get(0, 2).getDistance(), 1e-9);
		assertEquals(2 * D, space.get(2, 2).getDistance(), 1e-9);
		assertEquals(1 + 3 * D, space.get(3, 4).getDistance(), 1e-9);

		// The path from (2,3) back to (0,0) is two diagonals and one straight step, and the
		// distances along it rise strictly.
		Path path = new Path(space.get(2, 3));
		assertSame(space.get(0, 0), path.firstPlace());
		assertSame(space.get(2, 3), path.lastPlace());
		assertEquals(1 + 2 * D, path.getCost(), 1e-9);
		for (int i = 1; i < path.getPath().size(); i++) {
			assertTrue(path.getPath().get(i - 1).getDistance() < path.getPath().get(i).getDistance());
		}
	}

	@Test
	void placeConditionStopsWhenFinished() {
		Discrete2DSpace space = grid(5);
		// The condition accepts every place but the start and counts them; after three, finished
		// stops the search. All three cost 1, since straight neighbours come before diagonals at
		// D.
		Collection<Path> paths = space.computePaths(space.get(2, 2), new PlaceCondition() {
			int found = 0;
			public boolean check(Place p) {
				return p != space.get(2, 2) && ++found > 0;
			}
			public boolean finished() {
				return found >= 3;
			}
		});
		assertEquals(3, paths.size());
		for (Path p : paths) {
			assertEquals(1.0, p.getCost());
		}
	}

	@Test
	void pathConditionKeepsOnePathPerPlaceWithinCost() {
		Discrete2DSpace space = grid(5);
		// From (0,0), costs up to 1.5 cover the start at 0, (0,1) and (1,0) at 1, and (1,1) at D ≈
		// 1.41, each end once.
		Collection<Path> paths = space.computePaths(space.get(0, 0), new PathCondition() {
			public boolean check(Path path) {
				return path.getCost() <= 1.5;
			}
			public boolean finished() {
				return false;
			}
		});
		List<Place> ends = new ArrayList<Place>();
		for (Path p : paths) {
			assertFalse(ends.contains(p.lastPlace()));
			ends.add(p.lastPlace());
		}
		assertEquals(4, ends.size());
		assertTrue(ends.contains(space.get(1, 1)));
	}

	@Test
	void directedPathsReachPlacesWithoutOutgoingLinks() throws Exception {
		DirectedNameSpace space = new DirectedNameSpace("d");
		NamePlace a = (NamePlace) space.set("a", new NamePlace("a"));
		NamePlace b = (NamePlace) space.set("b", new NamePlace("b"));
		NamePlace c = (NamePlace) space.set("c", new NamePlace("c"));
		// Links go a to b costing 2 and b to c costing 3; c, with no outgoing link, is still
		// reached by the path a, b, c costing 5.
		space.addNeighbour(a, b, 2);
		space.addNeighbour(b, c, 3);
		Collection<Path> paths = space.computePaths(a, new PlaceCondition() {
			public boolean check(Place p) {
				return p != a;
			}
			public boolean finished() {
				return false;
			}
		});
		assertEquals(2, paths.size());
		Path toC = paths.stream().filter(p -> p.lastPlace() == c).findFirst().get();
		assertEquals(List.of(a, b, c), toC.getPath());
		assertEquals(5, toC.getCost());
		assertTrue(toC.toString().startsWith("path([d(a), d(b), d(c)]"), toC.toString());

		List<SpaceChangeEvent> events = new ArrayList<SpaceChangeEvent>();
		space.addSpaceEventListener(events::add);
		// Each set on a place sends one event to the space's listener, carrying the new value.
		a.set("traffic", Value.count(4));
		a.set("traffic", Value.count(9));
		assertEquals(2, events.size());
		assertEquals(Value.count(9), ((PlaceChangeEvent) events.get(1)).getValue());

		// From c no directed link leads back, so a keeps distance Place.INFINITY.
		space.shortestPathTreeConstruction(c);
		assertEquals(Place.INFINITY, a.getDistance());

		// Removing b succeeds once, detaches it and drops the link from a.
		assertTrue(space.remove((Place) b));
		assertFalse(space.remove((Place) b));
		assertNull(b.getSpace());
		assertTrue(space.getNeighbours(a).isEmpty());
		assertTrue(space.removePlace(c));
		List<Place> left = new ArrayList<Place>();
		space.forEach(left::add);
		assertEquals(List.of(a), left);
	}

	@Test
	void undirectedLinksGoBothWaysAndRemovalDropsThem() throws Exception {
		UndirectedNameSpace space = new UndirectedNameSpace("u");
		NamePlace a = (NamePlace) space.set("a", new NamePlace("a"));
		NamePlace b = (NamePlace) space.set("b", new NamePlace("b"));
		NamePlace c = (NamePlace) space.set("c", new NamePlace("c"));
		// A second link between a and b is refused and its cost 4 ignored: the distance 2 from c
		// to a is 1 for a to b plus 1 for b to c, linked without a cost.
		assertTrue(space.addNeighbour(a, b, 1));
		assertTrue(space.addNeighbour(b, c));
		assertFalse(space.addNeighbour(a, b, 4));
		space.shortestPathTreeConstruction(c);
		assertEquals(2, a.getDistance());
		assertSame(b, a.getPrevious());

		// Removing b by name returns it and drops its links on both sides.
		assertSame(b, space.remove("b"));
		assertNull(space.get("b"));
		assertTrue(space.getNeighbours(a).isEmpty());
		assertTrue(space.getNeighbours(c).isEmpty());
		assertTrue(space.removePlace(c));
		assertFalse(space.removePlace(c));
	}
}
