package solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.ZipFileHandler;
import solvenor.log.analyzer.LogGenerator;
import solvenor.network.CitationNetwork;
import solvenor.network.GraphPanel;
import solvenor.network.Layout;
import solvenor.network.Node;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Spring extends JFrame implements ActionListener, ItemListener{

	Signature signature;
	GraphPanel panel;
	JButton stop, save;
	JComboBox<String> docLabelBox;
	ArrayList<String> filterVec;
	String selectedRepository;
	int size;
	int tz;
	
	float[] citations;
	ArrayList<Interval> intervals;
	SparseDoubleMatrix2D timed, mat;
	float threshold_ccv;
	Article[] tops;
	JColorChooser jcc;
	boolean Monochrome = true;
	
	private boolean BatchMode = false;
	
	
	public void invokeFilterByList(boolean filterOn, File file){
		
		if(filterOn){ // read in the filter file
			
			if(file.exists()){
				filterVec = new ArrayList<String>();
				FileReader fr;
				BufferedReader br;
				String line;
			
				try{
					fr = new FileReader(file);
					br = new BufferedReader(fr);
				
					while((line = br.readLine()) != null){
						filterVec.add(line.trim().toUpperCase());
					}
				
					br.close(); br = null;
					fr.close(); fr = null;
				}catch(IOException ioe){
					System.err.println("Spring(5152):"+ioe.getMessage());
				}
			}else{ // show prompt and abort
				JOptionPane.showMessageDialog(this, "File "+file.getAbsolutePath()+" not found. No operation performed.");
			}
		}
		
		panel.filtering(filterOn, filterVec);
	}//end filter
	
	private int renderByVectorType;
	public void setsetRenderByVector(int _type){ renderByVectorType = _type; }
	
	public void setUniformedDocLabel(){
		
		boolean foo = panel.getUniformedDocLabel();
		panel.setUniformedDocLabel(!foo);
	}//end set uniformed node label by size
	
	public void setUniformedDocLabel(boolean flag){
		if(panel == null){ return; }
		panel.setUniformedDocLabel(flag);
	}
	
	/** turns the placement of cluster labels on or off */
	public void setUpdateClusterCentroids(boolean flag){
		if(panel == null){ return; }
		panel.setClusterLabelPlacementOn(flag);
	}
	public int getRenderByVectorType(){ return renderByVectorType; }
	
	/**
	 * A menu and toolbar action that is dispatched by its text
	 *
	 */
	class VizAction extends AbstractAction{
		String text;
		
		public VizAction(String text, Icon icon, String description, char accelerator){
			super(text, icon);
			this.text = text;
			
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator, 
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			putValue(AbstractAction.SHORT_DESCRIPTION, description);
		}
		
		
		
		public void actionPerformed(ActionEvent e){
			
			try{
				LogGenerator.save("Visualization", "Interaction", "Icon: "+text);
				if(text.equals("Save As PNG")){
					panel.saveAsPNG(signature.getProjectHomePath());
					panel.repaint();
				}else if(text.equals("Save Visualization")){
					panel.saveLayout(BatchMode);
					panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
				}
				
				else if(text.equals("Start")){
					startLayoutProcess();
				}else if(text.equals("Stop")){
					panel.stop();
					panel.paintImmediately(panel.getBounds());
					panel.repaint();
				}
				
				else if(text.equals("Background Color")){
					chooseBackgroundColor();
					
				}else if(text.equals("Black Background")){
					setBackgroundColor(Color.black);
					if(panel.currentView == 3){
					  	  panel.updateTimelinePropertiesBlackBackground();
						  panel.repaint();
						  panel.revalidate();
						  }
				}else if(text.equals("White Background")){
					setBackgroundColor(Color.white);
					if(panel.currentView == 3){
					  	  panel.updateTimelinePropertiesWhiteBackground();
						  panel.repaint();
						  panel.revalidate();
						  }
					
				}else if(text.equals("Dashed Lines: Set Color")){
					chooseDashedLineColor();
				}else if(text.equals("Solid Lines: Set Color")){
					chooseSolidLineColor();
				}else if(text.equals("Dashed Lines: Show/Hide")){
					showDashedLines();
				}else if(text.equals("Show/Hide Solid Lines")){
					showSolidLines();
				}else if(text.equals("Overlay Labels: Show/Hide")){
					showOverlayLabels();
				}					
				else if(text.equals("1. Clustering")){
					clustering(0);
				}else if(text.equals("1. Clustering (Advanced)")){
					clustering(1);
				}
				else if(text.equals("Labeling with Title Terms")){
					labelAllClusters(0);
				}else if(text.equals("Labeling with Indexing Terms")){
					labelAllClusters(1);
				}else if(text.equals("Labeling with Abstract Terms")){
					labelAllClusters(4);
				}else if(text.equals("Label Clusters Year by Year")){
					labelAllClustersByYear();
				}else if(text.equals("Display Terms by LSI")){
					panel.setClusterLabelType(ClusterInfo.LabelByFreq);
					panel.resetLabelPlacement(0);
				}else if(text.equals("Display Terms by LLR")){
					panel.setClusterLabelType(ClusterInfo.LabelByLLR);
					panel.resetLabelPlacement(0);
				}else if(text.equals("Display Terms by MI")){
					panel.setClusterLabelType(ClusterInfo.LabelByMI);
					panel.resetLabelPlacement(0);
				}else if(text.equals("Display All Lables")){
					panel.setClusterLabelType(ClusterInfo.LabelAll);
					panel.resetLabelPlacement(0);
				}
				
				
				else if(text.equals("Term Labels")){
				    chooseTermLabelColor();	
				}else if(text.equals("Similarity Labels")){
					chooseSimColor();
				}
				else if(text.equals("Article Labels")){
					chooseArticleLabelColor();
				}else if(text.equals("Node: Uniformed/Proportional")){
					setUniformedDocLabel();
				}
				else if(text.equals("Cluster Labels")){
					chooseClusterLabelColor();
				}else if(text.equals("Cluster: Uniformed/Proportional")){
					chooseClusterLabelProportionalSize();
				}
				if(text.equals("Label Outline: Show/Hide")){
					add_hide_label_outline();
				}else if(text.equals("Label Outline Color")){
					changeLabelOutlineColor();
				}
				
				
				// Tool bar icons actions start here
				else if(text.equals("Spotlight")){
					panel.SpotLight = !panel.SpotLight;
					panel.paintImmediately(panel.getBounds());
				}else if(text.equals("Legend")){
					Monochrome= !Monochrome;
					colormapChanged();
				}else if(text.equals("Tree Ring History")){
					panel.setRenderByVector(0);
					panel.setRenderCluster(false);
					panel.setDocNodeSizeScale(50);
					panel.setNodeAlpha(0.8f);
					docLabelBox.setSelectedIndex(0);
					panel.repaint(); panel.revalidate();
					
				}else if(text.equals("Centrality")){
					panel.setRenderByVector(3);
					panel.setLabelDocByCentrality(true);
					docLabelBox.setSelectedIndex(3);
					panel.repaint(); panel.revalidate();
				}else if(text.equals("Eigenvector Centrality")){
					Object[] options = { "Weighted", "Unweighted" };
					
					int choice = JOptionPane.showOptionDialog(null, "Use weighted or unweighted links to compute eigenvector centrality?",
							"Eigenvector Centrality: Unweighted ("+panel.isUnweighted()+")",
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, 
							null, options,options[1]);
					
					if(choice == 0){
						panel.setUnweighted(false);
					}else{
						panel.setUnweighted(true);
					}
					
					panel.refreshEigenvectorCentrality();
					panel.setRenderByVector(4);
					docLabelBox.setSelectedIndex(4);
					panel.repaint(); panel.revalidate();
					
				}else if(text.equals("Sigma")){
					panel.setRenderByVector(5);
					docLabelBox.setSelectedIndex(6);
					panel.repaint(); panel.revalidate();
				}else if(text.equals("PageRank Scores")){
					panel.setRenderByVector(2);
					panel.paintImmediately(panel.getBounds());
				}else if(text.equals("WOS U1")){
					panel.setRenderByVector(7);
					docLabelBox.setSelectedIndex(1);
					panel.repaint();
					panel.revalidate();
				}else if(text.equals("WOS U2")){
					panel.setRenderByVector(8);
					docLabelBox.setSelectedIndex(2);
					panel.repaint();
					panel.revalidate();
				}else if(text.equals("WOS TC")){
					panel.setRenderByVector(6);
					panel.paintImmediately(panel.getBounds());
					
				}
				
				else if(text.equals("Cluster View")){
					
					// Save the default layout before switching views
					if(panel.getMode().equals("default")){
						panel.saveLayout(true);
					}//end if
					
					panel.setCurrentView(0);
					panel.IsClusterView = true;
					panel.start();
				}else if(text.equals("Timeline View")){
					
					// Save the default layout before switching views
					if(panel.getMode().equals("default")){
						panel.saveLayout(true);
					}//end if
					
					panel.setMode("timeline");
					panel.setCurrentView(3);
					panel.IsClusterView = false; // layout using timeline
					panel.start();
				}else if(text.equals("Timezone View")){
					
					// Save the default layout before switching views
					if(panel.getMode().equals("default")){
						panel.saveLayout(true);
					}//end if
					
					panel.setMode("timezone");
					panel.setCurrentView(4);
					panel.IsClusterView = false;
					panel.start();
				}
				
				
				else if(text.equals("Uniform Size")){
					panel.setRenderByVector(1);
					panel.setNodeAlpha(0.4f);
					panel.setDocNodeSizeScale(14);
					panel.setRenderCluster(true);
					panel.paintImmediately(panel.getBounds());
				}else if(text.equals("Cluster Membership")){
					panel.setRenderByVector(0);
					panel.setNodeAlpha(0.4f);
					panel.setDocNodeSizeScale(14);
					panel.setRenderCluster(true);
					panel.paintImmediately(panel.getBounds());		
				}
				
				else if(text.equals("Node Fill Color")){
					chooseFillColor();
					panel.paintImmediately(panel.getBounds());
				}else if(text.equals("Node Outline Color")){
					chooseOutlineColor();
					panel.paintImmediately(panel.getBounds());
			
				}
				else if(text.equals("Minimize overlaps between cluster labels")){
					panel.setClusterLabelPlacementOn(true);
				}
				
			}catch(Exception ex){
				System.err.println("Spring(4963): "+ex.getMessage()+"\t"+text);
				ex.printStackTrace();
			}
		}
		
		
		/**
		 * Show the JColorChooser dialog
		 */
		private void changeLabelOutlineColor(){
			
			jcc = new JColorChooser();
			jcc.getSelectionModel().addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					Color c = jcc.getColor();
					
					panel.enableLabelShadow(true);
					panel.setLabelOutlineColor(c);
					panel.repaint();
					
					LogGenerator.save("Visualization", "Display", "Select Label Shadow Color");
				}
			});
			
			JFrame frame = new JFrame("SolveNor - Select the Label Shadow Color");
			frame.getContentPane().add(jcc);
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setVisible(true);
		}
	}//end class
	
	
	
	/**
	 * Unzips a saved layout from the given location and opens it
	 * @param url of the zip file containing the project
	 */
	public static void openSavedLayout(URL url){
		ZipFileHandler z = new ZipFileHandler(url);
		File f = z.getFile();
		if( f != null ){
			openSavedLayoutFile(f);
		}
	}//end load saved layout
	
	/**
	 * takes a File handler of .lay file(s) to display them in the appropriate component
	 * @param f the File handler associated with the saved Layout file
	 */
	public static void openSavedLayoutFile(File f) {
		
		// Read in the file first, so we'll know we have what we need to proceed
		Layout layout=null;
		try{
			ObjectInputStream s = new ObjectInputStream(new FileInputStream(f));
			layout = (Layout)s.readObject();
			s.close();
		}catch(IOException ioe){
			System.err.println("Spring(5407): "+ioe.getMessage());
		}catch(Exception e){
			System.err.println("Spring(5409): "+e.getMessage());
		}
		
		// pre-screen
		if( layout == null ){
			JOptionPane.showMessageDialog(null, "The selected layout file is invalid. Abort.");
			return;
		}
		
		// Load in information needed for creating a "Project" via the Spring class
		Project info = new Project();
		Signature signature = layout.signature;
		String selectedRepository = layout.selectedRepository;
		boolean labelKeyTermsOnly = true;
		boolean layoutTimeZone = false;
		float layoutscale = 1.0f;
		int tz = layout.tz;
		int periodID =tz;
		ArrayList<Interval> intervals = layout.intervals;
		SparseDoubleMatrix2D mat = layout.mat;
		int size = mat.rows();
		float[] citations = layout.getCitations();
		if( citations == null ){
			JOptionPane.showMessageDialog(null, "You are attempting to open a layout file generated by an earlier version of SolveNor. Please run the demo project and open the layout file from within the visualization window there.");
			return;
		}
		ArrayList<String> labelVec = new ArrayList<String>();
		Article[] tops = new Article[size];
		Node n = null;
		size = layout.nodesVec.size(); // new size
		for(int i=0; i<size; i++){
			n = layout.nodesVec.get(i);
			tops[i] = n.getArticle();
			labelVec.add(n.getID());
		}//end for
		CitationNetwork net = new CitationNetwork(mat, labelVec, tops); 
		float threshold_ccv = layout.threshold_ccv;
		SparseDoubleMatrix2D timed = layout.timed;
		
		Spring sp = new Spring(info, signature, selectedRepository, labelKeyTermsOnly, layoutTimeZone, layoutscale, periodID,
				intervals, size, net, citations, threshold_ccv, tops,
				timed, tz, true);
		
		
		sp.start();
		
		
		// Wait until the graph panel is available
		GraphPanel p = null;
		while( p == null ){
			try{
				Thread.sleep(100);
				p = sp.getGraphPanel();
				p.setFREEZE(true);
			}catch(Exception e){
				System.err.println("Spring(5450): "+e.getMessage());
			}
		}//end while
		p.reload(layout);
	}// load and display saved layout
	
	
}//end
