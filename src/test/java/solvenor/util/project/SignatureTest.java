/*
 * Checks that a project's run parameters survive as a Signature. They are written from the main
 * window to solvenor.parameters in the project home, read back with retrieve, given back to the
 * window by resetValues, and kept with the project in the saved project map. retrieve returns null
 * when the file is missing or a value cannot be read. Each test points user.home at a temporary
 * folder and restores it afterwards. tearDown also deletes StartSolveNor.cmd only when the test
 * created it.
 */
package solvenor.util.project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import solvenor.view.gui.GUI;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * File | Save Current Parameters writes the run parameters of the main window to
 * solvenor.parameters in the current project; retrieve reads them back for the window.
 */
public class SignatureTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String userHome;
	File cmd = new File("StartSolveNor.cmd");
	boolean cmdExisted;

	@Before
	public void setUp() {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		// Recorded so tearDown removes the start file only when it was absent before the test.
		cmdExisted = cmd.exists();
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", userHome);
		if (!cmdExisted) {
			cmd.delete();
		}
	}

	@Test
	public void saveCurrentParametersAndReadThemBack() throws Exception {
		File home = tmp.newFolder("project");
		File data = tmp.newFolder("data");
		// Nothing is installed in this test, so the folder is made for new Projects(true) to write
		// its project list into.
		new File(tmp.getRoot(), ".solvenor").mkdir();
		new Projects(true);
		GUI gui = new GUI();
		// Makes "Terrorism" the current project, so getSignature below and the export use its
		// home.
		gui.getProjects().create("Terrorism", home, data);

		// the settings a user makes in the main window
		gui.ts.setSelectedMin(1996);
		gui.ts.setSelectedMax(2003);
		gui.ts.setSliceYear(2);
		gui.pfCHKBX.setSelected(true);
		gui.sliceCHKBX.setSelected(true);
		gui.wordsABCHKBX.setSelected(false);
		// Single thresholds are changed on purpose; the expected arrays below show which values
		// were saved.
		gui.fc[0] = 4;
		gui.fccv[2] = 30;
		gui.fcc[0] = 1;
		gui.fcc[1] = 7;
		gui.fcc[2] = 15;
		gui.linkRetainingFactor = 3;
		gui.node_selection_TabbedPane.setSelectedIndex(0);
		gui.topN_field.setText("17");
		gui.gScale_field.setText("7");
		gui.topNpct_field.setText("12.5");
		gui.topNpctCap_field.setText("80");
		gui.usage180_field.setText("30");
		gui.usage2013_field.setText("40");

		// what the menu item does with the current project's signature
		Signature signature = gui.getProjects().getSignature();
		// Names are separated and ended by ";", which gives the two entries "smith j" and "doe r".
		signature.addExcluded("smith j;doe r;");
		signature.export(gui);
		// The status area shows the full path of the file that export wrote.
		assertTrue(gui.statusArea.getText().contains(new File(home, "solvenor.parameters").getAbsolutePath()));

		Signature back = new Signature().retrieve(home.getAbsolutePath());
		assertEquals("1996", back.getBegin());
		assertEquals("2003", back.getEnd());
		assertEquals("2", back.getSlicelength());
		assertTrue(back.isPruneWithPF() && back.isPruneSlice());
		assertFalse(back.isPruneWithMST() || back.isPruneMerged());
		assertFalse(back.isWordsAB());
		assertTrue(back.isWordsTI());
		assertArrayEquals(new int[] { 4, 3, 3 }, back.getFc());
		assertArrayEquals(new int[] { 15, 20, 30 }, back.getFccv());
		assertEquals(3, back.getRetainTopKconnections());
		// Tab 0 with "17" in the top-N field is saved as this selection text.
		assertEquals("Selection: Top 17 per slice", back.getSelectionCriteria());
		assertArrayEquals(new float[] { 7, 12.5f, 80, 30, 40 },
				new float[] { back.gScale, back.topNpct, back.topNpctCap, back.usage180, back.usage2013 }, 0);
		assertArrayEquals(new String[] { "smith j", "doe r" }, back.excluded);
		assertEquals("Terrorism", back.getProject());
		// The time stamp is saved with the parameters, so the copy read back carries the same one.
		assertEquals(signature.getTimeStamp(), back.getTimeStamp());

		// the window takes them back, as on selecting the project
		gui.resetAllValues();
		gui.resetValues(back);
		assertEquals(1996, gui.ts.getSelectedMinYear());
		assertEquals(2, gui.ts.getSliceYear());
		assertTrue(gui.pruneWithPF && gui.pfCHKBX.isSelected());
		assertEquals(4, gui.fc[0]);
		// the saved thresholds, not those the sliders still showed
		assertArrayEquals(new int[] { 4, 3, 3 }, gui.fc);
		// fcc comes back as it was set above, 1, 7 and 15.
		assertArrayEquals(new int[] { 1, 7, 15 }, gui.fcc);
		assertArrayEquals(new int[] { 15, 20, 30 }, gui.fccv);
		assertEquals(3, gui.linkRetainingFactor);
	}

	@Test
	public void theSignatureTravelsWithTheSavedProject() throws Exception {
		new File(tmp.getRoot(), ".solvenor").mkdir();
		new Projects(true);
		Map<String, Project> map = Projects.loadMap();
		Project demo = map.get("Demo 1: Terrorism (1996-2003)");
		// The demo written by new Projects(true) carries its own signature covering 1996 to 2003.
		assertEquals("1996", demo.getSignature().getBegin());
		assertEquals("2003", demo.getSignature().getEnd());

		Projects projects = new Projects();
		Signature s = projects.getSignature();
		s.setSlicelength(2);
		s.addExcluded("smith j;");
		// The second list repeats "smith j"; after both calls each name is held once.
		s.addExcluded("smith j;doe r;");
		// setSignature stores the change in the saved map, which loadMap then reads back.
		projects.setSignature(s);
		Signature stored = Projects.loadMap().get("Demo 1: Terrorism (1996-2003)").getSignature();
		assertEquals("2", stored.getSlicelength());
		assertArrayEquals(new String[] { "smith j", "doe r" }, stored.excluded);
	}

	@Test
	public void aMissingOrDamagedParametersFileGivesNoSignature() throws Exception {
		File home = tmp.newFolder("project");
		// No solvenor.parameters in the folder yet, so there is no signature.
		assertNull(new Signature().retrieve(home.getAbsolutePath()));
		new Signature().save(home.getAbsolutePath());
		File f = new File(home, "solvenor.parameters");
		// A default Signature is saved with "Begin=2000"; turning the year into text makes the
		// file unreadable for retrieve.
		String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("Begin=2000", "Begin=year");
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		assertNull(new Signature().retrieve(home.getAbsolutePath()));
	}
}
