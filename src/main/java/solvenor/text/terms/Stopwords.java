package solvenor.text.terms;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

/**
 * A stop list: words or phrases, one a line, lowercase, '#' starting a comment line.
 * Stopwords() reads the English function words in stopwords.txt beside this class;
 * Stopwords(dir) reads the stop list for noun phrases, dir/stopwords_plus.txt (dir is the user's
 * ~/.solvenor, where the list is installed at the first start).
 */
public class Stopwords {

	private final Set<String> words = new HashSet<String>();

	public Stopwords() {
		read(Stopwords.class.getResourceAsStream("stopwords.txt"));
	}

	public Stopwords(String dir) {
		File f = new File(dir + File.separator + "stopwords_plus.txt");
		try {
			read(new FileInputStream(f));
		} catch (IOException e) {
			System.err.println("Stopwords: " + e.getMessage());
		}
	}

	private void read(InputStream in) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				String w = line.trim().toLowerCase();
				if (w.length() > 0 && !w.startsWith("#")) {
					words.add(w);
				}
			}
		} catch (IOException e) {
			System.err.println("Stopwords: " + e.getMessage());
		}
	}

	/** Whether the word or phrase is on the list (in any case). */
	public boolean contains(String s) {
		return words.contains(s.toLowerCase());
	}
}
