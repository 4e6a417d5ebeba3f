package solvenor.text.lsa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * A document: a key (a file name, a citer key, a cluster id) and its text.
 */
public class KeyValue {

	String key;
	String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	/**
	 * One document per file of the directory whose name ends with ext, in name order: the key is
	 * the file name and the value its text with the lines joined by spaces.
	 */
	public static ArrayList<KeyValue> importPlainTextFiles(String dir, String ext) {
		ArrayList<KeyValue> docs = new ArrayList<KeyValue>();
		File[] files = new File(dir).listFiles();
		if (files == null)
			return docs;
		Arrays.sort(files);
		for (File f : files) {
			if (!f.isFile() || !f.getName().endsWith(ext))
				continue;
			StringBuilder text = new StringBuilder();
			ArrayList<String> lines = readLines(f);
			if (lines == null)
				continue;
			for (String line : lines) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				if (text.length() > 0)
					text.append(" ");
				text.append(line);
			}
			docs.add(new KeyValue(f.getName(), text.toString()));
		}
		return docs;
	}

	/**
	 * The paragraphs of a text file. A paragraph is a run of non-blank lines, joined by spaces;
	 * blank lines separate paragraphs.
	 */
	public static ArrayList<String> importPlainTextFileToParagraphs(File file) {
		ArrayList<String> paragraphs = new ArrayList<String>();
		StringBuilder p = new StringBuilder();
		ArrayList<String> lines = readLines(file);
		if (lines == null)
			return paragraphs;
		for (String line : lines) {
			line = line.trim();
			if (line.length() == 0) {
				if (p.length() > 0)
					paragraphs.add(p.toString());
				p = new StringBuilder();
				continue;
			}
			if (p.length() > 0)
				p.append(" ");
			p.append(line);
		}
		if (p.length() > 0)
			paragraphs.add(p.toString());
		return paragraphs;
	}

	private static ArrayList<String> readLines(File f) {
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
			String line;
			while ((line = br.readLine()) != null)
				lines.add(line);
		} catch (IOException e) {
			System.err.println("KeyValue: " + f + ": " + e.getMessage());
			return null;
		}
		return lines;
	}
}
