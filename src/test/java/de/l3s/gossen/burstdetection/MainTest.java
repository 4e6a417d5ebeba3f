/*
 * Runs the burst detection end to end on a ten-year sample copied into a temporary folder, and
 * also drives KleinbergBurstDetector directly on hand-made series. The tests through Main read its
 * tab-separated output keyed by the item id in the first column. The detector tests turn each
 * Burst into "state:start-end" text, so levels and spans compare as plain strings. Bursts.topK is
 * expected to keep the first-level burst rather than the one nested inside it.
 */
package de.l3s.gossen.burstdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** burst.in: ten years 2000-2009; item 0 jumps in 2004-2005, item 1 is flat, item 2 rises from 2007. */
	private String burstIn() throws Exception {
		// The resource is copied so that Main reads, and writes beside it, only inside the
		// temporary folder, which JUnit removes after each test.
		File in = tmp.newFile("burst.in");
		Files.copy(Paths.get(getClass().getResource("/terms/burst.in").toURI()), in.toPath(),
				java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return in.getPath();
	}

	@Test
	public void findsTheJumpWithItsYearsAndNotTheFlatSeries() throws Exception {
		File out = new File(tmp.getRoot(), "burst.out");
		Main main = new Main(burstIn(), out.getPath());
		main.runBurstDetection(1);

		// The map is keyed by the first column, so an item with several output lines would keep
		// only its last one here.
		Map<String, String[]> lines = new HashMap<String, String[]>();
		for (String line : Files.readAllLines(out.toPath())) {
			String[] f = line.split("\t");
			lines.put(f[0], f);
		}
		assertEquals(2000, main.getYearMin());
		// The second column matches the number of years the burst spans: 2004 to 2005 gives 2, and
		// 2007 to 2009 for item 2 gives 3.
		assertEquals("2", lines.get("0")[1]);
		assertEquals("2004", lines.get("0")[5]);
		assertEquals("2005", lines.get("0")[6]);
		assertEquals("2007", lines.get("2")[5]);
		assertEquals("2009", lines.get("2")[6]);
		assertFalse(lines.containsKey("1"));
	}

	@Test
	public void burstsNoLongerThanTheMinimumSpanAreNotWritten() throws Exception {
		File out = new File(tmp.getRoot(), "burst.out");
		// With a minimum span of 2, the two-year burst of item 0 is left out and only item 2's
		// three-year burst remains.
		new Main(burstIn(), out.getPath()).runBurstDetection(2);

		List<String> lines = Files.readAllLines(out.toPath());
		assertEquals(1, lines.size());
		assertTrue(lines.get(0).startsWith("2\t3\t"));
	}

	@Test(expected = java.io.UncheckedIOException.class)
	public void aMissingInputFileFailsAtOnce() {
		// The constructor alone is expected to throw, before any detection is asked for.
		new Main(new File(tmp.getRoot(), "none.in").getPath(), new File(tmp.getRoot(), "burst.out").getPath());
	}

	@Test
	public void aHigherJumpInsideABurstIsABurstOfTheNextLevel() {
		// Every period has the same total of 100 documents, so only the counts in the series
		// differ from period to period.
		int[] docs = new int[10];
		Arrays.fill(docs, 100);
		KleinbergBurstDetector detector = new KleinbergBurstDetector(docs, 3, 1.0, 2);
		List<String> found = new ArrayList<String>();
		for (Burst<String> b : detector.detectBursts("x", new double[] { 1, 1, 1, 6, 20, 6, 1, 1, 1, 1 })) {
			found.add(b.getState() + ":" + b.getStart() + "-" + b.getEnd());
		}
		// The rise to 6, 20, 6 over periods 3 to 5 is level 1, and the peak of 20 alone at period
		// 4 is level 2 nested inside it.
		assertEquals(Arrays.asList("1:3-5", "2:4-4"), found);

		Collection<Burst<String>> top = Bursts.topK(detector.detectBursts("x", new double[] { 1, 1, 1, 6, 20, 6, 1, 1, 1, 1 }), 1);
		assertEquals(1, top.size());
		assertEquals("1", top.iterator().next().getState());
	}

	@Test
	public void aDipIsANegativeBurstOnly() {
		int[] docs = new int[10];
		Arrays.fill(docs, 100);
		KleinbergBurstDetector detector = new KleinbergBurstDetector(docs, 2, 1.0, 2);
		double[] dip = { 4, 4, 4, 4, 0, 0, 4, 4, 4, 4 };
		// The drop to 0 in periods 4 and 5 gives no burst from detectBursts, and burstBinarySeries
		// marks it only when its flag is false.
		assertTrue(detector.detectBursts("x", dip).isEmpty());
		assertEquals("0000000000", detector.burstBinarySeries("x", dip, true).toString());
		assertEquals("0000110000", detector.burstBinarySeries("x", dip, false).toString());
	}

	@Test
	public void aSeriesWithoutOccurrencesHasNoBurst() {
		int[] docs = { 100, 100, 100 };
		KleinbergBurstDetector detector = new KleinbergBurstDetector(docs, 2, 1.0, 2);
		// new double[3] holds only zeros, so there are no occurrences at all.
		assertTrue(detector.detectBursts("x", new double[3]).isEmpty());
		assertEquals("000", detector.burstBinarySeries("x", new double[3], true).toString());
	}
}
