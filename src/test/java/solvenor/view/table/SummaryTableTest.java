package solvenor.view.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import solvenor.network.Node;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.util.WordCount;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.Test;

/**
 * The network summary table (Export > Network Summary Table; filtered by the Cluster Explorer) and
 * the table of selected nodes under the network.
 */
public class SummaryTableTest {

	private static Node node(int tc, double centrality, int cluster, String author, int year) {
		Node n = new Node();
		n.tc = tc;
		n.centrality = centrality;
		n.cluster_id = cluster;
		if (author != null) {
			n.setArticle(new Article(tc, year, tc, author + ", " + year, author, "T " + author, "SO", "V1", "P2"));
		}
		return n;
	}

	private static ArrayList<Node> nodes() {
		return new ArrayList<Node>(Arrays.asList(node(9, 0.25, 0, "SMITH J", 2001), node(12, 0.05, 1, "ADAMS K", 1999),
				node(3, 0.5, 0, null, 0), node(100, 0.1, 1, "lee m", 2005)));
	}

	private static String[] column(JTable t, int c) {
		String[] values = new String[t.getRowCount()];
		for (int i = 0; i < values.length; i++) {
			values[i] = (String) t.getValueAt(i, c);
		}
		return values;
	}

	private static void clickHeading(JTable t, int column) {
		JTableHeader header = t.getTableHeader();
		Rectangle r = header.getHeaderRect(column);
		MouseEvent e = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 1, false);
		for (java.awt.event.MouseListener l : header.getMouseListeners()) {
			l.mouseClicked(e);
		}
	}

	/**
	 * The table opens sorted by frequency, largest first, as numbers (100 before 12 before 9); a
	 * click on a heading sorts by that column, a second click reverses; filtering by clusters
	 * keeps the columns and shows the nodes of the chosen clusters only.
	 */
	@Test
	public void sortAndFilterTheSummaryTable() {
		GraphTable gt = new GraphTable(nodes(), System.getProperty("java.io.tmpdir"));
		JTable t = gt.getTable();
		assertEquals(14, t.getColumnCount());
		assertEquals(Arrays.asList("100", "12", "9", "3"), Arrays.asList(column(t, 0)));

		clickHeading(t, 2); // Centrality, largest first
		assertEquals(Arrays.asList("0.50", "0.25", "0.10", "0.05"), Arrays.asList(column(t, 2)));
		clickHeading(t, 2);
		assertEquals(Arrays.asList("0.05", "0.10", "0.25", "0.50"), Arrays.asList(column(t, 2)));

		gt.filterTable(new HashSet<String>(Arrays.asList("1")));
		assertEquals(14, t.getColumnCount());
		assertEquals(2, t.getRowCount());
		assertEquals(new HashSet<String>(Arrays.asList("ADAMS K", "lee m")), new HashSet<String>(Arrays.asList(column(t, 6))));

		gt.filterTable(new HashSet<String>(Arrays.asList("0", "1")));
		assertEquals(4, t.getRowCount());
	}

	/**
	 * Text sorts without regard to case or HTML tags; empty cells (a node without an article)
	 * stay at the end in either direction.
	 */
	@Test
	public void textAndEmptyCells() {
		GraphTable gt = new GraphTable(nodes(), System.getProperty("java.io.tmpdir"));
		JTable t = gt.getTable();
		gt.sortable.sort(6, true);
		assertEquals(Arrays.asList("ADAMS K", "lee m", "SMITH J", null), Arrays.asList(column(t, 6)));
		gt.sortable.sort(6, false);
		assertEquals(Arrays.asList("SMITH J", "lee m", "ADAMS K", null), Arrays.asList(column(t, 6)));
		gt.sortable.sort(8, true); // titles are "<html><b><i>T ...</i></b></html>"
		assertEquals("<html><b><i>T ADAMS K</i></b></html>", t.getValueAt(0, 8));
	}

	/**
	 * The HTML page lists the rows in their current order with the given alignments; the HTML
	 * envelope of a title cell is dropped inside the page.
	 */
	@Test
	public void htmlTableFollowsTheSortedRows() {
		GraphTable gt = new GraphTable(nodes(), System.getProperty("java.io.tmpdir"));
		gt.sortable.sort(7, true); // by year
		String[] header = Node.getColumnHeadings();
		String[] align = new String[header.length];
		Arrays.fill(align, "left");
		align[0] = "right";
		String html = gt.sortable.toHTMLTableString(header, align);
		assertTrue(html.startsWith("<table"));
		assertTrue(html.contains("<th>Freq</th><th>Burst</th>"));
		int adams = html.indexOf("ADAMS K");
		int smith = html.indexOf("SMITH J");
		int lee = html.indexOf("lee m");
		assertTrue(adams > 0 && adams < smith && smith < lee);
		assertTrue(html.contains("<td align=\"right\">12</td>"));
		assertTrue(html.contains("<b><i>T ADAMS K</i></b>"));
		assertTrue(!html.contains("<html>"));
	}

	/**
	 * Selected nodes replace the earlier selection; MeSH counts are shown in the order of the map
	 * (alphabetical for the TreeMap the panel passes).
	 */
	@Test
	public void selectedNodesAndMeshTabs() {
		ArrayList<Node> selection = nodes();
		TableView view = new TableView(selection, Node.getColumnHeadings());
		assertEquals(3, view.getTabbedPane().getTabCount());
		JTable nodesTable = (JTable) ((javax.swing.JScrollPane) view.getTabbedPane().getComponentAt(0)).getViewport().getView();
		assertEquals(4, nodesTable.getRowCount());
		view.reload(new ArrayList<Node>(selection.subList(0, 1)));
		assertEquals(1, nodesTable.getRowCount());
		assertEquals("9", nodesTable.getValueAt(0, 0));

		Map<String, WordCount> major = new TreeMap<String, WordCount>();
		major.put("Neoplasms", new WordCount("Neoplasms", 2));
		major.put("Aged", new WordCount("Aged", 5));
		view.loadMap2(major);
		JTable majorTable = (JTable) ((javax.swing.JScrollPane) view.getTabbedPane().getComponentAt(1)).getViewport().getView();
		assertEquals("Aged", majorTable.getValueAt(0, 0));
		assertEquals(5, majorTable.getValueAt(0, 1));
		assertEquals("Neoplasms", majorTable.getValueAt(1, 0));
		view.loadMap2(new TreeMap<String, WordCount>());
		assertEquals(0, majorTable.getRowCount());
	}
}
