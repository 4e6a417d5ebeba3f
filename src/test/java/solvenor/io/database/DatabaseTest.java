/*
 * Loads the two WoS records of src/test/resources/database/wos into an embedded database named
 * wos, with user.home pointed at a temporary folder so the database files land there. The tests
 * then check the records in three ways: reading them back, running each canned query of SQLHelp on
 * them, and computing the coupling similarity matrix. Each test either calls load() or opens the
 * database itself, and keeps it in db. tearDown shuts db down and then puts the real home back.
 */
package solvenor.io.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

/**
 * WoS records in the embedded database (~/.solvenor/database/, here under a temporary home),
 * and the canned queries of the database window on them.
 */
public class DatabaseTest {

	/**
	 * UT1 cites three references and UT2 cites two, and both cite REF1 and REF2. The counts
	 * checked by the coupling, co-citation and similarity tests come from this overlap.
	 */
	static final String UT1 = "WOS:000000000000001", UT2 = "WOS:000000000000002";
	static final String REF1 = "DOE J, 1996, HUM-COMPUT INTERACT, V11, P125";
	static final String REF2 = "ROE R, 1997, SCIENTOMETRICS, V40, P77";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The real user.home, restored in tearDown.
	 */
	String home;
	/**
	 * The database a test leaves open, shut down in tearDown. It stays null when a test shuts its
	 * own database.
	 */
	Database db;

	@Before
	public void setUp() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		if (db != null)
			db.shutdown();
		System.setProperty("user.home", home);
	}

	/**
	 * Creates the tables and inserts both records under project demo. The assertion fails at once
	 * if either record is not inserted.
	 */
	Database load() {
		Database db = new Database("wos");
		db.createTables();
		ArrayList<WOSRec> recs = new WOSReader("src/test/resources/database/wos").getRecords();
		assertEquals(2, db.insertWOSRecords(recs, "demo"));
		return db;
	}

	@Test
	public void recordsComeBackWithTheirAuthorsAndReferences() {
		// Exists is false on the fresh temporary home and becomes true once load has written the
		// database and shut it down.
		assertFalse(Database.Exists("wos"));
		load().shutdown();
		assertTrue(Database.Exists("wos"));

		db = new Database("wos");
		// validateToString ends each cell with a tab and each row with a newline, so a single
		// count of 2 reads 2\t\n.
		assertEquals("2\t\n", db.validateToString("SELECT count(*) FROM articles WHERE project='demo'"));
		WOSRec r = db.getWOSRec(UT1, "demo");
		assertEquals("Mapping the frontiers of information visualization", r.getTitle());
		assertEquals("JOURNAL OF INFORMETRICS", r.getSource());
		assertEquals(2004, r.getPDate().getYearInt());
		List<String> authors = new ArrayList<String>();
		for (Author a : r.getAuthors())
			authors.add(a.getLastname() + ", " + a.getInitials());
		assertEquals(Arrays.asList("Doe, J", "Roe, RB"), authors);
		List<String> refs = new ArrayList<String>();
		for (CitedRef ref : r.getCitedRefs())
			refs.add(ref.getRef());
		assertEquals(Arrays.asList(REF1, REF2, "POE E, 2003, J DOC, V59, P210"), refs);
		assertTrue(r.toISIExportFormat().contains("CR " + REF1 + "\n"));
	}

	@Test
	public void cannedQueriesRunOnTheEmbeddedDatabase() throws Exception {
		db = load();
		// Every get* and export* method of SQLHelp builds SQL for a project, and methods taking a
		// second argument are given false. A result starting with Oops or Not found fails the
		// test, and the message names the method.
		for (Method m : SQLHelp.class.getDeclaredMethods()) {
			if (!m.getName().startsWith("get") && !m.getName().startsWith("export"))
				continue;
			String sql = (String) (m.getParameterCount() == 1 ? m.invoke(null, "demo") : m.invoke(null, "demo", false));
			String result = db.validateToString(sql);
			assertFalse(m.getName() + ": " + result, result.startsWith("Oops") || result.startsWith("Not found"));
		}
		// Both records cite REF1, so it heads the most-cited list with 2. The records share REF1
		// and REF2, which gives one coupled pair with 2 and a co-citation count of 2 for that
		// pair. 2004 has three distinct references and 2005 has two.
		assertTrue(db.validateToString(SQLHelp.getMostCitedReferences("demo")).startsWith(REF1 + "\t2\t\n"));
		assertTrue(db.validateToString(SQLHelp.getMostProductiveAuthors("demo", false)).contains("Roe, RB\t1\t\n"));
		assertEquals(UT1 + "\t" + UT2 + "\t2\t\n", db.validateToString(SQLHelp.getDxDBibCoupling("demo")));
		assertTrue(db.validateToString(SQLHelp.getRxRCoCitationCounts("demo")).startsWith(REF1 + "\t" + REF2 + "\t2\t\n"));
		assertEquals("2004\t3\t\n2005\t2\t\n", db.validateToString(SQLHelp.getUniqueReferenceCounts("demo")));
		assertTrue(db.validateToString(SQLHelp.getCitationSubtotalAndAveragebyCountry("demo")).contains("USA\t2005\t3\t"));
		// a project name with a quote stays inside its literal
		assertEquals("", db.validateToString(SQLHelp.getMostCitedReferences("x' OR 'a'='a")));

		// exported records read back by the CSV import
		String csv = db.validateToCSVString(SQLHelp.exportRecordsInCSV("demo", false));
		// Each CSV field is quoted, in the order uid, year, source. Splitting the export on
		// newlines gives the lines insertCSVRecords takes, and both records are copied into
		// project copy.
		assertTrue(csv.startsWith("\"" + UT1 + "\",\"2004\",\"JOURNAL OF INFORMETRICS\","));
		assertEquals(2, db.insertCSVRecords(new ArrayList<String>(Arrays.asList(csv.split("\n"))), "copy"));
		assertEquals("Citation bursts of emerging topics\t\n",
				db.validateToString("SELECT title FROM articles WHERE project='copy' AND year=2005"));

		// removing invalid references keeps the valid ones
		db.executeUpdate("INSERT INTO refs(ref, author, citer_uid, project) VALUES('', '', '" + UT2 + "', 'demo')");
		// The empty reference added for UT2 raises refs from 5 rows to 6. removeInvalidRefs is an
		// update with no rows to show, so its result reads Not found any records., and the count
		// drops back to 5.
		assertEquals("6\t\n", db.validateToString("SELECT count(*) FROM refs"));
		assertEquals("Not found any records.", db.validateToString(SQLHelp.removeInvalidRefs("demo")));
		assertEquals("5\t\n", db.validateToString("SELECT count(*) FROM refs"));
	}

	@Test
	public void bibliographicCouplingIsSharedReferencesOverTheirGeometricMean() {
		db = load();
		// The reference counts are given per uid in the same order: 3 for UT1 and 2 for UT2. The
		// two shared references give 2 / sqrt(3 * 2) ≈ 0.816 in both directions, and each record
		// scores 1.0 with itself. Project other has no references, so its pair scores 0.
		SparseDoubleMatrix2D m = db.getSimilarityMatrix(new String[] { UT1, UT2 }, new int[] { 3, 2 }, "demo");
		assertEquals(1.0, m.getQuick(0, 0), 1e-9);
		assertEquals(2 / Math.sqrt(6), m.getQuick(0, 1), 1e-9);
		assertEquals(m.getQuick(0, 1), m.getQuick(1, 0), 1e-9);
		assertEquals(0.0, db.getSimilarityMatrix(new String[] { UT1, UT2 }, new int[] { 3, 2 }, "other").getQuick(0, 1), 0);
	}
}
