/*
 * Tests C1Parser on a multi-address C1 string, and the reference-year statistics of Ref and
 * Average.
 */
package solvenor.io.data.wos.isi;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

public class C1ParserAndRefTest {

	@Test
	public void splitsAddressesIntoDistinctInstitutionsAndCountries() {
		// Drexel Univ appears in two addresses but is listed once, in order of first appearance,
		// and the country names come back upper-case.
		C1Parser p = new C1Parser("[Doe, J; Roe, R] Drexel Univ, Coll Comp, Philadelphia, PA 19104 USA. "
				+ "[Roe, R] Univ Oxford, Oxford OX1 2JD, England. Drexel Univ, Sch Med, Philadelphia, PA 19102 USA. "
				+ "Seoul Natl Univ, Seoul 151742, South Korea. ");
		assertEquals(Arrays.asList("Drexel Univ", "Univ Oxford", "Seoul Natl Univ"), p.getInstitutionsNames());
		assertEquals(Arrays.asList("USA", "ENGLAND", "SOUTH KOREA"), p.getCountryNames());
	}

	static Ref ref(String text) {
		Ref r = new Ref();
		r.setRefText(text);
		return r;
	}

	@Test
	public void referenceYearStatistics() {
		// null slots and references without a year are left out
		Ref[] refs = { ref("DOE J, 2000, J X, V1, P1"), null, ref("ROE R, 2004, J Y"), ref("POE P, 2006, J Z"),
				ref("LEE K, IN PRESS, J Z"), ref("KIM S, 2009, J Z") };
		// The years 2000, 2004, 2006 and 2009 give a mean of 2004.75, which comes back as 2005.
		// The median of the two middle years, 2004 and 2006, is also 2005.
		assertEquals(2005, Ref.getMean(refs));
		assertEquals(2005, Ref.getMedian(refs));
		// ages 1, 4, 6, 10: the second of the 4 references comes in the fifth year back (age 4)
		assertEquals(5.0, Ref.getCitingHalfLife(refs, 2010), 1e-9);
		// A single reference from the citing year itself gives a half-life of 0.5.
		assertEquals(0.5, Ref.getCitingHalfLife(new Ref[] { ref("DOE J, 2010, J X") }, 2010), 1e-9);
		assertEquals(0, Ref.getMean(new Ref[] { null }));

		Map<String, Set<String>> cited = new HashMap<String, Set<String>>();
		cited.put("2005", new HashSet<String>(Arrays.asList("a")));
		cited.put("2006", new HashSet<String>(Arrays.asList("b", "c")));
		cited.put("2008", new HashSet<String>(Arrays.asList("d", "e", "f")));
		// There are 6 cited items. The cumulative counts by year are 1 for 2005 and 3 for 2006,
		// which reaches half of 6 at 2006.
		assertEquals(2006, Average.halflife(cited));
		// (2005 + 2006 + 2008 + 2009) / 4 = 2007.
		assertEquals(2007, Average.mean(Average.Object2Double(new Object[] { "2005", "2006", "2008", "2009" })));
	}
}
