/*
 * Loads weekly patent grant XML files into the comets MySQL database with XMLParserStAX, then
 * queries it through COMETS. Before each test the three patent ids used here are deleted from the
 * patent tables, and the two weekly files are copied into a temporary folder. The tests show how
 * the constructor arguments govern a run. With true, a processed file is marked so that the next
 * run continues with the weeks not yet stored, and the last argument caps how many weekly files
 * one run takes. With false, the files stay as they are. The tests also cover zip unpacking and
 * the normalising of patent numbers.
 */
package solvenor.io.data.uspto.googlebulk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import solvenor.io.data.uspto.googlebulk.utilities.Utility;
import solvenor.io.database.mysql.Patent;
import solvenor.io.database.mysql.MySQLFixture;
import solvenor.io.database.mysql.comets.COMETS;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Patent grant XML into the comets database, then the COMETS look-ups on it (MySQL server of
 * ~/.solvenor/mysql.ini).
 */
public class XMLParserStAXTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Temporary folder holding fresh copies of the two weekly files for each test.
	 */
	File weeks;

	@Before
	public void setUp() throws Exception {
		// The schema is loaded, and rows for these patent ids are deleted from all four tables, so
		// that counts do not depend on earlier runs against the same server.
		Connection c = MySQLFixture.connect("comets");
		MySQLFixture.load(c, "/sql/comets.sql");
		String pids = "('7155746','5317255','D512345')";
		MySQLFixture.execute(c, "DELETE FROM patents WHERE pid IN " + pids,
				"DELETE FROM patent_assignees WHERE pid IN " + pids,
				"DELETE FROM patent_ipcs WHERE pid IN " + pids,
				"DELETE FROM patent_citations WHERE citing IN " + pids);
		c.close();
		weeks = tmp.newFolder("xml");
		for (String name : new String[] { "ipg070102.xml", "ipg070109.xml" })
			Files.copy(new File("src/test/resources/database/patents/" + name).toPath(),
					new File(weeks, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void patentsOfOneWeekAreStoredAndLookedUp() {
		// With the last argument 1 only the first week is stored, which gives 2 patents.
		XMLParserStAX parser = new XMLParserStAX(weeks.getPath(), true, 1);
		assertEquals(2, parser.patents);

		COMETS db = new COMETS();
		assertTrue(db.IsReady());
		assertEquals("1994", db.findYear("5317255"));
		assertEquals("2007", db.findYear("7155746"));

		// The assignee name matches regardless of case, since "pfizer", "PFIZER" and "Pfizer" are
		// all used across these tests.
		Map<String, Patent> citing = db.getCitingPatents("pfizer", 1000, 3);
		assertEquals(Arrays.asList("7155746"), Arrays.asList(citing.keySet().toArray()));
		assertEquals("2003", citing.get("7155746").getFiling_year());
		assertEquals(Arrays.asList("A61K", "C07D"), citing.get("7155746").getIpcs());

		Map<String, Map<String, Patent>> cited = db.getCitedPatents("PFIZER", 1000, 4);
		// the EP patent it cites is not a US patent of the database
		assertEquals(1, cited.get("7155746").size());
		assertEquals(Arrays.asList("A61K9"), cited.get("7155746").get("5317255").getIpcs());
		assertTrue(db.getCitedPatents("merck", 1000, 4).isEmpty());
		db.close();
	}

	@Test
	public void eachRunGoesOnWithTheWeeksNotYetStored() {
		new XMLParserStAX(weeks.getPath(), true, 1);
		// After the first run the first week is marked .done and the second week is still waiting.
		assertTrue(new File(weeks, "ipg070102.xml.done").exists());
		assertTrue(new File(weeks, "ipg070109.xml").exists());

		// Cap 52 lets the run take the one remaining week, which holds the single design patent.
		XMLParserStAX next = new XMLParserStAX(weeks.getPath(), true, 52);
		assertEquals(1, next.patents);
		assertFalse(new File(weeks, "ipg070109.xml").exists());

		COMETS db = new COMETS();
		assertEquals("2007", db.findYear("D512345"));
		// Only the normalised number D512345 is stored, not a form with the zero kept.
		assertNull(db.findYear("0512345"));
		assertEquals(2, db.getCitingPatents("Pfizer", 1000, 3).size());
		// The second argument limits the result: 2 citing patents with 1000, but only 1 with 1.
		assertEquals(1, db.getCitingPatents("Pfizer", 1, 3).size());
		db.close();
	}

	@Test
	public void patentNumbersLoseTheZerosAfterTheirLetters() {
		// Leading zeros after a letter prefix, or at the start of a number, are stripped: D0512345
		// becomes D512345 and RE039123 becomes RE39123. A number with no such zeros is unchanged.
		assertEquals("7155746", XMLParserStAX.number("07155746"));
		assertEquals("D512345", XMLParserStAX.number("D0512345"));
		assertEquals("RE39123", XMLParserStAX.number("RE039123"));
		assertEquals("5317255", XMLParserStAX.number("5317255"));
	}

	@Test
	public void downloadedZipFilesAreUnpackedThenStored() throws Exception {
		File base = tmp.newFolder("patents");
		File year = new File(base, "2007");
		year.mkdirs();
		for (String name : new String[] { "ipg070102", "ipg070109" }) {
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(year, name + ".zip")));
			zip.putNextEntry(new ZipEntry(name + ".xml"));
			zip.write(Files.readAllBytes(new File(weeks, name + ".xml").toPath()));
			zip.closeEntry();
			zip.close();
		}
		// Each year folder of zips is unpacked into a sibling folder named year_unpacked, and the
		// zipped folder is removed. A second call finds the unpacked folder and leaves it in
		// place.
		Utility.UnpackZipFiles(base.getPath());
		File unpacked = new File(base, "2007_unpacked");
		assertFalse(year.exists());
		assertTrue(new File(unpacked, "ipg070109.xml").exists());
		// a folder already unpacked is left as it is
		Utility.UnpackZipFiles(base.getPath());
		assertTrue(unpacked.exists());

		// With false the XML files remain in place, and a cap of 52 covers both weeks, so all 3
		// patents are stored.
		assertEquals(3, new XMLParserStAX(unpacked.getPath(), false, 52).patents);
		assertTrue(new File(unpacked, "ipg070102.xml").exists());
	}
}
