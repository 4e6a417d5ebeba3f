/*
 * Stand-in for the point-feature label placement library's Label (not served by any registry):
 * the placed box of one feature's text. place() puts each label beside its point, in the first
 * of the four corner positions that overlaps no label placed before it (higher priority first),
 * or, where every position overlaps, in the one with the least overlap.
 */
package pflp;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Label {

	private final Rectangle2D.Double box;

	Label(Rectangle2D.Double box) {
		this.box = box;
	}

	public Point2D.Double getCenter() {
		return new Point2D.Double(box.getCenterX(), box.getCenterY());
	}

	/** One label per feature, in the order of the features. */
	public static Label[] place(List<PointFeature> features) {
		Label[] labels = new Label[features.size()];
		Integer[] order = new Integer[features.size()];
		for (int i = 0; i < order.length; i++) order[i] = i;
		Arrays.sort(order, Comparator.comparingDouble(i -> -features.get(i).priority));
		List<Rectangle2D.Double> placed = new ArrayList<Rectangle2D.Double>();
		double[][] corners = { { 0, -1 }, { -1, -1 }, { 0, 0 }, { -1, 0 } };
		for (int i : order) {
			PointFeature f = features.get(i);
			Rectangle2D.Double best = null;
			double bestOverlap = Double.MAX_VALUE;
			for (double[] c : corners) {
				Rectangle2D.Double r = new Rectangle2D.Double(f.x + c[0] * f.width, f.y + c[1] * f.height, f.width, f.height);
				double overlap = 0;
				for (Rectangle2D.Double p : placed) {
					Rectangle2D common = r.createIntersection(p);
					if (!common.isEmpty()) overlap += common.getWidth() * common.getHeight();
				}
				if (overlap < bestOverlap) {
					best = r;
					bestOverlap = overlap;
				}
				if (overlap == 0) break;
			}
			placed.add(best);
			labels[i] = new Label(best);
		}
		return labels;
	}
}
