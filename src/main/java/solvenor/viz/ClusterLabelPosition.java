package solvenor.viz;

import java.awt.Point;
import java.io.Serializable;

/**
 * The label of a cluster in one year and where it is drawn. Coordinates are kept as given and
 * read back rounded to whole pixels.
 */
public class ClusterLabelPosition implements Serializable {

	private static final long serialVersionUID = 1L;

	String label;
	double x;
	double y;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getX() {
		return (int) Math.round(x);
	}

	public void setX(double x) {
		this.x = x;
	}

	public int getY() {
		return (int) Math.round(y);
	}

	public void setY(double y) {
		this.y = y;
	}

	public Point getPosition() {
		return new Point(getX(), getY());
	}
}
