/*
 * Checks that PluralRemoval.pluralRemoval turns the last word of a phrase into its singular,
 * covering regular endings, words that only look plural, and irregular forms. It also checks the
 * Lemmatizer word list directly.
 */
package solvenor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import solvenor.text.terms.Lemmatizer;

public class PluralRemovalTest {

	private static void singular(String plural, String singular) {
		// The plural is passed as the failure message, so a failing case names its input.
		assertEquals(plural, singular, PluralRemoval.pluralRemoval(plural));
	}

	@Test
	public void regularEndingsAreUndoneOnTheLastWord() {
		// Only the last word changes; "neural" is kept as it is.
		singular("neural networks", "neural network");
		singular("case studies", "case study");
		singular("classes", "class");
		singular("search approaches", "search approach");
		// The "-ses" ending of "-sis" words goes back to "-sis" rather than losing a plain "s".
		singular("meta-analyses", "meta-analysis");
		singular("hypotheses", "hypothesis");
		singular("diseases", "disease");
		singular("boxes", "box");
	}

	@Test
	public void wordsThatAreNotPluralStay() {
		// Words ending in "-sis", "-us", "-ss" or "-as" keep their final "s", and so does a last
		// word like "bias".
		singular("citation analysis", "citation analysis");
		singular("virus", "virus");
		singular("access", "access");
		singular("gas", "gas");
		singular("species", "species");
		singular("bibliometrics", "bibliometrics");
		singular("selection bias", "selection bias");
	}

	@Test
	public void irregularFormsComeFromTheLemmaList() {
		singular("criteria", "criterion");
		singular("research phenomena", "research phenomenon");
		singular("children", "child");
		singular("matrices", "matrix");

		Lemmatizer lemmatizer = new Lemmatizer();
		// The capitalized form is accepted by contains.
		assertTrue(lemmatizer.contains("Stimuli"));
		assertEquals("stimulus", lemmatizer.lemmatize("stimuli"));
		assertFalse(lemmatizer.contains("networks"));
		// A word missing from the list comes back from lemmatize unchanged, so a regular plural is
		// not reduced there.
		assertEquals("networks", lemmatizer.lemmatize("networks"));
	}
}
