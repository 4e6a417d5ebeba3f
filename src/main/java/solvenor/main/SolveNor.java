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

/**
 * The main window of SolveNor: its menus, options and analysis state.
 */
@SuppressWarnings("serial")
public class SolveNor extends JFrame implements ActionListener {
	SwingWorker worker;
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
		private int LookBackTime;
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

	
}
