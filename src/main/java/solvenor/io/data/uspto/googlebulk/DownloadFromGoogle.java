/*
 * Downloads one year of weekly patent-grant zips, one per Tuesday, into a folder named after the
 * year, skipping files already present.
 */
package solvenor.io.data.uspto.googlebulk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

/**
 * Downloads the weekly zip files of the patents granted in a year (issued on Tuesdays) from
 * Google's bulk storage into &lt;baseDir&gt;/&lt;year&gt;/, e.g. ipg070102.zip.
 */
public class DownloadFromGoogle {

	public static String URL = "http://storage.googleapis.com/patents/grant_full_text/";

	public DownloadFromGoogle(String baseDirPath, String year) {
		File dir = new File(baseDirPath, year);
		dir.mkdirs();
		int y = Integer.parseInt(year.trim());
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyMMdd");
		// If 1 January is a Monday, nextOrSame gives the 2nd, so the first name ends in 0102; the
		// loop then steps a week at a time until the year changes.
		LocalDate day = LocalDate.of(y, 1, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.TUESDAY));
		for (; day.getYear() == y; day = day.plusWeeks(1)) {
			String name = "ipg" + day.format(f) + ".zip";
			File out = new File(dir, name);
			if (out.exists())
				continue;
			try {
				try (InputStream in = new URL(URL + y + "/" + name).openStream();
						OutputStream os = new FileOutputStream(out)) {
					in.transferTo(os);
				}
				System.err.println("DownloadFromGoogle: " + out.getAbsolutePath());
			} catch (IOException ex) {
				System.err.println("DownloadFromGoogle: " + name + ": " + ex.getMessage());
				// A failed download's partial file is removed, so the exists check lets a later
				// run retry it.
				out.delete();
			}
		}
	}
}
