/*
 * Checks BrokerageDetection on two slices. The 2000 slice is a co-citation network of two separate
 * groups, and the 2001 slice holds four citing papers and the references they cite. A citing paper
 * is reported as a broker when its references add links to the earlier network. The tests read its
 * edge changes, its summary row and the structural_change_metrics.csv written to the project
 * folder. They also show that the global flag lets detection reach past slices without a network,
 * and they check EdgeChange equality and Distribution cosine.
 */
package solvenor.network.algorithm.sva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.network.CitationNetwork;

public class BrokerageDetectionTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * The ALPHA labels become nodes 0-3 and the BETA labels nodes 4-7 of the earlier network, in
	 * this order.
	 */
	static final String[] A = { "ALPHA A, 1990, J CHEM, V1, P1", "ALPHA B, 1991, J CHEM, V2, P2", "ALPHA C, 1992, J CHEM, V3, P3",
			"ALPHA D, 1993, J CHEM, V4, P4" };
	static final String[] B = { "BETA A, 1990, J PHYS, V1, P1", "BETA B, 1991, J PHYS, V2, P2", "BETA C, 1992, J PHYS, V3, P3",
			"BETA D, 1993, J PHYS, V4, P4" };
	/**
	 * BRIDGE cites across both groups. INSIDE cites A0 and A2, which are already linked. LONE
	 * cites only B1 of the network. WITHIN cites A0 and A3, the one pair left unlinked.
	 */
	static final String BRIDGE = "BRIDGE P, 2001, J MIX, V9, P1";
	static final String INSIDE = "INSIDE Q, 2001, J CHEM, V9, P2";
	static final String LONE = "LONE S, 2001, J PHYS, V9, P3";
	static final String WITHIN = "WITHIN T, 2001, J CHEM, V9, P4";

	/**
	 * The network of 2000: the ALPHA papers all co-cited except A-D, the BETA papers all
	 * co-cited, nothing between the two groups.
	 */
	static CitationNetwork earlier() {
		ArrayList<String> labels = new ArrayList<String>();
		labels.addAll(Arrays.asList(A));
		labels.addAll(Arrays.asList(B));
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(8, 8);
		for (int g = 0; g < 8; g += 4) {
			for (int i = g; i < g + 4; i++) {
				for (int j = i + 1; j < g + 4; j++) {
					// Skipping A0-A3 leaves one missing link inside ALPHA, for WITHIN to close.
					if (!(i == 0 && j == 3)) {
						mat.setQuick(i, j, 0.6);
						mat.setQuick(j, i, 0.6);
					}
				}
			}
		}
		return new CitationNetwork(mat, labels, null);
	}

	static Article cited(TreeMap<String, Article> space, String key, String... citers) {
		// The id is the map's size at insertion, so ids run 0, 1, 2 and so on in insertion order;
		// the author is the key up to its first comma.
		Article a = new Article(space.size(), 1990, 0, key, key.split(",")[0], "...", "SO", "V", "P");
		for (String c : citers) {
			a.addYearCited(2001, c);
		}
		space.put(key, a);
		return a;
	}

	static Article citer(TreeMap<String, Article> citerSpace, String key, String tc) {
		Article a = new Article(citerSpace.size(), 2001, 0, key, key.split(",")[0], "A TITLE", "SO", "V9", "P1");
		a.setTC(tc);
		citerSpace.put(key, a);
		return a;
	}

	/** The papers of 2001 and what they cite. */
	static void papersOf2001(TreeMap<String, Article> space, TreeMap<String, Article> citerSpace) {
		cited(space, A[0], BRIDGE, INSIDE, WITHIN);
		cited(space, A[1], BRIDGE);
		cited(space, B[0], BRIDGE);
		// This reference is not in the 2000 network, so BRIDGE has 4 references but only 3 in the
		// earlier network.
		cited(space, "NEW R, 2000, J MIX, V8, P8", BRIDGE);
		cited(space, A[2], INSIDE);
		cited(space, B[1], LONE);
		cited(space, A[3], WITHIN);
		citer(citerSpace, BRIDGE, "12");
		citer(citerSpace, INSIDE, "3");
		citer(citerSpace, LONE, "1");
		citer(citerSpace, WITHIN, "5");
	}

	@SuppressWarnings("unchecked")
	static TreeMap<String, Article>[] maps(int n) {
		// A generic array cannot be created directly, hence the raw array and the suppressed
		// unchecked warning.
		TreeMap<String, Article>[] maps = new TreeMap[n];
		for (int i = 0; i < n; i++) {
			maps[i] = new TreeMap<String, Article>();
		}
		return maps;
	}

	/** The brokers of the papers of 2001 in the network of 2000; the metrics go to the folder. */
	public static Map<String, Broker> brokers(String projectHome) {
		ArrayList<Interval> intervals = new ArrayList<Interval>();
		intervals.add(new Interval(2000, 2000));
		intervals.add(new Interval(2001, 2001));
		TreeMap<String, Article>[] space = maps(2);
		TreeMap<String, Article>[] citerSpace = maps(2);
		// Index 0 is the 2000 slice, which has no papers; index 1 holds the 2001 papers.
		papersOf2001(space[1], citerSpace[1]);
		// Only the slice before the papers has a network, and the papers are compared against it.
		CitationNetwork[] nets = { earlier(), null };
		return new BrokerageDetection(intervals, nets, space, citerSpace, projectHome, 0.5f, false, false).getBrokers();
	}

	@Test
	public void paperLinkingTwoClustersOfTheEarlierSliceIsABroker() throws Exception {
		Map<String, Broker> brokers = brokers(home.getRoot().getPath());

		// INSIDE only re-cites a linked pair, LONE cites one node of the network
		assertEquals(new HashSet<String>(Arrays.asList(BRIDGE, WITHIN)), brokers.keySet());

		// BRIDGE's changes: two new links, and the pair it co-cites again with its earlier
		// similarity (drawn as a solid line)
		Broker bridge = brokers.get(BRIDGE);
		List<EdgeChange> edges = bridge.getEdgesChanged();
		// BRIDGE co-cites A0, A1 and B0: the pair A0-A1 already had 0.6, while A0-B0 and A1-B0 are
		// new, giving 3 changes.
		assertEquals(3, edges.size());
		// Keys join the two labels in sorted order with "_", and the TreeMap sorts the keys so the
		// printed map is stable.
		Map<String, Float> keys = new TreeMap<String, Float>();
		for (EdgeChange e : edges) {
			keys.put(e.getKey(), e.getSimBefore());
		}
		assertEquals("{" + A[0] + "_" + A[1] + "=0.6, " + A[0] + "_" + B[0] + "=0.0, " + A[1] + "_" + B[0] + "=0.0}", keys.toString());

		String[] headings = Broker.getCitersSummaryColumnHeadings();
		Object[] row = bridge.getBrokerSummaryRow();
		assertEquals(9, headings.length);
		assertEquals(9, row.length);
		assertEquals(Boolean.FALSE, row[0]);
		assertEquals(BRIDGE, row[8]);
		assertEquals(2, row[2]); // new links between clusters
		assertEquals(2, row[4]); // new links
		assertEquals(3, row[5]); // references in the earlier network
		assertEquals(2001, row[6]);
		// The citer's TC "12" is shown as the number 12.
		assertEquals(12, row[7]);
		float bridgeRate = (Float) row[1];
		assertTrue(bridgeRate > 0);
		assertTrue((Float) row[3] > 0);

		// WITHIN closes the missing link inside a cluster: it adds no link between clusters and
		// raises the modularity instead of lowering it
		Object[] within = brokers.get(WITHIN).getBrokerSummaryRow();
		assertEquals(0, within[2]);
		// A negative value in column 1 is read here as the modularity going up.
		assertTrue((Float) within[1] < 0);

		List<String> csv = Files.readAllLines(new File(home.getRoot(), "structural_change_metrics.csv").toPath());
		// One header line and one line each for BRIDGE and WITHIN.
		assertEquals(3, csv.size());
		// Each line starts with the interval and the bridge rate and ends with the counts, the
		// year, the TC and the quoted paper key.
		assertTrue(csv.get(1).startsWith("2001-2001," + bridgeRate + ",2,"));
		assertTrue(csv.get(1).endsWith(",2,3,2001,12,\"" + BRIDGE + "\""));
	}

	@Test
	public void globalCheckLooksBackPastTheSliceBefore() throws Exception {
		ArrayList<Interval> intervals = new ArrayList<Interval>();
		intervals.add(new Interval(2000, 2000));
		intervals.add(new Interval(2001, 2001));
		intervals.add(new Interval(2002, 2002));
		// the papers of 2001 are slice 2 here; slice 1 has no network
		TreeMap<String, Article>[] space = maps(3);
		TreeMap<String, Article>[] citerSpace = maps(3);
		papersOf2001(space[2], citerSpace[2]);
		CitationNetwork[] nets = { earlier(), null, null };
		String path = home.getRoot().getPath();

		// Without the global flag, the slice before the papers has no network, so nothing is
		// found.
		assertTrue(new BrokerageDetection(intervals, nets, space, citerSpace, path, 0.5f, false, false).getBrokers().isEmpty());
		Map<String, Broker> global = new BrokerageDetection(intervals, nets, space, citerSpace, path, 0.5f, false, true).getBrokers();
		assertEquals(new HashSet<String>(Arrays.asList(BRIDGE, WITHIN)), global.keySet());
	}

	@Test
	public void edgeChangesAreEqualWhateverTheirDirectionAndCase() {
		EdgeChange ab = new EdgeChange("Smith J, 2001", "ADAMS K, 1999", 0f, 1f);
		EdgeChange ba = new EdgeChange("adams k, 1999", "SMITH J, 2001", 0.5f, 1f);
		assertEquals("ADAMS K, 1999_Smith J, 2001", ab.getKey());
		// Equality ignores the order of the two labels, their case and the similarity before.
		assertEquals(ab, ba);
		assertEquals(ab.hashCode(), ba.hashCode());
		ArrayList<EdgeChange> shown = new ArrayList<EdgeChange>(Arrays.asList(ab, new EdgeChange("X", "Y", 0f, 1f)));
		// removeAll matches through equals, so ba takes out ab, leaving only X-Y.
		shown.removeAll(Arrays.asList(ba));
		assertEquals(1, shown.size());
	}

	@Test
	public void distributionCosine() {
		Distribution a = Distribution.init(2);
		Distribution b = Distribution.init(2);
		a.set(0, 0.5);
		a.set(7, 0.5); // a cluster id beyond the size given
		b.set(7, 0.25);
		// Dot product 0.5 * 0.25 = 0.125, divided by sqrt(0.5) * 0.25, gives sqrt(0.5); id 7
		// counts even though the size given is 2.
		assertEquals(Math.sqrt(0.5), Distribution.cosine(a, b), 1e-6);
		// Against an empty distribution the cosine is 0.
		assertEquals(0f, Distribution.cosine(a, Distribution.init(2)), 0);
	}
}
