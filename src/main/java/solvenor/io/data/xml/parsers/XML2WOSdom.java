/*
 * Converts an ISI XML export of Web of Science records into a field-tagged WoS text file. The
 * constructor does all the work and reports the outcome in message dialogs. It checks the input
 * file, and convert then builds one WOSRec per item element through the DOM helpers of XMLRecords.
 * DataGUI.writeWoS writes the list beside the input. convert fills each record's fields from child
 * elements, attributes and text, and assembles cited references from the attributes of each ref
 * element.
 */
package solvenor.io.data.xml.parsers;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import solvenor.io.data.DataGUI;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;

/**
 * ISI-XML &rarr; WoS: converts Web of Science records in the ISI XML form (one &lt;REC&gt; with an
 * &lt;item&gt; per record) to the field-tagged WoS form, with the DOM parser:
 *
 * <pre>
 * &lt;REC&gt;&lt;item&gt;
 *   &lt;ut&gt;000222245400004&lt;/ut&gt;
 *   &lt;source_title&gt;JOURNAL OF SAMPLES&lt;/source_title&gt; &lt;source_abbrev&gt;J SAMPLES&lt;/source_abbrev&gt;
 *   &lt;item_title&gt;A sample title&lt;/item_title&gt;
 *   &lt;bib_issue year="2004" vol="27" issue="1"/&gt; &lt;bib_date&gt;JAN&lt;/bib_date&gt;
 *   &lt;bib_pages begin="33" end="39"&gt;33-39&lt;/bib_pages&gt;
 *   &lt;doctype&gt;Article&lt;/doctype&gt; &lt;language&gt;English&lt;/language&gt;
 *   &lt;authors&gt;&lt;primaryauthor&gt;Doe, J&lt;/primaryauthor&gt;&lt;author&gt;Roe, R&lt;/author&gt;&lt;/authors&gt;
 *   &lt;keywords&gt;&lt;keyword&gt;term one&lt;/keyword&gt;&lt;/keywords&gt;
 *   &lt;keywords_plus&gt;&lt;keyword&gt;KEYWORD ONE&lt;/keyword&gt;&lt;/keywords_plus&gt;
 *   &lt;research_addrs&gt;&lt;research&gt;&lt;rs_address&gt;Univ X, Dept Y, City, USA&lt;/rs_address&gt;&lt;/research&gt;&lt;/research_addrs&gt;
 *   &lt;abstract&gt;&lt;p&gt;Abstract text.&lt;/p&gt;&lt;/abstract&gt;
 *   &lt;refs&gt;&lt;ref cited_author="DOE J" year="1996" cited_work="HUM-COMPUT INTERACT" volume="11" page="125"/&gt;&lt;/refs&gt;
 * &lt;/item&gt;&lt;/REC&gt;
 * </pre>
 *
 * The records go to download_&lt;file name&gt;.txt beside the XML file.
 */
public class XML2WOSdom {

	/**
	 * No exception leaves the constructor: a missing file ends it after a dialog, and any parse or
	 * write failure is shown as a dialog instead.
	 */
	public XML2WOSdom(String filename) {
		File in = new File(filename);
		if (!in.exists()) {
			JOptionPane.showMessageDialog(null, "The ISI XML file " + in.getAbsolutePath() + " is not found.");
			return;
		}
		try {
			ArrayList<WOSRec> records = convert(in);
			// Only a trailing lower-case ".xml" is cut, so "wos2004.xml" gives
			// "download_wos2004.txt" while "a.XML" gives "download_a.XML.txt"; the parent comes
			// from the absolute file so a bare relative name still resolves to a folder.
			File out = new File(in.getAbsoluteFile().getParentFile(), "download_" + in.getName().replaceAll("\\.xml$", "") + ".txt");
			DataGUI.writeWoS(records, out);
			System.err.println(records.size() + " ISI XML records \u2192 " + out.getAbsolutePath());
			JOptionPane.showMessageDialog(null, records.size() + " records are saved in\n" + out.getAbsolutePath());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Unable to convert " + in.getAbsolutePath() + ": " + e.getMessage());
		}
	}

	/**
	 * XMLRecords.all searches every descendant of the root in any namespace, so each item element
	 * becomes one record in document order.
	 */
	static ArrayList<WOSRec> convert(File f) throws Exception {
		Document doc = XMLRecords.parse(f);
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		for (Element item : XMLRecords.all(doc.getDocumentElement(), "item")) {
			WOSRec w = new WOSRec();
			w.setPT("J");
			// When there is no ut element, text returns "" and the identifier becomes just "ISI:".
			w.setUT("ISI:" + XMLRecords.text(item, "ut"));
			// text returns the first matching descendant's text with whitespace runs collapsed to
			// single spaces, or "" when absent.
			w.setTI(XMLRecords.text(item, "item_title"));
			w.setSO(XMLRecords.text(item, "source_title"));
			w.setJ9(XMLRecords.text(item, "source_abbrev"));
			w.setDT(XMLRecords.text(item, "doctype"));
			w.setLA(XMLRecords.text(item, "language"));

			ArrayList<Author> authors = new ArrayList<Author>();
			// child looks only at direct children of item, unlike text and all, which search every
			// descendant.
			Element as = XMLRecords.child(item, "authors");
			if (as != null) {
				// Primary authors are added before the others, so the order is primaryauthor then
				// author; texts drops blank names.
				for (String a : XMLRecords.texts(as, "primaryauthor")) {
					authors.add(new Author(a));
				}
				for (String a : XMLRecords.texts(as, "author")) {
					authors.add(new Author(a));
				}
			}
			w.setAuthors(authors);

			Element keywords = XMLRecords.child(item, "keywords");
			if (keywords != null) {
				// Keywords are joined as "term one; term two"; DE is left unset when there is no
				// keywords element.
				w.setKeywordDE(String.join("; ", XMLRecords.texts(keywords, "keyword")));
			}
			Element plus = XMLRecords.child(item, "keywords_plus");
			if (plus != null) {
				w.setKeywordID(String.join("; ", XMLRecords.texts(plus, "keyword")));
			}
			// Each research address found anywhere under item becomes its own line of C1; with
			// none, C1 is "".
			w.setC1(String.join("\n", XMLRecords.texts(item, "rs_address")));
			// All the paragraphs of the abstract merge into one string, since their whitespace
			// collapses to single spaces.
			w.setSummary(XMLRecords.text(item, "abstract"));

			PDate date = new PDate();
			Element issue = XMLRecords.child(item, "bib_issue");
			if (issue != null) {
				// getAttribute gives "" for a missing attribute, so absent year, vol or issue
				// values become empty strings.
				date.setYear(issue.getAttribute("year"));
				w.setVL(issue.getAttribute("vol"));
				w.setIS(issue.getAttribute("issue"));
			}
			// The month comes from bib_date text, such as "JAN", and is set even when bib_issue is
			// missing.
			date.setMonth(XMLRecords.text(item, "bib_date"));
			w.setPDate(date);
			// PY is read back from the date object after both year and month are set on it.
			w.setPY(date.getYear());
			Element pages = XMLRecords.child(item, "bib_pages");
			if (pages != null) {
				w.setBP(pages.getAttribute("begin"));
				w.setEP(pages.getAttribute("end"));
			}

			ArrayList<String> refs = new ArrayList<String>();
			for (Element ref : XMLRecords.all(item, "ref")) {
				// With the sample attributes the string is "DOE J, 1996, HUM-COMPUT INTERACT, V11,
				// P125"; author and year are always written, even when empty.
				StringBuilder cr = new StringBuilder(ref.getAttribute("cited_author"));
				cr.append(", ").append(ref.getAttribute("year"));
				String work = ref.getAttribute("cited_work");
				// When cited_work is missing or empty, the element's own trimmed text stands in
				// for the cited work.
				if (work.length() == 0) {
					work = ref.getTextContent().trim();
				}
				cr.append(", ").append(work);
				if (ref.getAttribute("volume").length() > 0) {
					cr.append(", V").append(ref.getAttribute("volume"));
				}
				if (ref.getAttribute("page").length() > 0) {
					cr.append(", P").append(ref.getAttribute("page"));
				}
				refs.add(cr.toString());
			}
			if (!refs.isEmpty()) {
				// References are tab-separated, and CR stays unset when the item has no ref
				// elements.
				w.setCitedRefs(String.join("\t", refs));
			}
			records.add(w);
		}
		return records;
	}
}
