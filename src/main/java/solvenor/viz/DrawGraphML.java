package solvenor.viz;

import solvenor.network.GraphMLView;

import prefuse.data.io.DataIOException;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Draws a network saved as GraphML in a window of its own. A network whose nodes carry x and y
 * (as SolveNor saves them) keeps that layout; any other is laid out by forces. Nodes can be
 * dragged, the view panned, zoomed and fitted (right click).
 */
public class DrawGraphML {

	JFrame frame;

	/**
	 * @param dir the folder of the file
	 * @param graphml the GraphML file
	 * @param labels whether nodes are drawn as their labels (the "label" attribute, else the first
	 *            text attribute) rather than as dots
	 */
	public DrawGraphML(String dir, String graphml, boolean labels) {
		File f = new File(graphml);
		try {
			frame = GraphMLView.show(GraphMLView.read(f), "SolveNor: " + f.getName() + " (" + dir + ")", labels);
		} catch (DataIOException e) {
			JOptionPane.showMessageDialog(null, "Not a readable GraphML file: " + e.getMessage());
		}
	}
}
