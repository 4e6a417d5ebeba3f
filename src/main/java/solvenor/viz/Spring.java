package solvenor.viz;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.network.CitationNetwork;
import solvenor.network.GraphPanel;
import solvenor.network.TimedLink;
import solvenor.network.algorithm.sva.Broker;
import solvenor.text.terms.BurstGUI;
import solvenor.util.color.ColorPair;
import solvenor.util.project.Project;
import solvenor.util.project.Signature;
import solvenor.view.gui.Browser;
import solvenor.view.gui.LegendBar;
import solvenor.view.gui.MultiSlider;
import solvenor.view.table.SortableTable;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Password;
import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.DefaultTableModel;

/**
 * The frame is its own action and item listener, so as a concrete class it must provide
 * actionPerformed and itemStateChanged; every control registered with this instance reports to
 * those two methods.
 */
public class Spring extends JFrame implements ActionListener, ItemListener

{
	/**
	 * Batch mode starts off, since the field is initialised to false, and this setter is the only
	 * place in this class that changes it.
	 */
	public void setBatchMode(boolean b){
		BatchMode = b;
	}
	
	
	int periodID;
	/**
	 * Static, so one project is shared by every Spring window; assigning it from one window
	 * changes what all the others see.
	 */
	public static Project currentProject;

	/**
	 * Null until assigned, like the other array and object fields without an initialiser; numeric
	 * fields start at 0 and flags at false.
	 */
	int[][] partition;
	CitationNetwork net; // current network
	HashMap<String, TimedLink> mergedLinks;

	Password pwd = null;
	JFrame pwdFrame;
	Signature signature;

	String mainTitle;
		
	// colors
	Color backgroundColor;

	JSplitPane splitPane;

	JSplitPane topPane;

	GraphPanel panel; // network

	JTable nodeSummaryTable;

	JTable citersSummaryTable;
	
	DefaultTableModel nodeSummary_model;

	DefaultTableModel citersSummary_model;

	SortableTable nodeSummary_sortableTable;

	SortableTable citersSummary_sortableTable;

	JTabbedPane mainControlPanel;

	JPanel labels_TAB;

	JPanel viewSliderPane;

	JPanel clusters_TAB;

	JEditorPane clusterLSAArea;

	BurstGUI burstness_TAB;

	Browser search_TAB;

	// color legend bar
	LegendBar bar;

	JButton scramble;

	JButton export;

	JButton stop;

	JButton save;

	JRadioButton clusterViewRB, timelineViewRB, timezoneViewRB;

	JSlider improvementThresholdSlider;

	JSlider sliderScale;

	JSlider colorBeginSlider;

	JSlider colorEndSlider;

	JSlider sliderScaleFactor;

	MultiSlider clusterLabelSizeSlider;

	JScrollBar colormapLightScrollBar;

	JScrollBar colormapDarkScrollBar;

	JCheckBox docOnBox;

	JCheckBox termTcBox;

	JCheckBox docTcBox;

	JCheckBox clusterOnBox; // labeling cluster

	JCheckBox spotlightOnBox; // spotlight

	JCheckBox monochromeOnBox;

	JCheckBox squareshapeOnBox;

	JCheckBox snapshotBox;

	JComboBox<String> termLabelBox;

	JComboBox<String> docLabelBox;

	/**
	 * These text fields are public, so code outside this class may read or replace them directly;
	 * renaming one or narrowing its access can break those callers.
	 */
	public JFormattedTextField termThresholdField;

	public JFormattedTextField termFontSizeField;

	public JFormattedTextField termNodeSizeField;

	public JFormattedTextField docThresholdField;

	public JFormattedTextField docLabelFontSizeField;

	public JFormattedTextField docNodeSizeField;

	public JFormattedTextField linkLabelFontSizeField;

	public JFormattedTextField clusterLabelFontSizeMinField;

	public JFormattedTextField waitingTimeField;

	public JFormattedTextField linkFilterThresholdField;

	public JFormattedTextField linkAlphaField;
	
	public JFormattedTextField guidingLineTransparencyField;

	public JFormattedTextField relaxerField;

	public JFormattedTextField fisheyeDistortionField;

	public JFormattedTextField layoutScaleField;

	// layout
	public JFormattedTextField improvementField;

	public JFormattedTextField improvementThresholdField;

	public JFormattedTextField iterationField;

	// MENU ============================================================
	JMenu fileMenu, layoutMenu, displayMenu, overlayMenu, filterMenu, clusteringMenu, exportMenu, advancedMenu, helpMenu, filterByListItem,
			equalLengthItem, modeItem, metricsMenu;

	JMenuItem centralityMenuItem;

	JMenuItem openItem, openLayoutItem, saveLayoutItem, openLayoutPlusItem, saveLayoutPlusItem, saveDataItem, saveData2DBItem, saveAsItem,
			printItem, exitItem;
	
	JMenuItem clusterExportItem, clusterDBLoadItem;

	JMenuItem generateHTMLItem, fetchPubMedItem;

	JMenuItem largestConnectedComponentItem;

	JMenuItem startItem, stopItem, stepItem, spotlightItem, linkAlphaItem, dampingFactorItem, layoutscaleItem, stepsToStretchStopItem,
			colormapColorRadioItem, colormapMonoRadioItem, darknessItem, circleShapeItem, squareShapeItem, clusterLabelTitleWordsItem,
			clusterLabelKeywordsItem, clusterLabelAbstractItem;

	JMenuItem nodeSize_Entropy_Item, nodeSize_Relative_Entropy_Item, nodeSize_Freq_Item, nodeSize_InfoBias_Item, showCitationGrowthRateItem;

	JMenuItem viewRBClusterItem, viewRBTimelineItem, viewRBTimeZoneItem;

	JMenuItem straightLineItem, curvedLineItem, forceItem, kamadaItem, yesEqualLengthItem, noEqualLengthItem;

	JMenuItem cluster_label_freqItem, cluster_label_llrItem, cluster_label_miItem, showPublicationTypeItem;
	

	JMenuItem extractCentralSentencesFromClustersItem;
	
	JMenuItem exportNetworkSummaryTableItem;
	
	JMenuItem exportCitedReferencesToRISItem;
	
	JMenuItem wekaItem;

	JMenuItem spectralClusteringItem;

	JMenuItem showClustersInfoItem;

	JMenuItem drawClusterNetworkVSMItem;

	JMenuItem listClusterTopTermsByLSAMenu;

	JMenuItem drawClusterNetworkSVDItem;

	JMenuItem linkEnhancementItem;

	JMenuItem adjustClustersItem;

	JMenuItem legendItem, controlsItem, aboutItem;

	JMenuItem exportRBItemDL, exportRBItemPajek,exportRBItemPajek2;

	JRadioButtonMenuItem cstaCategoryItem, cstaDisciplineItem, slantA, slantB, slantC;

	JMenu labelAllClustersItem;

	// TOOLBAR ============================================================
	JToolBar toolbar;

	VizAction saveAction, savePNGAction;

	VizAction startAction, stopAction, spotlightAction, legendAction;

	VizAction backgroundAction, blackBackgroundAction, whiteBackgroundAction;

	VizAction clusteringAction, labelingAction_T, labelingAction_D, labelingAction_A, labelingAction_Y;

	VizAction lsiAction, llrAction, miAction, allLabelsAction;

	VizAction termLabelColorAction, simColorAction, articleLabelColorAction, uniformedDocLabelAction, clusterLabelColorAction,
			clusterFontProportionalAction, toggleLabelOutlineAction;

	VizAction nodeRenderClusterAction, nodeRenderTreeringAction, nodeRenderCentralityAction, nodeRenderEigenvectorCentralityAction,
			nodeRenderSigmaAction, nodeRenderPageRankAction, nodeRenderTCAction, nodeRenderU1Action, nodeRenderU2Action, nodeRenderUniformAction,
			nodeFillColorAction, nodeOutlineColorAction;

	ArrayList<String> filterVec;

	/**
	 * Both arrays stay null until assigned, so code that iterates them must check for null first
	 * rather than expect an empty array.
	 */
	File[] filters = null;

	JRadioButtonMenuItem[] filterItems = null;

	private int w;

	String selectedRepository;

	boolean labelKeyTermsOnly;

	boolean layoutTimeZone;

	boolean Snapshot;

	int size;

	int tz;

	float[] citations;

	float layoutscale;

	// networks
	ArrayList<Interval> intervals;

	/**
	 * Colt sparse matrices store only nonzero cells; a cell never set reads as 0.0, so an explicit
	 * zero cannot be told apart from an absent entry.
	 */
	SparseDoubleMatrix2D timed;

	SparseDoubleMatrix2D mat;

	float threshold_ccv;

	/**
	 * C-style array declaration; the type is Article[].
	 */
	Article tops[];

	// color mapping
	int light;

	int dark;

	int linkFilterThreshold;

	ColorPair[] colormaps;

	JColorChooser jcc;

	/**
	 * Starting true means a new frame uses the monochrome colormap until the flag is changed.
	 */
	boolean Monochrome = true; // colormap flag, T = mono, F = color

	/**
	 * Keys are strings, so a year must be looked up in its string form; get with an int or Integer
	 * key compiles but returns null.
	 */
	Map<String, ColorPair> year2color;
	private JMenuItem launchClusterExplorerItem;
	private JMenuItem setExportClusterInfoItem;
	private JMenuItem setMinLabelTermsItem;
	private VizAction clusteringAction1;
	private ImageIcon clusteringIcon1;
	private JMenuItem mergeCSVItem;
	private Map<String, Broker> brokers;

	/**
	 * Stores the caller's map itself, not a copy, so later changes the caller makes to that map
	 * show up through getBrokers.
	 */
	public void setBrokers(Map<String, Broker> brokers) {
		this.brokers = brokers;
	}

	/**
	 * Returns null until setBrokers has been called, and hands out the stored map, so callers can
	 * modify it in place.
	 */
	public Map<String, Broker> getBrokers() {
		return brokers;
	}

	private JMenuItem openOverLayFilesItem;
	private JMenuItem removeOverLayFilesItem;
	private JMenuItem saveAsOverlayItem;
	private JMenuItem batchModeItem;
	private boolean BatchMode =false;
	private VizAction dashedLineColorAction;
	private VizAction solidLineColorAction;
	private VizAction showDashedLineAction;
	private VizAction showSolidLineAction;
	private VizAction showOverlayLabelsAction;
	private JScrollPane nodeSummaryPane;
	private JSplitPane topLeftSplitPane;
	private JPanel topLeftPaneRight;
	/**
	 * Unlike the public minimum field, the maximum field is private and reachable only from inside
	 * this class.
	 */
	private JFormattedTextField clusterLabelFontSizeMaxField;
	private JMenuItem citationBurstHistoryItem;
	private JMenuItem summarizAClusterItem;
	private JMenuItem setMinWordsOfClusterLabelTermsItem;
	private JMenuItem setMaxWordsOfClusterLabelTermsItem;
	private JMenuItem setMaxTitleTermsForLabeling;
	private JMenuItem setMaxIndexTermsForLabeling;
	private JMenuItem setMaxLSITermsToDisplay;
	private JMenuItem setMaxLLRTermsToDisplay;
	private int renderByVectorType;
	private VizAction labelOutlineColorAction;
	private VizAction clusterLabelPlacementAction;
	private JRadioButtonMenuItem filterOutSmallClustersItem;
	private JRadioButtonMenuItem fillConvexHullByCitingYearItem;
	private JRadioButtonMenuItem fillConvexHullByCitedYearItem;
	private boolean LoadClusterMembershipToDB;
	private JComboBox visualizationOptionsComboBox;
	private JRadioButtonMenuItem viewRBtSNEItem;
	private JRadioButtonMenuItem viewRB_BarnesHutItem;
	private JMenuItem tsneConfigItem;
	private boolean showLargestConnectedComponent;
	private boolean showLargestKConnectedComponents;
	private JRadioButtonMenuItem exportRBItemAdjacencyFile;
	private JRadioButtonMenuItem largestKConnectedComponentsItem;
	private JScrollBar termLabelThresholdScrollBar;
	private JScrollBar docLabelThresholdScrollBar;
	private JCheckBox nodeLabelPlacementCheckBox;
	private JFormattedTextField lowerBoundNodeLabelAlphaField;
	private JScrollBar lowerBoundNodeLabelAlphaScrollBar;
	private JRadioButtonMenuItem labelAlignmentRightItem;
	private JRadioButtonMenuItem clusterLabelAlignmentRightItem;
	private JRadioButtonMenuItem yearByYearClusterLabelAlignmentCenterItem;
	private ImageIcon clusterViewIcon;
	private ImageIcon timelineViewIcon;
	private ImageIcon timezoneViewIcon;
	private VizAction view_cluster_Action;
	private VizAction view_timeline_Action;
	private VizAction view_timezone_Action;
	private JFormattedTextField fisheyeFocalField;
	private JFormattedTextField y2yLabelAlphaField;
	private JFormattedTextField clusterLabelAlphaField;
	private JFormattedTextField nodeLabelAlphaField;
	private JFormattedTextField rowspanField;
	private JFormattedTextField clusterLabelPaddingField;
	private JFormattedTextField subClusterLabelHeightField;
	private JFormattedTextField nodeAlphaField;
	private JScrollBar rowspanScrollBar;
	private JScrollBar subClusterLabelBaseScrollBar;
}
