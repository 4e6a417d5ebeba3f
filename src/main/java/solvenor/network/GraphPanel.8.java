package solvenor.network;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.geom.Spline;
import solvenor.io.data.ctsa.Category;
import solvenor.main.SolveNor;
import solvenor.network.algorithm.sva.PageRank;
import solvenor.view.gui.ZoomablePanel;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * Zoomable panel that draws the network's nodes and labels; node positions, pick state and label
 * rules are held in the fields below.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

    boolean ShowLabelOutline = true;
    boolean NodeLabelPlacement = true;
    
    Map<String, Category> ctsaLabels;
    boolean CSTA_Category = true;

    boolean filterOn = false;
    ArrayList<String> filterVec = null;

    String selectedRepository;

    boolean labelDocByFreq = true;
    boolean labelDocByUsage180 = false;
    boolean labelDocByUsage2013 = false;

    boolean termTcOn = false;
    boolean docTcOn = false;

    boolean labelTermByFreq = true;
    boolean labelTermByCentrality = false;
    boolean labelTermByEigenvectorCentrality = false;
    boolean labelTermByBurstness = false;

    boolean labelDocByCentrality = false;
    boolean labelDocByEigenvectorCentrality = false;
    boolean labelDocByBurstness = false;
    boolean labelDocBySigma = false;
    boolean uniformedDocLabel = true;

    float scaleX = 1.0f;
    float scaleY = 1.0f;
    AffineTransform scaleAT;

    public SparseDoubleMatrix2D mat;
    public ArrayList<Node> nodesVec = new ArrayList<Node>();
    int termLabelThreshold;
    int docLabelThreshold;
    int termFontSizeScale;
    int docFontSizeScale;
    int dpi = 1;
    Color textColor;
    Color wordColor;
    Color nodeLabelColor;

    boolean UseEntropy;
    boolean UseRelativeEntropy;
    boolean UseInfoBias;

    int min_terms = 2;

    public int currentView;

    private Color labelOutlineColor = Color.white;
    private double degreeOfRotation;
    private HashSet<String> neighbors_of_pick;

    public void setMin_terms(int min_terms) {
        this.min_terms = min_terms;
    }

    /**
     * Builds a new PageRank over the current matrix on every call, so the ranks always reflect mat
     * as it is now.
     */
    public double[] getPageRank() {
        PageRank rank = new PageRank(mat);
        return rank.getRanks();
    }
    
    private float GuidingLineAlpha = 0.0f;
    private int LabelAlignment = 0;
    private Map<Integer, Color> clusterColors;
    private float nodeLabelAlpha = 0.8f;
    private boolean snapNodePosition = true;
    private int maxNodeLabelsToShow = 3;

    private boolean UseClusterColorAsNodeLabelColor = false;

    /**
     * Decides whether node n gets a label and at what size, then draws it. fadeout_alpha is used
     * as an alpha in 0..255; an out-of-range value turns the label light gray instead of failing.
     */
    public void paintNodeLabel(int periodID, Graphics g, Node n, FontMetrics fm, int fadeout_alpha) {
        // While a node is picked, only nodes listed in neighbors_of_pick get labels. The set is
        // read without a null check here and below, so it must be set before any label is painted.
        if (pick != null && !neighbors_of_pick.contains(n.getID())) {
            return;
        }

        String ANALYSIS = "DCA";

        Graphics2D gg = (Graphics2D) g;
        boolean IsWord = false;
        boolean _showLabel = false;

        int x = (int) (n.x);
        int y = (int) (n.y);

        // In view 3 with snapping off, the label follows the spread-out x rather than the node's
        // own x.
        if (currentView == 3 && !snapNodePosition) {
            x = (int) (n.spreadX);
        }
        int x5 = (int) (x + 5);

        Article a = n.getArticle();
        int u180 = 0;
        int u2013 = 0;
        if (a != null) {
            u180 = a.getU1();
            u2013 = a.getU2();
        }

        // x and x5 pass through fisheye separately, so the 5-pixel offset is measured before
        // distortion and can shrink or grow after it.
        if (currentView == 3) {
            x = (int) fisheye(x);
            x5 = (int) fisheye(x5);
        }

        int labelThreshold;
        if (n.IsNounPhrase()) {
            labelThreshold = termLabelThreshold;
            // With several entropy options enabled, each setter runs in turn: entropy first, info
            // bias last.
            if (!UseEntropy && !UseRelativeEntropy && !UseInfoBias) {
                n.setFontsize(termFontSizeScale);
            } else {
                if (UseEntropy) {
                    n.setFontsize_Entropy(termFontSizeScale);
                }
                if (UseRelativeEntropy) {
                    n.setFontsize_RelativeEntropy(termFontSizeScale);
                }
                if (UseInfoBias) {
                    n.setFontsize_InfoBias(termFontSizeScale);
                }
            }
        } else {
            labelThreshold = docLabelThreshold;
            n.setFontsize(docFontSizeScale);
        }
        int fontsize = n.getFontsize();

        int currentFontSizeScale = docFontSizeScale;
        if (n.IsNounPhrase()) {
            currentFontSizeScale = termFontSizeScale;
        }

        // sigma
        if (labelDocBySigma) {
            double sigma = n.getSigma();
            if ((sigma > 1 || n.ShowLabel) && n != pick) {
                _showLabel = true;
            }
            if (uniformedDocLabel) {
                fontsize = currentFontSizeScale;
            } else {
                fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(sigma) + 5));
                fontsize = (int) (currentFontSizeScale * sigma / SolveNor.MAX_Sigma);
            }
        }

        // burstness
        if ((!n.IsNounPhrase() && labelDocByBurstness) || (n.IsNounPhrase() && labelTermByBurstness)) {
            if (n != pick && n.getBurstHistory() != null) {
                double w = n.getBurstHistory().weight;
                if (w >= labelThreshold) {
                    _showLabel = true;
                    if (uniformedDocLabel) {
                        fontsize = currentFontSizeScale;
                    } else {
                        fontsize = (int) (currentFontSizeScale * w);
                    }
                }
            }
        }

        // centrality
        if ((!n.IsNounPhrase() && labelDocByCentrality) || (n.IsNounPhrase() && labelTermByCentrality)) {
            // Centrality is rescaled to 0..30 of the network maximum. For example, 0.1 with MAX_BC
            // 0.3 gives 10, which passes a threshold of 10 or less.
            double bc = 30 * n.centrality / SolveNor.MAX_BC;
            if ((bc >= labelThreshold || n.ShowLabel) && n != pick) {
                _showLabel = true;
            }
            if (uniformedDocLabel) {
                fontsize = currentFontSizeScale;
            } else {
                fontsize = (int) (currentFontSizeScale * bc);
            }
        }

        // eigenvector centrality
        if ((!n.IsNounPhrase() && labelDocByEigenvectorCentrality) || (n.IsNounPhrase() && labelTermByEigenvectorCentrality)) {
            double ec = 30 * n.eigenvector_centrality / SolveNor.MAX_EC;
            if ((ec >= labelThreshold || n.ShowLabel) && n != pick) {
                _showLabel = true;
            }
            if (uniformedDocLabel) {
                fontsize = currentFontSizeScale;
            } else {
                fontsize = (int) (currentFontSizeScale * ec);
            }
        }

        // frequency
        if ((!n.IsNounPhrase() && labelDocByFreq) || (n.IsNounPhrase() && labelTermByFreq)) {
            int tc = n.getTC();
            if ((tc >= labelThreshold || n.ShowLabel || neighbors_of_pick.contains(n.getID())) && n != pick) {
                _showLabel = true;
            }
            if (uniformedDocLabel) {
                fontsize = currentFontSizeScale;
            } else {
                // Log-scaled size. With scale 10 and tc 10: 0.5 * 10 * (ln(101) + 1) ≈ 0.5 * 10 *
                // 5.62 ≈ 28.
                fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(tc * tc + 1) + 1));
            }
        }

        // usage 180
        if (labelDocByUsage180) {
            // Usage is rescaled to 0..50 of its maximum. For example, 20 uses with a maximum of
            // 100 gives 10.
            if (((50 * u180 / SolveNor.MAX_U1) >= labelThreshold || n.ShowLabel || neighbors_of_pick.contains(n.getID())) && n != pick) {
                _showLabel = true;
            }
            if (uniformedDocLabel) {
                fontsize = currentFontSizeScale;
            } else {
                fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(u180 * u180 + 1) + 1));
                fontsize = currentFontSizeScale * 50 * u180 / SolveNor.MAX_U1;
            }
        }

        // usage 2013
        if (labelDocByUsage2013) {
            if (((50 * u2013 / SolveNor.MAX_U2) >= labelThreshold || n.ShowLabel || neighbors_of_pick.contains(n.getID())) && n != pick) {
                _showLabel = true;
            }
            if (uniformedDocLabel) {
                fontsize = currentFontSizeScale;
            } else {
                fontsize = (int) (0.5 * currentFontSizeScale * (Math.log(u2013 * u2013 + 1) + 1));
                fontsize = currentFontSizeScale * 50 * u2013 / SolveNor.MAX_U2;
            }
        }

        String label = n.getLabel();
        if (selectedRepository != null) {
            // ACM labels are cut to their first three comma fields, followed by "...".
            if (selectedRepository.equals("ACM Digital Library")) {
                String[] items = label.split(",");
                if (items.length >= 3) {
                    label = items[0] + "," + items[1] + "," + items[2] + "...";
                }            
            }
        }

        // strip the ", 1900, SO, V, P" suffix and switch the analysis type
        int svp = label.indexOf(", 1900, SO, V, P");
        // Only a suffix found after index 0 is stripped; a label that begins with it is kept
        // whole.
        if (svp > 0) {
            ANALYSIS = "ACA";
            label = label.substring(0, svp);            
            n.setLabel();
        }

        // Everything drawn after this point is composited at 75% opacity.
        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.75f));

        gg.setColor(n == pick ? selectColor : (n.isFixed() ? fixedColor : nodeColor));
        gg.setColor(Color.pink);

        boolean PrintLabel = true;
        textColor = Color.white;

        if (PrintLabel) {
            if (n.IsNounPhrase()) {
                textColor = wordColor;
                gg.setColor(textColor);
                gg.setFont(new Font("SanSerif", Font.ITALIC, fontsize * dpi));
            } else {
                textColor = nodeLabelColor;
                gg.setColor(textColor);
                if (neighbors_of_pick.contains(n.getID())) {
                    gg.setFont(new Font("SanSerif", Font.BOLD, currentFontSizeScale * dpi));
                } else {
                    gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));
                }
            }

            boolean ShowTermLabel = false;
            boolean ShowDoc = false;
            // Picked and found nodes are shown in red as "(tc) label", bypassing the thresholds.
            if (n == pick || n.IsFound()) {
                textColor = Color.red;
                gg.setColor(textColor);
                String text = "(" + n.tc + ") " + label;
                if (n == pick) {
                    String fontName = "SanSerif";
                    // The picked node gets a fixed 18-point bold font. The previous font is
                    // restored afterwards so that later text keeps its size.
                    Font font = new Font(fontName, Font.BOLD, 18 * dpi);
                    Font defaultFont = gg.getFont();
                    gg.setFont(font);
                    gg.drawString(text, x5, y + 5);
                    gg.setFont(defaultFont);
                    ShowDoc = false;
                } else {
                    FontMetrics metrics = gg.getFontMetrics();
                    Rectangle2D rect = metrics.getStringBounds(text, gg);
                    // fall back to a readable font when the current one gives empty bounds
                    if (rect.getWidth() < 1) {
                        gg.setFont(new Font("SanSerif", Font.BOLD, 12 * dpi));
                        metrics = gg.getFontMetrics();
                        rect = metrics.getStringBounds(text, gg);
                    }

                    if (currentView != 3) {
                        gg.setColor(new Color(204, 255, 255));
                        // drawString takes a baseline y, so the box is lifted by the text height
                        // to sit behind the glyphs.
                        gg.fillRect(x5 * dpi, (y + 5) * dpi - (int) rect.getHeight() + 2 * dpi, (int) rect.getWidth(), (int) rect.getHeight());
                        gg.setColor(Color.blue);
                        gg.drawString(text, x5 * dpi, (y + 5) * dpi);
                    } else {
                        gg.setColor(Color.blue);

                        double x0 = fisheye(n.x);
                        if (!snapNodePosition) {
                            x0 = fisheye(n.spreadX);
                        }

                        // In view 3 the text is rotated by degreeOfRotation at the fisheye-mapped
                        // position.
                        TextFont.drawStringWithAngle(gg, x0 * dpi, fisheye(y + 0) * dpi, degreeOfRotation, text);
                    }
                }
            } else {
                // decide whether the label passes the active thresholds
                if (n.IsNounPhrase()) {
                    ShowTermLabel = false;
                    // Term frequency is scaled to 0..10 of the citation maximum. For example, 30
                    // with a maximum of 60 gives 5.
                    if (labelTermByFreq && 10 * n.getTC() / SolveNor.MAX_Citations >= termLabelThreshold) {
                        ShowTermLabel = true;
                    }
                    if (labelTermByCentrality && 30.0 * n.centrality / SolveNor.MAX_BC >= termLabelThreshold) {
                        ShowTermLabel = true;
                    }
                    if (labelTermByEigenvectorCentrality && 30.0 * n.eigenvector_centrality / SolveNor.MAX_EC >= termLabelThreshold) {
                        ShowTermLabel = true;
                    }
                    if (labelTermByBurstness && n.getBurstHistory() != null && n.getBurstHistory().getWeight() >= termLabelThreshold) {
                        ShowTermLabel = true;
                    }
                } else {
                    // Document thresholds apply only when nothing is picked. Neighbours of the
                    // pick are labelled regardless of score.
                    if (labelDocByFreq && ((10 * n.getTC() / SolveNor.MAX_Citations >= labelThreshold && pick == null) || neighbors_of_pick.contains(n.getID()))) {
                        ShowDoc = true;
                    }
                    if (labelDocByUsage180 && ((50 * u180 / SolveNor.MAX_U1 >= labelThreshold && pick == null) || neighbors_of_pick.contains(n.getID()))) {
                        ShowDoc = true;
                    }
                    if (labelDocByUsage2013 && ((50 * u2013 / SolveNor.MAX_U2 >= labelThreshold && pick == null) || neighbors_of_pick.contains(n.getID()))) {
                        ShowDoc = true;
                    }
                    if (labelDocByBurstness && n.getBurstHistory() != null && ((n.getBurstHistory().getWeight() >= labelThreshold && pick == null) || neighbors_of_pick.contains(n.getID()))) {
                        ShowDoc = true;
                    }
                    if (labelDocByCentrality && ((30.0 * n.centrality / SolveNor.MAX_BC >= labelThreshold && pick == null) || neighbors_of_pick.contains(n.getID()))) {
                        ShowDoc = true;
                    }
                    if (labelDocByEigenvectorCentrality && ((30.0 * n.eigenvector_centrality / SolveNor.MAX_EC >= labelThreshold && pick == null) || neighbors_of_pick.contains(n.getID()))) {
                        ShowDoc = true;
                    }
                    if (labelDocBySigma) {
                        double sigma = n.getSigma();
                        if ((10.0 * sigma / SolveNor.MAX_Sigma >= labelThreshold && pick == null) || neighbors_of_pick.contains(n.getID())) {
                            ShowDoc = true;
                        }
                    }
                }

                if (filterOn && filterVec != null) {
                    // Filter matching is done on the upper-cased label split on ", ". Either the
                    // first field or the third field (with a leading "US" removed) may match.
                    String[] items = n.getLabel().toUpperCase().split(", ");
                    int _size = items.length;
                    String _label = items[0];
                    boolean match = false;
                    if (_size >= 3) {
                        if (items[2].startsWith("US")) {
                            items[2] = items[2].substring(2);
                        }
                        if (filterVec.contains(items[2])) {
                            match = true;
                            // Builds the shown text as "FIRST (SECOND) THIRD".
                            _label = _label + " (" + items[1] + ") " + items[2];
                        }
                    }
                    if (filterVec.contains(items[0])) {
                        match = true;
                    }
                    if (match) {
                        if (ShowLabelOutline) {
                            TextFont.Outline(gg, gg.getFont(), _label, x5, (int) (y + 5), dpi, textColor, labelOutlineColor, nodeLabelAlpha);
                        } else {
                            gg.drawString(_label, x5 * dpi, (y + 5) * dpi);
                        }
                    } else {
                        if ((n.IsNounPhrase() && ShowTermLabel) || (_showLabel)) {
                            String nLabel = n.getLabel();

                            Font currentFont = gg.getFont();
                            FontRenderContext frc = gg.getFontRenderContext();
                            TextLayout layout = new TextLayout(nLabel, currentFont, frc);
                            Rectangle2D bounds = layout.getBounds();
                            if (LabelAlignment == 0) {
                                // Alignment 0 centres the label on the node's original x, using
                                // the text width.
                                x = (int) (n.x_original - bounds.getWidth() / 2);
                            }

                            // The x and y of the returned bounds serve as the draw origin.
                            bounds = optimizeLabelPlacement(1, nLabel, currentFont, frc, x, y);

                            int x_ = (int) bounds.getX();
                            int y_ = (int) bounds.getY();

                            if (ShowLabelOutline) {
                                TextFont.Outline(gg, gg.getFont(), nLabel, x_, y_, dpi, Color.red, labelOutlineColor, nodeLabelAlpha);

                            } else {
                                gg.drawString(nLabel, x_ * dpi, y_ * dpi);
                            }
                        }
                    }
                } else if ((n.IsNounPhrase() && ShowTermLabel) || (!n.IsNounPhrase() && ShowDoc) || (_showLabel) || n.downShift > 0) {
                    // Shown when any criterion passed, or when the node has a positive downShift.
                    label = n.getShortLabel();
                    // remove SO, V, P if present
                    int i = label.indexOf(", SO, V, P");
                    if (i > 0) {
                        label = label.substring(0, i);
                        n.setLabel(label);
                    }
                    // Expects a "-" in the first field and at least two fields; otherwise
                    // substring or the index lookup throws.
                    if (label.toLowerCase().contains("http://citeseer")) {

                        String[] items = label.split(",");
                        label = items[0].substring(0, items[0].indexOf("-")) + " (" + items[1].trim() + ")";
                    }

                    // Replaces the label with the category's science or discipline, chosen by
                    // CSTA_Category. A missing category or a null name keeps the label unchanged.
                    if (ctsaLabels != null) {
                        Category c = ctsaLabels.get(label);
                        String label2 = null;
                        if (c != null) {
                            if (CSTA_Category) {
                                label2 = c.getScience();
                            } else {
                                label2 = c.getDiscipline();
                            }
                            if (label2 != null) {
                                label = label2;
                            }
                        }
                    }

                    // keep only the first two fields
                    String[] tmp = label.split(",");
                    if (tmp.length > 2) {
                        // For example, "Smith J, 2005, NATURE" becomes "Smith J (2005)".
                        label = tmp[0].trim() + " (" + tmp[1].trim() + ")";
                    }

                    Font currentFont = gg.getFont();
                    FontRenderContext frc = gg.getFontRenderContext();
                    TextLayout layout = new TextLayout(label, currentFont, frc);
                    Rectangle2D bounds = layout.getBounds();
                    if (LabelAlignment == 0) {
                        x = (int) (n.x_original - bounds.getWidth() / 2);
                    }

                    if (currentView == 3) {
                        double x0 = fisheye(n.x);
                        if (snapNodePosition == false) {
                            x0 = fisheye(n.spreadX);
                        }

                        if (UseClusterColorAsNodeLabelColor) {
                            int cid = n.getClusterID();
                            try {
                                // A cluster with no colour makes get return null, and the caught
                                // exception falls back to red.
                                nodeLabelColor = clusterColors.get(cid).darker().darker();
                            } catch (NullPointerException e) {
                                nodeLabelColor = Color.red;
                            }
                        }

                        // check if we need to shift the label
                        if (n.downShift > maxNodeLabelsToShow || n.downShift <= 0) {
                        } else {
                            // Reached only for downShift 1..maxNodeLabelsToShow (1..3 by default);
                            // otherwise nothing is drawn in this view. The rotation is in radians.
                            double trig = Math.cos(-degreeOfRotation) + Math.sin(-degreeOfRotation);
                            // With rotation 0, trig is 1, so downShift 2 at font size 10 moves the
                            // label 24 px down. At a 45° rotation trig is 0, which leaves 4 px.
                            double linespacing = n.downShift * fontsize * trig + 4;
                            y = (int) (y + linespacing);

                            TextFont.OutlineRotated(gg, gg.getFont(), label, x0, y, dpi, nodeLabelColor, labelOutlineColor, nodeLabelAlpha, degreeOfRotation, true);
                        }

                    } else {
                        // label placement start
                        Point p = n.getLocation();
                        int x_ = p.x;
                        int y_ = p.y;
                        if (NodeLabelPlacement) {
                            // The optimised position is computed once and cached on the node, so
                            // later repaints reuse it and labels do not jump.
                            if (n.AdjustedLabelPositionAvailable) {
                                Point q = n.getAdjustedLocation();
                                x_ = q.x;
                                y_ = q.y;
                            } else {
                                bounds = optimizeLabelPlacement(1, label, currentFont, frc, x, y);
                                x_ = (int) bounds.getX();
                                y_ = (int) bounds.getY();
                            
                                n.adjustedLabelPositionX = x_;
                                n.adjustedLabelPositionY = y_;
                                n.AdjustedLabelPositionAvailable = true;
                                
                                // Requires each node ID to parse as an int equal to the node's
                                // index in nodesVec; a non-numeric ID throws
                                // NumberFormatException.
                                nodesVec.set(Integer.parseInt(n.getID()), n);//save the change
                            }

                            Color currentColor = gg.getColor();
                            // Red guiding line whose alpha comes from GuidingLineAlpha. The
                            // default of 0 keeps it invisible.
                            gg.setColor(new Color(1, 0, 0, GuidingLineAlpha));
                            layout = new TextLayout(label, currentFont, frc);
                            Rectangle2D stringBounds = layout.getBounds();
                            
                            double width_ = stringBounds.getWidth();
                            double height_ = stringBounds.getHeight();
                            Point q = new Point(x_, y_);
                            // Only labels moved more than 50 px from their node get an arc back to
                            // it.
                            if (p.distance(q) > 50) {
                                gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
                                if (y_ > y) {
                                    q = new Point(x_ + (int) (width_ / 10), y_ - (int) height_ - 1);
                                }
                                if (y_ < y) {
                                    q = new Point(x_ + (int) (width_ / 10), y_ - (int) height_ - 1);
                                }
                                // guiding arc from the moved label back to its node

                                Shape c = Spline.drawArc(q, p);
                                gg.draw(c);
                            }

                            gg.setColor(currentColor);
                        }
                        Color c = gg.getColor();
                        try {
                            // The current colour is kept but given the fade alpha. Color rejects
                            // values outside 0..255.
                            c = new Color(c.getRed(), c.getGreen(), c.getBlue(), fadeout_alpha);
                        } catch (IllegalArgumentException e) {
                            c = Color.lightGray;
                        }
                        gg.setColor(c);
                        // Text is drawn here only when _showLabel is set. ShowDoc or ShowTermLabel
                        // alone only caches the placement.
                        if (_showLabel) {
                            if (ShowLabelOutline) {
                                textColor = c;
                                TextFont.Outline(gg, currentFont, label, x_, y_, dpi, textColor, labelOutlineColor, nodeLabelAlpha);
                            } else {
                                gg.drawString(label, x_ * dpi, y_ * dpi);
                            }
                        }
                    }
                } else {
                    IsWord = false;
                }

            }

            // Draws the tc count in 6-point gray just above the point.
            if ((n.IsNounPhrase() && termTcOn) || (!n.IsNounPhrase() && docTcOn)) {
                gg.setColor(Color.gray);
                gg.setFont(new Font("SanSerif", Font.PLAIN, 6 * dpi));
                gg.drawString(String.valueOf(n.tc), x * dpi, (int) (y - 2 * dpi));
            }
        }
    }

    Color nodeColor = new Color(250, 220, 100);
    Node pick;

    final Color fixedColor = Color.red;
    final Color selectColor = Color.pink;

    public Graphics2D rescale(Graphics2D gg, double zoom) {
        // zoom is a percentage: zoom 150 with scale 1 gives a factor of 1.5. transform
        // concatenates onto the current transform, so repeated calls on the same Graphics2D
        // compound.
        scaleAT = AffineTransform.getScaleInstance(scaleX * zoom / 100, scaleY * zoom / 100);
        gg.transform(scaleAT);
        return gg;
    }
}
