/*
 * Opens the Data window and, for each converter tab, points its input at a sample resource folder
 * and its output at a new temporary folder, presses the convert button and reads the single
 * download file back with WOSReader. The checks compare titles, ids, years, authors, counts and
 * cited references with the samples. Usage logging is switched off once for the class, before any
 * window is built.
 */
package solvenor.io.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.main.VersionControl;

/**
 * Data &gt; Import/Export: each converter of the window turns its sample into WoS records that
 * WOSReader reads back.
 */
public class DataGUITest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void noUsageLogging() {
		VersionControl.PublicRelease = false;
	}

	/**
	 * Absolute path of a sample folder under /data/importexport on the test class path.
	 */
	static String res(String name) throws Exception {
		return new File(DataGUITest.class.getResource("/data/importexport/" + name).toURI()).getAbsolutePath();
	}

	/**
	 * Depth-first collection of every component of the type in tree order, which the CSSCI branch
	 * relies on when it takes the first two text fields.
	 */
	static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component x : c.getComponents()) {
			if (type.isInstance(x)) {
				found.add(type.cast(x));
			}
			if (x instanceof Container) {
				find((Container) x, type, found);
			}
		}
		return found;
	}

	/**
	 * First button with exactly this text; the test fails when there is none.
	 */
	static AbstractButton button(Container c, String text) {
		for (AbstractButton b : find(c, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (b.getText().equals(text)) {
				return b;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Three kinds of panel are driven: the WoS tab, panels of the shared converter type, and the
	 * CSSCI panel through its text fields. Each call gets a fresh output folder, so the one-file
	 * check and the reader see only this conversion.
	 */
	ArrayList<WOSRec> convert(DataGUI gui, String tab, String input) throws Exception {
		File out = tmp.newFolder();
		Component panel = gui.tabs.getComponentAt(gui.tabs.indexOfTab(tab));
		if (panel instanceof WOS_Tab) {
			WOS_Tab wos = (WOS_Tab) panel;
			wos.dChooser.setInDirField(res(input));
			wos.dChooser.setOutDirField(out.getAbsolutePath());
			wos.tab2wosButton.doClick();
		} else if (panel instanceof DataGUI.ConverterPanel) {
			DataGUI.ConverterPanel p = (DataGUI.ConverterPanel) panel;
			p.dChooser.setInDirField(res(input));
			p.dChooser.setOutDirField(out.getAbsolutePath());
			p.convertButton.doClick();
		} else { // the CSSCI panel: input folder, output folder, then the missing-year field
			List<JTextField> fields = find((Container) panel, JTextField.class, new ArrayList<JTextField>());
			fields.get(0).setText(res(input));
			fields.get(1).setText(out.getAbsolutePath());
			button((Container) panel, "Format Conversion").doClick();
		}
		String[] written = out.list();
		// Exactly one file starting with "download" counts as a successful conversion.
		assertTrue(tab + " wrote no download file", written.length == 1 && written[0].startsWith("download"));
		return new WOSReader(out.getAbsolutePath()).getRecords();
	}

	@Test
	public void eachConverterWritesWoSRecordsThatWOSReaderReadsBack() throws Exception {
		DataGUI gui = new DataGUI();

		ArrayList<WOSRec> wos = convert(gui, "WoS", "woswtab");
		assertEquals(2, wos.size());
		assertEquals("Mapping the landscape of science", wos.get(0).getTitle());
		assertEquals(2, wos.get(0).getCitedRefs().size());
		assertEquals("WOS:000280000000002", wos.get(1).getUT());

		ArrayList<WOSRec> cssci = convert(gui, "CSSCI", "cssci");
		assertEquals(1, cssci.size());
		// The Chinese title survives conversion and reading back.
		assertEquals("信息可视化研究进展", cssci.get(0).getTitle());
		assertEquals("CSSCI:0001", cssci.get(0).getUT());
		assertEquals("2012", cssci.get(0).getPY());
		assertEquals(2, cssci.get(0).getCitedRefs().size());

		ArrayList<WOSRec> pubmed = convert(gui, "PubMed", "pubmed");
		assertEquals(1, pubmed.size());
		assertEquals("PMID:12345678", pubmed.get(0).getUT());
		assertEquals("2010", pubmed.get(0).getPY());
		assertEquals("Doe", pubmed.get(0).getAuthors().get(0).getLastname());

		ArrayList<WOSRec> nsf = convert(gui, "NSF Awards", "nsf");
		assertEquals(2, nsf.size());
		WOSRec award = nsf.get(0);
		assertEquals("Visualizing Scientific Change", award.getTitle());
		assertEquals("NSF:IIS:0612129", award.getUT());
		// the start date is a date cell, an Excel day number in the sheet (38596 = 09/01/2005)
		assertEquals("2005", award.getPY());
		// the masked amount "#####" falls back to the next column
		assertEquals(250000, award.getTC());
		// a number under "AwardedAmountToDate" is an amount, not a date
		assertEquals(300000, nsf.get(1).getTC());
		assertEquals("2008", nsf.get(1).getPY());
		assertEquals(2, award.getAuthors().size());
		assertEquals("This project studies scientific change.", award.getSummary());
		// dispose closes the window so the other test starts from a new one.
		gui.dispose();
	}

	@Test
	public void adsRecordsAndDerwentPatentsConvertWithTheirReferences() throws Exception {
		DataGUI gui = new DataGUI();

		ArrayList<WOSRec> ads = convert(gui, "ADS", "ads");
		assertEquals(1, ads.size());
		WOSRec halo = ads.get(0);
		assertEquals("ADS:2004ApJ...600..580D", halo.getUT());
		assertEquals("The Astrophysical Journal", halo.getSource());
		assertEquals("2004", halo.getPY());
		assertEquals(12, halo.getTC());
		// the REFERENCES link names the cited article by its bibcode
		assertEquals(1, halo.getCitedRefs().size());
		// The cited year is expected to be taken from the bibcode of the cited article.
		assertEquals("1996", halo.getCitedRefs().get(0).getYear());

		ArrayList<WOSRec> derwent = convert(gui, "Derwent", "derwent");
		assertEquals(1, derwent.size());
		WOSRec patent = derwent.get(0);
		assertEquals("DII:1992-123456", patent.getUT());
		assertEquals("US5123456", patent.getSource());
		assertEquals("1992", patent.getPY());
		// inventors "SMITH J" are last name and initials
		assertEquals("SMITH", patent.getAuthors().get(0).getLastname().toUpperCase());
		// two cited patents and one cited article
		assertEquals(3, patent.getCitedRefs().size());
		// The third cited reference, the article, keeps SCIENCE as its source.
		assertEquals("SCIENCE", patent.getCitedRefs().get(2).getSource());
		gui.dispose();
	}
}
