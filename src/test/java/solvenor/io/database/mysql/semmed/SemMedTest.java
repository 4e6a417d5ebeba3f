/*
 * Checks the SemMed code against a MySQL database that is rebuilt from sql/semmed.sql before each
 * test. Two tests fill _cause_neg with generated predications and run burst detection over it.
 * They then check the burst.in file the detection writes and the rows it leaves in _burst. A third
 * test turns rows of _virus_year_text into WoS records. Their link weights come from a prevalence
 * file that the test writes first. tearDown closes the connection and deletes the files and
 * folders the code may have created.
 */
package solvenor.io.database.mysql.semmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.mysql.MySQLFixture;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * SemMed tables (sql/semmed.sql) in the MySQL database semmedver24: burst detection into _burst,
 * and predications to WoS records. The code writes its files under fixed Windows paths, which
 * are relative file names here; the test removes them.
 */
public class SemMedTest {

	static final File BURST_IN = new File("D:\\SolveNorIII\\burst.in.virus");
	static final File BURST_OUT = new File("D:\\SolveNorIII\\burst.out.virus");
	static final File PREVALENCE = new File("D://temp//pid_year_prevalence.csv");

	Connection c;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh connection and a reloaded schema, so rows left by one test never
		// reach the next.
		c = MySQLFixture.connect("semmedver24");
		MySQLFixture.load(c, "/sql/semmed.sql");
	}

	@After
	public void tearDown() throws Exception {
		c.close();
		// File.delete only removes a directory when it is empty, so the two parent deletes below
		// leave any folder that still holds other files.
		BURST_IN.delete();
		BURST_OUT.delete();
		PREVALENCE.delete();
		PREVALENCE.getParentFile().delete();
		PREVALENCE.getParentFile().getParentFile().delete();
	}

	/**
	 * Ten predications seen twice a year in 2000-2010, and pid 9 seen once a year except ten
	 * times a year in 2005-2007 when burst is true.
	 */
	void predications(boolean burst) throws Exception {
		StringBuilder sql = new StringBuilder("INSERT INTO _cause_neg(sid, pid, year) VALUES ");
		// sid counts up across every tuple of every year, so each row gets a distinct sid. With
		// bursts that makes 11 years of 21 rows plus 27 extra rows for pid 9, 258 in all.
		int sid = 0;
		for (int year = 2000; year <= 2010; year++) {
			for (int pid = 20; pid < 30; pid++)
				sql.append("(" + sid++ + "," + pid + "," + year + "),(" + sid++ + "," + pid + "," + year + "),");
			// For example, with burst true, year 2006 gives n = 10, while 2004 and 2008 give n =
			// 1.
			int n = burst && year >= 2005 && year <= 2007 ? 10 : 1;
			for (int i = 0; i < n; i++)
				sql.append("(" + sid++ + ",9," + year + "),");
		}
		// Every tuple is appended with a trailing comma, and the loops always append at least one,
		// so this drops the last comma and leaves valid SQL.
		sql.setLength(sql.length() - 1);
		MySQLFixture.execute(c, "DELETE FROM _cause_neg", sql.toString());
	}

	@Test
	public void burstsOfPredicationsGoToTheBurstTable() throws Exception {
		predications(true);
		// Passing -1 for both years lets the range come from the data; the header below starts at
		// 2000, the earliest year inserted.
		BurstDetectionOnMySQL detection = new BurstDetectionOnMySQL(-1, -1, "_cause_neg");
		detection.mysql2burstIn();
		// The database is closed before the assertions read the file and the _burst table.
		detection.closeDB();

		// 21 is the row count of year 2000: two rows each for pids 20 to 29, plus one for pid 9.
		assertEquals("# 2000 21 0", Files.readAllLines(BURST_IN.toPath()).get(0));
		assertTrue(Files.readAllLines(BURST_IN.toPath()).contains("5 9 10"));
		ResultSet rs = c.createStatement().executeQuery("SELECT entity_id, span, weight, start, end, direction FROM _burst");
		assertTrue(rs.next());
		assertEquals("9", rs.getString("entity_id"));
		assertEquals(3, rs.getInt("span"));
		assertEquals(2005, rs.getInt("start"));
		assertEquals(2007, rs.getInt("end"));
		assertTrue(rs.getDouble("weight") > 0);
		assertEquals("Higher", rs.getString("direction"));
		// Only pid 9 bursts; the flat pids 20 to 29 leave no row.
		assertFalse(rs.next());
	}

	@Test
	public void withoutBurstsEachRowGetsAPlaceholderBurst() throws Exception {
		predications(false);
		BurstDetectionOnMySQL detection = new BurstDetectionOnMySQL(2001, 2009, "_cause_neg");
		detection.mysql2burstIn();
		detection.closeDB();

		// Here the explicit range sets the first year of the header to 2001 instead of the data's
		// 2000.
		assertEquals("# 2001 21 0", Files.readAllLines(BURST_IN.toPath()).get(0));
		ResultSet rs = c.createStatement().executeQuery("SELECT count(*), min(start), max(end), min(span) FROM _burst");
		rs.next();
		// 11 is the number of distinct pids, 9 and 20 to 29.
		assertEquals(11 * 21, rs.getInt(1));
		assertEquals(1984, rs.getInt(2));
		assertEquals(2014, rs.getInt(3));
		assertEquals(5, rs.getInt(4));
	}

	@Test
	public void predicationsBecomeOneRecordPerCitation() throws Exception {
		MySQLFixture.execute(c, "DELETE FROM _virus_year_text", "INSERT INTO _virus_year_text VALUES "
				+ "(1, 11, '1001', 'CAUSES', 'Influenza virus', 'Pneumonia', 2001, 'Influenza virus', 'pneumonia'),"
				+ "(2, 12, '1001', 'TREATS', 'Oseltamivir', 'Influenza', 2001, 'oseltamivir', 'influenza'),"
				+ "(3, 13, '1002', 'PREVENTS', 'Vaccines', 'Influenza', 2003, 'vaccine', 'flu'),"
				+ "(4, 14, '1003', 'ISA', 'Virus', 'Organism', 2004, 'virus', 'organism')");
		// Creates the parent folders so that Files.write can create the prevalence file.
		PREVALENCE.getParentFile().mkdirs();
		// pid 11 in 2001: 0.2 of the base count 662132, given in two lines
		Files.write(PREVALENCE.toPath(), Arrays.asList("11,2001,66213.2", "11,2001,66213.2", "13,2002,662132"));

		// The predicate regexp keeps rows 1 to 3 and drops the ISA row. Rows 1 and 2 share PMID
		// 1001, so two records remain.
		SemMed2WoS semmed = new SemMed2WoS("SELECT * FROM _virus_year_text where predicate regexp "
				+ "'CAUSES|AFFECTS|PREVENTS|NEG_CAUSES|NEG_AFFECTS|NEG_PREVENTS|TREATS'");
		Map<String, String> records = new HashMap<String, String>();
		for (WOSRec w : semmed.woses)
			records.put(w.getPM(), w.toISIExportFormat());
		assertEquals(2, records.size());

		String r = records.get("1001");
		assertTrue(r.contains("TI Influenza virus CAUSES pneumonia\n"));
		assertTrue(r.contains("SO Medline PMID 1001\n"));
		assertTrue(r.contains("PY 2001\n"));
		// link weight sqrt(rate*1000): 0.2 from the file, 0.00001 for a pid-year it lacks
		assertTrue(r.contains("XX influenza virus\tpneumonia\t14.142"));
		// The second predication of PMID 1001 continues the same record's XX field on an indented
		// line.
		assertTrue(r.contains("   oseltamivir\tinfluenza\t0.0999"));
		// Row 3 is pid 13 in 2003, and the file only has pid 13 for 2002, so the fallback rate
		// applies.
		assertTrue(records.get("1002").contains("XX vaccine\tflu\t0.0999"));
	}
}
