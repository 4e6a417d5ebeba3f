/*
 * A Swing panel that shows the burst settings held in one BurstParameter and exposes the Refresh
 * and View buttons, whose listeners are attached by the owner through the getters. The held
 * parameter is the shared state: setBurstParameter replaces it and redisplays it, and
 * getBurstParameter parses the fields back into it.
 */
package solvenor.text.terms;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Burstness tab: the burst detection settings (gamma, minimum duration), the number of
 * bursting items the last run found, and the Refresh and View buttons, whose actions the owner
 * adds.
 */
public class BurstGUI extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * getBurstParameter returns this same object, not a copy, so callers share it with the panel.
	 */
	private BurstParameter parameter = new BurstParameter();
	private final JTextField gammaField = new JTextField(6);
	private final JTextField durationField = new JTextField(6);
	private final JLabel countLabel = new JLabel();
	private final JButton refreshButton = new JButton("Refresh");
	private final JButton viewButton = new JButton("View");

	public BurstGUI() {
		super(new BorderLayout());
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.setBorder(BorderFactory.createTitledBorder("Detection Model"));
		gammaField.setToolTipText("The cost of entering a burst: the higher, the fewer bursts");
		durationField.setToolTipText("The shortest burst, in years");
		fields.add(new JLabel("\u03b3:"));
		fields.add(gammaField);
		fields.add(new JLabel("Minimum Duration:"));
		fields.add(durationField);
		fields.add(new JLabel("Burst items found:"));
		fields.add(countLabel);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		refreshButton.setToolTipText("Detect bursts again with these settings");
		viewButton.setToolTipText("Detect bursts and show the burst history");
		buttons.add(refreshButton);
		buttons.add(viewButton);

		add(fields, BorderLayout.NORTH);
		add(buttons, BorderLayout.CENTER);
		// Starts from the defaults: gamma 1.0, duration 2, count 0.
		showParameter(parameter);
	}

	private void showParameter(BurstParameter p) {
		gammaField.setText(String.valueOf(p.gamma));
		durationField.setText(String.valueOf(p.minimumDuration));
		// The count is only refreshed here, so a new cnt appears after setBurstParameter, not
		// after getBurstParameter.
		countLabel.setText(String.valueOf(p.cnt));
	}

	public JButton getRefreshButton() {
		return refreshButton;
	}

	public JButton getViewButton() {
		return viewButton;
	}

	/** The settings as they stand in the fields. */
	public BurstParameter getBurstParameter() {
		// Text that is not a number throws NumberFormatException; if only the duration fails,
		// gamma has already been stored.
		parameter.gamma = Double.parseDouble(gammaField.getText().trim());
		parameter.minimumDuration = Integer.parseInt(durationField.getText().trim());
		return parameter;
	}

	public void setBurstParameter(BurstParameter p) {
		parameter = p;
		showParameter(p);
	}
}
