package solvenor.network;
import solvenor.io.data.pubmed.PublicationType;
import solvenor.main.SolveNor;
import solvenor.text.terms.BurstWord;
import solvenor.util.color.ColorPair;
import solvenor.view.gui.ZoomablePanel;
import solvenor.viz.ClusterInfo;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GraphPanel extends ZoomablePanel implements Serializable, Runnable, MouseListener, MouseMotionListener {

	int RendererVectorType = 0;
	boolean ShowLabelOutline = true;
	private float linkAlpha;
	public boolean Monochrome = false; // whether to use rainbow colors for
										// nodes
	public boolean RenderCluster = false;

	public boolean ShowCitationGrowthRate = true;
	public boolean SpotLight = false;

	String selectedRepository;
	boolean squareShape = true;

	ArrayList<Interval> intervals;
	int termLabelThreshold;
	int docLabelThreshold;
	int termFontSizeScale;
	int docFontSizeScale;
	int termNodeSizeScale;
	int docNodeSizeScale;
	Map<String, ColorPair> year2color;
	int dpi = 1;
	public double[] _PageRank;
	public boolean ShowPublicationType = false;

	int animationFrame;

	Map<Integer, ClusterInfo> cluster_info_map;
	int min_terms = 2;
	int max_terms = 4;
	public int currentView;

	Color nodeFillColor;
	Color nodeOutlineColor;
	private float nodeFillColorAlpha = .7F;
	Node pick;

	final Color fixedColor = Color.red;
	final Color selectColor = Color.pink;

	Color nodeColor = new Color(250, 220, 100);

	public void renderNodeByValue(boolean Use2D, Graphics g, Node n, int r, int dpi, float alpha_weight) {
		// The cast binds before the multiply, so the fraction of n.x is dropped before scaling by
		// dpi.
		int x = (int) n.x * dpi;
		int y = (int) n.y * dpi;
		if (currentView == 3) {
			x = (int) fisheye(n.x) * dpi;
		}
		// The size is quartered with integer division before dpi scaling, e.g. 10 becomes 2, then
		// 4 at dpi 2. Any size below 4 gives radius 0.
		r /= 4;
		r *= dpi;
		if (n.IsFound()) {
			nodeFillColor = Color.red;
		}
		if (Use2D) {
			Graphics2D gg = (Graphics2D) g;
			// Node fill uses 0.8 of the caller's alpha. The composite is put back to the link
			// alpha afterwards, so later link drawing is not affected.
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F * alpha_weight));
			if (RendererVectorType == 7 || RendererVectorType == 8) { // white
																		// color
				gg.setColor(Color.white);
			} else
				gg.setColor(nodeFillColor);
			if (n.IsNounPhrase()) {
				gg.fillRect(x - r, y - r, 2 * r, 2 * r);
			} else
				gg.fillOval(x - r, y - r, 2 * r, 2 * r);
			// A zero radius gets no outline in 2D.
			if (r > 0) {
				if (RendererVectorType == 7 || RendererVectorType == 8) { // red
																			// color
					gg.setColor(Color.red);
				} else
					gg.setColor(nodeOutlineColor);
				if (n.IsNounPhrase()) {
					gg.drawRect(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
				} else
					gg.drawOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			}
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, linkAlpha * alpha_weight));
		}
		else {
			g.setColor(nodeFillColor);
			g.fillOval(x - r, y - r, 2 * r, 2 * r);
			g.setColor(nodeOutlineColor);
			g.drawOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
		}
	}

	public void setNodeFillColor(Color c) {
		nodeFillColor = c;
	}

	public void setNodeOutlineColor(Color c) {
		nodeOutlineColor = c;
	}

	public void renderNodeByCluster(boolean Use2D, Graphics g, Node n, int dpi, float alpha_weight) {
		int x = (int) n.x * dpi;
		int y = (int) n.y * dpi;
		if (currentView == 3) {
			x = (int) fisheye(x) * dpi;
		}
		int r;
		if (n.IsNounPhrase()) {
			r = termNodeSizeScale;
		} else
			r = docNodeSizeScale;
		if (RendererVectorType != 1)
			r *= (int) Math.log(n.tc + 1);
		r *= dpi;
		Color fillColor = n.getColor();
		// A node with no color is not drawn at all.
		if (fillColor == null)
			return;
		Color ringColor = Color.white;
		if (n.IsFound()) {
			ringColor = Color.red;
		}
		if (Use2D) {
			Graphics2D gg = (Graphics2D) g;
			// The ring is filled one pixel wider, and the fill drawn over it leaves a 1-pixel
			// border.
			gg.setColor(ringColor);
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F * alpha_weight));
			if (n.IsNounPhrase()) {
				gg.fillRect(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			}
			else
				gg.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			gg.setColor(fillColor);
			if (n.IsNounPhrase())
				gg.fillRect(x - r, y - r, 2 * r, 2 * r);
			else
				gg.fillOval(x - r, y - r, 2 * r, 2 * r);
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, linkAlpha * alpha_weight));
		}
		else {
			g.setColor(ringColor);
			g.fillOval(x - r - 1, y - r - 1, 2 * r + 2, 2 * r + 2);
			g.setColor(fillColor);
			g.fillOval(x - r, y - r, 2 * r, 2 * r);
		}
	}

	public void drawTreeRings(boolean Use2D, Graphics g, Node n, float alpha_weight) {
		if (cluster_info_map != null) {
			int cid = n.cluster_id;
			ClusterInfo ci = cluster_info_map.get(cid);
			if (ci == null)
				return;
			// Rings are skipped for clusters with fewer than 5 members. This check runs only when
			// a cluster map is set.
			if (ci.getClusterSize() < 5)
				return; // don't do rings on tiny clusters
		}
		int x = (int) n.x * dpi;
		int y = (int) n.y * dpi;
		if (currentView == 3) {
			x = (int) fisheye(n.x) * dpi;
		}
		// String keys sort so that four-digit years come out in chronological order. Index 0 is
		// the earliest year.
		Map<String, Integer> year2index = new TreeMap<String, Integer>();
		Map<String, Set> map = new TreeMap<String, Set>();
		if (n.getArticle() != null)
			map.putAll(n.getArticle().getYearCited());
		int rim0 = 0; // centrality width
		if (n.IsImportantNode()) {
			// The centrality rim width is ceil(5 × centrality), e.g. 0.3 gives 2.
			rim0 = (int) Math.ceil(5 * n.centrality);
		}

		int idx = map.size();
		int values[] = new int[idx];
		float valueS[] = new float[idx];
		Color colors[] = new Color[idx];
		int total = 0;
		int totalS = 0;
		Iterator<String> it = map.keySet().iterator();
		for (int i = 0; i < idx && it.hasNext(); i++) {
			String year = it.next();
			int v = map.get(year).size(); // number of citations in this year
			values[i] = v;
			// A color stays null when year2color has no entry for the year.
			ColorPair cp = year2color.get(year);
			if (cp != null) {
				if (Monochrome) {
					colors[i] = cp.getRainbowColor();

				} else
					colors[i] = cp.getBlueMonoColor();
			}
			year2index.put(year, new Integer(i)); // map it to this position
			if (SpotLight) {
				if (n.IsImportantNode()) {
					float f = 0.5F * i / idx + 0.5F;
				}
				else
					colors[i] = fade(colors[i]);
			}
			if (ShowCitationGrowthRate) {
				BurstWord burstHistory = n.getBurstHistory(); // the burst results
				if (burstHistory != null)
				{
					int begin = burstHistory.begin; // start of the citation burst
					int end = burstHistory.end; // end of the citation burst
					// represent periods by intervals
					int Y = Interval.getIntervalIndex(intervals, Integer.parseInt(year));
					int B = Interval.getIntervalIndex(intervals, begin); // the start interval
					int E = Interval.getIntervalIndex(intervals, end); // the end interval
					if (Y >= B && Y < E) {
						colors[i] = Color.red; // years within the burst
					}
				}
			}

			total += values[i]; // running total of citations
			int r_scale;
			if (n.IsNounPhrase())
				r_scale = termNodeSizeScale;
			else
				r_scale = docNodeSizeScale;

			// Ring width is 0.02 × scale × citations × dpi, e.g. scale 10, 5 citations and dpi 1
			// give 1.0.
			valueS[i] = 0.02F * r_scale * values[i] * dpi;
			// The compound assignment truncates to int at each step, so rings narrower than 1 add
			// nothing to the total.
			totalS += valueS[i];
		}
		// tc keeps the larger of its stored value and the counted citations.
		if (n.tc < total)
			n.tc = total;
		else
			total = n.tc;

		int rim = 1;
		// the total scaled rings
		float scaledValue = totalS + 2 * rim;

		Graphics2D gg = (Graphics2D) g;

		int r = (int) Math.floor(scaledValue);

		int half;
		if (Use2D) {
			half = rim;
			Polygon triangle = null;
			gg.setColor(Color.white);
			if (n.IsFound()) {
				gg.setColor(Color.red);
			}
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F * alpha_weight));
			gg.setStroke(new BasicStroke(rim, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			if (n.IsNounPhrase()) {
				if (squareShape)
					gg.drawRect(x - r, y - r, 2 * r, 2 * r);
				else {
					triangle = new Polygon();
					triangle.addPoint(x, y - r + half);
					triangle.addPoint(x - r + half, y + r - half);
					triangle.addPoint(x + r - half, y + r - half);
					gg.drawPolygon(triangle);
				}
			}
			else
				gg.drawOval(x - r + half, y - r + half, 2 * r - 2 * half, 2 * r - 2 * half);
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F * alpha_weight));
			// Removing the rim leaves the radius for the centrality and year rings.
			scaledValue -= (float) (2 * rim);
			r = (int) Math.ceil(scaledValue);
			// draw "centrality"
			if (n.IsImportantNode()) {
				gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.8F * alpha_weight));
				int rm = (int) Math.floor(scaledValue) + 2 * rim0;
				int thickness = 2 * rim0;
				gg.setColor(new Color(0xFF, 0, 0xFF)); // purple
				gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				if (n.IsNounPhrase()) {
					if (squareShape)
						gg.drawRect(x - r, y - r, 2 * r, 2 * r);
					else {
						triangle = new Polygon();
						triangle.addPoint(x, y - rm + rim0);
						triangle.addPoint(x - rm + rim0, y + rm - rim0);
						triangle.addPoint(x + rm - rim0, y + rm - rim0);
						gg.drawPolygon(triangle);
					}
				}
				else
					gg.drawOval(x - rm + rim0, y - rm + rim0, 2 * rm - 2 * rim0, 2 * rm - 2 * rim0);
			}
			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F * alpha_weight));
			// yearly citation rings, outermost first
			for (int i = idx - 1; i >= 0; i--) { // for each year
				// Half is rounded up, e.g. width 3.0 gives half 2 and stroke 4.
				half = (int) Math.ceil(valueS[i] / 2);

				int thickness = 2 * half;
				gg.setColor(colors[i]);

				gg.setStroke(new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
				if (n.IsNounPhrase()) {
					// For term nodes, every cited year needs a color here, because darker() is
					// called on it.
					gg.setColor(colors[i].darker());
					if (squareShape)
						gg.drawRect(x - r, y - r, 2 * r, 2 * r);
					else {
						triangle = new Polygon();
						triangle.addPoint(x, y - r + half);
						triangle.addPoint(x - r + half, y + r - half);
						triangle.addPoint(x + r - half, y + r - half);
						gg.drawPolygon(triangle);
					}
				}
				else
					gg.drawOval(x - r + half, y - r + half, 2 * r - 2 * half, 2 * r - 2 * half);
				scaledValue -= (float) (int) Math.floor(valueS[i]);
				r = (int) Math.floor(scaledValue);
			} // for
		} // Use2D
		else {
			g.setColor(new Color(0xEA, 0xEA, 0xEA));
			g.fillOval(x - r, y - r, 2 * r, 2 * r);

			scaledValue -= (float) (rim);

			for (int i = idx - 1; i >= 0; i--) {

				g.setColor(colors[i]);

				g.fillOval(x - r, y - r, 2 * r, 2 * r);
				scaledValue -= (float) (int) Math.floor(valueS[i]);
				r = (int) Math.floor(scaledValue / 2.0F);
			} // for
		}
	}

	public void paintNode(boolean Use2D, int periodID, Graphics g, Node n, FontMetrics fm) {
		String ANALYSIS = "DCA";
		Graphics2D gg = (Graphics2D) g;

		boolean IsWord = n.IsNounPhrase();
		Article a = n.getArticle();
		int u180 = 0;
		int u2013 = 0;

		if (a != null) {
			// Both values are truncated to int and stored on the node for the U1/U2 size types.
			u180 = (int) (a.getU1() * 0.1);
			u2013 = (int) (a.getU2() * 0.05);
			// set the u180 & u2013 values of this node.
			n.setU180(u180);
			n.setU2013(u2013);
		}

		int x = (int) n.x * dpi;
		int y = (int) n.y * dpi;
		// fish eye deform coords
		if (currentView == 3) {
			x = (int) fisheye(n.x) * dpi;
		}

		int _size = n.tc;

		int fontsize;

		if (IsWord) {
			n.setFontsize(termFontSizeScale);

			fontsize = n.getFontsize();

			if (n.getTC() < termLabelThreshold)
				fontsize = 0;
		}
		else {
			n.setFontsize(docFontSizeScale);
			fontsize = n.getFontsize();
			// nodes with labels pre-assigned
			if (!n.ShowLabel && n.getTC() < docLabelThreshold)
				fontsize = 0;
		}

		// Font size is capped at 50 points before dpi scaling.
		if (fontsize > 50)
			fontsize = 50;
		String label = n.getLabel();
		if (selectedRepository == null) {
		}

		if (selectedRepository != null && selectedRepository.equals("ACM Digital Library")) {
			// keep only the first three comma-separated parts of the label
			String[] items = label.split(",");
			if (items.length >= 3) {
				label = items[0] + "," + items[1] + "," + items[2] + "...";
			}
		}

		// For labels ending in this suffix, only the text before the first comma is kept.
		if (label.endsWith("SO, VL, PG")) {
			ANALYSIS = "ACA";
			label = label.substring(0, label.indexOf(","));
		}

		int w = fm.stringWidth(n.getLabel()) + 10;
		int h = fm.getHeight() + 4;

		if (Use2D) {

			if (ShowPublicationType) {
				PublicationType pt = n.getPT();
				if (pt != null && !pt.isEmpty()) {
					// draw a small font
					gg.setFont(new Font("SanSerif", Font.BOLD, 10 * dpi));
					// draw publication type information beside the node.
					int x1 = x + 5;
					String marker = "";

					if (pt.Contains("randomized"))
						marker += "r";

					if (pt.Contains("clinical"))
						marker += "c";

					if (pt.Contains("meta"))
						marker += "m";

					gg.setColor(Color.black);
					g.drawString(marker, x1, y);

					pt = null;

					gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));
				}
			}

			gg.setFont(new Font("SanSerif", Font.BOLD, fontsize * dpi));
			gg.setColor(n == pick ? selectColor : n.isFixed() ? fixedColor : nodeColor);
			gg.setColor(Color.pink);

			gg.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, linkAlpha));

			// When an animation frame is in range, the node must have an article. Nodes published
			// after the current frame are drawn faint.
			if (animationFrame >= 0 && animationFrame < intervals.size()) {
				int py = a.getPY();
				int published_interval = Interval.getIntervalIndex(intervals, py); // the interval of publication
				if (published_interval > animationFrame) {
					nodeFillColorAlpha = linkAlpha * 0.2F; // show them as faint
															// objects.
				}
			}

			// Types 0 and 1 use rings or cluster colors. All other types size the node by a
			// metric.
			if (RendererVectorType == 0 || RendererVectorType == 1) {
				if (RenderCluster)
					renderNodeByCluster(Use2D, g, n, dpi, nodeFillColorAlpha); // cluster-based
				else
					drawTreeRings(Use2D, g, n, nodeFillColorAlpha); // continuous
																	// time
			}
			else {
				int nodeSize = 10;
				// The node ID must parse as an int, because it indexes _PageRank.
				int id = Integer.parseInt(n.getID());
				int selectedNodeSize = getDocNodeSizeScale();
				if (n.IsNounPhrase()) {
					selectedNodeSize = getTermNodeSizeScale();
				}
				switch (RendererVectorType) {
				case 1:
					nodeSize = 1 * selectedNodeSize;
					break;
				case 2:
					nodeSize = (int) (_PageRank[id] * selectedNodeSize);
					break;
				case 3:
					// Metrics are normalised by their maximum, so a node at MAX_BC gets 30 ×
					// scale.
					nodeSize = (int) (30 * n.centrality * selectedNodeSize / SolveNor.MAX_BC);
					break;
				case 4:
					nodeSize = (int) (30 * n.eigenvector_centrality * selectedNodeSize / SolveNor.MAX_EC);
					break;

				case 5:
					nodeSize = (int) (10 * n.sigma * selectedNodeSize / SolveNor.MAX_Sigma);
					break;
				case 6:
					// This is integer arithmetic, e.g. tc 5, scale 4 and MAX_TC 100 give 2, which
					// renderNodeByValue quarters to radius 0.
					nodeSize = 10 * n.getTC() * selectedNodeSize / SolveNor.MAX_TC;

					// Any failure here, such as a missing color pair or an empty interval list,
					// keeps the previous fill color.
					try {
						int year = a.getPY();

						int begin_year = intervals.get(0).getBegin();
						// Years before the first interval use that interval's color.
						if (year < begin_year)
							year = begin_year;
						ColorPair cp = year2color.get(String.valueOf(year));
						if (!Monochrome) {
							cp.setEnableColor(false); // only blue gray colors
							nodeFillColor = cp.getBlueMonoColor();
						} else {
							cp.setEnableColor(true); // multiple colors
							nodeFillColor = cp.getRainbowColor();
						}
					} catch (Exception e) {
						// keep the current fill color
					}

					break;
				case 7:
					nodeSize = 50 * u180 * selectedNodeSize / SolveNor.MAX_U1;
					break;
				case 8:
					nodeSize = 50 * u2013 * selectedNodeSize / SolveNor.MAX_U2;
					break;

				}
				renderNodeByValue(Use2D, g, n, nodeSize, dpi, nodeFillColorAlpha);
			}
			if (n.Bookmarked) {
				drawStar(gg, n, dpi, 10);
			}
		}
		else {
			g.setFont(new Font("SanSerif", Font.BOLD, fontsize));
			g.setColor(n == pick ? selectColor : n.isFixed() ? fixedColor : nodeColor);

			g.setColor(Color.pink);
			float alpha_weight = 1.0F;
			// Without 2D, only type 0 uses rings or cluster colors.
			if (RendererVectorType == 0) {
				if (!RenderCluster)
					drawTreeRings(Use2D, g, n, alpha_weight);
				else
					renderNodeByCluster(Use2D, g, n, dpi, alpha_weight);
			}
			else {
				int nodeSize = 10;
				int id = Integer.parseInt(n.getID());
				switch (RendererVectorType) {
				case 1:
					nodeSize = 1 * getDocNodeSizeScale();
					break;
				case 2:
					nodeSize = (int) (_PageRank[id] * getDocNodeSizeScale());
					break;
				case 3:
					nodeSize = (int) (30 * n.centrality * getDocNodeSizeScale() / SolveNor.MAX_BC);
					break;
				case 4:
					nodeSize = (int) (30 * n.eigenvector_centrality * getDocNodeSizeScale() / SolveNor.MAX_EC);
					break;
				case 5:
					nodeSize = (int) (10 * n.sigma * getDocNodeSizeScale() / SolveNor.MAX_Sigma);
					break;
				case 6:
					nodeSize = 10 * n.getTC() * getDocNodeSizeScale() / SolveNor.MAX_TC;
					break;
				case 7:
					// Without 2D, U1/U2 sizes are not multiplied by the node size scale.
					nodeSize = 50 * u180 / SolveNor.MAX_U1;
					break;
				case 8:
					nodeSize = 50 * u2013 / SolveNor.MAX_U2;
					break;
				}
				renderNodeByValue(Use2D, g, n, nodeSize, dpi, alpha_weight);
			}
		}

		if (n.Bookmarked) {

		}
	}

	/**
	 * This builds a ten-point polygon that alternates outer tips and inner corners, starting at
	 * the top tip (y − r). It restores the caller's color afterwards.
	 */
	public void drawStar(Graphics2D g2d, Node n, int dpi, int r) {
		Color currentColor = g2d.getColor();
		int x = (int) n.x;
		int y = (int) n.y;
		// ten corner points of the star, starting at the top
		int xs[] = new int[10];
		int ys[] = new int[10];
		xs[0] = x;
		ys[0] = y - r;

		xs[1] = (int) (x + 0.3 * r);
		ys[1] = (int) (y - 0.2 * r);

		xs[2] = (int) (x + 1.2 * r);
		ys[2] = (int) (y - 0.2 * r);
		xs[3] = (int) (x + 0.4 * r);
		ys[3] = (int) (y + 0.3 * r);

		xs[4] = (int) (x + 0.7 * r);
		ys[4] = (int) (y + r);
		xs[5] = (int) (x);
		ys[5] = (int) (y + 0.6 * r);
		xs[6] = (int) (x - 0.7 * r);
		ys[6] = (int) (y + r);
		xs[7] = (int) (x - 0.5 * r);
		ys[7] = (int) (y + 0.3 * r);
		xs[8] = (int) (x - 1.2 * r);
		ys[8] = (int) (y - 0.2 * r);
		xs[9] = (int) (x - 0.3 * r);
		ys[9] = (int) (y - 0.2 * r);

		g2d.setColor(Color.red);
		g2d.fillPolygon(xs, ys, 10);
		g2d.setColor(currentColor);
	}

	/**
	 * The toggle and enableLabelShadow share one flag.
	 */
	public void toggleTextOutline() {
		ShowLabelOutline = !ShowLabelOutline;
	}

	public void enableLabelShadow(boolean v) {
		ShowLabelOutline = v;
	}

	public int getMax_terms() {
		return max_terms;
	}

	public void setMax_terms(int max_terms) {
		this.max_terms = max_terms;
	}

	public int getMin_terms() {
		return min_terms;
	}

}
