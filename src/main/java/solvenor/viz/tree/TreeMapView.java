package solvenor.viz.tree;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import prefuse.Display;
import prefuse.Visualization;
import prefuse.action.ActionList;
import prefuse.action.RepaintAction;
import prefuse.action.assignment.ColorAction;
import prefuse.action.assignment.SizeAction;
import prefuse.action.layout.graph.SquarifiedTreeMapLayout;
import prefuse.controls.PanControl;
import prefuse.controls.WheelZoomControl;
import prefuse.controls.ZoomControl;
import prefuse.controls.ZoomToFitControl;
import prefuse.data.Tree;
import prefuse.data.event.TupleSetListener;
import prefuse.data.query.SearchQueryBinding;
import prefuse.data.tuple.TupleSet;
import prefuse.render.AbstractShapeRenderer;
import prefuse.render.DefaultRendererFactory;
import prefuse.util.ColorLib;
import prefuse.visual.NodeItem;
import prefuse.visual.VisualItem;
import prefuse.visual.sort.TreeDepthItemSorter;

/**
 * A squarified treemap of a tree: each node is a rectangle nested in its parent's, the leaves
 * sized by their frequency (column "freq", 1 where there is none). Rectangles are shaded by their
 * depth and labeled where the label fits; the nodes whose label matches the search panel
 * (getSearchQuery().createSearchPanel()) are shown in orange.
 */
public class TreeMapView extends Display {

	private static final long serialVersionUID = 1L;

	private static final String TREE = "tree";
	private static final String NODES = "tree.nodes";

	private SearchQueryBinding searchQuery;

	/**
	 * @param t the tree
	 * @param label the column holding the node labels
	 */
	public TreeMapView(Tree t, final String label) {
		super(new Visualization());
		m_vis.addTree(TREE, t);
		// only the nodes are drawn; the edges are shown by the nesting
		m_vis.setVisible(TREE + ".edges", null, false);

		searchQuery = new SearchQueryBinding((TupleSet) m_vis.getGroup(NODES), label);
		final TupleSet matches = searchQuery.getSearchSet();

		m_vis.setRendererFactory(new DefaultRendererFactory(new NodeRenderer(label)));

		ColorAction fill = new ColorAction(NODES, VisualItem.FILLCOLOR) {
			@Override
			public int getColor(VisualItem item) {
				if (matches.containsTuple(item)) {
					return ColorLib.rgb(255, 160, 50);
				}
				int depth = ((NodeItem) item).getDepth();
				// darker for the outer rectangles, lighter inside
				int gray = Math.min(235, 60 + 35 * depth);
				return ColorLib.rgb(gray / 2, gray / 2 + 20, gray);
			}
		};
		ActionList colors = new ActionList();
		colors.add(fill);
		colors.add(new ColorAction(NODES, VisualItem.STROKECOLOR, ColorLib.gray(20)));
		colors.add(new ColorAction(NODES, VisualItem.TEXTCOLOR, ColorLib.gray(255)));
		colors.add(new RepaintAction());
		m_vis.putAction("colors", colors);

		SizeAction sizes = new SizeAction(NODES) {
			@Override
			public double getSize(VisualItem item) {
				if (item.canGetInt("freq")) {
					return Math.max(1, item.getInt("freq"));
				}
				return 1;
			}
		};
		ActionList draw = new ActionList();
		draw.add(sizes);
		// a frame of 10 pixels around the children leaves room for the label of their parent
		draw.add(new SquarifiedTreeMapLayout(TREE, 10));
		draw.add(colors);
		m_vis.putAction("draw", draw);

		// recolor when the search results change
		matches.addTupleSetListener(new TupleSetListener() {
			public void tupleSetChanged(TupleSet tset, prefuse.data.Tuple[] added, prefuse.data.Tuple[] removed) {
				m_vis.run("colors");
			}
		});

		setSize(700, 600);
		setPreferredSize(new Dimension(700, 600));
		setBackground(Color.black);
		// parents are drawn before (under) their children
		setItemSorter(new TreeDepthItemSorter(true));
		addControlListener(new PanControl());
		addControlListener(new ZoomControl());
		addControlListener(new WheelZoomControl());
		addControlListener(new ZoomToFitControl());

		m_vis.run("draw");
	}

	public SearchQueryBinding getSearchQuery() {
		return searchQuery;
	}

	/**
	 * Draws a node as the rectangle the layout gave it, with its label at the top left when the
	 * label fits inside.
	 */
	private static class NodeRenderer extends AbstractShapeRenderer {
		private String label;
		private Font font = new Font("SansSerif", Font.PLAIN, 9);

		NodeRenderer(String label) {
			this.label = label;
			setManageBounds(false);
			setRenderType(RENDER_TYPE_DRAW_AND_FILL);
		}

		@Override
		protected Shape getRawShape(VisualItem item) {
			return item.getBounds();
		}

		@Override
		public void render(Graphics2D g, VisualItem item) {
			g.setStroke(new BasicStroke(1f));
			super.render(g, item);
			String text = item.canGetString(label) ? item.getString(label) : null;
			Rectangle2D b = item.getBounds();
			if (text == null || b == null) {
				return;
			}
			g.setFont(font);
			FontMetrics fm = g.getFontMetrics();
			if (fm.stringWidth(text) + 4 <= b.getWidth() && fm.getHeight() + 2 <= b.getHeight()) {
				g.setColor(ColorLib.getColor(item.getTextColor()));
				g.drawString(text, (float) b.getX() + 2, (float) b.getY() + fm.getAscent() + 1);
			}
		}
	}
}
