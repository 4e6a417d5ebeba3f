package solvenor.viz.basemap;

import solvenor.geom.Spline;
import solvenor.view.gui.ZoomablePanel;
import edu.rendanor.solvenor.util.TextFont;
import edu.rendanor.solvenor.util.TextStroke;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class JournalsBaseMap extends ZoomablePanel {
    private float arcAlpha;

    ArrayList<Overlay> listOfOverlays;
    private boolean ShowCocitationLinks;
    private boolean Bundle;
    private int radiusToSnap;

    private boolean ColorArcByCluster;

    // style
    private float citationSourceCircleScale;
    private float citationTargetCircleScale;
    HashMap<String, Integer> arcLabelFrequencyWeight;
    private boolean ArcsReady; // pass 2 initialization already done

    /**
     * Paints each overlay in two passes: circles and count labels at the arc endpoints, then the
     * arcs, then optional co-citation segments.
     */
    private void paintArcsOptimized_v_1_4(Graphics2D gg) {
        Stroke defaultStroke = gg.getStroke();

        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

        // process each overlay layer
        int layers = listOfOverlays.size();
        for (int layer = 0; layer < layers; layer++) {
            Overlay o = listOfOverlays.get(layer);
            HashMap<String, Set<String>> links_of_current_layer = o.getLinks();

            // only if the current data layer has links
            if (links_of_current_layer.isEmpty()) {
                // A layer with no links is skipped even if it has arcs.
                continue;
            }

            // only if the layer has arcs
            ArrayList<Arc> arcs = o.getArcs();
            // A layer with null arcs draws nothing, including co-citation links.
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
                // Inverse of the background at low alpha, e.g. a white background gives (0, 0, 0,
                // 0x1a). Only index 2 is read below.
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
                    String arcLabel = retrieveArcLabel(arc);

                    // count the occurrences of the same arc label
                    int count = 0;
                    // Counts accumulate across all layers and all calls; nothing here clears the
                    // map.
                    if (arcLabelFrequencyWeight.containsKey(arcLabel)) {
                        count = arcLabelFrequencyWeight.get(arcLabel);
                    }
                    count++;
                    arcLabelFrequencyWeight.put(arcLabel, count);

                    // snap end points to the cluster centroids
                    if (Bundle) {
                        // A point is snapped when it lies farther than radiusToSnap from its
                        // centroid, so a radius of 0 moves every endpoint that is not exactly on
                        // its centroid.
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

                        int num_articles = o.getNumArticles(fromName);
                        int num_authors = o.getNumAuthors(fromName);
                        int times_cited = o.getTimesCited(toName);

                        // nearly transparent circles
                        gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.05f));

                        // Captured before darkening so halos, labels and the restore below use the
                        // cluster color, not the darkened one.
                        Color currentColor = gg.getColor(); // to maintain consistent color scheme for each cluster
                        gg.setColor(currentColor.darker().darker()); // to maintain consistent color scheme for each cluster

                        // Box centered on p1: width from authors, height from articles. With 4
                        // authors, 10 articles and scale 2 the box is 8 by 20, starting 4 left and
                        // 10 above the point.
                        int cx = (int) (p1.getX() - (num_authors * citationSourceCircleScale / 2.0F));
                        int cy = (int) (p1.getY() - (num_articles * citationSourceCircleScale / 2.0F));

                        boolean GlowingEffect = true;
                        if (GlowingEffect) {
                            // Width and height are truncated to int before they become doubles.
                            Ellipse2D.Double circle = new Ellipse2D.Double(cx, cy, (int) (num_authors * citationSourceCircleScale), (int) (num_articles * citationSourceCircleScale));

                            float biggestStroke = 6.0F;
                            // A 3-pixel halo in the brightened focus color goes under the outline
                            // drawn next with the default stroke.
                            gg.setStroke(new BasicStroke(biggestStroke - 3.0F));
                            gg.setColor(focusArray[2].brighter());
                            gg.draw(circle);

                            gg.setColor(currentColor);
                            gg.setStroke(defaultStroke);
                            gg.draw(circle);
                        } else {
                            gg.drawOval((int) (p1.getX() - (num_authors * citationSourceCircleScale / 2.0F)), (int) (p1.getY() - (num_articles * citationSourceCircleScale / 2.0F)), (int) (num_authors * citationSourceCircleScale), (int) (num_articles * citationSourceCircleScale));
                        }

                        // A failure here is logged and the arc still gets its labels; the source
                        // circle is already drawn.
                        try {
                            // Target ellipse is a third as tall as it is wide, so the vertical
                            // offset is height/2 = w/6. With 30 citations and scale 1 it is 30 by
                            // 10, offset 15 left and 5 up.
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
                            // Centers the label on p1 horizontally; the width is halved with
                            // integer division.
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
                        // setPaint replaces the color just restored, so pass 2 uses the overlay
                        // color unless ColorArcByCluster sets a color per arc.
                        gg.setPaint(listOfOverlays.get(layer).getOverlayColor());
                    }

                    // progress of pass 1
                    _status_tracker++;
                    // Prints each time the counter meets the next tenth of total_arcs, e.g. 25
                    // arcs report at 2, 5, 7, 10, 12, 15, 17, 20, 22, 25. With fewer than 10 arcs
                    // the first threshold is 0, which the counter never equals after incrementing,
                    // so nothing is printed.
                    if (_status_tracker == ((total_arcs * pct) / 10)) {
                        System.err.println("JournalsBaseMap(3535): " + (pct * 10) + "% completed." );
                        pct++;
                    }
                }

                // **** PASS 2: optimized arc drawing ****
                System.err.println("JournalsBaseMap(3678): Processing " + arcs.size() + " arcs (pass 2) ...");

                if (!ArcsReady) {
                    // The returned list replaces only the local arcs and is what pass 2 iterates
                    // on this call; total_arcs keeps the pass 1 size for the progress thresholds.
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
                    // The Sankey stroke may be null; the text stroke is used only when it is not.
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

                        gg.draw(Spline.drawArc(p1, p2, c1, c2));

                        // Only when the snap radius is 0 is the Sankey overlay drawn; the spline
                        // is drawn again here on top of the one above.
                        if (radiusToSnap == 0) {
                            gg.draw(Spline.drawArc(p1, p2, c1, c2));

                            // Sankey style
                            if (sankeyStroke != null) {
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
                        // Unbundled arcs use the spline without centroid control points.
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

                // Restored per layer because halos and segments leave their strokes set.
                gg.setStroke(defaultStroke);
            }
        }

        // Set only after every layer has been painted, so initArcsPass2 runs on the first paint
        // alone; every later call, for every layer, skips it. The flag is set even when no layer
        // reached pass 2.
        ArcsReady = true;
    }

}
