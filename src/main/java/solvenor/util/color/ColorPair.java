/*
 * Holds two colors per item and picks one by an enable flag. The factories build arrays of pairs,
 * and setDefaultColor sets the flag across a whole array.
 */
package solvenor.util.color;

import solvenor.view.gui.ColorMap;

import java.awt.Color;
import java.io.Serializable;

public class ColorPair implements Serializable {
    private static final long serialVersionUID = 8000L;

    private Color color;
    private Color mono;

    private boolean EnableColor = true;

    public ColorPair(Color c, Color m) {
	this.color = c;
	this.mono = m;
    }

    public Color getBlueMonoColor() {
	return color;
    }

    public Color getRainbowColor() {
	return mono;
    }

    /**
     * Returns the first color while the flag is on, which is its starting state, and the second
     * color otherwise.
     */
    public Color getDefaultColor() {
	if (EnableColor)
	    return color;
	else
	    return mono;
    }

    public void setEnableColor(boolean b) {
	this.EnableColor = b;
    }

    public void setColor(Color c) {
	this.color = c;
    }

    public void setMono(Color m) {
	this.mono = m;
    }

    public static ColorPair[] makeColorPairArray(Color[] cs, Color[] ms) {
	// Mismatched lengths return null rather than an array, so callers must check the result.
	if (cs.length != ms.length) {
	    return null;
	}

	ColorPair[] array = new ColorPair[cs.length];

	for (int i = 0; i < cs.length; i++) {
	    array[i] = new ColorPair(cs[i], ms[i]);
	}
	return array;
    }

    public static ColorPair[] makeColorPairArray(int N) {

	ColorPair[] array = new ColorPair[N];
	// A single item gets fixed colors, which also keeps the N - 1 divisor in the loop below from
	// being zero.
	if (N == 1) {
	    array[0] = new ColorPair(Color.lightGray, Color.blue);
	    return array;
	}
	new ColorMap(true, N, 10, 250); // rainbow color spectrum
	ColorMap monos = new ColorMap(false, N, 90, 240);
	float start = 10;
	float end = 100;
	Color c1 = null;
	Color c2 = null;
	// Saturation rises linearly from 0.10 to 1.00; for N = 3 the values are 0.10, 0.55 and 1.00.
	for (int i = 0; i < N; i++) {

	    // fixed blue hue, saturation rising from start to end percent
	    c1 = Color.getHSBColor(0.5777778f, (float) (start + ((end - start) * i / (N - 1))) / 100, 1.0f);
	    array[i] = new ColorPair(c1, monos.getColor(i));
	}
	return array;

    }

    public static ColorPair[] setDefaultColor(ColorPair[] array, boolean enableColor) {
	for (int i = 0; i < array.length; i++) {
	    array[i].setEnableColor(enableColor);
	}
	return array;
    }

}
