package solvenor.network;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.citeseer.mysql.CiteseerDB;
import solvenor.util.color.ColorFactory;
import solvenor.util.color.ColorPair;
import solvenor.view.gui.ZoomablePanel;
import solvenor.view.table.GraphTable;
import solvenor.viz.ClusterInfo;
import solvenor.viz.Clusters;
import solvenor.viz.Spring;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Search;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class GraphPanel extends ZoomablePanel implements Serializable,
		Runnable, MouseListener, MouseMotionListener {

	/**
	 * Displays the cluster information in a table.
	 */
	public void showClusterInfo(String project_home) {
		Clusters clusters = new Clusters();
		clusters.setClusterInfoMap(getCluster_info_map());
		clusters.setSource(ClusterLabelType);
		clusters.setProjectHome(project_home);
		// The table is built from nodesVec as it stands at this call.
		clusters.setGraphTable(new GraphTable(this.nodesVec, project_home));
		clusters.init();
		clusters.buildTable();
		clusters.showTable();
	}

	boolean CiteSeerDone = false;
	boolean ExportClusterInfo = true;
	boolean LoadClusterInfoToDB = true;
	/**
	 * Set by linkEnhancement to the mean rescaled length of between-cluster links.
	 */
	double MeanWeakTieStrength = 0.0;
	/**
	 * Kept from the last clusterRenderer call, and null until then.
	 */
	int[][] partition;

	/**
	 * Font size range of the cluster labels.
	 */
	int clusterLabelSizeMin = 0;
	int clusterLabelSizeMax = 12;

	public boolean Motion = true;
	int ClusterLabelType;
	int ClusterLabelSource;

	boolean filterOn = false;
	ArrayList<String> filterVec = null;

	double currentStress = 1.0;
	int step = 0;
	ArrayList<Interval> intervals;
	ColorPair[] colormaps;
	Spring spring;
	public SparseDoubleMatrix2D mat;
	public int nnodes;
	public int nedges;

	public ArrayList<Node> nodesVec = new ArrayList<Node>();
	public ArrayList<Edge> edgesVec = new ArrayList<Edge>();

	float[] citations;

	int docLabelThreshold;

	int dpi = 1;

	public double[] eigenvector_centrality;

	JPopupMenu popup;
	JMenuItem[] popupItems;

	Map<Integer, ClusterInfo> cluster_info_map;

	private boolean unweighted = false;

	public int getMaxNodeLabelsToShow() {
		return maxNodeLabelsToShow;
	}

	public void setMaxNodeLabelsToShow(int m) {
		maxNodeLabelsToShow = m;
	}

	public void refreshEigenvectorCentrality() {
		// unweighted is never changed in this class, so centrality here always uses the matrix
		// weights.
		eigenvector_centrality = Centrality.eigenvectorCentrality(mat, unweighted);
	}

	/**
	 * Event handler for the popup menu.
	 * 
	 */
	class MousePopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			checkPopup(e);
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			checkPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			checkPopup(e);
		}

		private void checkPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popup.show(GraphPanel.this, e.getX(), e.getY());
				// 100 is a squared distance, so only nodes within 10 units of the click can be
				// picked.
				double bestdist = Double.MAX_VALUE;
				bestdist = 100.0;

				int x = dpi * getInvertedX(e.getX());
				int y = dpi * getInvertedY(e.getY());

				Point2D p2 = getInverted(e.getX(), e.getY());

				x = (int) p2.getX();
				y = (int) p2.getY();

				// pick is not cleared first. A click far from every node keeps the earlier pick,
				// and the message only appears if nothing was ever picked.
				for (int i = 0; i < nnodes; ++i) {
					Node n = nodesVec.get(i);
					double dist = (n.x - x) * (n.x - x) + (n.y - y) * (n.y - y);
					if (dist < bestdist) {
						pick = n;
						bestdist = dist;
					}
				}
				if (pick == null) {
					System.err.println("No node picked.");
				}
			}
		}
	}

	class PopupPrintListener implements PopupMenuListener {
		@Override
		public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
			System.out.println("Popup menu will be visible!");
		}

		@Override
		public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
			System.out.println("Popup menu will be invisible!");
		}

		@Override
		public void popupMenuCanceled(PopupMenuEvent e) {
			System.out.println("Popup menu is hidden!");
		}
	}

	public void doSearch(String target, Node n) {
		ArrayList<Node> picked = new ArrayList<Node>();
		picked.add(n);
		new Search(picked, target, spring);

	}

	Node AliasPrimary;
	Node AliasSecondary;

	/**
	 * The last two popup items alternate so that the primary must be chosen before the secondary.
	 */
	private void aliasPrimaryPicked(Node n) {
		this.AliasPrimary = n;
		int len = popupItems.length;
		popupItems[len - 2].setEnabled(false);
		popupItems[len - 1].setEnabled(true);
		repaint();
	}

	private void aliasSecondaryPicked(Node n) {
		this.AliasSecondary = n;
		int len = popupItems.length;

		// The items reset to expect a primary again whether or not the pair turns out valid.
		popupItems[len - 2].setEnabled(true);
		popupItems[len - 1].setEnabled(false);

		try {

			// Nodes are compared by reference, so picking the same node twice is rejected.
			if (AliasPrimary != null && AliasSecondary != null
					&& AliasPrimary != AliasSecondary) {

				File f = new File(Spring.currentProject.getProjectHomePath()
						+ File.separator + "solvenor.alias");
				Set<String> aliasSet = new HashSet<String>();

				if (f.exists()) {

					FileReader fr = new FileReader(f);
					BufferedReader br = new BufferedReader(fr);
					String line = null;

					while ((line = br.readLine()) != null) {

						// Lines starting with # are dropped, and they are not written back when
						// the file is rewritten.
						if (line.startsWith("#"))
							continue; // skip comments.
						aliasSet.add(line);
					}

					fr.close();
					br.close();
				}

				// Entries have the form primaryKey#secondaryKey. The set drops duplicates, but the
				// rewritten file's line order is not kept.
				aliasSet.add(AliasPrimary.getKey() + "#"
						+ AliasSecondary.getKey());

				FileWriter fw = new FileWriter(f);
				BufferedWriter bw = new BufferedWriter(fw);

				Iterator it = aliasSet.iterator();

				while (it.hasNext()) {
					bw.write((String) it.next() + "\n");
				}

				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
				JOptionPane
						.showMessageDialog(null,
								"The alias will be in effect when you run GO! next time.");
			} else {

				JOptionPane.showMessageDialog(null,
						"Invalid selection. Try again.");
			}

		} catch (IOException e) {

		}

		repaint();
	}

	Node pick;

	Set<String> removalSet_NodeIDs;

	private void updateExclusionList() {

		// The ID goes into the removal set before any file I/O, so it is recorded even if writing
		// fails. pick and removalSet_NodeIDs must be non-null.
		removalSet_NodeIDs.add(String.valueOf(pick.getID()));

		String key = pick.getKey();
		// Keys are upper-cased and held in a sorted set, so the file is rewritten sorted,
		// upper-case and without duplicates.
		Set<String> lines = new TreeSet<String>();
		lines.add(key.toUpperCase());
		File f = new File(Spring.currentProject.getProjectHomePath()
				+ File.separator + "solvenor.exclusion");

		try {

			if (f.exists()) {
				FileReader fr = new FileReader(f);
				BufferedReader br = new BufferedReader(fr);
				String line;

				while ((line = br.readLine()) != null) {
					lines.add(line.toUpperCase());
				}
				fr.close();
				br.close();
			}

			FileWriter fw = new FileWriter(f);
			BufferedWriter bw = new BufferedWriter(fw);
			Iterator it = lines.iterator();

			while (it.hasNext()) {
				bw.write((String) it.next() + "\n");
			}
			bw.flush();
			bw.close();
			JOptionPane
					.showMessageDialog(null,
							"The node will be excluded when you run GO! next time.");
		} catch (IOException e) {
			System.err.println("GraphPanel(6844): " + e.getMessage());
		}
		repaint();
	}

	Color backgroundColor;

	public void filtering(boolean filterOn, ArrayList<String> filterVec) {

		this.filterOn = filterOn;
		this.filterVec = filterVec;

		// Switching the filter off leaves the threshold and frequency labelling as they were.
		if (filterOn) {
			docLabelThreshold = 0;
			setLabelDocByFreq(true);

		}
		repaint();
	}

	public void fillTitlesWithCiteseer() {

		Node n = null;
		Article article = null;
		CiteseerDB db = new CiteseerDB();

		for (int i = 0; i < nnodes; i++) {
			n = nodesVec.get(i);
			article = n.getArticle();
			// Processing stops at the first node whose source is not a CiteSeer URL. Later nodes
			// are skipped, yet the work is still marked done.
			if (!article.getSO().toLowerCase().startsWith("http://citeseer")) {
				db.close();
				CiteSeerDone = true;
				return;
			}

			String id = article.getVL();
			String ti = "";

			if (id != null) {
				if ((ti = db.getTitle(id)) != null) {
					// Author text is cut at the first underscore and hyphens become spaces, so
					// "a-b_c" becomes "a b". This happens only when a title was found.
					article.setAU(article.getAU().split("_")[0].replace("-", " "));
					article.setTI(ti);
					n.setArticle(article);
					nodesVec.set(i, n);
				}
			}

		}
		db.close();
		CiteSeerDone = true;
	}

	public double getCurrentStressLevel() {
		return this.currentStress;
	}

	public int getCurrentIterationCount() {
		return this.step;
	}

	/**
	 * Transforms a single coordinate based on a fisheye function.
	 * 
	 * @param x
	 *            double
	 * @param anchorX
	 *            double
	 * @param distortionFactor
	 *            double
	 * @param min
	 *            double
	 * @param max
	 *            double
	 * @return double
	 */
	private double fisheye(double x, double anchorX, double distortionFactor,
			double min, double max) {
		// Fisheye magnification. A point's offset from the anchor, as a fraction v of the room on
		// its side, maps to (d+1)/(d+1/v). For example, anchor 0, bounds -10..10, x 5, d 1 gives v
		// 0.5, then 2/3, so x moves to 6.67. Both the anchor and the bounds stay fixed.
		if (distortionFactor != 0) {
			boolean left = (x < anchorX);
			double m = left ? anchorX - min : max - anchorX;
			// When the anchor sits exactly on a bound, the full range is used as the scale
			// instead.
			if (m == 0)
				m = max - min;
			double v = Math.abs(x - anchorX) / m;
			// At x equal to the anchor, 1/v is infinite and v becomes 0, so the point stays on the
			// anchor.
			v = (distortionFactor + 1) / (distortionFactor + (1 / v));
			return (left ? -1 : 1) * m * v + anchorX;
		} else {
			return x;
		}
	}

	/**
	 * Prepares for fisheye on x coordinate.
	 * 
	 * @param x
	 *            double
	 * @param dx
	 *            double
	 * @param anchor
	 *            Point2D
	 * @param bounds
	 *            Rectangle2D
	 * @return double
	 */
	protected double distortX(double x, double dx, Point2D anchor,
			Rectangle2D bounds) {
		return fisheye(x, anchor.getX(), dx, bounds.getMinX(), bounds.getMaxX());
	}

	/**
	 * Prepares for fisheye on y coordinate.
	 * 
	 * @param y
	 *            double
	 * @param dy
	 *            double
	 * @param anchor
	 *            Point2D
	 * @param bounds
	 *            Rectangle2D
	 * @return double
	 */
	protected double distortY(double y, double dy, Point2D anchor,
			Rectangle2D bounds) {
		return fisheye(y, anchor.getY(), dy, bounds.getMinY(), bounds.getMaxY());
	}

	public void setBackgroundColor(Color c) {
		backgroundColor = c;
		repaint();
	}

	/**
	 * Gets the flag of yearByYearLabeling
	 * 
	 * @return boolean
	 */
	public boolean isYearByYearLabeling() {
		return YearByYearLabeling;
	}

	/**
	 * Sets the flag of yearByYearLabeling
	 * 
	 * @param YearByYearLabeling
	 *            boolean
	 */
	public void setYearByYearLabeling(boolean YearByYearLabeling) {
		this.YearByYearLabeling = YearByYearLabeling;
	}

	public float[] getCitations() {
		return citations;
	}

	public void setMotion(boolean foo) {
		Motion = foo;
	}

	/**
	 * Shortens the links within a cluster and lengthens the links between
	 * clusters, keeping the mean length of the links between clusters.
	 * 
	 * @param partition
	 *            int[][]
	 */
	public void linkEnhancement(int[][] partition) {
		int numOfClusters = partition.length;

		// We represent clusters by integers 0, 1, ...
		int[] cluster = new int[nnodes];
		// Nodes listed in no cluster keep the default cluster 0.
		for (int i = 0; i < numOfClusters; i++) {
			for (int j = 0; j < partition[i].length; j++) {
				cluster[partition[i][j]] = i;
			}
		}

		MeanWeakTieStrength = 0;
		// The count starts at 1, so the mean divides by one more than the number of
		// between-cluster edges. With none, it stays 0 instead of dividing by zero. Lengths 3 and
		// 5 become 300 and 500, giving 800/3 = 266.7.
		double subtotal = 1;
		for (int i = 0; i < nedges; i++) {
			Edge e = edgesVec.get(i);
			int from = e.from;
			int to = e.to;
			if (cluster[from] == cluster[to]) {
				// Within-cluster links shrink tenfold and between-cluster links grow a
				// hundredfold. Each call rescales the lengths already stored on the edges.
				e.len = e.len / 10.0d;
			} else {
				e.len = e.len * 100.0d;
				subtotal++;
				MeanWeakTieStrength += e.len;
			}
			edgesVec.set(i, e);
		}
		MeanWeakTieStrength /= subtotal;
		paintImmediately(getBounds());
	}

	/**
	 * Maps the year value to the associated period ID.
	 * 
	 * @param year
	 *            int
	 * @return int
	 */
	public int year2PeriodID(int year) {
		// The first interval containing the year wins. Unmatched years return 0, the same as the
		// first period.
		int size = intervals.size();
		for (int i = 0; i < size; i++) {
			Interval interval = intervals.get(i);
			if (year >= interval.getBegin() && year <= interval.getEnd()) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Renders the clustering partition by assigning a unique color to each
	 * cluster.
	 * 
	 * @param partition
	 *            int[][] the node IDs of each cluster
	 */
	public void clusterRenderer(int[][] partition) {
		if (partition == null)
			return;
		this.partition = partition;
		Map<String, Color> colormap = new HashMap<String, Color>();
		clusterColors = new HashMap<Integer, Color>();
		int numOfClusters = partition.length;
		Color[] colors = new Color[numOfClusters];
		// A single cluster is always red. More clusters take colors from ColorFactory.
		if (numOfClusters == 1) {
			colors[0] = Color.red;
		} else
			colors = ColorFactory.getColors(numOfClusters);

		// we need to represent clusters with integers 0, 1, ...
		int[] cluster = new int[nnodes];

		for (int i = 0; i < numOfClusters; i++) {

			// this is the default color
			Color fillcolor = colors[i];

			clusterColors.put(i, fillcolor);

			// if cluster_info_map is not ready, keep the default color.
			if (cluster_info_map != null
					&& (FillConvexByAvgCitingYear || FillConvexByAvgCitedYear)) {
				ClusterInfo ci = cluster_info_map.get(i);

				if (ci != null) // it could be null
				{
					int avgYear = -1;
					if (FillConvexByAvgCitingYear) {
						avgYear = (int) ci.findAvgCiterYear();
					}

					// When both flags are set, the cited year overrides the citing year.
					if (FillConvexByAvgCitedYear) {
						avgYear = (int) ci.getAvgCiteeYear();
					}

					// A year outside every interval maps to period 0, so it takes the first
					// slice's color.
					if (avgYear >= 0) {
						int sliceID = year2PeriodID(avgYear);
						fillcolor = colormaps[sliceID].getRainbowColor();
						ci.setFillColor(fillcolor);
						cluster_info_map.put(ci.getClusterID(), ci);
					}
				} else {
					// Clusters without info are shown gray only while year-based filling is on.
					fillcolor = Color.lightGray;
				}

				clusterColors.put(i, fillcolor);
			}

			for (int j = 0; j < partition[i].length; j++) {
				cluster[partition[i][j]] = i;
				colormap.put(String.valueOf(partition[i][j]), fillcolor);
			}
		}

		for (int i = 0; i < nnodes; i++) {
			Node n = nodesVec.get(i);
			// Node IDs are parsed as integers and used as indexes, so they must lie in
			// 0..nnodes-1.
			int nid = Integer.parseInt(n.getID());
			n.setClusterID(cluster[nid]);
			Color c = clusterColors.get(cluster[nid]);
			// The color is null only when the partition is empty, since every index then falls to
			// cluster 0.
			if (c != null)
				n.setColor(c);
			else
				n.setColor(Color.lightGray);
		}

		setNumOfClusterField(numOfClusters);
		setDocNodeSizeScale(5);
		setLinkAlpha(0.2f);
		// Runs on every call, so rendering twice compounds the link rescaling.
		linkEnhancement(partition);
		paintImmediately(getBounds());
	}

	/**
	 * Gets the flag of fillConvexByAvgCitingYear.
	 * 
	 * @return boolean
	 */
	public boolean isFillConvexByAvgCitingYear() {
		return FillConvexByAvgCitingYear;
	}

	/**
	 * Sets the fillConvexByAvgCitingYear.
	 * 
	 * @param FillConvexByAvgCitingYear
	 *            boolean
	 */
	public void setFillConvexByAvgCitingYear(boolean FillConvexByAvgCitingYear) {
		this.FillConvexByAvgCitingYear = FillConvexByAvgCitingYear;
	}

	private boolean FillConvexByAvgCitingYear = false;

	/**
	 * Sets the fillConvexByAvgCitedYear.
	 * 
	 * @param FillConvexByAvgCitedYear
	 *            boolean
	 */
	public void setFillConvexByAvgCitedYear(boolean FillConvexByAvgCitedYear) {
		this.FillConvexByAvgCitedYear = FillConvexByAvgCitedYear;
	}

	public boolean isFillConvexByAvgCitedYear() {
		return FillConvexByAvgCitedYear;
	}

	private boolean FillConvexByAvgCitedYear = false;
	private boolean YearByYearLabeling = false;

	private boolean TSNE_Scaling = false;
	private boolean TSNE_SVD = false;
	private int TSNE_MaximumIteration = 3000;

	public void setShowClusterIDs(boolean foo) {
		this.ShowClusterIDs = foo;
	}

	public void toggleShowClusterIDs() {
		this.ShowClusterIDs = !this.ShowClusterIDs;
	}

	boolean ShowClusterIDs;

	public void setEnableExportClusterInfo(boolean foo) {
		this.ExportClusterInfo = foo;
	}

	public boolean isExportClusterInfo() {
		return this.ExportClusterInfo;
	}

	public void setEnableLoadClusterInfoToDB(boolean foo) {
		this.LoadClusterInfoToDB = foo;
	}

	public void setClusterLabelSizeMin(int s) {
		clusterLabelSizeMin = s;
		repaint();
	}

	public void setClusterLabelSizeMax(int s) {
		clusterLabelSizeMax = s;
		repaint();
	}

	public int getClusterLabelSizeMin() {
		return clusterLabelSizeMin;
	}

	public int getClusterLabelSizeMax() {
		return clusterLabelSizeMax;
	}

	private Map<Integer, Color> clusterColors;
	private int maxNodeLabelsToShow = 3;

	public int getClusterLabelSource() {
		return ClusterLabelSource;
	}

	public void setClusterLabelSource(int ClusterLabelSource) {
		this.ClusterLabelSource = ClusterLabelSource;
	}

	public boolean isTSNE_Scaling() {
		return TSNE_Scaling;
	}

	public void setTSNE_Scaling(boolean TSNE_Scaling) {
		this.TSNE_Scaling = TSNE_Scaling;
	}

	public boolean isTSNE_SVD() {
		return TSNE_SVD;
	}

	public void setTSNE_SVD(boolean TSNE_SVD) {
		this.TSNE_SVD = TSNE_SVD;
	}

	public int getTSNE_MaximumIteration() {
		return TSNE_MaximumIteration;
	}

	public void setTSNE_MaximumIteration(int TSNE_MaximumIteration) {
		this.TSNE_MaximumIteration = TSNE_MaximumIteration;
	}

}
