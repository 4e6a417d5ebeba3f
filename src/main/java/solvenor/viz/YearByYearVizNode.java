package solvenor.viz;

/**
 * One local label of a cluster in one year of the year-by-year view, with its weight (the score
 * that came with the label) and the cluster's overall label.
 */
public class YearByYearVizNode {

	int cluster_id;
	String global_label;
	int year;
	String label;
	float weight;

	public void setCluster_id(int cluster_id) {
		this.cluster_id = cluster_id;
	}

	public void setGlobal_label(String global_label) {
		this.global_label = global_label;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
}
