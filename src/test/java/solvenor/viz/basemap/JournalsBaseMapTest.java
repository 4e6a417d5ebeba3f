/*
 * Drives the journal dual-map window from a test: building JournalsBaseMap opens a frame that
 * window() finds by title, and the base-map tables are checked first. The test then clicks "Add
 * Overlay" and answers each dialog it opens in turn: a text answer, a directory, and another text
 * answer. The helpers find, dialogWith, answer and choose search the live Swing component tree,
 * and the answers must follow the order in which the dialogs appear. After Refresh, the map is
 * drawn once offscreen before its points and arcs are read.
 */
package solvenor.viz.basemap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import solvenor.viz.ClusterInfo;

/**
 * Overlays > JCR Journal Maps: the dual map of citing (left) and cited (right) journals is built
 * from the base maps shipped on the classpath, and a directory of WoS records is overlaid on it
 * through the window's own buttons and dialogs (under Xvfb).
 */
public class JournalsBaseMapTest {

	/**
	 * The window found by title; the lambdas that press Refresh and take the screenshot use it.
	 */
	JFrame frame;

	@After
	public void close() {
		// This includes any dialogs left by the overlay flow, so none carries over into the next
		// test.
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	static <T extends Component> T find(Component c, Class<T> type, String text) {
		// The cast to AbstractButton runs only when text is non-null, so a text search must pass a
		// button type. With null text, any instance of the type matches, and the first one found
		// depth-first wins.
		if (type.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T t = find(child, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Waits for a showing dialog holding a component of the type. */
	static <T extends Component> T dialogWith(Class<T> type) throws InterruptedException {
		// Polls up to 200 times at 50 ms, about ten seconds. The dialog opens on the event thread
		// after a click that was only queued.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					T t = find(w, type, null);
					if (t != null) {
						return t;
					}
				}
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no dialog with a " + type.getSimpleName());
	}

	/** Types the answer into the open input dialog and presses OK. */
	static void answer(String value) throws Exception {
		final JOptionPane pane = dialogWith(JOptionPane.class);
		// The input value is set before setValue(OK_OPTION), because setting the value closes the
		// dialog and the input value is then taken as the answer.
		SwingUtilities.invokeAndWait(() -> {
			pane.setInputValue(value);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	static void choose(File dir) throws Exception {
		final JFileChooser chooser = dialogWith(JFileChooser.class);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
	}

	/**
	 * Counts points flagged by isMATCH; used below for the 3 citing and 7 cited points the test
	 * expects.
	 */
	static int matched(Iterable<JournalPoint> points) {
		int n = 0;
		for (JournalPoint p : points) {
			if (p.isMATCH()) {
				n++;
			}
		}
		return n;
	}

	static JFrame window() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JFrame && w.isShowing() && ((JFrame) w).getTitle().startsWith("SolveNor: Dual-Map Overlays")) {
				return (JFrame) w;
			}
		}
		return null;
	}

	@Test
	public void overlaysWosRecordsOnTheJournalMap() throws Exception {
		JournalsBaseMap map = new JournalsBaseMap(false);
		frame = window();
		assertNotNull(frame);

		// the base maps: 37 citing journals by full title, 37 cited by abbreviation, 4 Blondel
		// clusters each, labelled by their titles' words
		assertEquals(37, map.journals_citing.size());
		assertTrue(map.journals_cited.containsKey("J AM SOC INF SCI TEC"));
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 2, 3, 4)), map.cluster_info_map_cited_blondel.keySet());
		ClusterInfo physics = map.cluster_info_map_citing_blondel.get(1);
		assertEquals(9, physics.getClusterSize());
		assertEquals("physics", physics.getLabelByLLR().toLowerCase());

		File wos = new File(getClass().getResource("/basemap/wos/download_overlay.txt").toURI()).getParentFile();
		AbstractButton add = find(frame, AbstractButton.class, "Add Overlay");
		// invokeLater rather than invokeAndWait: the click opens modal dialogs that block until
		// answered, so waiting here would stall the thread that must answer them.
		SwingUtilities.invokeLater(add::doClick);
		answer("w");
		choose(wos);
		answer("red");
		// The list is polled up to 100 times at 50 ms, since the overlay may be added only after
		// the last dialog closes.
		for (int i = 0; i < 100 && map.listOfOverlays.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertEquals(1, map.listOfOverlays.size());
		Overlay o = map.listOfOverlays.get(0);
		assertEquals(new HashSet<String>(Arrays.asList("SCIENTOMETRICS", "NEW ENGLAND JOURNAL OF MEDICINE",
				"JOURNAL OF THE AMERICAN SOCIETY FOR INFORMATION SCIENCE AND TECHNOLOGY")), o.getTitlesOfcitingJournals());
		Set<String> cited = o.getTitlesOfcitedJournals();
		assertEquals(new HashSet<String>(Arrays.asList("SCIENCE", "J AM SOC INF SCI TEC", "J INFORMETR", "NATURE",
				"CIRCULATION", "LANCET", "COMMUN ACM")), cited);

		// Refresh places the overlay: its journals are ringed, and each citing-cited pair is an arc
		SwingUtilities.invokeAndWait(() -> find(frame, AbstractButton.class, "Refresh").doClick());
		final BufferedImage image = new BufferedImage(map.width, map.height, BufferedImage.TYPE_INT_RGB);
		// map.draw runs on the event thread, as painting does, into an image of the map's own
		// size.
		SwingUtilities.invokeAndWait(() -> {
			Graphics2D g = image.createGraphics();
			map.draw(g);
			g.dispose();
		});
		assertEquals(3, matched(map.citing_journal_points));
		assertEquals(7, matched(map.cited_journal_points));
		assertEquals(9, o.getArcs().size());
		Journal nejm = map.citing_id2jrn.get(map.journals_citing.get("NEW ENGLAND JOURNAL OF MEDICINE"));
		Journal lancet = map.cited_id2jrn.get(map.journals_cited.get("LANCET"));
		boolean found = false;
		for (Arc arc : o.getArcs()) {
			if (arc.getFromName().equals("NEW ENGLAND JOURNAL OF MEDICINE") && arc.getToName().equals("LANCET")) {
				found = true;
				// Arc ends are int pixels, so the journal's double coordinates are truncated by
				// the cast before the comparison.
				assertEquals((int) nejm.getX(), arc.from.x);
				assertEquals((int) lancet.getY(), arc.to.y);
			}
		}
		assertTrue(found);
		// Runs only when the basemap.png property names an output file; paintAll captures the
		// whole frame, not just the map.
		if (System.getProperty("basemap.png") != null) { // a picture of the window, to look at
			BufferedImage shot = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_RGB);
			SwingUtilities.invokeAndWait(() -> {
				Graphics2D g = shot.createGraphics();
				frame.paintAll(g);
				g.dispose();
			});
			ImageIO.write(shot, "png", new File(System.getProperty("basemap.png")));
		}
	}
}
