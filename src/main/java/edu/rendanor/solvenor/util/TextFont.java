/*
 * Static helpers that draw text with effects on a Graphics2D. They offer a one-pixel drop shadow,
 * an engraved look, and a shape outline with alpha, optionally rotated. There is also a string
 * drawn with a rotated font. The outline methods scale x and y by dpi and leave the composite at
 * 0.8 alpha when they finish, not at its earlier value.
 */
package edu.rendanor.solvenor.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;

public class TextFont {
	
	public static void Shadow(Graphics2D g, String s, int x, int y, Color c) {
		
		// Black has no darker shade, so a brighter one is used for the shadow instead.
		if (c.equals(Color.black)) {
			g.setColor(c.brighter());
		} else {
			g.setColor(c.darker());
		}
		
		// The shadow copy is drawn first, one pixel right and down, so the real text covers it.
		g.drawString(s, ShiftEast(x, 1), ShiftSouth(y, 1));
		g.setColor(c);
		g.drawString(s, x, y);
	}
	
	public static void Engrave(Graphics2D g, String s, int x, int y, Color c) {
		// Fixed light and dark greys are used here; the offset light copy gives the engraved edge.
		g.setColor(new Color(220, 220, 220));
		g.drawString(s, ShiftEast(x, 1), ShiftSouth(y, 1));
		g.setColor(new Color(50, 50, 50));;
		g.drawString(s, x, y);
	}
	
	public static void Outline(Graphics2D g, Font ft, String s, int x, int y, int dpi, Color textColor, Color outlineColor, float alpha) {
				
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
				alpha));
		
		TextLayout layout = new TextLayout(s, ft, g.getFontRenderContext());
		// The outline is built already translated to (x*dpi, y*dpi), so the graphics transform
		// stays untouched.
		Shape shape = layout.getOutline(AffineTransform.getTranslateInstance(x * dpi, y * dpi));

		if (outlineColor != null) {
			//draw the outline
			g.setColor(outlineColor);
			// The stroke is drawn before the fill, so the fill covers the stroke's inner half.
			g.draw(shape);
		}

		g.setColor(textColor);
		g.fill(shape);		
		
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .8f));
	}

	public static void OutlineRotated(Graphics2D g, Font ft, String s, double x, double y, int dpi, Color textColor, Color outlineColor, float alpha, double angle, boolean label_rotate) {
		
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		
		TextLayout layout = new TextLayout(s, ft, g.getFontRenderContext());
		// The shape is built at the origin so that rotation happens about the text's own start
		// point.
		Shape shape = layout.getOutline(null);
		Rectangle bound = shape.getBounds();
		
		g.transform(AffineTransform.getTranslateInstance(x * dpi, y * dpi));
		
		g.rotate(angle);
		
		double xdis = Math.sin(angle) * bound.width * 0.5;
		double ydis = Math.sin(angle) * bound.height * 0.0;
		// Only these final values are used: the text is pulled back by half its width times
		// cos(angle), e.g. 60 px wide at angle 0 gives 30 px.
		xdis = Math.cos(angle) * bound.width * 0.5;
		ydis = 0;
		
		g.transform(AffineTransform.getTranslateInstance(-xdis, ydis));
		
		if (outlineColor != null) {
			g.setColor(outlineColor);
			g.draw(shape);
		}

		g.setColor(textColor);
		g.fill(shape);
		
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .8f));

		// undo the transforms in reverse order
		g.transform(AffineTransform.getTranslateInstance(xdis, 0));
		g.rotate(-angle);
		
		g.transform(AffineTransform.getTranslateInstance(-x * dpi, -y * dpi));
		
	}
	
	public static void drawStringWithAngle(Graphics2D g, double x, double y, double angle, String text)
	{
		AffineTransform fontAT = new AffineTransform();
		Font theFont  = g.getFont();
		fontAT.rotate((angle));
		Font theDerivedFont = theFont.deriveFont(fontAT);
		// The rotated font is used for this one string, and the caller's font is restored right
		// after.
		g.setFont(theDerivedFont);
		g.drawString(text, (int)x, (int)y);
		g.setFont(theFont);
	}
	
	private static int ShiftNorth(int p, int distance) {
		// North and west subtract because screen y grows downward and x grows rightward.
		return p - distance;
	}
	
	private static int ShiftSouth(int p, int distance) {
		return p + distance;
	}
	
	private static int ShiftEast(int p, int distance) {
		return p + distance;
	}
	
	private static int ShiftWest(int p, int distance) {
		return p - distance;
	}
	
	public static void main(String[] args) {
		
	}

}
