package solvenor.text.lsa;

import solvenor.text.terms.Stopwords;
import solvenor.text.terms.Terms;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;

import org.math.plot.Plot2DPanel;

/**
 * Latent semantic analysis of a few documents: a term-by-document matrix of term frequencies is
 * decomposed as A = U S V'. Column d of U ranks the terms on dimension d, and the rows of V place
 * the documents.
 * <p>
 * Pattern 0 takes single words as terms; any other pattern takes noun phrases of two to four
 * words (one to four for a document that has none of two or more) from the part-of-speech tagged
 * text.
 */
public class LSA {

	/** at most this many dimensions are kept in Uk, Sk and Vk */
	static final int K = 10;

	static Stopwords stopwords;

	String[] papers;
	String[] terms;
	Matrix A, U, S, V;
	double[] s;
	int rank;
	int k;

	public LSA(ArrayList<KeyValue> docs, int pattern) {
		this(docs.toArray(new KeyValue[docs.size()]), pattern);
	}

	public LSA(KeyValue[] docs, int pattern) {
		int n = docs.length;
		papers = new String[n];
		ArrayList<ArrayList<String>> termsOfDocs = new ArrayList<ArrayList<String>>();
		Map<String, Integer> index = new TreeMap<String, Integer>();
		for (int j = 0; j < n; j++) {
			papers[j] = docs[j].getKey();
			String text = docs[j].getValue() == null ? "" : docs[j].getValue().toLowerCase();
			ArrayList<String> list = pattern == 0 ? getWords(text) : getNounPhrases(text);
			termsOfDocs.add(list);
			for (String t : list)
				index.put(t, 0);
		}
		terms = index.keySet().toArray(new String[index.size()]);
		for (int i = 0; i < terms.length; i++)
			index.put(terms[i], i);
		A = new Matrix(terms.length, n);
		for (int j = 0; j < n; j++) {
			for (String t : termsOfDocs.get(j)) {
				int i = index.get(t);
				A.set(i, j, A.get(i, j) + 1);
			}
		}
		decompose();
	}

	/**
	 * Jama decomposes only matrices with at least as many rows as columns, so a matrix with fewer
	 * terms than documents is decomposed through its transpose.
	 */
	private void decompose() {
		int m = A.getRowDimension(), n = A.getColumnDimension();
		if (m == 0 || n == 0) {
			U = new Matrix(m, 0);
			V = new Matrix(n, 0);
			S = new Matrix(0, 0);
			s = new double[0];
			rank = 0;
		} else if (m >= n) {
			SingularValueDecomposition svd = A.svd();
			U = svd.getU();
			S = svd.getS();
			V = svd.getV();
			s = svd.getSingularValues();
			rank = svd.rank();
		} else {
			SingularValueDecomposition svd = A.transpose().svd();
			U = svd.getV();
			S = svd.getS();
			V = svd.getU();
			s = svd.getSingularValues();
			rank = svd.rank();
		}
		k = Math.min(rank, K);
	}

	/**
	 * The words of a text, lowercased, one entry per occurrence: runs of letters, digits and
	 * hyphens with at least one letter, longer than two characters and not stopwords.
	 */
	public static ArrayList<String> getWords(String text) {
		if (stopwords == null)
			stopwords = new Stopwords();
		ArrayList<String> words = new ArrayList<String>();
		for (String w : text.toLowerCase().split("[^\\p{L}\\p{N}\\-]+")) {
			w = w.replaceAll("^-+|-+$", "");
			if (w.length() > 2 && w.matches(".*\\p{L}.*") && !stopwords.contains(w))
				words.add(w);
		}
		return words;
	}

	private static ArrayList<String> getNounPhrases(String text) {
		ArrayList<String> tagged = Terms.getTaggedSentences(text);
		ArrayList<String> phrases = new ArrayList<String>();
		for (String t : tagged)
			phrases.addAll(Terms.extractTaggedPhrases(t, "NN([SP]?)", 2, 4));
		if (phrases.isEmpty()) {
			for (String t : tagged)
				phrases.addAll(Terms.extractTaggedPhrases(t, "NN([SP]?)", 1, 4));
		}
		return phrases;
	}

	/**
	 * The number of singular values that are not zero.
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * The top n terms on dimension dim, by the absolute value of their weight in U, joined by "; ".
	 * Terms of zero weight are left out, and a dimension at or beyond the rank gives "".
	 * @param withWeights append each weight in parentheses
	 */
	public String getRankedTerms(int n, int dim, boolean withWeights) {
		if (dim < 0 || dim >= rank)
			return "";
		Integer[] order = new Integer[terms.length];
		for (int i = 0; i < order.length; i++)
			order[i] = i;
		final int d = dim;
		Arrays.sort(order, (a, b) -> Double.compare(Math.abs(U.get(b, d)), Math.abs(U.get(a, d))));
		StringBuilder buf = new StringBuilder();
		for (int i = 0, shown = 0; i < order.length && shown < n; i++) {
			double w = U.get(order[i], dim);
			if (Math.abs(w) < 1e-10)
				break;
			if (shown > 0)
				buf.append("; ");
			buf.append(terms[order[i]]);
			if (withWeights)
				buf.append(String.format(" (%.3f)", w));
			shown++;
		}
		return buf.toString();
	}

	/**
	 * One HTML table row: the year, then the top rows terms of each of the first dims dimensions
	 * (no more than the rank).
	 */
	public String getRankedTermsAsTableHTML(String year, int rows, int dims) {
		StringBuilder buf = new StringBuilder("<tr><td>" + year + "</td>");
		for (int d = 0; d < dims && d < rank; d++)
			buf.append("<td>" + getRankedTerms(rows, d, false) + "</td>");
		buf.append("</tr>\n");
		return buf.toString();
	}

	/**
	 * Shows the documents in a window as points on dimensions dim and dim+1 (coordinates V*S), each
	 * with its label. A dimension at or beyond the rank gives 0.
	 */
	public void paint2D(String[] labels, int dim, String title) {
		int n = papers.length;
		double[][] xy = new double[n][2];
		for (int j = 0; j < n; j++) {
			xy[j][0] = dim < rank ? V.get(j, dim) * s[dim] : 0;
			xy[j][1] = dim + 1 < rank ? V.get(j, dim + 1) * s[dim + 1] : 0;
		}
		Plot2DPanel plot = new Plot2DPanel();
		plot.setAxisLabels("Dimension " + dim, "Dimension " + (dim + 1));
		if (n > 0) {
			plot.addScatterPlot("Documents", Color.blue, xy);
			for (int j = 0; j < n && j < labels.length; j++)
				plot.addLabel(labels[j], Color.black, xy[j]);
		}
		JFrame win = new JFrame("LSA " + title);
		win.getContentPane().add(plot);
		win.setSize(800, 600);
		win.setLocationRelativeTo(null);
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setVisible(true);
	}

	/**
	 * The labels of the documents: their keys.
	 */
	public String[] getLabels() {
		return papers;
	}

	/**
	 * The keys of the documents, in the order of the rows of V.
	 */
	public String[] getPapers() {
		return papers;
	}

	/**
	 * The terms, in the order of the rows of U.
	 */
	public String[] getTerms() {
		return terms;
	}

	public double[] getSingularValues() {
		return s;
	}

	/** the first k singular values as a diagonal matrix, k the rank but at most 10 */
	public Matrix getSk() {
		return S.getMatrix(0, k - 1, 0, k - 1);
	}

	/** the first k columns of U (terms by k) */
	public Matrix getUk() {
		return U.getMatrix(0, U.getRowDimension() - 1, 0, k - 1);
	}

	/** the first k columns of V (documents by k) */
	public Matrix getVk() {
		return V.getMatrix(0, V.getRowDimension() - 1, 0, k - 1);
	}
}
