/*
 * Compiles the part-of-speech patterns from POS.getPattern (indices 0 to 3) with java.util.regex
 * and matches them against lowercase word/tag token strings. The expected text of each group shows
 * where the subject, verb, object, noun phrase and verb chain of each pattern begin and end.
 */
package solvenor.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The patterns ConceptTree compiles: the assertion pattern gives subject, verb and object in
 * groups 1, 3 and 4, and the noun-phrase pattern whole phrases.
 */
public class POSTest {

	@Test
	public void assertion() {
		Matcher m = Pattern.compile(POS.getPattern(0)).matcher(
				"natural/jj selection/nn has/vbz been/vbn the/dt main/jj means/nns of/in modification/nn ./.");
		assertTrue(m.find());
		// Groups 1, 3 and 4 are read below, so the assertion pattern must declare at least five
		// capturing groups.
		assertTrue(m.groupCount() >= 5);
		assertEquals("natural/jj selection/nn", m.group(1));
		assertEquals("been/vbn", m.group(3));
		// The object stops at the last noun, so the closing "./." token is not part of it.
		assertEquals("the/dt main/jj means/nns of/in modification/nn", m.group(4));
		// A sentence with no verb token gives no assertion match at all.
		assertFalse(Pattern.compile(POS.getPattern(0)).matcher("the/dt model/nn ./.").find());
	}

	@Test
	public void nounPhrases() {
		Matcher m = Pattern.compile(POS.getPattern(2)).matcher(
				"occupational/jj and/cc terrorist/jj use/nn of/in massive/jj explosives/nns is/vbz xnn/vb");
		assertTrue(m.find());
		// The phrase starts at "terrorist", so the adjective before "and/cc" is left out, while
		// "of/in" joins the two noun groups into one phrase.
		assertEquals("terrorist/jj use/nn of/in massive/jj explosives/nns", m.group());
		assertFalse(m.find()); // "xnn/vb" is a verb
		// The noun-phrase pattern has no capturing groups, so group() is the only way to read a
		// phrase.
		assertEquals(0, m.groupCount());
	}

	@Test
	public void rhetoricalAndVerb() {
		Matcher r = Pattern.compile(POS.getPattern(1)).matcher("we/prp show/vbp that/in the/dt model/nn works/vbz");
		assertTrue(r.find());
		assertEquals("show/vbp", r.group(2));
		Matcher v = Pattern.compile(POS.getPattern(3)).matcher("it/prp has/vbz been/vbn used/vbn");
		assertTrue(v.find());
		// Auxiliaries and the main verb match as one chain of verb tokens.
		assertEquals("has/vbz been/vbn used/vbn", v.group());
	}
}
