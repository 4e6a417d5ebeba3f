package solvenor.viz.pennant;

/**
 * A point of a pennant diagram: an article co-cited with the seed article. Its height is the
 * log of how often it is co-cited with the seed (1 + log10 cc), its distance from the right edge
 * the log of how often it is cited overall (log10 N / c), and its label the article's short label.
 */
public class PennantPoint {

	private int c;
	private int cc;
	private double logTF;
	private double logNDF;
	private String label;

	public PennantPoint() {
	}

	/** @param c the number of times the article is cited */
	public void setC(int c) {
		this.c = c;
	}

	/** @param cc the number of times the article is co-cited with the seed */
	public void setCc(int cc) {
		this.cc = cc;
	}

	public void setLogTF(double logTF) {
		this.logTF = logTF;
	}

	public void setLogNDF(double logNDF) {
		this.logNDF = logNDF;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	int getC() {
		return c;
	}

	int getCc() {
		return cc;
	}

	double getLogTF() {
		return logTF;
	}

	double getLogNDF() {
		return logNDF;
	}

	String getLabel() {
		return label;
	}
}
