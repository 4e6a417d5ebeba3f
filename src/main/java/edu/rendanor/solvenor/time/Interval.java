package edu.rendanor.solvenor.time;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A time slice: the years from begin to end, both included.
 */
public class Interval implements Serializable {

	private static final long serialVersionUID = 1L;

	int begin;
	int end;

	public Interval(int begin, int end) {
		this.begin = begin;
		this.end = end;
	}

	public int getBegin() {
		return begin;
	}

	public int getEnd() {
		return end;
	}

	public boolean IsIncluded(int year) {
		return year >= begin && year <= end;
	}

	/**
	 * @return the position of the slice that holds the year, or -1 when no slice holds it.
	 */
	public static int getIntervalIndex(ArrayList<Interval> intervals, int year) {
		for (int i = 0; i < intervals.size(); i++) {
			if (intervals.get(i).IsIncluded(year)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * @return one label per slice: the year for a one-year slice, otherwise "begin-end".
	 */
	public static String[] getLabels(ArrayList<Interval> intervals) {
		String[] labels = new String[intervals.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = intervals.get(i).toString();
		}
		return labels;
	}

	@Override
	public String toString() {
		if (begin == end) {
			return String.valueOf(begin);
		}
		return begin + "-" + end;
	}
}
