package solvenor.viz.basemap;

import solvenor.geom.Spline;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.util.TextStroke;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JournalsBaseMap extends ZoomablePanel {
    
	
	// cache journals
	HashMap<String, String> journals_citing;
	HashMap<String, String>	journals_cited;
	HashMap<String, Journal> citing_id2jrn;
	HashMap<String, Journal> cited_id2jrn;
	
	// list of overlays
	ArrayList<Overlay> listOfOverlays;
	
	// cluster colors
	Map<String, Color> clusterColors;
	
	//Arc Appearance
	private float arcAlpha;
	
	// cache cluster info
	Map<Integer, ClusterInfo> cluster_info_map_citing_blondel;
	Map<Integer, ClusterInfo> cluster_info_map_cited_blondel;
	
	// arc stroke styles
	private Stroke solidStroke;
	private Stroke dashedStroke;
	private boolean UseClusterLevel;
	
	//Measurement
	public Measurement metrics;
	
	private int paintArcCount;
	private boolean Bundle;
		
	private int radiusToSnap;
	private boolean ColorArcByCluster;
	
	
	private boolean ArcsReady;
    
    
    HashMap<String, Integer> arcLabelFrequencyWeight;
    
	
	
	private void initArcs()
	{
		int layers = listOfOverlays.size();
		
		// The solid stroke marks within-cluster co-citation lines and the dashed one marks
		// between-cluster lines.
		solidStroke = new BasicStroke(1.5f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, null, 0);
		dashedStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);
		
		for( int layer = 0; layer < layers; ++layer ) {
			
			// init arc lists
			Overlay overlay = listOfOverlays.get(layer);		
			HashMap<String, Set<String>> links_of_current_layer = overlay.getLinks();
			
			// Layers without links keep whatever arcs they already have and are skipped.
			if( links_of_current_layer.isEmpty() ) {
				continue;
			}
			
			ArrayList<Arc> arcs = overlay.getArcs();		
			ArrayList<StraightLine> cocitation_links = overlay.getLineSegments();
			
			// Arcs and co-citation lines are cached on the overlay, so this block runs only on the
			// first call per layer. Later calls reuse the cached lists.
			if( arcs == null ) {
				
			
				// for Measurement
				paintArcCount++;
				
				// init and cache arcs
				arcs = new ArrayList<Arc>();
			
				Iterator links = links_of_current_layer.keySet().iterator();
				
				while( links.hasNext() ) {
					String citingID = (String)links.next();
					 
					if( !journals_citing.containsKey(citingID) )
						continue;
					
					// get source journal
					String sourceID = journals_citing.get(citingID);
					Journal source = citing_id2jrn.get(sourceID);
					
					int x1 = (int)source.getX();
					int y1 = (int)source.getY();
					
					String sourceClusterID = source.getCluster_Blondel();					
					// Cluster IDs are stored as strings and must parse as integers, or
					// Integer.parseInt throws NumberFormatException.
					ClusterInfo sourceCluster = cluster_info_map_citing_blondel.get(Integer.parseInt(sourceClusterID));
					
					// Bundled arcs need a centroid, so a source without cluster info is dropped
					// only when bundling.
					if( sourceCluster == null && Bundle )
						continue;
					
					Point2D.Double sourceCentroid = sourceCluster == null ? null : sourceCluster.getCentroid();
					
					// get cited journals
					Set<String> targets = links_of_current_layer.get(citingID);
					
					
					// for cocitation lines
					HashMap<String, String> cited_journals_ID2clusterID = new HashMap<String, String>();
					
					for( String citedID : targets ) {
		
						// as in journals_cited
						String targetID = journals_cited.get(citedID);
						
						Journal target = cited_id2jrn.get(targetID);
						
						if( target == null ) {
							continue;
						}
						String targetClusterID = target.getCluster_Blondel();
						cited_journals_ID2clusterID.put(targetID, targetClusterID);
						
						ClusterInfo targetCluster = cluster_info_map_cited_blondel.get(Integer.parseInt(targetClusterID));

						
						// Same rule as for the source: without bundling, the centroid may stay
						// null.
						if( targetCluster == null && Bundle )
							continue;
						Point2D.Double targetCentroid = targetCluster == null ? null : targetCluster.getCentroid();
						 
						int x2 = (int)target.getX();
						int y2 = (int)target.getY();
						
						Arc arc = new Arc(new Point(x1, y1), new Point(x2, y2));
						arc.setFromName(source.getTitle_SO());
						arc.setToName(target.getTitle_J9());
						
						
						if( Bundle && sourceCentroid != null && targetCentroid != null ) {
							Point sourceCentroidPoint = new Point((int)sourceCentroid.getX(), (int)sourceCentroid.getY());
							Point targetCentroidPoint = new Point((int)targetCentroid.getX(), (int)targetCentroid.getY());
							arc.setSourceCentroidPoint(sourceCentroidPoint);
							arc.setTargetCentroidPoint(targetCentroidPoint);
							arc.setSourceClusterColor(clusterColors.get(sourceClusterID));
						}
						
						
						arcs.add(arc);
						
					}
					
					// The map is keyed by cited journal ID, so this adds one per distinct cited
					// journal kept, not one per distinct cluster.
					int involved = cited_journals_ID2clusterID.values().size();
					//for measurement
					metrics.numOfCitingClusters += involved;
			
					
					// compute co-citation links
					if( cocitation_links == null ) {
						cocitation_links = new ArrayList<StraightLine>();
						
						ArrayList<String> list_cited_journal_IDs = new ArrayList<String>();
						Set<String> jrnIDs = cited_journals_ID2clusterID.keySet();
						for(String jid: jrnIDs)
						{
							list_cited_journal_IDs.add(jid);
						}
						float MetricsBetweenClusterLinks = 0;
						float MetricsWithinClusterLinks = 0;
						
						int num_cited_journals = list_cited_journal_IDs.size();
						int xA, yA;
						// Only pairs with j > i are visited, so each unordered pair is linked
						// once. Four cited journals give 6 pairs.
						for( int i = 0; i < num_cited_journals; i++ ){
							String idA = list_cited_journal_IDs.get(i);
							String clusterA = cited_journals_ID2clusterID.get(idA);
							int clusterIDa = Integer.parseInt(clusterA);
							if(cluster_info_map_cited_blondel.containsKey(clusterIDa)){
								ClusterInfo cA = cluster_info_map_cited_blondel.get(clusterIDa);
							
								if(UseClusterLevel){
									Point2D.Double c = cA.getCentroid();
									xA = (int)c.x;
									yA = (int)c.y;
								}
								else{
									Journal jA = cited_id2jrn.get(idA);
									xA = (int)jA.getX();
									yA = (int)jA.getY();
								}
								int xB, yB;
								for( int j = i+1; j < num_cited_journals; j++ ) {
									String idB = list_cited_journal_IDs.get(j);
									String clusterB = cited_journals_ID2clusterID.get(idB);
									int clusterIDb = Integer.parseInt(clusterB);
									
									if(cluster_info_map_cited_blondel.containsKey(clusterIDb)){
										ClusterInfo cB = cluster_info_map_cited_blondel.get(clusterIDb);
										
										
										// A pair in different clusters gets a dashed
										// centroid-to-centroid line here. It then falls through
										// and also gets a journal-level line below.
										if(UseClusterLevel)
										{
											//for measurement
										    if( clusterIDa == clusterIDb ) {
										    	MetricsWithinClusterLinks++;
										    	continue;
										    }
									    	
											Point2D.Double c = cB.getCentroid();
									    	xB = (int)c.x;
									    	yB = (int)c.y;
											
									    	 cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), dashedStroke));
									    	 MetricsBetweenClusterLinks++;
										}
										Journal jB = cited_id2jrn.get(idB);

										xB = (int)jB.getX();
										yB = (int)jB.getY();

									    if( clusterA.equals(clusterB) ) {
									        cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), solidStroke));

									    }
									    else {
									        cocitation_links.add(new StraightLine(new Point(xA, yA), new Point(xB, yB), dashedStroke));

									    }
								
									}
								}
							}
						}
						// If no within-cluster links were counted, this float division prints
						// Infinity or NaN instead of throwing.
						System.err.println("JournalsBaseMap(3259): between, within, ratio: " + MetricsBetweenClusterLinks + "\t" + MetricsWithinClusterLinks + "\t" + (float)MetricsBetweenClusterLinks/MetricsWithinClusterLinks);
					}
				}		
				
				overlay.setArcs(arcs);
				overlay.setLineSegments(cocitation_links);
				listOfOverlays.set(layer, overlay);
			}
		}
	}
	
	private ArrayList<Arc> initArcsPass2(ArrayList<Arc> _arcs, Graphics2D _gg)
	{
		// precompute arc zScores:
		HashMap<String, Float> zScores = computeStandardScoresForArcStrengths(this.arcLabelFrequencyWeight);
		
		BasicStroke sankeyStroke12 = new BasicStroke(19.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, null, 0);
		BasicStroke sankeyStroke9 = new BasicStroke(16.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, null, 0);
		BasicStroke sankeyStroke6 = new BasicStroke(13.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, null, 0);

		BasicStroke sankeyStrokeDashed12 = new BasicStroke(19.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);
		BasicStroke sankeyStrokeDashed9 = new BasicStroke(16.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);
		BasicStroke sankeyStrokeDashed6 = new BasicStroke(13.0f, BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND, 0, new float[] {3,3}, 0);

			
		int count = 0;
		float zScore = 0;
		int total_arcs = _arcs.size();
		int _status_tracker = 0;
		int pct = 1;
		
		for (int i = 0; i < total_arcs; i++)
		{
			Arc arc = _arcs.get(i);
			
			// When cluster colouring is off, the graphics colour is left as it was.
			if(ColorArcByCluster)
			{
				_gg.setColor(arc.getSourceClusterColor());
			}
	
			Point p1 = arc.from;
			Point p2 = arc.to;
			

			String arcLabel = retrieveArcLabel(arc);
			arc.setArcLabel(arcLabel);
			
			// The count and zScore variables are declared outside the loop, so an arc whose label
			// is missing from the map keeps the values of the previous arc.
			if (this.arcLabelFrequencyWeight.containsKey(arcLabel))
			{
				count = this.arcLabelFrequencyWeight.get(arcLabel);
				zScore = zScores.get(arcLabel);
				arc.setzScore(zScore);
				arc.setOccurrences(count);
			}
			if(Bundle)
			{
				Point c1 = arc.getSourceCentroidPoint();
				Point c2 = arc.getTargetCentroidPoint();
				// split bundling arcs: snap endpoints to cluster centroids beyond the radius
				if(p1.distance(c1) > radiusToSnap )	
				{
					p1 = c1;
				}
				if(p2.distance(c2) > radiusToSnap )
					p2 = c2;
				_gg.fillOval((int)p1.getX()-1,(int)p1.getY()-1,2,2);
				_gg.draw(Spline.drawArc(p1, p2, c1, c2));
				
				// Sankey and text strokes are assigned only while ArcsReady is false.
				if(!ArcsReady){
					// There are three tiers by |z|: at least 3.1 gives width 19 and font 12, at
					// least 2.33 gives 16 and 9, and at least 1.65 gives 13 and 6. Positive z is
					// solid, negative is dashed, and smaller |z| clears the stroke.
					if(Math.abs(zScore) >= 3.1){
						if(zScore >= 3.1)
							arc.setSankeyStroke(sankeyStroke12);
						else if(zScore <= -3.1)
							arc.setSankeyStroke(sankeyStrokeDashed12);
						arc.setTextStroke(new TextStroke(nSpace(130) + arcLabel + " (z=" + (float)zScore + ", f=" + (int)count + ")" + nSpace(130), new Font("Calibri", Font.PLAIN, 12), true, false));
					}else if(Math.abs(zScore) >= 2.33){
						if(zScore >= 2.33)
							arc.setSankeyStroke(sankeyStroke9);
						else if(zScore <= -2.33)
							arc.setSankeyStroke(sankeyStrokeDashed9);
						arc.setTextStroke(new TextStroke(nSpace(130) + arcLabel + " (z=" + (float)zScore + ", f=" + (int)count + ")" + nSpace(130), new Font("Calibri", Font.PLAIN, 9), true, false));
					}else if(Math.abs(zScore) >= 1.65){
						if(zScore >= 1.65)
							arc.setSankeyStroke(sankeyStroke6);
						else if(zScore <= -1.65)
							arc.setSankeyStroke(sankeyStrokeDashed6);
						arc.setTextStroke(new TextStroke(nSpace(130) + arcLabel + " (z=" + (float)zScore + ", f=" + (int)count + ")" + nSpace(130), new Font("Calibri", Font.PLAIN, 6), true, false));
					}else{
						arc.setSankeyStroke(null);
					}
					_gg.draw(Spline.drawArc(p1, p2, c1, c2));
					// Labelled highlighting is drawn only when no snapping radius is set. Stroke
					// and colour are restored afterwards, but the composite is reset to arcAlpha
					// rather than to its prior value.
					if(Math.abs(zScore) >= 1.65 && this.radiusToSnap == 0)
					{
						Stroke currentStroke = _gg.getStroke();
			
						//dynamic highlighting based on z-score
						_gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));
						
						_gg.setStroke(arc.getTextStroke());					
						Color currentColor = _gg.getColor();
						_gg.setColor(arc.getSourceClusterColor().darker().darker());
						_gg.draw(Spline.drawArc(p1, p2, c1, c2));
						_gg.setStroke(currentStroke);
						_gg.setColor(currentColor);

						_gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.arcAlpha));
						
					}
				}
			}
			else
				_gg.draw(Spline.drawArc(p1, p2));
			
			
	
			_arcs.set(i, arc);

			_status_tracker++;
			// Integer division sets the checkpoints. For 25 arcs they fall at 2, 5, 7, 10 and so
			// on. With fewer than 10 arcs the first target is 0, which the counter never equals,
			// so nothing is printed.
			if (_status_tracker == (total_arcs * pct / 10))
			{
				System.err.println("JournalsBaseMap(3461): z-Score Initialization: " + (pct * 10) + "% completed.");
				pct++;
			}
		}
		return _arcs;
		
	}

}
