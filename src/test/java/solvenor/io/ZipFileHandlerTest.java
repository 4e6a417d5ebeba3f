/*
 * Writes a small zip with a text file and a .viz file in one folder, opens it through
 * ZipFileHandler by file URL, and checks that getFile returns the unpacked .viz with its sibling
 * file beside it. A URL to a missing archive must give null rather than throw.
 */
package solvenor.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A gallery archive is unpacked and its saved visualization (.viz) is the file to open.
 */
public class ZipFileHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void givesTheSavedVisualizationOfTheArchive() throws Exception {
		File zip = tmp.newFile("gallery.zip");
		// try-with-resources closes the stream, so the archive is complete before it is read.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("terrorism/readme.txt"));
			out.write("read me".getBytes(StandardCharsets.UTF_8));
			out.putNextEntry(new ZipEntry("terrorism/terrorism.viz"));
			out.write("layout".getBytes(StandardCharsets.UTF_8));
		}
		File viz = new ZipFileHandler(zip.toURI().toURL()).getFile();
		assertEquals("terrorism.viz", viz.getName());
		assertEquals("layout", new String(Files.readAllBytes(viz.toPath()), StandardCharsets.UTF_8));
		// The other entry is unpacked into the same folder as the .viz file.
		assertEquals("read me", new String(Files.readAllBytes(new File(viz.getParentFile(), "readme.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void anArchiveThatCannotBeFetchedGivesNoFile() throws Exception {
		assertNull(new ZipFileHandler(new File(tmp.getRoot(), "missing.zip").toURI().toURL()).getFile());
	}
}
