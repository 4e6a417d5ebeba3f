package solvenor.network;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.layout.graph.ForceDirectedLayout;
import prefuse.activity.Activity;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Graph;
import prefuse.data.io.DataIOException;
import prefuse.data.io.GraphMLReader;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.render.ShapeRenderer;
import prefuse.util.ColorLib;
import prefuse.visual.VisualItem;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Shows a network stored as GraphML in a window: nodes labelled by their "label" attribute (or
 * their first text attribute), links as lines. A network that carries x and y attributes (as
 * saved by SolveNor) keeps that layout; any other is laid out by forces. Nodes can be dragged,
 * the view panned, zoomed and fitted (right click).
 */
public class GraphMLView {

	static final String GRAPH = "graph";

	/**
	 * Asks for a GraphML file and shows it.
	 */
	public GraphMLView() {
		JFileChooser jfc = new JFileChooser();
		jfc.setDialogTitle("Open a Network in the GraphML Format");
		jfc.setFileFilter(new FileNameExtensionFilter("GraphML files", "graphml", "xml", "gml"));
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File f = jfc.getSelectedFile();
		try {
			show(read(f), "SolveNor: " + f.getName(), true);
		} catch (DataIOException e) {
			JOptionPane.showMessageDialog(null, "Not a readable GraphML file: " + e.getMessage());
		}
	}

	public static Graph read(File f) throws DataIOException {
		return new GraphMLReader().readGraph(f);
	}

	/**
	 * The attribute that labels the nodes: "label" if there is one, else the first text
	 * attribute, else none (null).
	 */
	static String labelField(Graph g) {
		if (g.getNodeTable().canGetString("label")) {
			return "label";
		}
		for (int c = 0; c < g.getNodeTable().getColumnCount(); c++) {
			if (g.getNodeTable().getColumnType(c) == String.class) {
				return g.getNodeTable().getColumnName(c);
			}
		}
		return null;
	}

	/**
	 * Opens a window showing the graph; with labels, nodes are drawn as their labels rather than
	 * as dots.
	 */
	public static JFrame show(Graph g, String title, boolean labels) {
		Visualization vis = new Visualization();
		vis.add(GRAPH, g);

		String field = labels ? labelField(g) : null;
		AbstractShapeRenderer nodes = new ShapeRenderer(10);
		if (field != null) {
			LabelRenderer labelRenderer = new LabelRenderer(field);
			labelRenderer.setRoundedCorner(8, 8);
			nodes = labelRenderer;
		}
		vis.setRendererFactory(new DefaultRendererFactory(nodes, new EdgeRenderer(Constants.EDGE_TYPE_LINE)));

		ActionList color = new ActionList();
		color.add(new ColorAction(GRAPH + ".nodes", VisualItem.FILLCOLOR, ColorLib.rgb(255, 220, 100)));
		color.add(new ColorAction(GRAPH + ".nodes", VisualItem.STROKECOLOR, ColorLib.gray(120)));
		color.add(new ColorAction(GRAPH + ".nodes", VisualItem.TEXTCOLOR, ColorLib.gray(0)));
		color.add(new ColorAction(GRAPH + ".edges", VisualItem.STROKECOLOR, ColorLib.gray(160)));
		vis.putAction("color", color);

		boolean placed = g.getNodeTable().canGetDouble("x") && g.getNodeTable().canGetDouble("y");
		ActionList layout = new ActionList(placed ? 0 : Activity.INFINITY);
		if (!placed) {
			layout.add(new ForceDirectedLayout(GRAPH));
		}
		layout.add(new RepaintAction());
		vis.putAction("layout", layout);

		if (placed) {
			Iterator<?> items = vis.items(GRAPH + ".nodes");
			while (items.hasNext()) {
				VisualItem item = (VisualItem) items.next();
				item.setX(item.getDouble("x"));
				item.setY(item.getDouble("y"));
			}
		}

		Display display = new Display(vis);
		display.setSize(900, 700);
		display.setHighQuality(true);
		display.addControlListener(new DragControl());
		display.addControlListener(new PanControl());
		display.addControlListener(new ZoomControl());
		display.addControlListener(new WheelZoomControl());
		display.addControlListener(new ZoomToFitControl());
		display.pan(450, 350);

		JFrame frame = new JFrame(title + " (" + g.getNodeCount() + " nodes, " + g.getEdgeCount() + " links)");
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				vis.cancel("layout");
			}
		});
		frame.add(display);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);

		vis.run("color");
		vis.run("layout");
		return frame;
	}
}
