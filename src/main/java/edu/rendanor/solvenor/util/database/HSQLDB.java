package edu.rendanor.solvenor.util.database;

import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.mysql.MySQLini;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

/**
 * The connection shared by the record databases. Mode 1 is the embedded HSQLDB database
 * ~/.solvenor/database/&lt;dbname&gt; (files dbname.properties, dbname.script, ...); mode 2 is
 * the MySQL database &lt;dbname&gt; on the server named in ~/.solvenor/mysql.ini, created if it
 * does not exist.
 */
public abstract class HSQLDB {

	public static final int EMBEDDED = 1;
	public static final int MYSQL = 2;

	public Connection connection;
	protected String dbname;
	protected int mode;

	public HSQLDB(String dbname, int mode) {
		this.dbname = dbname;
		this.mode = mode;
		if (mode == MYSQL)
			MySQL_connect();
		else
			connect();
	}

	/**
	 * Opens (and creates if needed) the embedded database.
	 */
	private void connect() {
		File dir = new File(System.getProperty("user.home") + File.separator + ".solvenor"
				+ File.separator + "database");
		dir.mkdirs();
		String url = "jdbc:hsqldb:file:" + dir.getAbsolutePath() + File.separator + dbname
				+ ";hsqldb.write_delay=false";
		try {
			connection = DriverManager.getConnection(url, "SA", "");
		} catch (SQLException ex) {
			System.err.println("HSQLDB: " + ex.getMessage());
		}
	}

	/**
	 * Connects to the MySQL server of mysql.ini and uses the database dbname. The connection
	 * stays null when the settings are missing or the server cannot be reached.
	 */
	public void MySQL_connect() {
		MySQLini ini = new MySQLini();
		if (!ini.fileLookUp() || !ini.verification())
			return;
		String url = "jdbc:mysql://" + ini.getHost()
				+ "/?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8";
		try {
			connection = DriverManager.getConnection(url, ini.getUser(), ini.getPass());
			Statement st = connection.createStatement();
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS `" + dbname + "`");
			st.close();
			connection.setCatalog(dbname);
		} catch (SQLException ex) {
			System.err.println("HSQLDB: Unable to connect to MySQL at " + ini.getHost() + ": "
					+ ex.getMessage());
			if (connection != null)
				try {
					connection.close();
				} catch (SQLException e) {
				}
			connection = null;
		}
	}

	private void reconnect() {
		if (mode == MYSQL)
			MySQL_connect();
		else
			connect();
	}

	/**
	 * Executes a statement that returns no records; it is committed at once.
	 */
	public synchronized void update(String expression) {
		Statement st = null;
		try {
			if (connection == null)
				reconnect();
			st = connection.createStatement();
			st.executeUpdate(expression);
			st.close();
			if (!connection.getAutoCommit())
				connection.commit();
		} catch (Exception ex) {
			System.err.println("HSQLDB: " + ex.getMessage() + "\n\t" + expression);
			if (st != null)
				try {
					st.close();
				} catch (SQLException e) {
				}
		}
	}

	/**
	 * Executes any statement and ends the transaction, so that the next query sees what other
	 * connections have committed meanwhile.
	 * 
	 * @return its records, or null if it returns none or fails.
	 */
	public synchronized ResultSet query(String expression) {
		Statement st = null;
		try {
			if (connection == null)
				reconnect();
			st = connection.createStatement();
			ResultSet rs = st.execute(expression) ? st.getResultSet() : null;
			if (rs == null)
				st.close();
			else
				st.closeOnCompletion();
			if (!connection.getAutoCommit())
				connection.commit();
			return rs;
		} catch (Exception ex) {
			System.err.println("HSQLDB: " + ex.getMessage() + "\n\t" + expression);
			if (st != null)
				try {
					st.close();
				} catch (SQLException e) {
				}
		}
		return null;
	}

	public void commit() {
		try {
			if (connection != null && !connection.getAutoCommit())
				connection.commit();
		} catch (SQLException ex) {
			System.err.println("HSQLDB: " + ex.getMessage());
		}
	}

	/**
	 * Commits and closes the connection; the embedded database is written out and closed.
	 */
	public void shutdown() {
		if (connection == null)
			return;
		try {
			commit();
			if (mode != MYSQL) {
				Statement st = connection.createStatement();
				st.execute("SHUTDOWN");
				st.close();
			}
			connection.close();
		} catch (SQLException ex) {
			System.err.println("HSQLDB: " + ex.getMessage());
		}
		connection = null;
	}

	public void removeTable(String table) {
		update("DROP TABLE IF EXISTS " + table);
	}

	public void deleteAllRecords(String table) {
		update("DELETE FROM " + table);
	}

	/**
	 * Prints the comment and then the records, one tab-separated line each.
	 */
	public void dump(String comment, ResultSet rs) {
		System.out.println(comment);
		try {
			System.out.print(parseResultSetToString(rs));
		} catch (SQLException ex) {
			System.err.println("HSQLDB: " + ex.getMessage());
		}
	}

	/**
	 * One line per record, each value followed by a tab; no header.
	 */
	public String parseResultSetToString(ResultSet rs) throws SQLException {
		StringBuilder buf = new StringBuilder();
		int cols = rs.getMetaData().getColumnCount();
		while (rs.next()) {
			for (int i = 1; i <= cols; i++)
				buf.append(rs.getString(i)).append('\t');
			buf.append('\n');
		}
		rs.close();
		return buf.toString();
	}

	/**
	 * One line per record, the values in double quotes (doubled inside) and separated by
	 * commas; no header. The CSV import reads these lines back.
	 */
	public String dumpToCSVString(ResultSet rs) throws SQLException {
		StringBuilder buf = new StringBuilder();
		ResultSetMetaData meta = rs.getMetaData();
		int cols = meta.getColumnCount();
		while (rs.next()) {
			for (int i = 1; i <= cols; i++) {
				String v = rs.getString(i);
				if (i > 1)
					buf.append(',');
				buf.append('"').append(v == null ? "" : v.replace("\"", "\"\"")).append('"');
			}
			buf.append('\n');
		}
		rs.close();
		return buf.toString();
	}

	/**
	 * Runs sql and returns its records as parseResultSetToString does.
	 */
	public String validateToString(String sql) {
		try {
			ResultSet rs = query(sql);
			if (rs == null)
				return "Not found any records.";
			return parseResultSetToString(rs);
		} catch (Exception e) {
			return "Oops ..." + e.getMessage() + ".";
		}
	}

	/**
	 * Runs sql and returns its records as dumpToCSVString does.
	 */
	public String validateToCSVString(String sql) {
		try {
			ResultSet rs = query(sql);
			if (rs == null)
				return "Not found any records.";
			return dumpToCSVString(rs);
		} catch (Exception e) {
			return "Oops ..." + e.getMessage() + ".";
		}
	}

	/**
	 * Bibliographic coupling of the given papers of a project: 1 on the diagonal, and for two
	 * papers the number of references they share divided by sqrt(nr[i]*nr[j]).
	 */
	public SparseDoubleMatrix2D getSimilarityMatrix(String[] ut, int[] nr, String project) {
		int n = ut.length;
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
		Map<String, Set<String>> refs = new HashMap<String, Set<String>>();
		for (String u : ut)
			refs.put(u, new HashSet<String>());
		PreparedStatement ps = null;
		try {
			ps = connection
					.prepareStatement("SELECT citer_uid, ref FROM refs WHERE project=?");
			ps.setString(1, project);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				Set<String> set = refs.get(rs.getString(1));
				if (set != null)
					set.add(rs.getString(2));
			}
			ps.close();
		} catch (SQLException ex) {
			System.err.println("HSQLDB: " + ex.getMessage());
			if (ps != null)
				try {
					ps.close();
				} catch (SQLException e) {
				}
		}
		for (int i = 0; i < n; i++) {
			mat.setQuick(i, i, 1.0d);
			for (int j = i + 1; j < n; j++) {
				Set<String> shared = new HashSet<String>(refs.get(ut[i]));
				shared.retainAll(refs.get(ut[j]));
				if (!shared.isEmpty()) {
					double v = shared.size() / Math.sqrt((double) nr[i] * nr[j]);
					mat.setQuick(i, j, v);
					mat.setQuick(j, i, v);
				}
			}
		}
		return mat;
	}

	public abstract void createTables();

	public abstract void createVerbsTable();

	public abstract WOSRec getWOSRec(String uid, String project);

	public abstract int insertWOSRecords(ArrayList<WOSRec> recs, String project);

	public abstract int insertCSVRecords(ArrayList<String> lines, String project);

	public abstract void insertPhrases(WOSRec r, boolean titlePhrase, Map<String, Integer> phrases);

	/**
	 * Phrases of sentence sid; a database without sentence numbers stores them as
	 * insertPhrases(r, titlePhrase, phrases) does.
	 */
	public void insertPhrases(WOSRec r, boolean titlePhrase, Map<String, Integer> phrases, int sid) {
		insertPhrases(r, titlePhrase, phrases);
	}

	public abstract void insertVerbs(WOSRec r, Map<String, Integer> verbs);

	public abstract ArrayList<WOSRec> getTextFields(String project);
}
