package solvenor.text;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A vector space model with one document per cluster: document i is the list of term occurrences
 * of cluster i (null for a cluster without text), over a vocabulary of terms.
 */
public class VSM {

	String[] vocabulary;
	/** tf[doc][term] */
	int[][] tf;
	/** number of documents containing each term */
	int[] df;
	/** documents with at least one term of the vocabulary */
	int N;

	public VSM(ArrayList<String>[] textByCluster, String[] vocabulary) {
		this.vocabulary = vocabulary;
		Map<String, Integer> index = new HashMap<String, Integer>();
		for (int t = 0; t < vocabulary.length; t++)
			index.put(vocabulary[t], t);
		tf = new int[textByCluster.length][vocabulary.length];
		df = new int[vocabulary.length];
		for (int d = 0; d < textByCluster.length; d++) {
			if (textByCluster[d] == null)
				continue;
			boolean any = false;
			for (String term : textByCluster[d]) {
				Integer t = index.get(term);
				if (t == null)
					continue;
				if (tf[d][t] == 0)
					df[t]++;
				tf[d][t]++;
				any = true;
			}
			if (any)
				N++;
		}
	}

	/**
	 * tf*log(N/df) or the plain tf.
	 */
	private double weight(int d, int t, boolean tfidf) {
		if (tf[d][t] == 0)
			return 0;
		if (!tfidf)
			return tf[d][t];
		return tf[d][t] * Math.log((double) N / df[t]);
	}

	/**
	 * The top k terms of one document, highest weight first, joined by "; ". Ties go to the more
	 * frequent term, then alphabetical order. Only terms that occur in the document are listed, so
	 * a document without terms gives "".
	 */
	public String getTopKTermsInDoc(int doc, int k, boolean tfidf, boolean echoOff) {
		ArrayList<Integer> present = new ArrayList<Integer>();
		for (int t = 0; t < vocabulary.length; t++) {
			if (tf[doc][t] > 0)
				present.add(t);
		}
		Integer[] order = present.toArray(new Integer[present.size()]);
		final double[] w = new double[vocabulary.length];
		for (int t : order)
			w[t] = weight(doc, t, tfidf);
		final int d = doc;
		Arrays.sort(order, (a, b) -> {
			int c = Double.compare(w[b], w[a]);
			if (c == 0)
				c = Integer.compare(tf[d][b], tf[d][a]);
			if (c == 0)
				c = vocabulary[a].compareTo(vocabulary[b]);
			return c;
		});
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < order.length && i < k; i++) {
			if (i > 0)
				buf.append("; ");
			buf.append(vocabulary[order[i]]);
			if (!echoOff)
				System.err.println("VSM: doc " + doc + "\t" + vocabulary[order[i]] + "\t" + tf[doc][order[i]] + "\t" + w[order[i]]);
		}
		return buf.toString();
	}

	/**
	 * The top k terms of every document, indexed like the documents.
	 */
	public String[] getTopKTerms(int k, boolean tfidf, boolean echoOff) {
		String[] top = new String[tf.length];
		for (int d = 0; d < tf.length; d++)
			top[d] = getTopKTermsInDoc(d, k, tfidf, echoOff);
		return top;
	}

	/**
	 * Cosine similarity between terms, each term a vector of its frequencies in the documents.
	 * The result is term by term, aligned with the vocabulary, with an empty diagonal.
	 */
	public SparseDoubleMatrix2D getTermXTermSimilarityMatrix() {
		return similarity(-1);
	}

	/**
	 * As getTermXTermSimilarityMatrix, but only between terms that occur in the given cluster.
	 */
	public SparseDoubleMatrix2D getTermXTermSimilarityMatrix_Partial(int cluster) {
		return similarity(cluster);
	}

	private SparseDoubleMatrix2D similarity(int cluster) {
		int V = vocabulary.length;
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(V, V);
		double[][] w = new double[tf.length][V];
		double[] norm = new double[V];
		for (int d = 0; d < tf.length; d++) {
			for (int t = 0; t < V; t++) {
				w[d][t] = tf[d][t];
				norm[t] += w[d][t] * w[d][t];
			}
		}
		for (int d = 0; d < tf.length; d++) {
			ArrayList<Integer> terms = new ArrayList<Integer>();
			for (int t = 0; t < V; t++) {
				if (w[d][t] != 0 && (cluster < 0 || tf[cluster][t] > 0))
					terms.add(t);
			}
			for (int a = 0; a < terms.size(); a++) {
				int i = terms.get(a);
				for (int b = a + 1; b < terms.size(); b++) {
					int j = terms.get(b);
					double v = mat.getQuick(i, j) + w[d][i] * w[d][j];
					mat.setQuick(i, j, v);
					mat.setQuick(j, i, v);
				}
			}
		}
		for (int i = 0; i < V; i++) {
			for (int j = i + 1; j < V; j++) {
				double v = mat.getQuick(i, j);
				if (v != 0) {
					v = v / Math.sqrt(norm[i] * norm[j]);
					mat.setQuick(i, j, v);
					mat.setQuick(j, i, v);
				}
			}
		}
		return mat;
	}
}
