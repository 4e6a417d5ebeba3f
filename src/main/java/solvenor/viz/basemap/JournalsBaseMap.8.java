package solvenor.viz.basemap;

import solvenor.geom.Spline;
import solvenor.network.algorithm.sva.MutualInfo;
import solvenor.statistics.ContingencyTable;
import solvenor.statistics.util.TermByLLR;
import solvenor.statistics.util.TermByLLRComparator;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.util.TextFont;
import edu.rendanor.solvenor.util.TextStroke;
import edu.rendanor.solvenor.util.WordCount;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JournalsBaseMap extends ZoomablePanel {

    HashMap<String, String> journals_citing;
    HashMap<String, String> journals_cited;
    HashMap<String, Journal> citing_id2jrn;
    HashMap<String, Journal> cited_id2jrn;
    ArrayList<Overlay> listOfOverlays;
    private float arcAlpha;
    Map<Integer, ClusterInfo> cluster_info_map_citing_blondel;
    Map<Integer, ClusterInfo> cluster_info_map_cited_blondel;
    private HashSet<Object> stopwords;
    private static boolean echo = true;
    private Stroke solidStroke;
    private Stroke dashedStroke;
    private boolean ShowCocitationLinks;
    private boolean Bundle;
    private int radiusToSnap;
    private boolean ColorArcByCluster;

    /**
     * These multiply the counts into ellipse sizes in pixels.
     */
    private float citationSourceCircleScale;
    private float citationTargetCircleScale;

    HashMap<String, Integer> arcLabelFrequencyWeight;

    private boolean ArcsReady;

    ArrayList<ClusterLabel> citing_cluster_labels;
    ArrayList<ClusterLabel> cited_cluster_labels;

    ArrayList<JournalLabel> citing_journal_labels;
    ArrayList<JournalLabel> cited_journal_labels;

    ArrayList<JournalPoint> citing_journal_points;
    ArrayList<JournalPoint> cited_journal_points;

    /**
     * This holds two entries per arc, source then target, in the order of the arcs.
     */
    ArrayList<ArcEndPoint> end_points;

    /**
     * For each overlay layer with links and arcs, this draws end-point ellipses with count labels,
     * then arcs, then optional co-citation links. End points are cached across paints, and arcs
     * are prepared once.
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
            
            // end_points is filled only while it is empty, so only the first layer that reaches
            // this point fills it; later layers and later paints reuse it until refreshCache
            // clears it. Each arc adds two entries, the source end point and then the target end
            // point, in arc order.
            if ( end_points.size() == 0 ) {
            
                for ( Arc arc : arcs )
                {
                    Point p1 = arc.from;
                    Point p2 = arc.to;
            	
                    if ( Bundle ) {
                        Point c1 = arc.getSourceCentroidPoint();
                        Point c2 = arc.getTargetCentroidPoint();
                	
                        // This is the same snapping rule as pass 2 and must stay identical, or
                        // markers and arcs will not meet. An end point farther than radiusToSnap
                        // from its cluster centroid is replaced by the centroid. With radiusToSnap
                        // 0, every point not exactly on its centroid snaps.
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
            	
                    String arcLabel = arc.getArcLabel();
            	
                    if ( arcLabel == null ) {
                        arcLabel = retrieveArcLabel(arc);
                        arc.setArcLabel(arcLabel);
                    }
            	
                    end_point_from.setArcLabel(arcLabel);
                    end_point_to.setArcLabel(arcLabel);
            	
                    // This counts how many arcs share each label. The map is not cleared by
                    // refreshCache.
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
                
                        // The darkened color is set back at the end of this branch, together with
                        // the composite and paint.
                        Color     currentColor  = gg.getColor();
                        gg.setColor( currentColor.darker().darker() );
                        
                        // The source ellipse is num_authors*scale wide and num_articles*scale
                        // tall, so subtracting half of each gives its top-left corner and centres
                        // it on p1. With scale 2, 10 authors and p1.x 100, the width is 20 and the
                        // left edge is 90. The value stored as "center" is this corner.
                        int cx = (int) (p1.getX() - num_authors * citationSourceCircleScale / 2);
                        int cy = (int) (p1.getY() - num_articles * citationSourceCircleScale / 2);
                        // ----
                        end_point_from.setCenterX(cx);
                        end_point_from.setCenterY(cy);
                        // ----
                        Color sourceClusterColor = arc.getSourceClusterColor();
                        end_point_from.setOuterRingColor( sourceClusterColor.darker().darker() );
                        end_point_from.setOuterRingStroke( new BasicStroke(5.0f) );
                        end_point_from.setInnerRingColor( sourceClusterColor.brighter() );
                        end_point_from.setInnerRingStroke(defaultStroke);
                
                        // A failure here is only logged, and the target end point is still added,
                        // without whatever was not set.
                        try {
                            // The target ellipse is times_cited*scale wide and one third of that
                            // tall, so dividing by 6 gives half its height. With 30 citations and
                            // scale 1, it is 30 by 10 and its top is at p2.y - 5.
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
                    // Progress prints only when the counter hits each tenth exactly, using integer
                    // division. For 25 arcs the thresholds are 2, 5, 7, 10 and so on. With fewer
                    // than 10 arcs the first threshold is 0, which the counter never equals, so
                    // nothing prints.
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
                
                // The ellipse is rebuilt from the cached counts, and the int casts truncate its
                // size to whole pixels.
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

                Color textColor = p.getClusterColor().brighter();
                Color textShadowColor =  textColor.darker().darker();
                Font font = p.getFont();
                
                if ( p.isSOURCE() ) {
                    int num_authors = p.getNum_authors();
                    // The author count is drawn only for 5 or more authors, starting 3 pixels
                    // inside the left edge of the ellipse.
                    if ( num_authors >= 5 ) {
                        TextFont.Outline(gg, font, p.getNum_author_text(),
                                         (int)(  x - num_authors * citationSourceCircleScale / 2 + 3),
                                                    y, 1,
                                                    textColor, textShadowColor, 0.8f);
                    }
                    
                    // --- print the numbers of publications for big ellipses
                    
                    double value = p.getNum_articles() * citationSourceCircleScale;
                    // The text depends on the ellipse height. At 10 or more it shows the full "[n]
                    // name", centred and 2 pixels above the top of the ellipse. From 5 up to 10 it
                    // shows only the number, and below 5 it shows nothing.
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
                    // The thresholds use the ellipse width. value/6 is half the height, because
                    // the height is value/3, so the text sits 2 pixels above the top edge.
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
            
            // initArcsPass2 runs only while ArcsReady is false. ArcsReady is set only after all
            // layers are painted, so on that first paint it runs for every layer, and its result
            // replaces this layer's local list.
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
                
                // This must match pass 1 so the arcs end at the markers.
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
            
            // Co-citation links are drawn at half opacity, each with its own stroke. The arc
            // opacity is restored afterwards for the next layer.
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
            
            // The default stroke is restored for each layer, because markers and sankey arcs
            // change it.
            gg.setStroke(defaultStroke); // recover the original stroke
        }
        
        // refreshCache does not reset this flag, so clearing the caches rebuilds end points but
        // not pass 2.
        ArcsReady = true;
    }

    /**
     * This returns n spaces, or an empty string when n is 0 or negative.
     */
    private String nSpace(int n) {
        StringBuilder s = new StringBuilder();
        for ( int i = 0; i < n; i++ ) {
            s.append(" ");
        }
        
        return s.toString();
    }

    /**
     * This drops every cached label, point and end point so the next paint rebuilds them.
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
        String sourceID  = journals_citing.get(arc.getFromName());
        String targetID  = journals_cited.get(arc.getToName());
        Journal source  = citing_id2jrn.get(sourceID);
        Journal target  = cited_id2jrn.get(targetID);
        String sourceClusterID = source.getCluster_Blondel();
        String targetClusterID = target.getCluster_Blondel();
	    
        ClusterInfo sourceCluster = cluster_info_map_citing_blondel.get(Integer.parseInt(sourceClusterID));
        ClusterInfo targetCluster = cluster_info_map_cited_blondel.get(Integer.parseInt(targetClusterID));
        String sourceLabel =  sourceCluster.getLabelByLLR();
        String targetLabel =  targetCluster.getLabelByLLR();
        
        String arcLabel = sourceLabel + "  >--->  " + targetLabel;

        return arcLabel;
    }

    // labels each cluster with its top terms by log-likelihood ratio and its term with the highest mutual information
    private void computeLogLikelihoodRatio(Map<Integer, ClusterInfo> _cluster_info_map_blondel, Map<String, Map<String, Integer>> _word_cluster_map_blondel) {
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
            // This total covers every word in every cluster, so it is the same for each cluster.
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
                // Cluster keys in the word map are strings, so the numeric cluster ID is compared
                // as its decimal string.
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
                
                n22 = total - n12;
                
                ContingencyTable tbl = new ContingencyTable(n11, n12, n21, n22);
                
                // log-likelihood ratio
                TermByLLR t = new TermByLLR(tbl.getLogLikelihood(), tbl.getPLevel(), word);
                terms_LLR.add(t);
                
                // mutual information
                
                float new_mi = MutualInfo.MI(n11, n12, n21, n22);
                // Only a strictly larger value replaces the candidate. If no word has mutual
                // information above 0, the label stays "...".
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
            
            // This keeps the first three terms in comparator order, each formatted as "term (llr
            // to two decimals, p)".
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
     * The z-score is (frequency - mean) / sample SD, using n - 1. Frequencies 2, 4 and 6 give mean
     * 4, SD 2 and z-scores -1, 0 and 1. In float arithmetic, a single label or all-equal
     * frequencies give SD 0 or NaN, and an empty map gives a NaN mean, so those z-scores come out
     * NaN or infinite.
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
            // Labels more than 1.65 SD below the mean are logged.
            if ( z < -1.65 )
                System.err.println( "JournalsBaseMap(4121): z=" + z + "\t" + key );
        }
        
        System.err.println( "JournalsBaseMap(4124): Mean=" + mean + "\tS.D.=" + sd );
        
        return zScores;
    }

    /**
     * The pattern is a character class, so each single whitespace, '+' or ';' is a separator. Runs
     * of separators yield empty strings, which the length test drops when minChars is 0 or more.
     * Words must be longer than minChars and not stopwords, and matching is case-sensitive. With
     * minChars 3, "gene;gene network" gives gene 2 and network 1. The list order follows the
     * HashMap.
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
     * This is an exact, case-sensitive lookup in stopwords.
     */
    private boolean IsEligible(String word) {
        return ! stopwords.contains(word);
    }
}
