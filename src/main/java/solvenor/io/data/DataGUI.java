/*
 * Builds the Data Import/Export window and runs its conversions. Each tab except WoS and CSSCI is
 * a ConverterPanel that wraps a Converter; these anonymous converters only call the static
 * convert* methods. Pressing Convert checks both folders, runs the converter on the event thread
 * and appends its report and record count to the panel's text area. Each converter lists the input
 * files by suffix in sorted order, turns them into WOSRec lists and writes one output file per
 * input through writeWoS, naming it with outFile.
 */
package solvenor.io.data;

import solvenor.io.data.chinese.CSSCI_to_WoS;
import solvenor.io.data.derwent.PatentRef;
import solvenor.io.data.pubmed.XMLparser;
import solvenor.io.data.wos.WOSRec;
import solvenor.log.analyzer.LogGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;

/**
 * The Data &gt; Import/Export window. Each tab converts one kind of record to the Web of Science
 * export format that the analysis reads: WoS tab-delimited exports (and WoS to other formats),
 * CSSCI, PubMed XML, NSF award spreadsheets, ADS abstract records and Derwent patent records.
 * The converted files go to the output folder with names that start with "download".
 */
public class DataGUI extends JFrame {

	private static final long serialVersionUID = 1L;

	JTabbedPane tabs;

	/**
	 * The CSSCI panel builds its own widgets through initGUI before it is added as a tab.
	 */
	public DataGUI() {
		super("Data Import/Export");
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		tabs = new JTabbedPane();
		tabs.add("WoS", new WOS_Tab());

		CSSCI_to_WoS cssci = new CSSCI_to_WoS();
		cssci.initGUI();
		tabs.add("CSSCI", cssci);

		tabs.add("PubMed", new ConverterPanel("PubMed",
				"PubMed XML (PubmedArticleSet) files *.xml in the input directory are converted to WoS records.",
				new Converter() {
					public int convert(File in, File out, JTextArea report) throws Exception {
						return convertPubMed(in, out, report);
					}
				}));
		tabs.add("NSF Awards", new ConverterPanel("NSF Awards",
				"NSF award spreadsheets *.xlsx (one award per row, headings in the first row) are converted to WoS records.\n"
						+ "PI and co-PIs become authors, the awardee organization the address and the amount the TC field.",
				new Converter() {
					public int convert(File in, File out, JTextArea report) throws Exception {
						return convertNSF(in, out, report);
					}
				}));
		tabs.add("ADS", new ConverterPanel("ADS",
				"ADS abstract records in XML (*.xml, <records><record>...) are converted to WoS records.",
				new Converter() {
					public int convert(File in, File out, JTextArea report) throws Exception {
						return convertADS(in, out, report);
					}
				}));
		tabs.add("Derwent", new ConverterPanel("Derwent",
				"Derwent Innovations Index records (field-tagged *.txt) are converted to WoS records;\n"
						+ "cited patents (CP) become cited references.",
				new Converter() {
					public int convert(File in, File out, JTextArea report) throws Exception {
						return convertDerwent(in, out, report);
					}
				}));

		getContentPane().add(tabs, BorderLayout.CENTER);
		setSize(900, 700);
		setLocationRelativeTo(null);
	}

	/**
	 * A converter appends one line per file to the report and returns the sum of records written.
	 * Any exception reaches the panel, which shows it under the lines already appended.
	 */
	interface Converter {
		/**
		 * @return the number of records written
		 */
		int convert(File inDir, File outDir, JTextArea report) throws Exception;
	}

	/**
	 * Input and output folders, a Convert button and a report area for one converter.
	 */
	class ConverterPanel extends JPanel {

		private static final long serialVersionUID = 1L;

		DataDirectoryChooser dChooser = new DataDirectoryChooser();
		JTextArea textArea = new JTextArea(10, 10);
		JButton convertButton;

		/**
		 * name is used in the button text, the label and the log entry.
		 */
		ConverterPanel(final String name, String instructions, final Converter converter) {
			dChooser.setDefaultLayout();
			dChooser.paintBackground(Color.white);
			textArea.setEditable(false);
			textArea.setText(instructions + "\n");

			convertButton = new JButton(name + " \u2192 WoS");
			convertButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The log entry is saved before the folders are checked, so attempts with
					// missing folders are logged too.
					LogGenerator.save("Data", "Import", name + " to WoS");
					textArea.setText("");
					// check needs both fields non-empty and naming existing folders.
					if (!dChooser.check()) {
						textArea.setText("Please set both input and output directories.\n");
						return;
					}
					// The conversion runs synchronously in this listener, so the wait cursor stays
					// until it returns or throws.
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try {
						int n = converter.convert(dChooser.getInDir(), dChooser.getOutDir(), textArea);
						textArea.append("# Records converted: " + n + "\n");
					} catch (Exception x) {
						textArea.append("Conversion unsuccessful: " + x + "\n");
					}
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			});

			JPanel buttonPanel = new JPanel();
			buttonPanel.add(new JLabel(name + " (input) to WoS (output)"));
			buttonPanel.add(convertButton);

			JPanel topPanel = new JPanel(new BorderLayout());
			topPanel.add(dChooser, BorderLayout.CENTER);
			topPanel.add(buttonPanel, BorderLayout.SOUTH);

			setLayout(new BorderLayout());
			add(topPanel, BorderLayout.NORTH);
			add(new JScrollPane(textArea), BorderLayout.CENTER);
		}
	}

	// ------------------------------------------------------------------------------------------
	// writing

	/**
	 * Writes the records as one WoS export file, as the WoS tab does.
	 */
	public static void writeWoS(List<WOSRec> records, File out) throws IOException {
		// Any existing file is overwritten. The two header lines come first, then each record's
		// ISI export text followed by a newline.
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"))) {
			bw.write("FN ISI Export Format\n");
			bw.write("VR 1.0\n");
			for (WOSRec r : records) {
				bw.write(r.toISIExportFormat() + "\n");
			}
		}
	}

	/**
	 * Suffixes are compared with the lower-cased name, so they must be given in lower case;
	 * "A.XML" matches ".xml". A folder that cannot be listed gives an empty array, and the
	 * converter then returns 0.
	 */
	static File[] files(File dir, String... suffixes) {
		File[] fs = dir.listFiles((d, name) -> {
			for (String s : suffixes) {
				if (name.toLowerCase().endsWith(s)) {
					return true;
				}
			}
			return false;
		});
		if (fs == null) {
			return new File[0];
		}
		Arrays.sort(fs);
		return fs;
	}

	/**
	 * Keeps the name up to its last dot, adds "download_" unless the name already starts with
	 * "download", and appends ".txt". For example, "pubmed.xml" gives "download_pubmed.txt" and
	 * "download_1.xml" gives "download_1.txt". A name like ".ris" keeps its dot, because a dot at
	 * index 0 is not cut: "download_.ris.txt".
	 */
	static File outFile(File outDir, File in) {
		String base = in.getName();
		int dot = base.lastIndexOf('.');
		if (dot > 0) {
			base = base.substring(0, dot);
		}
		if (!base.startsWith("download")) {
			base = "download_" + base;
		}
		return new File(outDir, base + ".txt");
	}

	// ------------------------------------------------------------------------------------------
	// PubMed

	static int convertPubMed(File inDir, File outDir, JTextArea report) throws IOException {
		// Every XML file produces an output file, even one with no records.
		int n = 0;
		XMLparser parser = new XMLparser();
		for (File f : files(inDir, ".xml")) {
			ArrayList<WOSRec> records = parser.convertXML2WOS(f);
			File out = outFile(outDir, f);
			writeWoS(records, out);
			report.append(f.getName() + ": " + records.size() + " records \u2192 " + out.getName() + "\n");
			n += records.size();
		}
		return n;
	}

	// ------------------------------------------------------------------------------------------
	// NSF awards

	static int convertNSF(File inDir, File outDir, JTextArea report) throws Exception {
		int n = 0;
		for (File f : files(inDir, ".xlsx")) {
			ArrayList<String[]> rows = readXLSX(f);
			ArrayList<WOSRec> records = new ArrayList<WOSRec>();
			// the first row holds the headings
			for (int i = 1; i < rows.size(); i++) {
				records.add(WOSRec.xlsx2WOS(rows.get(i)));
			}
			File out = outFile(outDir, f);
			writeWoS(records, out);
			report.append(f.getName() + ": " + records.size() + " awards \u2192 " + out.getName() + "\n");
			n += records.size();
		}
		return n;
	}

	/**
	 * Reads the rows of the first worksheet of an .xlsx file. Each row has as many cells as the
	 * widest row, "" where a cell is empty. A number in a cell formatted as a date is given as
	 * MM/dd/yyyy.
	 */
	static ArrayList<String[]> readXLSX(File f) throws Exception {
		ArrayList<String[]> rows = new ArrayList<String[]>();
		// Opens the workbook read-only with no password.
		try (Workbook book = WorkbookFactory.create(f, null, true)) {
			Sheet sheet = book.getSheetAt(0);
			DataFormatter formatter = new DataFormatter();
			int width = 0;
			for (Row row : sheet) {
				// getLastCellNum is one past the last cell index, so it works as a cell count.
				// Rows with no cells return -1, which max ignores.
				width = Math.max(width, row.getLastCellNum());
			}
			for (Row row : sheet) {
				String[] cells = new String[width];
				for (int c = 0; c < width; c++) {
					Cell cell = row.getCell(c);
					// DataFormatter gives the text as Excel displays it. A date-formatted number
					// is then replaced with MM/dd/yyyy text, so dates have one form whatever the
					// cell's format is.
					cells[c] = cell == null ? "" : formatter.formatCellValue(cell);
					if (cell != null && cell.getCellType() == CellType.NUMERIC && DateUtil.isCellDateFormatted(cell)) {
						cells[c] = new SimpleDateFormat("MM/dd/yyyy").format(cell.getDateCellValue());
					}
				}
				rows.add(cells);
			}
		}
		return rows;
	}

	// ------------------------------------------------------------------------------------------
	// ADS

	static int convertADS(File inDir, File outDir, JTextArea report) throws Exception {
		int n = 0;
		for (File f : files(inDir, ".xml")) {
			ArrayList<WOSRec> records = new ArrayList<WOSRec>();
			for (Record r : readADSRecords(f)) {
				records.add(WOSRec.ADS_Record2WOS(r));
			}
			File out = outFile(outDir, f);
			writeWoS(records, out);
			report.append(f.getName() + ": " + records.size() + " records \u2192 " + out.getName() + "\n");
			n += records.size();
		}
		return n;
	}

	/**
	 * Reads the &lt;record&gt; elements of an ADS abstracts XML file
	 * (http://ads.harvard.edu/schema/abs/1.0/abstracts.xsd).
	 */
	static ArrayList<Record> readADSRecords(File f) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Needed for getLocalName, which the switch below depends on. Without namespace awareness
		// it would be null.
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Every external DTD or entity resolves to empty text, so parsing reads only the file
		// itself.
		db.setEntityResolver((publicId, systemId) -> new InputSource(new java.io.StringReader("")));
		Document doc = db.parse(f);
		ArrayList<Record> records = new ArrayList<Record>();
		// "*" matches record elements in any namespace, anywhere in the document, in document
		// order.
		NodeList recs = doc.getElementsByTagNameNS("*", "record");
		for (int i = 0; i < recs.getLength(); i++) {
			Element e = (Element) recs.item(i);
			Record r = new Record();
			// Only direct child elements of the record are read. Child elements with other names
			// fall to default and are ignored.
			for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (!(c instanceof Element)) {
					continue;
				}
				Element x = (Element) c;
				String text = x.getTextContent().trim();
				switch (x.getLocalName()) {
				case "bibcode":
					r.setBibcode(text);
					break;
				case "title":
					r.getTitle().add(text);
					break;
				case "author":
					r.getAuthor().add(text);
					break;
				case "affiliation":
					r.getAffiliation().add(text);
					break;
				case "journal":
					r.setJournal(text);
					break;
				case "pubdate":
					r.setPubdate(text);
					break;
				case "volume":
					r.setVolume(text);
					break;
				case "page":
					r.setPage(text);
					break;
				case "lastpage":
					r.setLastpage(text);
					break;
				case "abstract":
					r.setAbstract(text);
					break;
				case "citations":
					// A count that is not a number leaves citations unset, and the record is kept.
					try {
						r.setCitations(new BigDecimal(text));
					} catch (NumberFormatException nfe) {
						// no count
					}
					break;
				case "keywords":
					Record.Keywords ks = new Record.Keywords();
					// Collects keyword elements at any depth under keywords.
					NodeList kws = x.getElementsByTagNameNS("*", "keyword");
					for (int k = 0; k < kws.getLength(); k++) {
						ks.getKeyword().add(kws.item(k).getTextContent().trim());
					}
					r.setKeywords(ks);
					break;
				case "link":
					Record.Link link = new Record.Link();
					// getAttribute gives "" when type is absent.
					link.setType(x.getAttribute("type"));
					link.setName(childText(x, "name"));
					link.setUrl(childText(x, "url"));
					r.getLink().add(link);
					break;
				default:
					break;
				}
			}
			// Missing abstract and journal become "" rather than staying null.
			if (r.getAbstract() == null) {
				r.setAbstract("");
			}
			if (r.getJournal() == null) {
				r.setJournal("");
			}
			records.add(r);
		}
		return records;
	}

	/**
	 * Returns the trimmed text of the first descendant with that local name, or "" when there is
	 * none.
	 */
	static String childText(Element e, String name) {
		NodeList l = e.getElementsByTagNameNS("*", name);
		return l.getLength() > 0 ? l.item(0).getTextContent().trim() : "";
	}

	// ------------------------------------------------------------------------------------------
	// Derwent

	static int convertDerwent(File inDir, File outDir, JTextArea report) throws IOException {
		int n = 0;
		for (File f : files(inDir, ".txt")) {
			ArrayList<WOSRec> records = readDerwent(f);
			// A file with no closed records writes no output and is not reported.
			if (records.isEmpty()) {
				continue;
			}
			File out = outFile(outDir, f);
			// When the output folder is the input folder, outFile can name the input itself. For
			// example, "download_x.txt" maps to "download_x.txt". The extra prefix
			// ("download_download_x.txt") keeps the input from being overwritten.
			if (out.equals(f)) {
				out = new File(outDir, "download_" + f.getName());
			}
			writeWoS(records, out);
			report.append(f.getName() + ": " + records.size() + " patents \u2192 " + out.getName() + "\n");
			n += records.size();
		}
		return n;
	}

	/**
	 * Reads Derwent Innovations Index records in the field-tagged export format: two-letter tags,
	 * continuation lines indented by three spaces, ER closing a record. Used fields: PN (patent
	 * numbers, the first one is the source), TI, AU (inventors), AE (assignees, as addresses), AB,
	 * DC (Derwent classes, as subject categories), IP (IPC codes, as keywords), PD (patent details,
	 * giving the year), CP (cited patents), CR (cited literature), GA (accession number, as UT).
	 */
	static ArrayList<WOSRec> readDerwent(File f) throws IOException {
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
			String line;
			String tag = null;
			java.util.Map<String, ArrayList<String>> fields = new java.util.HashMap<String, ArrayList<String>>();
			while ((line = br.readLine()) != null) {
				// Removes a byte-order mark, so the first tag on the line is read as two letters.
				if (line.startsWith("\uFEFF")) {
					line = line.substring(1);
				}
				// Only ER flushes a record, so fields left after the last ER at end of file are
				// not added. A fresh map keeps records from sharing values.
				if (line.startsWith("ER")) {
					if (!fields.isEmpty()) {
						records.add(derwent2WOS(fields));
					}
					fields = new java.util.HashMap<String, ArrayList<String>>();
					tag = null;
					continue;
				}
				// A continuation line becomes another value of the current tag. An indented line
				// before any tag, or after ER, is dropped.
				if (line.length() >= 3 && line.startsWith("   ") && tag != null) {
					fields.get(tag).add(line.trim());
				} else if (line.length() >= 2 && Character.isUpperCase(line.charAt(0))) {
					tag = line.substring(0, 2);
					if (!fields.containsKey(tag)) {
						fields.put(tag, new ArrayList<String>());
					}
					fields.get(tag).add(line.length() > 3 ? line.substring(3).trim() : "");
				}
			}
		}
		return records;
	}

	/**
	 * Empty values are skipped, so ["a", "", "b"] with "; " gives "a; b". A missing tag gives "".
	 */
	static String joined(java.util.Map<String, ArrayList<String>> fields, String tag, String sep) {
		ArrayList<String> values = fields.get(tag);
		if (values == null) {
			return "";
		}
		StringBuilder s = new StringBuilder();
		for (String v : values) {
			if (v.length() == 0) {
				continue;
			}
			if (s.length() > 0) {
				s.append(sep);
			}
			s.append(v);
		}
		return s.toString();
	}

	static WOSRec derwent2WOS(java.util.Map<String, ArrayList<String>> fields) {
		WOSRec w = new WOSRec();
		// Each Derwent record becomes a patent-type WoS record.
		w.setPT("P");
		w.setDT("Patent");
		w.setTI(joined(fields, "TI", " "));
		w.setSummary(joined(fields, "AB", " "));

		ArrayList<solvenor.io.data.bib.Author> authors = new ArrayList<solvenor.io.data.bib.Author>();
		// Joining with "; " and then splitting on ";" separates inventors whether they come on
		// separate lines or several to a line.
		for (String a : joined(fields, "AU", "; ").split(";")) {
			a = a.trim();
			if (a.length() > 0) {
				// inventors come as "SMITH J" (last name, initials), as in WoS AU without the comma
				if (a.indexOf(',') < 0) {
					// Only the first run of whitespace becomes ", ", so "SMITH J K" turns into
					// "SMITH, J K".
					a = a.replaceFirst("\\s+", ", ");
				}
				authors.add(new solvenor.io.data.bib.Author(a));
			}
		}
		w.setAuthors(authors);

		String pn = joined(fields, "PN", "; ");
		// The first token is cut before its first '-'. For "US1234-A1; EP5678-B", SO is "US1234".
		// With no PN field, first is "" and SO is "".
		String first = pn.split("[;\\s]+")[0];
		int kind = first.indexOf('-');
		w.setSO(kind > 0 ? first.substring(0, kind) : first);
		w.setC1(joined(fields, "AE", "; "));
		w.setSC(joined(fields, "DC", "; "));
		w.setKeywordDE(joined(fields, "IP", "; "));
		String ga = joined(fields, "GA", " ");
		// The first GA token is used, for example "DII:2003-123456"; without GA, the first patent
		// number in full is used.
		w.setUT("DII:" + (ga.length() > 0 ? ga.split("\\s+")[0] : first));

		solvenor.io.data.bib.PDate date = new solvenor.io.data.bib.PDate();
		// Takes the first whole-word year from 1800 to 2099 in PD. With no match, the date's year
		// is left unset and PY is taken from that.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\b(1[89]\\d\\d|20\\d\\d)\\b").matcher(joined(fields, "PD", " "));
		if (m.find()) {
			date.setYear(m.group(1));
		}
		w.setPDate(date);
		w.setPY(date.getYear());

		ArrayList<PatentRef> cp = new ArrayList<PatentRef>();
		ArrayList<String> cps = fields.get("CP");
		if (cps != null) {
			// one cited patent per line, or several on a line separated by ";"; a ";" that is
			// not followed by a patent number (two letters and a digit) separates names
			for (String c : cps) {
				// Splits only where the text after ";" starts with two capitals and a digit.
				// "US1-A ACME; BETA; EP2-B" gives "US1-A ACME; BETA" and "EP2-B".
				for (String entry : c.split(";\\s*(?=[A-Z]{2}\\d)")) {
					if (entry.trim().length() > 0) {
						cp.add(new PatentRef(entry.trim()));
					}
				}
			}
		}
		w.setCP(cp);
		// Cited literature is set only when CR is present, with one reference per tab-separated
		// part.
		if (fields.containsKey("CR")) {
			w.setCitedRefs(joined(fields, "CR", "\t"));
		}
		return w;
	}
}
