package solvenor.network;
import solvenor.util.project.Signature;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import solvenor.viz.ClusterLabel;
import solvenor.viz.ClusterLabelPosition;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import org.jgrapht.UndirectedGraph;
import org.jgrapht.alg.ConnectivityInspector;
import org.jgrapht.graph.DefaultEdge;
import org.jgrapht.graph.Pseudograph;

import pflp.SolveNorAdaptor;
import pflp.Label;
import pflp.PointFeature;

/**
 * Keeps the display state for a network and its cluster labels. Every painting pass here consults
 * removalSet_NodeIDs to decide what is hidden.
 */
public class GraphPanel extends ZoomablePanel implements Serializable,Runnable,MouseListener,MouseMotionListener {
	
	/**
	 * Rendering cluster labels
	 */
	boolean ShowLabelOutline = true;
	boolean proportionalFont = false;
	boolean ClusterLabelPlacement = false;
	int[][] partition;
	int clusterLabelSizeMin = 0, clusterLabelSizeMax=12;
	
	Signature signature;
	/**
	 * The transparency of edges.
	 */
	private float linkAlpha;

	
    int ClusterLabelType;
	
	boolean labelTermByBurstness = false;
	ArrayList<Interval> intervals;
	public int nnodes;
	public ArrayList<Node> nodesVec=new ArrayList<Node>();
	public ArrayList<Edge> edgesVec=new ArrayList<Edge>();
     
	
	int dpi = 1;
	static int width;
	
    /**
     * Node ids are stored as strings. Edge endpoints are converted with String.valueOf before
     * lookup.
     */
    Set<String> removalSet_NodeIDs; // list of node that would not be shown	
	
    Color clusterLabelColor;
	
	/**
	 * A toggle to switch the display of cluster labels on and off.
	 */
	boolean ShowClusterLabels;
	Map<Integer, ClusterInfo> cluster_info_map;
	public int currentView; 		

    private Color labelOutlineColor = Color.white;
	

	/**
	 * The flag to indicate whether cluster label placement is turned on.
	 */
	private boolean clusterLabelPlacementOn = false;
	/**
	 * Rotation angle of cluster label.
	 */
	private double degreeOfRotation;
	
	private java.util.HashSet<Integer> removalSet_ClusterIDs;
	private int minimumClusterSizeToShow = 10;

	
	/**
	 * Show or not show the values of raw counts for links.
	 */
	private boolean ShowLinkRawCount = false;
    
    /**
     * The transparency of the guiding lines.
     */
	private float GuidingLineAlpha = 0.0f;
    
	private float lowerBoundNodeLabelAlpha = 200;
	private int LabelAlignment = 0;
	
	/**
	 * 
	 * Indicate the alignment style of the title label of a cluster.
	 * By default, its value is 0.
	 *     
	 */
	private int ClusterLabelAlignment = 0;

	/**
	 * ClusterColors hold the colors used by rendering clusters.
	 */
	private Map<Integer, Color> clusterColors;
	
	/**
	 * Determine if cluster label color should be the same as cluster color.
	 * Initial value is false.
	 */
	private boolean UseClusterColorAsLabelColor = false;
	
	private boolean yearByYearLabelAlignmentCenter = true;
	
	/**
	 * keep the focal length of the fisheye view
	 */
	private double fisheyeFocal = 100.0;
	
	private float ClusterAnnualLabelAlpha = 0.8f;
	private float clusterLabelAlpha = 0.8f;
	private float nodeLabelAlpha = 0.8f;
	
	/**
	 * default 30px
	 */
	private int row_span = 30;
	private int SubClusterLabelBase = 1;
	
	/**
	 * default value is 0, no padding
	 */
	private int clusterLabelPadding = 0;  
	
	private boolean snapNodePosition = true;
	
	private float nodeFillColorAlpha = 0.7F;
	
	private boolean showSubClusterLabels;
	
	private int select_R_rows_LSI = 3;
	private int select_D_dimensions_LSI = 2;
	
	private int maxClusterLabelLength = 30; // 30 characters
	
	private boolean UseClusterColorAsNodeLabelColor = false;
		
    private Set<String> largestCCs;
    
	/**
	 * 
	 * Hides the nodes of clusters smaller than the smaller of sqrt(nnodes) and
	 * minimumClusterSizeToShow; when filterOut is false, all cluster labels are shown again.
	 */
	public void filterOutSmallClusters(boolean filterOut) {
		
		if(cluster_info_map == null){
			return;
		}
		
		// Created on first use; cluster ids stay in it across calls.
		if(removalSet_ClusterIDs == null){
			removalSet_ClusterIDs = new java.util.HashSet();
		}
		
		int cid=0;
		// Turning the filter off makes every node visible again and re-enables every cluster
		// label.
		if(!filterOut){
			
			this.removalSet_NodeIDs.clear();
			Iterator clusters = cluster_info_map.keySet().iterator();
			while(clusters.hasNext()){
				cid = (Integer) clusters.next();
				ClusterInfo ci = (ClusterInfo) this.cluster_info_map.get(cid);
				if(ci!=null){
					ci.setShowLabel(true);
					cluster_info_map.put(cid, ci);
				}
			}
			this.removalSet_NodeIDs.clear();
			return;
		}
		
		// The size cutoff is the smaller of floor(sqrt(nnodes)) and minimumClusterSizeToShow. With
		// 50 nodes, sqrt gives 7, so clusters with fewer than 7 members are hidden. With 400
		// nodes, sqrt gives 20 and the cap of 10 applies.
		int lowerSizeLimit = Math.min((int) Math.sqrt(nnodes), minimumClusterSizeToShow);
		int clusters_count = partition.length;
		// Cluster 0 of partition is never considered, so its nodes are never hidden by size.
		for(cid=1; cid<clusters_count; cid++){
			int clusterSize = partition[cid].length;
			if(clusterSize<lowerSizeLimit){
				removalSet_ClusterIDs.add(cid);
				for(int i=0;i<clusterSize; i++){
					int nodeid = partition[cid][i];
					removalSet_NodeIDs.add(String.valueOf(nodeid));
				}
				
				
			}
		}
		
	}


	public void toggleClusterCentroids() {
		if(cluster_info_map==null){
			return;
		}
		Iterator clusters = this.cluster_info_map.keySet().iterator();
		int cid = 0;
		while(clusters.hasNext()){
			cid = (Integer) clusters.next();
			ClusterInfo ci = (ClusterInfo) this.cluster_info_map.get(cid);
			// Flips each cluster's own flag, so two calls restore the previous choice. The
			// centroid is recomputed at once.
			ci.setUseMedianAsCentroid(!ci.isUseMedianAsCentroid());
			ci.findCentroid();
			cluster_info_map.put(cid, ci);
		}		
	}	
	
	public void showLargestConnectedComponent(boolean showLargestConnectedComponent) {

		
		if(!showLargestConnectedComponent){
			
			this.removalSet_NodeIDs.clear();
			signature.setLCC(0);
			signature.setkLCC(0);
			repaint();
			return;
		}
		
        // A Pseudograph accepts self-links and repeated edges, so such edges in edgesVec do not
        // stop the build.
        UndirectedGraph<String, DefaultEdge> g = new Pseudograph<String, DefaultEdge>(DefaultEdge.class);

        //
        // add the vertices
        //
        for(Node n: this.nodesVec){
            // Components come from every node and edge, whatever is currently hidden. Node ids
            // must equal String.valueOf of edge endpoints, or JGraphT rejects the edge because its
            // vertex is absent.
            g.addVertex(n.id); // use non-filtered set!!!
        }

        //
        // add edges to create linking structure
        //
        for(Edge e: this.edgesVec) {
           
            String from =  String.valueOf(e.from);
            String to =    String.valueOf(e.to);
            g.addEdge(from, to);
        }
        ConnectivityInspector<String, DefaultEdge> inspector = new ConnectivityInspector<String, DefaultEdge>(g);
        List<Set<String>> sets = inspector.connectedSets();
        // Sorts components by descending size by comparing o2 against o1.
        Collections.sort(sets, new Comparator<Set<String>>() {
        	
           public int compare(Set<String> o1, Set<String> o2) {
              return ((Comparable<Integer>) Integer.valueOf(o2.size())).compareTo(Integer.valueOf(o1.size()));
           }
          
        });

        Set LCC = sets.get(0); // largest connected component
        signature.setLCC(LCC.size());
        signature.setkLCC(1);
        // node filtering
        for(Node n: this.nodesVec){
        	// Nodes are only added to the removal set here. Nodes hidden earlier stay hidden until
        	// a call with false clears the set.
        	if(!LCC.contains(n.id)){
        		removalSet_NodeIDs.add(n.id);
        	}
        }       
        repaint();
	
	}
	/**
	 * Shows only the nodes of the k largest connected components.
	 * @param showLargestConnectedComponent
	 */
	public void showLargestKConnectedComponents(boolean showLargestConnectedComponent, int k) {


		if(largestCCs==null){
			largestCCs = new HashSet<String>();
		}
		if(!showLargestConnectedComponent){
			largestCCs.clear();
			
			this.removalSet_NodeIDs.clear();
			signature.setLCC(0);
			signature.setkLCC(0);
			
			repaint();
			return;
		}
		
        UndirectedGraph<String, DefaultEdge> g = new Pseudograph<String, DefaultEdge>(DefaultEdge.class);

        //
        // add the vertices
        //
        for(Node n: this.nodesVec){
            g.addVertex(n.id); // use non-filtered set!!!
        }

        //
        // add edges to create linking structure
        //
        for(Edge e: this.edgesVec) {
           
            String from =  String.valueOf(e.from);
            String to =    String.valueOf(e.to);
            g.addEdge(from, to);
        }
        ConnectivityInspector<String, DefaultEdge> inspector = new ConnectivityInspector<String, DefaultEdge>(g);
        List<Set<String>> sets = inspector.connectedSets();
        Collections.sort(sets, new Comparator<Set<String>>() {
        	
           public int compare(Set<String> o1, Set<String> o2) {
              return ((Comparable<Integer>) Integer.valueOf(o2.size())).compareTo(Integer.valueOf(o1.size()));
           }
          
        });

        // The list is sorted by size, largest first. Index 0 is the largest component and already
        // holds its own members, so the loop only adds components 1 to k-1. With components of 40,
        // 12, 5 and 2 and k = 3, 57 nodes stay visible.
        largestCCs = sets.get(0); // largest connected component
        // merge other components 
        if(k>sets.size()){
        	k = sets.size();
        }
        for(int i=0;i<k; i++){
        	largestCCs.addAll(sets.get(i));
        }
        
        signature.setLCC(largestCCs.size());
        signature.setkLCC(k);
        // node filtering
        for(Node n: this.nodesVec){
        	if(!largestCCs.contains(n.id)){
        		removalSet_NodeIDs.add(n.id);
        	}
        }  
        repaint();
		
	}
	@Override	
	public void setShowLinkRawCount(boolean SLRC){
		this.ShowLinkRawCount = SLRC;
	}
	@Override
	public boolean getShowLinkRawCount(){
		return this.ShowLinkRawCount;
	}	
	
	/*
	 * Compute raw counts for edges, i.e. the number of input data items 
	 * whose doc pairs are represented by a given edge in a network.
	 */
	public void addRawCountsToEdges(){
		int m=this.edgesVec.size();
		for(int i=0;i<m;i++){
			Edge e = (Edge) this.edgesVec.get(i);
			// intervals must be set before this call, since raw counts are derived from them and
			// nodesVec.
			e.setRawCount(intervals, this.nodesVec);
			this.edgesVec.set(i, e);
		}
	}
    @Override	
	public void setGuidingLineAlpha(float f) {
    	this.GuidingLineAlpha = f;
	}
	
	private void clusterLabelPlacement() {
		Vector control_points = new Vector();		
		Font _font = new Font("SanSerif",Font.BOLD, clusterLabelSizeMax*dpi);
		/**
		 * With proportionalFont, clusterLabelSize is proportional to the square root of the number of nodes in a cluster.
		 */
		Iterator clusters = cluster_info_map.keySet().iterator();
		while(clusters.hasNext()){
			Integer cid = (Integer) clusters.next();
			ClusterInfo ci = (ClusterInfo) cluster_info_map.get(cid);
			
			// A cluster counts as hidden when its first member is hidden. This assumes filtering
			// removes whole clusters, as filterOutSmallClusters does, and that every cluster has
			// at least one member.
			if(removalSet_NodeIDs.contains(((Node) ci.getMembers().get(0)).getID())){
				continue;
			}
			
			Point2D.Double c = ci.getCentroid();
			
			if(proportionalFont){
				// The cast truncates only the square root before multiplying. A cluster of 10
				// gives 3 * 12 * 1 = 36 at default settings.
				int size0 = (int)Math.pow(ci.getClusterSize(),0.5) * clusterLabelSizeMax*dpi;
		        
		        // A cluster whose sqrt(size) is below clusterLabelSizeMin*dpi gets a size-0 font.
		        // With the default minimum of 0, no cluster is suppressed.
		        if(Math.pow(ci.getClusterSize(),0.5) < clusterLabelSizeMin*dpi){
		        	size0 = 0;
		        }
		        _font = new Font("SanSerif",Font.BOLD, size0);
			}
	        String text = "...";
	        ci.initClusterLabel();
	        ClusterLabel cluster_label = ci.getCluster_label();          
		    // Types 0 and 4 both use the full label text. Any other value leaves "...".
		    switch(ClusterLabelType){
		      case(0):
		    	  text = cluster_label.toString();
		      break;
		      case(1):
		    	  text = cluster_label.getLabel_LSI();
		      break;
		      case(2):
		    	  text = cluster_label.getLabel_LLR();
		      break;
		      case(3):
		    	  text = cluster_label.getLabel_MI();
		      break;		  
		      case(4):
		    	  text = cluster_label.toString();
		      break;
		    }	        
	        	        
	        String c_label = text;

	        double x = c.getX();
	        double y = c.getY();
	        
	        /**
	         * Default priority = 1.0
	         */
	        double priority = 1.0;
	        PointFeature p = new PointFeature(x*dpi, y*dpi, priority, c_label, _font);
	        control_points.add(p);
		}
		
		/**
		 * NOTE THAT SolveNorAdaptor is used as an interface to the pflp package
		 */
		SolveNorAdaptor ad = new SolveNorAdaptor(control_points,"SolveNor");
		// The adaptor is expected to return one Label per PointFeature, in the order the features
		// were added.
		Label[] labelpositions = ad.getLabelPositions(); 
		
		// This pass must walk the same keySet order and skip exactly the same clusters as the
		// first pass. Otherwise pflp_cnt no longer points at the right label. The map and
		// removalSet_NodeIDs must not change between the two passes.
		int pflp_cnt = 0;
		clusters = cluster_info_map.keySet().iterator();
		while(clusters.hasNext()){
			Integer cid = (Integer) clusters.next();			
			ClusterInfo ci = (ClusterInfo) cluster_info_map.get(cid);
			// skip the same clusters as above so that positions line up with features
			if(removalSet_NodeIDs.contains(((Node) ci.getMembers().get(0)).getID())){
				continue;
			}
			Point2D.Double pos = labelpositions[pflp_cnt].getCenter();
		    ci.setCentroid(pos);
			pflp_cnt++;
		}
	}
	  
      /**
       * Paint cluster labels. The transparency of a cluster label follows
       * the silhouette value of the cluster.
      */	
	private void paintClusterLabels(Graphics2D gg) {

		
		if(this.cluster_info_map==null){
			return;
		}
		// Placement runs on the next paint only, then the flag is reset so later repaints keep the
		// placed positions.
		if(clusterLabelPlacementOn){
			clusterLabelPlacement();
			clusterLabelPlacementOn = false;
		}
		
		Iterator clusters = cluster_info_map.keySet().iterator();
		while(clusters.hasNext()){
			Integer cid = (Integer) clusters.next();
			ClusterInfo ci = (ClusterInfo) cluster_info_map.get(cid);
			if(removalSet_NodeIDs.contains(((Node) ci.getMembers().get(0)).getID())){
				continue;
			}			
			if(this.UseClusterColorAsLabelColor){
				// This overwrites the shared clusterLabelColor, so later clusters and the
				// sub-cluster labels use the last cluster's darkened color. clusterColors needs an
				// entry for every cluster id.
				this.clusterLabelColor = this.clusterColors.get(cid).darker();
			}
			
			java.awt.geom.Point2D.Double c = ci.getCentroid();			
			// View 3 places titles at the stored label position rather than the centroid. Clusters
			// without one are skipped.
			if(currentView==3){
				c = ci.getLabelPosition();
			}

			if(c==null){
				continue;
			}
			int cx = (int)c.getX();
			int cy = (int)c.getY();
			String terms = "...";
			ci.initClusterLabel();
			
	        ClusterLabel cluster_label = ci.getCluster_label();
	        try{
			    switch(ClusterLabelType){
			      case(0):
			    	  terms = cluster_label.toString();
			      break;
			      case(1):
			    	  terms = cluster_label.getLabel_LSI();
			      break;
			      case(2):
			    	  terms = cluster_label.getLabel_LLR();
			      break;
			      case(3):
			          terms = cluster_label.getLabel_MI();
			      break;		  
			      case(4):
			    	  terms = cluster_label.toString();
			      break;
			    }			
		 
			        	        
			    if(ci == null){
			    	System.err.println("GraphPanel(9025): ci==null");
			    }
		        String c_label = terms;
		        
		        // Each cluster title is drawn with its silhouette as opacity. The value is capped
		        // at 1 because AlphaComposite only accepts alpha from 0 to 1.
		        float ci_transparency = ci.getSilhouette(); 
		        if(ci_transparency>1f){
		        	ci_transparency=1f;
		        }
		        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ci_transparency));
		        if(!proportionalFont)
	                gg.setFont(new Font("SanSerif", Font.BOLD, (int)(clusterLabelSizeMax*1.5f*dpi)));
	            else{
		        	// Here the whole product is truncated. A cluster of 10 gives (int)(3.162 * 12
		        	// * 1.5 * 1) = 56.
		        	int size0 = (int)(Math.pow(ci.getClusterSize(),0.5) * clusterLabelSizeMax*1.5*dpi);
		            
		        	if(Math.pow(ci.getClusterSize(),0.5) < clusterLabelSizeMin*dpi){
		           	    size0 = 0;
		           	}
		           	gg.setFont(new Font("SanSerif", Font.BOLD, size0));
		        }
		        if(ci.isShowLabel() && ShowClusterLabels){
		        	
		            int cx_ = cx;
			        int cy_ = cy;			         
			        String clusterLabel = "#" + ci.getClusterID() + " " + c_label;
			        Rectangle2D bounds=null;
			        // Restores the centroid before alignment or placement shifts it again.
			        ci.resetCentroid();
			        
			        
			        // center align the cluster title labels
			        if(currentView==0){
			        	
				        /*
				         * checks if the offset for this cluster label has been determined.
				         */
			        	if(ci.isAllowLabelPlacement()){
					    	// The centered offset is computed once per cluster. After that,
					    	// placement is disabled so later paints keep the same x.
					    	ci.clusterLabelAlignmentCenter(gg, clusterLabel);
					    	cx = (int)ci.getCentroid().getX();

					    	ci.setAllowLabelPlacement(false);		        	
					    }
			        	
			         
				        if(ClusterLabelPlacement){
					        Font currentFont = gg.getFont();
					        FontRenderContext frc = gg.getFontRenderContext();
					        TextLayout layout = new TextLayout(clusterLabel, currentFont, frc);
					        bounds = layout.getBounds();
					        bounds = this.optimizeLabelPlacement(0, clusterLabel, currentFont, frc, cx, cy);
					        cx_ = (int)bounds.getX();
					        cy_ = (int)bounds.getY();
					        ci.setCentroid(new java.awt.geom.Point2D.Double(cx_,cy_));
					    }
				        cluster_info_map.put(cid, ci);
			        }
			        
			        if(currentView==3){
			        	// In view 3, titles line up in one column at three quarters of the shared
			        	// static width plus 50 and the padding, passed through the fisheye. A
			        	// width of 800 and padding 0 give 650 before the fisheye.
			        	cx_ = (int) fisheye(this.width * 0.75 + 50 + this.clusterLabelPadding);
			        }
			        
			        if(ShowLabelOutline){
				        TextFont.Outline(gg, gg.getFont(), clusterLabel, cx_,  cy_, dpi, clusterLabelColor,
								   labelOutlineColor.brighter(), clusterLabelAlpha);
			        }
			        else{
			        	gg.setColor(clusterLabelColor);
			            gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, clusterLabelAlpha));
				    	gg.drawString(clusterLabel, cx_*dpi, cy_*dpi);
				    	gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, linkAlpha));
				    	
			        }
			        // When the title has moved from its centroid, a faint blue leader joins them.
			        // It meets the label a sixth of its width in, at the bottom edge if the label
			        // is above and at the top edge if below.
			        if(currentView!=3 && (cx!=cx_ || cy!=cy_)) {
			    	    
				    	gg.setColor(Color.blue);
						gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2f));
			        	if(cy_>cy){
				    	    gg.drawLine(cx, cy, cx_+(int)(bounds.getWidth()/6), cy_-1);
				        }
			
				        if(cy_<cy){
				     	    gg.drawLine(cx, cy, cx_+(int)(bounds.getWidth()/6), cy_+(int)bounds.getHeight()+1);
				        }				        
				    }
				        
		        }		
		        // Restores link transparency so later drawing is not left at a label's alpha.
		        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, linkAlpha));

	        }
	        catch(java.lang.NullPointerException x){
	        	System.err.println("GraphPanel(9131): missing cluster labels. terms: "+terms);
	        }
			
	        if(currentView==3 && this.showSubClusterLabels){
	        	ci = (ClusterInfo) this.cluster_info_map.get(cid);
        		cluster_label = ci.getCluster_label();
	        	HashMap<Integer, ClusterLabelPosition> yby_labels = cluster_label.getYearByYearPosition();
	        	Iterator years = yby_labels.keySet().iterator();
	        	while(years.hasNext()){
	        		int year = (Integer) years.next();
	        		ClusterLabelPosition clp = (ClusterLabelPosition) yby_labels.get(year);
	        		String yLabel = clp.getLabel();
	        		if(yLabel==null){
	        			yLabel = "...";
	        		}
        			java.awt.Font defaultFont = gg.getFont();
        			final int fontsize = defaultFont.getSize();

        			
	        		// Dimensions are separated by ';' and rows within a dimension by newlines.
	        		String[] dimensions = yLabel.split(";");
	        		// Sub-cluster labels start above the year position by SubClusterLabelBase +
	        		// 0.3*row_span, which is 1 + 9 = 10 px at defaults.
	        		double d = (this.SubClusterLabelBase+0.3*row_span);
	        		double _x = clp.getX();
		        	double _y = (double)clp.getY() - d;
		    		int dimension_padding = 3;
		    		for(String dimension: dimensions){
		    			String[] rows = dimension.split("\n");	
		    			for(int i=0;i<rows.length; i++){
	    					String _label = rows[i].trim();
	    					
	    					// Longer rows are cut to maxClusterLabelLength characters plus "...",
	    					// so the default gives at most 33 characters.
	    					if(_label.length()>this.maxClusterLabelLength){
	    						_label = _label.substring(0, this.maxClusterLabelLength) + "...";
	    					}
	    					// Each later row in a dimension is one point smaller than the row
	    					// above.
	    					Font font = new Font("Arial",Font.BOLD,fontsize-i);
	    					gg.setFont(font);
	
	    					if(_label.length()>0){
	    						if(ShowLabelOutline){
	    							TextFont.OutlineRotated(gg, font, _label, fisheye(_x),  (double)_y, dpi,
	    									clusterLabelColor, labelOutlineColor, 									
	    									ClusterAnnualLabelAlpha, 
	    									degreeOfRotation, 
	    									yearByYearLabelAlignmentCenter);
	    					    }
	    						else{
	    							gg.setColor(clusterLabelColor);
	    							gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ClusterAnnualLabelAlpha));
	    							if(degreeOfRotation==0){
	    								int stringWidth = 0;
	    								if(yearByYearLabelAlignmentCenter){
	    									stringWidth = gg.getFontMetrics().stringWidth(_label);
	    								}
	    								// Without centering, stringWidth stays 0 and the text
	    								// starts at the fisheye x.
	    								gg.drawString(_label, (int)(fisheye(_x)-stringWidth/2)*dpi, (int)_y*(int)dpi);
	    							}
	    							else{
	    								TextFont.drawStringWithAngle(gg, fisheye(_x)*dpi, _y, degreeOfRotation, _label);
	    							}
    								gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.linkAlpha));
	    							
	    						}
	    					}
	    					
	    					// Rows advance by their font size plus 2. At size 18, rows sit 20 then
	    					// 19 px apart, with 3 px more between dimensions.
	    					_y = _y + (fontsize-i)+2;	    					    
		    			}	
		    			_y += (double) dimension_padding;
		    		}
        			// Restores the font so the next year's rows start from the same base size.
        			gg.setFont(defaultFont);
		    	}
	        	
	        }
        }
	}
	public void setLowerBoundNodeLabelAlpha(float f) {
		lowerBoundNodeLabelAlpha = f;
	}
	@Override
	public float getLowerBoundNodeLabelAlpha(){
		return lowerBoundNodeLabelAlpha;
	}
	@Override
	public int getLabelAlignment() {
		return LabelAlignment;
	}
	public void setLabelAlignment(int value) {
		LabelAlignment = value;
	}
	@Override
	public int getClusterLabelAlignment() {
		return ClusterLabelAlignment;
	}
	public void setClusterLabelAlignment(int value) {
		ClusterLabelAlignment = value;
	}
	@Override
	public float getGuidingLineAlpha() {
		return this.GuidingLineAlpha;
	}
	public void setyearByYearLabelAlignmentCenter(boolean value) {
		yearByYearLabelAlignmentCenter = value;
	}	
	@Override
	public double getFisheyeFocal() {
		return fisheyeFocal;
		
	}	
	@Override
	public void setFisheyeFocal(double f) {
		fisheyeFocal = f;		
	}	
	
	/**
	 * Get the transparency of cluster labels along years.
	 * @return value
	 */
	@Override	
	public float getYearByYearLabelAlpha(){
		return ClusterAnnualLabelAlpha;
	}
	@Override
	public void setYearByYearLabelAlpha(float alpha) {
		ClusterAnnualLabelAlpha = alpha;
	}
	@Override
	public float getClusterLabelAlpha() {
		return clusterLabelAlpha;
	}
	@Override
	public void setClusterLabelAlpha(float a) {
		clusterLabelAlpha = a;		
	}
	@Override
	public float getNodeLabelAlpha() {
		return nodeLabelAlpha;
	}
	@Override
	public void setNodeLabelAlpha(float f) {
		nodeLabelAlpha = f;		
	}
	@Override
	public int getRowspan(){
		return row_span;
	}
	@Override
	public void setRowspan(int r){
		row_span = r;
		
	}
	@Override
	public int getClusterLabelPadding() {
		return clusterLabelPadding;
	}
	@Override
	public void setClusterLabelPadding(int p) {
		clusterLabelPadding = p;		
	}	
	
	public void setSnapNodePosition(boolean value) {
		snapNodePosition = value;
	}

	public boolean getSnapNodePosition() {
		return snapNodePosition;
	}

	public float getNodeAlpha() {
		return this.nodeFillColorAlpha;
	}

	public void setNodeAlpha(float f) {
		this.nodeFillColorAlpha = f;		
	}
	public void setShowSubClusterLabels(boolean status){
		this.showSubClusterLabels = status;
	}
	public boolean isShowSubClusterLabels(){
		return this.showSubClusterLabels;
	}
	/**
	 * If a term label is assigned to a cluster by its burstness score.
	 * @param b
	 */
	public void setTermLabelByBurstness(boolean b){
		this.labelTermByBurstness = b;
	}
	@Override
	public int getMaxLSIDimensionsToDisplay() {
		return this.select_D_dimensions_LSI;
	}
	@Override
	public void setMaxLSIDimensionsToDisplay(int d) {
		this.select_D_dimensions_LSI = d;		
	}
	@Override
	public int getMaxLSIRowsToDisplay() {
		return this.select_R_rows_LSI;
	}
	@Override
	public void setMaxLSIRowsToDisplay(int r) {
		this.select_R_rows_LSI = r;		
	}
	@Override
	public void setMaxClusterLabelLength(int max) {
		maxClusterLabelLength = max;		
	}
	@Override
	public int getMaxClusterLabelLength() {
		return this.maxClusterLabelLength;
	}
	public void setUseClusterColorAsNodeLabelColor(boolean b) {
		this.UseClusterColorAsNodeLabelColor = b;
	}
}
