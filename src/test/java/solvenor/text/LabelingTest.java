package solvenor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.util.WordCount;
import edu.rendanor.solvenor.util.ZipHandler;
import solvenor.network.Node;

/**
 * Labeling of a cluster by the records that cite its members (read from the project's
 * solvenor.space): the terms of their titles, or their descriptors, as keywords of the cluster,
 * by extractInfo and by its MySQL variant extractInfoUsingMySQL.
 */
public class LabelingTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static String userHome;
	private static File project;

	/**
	 * A user home with the tagger model (as at SolveNor's first start) and the MySQL settings, and
	 * a project whose space holds two records citing one reference, with distinct titles and
	 * descriptors.
	 */
	@BeforeClass
	public static void setUp() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.newFolder("user").getPath());
		ZipHandler resources = new ZipHandler();
		resources.setSource("RESOURCES");
		resources.execute();
		resources.get();
		Files.copy(new File(userHome, ".solvenor/mysql.ini").toPath(),
				new File(tmp.getRoot(), "user/.solvenor/mysql.ini").toPath(), StandardCopyOption.REPLACE_EXISTING);
		project = tmp.newFolder("project");
		Map<String, Article> citers = new HashMap<String, Article>();
		citers.put("K1", citer("K1", 2001, "Citation networks of research fronts", "citation analysis; research front"));
		citers.put("K2", citer("K2", 2002, "Energy landscapes of protein folding", "protein folding; energy landscape"));
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(project, "solvenor.space")));
		out.writeObject(new Map[] { citers });
		out.close();
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	private static Article citer(String key, int year, String title, String descriptors) {
		Article a = new Article(0, year, 0, key, "SMITH J", title, "J TEST", "V1", "P1");
		a.DE = descriptors;
		a.AB = "Citers and references.";
		return a;
	}

	/** The keywords of the cluster of the reference cited by K1 and K2, with their counts. */
	private static Map<String, Integer> keywords(boolean mysql, int source) {
		Article cited = new Article(0, 2000, 2, "R", "DOE A", "Cited", "J TEST", "V1", "P1");
		cited.addYearCited(2001, "K1");
		cited.addYearCited(2002, "K2");
		Node n = new Node();
		n.setArticle(cited);
		n.setClusterID(0);
		ArrayList<Node> nodes = new ArrayList<Node>();
		nodes.add(n);
		Labeling l = new Labeling(project.getPath(), new int[][] { { 0 } });
		l = mysql ? l.extractInfoUsingMySQL(nodes, source, 2, 4, false) : l.extractInfo(nodes, source, 2, 4, false);
		Map<String, Integer> m = new TreeMap<String, Integer>();
		for (WordCount wc : l.getRankedTerms())
			m.put(wc.getWord(), wc.getCount());
		return m;
	}

	/** Each title term is counted once for the record whose title has it. */
	@Test
	public void titleTermsAreCountedOncePerCitingRecord() {
		Map<String, Integer> expected = new TreeMap<String, Integer>();
		expected.put("citation network", 1);
		expected.put("energy landscape", 1);
		expected.put("protein folding", 1);
		expected.put("research front", 1);
		assertEquals(expected, keywords(false, Labeling.Title));
		assertEquals(expected, keywords(true, Labeling.Title));
	}

	/** Labels of all fields read the title and the abstract as separate text. */
	@Test
	public void allTermsKeepTheEndOfTheTitle() {
		assertTrue(keywords(false, Labeling.All).toString(), keywords(false, Labeling.All).containsKey("research front"));
	}

	/** The MySQL variant takes each descriptor as a keyword, as extractInfo does. */
	@Test
	public void descriptorsAreSingleKeywordsInTheMySQLVariant() {
		assertEquals(keywords(false, Labeling.Descriptor), keywords(true, Labeling.Descriptor));
		assertEquals("[citation analysis, energy landscape, protein folding, research front]",
				keywords(true, Labeling.Descriptor).keySet().toString());
	}
}
