package solvenor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * "Select Cluster-Summarizing Sentences": the representative sentences of each cluster file in
 * &lt;project&gt;/clusters, from the abstracts of citing records cited at least the threshold.
 */
public class SentenceRankingTest {

	@Test
	public void clustersFolder() throws Exception {
		File dir = new File(getClass().getResource("/text/clusters").toURI());
		SentenceRanking sr = new SentenceRanking(dir, 5);
		assertEquals(5, sr.getCitationThreshold());
		Thread t = new Thread(sr);
		t.start();
		t.join();
		SwingUtilities.invokeAndWait(() -> {
		});
		String[] lines = sr.textArea.getText().split("\n");
		// WOS:3 (cited once) is left out; the continuation lines of an abstract are joined
		assertEquals("## cluster_0.txt: 2 citing records with at least 5 citations, 5 sentences", lines[0]);
		assertFalse(sr.textArea.getText().contains("WOS:3"));
		assertTrue(sr.textArea.getText().contains("Citation analysis identifies research fronts. [WOS:2]"));
		// the sentence sharing no words with the others ranks last
		assertEquals("5. The weather was cold. [WOS:1]", lines[5]);
		// a record without an abstract gives no sentences; notes.csv is not a cluster file
		assertEquals("## cluster_1.txt: 0 citing records with at least 5 citations, 0 sentences", lines[7]);
		assertEquals(8, lines.length);
		assertEquals("Processed 2 of 2 files", sr.statusLabel.getText());
	}
}
