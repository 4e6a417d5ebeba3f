/*
 * Drives the burst detection wizard through its two frames, which are found by title. Text fields
 * are read by their position in the component tree, and buttons are clicked by label. setUp fills
 * database burst_test with phrases of project burst_test, replacing those of earlier runs. Each
 * run writes burst.in.burst_test.txt and CitationBurstHistory.tsv into the folder typed on page 2.
 * tearDown disposes every frame, because the tests never close the wizard's frames.
 */
package solvenor.io.database.mysql.burst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import solvenor.io.database.mysql.MySQLFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The burst detection wizard on the phrases of a project in a MySQL database other than the one
 * it opens first (wos), driven through its two pages.
 */
public class BurstDetectionOnMySQLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Connection c;

	@Before
	public void setUp() throws Exception {
		c = MySQLFixture.connect("burst_test");
		new solvenor.io.database.mysql.Database("burst_test").shutdown();
		// ten phrases twice a year in 1996-2006; "information visualization" once a year,
		// ten times a year in 2001-2003
		StringBuilder sql = new StringBuilder("INSERT INTO phrases(phrase, project, uid, year, freq) VALUES ");
		// Each row gets its own U number, counted across all years.
		int uid = 0;
		for (int year = 1996; year <= 2006; year++) {
			for (int p = 0; p < 10; p++)
				for (int k = 0; k < 2; k++)
					sql.append("('phrase " + p + "', 'burst_test', 'U" + uid++ + "', " + year + ", 1),");
			// So 1996 has 20 + 1 = 21 rows, and each of 2001 to 2003 has 20 + 10 = 30.
			int n = year >= 2001 && year <= 2003 ? 10 : 1;
			for (int k = 0; k < n; k++)
				sql.append("('information visualization', 'burst_test', 'U" + uid++ + "', " + year + ", 1),");
		}
		sql.setLength(sql.length() - 1);
		// The delete runs first on the same statement, so a rerun replaces the old rows instead of
		// adding to them.
		MySQLFixture.execute(c, "DELETE FROM phrases WHERE project='burst_test'", sql.toString());
	}

	@After
	public void tearDown() throws Exception {
		c.close();
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/**
	 * Returns the first showing frame with exactly this title, and throws AssertionError if there
	 * is none.
	 */
	static JFrame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().equals(title))
				return (JFrame) f;
		throw new AssertionError("no window " + title);
	}

	/**
	 * Searches depth-first in component order, so the field indexes used below follow the wizard's
	 * layout.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}

	/**
	 * Clicks the first button whose text matches, on the event thread. invokeAndWait returns once
	 * the click's listeners have returned.
	 */
	static void click(Container c, String text) throws Exception {
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>()))
			if (b.getText().equals(text)) {
				SwingUtilities.invokeAndWait(() -> b.doClick());
				return;
			}
		throw new AssertionError("no button " + text);
	}

	@Test
	public void phrasesOfAProjectBurstInTheYearsTheySurge() throws Exception {
		SwingUtilities.invokeAndWait(() -> new BurstDetectionOnMySQL("SolveNor_Phrases"));

		JFrame page1 = frame("Burst Detection: 1 of 2");
		List<JTextField> fields = find(page1, JTextField.class, new ArrayList<JTextField>());
		// Page 1 opens on database wos and table phrases, and field 3 takes the condition on rows.
		assertEquals("wos", fields.get(0).getText());
		assertEquals("phrases", fields.get(1).getText());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("burst_test");
			fields.get(3).setText("project='burst_test'");
		});
		click(page1, "Next");

		JFrame page2 = frame("Burst Detection: 2 of 2");
		List<JTextField> fields2 = find(page2, JTextField.class, new ArrayList<JTextField>());
		// the years of the data
		assertEquals("1996", fields2.get(1).getText());
		assertEquals("2006", fields2.get(2).getText());
		assertEquals(System.getProperty("user.home") + File.separator + ".solvenor" + File.separator, fields2.get(7).getText());
		String dir = tmp.getRoot().getPath() + File.separator;
		SwingUtilities.invokeAndWait(() -> fields2.get(7).setText(dir));
		click(page2, "Burst Detection (Kleinberg)");

		List<String> in = Files.readAllLines(new File(dir + "burst.in.burst_test.txt").toPath());
		// The header carries the first year and its 21 rows.
		assertEquals("# 1996 21 0", in.get(0));
		List<String> history = Files.readAllLines(new File(dir + "CitationBurstHistory.tsv").toPath());
		assertEquals(2, history.size());
		String[] burst = history.get(1).split("\t");
		// The single burst belongs to information visualization, which occurs 8 × 1 + 3 × 10 = 38
		// times and bursts from 2001 to 2003.
		assertEquals("information visualization, 1996", burst[0]);
		assertEquals("38", burst[1]);
		assertEquals("2001", burst[5]);
		assertEquals("2003", burst[6]);

		// a second run from a raised first year counts afresh from that year
		SwingUtilities.invokeAndWait(() -> fields2.get(1).setText("2001"));
		click(page2, "Burst Detection (Kleinberg)");
		in = Files.readAllLines(new File(dir + "burst.in.burst_test.txt").toPath());
		// Counting from 2001, the header shows that year's 30 rows, and no line of the file starts
		// with a minus sign.
		assertEquals("# 2001 30 0", in.get(0));
		for (String line : in)
			assertTrue(line, !line.startsWith("-"));
	}

	@Test
	public void anEmptyRelationTakesTheYearsOfTheWholeTable() throws Exception {
		SwingUtilities.invokeAndWait(() -> new BurstDetectionOnMySQL("SolveNor_Phrases"));

		JFrame page1 = frame("Burst Detection: 1 of 2");
		List<JTextField> fields = find(page1, JTextField.class, new ArrayList<JTextField>());
		SwingUtilities.invokeAndWait(() -> {
			fields.get(0).setText("burst_test");
			fields.get(3).setText("");
		});
		click(page1, "Next");

		List<JTextField> fields2 = find(frame("Burst Detection: 2 of 2"), JTextField.class, new ArrayList<JTextField>());
		// With an empty condition, the years offered are still 1996 to 2006.
		assertEquals("1996", fields2.get(1).getText());
		assertEquals("2006", fields2.get(2).getText());
	}
}
