/*
 * Draws a dual base map of journals in a zoomable Swing panel: citing journals on the left and
 * cited journals on the right, colored by cluster, with cluster labels chosen by log-likelihood
 * ratio. The constructor parses two bundled CSV files into title-to-ID and ID-to-journal maps plus
 * cluster partitions, derives the cluster labels, then builds the control window. Overlays loaded
 * from Web of Science files, GraphML labels or a MySQL patent table become citation arcs,
 * co-citation lines and time trajectories. Drawing state is cached in lists that refreshCache
 * empties, and the ArcsReady flag gates the one-time counting and z-scoring of arcs.
 */
package solvenor.viz.basemap;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.FileIO;
import solvenor.io.WindowsAltFileSystemView;
import solvenor.network.Node;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.util.WordCount;
import java.awt.Color;
import java.awt.Point;
import java.awt.Stroke;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import solvenor.io.filters.FileChooserFileTypeFilter;
import solvenor.util.color.ColorPair;
import edu.rendanor.solvenor.util.TextFont;
import java.awt.AlphaComposite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;
import com.centerkey.utils.BareBonesBrowserLaunch;
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import solvenor.io.database.mysql.MySQLDB;
import solvenor.io.database.mysql.Patent;
import solvenor.io.filters.InputFilenameFilter;
import solvenor.network.GraphMLView;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.WindowConstants;
import solvenor.geom.Spline;
import java.awt.BasicStroke;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Ellipse2D;
import edu.rendanor.solvenor.util.TextStroke;
import solvenor.network.algorithm.sva.MutualInfo;
import solvenor.statistics.ContingencyTable;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;
import java.text.DecimalFormat;
import java.awt.TextArea;

public class JournalsBaseMap extends ZoomablePanel{
  /**
   * Maps a citing title to its journal ID. Keys are uppercased full titles (SO), or J9
   * abbreviations in patent mode, as filled by parseBaseMap. Overlay citing titles, link keys and
   * citing trajectories are matched against these keys, so an overlay title must be spelled
   * exactly as in the base map.
   */
  HashMap<String, String> journals_citing;
  /**
   * Maps an uppercased J9 abbreviation to a cited journal's ID. Overlay cited titles, which come
   * from CR reference fields or IPC codes, are resolved through it before the ID is looked up in
   * cited_id2jrn.
   */
  HashMap<String, String> journals_cited;
  /**
   * Citing journals by ID, each holding the screen position computed at parse time, its weight and
   * its Blondel and VOS cluster IDs; used together with journals_citing to go from a title to a
   * Journal.
   */
  HashMap<String, Journal> citing_id2jrn;
  /**
   * Cited counterpart of citing_id2jrn, holding journals placed on the right half of the panel by
   * parseBaseMap.
   */
  HashMap<String, Journal> cited_id2jrn;
  /**
   * Running match counters updated while journal points are built in
   * paintSingleBasemapWithOverlay; every counter starts at zero in the constructor.
   */
  CoverageRate coverage;
  Point min, max;
  /**
   * ready gates all base-map drawing in draw(); the constructor sets it true before the window is
   * shown, so the first paint already draws the map.
   */
  boolean ready, done;
  int minYear, maxYear, firstYear, lastYear;
  File basemapFile;
  JSlider journalLabelSlider;
  /**
   * How many top-ranked matched journals per side get text labels; set by the slider, whose range
   * is 0 to 500, and applied when the label cache is next built.
   */
  int topNjournalsToLabel;
  int fontsize;
  /**
   * Overlay layers in load order. The add methods refuse a new one once the count equals
   * colors.size(), so at most 12 exist. The layer index also offsets trajectory bars in
   * _paintPaths so bars of different overlays sit apart.
   */
  ArrayList<Overlay> listOfOverlays;
  private JColorChooser jcc;
  /**
   * Named colors a user may type for an overlay; its size doubles as the overlay cap. A name not
   * found here falls back to blue in every loader.
   */
  Map<String, Color> colors;
  /**
   * Cluster ID string to color, covering IDs 1 to 49; any other ID looks up null.
   */
  Map<String, Color> clusterColors;
  /**
   * Three-letter uppercase month names to two-digit strings, used to build period keys such as
   * 2010 03 in month mode.
   */
  Map<String, String> monthNameConversionTable;
  /**
   * Alpha applied to arc drawing, the slider value divided by 100; starts at 0.01 to match the
   * slider's initial value of 1.
   */
  private float arcAlpha;
  private JSlider lineAlphaSlider;
  private JSpinner citationSourceCircleScaleSpinner, citationTargetCircleScaleSpinner;
  private SpinnerModel sourceSpinnerModel, targetSpinnerModel;
  private JTextField sourceSpinnerField, targetSpinnerField;
  /**
   * True draws journal circles filled, false as outlines; flipped by toggleFill and read on every
   * paint, so no cache refresh is needed.
   */
  private boolean Fill;
  private ArrayList<HashMap<String,Set<String>>> layers_of_links; // link layers
  /**
   * ShowBlondel picks Blondel over VOS colors for journal points; ShowCircle false draws each
   * journal's cluster ID as text instead of a circle.
   */
  private boolean ShowBlondel, ShowCircle;
  /**
   * Cluster ID to the set of member journal IDs, built row by row in parseBaseMap. The Blondel
   * partitions feed cluster labelling and centroids; the VOS partitions are only collected.
   */
  private HashMap<String, HashSet<String>> citing_partition_Blondel, cited_partition_Blondel;
  private HashMap<String, HashSet<String>> citing_partition_VOS, cited_partition_VOS;
  /**
   * Blondel cluster number to ClusterInfo, present only for clusters with more than
   * MinimumSizeOfBlondelClusterQualifyForLabel members and at least one resolvable journal.
   * Lookups elsewhere treat a missing entry as a cluster without a label or centroid.
   */
  Map<Integer, ClusterInfo> cluster_info_map_citing_blondel, cluster_info_map_cited_blondel;
  /**
   * Word to a map of cluster ID string to count, summed over every labelled cluster of one side;
   * it is the corpus for the contingency tables in computeLogLikelihoodRatio.
   */
  Map<String, Map<String, Integer>> word_cluster_map_citing_blondel, word_cluster_map_cited_blondel; // cluster labels
  /**
   * Uppercase title words excluded from cluster terms; rebuilt by initStopwords on each
   * computeClusterLabels call.
   */
  private HashSet<Object> stopwords;
  private Color clusterLabelOutlineColor;
  private Color clusterLabelColor;
  /**
   * Gates diagnostic printing to standard error in computeClusterLabels.
   */
  private static boolean echo = true;
  /**
   * Size threshold shared by two tests: computeClusterLabels skips clusters with this many members
   * or fewer, and paintClusterLabels hides labels whose cluster size is below it.
   */
  private static int MinimumSizeOfBlondelClusterQualifyForLabel = 5;
  /**
   * Upper bound on the lines, header included, that parseBaseMap reads from one base-map file.
   */
  private static int limit = 50000;
  private static Color initialBackgroundColor = new Color(0, 102, 153);
  /**
   * Built in initArcs: solidStroke marks co-cited journals in the same cluster, dashedStroke (3
   * on, 3 off) marks pairs across clusters.
   */
  private Stroke solidStroke, dashedStroke;
  private boolean ShowSolidLines, ShowDashedLines;
  /**
   * True draws co-citation lines between cluster centroids and only for pairs in different
   * clusters; false draws journal-to-journal lines. Read when initArcs builds a layer's segments.
   */
  private boolean UseClusterLevel;
  private Color CocitationLinkColor;
  /**
   * 0 for no cluster hull, 1 for a colored border, 2 for a filled hull; the values match NoBorder,
   * BorderOnly and FilledArea and cycle through setClusterBorderControlCode.
   */
  private int ClusterBorderControlCode;
  public static int NoBorder = 0;
  public static int BorderOnly = 1;
  public static int FilledArea = 2;
  private boolean ShowJournalLabels;
  /**
   * Counts collected for reporting; updateMetrics refreshes sizes after each overlay is added and
   * initArcs adds co-citation totals while it builds arcs.
   */
  public Measurement metrics;
  /**
   * Incremented once per layer each time initArcs builds that layer's arcs, starting from 1.
   */
  private int paintArcCount;
  private boolean ShowClusterLabels;
  /**
   * YEAR or MONTH; decides the period keys for citing trajectories while a WoS overlay is parsed.
   * Only the value MONTH is tested there, so any other value behaves like YEAR.
   */
  public int TimeScale;
  public static final int YEAR = 0;
  public static final int MONTH = 1;
  private JButton showJournalLabelsButton;
  /**
   * True averages journal positions per period in paintPaths; false averages the centroids of
   * their Blondel clusters.
   */
  private boolean TrajectoryAtJournalLevel;
  private JButton toggleTimeScaleButton;
  private JButton pathLevelButton;
  private JLabel termsOfUseButton;
  private JButton bundleButton;
  private JButton paperButton;
  /**
   * True routes arcs through the source and target cluster centroids and snaps far end points onto
   * them; false draws direct splines between journal positions.
   */
  private boolean Bundle;
  /**
   * End points farther than this many pixels from their cluster centroid are moved onto it. The
   * default 500 keeps most journal positions; 0 sends every end point not already on the centroid
   * to it and turns on the Sankey-style emphasis in the arc painters.
   */
  private int radiusToSnap;
  private JSpinner radiusToSnapSpinner;
  private SpinnerNumberModel radiusToSnapSpinnerModel;
  private JButton arcColorButton;
  /**
   * True colors arcs by the source journal's Blondel cluster; false leaves the overlay color set
   * on the paint.
   */
  private boolean ColorArcByCluster;
  /**
   * Final, set from the patents flag; selects the IPC4 resource files and level-4 IPC queries,
   * otherwise the IPC3 files and level 3.
   */
  private final boolean IPC4; // USPTO parameter for the patent base map
  
  // Citation Source (Citing) Circle Settings:
  private float citationSourceCircleScale;
  /**
   * Multiplier for target ellipse size: width is times cited times this, height a third of that.
   * The spinner shows it times 100.
   */
  private float citationTargetCircleScale;
  
  // Link Label Support:
  HashMap<String, Integer> arcLabelFrequencyWeight;
  
  // Arc rendering optimization:
  private boolean ArcsReady; // a flag to indicate whether the set of ArcEndPoint objects have been constructed
  /**
   * Cached drawing objects, filled on the first paint after refreshCache empties them. Each list
   * is rebuilt only while it is empty, so changes to values read while building it appear after
   * the next refresh.
   */
  ArrayList<ClusterLabel> citing_cluster_labels, cited_cluster_labels; // cluster labels
  ArrayList<JournalLabel> citing_journal_labels, cited_journal_labels;
  ArrayList<JournalPoint> citing_journal_points, cited_journal_points;
  /**
   * Pairs of source and target markers, two per arc, built by paintArcsOptimized while the list is
   * empty.
   */
  ArrayList<ArcEndPoint> end_points;

  /**
   * Order matters here: PATENTS and IPC4 must be set before the resource paths are chosen, both
   * files must be parsed before clusters are labelled, and the circle scales must be set before
   * display() reads them to seed the spinners.
   */
  public JournalsBaseMap(boolean patents) {
     PATENTS = patents;
    
    if(PATENTS){
        IPC4 = true;
    }
    else{
        IPC4 = false;
    }
    
    setBackground(initialBackgroundColor);
    ShowBlondel = true;
    ShowCircle = true;
    ShowClusterLabels = true;
    ShowCitingPath = false;
    ShowCitedPath = false;
    TrajectoryAtJournalLevel = true;
    ArcsReady = false;
    TimeScale = YEAR;
    ClusterInfo.useUniformedFillColor(false);
    initMonthNameConversionTable();
    paintArcCount = 1;
    metrics = new Measurement();
    ShowCocitationLinks = false;    
    ShowSolidLines = true;
    ShowDashedLines = true;
    UseClusterLevel = true;
    ShowJournalLabels = false;    
    CocitationLinkColor = Color.magenta;
    ClusterBorderControlCode = 0;
    citing_partition_Blondel = new HashMap<String, HashSet<String>>();
    cited_partition_Blondel = new HashMap<String, HashSet<String>>();
    citing_partition_VOS = new HashMap<String, HashSet<String>>();
    cited_partition_VOS = new HashMap<String, HashSet<String>>();
    cluster_info_map_citing_blondel = new HashMap<Integer, ClusterInfo>();
    cluster_info_map_cited_blondel = new HashMap<Integer, ClusterInfo>();
    word_cluster_map_citing_blondel = new HashMap<String, Map<String, Integer>>();
    word_cluster_map_cited_blondel = new HashMap<String, Map<String, Integer>>();
    citing_cluster_labels = new ArrayList<ClusterLabel>();
    cited_cluster_labels = new ArrayList<ClusterLabel>();
    citing_journal_labels = new ArrayList<JournalLabel>();
    cited_journal_labels = new ArrayList<JournalLabel>();
    citing_journal_points = new ArrayList<JournalPoint>();
    cited_journal_points = new ArrayList<JournalPoint>();
    end_points = new ArrayList<ArcEndPoint>();
    
    coverage = new CoverageRate(0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
    ready = true;
    done = false;
    min = new Point(0, 0);
    max = new Point(0, 0);
    minYear = 2000;
    maxYear = 1990;
    firstYear = 2100;
    lastYear = 1700;
    arcAlpha = 0.01f;
    Fill = true;
    topNjournalsToLabel = 10;
    fontsize = 8;
    listOfOverlays = new ArrayList<Overlay>();
    colors = new HashMap<String, Color>();
    colors.put("red", Color.red);
    colors.put("green", Color.green);
    colors.put("yellow", Color.yellow);
    colors.put("pink", Color.pink);
    colors.put("blue", Color.blue);
    colors.put("orange", Color.orange);
    colors.put("cyan", Color.cyan);
    colors.put("magenta", Color.magenta);
    colors.put("white", Color.white);
    colors.put("black", Color.black);
    colors.put("darkgray", Color.darkGray);
    colors.put("gray", Color.gray);
    
    clusterColors = new HashMap<String, Color>();
    clusterColors.put("1", Color.red);
    clusterColors.put("2", Color.green);
    clusterColors.put("3", Color.blue);
    clusterColors.put("4", Color.orange);
    clusterColors.put("5", Color.magenta);
    clusterColors.put("6", Color.cyan);
    clusterColors.put("7", Color.yellow);
    clusterColors.put("8", Color.pink);
    clusterColors.put("9", Color.gray);
    clusterColors.put("10", new Color(0, 153, 255));
    clusterColors.put("11", new Color(204, 102, 0));
    clusterColors.put("12", new Color(138, 69, 0));
    
    // clusters 13 to 49 get a linear ramp of cyan shades
    float slope = 4.65f;
    float offset = -32.5f;
    // Each ID from 13 to 49 gets the same value on green and blue, computed as slope*i+offset: ID
    // 13 gives (int)27.95 = 27 and ID 49 gives (int)195.35 = 195, so the ramp stays inside the 0
    // to 255 color range.
    for(int i = 13; i < 50; i++){
      int value = (int)(slope * i + offset);
      Color c = new Color(0, value, value);
      clusterColors.put(String.valueOf(i), c);
    }
    
    clusterLabelColor = new Color(204, 255, 255);
    clusterLabelOutlineColor = new Color(0, 102, 204);

    // CSV selects the comma layout that places citing journals around a fifth of the width and
    // cited journals around four fifths; the other layout in parseBaseMap uses quarters.
    boolean CSV = true; // comma separated file
    String citingCSV = "/resources/jcr2011/citing.csv";
    String citedCSV = "/resources/jcr2011/cited.csv";
    
    // Patent mode swaps both journal files for IPC class files, at level 4 or 3 as chosen by IPC4.
    if(PATENTS){ // patent base map
      if(IPC4){
          citingCSV = "/resources/uspto/ipc4_citing.csv";
          citedCSV = "/resources/uspto/ipc4_cited.csv";
      }
          else{
              citingCSV = "/resources/uspto/ipc3_citing.csv";
              citedCSV = "/resources/uspto/ipc3_cited.csv";
         }
    }
    
    // getResourceAsStream returns null for a missing resource; parseBaseMap then prints a message
    // and returns without assigning that side's maps.
    InputStream citingJournals = getClass().getResourceAsStream(citingCSV);
    // The citing side is parsed with TakeLeftHandSide true so it lands on the left; the cited side
    // uses false and lands on the right.
    parseBaseMap(citingJournals, true, CSV, true);

    InputStream citedJournals = getClass().getResourceAsStream(citedCSV);
    parseBaseMap(citedJournals, false, CSV, false);
    
    // label clusters
    boolean Citing = true;
    selectClusterLabels(Citing); // Citing
    selectClusterLabels(!Citing); // Cited
    
    arcLabelFrequencyWeight = new HashMap<String, Integer>();
    // Scales of 1.5 and 0.5 become spinner values 150 and 50 in display(), so they must be set
    // before it runs.
    citationSourceCircleScale = 1.5f;
    citationTargetCircleScale = 0.5f;
    // Builds and shows the frame; display() also sets width and height to the screen size used
    // later by drawing.
    display();
    
    if(metrics != null){
      System.err.println("JournalsBaseMap(349): Metrics:\n" + metrics.toString());
    }
  }

  public boolean isShowClusterLabels(){
    return ShowClusterLabels;
  }
  
  public void setShowClusterLabels(boolean ShowClusterLabels){
    this.ShowClusterLabels = ShowClusterLabels;
  }
  
  public int getTimeScale(){
    return TimeScale;
  }
  
  /**
   * Accepts any int; parsing tests only for MONTH, so values other than YEAR and MONTH act like
   * YEAR.
   */
  public void setTimeScale(int TimeScale){
    this.TimeScale = TimeScale;
  }
  
  /**
   * Copies current sizes into metrics. The per-layer lists hold each overlay's citing and cited
   * title counts as floats, in layer order, so this must run after an overlay is appended for the
   * new layer to be included.
   */
  private void updateMetrics(){
    metrics.numOfJCRjournals_Cited = journals_cited.size();
    metrics.numOfJCRjournals_Citing = journals_citing.size();
    metrics.numOfBlondelClusters_Cited = cluster_info_map_cited_blondel.size();
    metrics.numOfBlondelClusters_Citing = cluster_info_map_citing_blondel.size();
    metrics.numOfOverlayLayers = listOfOverlays.size();
    ArrayList<Float> citingJournals = new ArrayList<Float>();
    for(int layer = 0; layer < listOfOverlays.size(); layer++){
      Set<String> citers = listOfOverlays.get(layer).getTitlesOfcitingJournals();
      float fn = citers.size();
      citingJournals.add(fn);
    }
    metrics.numOfCitersInOverlay = citingJournals;
    
    ArrayList<Float> citedJournals = new ArrayList<Float>();
    for(int layer = 0; layer < listOfOverlays.size(); layer++){
      Set<String> citers = listOfOverlays.get(layer).getTitlesOfcitedJournals();
      float fn = citers.size();
      citedJournals.add(fn);
    }
    metrics.numOfCitedInOverlay = citedJournals;
  }
  
  public boolean isShowSolidLines(){
    return ShowSolidLines;
  }
  
  public void setShowSolidLines(boolean ShowSolidLines){
    this.ShowSolidLines = ShowSolidLines;
  }
  
  public boolean isUseClusterLevel(){
    return UseClusterLevel;
  }
  
  /**
   * Read when initArcs builds a layer's co-citation segments, so a change applies only to layers
   * whose arcs are built afterwards.
   */
  public void setUseClusterLevel(boolean UseClusterLevel){
    this.UseClusterLevel = UseClusterLevel;
  }

  public boolean isShowDashedLines(){
    return ShowDashedLines;
  }

  public void setShowDashedLines(boolean ShowDashedLines){
    this.ShowDashedLines = ShowDashedLines;
  }

  public boolean isShowBlondel() {
    return ShowBlondel;
  }

  public void setShowBlondel(boolean ShowBlondel) {
    this.ShowBlondel = ShowBlondel;
  }

  public boolean isShowCircle() {
    return ShowCircle;
  }

  public void setShowCircle(boolean ShowCircle) {
    this.ShowCircle = ShowCircle;
  }
  
  /**
   * Cycles 0 to 1 to 2 and back to 0 on each call; draw paints hulls only when the value is above
   * 0.
   */
  public void setClusterBorderControlCode(){
    ClusterBorderControlCode++;
    if(ClusterBorderControlCode > 2){
      ClusterBorderControlCode = 0;
    }
  }
  
  /**
   * Runs the three labelling steps for one side in order: cluster infos with term counts, then the
   * word-by-cluster counts built from those terms, then LLR and MI labels, which read both of the
   * earlier results.
   */
  private void selectClusterLabels(boolean Citing){
    if(Citing){
        cluster_info_map_citing_blondel = computeClusterLabels(citing_partition_Blondel, citing_id2jrn, cluster_info_map_citing_blondel);
        word_cluster_map_citing_blondel = updateWordClusterMap(cluster_info_map_citing_blondel, word_cluster_map_citing_blondel);
        computeLogLikelihoodRatio(cluster_info_map_citing_blondel, word_cluster_map_citing_blondel);
    }
    else{ // CITED
        cluster_info_map_cited_blondel = computeClusterLabels(cited_partition_Blondel, cited_id2jrn, cluster_info_map_cited_blondel);
        word_cluster_map_cited_blondel = updateWordClusterMap(cluster_info_map_cited_blondel, word_cluster_map_cited_blondel);
        computeLogLikelihoodRatio(cluster_info_map_cited_blondel, word_cluster_map_cited_blondel);
    }
  }
  
  /**
   * Builds a ClusterInfo for each Blondel cluster with more than the threshold number of members.
   * Each member found in the ID map becomes a Node at the journal's position, carrying an Article
   * whose title and source are the journal name and whose year is fixed. The names, joined with
   * semicolons, become the cluster's word counts. Clusters with no resolvable members are left
   * out, and cluster IDs must parse as integers or NumberFormatException is thrown.
   */
  private Map<Integer, ClusterInfo> computeClusterLabels(HashMap<String, HashSet<String>> _citing_partition_Blondel, 
                                                         HashMap<String, Journal> _citing_id2jrn,
                                                         Map<Integer, ClusterInfo> _cluster_info_map_citing_blondel)
  {
    initStopwords();
    
    ArrayList<Node> nodes = new ArrayList<Node>();
    for(String clusterID : _citing_partition_Blondel.keySet()){
      HashSet<String> memberIDs = _citing_partition_Blondel.get(clusterID); // journalIDs Set<String>
      if(echo)System.err.println("JournalsBaseMap(469): " + clusterID + "(" + memberIDs.size() + ")");      
      // The test is <= with a threshold of 5, so a cluster of exactly 5 members is skipped and
      // labelling needs 6 or more.
      if(memberIDs.size() <= MinimumSizeOfBlondelClusterQualifyForLabel){
        continue;
      }
      
      Iterator members = memberIDs.iterator();
      nodes.clear();
      StringBuilder _text = new StringBuilder();
      while(members.hasNext()){
        String jid = (String)members.next();
        if(_citing_id2jrn.containsKey(jid)){
          Journal jrn = _citing_id2jrn.get(jid);
          String text = jrn.getTitle_SO();
          // Falls back to the J9 abbreviation when the full title is null or empty, so the node
          // still gets a name for term counting.
          if(text == null || text.equals("")){ // abbreviated journal titles
            text = jrn.getTitle_J9();
          }
          _text.append(text + ";");
          Node node = new Node();
          node.setID(jid);
          node.setClusterID(Integer.parseInt(clusterID));
          node.x = jrn.x;
          node.y = jrn.y;
          node.setKey(jid);
          Article article = new Article();
          article.setTI(text); // journal full-name
          article.setSO(text); // journal name
          article.setPY("2012"); // fixed publication year
          node.setArticle(article);
          nodes.add(node);            
        }
      }
      
      if(nodes.size() > 0){
        ClusterInfo ci = new ClusterInfo(nodes);
        String text = _text.toString();
        // Words longer than 4 characters are counted; for example APPLIED PHYSICS;JOURNAL OF
        // APPLIED PHYSICS; yields APPLIED 2 and PHYSICS 2, since JOURNAL is a stopword and OF is
        // too short.
        ArrayList<WordCount> wcList = text2WordCountList(text, 4);
        ci.setTerms(wcList);
        // The map written to is the one passed in, so entries from earlier calls stay and a
        // cluster with the same number is replaced.
        _cluster_info_map_citing_blondel.put(Integer.parseInt(clusterID), ci);
      }
    }

    return _cluster_info_map_citing_blondel;

  }
  
  /**
   * Adds each cluster's term counts into the word map under the cluster ID string; repeated calls
   * keep adding to what is there. Example: PHYSICS counted 3 in cluster 2 and 1 in cluster 7 ends
   * as PHYSICS with 2=3 and 7=1.
   */
  private Map<String, Map<String, Integer>> updateWordClusterMap(Map<Integer, ClusterInfo> _cluster_info_map_citing_blondel,
                                                                 Map<String, Map<String, Integer>> _word_cluster_map_citing_blondel){
    for(Integer _cid : _cluster_info_map_citing_blondel.keySet()){
      String scid = String.valueOf(_cid);
      ClusterInfo ci = _cluster_info_map_citing_blondel.get(_cid);
      ArrayList<WordCount> wcList = ci.getTerms();
      for(WordCount wc : wcList){
        String word = wc.getWord();
        int cnt = wc.getCount();
        Map<String, Integer>w2cnt = new HashMap<String, Integer>();
        if(_word_cluster_map_citing_blondel.containsKey(word)){
          w2cnt = _word_cluster_map_citing_blondel.get(word);
        }
        int c = 0;
        if(w2cnt.containsKey(scid)){  // cluster
          c = w2cnt.get(scid);
        }
        w2cnt.put(scid, c+cnt);
        _word_cluster_map_citing_blondel.put(word, w2cnt);
      }
    }
    
    return _word_cluster_map_citing_blondel;
  }
  
  /**
   * Prints the text to standard error tagged with the number the caller passes.
   */
  private void echo(int line_number, String text){
    System.err.println("JournalsBaseMap(550): line: " + line_number + " text: " + text);
  }
  
  /**
   * Parses a Pajek-style network resource. The *Vertices count sizes a sparse matrix, vertex lines
   * are skipped, each line under *Arcs of the form source target weight sets one cell with 1-based
   * indices shifted to 0-based, and each line after *Partition names the cluster of the next
   * vertex in order. The clusters are then packed into an int array indexed by cluster ID minus 1.
   */
  private void selectFullMatrix() {
    FileReader fr = null;
    SparseDoubleMatrix2D matrix = null;
    File file;
    int pcnt = 0;

    try{
      String filename = "ted02.paj";
      URL url = getClass().getResource("/resources/jcr2011/" + filename);
      file = new File(url.getPath());

      if(file.exists()){
        System.err.println("JournalsBaseMap(566): Parsing " + filename + " ...");
      }
      else{
        System.err.println("JournalsBaseMap(568): paj file not found.");
      }

      fr = new FileReader(file);
      int size = 0;
      boolean NodeLine = false, EdgeLine = false, Partition = false;
      Map<String, ArrayList<Integer>> cluster2members = new TreeMap<String, ArrayList<Integer>>();

      try(BufferedReader br = new BufferedReader(fr)){
        for(String line; (line = br.readLine()) != null;){
          line = line.trim();
          if(line.length() == 0 || line.startsWith("*Network")){
            continue;
          }
          else if(line.startsWith("*Vertices ")){ // there is a space in between *Vertices and its parameter!
            // After *Partition a further *Vertices line is ignored, so the matrix is not
            // reallocated.
            if(!Partition){
                String[] edge = line.split("\\s");

                size = Integer.parseInt(edge[1]);
                matrix = new SparseDoubleMatrix2D(size, size);
                NodeLine = true;
            }
          }
          else if(NodeLine && !line.startsWith("*")){
            continue;
          }
          else if(line.startsWith("*Arcs")){
            NodeLine = false;
            EdgeLine = true;                
            System.err.println("JournalsBaseMap(603): Parsing arcs ...");        
          }
          else if(!NodeLine && EdgeLine && !line.startsWith("*")){
            // Fields are split on runs of whitespace, so 3 7 0.5 sets cell (2, 6) to 0.5; a line
            // whose numbers do not parse is printed and skipped.
            String[] edge = line.split("\\s+"); // multiple white spaces though
            double w;

            try{
              int source = Integer.parseInt(edge[0]) - 1;//adjust for cern colt matrix
              int target = Integer.parseInt(edge[1]) - 1;
              w = Double.parseDouble(edge[2]);
              matrix.setQuick(source, target, w);
            }
            catch(NumberFormatException x){
              System.err.println("JournalsBaseMap(615): " + line);
            }
          }
          else if(line.startsWith("*Partition")){
            EdgeLine = false;
            Partition = true;
            System.err.println("JournalsBaseMap(622): Parsing partitions ...");    
          }
          else if(Partition){
            String clusterID = line.trim();
            ArrayList<Integer> members = new ArrayList<Integer>();
            if(cluster2members.containsKey(clusterID)){
                members = cluster2members.get(clusterID);
            }
            members.add(pcnt);
            cluster2members.put(clusterID, members);
            pcnt++;
          }
        }//for loop
      }
      fr.close();
      
      // dump the above cluster2members into a partition int[][], from 1 to n
      Iterator clusters = cluster2members.keySet().iterator();
      int clusterCount = cluster2members.size();
      int[][] partition = new int[clusterCount][];
      while(clusters.hasNext()){
        String clusterID = (String)clusters.next();
        int cid = Integer.parseInt(clusterID) - 1;
        ArrayList<Integer> members = cluster2members.get(clusterID);
        partition[cid] = new int[members.size()];
        for(int i = 0; i < members.size(); i++){
          partition[cid][i] = members.get(i);
        }
      }

      System.err.println("JournalsBaseMap(653): Completed.");
    }
    catch(IOException ex){
      System.err.println("JournalsBaseMap(656): " + ex.getMessage());
    }
  }    

  
  /**
   * With Base true, returns the bundled citing_all.txt resource as a File and ignores StartingDir.
   * Otherwise asks for a directory, starting at StartingDir or the user's home directory;
   * cancelling shows a notice and returns null.
   */
  private File selectFile(boolean Base, String StartingDir){
    File f = null;
    FileIO fio = new FileIO();
    
    if(Base){
      String filename = "citing_all.txt";
      URL url = getClass().getResource("/resources/jcr2011/" + filename);
      f = new File(url.getPath());
      return f;
    }
    
    // Use JFileChooser to let the user select a directory as home directory of the network data
    String home = System.getProperty("user.home");
    if(StartingDir != null){
      home = StartingDir; 
    }
    
    JFileChooser jfc = new JFileChooser(home, new WindowsAltFileSystemView());
    jfc.setDialogTitle("Select a Directory of Data Files in WoS Format");
    jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    int selection = jfc.showOpenDialog(null);

    if(selection == JFileChooser.CANCEL_OPTION){
      JOptionPane.showMessageDialog(this, "File selection is canceled!");
    }
    else{
      f = jfc.getSelectedFile();
    }

    return f;
  }
  
  /**
   * Construction alone opens the window, since the constructor calls display().
   */
  public static void main(String[] args){
    boolean PATENTS = false;
    JournalsBaseMap jbs = new JournalsBaseMap(PATENTS);
    long begin = new Date().getTime();
    long end = new Date().getTime();
    System.err.println("JournalsBaseMap(695): Time taken to parse the matrix: " + (end-begin)*0.001 + " seconds.");
  }

	/**
	 * Field initializers run before the constructor body, so this false is replaced at once by the
	 * constructor argument; IPC4 and the resource choice read the assigned value.
	 */
	public boolean PATENTS = false;



	/**
	 * Example of a line - skip the first line
	 * 0ID,1J9,2X,3Y,4CT,5VOS          ,6SO
	 */
	private void parseBaseMap(InputStream journals_map_file, boolean citing, boolean CSV_Format, boolean TakeLeftHandSide) {
		// Builds local maps and assigns them to the citing or cited fields only after the stream
		// has been read, so an IOException partway still publishes the rows parsed before it.
		HashMap<String,String> basemapSO2ID = new HashMap();
		HashMap<String,Journal> basemapID2jrn = new HashMap();
		// A null stream is how a missing resource arrives; the side's fields then keep their
		// previous values, which are null on first construction.
		if(journals_map_file==null) {
			echo(645,"Basemap source file not found. Place it in /resources/jcr2011 and try again.");
			return;
		}
		try {
			InputStreamReader fr = new InputStreamReader(journals_map_file);
			BufferedReader br = new BufferedReader(fr);
			String line = null;
			int cnt = 0;
			// At most limit lines are taken, header included; the ID header is recognized after
			// the line is uppercased.
			while ((line = br.readLine()) != null && cnt++< limit) {
				// Uppercasing the whole line first makes every title key uppercase, matching the
				// uppercased titles that the overlay loaders produce.
				line = line.toUpperCase();
				if (line.startsWith("ID")) continue;
				// Fields are split on every comma, so a title containing a comma shifts later
				// columns. Rows need at least 12 fields because column 11 holds the Blondel
				// cluster; a shorter row throws ArrayIndexOutOfBoundsException, which the
				// IOException handler does not catch.
				String[] cols = line.split(",");
				if(CSV_Format){
					float x;
					float y;
					// Citing journals go left with x = (X+1)*width/5, cited journals right with x
					// = (X+4)*width/5, and y = (1-Y)*0.45*height. With width 1000, height 800, X=0
					// and Y=0.5, the citing x is 200, the cited x is 800 and y is 180.
					if(TakeLeftHandSide) {
						x = (Float.parseFloat( cols[2])+1)*(float)width/5;
						y = (1-Float.parseFloat( cols[3]))*(float)height*.45f;
					}else{
						x = (Float.parseFloat( cols[2])+4)*(float)width/5;
						y = (1-Float.parseFloat( cols[3]))*(float)height*.45f;
					}
					String J9 = cols[1].toUpperCase();
					String SO = cols[6].toUpperCase();
					Journal jrn = new Journal();
					jrn.setId(cols[0]);
					jrn.setTitle_J9(J9);
					jrn.setX(x);
					jrn.setY(y);
					jrn.setWeight(Float.parseFloat(cols[4]));
					jrn.setTitle_SO(SO);
					// In patent mode the SO title stays on the journal, but the lookup key becomes
					// the J9 column, so both sides are keyed by J9.
					if(PATENTS) {
						SO = J9;
					}
					String blondelID = cols[11];
					jrn.setCluster_Blondel(blondelID);
					String vosID = cols[5];
					jrn.setCluster_VOS(vosID);
					basemapID2jrn.put(jrn.getId(), jrn);

					// Citing rows are keyed by full title and cited rows by abbreviation,
					// mirroring how WoS overlays name citing sources (SO lines) and cited ones (CR
					// references).
					if(citing) {
						basemapSO2ID.put(SO, jrn.getId());
					}else{
						basemapSO2ID.put(J9, jrn.getId());
					}
					// Each row joins its Blondel and VOS clusters: an existing set is fetched when
					// the cluster is known, otherwise a new set is stored.
					HashSet<String> clusterMembers = new HashSet();
					if(citing){ 
						if(citing_partition_Blondel.containsKey(blondelID) ) {
							clusterMembers = citing_partition_Blondel.get(blondelID);
						}
						clusterMembers.add( jrn.getId());
						citing_partition_Blondel.put(blondelID, clusterMembers);
						
						clusterMembers = new HashSet();
						if(citing_partition_VOS.containsKey(vosID) ) {
							clusterMembers = citing_partition_VOS.get(vosID);
						}
						clusterMembers.add( jrn.getId());
						citing_partition_VOS.put(vosID, clusterMembers);														
					}else{
						if(cited_partition_Blondel.containsKey(blondelID) ) {
							clusterMembers = cited_partition_Blondel.get(blondelID);
						}
						clusterMembers.add( jrn.getId());
						cited_partition_Blondel.put(blondelID, clusterMembers);

						clusterMembers = new HashSet();
						if(cited_partition_VOS.containsKey(vosID) ) {
							clusterMembers = cited_partition_VOS.get(vosID);
						}
						clusterMembers.add( jrn.getId());
						cited_partition_VOS.put(vosID, clusterMembers);						
					}									
				}else{
					// Non-CSV rows use quarters of the width and half the height, print each
					// position, key the journal by J9 rather than by ID, and add no title keys or
					// partition entries.
					float x;
					float y;
					if(TakeLeftHandSide) {
						x = (Float.parseFloat( cols[2])+1)*(float)width/4;
						y = (1-Float.parseFloat( cols[3]))*(float)height/2;
					}else{
						x = (Float.parseFloat( cols[2])+3)*(float)width/4;
						y = (1-Float.parseFloat( cols[3]))*(float)height/2;
					}
					echo(744,"(x,y)="+x+", "+y+"\t"+line );
					Journal jrn = new Journal();
					jrn.setId(cols[0]);
					jrn.setTitle_J9(cols[1].toUpperCase());
					jrn.setX(x);
					jrn.setY(y);
					jrn.setWeight(Float.parseFloat(cols[4]));
					jrn.setCluster_Blondel(cols[11]);
					jrn.setCluster_VOS(cols[5]);
					basemapID2jrn.put(cols[1], jrn);
				}				
			}
			br.close();
			fr.close();
		} catch (IOException ex) {
			echo(182,ex.getMessage() );
		}
		if(citing) {
			citing_id2jrn = basemapID2jrn;
			journals_citing = basemapSO2ID ;		
		}else{	
			cited_id2jrn = basemapID2jrn;
			journals_cited = basemapSO2ID ;				
		}
	}

	/**
	 *  paint a single basemap; journals matched by an overlay get a ring around them
	 */
	public ArrayList<Journal> paintSingleBasemapWithOverlay(Graphics2D gg,HashMap<String,Journal> basemapID2jrn, boolean citing, boolean HasOverlay){
		// Returns the journals matched by an overlay, for printLabels, but only on the call that
		// builds the point cache; later calls return an empty list because the cached points are
		// reused.
		ArrayList<Journal> journals_to_show_labels = new ArrayList<Journal>();
		Iterator journals =  basemapID2jrn.keySet().iterator();
		int count = 0;
		int  matched = 0;
		gg.setFont(new Font("Calibri", Font.PLAIN, 4));

		ArrayList<JournalPoint>  journal_points;
		if(citing) {
			journal_points = citing_journal_points;
		}else{
			journal_points = cited_journal_points;
		}
		// Points are built only while the cache is empty, so overlay matching and radii stay fixed
		// until refreshCache clears it.
		if(journal_points.size()==0) {
			while (journals.hasNext()) {
				boolean MATCH = false;
				JournalPoint journal_point = new JournalPoint();
				String key = (String) journals.next();
				Journal journal = basemapID2jrn.get(key);
				count ++;
				int x = (int) journal.getX();
				int y = (int) journal.getY();
				// Base radius is (int) ln(weight+1): weight 100 gives 4, and weight 0 gives 0, so
				// no circle shows for it.
				int radius = (int) (0 + Math.log(journal.getWeight()+1));
				Color overlayColor =  Color.darkGray;
				String clusterID = journal.getCluster_Blondel();
				journal_point.setX(x);
				journal_point.setY(y);
				journal_point.setRadius(radius);;
				journal_point.setOverlayColor(overlayColor);
				journal_point.setClusterID(clusterID);
				// Both Blondel and VOS colors are stored so the Blondel/VOS toggle works from the
				// cache without rebuilding it.
				journal_point.setClusterColorBlondel(clusterColors.get(clusterID) );
				clusterID = journal.getCluster_VOS();
				journal_point.setClusterColorVOS(clusterColors.get(clusterID) );

				try {
					if(HasOverlay) {
						gg.setColor(Color.lightGray);
						// Overlays are tried in order and the first one listing this journal's
						// title wins; citing points compare full titles, cited points compare J9
						// abbreviations.
						for(int i = 0; i<listOfOverlays.size(); i++){
							Overlay o = listOfOverlays.get(i);
							float c = coverage.getSubtotal_cr_matched();
							if (citing) {
								Set<String> overlay_citing = o.getTitlesOfcitingJournals();
								String title = journal.getTitle_SO();
								if(overlay_citing.contains(title)	){
									MATCH = true;
									coverage.setSubtotal_articles_matched_j9(c+1);
									// Each match adds 1 to the journal's source total; the total
									// is kept on the Journal object rather than on the cached
									// point.
									journal.addTotalAsSource(1);
									break;
								}else {
									coverage.setSubtotal_articles_mismatch_j9(c+1);
								}
							} else {
								Set<String> overlay_cited = o.getTitlesOfcitedJournals();
								String title = journal.getTitle_J9();
								if(overlay_cited.contains(title)	){
									MATCH = true;
									coverage.setSubtotal_cr_matched(c+1);
									journal.addTotalAsTarget(1);
									break;
								}else {
									coverage.setSubtotal_cr_missed(c+1);
								}
							}
							journal_point.setMATCH(MATCH);
						}
					}
				}catch(ArrayIndexOutOfBoundsException ex) {
					gg.setColor(Color.gray);
				}
				// A matched journal's radius becomes (int) ln(total+1): total 1 gives 0, total 3
				// gives 1, total 20 gives 3.
				if(MATCH){
					if (citing) {
						if (journal.getTotalAsSource() >= 1) {
							radius = (int) (Math.log(journal.getTotalAsSource() + 1));
							journals_to_show_labels.add(journal);
						}
					} else {
						if (journal.getTotalAsTarget() >= 1) {
							radius = (int) (Math.log(journal.getTotalAsTarget() + 1));
							journals_to_show_labels.add(journal);
						}
					}	
					journal_point.setMATCH(true);
					journal_point.setOverlayColor(overlayColor);
					journal_point.setRadius(radius);
				}
				journal_points.add(journal_point);
			}
			if(citing) {
				citing_journal_points  = journal_points;
			}else{
				cited_journal_points = journal_points;
			}
		}
		Font font = new Font("Calibri", Font.PLAIN, 8);
		// Drawing pass over the cached points; each oval is placed at (x - r/2, y - r/2) with
		// diameter r so it centers on the journal.
		for(JournalPoint p:  journal_points ) {
			int x = p.getX();
			int y = p.getY();
			int radius = p.getRadius();
			if(!ShowBlondel) {
				gg.setColor( p.getClusterColorVOS() );
			}else{
				gg.setColor( p.getClusterColorBlondel() );						
			}
			if(ShowCircle) {
				if(Fill) {
					gg.fillOval(x - radius / 2, y - radius / 2, radius, radius);
				}else{
					gg.drawOval(x - radius / 2, y - radius / 2, radius, radius);	
				}
			}else{
				gg.setFont( font );
				gg.drawString( p.getClusterID() ,x,y);
			}
			// Matched journals get a ring of diameter 2r, centered the same way, in the point's
			// overlay color.
			if(HasOverlay){
				gg.setColor(Color.lightGray);
				if( p.isMATCH() ) {
					gg.setColor( p.getOverlayColor() );
					gg.drawOval(x - radius *2/ 2, y - radius *2/ 2, radius *2, radius *2);											
				}
			}
		}
		return journals_to_show_labels;
	}

	/**
	 * Builds the label cache for one side once from the top-ranked matched journals, then outlines
	 * each cached label 3 px right of its journal. Labels are drawn only when overlays exist; the
	 * composite is then set to the same value draw() chose for the current overlay state.
	 */
	private void printLabels(Graphics2D gg, boolean citing, boolean hasOverlays, ArrayList<Journal> _journals_to_show_labels){
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 7f / 10f));
		Font font = new Font("Calibri", Font.BOLD, fontsize);
		gg.setColor(Color.darkGray);

		ArrayList<JournalLabel> journal_labels;

		if(citing) {
			journal_labels = citing_journal_labels;
		}else{
			journal_labels = cited_journal_labels;
		}

		if(journal_labels.size()==0){

			List<Journal> selected ;
			Set<String> validLabels_citing = new HashSet();
			Set<String> validLabels_cited = new HashSet();
			
			if(hasOverlays){
				for(int layer = 0; layer<listOfOverlays.size(); layer++){
					Overlay o = listOfOverlays.get(layer);
					if (citing) {
						validLabels_citing.addAll(o.getTitlesOfcitingJournals());
					} else {
						validLabels_cited.addAll(o.getTitlesOfcitedJournals());
					}
				}
			}

			if(citing) {
				// Candidates are ordered by the side's comparator before the first
				// topNjournalsToLabel are taken.
				Collections.sort(_journals_to_show_labels, new JournalComparatorCiting());
			}else{
				Collections.sort(_journals_to_show_labels, new JournalComparatorCited());
			}
			// With no candidates no labels are made, and this return also skips the composite
			// reset at the end. With fewer than topNjournalsToLabel, all candidates are labelled.
			if( _journals_to_show_labels.size() == 0) return;
			// subList is a view of the candidate list; the count is clamped to its size, so asking
			// for 10 from 4 candidates labels 4.
			selected = _journals_to_show_labels.subList(0, Math.min(_journals_to_show_labels.size(), topNjournalsToLabel) );

			if(citing) {
				validLabels_citing.retainAll(selected);
			}else{
				validLabels_cited.retainAll(selected);
			}
			int N = selected.size();		
			for(int i = 0; i<N;i++){
				Journal v = selected.get(i);
				JournalLabel journal_label = new JournalLabel();
				journal_label.setLabel( v.getTitle_J9() );
				journal_label.setX( (int) v.getX() );
				journal_label.setY(  (int) v.getY() );
				journal_labels.add(journal_label );
			}
			if(citing) {
				citing_journal_labels = journal_labels; 
			}else{
				cited_journal_labels = journal_labels;
			}
		}	
		for( JournalLabel jl: journal_labels ) {
			if(hasOverlays) 
				TextFont.Outline(gg, font, jl.getLabel(), jl.getX()+3 , jl.getY(), 1, Color.white,Color.darkGray, .8f);
			}
		if(hasOverlays){
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f));		
		}else{
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 7f / 10f));
		}
	}


	/**
	 * Measures s in font f through the graphics context's metrics and rounds to whole pixels; used
	 * to center cluster labels.
	 */
	public int getStringWidth(Graphics g, Font f, String s)
	{
		FontMetrics fm = g.getFontMetrics(f);
		Rectangle2D rect = fm.getStringBounds(s, g);
		return (int)Math.round(rect.getWidth());
	}



	/**
	 * Paints each labelled cluster's convex hull at alpha 0.8. Code 1 gives an outline in the
	 * cluster's color with no fill, code 2 a filled hull in that color. A null map draws nothing.
	 */
	private void paintClusterAreas(Graphics2D gg, Map<Integer, ClusterInfo> _cluster_info_map_blondel) {
		if(_cluster_info_map_blondel==null ) return;
		Iterator clusters = _cluster_info_map_blondel.keySet().iterator();
		float alpha = 0.8f;
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));		
		Color fillColor = null;
		Color borderColor = null;
		boolean fillArea = false;
		while( clusters.hasNext() ){
			int cid = (Integer) clusters.next();
			ClusterInfo ci = _cluster_info_map_blondel.get(cid);
			if(ClusterBorderControlCode==1 ) {
				borderColor = clusterColors.get( String.valueOf(cid) );
				fillArea = false;
			}
			if(ClusterBorderControlCode==2) {
				fillColor = clusterColors.get( String.valueOf(cid) );
				fillArea = true;			
			}
			ci.paintConvexHull(gg, alpha, .2f, 1, fillArea, -1f, fillColor, borderColor);
		}
	}
	/**
	 * Builds the label cache on first use: each label sits at its cluster's centroid, nudged away
	 * from centroids already placed, and carries the cluster size and its LLR terms. Drawing then
	 * skips every label when ShowClusterLabels is off and skips clusters below the size threshold.
	 */
	private void paintClusterLabels(Graphics2D gg, Map<Integer, ClusterInfo> _cluster_info_map_blondel, boolean citers ) {
		if(_cluster_info_map_blondel==null ) return;
		Iterator clusters = _cluster_info_map_blondel.keySet().iterator();
		float alpha = 0.8f;
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
		ArrayList<Point2D.Double> centroids = new ArrayList();

		ArrayList<ClusterLabel> cluster_labels;
		if(citers){
			cluster_labels = citing_cluster_labels;
		}else{
			cluster_labels = cited_cluster_labels;
		}		
		if(cluster_labels.size()==0){
			while( clusters.hasNext() ){
				ClusterLabel cluster_label = new ClusterLabel();
				int cid = (Integer) clusters.next();
				cluster_label.setClusterID(cid);
				ClusterInfo ci = _cluster_info_map_blondel.get(cid);
				Point2D.Double centroid = ci.getCentroid();
				// nudge the label away from centroids that are already taken
				for(Point2D.Double c0: centroids){
					double distance = centroid.distance(c0);
					if(distance <20||
							Math.abs(c0.x - centroid.x)<6 ||
							Math.abs(c0.y - centroid.y)<6
							) {
						if(Math.abs(c0.x - centroid.x) < Math.abs(c0.y - centroid.y)){
							centroid.x += 6 ;
						}
						if(Math.abs(c0.x - centroid.x) > Math.abs(c0.y - centroid.y)){
							centroid.y += 6;
						}else{
							centroid.x += 6 ;
							centroid.y += 6;
						}
						if(echo) {}
					}
				}
				centroids.add(centroid);
				cluster_label.setX( (int)centroid.x );
				cluster_label.setY( (int)centroid.y );
				cluster_label.setClusterSize( ci.getClusterSize() );
				cluster_label.setLabel( ci.getLabelByLLR());
				cluster_labels.add(cluster_label);
			}

			if(citers){
				citing_cluster_labels = cluster_labels ;; 
			}else{
				cited_cluster_labels = cluster_labels;
			}		
		}
		for(ClusterLabel cl : cluster_labels ){
			if(!ShowClusterLabels) continue;
			if(cl.getClusterSize() < MinimumSizeOfBlondelClusterQualifyForLabel) continue;
			String labels = cl.getLabel();
			// Font grows with the log of cluster size: 20 members give 8 + ln 20, about 11 pt, and
			// 150 members give 13 pt.
			Font font = new Font("Calibri", Font.BOLD, (int) (8 + Math.log(cl.getClusterSize())));
			int sWidth = getStringWidth(gg, font, labels);
			Color foreground = Color.black;
			if(clusterLabelColor!=null ){
				foreground = clusterLabelColor;
			}else{
				foreground = Color.darkGray;
			}
			Color outlineColor = Color.white;
			if(clusterLabelOutlineColor!=null ) {
				outlineColor = clusterLabelOutlineColor;
			}
			// The text is moved left by half its width to center it on the centroid; the width is
			// measured on the terms alone, before the ID prefix is added.
			TextFont.Outline(gg, font, cl.getClusterID() + ". "+labels, cl.getX() - sWidth / 2, cl.getY(), 1, foreground, outlineColor, .8f);

		}
		// Leaves the composite at 0.3 for anything drawn afterwards.
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .3f));
	}




	/**
	 * Renders the panel into an image three times its size, trimmed to 97% of the width and 80% of
	 * the height, by scaling the graphics before paintAll. The chooser starts with a preset file
	 * name; option 1 is JFileChooser.CANCEL_OPTION and aborts the save.
	 */
	public void saveAsPNG() { 
		File png = new File("D:/Temp/my_image.png");
		JFileChooser jfc = new JFileChooser(System.getProperty("user.home"));
		jfc.setDialogTitle("Save the current display to an image file in PNG");	
		jfc.setFileSelectionMode(JFileChooser.FILES_ONLY);

		jfc.setFileFilter(new FileChooserFileTypeFilter(".png", "PNG Images", true)); 
		jfc.setSelectedFile(png); 
		int selection = jfc.showSaveDialog(null);
		if(selection==1){
			JOptionPane.showMessageDialog(null, "OK, cancel it!");
			return;
		}		
		png = jfc.getSelectedFile();
		int dpi = 3;
		Dimension d = getSize();
		// Example: a 1200 by 900 panel gives a 3492 by 2160 image, so content beyond 97% of the
		// width or 80% of the height is cut off.
		BufferedImage image = (BufferedImage) createImage((int)(d.width*dpi*.97), (int)(d.height*dpi*.8));


		Graphics2D _gg = image.createGraphics();
		_gg.scale(dpi, dpi);
		paintAll(_gg);
		_gg.dispose();
		try{ 

			// ImageIO.write returns false when no PNG writer is found, in which case no message
			// appears; an IOException is reported in a dialog.
			if (ImageIO.write(image, "png", png))
			{	JOptionPane.showMessageDialog(null, "The image is saved to file "+png.getAbsolutePath()+"."); } 
		}catch(IOException e){  JOptionPane.showMessageDialog(null, "Error: JournalsBaseMap(1166): "+e.getMessage()); } 
	}



	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);// clears surface
		Graphics2D gg = (Graphics2D) g;
		draw(gg);
	}

	/**
	 * Paints in layers: cluster hulls, then journal points for both sides, then arcs and
	 * trajectories when overlays exist, then journal labels, and cluster labels last so they sit
	 * on top. Cluster labels are drawn even when ready is false.
	 */
	public void draw(Graphics2D gg) {
		gg.setRenderingHint(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		gg.setRenderingHint(
				RenderingHints.KEY_INTERPOLATION,
				RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		gg.setColor(Color.green);

		// Shows which clustering colors the points, 100 px from the right edge.
		if(ShowBlondel) {
			gg.drawString("Blondel", width - 100, 20);
		}else{
			gg.drawString("VOS", width - 100, 20);
		}
		
		if (ready) {

			ColorPair.makeColorPairArray(50);

			if (ClusterBorderControlCode > 0) {
				paintClusterAreas(gg, cluster_info_map_citing_blondel);
				paintClusterAreas(gg, cluster_info_map_cited_blondel);
			}
			ColorPair.makeColorPairArray(50);

			// With overlays the base map drops to alpha 0.3 so arcs stand out; without them it
			// draws at 0.7.
			boolean HasOverlays = false;
			if(listOfOverlays.size()>0 ) HasOverlays=true;
			if(HasOverlays) {
				gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
			}else{
				gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 7f / 10f)); 
			}
			// Each side returns its newly matched journals, which printLabels ranks; both calls
			// also fill the point caches on the first paint after a refresh.
			ArrayList<Journal> citing_journals_to_label = paintSingleBasemapWithOverlay(gg, citing_id2jrn, true,HasOverlays);
			ArrayList<Journal> cited_journals_to_label = paintSingleBasemapWithOverlay(gg, cited_id2jrn, false,HasOverlays );

			if (HasOverlays) {
				// initArcs runs while ArcsReady is false and builds only layers whose arc list is
				// still null; the painter then counts labels and sets ArcsReady.
				if(!ArcsReady )	initArcs();
				paintArcsOptimized_v_1_4(gg);	
				// Trajectories are drawn after the arcs so they lie above them.
				paintPaths(gg);
			}
			if(ShowJournalLabels) {
				printLabels(gg, true, HasOverlays, citing_journals_to_label);
				printLabels(gg, false, HasOverlays, cited_journals_to_label);
			}
		}
		paintClusterLabels(gg, cluster_info_map_citing_blondel,true);
		paintClusterLabels(gg, cluster_info_map_cited_blondel, false);
	}

	/**
	 * Draws s as a 12 pt bold outline in outlineColor filled with dark gray, then sets the clip to
	 * the glyph shape, so later drawing on g2 stays inside the text until the clip is reset.
	 */
	private void paintOutline(Graphics2D g2, String s, int x, int y, Color outlineColor) {
		FontRenderContext frc = g2.getFontRenderContext();
		Font f = new Font("Helvetica", Font.BOLD, 12);
		TextLayout textTl = new TextLayout(s, f, frc);
		AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
		Shape outline = textTl.getOutline(transform);

		g2.setColor(outlineColor);
		g2.draw(outline);
		g2.setColor(Color.darkGray);
		g2.fill(outline);
		g2.setClip(outline);

	}


	/**
	 * Repaint reuses the cached journal labels; the new N is applied when the label cache is next
	 * rebuilt.
	 */
	private void changeTopNJournalToLabelValue(int v) {		topNjournalsToLabel = v;
	repaint();
	}


    /**
     * Arc painting reads radiusToSnap on every paint, so a repaint is enough for arcs to follow
     * the new radius.
     */
    private void changeRadiusToSnapValue(int v) {
        radiusToSnap = v;
        repaint();
    }

    /**
     * Builds the frame: two rows of controls above a zoom bar, this panel in the center and scroll
     * bars east and south. Listeners change a flag or value and repaint; those that change
     * overlays or arc emphasis also call refreshCache.
     */
    private void display() {
        JFrame win = new JFrame("SolveNor: Dual-Map Overlays (v. 1.6) - Base Maps Built on JCR 2011");

        Container c = win.getContentPane();
        c.setLayout(new BorderLayout());

        // make the controls
        journalLabelSlider = new JSlider(JSlider.HORIZONTAL, 0, 500, topNjournalsToLabel); // orientation, min, max, current
        journalLabelSlider.setPreferredSize(new Dimension(100, 30));
        journalLabelSlider.setToolTipText("Control the display of top journals' labels.");
        journalLabelSlider.setMajorTickSpacing(25);
        journalLabelSlider.setPaintTicks(true);
        journalLabelSlider.setPaintLabels(false);
        journalLabelSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // A slider fires while it is dragged, so each intermediate value is stored and
                // repainted.
                changeTopNJournalToLabelValue(journalLabelSlider.getValue());
            }
        });

        // make radius selector
        radiusToSnap = 500;
        // Spinner range 0 to 500 in steps of 5, starting at the default radius of 500.
        radiusToSnapSpinnerModel = new SpinnerNumberModel(radiusToSnap, 0, 500, 5);
        radiusToSnapSpinner = new JSpinner(radiusToSnapSpinnerModel);
        radiusToSnapSpinner.setPreferredSize(new Dimension(50, 30));
        radiusToSnapSpinner.setToolTipText("Adjust the radius so that entities outside the scope will be snapped to the centroid.");
        //Listen for changes in the values of the spinner
        radiusToSnapSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSpinner sp = (JSpinner) e.getSource();
                if (sp.equals(radiusToSnapSpinner)) {
                    //Get a new value
                    Integer v = (Integer) radiusToSnapSpinner.getValue();
                    changeRadiusToSnapValue(v);
                }
            }
        });

        lineAlphaSlider = new JSlider(JSlider.HORIZONTAL, 0, 100, 1); // orientation, min, max, current
        lineAlphaSlider.setPreferredSize(new Dimension(100, 30));
        lineAlphaSlider.setToolTipText("Adjust the level of transparency of citation links.");
        lineAlphaSlider.setMajorTickSpacing(25);
        lineAlphaSlider.setPaintTicks(true);
        lineAlphaSlider.setPaintLabels(false);
        //Listen for changes in the values of the slider
        lineAlphaSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Maps 0 to 100 onto alpha 0.0 to 1.0; 25 gives 0.25.
                float value = (float) lineAlphaSlider.getValue() / 100;
                changeLineAlphaValue(value);
                repaint();
            }
        });

        // Read-only field echoing the spinner value; it starts as 150.0 because it prints the
        // float scale times 100, and after a change shows the integer value.
        sourceSpinnerField = new JTextField();
        sourceSpinnerField.setText(String.valueOf(citationSourceCircleScale * 100));
        sourceSpinnerField.setEditable(false);

        // Spinner holds the scale times 100 as an int, 0 to 200 in steps of 10, so 150 means 1.5;
        // the listener divides by 100 and echoes the value in the read-only field.
        sourceSpinnerModel = new SpinnerNumberModel((int) (citationSourceCircleScale * 100), 0, 200, 10);
        citationSourceCircleScaleSpinner = new JSpinner(sourceSpinnerModel);
        citationSourceCircleScaleSpinner.setPreferredSize(new Dimension(50, 30));
        citationSourceCircleScaleSpinner.setToolTipText("Adjust the scale [0, 200] of citation source circles");
        //Listen for changes in the values of the spinner
        citationSourceCircleScaleSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSpinner sp = (JSpinner) e.getSource();
                if (sp.equals(citationSourceCircleScaleSpinner)) {
                    //Get a new value
                    Integer v = (Integer) citationSourceCircleScaleSpinner.getValue();
                    float value = (float) v / 100;
                    updateCitationSourceCircleScale(value);
                    sourceSpinnerField.setText(String.valueOf(v));
                    repaint();
                }
            }
        });

        targetSpinnerField = new JTextField();
        targetSpinnerField.setText(String.valueOf(citationTargetCircleScale * 100));
        targetSpinnerField.setEditable(false);

        // Same scheme for target ellipses, starting at 50 for a scale of 0.5.
        targetSpinnerModel = new SpinnerNumberModel((int) (citationTargetCircleScale * 100), 0, 200, 10);
        citationTargetCircleScaleSpinner = new JSpinner(targetSpinnerModel);
        citationTargetCircleScaleSpinner.setPreferredSize(new Dimension(50, 30));
        citationTargetCircleScaleSpinner.setToolTipText("Adjust the scale [0, 200] of citation target circles");
        //Listen for changes in the values of the spinner
        citationTargetCircleScaleSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                JSpinner sp = (JSpinner) e.getSource();
                if (sp.equals(citationTargetCircleScaleSpinner)) {
                    //Get a new value
                    Integer v = (Integer) citationTargetCircleScaleSpinner.getValue();
                    float value = (float) v / 100;
                    updateCitationTargetCircleScale(value);
                    targetSpinnerField.setText(String.valueOf(v));
                    repaint();
                }
            }
        });


        // controls
        JButton showCocitationLinksButton = new JButton("Cocitation Links");
        showCocitationLinksButton.setToolTipText("Show or hide co-citation links");
        showCocitationLinksButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only flips the flag; the segments cached on each overlay are drawn or skipped by
                // the arc painter on the next paint.
                ShowCocitationLinks = !ShowCocitationLinks;
                repaint();
            }
        });

        showJournalLabelsButton = new JButton("Top N Journals");
        showJournalLabelsButton.setToolTipText("Show labels of top N most citing/cited journals. N < 500");
        showJournalLabelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Turning labels on gives the button a green background; turning them off grays
                // its text.
                ShowJournalLabels = !ShowJournalLabels;
                if (ShowJournalLabels) {
                    showJournalLabelsButton.setBackground(Color.green);
                } else {
                    showJournalLabelsButton.setForeground(Color.gray);
                }

                repaint();
            }
        });

        JButton fontSizeUp = new JButton("+");
        fontSizeUp.setToolTipText("Increase the labels' fontsize");
        fontSizeUp.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // fontsize is read by printLabels on each paint, so labels resize without
                // rebuilding the cache.
                fontsize++;
                repaint();
            }
        });

        JButton fontSizeDown = new JButton("-");
        fontSizeDown.setToolTipText("Decrease the labels' fontsize");
        fontSizeDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                fontsize--;
                repaint();
            }
        });

        JButton fillClusterAreasButton = new JButton("Borders");
        fillClusterAreasButton.setToolTipText("Cycle: No border; Border only; Filled");
        fillClusterAreasButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setClusterBorderControlCode();
                repaint();
            }
        });

        JButton showSolidLinesButton = new JButton("Within-Cluster Links");
        showSolidLinesButton.setToolTipText("Show or hide within-cluster links between co-cited journals");
        showSolidLinesButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowSolidLines(!isShowSolidLines());
                repaint();
            }
        });

        JButton showCitingPathButton = new JButton("Citing Paths");
        showCitingPathButton.setToolTipText("Show or hide trajectories of citing patterns");
        showCitingPathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowCitingPath(!isShowCitingPath());
                repaint();
            }
        });

        JButton showCitedPathButton = new JButton("Cited Paths");
        showCitedPathButton.setToolTipText("Show or hide trajectories of cited patterns");
        showCitedPathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowCitedPath(!isShowCitedPath());
                repaint();
            }
        });

        JLabel label = new JLabel("Journal Labels:");
        label.setToolTipText("The slider controls the size of labels.");

        JButton overlayButton = new JButton("Add Overlay");
        overlayButton.setToolTipText("Add up to 12 subgraphs as overlays, starting from smallest graphs");
        overlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clearing ArcsReady makes the next paint build arcs for the new layer and recount
                // arc labels and z-scores across all layers.
                ArcsReady = false;

                String fmt = JOptionPane.showInputDialog(
                        null,       // parent component
                        "What is the data format? w - wos; p - patents",     // Input statement
                        "w"         // default answer's value
                );

                // Cancelling the format prompt changes nothing else, although ArcsReady has
                // already been cleared.
                if (fmt == null) {
                    return;
                }

                // Besides the two prompted codes, g loads GraphML labels; the answer is
                // case-insensitive and any other answer aborts before refreshCache.
                if (fmt.equalsIgnoreCase("g")) {
                    addOverlayGML();
                } else if (fmt.equalsIgnoreCase("w")) {
                    addOverlayWOS();
                } else if (fmt.equalsIgnoreCase("p")) {
                    addOverlayFromComets();
                } else {
                    JOptionPane.showMessageDialog(null, "Invalid choice. Try again.");
                    return;
                }
                // Empties the drawing caches so points, overlay matches and labels are rebuilt
                // against the new overlay.
                refreshCache();
            }
        });


        JButton clearOverlayButton = new JButton("Clear All");
        clearOverlayButton.setToolTipText("Remove existing overlay graphs");
        clearOverlayButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Empties overlays and resets ArcsReady, then drops the arc-label counts before
                // emptying the caches.
                clearOverlays();
                arcLabelFrequencyWeight.clear();
                refreshCache();
                repaint();
            }
        });

        JButton fillButton = new JButton("Filled/Open");
        fillButton.setToolTipText("Toggle the choice of filled or open circles");
        fillButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleFill();
                repaint();
            }
        });


        JButton backgroundColorButton = new JButton("Background");
        backgroundColorButton.setToolTipText("Choose the background color");
        backgroundColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setBackgroundColor();

            }
        });

        JButton clusterLabelColorButton = new JButton("Text Color");
        clusterLabelColorButton.setToolTipText("Choose the color for cluster labels");
        clusterLabelColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setClusterLabelColor();
            }
        });

        JButton clusterLabelOutlineColorButton = new JButton("Outline Color");
        clusterLabelOutlineColorButton.setToolTipText("Choose the outline color for cluster labels");
        clusterLabelOutlineColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setClusterLabelOutlineColor();
            }
        });

        JButton clusteringTypeButton = new JButton("Blondel/VOS");
        clusteringTypeButton.setToolTipText("Toggle between two clustering configurations");
        clusteringTypeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the color choice changes; both colors are already stored in the cached
                // points, so no refresh is needed.
                ShowBlondel = !ShowBlondel;
                repaint();
            }
        });


        JButton showCircleButton = new JButton("Circle/Number");
        showCircleButton.setToolTipText("Toggle the choice of circles or cluster IDs");
        showCircleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ShowCircle = !ShowCircle;
                repaint();
            }
        });

        JButton showClusterLabelsButton = new JButton("Cluster Labels");
        showClusterLabelsButton.setToolTipText("Show/hide cluster labels");
        showClusterLabelsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setShowClusterLabels(!isShowClusterLabels());
                repaint();
            }
        });

        JButton showOverlayInfoButton = new JButton("View/Edit");
        showOverlayInfoButton.setToolTipText("View or edit the list of overlays");
        showOverlayInfoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Lets the user remove one overlay by its index; see summarizeOverlays.
                summarizeOverlays();
                repaint();
            }
        });

        toggleTimeScaleButton = new JButton("YR \u21d2 MTH");
        toggleTimeScaleButton.setToolTipText("Reset the time scale for trajectories of citing journals. You need to remove and add the overlays to use the new time scale.");
        toggleTimeScaleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                toggleTimeScale();
                repaint();
            }
        });

        pathLevelButton = new JButton("J \u21d2 C");
        pathLevelButton.setToolTipText("Trajectories computed at Journal or Cluster level.");
        pathLevelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changePathLevels();
                repaint();
            }
        });

        termsOfUseButton = new JLabel(" \u00A9 For Non-Commerical Use Only ");
        termsOfUseButton.setPreferredSize(new Dimension(200, 26));
        termsOfUseButton.setToolTipText("Email contact@basemap.example for details");
        termsOfUseButton.setOpaque(true);
        termsOfUseButton.setBackground(Color.yellow);
        termsOfUseButton.setForeground(Color.red);

        // Starts with bundling on and the button reading Curve; toggleBundleButtonLabel keeps the
        // text in step with the flag.
        Bundle = true;
        bundleButton = new JButton("Curve");
        bundleButton.setToolTipText("Bundle links with respect to clusters");
        bundleButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Bundle = !Bundle;
                toggleBundleButtonLabel();
                repaint();
            }
        });

        paperButton = new JButton("Technical Paper");
        paperButton.setToolTipText("Open up our 2014 publication in your browser");
        paperButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BareBonesBrowserLaunch.openURL("http://dx.doi.org/10.1002/asi.22968");
            }
        });

        // Starts coloring arcs by cluster; toggleArcColorButtonLabel keeps the button text in
        // step.
        ColorArcByCluster = true;
        arcColorButton = new JButton("Color by Cluster");
        arcColorButton.setToolTipText("Color by Cluster or by Source");
        arcColorButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ColorArcByCluster = !ColorArcByCluster;
                toggleArcColorButtonLabel();
                repaint();
            }
        });

        JButton legend = new JButton("Legend");
        legend.setToolTipText("Explain the legend");
        legend.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                String notes = "Citing Journals:\n   #authors x #papers\n      show journal title if #papers >= 50\n      show circle if #papers >= 5\n"
                + "Cited Journals:\n   times cited\n      show journal title if times cited >= 15 x #papers\n      show circle if times cited >= 10 x #papers\n";
                JOptionPane.showMessageDialog(null, notes, "Legend", JOptionPane.INFORMATION_MESSAGE);
            }
        });

        JButton saveAsPNG = new JButton("Save As PNG");
        saveAsPNG.setToolTipText("Save the image to a PNG file");
        saveAsPNG.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveAsPNG();
            }
        });

        // Only empties caches; arcs, label counts and z-scores stay as they are.
        JButton refreshButton = new JButton("Refresh");
        refreshButton.setToolTipText("Refresh display");
        refreshButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshCache();
            }
        });

        JButton zButton = new JButton("z Scores");
        zButton.setToolTipText("Toggle: Highlight arcs based on three p-value levels of z scores: p<0.001, p<0.01, or p<0.5");
        zButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Toggles between 0, which snaps every end point and turns on z-score emphasis,
                // and the default 500. Setting the spinner also fires its listener, which stores
                // the same value and repaints.
                ArcsReady = false;
                if (radiusToSnap > 0) {
                    radiusToSnap = 0;
                } else {
                    radiusToSnap = 500;
                }
                radiusToSnapSpinner.setValue(new Integer(radiusToSnap));

                refreshCache();
                repaint();
            }
        });

        // The Panel to hold control buttons
        JPanel p0 = new JPanel();
        JPanel p1 = new JPanel();

        p0.add(backgroundColorButton);
        p0.add(fillButton);
        p0.add(showJournalLabelsButton);
        p0.add(journalLabelSlider);
        p0.add(fontSizeUp);
        p0.add(fontSizeDown);
        p0.add(new JLabel("Clusters:"));
        p0.add(clusteringTypeButton);
        p0.add(showCircleButton);
        p0.add(showClusterLabelsButton);
        p0.add(clusterLabelColorButton);
        p0.add(clusterLabelOutlineColorButton);
        p0.add(fillClusterAreasButton);
        p0.add(bundleButton);
        p0.add(paperButton);
        p0.add(legend);
        p0.add(saveAsPNG);
        p0.add(refreshButton);

        p1.add(overlayButton);
        p1.add(showOverlayInfoButton);
        p1.add(clearOverlayButton);
        p1.add (new JLabel("Citation Arcs:"));
        p1.add(arcColorButton);
        p1.add(new JLabel("\u03B1:"));
        p1.add(lineAlphaSlider);

        p1.add(citationSourceCircleScaleSpinner);
        p1.add(citationTargetCircleScaleSpinner);


        p1.add(new JLabel("Snap to Centroids (<Radius):"));
        p1.add(radiusToSnapSpinner);


        p1.add(zButton);
        p1.add(showCocitationLinksButton);


        p1.add(new JLabel("Trajectories:"));
        p1.add(showCitingPathButton);
        p1.add(showCitedPathButton);
        p1.add(toggleTimeScaleButton);
        p1.add(pathLevelButton);
        p1.add(termsOfUseButton);


        // GridLayout(2, 1) stacks the two control rows at equal height.
        JPanel controlPanel = new JPanel(new GridLayout(2, 1));
        controlPanel.add(p0);
        controlPanel.add(p1);

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.add(controlPanel, BorderLayout.NORTH);
        topPanel.add(getZoomBar(), BorderLayout.SOUTH);

        // Sets width to the screen width and height to 96% of the screen height; drawing uses them
        // for the clustering tag and for the left/right split of trajectory bars.
        width = (int) getToolkit().getScreenSize().getWidth();
        height = (int) ((getToolkit().getScreenSize().getHeight()) * 0.96f);

        // Zooms out to 85% of the current zoom value and scrolls up by 50.
        int zoom_level = zoomBar.getValue();
        zoomBar.setValue((int) (zoom_level * 0.85));

        int vertical_level = verticalBar.getValue();
        verticalBar.setValue(vertical_level - 50);


        c.add(this, BorderLayout.CENTER);
        c.add(topPanel, BorderLayout.NORTH);
        c.add(getVerticalBar(), BorderLayout.EAST);
        c.add(getHorizontalBar(), BorderLayout.SOUTH);


        // Closing disposes this window only; it does not exit the JVM.
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        win.setSize(new Dimension(width, height));
        win.setLocationRelativeTo(null);
        win.setVisible(true);
    }
		
	/**
	 * Button text names the current arc style: Curve while bundling, Arc otherwise.
	 */
	private void toggleBundleButtonLabel() {
		String label = "Curve";
		if (!Bundle) { 
			label = "Arc"; 		
		}
		bundleButton.setText(label);
	}
	private void toggleArcColorButtonLabel() {
		String label = "Color by Cluster";
		if (!ColorArcByCluster) {
			label = "Color by Source";
		}
		arcColorButton.setText(label);		
	}
	/**
	 * Shows the notice first, then flips the level; the label reads J ⇒ C at journal level and C ⇒
	 * J at cluster level. Trajectories already cached on their overlays keep the level they were
	 * built with.
	 */
	private void changePathLevels() {
		JOptionPane.showMessageDialog(null, "New level will be used when you add new overlays.\nTo apply to the current overlay, please clear the overlay and add it again.");
		TrajectoryAtJournalLevel = !(TrajectoryAtJournalLevel);
		String label = "C \u21d2 J";
		if (TrajectoryAtJournalLevel) {
			label = "J \u21d2 C";
		}
		pathLevelButton.setText(label);			
	}
	/**
	 * Button text names the active scale first: YR ⇒ MTH while YEAR, MTH ⇒ YR while MONTH.
	 */
	private void toggleTimeScale() {
		JOptionPane.showMessageDialog(null, "New time scale will be used when you add new overlays.\nTo apply to the current overlay, please clear the overlay and add it again.");
		String label = "YR \u21d2 MTH";
		// TimeScale is YEAR or MONTH; it is read while a WOS overlay is parsed, so
		// overlays already loaded keep the keys they were built with.
		if (TimeScale == YEAR) {
			TimeScale = MONTH; 
			label = "MTH \u21d2 YR";	
		}
		else {
			TimeScale = YEAR; 
		}
		toggleTimeScaleButton.setText(label);			
	}
	
	/**
	 * Adds an overlay whose citing titles are the label values found in a GraphML-style file; no
	 * links are set on it. The call is refused once overlays reach the number of named colors.
	 */
	private void addOverlayGML() {
		if(listOfOverlays.size() == colors.size()) {
			JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
			return;
		}
		FileReader fr = null;		
		try {//collect the labels found in the selected GraphML file as the overlay titles
	        	// Base true makes selectFile return the bundled resource file instead of asking
	        	// the user.
	        	File file = this.selectFile(true, null);
			String name = file.getAbsolutePath();
	        	Overlay o = new Overlay(name);
			fr = new FileReader(file); //platform default charset
			BufferedReader br = new BufferedReader(fr);		
			String line;
			Set<String> newOverlay = new HashSet<>();
			while ((line = br.readLine()) != null) { 
				line = line.trim();
				// Label lines are matched after trimming; the 18-character opening tag is cut and
				// every closing data tag removed, leaving only the label text.
				if(line.startsWith("<data key=\"label\">")) {
					line = line.substring(18);
					line = line.replaceAll("</data>", "");
					newOverlay.add(line);
				}
			}
			o.setTitlesOfcitingJournals(newOverlay);
                	String arcColorName="black";
                	arcColorName = JOptionPane.showInputDialog(null, 
                	"Choose a color for the new overlay:\n"  +
                	"red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta", "black");
                	// Cancel yields null and becomes blue; a name not in colors also gives blue,
                	// while the typed name is still stored as the arc color name.
                	if (arcColorName == null) arcColorName = "blue";
                	if (colors.containsKey(arcColorName.toLowerCase())) {  
                        	o.setOverlayColor(colors.get(arcColorName.toLowerCase()));
                	}
                	else {//use blue as the default color.
                        	o.setOverlayColor(Color.blue);
                	}	
			o.setArcColorName(arcColorName);
			listOfOverlays.add(o);
		} catch (IOException ex) {
			System.err.println("JournalsBaseMap(1978): " + ex.getMessage());
		} finally {
			// A return inside finally ends the method when the file was never opened; otherwise
			// the reader is closed.
			if (fr == null)
				return;
			try {
				fr.close();
			} catch (IOException ex) {
				System.err.println("JournalsBaseMap(1984): " + ex.getMessage());
			}
		}
	}

	/**
	 * Builds an overlay from a directory of Web of Science tagged records: citing sources (SO)
	 * with article and author counts, cited sources from CR references with citation counts, links
	 * from each SO to its cited sources, and per-period lists for trajectories. A record is
	 * flushed at its BP line. The layer is appended and metrics refreshed only when at least one
	 * file was opened.
	 */
	private void addOverlayWOS() {
		if(listOfOverlays.size() == colors.size()) {
			JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
			return;
		}
		//links from each citing source to the set of cited sources
		HashMap<String,Set<String>> links_in_current_layer = new HashMap<String,Set<String>>();
                String startingDir = "D:\\Data\\SolveNor178Citedby581\\data_top500";
		
		FileReader fr = null;				
		Overlay o = null;
		try {//ask the user to select a directory instead
		        File dir = selectFile(false, startingDir);
		        if (!dir.isDirectory()) {
				echo(1424, "invalid selection.");
				return;
		        }
			String name = dir.getAbsolutePath();
	        	o = new Overlay(name);
			TreeMap<String, ArrayList<String>> year2citingSOs = new TreeMap<String, ArrayList<String>>();
			TreeMap<String, ArrayList<String>> year2citedSOs = new TreeMap<String, ArrayList<String>>();
			
			// Only files accepted by InputFilenameFilter are read; each gets its own reader, and
			// the record fields start empty for each file.
			File[] files = dir.listFiles(new InputFilenameFilter());
			Set<String> newOverlay_citing = new HashSet<>();
			Set<String> newOverlay_cited = new HashSet<>();			
			for (File file : files) {
				fr = new FileReader(file); //platform default charset
            	        echo(1439, "Processing " + file.getName() + " out of " + files.length + " files");
				BufferedReader br = new BufferedReader(fr);		
				String line;
              	          	String au = "";
                  	      	String month = "";
	  	                String py = "";
		                String so = "";
			        String j9 = "";
		                String vl = "";
		                String bp = "";           
				Set<String> local_refs = new HashSet<String>();
				ArrayList<String> authors = new ArrayList<String>();							
				while ((line = br.readLine()) != null) { 
					line = line.trim();
					// AU holds the first author, with commas removed; following raw lines up to AF
					// or TI are further authors with their 3-character indent cut. The list size
					// becomes the author count credited at SO.
					if(line.startsWith("AU ")) {
						au = line.substring(3);
						au = au.replaceAll(",", "");
						authors.clear();
						authors.add(au);
						while ((line = br.readLine()) != null) {
							if (line.startsWith("AF ") || line.startsWith("TI ")) break;
							au = line.substring(3);
							authors.add(au);
						}												
					} else if(line.startsWith("J9 ")) {
						j9 = line.substring(3);
					} else if(line.startsWith("SO ")) {
						so = line.substring(3).toUpperCase();
						line = br.readLine();
						if (line != null && !line.startsWith("LA ")) 
							so += (" "+line.substring(3).toUpperCase());
						newOverlay_citing.add(so);
						o.updateCitingJournalsNumArticles(so, 1);
						o.updateCitingJournalsNumAuthors(so, authors.size());
						authors.clear();
					} else if(line.startsWith("VL ")) {
						vl = line.substring(3);
					} else if(line.startsWith("CR ")) {
						// References run from this line through the continuation lines until NR;
						// each one's source is taken by getSOfromCR, and continuation references
						// without a source field are skipped.
						String cr = line.substring(3).toUpperCase();
						String _so = getSOfromCR(cr);
						local_refs.add(_so);
						o.updateCitedJournalsTimesCited(_so, 1);
						while ((line = br.readLine()) != null) {
							if (line.startsWith("NR ")) break;
							cr = line.substring(3).toUpperCase();
							_so = getSOfromCR(cr);
							if (_so != null) {
								local_refs.add(_so);
								o.updateCitedJournalsTimesCited(_so, 1);					
							}
						}
					} else if(line.startsWith("PD ")) {
						// In month mode the record is filed under year and month, so PD MAR 15
						// after PY 2010 gives the key 2010 03.
						if (TimeScale == MONTH) {
							month = parseForPublicationMonth(line.substring(3).toUpperCase());
							// Uses py as already read in this record; if PY has not appeared yet,
							// the PY line files the record instead.
							if (py.isEmpty()) continue;
							String key = py + " " + month;
							ArrayList<String> SOs = new ArrayList<String>();
					                if (year2citingSOs.containsKey(key)) {
					                	SOs = year2citingSOs.get(key);
					                }				
					                SOs.add(so);				
					                year2citingSOs.put(key, SOs);										
						}
					} else if(line.startsWith("PY ")) {
						// In year mode the key is the year alone, such as 2010; in month mode it
						// joins the most recently parsed month.
						py = line.substring(3);
						String key = py;
						if (TimeScale == MONTH) {
							key = py + " " + month;
						}
						ArrayList<String> SOs = new ArrayList<String>();
		                                if (year2citingSOs.containsKey(key)) {
		                                	SOs = year2citingSOs.get(key);
		                                }				
		                                SOs.add(so);				
		                                year2citingSOs.put(key, SOs);
					} else if(line.startsWith("BP ")) {
						// BP closes a record: its distinct references join the cited titles and
						// are merged into this SO's link set, and that merged set, including
						// earlier links of the same SO, is appended to the year's cited list, by
						// year even in month mode. The fields are then reset, except month.
						bp = line.substring(3);
						if (local_refs.size() > 0) {
							newOverlay_cited.addAll(local_refs);
							//merge with the links already recorded for this source
							if (links_in_current_layer.containsKey(so)) {
								local_refs.addAll(links_in_current_layer.get(so));
							}
							HashSet<String> set = new HashSet<String>();
							set.addAll(local_refs);
							links_in_current_layer.put(so, set);		
																																
							ArrayList<String> SOs = new ArrayList<String>();
			                                if (year2citedSOs.containsKey(py)) {
			                                	SOs = year2citedSOs.get(py);
			                                }				
			                                SOs.addAll(local_refs);
							year2citedSOs.put(py, SOs);
							local_refs.clear();						
						}
						au = ""; py = ""; so = ""; j9 = ""; vl = ""; bp = "";					
					}
				}//ends of pass, reach end of file					
				br.close();
			}//ends of each file
			// Copies are handed to the overlay before the working sets are cleared, so clearing
			// them does not empty the overlay's titles.
			Set<String> set1 = new HashSet<String>();
			set1.addAll(newOverlay_citing);
			o.setTitlesOfcitingJournals(set1);
			Set<String> set2 = new HashSet<String>();
			set2.addAll(newOverlay_cited);
			o.setTitlesOfcitedJournals(set2);
			newOverlay_citing.clear();
			newOverlay_cited.clear();
			o.setYear2citingSOs(year2citingSOs);
			o.setYear2citedSOs(year2citedSOs);	
        		// Default answer is red; cancel or an unknown name gives blue, as in the other
        		// loaders.
        		String color = JOptionPane.showInputDialog(null, 
        			"Choose a color for the new overlay:\n"  +
        			"red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta", "red");
        		if (color == null) color = "blue";
        		if (colors.containsKey(color.toLowerCase())) {  
                		o.setOverlayColor(colors.get(color.toLowerCase()));
        		}
        		else {//use blue as the default color.
                		o.setOverlayColor(Color.blue);
        		}	
			o.setArcColorName(color);
		} catch (IOException ex) {
			Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
		} finally {
			if (fr == null)
				return;
			try {
				fr.close();
			} catch (IOException ex) {
				Logger.getLogger(GraphMLView.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
		
		// Links are attached only after every file has been read.
		o.setLinks(links_in_current_layer);
		listOfOverlays.add(o);
		updateMetrics();
		System.err.println("JournalsBaseMap(2197): Metrics:\n" + metrics.toString());
	}
	
	/**
	 * Builds a patent overlay from a MySQL database for one organization: citing IPC codes by
	 * filing year, cited IPC codes by the citing patent's filing year, and links from each citing
	 * IPC to the IPCs its cited patents carry. Cancelling the name prompt, or a database that is
	 * not ready, leaves the overlays unchanged.
	 */
	private void addOverlayFromComets() {
		if(listOfOverlays.size() == colors.size()) {
			JOptionPane.showMessageDialog(null, "The maximum number of overlays has reached.");
			return;
		}
		//links from each citing IPC to the set of cited IPCs
		HashMap<String,Set<String>> links_in_current_layer = new HashMap<String,Set<String>>();			
		Overlay o = null;
                String name = JOptionPane.showInputDialog(null, "Enter the name of an organization (e.g. PFIZER or MERCK)");        	
	        o = new Overlay(name);
		TreeMap<String, ArrayList<String>> year2citingSOs = new TreeMap<String, ArrayList<String>>();
		TreeMap<String, ArrayList<String>> year2citedSOs = new TreeMap<String, ArrayList<String>>();			
		Set<String> newOverlay_citing = new HashSet<>();
		Set<String> newOverlay_cited = new HashSet<>();			
		Set<String> local_refs = new HashSet<String>();
		if (name == null) {
			return;
		}
		//Use MySQL for COMETS
		MySQLDB db = new MySQLDB("comets");	
		if (!db.IsReady()) {
			JOptionPane.showMessageDialog(null, "Make sure the MySQL database is running properly on your localhost. Then try again.");
			return;
		}
		String org = "JOHNSON JOHNSON"; 
		org = name.toUpperCase();
		// IPC level follows the base map, 4 with the IPC4 files and 3 otherwise; both queries take
		// an upper limit of 1000.
		int ipc_level = 3;
		if (IPC4) {
			ipc_level = 4;
		}
		int upperLimit = 1000;
		Map<String, Patent> citingPatents = db.getCitingPatents(org, upperLimit, ipc_level);
		Map<String, Map<String, Patent>> citedPatents = db.getCitedPatents(org, upperLimit, ipc_level);
		db.close();
		// Only citing patents present in both result maps contribute links.
		for (String pid_citing: citedPatents.keySet()) {						
			if (!citingPatents.containsKey(pid_citing)) {
				continue;
			}
			//pid_citing is in citingPatents
			Patent citing_patent = citingPatents.get(pid_citing);
			ArrayList<String> sourceIPCs = citing_patent.getIpcs();
			String citing_year = citing_patent.getFiling_year();
			Map<String, Patent> cited = citedPatents.get(pid_citing);
			for (String pid_cited: cited.keySet()) {				
				Patent cited_patent = cited.get(pid_cited);
				ArrayList<String> targetIPCs = cited_patent.getIpcs();
				// Target IPCs collect across all cited patents of this citing patent, and each
				// source IPC then gets that union merged with its earlier links. Example: source
				// IPCs A and B citing patents carrying C and D each link to C and D.
				local_refs.addAll(targetIPCs);
				ArrayList<String> IPCs = new ArrayList<String>();
				// Cited IPCs are filed under the citing patent's filing year with duplicates kept,
				// so trajectory averages weight repeated codes more.
				if (year2citedSOs.containsKey(citing_year)) {
					IPCs = year2citedSOs.get(citing_year);
				}
				IPCs.addAll(cited_patent.getIpcs());
				year2citedSOs.put(citing_year, IPCs);				
			}
			if (local_refs.size() > 0) {
				newOverlay_cited.addAll(local_refs);
				for (String sIPC: sourceIPCs) {
					//merge with the links already recorded for this IPC
					HashSet<String> temp_set = new HashSet<String>();
					temp_set.addAll(local_refs);
					if (links_in_current_layer.containsKey(sIPC)) {
						temp_set.addAll(links_in_current_layer.get(sIPC));
					}
					links_in_current_layer.put(sIPC, temp_set);					
				}														
				local_refs.clear();						
			}//ends of adding if refs are not empty							
		}
		// Every citing patent, linked or not, adds its IPCs to the citing titles and to its filing
		// year's list.
		for (String pid: citingPatents.keySet()) {
			Patent p = citingPatents.get(pid);
			newOverlay_citing.addAll(p.getIpcs());
			String year = p.getFiling_year();
			ArrayList<String> IPCs = new ArrayList<String>();
			if (year2citingSOs.containsKey(year)) {
				IPCs = year2citingSOs.get(year);
			}
			IPCs.addAll(p.getIpcs());
			year2citingSOs.put(year, IPCs);			
		}			
		Set<String> set1 = new HashSet<String>();
		set1.addAll(newOverlay_citing);
		o.setTitlesOfcitingJournals(set1);
		Set<String> set2 = new HashSet<String>();
		set2.addAll(newOverlay_cited);
		o.setTitlesOfcitedJournals(set2);
		newOverlay_citing.clear();
		newOverlay_cited.clear();			
		o.setYear2citingSOs(year2citingSOs);
		o.setYear2citedSOs(year2citedSOs);	
        	String color = JOptionPane.showInputDialog(null, 
        		"Choose a color for the new overlay:\n"  +
        		"red, green, yellow, blue, pink, orange, black, white, darkgray, gray, cyan, magenta");
        	if (color == null) color = "blue";
        	if (colors.containsKey(color.toLowerCase())) {  
                	o.setOverlayColor(colors.get(color.toLowerCase()));
        	}
        	else {//use blue as the default color.
                	o.setOverlayColor(Color.blue);
        	}	
		o.setArcColorName(color);		
		o.setLinks(links_in_current_layer);		
		listOfOverlays.add(o);
		updateMetrics();		
		System.err.println("JournalsBaseMap(2323): Metrics:\n" + metrics.toString());
	}

	/**
	 * Uses the first three characters, so MAR 15 becomes MAR and then 03; unknown or short forms
	 * such as SPRING or MA give 00.
	 */
	private String parseForPublicationMonth(String monthInWord) {
		if (monthInWord.length() > 3) {
			monthInWord = monthInWord.substring(0, 3);
		}
		if(monthNameConversionTable.containsKey(monthInWord)) {
			return monthNameConversionTable.get(monthInWord);
		}
		else {
			return "00"; //unknown month
		}
	}
	
	/**
	 * Resetting ArcsReady makes the next paint recount arc labels; the caches are left for the
	 * caller's refreshCache.
	 */
	private void clearOverlays() {
		listOfOverlays.clear();
		ArcsReady = false;
	}
			    
	/**
	 * Opens a color chooser in its own window; each selection change recolors the background at
	 * once, with no confirm step. The chooser is kept in jcc, which the listener reads.
	 */
	private void setBackgroundColor() {
		jcc = new JColorChooser();
    		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
        		@Override
        		public void stateChanged(ChangeEvent e) {
            			Color c = jcc.getColor();
        			setBackgroundColor(c);		
        			repaint();
        		}
    		});
    		JFrame frame = new JFrame("SolveNor - Choose the Background Color");
    		frame.getContentPane().add(jcc);
    		frame.pack();
    		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    		frame.setLocationRelativeTo(null);
    		frame.setVisible(true);					
	}

	/**
	 * Same pattern as setBackgroundColor, for the cluster label text color; paintClusterLabels
	 * reads it on each paint, so no cache refresh is needed.
	 */
	private void setClusterLabelColor() {
		jcc = new JColorChooser();
    		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
        		@Override
        		public void stateChanged(ChangeEvent e) {
            			Color c = jcc.getColor();
        			setClusterLabelColor(c);		
        			repaint();
        		}
    		});
    		JFrame frame = new JFrame("SolveNor - Choose the Color for Cluster Labels");
    		frame.getContentPane().add(jcc);
    		frame.pack();
    		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    		frame.setLocationRelativeTo(null);
    		frame.setVisible(true);					
	}
    
	/**
	 * Same pattern for the cluster label outline color, also read on each paint.
	 */
	private void setClusterLabelOutlineColor() {
		jcc = new JColorChooser();
    		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
        		@Override
        		public void stateChanged(ChangeEvent e) {
            			Color c = jcc.getColor();
        			setClusterLabelOutlineColor(c);		
        			repaint();
        		}
    		});
    		JFrame frame = new JFrame("SolveNor - Choose the Outline Color for Cluster Labels");
    		frame.getContentPane().add(jcc);
    		frame.pack();
    		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    		frame.setLocationRelativeTo(null);
    		frame.setVisible(true);					
	}
	    
	/**
	 * Same pattern for CocitationLinkColor.
	 */
	private void setCocitationLinkColor() {
		jcc = new JColorChooser();
    		jcc.getSelectionModel().addChangeListener(new ChangeListener() {
        		@Override
        		public void stateChanged(ChangeEvent e) {
            			Color c = jcc.getColor();
        			setCocitationLinkColor(c);		
        			repaint();
        		}
    		});
    		JFrame frame = new JFrame("SolveNor - Choose the Outline Color for Cluster Labels");
    		frame.getContentPane().add(jcc);
    		frame.pack();
    		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    		frame.setLocationRelativeTo(null);
    		frame.setVisible(true);					
	}
	
	private void setCocitationLinkColor(Color c) {
		CocitationLinkColor = c;
	}
	
	private void setClusterLabelOutlineColor(Color c) {
		clusterLabelOutlineColor = c;
	}

	private void setClusterLabelColor(Color c) {
		clusterLabelColor = c;
	}
	
	private void setBackgroundColor(Color c) {
		setBackground(c);
	}
    
	/**
	 * Returns the trimmed third comma field of a reference, so X Y, 2001, J APPL SCI, V5 gives J
	 * APPL SCI; fewer than three fields gives null.
	 */
	private String getSOfromCR(String ref) {
		ref = ref.trim();
		String items[] = ref.split(",");
		if ( items.length> 2) {
			return items[2].trim();
		}
		else {//no source field in this reference
		    return null;  
		}			
	}	
	
	/**
	 * Flips between filled and outlined journal circles.
	 */
	private void toggleFill() {
		if (Fill) Fill = false;
		else Fill = true;
	}

	private void changeLineAlphaValue(float f) {
		arcAlpha = f;
	}
	
	/**
	 * Read on each paint, so the ellipse sizes follow on the repaint the spinner triggers.
	 */
	private void updateCitationSourceCircleScale(float f) {
		citationSourceCircleScale = f;
	}	

	private void updateCitationTargetCircleScale(float f) {
		citationTargetCircleScale = f;
	}

	/**
	 * Toggled by the Cocitation Links button and read by the arc painters.
	 */
	private boolean ShowCocitationLinks = false;

	/**
	 * Both path flags decide whether a missing trajectory is computed in paintPaths, not only
	 * whether it is drawn.
	 */
	private boolean ShowCitingPath = false;
	private boolean ShowCitedPath = false;

	/* bounds for paths */
	private int shiftLeft = 0;
	/**
	 * Hold the x of the last trajectory bar plus 5, rewritten by _paintPaths and zeroed at the
	 * start of each paintPaths.
	 */
	private int shiftRight = 0;

	/**
	 * For each overlay, computes missing trajectories once and caches them on the overlay, then
	 * draws those switched on. A trajectory point per period is the average position of that
	 * period's titles found in the base map, or of their cluster centroids at cluster level.
	 * Periods follow the TreeMap's string order, which is chronological for fixed-width years and
	 * two-digit months.
	 */
	private void paintPaths(Graphics2D gg) {

		int layers = listOfOverlays.size();

		shiftLeft = 0;
		shiftRight = 0;

		StringBuilder trajectoryLabels = new StringBuilder();

		for (int layer = 0; layer < layers; layer ++) {

			Overlay o = listOfOverlays.get(layer);

			ArrayList<Point> Ps = o.getCitingTrajectory();
			ArrayList<Point> Qs = o.getCitedTrajectory();

			Color trajectoryColor1 = o.getCitingTrajectoryColor();
			Color trajectoryColor2 = o.getCitedTrajectoryColor();

			String citingBeginYear = o.getCitingPathBeginYear();
			String citingEndYear = o.getCitingPathEndYear();
			String citedBeginYear = o.getCitedPathBeginYear();
			String citedEndYear = o.getCitedPathEndYear();

			// An already built but empty trajectory skips the whole layer, including the other
			// direction.
			if (Ps != null && Ps.isEmpty()) {
				continue;
			}

			if (Qs != null && Qs.isEmpty()) {
				continue;
			}

			// Ps is null until first built, so the computation runs once per overlay and only
			// while citing paths are shown.
			if ((Ps == null) && ShowCitingPath) {

				// The citing trajectory takes the overlay's own color.
				trajectoryColor1 = listOfOverlays.get(layer).getOverlayColor();

				TreeMap<String, ArrayList<String>> year2citingSOs = o.getYear2citingSOs();

				if (year2citingSOs == null || year2citingSOs.isEmpty()) {
					continue;
				} else {

					Iterator years = year2citingSOs.keySet().iterator();
					Ps = new ArrayList<Point>();

					String year = "";
					int _total_citing = year2citingSOs.keySet().size();
					int _count_citing = 0;

					while (years.hasNext()) {

						year = (String) years.next();

						// The begin year is the first period key; the end year set below is the
						// last key visited, even if that period produced no point.
						if (citingBeginYear == null)
							citingBeginYear = year;

						ArrayList<String> SOs = year2citingSOs.get(year);

						Set<String> keys = journals_citing.keySet();
						Set<String> matchedKeys = new HashSet<String>(keys);
						// Only titles present in the base map survive; retainAll on SOs edits the
						// overlay's stored list in place, so unmatched titles are gone from it
						// afterwards.
						matchedKeys.retainAll(SOs);

						_count_citing ++;
						System.err.println("JournalsBaseMap(2538): " + _count_citing + " of " + _total_citing + " years. Citing SOs matched: " + matchedKeys.size());

						SOs.retainAll(matchedKeys);

						int size = SOs.size();

						if (size == 0) {
							continue;
						}

						// Duplicates weight the average: A at (100,200) twice and B at (300,400)
						// once give (500/3, 800/3), cast to (166, 266).
						double Cx = 0;
						double Cy = 0;
						double total = 0;

						HashSet<ClusterInfo> visitedClusters = new HashSet<ClusterInfo>();

						for (Iterator<String> sos = SOs.iterator(); sos.hasNext(); ) {

							String so = sos.next();

							if (!journals_citing.containsKey(so)) {
								System.err.println("JournalsBaseMap(2551): citing source not found: " + so);
								continue;
							}

							// Titles are already uppercase from the loaders; uppercasing again
							// keeps the lookup in line with the uppercased base-map keys.
							String id = journals_citing.get(so.toUpperCase());
							Journal jrn = citing_id2jrn.get(id);

							if (jrn != null) { // in case this journal isn't in the citing list

								if (TrajectoryAtJournalLevel) {
									Cx += jrn.getX();
									Cy += jrn.getY();
									total ++;
								}
								else { // get centroid of cluster for this trajectory to traverse between

									String cid = jrn.getCluster_Blondel();
									// At cluster level only labelled clusters count; a journal in
									// a cluster without ClusterInfo adds nothing.
									if (cluster_info_map_citing_blondel.containsKey(Integer.parseInt(cid))) {

										ClusterInfo cInfo = cluster_info_map_citing_blondel.get(Integer.parseInt(cid));
										visitedClusters.add(cInfo);
										Cx += cInfo.getCentroid().getX();
										Cy += cInfo.getCentroid().getY();
										total ++;

									}
								}
							}

						}

						// A sum of 0 means nothing resolved and total is 0, so no point is added
						// and no division by zero happens.
						if ((Cx + Cy) > 0) {

							Point p = new Point((int) (Cx / total), (int) (Cy / total));
							Ps.add(p);

							/* compute Euclidean distance from this bundle to each visited cluster */
							Iterator clusters = visitedClusters.iterator();

							// Finds, among clusters visited this period, the one nearest the new
							// point within 5000 px and records its LLR label with the period;
							// visitedClusters stays empty at journal level.
							double nearest_distance = 5000;
							ClusterInfo nearest_cluster = null;
							while (clusters.hasNext()) {

								ClusterInfo c = (ClusterInfo) clusters.next();
								double distance = p.distance(c.getCentroid().getX(), c.getCentroid().getY());
								if (distance < nearest_distance) {
									nearest_distance = distance;
									nearest_cluster = c;
								}

							}

							if (nearest_cluster != null) {
								trajectoryLabels.append(year + "\t" + nearest_cluster.getLabelByLLR() + "\n");
							}

						}

					}


					citingEndYear = year;
					// The path is cached on the overlay, so later toggles of time scale or level
					// leave it unchanged, as the notices on those buttons say.
					o.setCitingTrajectory(Ps);
					o.setCitingTrajectoryColor(trajectoryColor1);
					o.setCitingPathBeginYear(citingBeginYear);
					o.setCitingPathEndYear(citingEndYear);

				} // end if-else citing SOs exists

			} // end if creating citing trajectory


			// Cited trajectories mirror the citing case but resolve titles through the cited maps,
			// use year keys only and record no cluster labels.
			if (Qs == null && ShowCitedPath) {

				trajectoryColor2 = listOfOverlays.get(layer).getOverlayColor();

				TreeMap<String, ArrayList<String>> year2citedSOs = o.getYear2citedSOs();

				if (year2citedSOs == null || year2citedSOs.isEmpty()) {
					continue;
				} else {

					Iterator years = year2citedSOs.keySet().iterator();
					Qs = new ArrayList<Point>();

					String year = "";
					int _total = year2citedSOs.keySet().size();
					int _count = 0;

					while (years.hasNext()) {

						year = (String) years.next();

						if (citedBeginYear == null)
							citedBeginYear = year;

						ArrayList<String> SOs = year2citedSOs.get(year);

						Set<String> keys = journals_cited.keySet();
						Set<String> matchedKeys = new HashSet<String>(keys);
						matchedKeys.retainAll(SOs);

						_count ++;
						System.err.println("JournalsBaseMap(2640): " + _count + " of " + _total + " years. Cited SOs matched: " + matchedKeys.size());

						SOs.retainAll(matchedKeys);

						int size = SOs.size();

						if (size == 0) {
							continue;
						}

						double Cx = 0;
						double Cy = 0;
						double total = 0;

						for (Iterator sos = SOs.iterator(); sos.hasNext(); ) {

							String so = (String) sos.next();

							if (!journals_cited.containsKey(so)) {
								System.err.println("JournalsBaseMap(2651): cited source not found: " + so);
								continue;
							}

							String id = journals_cited.get(so.toUpperCase());
							Journal jrn = cited_id2jrn.get(id);

							if (jrn != null) { // in case this journal isn't in the cited list

								if (TrajectoryAtJournalLevel) {
									Cx += jrn.getX();
									Cy += jrn.getY();
									total ++;
								} else { // get centroid of cluster for this trajectory to traverse between

									String cid = jrn.getCluster_Blondel();

									if (cluster_info_map_cited_blondel.containsKey(Integer.parseInt(cid))) {

										ClusterInfo cInfo = cluster_info_map_cited_blondel.get(Integer.parseInt(cid));

										Cx += cInfo.getCentroid().getX();
										Cy += cInfo.getCentroid().getY();

										total ++;

									}
								}
							}

						}

						if ((Cx + Cy) > 0) {

							Point p = new Point((int) (Cx / total), (int) (Cy / total));
							Qs.add(p);

						}

					}


					citedEndYear = year;
					o.setCitedTrajectory(Qs);
					o.setCitedTrajectoryColor(trajectoryColor2);
					o.setCitedPathBeginYear(citedBeginYear);
					o.setCitedPathEndYear(citedEndYear);

				} // end if-else cited SOs exists

			} // end if creating cited trajectory


			// paint both trajectories
			if (ShowCitingPath) {
				// Both trajectories are drawn after they are built; the layer index is passed so
				// bars of different overlays do not overlap.
				_paintPaths(gg, layer, trajectoryColor1, Ps, o.getCitingPathBeginYear(), o.getCitingPathEndYear());
			}


			if (ShowCitedPath) {
				_paintPaths(gg, layer, trajectoryColor2, Qs, o.getCitedPathBeginYear(), o.getCitedPathEndYear());
			}


		}// end for all layers
	}

	/**
	 * Turning a path on triggers trajectory building on the next paint for overlays that lack one.
	 */
	public boolean isShowCitingPath() {
		return ShowCitingPath;
	}

	public void setShowCitingPath(boolean ShowCitingPath) {
		this.ShowCitingPath = ShowCitingPath;
	}

	public boolean isShowCitedPath() {
		return ShowCitedPath;
	}

	public void setShowCitedPath(boolean ShowCitedPath) {
		this.ShowCitedPath = ShowCitedPath;
	}

	/**
	 * Draws the trajectory as gradient segments from dark gray to the trajectory color, plus, per
	 * segment, a vertical bar in the top strip whose length equals the segment length, then a dot
	 * and year labels at the ends. Color, paint and stroke are restored at the end; the composite
	 * stays at 0.8.
	 */
	private void _paintPaths(Graphics2D gg, int overlay_layer, Color trajectoryColor, ArrayList<Point> Points, String beginYear, String endYear) {

		int pathWidth = 3;
		Stroke stroke = new BasicStroke(pathWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, null, 0f);
		Color currentColor = gg.getColor();
		Stroke currentStroke = gg.getStroke();
		Paint currentPaint = gg.getPaint();

		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));        
		gg.setColor(trajectoryColor);
		gg.setStroke(stroke);

		int size = Points.size();

		// paint trajectory
		for (int i = 0; i < size - 1; i++) {

			Point p1 = Points.get(i);
			Point p2 = Points.get(i + 1);

			int distance = (int) p1.distance(p2);

			int x1 = p1.x;
			int y1 = p1.y;
			int x2 = p2.x;
			int y2 = p2.y;

			GradientPaint gradientpaint = new GradientPaint(x1, y1, Color.darkGray, x2, y2, trajectoryColor, true);
			gg.setPaint(gradientpaint);

			gg.drawLine(x1, y1, x2, y2);

			int gap = 3;

			int u1, v1, u2, v2;
			// Bars start 10 px in, step 3 px per segment and shift 3*size px per layer: layer 1
			// with 5 points puts segment 2 at x = 10 + 6 + 15 = 31. Segments starting right of
			// center add width/2.
			int shift = overlay_layer * gap * size; // offset per layer to avoid collisions when drawing

			if (x1 < width / 2) {

				u1 = 10 + gap * i + shift; 
				v1 = 10;
				u2 = u1;
				// The bar rises from y=10 by the segment's length, so a 40 px step draws from 10
				// to -30.
				v2 = 10 - distance;

			} else {

				u1 = 10 + gap * i + width / 2 + shift;
				v1 = 10;
				u2 = u1;
				v2 = 10 - distance;

			}

			gradientpaint = new GradientPaint(u1, v1, Color.darkGray, u2, v2, trajectoryColor, true);
			gg.setPaint(gradientpaint);
			gg.drawLine(u1, v1, u2, v2);


			shiftLeft = u1 + 5;
			shiftRight = u2 + 5;

		}

		// begin and end markers
		if (Points.size() > 0) {

			Font font = new Font("Calibri", Font.PLAIN, 12);

			int x0 = (Points.get(0)).x;
			int y0 = (Points.get(0)).y;
			// A 6 px dot marks the first point; the year labels are wrapped so an
			// IllegalArgumentException from the outline call is only logged.
			gg.fillOval(x0 - 3, y0 - 3, 6, 6);

			try {

				TextFont.Outline(gg, font, beginYear, x0, y0 - 3, java.awt.Font.BOLD, trajectoryColor, null, 0.8f);

				x0 = (Points.get(size - 1)).x;
				y0 = (Points.get(size - 1)).y;
				TextFont.Outline(gg, font, endYear, x0, y0 - 3, java.awt.Font.BOLD, trajectoryColor, null, 0.8f);

			} catch (IllegalArgumentException e) {
				System.err.println("JournalBaseMap(2794): " + e.getMessage());
			}
		}

		gg.setColor(currentColor); 
		gg.setPaint(currentPaint);
		gg.setStroke(currentStroke);

	}


	/**
	 * Paints the citation arcs together with their source and target ellipses and labels. 
	 * 
	 * @param gg input Graphics2D object
	 */
	private void paintArcs(Graphics2D gg) {

		// Glow color is the background's RGB complement at low alpha (26, 36, 26 out of 255); a
		// background of (0,102,153) gives (255,153,102).
		Color glowingColor = getBackground();

		Color[] focusArray = {
				new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 26), 
				new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 36), 
				new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 26)
		};


		// paint the citation arcs
		Stroke defaultStroke = gg.getStroke();
		gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

		// Two passes per layer: the first draws source and target ellipses and their count labels
		// for each arc, the second draws the arcs themselves, with z-score strokes when everything
		// snaps to centroids.
		int layers = listOfOverlays.size();

		for (int layer = 0; layer < layers; layer ++) {

			// get links for this overlay
			Overlay o = listOfOverlays.get(layer);
			ArrayList<Arc> arcs = o.getArcs();
			HashMap<String, Set<String>> links_of_current_layer = o.getLinks();

			if (links_of_current_layer.isEmpty())
				continue;
			else {

				// get cocitation links for this overlay/layer
				ArrayList<StraightLine> cocitation_links = o.getLineSegments();

				// initialize stroke for drawing normal arcs
				gg.setPaint(listOfOverlays.get(layer).getOverlayColor());
				gg.setStroke (defaultStroke);

				if (arcs == null) {
					continue;
				} else {

					System.err.println("JournalsBaseMap(2837): Processing " + arcs.size() + " arcs (pass 1) ...");

					int total_arcs = arcs.size();
					int _status_tracker = 0;
					int pct = 1;

					for (Arc arc : arcs ) { // process each arc one by one

						// Coloring by cluster replaces the overlay paint set above; otherwise that
						// paint applies.
						if (ColorArcByCluster) {
							gg.setColor(arc.getSourceClusterColor());
						}

						Point p1 = arc.from;
						Point p2 = arc.to;

						arc.getArcLabel();
						arc.getOccurrences();


						/* bundle arcs if necessary */
						if (Bundle) {

							Point c1 = arc.getSourceCentroidPoint(); 
							Point c2 = arc.getTargetCentroidPoint();

							// An end point farther than radiusToSnap from its centroid moves onto
							// it; with 500 most stay, with 0 all move.
							if (p1.distance(c1) > radiusToSnap) {
								p1 = c1;
							}
							if (p2.distance(c2) > radiusToSnap) {
								p2 = c2;
							}

						}


						String fromName = arc.getFromName();
						String toName = arc.getToName();
						int num_articles = arc.getNum_articles();
						int num_authors = arc.getNum_authors();
						int times_cited = arc.getTimes_cited();

						gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.05f));

						/* draw: shadowed circle around source origin */
						Color currentColor = gg.getColor();
						gg.setColor(currentColor.darker().darker());

						/* draw: source circle with shadow */
						int cx = (int) (p1.getX() - num_authors * citationSourceCircleScale / 2);
						int cy = (int) (p1.getY() - num_articles * citationSourceCircleScale / 2);
						Ellipse2D.Double circle = new Ellipse2D.Double(cx, 
								cy, 
								(int) (num_authors * citationSourceCircleScale), 
								(int) (num_articles * citationSourceCircleScale));

						// A 3 px stroke in the glow color is drawn first, then the default outline
						// in the arc color over it.
						float w = 6;
						BasicStroke shadow = new BasicStroke(w - 3);
						gg.setStroke(shadow);
						gg.setColor(focusArray[2].brighter());
						gg.draw(circle);
						gg.setColor(currentColor);
						gg.setStroke(defaultStroke);
						gg.draw(circle);


						/* draw: target ellipse */
						try {

							// Target ellipse is three times wider than tall: 60 citations at scale
							// 0.5 give 30 by 10 px, with the top edge 5 px above p2.
							int cx2 = (int) (p2.getX() - times_cited * citationTargetCircleScale/2);
							int cy2 = (int) (p2.getY() - times_cited * citationTargetCircleScale/6);

							circle = new Ellipse2D.Double(cx2, 
									cy2, 
									(int) (times_cited * citationTargetCircleScale), 
									(int) ((times_cited * citationTargetCircleScale) / 3));

							w = 6;
							shadow = new BasicStroke(w - 3);
							gg.setStroke(shadow);
							gg.setColor(focusArray[2].brighter());
							gg.draw(circle);
							gg.setColor(currentColor);
							gg.setStroke(defaultStroke);
							gg.draw(circle);

						} catch (Exception e) {

							System.err.println("JournalsBaseMap(2916): " + e.getMessage());

						}


						Color textshadow = currentColor.darker().darker().darker();
						float textAlpha = 0.8f;

						/* Label source ellipse with outline */
						if (num_authors >= 5) {
							TextFont.Outline(gg, gg.getFont(), String.valueOf(num_authors), (int) ( p1.getX() - num_authors * citationSourceCircleScale / 2 + 3), (int) (p1.getY()), java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						}

						/* draw or label source ellipse with outline */
						if ((num_articles * citationSourceCircleScale) >= 10) {
							FontMetrics fm = gg.getFontMetrics();
							int x = (int) (p1.getX() - fm.stringWidth("[" + num_articles + "] " + fromName) / 2);
							int y = (int) (p1.getY() - num_articles * citationSourceCircleScale / 2 - 2); // offset by number of citing literature on the top
							TextFont.Outline(gg, gg.getFont(), "[" + num_articles + "] " + fromName, x, y, java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						} else if ((num_articles * citationSourceCircleScale) >= 5) {
							TextFont.Outline(gg, gg.getFont(), String.valueOf(num_articles), (int) ( p1.getX()), (int) (p1.getY() - num_articles * citationSourceCircleScale / 2 - 3), java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						}

						/* Label target ellipse with outline */

						if ((times_cited * citationTargetCircleScale) >= 50) { 
							// draw target origin
							FontMetrics fm = gg.getFontMetrics();
							// Target labels show title and count from a scaled size of 50 and the
							// count alone from 10; the text is centered by half its width.
							int x = (int) (p2.getX() - fm.stringWidth("[" + times_cited + "] " + toName) / 2);
							int y = (int)  (p2.getY() - times_cited * citationTargetCircleScale / 6 - 2);
							TextFont.Outline(gg, gg.getFont(), "[" + times_cited + "] " + toName, x, y, java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						} else if ((times_cited * citationTargetCircleScale) >= 10) {
							TextFont.Outline(gg, gg.getFont(), String.valueOf(times_cited), (int) ( p2.getX()), (int) (p2.getY() - times_cited * citationTargetCircleScale / 6 - 2), java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						}

						gg.setColor(currentColor);
						gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

						gg.setPaint(listOfOverlays.get(layer).getOverlayColor());

						_status_tracker ++;
						// Progress prints at each tenth of the arcs: with 200 arcs, at 20, 40 and
						// so on up to 200.
						if (_status_tracker == (total_arcs * pct/ 10)) {
							System.err.println("JournalsBaseMap(2953): " + pct * 10 + "% completed.");
							pct ++;
						}

					} // end of first pass on arcs

					System.err.println("JournalsBaseMap(2959): Processing " + arcs.size() + " arcs (pass 2) ...");

					/* compute standard scores for the arc strengths */
					computeStandardScoresForArcStrengths(arcLabelFrequencyWeight);

					int count = 0;
					float zScore = 0;

					_status_tracker = 0;
					pct = 1;

					for (Arc arc : arcs ) { // process each arc one by one

						if (ColorArcByCluster) {
							gg.setColor(arc.getSourceClusterColor());
						}

						Point p1 = arc.from;
						Point p2 = arc.to;

						arc.getArcLabel();
						zScore = arc.getzScore();

						count = arc.getOccurrences();

						/* bundle arcs if necessary */
						if (Bundle) {

							Point c1 = arc.getSourceCentroidPoint(); 
							Point c2 = arc.getTargetCentroidPoint();

							if (p1.distance(c1) > radiusToSnap) {
								p1 = c1;
							}
							if (p2.distance(c2) > radiusToSnap) {
								p2 = c2;
							}

							// draw arc start as a small dot
							gg.fillOval((int) p1.getX() - 1, (int) p1.getY() - 1, 2, 2);

							gg.draw(Spline.drawArc(p1, p2, c1, c2));

							// add SanKey arcs
							if (radiusToSnap == 0) {

								// Sankey emphasis needs |z| of at least 1.65 and radiusToSnap of
								// 0; otherwise the spline is drawn plainly.
								if(Math.abs(zScore) >= 1.65) {

									Stroke currentStroke = gg.getStroke();
									gg.setStroke(arc.getSankeyStroke());

									gg.draw(Spline.drawArc(p1, p2, c1, c2));

									gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));

									try {

										gg.setStroke(arc.getTextStroke());
										Color currentColor = gg.getColor();
										gg.setColor(arc.getSourceClusterColor().darker().darker());

										gg.draw(Spline.drawArc(p1, p2, c1, c2));
										gg.setColor(currentColor);

									} catch (IllegalArgumentException e) {

										System.err.println("JournalsBaseMap(3056): " + e.getMessage());

									}

									gg.setStroke(currentStroke);
									gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));
								} else {
									gg.draw(Spline.drawArc(p1, p2, c1, c2));
								}
							} else {
								gg.draw(Spline.drawArc(p1, p2));
							}

							_status_tracker ++;
							if (_status_tracker == (total_arcs * pct/ 10)) {
								System.err.println("JournalsBaseMap(3069): " + pct * 10 + "% completed.");
								pct ++;
							}

						}

					} // end of second pass on arcs

				}

				// display cocitation linkages
				if (ShowCocitationLinks ) { 

					// Co-citation segments are drawn at alpha 0.5 with their own stroke, then the
					// arc alpha is restored.
					gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

					Iterator segments = cocitation_links.iterator();

					while (segments.hasNext()) {
						StraightLine segment = (StraightLine) segments.next();

						gg.setStroke(segment.getStroke());

						Point A = segment.getA();
						Point B = segment.getB();

						gg.drawLine((int) A.getX(), (int) A.getY(), (int) B.getX(), (int) B.getY());

					}

					gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

				}

				gg.setStroke(defaultStroke);

			} // end if binding for this overlay exists
		} // end for all layers

	}
    
	
	
	/**
	 * Builds and caches, on each overlay whose arc list is null, one Arc per link from a resolved
	 * citing journal to a resolved cited journal, plus co-citation segments between the cited
	 * journals of each citing source. Titles resolve through journals_citing or journals_cited and
	 * then the ID maps; while bundling, journals whose cluster has no ClusterInfo are skipped.
	 */
	private void initArcs()
	{
		int layers = listOfOverlays.size();
		
		// Solid 1.5 px for same-cluster pairs, dashed 0.8 px (3 on, 3 off) for pairs across
		// clusters.
		solidStroke = new BasicStroke(1.5f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, null, 0);
		dashedStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);
		
		for( int layer = 0; layer < layers; ++layer ) {
			
			// init arc lists
			Overlay overlay = listOfOverlays.get(layer);		
			HashMap<String, Set<String>> links_of_current_layer = overlay.getLinks();
			
			if( links_of_current_layer.isEmpty() ) {
				continue;
			}
			
			ArrayList<Arc> arcs = overlay.getArcs();		
			ArrayList<StraightLine> cocitation_links = overlay.getLineSegments();
			
			if( arcs == null ) {
				
			
				// for Measurement
				paintArcCount++;
				
				// init and cache arcs
				arcs = new ArrayList<Arc>();
			
				Iterator links = links_of_current_layer.keySet().iterator();
				
				while( links.hasNext() ) {
					String citingID = (String)links.next();
					 
					// Citing titles missing from the base map are dropped.
					if( !journals_citing.containsKey(citingID) )
						continue;
					
					// get source journal
					String sourceID = journals_citing.get(citingID);
					Journal source = citing_id2jrn.get(sourceID);
					
					int x1 = (int)source.getX();
					int y1 = (int)source.getY();
					
					String sourceClusterID = source.getCluster_Blondel();					
					// Cluster IDs must parse as integers; clusters too small to label have no
					// ClusterInfo and are skipped while bundling, since a bundled arc needs both
					// centroids.
					ClusterInfo sourceCluster = cluster_info_map_citing_blondel.get(Integer.parseInt(sourceClusterID));
					
					if( sourceCluster == null && Bundle )
						continue;
					
					Point2D.Double sourceCentroid = sourceCluster == null ? null : sourceCluster.getCentroid();
					
					// get cited journals
					Set<String> targets = links_of_current_layer.get(citingID);
					
					
					// for cocitation lines
					HashMap<String, String> cited_journals_ID2clusterID = new HashMap<String, String>();
					
					for( String citedID : targets ) {
		
						// as in journals_cited
						String targetID = journals_cited.get(citedID);
						
						Journal target = cited_id2jrn.get(targetID);
						
						if( target == null ) {
							continue;
						}
						String targetClusterID = target.getCluster_Blondel();
						// Keyed by journal ID and recorded before the bundling check, so a journal
						// cited twice by this source appears once in co-citation pairs, and a
						// target skipped for arcs can still join them.
						cited_journals_ID2clusterID.put(targetID, targetClusterID);
						
						ClusterInfo targetCluster = cluster_info_map_cited_blondel.get(Integer.parseInt(targetClusterID));

						
						if( targetCluster == null && Bundle )
							continue;
						Point2D.Double targetCentroid = targetCluster == null ? null : targetCluster.getCentroid();
						 
						int x2 = (int)target.getX();
						int y2 = (int)target.getY();
						
						Arc arc = new Arc(new Point(x1, y1), new Point(x2, y2));
						arc.setFromName(source.getTitle_SO());
						arc.setToName(target.getTitle_J9());
						
						
						// Centroids and the source cluster color are set only when bundling with
						// both clusters known; otherwise the arc keeps only its end points.
						if( Bundle && sourceCentroid != null && targetCentroid != null ) {
							Point sourceCentroidPoint = new Point((int)sourceCentroid.getX(), (int)sourceCentroid.getY());
							Point targetCentroidPoint = new Point((int)targetCentroid.getX(), (int)targetCentroid.getY());
							arc.setSourceCentroidPoint(sourceCentroidPoint);
							arc.setTargetCentroidPoint(targetCentroidPoint);
							arc.setSourceClusterColor(clusterColors.get(sourceClusterID));
						}
						
						
						arcs.add(arc);
						
					}
					
					// Adds the number of distinct cited journals of this source found in the base
					// map.
					int involved = cited_journals_ID2clusterID.values().size();
					//for measurement
					metrics.numOfCitingClusters += involved;
			
					
					// compute co-citation links
					if( cocitation_links == null ) {
						cocitation_links = new ArrayList<StraightLine>();
					}
					{
						
						ArrayList<String> list_cited_journal_IDs = new ArrayList<String>();
						Set<String> jrnIDs = cited_journals_ID2clusterID.keySet();
						for(String jid: jrnIDs)
						{
							list_cited_journal_IDs.add(jid);
						}
						float MetricsBetweenClusterLinks = 0;
						float MetricsWithinClusterLinks = 0;
						
						int num_cited_journals = list_cited_journal_IDs.size();
						int xA, yA;
						// Visits each unordered pair once, so 4 cited journals give 6 pairs.
						for( int i = 0; i < num_cited_journals; i++ ){
							String idA = list_cited_journal_IDs.get(i);
							String clusterA = cited_journals_ID2clusterID.get(idA);
							int clusterIDa = Integer.parseInt(clusterA);
							// Journals whose cluster has no ClusterInfo take part in no pairs.
							if(cluster_info_map_cited_blondel.containsKey(clusterIDa)){
								ClusterInfo cA = cluster_info_map_cited_blondel.get(clusterIDa);
							
								// UseClusterLevel measures from the cluster centroid, otherwise
								// from the journal's own position.
								if(UseClusterLevel){
									Point2D.Double c = cA.getCentroid();
									xA = (int)c.x;
									yA = (int)c.y;
								}
								else{
									Journal jA = cited_id2jrn.get(idA);
									xA = (int)jA.getX();
									yA = (int)jA.getY();
								}
								int xB, yB;
								for( int j = i+1; j < num_cited_journals; j++ ) {
									String idB = list_cited_journal_IDs.get(j);
									String clusterB = cited_journals_ID2clusterID.get(idB);
									int clusterIDb = Integer.parseInt(clusterB);
									
									if(cluster_info_map_cited_blondel.containsKey(clusterIDb)){
										ClusterInfo cB = cluster_info_map_cited_blondel.get(clusterIDb);
										
										
										// A pair in different clusters gets a dashed
										// centroid-to-centroid line here and no journal-level
										// line below.
										if(UseClusterLevel)
										{
											//for measurement
										    if( clusterIDa == clusterIDb ) {
										    	MetricsWithinClusterLinks++;
										    	continue;
										    }
									    	
											Point2D.Double c = cB.getCentroid();
									    	xB = (int)c.x;
									    	yB = (int)c.y;
											
									    	 cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), dashedStroke));
									    	 MetricsBetweenClusterLinks++;
									    	 continue;
										}
										Journal jB = cited_id2jrn.get(idB);

										xB = (int)jB.getX();
										yB = (int)jB.getY();

									    // At journal level the line is solid inside one cluster
									    // and dashed across clusters.
									    if( clusterA.equals(clusterB) ) {
									        cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), solidStroke));

									    }
									    else {
									        cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), dashedStroke));

									    }
								
									}
								}
							}
						}
						// Float division: with no within-cluster pairs the ratio prints as
						// Infinity or NaN rather than throwing.
						System.err.println("JournalsBaseMap(3259): between, within, ratio: " + MetricsBetweenClusterLinks + "\t" + MetricsWithinClusterLinks + "\t" + (float)MetricsBetweenClusterLinks/MetricsWithinClusterLinks);
					}
				}		
				
				// Writes the arcs and segments back; later paints find a non-null arc list and
				// skip this layer.
				overlay.setArcs(arcs);
				overlay.setLineSegments(cocitation_links);
				listOfOverlays.set(layer, overlay);
			}
		}
	}
	
	/**
	 * Using the label counts gathered in pass 1, computes z-scores, stamps each arc with its
	 * label, count and z, chooses Sankey and text strokes by z band, and draws the arcs as it
	 * goes. Bands: |z| of 3.1 or more gives 19 px, 2.33 or more 16 px, 1.65 or more 13 px;
	 * positive z is solid, negative dashed; text is 12, 9 or 6 pt.
	 */
	private ArrayList<Arc> initArcsPass2(ArrayList<Arc> _arcs, Graphics2D _gg)
	{
		// precompute arc zScores:
		HashMap<String, Float> zScores = computeStandardScoresForArcStrengths(this.arcLabelFrequencyWeight);
		
		BasicStroke sankeyStroke12 = new BasicStroke(19.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, null, 0);
		BasicStroke sankeyStroke9 = new BasicStroke(16.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, null, 0);
		BasicStroke sankeyStroke6 = new BasicStroke(13.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, null, 0);

		BasicStroke sankeyStrokeDashed12 = new BasicStroke(19.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);
		BasicStroke sankeyStrokeDashed9 = new BasicStroke(16.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);
		BasicStroke sankeyStrokeDashed6 = new BasicStroke(13.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);

			
		int count = 0;
		float zScore = 0;
		int total_arcs = _arcs.size();
		int _status_tracker = 0;
		int pct = 1;
		
		for (int i = 0; i < total_arcs; i++)
		{
			Arc arc = _arcs.get(i);
			
			if(ColorArcByCluster)
			{
				_gg.setColor(arc.getSourceClusterColor());
			}
	
			Point p1 = arc.from;
			Point p2 = arc.to;
			

			String arcLabel = retrieveArcLabel(arc);
			arc.setArcLabel(arcLabel);
			
			// Count and z are stored on the arc so the painter's second pass reads them without
			// recomputing.
			if (this.arcLabelFrequencyWeight.containsKey(arcLabel))
			{
				count = this.arcLabelFrequencyWeight.get(arcLabel);
				zScore = zScores.get(arcLabel);
				arc.setzScore(zScore);
				arc.setOccurrences(count);
			}
			if(Bundle)
			{
				Point c1 = arc.getSourceCentroidPoint();
				Point c2 = arc.getTargetCentroidPoint();
				// split bundling arcs: snap endpoints to cluster centroids beyond the radius
				if(p1.distance(c1) > radiusToSnap )	
				{
					p1 = c1;
				}
				if(p2.distance(c2) > radiusToSnap )
					p2 = c2;
				_gg.fillOval((int)p1.getX()-1,(int)p1.getY()-1,2,2);
				_gg.draw(Spline.drawArc(p1, p2, c1, c2));
				
				if(!ArcsReady){
					if(Math.abs(zScore) >= 3.1){
						if(zScore >= 3.1)
							arc.setSankeyStroke(sankeyStroke12);
						else if(zScore <= -3.1)
							arc.setSankeyStroke(sankeyStrokeDashed12);
						// The text runs along the arc: label, z and frequency, such as A  >--->  B
						// (z=3.4, f=12), padded by 130 spaces on each side.
						arc.setTextStroke(new TextStroke(nSpace(130) + arcLabel + " (z=" + (float)zScore + ", f=" + (int)count + ")" + nSpace(130), new Font("Calibri", Font.PLAIN, 12), true, false));
					}else if(Math.abs(zScore) >= 2.33){
						if(zScore >= 2.33)
							arc.setSankeyStroke(sankeyStroke9);
						else if(zScore <= -2.33)
							arc.setSankeyStroke(sankeyStrokeDashed9);
						arc.setTextStroke(new TextStroke(nSpace(130) + arcLabel + " (z=" + (float)zScore + ", f=" + (int)count + ")" + nSpace(130), new Font("Calibri", Font.PLAIN, 9), true, false));
					}else if(Math.abs(zScore) >= 1.65){
						if(zScore >= 1.65)
							arc.setSankeyStroke(sankeyStroke6);
						else if(zScore <= -1.65)
							arc.setSankeyStroke(sankeyStrokeDashed6);
						arc.setTextStroke(new TextStroke(nSpace(130) + arcLabel + " (z=" + (float)zScore + ", f=" + (int)count + ")" + nSpace(130), new Font("Calibri", Font.PLAIN, 6), true, false));
					}else{
						// Below 1.65 in absolute value no Sankey stroke is kept, and the painter
						// checks for that before adding emphasis.
						arc.setSankeyStroke(null);
					}
					_gg.draw(Spline.drawArc(p1, p2, c1, c2));
					// The label text is drawn only with radiusToSnap 0, in a darker source cluster
					// color at alpha 0.9.
					if(Math.abs(zScore) >= 1.65 && this.radiusToSnap == 0)
					{
						Stroke currentStroke = _gg.getStroke();
			
						//dynamic highlighting based on z-score
						_gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));
						
						_gg.setStroke(arc.getTextStroke());					
						Color currentColor = _gg.getColor();
						_gg.setColor(arc.getSourceClusterColor().darker().darker());
						_gg.draw(Spline.drawArc(p1, p2, c1, c2));
						_gg.setStroke(currentStroke);
						_gg.setColor(currentColor);

						_gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.arcAlpha));
						
					}
				}
			}
			else
				_gg.draw(Spline.drawArc(p1, p2));
			
			
	
			_arcs.set(i, arc);

			_status_tracker++;
			if (_status_tracker == (total_arcs * pct / 10))
			{
				System.err.println("JournalsBaseMap(3461): z-Score Initialization: " + (pct * 10) + "% completed.");
				pct++;
			}
		}
		return _arcs;
		
	} // pass 2 initialization already done

    /**
     * Entry point for arcs from draw(). While ArcsReady is false it clears label counts, recounts
     * every arc's label across layers and runs initArcsPass2 per layer; afterwards ArcsReady stays
     * true and later paints draw only from values stored on the arcs. Pass 1 draws source and
     * target ellipses from the overlay's per-title counts, pass 2 draws the splines.
     */
    private void paintArcsOptimized_v_1_4(Graphics2D gg) {
        Stroke defaultStroke = gg.getStroke();
        if (!ArcsReady) {
            arcLabelFrequencyWeight.clear();
        }

        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

        // process each overlay layer
        int layers = listOfOverlays.size();
        for (int layer = 0; layer < layers; layer++) {
            Overlay o = listOfOverlays.get(layer);
            HashMap<String, Set<String>> links_of_current_layer = o.getLinks();

            // only if the current data layer has links
            if (links_of_current_layer.isEmpty()) {
                continue;
            }

            // only if the layer has arcs
            ArrayList<Arc> arcs = o.getArcs();
            if (arcs != null) {

                // optional
                ArrayList<StraightLine> cocitation_links = o.getLineSegments();

                // general settings for both passes
                gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));
                gg.setPaint(listOfOverlays.get(layer).getOverlayColor()); // it'll be overwritten in color by cluster option
                gg.setStroke(defaultStroke);

                // **** PASS 1: draw circles and citation labels ****
                System.err.println("JournalsBaseMap(3547): Processing " + arcs.size() + " arcs (pass 1) ...");
                int total_arcs = arcs.size();
                int _status_tracker = 0;
                int pct = 1;

                Color glowingColor = getBackground();
                Color[] focusArray = {
                        new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 0x1a),
                        new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 0x24),
                        new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 0x1a)
                };

                for (Arc arc : arcs) {
                    // color by source cluster
                    if (ColorArcByCluster) {
                        gg.setColor(arc.getSourceClusterColor());
                    }

                    Point p1 = arc.from;
                    Point p2 = arc.to;
                    // The label is recomputed from current cluster labels on every paint, even
                    // when counts are not updated.
                    String arcLabel = retrieveArcLabel(arc);

                    // count the occurrences of the same arc label
                    int count = 0;
                    // Counts are taken across all layers only while the arcs are being prepared.
                    if (arcLabelFrequencyWeight.containsKey(arcLabel)) {
                        count = arcLabelFrequencyWeight.get(arcLabel);
                    }
                    count++;
                    if (!ArcsReady) arcLabelFrequencyWeight.put(arcLabel, count);

                    // snap end points to the cluster centroids
                    if (Bundle) {
                        Point c1 = arc.getSourceCentroidPoint();
                        Point c2 = arc.getTargetCentroidPoint();

                        // beyond the snapping distance: use the centroid
                        if (p1.distance(c1) > radiusToSnap) {
                            p1 = c1;
                        }

                        if (p2.distance(c2) > radiusToSnap) {
                            p2 = c2;
                        }
                    }

                    ////////////////////////////////////////////////////////////////////////////////////////////////////
                    // circle sizes encode two separate data: articles, authors
                    boolean UniformSizedCircles = false;
                    if (UniformSizedCircles) {
                        gg.drawOval((int) (p1.getX() - 5), (int) (p1.getY() - 5), 10, 10);
                    } else {
                        String fromName = arc.getFromName();
                        String toName = arc.getToName();

                        // Counts come from the overlay by title: articles and authors for the
                        // citing side, times cited for the cited side.
                        int num_articles = o.getNumArticles(fromName);
                        int num_authors = o.getNumAuthors(fromName);
                        int times_cited = o.getTimesCited(toName);

                        // nearly transparent circles
                        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.05f));

                        Color currentColor = gg.getColor(); // to maintain consistent color scheme for each cluster
                        gg.setColor(currentColor.darker().darker()); // to maintain consistent color scheme for each cluster

                        // Same ellipse geometry as paintArcs; at alpha 0.05, overlapping rings
                        // darken where many sources coincide.
                        int cx = (int) (p1.getX() - (num_authors * citationSourceCircleScale / 2.0F));
                        int cy = (int) (p1.getY() - (num_articles * citationSourceCircleScale / 2.0F));

                        boolean GlowingEffect = true;
                        if (GlowingEffect) {
                            Ellipse2D.Double circle = new Ellipse2D.Double(cx, cy, (int) (num_authors * citationSourceCircleScale), (int) (num_articles * citationSourceCircleScale));

                            float biggestStroke = 6.0F;
                            gg.setStroke(new BasicStroke(biggestStroke - 3.0F));
                            gg.setColor(focusArray[2].brighter());
                            gg.draw(circle);

                            gg.setColor(currentColor);
                            gg.setStroke(defaultStroke);
                            gg.draw(circle);
                        } else {
                            gg.drawOval((int) (p1.getX() - (num_authors * citationSourceCircleScale / 2.0F)), (int) (p1.getY() - (num_articles * citationSourceCircleScale / 2.0F)), (int) (num_authors * citationSourceCircleScale), (int) (num_articles * citationSourceCircleScale));
                        }

                        try {
                            int cx2 = (int) (p2.getX() - (times_cited * citationTargetCircleScale / 2.0F));
                            int cy2 = (int) (p2.getY() - (times_cited * citationTargetCircleScale / 6.0F));

                            GlowingEffect = true;
                            if (GlowingEffect) {
                                Ellipse2D.Double circle = new Ellipse2D.Double(cx2, cy2, (int) (times_cited * citationTargetCircleScale), (int) (times_cited * citationTargetCircleScale / 3.0f));
                                float biggestStroke = 6.0F;
                                gg.setStroke(new BasicStroke(biggestStroke - 3.0F));
                                gg.setColor(focusArray[2].brighter());
                                gg.draw(circle);

                                gg.setColor(currentColor);
                                gg.setStroke(defaultStroke);
                                gg.draw(circle);
                            } else {
                                gg.drawOval(cx2, cy2, (int) (times_cited * citationTargetCircleScale), (int) (times_cited * citationTargetCircleScale / 3.0F));
                            }
                        } catch (Exception e) {
                            System.err.println("JournalsBaseMap(3631): " + e.getMessage());
                        }

                        Color textshadow = currentColor.darker().darker().darker();

                        // if number of authors is 5 or more, show it inside
                        if (num_authors >= 5) {
                            TextFont.Outline(gg, gg.getFont(), String.valueOf(num_authors), (int) (p1.getX() - (num_authors * citationSourceCircleScale / 2.0F) + 3.0), (int) (p1.getY()), 1, currentColor, textshadow, 0.8F);
                        }

                        // article label: count and name above the circle if the scaled size is 10 or more,
                        // otherwise the count alone if it is 5 or more
                        if ((num_articles * citationSourceCircleScale) >= 10) {
                            FontMetrics fm = gg.getFontMetrics();
                            int x = (int) (p1.getX() - (fm.stringWidth("[" + num_articles + "] " + fromName) / 2));
                            int y = (int) (p1.getY() - (num_articles * citationSourceCircleScale / 2.0F) - 2.0);

                            TextFont.Outline(gg, gg.getFont(), "[" + num_articles + "] " + fromName, x, y, 1, currentColor, textshadow, 0.8F);
                        } else if ((num_articles * citationSourceCircleScale) >= 5) {
                            TextFont.Outline(gg, gg.getFont(), String.valueOf(num_articles), (int) (p1.getX()), (int) (p1.getY() - (num_articles * citationSourceCircleScale / 2.0F) - 3.0), 1, currentColor, textshadow, 0.8F);
                        }

                        // same for the target citation label
                        if ((times_cited * citationTargetCircleScale) >= 50) {
                            FontMetrics fm = gg.getFontMetrics();
                            int x = (int) (p2.getX() - (fm.stringWidth("[" + times_cited + "] " + toName) / 2));
                            int y = (int) (p2.getY() - (times_cited * citationTargetCircleScale / 6.0F) - 2.0);

                            TextFont.Outline(gg, gg.getFont(), "[" + times_cited + "] " + toName, x, y, 1, currentColor, textshadow, 0.8F);
                        } else if ((times_cited * citationTargetCircleScale) >= 10) {
                            TextFont.Outline(gg, gg.getFont(), String.valueOf(times_cited), (int) (p2.getX()), (int) (p2.getY() - (times_cited * citationTargetCircleScale / 6.0F) - 2.0), 1, currentColor, textshadow, 0.8F);
                        }

                        // reset color for upcoming arc drawing
                        gg.setColor(currentColor);
                        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));
                        gg.setPaint(listOfOverlays.get(layer).getOverlayColor());
                    }

                    // progress of pass 1
                    _status_tracker++;
                    if (_status_tracker == ((total_arcs * pct) / 10)) {
                        System.err.println("JournalsBaseMap(3535): " + (pct * 10) + "% completed." );
                        pct++;
                    }
                }

                // **** PASS 2: optimized arc drawing ****
                System.err.println("JournalsBaseMap(3678): Processing " + arcs.size() + " arcs (pass 2) ...");

                // Pass 2 setup runs only while preparing; initArcsPass2 also draws each arc, so on
                // that paint arcs are drawn again by the loop below.
                if (!ArcsReady) {
                    arcs = initArcsPass2(arcs, gg);
                }

                int count = 0;
                float zScore = 0.0F;
                _status_tracker = 0;
                pct = 1;

                for (Arc arc : arcs) {
                    // color by source cluster
                    if (ColorArcByCluster) {
                        gg.setColor(arc.getSourceClusterColor());
                    }

                    Point p1 = arc.from;
                    Point p2 = arc.to;
                    arc.getArcLabel();
                    zScore = arc.getzScore();
                    count = arc.getOccurrences();
                    BasicStroke sankeyStroke = arc.getSankeyStroke();
                    TextStroke textStroke = arc.getTextStroke();

                    // bundled arcs run between the cluster centroids
                    if (Bundle) {
                        Point c1 = arc.getSourceCentroidPoint();
                        Point c2 = arc.getTargetCentroidPoint();

                        // beyond the snapping distance: use the centroid
                        if (p1.distance(c1) > radiusToSnap) {
                            p1 = c1;
                        }

                        if (p2.distance(c2) > radiusToSnap) {
                            p2 = c2;
                        }

                        // start node
                        gg.fillOval((int) (p1.getX() - (1.0)), (int) (p1.getY() - (1.0)), 2, 2);

                        // With radiusToSnap 0 the spline is drawn a second time, doubling its
                        // coverage under the translucent composite, before any Sankey emphasis.
                        gg.draw(Spline.drawArc(p1, p2, c1, c2));

                        if (radiusToSnap == 0) {
                            gg.draw(Spline.drawArc(p1, p2, c1, c2));

                            // Sankey style
                            if (sankeyStroke != null) {
                                // Wide stroke first, then the label text stroke in a darker source
                                // cluster color at alpha 0.9; stroke, color and alpha are restored
                                // afterwards.
                                Stroke currentStroke = gg.getStroke();
                                // 1. draw wider arcs
                                gg.setStroke(sankeyStroke);
                                gg.draw(Spline.drawArc(p1, p2, c1, c2));

                                // 2. draw darker overlays of thin arcs
                                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.90f)); // an alpha value of 1 means opaque
                                gg.setStroke(textStroke);

                                // darker color for the text along the arc
                                Color currentColor = gg.getColor(); // maintain consistent color scheme for each cluster
                                gg.setColor(arc.getSourceClusterColor().darker().darker());

                                gg.draw(Spline.drawArc(p1, p2, c1, c2));

                                // reset
                                gg.setStroke(currentStroke);
                                gg.setColor(currentColor);
                                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));
                            }
                        } else {
                            gg.draw(Spline.drawArc(p1, p2, c1, c2));
                        }
                    } else {
                        gg.draw(Spline.drawArc(p1, p2));
                    }

                    // progress of pass 2
                    _status_tracker++;
                    if (_status_tracker == ((total_arcs * pct) / 10)) {
                        System.err.println("JournalsBaseMap(3754): " + (pct * 10) + "% completed." );
                        pct++;
                    }
                }

                // now add co-citation links if needed
                if (ShowCocitationLinks) {
                    // all cocitation links inside the current layer
                    gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

                    // Null segments are skipped; segments come from initArcs.
                    for (StraightLine segment : cocitation_links) {
                        // skip missing segments
                        if (segment == null) {
                            continue;
                        }

                        gg.setStroke(segment.getStroke());
                        Point A = segment.getA();
                        Point B = segment.getB();
                        gg.drawLine((int) A.getX(), (int) A.getY(), (int) B.getX() , (int) B.getY());
                    }

                    // reset
                    gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));
                }

                gg.setStroke(defaultStroke);
            }
        }

        // From here on counts, z-scores and strokes stay fixed until ArcsReady is reset by adding
        // or clearing overlays, or by the z Scores button.
        ArcsReady = true;
    }

    /**
     * Variant that caches per-arc end markers in end_points. While that shared list is empty it
     * records, for every arc, a source and a target marker with sizes, ring colors, strokes and
     * texts; it then draws all markers, runs initArcsPass2 if needed and draws the arcs. Label
     * counts here are incremented on every build, whatever ArcsReady is.
     */
    private void paintArcsOptimized(Graphics2D gg) {
        Stroke defaultStroke = gg.getStroke(); // remember the original stroke
        int layers = listOfOverlays.size();

        solidStroke = new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, null, 0);
        dashedStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0, new float[]{3f, 3f}, 0);

        for ( int layer = 0; layer < layers; layer++ ) {
            Overlay o = listOfOverlays.get(layer);
            HashMap<String, Set<String>> links_of_current_layer = o.getLinks();
            
            if ( links_of_current_layer.isEmpty() )
                continue;
            
            ArrayList<Arc> arcs = o.getArcs();
            
            // No arcs to be displayed, forget it.
            if ( arcs == null )
                continue;
            
            ArrayList<StraightLine> cocitation_links = o.getLineSegments(); // co-citation links within a layer
            
            // Enable antialiasing where available
            gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            
            gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha) );
            
            gg.setPaint(listOfOverlays.get(layer).getOverlayColor()); // the overlay color
            gg.setStroke(defaultStroke);
            
            System.err.println( "JournalsBaseMap(3526): Processing " + arcs.size() + " arcs (pass 1) ..." );
            
            // Pass 1: build the end points unless they are already cached
            
            int total_arcs = arcs.size();
            int _status_tracker = 0;
            int pct = 1;
            
            // computing a glowing color
            Color glowingColor = getBackground();
            Color[] focusArray = { new Color(255-glowingColor.getRed(), 255-glowingColor.getGreen(), 255-glowingColor.getBlue(), 26),
                                   new Color(255-glowingColor.getRed(), 255-glowingColor.getGreen(), 255-glowingColor.getBlue(), 36),
                                   new Color(255-glowingColor.getRed(), 255-glowingColor.getGreen(), 255-glowingColor.getBlue(), 26)
            };
            
            // Markers are built only while the shared list is empty; refreshCache empties it.
            if ( end_points.size() == 0 ) {
            
                for ( Arc arc : arcs )
                {
                    Point p1 = arc.from;
                    Point p2 = arc.to;
            	
                    if ( Bundle ) {
                        Point c1 = arc.getSourceCentroidPoint();
                        Point c2 = arc.getTargetCentroidPoint();
                	
                        if ( p1.distance(c1) > radiusToSnap )
                            p1 = c1;
                        if ( p2.distance(c2) > radiusToSnap )
                            p2 = c2;
                    }
            	
                    // CREATE END POINTS
            	
                    ArcEndPoint end_point_from = new ArcEndPoint();
                    end_point_from.setSOURCE(true);
                    end_point_from.setX((int)p1.getX());
                    end_point_from.setY((int)p1.getY());
            	
                    ArcEndPoint end_point_to = new ArcEndPoint();
                    end_point_to.setSOURCE(false);
                    end_point_to.setX((int)p2.getX());
                    end_point_to.setY((int)p2.getY());
            	
                    // Reuses a stored label and computes and stores one only when missing.
                    String arcLabel = arc.getArcLabel();
            	
                    if ( arcLabel == null ) {
                        arcLabel = retrieveArcLabel(arc);
                        arc.setArcLabel(arcLabel);
                    }
            	
                    end_point_from.setArcLabel(arcLabel);
                    end_point_to.setArcLabel(arcLabel);
            	
                    int count = 0;
                    if ( arcLabelFrequencyWeight.containsKey(arcLabel) ) {
                        count = arcLabelFrequencyWeight.get(arcLabel);
                    }
                    count++;
                    arcLabelFrequencyWeight.put(arcLabel, count);
            	
                    if ( ColorArcByCluster ) {
                        Color sourceClusterColor = arc.getSourceClusterColor();
                        end_point_from.setClusterColor(sourceClusterColor);
                    }
            	
                    // Each end point gets an ellipse whose size reflects the numbers of
                    // authors and articles (source) or of times cited (target).
            	
                    boolean UniformSizedCircles = false;
                    if ( UniformSizedCircles ) {
                        gg.drawOval((int)(p1.getX()-5), (int)(p1.getY()-5), 10, 10); // centered at p1
                    }
                    else {
                        String fromName = arc.getFromName();
                        String toName = arc.getToName();
                
                        int num_articles = o.getNumArticles(fromName);
                        int num_authors = o.getNumAuthors(fromName);
                        int times_cited = o.getTimesCited(toName);
                
                        end_point_from.setNum_articles(num_articles);
                        end_point_from.setNum_authors(num_authors);
                        end_point_to.setTimes_cited(times_cited);
                
                        Color     currentColor  = gg.getColor();
                        gg.setColor( currentColor.darker().darker() );
                        
                        // cx and cy are the ellipse's top-left corner, stored through setCenterX
                        // and setCenterY and later passed as Ellipse2D's x and y.
                        int cx = (int) (p1.getX() - num_authors * citationSourceCircleScale / 2);
                        int cy = (int) (p1.getY() - num_articles * citationSourceCircleScale / 2);
                        // ----
                        end_point_from.setCenterX(cx);
                        end_point_from.setCenterY(cy);
                        // ----
                        Color sourceClusterColor = arc.getSourceClusterColor();
                        // Source marker: 5 px outer ring in a much darker cluster color, inner
                        // ring in a brighter one; the target gets a 3 px ring one step darker.
                        end_point_from.setOuterRingColor( sourceClusterColor.darker().darker() );
                        end_point_from.setOuterRingStroke( new BasicStroke(5.0f) );
                        end_point_from.setInnerRingColor( sourceClusterColor.brighter() );
                        end_point_from.setInnerRingStroke(defaultStroke);
                
                        try {
                            int cx2 = (int) (p2.getX() - times_cited * citationTargetCircleScale / 2);
                            int cy2 = (int) (p2.getY() - times_cited * citationTargetCircleScale / 6);
                            // ----
                            end_point_to.setCenterX(cx2);
                            end_point_to.setCenterY(cy2);
                            // ----
                            end_point_to.setClusterColor(sourceClusterColor);
                            end_point_to.setOuterRingColor( sourceClusterColor.darker() );
                            end_point_to.setOuterRingStroke( new BasicStroke(3.0f) );
                            end_point_to.setInnerRingColor( sourceClusterColor.brighter() );
                            end_point_to.setInnerRingStroke(defaultStroke);
                        }
                        catch (Exception e) {
                            System.err.println( "JournalsBaseMap(3682): " + e.getMessage() );
                        }
                        
                        Color textshadow = currentColor.darker().darker().darker();
                        // ----
                        end_point_from.setText_shadow_color( sourceClusterColor.darker().darker().darker() );
                        end_point_from.setNum_author_text( String.valueOf(num_authors) );
                        end_point_from.setNum_article_text( "[" + num_articles + "] " + fromName );
                        end_point_from.setFont( gg.getFont() );
                
                        // ----
                        end_point_to.setText_shadow_color(textshadow);
                
                        end_point_to.setTimes_cited_text( "[" + times_cited + "] " + toName );
                
                        end_point_to.setFont( gg.getFont() );
                
                        gg.setColor(currentColor); // restore the color
                
                        gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha) );
                
                        gg.setPaint(listOfOverlays.get(layer).getOverlayColor()); // the overlay color
                    }
            	
                    // put it in the loop to make sure that end_points and arcs are in synch
            	
                    end_points.add(end_point_from);
                    end_points.add(end_point_to);
            	
                    _status_tracker++;
                    if ( _status_tracker == (total_arcs * pct) / 10 ) {
                        System.err.println( "JournalsBaseMap(3735): " + (pct*10) + "% completed." );
                        pct++;
                    }
                }
            } // end of if ( end_points.size == 0 )
            
            // draw the markers at the ends of each arc
        	
            gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.05f) );
            
            int total = end_points.size();
            _status_tracker = 0;
            pct = 1;
            
            for ( ArcEndPoint p : end_points ) {
                Ellipse2D.Double circle;
                
                // Source ellipses size by authors and articles, target ellipses by times cited,
                // with a third of the width as height.
                if ( p.isSOURCE() ) {
                    circle = new Ellipse2D.Double( p.getCenterX(), p.getCenterY(), (int)(p.getNum_authors()*citationSourceCircleScale), (int)(p.getNum_articles()*citationSourceCircleScale) );
                } else {
                    circle = new Ellipse2D.Double( p.getCenterX(), p.getCenterY(), (int)(p.getTimes_cited()*citationTargetCircleScale), (int)(p.getTimes_cited()*citationTargetCircleScale/3) );
                }
                
                if ( ColorArcByCluster ) {
                    gg.setColor( p.getClusterColor() );
                }
                
                gg.setStroke( p.getOuterRingStroke() );
                gg.setColor( p.getOuterRingColor() );
                gg.draw(circle);
                
                gg.setColor (p.getInnerRingColor() );
                gg.setStroke( p.getInnerRingStroke() );
                gg.draw(circle);
                
                int x = p.getX();
                int y = p.getY();

                // Text uses a brighter cluster color with a shadow two steps darker than that.
                Color textColor = p.getClusterColor().brighter();
                Color textShadowColor =  textColor.darker().darker();
                Font font = p.getFont();
                
                if ( p.isSOURCE() ) {
                    int num_authors = p.getNum_authors();
                    if ( num_authors >= 5 ) {
                        TextFont.Outline(gg, font, p.getNum_author_text(),
                                         (int)(  x - num_authors * citationSourceCircleScale / 2 + 3),
                                                    y, 1,
                                                    textColor, textShadowColor, 0.8f);
                    }
                    
                    // --- print the numbers of publications for big ellipses
                    
                    double value = p.getNum_articles() * citationSourceCircleScale;
                    // Same label thresholds as the other painters: title and count from a scaled
                    // size of 10, count alone from 5.
                    if ( value >= 10 ) {
                        FontMetrics fm = gg.getFontMetrics();
                        int x1 = x - fm.stringWidth( p.getNum_article_text() ) / 2;
                        int y1 = (int)( y - value / 2 - 2 );
                        TextFont.Outline(gg, font, p.getNum_article_text(),
                                         x1, y1, 1,
                                         textColor, textShadowColor, 0.8f);
                    } else if ( value >= 5 ) {
                        TextFont.Outline(gg, font, String.valueOf( p.getNum_articles() ),
                                         x,
                                         (int)( y - value / 2 - 3), 1,
                                         textColor, textShadowColor, 0.8f);
                    }
                    
                } else {
                    int times_cited = p.getTimes_cited();
                    double value = times_cited * citationTargetCircleScale;
                    String text = p.getTimes_cited_text();
                    if ( value >= 50 ) {
                        FontMetrics fm = gg.getFontMetrics();
                        int x1 = x - fm.stringWidth(text) / 2;
                        int y1 = (int)(y - value / 6 - 2);
                
                        TextFont.Outline(gg, font, text,
                                         x1, y1, 1,
                                         textColor, textShadowColor, 0.8f);
                    } else if ( value >= 10 ) {
                        TextFont.Outline(gg, font, String.valueOf(times_cited),
                                         x,
                                         (int)(y - value / 6 - 2), 1,
                                         textColor, textShadowColor, 0.8f);
                    }
                }
                
                _status_tracker++;
                if (_status_tracker == (total * pct)/10) {
                    System.err.println( "JournalsBaseMap(3809): Markers: " + (pct*10) + "% completed." );
                    pct++;
                }
            }
            
            // resume the original visual transparency
            gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha) );
            
            gg.setPaint(listOfOverlays.get(layer).getOverlayColor()); // the overlay color

            // draw the arcs
            
            int count = 0; // frequency count
            
            System.err.println( "JournalsBaseMap(3817): Processing " + arcs.size() + " arcs (pass 2) ..." );
            
            if ( ! ArcsReady ) {
                arcs = initArcsPass2(arcs, gg);
            }
            
            float zScore = 0;
            _status_tracker = 0;
            pct = 1;
            
            for ( Arc arc : arcs )
            {
                if ( ColorArcByCluster ) {
                    gg.setColor( arc.getSourceClusterColor() );
                }
                
                Point p1 = arc.from;
                Point p2 = arc.to;
                
                String arcLabel = arc.getArcLabel();
                zScore = arc.getzScore();
                count  = arc.getOccurrences();
                
                BasicStroke sankeyStroke = arc.getSankeyStroke();
                TextStroke  textStroke   = arc.getTextStroke();
                
                if ( Bundle ) {
                    Point c1 = arc.getSourceCentroidPoint();
                    Point c2 = arc.getTargetCentroidPoint();
                    
                    if ( p1.distance(c1) > radiusToSnap )
                        p1 = c1;
                    if ( p2.distance(c2) > radiusToSnap )
                        p2 = c2;
                
                    gg.fillOval((int) p1.getX() - 1, (int) p1.getY() - 1, 2, 2);
                    gg.draw( Spline.drawArc(p1, p2, c1, c2) );
                    
                    // if display bundled edges, then make the bottleneck more visible
                    if ( radiusToSnap == 0 ) {
                        gg.draw( Spline.drawArc(p1, p2, c1, c2) );
                        
                        if ( sankeyStroke != null ) {
                            Stroke currentStroke = gg.getStroke();
                            
                            gg.setStroke(sankeyStroke);
                            gg.draw( Spline.drawArc(p1, p2, c1, c2) );
                            
                            gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f) );
                            gg.setStroke (textStroke );
                            
                            Color currentColor = gg.getColor();
                            
                            gg.setColor( arc.getSourceClusterColor().darker().darker() );
                            
                            gg.draw( Spline.drawArc(p1, p2, c1, c2) );
                            
                            gg.setStroke(currentStroke);
                            gg.setColor(currentColor);

                            gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha) );
                        }
                    }
                    else {
                        gg.draw( Spline.drawArc(p1, p2, c1, c2) );
                    }
                }
                else {
                    gg.draw(Spline.drawArc(p1, p2));
                }
                
                _status_tracker++;
                if ( _status_tracker == (total_arcs * pct)/10 ) {
                    System.err.println( "JournalsBaseMap(3895): " + (pct*10) + "% completed." );
                    pct++;
                }
            }
            
            if ( ShowCocitationLinks ) {
                gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f) );
                for ( StraightLine segment : cocitation_links )
                {
                    gg.setStroke(segment.getStroke());
                    Point A = segment.getA();
                    Point B = segment.getB();
                    gg.drawLine((int)A.getX(), (int)A.getY(), (int)B.getX(), (int)B.getY());
                }
                gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha) );
            }
            
            gg.setStroke(defaultStroke); // recover the original stroke
        }
        
        // Marks preparation done, as in paintArcsOptimized_v_1_4.
        ArcsReady = true;
    }

    /**
     * Returns n spaces; n of 0 or less gives an empty string.
     */
    private String nSpace(int n) {
        StringBuilder s = new StringBuilder();
        for ( int i = 0; i < n; i++ ) {
            s.append(" ");
        }
        
        return s.toString();
    }

    /**
     * Empties every drawing cache and repaints, so points, overlay matches, journal labels,
     * cluster labels and end markers are rebuilt on the next paint. Arcs, co-citation segments and
     * trajectories stored on the overlays are not touched.
     */
    private void refreshCache() {
        citing_cluster_labels.clear();
        cited_cluster_labels.clear();
        citing_journal_labels.clear();
        cited_journal_labels.clear();
        citing_journal_points.clear();
        cited_journal_points.clear();
        end_points.clear();
        repaint();
    }

    // dynamic loading
    private String retrieveArcLabel(Arc arc) {
        // Resolves both arc ends back to journals by title, then to cluster labels; a cluster
        // without ClusterInfo shows its raw ID, so the label reads 17  >--->  followed by the
        // cited label. Both titles must resolve, or the null journal fails on getCluster_Blondel.
        String sourceID  = journals_citing.get(arc.getFromName());
        String targetID  = journals_cited.get(arc.getToName());
        Journal source  = citing_id2jrn.get(sourceID);
        Journal target  = cited_id2jrn.get(targetID);
        String sourceClusterID = source.getCluster_Blondel();
        String targetClusterID = target.getCluster_Blondel();
	    
        ClusterInfo sourceCluster = cluster_info_map_citing_blondel.get(Integer.parseInt(sourceClusterID));
        ClusterInfo targetCluster = cluster_info_map_cited_blondel.get(Integer.parseInt(targetClusterID));
        String sourceLabel =  sourceCluster == null ? sourceClusterID : sourceCluster.getLabelByLLR();
        String targetLabel =  targetCluster == null ? targetClusterID : targetCluster.getLabelByLLR();
        
        String arcLabel = sourceLabel + "  >--->  " + targetLabel;

        return arcLabel;
    }

    // labels each cluster with its top terms by log-likelihood ratio and its term with the highest mutual information
    private void computeLogLikelihoodRatio(Map<Integer, ClusterInfo> _cluster_info_map_blondel, Map<String, Map<String, Integer>> _word_cluster_map_blondel) {
        // For each cluster with terms, scores every word in the side's word map with a 2x2 table
        // and labels the cluster with its top three terms in TermByLLRComparator order, plus the
        // single word with the highest mutual information.
        Iterator clusters = _cluster_info_map_blondel.keySet().iterator();
        
        DecimalFormat f = new DecimalFormat("#.##");
        
        while (clusters.hasNext()) {
            Integer id = (Integer) clusters.next();
            ClusterInfo ci = _cluster_info_map_blondel.get(id);
            String cid = String.valueOf( ci.getClusterID() );
            
            ArrayList<WordCount> terms = ci.getTerms();
            
            if ( terms == null ) {
                System.err.println( "JournalsBaseMap(3978): Cluster #" + cid + "\tTerms not found." );
                continue;
            }
            
            // Matrix 2 x 2
            //
            //                   Document
            //  Term      a (11)            b (12)
            //         c (21)            d (22)
            
            int n11 = 0;
            int n12 = 0;
            int n21 = 0;
            int n22 = 0;
            
            float mi = 0f;
            
            String candidate_llr = "...";
            String candidate_mi  = "..."; // Term with the maximum mutual information
            
            ArrayList<TermByLLR> terms_LLR = new ArrayList<>();
            ArrayList<TermByLLR> terms_MI = new ArrayList<>();
            
            // first pass to determine the total number of counts
            
            Iterator words = _word_cluster_map_blondel.keySet().iterator();
            // Grand total of all word counts over all clusters; it is the same for every cluster
            // but is summed again for each.
            int total = 0;
            
            while (words.hasNext()) {
                String word = (String) words.next();
                
                Map<String, Integer> _clusters = _word_cluster_map_blondel.get(word);
                
                Iterator c = _clusters.keySet().iterator();
                while (c.hasNext()) {
                    String _id = (String) c.next();
                    total += _clusters.get(_id);
                }

            }
            
            // now compute the empirical log likelihood
            words = _word_cluster_map_blondel.keySet().iterator();
            
            while(words.hasNext()) {
                String word = (String) words.next();
                
                Map<String, Integer> hosts = _word_cluster_map_blondel.get(word);
                
                n11 = 0;
                if ( hosts.containsKey(cid) ) {
                    n11 = hosts.get(cid);
                }
                
                n12 = 0; // sum across all other clusters
                
                for ( String key : hosts.keySet() ) {
                    if ( ! key.equals(cid) ) {
                        n12 += hosts.get(key);
                    }
                }
                
                n21 = 0;
                // sum the counts of all other terms of this cluster
                if ( terms != null ) {
                    n21 = 0;
                    for ( WordCount wc : terms ) {
                        String w = wc.getWord();
                        if ( ! word.equals(w) ) {
                            n21 += wc.getCount();
                        }
                    }
                }
                
                // n22 is what remains of the grand total: total 1000, n11 30, n12 10 and n21 200
                // give 760. n21 leaves out only this word, so it counts the cluster's other words.
                n22 = total - n11 - n12 - n21;
                
                ContingencyTable tbl = new ContingencyTable(n11, n12, n21, n22);
                
                // log-likelihood ratio
                TermByLLR t = new TermByLLR(tbl.getLogLikelihood(), tbl.getPLevel(), word);
                terms_LLR.add(t);
                
                // mutual information
                
                float new_mi = MutualInfo.MI(n11, n12, n21, n22);
                // Strictly greater keeps the first word on ties; if no word has MI above 0 the
                // three-dot default stays.
                if ( mi < new_mi ) {
                    mi = new_mi;
                    candidate_mi = word;
                }
                
                TermByLLR m = new TermByLLR(new_mi, 0f, word);
                terms_MI.add(m);
                
            }
            
            if ( echo ) {
            }
            
            Collections.sort(terms_LLR, new TermByLLRComparator());
            
            StringBuilder buf = new StringBuilder();
            int MaxLLRItems = 3;
            
            if ( MaxLLRItems < 0 )
                MaxLLRItems = terms_LLR.size();
            
            // Entries read term (LLR to two decimals, p), such as PHYSICS (12.35, 0.001); the
            // separator is omitted only after the list's last element, so with more than three
            // terms the third entry also ends with a separator.
            for (int i = 0; i < terms_LLR.size() && i < MaxLLRItems; i++) {
                TermByLLR t = terms_LLR.get(i);
                buf.append( t.getTerm() + " (" + f.format(t.getLlr()) + ", " + String.valueOf(t.getP()) + ")" );
                if ( ! t.equals(terms_LLR.get(terms_LLR.size() - 1)) )
                    buf.append("; ");
            }
            
            String termsByLLR = buf.toString();
            
            ci.setWordByLLR(termsByLLR);
            ci.setWordByMI(candidate_mi);
            
            if ( echo ) {
            }
            
        }
    }

    /**
     * Turns label frequencies into z-scores using the sample standard deviation, divisor n-1.
     * Example: counts 1, 1, 4 give mean 2 and sd √3 ≈ 1.73, so z ≈ 1.15 for 4 and -0.58 for each
     * 1. A single label, or all counts equal, gives sd NaN or 0 and every z NaN, which fails every
     * threshold test; empty input returns an empty map.
     */
    private HashMap<String, Float> computeStandardScoresForArcStrengths(HashMap<String, Integer> arcLabelToFrequencyMap) {
        Set keyset = arcLabelToFrequencyMap.keySet();
        int numArcs = keyset.size();
        HashMap<String, Float> zScores = new HashMap<>();
        
        // determine the mean and SD
        float[] sample = new float[numArcs];
        Iterator keys = keyset.iterator();
        
        float value;
        float sum = 0;
        int i = 0;
        
        while ( keys.hasNext() ) {
            String key = (String) keys.next();
            value = arcLabelToFrequencyMap.get(key); // should be frequency weight
            sample[i++] = value;
            sum += value;
        }
        
        float mean = sum / numArcs;
        
        // std and z-score
        float deviation = 0;
        
        for ( float s : sample ) {
            deviation += (s - mean) * (s - mean);
        }
        
        float sd = (float) Math.sqrt( deviation / (numArcs - 1) );
        
        keys = keyset.iterator();
        
        while ( keys.hasNext() ) {
            String key = (String) keys.next();
            value = arcLabelToFrequencyMap.get(key);
            float z = (value - mean) / sd;
            zScores.put(key, z);
            // Labels well below average, z under -1.65, are printed for inspection.
            if ( z < -1.65 )
                System.err.println( "JournalsBaseMap(4121): z=" + z + "\t" + key );
        }
        
        System.err.println( "JournalsBaseMap(4124): Mean=" + mean + "\tS.D.=" + sd );
        
        return zScores;
    }

    /**
     * Splits on whitespace, semicolons and plus signs (inside brackets + is literal), keeps words
     * longer than minChars that are not stopwords, and counts each. Empty pieces from adjacent
     * separators fail the length test. The list follows HashMap iteration order, which is
     * unspecified.
     */
    private ArrayList<WordCount> text2WordCountList(String text, int minChars) {
        ArrayList<WordCount> list = new ArrayList<>();
        
        String[] words = text.split("[\\s+;]");
        HashMap<String, WordCount> wcMap = new HashMap<>(); // hashTable to avoid duplicate words
        
        for (String w : words) {
            // Exclude stop words or very short words.
            if ( w.length() > minChars && IsEligible(w) ) {
                WordCount wc = new WordCount(w, 0);
                
                if ( wcMap.containsKey(w) ) {
                    wc = wcMap.get(w);
                }
                
                wc.addCount(1);
                wcMap.put(w, wc);
            }
        }
        
        for (String w : wcMap.keySet()) {
            WordCount wc = wcMap.get(w);
            list.add(wc);
        }
        
        return list;
    }

    /**
     * Case-sensitive lookup; stopwords are uppercase, matching the uppercased titles.
     */
    private boolean IsEligible(String word) {
        return ! stopwords.contains(word);
    }

    // Lists the overlays and lets the user remove one by its ID.
    private void summarizeOverlays() {
        // Builds a tab-separated table: the header, then each overlay's index and summary.
        StringBuilder buf = new StringBuilder(Overlay.getHeader());
        for (int i = 0; i < listOfOverlays.size(); i++) {
            Overlay o = listOfOverlays.get(i);
            buf.append(i + "\t" + o.summarize() + "\n");
        }
        // The dialog offers 0 as default, so accepting it unchanged removes the first overlay.
        // Cancel returns null, which Integer.parseInt rejects with NumberFormatException, caught
        // below; out-of-range numbers remove nothing.
        String choice = JOptionPane.showInputDialog
                (this,
                        new TextArea(buf.toString() + "\nEnter the ID to remove a layer, or Cancel:", 10, 100),
                        Integer.valueOf(0));
        try {
            int r = Integer.parseInt(choice);
            if (r >= 0 && r < listOfOverlays.size()) {
                listOfOverlays.remove(r);
                listOfOverlays.trimToSize();
            }
        } catch (NumberFormatException e) {
            System.err.println("JournalsBaseMap(4182): " + e.getMessage());
        }
    }

    /**
     * Rebuilt from scratch on each call; entries are uppercase because title text is uppercased
     * when the base map is read.
     */
    private void initStopwords() {
        stopwords = new HashSet<>();
        stopwords.add("ACM");
        stopwords.add("ACTA");
        stopwords.add("TRANSACTIONS");
        stopwords.add("REVIEW");
        stopwords.add("JOURNAL");
        stopwords.add("STUDIES");
        stopwords.add("CURRENT");
    }

    /**
     * Read in paintPaths only when a trajectory is first built.
     */
    public boolean isTrajectoryAtJournalLevel() {
        return TrajectoryAtJournalLevel;
    }

    public void setTrajectoryAtJournalLevel(boolean trajectoryAtJournalLevel) {
        TrajectoryAtJournalLevel = trajectoryAtJournalLevel;
    }

    /**
     * Keys are the first three letters of month names in uppercase; values are zero-padded so
     * year-month keys sort in calendar order.
     */
    private void initMonthNameConversionTable() {
        monthNameConversionTable = new HashMap<>();
        monthNameConversionTable.put("JAN", "01");
        monthNameConversionTable.put("FEB", "02");
        monthNameConversionTable.put("MAR", "03");
        monthNameConversionTable.put("APR", "04");
        monthNameConversionTable.put("MAY", "05");
        monthNameConversionTable.put("JUN", "06");
        monthNameConversionTable.put("JUL", "07");
        monthNameConversionTable.put("AUG", "08");
        monthNameConversionTable.put("SEP", "09");
        monthNameConversionTable.put("OCT", "10");
        monthNameConversionTable.put("NOV", "11");
        monthNameConversionTable.put("DEC", "12");
    }
}
