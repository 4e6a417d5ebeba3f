/*
 * Opens a window with the citation history of one node. If the node has no article, it shows a
 * message and disposes the frame without building any content. Otherwise a HistoryPlot supplies
 * three parts: its button panel across the top, and the plot and its citers panel side by side in
 * a split pane.
 */
package solvenor.viz.timeseries;

import solvenor.network.Node;

import edu.rendanor.solvenor.time.Interval;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;

/**
 * The window of a node's citation history: the citations per time slice (HistoryPlot) with its
 * controls above it and the list of citing articles beside it.
 */
public class HistoryPlotFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	public HistoryPlotFrame(ArrayList<Interval> intervals, Node n, String project_home) {
		// The super call must come first, so the title is set from the node's key before the
		// article check.
		super("SolveNor: Citation History - " + n.getKey());
		if (n.getArticle() == null) {
			JOptionPane.showMessageDialog(null, "No citation history is available for " + n.getKey() + ".");
			dispose();
			// The return leaves the frame disposed and never shown, yet the caller still receives
			// the constructed object.
			return;
		}
		HistoryPlot plot = new HistoryPlot(intervals, n, project_home);
		plot.setPreferredSize(new Dimension(plot.width, plot.height));

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		split.setOneTouchExpandable(true);
		split.setLeftComponent(plot);
		split.setRightComponent(plot.getCitersPanel());
		// Extra width when resizing goes 70% to the plot and 30% to the citers panel.
		split.setResizeWeight(0.7);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(plot.getButtonPanel(), BorderLayout.NORTH);
		getContentPane().add(split, BorderLayout.CENTER);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		// The window takes 90% of each screen dimension, for example 1728 by 972 on a 1920 by 1080
		// screen.
		setSize((int) (getToolkit().getScreenSize().getWidth() * 0.9),
				(int) (getToolkit().getScreenSize().getHeight() * 0.9));
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
