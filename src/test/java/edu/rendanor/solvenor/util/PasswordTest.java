/*
 * Builds the password panel inside its own frame on the event thread, as the application does,
 * then types three entries and presses OK. After each entry it polls for the error dialog, reads
 * its JOptionPane message, disposes it and checks that the entry stayed refused, the application
 * frame stayed hidden, the guarded menu item stayed disabled, the window stayed open and the field
 * was emptied. Cancel, pressed last, must dispose both frames.
 */
package edu.rendanor.solvenor.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The "SolveNor Password" window of the start with -private, and the check of the visualisation's
 * Advanced menu. No password is defined in the program, so every entry is refused.
 */
public class PasswordTest {

	/**
	 * Depth-first search over the component tree returning the first match; a text is compared
	 * through JButton, so it is passed only when looking for buttons.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Component c, Class<T> type, String text) {
		if (type.isInstance(c) && (text == null || text.equals(((JButton) c).getText()))) {
			return (T) c;
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Polls every 20 ms for up to 10 seconds for any showing JDialog, because the message appears
	 * after a click queued with invokeLater; null means none appeared in time.
	 */
	private static JDialog waitForDialog() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					return (JDialog) w;
				}
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void everyEntryIsRefused() throws Exception {
		final JFrame application = new JFrame("SolveNor");
		final JFrame f = new JFrame("SolveNor Password");
		final JMenu advanced = new JMenu("Advanced");
		JMenuItem guarded = new JMenuItem("Save Content Data to Database");
		guarded.setEnabled(false);
		advanced.add(guarded);
		final Password[] pwd = new Password[1];
		// invokeAndWait, so the panel is built and shown before the test thread inspects it.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// as SolveNor.password(application) builds it
				pwd[0] = new Password(f, application, advanced);
				pwd[0].setOpaque(true);
				f.setContentPane(pwd[0]);
				f.pack();
				f.setVisible(true);
			}
		});
		// Nothing has been entered yet.
		assertFalse(pwd[0].IsPasswordCorrect());

		for (final String entry : new String[] { "secret", "", "password" }) {
			// invokeLater rather than invokeAndWait: if the OK handler shows a modal dialog,
			// invokeAndWait would not return until that dialog closed, while here the test thread
			// stays free to find and dispose it.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					find(f, JPasswordField.class, null).setText(entry);
					find(f, JButton.class, "OK").doClick();
				}
			});
			final JDialog dialog = waitForDialog();
			assertNotNull("an error message is shown for '" + entry + "'", dialog);
			JOptionPane message = find(dialog, JOptionPane.class, null);
			assertTrue(String.valueOf(message.getMessage()).contains("Invalid password"));
			// Disposed on the event thread and waited for, so the next round of the loop cannot
			// find this same dialog again.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					dialog.dispose();
				}
			});
			assertFalse(pwd[0].IsPasswordCorrect());
			assertFalse("the application stays closed", application.isVisible());
			assertFalse("the guarded item stays disabled", guarded.isEnabled());
			assertTrue("the password window stays open", f.isShowing());
			assertTrue("the field is emptied", find(f, JPasswordField.class, null).getPassword().length == 0);
		}

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Cancel comes last because it is expected to close the window the loop kept
				// using.
				find(f, JButton.class, "Cancel").doClick();
			}
		});
		assertFalse(f.isDisplayable());
		assertFalse("the application waiting behind it is closed too", application.isDisplayable());
		assertFalse(pwd[0].IsPasswordCorrect());
	}
}
