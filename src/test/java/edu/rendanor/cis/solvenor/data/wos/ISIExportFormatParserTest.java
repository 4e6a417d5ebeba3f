/*
 * Checks ISIExportFormatParser on tagged export files: two resource files and one temporary file
 * written inline. Records are looked up by title because the parsed set has no fixed order. The
 * checks cover authors, source, counts, year and page fields, cited references of three kinds, a
 * cited year that is not a number, and a file that ends before its last record is closed.
 * Reference's own typing by field count is checked on its own.
 */
package edu.rendanor.cis.solvenor.data.wos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import org.junit.Test;

public class ISIExportFormatParserTest {

    /**
     * Linear search that returns null when no title matches, so assertNotNull on its result tells
     * whether the record was parsed at all.
     */
    private static Article byTitle(Set<?> parsed, String title) {
        for (Object o : parsed) {
            Article a = (Article) o;
            if (title.equals(a.getTI())) return a;
        }
        return null;
    }

    @Test
    public void parsesRecordsWithAuthorsTitlesAndCitedReferences() throws Exception {
        File f = new File(getClass().getResource("/wos/isi-export.txt").toURI());
        Set<?> parsed = new ISIExportFormatParser(f).getParsedSet();
        assertEquals(2, parsed.size());

        Article a = byTitle(parsed, "Mapping the frontiers of information visualization");
        assertNotNull(a);
        assertEquals(2, a.AU.length);
        assertEquals("ROE RB", a.AU[1].toReferenceFormat());
        assertEquals("JOURNAL OF THE AMERICAN SOCIETY FOR INFORMATION SCIENCE", a.SO.getTitle());
        assertEquals(3, a.getNR());
        assertEquals(2004, a.PY);
        assertEquals(2, a.DE.length());

        assertEquals(3, a.CR.length);
        assertEquals("DOE JX1996V11P125", a.CR[0].getKey());
        // The three cited references come out as a keyed journal reference, a proceeding keeping
        // its page, and a book whose source is its title.
        assertEquals("Proceeding", a.CR[1].type);
        assertEquals("77", a.CR[1].PG);
        assertEquals("Book", a.CR[2].type);
        assertEquals("MAP SCI FRONTIERS", a.CR[2].SO.getTitle());

        // cited references whose year is not a number ("IN PRESS") keep their type and source, and
        // the rest of the file is parsed
        f = new File(getClass().getResource("/wos/isi-export-in-press-t1.txt").toURI());
        parsed = new ISIExportFormatParser(f).getParsedSet();
        assertEquals(2, parsed.size());
        Article p = byTitle(parsed, "Sampling the literature");
        assertEquals(3, p.CR.length);
        assertEquals("Book", p.CR[0].type);
        assertEquals("SAMPLE BOOK", p.CR[0].SO.getTitle());
        assertEquals("Journal", p.CR[1].type);
        assertEquals("J SAMPLES", p.CR[1].SO.getTitle());
        assertEquals("P2", p.CR[1].PG);
        assertNotNull(byTitle(parsed, "Citation bursts"));
    }

    @Test
    public void keepsThePageCountAndEndsAtAFileThatStopsInsideAField() throws Exception {
        // The file is written here so that the record boundary and the unfinished second record
        // are visible in the test itself.
        File f = File.createTempFile("isi-export", ".txt");
        f.deleteOnExit();
        // The second record has no ER line; its CR field continues on an indented line and the
        // file ends right there.
        Files.write(f.toPath(), ("PT J\nAU Poe, E\nTI Citation bursts\nSO SCIENTOMETRICS\nPY 2005\nBP 125\n"
                + "EP 140\nDI 10.1000/x\nPG 16\nUT ISI:000002\nER\n\nPT J\nAU Doe, J\nTI Unfinished\nSO X\n"
                + "CR DOE J, 1997, P ACM HYPER, 77\n   ROE R, 2003, MAP SCI FRONTIERS\n").getBytes("UTF-8"));
        Set<?> parsed = new ISIExportFormatParser(f).getParsedSet();
        // Only the record closed by ER is expected in the set.
        assertEquals(1, parsed.size());
        Article a = byTitle(parsed, "Citation bursts");
        // The end page and the page count are held apart: 140 and 16.
        assertEquals(140, a.PG.EP);
        assertEquals(16, a.PG.PG);
    }

    @Test
    public void referencesAreTypedByFieldCount() {
        // A reference starting with an asterisk is typed as a book but gets neither a key nor a
        // text form.
        Reference anonymous = new Reference("*US DEP ED, 1999, REP");
        assertEquals("Book", anonymous.type);
        assertNull(anonymous.getKey());
        assertNull(anonymous.toString());

        // A reference with only author and year gets no type at all.
        Reference unknown = new Reference("DOE J, 1997");
        assertNull(unknown.type);
        assertNull(unknown.getKey());
    }
}
