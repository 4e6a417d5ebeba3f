package solvenor.network;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.io.data.ctsa.Category;
import solvenor.io.data.pubmed.PubMed;
import solvenor.util.color.ColorPair;
import solvenor.util.project.Signature;
import solvenor.view.gui.AnnotationView;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.Spring;

import com.centerkey.utils.BareBonesBrowserLaunch;

import edu.rendanor.solvenor.entity.Article;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import javax.swing.JOptionPane;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable,
        MouseListener, MouseMotionListener {

    boolean CiteSeerDone = false;
    boolean LoosenClusters = false;
    double MeanWeakTieStrength = 0;
    boolean NodeLabelPlacement = true;

    Signature signature;
    public boolean IsStopped = false;
    public boolean Motion = true;
    private int maxIterations = 4000;

    Map<String, Category> ctsaLabels;
    boolean CSTA_Category = true;
    /**
     * if true, the per-step movement of a node is clamped; if false, nodes
     * move by their full displacement.
     */
    public boolean modeA = true;
    int borderDampingFactor = 5;
    boolean EqualLength = true; // default true
    double stressThreshold = 0.01;
    double currentStress = 1.0;
    double lastStress = 1.5;
    double stability = 0.0000001;
    int step = 0;
    int centerX = 200;
    int centerY = 150;
    double layoutscale;
    int periodID;
    int tz;
    int size;
    SparseDoubleMatrix2D timed;
    ColorPair[] colormaps;
    Spring spring;

    public SparseDoubleMatrix2D mat;
    public int nnodes;
    public int nedges;

    public ArrayList<Node> nodesVec = new ArrayList<Node>();
    public Map<String, Integer> nodeID_lookup = new TreeMap<String, Integer>();

    public ArrayList<Edge> edgesVec = new ArrayList<Edge>();
    public Map<String, Integer> nodeIndexLookUp = new HashMap<String, Integer>();

    float[] citations;
    public Article[] tops;

    public Thread relaxer;

    boolean Snapshot;
    int termLabelThreshold;
    int docLabelThreshold;
    boolean touchgraph = true;
    private double damper = 1.0;
    private boolean damping = true;
    private double motionRatio = 0;
    private double lastMaxMotion = 0;
    private double maxMotion = 0;
    private double rigidity = 1.0;
    private double newRigidity = 0.5;
    public double[] centrality;
    public double[] eigenvector_centrality;

    static int width;
    static int height;
    PubMed pubmed;
    Thread pubmedThread;
    int animationFrame;
    Placement placement;
    public int currentView;
    AnnotationView av;
    Set<String> bookmarks;
    private boolean FREEZE = false;
    private float maxCitationCount;

    /**
     * Returns the node's index in nodesVec, which equals nnodes only while nodes are added solely
     * here. IDs below 10000000 must index citations and tops. Such nodes start on a circle of
     * radius width/3 at angle 2π·id/rows. Example: rows 4, id 1, width 600 gives x = 300.
     */
    private int addNode(String ID) {
        int id = Integer.parseInt(ID);
        Node n = new Node();
        if (id < 10000000) {
            n.x = width * Math.cos(
                    2 * (double) id * Math.PI / (double) (mat.rows())) / 3
                    + width / 2;
            n.y = height * Math.sin(
                    2 * (double) id * Math.PI / (double) (mat.rows())) / 3
                    + height / 2;

            n.setID(ID);
            int tc = (int) citations[id];
            n.setTC(tc);
            Article a = tops[id];
            if (a != null) {
                // The stripped key is written back into the shared article, so tops holds the
                // shortened key afterwards.
                String _key = a.getKey().replaceAll(", 1900, SO, V, P", "");
                a.setKey(_key);
                if (bookmarks != null && bookmarks.contains(_key)) {
                    n.Bookmarked = true;
                }
                if (av.annotations != null && av.annotations.containsKey(_key)) {
                    String notes = av.annotations.get(_key);
                    if (notes != null) {
                        a.setNotes(notes);
                    }
                }
                tops[id] = a;
                n.setKey(_key);
                n.setArticle(a);
                n.setLabel();
                if (a.getLocalCitationCounts() > maxCitationCount) {
                    maxCitationCount = a.getLocalCitationCounts();
                }
            } else {
                n.setKey(".");
                n.setLabel();
            }
            if (centrality != null) {
                n.centrality = centrality[id];
            }
            if (eigenvector_centrality != null) {
                n.eigenvector_centrality = eigenvector_centrality[id];
            }
        }
        nodesVec.add(n);
        String key = n.getKey();
        if (n.isWord) {
            // Word nodes are looked up without their "@PHRASE" prefix. Equal keys overwrite, so
            // every article-less "." node maps to the last one added.
            key = key.substring("@PHRASE".length());
        }
        nodeID_lookup.put(key, Integer.parseInt(n.getID()));
        if (nodesVec.size() == tops.length) {
            Runtime r = Runtime.getRuntime();
            r.gc();
        }
        nodeIndexLookUp.put(String.valueOf(id), nnodes);
        return nnodes++;
    }

    void addEdge(String from, String to, String label, boolean directed,
            double dissimilarity, double sim, ColorPair cp, int periodID) {
        Edge e = new Edge();
        e.from = getNodeIndex(from);
        e.to = getNodeIndex(to);
        e.label = label;
        e.len = dissimilarity;
        e.sim = sim;
        e.Directed = directed;
        e.colorpair = cp;
        e.intervalID = periodID;
        edgesVec.add(e);
        nedges++;
    }

    public void setPlacement() {
        // Each dialog is modal, so calculate starts only after the first is dismissed, and this
        // call blocks until both are closed.
        placement = new Placement(nodesVec, edgesVec, mat, width, height);
        placement.init();
        JOptionPane.showMessageDialog(null, "Placement processing ... Wait...");
        placement.calculate();
        JOptionPane.showMessageDialog(null, "Placement Completed");
    }

    public void csta_labels_init() {
        try {
            if (signature == null) {
                return;
            }
            String path = signature.getProjectHomePath();
            File f = new File(path + File.separator + "labels.txt");
            // No file clears the map; a null signature leaves it unchanged.
            if (!f.exists()) {
                ctsaLabels = null;
                return;
            }
            ctsaLabels = new HashMap<String, Category>();
            FileReader fr = new FileReader(f);
            BufferedReader br = new BufferedReader(fr);
            String line = br.readLine();
            // The first line is read above and discarded as a header. Rows with fewer than three
            // tab-separated columns are skipped.
            while ((line = br.readLine()) != null) {
                if (line.trim().length() > 0) {
                    String[] columns = line.trim().split("\t");
                    if (columns.length >= 3) {
                        String discipline = columns[1].trim();
                        String category = columns[2].trim();
                        String label = columns[0].trim();
                        int x = label.indexOf(",");
                        // A label with a comma keeps only the text between its first character and
                        // the comma. Example: "Foo, bar" becomes Foo. Equal labels overwrite.
                        if (x > 0) {
                            label = label.substring(1, x).trim();
                        }
                        Category c = new Category(label, discipline, category);
                        ctsaLabels.put(label, c);
                    }
                }
            }
            br.close();
            fr.close();
        } catch (IOException e) {
            System.err.println("GraphPanel(2365): IO errors when reading the CSTA label file.");
        }
    }

    public void setCSTA_Category(boolean foo) {
        CSTA_Category = foo;
    }

    public void addEdgesAndNodes() {
        final int N = mat.rows();

        // A single-node matrix gets its node and nothing else: no edges and no label thresholds.
        if (N == 1) {
            String v = String.valueOf(0);
            getNodeIndex(v);
            return;
        }

        // Every row index is registered, in order 0..N−1, before any edge is added.
        for (int i = 0; i < N; i++) {
            getNodeIndex(String.valueOf(i));
        }

        System.err.println("GraphPanel(2966): " + "cardinality/(N*N)="
                + (float) (mat.cardinality() * 100) / (float) (N * N) + "%");

        boolean sparse = false;

        if (sparse) {
            mat.forEachNonZero(new IntIntDoubleFunction() {
                public double apply(int _i, int _j, double value) {
                    if (_j <= _i) {
                        return value;
                    }
                    String v1 = String.valueOf(_i);
                    String v2 = String.valueOf(_j);
                    int animationFrame = periodID;

                    if (periodID == tz) {
                        animationFrame = (int) timed.getQuick(_i, _j);
                    }
                    ColorPair cp = colormaps[animationFrame];
                    double dissimilarity = 1.0 - value;
                    DecimalFormat f = new DecimalFormat("#.##");
                    addEdge(v1, v2, "", false,
                            Double.parseDouble(f.format(dissimilarity)),
                            Double.parseDouble(f.format(value)), cp,
                            animationFrame);
                    return value;
                }
            });
        }

        HashMap<String, TimedLink> mergedLinks = spring.getMergedLinks();
        if (mergedLinks != null) {
            Iterator links = mergedLinks.keySet().iterator();
            while (links.hasNext()) {
                String k = (String) links.next();
                TimedLink t = mergedLinks.get(k);
                int from = t.getFromID();
                int to = t.getToID();
                // Only merged links still present in the matrix become edges.
                if (mat.get(from, to) > 0) {
                    String v1 = String.valueOf(from);
                    String v2 = String.valueOf(to);
                    float w = t.getW();
                    int animationFrame = periodID;
                    // In the combined period each link's frame comes from the timed matrix.
                    // Otherwise all edges share periodID. Either way colormaps must have that
                    // index.
                    if (periodID == tz) {
                        animationFrame = (int) timed.getQuick(from, to);
                    }
                    ColorPair cp = colormaps[animationFrame];

                    // Rounded to two decimals by "#.##". Example: w = 0.333 gives 0.67
                    // dissimilarity and 0.33 similarity.
                    double dissimilarity = 1.F - w;
                    DecimalFormat f = new DecimalFormat("#.##");
                    boolean directed = t.isDirected();
                    addEdge(v1, v2, t.getLabel(), directed,
                            Double.parseDouble(f.format(dissimilarity)),
                            Double.parseDouble(f.format(w)), cp, animationFrame);
                }
            }
        } else {
            mat.forEachNonZero(new IntIntDoubleFunction() {
                public double apply(int _i, int _j, double value) {
                    // Visits only the upper triangle, so each undirected pair becomes one edge.
                    if (_j <= _i) {
                        return value;
                    }
                    String v1 = String.valueOf(_i);
                    String v2 = String.valueOf(_j);
                    int animationFrame = periodID;
                    if (periodID == tz) {
                        animationFrame = (int) timed.getQuick(_i, _j);
                    }
                    ColorPair cp = colormaps[animationFrame];
                    double dissimilarity = 1.0 - value;
                    DecimalFormat f = new DecimalFormat("#.##");
                    addEdge(v1, v2, "", false,
                            Double.parseDouble(f.format(dissimilarity)),
                            Double.parseDouble(f.format(value)), cp,
                            animationFrame);
                    return value;
                }
            });
        }

        ArrayList<Node> tempVec = new ArrayList<Node>();
        Iterator<Node> it = nodesVec.iterator();
        while (it.hasNext()) {
            Node n = it.next();
            tempVec.add(n);
        }
        Collections.sort(tempVec, new NodeComparator());

        double m = signature.getPctNodeToLabel();
        int topNodesToLabel = (int) Math.ceil(tempVec.size() * m / 100.0);
        if (topNodesToLabel <= 3) {
            m += 10;
            topNodesToLabel = (int) Math.ceil(tempVec.size() * m / 100.0);
        }

        // Takes the node topNodesToLabel from the end of the NodeComparator order. Its citation
        // count becomes the labeling threshold. Example: 200 nodes at 1% gives 2, which is ≤ 3, so
        // 11% is used: 22 nodes, index 178.
        Node n = tempVec.get(tempVec.size() - topNodesToLabel);

        // Whether the term or the document threshold is set depends only on the kind of this one
        // node.
        if (n.IsNounPhrase()) {
            setTermLabelingThreshold(n.getTC());
            spring.setTermThresholdGroup(termLabelThreshold);
        } else {
            setDocLabelingThreshold(n.getTC());
            spring.setDocThresholdGroup(docLabelThreshold);
        }
        setLabelDocByFreq(true);
        setUniformedDocLabel(false);
    }

    public void resetDamper() {
        damper = 1.0;
    }

    /** Main cyclic loop */
    public void run() {
        Thread me = Thread.currentThread();

        // Views 1–4 and a snapshot in view 0 lay out once and return. Only view 0 otherwise enters
        // the relaxation loop.
        if (currentView == 0) {

            if (!FREEZE && Snapshot) {
                layoutClusterView();
                return;
            } else {
                NodeLabelPlacement = true;
                setClusterLabelAlpha((float) 1.0);
            }
        }

        if (currentView == 1) {
            layoutClusterViewTSNE();
            return;
        }

        if (currentView == 2) {
            layoutClusterViewLinLog();
            return;
        }

        if (currentView == 3) {
            // The timeline layout runs before and again after its properties are initialized.
            layoutTimelineView();
            initTimelineNodeAndLinkProperties();
            initTimelineClusterProperties();
            initTimelineLayoutProperties();
            layoutTimelineView();
            repaint();
            revalidate();
            return;
        }

        if (currentView == 4) {
            NodeLabelPlacement = false;
            setClusterLabelAlpha((float) 0);
            layoutTimezoneView();
            setBackgroundColor(Color.white);
            setBackground(Color.white);
            setTimezoneLayoutProperties();
            return;
        }

        // Stops once relaxer points to another thread, IsStopped or Motion changes, or the thread
        // is interrupted. It runs about one step per 100 ms.
        while (relaxer == me && !IsStopped && Motion) {
            relax();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public void pubmedTouchUp() {
        pubmed = new PubMed(nodesVec);
        int N = nodesVec.size();
        // it's assuming every request to PubMed takes 0.33 second on average.
        // See NCBI's usage guideline section at
        // http://www.ncbi.nlm.nih.gov/books/NBK25497/#chapter2.Usage_Guidelines_and_Requiremen
        String yn = JOptionPane
                .showInputDialog(
                		 "To comply with the NCBI protocol, "
                         + "this function may take "+ N*0.33f +" seconds.\n" +
                         "Yes - to proceed\n" +
                         "No - to cancel the request and see more details", "yes");

        // the dialog was closed or cancelled
        if (yn == null) {
            return;
        }

        // Any answer not starting with "n" or "N" proceeds.
        if (yn.toLowerCase().startsWith("n")) {
            BareBonesBrowserLaunch
                    .openURL("http://www.ncbi.nlm.nih.gov/books/NBK25497/#chapter2.Usage_Guidelines_and_Requiremen");
            return;
        } else {
            pubmedThread = new Thread(pubmed);
            pubmedThread.start();
        }

        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Blocks the caller, polling every 333 ms, until the lookup reports completion. Interrupts
        // are only logged.
        while (pubmedThread != null && !pubmed.isCompleted()) {
            try {
                Thread.sleep(333);
            } catch (Exception e) {
                System.err.println("GraphPanel(2675): " + e.getMessage());
            }
        }
        if (pubmedThread != null && pubmed.isCompleted()) {
            nodesTouchUp(pubmed.getRecordList());
        }
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        repaint();
    }

    public void relax() {

    	// signature must be set before relaxing.
    	String data_path = signature.getDataHomePath();
    	if (!CiteSeerDone && data_path != null) {
	    	if (data_path.contains("CiteSeer")) {
	    		fillTitlesWithCiteseer();
	    	}
    	}


        // Steps 0 through maxIterations run, so 4001 in all. Then the layout stops and step resets
        // for the next run.
        if (step > maxIterations) {
            IsStopped = true;
            step = 0;
            repaint();
            return;
        } else {
            setIterationField(step++);
        }

        /**
         * The following chunk of codes can be used to produce the KKLayout.
         */
        boolean KKLayout = false;
        if (placement != null && KKLayout) {
            placement.run();
            nodesVec = placement.getNodesVec();
            repaint();
        } else {
            nodesFlying();
            edgesRepelsion();
        }

        int margin = 5;
        lastMaxMotion = maxMotion;

        double[] maxMotionA = new double[1];
        maxMotionA[0] = 0;
        // Reset each step to a floor of 10, then raised to the largest squared displacement.
        stability = 10;

        for (int i = 0; i < nnodes; i++) {
            Node n = nodesVec.get(i);

            double dx = n.dx;
            double dy = n.dy;

            if (touchgraph) {
                dx *= damper;
                dy *= damper;
            }

            double max = dx * dx + dy * dy;

            if (max > stability) {
                stability = max;
            }
            boolean borderDamping = true;

            if (borderDamping) {
                int k = (borderDampingFactor) * margin;
                if (n.x > getWidth() - k || n.x < k || n.y > getHeight() - k
                        || n.y < k) {
                    double diffx = Math.abs(n.x - centerX);
                    double diffy = Math.abs(n.y - centerY);

                    // damp by the log of the distance from the center
                    dx *= 1 / (1 + Math.log(diffx * diffx));
                    dy *= 1 / (1 + Math.log(diffy * diffy));
                }
            }

            if (!n.isFixed() && currentView != 4) {
                if (modeA) {
                    // Mode A clamps each axis to ±12 px per step.
                    int s = 12;
                    n.x += Math.max(-s, Math.min(s, dx));
                    n.y += Math.max(-s, Math.min(s, dy));
                } else {// mode B
                    n.x += dx;
                    n.y += dy;
                }
            }

            // Positions are clamped even for fixed nodes and in view 4. A node between getWidth()
            // − margin and getWidth() is left where it is; only one past getWidth() is pulled
            // back.
            if (n.x < margin) {
                n.x = margin;
            } else if (n.x > getWidth()) {
                n.x = getWidth() - margin;
            }
            if (n.y < margin) {
                n.y = margin;
            } else if (n.y > getHeight()) {
                n.y = getHeight() - margin;
            }

            // Half of this step's displacement carries into the next step as momentum. The force
            // passes add to it again.
            n.dx = dx / 2.0;
            n.dy = dy / 2.0;

            if (touchgraph) {
                double distMoved = Math.sqrt(dx * dx + dy * dy);
                maxMotionA[0] = Math.max(distMoved, maxMotionA[0]);
            }
        }

        if (touchgraph) {
            maxMotion = maxMotionA[0];
            if (maxMotion > 0) {
                // Positive when motion is shrinking. Damping below only tightens while it is not.
                motionRatio = (lastMaxMotion / maxMotion) - 1.0;
            } else {
                motionRatio = 0;
            }
            damp();
            if (rigidity != newRigidity) {
                rigidity = newRigidity;
            }
        }

        if (currentStress < stressThreshold) {
            setStressField();
            repaint();
        } else if (currentStress <= lastStress * (1 - 0.02)
                || Math.random() > 0.9) { // check for improvement
            setStressField();
            repaint();
        }
    }

    public void edgesAttraction() {
        double stress1 = 0.0;
        double stress2 = 0.0;

        for (int i = 0; i < nedges; i++) {
            Edge e = edgesVec.get(i);
            // With LoosenClusters, edges at or above 0.7 × MeanWeakTieStrength exert no force and
            // add no stress.
            if (e.len >= .7 * MeanWeakTieStrength && LoosenClusters) {
                // do nothing
            } else {
                Node from = (Node) nodesVec.get(e.from);
                Node to = (Node) nodesVec.get(e.to);
                double vx = to.x - from.x;
                double vy = to.y - from.y;
                double len = Math.sqrt(vx * vx + vy * vy);
                double f = 1 / (len * len);
                double dx = f * vx;
                double dy = f * vy;
                to.dx += -dx;
                to.dy += -dy;
                from.dx += dx;
                from.dy += dy;
                stress1 += (layoutscale * e.len - len) * (layoutscale * e.len - len);
                stress2 += (len * len);
            }
        }
        lastStress = currentStress;
        currentStress = Math.sqrt(stress1 / stress2);
        // The display updates only on a drop of more than 0.001.
        if (currentStress < lastStress - 0.001) {
            setStressField();
        }
    }

    public void edgesRepelsion() {
        double stress1 = 0.0;
        double stress2 = 0.0;

        for (int i = 0; i < nedges; i++) {
            Edge e = edgesVec.get(i);
            if (e.len >= .7 * MeanWeakTieStrength && LoosenClusters) {
                // do nothing
            } else {
                Node from = (Node) nodesVec.get(e.from);
                Node to = (Node) nodesVec.get(e.to);
                double vx = to.x - from.x;
                double vy = to.y - from.y;
                double len = Math.sqrt(vx * vx + vy * vy);
                // Same jitter for zero-length edges, so the force below never divides by zero.
                if (len == 0) {
                    vx = ((float) Math.random() - 0.5F) / 50.0F;
                    vy = ((float) Math.random() - 0.5F) / 50.0F;
                    len = Math.sqrt(vx * vx + vy * vy);
                }
                // With EqualLength on, every edge aims at 0.9 × layoutscale and e.len is ignored;
                // a too-long edge pulls both ends together and a too-short one pushes them apart.
                // Example: layoutscale 100, len 180 gives f = 90/450 = 0.2, then × 0.2 rigidity,
                // so each end moves 7.2 px toward the other before damping.
                double f = (layoutscale * e.len - len) / len;
                if (EqualLength) {
                    f = (len - layoutscale * 0.9F) / (len * 2.5);
                }
                double _rigidity = 0.2;
                double dx = f * vx * _rigidity;
                double dy = f * vy * _rigidity;
                to.dx += -dx;
                to.dy += -dy;
                from.dx += dx;
                from.dy += dy;
                // Stress always measures against layoutscale × e.len, even when EqualLength sets
                // the force target. It is sqrt(Σ(target − d)² / Σd²). Example: one edge with
                // target 50 and actual 40 gives sqrt(100/1600) = 0.25.
                stress1 += (layoutscale * e.len - len) * (layoutscale * e.len - len);
                stress2 += (len * len);
            }
        }

        lastStress = currentStress;
        currentStress = Math.sqrt(stress1 / stress2);
        if (currentStress < lastStress - 0.001) {
            setStressField();
        }
    }

    public void nodesFlying() {
        for (int i = 0; i < nnodes; i++) {
            Node to = (Node) nodesVec.get(i);
            double dx = 0;
            double dy = 0;

            for (int j = 0; j < nnodes; j++) {
                if (i == j) {
                    continue;
                }
                Node from = (Node) nodesVec.get(j);
                double vx = to.x - from.x;
                double vy = to.y - from.y;
                double len = Math.sqrt(vx * vx + vy * vy);
                // Coincident nodes have no direction, so a random jitter of at most ±0.01 per axis
                // separates them instead of dividing by zero.
                if (len == 0) {
                    dx += ((float) Math.random() - 0.5F) / 50.0F;
                    dy += ((float) Math.random() - 0.5F) / 50.0F;
                } else if (len < 360000) {
                    dx += vx / len;
                    dy += vy / len;
                }
            }
            // The summed repulsion is normalized to length 1, so every node gets the same push
            // strength however crowded it is. Only the direction depends on its neighbours. The
            // pair loop costs O(nnodes²) per step.
            double dlen = Math.sqrt(dx * dx + dy * dy);
            if (dlen > 0) {
                to.dx += dx / dlen;
                to.dy += dy / dlen;
            }
        }
    }

    private void setStressField() {
        spring.improvementField.setValue(new Double(currentStress));
    }

    private void setIterationField(int _step) {
        spring.iterationField.setValue(new Double(_step));
    }

    /**
     * Lowers the damper in steps of 0.005, 0.003 or 0.002 depending on how much nodes still move.
     * Below 0.001 of motion it drops to 0, which stops all movement while touchgraph is on, until
     * resetDamper restores 1.0.
     */
    public void damp() {
        if (damping && motionRatio <= 0.001) {
            if (((maxMotion < 0.2)
                    || (maxMotion > 1.0 && damper < 0.9)) && damper > 0.01) {
                damper -= 0.005;
            } else if (maxMotion < 0.4 && damper > 0.003) {
                damper -= 0.003;
            } else if (damper > 0.01) {
                damper -= 0.002;
            }
        }

        if (maxMotion < 0.001 && damping) {
            damper = 0;
        }
    }

    final Color fixedColor = Color.red;
    final Color selectColor = Color.pink;
    final Color edgeColor = Color.black;
    Color nodeColor = new Color(250, 220, 100);
    final Color stressColor = Color.darkGray;
    final Color arcColor1 = Color.black;
    final Color arcColor2 = Color.pink;
    final Color arcColor3 = Color.red;

    private Color getTreeRingColor(Node n) {
        // Every node gets the same ring color.
        return Color.pink;
    }

    /**
     * AWT requires alpha in [0, 1] and throws IllegalArgumentException otherwise.
     */
    private AlphaComposite makeComposite(float alpha) {
        int type = AlphaComposite.SRC_OVER;
        return (AlphaComposite.getInstance(type, alpha));
    }
}
