/*
 * Checks how CitedRef reads Web of Science cited-reference strings into fields, writes them back
 * in CR form, and decides validity. It also covers the network-specific filter parseWOSCR, ADS
 * bibcode references and Scopus reference text.
 */
package solvenor.io.data.wos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import solvenor.network.NetworkType;

public class CitedRefTest {

	@Test
	public void readsTheWosFormsOfAReference() {
		CitedRef r = new CitedRef("VAN ECK NJ, 2010, SCIENTOMETRICS, V84, P523, DOI 10.1007/s11192-009-0146-3");
		assertEquals("VAN ECK NJ", r.getAuthorName());
		// The trailing initials are dropped from the author name, so a multi-word last name such
		// as "VAN ECK" is kept whole.
		assertEquals("VAN ECK", r.getAuthorLastname());
		assertEquals("2010", r.getYear());
		assertEquals("SCIENTOMETRICS", r.getSource());
		assertEquals("84", r.getVolume());
		assertEquals("523", r.getPage());
		assertEquals("10.1007/s11192-009-0146-3", r.getDOI());

		// a source that starts like a page or a volume, a page with letters, no volume
		r = new CitedRef("ROE R, 1997, P ACM HYPER, PE77");
		assertEquals("P ACM HYPER", r.getSource());
		assertEquals("E77", r.getPage());
		assertEquals("", r.getVolume());

		// a list of DOIs keeps the first
		r = new CitedRef("DOE J, 2001, J X, V3, P5, DOI [10.1/a, 10.2/b]");
		assertEquals("10.1/a", r.getDOI());
		assertEquals("DOE J, 2001, J X, V3, P5, DOI 10.1/a", r.toCR());

		// no author: valid only with one
		r = new CitedRef("1997, NAT SCI ED STAND");
		assertEquals("1997", r.getYear());
		assertFalse(r.IsValid());
		assertEquals("[Anonymous], 1997, NAT SCI ED STAND", r.toCR());
		assertFalse(new CitedRef("DOE J, IN PRESS, J X").IsValid());
		assertTrue(new CitedRef("[Anonymous], 2001, TECH REP").IsValid());
	}

	@Test
	public void theCrFormReadsBackTheSame() {
		// The mixed-case "Doe J" survives unchanged, and the CR output parses back to itself.
		String[] refs = { "Doe J, 2004, J SAMPLES, V27, P33, DOI 10.1000/js.2004.033",
				"SMALL H, 1973, J AM SOC INFORM SCI, V24, P265", "GARFIELD E, 1955, SCIENCE" };
		for (String s : refs) {
			String cr = new CitedRef(s).toCR();
			assertEquals(s, cr);
			assertEquals(cr, new CitedRef(cr).toCR());
		}
	}

	@Test
	public void parseWOSCRRejectsWhatANetworkCannotUse() {
		NetworkType dca = new NetworkType();
		dca.dca = true;
		// For a network with dca set, a well-formed reference is returned unchanged and one
		// without a year gives null. For one with jca set, a reference without a source gives
		// null.
		assertEquals("DOE J, 2004, J SAMPLES, V27, P33", CitedRef.parseWOSCR("DOE J, 2004, J SAMPLES, V27, P33", dca));
		assertNull(CitedRef.parseWOSCR("DOE J, J SAMPLES, V27", dca));
		NetworkType jca = new NetworkType();
		jca.jca = true;
		assertNull(CitedRef.parseWOSCR("DOE J, 2004, V27, P33", jca));
	}

	@Test
	public void readsAdsAndScopusReferences() {
		// The bibcode 2004ApJ...600..580S is split into source ApJ, volume 600 and page 580.
		CitedRef ads = new CitedRef("2004ApJ...600..580S, 2004, http://adsabs.example/abs/2004ApJ...600..580S");
		assertEquals("2004ApJ...600..580S", ads.getBibCode());
		assertEquals("ApJ", ads.getSource());
		assertEquals("600", ads.getVolume());
		assertEquals("580", ads.getPage());
		assertTrue(ads.IsValid());

		CitedRef scopus = new CitedRef();
		// Only the first author is kept, upper-cased as "DOE JM". The title is dropped, and "pp.
		// 77-80" gives the start page 77.
		scopus.parseScopusReferences("Doe, J.M., Roe, R., Mapping science (1997) Journal of Samples, 3 (2), pp. 77-80.");
		assertEquals("DOE JM, 1997, Journal of Samples, V3, P77", scopus.toCR());
		CitedRef undated = new CitedRef();
		// With no year in parentheses the reference is not parsed, so the author name stays empty.
		undated.parseScopusReferences("Doe, J., Mapping science, Journal of Samples");
		assertEquals("", undated.getAuthorName());
	}
}
