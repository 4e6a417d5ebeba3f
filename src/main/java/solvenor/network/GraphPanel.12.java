package solvenor.network;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.geom.Point3D;
import solvenor.io.WindowsAltFileSystemView;
import solvenor.io.data.ctsa.Category;
import solvenor.io.data.pajek.PajekNetworkFormat;
import solvenor.io.filters.FileChooserFileTypeFilter;
import solvenor.util.color.ColorPair;
import solvenor.util.project.Signature;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import solvenor.viz.Spring;
import solvenor.viz.pennant.PennantDiagram;
import solvenor.viz.pennant.PennantPoint;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.database.Database;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {
	
	
	int RendererVectorType=0; // 2: render by PageRank
	boolean UseStraightLine=true;
    int[][] partition;
    float Q=0.0f;
    float[] silhouette;
    Signature signature;
    private float linkAlpha; //average link alpha
    public boolean RenderCluster = false;
	public boolean IsStopped = false;
	public boolean SpotLight = false;
	public boolean Motion = true; // initially it is in motion mode
	private int maxIterations = 4000; 
	Map<String, Category> ctsaLabels;
    int borderDampingFactor = 5;
    boolean EqualLength=true; // for default, straightor equal lenght
    String selectedRepository; //File name of the repository to provide Pathfinder tooltip
    boolean labelDocByFreq = true;
    boolean labelDocByUsage180 = false;
    boolean labelDocByUsage2013 = false;
    boolean termTcOn = false;
    boolean docTcOn = false;
    boolean squareShape = true;
    private boolean clusterLabelPlacementOn = false;
    private boolean UseClusterColorAsLabelColor = false;
    private boolean unweighted = false;
	
	public void setLabelDocByEigenvectorCentrality(boolean b){
		   
		labelDocByEigenvectorCentrality=b;
   }
	boolean labelTermByFreq = true;
    boolean labelTermByCentrality = false;
    boolean labelTermByEigenvectorCentrality = false;
    boolean labelTermByBurstness = false;
    boolean labelDocByCentrality = false;
    boolean labelDocByEigenvectorCentrality = false;
    boolean labelDocByBurstness = false;
    boolean labelDocBySigma = false;
    boolean uniformedDocLabel = true;
    ArrayList<Interval> intervals; // time intervals
    double layoutscale;
    int tz, size;
    ColorPair[] colormaps;
    Spring spring; // the parent window
    public SparseDoubleMatrix2D mat;
    public int nnodes, nedges;
   	public ArrayList<Node> nodesVec = new ArrayList<Node>();
   	public ArrayList<Edge> edgesVec = new ArrayList<Edge>();
    public Article[] tops;
    boolean Snapshot;
    int termLabelThreshold, docLabelThreshold, termFontSizeScale, docFontSizeScale, docNodeSizeScale;
    Map<String, ColorPair> year2color;
    public double[] centrality, _PageRank;
    static int width, height;
    Color wordColor, nodeLabelColor, clusterLabelColor;
    Map<Integer, ClusterInfo> cluster_info_map;

    public int currentView;
    long waiting_time;
    private boolean FillConvex;
    
	 public void setLabelDocByBurstness(boolean b){
		   
			labelDocByBurstness=b;
	   }
	  public void setLabelDocBySigma(boolean b){
		   
			labelDocBySigma=b;
	   }
   

    public void setUniformedDocLabel(boolean b) {
    
    	uniformedDocLabel = b;
        repaint();
    }

    public void setClusterLabelPlacementOn(boolean choice) {
        clusterLabelPlacementOn = choice;
        repaint();
    }

    public void setWaitingTime(long t) {
        waiting_time = t;
    }

    public long getWaiting_time() {
        return waiting_time;
      }


    public boolean isUnweighted() {
        return unweighted;
    }

    public void setUnweighted(boolean unweighted) {
        this.unweighted = unweighted;
    }


    public void setTermTcOn(boolean b) {
        termTcOn = b;
        repaint();
    }

    public boolean getTermTcOn() {
        return termTcOn;
    }

    public boolean getFillConvex() {
        return FillConvex;
    }

    public void setFillConvex(boolean isConvexFilled) {
        FillConvex = isConvexFilled;
    }

    public void setDocTcOn(boolean b) {
        docTcOn = b;
        repaint();
    }

    public boolean getDocTcOn() {
        return docTcOn;
    }


    public void setSnapshot(boolean b) {
        Snapshot = b;
    }


    public void setSquareShape(boolean b) {
        squareShape = b;
        repaint();
    }


    public boolean getSquareShape() {
        return squareShape;
    }

    public void setMaxIteration(int imax) {
        if (imax > 500) {
            maxIterations = imax;
        } else {
            // never fewer than 500 iterations
            maxIterations = 500; 
        }
        repaint();
    }

    public int getMaxIteration() {
        return maxIterations;
    }

    public void setModularity(float f) {
        Q = f;
    }

    public void setSilhouettes(float[] f) {
        silhouette = f;
    }

    public void updateClusterInfoMap_Silhouette() {
        if (silhouette == null) {
            return;
        }
        try {
            Iterator it = cluster_info_map.keySet().iterator();
            while (it.hasNext()) {
                Integer key = (Integer) it.next();
                ClusterInfo ci = cluster_info_map.get(key);
                ci.setSilhouette(silhouette[key]);
                cluster_info_map.put(key, ci);
            }
        } catch (Exception x) {
            System.err.println("GraphPanel(7090): " + x.getMessage());
        }
    }


    public void setBorderDampingFactor(int borderdampingfactor) {
        borderDampingFactor = borderdampingfactor;
        repaint();
    }

    public int getBorderDampingFactor() {
        return borderDampingFactor;
    }

    public void setLayoutScale(float value) {
        layoutscale = value;
        repaint();
    }


    public double getLayoutScale() {
        return layoutscale;
    }


    public void toggleEqualLength() {
        EqualLength =!EqualLength;
     }
     public void setEqualLength(boolean b) {
    	 EqualLength =b;
      }

    public boolean IsEqualLength() {
        return EqualLength;
    }


    public void setLinkAlpha(float alpha) {
        linkAlpha = alpha;
    }

    public float getLinkAlpha() {
        return linkAlpha; // average link alpha
    }

    public void initKKLayout() {
    }


    public void setRenderCluster(boolean b) {
        RenderCluster = b;
    }

    public boolean getRenderCluster() {
        return RenderCluster;
    }


    public void setRenderByVector(int vectortype) {
  
    RendererVectorType =vectortype;
        if (RendererVectorType == 2 && _PageRank == null) {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            _PageRank = this.getPageRank();
            for (int i = 0; i < nnodes; i++) {
                Node n = nodesVec.get(i);
                int id = Integer.parseInt(n.getID());
                n.setPageRank(_PageRank[id]);
                nodesVec.set(i, n);
            }
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
       }
    }

    public void saveLayout(boolean isBatchMode) {
       String defaultPath = Spring.currentProject.getProjectHomePath();
       
       File f=new File(defaultPath +File.separator+"v"+this.nnodes+"e"+this.nedges+".viz");
       if(!isBatchMode) {
          final JFrame window=new JFrame();
          window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
          JFileChooser jfc = new JFileChooser(defaultPath, new WindowsAltFileSystemView());
          jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
          jfc.setFileFilter(new FileChooserFileTypeFilter(".viz","SolveNor Visualization",true));
          jfc.setSelectedFile(new File(defaultPath +File.separator+"v"+this.nnodes+"e"+this.nedges+".viz"));
     
          int selection = jfc.showSaveDialog(window);
          if(selection==JFileChooser.CANCEL_OPTION) {
                 JOptionPane.showMessageDialog(window, "The save operation is incomplete!");
                 window.dispose();
                 return;
          } 
          f=jfc.getSelectedFile();
        }
       try {
            FileOutputStream out= new FileOutputStream(f);
            ObjectOutputStream s=new ObjectOutputStream(out);
         
            spring.getNodeSummary_model();
            spring.getCitersSummary_model();
            Layout layout=new Layout(this); 
            s.writeObject(layout);
      
            s.flush();
            s.close(); 
            out.close();
        } catch(IOException ioe) {
        	System.err.println("GraphPanel(5544): "+ioe.getMessage());
        }
       
       
    }
        public void saveLayoutPlus() {
  
       
          final JFrame window=new JFrame();
          window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
          String projectHomePath=Spring.currentProject.getProjectHomePath();
          JFileChooser jfc = new JFileChooser(projectHomePath, new WindowsAltFileSystemView());
          jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
          
          jfc.setFileFilter(new FileChooserFileTypeFilter(".layout","SolveNor Layout",true));
          jfc.setSelectedFile(new File(projectHomePath +File.separator+"v"+this.nnodes+"e"+this.nedges+".layout"));
     
          int selection = jfc.showSaveDialog(window);
          if(selection==JFileChooser.CANCEL_OPTION) {
                 JOptionPane.showMessageDialog(window, "The save operation is incomplete!");
                 window.dispose();
                 return;
          } 
          File f=jfc.getSelectedFile();
       try {
            FileOutputStream out= new FileOutputStream(f);
            ObjectOutputStream s=new ObjectOutputStream(out);
         
            DefaultTableModel nTableModel=spring.getNodeSummary_model();
            DefaultTableModel cTableModel=spring.getCitersSummary_model();
            Layout layout=new Layout(this); 
          
            layout.addTableModels(nTableModel, cTableModel);//add the two tablemodels
            
            s.writeObject(layout);
      
            s.flush();
            s.close(); 
            out.close();
        } catch(IOException ioe) {
        	System.err.println("GraphPanel(5584): "+ioe.getMessage());
        }
       
		PajekNetworkFormat.exportPajek(false, mat, tops, nnodes, nedges, projectHomePath);
       
    }                                 

    public void saveContentData() {
        final JFrame window=new JFrame();
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        String defaultPath = Spring.currentProject.getProjectHomePath();
        JFileChooser jfc = new JFileChooser(defaultPath, new WindowsAltFileSystemView());
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        jfc.setFileFilter(new FileChooserFileTypeFilter(".net","Pajek .net format",true));
        jfc.setSelectedFile(new File(defaultPath +File.separator+"untitled"+".net"));
     
        int selection = jfc.showSaveDialog(window);
          if(selection==JFileChooser.CANCEL_OPTION) {
                 JOptionPane.showMessageDialog(window, "The save operation is incomplete!");
                 window.dispose();
                 return;
          }
          File f=jfc.getSelectedFile();
          try {
                  FileWriter out= new FileWriter(f);
                  BufferedWriter bw = new BufferedWriter(out);

                  int N = nodesVec.size();
                  bw.write(Node.toStringHeader("\t") + "\n");
                  for (int i = 0; i < N; i++) {
                      Node n = nodesVec.get(i);
                      bw.write(n.toString() + "\n");
                  }
                  N = edgesVec.size();
                  bw.write("###Edges" + "\t" + N + "\n");
                  for (int i = 0; i < N; i++) {
                      Edge e = edgesVec.get(i);
                      bw.write(e.from + ", " + e.to + ", " + e.sim + "\n");
                  }
                  bw.flush();
                  out.flush();
                  bw.close();
                  out.close();
            } catch(IOException ioe) {
                  ioe.printStackTrace();
          }
    }

    public void saveContentData2DB() {
        Database db=new Database();
        db.init();
       
        Node n=null;
        Edge e=null;
        for(int i=0;i<size;i++) {
            n = nodesVec.get(i); 
            if(n!=null) db.insert(n);
        }
     
        db.close();
    }
    
   
    public GraphPanel openSavedLayout(boolean isBatchMode) {
    	String defaultPath = Spring.currentProject.getProjectHomePath();
    	
    	File f= new File(defaultPath +File.separator+"v"+this.nnodes+"e"+this.nedges+".viz");
        if(!isBatchMode) {
        	
        final JFrame window=new JFrame("Open Visualization");
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
          
        //pops a dialog to ask the user to select a file to open
        JFileChooser jfc = new JFileChooser(defaultPath, new WindowsAltFileSystemView());	    
	    jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    jfc.setFileFilter(new FileChooserFileTypeFilter(".viz","SolveNor Visualization",true));
            
	    int selection = jfc.showOpenDialog(window);
        if(selection==JFileChooser.CANCEL_OPTION) {
         	JOptionPane.showMessageDialog(window, "The open operation is incomplete!");
            window.dispose();
            return null;
        } else
         	f=jfc.getSelectedFile();
        }
        try {
            ObjectInputStream s=new ObjectInputStream(new FileInputStream(f));
          try (ObjectInputStream objectInput = s) {
              Layout layout=(Layout)s.readObject();
              reload(layout);
          }
          return this;
        } catch(IOException e) {
        	System.err.println("GraphPanel(5844): "+e.getMessage());
       } catch(Exception e) 
        	{ System.err.println("GraphPanel(5847): "+e.getMessage()); }
    	return null;
    }
    
    public GraphPanel openLayoutPlus() {
    	
    	PajekNetworkFormat pajek;
    	final JFrame window=new JFrame("Open LayoutPlus");
        window.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
          
        //pops a dialog to ask the user to select a file to open
        String defaultPath = Spring.currentProject.getProjectHomePath();
        JFileChooser jfc = new JFileChooser(defaultPath, new WindowsAltFileSystemView());	    
	    jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	    jfc.setFileFilter(new FileChooserFileTypeFilter(".layout","SolveNor Layaout",true));
            
	    int selection = jfc.showOpenDialog(window);
        if(selection==JFileChooser.CANCEL_OPTION) {
         	JOptionPane.showMessageDialog(window, "The open operation is incomplete!");
            window.dispose();
            return null;
        }
        File layoutfile=jfc.getSelectedFile();//get the selected file
        String dir=layoutfile.getParent(); 
        String name=layoutfile.getName();
        String pajekfile=name.replaceAll(".layout", ".net");
        pajek=new PajekNetworkFormat(new File(dir+File.separator+pajekfile));
     
        try {
            ObjectInputStream s=new ObjectInputStream(new FileInputStream(layoutfile));
          Layout layout=(Layout)s.readObject();
          if(pajek.ContainsPosition()) {
        	   reload(layout, pajek);
          }else {
        	  reload(layout); // if pajek is without the position
          }
            
          s.close();//clean up:don't forget to close
          return this;
        } catch(IOException ioe) {
		     ioe.printStackTrace();
		   } catch(Exception e) 
        		{ e.printStackTrace(); }
    	return null;
    }

    public Spring getParentWindow() {
    return spring;
    }

    public void reload(Layout layout, PajekNetworkFormat pajek) {
  	     reload(layout);
  	     Map<String, Point3D> hash = pajek.getHashMap();
    	Node n=null;
    	Point3D p=null;
    	for(int i=0;i<this.nnodes;i++){
    		n=this.nodesVec.get(i);
    	    p=hash.get(n.getKey());
    	   if (p!=null) {
    		   System.err.println("GraphPanel(5496): p !=null  " + i+" key: "+n.getKey());
			   n.x = (int) (p.x *  width);
			   n.y = (int) (p.y *  height);
    	   } else {
    		   System.err.println("GraphPanel 3671: p ==null  " + i+" key: "+n.getKey());
    	   }
    	}
    }

   public void reload(Layout layout){

      this.signature = layout.signature;
      this.centrality = layout.centrality;

      this.colormaps = layout.colormaps;
      this.labelDocByFreq = layout.labelDocByFreq;
      this.labelDocByUsage180 = layout.labelDocByUsage180;
      this.labelDocByUsage2013 = layout.labelDocByUsage2013;
      this.labelDocByCentrality = layout.labelDocByCentrality;
      this.labelDocByEigenvectorCentrality = layout.labelDocByEigenvectorCentrality;
      this.labelDocByBurstness = layout.labelDocByBurstness;
      this.labelDocBySigma = layout.labelDocBySigma;
      this.uniformedDocLabel = layout.uniformedDocLabel;
      spring.setBrokers(layout.brokers);

      int m=layout.mat.rows();
      mat = new SparseDoubleMatrix2D(m,m);
      mat = layout.mat;
      nodesVec = layout.nodesVec;
      nnodes=this.nodesVec.size();
      edgesVec = layout.edgesVec;
      nedges=this.edgesVec.size();
      spring.setNodeSummary_model(layout.nodeSummary_model);
      spring.setCitersSummary_model(layout.citersSummary_model);
      spring.restoreSummaryPanels();
      
      // import perspectives of the layout
      this.termFontSizeScale=layout.termFontSizeScale;
      this.docFontSizeScale=layout.docFontSizeScale;
      this.intervals = layout.intervals;//time intervals
      this.termLabelThreshold =layout.termLabelThreshold;
      this.docLabelThreshold = layout.docLabelThreshold;
      this.RenderCluster = layout.RenderCluster;
      this.selectedRepository=layout.selectedRepository; 
       this.SpotLight = layout.spotLight;
       this.squareShape = layout.squareShape;
       this.termTcOn = layout.termTcOn;
       this.docTcOn = layout.docTcOn;
       this.labelTermByFreq = layout.labelTermByFreq;
       this.labelTermByCentrality = layout.labelTermByCentrality;
       this.labelTermByEigenvectorCentrality = layout.labelTermByEigenvectorCentrality;
       this.labelTermByBurstness = layout.labelTermByBurstness;
      
      this.year2color = layout.year2color;
      this.tz = layout.tz;
      this.docNodeSizeScale = layout.docNodeSizeScale;
    
      this.linkAlpha = layout.alpha;
      this.cluster_info_map = layout.cluster_info_map;
      this.ctsaLabels = layout.ctsaLabels;
      this.currentView = layout.currentView;
      this.partition = layout.partition;
      stop();
      IsStopped=true;
      Motion=false;// freezes
    }

public GraphPanel() {
    }
 
 public void showPennantDiagram(Node pick){
		// to plot the pennant diagram of the seed article
		// select the reference in the matr (the pajek file)
	
	ArrayList<PennantPoint> points=new ArrayList<PennantPoint>();
	 String nid=pick.getID();
	final int index=getNodeIndex(nid);
	String seedLabel=pick.getShortLabel();
	final int N=50000;
	Article a=pick.getArticle();
	// build two hash sets, one from the selected node a; the other from the article in the matrix that have a link with the seed article
	this.getIntervals();
	HashSet<String> setA=new HashSet<String>();
	int c=0; //calculate the citing frequency of the seed article
	for(Interval i:intervals){
		String[] cb=a.getCitedByList(i);
		if(cb!=null){ // if a has citation arrival
			c+=cb.length;
			for(String citedby: cb){
				setA.add(citedby); // add citation arrivals into the hashset of the seed article
			}
		}
	}
	int cc=c;
	PennantPoint p=new PennantPoint();// a new point of selected article
	p.setC(c);
	p.setCc(cc);
	p.setLogTF(1+Math.log10(cc)); // Math.log10(n)+1)
	c=(c>0?1:c); // imagine yourself as an article intenting to cite the selected article
	p.setLogNDF(Math.log10(N/c));//RALog(N/(C(n))));
	p.setLabel(seedLabel);
	points.add(p); // put the seed article into the list first
	mat.forEachNonZero(
			new IntIntDoubleFunction() { 
			        public double apply(int _i, int _j, double value) {
			           if(_i!=index) {
			        	   return value;
			           }
			           PennantPoint p=new PennantPoint();
			           Node another=nodesVec.get(_j);
		    		   Article b=another.getArticle();
		    		
		    		   HashSet<String> setB=new HashSet<String>();
		    		   int c=0;
		    		   for(Interval i:intervals){
		    			   String[] cb=b.getCitedByList(i);
		    			   if(cb!=null){ // if b has citation arrival
		    			      c+=cb.length;
		    			      for(String citedby: cb){
		    			    	  setB.add(citedby); // add citation arrivals into the hashset of the article in the matrix
		    			      }
		    			   }
		    		   }
		    		   int cc=0; //calculate the intersection from the matrix article and the seed article
		    		  
		    		   setB.retainAll(setA);
		    		
		    		   cc=setB.size(); // intersection size
		    		  
		    		   p.setC(c);
		    		   p.setCc(cc);
		    		   p.setLogTF(1+Math.log10(cc)); //Math.log10(n)+1)
		    		   p.setLogNDF(Math.log10(N/c));//RALog(N/(C(n))));
		    		   p.setLabel(another.getShortLabel());
		    		   points.add(p);
			       return value;
			        }
			      });
	PennantDiagram pd=new PennantDiagram(points);
	pd.show();
	this.repaint();
}

public boolean isUseClusterColorAsLabelColor() {
    return UseClusterColorAsLabelColor;
}

public void setUseClusterColorAsLabelColor(boolean UseClusterColorAsLabelColor) {
    this.UseClusterColorAsLabelColor = UseClusterColorAsLabelColor;
}


    public void setUseStraightLine(boolean b) {
            
            	UseStraightLine=b;
            	repaint();
    }

    public void updateLineShape() {

            	UseStraightLine=!UseStraightLine;
              	repaint();
    }
  


public void setYear2Color(Map<String, ColorPair> year2color){
	this.year2color=year2color;
	this.repaint();
}

public void setTermLabelColor(Color color) {
    this.wordColor = color;
}

public void setArticleLabelColor(Color color) {
    this.nodeLabelColor = color;
}

public void setClusterLabelColor(Color color) {
    this.clusterLabelColor = color;
}


}
