package solvenor.network;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

/**
 * Node centralities of a network given as a symmetric weight matrix; a link is any non-zero cell
 * off the diagonal, in either triangle. Networks with more than MAX nodes get all-zero
 * centralities, since betweenness takes O(n m) time.
 */
public class Centrality {

	/** The network size above which centralities are not computed. */
	public static int MAX = 350;

	public static void SetMax(int max) {
		MAX = max;
	}

	/**
	 * Betweenness centrality (Brandes' algorithm on the unweighted, undirected graph), normalised
	 * to [0,1] by the number of pairs of other nodes, (n-1)(n-2)/2. The node joining two groups
	 * that are otherwise apart gets the highest value; a star's centre gets 1.
	 */
	public static double[] betweenness(SparseDoubleMatrix2D mat) {
		int n = mat.rows();
		double[] bc = new double[n];
		if (n > MAX || n < 3) {
			return bc;
		}
		int[][] adj = adjacency(mat);

		double[] sigma = new double[n];
		int[] dist = new int[n];
		double[] delta = new double[n];
		int[] stack = new int[n];
		ArrayList<ArrayList<Integer>> preds = new ArrayList<ArrayList<Integer>>();
		for (int v = 0; v < n; v++) {
			preds.add(new ArrayList<Integer>());
		}
		ArrayDeque<Integer> queue = new ArrayDeque<Integer>();

		for (int s = 0; s < n; s++) {
			for (int v = 0; v < n; v++) {
				preds.get(v).clear();
			}
			Arrays.fill(sigma, 0);
			Arrays.fill(dist, -1);
			Arrays.fill(delta, 0);
			sigma[s] = 1;
			dist[s] = 0;
			int top = 0;
			queue.add(s);
			while (!queue.isEmpty()) {
				int v = queue.poll();
				stack[top++] = v;
				for (int w : adj[v]) {
					if (dist[w] < 0) {
						dist[w] = dist[v] + 1;
						queue.add(w);
					}
					if (dist[w] == dist[v] + 1) {
						sigma[w] += sigma[v];
						preds.get(w).add(v);
					}
				}
			}
			while (top > 0) {
				int w = stack[--top];
				for (int v : preds.get(w)) {
					delta[v] += sigma[v] / sigma[w] * (1 + delta[w]);
				}
				if (w != s) {
					bc[w] += delta[w];
				}
			}
		}

		// Each pair was counted from both ends.
		double pairs = (n - 1) * (n - 2) / 2.0;
		for (int v = 0; v < n; v++) {
			bc[v] = bc[v] / 2.0 / pairs;
		}
		return bc;
	}

	/**
	 * Eigenvector centrality: the principal eigenvector of the link weights (of 1 per link when
	 * unweighted), scaled to unit length, found by power iteration on A + I.
	 */
	public static double[] eigenvectorCentrality(SparseDoubleMatrix2D mat, boolean unweighted) {
		final int n = mat.rows();
		double[] x = new double[n];
		if (n > MAX || n == 0) {
			return x;
		}
		final double[][] w = new double[n][];
		final int[][] adj = adjacency(mat);
		for (int i = 0; i < n; i++) {
			w[i] = new double[adj[i].length];
			for (int k = 0; k < adj[i].length; k++) {
				int j = adj[i][k];
				w[i][k] = unweighted ? 1 : Math.max(Math.abs(mat.getQuick(i, j)), Math.abs(mat.getQuick(j, i)));
			}
		}

		Arrays.fill(x, 1.0 / Math.sqrt(n));
		double[] y = new double[n];
		for (int iter = 0; iter < 1000; iter++) {
			double norm = 0;
			for (int i = 0; i < n; i++) {
				double s = x[i];
				for (int k = 0; k < adj[i].length; k++) {
					s += w[i][k] * x[adj[i][k]];
				}
				y[i] = s;
				norm += s * s;
			}
			norm = Math.sqrt(norm);
			double change = 0;
			for (int i = 0; i < n; i++) {
				y[i] /= norm;
				change += Math.abs(y[i] - x[i]);
			}
			double[] t = x;
			x = y;
			y = t;
			if (change < 1e-10) {
				break;
			}
		}
		return x;
	}

	/**
	 * Neighbour lists of the undirected graph of the non-zero off-diagonal cells.
	 */
	static int[][] adjacency(SparseDoubleMatrix2D mat) {
		int n = mat.rows();
		final ArrayList<TreeSet<Integer>> nb = new ArrayList<TreeSet<Integer>>();
		for (int i = 0; i < n; i++) {
			nb.add(new TreeSet<Integer>());
		}
		mat.forEachNonZero(new IntIntDoubleFunction() {
			@Override
			public double apply(int i, int j, double value) {
				if (i != j) {
					nb.get(i).add(j);
					nb.get(j).add(i);
				}
				return value;
			}
		});
		int[][] adj = new int[n][];
		for (int i = 0; i < n; i++) {
			adj[i] = new int[nb.get(i).size()];
			int k = 0;
			for (int j : nb.get(i)) {
				adj[i][k++] = j;
			}
		}
		return adj;
	}
}
