package solvenor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prefuse.Display;
import prefuse.data.Graph;
import prefuse.visual.VisualItem;

/**
 * Network > Visualize Network (GraphML): the file is read and shown in a window (under Xvfb).
 */
public class GraphMLViewTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static VisualItem item(JFrame frame, String label) {
		Display d = (Display) frame.getContentPane().getComponent(0);
		Iterator<?> it = d.getVisualization().items(GraphMLView.GRAPH + ".nodes");
		while (it.hasNext()) {
			VisualItem v = (VisualItem) it.next();
			if (label.equals(v.getString("label"))) {
				return v;
			}
		}
		return null;
	}

	/**
	 * A network saved with its layout (x, y) is shown as laid out; the window names its size.
	 */
	@Test
	public void showsALaidOutNetworkWhereItWasLaidOut() throws Exception {
		File f = tmp.newFile("placed.graphml");
		try (InputStream in = getClass().getResourceAsStream("/network/placed.graphml")) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Graph g = GraphMLView.read(f);
		assertEquals("label", GraphMLView.labelField(g));
		JFrame frame = GraphMLView.show(g, "SolveNor: placed.graphml", true);
		try {
			assertTrue(frame.isVisible());
			assertEquals("SolveNor: placed.graphml (3 nodes, 2 links)", frame.getTitle());
			Thread.sleep(300);
			assertEquals(-100, item(frame, "left").getX(), 0);
			assertEquals(-80, item(frame, "top").getY(), 0);
		} finally {
			frame.dispose();
		}
	}

	/**
	 * A network without a layout is laid out by forces: its nodes leave the origin. Without a
	 * "label" attribute, the first text attribute names the nodes; without any, none does.
	 */
	@Test
	public void laysOutANetworkWithoutPositions() throws Exception {
		File f = tmp.newFile("bare.graphml");
		Files.write(f.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n"
				+ "<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n"
				+ "<graph edgedefault=\"undirected\">\n"
				+ "<node id=\"a\"><data key=\"name\">a</data></node>\n"
				+ "<node id=\"b\"><data key=\"name\">b</data></node>\n"
				+ "<node id=\"c\"><data key=\"name\">c</data></node>\n"
				+ "<edge source=\"a\" target=\"b\"/><edge source=\"b\" target=\"c\"/>\n"
				+ "</graph>\n</graphml>\n").getBytes("UTF-8"));
		Graph g = GraphMLView.read(f);
		assertEquals("name", GraphMLView.labelField(g));
		JFrame frame = GraphMLView.show(g, "bare", true);
		try {
			Thread.sleep(1000);
			Display d = (Display) frame.getContentPane().getComponent(0);
			Iterator<?> it = d.getVisualization().items(GraphMLView.GRAPH + ".nodes");
			double spread = 0;
			while (it.hasNext()) {
				VisualItem v = (VisualItem) it.next();
				spread += Math.abs(v.getX()) + Math.abs(v.getY());
			}
			assertTrue(spread > 1);
		} finally {
			frame.dispose();
		}

		Graph unnamed = new Graph();
		unnamed.addNode();
		assertNull(GraphMLView.labelField(unnamed));
	}
}
