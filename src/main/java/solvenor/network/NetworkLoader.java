package solvenor.network;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.main.SolveNor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Network > Visualize Network (Adjacency List): shows a network given as tab-delimited lines
 * "type nodeID nodeID counts similarity", one per link (the similarity may be left out). Nodes
 * are named by their ids, in order of first appearance. A link weighs its similarity; a link
 * without one weighs its count divided by the largest count. Links of a node to itself are left
 * out.
 */
public class NetworkLoader {

	public NetworkLoader(SolveNor owner) {
		JFileChooser jfc = new JFileChooser();
		jfc.setDialogTitle("Open a Network (Tab Delimited: string nodeID nodeID counts similarity)");
		if (jfc.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File f = jfc.getSelectedFile();
		try {
			Network net = load(f);
			if (net.size() == 0) {
				JOptionPane.showMessageDialog(owner, "No links found in " + f.getName());
				return;
			}
			net.draw();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(owner, "The file cannot be read: " + e.getMessage());
		}
	}

	/**
	 * Reads the links of the file into a network whose project and data folders are the file's.
	 */
	static Network load(File f) throws IOException {
		ArrayList<TypedEdge> edges = new ArrayList<TypedEdge>();
		try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			String line;
			while ((line = br.readLine()) != null) {
				String[] c = line.split("\t");
				if (c.length < 4) {
					continue;
				}
				if (c[1].trim().equals(c[2].trim())) {
					continue;
				}
				try {
					Integer.parseInt(c[3].trim());
					if (c.length > 4 && c[4].trim().length() > 0) {
						edges.add(new TypedEdge(c[1].trim(), c[2].trim(), c[3].trim(), Double.parseDouble(c[4].trim())));
					} else {
						edges.add(new TypedEdge(c[1].trim(), c[2].trim(), c[0].trim(), c[3].trim()));
					}
				} catch (NumberFormatException e) {
					// a header or a malformed line
				}
			}
		}

		Map<String, Integer> index = new LinkedHashMap<String, Integer>();
		int maxCount = 1;
		for (TypedEdge e : edges) {
			for (String id : new String[]{e.n1, e.n2}) {
				if (!index.containsKey(id)) {
					index.put(id, index.size());
				}
			}
			maxCount = Math.max(maxCount, e.getCount(e.getType()));
		}

		int n = index.size();
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
		for (TypedEdge e : edges) {
			int i = index.get(e.n1);
			int j = index.get(e.n2);
			double w = e.getSim() > 0 ? e.getSim() : (double) e.getCount(e.getType()) / maxCount;
			if (w > mat.getQuick(i, j)) {
				mat.setQuick(i, j, w);
				mat.setQuick(j, i, w);
			}
		}

		Network net = new Network(mat, new ArrayList<String>(index.keySet()));
		net.setTitle("SolveNor: " + f.getName());
		net.setProjectPath(f.getParent());
		net.setDataPath(f.getParent());
		return net;
	}
}
