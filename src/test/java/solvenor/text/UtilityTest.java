package solvenor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.rendanor.solvenor.util.ZipHandler;
import solvenor.text.terms.TaggerFactory;

/**
 * The text menu's "List Ranked Terms by tf*idf", "... by Clumping Properties" and "Extract Terms
 * from a FullText File", with the calls SolveNor.showTermRankList and extractTermsFromFullText
 * make.
 */
public class UtilityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void loadTagger() throws Exception {
		installTagger();
	}

	/**
	 * Installs the resources as SolveNor's first start does (ZipHandler RESOURCES: the word lists
	 * and the tagger model with "/" as its tag separator) into a temporary home, and loads the
	 * tagger once (TaggerFactory keeps it). LSATest uses it too.
	 */
	public static synchronized void installTagger() throws Exception {
		if (TaggerFactory.getMaxentTagger() != null)
			return;
		File home = Files.createTempDirectory("home").toFile();
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.getAbsolutePath());
		try {
			ZipHandler resources = new ZipHandler();
			resources.setSource("RESOURCES");
			resources.execute();
			resources.get();
			TaggerFactory.getMaxentTagger();
		} finally {
			System.setProperty("user.home", userHome);
		}
	}

	private File copyProject() throws Exception {
		File dir = tmp.newFolder("project");
		for (String name : new String[] { "download2010_pos.txt", "download2011_pos.txt", "keywords_download2011_pos.txt" }) {
			try (InputStream in = getClass().getResourceAsStream("/text/project/" + name)) {
				Files.copy(in, new File(dir, name).toPath());
			}
		}
		return dir;
	}

	private static ArrayList<String> run(String path, boolean byCondensation) {
		Utility u = new Utility(path);
		u.setParagraphAsUnit(false);
		u.setSortByCondensation(byCondensation);
		u.init();
		return u.computeAllTerms();
	}

	/**
	 * Two files (2010, 2011) of noun phrases per record; each file is a unit, so N=2. "science
	 * mapping" and "burst detection" occur twice in one file: 2 ln 2 = 1.3863; "co-citation" and
	 * "knowledge domain" once: ln 2; "citation analysis" is in both files: 0.
	 */
	@Test
	public void projectByTfIdf() throws Exception {
		File dir = copyProject();
		ArrayList<String> values = run(dir.getAbsolutePath(), false);
		assertEquals(Arrays.asList("burst detection\t2\t1\t1.3863", "science mapping\t2\t1\t1.3863",
				"co-citation\t1\t1\t0.6931", "knowledge domain\t1\t1\t0.6931", "citation analysis\t3\t2\t0.0000"), values);

		Utility u = new Utility(dir.getAbsolutePath());
		JTextArea area = new JTextArea();
		u.init();
		u.printToTextArea(values, area);
		assertTrue(area.getText().startsWith("Source: " + dir.getAbsolutePath() + "\nUnits: 2 files\nTerm\tFrequency\tUnits\ttf*idf\n"));
		u.printToFile(values);
		List<String> lines = Files.readAllLines(new File(dir, "terms_by_tfidf.txt").toPath());
		assertEquals(3 + values.size(), lines.size());
		assertEquals("burst detection\t2\t1\t1.3863", lines.get(3));
	}

	/**
	 * Condensation = units observed / units expected, 2(1 - (1/2)^tf): 1/1.5 for the terms found
	 * twice in one file, 1/1 for those found once, 2/1.75 for "citation analysis" (3 times, 2
	 * files); most clumped first.
	 */
	@Test
	public void projectByCondensation() throws Exception {
		File dir = copyProject();
		Utility u = new Utility(dir.getAbsolutePath());
		u.setParagraphAsUnit(false);
		u.setSortByCondensation(true);
		u.init();
		ArrayList<String> values = u.computeAllTerms();
		assertEquals(Arrays.asList("burst detection\t2\t1\t0.6667", "science mapping\t2\t1\t0.6667",
				"co-citation\t1\t1\t1.0000", "knowledge domain\t1\t1\t1.0000", "citation analysis\t3\t2\t1.1429"), values);
		u.printToFile(values);
		assertTrue(new File(dir, "terms_by_condensation.txt").exists());
	}

	/**
	 * The sentences of a full-text file are the units (3 of them); its noun phrases are the terms,
	 * and nothing after the References heading is read. "citation analysis" occurs in 2 of 3
	 * sentences: 2 ln 1.5 = 0.8109.
	 */
	@Test
	public void termsFromFulltextFile() throws Exception {
		File paper = tmp.newFile("paper.txt");
		try (InputStream in = getClass().getResourceAsStream("/text/paper.txt")) {
			Files.copy(in, paper.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Utility u = new Utility(paper.getAbsolutePath());
		u.setParagraphAsUnit(false);
		u.setSortByCondensation(false);
		u.init();
		ArrayList<String> values = u.computeAllTerms();
		assertTrue(values.toString(), values.contains("citation analysis\t2\t2\t0.8109"));
		assertTrue(values.toString(), values.contains("knowledge domain\t1\t1\t1.0986"));
		for (String v : values)
			assertFalse(v, v.contains("handbook"));
		u.printToFile(values);
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "paper.txt_terms_by_tfidf.txt").toPath());
		assertEquals("Units: 3 sentences", lines.get(1));
	}
}
