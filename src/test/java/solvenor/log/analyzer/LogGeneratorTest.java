/*
 * Tests where LogGenerator sends usage events, using its static state directly. setUp points
 * user.home at a temporary folder so the .solvenor/.tmp buffer lives there. It also forces a
 * public release and fixes the IP address that events carry. start resets LogGenerator's static
 * fields, names the server through system properties, and calls poolSetup and then setup, as a
 * fresh launch would. tearDown closes LogGenerator and restores every property and flag it
 * changed.
 */
package solvenor.log.analyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import solvenor.io.database.mysql.MySQLFixture;
import solvenor.io.database.mysql.MySQLini;
import solvenor.main.VersionControl;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Usage events go to solvenor_events on the server that the solvenor.events.* properties name
 * (here the server of ~/.solvenor/mysql.ini), and to ~/.solvenor/.tmp while it cannot be
 * reached.
 */
public class LogGeneratorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	MySQLini ini;
	Connection c;
	String home;
	boolean publicRelease;
	File tmpFile;

	@Before
	public void setUp() throws Exception {
		ini = MySQLFixture.ini();
		c = MySQLFixture.connect("solvenor_events");
		// The real home is kept so that tearDown can put it back for other tests.
		home = System.getProperty("user.home");
		publicRelease = VersionControl.PublicRelease;
		System.setProperty("user.home", tmp.getRoot().getPath());
		new File(tmp.getRoot(), ".solvenor").mkdirs();
		tmpFile = new File(tmp.getRoot(), ".solvenor" + File.separator + ".tmp");
		VersionControl.PublicRelease = true;
		// the public IP of this machine, as getIP() would have found it
		LogGenerator.ip_address = "127.0.0.1";
	}

	@After
	public void tearDown() throws Exception {
		LogGenerator.close();
		c.close();
		System.setProperty("user.home", home);
		VersionControl.PublicRelease = publicRelease;
		System.clearProperty("solvenor.events.host");
		System.clearProperty("solvenor.events.user");
		System.clearProperty("solvenor.events.pass");
	}

	/**
	 * Clearing the static flags, connection and writer makes each call behave like the first start
	 * in a new process, even after an earlier close.
	 */
	void start(String host) {
		System.setProperty("solvenor.events.host", host);
		System.setProperty("solvenor.events.user", ini.getUser());
		System.setProperty("solvenor.events.pass", ini.getPass());
		LogGenerator.MySQLUnavailable = false;
		LogGenerator.Recording = false;
		LogGenerator.connect = null;
		LogGenerator.tmpBufferedWriter = null;
		LogGenerator.poolSetup();
		LogGenerator.setup();
	}

	List<String> events(Connection c) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Each row is flattened to ip|context|event|value so whole events can be compared as
		// strings.
		ResultSet rs = c.createStatement().executeQuery("SELECT ip_address, context, event, value FROM events ORDER BY time, value");
		while (rs.next())
			rows.add(rs.getString(1) + "|" + rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4));
		return rows;
	}

	@Test
	public void eventsGoToTheServerWhichIsSetUpOnFirstUse() throws Exception {
		// With the database gone, the first start has to create it and its tables.
		MySQLFixture.execute(c, "DROP DATABASE solvenor_events");

		start(ini.getHost());
		assertFalse(LogGenerator.MySQLUnavailable);
		assertTrue(LogGenerator.Recording);
		LogGenerator.save("Database", "Import", "WOS");
		LogGenerator.save("Main", "Open", "a value longer than fifty characters is cut at fifty, this is the rest");
		LogGenerator.close();

		// events saved while the server was away are uploaded at the next start
		Files.write(tmpFile.toPath(), Arrays.asList("10.0.0.7\tMain\tExit\toffline"));
		start(ini.getHost());
		assertFalse(tmpFile.exists());
		LogGenerator.close();

		// Re-selects the database on the test connection, since it was dropped and created again
		// after the connection opened.
		c.setCatalog("solvenor_events");
		// Sorting makes the comparison independent of rows that share a timestamp.
		assertEquals(Arrays.asList("10.0.0.7|Main|Exit|offline", "127.0.0.1|Database|Import|WOS",
				"127.0.0.1|Main|Open|a value longer than fifty characters is cut at fif"), sorted(events(c)));
		ResultSet rs = c.createStatement().executeQuery("SELECT count(*) FROM control WHERE switch='on'");
		rs.next();
		assertEquals(1, rs.getInt(1));

		// switched off on the server: nothing is recorded
		MySQLFixture.execute(c, "UPDATE control SET switch='off'");
		start(ini.getHost());
		assertFalse(LogGenerator.Recording);
		LogGenerator.save("Database", "Import", "CSV");
		LogGenerator.close();
		// Still the three rows from before: the CSV import was not stored.
		assertEquals(3, events(c).size());
	}

	static List<String> sorted(List<String> rows) {
		// Sorts in place by natural order and returns the same list.
		rows.sort(null);
		return rows;
	}

	@Test
	public void eventsGoToTheTemporaryFileWhileTheServerCannotBeReached() throws Exception {
		// Nothing listens on port 1, so setup marks the server unavailable and events fall back to
		// the buffer file.
		start("localhost:1");
		assertTrue(LogGenerator.MySQLUnavailable);
		LogGenerator.save("Database", "Export", "Save as Files in WoS Format");
		LogGenerator.close();
		assertEquals(Arrays.asList("127.0.0.1\tDatabase\tExport\tSave as Files in WoS Format"),
				Files.readAllLines(tmpFile.toPath()));
	}

	@Test
	public void aPrivateBuildRecordsNothing() throws Exception {
		start("localhost:1");
		VersionControl.PublicRelease = false;
		LogGenerator.save("Database", "Export", "CSV");
		LogGenerator.close();
		// File.length is 0 for a missing file too, so this holds whether the buffer was never
		// created or left empty.
		assertEquals(0, tmpFile.length());
	}
}
