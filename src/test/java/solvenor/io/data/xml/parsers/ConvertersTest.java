/*
 * Runs each converter (DialogWeb, ISI XML, PILOT, InfoVis) on a copy of its fixture folder, the
 * way its menu entry would. A helper answers the file chooser and the closing message, then the
 * WoS files the converter wrote into that folder are read back with WOSReader and their fields are
 * checked. The run helper starts the converter, repeatedly answers dialogs until the converter
 * thread ends or 30 s pass, and fails if the thread is still running.
 */
package solvenor.io.data.xml.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.dialogweb.DialogWeb;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.project.contests.InfoVisContest;

/**
 * The converters of other record formats to WoS (DialogWeb, ISI XML, PILOT and InfoVis XML), each
 * run from its menu entry on a small sample, with the file chooser and the closing message
 * answered as a user would.
 */
public class ConvertersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Runs the action the way its menu item does, picks the given file or folder in the file
	 * chooser it opens, and closes the message it shows at the end.
	 */
	static void run(Runnable action, File choice) throws Exception {
		// The converter runs on its own thread, because its dialogs block it until they are
		// answered here.
		Thread t = new Thread(action);
		t.start();
		long end = System.currentTimeMillis() + 30000;
		while (t.isAlive() && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				// Only dialogs that are currently showing can be the chooser or the closing
				// message.
				if (!(w instanceof JDialog) || !w.isShowing()) {
					continue;
				}
				final JFileChooser fc = find((Container) w, JFileChooser.class);
				final JOptionPane op = find((Container) w, JOptionPane.class);
				// Dialogs are answered on the event thread and waited for, so one answer is
				// complete before polling continues. A file chooser takes precedence over a
				// message pane found in the same window.
				SwingUtilities.invokeAndWait(() -> {
					if (fc != null) {
						fc.setSelectedFile(choice);
						fc.approveSelection();
					} else if (op != null) {
						op.setValue(JOptionPane.OK_OPTION);
					}
				});
			}
			Thread.sleep(50);
		}
		// A short final join gives the thread time to finish after its last dialog is closed.
		t.join(1000);
		assertTrue("the converter did not finish", !t.isAlive());
	}

	/**
	 * Depth-first search that returns the first descendant of the given type, or null.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component x : c.getComponents()) {
			if (type.isInstance(x)) {
				return type.cast(x);
			}
			if (x instanceof Container) {
				T t = find((Container) x, type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/**
	 * The fixture folder is copied into a temporary folder so that the converter's output files
	 * land there and not among the test resources.
	 */
	File copy(String dir) throws Exception {
		File from = new File(getClass().getResource("/data/converters/" + dir).toURI());
		File to = tmp.newFolder(dir);
		for (File f : from.listFiles()) {
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		return to;
	}

	static ArrayList<WOSRec> readBack(File dir) {
		return new WOSReader(dir.getAbsolutePath()).getRecords();
	}

	@Test
	public void dialogWebRecordsBecomeWoSRecords() throws Exception {
		File dir = copy("dialogweb");
		run(() -> new DialogWeb(), dir);
		// The records are read back from every file in the folder, which after the run includes
		// the converted output.
		ArrayList<WOSRec> records = readBack(dir);
		assertEquals(2, records.size());
		WOSRec r = records.get(0);
		assertEquals("Mapping the landscape of science", r.getTitle());
		assertEquals("SCIENTOMETRICS", r.getSource());
		assertEquals("2005", r.getPY());
		assertEquals("64", r.getVL());
		assertEquals("101", r.getBP());
		assertEquals("118", r.getEP());
		assertEquals("Doe", r.getAuthors().get(0).getLastname());
		assertTrue(r.getSummary().endsWith("drawn from two decades of records."));
		// Dialog's "AUTHOR, YEAR, V, P, SOURCE" comes back in the WoS order
		CitedRef small = r.getCitedRefs().get(0);
		assertEquals("1973", small.getYear());
		assertEquals("J AM SOC INFORM SCI", small.getSource());
		assertEquals("24", small.getVolume());
		// DialogWeb accession numbers become UT values with the DIALOG: prefix.
		assertEquals("DIALOG:13275891", records.get(1).getUT());
	}

	@Test
	public void isiXmlRecordsBecomeWoSRecords() throws Exception {
		File dir = copy("isixml");
		// This converter gets its input path directly, so null is passed as the file choice.
		run(() -> new XML2WOSdom(new File(dir, "data.xml").getAbsolutePath()), null);
		ArrayList<WOSRec> records = readBack(dir);
		assertEquals(1, records.size());
		WOSRec r = records.get(0);
		assertEquals("ISI:000222245400004", r.getUT());
		assertEquals("A sample title", r.getTitle());
		assertEquals(2, r.getAuthors().size());
		assertEquals("2004", r.getPY());
		assertEquals("27", r.getVL());
		assertEquals(2, r.getCitedRefs().size());
		assertEquals("HUM-COMPUT INTERACT", r.getCitedRefs().get(0).getSource());
	}

	@Test
	public void pilotRecordsBecomeWoSRecords() throws Exception {
		File dir = copy("pilot");
		run(() -> new PILOT2WOS(), new File(dir, "pilots_ptsd.xml"));
		ArrayList<WOSRec> records = readBack(dir);
		assertEquals(2, records.size());
		assertEquals("PILOTS:28731", records.get(0).getUT());
		assertEquals("Journal of Traumatic Stress", records.get(0).getSource());
		assertEquals(2, records.get(0).getKeywordDE().size());
		assertEquals("2006", records.get(1).getPY());
	}

	@Test
	public void infoVisArticlesBecomeWoSRecordsCitingEachOther() throws Exception {
		File dir = copy("infovis");
		run(() -> new InfoVisContest(), new File(dir, "infovis04.xml"));
		ArrayList<WOSRec> records = readBack(dir);
		assertEquals(2, records.size());
		WOSRec cone = records.get(1);
		assertEquals("Cone trees", cone.getTitle());
		assertEquals(2, cone.getCitedRefs().size());
		// the reference to article a0 of the set is written as that article
		CitedRef fisheye = cone.getCitedRefs().get(0);
		assertEquals("1986", fisheye.getYear());
		assertEquals("CHI", fisheye.getSource());
		assertTrue(fisheye.getAuthorName().startsWith("FURNAS"));
	}
}
