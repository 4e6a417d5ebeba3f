/*
 * Imports a folder of WoS files into the MySQL database wos as a background SwingWorker. The
 * caller creates it with the folder, calls setProjectName and, optionally, initDisplay, then
 * executes it. doInBackground reads the records with WOSReader, inserts them under the project and
 * publishes progress lines. process appends these lines to the window on the event thread. done
 * closes the window and reports the inserted count or the failure.
 */
package solvenor.io.database.mysql;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingWorker;

/**
 * Reads the WoS files of a folder and inserts the records into the MySQL database wos as a
 * project, in the background, showing the progress in a small window.
 */
public class ImportWOSFiles extends SwingWorker<Integer, String> {

	String inDirPath;
	String project;
	/**
	 * frame and messages stay null unless initDisplay is called, which is why process and done
	 * check them.
	 */
	JFrame frame;
	JTextArea messages;

	public ImportWOSFiles(String inDirPath) {
		this.inDirPath = inDirPath;
	}

	/**
	 * @return false (after telling the user) if the project name is empty.
	 */
	public boolean setProjectName(String project) {
		// A name made only of whitespace is rejected; an accepted name is stored trimmed.
		if (project == null || project.trim().length() == 0) {
			JOptionPane.showMessageDialog(null, "Please specify the project name and try again.");
			return false;
		}
		this.project = project.trim();
		return true;
	}

	public void initDisplay(String title) {
		messages = new JTextArea(8, 50);
		messages.setEditable(false);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		frame = new JFrame(title);
		frame.getContentPane().add(bar, BorderLayout.NORTH);
		frame.getContentPane().add(new JScrollPane(messages), BorderLayout.CENTER);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}

	@Override
	protected Integer doInBackground() {
		publish("Reading " + inDirPath + " ...");
		ArrayList<WOSRec> records = new WOSReader(inDirPath).getRecords();
		publish(records.size() + " records read. Inserting them into project " + project + " ...");
		Database db = new Database("wos");
		int inserted = db.insertWOSRecords(records, project);
		db.shutdown();
		return inserted;
	}

	@Override
	protected void process(List<String> chunks) {
		if (messages != null)
			for (String s : chunks)
				messages.append(s + "\n");
	}

	@Override
	protected void done() {
		String msg;
		try {
			// An exception thrown in doInBackground reaches this point through get(), and its
			// message is shown instead of the count.
			msg = get() + " records imported to project " + project + ".";
		} catch (Exception ex) {
			msg = "Import failed: " + ex.getMessage();
		}
		if (frame != null)
			frame.dispose();
		JOptionPane.showMessageDialog(null, msg);
	}
}
