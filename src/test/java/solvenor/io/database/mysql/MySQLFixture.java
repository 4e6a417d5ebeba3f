package solvenor.io.database.mysql;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Test data on the MySQL server named in ~/.solvenor/mysql.ini (started by .ci/mariadb.sh).
 */
public class MySQLFixture {

	public static MySQLini ini() {
		MySQLini ini = new MySQLini();
		if (!ini.fileLookUp() || !ini.verification())
			throw new IllegalStateException("~/.solvenor/mysql.ini is missing; run .ci/mariadb.sh");
		return ini;
	}

	/**
	 * A connection to the database db, created if missing.
	 */
	public static Connection connect(String db) throws SQLException {
		MySQLini ini = ini();
		Connection c = DriverManager.getConnection("jdbc:mysql://" + ini.getHost()
				+ "/?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8", ini.getUser(), ini.getPass());
		Statement st = c.createStatement();
		// utf8 (3 bytes a character) as in the code's own CREATE DATABASE: the indexes of
		// consyn.contexts are too long for utf8mb4
		st.executeUpdate("CREATE DATABASE IF NOT EXISTS " + db + " DEFAULT CHARACTER SET utf8");
		st.executeUpdate("ALTER DATABASE " + db + " CHARACTER SET utf8");
		st.close();
		c.setCatalog(db);
		return c;
	}

	/**
	 * Runs an SQL file of src/main/resources, e.g. /sql/semmed.sql, replacing each pair of
	 * strings given (e.g. "SUFFIX", "test").
	 */
	public static void load(Connection c, String resource, String... replacements)
			throws SQLException, IOException {
		InputStream in = MySQLFixture.class.getResourceAsStream(resource);
		String sql = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		for (int i = 0; i + 1 < replacements.length; i += 2)
			sql = sql.replace(replacements[i], replacements[i + 1]);
		Statement st = c.createStatement();
		st.execute(sql);
		st.close();
	}

	public static void execute(Connection c, String... sqls) throws SQLException {
		Statement st = c.createStatement();
		for (String sql : sqls)
			st.execute(sql);
		st.close();
	}
}
