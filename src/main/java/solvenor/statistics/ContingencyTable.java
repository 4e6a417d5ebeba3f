package solvenor.statistics;

/**
 * A 2x2 table of counts, for example a term against a cluster:
 * <pre>
 *                 in the cluster   elsewhere
 *   the term          n11             n12
 *   other terms       n21             n22
 * </pre>
 * The log-likelihood ratio is G2 = 2 * sum O*ln(O/E), where E is the count expected from the row
 * and column totals. Its p level is read from the chi-square distribution with one degree of
 * freedom.
 */
public class ContingencyTable {

	int n11, n12, n21, n22;

	/**
	 * Critical values of chi-square with 1 df for the p levels of the same index.
	 */
	static final double[] critical = { 0.455, 2.706, 3.841, 6.635, 7.879, 10.828, 15.137 };
	static final float[] levels = { 0.5f, 0.1f, 0.05f, 0.01f, 0.005f, 0.001f, 0.0001f };

	public ContingencyTable(int n11, int n12, int n21, int n22) {
		this.n11 = n11;
		this.n12 = n12;
		this.n21 = n21;
		this.n22 = n22;
	}

	/**
	 * G2 of the table; 0 for an empty table. Empty cells add nothing.
	 */
	public float getLogLikelihood() {
		double N = (double) n11 + n12 + n21 + n22;
		if (N == 0)
			return 0;
		double r1 = n11 + n12, r2 = n21 + n22;
		double c1 = n11 + n21, c2 = n12 + n22;
		double g = term(n11, r1 * c1 / N) + term(n12, r1 * c2 / N)
				+ term(n21, r2 * c1 / N) + term(n22, r2 * c2 / N);
		return (float) (2 * g);
	}

	private static double term(int observed, double expected) {
		if (observed == 0)
			return 0;
		return observed * Math.log(observed / expected);
	}

	/**
	 * The smallest of 0.5, 0.1, 0.05, 0.01, 0.005, 0.001 and 0.0001 that G2 reaches, or 1 when G2
	 * is below the value for 0.5.
	 */
	public float getPLevel() {
		float g = getLogLikelihood();
		float p = 1.0f;
		for (int i = 0; i < critical.length; i++) {
			if (g >= critical[i])
				p = levels[i];
		}
		return p;
	}
}
