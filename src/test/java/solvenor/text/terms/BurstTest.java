/*
 * Copies a ten-year series file into a temporary folder, runs burst detection on it, and writes
 * burst.out. HistoryPlot.loadBurstOut reads burst.out back into BurstWord begin, end, span and
 * weight. Burst.burstTermsReader then maps each burst item, by position, to a word of a serialized
 * word.list and fills a BurstManager, whose addBurstTerm adds a term to a slice whose years it
 * overlaps.
 */
package solvenor.text.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.rendanor.solvenor.time.Interval;
import solvenor.viz.timeseries.HistoryPlot;

public class BurstTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A project with burst.in (ten years 2000-2009; item 0 jumps in 2004-2005, item 1 is flat,
	 * item 2 rises from 2007 to the end), burst detection run with the default parameters as
	 * SolveNor runs it, and burst.out written.
	 */
	private Burst detect(File dir, String[] params) throws Exception {
		// burst.in has to be in place before Burst is constructed, because constructing without it
		// leaves the burst list empty.
		Files.copy(Paths.get(getClass().getResource("/terms/burst.in").toURI()), new File(dir, "burst.in").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Burst burst = new Burst(2000, 2009, params);
		// Exporting to output_file_ptr writes burst.out, the file that loadBurstOut and
		// burstTermsReader read later.
		burst.export(burst.output_file_ptr);
		return burst;
	}

	private String[] defaults(File dir) {
		// The in and out paths both point into the same folder, so every reader below finds the
		// files there.
		return new BurstParameter().getDefaultParameters(new File(dir, "burst.in").getPath(),
				new File(dir, "burst.out").getPath());
	}

	@Test
	public void findsTheJumpWithItsYearsAndNotTheFlatSeries() throws Exception {
		File dir = tmp.getRoot();
		Burst burst = detect(dir, defaults(dir));
		// Items 0 and 2 burst; the flat item 1 gives none.
		assertEquals(2, burst.getCount());

		Map<String, BurstWord> read = HistoryPlot.loadBurstOut(dir.getPath(), 2000, 2009);
		BurstWord jump = read.get("0");
		assertEquals(2004, jump.begin);
		assertEquals(2005, jump.end);
		// Span counts both end years: 2004 to 2005 is 2.
		assertEquals(2, jump.span);
		assertTrue(jump.weight > 0);
		assertFalse(read.containsKey("1"));
	}

	@Test
	public void aBurstToTheLastYearIsWrittenOpenAndReadToTheLastYear() throws Exception {
		File dir = tmp.getRoot();
		Burst burst = detect(dir, defaults(dir));
		// A burst still running at the last year is written with no end year; loadBurstOut fills
		// in the end year passed to it, 2009, so the span is 2007 to 2009, which is 3.
		assertTrue(burst.export().contains("(2007 - )"));
		BurstWord rise = HistoryPlot.loadBurstOut(dir.getPath(), 2000, 2009).get("2");
		assertEquals(2007, rise.begin);
		assertEquals(2009, rise.end);
		assertEquals(3, rise.span);
	}

	@Test
	public void burstsShorterThanTheMinimumDurationAreLeftOut() throws Exception {
		File dir = tmp.getRoot();
		// "-slength 3" sets the minimum burst length, so item 0's two-year burst is dropped and
		// item 2's three-year burst is kept.
		String[] params = { "-in", new File(dir, "burst.in").getPath(), "-out", new File(dir, "burst.out").getPath(),
				"-bin", "-eps", "-rel", "2.0", "2.0", "1", "-trans", "1.0", "-slength", "3" };
		Burst burst = detect(dir, params);
		assertEquals(1, burst.getCount());
		assertEquals(Arrays.asList("2"), new ArrayList<String>(HistoryPlot.loadBurstOut(dir.getPath(), 2000, 2009).keySet()));
	}

	@Test
	public void noBurstWhenBurstInIsMissing() {
		File dir = tmp.getRoot();
		// detect is not called, so burst.in is never copied.
		Burst burst = new Burst(2000, 2009, defaults(dir));
		assertTrue(burst.IsListEmpty());
		assertEquals("", burst.export());
	}

	@Test
	public void tabDelimitedColumnsAreWhereTheBurstHistoryConverterReadsThem() throws Exception {
		File dir = tmp.getRoot();
		Burst burst = detect(dir, defaults(dir));
		File tsv = new File(dir, "burst.tsv");
		burst.exportTabDelimited(tsv.getPath());
		// The first line belongs to item 0; columns 3 and 4 are not checked.
		String[] f = Files.readAllLines(tsv.toPath()).get(0).split("\\t");
		assertEquals("0", f[0]); // uid
		assertEquals("2", f[1]); // span
		// Parsing only shows that the weight column holds a number; anything else throws
		// NumberFormatException.
		Float.parseFloat(f[2]); // weight
		assertEquals("2004", f[5]); // begin
	}

	/**
	 * word.list as SolveNor writes it: the n-grams in uid order.
	 */
	private void writeWordList(File dir) throws Exception {
		ArrayList<WordCount> list = new ArrayList<WordCount>();
		// Positions 0, 1 and 2 match burst items 0, 1 and 2, so the bursts map to
		// "gene-expression" and "zika-virus", and "citation" (flat item 1) gets none.
		for (String w : new String[] { "gene-expression", "citation", "zika-virus" }) {
			WordCount wc = new WordCount(w);
			wc.add("2004", 8);
			list.add(wc);
		}
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "word.list")));
		out.writeObject(list);
		out.close();
	}

	@Test
	public void burstTermsAreReadWithinTheYearsAndAddedToSlicesTheyOverlap() throws Exception {
		File dir = tmp.getRoot();
		detect(dir, defaults(dir));
		writeWordList(dir);

		BurstManager man = new BurstManager();
		man.setBurstMin(2000);
		man.setBurstMax(2009);
		Burst.burstTermsReader(dir.getPath(), man);
		assertEquals(Arrays.asList("gene-expression", "zika-virus"), new ArrayList<String>(man.burstWords.keySet()));

		ArrayList<String> items = new ArrayList<String>();
		// 2000-2003 does not overlap the 2004-2005 burst, so nothing is added.
		items = man.addBurstTerm(items, "gene-expression", new Interval(2000, 2003));
		assertTrue(items.isEmpty());
		items = man.addBurstTerm(items, "gene-expression", new Interval(2005, 2006));
		// 2004 overlaps again, but the term is already present from the 2005-2006 slice and is not
		// added twice; terms get the "@PHRASE" prefix.
		items = man.addBurstTerm(items, "gene-expression", new Interval(2004, 2004));
		assertEquals(Arrays.asList("@PHRASEgene-expression"), items);

		// With the maximum at 2006, "zika-virus", whose burst starts in 2007, is left out.
		man.setBurstMax(2006);
		Burst.burstTermsReader(dir.getPath(), man);
		assertEquals(Arrays.asList("gene-expression"), new ArrayList<String>(man.burstWords.keySet()));
	}

	@Test
	public void burstTermsBelowTheWeightThresholdAreLeftOut() throws Exception {
		File dir = tmp.getRoot();
		detect(dir, defaults(dir));
		writeWordList(dir);
		List<String> lines = Files.readAllLines(new File(dir, "burst.out").toPath());
		float w0 = Float.parseFloat(lines.get(0).trim().split(" ")[3]);
		float w2 = Float.parseFloat(lines.get(1).trim().split(" ")[3]);

		BurstManager man = new BurstManager();
		man.setBurstMin(2000);
		man.setBurstMax(2009);
		// A threshold just above the smaller weight leaves exactly one word.
		man.setBurstWeight(Math.min(w0, w2) + 0.001);
		Burst.burstTermsReader(dir.getPath(), man);
		assertEquals(1, man.burstWords.size());
		// The word with the heavier burst is the one kept.
		assertEquals(w0 > w2 ? "gene-expression" : "zika-virus", man.burstWords.firstKey());
	}
}
