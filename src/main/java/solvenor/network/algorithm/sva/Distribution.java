package solvenor.network.algorithm.sva;

import java.util.HashMap;
import java.util.Map;

/**
 * A vector of values over n categories (for example the share of a paper's references in each
 * cluster). Only the categories that were set are stored.
 */
public class Distribution {

	Map<Integer, Double> values = new HashMap<Integer, Double>();

	/** A distribution over n categories, all 0 (any category index can be set). */
	public static Distribution init(int n) {
		return new Distribution();
	}

	public void set(int i, double v) {
		values.put(i, v);
	}

	/** Cosine of the angle between two distributions; 0 if either is all 0. */
	public static float cosine(Distribution a, Distribution b) {
		double dot = 0, na = 0, nb = 0;
		for (Map.Entry<Integer, Double> e : a.values.entrySet()) {
			na += e.getValue() * e.getValue();
			Double v = b.values.get(e.getKey());
			if (v != null) {
				dot += e.getValue() * v;
			}
		}
		for (double v : b.values.values()) {
			nb += v * v;
		}
		if (na == 0 || nb == 0) {
			return 0;
		}
		return (float) (dot / Math.sqrt(na * nb));
	}
}
