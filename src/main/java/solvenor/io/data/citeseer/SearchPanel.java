package solvenor.io.data.citeseer;

import java.awt.BorderLayout;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import solvenor.io.data.DataGUI;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;
import solvenor.util.project.Project;

/**
 * Searches CiteSeer for the query of a project (its description) and saves what it finds in
 * download.txt in the project's data folder, as WoS records that GO reads. A CiteSeer document is
 * named by its page, e.g. http://citeseer.ist.psu.edu/lawrence99digital.html: author, two-digit
 * year and first title word. The documents of the result list become records (author
 * "lawrence-99_digital", the page as source, the name as volume), and the documents that a
 * document's page links to become its cited references (the page without "http://" as source, as
 * CitedRef reads a source that starts with http as an ADS reference). The progress shows in a
 * small window, which the user closes.
 */
public class SearchPanel extends JPanel implements Runnable {

	private static final long serialVersionUID = 1L;

	public static String CITESEER = "http://citeseer.ist.psu.edu/";

	static final Pattern DOCUMENT = Pattern.compile("<a\\s+href=\"(?:http://citeseer\\.ist\\.psu\\.edu)?/?([a-z]+)(\\d\\d)([a-z]+)\\.html\"[^>]*>(.*?)</a>",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	Project project;
	boolean citeseer;
	JTextArea log = new JTextArea(12, 50);

	public SearchPanel(Project project, boolean citeseer) {
		this.project = project;
		this.citeseer = citeseer;
		log.setEditable(false);
		setLayout(new BorderLayout());
		add(new JScrollPane(log), BorderLayout.CENTER);
	}

	void log(final String s) {
		System.err.print(s);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				log.append(s);
			}
		});
	}

	/** a found document: its name parts and title */
	static class Hit {
		String name, yy, word, title;

		String key() {
			return name + yy + word;
		}

		String author() {
			return name + "-" + yy + "_" + word;
		}

		/** the year of this century, unless that is still to come: 07 is 2007, 55 is 1955 */
		String year() {
			int year = 2000 + Integer.parseInt(yy);
			return String.valueOf(year > Calendar.getInstance().get(Calendar.YEAR) ? year - 100 : year);
		}

		String url() {
			return CITESEER + key() + ".html";
		}

		String cited() {
			return author() + ", " + year() + ", " + url().replaceFirst("^http://", "") + ", V" + key();
		}
	}

	static Map<String, Hit> hits(String html) {
		Map<String, Hit> hits = new LinkedHashMap<String, Hit>();
		Matcher m = DOCUMENT.matcher(html);
		while (m.find()) {
			Hit h = new Hit();
			h.name = m.group(1).toLowerCase();
			h.yy = m.group(2);
			h.word = m.group(3).toLowerCase();
			h.title = m.group(4).replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim();
			if (!hits.containsKey(h.key()) && h.title.length() > 0) {
				hits.put(h.key(), h);
			}
		}
		return hits;
	}

	static String fetch(String url) throws Exception {
		URLConnection c = new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(60000);
		try (InputStream in = c.getInputStream()) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			in.transferTo(b);
			return b.toString("ISO-8859-1");
		}
	}

	public void run() {
		JFrame frame = new JFrame("CiteSeer: " + project.getDescription());
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(this);
		frame.pack();
		frame.setVisible(true);
		try {
			if (!citeseer) {
				log("Only CiteSeer can be searched from here.\n");
				return;
			}
			String query = String.valueOf(project.getDescription()).trim();
			log("Searching CiteSeer for " + query + "\n");
			String results = fetch(CITESEER + "cs?cs=1&q=" + URLEncoder.encode(query, "UTF-8") + "&co=Citations&cm=50&cf=Any&ao=Citations&am=20&af=Any");
			Map<String, Hit> found = hits(results);
			log(found.size() + " documents found\n");

			ArrayList<WOSRec> records = new ArrayList<WOSRec>();
			for (Hit h : found.values()) {
				WOSRec w = new WOSRec();
				w.setPT("J");
				Author a = new Author();
				a.setLastname(h.author());
				ArrayList<Author> authors = new ArrayList<Author>();
				authors.add(a);
				w.setAuthors(authors);
				w.setTI(h.title);
				w.setSO(h.url());
				w.setVL(h.key());
				w.setUT("CITESEER:" + h.key());
				PDate date = new PDate();
				date.setYear(h.year());
				w.setPDate(date);
				w.setPY(h.year());

				ArrayList<String> refs = new ArrayList<String>();
				try {
					for (Hit cited : hits(fetch(h.url())).values()) {
						if (!cited.key().equals(h.key())) {
							refs.add(cited.cited());
						}
					}
				} catch (Exception e) {
					log("  " + h.url() + ": " + e.getMessage() + "\n");
				}
				if (!refs.isEmpty()) {
					w.setCitedRefs(String.join("\t", refs));
				}
				records.add(w);
				log("  " + h.key() + ": " + refs.size() + " references\n");
			}
			File out = new File(project.getDataHomePath(), "download.txt");
			DataGUI.writeWoS(records, out);
			log(records.size() + " records saved in " + out.getAbsolutePath() + "\n");
		} catch (Exception e) {
			log("CiteSeer search failed: " + e + "\n");
		}
	}
}
