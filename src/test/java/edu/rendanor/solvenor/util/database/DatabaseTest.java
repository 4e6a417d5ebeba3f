/*
 * Saves nodes through Database into an embedded HSQLDB file under a temporary user.home, then
 * reads the nodes table back over plain JDBC. Two rounds of init, insert and close run, and only
 * the node of the second round is expected, so each save holds just the network saved last.
 * user.home is swapped and restored because the database path is built from it.
 */
package edu.rendanor.solvenor.util.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import solvenor.network.Node;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The nodes of a network saved to the embedded database content (under a temporary home).
 */
public class DatabaseTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String home;

	@Before
	public void setUp() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", home);
	}

	/**
	 * Builds a node whose label derives from its id, with cluster 3 and y 20, so only id, tc and x
	 * differ between nodes.
	 */
	static Node node(String id, int tc, double x) {
		Node n = new Node();
		n.setID(id);
		n.setLabel(id + " label");
		n.setTC(tc);
		n.setClusterID(3);
		n.x = x;
		n.y = 20;
		return n;
	}

	@Test
	public void eachSaveHoldsTheNodesOfTheNetworkSaved() throws Exception {
		Database db = new Database();
		db.init();
		db.insert(node("DOE J, 1996", 12, 10.5));
		db.insert(node("ROE R, 1997", 3, 40));
		db.close();
		db = new Database();
		db.init();
		db.insert(node("POE E, 2003", 7, 5));
		db.close();

		// The file path the test expects Database to use: .solvenor/database/content under the
		// temporary home.
		String url = "jdbc:hsqldb:file:" + tmp.getRoot().getPath() + File.separator + ".solvenor" + File.separator
				+ "database" + File.separator + "content";
		Connection c = DriverManager.getConnection(url, "SA", "");
		ResultSet rs = c.createStatement().executeQuery("SELECT id, label, tc, cluster, x, y FROM nodes");
		assertTrue(rs.next());
		assertEquals("POE E, 2003", rs.getString("id"));
		assertEquals("POE E, 2003 label", rs.getString("label"));
		assertEquals(7, rs.getInt("tc"));
		assertEquals(3, rs.getInt("cluster"));
		assertEquals(5.0, rs.getDouble("x"), 0);
		assertFalse(rs.next());
		// SHUTDOWN closes the HSQLDB database and its files before the connection is closed and
		// the temporary folder removed.
		c.createStatement().execute("SHUTDOWN");
		c.close();
	}
}
