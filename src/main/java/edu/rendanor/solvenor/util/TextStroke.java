package edu.rendanor.solvenor.util;

import java.awt.Font;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;

/**
 * A stroke that writes a text along the path it strokes instead of drawing a line: each glyph
 * sits with its baseline on the path, turned to the direction of the path where it stands. With
 * stretchToFit the gaps between the glyphs are widened or narrowed so that the text spans the
 * whole path (callers pad a label with spaces on both sides to center it on an arc); with repeat
 * the text starts again until the path is used up. Text that does not fit is cut at the end of
 * the path.
 */
public class TextStroke implements Stroke {

	static final float FLATNESS = 1;

	String text;
	Font font;
	boolean stretchToFit;
	boolean repeat;

	public TextStroke(String text, Font font, boolean stretchToFit, boolean repeat) {
		this.text = text;
		this.font = font;
		this.stretchToFit = stretchToFit;
		this.repeat = repeat;
	}

	@Override
	public Shape createStrokedShape(Shape shape) {
		GeneralPath result = new GeneralPath();
		GlyphVector glyphs = font.createGlyphVector(new FontRenderContext(null, true, true), text);
		int n = glyphs.getNumGlyphs();
		if (n == 0) {
			return result;
		}
		float spacing = 1;
		float textLength = (float) glyphs.getLogicalBounds().getWidth();
		if (stretchToFit && textLength > 0) {
			spacing = pathLength(shape) / textLength;
		}

		float[] pts = new float[6];
		float moveX = 0, moveY = 0, lastX = 0, lastY = 0;
		float covered = 0; // length of the path walked so far
		float next = 0; // where on the path the next glyph starts
		int g = 0;
		AffineTransform t = new AffineTransform();
		PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), FLATNESS);
		while (g < n && !it.isDone()) {
			int type = it.currentSegment(pts);
			if (type == PathIterator.SEG_MOVETO) {
				moveX = lastX = pts[0];
				moveY = lastY = pts[1];
			} else {
				float x = pts[0], y = pts[1];
				if (type == PathIterator.SEG_CLOSE) {
					x = moveX;
					y = moveY;
				}
				float dx = x - lastX, dy = y - lastY;
				float length = (float) Math.sqrt(dx * dx + dy * dy);
				if (length > 0) {
					double angle = Math.atan2(dy, dx);
					while (g < n && next <= covered + length) {
						float r = (next - covered) / length;
						Point2D p = glyphs.getGlyphPosition(g);
						t.setToTranslation(lastX + r * dx, lastY + r * dy);
						t.rotate(angle);
						t.translate(-p.getX(), -p.getY());
						result.append(t.createTransformedShape(glyphs.getGlyphOutline(g)), false);
						next += glyphs.getGlyphMetrics(g).getAdvance() * spacing;
						g++;
						if (g == n && repeat) {
							g = 0;
						}
					}
					covered += length;
				}
				lastX = x;
				lastY = y;
			}
			it.next();
		}
		return result;
	}

	/**
	 * The length of the flattened path.
	 */
	static float pathLength(Shape shape) {
		float[] pts = new float[6];
		float moveX = 0, moveY = 0, lastX = 0, lastY = 0, total = 0;
		PathIterator it = new FlatteningPathIterator(shape.getPathIterator(null), FLATNESS);
		while (!it.isDone()) {
			int type = it.currentSegment(pts);
			if (type == PathIterator.SEG_MOVETO) {
				moveX = lastX = pts[0];
				moveY = lastY = pts[1];
			} else {
				float x = pts[0], y = pts[1];
				if (type == PathIterator.SEG_CLOSE) {
					x = moveX;
					y = moveY;
				}
				total += (float) Math.hypot(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
			}
			it.next();
		}
		return total;
	}
}
