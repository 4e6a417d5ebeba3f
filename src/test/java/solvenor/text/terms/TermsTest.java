/*
 * Checks how plain text becomes counted noun phrases, counted verbs and network items, using
 * part-of-speech tagged sentences in the "word/TAG" form. The class setup points user.home at a
 * temporary folder and installs the resources there, which include the tagger model and the stop
 * list. It also writes WOSRec's stop list and loads it, so every test runs against those files,
 * and restoreHome puts the real home back. The static Terms methods work on single tagged strings.
 * A Terms instance adds up phrase or verb counts in its map across calls until clearMap empties
 * it.
 */
package solvenor.text.terms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.rendanor.solvenor.util.ZipHandler;
import solvenor.io.data.wos.WOSRec;

public class TermsTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static String userHome;

	/**
	 * A user home set up as at SolveNor's first start: ZipHandler installs RESOURCES (the stop
	 * list and the tagger model saved with "/" as its tag separator) into ~/.solvenor. WOSRec's own
	 * stop list, ~/solvenor/stopwords_plus.txt, leaves out "paper".
	 */
	@BeforeClass
	public static void installResources() throws Exception {
		// Kept so restoreHome can put the real home back, since the property is global to the JVM
		// and later test classes would otherwise see the temporary folder.
		userHome = System.getProperty("user.home");
		// Must come before ZipHandler and initStopwordsPlus, which place and read their files
		// under ~ and so use the temporary folder.
		System.setProperty("user.home", tmp.getRoot().getPath());
		ZipHandler resources = new ZipHandler();
		resources.setSource("RESOURCES");
		resources.execute();
		// Called right after execute so the tests below do not start before the installed
		// resources are in place.
		resources.get();
		File wosStop = new File(tmp.getRoot(), "solvenor" + File.separator + "stopwords_plus.txt");
		wosStop.getParentFile().mkdirs();
		// Written before initStopwordsPlus reads it; its "paper" line is what keeps "paper" out of
		// the phrases expected in the first test.
		Files.write(wosStop.toPath(), Arrays.asList("# not terms", "paper"));
		WOSRec.initStopwordsPlus();
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@Test
	public void nounPhrasesOfARecordWithoutStopWordsAndPlurals() {
		// Counts come back keyed by lower-case phrases with the plural head made singular, so
		// "citation networks" and "Citation networks" in two sentences add up to 2, and "studies"
		// and "fronts" become "study" and "front".
		Map<String, Integer> phrases = new WOSRec().extractPhrasesFaster(
				"This paper describes citation networks of gene expression studies. "
						+ "Citation networks show emerging research fronts.", 1, 3);
		Map<String, Integer> expected = new TreeMap<String, Integer>();
		expected.put("citation network", 2);
		expected.put("gene expression study", 1);
		expected.put("research front", 1);
		assertEquals(expected, new TreeMap<String, Integer>(phrases));
	}

	@Test
	public void sentencesAreTaggedWordSlashTag() {
		List<String> tagged = Terms.getTaggedSentences("Bursts of terms show research fronts. They emerge.");
		assertEquals(2, tagged.size());
		assertEquals("Bursts/NNS of/IN terms/NNS show/VBP research/NN fronts/NNS ./.", tagged.get(0));
		// "NN([SP]?)" takes NN, NNS and NNP tokens; each unbroken run of them is one phrase, so
		// "of" and "show" split the sentence into "burst", "term" and "research front".
		assertEquals(Arrays.asList("burst", "term", "research front"),
				Terms.extractTaggedPhrases(tagged.get(0), "NN([SP]?)", 1, 3));
	}

	@Test
	public void phrasesAreRunsOfMatchingTagsWithinTheWordLimits() {
		String tagged = "The/DT large/JJ scale/NN gene/NN expression/NN data/NNS analysis/NN of/IN Zika/NNP virus/NN "
				+ "in/IN Brazil/NNP ./.";
		// The runs are "scale gene expression data analysis" (5 words), "Zika virus" (2) and
		// "Brazil" (1). With limits 2 to 3 only the 2-word run is left; a run longer than the
		// maximum is dropped, not cut. "data/NNS" in the middle stays "data".
		assertEquals(Arrays.asList("zika virus"), Terms.extractTaggedPhrases(tagged, "NN([SP]?)", 2, 3));
		assertEquals(Arrays.asList("zika virus", "brazil"), Terms.extractTaggedPhrases(tagged, "NN([SP]?)", 1, 3));
		assertEquals(Arrays.asList("scale gene expression data analysis", "zika virus", "brazil"),
				Terms.extractTaggedPhrases(tagged, "NN([SP]?)", 1, 5));
		// only a head tagged plural is put in the singular
		assertEquals(Arrays.asList("analysis", "meta-analysis"),
				Terms.extractTaggedPhrases("analysis/NN and/CC meta-analyses/NNS", "NN([SP]?)", 1, 1));
	}

	@Test
	public void phrasesAreCountedUnderTheirAliasAndStopPhrasesLeftOut() {
		Terms terms = new Terms(1, 3, "NN([SP]?)");
		Map<String, String> alias = new HashMap<String, String>();
		alias.put("cocitation network", "citation network");
		String tagged = "Cocitation/NN networks/NNS and/CC citation/NN networks/NNS in/IN this/DT paper/NN";
		// Trace of the totals: this call maps "cocitation network" to its alias and skips "paper",
		// which gives citation network 2. The next call, with null stop set and alias map, adds
		// cocitation network 1, citation network 1 and paper 1.
		terms.extractTaggedPhrases(tagged, new HashSet<String>(Arrays.asList("paper")), alias);
		terms.extractTaggedPhrases(tagged, null, null);
		Map<String, Integer> expected = new TreeMap<String, Integer>();
		expected.put("citation network", 3);
		expected.put("cocitation network", 1);
		expected.put("paper", 1);
		assertEquals(expected, terms.getMap());
		terms.clearMap();
		assertTrue(terms.getMap().isEmpty());
	}

	@Test
	public void verbsOfThePatternAreCounted() {
		// Only tokens whose tag matches "VBP" are counted, in lower case, so "propose" and
		// "Propose" give 2 while "shows/VBZ" is not counted.
		Terms terms = new Terms(0, 0, "VBP");
		terms.extractVerbs("We/PRP propose/VBP and/CC Propose/VBP ;/: it/PRP shows/VBZ");
		assertEquals(new TreeMap<String, Integer>(Map.of("propose", 2)), terms.getMap());
	}

	@Test
	public void stopListsBuiltInAndInstalled() {
		Stopwords builtIn = new Stopwords();
		assertTrue(builtIn.contains("The"));
		assertFalse(builtIn.contains("network"));

		// Reads the list installed in ~/.solvenor by the class setup, which holds multi-word
		// entries such as "present study".
		Stopwords plus = new Stopwords(System.getProperty("user.home") + File.separator + ".solvenor");
		assertTrue(plus.contains("present study"));
		assertFalse(plus.contains("citation network"));
	}

	@Test
	public void termItemsAreAddedOnce() {
		ArrayList<String> items = new ArrayList<String>(Arrays.asList("SMITH J, 2001, SCIENTOMETRICS, V1, P2"));
		// The term is stored with the "@PHRASE" prefix, and the second call adds nothing because
		// that item is already in the list.
		Terms.addTermToNetwork(items, "citation network");
		Terms.addTermToNetwork(items, "citation network");
		assertEquals(Arrays.asList("SMITH J, 2001, SCIENTOMETRICS, V1, P2", "@PHRASEcitation network"), items);
	}
}
