package solvenor.main;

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
import solvenor.io.data.kml.Affiliation;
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
import solvenor.network.NetworkType;
import solvenor.network.algorithm.sva.BrokerageDetection;
import solvenor.network.algorithm.sva.Entropy;
import solvenor.project.contests.InfoVisContest;
import solvenor.text.fulltext.Fulltext;
import solvenor.text.lsa.GuiPanel;
import solvenor.text.terms.BurstManager;
import solvenor.text.terms.Lemmatizer;
import solvenor.text.terms.Stopwords;
import solvenor.text.terms.WordList;
import solvenor.util.About;
import solvenor.util.ChangeLog;
import solvenor.util.listener.SolveNorItemListener;
import solvenor.util.project.Config;
import solvenor.util.project.Project;
import solvenor.util.project.Projects;
import solvenor.util.project.Signature;
import solvenor.view.gui.GUI;
import solvenor.viz.Spring;
import solvenor.viz.basemap.JournalsBaseMap;

import com.centerkey.utils.BareBonesBrowserLaunch;
import edu.rendanor.solvenor.util.ProcessingTime;
import edu.rendanor.solvenor.util.ZipHandler;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import test.quickstart;

/**
 * The SolveNor main window.
 */
@SuppressWarnings("serial")
public class SolveNor extends JFrame implements ActionListener {

    static Locale locale;

    static String country;

    /**
     * Starting folder for the saved-visualization chooser. It begins at the user's home and
     * follows the folder of the last file opened successfully.
     */
    public String defaultDirPath = System.getProperty("user.home");

    /**
     * Part-of-speech tagger model, expected under the user's .solvenor/resources folder. If it
     * cannot be loaded, tagger is null.
     */
    final String model = System.getProperty("user.home") + File.separator
            + ".solvenor" + File.separator + "resources" + File.separator
            + "wsj3t0-18-left3words" + File.separator + "train-wsj-0-18.holder";

    MaxentTagger tagger;

    Projects projects;

    Project currentProject;

    static Signature signature;

    static Config config;

    /**
     * Gates the marker and thematic-map items; Clear Markers resets it to false.
     */
    boolean AffiliationReady = false;

    boolean ShowViz = true;

    boolean GeoEncoding = false;

    boolean ChineseEncoding = false;

    boolean BrokerageDetectionOn = false;

    Set<String> exclusionSet;

    Map<String, String> aliasMap;

    /**
     * Analysis type used by batch export and shown as the title suffix. Each Analytics item and
     * node-type radio button replaces it.
     */
    String ANALYSIS = "DCA";

    /**
     * Length of the base title, measured once in the constructor before any suffix is added.
     */
    static int titleLength;

    static ThreadGroup threadGroup;

    /**
     * Includes the JVM's sun.arch.data.model value, e.g. "(64-bit)". A JVM that does not define
     * that property gives "null-bit". Non-public builds append " beta".
     */
    public static String version = "5.0.R7 SE ("
            + System.getProperty("sun.arch.data.model") + "-bit)";

    static String buildDate = "May 4, 2017";

    static String expireDateS = "December 31, 2018";

    GUI gui;

    /**
     * Set from the constructor argument, and replaced by the config's "Home" value when a config
     * is loaded.
     */
    static String dataPath;

    static String projectHomePath;

    static BurstManager burstMan;

    File dir;

    ArrayList<Affiliation> affiliations;

    double minBurstWeight;

    int ngram;

    Runtime r;

    BrokerageDetection brokerageDetector;

    JMenu fileMenu;

    JMenu metricsMenu;

    JMenu projectsMenu;

    JMenu dataMenu;

    JMenu networkMenu;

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

    JMenuItem getCSSCIDemoItem;

    JMenuItem getCNKIDemoItem;

    JMenuItem getCSCDDemoItem;

    JMenuItem openSliceImageItem;

    JMenuItem openLayoutItem;

    JMenuItem openLogItem;

    JMenuItem openItem;

    JMenuItem saveItem;

    JMenuItem exitItem;

    JMenuItem preprocessItem;

    JMenuItem dataItem;

    JMenuItem metricsItem;

    JMenuItem UMLSItem;

    JMenuItem InfoVisContestItem;

    JMenuItem xmlItem;

    JMenuItem dialogwebItem;

    JMenuItem pilotItem;

    JMenuItem googleBulkItem;

    private final JRadioButtonMenuItem gbulkDownloadItem;

    private final JRadioButtonMenuItem gbulkUnpackZipFilesItem;

    private final JRadioButtonMenuItem gbulkParseXMLFilesItem;

    JMenuItem elsevierConsynItem;

    private final JRadioButtonMenuItem fulltextXMLParserItem;

    private final JRadioButtonMenuItem extractSVOsItem;

    private final JRadioButtonMenuItem exportSVOsToFileItem;

    private final JRadioButtonMenuItem visualizeSVOsItem;

    private final JRadioButtonMenuItem predicateTreeItem;

    JMenuItem wosExtractionItem;

    JMenuItem fulltextExtractionItem;

    JMenuItem textExtractionItem;

    JMenuItem viewSavedOntoItem;

    JMenuItem LSAItem;

    JMenuItem idfItem;

    JMenuItem summarizationItem;

    JMenuItem topicTreeItem;

    JMenuItem importNetworksItem;

    JMenuItem networkItem;

    JMenuItem viewGraphMLItem;

    JMenu markersMenu;

    JMenuItem GoogleEarthItem;

    JMenuItem geoMapItem;

    JMenuItem exportKMLItem;

    JMenuItem clearMarkersItem;

    JRadioButtonMenuItem vizItem;

    JRadioButtonMenuItem geoEncodingItem;

    JRadioButtonMenuItem chineseEncodingItem;

    JRadioButtonMenuItem brokerageDetectItem;

    JMenuItem JCRmapOverlayItem;

    JMenuItem coauthorItem;

    JMenuItem acaItem;

    JMenuItem dcaItem;

    JMenuItem jcaItem;

    JMenuItem burstOutItem;

    JMenuItem burstInItem;

    JMenuItem csv2gmlItem;

    JMenuItem quickstartDemoItem;

    JMenuItem wosDemoItem;

    JMenuItem graphDemoItem;

    JMenuItem graphDemoItem2;

    JMenuItem graphDemoItem3;

    JMenuItem vizTerrorismItem;

    JMenuItem viz19iSchoolsItem;

    JMenuItem vizSDSSItem;

    JMenuItem bibexcelHome;

    JMenuItem divaHome;

    JMenuItem histciteHome;

    JMenuItem loetHome;

    JMenuItem sitkisHome;

    JMenuItem nwbHome;

    JMenuItem popHome;

    JMenuItem scimagoHome;

    JMenuItem prefuseHome;

    JMenuItem pajekHome;

    JMenuItem sospHome;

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
                view01();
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
                        ZipHandler ziphandler2 = new ZipHandler();
                        ziphandler2.setSource("SCOPUS");
                        ziphandler2.execute();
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

                        ZipHandler ziphandler2 = new ZipHandler();
                        ziphandler2.setSource("CNKI");
                        ziphandler2.execute();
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
                        ZipHandler ziphandler2 = new ZipHandler();
                        ziphandler2.setSource("CSSCI");
                        ziphandler2.execute();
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
                        ZipHandler ziphandler2 = new ZipHandler();
                        ziphandler2.setSource("CSCD");
                        ziphandler2.execute();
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
                    go(ANALYSIS);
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
                    // so the run starts from reset settings and the new directory field.
                    go("DCA");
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

}
