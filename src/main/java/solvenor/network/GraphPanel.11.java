package solvenor.network;
import solvenor.io.data.pubmed.PublicationType;
import solvenor.text.AggregatedCitersText;
import solvenor.text.CiterInfo;
import solvenor.text.Labeling;
import solvenor.text.lsa.KeyValue;
import solvenor.text.lsa.LSA;
import solvenor.view.gui.Marquee;
import solvenor.view.gui.ZoomablePanel;
import solvenor.view.table.TableView;
import solvenor.viz.ClusterInfo;
import solvenor.viz.ClusterLabel;
import solvenor.viz.Spring;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.Search;
import edu.rendanor.solvenor.util.WordCount;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Draws a link graph based on the information passed to it through a Spring
 * object. It displays the resulting canvas as a zoomable JPanel container.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

    boolean proportionalFont = false;

    Spring spring;
    Labeling labeling;

    String selectedRepository;

    boolean labelDocByFreq = true;
    boolean labelDocByUsage180 = false;
    boolean labelDocByUsage2013 = false;
    boolean labelTermByFreq = true;
    boolean labelTermByCentrality = false;
    boolean labelTermByEigenvectorCentrality = false;
    boolean labelDocByCentrality = false;

    ArrayList<Interval> intervals;

    int currentX = 0; // dock position, set by right-button drag
    int currentY = 0; // dock position, set by right-button drag
    AffineTransform scaleAT; // for display

    Marquee marquee = new Marquee();
    boolean MarqueeOn = false;
    ArrayList<Node> selectedNodes;
    TableView tableview = null;

    Color simColor = Color.blue;

    public int nnodes;
    public ArrayList<Node> nodesVec = new ArrayList<Node>();
    public Thread relaxer;
    int dpi = 1;

    /* EBM */
    int rcCounter, cCounter, mCounter;
    /**
     * When true, the next nodesTouchUp counts publication types and then clears this flag.
     */
    boolean EBMCount;

    int mouseDownX;
    int mouseDownY;

    Map<Integer,ClusterInfo> cluster_info_map;

    private HashSet<String> neighbors_of_pick;

    private int mousePressedX, mousePressedY;
    /**
     * Number of top-weighted terms taken per LSA dimension.
     */
    private int select_R_rows_LSI = 3;
    /**
     * Number of LSA dimensions used for labels. It is capped at each LSA's rank.
     */
    private int select_D_dimensions_LSI = 2;

    /**
     * Node under the current left press. mouseReleased sets it back to null.
     */
    Node pick;
    /**
     * Fixed state of pick before the drag, restored on release.
     */
    boolean pickfixed;

    /**
     * Builds one HTML block of ranked LSA terms per cluster, one table per year of its citers. It
     * also writes a per-year label into that cluster's ClusterLabel.
     */
    public String[] extractTermsByYearWithLSA(String source, int LSAPattern, 
            Labeling _labeling, int k, String delimiter) {
        AggregatedCitersText item = null;
        int cluster_id = -1;
        AggregatedCitersText[] citers_from_cluster = _labeling.getCitersInfo();
        int num_clusters = citers_from_cluster.length;
        String[] lsa_features = new String[num_clusters];

        for (cluster_id = 0; cluster_id < num_clusters; cluster_id++) {
            item = citers_from_cluster[cluster_id];
            if (item == null) {
                continue;
            }
            Map<String, CiterInfo> citers = item.getCiters();
            // TreeMap keeps the years ascending, so the year tables and label updates run oldest
            // first.
            Map<Integer, ArrayList<KeyValue>> arrays = new TreeMap<Integer, ArrayList<KeyValue>>();
            Iterator it = citers.keySet().iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                CiterInfo ci = citers.get(key);
                int year = ci.getYear();
                KeyValue cmp;
                String text = ci.getTitle();
                // Titles are the default text. An unmatched source name falls back to them.
                if (source.equals("Keyword")) {
                    text = ci.getDescriptors();
                }
                if (source.equals("Abstract")) {
                    text = ci.getSummary();
                }
                if (source.equals("All of the Above")) {
                    text = ci.getTitle() + " " + ci.getSummary() + " "
                             + ci.getDescriptors();
                }
                cmp = new KeyValue(String.valueOf(ci.getCid()), text.toLowerCase());
                ArrayList<KeyValue> array = new ArrayList<KeyValue>();
                if (arrays.containsKey(year)) {
                    array = arrays.get(year);
                }
                array.add(cmp);
                arrays.put(year, array);
            }

            // documents are grouped by year; now create an LSA instance for each year found
            Iterator years = arrays.keySet().iterator();
            // Only clusters that were not null get a string. Entries for null clusters stay null
            // in the result.
            lsa_features[cluster_id] = "";
            
            while( years.hasNext() ){
                int year = (Integer) years.next();
                ArrayList<KeyValue> array = arrays.get(year);
                if( array.size()<1 ) continue;

                LSA lsa = new LSA(array, LSAPattern);
                StringBuilder yLabelBuilder = new StringBuilder();
                String[] terms_by_dim;

                    int rank = lsa.getRank();

                    int dims = select_D_dimensions_LSI;
                    // Caps the dimensions at the LSA rank. For example, D=2 with rank 1 reads only
                    // dimension 0.
                    if( select_D_dimensions_LSI > rank ) {
                        dims = rank;
                    }
                    terms_by_dim = new String[dims];

                    for( int i = 0; i < dims; i++ ){ 
                        // get highest weighted rows for dimension i
                        terms_by_dim[i] = lsa.getRankedTerms(select_R_rows_LSI, i, false);
                        // append the ranked terms of this dimension only if they differ from the previous dimension
                        if( i==0 || ( i>0 && (!terms_by_dim[i].equals(terms_by_dim[i-1])) ) ) {
                            yLabelBuilder.append( terms_by_dim[i] );
                        }
                        // The delimiter goes between every pair of dimensions, even where a
                        // repeated dimension added no terms.
                        if( i < dims-1 ) {
                            yLabelBuilder.append( delimiter );
                        }
                    }

                String yLabel = yLabelBuilder.toString();
                lsa_features[cluster_id] += lsa.getRankedTermsAsTableHTML(String.valueOf(year), select_R_rows_LSI, select_D_dimensions_LSI);

                // cluster_info_map must be set before this runs. Only clusters already in the map
                // get their year labels updated.
                if( cluster_info_map.containsKey(cluster_id) ){
                    // get and update year/label combination in the ClusterLabel of this ClusterInfo
                    ClusterInfo c = cluster_info_map.get(cluster_id);
                    ClusterLabel cl = c.getCluster_label();
                    cl.updateLabel( String.valueOf(year), yLabel );
                    c.setCluster_label(cl); // save back new label
                    cluster_info_map.put(cluster_id,c); // save back new ClusterInfo
                }
            }
        }
        return lsa_features;
    }
    
    public boolean getProportionalFont() {
        return proportionalFont;
    }

    public void setProportionalFont(boolean proportionalFont) {
        this.proportionalFont = proportionalFont;
    }

    /**
     * Merges the citers of all clusters by key, then paints the first two LSA dimensions and the
     * document and term networks from one LSA model.
     */
    public void drawNetworkOfAllClustersSVD() {
        if (this.labeling == null) {
            JOptionPane.showMessageDialog(null, "Run Clustering: Label All Clusters and try again.");
            return;
        }
        AggregatedCitersText item = null;
        Map<String, CiterInfo> master = new HashMap<String, CiterInfo>();
        AggregatedCitersText[] citers_from_cluster = this.labeling.getCitersInfo();
        int num_citers = citers_from_cluster.length;

        for (int i = 0; i < num_citers; i++) {
            item = citers_from_cluster[i];
            if (item == null) {
                // Stops at the first null entry, so clusters after a gap are not merged. The
                // per-year method skips nulls instead.
                break;
            }
            Map<String, CiterInfo> citers = item.getCiters();
            // combine them into 1 hash map based on reference key; sum the #cites values
            for (Iterator it = citers.keySet().iterator(); it.hasNext();) {
                String key = (String) it.next();
                CiterInfo c = citers.get(key);
                int cites = c.getCites(); // save value to copy within map

                // if this citer is already in the master hash map...
                if( master.containsKey(key) ) {
                    // get the CiterInfo already stored in the master map
                    c = master.get(key);
                    int citesM = c.getCites();
                    // and sum it to the current one from this hash map
                    c.setCites(cites + citesM);
                }
                // overwrite existing CiterInfo but with working value
                master.put(key, c);
            }
        }
        
        int size = master.size();
        String[] docs = new String[size]; // to serve as a count of the #cites for this title
        String[] labels = new String[size];
        
        // collect the titles from master
        int i = 0;
        Iterator it = master.keySet().iterator();
        ArrayList<KeyValue> array = new ArrayList<KeyValue>();
        while (it.hasNext() && i < size) {
            String key = (String) it.next();
            CiterInfo c = master.get(key);
            labels[i] = c.toString_RefFormat();
            String title = c.getTitle();
            if( title==null) {
                System.err.println("GraphPanel(6284): title==null\tkey="+key);
                // i is not advanced, so the next citer reuses this slot in labels and docs. Only
                // citers with a title reach the LSA input.
                continue;
            }
            title = title.toLowerCase();
            KeyValue cmp = new KeyValue(c.getKey(), title);
            array.add(cmp);
            // hack to copy node sizes by making multiple copies
            int n = c.getCites();
            docs[i] = "";
            // Repeats the title once per citation. For example, 3 cites on "graph" gives "graph
            // graph graph ".
            for( int k=0; k<n; k++) {
                docs[i] += title + " ";
            }
            i++;
        }
        
        int m = array.size();
        KeyValue[] DOCS = new KeyValue[m];
        for( int j=0; j<m; j++ ) {
            DOCS[j] = array.get(j);
        }
        
        LSA lsa = new LSA(DOCS, 0);
        if( lsa != null ) {
            // paint dimension pair (0, 1)
            lsa.paint2D( lsa.getLabels(), 0, "(0, 1)");
            
            Jama.Matrix S2 = lsa.getSk();
            Jama.Matrix U2 = lsa.getUk();
            Jama.Matrix V2 = lsa.getVk();
            
            int id = -1;
            this.drawCitingDocNetwork(id, V2, S2, lsa.getPapers() );
            this.drawCitingTermNetwork(id, U2, S2, lsa.getTerms() );
        }
    }
    
    /**
     * Draws a line thickness pixels wide as parallel one-pixel lines, with round dots at the ends.
     */
    public void drawThickLine( boolean Use2D, Graphics g, Color c, int x1, int y1, int x2, int y2, int thickness, float _alpha) {
        // The thick line is drawn as a bundle of parallel lines
        int height0 = y2-y1;
        if (height0<0) height0=-height0;
        int width0 = x2-x1;
        if (width0<0) width0=-width0;
        // Steeper lines get their copies offset sideways and flatter ones get them offset
        // vertically, so the bundle keeps its width.
        boolean mostlyHorizontal =  (width0>height0);
        if (Use2D) { 
            Graphics2D gg = (Graphics2D)g;
            // The composite is left on the Graphics after this call, so later drawing on it keeps
            // this alpha.
            gg.setComposite( AlphaComposite.getInstance(AlphaComposite.SRC_OVER, _alpha) );
            gg.setColor(c);
            // The offsets run from -thickness/2 upward. For example, thickness 4 gives -2, -1, 0
            // and 1.
            for (int i=0;i<thickness;i++) {
                if (mostlyHorizontal) {
                    gg.drawLine(x1, y1+i-thickness/2, x2, y2+i-thickness/2);
                } else {
                    gg.drawLine(x1+i-thickness/2, y1, x2+i-thickness/2, y2);
                }
            }
            // Soften the ends
            gg.fillOval(x1, y1, thickness, thickness);
            gg.fillOval(x2, y2, thickness, thickness);
        } else {
            g.setColor(c);
            for (int i=0;i<thickness;i++) {
                if (mostlyHorizontal) {
                    g.drawLine(x1, y1+i-thickness/2, x2, y2+i-thickness/2);
                } else {
                    g.drawLine(x1+i-thickness/2, y1, x2+i-thickness/2, y2);
                }
            }
            // Soften the ends
            g.fillOval(x1, y1, thickness, thickness);
            g.fillOval(x2, y2, thickness, thickness);
        }
    }

    public Point2D getInverted(int x, int y) {
        
        Point2D.Float p1 = new Point2D.Float(x, y);
        Point2D.Float p2 = new Point2D.Float();
        try {
            // inverseTransform fills and returns p2, so the cast holds. scaleAT must be set before
            // any mouse handling.
            p2 = (Point2D.Float) scaleAT.inverseTransform(p1, p2);
            // The coordinates are truncated to whole units after scaling by dpi.
            p2.x = (int)(dpi * p2.getX());
            p2.y = (int)(dpi * p2.getY());
        } catch (NoninvertibleTransformException ex) {
            Logger.getLogger(GraphPanel.class.getName()).log(Level.SEVERE, null, ex);
        }
        return p2;
    }

    public void mouseClicked(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            addMouseMotionListener(this);
            double bestdist = Double.MAX_VALUE;
            Node n;
            bestdist = 100;

            Point2D p2 = getInverted(e.getX(), e.getY());
            int x = (int)p2.getX();
            int y = (int)p2.getY();

            mousePressedX = e.getX();
            mousePressedY = e.getY();

            for (int i = 0; i < nnodes; i++) {
                n = nodesVec.get(i);
                double dist = (n.x - x) * (n.x - x) + (n.y - y) * (n.y - y);
                // Distances are squared, so bestdist 100 limits picking to nodes within 10 units
                // of the inverted click. The nearest such node wins.
                if (dist < bestdist) {
                    pick = n;
                    bestdist = dist;
                }
            }

            // When no node is near, pick keeps whatever value it already had.
            if (pick == null) {
            }

            if (e.getClickCount() > 1) {
                selectedNodes.add(pick);

                if (selectedRepository != null && selectedRepository.equals("PubMed")) {
                    pubmedSearch(selectedNodes);
                }

                if (selectedRepository.equals("ACM Digital Library")) {
                    new Search(selectedNodes, "ACM DL", spring);
                }

                // The selection lasts only for this double click's search.
                selectedNodes.clear();
            }
            this.repaint();
        }
        e.consume();
    }

    public void mousePressed(MouseEvent e) {
        addMouseMotionListener(this); // Listen to dragged events on the panel.

        // An Alt press with the marquee enabled starts a new marquee at the inverted point and
        // skips node picking. Any other press clears the old marquee.
        if (e.isAltDown() && MarqueeOn) {
            marquee = new Marquee(new Point(this.dpi * this.getInvertedX(e.getX()), this.dpi * this.getInvertedY(e.getY())));
            return;
        } else {
            if (marquee != null) {
                marquee.reset();
            }
        }

        if (SwingUtilities.isLeftMouseButton(e)) {
            double bestdist = Double.MAX_VALUE;
            Node n;

            addMouseMotionListener(this); // Listen to dragged events on the panel.

            bestdist = 100;

            Point2D p2 = getInverted(e.getX(), e.getY());
            int x = (int)p2.getX();
            int y = (int)p2.getY();

            mousePressedX = e.getX();
            mousePressedY = e.getY();

            for (int i = 0; i < nnodes; i++) {
                n = nodesVec.get(i);
                double dist = (n.x - x) * (n.x - x) + (n.y - y) * (n.y - y);
                if (dist < bestdist) {
                    pick = n;
                    bestdist = dist;
                }
            }

            // The node is pinned while dragged so the layout does not pull it away, and it snaps
            // to the cursor at once.
            if (pick != null) {
                pickfixed = pick.isFixed();
                pick.setFixed(true);
                pick.x = x;
                pick.y = y;
                this.repaint();
                mouseDownX = e.getX();
                mouseDownY = e.getY();
            }

            e.consume();
        }
    }

    // Accessor methods.
    public int getSelectTitleTermsMax() {
        // These limits are statics on Labeling, so every panel shares them.
        return Labeling.MaximumSelectedTitleTerms;
    }

    public void setSelectTitleTermsMax(int n) {
        Labeling.setMaximumSelectedTitleTerms(n);
    }

    public int getSelectIndexTermsMax() {
        return Labeling.MaximumSelectedIndexTerms;
    }

    public void setSelectIndexTermsMax(int n) {
        Labeling.setMaximumSelectedIndexTerms(n);
    }

    public int getDisplayLSITermsMax() {
        return Labeling.DisplayLSITermsMax;
    }

    public void setDisplayLSITermsMax(int n) {
        Labeling.setMaxLSITermsToDisplay(n);
    }

    public int getDisplayLLRTermsMax() {
        return Labeling.DisplayLLRTermsMax;
    }

    public void setDisplayLLRTermsMax(int n) {
        Labeling.setDisplayLLRTermsMax(n);
    }

    public Color getSimColor() {
        return simColor;
    }

    public void setSimColor(Color simColor) {
        this.simColor = simColor;
    }

    private void marqueeSelection() {
        if (marquee.isActive() && MarqueeOn == true) {
            Node n;
            for (int i = 0; i < nnodes; i++) {
                n = (Node) nodesVec.get(i);
                int X = (int) n.x;
                int Y = (int) n.y;

                if (marquee.isInside(X, Y)) {
                    selectedNodes.add(n);
                }
            }
            marquee.setSelected(selectedNodes.size());

            // The table is created by the first marquee selection and reused afterwards.
            if (tableview == null) {
                tableview = new TableView(selectedNodes, Node.getColumnHeadings());
            }

            // If the repository is neither one handled here, the selected nodes are not cleared
            // and build up across marquees.
            if (selectedRepository.equals("ACM Digital Library")) {
                new Search(selectedNodes, "ACM DL", spring);

                selectedNodes.clear();
            }

            if (selectedRepository.equals("PubMed")) {
                // pubmedSearch runs on the calling thread, so the wait cursor covers the whole
                // search.
                setCursor(new Cursor(Cursor.WAIT_CURSOR));
                pubmedSearch(selectedNodes);
                selectedNodes.clear();
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
        // An Alt release finishes the marquee and runs selection on it. No pan or node move takes
        // place.
        if (e.isAltDown()) {
            marquee.update(new Point(this.dpi * this.getInvertedX(e.getX()), this.dpi * this.getInvertedY(e.getY())));
            this.repaint();
            marqueeSelection();
            return;
        }

        Point2D p2 = getInverted(e.getX(), e.getY());
        int x = (int)(dpi * p2.getX());
        int y = (int)(dpi * p2.getY());
        if (SwingUtilities.isLeftMouseButton(e)) {
            removeMouseMotionListener(this);
            
            // if something was mouse selected as "pick" (above), it is moved
            if ( pick == null ) {
                // PAN
                int dx = e.getX() - mousePressedX;
                int dy = e.getY() - mousePressedY;
                float r;
                // retrieve slope, guarding divide by zero
                if (dy != 0 ) {
                    r = (float) dx / dy;
                } else {
                    r = (float)1.0; // 1.0 gives a 45 degree angle
                }
                // Clamps a pan to 150 pixels horizontally and scales dy to keep the drag
                // direction. For example, dx=300 and dy=100 give r=3, so dx becomes 150 and dy
                // becomes 50. With dy 0, r is not used and dy stays 0.
                if (Math.abs(dx) > 150) {
                    dx = 150 * (dx / Math.abs(dx));
                    if (dy != 0) {
                        dy = (int) (dx / r);
                    }
                }
                this.horizontalAT = AffineTransform.getTranslateInstance(dx, dy);
            }

            if (pick != null) {
                pick.x = this.dpi * this.getInvertedX(e.getX());
                pick.y = this.dpi * this.getInvertedY(e.getY());

                pick.x = x;
                pick.y = y;
                // replace node with "pick" version at stored position
                String nid_str = pick.getID(); // this ID represents a position in nodesVec[], NOT a cluster_id
                this.nodesVec.set( Integer.parseInt(nid_str), pick );
                
                if( this.cluster_info_map != null ) {
                    Integer id = new Integer(pick.getClusterID() ); // convert on-the-fly
                    if( this.cluster_info_map.containsKey(id) ) {
                        ClusterInfo ci = this.cluster_info_map.get(id);
                        ci.update(pick); // update this ClusterInfo with the new node location
                        this.cluster_info_map.put(id, ci); // save back ClusterInfo (probably not necessary)                    
                    }
                }
                // Restores the fixed state saved on press, so a node that was free before the drag
                // rejoins the layout.
                pick.setFixed(pickfixed);
                pick = null;
                this.neighbors_of_pick.clear(); // reset
            }
            this.repaint();
            e.consume();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        int RIGHT_SHIFT_MASK = 5;
        // While Alt is held, dragging only resizes the marquee.
        if (e.isAltDown()) {
            marquee.update(new Point(this.dpi * this.getInvertedX(e.getX()), this.dpi * this.getInvertedY(e.getY())));
            this.repaint();
            return;
        }
        int x = this.dpi * this.getInvertedX(e.getX());
        int y = this.dpi * this.getInvertedY(e.getY());

        Point2D p2 = getInverted(e.getX(), e.getY());
        x = (int)p2.getX();
        y = (int)p2.getY();

        if (SwingUtilities.isLeftMouseButton(e) && pick != null) {
            pick.x = x;
            pick.y = y;
        }
        if (SwingUtilities.isRightMouseButton(e)) {
            // A right drag moves the dock point to the inverted cursor position.
            currentX = x; // dock at x
            currentY = y; // dock at y            
        }
        repaint();
        e.consume();
    }

    public void mouseMoved(MouseEvent e) {
    }

    private int scaledX(int x) {
        return (int)(this.dpi * x);
    }

    private int scaledY(int y) {
        return (int)(this.dpi * y);
    }

    public int PY2Interval(int py, ArrayList<Interval> intervals) {
        Interval I;

        int size = intervals.size();
        // Returns the index of the first interval containing py, or -1 when none does or the list
        // is empty.
        for (int i = 0; i < size; i++) {
            I = (Interval) intervals.get(i);
            if (I.IsIncluded(py)) {
                return i;
            }
        }
        return -1;
    }

    public TableView getTableView() {
        return tableview;
    }
    
    public JTabbedPane getTabbedPane() {
        // tableview is null until the first marquee selection.
        return tableview.getTabbedPane();
    }

    public Thread getRelaxer() {
        return this.relaxer;
    }

    /**
     * Copies publication types and URLs from nodeList onto the matching nodes in nodesVec by key.
     */
    public void nodesTouchUp(ArrayList<Node> nodeList) {
        int _size = nodeList.size();
        Node n = null;

        PublicationType pt = null;
        Map<String, PublicationType> touchWith = new HashMap<String, PublicationType>();
        Map<String, String> URLs = new HashMap<String, String>();
        for (int i = 0; i < _size; i++) {
            n = nodeList.get(i);
            pt = n.getPT();
            if (pt != null) {
                touchWith.put(n.getKey(), pt);
                if (EBMCount) {
                    // The tests match substrings, so one publication type can raise several
                    // counters.
                    if (pt.Contains("randomized")) {
                        rcCounter++;
                    }
                    if (pt.Contains("clinical")) {
                        cCounter++;
                    }
                    if (pt.Contains("meta")) {
                        mCounter++;
                    }
                }
            }
            URLs.put(n.getKey(), n.getURL());
        }

        // EBM counting runs for one call only. Setting EBMCount again counts the next batch.
        if (EBMCount) {
            EBMCount = false;
        }

        for (int i = 0; i < nnodes; i++) {
            n = nodesVec.get(i);
            // Only nodes whose entry had a publication type are updated, and that includes their
            // URL. With duplicate keys in nodeList, the last one wins.
            if (touchWith.containsKey(n.getKey())) {
                n.setPT(touchWith.get(n.getKey()));
                n.setURL(URLs.get(n.getKey()));
                nodesVec.set(i, n);
            }
        }
    }

    public void pubmedSearch(ArrayList<Node> selectedNodes) {
        // tableview must already exist, which the first marquee selection ensures.
        tableview.reload(selectedNodes);

        String[] links = new String[selectedNodes.size()];
        // TreeMap keeps the MeSH terms sorted for the table.
        Map<String, WordCount> majorMap = new TreeMap<String, WordCount>();
        Map<String, WordCount> minorMap = new TreeMap<String, WordCount>();
        Node n;
        int N = selectedNodes.size();
        for (int i = 0; i < N; i++) {
            n = (Node) selectedNodes.get(i);
            links[i] = n.getURL();

            Set<String> majorSet = n.MeshMajor;
            Set<String> minorSet = n.MeshMinor;

            majorMap = meshCounter(majorSet, majorMap);
            minorMap = meshCounter(minorSet, minorMap);
        }
        spring.setText("PubMed", links, "http://www.ncbi.nlm.nih.gov/entrez/query.fcgi?DB=pubmed");

        tableview.loadMap2(majorMap);
        tableview.loadMap3(minorMap);

        repaint();
    }

    public void setTermLabelByFreq(boolean value) {
        this.labelTermByFreq = value;
    }

    public void setTermLabelByCentrality(boolean value) {
        this.labelTermByCentrality = value;
    }

    public void setTermLabelByEigenvectorCentrality(boolean value) {
        this.labelTermByEigenvectorCentrality = value;
    }

    public void setLabelDocByFreq(boolean value) {
        this.labelDocByFreq = value;
    }

    public void setLabelDocByUsage180(boolean value) {
        this.labelDocByUsage180 = value;
    }

    public void setLabelDocByUsage2013(boolean value) {
        this.labelDocByUsage2013 = value;
    }

    public void setLabelDocByCentrality(boolean value) {
        this.labelDocByCentrality = value;
    }
}
