/*
 * Drives the Projects panel of the main window through its buttons, its project combo box and its
 * action box, with user.home pointed at a fresh temporary folder for each test. setUp installs the
 * WoS demo with ZipHandler, waits for it to finish, then lets new Projects(true) write the project
 * list, so each test starts with the demo as the only project. While an option pane is showing,
 * the call that opened it blocks. An Answerer thread therefore presses the pane's buttons by a
 * per-test rule and keeps each message for the asserts. tearDown stops that thread, restores the
 * home and deletes StartSolveNor.cmd only when the test created it.
 */
package solvenor.util.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import edu.rendanor.solvenor.util.ZipHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Projects panel of the main window: New, Edit Properties, selection, Clean and Remove.
 */
public class ProjectsTest {

	/**
	 * The title of the installed demo, which is the only entry in the list until a test adds a
	 * project.
	 */
	static final String DEMO = "Demo 1: Terrorism (1996-2003)";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String userHome;
	/**
	 * Resolved against the working directory; cmdExisted lets tearDown delete it only when it was
	 * absent before the test.
	 */
	File cmd = new File("StartSolveNor.cmd");
	boolean cmdExisted;
	Answerer answerer;

	@Before
	public void setUp() throws Exception {
		// Fixes the button labels of option panes to English, so the "Yes", "No" and "OK" picked
		// by the Answerer rules match.
		Locale.setDefault(Locale.US);
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		cmdExisted = cmd.exists();
		// as main does: the first start installs the WoS demo, every start writes the demo list
		// to ~/.solvenor/solvenor.projects
		ZipHandler wos = new ZipHandler();
		wos.setSource("WOS");
		wos.execute();
		// Polls until the demo install has finished, because new Projects(true) writes the list of
		// what is installed.
		while (!wos.isDone()) {
			Thread.sleep(100);
		}
		new Projects(true);
	}

	@After
	public void tearDown() {
		// Null in tests that never show an option pane.
		if (answerer != null) {
			// The run loop ends when its sleep is interrupted; the thread is also a daemon, so it
			// cannot keep the JVM alive.
			answerer.interrupt();
		}
		System.setProperty("user.home", userHome);
		if (!cmdExisted) {
			cmd.delete();
		}
	}

	/**
	 * Answers the option panes that show up, by the button its rule picks for the message, and
	 * keeps the messages.
	 */
	static class Answerer extends Thread {
		/**
		 * Synchronized because the Answerer thread adds messages while the test thread reads them.
		 */
		final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
		/**
		 * Maps a pane's message text to the text of the button to press.
		 */
		final Function<String, String> rule;
		/**
		 * Keyed by pane identity, so a pane that is still showing during the 300 ms wait or on
		 * later passes is answered only once.
		 */
		final Map<JOptionPane, Boolean> seen = new IdentityHashMap<JOptionPane, Boolean>();

		Answerer(Function<String, String> rule) {
			this.rule = rule;
			setDaemon(true);
			// Starts itself, so creating the Answerer before the action that shows a pane is
			// enough.
			start();
		}

		@Override
		public void run() {
			try {
				while (true) {
					for (Window w : Window.getWindows()) {
						if (w instanceof JDialog && w.isShowing()) {
							// The dialog's first option pane in component order, or null for other
							// dialogs.
							JOptionPane pane = find((Container) w, JOptionPane.class, null);
							if (pane != null && !seen.containsKey(pane)) {
								seen.put(pane, true);
								String message = String.valueOf(pane.getMessage());
								messages.add(message);
								final AbstractButton b = find(pane, AbstractButton.class, rule.apply(message));
								// after the pane has handled being shown, which resets its value
								Thread.sleep(300);
								// The click is put on the event dispatch thread, where Swing
								// components must be touched; pressing the button closes the pane
								// and lets the blocked call return.
								SwingUtilities.invokeLater(new Runnable() {
									public void run() {
										b.doClick();
									}
								});
							}
						}
					}
					Thread.sleep(50);
				}
			} catch (InterruptedException e) {
			}
		}

		/**
		 * Depth-first search in component order that returns the first match. A text is only
		 * compared when the type is a button, since the child is cast to AbstractButton.
		 */
		static <T> T find(Container c, Class<T> type, String text) {
			for (Component child : c.getComponents()) {
				if (type.isInstance(child)
						&& (text == null || text.equals(((AbstractButton) child).getText()))) {
					return type.cast(child);
				}
				if (child instanceof Container) {
					T t = find((Container) child, type, text);
					if (t != null) {
						return t;
					}
				}
			}
			return null;
		}
	}

	private static List<String> items(Projects projects) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < projects.projectBox.getItemCount(); i++) {
			list.add(projects.projectBox.getItemAt(i));
		}
		return list;
	}

	private File dataFolder() throws Exception {
		File data = tmp.newFolder("data");
		// Gives the data folder one file; newFolder fails on a second "data" in the same test, so
		// this is called at most once per test.
		Files.copy(getClass().getResourceAsStream("/project/download_1996.txt"), new File(data, "download_1996.txt").toPath());
		return data;
	}

	@Test
	public void createEditSelectCleanAndRemoveAProject() throws Exception {
		Projects projects = new Projects();
		assertEquals(Collections.singletonList(DEMO), items(projects));
		File home = tmp.newFolder("terror");
		File data = dataFolder();

		// New: the dialog is filled in and saved
		projects.addProjectBTN.doClick();
		ProjectGUI dialog = projects.projectGUI;
		assertTrue(dialog.frame.isVisible());
		assertTrue(dialog.titleField.isEditable());
		dialog.titleField.setText("Terrorism");
		dialog.projectHomeField.setText(home.getAbsolutePath());
		dialog.dataHomeField.setText(data.getAbsolutePath());
		// Saving closes the dialog, makes the new project current and stores it with the default
		// data source "A".
		dialog.saveButton.doClick();
		assertFalse(dialog.frame.isVisible());
		assertEquals("Terrorism", projects.getCurrentProjectTitle());
		assertEquals("Terrorism", projects.projectBox.getSelectedItem());
		assertEquals(data.getAbsolutePath(), projects.getDataDirectoryPath());
		Project stored = Projects.loadMap().get("Terrorism");
		assertEquals(home.getAbsolutePath(), stored.getProjectHomePath());
		assertEquals("A", stored.getDataSource());

		// Edit Properties: data source B and one setting of the project's solvenor.config
		projects.actionBox.setSelectedItem("Edit Properties");
		// The action opens the same dialog, filled from the current project, with the title not
		// editable.
		assertTrue(dialog.frame.isVisible());
		assertFalse(dialog.titleField.isEditable());
		assertEquals(home.getAbsolutePath(), dialog.projectHomeField.getText());
		dialog.DataSourceB_RBTN.setSelected(true);
		dialog.configView.fields.get("MaxLinksToRetain").setText("3");
		dialog.saveButton.doClick();
		// After an action has run, the action box falls back to its first entry.
		assertEquals(0, projects.actionBox.getSelectedIndex());
		assertEquals("B", Projects.loadMap().get("Terrorism").getDataSource());
		// The settings view writes its values into solvenor.config in the project home, and Config
		// reads them from there.
		assertEquals("3", new Config(home.getAbsolutePath()).getValue("MaxLinksToRetain"));

		// Select the demo, then the new project again
		projects.projectBox.setSelectedItem(DEMO);
		// Choosing an item in the combo box makes that project current.
		assertEquals(DEMO, projects.getCurrentInfo().getTitle());
		assertTrue(projects.getDataDirectoryPath().endsWith("Examples" + File.separator + "WoS" + File.separator
				+ "Terrorism1996-2003" + File.separator + "data"));
		projects.projectBox.setSelectedItem("Terrorism");
		assertEquals(home.getAbsolutePath(), projects.getProjectDirectoryPath());

		// Clean: intermediate files go, solvenor.config is kept by answering No for it
		String[] made = { "download1996_pos.txt", "keywords_download1996_pos.txt", "CitationBurst.out",
				"network.graphml", "solvenor.space", "notes.txt" };
		// notes.txt is not touched by Clean; solvenor.config was written by Edit Properties above.
		for (String name : made) {
			new File(home, name).createNewFile();
		}
		new File(home, "clusters").mkdir();
		new File(home, "clusters/cluster0.txt").createNewFile();
		new File(home, "clusters/cluster0.csv").createNewFile();
		// Panes naming solvenor.config are answered No, confirmations starting "Delete" or "Do
		// you" are answered Yes, and notices get OK.
		answerer = new Answerer(m -> m.contains("solvenor.config") ? "No" : m.startsWith("Delete") || m.startsWith("Do you") ? "Yes" : "OK");
		projects.actionBox.setSelectedItem("Clean");
		assertEquals(0, projects.actionBox.getSelectedIndex());
		// The collected messages serve as the failure text, so a mismatch shows which panes were
		// answered.
		assertEquals(answerer.messages.toString(), Arrays.asList("clusters", "notes.txt", "solvenor.config"), names(home));
		assertEquals(Collections.singletonList("cluster0.csv"), names(new File(home, "clusters")));
		// The last pane is the summary: six files went, while solvenor.config (answered No) and
		// clusters/cluster0.csv stayed.
		assertEquals("6 out of 8 intermediate files have been deleted.", answerer.messages.get(answerer.messages.size() - 1));

		// Remove: the project leaves the list and the saved map, its folders stay
		projects.actionBox.setSelectedItem("Remove");
		// The Answerer is still running, so any pane that Remove shows is answered by the same
		// rule.
		assertEquals(Collections.singletonList(DEMO), items(projects));
		assertEquals(DEMO, projects.getCurrentInfo().getTitle());
		assertFalse(Projects.loadMap().containsKey("Terrorism"));
		assertTrue(home.exists() && new File(data, "download_1996.txt").exists());
	}

	private static List<String> names(File dir) {
		// Sorted because File.list gives no fixed order.
		List<String> list = new ArrayList<String>(Arrays.asList(dir.list()));
		Collections.sort(list);
		return list;
	}

	@Test
	public void saveIsRefusedWhenProjectAndDataFoldersAreTheSame() throws Exception {
		Projects projects = new Projects();
		File home = tmp.newFolder("same");
		// Every pane is answered OK, which leaves the dialog open for the asserts.
		answerer = new Answerer(m -> "OK");
		projects.addProjectBTN.doClick();
		projects.projectGUI.titleField.setText("Same");
		projects.projectGUI.projectHomeField.setText(home.getAbsolutePath());
		projects.projectGUI.dataHomeField.setText(home.getAbsolutePath());
		projects.projectGUI.saveButton.doClick();
		// The refusal keeps the dialog open and stores nothing under "Same".
		assertEquals("The Project and Data directories must be two distinct directories. Try again.", answerer.messages.get(0));
		assertTrue(projects.projectGUI.frame.isVisible());
		assertFalse(Projects.loadMap().containsKey("Same"));
	}

	@Test
	public void cleanAnsweredNoDeletesNothing() throws Exception {
		Projects projects = new Projects();
		// The demo is the current project, so this is its project folder.
		File home = new File(projects.getProjectDirectoryPath());
		new File(home, "CitationBurst.out").createNewFile();
		answerer = new Answerer(m -> "No");
		// Answering No to the first question ends Clean, so only one pane is shown and the file
		// stays.
		projects.clean(DEMO);
		assertTrue(new File(home, "CitationBurst.out").exists());
		assertEquals(1, answerer.messages.size());
	}

	@Test
	public void createWithFoldersMakesThemOneLevelDeepAndKeepsAnExistingTitle() throws Exception {
		Projects projects = new Projects();
		// Only "p" exists beforehand; create has to make the missing last level of both folders.
		File home = new File(tmp.getRoot(), "p/home");
		new File(tmp.getRoot(), "p").mkdir();
		File data = new File(tmp.getRoot(), "p/data");
		projects.create("P", home, data);
		assertTrue(home.isDirectory() && data.isDirectory());
		assertEquals("P", projects.getCurrentProjectTitle());
		assertEquals(home.getAbsolutePath(), Projects.loadMap().get("P").getProjectHomePath());

		// A second create with a title already in the map leaves the stored home as it was and
		// makes no "other" folder.
		projects.create("P", new File(tmp.getRoot(), "other"), data);
		assertFalse(new File(tmp.getRoot(), "other").exists());
		assertEquals(home.getAbsolutePath(), Projects.loadMap().get("P").getProjectHomePath());
		// The refused create also leaves no "Untitled" entry behind.
		assertNull(Projects.loadMap().get("Untitled"));
	}

	@Test
	public void reloadingWithoutTheProjectsFileGivesANewProject() {
		// Removes the list that setUp wrote, so reloading falls back to a new Project and its
		// default title.
		assertTrue(new File(tmp.getRoot(), ".solvenor" + File.separator + "solvenor.projects").delete());
		assertEquals(new Project().getTitle(), Projects.reloadInfoFromFile().getTitle());
	}

	@Test
	public void aNewProjectIsStillListedAfterTheNextStart() throws Exception {
		new Projects().create("Terrorism", tmp.newFolder("home"), dataFolder());
		// Stands for the next start, which writes the demo list again; the user's project must
		// stay listed after the demo.
		new Projects(true);
		assertEquals(Arrays.asList(DEMO, "Terrorism"), items(new Projects()));
	}
}
