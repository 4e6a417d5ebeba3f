package solvenor.view.gui;

import solvenor.util.color.ColorPair;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * A strip of colored cells, one per time slice, each with the slice's label. The cells show the
 * blue shades of the color pairs, or their rainbow colors once repaint(false) is called.
 */
public class LegendBar extends JPanel {

	private static final long serialVersionUID = 1L;

	private ColorPair[] colors;
	private String[] labels;
	private boolean enableColor = true;

	/**
	 * @param colors one pair per slice
	 * @param labels one label per slice
	 */
	public LegendBar(ColorPair[] colors, String[] labels) {
		this.colors = colors;
		this.labels = labels;
		setPreferredSize(new Dimension(400, 20));
		setToolTipText("Colors of the time slices");
	}

	/**
	 * Shows the blue shades (true) or the rainbow colors (false) of the pairs.
	 */
	public void repaint(boolean enableColor) {
		this.enableColor = enableColor;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int n = colors == null ? 0 : colors.length;
		if (n == 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < n; i++) {
			int x0 = i * w / n;
			int x1 = (i + 1) * w / n;
			Color c = enableColor ? colors[i].getBlueMonoColor() : colors[i].getRainbowColor();
			g.setColor(c);
			g.fillRect(x0, 0, x1 - x0, h);
			if (i < labels.length && labels[i] != null) {
				String label = labels[i];
				int tw = fm.stringWidth(label);
				if (tw <= x1 - x0) {
					// dark text on light cells, white text on dark ones
					float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
					g.setColor(hsb[2] * (1 - hsb[1] / 2) > 0.6f ? Color.black : Color.white);
					g.drawString(label, x0 + (x1 - x0 - tw) / 2, (h + fm.getAscent() - fm.getDescent()) / 2);
				}
			}
		}
	}
}
