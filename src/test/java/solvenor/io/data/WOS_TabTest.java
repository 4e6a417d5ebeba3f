package solvenor.io.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WOS_TabTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	static int count(String text, String line) {
		int n = 0;
		for (String l : text.split("\n")) if (l.equals(line)) n++;
		return n;
	}

	File copy(String resource, File dir) throws Exception {
		File src = new File(getClass().getResource(resource).toURI());
		File dst = new File(dir, src.getName());
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
		return dst;
	}

	static JOptionPane optionPane(Component c) {
		if (c instanceof JOptionPane) return (JOptionPane) c;
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				JOptionPane p = optionPane(child);
				if (p != null) return p;
			}
		}
		return null;
	}

	/** Answers the option pane dialogs as they open: OK for messages, the next answer for inputs. */
	static Thread answer(String... inputs) {
		Deque<String> answers = new ArrayDeque<String>(Arrays.asList(inputs));
		Thread t = new Thread(() -> {
			long end = System.currentTimeMillis() + 30000;
			while (System.currentTimeMillis() < end) {
				for (Window w : Window.getWindows()) {
					if (!(w instanceof JDialog) || !w.isShowing()) continue;
					JOptionPane pane = optionPane(w);
					if (pane == null) continue;
					try {
						SwingUtilities.invokeAndWait(() -> {
							if (pane.getWantsInput()) pane.setInputValue(answers.poll());
							pane.setValue(JOptionPane.OK_OPTION);
						});
					} catch (Exception e) {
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
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Job 2: the WoS conversion panel, button by button. */
	@Test
	public void convertsRemovesDuplicatesAndExports() throws Exception {
		WOS_Tab panel = new WOS_Tab();

		// tab-delimited to field-tagged
		File tabIn = tmp.newFolder("tab");
		File tabOut = tmp.newFolder("tab_out");
		copy("/wos/tab/download_tab.txt", tabIn);
		panel.dChooser.setInDirField(tabIn.getAbsolutePath());
		panel.dChooser.setOutDirField(tabOut.getAbsolutePath());
		panel.tab2wosButton.doClick();
		String converted = read(new File(tabOut, "downloadFieldDelimited.txt"));
		assertTrue(converted, converted.startsWith("FN ISI Export Format\nVR 1.0\nPT J\nAU Doe, J\n   Roe, RM\n"));
		assertEquals(2, count(converted, "ER"));
		assertTrue(converted, converted.contains("   [Roe, Richard M.] Univ Oxford, Oxford OX1 2JD, England.\n"));
		assertEquals("# Records converted: 2\n", panel.textArea.getText());

		// duplicates: record WOS:...001 is in both files
		File in = tmp.newFolder("in");
		File unique = tmp.newFolder("unique");
		copy("/wos/tagged/download_1.txt", in);
		copy("/wos/tagged/download_2.txt", in);
		panel.dChooser.setInDirField(in.getAbsolutePath());
		panel.dChooser.setOutDirField(unique.getAbsolutePath());
		panel.duplicatesRemoval2wosButton.doClick();
		assertEquals(2, count(read(new File(unique, "download_1.txt")), "ER"));
		String second = read(new File(unique, "download_2.txt"));
		assertEquals(1, count(second, "ER"));
		assertTrue(second, second.contains("UT WOS:000000000000003\n"));
		for (Frame f : Frame.getFrames()) if ("Duplicates Removal".equals(f.getTitle())) f.dispose();

		// Jigsaw and Carrot2
		File out = tmp.newFolder("out");
		panel.dChooser.setInDirField(unique.getAbsolutePath());
		panel.dChooser.setOutDirField(out.getAbsolutePath());
		panel.wos2jigsawButton.doClick();
		String jig = read(new File(out, "data_file_for_jigsaw.jig"));
		assertEquals(3, jig.split("<document>", -1).length - 1);
		assertTrue(jig, jig.contains("<docDate>06/01/2006</docDate>"));
		panel.wos2carrot2Button.doClick();
		String carrot = read(new File(out, "data_file_for_carrot2.xml"));
		assertTrue(carrot, carrot.contains("<document id=\"3\">\n<title>A review of science maps</title>"));
		assertEquals("# Records found: 3\n# Records converted: 3\n", panel.textArea.getText());

		// direct citations for Pajek, written into the input folder
		Thread answers = answer("0", "1", "Y");
		panel.wos2pajekButton.doClick();
		answers.interrupt();
		String net = read(new File(unique, "direct_citation_network.net"));
		assertEquals("*Vertices 3\n"
				+ "1 \"DOE J, 2004, J SAMPLES, V27, P33\"\n"
				+ "2 \"POE P, 2006, SCIENTOMETRICS, V68, P401\"\n"
				+ "3 \"LEE K, 2008, J INFORMETR, V2, P1\"\n"
				+ "*Arcs\n1 2\n1 3\n2 3\n", net);
		String list = read(new File(unique, "direct_citation_network.txt"));
		assertTrue(list, list.contains("1\tDOE J, 2004, J SAMPLES, V27, P33\t2004\t12\t2\tWOS:000000000000001\t"));
	}
}
