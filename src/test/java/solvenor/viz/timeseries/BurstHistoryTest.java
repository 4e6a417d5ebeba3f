package solvenor.viz.timeseries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import solvenor.network.Node;
import solvenor.network.algorithm.sva.Entropy;
import solvenor.text.terms.BurstWord;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.data.category.CategoryDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The burst history views of the visualisation: a node's citation history (popup "Citation
 * History"), the list of all bursts (Burstness tab "View"), and the line chart of the yearly
 * entropy of terms, on a project made here: one cited article with three citing articles, the
 * burst file the panel writes (CitationBurstHistory.tsv) and the citers file (solvenor.space).
 */
public class BurstHistoryTest {

	private static final String KEY = "SMITH J, 2001, J INFORM SCI, V1, P1";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File home;
	private ArrayList<Interval> intervals;

	@Before
	public void makeProject() throws Exception {
		home = folder.getRoot();
		intervals = new ArrayList<Interval>(
				Arrays.asList(new Interval(2001, 2002), new Interval(2003, 2004), new Interval(2005, 2006)));
		// keyword TC Centrality Burst PY BurstBegin BurstEnd Span HalfLife2 Status WaitingTime
		try (FileWriter w = new FileWriter(new File(home, "CitationBurstHistory.tsv"))) {
			w.write("keyword\tTC\tCentrality\tBurst\tPY\tBurstBegin\tBurstEnd\tSpan\tHalfLife2\tStatus\tWaitingTime\n");
			w.write(KEY + "\t3\t0.1\t4.5\t2001\t2003\t2004\t2\t2\t1\t2\n");
			w.write("LEE K, 1999, SCIENTOMETRICS, V2, P3\t9\t0.0\t6.25\t1999\t2001\t2010\t3\t1\t1\t2\n");
			w.write("DOE A, 2000, NATURE, V3, P4\t5\t0.0\t2.5\t2000\t2001\t2002\t2\t1\t1\t1\n");
		}
		// the citing articles, as the analysis serializes them
		Map<String, Article> citers = new HashMap<String, Article>();
		for (String c : new String[] { "c1", "c2", "c3" }) {
			citers.put(c, new Article(1, 2002, 0, c, "AU " + c, "Title " + c, "SO", "V1", "P1"));
		}
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(home, "solvenor.space")))) {
			out.writeObject(new Map[] { citers });
		}
	}

	@After
	public void closeWindows() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Frame f : Frame.getFrames()) {
					f.dispose();
				}
			}
		});
	}

	private static Frame frameTitled(String part) {
		for (Frame f : Frame.getFrames()) {
			if (f.isDisplayable() && f.getTitle().contains(part)) {
				return f;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return (T) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void citationHistoryOfANode() throws Exception {
		Article a = new Article(7, 2001, 3, KEY, "SMITH J", "A title", "J INFORM SCI", "V1", "P1");
		a.addYearCited(2002, "c1");
		a.addYearCited(2003, "c2");
		a.addYearCited(2004, "c3");
		a.addYearCited(2004, "c2");
		Node n = new Node();
		n.setKey(KEY);
		n.setArticle(a);

		new HistoryPlotFrame(intervals, n, home.getPath());

		Frame frame = frameTitled(KEY);
		assertNotNull("the history window is open", frame);
		HistoryPlot plot = find(frame, HistoryPlot.class);
		assertNotNull(plot);
		// citers per slice: 2001-2002 c1; 2003-2004 c2, c3; 2005-2006 none
		assertArrayEquals(new int[] { 1, 2, 0 }, plot.values);
		assertArrayEquals(new int[] { 2001, 2003, 2005 }, plot.labels);
		assertEquals(3, plot.total);
		// the burst comes from CitationBurstHistory.tsv: 2003-2004, the second slice
		assertEquals(4.5f, plot.getBurstWeight(), 0);
		assertEquals(1, plot.indexOfBurstDurationBegin);
		assertEquals(1, plot.indexOfBurstDurationEnd);
		// every citer is listed from solvenor.space
		String list = plot.listArea.getText();
		assertTrue(list, list.contains("\tc1\n") && list.contains("\tc2\n") && list.contains("\tc3\n"));

		BufferedImage image = new BufferedImage(plot.width, plot.height, BufferedImage.TYPE_INT_RGB);
		plot.paint(image.getGraphics());
	}

	/**
	 * Bursts are listed earliest first, the stronger first when two begin together; a burst that
	 * runs past the last slice ends with it.
	 */
	@Test
	public void allBurstsListedByBeginning() throws Exception {
		Map<String, BurstWord> bursts = HistoryPlot.preloadCitationBurst(intervals, home.getPath());
		new ViewBurstHistory(bursts, home.getPath(), 2001, 2006);

		Frame frame = frameTitled("Strongest Bursts");
		assertNotNull(frame);
		JTable table = find(frame, JTable.class);
		assertEquals(3, table.getRowCount());
		assertEquals("LEE K, 1999, SCIENTOMETRICS, V2, P3", table.getValueAt(0, 0));
		assertEquals("1999", table.getValueAt(0, 1));
		assertEquals(2001, table.getValueAt(0, 3));
		assertEquals(2006, table.getValueAt(0, 4));
		assertEquals("DOE A, 2000, NATURE, V3, P4", table.getValueAt(1, 0));
		assertEquals(KEY, table.getValueAt(2, 0));
		assertEquals(2003, table.getValueAt(2, 3));
		assertEquals(2004, table.getValueAt(2, 4));
		assertEquals("2001 - 2006", table.getColumnName(5));
	}

	/**
	 * Entropy per year (2001: two terms once each, 1 bit; 2002: four terms, 2 bits) shown as a line
	 * chart, one point per year.
	 */
	@Test
	public void entropyLineChart() throws Exception {
		File dir = folder.newFolder("keywords");
		try (FileWriter w = new FileWriter(new File(dir, "download2001.txt"))) {
			w.write("1@alpha,beta\n");
		}
		try (FileWriter w = new FileWriter(new File(dir, "download2002.txt"))) {
			w.write("2@alpha,beta,gamma,delta\n");
		}
		Entropy entropy = new Entropy(dir.getPath(), false);
		entropy.start();
		entropy.showChart();

		Frame frame = frameTitled("Entropy: " + dir.getPath());
		assertNotNull(frame);
		ChartPanel panel = find(frame, ChartPanel.class);
		CategoryDataset data = panel.getChart().getCategoryPlot().getDataset();
		assertEquals(Arrays.asList("2001", "2002"), data.getColumnKeys());
		assertEquals(1.0, data.getValue("Entropy", "2001").doubleValue(), 1e-6);
		assertEquals(2.0, data.getValue("Entropy", "2002").doubleValue(), 1e-6);
	}
}
