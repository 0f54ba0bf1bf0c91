package space;

import java.util.ArrayList;
import java.util.Collection;
import java.util.PriorityQueue;
import java.util.Random;

import mimosa.util.Pair;

import structure.data.Composed;
import structure.data.IllegalCoordinateException;
import structure.data.IllegalCoordinateValueException;
import structure.data.ImmutableException;
import structure.data.Value;

/**
 * The class for a generic space. <br>
 * Iterates over its places. <br>
 * Can provide shortest path algorithms using Dijkstra over neighbours. <br>
 * Needs a method that returns a collection of neighbours with their connecting weight for places. <br>
 * Event listeners are signalled on attribute changes and changes in places or neighbourhoods. <br>
 *
 */
public abstract class Space extends Composed implements Iterable<Place> {
	/**
	 * One queue is shared by every space, and each computation clears it first. Path computations
	 * therefore must not overlap.
	 */
	private static final PriorityQueue<Place> queue = new PriorityQueue<Place>();
	private String name;
	private Collection<SpaceEventListener> listeners;

	/**
	 * Creates a new space with a given symbolic name.
	 * @param name
	 */
	public Space(String name) {
		this.name = name;
	}

	/**
	 * Returns the space name.
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Adds a listener for space events.
	 * @param listener
	 */
	public void addSpaceEventListener(SpaceEventListener listener) {
		// The list is created on the first add, and duplicate listeners are ignored.
		if (listeners == null) {
			listeners = new ArrayList<SpaceEventListener>();
		}
		if (listeners.contains(listener) == false) {
			listeners.add(listener);
		}
	}
	
	/**
	 * Removes a listener for space events.
	 * @param listener
	 */
	public void removeEventListener(SpaceEventListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	/**
	 * Signals an attribute change event to all. <br>
	 * Does nothing without listeners. 
	 * @param place
	 * @param id
	 * @param value
	 */
	protected void signalAttributeChange(Place place, String id, Object value) {
		if (listeners != null) {
			PlaceChangeEvent event = new PlaceChangeEvent(this, place, id, value);
			for (SpaceEventListener l : listeners) {
				l.spaceChanged(event);
			}
		}
	}
	
	/**
	 * Signals a space change event to all. <br>
	 * Does nothing without listeners. 
	 * @param change
	 * @param place
	 */
	protected void signalSpaceChange(int change, Place place) {
		if (listeners != null) {
			SpaceChangeEvent event = new SpaceChangeEvent(this, change, place);
			for (SpaceEventListener l : listeners) {
				l.spaceChanged(event);
			}
		}
	}
	
	/**
	 * Signals a space change event to all. <br>
	 * Does nothing without listeners. 
	 * @param change
	 * @param place1
	 * @param place2
	 */
	protected void signalSpaceChange(int change, Place place1, Place place2) {
		if (listeners != null) {
			SpaceChangeEvent event = new SpaceChangeEvent(this, change, place1, place2);
			for (SpaceEventListener l : listeners) {
				l.spaceChanged(event);
			}
		}
	}
	
	/**
	 * Removes a place from the space, by its coordinate. <br>
	 * @param place
	 * @return true if a place was removed
	 * @throws IllegalPlaceException if the space does not take the place's coordinate
	 */
	public boolean remove(Place place) throws IllegalPlaceException {
		try {
			return remove(place.getCoordinate()) != null;
		}
		catch (IllegalCoordinateException e) {
			throw new IllegalPlaceException(this, place);
		}
		catch (ImmutableException e) {
			throw new IllegalPlaceException(this, place);
		}
	}

	/**
	 * The neighbour provider used for shortest path computations.
	 * @param p
	 * @return
	 * @throws IllegalPlaceException
	 */
	public abstract Collection<Pair<Place, Double>> getNeighbours(Place p) throws IllegalPlaceException;

	/**
	 * Computes the shortest path tree within the space. <br>
	 * All places with non infinity distance can later be added to a path. <br>
	 * @param source
	 */
	public void shortestPathTreeConstruction(Place source) {
		try {
			queue.clear();
			// Every place is reset to unreached. Null entries from the iteration are skipped.
			for (Place p : this) {
				if (p != null) {
					p.setDistance(Place.INFINITY);
				}
			}
			// A null previous ends the chain that paths follow back to the source.
			source.setDistance(0);
			source.setPrevious(null);
			queue.add(source);
			Place p = null;
			// A place is queued again each time its distance drops, so it can be polled more than
			// once.
			while (queue.isEmpty() == false) {
				p = queue.poll();
				for (Pair<Place, Double> neighbour : getNeighbours(p)) {
					double distance = p.getDistance() + neighbour.obj2;
					// The explicit INFINITY test is needed because -1 is below any sum. For
					// example, p at 2 with weight 1 sets an unreached neighbour to 3.
					if (neighbour.obj1.getDistance() == Place.INFINITY || neighbour.obj1.getDistance() > distance) {
						neighbour.obj1.setDistance(distance);
						neighbour.obj1.setPrevious(p);
						queue.add(neighbour.obj1);								
					}
				}
			}
		}
		catch (IllegalPlaceException e) {
			// If a neighbour lookup fails, the traversal stops. Distances set so far remain.
			e.printStackTrace();
		}
	}

	/**
	 * Computes shortest paths from source to places which <br>
	 * fulfill the given condition, using Dijkstra. <br>
	 * Each place taken from the queue is checked and a path to it is collected <br>
	 * if the condition holds. The search stops once the condition is finished. <br>
	 * @param source
	 * @param condition
	 * @return
	 */
	public Collection<Path> computePaths(Place source, PlaceCondition condition) {
		try {
			Collection<Path> paths = new ArrayList<Path>();
			queue.clear();
			for (Place p : this) {
				if (p != null) {
					p.setDistance(Place.INFINITY);
				}
			}
			source.setDistance(0);
			source.setPrevious(null);
			queue.add(source);
			Place p = null;
			boolean c = true;
			while (c && queue.isEmpty() == false) {
				p = queue.poll();
				// Neighbours are expanded before the condition check, so the polled place's
				// neighbours are updated even when the search then finishes.
				for (Pair<Place, Double> neighbour : getNeighbours(p)) {
					double distance = p.getDistance() + neighbour.obj2;
					if (neighbour.obj1.getDistance() == Place.INFINITY || neighbour.obj1.getDistance() > distance) {
						neighbour.obj1.setDistance(distance);
						neighbour.obj1.setPrevious(p);
						queue.add(neighbour.obj1);								
					}
				}
				// A place polled twice can match twice. addPath keeps only the first path to it.
				if (condition.check(p)) {
					addPath(paths, new Path(p));
					if (condition.finished()) {
						c = false;
					}
				}
			}
			return paths;
		}
		catch (IllegalPlaceException e) {
			e.printStackTrace();
			// On a neighbour lookup failure, null is returned rather than an empty collection.
			return null;
		}
	}

	/**
	 * Computes paths according to a shortest path path condition. <br>
	 * The condition is checked on the shortest path to each place taken from the queue. <br>
	 *
	 * @param source
	 * @param condition
	 * @return
	 */
	public Collection<Path> computePaths(Place source, PathCondition condition) {
		try {
			Collection<Path> paths = new ArrayList<Path>();
			queue.clear();
			for (Place p : this) {
				if (p != null) {
					p.setDistance(Place.INFINITY);
				}
			}
			source.setDistance(0);
			source.setPrevious(null);
			queue.add(source);
			Place p = null;
			Path path = null;
			boolean c = true;
			while (c && queue.isEmpty() == false) {
				p = queue.poll();
				for (Pair<Place, Double> neighbour : getNeighbours(p)) {
					double distance = p.getDistance() + neighbour.obj2;
					if (neighbour.obj1.getDistance() == Place.INFINITY || neighbour.obj1.getDistance() > distance) {
						neighbour.obj1.setDistance(distance);
						neighbour.obj1.setPrevious(p);
						queue.add(neighbour.obj1);								
					}
				}
				// The path is built from the previous links as they stand when the place is
				// polled.
				path = new Path(p);
				if (condition.check(path)) {
					addPath(paths, path);
					if (condition.finished()) {
						c = false;
					}
				}
			}
			return paths;
		}
		catch (IllegalPlaceException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Adds a path to all possible paths. <br>
	 * Adds a path only if there is not yet a path ending in the same place.
	 * @param paths
	 * @param path
	 */
	private void addPath(Collection<Path> paths, Path path) {
		for (Path oldPath : paths) {
			// Paths are compared by their last place with a linear scan, so each add costs one
			// pass over the collected paths.
			if (oldPath.lastPlace().equals(path.lastPlace())) {
				return;
			}
		}
		paths.add(path);
	}
	
	/**
	 * Default toString.
	 */
	/** {@inheritDoc} */
	public String toString() {
		return this.getClass().getSimpleName() + "(" + name + ")";
	}

	private static class MyPlace extends Discrete2DPlace {
		public boolean state;
		
		public MyPlace(int line, int col) {
			super(line, col);
		}
		
		public String toString() {
			return "{" + getLine() + "," + getCol() + "," + state + "}";
		}

		@Override
		public Value getSynchronousInfo() {return null;}
		@Override
		public Value getAsynchronousInfo() {return null;}
		@Override
		public void step(Collection<Value> infos) {}
	}

	/** generate 20 lines and columns of distributed x nodes
	 */
	private static class MySpace extends Discrete2DSpace {
		public int cnt = 0;
		
		public MySpace() {
			// A 20 by 20 grid filled with MyPlace entries.
			super("essai", 20, 20);
			Random rand = new Random();
			try {
				for (int line = 0; line < 20; line++) {
					for (int col = 0; col < 20; col++) {
						MyPlace p = new MyPlace(line, col);
						set(p.getCoordinate(), p);
						// A probability of 0.1 marks about 40 of the 400 places.
						if (rand.nextDouble() < 0.1) {
							p.state = true;
							cnt++;
						}
						else {
							p.state = false;
						}
					}
				}
			}
			catch (IllegalCoordinateValueException e) {
				e.printStackTrace();
			}
			catch (IllegalCoordinateException e) {
				e.printStackTrace();
			}
			catch (ImmutableException e) {
				e.printStackTrace();
			}
		}
	}

	public void printContent() {
		System.out.println("Space: " + name);
		for (Place p : this) {
			if (p != null) {
				p.printContent();
			}
		}
	}
	
	public static void main(String[] args) {
		try {
			MySpace space = new MySpace();
			System.out.println("The space: " + space.cnt);
			for (int x = 0; x < 20; x++) {
				for (int y = 0; y < 20; y++) {
					if (((MyPlace)space.get(x, y)).state) {
						System.out.print('x');
					}
					else {
						System.out.print('o');
					}
				}
				System.out.println();
			}
			space.shortestPathTreeConstruction((Place)space.get(new Discrete2DCoordinate(10, 10)));
			System.out.println();
			System.out.println("The distances");
			for (int x = 0; x < 20; x++) {
				for (int y = 0; y < 20; y++) {
					System.out.print(space.get(x, y).getDistance() + " ");
				}
				System.out.println();
			}
			Collection<Path> paths = space.computePaths((Place)space.get(new Discrete2DCoordinate(10, 10)), new PlaceCondition() {
				public boolean check(Place p) {
					return ((MyPlace)p).state;
				}
				public boolean finished() {
					return false;
				}
			});
			System.out.println();
			System.out.println("The shortest paths to all x nodes: " + paths.size());
			for (Path path : paths) {
				System.out.println(path);
			}

			paths = space.computePaths((Place)space.get(new Discrete2DCoordinate(10, 10)), new PlaceCondition() {
				// check decrements before finished is asked, so the search stops after the tenth
				// match (9 down to -1).
				private int count = 9;
				public boolean check(Place p) {
					if (((MyPlace)p).state) {
						count--;
						return true;
					}
					return false;
				}
				public boolean finished() {
					if (count < 0) {
						return true;
					}
					return false;
				}
			});
			System.out.println();
			System.out.println("The shortest paths to 10 x nodes: " + paths.size());
			for (Path path : paths) {
				System.out.println(path);
			}

			paths = space.computePaths((Place)space.get(new Discrete2DCoordinate(10, 10)), new PathCondition() {
				public boolean check(Path path) {
					// Only marked places whose path cost is at most 5 are accepted.
					if (path.getCost() <= 5 && ((MyPlace)path.lastPlace()).state) {
						return true;
					}
					return false;
				}
				public boolean finished() {
					return false;
				}
			});
			System.out.println();
			System.out.println("The paths up to length 5 to x nodes: " + paths.size());
			for (Path path : paths) {
				System.out.println(path);
			}
		}
		catch (IllegalCoordinateException e) {
			e.printStackTrace();
		}
	}
}
