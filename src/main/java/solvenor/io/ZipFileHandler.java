package solvenor.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a zip archive of a saved visualization from a URL and unpacks it into a new temporary
 * folder. getFile gives the saved visualization (.viz) in it.
 */
public class ZipFileHandler {

	File file;

	/**
	 * A failure to fetch or unpack is reported on System.err and leaves getFile null.
	 */
	public ZipFileHandler(URL url) {
		try (InputStream is = url.openStream(); ZipInputStream zip = new ZipInputStream(is)) {
			Path dir = Files.createTempDirectory("solvenor");
			ZipEntry entry;
			while ((entry = zip.getNextEntry()) != null) {
				Path target = dir.resolve(entry.getName()).normalize();
				if (!target.startsWith(dir.normalize())) {
					throw new IOException("entry outside target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					Files.createDirectories(target);
					continue;
				}
				Files.createDirectories(target.getParent());
				Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
				if (file == null || (!file.getName().endsWith(".viz") && target.toString().endsWith(".viz"))) {
					file = target.toFile();
				}
			}
		} catch (IOException e) {
			System.err.println("ZipFileHandler: " + url + ": " + e.getMessage());
		}
	}

	/**
	 * @return the .viz file of the archive, else its first file; null when nothing was unpacked
	 */
	public File getFile() {
		return file;
	}
}
