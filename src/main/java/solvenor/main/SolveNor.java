package solvenor.main;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.ctsa.Category;
import solvenor.io.data.kml.Affiliation;
import solvenor.network.CitationNetwork;
import solvenor.network.CitationNetworks;
import solvenor.network.NetworkType;
import solvenor.network.TimedLink;
import solvenor.network.algorithm.PathfinderCallable;
import solvenor.network.algorithm.sva.BrokerageDetection;
import solvenor.network.algorithm.sva.Entropy;
import solvenor.text.terms.BurstManager;
import solvenor.text.terms.Lemmatizer;
import solvenor.text.terms.Stopwords;
import solvenor.text.terms.WordCount;
import solvenor.util.project.Config;
import solvenor.util.project.MetaData;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;
import solvenor.view.gui.GUI;
import solvenor.view.gui.SwingWorker;
import solvenor.viz.Spring;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Dates;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ProcessingTime;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import solvenor.io.FileIO;
import solvenor.io.Log;
import solvenor.io.data.DataGUI;
import solvenor.io.data.dialogweb.DialogWeb;
import solvenor.io.data.elsevier.consyn.database.PredicateTreeView;
import solvenor.io.data.elsevier.consyn.predications.FileFilterSVO;
import solvenor.io.data.elsevier.consyn.predications.Proposition;
import solvenor.io.data.elsevier.consyn.predications.QueryPattern;
import solvenor.io.data.elsevier.consyn.predications.SVO_IO;
import solvenor.io.data.elsevier.consyn.predications.SVO_Viz;
import solvenor.io.data.elsevier.consyn.predications.extraction.plugins.SVOExtractionPlugin;
import solvenor.io.data.elsevier.consyn.xml.FulltextXMLParser;
import solvenor.io.data.graphml.GraphML;
import solvenor.io.data.kml.Main;
import solvenor.io.data.umls.UMLSLoader;
import solvenor.io.data.uspto.googlebulk.DownloadFromGoogle;
import solvenor.io.data.uspto.googlebulk.XMLParserStAX;
import solvenor.io.data.uspto.googlebulk.utilities.Utility;
import solvenor.io.data.wos.Selector;
import solvenor.io.data.xml.parsers.PILOT2WOS;
import solvenor.io.data.xml.parsers.XML2WOSdom;
import solvenor.io.database.mysql.burst.BurstDetectionOnMySQL;
import solvenor.io.net.Download;
import solvenor.io.webservices.yahoo.YahooMap;
import solvenor.log.analyzer.LogGenerator;
import solvenor.network.Centrality;
import solvenor.network.GraphMLView;
import solvenor.network.Network;
import solvenor.project.contests.InfoVisContest;
import solvenor.text.fulltext.Fulltext;
import solvenor.text.lsa.GuiPanel;
import solvenor.text.terms.WordList;
import solvenor.util.About;
import solvenor.util.ChangeLog;
import solvenor.util.listener.SolveNorItemListener;
import solvenor.viz.basemap.JournalsBaseMap;
import com.centerkey.utils.BareBonesBrowserLaunch;
import edu.rendanor.solvenor.util.ZipHandler;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import test.quickstart;
import solvenor.io.SliceImage;
import solvenor.io.data.citeseer.SearchPanel;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.io.data.pajek.PajekNetworkFormat;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.Constant;
import solvenor.network.BibliographicCoupling;
import solvenor.network.algorithm.Kruskal_TEST;
import solvenor.text.terms.Burst;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.Executors;
import solvenor.io.WindowsAltFileSystemView;
import solvenor.io.data.ctsa.CTSA;
import solvenor.io.filters.InputFilenameFilter;
import solvenor.network.algorithm.Pathfinder;
import solvenor.viz.tree.ConceptTree;
import solvenor.viz.tree.TreeBuilder;
import edu.rendanor.solvenor.util.Decimal;
import edu.rendanor.solvenor.util.Password;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import solvenor.io.data.pubmed.PublicationType;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.data.wos.isi.C1Parser;
import solvenor.io.data.wos.isi.Ref;
import solvenor.text.PluralRemoval;
import solvenor.text.terms.Terms;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvenor.io.filters.FileChooserFileTypeFilter;
import solvenor.network.TimedLinkComparator;
import solvenor.text.terms.BurstParameter;
import solvenor.util.comparator.ArticleComparator;
import solvenor.util.comparator.ArticleComparatorByUsage180;
import solvenor.util.comparator.ArticleComparatorByUsage2013;
import solvenor.util.comparator.ArticleComparatorNormalized;
import java.io.ObjectInputStream;
import java.text.DecimalFormat;
import java.util.Collections;
import solvenor.io.data.CSV;
import solvenor.network.NetworkLoader;
import solvenor.util.comparator.IntAsStringComparator;
import solvenor.viz.DrawGraphML;
/**
 * The main window of SolveNor: its menus, options and analysis state.
 */
@SuppressWarnings("serial")
public class SolveNor extends JFrame implements ActionListener {
	SwingWorker worker;
	/** The thread of the current GO! run; Stop clears it, and the run ends before its next slice. */
	volatile Thread runner;
	/**
	 * Static state such as locale, signature and config is shared by every SolveNor window in the
	 * JVM, not kept per window.
	 */
	static Locale locale;
	static String country;
	public String defaultDirPath = System.getProperty("user.home");
	/**
	 * Resolved once per window from the user.home property, so the tagger model must sit under
	 * that user's .solvenor/resources folder; a different location means changing this string.
	 */
	final String model = System.getProperty("user.home") + File.separator + ".solvenor" + File.separator + "resources"
			+ File.separator + "wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";
	MaxentTagger tagger;

	int NounPhraseWordsMin;
	int NounPhraseWordsMax;
	int CTSALabelType;
	static boolean PasswordOn=false;
	Projects projects;
	Project currentProject;
	static Signature signature;
	static Config config;
	// controllers
	boolean ExportSpace=true;
	boolean ExportAbstract=false;
	boolean ExportMatrix=false;
	boolean Exclusion=false;
	boolean AffiliationReady=false;
	boolean AuthorGP=false;
	boolean AuthorED=false;
	boolean CSTA=false;
	Map<String,Category> ctsaLabels;
	Map<String,Integer> earliestAppearanceTimeTracker;
	boolean ShowViz=true;
	boolean GeoEncoding=false;
	boolean ChineseEncoding=false;
	boolean BrokerageDetectionOn=false;
	Set<String> exclusionSet;
	Map<String,String> aliasMap;
	boolean debug=false;
	/**
	 * Starts as "DCA", the same analysis that dcaItem selects.
	 */
	String ANALYSIS="DCA";
	static int titleLength;
	boolean parallel=true;
	static ThreadGroup threadGroup;
	static Thread[] threads;
	static Dates d=new Dates();
	/**
	 * If the JVM does not define sun.arch.data.model, the concatenation yields "null-bit" rather
	 * than throwing.
	 */
	public static String version="5.0.R7 SE (" + System.getProperty("sun.arch.data.model") + "-bit)";
	static String buildDate="May 4, 2017";
	static String expireDateS="December 31, 2018";
	static String preExpire="December 31, 2018";
	/**
	 * Safe to read SolveNor.d here: static initializers run before any instance field
	 * initializer, so d is already set when the window is built.
	 */
	String currentTime=SolveNor.d.getCurrentTime();
	GUI gui;
	static String dataPath;
	static String projectHomePath;
	static BurstManager burstMan;
	File dir;
	ArrayList<Interval> intervals;
	ArrayList<Affiliation> affiliations;
	int id;
	/**
	 * One sorted map per time slice, keyed by string; a slice's index must match across space,
	 * citer_space and _space.
	 */
	TreeMap<String,Article>[] space;
	TreeMap<String,Article>[] citer_space;
	TreeMap<String,Article>[] _space;

	/*
	 * records
	 * thresholds: c, cc, ccv
	 * matrix size
	 */
	int records;
	int subtotal;
	int empty;
	int[] threshold_c;
	int[] threshold_cc;
	float[] threshold_ccv;
	int msize;
	int delta;
	double minBurstWeight;

	int ngram;
	ArrayList<Article> [] topCited;	
	
	Map<String,WordCount> wordMap;
	String tag;
	Runtime r; 
	PathfinderCallable[] pf;
	long freeMem;
	SparseDoubleMatrix2D[] ccmat;

	
	CitationNetwork[] nets;
	CitationNetworks networks;
	Article[][] tops;
	int[] ccsize;
	HashSet<TimedLink>[] links;
	ArrayList<TimedLink>[] rawLinks;
	/**
	 * Codes for the link similarity measure; LinkSim holds one of these three values.
	 */
	public final static int Cosin=0;
	public final static int Dice=1;
	public final static int Jaccard=2;
	/**
	 * Starts at 0, so Cosin is the measure until a different one is chosen.
	 */
	public int LinkSim=0;
	
	float[][] citations;
	int pairs;
	String [] merged_keys; 
	
	SparseDoubleMatrix2D timed;
	Spring msp;
	Spring[] sp;
	
	BrokerageDetection brokerageDetector;
	
	// Menus
	JMenu fileMenu;
	JMenu metricsMenu;
	JMenu projectsMenu;
	JMenu dataMenu,networkMenu;
	JMenu analyzeMenu;
	JMenu textMenu;	
	JMenu geospatialMenu;
	JMenu overlayMapsMenu;
	JMenu demoMenu;
	JMenu preferencesMenu;
	JMenu galleryMenu;
	JMenu helpMenu;
	JMenu resourcesMenu;
	JMenuBar menubar;
	JMenuItem getScopusDemoItem;
	JMenuItem getCSSCIDemoItem,getCNKIDemoItem,getCSCDDemoItem;
    JMenuItem openSliceImageItem, openLayoutItem,openLogItem,openItem,saveItem,exitItem,preprocessItem,dataItem,metricsItem;
    JMenuItem removeDuplicatesItem, UMLSItem, NSFAwardsItem,InfoVisContestItem;
    JMenuItem xmlItem,dialogwebItem,pilotItem,googleBulkItem;
    /**
     * Final with no initializer, so every constructor must assign these three items exactly once
     * or the class will not compile.
     */
    private final JRadioButtonMenuItem gbulkDownloadItem,gbulkUnpackZipFilesItem,gbulkParseXMLFilesItem;
    JMenuItem elsevierConsynItem;
    private final JRadioButtonMenuItem fulltextXMLParserItem,extractSVOsItem,exportSVOsToFileItem,visualizeSVOsItem,predicateTreeItem;
    JMenuItem wosExtractionItem,fulltextExtractionItem,textExtractionItem,viewSavedOntoItem;
    JMenuItem LSAItem,idfItem,summarizationItem,topicTreeItem;
    JMenuItem importNetworksItem,networkItem,viewGraphMLItem;
    JMenu markersMenu;
    JMenuItem geoMapItem,GoogleEarthItem,exportKMLItem,clearMarkersItem;
    JRadioButtonMenuItem vizItem,geoEncodingItem,chineseEncodingItem;
    JRadioButtonMenuItem brokerageDetectItem;
    JMenuItem JCRmapOverlayItem,coauthorItem,acaItem,dcaItem,jcaItem,burstOutItem,burstInItem,csv2gmlItem;
    JMenuItem quickstartDemoItem,wosDemoItem,graphDemoItem,graphDemoItem2,graphDemoItem3;
    JMenuItem vizTerrorismItem,viz19iSchoolsItem,vizSDSSItem,vizNanoScienceItem;
    JMenuItem bibexcelHome,divaHome,histciteHome,loetHome,sitkisHome,nwbHome,popHome,scimagoHome,prefuseHome,pajekHome,otherSoftwareHome;
    JMenuItem sospHome;
    JMenuItem solvenorHome,solvenor101, eBookItem, tutorialVideoItem1, tutorialVideoItem2, tutorialVideoItem3, glossaryItem;
    JMenuItem aboutItem,changelogItem;
	public static NetworkType networkType=new NetworkType();
	boolean SaveMergedSliceFiles;
	Stopwords stopwords;
	Stopwords stopwords_plus;
	public static Lemmatizer lemmatizer;
	
	boolean DataFileNameValid;   
	boolean selectG;
	boolean selectTopN;
	boolean selectTopNpct;
	boolean selectByThreshold;
    boolean selectUsage180;
	boolean selectUsage2013;
	boolean selectTCInterval=false;
	int h_index;
	int topN;
	int topNpctCap;
	int usage180;
	int usage2013;
	int tc_lower_bound;
	int tc_upper_bound;
	float topNpct;
	/**
	 * Default year range of 2000 to 2010, used until the data sets its own bounds.
	 */
	int data_min_year=2000;
	int data_max_year=2010;
	int total_record_count;

		Entropy entropy;
		
		boolean AuthorProcessDone=false;
		
		private JMenuItem clumpingItem;
		private JMenuItem mergeCSVItem;
		private JMenuItem termFromFulltextItem;
		private JMenuItem multipleFoldersOfFulltextItem;
		private JMenuItem setPartitionAlphaItem;
		private float alpha_star;
		private boolean citeseer;
		private HashMap<Integer, Float> citation_average_by_py;
		// CLUMPING
		// no limit (-1) unless a GO! on the Web of Science tab reads it from the project's config
		private int LookBackTime = -1;
		private boolean GlobalCheck;
		
		private boolean Filter_SO_field,Filter_SC_field;
		private Set<String> sourcesToRetain,categoriesToRetain;
		/**
		 * Final and assigned only in a constructor; batchExportPajek holds the related flag
		 * separately.
		 */
		private final JMenuItem batchExportPajekItem;
		private boolean batchExportPajek;
		private ProcessingTime processingTime;
		private ExecutorService eservice;
		private CompletionService<SparseDoubleMatrix2D> cservice;
		private ArrayList<Future<SparseDoubleMatrix2D>> pending_pfnets;
		private HashSet<Object> UniqueIDTracker;
		private final JRadioButtonMenuItem fulltextXMLParserHelpItem;
		MetaData metaData;
		public static String dataSource;
		private float minimumThresholdValue;
		/**
		 * The only maximum given a starting value; the other MAX_ fields start at Java's default
		 * of 0.
		 */
		public static int MAX_Citations=1;
		public static double MAX_BC;
		public static double MAX_EC;
		public static double MAX_Sigma;
		public static double MAX_Burst;
		public static int MAX_TC;
		public static int MAX_U1;
		public static int MAX_U2;
		
		
		public static String perlHomePath;
		

		/**
		 * Enables saving and the ACA, DCA and JCA analyses, and disables only the WoS demo item.
		 * All five items must already be created, or this throws NullPointerException.
		 */
		public void hideFunctions() {
			saveItem.setEnabled(true);

			acaItem.setEnabled(true);
			dcaItem.setEnabled(true);
			jcaItem.setEnabled(true);
			wosDemoItem.setEnabled(false);
		}

    /**
     * Builds the main window with its menus, listeners and the GUI panel.
     *
     * @param dataPath  - The default input path.
     * @param burstB    - The BurstManager.
     * @param country   - The country.
     */
    public SolveNor(String dataPath, BurstManager burstB, String country) {

        // The statics set in this constructor (locale, signature, titleLength, threadGroup,
        // dataPath) are replaced on every construction and shared by all instances. locale must be
        // set before the log entries below read it.
        locale = Locale.getDefault();
        processingTime = new ProcessingTime();
        batchExportPajek = false;
        brokerageDetector = null;
        alpha_star = 0.5F;

        // The beta suffix is added before the title, the log entries and signature.setVersion read
        // version, so all three carry it.
        if (VersionControl.PublicRelease == false) {
            version += " beta";
        }

        super.setTitle("SolveNor " + version + " - (c) 2003-"
                + Calendar.getInstance().get(Calendar.YEAR)
                + " Jordan Vale - Home: "
                + System.getProperty("user.home"));

        // Local usage logging is set up only in public releases. setup comes before the first
        // save.
        if (VersionControl.PublicRelease) {
            // logging information locally
            LogGenerator.setup();
            LogGenerator.save("Main", "Version", version);
            LogGenerator.save("Main", "Build Date", buildDate);
            LogGenerator.save("Main", "Country",
                    SolveNor.locale.getDisplayCountry());
            LogGenerator.save("Main", "Language",
                    SolveNor.locale.getDisplayLanguage());
        }

        networkType = new NetworkType();

        SolveNor.signature = new Signature();

        // refresh the host version number
        signature.setVersion(version);

        this.stopwords = new Stopwords();
        // A second stopword list is read from the user's .solvenor folder, in addition to the one
        // built with no arguments.
        this.stopwords_plus = new Stopwords(System.getProperty("user.home")
                + File.separator + ".solvenor");

        this.lemmatizer = new Lemmatizer();
        // If the tagger model cannot be loaded, tagger stays null and construction continues. Any
        // code using tagger has to allow for null.
        try {
            this.tagger = new MaxentTagger(model);
        } catch (Exception e) {
            this.tagger = null;
            System.err.println("SolveNor(487): " + e.getMessage());
        }
        this.exclusionSet = new HashSet<>();
        this.aliasMap = new HashMap<>();

        // length of the base title, so that an analysis suffix can be replaced later
        titleLength = this.getTitle().length();

        threadGroup = new ThreadGroup("Parallel Pathfinder Group");

        SolveNor.dataPath = dataPath;
        this.r = Runtime.getRuntime();
        // Reads the static burstMan, which must already be set when this constructor runs;
        // otherwise this line throws NullPointerException.
        this.minBurstWeight = burstMan.getBurstWeight();

        this.ngram = 4;

        this.fileMenu = new JMenu("File");
        metricsMenu = new JMenu("Metrics");
        this.projectsMenu = new JMenu("Projects");
        this.dataMenu = new JMenu("Data");
        this.textMenu = new JMenu("Text");

        this.geospatialMenu = new JMenu("Geographical");
        this.overlayMapsMenu = new JMenu("Overlay Maps");

        // The handler flips the field and then sets the item's selection from it, so the check
        // mark and ShowViz stay equal even though the item also toggles itself on click.
        vizItem = new JRadioButtonMenuItem("Show/Mute Visualization Window");
        vizItem.setToolTipText("Once the network is ready, show it or mute");
        vizItem.setSelected(this.ShowViz);
        vizItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent a) {
                ShowViz = !ShowViz;
                vizItem.setSelected(ShowViz);
                LogGenerator.save("Main", "Preferences",
                        "Show/Mute Visualization Window: " + ShowViz);
            }
        });

        chineseEncodingItem = new JRadioButtonMenuItem(
                "Chinese Encoding for CNKI or CSSCI");
        chineseEncodingItem
                .setToolTipText("Select this for CNKI or CSSCI; Unselect this for CSCD");
        chineseEncodingItem.setEnabled(true);
        chineseEncodingItem.setSelected(this.ChineseEncoding);
        chineseEncodingItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent a) {
                // Same flip-and-sync pattern as the visualization item. The dialog reports the new
                // value: selected for CNKI or CSSCI, unselected for CSCD, per the tooltip.
                ChineseEncoding = !ChineseEncoding;
                chineseEncodingItem.setSelected(ChineseEncoding);
                JOptionPane.showMessageDialog(null,
                        "Current Encoding: " + ChineseEncoding);
                LogGenerator.save("Main", "Preferences",
                        "Chinese Encoding: " + ChineseEncoding);
            }
        });

        geoEncodingItem = new JRadioButtonMenuItem("GeoEncoding");
        geoEncodingItem.setToolTipText("Retrieve geoencoding from Yahoo! webservices");
        geoEncodingItem.setSelected(GeoEncoding);
        geoEncodingItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent a) {
                GeoEncoding = !GeoEncoding;
                geoEncodingItem.setSelected(GeoEncoding);
                LogGenerator.save("Main", "Geographical Maps",
                        "GeoEncoding: " + GeoEncoding);
            }
        });

        this.markersMenu = new JMenu("Markers");
        // AffiliationReady is false at this point, so the markers menu, thematic maps, KML export
        // and clear-markers items all start disabled.
        if (this.AffiliationReady == false) {
            this.markersMenu.setEnabled(this.AffiliationReady);
        }

        GoogleEarthItem = new JMenuItem("Generate Google Earth Maps (KML 2.0)");
        GoogleEarthItem.setToolTipText("Generates KML maps viewable with Google Earth.");
        GoogleEarthItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent a) {
                LogGenerator.save("Main", "Geospatial Maps",
                        "Generate Map Overlays (KML)");
                new Main();
            }
        });

        geoMapItem = new JMenuItem("Thematic Maps");
        if (this.AffiliationReady == false) {
            this.geoMapItem.setEnabled(this.AffiliationReady);
        }
        geoMapItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent a) {

                LogGenerator.save("Main", "Geospatial Maps",
                        "Thematic Maps");

                // Writes yahoomap.html into projectHomePath from the collected affiliations. The
                // URL built below points at that same file in the same folder.
                YahooMap.createAJAXMapHTML(affiliations, 600, 400,
                        0.0F, 0.0F, 16, projectHomePath);
                String path = "file:///" + projectHomePath
                        + File.separator + "yahoomap.html";
                String[] urlparts = path.split("\\\\");
                StringBuilder buf = new StringBuilder();
                for (int i = 0; i < urlparts.length - 1; i++)
                    buf.append(urlparts[i] + "/");
                buf.append(urlparts[urlparts.length - 1]);
                try {
                    YahooMap.openNewBrowserWindow(new URL(
                            buf.toString()));
                } catch (Exception e) {
                    JOptionPane.showMessageDialog(null, "Error: "
                            + e.getMessage());
                    System.err.println("SolveNor(566): " + e.getMessage());
                }
            }
        });

        brokerageDetectItem = new JRadioButtonMenuItem(
                "Structural Variation Analysis (SVA)");
        brokerageDetectItem
                .setToolTipText("Enable/disable the structural variation analysis functions. See:\n"
                        + "Vale, J. (2012) Predictive effects of structural variation on citation counts. \n"
                        + "Journal of the American Society for Information Science and Technology, 63(3), 431-449.");
        brokerageDetectItem.setSelected(this.BrokerageDetectionOn);
        brokerageDetectItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent a) {
                BrokerageDetectionOn = !BrokerageDetectionOn;
                brokerageDetectItem.setSelected(BrokerageDetectionOn);
                String status = "off";
                if (BrokerageDetectionOn == true) {
                    status = "on";
                    // Turning SVA on raises the centrality cut-off to 100000 nodes, and turning it
                    // off sets 350. Either toggle replaces any value entered through the
                    // centrality preference item.
                    Centrality.SetMax(100000);
                } else {
                    Centrality.SetMax(350);
                }
                JOptionPane.showMessageDialog(null,
                        "Structural variation analysis is " + status + ".");
                LogGenerator.save("Main", "Analytics",
                        "Structural Variation: "
                                + String.valueOf(BrokerageDetectionOn));

            }
        });

        JMenuItem downloadPaperPredictiveEffectsItem = new JMenuItem(
                "Vale (2012) Predictive Effects");
        downloadPaperPredictiveEffectsItem
                .setToolTipText("View the Predictive Effects paper (PDF) in your browser");
        downloadPaperPredictiveEffectsItem
                .addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (e.getSource().equals(
                                downloadPaperPredictiveEffectsItem)) {
                            LogGenerator.save("Main", "Analytics",
                                    "Structural Variation: Paper");
                            String home = "http://onlinelibrary.wiley.com/doi/10.1002/asi.21694/abstract";
                            BareBonesBrowserLaunch.openURL(home);
                        }
                    }
                });

        JMenuItem downloadRscriptItem = new JMenuItem(
                "R Script for ZINB and NB");
        downloadRscriptItem
                .setToolTipText("View/Download the R Script for zero-inflated negative binomial (ZINB) or NB");
        downloadRscriptItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(downloadRscriptItem)) {
                    LogGenerator.save("Main", "Analytics", "R Script for ZINB");
                    String home = "http://cluster.example/solvenor/resources/R/predictive_effects.R";
                    BareBonesBrowserLaunch.openURL(home);
                }
            }
        });

        setPartitionAlphaItem = new JMenuItem(
                "Reset the default partition parameter");
        setPartitionAlphaItem.setToolTipText("Reset the default partition parameter");
        setPartitionAlphaItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent a) {
                setPartitionAlpha();
            }
        });

        openSliceImageItem = new JMenuItem("Open Slice Image File");
        openSliceImageItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent eView) {

                LogGenerator.save("Main", "Visualization",
                        "Open Slice Image File");

                clearMemory();
                openSliceImage();
            }
        });

        viewGraphMLItem = new JMenuItem("Visualize Network (GraphML)");
        viewGraphMLItem.setToolTipText("View networks in graphml");
        viewGraphMLItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent eView) {

                LogGenerator.save("Main", "Network Visualization",
                        "Network in GraphML");

                new GraphMLView();
            }
        });

        openLayoutItem = new JMenuItem("Open Saved Visualization");
        openLayoutItem.setEnabled(true);
        openLayoutItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent eView) {

                LogGenerator.save("Main", "Visualization",
                        "Open Saved Visualization");

                File f = FileIO.openFile(defaultDirPath,
                        "Select Saved Visualization (*.viz) to View");
                // A null result from the chooser and a missing file both get the invalid-file
                // message. defaultDirPath moves to the file's folder only on success, so the next
                // chooser opens there.
                if (f != null && f.exists()) {
                    defaultDirPath = f.getParent();
                    Spring.openSavedLayoutFile(f);
                } else {
                    JOptionPane.showMessageDialog(null,
                            "The selected file is invalid.");
                }
            }
        });

        openLogItem = new JMenuItem("Open Logfile");
        openLogItem.setEnabled(true);
        openLogItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent eView) {
                LogGenerator.save("Main", "File", "Open Logfile");
                Log.view();
            }
        });

        this.networkMenu = new JMenu("Network");
        this.analyzeMenu = new JMenu("Analytics");

        this.demoMenu = new JMenu("Test");
        this.preferencesMenu = new JMenu("Preferences");
        this.galleryMenu = new JMenu("Visualization");
        this.resourcesMenu = new JMenu("Resources");
        this.helpMenu = new JMenu("Help");

        openItem = new JMenuItem("Open");
        openItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {

                // The Go button is enabled and turned green only when opendir returns a folder; a
                // null result leaves it unchanged.
                dir = opendir(""); // Open a folder

                if (dir != null) {
                    gui.getGoButton().setEnabled(true);
                    gui.getGoButton().setBackground(Color.green);
                    gui.getGoButton().setEnabled(true);

                }

            }
        });

        saveItem = new JMenuItem("Save Current Parameters");
        saveItem.setToolTipText("Save the current setting to solvenor.parameters in the current project folder.");
        saveItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                LogGenerator.save("Main", "File", "Save Current Parameters");
                // Writes the current GUI parameters through the static signature; the tooltip
                // names solvenor.parameters in the current project folder as the target.
                SolveNor.signature.export(gui);
            }
        });

        exitItem = new JMenuItem("Exit");
        exitItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                LogGenerator.save("Main", "File", "Exit");
                // The log is closed first because System.exit does not return, so no later step
                // could close it.
                LogGenerator.close();
                System.exit(0);
            }
        });

        getScopusDemoItem = new JMenuItem("Download Scopus Demo");
        getScopusDemoItem
                .setToolTipText("Download the Scopus Demo project.");
        getScopusDemoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                LogGenerator.save("Main", "Projects", "Download Scopus Demo");
                JOptionPane
                        .showMessageDialog(null,
                                "You need to restart SolveNor to access the new Demo project.");
                // The download is queued only after the modal restart notice is dismissed. The new
                // demo project becomes available only after a restart.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ZipHandler zipHandler = new ZipHandler();
                        zipHandler.setSource("SCOPUS");
                        zipHandler.execute();
                    }
                });
            }
        });

        getCNKIDemoItem = new JMenuItem("Download CNKI Demo");
        getCNKIDemoItem
                .setToolTipText("Download the CNKI Demo project.");
        getCNKIDemoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                LogGenerator.save("Main", "Projects", "Download CNKI Demo");
                JOptionPane
                        .showMessageDialog(null,
                                "You need to restart SolveNor to access the new Demo project.");
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {

                        ZipHandler zipHandler = new ZipHandler();
                        zipHandler.setSource("CNKI");
                        zipHandler.execute();
                    }
                });
            }
        });

        getCSSCIDemoItem = new JMenuItem("Download CSSCI Demo");
        getCSSCIDemoItem
                .setToolTipText("Download the CSSCI Demo project.");
        getCSSCIDemoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                LogGenerator.save("Main", "Projects", "Download CSSCI Demo");
                JOptionPane
                        .showMessageDialog(null,
                                "You need to restart SolveNor to access the new Demo project.");
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ZipHandler zipHandler = new ZipHandler();
                        zipHandler.setSource("CSSCI");
                        zipHandler.execute();
                    }
                });
            }
        });

        getCSCDDemoItem = new JMenuItem("Download CSCD Demo");
        getCSCDDemoItem
                .setToolTipText("Download the CSCD Demo project.");
        getCSCDDemoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                LogGenerator.save("Main", "Projects", "Download CSCD Demo");
                JOptionPane
                        .showMessageDialog(null,
                                "You need to restart SolveNor to access the new Demo project.");
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        ZipHandler zipHandler = new ZipHandler();
                        zipHandler.setSource("CSCD");
                        zipHandler.execute();
                    }
                });
            }
        });

        JMenuItem editProject = new JMenuItem("Edit");
        editProject.setToolTipText("Edit the currently selected project.");
        editProject.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Project project = gui.getProjects().getCurrentInfo();
                LogGenerator.save("Main", "Projects", "Edit a Project: "
                        + project.getTitle());
                gui.getProjects().edit(project, "Edit Project", true);
            }
        });

        JMenuItem deleteProject = new JMenuItem("Delete");
        deleteProject.setToolTipText("Delete the currently selected project.");
        deleteProject.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String title = gui.getProjects().getCurrentInfo().getTitle();
                int confirm = JOptionPane
                        .showConfirmDialog(null,
                                "Are you sure to delete project entitled: "
                                        + title + "?");
                // showConfirmDialog returns YES_OPTION for "Yes", and OK_OPTION has the same value
                // (0), so this matches Yes. No, Cancel and closing the dialog all leave the
                // project in place.
                if (confirm == JOptionPane.OK_OPTION) {
                    gui.getProjects().delete(title);
                    LogGenerator.save("Main", "Projects", "Delete a Project: "
                            + title);
                }
            }
        });

        JMenuItem wordListItem = new JMenuItem("Edit n-grams in word.list");
        wordListItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LogGenerator.save("Main", "Text", "Edit n-grams in word.list");
                new WordList();
            }
        });

        preprocessItem = new JMenuItem("Filter");
        preprocessItem
                .setToolTipText("Select DT=Article records and rename filenames with the download prefix.");
        preprocessItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {

                LogGenerator.save("Main", "Data",
                        "Filter Downloaded Records (WoS)");

                // get rid of non-articles
                Selector.start(gui.reportArea);
            }
        });

        dataItem = new JMenuItem("Import/Export");
        dataItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                DataGUI data = new DataGUI();
                data.setVisible(true);
            }
        });

        // Google Bulk Patents
        gbulkDownloadItem = new JRadioButtonMenuItem(
                "Download zip files from Google");
        gbulkDownloadItem
                .setToolTipText("Download zip files of patents issued in a specified year to your local computer");
        gbulkDownloadItem.setSelected(true);
        gbulkDownloadItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Select a home folder and a year to process.

                JOptionPane
                        .showMessageDialog(
                                null,
                                "It may take about 15 min to download a year's zip files. \n"
                                        + "1. Select or create the home folder to store each year's patents.\n"
                                        + "2. Select the year you want to download.");
                JFileChooser jfc = new JFileChooser("D:\\Data\\");
                // restrict to directory selection
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int selection = jfc.showOpenDialog(null);
                // A cancelled chooser stops here, before any path is read.
                if (selection == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(null,
                            "File selection is canceled.");
                    return;
                }
                File baseDir = jfc.getSelectedFile();
                String baseDirPath = baseDir.getAbsolutePath();
				/*
				 * Download a year's zipped patent files to your local computer.
				 */
                String year = JOptionPane
                        .showInputDialog("Enter the year of the patents to download (e.g. 2007):");
                // The completion notice is shown once the DownloadFromGoogle constructor returns.
                new DownloadFromGoogle(baseDirPath, year);

                JOptionPane.showMessageDialog(null, "Download completed.");

            }
        });

        gbulkUnpackZipFilesItem = new JRadioButtonMenuItem(
                "Unpack downloaded zip files to XML files");
        gbulkUnpackZipFilesItem
                .setToolTipText("Unpack downloaded zip files to XML files");
        gbulkUnpackZipFilesItem.setSelected(true);
        gbulkUnpackZipFilesItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                JOptionPane
                        .showMessageDialog(
                                null,
                                "It may take a few minutes to unpack a year's zip files. \n"
                                        + "Select the main folder to proceed.\nSubfolders will be renamed after they are processed.");
                JFileChooser jfc = new JFileChooser("D:\\Data");
                // restrict to directory selection
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int selection = jfc.showOpenDialog(null);
                if (selection == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(null,
                            "File selection is canceled.");
                    return;
                }
                File baseDir = jfc.getSelectedFile();
                String baseDirPath = baseDir.getAbsolutePath();
				/*
				 * Unpack downloaded zipped files
				 */
                Utility.UnpackZipFiles(baseDirPath);

                JOptionPane.showMessageDialog(null, "Zip files unpacked.");
            }
        });

        gbulkParseXMLFilesItem = new JRadioButtonMenuItem(
                "Parse XML files and import to MySQL@localhost");
        gbulkParseXMLFilesItem
                .setToolTipText("Parse XML files and import patents to MySQL@localhost/comets");
        gbulkParseXMLFilesItem.setSelected(true);
        gbulkParseXMLFilesItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JOptionPane
                        .showMessageDialog(null,
                                "It may take hours to complete the process. \n"
                                        + "Select the xml folder to proceed.");
                JFileChooser jfc = new JFileChooser("D:\\Data\\GoogleBulk\\");
                // restrict to directory selection
                jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int selection = jfc.showOpenDialog(null);
                if (selection == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(null,
                            "Folder selection is canceled.");
                    return;
                }
                File baseDir = jfc.getSelectedFile();
                String baseDirPath = baseDir.getAbsolutePath();

                String batch_size = JOptionPane
                        .showInputDialog("Enter how many weeks of patents you want to process this time (e.g. 52 weeks):");
                // batch_size must parse as an integer number of weeks; Integer.parseInt throws
                // otherwise.
                new XMLParserStAX(baseDirPath, true, Integer
                        .parseInt(batch_size));

                JOptionPane.showMessageDialog(null,
                        "The patent insert process is completed.");
            }
        });

        googleBulkItem = new JMenu("Google Bulk Patents");
        ButtonGroup groupGoogleBulk = new ButtonGroup();
        // ButtonGroup.add deselects a button that is selected when the group already has a
        // selection. So of the three items marked selected above, only gbulkDownloadItem stays
        // selected once they are grouped.
        groupGoogleBulk.add(gbulkDownloadItem);
        groupGoogleBulk.add(gbulkUnpackZipFilesItem);
        groupGoogleBulk.add(gbulkParseXMLFilesItem);
        googleBulkItem.add(gbulkDownloadItem);
        googleBulkItem.add(gbulkUnpackZipFilesItem);
        googleBulkItem.add(gbulkParseXMLFilesItem);

        // Elsevier consyn journals
        elsevierConsynItem = new JMenu("Elsevier Consyn Journals");

        fulltextXMLParserItem = new JRadioButtonMenuItem(
                "1. Parse Fulltext in XML");
        fulltextXMLParserItem
                .setToolTipText("Parse XML as a single file, a zip file, or a directory");
        fulltextXMLParserItem.setEnabled(true);
        fulltextXMLParserItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                FulltextXMLParser.TaskAllocator();

            }
        });

        extractSVOsItem = new JRadioButtonMenuItem("2. Extract SVOs");
        extractSVOsItem.setToolTipText("Extract SVOs.");
        extractSVOsItem.setEnabled(true);
        extractSVOsItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new SVOExtractionPlugin();
            }
        });

        exportSVOsToFileItem = new JRadioButtonMenuItem(
                "3. Export SVO to File");
        exportSVOsToFileItem
                .setToolTipText("Export extracted SVOs from Consyn DB to download_unique_svo.txt");
        exportSVOsToFileItem.setEnabled(true);
        exportSVOsToFileItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                String project = "joi2";
                project = JOptionPane.showInputDialog(null,
                        "Enter the Project Name:", project);

                int maximum = 1000000;
                String max = JOptionPane.showInputDialog(null,
                        "Maximum records:", String.valueOf(maximum));
                // The entry must be an integer. Integer.parseInt throws NumberFormatException on
                // anything else, including the null from a cancelled dialog.
                maximum = Integer.parseInt(max);

                // Each prompt is pre-filled with its default. A cancelled prompt returns null in
                // place of the default.
                String keyword = "h-index";
                keyword = JOptionPane.showInputDialog(null,
                        "If you want to filter the records, enter a keyword:",
                        keyword);
                // Propositions are retrieved and the connection is shut down before export.
                // exportUniquePropositions receives the returned list and a fixed output folder.
                SVO_IO db = new SVO_IO("consyn");
                db.connect();
                QueryPattern p = new QueryPattern();
                p.setContextPattern(keyword);
                ArrayList<Proposition> propositions = db
                        .Consyn_RetrievePropositionsFromDB(maximum, project, p);
                db.shutdown();

                db.exportUniquePropositions(propositions, "D://temp");
            }
        });

        predicateTreeItem = new JRadioButtonMenuItem("5. Predicate Tree");
        predicateTreeItem
                .setToolTipText("Retrieve predicates from the consyn DB and show them in a predicate tree");
        predicateTreeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                PredicateTreeView ptv = new PredicateTreeView();
                String project = "joi2";
                project = JOptionPane.showInputDialog(null,
                        "Enter the Project Name:", project);

                int maximum = 1000;
                String max = JOptionPane.showInputDialog(null,
                        "Maximum records:", String.valueOf(maximum));
                try {
                    // Any parse failure, including a cancelled dialog, falls back to 1000 records.
                    maximum = Integer.parseInt(max);
                } catch (Exception x) {
                    maximum = 1000;
                }

                String keyword = "h-index";
                keyword = JOptionPane.showInputDialog(null,
                        "If you want to filter the records, enter a keyword:",
                        keyword);

                QueryPattern p = new QueryPattern();
                p.setContextPattern(keyword);

                ptv.populate(maximum, project, p);
                ptv.display(project.toUpperCase(), true);
            }
        });

        visualizeSVOsItem = new JRadioButtonMenuItem(
                "4. Visualize Exported SVOs");
        visualizeSVOsItem
                .setToolTipText("Visualize SVOs saved in the file download_unique_svo.txt");
        visualizeSVOsItem.setSelected(false);
        visualizeSVOsItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                String projectDir = "C:\\Users\\jdoe\\.citespace\\Examples\\Projects\\Terrorism";
                JOptionPane
                        .showMessageDialog(null,
                                "Select the project folder that contains download_unique_svo.txt.");

                JFileChooser jfc = new JFileChooser(projectDir);
                // The filter only narrows what the chooser lists; the user can still type another
                // name. The exact, case-sensitive name check below is what enforces
                // download_unique_svo.txt.
                jfc.setFileFilter(new FileFilterSVO("download_unique_svo",
                        "txt"));
                jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
                int selection = jfc.showOpenDialog(null);
                if (selection == JFileChooser.CANCEL_OPTION) {
                    JOptionPane.showMessageDialog(null,
                            "Folder selection is canceled.");
                    return;
                }
                File selected = jfc.getSelectedFile();
                // isFile is false for directories and for paths that do not exist, so both are
                // rejected here.
                if (selected.isFile() == false) {
                    JOptionPane.showMessageDialog(null,
                            "Please try again and make sure you select a file.");
                    return;
                }
                String filename = selected.getName();
                if (filename.equals("download_unique_svo.txt") == false) {
                    JOptionPane.showMessageDialog(null,
                            "download_unique_svo.txt file is not found.");
                    return;
                }

                int topN = 500;
                new SVO_Viz(selected, topN);
            }
        });

        fulltextXMLParserHelpItem = new JRadioButtonMenuItem("6. Help");
        fulltextXMLParserHelpItem.setToolTipText("Show help messages");
        fulltextXMLParserHelpItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                FulltextXMLParser.Help();

            }
        });

        ButtonGroup groupConsyn = new ButtonGroup();
        elsevierConsynItem.add(fulltextXMLParserItem);
        elsevierConsynItem.add(extractSVOsItem);
        elsevierConsynItem.add(exportSVOsToFileItem);
        elsevierConsynItem.add(visualizeSVOsItem);
        elsevierConsynItem.add(predicateTreeItem);
        elsevierConsynItem.add(fulltextXMLParserHelpItem);

        metricsItem = new JMenuItem("Plot Information Entropy");
        metricsItem
                .setToolTipText("Plot information entropy based on extracted terms");
        metricsItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                boolean csv = false;
                String path = gui.getProjects().getProjectDirectoryPath();

                LogGenerator.save("Main", "Text", "Plot Information Entropy");

                JOptionPane
                        .showMessageDialog(
                                null,
                                "Compute information entropy based on extracted terms",
                                "Project: " + path, JOptionPane.INFORMATION_MESSAGE);
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Entropy entropy = new Entropy(path, csv);
                entropy.start();
                // The chart depends on noun-phrase preprocessing from a GO run. If Entropy is not
                // ready after start, the user is told how to produce it. The cursor is restored on
                // both branches.
                if (entropy.IsReady()) {
                    entropy.showChart();
                } else {
                    JOptionPane
                            .showMessageDialog(null,
                                    "Preprocessing is required. Select the Noun Phrases option and press the GO button, then try again.");
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        idfItem = new JMenuItem("List Ranked Terms by tf*idf");
        idfItem.setToolTipText("List frequent terms in the current project");
        idfItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                LogGenerator.save("Main", "Text",
                        "List Ranked Terms by tf*idf");
                showTermRankList(false);
            }
        });

        clumpingItem = new JMenuItem(
                "List Ranked Terms by Clumping Properties");
        clumpingItem.setToolTipText("List frequent terms in the current project: condensation");
        clumpingItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                LogGenerator.save("Main", "Text",
                        "List Ranked Terms by Clumping Properties");
                showTermRankList(true);
            }
        });

        termFromFulltextItem = new JMenuItem(
                "Extract Terms from a FullText File");
        termFromFulltextItem
                .setToolTipText("List frequent terms in a selected fulltext file");
        termFromFulltextItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                LogGenerator.save("Main", "Text",
                        "Extract Terms from a FullText File");
                boolean condensation = false;
                extractTermsFromFullText(condensation);
            }
        });

        multipleFoldersOfFulltextItem = new JMenuItem(
                "Process Multiple Folders of FullText Files");
        multipleFoldersOfFulltextItem.setToolTipText("Process fulltext files under multiple folders");
        multipleFoldersOfFulltextItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                LogGenerator.save("Main", "Text","Process Multiple Folders of FullText Files");
                new Fulltext();
            }
        });

        summarizationItem = new JMenuItem("Summarization");
        // Starts disabled and is added to the Text menu only in non-public builds; the same
        // applies to the topic hierarchy item.
        summarizationItem.setEnabled(false);
        summarizationItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                String path = gui.getProjects().getProjectDirectoryPath();
                JOptionPane.showMessageDialog(null, "Text Summarization",
                        "Project: " + path, JOptionPane.INFORMATION_MESSAGE);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        topicTreeItem = new JMenuItem("Topic Hierarchy");
        topicTreeItem.setEnabled(false);
        topicTreeItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                String path = gui.getProjects().getProjectDirectoryPath();
                JOptionPane.showMessageDialog(null, "Topic Hierarchy",
                        "Project: " + path, JOptionPane.INFORMATION_MESSAGE);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        UMLSItem = new JMenuItem("UMLS Hypertension");
        UMLSItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                new UMLSLoader(true);
            }
        });

        dialogwebItem = new JMenuItem("DialogWeb -> WoS");
        dialogwebItem.setEnabled(false);
        dialogwebItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                Object[] options = { "Continue", "Abort" };
                int n = JOptionPane.showOptionDialog(null,
                        "Files in DialogWeb format should be saved as DialogWeb*.txt.",
                        "Import Files in DialogWeb Format",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, options,
                        options[0]);
                // Closing the dialog returns CLOSED_OPTION (-1) and "Abort" returns 1, so
                // DialogWeb starts only on "Continue".
                if (n == 0)
                    new DialogWeb();
            }
        });

        xmlItem = new JMenuItem("ISI-XML -> WoS");
        xmlItem.setEnabled(false);
        xmlItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                new XML2WOSdom("data.xml");
            }
        });

        pilotItem = new JMenuItem("PILOT -> WoS");
        pilotItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                new PILOT2WOS();
            }
        });

        InfoVisContestItem = new JMenuItem("InfoVis XML -> WoS");
        InfoVisContestItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                new InfoVisContest();
            }
        });

        importNetworksItem = new JMenuItem("Visualize Pajek Network (.net)");
        importNetworksItem
                .setToolTipText("Import and visualize a network file in Pajek .net format");
        importNetworksItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(importNetworksItem)) {
                    LogGenerator.save("Main", "Network Visualization",
                            "Pajek Network (.net)");
                    new Network();
                }
            }
        });

        networkItem = new JMenuItem("Visualize Network (Adjacency List)");
        networkItem.setToolTipText("Load network files in the tab delimited format: string nodeID nodeID counts similarity");
        networkItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(networkItem)) {
                    LogGenerator.save("Main", "Network Visualization",
                            "Network in an Adjacency List");
                    loadNetwork();
                }
            }
        });

        batchExportPajekItem = new JMenuItem(
                "Batch Export to Pajek .net Files");
        batchExportPajekItem
                .setToolTipText("Export all slice networks of the current project to Pajek .net files in the project folder");
        batchExportPajekItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                LogGenerator.save("Main", "Networks",
                        "Batch Export to Pajek .net Files");

                // The flag is set before go, which runs with ANALYSIS, the type last chosen in the
                // Analytics menu or the node-type radio buttons. Exceptions from go are printed
                // only in non-public builds; otherwise they are dropped.
                batchExportPajek = true;
                try {
                    go();
                } catch (Exception x) {
                    if (VersionControl.PublicRelease == false)
                        System.err.println("SolveNor(1245): " + x.getMessage());
                }
            }
        });

        coauthorItem = new JMenuItem("COA - Coauthorship Network");
        coauthorItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(coauthorItem)) {

                    LogGenerator.save("Main", "Analytics",
                            "COA: Coauthorship Network");

                    // Only the coa flag is set; the other networkType flags keep their values. The
                    // paper and sources radio buttons, by contrast, reset them all first.
                    ANALYSIS = "COA";
                    networkType.coa = true;
                    JOptionPane.showMessageDialog(null,
                            "SolveNor is configured for " + ANALYSIS + ".");
                    // Every analysis switch rebuilds the title from its first titleLength
                    // characters, so the old suffix is replaced rather than stacked. With a
                    // 60-character base title and a current title of base + " - ACA", substring(0,
                    // 60) gives the base, and the result ends in " - COA".
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }

            }
        });

        acaItem = new JMenuItem("ACA - Author Co-Citation Analysis");
        acaItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(acaItem)) {

                    LogGenerator.save("Main", "Analytics",
                            "ACA: Author Co-Citation Analysis");

                    ANALYSIS = "ACA";
                    networkType.aca = true;
                    JOptionPane.showMessageDialog(null,
                            "SolveNor is configured for " + ANALYSIS + ".");
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
            }
        });

        dcaItem = new JMenuItem("DCA - Document Co-Citation Analysis");
        dcaItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(dcaItem)) {

                    LogGenerator.save("Main", "Analytics",
                            "DCA: Document Co-Citation Analysis");

                    ANALYSIS = "DCA";
                    // This follows the same source rule as the DCA radio button: "A" keeps DCA,
                    // and any other non-null source switches to COT with dca cleared. With a null
                    // source, ANALYSIS becomes DCA but networkType.dca keeps whatever value it
                    // had.
                    if (dataSource != null) {
                        if (dataSource.equals("A")) {
                            networkType.dca = true;
                        } else {
                            networkType.dca = false;
                            ANALYSIS = "COT";
                        }
                    }
                    JOptionPane.showMessageDialog(null,
                            "SolveNor is configured for " + ANALYSIS + ".");

                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
            }
        });

        jcaItem = new JMenuItem("JCA - Journal Co-Citation Analysis");
        jcaItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (e.getSource().equals(jcaItem)) {

                    LogGenerator.save("Main", "Analytics",
                            "JCA: Journal Co-Citation Analysis");

                    ANALYSIS = "JCA";
                    networkType.jca = true;
                    JOptionPane.showMessageDialog(null,
                            "SolveNor is configured for " + ANALYSIS + ".");
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
            }
        });

        burstOutItem = new JMenuItem("Burst Detection (out)");
        burstOutItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                burstOut();
            }
        });

        burstInItem = new JMenuItem("Import Burst Terms");
        burstInItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent b01) {
                burstTermImport();
            }
        });

        csv2gmlItem = new JMenuItem("CSV2GML");
        csv2gmlItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new GraphML();
            }
        });

        quickstartDemoItem = new JMenuItem("Science Foresights");
        quickstartDemoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new quickstart();
            }
        });

        vizTerrorismItem = new JMenuItem("Terrorism (1996-2003)");
        vizTerrorismItem.setToolTipText("Terrorism (1996-2003): v=167, e=928, Top N=30");
        vizTerrorismItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    URL url = new URL("http://cluster-cis.example/solvenor/gallery/viz/terrorism.zip");
                    // The wait cursor covers loading the gallery layout from its URL.
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    Spring.openSavedLayout(url);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } catch (MalformedURLException x) {
                    JOptionPane.showMessageDialog(null, "Internet connection is required for this function.");
                }
            }
        });

        viz19iSchoolsItem = new JMenuItem("19 iSchoos");
        viz19iSchoolsItem.setToolTipText("19 iSchools: v=569, e=3,263; top N=100");
        viz19iSchoolsItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    URL url = new URL("http://cluster-cis.example/solvenor/gallery/viz/19ischools.zip");
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    Spring.openSavedLayout(url);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } catch (MalformedURLException x) {
                    JOptionPane.showMessageDialog(null, "Internet connection is required for this function.");
                }
            }
        });

        vizSDSSItem = new JMenuItem("SDSS (1994-2008)");
        vizSDSSItem.setToolTipText("SDSS: v=259, e=2,2022; top N=30; max iter=2,000, scale=30, clusters=22");
        vizSDSSItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    URL url = new URL("http://cluster-cis.example/solvenor/gallery/viz/sdss.zip");
                    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                    Spring.openSavedLayout(url);
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } catch (MalformedURLException x) {
                    JOptionPane.showMessageDialog(null, "Internet connection is required for this function.");
                }
            }
        });

        galleryMenu.add(openLayoutItem);
        galleryMenu.add(openSliceImageItem);

        wosDemoItem = new JMenuItem("Anasazi ()");
        wosDemoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {

                Download download = new Download();
                File dir = download.getDir();
                String location = dir.getAbsolutePath();
                int length = location.length();
                // Drops the last two characters of the download directory's absolute path, so a
                // 20-character path keeps its first 18. A path shorter than two characters makes
                // substring throw.
                location = location.substring(0, length - 2);

                gui.dirField.setText(location);
                gui.resetGUI();

                try {
                    // This demo always runs DCA, whatever ANALYSIS holds. It runs after resetGUI,
                    // so the run starts from reset settings and the new directory field, on its
                    // own thread, as the slice loop's runner check asks.
                    runner = new Thread(() -> go("DCA"));
                    runner.start();
                } catch (Exception x) {
                    if (VersionControl.PublicRelease == false)
                        System.err.println("SolveNor(1466): " + x.getMessage());
                }
            }
        });

        graphDemoItem = new JMenuItem("UMLS Hypertension 0+100");
        graphDemoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                new UMLSLoader("hypertension100.txt", false);
            }
        });

        graphDemoItem2 = new JMenuItem("UMLS Hypertension 1+100");
        graphDemoItem2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                new UMLSLoader("hypertension100.txt", true);
            }
        });

        graphDemoItem3 = new JMenuItem("UMLS Diet 1+100");
        graphDemoItem3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent w) {
                new UMLSLoader("diet100.txt", true);
            }
        });

        solvenorHome = new JMenuItem("SolveNor Homepage");
        solvenorHome
                .setToolTipText("Open the SolveNor homepage in your default browser");
        solvenorHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                LogGenerator.save("Main", "Help", "View SolveNor Homepage");
                String home = "http://cluster.example/solvenor";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        solvenor101 = new JMenuItem("CiteSpace101");
        solvenor101
                .setToolTipText("Open the SolveNor101 in your default browser");
        solvenor101.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                LogGenerator.save("Main", "Help", "CiteSpace101");
                String home = "https://sites.google.com/site/solvenor101/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        glossaryItem = new JMenuItem("Glossary");
        glossaryItem
                .setToolTipText("Open a new window in your default browser");
        glossaryItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                LogGenerator.save("Main", "Help", "Glossary");
                String url = "http://cluster.example/solvenor/help/glossary.html";
                BareBonesBrowserLaunch.openURL(url);
            }
        });

        tutorialVideoItem1 = new JMenuItem(
                "Video: Collecting Data from the Web of Science");
        tutorialVideoItem1
                .setToolTipText("Demo videos on YouTube.");
        tutorialVideoItem1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {

                LogGenerator.save("Main", "Help",
                        "Video: Collecting Data from the Web of Science");
                BareBonesBrowserLaunch.openURL("https://youtu.be/D75An6DqsfA");
            }
        });

        tutorialVideoItem2 = new JMenuItem("Video: Getting Started");
        tutorialVideoItem2
                .setToolTipText("Demo videos on YouTube.");
        tutorialVideoItem2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {

                LogGenerator.save("Main", "Help", "Video: Getting Started");
                BareBonesBrowserLaunch.openURL("https://youtu.be/zL2oFRqiP6k");
            }
        });

        tutorialVideoItem3 = new JMenuItem(
                "Video: Generating Dual-Map Overlays");
        tutorialVideoItem3
                .setToolTipText("Demo videos on YouTube.");
        tutorialVideoItem3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {

                LogGenerator.save("Main", "Help",
                        "Video: Generating Dual-Map Overlays");
                BareBonesBrowserLaunch.openURL("https://youtu.be/4D6gxn_l6k8");
            }
        });

        JMenuItem twitterItem = new JMenuItem("Twitter");
        twitterItem.setToolTipText("SolveNor on Twitter");
        twitterItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {

                LogGenerator.save("Main", "Help", "Social Media: Twitter");
                BareBonesBrowserLaunch
                        .openURL("https://twitter.com/SolveNor");
            }
        });

        JMenuItem facebookItem = new JMenuItem("Facebook");
        facebookItem.setToolTipText("SolveNor on Facebook");
        facebookItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {

                LogGenerator.save("Main", "Help", "Social Media: Facebook");

                String home = "https://www.facebook.com/SolveNor-276625072366558/?ref=aymt_homepage_panel";
                BareBonesBrowserLaunch.openURL(home);
            }
        });
        JMenuItem researchGateItem = new JMenuItem("ResearchGate");
        researchGateItem
                .setToolTipText("Full text publications on relevant research");
        researchGateItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                LogGenerator.save("Main", "Help", "Social Media: Research Gate");
                String home = "http://www.researchgate.net/profile/Jordan_Vale/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        changelogItem = new JMenuItem("What's New");
        changelogItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LogGenerator.save("Main", "Help", "What is New");
                new ChangeLog();
            }
        });

        eBookItem = new JMenuItem("How to Use SolveNor (eBook)");
        eBookItem.setToolTipText("Link to the eBook");
        eBookItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LogGenerator.save("Main", "Help", "eBook");
                String url = "https://leanpub.com/howtousecitespace";
                BareBonesBrowserLaunch.openURL(url);
            }
        });

        exportKMLItem = new JMenuItem("Export KML");
        exportKMLItem.setToolTipText("Generate KML files viewable by Google Earth");
        if (this.AffiliationReady == false) {
            this.exportKMLItem.setEnabled(this.AffiliationReady);
        }
        exportKMLItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Affiliation.exportKML(projectHomePath, affiliations);
            }
        });

        clearMarkersItem = new JMenuItem("Clear Markers");
        clearMarkersItem.setToolTipText("Clear Markers");
        if (this.AffiliationReady == false) {
            this.clearMarkersItem.setEnabled(this.AffiliationReady);
        }
        clearMarkersItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Empties affiliations and disables the four marker-dependent items, returning
                // them to their state at construction.
                affiliations.clear();
                AffiliationReady = false;
                geoMapItem.setEnabled(AffiliationReady);
                exportKMLItem.setEnabled(AffiliationReady);
                clearMarkersItem.setEnabled(AffiliationReady);
                markersMenu.setEnabled(AffiliationReady);
            }
        });

        aboutItem = new JMenuItem("About");
        aboutItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                new About(version, buildDate, expireDateS, null);
            }
        });

        fileMenu.addSeparator();
        fileMenu.add(openLogItem);
        fileMenu.addSeparator();
        fileMenu.add(saveItem);
        fileMenu.addSeparator();
        fileMenu.add(exitItem);

        projectsMenu.add(getScopusDemoItem);
        projectsMenu.addSeparator();
        projectsMenu.add(getCSSCIDemoItem);
        projectsMenu.add(getCNKIDemoItem);
        projectsMenu.add(getCSCDDemoItem);

        dataMenu.add(preprocessItem);
        dataMenu.addSeparator();
        dataMenu.add(dataItem);

        JMenu burstDetectionOnMySQLItem = new JMenu("MySQL");
        JMenuItem burstDetectionItem = new JMenuItem("Burst Detection");
        burstDetectionItem
                .setToolTipText("solvenor.io.database.mysql.burst");
        burstDetectionItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                new BurstDetectionOnMySQL();
            }
        });
        burstDetectionOnMySQLItem.add(burstDetectionItem);

        // The Google bulk patents, Consyn and MySQL burst items are added to the Data menu only in
        // non-public builds.
        if (VersionControl.PublicRelease == false) {
            dataMenu.addSeparator();
            dataMenu.add(googleBulkItem);
            dataMenu.addSeparator();
            dataMenu.add(elsevierConsynItem);
            dataMenu.add(burstDetectionOnMySQLItem);
        }

        networkMenu.add(importNetworksItem);

        networkMenu.add(viewGraphMLItem);
        networkMenu.add(networkItem);
        networkMenu.addSeparator();
        networkMenu.add(batchExportPajekItem);

        this.mergeCSVItem = new JMenuItem("Merge Network Summaries in CSV");
        mergeCSVItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                LogGenerator.save("Main", "Analytics",
                        "Merge Network Summaries in CSV");

                mergeCSV();
            }
        });

        analyzeMenu.add(coauthorItem);
        analyzeMenu.addSeparator();
        analyzeMenu.add(acaItem);
        analyzeMenu.add(dcaItem);
        analyzeMenu.add(jcaItem);
        analyzeMenu.addSeparator();
        analyzeMenu.add(mergeCSVItem);
        analyzeMenu.addSeparator();
        analyzeMenu.add(brokerageDetectItem);
        analyzeMenu.add(downloadPaperPredictiveEffectsItem);
        analyzeMenu.add(downloadRscriptItem);
        analyzeMenu.addSeparator();

        // The partition parameter item appears only in non-public builds.
        if (VersionControl.PublicRelease == false) {
            analyzeMenu.add(setPartitionAlphaItem);
        }

        this.LSAItem = new JMenuItem("Latent Semantic Analysis");
        LSAItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LogGenerator.save("Main", "Text Analysis",
                        "Latent Semantic Analysis");
                GuiPanel g = new GuiPanel();
                g.showWindow();
            }
        });

        this.wosExtractionItem = new JMenuItem(
                "Build Concept/Predicate Trees (from WoS Files)");
        wosExtractionItem.setToolTipText("Input: a file or a directory of files in WoS format");
        wosExtractionItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LogGenerator.save("Main", "Text Analysis",
                        "Generate Concept/Predicate Trees: WoS Files");

                OntoExtraction(1);// 0 = fulltext, 1 = abstract, 2 = pasted text
            }
        });

        this.textExtractionItem = new JMenuItem(
                "Build Concept/Predicate Trees (Cut and Paste)");
        textExtractionItem.setToolTipText("Input: text pasted in the designated area");
        textExtractionItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LogGenerator.save("Main", "Text Analysis",
                        "Generate Concept/Predicate Trees: Cut and Paste");

                OntoExtraction(2);// 0 = fulltext, 1 = abstract, 2 = pasted text
            }
        });

        this.fulltextExtractionItem = new JMenuItem(
                "Build Concept/Predicate Trees (from Fulltext Files)");
        fulltextExtractionItem.setToolTipText("Input: a file or a directory of files");
        fulltextExtractionItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LogGenerator.save(
                        "Main",
                        "Text Analysis",
                        "Generate Concept/Predicate Trees: Fulltext Files");

                OntoExtraction(0);// 0 = fulltext, 1 = abstract, 2 = pasted text
            }
        });

        this.viewSavedOntoItem = new JMenuItem(
                "View a Saved Concept Tree (*.xml)");
        viewSavedOntoItem.setToolTipText("Choose a file .xml");
        viewSavedOntoItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                viewSavedOnto();
            }
        });

        textMenu.add(idfItem);
        textMenu.add(clumpingItem);
        textMenu.add(termFromFulltextItem);
        textMenu.add(metricsItem);
        textMenu.addSeparator();
        textMenu.add(multipleFoldersOfFulltextItem);
        textMenu.addSeparator();

        textMenu.add(textExtractionItem);
        textMenu.add(fulltextExtractionItem);
        textMenu.add(wosExtractionItem);
        textMenu.addSeparator();
        textMenu.add(viewSavedOntoItem);
        textMenu.addSeparator();

        textMenu.add(LSAItem);
        textMenu.addSeparator();
        if (VersionControl.PublicRelease == false) {
            textMenu.add(summarizationItem);
            textMenu.add(topicTreeItem);
            textMenu.addSeparator();
        }
        textMenu.add(wordListItem);

        markersMenu.add(exportKMLItem);
        markersMenu.add(clearMarkersItem);

        geospatialMenu.add(GoogleEarthItem);
        geospatialMenu.add(geoEncodingItem);
        geospatialMenu.addSeparator();
        geospatialMenu.add(geoMapItem);
        geospatialMenu.add(markersMenu);

        JCRmapOverlayItem = new JMenuItem("JCR Journal Maps");
        JCRmapOverlayItem.setToolTipText("JCR base maps of 10,330 journals - Courtesy of Robin Hale");
        JCRmapOverlayItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent a) {
                // PATENTS is fixed at false for this item and is recorded in the log entry.
                boolean PATENTS = false;

                new JournalsBaseMap(PATENTS);
                LogGenerator.save("Main", "Map Overlays", "JCR Journal Maps (Patents: "
                        + PATENTS + ")");

            }
        });
        overlayMapsMenu.add(JCRmapOverlayItem);

        JCRmapOverlayItem.setEnabled(true);

        demoMenu.add(csv2gmlItem);
        demoMenu.add(quickstartDemoItem);

        JMenuItem setMaxSizeWithCentralityItem = new JMenuItem(
                "Set the Turn-Off Point of Centrality Computation");
        setMaxSizeWithCentralityItem
                .setToolTipText("SolveNor will not compute centralities if the number of nodes is greater than the specified value.");
        setMaxSizeWithCentralityItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae01) {
                // Centrality.MAX is the node count above which centralities are skipped. The value
                // entered here stays only until the SVA item is toggled, which overwrites it.
                int current = Centrality.MAX;
                String title = "Centrality Calculation";
                String prompt = "SolveNor will turn off the computation of centralities\nif the size of the network exceeds this parameter ("
                        + current + "):";
                String max = JOptionPane.showInputDialog(null,
                        prompt, title, JOptionPane.INFORMATION_MESSAGE);
                try {
                    Centrality.SetMax(Integer.parseInt(max));

                    LogGenerator.save("Main", "Preferences",
                            "Set the Centrality Calculation Turn-Off Point: "
                                    + max);

                } catch (NumberFormatException x) {
                    // invalid or no input: keep the current value
                }
            }
        });

        preferencesMenu.add(setMaxSizeWithCentralityItem);
        preferencesMenu.add(vizItem);
        preferencesMenu.addSeparator();
        preferencesMenu.add(chineseEncodingItem);

        bibexcelHome = new JMenuItem("Bibexcel");
        bibexcelHome.setToolTipText("Go to Bibexcel Homepage");
        bibexcelHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://www.umu.se/inforsk/Bibexcel/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        divaHome = new JMenuItem("DIVA");
        divaHome.setToolTipText("Go to DIVA Homepage");
        divaHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://www.conceptsymbols.com/web/diva_web/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        histciteHome = new JMenuItem("HistCite");
        histciteHome.setToolTipText("Go to HistCite Homepage");
        histciteHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://www.histcite.com/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        loetHome = new JMenuItem("Hale's Toolset");
        loetHome.setToolTipText("Go to Robin's software page");
        loetHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://users.example/rhale/software.htm";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        sitkisHome = new JMenuItem("Sitkis");
        sitkisHome.setToolTipText("Go to Sitkis Homepage");
        sitkisHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://sitkis.example/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        otherSoftwareHome = new JMenuItem("Relevant Software");
        otherSoftwareHome
                .setToolTipText("Go to a list of relevant software on SolveNor wiki");
        otherSoftwareHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "https://cluster.example:8443/cswiki/index.php/Relevant_Software";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        nwbHome = new JMenuItem("NWB");
        nwbHome.setToolTipText("Go to NWB home");
        nwbHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://nwb.slis.indiana.edu/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        pajekHome = new JMenuItem("Pajek");
        pajekHome.setToolTipText("Go to Pajek home");
        pajekHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://vlado.fmf.uni-lj.si/pub/networks/pajek/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        prefuseHome = new JMenuItem("Prefuse");
        prefuseHome.setToolTipText("Go to Prefuse home");
        prefuseHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://prefuse.org/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        popHome = new JMenuItem("Publish or Perish");
        popHome.setToolTipText("Go to its home");
        popHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://www.harzing.com/pop.htm";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        scimagoHome = new JMenuItem("SCImago");
        scimagoHome.setToolTipText("Go to its home");
        scimagoHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://www.scimagojr.com/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        sospHome = new JMenuItem("SoSP");
        sospHome.setToolTipText("Science of Science Policy");
        sospHome.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String home = "http://www.scienceofsciencepolicy.net/";
                BareBonesBrowserLaunch.openURL(home);
            }
        });

        resourcesMenu.add(solvenorHome);
        resourcesMenu.add(bibexcelHome);
        resourcesMenu.add(divaHome);
        resourcesMenu.add(histciteHome);
        resourcesMenu.add(loetHome);
        resourcesMenu.add(pajekHome);
        resourcesMenu.add(sitkisHome);
        resourcesMenu.addSeparator();
        resourcesMenu.add(prefuseHome);
        resourcesMenu.add(nwbHome);
        resourcesMenu.addSeparator();
        resourcesMenu.add(popHome);
        resourcesMenu.add(scimagoHome);
        resourcesMenu.add(otherSoftwareHome);
        resourcesMenu.addSeparator();
        resourcesMenu.add(sospHome);

        helpMenu.add(aboutItem);
        helpMenu.add(changelogItem);
        helpMenu.addSeparator();
        helpMenu.add(eBookItem);
        helpMenu.addSeparator();
        helpMenu.add(solvenorHome);
        helpMenu.add(solvenor101);
        helpMenu.add(glossaryItem);
        helpMenu.addSeparator();
        helpMenu.add(tutorialVideoItem1);
        helpMenu.add(tutorialVideoItem2);
        helpMenu.add(tutorialVideoItem3);
        helpMenu.addSeparator();
        helpMenu.add(twitterItem);
        helpMenu.add(facebookItem);
        helpMenu.add(researchGateItem);

        menubar = new JMenuBar();

        menubar.add(fileMenu);
        menubar.add(projectsMenu);
        menubar.add(dataMenu);
        menubar.add(networkMenu);
        menubar.add(galleryMenu);
        menubar.add(geospatialMenu);
        menubar.add(overlayMapsMenu);
        menubar.add(analyzeMenu);
        menubar.add(textMenu);
        menubar.add(preferencesMenu);
        menubar.add(helpMenu);
        // The Test and Resources menus appear only in non-public builds; all the other menus are
        // always added.
        if (VersionControl.PublicRelease == false) {
            menubar.add(demoMenu);
            menubar.add(resourcesMenu);
        }

        setJMenuBar(menubar);

        gui = new GUI();

        projects = gui.getProjects();

        // For Project selection Combobox
        gui.getProjects().projectBox.addItemListener(new SolveNorItemListener(this));

        gui.setVersion(version);

        // The browse, go, demo, stop and reset buttons share this frame's own actionPerformed.
        gui.browseButton.addActionListener(this);
        gui.goButton.addActionListener(this);

        gui.infovisDemo.addActionListener(this);
        gui.superstringDemo.addActionListener(this);

        gui.stopButton.addActionListener(this);
        gui.resetButton.addActionListener(this);

        gui.tcCHKBX.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent ti) {
                if (ti.getStateChange() == ItemEvent.SELECTED)
                    selectTCInterval = true;
                else
                    selectTCInterval = false;

                // The checkbox state is kept in selectTCInterval and passed on to the GUI.
                gui.setTCInterval(selectTCInterval);

                LogGenerator.save("GUI", "Node Selection", "Use TC Filter: "
                        + String.valueOf(selectTCInterval));
            }
        });

        gui.acaRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // On selection, this type's flag is set, paper is cleared and the title suffix is
                // replaced. On deselection, only this type's flag is cleared. updateRBs runs for
                // every event, whether selection or deselection, and the buttons below follow the
                // same pattern.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "ACA";
                    networkType.aca = true;
                    networkType.paper = false;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.aca = false;
                gui.updateRBs(networkType);

                LogGenerator.save("GUI", "Analysis", "ACA: "
                        + String.valueOf(networkType.aca));
            }
        });
        gui.dcaRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "DCA";
                    networkType.dca = true;
                    // A null dataSource keeps DCA. A source of "A" keeps DCA and clears paper. Any
                    // other source turns the selection into a co-occurring-terms (COT) analysis.
                    if (dataSource != null) {
                        if (dataSource.equals("A")) {
                            networkType.dca = true;
                            networkType.paper = false;
                        } else {
                            networkType.dca = false;
                            networkType.cot = true;
                            ANALYSIS = "COT";
                            // Deselecting dcaRB here sends a DESELECTED event back into this same
                            // listener before the outer call continues. That nested call clears
                            // networkType.dca, runs updateRBs and logs. The outer call then sets
                            // the COT title and runs updateRBs again.
                            gui.dcaRB.setSelected(false);
                        }
                    }

                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.dca = false;
                gui.updateRBs(networkType);
                LogGenerator.save("GUI", "Analysis", "DCA: "
                        + String.valueOf(networkType.dca));
            }
        });
        gui.jcaRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "JCA";
                    networkType.jca = true;
                    networkType.paper = false;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.jca = false;
                gui.updateRBs(networkType);
                LogGenerator.save("GUI", "Analysis", "JCA: "
                        + String.valueOf(networkType.jca));
            }
        });
        gui.paperRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "PAPER";
                    // reset(false) clears every other node-type flag first, so bibliographic
                    // coupling is the only selected type. The sources button does the same.
                    networkType.reset(false);
                    networkType.paper = true;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                    gui.reportArea
                            .append("Bibliographic Coupling: SolveNor will determine the time interval [begin, end] automatically.\n");
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.paper = false;
                gui.updateRBs(networkType);

                LogGenerator.save("GUI", "Analysis",
                        "Bibliographic Coupling of Citing Papers: "
                                + String.valueOf(networkType.paper));
            }
        });
        gui.coaRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "COA";
                    networkType.coa = true;
                    networkType.paper = false;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.coa = false;
                gui.updateRBs(networkType);
                LogGenerator.save("GUI", "Analysis", "Collaborating Authors: "
                        + String.valueOf(networkType.coa));
            }
        });
        gui.soRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "Sources";
                    networkType.reset(false);
                    networkType.so = true;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.so = false;
                gui.updateRBs(networkType);

                LogGenerator.save("GUI", "Analysis", "Sources: "
                        + String.valueOf(networkType.so));
            }
        });
        gui.wcRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "Subject Categories";
                    networkType.wc = true;
                    networkType.paper = false;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.wc = false;
                gui.updateRBs(networkType);

                LogGenerator.save("GUI", "Analysis", "Subject Categories: "
                        + String.valueOf(networkType.wc));
            }
        });
        gui.grantRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "Grants";
                    networkType.grant = true;
                    networkType.paper = false;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.grant = false;
                gui.updateRBs(networkType);

                LogGenerator.save("GUI", "Analysis", "Grants: "
                        + String.valueOf(networkType.grant));
            }
        });
        gui.countryRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "Collaborating Countries";
                    networkType.country = true;
                    networkType.paper = false;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.country = false;
                gui.updateRBs(networkType);

                LogGenerator.save("GUI", "Analysis", "Collaborating Countries: "
                        + String.valueOf(networkType.country));
            }
        });
        gui.termRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Events whose item is not termRB itself are ignored before any state changes.
                if (!e.getItem().equals(gui.termRB))
                    return;
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "COT";
                    networkType.cot = true;
                    networkType.paper = false;
                    if (gui.nounphraseRB.isSelected())
                        gui.nounphraseRB.setSelected(true);

                    // Co-occurring terms turns burstRB off and enables the burst button and the
                    // four term-source checkboxes.
                    gui.burstRB.setSelected(false);
                    gui.burstButton.setEnabled(true);

                    gui.wordsABCHKBX.setEnabled(true);
                    gui.wordsDECHKBX.setEnabled(true);
                    gui.wordsIDCHKBX.setEnabled(true);
                    gui.wordsTICHKBX.setEnabled(true);

                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    networkType.cot = false;
                    // Leaving co-occurring terms also turns off noun-phrase use in the GUI.
                    gui.useNounPhrases = false;

                }
                gui.updateRBs(networkType);
                LogGenerator.save("GUI", "Analysis", "Co-occurring Terms: "
                        + String.valueOf(networkType.cot));
            }
        });

        gui.descRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "CO-DESC";
                    networkType.desc = true;
                    networkType.paper = false;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED)
                    networkType.desc = false;
                gui.updateRBs(networkType);

                LogGenerator.save("GUI", "Analysis", "Co-occuring Keywords: "
                        + String.valueOf(networkType.desc));
            }
        });

        gui.orgRB.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    ANALYSIS = "ORG";
                    networkType.org = true;
                    networkType.paper = false;
                    setTitle(getTitle().substring(0, titleLength) + " - "
                            + ANALYSIS);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    networkType.org = false;
                }
                gui.updateRBs(networkType);

                LogGenerator.save("GUI", "Analysis",
                        "Collaborating Organizations: "
                                + String.valueOf(networkType.org));
            }
        });

        gui.getTCDistributionButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                getTCDistribution();
            }
        });

        gui.linkPanel.topKBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                int k = gui.linkPanel.topKBox.getSelectedIndex();
                // Index 0 of the top-K box means the full network and is stored as -1. Any other
                // index k is stored as k itself, so index 3 keeps the top 3 connections.
                if (k == 0) // full
                    gui.linkRetainingFactor = -1;
                else
                    gui.linkRetainingFactor = k;

                LogGenerator.save("Main", "Link Selection",
                        "Retain Top K connections: " + String.valueOf(k));

            }

        });

        gui.burstButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Queued with invokeLater, so the work starts after this button event has
                // finished. It still runs on the event dispatch thread, which is why the cursor
                // calls inside are direct.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        double w = Double.parseDouble(gui.burstWeightField
                                .getText());
                        w = 0;
                        int bursts = 0;

                        Object[] options = { "noun phrases", "plain text" };
                        int n = JOptionPane
                                .showOptionDialog(
                                        null,
                                        "Two types of candidate terms are available. \n"
                                                + "Noun phrases are identified with part-of-speech tagging.\n"
                                                + "Plain text terms are identified by a sliding-window term selector.\n"
                                                + "Which source would you use?",
                                        "Choose Sources of Candidate Terms",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE, null,
                                        options, options[0]);
                        // n is 0 only for "noun phrases". "plain text" (1) and closing the dialog
                        // (-1) both take the plain-text path.
                        if (n == 0) {
                            bursts = POS2burst(w);
                        } else {
                            bursts = WOS2burst(w);
                        }
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                        // Zero burst terms still counts as success and opens the viewer. A
                        // negative count from either path is reported as a failure.
                        if (bursts >= 0) {
                            gui.statusArea.append(bursts
                                    + " burst terms detected.\n");
                            viewBurstTerms();
                        } else {
                            gui.statusArea
                                    .append("Unable to generate burst terms. "
                                            + "Please make sure that the project configurations are up to date and try again.\n");
                        }

                        LogGenerator.save("GUI", "Term Selection",
                                "Detect Burst Terms: " + String.valueOf(bursts));
                    }
                });

            }
        });

        // Total heap in MB: 0x100000 is 1,048,576 bytes, so 268,435,456 bytes shows as 256.
        gui.totalMemField.setText(String.valueOf(r.totalMemory() / 0x100000));
        // This is the percentage of the current heap in use, as an integer. Multiplying by 100
        // before dividing keeps the long division from truncating to 0. With 256 MB total and 192
        // MB free, the field shows 25.
        long m = 100 * (r.totalMemory() - r.freeMemory()) / r.totalMemory();
        gui.usedMemField.setText(String.valueOf(m));

        // With a config loaded, its "Home" value replaces the static dataPath given to the
        // constructor and fills the directory field, and Go is enabled.
        if (config != null) {
            gui.dirField.setText(dataPath = config.getValue("Home"));
            gui.goButton.setEnabled(true);
            gui.goButton.setBackground(Color.green);
        }

        projects = gui.getProjects();
        currentProject = projects.getCurrentInfo();
        // Installs the current project's signature before resetValues fills the controls from the
        // static signature. getCurrentInfo must return a project here, since getSignature is
        // called on it directly.
        setSignature(currentProject.getSignature());
        gui.resetValues(signature);

        Container c = getContentPane();
        c.add(gui); // place the GUI in the content pane of the JFrame
        setSize(1024, 730);

        // hide those functions that are not available yet
        hideFunctions();

        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Same shutdown as the Exit item. The log is closed before System.exit because
                // exit does not return.
                LogGenerator.save("Main", "Exit", "0");
                LogGenerator.close();
                System.exit(0);
            }
        });

        // Centres the window on screen. This comes after setSize, so the centring uses the final
        // 1024 x 730 size.
        setLocationRelativeTo(null);

    }

	@Override
	public void actionPerformed(ActionEvent e) { // run various tools
		if(e.getSource().equals(gui.goButton)){
			projectHomePath = gui.projects.projectHomeField.getText();
			dataPath = gui.projects.dataHomeField.getText();
			// dir is replaced only when the data field is non-empty; an empty field keeps the
			// previous directory, so the check below fails only if none was ever set.
			if(dataPath.length() > 0)
				dir = new File(dataPath);
			if(dir == null){
				JOptionPane.showMessageDialog(null, "The current project is not configured properly. Please create or edit the project and try again.");
				return;
			}
			
			LogGenerator.save("Main", "GO", "Project: " + gui.projects.getCurrentProjectTitle());

			LogGenerator.save("Main", "Configuration", "Time Slicing: " + SolveNor.signature.getBegin() + "; " +  SolveNor.signature.getEnd());
			gui.goButton.setBackground(gui.backgroundColor);
			this.go();
		}
		if(e.getSource().equals(gui.browseButton)){
			dir = opendir(SolveNor.dataPath);

			// Go and burst are enabled only when opendir returns a directory.
			if(dir != null){
				gui.goButton.setEnabled(true);
				gui.goButton.setBackground(Color.green);
				gui.burstButton.setEnabled(true);
			}
		}
		if(e.getSource().equals(gui.stopButton)){
			stop();
			System.err.println("\n*** Process terminating ... ***\n");
			LogGenerator.save("Main", "GO", "Stop");
			gui.stopButton.setEnabled(false);

		}
		if(e.getSource().equals(gui.resetButton)){
			LogGenerator.save("Main", "GO", "Reset");
			gui.resetAllValues();
			gui.resetGUI();
		}
		if(e.getSource().equals(gui.infovisDemo)){
			gui.setInfoVisValues();
			dir = new File("C:"+File.separator+"temp"+File.separator+"SolveNorDemo"+File.separator+"WOS");
			if(!dir.exists()){
				JOptionPane.showMessageDialog(this, dir + "does not exist.");
				dir = null;
				return;
			}
			gui.dirField.setText(dir.getAbsolutePath());
			go();
		}
		// The early returns above skip this call, so it runs only when an action completes.
		clearMemory();
	}
	
	/**
	 * Runs the analysis on a new thread and returns once that thread has started.
	 */
	public void go(){
		Runnable go = new Runnable() {
            public void run()
            {
        		gui.stopButton.setEnabled(true);
                try{
                	SolveNor.this.go(ANALYSIS);
                } catch (Exception ex) {
                	// Exceptions are caught here, so the stop button is disabled below whether the
                	// analysis finished or failed; in a public release the error is not printed.
                	if (!VersionControl.PublicRelease) {
                		System.err.println("SolveNor(2638): " + ex.getMessage());
                		ex.printStackTrace();
                	}
                }    
                gui.stopButton.setEnabled(false);
            }
        };
        Thread r = runner = new Thread(go);
        r.start();
        // wait until the analysis thread has started
        while(!r.isAlive() && r.getState() == Thread.State.NEW){
        	try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {}
        }
	}
	
	public void go_old(){
		worker = new SwingWorker() {
			public Object construct() {
				
				gui.stopButton.setEnabled(true);
				
				try{
					SolveNor.this.go(ANALYSIS);
				} catch (Exception ex) {
					if (!VersionControl.PublicRelease)
						System.err.println("SolveNor(2547): " + ex.getMessage());
				}    
				gui.stopButton.setEnabled(false);
				return null;
			}
		};
		worker.start();			
	}

    /**
     * Runs one full modeling pass for the selected tab. It reads settings, imports each time
     * slice, builds slice networks and merges them, then shows or exports the result. Several
     * paths return early and leave partial state in the fields.
     */
    public void go(String ANALYSIS) {

        // --------------------------------------------------------------
        int selectedTab = gui.getSelectedTabIndex();
        // --------------------------------------------------------------

        MAX_Citations = 1;
        MAX_BC = 1.0;
        MAX_Sigma = 1.0;
        MAX_Burst = 1.0;
        MAX_TC = 1;
        MAX_U1 = 1;
        MAX_U2 = 1;

        // Reset the reference counters and trackers here. They fill up while slices are imported
        // and are read back after the import loop.
        Constant.validCR = 0;
        Constant.invalidCR = 0;
        CitedRef.UniqueRefsTracker = new HashSet<>();
        CitedRef.UniqueInvalidRefsTracker = new HashSet<>();
        // The Web of Science tab reads these from the project's config; the other tabs run without.
        minimumThresholdValue = 0;
        LookBackTime = -1;

        // --------------------------------------------------------------
        // get signature
        // display signature parameters
        // --------------------------------------------------------------
        signature.getValues(getGui());
        // the other tabs choose their own project below and save it there
        if (selectedTab == 0) signature.save(projectHomePath);

        if (selectedTab == 0) {
            // --------------------------------------------------------------
            // directory, min year, max year
            // --------------------------------------------------------------
            gui.minYear = gui.ts.getSelectedMinYear();
            gui.maxYear = gui.ts.getSelectedMaxYear();
            gui.sliceLength = gui.ts.getSliceYear();
            gui.tallyBySlice = gui.linkPanel.getTallyBySlice();
            gui.tallyByRange = !gui.tallyBySlice;
            // --------------------------------------------------------------
            // status
            // --------------------------------------------------------------
            gui.reportArea.append("Network modeling starts at " + new Date() + ".\n");
            // --------------------------------------------------------------
            signature.export(gui);
            // --------------------------------------------------------------
            currentProject = gui.getCurrentProjectInfo();
            if (currentProject != null) {
                projectHomePath = currentProject.getProjectHomePath();
                config = new Config(projectHomePath);
                dataSource = currentProject.getDataSource();
                // A project with no data source is recorded as "A" from now on.
                if (dataSource == null) {
                    dataSource = "A";
                    currentProject.setDataSource(dataSource);
                }
                // Source "B" forces Chinese encoding and turns off the dca, aca and jca network
                // types for every later run.
                if (dataSource.equals("B")) {
                    ChineseEncoding = true;
                    networkType.dca = false;
                    networkType.aca = false;
                    networkType.jca = false;
                } else {
                    ChineseEncoding = false;
                }
                chineseEncodingItem.setSelected(ChineseEncoding);
                // --------------------------------------------------------------
                signature = currentProject.getSignature();
            }

            if (config != null) {
                // flip options
                String configValue = config.getValue("ExportSpace");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {
                        ExportSpace = true;
                    }
                }
                configValue = config.getValue("ExportAbstract");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {
                        ExportAbstract = true;
                    }
                }
                // group project analysis
                configValue = config.getValue("AuthorGP");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {
                        AuthorGP = true;
                    }
                }
                configValue = config.getValue("AuthorED");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {
                        AuthorED = true;
                    }
                }
                configValue = config.getValue("ExportMatrix");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {
                        ExportMatrix = true;
                    }
                }
                // exclusion
                configValue = config.getValue("ExclusionList");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {

                        Exclusion = true;

                        // This file is found through the projects home field, not projectHomePath.
                        File f = new File(gui.projects.projectHomeField.getText() + java.io.File.separator + "solvenor.exclusion");

                        try {
                            if (f.exists()) {
                                BufferedReader br = new BufferedReader(new FileReader(f));
                                String line = null;
                                StringBuilder buf = new StringBuilder();
                                while ((line = br.readLine()) != null) {
                                    // The whole line goes into exclusionSet. Only the text before
                                    // the first comma is added to the signature, with ";" after
                                    // each entry: "smith j, 2001" becomes "smith j;". A line that
                                    // starts with a comma is kept whole.
                                    exclusionSet.add(line);
                                    // keep only the part before the first comma
                                    int comma = line.indexOf(",");
                                    if (comma > 0) {
                                        buf.append(line.substring(0, line.indexOf(",")) + ";");
                                    } else {
                                        buf.append(line + ";");
                                    }
                                }
                                br.close();
                                signature.addExcluded(buf.toString());
                            }
                        } catch (IOException | StringIndexOutOfBoundsException e) {
                        }
                    } else {

                        Exclusion = false;

                    }
                }

                // burst
                configValue = config.getValue("BurstWeight");
                if (configValue != null) {
                    minBurstWeight = Double.parseDouble(configValue);
                }

                configValue = config.getValue("MaxLinksToRetain");
                if (configValue != null) {
                    int value = Integer.parseInt(configValue);
                    signature.setLRF(value);
                }

                //percentage of highly cited nodes to label
                configValue = config.getValue("PercentageNodesToLabel");
                if (configValue != null) {
                    float value = Float.parseFloat(configValue);
                    signature.setPctNodeToLabel(value);
                    gui.setPercentageNodeToLabel(value);
                }

                // minimum threshold value
                configValue = config.getValue("minimumThresholdValue");
                if (configValue != null) {
                    minimumThresholdValue = Float.parseFloat(configValue);
                } else {
                    minimumThresholdValue = 0;
                }
                signature.setMinimumThresholdValue(minimumThresholdValue);

                /*
                 * Read the alias list from solvenor.alias and populate aliasMap
                 */
                configValue = config.getValue("AliasList");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {

                        File f = new File(projectHomePath + File.separator + "solvenor.alias");

                        try {
                            if (f.exists()) {
                                BufferedReader br = new BufferedReader(new FileReader(f));
                                String line = null;
                                while ((line = br.readLine()) != null) {
                                    // Lines starting with "#" and blank lines are skipped.
                                    if (line.startsWith("#") || line.trim().length() <= 0) {
                                        continue;
                                    }
                                    // Each line has the form canonical#alias and maps the alias to
                                    // the canonical name: "john smith#j smith" maps "j smith" to
                                    // "john smith". A line with no "#", or with more than one, is
                                    // ignored.
                                    String[] alias = line.split("#");
                                    if (alias.length == 2) {
                                        aliasMap.put(alias[1], alias[0]);
                                    }
                                }
                                br.close();

                                if (signature != null) {
                                    signature.aliasMap = aliasMap;
                                }
                            }
                        } catch (IOException ioe) {
                            System.err.println("SolveNor(2759): " + ioe.getMessage());
                        }
                    } else {
                        // Turning the alias list off empties the map that earlier runs filled.
                        aliasMap.clear();
                    }
                }

                //n-gram, cluster labels
                configValue = config.getValue("NounPhraseWordsMin");
                if (configValue != null) {
                    NounPhraseWordsMin = Integer.parseInt(configValue);
                } else {
                    NounPhraseWordsMin = 2;
                }
                configValue = config.getValue("NounPhraseWordsMax");
                if (configValue != null) {
                    NounPhraseWordsMax = Integer.parseInt(configValue);
                } else {
                    NounPhraseWordsMax = 4;
                }
                configValue = config.getValue("CTSA");
                if (configValue != null) {
                    CTSALabelType = Integer.parseInt(configValue);
                } else {
                    CTSALabelType = 1;
                }

                configValue = config.getValue("Perl Home Path");
                if (configValue != null) {
                    perlHomePath = configValue;
                } else {
                    perlHomePath = "D:" + File.separator + "Software" + File.separator + "Perl";
                }

                configValue = config.getValue("SaveMergedSliceFiles");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {
                        SaveMergedSliceFiles = true;
                    } else {
                        SaveMergedSliceFiles = false;
                    }
                } else {
                    SaveMergedSliceFiles = false;
                }

                configValue = config.getValue("LookBackTime");
                // -1 means no look-back time is configured, and it is still passed to the
                // signature.
                LookBackTime = -1;
                if (configValue != null) {
                    LookBackTime = Integer.parseInt(configValue);
                }
                signature.setLBY(LookBackTime);

                GlobalCheck = false;
                configValue = config.getValue("GlobalCheck");
                if (configValue != null) {
                    if (configValue.toLowerCase().equalsIgnoreCase("on")) {
                        GlobalCheck = true;
                    }
                }

                configValue = config.getValue("NormalizeCitations");
                if (configValue != null) {
                    if (configValue.toLowerCase().equals("on")) {
                        // Each line of the file is "year,average". If the file cannot be opened or
                        // read, the map is set to null, so a partly read table is never used and
                        // citations are not normalized.
                        citation_average_by_py = new HashMap<>();
                        File csv = new File(projectHomePath + File.separator + "citation_average_by_py.csv");
                        try {
                            FileReader fr = new FileReader(csv);
                            BufferedReader br = new BufferedReader(fr);
                            String line = null;
                            while ((line = br.readLine()) != null) {
                                String[] row = line.split(",");
                                Integer year = Integer.parseInt(row[0]);
                                Float average = Float.parseFloat(row[1]);
                                citation_average_by_py.put(year, average);
                            }
                            br.close();
                        } catch (FileNotFoundException ex) {
                            System.err.println("SolveNor(2846): " + ex.getMessage());
                            citation_average_by_py = null;
                        } catch (IOException ex) {
                            System.err.println("SolveNor(2849): " + ex.getMessage());
                            citation_average_by_py = null;
                        }
                    } else {
                        citation_average_by_py = null;
                    }
                } else {
                    citation_average_by_py = null;
                }

            }  // end -- if(config!=null)
            // --------------------------------------------------------------
            // data
            // --------------------------------------------------------------
            if (dir == null) {
                dir = gui.projects.getCurrentInfo().getDataHome();
                if (!dir.exists()) {
                    JOptionPane.showMessageDialog(this, dir + "does not exist.");
                    dir = null;
                    return;
                }
            }
            dataPath = dir.getAbsolutePath();
            // --------------------------------------------------------------
            // display signature parameters
            // --------------------------------------------------------------
            if (signature != null) {
                signature.getValues(gui);
                signature.setVersion(version);
                signature.setDataHomePath(dataPath);
                if (config != null) {
                    String ndw = config.getValue("NodeDegreeWeighted");
                    boolean NDW = true;
                    if (ndw != null) {
                        // Only the exact string "false" turns node-degree weighting off. Any other
                        // value, or no value, keeps it on.
                        if (ndw.equals("false")) {
                            NDW = false;
                        }
                    }
                    signature.setNodeDegreeWeighted(NDW);
                }

                try {
                    signature.save(projectHomePath);
                } catch (Exception e) {
                    System.err.println("SolveNor(2893): " + e.getMessage());
                }
                projects.setSignature(signature);
                projects.save();
            }
        } // end #1 if(selectedTab==0)

        // --------------------------------------------------------------
        // bibliographic coupling
        // --------------------------------------------------------------
        if ((networkType.paper || networkType.so)
                && !(networkType.aca || networkType.coa || networkType.coa
                || networkType.cot
                || networkType.country
                || networkType.dca
                || networkType.desc
                || networkType.grant
                || networkType.jca
                || networkType.org
                || networkType.wc)) {
            gui.reportArea.append("\nBibliographic coupling:\nProcessing " + dataPath + " ...\n");

            // Pruning type 0 means none, 1 means MST and 2 means Pathfinder. Pathfinder wins if
            // both flags are set.
            int pruningType = 0;
            if (gui.pruneWithMST) {
                pruningType = 1;
            }
            if (gui.pruneWithPF) {
                pruningType = 2;
            }

            boolean splitByYear = true;

            String input = JOptionPane.showInputDialog("Do you want to split the network by year? Yes/No", "Yes");
            // Cancelling the dialog aborts the run. Any answer starting with "n" or "N" turns
            // splitting off; anything else, including an empty answer, keeps it on.
            if (input == null) {
                return;
            }
            if (input.toLowerCase().startsWith("n")) {
                splitByYear = false;
            }

            new BibliographicCoupling(projectHomePath, dataPath, gui.ts.getSelectedMinYear(), gui.ts.getSelectedMaxYear(),
                    gui.getTopN(), pruningType, splitByYear, networkType.so);
            
            gui.reportArea.append("\n");
            return;
        }

        // --------------------------------------------------------------
        // PubMed
        // --------------------------------------------------------------
        if (selectedTab == 1) {

            // get input data directory
            dataPath = gui.getPubMedDataPath();

            // get project home directory
            projectHomePath = gui.getPubMedHomePath();

            // get years of interest
            int from = Integer.parseInt(gui.getPubMedBeginYear());
            int to = Integer.parseInt(gui.getPubMedEndYear());

            // --------------------------------------------------------------
            // new project
            Project p = new Project();

            // set project title, directories
            // --------------------------------------------------------------
            p.setTitle("PubMed");

            p.setProjectHome(new File(projectHomePath));
            p.setDataHome(new File(dataPath));

            // set signature values
            // --------------------------------------------------------------
            Signature s = p.getSignature();
            s.setBegin(from);
            s.setEnd(to);

            s.setProjectHomePath(projectHomePath);
            s.setDataHomePath(dataPath);
            p.setSignature(s);
            // --------------------------------------------------------------

            // --------------------------------------------------------------
            // slice length, tally method
            gui.sliceLength = gui.ts.getSliceYear();
            gui.tallyBySlice = gui.linkPanel.getTallyBySlice();
            gui.tallyByRange = !gui.tallyBySlice;

            // --------------------------------------------------------------
            // GUI
            // --------------------------------------------------------------
            // add the project
            projects = gui.getProjects();
            projects.addProjectInfo(p);
            projects.setDataDirectoryPath(dataPath);
            projects.setProjectDirectoryPath(projectHomePath);
            gui.setProjects(projects);

            // get the new project
            gui.setCurrentProjectInfo(p);
            currentProject = p;

            // --------------------------------------------------------------
            // GUI
            // --------------------------------------------------------------
            gui.minYear = from;
            gui.maxYear = to;
            gui.ts.setSelectedMin(from);
            gui.ts.setSelectedMax(to);
            // --------------------------------------------------------------

            // get signature
            s = currentProject.getSignature();

            // set signature data home
            s.setDataHomePath(dataPath);

            // set signature for the new project
            currentProject.setSignature(s);

            // --------------------------------------------------------------
            // perform network modeling with PubMed records
            // --------------------------------------------------------------
            dir = new File(dataPath);

            gui.statusArea.append("Home: " + projectHomePath + "\n");
            gui.statusArea.append("Data: " + dataPath + "\n");
            gui.statusArea.append("Scope: " + from + " - " + to + "\n");

            // --------------------------------------------------------------
        } // if (selectedTab == 1)
        // --------------------------------------------------------------

        clearMemory();
        loadCSTALabels();

        // CiteSeer
        if (selectedTab >= 2) {

            if (selectedTab == 2) {
                citeseer = true;
            } else {
                citeseer = false;
            }

            if (citeseer) {
                // the years set in Time Slicing, which choosing the project below resets
                int from = gui.ts.getSelectedMinYear();
                int to = gui.ts.getSelectedMaxYear();

                Project p = gui.getCiteseerTab().getInfo();

                projects.addProjectInfo(p);

                projects.setCurrentInfo(p);
                projects.setProjectDirectoryPath(p.getProjectHomePath());
                projects.setDataDirectoryPath(p.getDataHomePath());
                projectHomePath = p.getProjectHomePath();
                // the GUI's projects are the CiteSeer panel's; its paths then name this project
                gui.setProjects(projects);

                currentProject = projects.getCurrentInfo();
                gui.minYear = from;
                gui.maxYear = to;
                gui.ts.setSelectedMin(from);
                gui.ts.setSelectedMax(to);

            }
            // If there is no current project, build one from the current home and data paths so
            // the search has somewhere to write.
            if (currentProject == null) {

                currentProject = new Project();

                currentProject.setProjectHome(new File(projectHomePath));
                currentProject.setDataHome(new File(dataPath));
            }

            dataPath = currentProject.getDataHomePath();
            dir = new File(dataPath);
            File download = new File(dataPath + File.separator + "download.txt");
            int choice = -1;
            boolean doSearch = true;

            if (download.exists()) {
                Object[] options = {"New Search",
                    "Use Existing Data",
                    "Cancel"};

                // Option 0 starts a new search, 1 reuses download.txt and 2 cancels. Closing the
                // dialog returns -1, which is handled like a new search.
                choice = JOptionPane.showOptionDialog(
                        null,
                        "Previous search data is still available. How would you like to proceed?",
                        "CiteSeer Options",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        null,
                        options,
                        options[1]);

                if (choice == 2) {
                    return;
                } else if (choice == 1) {
                    doSearch = false;
                }
            }
            if (doSearch) {

                if (download.exists()) {
                    // If the old download cannot be deleted, the user is told but the search still
                    // runs.
                    if (!download.delete()) {
                        JOptionPane.showMessageDialog(null, "Failed to remove the existing 'download.txt' file." + "Delete the file and try again.");
                    }
                }

                SearchPanel csSearch = new SearchPanel(currentProject, citeseer);
                // The search runs on its own thread, but join() blocks until it ends. An interrupt
                // is ignored.
                Thread t = new Thread(csSearch);
                t.start();
                try {
                    t.join();
                } catch (InterruptedException ex) {
                }
            }
        }
        // --------------------------------------------------------------
        metaData = new MetaData(currentProject.getTitle());

        // --------------------------------------------------------------
        split(gui.getMinYear(), gui.getMaxYear(), gui.sliceLength);
        if (intervals.isEmpty()) {
            return;
        }
        // --------------------------------------------------------------
        String str = "\nPlease wait while SolveNor imports files and builds networks.\n"
                + "Note that counts in the space column include both citer and citee entries.\n"
                + "The process may take several minutes to complete.\n";
        gui.statusArea.append(str);
        // --------------------------------------------------------------
        // LinkSim
        LinkSim = gui.getLinkSim();
        // LinkSim 1 is Dice and 2 is Jaccard. Any other value is reported as Cosine.
        tag = "Cosine";
        switch (LinkSim) {
            case 1:
                tag = "Dice";
                break;
            case 2:
                tag = "Jaccard";
                break;
        }
        gui.statusArea.append("Similarity measure: " + tag + "\n");
        // --------------------------------------------------------------
        gui.statusArea.append("Link retaining factor: " + gui.linkRetainingFactor + " times of #nodes\n");
        // --------------------------------------------------------------
        if (selectTCInterval) {
            tc_lower_bound = gui.getTC_Low();
            tc_upper_bound = gui.getTC_High();
            gui.statusArea.append("\nQualified citers: TC=[" + tc_lower_bound + ", " + tc_upper_bound + "]\n");
        }
        str = "\n" + gui.sliceLength + "-year slices \tcriteria\tspace\tnodes\tlinks / all\n\nPruning configuration:\n";
        gui.statusArea.append(str);

        if (gui.pruneWithPF) {
            gui.reportArea.append("Pruning: Pathfinder");
        }
        if (gui.pruneWithMST) {
            gui.reportArea.append("Pruning: Minimum Spanning Tree");
        }

        gui.reportArea.append("\nPruning sliced networks: " + gui.pruneSlice);
        gui.reportArea.append("\nPruning merged network: " + gui.pruneMerged + "\n\n");

        // --------------------------------------------------------------
        if (gui.burstDetection && dir != null) {
            // Burst terms are read only when none are loaded. Later runs keep the terms and year
            // bounds from the first load, even if the year range has changed.
            if (burstMan.burstWords == null || burstMan.burstWords.isEmpty()) {
                // get valid boundaries
                burstMan.setBurstMin(gui.getMinYear());
                burstMan.setBurstMax(gui.getMaxYear());
                // read burst terms from the project directory
                Burst.burstTermsReader(projectHomePath, burstMan);
            }

            int bsize = burstMan.burstWords.size();
            if (bsize > 0) {
                gui.reportArea.append("Burst terms within range (weight threshold " + minBurstWeight + "): " + bsize + "\n\n");
            }
        }
        // --------------------------------------------------------------

        int tz = intervals.size();

        // --------------------------------------------------------------
        // GUI
        // --------------------------------------------------------------
        String selection_mode = gui.getNodeSectionMode();
        // If the mode string matches none of these, the selection flags keep their values from the
        // previous run.
        if (selection_mode.equals("g-index")) {
            selectG = true;
            selectTopN = false;
            selectTopNpct = false;
            selectByThreshold = false;
            selectUsage180 = false;
            selectUsage2013 = false;
        }
        if (selection_mode.equals("Top N")) {
            selectG = false;
            selectTopN = true;
            selectTopNpct = false;
            selectByThreshold = false;
            selectUsage180 = false;
            selectUsage2013 = false;

            topN = gui.getTopN();
        }
        if (selection_mode.equals("Top N%")) {
            selectG = false;
            selectTopN = false;
            selectTopNpct = true;
            selectByThreshold = false;
            selectUsage180 = false;
            selectUsage2013 = false;

            topNpct = gui.getTopNpct();
            topNpctCap = gui.getTopNpctCap();
        }
        if (selection_mode.equals("Usage180")) {
            selectG = false;
            selectTopN = false;
            selectTopNpct = false;
            selectByThreshold = false;
            selectUsage180 = true;
            selectUsage2013 = false;

            usage180 = gui.getUsage180();
        }

        if (selection_mode.equals("Usage2013")) {
            selectG = false;
            selectTopN = false;
            selectTopNpct = false;
            selectByThreshold = false;
            selectUsage180 = false;
            selectUsage2013 = true;

            usage2013 = gui.getUsage2013();
        }

        if (selection_mode.equals("Thresholds")) {
            selectG = false;
            selectTopN = false;
            selectTopNpct = false;
            selectByThreshold = true;
            selectUsage180 = false;
            selectUsage2013 = false;
        }
        // --------------------------------------------------------------
        // thresholds
        // --------------------------------------------------------------
        threshold_c = new int[tz + 1];
        threshold_cc = new int[tz + 1];
        threshold_ccv = new float[tz + 1];

        // pp is the middle slice index, where the middle anchor applies: tz=7 gives pp=4 and tz=6
        // gives pp=3.
        int pp = (int) Math.ceil(tz / 2.0);

        double e1 = gui.fc[0];
        double e2 = gui.fc[1];
        double e3 = gui.fc[2];

        double ee1 = gui.fcc[0];
        double ee2 = gui.fcc[1];
        double ee3 = gui.fcc[2];

        double eev1 = (float) (gui.fccv[0] * 1);
        double eev2 = (float) (gui.fccv[1] * 1);
        double eev3 = (float) (gui.fccv[2] * 1);

        // Fall back to a fresh signature filled from the GUI, so the setters below have an object
        // to work on.
        if (signature == null) {
            System.err.println("SolveNor(3315): signature==null");

            signature = new Signature();
            signature.getValues(getGui());
        }
        // --------------------------------------------------------------
        int selectionMode = 3;

        // --------------------------------------------------------------
        if (selectG) {
            selectionMode = 0;

            LogGenerator.save("Configuration", "Node Selection", "g-index");
        }

        if (selectTopN) {
            selectionMode = 1;
            signature.setTopN(topN);

            LogGenerator.save("Configuration", "Node Selection", "TopN: " + topN);

        }

        if (selectTopNpct) {
            selectionMode = 2;
            signature.setTopNpct(topNpct);
            signature.setTopNpctCap(topNpctCap);

            LogGenerator.save("Configuration", "Node Selection", "TopN%: " + topNpct);
        }

        if (selectUsage180) {
            selectionMode = 4;
            signature.setUsage180(usage180);

            LogGenerator.save("Configuration", "Node Selection", "Usage(180): " + usage180);

        }

        if (selectUsage2013) {
            selectionMode = 5;
            signature.setUsage2013(usage2013);

            LogGenerator.save("Configuration", "Node Selection", "Usage(2013): " + usage2013);
        }

        if (selectByThreshold) {
            signature.setFc(gui.fc);
            signature.setFcc(gui.fcc);
            signature.setFccv(gui.fccv);

            LogGenerator.save("Configuration", "Node Selection", "Threshold");

        }

        if (selectTCInterval) {
            signature.setTC_Filter(selectTCInterval);
            signature.setTC_lower_bound(tc_lower_bound);
            signature.setTC_upper_bound(tc_upper_bound);
        }

        signature.setSelectionMode(selectionMode);

        signature.setBegin(gui.getMinYear());
        signature.setEnd(gui.maxYear);
        signature.setSlicelength(gui.sliceLength);

        signature.setProjectHomePath(projectHomePath);
        signature.setDataHomePath(dataPath);

        signature.save(projectHomePath);
        currentProject.setSignature(signature);

        // --------------------------------------------------------------
        double k = 1.3;       // for PNAS run
        boolean PNAS_run = false;
        if (PNAS_run) {

            pp = (int) Math.ceil(tz / 3.0);

            for (int i = 0; i < tz + 1; i++) {

                if (i <= pp) {
                    threshold_c[i] = 3;
                    threshold_cc[i] = 1;
                    threshold_ccv[i] = 0.15f;
                }
                if (i >= pp && i < 2 * pp) {
                    threshold_c[i] = 10;
                    threshold_cc[i] = 5;
                    threshold_ccv[i] = 0.15f;
                }
                if (i >= 2 * pp) {
                    threshold_c[i] = 15;
                    threshold_cc[i] = 10;
                    threshold_ccv[i] = 0.15f;
                }

                if (i == tz) {
                    threshold_c[i] = 10;
                    threshold_cc[i] = 5;
                    threshold_ccv[i] = 0.15f;
                }

            }
        } else {

            // Thresholds rise linearly from anchor 0 at slice 0 to anchor 1 at slice pp, then
            // toward anchor 2. With tz=7, pp=4 and fc={2,4,8}, slices 0..5 get 2,2,3,3,4,6,
            // because the int cast truncates 2.5 to 2. The last two entries are set after the
            // loop.
            for (int i = 0; i < tz - 1; i++) { //anchors for threshold_c[]

                if (i <= pp) {
                    threshold_c[i] = (int) ((e2 - e1) * i / pp + e1);
                    threshold_cc[i] = (int) ((ee2 - ee1) * i / pp + ee1);
                    // The fccv anchors are percentages, so 0.01 turns them into fractions: 20
                    // becomes 0.20.
                    threshold_ccv[i] = (float) (0.01 * ((eev2 - eev1) * i / pp + eev1));
                }
                if (i > pp) {
                    // This branch runs only when pp+1 <= i <= tz-2, so the divisor tz-pp-1 is at
                    // least 2 here. The formula equals e2 + (e3-e2)*(i-pp)/(tz-pp-1), so it would
                    // reach e3 at slice tz-1.
                    threshold_c[i] = (int) ((e3 - e2) * i / (tz - pp - 1) + e2 - pp * (e3 - e2) / (tz - pp - 1));
                    threshold_cc[i] = (int) ((ee3 - ee2) * i / (tz - pp - 1) + ee2 - pp * (ee3 - ee2) / (tz - pp - 1));
                    threshold_ccv[i] = (float) (0.01 * ((eev3 - eev2) * i / (tz - pp - 1) + eev2 - pp * (eev3 - eev2) / (tz - pp - 1)));
                }
                // With fewer than three slices, the interpolated values are replaced by the anchor
                // with the same index as the slice.
                if (tz < 3) {
                    if (i < tz) {
                        threshold_c[i] = (int) (gui.fc[i]);
                        threshold_cc[i] = (int) (gui.fcc[i]);
                        threshold_ccv[i] = (float) (0.01 * gui.fccv[i]);
                    }
                    if (i == tz) {
                        threshold_c[i] = (int) (gui.fc[0]);
                        threshold_cc[i] = (int) (gui.fcc[0]);
                        threshold_ccv[i] = (float) (0.01 * gui.fccv[0]);
                    }
                }
            }

            // The last slice always takes anchor 2 exactly, whatever the interpolation gave.
            threshold_c[tz - 1] = (int) (gui.fc[2]);
            threshold_cc[tz - 1] = (int) (gui.fcc[2]);
            threshold_ccv[tz - 1] = (float) (0.01 * gui.fccv[2]);

            // Index tz is one past the slices and holds the thresholds for the merged network. Its
            // threshold_ccv[tz] is passed to SliceImage and the merged Spring, and it uses the
            // middle anchor, not the last.
            threshold_c[tz] = (int) (gui.fc[1]);
            threshold_cc[tz] = (int) (gui.fcc[1]);
            threshold_ccv[tz] = (float) (0.01 * gui.fccv[1]);
        }//PNAS_run

        if (gui.tallyBySlice) {
            // tag now holds the tally mode. The similarity name was only needed for the status
            // line above.
            tag = "tallyBySlice";
        } else {
            tag = "tallyByRange";
        }

        // --------------------------------------------------------------
        boolean fixed_threshold = false;
        if (fixed_threshold) {
            threshold_c[0] = 1;
            threshold_cc[0] = 1;

            threshold_c[1] = 1;
            threshold_cc[1] = 1;

            threshold_c[2] = 1;
            threshold_cc[2] = 1;

            threshold_c[3] = 2;
            threshold_cc[3] = 1;

            threshold_c[4] = 5;
            threshold_cc[4] = 3;

            threshold_c[5] = 5;
            threshold_cc[5] = 3;

            threshold_c[6] = 3;
            threshold_cc[6] = 1;
        }
        // --------------------------------------------------------------

        // --------------------------------------------------------------
        sp = new Spring[tz + 1];
        // pf has one slot per slice plus slot tz, which is used for the merged network's
        // Pathfinder task.
        pf = new PathfinderCallable[tz + 1];

        // --------------------------------------------------------------
        // multicore support
        // --------------------------------------------------------------
        int cores = Runtime.getRuntime().availableProcessors();
        // The pool has at least tz+1 threads, so every slice task and the merged-network task can
        // each have a thread.
        eservice = Executors.newFixedThreadPool(Math.max(tz + 1, cores));
        cservice = new ExecutorCompletionService<>(eservice);
        pending_pfnets = new ArrayList<>();

        // --------------------------------------------------------------
        ccmat = new SparseDoubleMatrix2D[tz];
        nets = new CitationNetwork[tz];
        ccsize = new int[tz];
        topCited = new ArrayList[tz];
        tops = new Article[tz][];
        citations = new float[tz][];
        space = new TreeMap[tz];

        citer_space = new TreeMap[tz];
        _space = new TreeMap[tz];
        links = new HashSet[tz];
        rawLinks = new ArrayList[tz];

        // --------------------------------------------------------------
        // timer
        // --------------------------------------------------------------
        long startTime = System.currentTimeMillis();

        // --------------------------------------------------------------

        DataFileNameValid = true;
        total_record_count = 0;

        entropy = new Entropy(gui.getProjects().
                getProjectDirectoryPath(), false);

        // filters
        sourcesToRetain = currentProject.getConfig().getSOFilter();
        categoriesToRetain = currentProject.getConfig().getSCFilter();

        if (sourcesToRetain != null) {
            gui.reportArea.append("SO filter: " + sourcesToRetain.size() + "\n");
        }

        if (categoriesToRetain != null) {
            gui.reportArea.append("SC filter: " + categoriesToRetain.size() + "\n\n");
        }

        gui.reportArea.append("Time Slice\tFilename*\tRec in file\tRec in slice\tTime Taken\n");

        // --------------------------------------------------------------
        UniqueIDTracker = new HashSet<>();
        // --------------------------------------------------------------
        // Importing Files, Building Networks
        // --------------------------------------------------------------
        for (int i = 0; i < tz; i++) {

            // --------------------------------------------------------------
            // check status
            // --------------------------------------------------------------
            if (gui.isResetRequested() || runner != Thread.currentThread()) {
                JOptionPane.showMessageDialog(null, "Process terminating.");
                return;
            }

            // --------------------------------------------------------------
            // importing files
            // --------------------------------------------------------------
            gui.reportArea.append(intervals.get(i).toString());
            process(i, dir, gui.pruneSlice);

            // A bad data file name stops the run. The flag is set back to true so the next run
            // starts clean.
            if (!DataFileNameValid) {
                gui.reportArea.setText("");
                gui.statusArea.setText("");
                DataFileNameValid = true;
                return;
            }
            // --------------------------------------------------------------
        }

        entropy = null;

        // This counts the distinct entries gathered in UniqueIDTracker across all slices. The
        // in-range figure below sums the per-slice citer_space sizes instead.
        total_record_count = UniqueIDTracker.size();

        gui.reportArea.append("* Filenames are shortened for formating\n");
        gui.reportArea.append("\nRecords in the dataset: " + total_record_count);
        LogGenerator.save("Main", "Records in dataset", String.valueOf(total_record_count));

        int in_range = 0;
        for (int i = 0; i < tz; i++) {
            in_range += citer_space[i].size();
        }
        gui.reportArea.append("\nRecords within the chosen range: " + in_range + "\n");
        LogGenerator.save("Main", "Records in range", String.valueOf(in_range));

        // Copy the tracker sizes into Constant before the trackers are cleared. The counts are
        // lost once clear() runs.
        Constant.validCR = CitedRef.UniqueRefsTracker.size();
        Constant.invalidCR = CitedRef.UniqueInvalidRefsTracker.size();

        CitedRef.UniqueRefsTracker.clear();
        CitedRef.UniqueInvalidRefsTracker.clear();

        float total = Constant.validCR + Constant.invalidCR;

        // The guard avoids dividing by zero when no references were seen. With 900 valid and 100
        // invalid, this prints 90.0000% and 10.0000%.
        if (total > 0) {
            float valid = Constant.validCR * 100.0F / total;
            float invalid = Constant.invalidCR * 100.0F / total;

            String format = "%6.0f\t%6.4f%%\n";

            // %6.0f prints the count, which is an int here, in a field six wide with no decimals.
            String _s1 = String.format("Distinct references [Valid]:    " + format, Constant.validCR, valid);
            String _s2 = String.format("Distinct references [Invalid]:  " + format, Constant.invalidCR, invalid);

            gui.reportArea.append("\n" + _s1);
            gui.reportArea.append(_s2);
        }

        // --------------------------------------------------------------
        AffiliationReady = true;
        geoMapItem.setEnabled(this.AffiliationReady);
        markersMenu.setEnabled(this.AffiliationReady);
        exportKMLItem.setEnabled(this.AffiliationReady);
        clearMarkersItem.setEnabled(this.AffiliationReady);
        // --------------------------------------------------------------

        if (ExportSpace) {
            export(citer_space);
        }
        export2(space);

        // --------------------------------------------------------------
        // clear cache
        clearMemory();

        // pending_pfnets holds one entry per slice that had links to prune (pf[i] set), in
        // slice order
        if (pending_pfnets.size() > 0) {
            synchronized (this) {
                // A failed task leaves that slice's ccmat entry as it was.
                for (int i = 0, p = 0; i < tz && p < pending_pfnets.size(); i++) {
                    if (pf[i] == null) {
                        continue;
                    }
                    Future pending = pending_pfnets.get(p++);
                    try {
                        SparseDoubleMatrix2D pfnet = (SparseDoubleMatrix2D) pending.get();
                        ccmat[i] = pfnet;
                    } catch (InterruptedException | ExecutionException ex) {
                        System.err.println("SolveNor(3491): " + ex.getMessage());
                    }
                }
                pending_pfnets.clear();
            }

            // The Pathfinder time is subtracted from the current epoch milliseconds, and 0.001
            // turns the difference into seconds.
            float secs = new Float(((new Date()).getTime() - processingTime.getPathfinderTime()) * 0.001);
            System.err.println("Time elapsed for Pathfinder: " + secs + " seconds");

        }

        ArrayList<String> labels[] = new ArrayList[tz];
        Article a = null;

        for (int slice = 0; slice < tz; slice++) {

            labels[slice] = new ArrayList();

            // A slice with no top-cited list keeps a null network and null tops, and the display
            // loop below ends the run when it reaches that slice.
            if (topCited[slice] != null) {

                for (int i = 0; i < topCited[slice].size(); i++) {

                    a = topCited[slice].get(i);
                    labels[slice].add(a.getKey());

                } // k<topCited[slice].size();
                nets[slice] = new CitationNetwork(ccmat[slice], labels[slice], tops[slice]);

            }

        } // slice<tz

        // Drop the matrices and link lists once the networks hold them, to free memory before
        // merging.
        ccmat = null;
        labels = null;
        rawLinks = null;
        clearMemory();

        // --------------------------------------------------------------
        // Timing
        // --------------------------------------------------------------
        gui.reportArea.append("\nParsing Time:\t" + (float) (processingTime.getParsingTime()) + " seconds\n");

        // --------------------------------------------------------------
        long stopTime = System.currentTimeMillis();
        long runTime = (stopTime - startTime);
        gui.reportArea.append("Total Run time:\t" + runTime / 1000F + " seconds\n");

        patchProjectInfo();

        // batch pajek
        File pajek_dir = new File(currentProject.getProjectHomePath() + File.separator + "pajek");

        if (batchExportPajek) {
            // Delete old .net files first, so files left by an earlier run with different slices
            // do not mix with this export.
            if (pajek_dir.exists()) {
                File[] files = pajek_dir.listFiles();
                for (File f : files) {
                    if (f.getName().endsWith(".net")) {
                        f.delete();
                    }
                }
            }
            gui.reportArea.append("\nBatch Export All Slice Networks in Pajek .net Files:\n");
            LogGenerator.save("Main", "Batch Export", "All Slice Networks");
        }

        for (int i = 0; i < tz; i++) {

            if (tops[i] != null) {

                // A slice with an empty top list is skipped. Only a null list ends the run.
                if (tops[i].length > 0) {

                    // --------------------------------------------------------------
                    if (parallel) {
                        // With slice pruning on, a slice's matrix is replaced by its Pathfinder
                        // output when that task exists.
                        if (gui.pruneSlice) {
                            if (pf[i] != null) {
                                nets[i].setMat(pf[i].getOutput());
                            }
                        }
                    }

                    // --------------------------------------------------------------
                    // GUI
                    // --------------------------------------------------------------
                    if (gui.showSlices) {
                        sp[i] = new Spring(
                                currentProject,
                                signature,
                                gui.selectedRepository,
                                gui.labelKeyTermsOnly,
                                gui.layoutTimeZone,
                                gui.scale,
                                i,
                                intervals,
                                ccsize[i],
                                nets[i],
                                citations[i],
                                threshold_ccv[i],
                                tops[i],
                                timed,
                                tz,
                                gui.Snapshot);
                        sp[i].setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                        sp[i].start();
                    }

                    if (batchExportPajek) {
                        // filename format: beginyear-endyear.net
                        Interval currentSlice = intervals.get(i);
                        PajekNetworkFormat.
                                batchExportPajek(
                                        nets[i],
                                        currentSlice,
                                        currentProject.getProjectHomePath());
                        gui.reportArea.
                                append("Exported: " + currentSlice.getBegin() + "-" + currentSlice.getEnd() + ".net\n");
                    }

                }
            } else { //tops[i]==null
                String _3 = "";
                // If the chosen years overlap the data years (or the data range is empty), suggest
                // lower thresholds. Otherwise reset the chosen range to the data range and ask for
                // a new run.
                if (!(data_max_year < gui.minYear || data_min_year > gui.maxYear) || data_max_year < data_min_year) {
                    JOptionPane.showMessageDialog(
							this,
                            "SolveNor found no valid items to display.\n"
							+ "1. Make sure that your data files indeed include\n"
							+ "    relevant information, such as references.\n"
							+ "    For example, PubMed records do not provide cited references.\n"
							+ "2. Try again with lower thresholds.\n");
                } else {
                    gui.ts.setSelectedMin(data_min_year);
                    gui.ts.setSelectedMax(data_max_year);

                    gui.minYear = data_min_year;
                    gui.maxYear = data_max_year;

                    _3 = "The range of your data is [" + data_min_year + "-" + data_max_year + "].\n"
                            + "  SolveNor has reset the range. Try again.";
                    JOptionPane.showMessageDialog(
							this,
                            "The time slicing setting is outside the range of your data.\n" + _3);
                }

                return;
            }

        } // slice<nets.length; increment slice
        // --------------------------------------------------------------
        // Pajek export
        // --------------------------------------------------------------

        if (batchExportPajek) {
            // Batch export ends the run without building the merged network. The flag is reset so
            // the next run takes the normal path, and a web page is opened in the browser.
            gui.reportArea.append("\nBatch export completed:\n");
            gui.reportArea.append(pajek_dir.getAbsolutePath() + "\n");
            batchExportPajek = false;

            String home = "http://www.mapequation.org/apps/AlluvialGenerator.html";
            BareBonesBrowserLaunch.openURL(home);
            return;
        }
        // --------------------------------------------------------------
        // networks are ready
        // --------------------------------------------------------------

        networks = new CitationNetworks(nets, intervals, links);

        //mNet
        networks.mergeNetworks(true);
        // get merged list of articles with citations
        Article[] mTopArticles = networks.getMergedArticles(space);
        // use the ids to get citations
        float merged_citations[] = Article.getTCs(mTopArticles);

        // --------------------------------------------------------------
        // merged network
        // --------------------------------------------------------------
        CitationNetwork mNet = networks.getMergedCitationNetwork(0.00001f, mTopArticles);

        // --------------------------------------------------------------
        // merged network size
        msize = networks.getMergedNodes().size();

        gui.reportArea.append("\nMerged network: Nodes=" + msize + ", Links=" + networks.getMergedLinks().size() + "\n");

        // --------------------------------------------------------------
        gui.reportArea.append("Exclusion List: " + exclusionSet.size() + "\n");
        gui.reportArea.setCaretPosition(gui.reportArea.getText().length());

        // --------------------------------------------------------------
        // Log
        // --------------------------------------------------------------
        LogGenerator.save("Main", "Merged Network Size: N; E", msize + "; " + networks.getMergedLinks().size());

        if (BrokerageDetectionOn) {
            String ndw = "true";
            boolean NDW = true;
            if (config != null) {
                ndw = config.getValue("NodeDegreeWeighted");
                if (ndw != null) {
                    if (ndw.equals("false")) {
                        NDW = false;
                    }
                }
            }
            brokerageDetector = new BrokerageDetection(intervals, nets, space, citer_space, projectHomePath, alpha_star, false, GlobalCheck);
        }

        // --------------------------------------------------------------
        // prune merged network
        // --------------------------------------------------------------
        if (gui.pruneMerged) {

            if (gui.pruneWithPF) {
                pf[tz] = new PathfinderCallable(String.valueOf(tz), mNet.getMat(), false);
                // get() blocks straight after submit, so the merged network is pruned before the
                // code goes on.
                Future<SparseDoubleMatrix2D> pending = cservice.submit(pf[tz]);
                try {
                    SparseDoubleMatrix2D pfnet = pending.get();
                    mNet.setMat(pfnet);
                } catch (InterruptedException | ExecutionException ex) {
                    System.err.println("SolveNor(3665): " + ex.getMessage());
                }
            }

            // If both flags are set, the minimum spanning tree is built from the matrix that
            // Pathfinder already pruned.
            if (gui.pruneWithMST) {
                Kruskal_TEST kruskal = new Kruskal_TEST(mNet.getMat());
                mNet.setMat(kruskal.getMST());
            }
        }

        // All merged output below runs only when merged slices are shown. Otherwise the run ends
        // without a view.
        if (gui.showMergedSlices) {

            SliceImage image = new SliceImage(
                    currentProject,
                    gui.selectedRepository,
                    gui.labelKeyTermsOnly,
                    gui.layoutTimeZone,
                    gui.scale,
                    intervals.size(), // tz
                    intervals,
                    msize,
                    mNet,
                    merged_citations,
                    threshold_ccv[tz],
                    mTopArticles,
                    networks.getTimed());

            if (SaveMergedSliceFiles) {

                try {
                    // The file name carries the node count, so a merged network of 350 nodes goes
                    // to merged350.slice and replaces any earlier file of the same size.
                    // Serialization errors are logged and do not stop the run.
                    FileOutputStream out = new FileOutputStream(projectHomePath + File.separator + "merged" + msize + ".slice");
                    ObjectOutputStream s = new ObjectOutputStream(out);
                    s.writeObject(image);
                    s.flush();
                    s.close();
                    out.close();

                } catch (IOException ioe) {
                    System.err.println("SolveNor(3692): " + ioe.getMessage());
                }
            }

            // --------------------------------------------------------------
            exportCitationBurstsDataSet(mTopArticles);

            // --------------------------------------------------------------
            if (ExportMatrix) {
                exportMatrix(mTopArticles, mNet.getMat());
            }

            // --------------------------------------------------------------
            String _pruning_type = "None";
            if (gui.pruneWithPF) {
                _pruning_type = "Pathfinder";
            }
            if (gui.pruneWithMST) {
                _pruning_type = "MST";
            }
            signature.setPruningType(_pruning_type);

            // --------------------------------------------------------------
            // GUI
            // --------------------------------------------------------------
            if (ShowViz) {
                // --------------------------------------------------------------
                if (mTopArticles.length > 0) {

                    // update project meta data
                    patchProjectInfo();
                    // --------------------------------------------------------------
                    Object[] options = {"Visualize",
                        "Save As GraphML",
                        "Cancel"};
                    // 0 opens the view and 1 writes GraphML. Cancel or closing the dialog returns
                    // before the go button turns green and the end time is logged.
                    int show = JOptionPane.showOptionDialog(
                            null,
                            metaData.toString() + "How do you like to proceed?",
                            "Your Options",
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[0]);

                    // update log
                    LogGenerator.save("Main", "Visualiz, Save As GraphML, or Cancel", String.valueOf(show));

                    // init project meta data
                    metaData.init();
                    // --------------------------------------------------------------
                    if (show == 0) {
                        msp = new Spring(
                                currentProject,
                                signature,
                                gui.selectedRepository,
                                gui.labelKeyTermsOnly,
                                gui.layoutTimeZone,
                                gui.scale,
                                tz,
                                intervals,
                                msize,
                                mNet,
                                merged_citations,
                                threshold_ccv[tz],
                                mTopArticles,
                                networks.getTimed(),
                                tz,
                                gui.Snapshot);

                        msp.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                        // --------------------------------------------------------------
                        if (brokerageDetector != null) {
                            msp.setBrokers(brokerageDetector.getBrokers());
                        }
                        // --------------------------------------------------------------
                        msp.start();
                    } else if (show == 1) {
                        JOptionPane.showMessageDialog(null, "The network will be saved to the project directory of the current project.");
                        new GraphMLWriter(
                                signature,
                                mNet,
                                networks.getTimed(),
                                mTopArticles,
                                gui.useNounPhrases,
                                true,
                                1200L,
                                intervals);
                    } else {
                        return;
                    }
                    // ---------------------------------------------------------------------------
                    pf = null;
                    space = null;
                    citer_space = null;
                    // ---------------------------------------------------------------------------
                } else { // size of mTopArticles==0
                    String _3 = "";
                    // This is the reverse of the check above. Only a chosen range that misses the
                    // data years entirely is reset.
                    if (gui.minYear > data_max_year || gui.maxYear < data_min_year) {
                        gui.minYear = data_min_year;
                        gui.maxYear = data_max_year;

                        gui.ts.setSelectedMin(data_min_year);
                        gui.ts.setSelectedMax(data_max_year);

                        _3 = "The range of your data is [" + data_min_year + "-" + data_max_year + "].\n"
                                + "  SolveNor has reset the range. Try again.";
                        JOptionPane.showMessageDialog(
                                null,
                                "The time slicing setting is outside the range of your data.\n" + _3);
                    } else {
                        JOptionPane.showMessageDialog(
                                null,
                                "SolveNor found no valid items to display.\n"
                                + "1. Make sure that your data files indeed include\n"
                                + "    relevant information, such as references (CR) or usage data (U1 and U2).\n"
                                + "    For example, PubMed records do not provide cited references.\n"
                                + "2. Try again with lower thresholds.\n");
                    }
                }
            }
        }

        // ---------------------------------------------------------------------------
        gui.goButton.setBackground(Color.green);
        gui.reportArea.append("Network modeling ends at " + new Date() + ".\n");
        // ---------------------------------------------------------------------------

        clearMemory();
    }

    /**
     * Serializes the spaces to solvenor.space in the project home.
     *
     * @param myspace the corpus
     */
    private void export(Map myspace[]) {
        try {
            String path = projectHomePath + File.separator + "solvenor.space";
            FileOutputStream out = new FileOutputStream(path);
            ObjectOutputStream s = new ObjectOutputStream(out);
            // Java serialization needs every map, key and value to be Serializable. Otherwise an
            // IOException is raised and dropped by the catch below, which can leave a partial
            // file.
            s.writeObject(myspace);
            s.flush();
            out.flush();
            s.close();
            out.close();
        } catch (IOException e) {

        }
    }

    /**
     * Export the matrix and articles.
     *
     * @param articles the articles labelling the rows and columns
     * @param matrix the square matrix to write
     */
    public void exportMatrix(Article[] articles, SparseDoubleMatrix2D matrix) {
        int size = articles.length;
        // Only the row count is checked. Colt's getQuick skips bounds checks, so the matrix also
        // needs at least size columns.
        if (matrix.rows() != size) {
            System.err.println("SolveNor(3082): Unable to export the matrix."
                    + "Mismatched the number of items and the size of the matrix. Abort.");
            System.err.println("matrix size:" + matrix.rows());
            System.err.println("# items: " + size);
            return;
        }
        try {
            String path = projectHomePath + File.separator + "solvenor.matrix.csv";
            FileWriter fw = new FileWriter(path);
            BufferedWriter bw = new BufferedWriter(fw);
            StringBuilder header = new StringBuilder(",");
            StringBuilder row = null;
            String[] heads = new String[size];
            String label;
            Article article;
            for (int i = 0; i < size; i++) {
                article = articles[i];
                // Fields are joined with underscores and not quoted, and whitespace runs become
                // single hyphens, e.g. "Smith J" gives "Smith-J".
                label = (article.AU + "_" + article.PY + "_" + article.SO + "_" + article.VL + "_" + article.BP).replaceAll("\\s+", "-");
                heads[i] = label;
                header.append(label);
                if (i < size - 1) {
                    header.append(",");
                } else {
                    header.append("\n");
                }
            }
            bw.write(header.toString());
            for (int i = 0; i < size; i++) {
                // Each row starts with the same label as its column header, so the file reads as a
                // labelled square table.
                row = new StringBuilder(heads[i] + ",");
                for (int j = 0; j < size; j++) {
                    row.append(matrix.getQuick(i, j));
                    if (j < size - 1) {
                        row.append(",");
                    } else {
                        row.append("\n");
                    }
                }
                bw.write(row.toString());
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {

        }
    }

    /**
     * Writes citation counts, publication years, half-lives and node keys to weka.arff.
     *
     * @param space the array of citation spaces
     */
    private void export2(Map<String, Article>[] space) {
        String outfile = projectHomePath + File.separator + "weka.arff";
        Set s;
        Iterator it;
        String key;
        Article article;
        Decimal halflife2;
        Decimal mean2;
        Decimal median2;
        try {
            FileWriter fw = new FileWriter(new File(outfile));
            BufferedWriter bw = new BufferedWriter(fw);
            //frequency, pubyear, halflife, node key
            String header = "@relation solvenor\n"
                    + "@attribute freq real\n"
                    + "@attribute year real\n"
                    + "@attribute halflife real\n"
                    + "@attribute key string\n"
                    + "@data\n";
            bw.write(header);
            int periodCount = space.length;
            for (int i = 0; i < periodCount; i++) {
                s = space[i].keySet();
                it = s.iterator();
                while (it.hasNext()) {
                    key = (String) it.next();
                    article = (Article) space[i].get(key);
                    // This must run before the half-life getters below read their values.
                    article.setMeanMedianHalfLife();
                    // The key already exists, so the TreeMap structure is unchanged and the
                    // iterator over its key set remains valid.
                    space[i].put(key, article);
                    halflife2 = new Decimal(article.getHalfLife2());
                    mean2 = new Decimal(article.getMean2());
                    median2 = new Decimal(article.getMedian2());
                    // Each row carries the four values declared in the header, in the same order;
                    // the key is author and year with white space as '-', as Weka.overlay matches nodes.
                    bw.write(article.getLocalCitationCounts() + "," + article.getPY() + ","
                            + halflife2.formatted + "," + weka.core.Utils.quote((article.getAU() + article.getPY()).replaceAll("\\s+", "-")) + "\n");
                }
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {

        }
    }

    /**
     *
     * Process input data, related to a particular project.
     *
     * @param periodID index of the period
     * @param dir directory
     * @param pruneSlice if true, prune the slice with the selected pruning algorithms
     */
    public void process(int periodID, File dir, boolean pruneSlice) {

        records = 0;
        subtotal = 0;

        pairs = 0;

        id = 0;
        // The period's maps and link list are recreated before openfiles, which reads
        // space[periodID]. Processing the same period again discards its earlier contents.
        space[periodID] = new TreeMap<>();
        citer_space[periodID] = new TreeMap<>();
        _space[periodID] = new TreeMap<>();

        // Both bounds start inverted and 100 years outside the GUI range, so a min or max taken
        // against any year in that range replaces them.
        data_min_year = gui.maxYear + 100;
        data_max_year = gui.minYear - 100;

        rawLinks[periodID] = new ArrayList<>();

        double pTime = processingTime.getParsingTime() + openfiles(dir, periodID);
        processingTime.setParsingTime(pTime);

        // openfiles clears this flag when the directory yields no data files. The slice then keeps
        // empty maps and no matrix is built.
        if (!DataFileNameValid) {
            //No data files found!
            return;
        }

        selectQualifiedNodes(periodID);

        ccsize[periodID] = 0;
        constructMatrix(periodID);

        // Pruning runs only when the slice produced at least one pair. A slice without pairs keeps
        // its matrix as built.
        if (pairs > 0 && pruneSlice) {
            if (gui.pruneWithPF) {
                if (parallel) {
                    // The pathfinder clock starts only when slice 0 is submitted, so the measured
                    // time spans all slices submitted after it.
                    if (periodID == 0) {
                        processingTime.setPathfinderTime((new Date()).getTime());
                    }
                    // The pruned matrix comes back later through pending_pfnets. When this method
                    // returns, ccmat[periodID] still holds the unpruned matrix.
                    pf[periodID] = new PathfinderCallable(String.valueOf(periodID), ccmat[periodID], false);
                    Future<SparseDoubleMatrix2D> pending = cservice.submit(pf[periodID]);
                    pending_pfnets.add(pending);
                } else {
                    Pathfinder pathfinder = new Pathfinder(ccmat[periodID], false);
                    Thread thread = new Thread(pathfinder, String.valueOf(periodID));
                    thread.start();
                    // Joining right after start makes this path sequential. If the wait is
                    // interrupted, ccmat[periodID] keeps the unpruned matrix.
                    try {
                        thread.join();
                        ccmat[periodID] = pathfinder.getOutput();
                    } catch (InterruptedException ex) {
                    }
                }
            }
            // In parallel mode the pathfinder result has not yet replaced ccmat[periodID], so the
            // MST runs on the unpruned matrix. In serial mode it runs on the pathfinder output.
            if (gui.pruneWithMST) {
                Kruskal_TEST kruskal = new Kruskal_TEST(ccmat[periodID]);
                ccmat[periodID] = kruskal.getMST();
            }
        }
    }
    
    
    /**
     * Extracts concepts from the given kind of source and shows the concept tree.
     */
    public void OntoExtraction( int source_type) {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        String source = "";
        switch (source_type) {
            case 0:
                source = "unstructured text files";
                break;
            case 1:
                source = "files in WOS format";
                break;
            case 2:
                source = "the text passage in the text window";
                break;
            default:
                source = "input text";
        }
        gui.statusArea.append("Please wait as SolveNor extracting information from " + source + " ...\n");
        ConceptTree conceptTree = new ConceptTree(source_type, "p");
        conceptTree.setStatisitcsEnabled(true);
        // Type 2 reads the report area and opens no tree window. The other types read files under
        // the home path.
        if (source_type == 2) {
            conceptTree.extractString(gui.reportArea);
        } else {
            boolean valid = conceptTree.extract(gui.statusArea, gui.getHomePath());
            if (!valid) {
                // The wait cursor is reset on every exit path.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                return;
            }
            conceptTree.setTitle("Text2Belief");
            conceptTree.display(true);
            conceptTree.buildConceptTree(true);
            gui.reportArea.append(conceptTree.reportStatistics());
            gui.reportArea.append("completed!\n");
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void viewSavedOnto() {
        LogGenerator.save("Main", "Text", "View Saved Concept Trees (XML)");

        JFileChooser jfc = new JFileChooser(gui.getHomePath(), new WindowsAltFileSystemView());
        jfc.setDialogTitle("Choose a Saved Hierarchy in XML to View");
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int selection = jfc.showOpenDialog(this);
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }

        File file = jfc.getSelectedFile();

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        gui.statusArea.append("Please wait as SolveNor is loading data ......");

        TreeBuilder tb = new TreeBuilder("Concepts", "p");
        tb.setSourcePath(file.getAbsolutePath());
        tb.loadTree(file);
        tb.viewTree("Predicate Trees", true);

        gui.statusArea.append("completed!\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * List ranked terms
     */
    private void showTermRankList(boolean ByCondensation) {
        String path = gui.getProjects().getProjectDirectoryPath();
        gui.statusArea.append("List ranked terms\nProject " + path + "\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        solvenor.text.Utility u = new solvenor.text.Utility(path);
        u.setParagraphAsUnit(false);
        u.setSortByCondensation(ByCondensation);
        u.init();
        ArrayList<String> values = u.computeAllTerms();
        u.printToTextArea(values, gui.reportArea);
        u.printToFile(values);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    private void extractTermsFromFullText(boolean ByCondensation) {

        String path = gui.getProjects().getProjectDirectoryPath();
        JFileChooser jfc = new JFileChooser(path, new WindowsAltFileSystemView());
        jfc.setDialogTitle("Select a full-text file");
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int selection = jfc.showOpenDialog(this);
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }

        File file = jfc.getSelectedFile();
        // A result other than cancel can still leave no file selected.
        if (file == null) {
            JOptionPane.showMessageDialog(this, "File selection is invalid!");
            return;
        }
        gui.statusArea.append("List ranked terms\nProject " + file.getAbsolutePath() + "\n");
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        solvenor.text.Utility u = new solvenor.text.Utility(file.getAbsolutePath());
        u.setParagraphAsUnit(false);
        u.setSortByCondensation(ByCondensation);
        u.init();
        ArrayList<String> values = u.computeAllTerms();
        u.printToTextArea(values, gui.reportArea);
        u.printToFile(values);
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

    public void listCurrentThreads() {
        int numThreads = threadGroup.activeCount();
        System.err.println(" Active  threads: " + numThreads);
        Thread[] listOfThreads = new Thread[numThreads];
        // activeCount is only an estimate. enumerate stores at most the array length and returns
        // how many it stored, so the loop never reads an empty slot.
        int listed = threadGroup.enumerate(listOfThreads);
        for (int i = 0; i < listed; i++) {
            System.out.println("Thread #" + i + " = " + listOfThreads[i].getName());
        }
    }

    /**
     * Load extra labels for the project.
     */
    public void loadCSTALabels() {
        // Without a signature, the current labels are kept as they are.
        if (signature == null) {
            return;
        }
        String path = signature.getProjectHomePath();
        File file = new File(path + File.separator + "labels.txt");
        if (!file.exists()) {
            // A missing labels.txt clears any earlier labels, so readers of ctsaLabels must handle
            // null.
            ctsaLabels = null;
            return;
        }
        CTSA ctsa = new CTSA(file);
        ctsaLabels = ctsa.getCTSALabels();
    }

    /**
     * split the whole pie into intervals, such as chronological slices
     *
     * @param min minimum
     * @param max maximum
     * @param unit length of each interval
     */
    public void split(int min, int max, int unit) {
        // A unit equal to the whole span passes and gives one interval. A larger unit leaves no
        // intervals, so the run stops and the setting can be corrected.
        if (unit > (max - min + 1)) {
            JOptionPane.showMessageDialog(this,
                    "The duration of each unit interval (" + unit + ") must be less than "
                    + (max - min + 1) + ". Try again.");
            intervals = new ArrayList<>();
            return;
        }
        delta = unit - 1;
        // Example: min 2000, max 2010 and unit 3 give a span of 11 and 4 parts: 2000-2002,
        // 2003-2005, 2006-2008 and 2009-2011.
        int parts = (int) Math.ceil((max - min + 1) / (double) unit);
        intervals = new ArrayList<>();

        int i, m, n;
        // The loop runs to parts inclusive. The m > max check stops it once an interval would
        // start past max.
        for (i = 0; i <= parts; i++) {
            m = min + (i * (delta + 1));
            n = min + (i * (delta + 1)) + delta;

            if (m > max) {
                break;
            }
            // The last interval is clipped to the GUI maximum year rather than to max. In the
            // example above, 2011 becomes gui.getMaxYear().
            if (n > max) {
                n = gui.getMaxYear();
            }

            intervals.add(new Interval(m, n));
        }
    }

    /**
     * Password protection.
     *
     * @param application the SolveNor application
     */
    public static void password(JFrame application) {
        JFrame f = new JFrame("SolveNor Password");
        f.setLocation(300, 300);
        Password pwd = new Password(f, application, null);
        pwd.setOpaque(true);
        f.setContentPane(pwd);
        f.pack();
        f.setVisible(true);
    }

    public static void main(String[] args) {
        try {
            // If the Metal look and feel cannot be set, Swing keeps its default.
            UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        } catch (UnsupportedLookAndFeelException
                | ClassNotFoundException
                | InstantiationException
                | IllegalAccessException e) {
            //ignore
        }
        /*
         * Verify if resources are installed. If not, install them.
         */
        projectHomePath = System.getProperty("user.home") + File.separator + ".solvenor";
        try {
            final File solvenorHome = new File(projectHomePath);
            // Resources are unpacked only when the home directory is absent. An existing directory
            // is never refreshed.
            if (!solvenorHome.exists()) {
                ZipHandler resourcesHandler = new ZipHandler();
                resourcesHandler.setSource("RESOURCES");
                resourcesHandler.execute();
                // Polling every 100 ms until the first archive is done makes RESOURCES fully
                // unpacked before WOS starts.
                while (true) {
                    if (resourcesHandler.isDone()) {
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                ZipHandler wosHandler = new ZipHandler();
                wosHandler.setSource("WOS");
                wosHandler.execute();
                while (true) {
                    if (wosHandler.isDone()) {
                        break;
                    }
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
            }
            new Projects(true);
        } catch (Exception ex) {
            // A failure here only shows a message. Startup goes on and reads Config from the same
            // home path.
            JOptionPane.showMessageDialog(null,
                    "SolveNor(4248): Resources are not available. Check your Internet connection and try again later.");
        }
        config = new Config(projectHomePath);
        dataPath = config.getValue("Home");

        burstMan = new BurstManager();

        boolean IsLocal = false;

        //Process command-line arguments
        if (args.length > 0) {
            String arg;
            for (int i = 0; i < args.length; i++) {
                arg = args[i];
                // Flags match by prefix and take their value glued on, e.g. -b2.5 sets the burst
                // weight to 2.5 and -countryCN sets country to CN. Arguments are read left to
                // right, so the later of -private and -unrestricted decides PasswordOn.
                if (arg.startsWith("-b")) {
                    if (args[i].length() > 2) { // user-defined burst weighting
                        burstMan.setBurstWeight(Double.parseDouble(args[i].substring(2)));
                    }
                }
                if (arg.startsWith("-w")) {
                    burstMan.SingleWordDetection = true;
                }
                if (arg.startsWith("-local")) {
                    IsLocal = true;
                }
                if (arg.startsWith("-unrestricted")) {
                    //SolveNor will not require users to input password every time it is launched
                    PasswordOn = false;
                }
                if (arg.startsWith("-private")) {
                    VersionControl.PublicRelease = false;
                    PasswordOn = true;
                }
                if (arg.startsWith("-country")) {
                    //the country code follows the flag
                    country = args[i].substring("-country".length());
                }
                // Usage is printed, but startup continues.
                if (arg.startsWith("-help")) {
                    System.err.println("Usage:\n"
                            + "\t[-b{minimum burst weight}]\n"
                            + "\t[-country{country code, i.e. CN for China}]\n"
                            + "\t[-w](Single Word Detection)\n"
                            + "\t[-local]\n"
                            + "\t[-unrestricted]\n"
                            + "\t[-help]");
                }
            }
        }

        boolean PNAS_run = false;
        if (PNAS_run) {
            if (IsLocal) {
                dataPath = "C:" + File.separator
                        + "Documents and Settings" + File.separator + "jdoe" + File.separator
                        + "RESEARCH DATA" + File.separator
                        + "Superstring 1990-2002";
            }
        }

        //Use locale-sensitive date
        locale = Locale.getDefault();

        if (VersionControl.PublicRelease) {
            try {
                DateFormat.getDateInstance(DateFormat.LONG, locale);
                DateFormat usDateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
                Date currentDate = new Date();
                // Formatting today and parsing it back drops the time of day, so the check
                // compares calendar days. The expiry day itself still passes.
                String currentDateS = (new SimpleDateFormat("MMM d, yyyy", Locale.US)).format(currentDate);
                currentDate = usDateFormat.parse(currentDateS);
                if (currentDate.after(usDateFormat.parse(expireDateS))) {
                    JOptionPane.showMessageDialog(null,
                            "This version of SolveNor expires on " + expireDateS
                            + ". \nPlease visit \n   http://www.software-home.example/solvenor \nfor further information.");
                    // Past the expiry date the application exits before any window is created.
                    System.exit(0);

                } else if (currentDate.after(usDateFormat.parse(preExpire))) {
                    JOptionPane.showMessageDialog(null,
                            "This version of SolveNor expires on " + expireDateS + ". \n"
                            + "Further information is available at:\n"
                            + "   http://www.software-home.example/solvenor \n"
                            + "Press OK to continue.");
                }
            } catch (ParseException e1) {
                // An unparseable expiry date is only logged, and startup continues.
                System.err.println("SolveNor(4313): "
                        + expireDateS + " " + e1.getMessage());
            }
        }

        // The frame is built on the Swing event thread. With PasswordOn, the password window is
        // shown in place of the About window.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                SolveNor solveNor = new SolveNor(dataPath, burstMan, country);
                solveNor.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
                if (SolveNor.PasswordOn) {
                    SolveNor.password(solveNor);
                } else {
                    new About(version, buildDate, expireDateS, solveNor);
                }
            }
        });
    }//end main

    public File opendir(String Home) {
        JFileChooser jfc = new JFileChooser(Home, new WindowsAltFileSystemView());
        jfc.setDialogTitle("Select a Directory");
        jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int selection = jfc.showOpenDialog(this);
        // Cancel returns null. A chosen directory also becomes dataPath and is shown in the GUI
        // field.
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return null;
        } else {
            File directory = jfc.getSelectedFile();
            dataPath = directory.getPath();
            gui.dirField.setText(dataPath);
            return directory;
        }
    }

    /**
     * Opens the data files of the directory for the given period and returns
     * the total time reported for them.
     */
    public double openfiles(File dir, int periodID) {

        double time_elapsed_project_total = 0;

        Interval interval = intervals.get(periodID);
        // listFiles returns null when dir cannot be listed as a directory, and an empty array when
        // no name passes the filter. Both end this period with the flag cleared.
        File[] files = dir.listFiles(new InputFilenameFilter());
        if (files == null) {
            DataFileNameValid = false;
            JOptionPane.showMessageDialog(null,
                    "No data files found. Check the following:\n"
                    + " (1) the data directory in the current project is correctly specified\n"
                    + " (2) data files must be named as download*.txt, e.g. download_2008a.txt\n"
                    + " (3) the path and the filenames should be in English only.");
            return time_elapsed_project_total;

        } else if (files.length == 0) {
            DataFileNameValid = false;
            JOptionPane.showMessageDialog(null,
                    "No data files found. Check the following:\n"
                    + " (1) the data directory in the current project is correctly specified\n"
                    + " (2) data files must be named as download*.txt, e.g. download_2008a.txt"
                    + " (3) the path and the filenames should be in English only.");
            return time_elapsed_project_total;
        }

//Cp1252:  Windows (ANSI) Western European Latin (ASCII)
        String encoding = "Cp1252";
        encoding = "UTF-8";
        // Only the last assignment counts: GB2312 for Chinese encoding or data source "B", UTF-8
        // otherwise. currentProject and its data source must be non-null here.
        if (ChineseEncoding || currentProject.getDataSource().equals("B")) {
            encoding = "GB2312";
        } else {
            encoding = "UTF-8";
        }

        // Affiliations are reset at the first period, so they gather the records of the whole run.
        if (periodID == 0) affiliations = new ArrayList<>();

        int min = interval.getBegin();
        interval.getEnd();

        int year = min;

        earliestAppearanceTimeTracker = new HashMap<>();

        // FileWriter truncates the log, so each call, one per period, overwrites the errors
        // recorded for the previous period.
        File errorLogFile = new File(dir.getAbsolutePath() + File.separator + "errors.log.txt");
        try {
            FileWriter errLog = new FileWriter(errorLogFile);
            BufferedWriter errLogWriter = new BufferedWriter(errLog);
            for (int i = 0; i < files.length; i++) {
                String filename = files[i].getName();
                // the year is read from characters 8 to 12 of a *unique.txt file name
                if (filename.endsWith("unique.txt")) {
                    // A name shorter than 12 characters, or non-digits at that place, only logs a
                    // message. The year keeps its previous value and the file is still opened.
                    try {
                        year = Integer.parseInt(filename.substring(8, 12));
                    } catch (Exception e) {
                        System.err.println("SolveNor(4414):  Unexpected " + filename + ".");
                    }
                    // Unlike the other branch, an exception from openfile here is not caught per
                    // file. An IOException leaves the loop through the outer catch, and the
                    // remaining files are not read.
                    time_elapsed_project_total += openfile(files[i], periodID, encoding, errLogWriter);
                } else {
                    // A failure in one file is logged with the period and path, and the remaining
                    // files are still read.
                    try {
                        time_elapsed_project_total += openfile(files[i], periodID, encoding, errLogWriter);
                    } catch (Exception e) {
                        System.err.println("SolveNor(4426): "
                                + "period[" + periodID + "] file:" + files[i].getAbsolutePath() + "\tError: " + e.getMessage());
                    }
                }
            }
            errLogWriter.flush();
            errLog.flush();
            errLogWriter.close();
            errLog.close();
        } catch (IOException ex) {
            System.err.println("SolveNor(4433): " + ex.getMessage());
        }

        // Replace publication years with the earliest appearance times tracked.
        if (!networkType.dca) {
            Iterator citeeIterator = space[periodID].keySet().iterator();
            String citeeKey = null;
            Article article = null;
            int y;
            while (citeeIterator.hasNext()) {
                citeeKey = (String) citeeIterator.next();
                article = (Article) space[periodID].get(citeeKey);
                // Only citees recorded by the tracker get a new PY; the others keep their own.
                // Putting an existing key again replaces just the value, so the key-set iterator
                // stays valid.
                if (earliestAppearanceTimeTracker.containsKey(citeeKey)) {

                    y = (Integer) earliestAppearanceTimeTracker.get(citeeKey);
                    article.setPY(String.valueOf(y));
                    space[periodID].put(citeeKey, article);
                }
            }
            // The tracker is released only in this branch. In DCA mode it stays allocated until
            // the next call replaces it.
            earliestAppearanceTimeTracker = null;
        }
        return time_elapsed_project_total;
    }//end openfiles


    /**
     * Reads one export file as a series of tagged records, from PT to ER. Records whose PY falls
     * inside intervals.get(periodID) are stored under that slice. Returns the elapsed time in
     * seconds, or 0 when the file can't be opened, the encoding is unknown, or the name yields no
     * year.
     */
    public double openfile(File f, int periodID, String encoding, BufferedWriter errorLog) throws IOException {
        long starting_time = new Date().getTime();
        // get year information regarding this chunk
        Interval p = intervals.get(periodID);

        // Process country related information
        Affiliation affiliation = null;

        FileWriter nounPhrasesWriter = null;
        BufferedWriter nounPhrasesBufferedWriter = null;

        FileWriter keywordsWriter = null;
        BufferedWriter keywordsBufferedWriter = null;

        FileReader posTagsReader = null;
        BufferedReader posTagsBufferedReader = null;

        Map<String, String> extractedPhrasesByCiter = new HashMap<String, String>();
        boolean POSExist = false;

        String line = null;
        FileInputStream is = null;
        BufferedReader br = null;
        try {
            is = new FileInputStream(f);
            // Only data source "B" uses the caller's encoding; all other sources are read as
            // UTF-8.
            if (currentProject.getDataSource().equals("B")) {
                br = new BufferedReader(new InputStreamReader(is, encoding));
            } else {
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            }
        } catch (FileNotFoundException e1) {
            System.err.println("SolveNor(4477): " + e1.getMessage());
            return 0;
        } catch (UnsupportedEncodingException e2) {
            System.err.println("SolveNor(4480): " + e2.getMessage());
            return 0;
        }

        String citerKey = "";
        String citeeKey = "";
        String AU = "";
        String zAU = "";
        String AU_Fullname = "";
        String ED = "";
        String TI = "";
        String zTI = "";
        String SO = "";
        String zSO = "";
        String LA = "";
        String DT = "";
        String DE = "";
        String zDE = "";
        String ID = "";
        String VL = "";
        String BPG = "1";
        String NR = "1";
        String TC = "0";
        String zTC = "0";
        String BP = "1";
        String EP = "1";
        String DOI = "";
        String J9 = "";
        String PM = "";
        int U1 = 0;
        int U2 = 0;
        String PT = "";
        String AU2 = "";
        ArrayList<String> coauthors = null;

        if (!gui.burstDetection) {
            //load existing noun phrase file
            if (gui.useNounPhrases) {
                String _pos_filename = f.getName().replace(".txt", "_pos.txt");
                int year = 0;
                // Files with this prefix carry no year in the name, so the current calendar year
                // is used.
                if (_pos_filename.startsWith("downloadADS_")) {
                    year = Calendar.getInstance().get(Calendar.YEAR);
                } else {
                    try {
                        // The year is characters 8 to 11 of the name, e.g. "download2005_pos.txt"
                        // gives 2005. Any other layout makes the file be skipped with a return of
                        // 0.
                        year = Integer.parseInt(_pos_filename.substring(8, 12));
                    } catch (NumberFormatException ex) {
                        System.err.println("SolveNor(4525): filename invalid " + _pos_filename + ". Skip this file.");
                        return 0;
                    }
                }
                File posTaggedFile = new File(projectHomePath + File.separator + _pos_filename);
                File keywordsFile = new File(projectHomePath + File.separator + "keywords_" + _pos_filename);
                // create the files anyway, prepare it for later unless it already exists
                try {
                    // The keywords file is written only when it doesn't exist yet.
                    // keywordsBufferedWriter stays null otherwise, and the keyword loop below then
                    // adds no terms to crs.
                    if (!keywordsFile.exists()) {
                        keywordsWriter = new FileWriter(keywordsFile);
                        keywordsBufferedWriter = new BufferedWriter(keywordsWriter);
                    }

                    if (gui.wordsTI || gui.wordsAB) {
                        // Precomputed phrases are used only when the _pos file is non-empty and
                        // its year lies in this slice. Otherwise a new file is started for an
                        // in-slice year, and POSExist stays false so the tagger output is written
                        // later.
                        if (posTaggedFile.exists() && posTaggedFile.length() > 0 && (year >= p.getBegin() && year <= p.getEnd())) {
                            POSExist = true;
                            posTagsReader = new FileReader(posTaggedFile);
                            posTagsBufferedReader = new BufferedReader(posTagsReader);
                            String trline = null;
                            while ((trline = posTagsBufferedReader.readLine()) != null) {
                                // Each _pos line is "citerKey@phrase1,phrase2". A line without
                                // exactly one "@", or with nothing after it, is dropped.
                                String[] key_value = trline.split("@");
                                if (key_value.length == 2) {
                                    extractedPhrasesByCiter.put(key_value[0], key_value[1]);
                                }
                            }
                            posTagsReader.close();
                            posTagsBufferedReader.close();
                        } else {
                            if (p.IsIncluded(year)) {
                                // no precomputed phrase file
                                nounPhrasesWriter = new FileWriter(posTaggedFile);
                                nounPhrasesBufferedWriter = new BufferedWriter(nounPhrasesWriter);
                            }
                        }
                    }
                } catch (IOException e) {
                    System.err.println("SolveNor(4555): " + e.getMessage());
                }
            }
        }
        int local_cites = 0;
        int py = 0;
        int cpy = 0;
        ArrayList<String> crs = new ArrayList<String>();
        StringBuilder textBuffer = new StringBuilder();
        StringBuilder keywordsBuf = new StringBuilder();
        StringBuilder c1Buf = new StringBuilder();

        StringBuilder abBuf = new StringBuilder();
        String UT = "";

        int countryCount = 1;
        PM = "";
        Article _citer = null;
        while (true) {
            try {
                line = br.readLine();
            } catch (IOException e) {
                break;
            }
            if (line == null) {
                break;
            }

            // EF ends the file; anything after it is ignored.
            if (line.startsWith("EF")) {
                break;
            }
            // Header banner lines carry no record data.
            if (line.contains("ISI Export Format")) {
                continue;
            } else if (line.contains("Thomson Reuters Web of Knowledge")) {
                continue;
            } else if (line.contains("Thomson Reuters Web of Science")) {
                continue;
            }

            if (line.startsWith("FN ")) {
                continue;
            } else if (line.startsWith("VR ")) {
                continue;
            } else if (line.trim().length() == 0) {
                continue;
            }

            // PT opens a new record, and only the fields listed here are reset. AU, TI, VL, BPG,
            // NR, TC, PY, LA and the DOI/PM strings keep the previous record's values until the
            // new record overwrites them.
            if (line.startsWith("PT ")) {
                _citer = new Article();
                PT = line.substring(3);
                
                crs.clear();
                ED = "";
                DT = "";
                DOI = "";
                J9 = "";
                SO = "";
                U1 = 0;
                U2 = 0;
                keywordsBuf = new StringBuilder();

                AuthorProcessDone = false;
                continue;
            } else if (line.startsWith("XD ")
                    || line.startsWith("LA ")
                    || line.startsWith("EM ")
                    || line.startsWith("RP ")
                    || line.startsWith("FX ")
                    || line.startsWith("CT ")
                    || line.startsWith("CY ")
                    || line.startsWith("CL ")
                    || line.startsWith("PU ")
                    || line.startsWith("PI ")
                    || line.startsWith("Z")
                    || line.startsWith("PA ")
                    || line.startsWith("BN ")
                    || line.startsWith("RI ")
                    || line.startsWith("OI ")
                    || line.startsWith("SP ")) {
                // Of the tags matched above, only EM, FX and the Z2/Z4/Z6 lines fall through to
                // the skip-ahead loop; FU is tested here but isn't in the outer list. Every other
                // listed tag drops just its own line and moves on.
                if (!line.startsWith("EM ") && !line.startsWith("FX ") && !line.startsWith("FU ")
                        && !line.startsWith("Z2 ")
                        && !line.startsWith("Z4 ")
                        && !line.startsWith("Z6 ")) {
                    continue;
                }
                try {
                    // Skips forward to the next CR, NR, TI, C1 or EM line; that line is then
                    // handled by the checks below in the same pass.
                    while ((line = br.readLine()) != null && (!line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TI ") && !line.startsWith("C1 ") && !line.startsWith("EM "))) {
                    }
                } catch (IOException x) {
                    System.err.println("SolveNor(4670): " + x.getMessage());
                }
            }

            // The skip loop can hit end of file. The continue lets the next readLine return null
            // and leave the main loop.
            if (line == null) {
                continue;
            }

            // Single quotes are removed from every line before parsing.
            String tmpline = line.replaceAll("\\'", "");
            line = tmpline;

            // parsing author-related fields
            // AU + Z2
            StringBuilder auField = new StringBuilder();
            if (line.startsWith("AU ")) {
                AU = line.substring(3);
                auField.append(AU);
                try {
                    line = br.readLine();
                    // Wrapped author lines are joined with tabs, which processAUField receives as
                    // one string.
                    while (!line.startsWith("AF ") && !line.startsWith("ED ") && !line.startsWith("TI ") && !line.startsWith("Z2 ")) {
                        auField.append("\t" + line.trim());
                        line = br.readLine();
                    }
                } catch (IOException ioe) {
                    System.err.println("SolveNor(4699): " + ioe.getMessage());
                }
            }
            // A Z2 author block replaces the AU text collected so far.
            if (line.startsWith("Z2 ")) {
                AU = line.substring(3);
                auField = new StringBuilder();
                auField.append(AU);
                try {
                    line = br.readLine();
                    while (!line.startsWith("TI ")) {
                        auField.append("\t" + line.trim());
                        line = br.readLine();
                    }
                } catch (IOException ioe) {
                    System.err.println("SolveNor(4707): " + ioe.getMessage());
                }
            }

            // AF (author full name)
            StringBuilder afField = new StringBuilder();
            if (line.startsWith("AF ")) {
                
                AU_Fullname = line.substring(3);
                // "Smith, John" becomes "Smith John". Without ", " the first token moves to the
                // end, so "John Smith" also becomes "Smith John". Hyphens are then removed.
                int index = AU_Fullname.indexOf(", ");
                if (index > 0) {
                    // the expected format
                    AU_Fullname = AU_Fullname.replace(",", "");
                } else {
                    // otherwise move the first token to the end
                    String[] ws = AU_Fullname.split("\\s+");
                    AU_Fullname = "";
                    for (int i = 1; i < ws.length; i++) {
                        AU_Fullname += ws[i] + " ";
                    }
                    AU_Fullname += ws[0];
                }
                AU_Fullname = AU_Fullname.replaceAll("-", "");
                afField.append(AU_Fullname);
                try {
                    line = br.readLine();
                    while (!line.startsWith("GP ") 
                            && !line.startsWith("ED ")
                            && !line.startsWith("BA ")
                            && !line.startsWith("BE ")
                                    && !line.startsWith("TI ")) {
                        afField.append("\t" + line.trim());
                        line = br.readLine();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(SolveNor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            
            boolean UseFullname = false;
            // Runs once per record, on the first line that reaches here after PT, so coauthors
            // come from whatever AU/Z2 text was collected by then. UseFullname is a local false,
            // so processAUField is always the one used.
            if (!AuthorProcessDone) {
                AuthorProcessDone = true;

                if (UseFullname && afField.length() > 0) {
                    coauthors = processAFField(afField.toString());
                    AU = AU_Fullname;
                    _citer.setAU(AU);
                    
                } else {
                    coauthors = processAUField(auField.toString());
                }
                // Coauthor names are the network nodes for COA.
                if (networkType.coa) {
                    crs.addAll(coauthors);
                }
                // _citer is still null until the first PT line is read.
                if (_citer != null) {
                    _citer.setCoAuthors(coauthors);
                }
            }
            // end of processing AU + AF fields

            if (line.startsWith("GP ")) {
                continue;
            } else if (line.startsWith("ED ")) {
                ED = line.substring(3);
                continue;
            } else if (line.startsWith("BA ")) {
                continue;
            } else if (line.startsWith("BE ")) {
                try {
                    line = br.readLine();
                    while (!line.startsWith("TI ")) {
                        line = br.readLine();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(SolveNor.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if (line.startsWith("TI ")) {
                // With title words off, the TI line isn't consumed here and falls through to the
                // later checks.
                if (gui.wordsTI) {
                    TI = line.substring(3);
                    textBuffer.append(TI);
                    try {
                        line = br.readLine();
                        while (line != null && !line.startsWith("RID ") && !line.startsWith("SO ") && !line.startsWith("PU ") && !line.startsWith("SE ") && !line.startsWith("Z1 ") && !line.startsWith("FT ") && !line.startsWith("Z3 ") && !line.startsWith("S1 ")) {
                            // The title keeps its commas, but the copy in textBuffer has them
                            // removed.
                            String TI_tmp = " " + line.trim();

                            textBuffer.append(TI_tmp.replaceAll("\\,", ""));
                            TI = TI + TI_tmp;
                            line = br.readLine();
                        }
                    } catch (IOException e) {
                        break;
                    }
                }
            }
            if (line == null) {
                break;
            }
            if (line.startsWith("Z1 ")) {
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("Z3 ") && !line.startsWith("SO ")) {
                    }
                } catch (IOException e) {
                    break;
                }
            }
            if (line.startsWith("FT ")) {
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("SO ")) {
                    }
                } catch (IOException e) {
                    break;
                }
            }
            if (line.startsWith("RID ")) {
                continue;
            }
            if (line.startsWith("Z3 ")) {
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("SO ")) {
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("SO ")) {
                SO = line.substring(3);
                try {
                    line = br.readLine();
                    // A wrapped source title continues on the next line. substring(2) keeps one
                    // space of the three-space indent, so "JOURNAL OF" and "   X" become "JOURNAL
                    // OF X".
                    if (line != null && !line.startsWith("LA ") && !line.startsWith("AB ") && !line.startsWith("NR ") && !line.startsWith("DE ") && !line.startsWith("DT ") && !line.startsWith("VL ")) {
                        try {
                            SO = SO + line.substring(2);
                        } catch (Exception e) {
                            System.err.println("SolveNor(4904): " + e.getMessage() + "\n\t" + line);
                        }
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("DT ")) {
                DT = line.substring(3);
                continue;
            }
            if (line.startsWith("DE ")) {
                if (networkType.desc || gui.wordsDE) {
                    // Author keywords: commas become ";" and hyphens spaces, so "gene-expression,
                    // DNA" gives "gene expression; DNA".
                    line = line.substring(3).replaceAll(",", ";").replaceAll("-", " ");
                    line = line.replaceAll("\"", "");
                    StringBuilder DE_Buffer = new StringBuilder();
                    if (networkType.desc) {
                        DE_Buffer.append(line);
                    }
                    if (gui.wordsDE) {
                        keywordsBuf.append(line);
                    }

                    try {
                        line = br.readLine();
                        while (line != null && !line.startsWith("ID ") && !line.startsWith("AB ") && !line.startsWith("C1 ") && !line.startsWith("RP ") && !line.startsWith("EM ") && !line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("Z5 ") && !line.startsWith("Y5 ") && !line.startsWith("ZK ")) {
                            line = line.replaceAll(",", ";").trim();
                            if (networkType.desc) {
                                DE_Buffer.append(line);
                            }
                            if (gui.wordsDE) {
                                // A space joins a wrapped keyword only when the previous text
                                // didn't end at a separator.
                                if (!keywordsBuf.toString().endsWith(";")) {
                                    keywordsBuf.append(" ");
                                }
                                keywordsBuf.append(line);
                            }
                            line = br.readLine();
                        }
                    } catch (IOException e) {
                        break;
                    }
                    // Lists of 3 characters or fewer are ignored. Each item must have at least
                    // NounPhraseWordsMin characters (characters, not words) and is singularized.
                    String DE_list = DE_Buffer.toString().replaceAll("[\\'\\\t\\.]", "");
                    if (DE_list.length() > 3) {
                        String[] ds = DE_list.toLowerCase().split("[,;]");
                        for (String _d : ds) {
                            _d = _d.trim().replaceAll(" : ", ":");
                            if (_d.length() >= NounPhraseWordsMin) {
                                crs.add(PluralRemoval.pluralRemoval(_d));
                            }
                        }
                    }
                }
            }
            // Z5/ZK replace everything collected so far with the "; "-separated items gathered up
            // to the next AB or Z4 line. Text shorter than 3 characters is ignored.
            if (line.startsWith("Z5 ") || line.startsWith("ZK ")) {
                crs.clear();
                String Z5 = line.substring(3);
                if (Z5.length() < 3) {
                    continue;
                }
                try {
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("AB ") || line.startsWith("Z4 ")) {
                            String[] z5 = Z5.split("; ");
                            for (String z : z5) {
                                crs.add(z);
                            }
                            break;
                        }
                        Z5 += " " + line;
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("LA ")) {
                LA = line.substring(3);
                continue;
            }
            if (line.startsWith("Y5 ")) {
                crs.clear();
                String Y5 = line.substring(3);
                try {
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("AB ") || line.startsWith("Z4 ")) {
                            String[] z5 = Y5.split("; ");
                            for (String z : z5) {
                                crs.add(z);
                            }
                            break;
                        }
                        Y5 += " " + line;
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("ID ")) {
                if (networkType.desc || gui.wordsID) {
                    StringBuilder ID_Buffer = new StringBuilder();
                    line = line.substring(3).toLowerCase().replaceAll("-", " ");
                    if (gui.wordsID) {
                        // Keywords Plus items are joined to author keywords with "; ", so the
                        // later ";" split sees them as separate items.
                        String pre = "";
                        if (keywordsBuf.length() > 0) {
                            pre = "; ";
                        }
                        keywordsBuf.append(pre).append(line);
                    }
                    if (networkType.desc) {
                        ID_Buffer.append(line);
                    }
                    try {
                        line = br.readLine();
                        while (line != null && !line.startsWith("AB ") && !line.startsWith("C1 ") && !line.startsWith("RP ") && !line.startsWith("EM ") && !line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TC ")) {
                            line = line.toLowerCase().replaceAll("-", " ").trim();
                            if (gui.wordsID) {
                                if (!keywordsBuf.toString().trim().endsWith(";")) {
                                    keywordsBuf.append(" ");
                                }
                                keywordsBuf.append(line);
                            }
                            if (networkType.desc) {
                                ID_Buffer.append(line); 
                            }
                            line = br.readLine();
                        }
                    } catch (IOException e) {
                        break;
                    }
                    // Items shorter than 3 characters are dropped.
                    if (ID_Buffer.length() >= 3 && networkType.desc) {
                        String[] ds = ID_Buffer.toString().split("[;]");
                        for (String _d : ds) {
                            _d = _d.replaceAll(" : ", ":").trim();
                            if (_d.length() >= 3) {
                                crs.add(PluralRemoval.pluralRemoval(_d));
                            }
                        }
                    }
                }
            }

            if (line.startsWith("AB ")) {
                if (gui.wordsAB) {
                    // ". " keeps the title and abstract apart as sentences in the text passed to
                    // phrase extraction and burst detection.
                    textBuffer.append(". ").append(line.substring(3));
                    abBuf.append(line.substring(3));
                    try {
                        line = br.readLine();
                        while (line != null && !line.startsWith("C1 ") && !line.startsWith("RP ") && !line.startsWith("EM ") && !line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("Z4 ") && !line.startsWith("AK ")) {
                            textBuffer.append(" " + line.trim());
                            abBuf.append(" " + line.trim());
                            line = br.readLine();
                        }
                        String ab = abBuf.toString().trim();
                        if (ab.length() > 0) {
                            // cut the copyright notice off the abstract
                            int copyright = ab.indexOf("(c)");
                            // Cuts at the first "(c)" after position 0, e.g. "Results ... (c) 2005
                            // Elsevier" keeps "Results ... ". A notice at the very start is kept.
                            if (copyright > 0) {
                                ab = ab.substring(0, copyright);
                            }
                            if (_citer != null) {
                                _citer.setAB(ab);
                            }
                        }
                        abBuf = new StringBuilder();
                    } catch (IOException e) {
                        break;
                    }
                }
            }

            if (line.startsWith("Z4 ") || line.startsWith("AK ")) {
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("C1 ") && !line.startsWith("U1 ")) {
                    }
                } catch (IOException e) {
                    continue;
                }
            }
            if (line.startsWith("C1 ")) {
                String _c1 = line.substring(3);
                // Address lines holding just "null" are left out; each kept line ends with a space
                // so lines don't run together.
                if (!_c1.equals("null")) {
                    c1Buf.append(line.substring(3) + " ");
                }
                try {
                    line = br.readLine();
                } catch (IOException e) {
                    break; // just break and keep the C1 content for now
                }
                // Collection stops at the first tag that can follow the address block;
                // substring(3) assumes continuation lines are indented three characters.
                while (line != null && !line.startsWith("RP ") && !line.startsWith("EM ") && !line.startsWith("FU ") && !line.startsWith("FX ") && !line.startsWith("CR ") && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("Z6 ") && !line.startsWith("C2 ")) {
                    _c1 = line.substring(3);
                    if (!_c1.equals("null")) {
                        c1Buf.append(line.substring(3) + " ");
                    }
                    try {
                        line = br.readLine();
                    } catch (IOException e) {
                        break; // just break and keep the C1 content for now
                    }
                }
            }
            // Z6 and C2: keep the text after the first comma of each following line
            if (line.startsWith("Z6 ")) {
                try {
                    c1Buf = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("NR ")) {
                            break;
                        } else {
                            int idx = line.indexOf(",");
                            // Keeps the text after the first comma, e.g. "Univ X, Dept Y" gives "
                            // Dept Y". Lines starting with a comma, or without one, add nothing.
                            if (idx > 0 && idx < line.length()) {
                                c1Buf.append(line.substring(idx + 1));
                            }
                        } // end of if-else
                    } // end of while
                } catch (IOException e) {
                    continue;
                }
            }

            if (line.startsWith("C2 ")) {
                try {
                    c1Buf = new StringBuilder();
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("NR ") || line.startsWith("Z7 ")) {
                            break;
                        } else {
                            int idx = line.indexOf(",");
                            if (idx > 0 && idx < line.length()) {
                                c1Buf.append(line.substring(idx + 1));
                            }
                        } // end of if-else
                    } // end of while
                } catch (IOException e) {
                    continue;
                }
            }

            // The buffer is consumed on every pass, so address text is parsed on the line where
            // the address block ends and not reused by the next record.
            String c1 = c1Buf.toString();
            c1Buf = new StringBuilder();


            if (c1.length() > 0) {

                if (GeoEncoding) {
                    affiliation = new Affiliation(c1);
                }

                if (networkType.country || BrokerageDetectionOn) {
                    C1Parser c1parser = new C1Parser(c1);
                    ArrayList<String> countries = c1parser.getCountryNames();
                    Set<String> _countries = new HashSet<String>();
                    for (String c : countries) {
                        if (c.length() > 0) {
                            if (networkType.country) {
                                crs.add(c);
                            }
                            if (BrokerageDetectionOn) {
                                _countries.add(c);
                            }
                        }
                    }
                    // Distinct non-empty countries, with a floor of 1, so a record with none still
                    // counts as one country.
                    countryCount = _countries.size();
                    if (countryCount == 0) {
                        countryCount = 1;
                    }
                    _citer.setCountryCount(countryCount);
                }

                //
                // individual institutions
                if (networkType.org || BrokerageDetectionOn) {
                    // With CTSA labels, each period-separated address is matched by its first
                    // comma field. CTSALabelType 1 uses the discipline label, any other value the
                    // science label; unmatched addresses keep the full text.
                    if (ctsaLabels != null) {
                        String[] orgs = c1.split("\\.");
                        for (String o : orgs) {
                            if (o.length() > 0) {
                                String[] names = o.split(",");
                                String dept = names[0].trim();
                                String entry = o.trim();
                                if (ctsaLabels.containsKey(dept)) {
                                    Category cat = ctsaLabels.get(dept);
                                    if (CTSALabelType == 1) {
                                        entry = cat.getDiscipline().trim();
                                    } else {
                                        entry = cat.getScience().trim();
                                    }
                                }
                                // Drops fragments with "@" and a few fixed short tokens that
                                // aren't organization names.
                                if (entry.indexOf("@") < 0
                                        && !entry.equals("edu")
                                        && !entry.equals("upenn")
                                        && !entry.equals("gcrc")
                                        && !entry.equals("med")
                                        && entry.length() > 0) {
                                    crs.add(entry);
                                }
                            }
                        }
                    } else {
                        C1Parser c1parser = new C1Parser(c1);
                        ArrayList<String> entities = c1parser.getInstitutionsNames();
                        Set<String> _orgs = new HashSet<String>();
                        for (String c : entities) {
                            if (c.length() > 0) {
                                if (networkType.org) {
                                    crs.add(c);
                                }

                                if (BrokerageDetectionOn) {
                                    _orgs.add(c);
                                }
                            }
                        }
                        // Distinct institutions, with a floor of 1, as for countries.
                        int orgCount = _orgs.size();
                        if (orgCount == 0) {
                            orgCount = 1;
                        }
                        _citer.setOrgCount(orgCount);
                    }
                }
            }

            if (line.startsWith("FU ")) {
                if (networkType.grant) {
                    StringBuilder gBuf = new StringBuilder();
                    gBuf.append(line.substring(3).trim());
                    try {
                        while ((line = br.readLine()) != null) {
                            if (line.startsWith("FX ") || line.startsWith("CR ") || line.startsWith("NR ")) {
                                // Grants are split on ";" with commas turned into spaces. Only the
                                // text before "[" is kept, so items without a bracket, or starting
                                // with one, are dropped.
                                String gg = gBuf.toString().replaceAll(",", " ");
                                String[] grants = gg.split(";");
                                for (String g : grants) {
                                    g = g.trim();
                                    int gx = g.indexOf("[");
                                    if (gx > 0) {
                                        crs.add(g.substring(0, gx).trim());
                                    }
                                }
                                break;
                            }
                            gBuf.append(" " + line.trim());
                        }
                    } catch (IOException e) {
                        break;
                    }
                }
            }

            if (line.startsWith("CR ")) {
                if (networkType.aca || networkType.dca || networkType.jca) {
                    String cr = line.substring(3);
                    String _cr = null;
                    // A reference ending in ", DOI" has its DOI on the next line, which is joined
                    // with a space.
                    if (cr.endsWith(", DOI")) {
                        try {
                            line = br.readLine().trim();
                            cr = cr + " " + line;
                        } catch (IOException ioe) {
                            System.err.println("SolveNor(5356): Error\t" + ioe.getMessage());
                        }
                    }
                    // Chinese references in brackets are rebuilt as "author, year, source, rest".
                    // The author is tokens 1 and 2 of the first bracket group, year and source are
                    // the second and third items of the next group. Any parsing error leaves cr
                    // unchanged.
                    if (cr.startsWith("[") && LA.equals("Chinese")) {
                        try {
                            // attention: the following will be very specific to the current Chinese format.
                            // First three tokens
                            if (cr.indexOf("], ") <= 0) {
                                // A bracketed reference may wrap; lines are joined until one
                                // contains "], ".
                                while ((line = br.readLine()) != null) {
                                    cr = cr + " " + line.trim();
                                    if (line.indexOf("], ") > 0) {
                                        break;
                                    }
                                }
                            }
                            String[] zCR = cr.split("], ");
                            String[] zaus = zCR[0].split("\\s+");
                            zAU = zaus[1] + " " + zaus[2];
                            zaus = zCR[1].split(", ");
                            String zPY = zaus[1];

                            zSO = zaus[2];
                            cr = zAU + ","
                                    + zPY + ", "
                                    + zSO + ", " + zCR[2];
                        } catch (Exception e) {
                        }
                    }
                    if (cr.startsWith("[") && LA.equals("Russian")) {
                        try {
                            // attention: the following will be very specific to the current Russian format.
                            // First three tokens
                            if (cr.indexOf("], ") <= 0) {
                                while ((line = br.readLine()) != null) {
                                    cr = cr + " " + line.trim();
                                    if (line.indexOf("], ") > 0) {
                                        break;
                                    }
                                }
                            }
                            // The Russian layout takes the author tokens with periods removed, and
                            // the year and source from the third "], " group.
                            String[] rCR = cr.split("], ");
                            String r_authors = rCR[0].replaceAll("\\.", "");
                            String[] r_authornames = r_authors.split("\\s+");
                            String rAU = r_authornames[1] + " " + r_authornames[2];

                            String year_SO = rCR[2];
                            String[] year_SOs = year_SO.split(", ");
                            String rPY = year_SOs[0];
                            String rSO = year_SOs[1].replaceAll(",", "");

                            cr = rAU + ","
                                    + rPY + ", "
                                    + rSO + ", " + rCR[2];
                        } catch (Exception e) {
                        }
                    }

                    metaData.addReference(cr);

                    // parseWOSCR returns null for references it can't read. Those go to the
                    // invalid tracker; the static trackers collect across all files.
                    _cr = CitedRef.parseWOSCR(cr, networkType);
                    if (_cr != null) {
                        crs.add(_cr);
                        CitedRef.UniqueRefsTracker.add(_cr);
                    } else {
                        CitedRef.UniqueInvalidRefsTracker.add(cr);

                    }
                    // Each following line is one more reference until NR, TC or Z8; the first
                    // three characters are the tag column.
                    try {
                        while ((line = br.readLine()) != null && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("Z8 ")) {

                            cr = line.substring(3);
                            if (cr.endsWith(", DOI")) {
                                line = br.readLine().trim();
                                cr = cr + " " + line;
                            }
                            // Continuation CR lines starting with "[" always get the Chinese
                            // rebuild, whatever the record's LA is.
                            if (cr.startsWith("[")) {
                                // attention: the following will be very specific to the current Chinese format.
                                // First three tokens
                                try {
                                    if (cr.indexOf("], ") <= 0) {
                                        while ((line = br.readLine()) != null) {
                                            cr = cr + " " + line.trim();
                                            if (line.indexOf("], ") > 0) {
                                                break;
                                            }
                                        }
                                    }
                                    String[] zCR = cr.split("], ");
                                    String[] zaus = zCR[0].split("\\s+");
                                    zAU = zaus[1] + " " + zaus[2];
                                    zaus = zCR[1].split(", ");
                                    String zPY = zaus[1];
                                    zSO = zaus[2];
                                    cr = zAU + ","
                                            + zPY + ", "
                                            + zSO + ", " + zCR[2];
                                } catch (Exception e) {
                                }
                            }
                            
                            metaData.addReference(cr);
                            _cr = CitedRef.parseWOSCR(cr, networkType);
                            if (_cr != null) {
                                crs.add(_cr);
                                CitedRef.UniqueRefsTracker.add(_cr);
                            } else {
                                CitedRef.UniqueInvalidRefsTracker.add(cr);
                            }
                        }
                    } catch (IOException ioe) {
                        System.err.println("SolveNor(5456): Error\t" + ioe.getMessage());
                        System.err.println("SolveNor(5457): File:\t" + f.getAbsolutePath());
                        System.err.println("SolveNor(5458): Line:\t" + line);
                        break;
                    }
                } else // CR should not be selected
                {
                    // With no reference-based network, the reference block is skipped through to
                    // NR, TC or UT.
                    while ((line = br.readLine()) != null && !line.startsWith("NR ") && !line.startsWith("TC ") && !line.startsWith("UT ")) {
                    }
                }
            }

            // A skip loop that ran to end of file leaves line null. The continue lets the next
            // read end the main loop.
            if (line == null) {
                continue;
            }
            if (line.startsWith("RP ")) {
                continue;
            } else if (line.startsWith("NR ")) {
                NR = line.substring(3);
                continue;
            } else if (line.startsWith("TC ")) {
                TC = line.substring(3);
                // TC must be a plain integer; the largest value over all files is kept in MAX_TC.
                int tc = Integer.parseInt(TC);
                if (tc > MAX_TC) {
                    MAX_TC = tc;
                }
                continue;
            } else if (line.startsWith("Z8 ") || line.startsWith("Z9 ")) {
                continue;
            } else if (line.startsWith("U1 ")) {
                U1 = Integer.parseInt(line.substring(3));
                if (U1 > MAX_U1) {
                    MAX_U1 = U1;
                }
                continue;
            } else if (line.startsWith("U2 ")) {
                U2 = Integer.parseInt(line.substring(3));
                if (U2 > MAX_U2) {
                    MAX_U2 = U2;
                }
                continue;
            } else if (line.startsWith("SN ")) {
                continue;
            } else if (line.startsWith("J9 ")) {
                J9 = line.substring(3);
                continue;
            } else if (line.startsWith("PD ")) {
                continue;
            } else if (line.startsWith("PY ")) {
                if (line.length() >= 7) {
                    try {
                        // Takes the first four characters after the tag, e.g. "PY 2005" gives
                        // 2005. Only parsed years widen data_min_year and data_max_year, which
                        // start at 2000 and 2010 and never narrow.
                        py = Integer.parseInt(line.substring(3, 7));
                        if (py < data_min_year) {
                            data_min_year = py;
                            metaData.setMinYear(data_min_year);
                        }
                        if (py > data_max_year) {
                            data_max_year = py;
                            metaData.setMaxYear(data_max_year);
                        }
                    } catch (NumberFormatException x) {
                        // A short or non-numeric PY places the record at the slice's first year,
                        // so it always counts as inside the slice.
                        py = p.getBegin(); // if py is invalid, use the begin as the default
                    }

                } else {
                    py = p.getBegin();
                }
                records++;
                // records counts every PY line and subtotal only those inside the slice. A record
                // outside the slice is skipped through to its ER line, and the ER block below then
                // rejects it by its own year check.
                if (p.IsIncluded(py)) {
                    subtotal++;
                    // The affiliation from this record's C1 is kept only for in-slice records, and
                    // only once.
                    if (GeoEncoding && affiliation != null) {
                        affiliations.add(affiliation);
                        affiliation = null;
                    }
                    continue;
                } else {
                    // Move fast for years we are not interested
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("ER")) {
                            break;
                        }
                    }
                }
            } else if (line.startsWith("VL ")) {
                // Volumes get a "V" prefix to match the reference key layout.
                VL = "V" + line.substring(3);
                continue;
            } else if (line.startsWith("IS ")) {
                continue;
            } else if (line.startsWith("BP ")) {
                // BPG changes only for a numeric BP, and leading zeros go, e.g. "0034" gives
                // "P34". A non-numeric BP keeps the previous BPG and stores "1" on the citer.
                String bp = line.substring(3);
                BP = "P" + bp;
                try {
                    int b = Integer.parseInt(bp);
                    BPG = "P" + b;
                    _citer.setBP(BP);
                } catch (Exception e) {
                    _citer.setBP("1");
                }
                continue;
            } else if (line.startsWith("EP ")) {
                EP = line.substring(3);
                continue;
            } else if (line.startsWith("AR ")) {
                continue;
            } else if (line.startsWith("DI ")) {
                DOI = line.substring(3);
                if (_citer != null) {
                    _citer.setDOI(DOI);
                }
                continue;
            } else if (line.startsWith("PG ")) {
                continue;
            } else if (line.startsWith("WC ") || line.startsWith("SC ") || line.startsWith("EC ")) {
                Set<String> uniqueSC = new HashSet<String>();
                String category = line.substring(3).trim().toUpperCase();
                try {
                    while ((line = br.readLine()) != null && !line.startsWith("GA ") && !line.startsWith("UT ")) {
                        // An SC line after WC starts a new ";"-separated group, so the last WC
                        // category and the first SC category don't merge into one name.
                        if (line.startsWith("SC ")) {
                            category = category + ";";
                        }
                        category = category + " " + line.substring(3).trim().toUpperCase();
                    }
                } catch (IOException e) {
                    // do nothing
                }
                String[] categories = category.split(";");
                for (String c : categories) {
                    // Drops the provider suffix so the same category from either tag collapses
                    // into one entry in uniqueSC.
                    c = c.replaceAll("\\(PROVIDED BY THOMSON REUTERS\\)", "").trim();
                    if (c.length() > 0) {
                        uniqueSC.add(c);
                    }
                }
                category = "";
                if (BrokerageDetectionOn) {
                    _citer.setSCCount(uniqueSC.size());
                }

                boolean MatchedCategories = false;
                Iterator _categories = uniqueSC.iterator();
                // produce categories on the fly
                if (networkType.wc) {
                    while (_categories.hasNext()) {
                        String c = (String) _categories.next();
                        crs.add(c);
                    }
                }

                // With categoriesToRetain null there is no filtering. With an empty set, any
                // non-empty crs counts as matched. Otherwise a single entry equal to a retained
                // category keeps the record's whole crs, and no match clears it. The match is
                // tested against every crs entry, not just the categories.
                for (String c : crs) {
                    if (categoriesToRetain != null) {
                        if (categoriesToRetain.size() > 0) {
                            if (categoriesToRetain.contains(c)) {
                                MatchedCategories = true;
                            }
                        } else {
                            MatchedCategories = true;
                        }
                    }
                }
                if (!MatchedCategories && categoriesToRetain != null) {
                    crs.clear();
                }
            }
            if (line.startsWith("GA ")) {
                continue;
            } else if (line.startsWith("UT ")) {
                UT = line.substring(3);
                // Empty UT values are still counted in metaData, but not as named records.
                UniqueIDTracker.add(UT);
                if (UT.length() > 0) {
                    metaData.addRecord(UT);

                } else {
                    metaData.addRecordCount();
                }

            } else if (line.startsWith("PM ")) {
                PM = line.substring(3);
                if (_citer != null) {
                    _citer.setPM(PM);
                }
            } else if (p.IsIncluded(py)) {
                // normalize _AU to SS XX format (ISI is "SS, XX")
                String _AU = AU;
                // Example: "Smith, John" becomes "Smith John", and since "John" has more than
                // three letters, "Smith J". "Smith JA" stays as it is.
                if (_AU.indexOf(",") > 0) {
                    _AU = _AU.replace(",", "");
                }
                String[] au = _AU.split("\\s+");
                if (au.length == 2) {
                    if (au[1].length() > 3) {
                        _AU = au[0] + " " + au[1].substring(0, 1);
                    }
                }

                // Without J9 the full source title, with "&" removed, takes its place in the
                // citing key.
                if (J9.length() == 0) {
                    J9 = SO.replaceAll("&", "");
                }

                // Citing key, e.g. AU "Smith, John", PY 2005, J9 "NATURE", VL "V12", BPG "P34"
                // gives "SMITH J, 2005, NATURE, V12, P34", plus ", DOI ..." when a DOI was read.
                // It is rebuilt on every untagged in-slice line, the ER line included, so it
                // reflects the latest field values when the record is stored.
                citerKey = (_AU + ", " + py + ", " + J9 + ", " + VL + ", " + BPG).toUpperCase();

                if (_citer != null) {
                    if (_citer.getDOI().length() > 0) {
                        citerKey += ", DOI " + _citer.getDOI();
                    }
                }
            }
            // Extended records carry tab-separated links: subject, object, rate, label. Lines
            // without exactly four fields are ignored, and a non-numeric rate throws.
            if (line.startsWith("XX ") && p.IsIncluded(py)) {
                // Extended record format
                String _xx = line.substring(3).trim();
                String[] xx = _xx.split("\\t");
                if (xx.length == 4) {
                    String subject = xx[0];
                    String object = xx[1];
                    String linkType = xx[3];
                    float rate = Float.parseFloat(xx[2]);
                    TimedLink link = new TimedLink(periodID, subject, object, rate);
                    link.setLabel(linkType);
                    link.setDirected(true);
                    rawLinks[periodID].add(link);

                    // get the cur citee
                    for (int i = 0; i < 2; i++) {

                        // Both endpoints of the link go into space as cited items with this record
                        // as citer. New ones get PT "XX" and the current record's AU, TI, SO, VL
                        // and BPG.
                        Article a;
                        float _local_cites = 0;
                        if (space[periodID].containsKey(xx[i])) {
                            a = space[periodID].get(xx[i]);
                            _local_cites = a.getLocalCitationCounts();
                        } else {
                            a = new Article(id++, py, 0, xx[i], AU, TI, SO, VL, BPG);
                            a.setKey(xx[i]);
                            PublicationType pt = new PublicationType();
                            pt.setType("XX");
                            a.setPT(pt);
                        }
                        a.addYearCited(py, citerKey);
                        a.computeLocalCitationCounts();
                        space[periodID].put(xx[i], a);

                        a = null;

                        // place the article back
                        Article tmp_citer = new Article(id++, py, (int) _local_cites, citerKey, AU, TI, SO, VL, BPG);
                        // The first XX line also stores a citer under citerKey. Its local citation
                        // count is taken from the endpoint that existed before. The second pass of
                        // the loop overwrites the first entry.
                        tmp_citer.URL = "http://www.ncbi.nlm.nih.gov/pubmed/" + PM;
                        // place the annotated article back
                        citer_space[periodID].put(citerKey, tmp_citer);
                    }
                }
                try {
                    // Remaining XX lines, up to ER, add links and cited endpoints only;
                    // citer_space isn't touched again.
                    while ((line = br.readLine()) != null && !line.startsWith("ER")) {
                        _xx = line.substring(3).trim();
                        xx = _xx.split("\\t");
                        if (xx.length == 4) {
                            TimedLink link = new TimedLink(periodID, xx[0], xx[1], Float.parseFloat(xx[2]));
                            link.setLabel(xx[3]);
                            link.setDirected(true);
                            rawLinks[periodID].add(link);

                            for (int i = 0; i < 2; i++) {
                                Article a;
                                if (space[periodID].containsKey(xx[i])) {
                                    a = space[periodID].get(xx[i]);
                                } else {
                                    a = new Article(id++, py, 0, xx[i], AU, TI, SO, VL, BPG);
                                    a.setKey(xx[i]);
                                    PublicationType pt = new PublicationType();
                                    pt.setType("XX");
                                    a.setPT(pt);
                                }
                                a.addYearCited(py, citerKey);
                                a.computeLocalCitationCounts();
                                space[periodID].put(xx[i], a);
                                a = null;
                                
                            }
                        }
                    }
                } catch (IOException ioe) {
                    System.err.println("SolveNor(5964): Error\t" + ioe.getMessage());
                }
            }

            if (line.startsWith("ER")) {
                // before save it to the space, check the DCA time window
                if (networkType.dca || networkType.aca || networkType.coa) {
                    ArrayList<String> tmp_crs = new ArrayList<String>();
                    for (String s : crs) {
                        s = s.trim();
                        int len = s.length();
                        if (len > 0) {
                            // DCA is on
                            if (networkType.dca) {
                                // DCA keeps a reference only if its second ", " field is a year
                                // within LookBackTime of the citing year. With py 2010,
                                // LookBackTime 8: a 2003 reference (gap 7) stays, a 2001 one (gap
                                // 9) is dropped. A negative LookBackTime keeps every dated
                                // reference.
                                String[] _items = s.split(", ");
                                if (_items.length > 1) {
                                    try {
                                        int _ry = Integer.parseInt(_items[1]);
                                        if (LookBackTime < 0) {
                                            tmp_crs.add(s);
                                        } else {
                                            // References with no year field, or a non-numeric one,
                                            // are left out of tmp_crs as well. The non-numeric
                                            // ones are written to errorLog first.
                                            if (py - _ry <= LookBackTime) {
                                                tmp_crs.add(s);
                                            }
                                        }
                                    } catch (NumberFormatException ex) {
                                        try {
                                            errorLog.write(f.getName() + "\t" + periodID + "\t" + s + "\n");
                                        } catch (IOException e) {
                                            System.err.println("SolveNor(5996): Index Out of Bound: " + s);
                                        }

                                    } catch (ArrayIndexOutOfBoundsException ex) {
                                        System.err.println("SolveNor(5999): Index Out of Bound: " + s);
                                    }

                                }
                            }
                        }
                    }
                    // The filtered list replaces crs only for DCA; ACA and COA keep every entry.
                    if (networkType.dca) {
                        crs = tmp_crs;
                    }
                }

                // only process that in the interested years
                if ((py >= p.getBegin()) && py <= p.getEnd()) {
                    // Text and keyword buffers are reset only here, so out-of-slice records carry
                    // their text into the next record.
                    String paragraph = textBuffer.toString().toLowerCase();
                    // remove quotes
                    paragraph = paragraph.replaceAll("\\'", "");

                    String keywordS = keywordsBuf.toString().toLowerCase();
                    textBuffer = new StringBuilder();
                    keywordsBuf = new StringBuilder();
                    if (gui.wordsDE || gui.wordsID) {
                        // use WoS separated fields
                        String[] _keywords = null;
                        try {
                            _keywords = keywordS.split(";");
                            // More than 3000 keyword items in one record is only reported; they
                            // are still processed.
                            if (_keywords.length > 3000) {
                                System.err.println("SolveNor(6027): " + _keywords.length + "\t" + keywordS);
                            }
                            // Keyword terms reach crs only through this writer, so an existing
                            // keywords file also means no keyword terms for this run. Each line is
                            // "citerKey@kw1,kw2".
                            if (keywordsBufferedWriter != null) {
                                keywordsBufferedWriter.write(citerKey + "@");
                                int kws = _keywords.length;
                                for (int i = 0; i < kws; i++) {
                                    String keyword = _keywords[i].trim();
                                    if (keyword.length() > 0) {
                                        crs = Terms.addTermToNetwork(crs, keyword);
                                        keywordsBufferedWriter.write(keyword);
                                        if (i < _keywords.length - 1) {
                                            keywordsBufferedWriter.write(",");
                                        }

                                    }
                                }
                                keywordsBufferedWriter.write("\n");
                                keywordsBufferedWriter.flush();
                            }
                        } catch (IOException _e) {
                            break;
                        }
                    }

                    if (gui.useNounPhrases) {
                        // noun phrases
                        // only process this part if there is no exisiting noun phrases file.
                        try {
                            // Phrases are extracted only when no precomputed _pos file was found.
                            // nounPhrasesBufferedWriter exists only for in-slice years, so other
                            // cases end up in the catch below.
                            if (!POSExist && tagger != null) {
                                nounPhrasesBufferedWriter.write(citerKey + "@");

                                int min = NounPhraseWordsMin;
                                int max = NounPhraseWordsMax;

                                WOSRec rec = new WOSRec();

                                // Phrase lengths are bounded by NounPhraseWordsMin and
                                // NounPhraseWordsMax.
                                Map<String, Integer> extractedPhraseCountHashMap = rec.extractPhrasesFaster(paragraph, min, max);

                                ArrayList<String> v = new ArrayList<String>();
                                Iterator _phrases = extractedPhraseCountHashMap.keySet().iterator();
                                while (_phrases.hasNext()) {
                                    String phrase = ((String) _phrases.next()).trim();
                                    if (phrase.length() > 0) {
                                        if (stopwords_plus != null) {
                                            if (stopwords_plus.contains(phrase)) {
                                                continue;
                                            }
                                        }
                                        if (lemmatizer != null) {
                                            if (lemmatizer.contains(phrase)) {
                                                phrase = lemmatizer.lemmatize(phrase);
                                            } else {
                                                // otherwise, chop the last word and try it again
                                                int last_idx = phrase.lastIndexOf(" ");
                                                // When the whole phrase isn't in the lemmatizer,
                                                // only its last word is lemmatized. The replace
                                                // changes every occurrence of that word in the
                                                // phrase.
                                                String last_word = phrase.substring(last_idx + 1);
                                                if (lemmatizer.contains(last_word)) {
                                                    phrase = phrase.replace(last_word, lemmatizer.lemmatize(last_word));
                                                }
                                            } // else (no match for the phrase as a whole)
                                        } // lemmatizer is ready

                                        crs = Terms.addTermToNetwork(crs, phrase);
                                        v.add(phrase);
                                    }
                                }

                                for (int i = 0; i < v.size(); i++) {
                                    nounPhrasesBufferedWriter.write(v.get(i));
                                    if (i < v.size() - 1) {
                                        nounPhrasesBufferedWriter.write(",");
                                    }
                                }
                                v = null;
                                rec = null;
                                // next batch
                                nounPhrasesBufferedWriter.write("\n");
                                nounPhrasesBufferedWriter.flush();
                                nounPhrasesWriter.flush();
                            }
                        } catch (Exception _e) {
                            System.err.println("SolveNor(6121): " + _e.getMessage());
                            _e.printStackTrace();
                        }

                        // Phrases come from the precomputed file, keyed by the exact citing key. A
                        // key built differently from when the file was written finds nothing.
                        if (POSExist && extractedPhrasesByCiter.containsKey(citerKey)) {
                            String[] ps = extractedPhrasesByCiter.get(citerKey).split(",");
                            int items = ps.length;

                            for (int i = 0; i < items; i++) {
                                String phrase = ps[i].trim();
                                String[] words = phrase.split("\\s+");

                                // Once entropy is ready it alone decides which stored phrases are
                                // kept; the word-count range applies only before that.
                                if (entropy != null && entropy.IsReady()) {
                                    if (entropy.TermQualifiedByEntropy(phrase) || entropy.TermQualifiedByRelativeEntropy(phrase)) {
                                        crs = Terms.addTermToNetwork(crs, phrase);
                                    }
                                } else {
                                    if (words.length >= NounPhraseWordsMin && words.length <= NounPhraseWordsMax) {
                                        if (phrase.length() > 2) {
                                            crs = Terms.addTermToNetwork(crs, phrase);
                                        }
                                    }
                                }        // noun phrase candidates
                            }
                        }

                    }
                    // apply stoplist
                    if (gui.burstDetection) {
                        textBuffer = new StringBuilder("");
                        String delim = "[\\p{Punct}\\p{Space}]";
                        String[] terms = paragraph.split(delim);
                        for (int i = 0; i < terms.length; i++) {
                            String phrase = terms[i];
                            if (phrase.length() > 1) {
                                if (!stopwords.contains(phrase)) {
                                    // Example with ngram 2 and terms "gene","expression","data":
                                    // "gene-expression" and "expression-data" can be added. The
                                    // inner bound terms.length-1 keeps the last term from being
                                    // appended.
                                    if (ngram > 1) {
                                        // For ngram > 1, the phrase grows from a non-stopword term
                                        // with up to ngram-1 later terms, joined by "-". Stopwords
                                        // in between are skipped without ending the run. Each
                                        // grown form is checked against burstWords, but the single
                                        // term on its own is not.
                                        for (int j = i + 1; j < terms.length - 1; j++) {
                                            if (j < i + ngram) {
                                                if (!stopwords.contains(terms[j])) {
                                                    phrase += "-" + terms[j];
                                                    if (burstMan.burstWords.containsKey(phrase)) {
                                                        crs = burstMan.addBurstTerm(crs, phrase, p);
                                                    }
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    } else {
                                        if (burstMan.burstWords.containsKey(phrase)) {
                                            crs = burstMan.addBurstTerm(crs, phrase, p);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Applied before the citer lookup, so several citing keys can merge into one
                    // stored article.
                    if (aliasMap.containsKey(citerKey)) {
                        citerKey = aliasMap.get(citerKey);
                    }

                    Article citer;
                    // A citer already placed by an XX record is reused and its fields are
                    // refreshed below.
                    if (citer_space[periodID].containsKey(citerKey)) {
                        citer = citer_space[periodID].get(citerKey);
                    } else {
                        citer = new Article(id++, py, local_cites, citerKey, AU, TI, SO, VL, BPG);
                    }

                    citer.setTI(TI);
                    // Each stored citing record adds one to the citer's local count.
                    citer.addLocalCitationCounts(1);
                    if (coauthors != null) {
                        if (coauthors.size() > 0) {

                            citer.setCoAuthors(coauthors);
                            coauthors = null;
                        }
                    }
                    citer.setED(ED);

                    // The lowercased keyword text is split on ";" and each item is singularized
                    // before being stored as DE.
                    String[] ks = keywordS.split(";");
                    StringBuilder cleanDE = new StringBuilder();
                    for (int i = 0; i < ks.length; i++) {

                        String k = ks[i].trim();
                        cleanDE.append(PluralRemoval.pluralRemoval(k));
                        if (i < ks.length - 1) {
                            cleanDE.append(";");
                        }
                    }
                    citer.setDE(cleanDE.toString());

                    citer.setDT(DT);
                    try {
                        // A missing or non-numeric NR is stored as 1.
                        citer.setNR(Integer.parseInt(NR));
                    } catch (Exception e) {
                        if (!VersionControl.PublicRelease) {
                            System.err.println("SolveNor(6223): missing NR: " + e.getMessage());
                        }
                        citer.setNR(1);
                    }
                    citer.setTC(TC);
                    citer.setU1(U1);
                    citer.setU2(U2);
                    citer.setUT(UT);
                    
                    if (_citer != null) {
                        citer.setDOI(_citer.getDOI());
                        citer.setPM(_citer.getPM());
                        citer.setAB(_citer.getAB());

                        try {
                            citer.setBP(_citer.getBP());
                        } catch (Exception e) {
                            citer.setBP("1");
                        }
                    }

                    // _citer must be non-null here; these counts were set from the C1 and category
                    // lines of this record.
                    if (BrokerageDetectionOn) {
                        citer.setCoAuthors(_citer.getCoAuthors());
                        citer.setOrgCount(_citer.getOrgCount());
                        citer.setCountryCount(_citer.getCountryCount());
                        citer.setSCCount(_citer.getSCCount());

                    }

                    if (ExportAbstract) {
                        if (_citer != null) {
                            String ab = _citer.getAB();
                            if (ab != null && ab.length() > 0) {
                                citer.setAB(ab);
                            }
                        }
                    }

                    // A record left with no entries after all filtering only counts as empty; its
                    // citer isn't stored.
                    if (crs.isEmpty()) {
                        empty++;
                    } else {
                        // Each record with entries starts from this fixed year. Only reference
                        // parsing or an @PHRASE year changes it, so other network types store
                        // their nodes under this value.
                        cpy = Integer.parseInt("1900");
                        int cnt = 0;
                        // One slot per crs entry, but only DCA/ACA/JCA entries fill slots. Unused
                        // slots stay null, and the Ref statistics below get the array as is.
                        Ref[] refs = new Ref[crs.size()];

                        Iterator it = crs.iterator();
                        while (it.hasNext()) {
                            String _cr = (String) it.next();

                            // produce categories on the fly
                            if (networkType.coa || networkType.desc || networkType.org || networkType.cot || networkType.wc || networkType.country || networkType.grant) {

                                // Non-reference networks take the text before the first comma as
                                // the node label; WC keeps the whole category string because
                                // category names can contain commas.
                                if (networkType.wc) {
                                    citeeKey = _cr;
                                } else {
                                    String[] header = _cr.split(",");
                                    citeeKey = header[0].trim();
                                }
                                if (networkType.desc) {
                                    citeeKey = PluralRemoval.pluralRemoval(citeeKey);
                                }

                                AU = citeeKey;
                                if (AU == null) {
                                    continue;
                                }
                                // Labels starting with "1" or "2", or empty ones, are skipped; in
                                // practice these are entries whose first field is a year or a
                                // number.
                                if (AU.startsWith("1") || AU.startsWith("2") || AU.length() == 0) {
                                    continue;
                                }
                                TI = "";
                                SO = "SO";
                                VL = "V";
                                BPG = "P";
                                // Records the earliest citing year for each label, e.g. seen in
                                // 2008 and then 2005 gives 2005.
                                if (earliestAppearanceTimeTracker.containsKey(citeeKey)) {
                                    Integer _py = earliestAppearanceTimeTracker.get(citeeKey);
                                    if (py < _py) {
                                        earliestAppearanceTimeTracker.put(citeeKey, py);
                                    }
                                } else {
                                    earliestAppearanceTimeTracker.put(citeeKey, py);
                                }
                            }

                            if (networkType.dca || networkType.aca || networkType.jca) {
                                // The Ref is recorded before the CitedRef validity check, so
                                // references skipped as invalid still feed the citer's mean,
                                // median and half-life.
                                refs[cnt] = new Ref();
                                refs[cnt].setRefText(_cr);
                                cnt++;

                                CitedRef _r = new CitedRef(_cr);
                                if (_r.IsValid()) {
                                    citeeKey = _r.toCR().toUpperCase();
                                    AU = _r.getAuthorName();
                                    try {
                                        cpy = Integer.parseInt(_r.getYear());
                                    } catch (NumberFormatException e) {
                                        continue;
                                    }
                                    SO = _r.getSource();
                                    VL = _r.getVolume();
                                    BPG = _r.getPage();
                                } else {
                                    continue;
                                }
                                // ACA
                                if (networkType.aca || networkType.jca) {
                                    // The smallest year seen for the reference key is kept in
                                    // earliestAppearanceTimeTracker, and cpy takes that earliest
                                    // year.
                                    Integer year = Integer.parseInt(_r.getYear());

                                    if (earliestAppearanceTimeTracker.containsKey(citeeKey)) {
                                        year = earliestAppearanceTimeTracker.get(citeeKey);
                                        if (year < cpy) {
                                            cpy = year;
                                        }

                                    }
                                    earliestAppearanceTimeTracker.put(citeeKey, cpy);
                                    // ACA and JCA reduce every cited reference to its author (ACA)
                                    // or its source (JCA) plus fixed trailing fields, so all
                                    // references by one author or in one journal share a single
                                    // node.
                                    if (networkType.aca) {
                                        citeeKey = AU + ", " + 1900 + ", SO, V, P";
                                    } else {
                                        citeeKey = SO + ", " + 1900 + ", SO, V, P";
                                    }
                                    citeeKey = citeeKey.toUpperCase();

                                }

                            }

                            // For DCA the alias lookup uses the full uppercased reference key from
                            // CitedRef.toCR().
                            if (networkType.dca) {
                                if (aliasMap.containsKey(citeeKey)) {
                                    citeeKey = aliasMap.get(citeeKey);
                                }
                            } else {
                                // Outside DCA the key is cut again at its first comma and then
                                // aliased, so alias entries must match the short label, not the
                                // full reference string.
                                if (!networkType.wc) {
                                    citeeKey = citeeKey.split(",")[0].trim();
                                }
                                if (aliasMap.containsKey(citeeKey)) {
                                    citeeKey = aliasMap.get(citeeKey);
                                }
                                Integer earliest_year = py;

                                if (earliestAppearanceTimeTracker.containsKey(citeeKey)) {
                                    Integer _py = earliestAppearanceTimeTracker.get(citeeKey);
                                    if (earliest_year < _py) {
                                        earliestAppearanceTimeTracker.put(citeeKey, earliest_year);
                                    }
                                } else {
                                    earliestAppearanceTimeTracker.put(citeeKey, earliest_year);
                                }
                            }

                            // URL references are keyed by their source
                            if (AU.equals("@URL")) {
                                // For "@URL" entries the source field becomes the node key.
                                citeeKey = SO;
                            }

                            // check to see if this citeeKey should be excluded
                            if (!exclusionSet.contains(citeeKey.toUpperCase())) {

                                // "@PHRASE" keys carry the label after the prefix and an optional
                                // year as the second comma field. A missing or bad year falls back
                                // to the slice's first year.
                                if (citeeKey.startsWith("@PHRASE")) {
                                    String[] items = citeeKey.split(",");
                                    AU = items[0].substring("@PHRASE".length());
                                    if (items.length > 1) {
                                        try {
                                            cpy = Integer.parseInt(items[1].trim());
                                        } catch (NumberFormatException ex) {
                                            // if we can't figure out the year, assign the lower bound of the time slice as the phrase year.
                                            System.err.println("SolveNor(6425): " + ex.getMessage() + ": " + citeeKey);
                                            cpy = p.getBegin();
                                        }
                                    } else {
                                        // if we can't figure out the year, assign the lower bound of the time slice as the phrase year.
                                        cpy = p.getBegin();
                                    }
                                    SO = "SO";
                                    VL = "V";
                                    BPG = "P";
                                }

                                // JCA skips references without a source
                                if (SO.equals("SO")) {
                                    // JCA needs a real source, so references still holding the
                                    // placeholder "SO" are left out.
                                    if (networkType.jca) {
                                        continue;
                                    }
                                }

                                // Non-reference networks label the node with the key itself and
                                // placeholder source fields. The node year stays at cpy, which
                                // only @PHRASE keys change.
                                if (networkType.coa || networkType.cot || networkType.desc || networkType.org || networkType.wc || networkType.country || networkType.grant) {
                                    AU = citeeKey;
                                    TI = "...";
                                    SO = "SO";
                                    VL = "V";
                                    BPG = "P";
                                }
                                Article citee;
                                // A citee that already exists is reused, and the new citing year
                                // is added to its citation history.
                                if (!space[periodID].containsKey(citeeKey)) {
                                    citee = new Article(id++, cpy, local_cites, citeeKey, AU, "...", SO, VL, BPG);
                                } else {
                                    citee = space[periodID].get(citeeKey);
                                }
                                citee.addYearCited(py, citerKey);
                                // The normalized citation value is set only when an average exists
                                // for this citing year.
                                if (citation_average_by_py != null) {
                                    float average = 1f;
                                    if (citation_average_by_py.containsKey(py)) {
                                        average = citation_average_by_py.get(py);
                                        citee.setNormalizedCitations(average);
                                    }
                                }
                                // With a TC window, a citee is stored only when the citer's TC
                                // lies within the bounds inclusive and its year is in the slice.
                                // Citees outside the window aren't put back into space for this
                                // citation.
                                if (selectTCInterval) {
                                    int tc = citer.getTC();
                                    Interval interval = intervals.get(periodID);
                                    int begin = interval.getBegin();
                                    int end = interval.getEnd();
                                    if ((tc <= tc_upper_bound && tc >= tc_lower_bound) && (py <= end && py >= begin)) {
                                        // place the annotated article back if it falls within the TC range
                                        space[periodID].put(citeeKey, citee);
                                    }
                                } else {
                                    space[periodID].put(citeeKey, citee);
                                }
                            }
                        }


                        if (exclusionSet != null) {
                            if (exclusionSet.contains(citerKey.toUpperCase())) {
                                continue;
                            }
                        }

                        // Mean and median are turned into ages relative to the citing year, e.g.
                        // py 2010 with mean reference year 2002 gives 8.
                        if (networkType.dca) {
                            citer.setMean(py - Ref.getMean(refs));
                            citer.setMedian(py - Ref.getMedian(refs));
                            citer.setHalfLife(Ref.getCitingHalfLife(refs, py));
                            if (debug) {
                                System.err.println("SolveNor(6349): " + citer.toString());
                                System.err.println("Mean: " + Ref.getMean(refs));
                                for (int i = 0; i < refs.length; i++) {
                                    if (refs[i] != null) {
                                        System.err.println(i + "\t" + refs[i].getRefText());
                                    }
                                }
                            }
                        }

                        // The same TC window decides whether the citer itself is stored.
                        if (selectTCInterval) {
                            int tc = citer.getTC();
                            Interval interval = intervals.get(periodID);
                            int begin = interval.getBegin();
                            int end = interval.getEnd();
                            if ((tc <= tc_upper_bound && tc >= tc_lower_bound) && (py <= end && py >= begin)) {
                                // place the annotated article back if it falls within the TC range
                                citer_space[periodID].put(citerKey, citer);
                            }
                        } else {
                            citer_space[periodID].put(citerKey, citer);
                        }
                    }
                }

            }

        }
        // The phrase writer is closed only when no precomputed phrases were loaded; the keyword
        // writer is closed whenever it was opened.
        try {
            is.close();
            br.close();

            if (!POSExist && nounPhrasesBufferedWriter != null) {
                nounPhrasesBufferedWriter.flush();
                nounPhrasesWriter.flush();
                nounPhrasesBufferedWriter.close();
                nounPhrasesWriter.close();
            }

            if (keywordsBufferedWriter != null) {
                keywordsBufferedWriter.flush();
                keywordsWriter.flush();
                keywordsBufferedWriter.close();
                keywordsWriter.close();
            }
        } catch (IOException e) {
            System.err.println("SolveNor(6543): " + e.getMessage());
        }
        // Milliseconds to seconds, e.g. 1234 ms gives 1.234, printed with three decimals next to
        // the record and in-slice counts.
        Double time_elapsed = new Double((new Date().getTime() - starting_time) * 0.001);
        String format = "%6.3f\n";
        String shortFileName = f.getName();
        // extract year from the filename
        shortFileName = shortFileName.substring(8, shortFileName.length() - 4);
        // Shortens the name for the report, e.g. "download2005.txt" becomes "2005". Anything
        // longer than 10 characters is cut to 9.
        if (shortFileName.length() > 10) {
            shortFileName = shortFileName.substring(0, 9);
        }
        String _s1 = String.format("\t" + shortFileName + "\t" + records + "\t" + subtotal + "\t" + format, time_elapsed);
        gui.reportArea.append(_s1);

        int pos = gui.reportArea.getText().length();
        gui.reportArea.setCaretPosition(pos);

        // The per-file counters restart for the next file. MAX_TC, MAX_U1 and MAX_U2 are static
        // and keep growing across all files.
        records = 0;
        subtotal = 0;
        empty = 0;
        return time_elapsed;
    }
    final static String burstfile="burst.in";
    final static String burstoutfile="burst.out";
    final static String burstCSVfile="burst.csv";
    final static String wordfile="word.list";

	public void openSliceImage() {
		this.patchProjectInfo();// if need be patch in the projectHome using the user.home information
		JFileChooser jfc = new JFileChooser(this.defaultDirPath, new WindowsAltFileSystemView());
		jfc.setDialogTitle("Select a Slice Image File (*.slice) to View");
		jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));
		int selection=jfc.showOpenDialog(this);
		if(selection==JFileChooser.CANCEL_OPTION){
			JOptionPane.showMessageDialog(this,"File selection is canceled!");
			return;
		}
		File f=jfc.getSelectedFile();
		String _pruning_type = "None";
		if(gui.pruneWithPF) _pruning_type = "Pathfinder";
		if(gui.pruneWithMST) _pruning_type = "MST";
		this.signature.setPruningType(_pruning_type);
		
	    try {
			ObjectInputStream s=new ObjectInputStream(new FileInputStream(f));
			SliceImage image = (SliceImage)s.readObject();
			if(image.merged_tops.length > 0){
				Spring v = new Spring(currentProject, signature, image.selectedRepository, image.labelKeyTermsOnly, image.layoutTimeZone, image.scale, image.tz, image.intervals, image.msize, image.getNet(), image.merged_citations, image.threshold_ccv_tz, image.merged_tops, image.timed, image.tz, true);    
				v.start();
			}else{
				String resetMessage = "";
				
				if(this.data_max_year >= gui.minYear && this.data_min_year <= gui.maxYear){
					JOptionPane.showMessageDialog(this, "SolveNor found no qualified items to display.\n" +
							"1. Make sure that your data files indeed include\n" +
							"    relevant information, such as references. \n" +
							"2. Try again with lower thresholds.\n");
				}else{
					// need to reset the years
					
					gui.minYear = this.data_min_year;
					gui.maxYear = this.data_max_year;
					gui.ts.setSelectedMin(this.data_min_year);
					gui.ts.setSelectedMax(this.data_max_year);
					
					resetMessage = "The range of your data is [" + this.data_min_year + "-" + this.data_max_year +"].\n" +
									"  SolveNor has reset the range. Try again.";
					
					JOptionPane.showMessageDialog(this, "The time slicing setting is outside the range of your data.\n" +
							resetMessage);
				}
				
			}
			s.close();
		} catch (IOException ioe) {
			System.err.println("SolveNor(6631): "+ioe.getMessage());
		}catch(Exception e){
			System.err.println("SolveNor(6634): "+e.getMessage());			
		}
	}

	
	/** 
	 * @param periodID
	 * select the qualified Articles for the given time period
	 */
	public void selectQualifiedNodes(int periodID) {
		Article a = null;
		Article b = null;

		topCited[periodID] = new ArrayList<Article>();
		int selected = 0;
		int g = 0;

		ArrayList<Article> list = new ArrayList<Article>(this.space[periodID].values());

		// this update has to happen before sorting
		for (int i = periodID - 1; i >= 0; i--) {
			try {
				ArrayList<Article> citers = new ArrayList<Article>(this.citer_space[i].values());
				for (Iterator<Article> iterator = citers.iterator(); iterator.hasNext();) {
					Article citer = (Article) iterator.next();
					String citerKey = citer.getKey();
					if (this.space[periodID].containsKey(citerKey)) {
						Article citee = this.space[periodID].get(citerKey);
						citee.setU1(citer.getU1());
						citee.setU2(citer.getU2());
						this.space[periodID].put(citerKey, citee);
					}
				}
			} catch (ArrayIndexOutOfBoundsException e) {
			} catch (NullPointerException e) {
			}
		}

		
		if (this.citation_average_by_py != null && this.citation_average_by_py.containsKey(this.intervals.get(periodID).getBegin())){			
			System.err.println("SolveNor(6550): normalizing citations for period " + periodID);
			float average = this.citation_average_by_py.get(this.intervals.get(periodID).getBegin());
			Iterator it = this.space[periodID].keySet().iterator();
			Article _a = null;
			while (it.hasNext()) {
				String key = (String) it.next();
				_a = this.space[periodID].get(key);
				_a.setNormalizedCitations(average);
				this.space[periodID].put(key, _a);
			}

			list = new ArrayList<Article>(this.space[periodID].values());
			Collections.sort(list, new ArticleComparatorNormalized());
		}else if(!this.selectUsage180 && !this.selectUsage2013){
			Collections.sort(list, new ArticleComparator());
		}else if(this.selectUsage180){
			Collections.sort(list, new ArticleComparatorByUsage180());
		}else{
			Collections.sort(list, new ArticleComparatorByUsage2013());
		}
		
		int total = list.size();
		int rankPosition = (int)(total*topNpct/100f);
		
		float thresholdValue = 5f;
			if(this.selectTopN){
			if(topN < list.size()){
				thresholdValue = list.get(topN).getLocalCitationCounts();
			}else{
				if (list.size() >= 1){
					thresholdValue = list.get(list.size()-1).getLocalCitationCounts();
				}
			}
		}
		
		if(this.selectTopNpct){
			int last_position = 0;
			if(topNpct == 100f && this.topNpctCap >= list.size()){
				thresholdValue = 0f;
			}else{
				last_position = Math.min(rankPosition, this.topNpctCap);
				if(last_position >= 1){
					thresholdValue = list.get(last_position-1).getLocalCitationCounts();
				}
			}
		}
		
		if(thresholdValue < this.minimumThresholdValue){
			thresholdValue = this.minimumThresholdValue;
		}

		int C = 0; // citation counts

		int gScale = gui.get_gScale();
		for (int i = 0; i < list.size(); i++) {
			a = list.get(i);
			
			// PRUNING
			if(sourcesToRetain != null && sourcesToRetain.size() > 0){
				if(!sourcesToRetain.contains(a.getSO().toUpperCase())){
					continue;
				}
			}

			if (this.selectByThreshold) {
				a.updateMCT();
				
				float count;
				if(gui.countWithinSlice()){
					count = a.getMCT();	
				}else{
					count = a.getLocalCitationCounts();
				}
				
				if (count >= this.threshold_c[periodID]) {
					this.topCited[periodID].add(a);
					selected++;
				}
			}

			float c = a.getLocalCitationCounts();
			
			if(c > this.MAX_Citations){
				this.MAX_Citations = (int)c;
			}
			
			if(
					(this.selectTopN && c >= thresholdValue) 
					|| 
					(this.selectTopNpct && c >= thresholdValue) 
					|| 
					(this.selectUsage180 && (i < this.usage180)) 
					|| 
					(this.selectUsage2013 && (i < this.usage2013))
				){
				
					this.topCited[periodID].add(a);
					selected++;
				
			}else{ 
				/* 
				 * we only examine this part when top N AND top N pct are NOT selected explicitly for interactions; usage 180 and 2013 too
				 * */
				
				C += c;
				if (selectG) {
					if (i * i <= C)
						g++;
					if (i * i > gScale * C)
						break;
					topCited[periodID].add(a);
					selected++;
				}else if((this.selectTopN || this.selectTopNpct) && c < thresholdValue){

					break; // exit immediately as soon as the value is smaller than the threshold set in this.selectTopN or this.selectTopNpct

				}
				
			}

		}

		DecimalFormat f = new DecimalFormat("#.##");
		if (this.selectByThreshold) {
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\t"+
					this.threshold_c[periodID] + " | " + this.threshold_cc[periodID] + " | " + f.format(this.threshold_ccv[periodID]) + "\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
		}
		if (this.selectG) 
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\tg=" + g + ", k=" + gScale + "\t" 
					+ this.space[periodID].size() + "\t" + topCited[periodID].size());
		if (this.selectTopN)
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\ttop " + this.topN + "\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
		if (this.selectTopNpct)
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\ttop " + this.topNpct + "%\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
		if (this.selectUsage180)
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\tusage 180 " + this.usage180 + "\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
		if (this.selectUsage2013)
			gui.statusArea.append(this.intervals.get(periodID).toString()+ "\tusage 2013 " + this.usage2013 + "\t" 
					+ this.space[periodID].size() + "\t" + this.topCited[periodID].size());
	}
	

	public ArrayList<String> processAUField(String _au) {
		String[] aus = _au.split("\t");
		ArrayList<String> authors = new ArrayList<String>(); // make this an
		// ArrayList so that
		// the order of
		// appearance can be
		// preserved

		if (this.networkType.coa || this.BrokerageDetectionOn) {

			// remove the commas from each author's name

			int k = 0;

			while (k < aus.length) {
				String a = aus[k];
				a = a.replaceAll("\\,", "");
				authors.add(a);
				k++;
			}

		}
		return authors;
	}
	
	public ArrayList<String> processAFField(String _au) {
		String[] aus = _au.split("\t");
		ArrayList<String> authors = new ArrayList<String>(); // make this an
		// ArrayList so that
		// the order of
		// appearance can be
		// preserved

		if (this.networkType.coa || this.BrokerageDetectionOn) {

			// this field is FULL author's name, not abbreviated
			
			int k = 0;

			while (k < aus.length) {
				String a = aus[k];
				
				if(a.length() == 0){
					k++;
					continue; // ignore empty fields
				}
				
				int index = a.indexOf(", ");
				
				if(index > 0){ // "Last, First" form
					a = a.substring(index+2) + " " + a.substring(0, index);
				}else{
					String[] ws = a.split("\\s+");
					a = "";
					for(int i=1;i<ws.length;i++){
						a = a + ws[i] + " ";
					}
					// add last name at the end
					a = a + ws[0];
				}
				a = a.replaceAll("-", "");
				
				authors.add(a);
				k++;
			}

		}
		return authors;
	}

	public void constructMatrix(int periodID) {
		
		
		int topcitedsize = this.topCited[periodID].size();
		this.tops[periodID] = new Article[topcitedsize];

		for (int i = 0; i < topcitedsize; i++) {
			this.tops[periodID][i] = this.topCited[periodID].get(i);
		}

		this.ccsize[periodID] = this.tops[periodID].length;
		this.citations[periodID] = new float[this.ccsize[periodID]];
		this.links[periodID] = new HashSet<TimedLink>();

		Set<String> Sa = new HashSet<String>();
		Set<String> Sb = new HashSet<String>();

		float cc, ca, cb;
		cc = 0;
		ca = 0; // article a
		cb = 0; // article b

		int N = this.tops[periodID].length;
		this.ccmat[periodID] = new SparseDoubleMatrix2D(N, N);

		int i, j, _i, _j, nodes;
		float w;
		gui.getMinYear();

		i = j = _i = _j = 0; // the indexes for links, LOCAL to the matrix
		nodes = this.tops[periodID].length;
		w = 0;

		Article a, b;
		boolean a1, b1;

		ArrayList<TimedLink> topLinkList = new ArrayList<TimedLink>();
		int totalLinks_in_period = 0;
        
		for (i = 0; i < nodes; i++) {
			a = this.tops[periodID][i];
			PublicationType aPT = a.getPT();
			a1 = false;
			if (aPT != null && aPT.isType("xx")) { // special case: the link is defined by reviewer
				this.citations[periodID][i] = a.getLocalCitationCounts();
				a1 = true;
			} else {
				Map<String, Set<String>> Ma = a.getYearCited();
				for (Iterator<String> Ia = Ma.keySet().iterator(); Ia.hasNext();) {
					Sa.addAll(Ma.get(Ia.next()));
				}
				ca = Sa.size();
				this.citations[periodID][i] = ca;
			}

			for (j = i + 1; j < nodes; j++) {
				b = this.tops[periodID][j];
				PublicationType bPT = b.getPT();
				b1 = false;
				if (bPT != null && bPT.isType("xx")) { // special case: the link is defined by reviewer
					b1 = true;
					this.citations[periodID][j] = b.getLocalCitationCounts();
				} else {
					Map<String, Set<String>> Mb = b.getYearCited();
					for (Iterator<String> Ib = Mb.keySet().iterator(); Ib.hasNext();) {
						Sb.addAll(Mb.get(Ib.next()));
					}
					cb = Sb.size();
					Sb.retainAll(Sa);
					cc = Sb.size();
					this.citations[periodID][j] = cb;
				}

				TimedLink tk = null;

				if (a1 && b1) { // special case: the link is defined by reviewer

					// NOTE: we only consider one link per Path
					// find the link from rawLinks

					for (Iterator<TimedLink> iterator = rawLinks[periodID].iterator(); iterator.hasNext();) {
						TimedLink t = iterator.next();
						if (t.ValidEndPoints(a.getKey(), b.getKey())) {
							w = (float) t.getW();
							tk = t; // found -- quit loop

							break;
						}
					}
				} else if (!a1 && !b1) {
					
					switch (this.LinkSim) {
						case 1:
							w = (float)2*cc/(ca+cb); // DICE
							break;
						case 2:
							w = (float)cc/(ca+cb-cc);// JACCARD
							break;
						default:
							w = (float) ((float)cc / Math.sqrt(ca * cb)); // DEFAULT: NORMALIZED,
					}
					
					if (w > 0) { // valid links only
						tk = new TimedLink(periodID, a.getKey(), b.getKey(), w);
					}
				}

				
				// pick links based on top K
				if (w > 0 && tk != null) {
					tk.setFromID(i);
					tk.setToID(j);
					topLinkList.add(tk);
				}

				cc = 0;
				Sb.clear();
			} // end of loop for j

			Sa.clear();
		} // end of loop for i
		Collections.sort(topLinkList, new TimedLinkComparator());

		int L = topLinkList.size();
		
		int m = this.tops[periodID].length; // number of nodes
		
		int scale = gui.linkRetainingFactor; // if scale < 1, use all
		
		int K = (int) Math.sqrt(L);
		
		if(scale < 1){
			K = -1; // use all links available, no matter how many there are
		}else if(K < scale*m){ // minimum scale*m links to start with
			K = scale*m;
		}
		totalLinks_in_period+=L;

		float threshold = 0;
		if(this.selectByThreshold){
			threshold = this.threshold_ccv[periodID];
		}
		
		for (int k = 0; k < L; k++) {
			TimedLink t = topLinkList.get(k);
			w = t.getW();
			_i = t.getFromID();
			_j = t.getToID();
			
			if ((k < K || K == -1) && w >= threshold){
				this.ccmat[periodID].setQuick(_i, _j, w);
				this.ccmat[periodID].setQuick(_j, _i, w);

				this.links[periodID].add(t);
				pairs++;
			}
			
			if (k==K){
				break;
			}
			
		} /////////// end of k

		topLinkList.clear();
		this.rawLinks[periodID].clear();
		gui.statusArea.append("\t" + pairs + " / " + totalLinks_in_period + "\n");
		int pos = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(pos);
	}
	
	public void bibliographic_coupling(int begin_year, int end_year, int threshold){
		String project_name = this.projects.getCurrentProjectTitle();
		
		String data_path = this.projects.getDataDirectoryPath();
    	gui.statusArea.append("Bibliographic coupling: " + begin_year + "-" + end_year + "\n");

		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		new Network("wos", project_name, data_path, begin_year, end_year, threshold);	
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		int pos = gui.statusArea.getText().length();
		gui.statusArea.setCaretPosition(pos);
	}

	public void burstOut() {
		this.patchProjectInfo();// if need be patch in the projectHome using the user.home information
		final JFileChooser jfc = new JFileChooser(this.projectHomePath, new WindowsAltFileSystemView());
		jfc.setDialogTitle("Burst Detection");
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		jfc.setFileFilter(new FileChooserFileTypeFilter(".slice", "SolveNor SliceImage", true));
		final int selection = jfc.showOpenDialog(this);
		if (selection == JFileChooser.CANCEL_OPTION) {
			JOptionPane.showMessageDialog(this, "File selection is canceled!");
			System.exit(1);
		}
		
		final File f = jfc.getSelectedFile();
		String sliceImageFileDirectory = f.getAbsolutePath();

		try {
			final ObjectInputStream s = new ObjectInputStream(new FileInputStream(f));
			final SliceImage si = (SliceImage) s.readObject();
			s.close();
		} catch (final IOException | ClassNotFoundException ioe) {
			System.err.println("SolveNor(6398): " + ioe.getMessage());
		}
	}

	/**
	 * Use results from WOS to serve up IN/OUT for the engine
	 */

	public int WOS2burst(double w) {
		/* process all texts from the directory */
		this.burstMan.setBurstWeight(w);
		this.burstMan.burstWords = new TreeMap<String, WordCount>();
		this.burstMan.setBurstMin(this.gui.ts.getSelectedMinYear());
		this.burstMan.setBurstMax(this.gui.ts.getSelectedMaxYear());
		this.projectHomePath = this.gui.projects.projectHomeField.getText();
		this.dataPath = this.gui.projects.dataHomeField.getText();
		this.dir = new File(this.dataPath);
		final File[] files = dir.listFiles(new InputFilenameFilter());
		if (files == null)
			return -1;
		this.wordMap = new TreeMap<String, WordCount>();
		for (int i = 0; i < files.length; i++) {
			String filename = files[i].getName();
			if (filename.startsWith("download") && filename.endsWith(".txt")) {
				if (this.burstMan.SingleWordDetection)
					getWords(files[i]);
				getNWords(files[i], this.ngram); // take n-grams
			}
		}
		int[] total = new int[this.burstMan.getBurstMax() - this.burstMan.getBurstMin() + 1];
		final Iterator<String> it = this.wordMap.keySet().iterator();
		int uid = 0;
		int pyid = 0;
		int cct = 0;

		StringBuilder buf = new StringBuilder("");

		ArrayList<WordCount> list = new ArrayList<WordCount>();
		int phraseLevel = 2;
		// single-word might have smaller counts to be included in burst
		// detection due to a large number of words
		int singleLevel = (int) (1.25 * phraseLevel);
		while (it.hasNext()) {
			WordCount wc = this.wordMap.get(it.next());
			boolean phrase = wc.getWord().indexOf("-") > 0;
			if (phrase ? wc.getCount() >= phraseLevel : wc.getCount() >= singleLevel) {
				list.add(wc);
				int bMin = this.burstMan.getBurstMin();
				int bMax = this.burstMan.getBurstMax();
				for (int i = bMin; i < bMax + 1; i++) {
					// take care also to make sure that year i exists
					// in wc.yearCntMap, i.e. the word actually occurs
					// in the time range of i to avoid generating an
					// null pointer exception
					String py = String.valueOf(i);
					if (wc.getYearCntMap().containsKey(py)) {
						pyid = Integer.parseInt(py) - bMin;
						cct = Integer.parseInt((String) wc.getYearCntMap().get(py));
						total[pyid] += cct;
						buf.append(pyid + " " + uid + " " + cct + "\n");
					}
				}
				uid++;
			}
		}

		// Serialize word.list
		FileOutputStream out;
		try {
			out = new FileOutputStream(this.projectHomePath + File.separator + wordfile);
			ObjectOutputStream s = new ObjectOutputStream(out);
			s.writeObject(list);

			s.flush();
			s.close();
			out.close();
		} catch (IOException ioe) {
		}

		// write burst.in
		File burstIn;
		try {
			burstIn = new File(this.projectHomePath + File.separator + this.burstfile);
			FileWriter fw = new FileWriter(burstIn);
			BufferedWriter bw = new BufferedWriter(fw);
			for (int i = 0; i < total.length; i++) {
				bw.write("# " + (i + this.burstMan.getBurstMin()) + " " + total[i] + " " + i + "\n");
			}
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
		}
		String burstInFilePath = null;
		String burstOutFilePath = null;
		String burstOutCSVFilePath = null;
		String[] parameters;
		burstInFilePath = new File(this.projectHomePath + File.separator + this.burstfile).getAbsolutePath();
		burstOutFilePath = new File(this.projectHomePath + File.separator + this.burstoutfile).getAbsolutePath();
		burstOutCSVFilePath = new File(this.projectHomePath + File.separator + this.burstCSVfile).getAbsolutePath();
		BurstParameter p = new BurstParameter();
		parameters = p.getDefaultParameters(burstInFilePath, burstOutFilePath);
		Burst b = new Burst(this.burstMan.getBurstMin(), this.burstMan.getBurstMax(), parameters);
		try {
			b.export(b.output_file_ptr); // output burst in the REF format
			b.exportCSV(burstOutCSVFilePath, list); // output burst in CSV format
			list = null;
		} catch (IOException ioe) {
			System.err.println("SolveNor(6168): " + ioe.getMessage());
		}
		int cnt = b.getCount();
		return cnt;
	}
	
    /**
     * Runs burst detection on the tagged terms of the POS files in the project home.
     * @param weight The burst weight.
     * @return the burst count, or -1 if there are no POS files to process.
     */
    public int POS2burst(double weight) {
        burstMan.setBurstWeight(weight);

        // Burst words are reset on every run so results from an earlier run do not mix in.
        burstMan.burstWords = new TreeMap<String, WordCount>();
        // The range is set from Time Slicing before any file is read, because the year filter below
        // and the size of total both depend on it.
        burstMan.setBurstMin(gui.ts.getSelectedMinYear());
        burstMan.setBurstMax(gui.ts.getSelectedMaxYear());
		
        projectHomePath = gui.projects.projectHomeField.getText();

        File projectDir = new File(projectHomePath);
        File[] files = projectDir.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (files == null) return -1;
        ArrayList<File> posfilesVec = new ArrayList<File>();

        for (File f : files) {
            if (f.getName().startsWith("download") && f.getName().endsWith("_pos.txt")) {
                posfilesVec.add(f);
            }
        }

        if (posfilesVec.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Run noun phrases selection first, then run this function.");
            return -1;
        }

        // read all POS files, parse each record, update the word count map
        wordMap = new TreeMap<String, WordCount>();

        for (File f : posfilesVec) {
            // "download" is 8 characters, so the next four are the year, e.g.
            // "download2015_pos.txt" gives 2015. A name without four digits there throws
            // NumberFormatException, which is not caught here.
            int year = Integer.parseInt(f.getName().substring(8, 12));
            if (year < burstMan.getBurstMin() || year > burstMan.getBurstMax()) continue;
            getTaggedTerms(f);
        }


        // now write out the burst.in file and call for burst detection
        int[] total = new int[burstMan.getBurstMax() - burstMan.getBurstMin() + 1]; // year total word frequency
        int uid = 0;
        int cct = 0;

        StringBuilder buf = new StringBuilder(""); // buffer temp measures


        ArrayList<WordCount> list = new ArrayList<WordCount>(); // only crucial word counts
        int minimumFreqLevel = 4;
        int phraseLevel = 4;
        // (int)(1.25 * 4) = 5, so single words need 5 occurrences while hyphenated phrases need
        // only 4.
        int singleLevel = (int) (1.25 * phraseLevel);

        // Keys come out of the TreeMap in sorted order and uid grows only for kept terms, so uid n
        // in burst.in always names list.get(n); the skipped branches must keep bypassing the
        // increment at the end of the loop.
        Iterator it = wordMap.keySet().iterator();
        while (it.hasNext()) {

            WordCount wc = wordMap.get((String) it.next());

            // A hyphen after the first character marks a phrase, which matches the dashes that
            // getTaggedTerms puts in place of spaces; a leading hyphen still counts as a single
            // word.
            if (wc.getWord().indexOf("-") > 0) {
                if (wc.getCount() >= phraseLevel) {
                    list.add(wc);
                } else {
                    continue;
                }
            } else {
                if (wc.getCount() >= singleLevel) {
                    list.add(wc);
                } else {
                    continue;
                }
            }

            int bMin = burstMan.getBurstMin();
            int bMax = burstMan.getBurstMax();
            for (int i = bMin; i < bMax + 1; i++) {
                String py = String.valueOf(i);
                if (wc.getYearCntMap().containsKey(py)) {
                    int pyid = Integer.parseInt(py) - bMin;
                    cct = Integer.parseInt((String) wc.getYearCntMap().get(py));
                    total[pyid] += cct;  // add up total frequency
                    // Each data line of burst.in is "yearIndex termId count".
                    buf.append(pyid + " " + uid + " " + cct + "\n");
                }
            }

            uid++;
			
        }

        try {
            // word.list holds the serialized list of kept terms in uid order; a serialization
            // failure is an IOException and is only logged.
            FileOutputStream out = new FileOutputStream(projectHomePath + File.separator + "word.list");
            ObjectOutputStream objectOut = new ObjectOutputStream(out);
            objectOut.writeObject(list);
            objectOut.flush();
            objectOut.close();
            out.close();
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }

        try {
            BufferedWriter bw = new BufferedWriter(new FileWriter(projectHomePath + File.separator + "terms.csv"));
            for (WordCount term : list) {
                bw.write(term.getWord() + "," + term.getCount() + "\n");
            }
            bw.flush();
            bw.close();
        } catch (IOException e) {
            System.err.println(e.getMessage());
        }

        try {
            File burstIn = new File(projectHomePath + File.separator + "burst.in");
            FileWriter fw = new FileWriter(burstIn);
            BufferedWriter bw = new BufferedWriter(fw);
            for (int i = 0; i < total.length; i++) {
                // Header lines "# year total index" are written before the data lines, e.g. "#
                // 2005 1234 5" when burstMin is 2005 and index 0 is... rather: for burstMin 2000,
                // index 5 is year 2005.
                bw.write("# " + (i + burstMan.getBurstMin()) + " " + total[i] + " " + i + "\n");
            }
            bw.write(buf.toString());
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (IOException e) {
        }


        String burstInFilePath = new File(projectHomePath + File.separator + "burst.in").getAbsolutePath();
        String burstOutFilePath = new File(projectHomePath + File.separator + "burst.out").getAbsolutePath();
        String burstOutCSVFilePath = new File(projectHomePath + File.separator + "burst.csv").getAbsolutePath();		

        BurstParameter burstParameter = new BurstParameter();
        String[] parameters = burstParameter.getDefaultParameters(burstInFilePath, burstOutFilePath);
        // Burst is built from parameters that name burst.in, so that file must be fully written
        // and closed before this point.
        Burst burst = new Burst(burstMan.getBurstMin(), burstMan.getBurstMax(), parameters);

		
        try {
            burst.export(burst.output_file_ptr);
            // write out the results in a CSV file, burst.csv
            burst.exportCSV(burstOutCSVFilePath, list);
            // Drops the reference to the term list once it has been exported.
            list = null;
        } catch (IOException ioe) {
            System.err.println("SolveNor(6133): " + ioe.getMessage());
        }

        return burst.getCount();
    }

    /**
     * Merges CSV files in the home path.
     */
    private void mergeCSV() {
        new CSV(gui.getHomePath());
    }

    /**
     * Reads the given data file, parses out the record fields, and adds result to word map.
     * @param f The data file to read.
     */
    public void getWords(File f) {
        StringBuilder buf = new StringBuilder("");
        int burstMin = burstMan.getBurstMin();
        int burstMax = burstMan.getBurstMax();

        try {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String line;
            while ((line = br.readLine()) != null) {
				
                //################## PARSE PER RECORD ################
                String tmpline = line.replaceAll("\\'", "");
                line = tmpline;

                // Only the first line of each selected field is collected here, since continuation
                // lines do not start with the tag.
                if ((line.startsWith("TI ") && gui.wordsTI)
                    || (line.startsWith("DE ") && gui.wordsDE)
                    || (line.startsWith("ID ") && gui.wordsID)
                    || (line.startsWith("AB ") && gui.wordsAB)) {
                    buf.append(line.substring(3).toLowerCase() + " ");
                }

                if (line.startsWith("PY ")) {
                    // Falls back to "1000" when the PY line is shorter than seven characters.
                    String py = "1000";
                    try {
                        py = line.substring(3, 7);
                    } catch (StringIndexOutOfBoundsException x) {
                        System.err.println("SolveNor Error Code 4064: StringIndexOutOfBounds " + line);
                    }
					
                    int pyInt = Integer.parseInt(py);
                    if (pyInt > burstMax) {
                        burstMax = pyInt;
                    }
                    if (pyInt < burstMin) {
                        burstMin = pyInt;
                    }
					
                    // do cleaning and split
                    String stream = buf.toString().replaceAll("['^\\s+]", "");
                    String delim = "[\\p{Punct}\\p{Space}]";
                    String[] words = stream.split(delim);
                    // The buffer is cleared at each PY line, so each record's text is counted
                    // once, under its own year.
                    buf = new StringBuilder(""); // clear and do next record
					
                    int wordslength = words.length;
                    for (int i = 0; i < wordslength; i++) {
                        String word = words[i].trim();
                        if (word.length() == 0) {
                            continue;
                        }
						
                        WordCount wc;
                        if (wordMap.containsKey(word)) {
                            wc = wordMap.get(word);
                        } else {
                            wc = new WordCount(word);
                        }
                        wc.add(py, 1);
                        wordMap.put(word, wc);
                    }
                }
            }
            br.close();
        } catch (IOException e) {
        }
    }

    /**
     * Removes uncommon terms.
     */
    private void pruneWordMap() {
        // Keys are collected first and removed afterwards, because removing from the map while its
        // key iterator runs would throw ConcurrentModificationException.
        Iterator it = wordMap.keySet().iterator();
        String key = null;
        WordCount wc = null;
        ArrayList<String> removals = new ArrayList<String>();
        while (it.hasNext()) {
            key = (String) it.next();
            wc = wordMap.get(key);
            // Terms with fewer than 5 occurrences are removed.
            if (wc.getCount() < 5) {
                removals.add(key);
            }
        }
        for (int i = 0; i < removals.size(); i++) {
            wordMap.remove(removals.get(i));
        }
    }

    /**
     * Creates the phrases from the given data file.
     * @param f The data file to read.
     * @param N The maximum number of words in a phrase.
     */
    public void getNWords(File f, int N) {
        try {
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String line;
			
            StringBuilder wordBuf = new StringBuilder(""); // clean and do single words, per record
            StringBuilder phraseBuf = new StringBuilder(""); // phrases, per record
            boolean tiOn = false;
            boolean abOn = false;
            boolean deOn = false;
            boolean idOn = false;

            while ((line = br.readLine()) != null) {
				
                //################## PARSE PER RECORD ################
                String tmpline = line.replaceAll("\\'", "");
                line = tmpline;

                // PT starts and ER ends a record, so no continuation state may carry over from one
                // record to the next.
                if (line.startsWith("PT ") || line.startsWith("ER")) { 
                    // reset on/offs
                    tiOn = false;
                    abOn = false;
                    deOn = false;
                    idOn = false;
                    continue;
                }
                
                // take care of (tiOn, abOn, deOn, idOn) switches:
                if (line.startsWith("TI ")) {
                    if (!gui.wordsTI) {
                        continue;
                    }
                    phraseBuf.append(line.substring(3).toLowerCase() + " ");
                    tiOn = true;
                    continue;
                }
                // Continuation lines of a field start with three spaces; TI continuations are
                // trimmed, while DE and ID continuations drop only the first three characters.
                if (tiOn && line.startsWith("   ")) {
                    phraseBuf.append(line.trim().toLowerCase() + " ");
                    continue;
                }
                tiOn = false;
				
                if (line.startsWith("DE ")) {
                    if (!gui.wordsDE) {
                        continue;
                    }
                    wordBuf.append(line.substring(3).toLowerCase() + " ");
                    deOn = true;
                    continue;
                }
                if (deOn && line.startsWith("   ")) {
                    wordBuf.append(line.substring(3).toLowerCase() + " ");
                    continue;
                }
                deOn = false;
				
                if (line.startsWith("ID ") && gui.wordsID) {
                    wordBuf.append(line.substring(3).toLowerCase() + " ");
                    idOn = true;
                    continue;
                }
                if (idOn && line.startsWith("   ")) {
                    wordBuf.append(line.substring(3).toLowerCase() + " ");
                    continue;
                }
                idOn = false;
				
				
				
                if (line.startsWith("AB ")) {
                    if (!gui.wordsAB) {
                        continue;
                    }
                    phraseBuf.append(line.substring(3).toLowerCase() + " ");
                    abOn = true;
                    continue;
                }
                // An abstract continues on every following line, indented or not, until a C1 or NR
                // line; that line then falls through to the checks below.
                if (abOn) {
                    if (line.startsWith("C1 ") || line.startsWith("NR ")) {
                        abOn = false;
                    } else {
                        phraseBuf.append(line.trim().toLowerCase() + " ");
                        continue;
                    }
                }
				
				
				
                // The PY line triggers counting, so the text fields of a record must come before
                // its PY line to be counted for it.
                if (line.startsWith("PY ")) {
                    String py = "1000";
                    try {
                        py = line.substring(3, 7);
                    } catch (StringIndexOutOfBoundsException x) {
                        System.err.println("SolveNor(7513): StringIndexOutOfBounds " + line);
                    }
					
                    int pyInt = Integer.parseInt(py);
                    // Records outside the burst range are dropped along with any text already
                    // buffered for them.
                    if (pyInt > burstMan.getBurstMax() || pyInt < burstMan.getBurstMin()) { 
                        // reset measures for next record and skip handling records outside of range
                        wordBuf = new StringBuilder(""); // clear and do next record
                        phraseBuf = new StringBuilder(""); // clear and do next record
                        tiOn = false;
                        abOn = false;
                        deOn = false;
                        idOn = false;
                        continue;
                    }
					
                    //////////////////// HANDLE SINGLE			
                    String delim = "[\\p{Punct}\\p{Space}]";
					
                    if (burstMan.SingleWordDetection) {
                        String tmp = wordBuf.toString().trim();
                        wordBuf = new StringBuilder(""); // clear and do next record
                        tmp.replaceAll("[\\'^\\s+]", "");
						
                        String[] words = tmp.split(delim);
						
                        for (String word : words) {
                            // Every token is recorded as a keyword before the stopword and length
                            // filters.
                            metaData.addKeyword(word);
                            if (stopwords.contains(word)) continue;
                            // Tokens of one or two characters are skipped.
                            if (word.length() <= 2) continue; // avoid acronyms, etc

                            WordCount wc;
                            if (wordMap.containsKey(word)) {
                                wc = wordMap.get(word);
                            } else {
                                wc = new WordCount(word);
                            }
                            wc.add(py, 1);
                            wordMap.put(word, wc);
                        }
                    }
					
					
					
					
                    //////////////////// HANDLE PHRASES
					
                    String[] sentences = phraseBuf.toString().split("[.?!:;]");
                    phraseBuf = new StringBuilder(""); // clear and do next record
					
                    for (int sentenceIdx = 0; sentenceIdx < sentences.length; sentenceIdx++) {
                        String sentence = sentences[sentenceIdx];
						
                        String[] words = sentence.split(delim); // all words per sentence
                        if (words.length < 1) continue;
                        String[] phrases = new String[words.length - 1];
												
                        // The last word of a sentence never heads a phrase, since every phrase
                        // needs at least one following word.
                        for (int i = 0; i < words.length - 1; i++) { // each word in sentence

                            if (words[i].length() <= 0) continue; // illegal phrase head word

                            // Only the head word is checked against stopwords; stopwords later in
                            // a phrase are kept.
                            if (stopwords.contains(words[i])) continue;
							
                            phrases[i] = words[i]; // first word of header of phrase(s)
                            // A head yields up to N-1 phrases of growing length, e.g. with N = 3
                            // and words a b c, head a gives "a-b" and "a-b-c".
                            for (int j = i + 1; j < words.length && j < i + N; j++) {
                                // An empty token, left by adjacent delimiters, ends the phrase.
                                if (words[j].length() == 0) break;
								
                                phrases[i] = phrases[i] + "-" + words[j];
								
                                WordCount wc;
                                if (wordMap.containsKey(phrases[i])) {
                                    wc = wordMap.get(phrases[i]);
                                } else {
                                    wc = new WordCount(phrases[i]);
                                }
                                wc.add(py, 1);
                                wordMap.put(phrases[i], wc);								
                            }// for j
                        }// for i
                    }// for sentenceIdx
                }// if PY tag
            }// while line
            br.close();
        } catch (IOException e) {
        }
    }

    /**
     * Loads a network.
     */
    private void loadNetwork() {
        new NetworkLoader(this);
    }

    /**
     * Stops the running analysis before its next slice.
     */
    public void stop() {
        runner = null;
    } 

    /**
     * Sets temporary project info if there is no current project.
     */
    private void patchProjectInfo() {
        if (currentProject == null) {
            Project tempInfo = new Project();
            tempInfo.setDataHome(dir);
            gui.projects.setCurrentInfo(tempInfo);
        }
    }

    /**
     * Sends debugging info to {@link System#err}.
     */
    private void debug() {
        System.err.println("homePath: " + projectHomePath);
        System.err.println("dataPath: " + dataPath);
        try {
            // dir may be null; the NullPointerException is caught so the other values still print.
            System.err.println("dir: " + dir.getAbsolutePath());
        } catch (NullPointerException n) {
            System.err.println("dir == null" + n.getMessage());
        }
    } 

    /**
     * Shows the distribution of TC values over the download files.
     */
    private void getTCDistribution() { 
        File dir = new File(gui.getDataPath());
        if (!dir.exists()) return;

        Map<String, Integer> tc_counts = new TreeMap<String,Integer>(new IntAsStringComparator());
        
        int total = 0;
        File[] files = dir.listFiles();
        for (File f : files) {
            String filename = f.getName();
            if (filename.startsWith("download") && filename.endsWith(".txt")) {
                try {
                    FileReader fr = new FileReader(f);
                    BufferedReader br = new BufferedReader(fr);
                    String line = null;
                    while ((line = br.readLine()) != null) {
                        if (line.startsWith("TC ")) {
                            String key = line.substring(3).trim();
                            Integer cnt = new Integer(1);
                            if (tc_counts.containsKey(key)) {
                                cnt = tc_counts.get(key);
                                cnt = new Integer(cnt.intValue() + 1);
                            }
                            tc_counts.put(key, cnt);
                            ++total;
                        }
                    }
                    br.close();
                    fr.close();
                } catch (IOException e) { 
                    gui.setTCDistributionArea("Errors: " + e.getMessage()); 
                }
            }
        }

        StringBuilder buf = new StringBuilder();

        buf.append("TC\tFreq\tAccum. %\n");
        Iterator it = tc_counts.keySet().iterator();
        int subtotal = 0;
        // min starts at 5, so the reported low value is never above 5.
        int min = 5;
        int max = 0;
        DecimalFormat format = new DecimalFormat("#.####");
        
        while (it.hasNext()) {
            String key = (String) it.next();
            // Each TC key must parse as an integer, or NumberFormatException is thrown here.
            int m = Integer.parseInt(key); 
            if (m > max) max = m;
            if (m < min) min = m; 
            Integer cnt = tc_counts.get(key);
            subtotal += cnt.intValue();
            // The float cast avoids integer division; e.g. a running subtotal of 30 out of 120 TC
            // lines prints 25.
            buf.append(key + "\t" + cnt.intValue() + "\t" + format.format(((float)100 * subtotal / total)) + "\n");
        }

        gui.setTCDistributionArea(buf.toString());
        gui.tcLow_field.setText(String.valueOf(min));
        gui.tcHigh_field.setText(String.valueOf(max));
        LogGenerator.save("Main", "Node Selection", "TC Distribution (Min, Max): "+String.valueOf(min)
                +", "+String.valueOf(max));
    }

    public Signature getSignature() { return signature; }

    public static void setSignature(Signature signature) {
        SolveNor.signature = signature;
    }

    public GUI getGui() { return gui; }

    /**
     * Runs the garbage collector and updates the GUI's memory info fields.
     */
    private void clearMemory() {
        r.gc();
        // 1048576 is 1024 * 1024, so the field shows megabytes.
        gui.totalMemField.setText(String.valueOf(r.totalMemory()/1048576));
        // Percentage of allocated heap in use, e.g. 200 MB total with 50 MB free gives 75.
        long m = (100 * (r.totalMemory() - r.freeMemory()) / r.totalMemory());
        gui.usedMemField.setText(String.valueOf(m));
    } 
	
    public void burstTermImport() { 
        File f = opendir(""); 
		
        // A null result from the chooser shows an error instead of importing.
        if (f != null) { 
            Burst.burstTermsReader(f.getAbsolutePath(), burstMan); 
        } else 
            JOptionPane.showMessageDialog(null, "Open directory error!");
    }

    public void getTaggedTerms(File f) { 
        int burstMin = burstMan.getBurstMin(); 
        int burstMax = burstMan.getBurstMax(); 
		
        try { 
            FileReader fr = new FileReader(f); 
            BufferedReader br = new BufferedReader(fr); 
			
            String line; 
            String[] items = null; 
            String[] ref = null; 
            String[] tags = null;
			
            while ((line = br.readLine()) != null) { 
                items = line.split("@"); 
                // A usable line has exactly one "@": the record heading before it and
                // comma-separated terms after it.
                if (items.length != 2) continue; // some records don't have terms left
                ref = items[0].split(",");  // the original record heading
                tags = items[1].split(",");
				
                // is the record's year in range?
                String py = ref[1].trim();
                // The year is the second comma field of the heading; a non-numeric value throws,
                // and the catch below then stops reading the rest of the file.
                int pyInt = Integer.parseInt(py);
                if (pyInt > burstMax || pyInt < burstMin) continue; // stick to the parameter settings
				
                for (int i = 0; i < tags.length; i++) { //profile frequencies
                    // Runs of whitespace become one dash, e.g. "term one" becomes "term-one", so
                    // multi-word terms pass the phrase test in POS2burst.
                    String word = tags[i].trim().replaceAll("\\s+","-"); // space to dash for phrases
                    if (word.length() == 0) continue;
					
                    WordCount wc; 
                    if (wordMap.containsKey(word)) { 
                        wc = wordMap.get(word); 
                    } else { 
                        wc = new WordCount(word); 
                    } 
					
                    wc.add(py, 1);
                    wordMap.put(word, wc);
                } 
            } // while line 
            br.close();
        } catch (Exception e) { 
            System.err.println("SolveNor(6722): " + e.getMessage()); 
        } 
    }

    public void viewBurstTerms() {
        currentProject.getProjectHomePath();
        // Intervals are built once, one per selected year, e.g. 2000..2002 gives three single-year
        // intervals; later calls reuse them.
        if (null == intervals) {
            intervals = new ArrayList<Interval>();
            int minYear = gui.ts.getSelectedMinYear();
            int maxYear = gui.ts.getSelectedMaxYear();
            for (int i = minYear; i <= maxYear; ++i) {
                intervals.add(new Interval(i, i));
            }
        }
        JOptionPane.showMessageDialog(null, "Please follow the procedure described in the SolveNor Manual sections 5.1.6.1 and 5.1.6.2.");
    }

    /**
     * Opens a GraphML network chosen by the user and draws it.
     */
    public void viewGraph() {
        File previousDir = new File(System.getProperty("user.home"));

        File propertyFile = new File("data.properties");
        if (propertyFile.exists()) {
            try {
                FileReader fr = new FileReader(propertyFile);
                BufferedReader br = new BufferedReader(fr);
                String line;
                while ((line = br.readLine()) != null) {
                    String[] row = line.split("\t");
                    if (row.length < 2) {
                        continue;
                    }
                    // The last line whose key starts with "out" decides the starting folder;
                    // without one the user's home folder is used.
                    if (row[0].startsWith("out")) {
                        previousDir = new File(row[1]);
                    } 
                }
                br.close();
                fr.close();
            } catch (IOException e) {
                System.err.println("SolveNor(6846): " + e.getMessage());
            }
        }
        JFileChooser jfc = new JFileChooser(previousDir, new WindowsAltFileSystemView());
        jfc.setDialogTitle("Select a Network in GraphML (*.gml)");
        jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int selection = jfc.showOpenDialog(this);
        if (selection == JFileChooser.CANCEL_OPTION) {
            JOptionPane.showMessageDialog(this, "File selection is canceled!");
            return;
        }
        File selectedFile = jfc.getSelectedFile();
        String g = selectedFile.getAbsolutePath();

        // The drawing is given the folder of the chosen file along with its full path.
        new DrawGraphML(selectedFile.getParent(), g, true);
    }

	@SuppressWarnings("unchecked")
	public void exportCitationBurstsDataSet(Article[] mTopArticles) {

		int size = mTopArticles.length;
		Article current = null;
		Map ycMap = null;

		String projectHome = gui.getHomePath();
		// create CitationBurst.in
		File burstInFile = new File(projectHome + File.separator + "CitationBurst.in");
		File burstOutFile = new File(projectHome + File.separator + "CitationBurst.out");

		// Assumes intervals is non-empty and ordered by time.
		int begin = intervals.get(0).getBegin();
		int end = intervals.get(intervals.size() - 1).getEnd();
		// One slot per year from the first interval's begin to the last interval's end, inclusive;
		// 2000 to 2010 gives 11 slots.
		int[] total = new int[end - begin + 1];
		int uid = 0;
		StringBuilder buf = new StringBuilder("");

		for (int i = 0; i < size; i++) {
			current = mTopArticles[i];
			if (current != null) {
				ycMap = current.getYearCited();

				for (int k = begin; k < end + 1; k++) {
					String py = String.valueOf(k);
					// Year keys in the cited-year map are strings, so each year is converted
					// before lookup.
					if (ycMap.containsKey(py)) {
						int pyid = k - begin;
						int pyct = ((Set) ycMap.get(py)).size();
						total[pyid] += pyct;
						// Each data line is "yearIndex uid count", where yearIndex is the offset
						// from begin.
						buf.append(pyid + " " + uid + " " + pyct + "\n");
					}
				}
				// uid advances only for non-null articles, so it counts non-null entries rather
				// than array positions.
				uid++;
			}
		} // now we have computed the total citations by year and the citations for
		// each reference in each year.

		try {
			FileWriter fw = new FileWriter(burstInFile);
			BufferedWriter bw = new BufferedWriter(fw);

			for (int i = 0; i < total.length; i++) {
				// Header lines "# year total yearIndex" come before all per-article lines.
				bw.write("# " + (i + begin) + " " + total[i] + " " + i + "\n");
			}
			bw.write(buf.toString());
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			System.err.println("SolveNor(6515): Fail to create " + burstInFile.getAbsolutePath() + ".");
			return;
		}

		// running burst detection
		if (burstOutFile.exists()) {
			// Removes stale output so an earlier run's results are not left behind.
			burstOutFile.delete();
		}
		
		BurstParameter burstParams = new BurstParameter();
		String[] parameters = burstParams.getDefaultParameters(burstInFile.getAbsolutePath(), burstOutFile.getAbsolutePath());
		Burst burst = new Burst(begin, end, parameters);
		burst.export(burst.output_file_ptr);

		boolean mute = true;
		if (!mute) {
			try {
				FileReader fr = new FileReader(burstOutFile);
				BufferedReader br = new BufferedReader(fr);
				FileWriter fw = new FileWriter(projectHome + File.separator + "CitationBurstHistory.tsv");
				BufferedWriter bw = new BufferedWriter(fw);

				bw.write("keyword" + "\t" + "TC" + "\t" + "Burst" + "\t" + "PY" + "\t" + "BurstBegin" + "\t" + "BurstEnd" + "\t" + "Span" + "\t"
						+ "HalfLife2" + "\t" + "Status" + "\t" + "WaitingTime" + "\n");

				uid = 0;
				String line;
				while ((line = br.readLine()) != null) {

					// Skips the first two characters, then splits on spaces, colons, parentheses
					// and hyphens.
					String[] fields = line.substring(2).split("[ :(-)]");
					uid = Integer.parseInt(fields[0]);
					int span = Integer.parseInt(fields[3]);
					float weight = Float.parseFloat(fields[4]);
					begin = Integer.parseInt(fields[8]);
					end = begin + span - 1;

					// Uids outside the article array are skipped.
					if (uid >= size) {
						continue;
					}
					Article topArticle = mTopArticles[uid];
					if (topArticle == null) {
						// Reading stops at the first null article.
						break;
					}
					int status = 1;
					int waiting_time = begin - topArticle.getPY();

					bw.write(topArticle.getKey() + "\t" + topArticle.TC + "\t" + "" + "\t" + weight + "\t" + topArticle.getPY() + "\t" + begin + "\t"
							+ end + "\t" + (end - begin + 1) + "\t" + topArticle.getHalfLife2() + "\t" + status + "\t" + waiting_time + "\n");
				}
				br.close();
				fr.close();
				bw.flush();
				fw.flush();
				bw.close();
				fw.close();
			} catch (IOException e) {
				System.err.println("SolveNor(7346): Fail to retrieve " + burstOutFile.getAbsolutePath() + ".");
			} catch (ArrayIndexOutOfBoundsException e) {
				if (!networkType.country) {
					System.err.println("SolveNor(6609): ArrayIndexOutOfBounds " + e.getMessage());
				}
			}
		}
	}

	public void selectionHandler(String action) {
		JOptionPane.showMessageDialog(null, "You have selected " + action + "!");
	}

	public void setPartitionAlpha() {
		String input = JOptionPane.showInputDialog(
				SolveNor.this, 
				"Reset the default partition parameter (0.3~0.9): ", 
				String.valueOf(alpha_star));
				
		// A null input means the dialog was cancelled, and nothing changes.
		if (input != null) {
			try {
				// If parsing fails, alpha_star keeps its previous value, but the raw input is
				// still logged.
				alpha_star = Float.parseFloat(input);
			} catch (Exception e) {
				System.err.println("SolveNor(6779): Invalid value: " + e.getMessage());
			}
			LogGenerator.save("Main", "Analytics", "Reset Default Partition Parameter: " + input);
		}
		
	}
}
