package solvenor.geom;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.QuadCurve2D;

/**
 * Curved links between two points.
 */
public class Spline {

	/**
	 * The bend of an arc as a share of the distance between its end points.
	 */
	static final double BEND = 0.2;

	/**
	 * An arc from a to b that bends to the left of the direction a to b, so swapping the end
	 * points bends it to the other side. For a = (0,0) and b = (100,0) the control point is
	 * (50,-20).
	 */
	public static Shape drawArc(Point a, Point b) {
		double mx = (a.x + b.x) / 2.0;
		double my = (a.y + b.y) / 2.0;
		// (dy, -dx) is the direction a to b turned by 90 degrees
		double cx = mx + BEND * (b.y - a.y);
		double cy = my - BEND * (b.x - a.x);
		return new QuadCurve2D.Double(a.x, a.y, cx, cy, b.x, b.y);
	}

	/**
	 * A cubic arc from a to b pulled towards the control points c1 (near a) and c2 (near b), used
	 * to bundle arcs through the centroids of their clusters.
	 */
	public static Shape drawArc(Point a, Point b, Point c1, Point c2) {
		return new CubicCurve2D.Double(a.x, a.y, c1.x, c1.y, c2.x, c2.y, b.x, b.y);
	}
}
