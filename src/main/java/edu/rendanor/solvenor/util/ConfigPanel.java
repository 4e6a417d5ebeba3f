package edu.rendanor.solvenor.util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "Clustering" tab of the EM window: runs the EM clustering of weka.arff (in the project
 * home), shows its results, and colors the network's nodes by the clusters found. Weka.EM()
 * writes the number of clusters, the log likelihood and the result text into this panel.
 */
public class ConfigPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public int clusters;
	public double logLikelihood;
	public JTextArea resultPane;

	private Weka weka;
	private JLabel summary;
	private JButton overlayButton;

	public ConfigPanel(Weka weka) {
		super(new BorderLayout());
		this.weka = weka;

		resultPane = new JTextArea();
		resultPane.setEditable(false);

		JButton runButton = new JButton("Run EM");
		runButton.setToolTipText("Cluster the instances of weka.arff with Expectation Maximization");
		runButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				runEM();
			}
		});

		overlayButton = new JButton("Color Nodes by Cluster");
		overlayButton.setToolTipText("Color the nodes of the network by the clusters found");
		overlayButton.setEnabled(false);
		overlayButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ConfigPanel.this.weka.overlay();
			}
		});

		summary = new JLabel(" ");

		JPanel controls = new JPanel(new FlowLayout(FlowLayout.LEFT));
		controls.add(runButton);
		controls.add(overlayButton);
		controls.add(summary);

		add(controls, BorderLayout.NORTH);
		add(new JScrollPane(resultPane), BorderLayout.CENTER);
	}

	private void runEM() {
		clusters = 0;
		resultPane.setText("");
		// Weka.EM() sets the default cursor back once the clustering is done
		resultPane.setCursor(new Cursor(Cursor.WAIT_CURSOR));
		weka.EM();
		resultPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		if (clusters > 0) {
			summary.setText("Clusters: " + clusters + "   Log likelihood: " + logLikelihood);
			overlayButton.setEnabled(true);
		} else {
			summary.setText(" ");
			overlayButton.setEnabled(false);
		}
	}
}
