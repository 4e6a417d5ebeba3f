package solvenor.network;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Point;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * Shows a network whose nodes already have positions (as a Pajek file with coordinates gives
 * them): the box from min to max is fitted into the window, links are drawn with a width that
 * grows with their weight, and nodes are labelled.
 */
public class NetworkView extends JPanel {

	private static final long serialVersionUID = 1L;
	static final int MARGIN = 40;

	private final Network net;
	private final ArrayList<Point> points;
	private final Point min;
	private final Point max;

	public NetworkView(Network net, ArrayList<Point> points, Point min, Point max) {
		this.net = net;
		this.points = points;
		this.min = min;
		this.max = max;
		setBackground(net.backgroundColor == null ? Color.white : net.backgroundColor);
		setPreferredSize(new Dimension(1000, 800));
	}

	/**
	 * Opens the window.
	 */
	public void display() {
		JFrame frame = new JFrame(net.title + " " + net.dataPath);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.add(new JScrollPane(this));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * Where node i is drawn in a panel of the current size.
	 */
	Point place(int i) {
		Point p = points.get(i);
		double w = Math.max(1, max.x - min.x);
		double h = Math.max(1, max.y - min.y);
		int x = MARGIN + (int) ((p.x - min.x) * (getWidth() - 2 * MARGIN) / w);
		int y = MARGIN + (int) ((p.y - min.y) * (getHeight() - 2 * MARGIN) / h);
		return new Point(x, y);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		final Graphics2D gg = (Graphics2D) g;
		gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		final int n = points.size();
		SparseDoubleMatrix2D mat = net.getMat();
		if (mat != null) {
			gg.setColor(Color.gray);
			mat.forEachNonZero(new IntIntDoubleFunction() {
				@Override
				public double apply(int i, int j, double value) {
					if (i < j && j < n) {
						Point a = place(i);
						Point b = place(j);
						gg.setStroke(new BasicStroke((float) (0.5 + 2 * Math.min(1, value))));
						gg.drawLine(a.x, a.y, b.x, b.y);
					}
					return value;
				}
			});
		}
		gg.setStroke(new BasicStroke(1));
		gg.setFont(new Font("SansSerif", Font.PLAIN, 11));
		ArrayList<String> labels = net.getLabelVec();
		for (int i = 0; i < n; i++) {
			Point p = place(i);
			gg.setColor(Color.orange);
			gg.fillOval(p.x - 4, p.y - 4, 8, 8);
			gg.setColor(Color.darkGray);
			gg.drawOval(p.x - 4, p.y - 4, 8, 8);
			if (labels != null && i < labels.size()) {
				gg.drawString(labels.get(i), p.x + 6, p.y + 4);
			}
		}
	}
}
