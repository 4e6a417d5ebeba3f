package solvenor.io.data.pajek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.geom.Point3D;
import solvenor.network.CitationNetwork;
import solvenor.network.Edge;
import solvenor.network.Node;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Networks written as Pajek files (Network > Batch Export to Pajek .net Files, the visualization's
 * Export > Pajek items, Save LayoutPlus) and read back for their positions (Open LayoutPlus).
 */
public class PajekNetworkFormatTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String A = "SMITH J, 2001, NATURE, V1, P10";
	static final String B = "LEE \"MK\", 2003, SCIENCE";
	static final String C = "WANG X, 2004, CELL";

	static SparseDoubleMatrix2D triangleWithATail() {
		SparseDoubleMatrix2D m = new SparseDoubleMatrix2D(3, 3);
		m.setQuick(0, 1, 0.5);
		m.setQuick(1, 0, 0.5);
		m.setQuick(2, 1, 0.25);
		return m;
	}

	static List<String> lines(File f) throws Exception {
		return Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
	}

	/**
	 * The slices of a project go to PROJECT/pajek/BEGIN-END.net, labelled by the items' keys;
	 * each link once, with the larger of its two cells. Read back, a file from SolveNor has no
	 * positions; once Pajek has saved the layout (x y z after the label), Open LayoutPlus finds
	 * each item's place by its key, spaces and commas included.
	 */
	@Test
	public void slicesAreWrittenAndPositionsReadBack() throws Exception {
		CitationNetwork net = new CitationNetwork(triangleWithATail(), new ArrayList<String>(Arrays.asList(A, B, C)), null);
		File home = tmp.getRoot();
		PajekNetworkFormat.batchExportPajek(net, new Interval(2001, 2002), home.getAbsolutePath());

		File f = new File(home, "pajek" + File.separator + "2001-2002.net");
		assertEquals(Arrays.asList("*Vertices 3", "1 \"" + A + "\"", "2 \"LEE 'MK', 2003, SCIENCE\"", "3 \"" + C + "\"",
				"*Edges", "1 2 0.5", "2 3 0.25"), lines(f));
		assertFalse(new PajekNetworkFormat(f).ContainsPosition());

		List<String> placed = new ArrayList<String>();
		for (String line : lines(f)) {
			placed.add(line.startsWith("1 ") ? line + "   0.2500 0.7500 0.5000" : line.startsWith("3 \"") ? line + " 0.1 0.9" : line);
		}
		Files.write(f.toPath(), placed, StandardCharsets.UTF_8);
		PajekNetworkFormat pajek = new PajekNetworkFormat(f);
		assertTrue(pajek.ContainsPosition());
		Map<String, Point3D> positions = pajek.getHashMap();
		assertEquals(2, positions.size());
		assertEquals(0.25, positions.get(A).x, 0);
		assertEquals(0.75, positions.get(A).y, 0);
		assertEquals(0.5, positions.get(A).z, 0);
		assertEquals(0.9, positions.get(C).y, 0);
	}

	/**
	 * Save LayoutPlus writes vNeM.net beside the layout, and the visualization's .paj export the
	 * same network with a partition of its vertices by publication year. The export with time
	 * intervals dates each vertex from its year and each edge from its slice.
	 */
	@Test
	public void projectAndTimedExports() throws Exception {
		Article[] tops = {new Article(0, 2001, 3, A, "SMITH J", "", "NATURE", "V1", "P10"),
				new Article(1, 2003, 2, B, "LEE MK", "", "SCIENCE", "", ""), null};
		File home = tmp.getRoot();
		PajekNetworkFormat.exportPajek(false, triangleWithATail(), tops, 3, 2, home.getAbsolutePath());

		List<String> net = lines(new File(home, "v3e2.net"));
		assertEquals("*Vertices 3", net.get(0));
		assertEquals("3 \"3\"", net.get(3));
		List<String> paj = lines(new File(home, "v3e2.paj"));
		assertEquals("*Network v3e2", paj.get(0));
		assertEquals(net, paj.subList(1, 1 + net.size()));
		assertEquals(Arrays.asList("", "*Partition v3e2 publication years", "*Vertices 3", "2001", "2003", "0"),
				paj.subList(1 + net.size(), paj.size()));

		ArrayList<Node> nodes = new ArrayList<Node>();
		for (int i = 0; i < 2; i++) {
			Node n = new Node();
			n.setID(String.valueOf(i));
			n.setKey(tops[i].getKey());
			n.setArticle(tops[i]);
			nodes.add(n);
		}
		Node term = new Node();
		term.setKey("@PHRASEcitation network");
		nodes.add(term);
		ArrayList<Edge> edges = new ArrayList<Edge>();
		Edge e = new Edge();
		e.from = 0;
		e.to = 2;
		e.sim = 0.5;
		e.intervalID = 1;
		edges.add(e);
		ArrayList<Interval> slices = new ArrayList<Interval>(Arrays.asList(new Interval(2001, 2002), new Interval(2003, 2004)));
		PajekNetworkFormat.exportPajek2(false, nodes, edges, slices, home.getAbsolutePath());
		assertEquals(Arrays.asList("*Vertices 3", "1 \"" + A + "\" [2001-2004]", "2 \"LEE 'MK', 2003, SCIENCE\" [2003-2004]",
				"3 \"@PHRASEcitation network\" [2001-2004]", "*Edges", "1 3 0.5 [2003-2004]"),
				lines(new File(home, "v3e1-time.net")));
	}
}
