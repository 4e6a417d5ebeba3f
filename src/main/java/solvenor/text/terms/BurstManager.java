package solvenor.text.terms;

import edu.rendanor.solvenor.time.Interval;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The burst terms in use: filled by Burst.burstTermsReader from a project's burst.out, within the
 * years burstMin..burstMax and with a weight of at least burstWeight.
 */
public class BurstManager {

	/** term -> its counts, for every burst term read */
	public TreeMap<String, WordCount> burstWords = new TreeMap<String, WordCount>();
	/** Single words are counted as well as n-grams. */
	public boolean SingleWordDetection;

	private int burstMin;
	private int burstMax;
	private double burstWeight;
	/** term -> its burst periods {begin year, end year} */
	final Map<String, List<int[]>> periods = new HashMap<String, List<int[]>>();

	/**
	 * Adds the term to the items of a record when one of its bursts overlaps the time slice.
	 */
	public ArrayList<String> addBurstTerm(ArrayList<String> items, String phrase, Interval slice) {
		List<int[]> list = periods.get(phrase);
		if (list != null) {
			for (int[] p : list) {
				if (p[0] <= slice.getEnd() && p[1] >= slice.getBegin()) {
					return Terms.addTermToNetwork(items, phrase);
				}
			}
		}
		return items;
	}

	public int getBurstMin() {
		return burstMin;
	}

	public void setBurstMin(int burstMin) {
		this.burstMin = burstMin;
	}

	public int getBurstMax() {
		return burstMax;
	}

	public void setBurstMax(int burstMax) {
		this.burstMax = burstMax;
	}

	public double getBurstWeight() {
		return burstWeight;
	}

	public void setBurstWeight(double burstWeight) {
		this.burstWeight = burstWeight;
	}
}
