package solvenor.view.gui;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Links controls: the measure of link strength (cosine, Dice, Jaccard), whether links are
 * counted within each slice or across the range, and how many links per node to retain.
 *
 * GUI makes new instances when it resets its values, while the window keeps showing the first
 * one, so the choices are kept in static fields and the top-K box of every instance shares one
 * model: what is chosen on screen is what every instance reports, and a listener on any
 * instance's top-K box hears a change made on another.
 */
public class ModelPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * 0 cosine, 1 Dice, 2 Jaccard (SolveNor.Cosin, Dice, Jaccard).
	 */
	static int linkSim = 0;
	static boolean tallyBySlice = true;
	static final DefaultComboBoxModel<String> topKModel = new DefaultComboBoxModel<String>(new String[] { "Full",
			"Top 1", "Top 2", "Top 3", "Top 4", "Top 5", "Top 6", "Top 7", "Top 8", "Top 9", "Top 10" });
	static {
		topKModel.setSelectedItem("Top 2");
	}

	public JComboBox<String> topKBox;
	public int topKlinksToRetainScaleFactor;

	public ModelPanel() {
		super(new GridLayout(2, 1));
		final JRadioButton cosine = new JRadioButton("Cosine", linkSim == 0);
		final JRadioButton dice = new JRadioButton("Dice", linkSim == 1);
		final JRadioButton jaccard = new JRadioButton("Jaccard", linkSim == 2);
		ButtonGroup strength = new ButtonGroup();
		strength.add(cosine);
		strength.add(dice);
		strength.add(jaccard);
		ActionListener strengthListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				linkSim = e.getSource() == dice ? 1 : e.getSource() == jaccard ? 2 : 0;
			}
		};
		cosine.addActionListener(strengthListener);
		dice.addActionListener(strengthListener);
		jaccard.addActionListener(strengthListener);

		final JRadioButton slice = new JRadioButton("Within Slices", tallyBySlice);
		JRadioButton range = new JRadioButton("Across Slices", !tallyBySlice);
		ButtonGroup scope = new ButtonGroup();
		scope.add(slice);
		scope.add(range);
		ActionListener scopeListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				tallyBySlice = e.getSource() == slice;
			}
		};
		slice.addActionListener(scopeListener);
		range.addActionListener(scopeListener);

		topKBox = new JComboBox<String>(topKModel);
		topKBox.setToolTipText("Links to retain per node");
		topKlinksToRetainScaleFactor = getTopK();

		JPanel row1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row1.add(new JLabel("Strength:"));
		row1.add(cosine);
		row1.add(dice);
		row1.add(jaccard);
		row1.add(new JLabel("  Links:"));
		row1.add(topKBox);
		JPanel row2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		row2.add(new JLabel("Scope:"));
		row2.add(slice);
		row2.add(range);
		add(row1);
		add(row2);
	}

	public int getLinkSim() {
		return linkSim;
	}

	public boolean getTallyBySlice() {
		return tallyBySlice;
	}

	/**
	 * @return the number of links per node to retain, -1 for all ("Full")
	 */
	public int getTopK() {
		int k = topKBox.getSelectedIndex();
		return k == 0 ? -1 : k;
	}
}
