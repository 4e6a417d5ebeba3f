package edu.rendanor.solvenor.util;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * The panel of a password window. A correct password would close the window and show the
 * application, or enable the items of the guarded menu. No password is defined anywhere in the
 * program, so no entry is accepted and IsPasswordCorrect stays false: the guarded application or
 * menu stays closed. Cancel closes the window (and the application waiting behind it).
 */
public class Password extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	private static final String OK = "ok";
	private static final String CANCEL = "cancel";

	private JFrame frame;
	private JFrame application;
	private JMenu menu;
	private JPasswordField passwordField;
	private boolean correct = false;

	/**
	 * @param frame the window that holds this panel
	 * @param application the window opened by a correct password, or null
	 * @param menu the menu whose items a correct password enables, or null
	 */
	public Password(JFrame frame, JFrame application, JMenu menu) {
		super(new BorderLayout(5, 5));
		this.frame = frame;
		this.application = application;
		this.menu = menu;

		passwordField = new JPasswordField(16);
		passwordField.setActionCommand(OK);
		passwordField.addActionListener(this);

		JLabel label = new JLabel("Enter the password: ");
		label.setLabelFor(passwordField);

		JPanel entry = new JPanel(new FlowLayout(FlowLayout.LEFT));
		entry.add(label);
		entry.add(passwordField);

		JButton okButton = new JButton("OK");
		okButton.setActionCommand(OK);
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand(CANCEL);
		cancelButton.addActionListener(this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(cancelButton);

		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		add(entry, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	/**
	 * Whether a correct password has been entered in this window.
	 */
	public boolean IsPasswordCorrect() {
		return correct;
	}

	public void actionPerformed(ActionEvent e) {
		if (OK.equals(e.getActionCommand())) {
			char[] entry = passwordField.getPassword();
			correct = isCorrect(entry);
			Arrays.fill(entry, '\0');
			passwordField.setText("");
			if (correct) {
				frame.dispose();
				if (application != null) {
					application.setVisible(true);
				}
				if (menu != null) {
					for (int i = 0; i < menu.getItemCount(); i++) {
						if (menu.getItem(i) != null) {
							menu.getItem(i).setEnabled(true);
						}
					}
				}
			} else {
				JOptionPane.showMessageDialog(frame, "Invalid password. Try again.", "Error Message",
						JOptionPane.ERROR_MESSAGE);
				passwordField.requestFocusInWindow();
			}
		} else if (CANCEL.equals(e.getActionCommand())) {
			frame.dispose();
			if (application != null && !application.isVisible()) {
				application.dispose();
			}
		}
	}

	/**
	 * The program defines no password to compare an entry with, so every entry is refused.
	 */
	private boolean isCorrect(char[] entry) {
		return false;
	}
}
