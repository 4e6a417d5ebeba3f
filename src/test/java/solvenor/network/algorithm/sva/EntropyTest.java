package solvenor.network.algorithm.sva;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EntropyTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static double log2(double x) {
		return Math.log(x) / Math.log(2);
	}

	/** term -> {value, subtotal} of a term-entropy.csv style file; the header is checked */
	static Map<String, double[]> read(File csv, String header) throws Exception {
		List<String> lines = Files.readAllLines(csv.toPath());
		assertEquals(header, lines.get(0));
		Map<String, double[]> rows = new HashMap<String, double[]>();
		for (String line : lines.subList(1, lines.size())) {
			String[] row = line.split(",");
			rows.put(row[0], new double[] { Double.parseDouble(row[1]), Double.parseDouble(row[row.length - 1]) });
		}
		return rows;
	}

	/**
	 * As Text > Plot Information Entropy runs it on a project folder holding the noun phrases of
	 * 2010-2012 (download<year>_pos.txt). Counts per year 2010/2011/2012: citation analysis 1/1/1,
	 * burst detection 0/2/1, science mapping 2/0/0, co-citation 1/0/0; "ab" is too short and the
	 * line without "@" is skipped. Year totals 4/3/2 of 9.
	 */
	@Test
	public void evenlySpreadTermHasHigherEntropyThanAConcentratedOne() throws Exception {
		File project = tmp.newFolder("project");
		for (int year = 2010; year <= 2012; year++) {
			String name = "download" + year + "_pos.txt";
			File data = new File(EntropyTest.class.getResource("/text/entropy/" + name).toURI());
			Files.copy(data.toPath(), new File(project, name).toPath());
		}

		Entropy entropy = new Entropy(project.getPath(), false);
		entropy.start();
		assertTrue(entropy.IsReady());

		// H = log2 N - (1/N) sum n log2 n over the years
		Map<String, double[]> h = read(new File(project, "term-entropy.csv"), "TERM, Entropy, 2010,2011,2012,Subtotal");
		assertEquals(4, h.size());
		assertEquals(log2(3), h.get("citation analysis")[0], 1e-6);
		assertEquals(log2(3) - 2.0 / 3, h.get("burst detection")[0], 1e-6);
		assertEquals(0, h.get("science mapping")[0], 0);
		assertEquals(0, h.get("co-citation")[0], 0);
		assertEquals(3, h.get("citation analysis")[1], 0);
		assertTrue(entropy.TermQualifiedByEntropy("citation analysis"));
		assertFalse(entropy.TermQualifiedByEntropy("science mapping"));

		// K-L divergence of the term's years from the years of all terms, 4/9, 3/9, 2/9; terms
		// counted once are left out
		Map<String, double[]> kl = read(new File(project, "relative-term-entropy.csv"), "TERM, K-L, 2010,2011,2012,Subtotal");
		assertEquals(3, kl.size());
		assertEquals(log2(9.0 / 8) / 3, kl.get("citation analysis")[0], 1e-6);
		assertEquals(2.0 / 3 + log2(1.5) / 3, kl.get("burst detection")[0], 1e-6);
		assertEquals(log2(9.0 / 4), kl.get("science mapping")[0], 1e-6);
		assertTrue(entropy.TermQualifiedByRelativeEntropy("science mapping"));

		// the chart: entropy of all terms in each year
		assertArrayEquals(new String[] { "2010", "2011", "2012" }, entropy.keys);
		assertArrayEquals(new double[] { 1.5, log2(3) - 2.0 / 3, 1 }, entropy.values, 1e-6);
		assertTrue(new File(project, "KL-net.gml").isFile());
		entropy.showChart();
		boolean shown = false;
		for (Frame f : Frame.getFrames()) {
			if (f.getTitle().equals("Entropy: " + project.getPath()) && f.isShowing()) {
				shown = true;
				f.dispose();
			}
		}
		assertTrue(shown);
	}
}
