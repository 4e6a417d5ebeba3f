/*
 * Stand-in for the point-feature label placement library's PointFeature (not served by any
 * registry): a point with a priority and the text, in a font, to be placed beside it.
 */
package pflp;

import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

public class PointFeature {

	final double x, y, priority;
	final double width, height;

	public PointFeature(double x, double y, double priority, String text, Font font) {
		this.x = x;
		this.y = y;
		this.priority = priority;
		Rectangle2D bounds = font.getStringBounds(text == null ? "" : text, new FontRenderContext(null, true, true));
		this.width = bounds.getWidth();
		this.height = bounds.getHeight();
	}
}
