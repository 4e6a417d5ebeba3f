package solvenor.io.data.citeseer.mysql;

import solvenor.io.database.mysql.MySQLini;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Titles of CiteSeer documents from the table papers of the MySQL database citeseer (see
 * sql/citeseer.sql) on the server named in ~/.solvenor/mysql.ini.
 */
public class CiteseerDB {

	Connection connection;
	PreparedStatement getTitle;

	public CiteseerDB() {
		MySQLini ini = new MySQLini();
		if (!ini.fileLookUp() || !ini.verification())
			return;
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + ini.getHost()
					+ "/citeseer?useUnicode=true&characterEncoding=UTF-8", ini.getUser(), ini.getPass());
			getTitle = connection.prepareStatement("SELECT title FROM papers WHERE id=?");
		} catch (SQLException ex) {
			System.err.println("CiteseerDB: " + ex.getMessage());
		}
	}

	/**
	 * @return the title of the document, or null if it is unknown or the database is not
	 *         reachable.
	 */
	public String getTitle(String id) {
		if (getTitle == null)
			return null;
		try {
			getTitle.setString(1, id);
			ResultSet rs = getTitle.executeQuery();
			String title = rs.next() ? rs.getString(1) : null;
			rs.close();
			return title;
		} catch (SQLException ex) {
			System.err.println("CiteseerDB: " + ex.getMessage());
			return null;
		}
	}

	public void close() {
		try {
			if (connection != null)
				connection.close();
		} catch (SQLException ex) {
			System.err.println("CiteseerDB: " + ex.getMessage());
		}
		connection = null;
		getTitle = null;
	}
}
