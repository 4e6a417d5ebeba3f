package edu.rendanor.solvenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Font;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import org.junit.Test;

/**
 * The journal map labels its citation arcs by stroking them with a text: the glyphs stand on the
 * path, spread over all of it when stretched, and stop where the path ends.
 */
public class TextStrokeTest {

	static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);

	@Test
	public void writesTheTextAlongThePath() {
		// unstretched on a long line: the text keeps its own width, standing on the line
		Shape text = new TextStroke("HHHH", FONT, false, false).createStrokedShape(new Line2D.Double(10, 100, 500, 100));
		Rectangle2D b = text.getBounds2D();
		double width = FONT.createGlyphVector(new java.awt.font.FontRenderContext(null, true, true), "HHHH")
				.getVisualBounds().getWidth();
		assertEquals(width, b.getWidth(), 1);
		assertTrue(b.getMinX() >= 10 && b.getMinX() < 12);
		assertEquals(100, b.getMaxY(), 0.5);

		// stretched, the glyphs are spread evenly over the line: the last of four starts 3/4 along it
		b = new TextStroke("HHHH", FONT, true, false).createStrokedShape(new Line2D.Double(10, 100, 500, 100))
				.getBounds2D();
		assertTrue(b.getMaxX() > 10 + 490 * 0.75 && b.getMaxX() < 10 + 490 * 0.75 + 20);

		// on a vertical path the glyphs turn with it: the text grows downwards
		b = new TextStroke("HHHH", FONT, false, false).createStrokedShape(new Line2D.Double(100, 10, 100, 500))
				.getBounds2D();
		assertTrue(b.getHeight() > b.getWidth());
		assertEquals(100, b.getMinX(), 0.5);

		// a path shorter than the text cuts it; with repeat the text fills the path again and again
		GeneralPath shortPath = new GeneralPath(new Line2D.Double(0, 50, 20, 50));
		assertTrue(new TextStroke("HHHHHHHHHH", FONT, false, false).createStrokedShape(shortPath).getBounds2D()
				.getWidth() < 30);
		b = new TextStroke("H", FONT, false, true).createStrokedShape(new Line2D.Double(0, 50, 200, 50)).getBounds2D();
		assertTrue(b.getMaxX() > 180);
	}
}
