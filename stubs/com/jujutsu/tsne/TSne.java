/*
 * Stand-in for the T-SNE-Java library (not served by any registry): a plain exact t-SNE
 * (van der Maaten and Hinton, 2008), with the library's four-argument entry point.
 */
package com.jujutsu.tsne;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

/**
 * Runs exact t-SNE on the rows of X, in three steps that must come in this order: PCA centres the
 * columns and keeps the first initial_dims directions only when there are more columns and at
 * least as many rows as columns; jointProbabilities turns squared distances into symmetric
 * affinities matched to the perplexity; then maxIterations gradient steps, starting from a seeded
 * small random layout, move the points and re-centre each output dimension.
 */
public class TSne {

	protected int maxIterations = 1000;

	/**
	 * Embeds the rows of X in no_dims dimensions. X is first reduced to initial_dims columns by
	 * PCA when it has more; perplexity sets the effective number of neighbours of each point.
	 */
	public double[][] tsne(double[][] X, int no_dims, int initial_dims, double perplexity) {
		double[][] data = pca(X, initial_dims);
		int n = data.length;
		double[][] P = jointProbabilities(data, perplexity);
		java.util.Random rnd = new java.util.Random(42);
		double[][] Y = new double[n][no_dims];
		for (int i = 0; i < n; i++)
			for (int d = 0; d < no_dims; d++)
				Y[i][d] = 1e-4 * rnd.nextGaussian();
		double[][] dY = new double[n][no_dims];
		double[][] iY = new double[n][no_dims];
		double[][] gains = new double[n][no_dims];
		for (double[] g : gains) java.util.Arrays.fill(g, 1.0);
		double[][] num = new double[n][n];
		for (int iter = 0; iter < maxIterations; iter++) {
			double exaggeration = iter < 100 ? 4.0 : 1.0;
			double momentum = iter < 20 ? 0.5 : 0.8;
			double sumNum = 0;
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double dist = 0;
					for (int d = 0; d < no_dims; d++) {
						double diff = Y[i][d] - Y[j][d];
						dist += diff * diff;
					}
					num[i][j] = num[j][i] = 1.0 / (1.0 + dist);
					sumNum += 2 * num[i][j];
				}
			}
			for (int i = 0; i < n; i++) {
				java.util.Arrays.fill(dY[i], 0);
				for (int j = 0; j < n; j++) {
					if (i == j) continue;
					double q = Math.max(num[i][j] / sumNum, 1e-12);
					double mult = 4 * (exaggeration * P[i][j] - q) * num[i][j];
					for (int d = 0; d < no_dims; d++)
						dY[i][d] += mult * (Y[i][d] - Y[j][d]);
				}
			}
			for (int i = 0; i < n; i++) {
				for (int d = 0; d < no_dims; d++) {
					boolean sameSign = (dY[i][d] > 0) == (iY[i][d] > 0);
					gains[i][d] = Math.max(sameSign ? gains[i][d] * 0.8 : gains[i][d] + 0.2, 0.01);
					iY[i][d] = momentum * iY[i][d] - 500 * gains[i][d] * dY[i][d];
					Y[i][d] += iY[i][d];
				}
			}
			for (int d = 0; d < no_dims; d++) {
				double mean = 0;
				for (int i = 0; i < n; i++) mean += Y[i][d];
				mean /= n;
				for (int i = 0; i < n; i++) Y[i][d] -= mean;
			}
		}
		return Y;
	}

	private static double[][] pca(double[][] X, int dims) {
		int n = X.length, m = X[0].length;
		double[][] C = new double[n][m];
		for (int c = 0; c < m; c++) {
			double mean = 0;
			for (int r = 0; r < n; r++) mean += X[r][c];
			mean /= n;
			for (int r = 0; r < n; r++) C[r][c] = X[r][c] - mean;
		}
		if (dims >= m || n < m) return C;
		SingularValueDecomposition svd = new Matrix(C).svd();
		return new Matrix(C).times(svd.getV().getMatrix(0, m - 1, 0, dims - 1)).getArray();
	}

	/** Symmetric input affinities, each row's bandwidth found by bisection on the perplexity. */
	private static double[][] jointProbabilities(double[][] X, double perplexity) {
		int n = X.length;
		double[][] D = new double[n][n];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++) {
				double s = 0;
				for (int k = 0; k < X[i].length; k++) {
					double diff = X[i][k] - X[j][k];
					s += diff * diff;
				}
				D[i][j] = s;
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
				if (sum == 0) sum = 1e-12;
				double H = Math.log(sum) + beta * weighted / sum;
				for (int j = 0; j < n; j++) P[i][j] /= sum;
				double diff = H - logU;
				if (Math.abs(diff) < 1e-5) break;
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
		for (int i = 0; i < n; i++)
			for (int j = 0; j < n; j++)
				J[i][j] = Math.max((P[i][j] + P[j][i]) / (2.0 * n), 1e-12);
		return J;
	}
}
