package solvenor.network.algorithm.sva;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

/**
 * PageRank of the nodes of a weighted undirected network (damping 0.85). A walker follows a link
 * with a probability proportional to its weight; nodes without links send their rank to all
 * nodes. A cell in either triangle counts as a link, with the larger value when both are set.
 * The ranks sum to the number of nodes (1 on average), the scale at which the graph panel sizes
 * nodes by them.
 */
public class PageRank {

	SparseDoubleMatrix2D mat;
	double damping = 0.85;

	public PageRank(SparseDoubleMatrix2D mat) {
		this.mat = mat;
	}

	/** Ranks indexed by matrix row, iterated until they change by less than 1e-10 in sum. */
	public double[] getRanks() {
		int n = mat.rows();
		SparseDoubleMatrix2D s = NetworkModularity.symmetric(mat);
		IntArrayList rows = new IntArrayList();
		IntArrayList cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		s.getNonZeros(rows, cols, values);
		double[] strength = new double[n];
		for (int k = 0; k < rows.size(); k++) {
			strength[rows.get(k)] += values.get(k);
		}
		double[] rank = new double[n];
		java.util.Arrays.fill(rank, 1.0);
		for (int it = 0; it < 1000; it++) {
			double dangling = 0;
			for (int i = 0; i < n; i++) {
				if (strength[i] == 0) {
					dangling += rank[i];
				}
			}
			double[] next = new double[n];
			java.util.Arrays.fill(next, (1 - damping) + damping * dangling / n);
			for (int k = 0; k < rows.size(); k++) {
				int i = rows.get(k);
				next[cols.get(k)] += damping * rank[i] * values.get(k) / strength[i];
			}
			double change = 0;
			for (int i = 0; i < n; i++) {
				change += Math.abs(next[i] - rank[i]);
			}
			rank = next;
			if (change < 1e-10) {
				break;
			}
		}
		return rank;
	}
}
