/*
 * Checks how MySQLini reads host, user and pass from mysql.ini in a temporary home. fileLookUp is
 * false while no file exists, and verification tells whether the file held all three settings.
 * setUp points user.home at the temporary folder and creates .solvenor but writes no file, so each
 * test starts without one.
 */
package solvenor.io.database.mysql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ~/.solvenor/mysql.ini, here under a temporary home.
 */
public class MySQLiniTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String home;
	File ini;

	@Before
	public void setUp() {
		home = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		new File(tmp.getRoot(), ".solvenor").mkdirs();
		ini = new File(tmp.getRoot(), ".solvenor" + File.separator + "mysql.ini");
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", home);
	}

	@Test
	public void settingsAreReadFromTheThreeLines() throws Exception {
		MySQLini settings = new MySQLini();
		assertFalse(settings.fileLookUp());

		// Each line is a key, a tab and the value, and the value may contain spaces.
		Files.write(ini.toPath(), Arrays.asList("host\tdb.example:3307", "user\tsolvenor", "pass\tmy secret"));
		settings = new MySQLini();
		assertTrue(settings.fileLookUp());
		assertTrue(settings.verification());
		assertEquals("db.example:3307", settings.getHost());
		assertEquals("solvenor", settings.getUser());
		assertEquals("my secret", settings.getPass());
	}

	@Test
	public void anEmptyPasswordIsValidAMissingOneIsNot() throws Exception {
		// An empty value after pass passes verification and reads back as the empty string.
		Files.write(ini.toPath(), Arrays.asList("host\tlocalhost", "user\troot", "pass\t"));
		MySQLini settings = new MySQLini();
		assertTrue(settings.fileLookUp());
		assertTrue(settings.verification());
		assertEquals("", settings.getPass());

		// A file without a pass line is still found but fails verification.
		Files.write(ini.toPath(), Arrays.asList("host\tlocalhost", "user\troot"));
		settings = new MySQLini();
		assertTrue(settings.fileLookUp());
		assertFalse(settings.verification());
	}
}
