package solvenor.io.net;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.JOptionPane;

/**
 * Downloads the Anasazi demo data (a zip of WoS files from the SolveNor gallery) and unpacks it
 * into ~/.solvenor/Examples/Anasazi/data, unless it is there already.
 */
public class Download {

	public static String ADDRESS = "http://cluster-cis.example/solvenor/gallery/data/anasazi.zip";

	File dir;

	public Download() {
		dir = new File(System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "Examples" + File.separator + "Anasazi"
				+ File.separator + "data");
		File[] existing = dir.listFiles((d, name) -> name.startsWith("download"));
		if (existing != null && existing.length > 0) {
			return;
		}
		dir.mkdirs();
		try {
			URLConnection c = new URL(ADDRESS).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(60000);
			try (ZipInputStream zip = new ZipInputStream(c.getInputStream())) {
				ZipEntry e;
				while ((e = zip.getNextEntry()) != null) {
					if (e.isDirectory()) {
						continue;
					}
					// the files go flat into the data folder
					String name = new File(e.getName()).getName();
					try (OutputStream out = new FileOutputStream(new File(dir, name))) {
						zip.transferTo(out);
					}
				}
			}
		} catch (Exception e) {
			File[] partial = dir.listFiles((d, name) -> name.startsWith("download"));
			if (partial != null) {
				for (File f : partial) {
					f.delete();
				}
			}
			JOptionPane.showMessageDialog(null, "Unable to download the demo data from " + ADDRESS + ":\n" + e.getMessage()
					+ "\nInternet connection is required for this function.");
		}
	}

	/**
	 * @return the data folder as "&lt;folder&gt;/.": the caller drops the last two characters
	 *         to get the folder itself
	 */
	public File getDir() {
		return new File(dir, ".");
	}
}
