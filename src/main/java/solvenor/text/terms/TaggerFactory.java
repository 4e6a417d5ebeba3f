package solvenor.text.terms;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;

/**
 * The one part-of-speech tagger shared by the program, loaded once from
 * ~/.solvenor/resources/wsj3t0-18-left3words/train-wsj-0-18.holder. Its tagged text has the form
 * word/TAG.
 */
public class TaggerFactory {

	private static MaxentTagger tagger;

	private TaggerFactory() {
	}

	/** The shared tagger, or null if there is no model. */
	public static synchronized MaxentTagger getMaxentTagger() {
		if (tagger == null) {
			String model = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "resources"
					+ File.separator + "wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";
			if (new File(model).exists()) {
				try {
					tagger = new MaxentTagger(model);
				} catch (Exception e) {
					System.err.println("TaggerFactory: " + e.getMessage());
				}
			}
		}
		return tagger;
	}
}
