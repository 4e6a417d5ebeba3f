/*
 * Reads a folder's weekly patent-grant XML files in name order and stores each grant's number,
 * title, grant and filing years, assignees, IPC codes and cited US patent numbers in MySQL. The
 * constructor first connects and prepares the schema and four insert statements, and stops if that
 * fails. parseFile splits each file into its XML documents, parseDocument walks each document once
 * and fills the inserts, and the rows of one file are committed together.
 */
package solvenor.io.data.uspto.googlebulk;

import solvenor.io.database.mysql.MySQLini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Parses the weekly patent grant files of a folder (Google bulk downloads, e.g. ipg070102.xml,
 * each holding many us-patent-grant documents one after another) with StAX and stores the
 * patents, their assignees, IPC codes and cited US patents in the MySQL database comets of
 * ~/.solvenor/mysql.ini (tables of sql/comets.sql, created if missing).
 */
public class XMLParserStAX {

	Connection connection;
	PreparedStatement insertPatent, insertAssignee, insertIPC, insertCitation;
	XMLInputFactory factory;
	int patents;

	/**
	 * @param dir
	 *            the folder of the XML files
	 * @param markProcessed
	 *            rename each stored file to &lt;name&gt;.done, so that the next run goes on
	 *            with the following weeks
	 * @param weeks
	 *            how many weekly files (in the order of their names) to process this time
	 */
	public XMLParserStAX(String dir, boolean markProcessed, int weeks) {
		// No DTD, and no external entity that a weekly file names, is loaded while parsing.
		factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		factory.setProperty(XMLInputFactory.IS_REPLACING_ENTITY_REFERENCES, false);

		connect();
		if (connection == null)
			return;
		// Only .xml files are taken, so files renamed to .done by an earlier run are skipped;
		// sorting by name puts names such as ipg070102.xml in week order, and at most weeks files
		// are processed.
		File[] files = new File(dir).listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(".xml"));
		if (files == null)
			files = new File[0];
		Arrays.sort(files);
		for (int i = 0; i < files.length && i < weeks; i++) {
			try {
				int n = parseFile(files[i]);
				// Commit comes once per file, after all its documents, because connect turned
				// autocommit off; the file is renamed only after that commit succeeds.
				connection.commit();
				System.err.println("XMLParserStAX: " + n + " patents from " + files[i].getName());
				if (markProcessed)
					files[i].renameTo(new File(files[i].getPath() + ".done"));
			} catch (IOException | XMLStreamException | SQLException ex) {
				System.err.println("XMLParserStAX: " + files[i].getName() + ": " + ex.getMessage());
			}
		}
		try {
			connection.close();
		} catch (SQLException ex) {
			System.err.println("XMLParserStAX: " + ex.getMessage());
		}
	}

	/**
	 * Leaves connection null when mysql.ini is missing or fails verification, or when any step
	 * below fails; the constructor checks that before reading files.
	 */
	void connect() {
		MySQLini ini = new MySQLini();
		if (!ini.fileLookUp() || !ini.verification())
			return;
		try {
			connection = DriverManager.getConnection("jdbc:mysql://" + ini.getHost()
					+ "/?allowMultiQueries=true&useUnicode=true&characterEncoding=UTF-8",
					ini.getUser(), ini.getPass());
			Statement st = connection.createStatement();
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS comets");
			st.close();
			connection.setCatalog("comets");
			st = connection.createStatement();
			InputStream in = getClass().getResourceAsStream("/sql/comets.sql");
			// The whole comets.sql resource runs as one statement string; allowMultiQueries=true
			// in the URL lets it hold several statements.
			st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			in.close();
			st.close();
			connection.setAutoCommit(false);
			// With INSERT IGNORE, a row that clashes with an existing key is skipped instead of
			// raising an error.
			insertPatent = connection.prepareStatement(
					"INSERT IGNORE INTO patents(pid, title, grant_year, filing_year) VALUES(?,?,?,?)");
			insertAssignee = connection.prepareStatement("INSERT IGNORE INTO patent_assignees(pid, orgname) VALUES(?,?)");
			insertIPC = connection.prepareStatement("INSERT IGNORE INTO patent_ipcs(pid, ipc) VALUES(?,?)");
			insertCitation = connection.prepareStatement("INSERT IGNORE INTO patent_citations(citing, cited) VALUES(?,?)");
		} catch (SQLException | IOException ex) {
			System.err.println("XMLParserStAX: Unable to prepare the comets database: " + ex.getMessage());
			connection = null;
		}
	}

	/**
	 * Splits the file at each XML declaration and stores each document.
	 * 
	 * @return the number of patents stored
	 */
	int parseFile(File file) throws IOException, XMLStreamException, SQLException {
		int n = 0;
		BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
		StringBuilder doc = new StringBuilder();
		String line;
		// A line starting with <?xml closes the document gathered so far, so each concatenated
		// document is parsed on its own; at the first declaration the buffer is empty and only
		// starts filling.
		while ((line = br.readLine()) != null) {
			if (line.startsWith("<?xml") && doc.length() > 0) {
				n += parseDocument(doc.toString());
				doc.setLength(0);
			}
			doc.append(line).append('\n');
		}
		br.close();
		// The last document has no declaration after it and is parsed here unless only whitespace
		// remains.
		if (doc.toString().trim().length() > 0)
			n += parseDocument(doc.toString());
		return n;
	}

	/**
	 * Stores one us-patent-grant document.
	 * 
	 * @return 1 if it is a patent grant with a number, else 0
	 */
	int parseDocument(String xml) throws XMLStreamException, SQLException {
		// path is the stack of open element names, innermost on top. text collects character data
		// and is cleared at every start and end tag except inside invention-title, so a title with
		// inline markup keeps all its words.
		XMLStreamReader r = factory.createXMLStreamReader(new StringReader(xml));
		Deque<String> path = new ArrayDeque<String>();
		StringBuilder text = new StringBuilder();
		String pid = null, grantYear = null, filingYear = null, title = null;
		String section = "", clazz = "", subclass = "", mainGroup = "", subgroup = "";
		String citedCountry = null, citedNumber = null;
		Set<String> ipcs = new LinkedHashSet<String>();
		Set<String> assignees = new LinkedHashSet<String>();
		ArrayList<String> cited = new ArrayList<String>();
		boolean grant = false;

		while (r.hasNext()) {
			int event = r.next();
			if (event == XMLStreamConstants.START_ELEMENT) {
				String name = r.getLocalName();
				if (name.equals("us-patent-grant"))
					grant = true;
				path.push(name);
				if (!path.contains("invention-title"))
					text.setLength(0);
			} else if (event == XMLStreamConstants.CHARACTERS) {
				text.append(r.getText());
			} else if (event == XMLStreamConstants.END_ELEMENT) {
				String name = path.pop();
				String value = text.toString().trim();
				String parent = path.peek();
				// Only the first matching branch acts. A doc-number or date directly under
				// document-id inside publication-reference gives the patent number and the grant
				// year, which is the first four characters of the yyyymmdd date.
				if (path.contains("publication-reference") && parent.equals("document-id")) {
					if (name.equals("doc-number"))
						pid = number(value);
					else if (name.equals("date") && value.length() >= 4)
						grantYear = value.substring(0, 4);
				} else if (path.contains("application-reference") && parent.equals("document-id")) {
					if (name.equals("date") && value.length() >= 4)
						filingYear = value.substring(0, 4);
				} else if (parent != null && parent.equals("classification-ipcr")) {
					if (name.equals("section"))
						section = value;
					else if (name.equals("class"))
						clazz = value;
					else if (name.equals("subclass"))
						subclass = value;
					else if (name.equals("main-group"))
						mainGroup = value;
					else if (name.equals("subgroup"))
						subgroup = value;
				} else if (name.equals("classification-ipcr")) {
					// Each classification-ipcr joins the parts read inside it: section H, class
					// 04, subclass L, main-group 29 and subgroup 06 give H04L29/06, and repeats
					// collapse in the set.
					ipcs.add(section + clazz + subclass + mainGroup + "/" + subgroup);
				} else if (name.equals("invention-title")) {
					title = value.replaceAll("\\s+", " ");
				} else if (name.equals("orgname") && path.contains("assignee")) {
					assignees.add(value);
				} else if (path.contains("patcit") && parent.equals("document-id")) {
					if (name.equals("country"))
						citedCountry = value;
					else if (name.equals("doc-number"))
						citedNumber = number(value);
				} else if (name.equals("patcit")) {
					// At the end of each patcit the pending country and number are used and then
					// reset, so only citations of US documents that have a number are kept, and
					// one citation's parts never carry into the next.
					if ("US".equals(citedCountry) && citedNumber != null)
						cited.add(citedNumber);
					citedCountry = null;
					citedNumber = null;
				}
				if (!path.contains("invention-title"))
					text.setLength(0);
			}
		}
		r.close();
		// A document that is not a us-patent-grant, or gives no publication number, stores nothing
		// and counts 0.
		if (!grant || pid == null)
			return 0;

		insertPatent.setString(1, pid);
		insertPatent.setString(2, title);
		insertPatent.setObject(3, grantYear == null ? null : Integer.valueOf(grantYear));
		insertPatent.setObject(4, filingYear == null ? null : Integer.valueOf(filingYear));
		insertPatent.executeUpdate();
		for (String a : assignees) {
			insertAssignee.setString(1, pid);
			insertAssignee.setString(2, a);
			insertAssignee.executeUpdate();
		}
		for (String ipc : ipcs) {
			insertIPC.setString(1, pid);
			insertIPC.setString(2, ipc);
			insertIPC.executeUpdate();
		}
		for (String c : cited) {
			insertCitation.setString(1, pid);
			insertCitation.setString(2, c);
			insertCitation.executeUpdate();
		}
		patents++;
		return 1;
	}

	/**
	 * The patent number without the zeros after its letters: 07155746 gives 7155746, D0512345
	 * gives D512345.
	 */
	static String number(String docNumber) {
		// Whitespace is removed first. The lookahead keeps at least one digit, so 00 gives 0, 0
		// stays 0, and RE038123 gives RE38123.
		return docNumber.replaceAll("\\s", "").replaceFirst("^([A-Za-z]*)0+(?=\\d)", "$1");
	}
}
