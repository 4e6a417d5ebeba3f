package solvenor.io.database.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The patent tables of a MySQL database (comets, see sql/comets.sql) on the server named in
 * ~/.solvenor/mysql.ini.
 */
public class MySQLDB {

	Connection connection;

	public MySQLDB(String db) {
		MySQLini ini = new MySQLini();
		if (!ini.fileLookUp() || !ini.verification())
			return;
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + ini.getHost() + "/" + db
					+ "?useUnicode=true&characterEncoding=UTF-8", ini.getUser(), ini.getPass());
		} catch (SQLException ex) {
			System.err.println("MySQLDB: " + ex.getMessage());
		}
	}

	/**
	 * @return true if the database is connected.
	 */
	public boolean IsReady() {
		return connection != null;
	}

	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException ex) {
			System.err.println("MySQLDB: " + ex.getMessage());
		}
		connection = null;
	}

	/**
	 * @return the grant year of the patent, or null if it is not in the database.
	 */
	public String findYear(String pid) {
		try {
			PreparedStatement ps = connection.prepareStatement("SELECT grant_year FROM patents WHERE pid=?");
			try {
				ps.setString(1, pid);
				ResultSet rs = ps.executeQuery();
				String year = rs.next() ? rs.getString(1) : null;
				return year;
			} finally {
				ps.close();
			}
		} catch (SQLException ex) {
			System.err.println("MySQLDB: " + ex.getMessage());
			return null;
		}
	}

	/**
	 * Patents of the organization (an assignee name containing org, in any case), at most
	 * upperLimit of them, with their IPC codes cut to the given level.
	 * 
	 * @param ipc_level
	 *            3 for subclasses (A61K), 4 for main groups (A61K31).
	 * @return patent number to patent
	 */
	public Map<String, Patent> getCitingPatents(String org, int upperLimit, int ipc_level) {
		Map<String, Patent> patents = new LinkedHashMap<String, Patent>();
		try {
			PreparedStatement ps = connection.prepareStatement("SELECT DISTINCT p.pid, p.filing_year"
					+ " FROM patents p JOIN patent_assignees a ON p.pid=a.pid"
					+ " WHERE UPPER(a.orgname) LIKE ? ORDER BY p.pid LIMIT ?");
			ps.setString(1, "%" + org.toUpperCase() + "%");
			ps.setInt(2, upperLimit);
			ResultSet rs = ps.executeQuery();
			while (rs.next())
				patents.put(rs.getString(1), new Patent(rs.getString(1), rs.getString(2)));
			ps.close();
			addIPCs(patents, ipc_level);
		} catch (SQLException ex) {
			System.err.println("MySQLDB: " + ex.getMessage());
		}
		return patents;
	}

	/**
	 * The patents cited by each patent of getCitingPatents(org, upperLimit, ipc_level) that are
	 * in the database, with their IPC codes cut to the given level.
	 * 
	 * @return citing patent number to (cited patent number to patent)
	 */
	public Map<String, Map<String, Patent>> getCitedPatents(String org, int upperLimit, int ipc_level) {
		Map<String, Map<String, Patent>> cited = new LinkedHashMap<String, Map<String, Patent>>();
		try {
			PreparedStatement ps = connection.prepareStatement("SELECT p.pid, p.filing_year"
					+ " FROM patent_citations c JOIN patents p ON c.cited=p.pid WHERE c.citing=?");
			for (String citing : getCitingPatents(org, upperLimit, ipc_level).keySet()) {
				Map<String, Patent> patents = new LinkedHashMap<String, Patent>();
				ps.setString(1, citing);
				ResultSet rs = ps.executeQuery();
				while (rs.next())
					patents.put(rs.getString(1), new Patent(rs.getString(1), rs.getString(2)));
				rs.close();
				if (!patents.isEmpty()) {
					addIPCs(patents, ipc_level);
					cited.put(citing, patents);
				}
			}
			ps.close();
		} catch (SQLException ex) {
			System.err.println("MySQLDB: " + ex.getMessage());
		}
		return cited;
	}

	private void addIPCs(Map<String, Patent> patents, int ipc_level) throws SQLException {
		PreparedStatement ps = connection.prepareStatement("SELECT ipc FROM patent_ipcs WHERE pid=? ORDER BY ipc");
		for (Patent p : patents.values()) {
			ps.setString(1, p.pid);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String ipc = rs.getString(1);
				ipc = ipc_level <= 3 ? ipc.substring(0, Math.min(4, ipc.length())) : ipc.split("/")[0];
				if (!p.ipcs.contains(ipc))
					p.ipcs.add(ipc);
			}
			rs.close();
		}
		ps.close();
	}
}
