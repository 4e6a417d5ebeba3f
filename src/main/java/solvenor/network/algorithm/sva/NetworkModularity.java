package solvenor.network.algorithm.sva;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Arrays;

/**
 * Quality of a partition of a network: modularity Q and silhouettes. Partitions are int[][]
 * with one row of node indices (matrix rows) per cluster. A matrix cell in either triangle
 * counts as an undirected link, with the larger value when both are set; the diagonal is
 * ignored.
 */
public class NetworkModularity {

	/**
	 * Modularity Q = sum over clusters c of (L_c / m - (K_c / 2m)^2), where L_c is the weight of
	 * the links inside c, K_c the summed weighted degree of its nodes and m the weight of all
	 * links. With nodeDegreeWeighted false every link weighs 1. A network without links gives 0.
	 */
	public static float Q(SparseDoubleMatrix2D mat, int[][] partition, boolean nodeDegreeWeighted) {
		int n = mat.rows();
		int[] cluster = clusters(partition, n);
		SparseDoubleMatrix2D s = symmetric(mat);
		IntArrayList rows = new IntArrayList();
		IntArrayList cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		s.getNonZeros(rows, cols, values);
		double m = 0;
		double[] in = new double[partition.length];
		double[] tot = new double[partition.length];
		for (int k = 0; k < rows.size(); k++) {
			int i = rows.get(k), j = cols.get(k);
			double w = nodeDegreeWeighted ? values.get(k) : 1;
			// each link is seen from both ends
			m += w / 2;
			tot[cluster[i]] += w;
			if (cluster[i] == cluster[j]) {
				in[cluster[i]] += w / 2;
			}
		}
		if (m == 0) {
			return 0;
		}
		double q = 0;
		for (int c = 0; c < partition.length; c++) {
			q += in[c] / m - (tot[c] / (2 * m)) * (tot[c] / (2 * m));
		}
		return (float) q;
	}

	/**
	 * Mean silhouette of the members of each cluster, indexed by cluster. A node's silhouette is
	 * (b - a) / max(a, b), with a its mean distance to the other members of its cluster and b
	 * the smallest mean distance to the members of another cluster. Distances are numbers of
	 * steps along links; nodes that cannot reach each other are n steps apart. A node alone in
	 * its cluster, or in the only cluster, has silhouette 0.
	 */
	public static float[] Silhouttes(SparseDoubleMatrix2D mat, int[][] partition) {
		int n = mat.rows();
		int k = partition.length;
		int[] cluster = clusters(partition, n);
		SparseDoubleMatrix2D s = symmetric(mat);
		IntArrayList rows = new IntArrayList();
		IntArrayList cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		s.getNonZeros(rows, cols, values);
		int[] first = new int[n + 1];
		for (int e = 0; e < rows.size(); e++) {
			first[rows.get(e) + 1]++;
		}
		for (int i = 0; i < n; i++) {
			first[i + 1] += first[i];
		}
		int[] neighbour = new int[rows.size()];
		int[] pos = Arrays.copyOf(first, n);
		for (int e = 0; e < rows.size(); e++) {
			neighbour[pos[rows.get(e)]++] = cols.get(e);
		}

		float[] silhouette = new float[k];
		int[] dist = new int[n];
		int[] queue = new int[n];
		for (int i = 0; i < n; i++) {
			if (partition[cluster[i]].length < 2 || k < 2) {
				continue;
			}
			Arrays.fill(dist, n);
			dist[i] = 0;
			int head = 0, tail = 0;
			queue[tail++] = i;
			while (head < tail) {
				int u = queue[head++];
				for (int e = first[u]; e < first[u + 1]; e++) {
					int v = neighbour[e];
					if (dist[v] == n) {
						dist[v] = dist[u] + 1;
						queue[tail++] = v;
					}
				}
			}
			double[] sum = new double[k];
			for (int j = 0; j < n; j++) {
				if (j != i) {
					sum[cluster[j]] += dist[j];
				}
			}
			double a = sum[cluster[i]] / (partition[cluster[i]].length - 1);
			double b = Double.MAX_VALUE;
			for (int c = 0; c < k; c++) {
				if (c != cluster[i] && partition[c].length > 0) {
					b = Math.min(b, sum[c] / partition[c].length);
				}
			}
			silhouette[cluster[i]] += (float) ((b - a) / Math.max(a, b));
		}
		for (int c = 0; c < k; c++) {
			if (partition[c].length > 0) {
				silhouette[c] /= partition[c].length;
			}
		}
		return silhouette;
	}

	/** The mean of the given silhouettes. */
	public static float averageSilhouette(float[] silhouettes) {
		float sum = 0;
		for (float s : silhouettes) {
			sum += s;
		}
		return sum / silhouettes.length;
	}

	/** cluster[i] is the row of the partition that holds node i. */
	static int[] clusters(int[][] partition, int n) {
		int[] cluster = new int[n];
		for (int c = 0; c < partition.length; c++) {
			for (int i : partition[c]) {
				cluster[i] = c;
			}
		}
		return cluster;
	}

	/** Symmetric copy without the diagonal, the larger value where both triangles hold one. */
	static SparseDoubleMatrix2D symmetric(SparseDoubleMatrix2D mat) {
		int n = mat.rows();
		SparseDoubleMatrix2D s = new SparseDoubleMatrix2D(n, n);
		IntArrayList rows = new IntArrayList();
		IntArrayList cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		mat.getNonZeros(rows, cols, values);
		for (int k = 0; k < rows.size(); k++) {
			int i = rows.get(k), j = cols.get(k);
			double v = values.get(k);
			if (i != j && v > 0 && v > s.getQuick(i, j)) {
				s.setQuick(i, j, v);
				s.setQuick(j, i, v);
			}
		}
		return s;
	}
}
