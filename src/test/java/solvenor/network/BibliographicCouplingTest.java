package solvenor.network;

import static org.junit.Assert.assertEquals;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import edu.rendanor.solvenor.time.Interval;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The main window's bibliographic coupling (node type Paper or Source) on six records:
 * in 2010 DOE (refs X1-X4, 10 cites), ROE (X1 X2, 5) and POE (X5, 1); in 2011 LEE (X1 X5, 7) and
 * KIM (X5 X6, 2); one paper of 2012 out of the range 2010-2011.
 */
public class BibliographicCouplingTest {

	static final String DOE = "DOE J,2010,JOURNAL OF INFORMETRICS,V5,P101";
	static final String ROE = "ROE R,2010,SCIENTOMETRICS,V80,P1";
	static final String POE = "POE E,2010,SCIENTOMETRICS,V80,P20";
	static final String LEE = "LEE M,2011,JOURNAL OF INFORMETRICS,V6,P7";
	static final String KIM = "KIM S,2011,SCIENTOMETRICS,V88,P9";

	static ArrayList<WOSRec> records() throws Exception {
		File f = new File(BibliographicCouplingTest.class.getResource("/network/bc/download_bc.txt").toURI());
		return new WOSReader(f.getAbsolutePath()).getRecords();
	}

	static ArrayList<String> keys(CitationNetwork net) {
		ArrayList<String> keys = new ArrayList<String>();
		for (String label : net.getLabelVec()) {
			keys.add(label.split("\t")[0]);
		}
		return keys;
	}

	/**
	 * Split by year, papers couple within their year only: DOE-ROE share 2 of 4 and 2 refs,
	 * 2/sqrt(8); LEE-KIM 1/sqrt(4). The slices merge in order, the most cited first, and each
	 * label carries what Network shows: "key, TC, title, DE, ID" (keywords as the record keeps
	 * them, singular). All in one slice, LEE couples
	 * with the 2010 papers too.
	 */
	@Test
	public void papersCoupledByYearAndAcrossYears() throws Exception {
		ArrayList<Interval> slices = new ArrayList<Interval>();
		CitationNetwork net = BibliographicCoupling.couple(records(), 2010, 2011, 10, 0, true, false, slices);
		assertEquals(2, slices.size());
		assertEquals(Arrays.asList(DOE, ROE, POE, LEE, KIM), keys(net));
		assertEquals(DOE + "\t10\tMapping science\tco-citation; map\t", net.getLabelVec().get(0));
		SparseDoubleMatrix2D m = net.getMat();
		assertEquals(2 / Math.sqrt(8), m.getQuick(0, 1), 1e-6);
		assertEquals(0.5, m.getQuick(4, 3), 1e-6);
		assertEquals(0, m.getQuick(0, 3), 0);
		assertEquals(2, net.getMergedLinks().size());
		assertEquals(1, net.getMergedLinks().get("3_4").getPeriodID());

		slices.clear();
		net = BibliographicCoupling.couple(records(), 2010, 2011, 10, 0, false, false, slices);
		assertEquals(1, slices.size());
		assertEquals(Arrays.asList(DOE, LEE, ROE, KIM, POE), keys(net));
		m = net.getMat();
		assertEquals(1 / Math.sqrt(8), m.getQuick(0, 1), 1e-6);
		assertEquals(1 / Math.sqrt(2), m.getQuick(1, 4), 1e-6);
		assertEquals(6, net.getMergedLinks().size());
	}

	/**
	 * Sources gather their papers' references and citations per year; a source keeps one node
	 * across the years, named by its first year, and its link the strongest coupling, dated by
	 * the first year it appears. topN keeps the most cited units of each slice; Pathfinder
	 * pruning drops links that a path of stronger links bypasses.
	 */
	@Test
	public void sourcesTopNAndPruning() throws Exception {
		ArrayList<Interval> slices = new ArrayList<Interval>();
		CitationNetwork net = BibliographicCoupling.couple(records(), 2010, 2011, 10, 0, true, true, slices);
		assertEquals(Arrays.asList("JOURNAL OF INFORMETRICS,2010", "SCIENTOMETRICS,2010"), keys(net));
		assertEquals("SCIENTOMETRICS,2010\t8\tSCIENTOMETRICS\t\t", net.getLabelVec().get(1));
		assertEquals(2 / Math.sqrt(12), net.getMat().getQuick(0, 1), 1e-6);
		assertEquals(0, net.getMergedLinks().get("0_1").getPeriodID());

		net = BibliographicCoupling.couple(records(), 2010, 2011, 1, 0, true, false, new ArrayList<Interval>());
		assertEquals(Arrays.asList(DOE, LEE), keys(net));
		assertEquals(0, net.getMat().cardinality());

		// DOE LEE ROE KIM POE: LEE-KIM (0.5) is bypassed by LEE-POE-KIM (0.71 each), DOE-LEE (0.35)
		// by DOE-ROE-LEE (0.71, 0.5)
		net = BibliographicCoupling.couple(records(), 2010, 2011, 10, 2, false, false, new ArrayList<Interval>());
		SparseDoubleMatrix2D m = net.getMat();
		assertEquals(0, m.getQuick(1, 3), 0);
		assertEquals(0, m.getQuick(0, 1), 0);
		assertEquals(1 / Math.sqrt(2), m.getQuick(1, 4), 1e-6);
		assertEquals(0.5, m.getQuick(2, 1), 1e-6);
		assertEquals(4, net.getMergedLinks().size());
	}
}
