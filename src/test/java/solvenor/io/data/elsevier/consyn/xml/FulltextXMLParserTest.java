package solvenor.io.data.elsevier.consyn.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;

import org.junit.Test;

/**
 * Data &gt; Elsevier Consyn Journals &gt; Parse Fulltext in XML, on a small article.
 */
public class FulltextXMLParserTest {

	static FulltextXMLParser parse() throws Exception {
		try (InputStream in = FulltextXMLParserTest.class.getResourceAsStream("/data/consyn/article.xml")) {
			return new FulltextXMLParser(in, "joi");
		}
	}

	@Test
	public void articleGivesSectionsParagraphsAndCitationContexts() throws Exception {
		FulltextXMLParser p = parse();

		ArrayList<Section> sections = p.getSections();
		assertEquals(3, sections.size());
		assertEquals("Introduction", sections.get(0).getTitle());
		assertEquals("Co-citation", sections.get(1).getTitle());
		// the sub-section lies inside its section, and the next section starts after both
		Section intro = sections.get(0), sub = sections.get(1), methods = sections.get(2);
		assertTrue(sub.getTextStart() > intro.getTextStart());
		assertEquals(intro.getTextStart() + intro.getTextLength(), sub.getTextStart() + sub.getTextLength());
		assertTrue(methods.getTextStart() >= intro.getTextStart() + intro.getTextLength());

		ArrayList<Paragraph> paragraphs = p.getParagraphs();
		assertEquals(3, paragraphs.size());
		String text = p.getText();
		for (Paragraph para : paragraphs) {
			assertEquals(para.getBody(), text.substring(para.getTextStart(), para.getTextStart() + para.getBody().length()));
		}

		ArrayList<String> rows = p.getCitationContexts();
		// [1] cites one reference, [2,3] two, each with one context
		assertEquals(3, rows.size());
		String[] garfield = rows.get(0).split("\t");
		assertEquals(11, garfield.length);
		assertEquals("joi", garfield[0]);
		assertEquals("Doe J, 2010", garfield[1]);
		assertEquals("10.1016/j.joi.2010.01.001", garfield[2]);
		assertEquals("GARFIELD E, 1955, SCIENCE, V122, P108", garfield[5]);
		assertEquals("1", garfield[7]);
		assertEquals("Introduction", garfield[8]);
		assertEquals("Tracing the growth of citation analysis", garfield[9]);
		// the sentence of the citation with the one before and the one after it
		assertEquals("Citation indexes changed how science is searched. Garfield proposed the first one [1]. It took years", garfield[10]);

		String[] small = rows.get(1).split("\t");
		assertEquals("SMALL H, 1973, JOURNAL OF THE AMERICAN SOCIETY FOR INFORMATION SCIENCE, V24, P265", small[5]);
		assertEquals("2", small[7]);
		assertEquals("Co-citation", small[8]);
		assertTrue(rows.get(2).split("\t")[5].startsWith("Marshakova"));
	}
}
