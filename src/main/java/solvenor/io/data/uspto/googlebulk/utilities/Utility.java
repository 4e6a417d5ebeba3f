package solvenor.io.data.uspto.googlebulk.utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utility {

	static final String UNPACKED = "_unpacked";

	/**
	 * Unpacks the zip files of each subfolder of the main folder (one folder per year, as
	 * DownloadFromGoogle stores them) into that subfolder, then renames the subfolder to
	 * &lt;name&gt;_unpacked. Subfolders already renamed are skipped.
	 */
	public static void UnpackZipFiles(String baseDirPath) {
		File[] dirs = new File(baseDirPath).listFiles(f -> f.isDirectory() && !f.getName().endsWith(UNPACKED));
		if (dirs == null)
			return;
		Arrays.sort(dirs);
		for (File dir : dirs) {
			File[] zips = dir.listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith(".zip"));
			try {
				for (File zip : zips)
					unzip(zip, dir);
				dir.renameTo(new File(dir.getParentFile(), dir.getName() + UNPACKED));
			} catch (IOException ex) {
				System.err.println("Utility: " + dir.getName() + ": " + ex.getMessage());
			}
		}
	}

	static void unzip(File zip, File dir) throws IOException {
		try (ZipFile zf = new ZipFile(zip)) {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry e = entries.nextElement();
				File out = new File(dir, new File(e.getName()).getName());
				if (e.isDirectory())
					continue;
				try (InputStream in = zf.getInputStream(e);
						OutputStream os = new FileOutputStream(out)) {
					in.transferTo(os);
				}
			}
		}
	}
}
