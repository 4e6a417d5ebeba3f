/*
 * Plots a seed article and its co-cited articles as a two-series scatter chart. The constructor
 * drops each point whose coordinates are NaN or infinite. It puts the first kept point into the
 * seed series and all later ones into the other series. For every point it adds to a series, it
 * records the point in a matching list, so an item index in the chart leads back to its
 * PennantPoint. show() builds the chart over that dataset, with label and tooltip generators that
 * find their point through pointAt, and opens it in its own window.
 */
package solvenor.viz.pennant;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.XYItemLabelGenerator;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * A pennant diagram (after H. D. White) of a seed article and the articles co-cited with it:
 * log10(N / c) across, 1 + log10(cc) up, each point labeled. The first point is the seed. Points
 * whose values are not finite (never co-cited, never cited) are left out.
 */
public class PennantDiagram {

	/**
	 * The list as passed in, unfiltered: show reads its first entry for the window title even when
	 * that entry was left off the plot.
	 */
	private ArrayList<PennantPoint> points;
	private XYSeriesCollection dataset;
	/** labels of the plotted points, per series and item */
	private ArrayList<ArrayList<PennantPoint>> plotted;

	public PennantDiagram(ArrayList<PennantPoint> points) {
		this.points = points;
		// With autoSort off, items stay in insertion order, so item i of a series is the i-th
		// point added to it, matching plotted; sorting would mislabel points.
		XYSeries seed = new XYSeries("Seed article", false, true);
		XYSeries others = new XYSeries("Co-cited articles", false, true);
		plotted = new ArrayList<ArrayList<PennantPoint>>();
		plotted.add(new ArrayList<PennantPoint>());
		plotted.add(new ArrayList<PennantPoint>());
		for (int i = 0; i < points.size(); i++) {
			PennantPoint p = points.get(i);
			if (Double.isNaN(p.getLogNDF()) || Double.isInfinite(p.getLogNDF()) || Double.isNaN(p.getLogTF())
					|| Double.isInfinite(p.getLogTF())) {
				continue;
			}
			// Only index 0 can become the seed; if point 0 is not finite, the seed series stays
			// empty and no later point takes its place.
			int series = i == 0 ? 0 : 1;
			(series == 0 ? seed : others).add(p.getLogNDF(), p.getLogTF());
			// Adding here in the same step as the series add keeps plotted and the dataset aligned
			// index by index.
			plotted.get(series).add(p);
		}
		dataset = new XYSeriesCollection();
		// The order of addSeries fixes series indices 0 and 1, which setSeriesPaint and pointAt
		// depend on.
		dataset.addSeries(seed);
		dataset.addSeries(others);
	}

	/**
	 * Opens the diagram in a window of its own.
	 */
	public void show() {
		JFreeChart chart = ChartFactory.createScatterPlot("Pennant Diagram", "log(N / cited)",
				"1 + log(co-cited with the seed)", dataset, PlotOrientation.VERTICAL, true, true, false);
		XYPlot plot = chart.getXYPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setDomainGridlinePaint(Color.lightGray);
		plot.setRangeGridlinePaint(Color.lightGray);
		XYItemRenderer renderer = plot.getRenderer();
		renderer.setSeriesPaint(0, Color.red);
		renderer.setSeriesPaint(1, new Color(40, 80, 200));
		renderer.setDefaultItemLabelGenerator(new XYItemLabelGenerator() {
			public String generateLabel(XYDataset data, int series, int item) {
				return pointAt(series, item).getLabel();
			}
		});
		renderer.setDefaultItemLabelsVisible(true);
		renderer.setDefaultToolTipGenerator(new XYToolTipGenerator() {
			public String generateToolTip(XYDataset data, int series, int item) {
				PennantPoint p = pointAt(series, item);
				return p.getLabel() + ": cited " + p.getC() + ", co-cited with the seed " + p.getCc();
			}
		});

		ChartPanel panel = new ChartPanel(chart);
		panel.setPreferredSize(new Dimension(900, 700));
		// A first label "A" gives the window title "SolveNor: Pennant Diagram: A"; an empty list
		// or a null label gives no suffix.
		String title = points.isEmpty() || points.get(0).getLabel() == null ? "" : ": " + points.get(0).getLabel();
		JFrame frame = new JFrame("SolveNor: Pennant Diagram" + title);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * The series and item indices come from the chart; they match plotted only because both were
	 * filled in the same order.
	 */
	private PennantPoint pointAt(int series, int item) {
		return plotted.get(series).get(item);
	}
}
