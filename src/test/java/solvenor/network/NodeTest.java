package solvenor.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.rendanor.solvenor.entity.Article;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * What the graph panel reads from its nodes: their order for the timeline and for labelling,
 * their labels, and the rows of the node summary table.
 */
public class NodeTest {

	static Node node(String key, String py, int localCites, int tc) {
		Node n = new Node();
		n.setKey(key);
		n.setTC(tc);
		if (py != null) {
			Article a = new Article();
			a.setPY(py);
			a.setLocalCitationCounts(localCites);
			n.setArticle(a);
		}
		return n;
	}

	/**
	 * The nodes of network/Test.java: by year, and within a year by local citations, ascending.
	 * For labelling, nodes go by frequency, the most frequent last.
	 */
	@Test
	public void orders() {
		Node a = node("a", "2001", 10, 5);
		Node b = node("b", "2001", 15, 1);
		Node c = node("c", "2002", 30, 9);
		Node d = node("d", "2002", 8, 3);
		ArrayList<Node> nodes = new ArrayList<Node>(Arrays.asList(c, d, b, a));
		Collections.sort(nodes, new NodeComparatorByYearByCitation());
		assertEquals(Arrays.asList(a, b, d, c), nodes);
		Collections.sort(nodes, new NodeComparator());
		assertEquals(Arrays.asList(b, d, a, c), nodes);
	}

	/**
	 * A reference without source, volume and page loses ", 1900, SO, V, P"; a term its
	 * "@PHRASE" prefix, and the summary table names it as the panel looks it up (without the
	 * prefix). Short labels stop after the source.
	 */
	@Test
	public void labelsAndSummaryRows() {
		Node ref = node("SMITH J, 1900, SO, V, P", null, 0, 2);
		ref.setLabel();
		assertEquals("SMITH J", ref.getLabel());

		Node term = node("@PHRASEcitation analysis", null, 0, 7);
		term.setLabel();
		assertTrue(term.IsNounPhrase());
		assertEquals("citation analysis", term.getLabel());
		Object[] row = term.getNodeSummaryRow();
		assertArrayEquals(new Object[]{true, 7, 0.0, "", "citation analysis"}, row);
		assertEquals(Node.getNodeSummaryColumnHeadings().length, row.length);

		Node paper = node("LEE M, 2003, SCIENCE, V12, P34", "2003", 0, 4);
		paper.setLabel();
		assertEquals("LEE M, 2003, SCIENCE", paper.getShortLabel());
		assertEquals(Node.getColumnHeadings().length, paper.getRow().length);
		assertEquals(1.0, paper.getSigma(), 0);
		assertTrue(!paper.ValidClusterID());
		assertEquals(1.0, paper.similarity("lee m, 2003, science, v12, p34"), 0);
		assertTrue(paper.similarity("LEE M, 2004, SCIENCE, V12, P34") > 0.75);
		assertTrue(paper.similarity("WANG X, 1999, CELL") < 0.75);
	}
}
