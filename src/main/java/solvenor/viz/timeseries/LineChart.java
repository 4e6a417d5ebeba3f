package solvenor.viz.timeseries;

import java.awt.Color;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * A line chart of one or more series over the same categories (such as years). Add the series,
 * then setChart() builds the chart shown by getChartPanel().
 */
public class LineChart {

	private String title;
	private DefaultCategoryDataset dataset = new DefaultCategoryDataset();
	private JFreeChart chart;

	public LineChart(String title) {
		this.title = title;
	}

	/**
	 * Adds a series: values[i] belongs to categories[i].
	 */
	public void addDataSeries(String name, String[] categories, double[] values) {
		for (int i = 0; i < categories.length && i < values.length; i++) {
			dataset.addValue(values[i], name, categories[i]);
		}
	}

	/**
	 * Builds the chart from the series added so far.
	 */
	public void setChart() {
		chart = ChartFactory.createLineChart(title, null, title, dataset, PlotOrientation.VERTICAL, true, true,
				false);
		CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(Color.white);
		plot.setRangeGridlinePaint(Color.lightGray);
		plot.getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		LineAndShapeRenderer renderer = (LineAndShapeRenderer) plot.getRenderer();
		renderer.setDefaultShapesVisible(true);
	}

	/**
	 * The panel of the chart built by setChart.
	 */
	public ChartPanel getChartPanel() {
		return new ChartPanel(chart);
	}
}
