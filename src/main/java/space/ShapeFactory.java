/*
 * Builds java.awt shapes of a chosen ShapeType whose bounding box starts at the origin and spans
 * the given width and height. One static method switches over the type: rectangles, rounded
 * rectangles and ellipses come from java.awt.geom classes, while diamonds and triangles are traced
 * as closed paths.
 */
package space;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Shapes can be created for simple forms in a generic way. <br>
 *
 */
public class ShapeFactory {
	/**
	 * Default arc for round rectangles.
	 */
	private static final int DEFAULT_ARC = 3;
	/**
	 * Default size of current shapes.
	 */
	public static final double DEFAULT_SIZE = 5;

	/**
	 * The kind of shapes that can be created.
	 *
	 */
	public enum ShapeType {
		Rectangle,
		RoundRectangle,
		Ellipse,
		Diamond,
		Triangle
	};
	
	public static Shape createSimpleShape(ShapeType type, double width, double height) {
		Shape shape = null;
		switch (type) {
			case Rectangle: {
				shape = new Rectangle2D.Double(0, 0, width, height);
				break;
			}
			case RoundRectangle: {
				// Each arc is capped at a quarter of its side, so a width of 8 gives an arc width
				// of min(3, 2) = 2.
				shape = new RoundRectangle2D.Double(0, 0, width, height, Math.min(DEFAULT_ARC, width / 4d), Math.min(DEFAULT_ARC, height / 4d));
				break;
			}
			case Ellipse: {
				shape = new Ellipse2D.Double(0, 0, width, height);
				break;
			}
			case Diamond: {
				// The four corners sit at the midpoints of the bounding box edges, and the path
				// coordinates are narrowed to floats.
				GeneralPath path = new GeneralPath();
				path.moveTo((float)width / 2f, 0f);
				path.lineTo((float)width, (float)height / 2f);
				path.lineTo((float)width / 2f, (float)height);
				path.lineTo(0, (float)height / 2f);
				path.closePath();
				shape = path;
				break;
			}
			case Triangle: {
				// The apex is at the top centre and the base runs along the bottom edge.
				GeneralPath path = new GeneralPath();
				path.moveTo((float)width / 2f, 0f);
				path.lineTo((float)width, (float)height);
				path.lineTo(0, (float)height);
				path.closePath();
				shape = path;
				break;
			}
		}
		return shape;
	}

}
