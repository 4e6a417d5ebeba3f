package solvenor.view.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * A rubber-band rectangle for selecting nodes, spanned from the point where the drag began to the
 * point where it is now, both in the coordinates of the nodes. It is painted on a Graphics2D that
 * already carries the panel's zoom and pan; the zoom is used to keep the count label readable.
 */
public class Marquee {

	private Point start;
	private Point end;
	private boolean active;
	private int selected = -1;
	private double zoom = 100;

	public Marquee() {
		active = false;
	}

	public Marquee(Point p) {
		start = new Point(p);
		end = new Point(p);
		active = true;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * Moves the far corner to p; a marquee that has a starting point becomes active again.
	 */
	public void update(Point p) {
		if (start == null) {
			return;
		}
		end = new Point(p);
		active = true;
	}

	public void reset() {
		start = null;
		end = null;
		selected = -1;
		active = false;
	}

	private Rectangle getBounds() {
		if (start == null) {
			return new Rectangle();
		}
		int x = Math.min(start.x, end.x);
		int y = Math.min(start.y, end.y);
		return new Rectangle(x, y, Math.abs(end.x - start.x), Math.abs(end.y - start.y));
	}

	/**
	 * Inside or on the border of the rectangle.
	 */
	public boolean isInside(int x, int y) {
		if (start == null) {
			return false;
		}
		Rectangle r = getBounds();
		return x >= r.x && x <= r.x + r.width && y >= r.y && y <= r.y + r.height;
	}

	/**
	 * The number of nodes selected by this marquee, shown beside it.
	 */
	public void setSelected(int n) {
		selected = n;
	}

	/**
	 * The zoom level of the panel in percent (100 = scale 1).
	 */
	public void setZoomAT(double zoom) {
		if (zoom > 0) {
			this.zoom = zoom;
		}
	}

	/**
	 * The pan of the panel; the Graphics2D passed to paint already carries it, so nothing is kept.
	 */
	public void setPaneATs(AffineTransform horizontalAT, AffineTransform verticalAT) {
	}

	public void paint(Graphics2D g) {
		if (start == null) {
			return;
		}
		Rectangle r = getBounds();
		Color old = g.getColor();
		Font oldFont = g.getFont();
		g.setColor(new Color(0, 120, 215, 40));
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(new Color(0, 120, 215));
		g.drawRect(r.x, r.y, r.width, r.height);
		if (selected >= 0) {
			// a font of 12 points on screen whatever the zoom
			float size = (float) (12 * 100 / zoom);
			g.setFont(oldFont.deriveFont(size));
			g.drawString(selected + " selected", r.x, r.y - 4);
		}
		g.setFont(oldFont);
		g.setColor(old);
	}
}
