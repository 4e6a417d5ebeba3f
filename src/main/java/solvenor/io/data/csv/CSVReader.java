package solvenor.io.data.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the records of CSV files: every *.csv file of a folder, or one file.
 */
public class CSVReader {

	/**
	 * Returns the records of the CSV files at the path, in file-name order. A quoted value that
	 * runs over several lines stays in its record (the line breaks become spaces); blank lines
	 * are skipped.
	 *
	 * @param path a folder of *.csv files, or a single file
	 */
	public static ArrayList<String> getContent(String path) {
		ArrayList<String> records = new ArrayList<String>();
		File in = new File(path);
		File[] files;
		if (in.isDirectory()) {
			files = in.listFiles((dir, name) -> name.toLowerCase().endsWith(".csv"));
			if (files == null) {
				return records;
			}
			Arrays.sort(files);
		} else {
			files = new File[] { in };
		}
		for (File f : files) {
			try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
				String line;
				StringBuilder record = null;
				while ((line = br.readLine()) != null) {
					if (record == null) {
						if (line.trim().length() == 0) {
							continue;
						}
						record = new StringBuilder(line);
					} else {
						record.append(' ').append(line);
					}
					if (quotes(record) % 2 == 0) {
						records.add(record.toString());
						record = null;
					}
				}
				if (record != null) {
					records.add(record.toString());
				}
			} catch (IOException e) {
				System.err.println("CSVReader: " + f.getAbsolutePath() + ": " + e.getMessage());
			}
		}
		return records;
	}

	private static int quotes(CharSequence s) {
		int n = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == '"') {
				n++;
			}
		}
		return n;
	}
}
