package solvenor.network.algorithm.sva;

/**
 * Entropy of the cluster sizes of a partition.
 */
public class StructuralEntropy {

	/**
	 * H = -sum over clusters of p_c log2 p_c, with p_c the share of the n nodes in cluster c.
	 * A single cluster gives 0; n equal clusters of one node give log2 n.
	 */
	public static float structuralEntropy(int[][] partition, int n) {
		double h = 0;
		for (int[] c : partition) {
			if (c.length > 0) {
				double p = (double) c.length / n;
				h -= p * Math.log(p) / Math.log(2);
			}
		}
		return (float) h;
	}
}
