package solvenor.io.data.graphml;

import cern.colt.function.IntIntDoubleFunction;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.network.CitationNetwork;
import solvenor.util.project.Signature;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Lays a network out and, if asked, saves it with the layout as GraphML.
 *
 * The layout is force-directed (Fruchterman and Reingold): all nodes push each other apart with
 * force k^2/d, linked nodes pull together with force d^2/t, where k is the scale (the
 * "minimum sum distance value", in pixels) and t = k (1 - similarity + 0.1) the link's length, so
 * that strong links end up short. Moves are capped by a temperature that cools at every step. It
 * runs on its own thread until the stress of the links falls below the stress threshold, the
 * temperature has cooled off, or waiting_time milliseconds have passed. Positions are centred on
 * (0,0) and can be read at any time.
 */
public class GraphMLWriter implements Runnable {

	/** Added to each link length, so that links of similarity 1 do not have length 0. */
	static final double MIN_LENGTH = 0.1;

	private final SparseDoubleMatrix2D mat;
	private final Article[] tops;
	private final ArrayList<String> labels;
	private final SparseDoubleMatrix2D timed;
	private final ArrayList<Interval> intervals;
	private final boolean hybrid;
	private final long waitingTime;
	private final int n;

	/** The links: from, to, similarity. */
	private final ArrayList<double[]> links = new ArrayList<double[]>();
	private double[][] pos;
	private double scale = 50;
	private double stressThreshold = 0.01;
	private double stress = 1;
	private volatile boolean running = true;

	/**
	 * Starts the layout of net. With save set it waits for the layout and writes
	 * PROJECT_HOME/vNeM.graphml (N nodes, M links).
	 *
	 * @param signature gives the project home
	 * @param timed the slice in which each link first appears (may be null)
	 * @param tops the articles of the rows (entries may be null)
	 * @param hybrid if true, nodes are typed as term ("@PHRASE" keys) or item
	 * @param save if true, the network is saved once laid out
	 * @param waiting_time the longest time the layout may take, in milliseconds
	 * @param intervals the slices, whose first years date the links
	 */
	public GraphMLWriter(Signature signature, CitationNetwork net, SparseDoubleMatrix2D timed, Article[] tops,
			boolean hybrid, boolean save, long waiting_time, ArrayList<Interval> intervals) {
		this.mat = net.getMat();
		this.labels = net.getLabelVec();
		this.tops = tops;
		this.timed = timed;
		this.intervals = intervals;
		this.hybrid = hybrid;
		this.waitingTime = waiting_time;
		this.n = mat.rows();
		mat.forEachNonZero(new IntIntDoubleFunction() {
			@Override
			public double apply(int i, int j, double value) {
				// each pair once, from whichever triangle holds it
				if (i != j && (i < j || mat.getQuick(j, i) == 0) && weight(i, j) > 0) {
					links.add(new double[]{Math.min(i, j), Math.max(i, j), Math.min(weight(i, j), 1)});
				}
				return value;
			}
		});
		pos = new double[n][2];
		Random random = new Random(n);
		for (int i = 0; i < n; i++) {
			pos[i][0] = (random.nextDouble() - 0.5) * scale * Math.sqrt(n + 1);
			pos[i][1] = (random.nextDouble() - 0.5) * scale * Math.sqrt(n + 1);
		}
		Thread layout = new Thread(this, "GraphMLWriter layout");
		layout.setDaemon(true);
		layout.start();
		if (save) {
			try {
				layout.join();
				File f = new File(signature.getProjectHomePath(), "v" + n + "e" + links.size() + ".graphml");
				write(f);
				System.err.println("GraphMLWriter: saved " + f.getAbsolutePath());
			} catch (InterruptedException | IOException e) {
				System.err.println("GraphMLWriter: " + e.getMessage());
			}
		}
	}

	@Override
	public void run() {
		long start = System.currentTimeMillis();
		double temperature;
		synchronized (this) {
			temperature = scale * Math.sqrt(n + 1) / 4;
		}
		while (n > 1) {
			synchronized (this) {
				double k2 = scale * scale;
				double[][] disp = new double[n][2];
				for (int i = 0; i < n; i++) {
					for (int j = i + 1; j < n; j++) {
						double dx = pos[i][0] - pos[j][0];
						double dy = pos[i][1] - pos[j][1];
						double d2 = dx * dx + dy * dy;
						if (d2 == 0) {
							dx = 1e-3 * (i - j);
							dy = 1e-3;
							d2 = dx * dx + dy * dy;
						}
						// k^2/d along the unit vector (dx, dy)/d
						double f = k2 / d2;
						disp[i][0] += dx * f;
						disp[i][1] += dy * f;
						disp[j][0] -= dx * f;
						disp[j][1] -= dy * f;
					}
				}
				for (double[] l : links) {
					int i = (int) l[0];
					int j = (int) l[1];
					double dx = pos[i][0] - pos[j][0];
					double dy = pos[i][1] - pos[j][1];
					double d = Math.sqrt(dx * dx + dy * dy);
					// d^2/t along the unit vector, towards each other
					double f = d / (scale * length(l[2]));
					disp[i][0] -= dx * f;
					disp[i][1] -= dy * f;
					disp[j][0] += dx * f;
					disp[j][1] += dy * f;
				}
				for (int i = 0; i < n; i++) {
					double d = Math.sqrt(disp[i][0] * disp[i][0] + disp[i][1] * disp[i][1]);
					if (d > 0) {
						double move = Math.min(d, temperature);
						pos[i][0] += disp[i][0] / d * move;
						pos[i][1] += disp[i][1] / d * move;
					}
				}
				stress = linkStress();
			}
			temperature *= 0.95;
			if (stress < stressThreshold || temperature < 0.01 * scale
					|| System.currentTimeMillis() - start > waitingTime) {
				break;
			}
		}
		centre();
		running = false;
	}

	/**
	 * The length a link of similarity s aims at, in units of the scale.
	 */
	static double length(double s) {
		return 1 - s + MIN_LENGTH;
	}

	/**
	 * The stress of the links, as the graph panel measures it: sqrt(sum (t - d)^2 / sum d^2) over
	 * the links, with t a link's length and d its drawn length.
	 */
	private double linkStress() {
		double error = 0;
		double drawn = 0;
		for (double[] l : links) {
			int i = (int) l[0];
			int j = (int) l[1];
			double dx = pos[i][0] - pos[j][0];
			double dy = pos[i][1] - pos[j][1];
			double d2 = dx * dx + dy * dy;
			double e = scale * length(l[2]) - Math.sqrt(d2);
			error += e * e;
			drawn += d2;
		}
		return drawn == 0 ? 0 : Math.sqrt(error / drawn);
	}

	/**
	 * Moves the layout so that its centre of mass is at (0,0).
	 */
	private synchronized void centre() {
		double cx = 0, cy = 0;
		for (int i = 0; i < n; i++) {
			cx += pos[i][0] / n;
			cy += pos[i][1] / n;
		}
		for (int i = 0; i < n; i++) {
			pos[i][0] -= cx;
			pos[i][1] -= cy;
		}
	}

	/**
	 * The strength of the link between i and j, the larger of its two cells.
	 */
	private double weight(int i, int j) {
		return Math.max(mat.getQuick(i, j), mat.getQuick(j, i));
	}

	/**
	 * The current positions, one per row of the matrix, centred on (0,0).
	 */
	public synchronized ArrayList<Point2D.Double> getUpdatedLayoutPositions() {
		ArrayList<Point2D.Double> list = new ArrayList<Point2D.Double>();
		for (int i = 0; i < n; i++) {
			list.add(new Point2D.Double(pos[i][0], pos[i][1]));
		}
		return list;
	}

	/**
	 * True while the layout is still improving; false once it has stopped.
	 */
	public boolean try_stop() {
		return running;
	}

	public double getStress() {
		return stress;
	}

	public void setStressThresholdValue(double threshold) {
		stressThreshold = threshold;
	}

	/**
	 * The length, in pixels, of a unit of network distance.
	 */
	public double getMinimumSumDistanceValue() {
		return scale;
	}

	public synchronized void setMinimumSumDistanceValue(double value) {
		if (value > 0) {
			for (int i = 0; i < n; i++) {
				pos[i][0] *= value / scale;
				pos[i][1] *= value / scale;
			}
			scale = value;
		}
	}

	/**
	 * Writes the network with its layout. Nodes carry label, year, citations and x, y (and type
	 * when hybrid); links carry weight and, when dated, the first year of their slice.
	 */
	synchronized void write(File f) throws IOException {
		boolean dated = timed != null && intervals != null && !intervals.isEmpty();
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(f, StandardCharsets.UTF_8))) {
			ArrayList<String[]> keys = new ArrayList<String[]>(Arrays.asList(new String[][]{
					{"label", "node", "string"}, {"year", "node", "int"}, {"citations", "node", "double"},
					{"x", "node", "double"}, {"y", "node", "double"}, {"weight", "edge", "double"}}));
			if (hybrid) {
				keys.add(new String[]{"type", "node", "string"});
			}
			if (dated) {
				keys.add(new String[]{"slice", "edge", "int"});
			}
			GraphML.begin(bw, false, keys.toArray(new String[keys.size()][]));
			for (int i = 0; i < n; i++) {
				String key = labels != null && i < labels.size() ? labels.get(i) : String.valueOf(i);
				boolean term = key.startsWith("@PHRASE");
				Article a = tops != null && i < tops.length ? tops[i] : null;
				bw.write("<node id=\"n" + i + "\">\n");
				GraphML.data(bw, "label", term ? key.substring("@PHRASE".length()) : key);
				GraphML.data(bw, "year", a == null ? "0" : String.valueOf(a.getPY()));
				GraphML.data(bw, "citations", a == null ? "0" : String.valueOf(a.getLocalCitationCounts()));
				GraphML.data(bw, "x", String.valueOf(pos[i][0]));
				GraphML.data(bw, "y", String.valueOf(pos[i][1]));
				if (hybrid) {
					GraphML.data(bw, "type", term ? "term" : "item");
				}
				bw.write("</node>\n");
			}
			for (int i = 0; i < n; i++) {
				for (int j = i + 1; j < n; j++) {
					double w = weight(i, j);
					if (w <= 0) {
						continue;
					}
					bw.write("<edge source=\"n" + i + "\" target=\"n" + j + "\">\n");
					GraphML.data(bw, "weight", String.valueOf(w));
					if (dated) {
						int slice = (int) (mat.getQuick(i, j) != 0 ? timed.getQuick(i, j) : timed.getQuick(j, i));
						GraphML.data(bw, "slice", String.valueOf(intervals.get(Math.min(slice, intervals.size() - 1)).getBegin()));
					}
					bw.write("</edge>\n");
				}
			}
			GraphML.end(bw);
		}
	}
}
