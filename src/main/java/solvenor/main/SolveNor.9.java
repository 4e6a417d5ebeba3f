package solvenor.main;
import solvenor.log.analyzer.LogGenerator;
import solvenor.network.NetworkType;
import solvenor.text.terms.Burst;
import solvenor.text.terms.BurstParameter;
import solvenor.view.gui.GUI;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class SolveNor extends JFrame implements ActionListener {

	GUI gui;

	ArrayList<Interval> intervals;
	public static NetworkType networkType = new NetworkType();
	
	private float alpha_star;

	@SuppressWarnings("unchecked")
	public void exportCitationBurstsDataSet(Article[] mTopArticles) {

		int size = mTopArticles.length;
		Article current = null;
		Map ycMap = null;

		String projectHome = gui.getHomePath();
		// create CitationBurst.in
		File burstInFile = new File(projectHome + File.separator + "CitationBurst.in");
		File burstOutFile = new File(projectHome + File.separator + "CitationBurst.out");

		// Assumes intervals is non-empty and ordered by time.
		int begin = intervals.get(0).getBegin();
		int end = intervals.get(intervals.size() - 1).getEnd();
		// One slot per year from the first interval's begin to the last interval's end, inclusive;
		// 2000 to 2010 gives 11 slots.
		int[] total = new int[end - begin + 1];
		int uid = 0;
		StringBuilder buf = new StringBuilder("");

		for (int i = 0; i < size; i++) {
			current = mTopArticles[i];
			if (current != null) {
				ycMap = current.getYearCited();

				for (int k = begin; k < end + 1; k++) {
					String py = String.valueOf(k);
					// Year keys in the cited-year map are strings, so each year is converted
					// before lookup.
					if (ycMap.containsKey(py)) {
						int pyid = k - begin;
						int pyct = ((Set) ycMap.get(py)).size();
						total[pyid] += pyct;
						// Each data line is "yearIndex uid count", where yearIndex is the offset
						// from begin.
						buf.append(pyid + " " + uid + " " + pyct + "\n");
					}
				}
				// uid advances only for non-null articles, so it counts non-null entries rather
				// than array positions.
				uid++;
			}
		} // now we have computed the total citations by year and the citations for
		// each reference in each year.

		try {
			FileWriter fw = new FileWriter(burstInFile);
			BufferedWriter bw = new BufferedWriter(fw);

			for (int i = 0; i < total.length; i++) {
				// Header lines "# year total yearIndex" come before all per-article lines.
				bw.write("# " + (i + begin) + " " + total[i] + " " + i + "\n");
			}
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			System.err.println("SolveNor(6515): Fail to create " + burstInFile.getAbsolutePath() + ".");
			return;
		}

		// running burst detection
		if (burstOutFile.exists()) {
			// Removes stale output so an earlier run's results are not left behind.
			burstOutFile.delete();
		}
		
		BurstParameter burstParams = new BurstParameter();
		String[] parameters = burstParams.getDefaultParameters(burstInFile.getAbsolutePath(), burstOutFile.getAbsolutePath());
		Burst burst = new Burst(begin, end, parameters);
		burst.export(burst.output_file_ptr);

		boolean mute = true;
		if (!mute) {
			try {
				FileReader fr = new FileReader(burstOutFile);
				BufferedReader br = new BufferedReader(fr);
				FileWriter fw = new FileWriter(projectHome + File.separator + "CitationBurstHistory.tsv");
				BufferedWriter bw = new BufferedWriter(fw);

				bw.write("keyword" + "\t" + "TC" + "\t" + "Burst" + "\t" + "PY" + "\t" + "BurstBegin" + "\t" + "BurstEnd" + "\t" + "Span" + "\t"
						+ "HalfLife2" + "\t" + "Status" + "\t" + "WaitingTime" + "\n");

				uid = 0;
				String line;
				while ((line = br.readLine()) != null) {

					// Skips the first two characters, then splits on spaces, colons, parentheses
					// and hyphens.
					String[] fields = line.substring(2).split("[ :(-)]");
					uid = Integer.parseInt(fields[0]);
					int span = Integer.parseInt(fields[3]);
					float weight = Float.parseFloat(fields[4]);
					begin = Integer.parseInt(fields[8]);
					end = begin + span - 1;

					// Uids outside the article array are skipped.
					if (uid >= size) {
						continue;
					}
					Article topArticle = mTopArticles[uid];
					if (topArticle == null) {
						// Reading stops at the first null article.
						break;
					}
					int status = 1;
					int waiting_time = begin - topArticle.getPY();

					bw.write(topArticle.getKey() + "\t" + topArticle.TC + "\t" + "" + "\t" + weight + "\t" + topArticle.getPY() + "\t" + begin + "\t"
							+ end + "\t" + (end - begin + 1) + "\t" + topArticle.getHalfLife2() + "\t" + status + "\t" + waiting_time + "\n");
				}
				br.close();
				fr.close();
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
			} catch (IOException e) {
				System.err.println("SolveNor(7346): Fail to retrieve " + burstOutFile.getAbsolutePath() + ".");
			} catch (ArrayIndexOutOfBoundsException e) {
				if (!networkType.country) {
					System.err.println("SolveNor(6609): ArrayIndexOutOfBounds " + e.getMessage());
				}
			}
		}
	}

	public void selectionHandler(String action) {
		JOptionPane.showMessageDialog(null, "You have selected " + action + "!");
	}

	public void setPartitionAlpha() {
		String input = JOptionPane.showInputDialog(
				SolveNor.this, 
				"Reset the default partition parameter (0.3~0.9): ", 
				String.valueOf(alpha_star));
				
		// A null input means the dialog was cancelled, and nothing changes.
		if (input != null) {
			try {
				// If parsing fails, alpha_star keeps its previous value, but the raw input is
				// still logged.
				alpha_star = Float.parseFloat(input);
			} catch (Exception e) {
				System.err.println("SolveNor(6779): Invalid value: " + e.getMessage());
			}
			LogGenerator.save("Main", "Analytics", "Reset Default Partition Parameter: " + input);
		}
		
	}

}
