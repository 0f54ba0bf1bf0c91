package space;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mimosa.util.Pair;

import structure.data.Coordinate;
import structure.data.IllegalAttributeException;
import structure.data.IllegalAttributeValueException;
import structure.data.IllegalCoordinateException;
import structure.data.IllegalCoordinateValueException;
import structure.data.ImmutableException;
import structure.data.Value;

/**
 * A default space implementation uses a name coordinate system with directed
 * links between places. The places are stored in a map.
 * 
 */
public class DirectedNameSpace
        extends Space {

    /** An iterator based on this class */
    private static class MyIterator
            implements Iterator<Place> {

        /** Map iterator */
        private Iterator<NamePlace> iterator;


        /**
         * Constructor with specific iterator
         * 
         * @param iterator
         *            iterator over the places
         */
        public MyIterator(Iterator<NamePlace> iterator) {
            // Adapts the map's NamePlace iterator to Iterator<Place>. remove deletes the entry
            // from the underlying map.
            this.iterator = iterator;
        }


        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            return iterator.hasNext();
        }


        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public Place next() {
            return iterator.next();
        }


        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            iterator.remove();
        }

    }

    /** Map of the places */
    private Map<String, NamePlace> places = new HashMap<String, NamePlace>();


    /**
     * Constructor with name.
     * 
     * @param name
     *            the name of the space
     */
    public DirectedNameSpace(String name) {
        super(name);
    }

    /**
     * Links are directed: only place1 gains place2 as a neighbour. Call again with the arguments
     * swapped for a two-way link.
     */
    public boolean addNeighbour(NamePlace place1, NamePlace place2) {
        return place1.addNeighbour(place2);
    }

    public boolean addNeighbour(NamePlace place1, NamePlace place2,
            double distance) {
        return place1.addNeighbour(place2, distance);
    }


    public boolean removePlace(NamePlace place) {
        // Because links are directed, any remaining place may point at the removed one, so every
        // place is scanned. Returns false for an unknown name.
        if (places.remove(place.getName()) != null) {
            for (NamePlace otherPlace : places.values()) {
                otherPlace.removeNeighbour(place);
            }
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see space.Space#remove(space.Place)
     */
    @Override
    public boolean remove(Place place)
            throws IllegalPlaceException {
        if (place instanceof NamePlace) {
            NamePlace existingPlace = places.get(((NamePlace) place).getName());
            // Returns false for an unknown name, or for a place already removed.
            if (existingPlace == null)
                return false;
            // The entry leaves the map, the links to the place go with it, and the place no longer
            // belongs to this space
            removePlace(existingPlace);
            existingPlace.setSpace(null);

            return true;
        } else
            throw new IllegalPlaceException(this, place);

    }


    /*
     * (non-Javadoc)
     * 
     * @see space.Space#getNeighbours(space.Place)
     */
    @Override
    public Collection<Pair<Place, Double>> getNeighbours(Place place) {
        // The place must be a NamePlace, otherwise the cast throws ClassCastException. A place
        // without outgoing links has no list yet, and gives an empty collection.
        Collection<Pair<Place, Double>> neighbours = ((NamePlace) place).getNeighbours();
        return neighbours == null ? new ArrayList<Pair<Place, Double>>() : neighbours;
    }


    /** Stores the place at the coordinate unless a place already exists there */
    @Override
    public Value set(Coordinate coordinate, Value value)
            throws IllegalCoordinateException, IllegalCoordinateValueException,
            ImmutableException {
        if (coordinate instanceof NameCoordinate) {
            String name = ((NameCoordinate) coordinate).getName();
            if (value instanceof NamePlace) {
                NamePlace newPlace = (NamePlace) value;
                NamePlace existingPlace = places.get(name);
                // The first place stored under a name wins. A later value is ignored, its
                // coordinate is left untouched, and the existing place is returned, so callers
                // should use the return value.
                if (existingPlace == null) {
                    existingPlace = newPlace;
                    places.put(name, newPlace);
                    newPlace.setSpace(this);
                    newPlace.setCoordinate(coordinate);
                }
                return existingPlace;
            } else
                throw new IllegalCoordinateValueException(this, coordinate,
                        value);
        } else
            throw new IllegalCoordinateException(this, coordinate);
    }


    @Override
    public Value get(Coordinate coordinate)
            throws IllegalCoordinateException {
        if (coordinate instanceof NameCoordinate) {
            // Returns null for unknown names.
            return places.get(((NameCoordinate) coordinate).getName());
        } else
            throw new IllegalCoordinateException(this, coordinate);
    }

    /*
     * (non-Javadoc)
     * 
     * @see space.Space#get(java.lang.String)
     */
    @Override
    public NamePlace get(String name) {
        try {
            // Returns null if no place is stored under the name.
            return (NamePlace) get(new NameCoordinate(name));
        } catch (IllegalCoordinateException e) {
            e.printStackTrace();
            return null;
        }
    }


    @Override
    public Value set(String id, Value value)
            throws IllegalAttributeException, IllegalAttributeValueException,
            ImmutableException {
        try {
            // Coordinate exceptions are mapped to attribute exceptions so that the string-keyed
            // API reports the id.
            return set(new NameCoordinate(id), value);
        } catch (IllegalCoordinateValueException e) {
            throw new IllegalAttributeValueException(this, id, value);
        } catch (IllegalCoordinateException e) {
            throw new IllegalAttributeException(this, id);
        }
    }

    @Override
    public Value remove(String id)
            throws IllegalAttributeException, ImmutableException {
        // An unknown name returns null.
        NamePlace existingPlace = places.remove(id);
        if (existingPlace != null) {
            for (NamePlace otherPlace : places.values()) {
                otherPlace.removeNeighbour(existingPlace);
            }
            return existingPlace;
        } else
            return null;
    }

    @Override
    public Value remove(Coordinate coord)
            throws IllegalCoordinateException, ImmutableException {

        if (coord instanceof NameCoordinate) {
            NameCoordinate coordinate = (NameCoordinate) coord;
            NamePlace existingPlace = places.remove(coordinate.getName());
            if (existingPlace != null) {
                for (NamePlace otherPlace : places.values()) {
                    otherPlace.removeNeighbour(existingPlace);
                }
                return existingPlace;
            } else
                return null;
        } else
            throw new IllegalCoordinateException(this, coord);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    protected Object clone()
            throws CloneNotSupportedException {
        return super.clone();
    }

    /** Iterates over the stored places */
    public Iterator<Place> iterator() {
        // HashMap order is unspecified, so places are visited, and therefore stepped, in no
        // guaranteed order.
        return new MyIterator(places.values().iterator());
    }

}
