package solvenor.statistics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts of a text-extraction run: tagged sentences, tokens per part-of-speech tag, predicates
 * found, and the run time.
 */
public class Statistics {

	int sentences;
	int tokens;
	int predicates;
	long runtime;
	Map<String, Integer> tags;

	public Statistics() {
		tags = new TreeMap<String, Integer>();
	}

	/**
	 * Counts one tagged sentence of "word/TAG" tokens separated by spaces. A token without a slash
	 * counts as a token but not as a tag.
	 */
	public void parse(String taggedSentence) {
		sentences++;
		for (String token : taggedSentence.trim().split("\\s+")) {
			if (token.length() == 0)
				continue;
			tokens++;
			int slash = token.lastIndexOf('/');
			if (slash < 0 || slash == token.length() - 1)
				continue;
			String tag = token.substring(slash + 1);
			Integer n = tags.get(tag);
			tags.put(tag, n == null ? 1 : n + 1);
		}
	}

	/**
	 * Counts one predicate (subject, verb, object) found.
	 */
	public void hit() {
		predicates++;
	}

	public void setRuntime(long runtime) {
		this.runtime = runtime;
	}

	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("Sentences: " + sentences + "\n");
		buf.append("Tokens: " + tokens + "\n");
		buf.append("Predicates: " + predicates + "\n");
		buf.append("Runtime: " + runtime + " ms\n");
		buf.append("Tag\tCount\n");
		for (String tag : tags.keySet())
			buf.append(tag + "\t" + tags.get(tag) + "\n");
		return buf.toString();
	}
}
