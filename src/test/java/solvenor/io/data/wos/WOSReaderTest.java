/*
 * Reads the tagged WoS sample folder and checks the parsed fields of its records. Each record is
 * then written in ISI export form and read back to compare fields, and the RIS, Jigsaw, Carrot2
 * and XML writers are checked on the same records. A second test covers input the reader must cope
 * with: a byte-order mark, a record without ER, a group author, a file without the download_
 * prefix, and a UTF-16 tab-delimited export.
 */
package solvenor.io.data.wos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.InstitutionInstance;

public class WOSReaderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static File resource(String path) throws Exception {
		return new File(WOSReaderTest.class.getResource(path).toURI());
	}

	/**
	 * Linear search by UT, returning null when no record matches.
	 */
	static WOSRec byUT(ArrayList<WOSRec> rs, String ut) {
		for (WOSRec r : rs) if (ut.equals(r.getUT())) return r;
		return null;
	}

	/** Job 1: read a folder of WoS records and write them out with the writers of WOSRec and RIS. */
	@Test
	public void readsRecordsAndWritesThemInEveryFormat() throws Exception {
		ArrayList<WOSRec> rs = new WOSReader(resource("/wos/tagged").getAbsolutePath()).getRecords();
		assertEquals(4, rs.size());
		WOSRec a = rs.get(0);
		assertEquals("Mapping the structure of a sample field", a.getTitle());
		assertEquals("Doe", a.getAuthors().get(0).getLastname());
		// AF keeps the full first name, while AU shortens it to initials, giving "Roe, RM".
		assertEquals("Roe, Richard", a.getAuthors().get(1).toAFString());
		assertEquals("Roe, RM", a.getAuthors().get(1).toAUString());
		assertEquals(2004, a.getYear());
		// Month 3 comes from the PD value "MAR 15".
		assertEquals(3, a.getPDate().getMonthInt());
		assertEquals("Article", a.getType());
		assertEquals(2, a.getCitedRefs().size());
		assertEquals("10.1002/asi.4630240406", a.getCitedRefs().get(0).getDOI());
		ArrayList<InstitutionInstance> orgs = a.getInstitution();
		assertEquals(2, orgs.size());
		assertEquals("ENGLAND", orgs.get(1).getCountry());
		// the DOI of a reference continued on the next line belongs to the same reference
		WOSRec b = rs.get(1);
		assertEquals(3, b.getCitedRefs().size());
		// The DOI on the continuation line is attached to the second reference of record b instead
		// of starting a new reference.
		assertEquals("10.1002/asi.4630240406", b.getCitedRefs().get(1).getDOI());

		// ISI export, read back
		File out = tmp.newFile("download_out.txt");
		StringBuilder buf = new StringBuilder("FN ISI Export Format\nVR 1.0\n");
		for (WOSRec r : rs) buf.append(r.toISIExportFormat()).append("\n");
		Files.write(out.toPath(), buf.toString().getBytes(StandardCharsets.UTF_8));
		String isi = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// Each further value of a multi-valued field goes on its own line, indented by three
		// spaces.
		assertTrue(isi, isi.contains("AU Doe, J\n   Roe, RM\nAF Doe, John\n   Roe, Richard\n"));
		assertTrue(isi, isi.contains("C1 [Doe, John; Roe, Richard M.] Drexel Univ, Coll Comp & Informat, Philadelphia, PA 19104 USA.\n"
				+ "   [Roe, Richard M.] Univ Oxford, Oxford OX1 2JD, England.\n"));
		assertTrue(isi, isi.contains("CR SMALL H, 1973, J AM SOC INFORM SCI, V24, P265, DOI 10.1002/asi.4630240406\n"
				+ "   GARFIELD E, 1955, SCIENCE, V122, P108\nNR 2\n"));
		assertTrue(isi, isi.contains("PD MAR 15\nPY 2004\n"));
		// The written file gives the same 4 records, and their fields match the originals.
		ArrayList<WOSRec> again = new WOSReader(out.getAbsolutePath()).getRecords();
		assertEquals(4, again.size());
		WOSRec a2 = again.get(0);
		assertEquals(a.getTitle(), a2.getTitle());
		assertEquals(a.getC1(), a2.getC1());
		assertEquals(a.exportCR(), a2.exportCR());
		assertEquals(a.getKeywordDE(), a2.getKeywordDE());
		assertEquals(a.getPDate().getMonthDate(), a2.getPDate().getMonthDate());

		String ris = a.toRIS().toString();
		assertTrue(ris, ris.contains("TY  - JOUR\nT1  - Mapping the structure of a sample field\n"));
		assertTrue(ris, ris.contains("JF  - JOURNAL OF SAMPLES\nAU  - Doe, John\nAU  - Roe, Richard\nPY  - 2004\n"));

		String jig = a.toJigsawFormat();
		// The Jigsaw date is written as MM/DD/YYYY from PD and PY.
		assertTrue(jig, jig.contains("<docDate>03/15/2004</docDate>"));
		assertTrue(jig, jig.contains("<docSource>Doe J, 2004, J SAMPLES, V27, P33, DOI 10.1000/js.2004.033</docSource>"));
		assertTrue(jig, jig.contains("<indexterm>citation analysis</indexterm>"));

		String carrot = a.toCarrot2Format(1);
		// The Carrot2 URL is built from the record's DOI.
		assertTrue(carrot, carrot.contains("<url>http://dx.doi.org/10.1000/js.2004.033</url>"));

		String xml = WOSRec.toXML(rs);
		assertTrue(xml, xml.contains("<ref>GARFIELD E, 1955, SCIENCE, V122, P108</ref>"));
		assertTrue(xml, xml.contains("<date>MAR 2004</date>"));
	}

	@Test
	public void countsRecordsItCannotConvertAndReadsUtf16TabFiles() throws Exception {
		// The UTF-8 BOM before FN must not stop the header from being recognised.
		File dir = tmp.newFolder("in");
		// the second record has no ER, the third has a group author without a comma
		Files.write(new File(dir, "download_a.txt").toPath(), ("\uFEFFFN Clarivate Analytics Web of Science\nVR 1.0\n"
				+ "PT J\nAU Doe, J\nTI One\nPY 2001\nUT WOS:1\nER\n\n"
				+ "PT J\nAU Roe, R\nTI Two\n"
				+ "PT J\nAU NASA\nTI Three\nPY 2003\nUT WOS:3\nER\nEF\n").getBytes(StandardCharsets.UTF_8));
		// not a data file
		Files.write(new File(dir, "notes.txt").toPath(), "PT J\nTI Four\nER\n".getBytes(StandardCharsets.UTF_8));
		WOSReader r = new WOSReader(dir.getAbsolutePath());
		// 3 records are counted in download_a.txt and notes.txt is skipped. Only 2 records are
		// converted, because the second has no ER before the next PT. The group author "NASA"
		// becomes the last name.
		assertEquals(3, r.getRecordsIn());
		assertEquals(2, r.getRecords().size());
		assertEquals("Three", r.getRecords().get(1).getTitle());
		assertEquals("NASA", r.getRecords().get(1).getAuthors().get(0).getLastname());

		File tab = new File(dir, "download_tab.txt");
		FileOutputStream out = new FileOutputStream(tab);
		// 0xff 0xfe is the UTF-16LE byte-order mark. The first row holds the field tags, and
		// multiple authors and references inside a cell are separated by "; ".
		out.write(new byte[] { (byte) 0xff, (byte) 0xfe });
		out.write(("PT\tAU\tTI\tCR\tPY\tUT\r\nJ\tDoe, J; Roe, R\tOne\tSMALL H, 1973, J X, V24, P265; GARFIELD E, 1955, SCIENCE\t2001\tWOS:1\r\n")
				.getBytes(StandardCharsets.UTF_16LE));
		out.close();
		ArrayList<WOSRec> rs = new WOSReader(tab.getAbsolutePath(), true).getRecords();
		assertEquals(1, rs.size());
		assertEquals("WOS:1", rs.get(0).getUT());
		assertEquals(2, rs.get(0).getAuthors().size());
		assertEquals(2, rs.get(0).getCitedRefs().size());
		assertEquals(2001, rs.get(0).getYear());
	}
}
