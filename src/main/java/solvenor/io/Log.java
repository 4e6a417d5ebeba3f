package solvenor.io;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * File | Open Logfile: shows a log file the user picks, such as the errors.log.txt a run leaves
 * in the data folder, in a read-only window.
 */
public class Log {

	public static void view() {
		File f = FileIO.openFile(System.getProperty("user.home") + File.separator + ".solvenor", "Open a Logfile");
		if (f == null) {
			return;
		}
		String text;
		try {
			text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "Unable to read " + f.getAbsolutePath() + ": " + e.getMessage());
			return;
		}
		JTextArea area = new JTextArea(text, 40, 100);
		area.setEditable(false);
		area.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		area.setCaretPosition(0);
		JFrame frame = new JFrame("SolveNor Log: " + f.getAbsolutePath());
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(new JScrollPane(area));
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
