/*
 * Stands in for test.quickstart, the "Science Foresights" item of SolveNor's non-public Test
 * menu, whose code is not available. It shows the quick-start steps of a first analysis.
 */
package test;

import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class quickstart extends JFrame {
	private static final long serialVersionUID = 1L;

	public quickstart() {
		super("SolveNor: Science Foresights - Quick Start");
		String home = System.getProperty("user.home") + File.separator + ".solvenor";
		JTextArea text = new JTextArea(
				"1. Select a project in the Projects panel, e.g. Demo 1: Terrorism (1996-2003), or press New\n"
				+ "   to make one: a project home folder and a data folder of download*.txt records.\n"
				+ "2. Set Time Slicing to the years of the records, the node type and the selection criteria.\n"
				+ "3. Press GO! and choose Visualize when the run ends.\n"
				+ "4. In the visualization window, find clusters, label them and look for citation bursts.\n\n"
				+ "Demo projects live under " + home + File.separator + "Examples.\n", 12, 80);
		text.setEditable(false);
		getContentPane().add(new JScrollPane(text));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
