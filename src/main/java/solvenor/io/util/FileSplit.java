package solvenor.io.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTextArea;

/**
 * Prepares the data files of a project for the noun-phrase step. The noun phrases of each data
 * file are kept in a file named after it (download2005.txt gives download2005_pos.txt), and the
 * analysis takes the publication year from characters 8 to 11 of that name. So the records are
 * regrouped by publication year into download&lt;year&gt;.txt files; a year whose records exceed
 * the size limit is spread over download&lt;year&gt;_1.txt, download&lt;year&gt;_2.txt and so on.
 * Records without a PY field go to download0000.txt. The original files are moved into the
 * sub-folder "original" of the data folder. Folders whose files are already named by year and are
 * within the limit are left as they are.
 */
public class FileSplit {

	static final String HEADER = "FN ISI Export Format\nVR 1.0\n";

	/**
	 * @param maxMegabytes the largest size of one split file, in megabytes
	 * @param statusArea where the progress is reported
	 * @param dataPath the data folder of the project
	 */
	public FileSplit(int maxMegabytes, JTextArea statusArea, String dataPath) {
		long limit = maxMegabytes * 1024L * 1024L;
		File dir = new File(dataPath);
		File[] files = dir.listFiles((d, name) -> name.startsWith("download") && name.endsWith(".txt") && !name.endsWith("_pos.txt"));
		if (files == null || files.length == 0) {
			statusArea.append("No data files (download*.txt) found in " + dataPath + "\n");
			return;
		}
		Arrays.sort(files);

		boolean split = true;
		for (File f : files) {
			if (!f.getName().matches("download\\d{4}(_\\d+)?\\.txt") || f.length() > limit) {
				split = false;
			}
		}
		if (split) {
			statusArea.append("Data files are already split by year.\n");
			return;
		}

		// the records of each year, in the order they are read; ISO-8859-1 keeps every byte as it
		// is, whatever the encoding of the files
		Map<String, ArrayList<String>> years = new TreeMap<String, ArrayList<String>>();
		int records = 0;
		try {
			for (File f : files) {
				try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "ISO-8859-1"))) {
					StringBuilder record = null;
					String year = "0000";
					String line;
					while ((line = br.readLine()) != null) {
						if (line.startsWith("PT ")) {
							record = new StringBuilder();
							year = "0000";
						}
						if (record == null) {
							continue; // FN, VR and EF lines
						}
						record.append(line).append('\n');
						if (line.startsWith("PY ") && line.substring(3).trim().matches("\\d{4}")) {
							year = line.substring(3).trim();
						}
						if (line.startsWith("ER")) {
							if (!years.containsKey(year)) {
								years.put(year, new ArrayList<String>());
							}
							years.get(year).add(record.toString());
							records++;
							record = null;
						}
					}
				}
			}

			File original = new File(dir, "original");
			original.mkdirs();
			for (File f : files) {
				File moved = new File(original, f.getName());
				if (moved.exists()) {
					moved.delete();
				}
				if (!f.renameTo(moved)) {
					statusArea.append("Could not move " + f.getName() + " to " + original.getAbsolutePath() + "\n");
					return;
				}
			}

			int written = 0;
			for (Map.Entry<String, ArrayList<String>> e : years.entrySet()) {
				long size = 0;
				for (String r : e.getValue()) {
					size += r.length() + 1;
				}
				int parts = (int) Math.max(1, Math.ceil(size / (double) limit));
				int part = 1;
				long partSize = 0;
				BufferedWriter bw = null;
				try {
				for (String r : e.getValue()) {
					if (bw == null || (parts > 1 && partSize + r.length() + 1 > limit && partSize > 0)) {
						if (bw != null) {
							bw.write("EF\n");
							bw.close();
							part++;
						}
						String name = "download" + e.getKey() + (parts > 1 ? "_" + part : "") + ".txt";
						bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(dir, name)), "ISO-8859-1"));
						bw.write(HEADER);
						partSize = 0;
						written++;
					}
					bw.write(r);
					bw.write('\n');
					partSize += r.length() + 1;
				}
				bw.write("EF\n");
				} finally {
					if (bw != null) {
						bw.close();
					}
				}
				statusArea.append(e.getKey() + ": " + e.getValue().size() + " records\n");
			}
			statusArea.append(records + " records of " + files.length + " files split into " + written
					+ " files by year. The original files are in " + original.getAbsolutePath() + "\n");
		} catch (IOException x) {
			statusArea.append("Splitting the data files failed: " + x.getMessage() + "\n");
		}
	}
}
