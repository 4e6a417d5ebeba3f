package de.l3s.gossen.burstdetection;

import com.google.common.collect.Range;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Kleinberg's burst detection for batched arrivals ("Bursty and Hierarchical Structure in
 * Streams", 2002, section 3). At step t, r_t of the d_t documents are relevant. State i emits
 * relevant documents at rate p_i = p_0 * scale_i, where p_0 = sum(r) / sum(d) is the base rate;
 * the cost of state i at step t is -ln(p_i^r_t (1-p_i)^(d_t-r_t)), and moving up from state i to
 * state j costs (j-i) * gamma * ln(n) for n steps (moving down is free). The cheapest state
 * sequence, starting from the base state, is found by dynamic programming, and every maximal run
 * of steps at level j or above is a burst of level j.
 */
public class KleinbergBurstDetector implements BurstDetector
{
	/** Rates are kept this far inside (0,1) so that every cost is finite. */
	private static final double EPSILON = 1e-9;

	private final int[] docfreq;
	private final double[] scales;
	private final double gamma;

	/**
	 * @param docfreq
	 *            d_t, the number of documents at each step
	 * @param states
	 *            the number of states, the base state included (2: base and burst)
	 * @param gamma
	 *            the cost factor of moving up one state
	 * @param density
	 *            the ratio between the rates of two adjacent states
	 */
	public KleinbergBurstDetector(int[] docfreq, int states, double gamma, double density)
	{
		this(docfreq, powers(states, density), gamma);
	}

	/**
	 * @param scales
	 *            scales[i] is the rate of state i divided by the base rate (scales[0] is 1)
	 */
	public KleinbergBurstDetector(int[] docfreq, double[] scales, double gamma)
	{
		this.docfreq = docfreq;
		this.scales = scales;
		this.gamma = gamma;
	}

	private static double[] powers(int states, double density)
	{
		double[] s = new double[states];
		for (int i = 0; i < states; i++) {
			s[i] = Math.pow(density, i);
		}
		return s;
	}

	@Override
	public <O> Collection<Burst<O>> detectBursts(final O timeSeries, final double[] doc)
	{
		return bursts(timeSeries, doc, Burst.Direction.Higher);
	}

	@Override
	public <O> Collection<Range<Integer>> getDistinctBurstRanges(final O timeSeries, final double[] doc)
	{
		LinkedHashSet<Range<Integer>> ranges = new LinkedHashSet<Range<Integer>>();
		for (Burst<O> b : detectBursts(timeSeries, doc)) {
			ranges.add(Range.closed(b.getStart(), b.getEnd()));
		}
		return new ArrayList<Range<Integer>>(ranges);
	}

	/**
	 * One character per step: '1' where the series is in a burst (above the base rate when
	 * positive, below it otherwise), '0' elsewhere.
	 */
	@Override
	public <O> CharSequence burstBinarySeries(final O timeSeries, double[] doc, final boolean positive)
	{
		double[] p = rates(doc, positive ? Burst.Direction.Higher : Burst.Direction.Lower);
		int[] q = p == null ? null : states(costs(doc, p));
		StringBuilder buf = new StringBuilder();
		for (int t = 0; t < doc.length; t++) {
			buf.append(q != null && q[t] > 0 ? '1' : '0');
		}
		return buf;
	}

	private <O> List<Burst<O>> bursts(O timeSeries, double[] doc, Burst.Direction direction)
	{
		List<Burst<O>> bursts = new ArrayList<Burst<O>>();
		double[] p = rates(doc, direction);
		if (p == null) {
			return bursts;
		}
		double[][] cost = costs(doc, p);
		int[] q = states(cost);
		int n = doc.length;
		for (int level = 1; level < scales.length; level++) {
			int t = 0;
			while (t < n) {
				if (q[t] < level) {
					t++;
					continue;
				}
				int start = t;
				double strength = 0;
				while (t < n && q[t] >= level) {
					strength += cost[level - 1][t] - cost[level][t];
					t++;
				}
				bursts.add(new Burst<O>(timeSeries, start, t - 1, strength, level, direction));
			}
		}
		return bursts;
	}

	/** The rates of the states, or null when the series has no relevant document at all. */
	private double[] rates(double[] doc, Burst.Direction direction)
	{
		double r = 0, d = 0;
		for (int t = 0; t < doc.length; t++) {
			r += doc[t];
			d += t < docfreq.length ? docfreq[t] : 0;
		}
		if (r <= 0 || d <= 0) {
			return null;
		}
		double p0 = r / d;
		double[] p = new double[scales.length];
		for (int i = 0; i < p.length; i++) {
			double rate = direction == Burst.Direction.Higher ? p0 * scales[i] : p0 / scales[i];
			p[i] = Math.min(Math.max(rate, EPSILON), 1 - EPSILON);
		}
		return p;
	}

	/** cost[i][t] = -ln(p_i^r_t (1-p_i)^(d_t-r_t)) */
	private double[][] costs(double[] doc, double[] p)
	{
		double[][] cost = new double[p.length][doc.length];
		for (int i = 0; i < p.length; i++) {
			for (int t = 0; t < doc.length; t++) {
				double d = t < docfreq.length ? docfreq[t] : 0;
				cost[i][t] = -(doc[t] * Math.log(p[i]) + (d - doc[t]) * Math.log(1 - p[i]));
			}
		}
		return cost;
	}

	/** The cheapest state sequence for the costs cost[state][step]. */
	private int[] states(double[][] cost)
	{
		int k = cost.length;
		int n = cost[0].length;
		double up = gamma * Math.log(n);

		double[] best = new double[k];
		for (int j = 1; j < k; j++) {
			best[j] = Double.POSITIVE_INFINITY; // the sequence starts in the base state
		}
		int[][] from = new int[n][k];
		for (int t = 0; t < n; t++) {
			double[] next = new double[k];
			for (int j = 0; j < k; j++) {
				double min = Double.POSITIVE_INFINITY;
				int arg = 0;
				for (int i = 0; i < k; i++) {
					double c = best[i] + (j > i ? (j - i) * up : 0);
					if (c < min) {
						min = c;
						arg = i;
					}
				}
				next[j] = min + cost[j][t];
				from[t][j] = arg;
			}
			best = next;
		}
		int[] q = new int[n];
		int s = 0;
		for (int j = 1; j < k; j++) {
			if (best[j] < best[s]) {
				s = j;
			}
		}
		for (int t = n - 1; t >= 0; t--) {
			q[t] = s;
			s = from[t][s];
		}
		return q;
	}
}
