package solvenor.network.algorithm;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.network.Matrix;

/**
 * Pathfinder network scaling PFNET(r = infinity, q = n-1) of a similarity matrix.
 * <p>
 * A link i-j of similarity s becomes a distance 1-s. It is kept only if no path between i and j
 * has a largest step shorter than the link itself (ties are kept). The minimax distances come
 * from the min-max product of {@link Matrix}, squared until no cell changes, which covers paths
 * of every length up to n-1. The output has the size of the input, is symmetric and keeps the
 * original similarity on each kept link. Cells in either triangle count as a link, with the
 * larger value when both are set.
 * <p>
 * Run it on a thread and read {@link #getOutput()}, which waits until the run has finished.
 */
public class Pathfinder implements Runnable {

	SparseDoubleMatrix2D sim;
	/** Print the link counts before and after pruning to stderr. */
	boolean echo;
	private SparseDoubleMatrix2D output;

	public Pathfinder(SparseDoubleMatrix2D sim, boolean echo) {
		this.sim = sim;
		this.echo = echo;
	}

	@Override
	public void run() {
		SparseDoubleMatrix2D pfnet = prune(sim);
		synchronized (this) {
			output = pfnet;
			notifyAll();
		}
	}

	/**
	 * Returns the pruned matrix, waiting for run() to finish. An interrupted wait returns null.
	 */
	public synchronized SparseDoubleMatrix2D getOutput() {
		while (output == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return output;
	}

	SparseDoubleMatrix2D prune(SparseDoubleMatrix2D sim) {
		int n = sim.rows();
		float inf = 1001F;
		// symmetric similarities, the larger one where both triangles hold a value
		SparseDoubleMatrix2D s = new SparseDoubleMatrix2D(n, n);
		IntArrayList rows = new IntArrayList();
		IntArrayList cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		sim.getNonZeros(rows, cols, values);
		for (int k = 0; k < rows.size(); k++) {
			int i = rows.get(k), j = cols.get(k);
			double v = values.get(k);
			if (i != j && v > 0 && v > s.getQuick(i, j)) {
				s.setQuick(i, j, v);
				s.setQuick(j, i, v);
			}
		}

		// distances: 1-s on links, inf where there is none, 0 on the diagonal
		Matrix w = new Matrix(n, n, inf);
		w.setDiagnal(0);
		s.getNonZeros(rows, cols, values);
		int links = 0;
		for (int k = 0; k < rows.size(); k++) {
			int i = rows.get(k), j = cols.get(k);
			w.set(i, j, (float) (1 - values.get(k)));
			if (i < j) {
				links++;
			}
		}

		// Squaring W^q gives W^2q, so paths of up to n-1 steps are reached after log2(n-1)
		// products; it stops earlier once a product changes nothing.
		Matrix d = w;
		for (int q = 1; q < n - 1; q *= 2) {
			Matrix next = w.getHighOrderMatrix(d, d);
			if (same(next, d, n)) {
				break;
			}
			d = next;
		}

		SparseDoubleMatrix2D out = new SparseDoubleMatrix2D(n, n);
		int kept = 0;
		for (int k = 0; k < rows.size(); k++) {
			int i = rows.get(k), j = cols.get(k);
			if (d.get(i, j) == w.get(i, j)) {
				out.setQuick(i, j, values.get(k));
				if (i < j) {
					kept++;
				}
			}
		}
		if (echo) {
			System.err.println("Pathfinder: " + n + " nodes, " + links + " links, " + kept + " kept");
		}
		return out;
	}

	private static boolean same(Matrix a, Matrix b, int n) {
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				if (a.get(i, j) != b.get(i, j)) {
					return false;
				}
			}
		}
		return true;
	}
}
