package solvenor.io.data.citeseer.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import solvenor.io.database.mysql.MySQLFixture;

import java.sql.Connection;

import org.junit.Test;

/**
 * Titles of CiteSeer documents from the citeseer database (sql/citeseer.sql).
 */
public class CiteseerDBTest {

	@Test
	public void titlesAreFoundByDocumentId() throws Exception {
		Connection c = MySQLFixture.connect("citeseer");
		MySQLFixture.load(c, "/sql/citeseer.sql");
		MySQLFixture.execute(c, "DELETE FROM papers WHERE id IN ('12345', '67890')",
				"INSERT INTO papers VALUES ('12345', 'Mapping the backbone of science')");
		c.close();

		CiteseerDB db = new CiteseerDB();
		assertEquals("Mapping the backbone of science", db.getTitle("12345"));
		assertNull(db.getTitle("67890"));
		db.close();
		assertNull(db.getTitle("12345"));
	}
}
