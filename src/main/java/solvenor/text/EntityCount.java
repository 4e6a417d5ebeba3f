package solvenor.text;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A concept (a tagged phrase) found in text: how often it occurs, the contexts (HTML list items of
 * the sentences) it occurs in, and the child terms taken from it.
 */
public class EntityCount {

	String name;
	int tf;
	Set<String> contexts;
	ArrayList<String> childrenTerms;

	public EntityCount(String name) {
		this.name = name;
		contexts = new LinkedHashSet<String>();
		childrenTerms = new ArrayList<String>();
	}

	public String getName() {
		return name;
	}

	public int getTF() {
		return tf;
	}

	public void setTF(int tf) {
		this.tf = tf;
	}

	public void addTF(int n) {
		tf += n;
	}

	/**
	 * Keeps each distinct context once, in the order first seen.
	 */
	public void addContext(String html) {
		contexts.add(html);
	}

	/**
	 * The contexts as one HTML list.
	 */
	public String getContextHTMLString() {
		StringBuilder buf = new StringBuilder("<ul>");
		for (String c : contexts)
			buf.append(c);
		buf.append("</ul>");
		return buf.toString();
	}

	/**
	 * Keeps a copy of the list, which the caller may clear afterwards.
	 */
	public void setChildrenTerms(ArrayList<String> terms) {
		childrenTerms = new ArrayList<String>(terms);
	}

	public ArrayList<String> getChildrenTerms() {
		return childrenTerms;
	}

	/**
	 * The number of distinct contexts the concept occurs in.
	 */
	public int getMetrics() {
		return contexts.size();
	}
}
