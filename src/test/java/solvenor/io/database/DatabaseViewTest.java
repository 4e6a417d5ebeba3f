/*
 * Drives the Swing database window against project view_test in the MySQL database wos. setUp
 * first clears the project's rows and inserts the two test records through the MySQL Database
 * class. It then builds the window on the event thread and opens the project. Tests pick list
 * items, press buttons or call the view's handlers, then read the result area, files written under
 * the temporary home, or the database through c. Any dialogs opened meanwhile are answered by a
 * DialogAnswers thread, started just before the action and finished after it, which returns the
 * dialogs' messages.
 */
package solvenor.io.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.mysql.MySQLFixture;
import solvenor.statistics.ContingencyTable;

import edu.rendanor.solvenor.util.ZipHandler;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The database window on a project of the MySQL database wos, its home folder a temporary
 * one holding a copy of mysql.ini.
 */
public class DatabaseViewTest {

	static final String PROJECT = "view_test";
	static final String REF1 = "DOE J, 1996, HUM-COMPUT INTERACT, V11, P125";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	String home;
	Connection c;
	DatabaseView view;
	JFrame frame;
	/**
	 * The folder computeLogLikelihood writes, a relative path in the working directory rather than
	 * the temporary home, which is why tearDown deletes it.
	 */
	File llr = new File("LLR" + PROJECT);

	@Before
	public void setUp() throws Exception {
		home = System.getProperty("user.home");
		File solvenor = new File(tmp.getRoot(), ".solvenor");
		new File(solvenor, "database").mkdirs();
		// The copied mysql.ini points the window at the same server the fixture uses, while
		// anything else the window writes under home lands in the temporary folder.
		Files.copy(new File(home, ".solvenor/mysql.ini").toPath(), new File(solvenor, "mysql.ini").toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("user.home", tmp.getRoot().getPath());

		c = MySQLFixture.connect("wos");
		solvenor.io.database.mysql.Database db = new solvenor.io.database.mysql.Database("wos");
		// Clears rows left by earlier runs so the counts asserted below hold: two articles and
		// five references.
		for (String table : new String[] { "articles", "authors", "refs", "keywords", "institutions", "phrases" })
			db.update("DELETE FROM " + table + " WHERE project='" + PROJECT + "'");
		ArrayList<WOSRec> recs = new WOSReader("src/test/resources/database/wos").getRecords();
		db.insertWOSRecords(recs, PROJECT);
		db.shutdown();

		// Components are built and shown on the event thread. open runs only after invokeAndWait
		// returns, so projectField already holds the project name.
		SwingUtilities.invokeAndWait(() -> {
			view = new DatabaseView();
			frame = new JFrame("Database Control Panel");
			frame.getContentPane().add(view);
			frame.setSize(900, 900);
			frame.setVisible(true);
			view.projectField.setText(PROJECT);
		});
		view.open();
	}

	@After
	public void tearDown() throws Exception {
		view.close();
		SwingUtilities.invokeAndWait(() -> frame.dispose());
		c.close();
		System.setProperty("user.home", home);
		// LLR holds only files, so they are deleted first and the folder, then empty, after them.
		if (llr.exists()) {
			for (File f : llr.listFiles())
				f.delete();
			llr.delete();
		}
	}

	String result() {
		return view.resultArea.getText();
	}

	@Test
	public void projectsCountsAndCannedQueries() throws Exception {
		// open reports the database contents and fills project_set, which must now include this
		// project.
		assertTrue(result(), result().startsWith("The database currently contains "));
		assertTrue(result(), view.project_set.contains(PROJECT));

		// There is one record in each year, 2004 and 2005.
		view.projectDistribution();
		assertEquals("2004\t1\t\n2005\t1\t\n", result());
		view.getStatistics();
		assertTrue(result(), result().contains("articles: \t2\t\n"));
		assertTrue(result(), result().contains("refs:     \t5\t\n"));

		// each canned query of the list; those marked * wait for the Search button
		for (int i = 1; i < view.sql_list.length; i++) {
			if (i == 15 || i == 16)
				continue; // they remove records
			final int item = i;
			SwingUtilities.invokeAndWait(() -> view.sqlComboBox.setSelectedIndex(item));
			// Selecting an item runs it at once, unless its label starts with *, in which case the
			// Search button runs it. Either way the result must not start with Oops or Not found.
			if (view.sql_list[i].startsWith("*"))
				SwingUtilities.invokeAndWait(() -> view.runSQLButton.doClick());
			assertFalse(view.sql_list[i] + ": " + result(), result().startsWith("Oops") || result().startsWith("Not found"));
			// Item 5 lists REF1 first, because both records cite it.
			if (i == 5)
				assertTrue(result(), result().startsWith(REF1 + "\t2\t\n"));
			if (i == 17) // the co-authors of the first record, in their order
				assertEquals("Doe, J\tRoe, RB\t1\t\n", result());
		}
	}

	@Test
	public void keywordMatrixAndLogLikelihoodOfPhrases() throws Exception {
		SwingUtilities.invokeAndWait(() -> view.rowComboBox.setSelectedIndex(4)); // Keyword
		// matrixHandler asks for the first and last year in two input dialogs, answered 2004 and
		// then 2005. allUsed shows that both answers were taken.
		DialogAnswers answers = new DialogAnswers("2004", "2005");
		view.matrixHandler();
		answers.finish();
		assertTrue(answers.allUsed());
		// The files land in the temporary home. Each label line ends with a tab, and the matching
		// matrix line holds one space-separated count per article, so the two lists pair up by
		// index.
		List<String> labels = Files.readAllLines(new File(tmp.getRoot(), PROJECT + "_keywords_x_articles_row_label.txt").toPath());
		List<String> matrix = Files.readAllLines(new File(tmp.getRoot(), PROJECT + "_keywords_x_articles_matrix.txt").toPath());
		assertEquals(labels.size(), matrix.size());
		// co-citation is a keyword of both articles, visualization of the first only
		assertEquals("1.0 1.0", matrix.get(labels.indexOf("co-citation\t")));
		assertEquals("1.0 0.0", matrix.get(labels.indexOf("visualization\t")));

		// phrases of 20 articles of 2004: the first two always together
		StringBuilder sql = new StringBuilder("INSERT INTO phrases(phrase, isTitlePhrase, project, uid, year, freq) VALUES ");
		// D1 to D8 get both citation network and co-citation analysis, D9 to D16 get neural
		// network, and D17 to D20 get research front. Every row has freq 2.
		for (int d = 1; d <= 20; d++) {
			String[] phrases = d <= 8 ? new String[] { "citation network", "co-citation analysis" }
					: new String[] { d <= 16 ? "neural network" : "research front" };
			for (String p : phrases)
				sql.append("('" + p + "', 0, '" + PROJECT + "', 'D" + d + "', 2004, 2),");
		}
		// Drops the comma after the last tuple.
		sql.setLength(sql.length() - 1);
		MySQLFixture.execute(c, sql.toString());
		view.computeLogLikelihood();
		// Each line holds two phrases and their score, tab-separated, with the phrases in either
		// order, so containsAll matches the pair whichever order it takes.
		List<String> pairs = Files.readAllLines(new File(llr, "20041p0.01.txt").toPath());
		boolean found = false, foundApart = false;
		for (String pair : pairs) {
			String[] f = pair.split("\t");
			if (Arrays.asList(f[0], f[1]).containsAll(Arrays.asList("citation network", "co-citation analysis"))) {
				found = true;
				// Two phrases that always appear together score above zero.
				assertTrue(Float.parseFloat(f[2]) > 0);
			}
			if (Arrays.asList(f[0], f[1]).containsAll(Arrays.asList("citation network", "neural network"))) {
				foundApart = true;
				// D1-8 and D9-16; only D17-20 have neither phrase
				assertEquals(new ContingencyTable(0, 8, 8, 4).getLogLikelihood(), Float.parseFloat(f[2]), 1e-4f);
			}
		}
		assertTrue(pairs.toString(), found);
		assertTrue(pairs.toString(), foundApart);
	}

	@Test
	public void keywordByInstitutionMatrixSumsOverTheArticles() throws Exception {
		// Univ A addresses both articles and Univ B the first; Univ C is added to the second
		MySQLFixture.execute(c, "INSERT INTO institutions(name, country, uid, year, project) VALUES "
				+ "('Univ C, Lab X, Paris, France', 'FRANCE', 'WOS:000000000000002', 2005, '" + PROJECT + "')");
		SwingUtilities.invokeAndWait(() -> {
			view.rowComboBox.setSelectedIndex(4); // Keyword
			view.colComboBox.setSelectedIndex(8); // Institution (Citing)
		});
		DialogAnswers answers = new DialogAnswers("2004", "2005");
		view.matrixHandler();
		// Univ C brings the institution count to three, reported in a dialog message. The columns
		// run Univ A, Univ B, Univ C.
		assertTrue(answers.finish().contains("There are a total of 3 institutions."));
		List<String> labels = Files.readAllLines(new File(tmp.getRoot(), PROJECT + "_keywords_x_institutions_row_label.txt").toPath());
		List<String> matrix = Files.readAllLines(new File(tmp.getRoot(), PROJECT + "_keywords_x_institutions_matrix.txt").toPath());
		assertEquals(labels.size(), matrix.size());
		// Counts are summed over articles. co-citation is in both articles, so Univ A, on both,
		// gets 2, while Univ B and Univ C get 1 each. visualization is in the first article only,
		// giving 1 1 0, and burst detection in the second only, giving 1 0 1.
		assertEquals("2.0 1.0 1.0", matrix.get(labels.indexOf("co-citation\t")));
		assertEquals("1.0 1.0 0.0", matrix.get(labels.indexOf("visualization\t")));
		assertEquals("1.0 0.0 1.0", matrix.get(labels.indexOf("burst detection\t")));
	}

	@Test
	public void recordsExportToWoSFilesAndThePaperByReferenceMatrix() throws Exception {
		File dir = tmp.newFolder("export");
		// The query in the SQL area selects the uids to export, and the file chooser that follows
		// is answered with dir.
		SwingUtilities.invokeAndWait(() -> view.sqlarea.setText("SELECT uid FROM articles WHERE project='" + PROJECT + "' ORDER BY uid"));
		DialogAnswers answers = new DialogAnswers(dir);
		SwingUtilities.invokeAndWait(() -> view.saveAsWOSButton.doClick());
		List<String> messages = answers.finish();
		assertEquals(Arrays.asList("2 records exported to 1 files under " + dir.getPath() + "."), messages);
		// Both records fit in one file, whose name carries the project and 2_of_2.
		File exported = new File(dir, "download_" + PROJECT + "_2_of_2.txt");
		ArrayList<WOSRec> back = new WOSReader(exported.getPath()).getRecords();
		assertEquals(2, back.size());
		assertEquals("Mapping the frontiers of information visualization", back.get(0).getTitle());
		// Read back through WOSReader, the first record keeps its title and its three references.
		assertEquals(3, back.get(0).getCitedRefs().size());

		answers = new DialogAnswers();
		// Called with 2, the export gives a 2 x 2 matrix in which every cell is 1, since both
		// papers cite REF1 and REF2. The label file lists 0 and 1.
		view.exportPaperByRefMatrix(PROJECT, 2);
		assertTrue(answers.finish().get(0).startsWith("Papers:\n      2 x 2\n"));
		File solvenor = new File(tmp.getRoot(), ".solvenor");
		assertEquals(Arrays.asList("1 1", "1 1"), Files.readAllLines(new File(solvenor, "paper_by_ref_" + PROJECT + ".txt").toPath()));
		assertEquals(Arrays.asList("0", "1"), Files.readAllLines(new File(solvenor, "paper_by_ref_" + PROJECT + "_labels.txt").toPath()));
	}

	/**
	 * Import of a new project's WoS files: once imported the project is listed, so it can be
	 * chosen, and Extract Verbs stores the verbs of its abstracts (tagger installed as at the
	 * first start).
	 */
	@Test
	public void importedProjectIsListedAndItsVerbsExtracted() throws Exception {
		// Unpacks the RESOURCES archive as at the first start. get blocks until that background
		// task is done, before Extract Verbs needs the tagger.
		ZipHandler z = new ZipHandler();
		z.setSource("RESOURCES");
		z.execute();
		z.get();
		String project = "view_import";
		for (String table : new String[] { "articles", "authors", "refs", "keywords", "institutions", "verbs" })
			MySQLFixture.execute(c, "DELETE FROM " + table + " WHERE project='" + project + "'");
		SwingUtilities.invokeAndWait(() -> {
			view.projectField.setText(project);
			view.dChooser.setInDirField("src/test/resources/database/wos");
		});
		DialogAnswers answers = new DialogAnswers();
		SwingUtilities.invokeAndWait(() -> view.importFilesButton.doClick());
		// The import runs in the background, so the test polls up to 30 seconds for its message.
		// The empty invokeAndWait then lets event-thread work queued before it finish before the
		// checks run.
		for (long end = System.currentTimeMillis() + 30000; answers.messages.isEmpty() && System.currentTimeMillis() < end;)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(Arrays.asList("2 records imported to project " + project + "."), answers.finish());
		assertTrue(result(), view.project_set.contains(project));

		SwingUtilities.invokeAndWait(() -> view.extractVerbsButton.doClick());
		solvenor.io.database.mysql.Database db = new solvenor.io.database.mysql.Database("wos");
		// The verbs table holds one row per record and verb with its frequency, which is 1 for
		// each verb here.
		assertEquals("WOS:000000000000001\tmap\t1\t\nWOS:000000000000001\tshow\t1\t\nWOS:000000000000002\tsignal\t1\t\n",
				db.validateToString("SELECT uid, verb, freq FROM verbs WHERE project='" + project + "' ORDER BY uid, verb"));
		db.shutdown();
	}
}
