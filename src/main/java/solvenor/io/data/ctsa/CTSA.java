package solvenor.io.data.ctsa;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads a project's labels.txt: a header line, then one department a line with three
 * tab-separated columns, the department, its discipline and its science. A department written
 * with a comma, as in "Dept Med, Sch Med" quoted, is keyed by the text between the opening quote
 * and the comma, the way the first field of an address is matched.
 */
public class CTSA {

	Map<String, Category> labels = new HashMap<String, Category>();

	/**
	 * An unreadable file is reported on System.err and gives the labels read so far.
	 */
	public CTSA(File file) {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"))) {
			String line = br.readLine();
			while ((line = br.readLine()) != null) {
				String[] columns = line.trim().split("\t");
				if (columns.length < 3) {
					continue;
				}
				String label = columns[0].trim();
				int x = label.indexOf(",");
				if (x > 0) {
					label = label.substring(1, x).trim();
				}
				labels.put(label, new Category(label, columns[1].trim(), columns[2].trim()));
			}
		} catch (IOException e) {
			System.err.println("CTSA: " + file + ": " + e.getMessage());
		}
	}

	public Map<String, Category> getCTSALabels() {
		return labels;
	}
}
