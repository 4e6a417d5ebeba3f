package solvenor.io.data.pajek;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.geom.Point3D;
import solvenor.network.CitationNetwork;
import solvenor.network.Edge;
import solvenor.network.Node;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Networks in Pajek's formats. A .net file has "*Vertices n", then one line per vertex
 * (1-based number, quoted label, optionally x y z in [0,1]), then "*Edges" with one
 * "from to weight" line per link. A .paj project holds such a network followed by a partition of
 * its vertices.
 *
 * Read from a file, it gives the positions of the vertices that have them, by label.
 */
public class PajekNetworkFormat {

	/** A vertex line: number, label (quoted or a single word), then the rest. */
	static final Pattern VERTEX = Pattern.compile("^\\s*(\\d+)\\s+(\"([^\"]*)\"|(\\S+))(.*)$");

	private Map<String, Point3D> positions = new HashMap<String, Point3D>();

	/**
	 * Reads the vertices of a .net file. A file that cannot be read gives no positions.
	 */
	public PajekNetworkFormat(File f) {
		try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			String line;
			boolean vertices = false;
			while ((line = br.readLine()) != null) {
				if (line.trim().startsWith("*")) {
					vertices = line.trim().toLowerCase().startsWith("*vertices");
					continue;
				}
				if (!vertices) {
					continue;
				}
				Matcher m = VERTEX.matcher(line);
				if (!m.matches()) {
					continue;
				}
				String label = m.group(3) != null ? m.group(3) : m.group(4);
				String[] xyz = m.group(5).trim().split("\\s+");
				try {
					if (xyz.length >= 2) {
						double x = Double.parseDouble(xyz[0]);
						double y = Double.parseDouble(xyz[1]);
						double z = xyz.length >= 3 ? Double.parseDouble(xyz[2]) : 0;
						positions.put(label, new Point3D(x, y, z));
					}
				} catch (NumberFormatException e) {
					// vertex attributes other than coordinates
				}
			}
		} catch (IOException e) {
			System.err.println("PajekNetworkFormat: " + e.getMessage());
		}
	}

	/**
	 * True when at least one vertex of the file has coordinates.
	 */
	public boolean ContainsPosition() {
		return !positions.isEmpty();
	}

	/**
	 * The coordinates of the vertices that have them, by label.
	 */
	public Map<String, Point3D> getHashMap() {
		return positions;
	}

	/**
	 * Writes the network of one slice to projectHome/pajek/BEGIN-END.net, labelled by the items'
	 * keys, so that the slices of a project can be compared (for example as an alluvial diagram).
	 */
	public static void batchExportPajek(CitationNetwork net, Interval slice, String projectHome) {
		File dir = new File(projectHome, "pajek");
		dir.mkdirs();
		File f = new File(dir, slice.getBegin() + "-" + slice.getEnd() + ".net");
		ArrayList<String> labels = net.getLabelVec();
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
			writeNetwork(bw, net.getMat(), labels.toArray(new String[labels.size()]));
		} catch (IOException e) {
			System.err.println("PajekNetworkFormat: " + e.getMessage());
		}
	}

	/**
	 * Writes the network of the first nnodes rows of mat, labelled by the keys of tops, to
	 * home/vNeM.net, and the same network with a partition of its vertices by publication year to
	 * the Pajek project home/vNeM.paj (N nodes, M edges).
	 *
	 * @param interactive if true, a message tells where the files are.
	 */
	public static void exportPajek(boolean interactive, SparseDoubleMatrix2D mat, Article[] tops, int nnodes, int nedges, String home) {
		int n = Math.min(nnodes, mat.rows());
		String[] labels = new String[n];
		for (int i = 0; i < n; i++) {
			labels[i] = tops[i] == null ? String.valueOf(i + 1) : tops[i].getKey();
		}
		String name = "v" + nnodes + "e" + nedges;
		File net = new File(home, name + ".net");
		File paj = new File(home, name + ".paj");
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(net))) {
			writeNetwork(bw, mat, labels);
		} catch (IOException e) {
			System.err.println("PajekNetworkFormat: " + e.getMessage());
			return;
		}
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(paj))) {
			bw.write("*Network " + name + "\r\n");
			writeNetwork(bw, mat, labels);
			bw.write("\r\n*Partition " + name + " publication years\r\n");
			bw.write("*Vertices " + n + "\r\n");
			for (int i = 0; i < n; i++) {
				bw.write((tops[i] == null ? 0 : tops[i].getPY()) + "\r\n");
			}
		} catch (IOException e) {
			System.err.println("PajekNetworkFormat: " + e.getMessage());
			return;
		}
		if (interactive) {
			JOptionPane.showMessageDialog(null, "The network is exported in Pajek formats:\n"
					+ net.getAbsolutePath() + "\n" + paj.getAbsolutePath());
		}
	}

	/**
	 * Writes the drawn network with its time intervals to home/vNeM-time.net: each vertex is
	 * present from the publication year of its article (a vertex without one from the first
	 * slice) and each edge from the first year of its slice, up to the end of the last slice
	 * ("[2003-2010]").
	 *
	 * @param interactive if true, a message tells where the file is.
	 */
	public static void exportPajek2(boolean interactive, ArrayList<Node> nodes, ArrayList<Edge> edges, ArrayList<Interval> intervals, String home) {
		int first = intervals.get(0).getBegin();
		int last = intervals.get(intervals.size() - 1).getEnd();
		File f = new File(home, "v" + nodes.size() + "e" + edges.size() + "-time.net");
		try (BufferedWriter bw = new BufferedWriter(new FileWriter(f))) {
			bw.write("*Vertices " + nodes.size() + "\r\n");
			for (int i = 0; i < nodes.size(); i++) {
				Node n = nodes.get(i);
				Article a = n.getArticle();
				int begin = a == null || a.getPY() == 0 ? first : a.getPY();
				bw.write((i + 1) + " \"" + quote(n.getKey()) + "\" [" + begin + "-" + last + "]\r\n");
			}
			bw.write("*Edges\r\n");
			for (Edge e : edges) {
				int begin = e.intervalID >= 0 && e.intervalID < intervals.size() ? intervals.get(e.intervalID).getBegin() : first;
				bw.write((e.from + 1) + " " + (e.to + 1) + " " + e.sim + " [" + begin + "-" + last + "]\r\n");
			}
		} catch (IOException e) {
			System.err.println("PajekNetworkFormat: " + e.getMessage());
			return;
		}
		if (interactive) {
			JOptionPane.showMessageDialog(null, "The network is exported with its time intervals:\n" + f.getAbsolutePath());
		}
	}

	/**
	 * Writes "*Vertices" and "*Edges" of the network: each linked pair once, with the larger of
	 * its two cells as weight.
	 */
	static void writeNetwork(BufferedWriter bw, SparseDoubleMatrix2D mat, String[] labels) throws IOException {
		int n = labels.length;
		bw.write("*Vertices " + n + "\r\n");
		for (int i = 0; i < n; i++) {
			bw.write((i + 1) + " \"" + quote(labels[i]) + "\"\r\n");
		}
		bw.write("*Edges\r\n");
		for (int i = 0; i < n; i++) {
			for (int j = i + 1; j < n; j++) {
				double w = Math.max(mat.getQuick(i, j), mat.getQuick(j, i));
				if (w > 0) {
					bw.write((i + 1) + " " + (j + 1) + " " + (float) w + "\r\n");
				}
			}
		}
	}

	/**
	 * A label cannot hold a double quote in Pajek, so it becomes a single one.
	 */
	static String quote(String label) {
		return label == null ? "" : label.replace('"', '\'');
	}
}
