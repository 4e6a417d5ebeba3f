package solvenor.network;
import solvenor.network.algorithm.sva.EdgeChange;
import solvenor.text.terms.Burst;
import solvenor.text.terms.BurstParameter;
import solvenor.text.terms.BurstWord;
import solvenor.util.color.ColorPair;
import solvenor.view.gui.AnnotationView;
import solvenor.view.gui.SwingWorker;
import solvenor.view.gui.ZoomablePanel;
import solvenor.view.table.TableView;
import solvenor.viz.ClusterInfo;
import solvenor.viz.Spring;
import solvenor.viz.basemap.Journal;
import solvenor.viz.circlepacking.Circle;
import solvenor.viz.circlepacking.CirclePacking;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.WordCount;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

    public boolean Monochrome = false;
    public boolean ShowCitationGrowthRate = true;
    ArrayList<Interval> intervals;
    ArrayList<Node> selectedNodes;
    TableView tableview = null;
    ColorPair[] colormaps;
    Spring spring;
    public int nnodes;
    public ArrayList<Node> nodesVec = new ArrayList();
    public Map<String, Integer> nodeID_lookup = new TreeMap();
    public ArrayList<Edge> edgesVec = new ArrayList();
    int dpi = 1;
    public boolean ShowPublicationType = false;

    int animationFrame;
    Interval currentFrameInterval;
    Map<Integer, ClusterInfo> cluster_info_map;
    public int currentView;

    AnnotationView av;
    private Map<String, EdgeChange> net_layers_map;

    public void setColormaps(ColorPair[] colormaps) {
        this.colormaps = colormaps;
    }

    public void setEnableColor(boolean b) {
        // Monochrome holds the inverse of the flag.
        Monochrome = !b;
    }

    /**
     * An edge is important when both of its end nodes are important.
     */
    public boolean IsImportantEdge(Edge e) {
        Node v1 = nodesVec.get(e.from);
        Node v2 = nodesVec.get(e.to);
        if (v1.IsImportantNode() && v2.IsImportantNode()) {
            return true;
        }
        return false;
    }

    private Color fade(Color c) {
        return c.brighter().brighter();
    }

    public void setShowPublicationType(boolean value) {
        ShowPublicationType = value;
    }

    /**
     * Marks as hits the nodes whose lowercased label, title and keywords contain any of the
     * |-separated terms, then loads those nodes into the table. Each term is trimmed before
     * matching. An empty query clears every hit and reloads the table with no nodes.
     */
    public void search(String query) {
        boolean empty = query.length() == 0;
        String s0 = query.toLowerCase();
        String[] qs = s0.split("\\|");

        selectedNodes = new ArrayList();
        StringBuffer buf = new StringBuffer();

        int hits = 0;
        int _size = this.nodesVec.size();
        for (int i = 0; i < _size; i++) {
            Node n = this.nodesVec.get(i);
            if (empty) {
                n.setHit(false);
            } else {
                buf.append(n.getLabel().toLowerCase());
                Article a = n.getArticle();
                if (a != null) {
                    String ti = a.getTI();
                    // A title of "..." is left out of the searched text.
                    if (!ti.equalsIgnoreCase("...")) {
                        buf.append(" " + ti.toLowerCase());
                    }
                    String de = a.getDE();
                    if (de != null && de.length() > 0) {
                        buf.append(" " + de.toLowerCase());
                    }
                }

                String s = buf.toString();
                for (int k = 0; k < qs.length; k++) {
                    if (s.indexOf(qs[k].trim()) >= 0) {
                        hits++;
                    }
                }

                if (hits > 0) {
                    n.setHit(true);
                    selectedNodes.add(n);
                } else {
                    n.setHit(false);
                }

                // reset
                hits = 0;
                buf = new StringBuffer();
                a = null;

            }
        }

        tableview.reload(selectedNodes);
        selectedNodes.clear();

        this.repaint();

    }

    /**
     * Adds one to the count of each term in set, e.g. "X" at 2 becomes 3 and a new term starts at
     * 1. The given map is changed and returned; a null set returns it unchanged.
     */
    public Map<String, WordCount> meshCounter(Set<String> set, Map<String, WordCount> map) {

        if (set == null) {
            return map;
        }

        Iterator it = set.iterator();
        while (it.hasNext()) {
            String mesh = (String) it.next();
            WordCount wnt = new WordCount(mesh, 1);
            if (map.containsKey(mesh)) {
                WordCount w = map.get(mesh);
                wnt.addCount(w.getCount());
            }
            map.put(mesh, wnt);
        }

        return map;
    }

    public void setCurrentView(int view) {
        currentView = view;
    }

    public boolean getShowCitationGrowthRate() {
        return ShowCitationGrowthRate;
    }

    /**
     * Turning the flag on runs burst detection over the nodes' yearly citation counts, writes
     * CitationBurstHistory.tsv with one row per node, and attaches a BurstWord to each bursting
     * node. Turning it off only repaints. Needs at least one interval and an article on every
     * node.
     */
    public void setShowCitationGrowthRate(boolean boo) {
        ShowCitationGrowthRate = boo;

        if (boo == false) {
            this.repaint();
            return;
        }

        int _size = nodesVec.size();
        Node n = null;

        String projectHome = Spring.currentProject.getProjectHomePath();
        File burstInFile = new File(projectHome + File.separator + "CitationBurst.in");
        File burstOutFile = new File(projectHome + File.separator + "CitationBurst.out");

        int yearMin, yearMax;
        int begin = intervals.get(0).getBegin();
        int end = intervals.get(intervals.size() - 1).getEnd();
        yearMin = begin;
        yearMax = end;

        // One slot per year, e.g. intervals spanning 2000 to 2004 give 5 slots, with index 0 for
        // 2000.
        int[] total = new int[end - begin + 1];
        int uid = 0;

        StringBuilder buf = new StringBuilder("");
        // uid is the node's index in nodesVec, so burst output is mapped back by position;
        // nodesVec must keep its order until the output is read.
        for (int i = 0; i < _size; i++) {
            n = nodesVec.get(i);
            Article a = n.getArticle();
            Map ycMap = a.getYearCited();
            for (int k = begin; k < end + 1; k++) {
                String py = String.valueOf(k);
                if (ycMap.containsKey(py)) {
                    int pyid = k - begin;
                    int pyct = ((Set) ycMap.get(py)).size();
                    total[pyid] += pyct;

                    // Data line "yearIndex uid count"; e.g. 3 citations in 2002 with begin 2000
                    // give "2 uid 3". Years missing from the map write nothing.
                    buf.append(pyid + " " + uid + " " + pyct + "\n");
                }
            }
            uid++;
        }

        try {
            FileWriter fw = new FileWriter(burstInFile);
            try (BufferedWriter bw = new BufferedWriter(fw)) {
                for (int i = 0; i < total.length; i++) {
                    // One header line per year: "# year total index".
                    bw.write("# " + (i + begin) + " " + total[i] + " " + i + "\n");
                }

                bw.write(buf.toString());

                bw.flush();
                fw.flush();
            }
            fw.close();
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Fail to create " + burstInFile.getAbsolutePath() + ". Abort.");
            return;
        }

        BurstParameter p = spring.getBurstParameter();
        String[] parameters = p.getDefaultParameters(burstInFile.getAbsolutePath(), burstOutFile.getAbsolutePath());
        Burst b = new Burst(yearMin, yearMax, parameters);
        // When nothing bursts, the history file from an earlier run is removed, and node burst
        // flags are left as they were.
        if (b.IsListEmpty()) {
            File csv = new File(projectHome + File.separator + "CitationBurstHistory.tsv");
            if (csv.exists()) {
                if (!csv.delete()) {
                    System.err.println("GraphPanel(7808): Please remove file " + csv.getAbsolutePath() + " manually.");
                }
            }

            JOptionPane.showMessageDialog(null, "No burst items found.");
            this.repaint();  // get a clean slate.
            return;
        }

        b.export(b.output_file_ptr);

        try {
            FileReader fr = new FileReader(burstOutFile);
            BufferedReader br = new BufferedReader(fr);
            FileWriter fw = new FileWriter(projectHome + File.separator + "CitationBurstHistory.tsv");
            BufferedWriter bw = new BufferedWriter(fw);
            String line;
            bw.write("keyword\tTC\tCentrality\tBurst\tPY\tBurstBegin\tBurstEnd\tSpan\tHalfLife2\tStatus\tWaitingTime\n");
            uid = 0;
            int total_bursty_items = 0;
            // All flags are cleared first so nodes absent from this run's output end up with no
            // burst.
            resetBurstHistory();

            Set<String> processed = new HashSet();
            while ((line = br.readLine()) != null) {
                // The first two characters are skipped; splitting on space, colon, parenthesis and
                // hyphen yields uid, span, weight, two ignored fields, burst begin and burst end.
                StringTokenizer st = new StringTokenizer(line.substring(2), " :(-");
                uid = Integer.parseInt(st.nextToken());
                n = nodesVec.get(uid);
                int span = Integer.parseInt(st.nextToken());
                float weight = Float.parseFloat(st.nextToken());
                st.nextToken();
                st.nextToken();
                begin = Integer.parseInt(st.nextToken());
                String ending = st.nextToken();
                // An end token shorter than four characters means the burst has no closing year,
                // so it runs to the last year of the range.
                if (ending.length() < 4) {
                    end = yearMax;
                } else {
                    end = Integer.parseInt(ending.substring(0, 4));
                }

                n.setBurstHistory(new BurstWord(n.getKey(), span, begin, end, weight));
                nodesVec.set(uid, n);

                Article d = n.getArticle();
                int status = 1;
                // Status is 1 unless the burst starts after the last year of the range.
                if (begin > yearMax) {
                    status = 0;
                }
                // Waiting time is the years from publication to burst start, e.g. published 2001
                // with a burst from 2004 gives 3.
                int _waiting_time = begin - d.getPY();

                // The span column counts both ends, e.g. 2004 to 2006 gives 3.
                bw.write(d.getKey() + "\t" + d.getLocalCitationCounts()
                        + "\t" + n.centrality + "\t" + weight + "\t" + d.getPY()
                        + "\t" + begin + "\t" + end + "\t" + (end - begin + 1)
                        + "\t" + d.getHalfLife2() + "\t" + status + "\t" + _waiting_time + "\n");

                total_bursty_items++;
                processed.add(d.getKey());
            }

            // pickup those non-bursting items
            Iterator it = this.nodesVec.iterator();
            while (it.hasNext()) {
                Node _n = (Node) it.next();
                String k = _n.getKey();
                if (processed.contains(k)) {
                    continue;
                }

                // if not found above, the item hasn't got burst. 
                // need output these items too with empty burst info.
                Article d = _n.getArticle();
                float weight = 0;
                // Non-bursting rows use -1 for begin and end and span 0, and measure waiting time
                // up to the last year of the range.
                begin = -1;
                end = -1;
                int span = 0;
                int _waiting_time = yearMax - d.getPY();
                int status = 0;

                bw.write(d.getKey() + "\t" + d.getLocalCitationCounts()
                        + "\t" + _n.centrality + "\t" + weight + "\t" + d.getPY()
                        + "\t" + begin + "\t" + end + "\t" + span
                        + "\t" + d.getHalfLife2() + "\t" + status + "\t" + _waiting_time + "\n");
            }
            br.close();
            fr.close();
            bw.flush();
            fw.flush();

            bw.close();
            fw.close();
            // The number of bursting rows is stored on the shared burst parameters.
            p.cnt = total_bursty_items;
            spring.setBurstParameter(p);
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, "Fail to access " + burstOutFile.getAbsolutePath() + ". Abort.");
            return;
        } catch (ArrayIndexOutOfBoundsException e) {
            System.err.println("GraphPanel(6767): ArrayIndexOutOfBoundsException " + e.getMessage());
            return;
        } catch (Exception e) {
            System.err.println("GraphPanel(6771): Exception " + e.getMessage());
            return;
        }

        this.repaint();
    }

    /**
     * The argument is not read. Each edge recomputes its co-citation count for the current frame
     * interval, which is null while all slices are shown, and the result is discarded.
     */
    public void setShowCocitationGrowthRate(boolean foo) {

        Iterator it = edgesVec.iterator();
        while (it.hasNext()) {
            Edge e = (Edge) it.next();
            e.getCocitationCount(this.currentFrameInterval, nodesVec);
        }

    }

    /**
     * Restore the burst flags to defaults.
     */
    private void resetBurstHistory() {
        int N = nodesVec.size();
        for (int i = 0; i < N; i++) {
            Node n = nodesVec.get(i);
            n.setBurstHistory(null);
            nodesVec.set(i, n);
        }
    }

    public int getSliceCount() {
        return intervals.size() - 1;
    }

    /**
     * Steps to the next slice. After the last slice the frame becomes -1, meaning all slices with
     * no current interval; the next call starts again at slice 0.
     */
    private void animate() {
        animationFrame++;

        if (animationFrame >= intervals.size()) {
            animationFrame = -1;
            frameField.setText("");
            currentFrameInterval = null;
        } else if (animationFrame > -1) {
            currentFrameInterval = intervals.get(animationFrame);
            frameField.setText(currentFrameInterval.getBegin()
                    + "-" + currentFrameInterval.getEnd());
        }

        this.repaint();
    }

    /**
     * Opens the annotation editor for the node, or clears its notes.
     */
    public void annotate(Node pick, boolean foo) {
        Article a = pick.getArticle();

        if (!foo) {
            // clear 
            a.clearNotes();
            removeAnnotationEntry(pick.getKey());
        } else {
            // show editor
            
            SwingWorker worker = new SwingWorker() {
                @Override
                public Object construct() {                    
                    try{
                        annotateCore();
                    }catch(Exception e){}
                    catch(Error err){
                        err.printStackTrace();
                    }
                    
                    return null;
                }
            };
            worker.start();
        }

        pick.setArticle(a);
        // The key must be in nodeID_lookup; a missing key unboxes null and throws.
        int i = nodeID_lookup.get(pick.getKey());
        nodesVec.set(i, pick);

        this.repaint();

        addAnnotationEntry(a.getKey(), a.getNotes());
        saveAnnotationsToDisk();
    }

    public void loadAnnotationsFromDisk() {
        av.loadAnnotationsFromDisk();
    }

    public void removeAnnotationEntry(String key) {
        av.removeAnnotationEntry(key);
    }

    public void addAnnotationEntry(String key, String body) {
        av.addAnnotationEntry(key, body);
    }

    public void saveAnnotationsToDisk() {
        av.saveAnnotationsToDisk();
    }

    Node pick;

    /**
     * Shows the editor for the node held in the field pick, blocks until the editor's thread ends,
     * then reads the article back.
     */
    public void annotateCore() {
        Article a = pick.getArticle();
        av.setArticle(a);

        av.setVisible(true);

        try {
            Thread t=new Thread(av);
            t.start();
            t.join();

            a = av.getArticle();

            av.setVisible(false);
        } catch (InterruptedException ex) {
            Logger.getLogger(AnnotationView.class.getName()).log(Level.SEVERE, null, ex);
        }

    }

    public void bookmark(Node pick, boolean foo) {

        if (foo) {
            addBookmark(pick.getKey());
        } else {
            removeBookmark(pick.getKey());
        }
        saveBookmarksToDisk();

        pick.setBookmark(foo);
        try {
            // A key missing from nodeID_lookup throws here and is only logged; the bookmark file
            // has already been saved by then.
            int i = nodeID_lookup.get(pick.getKey());
            nodesVec.set(i, pick);
        } catch (Exception e) {
            System.err.println("GraphPanel:bookmark(8070): Error: " + e.getMessage());
        }

        this.repaint();
    }

    public void showLabel(Node pick, boolean foo) {

        pick.setShowLabel(foo);

        if (nodeID_lookup != null) {
            // A missing key throws here as well; only a null map is guarded.
            int i = nodeID_lookup.get(pick.getKey());
            nodesVec.set(i, pick);
        }

        this.repaint();
    }

    /**
     * Static, so the mode is shared by every panel.
     */
    static String mode = "default";

    public String getMode() {
        return mode;
    }

    public void setMode(String string) {
        mode = string;
    }

    private Color dashedLineColor = Color.red;
    private Color solidLineColor = Color.magenta;
    boolean ShowDashedLine = true; 
    boolean ShowSolidLine = true; 

    public void setSolidLineColor(Color c) {
        solidLineColor = c;
    }

    public void setDashedLineColor(Color c) {
        dashedLineColor = c;
    }

    public void toggleShowDashedLines() {
        this.ShowDashedLine = !this.ShowDashedLine;
    }

    public void toggleShowSolidLines() {
        this.ShowSolidLine = !this.ShowSolidLine;
    }

    private int net_layers = 0;

    public void setUseUniformedFillColor(boolean b) {
        ClusterInfo.setUseUniformedFillColor(b);
    }

    /**
     * Load a network layer; edges found in both layers are colored as overlap.
     */
    private void loadNetworkLayer(File f) {
        // Layers alternate between 0 and 1; a third load clears the map and starts again as layer
        // 0. The first load only creates the map.
        if (net_layers_map == null) {
            net_layers_map = new HashMap();
            net_layers = 0;
        } else {
            net_layers++;
            if (net_layers == 2) {
                net_layers_map.clear();
                net_layers = 0;
            }
        }

        final Color FIRST_ONLY = new Color(1.f, 0.2f, 0.0f, 0.4f);
        final Color OVERLAP = new Color(1.0f, 0.8f, 0.1f, 0.9f);
        final Color SECOND_ONLY = new Color(0.2f, 1.0f, 0.4f, 0.4f);

        FileReader fr = null;
        try {
            fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String line = null;
            EdgeChange e = null;

            while ((line = br.readLine()) != null) {
                // Each line needs two tab-separated node keys; a shorter line throws, is caught
                // below and ends reading, keeping the edges already read.
                String[] nodes = line.split("\t");
                e = new EdgeChange(nodes[0], nodes[1], 0.0f, 1.0f);
                e.setOverLay(true);
                // An edge key already in the map counts as overlap, which within the first layer
                // also covers a line repeated in the same file.
                if (net_layers_map.containsKey(e.getKey())) {
                    e.setColor(OVERLAP);
                } else if (net_layers == 0) {
                    e.setColor(FIRST_ONLY);
                } else {
                    e.setColor(SECOND_ONLY);
                }
                net_layers_map.put(e.getKey(), e);
            }

            br.close();
            fr.close();
        } catch (Exception ex) {
            System.err.println("GraphPanel(6931): Unable to load the file " + f.getName() + ".");
        }
    }

    private HashMap<String, Journal> supernodes;

    private void paintSupernodes(Graphics2D gg) {
        if (supernodes == null) {
            return;
        }

        
        Iterator snodes = supernodes.keySet().iterator();
        while (snodes.hasNext()) {
            String key = (String) snodes.next();
            Journal jrn = supernodes.get(key);
            int x = (int) jrn.getX();
            int y = (int) jrn.getY();

            
            float w2 = (int) (jrn.getWeight() / 2.f);
            // Each supernode is drawn as a fixed 50 by 50 square at its position scaled by dpi.
            gg.drawRect(x * dpi, y * dpi, 50, 50);
                    
        }

    }

    //--------Visual effects-----------
    private double fisheyeDistortion = 0;

    public double getFisheyeDistortion() {
        return fisheyeDistortion;
    }

    public void setFisheyeDistortion(double v) {
        fisheyeDistortion = v;
    }

    //---------------------------
    public void configInitNodeLabelDisplay() {
        // Sets the document label threshold to the highest citation count minus 5 and the font
        // scale to that value capped at 5; e.g. a maximum of 30 gives threshold 25 and scale 5,
        // and a maximum of 8 gives 3 and 3. A maximum below 5 gives negative values.
        int maxTC = 0;
        for (Node n : nodesVec) {
            int tc = n.tc;
            if (tc > maxTC) {
                maxTC = tc;
            }
        }

        int k = 5;
        int scale = maxTC - k;
        if (scale > 5) {
            scale = 5;
        }
        setLabelDocByFreq(true);
        setUniformedDocLabel(false);
        setDocFontSizeScale(scale);
        setDocLabelingThreshold(maxTC - k);

        spring.docLabelFontSizeField.setValue(scale);
        spring.docThresholdField.setValue(maxTC - k);

    }

    private double degreeOfRotation;

    public void updateDegreeOfRotation(double d) {
        degreeOfRotation = d;
    }

    public void showCirclePacking() {
        CirclePacking cp = new CirclePacking(600, 600);
        if (cluster_info_map == null) {
            JOptionPane.showMessageDialog(null, "Run clustering, then try again.");
            return;
        }

        Set<Integer> keys = cluster_info_map.keySet();
        int _size = keys.size();
        int i = 0;
        for (Integer cid : keys) {
            ClusterInfo ci = cluster_info_map.get(cid);
            float r = ci.getClusterSize();
            String label = ci.getMajorLabels().split(";")[0];
            // Circles start at random positions within 500 by 500, with radius equal to the
            // cluster size, labelled by the first ;-separated major label.
            Circle c = new Circle((float) Math.random() * 500, (float) Math.random() * 500, r, label, ci.getFillColor());
            cp.circles.add(c);
            cp.update();
        }

        JFrame win = new JFrame("Circle Packing of Clusters");
        Container c = win.getContentPane();
        c.setBackground(Color.white);
        c.add(cp);
        win.setSize(650, 650);
        win.setBackground(Color.white);
        win.setVisible(true);
        win.setLocationRelativeTo(null);
        win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

//------------------       link Filter         ---------------------    
    public float linkFilterThreshold;

    public void setLinkFilterThreshold(float linkFilterThreshold) {
        this.linkFilterThreshold = linkFilterThreshold;
    }

    public float getlinkFilterThreshold() {
        return linkFilterThreshold;
    }
    //*************************************************************
    boolean ClusterLabelPlacement = false;
    boolean NodeLabelPlacement = true;

    private HashSet<Rectangle2D> acceptedBoundsOfNodeLabels;
    private HashSet<Rectangle2D> acceptedBoundsOfClusterLabels;

    public boolean isClusterLabelPlacement() {
        return ClusterLabelPlacement;
    }

    public void setClusterLabelPlacement(boolean ClusterLabelPlacement) {
        this.ClusterLabelPlacement = ClusterLabelPlacement;
    }

    public boolean isNodeLabelPlacement() {
        return NodeLabelPlacement;
    }

    public void setNodeLabelPlacement(boolean NodeLabelPlacement) {
        this.NodeLabelPlacement = NodeLabelPlacement;
    }

    public void toggleClusterLabelPlacementProcess() {
        ClusterLabelPlacement = !ClusterLabelPlacement;
    }

    public void toggleNodeLabelPlacementProcess() {
        NodeLabelPlacement = !NodeLabelPlacement;
    }

    public void resetLabelPlacement(int LabelType) {
        
        // Views 3 and 4 keep their current label placement.
        if (this.currentView == 4 || this.currentView == 3) {
            return;
        }

        // LabelType 0 resets cluster labels and 1 resets node labels; any other value does
        // nothing.
        if (LabelType == 0) {
            // for cluster labels: recompute the cluster centers
            // and allow the labels to be placed again
            if (cluster_info_map != null) {
                Iterator keys = cluster_info_map.keySet().iterator();
                while (keys.hasNext()) {
                    Integer key = (Integer) keys.next();
                    ClusterInfo ci = cluster_info_map.get(key);
                    ci.findCentroid();
                    ci.setAllowLabelPlacement(true);
                    cluster_info_map.put(key, ci);
                }
            }

            if (acceptedBoundsOfClusterLabels != null) {
                acceptedBoundsOfClusterLabels.clear();
            }

        } else if (LabelType == 1) {
            //for node labels
            Node n;
            // The loop runs to nnodes, not nodesVec.size(), so nnodes must not exceed the list
            // size.
            for (int i = 0; i < nnodes; i++) {
                n = (Node) nodesVec.get(i);

                n.resetCoordinates();

                nodesVec.set(i, n);
            }
            if (acceptedBoundsOfNodeLabels != null) {
                acceptedBoundsOfNodeLabels.clear();
            }

        }
    }
//-------------------------------------------------------------------------------

}
