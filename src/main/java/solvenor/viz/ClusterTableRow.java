package solvenor.viz;

/**
 * One member of a cluster as a row of the cluster table (wos.clusters): the cluster, its three
 * labels, a record citing the member (or the member itself if it is a record) and the project
 * it belongs to.
 */
public class ClusterTableRow {

	String cluster_id;
	String tfidf;
	String llr;
	String mi;
	String uid;
	String title;
	int year;
	String source;
	int size;
	String project_title;

	public ClusterTableRow(String cluster_id, String tfidf, String llr, String mi, String uid, String title,
			int year, String source, int size, String project_title) {
		this.cluster_id = cluster_id;
		this.tfidf = tfidf;
		this.llr = llr;
		this.mi = mi;
		this.uid = uid;
		this.title = title;
		this.year = year;
		this.source = source;
		this.size = size;
		this.project_title = project_title;
	}

	public String getCluster_id() {
		return cluster_id;
	}

	public String getTFIDF() {
		return tfidf;
	}

	public String getLLR() {
		return llr;
	}

	public String getMI() {
		return mi;
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public int getYear() {
		return year;
	}

	public String getSource() {
		return source;
	}

	public int getSize() {
		return size;
	}

	public String getProject_title() {
		return project_title;
	}
}
