package solvenor.io.data.ads;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import edu.harvard.ads.schema.abs._1_0.abstracts.Record;

/**
 * The values of an ADS abstract record in the form the database columns take them: first
 * author, title, source journal, volume, page, year, month and date of the publication date,
 * citation count and keywords.
 */
public class ADSRec {

	static final String[] MONTHS = { "jan", "feb", "mar", "apr", "may", "jun", "jul", "aug", "sep", "oct", "nov", "dec" };

	Record r;
	int year = 0, month = 0, date = 0;

	public ADSRec(Record r) {
		this.r = r;
		parsePubdate(r.getPubdate());
	}

	/**
	 * The publication date comes as "Jan 2004", "2004-01-15", "2004-01-00" or "2004".
	 */
	private void parsePubdate(String pubdate) {
		if (pubdate == null) {
			return;
		}
		String[] parts = pubdate.trim().split("[\\s/-]+");
		for (String p : parts) {
			if (p.matches("\\d{4}")) {
				year = Integer.parseInt(p);
			} else if (p.length() >= 3 && Character.isLetter(p.charAt(0))) {
				String m = p.substring(0, 3).toLowerCase();
				for (int i = 0; i < MONTHS.length; i++) {
					if (MONTHS[i].equals(m)) {
						month = i + 1;
					}
				}
			}
		}
		if (parts.length >= 2 && parts[0].matches("\\d{4}") && parts[1].matches("\\d{1,2}")) {
			month = Integer.parseInt(parts[1]);
			if (parts.length >= 3 && parts[2].matches("\\d{1,2}")) {
				date = Integer.parseInt(parts[2]);
			}
		}
	}

	/**
	 * @return the bibcode named by the "bibcode=" parameter of an ADS link, e.g. of
	 *         http://adsabs.harvard.edu/cgi-bin/nph-data_query?bibcode=2004ApJ...600..580D&amp;link_type=REFERENCES,
	 *         or "" when the link names none
	 */
	public static String getBibcode(String url) {
		if (url == null) {
			return "";
		}
		int i = url.indexOf("bibcode=");
		if (i < 0) {
			return "";
		}
		String code = url.substring(i + "bibcode=".length());
		int j = code.indexOf('&');
		if (j >= 0) {
			code = code.substring(0, j);
		}
		try {
			code = URLDecoder.decode(code, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			// keep the raw code
		}
		return code.trim();
	}

	/**
	 * @return the year a bibcode starts with (2004ApJ...600..580D gives 2004), or ""
	 */
	public static String getYearFromBibcode(String bibcode) {
		if (bibcode != null && bibcode.length() >= 4 && bibcode.substring(0, 4).matches("\\d{4}")) {
			return bibcode.substring(0, 4);
		}
		return "";
	}

	public String getFirstAuthor() {
		List<String> authors = r.getAuthor();
		if (authors == null || authors.isEmpty()) {
			return null;
		}
		return authors.get(0);
	}

	public String getTitle() {
		StringBuilder buf = new StringBuilder();
		for (String t : r.getTitle()) {
			if (buf.length() > 0) {
				buf.append(' ');
			}
			buf.append(t.trim());
		}
		return buf.toString();
	}

	/**
	 * @return the journal without its volume and page part: "The Astrophysical Journal, Volume
	 *         600, pp. 580-590" gives "The Astrophysical Journal"
	 */
	public String getSource() {
		String journal = r.getJournal();
		if (journal == null) {
			return "";
		}
		int j = journal.indexOf(", Volume");
		if (j > 0) {
			journal = journal.substring(0, j);
		}
		return journal.trim();
	}

	public String getVolume() {
		return r.getVolume() == null ? "" : r.getVolume();
	}

	public String getPage() {
		return r.getPage() == null ? "" : r.getPage();
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDate() {
		return date;
	}

	public int getCitations() {
		return r.getCitations() == null ? 0 : r.getCitations().intValue();
	}

	public List<String> getKeywordList() {
		List<String> list = new ArrayList<String>();
		if (r.getKeywords() != null) {
			for (String k : r.getKeywords().getKeyword()) {
				if (k.trim().length() > 0) {
					list.add(k.trim().toLowerCase());
				}
			}
		}
		return list;
	}
}
