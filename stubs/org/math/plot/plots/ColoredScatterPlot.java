/*
 * Stand-in for the ColoredScatterPlot that came with the T-SNE-Java code (JMathPlot 1.0.1 has
 * no such class): a scatter plot whose points are coloured by their label.
 */
package org.math.plot.plots;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import org.math.plot.render.AbstractDrawer;

public class ColoredScatterPlot extends ScatterPlot {

	private final String[] tags;
	private final Map<String, Color> colors = new HashMap<String, Color>();

	public ColoredScatterPlot(String name, double[][] XY, String[] tags) {
		super(name, Color.BLACK, XY);
		this.tags = tags;
		for (String t : tags) {
			if (!colors.containsKey(t)) {
				colors.put(t, Color.getHSBColor((colors.size() * 0.618034f) % 1f, 0.8f, 0.85f));
			}
		}
	}

	@Override
	public void plot(AbstractDrawer draw, Color c) {
		if (!visible) {
			return;
		}
		double[][] XY = getData();
		for (int i = 0; i < XY.length; i++) {
			draw.setColor(colors.get(tags[i]));
			draw.drawDot(XY[i]);
		}
	}
}
