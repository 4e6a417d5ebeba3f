/*
 * Converts a PubMed XML sample into WoS records, writes one as an ISI export file and reads it
 * back through WOSReader. The file is checked both as text and as parsed fields. A second file is
 * then built from the same sample with one more article before the closing tag, to check that the
 * record order is kept and that titles with inline markup come out clean.
 */
package solvenor.io.data.pubmed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

public class XMLparserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Job 4: PubMed XML to WoS records, written in the ISI export form and read back. */
	@Test
	public void convertsPubMedXmlToWos() throws Exception {
		// The sample is loaded from the test classpath and holds exactly one article.
		File xml = new File(getClass().getResource("/wos/pubmed/pubmed.xml").toURI());
		ArrayList<WOSRec> rs = new XMLparser().convertXML2WOS(xml);
		assertEquals(1, rs.size());

		File out = tmp.newFile("download_pubmed.txt");
		// The FN and VR header lines come first so that WOSReader reads the file as a WoS export,
		// and the file name carries the download_ prefix.
		Files.write(out.toPath(), ("FN ISI Export Format\nVR 1.0\n" + rs.get(0).toISIExportFormat())
				.getBytes(StandardCharsets.UTF_8));
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("AU Doe, J\nAF Doe, John\nTI Vaccines and the flu\nSO Journal of Examples\nLA English\n"));
		assertTrue(text, text.contains("C1 Univ X, Philadelphia, USA.\n"));
		// PG 10 matches pages 100 through 109, so the page count treats the end page 9 as counted
		// from the start page 100. The MeSH headings come out in the SC field joined by "; ".
		assertTrue(text, text.contains("BP 100\nEP 9\nDI 10.1000/jex.2010.100\nPG 10\nSC Humans; Influenza Vaccines\n"));

		// Reading the file back shows the PMID: prefix on UT, the journal abbreviation taken for
		// J9, and the country parsed out of the C1 address.
		WOSRec r = new WOSReader(out.getAbsolutePath()).getRecords().get(0);
		assertEquals("PMID:123", r.getUT());
		assertEquals("2010", r.getPY());
		assertEquals("J Ex", r.getJ9());
		assertEquals("USA", r.getInstitution().get(0).getCountry());

		// a second article with only a StartPage and inline markup in its title
		File two = tmp.newFile("pubmed_two.xml");
		// Replacing the closing PubmedArticleSet tag inserts a second article at the end of the
		// set. That article has only a StartPage, and its title contains an italic element.
		Files.write(two.toPath(), new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8)
				.replace("</PubmedArticleSet>", "<PubmedArticle><MedlineCitation><PMID>124</PMID><Article>"
						+ "<Journal><JournalIssue><PubDate><Year>2011</Year></PubDate></JournalIssue>"
						+ "<Title>Journal of Examples</Title></Journal>"
						+ "<ArticleTitle>Effects of <i>E. coli</i> on mice.</ArticleTitle>"
						+ "<Pagination><StartPage>e12</StartPage></Pagination><Language>eng</Language>"
						+ "</Article></MedlineCitation></PubmedArticle></PubmedArticleSet>")
				.getBytes(StandardCharsets.UTF_8));
		rs = new XMLparser().convertXML2WOS(two);
		assertEquals(2, rs.size());
		assertEquals("PMID:123", rs.get(0).getUT());
		assertEquals("PMID:124", rs.get(1).getUT());
		text = rs.get(1).toISIExportFormat();
		// The <i> tags are dropped and the title's trailing period is removed.
		assertTrue(text, text.contains("TI Effects of E. coli on mice\n"));
	}
}
