/*
 * Runs Database in its MySQL mode on a server reached through MySQLFixture, using a database named
 * solvenor_test. A second connection drops that database before each test so that Database has to
 * create it, and in the second test reads a table to see what Database has committed. tearDown
 * shuts Database down when one was built and closes the second connection. The tests cover
 * multi-statement updates, tab- and CSV-formatted results, a similarity value and the message for
 * a failing query.
 */
package edu.rendanor.solvenor.util.database;

import static org.junit.Assert.assertEquals;

import solvenor.io.database.Database;
import solvenor.io.database.mysql.MySQLFixture;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The connection base in its MySQL mode (mode 2), on the server of ~/.solvenor/mysql.ini.
 */
public class HSQLDBTest {

	Database db;
	Connection other;

	@Before
	public void setUp() throws Exception {
		other = MySQLFixture.connect("solvenor_test");
		// Dropped first so the constructor has to create the database anew.
		MySQLFixture.execute(other, "DROP DATABASE solvenor_test");
	}

	@After
	public void tearDown() throws Exception {
		if (db != null)
			db.shutdown();
		other.close();
	}

	@Test
	public void mysqlModeCreatesAndUsesTheNamedDatabase() throws Exception {
		db = new Database("solvenor_test", HSQLDB.MYSQL);
		assertEquals("solvenor_test", db.connection.getCatalog());
		// several statements at once, as the window's paper-by-reference export sends them
		db.executeUpdate("USE solvenor_test; DROP TABLE IF EXISTS refs; "
				+ "CREATE TABLE refs (citer_uid VARCHAR(50), ref VARCHAR(300), project VARCHAR(50))");
		db.executeUpdate("INSERT INTO refs VALUES ('U1', 'DOE J, 1996, \"X\"', 'p'), ('U2', 'DOE J, 1996, \"X\"', 'p'), ('U2', 'ROE R, 1997', 'p')");
		// Each row ends with a tab before its newline.
		assertEquals("U1\tDOE J, 1996, \"X\"\t\nU2\tDOE J, 1996, \"X\"\t\n",
				db.validateToString("SELECT citer_uid, ref FROM refs WHERE ref LIKE 'DOE%' ORDER BY citer_uid"));
		// CSV output quotes every field and doubles the quotes inside a value.
		assertEquals("\"U1\",\"DOE J, 1996, \"\"X\"\"\"\n",
				db.validateToCSVString("SELECT citer_uid, ref FROM refs WHERE citer_uid='U1'"));
		// U1 has one reference and U2 two, one of them shared; one shared over the square root of
		// 1 times 2 gives the expected 1/√2.
		assertEquals(1 / Math.sqrt(2), db.getSimilarityMatrix(new String[] { "U1", "U2" }, new int[] { 1, 2 }, "p").getQuick(0, 1), 1e-9);
	}

	@Test
	public void updatesAreCommittedAtOnceWhenAutoCommitIsOff() throws Exception {
		db = new Database("solvenor_test", HSQLDB.MYSQL);
		// With auto-commit off, the second connection seeing the row shows that update commits on
		// its own.
		db.connection.setAutoCommit(false);
		db.update("CREATE TABLE t (v INT)");
		db.update("INSERT INTO t VALUES (1)");
		// A DELETE sent through query that matches no row, so the count stays at 1.
		db.query("DELETE FROM t WHERE v=2");
		other.setCatalog("solvenor_test");
		ResultSet rs = other.createStatement().executeQuery("SELECT count(*) FROM t");
		rs.next();
		assertEquals(1, rs.getInt(1));
		// A query naming a missing column yields this message instead of an exception.
		assertEquals("Not found any records.", db.validateToString("SELECT no_such_column FROM t"));
	}
}
