/*
 * Builds n evenly spaced HSB hues from 0 (red) up to 0.85 with fixed saturation 0.8. getColors
 * alternates brightness 0.90 and 0.70 between neighbours, while getColors2 keeps 0.90 throughout.
 */
package solvenor.util.color;

import java.awt.Color;

public class ColorFactory {

    public static Color[] getColors(int n) {

	float huemax = 0.85f;
	float sat = 0.8f;

	Color[] colors = new Color[n];

	for (int i = 0; i < n; i++) {
	    // Math.max keeps n = 1 from dividing by zero; for n = 5 the hues are 0, 0.2125, 0.425,
	    // 0.6375 and 0.85.
	    float hue = huemax * i / Math.max(n - 1, 1);

	    if ((i % 2) == 0) {
		colors[i] = Color.getHSBColor(hue, sat, 0.90f);
	    } else {
		colors[i] = Color.getHSBColor(hue, sat, 0.70f);

	    }
	}
	return colors;
    }

    public static Color[] getColors2(int n) {

	float huemax = 0.85f;
	float sat = 0.8f;

	Color[] colors = new Color[n];

	for (int i = 0; i < n; i++) {
	    float hue = huemax * i / (n - 1);

	    colors[i] = Color.getHSBColor(hue, sat, 0.90f);

	}
	return colors;
    }
}
