package space;

import java.util.EventListener;

/**
 * Used as callback for space changes. <br>
 *
 */
public interface SpaceEventListener extends EventListener {
	/**
	 * Is called back when the space or any place attribute or place changed. <br>
	 * @param event
	 */
	public void spaceChanged(SpaceChangeEvent event);
}
