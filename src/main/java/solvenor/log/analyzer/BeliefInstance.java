package solvenor.log.analyzer;

import java.util.ArrayList;

/**
 * A belief: a statement together with the sources that assert it.
 */
public class BeliefInstance {

	String statement;
	ArrayList<String> sources = new ArrayList<String>();

	/**
	 * The statement on the first line, then one tab-indented line per source.
	 */
	public String toString2() {
		StringBuilder buf = new StringBuilder(String.valueOf(statement));
		for (String s : sources)
			buf.append("\n\t").append(s);
		return buf.toString();
	}
}
