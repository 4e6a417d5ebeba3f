package solvenor.main;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.SliceImage;
import solvenor.io.data.citeseer.SearchPanel;
import solvenor.io.data.graphml.GraphMLWriter;
import solvenor.io.data.pajek.PajekNetworkFormat;
import solvenor.io.data.wos.CitedRef;
import solvenor.io.data.wos.Constant;
import solvenor.log.analyzer.LogGenerator;
import solvenor.network.BibliographicCoupling;
import solvenor.network.CitationNetwork;
import solvenor.network.CitationNetworks;
import solvenor.network.NetworkType;
import solvenor.network.TimedLink;
import solvenor.network.algorithm.Kruskal_TEST;
import solvenor.network.algorithm.PathfinderCallable;
import solvenor.network.algorithm.sva.BrokerageDetection;
import solvenor.network.algorithm.sva.Entropy;
import solvenor.text.terms.Burst;
import solvenor.text.terms.BurstManager;
import solvenor.util.project.Config;
import solvenor.util.project.MetaData;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;
import solvenor.view.gui.GUI;
import solvenor.viz.Spring;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.ProcessingTime;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;

/**
 * The main frame that configures and runs network modeling. The go method reads the
 * project settings, builds the time-sliced and merged networks, and starts the
 * visualisation or export.
 */
public class SolveNor extends JFrame implements ActionListener {

    // --------------------------------------------------------------
    // modeling
    // --------------------------------------------------------------
    // noun phrase length
    int NounPhraseWordsMin;
    int NounPhraseWordsMax;

    // for CTSA
    int CTSALabelType;
    // --------------------------------------------------------------
    // project configuration
    // --------------------------------------------------------------
    Projects projects;
    Project currentProject;
    static Signature signature;
    static Config config;

    // --------------------------------------------------------------
    // PV
    // --------------------------------------------------------------
    private float alpha_star;

    // --------------------------------------------------------------
    // modeling options
    // --------------------------------------------------------------
    boolean ExportSpace = true;
    boolean ExportAbstract = false;
    boolean ExportMatrix = false;
    boolean Exclusion = false;
    boolean AffiliationReady = false;
    boolean AuthorGP = false;
    boolean AuthorED = false;
    boolean ShowViz = true;
    boolean ChineseEncoding = false;
    boolean BrokerageDetectionOn = false;
    Set<String> exclusionSet;
    Map<String, String> aliasMap;
    // --------------------------------------------------------------
    // parallel processing
    // --------------------------------------------------------------
    boolean parallel = true;
    // --------------------------------------------------------------
    // versions
    // --------------------------------------------------------------
    public static String version = "5.0.R7 SE (" + System.getProperty("sun.arch.data.model") + "-bit)";
    // --------------------------------------------------------------

    GUI gui;
    static String dataPath;
    static String projectHomePath;
    // --------------------------------------------------------------
    // burst
    // --------------------------------------------------------------
    static BurstManager burstMan;
    double minBurstWeight;
    // --------------------------------------------------------------
    // data
    // --------------------------------------------------------------
    File dir;
    ArrayList<Interval> intervals;
    TreeMap<String, Article>[] space;
    TreeMap<String, Article>[] citer_space;
    TreeMap<String, Article>[] _space;

    // --------------------------------------------------------------
    // networks
    // --------------------------------------------------------------
    CitationNetworks networks;
    int msize;
    HashSet<TimedLink>[] links;
    ArrayList<TimedLink>[] rawLinks;
    ArrayList<Article>[] topCited;
    String tag;
    PathfinderCallable[] pf;
    SparseDoubleMatrix2D[] ccmat;
    CitationNetwork[] nets;
    Article[][] tops;
    int[] ccsize;
    /**
     * 0 selects Cosine, 1 Dice and 2 Jaccard, as reported in the status area.
     */
    public int LinkSim = 0;
    float[][] citations;
    SparseDoubleMatrix2D timed;
    Spring msp;
    Spring[] sp;
    // --------------------------------------------------------------
    // thresholds
    // --------------------------------------------------------------
    int[] threshold_c;
    int[] threshold_cc;
    float[] threshold_ccv;
    // entropy, brokers, temporal bursts
    public static NetworkType networkType = new NetworkType();

    // --------------------------------------------------------------
    // menus
    // --------------------------------------------------------------
    JMenu markersMenu;
    JMenuItem geoMapItem;
    JMenuItem exportKMLItem;
    JMenuItem clearMarkersItem;
    JRadioButtonMenuItem chineseEncodingItem;

    boolean SaveMergedSliceFiles;
    boolean DataFileNameValid;

    // --------------------------------------------------------------
    // node selection
    // --------------------------------------------------------------
    boolean selectG;
    boolean selectTopN;
    boolean selectTopNpct;
    boolean selectByThreshold;
    boolean selectUsage180;
    boolean selectUsage2013;
    boolean selectTCInterval = false;
    int topN;
    int topNpctCap;
    int usage180;
    int usage2013;

    int tc_lower_bound;
    int tc_upper_bound;
    float topNpct;

    int data_min_year = 2000;
    int data_max_year = 2010;
    int total_record_count;

    // used in entropy
    Entropy entropy;

    private boolean citeseer;

    // average citations by publication year, used when NormalizeCitations is on
    private HashMap<Integer, Float> citation_average_by_py;
    private int LookBackTime;
    private boolean GlobalCheck;

    private Set<String> sourcesToRetain;
    private Set<String> categoriesToRetain;

    // batch Pajek cross-slice export
    private boolean batchExportPajek;

    BrokerageDetection brokerageDetector;

    private ProcessingTime processingTime;

    private ExecutorService eservice;
    private CompletionService<SparseDoubleMatrix2D> cservice;
    private ArrayList<Future<SparseDoubleMatrix2D>> pending_pfnets;

    private HashSet<Object> UniqueIDTracker;

    MetaData metaData;
    public static String dataSource;
    private float minimumThresholdValue;

    /**
     * These maxima are shared by all frames and reset to 1 at the start of every run.
     */
    public static int MAX_Citations = 1;
    public static double MAX_BC;
    public static double MAX_Sigma;
    public static double MAX_Burst;
    public static int MAX_TC;
    public static int MAX_U1;
    public static int MAX_U2;

    public static String perlHomePath;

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

        // --------------------------------------------------------------
        // get signature
        // display signature parameters
        // --------------------------------------------------------------
        signature.getValues(getGui());
        signature.save(projectHomePath);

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
                metaData = new MetaData(currentProject.getTitle());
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
                    gui.linkRetainingFactor = value;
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

                Project p = gui.getCiteseerTab().getInfo();

                projects.addProjectInfo(p);

                projects.setCurrentInfo(p);
                projects.setProjectDirectoryPath(p.getProjectHomePath());
                projects.setDataDirectoryPath(p.getDataHomePath());

                currentProject = projects.getCurrentInfo();

            }
            // If there is no current project, build one from the current home and data paths so
            // the search has somewhere to write.
            if (currentProject == null) {

                currentProject = new Project();

                currentProject.setProjectHome(new File(projectHomePath));
                currentProject.setDataHome(new File(dataPath));
            }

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
                // is ignored, and the data path is read back afterwards in either case.
                Thread t = new Thread(csSearch);
                t.start();
                try {
                    t.join();
                } catch (InterruptedException ex) {
                }
                dataPath = currentProject.getDataHomePath();
            }
        }
        // --------------------------------------------------------------

        // --------------------------------------------------------------
        split(gui.getMinYear(), gui.getMaxYear(), gui.sliceLength);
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
            if (gui.isResetRequested()) {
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

        // --------------------------------------------------------------
        // clear cache
        clearMemory();

        // pending_pfnets may hold fewer entries than there are slices,
        // so the loop is capped by its size
        if (pending_pfnets.size() > 0) {
            synchronized (this) {
                // Result i is stored as slice i's matrix, so the pending list must be filled in
                // slice order. A failed task leaves that slice's ccmat entry as it was.
                for (int i = 0; i < tz && i < pending_pfnets.size(); i++) {
                    Future pending = pending_pfnets.get(i);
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

}
