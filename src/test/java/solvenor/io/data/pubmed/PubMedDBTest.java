/*
 * Runs PubMedDB against an in-memory HSQLDB and checks that a stored record can be found by its
 * MeSH terms. The static driver and datasource of PubMedDB are copied into fields when the test
 * object is built, replaced before the database is opened, and put back after each test so later
 * tests see the previous values.
 */
package solvenor.io.data.pubmed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

public class PubMedDBTest {

	/**
	 * Copied when the test instance is created, which happens before the test body overwrites the
	 * statics.
	 */
	private final String driver = PubMedDB.driver, datasource = PubMedDB.datasource;

	@After
	public void restore() {
		PubMedDB.driver = driver;
		PubMedDB.datasource = datasource;
	}

	/** A stored article is found by one of its MeSH terms, major or minor, once per term. */
	@Test
	public void storedArticleIsFoundByItsMeshTerms() {
		PubMedDB.driver = "org.hsqldb.jdbc.JDBCDriver";
		PubMedDB.datasource = "jdbc:hsqldb:mem:pubmed";
		PubMedDB db = new PubMedDB(true);
		PubMedRec rec = new PubMedRec("123");
		rec.Author = "Doe J";
		rec.title = "Vaccines and the flu";
		rec.Year = 2010;
		rec.addMeshMajor("Influenza Vaccines");
		rec.addMeshMinor("Humans");
		rec.addMeshMinor("Influenza Vaccines");
		db.insertAll(new HashSet<PubMedRec>(Arrays.asList(rec)));

		// "Vaccine" is only part of the term "Influenza Vaccines". One row is expected even though
		// that term was added both as major and as minor, and index 1 of the row holds the title.
		Vector found = db.search("Vaccine");
		assertEquals(1, found.size());
		assertEquals("Vaccines and the flu", ((String[]) found.get(0))[1]);
		assertEquals(1, db.search("Humans").size());
	}
}
