package solvenor.network;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A network of one slice or of merged slices: a symmetric matrix of link strengths whose row i
 * is the item labelled labelVec[i] (its key), with tops[i] its article. A merged network also
 * carries its links with the slice each first appeared in.
 */
public class CitationNetwork implements Serializable {

	private static final long serialVersionUID = 1L;

	private SparseDoubleMatrix2D mat;
	private ArrayList<String> labelVec;
	private Article[] tops;
	HashMap<String, TimedLink> mergedLinks;

	public CitationNetwork(SparseDoubleMatrix2D mat, ArrayList<String> labelVec, Article[] tops) {
		this.mat = mat;
		this.labelVec = labelVec;
		this.tops = tops;
	}

	public SparseDoubleMatrix2D getMat() {
		return mat;
	}

	/**
	 * Replaces the matrix, for example by its pruned form; labels and articles stay.
	 */
	public void setMat(SparseDoubleMatrix2D mat) {
		this.mat = mat;
	}

	public ArrayList<String> getLabelVec() {
		return labelVec;
	}

	/**
	 * The links of a merged network by "from_to" (matrix rows), each with the slice of its first
	 * appearance; null for a network of a single slice.
	 */
	public HashMap<String, TimedLink> getMergedLinks() {
		return mergedLinks;
	}
}
