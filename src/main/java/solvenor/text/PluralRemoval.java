package solvenor.text;

import solvenor.text.terms.Lemmatizer;

/**
 * Puts a term in the singular by changing its last word: irregular forms and words that look
 * plural but are not (species, physics, bias) come from the Lemmatizer's list; otherwise the
 * regular English endings are undone (studies -> study, classes -> class, approaches -> approach,
 * analyses -> analysis, networks -> network). Words of three letters or fewer and words ending
 * in -ss, -us or -is are kept as they are.
 */
public class PluralRemoval {

	private static Lemmatizer lemmatizer;

	private PluralRemoval() {
	}

	public static synchronized String pluralRemoval(String term) {
		if (lemmatizer == null) {
			lemmatizer = new Lemmatizer();
		}
		int i = term.lastIndexOf(' ') + 1;
		String head = term.substring(0, i);
		String w = term.substring(i);
		if (lemmatizer.contains(w)) {
			return head + lemmatizer.lemmatize(w);
		}
		if (w.length() <= 3 || w.endsWith("ss") || w.endsWith("us") || w.endsWith("is")) {
			return term;
		}
		if (w.endsWith("ies") && w.length() > 4) {
			return head + w.substring(0, w.length() - 3) + "y";
		}
		if (w.endsWith("yses") || w.endsWith("eses")) {
			return head + w.substring(0, w.length() - 2) + "is";
		}
		if (w.endsWith("sses") || w.endsWith("xes") || w.endsWith("ches") || w.endsWith("shes") || w.endsWith("zzes")) {
			return head + w.substring(0, w.length() - 2);
		}
		if (w.endsWith("s")) {
			return head + w.substring(0, w.length() - 1);
		}
		return term;
	}
}
