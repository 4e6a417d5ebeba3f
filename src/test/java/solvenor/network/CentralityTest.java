package solvenor.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.After;
import org.junit.Test;

/**
 * Node centralities as the graph panel computes them when a network is opened (betweenness for
 * the purple rings and node sizes, eigenvector centrality), with the size above which they are
 * turned off.
 */
public class CentralityTest {

	@After
	public void restoreMax() {
		Centrality.SetMax(350);
	}

	static void link(SparseDoubleMatrix2D m, int i, int j, double w) {
		m.setQuick(i, j, w);
		m.setQuick(j, i, w);
	}

	/**
	 * Two groups of five, all linked within, joined by one link 4-5. Every shortest path between
	 * the groups runs over the bridge, so each end of it lies between its 4 group mates and the 5
	 * nodes across: 20 of the 9*8/2 = 36 pairs of other nodes, 20/36. No other node lies between
	 * any pair. A betweenness of 0.1 or more marks a node as important (purple ring).
	 */
	@Test
	public void theBridgeHasTheHighestBetweenness() {
		SparseDoubleMatrix2D m = new SparseDoubleMatrix2D(10, 10);
		for (int g = 0; g < 10; g += 5) {
			for (int i = g; i < g + 5; i++) {
				for (int j = i + 1; j < g + 5; j++) {
					link(m, i, j, 0.8);
				}
			}
		}
		link(m, 4, 5, 0.1);

		double[] bc = Centrality.betweenness(m);
		assertEquals(20.0 / 36, bc[4], 1e-9);
		assertEquals(20.0 / 36, bc[5], 1e-9);
		for (int i = 0; i < 10; i++) {
			if (i != 4 && i != 5) {
				assertEquals(0, bc[i], 1e-12);
			}
		}

		Node bridge = new Node();
		bridge.centrality = bc[4];
		Node member = new Node();
		member.centrality = bc[0];
		assertTrue(bridge.IsImportantNode());
		assertTrue(!member.IsImportantNode());

		// both groups alike: the eigenvector is the same on both sides
		double[] ec = Centrality.eigenvectorCentrality(m, false);
		assertEquals(ec[0], ec[9], 1e-9);
		assertEquals(ec[4], ec[5], 1e-9);
		double sum = 0;
		for (double v : ec) {
			sum += v * v;
		}
		assertEquals(1, sum, 1e-9);
	}

	/**
	 * The normalisation: the centre of a star lies between all pairs of others, 1. In the path
	 * 0-1-2-3-4 node 1 lies between 3 and node 2 between 4 of the 6 pairs of others. Links given in
	 * one triangle only count the same; the diagonal does not count.
	 */
	@Test
	public void normalisedToOneAndOneTriangleIsEnough() {
		SparseDoubleMatrix2D star = new SparseDoubleMatrix2D(5, 5);
		for (int i = 1; i < 5; i++) {
			star.setQuick(0, i, 1);
		}
		star.setQuick(2, 2, 1);
		assertArrayEquals(new double[]{1, 0, 0, 0, 0}, Centrality.betweenness(star), 1e-12);

		SparseDoubleMatrix2D path = new SparseDoubleMatrix2D(5, 5);
		for (int i = 0; i < 4; i++) {
			path.setQuick(i + 1, i, 0.5);
		}
		assertArrayEquals(new double[]{0, 3.0 / 6, 4.0 / 6, 3.0 / 6, 0}, Centrality.betweenness(path), 1e-12);

		// weighted: the heavier side of a path of 3 draws the eigenvector
		SparseDoubleMatrix2D p3 = new SparseDoubleMatrix2D(3, 3);
		link(p3, 0, 1, 0.9);
		link(p3, 1, 2, 0.1);
		double[] weighted = Centrality.eigenvectorCentrality(p3, false);
		double[] unweighted = Centrality.eigenvectorCentrality(p3, true);
		assertTrue(weighted[0] > weighted[2]);
		assertEquals(unweighted[0], unweighted[2], 1e-9);
	}

	/**
	 * Above the turn-off size nothing is computed (all zero), as the "Centrality Calculation"
	 * preference promises; raising the size, as Compute Centrality does, computes them.
	 */
	@Test
	public void turnedOffAboveMax() {
		SparseDoubleMatrix2D star = new SparseDoubleMatrix2D(5, 5);
		for (int i = 1; i < 5; i++) {
			link(star, 0, i, 1);
		}
		Centrality.SetMax(4);
		assertArrayEquals(new double[5], Centrality.betweenness(star), 0);
		assertArrayEquals(new double[5], Centrality.eigenvectorCentrality(star, true), 0);
		Centrality.SetMax(star.size());
		assertEquals(1, Centrality.betweenness(star)[0], 1e-12);
	}
}
