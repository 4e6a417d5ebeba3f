package solvenor.view.gui;

import java.awt.Polygon;

/**
 * The head of an arrow drawn along the line from (x1, y1) to (x2, y2): a triangle whose tip is at
 * (x2, y2), headLength long and width wide at its base. The line itself is drawn by the caller.
 */
public class Arrow {

	private Polygon polygon;

	public Arrow(int x1, int y1, int x2, int y2, int width, int headLength) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double length = Math.sqrt(dx * dx + dy * dy);
		polygon = new Polygon();
		if (length == 0) {
			// no direction: the head shrinks to its tip
			polygon.addPoint(x2, y2);
			return;
		}
		// unit vector along the line and its normal
		double ux = dx / length;
		double uy = dy / length;
		double baseX = x2 - ux * headLength;
		double baseY = y2 - uy * headLength;
		double half = width / 2.0;
		polygon.addPoint(x2, y2);
		polygon.addPoint((int) Math.round(baseX - uy * half), (int) Math.round(baseY + ux * half));
		polygon.addPoint((int) Math.round(baseX + uy * half), (int) Math.round(baseY - ux * half));
	}

	public Polygon getPolygon() {
		return polygon;
	}
}
