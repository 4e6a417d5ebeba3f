package solvenor.io.data.elsevier.consyn.xml;

import solvenor.io.data.elsevier.consyn.database.ConsynDB;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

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

/**
 * Parses Elsevier full-text articles in XML (the ConSyn / ScienceDirect "ja" article XML with the
 * ce: and sb: elements) into citation contexts. The text of the body is built from its paragraphs
 * (ce:para, one space between two paragraphs); each ce:cross-ref or ce:cross-refs that points to
 * a reference of the bibliography (ce:bib-reference) is a citation at its position in that text.
 * The context of a citation is its sentence with the sentences before and after it
 * (CitationInstance.extractCitationContexts).
 * <p>
 * Each context gives one row of 11 tab-separated fields, the columns of the consyn "contexts"
 * table: project, citer ("Surname Initials, Year"), citer DOI, citer (first) author, citer year,
 * cited reference ("SURNAME I, YEAR, SOURCE, V&lt;vol&gt;, P&lt;page&gt;"), offset (position of
 * the citation in the text, 0 to 1), size of patch (references cited together), section title,
 * article title, context.
 */
public class FulltextXMLParser {

	String project;
	String title = "";
	String doi = "";
	String author = "";
	String year = "";
	StringBuilder text = new StringBuilder();
	ArrayList<Section> sections = new ArrayList<Section>();
	ArrayList<Paragraph> paragraphs = new ArrayList<Paragraph>();
	Map<String, String> references = new HashMap<String, String>();

	/**
	 * Parses one article.
	 */
	public FulltextXMLParser(InputStream in, String project) throws Exception {
		this.project = project;
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// the article DTDs are not fetched
		db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		Document doc = db.parse(in);

		Element titleElement = first(doc.getDocumentElement(), "title");
		if (titleElement != null) {
			title = normalize(titleElement.getTextContent());
		}
		Element doiElement = first(doc.getDocumentElement(), "doi");
		if (doiElement != null) {
			doi = doiElement.getTextContent().trim();
		}
		NodeList authors = doc.getElementsByTagNameNS("*", "author");
		for (int i = 0; i < authors.getLength(); i++) {
			Element a = (Element) authors.item(i);
			// the first author of the article (ce:author-group), not of a reference
			if ("author-group".equals(a.getParentNode().getLocalName())) {
				author = name(a);
				break;
			}
		}
		Element date = first(doc.getDocumentElement(), "cover-date-year");
		if (date == null) {
			date = first(doc.getDocumentElement(), "cover-date-start");
		}
		if (date == null) {
			date = first(doc.getDocumentElement(), "copyright");
		}
		if (date != null) {
			String y = date.hasAttribute("year") ? date.getAttribute("year") : date.getTextContent();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(1[89]|20)\\d\\d").matcher(y);
			if (m.find()) {
				year = m.group();
			}
		}

		NodeList bibs = doc.getElementsByTagNameNS("*", "bib-reference");
		for (int i = 0; i < bibs.getLength(); i++) {
			Element b = (Element) bibs.item(i);
			references.put(b.getAttribute("id"), reference(b));
		}

		Element body = first(doc.getDocumentElement(), "body");
		if (body != null) {
			walk(body, null);
		}
	}

	/**
	 * Goes through the body in document order: sections record where their text starts and ends,
	 * paragraphs add their text.
	 */
	private void walk(Element e, String sectionTitle) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element c = (Element) n;
			String name = c.getLocalName();
			if ("section".equals(name)) {
				Element t = child(c, "section-title");
				Section s = new Section(c.getAttribute("id"), t == null ? "" : normalize(t.getTextContent()), text.length());
				sections.add(s);
				walk(c, s.getTitle());
				s.setTextLength(text.length() - s.getTextStart());
			} else if ("para".equals(name) || "simple-para".equals(name)) {
				paragraph(c);
			} else if (!"section-title".equals(name) && !"label".equals(name)) {
				walk(c, sectionTitle);
			}
		}
	}

	private void paragraph(Element para) {
		if (text.length() > 0) {
			text.append(' ');
		}
		int start = text.length();
		StringBuilder body = new StringBuilder();
		ArrayList<CitationInstance> citations = new ArrayList<CitationInstance>();
		collect(para, body, start, citations);
		// collect never starts with a space, so trimming leaves the positions as they are
		String b = body.toString().trim();
		text.append(b);
		Paragraph p = new Paragraph(start, b);
		p.getCitations().addAll(citations);
		paragraphs.add(p);
	}

	/**
	 * Appends the text of a node with its white space collapsed to single spaces, and records the
	 * citations met on the way at their positions.
	 */
	private void collect(Node n, StringBuilder body, int offset, ArrayList<CitationInstance> citations) {
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE) {
				for (char ch : c.getNodeValue().toCharArray()) {
					if (Character.isWhitespace(ch)) {
						if (body.length() > 0 && body.charAt(body.length() - 1) != ' ') {
							body.append(' ');
						}
					} else {
						body.append(ch);
					}
				}
			} else if (c instanceof Element) {
				Element e = (Element) c;
				String name = e.getLocalName();
				if ("float-anchor".equals(name) || "display".equals(name)) {
					continue;
				}
				if ("cross-ref".equals(name) || "cross-refs".equals(name)) {
					String refids = e.getAttribute("refid").trim();
					StringBuilder bib = new StringBuilder();
					for (String id : refids.split("\\s+")) {
						if (references.containsKey(id)) {
							bib.append(id).append(' ');
						}
					}
					if (bib.length() > 0) {
						citations.add(new CitationInstance(bib.toString().trim(), offset + body.length()));
					}
				}
				collect(e, body, offset, citations);
			}
		}
	}

	public ArrayList<Section> getSections() {
		return sections;
	}

	public ArrayList<Paragraph> getParagraphs() {
		return paragraphs;
	}

	public String getText() {
		return text.toString();
	}

	public String getTitle() {
		return title;
	}

	/**
	 * @return the key of the article as the SVO tools read it: "Surname Initials, Year"
	 */
	public String getCiter() {
		return author + ", " + year;
	}

	/**
	 * @return one tab-separated row per cited reference and context (see the class comment)
	 */
	public ArrayList<String> getCitationContexts() {
		ArrayList<String> rows = new ArrayList<String>();
		float length = Math.max(1, text.length());
		for (Paragraph p : paragraphs) {
			if (p.getCitations().isEmpty()) {
				continue;
			}
			Map<CitationInstance, ArrayList<String>> contexts = CitationInstance.extractCitationContexts(p, p.getCitations());
			for (Map.Entry<CitationInstance, ArrayList<String>> e : contexts.entrySet()) {
				CitationInstance c = e.getKey();
				String section = "";
				for (Section s : sections) {
					// the last section that holds it is the innermost one
					if (c.IsInSection(s)) {
						section = s.getTitle();
					}
				}
				for (String context : e.getValue()) {
					for (String ref : c.getRefs()) {
						rows.add(project + "\t" + getCiter() + "\t" + doi + "\t" + author + "\t" + year + "\t"
								+ clean(references.get(ref)) + "\t" + (c.getTextStart() / length) + "\t" + c.getSizeOfPatch() + "\t"
								+ clean(section) + "\t" + clean(title) + "\t" + clean(context.trim()));
					}
				}
			}
		}
		return rows;
	}

	static String clean(String s) {
		return s == null ? "" : s.replaceAll("[\\t\\r\\n]+", " ");
	}

	static String normalize(String s) {
		return s.replaceAll("\\s+", " ").trim();
	}

	static Element first(Element root, String localName) {
		NodeList l = root.getElementsByTagNameNS("*", localName);
		return l.getLength() > 0 ? (Element) l.item(0) : null;
	}

	static Element child(Element e, String localName) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}

	/** "Doe J" from ce:given-name John and ce:surname Doe */
	static String name(Element author) {
		Element surname = first(author, "surname");
		Element given = first(author, "given-name");
		StringBuilder s = new StringBuilder(surname == null ? normalize(author.getTextContent()) : normalize(surname.getTextContent()));
		if (given != null) {
			StringBuilder initials = new StringBuilder();
			for (String g : normalize(given.getTextContent()).split("[\\s\\.\\-]+")) {
				if (g.length() > 0) {
					initials.append(Character.toUpperCase(g.charAt(0)));
				}
			}
			if (initials.length() > 0) {
				s.append(' ').append(initials);
			}
		}
		return s.toString();
	}

	/**
	 * A bibliography entry as a cited reference: "GARFIELD E, 1955, SCIENCE, V122, P108" from a
	 * structured reference (sb:reference), or the text of an unstructured one (ce:other-ref).
	 */
	static String reference(Element bib) {
		Element ref = first(bib, "reference");
		if (ref == null) {
			Element other = first(bib, "textref");
			return other == null ? normalize(bib.getTextContent()) : normalize(other.getTextContent());
		}
		StringBuilder s = new StringBuilder();
		Element author = first(ref, "author");
		s.append(author == null ? "ANONYMOUS" : name(author).toUpperCase());
		Element date = first(ref, "date");
		if (date != null) {
			s.append(", ").append(normalize(date.getTextContent()));
		}
		Element host = first(ref, "host");
		Element source = null;
		if (host != null) {
			NodeList titles = host.getElementsByTagNameNS("*", "maintitle");
			if (titles.getLength() > 0) {
				source = (Element) titles.item(0);
			}
		}
		if (source == null) {
			source = first(ref, "maintitle");
		}
		if (source != null) {
			s.append(", ").append(normalize(source.getTextContent()).toUpperCase());
		}
		Element volume = first(ref, "volume-nr");
		if (volume != null) {
			s.append(", V").append(normalize(volume.getTextContent()));
		}
		Element page = first(ref, "first-page");
		if (page != null) {
			s.append(", P").append(normalize(page.getTextContent()));
		}
		return s.toString();
	}

	// ------------------------------------------------------------------------------------------

	/**
	 * Data &gt; Elsevier Consyn Journals &gt; Parse Fulltext in XML: asks for an XML file, a zip
	 * file of XML files or a folder of them, and a project name, then writes the citation
	 * contexts of all the articles to citation_contexts_&lt;project&gt;.tsv beside the input and,
	 * when ~/.solvenor/mysql.ini names a MySQL server, into the table "contexts" of the database
	 * consyn.
	 */
	public static void TaskAllocator() {
		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setFileFilter(new FileNameExtensionFilter("Full text in XML (*.xml, *.zip)", "xml", "zip"));
		fc.setDialogTitle("Select an XML file, a zip file or a folder of full-text articles");
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File selected = fc.getSelectedFile();
		String name = selected.getName().replaceAll("\\.(xml|zip)$", "");
		String project = JOptionPane.showInputDialog(null, "Project name:", name);
		if (project == null || project.trim().length() == 0) {
			return;
		}
		project = project.trim();

		ArrayList<String> rows = new ArrayList<String>();
		int[] articles = { 0, 0 }; // parsed, failed
		try {
			parse(selected, project, rows, articles);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Unable to read " + selected.getAbsolutePath() + ": " + e.getMessage());
			return;
		}

		File dir = selected.isDirectory() ? selected : selected.getParentFile();
		File out = new File(dir, "citation_contexts_" + project + ".tsv");
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"))) {
			for (String row : rows) {
				bw.write(row + "\n");
			}
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Unable to write " + out.getAbsolutePath() + ": " + e.getMessage());
			return;
		}

		String database = "";
		ConsynDB db = new ConsynDB("consyn", project);
		if (db.connection != null) {
			db.createCitationContextTable();
			db.init();
			for (String row : rows) {
				db.insertCitationContexts(row);
			}
			db.shutdownDB();
			database = "\nThey are also stored in the MySQL table consyn.contexts.";
		}
		JOptionPane.showMessageDialog(null, articles[0] + " articles parsed" + (articles[1] > 0 ? " (" + articles[1] + " could not be read)" : "")
				+ ", " + rows.size() + " citation contexts saved in\n" + out.getAbsolutePath() + database);
	}

	/**
	 * Parses an XML file, the XML files of a zip file, or those of a folder and its sub-folders.
	 */
	static void parse(File f, String project, ArrayList<String> rows, int[] articles) throws IOException {
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			if (files == null) {
				System.err.println("FulltextXMLParser: " + f.getAbsolutePath() + ": cannot be listed");
				return;
			}
			Arrays.sort(files);
			for (File c : files) {
				if (c.isDirectory() || c.getName().toLowerCase().endsWith(".xml") || c.getName().toLowerCase().endsWith(".zip")) {
					parse(c, project, rows, articles);
				}
			}
		} else if (f.getName().toLowerCase().endsWith(".zip")) {
			try (ZipInputStream zip = new ZipInputStream(new FileInputStream(f))) {
				ZipEntry e;
				while ((e = zip.getNextEntry()) != null) {
					if (!e.isDirectory() && e.getName().toLowerCase().endsWith(".xml")) {
						ByteArrayOutputStream b = new ByteArrayOutputStream();
						zip.transferTo(b);
						parseArticle(new ByteArrayInputStream(b.toByteArray()), e.getName(), project, rows, articles);
					}
				}
			}
		} else {
			try (InputStream in = new FileInputStream(f)) {
				parseArticle(in, f.getName(), project, rows, articles);
			}
		}
	}

	static void parseArticle(InputStream in, String name, String project, ArrayList<String> rows, int[] articles) {
		try {
			rows.addAll(new FulltextXMLParser(in, project).getCitationContexts());
			articles[0]++;
		} catch (Exception e) {
			articles[1]++;
			System.err.println("FulltextXMLParser: " + name + ": " + e.getMessage());
		}
	}

	/**
	 * Data &gt; Elsevier Consyn Journals &gt; Help.
	 */
	public static void Help() {
		JOptionPane.showMessageDialog(null,
				"Elsevier Consyn Journals\n\n"
						+ "1. Parse Fulltext in XML: select a full-text article in XML, a zip file of articles or a folder of them.\n"
						+ "    The citation contexts (the sentence of each citation with its neighbours) are saved in\n"
						+ "    citation_contexts_<project>.tsv beside the input, and in the MySQL table consyn.contexts\n"
						+ "    when ~/.solvenor/mysql.ini names your MySQL server (host, user and pass lines, tab-separated).\n"
						+ "2. Extract SVOs: extracts subject-verb-object triples from the stored contexts.\n"
						+ "3. Export SVO to File: writes the triples of a project to download_unique_svo.txt.\n"
						+ "4. Visualize Exported SVOs: select download_unique_svo.txt to see the networks of triples by year.\n"
						+ "5. Predicate Tree: shows the triples of a subject as a tree.\n",
				"Help: Elsevier Consyn Journals", JOptionPane.INFORMATION_MESSAGE);
	}
}
