package solvenor.viz.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.rendanor.solvenor.util.ZipHandler;
import prefuse.data.Node;
import prefuse.data.Tree;

public class ConceptTreeTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static String userHome;

	/** The tagger model as SolveNor's first start installs it into ~/.solvenor. */
	@BeforeClass
	public static void installTagger() throws Exception {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getPath());
		ZipHandler resources = new ZipHandler();
		resources.setSource("RESOURCES");
		resources.execute();
		resources.get();
	}

	@AfterClass
	public static void restoreHome() {
		System.setProperty("user.home", userHome);
	}

	@After
	public void closeWindows() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}

	/** Picks the given file in the next file chooser that opens, as the user would. */
	static Thread choose(final File file) {
		Thread t = new Thread() {
			public void run() {
				while (true) {
					for (final Window w : Window.getWindows()) {
						final JFileChooser jfc = w instanceof JDialog && w.isShowing() ? find((Container) w) : null;
						if (jfc != null) {
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									jfc.setSelectedFiles(new File[] { file });
									jfc.approveSelection();
								}
							});
							return;
						}
					}
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
		return t;
	}

	static JFileChooser find(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof JFileChooser)
				return (JFileChooser) child;
			if (child instanceof Container) {
				JFileChooser found = find((Container) child);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** One line per node, depth first: indentation, name, freq. */
	static List<String> outline(Tree tree) {
		List<String> lines = new ArrayList<String>();
		outline(tree.getRoot(), "", lines);
		return lines;
	}

	static void outline(Node n, String indent, List<String> lines) {
		lines.add(indent + n.getString("name") + " " + n.getInt("freq"));
		for (int i = 0; i < n.getChildCount(); i++)
			outline(n.getChild(i), indent + "  ", lines);
	}

	/**
	 * As Text > Build Concept/Predicate Trees (from WoS Files) runs it, then View a Saved Concept
	 * Tree on the files it wrote. Two records with an abstract, one without (skipped).
	 */
	@Test
	public void abstractsGivePredicatesAndConceptsThatLoadBack() throws Exception {
		File data = tmp.newFolder("data");
		File records = new File(data, "records.txt");
		Files.copy(new File(ConceptTreeTest.class.getResource("/text/concepts/records.txt").toURI()).toPath(), records.toPath());

		Thread chooser = choose(records);
		JTextArea status = new JTextArea();
		ConceptTree conceptTree = new ConceptTree(ConceptTree.WOS, "p");
		conceptTree.setStatisitcsEnabled(true);
		assertTrue(conceptTree.extract(status, data.getPath()));
		chooser.join();
		conceptTree.setTitle("Text2Belief");
		conceptTree.display(true);
		conceptTree.buildConceptTree(true);
		assertEquals("Selected files:\n     records.txt\n", status.getText());
		// the title and the sentences of both abstracts
		assertTrue(conceptTree.reportStatistics().startsWith("Sentences: 5\nTokens: 21\nPredicates: 3\n"));

		// subject > verb > object, each with the number of its occurrences
		List<String> predicates = Arrays.asList("Predicates 1",
				"  citation networks 2",
				"    reveal 2",
				"      research fronts 1",
				"      intellectual structures 1",
				"  burst detection 1",
				"    identifies 1",
				"      sudden increases of citations 1");
		assertEquals(predicates, outline(conceptTree.getPredicateTreeBuilder().getTree()));
		// "X of Y" puts X under Y, an adjective goes under its noun, other phrases hang from the
		// root; the terms after "of" (or the phrase itself) also hang under the parent
		List<String> concepts = Arrays.asList("Concepts 1",
				"  citation networks 2",
				"  research fronts 2",
				"  burst detection 1",
				"  structures 2",
				"    intellectual 1",
				"    intellectual structures 1",
				"  science 1",
				"  citations 2",
				"    increases 2",
				"      sudden 1",
				"    citations 1");
		assertEquals(concepts, outline(conceptTree.getConceptTreeBuilder().getTree()));

		// View a Saved Concept Tree (*.xml) on the files written beside the data
		for (String saved : new String[] { "predicates.xml", "concepts.xml" }) {
			File file = new File(data, saved);
			TreeBuilder tb = new TreeBuilder("Concepts", "p");
			tb.setSourcePath(file.getAbsolutePath());
			tb.loadTree(file);
			tb.viewTree("Predicate Trees", true);
			assertEquals(saved.equals("concepts.xml") ? concepts : predicates, outline(tb.getTree()));
			if (saved.equals("predicates.xml"))
				assertEquals("<li>[<a href=\"file://" + data.getAbsolutePath() + File.separator + "WOS\">WOS:000000000000001</a>] "
						+ "Burst detection identifies sudden increases of citations.</li>",
						tb.findNode(tb.getTree(), "sudden increases of citations").getString("context").trim());
		}
		int shown = 0;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && f.getTitle().startsWith("Assertions in Context: Predicate Trees (N="))
				shown++;
		assertEquals(2, shown);
	}
}
