package solvenor.util;

import java.io.BufferedWriter;
import java.io.IOException;

/**
 * Array helpers and plain text export of labels and matrices.
 */
public class Utility {

	/**
	 * The largest value; Double.NEGATIVE_INFINITY for an empty array.
	 */
	public static double getMax(double[] values) {
		double max = Double.NEGATIVE_INFINITY;
		for (double v : values) {
			if (v > max) {
				max = v;
			}
		}
		return max;
	}

	/**
	 * A rows x columns matrix of zeros.
	 */
	public static double[][] initDouble(int rows, int columns) {
		return new double[rows][columns];
	}

	/**
	 * Writes one item a line.
	 */
	public static void export(String[] items, BufferedWriter bw) throws IOException {
		for (String item : items) {
			bw.write(item);
			bw.newLine();
		}
	}

	/**
	 * Writes one matrix row a line, the values separated by delimiter.
	 */
	public static void export(double[][] matrix, BufferedWriter bw, String delimiter) throws IOException {
		for (double[] row : matrix) {
			StringBuilder buf = new StringBuilder();
			for (int j = 0; j < row.length; j++) {
				if (j > 0) {
					buf.append(delimiter);
				}
				buf.append(row[j]);
			}
			bw.write(buf.toString());
			bw.newLine();
		}
	}
}
