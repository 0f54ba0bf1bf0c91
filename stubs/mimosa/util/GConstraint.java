/*
 * Stand-in for the host platform's mimosa.util package: a plain replacement, not the real class.
 */
package mimosa.util;

import java.awt.GridBagConstraints;

/** Builds GridBagConstraints for a cell of a grid bag layout. */
public class GConstraint {
	public static GridBagConstraints make(int x, int y, int width, int height) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = x;
		c.gridy = y;
		c.gridwidth = width;
		c.gridheight = height;
		c.fill = GridBagConstraints.BOTH;
		return c;
	}

	public static GridBagConstraints makeIpad(int x, int y, int width, int height, int ipadx, int ipady) {
		GridBagConstraints c = make(x, y, width, height);
		c.ipadx = ipadx;
		c.ipady = ipady;
		return c;
	}
}
