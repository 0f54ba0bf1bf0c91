package space;

import java.util.ArrayList;
import java.util.List;

public class Path {
	private double cost;
	private List<Place> path;
	
	public Path(Place place) {
		// The cost is the distance recorded on the last place.
		cost = place.getDistance();
		path = new ArrayList<Place>();
		addPlaces(place);
	}
	
	/**
	 * Adds the places from the origin (distance 0) up to the given place
	 * @param place the last place of the path
	 */
	private void addPlaces(Place place) {
		// Follows previous places back to the one with distance 0 and adds on the way back, so the
		// origin comes first and the given place last.
		if (place.getDistance()!= 0) {
			addPlaces(place.getPrevious());
		}
		path.add(place);
	}
	
	public double getCost() { return cost; }
	
	public List<Place> getPath() { return path; }
	
	public Place lastPlace() { return path.get(path.size()-1); }
	
	public Place firstPlace() { return path.get(0); }
	
	@Override
	public String toString() {  return "path("+path+","+cost+")"; }

}
