package solvenor.text;

import solvenor.text.lsa.LSA;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Selects the most representative sentences of each cluster from the abstracts of its citing
 * papers.
 * <p>
 * The source is a cluster file or a folder of them (the .txt files of &lt;project&gt;/clusters). A
 * cluster file holds the cluster's citing records in ISI export form: two-letter field tags
 * ("TI ", "AB ", "TC ", "UT ", ...), continuation lines starting with three spaces, and each
 * record closed by its "UT " line. Records cited fewer times (TC) than the citation threshold are
 * left out. The sentences of the remaining abstracts are ranked by their mean cosine similarity
 * to the other sentences of the cluster (words weighted by tf*idf over the sentences), and the top
 * ten are listed.
 */
public class SentenceRanking extends JPanel implements Runnable {

	static final int SENTENCES_PER_CLUSTER = 10;

	File source;
	int citationThreshold;
	JTextArea textArea;
	JLabel statusLabel;

	public SentenceRanking(File source, int citationThreshold) {
		this.source = source;
		this.citationThreshold = citationThreshold;
		setLayout(new BorderLayout());
		textArea = new JTextArea();
		textArea.setEditable(false);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		statusLabel = new JLabel("Source: " + source.getAbsolutePath());
		add(new JScrollPane(textArea), BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
		setPreferredSize(new Dimension(900, 600));
	}

	public int getCitationThreshold() {
		return citationThreshold;
	}

	@Override
	public void run() {
		File[] files;
		if (source.isDirectory()) {
			files = source.listFiles((dir, name) -> name.endsWith(".txt"));
			if (files == null)
				files = new File[0];
			Arrays.sort(files);
		} else {
			files = new File[] { source };
		}
		int done = 0;
		for (File f : files) {
			String text = rankCluster(f);
			done++;
			final String status = "Processed " + done + " of " + files.length + " files";
			SwingUtilities.invokeLater(() -> {
				textArea.append(text);
				statusLabel.setText(status);
			});
		}
	}

	/**
	 * The ranked sentences of one cluster file as text.
	 */
	String rankCluster(File f) {
		ArrayList<String> sentences = new ArrayList<String>();
		Map<String, String> origin = new HashMap<String, String>();
		int qualified = 0;
		for (Map<String, String> record : readRecords(f)) {
			String tc = record.get("TC");
			int cites = 0;
			try {
				cites = Integer.parseInt(tc.trim());
			} catch (NumberFormatException | NullPointerException e) {
				continue;
			}
			String ab = record.get("AB");
			if (cites < citationThreshold || ab == null)
				continue;
			qualified++;
			for (String s : getSentences(ab)) {
				sentences.add(s);
				if (!origin.containsKey(s))
					origin.put(s, record.get("UT"));
			}
		}
		ArrayList<String> ranked = rank(sentences);
		StringBuilder buf = new StringBuilder();
		buf.append("## " + f.getName() + ": " + qualified + " citing records with at least " + citationThreshold
				+ " citations, " + ranked.size() + " sentences\n");
		for (int i = 0; i < ranked.size() && i < SENTENCES_PER_CLUSTER; i++)
			buf.append((i + 1) + ". " + ranked.get(i) + " [" + origin.get(ranked.get(i)) + "]\n");
		buf.append("\n");
		return buf.toString();
	}

	/**
	 * The records of an ISI export file, each a map from field tag to its value (continuation lines
	 * joined by spaces).
	 */
	static ArrayList<Map<String, String>> readRecords(File f) {
		ArrayList<Map<String, String>> records = new ArrayList<Map<String, String>>();
		Map<String, String> record = new HashMap<String, String>();
		String field = null;
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("   ") && field != null) {
					record.put(field, record.get(field) + " " + line.trim());
					continue;
				}
				if (line.length() < 3 || line.charAt(2) != ' ')
					continue;
				field = line.substring(0, 2);
				String value = line.substring(3).trim();
				if (record.containsKey(field))
					record.put(field, record.get(field) + " " + value);
				else
					record.put(field, value);
				if (field.equals("UT")) {
					records.add(record);
					record = new HashMap<String, String>();
					field = null;
				}
			}
		} catch (IOException e) {
			System.err.println("SentenceRanking: " + e.getMessage());
		}
		return records;
	}

	/**
	 * The sentences of a text.
	 */
	public static ArrayList<String> getSentences(String text) {
		ArrayList<String> sentences = new ArrayList<String>();
		BreakIterator it = BreakIterator.getSentenceInstance(Locale.US);
		it.setText(text);
		int start = it.first();
		for (int end = it.next(); end != BreakIterator.DONE; start = end, end = it.next()) {
			String s = text.substring(start, end).trim();
			if (s.length() > 0)
				sentences.add(s);
		}
		return sentences;
	}

	/**
	 * The distinct sentences, most central first: each sentence scores its mean cosine similarity
	 * to the others, with words weighted by tf*idf over the sentences. Equal scores keep the
	 * order of the input.
	 */
	public static ArrayList<String> rank(ArrayList<String> input) {
		final ArrayList<String> sentences = new ArrayList<String>(new LinkedHashSet<String>(input));
		int n = sentences.size();
		ArrayList<Map<String, Double>> vectors = new ArrayList<Map<String, Double>>();
		Map<String, Integer> df = new HashMap<String, Integer>();
		for (String s : sentences) {
			Map<String, Double> v = new HashMap<String, Double>();
			for (String w : LSA.getWords(s))
				v.put(w, v.containsKey(w) ? v.get(w) + 1 : 1.0);
			for (String w : v.keySet())
				df.put(w, df.containsKey(w) ? df.get(w) + 1 : 1);
			vectors.add(v);
		}
		double[] norm = new double[n];
		for (int i = 0; i < n; i++) {
			Map<String, Double> v = vectors.get(i);
			for (String w : v.keySet()) {
				double x = v.get(w) * Math.log((double) n / df.get(w));
				v.put(w, x);
				norm[i] += x * x;
			}
			norm[i] = Math.sqrt(norm[i]);
		}
		final double[] score = new double[n];
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				if (norm[i] == 0 || norm[j] == 0)
					continue;
				double dot = 0;
				Map<String, Double> a = vectors.get(i), b = vectors.get(j);
				for (String w : a.keySet()) {
					Double y = b.get(w);
					if (y != null)
						dot += a.get(w) * y;
				}
				double cos = dot / (norm[i] * norm[j]);
				score[i] += cos;
				score[j] += cos;
			}
		}
		Integer[] order = new Integer[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
			if (n > 1)
				score[i] /= n - 1;
		}
		Arrays.sort(order, (a, b) -> Double.compare(score[b], score[a]));
		ArrayList<String> ranked = new ArrayList<String>();
		for (int i : order)
			ranked.add(sentences.get(i));
		return ranked;
	}
}
