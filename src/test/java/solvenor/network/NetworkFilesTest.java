package solvenor.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.pajek.PajekNetworkFormat;
import solvenor.util.project.Signature;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prefuse.data.Graph;

import solvenor.io.data.graphml.GraphMLWriter;

/**
 * A network written to files and read back the ways the program reads them: a Pajek .net by
 * Network > Visualize Network (Pajek), an adjacency list by Visualize Network (Adjacency List),
 * GraphML saved after an analysis by Visualize Network (GraphML).
 */
public class NetworkFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String A = "SMITH J, 2001, NATURE, V1, P10";
	static final String B = "LEE MK, 2003, SCIENCE";
	static final String C = "WANG X, 2004, CELL";

	static CitationNetwork network() {
		SparseDoubleMatrix2D m = new SparseDoubleMatrix2D(3, 3);
		m.setQuick(0, 1, 0.5);
		m.setQuick(1, 0, 0.5);
		m.setQuick(1, 2, 0.25);
		m.setQuick(2, 1, 0.25);
		return new CitationNetwork(m, new ArrayList<String>(Arrays.asList(A, B, C)), null);
	}

	/** Network's own reader of Pajek files, as the Pajek menu item runs it after the file dialog. */
	static Network readPajek(File f) throws Exception {
		Network net = new Network(new SparseDoubleMatrix2D(0, 0), new ArrayList<String>());
		Method load = Network.class.getDeclaredMethod("loadFromFile", File.class);
		load.setAccessible(true);
		load.invoke(net, f);
		return net;
	}

	/**
	 * A slice written by the batch export reads back with its labels whole (they hold spaces) and
	 * its links in both triangles; with coordinates added (five columns) the positions come too.
	 */
	@Test
	public void pajekReadBackByNetwork() throws Exception {
		File home = tmp.getRoot();
		PajekNetworkFormat.batchExportPajek(network(), new Interval(2001, 2001), home.getAbsolutePath());
		File f = new File(home, "pajek" + File.separator + "2001-2001.net");

		Network net = readPajek(f);
		assertEquals(Arrays.asList(A, B, C), net.getLabelVec());
		assertEquals(0.5, net.getMat().getQuick(1, 0), 1e-6);
		assertEquals(0.25, net.getMat().getQuick(1, 2), 1e-6);
		assertEquals(0, net.getMat().getQuick(0, 2), 0);
		assertTrue(net.points.isEmpty());
		assertEquals(f.getParent(), net.dataPath);
		assertEquals(f.getParent(), net.projectPath);

		String text = new String(Files.readAllBytes(f.toPath()), "UTF-8")
				.replace("\"" + A + "\"", "\"" + A + "\" 200 300 0")
				.replace("\"" + B + "\"", "\"" + B + "\" 400 2400 0")
				.replace("\"" + C + "\"", "\"" + C + "\" 600 100 0");
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		net = readPajek(f);
		assertEquals(Arrays.asList(A, B, C), net.getLabelVec());
		assertEquals(3, net.points.size());
		assertEquals(100, net.points.get(0).x);
		assertEquals(150, net.points.get(0).y);
		assertEquals(1200, net.max.y);
	}

	/**
	 * "type nodeID nodeID counts similarity": nodes in order of first appearance, a link weighs
	 * its similarity, or without one its count over the largest count; loops and the header are
	 * passed over. The network opens in the file's folder.
	 */
	@Test
	public void adjacencyListLoaded() throws Exception {
		File f = tmp.newFile("links.txt");
		try (InputStream in = getClass().getResourceAsStream("/network/links.txt")) {
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Network net = NetworkLoader.load(f);
		assertEquals(Arrays.asList("101", "102", "103", "104"), net.getLabelVec());
		SparseDoubleMatrix2D m = net.getMat();
		assertEquals(0.8, m.getQuick(0, 1), 1e-9);
		assertEquals(0.8, m.getQuick(1, 0), 1e-9);
		assertEquals(2.0 / 4, m.getQuick(1, 2), 1e-9);
		assertEquals(0.25, m.getQuick(2, 3), 1e-9);
		assertEquals(0, m.getQuick(0, 0), 0);
		assertEquals(f.getParent(), net.projectPath);
	}

	/**
	 * "Save As GraphML" after an analysis lays the network out and writes it to the project
	 * folder; the GraphML viewer reads it back with labels, years, positions and dated links.
	 * Linked nodes end up nearer each other than unlinked ones.
	 */
	@Test
	public void graphMLSavedAndReadBack() throws Exception {
		Signature signature = new Signature();
		signature.setProjectHomePath(tmp.getRoot().getAbsolutePath());
		Article[] tops = {new Article(0, 2001, 3, A, "SMITH J", "", "NATURE", "V1", "P10"),
				new Article(1, 2003, 2, B, "LEE MK", "", "SCIENCE", "", ""), null};
		SparseDoubleMatrix2D timed = new SparseDoubleMatrix2D(3, 3);
		timed.setQuick(1, 2, 1);
		timed.setQuick(2, 1, 1);
		ArrayList<Interval> slices = new ArrayList<Interval>(Arrays.asList(new Interval(2001, 2002), new Interval(2003, 2004)));

		GraphMLWriter gml = new GraphMLWriter(signature, network(), timed, tops, false, true, 2000L, slices);
		assertFalse(gml.try_stop());
		File f = new File(tmp.getRoot(), "v3e2.graphml");
		assertTrue(f.exists());

		Graph g = GraphMLView.read(f);
		assertEquals(3, g.getNodeCount());
		assertEquals(2, g.getEdgeCount());
		assertEquals(A, g.getNode(0).getString("label"));
		assertEquals(2003, g.getNode(1).getInt("year"));
		assertEquals(0, g.getNode(2).getInt("year"));
		assertEquals(0.25, g.getEdge(1).getDouble("weight"), 1e-9);
		assertEquals(2003, g.getEdge(1).getInt("slice"));
		assertEquals(2001, g.getEdge(0).getInt("slice"));

		ArrayList<Point2D.Double> pos = gml.getUpdatedLayoutPositions();
		assertEquals(pos.get(0).x, g.getNode(0).getDouble("x"), 1e-9);
		assertTrue(pos.get(0).distance(pos.get(1)) < pos.get(0).distance(pos.get(2)));
	}
}
