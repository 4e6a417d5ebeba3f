/*
 * Saves a laid-out network into an embedded HSQLDB database, one row per node. Calls must come in
 * order: the constructor opens the connection, init prepares the table and the insert statement,
 * insert runs once per node, and close shuts the database down. A failed step prints its message
 * to System.err, and each later call then does nothing.
 */
package edu.rendanor.solvenor.util.database;

import solvenor.network.Node;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stores the nodes of a visualized network (id, label, citations, cluster, position) in the
 * table nodes of the embedded database ~/.solvenor/database/content.
 */
public class Database {

	/**
	 * Stays null when connecting fails, and init and close then return at once.
	 */
	Connection connection;
	/**
	 * Set only by init, so insert does nothing until init has succeeded.
	 */
	PreparedStatement insertNode;

	public Database() {
		File dir = new File(System.getProperty("user.home") + File.separator + ".solvenor"
				+ File.separator + "database");
		dir.mkdirs();
		try {
			// write_delay=false makes HSQLDB write each change to its log at once instead of after
			// a delay.
			connection = DriverManager.getConnection("jdbc:hsqldb:file:" + dir.getAbsolutePath()
					+ File.separator + "content;hsqldb.write_delay=false", "SA", "");
		} catch (SQLException ex) {
			System.err.println("util.database.Database: " + ex.getMessage());
		}
	}

	/**
	 * Creates the table nodes, or empties it for the network about to be stored.
	 */
	public void init() {
		if (connection == null) {
			return;
		}
		try {
			Statement st = connection.createStatement();
			st.executeUpdate("CREATE CACHED TABLE IF NOT EXISTS nodes (id VARCHAR(500), label VARCHAR(1000), "
					+ "tc INTEGER, cluster INTEGER, x DOUBLE, y DOUBLE)");
			// Rows from a network stored earlier are dropped, so the table holds only the nodes
			// inserted since the last init.
			st.executeUpdate("DELETE FROM nodes");
			st.close();
			insertNode = connection.prepareStatement("INSERT INTO nodes(id, label, tc, cluster, x, y) VALUES(?,?,?,?,?,?)");
		} catch (SQLException ex) {
			System.err.println("util.database.Database: " + ex.getMessage());
		}
	}

	public void insert(Node n) {
		if (insertNode == null) {
			return;
		}
		try {
			insertNode.setString(1, n.getID());
			insertNode.setString(2, n.getLabel());
			insertNode.setInt(3, n.getTC());
			insertNode.setInt(4, n.getClusterID());
			insertNode.setDouble(5, n.x);
			insertNode.setDouble(6, n.y);
			insertNode.executeUpdate();
		} catch (SQLException ex) {
			System.err.println("util.database.Database: " + ex.getMessage());
		}
	}

	public void close() {
		if (connection == null) {
			return;
		}
		try {
			Statement st = connection.createStatement();
			// SHUTDOWN makes the embedded database write out its files before the connection is
			// closed.
			st.execute("SHUTDOWN");
			connection.close();
		} catch (SQLException ex) {
			System.err.println("util.database.Database: " + ex.getMessage());
		}
	}
}
