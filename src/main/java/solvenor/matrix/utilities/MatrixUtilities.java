package solvenor.matrix.utilities;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import org.apache.commons.math3.linear.OpenMapRealMatrix;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SparseRealMatrix;

/**
 * Conversions between double[][], colt and commons-math matrices.
 */
public class MatrixUtilities {

	/**
	 * A sparse copy of the array, or null for a null or empty array.
	 */
	public static SparseRealMatrix toSparseRealMatrix(double[][] X) {
		if (X == null || X.length == 0 || X[0].length == 0)
			return null;
		OpenMapRealMatrix M = new OpenMapRealMatrix(X.length, X[0].length);
		for (int i = 0; i < X.length; i++) {
			for (int j = 0; j < X[i].length; j++) {
				if (X[i][j] != 0)
					M.setEntry(i, j, X[i][j]);
			}
		}
		return M;
	}

	/**
	 * A sparse commons-math copy of a colt matrix.
	 */
	public static RealMatrix SparseDoubleMatrix2D2SparseRealMatrix(SparseDoubleMatrix2D mat) {
		final OpenMapRealMatrix M = new OpenMapRealMatrix(mat.rows(), mat.columns());
		mat.forEachNonZero(new IntIntDoubleFunction() {
			public double apply(int i, int j, double value) {
				M.setEntry(i, j, value);
				return value;
			}
		});
		return M;
	}

	public static double[][] RealMatrix2double(RealMatrix M) {
		return M.getData();
	}
}
