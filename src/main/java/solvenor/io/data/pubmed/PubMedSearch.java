/*
 * Runs a PubMed query, limited to the chosen publication years, on a worker thread started from
 * this Swing panel. Search only asks ESearch for the count. Download has ESearch store the result,
 * pages through it with EFetch, saves each batch's XML and turns it into a WoS text file. Progress
 * and errors reach the shared report area through report, and both buttons stay disabled while a
 * run is under way.
 */
package solvenor.io.data.pubmed;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;

import solvenor.io.data.DataGUI;
import solvenor.io.data.wos.WOSRec;

/**
 * The PubMed tab of the main window: a PubMed query with a range of publication years, the
 * project and data folders, and two actions. Search tells how many records PubMed has for the
 * query; Download fetches them with NCBI's E-utilities (ESearch keeps the result on NCBI's
 * history server, EFetch returns 500 records at a time in XML), keeps the XML in the xml
 * sub-folder of the data folder and converts each batch to a WoS file download_pubmed_&lt;n&gt;.txt
 * in the data folder. GO then runs the analysis on those files.
 */
public class PubMedSearch extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Records asked for per EFetch call; it is both the retmax and the step of retstart, so batch
	 * n covers records (n-1)*BATCH up to n*BATCH-1.
	 */
	static final int BATCH = 500;

	/**
	 * Both year boxes are editable, so typed text is trimmed by getBegin and getEnd and sent as
	 * mindate or maxdate as it stands.
	 */
	public JComboBox<String> PubMedBeginField;
	public JComboBox<String> PubMedEndField;
	JTextField queryField;
	JTextField homeField;
	JTextField dataField;
	JButton searchButton;
	JButton downloadButton;
	JTextArea reportArea;

	public PubMedSearch(JTextArea reportArea) {
		this.reportArea = reportArea;
		// The list runs from the clock's current year down to 1950, so for a current year Y it
		// holds Y-1949 entries, newest first; From starts at Y-10 and To at Y.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		String[] years = new String[thisYear - 1950 + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = String.valueOf(thisYear - i);
		}
		PubMedBeginField = new JComboBox<String>(years);
		PubMedBeginField.setEditable(true);
		PubMedBeginField.setSelectedItem(String.valueOf(thisYear - 10));
		PubMedEndField = new JComboBox<String>(years);
		PubMedEndField.setEditable(true);
		PubMedEndField.setSelectedItem(String.valueOf(thisYear));

		queryField = new JTextField(24);
		String base = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "PubMed";
		homeField = new JTextField(base + File.separator + "project", 24);
		dataField = new JTextField(base + File.separator + "data", 24);

		searchButton = new JButton("Search");
		searchButton.setToolTipText("Count the PubMed records of the query");
		downloadButton = new JButton("Download");
		downloadButton.setToolTipText("Download the PubMed records of the query into the data folder");
		searchButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				start(false);
			}
		});
		downloadButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				start(true);
			}
		});

		JPanel fields = new JPanel(new GridLayout(5, 1));
		fields.add(row(new JLabel("Query"), queryField));
		fields.add(row(new JLabel("From"), PubMedBeginField, new JLabel("To"), PubMedEndField));
		fields.add(row(new JLabel("Project"), homeField, browse(homeField)));
		fields.add(row(new JLabel("Data"), dataField, browse(dataField)));
		fields.add(row(searchButton, downloadButton));

		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder("PubMed"));
		add(fields, BorderLayout.CENTER);
	}

	static JPanel row(java.awt.Component... components) {
		JPanel p = new JPanel();
		for (java.awt.Component c : components) {
			p.add(c);
		}
		return p;
	}

	JButton browse(final JTextField field) {
		JButton b = new JButton("Browse");
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser fc = new JFileChooser(field.getText());
				fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (fc.showOpenDialog(PubMedSearch.this) == JFileChooser.APPROVE_OPTION) {
					field.setText(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});
		return b;
	}

	public String getBegin() {
		return String.valueOf(PubMedBeginField.getSelectedItem()).trim();
	}

	public String getEnd() {
		return String.valueOf(PubMedEndField.getSelectedItem()).trim();
	}

	public String getHomePath() {
		return homeField.getText().trim();
	}

	public String getDataPath() {
		return dataField.getText().trim();
	}

	/**
	 * Called from the worker thread as well, so the append is queued on the Swing event thread
	 * instead of touching the text area directly.
	 */
	void report(final String s) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				reportArea.append(s);
			}
		});
	}

	/**
	 * An empty query stops here before anything is disabled. Otherwise the buttons stay off until
	 * the worker ends, so no second run can start alongside; re-enabling is queued from finally,
	 * so it happens after an exception too, and the exception is only reported.
	 */
	void start(final boolean download) {
		final String query = queryField.getText().trim();
		if (query.length() == 0) {
			report("Enter a PubMed query first.\n");
			return;
		}
		searchButton.setEnabled(false);
		downloadButton.setEnabled(false);
		new Thread(new Runnable() {
			public void run() {
				try {
					if (download) {
						download(query);
					} else {
						report(count(query) + " PubMed records for " + query + " (" + getBegin() + "-" + getEnd() + ")\n");
					}
				} catch (Exception e) {
					report("PubMed search failed: " + e + "\n");
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							searchButton.setEnabled(true);
							downloadButton.setEnabled(true);
						}
					});
				}
			}
		}).start();
	}

	/**
	 * datetype=pdat makes mindate and maxdate bound the publication date; the query is URL-encoded
	 * as UTF-8 so spaces and operators survive.
	 */
	String searchURL(String query) throws Exception {
		return PubMed.EUTILS + "esearch.fcgi?db=pubmed&term=" + URLEncoder.encode(query, "UTF-8") + "&datetype=pdat&mindate=" + getBegin()
				+ "&maxdate=" + getEnd();
	}

	int count(String query) throws Exception {
		// retmax=0 asks for no IDs, only the Count element, which is parsed as the result.
		Document doc = PubMed.get(searchURL(query) + "&retmax=0");
		return Integer.parseInt(doc.getElementsByTagName("Count").item(0).getTextContent().trim());
	}

	void download(String query) throws Exception {
		// usehistory=y makes ESearch keep the result and return WebEnv and QueryKey, which each
		// EFetch below names instead of sending IDs.
		Document doc = PubMed.get(searchURL(query) + "&retmax=0&usehistory=y");
		int count = Integer.parseInt(doc.getElementsByTagName("Count").item(0).getTextContent().trim());
		String webEnv = doc.getElementsByTagName("WebEnv").item(0).getTextContent().trim();
		String queryKey = doc.getElementsByTagName("QueryKey").item(0).getTextContent().trim();
		report(count + " PubMed records for " + query + ". Downloading...\n");

		File data = new File(getDataPath());
		File xml = new File(data, "xml");
		xml.mkdirs();
		new File(getHomePath()).mkdirs();
		XMLparser parser = new XMLparser();
		int converted = 0;
		// For a count of 1203 the loop runs with start 0, 500 and 1000 and n from 1 to 3, writing
		// pubmed_1.xml to pubmed_3.xml; a count of 0 fetches nothing.
		for (int start = 0, n = 1; start < count; start += BATCH, n++) {
			File batch = new File(xml, "pubmed_" + n + ".xml");
			String url = PubMed.EUTILS + "efetch.fcgi?db=pubmed&retmode=xml&query_key=" + queryKey + "&WebEnv=" + URLEncoder.encode(webEnv, "UTF-8")
					+ "&retstart=" + start + "&retmax=" + BATCH;
			fetch(url, batch);
			ArrayList<WOSRec> records = parser.convertXML2WOS(batch);
			DataGUI.writeWoS(records, new File(data, "download_pubmed_" + n + ".txt"));
			// converted sums the records the parser returned, which may differ from count.
			converted += records.size();
			// The last batch reports count instead of start+BATCH: with 1203 records it reports
			// 1203, not 1500.
			report("  " + Math.min(count, start + BATCH) + " of " + count + " records downloaded\n");
		}
		report(converted + " records saved in " + data.getAbsolutePath() + ". Press GO! to analyse them.\n");
	}

	/**
	 * The check and update of PubMed.lastRequest, and the sleep, all happen under the PubMed.class
	 * lock, so concurrent callers take turns and each request starts at least 334 ms after the one
	 * recorded before it.
	 */
	static void fetch(String url, File to) throws Exception {
		synchronized (PubMed.class) {
			long wait = PubMed.lastRequest + 334 - System.currentTimeMillis();
			if (wait > 0) {
				Thread.sleep(wait);
			}
			PubMed.lastRequest = System.currentTimeMillis();
		}
		// The connection gives up after 10 s without connecting or 120 s without data; the body is
		// copied to the file unchanged, and the try block closes both streams.
		URLConnection c = new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(120000);
		try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(to)) {
			in.transferTo(out);
		}
	}
}
