package space;

/**
 * Event signalling that an attribute of a place changed. <br>
 * Its type is PLACE_CHANGED; it carries the attribute id and the new value. <br>
 *
 */
public class PlaceChangeEvent extends SpaceChangeEvent {
	private String id;
	private Object value;

	public PlaceChangeEvent(Object source, Place place, String id, Object value) {
		super(source, PLACE_CHANGED, place);
		this.id = id;
		this.value = value;
	}
	
	public String getId() {
		return id;
	}
	
	public Object getValue() {
		return value;
	}
}
