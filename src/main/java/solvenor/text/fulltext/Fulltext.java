package solvenor.text.fulltext;

import solvenor.text.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Processes several folders of full-text files: for every .txt file of each chosen folder the
 * ranked terms by tf*idf (sentences as units) are written beside the file (see text.Utility), and
 * a window reports the progress and the top terms of each file.
 */
public class Fulltext {

	static final int TOP_TERMS = 10;

	JTextArea report;

	public Fulltext() {
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home"));
		jfc.setDialogTitle("Select Folders of Full-Text Files");
		jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		jfc.setMultiSelectionEnabled(true);
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			JOptionPane.showMessageDialog(null, "Folder selection is canceled!");
			return;
		}
		final File[] folders = jfc.getSelectedFiles();

		report = new JTextArea(30, 80);
		report.setEditable(false);
		JFrame win = new JFrame("SolveNor: Terms of Full-Text Files");
		win.getContentPane().add(new JScrollPane(report));
		win.pack();
		win.setLocationRelativeTo(null);
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setVisible(true);

		new Thread(() -> process(folders)).start();
	}

	/**
	 * Ranks the terms of every .txt file (not the files written by an earlier run) of the folders.
	 */
	void process(File[] folders) {
		for (File folder : folders) {
			File[] files = folder.listFiles((dir, name) -> name.endsWith(".txt") && !name.contains("_terms_by_"));
			if (files == null)
				continue;
			Arrays.sort(files);
			append("Folder " + folder.getAbsolutePath() + ": " + files.length + " files\n");
			for (File f : files) {
				Utility u = new Utility(f.getAbsolutePath());
				u.setParagraphAsUnit(false);
				u.setSortByCondensation(false);
				u.init();
				ArrayList<String> values = u.computeAllTerms();
				u.printToFile(values);
				StringBuilder top = new StringBuilder();
				for (int i = 0; i < values.size() && i < TOP_TERMS; i++) {
					if (i > 0)
						top.append("; ");
					top.append(values.get(i).split("\t")[0]);
				}
				append("\t" + f.getName() + ": " + values.size() + " terms; top: " + top + "\n");
			}
		}
		append("Completed.\n");
	}

	private void append(String text) {
		SwingUtilities.invokeLater(() -> report.append(text));
	}
}
