package solvenor.network.algorithm.clustering.spectral;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * Spectral clustering of a weighted undirected network given as a similarity matrix, as a task
 * for an executor.
 * <p>
 * The linked nodes are embedded with the leading eigenvectors of the normalised affinity
 * D^-1/2 W D^-1/2 (Ng, Jordan and Weiss), whose rows are scaled to unit length and split by
 * k-means. The number of clusters k is the number of eigenvalues above 1 - alpha*: each
 * connected component adds an eigenvalue of 1, and a weakly joined group one close to 1, so a
 * larger alpha* cuts the network into more clusters. Nodes without links are clusters of their
 * own.
 * <p>
 * call() returns one row per cluster holding the node indices in ascending order; clusters are
 * numbered 0..k-1 from the largest to the smallest (ties by the smallest node index).
 */
public class SpectralClustererCallable implements Callable<int[][]> {

	String id;
	SparseDoubleMatrix2D mat;
	float alphaStar = 0.5f;

	public SpectralClustererCallable(String id, SparseDoubleMatrix2D mat) {
		this.id = id;
		this.mat = mat;
	}

	public void setAlphaStar(float alphaStar) {
		this.alphaStar = alphaStar;
	}

	@Override
	public int[][] call() {
		int n = mat.rows();
		// symmetric weights, the larger one where both triangles hold a value
		double[] degree = new double[n];
		IntArrayList rows = new IntArrayList();
		IntArrayList cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		mat.getNonZeros(rows, cols, values);
		SparseDoubleMatrix2D s = new SparseDoubleMatrix2D(n, n);
		for (int k = 0; k < rows.size(); k++) {
			int i = rows.get(k), j = cols.get(k);
			double v = values.get(k);
			if (i != j && v > 0 && v > s.getQuick(i, j)) {
				s.setQuick(i, j, v);
				s.setQuick(j, i, v);
			}
		}
		s.getNonZeros(rows, cols, values);
		for (int k = 0; k < rows.size(); k++) {
			degree[rows.get(k)] += values.get(k);
		}

		// linked nodes are embedded; the others stay alone
		int[] index = new int[n];
		int m = 0;
		for (int i = 0; i < n; i++) {
			index[i] = degree[i] > 0 ? m++ : -1;
		}
		int[] cluster = new int[n];
		int k = 0;
		if (m > 0) {
			Matrix a = new Matrix(m, m);
			for (int e = 0; e < rows.size(); e++) {
				int i = rows.get(e), j = cols.get(e);
				a.set(index[i], index[j], values.get(e) / Math.sqrt(degree[i] * degree[j]));
			}
			EigenvalueDecomposition eig = a.eig();
			// Jama gives the eigenvalues of a symmetric matrix in ascending order
			double[] lambda = eig.getRealEigenvalues();
			Matrix v = eig.getV();
			int dims = 0;
			for (int c = m - 1; c >= 0 && lambda[c] > 1 - alphaStar; c--) {
				dims++;
			}
			dims = Math.max(dims, 1);
			double[][] x = new double[m][dims];
			for (int r = 0; r < m; r++) {
				double norm = 0;
				for (int d = 0; d < dims; d++) {
					x[r][d] = v.get(r, m - 1 - d);
					norm += x[r][d] * x[r][d];
				}
				norm = Math.sqrt(norm);
				for (int d = 0; d < dims && norm > 0; d++) {
					x[r][d] /= norm;
				}
			}
			int[] label = kmeans(x, dims);
			for (int i = 0; i < n; i++) {
				if (index[i] >= 0) {
					cluster[i] = label[index[i]];
					k = Math.max(k, cluster[i] + 1);
				}
			}
		}
		for (int i = 0; i < n; i++) {
			if (index[i] < 0) {
				cluster[i] = k++;
			}
		}
		return toPartition(cluster, k);
	}

	/**
	 * k-means of the rows of x. The first centre is row 0 and each further one the row farthest
	 * from the centres chosen so far; empty clusters are dropped. Labels are 0..k'-1.
	 */
	static int[] kmeans(double[][] x, int k) {
		int m = x.length;
		k = Math.min(k, m);
		double[][] centre = new double[k][];
		double[] nearest = new double[m];
		Arrays.fill(nearest, Double.MAX_VALUE);
		int next = 0;
		for (int c = 0; c < k; c++) {
			centre[c] = x[next].clone();
			double far = -1;
			for (int r = 0; r < m; r++) {
				nearest[r] = Math.min(nearest[r], dist(x[r], centre[c]));
				if (nearest[r] > far) {
					far = nearest[r];
					next = r;
				}
			}
		}
		int[] label = new int[m];
		Arrays.fill(label, -1);
		for (int it = 0; it < 100; it++) {
			boolean changed = false;
			for (int r = 0; r < m; r++) {
				int best = 0;
				for (int c = 1; c < k; c++) {
					if (dist(x[r], centre[c]) < dist(x[r], centre[best])) {
						best = c;
					}
				}
				if (label[r] != best) {
					label[r] = best;
					changed = true;
				}
			}
			if (!changed) {
				break;
			}
			int[] size = new int[k];
			double[][] sum = new double[k][x[0].length];
			for (int r = 0; r < m; r++) {
				size[label[r]]++;
				for (int d = 0; d < x[r].length; d++) {
					sum[label[r]][d] += x[r][d];
				}
			}
			for (int c = 0; c < k; c++) {
				if (size[c] > 0) {
					for (int d = 0; d < sum[c].length; d++) {
						centre[c][d] = sum[c][d] / size[c];
					}
				}
			}
		}
		// drop empty clusters
		int[] map = new int[k];
		Arrays.fill(map, -1);
		int used = 0;
		for (int r = 0; r < m; r++) {
			if (map[label[r]] < 0) {
				map[label[r]] = used++;
			}
			label[r] = map[label[r]];
		}
		return label;
	}

	static double dist(double[] a, double[] b) {
		double d = 0;
		for (int i = 0; i < a.length; i++) {
			d += (a[i] - b[i]) * (a[i] - b[i]);
		}
		return d;
	}

	static int[][] toPartition(int[] cluster, int k) {
		int[] size = new int[k];
		for (int c : cluster) {
			size[c]++;
		}
		int[][] members = new int[k][];
		for (int c = 0; c < k; c++) {
			members[c] = new int[size[c]];
			size[c] = 0;
		}
		for (int i = 0; i < cluster.length; i++) {
			members[cluster[i]][size[cluster[i]]++] = i;
		}
		Arrays.sort(members, (a, b) -> a.length != b.length ? b.length - a.length : a[0] - b[0]);
		return members;
	}
}
