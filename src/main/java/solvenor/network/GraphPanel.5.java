package solvenor.network;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.SolveNor;
import solvenor.network.algorithm.sva.MutualInfo;
import solvenor.statistics.ContingencyTable;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;
import solvenor.text.LabelByYear;
import solvenor.text.Labeling;
import solvenor.text.VSM;
import solvenor.text.lsa.KeyValue;
import solvenor.text.lsa.LSA;
import solvenor.util.project.Signature;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import solvenor.viz.ClusterLabel;
import solvenor.viz.Spring;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.WordCount;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.swing.JOptionPane;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable,MouseListener, MouseMotionListener{
	boolean UseStraightLine=true;
	Labeling labeling;
	/**
	 * nodes of each cluster
	 */
	int [][] partition;
	int clusterLabelSizeMin=0;
	int clusterLabelSizeMax=12;
	Signature signature;
	
	/**
	 * Word to cluster id (as a string) to frequency; read by the LLR and MI computation.
	 */
	Map <String,Map<String,Integer>> Word_by_Cluster_by_Freq_MAP=new HashMap<String,Map<String,Integer>>();
	int relaxerLevel=50;
	double stressThreshold=0.01;
	ArrayList<Interval> intervals;
	Spring spring;
	public SparseDoubleMatrix2D mat;
	public int nnodes;
	public ArrayList <Node> nodesVec=new ArrayList<Node>();
	public Map<String,Integer> nodeIndexLookUp = new HashMap<String,Integer>();
	int scale;
	int termLabelThreshold;
	int docLabelThreshold;
	int termFontSizeScale;
	int docFontSizeScale;
	int linkLabelFontSize;
	int termNodeSizeScale;
	int docNodeSizeScale;
	boolean PrintToImage;
	public double [] centrality;
	static int width;
	static int height;
	
	/**
	 * use Entropy values to dictate node size
	 */
	boolean UseEntropy;
	/**
	 * use relative entropy values to dictate node size
	 */
	boolean UseRelativeEntropy;
	
	/**
	 * structure for simply storing term entropy and relative entropy values loaded from a .csv file
	 */
	TreeMap<String,String> entropy_map;
	
	/**
	 * true - to display cluster id,
	 * false - to hide cluster id
	 */
	boolean ShowClusterIDs;
	
	/**
	 * true - to display cluster label;
	 * false - to hide cluster label
	 */
	boolean ShowClusterLabels;
	
	/**
	 * Show/Hide the convex-hull of clusters
	 */
	boolean ShowConvexHull;
	
	/**
	 * Show/Hide the circle of clusters
	 */
	boolean ShowCircle;
	
	/** 
	 * <p>A portable data structure to store and manage a 
	 * collection of labels of cluster
	 */
	Map <Integer,ClusterInfo> cluster_info_map;
	private boolean YearByYearLabeling=false;

	/**
	 * When non-empty, only clusters whose first node is in this set are labeled.
	 */
	private Set<String> largestCCs;//the keys of the largest connected component
	
	
	/**
	 * <p>Distribute all nodes over a data-related temporal partitions. 
	 */
	public synchronized void layoutTimezoneView(){
		// Intervals must be non-empty. The year width comes from the first interval only, so every
		// interval is drawn as if it spanned the same years. Example: width 1100 and 5 intervals
		// give zoneWidth 200; a first interval of 2000-2003 gives yearWidth 50.
		int zoneWidth=(int)((float)(width-100)/(float)intervals.size());
		int yearWidth=(int)((float)zoneWidth
				/(float)(intervals.get(0).getEnd()-intervals.get(0).getBegin()+1));
		int zoneHeight=(int)((float)(height-150)/(float)intervals.size());
		int yearHeight=(int)((float)zoneHeight
				/(float)(intervals.get(0).getEnd()-intervals.get(0).getBegin()+1));
		for(Node n:nodesVec){
			Article a=n.getArticle();
			int py=a.getPY();
			int zone=this.PY2Interval(py, intervals);
			int delta=1;
			// For a negative zone delta stays 1.
			if(zone>=0)
				delta=py-intervals.get(zone).getBegin();
			n.x=zoneWidth*zone+yearWidth*delta+yearWidth*0.25+relaxerLevel*Math.random();
			// Later zones sit higher on screen because y shrinks as the zone grows.
			n.y=height-200-zoneHeight*zone+yearHeight*delta+yearHeight*(0.25+0.25*Math.random());
		}
		UseStraightLine=false;
		docNodeSizeScale=30;
		clusterLabelSizeMin=0;
		clusterLabelSizeMax=12;
		updateCentroid();
		repaint();
	}

	/**
	 * <p>Compute the betweenness centrality values of all the nodes in the network.
	 */
	public void computeCentrality() {
		// The limit is raised to the cell count of the matrix (rows times columns) for this call
		// and restored afterwards, so other callers keep the previous limit.
		int max=Centrality.MAX;
		Centrality.SetMax(mat.size());
		centrality=Centrality.betweenness(mat);
		Centrality.SetMax(max);
		// Centrality values are indexed like nodesVec, so the first nnodes nodes must match matrix
		// rows.
		for(int i=0;i<nnodes;i++){
			Node n=nodesVec.get(i);
			n.centrality=centrality[i];
			nodesVec.set(i, n);
			// The global maximum only grows here; it is never lowered by a later network.
			if(centrality[i]>SolveNor.MAX_BC) SolveNor.MAX_BC=centrality[i];
		}
	}
	
	/** <p>For every cluster, identify the representing terms of the nodes of each cluster 
	 * by referencing to the keywords or titles of the nodes. This is a required step for 
	 * interpreting each cluster.
	 * <p>The top-ranked terms for labeling each cluster are extracted with 
	 * <u>latent semantic indexing</u> or with a vector space model, depending on the data source.
	 */
	public void labelAllClusters(int _source){	
		if(partition==null) this.createPartition();
		
		ShowClusterIDs=false;
		ShowClusterLabels=true;
		ShowConvexHull=true;
		ShowCircle=false;
		//Labeling by all clusters
		int n_clusters=partition.length;
		
		if(largestCCs!=null && largestCCs.size()>0)
			System.err.println("GraphPanel (2474): The labeling process is restricted to " +
					largestCCs.size()+" nodes of the largest connected components only!");
		System.err.println("GraphPanel(2476): # of "+n_clusters+" clusters processed:");

		if(cluster_info_map!=null) cluster_info_map.clear();
		labeling=new Labeling(signature.getProjectHomePath(),partition);
		
		Map <Integer, Map <Integer, LabelByYear>> 
			Year2CID2Label_Master=new TreeMap <Integer, Map <Integer, LabelByYear>>();
		
		int cnt=1;
		// Clusters are visited from last to first; each is represented by its first node when
		// testing membership in the largest components.
		for(int i=n_clusters-1;i>=0;i--){
			int id=partition[i][0];
			Node n=nodesVec.get(id);
			// A null or empty set means every cluster is labeled.
			if(largestCCs==null || largestCCs.isEmpty() || largestCCs.contains(n.id)){
				labeling=labelSelectedCluster(labeling, n, false, _source);
				
				Map <Integer, Map <Integer, LabelByYear>> localYear2CID2Label=labeling.getYear2CID2Label();
				if(localYear2CID2Label.size()>0 && this.YearByYearLabeling){
					Year2CID2Label_Master.putAll(localYear2CID2Label);
				}
				System.err.print(cnt+"...");
				if(cnt%10==0)
					System.err.print("\n");

				cnt++;
			}
		}
		System.err.print("\n");
		
		//temporal labeling
		int num_clusters= partition.length;
		// Slots are indexed by cluster id, so ids must lie in 0..num_clusters-1.
		ArrayList<String> [] text_distribution_over_clusters= new ArrayList[num_clusters];
		String [] cluster_labels= new String[num_clusters];
		if(this.YearByYearLabeling){
			// Start from empty strings so appending never yields "null".
			for(int i=0;i<num_clusters;i++) cluster_labels[i]="";
			Iterator years=Year2CID2Label_Master.keySet().iterator();
			while(years.hasNext()){
				int year=((Integer)years.next()).intValue();
				Map <Integer, LabelByYear> cid2label=Year2CID2Label_Master.get(year);
				if(cid2label.size()==0) continue;
				Set<String> unique_terms_set=new TreeSet<String>();
				Iterator clusters=cid2label.keySet().iterator();
				while(clusters.hasNext()){
					int cid=((Integer)clusters.next()).intValue();
					LabelByYear lby=(LabelByYear)cid2label.get(cid);
					lby.text2List();
					
					lby.text2UniqueTermsSet();
					text_distribution_over_clusters[cid]=lby.getList();
					unique_terms_set.addAll(lby.getUnique_terms());
					
					ArrayList<KeyValue> texts= lby.getComposites();
					LSA lsa=new LSA(texts,1);
					String labelsOftheYear=lsa.getRankedTerms(1, 0, false);
					
					cluster_labels[cid]=cluster_labels[cid]+year+": "+labelsOftheYear+"\n";	
					
					if(this.cluster_info_map.containsKey(cid)){
						ClusterInfo ci=this.cluster_info_map.get(cid);
						ClusterLabel cl=ci.getCluster_label();
						cl.updateLabel(String.valueOf(year), labelsOftheYear);
						ci.setCluster_label(cl);
					}
				}
				
				String [] top=null;
				// For source "B" a VSM over all clusters of the year ranks terms; top[i] belongs
				// to cluster i and empty terms are skipped.
				if(SolveNor.dataSource.equals("B")){
					int num_words=unique_terms_set.size();
					String [] unique_terms_array=new String[num_words];
					unique_terms_array=unique_terms_set.toArray(unique_terms_array);
					VSM vsm=new VSM(text_distribution_over_clusters,unique_terms_array);
					top= vsm.getTopKTerms(5, true, true);
					if(top!=null){
						for(int i=0;i<top.length;i++){
							String t=top[i];
							if(t.length()==0) continue;
							
							cluster_labels[i]=cluster_labels[i]+year+": "+t+"\n";
						}
					}
				}
			}
		}		

		
		int num_of_terms=5;
		long startTime = System.currentTimeMillis();
		//clusterID is practically the index of the element
		String [] top_terms =null;
		String model="LSA"; 
		// A null source defaults to "A", and the default is written back to the global setting.
		if(SolveNor.dataSource==null) SolveNor.dataSource="A";
		if(SolveNor.dataSource.equals("A")){
			top_terms=extractTermsWithLSA(1, this.labeling, Labeling.DisplayLSITermsMax, " | ");
		}else {
			model="VSM";
			top_terms=labeling.getTopVSMTerms(num_of_terms);
		}
		long stopTime = System.currentTimeMillis();
	    long runTime = stopTime - startTime;
	    
	    
	    System.err.println("GraphPanel(2606): Time Taken for Extracting Labels ("
	    		+model+"): "+runTime+" milliseconds.");
      
	    // Without terms the method returns before assigning labels and repainting, and the
	    // year-by-year flag stays set.
	    if(top_terms==null) return;
	    Iterator clusters=cluster_info_map.keySet().iterator();
	    startTime = System.currentTimeMillis();
		while(clusters.hasNext()){
			Integer id=(Integer)clusters.next();
			ClusterInfo ci=(ClusterInfo)cluster_info_map.get(id);
			int cluster=((Integer)id).intValue();
			// top_terms is indexed by cluster id; an empty label is shown as "...".
			String label=top_terms[cluster].trim();
			if(label.length()>0)
				 ci.setMajorLabels(label);
			else ci.setMajorLabels("...");
			 cluster_info_map.put(id,ci);
		}
		stopTime = System.currentTimeMillis();
	    runTime = stopTime - startTime;
	    System.err.println("GraphPanel(2467): Time Taken to assign labels to clusters: "+
	    		runTime+" milliseconds.");
	    
	    System.err.println("Cluster Labeling Completed!");
	    
	    if(this.YearByYearLabeling){
	    	StringBuilder labels= new StringBuilder();
	    	for(int cluster_id=0;cluster_id<num_clusters;cluster_id++){
	    		// Only clusters that received at least one yearly label are listed.
	    		if(cluster_labels[cluster_id].length()>0)
	    			labels.append("#"+cluster_id+" "+top_terms[cluster_id]+
	    				"\n"+cluster_labels[cluster_id]+"\n\n");
	    	}
			JOptionPane.showMessageDialog(null,labels.toString(),
					"The Evolution of Clusters",
					JOptionPane.INFORMATION_MESSAGE);
			System.err.println("GraphPanel(2556): "+labels.toString());
	    	// Year-by-year labeling applies to a single run and must be requested again.
	    	this.YearByYearLabeling=false;
	    }
	    repaint();
	}
	
	
	/**
	 * <p>Calculate the LLR and the mutual information of terms in each cluster.
	 */
	public void computeLogLikelihoodRatio(){
		Iterator clusters=cluster_info_map.keySet().iterator();
		DecimalFormat f = new DecimalFormat("#.##");
		
		int largestClusterSize=0;
		ClusterLabel largestClusterLabel=new ClusterLabel();
		while(clusters.hasNext()){
			Integer id=(Integer)clusters.next();
			//CluterInfo contains terms or keywords in a cluster and the corresponding frequency
			ClusterInfo ci= (ClusterInfo)cluster_info_map.get(id);
			String cid=String.valueOf(ci.getClusterID());
			ArrayList<WordCount> words_in_cluster=ci.getTerms();
			
			int n11=0;
			int n12=0;
			int n21=0;
			int n22=0;
			//the output table to be ranked
			ArrayList <TermByLLR> terms_LLR=new ArrayList <TermByLLR> (); 
			ArrayList <TermByLLR> terms_MI=new ArrayList <TermByLLR> (); 
			
			//Map<String,Integer> -> word, frequency value
			Map<String,Integer> word_frequency_map=new HashMap <String,Integer> ();
			//first, let's get the total frequency of terms in all clusters
			Iterator words=this.Word_by_Cluster_by_Freq_MAP.keySet().iterator();
			int total=0;
			while(words.hasNext()){
				String word =(String)words.next();
				//<word, <cluster_id, freq>>
				Map<String,Integer> distribution_over_clusters=(Map<String,Integer>)this.Word_by_Cluster_by_Freq_MAP.get(word);
				int subtotal=0;
				word_frequency_map.put(word, subtotal);
				for(String clusterID: distribution_over_clusters.keySet()){
					int freq=distribution_over_clusters.get(clusterID);
					subtotal+=freq;//the total frequency of term x 
					total+=freq;//grand total of frequency				
				}
				word_frequency_map.put(word, subtotal);
			}
			
			words=this.Word_by_Cluster_by_Freq_MAP.keySet().iterator();
			while(words.hasNext()){
				String word =(String)words.next();
				//<word, <cluster_id, freq>>
				Map<String,Integer> distribution_over_clusters=(Map<String,Integer>)this.Word_by_Cluster_by_Freq_MAP.get(word);
				//1) # of times x occurs in cluster i
				n11=0;
				// Frequency maps are keyed by the cluster id as a string, so the id is converted
				// before lookup; a word absent from this cluster gets n11=0.
				if(distribution_over_clusters.containsKey(cid))
					n11=(Integer)distribution_over_clusters.get(cid);
				//2) # of times x occurs in other clusters
				n12=0;
				n12= (Integer)word_frequency_map.get(word)-n11;
				//3) # of times other words occur in cluster i
				n21=0;
				// A cluster with no term list gives n21=0.
				if(words_in_cluster!=null){
					for(WordCount wc:words_in_cluster){
						String w=wc.getWord();
						if(!word.equals(w)) n21=n21+wc.getCount();
					}
				}
				//4) the remaining occurrences
				n22=total-n12;
				// Contingency table for one word and one cluster. Example: a word seen 4 times in
				// cluster 3 and 10 times overall, 20 other word occurrences in cluster 3 and a
				// grand total of 100 give n11=4, n12=6, n21=20, n22=70.
				n22=total-n11-n12-n21;
				ContingencyTable c = new ContingencyTable(n11,n12,n21,n22);
				TermByLLR t =new TermByLLR(c.getLogLikelihood(),c.getPLevel(),word);	
				terms_LLR.add(t);
				
				float new_mi=MutualInfo.MI(n11, n12, n21, n22);
				// The mutual information is stored in the LLR slot with a p of 0 so the same
				// comparator ranks it, and getLlr() below prints that value.
				TermByLLR m = new TermByLLR(new_mi,0.0F,word);
				terms_MI.add(m);
			}
			

			Collections.sort(terms_LLR, new TermByLLRComparator());
			StringBuilder buf=new StringBuilder();
			int upper_bound = Math.min(terms_LLR.size(), Labeling.DisplayLLRTermsMax);
			for(int i=0;i<upper_bound;i++){
				TermByLLR t=(TermByLLR)terms_LLR.get(i);
				buf.append(t.getTerm()+" "
						+ "("+f.format(t.getLlr())+", "+t.getP()+")");
				if(i<upper_bound-1)
					buf.append("; ");
			}
			ci.setWordByLLR(buf.toString());
			
			
			Collections.sort(terms_MI, new TermByLLRComparator());
			StringBuilder buf2=new StringBuilder();
			upper_bound = Math.min(terms_MI.size(), Labeling.DisplayLLRTermsMax);
			for(int i=0;i<upper_bound;i++){
				TermByLLR t=(TermByLLR)terms_MI.get(i);
				buf2.append(t.getTerm()+" "
						+ "("+f.format(t.getLlr())+")");
				if(i<upper_bound-1)
					buf2.append("; ");
			}
			ci.setWordByMI(buf2.toString());
			
			// Runs after the LLR and MI strings are set on the cluster.
			ci.initClusterLabel();
			cluster_info_map.put(id,ci);
			
			
			int _size=ci.getClusterSize();
			//if a cluster is bigger than the largest one found at present.
			if(_size>largestClusterSize){
				try{ClusterLabel label=ci.getCluster_label();
					largestClusterLabel.setLabel_LSA(label.getLabel_LSI());
					largestClusterLabel.setLabel_LLR(label.getLabel_LLR());
					largestClusterLabel.setLabel_MI(label.getLabel_MI());
					largestClusterSize=_size;
				}catch(Exception e){
					System.err.println("GraphPanel(2767): "+e.getMessage());
				}
				
			}
		}//end while
		// With an empty cluster map the labels logged are those of a fresh ClusterLabel.
		LogGenerator.save("Cluster","Label: LSI",largestClusterLabel.getLabel_LSI());
		LogGenerator.save("Cluster","Label: LLR",largestClusterLabel.getLabel_LLR());
		LogGenerator.save("Cluster","Label: MI",largestClusterLabel.getLabel_MI());
		repaint();
	}
	
	/**
	 * <p>Load the existing entropy values from a .csv file.
	 * @param term_entropy_csv
	 * @param freq_threshold - only the terms whose frequency reaches the threshold are included 
	 *                          in the map.
	 */
	public void loadEntropy(String term_entropy_csv, int freq_threshold){
		String home=Spring.currentProject.getProjectHomePath();
		File csv=new File(home+File.separator+term_entropy_csv);	
		try{
			FileReader fr=new FileReader(csv);
			try (BufferedReader br=new BufferedReader(fr)){
				// The map is rebuilt on every call and cleared once nodes are updated.
				entropy_map=new TreeMap<String,String>();
				// The first line is a header and is skipped.
				String line=br.readLine();//the header
				while((line=br.readLine())!=null){
					String [] row=line.split(",");
					// The last column is read as the frequency, column 0 as the term and column 1
					// as the value; a non-numeric value throws NumberFormatException, which the
					// IOException handler does not catch.
					float subtotal=Float.parseFloat(row[row.length-1]);
					if(subtotal>=freq_threshold) 
						entropy_map.put(row[0].trim(),row[1]);
				}
			}
			
			fr.close();
			Node n=null;
			for(int i=0;i<nodesVec.size();i++){
				n=nodesVec.get(i);
				String key=n.getKey();//the key
				//if the node is a phrase
				if(key.startsWith("@PHRASE")){
					// Removes the 7-character "@PHRASE" prefix; nodes without it keep their
					// values.
					key=key.substring(7);
					if(entropy_map.containsKey(key)){
						if(UseEntropy) n.setEntropy(Float.parseFloat(entropy_map.get(key)));
						if(UseRelativeEntropy) n.setRelativeEntropy(Float.parseFloat(entropy_map.get(key)));
					}
				}
				nodesVec.set(i, n);
				
			}
			entropy_map.clear();
		}catch(IOException e){
			System.err.println("GraphPanel(2252):"+e.getMessage());
		}
		
		
	}
	
	public void setDefaultNodeSize(){
		UseEntropy=false;
		UseRelativeEntropy=false;
	}
	public void setPrintToImage(boolean b) {
		PrintToImage=b;
		
	}
	/**
	 * @param relaxerLevel the relaxerLevel to set
	 */
	public void setRelaxerLevel(int relaxerLevel) {
		this.relaxerLevel=relaxerLevel;
		this.repaint();
	}
	/**
	 * @param scale the scale to set
	 */
	public void setScale(int scale) {
		this.scale = scale;
		repaint();
	}
	public void setDocNodeSizeScale(int scaleFactor) {
		this.docNodeSizeScale=scaleFactor;
		repaint();
		revalidate();
	}
	public void setTermNodeSizeScale(int scaleFactor) {
		this.termNodeSizeScale=scaleFactor;
		repaint();	
	}
	public void setTermLabelingThreshold(int labelThreshold) {
		this. termLabelThreshold=labelThreshold;
		repaint();
	}
	public void resetNodeSummaryTable() {
		// Every node is made visible before the summary table is refilled.
		for(int i=0;i<nnodes;i++){
			Node n=nodesVec.get(i);
			//by default -- visible
			n.setVisible(true);
			nodesVec.set(i,n);
		}
		spring.fillNodeSummaryTable();
	}
	public int getTermLabelThreshold() {
		return this.termLabelThreshold;
	}
	public void setDocLabelingThreshold(int labelThreshold) {
		// Negative thresholds are clamped to 0.
		if(labelThreshold<0) labelThreshold=0;
		this.docLabelThreshold=labelThreshold;
		repaint();
	}
	public int getDocFontSizeScale() {
		return this.docFontSizeScale;
	}
	public int getLinkLabelFontSize() {
		return this.linkLabelFontSize;
	}
	public void setLinkLabelFontSize(int linkLabelFontSize) {
		this.linkLabelFontSize=linkLabelFontSize;
	}
	public int getDocLabelThreshold() {
		return this.docLabelThreshold;
	}
	public int getDocNodeSizeScale() {
		return this.docNodeSizeScale;
	}
	public void setTermFontSizeScale(int fontSizeScale) {
		this.termFontSizeScale=fontSizeScale;
		repaint();
	}
	public int getTermFontSizeScale() {
		return this.termFontSizeScale;
	}
	public int getTermNodeSizeScale() {
		return this.termNodeSizeScale;
	}
	public void setDocFontSizeScale(int fontSizeScale) {
		// Negative scales are clamped to 0.
		if(fontSizeScale<0) fontSizeScale=0;
		this.docFontSizeScale=fontSizeScale;
		repaint();
	}
	public int getRelaxerLevel() {
		return this.relaxerLevel;
	}
	public double getStressLevel() {
		return this.stressThreshold;
	}
	public void setStressLevel(int stressLevel) {
		// The argument is in thousandths: 10 gives 0.01, the initial threshold.
		this.stressThreshold=stressLevel/1000.0;
		repaint();
	}
	
	/**
	 * <p>Look up the index of a node, adding the node if it is not known yet.
	 * @param id
	 * @return the index
	 */
	private int getNodeIndex(String id){
		// Unknown ids are added as new nodes, so this call can grow the graph.
		if(nodeIndexLookUp.containsKey(id))
			return ((Integer)nodeIndexLookUp.get(id)).intValue();
		return addNode(id);
	}
}
