package solvenor.io.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import solvenor.io.data.wos.WOSReader;

/**
 * The data files are regrouped by publication year for the noun-phrase step, which names each
 * file's phrases after it and reads the year from characters 8 to 11 of that name.
 */
public class FileSplitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void recordsAreRegroupedIntoOneFilePerYear() throws Exception {
		File data = tmp.newFolder("data");
		Files.copy(new File(getClass().getResource("/data/split/download_mixed.txt").toURI()).toPath(), new File(data, "download_mixed.txt").toPath());
		JTextArea status = new JTextArea();

		new FileSplit(5, status, data.getAbsolutePath());

		String[] names = data.list((d, n) -> n.endsWith(".txt"));
		Arrays.sort(names);
		assertArrayEquals(new String[] { "download0000.txt", "download2005.txt", "download2006.txt" }, names);
		assertEquals(2, new WOSReader(new File(data, "download2005.txt").getAbsolutePath()).getRecords().size());
		assertEquals("Newer paper", new WOSReader(new File(data, "download2006.txt").getAbsolutePath()).getRecords().get(0).getTitle());
		// the original file is kept aside, out of the data files
		assertTrue(new File(data, "original/download_mixed.txt").exists());
		assertEquals(4, new WOSReader(data.getAbsolutePath()).getRecords().size());

		// once split, the files are left as they are
		long modified = new File(data, "download2005.txt").lastModified();
		new FileSplit(5, status, data.getAbsolutePath());
		assertEquals(modified, new File(data, "download2005.txt").lastModified());
		assertTrue(status.getText().contains("already split"));
	}
}
