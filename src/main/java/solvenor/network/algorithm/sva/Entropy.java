/*
 * Builds a term-by-year count matrix from files named by year, from a year,count,term CSV, or from
 * full-text paragraphs, and then measures how evenly each term and each year spreads its counts.
 * start runs process, which fills termXyear and the per-year entropies and exports a year network.
 * It then runs computeTermEntropy and computeTermRelativeEntropy, which write CSV files into dir
 * and fill the entropy and relative_entropy sets. State moves through fields: min_year anchors
 * every column index, computeEntropy fills termFreqSubtotal, and computeRelativeEntropy, called
 * during the export, sets grand_total. The term-level relative entropy therefore only works after
 * process has run.
 */
package solvenor.network.algorithm.sva;

import solvenor.io.filters.InputFilenameFilter;
import solvenor.viz.timeseries.LineChart;

import java.awt.Container;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartPanel;

/**
 * This class computes the entropy for a set of keywords/keyphrases from text files.
 */
public class Entropy {
  String projectHome = "C:\\+DATA\\Terrorism II 1990-2006\\Project\\keywords";

   
  Set<String> uniqueYearsSet;
  /**
   * Maps each term to its counts, indexed by year minus min_year; in full-text mode the index is
   * the paragraph position within a file instead. The TreeMap keeps terms sorted, so the CSV rows
   * come out in term order.
   */
  Map<String, int[]> termXyear;
  /**
   * Total count per column over all terms, written by computeEntropy for each year and read as the
   * reference distribution by both relative-entropy methods.
   */
  float[] termFreqSubtotal;
  
  int years; // number of unique years
  int max_year;
  int min_year;
  File[] files; // initial files used to compute entropy
  
  /**
   * Sum of all column totals; it stays 0 until computeRelativeEntropy runs, and
   * computeTermRelativeEntropy divides by it.
   */
  float grand_total;
  /**
   * Years and their entropies in ascending order, filled by process and plotted by showChart; keys
   * stays null until then, which is what IsReady tests.
   */
  String[] keys; 
  double[] values;
  String dir; // working directory
  /**
   * Terms whose entropy across columns came out above 0, filled by computeTermEntropy.
   */
  Set<String> entropy;
  /**
   * Terms with positive relative entropy against the overall year distribution, filled by
   * computeTermRelativeEntropy.
   */
  Set<String> relative_entropy;
  boolean Fulltext;
  /**
   * init runs first so the collections exist. For a directory, files stays null and
   * buildTermYearMatrix lists the directory later; for a single file, that file is the only input
   * and its folder receives the outputs.
   */
  public Entropy(String path, boolean csv){
    init();
    File f = new File(path);
    //is a folder?
    if(f.isDirectory()) dir = path;
    else{
      dir = f.getParent();
      files = new File[1];
      files[0]=f;
    }
  }
  
  public boolean IsReady(){
    if(keys==null) return false;
    else return true;
  }
  /**
   * Order matters: process fills termXyear, termFreqSubtotal and grand_total, which both
   * term-level passes read. This path always passes false, so it reads the file list and never
   * prompts for a CSV.
   */
  public void start(){
    process(false);
    computeTermEntropy();
    computeTermRelativeEntropy();
  }
  /**
   * Must be called after construction and before start, because the constructor's call to init
   * resets the flag to false.
   */
  public void setFulltextMode(boolean fulltext){
    Fulltext = fulltext;
  }
  public Set getEntropySet(){
    return entropy;
  }
  /**
   * Needs keys and values from process, so call it only once IsReady returns true.
   * DISPOSE_ON_CLOSE closes just this window.
   */
  public void showChart(){
    LineChart lc = new LineChart("Entropy");
    lc.addDataSeries("Entropy", keys, values);
    lc.setChart();
    ChartPanel cPanel = lc.getChartPanel();
    cPanel.setPreferredSize(new Dimension( 800, 500 ));
    final JFrame win = new JFrame("Entropy: "+dir);
    Container c = win.getContentPane();
    c.add(cPanel);
    win.pack();
    win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    win.setLocationRelativeTo(null);   
    win.setVisible(true);
  }
  /**
   * Resets the accumulators so a new run does not mix counts; files, dir and the year range keep
   * their values.
   */
  public void init(){
    grand_total = 0;  
    uniqueYearsSet = new TreeSet<String>();
    termXyear = new TreeMap<String, int[]>();
    entropy = new HashSet<String>();
    relative_entropy = new HashSet<String>();
    Fulltext = false;
  }
  /**
   * Builds the term/year matrix, computes the entropy of each year and
   * exports the year-to-year relative entropy network.
   * @see InputFilenameFilter
   */
  public void process(boolean csv){
    // The CSV path takes its file from a dialog and moves dir to that file's folder; cancelling
    // shows a message and returns before any matrix is built.
    if(csv){
      File file = selectKeywordFile();
      if(file==null) {
        JOptionPane.showMessageDialog(null, "Please select a valid file to proceed.");
        return;
      }
      buildTermYearMatrixCSV(file);
    }else{ 
      // Years must be known first, because readPOSFile sizes new arrays as max_year-min_year+1 and
      // indexes them by year minus min_year.
      buildTermYearMatrix();
      System.err.println("Entropy(124): Processing "+files.length+" files ......");
      int count = 0;
      for(File f: files){
        count++;
        
        if(Fulltext) readFulltextFile(f);
        else readPOSFile(f);
        
        // Progress goes to stderr as a count every 10 files, with a line break every 100.
        if(count%10==0) System.err.print(count+"\t");
        if(count%100==0) System.err.print("\n");
        
      }
    }
    // With no valid year the start values leave min_year at 3000 and max_year at 1000, so the
    // range is negative and the fallback size is used instead.
    if(max_year-min_year+1>0) 
      termFreqSubtotal = new float[max_year-min_year+1];
    else
      termFreqSubtotal = new float[uniqueYearsSet.size()+1];
    
    System.err.println("\n# unique terms = "+termXyear.size());
    System.err.println("Year\tEntropy");
    keys = new String[uniqueYearsSet.size()];
    values = new double[uniqueYearsSet.size()];
    int k = 0;
    // The TreeSet of year strings iterates four-digit years in ascending order, so keys, the
    // printed table and the GraphML node order all agree.
    Iterator it = uniqueYearsSet.iterator();
    while(it.hasNext()){
      String y = (String)it.next();
      int year = Integer.parseInt(y);
      // computeEntropy also stores each year's total in termFreqSubtotal, which the export and
      // computeTermRelativeEntropy need.
      float H = computeEntropy(year);
      keys[k]=y;
      values[k]=H;
      k++;
      System.err.println(y+"\t"+H);
    }
    System.err.println("Year\tRelative Entropy");
    it = uniqueYearsSet.iterator();
    Object[] _years = uniqueYearsSet.toArray();
    exportToGraphML(_years);
    
    
  }
  /**
   * Writes KL-net.gml into dir with one node per year, ids 1 to n in the given order, and one edge
   * for every ordered pair of years including each year with itself, so n years give n*n edges.
   * The edge weight is the relative entropy of the source year against the target year, and the
   * edge year field holds the target's node id. Example: years 2001 and 2002 give nodes 1 and 2
   * and edges 1-1, 1-2, 2-1 and 2-2.
   */
  public void exportToGraphML(Object[] _years){
    File gml = new File(dir+File.separator+"KL-net.gml");
    StringBuffer buf = new StringBuffer();
    buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    buf.append("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
    buf.append("<key id=\"name\" for=\"node\" attr.name=\"name\" attr.type=\"string\"/>\n");
    buf.append("<key id=\"year\" for=\"node\" attr.name=\"year\" attr.type=\"string\"/>\n");
    buf.append("<key id=\"weight\" for=\"edge\" attr.name=\"weight\" attr.type=\"float\"/>\n");
    buf.append("<key id=\"year\" for=\"edge\" attr.name=\"year\" attr.type=\"string\"/>\n");
    buf.append("<graph edgedefault=\"undirected\">\n");
    for(int i=1; i <= _years.length; i++){
      String y = (String)_years[i-1];
      buf.append("<node id=\""+i+"\">\n");
      buf.append("  <data key=\"name\">"+y+"</data>\n");
      buf.append("  <data key=\"year\">"+y+"</data>\n");
      buf.append("</node>\n");
    }
    
    for(int i=0; i<_years.length; i++){
      int y1 = Integer.parseInt((String)_years[i]);
      for(int j=0; j<_years.length; j++){
        int y2 = Integer.parseInt((String)_years[j]);
          // Each call also sets grand_total to the sum of termFreqSubtotal, which
          // computeTermRelativeEntropy relies on later.
          float RE = computeRelativeEntropy(y1, y2);
          float RE2 = computeRelativeEntropy(y1, y2);
          float symmetricRE = (RE+RE2)/2;
          buf.append("<edge source=\""+(i+1)+"\" target=\""+(j+1)+"\">\n");
          buf.append("  <data key=\"weight\">"+RE+"</data>\n");
          buf.append("  <data key=\"year\">"+(j+1)+"</data>\n");
          buf.append("</edge>\n");
          System.err.print(RE+"\t");
      }
      System.err.print("\n");
    }
    
    buf.append("</graph>\n");
    buf.append("</graphml>\n");
    // If writing fails, the whole GraphML text is printed to stderr after the error message.
    try {
      FileWriter fw = new FileWriter(gml, StandardCharsets.UTF_8);
      BufferedWriter bw = new BufferedWriter(fw);
      bw.write(buf.toString());
      bw.flush();
      fw.flush();
      bw.close();
      fw.close();
      System.err.print("Network exported to file: "+gml.getAbsolutePath()+"\n");
    }
    catch (IOException e) {
      System.err.print(e.getMessage()+"\n");
      System.err.print(buf.toString() + "\n");
    }
   
  }
  /**
   * Returns null when the user cancels or closes the dialog.
   */
  private File selectKeywordFile(){
    JFileChooser jfc = new JFileChooser();
    int selection = jfc.showOpenDialog(null);
    if(selection == JFileChooser.APPROVE_OPTION) return jfc.getSelectedFile();
    return null;
  }
  
  /**
   * Computes entropy for each term.
   */
  public void computeTermEntropy(){
    float h, N;
    int[] freq = null;
    File output = new File(dir+File.separator+"term-entropy.csv");
    try{
      FileWriter fw = new FileWriter(output);
      BufferedWriter bw = new BufferedWriter(fw);
      // The header lists each year from min_year to max_year, matching the column index year −
      // min_year.
      String header = "TERM, Entropy, ";
      for(int i = min_year; i<=max_year; i++){
        header += i;
        if(i<max_year) header+=",";
      }
      bw.write(header+",Subtotal\n");
      Iterator it = termXyear.keySet().iterator();
      while(it.hasNext()){
        String term = (String)it.next();
        freq = (int[])termXyear.get(term);
        h = 0;
        N = 0;
        StringBuffer buf = new StringBuffer();
        for(int Na: freq){
          // Zero counts are skipped because n·log n tends to 0; they still get a CSV column.
          if(Na>0){
            h += (Na*Math.log(Na))/Math.log(2);
            N += Na;          
          }
          buf.append(Na+",");
        }
        h = (float)(Math.log(N)/Math.log(2)) - h/N;
        bw.write(term+","+h+","+buf.toString() + N+"\n");
        if(h>0) this.entropy.add(term);
      }
      bw.flush();
      fw.flush();
      bw.close();
      fw.close();
    }catch(IOException e){
      System.err.print("Entropy(319):"+e.getMessage()+"\n");
    }
  }
  /**
   * Computes relative entropy for each term.
   */
  public void computeTermRelativeEntropy(){
    float R = 0, p = 0, q = 0;
    float Na = 0,  Nb = 0;
    int[] freq = null;
    File output = new File(dir+File.separator+"relative-term-entropy.csv");
    try{
      FileWriter fw = new FileWriter(output);
      BufferedWriter bw = new BufferedWriter(fw);
      String header = "TERM, K-L, ";
      for(int i = min_year; i<=max_year; i++){
        header += i;
        if(i<max_year) header+=",";
      }
      bw.write(header+",Subtotal\n");
      Iterator it = termXyear.keySet().iterator();
      while(it.hasNext()){
        String term = (String)it.next();
        freq = (int[])termXyear.get(term);
        R=0;
        Na=0; Nb=0;
        StringBuffer buf = new StringBuffer();
        for(int a: freq){
          Na+=a;
          buf.append(a+",");
        }
        if(Na <2) continue;
        Nb = grand_total;
        for(int i=0; i<freq.length; i++){
          p = freq[i];
          // Needs process to have run, since termFreqSubtotal is allocated there and grand_total
          // is only set by computeRelativeEntropy.
          q = termFreqSubtotal[i];
          // Terms with a zero count add nothing, and skipping them means log(0) is never taken.
          if(p>0) R += p*( Math.log(p/q)/Math.log(2) - Math.log(Na/Nb)/Math.log(2))/Na;
        }
        bw.write(term+","+R+","+buf.toString() + Na+"\n");
        if(R>0){ 
          this.relative_entropy.add(term);
        }
      }
      bw.flush();
      fw.flush();
      bw.close();
      fw.close();
    }catch(IOException e){
      System.err.print("Entropy(390):"+e.getMessage()+"\n");
    }
  }
  /**
   * Both return false until start has run, because the sets are only filled by the term-level
   * passes.
   */
  public boolean TermQualifiedByEntropy(String term){ return this.entropy.contains(term); }
  public boolean TermQualifiedByRelativeEntropy(String term){ return this.relative_entropy.contains(term); }
  /**
   * Sums column y − min_year over all terms to get N, applies the same formula as
   * computeTermEntropy to that column, and stores N in termFreqSubtotal. Example: with min_year
   * 2000, year 2003 reads index 3; counts 1, 1 and 2 give N=4 and H = 2 − (0+0+2)/4 = 1.5 bits.
   */
  public float computeEntropy(int y){
    float H=0, H0=0, f=0;
    float N=0;
    String term=null;
    int[] freq=null;
    int idx = y-min_year;
    Iterator it = termXyear.keySet().iterator();
    while(it.hasNext()){
      term = (String)it.next();
      freq = (int[])termXyear.get(term);
      f = freq[idx];
      N+=f;
      if(f>0) H0+= f*(Math.log(f)/Math.log(2));      
    }
    H = (float)(Math.log(N)/Math.log(2)) - H0/N; 
    termFreqSubtotal[idx]=N;
    return H;
  }
  
  /**
   * Returns the KL divergence, in bits, of year P's term distribution from year Q's: R = Σ
   * (p/Np)·log2((p/Np)/(q/Nq)), written out as log2(p/q) + log2(Nq/Np). Adding e to every count
   * keeps a term absent from one year from producing a log of zero or infinity, and the totals are
   * raised by a fixed multiple of e. Passing the same year twice gives 0.
   */
  public float computeRelativeEntropy(int yearP, int yearQ){
    float R=0, p=0, q=0;
    float Np=0, Nq=0;
    String term=null;
    int[] freq=null;
    int year_p = yearP-min_year;
    int year_q = yearQ-min_year;
    float e = 0.0001f;
    Iterator it = termXyear.keySet().iterator();
    while(it.hasNext()){
      term = (String)it.next();
      freq = (int[])termXyear.get(term);
      p = freq[year_p]+e;
      q = freq[year_q]+e;
      Np = termFreqSubtotal[year_p]+(float)18*e;
      Nq = termFreqSubtotal[year_q]+(float)18*e;
      if(p>0) R +=  ( p*(Math.log(p/q)/Math.log(2))/Np
                        +
                        ( p*( Math.log(Nq/Np)/Math.log(2) ) )/Np
                    );
    }
    // Side effect: grand_total becomes the sum of termFreqSubtotal over the length of the last
    // term's array. With no terms, freq stays null and 0 is returned without touching grand_total.
    if(freq!=null){ 
      Nq = 0;
      for(int i=0; i<freq.length;i++){
        Nq+=termFreqSubtotal[i];
      }
      grand_total = Nq;
      return R;
    }
    else 
      return 0;
  }
  /**
   * Collects the years of the input files from their names.
   */
  public void buildTermYearMatrix(){
    File base = new File(dir);
    // Lists the directory only when the constructor did not set a single file.
    if(files==null)
      files = base.listFiles(new InputFilenameFilter());
    String year = null;
    min_year = 3000;
    max_year = 1000;
    for(File f: files){
      String fname = f.getName();
      // _svo.txt files are excluded here and again in readPOSFile.
      if(fname.endsWith("_svo.txt")) continue;
      if(fname.startsWith("download")){
        year = f.getName().substring(8,12); 
      }
      if(fname.startsWith("keywords_"))
        year = f.getName().substring(17,21);
      if(year!=null){
        try{
          int y = Integer.parseInt(year);
          if(y>max_year) max_year = y;
          if(y<min_year) min_year = y;
          
          uniqueYearsSet.add(year);
        }catch(NumberFormatException e){
          System.err.println("Entropy(522): Invalid year: "+year);
        }
      }
    }
    this.years = uniqueYearsSet.size();
    System.err.println("# unique years = "+years+"\n");
    StringBuilder buf = new StringBuilder();
    Iterator it = uniqueYearsSet.iterator();
    while(it.hasNext()) buf.append(it.next()+", ");
    String list = buf.toString();
    if(list.length()>=2) System.err.print(list.substring(0, list.length()-2)+"\n");
  }  
  
  /**
   * Build the term (row) /year (col) matrix.
   * @param file -- csv format: year,num,term 
   */
  public void buildTermYearMatrixCSV(File file){
    FileReader fr = null;
    BufferedReader br = null;
    try{
      // dir moves to the CSV's folder so the output files are written beside it.
      dir = file.getParent();
      
      fr = new FileReader(file);
      br = new BufferedReader(fr);
      String line = null, year;
      String[] row = null;
      max_year = 1000;
      min_year = 3000;
      //1st loop get the range of [min..max] years
      while((line=br.readLine())!=null){
        row = line.split(",");
        year = row[0].replaceAll("\\\"", "");
        int y = Integer.parseInt(year);
        if(y>max_year) max_year = y;
        if(y<min_year) min_year = y;
        uniqueYearsSet.add(year);
      }
      br.close();
      fr.close();
      years = uniqueYearsSet.size();
      //2nd loop get the info
      fr = new FileReader(file);
      br = new BufferedReader(fr);
      while((line=br.readLine())!=null){
        row = line.split(",");
        year = row[0].replaceAll("\\\"", "");
        int y = Integer.parseInt(year);
        
        String count = row[1].replaceAll("\\\"", "");
        String term = row[2].replaceAll("\\\"", "");
        
        int[] year_counts = new int[max_year-min_year+1];  // save frequency for each year:[0,0,0,0,...]; 
        if(termXyear.containsKey(term))
          year_counts = (int[])termXyear.get(term);
        else{
          for(int i=0; i<years; i++) year_counts[i] = 0;
        }
        
        // A repeated year and term replaces the earlier count rather than adding to it.
        year_counts[y-min_year] = Integer.parseInt(count);
        termXyear.put(term, year_counts);
        
      }
      br.close();
      fr.close();
    }
    catch(IOException e){
      System.err.print("Entropy 518: "+e.getMessage()+"\n");
    }
    finally{
      // Closes the readers again in case an exception skipped the closes above.
      try{
        if(br!=null) br.close();
        if(fr!=null) fr.close();
      }catch(IOException ex){ }
    }
    
    this.years = uniqueYearsSet.size();
    System.err.print("# unique years = "+years+"\n");
    StringBuffer buf = new StringBuffer();
    Iterator it = uniqueYearsSet.iterator();
    while(it.hasNext()) buf.append(it.next()+", ");
    String list = buf.toString();
    if(list.length()>=2) System.err.print(list.substring(0, list.length()-2)+"\n");
    
    
    }
  /**
   * Reads a full-text file and counts each term per paragraph.
   * @param f file
   */
  public void readFulltextFile(File f){
    try { 
      FileInputStream fs = new FileInputStream(f);
      InputStreamReader ir = new InputStreamReader(fs,"UTF8");
      BufferedReader br = new BufferedReader(ir);
      String line = null;
      Vector<String> sentences = new Vector<String>();
      Vector<String> paragraphs = new Vector<String>();
      while((line = br.readLine()) != null){
        line = line.trim().toLowerCase();
        if(line.startsWith("references")||line.startsWith("acknowledgement")) break;
        if(line.trim().length() <15) continue;
        String[] sentences2 = line.split("[\n\\.;\\?\\!]");
        
        if(sentences2.length<3) continue; // too short to be a paragraph.
        String paragraph = "";
        for(String s:sentences2){
         paragraph += s+" ";
        }
        paragraphs.add(paragraph);
        
      }
      br.close();
      ir.close();
      fs.close();
      int para_cnt = paragraphs.size();
      for(int i=0; i <para_cnt; i++){
        String p = paragraphs.elementAt(i);
        // Terms are split on whitespace and must be longer than two characters.
        String[] terms = p.split("\\s+");
        for(String term: terms){
          if(term.trim().length() <=2) continue;
          //index it.
          int[] unit_counts = new int[para_cnt];  // save frequency for each paragraph:[0,0,0,0,...]; 
          if(termXyear.containsKey(term)){
            unit_counts = (int[])termXyear.get(term);
            // An array grows with Arrays.copyOf when this file has more paragraphs than the array
            // holds, so paragraph i of every file shares column i.
            if(unit_counts.length<para_cnt) unit_counts = Arrays.copyOf(unit_counts, para_cnt);
          }
          else{
            for(int j=0; j<years; j++){
               unit_counts[j] = 0; // default value 
            }
          }
          unit_counts[i]++; // increase frequency for paragraph i.
          termXyear.put(term, unit_counts);
        }
      }      
    }catch (IOException e) { System.err.print(e.getMessage());  }
  }
  
  /**
   * if file.pun contains Part-of-Speech uni-grams:
   * @param f file
   */
  public void readPOSFile(File f){
    int year = 0;
    String fname = f.getName();
    //do NOT process _svo.txt files!
    if(fname.endsWith("_svo.txt")) return;
    try{
    if(fname.startsWith("download")){
      year = Integer.parseInt(fname.substring(8,12));
    }
    else if(fname.startsWith("keywords_")){
      year = Integer.parseInt(fname.substring(17,21));
    }else
      year = -1;
    }catch(NumberFormatException e){
      year = -1;
    }
    try {
      FileReader fr = new FileReader(f);
      BufferedReader br = new BufferedReader(fr);
      String line = null;
      while((line=br.readLine()) != null){
        String[] ln = line.split("@");
        // A line must split into exactly two parts at @ to be counted.
        if(ln.length!=2 || year == -1) continue;
        String[] terms = ln[1].split(",");
        for(String t: terms){
          // The length test uses the trimmed term, but t is used as the key without trimming.
          if(t.trim().length()<=2) continue;
          //index it.
          int[] year_counts = new int[max_year-min_year+1];  // save frequency for each year:[0,0,0,0,...]; 
          if(termXyear.containsKey(t))
            year_counts = (int[])termXyear.get(t);
          else{
            for(int i=0; i<years; i++){
               year_counts[i] = 0; // default value 
            }
          }
          year_counts[year-min_year]++; // increase frequency for year y.
          termXyear.put(t, year_counts);
          
        }
      }
      br.close();
      fr.close();
    } catch (IOException e) { System.err.print(e.getMessage());  }
    
  }
}
