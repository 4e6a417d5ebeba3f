package solvenor.text.terms;

import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import solvenor.text.PluralRemoval;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Terms taken from part-of-speech tagged text ("word/TAG word/TAG ..."): runs of consecutive
 * words whose tags match a pattern, such as noun phrases for the pattern "NN([SP]?)".
 */
public class Terms {

	private final int min;
	private final int max;
	private final String posType;
	private final Map<String, Integer> map = new TreeMap<String, Integer>();

	/**
	 * @param min     the fewest words of a phrase
	 * @param max     the most words of a phrase
	 * @param posType the pattern the tags must match
	 */
	public Terms(int min, int max, String posType) {
		this.min = min;
		this.max = max;
		this.posType = posType;
	}

	/**
	 * Splits the text into sentences and tags each with the shared tagger; empty if there is no
	 * tagger model.
	 */
	public static ArrayList<String> getTaggedSentences(String text) {
		ArrayList<String> tagged = new ArrayList<String>();
		MaxentTagger tagger = TaggerFactory.getMaxentTagger();
		if (tagger == null) {
			System.err.println("Terms: no tagger model");
			return tagged;
		}
		for (List<HasWord> sentence : MaxentTagger.tokenizeText(new StringReader(text))) {
			StringBuilder buf = new StringBuilder();
			for (TaggedWord w : tagger.tagSentence(sentence)) {
				if (buf.length() > 0) {
					buf.append(' ');
				}
				buf.append(w.word()).append('/').append(w.tag());
			}
			tagged.add(buf.toString());
		}
		return tagged;
	}

	/**
	 * The runs of consecutive words whose tags match tagRegex and that have min to max words, as
	 * lowercase phrases in the order they occur. A phrase whose last word is tagged plural (NNS,
	 * NNPS) is put in the singular.
	 */
	public static ArrayList<String> extractTaggedPhrases(String tagged, String tagRegex, int min, int max) {
		ArrayList<String> phrases = new ArrayList<String>();
		List<String> run = new ArrayList<String>();
		String lastTag = "";
		for (String token : tagged.trim().split("\\s+")) {
			int slash = token.lastIndexOf('/');
			String tag = slash > 0 ? token.substring(slash + 1) : "";
			if (tag.matches(tagRegex)) {
				run.add(token.substring(0, slash).toLowerCase());
				lastTag = tag;
			} else {
				addPhrase(phrases, run, lastTag, min, max);
				run.clear();
			}
		}
		addPhrase(phrases, run, lastTag, min, max);
		return phrases;
	}

	private static void addPhrase(ArrayList<String> phrases, List<String> run, String lastTag, int min, int max) {
		if (run.isEmpty() || run.size() < min || run.size() > max) {
			return;
		}
		String phrase = String.join(" ", run);
		if (lastTag.equals("NNS") || lastTag.equals("NNPS")) {
			phrase = PluralRemoval.pluralRemoval(phrase);
		}
		phrases.add(phrase);
	}

	/**
	 * Counts the phrases of the tagged text in the map: a phrase listed in alias is counted under
	 * the name it maps to, and a phrase in stop is left out. Either may be null.
	 */
	public void extractTaggedPhrases(String tagged, Set<String> stop, Map<String, String> alias) {
		for (String phrase : extractTaggedPhrases(tagged, posType, min, max)) {
			if (alias != null && alias.containsKey(phrase)) {
				phrase = alias.get(phrase);
			}
			if (stop != null && stop.contains(phrase)) {
				continue;
			}
			count(phrase);
		}
	}

	/** Counts the words of the tagged text whose tags match the pattern, in lowercase. */
	public void extractVerbs(String tagged) {
		for (String token : tagged.trim().split("\\s+")) {
			int slash = token.lastIndexOf('/');
			if (slash > 0 && token.substring(slash + 1).matches(posType)) {
				count(token.substring(0, slash).toLowerCase());
			}
		}
	}

	private void count(String term) {
		Integer c = map.get(term);
		map.put(term, c == null ? 1 : c + 1);
	}

	public Map<String, Integer> getMap() {
		return map;
	}

	public void clearMap() {
		map.clear();
	}

	/** Adds a term, as a node key "@PHRASE" + term, to the items of a record. */
	public static ArrayList<String> addTermToNetwork(ArrayList<String> items, String term) {
		String item = "@PHRASE" + term;
		if (!items.contains(item)) {
			items.add(item);
		}
		return items;
	}
}
