package solvenor.io.database;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Answers the modal dialogs that a window opens, as a user would, in order: the next text for
 * an input dialog, the next file for a file chooser, the first button for any other dialog.
 * The messages of the dialogs are kept.
 */
public class DialogAnswers extends Thread {

	final Deque<Object> answers = new ArrayDeque<Object>();
	final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	final Set<Window> answered = Collections.newSetFromMap(new IdentityHashMap<Window, Boolean>());
	volatile boolean stop;

	public DialogAnswers(Object... answers) {
		for (Object a : answers)
			this.answers.add(a);
		setDaemon(true);
		start();
	}

	public List<String> finish() throws InterruptedException {
		stop = true;
		join();
		return messages;
	}

	public boolean allUsed() {
		return answers.isEmpty();
	}

	@Override
	public void run() {
		while (!stop) {
			for (Window w : Window.getWindows()) {
				if (!(w instanceof JDialog) || !w.isShowing() || answered.contains(w))
					continue;
				answered.add(w);
				try {
					SwingUtilities.invokeAndWait(() -> answer((JDialog) w));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void answer(JDialog d) {
		List<JFileChooser> choosers = find(d, JFileChooser.class, new ArrayList<JFileChooser>());
		if (!choosers.isEmpty()) {
			choosers.get(0).setSelectedFile((File) answers.poll());
			choosers.get(0).approveSelection();
			return;
		}
		List<JOptionPane> panes = find(d, JOptionPane.class, new ArrayList<JOptionPane>());
		if (!panes.isEmpty())
			messages.add(String.valueOf(panes.get(0).getMessage()));
		List<JTextField> inputs = find(d, JTextField.class, new ArrayList<JTextField>());
		if (!inputs.isEmpty())
			inputs.get(0).setText((String) answers.poll());
		List<JButton> buttons = find(d, JButton.class, new ArrayList<JButton>());
		// a choice among options keeps the one offered; its list's arrow is no answer
		buttons.removeIf(b -> b.getParent() instanceof javax.swing.JComboBox);
		buttons.get(0).doClick();
	}

	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				find((Container) child, type, found);
		}
		return found;
	}
}
