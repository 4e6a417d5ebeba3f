package solvenor.viz.tree;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import prefuse.Constants;
import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.FontAction;
import prefuse.action.layout.graph.NodeLinkTreeLayout;
import prefuse.controls.DragControl;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Tree;
import prefuse.render.DefaultRendererFactory;
import prefuse.render.EdgeRenderer;
import prefuse.render.LabelRenderer;
import prefuse.util.ColorLib;
import prefuse.util.FontLib;
import prefuse.visual.VisualItem;

/**
 * A node-link view of a tree, growing from the root at the left. Each node shows its label; with
 * the fill colors on, the nodes are colored by the source they come from (column "source": "p"
 * the first source, "s" the second, "z" both), otherwise they are all light blue. Drag a node to
 * move it, drag the background to pan, right-drag or turn the wheel to zoom, right-click to fit
 * the tree in the view. Ctrl+E saves the view as an image (the Display's own commands).
 */
public class TreeView extends Display {

	private static final long serialVersionUID = 1L;

	private static final String TREE = "tree";
	private static final String NODES = "tree.nodes";
	private static final String EDGES = "tree.edges";

	/** fill colors by source, as in the legend of TreeBuilder */
	private static final int PRIMARY = ColorLib.rgb(255, 175, 175);
	private static final int SECONDARY = ColorLib.rgb(175, 255, 175);
	private static final int BOTH = ColorLib.rgb(255, 255, 175);
	private static final int PLAIN = ColorLib.rgb(198, 229, 250);

	/**
	 * @param t the tree
	 * @param label the column holding the node labels
	 * @param fillcolorOn whether to color the nodes by their source
	 */
	public TreeView(Tree t, String label, final boolean fillcolorOn) {
		super(new Visualization());
		m_vis.addTree(TREE, t);

		LabelRenderer nodeRenderer = new LabelRenderer(label);
		nodeRenderer.setRenderType(LabelRenderer.RENDER_TYPE_DRAW_AND_FILL);
		nodeRenderer.setHorizontalAlignment(Constants.LEFT);
		nodeRenderer.setRoundedCorner(8, 8);
		EdgeRenderer edgeRenderer = new EdgeRenderer(Constants.EDGE_TYPE_CURVE);
		edgeRenderer.setHorizontalAlignment1(Constants.RIGHT);
		edgeRenderer.setHorizontalAlignment2(Constants.LEFT);
		edgeRenderer.setVerticalAlignment1(Constants.CENTER);
		edgeRenderer.setVerticalAlignment2(Constants.CENTER);
		m_vis.setRendererFactory(new DefaultRendererFactory(nodeRenderer, edgeRenderer));

		ColorAction fill = new ColorAction(NODES, VisualItem.FILLCOLOR) {
			@Override
			public int getColor(VisualItem item) {
				if (!fillcolorOn || !item.canGetString("source")) {
					return PLAIN;
				}
				String source = item.getString("source");
				// the source tags of TreeBuilder (primary, secondary, overlap)
				if ("p".equals(source)) {
					return PRIMARY;
				} else if ("s".equals(source)) {
					return SECONDARY;
				} else if ("z".equals(source)) {
					return BOTH;
				}
				return PLAIN;
			}
		};
		ActionList colors = new ActionList();
		colors.add(fill);
		colors.add(new ColorAction(NODES, VisualItem.STROKECOLOR, ColorLib.gray(160)));
		colors.add(new ColorAction(NODES, VisualItem.TEXTCOLOR, ColorLib.rgb(0, 0, 0)));
		colors.add(new ColorAction(EDGES, VisualItem.STROKECOLOR, ColorLib.gray(180)));
		colors.add(new FontAction(NODES, FontLib.getFont("SansSerif", Font.PLAIN, 12)));

		NodeLinkTreeLayout layout = new NodeLinkTreeLayout(TREE, Constants.ORIENT_LEFT_RIGHT, 60, 4, 10);
		ActionList draw = new ActionList();
		draw.add(colors);
		draw.add(layout);
		draw.add(new RepaintAction());
		m_vis.putAction("draw", draw);

		setSize(700, 600);
		setPreferredSize(new Dimension(700, 600));
		setBackground(Color.white);
		setHighQuality(true);
		addControlListener(new DragControl());
		addControlListener(new PanControl());
		addControlListener(new ZoomControl());
		addControlListener(new WheelZoomControl());
		addControlListener(new ZoomToFitControl());

		// the root at the left, half way down
		layout.setLayoutAnchor(new java.awt.geom.Point2D.Double(40, 300));
		m_vis.run("draw");
	}
}
