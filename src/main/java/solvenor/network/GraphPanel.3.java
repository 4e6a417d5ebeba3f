package solvenor.network;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.network.algorithm.clustering.slm.Adaptor;
import solvenor.network.algorithm.clustering.spectral.SpectralClustererCallable;
import solvenor.network.algorithm.sva.EdgeChange;
import solvenor.text.AggregatedCitersText;
import solvenor.text.Labeling;
import solvenor.util.project.Signature;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import solvenor.viz.ClusterTableRow;
import solvenor.viz.Spring;
import solvenor.viz.basemap.BaseMap;
import solvenor.viz.basemap.Journal;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.WordCount;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Panel holding the node list, the adjacency matrix and the cluster partition, with cluster
 * labeling, bookmarks and node-removal state. The entry at partition[c][i] is an index into
 * nodesVec.
 */
public class GraphPanel extends ZoomablePanel implements
        Serializable,
        Runnable,
        MouseListener,
        MouseMotionListener {

    private boolean PrintToImageBatch = false;
    private HashMap<String, Journal> supernodes;
    private Color labelOutlineColor = Color.white;
    boolean LoosenClusters = false;
    boolean ExportClusterInfo = true;
    boolean LoadClusterInfoToDB = true;
    Labeling labeling;
    int[][] partition;
    Signature signature;
    Map<String, Map<String, Integer>> Word_by_Cluster_by_Freq_MAP = new HashMap<String, Map<String, Integer>>();
    int ClusterLabelSource;
    ArrayList<Interval> intervals;
    ArrayList<Node> selectedNodes;
    public SparseDoubleMatrix2D mat;
    public ArrayList<Node> nodesVec = new ArrayList<>();
    public Map<String, Integer> nodeID_lookup = new TreeMap<>();
    boolean ShowLinkWeight = false;
    boolean ShowLinkLabel = false;
    static int width, height;
    private int minimumClusterSizeToShow = 10;
    Set<String> removalSet_NodeIDs;
    boolean UseEntropy,
            UseRelativeEntropy,
            UseInfoBias,
            EntropyLoaded,
            RelativeEntropyLoaded,
            InfoBiasLoaded;

    TreeMap<String, String> entropy_map;
    boolean ShowConvexHull;
    Map<Integer, ClusterInfo> cluster_info_map;
    int min_terms = 2, max_terms = 4;
    ArrayList<ClusterTableRow> cluster_table_rows;
    private boolean YearByYearLabeling = false;
    int stepsToStretchStop;
    private boolean FREEZE = false;
    Set<String> bookmarks;
    Node pick;

    public void loadClusterMembershipToDB() {
        if (this.cluster_info_map == null) {
            return;
        }
        if (LoadClusterInfoToDB == false) {
            return;
        }
        // Rows accumulate in cluster_table_rows across calls and the whole list is loaded each
        // time. It is still null when no cluster produced rows.
        Iterator clusters = cluster_info_map.keySet().iterator();
        while (clusters.hasNext()) {
            Integer cid = (Integer) clusters.next();
            ClusterInfo ci = this.cluster_info_map.get(cid);
            ArrayList<ClusterTableRow> rows = ci.exportClusterInfoToDB(signature.getProject());
            if (rows == null) {
                continue;
            }
            if (this.cluster_table_rows == null) {
                this.cluster_table_rows = new ArrayList<ClusterTableRow>();
            }
            this.cluster_table_rows.addAll(rows);
        }
        ClusterInfo.loadClusterInfoToDB(signature.getProject(), this.cluster_table_rows);
    }

    public void addBookmark(String key) {
        if (bookmarks == null) {
            bookmarks = new HashSet<String>();
        }
        bookmarks.add(key);
    }

    public void removeBookmark(String key) {
        if (bookmarks == null) {
            return;
        }
        bookmarks.remove(key);
    }

    private ArrayList<EdgeChange> edgesChanged;

    public void removeEdges(ArrayList<EdgeChange> edgesChanged) {
        // The first call only creates the empty list and ignores the argument, since there is
        // nothing yet to remove.
        if (this.edgesChanged == null) {
            this.edgesChanged = new ArrayList<EdgeChange>();
            return;
        }
        this.edgesChanged.removeAll(edgesChanged);
    }

    public void removeNetworkLayers() {
        // Repaints only when there was a list to clear.
        if (this.edgesChanged != null) {
            this.edgesChanged.clear();
            this.repaint();
        } else {
            this.edgesChanged = new ArrayList<EdgeChange>();
        }
    }

    public void saveBookmarksToDisk() {
        if (bookmarks == null) {
            return;
        }
        // Overwrites the file with one key per line. Write errors are only logged.
        File file = new File(signature.getProjectHomePath()
                + File.separator
                + "solvenor.bookmarks");
        try {
            FileWriter fw = new FileWriter(file);
            BufferedWriter bw = new BufferedWriter(fw);
            Iterator it = bookmarks.iterator();
            String key = null;
            while (it.hasNext()) {
                key = (String) it.next();
                bw.write(key + "\n");
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
        } catch (FileNotFoundException e) {
            System.err.println("GraphPanel(1107): " + e.getMessage());
        } catch (IOException e) {
            System.err.println("GraphPanel(1110): " + e.getMessage());
        }
    }

    public boolean isFREEZE() {
        return FREEZE;
    }

    public void setFREEZE(boolean FREEZE) {
        this.FREEZE = FREEZE;
    }

    public int getMinimumClusterSizeToShow() {
        return minimumClusterSizeToShow;
    }

    public void setMinimumClusterSizeToShow(int minimumClusterSizeToShow) {
        this.minimumClusterSizeToShow = minimumClusterSizeToShow;
    }

    public void setMinLabelTerms(int value) {
        this.min_terms = value;
    }

    public void setPrintToImageBatch(boolean b) {
        PrintToImageBatch = b;
    }

    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public void setIntervals(ArrayList<Interval> ivs) {
        this.intervals = ivs;
    }

    public void toggleEntropy() {
        // The file loads only on the first toggle; later toggles just flip the flag.
        UseEntropy = !UseEntropy;
        if (EntropyLoaded == false) {
            loadEntropy("term-entropy.csv", 3);
            EntropyLoaded = true;
        }
    }

    public void addToRemoveSet(String key) {
        if (nodeID_lookup.containsKey(key)) {
            int id = nodeID_lookup.get(key);
            // The removal set holds node IDs as decimal strings, not keys. Unknown keys are
            // ignored, and the set must exist before this is called.
            removalSet_NodeIDs.add(String.valueOf(id));
        }
    }

    public void restoreFromRemoveSet(String key) {
        if (nodeID_lookup.containsKey(key)) {
            int id = nodeID_lookup.get(key);
            removalSet_NodeIDs.remove(String.valueOf(id));
        }
    }

    public boolean getShowLinkWeight() {
        return ShowLinkWeight;
    }

    public void setShowLinkWeight(boolean ShowWeight) {
        ShowLinkWeight = ShowWeight;
    }

    public boolean getShowLinkLabel() {
        return ShowLinkLabel;
    }

    public void setShowLinkLabel(boolean ShowLabel) {
        ShowLinkLabel = ShowLabel;
    }

    public boolean getInfoBias() {
        return UseInfoBias;
    }

    public void toggleInfoBias() {
        // The flag flips before the first load, so that load runs with UseInfoBias true and
        // applies the values. The loaded flag is set even when reading the file failed, so a
        // failed load is not retried.
        UseInfoBias = !UseInfoBias;
        if (InfoBiasLoaded == false) {
            loadInfoBias("term-entropy.csv", 3);
            InfoBiasLoaded = true;
        }
    }

    public void toggleLoosenClusters() {
        LoosenClusters = !LoosenClusters;
    }

    public boolean getRelativeEntropy() {
        return UseRelativeEntropy;
    }

    public void toggleRelativeEntropy() {
        UseRelativeEntropy = !UseRelativeEntropy;
        if (RelativeEntropyLoaded == false) {
            loadEntropy("relative-term-entropy.csv", 3);
            RelativeEntropyLoaded = true;
        }
    }

    public Map<Integer, ClusterInfo> getCluster_info_map() {
        return this.cluster_info_map;
    }

    public void loadInfoBias(String term_entropy_csv, int freq_threshold) {
        // file format:
        // 1. Nodename
        // 2. PubYear
        // 3. Freq in year 1
        // 4. Freq in year 2
        // ... (freq in year 3, 4, ...)
        // last column: subtotal
        System.err.println("Computing information bias:");
        String home = Spring.currentProject.getProjectHomePath();
        File csv = new File(home + File.separator + term_entropy_csv);
        try {
            FileReader fr = new FileReader(csv);
            BufferedReader br = new BufferedReader(fr);
            // Keyed by trimmed term in a TreeMap, so row ids follow sorted term order. When a term
            // repeats, only its last qualifying line is kept.
            entropy_map = new TreeMap<String, String>();
            String line, row[];
            float subtotal;
            line = br.readLine(); // skip head row
            row = line.split(",");
            // The columns are the term, a second leading field, one column per year and a closing
            // subtotal. That leaves header length minus 3 year columns; a 7-column header gives 4
            // year columns. Data rows must have the same column count as the header, or filling
            // freq overruns its rows.
            int num_cols = row.length - 3;
            while ((line = br.readLine()) != null) {
                row = line.split(",");
                String term = row[0].trim();
                subtotal = Float.parseFloat(row[row.length - 1]);
                // Only terms whose subtotal reaches the threshold are kept. That subtotal then
                // divides each row, so with a positive threshold there is no division by zero.
                if (subtotal >= freq_threshold) {
                    entropy_map.put(term, line);
                }
            }
            br.close();
            fr.close();
            int num_rows = entropy_map.size(), i, j, id;
            System.err.println("\t# valid terms (freq>1)=" + num_rows);
            float[][] freq = new float[num_rows][num_cols];
            float[] margin_row = new float[num_rows], margin_col = new float[num_cols];
            float N = (float) 0.0;
            float[][] prob = new float[num_rows][num_cols];
            float[] Pb_aLOGPb = new float[num_rows], HaB = new float[num_rows], TaB = new float[num_rows], Pb = new float[num_cols], logPb = new float[num_cols];
            String[] terms = new String[num_rows];
            String key, r, rs[];
            System.err.println("\t1. Filling the frequency matrix ...");
            Iterator it = entropy_map.keySet().iterator();
            id = 0;
            while (it.hasNext()) {
                key = (String) it.next();
                terms[id] = key;
                r = entropy_map.get(key);
                rs = r.split(",");
                for (i = 2; i < rs.length - 1; i++) {
                    freq[id][i - 2] = Float.parseFloat(rs[i]);
                }
                margin_row[id] = Float.parseFloat(rs[rs.length - 1]);
                id++;
            }
            for (i = 0; i < margin_row.length; i++) {
                N += margin_row[i];
            }
            System.err.println("\t2. Computing the probability matrix ...");
            for (i = 0; i < num_rows; i++) {
                for (j = 0; j < num_cols; j++) {
                    prob[i][j] = freq[i][j] / margin_row[i];
                }
            }
            for (i = 0; i < num_cols; i++) {
                for (j = 0; j < num_rows; j++) {
                    margin_col[i] += freq[j][i];
                }
                // Pb is the share of all kept occurrences that fall in year column i. A column
                // that is zero for every term gives Pb = 0 and logPb = negative infinity. No term
                // then has a positive probability in that column, so the skip below never reads
                // it.
                Pb[i] = margin_col[i] / N;
                logPb[i] = (float) (Math.log(Pb[i]) / Math.log(2));
            }
            System.err.println("\t3. Computing information bias ...");
            File out = new File(home + File.separator + "info-bias.csv");
            FileWriter fw = new FileWriter(out);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write("Term,Info_Bias\n");
            // From here on the map holds term to bias value instead of term to raw CSV line.
            entropy_map.clear();// reuse this map to fill in information bias
            for (i = 0; i < num_rows; i++) {
                for (j = 0; j < num_cols; j++) {
                    // The negated test also skips NaN, so zero cells add nothing instead of 0
                    // times log 0.
                    if (!(prob[i][j] > 0.0)) {
                        continue;
                    }
                    Pb_aLOGPb[i] += prob[i][j] * logPb[j];
                    HaB[i] += prob[i][j] * Math.log(prob[i][j]) / Math.log(2);
                }
                // The bias is the sum over years of p(b|a) * log2(p(b|a)/p(b)), in bits. A term
                // seen only in a year with p(b) = 0.5 scores -(1 * -1) - (1 * 0) = 1.
                TaB[i] = -Pb_aLOGPb[i] - HaB[i];
                bw.write(terms[i] + "," + TaB[i] + "\n");
                entropy_map.put(terms[i], String.valueOf(TaB[i]));
            }
            bw.flush();
            fw.flush();
            bw.close();
            fw.close();
            Node n;
            for (i = 0; i < nodesVec.size(); i++) {
                n = nodesVec.get(i);
                key = n.getKey();
                if (key.startsWith("@PHRASE")) {
                    // Drops the 7-character "@PHRASE" prefix and lowercases the rest. Terms in the
                    // CSV must be lowercase to match.
                    key = key.substring(7).toLowerCase();
                    System.err.println("keyword: ***" + key + "***");
                    if (entropy_map.containsKey(key)) {
                        // The same bias value goes to every measure whose flag is set when this
                        // runs, not only to info bias.
                        if (UseEntropy) {
                            n.setEntropy(Float.parseFloat(entropy_map.get(key)));
                        }
                        if (UseRelativeEntropy) {
                            n.setRelativeEntropy(Float.parseFloat(entropy_map.get(key)));
                        }
                        if (UseInfoBias) {
                            n.setInfoBias(Float.parseFloat(entropy_map.get(key)));
                        }
                    }
                }
                nodesVec.set(i, n);
            }
            // Emptied after use, so later lookups through entropy_map find nothing until a load
            // runs again.
            entropy_map.clear();// no more use
            System.err.println("\tCompleted! See output file " + out.getAbsolutePath());
        } catch (IOException e) {
            System.err.println("GraphPanel(1217):" + e.getMessage());
        }
    }

    public void createPartition() {
        // Fixed to false here, so partitioning always goes through the SLM Adaptor.
        boolean UseSpectralClustering = false;
        if (UseSpectralClustering) {
            SpectralClustererCallable clusterer = new SpectralClustererCallable("partition", mat);
            ExecutorService eservice = Executors.newFixedThreadPool(1);
            CompletionService<int[][]> cservice = new ExecutorCompletionService<>(eservice);
            Future<int[][]> pending = cservice.submit(clusterer);
            try {
                partition = pending.get();
                ShowConvexHull = true;
                clusterRenderer(partition);
            } catch (InterruptedException | ExecutionException ex) {
                System.err.println("GraphPanel(1461): " + ex.getMessage());
            }
        } else {
            Adaptor adaptor = new Adaptor(mat);
            adaptor.execute(3, false);
            partition = adaptor.getPartition();
            ShowConvexHull = true;
            clusterRenderer(partition);
        }
    }

    public void setLabelOutlineColor(Color c) {
        labelOutlineColor = c;
    }

    public Color getLabelShadowColor() {
        return labelOutlineColor;
    }

    public ArrayList<Node> selectClusterMembers(Node pick) {
        // Builds the partition lazily on first use.
        if (partition == null) {
            createPartition();
        }
        ArrayList<Node> members = new ArrayList<Node>();
        int selectedClusterID = pick.getClusterID();
        // Nodes without a cluster carry a negative ID and get an empty list. Any other ID must be
        // a valid row of partition.
        if (selectedClusterID < 0) {
            return members;
        }
        for (int i = 0; i < partition[selectedClusterID].length; i++) {
            int nodeID = partition[selectedClusterID][i];
            Node n = nodesVec.get(nodeID);
            members.add(n);
        }
        return members;
    }

    public void listClusterMembers(Node pick) {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        selectedNodes = selectClusterMembers(pick);
        if (selectedNodes == null) {
            return;
        }
        pubmedSearch(selectedNodes);
        selectedNodes.clear();
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        this.repaint();
    }

    public Labeling labelSelectedCluster(Labeling labeling, Node pick, boolean popup, int source) {
        selectedNodes = selectClusterMembers(pick);
        if (selectedNodes == null) {
            return null;
        }
        ClusterLabelSource = source;
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        pubmedSearch(selectedNodes);
        if (cluster_info_map == null) {
            cluster_info_map = new HashMap<Integer, ClusterInfo>();
        }
        ClusterInfo ci = new ClusterInfo(selectedNodes);
        Integer cluster_id = ci.getClusterID();
        String cid = String.valueOf(ci.getClusterID());
        AggregatedCitersText[] citersTextByCluster = labeling.getCitersInfo();
        Labeling updatedLabeling = labeling;
        // Terms are extracted only when no aggregated citer text is cached for this cluster.
        // cluster_id must be a valid index into that array.
        if (citersTextByCluster == null || citersTextByCluster[cluster_id] == null) {
            boolean UsingMySQL = false;
            if (UsingMySQL) {
                updatedLabeling = labeling.extractInfoUsingMySQL(selectedNodes, ClusterLabelSource, min_terms, max_terms, YearByYearLabeling);
            } else {
                updatedLabeling = labeling.extractInfo(selectedNodes, ClusterLabelSource, min_terms, max_terms, YearByYearLabeling);
            }
        }
        if (popup) {
            labeling.showFormattedInfo(cluster_id, ci.getLabelByLLR());
        }
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        // The ClusterInfo entry is built only the first time a cluster is labeled. Later calls
        // leave the stored entry alone but still export the new ci.
        if (cluster_info_map.containsKey(cluster_id) == false) {
            /**
             * Major labels
             */
            ArrayList<WordCount> terms = labeling.getRankedTerms();
            if (terms != null && !terms.isEmpty()) {
                ci.setTerms(terms);
                StringBuilder buf = new StringBuilder();
                int tmsize = terms.size();
                for (int i = 0; i < tmsize; i++) {
                    WordCount wc = terms.get(i);
                    String t = wc.toString();
                    if (t.trim().length() == 0) {
                        continue;
                    }
                    buf.append(t);
                    if (i < tmsize - 1) {
                        buf.append("; ");
                    }
                    Map<String, Integer> map = new HashMap<String, Integer>();
                    String w = wc.getWord();
                    Integer cnt = wc.getCount();
                    // Counts are kept per word, per cluster ID string. A word that comes up again
                    // for cluster "5" with counts 3 and then 2 ends at 5.
                    if (Word_by_Cluster_by_Freq_MAP.containsKey(w)) {
                        map = Word_by_Cluster_by_Freq_MAP.get(w);
                        if (map.containsKey(cid)) {
                            Integer prevCount = (Integer) map.get(cid);
                            int total = cnt + prevCount;
                            cnt = total;
                        }
                    }
                    map.put(cid, cnt);
                    Word_by_Cluster_by_Freq_MAP.put(w, map);
                }
                ci.setMajorLabels(buf.toString());
            } else {
                ci.setMajorLabels("...");
            }
            /**
             * Minor labels
             */
            ArrayList<WordCount> titles = labeling.getRankedTitles();
            if (titles != null && titles.size() > 0) {
                StringBuilder buf = new StringBuilder();
                DecimalFormat f = new DecimalFormat("#.##");
                for (WordCount wc : titles) {
                    // Recall is the share of cluster members behind this title. With 4 of 20 it is
                    // 0.2, and the format keeps at most two decimals.
                    float recall = (float) (wc.getCount()) / ci.getClusterSize();
                    // Tab-separated fields: author, the value shown in parentheses, title text,
                    // and link. At least four fields are required.
                    String[] parts = wc.getWord().split("\t");
                    String url = "<a href=\"" + parts[3] + "\">" + parts[2] + "</a>";
                    // An empty link, or one that is only the DOI resolver prefix, leaves the title
                    // as plain text.
                    if (parts[3].equals("http://dx.doi.org/") || parts[3].isEmpty()) {
                        url = parts[2];
                    }
                    String author = parts[0];
                    int comma = author.indexOf(", ");
                    // An author with no ", " gets its first space turned into ", ", so "Name X"
                    // becomes "Name, X".
                    if (comma == -1) {
                        author = author.replaceFirst(" ", ", ");
                    }
                    String reference = author + " (" + parts[1] + ") " + url;
                    buf.append("<li>" + "<FONT COLOR=\"#FF8040\">" + f.format(recall) + "</FONT> " + reference + "</li>");
                    if (wc.equals(titles.get(titles.size() - 1)) == false) {
                        buf.append("\n");
                    }
                }
                ci.setMinorLabels(buf.toString());
                cluster_info_map.put(ci.getClusterID(), ci);
            }
            cluster_info_map.put(ci.getClusterID(), ci);
        }
        if (ExportClusterInfo) {
            ci.exportClusterInfo(signature.getProjectHomePath());
        }
        // Cleared so the next selection starts empty. The returned labeling does not depend on
        // this list.
        selectedNodes.clear();
        return updatedLabeling;
    }

    public void toggleClusterInfoUniformedFillColor() {
        if (partition == null) {
            return;
        }
        ClusterInfo.setUseUniformedFillColor(!ClusterInfo.getUseUniformedFillColor());
    }

    public void setClusterInfoUniformedFillColor(Color color) {
        // Does nothing until a partition exists. The color is static on ClusterInfo and applies to
        // every panel.
        if (partition == null) {
            return;
        }
        int cls = partition.length;
        ClusterInfo.setUniformedFillColor(color);
    }

    public void labeling() {
        String home = signature.getProjectHomePath();
        // The partition is created first so Labeling is built from it. The currently picked node
        // is then labeled with a popup.
        if (partition == null) {
            this.createPartition();
        }
        if (labeling == null) {
            labeling = new Labeling(home, this.partition);
        }
        this.labelSelectedCluster(labeling, pick, true, 0);
    }

    public Signature getSignature() {
        return signature;
    }

    public int getStepsToStretchStop() {
        return stepsToStretchStop;
    }

    public void setStepsToStretchStop(int step) {
        stepsToStretchStop = step;
    }

    public void initJCRBaseMap() {
        // Static and shared by every panel: 80% by 75% of the screen, so 1920x1080 gives 1536x810.
        width = (int) (getToolkit().getScreenSize().getWidth() * 0.8f);
        height = (int) (getToolkit().getScreenSize().getHeight() * 0.75f);
        BaseMap basemap = new BaseMap(width, height);
        supernodes = basemap.getAllJournals();
        repositionNodesOnBaseMap();
    }

    private void repositionNodesOnBaseMap() {
        if (supernodes == null) {
            return;
        }
        int N = nodesVec.size();
        int matched = 0;
        for (int i = 0; i < N; i++) {
            Node n = nodesVec.get(i);
            Article a = n.getArticle();
            String so = a.getSO();
            // Only nodes whose source title exactly matches a journal key move to that journal's
            // position. All others keep their coordinates.
            if (supernodes.containsKey(so)) {
                Journal jrn = supernodes.get(so);
                n.x = jrn.getX();
                n.y = jrn.getY();
                nodesVec.set(i, n);
                matched++;
            }
        }
        System.err.println("GraphPanel(1713): " + matched + " articles matched by source journal.");
    }
}
