/*
 * Tests the program's start path with user.home pointed at a temporary folder, so first-use
 * installs land in a fresh .solvenor folder there. setUp also starts a background thread that
 * presses OK on each option pane and records its message. The first test runs main with
 * System.exit turned into an exception and expects status 0 and a single expiry message. The
 * second test repeats main's setup steps by hand, builds the window on the event thread and drives
 * its menus. tearDown stops the thread, restores user.home and deletes StartSolveNor.cmd unless it
 * existed before setUp.
 */
package solvenor.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import solvenor.text.terms.BurstManager;
import solvenor.util.About;
import solvenor.util.project.Config;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;

import edu.rendanor.solvenor.util.ZipHandler;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The start: a plain start of this public release installs the resources and the WoS demo on
 * first use, then stops at the expiry check with its message. The main window is built as main
 * does behind that check.
 */
public class SolveNorStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Holds the real user.home so tearDown can put it back.
	 */
	String userHome;
	File solvenorHome;
	File cmd = new File("StartSolveNor.cmd");
	/**
	 * Records whether the file existed, so tearDown only deletes a file that appeared during the
	 * test.
	 */
	boolean cmdExisted;
	/**
	 * Synchronized because the answerer thread adds to it while the test thread reads it. JUnit
	 * makes a new instance per test, so each test starts with an empty list.
	 */
	final List<String> messages = Collections.synchronizedList(new ArrayList<String>());
	Thread answerer;

	@Before
	public void setUp() {
		// Fixes the locale so the date in the messages is formatted in English, as the asserted
		// strings expect.
		Locale.setDefault(Locale.US);
		userHome = System.getProperty("user.home");
		// Set before main or the installers run, so the files the assertions look for are written
		// under tmp.
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		solvenorHome = new File(tmp.getRoot(), ".solvenor");
		cmdExisted = cmd.exists();
		answerer = new Thread(this::answer);
		// As a daemon the thread cannot keep the JVM alive. tearDown still interrupts it, which
		// ends its loop through the InterruptedException.
		answerer.setDaemon(true);
		answerer.start();
	}

	@After
	public void tearDown() {
		answerer.interrupt();
		System.setProperty("user.home", userHome);
		if (!cmdExisted) {
			cmd.delete();
		}
	}

	/**
	 * Presses OK on each message dialog that shows up and keeps its text.
	 */
	private void answer() {
		// Keyed by identity of the pane instance, so a dialog still showing on the next 50 ms pass
		// is not recorded or clicked twice.
		Map<JOptionPane, Boolean> seen = new IdentityHashMap<JOptionPane, Boolean>();
		try {
			while (true) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing()) {
						JOptionPane pane = find((Container) w, JOptionPane.class, null);
						if (pane != null && !seen.containsKey(pane)) {
							seen.put(pane, true);
							messages.add(String.valueOf(pane.getMessage()));
							AbstractButton ok = find(pane, AbstractButton.class, "OK");
							// after the pane has handled being shown, which resets its value
							Thread.sleep(300);
							// The click is queued on the event thread, where Swing components must
							// be touched.
							SwingUtilities.invokeLater(ok::doClick);
						}
					}
				}
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Depth-first search that returns the first component of the type, or null if there is none. A
	 * null text matches any instance. A non-null text casts the match to AbstractButton, so a text
	 * may only be given with a button type.
	 */
	static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return type.cast(child);
			}
			// A JMenu keeps its items in its popup, not in getComponents, so they are searched
			// through getMenuComponents.
			if (child instanceof JMenu) {
				for (Component item : ((JMenu) child).getMenuComponents()) {
					if (type.isInstance(item) && text.equals(((AbstractButton) item).getText())) {
						return type.cast(item);
					}
				}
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

	/**
	 * Subclasses SecurityException so checkExit may throw it. System.exit then unwinds out of main
	 * as this exception, carrying the exit status.
	 */
	static class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	@SuppressWarnings("removal")
	@Test
	public void aPlainStartInstallsOnFirstUseAndStopsAtTheExpiryDate() throws Exception {
		assertTrue(VersionControl.PublicRelease);
		System.setSecurityManager(new SecurityManager() {
			// An empty check allows every other permission, so only exit is intercepted.
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		Integer status = null;
		try {
			SolveNor.main(new String[0]);
		} catch (ExitCalled e) {
			status = e.status;
		} finally {
			// Cleared in finally so later code, including the test runner, can exit normally.
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), status);
		assertEquals(1, messages.size());
		assertTrue(messages.get(0), messages.get(0).startsWith("This version of SolveNor expires on December 31, 2018."));
		// no main window was made
		for (Window w : Window.getWindows()) {
			assertFalse(w instanceof SolveNor && w.isDisplayable());
		}
		// the first start installed the tagger model and the WoS demo, and listed the demo
		assertTrue(new File(solvenorHome, "resources/wsj3t0-18-left3words/train-wsj-0-18.holder").exists());
		assertTrue(new File(solvenorHome, "Examples/WoS/Terrorism1996-2003/data/download_1996-1999.txt").exists());
		assertTrue(Projects.loadMap().containsKey("Demo 1: Terrorism (1996-2003)"));
		assertTrue(new File(solvenorHome, "solvenor.config").exists());
	}

	private void install(String name) throws Exception {
		ZipHandler handler = new ZipHandler();
		handler.setSource(name);
		handler.execute();
		// execute returns before the unpacking ends, so this loop polls every 100 ms until the
		// handler reports it is done.
		while (!handler.isDone()) {
			Thread.sleep(100);
		}
	}

	@Test
	public void theMainWindowBehindTheCheck() throws Exception {
		// what main does before the check
		SolveNor.projectHomePath = solvenorHome.getAbsolutePath();
		install("RESOURCES");
		install("WOS");
		new Projects(true);
		SolveNor.config = new Config(SolveNor.projectHomePath);
		SolveNor.burstMan = new BurstManager();
		// A one-element array lets the lambda hand out the window. invokeAndWait builds it on the
		// event thread and returns only after the constructor has finished.
		final SolveNor[] window = new SolveNor[1];
		SwingUtilities.invokeAndWait(() -> window[0] = new SolveNor(SolveNor.config.getValue("Home"), SolveNor.burstMan, null));
		SolveNor solveNor = window[0];

		assertTrue(solveNor.getTitle().startsWith("SolveNor " + SolveNor.version + " - (c) 2003-"));
		assertNotNull(solveNor.tagger);
		assertEquals("Demo 1: Terrorism (1996-2003)", solveNor.getGui().getProjects().getCurrentInfo().getTitle());
		assertEquals(1996, solveNor.getGui().ts.getSelectedMinYear());
		assertEquals(2003, solveNor.getGui().ts.getSelectedMaxYear());

		// File | Save Current Parameters, into the demo's project folder
		find(solveNor.getJMenuBar(), JMenuItem.class, "Save Current Parameters").doClick();
		File demoProject = new File(solvenorHome, "Examples/WoS/Terrorism1996-2003/project");
		Signature saved = new Signature().retrieve(demoProject.getAbsolutePath());
		assertEquals("1996", saved.getBegin());

		// Projects | Download Scopus Demo; the demo is listed at the next start
		find(solveNor.getJMenuBar(), JMenuItem.class, "Download Scopus Demo").doClick();
		assertEquals("You need to restart SolveNor to access the new Demo project.", messages.get(0));
		File scopus = new File(solvenorHome, "Examples/Scopus/solvenor2006-2014/data_converted/download_scopus.txt");
		// Waits up to 100 × 100 ms = 10 s for the download file to appear.
		for (int i = 0; i < 100 && !scopus.exists(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(500);
		new Projects(true);
		assertTrue(Projects.loadMap().containsKey("Demo 4: Scopus (2006-2014)"));

		// the About window's Agree shows the main window, and File | Exit closes the program
		SwingUtilities.invokeAndWait(() -> new About(SolveNor.version, SolveNor.buildDate, SolveNor.expireDateS, solveNor));
		// The About window is shown while the main window stays hidden until Agree is pressed.
		assertFalse(solveNor.isVisible());
		for (Window w : Window.getWindows()) {
			if (w instanceof About && w.isShowing()) {
				SwingUtilities.invokeAndWait(find((Container) w, AbstractButton.class, "Agree")::doClick);
			}
		}
		assertTrue(solveNor.isVisible());
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		Integer status = null;
		try {
			find(solveNor.getJMenuBar(), JMenuItem.class, "Exit").doClick();
		} catch (ExitCalled e) {
			status = e.status;
		} finally {
			System.setSecurityManager(null);
		}
		assertEquals(Integer.valueOf(0), status);
		solveNor.dispose();
	}
}
