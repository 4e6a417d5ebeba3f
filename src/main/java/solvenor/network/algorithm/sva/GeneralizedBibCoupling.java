/*
 * Computes a cluster-based bibliographic coupling matrix for one project stored in a local wos
 * database. The constructor opens or creates the database and, when no article carries the project
 * name, loads Web of Science records from a folder the user picks. It then prints counts, queries
 * the clusters table for each citer's reference count per cluster, and passes the text results to
 * getClusterBasedCoupling, whose matrix is kept in mat. Query results are handled as
 * newline-separated rows of tab-separated fields, and the database is shut down in a finally
 * block.
 */
package solvenor.network.algorithm.sva;

import solvenor.io.data.wos.WOSReader;
import solvenor.io.data.wos.WOSRec;
import solvenor.io.database.Database;

import edu.rendanor.cis.solvenor.data.wos.Article;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFileChooser;

public class GeneralizedBibCoupling {
  
  Map<String, Article> papers_map;
  Map<String, ArrayList<Double>> attributes;
  ArrayList<Double> attributesVec;
  Map<String, ArrayList<Double>> aggregated_attributes;
  ArrayList<Double> aggregated_attributesVec;
  /**
   * Symmetric similarity matrix between citers, indexed by their order in ascending uid, with 1 on
   * the diagonal.
   */
  float[][] mat;
  
  
  public GeneralizedBibCoupling(String project_name){
    String dbname = "wos";
    Database db = null;
    try{
    if(!Database.Exists(dbname)){
      db = new Database(dbname);
      db.createTables();
    }else{
      db = new Database(dbname);
    }
    // quotes escaped for use inside SQL string literals
    String safe_name = project_name.replace("'", "''");
    //process records
    String sql = "SELECT distinct project FROM articles WHERE project='"+safe_name+"'";
    String list = db.validateToString(sql);
    String p = list.trim();
    System.err.println(p+"\t"+project_name);
    boolean ProjectExist = false;
    // The project counts as present only when the trimmed query text equals the name exactly.
    if(p.equals(project_name)) ProjectExist=true;
    
    if(!ProjectExist){
      System.err.println("Bibliographic Coupling: "+"Loading the data for project "+project_name +"......");
      JFileChooser jfc = new JFileChooser();
      jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
      jfc.showOpenDialog(null);
      File selected= jfc.getSelectedFile();
      String data_path = null;
      // Without a selection nothing is loaded, and the later queries run on whatever the database
      // already holds.
      if(selected!=null){
        data_path = selected.getAbsolutePath();
        WOSReader wr = new WOSReader(data_path);
        ArrayList<WOSRec> rs = wr.getRecords();
        int inserted = db.insertWOSRecords(rs, project_name);
        System.err.println("Bibliographic Coupling: "+ inserted + " records loaded.");
        // Reference rows with an empty ref are deleted right after loading.
        sql = "DELETE FROM refs WHERE project='"+safe_name+"' and LENGTH(ref)=0";
        list = db.validateToString(sql);
        
      }
    }
    //status
    String papers_cnt = "SELECT count(*) FROM articles WHERE project='"+safe_name+"'";
    list = db.validateToString(papers_cnt);
    System.err.println("# source papers: "+ list);
    
    String refs_cnt = "SELECT count(distinct ref) FROM refs WHERE project='"+safe_name+"'";
    list = db.validateToString(refs_cnt);
    System.err.println("# unique refs: "+list);
    
    // start bibliography coupling processing:
    // 1. get all IDs.
    String get_abstracts_by_ids = "select uid from articles where project='"+safe_name+"'";
    list = db.validateToString(get_abstracts_by_ids);
    
    // 2. get all citers (citing articles) and its source (cited articles)
    String get_cited_sources = "select citer_uid, source, count(*) from refs where project='"+safe_name+"' group by citer_uid, source";
    list = db.validateToString(get_cited_sources);
    
    // 3. get the unique citers
    String unique_citers = "SELECT distinct uid FROM clusters" +
                            " WHERE project='"+safe_name+"'" +
                            " ORDER BY uid ASC";
    String citers = db.validateToString(unique_citers);
    // 4. count the references of each citer per cluster and compute Cosine similarity
    String get_cited_clusters = "SELECT uid, cid, count(*), size FROM clusters" +
                                " WHERE project='"+safe_name+"'" +
                                " GROUP BY uid, cid, size" +
                                " ORDER BY uid";
    list = db.validateToString(get_cited_clusters);
    System.err.println("Citer IDs\t\tClusterID   Count\tSize\n"+list);
    mat = getClusterBasedCoupling(citers, list);
    
    }finally{
      if(db!=null) db.shutdown();
    }
  }
  /**
   * Turns each citer's rows into a Distribution over cluster ids, storing the count divided by the
   * cluster size. It then fills the upper triangle with Distribution.cosine and mirrors it.
   * Example: a citer with 3 references into a cluster of size 12 stores 0.25 for that cluster.
   * Each row must hold uid, cluster id, count and size, separated by tabs.
   */
  public float[][] getClusterBasedCoupling(String citers, String list){
    String[] citer= citers.split("\n");
    int N = citer.length;
    Map<String, Integer> index = new TreeMap<String, Integer>();
    for(int i=0; i <N; i++){
      index.put(citer[i].trim(), i);
      System.err.println(i+ "\t"+citer[i].trim()+".");
    }
    float[][] mat = new float[N][N];
    Map<String, Distribution> map = new HashMap<String, Distribution>();
    String[] rows = list.split("\n");
    Distribution d = null;
    for(String r: rows){
      String[] row = r.split("\t");
      String uid = row[0];
      int cluster = Integer.parseInt(row[1]);
      double f = Double.parseDouble(row[2]);
      double n = Double.parseDouble(row[3]);
      if(map.containsKey(uid)){
        d = map.get(uid);
      }else{
        // Each new citer gets a Distribution created with N, the number of citers, as its
        // argument.
        d = Distribution.init(N);
      }
      d.set(cluster, f/n); // normalized. 
      map.put(uid, d);
      System.err.println(r+"____"+cluster+"\t"+ (f/n));
    }
    
    int pos = 0;
    //compute
    Distribution a = null;
    Distribution b = null;
    for(int i=0; i<N; i++){
      // Self-similarity is fixed at 1, and each pair is computed once for j > i, then copied to
      // mat[j][i].
      mat[i][i] = 1;
      String p = citer[i].trim();
      if(map.containsKey(p))
        a = map.get(p);
      for(int j=i+1; j< N; j++){
        String q = citer[j].trim();
        if(map.containsKey(q))
          b = map.get(q);
        mat[i][j] = Distribution.cosine(a, b);
        mat[j][i] = mat[i][j];
        if(mat[i][j]>0){ 
          pos++;
          System.err.println(p+"\t"+q+"\t"+ mat[i][j]);
        }
      }
      System.err.println();
    }
    
    // pos counts the pairs with positive similarity and is printed next to the number of citers.
    System.err.println("positive sim: "+ pos +" out of "+N);
    return mat;
  }
  
  
  /**
   * Runs the whole pipeline for the project named nmf; the result stays in the object's mat field.
   */
  public static void main(String[] args){
    GeneralizedBibCoupling test = new GeneralizedBibCoupling("nmf");
  }
    
  public void init(){
  }
}
