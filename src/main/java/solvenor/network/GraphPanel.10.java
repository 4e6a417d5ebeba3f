package solvenor.network;

import Jama.Matrix;
import Jama.SingularValueDecomposition;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.filters.FileChooserFileTypeFilter;
import solvenor.network.algorithm.sva.EdgeChange;
import solvenor.text.AggregatedCitersText;
import solvenor.text.CiterInfo;
import solvenor.text.Labeling;
import solvenor.text.SVD;
import solvenor.text.lsa.KeyValue;
import solvenor.text.lsa.LSA;
import solvenor.util.project.Signature;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import solvenor.viz.Spring;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GraphPanel extends ZoomablePanel implements Serializable,
		Runnable,
		MouseListener,
		MouseMotionListener {
	boolean LegendOn = true;
	Labeling labeling;
	int[][] partition;
	Signature signature;
	public boolean IsStopped = false;
	public boolean Motion = true;
	int ClusterLabelType;
	int ClusterLabelSource;
	double currentStress = 1.0;
	double lastStress = 1.5; 
	int step = 0; 
	Spring spring; 
	public SparseDoubleMatrix2D mat;  
	public int nnodes;  
	public int nedges; 
	public ArrayList<Node> nodesVec = new ArrayList<Node>(); 
	public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();
	public ArrayList<Edge> edgesVec = new ArrayList<Edge>(); 
	public Thread relaxer;
	static int width; 
	static int height; 
	boolean ShowClusterLabels;  boolean ShowConvexHull;  boolean ShowCircle;    
	Map<Integer, ClusterInfo> cluster_info_map;   
	int stepsToStretchStop;
	private float xMax;
	private float xMin;
	private float yMin;
	private float yMax;     
	private HashSet<Rectangle2D> acceptedBoundsOfNodeLabels;  
	private HashSet<Rectangle2D> acceptedBoundsOfClusterLabels;
	Node pick; 

	// LabelType: 1 = node label, 0 = cluster label
	public Rectangle2D optimizeLabelPlacement(int LabelType,
			String label, Font font, FontRenderContext frc, int x0, int y0) {

		// The label's bounds object is reused and moved in place during the search below; only a
		// rectangle that passes the overlap test is stored.
		TextLayout layout = new TextLayout(label, font, frc);
		Rectangle2D bounds = layout.getBounds(); 
		bounds.setRect(x0, y0, bounds.getWidth(), bounds.getHeight()); 


		// Rule: a label that fits at its anchor is registered and returned unchanged. Types other
		// than 0 and 1 are returned but never registered.
		if (!this.HasOverlaps(bounds, LabelType)) {
			if (LabelType == 1) {
				acceptedBoundsOfNodeLabels.add(bounds);
			}
			if (LabelType == 0) {
				acceptedBoundsOfClusterLabels.add(bounds);
			} 
			return bounds;
		}

		Point p = new Point(x0, y0); 
		Point q = new Point(x0, y0);
		// Any candidate within the search (radius under 500) beats this start value, so the first
		// free position is always accepted.
		double MinimumDistance = 1000.0; 
		Rectangle2D bestLocation = new Rectangle2D.Double(q.x, q.y, bounds.getWidth(), bounds.getHeight());


		// Counts improvements, not tries. After 20 closer free spots the search ends early.
		// Otherwise it covers radii 2 to 498 in steps of 2, with 180 angles on each ring.
		int valid = 0;   
		double dx = 0, dy = 0;
		boolean stop = false; 

		// search outward on growing circles for a free position near (x0, y0)
		for (int r=2; r<500&&!stop; r+=2) { 
			for (int theta=0; theta<360; theta+=2) {
				dx = r*Math.cos(theta); 
				dy = r*Math.sin(theta); 
				q.x = (int) (x0+dx); q.y = (int) (y0+dy); 
				bounds.setRect(q.x, q.y, bounds.getWidth(), bounds.getHeight());
				
				double d = p.distance(q); 
				if (!HasOverlaps(bounds, LabelType) && d<MinimumDistance) {
					MinimumDistance = d; 
					bestLocation = new Rectangle2D.Double(q.x, q.y, bounds.getWidth(), bounds.getHeight());


					valid++;  
					if (valid==20) {
						stop = true; 
						break;
					} 
				}
			}  
		} 
									
		// If no free spot was found, bestLocation is still the anchor rectangle. It is registered
		// anyway, so the label may overlap others.
		if (LabelType == 1) {
			acceptedBoundsOfNodeLabels.add(bestLocation);
		}
		else if (LabelType == 0) {
			acceptedBoundsOfClusterLabels.add(bestLocation);
		}
		
		return bestLocation;   
	}

	/**
	 * Cluster labels are tested only against cluster labels. Node labels are tested against both
	 * sets, so they give way to cluster labels. Any other type never overlaps.
	 */
	public boolean HasOverlaps(Rectangle2D r, int LabelType) {
		Rectangle2D a = null; 
		if (LabelType==0) {
			Iterator it = acceptedBoundsOfClusterLabels.iterator(); 
			while (it.hasNext()) {
				a = (Rectangle2D) it.next();
				if (r.intersects(a)) {
					return true;
				}
			}
			return false; 
		} 
	
		if (LabelType==1) {
			Iterator it = acceptedBoundsOfClusterLabels.iterator(); 
			while (it.hasNext()) {
				a = (Rectangle2D) it.next();
				if (r.intersects(a)) {
					return true;
				}
			}
		  
			it = acceptedBoundsOfNodeLabels.iterator(); 
			while (it.hasNext()) {
				a = (Rectangle2D) it.next();
				if (r.intersects(a)) {
					return true;
				}
			}
		} 

		return false;  
	}

	/**
	 * Returns null when the key is unknown.
	 */
	public Node getNodeByKey(String key) {
		Node n = null;
		if (nodeID_lookup.containsKey(key)) {
			n = nodesVec.get(nodeID_lookup.get(key));
			return n;
		}
		return n;
	}

	  
	public void saveAsPDF() {
	}

	public void saveAsPNG(String projectPath) {
		if (projectPath==null) {
			projectPath = System.getProperty("user.home"); 
		}
		File png = new File(projectPath+File.separator+"my_image.png");		
		
		JFileChooser jfc = new JFileChooser(projectPath);
		jfc.setDialogTitle("Save the current display to an image file in PNG");
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".png", "PNG Images", true));   
		jfc.setSelectedFile(png);
		
		int selection = jfc.showSaveDialog(null); 
		if (selection==JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(null, "OK, cancel it!");
			return; 
		}
		
		png = jfc.getSelectedFile(); 
		
		// The image is 3 times the panel size, and the graphics are scaled to match so painting in
		// panel coordinates fills it. For example, an 800x600 panel gives a 2400x1800 PNG.
		int dpi = 3; 
		Dimension d = getSize(); 
		BufferedImage image = (BufferedImage) createImage(d.width*dpi, d.height*dpi); 
 	  
 	    Graphics2D _gg = (Graphics2D) image.createGraphics(); 		
		_gg.scale(dpi, dpi); 
		paintAll(_gg);   
		_gg.dispose();    
		
		try { 
			// The success message appears only when ImageIO found a PNG writer and wrote the file.
			if (ImageIO.write(image, "png", png))  { 
				JOptionPane.showMessageDialog(null, "The image is saved to file "+png.getAbsolutePath()+".");
			} 
		} 
		catch (IOException e)  {  
			JOptionPane.showMessageDialog(null, "Error: JournalsBaseMap(6122): "+e.getMessage()); 
		} 
	}

	private void savePNG(BufferedImage image, boolean BatchMode) {
		
		String defaultPath = Spring.currentProject.getProjectHomePath();
		// MST is checked after PF, so when both flags are set the name uses "mst". Example name:
		// "pf_2000-2010_v120_e340.png".
		String pruning = "net"; 
		if (signature.isPruneWithPF()) {
			pruning = "pf";
		} 
		if (signature.isPruneWithMST()) {
			pruning = "mst";
		} 
		String range = signature.getBegin()+"-"+signature.getEnd();  
		String pngFilename = pruning+"_"+range+"_v"+nnodes+"_e"+nedges+".png"; 
		
		File pngFile = new File(defaultPath+File.separator+pngFilename); 
		try {   
			// Batch mode skips the dialog and writes straight to the default project path.
			if (!BatchMode) {
				JFileChooser jfc = new JFileChooser(defaultPath);
				jfc.setDialogTitle("Specify an Image File (*.png) to Save");
				jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				jfc.setFileFilter(new FileChooserFileTypeFilter(".png", "PNG Images", true));
				jfc.setSelectedFile(pngFile); 
				
				int selection = jfc.showSaveDialog(null);
				if (selection== JFileChooser.CANCEL_OPTION) {
					JOptionPane.showMessageDialog(null, "The save operation is canceled!");
					this.repaint();
					return; 
				}
				
				pngFile = jfc.getSelectedFile(); 
				
			}
			ImageIO.write(image, "png", pngFile); 
			this.repaint();
		}
		catch (IOException ioe) { 
			System.err.println("GraphPanel(5885): "+ioe.getMessage()); 
		}   
	}


	public void shift_clusters() {
		if (cluster_info_map==null||partition==null) return; 
		int num_clusters = partition.length; 
		Map<Integer, ClusterInfo> placed = new HashMap<Integer, ClusterInfo>(); 
	
		ClusterInfo C1 = null;
		ClusterInfo C2 = null;    
		// Each pair is visited once (i < j). Cluster j is replaced by the result of the collision
		// check, so later pairs see the updated entry.
		for(int i=0; i<num_clusters; i++) {
			for (int j=i+1; j<num_clusters; j++) {
			C1=cluster_info_map.get(new Integer(i));   
			C2=cluster_info_map.get(new Integer(j)); 
			
				cluster_info_map.put(new Integer(j), C1.detectCollision(C2)); 
			}
			
		}
		
		this.repaint();	
	} 

	public void start() { 
		step = 0;
		currentStress = 1.0;
		lastStress = 1.5;			
		resetDamper();

		nodesVec.trimToSize();
		edgesVec.trimToSize();
		
		// The thread is created here but started only at the end, after all layout state has been
		// reset.
		relaxer = new Thread(this); 
		
		Dimension d = getSize();
		width = getWidth();
		height = getHeight();

		// Reset to opposite infinities so the first real coordinate sets both ends of each range.
		xMax = Float.NEGATIVE_INFINITY;
		xMin = Float.POSITIVE_INFINITY;
		yMin = Float.POSITIVE_INFINITY;
		yMax = Float.NEGATIVE_INFINITY;
		
		if (Motion) { 
			// place the free nodes on a circle around the center
			for (int i=0; i<nnodes; i++) {

				Node n = nodesVec.get(i); 
				if (!n.isFixed()) {
					// Free nodes start on an ellipse around the centre with radii width/7 and
					// height/7. With width 700 the x radius is 100. Node i sits at angle
					// 2*pi*i/rows. Fixed nodes keep their positions.
					n.x = width * Math.cos(2*(double) i*Math.PI/mat.rows())/7+width/2;
					n.y = height * Math.sin(2*(double) i*Math.PI/mat.rows())/7+height/2;
					nodesVec.set(i, n); 
				}
			}
		} 
		
		IsStopped = false;    
		ShowConvexHull = false;      
		ShowCircle = false;     
		
		// Set only when a partition exists; otherwise the previous value stays.
		if (partition != null)
			stepsToStretchStop = 100; 
		
		spring.setBackgroundColor(Color.black); 
		relaxer.start();   
	}

	public void stop() {
		IsStopped = true;
		spring.setBackgroundColor(Color.white);
		Node n = null;
		for (int i=0; i<nnodes; i++) {
			n = nodesVec.get(i);
			// Records where the layout stopped as the nodes' original positions.
			n.x_original = n.x;
			n.y_original = n.y; 
			nodesVec.set(i, n);   
		}  
		this.setNodeLabelPlacement(true);   
		this.spring.selectNodePlacementCheckBox(true);
		repaint(); 
	} 
	
	public void setShowClusterLabels(boolean foo) {
		ShowClusterLabels = foo; 
	}
	
	public void setShowConvexHull(boolean foo) {
		ShowConvexHull = foo; 
	} 
	
	public void setShowCircle(boolean foo) {
		ShowCircle = foo; 
	} 


private boolean IsExistingEdge(ArrayList<Edge> edges, EdgeChange E) { 
	for (Edge e : edges) {
		
		Node  v1 = nodesVec.get(e.from);
		Node  v2 = nodesVec.get(e.to);
		
		String k1= v1.getID();
		String k2 = v2.getID();
		
		// The smaller ID always comes first, so an edge matches whichever direction it was stored
		// in. The match ignores case.
		String key = k2 + "_" + k1;

		if (k1.compareTo(k2)<0) {
			key = k1 + "_" + k2;
		}
		if ( key.equalsIgnoreCase(E.getKey()) ) { 
			return true;
		}
	}
	return false;  
}  


	public void toggleShowConvexHull() {
		ShowConvexHull = !ShowConvexHull;
	}
	
	public void toggleShowClusterLabels() {
		ShowClusterLabels = !ShowClusterLabels;
	}
	
	public void toggleShowCircle() {
		ShowCircle = !ShowCircle;
	} 
	
	public void toggleShowLegend() {
		LegendOn = !LegendOn; 
	}
	
	public void setClusterLabelType(int type) {
		ClusterLabelType = type; 
		repaint(); 
	}

	public int getClusterLabelType() {
		return ClusterLabelType; 
	}
	
	public void drawCitingNetworks()  {
		// Requires a picked node; a null pick throws here before the labeling check.
		int id = pick.cluster_id;  
		if (labeling==null) {
			JOptionPane.showMessageDialog(null, "Run Clustering: Label All Cluster first and try again.");
			return; 
		} 
		AggregatedCitersText[] clusterTextItems = labeling.getCitersInfo(); 
		AggregatedCitersText currentClusterItems = null; 
		if(clusterTextItems!=null) {
			currentClusterItems = clusterTextItems[id];
		} 
	  

		Map<String, CiterInfo> citers = currentClusterItems.getCiters(); 
		Iterator it = citers.keySet().iterator(); 
		int n = citers.size(); 
		String[] citer_keys = new String[n]; 
		String[] docs = new String[n];
	
		int u=0; String key; 
		while (it.hasNext()) {
			key = (String) it.next(); 
			CiterInfo c = citers.get(key);  
			int cites = c.getCites();   
			citer_keys[u] = "[" + cites + "] " + c.toString_RefFormat(); 
	
			docs[u] = ""; 
			// Each title is repeated once per citation, so highly cited citers weigh more in the
			// term matrix. A citer with zero cites gives an empty document.
			for (int i=0; i<cites; i++) {
				docs[u] += c.getTitle() + "\n"; 
			} 
			u++;
		}

		String[] terms = currentClusterItems.getVocabulary(); 
		SVD svd = new SVD(docs, terms);  
		Matrix X = svd.getMatrix(); 
		SingularValueDecomposition s = X.svd(); 
		try {
			Matrix S = s.getS();
			Matrix U = s.getU(); 
			Matrix V = s.getV();  
			
			drawCitingDocNetwork(id, V, S, citer_keys); 
			drawCitingTermNetwork(id, U, S, terms); 
		}
		catch (java.lang.ArrayIndexOutOfBoundsException x) {
			System.err.println("GraphPanel(4586): ArrayIndexOutOfBoundsException "+x.getMessage());  
		}
	}
	  

	public void drawCitingDocNetwork(int cluster_id, Matrix V, Matrix S, String[] labels) {
	
		// If X = U S Vᵀ, then V S² Vᵀ equals XᵀX, the inner products between the columns of X.
		Matrix D = V.times(S.times(S)).times(V.transpose()); 
		double mat_docs[][] = D.getArray(); 
	
		Network net = new Network(mat_docs, labels); 
		
		String title = "Similarity Network of Citing Papers by SVD"; 
		if (cluster_id>=0) { 
			title+=" [Cluster #"+cluster_id+"]"; 
		}
		net.setTitle(title); 
		net.setBackground(new Color(255, 210, 180));  
		net.draw();
	}

	public void drawCitingTermNetwork(int cluster_id, Matrix U, Matrix S, String[] labels) {		
		// U S² Uᵀ equals XXᵀ, the inner products between the rows of X.
		Matrix T = U.times(S.times(S)).times(U.transpose());
		double _mat[][] = T.getArray();
		Network net = new Network(_mat, labels); 
		
		String title = "Similarity Network of Citing Terms by SVD"; 
		if (cluster_id>=0) {
			title+=" [Cluster #"+cluster_id+"]"; 
		} 
		net.setTitle(title); 
		net.setBackground(new Color(204,255,153)); 
		net.draw(); 
	}

	public void drawNetworkOfAllClustersVSM() {
		if (labeling==null) {
			JOptionPane.showMessageDialog(null, "Run Clustering: Label All Clusters and try again.");
			return;
		}

		@SuppressWarnings("unused")
		int num_of_clusters = labeling.getNumOfClusters(); 
		SparseDoubleMatrix2D _mat = labeling.getTermSimilarityMatrix(); 
		
		ArrayList<String> terms = labeling.getListOfTerms();
		Network vsm_term_net = new Network(_mat, terms);
		vsm_term_net.setTitle("Term Similarity Network (VSM)");
		vsm_term_net.draw();
	}

	public String listLSARankedClusterTerms(int LSAPattern) { 
		
		if (labeling==null) {
			JOptionPane.showMessageDialog(null, "To complete this function, SolveNor needs to run clustering and labeling functions first.");
			spring.clustering(0);
		}

		String[] options = {"Title", "Abstract", "Keyword", "All of the Above"};
		String choice = (String) JOptionPane.showInputDialog(null, "Which source would you like to use?",
				"Cluster Labels",
				JOptionPane.QUESTION_MESSAGE,
				null,
				options,
				options[0]); 
		
		// A cancelled dialog (null) falls back to titles. Source codes: Title 0, Keyword 1,
		// Abstract 4, all 5.
		if (choice==null || choice.equals("Title")) {
			labelAllClusters(0);
		}
		else {
			if (choice.equals("Abstract"))	
				labelAllClusters(4);

			if (choice.equals("Keyword"))
				labelAllClusters(1); 
			
			if (choice.equals("All of the Above")) {
				labelAllClusters(5);
			}
		}   

		String header = "Ranked Terms\n\n";
		
		String wordSeparator = "; ";
		String lsa_features[] = null; 
		// Pattern 3 keeps only the top term per dimension, joined by "; ". Other patterns list 5
		// terms per dimension, separated by a blank line.
		if (LSAPattern==3) {
			header = "<html><body><h1>The Evolution of Clusters</h1>\n<h3>[year: dimension 1; dimension 2]</h3>\n\n";
			lsa_features = extractTermsByYearWithLSA(choice, LSAPattern, labeling, 1, wordSeparator); 
		}
		else {
			wordSeparator = "\n\n" ;  
			lsa_features = extractTermsWithLSA(LSAPattern, labeling, 5, wordSeparator); 
		}
			
		StringBuilder buf = new StringBuilder(); 
		buf.append(header); 

		buf.append("<p>Note: Clusters with ... means that the data is too sparse to select meaningful features.</p>\n\n"); 

		int num_clusters = labeling.getCitersInfo().length; 

		for (int i=0; i<num_clusters; i++) { 
			// Null entries are clusters that had no citer data.
			if (lsa_features[i] == null) {	
				continue; 
			}
			
			
			buf.append("<h3>#"+i);
			try {
				buf.append(": "+cluster_info_map.get(i).getMajorLabels().toUpperCase());
			}
			catch (Exception e) {
				System.err.println("GraphPanel(6483): "+e.getMessage()); 
			}
			
			buf.append("</h3>\n");
			buf.append("<table width=\"400\">"); 
			buf.append(lsa_features[i]); 
			buf.append("</table>"); 
			
						
		}
		
		buf.append("</body></html>"); 
		
	    computeLogLikelihoodRatio(); 
		return buf.toString(); 
	}

	public String[] extractTermsWithLSA(int LSAPattern, Labeling _labeling, int k, String delimiter) {
		AggregatedCitersText item = null; 
		AggregatedCitersText[] citers_from_cluster = _labeling.getCitersInfo(); 
		int num_clusters = citers_from_cluster.length; 
		String[] lsa_features = new String[num_clusters]; 
	
		for (int i=0; i<num_clusters; i++) { 
			item = citers_from_cluster[i]; 
			if (item == null) { 
				continue; 
			}
			
			Map<String, CiterInfo> citers = item.getCiters(); 
				
			ArrayList<KeyValue> array = new ArrayList<KeyValue>(); 
			String key; 
			Iterator it = citers.keySet().iterator(); 
			while (it.hasNext()) {
				key = (String) it.next(); 
				CiterInfo c = citers.get(key);	
				// Titles are the default source and are lower-cased. Codes 1, 4 and 5 switch to
				// descriptors, summary, or all three joined by spaces.
				String text = c.getTitle().toLowerCase();
			
				if (ClusterLabelSource == 1) { 
					text = c.getDescriptors();
				}
				
				if (ClusterLabelSource == 4) {
					text = c.getSummary(); 
				}
				
				if (ClusterLabelSource == 5) {
					text = c.getTitle().toLowerCase()+" "+c.getDescriptors()+" "+c.getSummary();   
				} 
				
				// Citers whose chosen text is blank are left out and do not count toward m.
				if (text.trim().length()>0) {
					KeyValue cmp = new KeyValue(String.valueOf(c.getCid()), text);
					array.add(cmp); 
				} 
			}		

			int m = array.size(); 
			// LSA runs only with at least two documents. A single document is shown as its raw
			// text, and none gives the "..." marker explained in the report note.
			if (m>1) {
				KeyValue DOCS[] = new KeyValue[m];
				for (int j=0; j<m; j++) {
					DOCS[j] = array.get(j); 
				}	
				
				LSA lsa = new LSA(DOCS, LSAPattern); 
				// The blank-line delimiter always keeps both dimensions. Other delimiters drop the
				// second when it repeats the first.
				if (delimiter.equals("\n\n")) {
					lsa_features[i] = lsa.getRankedTerms(k, 0, false)+delimiter+lsa.getRankedTerms(k, 1, false);
				}
				else {
					String t1 = lsa.getRankedTerms(k, 0, false);
					String t2 = lsa.getRankedTerms(k, 1, false); 
				
					if (t1.equals(t2)) {
						lsa_features[i] = t1; 
					}
					else {
						lsa_features[i] = t1+delimiter+t2;
					} 
				} 
			}
			else if (m==1) {
				lsa_features[i] = array.get(0).getValue(); 
			}
			else {
				lsa_features[i] = "\t..."; 
			}
		} 
	
		return lsa_features;
	} 

}
