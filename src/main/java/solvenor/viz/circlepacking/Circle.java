/*
 * Represents one labelled disc with a centre, a radius and a fill colour. It offers point and
 * overlap tests based on Euclidean distance, and paints itself onto a Graphics2D. The packing
 * panel moves x and y directly and calls draw on each circle while painting.
 */
package solvenor.viz.circlepacking;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RadialGradientPaint;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class Circle {
	float x; 
	float y; 
	float r;
	String label;
	Color color;
	
	public Circle(float _x, float _y, float _r, String _label, Color c){
		x = _x;
		y = _y;
		r = _r;
		label = _label;
		color = c;
	}
	
	float distance(float _x1, float _y1, float _x2, float _y2){
		return (float)Math.sqrt((_x1-_x2)*(_x1-_x2) + (_y1-_y2)*(_y1-_y2));
	}
	
	float getOffset(float _x, float _y){
		return distance(x, y, _x, _y);
	}
	
	/**
	 * A point exactly on the rim counts as inside.
	 */
	boolean contains(float _x, float _y){
		return distance(x, y, _x, _y) <= r;
	}
	
	/**
	 * Tangent circles count as intersecting: radii 10 and 5 with centres 15 apart give true.
	 */
	boolean intersect(Circle _circle){
		float d = distance(x, y, _circle.x, _circle.y);
		return d <= r + _circle.r;
	}
	
	void draw(Graphics2D gg){
		gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gg.setColor(color);
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.9));
		Point2D center = new Point2D.Float(x,y);
		// Gradient stops put the base colour at the centre, a brighter shade at a tenth of the
		// radius, and a twice-darkened shade at the rim.
		float dist[] = {0, 0.1f, 1};
		Color cc[] = new Color[3];
		cc[0] = color;
		cc[1] = color.brighter();
		cc[2] = color.darker().darker();

		RadialGradientPaint p = new RadialGradientPaint(center, r, dist, cc);
		gg.setPaint(p);

		Ellipse2D circleShape = new Ellipse2D.Float(x-r, y-r, 2*r, 2*r);
		gg.fill(circleShape);

		gg.setColor(Color.black);
		// Labels on circles under radius 30 are drawn at 70% opacity, larger ones fully opaque.
		// This composite and the font stay set on gg after return.
		if(r < 30){
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)0.7));
		}else{
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)1));
		}

		// Font size grows with the square root of the radius: r 25 gives 5 + 6 = 11 points.
		gg.setFont(new Font("Arial", Font.BOLD, (int)Math.sqrt(r)+6));
		gg.drawString(label, (int)x, (int)(y+2));
	}
}
