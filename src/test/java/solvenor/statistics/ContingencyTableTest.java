package solvenor.statistics;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;

import solvenor.network.algorithm.sva.MutualInfo;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;

/**
 * Cluster-label statistics as GraphPanel.computeLogLikelihoodRatio uses them: each term gets its
 * LLR with a p level and its mutual information, and both lists are ranked by the comparator.
 */
public class ContingencyTableTest {

	/**
	 * n11=10 n12=20 n21=30 n22=40: rows 30 and 70, columns 40 and 60, N=100, so the expected counts
	 * are 12, 18, 28 and 42, and G2 = 2(10 ln 10/12 + 20 ln 20/18 + 30 ln 30/28 + 40 ln 40/42)
	 * = 2(-1.8232 + 2.1072 + 2.0698 - 1.9516) = 0.8043, above 0.455 (p=0.5), below 2.706 (p=0.1).
	 */
	@Test
	public void handCheckedTable() {
		ContingencyTable c = new ContingencyTable(10, 20, 30, 40);
		assertEquals(0.8043, c.getLogLikelihood(), 1e-3);
		assertEquals(0.5f, c.getPLevel(), 0f);
	}

	@Test
	public void pLevelBuckets() {
		assertEquals(1.0f, new ContingencyTable(12, 13, 13, 12).getPLevel(), 0f); // G2 0.080
		assertEquals(0.05f, new ContingencyTable(16, 9, 9, 16).getPLevel(), 0f); // G2 3.973
		assertEquals(0.05f, new ContingencyTable(17, 8, 8, 17).getPLevel(), 0f); // G2 6.628 < 6.635
		assertEquals(0.005f, new ContingencyTable(18, 7, 7, 18).getPLevel(), 0f); // G2 10.019
		assertEquals(0.0001f, new ContingencyTable(20, 5, 10, 65).getPLevel(), 0f); // G2 38.25
	}

	/**
	 * A term absent from the cluster (an empty cell) and an all-zero table.
	 */
	@Test
	public void emptyCells() {
		assertEquals(40 * Math.log(2), new ContingencyTable(10, 0, 0, 10).getLogLikelihood(), 1e-4);
		assertEquals(0f, new ContingencyTable(0, 0, 0, 0).getLogLikelihood(), 0f);
		assertEquals(1.0f, new ContingencyTable(0, 0, 0, 0).getPLevel(), 0f);
	}

	/**
	 * Mutual information in nats is G2/(2N); GraphPanel passes the table to MI in the order
	 * n11, n12, n21, n22.
	 */
	@Test
	public void mutualInformationMatchesLLR() {
		int[][] tables = { { 20, 5, 10, 65 }, { 10, 20, 30, 40 }, { 31, 21, 31, 41 } };
		for (int[] t : tables) {
			int N = t[0] + t[1] + t[2] + t[3];
			float g2 = new ContingencyTable(t[0], t[1], t[2], t[3]).getLogLikelihood();
			assertEquals(g2 / (2 * N), MutualInfo.MI(t[0], t[1], t[2], t[3]), 1e-5);
		}
	}

	/**
	 * Counts that follow the margins exactly (10 of 30 and 30 of 90, a quarter each) share no
	 * information.
	 */
	@Test
	public void independentTableHasNoMutualInformation() {
		assertEquals(0f, MutualInfo.MI(10, 20, 30, 60), 1e-6);
		assertEquals(0f, new ContingencyTable(10, 20, 30, 60).getLogLikelihood(), 1e-5);
	}

	@Test
	public void rankingHighestFirst() {
		ArrayList<TermByLLR> terms = new ArrayList<TermByLLR>();
		String[] words = { "weak", "strong", "none", "middle" };
		int[][] tables = { { 15, 10, 10, 15 }, { 20, 5, 5, 20 }, { 12, 13, 13, 12 }, { 17, 8, 8, 17 } };
		for (int i = 0; i < words.length; i++) {
			ContingencyTable c = new ContingencyTable(tables[i][0], tables[i][1], tables[i][2], tables[i][3]);
			terms.add(new TermByLLR(c.getLogLikelihood(), c.getPLevel(), words[i]));
		}
		Collections.sort(terms, new TermByLLRComparator());
		assertEquals("strong", terms.get(0).getTerm());
		assertEquals(0.0001f, terms.get(0).getP(), 0f);
		assertEquals("middle", terms.get(1).getTerm());
		assertEquals("weak", terms.get(2).getTerm());
		assertEquals("none", terms.get(3).getTerm());
	}
}
