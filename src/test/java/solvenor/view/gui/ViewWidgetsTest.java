package solvenor.view.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import solvenor.util.color.ColorPair;

import edu.rendanor.solvenor.entity.Article;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The widgets of the visualisation window and its canvas: the selection marquee, the slice color
 * maps, the cluster label size range slider, the annotation editor and the arrow heads of directed
 * links.
 */
public class ViewWidgetsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * As the canvas uses it: Alt-press starts the marquee, a drag updates it and the paint that
	 * shows it deactivates it, the release updates it again before the nodes inside are selected.
	 */
	@Test
	public void marqueeFollowsTheAltDrag() {
		Marquee m = new Marquee();
		assertFalse(m.isActive());
		assertFalse(m.isInside(0, 0));

		m = new Marquee(new Point(300, 200));
		m.update(new Point(100, 50)); // dragged up and to the left
		assertTrue(m.isActive());
		m.setZoomAT(200);
		m.setSelected(3);
		m.paint(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics());
		m.setActive(false);
		m.update(new Point(120, 60));
		assertTrue("the release selects", m.isActive());
		assertTrue(m.isInside(120, 60));
		assertTrue(m.isInside(300, 200));
		assertTrue(m.isInside(200, 100));
		assertFalse(m.isInside(100, 100));
		assertFalse(m.isInside(200, 201));

		m.reset();
		assertFalse(m.isActive());
		assertFalse(m.isInside(200, 100));
		m.update(new Point(1, 1));
		assertFalse("no marquee without a starting point", m.isActive());
	}

	private static float hue(Color c) {
		return Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null)[0];
	}

	/**
	 * Monochrome maps run from light gray (the light end) to dark gray; the others from blue to
	 * red. The slice colors of the window (ColorPair) take their second colors from such a map.
	 */
	@Test
	public void colorMapsRunFromLightToDark() {
		ColorMap gray = new ColorMap(true, 5, 10, 250);
		assertEquals(new Color(245, 245, 245), gray.getColor(0));
		assertEquals(new Color(5, 5, 5), gray.getColor(4));
		for (int i = 1; i < 5; i++) {
			assertTrue(gray.getColor(i).getRed() < gray.getColor(i - 1).getRed());
		}
		assertEquals(new Color(205, 205, 205), new ColorMap(true, 1, 50, 150).getColor(0));

		ColorMap rainbow = new ColorMap(false, 3, 0, 255);
		assertEquals(2f / 3, hue(rainbow.getColor(0)), 0.01);
		assertEquals(0f, hue(rainbow.getColor(2)), 0.01);

		ColorPair[] slices = ColorPair.makeColorPairArray(4);
		for (int i = 1; i < 4; i++) {
			assertTrue("later slices are redder", hue(slices[i].getRainbowColor()) < hue(slices[i - 1].getRainbowColor()));
		}
	}

	/**
	 * The cluster label size slider: a value set from either size field moves the nearer thumb,
	 * the thumbs never cross and stay in range, and every change is heard.
	 */
	@Test
	public void rangeSliderKeepsItsThumbsInOrder() {
		final MultiSlider s = new MultiSlider(SwingConstants.HORIZONTAL, 0, 100, 0, 12);
		final AtomicInteger changes = new AtomicInteger();
		s.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				changes.incrementAndGet();
			}
		});
		s.setValue(40);
		assertEquals(0, s.getValueAt(0));
		assertEquals(40, s.getValueAt(1));
		s.setValue(5);
		assertEquals(5, s.getValueAt(0));
		assertEquals(40, s.getValueAt(1));
		s.setValue(500);
		assertEquals(100, s.getValueAt(1));
		s.setValue(100);
		assertEquals("no change, no event", 3, changes.get());

		MultiSlider crossed = new MultiSlider(SwingConstants.HORIZONTAL, 0, 100, 30, 10);
		assertEquals(10, crossed.getValueAt(0));
		assertEquals(30, crossed.getValueAt(1));
	}

	@SuppressWarnings("unchecked")
	private static <T> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
			return (T) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The annotation editor returns once the notes are saved; the notes (several lines) are kept
	 * in the project home and read back when the project is opened again; cleared notes are
	 * removed from the file.
	 */
	@Test
	public void annotationsSurviveReopening() throws Exception {
		File home = folder.getRoot();
		final AnnotationView av = new AnnotationView(home.getPath());
		av.loadAnnotationsFromDisk();
		assertNull("no notes yet", av.annotations);

		final Article a = new Article(1, 2001, 3, "SMITH J, 2001, J INFORM SCI, V1, P1", "SMITH J", "T", "SO", "V1", "P1");
		av.setArticle(a);
		Thread editing = new Thread(av);
		editing.start();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				find(av.getContentPane(), JTextArea.class, null).setText("first line\nsecond = line");
				find(av.getContentPane(), JButton.class, "Save").doClick();
			}
		});
		editing.join(5000);
		assertFalse("the editor has returned", editing.isAlive());
		assertEquals("first line\nsecond = line", av.getArticle().getNotes());
		assertTrue(new File(home, "solvenor.annotations").exists());

		AnnotationView reopened = new AnnotationView(home.getPath());
		reopened.loadAnnotationsFromDisk();
		assertEquals("first line\nsecond = line", reopened.annotations.get(a.getKey()));

		reopened.removeAnnotationEntry(a.getKey());
		reopened.addAnnotationEntry("other", "");
		reopened.saveAnnotationsToDisk();
		AnnotationView third = new AnnotationView(home.getPath());
		third.loadAnnotationsFromDisk();
		assertTrue(third.annotations.isEmpty());
		av.dispose();
		reopened.dispose();
		third.dispose();
	}

	/**
	 * The head of a directed link: its tip on the end point, its base headLength back along the
	 * line and width wide.
	 */
	@Test
	public void arrowHeadPointsAlongTheLine() {
		Polygon p = new Arrow(0, 0, 100, 0, 10, 20).getPolygon();
		assertEquals(3, p.npoints);
		assertEquals(new Point(100, 0), new Point(p.xpoints[0], p.ypoints[0]));
		assertEquals(80, p.xpoints[1]);
		assertEquals(80, p.xpoints[2]);
		assertEquals(10, Math.abs(p.ypoints[1] - p.ypoints[2]));

		Polygon up = new Arrow(0, 0, 0, -50, 6, 10).getPolygon();
		assertEquals(-40, up.ypoints[1]);
		assertEquals(6, Math.abs(up.xpoints[1] - up.xpoints[2]));
	}
}
