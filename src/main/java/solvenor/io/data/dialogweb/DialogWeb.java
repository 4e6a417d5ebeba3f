package solvenor.io.data.dialogweb;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import solvenor.io.data.DataGUI;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;

/**
 * DialogWeb &rarr; WoS: converts the full records (format 9) of Dialog's SciSearch file, saved as
 * DialogWeb*.txt, to WoS records. Each record starts with its number line ("1/9/1") and has
 * labelled lines, a label being continued on lines that start with spaces:
 *
 * <pre>
 * 1/9/1
 * DIALOG(R)File  34:SciSearch(R) Cited Ref Sci
 * 13275890   Genuine Article#: 893HM   Number of References: 2
 * Title: Mapping the landscape of science
 * Author(s): Doe J; Roe R
 * Corporate Source: Drexel Univ, Coll Informat Sci, Philadelphia, PA 19104 USA
 * Journal: SCIENTOMETRICS, 2005, V64, N2 (AUG), P101-118
 * ISSN: 0138-9130   Publication date: 20050801
 * Language: English   Document Type: ARTICLE
 * Journal Subject Category: INFORMATION SCIENCE &amp; LIBRARY SCIENCE
 * Abstract: We map science.
 * Descriptors--Author Keywords: science mapping ; citation analysis
 * Identifiers--KeyWord Plus(R): NETWORKS; CO-CITATION
 * Cited References:
 * SMALL H, 1973, V24, P265, J AM SOC INFORM SCI
 * </pre>
 *
 * The records of each file go to download_&lt;file name&gt; in the same folder.
 */
public class DialogWeb {

	static final Pattern RECORD = Pattern.compile("^\\s*\\d+/\\d+/\\d+\\s*$");
	static final Pattern LABEL = Pattern.compile("^([A-Z][A-Za-z()\\-\\s#]*?):\\s?(.*)$");

	public DialogWeb() {
		JFileChooser fc = new JFileChooser(System.getProperty("user.home"));
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fc.setDialogTitle("Select the folder of DialogWeb*.txt files");
		if (fc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File dir = fc.getSelectedFile();
		File[] files = dir.listFiles((d, name) -> name.startsWith("DialogWeb") && name.endsWith(".txt"));
		if (files == null || files.length == 0) {
			JOptionPane.showMessageDialog(null, "No DialogWeb*.txt files in " + dir.getAbsolutePath());
			return;
		}
		Arrays.sort(files);
		int n = 0;
		StringBuilder report = new StringBuilder();
		for (File f : files) {
			try {
				ArrayList<WOSRec> records = read(f);
				File out = new File(dir, "download_" + f.getName());
				DataGUI.writeWoS(records, out);
				report.append(f.getName() + ": " + records.size() + " records \u2192 " + out.getName() + "\n");
				n += records.size();
			} catch (IOException e) {
				report.append(f.getName() + ": " + e.getMessage() + "\n");
			}
		}
		System.err.print(report);
		JOptionPane.showMessageDialog(null, report + "# Records converted: " + n);
	}

	static ArrayList<WOSRec> read(File f) throws IOException {
		ArrayList<WOSRec> records = new ArrayList<WOSRec>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
			Map<String, StringBuilder> fields = null;
			String label = null;
			String line;
			while ((line = br.readLine()) != null) {
				if (RECORD.matcher(line).matches()) {
					if (fields != null) {
						records.add(toWOSRec(fields));
					}
					fields = new LinkedHashMap<String, StringBuilder>();
					label = null;
					continue;
				}
				if (fields == null || line.trim().length() == 0) {
					continue;
				}
				if (line.contains("Genuine Article#:")) {
					// "13275890   Genuine Article#: 893HM   Number of References: 2"
					fields.put("Accession", new StringBuilder(line.trim().split("\\s+")[0]));
					Matcher m = Pattern.compile("Genuine Article#:\\s*(\\S+)").matcher(line);
					if (m.find()) {
						fields.put("GA", new StringBuilder(m.group(1)));
					}
					continue;
				}
				if ("Cited References".equals(label) && !line.startsWith(" ") && !LABEL.matcher(line).matches()) {
					fields.get(label).append('\t').append(line.trim());
					continue;
				}
				if (line.startsWith(" ")) {
					if (label != null) {
						fields.get(label).append(' ').append(line.trim());
					}
					continue;
				}
				Matcher m = LABEL.matcher(line);
				if (m.matches()) {
					label = m.group(1).trim();
					String value = m.group(2).trim();
					// "ISSN: 0138-9130   Publication date: 20050801" and "Language: English   Document
					// Type: ARTICLE" hold two labels
					String[] two = value.split("\\s{3,}(?=[A-Z][A-Za-z ]*:)", 2);
					fields.put(label, new StringBuilder(two[0].trim()));
					if (two.length == 2) {
						int colon = two[1].indexOf(':');
						label = two[1].substring(0, colon).trim();
						fields.put(label, new StringBuilder(two[1].substring(colon + 1).trim()));
					}
				}
			}
			if (fields != null) {
				records.add(toWOSRec(fields));
			}
		}
		return records;
	}

	static String get(Map<String, StringBuilder> fields, String label) {
		StringBuilder s = fields.get(label);
		return s == null ? "" : s.toString().trim();
	}

	static WOSRec toWOSRec(Map<String, StringBuilder> fields) {
		WOSRec w = new WOSRec();
		w.setPT("J");
		w.setTI(get(fields, "Title"));

		ArrayList<Author> authors = new ArrayList<Author>();
		for (String a : get(fields, "Author(s)").split(";")) {
			a = a.trim();
			if (a.length() > 0) {
				// "Doe J" as in WoS AU: last name, then initials
				authors.add(new Author(a.indexOf(',') < 0 ? a.replaceFirst("\\s+", ", ") : a));
			}
		}
		w.setAuthors(authors);

		w.setC1(get(fields, "Corporate Source"));
		w.setLA(get(fields, "Language"));
		w.setDT(get(fields, "Document Type"));
		w.setSN(get(fields, "ISSN"));
		w.setPU(get(fields, "Publisher"));
		w.setSC(get(fields, "Journal Subject Category"));
		w.setSummary(get(fields, "Abstract"));
		w.setKeywordDE(get(fields, "Descriptors--Author Keywords"));
		w.setKeywordID(get(fields, "Identifiers--KeyWord Plus(R)"));
		w.setGA(get(fields, "GA"));
		w.setUT("DIALOG:" + get(fields, "Accession"));

		// "SCIENTOMETRICS, 2005, V64, N2 (AUG), P101-118"
		String[] journal = get(fields, "Journal").split(",\\s*");
		w.setSO(journal[0].trim());
		PDate date = new PDate();
		for (int i = 1; i < journal.length; i++) {
			String j = journal[i].trim();
			if (j.matches("\\d{4}")) {
				date.setYear(j);
			} else if (j.matches("V.+")) {
				w.setVL(j.substring(1));
			} else if (j.matches("N.+")) {
				String[] issue = j.substring(1).split("\\s*\\(");
				w.setIS(issue[0]);
				if (issue.length > 1) {
					date.setMonth(issue[1].replace(")", "").trim());
				}
			} else if (j.matches("P.+")) {
				String[] pages = j.substring(1).split("-");
				w.setBP(pages[0]);
				if (pages.length > 1) {
					w.setEP(pages[1]);
				}
			}
		}
		w.setPDate(date);
		w.setPY(date.getYear());

		// Dialog lists a cited reference as AUTHOR, YEAR, V<vol>, P<page>, SOURCE; WoS puts the
		// source before the volume
		ArrayList<String> refs = new ArrayList<String>();
		for (String r : get(fields, "Cited References").split("\t")) {
			if (r.trim().length() == 0) {
				continue;
			}
			String[] parts = r.trim().split(",\\s*");
			StringBuilder head = new StringBuilder();
			StringBuilder vp = new StringBuilder();
			StringBuilder source = new StringBuilder();
			for (int i = 0; i < parts.length; i++) {
				if (i < 2) {
					head.append(i > 0 ? ", " : "").append(parts[i]);
				} else if (parts[i].matches("[VP]\\d.*")) {
					vp.append(", ").append(parts[i]);
				} else {
					source.append(source.length() > 0 ? " " : "").append(parts[i]);
				}
			}
			refs.add(head + (source.length() > 0 ? ", " + source : "") + vp);
		}
		if (!refs.isEmpty()) {
			w.setCitedRefs(String.join("\t", refs));
		}
		return w;
	}
}
