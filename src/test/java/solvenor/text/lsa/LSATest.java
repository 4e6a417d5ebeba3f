package solvenor.text.lsa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import Jama.Matrix;
import solvenor.text.UtilityTest;

/**
 * LSA on a handful of short documents, as the main window's "Latent Semantic Analysis" window
 * (GuiPanel) and the cluster labels run it.
 */
public class LSATest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void loadTagger() throws Exception {
		UtilityTest.installTagger();
	}

	/** d1..d4.txt (and a readme.md that is not a document) copied to a folder */
	private File folder() throws Exception {
		File dir = tmp.newFolder("docs");
		for (String name : new String[] { "d1.txt", "d2.txt", "d3.txt", "d4.txt", "readme.md" }) {
			try (InputStream in = getClass().getResourceAsStream("/text/lsa/" + name)) {
				Files.copy(in, new File(dir, name).toPath());
			}
		}
		return dir;
	}

	/**
	 * Two topics: {analysis, citation, network} in d1 (citation twice) and d2, {expression, gene,
	 * protein, regulation} in d3 and d4. The blocks' singular values are sqrt of the eigenvalues of
	 * [[6,4],[4,3]] (8.772, 0.228) and of [[3,2],[2,3]] (5, 1): 2.962, 2.236, 1, 0.478. Dimension 0
	 * is the citation block, led by "citation"; dimension 1 the gene block, led by gene and
	 * protein (in both documents).
	 */
	@Test
	public void singleWords() throws Exception {
		ArrayList<KeyValue> docs = KeyValue.importPlainTextFiles(folder().getAbsolutePath(), ".txt");
		assertEquals(4, docs.size());
		assertEquals("The citation network and its analysis.", docs.get(1).getValue());

		LSA lsa = new LSA(docs, 0);
		assertArrayEquals(new String[] { "d1.txt", "d2.txt", "d3.txt", "d4.txt" }, lsa.getPapers());
		assertArrayEquals(new String[] { "analysis", "citation", "expression", "gene", "network", "protein", "regulation" },
				lsa.getTerms());
		assertEquals(4, lsa.getRank());
		assertArrayEquals(new double[] { 2.9618, 2.2361, 1.0, 0.4775 }, lsa.getSingularValues(), 1e-4);
		assertEquals("citation", lsa.getRankedTerms(1, 0, false));
		assertEquals(new HashSet<String>(Arrays.asList("gene", "protein")),
				new HashSet<String>(Arrays.asList(lsa.getRankedTerms(2, 1, false).split("; "))));
		assertEquals("", lsa.getRankedTerms(3, 4, false));
		assertEquals("<tr><td>2010</td><td>citation</td></tr>\n", lsa.getRankedTermsAsTableHTML("2010", 1, 1));
		// dimensions beyond the rank are not listed
		assertEquals(5, lsa.getRankedTermsAsTableHTML("2010", 1, 9).split("<td>").length - 1);

		// Uk Sk Vk' gives back the counts, since all 4 dimensions are kept
		Matrix X = lsa.getUk().times(lsa.getSk()).times(lsa.getVk().transpose());
		assertEquals(7, X.getRowDimension());
		assertEquals(4, X.getColumnDimension());
		assertEquals(2.0, X.get(1, 0), 1e-9); // citation in d1
		assertEquals(0.0, X.get(1, 2), 1e-9); // citation in d3
	}

	/**
	 * With more documents than terms the decomposition goes through the transpose; U still has one
	 * orthonormal row per term and V one row per document.
	 */
	@Test
	public void moreDocumentsThanTerms() {
		String[] texts = { "alpha beta", "alpha", "beta", "alpha alpha", "beta gamma" };
		KeyValue[] docs = new KeyValue[texts.length];
		for (int i = 0; i < texts.length; i++)
			docs[i] = new KeyValue(String.valueOf(i), texts[i]);
		LSA lsa = new LSA(docs, 0);
		assertEquals(3, lsa.getRank());
		Matrix U = lsa.getUk();
		assertEquals(3, U.getRowDimension());
		assertEquals(5, lsa.getVk().getRowDimension());
		assertEquals(0, U.transpose().times(U).minus(Matrix.identity(3, 3)).normF(), 1e-9);
		Matrix X = U.times(lsa.getSk()).times(lsa.getVk().transpose());
		assertEquals(2.0, X.get(0, 3), 1e-9); // alpha in "alpha alpha"
		assertEquals(1.0, X.get(2, 4), 1e-9); // gamma in "beta gamma"
		assertEquals(0.0, X.get(2, 0), 1e-9);
	}

	/**
	 * Noun phrases (pattern 1, as the cluster labels use) are taken from the tagged text.
	 */
	@Test
	public void nounPhrases() {
		KeyValue[] docs = { new KeyValue("1", "citation analysis of science"),
				new KeyValue("2", "citation analysis and burst detection"), new KeyValue("3", "burst detection in citation analysis") };
		LSA lsa = new LSA(docs, 1);
		assertTrue(Arrays.asList(lsa.getTerms()).containsAll(Arrays.asList("citation analysis", "burst detection")));
		assertEquals("citation analysis", lsa.getRankedTerms(1, 0, false));
	}

	/**
	 * Documents of stopwords only give no terms and rank 0, and every ranking is empty.
	 */
	@Test
	public void noTerms() {
		LSA lsa = new LSA(new KeyValue[] { new KeyValue("a", "the and"), new KeyValue("b", "of it") }, 0);
		assertEquals(0, lsa.getRank());
		assertEquals("", lsa.getRankedTerms(3, 0, false));
		assertEquals(0, lsa.getUk().getColumnDimension());
	}

	@Test
	public void paragraphs() throws Exception {
		File f = tmp.newFile("p.txt");
		try (InputStream in = getClass().getResourceAsStream("/text/paragraphs.txt")) {
			Files.copy(in, f.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		}
		assertEquals(Arrays.asList("First paragraph, over two lines.", "Second paragraph."),
				KeyValue.importPlainTextFileToParagraphs(f));
	}

	/**
	 * The window: choose the folder, run, read the top terms, plot the documents.
	 */
	@Test
	public void window() throws Exception {
		final File dir = folder();
		final GuiPanel[] g = new GuiPanel[1];
		SwingUtilities.invokeAndWait(() -> {
			g[0] = new GuiPanel();
			g[0].showWindow();
			g[0].dirField.setText(dir.getAbsolutePath());
			g[0].runButton.doClick();
		});
		String text = g[0].resultArea.getText();
		assertTrue(text, text.contains("Documents: 4\tTerms: 7\tRank: 4"));
		assertTrue(text, text.contains("Dimension 0: citation ("));
		assertTrue(g[0].plotButton.isEnabled());
		SwingUtilities.invokeAndWait(() -> g[0].plotButton.doClick());
		boolean plotted = false;
		for (Frame f : Frame.getFrames()) {
			if (f.isVisible() && f.getTitle().equals("LSA docs"))
				plotted = true;
		}
		assertTrue(plotted);
		SwingUtilities.invokeAndWait(() -> {
			g[0].extField.setText(".none");
			g[0].runButton.doClick();
		});
		assertTrue(g[0].resultArea.getText().startsWith("No files ending with .none"));
		for (Frame f : Frame.getFrames())
			f.dispose();
	}
}
