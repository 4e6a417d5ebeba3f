package solvenor.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import solvenor.io.data.citeseer.SearchPanel;
import solvenor.io.data.kml.Affiliation;
import solvenor.io.data.pubmed.PubMedSearch;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.network.Node;
import solvenor.text.terms.BurstManager;
import solvenor.util.project.Config;
import solvenor.util.project.Projects;
import solvenor.viz.Spring;

import edu.rendanor.solvenor.util.ZipHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * GO! on the main window with the demo project (1996-2003, 1-year slices, Pathfinder on the
 * slices and on the merged network), run as a user does: choose the node type, press GO!, answer
 * the dialogs.
 */
public class AnalysisTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String userHome;
	File cmd = new File("StartSolveNor.cmd");
	boolean cmdExisted;
	File project;
	SolveNor solveNor;
	/** The button pressed on the run's last dialog ("Visualize" or "Save As GraphML"). */
	volatile String choice = "Save As GraphML";
	final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	Thread answerer;
	HttpServer server;

	@Before
	public void setUp() throws Exception {
		Locale.setDefault(Locale.US);
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		cmdExisted = cmd.exists();
		// what main does before the expiry check, then the main window
		SolveNor.projectHomePath = new File(tmp.getRoot(), ".solvenor").getAbsolutePath();
		install("RESOURCES");
		install("WOS");
		new Projects(true);
		SolveNor.config = new Config(SolveNor.projectHomePath);
		SolveNor.burstMan = new BurstManager();
		SwingUtilities.invokeAndWait(() -> {
			solveNor = new SolveNor(SolveNor.config.getValue("Home"), SolveNor.burstMan, null);
			solveNor.setVisible(true);
		});
		project = new File(SolveNor.projectHomePath, "Examples/WoS/Terrorism1996-2003/project");
		answerer = new Thread(this::answer);
		answerer.setDaemon(true);
		answerer.start();
		// Pathfinder on the slices and on the merged network
		click("pfCHKBX", true);
		click("mergeCHKBX", true);
	}

	@After
	public void tearDown() throws Exception {
		answerer.interrupt();
		if (server != null) {
			server.stop(0);
		}
		VersionControl.PublicRelease = true;
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		System.setProperty("user.home", userHome);
		if (!cmdExisted) {
			cmd.delete();
		}
	}

	private void install(String name) throws Exception {
		ZipHandler handler = new ZipHandler();
		handler.setSource(name);
		handler.execute();
		while (!handler.isDone()) {
			Thread.sleep(100);
		}
	}

	/**
	 * Presses the button for each option pane that shows up and keeps its text.
	 */
	private void answer() {
		Map<JOptionPane, Boolean> seen = new IdentityHashMap<JOptionPane, Boolean>();
		try {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = find((Container) w, JOptionPane.class, null);
						if (pane != null && !seen.containsKey(pane)) {
							seen.put(pane, true);
							String message = String.valueOf(pane.getMessage());
							messages.add(message);
							AbstractButton b = find(pane, AbstractButton.class,
									message.endsWith("How do you like to proceed?") ? choice
											: message.endsWith("Which source would you use?") ? "plain text" : "OK");
							// after the pane has handled being shown, which resets its value
							Thread.sleep(300);
							SwingUtilities.invokeLater(b::doClick);
						}
					}
				}
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
		}
	}

	static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Sets one of the main window's check boxes or node-type buttons, as a click does. */
	private void click(String button, boolean selected) throws Exception {
		AbstractButton b = (AbstractButton) solveNor.getGui().getClass().getField(button).get(solveNor.getGui());
		SwingUtilities.invokeAndWait(() -> b.setSelected(selected));
	}

	/**
	 * Presses GO! and waits until the run has ended; returns its report.
	 */
	private String go() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			solveNor.getGui().reportArea.setText("");
			solveNor.getGui().goButton.doClick();
		});
		for (int i = 0; i < 600 && !solveNor.getGui().reportArea.getText().contains("Network modeling ends at"); i++) {
			Thread.sleep(100);
		}
		for (int i = 0; i < 100 && solveNor.getGui().stopButton.isEnabled(); i++) {
			Thread.sleep(100);
		}
		return solveNor.getGui().reportArea.getText();
	}

	/** Serves the pages, by path, on the loopback address; returns its address. */
	private String serve(Map<String, String> pages) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			String page = pages.get(x.getRequestURI().getPath());
			byte[] body = String.valueOf(page).getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(page == null ? 404 : 200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Nodes and links of the merged network, from the report. */
	private static int[] merged(String report) {
		Matcher m = Pattern.compile("Merged network: Nodes=(\\d+), Links=(\\d+)").matcher(report);
		assertTrue(report, m.find());
		return new int[] { Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) };
	}

	/** The GraphML file the run saved in the project folder: node label to citations. */
	private Map<String, Double> savedGraphML() throws Exception {
		File[] files = project.listFiles((d, n) -> n.endsWith(".graphml"));
		assertEquals(1, files.length);
		String xml = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
		files[0].delete();
		Map<String, Double> nodes = new TreeMap<String, Double>();
		Matcher m = Pattern.compile("<node id=\"[^\"]*\">\\s*<data key=\"label\">([^<]*)</data>.*?"
				+ "<data key=\"citations\">([^<]*)</data>", Pattern.DOTALL).matcher(xml);
		while (m.find()) {
			nodes.put(m.group(1), Double.valueOf(m.group(2)));
		}
		return nodes;
	}

	private static Spring springTitled(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof Spring && w.isShowing() && ((Frame) w).getTitle().startsWith(title)) {
					return (Spring) w;
				}
			}
			Thread.sleep(100);
		}
		return null;
	}

	/** Waits until the window has drawn the nodes, and links between them. */
	private static boolean drawn(Spring spring, int nodes) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (spring.getGraphPanel() != null && spring.getGraphPanel().nnodes == nodes && spring.getGraphPanel().nedges > 0) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void coCitationOfReferencesSavedAsGraphMLAndVisualized() throws Exception {
		String report = go();
		assertTrue(messages.toString(), messages.get(0).startsWith("Project: Demo 1: Terrorism (1996-2003)\nRecords: 24 (24 unique)\nCited references: 16\n"));
		assertTrue(report, report.contains("Pruning: Pathfinder\nPruning sliced networks: true\nPruning merged network: true"));
		assertEquals(1996, solveNor.intervals.get(0).getBegin());
		assertEquals(8, solveNor.intervals.size());
		assertEquals(14, merged(report)[0]);
		assertEquals("The network will be saved to the project directory of the current project.", messages.get(1));

		// the nodes are the references cited at least twice in a year (the demo's threshold),
		// with their citations over all years
		Map<String, Double> nodes = savedGraphML();
		assertEquals(14, nodes.size());
		assertEquals(Double.valueOf(9), nodes.get("TUCKER JB, 1997, JAMA-J AM MED ASSOC, V278, P362"));
		assertEquals(Double.valueOf(8), nodes.get("LAKE W, 1996, FOREIGN AFF, V75, P24"));
		assertEquals(Double.valueOf(7), nodes.get("WARD B, 1994, J CONFLICT RESOLUT, V38, P211"));
		assertEquals(Double.valueOf(2), nodes.get("HALLAM R, 1988, POLITICAL VIOLENCE"));
		// cited three times, but once a year
		assertFalse(nodes.containsKey("STONE J, 1999, ULTIMATE ADVERSARIES"));

		choice = "Visualize";
		report = go();
		Spring spring = springTitled("SolveNor: Display Merged");
		assertNotNull(spring);
		assertTrue(drawn(spring, 14));
		assertEquals(0, project.listFiles((d, n) -> n.endsWith(".graphml")).length);

		// Clusters > Expectation Maximization (EM), then Run EM: the cited references of the run
		// (citations, year, half-life) from the weka.arff that GO! wrote into the project
		List<String> arff = Files.readAllLines(new File(project, "weka.arff").toPath());
		assertEquals("@attribute year real", arff.get(2));
		javax.swing.JMenu clusters = null;
		for (int i = 0; i < spring.getJMenuBar().getMenuCount(); i++) {
			if (spring.getJMenuBar().getMenu(i).getText().equals("Clusters")) {
				clusters = spring.getJMenuBar().getMenu(i);
			}
		}
		SwingUtilities.invokeAndWait(find(clusters.getPopupMenu(), AbstractButton.class, "Expectation Maximization (EM)")::doClick);
		Frame em = null;
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && f.getTitle().equals("SolveNor: Expectation Maximization")) {
				em = f;
			}
		}
		int shown = messages.size();
		SwingUtilities.invokeAndWait(find(em, AbstractButton.class, "Run EM")::doClick);
		assertEquals(messages.toString(), shown, messages.size());
		edu.rendanor.solvenor.util.ConfigPanel result = find(em, edu.rendanor.solvenor.util.ConfigPanel.class, null);
		assertTrue(result.clusters > 0);
		assertTrue(result.resultPane.getText(), result.resultPane.getText().contains("Clustered Instances"));
		assertNotNull(find(em, weka.gui.visualize.Plot2D.class, null).getMasterPlot());
		javax.swing.JTable table = find(em, javax.swing.JTable.class, null);
		assertEquals(4, table.getColumnCount());
		assertEquals("year", table.getColumnName(1));
		assertEquals(arff.size() - 6, table.getRowCount());
		// a second run holds its own rows only
		SwingUtilities.invokeAndWait(find(em, AbstractButton.class, "Run EM")::doClick);
		assertEquals(arff.size() - 6, table.getRowCount());
		// Color Nodes by Cluster: each node takes the colour of its row's cluster, none is left grey
		SwingUtilities.invokeAndWait(find(em, AbstractButton.class, "Color Nodes by Cluster")::doClick);
		for (Node n : spring.getGraphPanel().nodesVec) {
			assertFalse(n.getLabel(), java.awt.Color.lightGray.equals(n.getColor()));
		}
	}

	@Test
	public void eachNodeTypeGivesAMergedNetworkAndPapersAreCoupled() throws Exception {
		click("dcaRB", false);
		Object[][] types = {
				{ "acaRB", "TUCKER JB" },
				{ "jcaRB", "JAMA-J AM MED ASSOC" },
				{ "descRB", "bioterrorism" },
				{ "orgRB", "Univ Eastbury" },
				{ "countryRB", "ENGLAND" },
				{ "coaRB", "Grant P" } };
		for (Object[] type : types) {
			click((String) type[0], true);
			String report = go();
			int[] net = merged(report);
			assertTrue(type[0] + ": " + report, net[0] > 0 && net[1] > 0);
			assertTrue(type[0] + ": " + report, savedGraphML().containsKey(type[1]));
			click((String) type[0], false);
		}
		// Paper: bibliographic coupling of the citing papers, split by year
		click("paperRB", true);
		SwingUtilities.invokeAndWait(() -> solveNor.getGui().goButton.doClick());
		Spring spring = springTitled("Bibliographic Coupling");
		assertNotNull(messages.toString(), spring);
		assertTrue(messages.contains("Do you want to split the network by year? Yes/No"));
		// the 24 papers, with their years and citations though the demo's records have no ID
		assertTrue(drawn(spring, 24));
		Map<Integer, Integer> tcByYear = new TreeMap<Integer, Integer>();
		for (Node n : spring.getGraphPanel().nodesVec) {
			tcByYear.merge(n.getArticle().getPY(), n.getTC(), Integer::sum);
		}
		assertEquals("{1996=21, 1997=44, 1998=36, 1999=87, 2000=40, 2001=145, 2002=78, 2003=124}", tcByYear.toString());
	}

	@Test
	public void stopEndsTheRunBetweenSlicesAndGoRunsAgain() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			solveNor.getGui().goButton.doClick();
			solveNor.actionPerformed(new ActionEvent(solveNor.getGui().stopButton, ActionEvent.ACTION_PERFORMED, "Stop"));
		});
		for (int i = 0; i < 100 && (!messages.contains("Process terminating.") || solveNor.getGui().stopButton.isEnabled()); i++) {
			Thread.sleep(100);
		}
		assertTrue(messages.toString(), messages.contains("Process terminating."));
		assertFalse(solveNor.getGui().reportArea.getText().contains("Network modeling ends at"));
		assertEquals(14, merged(go())[0]);
	}

	@Test
	public void batchExportToPajekWritesANetFilePerSlice() throws Exception {
		SwingUtilities.invokeAndWait(find(solveNor.networkMenu.getPopupMenu(), AbstractButton.class,
				"Batch Export to Pajek .net Files")::doClick);
		for (int i = 0; i < 600 && !solveNor.getGui().reportArea.getText().contains("Batch export completed")
				&& !messages.contains("Process terminating."); i++) {
			Thread.sleep(100);
		}
		for (int i = 0; i < 100 && solveNor.getGui().stopButton.isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertFalse(messages.toString(), messages.contains("Process terminating."));
		// one file per one-year slice of 1996-2003, named by its years
		File[] nets = new File(project, "pajek").listFiles((d, n) -> n.endsWith(".net"));
		assertNotNull(nets);
		assertEquals(8, nets.length);
		assertTrue(new String(Files.readAllBytes(new File(project, "pajek/1996-1996.net").toPath()),
				StandardCharsets.UTF_8).startsWith("*Vertices"));
	}

	@Test
	public void theTopKBoxHoldsForGo() throws Exception {
		SwingUtilities.invokeAndWait(() -> solveNor.getGui().linkPanel.topKBox.setSelectedIndex(5));
		go();
		assertTrue(solveNor.getGui().statusArea.getText().contains("Link retaining factor: 5 times of #nodes"));
	}

	@Test
	public void detectBurstsBeforeTheFirstGoTakesTheYearsOfTimeSlicing() throws Exception {
		click("termRB", true);
		SwingUtilities.invokeAndWait(() -> {
			solveNor.getGui().ts.setSelectedMin(1998);
			solveNor.getGui().burstButton.doClick();
		});
		for (int i = 0; i < 300 && !solveNor.getGui().statusArea.getText().contains("burst terms detected"); i++) {
			Thread.sleep(100);
		}
		// the yearly totals of the terms, 1998-2003
		String in = new String(Files.readAllBytes(new File(project, "burst.in").toPath()), StandardCharsets.UTF_8);
		assertTrue(in, in.startsWith("# 1998 ") && in.contains("\n# 2003 ") && !in.contains("# 2004 "));
	}

	@Test
	public void markersOfTheWholeRunExportedAsKML() throws Exception {
		Map<String, String> pages = new TreeMap<String, String>();
		pages.put("/geocode", "<ResultSet><Result><Latitude>40</Latitude><Longitude>-75</Longitude></Result></ResultSet>");
		Affiliation.GEOCODER = serve(pages) + "geocode?location=";
		SwingUtilities.invokeAndWait(() -> solveNor.geoEncodingItem.doClick());
		go();
		SwingUtilities.invokeAndWait(() -> solveNor.exportKMLItem.doClick());
		File kml = new File(project, "affiliations.kml");
		for (int i = 0; i < 100 && !kml.exists(); i++) {
			Thread.sleep(100);
		}
		// Westlake Med Ctr is named by 8 records of 1997-2003, one of them in the last slice
		assertTrue(new String(Files.readAllBytes(kml.toPath()), StandardCharsets.UTF_8).contains("Westlake, CA, USA: 8 record(s)"));
	}

	@Test
	public void goOnTheCiteSeerAndPubMedTabs() throws Exception {
		VersionControl.PublicRelease = false;
		SwingUtilities.invokeAndWait(() -> {
			solveNor.dispose();
			solveNor = new SolveNor(SolveNor.config.getValue("Home"), SolveNor.burstMan, null);
			solveNor.setVisible(true);
		});
		PubMedSearch search = find(solveNor.getGui(), PubMedSearch.class, null);
		JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, search);
		// a GO! on the demo project first: its config's threshold and look-back stay with it
		int[] demo = merged(go());
		Projects wos = find((Container) tabs.getComponentAt(0), Projects.class, null);
		String demoTitle = (String) wos.projectBox.getSelectedItem();
		byte[] demoSpace = Files.readAllBytes(new File(project, "solvenor.space").toPath());
		byte[] demoPar = Files.readAllBytes(new File(project, "solvenor.parameters").toPath());
		byte[] demoBursts = Files.readAllBytes(new File(project, "CitationBurst.in").toPath());

		// CiteSeer: two papers of 2001 that cite the same two documents and one of 2006 that
		// cites two others, found by a search; all in the years set in Time Slicing
		Map<String, String> pages = new TreeMap<String, String>();
		pages.put("/cs", "<a href=\"doe01mapping.html\">Mapping science</a> <a href=\"roe01science.html\">Science maps</a>"
				+ " <a href=\"loe06networks.html\">Networks</a>");
		pages.put("/doe01mapping.html", "<a href=\"garfield55citation.html\">Citation indexes</a> <a href=\"small73cocitation.html\">Co-citation</a>");
		pages.put("/roe01science.html", pages.get("/doe01mapping.html"));
		pages.put("/loe06networks.html", "<a href=\"price65networks.html\">Networks</a> <a href=\"kessler63coupling.html\">Coupling</a>");
		SearchPanel.CITESEER = serve(pages);
		SwingUtilities.invokeAndWait(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab("CiteSeer (1970-2007)"));
			solveNor.getGui().ts.setSelectedMin(1970);
			solveNor.getGui().ts.setSelectedMax(2007);
		});
		assertEquals(4, merged(go())[0]);
		// written into the CiteSeer project's folder, not the demo's
		assertTrue(new File(tmp.getRoot(), ".solvenor/CiteSeer/project/solvenor.space").exists());
		assertArrayEquals(demoSpace, Files.readAllBytes(new File(project, "solvenor.space").toPath()));
		assertArrayEquals(demoPar, Files.readAllBytes(new File(project, "solvenor.parameters").toPath()));
		assertTrue(new File(tmp.getRoot(), ".solvenor/CiteSeer/project/CitationBurst.in").exists());
		assertArrayEquals(demoBursts, Files.readAllBytes(new File(project, "CitationBurst.in").toPath()));
		// the references of the records saved, as the network reads them
		CitedRef ref = new WOSReader(new File(tmp.getRoot(), ".solvenor/CiteSeer/data").getPath()).getRecords().get(0)
				.getCitedRefs().get(0);
		assertEquals("garfield-55_citation, 1955, " + SearchPanel.CITESEER.substring(7) + "garfield55citation.html",
				ref.getAuthorName() + ", " + ref.getYear() + ", " + ref.getSource());

		// a look at the CiteSeer tab, then the Web of Science tab's GO! runs on the project in its box
		SwingUtilities.invokeAndWait(() -> {
			tabs.setSelectedIndex(0);
			tabs.setSelectedIndex(tabs.indexOfTab("CiteSeer (1970-2007)"));
			tabs.setSelectedIndex(0);
			wos.projectBox.setSelectedItem(demoTitle);
		});
		assertArrayEquals(demo, merged(go()));

		// PubMed: the records downloaded into the tab's data folder, in the tab's years, as a
		// network of co-authors
		File pubmed = new File(tmp.getRoot(), ".solvenor/PubMed");
		new File(pubmed, "project").mkdirs();
		new File(pubmed, "data").mkdirs();
		Files.copy(new File(project.getParentFile(), "data/download_1996-1999.txt").toPath(),
				new File(pubmed, "data/download_pubmed_1.txt").toPath());
		SwingUtilities.invokeAndWait(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab("PubMed"));
			search.PubMedBeginField.setSelectedItem("1996");
			search.PubMedEndField.setSelectedItem("1999");
		});
		assertTrue(merged(go())[0] > 0);
		assertEquals(1, new File(pubmed, "project").list((d, n) -> n.endsWith(".graphml")).length);

		// back on the CiteSeer tab, its cited references are nodes again
		new File(tmp.getRoot(), ".solvenor/CiteSeer/data/download.txt").delete();
		SwingUtilities.invokeAndWait(() -> {
			tabs.setSelectedIndex(tabs.indexOfTab("CiteSeer (1970-2007)"));
			solveNor.getGui().ts.setSelectedMin(1970);
			solveNor.getGui().ts.setSelectedMax(2007);
		});
		assertEquals(4, merged(go())[0]);
	}
}
