package space;

/**
 * A name space where neighbourship is undirectional. <br>
 * It is built upon a directional space where edges are two
 * directional connections. <br>
 *
 */
public class UndirectedNameSpace extends DirectedNameSpace {

	public UndirectedNameSpace(String name) {
		super(name);
	}

	/** {@inheritDoc} */
	public boolean addNeighbour(NamePlace place1, NamePlace place2, double length) {
		// The && short-circuits. If the first direction fails, the reverse is not tried. If the
		// reverse fails, the first direction stays added and false is returned.
		if (place1.addNeighbour(place2, length) && place2.addNeighbour(place1, length)) {
			return true;
		}
		else {
			return false;
		}
	}

	/** {@inheritDoc} */
	public boolean addNeighbour(NamePlace place1, NamePlace place2) {
		// Same rule as above: on a false result one direction may already be linked.
		if (place1.addNeighbour(place2) && place2.addNeighbour(place1)) {
			return true;
		}
		else {
			return false;
		}
	}
}
