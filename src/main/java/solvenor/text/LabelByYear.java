package solvenor.text;

import solvenor.text.lsa.KeyValue;
import solvenor.text.lsa.LSA;

import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

/**
 * The text of one cluster in one year: the accumulated content, its terms, and the citing
 * documents (key, text) it came from.
 */
public class LabelByYear {

	int year;
	String content_text = "";
	ArrayList<String> list = new ArrayList<String>();
	Set<String> unique_terms = new TreeSet<String>();
	ArrayList<KeyValue> composites = new ArrayList<KeyValue>();

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getContent_text() {
		return content_text;
	}

	public void setContent_text(String content_text) {
		this.content_text = content_text;
	}

	public ArrayList<String> getList() {
		return list;
	}

	/**
	 * Keeps a copy, since callers reuse and clear their list.
	 */
	public void setList(ArrayList<String> list) {
		this.list = new ArrayList<String>(list);
	}

	public void addComposite(KeyValue c) {
		composites.add(c);
	}

	public ArrayList<KeyValue> getComposites() {
		return composites;
	}

	/**
	 * Replaces the list with the words of the content (lowercased, stopwords and words of two
	 * letters or fewer left out), one entry per occurrence.
	 */
	public void text2List() {
		list = LSA.getWords(content_text == null ? "" : content_text);
	}

	/**
	 * Sets the unique terms to those of the list.
	 */
	public void text2UniqueTermsSet() {
		unique_terms = new TreeSet<String>(list);
	}

	public Set<String> getUnique_terms() {
		return unique_terms;
	}
}
