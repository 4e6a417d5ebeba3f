package solvenor.statistics.util;

/**
 * A term with its log-likelihood ratio and p level. Mutual information is kept in the same form,
 * with p set to 0.
 */
public class TermByLLR {

	float llr;
	float p;
	String term;

	public TermByLLR(float llr, float p, String term) {
		this.llr = llr;
		this.p = p;
		this.term = term;
	}

	public float getLlr() {
		return llr;
	}

	public float getP() {
		return p;
	}

	public String getTerm() {
		return term;
	}
}
