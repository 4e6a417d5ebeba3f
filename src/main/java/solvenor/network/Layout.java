package solvenor.network;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.io.data.ctsa.Category;
import solvenor.network.algorithm.sva.Broker;
import solvenor.util.color.ColorPair;
import solvenor.util.project.Signature;
import solvenor.viz.ClusterInfo;

import edu.rendanor.solvenor.time.Interval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A snapshot of a visualization (.viz file, and the .layout file of a LayoutPlus): the network
 * with its nodes where they are, its links, clusters, slices and colours, and the display
 * settings of the panel, to be opened again later.
 */
public class Layout implements Serializable {

	private static final long serialVersionUID = 1L;

	public Signature signature;
	public double[] centrality;
	public ColorPair[] colormaps;
	public boolean labelDocByFreq;
	public boolean labelDocByUsage180;
	public boolean labelDocByUsage2013;
	public boolean labelDocByCentrality;
	public boolean labelDocByEigenvectorCentrality;
	public boolean labelDocByBurstness;
	public boolean labelDocBySigma;
	public boolean uniformedDocLabel;
	public Map<String, Broker> brokers;
	public SparseDoubleMatrix2D mat;
	public ArrayList<Node> nodesVec;
	public ArrayList<Edge> edgesVec;
	public DefaultTableModel nodeSummary_model;
	public DefaultTableModel citersSummary_model;
	public int termFontSizeScale;
	public int docFontSizeScale;
	public ArrayList<Interval> intervals;
	public int termLabelThreshold;
	public int docLabelThreshold;
	public boolean RenderCluster;
	public String selectedRepository;
	public boolean spotLight;
	public boolean squareShape;
	public boolean termTcOn;
	public boolean docTcOn;
	public boolean labelTermByFreq;
	public boolean labelTermByCentrality;
	public boolean labelTermByEigenvectorCentrality;
	public boolean labelTermByBurstness;
	public Map<String, ColorPair> year2color;
	public int tz;
	public int docNodeSizeScale;
	public float alpha;
	public Map<Integer, ClusterInfo> cluster_info_map;
	public Map<String, Category> ctsaLabels;
	public int currentView;
	public int[][] partition;
	public float threshold_ccv;
	public SparseDoubleMatrix2D timed;
	private float[] citations;

	public Layout(GraphPanel p) {
		signature = p.signature;
		centrality = p.centrality;
		colormaps = p.colormaps;
		labelDocByFreq = p.labelDocByFreq;
		labelDocByUsage180 = p.labelDocByUsage180;
		labelDocByUsage2013 = p.labelDocByUsage2013;
		labelDocByCentrality = p.labelDocByCentrality;
		labelDocByEigenvectorCentrality = p.labelDocByEigenvectorCentrality;
		labelDocByBurstness = p.labelDocByBurstness;
		labelDocBySigma = p.labelDocBySigma;
		uniformedDocLabel = p.uniformedDocLabel;
		if (p.spring != null) {
			brokers = p.spring.getBrokers();
			nodeSummary_model = copy(p.spring.getNodeSummary_model());
			citersSummary_model = copy(p.spring.getCitersSummary_model());
		}
		mat = p.mat;
		nodesVec = p.nodesVec;
		edgesVec = p.edgesVec;
		termFontSizeScale = p.termFontSizeScale;
		docFontSizeScale = p.docFontSizeScale;
		intervals = p.intervals;
		termLabelThreshold = p.termLabelThreshold;
		docLabelThreshold = p.docLabelThreshold;
		RenderCluster = p.RenderCluster;
		selectedRepository = p.selectedRepository;
		spotLight = p.SpotLight;
		squareShape = p.squareShape;
		termTcOn = p.termTcOn;
		docTcOn = p.docTcOn;
		labelTermByFreq = p.labelTermByFreq;
		labelTermByCentrality = p.labelTermByCentrality;
		labelTermByEigenvectorCentrality = p.labelTermByEigenvectorCentrality;
		labelTermByBurstness = p.labelTermByBurstness;
		year2color = p.year2color;
		tz = p.tz;
		docNodeSizeScale = p.docNodeSizeScale;
		alpha = p.getLinkAlpha();
		cluster_info_map = p.cluster_info_map;
		ctsaLabels = p.ctsaLabels;
		currentView = p.currentView;
		partition = p.partition;
		threshold_ccv = p.threshold_ccv;
		timed = p.timed;
		citations = p.citations;
	}

	/**
	 * The rows and column names of a table model without its listeners: the window's tables
	 * listen to the models, and they are not to be written with the layout.
	 */
	static DefaultTableModel copy(DefaultTableModel model) {
		if (model == null) {
			return null;
		}
		Vector<Object> names = new Vector<Object>();
		for (int c = 0; c < model.getColumnCount(); c++) {
			names.add(model.getColumnName(c));
		}
		return new DefaultTableModel(new Vector<Vector>(model.getDataVector()), names);
	}

	/**
	 * Adds the node and citer summary tables of the window, as copies without their listeners.
	 */
	public void addTableModels(DefaultTableModel nodeSummary, DefaultTableModel citersSummary) {
		nodeSummary_model = copy(nodeSummary);
		citersSummary_model = copy(citersSummary);
	}

	/**
	 * The citation counts of the nodes; null in files saved by versions that did not keep them.
	 */
	public float[] getCitations() {
		return citations;
	}
}
