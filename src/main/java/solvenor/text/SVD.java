package solvenor.text;

import Jama.Matrix;

/**
 * The term-by-document matrix of a set of documents over a given vocabulary, ready for a singular
 * value decomposition: rows are terms, columns are documents, and a cell holds how many times the
 * term occurs in the document as whole words (case ignored).
 */
public class SVD {

	String[] docs;
	String[] terms;

	public SVD(String[] docs, String[] terms) {
		this.docs = docs;
		this.terms = terms;
	}

	public Matrix getMatrix() {
		Matrix X = new Matrix(terms.length, docs.length);
		for (int j = 0; j < docs.length; j++) {
			String doc = " " + normalize(docs[j]) + " ";
			for (int i = 0; i < terms.length; i++) {
				String t = normalize(terms[i]);
				if (t.length() == 0)
					continue;
				X.set(i, j, count(doc, " " + t + " "));
			}
		}
		return X;
	}

	/**
	 * Lowercase words separated by single spaces.
	 */
	static String normalize(String text) {
		if (text == null)
			return "";
		return text.toLowerCase().replaceAll("[^\\p{L}\\p{N}\\-]+", " ").trim();
	}

	private static int count(String doc, String t) {
		int n = 0;
		int from = 0;
		int at;
		// the space after one occurrence may start the next one
		while ((at = doc.indexOf(t, from)) >= 0) {
			n++;
			from = at + t.length() - 1;
		}
		return n;
	}
}
