package solvenor.viz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneUI;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.util.ZipHandler;

import solvenor.io.database.DialogAnswers;
import solvenor.io.database.mysql.Database;
import solvenor.network.Edge;
import solvenor.network.GraphPanel;
import solvenor.network.Node;
import solvenor.network.algorithm.sva.Broker;
import solvenor.network.algorithm.sva.BrokerageDetectionTest;
import solvenor.network.algorithm.sva.EdgeChange;

/**
 * The jobs of the visualisation window, opened as the main window opens it after an analysis
 * (the merged network of viz/records.txt, snapshot layout), run from its menus and toolbar as a
 * user runs them (under Xvfb): clustering, labelling the clusters by title terms shown by LLR,
 * the timeline view, saving the visualisation as .viz and opening it again as Visualization >
 * Open Saved Visualization does, the similarity networks of a cluster, the summary and narrative,
 * the exports (PNG, RIS, UCINET DL, cluster membership to MySQL), LayoutPlus files, and the
 * layout and display items.
 */
public class SpringJobsTest {

	@ClassRule
	public static TemporaryFolder user = new TemporaryFolder();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(120);

	static String userHome;
	File home;
	Spring sp;
	GraphPanel panel;

	/** The tagger model that labelling needs is installed as a first start installs it. */
	@BeforeClass
	public static void install() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", user.getRoot().getAbsolutePath());
		ZipHandler z = new ZipHandler();
		z.setSource("RESOURCES");
		z.execute();
		z.get();
	}

	@Before
	public void open() throws Exception {
		home = tmp.newFolder("project");
		sp = window(null);
		panel = waitForLayout(sp);
	}

	/** The window of the merged network as SolveNor.go opens it, with the brokers of SVA if on. */
	Spring window(Map<String, Broker> brokers) throws Exception {
		VizNetwork n = new VizNetwork(home);
		assertEquals(23, n.msize);
		Spring s = new Spring(n.project, n.signature, "WoS", false, false, 1.0f, n.tz, n.intervals, n.msize, n.mNet,
				n.citations, 0.2f, n.tops, n.timed, n.tz, true);
		s.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		s.setBrokers(brokers);
		s.start();
		return s;
	}

	@After
	public void close() throws Exception {
		for (Window w : Window.getWindows()) {
			if (w instanceof Spring && ((Spring) w).getGraphPanel() != null) {
				((Spring) w).getGraphPanel().stop();
			}
			w.dispose();
		}
		System.setProperty("user.home", user.getRoot().getAbsolutePath());
	}

	@org.junit.AfterClass
	public static void restore() {
		System.setProperty("user.home", userHome);
	}

	/** The window is built and its layout thread has placed the nodes and stopped. */
	static GraphPanel waitForLayout(Spring s) throws Exception {
		long end = System.currentTimeMillis() + 120000;
		while (s.getGraphPanel() == null || s.getGraphPanel().getRelaxer() == null
				|| s.getGraphPanel().getRelaxer().isAlive()) {
			assertTrue("layout did not finish", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		SwingUtilities.invokeAndWait(() -> { });
		return s.getGraphPanel();
	}

	/** Clicks the menu item at the path, on the event thread, as a user does. */
	static void menu(Spring s, String... path) throws Exception {
		MenuElement cur = s.getJMenuBar();
		for (String name : path) {
			MenuElement[] items = cur instanceof JMenu ? ((JMenu) cur).getPopupMenu().getSubElements() : cur.getSubElements();
			MenuElement found = null;
			for (MenuElement e : items) {
				if (e instanceof JMenuItem && name.equals(((JMenuItem) e).getText())) {
					found = e;
				}
			}
			assertNotNull(name, found);
			cur = found;
		}
		JMenuItem item = (JMenuItem) cur;
		SwingUtilities.invokeAndWait(() -> item.doClick());
	}

	/** Clicks the toolbar button of the action. */
	static void toolbar(Spring s, String action) throws Exception {
		for (AbstractButton b : find(s.getContentPane(), AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (b.getAction() != null && action.equals(b.getAction().getValue(Action.NAME))) {
				SwingUtilities.invokeAndWait(() -> b.doClick());
				return;
			}
		}
		throw new AssertionError("no button " + action);
	}

	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				find((Container) child, type, found);
			}
		}
		return found;
	}

	/** The node keys of each cluster, by the first author of the reference. */
	static Map<Integer, Set<String>> clusters(GraphPanel p) {
		Map<Integer, Set<String>> m = new HashMap<Integer, Set<String>>();
		for (Node n : p.nodesVec) {
			m.computeIfAbsent(n.getClusterID(), k -> new HashSet<String>()).add(n.getLabel().split(",")[0]);
		}
		return m;
	}

	/** The cluster of the node whose reference has this first author. */
	static int clusterOf(GraphPanel p, String author) {
		for (Node n : p.nodesVec) {
			if (n.getLabel().startsWith(author + ",")) {
				return n.getClusterID();
			}
		}
		throw new AssertionError(author);
	}

	void clusterAndLabel() throws Exception {
		menu(sp, "Clusters", "1. Clustering");
		menu(sp, "Clusters", "2. Label Clusters", "Labeling with Title Terms");
	}

	/**
	 * Clusters > 1. Clustering: three clusters, one per topic of the records, coloured, with the
	 * modularity of the partition.
	 */
	@Test
	public void clustersFromTheClustersMenu() throws Exception {
		menu(sp, "Clusters", "1. Clustering");

		assertEquals(3, sp.partition.length);
		int protein = clusterOf(panel, "DILL KA");
		int mapping = clusterOf(panel, "SMALL H");
		int climate = clusterOf(panel, "HANSEN J");
		assertEquals(3, new HashSet<Integer>(Arrays.asList(protein, mapping, climate)).size());
		Map<Integer, Set<String>> m = clusters(panel);
		assertTrue(m.get(protein).containsAll(Arrays.asList("ANFINSEN CB", "ONUCHIC JN", "DOBSON CM", "KARPLUS M")));
		assertTrue(m.get(mapping).containsAll(Arrays.asList("GARFIELD E", "WHITE HD", "CHEN CM", "BOYACK KW")));
		assertTrue(m.get(climate).containsAll(Arrays.asList("MANN ME", "ARRHENIUS S", "JONES PD", "MANABE S")));
		assertTrue(panel.RenderCluster);
	}

	/**
	 * Clusters > 2. Label Clusters > Labeling with Title Terms, then 3. Display Labels > Log-Likelihood
	 * Ratio: each cluster is labelled by a term of the titles of the records that cite it.
	 */
	@Test
	public void labelsClustersByTitleTermsShownByLLR() throws Exception {
		clusterAndLabel();
		menu(sp, "Clusters", "3. Display Labels Selected by Different Algorithms", "Log-Likelihood Ratio");

		assertEquals(ClusterInfo.LabelByLLR, panel.getClusterLabelType());
		Map<Integer, ClusterInfo> map = panel.getCluster_info_map();
		assertEquals(3, map.size());
		assertEquals("protein folding", map.get(clusterOf(panel, "DILL KA")).getLabelByLLR());
		assertEquals("research front", map.get(clusterOf(panel, "SMALL H")).getLabelByLLR());
		assertEquals("greenhouse warming", map.get(clusterOf(panel, "HANSEN J")).getLabelByLLR());
		// the LSI label is of the same titles
		assertTrue(map.get(clusterOf(panel, "DILL KA")).getMajorLabels().contains("protein folding"));
	}

	/**
	 * The toolbar's Timeline View: the cluster view is saved first, then each cluster gets a row
	 * with its references along the years, its label at the end of the row.
	 */
	@Test
	public void timelineView() throws Exception {
		clusterAndLabel();
		toolbar(sp, "Timeline View");
		waitForLayout(sp);

		assertEquals(GraphPanel.TimelineView, panel.currentView);
		assertTrue(new File(home, "v23e75.viz").exists());
		Map<Integer, Double> rows = new HashMap<Integer, Double>();
		for (Node n : panel.nodesVec) {
			Double y = rows.put(n.getClusterID(), n.y);
			assertTrue(y == null || y == n.y);
		}
		assertEquals(3, new HashSet<Double>(rows.values()).size());
		// later years further right, the same year at the same place
		List<Node> nodes = new ArrayList<Node>(panel.nodesVec);
		nodes.sort((a, b) -> a.getArticle().getPY() - b.getArticle().getPY());
		for (int i = 1; i < nodes.size(); i++) {
			int dy = nodes.get(i).getArticle().getPY() - nodes.get(i - 1).getArticle().getPY();
			assertTrue(dy == 0 ? nodes.get(i).x == nodes.get(i - 1).x : nodes.get(i).x > nodes.get(i - 1).x);
		}
		for (ClusterInfo ci : panel.getCluster_info_map().values()) {
			assertEquals(rows.get(ci.getClusterID()), ci.getLabelPosition().y, 0);
			assertTrue(ci.getLabelPosition().x > nodes.get(nodes.size() - 1).x);
		}
		// zooming keeps the timeline where the view put it
		int h = panel.getHorizontalBar().getValue();
		SwingUtilities.invokeAndWait(() -> panel.getZoomBar().setValue(100));
		assertEquals(h, panel.getHorizontalBar().getValue());
	}

	/**
	 * File > Save Visualization writes the .viz; Spring.openSavedLayoutFile (Visualization > Open
	 * Saved Visualization) opens a window with the same network where it was, its clusters and
	 * their labels.
	 */
	@Test
	public void savesAndOpensTheVisualization() throws Exception {
		// with the brokers of Analytics > SVA in their table
		sp.dispose();
		sp = window(BrokerageDetectionTest.brokers(tmp.getRoot().getPath()));
		panel = waitForLayout(sp);
		assertEquals(2, sp.getCitersSummaryTable().getRowCount());
		int width = topLeft(sp).getLeftComponent().getWidth();
		clusterAndLabel();
		File viz = new File(tmp.getRoot(), "saved.viz");
		DialogAnswers answers = new DialogAnswers(viz);
		menu(sp, "File", "Save Visualization");
		assertTrue(answers.allUsed());
		SwingUtilities.invokeAndWait(() -> Spring.openSavedLayoutFile(viz));
		assertEquals(new ArrayList<String>(), answers.finish());
		Spring opened = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof Spring && w != sp && w.isShowing()) {
				opened = (Spring) w;
			}
		}
		assertNotNull(opened);
		GraphPanel p = waitForLayout(opened);
		assertNotSame(panel, p);
		assertEquals(23, p.nodesVec.size());
		assertEquals(75, p.edgesVec.size());
		assertEquals(23, opened.getNodeSummary_model().getRowCount());
		assertEquals(sp.getBrokers().keySet(), opened.getBrokers().keySet());
		assertEquals(2, opened.getCitersSummaryTable().getRowCount());
		// the node and broker tables keep their divider and width, and the broker table can be seen
		SwingUtilities.invokeAndWait(() -> {});
		assertNotNull(((BasicSplitPaneUI) topLeft(opened).getUI()).getDivider().getParent());
		assertEquals(width, topLeft(opened).getLeftComponent().getWidth());
		assertTrue(opened.getCitersSummaryTable().getWidth() > 0);
		for (int i = 0; i < 23; i++) {
			assertEquals(panel.nodesVec.get(i).getLabel(), p.nodesVec.get(i).getLabel());
			assertEquals(panel.nodesVec.get(i).x, p.nodesVec.get(i).x, 0);
			assertEquals(panel.nodesVec.get(i).y, p.nodesVec.get(i).y, 0);
		}
		menu(opened, "Clusters", "3. Display Labels Selected by Different Algorithms", "Log-Likelihood Ratio");
		assertEquals(ClusterInfo.LabelByLLR, p.getClusterLabelType());
		assertEquals("protein folding", p.getCluster_info_map().get(clusterOf(p, "DILL KA")).getLabelByLLR());
	}

	/** The split pane of the node table, or of the node and broker tables, and the canvas. */
	static JSplitPane topLeft(Spring s) {
		Container c = SwingUtilities.getAncestorOfClass(JSplitPane.class, s.getNodeSummaryTable());
		return (JSplitPane) (s.getBrokers() == null ? c : SwingUtilities.getAncestorOfClass(JSplitPane.class, c));
	}

	/** The window of the title that opened after the test's own, once its layout has finished. */
	static GraphPanel opened(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Spring && w.isShowing() && ((Spring) w).getTitle().equals(title)) {
					return waitForLayout((Spring) w);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * Clusters > 6a and 6b and the node popup's Draw Similarity Networks (LSA) open their networks
	 * of citing terms and citing papers, in windows of the project. Labels by abstract terms, of
	 * records that have no abstract, give the popup no network to draw.
	 */
	@Test
	public void similarityNetworksOfCitingTermsAndPapers() throws Exception {
		DialogAnswers answers = new DialogAnswers("3");
		menu(sp, "Clusters", "Set the Minimum Number of Words of Cluster Label Terms");
		answers.finish();
		clusterAndLabel();
		String path = " " + home.getAbsolutePath();
		menu(sp, "Clusters", "6a. View Similarity Networks of Citing Terms (VSM)");
		// the terms of all clusters: of three or more words, or shorter where a title has none
		assertEquals(19, opened("Term Similarity Network (VSM)" + path).nnodes);

		menu(sp, "Clusters", "6b. View Citing Networks to Clusters (LSA)");
		assertEquals(15, opened("Similarity Network of Citing Papers by SVD" + path).nnodes);
		assertTrue(opened("Similarity Network of Citing Terms by SVD" + path).nnodes > 0);

		// the cluster labelled first, whose terms are its own only
		Node n = panel.nodesVec.stream().filter(m -> m.getClusterID() == sp.partition.length - 1).findFirst().get();
		popup(n, "Draw Similarity Networks (LSA)");
		String cluster = " [Cluster #" + n.getClusterID() + "]" + path;
		assertEquals(5, opened("Similarity Network of Citing Papers by SVD" + cluster).nnodes);
		assertEquals(6, opened("Similarity Network of Citing Terms by SVD" + cluster).nnodes);

		// a paper that cites one reference of this cluster and five of another keeps its count
		// here after the networks of all clusters summed its counts
		n = panel.nodesVec.stream().filter(m -> m.getLabel().startsWith("DILL KA,")).findFirst().get();
		popup(n, "Draw Similarity Networks (LSA)");
		cluster = " [Cluster #" + n.getClusterID() + "]" + path;
		assertTrue(opened("Similarity Network of Citing Papers by SVD" + cluster).nodesVec.stream()
				.anyMatch(m -> m.getLabel().startsWith("[1] Garcia, Luis, 2005")));

		menu(sp, "Clusters", "2. Label Clusters", "Labeling with Abstract Terms");
		popup(n, "Draw Similarity Networks (LSA)");
	}

	/** Right-clicks the node and chooses the item of its popup menu. */
	void popup(Node n, String item) throws Exception {
		java.awt.geom.Point2D o = panel.getInverted(0, 0), d = panel.getInverted(100, 100);
		int x = (int) Math.round((n.x - o.getX()) * 100 / (d.getX() - o.getX()));
		int y = (int) Math.round((n.y - o.getY()) * 100 / (d.getY() - o.getY()));
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
				new java.awt.event.MouseEvent(panel, java.awt.event.MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, true, 3)));
		MenuElement popup = javax.swing.MenuSelectionManager.defaultManager().getSelectedPath()[0];
		for (MenuElement e : popup.getSubElements()) {
			if (item.equals(((JMenuItem) e).getText())) {
				SwingUtilities.invokeAndWait(() -> ((JMenuItem) e).doClick());
			}
		}
	}

	/** The node popup's Pennant Diagram places the seed at log(N / its citations), N = 50000. */
	@Test
	public void pennantDiagramPlacesTheSeedByItsCitations() throws Exception {
		Node n = panel.nodesVec.stream().filter(m -> m.getLabel().startsWith("NEWMAN MEJ,")).findFirst().get();
		popup(n, "Pennant Diagram"); // cited 5 times
		JFrame f = frame("SolveNor: Pennant Diagram: " + n.getShortLabel());
		org.jfree.chart.ChartPanel chart = find(f.getContentPane(), org.jfree.chart.ChartPanel.class,
				new ArrayList<org.jfree.chart.ChartPanel>()).get(0);
		assertEquals(4.0, chart.getChart().getXYPlot().getDataset().getXValue(0, 0), 1e-9);
	}

	static JFrame frame(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().equals(title)) {
				return (JFrame) w;
			}
		}
		throw new AssertionError("no window " + title);
	}

	/**
	 * Export > Save Cited References to an RIS File, then the table's Save as RIS: each reference
	 * with its volume and first page as cited, a journal article also with a one-digit volume.
	 */
	@Test
	public void exportsCitedReferencesToRIS() throws Exception {
		// the PubMed look-up fails at once on this machine
		solvenor.io.data.pubmed.PubMed.EUTILS = "http://127.0.0.1:9/";
		DialogAnswers answers = new DialogAnswers("yes", "test");
		menu(sp, "Export", "Save Cited References to an RIS File");
		JFrame table = frame("SolveNor - Summary Table (sorted by \u03a3)");
		for (AbstractButton b : find(table.getContentPane(), AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (b.getText().equals("Save as RIS")) {
				SwingUtilities.invokeAndWait(() -> b.doClick());
			}
		}
		answers.finish();
		String ris = new String(java.nio.file.Files.readAllBytes(new File(home, "cited_references_test.ris").toPath()), "UTF-8");
		assertTrue(ris, ris.contains("PY  - 1973\nVL  - 24\nSP  - 265\n"));
		assertTrue(ris, ris.contains("TY  - JOUR\nT1  - ...\nJF  - NAT STRUCT BIOL\nAU  - Karplus, M\nPY  - 2002\nVL  - 9\nSP  - 646\n"));
	}

	/** Export > Network > UCINET Network Format (DL): one label per node, each link both ways. */
	@Test
	public void exportsUCINETDL() throws Exception {
		File dl = new File(tmp.getRoot(), "net.txt");
		DialogAnswers answers = new DialogAnswers(dl);
		menu(sp, "Export", "Network", "UCINET Network Format (DL)");
		answers.finish();
		List<String> lines = java.nio.file.Files.readAllLines(dl.toPath());
		assertEquals("dl n = 23 format = edgelist1", lines.get(0));
		List<String> labels = Arrays.asList(lines.get(2).split(","));
		assertEquals(23, labels.size());
		assertTrue(labels.toString(), labels.contains("SMALL_H_1973_J_AM_SOC_INFORM_SCI_V24_P265"));
		assertEquals(2 * 75, lines.size() - 4);
	}

	/**
	 * After 5. List Top Ranked Terms per Cluster by LSA, 4. Summarization of Clusters shows the
	 * silhouettes of the clustering and, as the narrative, that the labels are title terms.
	 */
	@Test
	public void summaryKeepsTheSilhouettesAndNamesTheLabelSource() throws Exception {
		clusterAndLabel();
		DialogAnswers answers = new DialogAnswers(); // the source offered: titles
		menu(sp, "Clusters", "5. List Top Ranked Terms per Cluster by LSA", "Single Words");
		menu(sp, "Clusters", "4. Summarization of Clusters");
		menu(sp, "Export", "Generate a Narrative");
		answers.finish();
		float[] s = solvenor.network.algorithm.sva.NetworkModularity.Silhouttes(panel.mat, sp.partition);
		javax.swing.JTable t = find(frame("Summary of Clusters - terms from titles").getContentPane(),
				javax.swing.JTable.class, new ArrayList<javax.swing.JTable>()).get(0);
		assertEquals(3, t.getRowCount());
		for (int i = 0; i < 3; i++) {
			int cluster = Integer.parseInt((String) t.getValueAt(i, 1));
			assertEquals(new java.text.DecimalFormat("0.000").format(s[cluster]), t.getValueAt(i, 3));
		}
		String narrative = new String(java.nio.file.Files.readAllBytes(new File(home, "narrative_summary.html").toPath()), "UTF-8");
		assertTrue(narrative, narrative.contains("labeled by title terms"));
	}

	/** File > Save As PNG: the display at three times its size. */
	@Test
	public void exportsPNG() throws Exception {
		clusterAndLabel();
		File png = new File(tmp.getRoot(), "net.png");
		DialogAnswers answers = new DialogAnswers(png);
		menu(sp, "File", "Save As PNG");
		List<String> messages = answers.finish();
		assertEquals(Arrays.asList("The image is saved to file " + png.getAbsolutePath() + "."), messages);

		BufferedImage image = ImageIO.read(png);
		assertEquals(3 * panel.getSize().width, image.getWidth());
		assertEquals(3 * panel.getSize().height, image.getHeight());
		Set<Integer> colours = new HashSet<Integer>();
		for (int x = 0; x < image.getWidth(); x += 3) {
			for (int y = 0; y < image.getHeight(); y += 3) {
				colours.add(image.getRGB(x, y));
			}
		}
		assertTrue(colours.size() > 50);
	}

	/**
	 * Export > Store Cluster Membership to MySQL: each member of a cluster goes to wos.clusters as
	 * the records citing it, by their UTs (the 73 references of the 15 records), each click once.
	 */
	@Test
	public void storesClusterMembershipInMySQL() throws Exception {
		Files.copy(new File(userHome, ".solvenor/mysql.ini").toPath(), new File(user.getRoot(), ".solvenor/mysql.ini").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Database db = new Database("wos");
		db.update("DELETE FROM clusters WHERE project='Viz'");
		menu(sp, "Export", "Store Cluster Membership to MySQL");
		String count = "SELECT count(*), count(DISTINCT uid) FROM clusters WHERE project='Viz'";
		assertEquals("73\t15\t\n", db.validateToString(count));
		menu(sp, "Export", "Store Cluster Membership to MySQL");
		assertEquals("146\t15\t\n", db.validateToString(count));
		assertEquals("WOS:000000000000006\t" + clusterOf(panel, "DILL KA") + "\t\n", db.validateToString(
				"SELECT uid, cid FROM clusters WHERE project='Viz' AND title LIKE 'Energy landscapes%' GROUP BY uid, cid"));
		db.shutdown();
	}

	/**
	 * File > Save LayoutPlus, then Open LayoutPlus, and File > Open Visualization of a saved .viz,
	 * in the same window: the nodes come back where they were saved, on the window's canvas.
	 */
	@Test
	public void savesAndOpensLayoutPlusAndVisualizationInTheWindow() throws Exception {
		File layout = new File(home, "v23e75.layout");
		File viz = new File(tmp.getRoot(), "saved.viz");
		double x = panel.nodesVec.get(0).x;
		DialogAnswers answers = new DialogAnswers(layout, layout, viz, viz);
		menu(sp, "File", "Save LayoutPlus");
		panel.nodesVec.get(0).x = x + 50;
		menu(sp, "File", "Open LayoutPlus");
		assertEquals(x, panel.nodesVec.get(0).x, 0);
		menu(sp, "File", "Save Visualization");
		panel.nodesVec.get(0).x = x + 50;
		menu(sp, "File", "Open Visualization");
		assertEquals(x, panel.nodesVec.get(0).x, 0);
		assertTrue(answers.allUsed());
		answers.finish();
		assertTrue(panel.isShowing());
	}

	/**
	 * Visualization > Uniformed Edge Length starts on Yes, as the panel does. With No, the steps
	 * of the spring layout draw the strongest links (length 0) shorter than the others, and all
	 * within the layout scale.
	 */
	@Test
	public void edgesTakeTheirLengthByLinkStrength() throws Exception {
		assertTrue(sp.yesEqualLengthItem.isSelected());
		assertTrue(panel.IsEqualLength());
		menu(sp, "Visualization", "Uniformed Edge Length", "No");
		for (int i = 0; i < 300; i++) {
			panel.relax();
		}
		double[] mean = new double[2];
		int[] count = new int[2];
		for (Edge e : panel.edgesVec) {
			int k = e.len < 0.1 ? 0 : 1;
			mean[k] += Math.hypot(panel.nodesVec.get(e.from).x - panel.nodesVec.get(e.to).x,
					panel.nodesVec.get(e.from).y - panel.nodesVec.get(e.to).y);
			count[k]++;
		}
		assertTrue(mean[0] / count[0] < mean[1] / count[1]);
		assertTrue(mean[1] / count[1] < panel.getLayoutScale());
	}

	/**
	 * Visualization > Set the Time to Seperate Clusters: the value set is the one the next layout
	 * of the clustered network counts down, and it stays set.
	 */
	@Test
	public void setsTheTimeToSeparateClusters() throws Exception {
		menu(sp, "Clusters", "1. Clustering");
		DialogAnswers answers = new DialogAnswers("5");
		menu(sp, "Visualization", "Set the Time to Seperate Clusters");
		assertTrue(answers.allUsed());
		answers.finish();
		menu(sp, "Visualization", "Start");
		waitForLayout(sp);
		assertEquals(5, panel.getStepsToStretchStop());
	}

	/**
	 * Display > Solid Lines: Show/Hide hides the changed links drawn as solid lines (here one of
	 * a broker's changed links), and shows them again.
	 */
	@Test
	public void solidLinesHideAndShow() throws Exception {
		panel.addEdges(new ArrayList<EdgeChange>(Arrays.asList(new EdgeChange(panel.nodesVec.get(0).getKey(),
				panel.nodesVec.get(1).getKey(), 0.2f, 0.9f))));
		int shown = red(true);
		menu(sp, "Display", "Solid Lines: Show/Hide");
		assertTrue(red(true) < shown);
		menu(sp, "Display", "Solid Lines: Show/Hide");
		assertEquals(shown, red(true));
	}

	/**
	 * The toolbar's Centrality sizes the nodes by their centrality; a node found by a search is
	 * filled red, and the nodes drawn after it keep their colour.
	 */
	@Test
	public void aFoundNodeAloneIsFilledRed() throws Exception {
		toolbar(sp, "Centrality");
		int none = red(false);
		panel.nodesVec.get(0).setHit(true);
		int one = red(false);
		for (Node n : panel.nodesVec) {
			n.setHit(true);
		}
		assertTrue(one + " of " + red(false), one - none < (red(false) - none) / 2);
	}

	/** The pixels of the panel in red, or in the solid lines' colour, magenta. */
	int red(boolean magenta) throws Exception {
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < image.getHeight(); y++) {
				int c = image.getRGB(x, y);
				if ((c >> 16 & 255) > 200 && (c >> 8 & 255) < 100 && (c & 255) > 200 == magenta) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * After the cluster view's layout (Visualization > Start), each node label is anchored where
	 * its node is, and is where a new placement (the Reset of node labels) puts it, also when a
	 * paint was under way as the layout ended: it read a node where the layout had it and places
	 * its label once the layout has ended.
	 */
	@Test
	public void clusterViewLabelsBesideTheirNodes() throws Exception {
		Node node = labels().entrySet().stream().filter(e -> e.getValue() != null).findFirst().get().getKey();
		Article article = node.getArticle();
		menu(sp, "Visualization", "Start");
		Thread layout = panel.getRelaxer();
		node.setArticle(new Article() {
			{
				setYearCited(article.getYearCited());
			}

			@Override
			public int getU1() {
				// the paint of its label, under way, waits here for the layout to end
				if (new Throwable().getStackTrace()[1].getMethodName().equals("paintNodeLabel")) {
					try {
						layout.join(60000);
					} catch (InterruptedException e) {
					}
				}
				return article.getU1();
			}
		});
		labels();
		node.setArticle(article);
		waitForLayout(sp);
		for (Node n : panel.nodesVec) {
			assertEquals(n.x, n.x_original, 0);
			assertEquals(n.y, n.y_original, 0);
		}
		Map<Node, java.awt.Point> placed = labels();
		assertTrue(placed.values().stream().anyMatch(p -> p != null));
		// as the Reset button of node labels does (it is not on the Labels tab)
		SwingUtilities.invokeAndWait(() -> panel.resetLabelPlacement(1));
		assertEquals(placed, labels());
	}

	/** The places of the node labels, as the panel draws them. */
	Map<Node, java.awt.Point> labels() throws Exception {
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
		Map<Node, java.awt.Point> m = new HashMap<Node, java.awt.Point>();
		for (Node n : panel.nodesVec) {
			m.put(n, n.AdjustedLabelPositionAvailable ? n.getAdjustedLocation() : null);
		}
		return m;
	}

	/**
	 * On the clustered network, the Layout tab's Barnes-Hut (first, with no layout saved before),
	 * t-SNE, Timeline and Timezone views, each followed by Cluster View: the cluster view comes
	 * back with its nodes where they were, without asking for a file.
	 */
	@Test
	public void layoutTabReturnsToTheClusterView() throws Exception {
		JComboBox<?> views = null;
		for (JComboBox<?> c : find(sp.getContentPane(), JComboBox.class, new ArrayList<JComboBox>())) {
			if ("Cluster View".equals(c.getItemAt(0))) {
				views = c;
			}
		}
		JComboBox<?> combo = views;
		clusterAndLabel();
		waitForLayout(sp);
		double x = panel.nodesVec.get(0).x;
		int width = topLeft(sp).getLeftComponent().getWidth();
		for (int view : new int[] { 2, 1, 3, 4 }) {
			SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(view));
			// t-SNE and Barnes-Hut run until they are stopped, here once they have moved the nodes
			while (view < 3 && panel.nodesVec.get(0).x == x) {
				Thread.sleep(100);
			}
			if (view < 3) {
				menu(sp, "Visualization", "Stop");
			}
			waitForLayout(sp);
			assertEquals(view, panel.currentView);
			// a file chooser would get no file
			DialogAnswers answers = new DialogAnswers();
			SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(0));
			answers.finish();
			assertEquals(GraphPanel.ClusterView, panel.currentView);
			assertEquals(x, panel.nodesVec.get(0).x, 0);
			// and the network in view, beside the node table of the same width
			assertTrue(drawn() > 1000);
			SwingUtilities.invokeAndWait(() -> {});
			assertEquals(width, topLeft(sp).getLeftComponent().getWidth());
		}
		// t-SNE after Timeline shows its network too, and the cluster view comes back
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(3));
		waitForLayout(sp);
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(1));
		while (panel.nodesVec.get(0).x == x) {
			Thread.sleep(100);
		}
		menu(sp, "Visualization", "Stop");
		waitForLayout(sp);
		assertTrue(drawn() > 1000);
		DialogAnswers answers = new DialogAnswers();
		SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(0));
		answers.finish();
		assertEquals(GraphPanel.ClusterView, panel.currentView);
	}

	/** The pixels of the panel, below the text of its top left corner, that are not background. */
	int drawn() throws Exception {
		BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> panel.paint(image.getGraphics()));
		int n = 0;
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = image.getHeight() / 5; y < image.getHeight(); y++) {
				n += image.getRGB(x, y) == image.getRGB(0, 0) ? 0 : 1;
			}
		}
		return n;
	}
}
