package solvenor.viz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.network.CitationNetwork;
import solvenor.util.project.Signature;
import solvenor.viz.linlog.AdaptorForLinLogLayout;
import solvenor.viz.linlog.Edge;
import solvenor.viz.linlog.LinLogLayout;
import solvenor.viz.linlog.MinimizerBarnesHut;
import solvenor.viz.linlog.Node;
import solvenor.viz.tsne.AdaptorForTSNE;
import solvenor.viz.tsne.DrawTSNE;
import solvenor.viz.tsne.utilities.Utilities;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileWriter;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The t-SNE view (view 1) and the Barnes-Hut (LinLog) view (view 2) of the graph panel, on a
 * network of two groups of five nodes, all linked within a group (0.8), the groups joined by one
 * weak link 4-5 (0.1), given as a matrix file (visualisation/two_groups.txt).
 */
public class GroupLayoutTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private static String resource(String name) throws URISyntaxException {
		return new File(GroupLayoutTest.class.getResource("/visualisation/" + name).toURI()).getPath();
	}

	/** The network as the panel passes it: matrix, labels, and the project's signature. */
	private CitationNetwork network() throws Exception {
		double[][] X = Utilities.readRawMatrixFromFile(resource("two_groups.txt"));
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(X.length, X.length);
		ArrayList<String> labels = new ArrayList<String>();
		for (int i = 0; i < X.length; i++) {
			labels.add((i < 5 ? "A" : "B") + i);
			for (int j = 0; j < X.length; j++) {
				mat.setQuick(i, j, X[i][j]);
			}
		}
		return new CitationNetwork(mat, labels, new Article[X.length]);
	}

	private Signature signature() {
		Signature s = new Signature();
		s.setProjectHomePath(home.getRoot().getPath());
		return s;
	}

	private static ArrayList<Interval> intervals() {
		return new ArrayList<Interval>(Arrays.asList(new Interval(2000, 2004), new Interval(2005, 2009)));
	}

	private static void waitFor(java.util.function.BooleanSupplier finished) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!finished.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue("the layout finishes", finished.getAsBoolean());
	}

	/**
	 * Each node lies nearer the center of its own group than the other group's, and nodes of one
	 * group lie on average at least twice as far from the other group's nodes as from their own.
	 */
	private static void assertGroupsApart(List<Point2D.Double> p) {
		assertEquals(10, p.size());
		Point2D.Double[] center = { new Point2D.Double(), new Point2D.Double() };
		for (int i = 0; i < 10; i++) {
			center[i / 5].x += p.get(i).x / 5;
			center[i / 5].y += p.get(i).y / 5;
		}
		for (int i = 0; i < 10; i++) {
			assertTrue("node " + i + " is nearer its own group",
					p.get(i).distance(center[i / 5]) < p.get(i).distance(center[1 - i / 5]));
		}
		double within = 0, across = 0;
		for (int i = 0; i < 10; i++) {
			for (int j = i + 1; j < 10; j++) {
				if (i / 5 == j / 5) {
					within += p.get(i).distance(p.get(j)) / 20;
				} else {
					across += p.get(i).distance(p.get(j)) / 25;
				}
			}
		}
		assertTrue("across " + across + " vs within " + within, across > 2 * within);
	}

	@Test
	public void tsneViewPlacesTheTwoGroupsApart() throws Exception {
		AdaptorForTSNE tsne = new AdaptorForTSNE(signature(), network(), null, null, false, false, intervals());
		tsne.scaling(false);
		tsne.svd(false);
		tsne.setMaximumIteration(500);
		tsne.draw();
		waitFor(tsne::IsFinished);
		assertGroupsApart(tsne.getLayoutSnapshot());
	}

	@Test
	public void barnesHutViewPlacesTheTwoGroupsApart() throws Exception {
		AdaptorForLinLogLayout linlog = new AdaptorForLinLogLayout(signature(), network(), null, null, false, false,
				1200L, intervals());
		waitFor(linlog::IsFinished);
		assertGroupsApart(linlog.getLayoutSnapshot());
	}

	/**
	 * Point i of a LinLog snapshot is node "i" (the panel moves node i to it); a row without links
	 * is not in the graph and stays at the center; the farthest node lies RADIUS from the center.
	 */
	@Test
	public void linLogSnapshotIsIndexedByNodeNumber() throws Exception {
		Map<String, Map<String, Double>> graph = new HashMap<String, Map<String, Double>>();
		graph.put("0", new HashMap<String, Double>());
		graph.get("0").put("2", 1.0);
		graph = LinLogLayout.makeSymmetricGraph(graph);
		Map<String, Node> toNode = LinLogLayout.makeNodes(graph);
		List<Node> nodes = new ArrayList<Node>(toNode.values());
		List<Edge> edges = LinLogLayout.makeEdges(graph, toNode);
		MinimizerBarnesHut m = new MinimizerBarnesHut(nodes, edges, 0, 1, 0.05);
		m.setPositions(LinLogLayout.makeInitialPositions(nodes, false));
		m.init();
		Thread t = new Thread(m);
		t.start();
		t.join(30000);
		assertTrue(m.Finished);
		List<Point2D.Double> p = m.getLayoutSnapshot();
		assertEquals(3, p.size());
		assertEquals(new Point2D.Double(0, 0), p.get(1));
		assertEquals(MinimizerBarnesHut.RADIUS, p.get(0).distance(0, 0), 1e-6);
		assertEquals(MinimizerBarnesHut.RADIUS, p.get(2).distance(0, 0), 1e-6);
		assertEquals(-p.get(0).x, p.get(2).x, 1e-6);
	}

	/**
	 * The undirected graph sums the weights of both directions; a link of a node to itself is
	 * kept but adds neither to the node's weight nor to the edges laid out.
	 */
	@Test
	public void linLogGraphIsMadeUndirected() {
		Map<String, Map<String, Double>> graph = new HashMap<String, Map<String, Double>>();
		graph.put("a", new HashMap<String, Double>());
		graph.put("b", new HashMap<String, Double>());
		graph.get("a").put("b", 2.0);
		graph.get("b").put("a", 3.0);
		graph.get("a").put("a", 7.0);
		graph.get("a").put("c", 1.0);

		Map<String, Map<String, Double>> sym = LinLogLayout.makeSymmetricGraph(graph);
		assertEquals(5.0, sym.get("a").get("b"), 0);
		assertEquals(5.0, sym.get("b").get("a"), 0);
		assertEquals(1.0, sym.get("c").get("a"), 0);
		assertEquals(7.0, sym.get("a").get("a"), 0);

		Map<String, Node> nodes = LinLogLayout.makeNodes(sym);
		assertEquals(3, nodes.size());
		assertEquals(6.0, nodes.get("a").weight, 0);
		assertEquals(5.0, nodes.get("b").weight, 0);
		assertEquals(1.0, nodes.get("c").weight, 0);
		// a-b, b-a, a-c, c-a
		assertEquals(4, LinLogLayout.makeEdges(sym, nodes).size());
	}

	/**
	 * The t-SNE configuration (and try_stop) can end a long layout early; its last positions stay
	 * available.
	 */
	@Test
	public void tsneStopsEarly() throws Exception {
		double[][] X = Utilities.readRawMatrixFromFile(resource("two_groups.txt"));
		DrawTSNE draw = new DrawTSNE(X, null);
		draw.setMaximumIteration(Integer.MAX_VALUE);
		Thread t = new Thread(draw);
		t.start();
		Thread.sleep(200);
		assertTrue("it was running", draw.stop());
		t.join(10000);
		assertTrue(draw.Finished);
		assertFalse("nothing left to stop", draw.stop());
		assertEquals(10, draw.getLayoutSnapshot().size());
	}

	/** All singular values (about 3.6 and 1.4) are at least 1, so the rank-k matrix is the matrix. */
	@Test
	public void svdKeepsAMatrixOfLargeSingularValues() {
		double[][] M = { { 3, 1 }, { 1, 2 } };
		double[][] Xk = new AdaptorForTSNE().transformBySVD(new org.apache.commons.math3.linear.Array2DRowRealMatrix(M));
		for (int i = 0; i < 2; i++) {
			assertArrayEquals(M[i], Xk[i], 1e-9);
		}
	}

	/**
	 * Matrix files may separate values by commas, tabs or runs of spaces, with blank lines between
	 * rows; short rows are padded with zeros. A missing file gives null (the adaptor then reports
	 * "Nothing to draw").
	 */
	@Test
	public void matrixFilesOfEitherDelimiterAreRead() throws Exception {
		File f = home.newFile("m.txt");
		try (FileWriter w = new FileWriter(f)) {
			w.write("1, 2, 3\n\n4\t5   6\n  7 8\n");
		}
		double[][] X = Utilities.readRawMatrixFromFile(f.getPath());
		assertEquals(3, X.length);
		assertTrue(Arrays.equals(new double[] { 1, 2, 3 }, X[0]));
		assertTrue(Arrays.equals(new double[] { 4, 5, 6 }, X[1]));
		assertTrue(Arrays.equals(new double[] { 7, 8, 0 }, X[2]));
		assertNull(Utilities.readRawMatrixFromFile(new File(home.getRoot(), "none.txt").getPath()));
	}
}
