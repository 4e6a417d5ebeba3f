/*
 * Checks WoS storage in the MySQL database wos under project db_test. The import task runs
 * directly on the test thread, and the records are read back with full author names, cited
 * references and subject categories. A second test checks that RefDiscrepanciesResolver rewrites
 * variant forms of a reference. setUp deletes the project's rows from five tables, so each test
 * starts with none of its own. c is the fixture's own connection, used for raw inserts and deletes
 * alongside the Database class.
 */
package solvenor.io.database.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSRec;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * WoS records in the MySQL database wos (server of ~/.solvenor/mysql.ini), imported as the
 * database window does, read back, and their references made consistent.
 */
public class DatabaseTest {

	static final String PROJECT = "db_test";
	static final String UT1 = "WOS:000000000000001";

	Connection c;

	@Before
	public void setUp() throws Exception {
		c = MySQLFixture.connect("wos");
		// Opens and shuts a Database on wos before the deletes run against its tables.
		new Database("wos").shutdown();
		for (String table : new String[] { "articles", "authors", "refs", "keywords", "institutions" })
			MySQLFixture.execute(c, "DELETE FROM " + table + " WHERE project='" + PROJECT + "'");
	}

	@After
	public void tearDown() throws Exception {
		c.close();
	}

	@Test
	public void importedRecordsComeBackWithTheirAuthorsAndReferences() throws Exception {
		ImportWOSFiles importer = new ImportWOSFiles("src/test/resources/database/wos");
		assertTrue(importer.setProjectName(PROJECT));
		// doInBackground is called directly, so the import has finished before the checks and
		// returns the record count, 2.
		assertEquals(Integer.valueOf(2), importer.doInBackground());

		Database db = new Database("wos");
		assertEquals("2004\t1\t\n2005\t1\t\n",
				db.validateToString("select year, count(year) from articles where project='" + PROJECT + "' group by year order by year"));
		WOSRec r = db.getWOSRec(UT1, PROJECT);
		assertEquals("Mapping the frontiers of information visualization", r.getTitle());
		// This copy keeps the times-cited count, and the authors below come back with full first
		// names.
		assertEquals(12, r.getTC());
		List<String> authors = new ArrayList<String>();
		for (Author a : r.getAuthors())
			authors.add(a.getLastname() + ", " + a.getFirstname());
		assertEquals(Arrays.asList("Doe, John", "Roe, Richard"), authors);
		List<String> refs = new ArrayList<String>();
		for (CitedRef ref : r.getCitedRefs())
			refs.add(ref.getRef());
		assertEquals(Arrays.asList("DOE J, 1996, HUM-COMPUT INTERACT, V11, P125",
				"ROE R, 1997, SCIENTOMETRICS, V40, P77", "POE E, 2003, J DOC, V59, P210"), refs);
		// the MySQL copy also keeps the subject categories
		assertTrue(r.toISIExportFormat().contains("SC Information Science & Library Science\n"));
		db.shutdown();
	}

	@Test
	public void formsOfOneReferenceBecomeItsMostCitedForm() throws Exception {
		String insert = "INSERT INTO refs(ref, author, year, source, volume, page, citer_uid, project) VALUES";
		// Two identical DOE J forms, cited by U1 and U2, and one variant DOE JA with HUM COMPUT
		// INTERACT, cited by U3, share year, volume and page. ROE R differs in author and page,
		// and the THESIS form has no volume or page.
		MySQLFixture.execute(c,
				insert + "('DOE J, 1996, HUM-COMPUT INTERACT, V11, P125', 'DOE J', '1996', 'HUM-COMPUT INTERACT', '11', '125', 'U1', '" + PROJECT + "')",
				insert + "('DOE J, 1996, HUM-COMPUT INTERACT, V11, P125', 'DOE J', '1996', 'HUM-COMPUT INTERACT', '11', '125', 'U2', '" + PROJECT + "')",
				insert + "('DOE JA, 1996, HUM COMPUT INTERACT, V11, P125', 'DOE JA', '1996', 'HUM COMPUT INTERACT', '11', '125', 'U3', '" + PROJECT + "')",
				insert + "('ROE R, 1996, HUM-COMPUT INTERACT, V11, P200', 'ROE R', '1996', 'HUM-COMPUT INTERACT', '11', '200', 'U3', '" + PROJECT + "')",
				insert + "('DOE J, 1996, THESIS', 'DOE J', '1996', 'THESIS', '', '', 'U3', '" + PROJECT + "')");

		RefDiscrepanciesResolver resolver = new RefDiscrepanciesResolver();
		resolver.setProjectName(PROJECT);
		assertEquals(Integer.valueOf(1), resolver.doInBackground());

		Database db = new Database("wos");
		// After resolving, the U3 variant takes the form cited twice, so that form counts 3 rows
		// and the U3 row gets its author and source. ROE R and THESIS stay as they were.
		assertEquals("DOE J, 1996, HUM-COMPUT INTERACT, V11, P125\t3\t\nDOE J, 1996, THESIS\t1\t\nROE R, 1996, HUM-COMPUT INTERACT, V11, P200\t1\t\n",
				db.validateToString("SELECT ref, count(*) FROM refs WHERE project='" + PROJECT + "' GROUP BY ref ORDER BY ref"));
		assertEquals("DOE J\tHUM-COMPUT INTERACT\t\n",
				db.validateToString("SELECT author, source FROM refs WHERE project='" + PROJECT + "' AND citer_uid='U3' AND page='125'"));
		db.shutdown();
	}
}
