/*
 * Turns a citation network's weight matrix into a graph for the LinLog energy layout and starts a
 * Barnes-Hut minimizer on its own thread. The constructor reads the non-zero matrix cells into a
 * nested map and makes it symmetric. It then builds nodes, edges and initial positions, and
 * configures and starts the minimizer. It also computes betweenness centrality unless the matrix
 * is too large. Callers then poll IsFinished and fetch point snapshots while the layout runs.
 * getRawCocitationCountMatrix rebuilds weights from article citation counts per interval, but it
 * is used only when the constructor flag enables it.
 */
package solvenor.viz.linlog;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.network.Centrality;
import solvenor.network.CitationNetwork;
import solvenor.util.project.Signature;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdaptorForLinLogLayout { 

    Map<String, Map<String, Double>> graph;
    String project_home;
    ArrayList<Interval> intervals;
    Article[] tops;
    SparseDoubleMatrix2D mat;
    SparseDoubleMatrix2D timed;
    
    MinimizerBarnesHut draw;
    double[] centrality;
    
    // set when the network is too large for betweenness centrality
    boolean skip_centrality;
    
    double[][] X;
    double[][] Y;
    
	
    public AdaptorForLinLogLayout(Signature signature, CitationNetwork net, 
    		SparseDoubleMatrix2D timed, Article[] tops, boolean hybrid, boolean Show, long waiting_time, ArrayList<Interval> intervals) {
    	this.tops = tops; 
    	this.intervals = intervals;
    	this.mat = net.getMat();
        graph = new HashMap<String, Map<String, Double>>();
        
        // Fixed false, so the graph is always read from the network matrix directly.
        boolean UseRawCountMatrix = false;

        if(UseRawCountMatrix){
        	SparseDoubleMatrix2D rawCountMatrix = getRawCocitationCountMatrix(this.mat);
        	readGraph(rawCountMatrix);
        }else{
            readGraph(this.mat);
        }

        // Make graph an undirected (symmetric) graph.
        graph = LinLogLayout.makeSymmetricGraph(graph);


        // Get nodes from graph.
        Map<String, Node> toNode = LinLogLayout.makeNodes(graph);
        List<Node> nodes = new ArrayList<Node>(toNode.values());

        // Get all edges in the graph.
        List<Edge> edges = LinLogLayout.makeEdges(graph, toNode);

        // Set initial positions.
        Map<Node, double[]> nodeToPosition = LinLogLayout.makeInitialPositions(nodes, false);

        // classical parameters are -1 and 2
        boolean classic = true;
        double accur = 0.05;

        if(classic){
        	draw = new MinimizerBarnesHut(nodes, edges, -1, 2, accur);
        }else{
        	draw = new MinimizerBarnesHut(nodes, edges, (double)0, (double)1, accur);
        }

        // Positions must be set and init called before the minimizer runs on the thread started
        // below.
        draw.setPositions(nodeToPosition);
        draw.init();

        //Get labels
        ArrayList<String> _labels = net.getLabelVec();
        int n = _labels.size();
        String[] labels = new String[n];
        _labels.toArray(labels);
        
        this.intervals = intervals;
        //get betweenness centralities
        SparseDoubleMatrix2D mat = net.getMat();
    	// Above Centrality.MAX rows, centrality stays null and skip_centrality records that.
    	if(mat.rows() > Centrality.MAX){
        	skip_centrality = true;
        }else{
        	skip_centrality = false;
        	centrality = Centrality.betweenness(mat);
    	}

    	this.timed = timed;
        project_home = signature.getProjectHomePath();
        
        //Launch the animated layout in a separate thread
        try{
        	Thread drawing = new Thread(draw); 
        	drawing.start();
        }
        catch(Exception ex){
        	System.err.println("AdaptorForLinLogLayout(88): " + ex.getMessage());
        }
    }	
    
    /**
     * Reads the minimizer's Finished flag; false means the layout thread may still be moving
     * nodes.
     */
    public boolean IsFinished(){
    	return draw.Finished;
    }
    /**
     * Delegates to the running minimizer, so results can differ between calls until it finishes.
     */
    public ArrayList<Point2D.Double> getLayoutSnapshot(){
    	return draw.getLayoutSnapshot();
    }

    
    
    /** Builds the weighted graph from the non-zero entries of the matrix,
     with weights scaled by 100.
     */
    private void readGraph(SparseDoubleMatrix2D mat){
    	
        if (graph == null) {
            graph = new HashMap<String, Map<String, Double>>();
        }
        
       // Node names are the matrix indices as strings, so cell (3, 7) holding 0.2 becomes an edge
       // from "3" to "7" with weight 20. Returning the value unchanged leaves the matrix as it
       // was, since Colt stores each function result back in its cell.
       mat.forEachNonZero(new IntIntDoubleFunction() { 
             public double apply(int i, int j, double value) {
		        String source = String.valueOf(i);
		        String target = String.valueOf(j);
		        
		        double weight = (100 * value);

		             if (graph.get(source) == null) {
		                graph.put(source, new HashMap<String, Double>());
		             }
		             graph.get(source).put(target, weight);
             return value;
         }});
    }
    
    
    /**
     * this is an alternative method to count raw co-citation counts 
     * and get the count matrix
     * */
    public  SparseDoubleMatrix2D getRawCocitationCountMatrix(SparseDoubleMatrix2D M){
      // Only cells that are non-zero in M get entries. A diagonal cell takes article i's local
      // citation count; any other cell takes the co-citation counts of articles i and j summed
      // over every interval. tops must hold an article for every row and column index, and
      // intervals must be set.
      int R = M.rows();
      int C = M.columns();
      final SparseDoubleMatrix2D X = new SparseDoubleMatrix2D(R, C);
     
      M.forEachNonZero(new IntIntDoubleFunction() {
         public double apply(int i, int j, double value) {
           Article a = tops[i];
           Article b = tops[j];
            if(i == j){
                value = a.getLocalCitationCounts();
                X.set(i,i,value);
                return value;
            }else{
                double sum = 0;
                for(Interval t: intervals){
                        sum += a.getCocitationCount(t, b);
                }
                X.set(i,j,sum);
                return sum;
            }               
         }
      }); 
         
      return X;
    }
}
