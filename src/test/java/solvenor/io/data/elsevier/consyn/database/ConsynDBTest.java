package solvenor.io.data.elsevier.consyn.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import solvenor.io.data.elsevier.consyn.predications.Proposition;
import solvenor.io.data.elsevier.consyn.predications.QueryPattern;
import solvenor.io.data.elsevier.consyn.predications.SVO_IO;
import solvenor.io.database.mysql.MySQLFixture;
import solvenor.viz.tree.TreeBuilder;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prefuse.data.Node;

/**
 * Citation contexts into the consyn database, and the SVO triples of a contexts&lt;suffix&gt;
 * table out to a file and into the predicate tree (MySQL server of ~/.solvenor/mysql.ini).
 */
public class ConsynDBTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void citationContextsAreStoredRowByRow() throws Exception {
		Connection c = MySQLFixture.connect("consyn");
		ConsynDB db = new ConsynDB("consyn", "consyn_test");
		db.createCitationContextTable();
		MySQLFixture.execute(c, "DELETE FROM contexts WHERE project='consyn_test'");
		db.init();
		db.insertCitationContexts("consyn_test\tS0001\t10.1016/j.x.2010.01.001\tDoe J\t2010"
				+ "\tRoe's R, 2001, J X, V1, P2\t0.25\t3\tIntroduction\tSmoking and cancer\tSmoking causes cancer [1].");
		// ten fields only: not stored
		db.insertCitationContexts("consyn_test\tS0002\t10.1/y\tPoe E\t2011\tref\t0.5\t1\tMethods\tTitle");
		db.shutdownDB();

		ResultSet rs = c.createStatement().executeQuery("SELECT citer, citer_year, cited_ref, `offset`, "
				+ "size_of_patch, citer_section_title, context FROM contexts WHERE project='consyn_test'");
		assertTrue(rs.next());
		assertEquals("S0001", rs.getString("citer"));
		assertEquals(2010, rs.getInt("citer_year"));
		assertEquals("Roe\u2019s R, 2001, J X, V1, P2", rs.getString("cited_ref"));
		assertEquals(0.25f, rs.getFloat("offset"), 1e-6);
		assertEquals(3, rs.getInt("size_of_patch"));
		assertEquals("Smoking causes cancer [1].", rs.getString("context"));
		assertFalse(rs.next());
		c.close();
	}

	/**
	 * contexts_test (sql/consyn.sql): two triples of one article, a context without a triple
	 * and one whose context does not match "cause|prevent".
	 */
	static void contexts() throws Exception {
		Connection c = MySQLFixture.connect("consyn");
		MySQLFixture.load(c, "/sql/consyn.sql", "SUFFIX", "_test");
		String insert = "INSERT INTO contexts_test(citer, citer_doi, citer_title, citer_section_title, size_of_patch, "
				+ "cited_ref, `offset`, subject, predicate, object, context) VALUES";
		MySQLFixture.execute(c, "DELETE FROM contexts_test",
				insert + "('Doe J, 2010', '10.1/a', 'Smoking and cancer', 'Results', 2, 'A;B', 0.1, 'Smoking', 'causes', 'cancer', 'Smoking causes cancer.')",
				insert + "('Doe J, 2010', '10.1/a', 'Smoking and cancer', 'Discussion', 0, '', 0.9, 'vaccine', 'prevents', 'flu', 'A vaccine prevents flu.')",
				insert + "('Poe E, 2011', '10.1/b', 'No claim', 'Results', 1, 'C', 0.5, 'NULL', 'NULL', 'NULL', 'Nothing causes anything.')",
				insert + "('Roe R, 2012', '10.1/c', 'Other', 'Results', 1, 'D', 0.5, 'rain', 'wets', 'streets', 'Rain wets streets.')");
		c.close();
	}

	@Test
	public void svoTriplesAreExportedOneLinePerArticle() throws Exception {
		contexts();

		SVO_IO io = new SVO_IO("consyn");
		QueryPattern pattern = new QueryPattern();
		pattern.setContextPattern("cause|prevent");
		ArrayList<Proposition> propositions = io.Consyn_RetrievePropositionsFromDB(1000, "_test", pattern);
		// no limit and no pattern: every row whose subject is not 'NULL'
		assertEquals(3, io.Consyn_RetrievePropositionsFromDB(0, "_test", new QueryPattern()).size());
		assertEquals(1, io.Consyn_RetrievePropositionsFromDB(1, "_test", pattern).size());
		io.shutdown();

		io.exportUniquePropositions(propositions, tmp.getRoot().getPath());
		List<String> lines = Files.readAllLines(new File(tmp.getRoot(), "download_unique_svo.txt").toPath());
		assertEquals(1, lines.size());
		String[] parts = lines.get(0).split("@");
		assertEquals("Doe J, 2010#Smoking and cancer#0", parts[0]);
		assertEquals(new HashSet<String>(Arrays.asList("Smoking ~ causes ~ cancer", "vaccine ~ prevents ~ flu")),
				new HashSet<String>(Arrays.asList(parts[1].split(","))));
	}

	@Test
	public void triplesBuildThePredicateTree() throws Exception {
		contexts();
		PredicateTreeView view = new PredicateTreeView();
		QueryPattern pattern = new QueryPattern();
		pattern.setVerbPattern("cause|prevent");
		view.populate(-1, "_test", pattern);

		TreeBuilder builder = view.predicateTreeBuilder;
		Node subject = builder.findNode(builder.getTree(), "smoking");
		assertEquals("causes", subject.getChild(0).getString("name"));
		assertEquals("cancer", subject.getChild(0).getChild(0).getString("name"));
		assertEquals(1, subject.getInt("freq"));
		assertEquals(null, builder.findNode(builder.getTree(), "rain"));

		SwingUtilities.invokeAndWait(() -> view.display("_test", true));
		boolean shown = false;
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && f.getTitle().startsWith("Assertions in Context: _TEST")) {
				shown = true;
				f.dispose();
			}
		}
		assertTrue(shown);
	}
}
