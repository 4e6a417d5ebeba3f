package solvenor.viz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.network.Node;
import solvenor.text.SentenceRanking;
import solvenor.view.table.GraphTable;

import edu.rendanor.solvenor.entity.Article;

/**
 * Clusters > Cluster Explorer: labelling writes each cluster's citing records to
 * PROJECT_HOME/clusters, and the explorer shows the clusters, their members and the sentences
 * that summarize them, wired as the Spring window wires it (under Xvfb).
 */
public class ClusterExplorerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void close() {
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	static <T extends Component> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void exploresTheClusterFilesThatLabellingExported() throws Exception {
		File home = tmp.getRoot();
		writeSpace(home);
		ArrayList<Node> nodes = nodes();
		Map<Integer, ClusterInfo> map = labelledClusters(nodes);
		for (ClusterInfo ci : map.values()) {
			ci.exportClusterInfo(home.getAbsolutePath());
		}

		// one file per cluster holding its citing records
		File dir = new File(home, "clusters");
		String c0 = new String(Files.readAllBytes(new File(dir, "cluster0.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(c0.contains("UT WOS:C1") && c0.contains("UT WOS:C2"));
		assertFalse(c0.contains("WOS:C3"));

		// as Spring's "Cluster Explorer" item builds it
		SentenceRanking sr = new SentenceRanking(dir, 5);
		Clusters clusters = new Clusters();
		clusters.setClusterInfoMap(map);
		clusters.setSource(0);
		clusters.setProjectHome(home.getAbsolutePath());
		clusters.init();
		clusters.buildTable();
		ClusterExplorer ce = new ClusterExplorer();
		ce.setClusterListTable(clusters.getTable());
		ce.setHTMLArea(clusters.getHTMLArea());
		ce.setSentenceRankingPanel(sr);
		clusters.setGraphTable(new GraphTable(nodes, home.getAbsolutePath()));
		ce.setReferenceListTable(clusters.gtable);
		ce.initGUI();
		JFrame win = new JFrame(ClusterExplorer.title);
		win.getContentPane().add(ce);
		win.setSize(1200, 800);
		win.setVisible(true);
		Thread t = new Thread(sr);
		t.start();
		t.join();

		// the clusters by size: #0 with 3 members first
		JTable table = clusters.getTable();
		assertEquals(2, table.getRowCount());
		assertEquals("0", table.getValueAt(0, 1));
		assertEquals("3", table.getValueAt(0, 2));
		assertEquals("0.800", table.getValueAt(0, 3));
		assertEquals("1994", table.getValueAt(0, 4));
		assertEquals("bioterrorism (45.2, 1.0E-4); anthrax (12.1, 0.001)", table.getValueAt(1, 6));

		// ticking cluster #1 lists its citers, its LLR term marked, and only its members
		SwingUtilities.invokeAndWait(() -> {
			table.setValueAt(Boolean.TRUE, 1, 0);
			clusters.clusterSelected(1);
		});
		String html = clusters.getHTMLArea().getText();
		assertTrue(html, html.contains("Brown A (2004)"));
		assertTrue(html, html.contains("yellow"));
		assertFalse(html.contains("Smith J"));
		assertSame(clusters.gtable.getTable(), ce.getReferencesTable());
		assertEquals(2, ce.getReferencesTable().getRowCount());

		// the representative sentences of each cluster file, from citers cited at least 5 times
		SwingUtilities.invokeAndWait(() -> { });
		String sentences = find(sr, JTextArea.class).getText();
		assertTrue(sentences, sentences.contains("## cluster0.txt: 2 citing records"));
		assertTrue(sentences, sentences.contains("## cluster1.txt: 1 citing records"));
		assertTrue(sentences.contains("Anthrax attacks tested public health systems. [WOS:C3]"));
		assertFalse(sentences.contains("Hospital preparedness"));

		if (System.getProperty("explorer.png") != null) { // a picture of the window, to look at
			BufferedImage shot = new BufferedImage(win.getWidth(), win.getHeight(), BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> {
				Graphics2D g = shot.createGraphics();
				win.paintAll(g);
				g.dispose();
			});
			ImageIO.write(shot, "png", new File(System.getProperty("explorer.png")));
		}
	}


	// ---- a small labelled network: two clusters of cited references and the papers citing them,
	// kept in the project's citer space (solvenor.space) as a co-citation run leaves it

	/** Citing papers: key, author, year, title, times cited, abstract. */
	static final Object[][] CITERS = {
			{ "C1", "Smith J", 2005, "Mapping terrorism research", 12,
					"Terrorism research has grown rapidly since 2001. Studies of terrorism networks map the links between attacks. This review summarizes terrorism network studies." },
			{ "C2", "Lee K", 2006, "Structure of terrorism studies", 8,
					"Network analysis reveals the structure of terrorism research. Terrorism network studies cluster around a few topics." },
			{ "C3", "Brown A", 2004, "Bioterrorism preparedness of physicians", 20,
					"Bioterrorism preparedness depends on physicians. Anthrax attacks tested public health systems." },
			{ "C4", "Wu Q", 2007, "Hospitals and bioterrorism", 2, "Hospital preparedness for bioterrorism remains weak." } };

	static Article citer(Object[] c) {
		Article a = new Article(0, (Integer) c[2], 0, (String) c[0], (String) c[1], (String) c[3], "J TEST", "V5", "P10");
		a.setTC(String.valueOf(c[4]));
		a.setAB((String) c[5]);
		a.setUT("WOS:" + c[0]);
		a.DT = "Article";
		return a;
	}

	/** Writes PROJECT_HOME/solvenor.space: one slice holding all citing papers. */
	static void writeSpace(File home) throws IOException {
		Map<String, Article> slice = new TreeMap<String, Article>();
		for (Object[] c : CITERS) {
			slice.put((String) c[0], citer(c));
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "solvenor.space")))) {
			out.writeObject(new Map[] { slice });
		}
	}

	/**
	 * A cited reference as a node of cluster cid at (x, y), cited by the given papers.
	 */
	static Node node(int id, int cid, String author, int year, double x, double y, Color color, String... citers) {
		Article a = new Article(id, year, citers.length, author + ", " + year, author, "", "TERRORISM", "V1", "P1");
		for (String c : citers) {
			for (Object[] row : CITERS) {
				if (row[0].equals(c)) {
					a.addYearCited((Integer) row[2], c);
				}
			}
		}
		Node n = new Node();
		n.setID(String.valueOf(id));
		n.setKey(a.getKey());
		n.setArticle(a);
		n.setClusterID(cid);
		n.setColor(color);
		n.x = x;
		n.y = y;
		return n;
	}

	/** Cluster 0: three references cited by C1 and C2; cluster 1: two cited by C3 and C4. */
	static ArrayList<Node> nodes() {
		ArrayList<Node> nodes = new ArrayList<Node>();
		nodes.add(node(0, 0, "Hoffman B", 1998, 100, 100, Color.red, "C1", "C2"));
		nodes.add(node(1, 0, "Crenshaw M", 1981, 140, 120, Color.red, "C1", "C2"));
		nodes.add(node(2, 0, "Sageman M", 2004, 120, 160, Color.red, "C1"));
		nodes.add(node(3, 1, "Inglesby TV", 1999, 400, 300, Color.blue, "C3", "C4"));
		nodes.add(node(4, 1, "Henderson DA", 1999, 430, 340, Color.blue, "C3"));
		return nodes;
	}

	static ArrayList<Node> members(ArrayList<Node> nodes, int cid) {
		ArrayList<Node> members = new ArrayList<Node>();
		for (Node n : nodes) {
			if (n.getClusterID() == cid) {
				members.add(n);
			}
		}
		return members;
	}

	/**
	 * The clusters labelled as the panel labels them: major labels, citers as minor labels, terms
	 * ranked by LLR and MI.
	 */
	static Map<Integer, ClusterInfo> labelledClusters(ArrayList<Node> nodes) {
		Map<Integer, ClusterInfo> map = new TreeMap<Integer, ClusterInfo>();
		ClusterInfo c0 = new ClusterInfo(members(nodes, 0));
		c0.setMajorLabels("terrorism; network; attack");
		c0.setMinorLabels("<li>0.67 Smith J (2005) mapping terrorism research</li>\n<li>0.67 Lee K (2006) structure of terrorism studies</li>");
		c0.setWordByLLR("terrorism (30.1, 1.0E-4); network (12.5, 0.001)");
		c0.setWordByMI("network (0.42); attack (0.2)");
		c0.setSilhouette(0.8f);
		map.put(0, c0);
		ClusterInfo c1 = new ClusterInfo(members(nodes, 1));
		c1.setMajorLabels("bioterrorism; preparedness");
		c1.setMinorLabels("<li>1.0 Brown A (2004) bioterrorism preparedness of physicians</li>");
		c1.setWordByLLR("bioterrorism (45.2, 1.0E-4); anthrax (12.1, 0.001)");
		c1.setWordByMI("anthrax (0.51)");
		c1.setSilhouette(0.9f);
		map.put(1, c1);
		return map;
	}
}
