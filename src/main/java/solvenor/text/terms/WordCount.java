package solvenor.text.terms;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A word or n-gram (words joined by "-") with its counts by year. Lists of these are serialized
 * to a project's word.list; the position in that list is the word's id in burst.in and
 * burst.out.
 */
public class WordCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String word;
	private int count;
	/** year -> count, both as strings */
	private final TreeMap<String, String> yearCntMap = new TreeMap<String, String>();

	public WordCount(String word) {
		this.word = word;
	}

	/** Adds n occurrences in the given year. */
	public void add(String year, int n) {
		String c = yearCntMap.get(year);
		yearCntMap.put(year, String.valueOf((c == null ? 0 : Integer.parseInt(c)) + n));
		count += n;
	}

	public String getWord() {
		return word;
	}

	void setWord(String word) {
		this.word = word;
	}

	/** The total over all years. */
	public int getCount() {
		return count;
	}

	public Map<String, String> getYearCntMap() {
		return yearCntMap;
	}
}
