package solvenor.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

/**
 * The vector space model behind Labeling.getTopVSMTerms and the term networks, and the
 * term-by-document matrix of GraphPanel.drawCitingNetworks (text.SVD).
 */
public class VSMTest {

	private static ArrayList<String> list(String... terms) {
		return new ArrayList<String>(Arrays.asList(terms));
	}

	/**
	 * Three clusters (the middle one has no text yet). "network" is in both clusters with text,
	 * so its idf is ln(2/2) = 0 and it ranks last; "citation" (tf 2, idf ln 2) ranks first.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void topTermsByTfIdf() {
		String[] vocabulary = { "citation", "gene", "network", "protein" };
		ArrayList<String>[] clusters = new ArrayList[3];
		clusters[0] = list("network", "citation", "citation", "network", "network");
		clusters[2] = list("gene", "network", "protein", "protein");
		VSM vsm = new VSM(clusters, vocabulary);
		assertArrayEquals(new String[] { "citation; network", "", "protein; gene" }, vsm.getTopKTerms(2, true, true));
		// by plain frequency "network" leads cluster 0
		assertEquals("network", vsm.getTopKTermsInDoc(0, 1, false, true));

		// cosine of term frequencies over the clusters: network (3,0,1) and citation (2,0,0)
		SparseDoubleMatrix2D sim = vsm.getTermXTermSimilarityMatrix();
		assertEquals(3 / Math.sqrt(10), sim.getQuick(0, 2), 1e-9);
		assertEquals(sim.getQuick(0, 2), sim.getQuick(2, 0), 0);
		assertEquals(0, sim.getQuick(0, 1), 0); // citation and gene never meet
		assertEquals(0, sim.getQuick(2, 2), 0);
		// within cluster 2 only gene, network and protein are linked
		SparseDoubleMatrix2D part = vsm.getTermXTermSimilarityMatrix_Partial(2);
		assertEquals(0, part.getQuick(0, 2), 0);
		assertEquals(2 / Math.sqrt(10 * 4), part.getQuick(2, 3), 1e-9);
	}

	/**
	 * Terms are counted as whole words, case ignored; a title repeated per citation counts each
	 * time.
	 */
	@Test
	public void termByDocumentCounts() {
		String[] docs = { "Graph mining\ngraph mining\n", "graphs of citation networks", "" };
		String[] terms = { "graph mining", "graph", "citation network" };
		Jama.Matrix X = new SVD(docs, terms).getMatrix();
		assertEquals(3, X.getRowDimension());
		assertEquals(3, X.getColumnDimension());
		assertEquals(2, X.get(0, 0), 0);
		assertEquals(2, X.get(1, 0), 0);
		assertEquals(0, X.get(1, 1), 0); // "graphs" is not "graph"
		assertEquals(0, X.get(2, 1), 0);
		assertEquals(0, X.get(0, 2), 0);
	}
}
