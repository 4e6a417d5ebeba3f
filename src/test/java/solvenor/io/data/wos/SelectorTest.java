/*
 * Runs the Data > Filter action through Selector.start and answers its folder dialog from a
 * background thread. The test then checks which records of a download are written under a
 * download_ name, that files already carrying that prefix are skipped, and what summary the action
 * reports in the text area.
 */
package solvenor.io.data.wos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SelectorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Depth-first search of the component tree that returns the first JFileChooser found, or null.
	 */
	static JFileChooser chooser(Component c) {
		if (c instanceof JFileChooser) return (JFileChooser) c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JFileChooser fc = chooser(child);
				if (fc != null) return fc;
			}
		}
		return null;
	}

	/** Picks dir in the first file chooser dialog that opens. */
	static void choose(File dir) {
		// The dialog is found by polling every 100 ms, up to 300 times (about 30 s). The thread is
		// started before Selector.start so that it is already waiting when the chooser opens.
		Thread t = new Thread(() -> {
			for (int i = 0; i < 300; i++) {
				for (Window w : Window.getWindows()) {
					JFileChooser fc = (w instanceof JDialog && w.isShowing()) ? chooser(w) : null;
					if (fc != null) {
						// The selection and approval are posted to the Swing event thread, since
						// Swing components are only changed there.
						SwingUtilities.invokeLater(() -> {
							fc.setSelectedFile(dir);
							fc.approveSelection();
						});
						return;
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					return;
				}
			}
		});
		// A daemon thread does not keep the JVM alive if no dialog ever shows.
		t.setDaemon(true);
		t.start();
	}

	/** Job 6: Data > Filter keeps the articles of a download under a download_ name. */
	@Test
	public void keepsArticlesUnderTheDownloadPrefix() throws Exception {
		File dir = tmp.newFolder("downloads");
		File src = new File(getClass().getResource("/wos/filter/savedrecs.txt").toURI());
		Files.copy(src.toPath(), new File(dir, "savedrecs.txt").toPath());
		// A file that already has the download_ prefix must not be filtered again, which is
		// checked below by the absence of download_download_old.txt.
		Files.write(new File(dir, "download_old.txt").toPath(), "PT J\nDT Review\nER\n".getBytes());

		JTextArea area = new JTextArea();
		choose(dir);
		Selector.start(area);

		File out = new File(dir, "download_savedrecs.txt");
		ArrayList<WOSRec> rs = new WOSReader(out.getAbsolutePath()).getRecords();
		assertEquals(2, rs.size());
		assertEquals("WOS:000000000000011", rs.get(0).getUT());
		assertEquals("WOS:000000000000013", rs.get(1).getUT());
		assertTrue(new File(dir, "savedrecs.txt").exists());
		assertFalse(new File(dir, "download_download_old.txt").exists());
		// 2 of the 4 records pass the filter. The source file stays in place, and the summary line
		// names the output file.
		assertTrue(area.getText(), area.getText().contains("savedrecs.txt: 2 of 4 records kept -> download_savedrecs.txt\n"));
	}
}
