/*
 * Builds a window for latent semantic analysis: a top bar with folder, extension and term-type
 * inputs plus Browse, Run and Plot buttons, over a read-only result area. Run reads the folder's
 * files into KeyValue documents, builds an LSA from them and writes its size, singular values and
 * top terms per dimension into the result area. Plot draws from the LSA of the last successful
 * run, so it only works after Run. showWindow puts the panel in its own frame.
 */
package solvenor.text.lsa;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * A window for latent semantic analysis of a folder of plain text files, one document per file:
 * choose the folder, the file extension and the kind of terms, run, read the top terms of each
 * dimension, and plot the documents.
 */
public class GuiPanel extends JPanel {

	/**
	 * The selected position in this array is passed to the LSA constructor as the term type, so
	 * reordering the entries changes which analysis runs.
	 */
	static final String[] termTypes = { "Single Words", "Noun Phrases" };
	static final int TERMS_PER_DIMENSION = 10;
	static final int DIMENSIONS_SHOWN = 5;

	JTextField dirField = new JTextField(System.getProperty("user.home"), 40);
	JTextField extField = new JTextField(".txt", 5);
	JComboBox<String> termTypeBox = new JComboBox<String>(termTypes);
	JButton browseButton = new JButton("Browse...");
	JButton runButton = new JButton("Run");
	/**
	 * Plot starts disabled because its listener dereferences lsa, which stays null until run has
	 * analysed at least one document.
	 */
	JButton plotButton = new JButton("Plot");
	JTextArea resultArea = new JTextArea(25, 80);
	LSA lsa;
	JFrame win;

	public GuiPanel() {
		setLayout(new BorderLayout());
		JPanel top = new JPanel();
		top.add(new JLabel("Folder"));
		top.add(dirField);
		top.add(browseButton);
		top.add(new JLabel("Extension"));
		top.add(extField);
		top.add(termTypeBox);
		top.add(runButton);
		top.add(plotButton);
		plotButton.setEnabled(false);
		resultArea.setEditable(false);
		add(top, BorderLayout.NORTH);
		add(new JScrollPane(resultArea), BorderLayout.CENTER);

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JFileChooser jfc = new JFileChooser(dirField.getText());
				jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				if (jfc.showOpenDialog(GuiPanel.this) == JFileChooser.APPROVE_OPTION)
					dirField.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		});
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// run executes on the event thread, so the interface is blocked while the analysis
				// runs, between the two cursor changes.
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				run();
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		plotButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The plot title is the name of the folder currently in the field, which may
				// differ from the analysed folder if the field was edited after Run.
				lsa.paint2D(lsa.getLabels(), 0, new File(dirField.getText()).getName());
			}
		});
	}

	/**
	 * Reads the documents of the folder, runs LSA and lists the singular values and the top terms
	 * of the first dimensions.
	 */
	void run() {
		String dir = dirField.getText().trim();
		ArrayList<KeyValue> docs = KeyValue.importPlainTextFiles(dir, extField.getText().trim());
		// With no matching files, Plot is disabled again and the previous lsa is left unused.
		if (docs.isEmpty()) {
			resultArea.setText("No files ending with " + extField.getText().trim() + " in " + dir + "\n");
			plotButton.setEnabled(false);
			return;
		}
		lsa = new LSA(docs, termTypeBox.getSelectedIndex());
		StringBuilder buf = new StringBuilder();
		buf.append("Folder: " + dir + "\n");
		buf.append("Documents: " + docs.size() + "\tTerms: " + lsa.getTerms().length + "\tRank: " + lsa.getRank() + "\n");
		buf.append("Singular values:");
		double[] s = lsa.getSingularValues();
		for (int i = 0; i < lsa.getRank(); i++)
			buf.append(String.format(" %.3f", s[i]));
		buf.append("\n\n");
		// At most DIMENSIONS_SHOWN dimensions are listed, fewer when the rank is lower: rank 3
		// lists dimensions 0 to 2.
		for (int d = 0; d < lsa.getRank() && d < DIMENSIONS_SHOWN; d++)
			buf.append("Dimension " + d + ": " + lsa.getRankedTerms(TERMS_PER_DIMENSION, d, true) + "\n");
		resultArea.setText(buf.toString());
		resultArea.setCaretPosition(0);
		// A rank of 0 leaves nothing to plot, so Plot stays disabled.
		plotButton.setEnabled(lsa.getRank() > 0);
	}

	public void showWindow() {
		win = new JFrame("SolveNor: Latent Semantic Analysis");
		win.getContentPane().add(this);
		win.pack();
		win.setLocationRelativeTo(null);
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setVisible(true);
	}
}
