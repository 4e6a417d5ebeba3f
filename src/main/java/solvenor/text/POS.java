package solvenor.text;

/**
 * Regular expressions over lowercased part-of-speech tagged text, where each token is written
 * "word/tag" and tokens are separated by spaces (Penn Treebank tags, e.g. "natural/jj
 * selection/nn has/vbz been/vbn the/dt main/jj means/nns").
 */
public class POS {

	public static final int ASSERTION = 0, RHETORICAL = 1, NOUN_PHRASE = 2, VERB = 3;

	/** one token, starting at a token boundary: a word, a slash and one of the given tags */
	private static String token(String tags) {
		return "(?<!\\S)[-\\w]+/(?:" + tags + ")(?!\\S)";
	}

	private static final String NOUN = token("nn|nns|nnp|nnps");
	private static final String ADJ = token("jj|jjr|jjs");
	private static final String DET = token("dt");

	/** determiner?, adjectives*, nouns+ ; no capturing groups */
	private static final String SIMPLE_NP = "(?:" + DET + "\\s+)?(?:" + ADJ + "\\s+)*" + NOUN + "(?:\\s+" + NOUN + ")*";

	/** a simple noun phrase, optionally followed by "of/in" and a second one: "use/nn of/in massive/jj explosives/nns" */
	private static final String NP = SIMPLE_NP + "(?:\\s+of/in\\s+" + SIMPLE_NP + ")?";

	/** a verb with its auxiliaries and adverbs, no capturing groups */
	private static final String VP = "(?:" + token("md|rb|vb|vbd|vbp|vbz|vbn|vbg") + "\\s+)*" + token("vb|vbd|vbp|vbz|vbn|vbg")
			+ "(?:\\s+" + token("rp") + ")?";

	/**
	 * The patterns:
	 * <ul>
	 * <li>0 assertion (subject, verb, object): group 1 the subject noun phrase, group 2 its
	 * auxiliaries and adverbs, group 3 the main verb, group 4 the object noun phrase, group 5 a
	 * prepositional phrase after it (may be empty).</li>
	 * <li>1 rhetorical move of the authors ("we/prp show/vbp that/in", "this/dt paper/nn
	 * describes/vbz"): group 1 the actor, group 2 the verb, group 3 the complementizer.</li>
	 * <li>2 noun phrase (no groups).</li>
	 * <li>3 verb phrase (no groups).</li>
	 * </ul>
	 * Any other number gives the noun phrase pattern.
	 */
	public static String getPattern(int type) {
		switch (type) {
		case ASSERTION:
			return "(" + NP + ")\\s+((?:" + token("md|rb|vb|vbd|vbp|vbz|vbn") + "\\s+)*)(" + token("vb|vbd|vbp|vbz|vbn|vbg")
					+ ")\\s+(" + NP + ")((?:\\s+" + token("in|to") + "\\s+" + NP + ")?)";
		case RHETORICAL:
			return "((?:" + token("prp|prp\\$|dt") + ")(?:\\s+" + token("jj|nn|nns") + ")*)\\s+((?:" + token("md|rb") + "\\s+)*"
					+ token("vb|vbd|vbp|vbz") + ")\\s+(" + token("in|wrb|wdt|to") + ")";
		case VERB:
			return VP;
		default:
			return NP;
		}
	}
}
