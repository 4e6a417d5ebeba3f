package edu.rendanor.solvenor.util;

import java.io.Serializable;

/**
 * A word (or a longer item such as a title line) with a count.
 */
public class WordCount implements Serializable {

	private static final long serialVersionUID = 1L;

	String word;
	int count;

	public WordCount(String word, int count) {
		this.word = word;
		this.count = count;
	}

	public String getWord() {
		return word;
	}

	public int getCount() {
		return count;
	}

	public void addCount(int n) {
		count += n;
	}

	/**
	 * The word alone; callers join these into label lists.
	 */
	@Override
	public String toString() {
		return word;
	}
}
