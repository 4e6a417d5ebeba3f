package solvenor.geom;

import java.io.Serializable;

/**
 * A point in three dimensions, as given by the coordinate columns of a Pajek vertex line.
 */
public class Point3D implements Serializable {

	private static final long serialVersionUID = 1L;

	public double x;
	public double y;
	public double z;

	public Point3D(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public String toString() {
		return "(" + x + ", " + y + ", " + z + ")";
	}
}
