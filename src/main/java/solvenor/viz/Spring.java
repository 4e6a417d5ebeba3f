/*
 * Builds and drives one visualization window for a citation or term network. The frame holds a
 * GraphPanel that draws the network, plus menus, a toolbar, control tabs and sortable summary
 * tables, and nearly every control passes its change to that panel and then asks it to repaint.
 * The constructor only stores the network data, the project and the title. start() then runs
 * setGUI on a SwingWorker, and setGUI calls setLocalMenuBar before it creates the panel and the
 * tabs. Clustering writes the shared partition field; labeling, link filtering, batch runs and the
 * database export reuse it, and compute it on demand while it is still null. Color state
 * (Monochrome, colormaps, year2color) is rebuilt by colormapChanged and pushed into the panel, and
 * the static openSavedLayoutFile rebuilds a whole window from a serialized Layout.
 */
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
import solvenor.io.SliceImage;
import solvenor.io.filters.TextFileFilter;
import solvenor.log.analyzer.LogGenerator;
import solvenor.main.SolveNor;
import solvenor.main.VersionControl;
import solvenor.text.SentenceRanking;
import solvenor.view.table.GraphTable;
import edu.rendanor.solvenor.util.Weka;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import solvenor.util.project.Projects;
import solvenor.view.gui.SwingWorker;
import solvenor.view.gui.HypertextPanel;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import solvenor.network.Node;
import solvenor.network.algorithm.sva.EdgeChange;
import solvenor.text.terms.BurstWord;
import solvenor.viz.timeseries.HistoryPlot;
import solvenor.viz.timeseries.ViewBurstHistory;
import java.awt.Component;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import javax.swing.DefaultCellEditor;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import solvenor.io.data.pajek.PajekNetworkFormat;
import solvenor.io.filters.FilterlistFilenameFilter;
import solvenor.text.terms.BurstParameter;
import solvenor.view.gui.ColorMap;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvenor.io.ZipFileHandler;
import solvenor.network.Layout;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.net.URL;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.KeyStroke;
import solvenor.io.data.CSV;
import solvenor.network.algorithm.clustering.slm.Adaptor;
import solvenor.network.algorithm.clustering.spectral.SpectralClustererCallable;
import solvenor.network.algorithm.sva.NetworkModularity;
import solvenor.network.algorithm.sva.StructuralEntropy;
import java.awt.TextArea;
import java.util.Date;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
/**
 * The frame is its own ActionListener only for the four optional buttons compared in
 * actionPerformed. Every menu item, toolbar action, slider and check box gets its own anonymous
 * listener in setLocalMenuBar or setGUI, and those listeners read and write the shared fields
 * below, above all panel, partition and Monochrome.
 */
public class Spring extends JFrame implements ActionListener, ItemListener

{
	/**
	 * BatchMode is passed to panel.saveLayout by the Save Visualization action. batchModeRun sets
	 * it to true for the length of its run and resets it to false at its end, so a caller that
	 * sets it here changes how later manual saves behave.
	 */
	public void setBatchMode(boolean b){
		BatchMode = b;
	}
	
	
	/**
	 * Index into intervals that picks the time slice shown. The constructor titles the window with
	 * intervals.get(periodID) only when periodID < tz; any larger value, such as the tz passed by
	 * openSavedLayoutFile, gives the title "Merged".
	 */
	int periodID;
	/**
	 * Static, so it is shared by every open window, and each constructor overwrites it with its
	 * own Project. When it is null, the constructor and setGUI reload it through
	 * Projects.reloadInfoFromFile. Most export and cluster handlers build paths from its
	 * getProjectHomePath().
	 */
	public static Project currentProject;

	/**
	 * Cluster assignment written only by clustering(). It stays null until the first clustering
	 * run, and the cluster export, batch run, database store and link filtering call clustering(0)
	 * first in that case. Its first dimension is counted as the number of clusters in the summary
	 * that clustering prints.
	 */
	int[][] partition;
	/**
	 * Network passed to the constructor. mergedLinks and mat are taken from it at construction
	 * time, so it must not be null there.
	 */
	CitationNetwork net; // current network
	/**
	 * Copied from net.getMergedLinks() in the constructor. This class only exposes it through
	 * getMergedLinks and setMergedLinks.
	 */
	HashMap<String, TimedLink> mergedLinks;

	/**
	 * Password panel shown inside pwdFrame. The Advanced menu listener calls askPassword whenever
	 * pwd.IsPasswordCorrect() is false, so pwd must be set before that menu is opened.
	 */
	Password pwd = null;
	/**
	 * Separate small window titled for authorized users. The constructor packs it, and askPassword
	 * makes it visible and brings it to the front.
	 */
	JFrame pwdFrame;
	/**
	 * Project signature passed in by the caller. It supplies the alias map used by the exports,
	 * the default k for the largest-components filter, the node-degree weighting flag for
	 * modularity, and the project home used when saving PNG images.
	 */
	Signature signature;

	/**
	 * Set only when currentProject is known at construction time. Otherwise it stays null, and
	 * setTitle receives null.
	 */
	String mainTitle;
		
	// colors
	Color backgroundColor;

	/**
	 * Vertical split created in setGUI: topPane goes on top and the panel's own tabbed pane on the
	 * bottom. The divider starts at 80% of the usable screen height.
	 */
	JSplitPane splitPane;

	/**
	 * Horizontal split whose left side holds the summary tables and the graph, and whose right
	 * side holds mainControlPanel. The divider starts at 82% of the screen width.
	 */
	JSplitPane topPane;

	/**
	 * The central drawing and layout component. It is created in setGUI, so it is null before
	 * setGUI has run, and almost every handler dereferences it without a check. setGraphPanel can
	 * swap this reference.
	 */
	GraphPanel panel; // network

	/**
	 * One row per node of panel.nodesVec. Column 0 holds a Boolean shown as a check box for
	 * visibility, and column 4 holds the node key that nodeSummarySelected passes to the panel.
	 */
	JTable nodeSummaryTable;

	/**
	 * One row per broker from the brokers map. Column 0 is the show-links check box and column 8
	 * is the broker key that citersSummarySelected looks up.
	 */
	JTable citersSummaryTable;
	
	/**
	 * Backing model of nodeSummaryTable. fillNodeSummaryTable clears it and refills it from the
	 * panel's node list.
	 */
	DefaultTableModel nodeSummary_model;

	/**
	 * Stays null unless citersSummaryTableInit has run, which setGUI does only when brokers were
	 * set. fillCitersSummaryTable returns early while it is null.
	 */
	DefaultTableModel citersSummary_model;

	/**
	 * Sort helper for the node table. It is also registered as the table's mouse listener in
	 * nodeSummaryTableInit.
	 */
	SortableTable nodeSummary_sortableTable;

	SortableTable citersSummary_sortableTable;

	/**
	 * Tabs Labels, Layout, Views, Burstness, Search and Clusters, added in that order in setGUI.
	 * setFocusOnClusterLSAPanel, setText and labelAllClusters switch tabs through it.
	 */
	JTabbedPane mainControlPanel;

	/**
	 * Labels tab. It holds the term, article, link and cluster labeling panels and the two
	 * overlap-placement check boxes, and labelAllClusters selects it when it finishes.
	 */
	JPanel labels_TAB;

	/**
	 * Titled panel with a 5 by 2 grid for padding, sub-cluster label height, row span, link filter
	 * and the snap check box.
	 */
	JPanel viewSliderPane;

	/**
	 * Clusters tab, holding clusterLSAArea inside a scroll pane.
	 */
	JPanel clusters_TAB;

	/**
	 * Read-only HTML pane. It receives the LSA-ranked cluster terms produced by
	 * panel.listLSARankedClusterTerms.
	 */
	JEditorPane clusterLSAArea;

	/**
	 * Burstness tab. setGUI wires its refresh and view buttons, and the burst parameters are read
	 * and written through it.
	 */
	BurstGUI burstness_TAB;

	/**
	 * Search and browse tab, built from selectedRepository. setText writes into it and brings it
	 * to the front.
	 */
	Browser search_TAB;

	// color legend bar
	LegendBar bar;

	/**
	 * Created only inside the branch of setGUI that builds a button row. Otherwise it and the
	 * three buttons below stay null, and actionPerformed compares event sources against them.
	 */
	JButton scramble;

	JButton export;

	JButton stop;

	JButton save;

	JRadioButton clusterViewRB, timelineViewRB, timezoneViewRB;

	/**
	 * Range 1 to 100, starting at 1000 times the panel's stress level. Moving it passes the raw
	 * integer to panel.setStressLevel and shows value/1000 in improvementThresholdField, so 5
	 * shows as 0.005.
	 */
	JSlider improvementThresholdSlider;

	/**
	 * Range 0 to 100, starting at 15. Each change passes the value straight to panel.setScale.
	 */
	JSlider sliderScale;

	JSlider colorBeginSlider;

	JSlider colorEndSlider;

	/**
	 * Range 0 to 200, starting at the panel's layout scale truncated to int, so 1.5 starts it at
	 * 1. Each move sets the layout scale and refreshes layoutScaleField.
	 */
	JSlider sliderScaleFactor;

	/**
	 * Two-thumb slider for cluster label font sizes. Its listener reads thumb 0 as the minimum and
	 * thumb 1 as the maximum and mirrors them into the two editable fields.
	 */
	MultiSlider clusterLabelSizeSlider;

	JScrollBar colormapLightScrollBar;

	JScrollBar colormapDarkScrollBar;

	JCheckBox docOnBox;

	/**
	 * Term "Show Frequency" box. Its item listener passes the selected state to panel.setTermTcOn
	 * and logs it.
	 */
	JCheckBox termTcBox;

	/**
	 * Article "Show Frequency" box. It is built from panel.getDocTcOn() and writes back through
	 * setDocTcOn.
	 */
	JCheckBox docTcBox;

	JCheckBox clusterOnBox; // labeling cluster

	/**
	 * Starts from panel.SpotLight and writes that public field directly. The Spotlight menu item
	 * and toolbar action flip the same field without touching this box.
	 */
	JCheckBox spotlightOnBox; // spotlight

	/**
	 * Despite its "Color Map" caption, a checked box means Monochrome is true. Each change calls
	 * colormapChanged.
	 */
	JCheckBox monochromeOnBox;

	JCheckBox squareshapeOnBox;

	/**
	 * Mirrors the Snapshot field and passes every change to panel.setSnapshot.
	 */
	JCheckBox snapshotBox;

	/**
	 * Entries 0 to 3 make exactly one of the four term-label flags true. Entry 4 clears all four,
	 * which hides term labels.
	 */
	JComboBox<String> termLabelBox;

	/**
	 * Entries 0 to 6 each turn on exactly one article-label flag, and entry 7 clears them all.
	 * Several toolbar actions call setSelectedIndex on it, which fires its listener.
	 */
	JComboBox<String> docLabelBox;

	/**
	 * This field and the display fields after it are read-only mirrors. Each scroll bar listener
	 * first sets the panel and then shows the panel's getter, so the field shows the value the
	 * panel kept.
	 */
	public JFormattedTextField termThresholdField;

	public JFormattedTextField termFontSizeField;

	public JFormattedTextField termNodeSizeField;

	public JFormattedTextField docThresholdField;

	public JFormattedTextField docLabelFontSizeField;

	public JFormattedTextField docNodeSizeField;

	public JFormattedTextField linkLabelFontSizeField;

	/**
	 * Editable, unlike most fields. Pressing Enter applies its Integer value as the panel's
	 * minimum cluster label size and moves the two-thumb slider.
	 */
	public JFormattedTextField clusterLabelFontSizeMinField;

	public JFormattedTextField waitingTimeField;

	/**
	 * Shows the raw scroll bar value from 0 to 100, while the panel receives that value divided by
	 * 100.
	 */
	public JFormattedTextField linkFilterThresholdField;

	/**
	 * Shows link transparency as a percentage. The panel itself stores a value between 0 and 1.
	 */
	public JFormattedTextField linkAlphaField;
	
	public JFormattedTextField guidingLineTransparencyField;

	/**
	 * Filled once from panel.getRelaxerLevel() in setGUI. Nothing here refreshes it later.
	 */
	public JFormattedTextField relaxerField;

	public JFormattedTextField fisheyeDistortionField;

	public JFormattedTextField layoutScaleField;

	// layout
	public JFormattedTextField improvementField;

	/**
	 * Read-only view of the stress threshold as a fraction: the slider value divided by 1000.
	 */
	public JFormattedTextField improvementThresholdField;

	/**
	 * Current layout iteration count, refreshed by paintImmediately().
	 */
	public JFormattedTextField iterationField;

	// MENU ============================================================
	JMenu fileMenu, layoutMenu, displayMenu, overlayMenu, filterMenu, clusteringMenu, exportMenu, advancedMenu, helpMenu, filterByListItem,
			equalLengthItem, modeItem, metricsMenu;

	/**
	 * Metrics menu entry. It recomputes centrality and then refills the node summary table so the
	 * table matches the panel.
	 */
	JMenuItem centralityMenuItem;

	JMenuItem openItem, openLayoutItem, saveLayoutItem, openLayoutPlusItem, saveLayoutPlusItem, saveDataItem, saveData2DBItem, saveAsItem,
			printItem, exitItem;
	
	JMenuItem clusterExportItem, clusterDBLoadItem;

	JMenuItem generateHTMLItem, fetchPubMedItem;

	/**
	 * Turns the largest-connected-component filter on and off. It shares a ButtonGroup with the
	 * k-components item.
	 */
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

	/**
	 * Four export formats grouped in one ButtonGroup. Each one exports the moment it is clicked.
	 */
	JMenuItem exportRBItemDL, exportRBItemPajek,exportRBItemPajek2;

	JRadioButtonMenuItem cstaCategoryItem, cstaDisciplineItem, slantA, slantB, slantC;

	/**
	 * Submenu that holds the four labeling actions: title, indexing, abstract and year by year.
	 */
	JMenu labelAllClustersItem;

	// TOOLBAR ============================================================
	JToolBar toolbar;

	/**
	 * VizAction instances are dispatched by their display text in VizAction.actionPerformed. The
	 * same object placed in the toolbar and in a menu therefore behaves identically in both
	 * places.
	 */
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

	/**
	 * Uppercased and trimmed lines of the last filterlist file read by invokeFilterByList. It is
	 * null until a file has been read, and it is passed to panel.filtering even when filtering is
	 * switched off.
	 */
	ArrayList<String> filterVec;

	/**
	 * Files in the project home accepted by FilterlistFilenameFilter. listFiles returns null when
	 * the directory cannot be listed, and the menu code checks for that.
	 */
	File[] filters = null;

	/**
	 * One radio item per filter file plus a trailing "None" item. It is null when no filter files
	 * exist.
	 */
	JRadioButtonMenuItem[] filterItems = null;

	/**
	 * Usable screen width recorded in setGUI. restoreSummaryPanels reuses it to place the summary
	 * divider at 9%.
	 */
	private int w;

	/**
	 * Repository name passed to both the GraphPanel and the search Browser.
	 */
	String selectedRepository;

	boolean labelKeyTermsOnly;

	boolean layoutTimeZone;

	/**
	 * Snapshot flag passed to the GraphPanel at creation. snapshotBox keeps it in step afterwards.
	 */
	boolean Snapshot;

	int size;

	/**
	 * Number of time slices. It sizes colormaps and the arrays from setColorMapDarkness, and it is
	 * the bound checked against periodID.
	 */
	int tz;

	/**
	 * Per-node citation values passed unchanged to the GraphPanel. openSavedLayoutFile refuses
	 * layouts whose citations array is null.
	 */
	float[] citations;

	/**
	 * Initial layout scale passed to the GraphPanel.
	 */
	float layoutscale;

	// networks
	ArrayList<Interval> intervals;

	/**
	 * Time-stamped matrix passed to the GraphPanel and returned by getTimed.
	 */
	SparseDoubleMatrix2D timed;

	/**
	 * Link strength matrix taken from net.getMat(). The exports treat each cell (i, j) with i < j
	 * and a value above 0 as one link, and clustering partitions it.
	 */
	SparseDoubleMatrix2D mat;

	/**
	 * Threshold passed through to the GraphPanel.
	 */
	float threshold_ccv;

	/**
	 * One Article per matrix row. The exports label row i with tops[i].getKey().
	 */
	Article tops[];

	// color mapping
	int light;

	/**
	 * Together with light, set to 50 and 150 by the constructor because Monochrome starts true.
	 * The Darkness menu item reads new values for both from input dialogs.
	 */
	int dark;

	/**
	 * Starting value of the link filter scroll bar. It is 0 unless set elsewhere.
	 */
	int linkFilterThreshold;

	/**
	 * One ColorPair per time slice, made by ColorPair.makeColorPairArray(tz). colormapChanged
	 * replaces it through setDefaultColor.
	 */
	ColorPair[] colormaps;

	/**
	 * Holds the chooser most recently opened by any choose method. Each chooser's listener reads
	 * the color through this field.
	 */
	JColorChooser jcc;

	/**
	 * Forced to true again in setGUI. colormapChanged passes !Monochrome to the legend bar and the
	 * panel as the enable-color flag.
	 */
	boolean Monochrome = true; // colormap flag, T = mono, F = color

	/**
	 * Year string to ColorPair, rebuilt by getYear2Color whenever colormaps changes.
	 */
	Map<String, ColorPair> year2color;
	private JMenuItem launchClusterExplorerItem;
	private JMenuItem setExportClusterInfoItem;
	private JMenuItem setMinLabelTermsItem;
	private VizAction clusteringAction1;
	private ImageIcon clusteringIcon1;
	private JMenuItem mergeCSVItem;
	/**
	 * Broker key to Broker. The citers table is built only when this is non-null at the time
	 * setGUI runs, so setBrokers must be called before start(). The window-closing handler sets it
	 * to null.
	 */
	private Map<String, Broker> brokers;

	public void setBrokers(Map<String, Broker> brokers) {
		this.brokers = brokers;
	}

	public Map<String, Broker> getBrokers() {
		return brokers;
	}

	private JMenuItem openOverLayFilesItem;
	private JMenuItem removeOverLayFilesItem;
	private JMenuItem saveAsOverlayItem;
	private JMenuItem batchModeItem;
	/**
	 * Starts false, so manual saves pass false to panel.saveLayout until batch mode is switched
	 * on.
	 */
	private boolean BatchMode =false;
	private VizAction dashedLineColorAction;
	private VizAction solidLineColorAction;
	private VizAction showDashedLineAction;
	private VizAction showSolidLineAction;
	private VizAction showOverlayLabelsAction;
	/**
	 * Scroll pane around the node table. restoreSummaryPanels places it back into the split pane
	 * and does not rebuild it.
	 */
	private JScrollPane nodeSummaryPane;
	/**
	 * Split whose left side holds the summary tables and whose right side holds topLeftPaneRight.
	 * restoreSummaryPanels rebuilds its contents.
	 */
	private JSplitPane topLeftSplitPane;
	/**
	 * Holds the panel's layout component together with the legend bar. It is put back on the right
	 * by restoreSummaryPanels.
	 */
	private JPanel topLeftPaneRight;
	private JFormattedTextField clusterLabelFontSizeMaxField;
	private JMenuItem citationBurstHistoryItem;
	private JMenuItem summarizAClusterItem;
	private JMenuItem setMinWordsOfClusterLabelTermsItem;
	private JMenuItem setMaxWordsOfClusterLabelTermsItem;
	private JMenuItem setMaxTitleTermsForLabeling;
	private JMenuItem setMaxIndexTermsForLabeling;
	private JMenuItem setMaxLSITermsToDisplay;
	private JMenuItem setMaxLLRTermsToDisplay;
	/**
	 * Only stored and returned by setRenderByVector and getRenderByVectorType.
	 */
	private int renderByVectorType;
	private VizAction labelOutlineColorAction;
	private VizAction clusterLabelPlacementAction;
	private JRadioButtonMenuItem filterOutSmallClustersItem;
	private JRadioButtonMenuItem fillConvexHullByCitingYearItem;
	private JRadioButtonMenuItem fillConvexHullByCitedYearItem;
	/**
	 * Set by clustering() from the user's MySQL answer in advanced mode and cleared in every other
	 * mode. labelAllClusters reads it to decide whether to load membership into the database.
	 */
	private boolean LoadClusterMembershipToDB;
	/**
	 * Switches between the five views. The order of its option strings must match the index
	 * branches in its listener.
	 */
	private JComboBox visualizationOptionsComboBox;
	private JRadioButtonMenuItem viewRBtSNEItem;
	private JRadioButtonMenuItem viewRB_BarnesHutItem;
	private JMenuItem tsneConfigItem;
	/**
	 * Toggled by the largest-component menu item and passed to the panel each time.
	 */
	private boolean showLargestConnectedComponent;
	/**
	 * Toggled by the k-components menu item. k is asked for only when this turns on.
	 */
	private boolean showLargestKConnectedComponents;
	private JRadioButtonMenuItem exportRBItemAdjacencyFile;
	private JRadioButtonMenuItem largestKConnectedComponentsItem;
	/**
	 * Kept as a field so that setTermThresholdGroup can move it from outside.
	 */
	private JScrollBar termLabelThresholdScrollBar;
	private JScrollBar docLabelThresholdScrollBar;
	/**
	 * Kept as a field for selectNodePlacementCheckBox. Setting its state fires its item listener.
	 */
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

  /**
   * Builds the toolbar actions, every menu and the menu bar, and installs the bar on the frame. It
   * runs first in setGUI, before the panel exists, so handlers only use panel when they fire. The
   * toolbar it creates is later added to the content pane by setGUI.
   */
  public void setLocalMenuBar() {
    ImageIcon saveIcon = null;
    ImageIcon savePNGIcon = null;
    ImageIcon startIcon = null;
    ImageIcon stopIcon = null;
    ImageIcon spotlightIcon = null;
    ImageIcon legendIcon = null;
    ImageIcon backgroundIcon = null;
    ImageIcon background_b_icon = null;
    ImageIcon background_w_icon = null;
    ImageIcon clusteringIcon = null;
    ImageIcon labelingIcon_T = null;
    ImageIcon labelingIcon_D = null;
    ImageIcon labelingIcon_A = null;
    ImageIcon labelingIcon_Y = null;

    ImageIcon lsiIcon = null;
    ImageIcon llrIcon = null;
    ImageIcon miIcon = null;
    ImageIcon allIcon = null;

    ImageIcon node_clusterIcon = null;
    ImageIcon node_treeringIcon = null;
    ImageIcon node_centralityIcon = null;
    ImageIcon node_eigenvector_centralityIcon = null;
    ImageIcon node_sigmaIcon = null;
    ImageIcon node_pagerankIcon = null;

    ImageIcon node_wosIcon = null;
    ImageIcon node_usage180Icon = null;
    ImageIcon node_usage2013Icon = null;

    ImageIcon node_uniformIcon = null;

    // All icons are loaded in one try block. If one load throws, the icons after it stay null;
    // VizAction accepts null icons, so the actions are still built.
    try {
      saveIcon = new ImageIcon(getClass().getResource("/resources/save_h.png"), "Save Visualization");
      savePNGIcon = new ImageIcon(getClass().getResource("/resources/saveaspng.png"), "Save As Image (PNG)");
      startIcon = new ImageIcon(getClass().getResource("/resources/start_h.png"), "Start");
      stopIcon = new ImageIcon(getClass().getResource("/resources/stop_h.png"), "Stop");
      spotlightIcon = new ImageIcon(getClass().getResource("/resources/spotlight.png"), "Spotlight");
      background_w_icon = new ImageIcon(getClass().getResource("/resources/background_w.png"), "White Background");
      background_b_icon = new ImageIcon(getClass().getResource("/resources/background_b.png"), "Black Background");
      clusteringIcon = new ImageIcon(getClass().getResource("/resources/clustering.png"), "1. Clustering");
      clusteringIcon1 = new ImageIcon(getClass().getResource("/resources/clustering1.png"),
          "1. Clustering (Advanced)");
      labelingIcon_T =
          new ImageIcon(getClass().getResource("/resources/labeling.png"), "Labeling with Title Terms");
      labelingIcon_D = new ImageIcon(getClass().getResource("/resources/labeling_D.png"),
          "Labeling with Indexing Terms");
      labelingIcon_A = new ImageIcon(getClass().getResource("/resources/labeling_A.png"),
          "Labeling with Abstract Terms");
      labelingIcon_Y =
          new ImageIcon(getClass().getResource("/resources/labeling_Y.png"), "Label Clusters Year by Year");
      lsiIcon = new ImageIcon(getClass().getResource("/resources/lsi.png"), "Display Terms by LSI");
      llrIcon = new ImageIcon(getClass().getResource("/resources/llr.png"), "Display Terms by LLR");
      miIcon = new ImageIcon(getClass().getResource("/resources/mi.png"), "Display Terms by MI");
      allIcon = new ImageIcon(getClass().getResource("/resources/all.png"), "Display All Labels");
      legendIcon = new ImageIcon(getClass().getResource("/resources/legend.png"), "Legend");
      backgroundIcon = new ImageIcon(getClass().getResource("/resources/background.png"), "Background Color");
      node_clusterIcon =
          new ImageIcon(getClass().getResource("/resources/node_cluster.png"), "Cluster Membership");
      node_treeringIcon =
          new ImageIcon(getClass().getResource("/resources/node_treering.png"), "Tree Ring History");
      node_centralityIcon = new ImageIcon(getClass().getResource("/resources/node_centrality.png"), "Centrality");
      node_eigenvector_centralityIcon = new ImageIcon(
          getClass().getResource("/resources/node_eigenvector_centrality.png"), "Eigenvector Centrality");
      node_sigmaIcon = new ImageIcon(getClass().getResource("/resources/node_sigma.png"), "Sigma");
      node_pagerankIcon = new ImageIcon(getClass().getResource("/resources/node_pagerank.png"), "PageRank Scores");
      node_wosIcon = new ImageIcon(getClass().getResource("/resources/node_wos.png"), "WOS TC");
      node_usage180Icon = new ImageIcon(getClass().getResource("/resources/node_u180.png"), "WOS U1");
      node_usage2013Icon = new ImageIcon(getClass().getResource("/resources/node_u2013.png"), "WOS U2");
      node_uniformIcon = new ImageIcon(getClass().getResource("/resources/node_uniform.png"), "Uniform Size");

      clusterViewIcon = new ImageIcon(getClass().getResource("/resources/clusterview_icon.png"), "Cluster View");
      timelineViewIcon = new ImageIcon(getClass().getResource("/resources/timelineview_icon.png"), "Timeline View");
      timezoneViewIcon = new ImageIcon(getClass().getResource("/resources/timezoneview_icon.png"), "Timezone View");

    } catch (Exception error) {
      System.err.println("Spring(411): Errors encountered when loading iconimages.");
    }
    // Each action's text must match a string tested in VizAction.actionPerformed exactly, or
    // clicking it only logs. The trailing char becomes a menu-shortcut accelerator. If a
    // constructor here throws, the catch leaves the later actions and the toolbar null.
    try {
      saveAction = new VizAction("Save Visualization", saveIcon, "Save Visualization", 'z');
      savePNGAction = new VizAction("Save As PNG", savePNGIcon, "Save visualization as a PNG file", 'g');
      startAction = new VizAction("Start", startIcon, "Start the layout process", 's');
      stopAction = new VizAction("Stop", stopIcon, "Stop the layout process", 'e');
      spotlightAction = new VizAction("Spotlight", spotlightIcon, "Toggle spotlight", 'T');
      legendAction = new VizAction("Legend", legendIcon, "Toggle legend color", 'L');
      backgroundAction = new VizAction("Background Color", backgroundIcon, "Set background color", '!');
      dashedLineColorAction = new VizAction("Dashed Lines: Set Color", null, "Set dashed line color", '.');
      solidLineColorAction = new VizAction("Solid Lines: Set Color", null, "Set solid line color", '-');
      showDashedLineAction = new VizAction("Dashed Lines: Show/Hide", null, "Toggle dashed lines", '#');
      showSolidLineAction = new VizAction("Solid Lines: Show/Hide", null, "Toggle solid lines", '@');
      showOverlayLabelsAction = new VizAction("Overlay Labels: Show/Hide", null, "Toggle node labels in overlays", '!');
      blackBackgroundAction = new VizAction("Black Background", background_b_icon, "Set black background", 'b');
      whiteBackgroundAction = new VizAction("White Background", background_w_icon, "Set white background", 'w');
      clusteringAction =new VizAction("1. Clustering", clusteringIcon, "Find clusters", 'r');
      clusteringAction1 =new VizAction("1. Clustering (Advanced)", clusteringIcon1, "Find clusters using MySQL", 'q');
      labelingAction_T = new VizAction("Labeling with Title Terms", labelingIcon_T, "Label clusters with title terms", 't');
      labelingAction_D = new VizAction("Labeling with Indexing Terms", labelingIcon_D, "Label clusters with indexing terms", 'k');
      labelingAction_A = new VizAction("Labeling with Abstract Terms", labelingIcon_A, "Label clusters with abstract terms", 'a');
      labelingAction_Y = new VizAction("Label Clusters Year by Year", labelingIcon_Y, "Label clusters year by year", 'Y');
      lsiAction = new VizAction("Display Terms by LSI", lsiIcon, "Show cluster labels by LSI", 'I');
      llrAction =new VizAction("Display Terms by LLR", llrIcon, "Show cluster labels by log-likelihood ratio", 'R');
      miAction = new VizAction("Display Terms by MI", miIcon, "Show cluster labels by mutual information", 'M');
      allLabelsAction = new VizAction("Display All Lables", allIcon, "Show cluster label in the format of LSI/LLR/MI", 'A');
      termLabelColorAction = new VizAction("Term Labels", null, "Set term label color", 'R');
      simColorAction = new VizAction("Similarity Labels", null, "Set similarity label color", 'U');
      articleLabelColorAction = new VizAction("Article Labels", null, "Set article label color", 'n');
      uniformedDocLabelAction = new VizAction("Node: Uniformed/Proportional", null, "Set uniformed labels", 'u');
      clusterLabelColorAction = new VizAction("Cluster Labels", null, "Set cluster label color", 'j');
      clusterFontProportionalAction = new VizAction("Cluster: Uniformed/Proportional", null, "Set cluster label font size proportional to cluster size", 'm');
      toggleLabelOutlineAction = new VizAction("Label Outline: Show/Hide", null, "Add/Hide label outline", 'h');
      labelOutlineColorAction = new VizAction("Label Outline Color", null, "Change label shadow color", 'o');
      nodeRenderTreeringAction = new VizAction("Tree Ring History", node_treeringIcon, "Node size == tree ring history", '0');
      nodeRenderCentralityAction = new VizAction("Centrality", node_centralityIcon, "Node size == centrality", '1');
      nodeRenderEigenvectorCentralityAction = new VizAction("Eigenvector Centrality", node_eigenvector_centralityIcon, "Node size == eigenvector centrality", '2');
      nodeRenderSigmaAction = new VizAction("Sigma", node_sigmaIcon, "Node size == sigma", '3');
      nodeRenderPageRankAction = new VizAction("PageRank Scores", node_pagerankIcon, "Node size == PageRank scores", '4');
      nodeRenderUniformAction = new VizAction("Uniform Size", node_uniformIcon, "Node size == uniform size", '5');
      nodeRenderClusterAction = new VizAction("Cluster Membership", node_clusterIcon, "Nodes colored by cluster membership", '6');
      nodeRenderTCAction = new VizAction("WOS TC", node_wosIcon, "Node size == WOS TC", '7');
      nodeRenderU1Action = new VizAction("WOS U1", node_usage180Icon, "Node size == WOS U1", 'u');
      nodeRenderU2Action = new VizAction("WOS U2", node_usage2013Icon, "Node size == WOS U2", 'U');

      view_cluster_Action = new VizAction("Cluster View", clusterViewIcon, "Cluster View", 'a');
      view_timeline_Action = new VizAction("Timeline View", timelineViewIcon, "Timeline View", 'b');
      view_timezone_Action = new VizAction("Timezone View", timezoneViewIcon, "Timezone View", 'c');

      nodeFillColorAction = new VizAction("Node Fill Color", null, "Set the fill color for nodes", '8');
      nodeOutlineColorAction = new VizAction("Node Outline Color", null, "Set the outline color for nodes", '9');

      clusterLabelPlacementAction = new VizAction("Minimize overlaps between cluster labels", null, "Minimize overlaps between cluster labels", 'z');

      // The toolbar is placed at the top of the content pane by setGUI. Its order here is the
      // visual order of the buttons.
      toolbar = new JToolBar("Controls");

      toolbar.add(saveAction);
      toolbar.add(savePNGAction);
      toolbar.addSeparator();
      toolbar.add(startAction);
      toolbar.add(stopAction);
      toolbar.addSeparator();
      toolbar.add(legendAction);
      toolbar.add(backgroundAction);
      toolbar.add(blackBackgroundAction);
      toolbar.add(whiteBackgroundAction);
      toolbar.add(clusteringAction);
      toolbar.add(clusteringAction1);
      toolbar.add(labelingAction_T);
      toolbar.add(labelingAction_D);
      toolbar.add(labelingAction_A);
      toolbar.add(labelingAction_Y);
      toolbar.add(lsiAction);
      toolbar.add(llrAction);
      toolbar.add(miAction);
      toolbar.add(allLabelsAction);
      toolbar.add(nodeRenderTreeringAction);
      toolbar.add(nodeRenderCentralityAction);
      toolbar.add(nodeRenderEigenvectorCentralityAction);
      toolbar.add(nodeRenderSigmaAction);
      toolbar.add(nodeRenderPageRankAction);
      toolbar.add(nodeRenderUniformAction);
      toolbar.add(nodeRenderClusterAction);
      toolbar.add(nodeRenderTCAction);
      toolbar.add(nodeRenderU1Action);
      toolbar.add(nodeRenderU2Action);
      toolbar.add(view_cluster_Action);
      toolbar.add(view_timeline_Action);
      toolbar.add(view_timezone_Action);

    } catch (Exception e1) {
      System.err.println("Spring(552): " + e1.getMessage());
    }

    // in File Menu
    fileMenu = new JMenu("File");
    metricsMenu = new JMenu("Metrics");

    layoutMenu = new JMenu("Visualization");
    displayMenu = new JMenu("Display");
    overlayMenu = new JMenu("Network Overlays");
    filterMenu = new JMenu("Filters");

    advancedMenu = new JMenu("Advanced");
    // Opening the Advanced menu checks the password each time and shows the password frame while
    // the check fails.
    advancedMenu.addMenuListener(new MenuListener() {
      public void menuSelected(MenuEvent e) {
        if (!pwd.IsPasswordCorrect()) {
          askPassword();
        }
      }

      public void menuDeselected(MenuEvent e) {}

      public void menuCanceled(MenuEvent e) {}
    });

    openItem = new JMenuItem("Open Visualization");
    openItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        new SliceImage();
      }
    });

    // in File Menu
    openLayoutItem = new JMenuItem("Open Visualization");
    openLayoutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        GraphPanel p = panel.openSavedLayout(false);
        // A null result leaves the current view as it is; otherwise the panel has reloaded the
        // saved layout in place.
        if (p != null) {
          repaint();
        }
      }
    });

    // Centrality is recomputed on the panel. fillNodeSummaryTable then rebuilds every row so the
    // table's metric columns show the new values.
    centralityMenuItem = new JMenuItem("Compute Centrality");
    centralityMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        LogGenerator.save("Visualization", "Metrics", "Compute Centrality");
        panel.computeCentrality();
        fillNodeSummaryTable();
        repaint();
      }
    });

    metricsMenu.add(centralityMenuItem);

    // The layer file is read as one link per line in the form key1, tab, key2. This is the same
    // format that exportTwoColumnTabDelimited writes.
    openOverLayFilesItem = new JMenuItem("Add a New Network Layer");
    openOverLayFilesItem.setToolTipText("Add one network layer as an overlay with the format of key1 tab key2.");
    openOverLayFilesItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        panel.addNetworkLayer();
      }
    });

    removeOverLayFilesItem = new JMenuItem("Remove Network Layers");
    removeOverLayFilesItem.setToolTipText("Remove all existing network layers.");
    removeOverLayFilesItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        panel.removeNetworkLayers();
      }
    });

    // in File Menu
    saveLayoutItem = fileMenu.add(saveAction);


    // A non-null result is handed to the window from getParentWindow through setGraphPanel. On
    // this class, setGraphPanel only replaces the panel field.
    openLayoutPlusItem = new JMenuItem("Open LayoutPlus");
    openLayoutPlusItem.setToolTipText("Open layout with predefined coordinates");
    openLayoutPlusItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        GraphPanel p = panel.openLayoutPlus();
        if (p != null) {
          panel.getParentWindow().setGraphPanel(p);
          repaint();
        }
      }
    });

    // in File Menu
    saveLayoutPlusItem = new JMenuItem("Save LayoutPlus");
    saveLayoutPlusItem.setToolTipText("Store layout and a pajek net format file");
    saveLayoutPlusItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        panel.saveLayoutPlus();
      }
    });

    // in File Menu
    saveDataItem = new JMenuItem("Save Content Data to File");
    // After saving, paintImmediately redraws the whole panel at once instead of queueing a
    // repaint.
    saveDataItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.saveContentData();
        panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
      }
    });

    saveData2DBItem = new JMenuItem("Save Content Data to Database");
    saveData2DBItem.setEnabled(false);
    saveData2DBItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.saveContentData2DB();
        panel.paintImmediately(0, 0, panel.getWidth(), panel.getHeight());
      }
    });

    saveAsItem = new JMenuItem("Save As");

    // in File Menu
    printItem = fileMenu.add(savePNGAction);

    // in File Menu
    exitItem = new JMenuItem("Exit");
    // Clears panel.relaxer before disposing, the same two steps the window-closing handler takes.
    exitItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.relaxer = null;
        dispose();
      }
    });

    // The Clusters object gets its map, label source, project home and graph table before init(),
    // and buildTable() runs before showHTML(). batchModeRun repeats the same sequence.
    generateHTMLItem = new JMenuItem("Generate a Narrative");
    generateHTMLItem.setToolTipText("Generate and display a summary of the network in HTML");
    generateHTMLItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        String project_home = currentProject.getProjectHomePath();
        Clusters clusters = new Clusters();
        clusters.setClusterInfoMap(panel.getCluster_info_map());
        clusters.setSource(panel.getClusterLabelSource());
        clusters.setProjectHome(project_home);
        clusters.setGraphTable(new GraphTable(panel.nodesVec, project_home));

        clusters.init();
        clusters.buildTable();

        // show the narrative
        clusters.showHTML();

        LogGenerator.save("Visualization", "Export", "Generate a Narrative");
      }
    });

    // Runs the whole batch pipeline on the thread that delivered the click, then logs it.
    batchModeItem = new JMenuItem("Run Batch Mode");
    batchModeItem.setToolTipText("Auto save intermediate results for clustering, labeling, and narrative report.");
    batchModeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent eView) {
        batchModeRun();
        LogGenerator.save("Visualization", "Export", "Run Batch Mode");
      }
    });

    advancedMenu.add(saveData2DBItem);

    // saveLayoutItem and printItem were already appended when fileMenu.add(Action) created them.
    // Adding the same component again removes it from its old position first, so the order set
    // here is the final one.
    fileMenu.add(openLayoutItem);
    fileMenu.add(saveLayoutItem);
    fileMenu.addSeparator();
    fileMenu.add(openLayoutPlusItem);
    fileMenu.add(saveLayoutPlusItem);
    fileMenu.addSeparator();
    overlayMenu.add(openOverLayFilesItem);
    overlayMenu.add(removeOverLayFilesItem);
    overlayMenu.addSeparator();
    fileMenu.add(saveDataItem);

    fileMenu.addSeparator();
    fileMenu.add(printItem);
    fileMenu.addSeparator();
    fileMenu.add(exitItem);

    // Opens the burst history viewer for the panel's current intervals in the current project
    // home.
    citationBurstHistoryItem = new JMenuItem("Citation/Frequency Burst History");
    citationBurstHistoryItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String project_home = currentProject.getProjectHomePath();
        ArrayList<Interval> intervals = panel.getIntervals();

        launchCitationBurstHistoryView(intervals, project_home);
      }
    });

    // Turns on citation growth display and then opens a GraphTable window over the panel's nodes.
    exportNetworkSummaryTableItem = new JMenuItem("Network Summary Table");
    exportNetworkSummaryTableItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setShowCitationGrowthRate(true);

        GraphTable gt = new GraphTable(panel.nodesVec, currentProject.getProjectHomePath());
        gt.showWindow(true);
        LogGenerator.save("Visualization", "Export", "Network Summary Table");
      }
    });

    exportCitedReferencesToRISItem = new JMenuItem("Save Cited References to an RIS File");
    exportCitedReferencesToRISItem.setToolTipText("This function is only valid for the node types of cited references or papers.");
    // This is decided once, when the menus are built. A later change of SolveNor.networkType does
    // not re-enable or disable the item.
    if (SolveNor.networkType.dca) {
      exportCitedReferencesToRISItem.setEnabled(true);
    } else {
      exportCitedReferencesToRISItem.setEnabled(false);
    }
    // Runs the PubMed matching before opening the table, so the table shows any links that
    // matching added.
    exportCitedReferencesToRISItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.pubmedTouchUp();
        panel.setShowCitationGrowthRate(true);

        GraphTable gt = new GraphTable(panel.nodesVec, currentProject.getProjectHomePath());

        gt.showWindow(true);
        LogGenerator.save("Visualization", "Export", "Save Cited References to RIS");
      }
    });

    // The DL export runs as soon as the item is clicked. The radio state only records which format
    // was used last.
    exportRBItemDL = new JRadioButtonMenuItem("UCINET Network Format (DL)");
    exportRBItemDL.setSelected(false);
    exportRBItemDL.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportDL();
      }
    });

    exportRBItemAdjacencyFile = new JRadioButtonMenuItem("Adjacency Matrix (int[][]) in File");
    exportRBItemAdjacencyFile.setToolTipText("Export adjacency matrix and labels to 2 files");
    exportRBItemAdjacencyFile.setSelected(true);
    exportRBItemAdjacencyFile.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportAdjacencyMatrixToFile();
      }
    });

    exportRBItemPajek = new JRadioButtonMenuItem("Pajek (.paj)");
    exportRBItemPajek.setToolTipText("exported as a Pajek project, containing an adjacency list and a partition by year of publication");
    exportRBItemPajek.setSelected(true);
    exportRBItemPajek.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportPajek();
      }
    });

    exportRBItemPajek2 = new JRadioButtonMenuItem("Pajek (.net with time intervals)");
    exportRBItemPajek2.setSelected(false);
    exportRBItemPajek2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportPajek2();
      }
    });

    saveAsOverlayItem = new JMenuItem("Save As a Network Layer");
    saveAsOverlayItem.setToolTipText("Two-Column Tab Delimited Pairwise Linkage");
    saveAsOverlayItem.setSelected(false);
    saveAsOverlayItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        exportTwoColumnTabDelimited();
      }
    });

    overlayMenu.add(saveAsOverlayItem);
    overlayMenu.addSeparator();

    // group radio selection
    ButtonGroup exportRBGroup = new ButtonGroup();
    // Both the adjacency-file item and the Pajek item were created selected. ButtonGroup.add
    // deselects a selected button when the group already has a selection, so after these adds only
    // the adjacency-file item is selected.
    exportRBGroup.add(exportRBItemAdjacencyFile);
    exportRBGroup.add(exportRBItemDL);
    exportRBGroup.add(exportRBItemPajek);
    exportRBGroup.add(exportRBItemPajek2);

    // create the submenu
    JMenu exportNetworkMenu = new JMenu("Network");

    exportNetworkMenu.add(exportRBItemAdjacencyFile);
    exportNetworkMenu.add(exportRBItemPajek);
    exportNetworkMenu.add(exportRBItemPajek2);
    exportNetworkMenu.add(exportRBItemDL);

    // Turns on cluster file export, makes sure a "clusters" folder exists in the project home, and
    // deletes the files there that TextFileFilter accepts. It then clusters only when no partition
    // exists yet and always relabels with source 0. If mkdirs fails, it returns without doing
    // anything.
    clusterExportItem = new JMenuItem("Clustering + Labeling + Save Cluster Files");
    clusterExportItem.setToolTipText("Clean up existing files, generate clusters, add labels, and save new files");
    clusterExportItem.setEnabled(true);
    clusterExportItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setEnableExportClusterInfo(true);

        String project_home = (panel.getSignature()).getProjectHomePath();
        String clusterPath = project_home + File.separator + "clusters";
        File cluster_dir = new File(clusterPath);
        if (!cluster_dir.exists()) {
          if (!cluster_dir.mkdirs()) {
            return;
          }
        }

        File[] existing_files = cluster_dir.listFiles(new TextFileFilter());
        for (File f : existing_files) {
          f.delete();
        }

        if (partition == null) {
          clustering(0);
        }
        labelAllClusters(0);
      }
    });

    // Turns on database loading in the panel, then clusters and labels first if needed through
    // storeClusterMembershipToMySQL.
    clusterDBLoadItem = new JMenuItem("Store Cluster Membership to MySQL");
    clusterDBLoadItem.setToolTipText("store cluster membership info to the wos.cluster table on MySQL@localhost");
    clusterDBLoadItem.setEnabled(true);
    clusterDBLoadItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setEnableLoadClusterInfoToDB(true);
        storeClusterMembershipToMySQL();
      }
    });

    // Both items are appended again further down in the menu setup; the second add moves them to
    // their final place.
    startItem = layoutMenu.add(startAction);
    stopItem = layoutMenu.add(stopAction);

    // Both layout algorithm items only set panel.modeA: true for this one and false for Force
    // Directed. The layout must be restarted to use the new mode.
    kamadaItem = new JRadioButtonMenuItem("Kamada and Kawa");
    kamadaItem.setSelected(true);
    kamadaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.modeA = true;
      }
    });

    forceItem = new JRadioButtonMenuItem("Force Directed");
    forceItem.setSelected(false);
    forceItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.modeA = false;
      }
    });

    modeItem = new JMenu("Layout Algorithm");
    ButtonGroup group4 = new ButtonGroup();
    group4.add(kamadaItem);
    group4.add(forceItem);
    modeItem.add(kamadaItem);
    modeItem.add(forceItem);

    // Cancelling the dialog gives null, and Integer.parseInt(null) throws NumberFormatException,
    // which the empty catch absorbs. Cancel or bad input therefore leaves the maximum unchanged.
    stepItem = new JMenuItem("Set Max Iterations");
    stepItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String step = JOptionPane.showInputDialog(null, "Current (" + panel.getMaxIteration() + "): ");
        try {
          panel.setMaxIteration(Integer.parseInt(step));
          panel.paintImmediately(panel.getBounds());
        } catch (NumberFormatException e) {}
      }
    });

    // Yes or No option for Equal Length or Not in Edge Drawing
    yesEqualLengthItem = new JRadioButtonMenuItem("Yes");
    yesEqualLengthItem.setSelected(true);
    yesEqualLengthItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setEqualLength(true);
      }
    });

    noEqualLengthItem = new JRadioButtonMenuItem("No");
    noEqualLengthItem.setSelected(false);
    noEqualLengthItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setEqualLength(false);
      }
    });

    equalLengthItem = new JMenu("Uniformed Edge Length");
    ButtonGroup group5 = new ButtonGroup();
    group5.add(yesEqualLengthItem);
    group5.add(noEqualLengthItem);
    equalLengthItem.add(yesEqualLengthItem);
    equalLengthItem.add(noEqualLengthItem);

    // Any answer other than "Yes", including closing the dialog, switches SVD off. A missing or
    // non-numeric iteration count is swallowed by the catch-all, and the confirmation is shown
    // only after a successful set.
    tsneConfigItem = new JMenuItem("t-SNE Configuration");
    tsneConfigItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String[] svdOptions = {"Yes", "No"};
        String svdChoice = (String) JOptionPane.showInputDialog(null, "Do you want to use SVD?",
            "Use SVD on Your Matrix", JOptionPane.QUESTION_MESSAGE, null, svdOptions, svdOptions[1]);

        if ("Yes".equals(svdChoice)) {
          panel.setTSNE_SVD(true);
        } else {
          panel.setTSNE_SVD(false);
        }

        String MaxIterationChoice =
            JOptionPane.showInputDialog(null, "The current value is " + panel.getMaxIteration()
                + " Enter the new value:", "Set the Maximum Number of Iterations for t-SNE",
                JOptionPane.WARNING_MESSAGE);
        try {
          int max = Integer.parseInt(MaxIterationChoice);
          panel.setTSNE_MaximumIteration(max);
          JOptionPane.showMessageDialog(null,
              "The t-SNE maximum iteration is set to " + panel.getTSNE_MaximumIteration() + ". Rerun t-SNE.");
        } catch (Exception e) {

        }
      }
    });

    // The typed value is parsed as a float and passed to setLayoutScale, and the panel is then
    // redrawn at once.
    layoutscaleItem = new JMenuItem("Set Layout Scale");
    layoutscaleItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String s = JOptionPane.showInputDialog(null, "Current (" + panel.getLayoutScale() + "): ");
        try {
          panel.setLayoutScale(Float.parseFloat(s));
          panel.paintImmediately(panel.getBounds());
        } catch (NumberFormatException e) {}
      }
    });

    // Integer input only; a rejected entry leaves the current value in place.
    stepsToStretchStopItem = new JMenuItem("Set the Time to Seperate Clusters");
    stepsToStretchStopItem.setToolTipText("The larger the value, the further apart the clusters.");
    stepsToStretchStopItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String s = JOptionPane.showInputDialog(null, "Current Value (" + panel.getStepsToStretchStop() + "): ");
        try {
          panel.setStepsToStretchStop(Integer.parseInt(s));
          panel.paintImmediately(panel.getBounds());
        } catch (NumberFormatException e) {}
      }
    });

    // The prompt suggests a range of 0 to 10, but the parsed integer is passed through without a
    // range check.
    dampingFactorItem = new JMenuItem("Set Damping Factor");
    dampingFactorItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String d = JOptionPane.showInputDialog(null, "Current (" + panel.getBorderDampingFactor() + ") [0-10]: ");
        try {
          panel.setBorderDampingFactor(Integer.parseInt(d));
          panel.paintImmediately(panel.getBounds());
        } catch (NumberFormatException e) {}
      }
    });

    // Flips the field and passes it both to the single-component filter and to the k-components
    // filter with k = 1. Turning it off therefore also switches off the k filter.
    largestConnectedComponentItem = new JRadioButtonMenuItem("Show the Largest Connected Component Only");
    largestConnectedComponentItem.setSelected(showLargestConnectedComponent);
    largestConnectedComponentItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showLargestConnectedComponent = !showLargestConnectedComponent;
        panel.showLargestConnectedComponent(showLargestConnectedComponent);
        panel.showLargestKConnectedComponents(showLargestConnectedComponent, 1);
        panel.repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    // When switching on, k is asked for with the signature's value as the default. A non-integer
    // answer shows a message and keeps k at 0, which is still passed on. When switching off, k
    // stays 0.
    largestKConnectedComponentsItem = new JRadioButtonMenuItem("Show the Largest k Connected Components Only");
    largestKConnectedComponentsItem.setSelected(showLargestKConnectedComponents);
    largestKConnectedComponentsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showLargestKConnectedComponents = !showLargestKConnectedComponents;

        int k = 0;
        if (showLargestKConnectedComponents) {
          String choice =
              JOptionPane.showInputDialog(null, "Largest connected components to show (e.g. 3):",
                  signature.getkLCC());
          try {
            k = Integer.parseInt(choice);
          } catch (NumberFormatException ex) {
            JOptionPane.showMessageDialog(null, "Please enter an integer, e.g. 2 or 3. Try it again.");
          }
        }

        panel.showLargestKConnectedComponents(showLargestKConnectedComponents, k);
        panel.repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    // Flips the public SpotLight flag directly and redraws. spotlightOnBox is not updated here.
    spotlightItem = new JRadioButtonMenuItem("Spotlight");
    spotlightItem.setSelected(false);
    spotlightItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.SpotLight = !panel.SpotLight;
        panel.paintImmediately(panel.getBounds());
      }
    });

    // Passes the negation of the panel's current flag, so each click flips it.
    showPublicationTypeItem = new JRadioButtonMenuItem("Show Publication Type");
    showPublicationTypeItem.setSelected(false);
    showPublicationTypeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setShowPublicationType(!panel.ShowPublicationType);
        panel.paintImmediately(panel.getBounds());
      }
    });

    // The prompt shows the current alpha, and the panel is redrawn after the parse attempt whether
    // or not the value was accepted.
    linkAlphaItem = new JMenuItem("Link Transparency (0.0 - 1.0)");
    linkAlphaItem.setToolTipText("Set link transparency. It can be also changed with the transparancy slider.");
    linkAlphaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String alpha = JOptionPane.showInputDialog(null, "Current (" + panel.getLinkAlpha() + "): ");
        try {
          panel.setLinkAlpha(Float.parseFloat(alpha));
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    // Both values are parsed in order. If the first entry is not a number, the exception skips the
    // second dialog and the colormap update.
    darknessItem = new JMenuItem("Colormap: Darkness");
    darknessItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          light = Integer.parseInt(JOptionPane.showInputDialog("Input lightness (0...):"));
          dark = Integer.parseInt(JOptionPane.showInputDialog("Input darkness (...250):"));
          colormapChanged();
        } catch (NumberFormatException e1) {}
      }
    });

    // The two palette items set Monochrome to a fixed value and rebuild all color state through
    // colormapChanged.
    colormapColorRadioItem = new JRadioButtonMenuItem("Color");
    colormapColorRadioItem.setSelected(!Monochrome);
    colormapColorRadioItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Monochrome = false;
        colormapChanged();
      }
    });

    colormapMonoRadioItem = new JRadioButtonMenuItem("Monochrome");
    colormapMonoRadioItem.setSelected(Monochrome);
    colormapMonoRadioItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Monochrome = true;
        colormapChanged();
      }
    });

    // The circle and square items both flip the panel's square flag rather than set a fixed value.
    // The ButtonGroup only controls which radio item appears selected.
    circleShapeItem = new JRadioButtonMenuItem("Circle");
    circleShapeItem.setSelected(true);
    circleShapeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setSquareShape(!panel.getSquareShape());
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    squareShapeItem = new JRadioButtonMenuItem("Square");
    squareShapeItem.setSelected(false);
    squareShapeItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setSquareShape(!panel.getSquareShape());
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    // Each view item stops the layout, switches the panel's view and starts it again, without
    // saving the current layout.
    viewRBClusterItem = new JRadioButtonMenuItem("Cluster View");
    viewRBClusterItem.setSelected(true);
    viewRBClusterItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(GraphPanel.ClusterView);
        panel.start();
      }
    });

    // This item and the Barnes-Hut item are also created selected. Cluster View is added to
    // viewRBGroup first, so the group deselects both and Cluster View stays selected.
    viewRBtSNEItem = new JRadioButtonMenuItem("t-SNE View");
    viewRBtSNEItem.setSelected(true);
    viewRBtSNEItem.setToolTipText("Courtesy of http://tsne.example/");
    viewRBtSNEItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(GraphPanel.tsneView);
        panel.start();
      }
    });

    viewRB_BarnesHutItem = new JRadioButtonMenuItem("Barnes-Hut View");
    viewRB_BarnesHutItem.setSelected(true);
    viewRB_BarnesHutItem.setToolTipText("Courtesy of http://code.google.com/p/linloglayout/");
    viewRB_BarnesHutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(GraphPanel.linlogView);
        panel.start();
      }
    });

    viewRBTimelineItem = new JRadioButtonMenuItem("Timeline View");
    viewRBTimelineItem.setSelected(false);
    viewRBTimelineItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(GraphPanel.TimelineView);
        panel.start();
      }
    });

    viewRBTimeZoneItem = new JRadioButtonMenuItem("TimeZone View");
    viewRBTimeZoneItem.setSelected(false);
    viewRBTimeZoneItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.stop();
        panel.setCurrentView(GraphPanel.TimezoneView);
        panel.start();
      }
    });

    JMenu graphViewsMenu = new JMenu("Graph Views");
    // group radio selection
    ButtonGroup viewRBGroup = new ButtonGroup();
    viewRBGroup.add(viewRBClusterItem);
    viewRBGroup.add(viewRBtSNEItem); // t-SNE View
    viewRBGroup.add(viewRB_BarnesHutItem);
    viewRBGroup.add(viewRBTimelineItem);
    viewRBGroup.add(viewRBTimeZoneItem);
    graphViewsMenu.add(viewRBClusterItem);
    graphViewsMenu.add(viewRBtSNEItem); // tSNE
    graphViewsMenu.add(viewRB_BarnesHutItem);
    graphViewsMenu.add(viewRBTimelineItem);
    graphViewsMenu.add(viewRBTimeZoneItem);

    // show the citation growth of each node year by year
    showCitationGrowthRateItem = new JRadioButtonMenuItem("Show Citation/Frequency Burst");
    showCitationGrowthRateItem.setSelected(true);
    // Always passes true, so this item can switch the display on but never off.
    showCitationGrowthRateItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setShowCitationGrowthRate(true);
      }
    });

    layoutMenu.add(graphViewsMenu);
    layoutMenu.add(citationBurstHistoryItem);

    layoutMenu.addSeparator();
    // startItem and stopItem came from layoutMenu.add(Action) at creation; re-adding them here
    // moves them after the views submenu.
    layoutMenu.add(startItem);
    layoutMenu.add(stopItem);
    layoutMenu.addSeparator();

    layoutMenu.add(modeItem);
    layoutMenu.add(equalLengthItem);
    layoutMenu.addSeparator();
    layoutMenu.add(tsneConfigItem);
    layoutMenu.addSeparator();

    layoutMenu.add(layoutscaleItem);
    layoutMenu.add(dampingFactorItem);
    layoutMenu.add(stepItem);
    layoutMenu.addSeparator();
    layoutMenu.add(stepsToStretchStopItem);

    JMenu palateMenu = new JMenu("Colormap Palate");

    ButtonGroup group1 = new ButtonGroup();
    group1.add(colormapColorRadioItem);
    group1.add(colormapMonoRadioItem);
    palateMenu.add(colormapColorRadioItem);
    palateMenu.add(colormapMonoRadioItem);
    displayMenu.add(backgroundAction);
    displayMenu.add(blackBackgroundAction);
    displayMenu.add(whiteBackgroundAction);
    displayMenu.add(palateMenu);
    displayMenu.addSeparator();

    // Uses the same action objects as the toolbar, so each renderer works identically from either
    // place.
    JMenu nodeRendererMenu = new JMenu("Node Rendering Type");
    nodeRendererMenu.add(nodeRenderTreeringAction);
    nodeRendererMenu.add(nodeRenderCentralityAction);
    nodeRendererMenu.add(nodeRenderEigenvectorCentralityAction);
    nodeRendererMenu.add(nodeRenderSigmaAction);
    nodeRendererMenu.add(nodeRenderPageRankAction);
    nodeRendererMenu.add(nodeRenderUniformAction);
    nodeRendererMenu.add(nodeRenderClusterAction);

    nodeRendererMenu.add(nodeRenderTCAction);
    nodeRendererMenu.add(nodeRenderU1Action);
    nodeRendererMenu.add(nodeRenderU2Action);

    displayMenu.add(nodeRendererMenu);

    JMenu shapeMenu = new JMenu("Node Shape");
    ButtonGroup group2 = new ButtonGroup();
    group2.add(squareShapeItem);
    group2.add(circleShapeItem);
    shapeMenu.add(circleShapeItem);
    shapeMenu.add(squareShapeItem);
    displayMenu.add(shapeMenu);

    JMenu nodeSizeMenu = new JMenu("Node Size");

    // The four node-size items share group3, so one of them is marked at a time. The entropy,
    // relative-entropy and bias items call toggle methods, while Term Frequency resets to the
    // default size.
    nodeSize_Entropy_Item = new JRadioButtonMenuItem("Entropy");
    nodeSize_Entropy_Item.setToolTipText("Entropy of term occurrency");
    nodeSize_Entropy_Item.setSelected(false);
    nodeSize_Entropy_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleEntropy();
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    nodeSize_Relative_Entropy_Item = new JRadioButtonMenuItem("Relative Entropy");
    nodeSize_Relative_Entropy_Item.setToolTipText("Relative to the overall freq distribution");
    nodeSize_Relative_Entropy_Item.setSelected(false);
    nodeSize_Relative_Entropy_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleRelativeEntropy();
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    nodeSize_InfoBias_Item = new JRadioButtonMenuItem("Information Bias");
    nodeSize_InfoBias_Item.setToolTipText("Information Bias T(a:B)");
    nodeSize_InfoBias_Item.setSelected(false);
    nodeSize_InfoBias_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleInfoBias();
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });

    nodeSize_Freq_Item = new JRadioButtonMenuItem("Term Frequency");
    nodeSize_Freq_Item.setToolTipText("Use term frequency");
    nodeSize_Freq_Item.setSelected(true);
    nodeSize_Freq_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setDefaultNodeSize();
        } catch (NumberFormatException e1) {}

        panel.paintImmediately(panel.getBounds());
      }
    });


    ButtonGroup group3 = new ButtonGroup();
    group3.add(nodeSize_Entropy_Item);
    group3.add(nodeSize_Relative_Entropy_Item);
    group3.add(nodeSize_Freq_Item);
    group3.add(nodeSize_InfoBias_Item);
    nodeSizeMenu.add(nodeSize_Freq_Item);
    nodeSizeMenu.add(nodeSize_Entropy_Item);
    nodeSizeMenu.add(nodeSize_Relative_Entropy_Item);
    nodeSizeMenu.add(nodeSize_InfoBias_Item);

    displayMenu.add(nodeSizeMenu);

    displayMenu.add(nodeFillColorAction);
    displayMenu.add(nodeOutlineColorAction);

    // add a Label font size submenu
    displayMenu.addSeparator();
    JMenu fontActionsMenu = new JMenu("Label Font Size");
    fontActionsMenu.add(uniformedDocLabelAction);
    fontActionsMenu.addSeparator();
    fontActionsMenu.add(clusterFontProportionalAction);
    // The cluster-label placement action is offered only when VersionControl.PublicRelease is
    // false.
    if (!VersionControl.PublicRelease) {
      fontActionsMenu.add(clusterLabelPlacementAction);
    }
    displayMenu.add(fontActionsMenu);

    // This radio item belongs to no ButtonGroup, so each click toggles it like a check box. The
    // item listener maps SELECTED to true and anything else to false.
    JRadioButtonMenuItem useClusterColorsforNodeLabelsItem = new JRadioButtonMenuItem("Color Node Labels by Cluster");
    useClusterColorsforNodeLabelsItem.setToolTipText("Use the color of the cluster for the color of its node labels");
    useClusterColorsforNodeLabelsItem.setSelected(false);
    useClusterColorsforNodeLabelsItem.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        boolean selection = false;

        if (e.getStateChange() == ItemEvent.SELECTED) {
          selection = true;
        } else {
          selection = false;
        }
        panel.setUseClusterColorAsNodeLabelColor(selection);
        panel.repaint();

        LogGenerator.save("Visualization", "Display: Label Color", "Use Variable Colors: " + selection);
      }
    });

    // Also outside any group, so it toggles. It controls cluster label colors, while the item
    // above controls node labels.
    JRadioButtonMenuItem useVariableColorsItem = new JRadioButtonMenuItem("Color Cluster Labels by Cluster");
    useVariableColorsItem.setToolTipText("Use cluster specific colors for cluster labels");
    useVariableColorsItem.setSelected(false);
    useVariableColorsItem.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        boolean selection = false;

        if (e.getStateChange() == ItemEvent.SELECTED) {
          selection = true;
        } else {
          selection = false;
        }
        panel.setUseClusterColorAsLabelColor(selection);
        panel.repaint();

        LogGenerator.save("Visualization", "Display: Label Color", "Use Variable Colors: " + selection);
      }

    });


    JMenu colorActionsMenu = new JMenu("Label Color");
    colorActionsMenu.add(articleLabelColorAction);
    colorActionsMenu.add(termLabelColorAction);
    colorActionsMenu.add(simColorAction);
    colorActionsMenu.addSeparator();
    colorActionsMenu.add(clusterLabelColorAction);
    colorActionsMenu.add(useClusterColorsforNodeLabelsItem);
    colorActionsMenu.add(useVariableColorsItem);
    colorActionsMenu.addSeparator();
    colorActionsMenu.add(toggleLabelOutlineAction);
    colorActionsMenu.add(labelOutlineColorAction);
    displayMenu.add(colorActionsMenu);

    JMenu labelAlignmentMenu = new JMenu("Label Alignment");
    // Not grouped, so each click toggles it. Selected maps to alignment 0 and deselected to 1;
    // because it starts selected, the first click sends 1.
    labelAlignmentRightItem = new JRadioButtonMenuItem("Node Labels: Center (Default)");
    labelAlignmentRightItem.setSelected(true);
    labelAlignmentRightItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          int value = 0;
          if (labelAlignmentRightItem.isSelected()) {
            value = 0;
          } else {
            value = 1;
          }
          panel.setLabelAlignment(value);
        } catch (NumberFormatException e1) {}

        panel.repaint();
      }
    });

    // Selected passes true, meaning centered year-by-year labels. Deselected passes false.
    yearByYearClusterLabelAlignmentCenterItem = new JRadioButtonMenuItem("Year-by-Year Cluster Labels: Center");
    yearByYearClusterLabelAlignmentCenterItem.setSelected(true);
    yearByYearClusterLabelAlignmentCenterItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          boolean value = false;
          if (yearByYearClusterLabelAlignmentCenterItem.isSelected()) {
            value = true;
          } else {
            value = false;
          }
          panel.setyearByYearLabelAlignmentCenter(value);
        } catch (NumberFormatException e1) {}

        panel.repaint();
      }
    });

    clusterLabelAlignmentRightItem = new JRadioButtonMenuItem("Cluster Labels: Center (Default)");
    clusterLabelAlignmentRightItem.setSelected(true);
    clusterLabelAlignmentRightItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          int value = 0;
          if (clusterLabelAlignmentRightItem.isSelected()) {
            value = 0;
          } else {
            value = 1;
          }
          panel.setClusterLabelAlignment(value);
        } catch (NumberFormatException e1) {}
        panel.repaint();
      }
    });


    labelAlignmentMenu.add(labelAlignmentRightItem);
    labelAlignmentMenu.add(yearByYearClusterLabelAlignmentCenterItem);

    displayMenu.add(labelAlignmentMenu);
    displayMenu.addSeparator();

    // Neither line-shape item passes its own choice; both call the same argument-free
    // updateLineShape on the panel.
    straightLineItem = new JRadioButtonMenuItem("Straightline");
    straightLineItem.setSelected(true);
    straightLineItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.updateLineShape();
        } catch (NumberFormatException e1) {}
      }
    });

    curvedLineItem = new JRadioButtonMenuItem("Spline");
    curvedLineItem.setSelected(false);
    curvedLineItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.updateLineShape();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenu lineShapeMenu = new JMenu("Line Shape");
    ButtonGroup groupLS = new ButtonGroup();
    groupLS.add(straightLineItem);
    groupLS.add(curvedLineItem);
    lineShapeMenu.add(straightLineItem);
    lineShapeMenu.add(curvedLineItem);

    displayMenu.add(lineShapeMenu);
    displayMenu.add(showDashedLineAction);
    displayMenu.add(dashedLineColorAction);
    displayMenu.add(showSolidLineAction);
    displayMenu.add(solidLineColorAction);
    displayMenu.add(showOverlayLabelsAction);

    // Each of these link toggles negates the panel's current flag and repaints.
    JMenuItem showLinkRawCountItem = new JMenuItem("Link Raw Count: Show/Hide");
    showLinkRawCountItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setShowLinkRawCount(!panel.getShowLinkRawCount());
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem showLinkStrengthItem = new JMenuItem("Link Strengths: Show/Hide");
    showLinkStrengthItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setShowLinkWeight(!panel.getShowLinkWeight());
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });


    JMenuItem showLinkLabelItem = new JMenuItem("Link Labels: Show/Hide");
    showLinkLabelItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setShowLinkLabel(!panel.getShowLinkLabel());
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    displayMenu.add(showLinkLabelItem);
    displayMenu.add(showLinkRawCountItem);
    displayMenu.add(showLinkStrengthItem);
    displayMenu.add(linkAlphaItem);

    displayMenu.addSeparator();
    // Toggles the panel's legend drawing, which this menu presents as the signature.
    JMenuItem showSignature = new JMenuItem("Show/Hide Signature");
    showSignature.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowLegend();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });
    displayMenu.add(showSignature);

    JMenuItem showFrequency = new JMenuItem("Show/Hide Citation Frequency");
    showFrequency.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setDocTcOn(!panel.getDocTcOn());
        panel.repaint();
      }
    });
    displayMenu.add(showFrequency);

    JMenuItem showClusterIDs = new JMenuItem("Show/Hide Cluster IDs");
    showClusterIDs.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowClusterIDs();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem showClusterLabels = new JMenuItem("Show/Hide Cluster Labels");
    showClusterLabels.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowClusterLabels();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem toggleClusterCentroids = new JMenuItem("Toggle Centroids");
    toggleClusterCentroids.setToolTipText("Toggle cluster centroids by median (default) or mean");
    toggleClusterCentroids.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleClusterCentroids();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem showConvexHull = new JMenuItem("Convex Hull: Show/Hide");
    showConvexHull.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowConvexHull();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem fillConvexHullItem = new JMenuItem("Convex Hull: Fill/Border Only");
    fillConvexHullItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.setFillConvex(!panel.getFillConvex());
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem setConvexHullFillColorItem = new JMenuItem("Convex Hull: Toggle Fill Color Patterns");
    setConvexHullFillColorItem.setToolTipText("Uniformed or unique fill color patterns for convex hulls of clusters.");
    setConvexHullFillColorItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleClusterInfoUniformedFillColor();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    // Every color change in the chooser switches on the uniform hull fill color, applies the color
    // and repaints at once. The frame has no OK button, so the last color picked stays in effect.
    JMenuItem chooseConvexHullFillColorItem = new JMenuItem("Convex Hull: Select a Fill Color");
    chooseConvexHullFillColorItem.setToolTipText("Select a fill color  for convex hulls of clusters.");
    chooseConvexHullFillColorItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          jcc = new JColorChooser();
          jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
              Color c = jcc.getColor();

              panel.setUseUniformedFillColor(true);
              panel.setClusterInfoUniformedFillColor(c);
              panel.repaint();

              LogGenerator.save("Visualization", "Display", "Convex Hull: Select a Fill Color");

            }
          });

          JFrame frame = new JFrame("SolveNor - Choose a Fill Color for Cluster Convex Hulls");
          frame.getContentPane().add(jcc);
          frame.pack();
          frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
          frame.setVisible(true);

        } catch (NumberFormatException e2) {}
      }
    });

    JMenuItem showCircle = new JMenuItem("Circle: Show/Hide");
    showCircle.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleShowCircle();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem showCirclePacking = new JMenuItem("Circle Packing");
    showCirclePacking.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.showCirclePacking();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    JMenuItem networkOverlayLabel = new JMenuItem("Show/Hide Overlay Node Labels");
    networkOverlayLabel.setToolTipText("Show/Hide node labels in overlays. ");
    networkOverlayLabel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          panel.toggleOverlayLabel();
          panel.repaint();
        } catch (NumberFormatException e1) {}
      }
    });

    // Reads the radio item's state after the click. When it has just been selected, the cited-year
    // option is switched off in both the panel and its menu item, so the two year colorings never
    // stay on together. Clusters are re-rendered with the current partition.
    fillConvexHullByCitingYearItem = new JRadioButtonMenuItem("Convex Hull: Color by Citing Years");
    fillConvexHullByCitingYearItem.setToolTipText("Color convex hulls by the average of citing years");
    fillConvexHullByCitingYearItem.setSelected(false);
    fillConvexHullByCitingYearItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        // the state after actively selecting
        boolean selection = false;

        if (fillConvexHullByCitingYearItem.isSelected()) {
          selection = true;
        }

        fillConvexHullByCitingYearItem.setSelected(selection);

        panel.setFillConvexByAvgCitingYear(selection);

        if (selection) {
          panel.setFillConvexByAvgCitedYear(!selection);
          fillConvexHullByCitedYearItem.setSelected(!selection);
        }

        panel.clusterRenderer(partition);
        panel.repaint();

        LogGenerator.save("Visualization", "Clusters", "Convex Hull: Color by Citing Years: " + selection);
      }
    });


    fillConvexHullByCitedYearItem = new JRadioButtonMenuItem("Convex Hull: Color by Cited Years");
    fillConvexHullByCitedYearItem.setToolTipText("Color convex hulls by the average of cited years");
    fillConvexHullByCitedYearItem.setSelected(false);
    fillConvexHullByCitedYearItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        // the state after actively selecting
        boolean selection = false;

        if (fillConvexHullByCitedYearItem.isSelected()) {
          selection = true;
        }

        fillConvexHullByCitedYearItem.setSelected(selection);

        panel.setFillConvexByAvgCitedYear(selection);

        if (selection) {
          panel.setFillConvexByAvgCitingYear(!selection);
          fillConvexHullByCitingYearItem.setSelected(!selection);
        }

        panel.clusterRenderer(partition);
        panel.repaint();

        LogGenerator.save("Visualization", "Clusters", "Convex Hull: Color by Cited Years: " + selection);
      }
    });


    // The selected state is passed to panel.filterOutSmallClusters, so this item switches
    // filtering of small clusters both on and off.
    filterOutSmallClustersItem = new JRadioButtonMenuItem("Filter Out Small Clusters");
    filterOutSmallClustersItem.setToolTipText("Filter out small clusters in display");
    filterOutSmallClustersItem.setSelected(false);
    filterOutSmallClustersItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        // the state after actively selecting
        boolean selection = false;

        if (filterOutSmallClustersItem.isSelected()) {
          selection = true;
        }

        filterOutSmallClustersItem.setSelected(selection);
        panel.filterOutSmallClusters(selection);

        panel.repaint();

        LogGenerator.save("Visualization", "Clusters", "Show Small Clusters: " + selection);
      }
    });

    // Setting a new minimum size also switches small-cluster filtering on. Cancel yields null,
    // which parseInt rejects; the catch-all prints the error and changes nothing.
    JMenuItem setMinimumVisibleClusterSizeItem = new JMenuItem("Set the Minimum Visible Cluster Size");
    setMinimumVisibleClusterSizeItem.setToolTipText("Set the value of the minimum visible cluster size");
    setMinimumVisibleClusterSizeItem.setSelected(false);
    setMinimumVisibleClusterSizeItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        String value = JOptionPane.showInputDialog(null, "Set the minimum visible cluster size",
            panel.getMinimumClusterSizeToShow());

        try {
          panel.setMinimumClusterSizeToShow(Integer.parseInt(value));
          panel.filterOutSmallClusters(true);

          panel.repaint();
          LogGenerator.save("Visualization", "Clusters", "Set the minimum visible cluster size: " + value);
        } catch (Exception e) {
          System.err.println("Spring (1967): Invalid input: " + e.getMessage());
        }

      }
    });

    // Cancel returns before parsing. A non-numeric entry reaches parseInt.
    JMenuItem setMaxLSIRowsToDisplayItem = new JMenuItem("Year-by-Year Label Display: The Maximum Rows");
    setMaxLSIRowsToDisplayItem.setToolTipText("Set the maximum number of rows of labels to display");
    setMaxLSIRowsToDisplayItem.setSelected(false);
    setMaxLSIRowsToDisplayItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        String value = JOptionPane.showInputDialog(null, "Set the maximum rows of labels to display",
            panel.getMaxLSIRowsToDisplay());

        if (value == null) return;
        panel.setMaxLSIRowsToDisplay(Integer.parseInt(value));
        panel.repaint();

        LogGenerator.save("Visualization", "Clusters", "Year-by-Year: Max rows: " + value);
      }
    });

    JMenuItem setMaxLSIDimensionsToDisplayItem = new JMenuItem("Year-by-Year Label Display: The Maximum Dimensions");
    setMaxLSIDimensionsToDisplayItem.setToolTipText("Set the maximum number of LSI dimensions of labels to display");
    setMaxLSIDimensionsToDisplayItem.setSelected(false);
    setMaxLSIDimensionsToDisplayItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        String value = JOptionPane.showInputDialog(null, "Set the maximum LSI dims of labels to display",
            panel.getMaxLSIDimensionsToDisplay());

        if (value == null) return;
        panel.setMaxLSIDimensionsToDisplay(Integer.parseInt(value));
        panel.repaint();
        LogGenerator.save("Visualization", "Clusters", "The maximum LSI dimensions: " + value);
      }
    });

    JMenuItem setMaxLabelLengthToDisplayItem =
        new JMenuItem("Year-by-Year Label Display: The Maximum Length of Labels");
    setMaxLabelLengthToDisplayItem.setToolTipText("Set the maximum length of labels to display");
    setMaxLabelLengthToDisplayItem.setSelected(false);
    setMaxLabelLengthToDisplayItem.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent a) {

        String value = JOptionPane.showInputDialog(null, "Set the maximum length of labels to display",
            panel.getMaxClusterLabelLength());

        if (value == null) return;
        panel.setMaxClusterLabelLength(Integer.parseInt(value));

        panel.repaint();
        LogGenerator.save("Visualization", "Clusters", "The maximum YBY label length: " + value);

      }
    });

    // Groups the three year-by-year display limits: dimensions, rows and label length.
    JMenu labelsBySliceMenu = new JMenu("Labels by Slice");
    labelsBySliceMenu.add(setMaxLSIDimensionsToDisplayItem);
    labelsBySliceMenu.add(setMaxLSIRowsToDisplayItem);
    labelsBySliceMenu.add(setMaxLabelLengthToDisplayItem);

    JMenu clusterProfileMenu = new JMenu("Clusters");
    if (!VersionControl.PublicRelease) {
      clusterProfileMenu.add(clusterLabelPlacementAction);
    }

    clusterProfileMenu.add(showClusterLabels);
    clusterProfileMenu.add(toggleClusterCentroids);
    clusterProfileMenu.add(showClusterIDs);

    clusterProfileMenu.addSeparator();

    clusterProfileMenu.add(showConvexHull);
    clusterProfileMenu.add(fillConvexHullItem);
    clusterProfileMenu.add(setConvexHullFillColorItem);
    clusterProfileMenu.add(chooseConvexHullFillColorItem);
    // The citing-year hull coloring is offered only in non-public builds, while the cited-year
    // item is always added.
    if (!VersionControl.PublicRelease) {
      clusterProfileMenu.add(fillConvexHullByCitingYearItem);
    }
    clusterProfileMenu.add(fillConvexHullByCitedYearItem);

    clusterProfileMenu.addSeparator();
    clusterProfileMenu.add(showCircle);
    clusterProfileMenu.add(showCirclePacking);

    clusterProfileMenu.addSeparator();
    clusterProfileMenu.add(filterOutSmallClustersItem);
    clusterProfileMenu.add(setMinimumVisibleClusterSizeItem);

    clusterProfileMenu.addSeparator();
    clusterProfileMenu.add(labelsBySliceMenu);

    displayMenu.addSeparator();
    displayMenu.add(clusterProfileMenu);
    displayMenu.addSeparator();

    overlayMenu.add(networkOverlayLabel);
    displayMenu.addSeparator();

    // The angles are negative radians. -π/3 is -60°, -π/4 is -45°, -π/6 is -30°, -π/12 is -15° and
    // 0 is level. The 15° item starts selected.
    JRadioButtonMenuItem rotate60 = new JRadioButtonMenuItem("Text Rotate 60 Degree");
    rotate60.setSelected(false);
    rotate60.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(-1 * Math.PI / 3);
        panel.repaint();
      }
    });

    JRadioButtonMenuItem rotate45 = new JRadioButtonMenuItem("Text Rotate 45 Degrees");
    rotate45.setSelected(false);
    rotate45.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(-1 * Math.PI / 4);
        panel.repaint();
      }
    });

    JRadioButtonMenuItem rotate30 = new JRadioButtonMenuItem("Text Rotate 30 Degrees");
    rotate30.setSelected(false);
    rotate30.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(-1 * Math.PI / 6);
        panel.repaint();
      }
    });

    JRadioButtonMenuItem rotate15 = new JRadioButtonMenuItem("Text Rotate 15 Degrees");
    rotate15.setSelected(true);
    rotate15.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(-1 * Math.PI / 12);
        panel.repaint();
      }
    });

    JRadioButtonMenuItem rotate0 = new JRadioButtonMenuItem("Text Rotate 0 Degree");
    rotate0.setSelected(false);
    rotate0.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.updateDegreeOfRotation(0);
        panel.repaint();
      }
    });

    JMenu timelineTextRotationMenu = new JMenu("Timeline View");
    // group radio selection
    ButtonGroup textRotationGroup = new ButtonGroup();
    textRotationGroup.add(rotate60);
    textRotationGroup.add(rotate45);
    textRotationGroup.add(rotate30);
    textRotationGroup.add(rotate15);
    textRotationGroup.add(rotate0);

    timelineTextRotationMenu.add(rotate60);
    timelineTextRotationMenu.add(rotate45);
    timelineTextRotationMenu.add(rotate30);
    timelineTextRotationMenu.add(rotate15);
    timelineTextRotationMenu.add(rotate0);
    timelineTextRotationMenu.addSeparator();

    // set the number of node labels to show per year
    JMenuItem maxNodeLabelsToShow = new JMenuItem("Max Number of Node Labels per Year");
    // Limits node labels per year for each cluster. Repaint and revalidate run only when the input
    // parses.
    maxNodeLabelsToShow.setToolTipText("Set the max num of node labels per year for each cluster");
    maxNodeLabelsToShow.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String v = JOptionPane.showInputDialog(null, "Current (" + panel.getMaxNodeLabelsToShow() + "): ");
        try {
          panel.setMaxNodeLabelsToShow(Integer.parseInt(v));
          panel.repaint();
          panel.revalidate();
        } catch (NumberFormatException e) {}
      }
    });

    timelineTextRotationMenu.add(maxNodeLabelsToShow);

    displayMenu.add(timelineTextRotationMenu);

    // The two component filters are shown as exclusive in the menu. Each still flips its own field
    // when clicked.
    ButtonGroup groupLCC = new ButtonGroup();
    groupLCC.add(largestConnectedComponentItem);
    groupLCC.add(largestKConnectedComponentsItem);
    filterMenu.add(largestConnectedComponentItem);
    filterMenu.add(largestKConnectedComponentsItem);
    filterMenu.addSeparator();
    filterMenu.add(spotlightItem);
    filterMenu.addSeparator();

    filterMenu.add(showCitationGrowthRateItem);
    filterMenu.add(showPublicationTypeItem);
    filterMenu.addSeparator();

    filterByListItem = new JMenu("Filter node labels using a filterlist file");
    filters = getFilterFiles();
    // The submenu is enabled only when at least one filterlist file was found in the project home.
    filterByListItem.setEnabled(filters != null && filters.length > 0);
    filterByListItem
        .setToolTipText("Display node labels only if they are included in a filterlist.\nIf Einstein is on the filterlist, nodes with \nEinstein E, 1905, ...... will be displayed.\nFilterlist format: Einstein E\n");

    filterItems = null;
    ButtonGroup group = new ButtonGroup();
    if (filters != null && filters.length > 0) {
      // One more slot than there are files, for the trailing "None" entry. Each file item gets a
      // FilterItemListener bound to its file.
      filterItems = new JRadioButtonMenuItem[filters.length + 1];
      for (int i = 0; i < filters.length; i++) {
        filterItems[i] = new JRadioButtonMenuItem(filters[i].getName());
        group.add(filterItems[i]);
        filterItems[i].addItemListener(new FilterItemListener(filters[i], this));
        filterByListItem.add(filterItems[i]);
      }
      // add None as an option.
      filterItems[filters.length] = new JRadioButtonMenuItem("None");
      // "None" has no listener of its own. Selecting it deselects the file item that was on, and
      // that item's listener receives the change.
      group.add(filterItems[filters.length]);
      filterByListItem.add(filterItems[filters.length]);
    }

    filterMenu.add(filterByListItem);

    filterMenu.addSeparator();
    fetchPubMedItem = new JMenuItem("Match Records with PubMed");
    fetchPubMedItem.setToolTipText("Find matching PubMed records and add direct links to them.");
    fetchPubMedItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.pubmedTouchUp();
        LogGenerator.save("Visualization", "PubMed", "Matching with PubMed");
      }
    });
    filterMenu.add(fetchPubMedItem);

    clusteringMenu = new JMenu("Clusters");

    adjustClustersItem = new JMenuItem("Adjust Clusters");
    adjustClustersItem.setToolTipText("Adjust positions of clusters");
    adjustClustersItem.setEnabled(false);
    adjustClustersItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.shift_clusters();
      }
    });

    // Runs link filtering on the current partition and clusters first if none exists.
    linkEnhancementItem = new JMenuItem("Link Filtering");
    linkEnhancementItem.setToolTipText("Remove links between clusters");
    linkEnhancementItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        linkEnhancement();
      }
    });

    // Constructs the EM tool on the current panel.
    wekaItem = new JMenuItem("Expectation Maximization (EM)");
    wekaItem.setToolTipText("EM on bibliographic attributes");
    wekaItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        new Weka(panel);
      }
    });

    labelAllClustersItem = new JMenu("2. Label Clusters");
    labelAllClustersItem.add(labelingAction_T);
    labelAllClustersItem.add(labelingAction_D);
    labelAllClustersItem.add(labelingAction_A);
    labelAllClustersItem.add(labelingAction_Y);


    // These three items choose which label set the panel displays. They mirror the LSI, LLR and MI
    // toolbar actions, which also reset cluster label placement.
    cluster_label_freqItem = new JRadioButtonMenuItem("Label Clusters by LSI Terms");
    cluster_label_freqItem.setSelected(true);
    cluster_label_freqItem.setToolTipText("Select cluster labels by LSI.");
    cluster_label_freqItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setClusterLabelType(ClusterInfo.LabelByFreq);
      }
    });

    cluster_label_llrItem = new JRadioButtonMenuItem("Log-Likelihood Ratio");
    cluster_label_llrItem.setSelected(false);
    cluster_label_llrItem.setToolTipText("Select cluster labels by log-likelihood ratio.");
    cluster_label_llrItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setClusterLabelType(ClusterInfo.LabelByLLR);
      }
    });

    cluster_label_miItem = new JRadioButtonMenuItem("Mutual Information");
    cluster_label_miItem.setToolTipText("Select cluster labels by mutual information.");
    cluster_label_miItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setClusterLabelType(ClusterInfo.LabelByMI);
      }
    });
    JMenu clusterLabelMenu = new JMenu("3. Display Labels Selected by Different Algorithms");
    ButtonGroup clusterLabelGroup = new ButtonGroup();
    clusterLabelGroup.add(cluster_label_freqItem);
    clusterLabelGroup.add(cluster_label_llrItem);
    clusterLabelGroup.add(cluster_label_miItem);

    clusterLabelMenu.add(cluster_label_freqItem);
    clusterLabelMenu.add(cluster_label_llrItem);
    clusterLabelMenu.add(cluster_label_miItem);

    // Cluster summaries are built on the calling thread, with the wait cursor shown on the panel
    // until the call returns.
    showClustersInfoItem = new JMenuItem("4. Summarization of Clusters");
    showClustersInfoItem.setToolTipText("Display summaries of clusters");
    showClustersInfoItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        panel.showClusterInfo(currentProject.getProjectHomePath());

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    drawClusterNetworkVSMItem = new JMenuItem("6a. View Similarity Networks of Citing Terms (VSM)");
    drawClusterNetworkVSMItem.setToolTipText("Similarity network of citing terms to the clusters.");
    drawClusterNetworkVSMItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        panel.drawNetworkOfAllClustersVSM();
        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      }
    });

    // The three list options pass modes 0, 1 and 3 to listLSARankedClusterTerms. Mode 3 is also
    // used by labelAllClustersByYear. Each result is written to the Clusters tab, which is then
    // brought forward.
    listClusterTopTermsByLSAMenu = new JMenu("5. List Top Ranked Terms per Cluster by LSA");

    JRadioButtonMenuItem RB_LSA_single_words_Item = new JRadioButtonMenuItem("Single Words");
    RB_LSA_single_words_Item.setSelected(true);
    RB_LSA_single_words_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms(0));
        setFocusOnClusterLSAPanel();

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    JRadioButtonMenuItem RB_LSA_noun_phrases_Item = new JRadioButtonMenuItem("Noun Phrases");
    RB_LSA_noun_phrases_Item.setSelected(false);
    RB_LSA_noun_phrases_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms(1));
        setFocusOnClusterLSAPanel();

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    JRadioButtonMenuItem RB_LSA_noun_phrases_by_year_Item = new JRadioButtonMenuItem("Noun Phrases Year by Year");
    RB_LSA_noun_phrases_by_year_Item.setSelected(false);
    RB_LSA_noun_phrases_by_year_Item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms(3));
        setFocusOnClusterLSAPanel();

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    ButtonGroup lsaButtonGroup = new ButtonGroup();
    lsaButtonGroup.add(RB_LSA_single_words_Item);
    lsaButtonGroup.add(RB_LSA_noun_phrases_Item);
    lsaButtonGroup.add(RB_LSA_noun_phrases_by_year_Item);

    listClusterTopTermsByLSAMenu.add(RB_LSA_single_words_Item);
    listClusterTopTermsByLSAMenu.add(RB_LSA_noun_phrases_Item);
    listClusterTopTermsByLSAMenu.add(RB_LSA_noun_phrases_by_year_Item);


    drawClusterNetworkSVDItem = new JMenuItem("6b. View Citing Networks to Clusters (LSA)");
    drawClusterNetworkSVDItem.setToolTipText("Networks of citing papers and citing terms to all clusters or a specified cluster.");
    drawClusterNetworkSVDItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        panel.setCursor(new Cursor(Cursor.WAIT_CURSOR));

        panel.drawNetworkOfAllClustersSVD();

        panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

      }
    });

    clusteringMenu.add(clusteringAction);
    clusteringMenu.add(clusteringAction1);

    clusteringMenu.addSeparator();

    clusteringMenu.add(labelAllClustersItem);

    clusteringMenu.addSeparator();
    clusteringMenu.add(clusterLabelMenu);


    clusteringMenu.add(showClustersInfoItem);
    clusteringMenu.add(listClusterTopTermsByLSAMenu);

    clusteringMenu.addSeparator();
    clusteringMenu.add(drawClusterNetworkVSMItem);
    clusteringMenu.add(drawClusterNetworkSVDItem);
    clusteringMenu.addSeparator();
    clusteringMenu.add(wekaItem);

    setExportClusterInfoItem = new JMenuItem("Enable/Disable Cluster Membership Export");
    setExportClusterInfoItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        // wasExporting holds the state before the toggle, and the message reports the new state.
        // If export was on, it is now off and the text reads "not be exported to files."
        boolean wasExporting = panel.isExportClusterInfo();

        panel.setEnableExportClusterInfo(!wasExporting);

        String current = "be exported to files.";
        if (wasExporting) {
          current = "not be exported to files.";
        }

        JOptionPane.showMessageDialog(null, "Future clustering results will " + current);
      }
    });


    // Cancel does not keep the current value; it writes the fixed fallback "2". A current minimum
    // of 3 becomes 2 if the dialog is cancelled.
    setMinWordsOfClusterLabelTermsItem = new JMenuItem("Set the Minimum Number of Words of Cluster Label Terms");
    setMinWordsOfClusterLabelTermsItem.setToolTipText("Set the minimum number of words allowed for cluster label terms");
    setMinWordsOfClusterLabelTermsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String min = String.valueOf(panel.getMin_terms());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the minimum number of words of cluster label terms (" + min
                + "):", min));
        // Only a null answer gets the fallback. An empty or non-numeric entry still reaches
        // parseInt.
        if (n == null) {
          n = "2";
        }

        panel.setMin_terms(Integer.parseInt(n));
      }
    });

    // Same pattern as the minimum, with a fallback of 4 words on cancel.
    setMaxWordsOfClusterLabelTermsItem = new JMenuItem("Set the Maximum Number of Words of Cluster Label Terms");
    setMaxWordsOfClusterLabelTermsItem.setToolTipText("Set the Maximum number of words allowed for cluster label terms");
    setMaxWordsOfClusterLabelTermsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getMax_terms());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the maximum number of words of cluster label terms (" + max
                + "):", max));
        if (n == null) {
          n = "4";
        }

        panel.setMax_terms(Integer.parseInt(n));
      }
    });

    // Cancel substitutes 300 title terms, as does the index-term setting below.
    setMaxTitleTermsForLabeling = new JMenuItem("Set the Maximum Number of Title Terms for Cluster Labeling");
    setMaxTitleTermsForLabeling.setToolTipText("Set the Maximum number of title terms for cluster labeling");
    setMaxTitleTermsForLabeling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getSelectTitleTermsMax());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the Maximum Number of Title Terms to Consider (" + max
                + "):", max));
        if (n == null) {
          n = "300";
        }

        panel.setSelectTitleTermsMax(Integer.parseInt(n));
      }
    });


    setMaxIndexTermsForLabeling = new JMenuItem("Set the Maximum Number of Index Terms for Cluster Labeling");
    setMaxIndexTermsForLabeling.setToolTipText("Set the Maximum number of index terms for cluster labeling");
    setMaxIndexTermsForLabeling.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getSelectIndexTermsMax());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the Maximum Number of Index Terms to Consider (" + max + "):",
                max));
        if (n == null) {
          n = "300";
        }

        panel.setSelectIndexTermsMax(Integer.parseInt(n));
      }
    });

    // Unlike the labeling limits, cancel here returns and leaves the limit unchanged.
    setMaxLSITermsToDisplay = new JMenuItem("Set the Maximum Number of LSI Terms to display");
    setMaxLSITermsToDisplay.setToolTipText("Set the Maximum number of LSI terms to display");
    setMaxLSITermsToDisplay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getDisplayLSITermsMax());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the maximum number of LSI Terms to display (" + max + "):",
                max));

        if (n == null) return;
        panel.setDisplayLSITermsMax(Integer.parseInt(n));
      }
    });

    setMaxLLRTermsToDisplay = new JMenuItem("Set the Maximum Number of Log-Likelihood Ratio (LLR) Terms to display");
    setMaxLLRTermsToDisplay.setToolTipText("Set the Maximum number of log-likelihood ratio terms to display");
    setMaxLLRTermsToDisplay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        String max = String.valueOf(panel.getDisplayLLRTermsMax());

        String n =
            (JOptionPane.showInputDialog(null, "Enter the maximum number of log-likelihood ratio Terms to display ("
                + max + "):", max));

        if (n == null) return;
        panel.setDisplayLLRTermsMax(Integer.parseInt(n));
      }
    });

    // Settings that affect future clustering and labeling runs are grouped after a separator.
    clusteringMenu.addSeparator();
    clusteringMenu.add(setExportClusterInfoItem);
    clusteringMenu.add(setMinWordsOfClusterLabelTermsItem);
    clusteringMenu.add(setMaxWordsOfClusterLabelTermsItem);

    clusteringMenu.add(setMaxTitleTermsForLabeling);
    clusteringMenu.add(setMaxIndexTermsForLabeling);

    clusteringMenu.add(setMaxLSITermsToDisplay);
    clusteringMenu.add(setMaxLLRTermsToDisplay);

    // Needs the "clusters" folder written by a cluster export and stops with a message when it is
    // missing. The ranking panel runs on its own thread, started after its window is shown.
    extractCentralSentencesFromClustersItem = new JMenuItem("Select Cluster-Summarizing Sentences");
    extractCentralSentencesFromClustersItem.setToolTipText("Select up to 10 sentences that summarize each cluster.");
    extractCentralSentencesFromClustersItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String project_home = (panel.getSignature()).getProjectHomePath();
        String clusterPath = project_home + File.separator + "clusters";
        File cluster_dir = new File(clusterPath);
        if (!cluster_dir.exists()) {
          JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
          return;
        }

        // construct a panel that display progress
        SentenceRanking sr = new SentenceRanking(cluster_dir, 5);

        JFrame win = new JFrame("SolveNor: Representative Sentences from Each Cluster");
        Container c = win.getContentPane();

        c.add(sr);
        win.pack();
        win.setLocationRelativeTo(null);
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setVisible(true);

        Thread t = new Thread(sr);
        t.start();
      }
    });

    // Lets the user pick one file from the clusters folder and ranks its sentences in a new
    // window. Only CANCEL_OPTION is checked, which is also what closing the dialog returns.
    summarizAClusterItem = new JMenuItem("Summarize a Single Cluster");
    summarizAClusterItem.setToolTipText("select the most representative sentences from the abstracts of the citers of a chosen cluster");
    summarizAClusterItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String project_home = (panel.getSignature()).getProjectHomePath();
        String clusterPath = project_home + File.separator + "clusters";
        File cluster_dir = new File(clusterPath);
        if (!cluster_dir.exists()) {
          JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
          return;
        }

        JFileChooser jfc = new JFileChooser(cluster_dir);
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int selection = jfc.showOpenDialog(null);

        if (selection == JFileChooser.CANCEL_OPTION) {
          JOptionPane.showMessageDialog(null, "File selection is canceled.");
          return;
        } else {

          File _sourceDir = jfc.getSelectedFile();
          String _source = _sourceDir.getAbsolutePath();
          File source = new File(_source);

          // construct a panel that display progress
          SentenceRanking sr = new SentenceRanking(source, 10);

          JFrame win = new JFrame(
              "SolveNor: Representative Sentences from " + _source + " citation threshold=" + sr.getCitationThreshold());
          Container c = win.getContentPane();

          c.add(sr);
          win.pack();
          win.setLocationRelativeTo(null);
          win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
          win.setVisible(true);

          Thread t = new Thread(sr);
          t.start();
        }
      }
    });

    // Builds one full-screen window of four internal frames: clusters, citing articles, cited
    // references and ranked sentences. The clusters folder must exist first. The sentence ranking
    // starts on its own thread after the window is shown.
    launchClusterExplorerItem = new JMenuItem("Cluster Explorer");
    launchClusterExplorerItem.setToolTipText("explore and summarize clusters and their member items");
    launchClusterExplorerItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {

        String project_home = (panel.getSignature()).getProjectHomePath();
        String clusterPath = project_home + File.separator + "clusters";

        LogGenerator.save("Visualization", "Clusters", "Cluster Explorer");

        File cluster_dir = new File(clusterPath);

        if (!cluster_dir.exists()) {
          JOptionPane.showMessageDialog(null, "Save Cluster Members first and try again.");
          return;
        }
        // construct a panel that display progress
        SentenceRanking sr = new SentenceRanking(cluster_dir, 5);

        // Clusters is initialized and its table built before ClusterExplorer takes that table and
        // its HTML area.
        Clusters clusters = new Clusters();

        clusters.setClusterInfoMap(panel.getCluster_info_map());
        clusters.setSource(panel.getClusterLabelSource());
        clusters.setProjectHome(project_home);
        clusters.init();
        clusters.buildTable();

        ClusterExplorer ce = new ClusterExplorer();
        ce.setClusterListTable(clusters.getTable());
        ce.setHTMLArea(clusters.getHTMLArea());
        ce.setSentenceRankingPanel(sr);
        clusters.setGraphTable(new GraphTable(panel.nodesVec, project_home));
        ce.setReferenceListTable(clusters.gtable);

        ce.initGUI();

        JFrame win = new JFrame();

        win.setTitle("SolveNor: Cluster Explorer");
        win.getContentPane();

        // The window takes the maximum usable screen bounds. The frame's insets plus 3 pixels form
        // each margin, and 16 more pixels are removed from each dimension.
        Rectangle full_screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        int w = full_screen.width, h = full_screen.height;
        int W = w, H = h;
        win.setSize(W, H);

        Insets insets = win.getInsets();
        int left_margin = insets.left + 3;
        int right_margin = insets.right + 3;
        int top_margin = insets.top + 3;
        int bottom_margin = insets.bottom + 3;

        // With zero insets on a 1920 by 1040 area, w is 1920 - 3 - 3 - 16 = 1898 and h is 1040 - 3
        // - 3 - 16 = 1018. The cluster frame is then 1898 by 203, the citer and reference frames
        // 949 by 509, and the sentence frame 1898 by 305.
        w = w - left_margin - right_margin - 16;
        h = h - top_margin - bottom_margin - 16;

        int clusterFrameWidth = w;
        int clusterFrameHeight = (int) (h * 0.2);

        int citerFrameWidth = (int) (w * 0.5);
        int citerFrameHeight = (int) (h * 0.5);

        int refFrameWidth = citerFrameWidth;
        int refFrameHeight = citerFrameHeight;

        int sentencesFrameWidth = w;
        int sentencesFrameHeight = (int) (h * 0.3);

        JDesktopPane desktop = new JDesktopPane();
        win.setContentPane(desktop);

        JInternalFrame clusterFrame = new JInternalFrame("Clusters", true, // resizable
            true, // closable
            true, // maximizable
            true); // iconifiable
        JPanel clusterPanel = new JPanel(new BorderLayout());
        clusterPanel.add(new JScrollPane(clusters.getTable()), BorderLayout.CENTER);

        clusterFrame.setContentPane(clusterPanel);
        clusterFrame.setSize(clusterFrameWidth, clusterFrameHeight);
        // The frames are stacked: clusters at the top, citers and references side by side below
        // them, sentences at the bottom at y = top_margin + clusterFrameHeight + citerFrameHeight.
        clusterFrame.setLocation(left_margin, top_margin);
        clusterFrame.setVisible(true);
        desktop.add(clusterFrame);

        // citing articles | keywords
        JInternalFrame citerFrame = new JInternalFrame("Citing Articles | Keywords", true, // resizable
            true, // closable
            true, // maximizable
            true); // iconifiable
        JPanel citerPanel = new JPanel(new BorderLayout());
        citerPanel.add(new JScrollPane(clusters.getHTMLArea()), BorderLayout.CENTER);

        citerFrame.setContentPane(citerPanel);
        citerFrame.setSize(citerFrameWidth, citerFrameHeight);
        citerFrame.setLocation(left_margin, top_margin + clusterFrameHeight);
        citerFrame.setVisible(true);
        desktop.add(citerFrame);

        // cited references | keywords
        JInternalFrame referenceFrame = new JInternalFrame("Cited References | Keywords", true, // resizable
            true, // closable
            true, // maximizable
            true); // iconifiable
        JPanel referencePanel = new JPanel(new BorderLayout());
        JTable referenceTable = ce.getReferencesTable();
        referencePanel.add(new JScrollPane(referenceTable), BorderLayout.CENTER);

        referenceFrame.setContentPane(referencePanel);
        referenceFrame.setSize(refFrameWidth, refFrameHeight);
        referenceFrame.setLocation(left_margin + citerFrameWidth, top_margin + clusterFrameHeight);
        referenceFrame.setVisible(true);
        desktop.add(referenceFrame);

        // summary sentences
        JInternalFrame sentenceFrame = new JInternalFrame("Summary Sentences", true, // resizable
            true, // closable
            true, // maximizable
            true); // iconifiable
        JPanel sentencePanel = new JPanel(new BorderLayout());
        sentencePanel.add(sr, BorderLayout.CENTER);

        sentenceFrame.setContentPane(sentencePanel);
        sentenceFrame.setSize(sentencesFrameWidth, sentencesFrameHeight);
        sentenceFrame.setLocation(left_margin, top_margin + clusterFrameHeight + citerFrameHeight);
        sentenceFrame.setVisible(true);
        desktop.add(sentenceFrame);

        win.setLocationRelativeTo(null);

        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setVisible(true);

        Thread t = new Thread(sr);
        t.start();
      }
    });

    // Merges the network summary CSV files found in the project home through the CSV class.
    mergeCSVItem = new JMenuItem("Merge network_summay_YYYY-YYYY.csv files and structural_change_metrics.csv");
    mergeCSVItem.setToolTipText("Usage: 1) Obtain metrics such as burst, PageRank, and clustering; 2) Export>Network Summary Table>Save As CSV; 3) merge saved csv files here.");
    mergeCSVItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae01) {
        mergeCSV();
      }
    });

    // The export menu groups the summary table, the RIS export, the network formats, the cluster
    // files, the database store, the CSV merge, the narrative and batch mode.
    exportMenu = new JMenu("Export");

    exportMenu.add(exportNetworkSummaryTableItem);
    exportMenu.add(exportCitedReferencesToRISItem);
    exportMenu.add(exportNetworkMenu); // includes four radio button items
    exportMenu.add(clusterExportItem); // all-in-one clustering + labeling +
                                       // save cluster files
    exportMenu.addSeparator();
    exportMenu.add(clusterDBLoadItem);

    exportMenu.addSeparator();
    exportMenu.add(mergeCSVItem);

    exportMenu.addSeparator();
    exportMenu.add(generateHTMLItem);

    exportMenu.addSeparator();
    exportMenu.add(batchModeItem);

    clusteringMenu.addSeparator();
    clusteringMenu.add(summarizAClusterItem);
    clusteringMenu.add(extractCentralSentencesFromClustersItem);
    clusteringMenu.add(launchClusterExplorerItem);

    // in Help Menu
    helpMenu = new JMenu("Help");

    // The three help items show fixed text and then redraw both the frame and the panel.
    legendItem = new JMenuItem("Legend");
    legendItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane
            .showMessageDialog(
                null,
                "Legend:\n"
                    + "\tNode:\n"
                    + "\t\tTypes - I: terms, II: papers\n"
                    + "\t\tDiameter - frequency (I), or accumulated citations (II)\n"
                    + "\t\tColor of Label - red (I); blue (II)\n"
                    + "\t\tPurple circle - betweenness centrality (I/II)\n"
                    + "\n"
                    + "Link:\n"
                    + "\t\tTypes - i) I-I co-occurrence, ii) II-II co-citation, iii) I-to-II citation\n"
                    + "\t\tColor - the earliest year in which the connection was found\n"
                    + "\t\tThickness - the strength of the connection\n" + "\n" + "Color Mapping:\n"
                    + "\tBlue - Red: Begin - End");

        repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    controlsItem = new JMenuItem("Controls");
    controlsItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane
            .showMessageDialog(
                null,
                "Controls:\n"
                    + "Select a single node:\n"
                    + "\t\tdouble click at the center of the node\n"
                    + "\n"
                    + "Select multiple nodes (Marquee Selection):\n"
                    + "\t\tdrag mouse while holding down Alt\n"
                    + "\n"
                    + "Drag a node:\n"
                    + "you can draw a node to any position\n"
                    + "\n"
                    + "Zoom:\n"
                    + "\t\tdrag the zoom slider\n"
                    + "\n"
                    + "Pan:\n"
                    + "\t\tuse horizontal and verticle sliders\n"
                    + "\n"
                    + "Sliders\n"
                    + "\t\tLabeling threshold (low...high): more...few labels\n"
                    + "\t\tLabel size (small...large): fontsize small...large\n"
                    + "\t\tCircle size (small...large): citation tree-ring size small...large");

        repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    aboutItem = new JMenuItem("About");
    aboutItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JOptionPane
            .showMessageDialog(
                null,
                "SolveNor\n"
                    + "\t(c) 2003-"
                    + Calendar.getInstance().get(Calendar.YEAR)
                    + " Jane Doe, Example University. All right reserved.\n"
                    + "\thttp://tools.example/solvenor\n\n"
                    + "\tSigma = Math.pow(centrality+1, burstness)");
        repaint();
        panel.paintImmediately(panel.getBounds());
      }
    });

    helpMenu.add(legendItem);
    helpMenu.add(controlsItem);
    helpMenu.add(aboutItem);

    // add menuItems to menuBar;

    JMenuBar menubar = new JMenuBar();
    // The order of these adds is the left-to-right order of the menu bar. The Advanced menu is not
    // added to it.
    menubar.add(fileMenu);
    menubar.add(metricsMenu);

    menubar.add(layoutMenu);
    menubar.add(displayMenu);
    menubar.add(overlayMenu);
    menubar.add(filterMenu);
    menubar.add(clusteringMenu);

    menubar.add(exportMenu);

    menubar.add(helpMenu);

    setJMenuBar(menubar);
  }

   /**
    * Stores the data for a later setGUI without building any Swing content, so panel stays null
    * until start() or setGUI runs.
    */
   public Spring(Project info, Signature signature, String selectedRepository, boolean labelKeyTermsOnly, boolean layoutTimeZone, float layoutscale, int periodID, ArrayList<Interval> intervals, int size, CitationNetwork net, float[] citations, float threshold_ccv, Article[] tops, SparseDoubleMatrix2D timed, int tz, boolean Snapshot) {
      this.backgroundColor = new Color(204, 204, 255);
      this.Snapshot = Snapshot;
      this.showLargestConnectedComponent = false;
      this.showLargestKConnectedComponents = false;
      this.partition = (int[][])null;
      currentProject = info;
      this.signature = signature;
      this.selectedRepository = selectedRepository;
      this.labelKeyTermsOnly = labelKeyTermsOnly;
      this.layoutTimeZone = layoutTimeZone;
      this.layoutscale = layoutscale;
      this.periodID = periodID;
      this.intervals = intervals;
      this.size = size;
      this.net = net;
      // mergedLinks and mat are read from net here, so a null network throws at once.
      this.mergedLinks = net.getMergedLinks();
      this.mat = net.getMat();
      this.citations = citations;
      this.threshold_ccv = threshold_ccv;
      this.tops = tops;
      this.timed = timed;
      this.tz = tz;
      this.filterVec = null;
      // The password frame is created and packed now but shown only by askPassword.
      this.pwdFrame = new JFrame("Authorized Users Only");
      this.pwdFrame.setLocationRelativeTo(null);
      this.pwd = new Password(this.pwdFrame, null, this.advancedMenu);
      this.pwd.setOpaque(true);
      this.pwdFrame.setContentPane(this.pwd);
      this.pwdFrame.pack();
      // Monochrome is initialized to true, so light and dark start at 50 and 150; the color pair
      // 10 and 250 is never reached from this constructor.
      if(this.Monochrome) {
         this.light = 50;
         this.dark = 150;
      } else {
         this.light = 10;
         this.dark = 250;
      }

      // With tz = 5 and periodID = 2, the title names intervals.get(2). With periodID = 5, as
      // openSavedLayoutFile passes, it reads "Merged".
      String period = "Merged";
      if(periodID < tz) {
         period = intervals.get(periodID).toString();
      }

      // A null project is reloaded from disk. If that also gives null, the title and mainTitle
      // stay null.
      if(currentProject == null) {
         currentProject = Projects.reloadInfoFromFile();
      }

      if(currentProject != null) {
         this.mainTitle = "SolveNor: Display " + period + " - (c) 2003-" + Calendar.getInstance().get(1) + " Alex Morgan - Project Home: " + currentProject.getProjectHomePath();
      }

      this.setTitle(this.mainTitle);
   }

   /**
    * Leaves every field at its default, so panel and the menus are null until setGUI runs.
    */
   public Spring() {
   }

   /**
    * Ignored until the panel exists, so the value set before setGUI is lost.
    */
   public void setMaxIterations(int m) {
      if(this.panel != null) {
         this.panel.setMaxIteration(m);
      }

   }

   /**
    * construct() builds the whole window through setGUI, and finished() then starts the panel's
    * layout. Exceptions from setGUI are printed, and construct still returns normally, so finished
    * still runs.
    */
   public void start() {
      SwingWorker worker = new SwingWorker() {
         public Object construct() {
            try {
               Spring.this.setGUI();
            } catch (Exception e) {
               System.err.println("Spring(2978): " + e.getMessage());
               e.printStackTrace();
            }

            return this;
         }

         public void finished() {
            Spring.this.panel.start();
         }
      };

      try {
         worker.start();
      } catch (Exception x) {
         System.err.println("Spring(2991): SwingWorker: " + x.getMessage());
      }

   }

   /**
    * Runs the full pipeline in a fixed order. It enables cluster file export, clears the clusters
    * folder, clusters if needed and labels. It then saves the layout in batch mode, sets the
    * rendering used for the image, waits half a second, and writes the narrative report.
    */
   public void batchModeRun() {
      this.BatchMode = true;
      this.panel.setEnableExportClusterInfo(true);
      String project_home = currentProject.getProjectHomePath();
      String clusterPath = project_home + File.separator + "clusters";
      File cluster_dir = new File(clusterPath);
      // If the folder is missing and cannot be created, the batch stops before any clustering or
      // saving.
      if(!cluster_dir.exists() && !cluster_dir.mkdirs()) {
         return;
      }

      File[] existing_files = cluster_dir.listFiles(new TextFileFilter());

      for(File f : existing_files) {
         f.delete();
      }

      // An existing partition is reused, so a rerun after a manual clustering keeps that
      // clustering.
      if(this.partition == null) {
         this.clustering(0);
      }

      this.labelAllClusters(0);
      // The layout is saved while BatchMode is true, and then tree-ring rendering with node scale
      // 30 and batch image printing are set up for the panel.
      this.panel.saveLayout(this.BatchMode);
      this.panel.setShowCitationGrowthRate(true);
      this.panel.setRenderByVector(GraphPanel.RenderDefault);
      this.panel.setRenderCluster(false);
      this.panel.setDocNodeSizeScale(30);
      this.panel.setPrintToImageBatch(true);
      try {
         Thread.sleep(500L);
      } catch (Exception e) {
      }

      // Same Clusters sequence as the narrative menu item, producing the HTML report at the end of
      // the batch.
      Clusters clusters = new Clusters();
      clusters.setClusterInfoMap(this.panel.getCluster_info_map());
      clusters.setSource(this.panel.getClusterLabelSource());
      clusters.setProjectHome(project_home);
      clusters.setGraphTable(new GraphTable(this.panel.nodesVec, project_home));
      clusters.init();
      clusters.buildTable();
      clusters.showHTML();
      this.BatchMode = false;
   }

   /**
    * Requires setLocalMenuBar to have run, since clusterExportItem is created there.
    */
   public void setEnableExportClusterMembership(boolean enabled) {
      this.clusterExportItem.setEnabled(enabled);
   }

    /**
     * Builds the whole window in order: menus, color state, the GraphPanel, then the label, layout
     * and view tabs, the split panes and the summary tables. It shows the frame, and finally loads
     * bookmarks, annotations, edges and nodes into the panel and fills the tables. Listeners
     * created here close over panel, so the panel is built before any control.
     */
    public void setGUI() {
        try {
            // Menus and toolbar come first. A failure is printed and setup continues, but the
            // toolbar added to the content pane later would then be missing.
            this.setLocalMenuBar();
        } catch (Exception e) {
            System.err.println("Spring(2774): " + e.getMessage());
            if (!VersionControl.PublicRelease) {
                System.err.println("Spring(2968): " + e.getMessage());
                e.printStackTrace();
            }
        }
        // Forced back to monochrome, so the colormapChanged call further down always starts the
        // window in monochrome.
        this.Monochrome = true;
        if (Spring.currentProject == null) {
            Spring.currentProject = Projects.reloadInfoFromFile();
        }
        // colormaps gets one pair per slice, year2color spreads each pair over the years of its
        // interval, and the legend bar uses the same pairs with the interval labels.
        this.colormaps = ColorPair.makeColorPairArray(tz);
        year2color = getYear2Color(intervals, colormaps);
        bar = new LegendBar(colormaps, Interval.getLabels(this.intervals));
        // The panel gets this frame as its parent together with the stored matrices, colormaps and
        // year2color. It must exist before any listener below runs.
        panel = new GraphPanel(signature, selectedRepository, labelKeyTermsOnly, 0, intervals, layoutscale, periodID,
                this, mat, citations, tops, timed, colormaps, threshold_ccv, size, year2color, Snapshot);
        this.setBackground(backgroundColor);
        Container c = this.getContentPane();
        c.setLayout(new BorderLayout());
        labels_TAB = new JPanel();
        labels_TAB.setBorder(BorderFactory.createLoweredBevelBorder());
        boolean UseMenu = true;
        if (!UseMenu) {
            scramble = new JButton("Layout");
            export = new JButton("Export");
            stop = new JButton("Stop");
            save = new JButton("Print");
            labels_TAB.add(scramble);
            scramble.addActionListener(this);
            labels_TAB.add(export);
            export.addActionListener(this);
            labels_TAB.add(stop);
            stop.addActionListener(this);
            labels_TAB.add(save);
            save.addActionListener(this);
        }

        // Sizes shared by the sliders and scroll bars below.
        Dimension shortSliderDim = new Dimension(50, 25);
        Dimension longSliderDim = new Dimension(100, 25);
        Dimension scrollBarDim = new Dimension(100, 15);
        // Layout Scale
        this.sliderScale = new JSlider(SwingConstants.HORIZONTAL, 0, 100, 15);
        this.sliderScale.setMajorTickSpacing(25);
        this.sliderScale.setPaintTicks(true);
        this.sliderScale.setSize(shortSliderDim);
        this.sliderScale.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                panel.setScale(sliderScale.getValue());
            }
        });
        int labelfontsize = 11;
        Font font = new Font("Times", Font.BOLD, labelfontsize);
        // A JScrollBar's value can reach only max minus extent, so this bar covers 0 to 200. The
        // panel's starting scale must lie in that range, or the bar's model throws
        // IllegalArgumentException. The bar's value is then written back to the panel so both
        // agree.
        JScrollBar termNodeSizeScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, panel.getTermNodeSizeScale(), 10, 0, 210);
        panel.setTermNodeSizeScale(termNodeSizeScrollBar.getValue());
        termNodeSizeScrollBar.setUnitIncrement(1);
        termNodeSizeScrollBar.setBlockIncrement(10);
        termNodeSizeScrollBar.setPreferredSize(scrollBarDim);
        termNodeSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setTermNodeSizeScale(e.getValue());
                termNodeSizeField.setValue(panel.getTermNodeSizeScale());
            }
        });

        // labels
        int defaultDocNodeSize = 30;
        // Starts at 30 with extent 30 and maximum 200, so the reachable node scale is 0 to 170.
        JScrollBar docLabelNodeSizeScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                defaultDocNodeSize, 30, 0, 200);
        panel.setDocNodeSizeScale(docLabelNodeSizeScrollBar.getValue());
        docLabelNodeSizeScrollBar.setUnitIncrement(1);
        docLabelNodeSizeScrollBar.setBlockIncrement(10);
        docLabelNodeSizeScrollBar.setPreferredSize(scrollBarDim);
        docLabelNodeSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setDocNodeSizeScale(e.getValue());
                docNodeSizeField.setValue(panel.getDocNodeSizeScale());
            }
        });

        // Starts at 30 and covers 0 to 970. The starting value is pushed into the panel at once,
        // so the panel's own default threshold is replaced.
        termLabelThresholdScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, 30, 30,
                0, 1000);
        panel.setTermLabelingThreshold(termLabelThresholdScrollBar.getValue());
        termLabelThresholdScrollBar.setUnitIncrement(1);
        termLabelThresholdScrollBar.setBlockIncrement(10);
        termLabelThresholdScrollBar.setPreferredSize(scrollBarDim);
        termLabelThresholdScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setTermLabelingThreshold(e.getValue());
                termThresholdField.setValue(panel.getTermLabelThreshold());
            }
        });

        // Starts at 15 and covers 0 to 1985 for article labels, also pushed into the panel at
        // once.
        docLabelThresholdScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, 15, 15,
                0, 2000);
        panel.setDocLabelingThreshold(docLabelThresholdScrollBar.getValue());
        docLabelThresholdScrollBar.setUnitIncrement(1);
        docLabelThresholdScrollBar.setBlockIncrement(10);
        docLabelThresholdScrollBar.setPreferredSize(scrollBarDim);
        docLabelThresholdScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setDocLabelingThreshold(e.getValue());
                docThresholdField.setValue(panel.getDocLabelThreshold());
            }
        });

        // Covers 0 to 1000, starting from the panel's term font scale.
        JScrollBar termFontSizeScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, panel.getTermFontSizeScale(),
                10, 0, 1010);
        panel.setTermFontSizeScale(termFontSizeScrollBar.getValue());
        termFontSizeScrollBar.setUnitIncrement(1);
        termFontSizeScrollBar.setBlockIncrement(10);
        termFontSizeScrollBar.setPreferredSize(scrollBarDim);
        termFontSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setTermFontSizeScale(e.getValue());
                termFontSizeField.setValue(panel.getTermFontSizeScale());
            }
        });

        JScrollBar docLabelFontSizeScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, panel.getDocFontSizeScale(),
                10, 0, 1010);
        panel.setDocFontSizeScale(docLabelFontSizeScrollBar.getValue());
        docLabelFontSizeScrollBar.setUnitIncrement(1);
        docLabelFontSizeScrollBar.setBlockIncrement(10);
        docLabelFontSizeScrollBar.setPreferredSize(scrollBarDim);
        docLabelFontSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setDocFontSizeScale(e.getValue());
                docLabelFontSizeField.setValue(panel.getDocFontSizeScale());
                // A changed article font size also clears the node label placement, since label
                // boxes change size.
                panel.resetLabelPlacement(GraphPanel.LabelTypeNode);
                panel.repaint();
                panel.revalidate();
            }
        });

        // Link Labels
        linkLabelFontSizeField = new JFormattedTextField();
        // Read-only mirror of the link label font size. The bar below covers 0 to 50.
        linkLabelFontSizeField.setEditable(false);
        linkLabelFontSizeField.setColumns(4);
        linkLabelFontSizeField.setHorizontalAlignment(JTextField.RIGHT);
        linkLabelFontSizeField.setValue(panel.getLinkLabelFontSize());
        JScrollBar linkLabelFontSizeScrollBar = new JScrollBar(SwingConstants.HORIZONTAL, panel.getLinkLabelFontSize(),
                10, 0, 60);
        panel.setLinkLabelFontSize(linkLabelFontSizeScrollBar.getValue());
        linkLabelFontSizeScrollBar.setUnitIncrement(1);
        linkLabelFontSizeScrollBar.setBlockIncrement(10);
        linkLabelFontSizeScrollBar.setPreferredSize(scrollBarDim);
        linkLabelFontSizeScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                panel.setLinkLabelFontSize(e.getValue());
                linkLabelFontSizeField.setValue(panel.getLinkLabelFontSize());
                repaint();
            }
        });
        // The panel receives the raw slider integer, while the field shows it divided by 1000. The
        // starting value, 1000 times the stress level, must lie between 1 and 100 or JSlider
        // throws.
        improvementThresholdSlider = new JSlider(SwingConstants.HORIZONTAL, 1, 100,
                (int) (1000 * panel.getStressLevel()));
        improvementThresholdSlider.setMajorTickSpacing(25);
        improvementThresholdSlider.setPaintTicks(false);
        improvementThresholdSlider.setPaintLabels(false);
        improvementThresholdSlider
                .setToolTipText("Lower threshold may lead to a better layout with a longer time.");
        improvementThresholdSlider.setPreferredSize(longSliderDim);
        improvementThresholdSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panel.setStressLevel(improvementThresholdSlider.getValue());
                improvementThresholdField
                        .setValue(new Double(improvementThresholdSlider.getValue() / 1000d));
            }
        });

        String[] termLabelOptions = { "By Freq", "By Centrality",
                "By Eigen. Centrality", "By Burstness", "Hide Labels" };
        String[] docLabelOptions = { "By Citation", "By Usage180", "By Usage2013",
                "By Centrality",
                "By Eigen. Centrality", "By Burstness", "By " + "\u03c2".toUpperCase(),
                "Hide Labels" };

        // setSelectedIndex runs before any listener is added, so it fires nothing, and the
        // frequency flag is set on the panel explicitly.
        termLabelBox = new JComboBox<String>(termLabelOptions);
        termLabelBox.setToolTipText("Terms excluded if Burst Terms not enabled");
        termLabelBox.setSelectedIndex(0);
        this.panel.setTermLabelByFreq(true);
        termLabelBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JComboBox src = (JComboBox) e.getSource();
                int i = src.getSelectedIndex();
                // The index follows the order of termLabelOptions, so the two must change
                // together.
                switch (i) {
                case 0:
                    panel.setTermLabelByFreq(true);
                    panel.setTermLabelByCentrality(false);
                    panel.setTermLabelByEigenvectorCentrality(false);
                    panel.setTermLabelByBurstness(false);
                    break;
                case 1:
                    panel.setTermLabelByFreq(false);
                    panel.setTermLabelByCentrality(true);
                    panel.setTermLabelByEigenvectorCentrality(false);
                    panel.setTermLabelByBurstness(false);
                    break;
                case 2:
                    panel.setTermLabelByFreq(false);
                    panel.setTermLabelByCentrality(false);
                    panel.setTermLabelByEigenvectorCentrality(true);
                    panel.setTermLabelByBurstness(false);
                    break;
                case 3:
                    panel.setTermLabelByFreq(false);
                    panel.setTermLabelByCentrality(false);
                    panel.setTermLabelByEigenvectorCentrality(false);
                    panel.setTermLabelByBurstness(true);
                    break;
                case 4:
                    // Hide term labels
                    panel.setTermLabelByFreq(false);
                    panel.setTermLabelByCentrality(false);
                    panel.setTermLabelByEigenvectorCentrality(false);
                    panel.setTermLabelByBurstness(false);
                    break;
                default:
                    break;
                }
                panel.repaint();
            }
        });

        // The index is set before the listener exists, so the panel keeps its own article-label
        // defaults until the first change. Later setSelectedIndex calls from VizAction fire this
        // listener, because JComboBox sends an action event on every programmatic selection.
        docLabelBox = new JComboBox<String>(docLabelOptions);
        docLabelBox.setSelectedIndex(0);
        docLabelBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JComboBox src = (JComboBox) e.getSource();
                int i = src.getSelectedIndex();
                switch (i) {
                case 0:
                    panel.setLabelDocByFreq(true);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 1:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(true);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 2:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(true);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 3:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(true);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 4:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(true);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                case 5:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(true);
                    panel.setLabelDocBySigma(false);
                    break;
                case 6:
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(true);
                    break;
                case 7:
                    // hide doc labels
                    panel.setLabelDocByFreq(false);
                    panel.setLabelDocByUsage180(false);
                    panel.setLabelDocByUsage2013(false);
                    panel.setLabelDocByCentrality(false);
                    panel.setLabelDocByEigenvectorCentrality(false);
                    panel.setLabelDocByBurstness(false);
                    panel.setLabelDocBySigma(false);
                    break;
                default:
                    break;
                }
                panel.repaint();
            }
        });

        // Both Show Frequency boxes start from the panel's flags and write back only on changes.
        termTcBox = new JCheckBox("Show Frequency");
        termTcBox.setSelected(panel.getTermTcOn());
        termTcBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean showFreq = false;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showFreq = true;
                }

                panel.setTermTcOn(showFreq);
                LogGenerator.save("Visualization", "Control Panel", "Show Term Frequency: " + showFreq);
            }
        });
        docTcBox = new JCheckBox("Show Frequency");
        docTcBox.setSelected(panel.getDocTcOn());
        docTcBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean showFreq = false;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showFreq = true;
                }

                panel.setDocTcOn(showFreq);

                LogGenerator.save("Visualization", "Control Panel", "Show Doc Frequency: " + showFreq);
            }
        });

        JPanel termPanel = new JPanel();
        termPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Term Labeling  "));
        JPanel docPanel = new JPanel();
        docPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Article Labeling  "));
        JPanel linkPanel = new JPanel();
        linkPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Link Labeling  "));
        JPanel clusterPanel = new JPanel();
        clusterPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Cluster Labeling   "));
        JPanel layout_TAB = new JPanel();
        layout_TAB.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Visualizations  "));

        termPanel.setLayout(new BorderLayout());

        JPanel termTop = new JPanel();
        termTop.add(termLabelBox);
        termTop.add(termTcBox);
        JPanel termL = new JPanel();

        termL.setLayout(new GridLayout(3, 1));
        JLabel a1 = new JLabel("Threshold", SwingConstants.RIGHT);
        a1.setFont(font);
        JLabel a2 = new JLabel("Font Size", SwingConstants.RIGHT);
        a2.setFont(font);
        JLabel a3 = new JLabel("Node Size", SwingConstants.RIGHT);
        a3.setFont(font);

        termL.add(a1);
        termL.add(a2);
        termL.add(a3);
        JPanel termRightPanel = new JPanel();
        termRightPanel.setLayout(new GridLayout(3, 1));

        // Threshold, font and node-size fields are read-only mirrors whose values are rewritten by
        // their scroll bar listeners.
        termThresholdField = new JFormattedTextField();
        termThresholdField.setEditable(false);
        termThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        termThresholdField.setColumns(4);
        termThresholdField.setValue(panel.getTermLabelThreshold());

        termFontSizeField = new JFormattedTextField();
        termFontSizeField.setEditable(false);
        termFontSizeField.setHorizontalAlignment(JTextField.RIGHT);
        termFontSizeField.setColumns(4);
        termFontSizeField.setValue(new Integer(panel.getTermFontSizeScale()));

        termNodeSizeField = new JFormattedTextField();
        termNodeSizeField.setEditable(false);
        termNodeSizeField.setHorizontalAlignment(JTextField.RIGHT);
        termNodeSizeField.setColumns(4);
        termNodeSizeField.setValue(new Integer(panel.getTermNodeSizeScale()));

        JPanel row1 = new JPanel();
        JPanel row2 = new JPanel();
        JPanel row3 = new JPanel();
        row1.add(termThresholdField);
        row1.add(termLabelThresholdScrollBar);
        row2.add(termFontSizeField);
        row2.add(termFontSizeScrollBar);
        row3.add(termNodeSizeField);
        row3.add(termNodeSizeScrollBar);

        termRightPanel.add(row1);
        termRightPanel.add(row2);
        termRightPanel.add(row3);

        termPanel.add(termTop, BorderLayout.NORTH);
        termPanel.add(termL, BorderLayout.WEST);
        termPanel.add(termRightPanel, BorderLayout.CENTER);

        docPanel.setLayout(new BorderLayout());

        JPanel docTop = new JPanel();
        docTop.add(docLabelBox);
        docTop.add(docTcBox);
        JPanel docL = new JPanel();
        docL.setLayout(new GridLayout(3, 1));
        JLabel b1 = new JLabel("Threshold", SwingConstants.RIGHT);
        b1.setFont(font);
        JLabel b2 = new JLabel("Font Size", SwingConstants.RIGHT);
        b2.setFont(font);
        JLabel b3 = new JLabel("Node Size", SwingConstants.RIGHT);
        b3.setFont(font);
        docL.add(b1);
        docL.add(b2);
        docL.add(b3);

        JPanel docRight = new JPanel();
        docRight.setLayout(new GridLayout(3, 1));
        docThresholdField = new JFormattedTextField();
        docThresholdField.setEditable(false);
        docThresholdField.setColumns(4);
        docThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        docThresholdField.setValue(panel.getDocLabelThreshold());
        docLabelFontSizeField = new JFormattedTextField();
        docLabelFontSizeField.setEditable(false);
        docLabelFontSizeField.setColumns(4);
        docLabelFontSizeField.setHorizontalAlignment(JTextField.RIGHT);
        docLabelFontSizeField.setValue(new Integer(panel.getDocFontSizeScale()));
        docNodeSizeField = new JFormattedTextField();
        docNodeSizeField.setEditable(false);
        docNodeSizeField.setColumns(4);
        docNodeSizeField.setHorizontalAlignment(JTextField.RIGHT);
        docNodeSizeField.setValue(panel.getDocNodeSizeScale());
        JPanel r1 = new JPanel();
        JPanel r2 = new JPanel();
        JPanel r3 = new JPanel();
        r1.add(docThresholdField);
        r1.add(docLabelThresholdScrollBar);
        r2.add(docLabelFontSizeField);
        r2.add(docLabelFontSizeScrollBar);
        r3.add(docNodeSizeField);
        r3.add(docLabelNodeSizeScrollBar);

        docRight.add(r1);
        docRight.add(r2);
        docRight.add(r3);
        docPanel.add(docTop, BorderLayout.NORTH);
        docPanel.add(docL, BorderLayout.WEST);
        docPanel.add(docRight, BorderLayout.CENTER);

        // Link label font size
        linkPanel.setLayout(new BorderLayout());
        JPanel linkLeft = new JPanel();
        JLabel L1 = new JLabel(" Font Size", SwingConstants.RIGHT);
        L1.setFont(font);
        linkLeft.add(L1);
        JPanel linkRight = new JPanel();
        linkRight.add(linkLabelFontSizeField);
        linkRight.add(linkLabelFontSizeScrollBar);

        linkPanel.add(linkLeft, BorderLayout.WEST);
        linkPanel.add(linkRight, BorderLayout.CENTER);

        // Cluster label size
        clusterLabelFontSizeMinField = new JFormattedTextField();
        clusterLabelFontSizeMinField.setEditable(true);
        clusterLabelFontSizeMinField.setColumns(3);
        clusterLabelFontSizeMinField.setHorizontalAlignment(JTextField.CENTER);
        clusterLabelFontSizeMinField.setValue(new Integer(panel.getClusterLabelSizeMin()));
        // Enter commits the field. Its Integer value becomes the minimum size and is also set on
        // the two-thumb slider. The max field below does the same for the maximum.
        clusterLabelFontSizeMinField.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();

                if (source == clusterLabelFontSizeMinField) {
                    int v = ((Integer) clusterLabelFontSizeMinField.getValue()).intValue();
                    panel.setClusterLabelSizeMin(v);
                    clusterLabelSizeSlider.setValue(v);
                    panel.repaint();
                    panel.revalidate();
                }
            }
        });

        clusterLabelFontSizeMaxField = new JFormattedTextField();
        clusterLabelFontSizeMaxField.setEditable(true);
        clusterLabelFontSizeMaxField.setColumns(3);
        clusterLabelFontSizeMaxField.setHorizontalAlignment(JTextField.CENTER);
        clusterLabelFontSizeMaxField.setValue(new Integer(panel.getClusterLabelSizeMax()));
        clusterLabelFontSizeMaxField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();

                if (source == clusterLabelFontSizeMaxField) {
                    int v = ((Integer) clusterLabelFontSizeMaxField.getValue()).intValue();
                    panel.setClusterLabelSizeMax(v);
                    clusterLabelSizeSlider.setValue(v);
                    panel.repaint();
                    panel.revalidate();
                }
            }
        });

        // Starts with thumbs at 0 and 12 within 0 to 100. Its listener sets both sizes, clears
        // cluster label placement so labels are placed again at their new size, and updates the
        // two fields.
        clusterLabelSizeSlider = new MultiSlider(SwingConstants.HORIZONTAL, 0, 100,
                0, 12);
        clusterLabelSizeSlider.setMajorTickSpacing(10);
        clusterLabelSizeSlider.setPreferredSize(new Dimension(70, 30));
        clusterLabelSizeSlider.setPaintTicks(true);
        clusterLabelSizeSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                int min = clusterLabelSizeSlider.getValueAt(0);
                int max = clusterLabelSizeSlider.getValueAt(1);

                panel.setClusterLabelSizeMin(min);
                panel.setClusterLabelSizeMax(max);
                panel.resetLabelPlacement(GraphPanel.LabelTypeCluster);

                clusterLabelFontSizeMinField.setValue(min);
                clusterLabelFontSizeMaxField.setValue(max);

            }
        });

        Box clusterLabelsBox = Box.createVerticalBox();

        JPanel boxR1 = new JPanel();
        boxR1.add(clusterLabelFontSizeMinField);
        boxR1.add(clusterLabelSizeSlider);
        boxR1.add(clusterLabelFontSizeMaxField);
        clusterLabelsBox.add(boxR1);

        // Starts from the panel's sub-cluster label flag. DESELECTED maps to false and every other
        // state change to true.
        final JCheckBox showSubClusterLabelsCheckBox = new JCheckBox("Show Cluster Labels Over Time");
        showSubClusterLabelsCheckBox.setToolTipText("Enable/disable the display of subcluster labels");
        showSubClusterLabelsCheckBox.setSelected(panel.isShowSubClusterLabels());
        showSubClusterLabelsCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                }

                panel.setShowSubClusterLabels(status);
                panel.repaint();
                LogGenerator.save("Visualization", "Link Labeling: Show/Hide Link Labels", String.valueOf(status));
            }
        });
        clusterLabelsBox.add(showSubClusterLabelsCheckBox);

        JPanel maxClusterLabelLengthBox = new JPanel(new FlowLayout());
        maxClusterLabelLengthBox.add(new JLabel("Max Length"));
        final JFormattedTextField maxClusterLabelLengthField = new JFormattedTextField();
        maxClusterLabelLengthField.setEditable(false);
        maxClusterLabelLengthField.setColumns(3);
        maxClusterLabelLengthField.setPreferredSize(new Dimension(20, 15));
        maxClusterLabelLengthField.setHorizontalAlignment(JTextField.RIGHT);
        maxClusterLabelLengthField.setValue(panel.getMaxClusterLabelLength());
        maxClusterLabelLengthBox.add(maxClusterLabelLengthField);

        // Label length runs from 0 to 200. The field shows each value the panel accepted.
        JScrollBar maxClusterLabelLengthScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                panel.getMaxClusterLabelLength(), 10, 0, 210);
        maxClusterLabelLengthScrollBar.setUnitIncrement(1);
        maxClusterLabelLengthScrollBar.setBlockIncrement(10);
        maxClusterLabelLengthScrollBar.setPreferredSize(new Dimension(70, 15));
        maxClusterLabelLengthScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();

                try {
                    panel.setMaxClusterLabelLength(v);
                    maxClusterLabelLengthField.setValue(v);
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });
        maxClusterLabelLengthBox.add(maxClusterLabelLengthScrollBar);
        clusterLabelsBox.add(maxClusterLabelLengthBox);

        clusterPanel.add(clusterLabelsBox);

        viewSliderPane = new JPanel();
        viewSliderPane.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Timeline View Controls  "));
        // The grid is filled row by row with label and control pairs. The snap check box takes the
        // last cell on its own.
        viewSliderPane.setLayout(new GridLayout(5, 2));
        JPanel stressR = new JPanel();
        stressR.setLayout(new GridLayout(5, 1));
        // Sets the public SpotLight flag and re-syncs the box with it, then repaints and logs.
        spotlightOnBox = new JCheckBox("Spotlight");
        spotlightOnBox.setToolTipText("Highlight pivotal points");
        spotlightOnBox.setSelected(panel.SpotLight);
        spotlightOnBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean selection = false;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    selection = true;
                }
                panel.SpotLight = selection;
                spotlightOnBox.setSelected(panel.SpotLight);
                panel.repaint();

                LogGenerator.save("Visualization", "Control Panel", "Spotlight: " + selection);
            }
        });

        // Selected means Monochrome. colormapChanged runs once before the listener is added, so
        // the legend, colormaps and panel colors match Monochrome right away. It needs bar and
        // panel, both created above.
        monochromeOnBox = new JCheckBox("Color Map");
        monochromeOnBox.setToolTipText("Toggle color maps");
        // We use the monochrome on as default so synchronize the value
        monochromeOnBox.setSelected(Monochrome);
        colormapChanged();
        monochromeOnBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Monochrome = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    Monochrome = false;
                }
                monochromeOnBox.setSelected(Monochrome);
                colormapChanged();

                LogGenerator.save("Visualization", "Control Panel", "ColorMap: Monochrome: " + Monochrome);
            }
        });

        // Writes both the frame's Snapshot field and the panel's flag.
        snapshotBox = new JCheckBox("Snapshot");
        snapshotBox.setToolTipText("Snapshot or animated layout");
        snapshotBox.setSelected(Snapshot);
        snapshotBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    Snapshot = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    Snapshot = false;
                }
                panel.setSnapshot(Snapshot);

                LogGenerator.save("Visualization", "Control Panel", "Snapshot: " + Snapshot);
            }
        });

        // Reachable values are 0 to 100. The panel receives value/100 as a float, so a bar value
        // of 35 filters at 0.35 while the field shows 35.0.
        JScrollBar linkFilterScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                linkFilterThreshold, 10, 0, 110);
        linkFilterScrollBar
                .setToolTipText("Move the slider to filter out links with strengths below the threshold");
        linkFilterScrollBar.setUnitIncrement(1);
        linkFilterScrollBar.setBlockIncrement(10);
        linkFilterScrollBar.setPreferredSize(scrollBarDim);
        linkFilterScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                float value = e.getValue();
                linkFilterThresholdField.setValue(new Float(value));
                panel.setLinkFilterThreshold(value / 100);
                panel.repaint();
            }
        });

        // The panel's alpha is scaled by 100 and truncated, so 0.8 starts the bar at 80. Extent 20
        // with maximum 120 limits it to 0 to 100, that is alpha 0 to 1.
        JScrollBar nodeAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getNodeAlpha() * 100), 20, 0, 120);
        nodeAlphaScrollBar.setUnitIncrement(1);
        nodeAlphaScrollBar.setBlockIncrement(10);
        nodeAlphaScrollBar.setPreferredSize(scrollBarDim);
        nodeAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setNodeAlpha(v / 100f);
                    nodeAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        JScrollBar nodeLabelAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getNodeLabelAlpha() * 100), 20, 0, 120);
        nodeLabelAlphaScrollBar.setUnitIncrement(1);
        nodeLabelAlphaScrollBar.setBlockIncrement(10);
        nodeLabelAlphaScrollBar.setPreferredSize(scrollBarDim);
        nodeLabelAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setNodeLabelAlpha(v / 100f);
                    nodeLabelAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        // Same scaling as node alpha: extent 10 with maximum 110 gives 0 to 100, divided by 100
        // before reaching the panel.
        JScrollBar linkAlphaScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                (int) (panel.getLinkAlpha() * 100), 10, 0, 110);
        linkAlphaScrollBar.setUnitIncrement(1);
        linkAlphaScrollBar.setBlockIncrement(10);
        linkAlphaScrollBar.setPreferredSize(scrollBarDim);
        linkAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setLinkAlpha(v / 100f);
                    linkAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        JScrollBar clusterLabelAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getClusterLabelAlpha() * 100), 10, 0, 110);
        clusterLabelAlphaScrollBar.setUnitIncrement(1);
        clusterLabelAlphaScrollBar.setBlockIncrement(10);
        clusterLabelAlphaScrollBar.setPreferredSize(scrollBarDim);
        clusterLabelAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setClusterLabelAlpha(v / 100f);
                    clusterLabelAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        JScrollBar ybyLabelAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getYearByYearLabelAlpha() * 100), 10, 0, 110);
        ybyLabelAlphaScrollBar.setUnitIncrement(1);
        ybyLabelAlphaScrollBar.setBlockIncrement(10);
        ybyLabelAlphaScrollBar.setPreferredSize(scrollBarDim);
        ybyLabelAlphaScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setYearByYearLabelAlpha(v / 100f);
                    y2yLabelAlphaField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
            }
        });

        // Row span runs from 15 to 300. Each change re-lays out the timeline view before
        // repainting, since row positions depend on it.
        rowspanScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getRowspan()), 10, 15, 310);
        rowspanScrollBar.setUnitIncrement(1);
        rowspanScrollBar.setBlockIncrement(10);
        rowspanScrollBar.setPreferredSize(scrollBarDim);
        rowspanScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setRowspan(v);
                    rowspanField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.layoutTimelineView();
                panel.repaint();
                panel.revalidate();
            }
        });

        // Starts from panel.getColumnSpan(), covers -100 to 200, and writes through
        // setSubclusterLabelHeight.
        subClusterLabelBaseScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getColumnSpan()), 10, -100, 210);
        subClusterLabelBaseScrollBar.setUnitIncrement(1);
        subClusterLabelBaseScrollBar.setBlockIncrement(10);
        subClusterLabelBaseScrollBar.setPreferredSize(scrollBarDim);
        subClusterLabelBaseScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setSubclusterLabelHeight(v);
                    subClusterLabelHeightField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
                panel.revalidate();
            }
        });

        // Padding runs from 0 to 500 in steps of 10, or 100 for a block move.
        JScrollBar clusterLabelPaddingScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL,
                (int) (panel.getClusterLabelPadding()), 10, 0, 510);
        clusterLabelPaddingScrollBar.setUnitIncrement(10);
        clusterLabelPaddingScrollBar.setBlockIncrement(100);
        clusterLabelPaddingScrollBar.setPreferredSize(scrollBarDim);
        clusterLabelPaddingScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                int v = e.getValue();
                try {
                    panel.setClusterLabelPadding(v);
                    clusterLabelPaddingField.setValue(new Integer(v));
                } catch (NumberFormatException nfe) {
                }
                panel.repaint();
                panel.revalidate();
            }
        });

        // Starts at 0, covers 0 to 100, and the panel gets v/100. The field, by contrast, starts
        // from the panel's own alpha.
        JScrollBar guidingLineTransparencyScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL, 0, 10, 0, 110);
        guidingLineTransparencyScrollBar.setUnitIncrement(1);
        guidingLineTransparencyScrollBar.setBlockIncrement(10);
        guidingLineTransparencyScrollBar.setPreferredSize(scrollBarDim);
        guidingLineTransparencyScrollBar
                .addAdjustmentListener(new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e) {
                        int v = e.getValue();
                        try {
                            panel.setGuidingLineAlpha(v / 100f);
                            guidingLineTransparencyField.setValue(new Integer(v));
                        } catch (NumberFormatException nfe) {
                        }
                        panel.repaint();
                    }
                });

        // Extent 10 on 50 to 265 gives exactly 50 to 255, the range named in its label's tooltip.
        // The value goes to the panel unscaled.
        lowerBoundNodeLabelAlphaScrollBar = new JScrollBar(
                SwingConstants.HORIZONTAL, 80, 10, 50, 50 + 215);
        lowerBoundNodeLabelAlphaScrollBar.setUnitIncrement(1);
        lowerBoundNodeLabelAlphaScrollBar.setBlockIncrement(10);
        lowerBoundNodeLabelAlphaScrollBar.setPreferredSize(scrollBarDim);
        lowerBoundNodeLabelAlphaScrollBar
                .addAdjustmentListener(new AdjustmentListener() {
                    public void adjustmentValueChanged(AdjustmentEvent e) {
                        int v = e.getValue();
                        try {
                            panel.setLowerBoundNodeLabelAlpha((int) v);
                            lowerBoundNodeLabelAlphaField.setValue(new Integer(v));
                        } catch (NumberFormatException nfe) {
                        }
                        panel.repaint();
                    }
                });

        // Distortion from 0 to 100 passes to the panel as a double, unscaled.
        JScrollBar fisheyeViewScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                (int) (panel.getFisheyeDistortion()), 10, 0, 110);
        fisheyeViewScrollBar.setUnitIncrement(1);
        fisheyeViewScrollBar.setBlockIncrement(10);
        fisheyeViewScrollBar.setPreferredSize(scrollBarDim);
        fisheyeViewScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                double v = e.getValue();
                try {
                    panel.setFisheyeDistortion(v);
                    fisheyeDistortionField.setValue(new Double(v));
                    panel.repaint();
                } catch (NumberFormatException nfe) {
                }
            }
        });

        // Layout based controls
        JPanel stressPane = new JPanel();
        // Both stress fields are read-only. improvementField is refreshed by paintImmediately
        // during the layout.
        improvementField = new JFormattedTextField();
        improvementField.setColumns(3);
        improvementField.setEditable(false);
        improvementField.setHorizontalAlignment(JTextField.RIGHT);
        improvementThresholdField = new JFormattedTextField();
        improvementThresholdField.setColumns(3);
        improvementThresholdField
                .setToolTipText("The ratio of layout improvements between iterations");

        improvementThresholdField.setEditable(false);
        improvementThresholdField.setHorizontalAlignment(JTextField.RIGHT);

        improvementField.setValue(new Double(panel.getCurrentStressLevel()));
        improvementThresholdField.setValue(new Double(panel.getStressLevel()));
        stressPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        stressPane.add(new JLabel("Improvement"));
        stressPane.add(improvementField);
        stressPane.add(improvementThresholdField);
        stressPane.add(improvementThresholdSlider);

        // Labels for the panels above,
        JLabel linkFilterJLabel = new JLabel("Link Filter  ", SwingConstants.RIGHT);
        linkFilterJLabel.setFont(font);

        JLabel nodeAlphaJLabel = new JLabel("Node Alpha  ", SwingConstants.RIGHT);
        nodeAlphaJLabel.setToolTipText("Control the transparency of node fill color");
        nodeAlphaJLabel.setFont(font);
        JLabel nodeLabelAlphaJLabel = new JLabel("Node Label Alpha  ",
                SwingConstants.RIGHT);
        nodeLabelAlphaJLabel.setToolTipText("Control the transparency of node labels");
        nodeLabelAlphaJLabel.setFont(font);
        JLabel linkAlphaJLabel = new JLabel("Link Alpha  ", SwingConstants.RIGHT);
        linkAlphaJLabel.setToolTipText("Control the transparency of links");
        linkAlphaJLabel.setFont(font);
        JLabel clusterLabelPaddingJLabel = new JLabel("Cluster Label Padding ",
                SwingConstants.RIGHT);
        clusterLabelPaddingJLabel
                .setToolTipText("Set the gap between cluster labels and timelines");
        clusterLabelPaddingJLabel.setFont(font);
        JLabel clusterLabelAlphaJLabel = new JLabel("Cluster Lable Alpha ",
                SwingConstants.RIGHT);
        clusterLabelAlphaJLabel
                .setToolTipText("Control the transparency of cluster labels");
        clusterLabelAlphaJLabel.setFont(font);
        JLabel yearByYearTransparencyJLabel = new JLabel(
                "Sub-Cluster Label Alpha  ", SwingConstants.RIGHT);
        yearByYearTransparencyJLabel
                .setToolTipText("Control the transparency of year by year labels of a cluster");
        yearByYearTransparencyJLabel.setFont(font);
        JLabel rowspanJLabel = new JLabel("Row Span ", SwingConstants.RIGHT);
        rowspanJLabel
                .setToolTipText("Control the rowspan between clusters in timeline view");
        rowspanJLabel.setFont(font);
        JLabel subClusterLabelBaseJLabel = new JLabel("SubCluster Label Height ",
                SwingConstants.RIGHT);
        subClusterLabelBaseJLabel
                .setToolTipText("Control the verticle position of a label in timeline view");
        subClusterLabelBaseJLabel.setFont(font);
        JLabel guidingLineTransparencyJLabel = new JLabel("Guiding Line Alpha ",
                SwingConstants.RIGHT);
        guidingLineTransparencyJLabel
                .setToolTipText("Control the transparency of guiding lines");
        guidingLineTransparencyJLabel.setFont(font);
        JLabel lowerBoundNodeLabelAlphaJLabel = new JLabel(
                "Lower Bound Label Alpha ",
                SwingConstants.RIGHT);
        lowerBoundNodeLabelAlphaJLabel
                .setToolTipText("Alpha of node label color [50, 255]");
        lowerBoundNodeLabelAlphaJLabel.setFont(font);

        JLabel fisheyeJLabel = new JLabel("Distortion",
                SwingConstants.RIGHT);
        fisheyeJLabel.setToolTipText("Control fisheye distortion (Timeline View only).");
        fisheyeJLabel.setFont(font);
        JLabel fisheyeFocalJLabel = new JLabel("Focal Point",
                SwingConstants.RIGHT);
        fisheyeFocalJLabel
                .setToolTipText("Set the focal point of fisheye (Timeline View only).");
        fisheyeFocalJLabel.setFont(font);

        JPanel checkBoxesPanel = new JPanel();
        checkBoxesPanel.add(snapshotBox);
        checkBoxesPanel.add(monochromeOnBox);
        checkBoxesPanel.add(spotlightOnBox);

        // The link filter field starts from the linkFilterThreshold field, matching the bar's
        // starting value.
        linkFilterThresholdField = new JFormattedTextField();
        linkFilterThresholdField.setEditable(false);
        linkFilterThresholdField.setColumns(2);
        linkFilterThresholdField.setHorizontalAlignment(JTextField.RIGHT);
        linkFilterThresholdField.setValue(new Integer(linkFilterThreshold));

        rowspanField = new JFormattedTextField();
        rowspanField.setEditable(false);
        rowspanField.setColumns(2);
        rowspanField.setHorizontalAlignment(JTextField.RIGHT);
        rowspanField.setValue(new Integer(panel.getRowspan()));

        subClusterLabelHeightField = new JFormattedTextField();
        subClusterLabelHeightField.setEditable(false);
        subClusterLabelHeightField.setColumns(2);
        subClusterLabelHeightField.setHorizontalAlignment(JTextField.RIGHT);
        subClusterLabelHeightField.setValue(new Integer(panel.getColumnSpan()));

        nodeAlphaField = new JFormattedTextField();
        nodeAlphaField.setEditable(false);
        nodeAlphaField.setColumns(2);
        nodeAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        nodeAlphaField.setValue(new Float(panel.getNodeAlpha() * 100));

        nodeLabelAlphaField = new JFormattedTextField();
        nodeLabelAlphaField.setEditable(false);
        nodeLabelAlphaField.setColumns(2);
        nodeLabelAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        nodeLabelAlphaField.setValue(new Float(panel.getNodeLabelAlpha() * 100));

        clusterLabelPaddingField = new JFormattedTextField();
        clusterLabelPaddingField.setEditable(false);
        clusterLabelPaddingField.setColumns(2);
        clusterLabelPaddingField.setHorizontalAlignment(JTextField.RIGHT);
        clusterLabelPaddingField.setValue(new Integer(panel.getClusterLabelPadding()));

        linkAlphaField = new JFormattedTextField();
        linkAlphaField.setEditable(false);
        linkAlphaField.setColumns(2);
        linkAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        linkAlphaField.setValue(new Float(panel.getLinkAlpha() * 100));

        clusterLabelAlphaField = new JFormattedTextField();
        clusterLabelAlphaField.setEditable(false);
        clusterLabelAlphaField.setColumns(2);
        clusterLabelAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        clusterLabelAlphaField.setValue(new Float(panel.getClusterLabelAlpha() * 100));

        y2yLabelAlphaField = new JFormattedTextField();
        y2yLabelAlphaField.setEditable(false);
        y2yLabelAlphaField.setColumns(2);
        y2yLabelAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        y2yLabelAlphaField.setValue(new Float(panel.getYearByYearLabelAlpha() * 100));

        relaxerField = new JFormattedTextField();
        relaxerField.setEditable(false);
        relaxerField.setColumns(2);
        relaxerField.setHorizontalAlignment(JTextField.RIGHT);
        relaxerField.setValue(panel.getRelaxerLevel());

        fisheyeDistortionField = new JFormattedTextField();
        fisheyeDistortionField.setEditable(false);
        fisheyeDistortionField.setColumns(2);
        fisheyeDistortionField.setHorizontalAlignment(JTextField.RIGHT);
        fisheyeDistortionField.setValue(panel.getFisheyeDistortion());

        // Link filter
        JPanel linkFilterControlPanel = new JPanel();
        JPanel transparencyControlPanel = new JPanel();
        JPanel fisheyeDistortionRow = new JPanel();

        // Each row adds a label and then a panel that pairs a field with its bar, so the 5 by 2
        // grid keeps labels in the left column.
        viewSliderPane.add(clusterLabelPaddingJLabel);
        JPanel clusterLabelPaddingPanel = new JPanel();
        clusterLabelPaddingPanel.add(clusterLabelPaddingField);
        clusterLabelPaddingPanel.add(clusterLabelPaddingScrollBar);
        viewSliderPane.add(clusterLabelPaddingPanel);

        viewSliderPane.add(subClusterLabelBaseJLabel);
        JPanel subClusterLabelBasePanel = new JPanel();
        subClusterLabelBasePanel.add(subClusterLabelHeightField);
        subClusterLabelBasePanel.add(subClusterLabelBaseScrollBar);
        viewSliderPane.add(subClusterLabelBasePanel);

        viewSliderPane.add(rowspanJLabel);
        JPanel rowspanPanel = new JPanel();
        rowspanPanel.add(rowspanField);
        rowspanPanel.add(rowspanScrollBar);
        viewSliderPane.add(rowspanPanel);

        // lowerBoundNodeLabelAlphaScrollBar
        JPanel lowerBoundNodeLabelAlphaPanel = new JPanel();
        lowerBoundNodeLabelAlphaField = new JFormattedTextField();
        lowerBoundNodeLabelAlphaField.setEditable(false);
        lowerBoundNodeLabelAlphaField.setColumns(2);
        lowerBoundNodeLabelAlphaField.setHorizontalAlignment(JTextField.RIGHT);
        lowerBoundNodeLabelAlphaField.setValue(panel.getLowerBoundNodeLabelAlpha());
        lowerBoundNodeLabelAlphaPanel.add(lowerBoundNodeLabelAlphaField);
        lowerBoundNodeLabelAlphaPanel.add(lowerBoundNodeLabelAlphaScrollBar);

        viewSliderPane.add(linkFilterJLabel);
        linkFilterControlPanel.add(linkFilterThresholdField);
        linkFilterControlPanel.add(linkFilterScrollBar);
        viewSliderPane.add(linkFilterControlPanel);

        // After changing snapping, the timeline is laid out again and the node and link, cluster
        // and layout properties are re-initialized in that order before the repaint.
        final JCheckBox snapNodePositionBox = new JCheckBox(
                "Snap Node Positions");
        snapNodePositionBox
                .setToolTipText("Nodes in the same year have the same position");
        snapNodePositionBox.setSelected(panel.getSnapNodePosition());
        snapNodePositionBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean value = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    value = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    value = false;
                }
                panel.setSnapNodePosition(value);

                panel.layoutTimelineView();
                panel.initTimelineNodeAndLinkProperties();
                panel.initTimelineClusterProperties();
                panel.initTimelineLayoutProperties();
                panel.repaint();
                panel.revalidate();

                LogGenerator.save("Visualization", "Control Panel", "Snap Node Position: " + value);

            }
        });
        viewSliderPane.add(snapNodePositionBox);

        // Fisheye
        JPanel fisheyePanel = new JPanel();
        fisheyePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Fisheye View  "));
        fisheyePanel.setLayout(new GridLayout(2, 2));

        fisheyePanel.add(fisheyeJLabel);
        fisheyeDistortionRow.add(fisheyeDistortionField);
        fisheyeDistortionRow.add(fisheyeViewScrollBar);
        fisheyePanel.add(fisheyeDistortionRow);

        fisheyePanel.add(fisheyeFocalJLabel);
        fisheyeFocalField = new JFormattedTextField();
        fisheyeFocalField.setEditable(false);
        fisheyeFocalField.setColumns(3);
        fisheyeFocalField.setHorizontalAlignment(JTextField.RIGHT);
        fisheyeFocalField.setValue(panel.getFisheyeFocal());

        // Always starts at 100 regardless of the panel's focal value, and covers 1 to 100.
        JScrollBar fisheyeFocalScrollBar = new JScrollBar(SwingConstants.HORIZONTAL,
                100, 10, 1, 110);
        fisheyeFocalScrollBar.setUnitIncrement(1);
        fisheyeFocalScrollBar.setBlockIncrement(10);
        fisheyeFocalScrollBar.setPreferredSize(scrollBarDim);
        fisheyeFocalScrollBar.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent e) {
                double v = e.getValue();
                try {
                    panel.setFisheyeFocal(v);
                    fisheyeFocalField.setValue(new Double(v));
                    panel.repaint();
                } catch (NumberFormatException nfe) {
                }
            }
        });

        JPanel fisheyeFocalRow = new JPanel();
        fisheyeFocalRow.add(fisheyeFocalField);
        fisheyeFocalRow.add(fisheyeFocalScrollBar);
        fisheyePanel.add(fisheyeFocalRow);

        // Transparency
        JPanel alphaPanel = new JPanel();
        alphaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createLoweredBevelBorder(), "  Transparency  "));
        // Seven rows: node, node label, lower bound, link, cluster label, year-by-year and guiding
        // line alpha, each paired with its control.
        alphaPanel.setLayout(new GridLayout(7, 2));

        alphaPanel.add(nodeAlphaJLabel);
        JPanel nodeAlphaPanel = new JPanel();
        nodeAlphaPanel.add(nodeAlphaField);
        nodeAlphaPanel.add(nodeAlphaScrollBar);
        alphaPanel.add(nodeAlphaPanel);

        alphaPanel.add(nodeLabelAlphaJLabel);
        JPanel nodeLabelAlphaPanel = new JPanel();
        nodeLabelAlphaPanel.add(nodeLabelAlphaField);
        nodeLabelAlphaPanel.add(nodeLabelAlphaScrollBar);
        alphaPanel.add(nodeLabelAlphaPanel);

        alphaPanel.add(lowerBoundNodeLabelAlphaJLabel);
        alphaPanel.add(lowerBoundNodeLabelAlphaPanel);

        alphaPanel.add(linkAlphaJLabel);
        transparencyControlPanel.add(linkAlphaField);
        transparencyControlPanel.add(linkAlphaScrollBar);
        alphaPanel.add(transparencyControlPanel);

        alphaPanel.add(clusterLabelAlphaJLabel);
        JPanel clusterLabelAlphaPanel = new JPanel();
        clusterLabelAlphaPanel.add(clusterLabelAlphaField);
        clusterLabelAlphaPanel.add(clusterLabelAlphaScrollBar);
        alphaPanel.add(clusterLabelAlphaPanel);

        alphaPanel.add(yearByYearTransparencyJLabel);
        JPanel ybyAlphaPanel = new JPanel();
        ybyAlphaPanel.add(y2yLabelAlphaField);
        ybyAlphaPanel.add(ybyLabelAlphaScrollBar);
        alphaPanel.add(ybyAlphaPanel);

        alphaPanel.add(guidingLineTransparencyJLabel);
        guidingLineTransparencyField = new JFormattedTextField();
        guidingLineTransparencyField.setEditable(false);
        guidingLineTransparencyField.setColumns(2);
        guidingLineTransparencyField.setHorizontalAlignment(JTextField.RIGHT);
        guidingLineTransparencyField.setValue(new Float(panel.getGuidingLineAlpha() * 100));

        JPanel guidingLineTransparencyControlPanel = new JPanel();
        guidingLineTransparencyControlPanel.add(guidingLineTransparencyField);
        guidingLineTransparencyControlPanel.add(guidingLineTransparencyScrollBar);
        alphaPanel.add(guidingLineTransparencyControlPanel);

        // Stacks the transparency rows over the snapshot, color-map and spotlight boxes.
        JPanel merge = new JPanel(new BorderLayout());
        merge.add(alphaPanel, BorderLayout.CENTER);
        merge.add(checkBoxesPanel, BorderLayout.SOUTH);

        // Views TAB
        JPanel views_TAB = new JPanel();
        views_TAB.setBorder(BorderFactory.createLoweredBevelBorder());

        Box box = Box.createVerticalBox();

        // The Views tab is assembled inside a try, so a failure here is only printed and the tab
        // stays empty.
        try {
            box.add(fisheyePanel);
            box.add(Box.createVerticalStrut(10));
            box.add(viewSliderPane);
            box.add(Box.createVerticalStrut(10));

            box.add(merge);
            views_TAB.add(box);

        } catch (Exception e) {

            System.err.println("Spring(4131): " + e.getMessage());

        }

        // end of views_TAB
        JPanel scalePane = new JPanel();
        scalePane.setLayout(new FlowLayout(FlowLayout.LEFT));
        scalePane.add(new JLabel("Movements"));
        layoutScaleField = new JFormattedTextField();
        layoutScaleField.setColumns(3);
        layoutScaleField
                .setToolTipText("The shift between adjacent layouts: += dist(n, n')");

        layoutScaleField.setEditable(false);
        layoutScaleField.setHorizontalAlignment(JTextField.RIGHT);
        layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
        scalePane.add(layoutScaleField);
        int currentScale = (int) panel.getLayoutScale();
        // The layout scale is truncated for the slider, so 1.5 shows as 1. It must lie in 0 to
        // 200, or JSlider throws.
        this.sliderScaleFactor = new JSlider(SwingConstants.HORIZONTAL, 0, 200, currentScale);
        sliderScaleFactor.setPaintTicks(false);
        sliderScaleFactor.setPreferredSize(longSliderDim);
        this.sliderScaleFactor.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                panel.setLayoutScale(sliderScaleFactor.getValue());
                layoutScaleField.setText(String.valueOf(panel.getLayoutScale()));
                repaint();
            }
        });

        scalePane.add(sliderScaleFactor);

        JPanel iterationPane = new JPanel();
        iterationPane.setLayout(new FlowLayout(FlowLayout.LEFT));
        iterationPane.add(new JLabel("Iteration"));
        iterationField = new JFormattedTextField();
        iterationField.setColumns(5);
        iterationField.setEditable(false);
        iterationField.setHorizontalAlignment(JTextField.RIGHT);
        iterationField.setValue(panel.getCurrentIterationCount());
        iterationPane.add(iterationField);
        // Stretch only toggles cluster loosening on the panel; it does not restart the layout.
        JButton loosenClusters = new JButton("Stretch");
        loosenClusters.setToolTipText("Separate different clusters further");
        loosenClusters.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.toggleLoosenClusters();
            }
        });
        iterationPane.add(loosenClusters);

        Box layout_tab_pane = Box.createVerticalBox();

        JPanel visualizationsPanel = new JPanel();
        String[] visualizationOptions = { "Cluster View",
                "t-SNE View", "Barnes-Hut View", "Timeline View", "Timezone View" };
        // Index 0 to 4 must match the order of visualizationOptions. The layout is stopped first
        // in every branch.
        visualizationOptionsComboBox = new JComboBox<String>(visualizationOptions);

        visualizationOptionsComboBox.setToolTipText("Switch between different layout options");
        visualizationOptionsComboBox.setSelectedIndex(0);
        visualizationOptionsComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                panel.stop();
                JComboBox src = (JComboBox) e.getSource();
                int i = src.getSelectedIndex();

                // If the panel is in default mode, the layout simply restarts. Otherwise the
                // layout saved when default mode was left is reopened and the default rendering,
                // straight lines, cluster labels and label sizes 10 to 50 are restored before mode
                // returns to "default".
                if (i == 0) // Cluster View
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: Cluster View");
                    panel.setCurrentView(GraphPanel.ClusterView);
                    panel.IsClusterView = true;

                    if (panel.getMode().equals("default")) {
                        panel.start();
                    } else {
                        panel.openSavedLayout(true);
                        panel.setRenderByVector(GraphPanel.RenderDefault);
                        panel.setRenderCluster(false);
                        // show straight lines instead of curves
                        panel.setUseStraightLine(true);
                        // enable the display of cluster labels
                        panel.setShowClusterLabels(true);
                        // reset the min and max cluster label sizes
                        panel.setClusterLabelSizeMin(10);
                        panel.setClusterLabelSizeMax(50);

                        panel.setMode("default");
                    }

                } else if (i == 1) // tsne view
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: tSNE View");
                    panel.IsClusterView = false;

                    // Leaving default mode for the first time saves its layout, so returning to
                    // Cluster View can restore it. Switching between non-default views saves
                    // nothing.
                    if (panel.getMode().equals("default")) {
                        // save the current layout
                        panel.saveLayout(true);
                    }
                    panel.setMode("tsneView");
                    panel.setCurrentView(GraphPanel.tsneView);
                    panel.IsClusterView = false;
                    panel.start();
                } else if (i == 2) // LinLog view
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: LinLog View");
                    panel.IsClusterView = false;

                    if (panel.getMode().equals("default")) {
                        // save the current layout
                        panel.saveLayout(true);
                    }
                    panel.setMode("linlogView");
                    panel.setCurrentView(GraphPanel.linlogView);
                    panel.start();
                } else if (i == 3) // Timeline view
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: Timeline View");

                    if (panel.getMode().equals("default")) {
                        // save the current layout
                        panel.saveLayout(true);
                    }
                    // set a flag
                    panel.setMode("timeline");
                    panel.setCurrentView(GraphPanel.TimelineView);
                    panel.IsClusterView = false;
                    panel.start();
                } else if (i == 4) // Timezone View
                {
                    LogGenerator.save("Visualization", "Control Panel", "Visualization: Timezone View");
                    panel.IsClusterView = false;

                    if (panel.getMode().equals("default")) {
                        // save the current layout

                        panel.saveLayout(true);
                    }
                    // set a flag
                    panel.setMode("timezone");

                    panel.setCurrentView(GraphPanel.TimezoneView);
                    panel.IsClusterView = false;
                    panel.start();
                }
            }
        });
        visualizationsPanel.add(visualizationOptionsComboBox);
        layout_tab_pane.add(visualizationsPanel);
        layout_tab_pane.add(Box.createVerticalStrut(10));
        layout_tab_pane.add(iterationPane);
        layout_tab_pane.add(Box.createVerticalStrut(10));
        layout_tab_pane.add(stressPane);
        layout_tab_pane.add(Box.createVerticalStrut(10));
        layout_tab_pane.add(scalePane);
        // Unchecking resets cluster labels to their original places before placement is turned
        // off.
        final JCheckBox clusterLabelPlacementCheckBox = new JCheckBox(
                "Avoid Overlapping Cluster Labels");
        clusterLabelPlacementCheckBox
                .setToolTipText("Enable/disable cluster label overlap-free placement");

        clusterLabelPlacementCheckBox.setSelected(panel.isClusterLabelPlacement());
        clusterLabelPlacementCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                    panel.resetLabelPlacement(GraphPanel.LabelTypeCluster);
                }

                panel.setClusterLabelPlacement(status);
                panel.repaint();

                LogGenerator.save("Visualization", "Adjust Cluster Label Positions", String.valueOf(status));
            }
        });

        JButton resetClusterLabelPlacementButton = new JButton("Reset");
        resetClusterLabelPlacementButton
                .setToolTipText("Reset cluster labels to their original positions");
        resetClusterLabelPlacementButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.resetLabelPlacement(GraphPanel.LabelTypeCluster);
                panel.repaint();
            }
        });

        JPanel placementPanel = new JPanel();
        placementPanel.add(clusterLabelPlacementCheckBox);

        // Node label placement is forced off, so the box below always starts unchecked.
        panel.setNodeLabelPlacement(false);
        nodeLabelPlacementCheckBox = new JCheckBox(
                "Avoid Overlapping Node Labels");
        nodeLabelPlacementCheckBox
                .setToolTipText("Enable/disable node label placement");
        nodeLabelPlacementCheckBox.setSelected(panel.isNodeLabelPlacement());
        // Checking enables placement and stops the layout. Unchecking disables it and resets node
        // labels to their first positions.
        nodeLabelPlacementCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = false;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;

                    panel.setNodeLabelPlacement(status);
                    panel.stop();
                } else if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                    // reset node label positions
                    panel.setNodeLabelPlacement(status);
                    panel.resetLabelPlacement(GraphPanel.LabelTypeNode);
                    panel.repaint();
                }
                LogGenerator.save("Visualization", "Adjust Node Label Positions", String.valueOf(status));
            }
        });

        JButton resetNodeLabelPlacementButton = new JButton("Reset");
        resetNodeLabelPlacementButton
                .setToolTipText("Reset node labels to their original positions");
        resetNodeLabelPlacementButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.resetLabelPlacement(GraphPanel.LabelTypeNode);
                panel.repaint();
            }
        });

        JPanel nodePlacementPanel = new JPanel();
        nodePlacementPanel.add(nodeLabelPlacementCheckBox);

        layout_TAB.add(layout_tab_pane);
        Box centerPane = Box.createVerticalBox();
        centerPane.add(termPanel);
        centerPane.add(Box.createVerticalStrut(10));
        centerPane.add(docPanel);
        centerPane.add(Box.createVerticalStrut(10));

        // Add the information on showing the link labels and link weights
        final JCheckBox showLinkLabelCheckBox = new JCheckBox(
                "Show Link Labels");
        showLinkLabelCheckBox
                .setToolTipText("Enable/disable the display of link labels");
        showLinkLabelCheckBox.setSelected(panel.getShowLinkLabel());
        // The link label and link strength boxes start from the panel's flags and write each
        // change back.
        showLinkLabelCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                }

                panel.setShowLinkLabel(status);
                panel.repaint();

                LogGenerator.save("Visualization", "Link Labeling: Show/Hide Link Labels", String.valueOf(status));
            }
        });

        final JCheckBox showLinkStrengthCheckBox = new JCheckBox(
                "Show Link Strengths");
        showLinkStrengthCheckBox
                .setToolTipText("Enable/disable the display of link strengths");
        showLinkStrengthCheckBox.setSelected(panel.getShowLinkWeight());
        showLinkStrengthCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                boolean status = true;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    status = true;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    status = false;
                }

                panel.setShowLinkWeight(status);
                panel.repaint();

                LogGenerator.save("Visualization", "Link Labeling: Show/Hide Link Strengths", String.valueOf(status));
            }
        });

        JPanel showLinkInfoPanel = new JPanel();
        showLinkInfoPanel.add(showLinkLabelCheckBox);
        showLinkInfoPanel.add(showLinkStrengthCheckBox);
        linkPanel.add(showLinkInfoPanel, BorderLayout.NORTH);

        JPanel linkAndclusterPanel = new JPanel();
        linkAndclusterPanel.setLayout(new BorderLayout());
        linkAndclusterPanel.add(linkPanel, BorderLayout.CENTER);
        linkAndclusterPanel.add(clusterPanel, BorderLayout.SOUTH);

        centerPane.add(linkAndclusterPanel);

        centerPane.add(Box.createVerticalStrut(10));
        centerPane.add(placementPanel);
        centerPane.add(nodePlacementPanel);

        labels_TAB.setLayout(new BorderLayout());
        labels_TAB.add(centerPane, BorderLayout.NORTH);
        Rectangle full_screen = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getMaximumWindowBounds();
        // The screen width is kept in the field w for restoreSummaryPanels. The height is used
        // only here for dividers and the frame size.
        w = full_screen.width;
        int h = full_screen.height;
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // On closing, the layout relaxer and brokers are cleared, an exit record is logged and the
        // frame is disposed.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                panel.relaxer = null;
                brokers = null;
                LogGenerator.save("Visualization", "Exit", "0");
                dispose();
            }

        });
        // The vertical divider is placed at 80% of the usable height, and the horizontal one below
        // at 82% of the width.
        splitPane = new JSplitPane();
        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setOneTouchExpandable(true);
        splitPane.setDividerLocation((int) (h * 0.80));
        search_TAB = new Browser(selectedRepository);
        topPane = new JSplitPane();
        topPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        topPane.setDividerLocation((int) (w * 0.82));
        topPane.setOneTouchExpandable(true);

        topLeftPaneRight = new JPanel();
        topLeftPaneRight.setLayout(new BorderLayout());

        // makeLayout(bar) returns the panel's component together with the legend bar.
        topLeftPaneRight.add(panel.makeLayout(bar), BorderLayout.CENTER);

        // Creates nodeSummaryTable, which the scroll pane on the next statement wraps.
        nodeSummaryTableInit();

        nodeSummaryPane = new JScrollPane(nodeSummaryTable);

        nodeSummaryTable.setFillsViewportHeight(true);

        topLeftSplitPane = new JSplitPane();
        topLeftSplitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
        topLeftSplitPane.setDividerLocation((int) (w * 0.17));
        topLeftSplitPane.setOneTouchExpandable(true);

        // Brokers must have been set before setGUI, or only the node table is shown. The citers
        // table then shares the left side at a 9% divider.
        if (brokers != null) {
            citersSummaryTableInit();
            JScrollPane citersSummaryPane = new JScrollPane(citersSummaryTable);
            citersSummaryTable.setFillsViewportHeight(true);

            JSplitPane summaryTablesPane = new JSplitPane();
            summaryTablesPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
            summaryTablesPane.setDividerLocation((int) (w * 0.09));
            summaryTablesPane.setOneTouchExpandable(true);
            summaryTablesPane.add(nodeSummaryPane, JSplitPane.LEFT);
            summaryTablesPane.add(citersSummaryPane, JSplitPane.RIGHT);

            topLeftSplitPane.add(summaryTablesPane, JSplitPane.LEFT);
        } else
            topLeftSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);

        topLeftSplitPane.add(topLeftPaneRight, JSplitPane.RIGHT);

        // The refresh button only switches on citation growth display. The view button also opens
        // the burst history viewer.
        burstness_TAB = new BurstGUI();
        JButton refreshButton = burstness_TAB.getRefreshButton();
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setShowCitationGrowthRate(true);
            }
        });

        JButton viewButton = burstness_TAB.getViewButton();
        viewButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setShowCitationGrowthRate(true);

                String project_home = Spring.currentProject.getProjectHomePath();
                ArrayList<Interval> intervals = panel.getIntervals();
                Spring.launchCitationBurstHistoryView(intervals, project_home);

            }
        });

        clusters_TAB = new JPanel();
        clusters_TAB.setLayout(new BorderLayout());

        clusterLSAArea = new JEditorPane();
        clusterLSAArea.setContentType("text/html");
        clusterLSAArea.setEditable(false);
        clusters_TAB.add(new JScrollPane(clusterLSAArea), BorderLayout.CENTER);

        // Tab order here is the order used by setSelectedComponent calls elsewhere.
        mainControlPanel = new JTabbedPane();
        mainControlPanel.add("Labels", labels_TAB);
        mainControlPanel.add("Layout", layout_TAB);
        mainControlPanel.add("Views", views_TAB);
        mainControlPanel.add("Burstness", burstness_TAB);
        mainControlPanel.add("Search", search_TAB);
        mainControlPanel.add("Clusters", clusters_TAB);

        boolean IBM = false;
        if (IBM) {
            HypertextPanel ibmPanel = new HypertextPanel(
                    "http://docs.example/help/help.html");
            mainControlPanel.add("Quick Guide", new JScrollPane(ibmPanel));
        }

        topPane.add(topLeftSplitPane, JSplitPane.LEFT);
        topPane.add(mainControlPanel, JSplitPane.RIGHT);
        splitPane.add(topPane, JSplitPane.LEFT);

        // The lower half of the window is the panel's own tabbed pane.
        JTabbedPane bottomPane = panel.getTabbedPane();
        splitPane.add(bottomPane, JSplitPane.RIGHT);
        c.add(toolbar, BorderLayout.NORTH);
        c.add(splitPane, BorderLayout.CENTER);
        // Screens 768 pixels high or less get a fixed 1024 by 768 window; larger screens get the
        // full usable area.
        if (h <= 768)
            setSize(1024, 768);
        else
            setSize(w, h);
        setLocationRelativeTo(null);
        this.setVisible(true);
        // colormaps was already built from tz at the start of setGUI, so this rebuild happens only
        // if it was cleared since.
        if (colormaps == null)
            colormaps = ColorPair.makeColorPairArray(tz);
        panel.setColormaps(colormaps);
        // The panel's data is loaded after the frame is visible: bookmarks, annotations, edges and
        // nodes, then raw link counts.
        panel.loadBookmarks();
        panel.loadAnnotationsFromDisk();
        panel.addEdgesAndNodes();
        panel.addRawCountsToEdges();
        GraphPanel.PubMedRunning = false;

        // The PubMed-running flag is cleared before the panel's summary table is reset and the
        // panel repainted.
        panel.resetNodeSummaryTable();

        panel.repaint();

        // A GraphTable is built over the nodes with its window hidden, then the node table, and
        // the citers table when brokers exist, are filled.
        GraphTable gt = new GraphTable(panel.nodesVec,
                Spring.currentProject.getProjectHomePath());
        gt.showWindow(false);
        fillNodeSummaryTable();
        if (brokers != null)
            fillCitersSummaryTable();

    }

	/**
	 * Fill the node summary table of metrics.
	 */
	public void fillNodeSummaryTable()
	{
		// When called before nodeSummaryTableInit, a bare model with no columns is created. The
		// sort helper is then not rebuilt, because the column count is 0.
		if(nodeSummary_model == null)
		{
			nodeSummary_model = new DefaultTableModel();
			nodeSummaryTable = new JTable(nodeSummary_model);
		}
		
		//	Clear the rows in the table.
		nodeSummary_model.getDataVector().removeAllElements();
		nodeSummary_model.fireTableDataChanged();
		
		Node n = null;
		int N = panel.nodesVec.size();
		// An empty node list is reported but not treated as an error; the loop simply adds no
		// rows.
		if (N==0){
			System.err.println("Spring(3220): N="+N);
		}
		// Rows come from getNodeSummaryRow in the order of panel.nodesVec, so they must match the
		// column layout set by nodeSummaryTableInit.
		for (int i = 0; i < N; i++)
		{
			n = (Node) panel.nodesVec.get(i);
			nodeSummary_model.addRow(n.getNodeSummaryRow());
		}
		
		int cols = nodeSummary_model.getColumnCount();
		// A new SortableTable replaces the old helper on each refill, using column 1 and the same
		// flag as at initialization.
		if(cols > 0) nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1, false);
	}
	
	
	/**
	 *	Fill the brokers summary table of metrics.
	 */
	public void fillCitersSummaryTable()
	{		
		
		// Only filled after citersSummaryTableInit, which setGUI runs only when brokers were set,
		// so brokers is expected to be non-null past this check.
		if(citersSummary_model == null) return;
		
		int row = citersSummary_model.getRowCount();
		// Rows are removed from the last index down, so removing one never shifts a row still to
		// be removed.
		for(int i = row-1; i >= 0; i--)
			citersSummary_model.removeRow(i);
		
		Broker b = null;
		String key = null;
		// One row per broker, in the map's iteration order, until the sort below reorders them.
		Iterator<String> it = brokers.keySet().iterator();
		while(it.hasNext()){
			key = it.next();
			b = brokers.get(key);
			citersSummary_model.addRow(b.getBrokerSummaryRow());
		}
		
		//	Sort the table by its second column.
		citersSummary_sortableTable.sort(1, false);		
	}
	
	/**
	 * Motion is set before start, so the panel runs its layout loop rather than a single pass.
	 */
	public void startLayoutProcess()
	{
		panel.Motion = true;
		panel.start();
	}
	


	/**
	 * Store cluster membership for each node to the database.
	 * Clustering is derived first if no partition exists yet.
	 */
	private void storeClusterMembershipToMySQL() 
	{
		// Without a partition, it clusters and labels first, so the database receives labeled
		// clusters.
		if(partition == null){
			clustering(0);
			labelAllClusters(0);
		}
		
		panel.loadClusterMembershipToDB();
	}
	
	
	/**
	 * Writes a plain-text grouping to "solvenor.export" in the working directory. It first lists
	 * every node index with its key, then one line per group of node indexes. Groups are formed
	 * from the links between nodes with low centrality, using the geometric mean of the two
	 * endpoint centralities.
	 */
	public void export(){
		
		Article a;
		DecimalFormat dfm = new DecimalFormat(".##");
		
		try{
			// A relative path, so the file lands in whatever directory the process was started
			// from.
			File f = new File("solvenor.export");
			FileWriter fw = new FileWriter(f);
            BufferedWriter bw = new BufferedWriter(fw);
            
            bw.write("Nodes:\t"+panel.nnodes+"\r\n");
            String key;
            for (int i = 0; i < panel.nnodes; i++){
            	a = panel.tops[i];
				key = a.getKey()+"\r\n";
				bw.write(i+"\t"+key);
			}
            bw.write("\r\n");
            
            Map<String,String> map = new TreeMap<String,String>();
            Map<String,Set<String>> clusters = new TreeMap<String,Set<String>>();
            
            double edgeCentrality2;
            String u,v,us,vs;
            Set<String> cu,cv,cluster;
            int id;
            int clusterID = 0;
            // Only the upper triangle is scanned, so each undirected link is seen once.
            for(int i=0; i<panel.nnodes;i++){
            	for(int j=i+1; j<panel.nnodes;j++){
            		// For example, centralities 0.25 and 0.49 give sqrt(0.1225) = 0.35, below 0.4,
            		// so the two nodes are joined. Centralities 0.5 and 0.5 give 0.5, so each node
            		// only gets a group of its own.
            		edgeCentrality2 = Math.sqrt(panel.centrality[i]*panel.centrality[j]); //geometric mean of centrality
            		if(panel.mat.getQuick(i,j)>0) { 
            			u = String.valueOf(i);
            			v = String.valueOf(j);
            			if(edgeCentrality2<.4){
            				// When both endpoints already have different clusters, v's members
            				// are moved into u's set and v's cluster id is dropped.
            				if(map.containsKey(u)&&map.containsKey(v)){
            					us = map.get(u);
            					vs = map.get(v);
            					cu = clusters.get(us);
            					cv = clusters.get(vs);
    							if(!us.equals(vs)){
    								cu.addAll(cv);
    								for(String m : cv) map.put(m, us);
    								clusters.remove(vs);
    							}
    						}else if(map.containsKey(u)&&!map.containsKey(v)){
    							us = map.get(u);
    							cluster = clusters.get(us); 
    							cluster.add(v);
    							clusters.put(us, cluster); 
    							map.put(u, us);
    							map.put(v, us);
    						}else if(!map.containsKey(u)&&map.containsKey(v)){
    							vs = map.get(v);
    							cluster = clusters.get(vs); 
    							cluster.add(u);
    							clusters.put(vs, cluster); 
    							map.put(v, vs);
    							map.put(u, vs);
    						}else if(!map.containsKey(u)&&!map.containsKey(v)){
    							us = String.valueOf(clusterID++);
    							cluster = new TreeSet<String>();
    							cluster.add(u);
    							cluster.add(v);
    							clusters.put(us, cluster);
    							map.put(u, us);
    							map.put(v, us);
    						}
            			}else{
            				// Links with high centrality never merge groups; they only make sure
            				// each endpoint has at least a single-member group. Nodes with no
            				// positive link never appear in any group.
            				if(!map.containsKey(u)){
            					us = String.valueOf(clusterID++);
    							cluster = new TreeSet<String>();
    							cluster.add(u);
    							clusters.put(us, cluster);
    							map.put(u, us); 
            				}
            				if(!map.containsKey(v)){    					
            					vs = String.valueOf(clusterID++);
    							cluster = new TreeSet<String>();
    							cluster.add(v);
    							clusters.put(vs, cluster);
    							map.put(v, vs);
            				}
            			}
            		}
            	}
            }
            
            // Group keys are strings in a TreeMap, so they are written in string order: "10" comes
            // before "2". Members are also sorted as strings.
            Set keyset = clusters.keySet();
            System.err.println("clusters: "+keyset.size());
            Set value;
            Iterator it = keyset.iterator();
            Iterator it2;
          
            while(it.hasNext()){
            	key = (String)it.next();
            	value = (TreeSet)clusters.get(key);
            	it2 = value.iterator();
            	while(it2.hasNext()){
            		id = Integer.parseInt((String)it2.next());
            		bw.write(String.valueOf(id)+" ");
            	}       
            	bw.write("\r\n\r\n");
            }

			System.err.println("Export completed.");
			
			// The writer chain is flushed and closed before the success dialog. Any exception ends
			// in the catch and is shown to the user.
			bw.flush();
            bw.close();
            fw.close();
            
            // Reached only if writing finished. Any exception jumps to the catch below, which
            // reports it in a dialog.
            JOptionPane.showMessageDialog(this, "Clusters are saved to "+f.getAbsolutePath()+".");
            
		}

		catch(Exception e){
			JOptionPane.showMessageDialog(this, "The clusters could not be saved: " + e.getMessage());
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		Object src = e.getSource();
		
		//	Wire up the Scramble button
		if(src == scramble) startLayoutProcess();
		
		//	Wire up the export button
		if(src == export) export();
		
		//	Wire up the stop button
		if(src == stop){
			// Stops the layout; the other three source checks follow the same pattern.
			panel.stop();
		}
		
		//	Wire up the print to image button
		if(src == save){
			panel.setPrintToImage(true);
			this.repaint();
		}

	}
	
	@Override
	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		boolean on = e.getStateChange() == ItemEvent.SELECTED;
	}
	
	/**
	 * After switching to the Clusters tab, the caret moves to 0 so the text is shown from the top.
	 */
	public void setFocusOnClusterLSAPanel(){
		mainControlPanel.setSelectedComponent(clusters_TAB);
		clusterLSAArea.setCaretPosition(0);
	}
	
	/**
	 * Replaces the whole HTML text of the cluster pane.
	 */
	public void setTextOnClusterLSAPanel(String text){
		clusterLSAArea.setText(text);
	}
	
	/**
	 * 
	 * @param source The type of text currently displayed, such as "Cluster" "RSS".
	 * @param s The text to be displayed in the search/browsing panel.
	 * @param tooltip The tooltip of this panel.
	 */
	public void setText(String source, String[] s, String tooltip) {
		// Labels the search tab with the source, fills it and brings it to the front.
		search_TAB.setBorder(source);
		search_TAB.setText(s);
		mainControlPanel.setSelectedComponent(search_TAB);
	}

	public GraphPanel getGraphPanel() {
		return this.panel;
	}


	public void nodeSummaryTableInit()
	{
		// The columns come from Node.getNodeSummaryColumnHeadings, so Node rows and headings must
		// agree in count and order.
		nodeSummary_model = new DefaultTableModel();
		String[] headings = Node.getNodeSummaryColumnHeadings();
		for(int i=0;i<headings.length;i++)
			nodeSummary_model.addColumn(headings[i]);
		
		nodeSummaryTable = new JTable(nodeSummary_model);
		nodeSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		int cols = nodeSummaryTable.getColumnCount();
		int preferedWidth = 1;
		
		//	All columns are narrow except the last one.
		for(int i = 0; i < cols; i++)
		{
			// Every column is 1 pixel wide, except the last one at 120.
			if(i == cols-1) preferedWidth = 120;
			nodeSummaryTable.getColumnModel().getColumn(i).setPreferredWidth(preferedWidth);
		}
		
		//	Allow editing the first column
		final TableColumn column = nodeSummaryTable.getColumnModel().getColumn(0);
		
		//	Replace the default column editor and renderer with one
		//	that contains a checkbox causing a node to be visible/invisible.
		final JCheckBox check = new JCheckBox();
		// Column 0 is edited with a check box.
		column.setCellEditor(new DefaultCellEditor(check));
		
		// The renderer reads the cell value through toString, so "true" and Boolean.TRUE both show
		// as checked. It also applies that row's visibility to the panel every time the cell is
		// painted.
		column.setCellRenderer(new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
			{
				boolean b = Boolean.valueOf(value.toString());  
				check.setSelected(b);
				nodeSummarySelected(row); //	Hide vertex/vertices, call GP.repaint();
				check.setHorizontalAlignment(SwingConstants.CENTER);
				return check;
			}
		});
		
		//	Add a selection listener
		ListSelectionModel rowSM = nodeSummaryTable.getSelectionModel();
		// Intermediate drag events are ignored. Only indexes still selected between the minimum
		// and maximum are applied, so a selection made of several separate ranges skips the gaps.
		rowSM.addListSelectionListener(new ListSelectionListener()
		{
		    @Override
			public void valueChanged(ListSelectionEvent e) 
		    {
		        if(e.getValueIsAdjusting()) return;
		        
		        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		        int firstIndex = e.getFirstIndex();
		        int lastIndex = e.getLastIndex();
		
		        if(!lsm.isSelectionEmpty()) 
		        {
		            //	Find out which indexes are selected
		        	int minIndex = lsm.getMinSelectionIndex();
		        	int maxIndex = lsm.getMaxSelectionIndex();
		            for(int i=minIndex; i<=maxIndex; i++) 
		            {
		              if(lsm.isSelectedIndex(i)) 
		              {
		            	  nodeSummarySelected(i); //	Hide this node, call GP.repaint();
		              }
		            }
		        }
		    }
		});
		
		// Sorting uses column 1, and the helper also listens for header clicks.
		nodeSummary_sortableTable = new SortableTable(nodeSummary_model, nodeSummaryTable, 1, false);
		nodeSummaryTable.addMouseListener(nodeSummary_sortableTable);
	}
	
	/**
	 * Reads column 0 as the visibility Boolean and column 4 as the node key. An unchecked row adds
	 * the key to the panel's remove set, and a checked row restores it.
	 */
	public void nodeSummarySelected(int index)
	{
		try
		{
			boolean visible = (Boolean) nodeSummaryTable.getValueAt(index, 0);
			
			String selectedKey = (String)nodeSummaryTable.getValueAt(index, 4);
			if(visible == false)
			{
				panel.addToRemoveSet(selectedKey);
			}else{
				panel.restoreFromRemoveSet(selectedKey);				
			}
			panel.repaint();			
		}catch(ArrayIndexOutOfBoundsException x)
		{
			if(!VersionControl.PublicRelease){
				//if we are trying to use the table and the records haven't been loaded yet.
				System.err.println("Spring(5285): "+x.getMessage());
			}
		}

	}	
	
	public void citersSummarySelected(int index)
	{

		// Column 0 is the show-links flag and column 8 the broker key. Both are read from the view
		// as displayed.
		boolean showLinks = (Boolean) citersSummaryTable.getValueAt(index, 0);
		String selectedKey = (String) citersSummaryTable.getValueAt(index, 8);
		//	The node in the nodesVec has a similar key.
			
		Broker b = brokers.get(selectedKey);
		ArrayList<EdgeChange> ecs = null;
		if(b != null)
		{
			ecs = b.getEdgesChanged();
			// Only the first node whose similarity to the broker key exceeds 0.75 is bookmarked or
			// un-bookmarked. A key with no such node changes no bookmark, but its edges are still
			// toggled.
			for(Node n : panel.nodesVec)
			{
				if(n.similarity(selectedKey) > 0.75) {
					if(showLinks)
						panel.bookmark(n,true);
					else
						panel.bookmark(n,false);
					break;
				}
			}
		}else{
			return;
		}
		
		//	Add or remove edges from the visible edge list.
		if(showLinks)
			panel.addEdges(ecs);
		else
			panel.removeEdges(ecs);
			
		// The broker's changed edges are added or removed as a group, then the panel is repainted.
		panel.repaint();
	}
	

	public void citersSummaryTableInit()
	{
		citersSummary_model = new DefaultTableModel();
		String[] headings = Broker.getCitersSummaryColumnHeadings();
		for(int i=0;i<headings.length;i++)
			citersSummary_model.addColumn(headings[i]);
		
		citersSummaryTable = new JTable(citersSummary_model);
		citersSummaryTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Columns 0 to 8 are sized by index, so the broker headings must supply at least nine
		// columns, or getColumn throws.
		citersSummaryTable.getColumnModel().getColumn(0).setPreferredWidth(1);	//	first column
		citersSummaryTable.getColumnModel().getColumn(1).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(2).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(3).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(4).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(5).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(6).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(7).setPreferredWidth(1);
		citersSummaryTable.getColumnModel().getColumn(8).setPreferredWidth(120);//	last column
		
		//	Allow editing the first column
		final TableColumn column = citersSummaryTable.getColumnModel().getColumn(0);
		
		//	Replace the default column editor and renderer with one
		//	that contains a checkbox causing a broker's links to be shown/hidden.
		final JCheckBox check = new JCheckBox();
		column.setCellEditor(new DefaultCellEditor(check));
		
		// The same check-box renderer as the node table; each repaint of a cell reapplies that
		// broker's links.
		column.setCellRenderer(new DefaultTableCellRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
			{
				boolean b = Boolean.valueOf(value.toString());  
					check.setSelected(b);
					citersSummarySelected(row); //	Show/hide links, call GP.repaint();
					check.setHorizontalAlignment(SwingConstants.CENTER);
				return check;
			}
		});

		//	Add a selection listener
		ListSelectionModel rowSM = citersSummaryTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener()
		{
		    @Override
			public void valueChanged(ListSelectionEvent e) 
		    {
		        if(e.getValueIsAdjusting()) return;
		        
		        ListSelectionModel lsm = (ListSelectionModel)e.getSource();
		        int firstIndex = e.getFirstIndex();
		        int lastIndex = e.getLastIndex();
		
		        if(!lsm.isSelectionEmpty()) 
		        {
		            //	Find out which indexes are selected
		        	int minIndex = lsm.getMinSelectionIndex();
		        	int maxIndex = lsm.getMaxSelectionIndex();
		            for(int i=minIndex; i<=maxIndex; i++) 
		            {
		              if(lsm.isSelectedIndex(i)) 
		              {
		            	  citersSummarySelected(i); //	Show/hide links, call GP.repaint();
		              }
		            }
		        }
		    }
		});		
	
		// Sorted on column 1, with the helper registered for header clicks.
		citersSummary_sortableTable = new SortableTable(citersSummary_model, citersSummaryTable, 1, false);
		citersSummaryTable.addMouseListener(citersSummary_sortableTable);
	}
	
	/**
	 *	Rebuild the summary tables in the top-left split pane.
	 */
	public void restoreSummaryPanels()
	{
		// The split pane keeps its divider where it was; an add with LEFT or RIGHT replaces the side.
		int dividerLocation = topLeftSplitPane == null ? -1 : topLeftSplitPane.getDividerLocation();
		// The citers branch runs only if the citers model already existed, meaning brokers were
		// present when the window was built.
		if(citersSummary_model != null){
			
			// The citers table is rebuilt from scratch and filled from the brokers, while
			// nodeSummaryPane is reused.
			citersSummaryTableInit();
			fillCitersSummaryTable();
			JScrollPane citersSummaryPane = new JScrollPane(citersSummaryTable);
			citersSummaryTable.setFillsViewportHeight(true);
	
			JSplitPane summaryTablesPane = new JSplitPane(); 
			summaryTablesPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
			// Uses the width saved by setGUI, so this method must run after setGUI.
			summaryTablesPane.setDividerLocation((int)(w*0.09));
			summaryTablesPane.setOneTouchExpandable(true);
			summaryTablesPane.add(nodeSummaryPane, JSplitPane.LEFT);
			summaryTablesPane.add(citersSummaryPane, JSplitPane.RIGHT);
			
			topLeftSplitPane.add(summaryTablesPane, JSplitPane.LEFT);
		}else{
			//	create a new split pane
			if(topLeftSplitPane == null){
				// When no split pane exists yet, a fresh one is made and refilled with the node
				// table.
				topLeftSplitPane = new JSplitPane();
			}
			fillNodeSummaryTable();
			if(nodeSummaryPane != null){
				topLeftSplitPane.add(nodeSummaryPane, JSplitPane.LEFT);
			}
		}
		// The right-hand pane is put back after either branch.
		if(topLeftPaneRight != null)
			topLeftSplitPane.add(topLeftPaneRight, JSplitPane.RIGHT);
		// A missing split pane gives -1, and JSplitPane treats a negative location as a request to
		// use the components' preferred sizes.
		topLeftSplitPane.setDividerLocation(dividerLocation);
	}
	
	/**
	 * Launch the citation/frequency burst history viewer. 
	 * @param intervals The time intervals. 
	 * @param project_home 
	 */
	public static void launchCitationBurstHistoryView(ArrayList<Interval> intervals, String project_home)
	{
		//	Create the word list to use
		Map<String, BurstWord> historyMap = HistoryPlot.preloadCitationBurst(intervals, project_home);
		// A null history map means no bursts were found, and the user is told so.
		if(historyMap != null)
		{
			// The viewer's range runs from the start of the first interval to the end of the last
			// one. Intervals 2000–2002 and 2003–2005 give 2000 to 2005. The list must not be
			// empty.
			int first = intervals.get(0).getBegin();
			
			int last = intervals.get(intervals.size()-1).getEnd();
			
			//	Create an instance of the view plotter
			new ViewBurstHistory(historyMap, project_home, first, last);		
			
			//	Create a log entry
			LogGenerator.save("Visualization", "View", "Citation/Frequency Burst History");
		}else{
			JOptionPane.showMessageDialog(null, "No records found with citation/frequency bursts.");
		}
	}
	
	/**
	 * Refreshes the stress and iteration fields and then draws the panel synchronously. It
	 * requires setGUI to have created both fields.
	 */
	public void paintImmediately(){
		improvementField.setValue(new Double(panel.getCurrentStressLevel()));
		iterationField.setValue(panel.getCurrentIterationCount());
		panel.paintImmediately(panel.getBounds());
	}
	
	/**
	 * Only swaps the reference. Components already placed in the window stay as they are.
	 */
	public void setGraphPanel(GraphPanel graphPanel) {
		this.panel = graphPanel;
	}

    

    /**
     * Overrides the frame's setBackground without calling the superclass, so the frame itself
     * keeps its color. The value is stored, and forwarded to the panel when one exists.
     */
    public void setBackground(Color c){
        backgroundColor = c;        
        if( panel!=null){
            panel.setBackground(c);
            panel.setBackgroundColor(c);
        }
    }
    
    
    public int getClusterLabelSource(){
        return panel.getClusterLabelSource();
    }
    
    /**
     * Silently ignored before the panel exists.
     */
    public void setClusterLabelSource(int type){
        if(panel!=null){
            panel.setClusterLabelSource(type);
        }
    }
    

    
    /**
     * Returns tz colors taken from a fresh ColorMap; nothing is stored in this object.
     */
    public Color[] setColorMapDarkness(boolean monochrome, int light, int dark){
       Color[] colormap = new Color[tz]; 
       ColorMap colors = new ColorMap(monochrome,tz,light,dark);
       for(int i=0;i<colormap.length;i++){
           colormap[i] = colors.getColor(i);
       }
       return colormap; 
    }
    

   
    
    /**
     * setValue fires the bar's adjustment listener, which updates the panel and the field. The
     * field is then overwritten with the raw value.
     */
    public void setDocThresholdGroup( int value ){
        docLabelThresholdScrollBar.setValue(value);
        docThresholdField.setText(String.valueOf(value));
    }
    
    public void setTermThresholdGroup( int value ){
       termLabelThresholdScrollBar.setValue(value);
       termThresholdField.setText(String.valueOf(value));
    }
    


    
/**
 * Each year from the start of slice i to its end, inclusive, maps to colorpairs[i]. With slices
 * 1990–1991 and 1992–1994 and pairs A and B, "1990" and "1991" map to A and "1992" to "1994" to B.
 * Slices beyond the number of pairs get no entry, and a year in two slices keeps the later pair.
 */
public Map<String,ColorPair> getYear2Color(ArrayList<Interval> slices, ColorPair[] colorpairs){
    Map<String,ColorPair> map = new HashMap<String,ColorPair>();
    int n = slices.size();
    int csize = colorpairs.length;
    for(int i=0;i<n && i<csize;i++){
        Interval interval = slices.get(i);
        for(int j = interval.getBegin();j<=interval.getEnd();j++){
            map.put(String.valueOf(j), colorpairs[i]);
        }
    }
    return map;
}


	/**
	 * Rebuilds colormaps and year2color from tz without pushing them to the panel.
	 */
	public void initColorMap(){
		colormaps = ColorPair.makeColorPairArray(tz);			
		year2color = getYear2Color(intervals, colormaps);
	}

    /**
     * Order matters: the legend is repainted, the pairs are recolored for the current mode,
     * year2color is rebuilt from them, and all three are handed to the panel. bar and panel must
     * exist; only NumberFormatException is caught.
     */
    public void colormapChanged() {
        try {
            boolean enableColor = !Monochrome;
            bar.repaint(enableColor);

            colormaps = ColorPair.setDefaultColor(colormaps, enableColor);
            year2color = getYear2Color(intervals, colormaps);

            panel.setEnableColor(enableColor);
            panel.setYear2Color(year2color);
            
            panel.setColormaps(colormaps);
            panel.repaint();
        }
        catch (NumberFormatException e) {
        }
    }


    public String getMainTitle() {
        return mainTitle;
    }



    public CitationNetwork getCitationNetwork() {
        return net;
    }



    public SparseDoubleMatrix2D getTimed() {
        return timed;
    }



    public Article[] getTops() {
        return tops;
    }


    /**
     * Opens a standalone chooser that applies each picked color to the panel background at once.
     * There is no OK or cancel step.
     */
    private void chooseBackgroundColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setBackground(c);
                panel.setBackgroundColor(c);
                LogGenerator.save("Visualization", "Display", "Select Background Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select a Background Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * Applies the dashed-line color live on every chooser change.
     */
    private void chooseDashedLineColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setDashedLineColor(c); 
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Select Color of Dashed Lines");
            }
        });
        JFrame frame = new JFrame("SolveNor - Choose Dashed Line Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * These three helpers each flip one overlay display flag on the panel and repaint.
     */
    private void showDashedLines() {
        panel.toggleShowDashedLines();
        panel.repaint();
    }

    private void showOverlayLabels() {
        panel.toggleOverlayLabel();
        panel.repaint();
    }

    private void showSolidLines() {
        panel.toggleShowSolidLines();
        panel.repaint();
    }

    /**
     * Applies the solid-line color live on every chooser change.
     */
    private void chooseSolidLineColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setSolidLineColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Select Color of Solid Lines");
            }
        });
        JFrame frame = new JFrame("SolveNor - Choose Solid Line Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * Unlike setBackground, this does not store the color in backgroundColor.
     */
    public void setBackgroundColor(Color c) {
        if (panel != null) {
            panel.setBackground(c);
            panel.setBackgroundColor(c);
            panel.repaint();
        }
    }

    /**
     * Term label color is applied live. This chooser and the article, similarity and cluster label
     * choosers below center on this frame.
     */
    private void chooseTermLabelColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setTermLabelColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Set Term Label Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select Term Label Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    private void chooseArticleLabelColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setArticleLabelColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Choose Article Label Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select Article Label Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }


    private void chooseSimColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setSimColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Select Similarity Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select Similarity Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }


    /**
     * Flips proportional cluster label fonts and resets the size range to 0 to 15 on the panel and
     * in both fields. The two-thumb slider is not moved.
     */
    private void chooseClusterLabelProportionalSize() {
        panel.setProportionalFont(!panel.getProportionalFont());
        panel.setClusterLabelSizeMin(0);
        panel.setClusterLabelSizeMax(15);
        clusterLabelFontSizeMinField.setValue(0);
        clusterLabelFontSizeMaxField.setValue(15);
        panel.repaint();
    }

    private void chooseClusterLabelColor() {
        jcc = new JColorChooser();
        jcc.getSelectionModel().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                Color c = jcc.getColor();
                panel.setClusterLabelColor(c);
                panel.repaint();
                LogGenerator.save("Visualization", "Display", "Select Cluster Label Color");
            }
        });
        JFrame frame = new JFrame("SolveNor - Select Cluster Label Color");
        frame.getContentPane().add(jcc);
        frame.pack();
        frame.setLocationRelativeTo(this);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setVisible(true);
    }

    /**
     * Flips the panel's text outline and repaints.
     */
    private void add_hide_label_outline() {
        panel.toggleTextOutline();
        panel.repaint();
    }

    
    /**
     * Builds a UCINET DL edge list in memory: a size header, the label list, then one data row per
     * direction of each link. The file is then written to a path the user chooses. Link weights
     * are written as 1 minus the stored strength.
     */
    public void exportDL() {
        int _size = mat.rows();
        StringBuilder buf = new StringBuilder();

        String newline = "\r\n";
        // n is the number of matrix rows. tops must hold at least that many articles.
        buf.append("dl n = " + _size + " format = edgelist1" + newline + "labels:" + newline);
        String key = "";
        Map aliasMap = signature.aliasMap;
        for (int i = 0; i < _size; i++) {
            key = tops[i].getKey();
            if (aliasMap != null && aliasMap.containsKey(key)) {
                key = (String) aliasMap.get(key);
            }
            // Whitespace runs become one underscore and the commas are dropped after the prefix
            // cut below, so each label stays a single token in the comma-separated list.
            key = key.replaceAll("\\s+", "_");
            // An "@PHRASE" key is cut from after the prefix up to its first comma, so it must
            // contain a comma. After the whitespace replacement, "@PHRASE climate change, 2001"
            // becomes "_climate_change".
            if (key.startsWith("@PHRASE")) {
                key = key.substring("@PHRASE".length(), key.indexOf(","));
            }
            key = key.replace(",", "");
            buf.append(key);
            if (i < _size - 1) {
                buf.append(",");
            }
        }
        buf.append(newline + "data:" + newline);
        // each link is written in both directions, weighted as a distance (1 - similarity)
        for (int i = 0; i < _size; i++) {
            for (int j = i + 1; j < _size; j++) {
                double v = mat.getQuick(i, j);
                if (v > 0) {
                    // Node numbers are 1-based. A strength of 0.3 between rows 0 and 2 writes "1 3
                    // 0.7" and "3 1 0.7".
                    buf.append(i + 1 + " " + (j + 1) + " " + (1 - v) + newline);
                    buf.append(j + 1 + " " + (i + 1) + " " + (1 - v) + newline);
                }
            }
        }
        try {
            String defaultPath = currentProject.getProjectHomePath();

            JFileChooser jfc = new JFileChooser(defaultPath);
            jfc.setDialogTitle("Save the Current Network in UCINET Network Format (DL)");
            jfc.setSelectedFile(new File(defaultPath+File.separator+"network"+_size+".txt"));
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

            // Only CANCEL_OPTION aborts with a message. The writer is closed in the finally block
            // even if the write fails.
            int selection = jfc.showSaveDialog(this);
            if(selection == JFileChooser.CANCEL_OPTION){
                JOptionPane.showMessageDialog(this, "No file specified. Abort!");
                return;
            }
            File file = jfc.getSelectedFile();

            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            try {
                bw.write(buf.toString());
                bw.flush();
            } finally {
                bw.close();
            }

        JOptionPane.showMessageDialog(this, "The network data is exported to " + file.getAbsolutePath());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "The network data could not be exported: " + e.getMessage());
        }
    }
    
    /**
     * Writes each link once as "key<TAB>key", the layer format that the Add a New Network Layer
     * item reads back.
     */
    public void exportTwoColumnTabDelimited() {
        int _size = mat.rows();
        StringBuilder buf = new StringBuilder();

        String newline = "\r\n";

        // Aliases replace keys first, then a leading "@PHRASE" prefix is dropped; no comma cut is
        // made here.
        Map aliasMap = signature.aliasMap;
        String[] keys = new String[_size];
        for (int i = 0; i < _size; i++) {
            keys[i] = tops[i].getKey();
            if (aliasMap != null && aliasMap.containsKey(keys[i])) {
                keys[i] = (String) aliasMap.get(keys[i]);
            }
            if (keys[i].startsWith("@PHRASE")) {
                keys[i] = keys[i].substring("@PHRASE".length());
            }

        }

        // Only pairs with i < j and a positive strength are written, so an empty matrix gives an
        // empty file.
        for (int i = 0; i < _size; i++) {
            for (int j = i + 1; j < _size; j++) {
                double v = mat.getQuick(i, j);
                if (v > 0) {
                    buf.append(keys[i] + "\t" + keys[j] + newline);
                }
            }
        }
        try {
            String defaultPath = currentProject.getProjectHomePath();

            JFileChooser jfc = new JFileChooser(defaultPath);
            jfc.setDialogTitle("Save the Current Network as a Network Layer (a two-column tab delimited text file");
            jfc.setSelectedFile(new File(defaultPath+File.separator+"network"+_size+".layer"));
            jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

            int selection = jfc.showSaveDialog(this);
            if(selection == JFileChooser.CANCEL_OPTION){
                JOptionPane.showMessageDialog(this, "No file specified. Abort!");
                return;
            }
            File file = jfc.getSelectedFile();

            BufferedWriter bw = new BufferedWriter(new FileWriter(file));
            try {
                bw.write(buf.toString());
                bw.flush();
            } finally {
                bw.close();
            }

        JOptionPane.showMessageDialog(this, "The network data is exported to " + file.getAbsolutePath());
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "The network data could not be exported: " + e.getMessage());
        }
    }

    /**
     * Writes two files into the project home without asking: the full matrix as space-separated
     * rows, and one label per line. Their names include the dimensions, such as network50x50.txt
     * and network50x50Labels.txt.
     */
    public void exportAdjacencyMatrixToFile() {

        FileWriter fw = null;

        try {
            String projectHome = currentProject.getProjectHomePath();
            int m = mat.rows();
            int n = mat.columns();
            File outfile = new File(projectHome + File.separator + "network" + m + "x" + n + ".txt");
            fw = new FileWriter(outfile);
            BufferedWriter bw = new BufferedWriter(fw);
            for (int i = 0; i < m; i++) {
                StringBuilder buf = new StringBuilder();
                for (int j = 0; j < n; j++) {
                    // Each cell takes the larger of the two directions, so the file is symmetric.
                    // Reading (j, i) requires a square matrix.
                    double e = Math.max(mat.getQuick(i, j), mat.getQuick(j, i));
                    buf.append(e);
                    if (j < n - 1) {
                        buf.append(" ");
                    }
                }
                bw.write(buf.toString() + "\n");
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();

            // print the labels to a file with popup message dialog.
            File labels = new File(projectHome + File.separator + "network" + m + "x" + n + "Labels.txt");
            // Labels follow the order of tops, matching the matrix rows.
            fw = new FileWriter(labels);
            bw = new BufferedWriter(fw);
            for (Article a : tops) {
                String label = a.getKey();
                bw.write(label + "\n");
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
            JOptionPane.showMessageDialog(null, "Two files are exported for the adjacency matrix:\n"
                    + outfile.getAbsolutePath() + "\n" + labels.getAbsolutePath() + ".");
        } catch (IOException ex) {
            // IO failures are only logged, so the user sees no message when the export fails.
            Logger.getLogger(Spring.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // Closing an already closed FileWriter again in finally does nothing; this covers the
            // paths where an exception skipped the close calls.
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(Spring.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }
    /**
     * Both Pajek exports delegate to PajekNetworkFormat and write under the project home.
     */
    public void exportPajek() {
        PajekNetworkFormat.exportPajek(true, mat, tops, panel.nnodes, panel.nedges, currentProject.getProjectHomePath());
    }
    
    public void exportPajek2() {
        PajekNetworkFormat.exportPajek2(true, panel.nodesVec, panel.edgesVec, intervals, currentProject.getProjectHomePath());
    }

    /**
     * The main window is iconified while the password frame is shown.
     */
    private void askPassword() {
        this.setState(ICONIFIED);
        pwdFrame.setVisible(true);
        pwdFrame.toFront();
    }
    
    /**
     * Both burst parameter methods require the Burstness tab, so setGUI must have run.
     */
    public BurstParameter getBurstParameter(){
        return burstness_TAB.getBurstParameter();
    }
    
    public void setBurstParameter(BurstParameter p){
        burstness_TAB.setBurstParameter(p);
    }

    /**
     * Returns null if the project home cannot be listed.
     */
    private File[] getFilterFiles() {
        File dir = new File(currentProject.getProjectHomePath());
        return dir.listFiles(new FilterlistFilenameFilter());
    }
	
	
	/**
	 * When filtering is switched on and the file exists, every line is trimmed and uppercased, so
	 * " Einstein E " becomes "EINSTEIN E". A missing file only shows a message and keeps the
	 * previous list. In both cases the panel is then called with the current list.
	 */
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
				
					// Lines are read until readLine returns null. An IOException is printed, and
					// the lines read so far stay in filterVec.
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
	}
	/**
	 * Only stores the type; nothing here sends it to the panel.
	 */
	public void setRenderByVector(int _type){ renderByVectorType = _type; }
	
	/**
	 * Flips the panel's uniform article-label setting.
	 */
	public void setUniformedDocLabel(){
		
		boolean uniformed = panel.getUniformedDocLabel();
		panel.setUniformedDocLabel(!uniformed);
	}//end set uniformed node label by size
	
	/**
	 * Sets the uniform label flag directly; ignored before the panel exists.
	 */
	public void setUniformedDocLabel(boolean flag){
		if(panel == null){ return; }
		panel.setUniformedDocLabel(flag);
	}
	
	/** turns the placement of cluster labels on or off */
	public void setUpdateClusterCentroids(boolean flag){
		// Despite the method's name, this switches the panel's cluster label placement.
		if(panel == null){ return; }
		panel.setClusterLabelPlacementOn(flag);
	}
	/**
	 * Returns the value last given to setRenderByVector.
	 */
	public int getRenderByVectorType(){ return renderByVectorType; }
	
	/**
	 * A menu and toolbar action that is dispatched by its text
	 *
	 */
	class VizAction extends AbstractAction{
		/**
		 * The display text, compared against fixed strings in actionPerformed. Changing a caption
		 * therefore changes what the action does.
		 */
		String text;
		
		public VizAction(String text, Icon icon, String description, char accelerator){
			super(text, icon);
			this.text = text;
			
			// The char is turned into a key code with the platform's menu shortcut modifier added.
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.getExtendedKeyCodeForChar(accelerator), 
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
			putValue(AbstractAction.SHORT_DESCRIPTION, description);
		}
		
		
		
		/**
		 * Every action is logged with its text first. The text then picks the branch, and any
		 * exception is printed together with that text.
		 */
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
					if(panel.currentView == GraphPanel.TimelineView){
					  	  panel.updateTimelinePropertiesBlackBackground();
						  panel.repaint();
						  panel.revalidate();
						  }
				}else if(text.equals("White Background")){
					setBackgroundColor(Color.white);
					if(panel.currentView == GraphPanel.TimelineView){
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
				}else if(text.equals("Solid Lines: Show/Hide")){
					showSolidLines();
				}else if(text.equals("Overlay Labels: Show/Hide")){
					showOverlayLabels();
				}					
				else if(text.equals("1. Clustering")){
					// Clustering mode 0 is the plain run. Mode 1 asks about storing membership in
					// MySQL and enables the optimal-partition search.
					clustering(0);
				}else if(text.equals("1. Clustering (Advanced)")){
					clustering(1);
				}
				else if(text.equals("Labeling with Title Terms")){
					// The labeling sources are 0 for title terms, 1 for indexing terms and 4 for
					// abstract terms, as passed to labelAllClusters.
					labelAllClusters(0);
				}else if(text.equals("Labeling with Indexing Terms")){
					labelAllClusters(1);
				}else if(text.equals("Labeling with Abstract Terms")){
					labelAllClusters(4);
				}else if(text.equals("Label Clusters Year by Year")){
					labelAllClustersByYear();
				}else if(text.equals("Display Terms by LSI")){
					// Changing the displayed label set also resets cluster label placement, since
					// the label text changes.
					panel.setClusterLabelType(ClusterInfo.LabelByFreq);
					panel.resetLabelPlacement(GraphPanel.LabelTypeCluster);
				}else if(text.equals("Display Terms by LLR")){
					panel.setClusterLabelType(ClusterInfo.LabelByLLR);
					panel.resetLabelPlacement(GraphPanel.LabelTypeCluster);
				}else if(text.equals("Display Terms by MI")){
					panel.setClusterLabelType(ClusterInfo.LabelByMI);
					panel.resetLabelPlacement(GraphPanel.LabelTypeCluster);
				}else if(text.equals("Display All Lables")){
					panel.setClusterLabelType(ClusterInfo.LabelAll);
					panel.resetLabelPlacement(GraphPanel.LabelTypeCluster);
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
					// Flips Monochrome and rebuilds the colors. monochromeOnBox is not updated.
					Monochrome= !Monochrome;
					colormapChanged();
				}else if(text.equals("Tree Ring History")){
					// Tree-ring rendering sets node scale 50 and alpha 0.8. Selecting article
					// index 0 fires the combo listener, so labels switch to citation counts.
					panel.setRenderByVector(GraphPanel.RenderDefault);
					panel.setRenderCluster(false);
					panel.setDocNodeSizeScale(50);
					panel.setNodeAlpha(0.8f);
					docLabelBox.setSelectedIndex(0);
					panel.repaint(); panel.revalidate();
					
				}else if(text.equals("Centrality")){
					// Besides setting the renderer, each branch selects the matching article-label
					// entry, which fires the combo listener: 3 for centrality, 4 for eigenvector,
					// 6 for sigma, 1 and 2 for the usage counts.
					panel.setRenderByVector(GraphPanel.RenderBetweennessCentrality);
					panel.setLabelDocByCentrality(true);
					docLabelBox.setSelectedIndex(3);
					panel.repaint(); panel.revalidate();
				}else if(text.equals("Eigenvector Centrality")){
					Object[] options = { "Weighted", "Unweighted" };
					
					// Choice 0 means weighted links. Any other result, including closing the
					// dialog, selects unweighted, and centrality is then recomputed.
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
					panel.setRenderByVector(GraphPanel.RenderEigenvectorCentrality);
					docLabelBox.setSelectedIndex(4);
					panel.repaint(); panel.revalidate();
					
				}else if(text.equals("Sigma")){
					panel.setRenderByVector(GraphPanel.RenderSigma);
					docLabelBox.setSelectedIndex(6);
					panel.repaint(); panel.revalidate();
				}else if(text.equals("PageRank Scores")){
					panel.setRenderByVector(GraphPanel.RenderPageRank);
					panel.paintImmediately(panel.getBounds());
				}else if(text.equals("WOS U1")){
					panel.setRenderByVector(GraphPanel.Usage180);
					docLabelBox.setSelectedIndex(1);
					panel.repaint();
					panel.revalidate();
				}else if(text.equals("WOS U2")){
					panel.setRenderByVector(GraphPanel.Usage2013);
					docLabelBox.setSelectedIndex(2);
					panel.repaint();
					panel.revalidate();
				}else if(text.equals("WOS TC")){
					panel.setRenderByVector(GraphPanel.RenderWOSTC);
					panel.paintImmediately(panel.getBounds());
					
				}
				
				else if(text.equals("Cluster View")){
					
					// Save the default layout before switching views
					if(panel.getMode().equals("default")){
						// Each view action saves the layout first while still in default mode,
						// like the combo box does.
						panel.saveLayout(true);
					}//end if
					
					panel.setCurrentView(GraphPanel.ClusterView);
					panel.IsClusterView = true;
					panel.start();
				}else if(text.equals("Timeline View")){
					
					// Save the default layout before switching views
					if(panel.getMode().equals("default")){
						panel.saveLayout(true);
					}//end if
					
					panel.setMode("timeline");
					panel.setCurrentView(GraphPanel.TimelineView);
					panel.IsClusterView = false; // layout using timeline
					panel.start();
				}else if(text.equals("Timezone View")){
					
					// Save the default layout before switching views
					if(panel.getMode().equals("default")){
						panel.saveLayout(true);
					}//end if
					
					panel.setMode("timezone");
					panel.setCurrentView(GraphPanel.TimezoneView);
					panel.IsClusterView = false;
					panel.start();
				}
				
				
				else if(text.equals("Uniform Size")){
					// Uniform size and cluster membership both set alpha 0.4, node scale 14 and
					// cluster rendering, and differ only in the renderer passed.
					panel.setRenderByVector(GraphPanel.RenderUniform);
					panel.setNodeAlpha(0.4f);
					panel.setDocNodeSizeScale(14);
					panel.setRenderCluster(true);
					panel.paintImmediately(panel.getBounds());
				}else if(text.equals("Cluster Membership")){
					panel.setRenderByVector(GraphPanel.RenderDefault);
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
					// Turns cluster label placement on; there is no matching branch to turn it
					// off.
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
			
			// Each color picked in the chooser also switches label shadows on before the color is
			// applied.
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
		// The zip handler extracts the file. A null result means nothing is opened and no message
		// is shown.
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
		// Reads one serialized Layout object. Any failure is printed and leaves layout null, which
		// the next check reports to the user.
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
		// the project home is the folder of the file, where the window saved it
		info.setProjectHome(f.getAbsoluteFile().getParentFile());
		// The signature, repository, intervals, matrices and slice count all come from the saved
		// file, while the labeling and scale settings are fixed defaults.
		Signature signature = layout.signature;
		String selectedRepository = layout.selectedRepository;
		boolean labelKeyTermsOnly = true;
		boolean layoutTimeZone = false;
		float layoutscale = 1.0f;
		int tz = layout.tz;
		// periodID equals tz, so the new window is titled "Merged".
		int periodID =tz;
		ArrayList<Interval> intervals = layout.intervals;
		SparseDoubleMatrix2D mat = layout.mat;
		int size = mat.rows();
		float[] citations = layout.getCitations();
		// A null citations array marks a layout file that cannot be opened this way, and the
		// method stops with a message.
		if( citations == null ){
			JOptionPane.showMessageDialog(null, "You are attempting to open a layout file generated by an earlier version of SolveNor. Please run the demo project and open the layout file from within the visualization window there.");
			return;
		}
		ArrayList<String> labelVec = new ArrayList<String>();
		// The array is sized by the matrix rows but filled for each saved node, so the node count
		// must not exceed the row count.
		Article[] tops = new Article[size];
		Node n = null;
		size = layout.nodesVec.size(); // new size
		for(int i=0; i<size; i++){
			n = layout.nodesVec.get(i);
			tops[i] = n.getArticle();
			labelVec.add(n.getID());
		}//end for
		// A new network is rebuilt from the saved matrix, the node IDs and their articles.
		CitationNetwork net = new CitationNetwork(mat, labelVec, tops); 
		float threshold_ccv = layout.threshold_ccv;
		SparseDoubleMatrix2D timed = layout.timed;
		
		Spring sp = new Spring(info, signature, selectedRepository, labelKeyTermsOnly, layoutTimeZone, layoutscale, periodID,
				intervals, size, net, citations, threshold_ccv, tops,
				timed, tz, true);
		
		
		// built here, as start() does in the background, so that the saved layout replaces the
		// network only after the window has added its own; the layout thread starts after it
		sp.setGUI();
		
		
		// Wait until the graph panel is available
		GraphPanel p = null;
		// Since setGUI has already run, the panel normally exists on the first pass after 100 ms.
		// A null panel throws inside the try and the loop waits again.
		while( p == null ){
			try{
				Thread.sleep(100);
				p = sp.getGraphPanel();
				// The panel is frozen before the saved layout is loaded, and only then is the
				// layout started.
				p.setFREEZE(true);
			}catch(Exception e){
				System.err.println("Spring(5450): "+e.getMessage());
			}
		}//end while
		p.reload(layout);
		p.start();
	}// load and display saved layout
	
	

//end
	
	public boolean IsBatchMode() {
		// True only while batchModeRun is running, or after setBatchMode(true).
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

	/**
	 * setSelected fires the box's item listener, so selecting it also enables placement and stops
	 * the layout.
	 */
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
	
	/**
	 * Node fill color is applied live from the chooser and the panel is repainted.
	 */
	public void chooseFillColor(){
		jcc = new JColorChooser();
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
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setVisible(true);
	}
	
	/**
	 * Node outline color is applied live in the same way.
	 */
	public void chooseOutlineColor(){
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

	/**
	 * Apply the clustering algorithm to cluster the whole network.
	 * @param mode if 1, the user is asked whether to store the cluster membership in a local MySQL
	 * database and an optimal partition is searched for.
	 */
	public void clustering(int mode){
		
		// The search for a better partition can also be switched on by a zero structural entropy
		// result.
		boolean FindOptimalPartition = false;

		// Only mode 1 asks about MySQL. A null answer or anything not starting with "yes" turns
		// database loading off, and every other mode also turns it off.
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
				
		// The wait cursor is reset on the success path and in the catch block.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		boolean UseSpecturalClustering = false;

		CompletionService<int[][]> cservice = null;
		ExecutorService eservice = null;
		Future<int[][]> pending = null;

		// The spectral branch runs only when this local flag is true. Otherwise the partition
		// comes from the Adaptor on the same matrix.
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
			// Modularity and structural entropy of the first partition are computed before any
			// search. Their values are used when no search runs.
			float q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);  
			float H_mat = StructuralEntropy.structuralEntropy(partition, mat.rows());
			
			if(H_mat == 0){
				FindOptimalPartition = true;
			}

			// The seven-way search needs both flags. It tries alpha values from 0.1 to 0.7 in
			// steps of 0.1.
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
				// The pool has at least seven threads, or one per available core when there are
				// more cores.
				eservice = Executors.newFixedThreadPool(Math.max(cores, numOfTasks));
				cservice = new ExecutorCompletionService<int[][]>(eservice);				

				SpectralClustererCallable[] scc = new SpectralClustererCallable[numOfTasks];
				int partitions[][][] = new int[numOfTasks][][];
				ArrayList<Future<int[][]>> pending_results = new ArrayList<Future<int[][]>>();

				float[] alphas = new float[numOfTasks];
				for(int i=0; i<numOfTasks; i++){
					// alphas[i] = 0.1 × (i + 1), so i = 0 gives 0.1 and i = 6 gives about 0.7 in
					// float arithmetic.
					alphas[i] = 0.1F*(i+1);
					scc[i] = new SpectralClustererCallable(String.valueOf(alphas[i]), mat);
					scc[i].setAlphaStar(alphas[i]); // alpha as a parameter
					pending = cservice.submit(scc[i]);
					pending_results.add(pending);
				}

				int bestIndex = -1;
				String[] r = new String[numOfTasks];
				// Results are collected in submission order, and get() blocks until each one
				// finishes.
				for(int i=0; i<numOfTasks; i++){

					pending = pending_results.get(i);

					try{						
						partitions[i] = pending.get();  
						q = NetworkModularity.Q(mat, partitions[i], NodeDegreeWeighted);
						s = NetworkModularity.Silhouttes(mat, partitions[i]);
						S = NetworkModularity.averageSilhouette(s);
						H_mat = StructuralEntropy.structuralEntropy(partitions[i], mat.rows());
						String result = "";							
						// A partition with zero entropy is left out of the report and can never
						// become the best.
						if(H_mat > 0){
							result = i  + "\t" + fmt.format(alphas[i]) + "\t" + fmt.format(q) + "\t" + fmt.format(S) + "\t" + partitions[i].length + "\t" + fmt.format(H_mat) + "\n";
						}
						r[i] = result;
						System.err.print(result);							
						
						// The best option has the highest modularity below exactly 1 with positive
						// entropy. bestIndex stays -1 if no option qualifies.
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

					// The dialog suggests bestIndex. Parsing the answer fails on cancel, and the
					// catch then keeps the last partition and values computed in the loop.
					String choice = (String)JOptionPane.showInputDialog(this, new TextArea(results + "\nTo accept the recommended option, press OK.\nTo make your own choice, enter the corresponding option number.\nIn general, you should maximize the modularity and sihouette values.\n", 12, 60), bestIndex);    			    		

					selectedIndex = Integer.parseInt(choice);

					// Choosing the suggested option reuses its stored values. Any other index has
					// its modularity and silhouettes recomputed from that partition.
					if (selectedIndex == bestIndex) {
						alpha = bestAlpha;
						q = bestQ;
						s = best_s;
						S = best_S;
						partition = partitions[bestIndex];
					}
					else {
						partition = partitions[selectedIndex];
						q = NetworkModularity.Q(mat, partition, NodeDegreeWeighted);
						s = NetworkModularity.Silhouttes(mat, partition);   
						S = NetworkModularity.averageSilhouette(s);
					}
				}catch(Exception e){System.err.println("Spring(5474): " + e.getMessage());}			
				System.err.println( fmt.format(alpha) + "\t" + fmt.format(q) + "\t" + fmt.format(S) + "\t" + partition.length + " (Optimal by Q*S or by your choice)");    		    		    			
				System.err.println("======================");
			}   	    	

			// The modularity shown comes from the search choice when one ran, and otherwise from
			// the first partition.
			panel.setModularity(q);	    	

			float[] S = NetworkModularity.Silhouttes(mat, partition);
			panel.setSilhouettes(S);	 	    	

			long stopTime = System.currentTimeMillis();
			long runTime = stopTime - startTime;
			System.err.println("\nClustering (Completion Time): " + runTime/1000f + " seconds");	     
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

			// The display defaults after clustering: loosening toggled, labels, hulls, fills and
			// circles on, IDs off. Hulls are colored by citing year and labels are dark red.
			panel.toggleLoosenClusters();
			panel.setShowClusterLabels(true);
			panel.setShowConvexHull(true);
			panel.setFillConvex(true);
			panel.setShowCircle(true);
			panel.setShowClusterIDs(false);
			// Clusters are drawn from the new partition before cluster rendering is switched on.
			panel.clusterRenderer(partition);   	    	
			panel.setRenderCluster(true);
			panel.setFillConvexByAvgCitingYear(true);
			panel.setClusterLabelColor(new Color(128, 0, 0));
			panel.repaint();   
		}catch(Exception e){
			
			// Any failure after partitioning is printed, shown as a dialog and leaves the default
			// cursor back in place. The partition already assigned is kept.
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
		
		// The layout is stopped so labeling works on fixed positions. The source is recorded on
		// the panel before labeling uses it.
		panel.stop();
		
	
		panel.setClusterLabelSource(_source);
		
		
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		try{
			// Labeling runs before log-likelihood ratios are computed. LSI labels are then
			// selected, silhouette data is added, membership is optionally stored, and the
			// clusters are re-rendered.
			panel.labelAllClusters(_source);
			panel.computeLogLikelihoodRatio();			
			panel.setClusterLabelType(ClusterInfo.LabelByFreq);
			panel.updateClusterInfoMap_Silhouette();
			if(this.LoadClusterMembershipToDB == true) panel.loadClusterMembershipToDB();
			panel.clusterRenderer(partition);
			setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

		}catch(Exception e){ System.err.println("Spring(6769):" + e.getMessage()); e.printStackTrace();}

		// The Labels tab is selected even when labeling failed, because this call is outside the
		// try block.
		mainControlPanel.setSelectedComponent(labels_TAB);				
	}

	public void labelAllClustersByYear() {				
		// Two prompts set the LSI dimensions and the terms per dimension. Cancelling either one
		// returns before any listing is done.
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
		// Mode 3 lists the terms year by year and shows them in the Clusters tab.
		this.setTextOnClusterLSAPanel(panel.listLSARankedClusterTerms(3));
		
		this.setFocusOnClusterLSAPanel();
		panel.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));	

		// In timeline view the panel is redrawn so the year-by-year labels appear at once.
		if (this.panel.currentView == GraphPanel.TimelineView) {
			panel.repaint();
			panel.revalidate();
		}
	}
	
	/**
	 * Opens the CSV merge tool on the project home.
	 */
	private void mergeCSV() {		
		new CSV(currentProject.getProjectHomePath());		
	}
	

	public void linkEnhancement() {
		
		// Link filtering needs a partition, so one is computed first when missing.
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
	

// Spring
}
