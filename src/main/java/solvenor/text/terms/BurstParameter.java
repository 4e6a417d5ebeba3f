package solvenor.text.terms;

/**
 * The settings of Kleinberg's two-state burst detection that the user can change (in BurstGUI),
 * and the number of bursting items the last run found.
 */
public class BurstParameter {

	/** The cost factor of entering the burst state. */
	double gamma = 1.0;
	/** The shortest burst, in years, that is reported. */
	int minimumDuration = 2;
	/** The number of bursting items found by the last run. */
	public int cnt;

	/**
	 * The options for Burst: read burst.in from in, write burst.out to out; two states whose
	 * rates differ by a factor of 2.
	 */
	public String[] getDefaultParameters(String in, String out) {
		return new String[] { "-in", in, "-out", out, "-bin", "-eps", "-rel", "2.0", "2.0", "1",
				"-trans", String.valueOf(gamma), "-slength", String.valueOf(minimumDuration) };
	}
}
