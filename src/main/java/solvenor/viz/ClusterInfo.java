package solvenor.viz;

import solvenor.io.database.mysql.Database;
import solvenor.network.Node;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.util.WordCount;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * One cluster of a drawn network: its member nodes (the same Node objects the panel moves), the
 * labels chosen for it (major labels from frequent or LSA terms, minor labels from its most
 * active citers, terms ranked by log-likelihood ratio and by mutual information), its silhouette,
 * year range, fill colour, and the centroid its label is drawn at.
 * <p>
 * The cluster ID is that of the first member. The member list is copied, so the caller may reuse
 * its list.
 */
public class ClusterInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Which label the panel shows (GraphPanel.ClusterLabelType). */
	public static final int NoLabel = -1;
	public static final int LabelAll = 0;
	public static final int LabelByFreq = 1;
	public static final int LabelByLLR = 2;
	public static final int LabelByMI = 3;

	/** Headings of the rows given by toTableRow. */
	public static final String[] header = { "Selected", "ClusterID", "Size", "Silhouette", "mean(Year)",
			"Label (TFIDF)", "Label (LLR)", "Label (MI)" };

	/** The year range of the timeline view, shared by all clusters. */
	public static int start, end;

	/** When set, the panel fills every cluster with uniformed_fill_color instead of its own. */
	public static boolean UseUniformedFillColor = false;
	public static Color uniformed_fill_color = Color.lightGray;

	/** Colour of the outline of a cluster with a link of the current animation frame. */
	static final Color HIGHLIGHT_COLOR = new Color(255, 165, 75);

	/** Room kept between two clusters that detectCollision pushes apart. */
	static final double CLUSTER_MARGIN = 10;

	/** The folder of the project home that exportClusterInfo writes to. */
	public static final String CLUSTERS_FOLDER = "clusters";

	ArrayList<Node> members;
	int cluster_id;
	ArrayList<WordCount> terms;
	String majorLabels = "...";
	String minorLabels;
	String wordByLLR;
	String wordByMI;
	/** The top entry of the LLR list, "term (llr, p)". */
	String LLR;
	ClusterLabel cluster_label;
	Point2D.Double centroid;
	Point2D.Double labelPosition;
	float silhouette = 1f;
	Color fillColor;
	int minYear;
	int maxYear;
	boolean showLabel = true;
	boolean allowLabelPlacement = true;
	boolean useMedianAsCentroid = false;
	boolean highlight;
	boolean preHighlight;

	// the citer space last read by exportClusterInfo: every cluster of a labeling run reads the same file
	private static String spacePath;
	private static long spaceModified;
	private static Map<String, Article> space;

	public ClusterInfo(ArrayList<Node> nodes) {
		members = new ArrayList<Node>(nodes);
		cluster_id = members.isEmpty() ? -1 : members.get(0).getClusterID();
		Color c = members.isEmpty() ? null : members.get(0).getColor();
		fillColor = c != null ? c : Color.lightGray;
		cluster_label = new ClusterLabel();
		findYearRange();
		findCentroid();
	}

	private void findYearRange() {
		minYear = Integer.MAX_VALUE;
		maxYear = Integer.MIN_VALUE;
		for (Node n : members) {
			int year = year(n.getArticle());
			if (year < 0) {
				continue;
			}
			minYear = Math.min(minYear, year);
			maxYear = Math.max(maxYear, year);
		}
		if (minYear > maxYear) {
			minYear = 0;
			maxYear = 0;
		}
	}

	/**
	 * The publication year of an article, or -1 when it has none.
	 */
	private static int year(Article a) {
		if (a == null || a.PY == null) {
			return -1;
		}
		try {
			return Integer.parseInt(a.PY.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public int getClusterID() {
		return cluster_id;
	}

	public int getClusterSize() {
		return members.size();
	}

	public ArrayList<Node> getMembers() {
		return members;
	}

	/**
	 * Puts the moved node in place of the member with its ID and recomputes the centroid; the label
	 * is centred again at the next paint.
	 */
	public void update(Node n) {
		for (int i = 0; i < members.size(); i++) {
			if (members.get(i).getID().equals(n.getID())) {
				members.set(i, n);
			}
		}
		findCentroid();
		allowLabelPlacement = true;
	}

	// ---------------------------------------------------------------- centroid and label position

	/**
	 * The centre of the members' positions: their mean, or their median on each axis.
	 */
	private Point2D.Double center() {
		int n = members.size();
		if (n == 0) {
			return new Point2D.Double(0, 0);
		}
		if (useMedianAsCentroid) {
			double[] xs = new double[n];
			double[] ys = new double[n];
			for (int i = 0; i < n; i++) {
				xs[i] = members.get(i).x;
				ys[i] = members.get(i).y;
			}
			return new Point2D.Double(median(xs), median(ys));
		}
		double x = 0, y = 0;
		for (Node v : members) {
			x += v.x;
			y += v.y;
		}
		return new Point2D.Double(x / n, y / n);
	}

	private static double median(double[] v) {
		Arrays.sort(v);
		int m = v.length / 2;
		return v.length % 2 == 1 ? v[m] : (v[m - 1] + v[m]) / 2;
	}

	/**
	 * The largest distance of a member from the centre.
	 */
	private double radius(Point2D.Double c) {
		double r = 0;
		for (Node v : members) {
			r = Math.max(r, c.distance(v.x, v.y));
		}
		return r;
	}

	/**
	 * Sets the centroid to the centre of the members as they are now placed.
	 */
	public void findCentroid() {
		centroid = center();
	}

	/**
	 * Recomputes the centroid only if there is none yet; one shifted by alignment or placed by a
	 * label placement is kept.
	 */
	public void resetCentroid() {
		if (centroid == null || Double.isNaN(centroid.x) || Double.isNaN(centroid.y)) {
			findCentroid();
		}
	}

	public Point2D.Double getCentroid() {
		return centroid;
	}

	public void setCentroid(Point2D.Double p) {
		centroid = p;
	}

	public boolean isUseMedianAsCentroid() {
		return useMedianAsCentroid;
	}

	public void setUseMedianAsCentroid(boolean b) {
		useMedianAsCentroid = b;
	}

	/**
	 * Moves the centroid left by half the width of the label in the current font, so that the
	 * label drawn from it is centred on the cluster.
	 */
	public void clusterLabelAlignmentCenter(Graphics2D gg, String label) {
		int w = gg.getFontMetrics().stringWidth(label);
		centroid = new Point2D.Double(centroid.x - w / 2.0, centroid.y);
	}

	public boolean isAllowLabelPlacement() {
		return allowLabelPlacement;
	}

	public void setAllowLabelPlacement(boolean b) {
		allowLabelPlacement = b;
	}

	/** The position of the label in the timeline view, null until set. */
	public Point2D.Double getLabelPosition() {
		return labelPosition;
	}

	public void setLabelPosition(Point2D.Double p) {
		labelPosition = p;
	}

	/**
	 * If the circle around this cluster (its centre, the farthest member, a margin) overlaps the
	 * circle around the other cluster, the other cluster's members are moved away from this one
	 * along the line between the centres until the circles just touch. Returns the other cluster.
	 */
	public ClusterInfo detectCollision(ClusterInfo other) {
		if (other == null || other == this) {
			return other;
		}
		Point2D.Double c1 = center();
		Point2D.Double c2 = other.center();
		double dx = c2.x - c1.x;
		double dy = c2.y - c1.y;
		double d = Math.hypot(dx, dy);
		double overlap = radius(c1) + other.radius(c2) + CLUSTER_MARGIN - d;
		if (overlap <= 0) {
			return other;
		}
		if (d == 0) {
			dx = 1;
			dy = 0;
			d = 1;
		}
		double sx = dx / d * overlap;
		double sy = dy / d * overlap;
		for (Node v : other.members) {
			v.x += sx;
			v.y += sy;
		}
		other.findCentroid();
		other.allowLabelPlacement = true;
		return other;
	}

	// ---------------------------------------------------------------- years

	public int getMinYear() {
		return minYear;
	}

	public void setMinYear(int y) {
		minYear = y;
	}

	public int getMaxYear() {
		return maxYear;
	}

	public void setMaxYear(int y) {
		maxYear = y;
	}

	/**
	 * The mean publication year of the members (the cited items), or -1 when none has a year.
	 */
	public float getAvgCiteeYear() {
		float sum = 0;
		int n = 0;
		for (Node v : members) {
			int year = year(v.getArticle());
			if (year >= 0) {
				sum += year;
				n++;
			}
		}
		return n == 0 ? -1 : sum / n;
	}

	/**
	 * The mean year of the citations the members received (each citing paper counted once per
	 * member it cites), or -1 when none is recorded.
	 */
	public float findAvgCiterYear() {
		double sum = 0;
		int n = 0;
		for (Node v : members) {
			Article a = v.getArticle();
			if (a == null || a.getYearCited() == null) {
				continue;
			}
			for (Map.Entry<String, Set<String>> e : a.getYearCited().entrySet()) {
				try {
					int year = Integer.parseInt(e.getKey().trim());
					sum += (double) year * e.getValue().size();
					n += e.getValue().size();
				} catch (NumberFormatException x) {
					// a citing year that is not a number is not counted
				}
			}
		}
		return n == 0 ? -1 : (float) (sum / n);
	}

	// ---------------------------------------------------------------- labels

	public ArrayList<WordCount> getTerms() {
		return terms;
	}

	public void setTerms(ArrayList<WordCount> terms) {
		this.terms = terms;
	}

	public String getMajorLabels() {
		return majorLabels;
	}

	public void setMajorLabels(String s) {
		majorLabels = s;
	}

	/** HTML list items of the most active citers, null until labelled. */
	public String getMinorLabels() {
		return minorLabels;
	}

	public void setMinorLabels(String s) {
		minorLabels = s;
	}

	/**
	 * Sets the terms ranked by log-likelihood ratio, "term (llr, p); term (llr, p); ...", most
	 * significant first.
	 */
	public void setWordByLLR(String s) {
		wordByLLR = s;
		LLR = s == null ? "" : s.split(";")[0].trim();
	}

	/**
	 * Sets the terms ranked by mutual information, "term (mi); ..." or a single term.
	 */
	public void setWordByMI(String s) {
		wordByMI = s;
	}

	/**
	 * The term with the highest log-likelihood ratio, without its scores; "..." if none.
	 */
	public String getLabelByLLR() {
		return firstTerm(LLR);
	}

	/**
	 * The first term of a list separated by ";" or "|", scores in parentheses removed; "..." if
	 * there is none.
	 */
	static String firstTerm(String list) {
		if (list != null) {
			for (String item : list.split("[;|]")) {
				String t = stripScores(item);
				if (t.length() > 0) {
					return t;
				}
			}
		}
		return "...";
	}

	/**
	 * "graph theory (45.2, 0.001)" and "(12.3) graph theory" give "graph theory".
	 */
	static String stripScores(String item) {
		return item.replaceAll("\\([^)]*\\)", "").trim();
	}

	public ClusterLabel getCluster_label() {
		return cluster_label;
	}

	public void setCluster_label(ClusterLabel label) {
		cluster_label = label;
	}

	/**
	 * Puts the top terms chosen by each method (major labels, LLR, MI) into the cluster label,
	 * keeping its year-by-year labels.
	 */
	public void initClusterLabel() {
		if (cluster_label == null) {
			cluster_label = new ClusterLabel();
		}
		cluster_label.setLabel_LSA(firstTerm(majorLabels));
		cluster_label.setLabel_LLR(getLabelByLLR());
		cluster_label.setLabel_MI(firstTerm(wordByMI));
	}

	/**
	 * Up to max terms of the chosen method ("LSI" the major labels, "LLR", "MI", or "All of the
	 * Above" for the terms of all three), without scores.
	 */
	public Collection<String> getWhitelist(int max, String choice) {
		ArrayList<String> list = new ArrayList<String>();
		boolean all = choice.startsWith("All");
		if (all || choice.equals("LSI")) {
			addTerms(list, majorLabels, max);
		}
		if (all || choice.equals("LLR")) {
			addTerms(list, wordByLLR, max);
		}
		if (all || choice.equals("MI")) {
			addTerms(list, wordByMI, max);
		}
		return list;
	}

	private static void addTerms(ArrayList<String> list, String terms, int max) {
		if (terms == null) {
			return;
		}
		int n = 0;
		for (String item : terms.split("[;|]")) {
			if (n >= max) {
				break;
			}
			String t = stripScores(item);
			if (t.length() == 0 || t.equals("...")) {
				continue;
			}
			list.add(t);
			n++;
		}
	}

	public float getSilhouette() {
		return silhouette;
	}

	public void setSilhouette(float s) {
		silhouette = s;
	}

	public boolean isShowLabel() {
		return showLabel;
	}

	public void setShowLabel(boolean b) {
		showLabel = b;
	}

	/**
	 * One row of the cluster summary table, in the order of header, all cells text except the
	 * selection box.
	 */
	public Object[] toTableRow() {
		DecimalFormat f = new DecimalFormat("0.000");
		float meanYear = getAvgCiteeYear();
		String mi = wordByMI == null ? "" : wordByMI.split(";")[0].trim();
		return new Object[] { Boolean.FALSE, String.valueOf(cluster_id), String.valueOf(getClusterSize()),
				f.format(silhouette), meanYear < 0 ? "" : String.valueOf(Math.round(meanYear)),
				text(majorLabels), text(wordByLLR), mi };
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	// ---------------------------------------------------------------- colours and painting

	public Color getFillColor() {
		return fillColor;
	}

	public void setFillColor(Color c) {
		fillColor = c;
	}

	public static boolean getUseUniformedFillColor() {
		return UseUniformedFillColor;
	}

	public static void setUseUniformedFillColor(boolean b) {
		UseUniformedFillColor = b;
	}

	public static void useUniformedFillColor(boolean b) {
		UseUniformedFillColor = b;
	}

	public static void setUniformedFillColor(Color c) {
		uniformed_fill_color = c;
	}

	/** Set while a link of the current animation frame touches the cluster. */
	public void setHighlight(boolean b) {
		highlight = b;
	}

	/** Set while a link of the next animation frame touches the cluster. */
	public void setPreHighlight(boolean b) {
		preHighlight = b;
	}

	/**
	 * The convex hull of the members, in drawing coordinates (positions times dpi), counter-clockwise.
	 */
	Polygon convexHull(int dpi) {
		int n = members.size();
		int[][] p = new int[n][];
		for (int i = 0; i < n; i++) {
			Node v = members.get(i);
			p[i] = new int[] { (int) v.x * dpi, (int) v.y * dpi };
		}
		Arrays.sort(p, (a, b) -> a[0] != b[0] ? Integer.compare(a[0], b[0]) : Integer.compare(a[1], b[1]));
		int[][] hull = new int[2 * n][];
		int k = 0;
		for (int i = 0; i < n; i++) { // lower hull
			if (i > 0 && Arrays.equals(p[i], p[i - 1])) {
				continue;
			}
			while (k >= 2 && cross(hull[k - 2], hull[k - 1], p[i]) <= 0) {
				k--;
			}
			hull[k++] = p[i];
		}
		for (int i = n - 2, lower = k + 1; i >= 0; i--) { // upper hull
			if (Arrays.equals(p[i], p[i + 1])) {
				continue;
			}
			while (k >= lower && cross(hull[k - 2], hull[k - 1], p[i]) <= 0) {
				k--;
			}
			hull[k++] = p[i];
		}
		if (k > 1) {
			k--; // the first point was added again at the end
		}
		Polygon polygon = new Polygon();
		for (int i = 0; i < k; i++) {
			polygon.addPoint(hull[i][0], hull[i][1]);
		}
		return polygon;
	}

	private static long cross(int[] o, int[] a, int[] b) {
		return (long) (a[0] - o[0]) * (b[1] - o[1]) - (long) (a[1] - o[1]) * (b[0] - o[0]);
	}

	/**
	 * Draws the convex hull of the members.
	 *
	 * @param alpha opacity of the outline
	 * @param fillAlpha opacity of the filled area
	 * @param dpi scale of the drawing (positions are multiplied by it)
	 * @param fill whether the area is filled
	 * @param lineWidth width of the outline before scaling; 0 or less gives 1
	 * @param fillColor colour of the area; null draws no area
	 * @param borderColor colour of the outline; null draws no outline
	 */
	public void paintConvexHull(Graphics2D gg, float alpha, float fillAlpha, int dpi, boolean fill, float lineWidth,
			Color fillColor, Color borderColor) {
		Polygon hull = convexHull(dpi);
		if (hull.npoints == 0) {
			return;
		}
		Composite composite = gg.getComposite();
		Stroke stroke = gg.getStroke();
		Color color = gg.getColor();
		if (fill && fillColor != null && hull.npoints > 2) {
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity(fillAlpha)));
			gg.setColor(fillColor);
			gg.fillPolygon(hull);
		}
		if (borderColor != null) {
			outline(gg, alpha, dpi, lineWidth, borderColor);
			gg.drawPolygon(hull);
		}
		gg.setComposite(composite);
		gg.setStroke(stroke);
		gg.setColor(color);
	}

	/**
	 * Draws a circle around the members: centred on their centre, through the farthest member.
	 */
	public void paintCircle(Graphics2D gg, float alpha, int dpi) {
		if (members.isEmpty()) {
			return;
		}
		Point2D.Double c = center();
		double r = radius(c);
		Composite composite = gg.getComposite();
		Stroke stroke = gg.getStroke();
		Color color = gg.getColor();
		outline(gg, alpha, dpi, 1, UseUniformedFillColor ? uniformed_fill_color : fillColor);
		gg.drawOval((int) ((c.x - r) * dpi), (int) ((c.y - r) * dpi), (int) (2 * r * dpi), (int) (2 * r * dpi));
		gg.setComposite(composite);
		gg.setStroke(stroke);
		gg.setColor(color);
	}

	/**
	 * Sets colour, opacity and stroke of an outline: thick and orange while highlighted, dashed
	 * while pre-highlighted.
	 */
	private void outline(Graphics2D gg, float alpha, int dpi, float lineWidth, Color c) {
		float w = (lineWidth > 0 ? lineWidth : 1f) * dpi;
		if (highlight) {
			gg.setStroke(new BasicStroke(3 * w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			gg.setColor(HIGHLIGHT_COLOR);
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
			return;
		}
		if (preHighlight) {
			gg.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10f,
					new float[] { 4f * dpi, 4f * dpi }, 0f));
		} else {
			gg.setStroke(new BasicStroke(w, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		}
		gg.setColor(c);
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, opacity(alpha)));
	}

	private static float opacity(float a) {
		return Math.max(0f, Math.min(1f, a));
	}

	// ---------------------------------------------------------------- export

	/**
	 * Writes the cluster's citing records to PROJECT_HOME/clusters/cluster&lt;ID&gt;.txt in ISI
	 * export form (each record closed by its UT line and an ER line), the citers that cite the
	 * most members first. The citers are the papers recorded as citing the members, looked up in
	 * the project's citer space (solvenor.space). A member with no citer found that is itself a
	 * full record (a paper network) is written as it is.
	 */
	public void exportClusterInfo(String project_home) {
		File dir = new File(project_home, CLUSTERS_FOLDER);
		if (!dir.exists() && !dir.mkdirs()) {
			System.err.println("ClusterInfo: unable to create " + dir.getAbsolutePath());
			return;
		}
		Map<String, Article> citerSpace = loadSpace(project_home);
		Map<String, Article> citers = new LinkedHashMap<String, Article>();
		Map<String, Integer> cites = new HashMap<String, Integer>();
		for (Node v : members) {
			Article a = v.getArticle();
			if (a == null) {
				continue;
			}
			boolean found = false;
			if (a.getYearCited() != null) {
				for (Set<String> keys : a.getYearCited().values()) {
					for (String key : keys) {
						Article b = citerSpace.get(key);
						if (b == null) {
							continue;
						}
						found = true;
						if (!citers.containsKey(key)) {
							citers.put(key, b);
						}
						Integer c = cites.get(key);
						cites.put(key, c == null ? 1 : c + 1);
					}
				}
			}
			if (!found && a.UT != null && a.UT.trim().length() > 0 && !citers.containsKey(a.UT)) {
				citers.put(a.UT, a);
				cites.put(a.UT, 1);
			}
		}
		ArrayList<String> keys = new ArrayList<String>(citers.keySet());
		Collections.sort(keys, (x, y) -> cites.get(y) - cites.get(x));

		File f = new File(dir, "cluster" + cluster_id + ".txt");
		try (BufferedWriter bw = new BufferedWriter(
				new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))) {
			for (String key : keys) {
				bw.write(citers.get(key).toISIExportFormat(false));
				bw.write("ER\n\n");
			}
		} catch (IOException e) {
			System.err.println("ClusterInfo: " + f.getAbsolutePath() + ": " + e.getMessage());
		}
	}

	/**
	 * All citing papers of the project's citer space (solvenor.space, one map of key to Article
	 * per slice), by key; empty if there is none.
	 */
	@SuppressWarnings("unchecked")
	static synchronized Map<String, Article> loadSpace(String project_home) {
		File f = new File(project_home, "solvenor.space");
		if (!f.exists()) {
			return new HashMap<String, Article>();
		}
		if (f.getAbsolutePath().equals(spacePath) && f.lastModified() == spaceModified) {
			return space;
		}
		Map<String, Article> all = new HashMap<String, Article>();
		try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(f)))) {
			Map[] slices = (Map[]) in.readObject();
			for (Map slice : slices) {
				if (slice != null) {
					all.putAll(slice);
				}
			}
		} catch (IOException | ClassNotFoundException | ClassCastException e) {
			System.err.println("ClusterInfo: unable to read " + f.getAbsolutePath() + ": " + e.getMessage());
		}
		spacePath = f.getAbsolutePath();
		spaceModified = f.lastModified();
		space = all;
		return all;
	}

	/**
	 * The members as rows of the cluster table of the given project, by the records that cite
	 * them (uid is a record's UT, as in the other tables): one row per citer of a member found in
	 * the current project's citer space, or the member itself if it is a record that none cites.
	 */
	public ArrayList<ClusterTableRow> exportClusterInfoToDB(Object project) {
		ArrayList<ClusterTableRow> rows = new ArrayList<ClusterTableRow>();
		Map<String, Article> citerSpace = loadSpace(Spring.currentProject.getProjectHomePath());
		for (Node v : members) {
			Article a = v.getArticle();
			if (a == null) {
				continue;
			}
			ArrayList<Article> records = new ArrayList<Article>();
			if (a.getYearCited() != null) {
				for (Set<String> keys : a.getYearCited().values()) {
					for (String key : keys) {
						if (citerSpace.containsKey(key)) {
							records.add(citerSpace.get(key));
						}
					}
				}
			}
			if (records.isEmpty() && a.UT != null && a.UT.length() > 0) {
				records.add(a);
			}
			for (Article b : records) {
				rows.add(new ClusterTableRow(String.valueOf(cluster_id), text(majorLabels), text(wordByLLR),
						text(wordByMI), b.UT, text(b.TI), year(b), text(b.SO), getClusterSize(), String.valueOf(project)));
			}
		}
		return rows;
	}

	/**
	 * Stores the rows in the clusters table of the wos database on MySQL.
	 */
	public static void loadClusterInfoToDB(Object project, ArrayList<ClusterTableRow> rows) {
		if (rows == null || rows.isEmpty()) {
			return;
		}
		Database db = new Database("wos");
		db.insertClusters(rows, String.valueOf(project));
		db.shutdown();
	}
}
