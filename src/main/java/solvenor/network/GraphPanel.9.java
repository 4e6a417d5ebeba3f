package solvenor.network;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;
import solvenor.geom.Spline;
import solvenor.network.algorithm.sva.EdgeChange;
import solvenor.network.algorithm.sva.NetworkModularity;
import solvenor.util.color.ColorPair;
import solvenor.util.project.Signature;
import solvenor.view.gui.Arrow;
import solvenor.view.gui.Marquee;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;
import edu.rendanor.solvenor.time.Interval;
import edu.rendanor.solvenor.util.TextFont;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Swing panel that paints the network. currentView selects extra layers: 0 convex hulls and
 * circles, 3 timeline with fisheye x, 4 time-slice bands, 5 supernodes.
 */
public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

	boolean UseStraightLine = true;
	boolean ShowLabelOutline = true;
	boolean ClusterLabelPlacement = false;
	boolean NodeLabelPlacement = true;
	boolean LegendOn = true;
	float Q = 0;
	float[] silhouette;
	Signature signature;
	private float linkAlpha;

	public boolean Monochrome = false;
	public boolean RenderCluster = false;
	public boolean SpotLight = false;
	boolean EqualLength = true;

	ArrayList<Interval> intervals;

	float centroidX = 0, centroidY = 0;

	AffineTransform aT, scaleAT, translateAT;

	Marquee marquee = new Marquee();
	boolean MarqueeOn = false;

	double layoutscale;
	int periodID; // the ID of the current time slice from a time series

	int tz;

	SparseDoubleMatrix2D timed;

	ColorPair[] colormaps;

	Color simColor = Color.blue;

	public SparseDoubleMatrix2D mat;

	public int nnodes, nedges;
	public ArrayList<Node> nodesVec = new ArrayList<Node>();
	public ArrayList<Edge> edgesVec = new ArrayList<Edge>();

	boolean stress;

	boolean ShowLinkWeight = false, ShowLinkLabel = false;
	int docLabelThreshold;
	int linkLabelFontSize;
	DecimalFormat myFormatter;

	boolean PrintToImage;
	int dpi = 1;
	/**
	 * Static, so every panel shares the last canvas size set by an export.
	 */
	static int width, height;
	Set<String> removalSet_NodeIDs;

	int animationFrame;
	Color backgroundColor, textColor;
	boolean ShowClusterIDs, ShowConvexHull, ShowCircle;

	Map<Integer, ClusterInfo> cluster_info_map;

	public int currentView;

	private float xMax;

	private float xMin;

	private float yMin;

	private float yMax;

	private ArrayList<EdgeChange> edgesChanged;

	private boolean PrintToImageBatch = false;
	private Color dashedLineColor = Color.red;
	private Color solidLineColor = Color.magenta;
	boolean ShowDashedLine = true;
	boolean ShowSolidLine = true;

	private Map<String, EdgeChange> net_layers_map;

	private boolean overlay_label;

	private boolean FillConvex;

	private Color labelOutlineColor = Color.white;

	private double degreeOfRotation;

	public float linkFilterThreshold;

	private HashSet<Rectangle2D> acceptedBoundsOfNodeLabels;
	private HashSet<Rectangle2D> acceptedBoundsOfClusterLabels;

	/**
	 * Filled during the edge pass with endpoints of edges on the picked node. It is cleared after
	 * node labels are painted.
	 */
	private HashSet<String> neighbors_of_pick;

	private boolean ShowLinkRawCount = false;

	private int MaxValue;

	/**
	 * On the 0-255 alpha scale, unlike nodeLabelAlpha, which is 0-1.
	 */
	private float lowerBoundNodeLabelAlpha = 200.0f;
	private float nodeLabelAlpha = 0.8f;

	private boolean snapNodePosition = true;

	private Set<String> largestCCs;

	Node pick;

	final Color edgeColor = Color.black;
	final Color stressColor = Color.darkGray;

	/**
	 * Paints the network on screen, or into an image when an export flag is set. Cluster
	 * decorations come first, then edges, changed links, nodes, cluster and node labels, marquee
	 * and legend.
	 */
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// Label bounds are per-frame. They are emptied on every paint, so placement only tests
		// against labels accepted in this frame.
		if (acceptedBoundsOfNodeLabels == null) {
			acceptedBoundsOfNodeLabels = new HashSet<Rectangle2D>();
		} else {
			acceptedBoundsOfNodeLabels.clear();
		}

		if (acceptedBoundsOfClusterLabels == null) {
			acceptedBoundsOfClusterLabels = new HashSet<Rectangle2D>();
		} else {
			acceptedBoundsOfClusterLabels.clear();
		}

		try {

			getZoomScale();

			BufferedImage image = null;
			// In export mode, dpi 3 triples every coordinate. The canvas covers the layout extent
			// plus a 150-unit margin, and the translation moves xMin/yMin to the image origin. For
			// xMin -200 and xMax 800, width is 1150 and the image is 3450 pixels wide.
			if (PrintToImage || PrintToImageBatch) {
				dpi = 3;
				int margin = 150;
				updateCentroid();
				width = (int) (xMax - xMin) + margin;
				height = (int) (yMax - yMin) + margin;

				image = (BufferedImage) this.createImage(width * dpi, height * dpi);
				g = image.getGraphics();

				AffineTransform toCenterAt = new AffineTransform();
				toCenterAt.translate(-dpi * xMin, -dpi * yMin);
				((Graphics2D) g).transform(toCenterAt);
			}

			g.setColor(backgroundColor);
			g.fillRect(0, 0, width * dpi, height * dpi);

			boolean Use2D = true;

			if (Use2D) {
				Graphics2D gg = (Graphics2D) g;

				gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, linkAlpha));

				aT = gg.getTransform();

				// The screen view zooms first and then pans to the centroid, with the pan divided
				// by the zoom. For centroidX 5 and zoom 50, the shift is -10. scaleAT keeps the
				// combined transform.
				if (!PrintToImage) {
					double zoom = getZoomScale();
					gg = rescale(gg, getZoomScale());
					translateAT = AffineTransform.getTranslateInstance(-centroidX * 100 / zoom, -centroidY * 100 / zoom);
					gg.transform(translateAT);
					this.scaleAT = gg.getTransform();
				}



				gg.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				gg.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

				if (this.currentView == 5) {
					this.paintSupernodes(gg);
				}

				int tk = 0;
				// Each time zone in view 4 gets an equal share of width minus 100. For width 1100
				// and 10 color maps, zoneWidth is 100.
				int zoneWidth = (int) ((float) (width - 100) / (float) colormaps.length);
				int marginOffset = 0;
				if (this.currentView == 4) {
					Color currentColor = gg.getColor();
					gg.setBackground(new Color(255, 220, 205));
					// Even slices 0..tz get a shaded band. Band i is labelled with the begin of
					// interval i-1, so only i in 1..intervals.size() has a label.
					for (int i = 0; i <= tz; i++) {
						if (i % 2 == 0) {
							gg.setColor(new Color(255, 230, 235));
							gg.fillRect(i * zoneWidth * dpi, marginOffset * dpi, zoneWidth * dpi, (height - marginOffset) * dpi);
						}
						if (i <= intervals.size() && i > 0) {
							gg.setColor(Color.red);
							gg.setFont(new Font("Arial", Font.BOLD, 12 * dpi));
							gg.drawString(String.valueOf(intervals.get(i - 1).getBegin()), ((i - 1) * zoneWidth + 10) * dpi, (height - marginOffset)* dpi - 10);
						}
					}

					gg.setColor(currentColor);
				}

				try {
					if (this.cluster_info_map != null) {
						Iterator imap = cluster_info_map.keySet().iterator();
						Stroke defaultStroke = gg.getStroke();

						Stroke solidStroke = new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, null, 0.0f);
						Stroke dashedStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 3.0f, 3.0f }, 0.0f);

						while (imap.hasNext()) {
							Integer k = (Integer) imap.next();
							ClusterInfo ci = (ClusterInfo) cluster_info_map.get(k);
							if (this.currentView == 0) {
								boolean HideTheCluster = false;
								// A cluster is hidden when the ID of its first member is in the
								// removal set. This requires a non-empty member list and a
								// non-null removal set.
								if (this.removalSet_NodeIDs.contains(((Node) ci.getMembers().get(0)).getID())) {
									HideTheCluster = true;
								}

								if (ShowConvexHull && ci.isShowLabel()) {
									Color fillColor = (Color) ci.getFillColor();
									if (ClusterInfo.UseUniformedFillColor) {
										fillColor = ClusterInfo.uniformed_fill_color;
									}

									if (!HideTheCluster) {
										ci.paintConvexHull(gg, linkAlpha, 0.5f, dpi, this.FillConvex, 0.5f, fillColor.brighter(), fillColor.darker());
									}
								}
								if (ShowCircle && !HideTheCluster) {
									ci.paintCircle(gg, linkAlpha, dpi);
								}

								// Highlight flags are cleared here, before the edge loop sets them
								// again for the current animation frame. This cluster loop must
								// therefore run before the edge loop, or stale highlights would
								// remain.
								ci.setHighlight(false);
								ci.setPreHighlight(false);
								this.cluster_info_map.put((Integer) k, ci);
							}

							if (this.currentView == 3 && ci.isShowLabel()) {
								// constrained horizontal span bar
								int min = ci.getMinYear();
								int max = ci.getMaxYear();

								// Years map onto 75% of the width, offset by 50. For start 2000,
								// end 2020, width 1000 and min year 2005: 750 * 5 / 20 + 50 =
								// 237.5. A one-year span uses diff 1 to avoid dividing by zero.
								int diff = ClusterInfo.end - ClusterInfo.start;
								if (diff == 0) {
									diff = 1;
								}

								double minX = width * 0.75 * (min - ClusterInfo.start) / diff;
								minX += 50; // offset
								double maxX = width * 0.75 * (max - ClusterInfo.start) / diff;
								maxX += 50; // offset

								Point2D.Double p = ci.getLabelPosition();
								// Clusters without a label position get no span bar.
								if (p == null) {
									continue;
								}

								int py = (int) p.y;

								gg.setColor(ci.getFillColor());
								gg.setStroke(dashedStroke);
								gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f));
								gg.drawLine((int) fisheye(50) * dpi, py * dpi, (int) fisheye(width * 0.75 + 50) * dpi, py * dpi);

								gg.setColor(ci.getFillColor().brighter());
								gg.setStroke(solidStroke);
								gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
								gg.drawLine((int) fisheye(minX) * dpi, py * dpi, (int) Math.ceil(fisheye(maxX) * dpi), py * dpi);
							}
						}

						if (this.currentView == 3) {
							gg.setColor(Color.magenta);
							gg.setFont(new Font("SanSerif", Font.BOLD, 12 * dpi));

							boolean SlantText = false;
							// Year labels are slanted when 12 units per year no longer fit in 75%
							// of the width. For example, 30 years need 360 units, which exceeds
							// 0.75 * 400.
							if (((ClusterInfo.end - ClusterInfo.start) * 12) > width * 0.75) {
								SlantText = true;
							}
							Font currentFont = gg.getFont();
							FontRenderContext frc = gg.getFontRenderContext();

							// The width of the sample "2000" is used to centre each year label on
							// its tick.
							TextLayout layout = new TextLayout("2000", currentFont, frc);
							Rectangle2D bounds = layout.getBounds();
							double align_center = bounds.getWidth()/2.0;

							for (int i = ClusterInfo.start; i <= ClusterInfo.end; i++) {
								double x = (width * 0.75 * (i - ClusterInfo.start)) / (ClusterInfo.end - ClusterInfo.start);
								x += 50; // offset

								double xx = fisheye(x-align_center);

								// Even years and the two end years get a number, and the end years
								// are not centred. Odd interior years get only a small circle
								// mark.
								if (!((i % 2 != 0) && (i != ClusterInfo.start) && (i != ClusterInfo.end))) {

									if (i == ClusterInfo.end || i == ClusterInfo.start) {
										xx = fisheye(x);
									}

									if (SlantText) {
										TextFont.drawStringWithAngle(gg, xx * dpi, 90 * dpi, this.degreeOfRotation, String.valueOf(i));
									} else {
										gg.drawString(String.valueOf(i),(int)(xx*dpi), 90*dpi);
									}
								} else {
									gg.drawString("\u2218", (int)(fisheye(x) * dpi), 90 * dpi);
								}
							}
						}

						gg.setStroke(defaultStroke);
						gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, linkAlpha));
						repaint();
					}
				} catch (ConcurrentModificationException x) {
					System.err.println("GraphPanel(4960): " + x.getMessage());
				}

				for (int i = 0; i < this.nedges; i++) {

					Edge e = (Edge) edgesVec.get(i);
					Node n1 = (Node) nodesVec.get(e.from);
					Node n2 = (Node) nodesVec.get(e.to);
					if ((removalSet_NodeIDs == null)
							|| (!removalSet_NodeIDs.contains(String.valueOf(e.from)) && (!removalSet_NodeIDs.contains(String.valueOf(e.to))))) {
						// The cast binds to n1.x before multiplying by dpi, so positions are
						// truncated to whole layout units and then scaled.
						int x1 = (int) n1.x * dpi;
						int y1 = (int) n1.y * dpi;
						int x2 = (int) n2.x * dpi;
						int y2 = (int) n2.y * dpi;

						// len is how far the drawn edge length differs from its ideal length
						// (layoutscale * e.len, or layoutscale when EqualLength). It is only shown
						// when stress is on.
						int len = (int) Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) - layoutscale * e.len * dpi);

						if (EqualLength) {
							len = (int) Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) - layoutscale * 1 * dpi);
						}

						Color lineColor;
						if (Monochrome) {
							lineColor = e.getColorPair().getRainbowColor();
						} else {
							lineColor = e.getColorPair().getBlueMonoColor();
						}

						boolean highlight = false;
						// Edges touching the picked node are drawn orange and opaque, and their
						// endpoints are collected for label filtering. All other edges keep their
						// RGB but drop to alpha 20. neighbors_of_pick must be non-null whenever
						// pick is set.
						if (pick != null) {
							String pk_id = pick.getID();
							if (n1.getID().equals(pk_id) || n2.getID().equals(pk_id)) {
								lineColor = Color.orange;
								highlight = true;
								neighbors_of_pick.add(n1.getID());
								neighbors_of_pick.add(n2.getID());

							} else {
								int alpha = lineColor.getAlpha();
								lineColor = new Color(lineColor.getRed(), lineColor.getGreen(), lineColor.getBlue(), 20);
							}
						}

						// spotlight: darken important edges, fade the others
						if (SpotLight) {
							if (this.IsImportantEdge(e)) {
								float f = 0.7f;
								if (periodID == tz) {
									f = 0.25f * (float) timed.getQuick(e.from, e.to) / (float) colormaps.length + 0.75f;
								}

								lineColor = lineColor.darker();
							} else {
								lineColor = this.fade(lineColor);
							}
						}

						gg.setPaint(lineColor);

						// The cast truncates before scaling by dpi. For sim 0.5, 1 + 2.5 = 3.5
						// becomes 3, then 9 at dpi 3.
						int thickness = (int) (1.0 + e.sim * 5.0) * dpi;
						if (signature.isPruneWithPF()) {
						}

						// Edges whose endpoints lie beyond nnodes are not drawn, but their labels
						// below are still drawn.
						if ((e.from < nnodes) && (e.to < nnodes)) {
							// While the frame index is in range, edges of the next frame
							// pre-highlight their clusters and edges of the current frame
							// highlight them. Earlier and later edges get fixed colours. This
							// overrides the spotlight and pick colours set above.
							if ((this.animationFrame >= 0) && (this.animationFrame < intervals.size())) {
								// if the edge is appearing in the next frame,
								// pre-highlight the clusters of its nodes
								if ((e.intervalID == this.animationFrame + 1) && (this.animationFrame + 1 < intervals.size())) {
									Node n0 = (Node) nodesVec.get(e.from);
									if (n0.ValidClusterID()) {
										if (this.cluster_info_map != null) {
											Integer ID = new Integer(n0.cluster_id);
											ClusterInfo c = (ClusterInfo) this.cluster_info_map.get(ID);
											c.setPreHighlight(true);
											this.cluster_info_map.put(ID, c);
										}
									}

									n0 = nodesVec.get(e.to);
									if (n0.ValidClusterID()) {
										if (this.cluster_info_map != null) {
											Integer ID = new Integer(n0.cluster_id);
											ClusterInfo c = (ClusterInfo) this.cluster_info_map.get(ID);
											c.setPreHighlight(true);
											this.cluster_info_map.put(ID, c);
										}
									}
								}

								if (e.intervalID == this.animationFrame) {
									lineColor = new Color(1.0f, 1.0f, 0.0f, 0.7f);
									lineColor = new Color(255, 165, 75);
									if (this.cluster_info_map != null) {
										Node n0 = (Node) nodesVec.get(e.from);
										if (n0.ValidClusterID()) {
											Integer ID = new Integer(n0.cluster_id);
											ClusterInfo c = (ClusterInfo) this.cluster_info_map.get(ID);
											if (c != null) {
												c.setHighlight(true);
												this.cluster_info_map.put(ID, c);
											}
										}

										n0 = (Node) nodesVec.get(e.to);
										if (n0.ValidClusterID()) {
											Integer ID = new Integer(n0.cluster_id);
											ClusterInfo c = (ClusterInfo) this.cluster_info_map.get(ID);
											if (c != null) {
												c.setHighlight(true);
												this.cluster_info_map.put(ID, c);
											}
										}
									}
								}

								else if (e.intervalID < this.animationFrame) {
									lineColor = Color.getHSBColor(100,200,150);
								} else {
									lineColor = new Color(0.6f, 0.6f, 0.8f, 0.3f);
								}

								gg.setPaint(lineColor);
							}

							// Edges below the threshold keep a zero-width stroke, which Java2D
							// renders as the thinnest visible line rather than hiding the edge.
							// The label checks below compare sim * 100 against the same threshold.
							if ((e.sim < this.linkFilterThreshold)) {
								thickness = 0;
							}

							gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

							int endx = x1;
							int endy = y1;
							int beginx = x2;
							int beginy = y2;
							boolean arrow = false;

							// By default the arrow points toward n1. When only one endpoint is a
							// noun phrase, the end is set so that the arrow points at the node
							// that is not a noun phrase.
							if (n1.IsNounPhrase() && !n2.IsNounPhrase()) {
								endx = x2;
								endy = y2;
								beginx = x1;
								beginy = y1;
								arrow = true;
							}

							if (!n1.IsNounPhrase() && n2.IsNounPhrase()) {
								arrow = true;
							}

							// directed links
							if (e.isDirected()) {
								arrow = true;
							}

							if (this.currentView == 3) {

								x1 = (int) fisheye(n1.x) * dpi;
								x2 = (int) fisheye(n2.x) * dpi;

								if (!this.snapNodePosition) {
									// use the spread positions instead of the snapped ones
									x1 = (int) fisheye(n1.spreadX);
									x2 = (int) fisheye(n2.spreadX);
								}

								endx = x2;
								beginx = x1;
							}

							// A highlighted edge is drawn fully opaque. The composite is restored
							// to linkAlpha after drawing.
							if (highlight) {
								gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f));
							}

							if (arrow) {
								Color arrowedLineColor = lineColor.darker();
								gg.setPaint(arrowedLineColor);

								if (!this.UseStraightLine) {
									if (e.isDirected()) {
										gg.draw(Spline.drawArc(new Point(endx, endy), new Point(beginx, beginy)));
									} else {
										gg.draw(Spline.drawArc(new Point(beginx, beginy), new Point(endx, endy)));
									}
								} else {
									gg.drawLine(x1, y1, x2, y2);
									// Both endpoints and both end/begin pairs are swapped so the
									// arrow head of a directed edge sits at the other node. The
									// same swap is undone after the head is drawn, because the
									// link labels below use x1..y2.
									if (e.isDirected()) {
										int tmp = x1;
										x1 = x2;
										x2 = tmp;
										tmp = y1;
										y1 = y2;
										y2 = tmp;
										tmp = endx;
										endx = beginx;
										beginx = tmp;
										tmp = endy;
										endy = beginy;
										beginy = tmp;
									}

									// The head length is 10% of the drawn segment, and the head
									// tip sits one tenth of the way from end toward begin. For end
									// (0,0) and begin (100,0) the tip is at (10,0) and head_length
									// is 10.
									int head_length = (int) (Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2))) * 0.1);
									int midx = endx + (beginx - endx) / 10;
									int midy = endy + (beginy - endy) / 10;

									Arrow a = new Arrow(beginx, beginy, midx, midy, thickness * 5, head_length);
									gg.fillPolygon(a.getPolygon());

									if (e.isDirected()) {
										int tmp = x1;
										x1 = x2;
										x2 = tmp;
										tmp = y1;
										y1 = y2;
										y2 = tmp;
										tmp = endx;
										endx = beginx;
										beginx = tmp;
										tmp = endy;
										endy = beginy;
										beginy = tmp;
									}
								}

								gg.setPaint(lineColor);
							} else {
								if (this.UseStraightLine) {
									gg.drawLine(x1, y1, x2, y2);
								} else {
									gg.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
									gg.draw(Spline.drawArc(new Point(x1, y1), new Point(x2, y2)));
								}
							}

							if (highlight) {
								gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.linkAlpha));
							}

						}

						gg.setColor(simColor);
						gg.setFont(new Font("SanSerif", Font.PLAIN, linkLabelFontSize * dpi));

						// neighbors_of_pick is filled during this same edge loop. Edge labels near
						// a picked node appear only when both endpoints were already added by this
						// or an earlier edge.
						if (ShowLinkWeight && (e.sim * 100) >= this.linkFilterThreshold) {
							if ((pick == null) || (neighbors_of_pick.contains(n1.getID()) && neighbors_of_pick.contains((n2.getID())))) {
								gg.drawString(String.valueOf(myFormatter.format(e.sim)), 2 + (x2 + x1) / 2, 2 + (y2 + y1) / 2 + linkLabelFontSize);
							}
						} else if (ShowLinkRawCount && (e.rawCount > 0)) {
							gg.drawString(String.valueOf(e.rawCount), 2 + (x2 + x1) / 2, 2 + (y2 + y1) / 2 + linkLabelFontSize);
						}

						if (ShowLinkLabel && ((e.sim * 100) >= this.linkFilterThreshold)) {
							if ((pick == null) || (neighbors_of_pick.contains(n1.getID()) && neighbors_of_pick.contains((n2.getID())))) {
								gg.drawString(e.label, 2 + (x2 + x1) / 2, 2 + (y2 + y1) / 2);
							}
						}

						if (stress) {
							String lbl = String.valueOf(len);
							gg.setColor(stressColor);
							gg.drawString(lbl, x1 + (x2 - x1) / 2, y1 + (y2 - y1) / 2);
							gg.setColor(edgeColor);
						}
					}
				}

				gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
				// draw changed links
				Stroke defaultStroke = gg.getStroke();
				Stroke solidStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, null, 0.0f);
				Stroke dashedStroke = new BasicStroke(0.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, new float[] { 3.0f, 3.0f }, 0.0f);

				// Without layer data, a change whose previous similarity was 0 is an added link
				// drawn dashed; any other change is drawn solid. Each kind can be hidden by its
				// own flag. With layer data, the change keeps its own colour and the current
				// stroke.
				if ((this.edgesChanged != null) && (this.edgesChanged.size() > 0)) {
					gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));

					for (EdgeChange ec : this.edgesChanged) {
						String s = ec.getSource();
						String t = ec.getTarget();

						Color ecColor = ec.getColor();
						int thickness = 1;
						if (ec.isOverLay()) {
							thickness = 3;
							gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
						}

						if ((net_layers_map == null) || (net_layers_map.isEmpty())) {
							if (ec.getSimBefore() == 0.0f) {
								// added link
								gg.setStroke(dashedStroke);
								ecColor = dashedLineColor;
								if (!ShowDashedLine) {
									continue;
								}
							} else {
								gg.setStroke(solidStroke);
								ecColor = solidLineColor;
								if (!this.ShowSolidLine) {
									continue;
								}
							}
						}

						gg.setColor(ecColor);

						Node nn1 = this.getNodeByKey(s);
						Node nn2 = this.getNodeByKey(t);
						if ((nn1 != null) && (nn2 != null)) {
							double _nn1x = nn1.x;
							double _nn2x = nn2.x;
							double _nn1x5 = _nn1x + 5;
							double _nn2x5 = _nn2x + 5;

							if (this.currentView == 3) {
								_nn1x = fisheye(nn1.x);
								_nn2x = fisheye(nn2.x);
								_nn1x5 = fisheye(_nn1x + 5);
								_nn2x5 = fisheye(_nn2x + 5);
							}

							// When largest components are set, a changed link is drawn only if
							// both nodes are in them. Overlay labels are drawn either way.
							if (this.largestCCs != null && !this.largestCCs.isEmpty()) {
								if (largestCCs.contains(nn1.id) && largestCCs.contains((nn2.id))) {
									gg.draw(Spline.drawArc(new Point((int) (dpi*_nn1x),(int) (dpi*nn1.y)), new Point((int) (dpi*_nn2x), (int) (dpi*nn2.y))));
								}
							} else {
								gg.draw(Spline.drawArc(new Point((int) (dpi*_nn1x),(int) (dpi*nn1.y)), new Point((int) (dpi*_nn2x), (int) (dpi*nn2.y))));
							}
							if (overlay_label) {
								if (this.ShowLabelOutline) {
									TextFont.Outline(gg, gg.getFont(), nn1.getLabel(), (int) _nn1x5, (int) (nn1.y + 5), dpi, Color.red, this.labelOutlineColor,
											this.nodeLabelAlpha);
									TextFont.Outline(gg, gg.getFont(), nn2.getLabel(), (int) _nn2x5, (int) (nn2.y + 5), dpi, Color.red, this.labelOutlineColor,
											this.linkAlpha);
								} else {
									gg.drawString(nn1.getLabel(), (int) _nn1x5*dpi, (int) (nn1.y + 5)*dpi);
									gg.drawString(nn2.getLabel(), (int) _nn2x5*dpi, (int) (nn2.y + 5)*dpi);
								}
							}
						}
					}

					gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.linkAlpha));
					gg.setStroke(defaultStroke);
				}

				ArrayList<Node> sortedVec = new ArrayList<Node>();
				for (int i = 0; i < nnodes; i++) {
					Node u = (Node) nodesVec.get(i);
					sortedVec.add(u);
				}
				// In the timeline view, nodes are drawn in year-then-citation order.
				if (this.currentView == 3) {
					// sort by year
					Collections.sort(sortedVec, new NodeComparatorByYearByCitation());
				}

				FontMetrics fm = gg.getFontMetrics();
				ArrayList<Node> tempVec = new ArrayList<Node>();

				int nsize = sortedVec.size();
				for (int i = 0; i < nsize; i++) {
					Node n = (Node) sortedVec.get(i);

					// Nodes are painted only when removalSet_NodeIDs is non-null. The edge loop
					// instead treats null as "nothing removed".
					if ((removalSet_NodeIDs != null) && !removalSet_NodeIDs.contains(n.getID())) {
						paintNode(Use2D, this.periodID, gg, n, fm);

						double nx = n.x;
						if (this.currentView == 3) {
							nx = fisheye(nx);
						}

						if ((n.cluster_id >= 0) && ShowClusterIDs) {
							if (this.currentView != 3) {
								gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f));
								gg.setFont(new Font("Arial", Font.BOLD, 8*dpi));
								gg.drawString(String.valueOf(n.cluster_id), (int) (nx*dpi), (int) (n.y*dpi));
								gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.linkAlpha));
							}
						}

						tempVec.add(n);
					}
				}

				// With both placement flags on, cluster labels are painted before node labels, so
				// node labels draw over them. Otherwise cluster labels are painted after, on top.
				if (this.ClusterLabelPlacement && this.NodeLabelPlacement) {
					paintClusterLabels(gg);
				}

				// order nodes by TC for labelling
				Collections.sort(tempVec, new NodeComparator());
				int vsize = tempVec.size();

				float fadeout_alpha = 255.0f;
				// MaxValue is the TC of the last node after sorting. If no node is visible, vsize
				// is 0 and get(-1) throws, so the outer catch ends this paint before the legend
				// and any image export.
				MaxValue = (int) ((Node) tempVec.get(vsize - 1)).getTC();

				{
					// Labels fade linearly with TC: docLabelThreshold maps to
					// lowerBoundNodeLabelAlpha and MaxValue maps to 255. With threshold 10,
					// MaxValue 110 and lower bound 200, a = 55/100 = 0.55 and b = 194.5, so TC 10
					// gives 200 and TC 60 gives 227.5.
					float a = (255.0f - this.lowerBoundNodeLabelAlpha) / (MaxValue - this.docLabelThreshold);
					float b = 255.0f - a * MaxValue;

					// This walks from the end of the sorted list down, so higher-TC labels are
					// painted before lower ones. Alpha below 0 is clamped, but nothing caps it
					// above 255.
					for (int i = vsize - 1; i >= 0; i--) {
						Node n = (Node) tempVec.get(i);
						if (removalSet_NodeIDs.contains(String.valueOf(n.id))) {
							continue;
						}

						fadeout_alpha = a * n.getTC() + b;
						if (fadeout_alpha < 0) {
							fadeout_alpha = 0;
						}

						paintNodeLabel(periodID, gg, n, fm, (int) fadeout_alpha);
					}
				}

				tempVec.clear();
				neighbors_of_pick.clear();

				if (!this.ClusterLabelPlacement || !this.NodeLabelPlacement) {
					paintClusterLabels(gg);
				}

				if (marquee.isActive() && MarqueeOn) {
					gg.setStroke(new BasicStroke(2*dpi));
					marquee.setZoomAT(getZoomScale());
					marquee.setPaneATs(getHorizontalAT(), getVerticalAT());
					marquee.paint(gg);

					// The marquee is drawn once and then deactivated, so it appears in this frame
					// only.
					marquee.setActive(false);
				}

				// The identity transform keeps the legend at a fixed screen position regardless of
				// zoom and pan. aT is restored at the end.
				gg.setTransform(AffineTransform.getScaleInstance(1.0, 1.0));

				if (LegendOn && (intervals != null)) {

					gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));

					// The legend colour is the inverse of the background so it contrasts with it.
					int _r = 255 - backgroundColor.getRed();
					int _g = 255 - backgroundColor.getGreen();
					int _b = 255 - backgroundColor.getBlue();

					gg.setColor(new Color(_r, _g, _b));

					gg.setFont(new Font("Arial Unicode", Font.BOLD, 10 * dpi));

					int top = 10 * dpi;
					int xoffset = 10 * dpi;
					int yoffset = 10 * dpi;

					if (signature != null) {
						String data_path = signature.getDataHomePath();
						if (data_path == null) {
							data_path = "Undefined";
						}

						boolean shadow = false;

						if (!shadow) {
							gg.drawString("SolveNor, v. " + signature.getVersion(), xoffset, top);
							gg.drawString(signature.getTimeStamp(), xoffset, top + yoffset);
							gg.drawString(data_path, xoffset, top + 2 * yoffset);
							gg.drawString("Timespan: " + signature.getBegin() + "-" + signature.getEnd() + " (Slice Length=" + signature.getSlicelength() + ")", xoffset, top + 3 * yoffset);

							gg.drawString(signature.getSelectionCriteria() + ", LRF=" + signature.getLRF() + ", LBY=" + signature.getLBY() + ", e="
                                    + signature.getMinimumThresholdValue(), xoffset, top + 4 * yoffset);

							DecimalFormat qformatter = new DecimalFormat("#.####");
							// Density is 2E / (N(N-1)). For N = 100 and E = 495, this gives 0.1. N
							// of 0 or 1 divides by zero.
							float density = (2.0f * (float) nedges) / ((float) nnodes * ((float) nnodes - 1.0f));

							gg.drawString("Network: N=" + nnodes + ", E=" + nedges + " (Density=" + qformatter.format(density) + ")", xoffset, top + 5 * yoffset);

							int next = 6;
							int klcc = this.signature.getkLCC();
							if (klcc > 0) {
								int lcc = this.signature.getLCC();
								String header = "Largest CC: ";
								if (klcc > 1) {
									header = "Largest " + klcc + " CCs: ";
								}

								// This is integer division. lcc 37 with N 120 prints 30.
								gg.drawString(header + lcc + " (" + qformatter.format(lcc * 100 / nnodes) + "%)", xoffset, top + next * yoffset);
								next++;
							}

							gg.drawString("Nodes Labeled: " + this.signature.getPctNodeToLabel() + "%", xoffset, top + next * yoffset);
							next++;

							gg.drawString("Pruning: " + this.signature.getPruningType(), xoffset, top + next * yoffset);
							next++;

							if (Q > 0) {
								gg.drawString("Modularity Q=" + qformatter.format(Q), xoffset, top + next * yoffset);
								next++;
							}

							if (silhouette != null) {
								float s = NetworkModularity.averageSilhouette(silhouette);
								gg.drawString("Mean Silhouette=" + qformatter.format(s), xoffset, top + next * yoffset);
								next++;
							}

							if (signature.excluded != null) {
								gg.drawString("Excluded: ", xoffset, top + next * yoffset);
								next++;
								int line = next;

								// four excluded terms per line
								for (int i = 0; i < signature.excluded.length; i++) {
									StringBuilder buf = new StringBuilder();
									for (int j = 0; j < 4; j++) {
										if ((i + j) < signature.excluded.length) {
											buf.append(signature.excluded[i + j] + "; ");
										}
									}

									gg.drawString("\t" + buf.toString(), xoffset + 15 * dpi, top + line * yoffset);
									i += 3;
									line++;
								}
							}

						} else {
							Color outlineColor = Color.white;
							TextFont.Outline(gg, gg.getFont(), "SolveNor, v. " + signature.getVersion(), xoffset, top, dpi, this.textColor, outlineColor, this.linkAlpha);
							TextFont.Outline(gg, gg.getFont(), signature.getTimeStamp(), xoffset, top + yoffset, dpi, this.textColor, outlineColor, this.linkAlpha);
							TextFont.Outline(gg, gg.getFont(), signature.getDataHomePath(), xoffset, top + 2 * yoffset, dpi, this.textColor, outlineColor, this.linkAlpha);
							TextFont.Outline(gg, gg.getFont(), "Timespan: " + signature.getBegin() + "-" + signature.getEnd() + " (Slice Length = " + signature.getSlicelength()
									+ ")", xoffset, top + 3 * yoffset, dpi, this.textColor, outlineColor, this.linkAlpha);
							int[] c = signature.getFc();
							int[] cc = signature.getFcc();
							int[] ccv = signature.getFccv();

							TextFont.Outline(
									gg,
									gg.getFont(),
									"Threshold (c, cc, ccv): " + c[0] + ", " + cc[0] + ", " + ccv[0] + "; " + c[1] + ", " + cc[1] + ", " + ccv[1] + "; " + c[2] + ", " + cc[2]
											+ ", " + ccv[2], xoffset, top + 4 * yoffset, dpi, this.textColor, outlineColor, this.linkAlpha);

							TextFont.Outline(gg, gg.getFont(), "Network: N=" + nnodes + ", E=" + nedges, xoffset, top + 5 * yoffset, dpi, this.textColor, outlineColor,
									this.linkAlpha);

							if (signature.excluded != null) {
								TextFont.Outline(gg, gg.getFont(), "Excluded: ", xoffset, top + 6 * yoffset, dpi, this.textColor, outlineColor, this.linkAlpha);
								int line = 7;

								for (int i = 0; i < signature.excluded.length; i++) {
									StringBuilder buf = new StringBuilder();
									for (int j = 0; j < 4; j++) {
										if ((i + j) < signature.excluded.length) {
											buf.append(signature.excluded[i + j] + "; ");
										}
									}

									TextFont.Outline(gg, gg.getFont(), "\t" + buf.toString(), xoffset + 15, top + line * yoffset, dpi, this.textColor, outlineColor,
											this.linkAlpha);
									i += 3;
									line++;
								}
							}
						}
					}

					gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, this.linkAlpha));
				}

				gg.setTransform(aT);
			}else{
				// draw color maps
				int tk = 0;
				for (int i = 0; i < colormaps.length; i++) {
					g.setColor(colormaps[i].getBlueMonoColor());
					g.fillRect(tk, 0, 30, 10);
					g.setColor(Color.pink);
					g.drawLine(30 + tk, 0, 30 + tk, 10);
					tk += 30;
				}
				g.setColor(Color.blue);
				g.drawRect(0, 0, 30 * colormaps.length, 10);

				for (int i = 0; i < this.nedges; i++) {

					Edge e = (Edge) edgesVec.get(i);
					Node n1 = nodesVec.get(e.from);
					Node n2 = nodesVec.get(e.to);

					if (!removalSet_NodeIDs.contains(String.valueOf(e.from)) && (!this.removalSet_NodeIDs.contains(String.valueOf(e.to)))) {
						int x1 = (int) n1.x;
						int y1 = (int) n1.y;
						int x2 = (int) n2.x;
						int y2 = (int) n2.y;

						int len = (int) Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) - layoutscale * e.len * dpi);

						if (this.EqualLength) {
							len = (int) Math.abs(Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2)) - layoutscale * 1 * dpi);
						}

						Color linkColor;
						if (Monochrome) {
							linkColor = e.getColorPair().getRainbowColor();
						} else {
							linkColor = e.getColorPair().getBlueMonoColor();
						}

						if (RenderCluster) {
							if (n1.getColor() == n2.getColor()) {
								linkColor = n1.getColor();
							} else {
								linkColor = Color.lightGray;
							}
						}

						if (((n1.centrality > 0.1) && (n1.centrality > 0.1)) || !SpotLight) {
						} else {
							linkColor = Color.lightGray;
						}

						int thickness = (int) (1.0 + mat.getQuick(e.from, e.to) * 5.0);
						if (signature.isPruneWithPF()) {
							thickness = (int) (2.0 - mat.getQuick(e.from, e.to) * 5.0);
						}

						drawThickLine(Use2D, g, linkColor, x1, y1, x2, y2, thickness, this.linkAlpha);

						g.setColor(simColor);
						g.setFont(new Font("SanSerif", Font.PLAIN, 10));

						if (ShowLinkWeight) {
							g.drawString(String.valueOf(myFormatter.format(e.sim)), 2 + (x2 + x1) / 2, 2 + (y2 + y1) / 2);
						} else if (ShowLinkRawCount && (e.rawCount > 0)) {
							g.drawString(String.valueOf(e.rawCount), 2 + (x2 + x1) / 2, 2 + (y2 + y1) / 2);
						}

						if (stress) {
							String lbl = String.valueOf(len);
							g.setColor(stressColor);
							g.drawString(lbl, x1 + (x2 - x1) / 2, y1 + (y2 - y1) / 2);
							g.setColor(edgeColor);
						}
					}
				}

				FontMetrics fm = g.getFontMetrics();
				for (int i = 0; i < nnodes; i++) {
					Node n = nodesVec.get(i);

					if (!removalSet_NodeIDs.contains(String.valueOf(i))) {
						paintNode(Use2D, this.periodID, g, n, fm);
					}
				}

				{
					float fadeout_alpha = 255.0f;
					float a = (255.0f - this.lowerBoundNodeLabelAlpha) / (MaxValue - this.docLabelThreshold);
					float b = 255.0f - a * MaxValue;

					for (int i = nnodes - 1; i >= 0; i--) {
						Node n = nodesVec.get(i);

						if (!removalSet_NodeIDs.contains(String.valueOf(i))) {
							fadeout_alpha = a * n.getTC() + b;
							paintNodeLabel(periodID, g, n, fm, (int) fadeout_alpha);
						}
					}
				}
			}

			// dpi is reset to 1 before saving so that later screen paints use unscaled
			// coordinates. The batch flag is passed to savePNG as true.
			if (PrintToImageBatch) {
				PrintToImageBatch = false;

				dpi = 1;
				this.savePNG(image, true);
			}

			if (PrintToImage) {

				PrintToImage = false;

				dpi = 1;
				this.savePNG(image, false);

				AffineTransform toCenterAt = new AffineTransform();
				toCenterAt.translate(dpi * xMin, dpi * yMin);
				((Graphics2D) g).transform(toCenterAt);
			}

		}catch (Exception e) {
			System.err.println("GraphPanel(5739) " + e.getMessage());
			e.printStackTrace();
		}
	}

}
