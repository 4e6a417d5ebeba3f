package solvenor.text.terms;

import java.io.Serializable;

/**
 * The burst of an item: from year begin to year end (span years), with its strength (weight).
 * Also used as a plain record of an entity (word, first year, total, id).
 */
public class BurstWord implements Serializable {

	private static final long serialVersionUID = 1L;

	public int begin;
	public int end;
	public int span;
	public float weight;

	private String word;
	private int year;
	private String id;

	public BurstWord() {
	}

	public BurstWord(String key, int span, int begin, int end, float weight) {
		this.word = key;
		this.span = span;
		this.begin = begin;
		this.end = end;
		this.weight = weight;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
