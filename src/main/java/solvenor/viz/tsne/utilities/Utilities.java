package solvenor.viz.tsne.utilities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reading of the matrices laid out by t-SNE.
 */
public class Utilities {

	/**
	 * Reads a matrix of numbers, one row per line, the values separated by commas, tabs or spaces.
	 * Empty lines are skipped. Rows shorter than the longest one are padded with zeros.
	 *
	 * @return the matrix, or null when the file cannot be read or holds no rows
	 */
	public static double[][] readRawMatrixFromFile(String path) {
		ArrayList<double[]> rows = new ArrayList<double[]>();
		int width = 0;
		try (BufferedReader br = new BufferedReader(new FileReader(path))) {
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				String[] cells = line.split("[,\\s]+");
				double[] row = new double[cells.length];
				for (int j = 0; j < cells.length; j++) {
					row[j] = Double.parseDouble(cells[j]);
				}
				width = Math.max(width, row.length);
				rows.add(row);
			}
		} catch (IOException e) {
			System.err.println("Utilities: unable to read " + path + ": " + e.getMessage());
			return null;
		}
		if (rows.isEmpty()) {
			return null;
		}
		double[][] X = new double[rows.size()][width];
		for (int i = 0; i < X.length; i++) {
			System.arraycopy(rows.get(i), 0, X[i], 0, rows.get(i).length);
		}
		return X;
	}
}
