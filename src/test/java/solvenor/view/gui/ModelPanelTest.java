/*
 * Checks that the link settings chosen on the ModelPanel shown in the main window are what GUI
 * reads, even though GUI's linkPanel field holds a different object. The test finds the shown
 * panel in the component tree and clicks its buttons and combo box. It then checks the GUI
 * getters, linkPanel itself, and a listener added to linkPanel's top-K box. user.home is pointed
 * at a temporary folder that has a .solvenor folder, and tearDown restores it.
 */
package solvenor.view.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * GUI keeps a ModelPanel on screen but replaces its linkPanel field on every reset; GO reads the
 * link settings through that field, so it must report what is chosen on screen.
 */
public class ModelPanelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	String userHome;

	@Before
	public void setUp() {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		new File(tmp.getRoot(), ".solvenor").mkdir();
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", userHome);
	}

	/**
	 * Depth-first search in component order that returns the first match; a text is only compared
	 * for button types, since the child is cast to AbstractButton.
	 */
	private static <T> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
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

	@Test
	public void theLinkSettingsOnScreenReachGo() {
		GUI gui = new GUI();
		ModelPanel shown = find(gui, ModelPanel.class, null);
		// The panel on screen and the field are two objects, so the asserts below test that
		// choices reach the field.
		assertNotSame(shown, gui.linkPanel);

		final List<Integer> topK = new ArrayList<Integer>();
		// Records each selection heard on linkPanel's box, to show that a change made on the shown
		// box reaches its listeners.
		gui.linkPanel.topKBox.addActionListener(e -> topK.add(gui.linkPanel.topKBox.getSelectedIndex()));

		find(shown, AbstractButton.class, "Jaccard").doClick();
		find(shown, AbstractButton.class, "Across Slices").doClick();
		shown.topKBox.setSelectedIndex(5);

		// Choosing "Jaccard" on the shown panel is read back as 2.
		assertEquals(2, gui.getLinkSim());
		assertFalse(gui.linkPanel.getTallyBySlice());
		assertEquals(5, gui.getTopKconnectionsToRetain());
		assertEquals(5, (int) topK.get(0));

		shown.topKBox.setSelectedIndex(0);
		// Top-K index 0 is reported as -1, while index 5 above gave 5.
		assertEquals(-1, gui.getTopKconnectionsToRetain());
		shown.topKBox.setSelectedIndex(2);
		find(shown, AbstractButton.class, "Cosine").doClick();
		find(shown, AbstractButton.class, "Within Slices").doClick();
	}
}
