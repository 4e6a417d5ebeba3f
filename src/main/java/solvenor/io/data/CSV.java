package solvenor.io.data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Merges the network summary tables saved in a project folder (Network Summary Table &gt; Save
 * As CSV writes network_summary_&lt;time span&gt;.csv) into one table,
 * merged_network_summaries.csv, with the time span of each row in a first column "Span". The
 * structural change metrics of the project (structural_change_metrics.csv, written by Structural
 * Variation Analysis) follow as a second table, after an empty line.
 */
public class CSV {

	static final String PREFIX = "network_summary_";
	static final String MERGED = "merged_network_summaries.csv";
	static final String METRICS = "structural_change_metrics.csv";

	int files = 0;
	int rows = 0;
	int metrics = 0;

	public CSV(String home) {
		File dir = new File(home);
		File[] summaries = dir.listFiles((d, name) -> name.startsWith(PREFIX) && name.endsWith(".csv"));
		if (summaries == null || summaries.length == 0) {
			report("No " + PREFIX + "*.csv files found in " + dir.getAbsolutePath() + ".\n"
					+ "Save network summary tables as CSV first (Export > Network Summary Table > Save As CSV).");
			return;
		}
		Arrays.sort(summaries);
		File out = new File(dir, MERGED);
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"))) {
			boolean headerWritten = false;
			for (File f : summaries) {
				String name = f.getName();
				String span = name.substring(PREFIX.length(), name.length() - ".csv".length());
				try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"))) {
					String header = br.readLine();
					if (header == null) {
						continue;
					}
					if (!headerWritten) {
						bw.write("Span," + header + "\n");
						headerWritten = true;
					}
					String line;
					while ((line = br.readLine()) != null) {
						if (line.trim().length() == 0) {
							continue;
						}
						bw.write(span + "," + line + "\n");
						rows++;
					}
				}
				files++;
			}
			File sva = new File(dir, METRICS);
			if (sva.exists()) {
				List<String> lines = Files.readAllLines(sva.toPath(), StandardCharsets.UTF_8);
				bw.write("\n");
				for (String line : lines) {
					bw.write(line + "\n");
				}
				metrics = lines.size() - 1;
			}
		} catch (IOException e) {
			report("Merging the network summaries failed: " + e.getMessage());
			return;
		}
		report("Merged " + rows + " rows of " + files + " network summary files and " + metrics + " rows of " + METRICS
				+ " into\n" + out.getAbsolutePath());
	}

	private static void report(final String message) {
		System.err.println(message);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, message);
			}
		});
	}
}
