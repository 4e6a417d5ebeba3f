package solvenor.network.algorithm;

import static org.junit.Assert.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.junit.Test;

public class KruskalTest {

	/**
	 * As the MST pruning of a slice runs it: the symmetric similarity matrix of the slice in,
	 * new Kruskal_TEST(mat).getMST() out. Nodes 0-3 form a square with one diagonal, nodes 4-5 a
	 * second component with no link to the first.
	 */
	@Test
	public void strongestLinksOfEachComponentFormTheTree() {
		double[][] links = { { 0, 1, 0.9 }, { 1, 2, 0.5 }, { 2, 3, 0.7 }, { 0, 3, 0.6 }, { 0, 2, 0.4 }, { 4, 5, 0.3 } };
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(6, 6);
		for (double[] l : links) {
			mat.setQuick((int) l[0], (int) l[1], l[2]);
			mat.setQuick((int) l[1], (int) l[0], l[2]);
		}

		SparseDoubleMatrix2D mst = new Kruskal_TEST(mat).getMST();

		// 0.9, 0.7 and 0.6 span 0-3; 1-2 (0.5) and 0-2 (0.4) would close a cycle. The link 4-5 of
		// the other component stays. Links are kept once, in the upper triangle, with the
		// similarity as a float.
		assertEquals(4, mst.cardinality());
		assertEquals(0.9, mst.getQuick(0, 1), 1e-6);
		assertEquals(0.7, mst.getQuick(2, 3), 1e-6);
		assertEquals(0.6, mst.getQuick(0, 3), 1e-6);
		assertEquals(0.3, mst.getQuick(4, 5), 1e-6);
		assertEquals(0, mst.getQuick(1, 2), 0);
		assertEquals(0, mst.getQuick(0, 2), 0);
	}
}
