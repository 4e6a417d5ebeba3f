package solvenor.viz.tsne;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Lays out the rows of a matrix in two dimensions with t-SNE (van der Maaten and Hinton, 2008),
 * one gradient step at a time, so the layout can be watched as it forms: rows that are alike end
 * up close together, rows that differ far apart.
 * <p>
 * run() takes at most the maximum number of steps (or fewer, when stop() is called). The positions
 * so far are published by getLayoutSnapshot at most once per waiting time, and at the end, when
 * Finished turns true. With the display on, a window of its own shows them with their labels.
 */
public class DrawTSNE implements Runnable {

	/** Half the extent of a snapshot: the farthest point lies this far from the center. */
	public static final double RADIUS = 300.0;

	/** Rows with more columns are first reduced to this many principal components. */
	private static final int INITIAL_DIMS = 50;

	public volatile boolean Finished = false;

	private double[][] X;
	private String[] labels;
	private boolean display = false;
	private int maximumIteration = 1000;
	private int waitingTime = 0;
	private volatile boolean stopped = false;

	private ArrayList<Point2D.Double> snapshot = new ArrayList<Point2D.Double>();
	private JPanel view;

	/**
	 * @param X one row per item to place
	 * @param labels the label of each row, shown by the display (may be null)
	 */
	public DrawTSNE(double[][] X, String[] labels) {
		this.X = X;
		this.labels = labels;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}

	public void setMaximumIteration(int maximumIteration) {
		this.maximumIteration = maximumIteration;
	}

	/**
	 * @param waitingTime the least time in milliseconds between two published snapshots
	 */
	public void setWaitingTime(int waitingTime) {
		this.waitingTime = waitingTime;
	}

	/**
	 * Asks the layout to end after its current step.
	 *
	 * @return whether the layout was still running
	 */
	public boolean stop() {
		stopped = true;
		return !Finished;
	}

	/**
	 * The positions so far, one point per row of the matrix, around (0, 0) with the farthest RADIUS
	 * from it; empty until the first snapshot.
	 */
	public synchronized ArrayList<Point2D.Double> getLayoutSnapshot() {
		return new ArrayList<Point2D.Double>(snapshot);
	}

	public void run() {
		try {
			layout();
		} finally {
			Finished = true;
		}
	}

	private void layout() {
		int n = X.length;
		if (display) {
			openDisplay();
		}
		double[][] Y = new double[n][2];
		if (n < 2) {
			publish(Y);
			return;
		}
		double[][] data = reduce(X, INITIAL_DIMS);
		double perplexity = Math.max(1.0, Math.min(30.0, (n - 1) / 3.0));
		double[][] P = jointProbabilities(data, perplexity);

		Random random = new Random(42);
		for (int i = 0; i < n; i++) {
			Y[i][0] = 1e-4 * random.nextGaussian();
			Y[i][1] = 1e-4 * random.nextGaussian();
		}
		double[][] update = new double[n][2];
		double[][] gains = new double[n][2];
		for (double[] g : gains) {
			Arrays.fill(g, 1.0);
		}
		double[][] gradient = new double[n][2];
		double[][] num = new double[n][n];
		double learningRate = 200;
		int exaggerationSteps = Math.min(100, maximumIteration / 4);

		publish(Y);
		long published = System.currentTimeMillis();
		for (int iter = 0; iter < maximumIteration && !stopped; iter++) {
			double exaggeration = iter < exaggerationSteps ? 4.0 : 1.0;
			double momentum = iter < 20 ? 0.5 : 0.8;

			// Student-t affinities of the current positions
			double sum = 0;
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double dx = Y[i][0] - Y[j][0];
					double dy = Y[i][1] - Y[j][1];
					num[i][j] = num[j][i] = 1.0 / (1.0 + dx * dx + dy * dy);
					sum += 2 * num[i][j];
				}
			}
			// gradient of the Kullback-Leibler divergence
			for (int i = 0; i < n; i++) {
				gradient[i][0] = 0;
				gradient[i][1] = 0;
				for (int j = 0; j < n; j++) {
					if (i == j) {
						continue;
					}
					double q = Math.max(num[i][j] / sum, 1e-12);
					double m = 4 * (exaggeration * P[i][j] - q) * num[i][j];
					gradient[i][0] += m * (Y[i][0] - Y[j][0]);
					gradient[i][1] += m * (Y[i][1] - Y[j][1]);
				}
			}
			// step with momentum and per-coordinate gains
			for (int i = 0; i < n; i++) {
				for (int d = 0; d < 2; d++) {
					boolean sameSign = (gradient[i][d] > 0) == (update[i][d] > 0);
					gains[i][d] = Math.max(sameSign ? gains[i][d] * 0.8 : gains[i][d] + 0.2, 0.01);
					update[i][d] = momentum * update[i][d] - learningRate * gains[i][d] * gradient[i][d];
					Y[i][d] += update[i][d];
				}
			}
			long now = System.currentTimeMillis();
			if (now - published >= waitingTime) {
				publish(Y);
				published = now;
			}
		}
		publish(Y);
	}

	private void publish(double[][] Y) {
		int n = Y.length;
		double cx = 0, cy = 0;
		for (double[] y : Y) {
			cx += y[0] / n;
			cy += y[1] / n;
		}
		double far = 0;
		for (double[] y : Y) {
			far = Math.max(far, Math.hypot(y[0] - cx, y[1] - cy));
		}
		double scale = far > 0 ? RADIUS / far : 1;
		ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>(n);
		for (double[] y : Y) {
			points.add(new Point2D.Double((y[0] - cx) * scale, (y[1] - cy) * scale));
		}
		synchronized (this) {
			snapshot = points;
		}
		if (view != null) {
			view.repaint();
		}
	}

	/** The rows projected on their first dims principal components, when they have more columns. */
	private static double[][] reduce(double[][] X, int dims) {
		int n = X.length;
		int m = X[0].length;
		double[][] C = new double[n][m];
		for (int c = 0; c < m; c++) {
			double mean = 0;
			for (int r = 0; r < n; r++) {
				mean += X[r][c] / n;
			}
			for (int r = 0; r < n; r++) {
				C[r][c] = X[r][c] - mean;
			}
		}
		if (m <= dims) {
			return C;
		}
		Matrix centered = new Matrix(C);
		if (n >= m) {
			SingularValueDecomposition svd = centered.svd();
			return centered.times(svd.getV().getMatrix(0, m - 1, 0, dims - 1)).getArray();
		}
		// fewer rows than columns: the components come from the transposed matrix
		SingularValueDecomposition svd = centered.transpose().svd();
		int k = Math.min(dims, n);
		Matrix U = svd.getU().getMatrix(0, m - 1, 0, k - 1);
		return centered.times(U).getArray();
	}

	/**
	 * Symmetric input affinities; the bandwidth of each row is found by bisection so that its
	 * distribution has the given perplexity.
	 */
	private static double[][] jointProbabilities(double[][] X, double perplexity) {
		int n = X.length;
		double[][] D = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				double s = 0;
				for (int k = 0; k < X[i].length; k++) {
					double diff = X[i][k] - X[j][k];
					s += diff * diff;
				}
				D[i][j] = D[j][i] = s;
			}
		}
		double logU = Math.log(perplexity);
		double[][] P = new double[n][n];
		for (int i = 0; i < n; i++) {
			double beta = 1, betaMin = Double.NEGATIVE_INFINITY, betaMax = Double.POSITIVE_INFINITY;
			for (int tries = 0; tries < 50; tries++) {
				double sum = 0, weighted = 0;
				for (int j = 0; j < n; j++) {
					P[i][j] = i == j ? 0 : Math.exp(-D[i][j] * beta);
					sum += P[i][j];
					weighted += D[i][j] * P[i][j];
				}
				if (sum == 0) {
					sum = 1e-12;
				}
				double H = Math.log(sum) + beta * weighted / sum;
				for (int j = 0; j < n; j++) {
					P[i][j] /= sum;
				}
				double diff = H - logU;
				if (Math.abs(diff) < 1e-5) {
					break;
				}
				if (diff > 0) {
					betaMin = beta;
					beta = betaMax == Double.POSITIVE_INFINITY ? beta * 2 : (beta + betaMax) / 2;
				} else {
					betaMax = beta;
					beta = betaMin == Double.NEGATIVE_INFINITY ? beta / 2 : (beta + betaMin) / 2;
				}
			}
		}
		double[][] J = new double[n][n];
		for (int i = 0; i < n; i++) {
			for (int j = 0; j < n; j++) {
				J[i][j] = Math.max((P[i][j] + P[j][i]) / (2.0 * n), 1e-12);
			}
		}
		return J;
	}

	private void openDisplay() {
		view = new JPanel() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				ArrayList<Point2D.Double> points = getLayoutSnapshot();
				double s = Math.min(getWidth(), getHeight()) / (2.2 * RADIUS);
				int cx = getWidth() / 2;
				int cy = getHeight() / 2;
				for (int i = 0; i < points.size(); i++) {
					int x = cx + (int) (points.get(i).x * s);
					int y = cy + (int) (points.get(i).y * s);
					g.setColor(Color.blue);
					g.fillOval(x - 3, y - 3, 6, 6);
					if (labels != null && i < labels.length && labels[i] != null) {
						g.setColor(Color.darkGray);
						g.drawString(labels[i], x + 5, y - 5);
					}
				}
			}
		};
		view.setBackground(Color.white);
		view.setPreferredSize(new Dimension(700, 700));
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("t-SNE");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().add(view);
				frame.pack();
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
