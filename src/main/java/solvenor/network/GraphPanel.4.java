package solvenor.network;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.text.Labeling;
import solvenor.util.project.Signature;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import solvenor.viz.ClusterLabel;
import solvenor.viz.Spring;
import solvenor.viz.linlog.AdaptorForLinLogLayout;
import solvenor.viz.tsne.AdaptorForTSNE;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import javax.swing.JOptionPane;

import org.apache.commons.math3.stat.descriptive.rank.Median;

/**
 * Panel that lays out the network (stress, t-SNE, LinLog or timeline) and redraws it frame by
 * frame.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

	/**
	 * Reset to 0 by the timeline layout.
	 */
	int RendererVectorType = 0;

	/**
	 * Contrl the link. straight line (true) or curved line (false)
	 */
	boolean UseStraightLine = true;
	
	/**
	 * labeling of the clusters
	 */
	Labeling labeling;
	
	/**
	 * the node ids of the members of each cluster
	 */	
	int[][] partition;
	/**
	 * Both label size bounds are reset to 0 and 12 on every layout frame.
	 */
	int clusterLabelSizeMin = 0;
	int clusterLabelSizeMax = 12;
	Signature signature;
	/**
	 * Render clusters
	 */
	public boolean RenderCluster = false;
	
	/**
	 * Show the citation growth rate
	 */
	public boolean ShowCitationGrowthRate = true;
	
	/**
	 * status of whether the layout is stopped
	 */
	public boolean IsStopped = false;
	
	/**
	 * stress threshold and current stress of the layout
	 */
	double stressThreshold = 0.01, currentStress = 1.0;
	ArrayList<Interval> intervals;
	
	/** Center X */
	int centerX = 200;
	
	/** Center Y */
	int centerY = 150;
	
	/** zooming factor on x-axis */
	float scaleX = 1.0f;
	
	/** zooming factor on y-axis */
	float scaleY = 1.0f;
	
	/** the X position of the centroid */
	float centroidX = 0.0F; 
	
	/** the Y position of the centroid */
	float centroidY = 0.0F; 
	
	
	/**
	 * scale of the network layout
	 */
	double layoutscale;
	Spring spring; 
	
	/** the total number of nodes */
	public int nnodes;
	
	/** the nodes */
	public ArrayList<Node> nodesVec = new ArrayList<Node>();
	
	/** the width of the panel */
	static int width;
	
	/** the height of the panel */
	static int height;
	
	/** a set of nodes to remove */
	Set<String> removalSet_NodeIDs;	
	
	/** a flag that indicate whether to convex hull for a cluster */
	boolean ShowConvexHull;
	
	/** a flag that indicate whether to show the circle for clusters */
	boolean ShowCircle;
	
	/** a set of cluster number mapping to the cluster information */
	Map<Integer, ClusterInfo> cluster_info_map;
	
	/** waiting time passed to the layout */
	long waiting_time;
	
	/**
	 * Frames to run after a partition arrives before the stress layout stops itself.
	 */
	int stepsToStretchStop;

	private float xMax;
	private float xMin;
	private float yMin;
	private float yMax;
	private double fisheyeDistortion = 0.0;
	private HashSet<Integer> removalSet_ClusterIDs;
	private int minimumClusterSizeToShow = 10;
	private boolean TSNE_Scaling = false;
	private boolean TSNE_SVD = false;
	private int TSNE_MaximumIteration = 3000;
	private boolean UseClusterColorAsLabelColor = false;
	private double fisheyeFocal = 100.0;
	private int row_span = 30;
	private int SubClusterLabelBase = 1;
	private boolean snapNodePosition = true;
	private int maxNodeLabelsToShow = 3;

	
	public void layoutClusterView() {
		GraphMLWriter gml = null;		
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		int fetch = 0;
		int restore_stepsToStretchStop = stepsToStretchStop;
		boolean PartitionApplied = false;
		try {
			Article[] _tops = (Article[]) spring.getTops();
			CitationNetwork cnet = spring.getCitationNetwork();
			SparseDoubleMatrix2D _timed = spring.getTimed();			
			gml = new GraphMLWriter(signature, cnet, _timed, _tops, false, false, waiting_time, intervals);
			gml.setStressThresholdValue(stressThreshold);
			gml.setMinimumSumDistanceValue(layoutscale);
		} catch (Exception x) {
			System.err.println("GraphPanel(1745): "+x.getMessage());
			return;
		}

		// Counts down stepsToStretchStop frames once a partition exists; since the count is then
		// restored, the loop afterwards ends only when IsStopped is set.
		while (!IsStopped && stepsToStretchStop>0) {

			// count down the remaining steps once a partition is available
			if (partition!=null) {
				if (!PartitionApplied) {
					PartitionApplied = true;
				}
				stepsToStretchStop--;				
			}

			if (stepsToStretchStop==0) {
				stop();
				// Restored so the next run starts with the full count.
				stepsToStretchStop = restore_stepsToStretchStop;
			}

			ArrayList<Point2D.Double> layout = gml.getUpdatedLayoutPositions();
			spring.iterationField.setValue(fetch ++);

			// Stops the layout when try_stop reports false.
			if (!gml.try_stop()) {
				stop();
			}
			currentStress = gml.getStress();
			spring.improvementField.setValue(currentStress);
			layoutscale = gml.getMinimumSumDistanceValue();
			spring.layoutScaleField.setValue(layoutscale);

			int layoutsize = layout.size();

			// Layout position i belongs to nodesVec entry i; only the first min(nnodes, layout
			// size) nodes move.
			for (int i=0; i<nnodes && i<layoutsize; i++) {
				// get Node 
				Node n = nodesVec.get(i);
				Point2D p = layout.get(i);
				// Shifts the layout by half the panel size, using integer division.
				n.x = p.getX() + width/2;
				n.y = p.getY() + height/2;
				nodesVec.set(i, n);
				
				
				// once stopped, update the info of the node's cluster
				if (IsStopped && cluster_info_map!=null && labeling!=null) {
					
						// the cluster id of the node. 
						int cid = n.getClusterID();
						
						// refresh its info
						ClusterInfo ci = cluster_info_map.get(cid);

						if (ci!=null) {
							ci.update(n);
							cluster_info_map.put(cid, ci);
						}
					}


			}           
			
			// Resets the display settings each frame for this view.
			ShowCitationGrowthRate = false;
			UseStraightLine = true;			
			clusterLabelSizeMin = 0;
			clusterLabelSizeMax = 12;
			updateCentroid();
			try {

				repaint();
				// Paces frames at about 30 ms; an interrupt is logged and the loop keeps running.
				Thread.sleep(30);
			} catch (InterruptedException ex) {
				System.err.println("GraphPanel(1815): "+ex.getMessage());
			} catch (Exception ex) {
				System.err.println("GraphPanel(1817): "+ex.getMessage());
			}			
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}
	
	public void layoutClusterViewTSNE() {
		AdaptorForTSNE tsne = null;		
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		int fetch = 0;
		int restore_stepsToStretchStop = stepsToStretchStop;
		boolean PartitionApplied = false;
		try {
			Article[] _tops = (Article[]) spring.getTops();
			CitationNetwork cnet = spring.getCitationNetwork();
			SparseDoubleMatrix2D _timed = spring.getTimed();			
			tsne = new AdaptorForTSNE(signature, cnet, _timed, _tops, false, false, intervals);
			tsne.scaling(TSNE_Scaling);
			tsne.svd(TSNE_SVD);
			tsne.setMaximumIteration(TSNE_MaximumIteration);
			tsne.draw();
		} catch (Exception x) {
			System.err.println("GraphPanel(1817): "+x.getMessage());
			return;
		}

		// Runs until IsStopped is set; unlike the stress layout there is no step countdown.
		while (!IsStopped) {

			ArrayList<Point2D.Double> layout = tsne.getLayoutSnapshot();
			spring.iterationField.setValue(fetch ++);

			// Stress and scale are not produced by this layout, so the last stored values are
			// shown.
			spring.improvementField.setValue(currentStress);
			spring.layoutScaleField.setValue(layoutscale);

			int layoutsize = layout.size();

			for (int i=0; i<nnodes && i<layoutsize; i++) {
				// get Node 
				Node n = nodesVec.get(i);
				Point2D p = layout.get(i);
				n.x = p.getX() + width/2;
				n.y = p.getY() + height/2;
				nodesVec.set(i, n);
				
				
				// once stopped, update the info of the node's cluster
				if (IsStopped && cluster_info_map!=null && labeling!=null) {
					
						// the cluster id of the node. 
						int cid = n.getClusterID();
						
						// refresh its info
						ClusterInfo ci = cluster_info_map.get(cid);

						if (ci!=null) {
							ci.update(n);
							cluster_info_map.put(cid, ci);
						}
					}


			}           
			
			ShowCitationGrowthRate = false;
			UseStraightLine = true;			
			clusterLabelSizeMin = 0;
			clusterLabelSizeMax = 12;
			updateCentroid();
			try {

				repaint();
				
				// try to let the CPU take it easy
				Thread.sleep(30);
			} catch (InterruptedException ex) {
				System.err.println("GraphPanel(1866): "+ex.getMessage());
			} catch (Exception ex) {
				System.err.println("GraphPanel(1868): "+ex.getMessage());
			}			
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}
	
	public void layoutClusterViewLinLog() {
		System.err.println("GraphPanel(1892): lin log layout");
		AdaptorForLinLogLayout linloglayout = null;		
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		int fetch = 0;
		int restore_stepsToStretchStop = stepsToStretchStop;
		boolean PartitionApplied = false;
		try {
			Article[] _tops = (Article[]) spring.getTops();
			CitationNetwork cnet = spring.getCitationNetwork();
			SparseDoubleMatrix2D _timed = spring.getTimed();			
			linloglayout = new AdaptorForLinLogLayout(signature, cnet, _timed, _tops, false, false, waiting_time, intervals);
		} catch (Exception x) {
			System.err.println("GraphPanel(1909): "+x.getMessage());
			x.printStackTrace();
			return;
		}

		// Runs until IsStopped is set; stress and scale fields show the last stored values.
		while (!IsStopped) {

			ArrayList<Point2D.Double> layout = linloglayout.getLayoutSnapshot();
			spring.iterationField.setValue(fetch ++);

			spring.improvementField.setValue(currentStress);
			spring.layoutScaleField.setValue(layoutscale);

			int layoutsize = layout.size();

			for (int i=0; i<nnodes && i<layoutsize; i++) {
				// get Node 
				Node n = nodesVec.get(i);
				Point2D p = layout.get(i);
				n.x = p.getX() + width/2;
				n.y = p.getY() + height/2;
				nodesVec.set(i, n);
				
				
				// once stopped, update the info of the node's cluster
				if (IsStopped && cluster_info_map!=null && labeling!=null) {
					
						// the cluster id of the node. 
						int cid = n.getClusterID();
						
						// refresh its info
						ClusterInfo ci = cluster_info_map.get(cid);

						if (ci!=null) {
							ci.update(n);
							cluster_info_map.put(cid, ci);
						}
					}


			}           
			
			ShowCitationGrowthRate = false;
			UseStraightLine = true;			
			clusterLabelSizeMin = 0;
			clusterLabelSizeMax = 12;
			updateCentroid();
			try {

				repaint();
				
				// try to let the CPU take it easy
				Thread.sleep(30);
			} catch (InterruptedException ex) {
				System.err.println("GraphPanel(1961): "+ex.getMessage());
			} catch (Exception ex) {
				System.err.println("GraphPanel(1963): "+ex.getMessage());
			}			
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

	}
	
	/**
	 * Translates the graphics to the median position of the nodes.
	 */
	public void moveToCenter(Graphics2D gg) {
		// Requires nodesVec to hold at least nnodes nodes.
		double[] Xs = new double[nnodes];
		double[] Ys = new double[nnodes];
		for (int i=0; i<nnodes; i++) {
			// get Node 
			Node n = nodesVec.get(i);
			Xs[i] = n.getX();
			Ys[i] = n.getY();
		}
		Median median = new Median();
		// An empty array yields NaN from Median, which the int cast turns into 0.
		centerX = (int) median.evaluate(Xs);
		centerY = (int) median.evaluate(Ys);
		gg.translate(centerX, centerY);
		
	}
	


	/**
	 * method to update centroid, center and scale of coordinates
	 */
	private void updateCentroid() {

		// Bounds start at 10 rather than at the first node, so the box always contains 10; with no
		// nodes both spans are just the margin.
		xMax = 10f;
		xMin = 10f;
		yMax = 10f;
		yMin = 10f;

		for (int i=0; i<nnodes; i++) {
			// get Node 
			Node n = nodesVec.get(i);
			// determine the bounds
			xMax = (float) Math.max(xMax, n.x);
			xMin = (float) Math.min(xMin, n.x);
			yMin = (float) Math.min(yMin, n.y);
			yMax = (float) Math.max(yMax, n.y);

		}

		int margin = 150;

		float spanX = xMax - xMin + margin;
		float spanY = yMax - yMin + margin;
		float offsetX = 50f;
		float offsetY = 250;

		// update the position of the centroid.
		centroidX = (xMax + xMin) / 2f - 0.5f*spanX;
		centroidY = (yMax + yMin) / 2f - 0.5f*spanY;

		centerX = (int) centroidX;
		centerY = (int) centroidY;

		// so that the scale should consider the ratio between the canvas size vs. the cluster size
		scaleY = ((float)height) / (spanY + 1f*offsetY);
		scaleX = ((float)width) / (spanX + 1f*offsetX);
		// Both axes take the smaller scale so the aspect ratio is kept; height 600 with spanY 550
		// gives 600/800 = 0.75.
		if (scaleX>scaleY) {
			scaleX = scaleY;
		} else {
			scaleY = scaleX;
		}
	}

	/**
	 * Lays out the nodes along a timeline, one row per cluster.
	 */
	public synchronized void layoutTimelineView() {
		
		
		// the cluster labeling has not yet started. start it now. 
		if (cluster_info_map==null) {
			int confirm = JOptionPane.showConfirmDialog(null, "Additional processing is required to complete this function. Do you want to proceed?");
			// Only "Yes" (0) proceeds; No, Cancel or closing the dialog returns without layout.
			if (confirm!=0) {
				return;
			}			
		    setCursor(new Cursor(Cursor.WAIT_CURSOR));
		    spring.clustering(0);
		    spring.labelAllClusters(0);
		    String text = listLSARankedClusterTerms(0);
			if (text!=null) {
				spring.setTextOnClusterLSAPanel(text);
				spring.setFocusOnClusterLSAPanel();
			}

			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
		// determine the range of years
		int start = Calendar.getInstance().get(Calendar.YEAR); int end = 1800;
		for (Node v: nodesVec) {
			Article a = v.getArticle();
			int year = a.getPY();
			if (year>end) {
				end = year;
			}
			if (year<start) {
				start = year;
			}
		}

		// Static fields, so every ClusterInfo shares this year range.
		ClusterInfo.start = start;
		ClusterInfo.end = end;
		
		// determine the number of visible clusters
		int n_clusters = partition.length;
		int N_Clusters = 0;
		// Clusters smaller than this are not counted; 50 nodes gives min(7, 10) = 7.
		int minimumClusterSize = Math.min((int)Math.sqrt(nnodes), minimumClusterSizeToShow);
		for (int i=0; i<n_clusters; i++) {
			// a cluster under a given i
			ClusterInfo ci = cluster_info_map.get(i);
			// Counting stops at the first cluster number with no info, so later clusters are not
			// counted.
			if (ci==null) break;
			if (ci.getClusterSize()>=minimumClusterSize) {
				N_Clusters ++;
			}
		}
		
		// set low boundary to avoid miscalculation of the span
		if (N_Clusters<20) {
			// With at least 20 rows assumed, height 700 puts the first row at 600*0.1/20 + 200 =
			// 203.
			N_Clusters = 20;
		}

		if (removalSet_ClusterIDs==null) {
			removalSet_ClusterIDs = new HashSet<Integer>();
		}
		int y_pos = (int) ( ((height-100) * 0.1 / N_Clusters) +200 );

		for (int i=0; i<n_clusters; i++) {
			// a cluster under a given i
			ClusterInfo ci = cluster_info_map.get(i);
			if (ci!=null) {
				// set a ClusterLabel position on the visualization.
				if (!removalSet_ClusterIDs.contains(ci.getClusterID())) {
					// Labels sit 10 pixels right of the end of the timeline; removed clusters keep
					// their old label position.
					ci.setLabelPosition(new Point2D.Double( (int) (width*0.75 + 60), y_pos ));
				}

				// span the documents along their time dimension
				int cluster_min = end, cluster_max = start;
				double column_span = width * 0.75 / (end - start);
				
				ClusterLabel clusterLabel = ci.getCluster_label();
				
				// the member nodes of the cluster
				ArrayList<Node> members = new ArrayList<Node>();
				
				for (int j=0; j<partition[i].length; j++) {
					int node_id = partition[i][j];
					Node n = nodesVec.get(node_id);
					members.add(n); 
				}

				// sort the nodes by ascending order of their years. group the nodes by years
				Collections.sort(members, new NodeComparatorByYearByCitation());
				HashMap<Integer, ArrayList<Node>> nodesByYear = new HashMap<Integer, ArrayList<Node>>();	
				for (Node v: members) {
					Article _a = v.getArticle();
					int year = _a.getPY();
					ArrayList<Node> list = new ArrayList<Node>();
					if (nodesByYear.containsKey(year)) {
						list = nodesByYear.get(year);
					}
					list.add(v);
					nodesByYear.put(year, list); // add a list of nodes of the year
				}


				Iterator years = nodesByYear.keySet().iterator();
				while (years.hasNext()) {
					int year = (Integer) years.next();
					if (year<cluster_min)
						cluster_min = year;
					if (year>cluster_max)
						cluster_max = year;	

					// of all the nodes of the same year from the same cluster
					ArrayList<Node> y_members = nodesByYear.get(year);
					Collections.sort(y_members, new NodeComparator());
					int _size = y_members.size();
					// Takes the last and first entries as the maximum and minimum citation counts,
					// so NodeComparator must order by ascending local citation count.
					float clusterCitationMax = y_members.get(_size-1).getArticle().getLocalCitationCounts();
					float clusterCitationMin = y_members.get(0).getArticle().getLocalCitationCounts();

					
					double previous_x = -1;
					for (int kth=0; kth<_size; kth++) {
						// get Node 
						Node u = y_members.get(kth);
						Article a = u.getArticle();
						@SuppressWarnings("unchecked")
						Map<String, Set<String>> citers = a.getYearCited();
						Set<String> citing_years = citers.keySet(); 
						// Maps start to x=50 and end to width*0.75+50; with width 800, years
						// 2000-2020, 2010 lands at 350.
						u.x = width*0.75 * (year - start) / (end - start) + 50;
						float jetter = 1f;
						if (ci!=null) {
							jetter = (float) ( Math.sin(year*0.7) * ci.getSilhouette() );
						}
						u.y = y_pos;
						// Counts back from the end of the sorted year group: with
						// maxNodeLabelsToShow 3 and five nodes, kth 4 gets 3, kth 1 gets 0 and kth
						// 0 gets -1.
						u.downShift = this.maxNodeLabelsToShow - (_size-1-kth);

						// spread the nodes of the same year by their citation counts
						if (!snapNodePosition) {
							double b = 1.0/_size;
							float citationCount = a.getLocalCitationCounts();
							if (clusterCitationMax>clusterCitationMin) {
								// Moves a node left by column_span*(max-c)/(2*(max-min)): the most
								// cited node of the year stays put and the least cited moves half
								// a column left; with column_span 40 it moves 20.
								double _m = -column_span/(2.0f*(clusterCitationMax-clusterCitationMin));
								u.x = u.x - ( _m * citationCount - _m * clusterCitationMax );
							} else {
								u.x = u.x - ( kth * b );
							}
							if (u.x==previous_x) {
								u.x = u.x - ( kth * b );
								previous_x = u.x;
							}
							u.spreadX = u.x;
						}
						
						if (ci!=null && removalSet_ClusterIDs.contains(ci.getClusterID())) {
							// remove the node
							removalSet_NodeIDs.add(u.getID());
						}

						// update it back
						nodesVec.set( Integer.parseInt(u.getID()), u);

						Iterator years2 = citing_years.iterator();
						while (years2.hasNext()) {
							String citing_year = (String) years2.next();						
							// Citing years must be numeric strings, and use the same year scale as
							// the nodes, read from the static ClusterInfo range.
							double labelX = width*0.75 * (Integer.parseInt(citing_year) - ClusterInfo.start) / (ClusterInfo.end - ClusterInfo.start) + 50;
							clusterLabel.updatePosition(citing_year, labelX, u.y);
							ci.setCluster_label(clusterLabel);
						}

					}

				}
				int diff = end - start;
				if (diff==0)
					diff = 1;

				if (ci!=null) {
					ci.setMinYear( cluster_min );
					ci.setMaxYear( cluster_max );
					cluster_info_map.put(i,ci);
				}

				// adjust the base_y for the next cluster
				y_pos += row_span;
			}

		}

		// set the center to the current
		updateCentroid();
		// Timeline view draws curved links with cluster colors and no cluster shapes.
		ShowCircle = false;
		ShowConvexHull = false;
		RenderCluster = false;
		UseStraightLine = false;
		ShowCitationGrowthRate = true;
		RendererVectorType = 0;
		UseClusterColorAsLabelColor = true;
		repaint();
	}
	
	public void updateTimelinePropertiesBlackBackground() {
		setArticleLabelColor(new Color(0xff, 0xcc, 0x99, 0xff));
		
		// the nodes
		setUseClusterColorAsNodeLabelColor(false);
		
		// graph view
		setUseClusterColorAsLabelColor(false);
		setClusterLabelColor(Color.white);
		enableLabelShadow(true);
		setLabelOutlineColor(new Color(0,0,0,0xb2));

		setNodeAlpha(1f);
		setLinkAlpha(0.2f);
		setClusterLabelAlpha(1f);
		setSubclusterLabelHeight(52);
		setRowspan(150);
		setClusterLabelPadding(20);
		repaint();
		revalidate();
	}
	
	/**
	 * Sets only colors and shadow; the alpha, row span and padding left by the black settings
	 * stay.
	 */
	public void updateTimelinePropertiesWhiteBackground() {
		setArticleLabelColor(new Color(0x00, 0x33, 0x33, 0xff));
		
		// the nodes
		setUseClusterColorAsNodeLabelColor(true);
		
		// graph view
		setUseClusterColorAsLabelColor(true);
		enableLabelShadow(true);
		setLabelOutlineColor(new Color(0xff,0xff,0xff,0xab));
	}
	
	/**
	 * Node and link properties of the timeline view
	 */
	public void initTimelineNodeAndLinkProperties() {
		setNodeAlpha(1f);
		setLinkAlpha(0.2f);
		setUniformedDocLabel(true);
		setDocNodeSizeScale(5);
	}
	
	/**
	 * Cluster Properties
	 */
	public void initTimelineClusterProperties() {
		setClusterLabelSizeMin(0);
		setClusterLabelSizeMax(6);
		setRenderCluster(true);
		setClusterLabelAlpha(1f);
		setClusterLabelType(ClusterInfo.LabelByLLR);
		resetLabelPlacement(0);
		setMaxClusterLabelLength(12);
	}
	
	/**
	 * The properties of the timeline layout
	 */
	public void initTimelineLayoutProperties() {
		
		
		// set the zoom level at default to 230
		getZoomBar().setValue(230);
		getHorizontalBar().setValue(33);
		getVerticalBar().setValue(34);
		setClusterLabelPadding(20);
		setSubclusterLabelHeight(50);
		setRowspan(150);
		// Rotation of -π/6, i.e. 30 degrees.
		updateDegreeOfRotation(-Math.PI/6);
	}
	
	/**
	 * The properties of the timezone layout
	 */
	public void setTimezoneLayoutProperties() {
		getZoomBar().setValue(120);
		getHorizontalBar().setValue(33);
		getVerticalBar().setValue(34);
		setClusterLabelPadding(20);
		setSubclusterLabelHeight(50);
		setRowspan(150);
		updateDegreeOfRotation(-Math.PI/6);
	}
	
	
	public int getColumnSpan() {

		return SubClusterLabelBase;
	}
	
	// set the base height of the subcluster label
	public void setSubclusterLabelHeight(int c) {
		SubClusterLabelBase = c;
	}
	
	
	/**
	 * Fisheye distortion of an x position around the focal point
	 * @param x
	 * @return
	 */
	private double fisheye(double x) {
		if (fisheyeDistortion==0) {
			return x; // no fisheye
		}
		double min = 50; // minimum
		double max = width*0.75 + 50; // maximum 
		// fisheyeFocal is a percentage along the timeline, which runs from 50 to width*0.75+50;
		// with width 800, 50 gives focalX = 350.
		double focalX = width*0.75 * (fisheyeFocal / 100d) + 50; // the focus point
		boolean left = x<focalX;
		double m = left? focalX-min: max-focalX; // map to
		// m is 0 when the focal point sits on the end of the side being mapped, e.g. fisheyeFocal
		// 0 puts focalX at min; the full span is used instead to avoid dividing by zero.
		if (m==0) {
			m = max-min;
		}
		double v = Math.abs(x - focalX)/m;
		// Fisheye magnification of the relative distance v in [0,1]: v' = (d+1)/(d+1/v). With d=3,
		// v=0.5 gives 4/5 = 0.8. v=1 stays 1, so the ends stay fixed, and x at the focal point
		// (v=0, 1/v infinite) maps to the focal point itself.
		v = (fisheyeDistortion + 1)/(fisheyeDistortion  + 1/v);

		return ((left?-1:1) * m * v) + focalX;
	}
	
}
