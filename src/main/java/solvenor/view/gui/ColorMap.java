package solvenor.view.gui;

import java.awt.Color;

/**
 * A sequence of n colors, one per time slice. Each color sits on a darkness scale (0 = lightest,
 * 255 = darkest) running evenly from light (first color) to dark (last color).
 * Monochrome maps give gray levels; the others walk the spectrum from blue (light end) to red
 * (dark end).
 */
public class ColorMap {

	private Color[] colors;

	public ColorMap(boolean monochrome, int n, int light, int dark) {
		colors = new Color[n];
		for (int i = 0; i < n; i++) {
			float level = light;
			if (n > 1) {
				level = light + (float) (dark - light) * i / (n - 1);
			}
			level = Math.max(0, Math.min(255, level));
			if (monochrome) {
				int gray = 255 - Math.round(level);
				colors[i] = new Color(gray, gray, gray);
			} else {
				// hue 2/3 (blue) at level 0, down to 0 (red) at level 255
				float hue = (255 - level) / 255f * 2f / 3f;
				colors[i] = Color.getHSBColor(hue, 1.0f, 0.9f);
			}
		}
	}

	public Color getColor(int i) {
		return colors[i];
	}
}
