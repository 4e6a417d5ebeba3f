package solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.CSV;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.VersionControl;
import solvenor.network.GraphPanel;
import solvenor.network.TimedLink;
import solvenor.network.algorithm.clustering.slm.Adaptor;
import solvenor.network.algorithm.clustering.spectral.SpectralClustererCallable;
import solvenor.network.algorithm.sva.NetworkModularity;
import solvenor.network.algorithm.sva.StructuralEntropy;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.view.table.SortableTable;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.TextArea;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * The top level class holding the layout for the visualization frame.
 *
 */
public class Spring extends JFrame implements ActionListener, ItemListener{ 
	
	/**
	 * Static, so it is shared by every Spring frame.
	 */
	public static Project currentProject;
	
	/**
	 * Null until clustering runs. linkEnhancement relies on that null check.
	 */
	int[][] partition;
	
	HashMap<String, TimedLink> mergedLinks;
	
	Signature signature;

	GraphPanel panel;

	JTable nodeSummaryTable;
	JTable citersSummaryTable;
	DefaultTableModel nodeSummary_model;
	DefaultTableModel citersSummary_model;
	SortableTable nodeSummary_sortableTable;
	SortableTable citersSummary_sortableTable;

	JTabbedPane mainControlPanel;

	JPanel labels_TAB;

	JButton save;
	
	SparseDoubleMatrix2D mat;
	
	JColorChooser jcc;
	
	private boolean BatchMode = false;
			
	private boolean LoadClusterMembershipToDB;
	
	private boolean showLargestConnectedComponent;
	
	private boolean showLargestKConnectedComponents;
	
	public boolean IsBatchMode() {
		return this.BatchMode;
	}	
	
	public JTable getCitersSummaryTable() {
		return citersSummaryTable;
	}

	public void setCitersSummaryTable(JTable citersSummaryTable) {
		this.citersSummaryTable = citersSummaryTable;
	}

	public DefaultTableModel getCitersSummary_model() {
		return citersSummary_model;
	}

	public void setCitersSummary_model(DefaultTableModel citersSummary_model) {
		this.citersSummary_model = citersSummary_model;
	}

	public SortableTable getCitersSummary_sortableTable() {
		return citersSummary_sortableTable;
	}

	public void setCitersSummary_sortableTable(SortableTable citersSummary_sortableTable) {
		this.citersSummary_sortableTable = citersSummary_sortableTable;
	}

	public HashMap<String, TimedLink> getMergedLinks() {
		return mergedLinks;
	}

	public void setMergedLinks(HashMap<String, TimedLink> mergedLinks) {
		this.mergedLinks = mergedLinks;
	}

	public void selectNodePlacementCheckBox(boolean value) {
		this.nodeLabelPlacementCheckBox.setSelected(value);
	}
	
	public JTable getNodeSummaryTable() {
		return nodeSummaryTable;
	}

	public void setNodeSummaryTable(JTable nodeSummaryTable) {
		this.nodeSummaryTable = nodeSummaryTable;
	}

	public DefaultTableModel getNodeSummary_model() {
		return nodeSummary_model;
	}

	public void setNodeSummary_model(DefaultTableModel nodeSummary_model) {
		this.nodeSummary_model = nodeSummary_model;
	}

	public SortableTable getNodeSummary_sortableTable() {
		return nodeSummary_sortableTable;
	}

	public void setNodeSummary_sortableTable(SortableTable nodeSummary_sortableTable) {
		this.nodeSummary_sortableTable = nodeSummary_sortableTable;
	}	
	
	public void chooseFillColor(){
		jcc = new JColorChooser();
		// Every colour change is applied to the panel and logged at once, not only when the window
		// closes.
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setNodeFillColor(c);
				panel.repaint();
				LogGenerator.save("Visualization", "Display", "Select Node Fill Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select the Fill Color for Nodes");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		// Closing the chooser window disposes only that window, not the application.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}
	
	public void chooseOutlineColor(){
		// Each call replaces jcc, and the listener reads the colour through the jcc field.
		jcc = new JColorChooser();
		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Color c = jcc.getColor();
				panel.setNodeOutlineColor(c);
				panel.repaint();
				LogGenerator.save("Visualization", "Display", "Select Node Outline Color");
			}
		});
		JFrame frame = new JFrame("SolveNor - Select an Outline Color for Nodes");
		frame.getContentPane().add(jcc);
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}
	
	private JCheckBox nodeLabelPlacementCheckBox;

	/**
	 * Apply the clustering algorithm to cluster the whole network.
	 * @param mode if 1, the user is asked whether to store the cluster membership in a local MySQL
	 * database and an optimal partition is searched for.
	 */
	public void clustering(int mode){
		
		// Clusters the network in mat and stores the result in partition. The cluster count is
		// partition.length, shown in the "Clus." column.
		boolean FindOptimalPartition = false;

		// Only mode 1 asks about the database, and every other mode clears
		// LoadClusterMembershipToDB. Any re-clustering therefore turns off a database load chosen
		// earlier.
		if (mode == 1) {
			
			FindOptimalPartition = true;
			
			String[] options = { "Yes, please store results to MySQL@localhost",
					"No, not this time" };
			String yn = (String) JOptionPane
					.showInputDialog(
							null,
							"If you have set up MySQL@localhost, you may choose yes or no.\nIf you don't have MySQL, choose no.",
							"Save Cluster Membership to local MySQL",
							JOptionPane.QUESTION_MESSAGE, null, options,
							options[1]);
			// Cancelling the dialog returns null, which counts as "no".
			if (yn != null && yn.toLowerCase().startsWith("yes"))
				this.LoadClusterMembershipToDB = true;
			else {
				this.LoadClusterMembershipToDB = false;
			}
		}
		else
		{
			this.LoadClusterMembershipToDB = false;
		}

		long startTime = System.currentTimeMillis();
				
		// The wait cursor stays until the success path below or the outer catch resets it.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		boolean UseSpecturalClustering = false;

		CompletionService<int[][]> cservice = null;
		ExecutorService eservice = null;
		Future<int[][]> pending = null;

		if(UseSpecturalClustering){
			SpectralClustererCallable clusterer = new SpectralClustererCallable("partition", mat);
			eservice = Executors.newFixedThreadPool(1);
			cservice = new ExecutorCompletionService<int[][]>(eservice);
			pending = cservice.submit(clusterer);		
			try{
				partition = pending.get();	      	      
			}catch(InterruptedException | ExecutionException ex){System.err.println("Spring(6566): " + ex.getMessage());}

		}
		else 
		{
			Adaptor adaptor = new Adaptor(mat);
			adaptor.execute(3, false);
			partition = adaptor.getPartition();
		}

		try{					

			boolean NodeDegreeWeighted = signature.isNodeDegreeWeighted();
			float q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);  
			// mat.rows() is passed as the node count for the entropy.
			float H_mat = StructuralEntropy.structuralEntropy(partition, mat.rows());
			
			// A structural entropy of zero on the first partition forces the search for a better
			// partition, even when mode is not 1.
			if(H_mat == 0){
				FindOptimalPartition = true;
			}

			if(FindOptimalPartition && UseSpecturalClustering){
				float[] s = NetworkModularity.Silhouttes(mat, partition);   
				float S = NetworkModularity.averageSilhouette(s);			

				float best = 0, alpha = (float).1, bestAlpha=0, bestQ=0;
				float[] best_s = s;
				float best_S = S;
				int[][] best_partition = this.partition;

				String results = "Option\t\u03b1\tModu.\tSilh.\tClus.\tH(G)"+"\n";
				DecimalFormat fmt = new DecimalFormat("#.###");
				long start = new Date().getTime();

				// seven cases with alpha = 0.1, 0.2, ..., 0.7

				int numOfTasks = 7; 				

				int cores = Runtime.getRuntime().availableProcessors();
				// At least seven threads, so all seven alpha runs can be in flight at once
				// whatever the core count.
				eservice = Executors.newFixedThreadPool(Math.max(cores, numOfTasks));
				cservice = new ExecutorCompletionService<int[][]>(eservice);				

				SpectralClustererCallable[] scc = new SpectralClustererCallable[numOfTasks];
				int partitions[][][] = new int[numOfTasks][][];
				ArrayList<Future<int[][]>> pending_results = new ArrayList<Future<int[][]>>();

				float[] alphas = new float[numOfTasks];
				for(int i=0; i<numOfTasks; i++){
					// Seven runs with alpha 0.1, 0.2, ..., 0.7.
					alphas[i] = 0.1F*(i+1);
					scc[i] = new SpectralClustererCallable(String.valueOf(alphas[i]), mat);
					scc[i].setAlphaStar(alphas[i]); // alpha as a parameter
					pending = cservice.submit(scc[i]);
					pending_results.add(pending);
				}

				int bestIndex = -1;
				String[] r = new String[numOfTasks];
				// Futures are read in submission order rather than completion order, so r[i] and
				// partitions[i] always line up with option number i.
				for(int i=0; i<numOfTasks; i++){

					pending = pending_results.get(i);

					try{						
						partitions[i] = pending.get();  
						q = NetworkModularity.Q(mat, partitions[i], NodeDegreeWeighted);
						s = NetworkModularity.Silhouttes(mat, partitions[i]);
						S = NetworkModularity.averageSilhouette(s);
						H_mat = StructuralEntropy.structuralEntropy(partitions[i], mat.rows());
						String result = "";							
						// A run with zero entropy gets an empty row, so it is not offered in the
						// dialog.
						if(H_mat > 0){
							result = i  + "\t" + fmt.format(alphas[i]) + "\t" + fmt.format(q) + "\t" + fmt.format(S) + "\t" + partitions[i].length + "\t" + fmt.format(H_mat) + "\n";
						}
						r[i] = result;
						System.err.print(result);							
						
						// The recommended option is the highest modularity, skipping runs with Q
						// equal to 1 or zero entropy. If every run is skipped, bestIndex stays -1.
						if(q > bestQ 
								&& q != 1 
								&& H_mat > 0){
							bestIndex = i;
							best = q*S;
							bestAlpha = alpha;
							bestQ = q;
							best_s = s;
							best_S = S;
						}
						
					}catch(InterruptedException | ExecutionException ex){System.err.println("Spring(5705): " + ex.getMessage());}
				}

				float secs = new Float( (new Date().getTime() - start)*0.001);
				System.err.println("Clustering: " + secs + " seconds");

				// let the user see it
				try{				    			    			    		    			    			    	

					int selectedIndex = bestIndex;

					for(int i=0; i<numOfTasks; i++){ results += r[i]; }

					// The dialog's initial value is bestIndex, so pressing OK without editing
					// returns the recommended option number as text.
					String choice = (String)JOptionPane.showInputDialog(this, new TextArea(results + "\nTo accept the recommended option, press OK.\nTo make your own choice, enter the corresponding option number.\nIn general, you should maximize the modularity and sihouette values.\n", 12, 60), bestIndex);    			    		

					// Cancel or a non-numeric entry throws here and is caught below, keeping the
					// partition found before the search.
					selectedIndex = Integer.parseInt(choice);

					if (selectedIndex == bestIndex) {
						alpha = bestAlpha;
						q = bestQ;
						s = best_s;
						S = best_S;
						partition = partitions[bestIndex];
					}
					else {
						// A user-chosen option's measures are recomputed, because only the
						// recommended run's values were kept.
						partition = partitions[selectedIndex];
						q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);
						s = NetworkModularity.Silhouttes(mat, partition);   
						S = NetworkModularity.averageSilhouette(s);
					}
				}catch(Exception e){System.err.println("Spring(5474): " + e.getMessage());}			
				System.err.println( fmt.format(alpha) + "\t" + fmt.format(q) + "\t" + fmt.format(S) + "\t" + partition.length + " (Optimal by Q*S or by your choice)");    		    		    			
				System.err.println("======================");
			}   	    	

			panel.setModularity(q);	    	

			// Silhouettes always come from the final partition, so they match whichever option was
			// accepted.
			float[] S = NetworkModularity.Silhouttes(mat, partition);
			panel.setSilhouettes(S);	 	    	

			long stopTime = System.currentTimeMillis();
			long runTime = stopTime - startTime;
			System.err.println("\nClustering (Completion Time): " + runTime/1000f + " seconds");	     
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			panel.toggleLoosenClusters();
			panel.setShowClusterLabels(true);
			panel.setShowConvexHull(true);
			panel.setFillConvex(true);
			panel.setShowCircle(true);
			panel.setShowClusterIDs(false);
			panel.clusterRenderer(partition);   	    	
			panel.setRenderCluster(true);
			panel.setFillConvexByAvgCitingYear(true);
			panel.setClusterLabelColor(new Color(128, 0, 0));
			panel.repaint();   
		}catch(Exception e){
			
			// The cursor is reset here because the wait cursor set above would otherwise stay on
			// after a failure.
			System.err.println("Spring(5714): Clustering: " + e.getMessage());
			
			if(! VersionControl.PublicRelease) e.printStackTrace();
			
			JOptionPane.showMessageDialog(null, "Clustering encountered problems. Abort!");
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
	
	
	/**
	 * Label all clusters and render them.
	 * 
	 * @param _source the source of the cluster labels.
	 */
	public void labelAllClusters(int _source){
		
		// Stops the panel before cluster labels are recomputed.
		panel.stop();
		
	
		panel.setClusterLabelSource(_source);
		
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try{
			panel.labelAllClusters(_source);
			panel.computeLogLikelihoodRatio();			
			panel.setClusterLabelType(ClusterInfo.LabelByFreq);
			panel.updateClusterInfoMap_Silhouette();
			// Loads into the database only if the last clustering ran in mode 1 and the user
			// answered yes.
			if(this.LoadClusterMembershipToDB == true) panel.loadClusterMembershipToDB();
			panel.clusterRenderer(partition);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}catch(Exception e){ System.err.println("Spring(6769):" + e.getMessage()); e.printStackTrace();}

		// Switches to the labels tab whether or not labeling succeeded.
		mainControlPanel.setSelectedComponent(labels_TAB);				
	}

	public void labelAllClustersByYear() {				
		// Cancelling either prompt returns without labeling. A second cancel still keeps the
		// dimension count already applied. A non-numeric entry throws NumberFormatException out of
		// this method.
		String value = JOptionPane.showInputDialog(null,
				"How many dimensions of the latent semanic space to display?",
				panel.getMaxLSIDimensionsToDisplay());		
		if (value == null) return;
		this.panel.setMaxLSIDimensionsToDisplay(Integer.parseInt(value));

		value = JOptionPane.showInputDialog(null,
				"How many terms per dimension to display",
				panel.getMaxLSIRowsToDisplay());		
		if (value == null) return;
		this.panel.setMaxLSIRowsToDisplay(Integer.parseInt(value));

		panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));		   
		this.setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms(3));
		
		this.setFocusOnClusterLSAPanel();
		panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	

		// The panel is only repainted and revalidated when its current view is 3.
		if (this.panel.currentView == 3) {
			panel.repaint();
			panel.revalidate();
		}
	}
	
	private void mergeCSV() {		
		new CSV(currentProject.getProjectHomePath());		
	}
	

	public void linkEnhancement() {
		
		// Clusters lazily in mode 0, so no database prompt appears and LoadClusterMembershipToDB
		// is reset to false.
		if(this.partition == null){		
			clustering(0);
		}
		
		panel.linkEnhancement(this.partition);				
	}

	public boolean isLoadClusterMembershipToDB() {
		return LoadClusterMembershipToDB;
	}

	public void setLoadClusterMembershipToDB(boolean loadClusterMembershipToDB) {
		LoadClusterMembershipToDB = loadClusterMembershipToDB;
	}
	
	public boolean isShowLargestKConnectedComponents() {
		return showLargestKConnectedComponents;
	}

	public void setShowLargestKConnectedComponents(
			boolean showLargestKConnectedComponent) {
		this.showLargestKConnectedComponents = showLargestKConnectedComponent;
	}

	public boolean isShowLargestConnectedComponent() {
		return showLargestConnectedComponent;
	}

	public void setShowLargestConnectedComponent(boolean showLargestConnectedComponent) {
		this.showLargestConnectedComponent = showLargestConnectedComponent;
	}	
	
}  // Spring
