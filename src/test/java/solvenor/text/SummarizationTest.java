/*
 * Builds a database in a temporary home, inserts abstracts for two projects, and runs
 * Summarization for project "p". It then reads the numbered sentences that Summarization writes to
 * a JTextArea and checks which records they come from.
 */
package solvenor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.PreparedStatement;

import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.database.Database;

/**
 * The database view's "Summarize" button: the central sentences of a project's abstracts.
 */
public class SummarizationTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void summarizeProject() throws Exception {
		String userHome = System.getProperty("user.home");
		Database db;
		// Only the Database constructor runs under the temporary home; the finally block restores
		// user.home even if construction throws.
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		try {
			db = new Database("wos");
		} finally {
			System.setProperty("user.home", userHome);
		}
		// The articles table must exist before the inserts below.
		db.createArticlesTable();
		// WOS:3 has a null abstract and WOS:4 belongs to project "q", so project "p" has 2
		// abstracts: two sentences from WOS:1 and one from WOS:2, 3 in all.
		String[][] rows = {
				{ "WOS:1", "p", "Citation analysis maps research fronts. The weather was cold." },
				{ "WOS:2", "p", "Research fronts emerge from citation analysis of science." },
				{ "WOS:3", "p", null },
				{ "WOS:4", "q", "Citation analysis of research fronts in another project." } };
		PreparedStatement ps = db.connection.prepareStatement("INSERT INTO articles (uid, project, abstract) VALUES (?, ?, ?)");
		for (String[] r : rows) {
			ps.setString(1, r[0]);
			ps.setString(2, r[1]);
			ps.setString(3, r[2]);
			ps.executeUpdate();
		}
		JTextArea area = new JTextArea();
		// The constructor itself fills the area; nothing else is called.
		new Summarization("p", db, area);
		String[] lines = area.getText().split("\n");
		assertEquals("Summary of project p (2 abstracts, 3 sentences)", lines[0]);
		assertTrue(area.getText(), lines[2].startsWith("1. ") && lines[2].contains("research fronts"));
		// The weather sentence shares no words with the other two, so it ranks last, as number 3.
		assertEquals("3. The weather was cold. [WOS:1]", lines[4]);
		assertFalse(area.getText().contains("another project"));
		db.connection.close();
	}
}
