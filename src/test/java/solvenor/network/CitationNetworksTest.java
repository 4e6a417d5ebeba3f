package solvenor.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Merging the networks of the time slices into one, as the main window does after the slices are
 * built (SolveNor.go: CitationNetworks, mergeNetworks, getMergedArticles, Article.getTCs,
 * getMergedCitationNetwork, getTimed).
 */
public class CitationNetworksTest {

	static final ArrayList<Interval> SLICES = new ArrayList<Interval>(Arrays.asList(
			new Interval(2001, 2002), new Interval(2003, 2004), new Interval(2005, 2006)));

	/** A cited item as a slice sees it: its key and who cited it in which year. */
	static Article cited(String key, Object... yearCiter) {
		Article a = new Article(0, 1990, 0, key, key, "", "J", "V1", "P1");
		for (int i = 0; i < yearCiter.length; i += 2) {
			a.addYearCited((Integer) yearCiter[i], (String) yearCiter[i + 1]);
		}
		return a;
	}

	/** A slice network of the given items, with links {i, j} weighing w[k], in both triangles. */
	static CitationNetwork slice(Article[] tops, int[][] links, double[] w) {
		ArrayList<String> labels = new ArrayList<String>();
		for (Article a : tops) {
			labels.add(a.getKey());
		}
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(tops.length, tops.length);
		for (int k = 0; k < links.length; k++) {
			mat.setQuick(links[k][0], links[k][1], w[k]);
			mat.setQuick(links[k][1], links[k][0], w[k]);
		}
		return new CitationNetwork(mat, labels, tops);
	}

	/**
	 * Three slices: A-B (0.5) and B-C (0.2) in 2001-2002; A-B again (0.8) and D cites A (0.4,
	 * directed, labelled) in 2003-2004; D-E (0.3) and a lone F in 2005-2006. The merged network
	 * has A, B, C, D, E in order of first appearance (F has no link), each link with its largest
	 * strength and the slice it first appears in; the threshold drops B-C but keeps C. A's
	 * article gathers its citers of both its slices.
	 */
	@Test
	public void mergesTheSlicesAsTheMainWindowDoes() {
		Article[][] tops = {
				{cited("A", 2001, "p1", 2002, "p2"), cited("B", 2002, "p2"), cited("C", 2001, "p1")},
				{cited("B", 2003, "p3"), cited("A", 2003, "p3"), cited("D", 2004, "p4")},
				{cited("D", 2005, "p5"), cited("E", 2005, "p5"), cited("F", 2006, "p6")}};
		CitationNetwork[] nets = {
				slice(tops[0], new int[][]{{0, 1}, {1, 2}}, new double[]{0.5, 0.2}),
				slice(tops[1], new int[][]{{0, 1}, {1, 2}}, new double[]{0.8, 0.4}),
				slice(tops[2], new int[][]{{0, 1}}, new double[]{0.3})};
		@SuppressWarnings("unchecked")
		HashSet<TimedLink>[] links = new HashSet[3];
		for (int s = 0; s < 3; s++) {
			links[s] = new HashSet<TimedLink>();
		}
		TimedLink cites = new TimedLink(1, "D", "A", 0.4f);
		cites.setDirected(true);
		cites.setLabel("cites");
		links[1].add(cites);
		@SuppressWarnings("unchecked")
		TreeMap<String, Article>[] space = new TreeMap[3];
		for (int s = 0; s < 3; s++) {
			space[s] = new TreeMap<String, Article>();
			for (Article a : tops[s]) {
				space[s].put(a.getKey(), a);
			}
		}

		CitationNetworks networks = new CitationNetworks(nets, SLICES, links);
		networks.mergeNetworks(true);
		Article[] mTop = networks.getMergedArticles(space);
		float[] citations = Article.getTCs(mTop);
		CitationNetwork mNet = networks.getMergedCitationNetwork(0.25f, mTop);

		assertEquals(Arrays.asList("A", "B", "C", "D", "E"), networks.getMergedNodes());
		assertEquals(Arrays.asList("A", "B", "C", "D", "E"), mNet.getLabelVec());
		assertEquals(4, networks.getMergedLinks().size());
		assertArrayEquals(new float[]{3, 2, 1, 2, 1}, citations, 0);
		assertEquals(new HashSet<String>(Arrays.asList("2001", "2002", "2003")), mTop[0].getYearCited().keySet());

		SparseDoubleMatrix2D m = mNet.getMat();
		assertEquals(5, m.rows());
		assertEquals(0.8, m.getQuick(0, 1), 1e-6);
		assertEquals(0.8, m.getQuick(1, 0), 1e-6);
		assertEquals(0, m.getQuick(1, 2), 0);
		assertEquals(0.4, m.getQuick(0, 3), 1e-6);
		assertEquals(0.3, m.getQuick(3, 4), 1e-6);

		SparseDoubleMatrix2D timed = networks.getTimed();
		assertEquals(0, timed.getQuick(0, 1), 0);
		assertEquals(0, timed.getQuick(1, 2), 0);
		assertEquals(1, timed.getQuick(3, 0), 0);
		assertEquals(2, timed.getQuick(4, 3), 0);

		// the links the panel draws: the kept ones, with their first slices and rows
		assertEquals(3, mNet.getMergedLinks().size());
		TimedLink da = mNet.getMergedLinks().get("3_0");
		assertEquals(1, da.getPeriodID());
		assertEquals(3, da.getFromID());
		assertEquals(0, da.getToID());
		assertTrue(da.isDirected());
		assertEquals("cites", da.getLabel());
		TimedLink ab = mNet.getMergedLinks().get("0_1");
		assertEquals(0, ab.getPeriodID());
		assertEquals(0.8f, ab.getW(), 1e-6);
		assertFalse(ab.isDirected());
	}

	/**
	 * Slice matrices with one triangle only (as the SVO viewer builds them) merge like symmetric
	 * ones; without the item filter a lone item stays; a slice without a network is passed over;
	 * an item no slice knows has no article.
	 */
	@Test
	public void upperTrianglesLoneItemsAndMissingSlices() {
		SparseDoubleMatrix2D upper = new SparseDoubleMatrix2D(3, 3);
		upper.setQuick(0, 2, 0.6);
		CitationNetwork s0 = new CitationNetwork(upper, new ArrayList<String>(Arrays.asList("X", "Y", "Z")), null);
		SparseDoubleMatrix2D lower = new SparseDoubleMatrix2D(2, 2);
		lower.setQuick(1, 0, 0.7);
		CitationNetwork s2 = new CitationNetwork(lower, new ArrayList<String>(Arrays.asList("Z", "W")), null);

		CitationNetworks networks = new CitationNetworks(new CitationNetwork[]{s0, null, s2}, SLICES);
		networks.mergeNetworks(false);
		assertEquals(Arrays.asList("X", "Y", "Z", "W"), networks.getMergedNodes());

		CitationNetwork mNet = networks.getMergedCitationNetwork(0, null);
		SparseDoubleMatrix2D m = mNet.getMat();
		assertEquals(0.6, m.getQuick(2, 0), 1e-6);
		assertEquals(0.7, m.getQuick(3, 2), 1e-6);
		assertEquals(0, m.getQuick(1, 0), 0);
		assertEquals(2, networks.getTimed().getQuick(2, 3), 0);

		@SuppressWarnings("unchecked")
		TreeMap<String, Article>[] space = new TreeMap[]{new TreeMap<String, Article>(), null, new TreeMap<String, Article>()};
		space[0].put("X", cited("X", 2001, "q1"));
		Article[] mTop = networks.getMergedArticles(space);
		assertEquals(1, mTop[0].getLocalCitationCounts(), 0);
		assertNull(mTop[1]);
		assertArrayEquals(new float[]{1, 0, 0, 0}, Article.getTCs(mTop), 0);
	}
}
