package de.l3s.gossen.burstdetection;

import com.google.common.collect.Range;

import java.util.Collection;

/**
 * The type parameter O only types the time series identifier, and detectBursts returns Burst<O>,
 * so each burst carries the identifier type the caller passed in. doc holds one value per time
 * step; the hierarchy rule applies to intervals of those steps.
 */
public interface BurstDetector
{
	/**
	 * Detects and returns a collection of bursts. Each burst can be seen as a
	 * range in the time series, with a state that has a quadruple of attributes
	 * (r, s #, end #,) of a burst at state j. Where r and s are non-negative
	 * numbers, and r<s. The collection of bursts is stored in such a way, so
	 * that we can easily retrieve all of the bursts at one time instance from
	 * the collection. Bursts are modeled as being hierarchical. Hence if a
	 * burst b1 "lives" during the interval [i, j] and a burst b2 lives during
	 * the interval [k, l], with i < k < l < j, then b2 is regarded as being
	 * stacked on top of b1
	 * 
	 * @param timeSeries
	 *            the identifier of the time series
	 * @param doc
	 *            array containing the data values
	 */
	public <O> Collection<Burst<O>> detectBursts(final O timeSeries, final double[] doc);

	/**
	 * Get a list of the burst ranges for the given time series.
	 */
	public <O> Collection<Range<Integer>> getDistinctBurstRanges(final O timeSeries, final double[] doc);

	/**
	 * Returns a binary version of the time series.
	 * 
	 * @param doc
	 *            the array covering the frequencies
	 * @param positive
	 *            a boolean used to indicate whether we are dealing with
	 *            positive or negative bursts
	 */
	public <O> CharSequence burstBinarySeries(final O timeSeries, double[] doc, final boolean positive);
}
