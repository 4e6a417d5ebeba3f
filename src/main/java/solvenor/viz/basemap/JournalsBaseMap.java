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

public class JournalsBaseMap extends ZoomablePanel{
  HashMap<String, String> journals_citing;
  HashMap<String, String> journals_cited;
  HashMap<String, Journal> citing_id2jrn;
  HashMap<String, Journal> cited_id2jrn;
  CoverageRate coverage;
  Point min, max;
  boolean ready, done;
  int minYear, maxYear, firstYear, lastYear;
  File basemapFile;
  JSlider journalLabelSlider;
  int topNjournalsToLabel;
  int fontsize;
  ArrayList<Overlay> listOfOverlays;
  private JColorChooser jcc;
  Map<String, Color> colors;
  Map<String, Color> clusterColors;
  Map<String, String> monthNameConversionTable;
  private float arcAlpha;
  private JSlider lineAlphaSlider;
  private JSpinner citationSourceCircleScaleSpinner, citationTargetCircleScaleSpinner;
  private SpinnerModel sourceSpinnerModel, targetSpinnerModel;
  private JTextField sourceSpinnerField, targetSpinnerField;
  private boolean Fill;
  private ArrayList<HashMap<String,Set<String>>> layers_of_links; // link layers
  private boolean ShowBlondel, ShowCircle;
  private HashMap<String, HashSet<String>> citing_partition_Blondel, cited_partition_Blondel;
  private HashMap<String, HashSet<String>> citing_partition_VOS, cited_partition_VOS;
  Map<Integer, ClusterInfo> cluster_info_map_citing_blondel, cluster_info_map_cited_blondel;
  Map<String, Map<String, Integer>> word_cluster_map_citing_blondel, word_cluster_map_cited_blondel; // cluster labels
  private HashSet<Object> stopwords;
  private Color clusterLabelOutlineColor;
  private Color clusterLabelColor;
  private static boolean echo = true;
  private static int MinimumSizeOfBlondelClusterQualifyForLabel = 5;
  private static int limit = 50000;
  private static Color initialBackgroundColor = new Color(0, 102, 153);
  private Stroke solidStroke, dashedStroke;
  private boolean ShowSolidLines, ShowDashedLines;
  private boolean UseClusterLevel;
  private Color CocitationLinkColor;
  private int ClusterBorderControlCode;
  public static int NoBorder = 0;
  public static int BorderOnly = 1;
  public static int FilledArea = 2;
  private boolean ShowJournalLabels;
  private boolean ShowCocitationLinks;
  public Measurement metrics;
  private int paintArcCount;
  private boolean ShowCitingPath, ShowCitedPath;
  private boolean ShowClusterLabels;
  public int TimeScale;
  public static final int YEAR = 0;
  public static final int MONTH = 1;
  private int shiftLeft, shiftRight;
  private JButton showJournalLabelsButton;
  private boolean TrajectoryAtJournalLevel;
  private JButton toggleTimeScaleButton;
  private JButton pathLevelButton;
  private JLabel termsOfUseButton;
  private JButton bundleButton;
  private JButton paperButton;
  private boolean Bundle;
  private int radiusToSnap;
  private JSpinner radiusToSnapSpinner;
  private SpinnerNumberModel radiusToSnapSpinnerModel;
  private JButton arcColorButton;
  private boolean ColorArcByCluster;
  
  // PATENTS:
  public boolean PATENTS;
  private final boolean IPC4; // USPTO parameter for the patent base map
  
  // Citation Source (Citing) Circle Settings:
  private float citationSourceCircleScale;
  private float citationTargetCircleScale;
  
  // Link Label Support:
  HashMap<String, Integer> arcLabelFrequencyWeight;
  
  // Arc rendering optimization:
  private boolean ArcsReady; // a flag to indicate whether the set of ArcEndPoint objects have been constructed
  ArrayList<ClusterLabel> citing_cluster_labels, cited_cluster_labels; // cluster labels
  ArrayList<JournalLabel> citing_journal_labels, cited_journal_labels;
  ArrayList<JournalPoint> citing_journal_points, cited_journal_points;
  ArrayList<ArcEndPoint> end_points;

  public JournalsBaseMap(boolean patents) {
     PATENTS = patents;
    
    // IPC4 is final, so each branch must assign it exactly once; as written it equals PATENTS.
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
    // Both ranges start inverted, with the lower bound above the upper, so they describe no valid
    // span as initialized.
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
    for(int i = 13; i < 50; i++){
      // The truncating cast yields the green and blue level. i = 13 gives 4.65*13 - 32.5 = 27.95,
      // so 27, and i = 49 gives 195.35, so 195. Every shade stays inside the 0..255 range Color
      // accepts; changing slope, offset or the loop bound can push a value past 255 and make Color
      // throw.
      int value = (int)(slope * i + offset);
      Color c = new Color(0, value, value);
      clusterColors.put(String.valueOf(i), c);
    }
    
    clusterLabelColor = new Color(204, 255, 255);
    clusterLabelOutlineColor = new Color(0, 102, 204);

    boolean CSV = true; // comma separated file
    String citingCSV = "/resources/jcr2011/citing.csv";
    String citedCSV = "/resources/jcr2011/cited.csv";
    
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
    
    // getResourceAsStream returns null when the resource is not on the classpath.
    InputStream citingJournals = getClass().getResourceAsStream(citingCSV);
    parseBaseMap(citingJournals, true, CSV, true);

    InputStream citedJournals = getClass().getResourceAsStream(citedCSV);
    parseBaseMap(citedJournals, false, CSV, false);
    
    // label clusters
    boolean Citing = true;
    // Labels are computed from the partition maps and id lookups, so this must come after both
    // parse calls.
    selectClusterLabels(Citing); // Citing
    selectClusterLabels(!Citing); // Cited
    
    arcLabelFrequencyWeight = new HashMap<String, Integer>();
    citationSourceCircleScale = 1.5f;
    citationTargetCircleScale = 0.5f;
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
  
  public void setTimeScale(int TimeScale){
    this.TimeScale = TimeScale;
  }
  
  /**
   * Reads journals_cited and journals_citing, which must be assigned before this runs or it throws
   * NullPointerException. The per-layer lists hold journal counts as floats, in overlay order.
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
   * Cycles 0, 1, 2, 0, matching NoBorder, BorderOnly and FilledArea.
   */
  public void setClusterBorderControlCode(){
    ClusterBorderControlCode++;
    if(ClusterBorderControlCode > 2){
      ClusterBorderControlCode = 0;
    }
  }
  
  /**
   * Order matters: computeClusterLabels sets each cluster's terms, updateWordClusterMap tallies
   * those terms per cluster, and the log-likelihood step reads both results.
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
   * Builds a ClusterInfo for each cluster large enough to label, with terms taken from its
   * members' titles, and stores it in the given map under the numeric cluster id. Cluster ids must
   * parse as integers or parseInt throws.
   */
  private Map<Integer, ClusterInfo> computeClusterLabels(HashMap<String, HashSet<String>> _citing_partition_Blondel, 
                                                         HashMap<String, Journal> _citing_id2jrn,
                                                         Map<Integer, ClusterInfo> _cluster_info_map_citing_blondel)
  {
    initStopwords();
    
    ArrayList<Node> nodes = new ArrayList<Node>();
    for(String clusterID : _citing_partition_Blondel.keySet()){
      HashSet<String> memberIDs = _citing_partition_Blondel.get(clusterID); // journalIDs Set<String>
      // Printed for every cluster, including those skipped below.
      if(echo)System.err.println("JournalsBaseMap(469): " + clusterID + "(" + memberIDs.size() + ")");      
      // The test is <=, so a cluster needs at least 6 members, one more than the constant, to get
      // labels.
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
          // Falls back to the abbreviated title when the full title is null or empty.
          if(text == null || text.equals("")){ // abbreviated journal titles
            text = jrn.getTitle_J9();
          }
          // Titles are joined with ";" into one text, from which the cluster's word counts are
          // taken.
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
          // Every member gets the same publication year, since each node carries a journal title
          // rather than a paper.
          article.setPY("2012"); // fixed publication year
          node.setArticle(article);
          nodes.add(node);            
        }
      }
      
      // A cluster whose members are all missing from the id lookup gets no entry, so the map can
      // hold fewer clusters than the partition.
      if(nodes.size() > 0){
        ClusterInfo ci = new ClusterInfo(nodes);
        String text = _text.toString();
        ArrayList<WordCount> wcList = text2WordCountList(text, 4);
        ci.setTerms(wcList);
        _cluster_info_map_citing_blondel.put(Integer.parseInt(clusterID), ci);
      }
    }

    return _cluster_info_map_citing_blondel;

  }
  
  /**
   * This adds to any counts already present, so running it twice over the same clusters doubles
   * them. The result maps word to cluster id string to count. A word counted 3 in cluster 7 and 2
   * in cluster 9 becomes {"7"=3, "9"=2}.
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
  
  private void echo(int line_number, String text){
    System.err.println("JournalsBaseMap(550): line: " + line_number + " text: " + text);
  }
  
  private void selectFullMatrix() {
    FileReader fr = null;
    SparseDoubleMatrix2D matrix = null;
    File file;
    int pcnt = 0;

    try{
      String filename = "ted02.paj";
      URL url = getClass().getResource("/resources/jcr2011/" + filename);
      // getPath returns the URL's encoded path, so this names a readable file only when the
      // resource sits unpacked on disk. A missing resource leaves url null and throws before the
      // existence check. A missing file is only reported below; the FileReader then fails with an
      // IOException, which is caught at the end.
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
            // A *Vertices line met after *Partition is the header of the partition block and is
            // ignored, so the matrix built from the network section is not replaced.
            if(!Partition){
                // This splits on a single whitespace character, so the count must follow *Vertices
                // after exactly one space. A second space leaves edge[1] empty and parseInt
                // throws.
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
            String[] edge = line.split("\\s+"); // multiple white spaces though
            double w;

            try{
              // Arc endpoints are 1-based in the file and 0-based in the matrix, so "3 7 0.5" sets
              // cell (2, 6) to 0.5. A non-numeric field is logged and the line skipped. A line
              // with fewer than three fields, or arcs before any *Vertices line, is not caught
              // here.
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
            // Partition lines give one cluster id per vertex in vertex order, so pcnt is the
            // 0-based index of the vertex being added.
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
        // Cluster ids must be the integers 1..n with no gaps. Each is placed at index id - 1 in an
        // array sized by the number of distinct ids, so ids "1" and "3" give length 2, and "3"
        // then overflows. The TreeMap sorts keys as strings ("10" before "2"), which does no harm
        // because placement uses the parsed number.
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
   * With Base set, returns the bundled citing_all.txt without a dialog. Otherwise it asks for a
   * directory, starting at StartingDir, or at the user's home when that is null, and returns null
   * if the user cancels.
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
  
  public static void main(String[] args){
    boolean PATENTS = false;
    JournalsBaseMap jbs = new JournalsBaseMap(PATENTS);
    long begin = new Date().getTime();
    long end = new Date().getTime();
    System.err.println("JournalsBaseMap(695): Time taken to parse the matrix: " + (end-begin)*0.001 + " seconds.");
  }

}
