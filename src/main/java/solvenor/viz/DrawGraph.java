package solvenor.viz;

import solvenor.network.GraphMLView;

import prefuse.data.Graph;
import prefuse.data.Node;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Draws the graph of phrases of a database project whose links are the log-likelihood ratios
 * that the database view computed year by year: the files LLR&lt;project&gt;/*.txt in the working
 * folder, one link "phrase1 TAB phrase2 TAB llr" a line. A pair found in several files is linked
 * once, with the largest ratio as its weight.
 */
public class DrawGraph {

	JFrame frame;

	public DrawGraph(String project) {
		File dir = new File("LLR" + project);
		File[] files = dir.listFiles((d, name) -> name.endsWith(".txt"));
		if (files == null || files.length == 0) {
			JOptionPane.showMessageDialog(null, "No log-likelihood ratios found in " + dir.getAbsolutePath()
					+ ". Compute log-likelihood ratios first.");
			return;
		}
		Graph g = new Graph(false);
		g.getNodeTable().addColumn("label", String.class);
		g.getEdgeTable().addColumn("weight", double.class);
		Map<String, Node> nodes = new HashMap<String, Node>();
		Map<String, prefuse.data.Edge> edges = new HashMap<String, prefuse.data.Edge>();
		for (File f : files) {
			try (BufferedReader br = new BufferedReader(new FileReader(f))) {
				String line;
				while ((line = br.readLine()) != null) {
					String[] cols = line.split("\t");
					if (cols.length < 3) {
						continue;
					}
					double llr;
					try {
						llr = Double.parseDouble(cols[2]);
					} catch (NumberFormatException e) {
						continue;
					}
					Node a = node(g, nodes, cols[0]);
					Node b = node(g, nodes, cols[1]);
					String key = cols[0].compareTo(cols[1]) < 0 ? cols[0] + "\t" + cols[1] : cols[1] + "\t" + cols[0];
					prefuse.data.Edge e = edges.get(key);
					if (e == null) {
						e = g.addEdge(a, b);
						e.setDouble("weight", llr);
						edges.put(key, e);
					} else if (llr > e.getDouble("weight")) {
						e.setDouble("weight", llr);
					}
				}
			} catch (IOException e) {
				System.err.println("DrawGraph: " + f + ": " + e.getMessage());
			}
		}
		frame = GraphMLView.show(g, "SolveNor: Phrases of " + project + " Linked by Log-Likelihood Ratios", true);
	}

	private static Node node(Graph g, Map<String, Node> nodes, String phrase) {
		Node n = nodes.get(phrase);
		if (n == null) {
			n = g.addNode();
			n.setString("label", phrase);
			nodes.put(phrase, n);
		}
		return n;
	}
}
