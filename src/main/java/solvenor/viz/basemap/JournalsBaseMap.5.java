package solvenor.viz.basemap;

import solvenor.geom.Spline;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class JournalsBaseMap extends ZoomablePanel {

	/* 
	 * hashmaps used for back-indexing for both citing and cited lists for use in highlighting
	 * keys are SO names
	 * values are corresponding _ids
	 */
	HashMap<String, String> journals_citing;
	HashMap<String, String> journals_cited;

	/* hashmaps for back-indexing citing journals/cited journals:
	 * keys are _ids
	 * values are Journal
	 */
	HashMap<String, Journal> citing_id2jrn;
	HashMap<String, Journal> cited_id2jrn;

	/* for all overlays */
	ArrayList<Overlay> listOfOverlays;
	private float arcAlpha;

	/* cluster info map for the citing and cited journal clusters */
	Map<Integer, ClusterInfo> cluster_info_map_citing_blondel;
	Map<Integer, ClusterInfo> cluster_info_map_cited_blondel;

	private boolean ShowCocitationLinks = false;

	private boolean ShowCitingPath = false;
	private boolean ShowCitedPath = false;

	/* bounds for paths */
	private int shiftLeft = 0;
	private int shiftRight = 0;

	/**
	 * For paths, compute the cluster centroids or each journal? 
	 */
	private boolean TrajectoryAtJournalLevel;
	private boolean Bundle;
	private int radiusToSnap;
	private boolean ColorArcByCluster;
	private float citationSourceCircleScale;
	private float citationTargetCircleScale;


	HashMap<String,Integer> arcLabelFrequencyWeight;

	private void paintPaths(Graphics2D gg) {

		int layers = listOfOverlays.size();

		shiftLeft = 0;
		shiftRight = 0;

		StringBuilder trajectoryLabels = new StringBuilder();

		for (int layer = 0; layer < layers; layer ++) {

			Overlay o = listOfOverlays.get(layer);

			ArrayList<Point> Ps = o.getCitingTrajectory();
			ArrayList<Point> Qs = o.getCitedTrajectory();

			Color trajectoryColor1 = o.getCitingTrajectoryColor();
			Color trajectoryColor2 = o.getCitedTrajectoryColor();

			String citingBeginYear = o.getCitingPathBeginYear();
			String citingEndYear = o.getCitingPathEndYear();
			String citedBeginYear = o.getCitedPathBeginYear();
			String citedEndYear = o.getCitedPathEndYear();

			// An existing but empty trajectory on either side skips the whole layer, so neither
			// the citing nor the cited path is painted for it.
			if (Ps != null && Ps.isEmpty()) {
				continue;
			}

			if (Qs != null && Qs.isEmpty()) {
				continue;
			}

			if ((Ps == null) && ShowCitingPath) {

				trajectoryColor1 = listOfOverlays.get(layer).getOverlayColor();

				TreeMap<String, ArrayList<String>> year2citingSOs = o.getYear2citingSOs();

				// The continue skips the whole layer, including the cited path below.
				if (year2citingSOs == null || year2citingSOs.isEmpty()) {
					continue;
				} else {

					// TreeMap keys come in ascending string order, so the first key becomes the
					// begin year and the last key the end year.
					Iterator years = year2citingSOs.keySet().iterator();
					Ps = new ArrayList<Point>();

					String year = "";
					int _total_citing = year2citingSOs.keySet().size();
					int _count_citing = 0;

					while (years.hasNext()) {

						year = (String) years.next();

						if (citingBeginYear == null)
							citingBeginYear = year;

						ArrayList<String> SOs = year2citingSOs.get(year);

						Set<String> keys = journals_citing.keySet();
						Set<String> matchedKeys = new HashSet<String>(keys);
						matchedKeys.retainAll(SOs);

						_count_citing ++;
						System.err.println("JournalsBaseMap(2538): " + _count_citing + " of " + _total_citing + " years. Citing SOs matched: " + matchedKeys.size());

						// This narrows the list held in the overlay's year map in place, so
						// sources with no citing journal are removed from the overlay's own data.
						SOs.retainAll(matchedKeys);

						int size = SOs.size();

						if (size == 0) {
							continue;
						}

						double Cx = 0;
						double Cy = 0;
						double total = 0;

						HashSet<ClusterInfo> visitedClusters = new HashSet<ClusterInfo>();

						for (Iterator<String> sos = SOs.iterator(); sos.hasNext(); ) {

							String so = sos.next();

							if (!journals_citing.containsKey(so)) {
								System.err.println("JournalsBaseMap(2551): citing source not found: " + so);
								continue;
							}

							String id = journals_citing.get(so.toUpperCase());
							Journal jrn = citing_id2jrn.get(id);

							if (jrn != null) { // in case this journal isn't in the citing list

								if (TrajectoryAtJournalLevel) {
									Cx += jrn.getX();
									Cy += jrn.getY();
									total ++;
								}
								else { // get centroid of cluster for this trajectory to traverse between

									String cid = jrn.getCluster_Blondel();
									// The cluster id must parse as an integer; a non-numeric or
									// null id throws NumberFormatException and stops the paint.
									if (cluster_info_map_citing_blondel.containsKey(Integer.parseInt(cid))) {

										ClusterInfo cInfo = cluster_info_map_citing_blondel.get(Integer.parseInt(cid));
										visitedClusters.add(cInfo);
										Cx += cInfo.getCentroid().getX();
										Cy += cInfo.getCentroid().getY();
										total ++;

									}
								}
							}

						}

						// A point is added only when the summed coordinates are positive, which
						// also keeps total from being zero in the division. Example: journals at
						// (100,40) and (200,60) give Cx=300, Cy=100, total=2 and the point
						// (150,50).
						if ((Cx + Cy) > 0) {

							Point p = new Point((int) (Cx / total), (int) (Cy / total));
							Ps.add(p);

							/* compute Euclidean distance from this bundle to each visited cluster */
							Iterator clusters = visitedClusters.iterator();

							// Clusters whose centroid is 5000 or more from the point never become
							// the label for that year.
							double nearest_distance = 5000;
							ClusterInfo nearest_cluster = null;
							while (clusters.hasNext()) {

								ClusterInfo c = (ClusterInfo) clusters.next();
								double distance = p.distance(c.getCentroid().getX(), c.getCentroid().getY());
								if (distance < nearest_distance) {
									nearest_distance = distance;
									nearest_cluster = c;
								}

							}

							if (nearest_cluster != null) {
								trajectoryLabels.append(year + "\t" + nearest_cluster.getLabelByLLR() + "\n");
							}

						}

					}


					// The end year is the last key seen, even when that year matched no source and
					// added no point.
					citingEndYear = year;
					// Storing the computed points makes Ps non-null on later paints, so the years
					// are aggregated only once per overlay and later changes to the year maps are
					// not picked up.
					o.setCitingTrajectory(Ps);
					o.setCitingTrajectoryColor(trajectoryColor1);
					o.setCitingPathBeginYear(citingBeginYear);
					o.setCitingPathEndYear(citingEndYear);

				} // end if-else citing SOs exists

			} // end if creating citing trajectory


			if (Qs == null && ShowCitedPath) {

				trajectoryColor2 = listOfOverlays.get(layer).getOverlayColor();

				TreeMap<String, ArrayList<String>> year2citedSOs = o.getYear2citedSOs();

				if (year2citedSOs == null || year2citedSOs.isEmpty()) {
					continue;
				} else {

					Iterator years = year2citedSOs.keySet().iterator();
					Qs = new ArrayList<Point>();

					String year = "";
					int _total = year2citedSOs.keySet().size();
					int _count = 0;

					while (years.hasNext()) {

						year = (String) years.next();

						if (citedBeginYear == null)
							citedBeginYear = year;

						ArrayList<String> SOs = year2citedSOs.get(year);

						Set<String> keys = journals_cited.keySet();
						Set<String> matchedKeys = new HashSet<String>(keys);
						matchedKeys.retainAll(SOs);

						_count ++;
						System.err.println("JournalsBaseMap(2640): " + _count + " of " + _total + " years. Cited SOs matched: " + matchedKeys.size());

						SOs.retainAll(matchedKeys);

						int size = SOs.size();

						if (size == 0) {
							continue;
						}

						double Cx = 0;
						double Cy = 0;
						double total = 0;

						for (Iterator sos = SOs.iterator(); sos.hasNext(); ) {

							String so = (String) sos.next();

							if (!journals_cited.containsKey(so)) {
								System.err.println("JournalsBaseMap(2651): cited source not found: " + so);
								continue;
							}

							String id = journals_cited.get(so.toUpperCase());
							Journal jrn = cited_id2jrn.get(id);

							if (jrn != null) { // in case this journal isn't in the cited list

								if (TrajectoryAtJournalLevel) {
									Cx += jrn.getX();
									Cy += jrn.getY();
									total ++;
								} else { // get centroid of cluster for this trajectory to traverse between

									String cid = jrn.getCluster_Blondel();

									if (cluster_info_map_cited_blondel.containsKey(Integer.parseInt(cid))) {

										ClusterInfo cInfo = cluster_info_map_cited_blondel.get(Integer.parseInt(cid));

										Cx += cInfo.getCentroid().getX();
										Cy += cInfo.getCentroid().getY();

										total ++;

									}
								}
							}

						}

						// Same rule as the citing side; cited points get no cluster label.
						if ((Cx + Cy) > 0) {

							Point p = new Point((int) (Cx / total), (int) (Cy / total));
							Qs.add(p);

						}

					}


					citedEndYear = year;
					o.setCitedTrajectory(Qs);
					o.setCitedTrajectoryColor(trajectoryColor2);
					o.setCitedPathBeginYear(citedBeginYear);
					o.setCitedPathEndYear(citedEndYear);

				} // end if-else cited SOs exists

			} // end if creating cited trajectory


			// paint both trajectories
			if (ShowCitingPath) {
				_paintPaths(gg, layer, trajectoryColor1, Ps, o.getCitingPathBeginYear(), o.getCitingPathEndYear());
			}


			if (ShowCitedPath) {
				_paintPaths(gg, layer, trajectoryColor2, Qs, o.getCitedPathBeginYear(), o.getCitedPathEndYear());
			}


		}// end for all layers
	}

	public boolean isShowCitingPath() {
		return ShowCitingPath;
	}

	public void setShowCitingPath(boolean ShowCitingPath) {
		this.ShowCitingPath = ShowCitingPath;
	}

	public boolean isShowCitedPath() {
		return ShowCitedPath;
	}

	public void setShowCitedPath(boolean ShowCitedPath) {
		this.ShowCitedPath = ShowCitedPath;
	}

	private void _paintPaths(Graphics2D gg, int overlay_layer, Color trajectoryColor, ArrayList<Point> Points, String beginYear, String endYear) {

		int pathWidth = 3;
		Stroke stroke = new BasicStroke(pathWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0f, null, 0f);
		Color currentColor = gg.getColor();
		Stroke currentStroke = gg.getStroke();
		Paint currentPaint = gg.getPaint();

		// Color, paint and stroke are restored at the end but the composite stays at 0.8.
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8f));        
		gg.setColor(trajectoryColor);
		gg.setStroke(stroke);

		int size = Points.size();

		// paint trajectory
		for (int i = 0; i < size - 1; i++) {

			Point p1 = Points.get(i);
			Point p2 = Points.get(i + 1);

			int distance = (int) p1.distance(p2);

			int x1 = p1.x;
			int y1 = p1.y;
			int x2 = p2.x;
			int y2 = p2.y;

			GradientPaint gradientpaint = new GradientPaint(x1, y1, Color.darkGray, x2, y2, trajectoryColor, true);
			gg.setPaint(gradientpaint);

			gg.drawLine(x1, y1, x2, y2);

			int gap = 3;

			int u1, v1, u2, v2;
			// Bars of later layers move right by gap times point count. Example: layer 1 with 4
			// points gives shift 12, so segment 2 on the left half sits at x=28.
			int shift = overlay_layer * gap * size; // offset per layer to avoid collisions when drawing

			// Each segment also gets a vertical bar at the top, in the left or right half by where
			// the segment starts; its height is the segment length and it runs upward from y=10.
			if (x1 < width / 2) {

				u1 = 10 + gap * i + shift; 
				v1 = 10;
				u2 = u1;
				v2 = 10 - distance;

			} else {

				u1 = 10 + gap * i + width / 2 + shift;
				v1 = 10;
				u2 = u1;
				v2 = 10 - distance;

			}

			gradientpaint = new GradientPaint(u1, v1, Color.darkGray, u2, v2, trajectoryColor, true);
			gg.setPaint(gradientpaint);
			gg.drawLine(u1, v1, u2, v2);


			// These keep the last bar position plus 5; paintPaths resets them to 0 before each
			// paint.
			shiftLeft = u1 + 5;
			shiftRight = u2 + 5;

		}

		// begin and end markers
		if (Points.size() > 0) {

			Font font = new Font("Calibri", Font.PLAIN, 12);

			int x0 = (Points.get(0)).x;
			int y0 = (Points.get(0)).y;
			gg.fillOval(x0 - 3, y0 - 3, 6, 6);

			// A failure on the begin label also skips the end label.
			try {

				TextFont.Outline(gg, font, beginYear, x0, y0 - 3, java.awt.Font.BOLD, trajectoryColor, null, 0.8f);

				// The end label goes on the last point; with a single point both years are drawn
				// in the same place.
				x0 = (Points.get(size - 1)).x;
				y0 = (Points.get(size - 1)).y;
				TextFont.Outline(gg, font, endYear, x0, y0 - 3, java.awt.Font.BOLD, trajectoryColor, null, 0.8f);

			} catch (IllegalArgumentException e) {
				System.err.println("JournalBaseMap(2794): " + e.getMessage());
			}
		}

		gg.setColor(currentColor); 
		gg.setPaint(currentPaint);
		gg.setStroke(currentStroke);

	}


	/**
	 * Paints the citation arcs together with their source and target ellipses and labels. 
	 * 
	 * @param gg input Graphics2D object
	 */
	private void paintArcs(Graphics2D gg) {

		Color glowingColor = getBackground();

		// The inverse of the background at low alpha gives the halo colour; only the last entry is
		// used.
		Color[] focusArray = {
				new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 26), 
				new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 36), 
				new Color(255 - glowingColor.getRed(), 255 - glowingColor.getGreen(), 255 - glowingColor.getBlue(), 26)
		};


		// paint the citation arcs
		Stroke defaultStroke = gg.getStroke();
		gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

		int layers = listOfOverlays.size();

		for (int layer = 0; layer < layers; layer ++) {

			// get links for this overlay
			Overlay o = listOfOverlays.get(layer);
			ArrayList<Arc> arcs = o.getArcs();
			HashMap<String, Set<String>> links_of_current_layer = o.getLinks();

			if (links_of_current_layer.isEmpty())
				continue;
			else {

				// get cocitation links for this overlay/layer
				ArrayList<StraightLine> cocitation_links = o.getLineSegments();

				// initialize stroke for drawing normal arcs
				gg.setPaint(listOfOverlays.get(layer).getOverlayColor());
				gg.setStroke (defaultStroke);

				// A null arc list skips this layer's cocitation links as well.
				if (arcs == null) {
					continue;
				} else {

					System.err.println("JournalsBaseMap(2837): Processing " + arcs.size() + " arcs (pass 1) ...");

					int total_arcs = arcs.size();
					int _status_tracker = 0;
					int pct = 1;

					for (Arc arc : arcs ) { // process each arc one by one

						if (ColorArcByCluster) {
							gg.setColor(arc.getSourceClusterColor());
						}

						Point p1 = arc.from;
						Point p2 = arc.to;

						arc.getArcLabel();
						arc.getOccurrences();


						/* bundle arcs if necessary */
						if (Bundle) {

							Point c1 = arc.getSourceCentroidPoint(); 
							Point c2 = arc.getTargetCentroidPoint();

							// An endpoint is moved to its cluster centroid only when it lies
							// farther than radiusToSnap from it; nearer endpoints keep their own
							// position.
							if (p1.distance(c1) > radiusToSnap) {
								p1 = c1;
							}
							if (p2.distance(c2) > radiusToSnap) {
								p2 = c2;
							}

						}


						String fromName = arc.getFromName();
						String toName = arc.getToName();
						int num_articles = arc.getNum_articles();
						int num_authors = arc.getNum_authors();
						int times_cited = arc.getTimes_cited();

						// Ellipses and labels are drawn at 0.05 opacity; arcAlpha is set again
						// once this arc's marks are done.
						gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.05f));

						/* draw: shadowed circle around source origin */
						Color currentColor = gg.getColor();
						gg.setColor(currentColor.darker().darker());

						/* draw: source circle with shadow */
						int cx = (int) (p1.getX() - num_authors * citationSourceCircleScale / 2);
						int cy = (int) (p1.getY() - num_articles * citationSourceCircleScale / 2);
						Ellipse2D.Double circle = new Ellipse2D.Double(cx, 
								cy, 
								(int) (num_authors * citationSourceCircleScale), 
								(int) (num_articles * citationSourceCircleScale));

						float w = 6;
						BasicStroke shadow = new BasicStroke(w - 3);
						gg.setStroke(shadow);
						gg.setColor(focusArray[2].brighter());
						gg.draw(circle);
						gg.setColor(currentColor);
						gg.setStroke(defaultStroke);
						gg.draw(circle);


						/* draw: target ellipse */
						try {

							// The target ellipse is centred on p2 with a height one third of its
							// width. Example: 30 citations at scale 1 give a 30 by 10 ellipse with
							// its corner at (x-15, y-5).
							int cx2 = (int) (p2.getX() - times_cited * citationTargetCircleScale/2);
							int cy2 = (int) (p2.getY() - times_cited * citationTargetCircleScale/6);

							circle = new Ellipse2D.Double(cx2, 
									cy2, 
									(int) (times_cited * citationTargetCircleScale), 
									(int) ((times_cited * citationTargetCircleScale) / 3));

							w = 6;
							shadow = new BasicStroke(w - 3);
							gg.setStroke(shadow);
							gg.setColor(focusArray[2].brighter());
							gg.draw(circle);
							gg.setColor(currentColor);
							gg.setStroke(defaultStroke);
							gg.draw(circle);

						} catch (Exception e) {

							System.err.println("JournalsBaseMap(2916): " + e.getMessage());

						}


						Color textshadow = currentColor.darker().darker().darker();
						float textAlpha = 0.8f;

						/* Label source ellipse with outline */
						if (num_authors >= 5) {
							// Labels appear only above size thresholds: authors from 5; articles
							// with the name from a scaled height of 10, count alone from 5;
							// targets with the name from a scaled width of 50, count alone from
							// 10.
							TextFont.Outline(gg, gg.getFont(), String.valueOf(num_authors), (int) ( p1.getX() - num_authors * citationSourceCircleScale / 2 + 3), (int) (p1.getY()), java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						}

						/* draw or label source ellipse with outline */
						if ((num_articles * citationSourceCircleScale) >= 10) {
							FontMetrics fm = gg.getFontMetrics();
							int x = (int) (p1.getX() - fm.stringWidth("[" + num_articles + "] " + fromName) / 2);
							int y = (int) (p1.getY() - num_articles * citationSourceCircleScale / 2 - 2); // offset by number of citing literature on the top
							TextFont.Outline(gg, gg.getFont(), "[" + num_articles + "] " + fromName, x, y, java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						} else if ((num_articles * citationSourceCircleScale) >= 5) {
							TextFont.Outline(gg, gg.getFont(), String.valueOf(num_articles), (int) ( p1.getX()), (int) (p1.getY() - num_articles * citationSourceCircleScale / 2 - 3), java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						}

						/* Label target ellipse with outline */

						if ((times_cited * citationTargetCircleScale) >= 50) { 
							// draw target origin
							FontMetrics fm = gg.getFontMetrics();
							int x = (int) (p2.getX() - fm.stringWidth("[" + times_cited + "] " + toName) / 2);
							int y = (int)  (p2.getY() - times_cited * citationTargetCircleScale / 6 - 2);
							TextFont.Outline(gg, gg.getFont(), "[" + times_cited + "] " + toName, x, y, java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						} else if ((times_cited * citationTargetCircleScale) >= 10) {
							TextFont.Outline(gg, gg.getFont(), String.valueOf(times_cited), (int) ( p2.getX()), (int) (p2.getY() - times_cited * citationTargetCircleScale / 6 - 2), java.awt.Font.BOLD, currentColor, textshadow, textAlpha);
						}

						gg.setColor(currentColor);
						gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

						gg.setPaint(listOfOverlays.get(layer).getOverlayColor());

						_status_tracker ++;
						// Integer division sets each 10% threshold. With fewer than 10 arcs the
						// first threshold is 0, which the counter never equals, so no progress
						// line is printed.
						if (_status_tracker == (total_arcs * pct/ 10)) {
							System.err.println("JournalsBaseMap(2953): " + pct * 10 + "% completed.");
							pct ++;
						}

					} // end of first pass on arcs

					System.err.println("JournalsBaseMap(2959): Processing " + arcs.size() + " arcs (pass 2) ...");

					/* compute standard scores for the arc strengths */
					computeStandardScoresForArcStrengths(arcLabelFrequencyWeight);

					// Pass 2 reads arc.getzScore(), so the standard scores have to be computed
					// after pass 1 and before this pass.
					int count = 0;
					float zScore = 0;

					_status_tracker = 0;
					pct = 1;

					for (Arc arc : arcs ) { // process each arc one by one

						if (ColorArcByCluster) {
							gg.setColor(arc.getSourceClusterColor());
						}

						Point p1 = arc.from;
						Point p2 = arc.to;

						arc.getArcLabel();
						zScore = arc.getzScore();

						count = arc.getOccurrences();

						/* bundle arcs if necessary */
						if (Bundle) {

							// Pass 2 draws arcs only inside this Bundle branch; with Bundle off it
							// draws nothing and prints no progress.
							Point c1 = arc.getSourceCentroidPoint(); 
							Point c2 = arc.getTargetCentroidPoint();

							if (p1.distance(c1) > radiusToSnap) {
								p1 = c1;
							}
							if (p2.distance(c2) > radiusToSnap) {
								p2 = c2;
							}

							// draw arc start as a small dot
							gg.fillOval((int) p1.getX() - 1, (int) p1.getY() - 1, 2, 2);

							gg.draw(Spline.drawArc(p1, p2, c1, c2));

							// add SanKey arcs
							if (radiusToSnap == 0) {

								// Only arcs with |z| of at least 1.65 get the wide Sankey stroke
								// and the darker text stroke on top of the arc already drawn
								// above; 0.9 opacity is used for the text stroke and arcAlpha is
								// restored afterwards.
								if(Math.abs(zScore) >= 1.65) {

									Stroke currentStroke = gg.getStroke();
									gg.setStroke(arc.getSankeyStroke());

									gg.draw(Spline.drawArc(p1, p2, c1, c2));

									gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));

									try {

										gg.setStroke(arc.getTextStroke());
										Color currentColor = gg.getColor();
										gg.setColor(arc.getSourceClusterColor().darker().darker());

										gg.draw(Spline.drawArc(p1, p2, c1, c2));
										gg.setColor(currentColor);

									} catch (IllegalArgumentException e) {

										System.err.println("JournalsBaseMap(3056): " + e.getMessage());

									}

									gg.setStroke(currentStroke);
									gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));
								} else {
									gg.draw(Spline.drawArc(p1, p2, c1, c2));
								}
							} else {
								// A non-zero radiusToSnap draws a second arc straight between the
								// endpoints, without the centroids as control points.
								gg.draw(Spline.drawArc(p1, p2));
							}

							_status_tracker ++;
							if (_status_tracker == (total_arcs * pct/ 10)) {
								System.err.println("JournalsBaseMap(3069): " + pct * 10 + "% completed.");
								pct ++;
							}

						}

					} // end of second pass on arcs

				}

				// display cocitation linkages
				if (ShowCocitationLinks ) { 

					// Cocitation links are drawn after the arcs at half opacity, each with its own
					// stroke; the default stroke is restored after.
					gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));

					Iterator segments = cocitation_links.iterator();

					while (segments.hasNext()) {
						StraightLine segment = (StraightLine) segments.next();

						gg.setStroke(segment.getStroke());

						Point A = segment.getA();
						Point B = segment.getB();

						gg.drawLine((int) A.getX(), (int) A.getY(), (int) B.getX(), (int) B.getY());

					}

					gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, arcAlpha));

				}

				gg.setStroke(defaultStroke);

			} // end if binding for this overlay exists
		} // end for all layers

	}


}
