/*
 * Reads a tagged export file, where each line starts with a two-letter tag and a space, into
 * Article objects gathered in a set. The constructor does the whole job: it opens the reader,
 * parses and closes, then prints the record count to standard error, and callers afterwards only
 * read getParsedSet. Parsing is one pass that fills a single current Article through its setters.
 * A line starting with ER adds that Article to the set.
 */
package edu.rendanor.cis.solvenor.data.wos;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

public class ISIExportFormatParser {

    private boolean DEBUG = false;

    private File file;

    private BufferedReader br;

	/**
	 * Raw set of Article objects; Article does not override equals, so identical records stay
	 * separate entries.
	 */
	private Set parsedSet;

    public ISIExportFormatParser(File f) {
        file=f;
        parsedSet = new HashSet();
        try {

            // open must run first, because parse returns straight away while the reader is null.
            open();
            parse();
            close();


        } catch (IOException ioe) {
            // An IOException from any step is swallowed, keeping the records added before it; the
            // count below is printed either way.
            if(DEBUG)
                ioe.printStackTrace();
        }

        System.err.println("# records parsed: " + parsedSet.size());
    }

    /**
     * Open the input data file.
     */
    private void open() throws IOException {
        br = new BufferedReader(new FileReader(file));
    }

    private void parse() throws IOException {
        if (br == null) {
            return;
        }

        String line;
        Vector authors = new Vector();
        Article article = new Article();

        // Each pass tests the current line against the checks below in order. A multi-line block
        // reads ahead and leaves line on the tag that stopped it, and the later checks in the same
        // pass then handle that tag.
        while ((line = br.readLine()) != null) {
            // Lines after the first author line count as more authors until a TI line.
            // substring(3) cuts the tag and its space, or three leading characters of a
            // continuation line, and it throws on a line shorter than three characters.
            if (line.startsWith("AU ")) {
                Author a = new Author("AU", line.substring(3));
                authors.add(a);
                while ((line = br.readLine()) != null) {
                    if (!line.startsWith("TI ")) { // not the title
                        //AU line is the last line
                        a = new Author("AU", line.substring(3));
                        authors.add(a);
                    } else {
                        break;
                    }
                }
                article.setAuthors(authors);
                // setAuthors copies the vector into a new array, so clearing the vector for the
                // next record leaves this Article's authors intact.
                authors.clear();
                if (line == null) break; // the file ended inside the field; a record without ER is not kept

            }

            // Title
            if (line.startsWith("TI ")) {
                // Title lines are joined with single spaces until the SO line. Each stop tag used
                // by these blocks is either checked further down or not checked at all, so the
                // stopping line is never skipped.
                StringBuffer ti = new StringBuffer(line.substring(3));
                while ((line = br.readLine()) != null) {
                    if (!line.startsWith("SO ")) { // not the source
                        ti.append(" " + line.substring(3));
                    } else {
                        break;
                    }
                }
                article.setTI(ti.toString());
                if (line == null) break;

            }
            if (line.startsWith("SO ")) {
                //Source, it may be a book, proceeding, journal
                Source so = new Source("Journal", line.substring(3));
                article.setSO(so);
            } else
            if (line.startsWith("NR ")) {
                // A non-numeric NR value throws NumberFormatException, which the constructor does
                // not catch.
                article.setNR(Integer.parseInt(line.substring(3)));
            } else if (line.startsWith("DE ")) {
                // Keyword lines run until an ID, AB, C1 or RP line, and Descriptor splits the
                // joined text into terms.
                StringBuffer de = new StringBuffer(line.substring(3));
                while ((line = br.readLine()) != null) {
                    if (!(line.startsWith("ID ") || line.startsWith("AB ") || line.startsWith("C1 ") || line.startsWith("RP "))) {
                        de.append(" " + line.substring(3));
                    } else {
                        break;
                    }
                }
                Descriptor descriptor = new Descriptor(de.toString());
                article.setDescriptor(descriptor);
                if (line == null) break;

            }
            if (line.startsWith("ID ")) {
                // Identifier lines run until AB, C1, RP or NR, and Identifier lowercases the
                // joined text.
                StringBuffer id_buf = new StringBuffer(line.substring(3));
                while ((line = br.readLine()) != null) {
                    if (!(line.startsWith("AB ") || line.startsWith("C1 ") || line.startsWith("RP ") || line.startsWith("NR "))) {
                        id_buf.append(" " + line.substring(3));
                    } else {
                        break;
                    }
                }
                Identifier id = new Identifier(id_buf.toString());
                article.setIdentifier(id);
                if (line == null) break;
            }
            if (line.startsWith("AB ")) {
                // Abstract lines run until CR, TC, RP or NR.
                StringBuffer ab = new StringBuffer(line.substring(3));
                while ((line = br.readLine()) != null) {
                    if (!(line.startsWith("CR ") || line.startsWith("TC ") || line.startsWith("RP ") || line.startsWith("NR "))) {
                        ab.append(" " + line.substring(3));
                    } else {
                        break;
                    }
                }
                article.setAB(ab.toString());
                if (line == null) break;
            }
            if (line.startsWith("CR ")) {

                // CR could be key Author, references
                Vector refs = new Vector();
                // Each line up to TC or NR becomes one Reference, including continuation lines
                // without a CR tag.
                Reference ref = new Reference(line.substring(3));
                refs.add(ref);

                while ((line = br.readLine()) != null) {

                    if (!(line.startsWith("TC ") || line.startsWith("NR "))) {
                        //CR line is the last line
                        ref = new Reference(line.substring(3));
                        refs.add(ref);
                    } else {
                        break;
                    }
                }
                article.setReferences(refs);
                refs.clear();
                if (line == null) break;

            }
            if (line.startsWith("NR ")) {
                article.setNR(Integer.parseInt(line.substring(3)));
            } else
            if (line.startsWith("TC ")) {
                article.setTC(Integer.parseInt(line.substring(3)));
            } else
            if (line.startsWith("BP ")) {
                // An unparsable begin page leaves 0.
                int bp = 0;
                try {
                    bp = Integer.parseInt(line.substring(3));
                } catch (NumberFormatException nfe) {
                    if(DEBUG)
                        nfe.printStackTrace();
                }
                Page page = new Page(bp);
                // A separate variable keeps line on BP. Lines read here never reach the outer
                // loop, so apart from EP, tags before the next JI or PG are dropped, as is that JI
                // line; the PG line gives the page count.
                String line1;
                while ((line1 = br.readLine()) != null) {
                    if (!(line1.startsWith("JI ") || line1.startsWith("PG "))) {
                        //BP line is the last line
                        if (line1.startsWith("EP ")) {
                            int ep = 0;
                            try {
                                ep = Integer.parseInt(line1.substring(3));
                            } catch (NumberFormatException nfe) {
                                if(DEBUG)
                                    nfe.printStackTrace();
                                // An unparsable EP is skipped, leaving the end page at 0.
                                continue;
                            }
                            page.setEP(ep);
                        }

                    } else {
                        if (line1.startsWith("PG ")) {
                            // Unlike BP and EP, a non-numeric page count throws out of the parser.
                            page.setPG(Integer.parseInt(line1.substring(3)));
                        }
                        break;
                    }
                }
                article.setPG(page);
            } else
            if (line.startsWith("PY ")) {
                article.setPY(Integer.parseInt(line.substring(3)));
            } else
            if (line.startsWith("VL ")) {
                article.setVL(line.substring(3));
            } else
            if (line.startsWith("IS ")) {
                article.setIS(line.substring(3));
            } else
            if (line.startsWith("UT ")) {
                article.setUT(line.substring(3));
            } else
            if (line.startsWith("ER")) {
                // conclude current record
            	parsedSet.add(article);
                // A fresh Article keeps the concluded record's fields out of the next record.
                article = new Article(); //get ready to parse the next record

            }
        } // end of while for the file
    }

    /**
     * Returns the internal set itself, not a copy.
     */
    public Set getParsedSet()
    {
        return parsedSet;
    }

    /**
     * Close the input data file.
     */
    private void close() throws IOException {
        if (br != null) {
            br.close();
        }

    }


    /**
     * For each year from 1991 to 2004, builds that year's file name and parses the file; the sets
     * are discarded, so only the printed counts remain.
     */
    public static void main(String[] args) {
        for (int year = 1991; year <= 2004; year++) {
            String filename = "C:\\DATA\\HCI Journals\\5HCI-Journals-Y25-N2309\\WOS\\download" + year + "unique.txt";
            filename = "C:\\DATA\\AMIA2005\\together\\download" + year + "unique.txt";
            File f = new File(filename);
            new ISIExportFormatParser(f);
        }

    }
}
