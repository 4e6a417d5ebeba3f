/*
 * Stand-in for the T-SNE-Java library's matrix helpers (not served by any registry).
 */
package com.jujutsu.utils;

public class MatrixOps {

	/** Element-wise natural log; with infAsZero, log(0) gives 0 instead of -Infinity. */
	public static double[][] log(double[][] X, boolean infAsZero) {
		double[][] Y = new double[X.length][];
		for (int i = 0; i < X.length; i++) {
			Y[i] = new double[X[i].length];
			for (int j = 0; j < X[i].length; j++) {
				double v = Math.log(X[i][j]);
				Y[i][j] = infAsZero && Double.isInfinite(v) ? 0 : v;
			}
		}
		return Y;
	}

	/** Subtracts each column's mean, then divides by the largest absolute value. */
	public static double[][] centerAndScale(double[][] X) {
		int n = X.length, m = X[0].length;
		double[][] Y = new double[n][m];
		double max = 0;
		for (int j = 0; j < m; j++) {
			double mean = 0;
			for (int i = 0; i < n; i++) mean += X[i][j];
			mean /= n;
			for (int i = 0; i < n; i++) {
				Y[i][j] = X[i][j] - mean;
				max = Math.max(max, Math.abs(Y[i][j]));
			}
		}
		if (max > 0)
			for (double[] row : Y)
				for (int j = 0; j < m; j++) row[j] /= max;
		return Y;
	}

	/** One row a line, values separated by commas. */
	public static String doubleArrayToString(double[][] X) {
		StringBuilder buf = new StringBuilder();
		for (double[] row : X) {
			for (int j = 0; j < row.length; j++) {
				if (j > 0) buf.append(", ");
				buf.append(row[j]);
			}
			buf.append('\n');
		}
		return buf.toString();
	}
}
