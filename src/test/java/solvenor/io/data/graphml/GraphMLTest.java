package solvenor.io.data.graphml;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prefuse.data.Edge;
import prefuse.data.Graph;
import prefuse.data.io.GraphMLReader;

/**
 * Test > CSV2GML: a CSV list of links becomes a GraphML file that a GraphML reader (the one the
 * GraphML viewer uses) reads back.
 */
public class GraphMLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File copy(String name) throws Exception {
		File f = tmp.newFile(name);
		try (InputStream in = getClass().getResourceAsStream("/network/" + name)) {
			Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		return f;
	}

	/**
	 * links.csv: a header, three links among three nodes (a quoted name holding commas, a link
	 * without a weight) and a line without a second field, which is passed over.
	 */
	@Test
	public void csvBecomesGraphML() throws Exception {
		File gml = new File(tmp.getRoot(), "links.graphml");
		assertArrayEquals(new int[]{3, 3}, GraphML.convert(copy("links.csv"), gml));

		Graph g = new GraphMLReader().readGraph(gml);
		assertEquals(3, g.getNodeCount());
		assertEquals(3, g.getEdgeCount());
		assertEquals("SMITH J, 2001, NATURE", g.getNode(0).getString("label"));
		assertEquals("JONES K 2002", g.getNode(1).getString("label"));
		Edge e = g.getEdge(0);
		assertEquals(0, e.getSourceNode().getRow());
		assertEquals(1, e.getTargetNode().getRow());
		assertEquals(0.5, e.getDouble("weight"), 0);
		assertEquals(1.0, g.getEdge(1).getDouble("weight"), 0);
		assertEquals(2.0, g.getEdge(2).getDouble("weight"), 0);
	}

	/**
	 * Labels are escaped for XML; a weight that is not a number after the first line is an
	 * error, not a header.
	 */
	@Test
	public void escapingAndBadWeights() throws Exception {
		File csv = tmp.newFile("odd.csv");
		Files.write(csv.toPath(), "A & B,<C>,1\n\"say \"\"hi\"\"\",A & B,0.5\n".getBytes("UTF-8"));
		File gml = new File(tmp.getRoot(), "odd.graphml");
		assertArrayEquals(new int[]{3, 2}, GraphML.convert(csv, gml));
		Graph g = new GraphMLReader().readGraph(gml);
		assertEquals("A & B", g.getNode(0).getString("label"));
		assertEquals("<C>", g.getNode(1).getString("label"));
		assertEquals("say \"hi\"", g.getNode(2).getString("label"));

		Files.write(csv.toPath(), "A,B,1\nB,C,heavy\n".getBytes("UTF-8"));
		try {
			GraphML.convert(csv, gml);
			fail("a weight that is not a number");
		} catch (java.io.IOException expected) {
		}
	}
}
