package solvenor.text.terms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks up the base form (lemma) of a word or phrase in the list lemmas.txt that ships beside this
 * class: lines "form&lt;TAB&gt;lemma", lowercase, '#' starting a comment line.
 */
public class Lemmatizer {

	private final Map<String, String> lemmas = new HashMap<String, String>();

	public Lemmatizer() {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				Lemmatizer.class.getResourceAsStream("lemmas.txt"), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				if (f.length == 2) {
					lemmas.put(f[0].trim(), f[1].trim());
				}
			}
		} catch (IOException e) {
			System.err.println("Lemmatizer: " + e.getMessage());
		}
	}

	/** Whether the list has a lemma for the word or phrase (in any case). */
	public boolean contains(String s) {
		return lemmas.containsKey(s.toLowerCase());
	}

	/** The lemma of the word or phrase, or the word itself if the list has none. */
	public String lemmatize(String s) {
		String lemma = lemmas.get(s.toLowerCase());
		return lemma == null ? s : lemma;
	}
}
