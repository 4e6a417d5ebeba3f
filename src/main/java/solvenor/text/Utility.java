package solvenor.text;

import solvenor.text.lsa.KeyValue;
import solvenor.text.terms.Terms;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JTextArea;

/**
 * Ranked term lists, by tf*idf or by clumping (condensation), over textual units.
 * <p>
 * The path is either a project folder or a full-text file:
 * <ul>
 * <li>In a project folder the terms are the noun phrases of the files download*_pos.txt, one line
 * "key@phrase1,phrase2,..." per record. The unit is the record when paragraphs are units,
 * otherwise the file (usually one year of records).</li>
 * <li>In a full-text file the terms are the noun phrases (one to four nouns) of its
 * part-of-speech tagged sentences; reading stops at a paragraph that starts with "References" or
 * "Acknowledgement". The unit is the paragraph (blank-line separated) or the sentence.</li>
 * </ul>
 * With tf the occurrences of a term, df the units it occurs in and N the units:
 * tf*idf = tf * ln(N/df), highest first; condensation = df / (N * (1 - (1 - 1/N)^tf)), the units
 * observed over the units expected if the occurrences were spread at random, lowest (most
 * clumped) first. Ties go to the more frequent term, then alphabetical order.
 */
public class Utility {

	String path;
	boolean ParagraphAsUnit;
	boolean SortByCondensation;
	/** the terms of each unit, one entry per occurrence */
	ArrayList<ArrayList<String>> units = new ArrayList<ArrayList<String>>();

	public Utility(String path) {
		this.path = path;
	}

	public void setParagraphAsUnit(boolean paragraphAsUnit) {
		ParagraphAsUnit = paragraphAsUnit;
	}

	public void setSortByCondensation(boolean sortByCondensation) {
		SortByCondensation = sortByCondensation;
	}

	/**
	 * Reads the units and their terms.
	 */
	public void init() {
		units.clear();
		File f = new File(path);
		if (f.isDirectory())
			readProject(f);
		else
			readFulltext(f);
		System.err.println("Utility: " + units.size() + " units read from " + path);
	}

	private void readProject(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		Arrays.sort(files);
		for (File f : files) {
			String name = f.getName();
			if (!f.isFile() || !name.startsWith("download") || !name.endsWith("_pos.txt"))
				continue;
			ArrayList<String> fileUnit = new ArrayList<String>();
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
				String line;
				while ((line = br.readLine()) != null) {
					String[] key_value = line.split("@");
					if (key_value.length != 2)
						continue;
					ArrayList<String> record = new ArrayList<String>();
					for (String t : key_value[1].split(",")) {
						t = t.trim().toLowerCase();
						if (t.length() > 0)
							record.add(t);
					}
					if (ParagraphAsUnit)
						units.add(record);
					else
						fileUnit.addAll(record);
				}
			} catch (IOException e) {
				System.err.println("Utility: " + e.getMessage());
			}
			if (!ParagraphAsUnit)
				units.add(fileUnit);
		}
	}

	private void readFulltext(File file) {
		for (String paragraph : KeyValue.importPlainTextFileToParagraphs(file)) {
			String p = paragraph.toLowerCase();
			if (p.startsWith("references") || p.startsWith("acknowledgement"))
				break;
			ArrayList<String> paragraphUnit = new ArrayList<String>();
			for (String tagged : Terms.getTaggedSentences(paragraph)) {
				ArrayList<String> phrases = new ArrayList<String>();
				for (String t : Terms.extractTaggedPhrases(tagged, "NN([SP]?)", 1, 4)) {
					t = t.trim().toLowerCase();
					if (t.length() > 0)
						phrases.add(t);
				}
				if (ParagraphAsUnit)
					paragraphUnit.addAll(phrases);
				else
					units.add(phrases);
			}
			if (ParagraphAsUnit)
				units.add(paragraphUnit);
		}
	}

	/**
	 * The ranked terms, one line per term: "term\ttf\tdf\tscore".
	 */
	public ArrayList<String> computeAllTerms() {
		final Map<String, int[]> counts = new TreeMap<String, int[]>(); // term -> {tf, df}
		for (ArrayList<String> unit : units) {
			Set<String> seen = new HashSet<String>();
			for (String t : unit) {
				int[] c = counts.get(t);
				if (c == null) {
					c = new int[2];
					counts.put(t, c);
				}
				c[0]++;
				if (seen.add(t))
					c[1]++;
			}
		}
		final double N = units.size();
		final Map<String, Double> score = new TreeMap<String, Double>();
		for (String t : counts.keySet()) {
			int tf = counts.get(t)[0], df = counts.get(t)[1];
			if (SortByCondensation)
				score.put(t, df / (N * (1 - Math.pow(1 - 1 / N, tf))));
			else
				score.put(t, tf * Math.log(N / df));
		}
		ArrayList<String> terms = new ArrayList<String>(counts.keySet());
		Collections.sort(terms, (a, b) -> {
			int c = SortByCondensation ? Double.compare(score.get(a), score.get(b)) : Double.compare(score.get(b), score.get(a));
			if (c == 0)
				c = Integer.compare(counts.get(b)[0], counts.get(a)[0]);
			if (c == 0)
				c = a.compareTo(b);
			return c;
		});
		ArrayList<String> values = new ArrayList<String>();
		for (String t : terms)
			values.add(t + "\t" + counts.get(t)[0] + "\t" + counts.get(t)[1] + "\t" + String.format("%.4f", score.get(t)));
		return values;
	}

	private String header() {
		String unit;
		if (new File(path).isDirectory())
			unit = ParagraphAsUnit ? "records" : "files";
		else
			unit = ParagraphAsUnit ? "paragraphs" : "sentences";
		return "Source: " + path + "\nUnits: " + units.size() + " " + unit + "\nTerm\tFrequency\tUnits\t"
				+ (SortByCondensation ? "Condensation" : "tf*idf") + "\n";
	}

	public void printToTextArea(ArrayList<String> values, JTextArea area) {
		area.append(header());
		for (String v : values)
			area.append(v + "\n");
	}

	/**
	 * Writes the list to terms_by_tfidf.txt or terms_by_condensation.txt in the project folder, or
	 * beside a full-text file as &lt;file name&gt;_terms_by_....txt.
	 */
	public void printToFile(ArrayList<String> values) {
		File f = new File(path);
		String name = SortByCondensation ? "terms_by_condensation.txt" : "terms_by_tfidf.txt";
		File out = f.isDirectory() ? new File(f, name) : new File(f.getParentFile(), f.getName() + "_" + name);
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), StandardCharsets.UTF_8))) {
			bw.write(header());
			for (String v : values)
				bw.write(v + "\n");
			System.err.println("Utility: ranked terms written to " + out.getAbsolutePath());
		} catch (IOException e) {
			System.err.println("Utility: " + e.getMessage());
		}
	}
}
