/*
 * Converts an XML file of article elements, chosen by the user, into WoS records and saves them in
 * a text file beside it. The constructor asks for the file, hands it to convert, writes the result
 * with DataGUI.writeWoS and reports the count or the error in a dialog. convert makes two passes
 * over the articles: the first builds one record per article and its cited-reference string keyed
 * by id, and the second turns each reference into text. The records list and the article list
 * share their index order, which the second pass relies on.
 */
package solvenor.project.contests;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import solvenor.io.data.DataGUI;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;

/**
 * InfoVis XML &rarr; WoS: converts the papers of the InfoVis 2004 contest data set (one XML
 * file of &lt;article&gt; elements) to WoS records. A reference names another article of the
 * set by its id, so it is written as that article's cited-reference form ("AUTHOR I, YEAR,
 * SOURCE, P&lt;page&gt;"); a reference to an article outside the set keeps its text.
 *
 * <pre>
 * &lt;article id="a1"&gt;
 *   &lt;title&gt;Cone trees&lt;/title&gt;
 *   &lt;authors&gt;&lt;author&gt;George G. Robertson&lt;/author&gt;...&lt;/authors&gt;
 *   &lt;year&gt;1991&lt;/year&gt; &lt;conference&gt;CHI&lt;/conference&gt; &lt;pages&gt;189-194&lt;/pages&gt;
 *   &lt;abstract&gt;...&lt;/abstract&gt;
 *   &lt;keywords&gt;&lt;keyword&gt;3D&lt;/keyword&gt;&lt;/keywords&gt;
 *   &lt;references&gt;&lt;reference idref="a0"/&gt;&lt;reference&gt;FURNAS G, 1986, P CHI, P16&lt;/reference&gt;&lt;/references&gt;
 * &lt;/article&gt;
 * </pre>
 *
 * The records go to download_&lt;file name&gt;.txt beside the XML file.
 */
public class InfoVisContest {

	public InfoVisContest() {
		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
		fc.setFileFilter(new FileNameExtensionFilter("InfoVis contest data (*.xml)", "xml"));
		fc.setDialogTitle("Select the InfoVis contest XML file");
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File in = fc.getSelectedFile();
		try {
			ArrayList<WOSRec> records = convert(in);
			// Only a trailing lowercase ".xml" is stripped, so "data.xml" becomes
			// download_data.txt, while "data.XML" becomes download_data.XML.txt.
			File out = new File(in.getParentFile(), "download_" + in.getName().replaceAll("\\.xml$", "") + ".txt");
			DataGUI.writeWoS(records, out);
			System.err.println(records.size() + " InfoVis articles \u2192 " + out.getAbsolutePath());
			JOptionPane.showMessageDialog(null, records.size() + " records are saved in\n" + out.getAbsolutePath());
		} catch (Exception e) {
			JOptionPane.showMessageDialog(null, "Unable to convert " + in.getAbsolutePath() + ": " + e.getMessage());
		}
	}

	static String text(Element e, String name) {
		NodeList l = e.getElementsByTagName(name);
		// The first matching descendant at any depth is read, with its whitespace collapsed to
		// single spaces; a missing element gives "".
		return l.getLength() > 0 ? l.item(0).getTextContent().replaceAll("\\s+", " ").trim() : "";
	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, so nested elements
	 * of that name are included.
	 */
	static ArrayList<Element> children(Element e, String name) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList l = e.getElementsByTagName(name);
		for (int i = 0; i < l.getLength(); i++) {
			list.add((Element) l.item(i));
		}
		return list;
	}

	static ArrayList<WOSRec> convert(File f) throws Exception {
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// Any external entity or DTD resolves to empty input, so parsing does not read or need the
		// file a DOCTYPE names.
		db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		Document doc = db.parse(f);
		ArrayList<Element> articles = children(doc.getDocumentElement(), "article");

		// first the cited-reference form of every article, for the references between them
		Map<String, String> citedForm = new HashMap<String, String>();
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		for (Element a : articles) {
			WOSRec w = new WOSRec();
			w.setPT("J");
			// Without an id attribute the text of an id element is used; with neither, the id is
			// "".
			String id = a.hasAttribute("id") ? a.getAttribute("id") : text(a, "id");
			w.setUT("INFOVIS:" + id);
			w.setTI(text(a, "title"));
			ArrayList<Author> authors = new ArrayList<Author>();
			for (Element au : children(a, "author")) {
				// An author element may wrap its text in a name element; otherwise its own text is
				// the name.
				Node name = au.getElementsByTagName("name").getLength() > 0 ? au.getElementsByTagName("name").item(0) : au;
				String n = name.getTextContent().replaceAll("\\s+", " ").trim();
				if (n.length() > 0) {
					authors.add(new Author(n));
				}
			}
			w.setAuthors(authors);
			String source = text(a, "conference");
			if (source.length() == 0) {
				source = text(a, "journal");
			}
			w.setSO(source);
			PDate date = new PDate();
			date.setYear(text(a, "year"));
			w.setPDate(date);
			w.setPY(date.getYear());
			// "189-194" gives begin page 189 and end page 194; an empty or missing pages element
			// splits to [""], giving an empty begin page and no end page.
			String[] pages = text(a, "pages").split("-");
			w.setBP(pages[0].trim());
			if (pages.length > 1) {
				w.setEP(pages[1].trim());
			}
			w.setSummary(text(a, "abstract"));
			ArrayList<String> keywords = new ArrayList<String>();
			for (Element k : children(a, "keyword")) {
				keywords.add(k.getTextContent().trim());
			}
			w.setKeywordDE(String.join("; ", keywords));
			records.add(w);

			// An article without authors is cited as ANONYMOUS; the page part is added only when a
			// begin page exists.
			String first = authors.isEmpty() ? "ANONYMOUS" : authors.get(0).to_CR_AU_String().toUpperCase();
			citedForm.put(id, first + ", " + date.getYear() + ", " + source.toUpperCase() + (pages[0].trim().length() > 0 ? ", P" + pages[0].trim() : ""));
		}

		// Run after every cited form is known, so a reference may point to an article that comes
		// later in the file.
		for (int i = 0; i < articles.size(); i++) {
			ArrayList<String> refs = new ArrayList<String>();
			for (Element r : children(articles.get(i), "reference")) {
				String idref = r.getAttribute("idref");
				// An idref that names no article of the set falls back to the element's text; a
				// reference with neither is dropped.
				if (idref.length() > 0 && citedForm.containsKey(idref)) {
					refs.add(citedForm.get(idref));
				} else if (r.getTextContent().trim().length() > 0) {
					refs.add(r.getTextContent().replaceAll("\\s+", " ").trim());
				}
			}
			if (!refs.isEmpty()) {
				records.get(i).setCitedRefs(String.join("\t", refs));
			}
		}
		return records;
	}
}
