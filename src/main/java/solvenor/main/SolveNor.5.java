package solvenor.main;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.WindowsAltFileSystemView;
import solvenor.io.data.ctsa.CTSA;
import solvenor.io.data.ctsa.Category;
import solvenor.io.data.kml.Affiliation;
import solvenor.io.filters.InputFilenameFilter;
import solvenor.log.analyzer.LogGenerator;
import solvenor.network.NetworkType;
import solvenor.network.TimedLink;
import solvenor.network.algorithm.Kruskal_TEST;
import solvenor.network.algorithm.Pathfinder;
import solvenor.network.algorithm.PathfinderCallable;
import solvenor.text.terms.BurstManager;
import solvenor.util.About;
import solvenor.util.project.Config;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;
import solvenor.view.gui.GUI;
import solvenor.viz.tree.ConceptTree;
import solvenor.viz.tree.TreeBuilder;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Decimal;
import edu.rendanor.solvenor.util.Password;
import edu.rendanor.solvenor.util.ProcessingTime;
import edu.rendanor.solvenor.util.ZipHandler;
import java.awt.Cursor;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.Future;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The SolveNor main class.
 */
public class SolveNor extends JFrame implements ActionListener {

    static Locale locale;
    /**
     * Country code, given with the optional -country command-line argument.
     */
    static String country;
    static boolean PasswordOn = false;
    /** Current project */
    Project currentProject;
    static Signature signature;
    static Config config;
    
    Map<String, Category> ctsaLabels;
    Map<String, Integer> earliestAppearanceTimeTracker;

    /**
     * Chinese characters are encoded in GB-2312
     */
    boolean ChineseEncoding = false;

    /**
     * If true, use pathfinder network algorithm in parallel. Otherwise, use a single thread to process pathfinder
     */
    boolean parallel = true;

    /**
     * Thread group listed by listCurrentThreads.
     */
    static ThreadGroup threadGroup;

    /**
     * SolveNor version number
     */
    public static String version = "5.0.R7 SE (" + System.getProperty("sun.arch.data.model") + "-bit)";

    static String buildDate = "May 4, 2017";
    /**
     * expiration date.
     */
    static String expireDateS = "December 31, 2018";
    static String preExpire = "December 31, 2018";

    GUI gui;

    /**
     * the data directory path
     */
    static String dataPath;

    static String projectHomePath;

    /**
     * burst detection
     */
    static BurstManager burstMan;

    /**
     * directory with data files
     */
    File dir;

    ArrayList<Interval> intervals;
    ArrayList<Affiliation> affiliations;

    int id;

    /**
     * An array of citation spaces. Each element of the <code>space</code> array
     * is a TreeMap representing a citation space for a particular time period.
     * The value is the article object.
     */
    TreeMap<String, Article>[] space;

    /**
     * An array of citer spaces.
     */
    TreeMap<String, Article>[] citer_space;

    /**
     * An array of concept spaces, one per time period.
     */
    TreeMap<String, Article>[] _space;

    int records;
    int subtotal;
    int delta;

    PathfinderCallable[] pf;
    SparseDoubleMatrix2D[] ccmat;
    int ccsize[];

    /**
     * Per-period lists of timed links.
     */
    ArrayList<TimedLink>[] rawLinks;

    int pairs;

    JMenuItem solvenorHome;

    public static NetworkType networkType = new NetworkType();

    boolean DataFileNameValid;

    /* default minimum PY */
    int data_min_year = 2000;
    /* default maximum PY */
    int data_max_year = 2010;

    private ProcessingTime processingTime;

    private CompletionService<SparseDoubleMatrix2D> cservice;
    private ArrayList<Future<SparseDoubleMatrix2D>> pending_pfnets;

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
     * Writes citation counts, publication years and half-lives to weka.arff.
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
            //frequency, pubyear, halflife
            String header = "@relation solvenor\n"
                    + "@attribute freq real\n"
                    + "@attribute py real\n"
                    + "@attribute halflife real\n"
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
                    // Each row carries the three values declared in the header, in the same order.
                    bw.write(article.getLocalCitationCounts() + "," + article.getPY() + ","
                            + halflife2.formatted + "\n");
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
        // A unit equal to the whole span passes and gives one interval. A larger unit ends the
        // whole application, not just this call.
        if (unit > (max - min + 1)) {
            JOptionPane.showMessageDialog(this,
                    "The duration of each unit interval (" + unit + ") must be less than "
                    + (max - min + 1) + ". Try again.");
            System.exit(1);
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
        dataPath = config.getValue("home");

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

        // Affiliations are reset on every call, so they hold only the current period's files.
        affiliations = new ArrayList<>();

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
}
