/*
 * Carries one basemap journal: its two title forms, two cluster labels, float position and weight,
 * and running counts of times as citation target, as source, and of authors. The comparators in
 * this package sort journals by the target and source counts.
 */
package solvenor.viz.basemap;

/**
 * A Journal represents a point in the Basemap.
 *
 */
public class Journal {
	
	String id;
	String title_J9;
	String title_SO;
	String cluster_vos;
	String cluster_blondel;
	float x;
	float y;
	float weight;
	/**
	 * The count fields start at zero, so the add methods can accumulate deltas without an initial
	 * set call; e.g. addTotalAsTarget(2) twice on a fresh object gives 4.
	 */
	int total_as_target=0;
	int total_as_source=0;
	int total_authors;
	
	
	public String getTitle_J9() {
		return title_J9;
	}

	public String getTitle_SO() {
		return title_SO;
	}
	public void setTitle_SO(String title_SO) {
		this.title_SO = title_SO;
	}
	
	
	public void setCluster_vos(String cluster_vos) {
		this.cluster_vos = cluster_vos;
	}

	public String getCluster_Blondel() {
		return cluster_blondel;
	}
	public void setCluster_Blondel(String cluster_blondel) {
		this.cluster_blondel = cluster_blondel;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle_J9(String label) {
		this.title_J9 = label;
	}
	public String getCluster_VOS() {
		return cluster_vos;
	}
	public void setCluster_VOS(String cluster) {
		this.cluster_vos = cluster;
	}
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getY() {
		return y;
	}
	public void setY(float y) {
		this.y = y;
	}
	public float getWeight() {
		return weight;
	}
	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	/**
	 * Emits a comma-separated row with fields in the order id, title_J9, x, y, weight,
	 * cluster_vos, cluster_blondel; the three counts are left out, and a null field prints as
	 * "null".
	 */
	public String toString(){
		return id + "," + title_J9 + "," + x + "," + y + "," +weight+','+cluster_vos+","+cluster_blondel;
	}

	public int getTotalAsTarget() {
		return total_as_target;
	}
	public void setTotalAsTarget(int times_cited) {
		this.total_as_target = times_cited;
	}
	
	public void addTotalAsTarget(int diff) {
		this.total_as_target += diff;
	}
	
	public int getTotalAsSource() {
		return total_as_source;
	}
	public void setTotalAsSource(int times_citing) {
		this.total_as_source = times_citing;
	}
	
	public void addTotalAsSource(int diff) {
		this.total_as_source += diff;
	}
	public int getTotalAuthors() {
		return total_authors;
	}

	public void setTotalAuthors(int total_authors) {
		this.total_authors = total_authors;
	}

	public void addTotalAuthors(int diff){
		this.total_authors +=diff;
	}

}
