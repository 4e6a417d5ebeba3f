package solvenor.network;

import java.io.Serializable;

/**
 * The node types selected for an analysis, one flag per type. A new instance has cited
 * references (dca) selected, as the main window's radio buttons do at start.
 */
public class NetworkType implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Papers (bibliographic coupling of citing papers). */
	public boolean paper;
	/** Sources (bibliographic coupling of journals). */
	public boolean so;
	/** Cited authors (author co-citation). */
	public boolean aca;
	/** Co-authors. */
	public boolean coa;
	/** Co-occurring terms. */
	public boolean cot;
	/** Countries. */
	public boolean country;
	/** Cited references (document co-citation). */
	public boolean dca;
	/** Descriptors (keywords). */
	public boolean desc;
	/** Grants. */
	public boolean grant;
	/** Cited journals (journal co-citation). */
	public boolean jca;
	/** Institutions. */
	public boolean org;
	/** Categories (WoS subject categories). */
	public boolean wc;

	private boolean assertion;

	public NetworkType() {
		reset(false);
		dca = true;
	}

	/**
	 * Sets every node-type flag to v.
	 */
	public void reset(boolean v) {
		paper = v;
		so = v;
		aca = v;
		coa = v;
		cot = v;
		country = v;
		dca = v;
		desc = v;
		grant = v;
		jca = v;
		org = v;
		wc = v;
		assertion = v;
	}

	/**
	 * Marks networks of assertions (subject-predicate-object items).
	 */
	public void setAssertion(boolean v) {
		assertion = v;
	}
}
