/*
 * Installs bundled data sets into a .solvenor folder under a temporary user.home and then checks
 * the files each set leaves. user.home is swapped before each test and restored after, so the
 * installer writes only inside the temporary folder. install starts ZipHandler in the background
 * with execute and polls isDone, so the checks run only once unpacking has ended. The tagger model
 * is loaded and run, and sample records are read, to confirm content rather than mere presence.
 */
package edu.rendanor.solvenor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The first start installs RESOURCES and WOS into ~/.solvenor, as SolveNor.main does when the
 * folder is absent; the Projects menu installs the other demos the same way.
 */
public class ZipHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The user.home in force before the test, set back in tearDown so later tests see the real
	 * home.
	 */
	String userHome;
	File home;

	@Before
	public void setUp() {
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", tmp.getRoot().getAbsolutePath());
		// Where the handler is expected to install, derived from the swapped user.home.
		home = new File(tmp.getRoot(), ".solvenor");
	}

	@After
	public void tearDown() {
		System.setProperty("user.home", userHome);
	}

	private ZipHandler install(String name) throws Exception {
		ZipHandler handler = new ZipHandler();
		handler.setSource(name);
		handler.execute();
		// Polled every 100 ms with no time limit, so a handler that never finishes keeps the test
		// waiting.
		while (!handler.isDone()) {
			Thread.sleep(100);
		}
		return handler;
	}

	@Test
	public void firstStartInstallsTaggerModelAndWosDemo() throws Exception {
		install("RESOURCES");
		install("WOS");

		File model = new File(home, "resources/wsj3t0-18-left3words/train-wsj-0-18.holder");
		assertTrue(model.exists());
		String tagged = new MaxentTagger(model.getAbsolutePath()).tagString("The cat sat on the mat.");
		// Tagging a sentence shows the model was unpacked whole and can be loaded.
		assertEquals("The/DT cat/NN sat/VBD on/IN the/DT mat/NN ./.", tagged.trim());

		File data = new File(home, "Examples/WoS/Terrorism1996-2003/data");
		File[] files = data.listFiles();
		assertEquals(2, files.length);
		String records = new String(Files.readAllBytes(new File(data, "download_1996-1999.txt").toPath()), StandardCharsets.UTF_8);
		// The records carry PT J, CR and ER tags each at the start of a line.
		assertTrue(records.contains("\nPT J\n") && records.contains("\nCR ") && records.contains("\nER\n"));
		assertTrue(new File(home, "Examples/WoS/Terrorism1996-2003/project/solvenor.config").exists());
	}

	@Test
	public void demosInstallInTheFoldersProjectsLooksIn() throws Exception {
		install("SCOPUS");
		install("CNKI");
		install("CSSCI");
		install("CSCD");
		String ex = home + "/Examples/";
		assertTrue(new File(ex + "Scopus/solvenor2006-2014/data_converted/download_scopus.txt").exists());
		assertTrue(new File(ex + "Scopus/solvenor2006-2014/project").isDirectory());
		assertTrue(new File(ex + "CSSCI/J_China_So_Sci_Tech_Info2010-2014/data_converted_2.0").isDirectory());
		assertTrue(new File(ex + "CSCD/SolveNor2006-2016/data").isDirectory());
		// CNKI records are read as GB2312 (data source B)
		File cnki = new File(ex + "CNKI/ChinaSafetyScienceJournal2008-2014/data_converted/download_cnki.txt");
		// Decoded as GB2312 so that the Chinese title compares equal; another charset would turn
		// it into other characters.
		String text = new String(Files.readAllBytes(cnki.toPath()), "GB2312");
		assertTrue(text.contains("TI 煤矿安全管理体系研究"));
	}

	@Test
	public void unknownSetInstallsNothing() throws Exception {
		ZipHandler handler = install("NOSUCHSET");
		assertTrue(handler.isDone());
		// An unknown name finishes without creating even the .solvenor folder.
		assertFalse(home.exists());
	}
}
