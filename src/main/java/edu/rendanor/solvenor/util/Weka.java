/*
 * Runs EM clustering on the project's weka.arff and shows the outcome in three tabs. The tabs are
 * a config panel with the textual results, a year-versus-cluster plot, and a table of clustered
 * rows. It can also recolour the shared GraphPanel's nodes by cluster. EM() fills keys, itemlist
 * and clusterNum. overlay() reads all three, so EM() must have succeeded first, or itemlist is
 * still null.
 */
package edu.rendanor.solvenor.util;

import solvenor.network.GraphPanel;
import solvenor.network.Node;

import edu.rendanor.solvenor.entity.Article;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import weka.clusterers.ClusterEvaluation;
import weka.clusterers.EM;
import weka.core.Instance;
import weka.core.Instances;
import weka.filters.unsupervised.attribute.AddCluster;
import weka.gui.visualize.ClassPanel;
import weka.gui.visualize.Plot2D;
import weka.gui.visualize.PlotData2D;

public class Weka extends JFrame {
	
	GraphPanel panel;
	/**
	 * The arff minus its last attribute: the numeric input EM actually clusters.
	 */
	private Instances data = null;
	/**
	 * The full arff as read; its last attribute keeps each row's node key for overlay().
	 */
	private Instances keys = null;
	/**
	 * Each clustered row as comma-separated text, in the same order as the instances in keys.
	 */
	private Vector<String> itemlist;
	private int clusterNum;
		
	ConfigPanel configPanel;
	JTextArea textPane;
	JTable tablePane;
	DefaultTableModel model;	
	JPanel wekaPane;
	ClassPanel wekaClassPanel;
	Plot2D plot;

	public Weka(GraphPanel panel) {
		
		super("SolveNor: Expectation Maximization");
		
		this.panel = panel;
		this.clusterNum = 0;
		this.model = new DefaultTableModel();
		this.tablePane = new JTable(this.model);
		
		configPanel = new ConfigPanel(this);
		
		textPane = new JTextArea();
		
		wekaPane = new JPanel();
		wekaPane.setLayout(new BorderLayout());
		
		plot = new Plot2D();
		wekaClassPanel = new ClassPanel();
		wekaClassPanel.setVisible(true);

		wekaPane.add(plot, BorderLayout.CENTER);			
		wekaPane.add(wekaClassPanel, BorderLayout.SOUTH);
		
		Container c = this.getContentPane();
		JTabbedPane tabbedPane = new JTabbedPane();
		tabbedPane.addTab("Clustering", configPanel);
		tabbedPane.addTab("Visualization", wekaPane);
		tabbedPane.addTab("Clustered Instances",new JScrollPane(tablePane));
		
		c.add(tabbedPane);

		this.setSize(840, 640);
		this.setVisible(true);
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
	}
	
	public void EM() {
		
		try {
			
	        // Reads the weka.arff that GO! writes into the project home. Any failure, such as a
	        // missing file or attribute, goes to a dialog and skips the remaining steps. EM takes no
	        // string attribute, so it clusters a copy without the last one, the node key, kept in keys.
	        FileReader reader = new FileReader(panel.getSignature().getProjectHomePath() + File.separator + "weka.arff");
	        try {
	        	keys = new Instances(reader);
	        } finally {
	        	reader.close();
	        }
	        data = new Instances(keys);
	        data.deleteAttributeAt(keys.numAttributes() - 1);
	        EM em = new EM();
	        em.buildClusterer(data);
	        
	        ClusterEvaluation ce = new ClusterEvaluation();
	        ce.setClusterer(em);
	        ce.evaluateClusterer(data);
	        
	        clusterNum = ce.getNumClusters();
	        configPanel.logLikelihood = ce.getLogLikelihood();
	        configPanel.clusters = ce.getNumClusters();
	        configPanel.resultPane.setText(ce.clusterResultsToString());
	        
	        configPanel.resultPane.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	        
	        // AddCluster appends a cluster label attribute using the trained model. Output is
	        // available only after every instance is input and batchFinished is called.
	        AddCluster clusterFilter = new AddCluster();
	        clusterFilter.setClusterer(em);
	        clusterFilter.setInputFormat(data);
	        for (int i = 0; i < data.numInstances(); i++) {
	        	clusterFilter.input(data.instance(i));
	        }
	        clusterFilter.batchFinished();

	        // The output format is an empty dataset with the added attribute, filled row by row
	        // below.
	        Instances data2 = clusterFilter.getOutputFormat();
	        
	        itemlist = new Vector<String>();
	        Instance _db;
	        while ((_db = clusterFilter.output()) != null) {
	        	data2.add(_db);
	        	String row = _db.toString();
	        	textPane.append(row + "\n");
	        	itemlist.add(row);
	        }
	        
	        Vector<String> columns = new Vector<String>();
	        for (int i = 0; i < data2.numAttributes(); i++) {
	        	columns.add(data2.attribute(i).name());
	        }
	        model.setColumnIdentifiers(columns);
	        // the rows of this run replace those of an earlier one
	        model.setRowCount(0);
	        for (int i = 0; i < itemlist.size(); i++) {
	        	// Each text row is split on commas into table cells matching the column names
	        	// above.
	        	String row[] = itemlist.elementAt(i).split(",");
	        	model.addRow(row);
	        }
	        
	        // The cluster attribute, added last, becomes the class so the class panel and plot
	        // colour by it.
	        data2.setClassIndex(data2.numAttributes() - 1);
	        wekaClassPanel.setInstances(data2);
	        wekaClassPanel.setCindex(data2.attribute("cluster").index());
	        wekaClassPanel.setVisible(true);
	        
	        PlotData2D plotData = new PlotData2D(data2);
	        plotData.setPlotName("Master plot");
	        plot.setMasterPlot(plotData);
	        // The arff must have attributes named "year" and "cluster"; a missing one ends in the
	        // catch's dialog.
	        plot.setXindex(data2.attribute("year").index());
	        plot.setYindex(data2.attribute("cluster").index());
	        plot.setCindex(data2.attribute("cluster").index());
	             			             			             			             
		} catch (Exception ioe) {
			JOptionPane.showMessageDialog(null, ioe.getMessage());
		}
		
	}
	
	public void overlay() {
		
	    Map<String, Color> colormap = new HashMap<String, Color>();
	        
	        // Ten colours exist, so at most ten clusters can be shown.
	        Color colors[] = {Color.blue, Color.red, Color.green, Color.cyan, Color.pink, new Color(255,0,255), Color.orange, Color.yellow, Color.black, Color.white};

	        // With more clusters than colours the method returns and leaves node colours as they
	        // were.
	        if (this.clusterNum > colors.length) {
	        	return; 
	        }
	        
	        for (int i = 0; i < itemlist.size(); i++) {
	        	String row[] = itemlist.elementAt(i).split(",");
	        	// The arff's node key of the same row: a node's author plus year with whitespace
	        	// turned into '-', e.g. "Smith J" and "2001" give "Smith-J2001".
	        	String key = keys.instance(i).stringValue(keys.numAttributes() - 1);
	        	
	        	// last column holds the cluster label, e.g. "cluster3"
	        	int cluster = Integer.parseInt(row[row.length - 1].substring(7));
	        
	        	// Cluster labels start at 1, so the parsed number minus one is the colour index.
	        	colormap.put(key, colors[cluster - 1]);
	        }
	        
	        Node n = null;
	        for (int i = 0; i < this.panel.nodesVec.size(); ++i) {
	        	n = (Node)this.panel.nodesVec.get(i);
	        	Article a = n.getArticle();
	        	// The lookup key is rebuilt like the arff's: author plus year, with whitespace
	        	// turned to '-'.
	        	String k = a.getAU() + a.getPY();
	        	
	        	Color c = (Color)colormap.get(k.replaceAll("\\s+","-")); 
	        	if (c != null) {
	        		n.setColor(c);
	        	} else {
	        		// Nodes without a clustered record are greyed out.
	        		n.setColor(Color.lightGray);
	        	}
	        }
	        
	        this.panel.setRenderCluster(true);
	        // Repaints the graph immediately so the cluster colours show at once.
	        this.panel.paintImmediately(this.panel.getBounds());
	        
	}
	
	public static void main(String[] args) {

	}

}
