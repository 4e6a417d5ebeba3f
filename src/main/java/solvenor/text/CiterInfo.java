package solvenor.text;

/**
 * What labeling keeps of one citing paper of a cluster: its key, lowercase title, reference line,
 * ISI export record, how many members of the cluster it cites, its year, and the author,
 * descriptors, summary, DOI link and cluster id set later.
 */
public class CiterInfo {

	String key;
	String title;
	String ref_format;
	String isi_export;
	int cites;
	int year;
	String author = "";
	String descriptors = "";
	String summary = "";
	String doi_url = "";
	int cid;

	/**
	 * @param key the citer's key
	 * @param title its title (callers pass it lowercased)
	 * @param ref_format its reference line
	 * @param isi_export its record in ISI export format ("UT " line gives getUt)
	 * @param cites the number of cluster members it cites
	 * @param year its publication year
	 */
	public CiterInfo(String key, String title, String ref_format, String isi_export, int cites, int year) {
		this.key = key;
		this.title = title;
		this.ref_format = ref_format;
		this.isi_export = isi_export;
		this.cites = cites;
		this.year = year;
	}

	public String getKey() {
		return key;
	}

	public String getTitle() {
		return title;
	}

	public int getYear() {
		return year;
	}

	/**
	 * The value of the "UT " line of the ISI export record, or "" when it has none.
	 */
	public String getUt() {
		if (isi_export == null)
			return "";
		for (String line : isi_export.split("\n")) {
			if (line.startsWith("UT "))
				return line.substring(3).trim();
		}
		return "";
	}

	public String toString_RefFormat() {
		return ref_format;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescriptors() {
		return descriptors;
	}

	public void setDescriptors(String descriptors) {
		this.descriptors = descriptors;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String get_DOI_URL() {
		return doi_url;
	}

	public void set_DOI_URL(String doi_url) {
		this.doi_url = doi_url;
	}

	public int getCites() {
		return cites;
	}

	public void setCites(int cites) {
		this.cites = cites;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}
}
