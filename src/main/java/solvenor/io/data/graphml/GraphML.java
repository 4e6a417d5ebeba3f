package solvenor.io.data.graphml;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * CSV to GraphML: converts a list of links, one "source,target[,weight]" line each, into a
 * GraphML file beside it (NAME.csv gives NAME.graphml). Fields may be quoted to hold commas. A
 * first line whose weight is not a number is a header; a link without a weight weighs 1.
 */
public class GraphML {

	/**
	 * Asks for a CSV file and converts it.
	 */
	public GraphML() {
		JFileChooser jfc = new JFileChooser();
		jfc.setDialogTitle("CSV2GML: Select a CSV File of Links (source,target,weight)");
		jfc.setFileFilter(new FileNameExtensionFilter("CSV files", "csv", "txt"));
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File csv = jfc.getSelectedFile();
		String name = csv.getName();
		int dot = name.lastIndexOf('.');
		File gml = new File(csv.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + ".graphml");
		try {
			int[] size = convert(csv, gml);
			JOptionPane.showMessageDialog(null, "Nodes: " + size[0] + ", Links: " + size[1] + "\nSaved to " + gml.getAbsolutePath());
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, "CSV2GML failed: " + e.getMessage());
		}
	}

	/**
	 * Converts the links in csv into the GraphML file gml.
	 *
	 * @return the numbers of nodes and links written
	 */
	static int[] convert(File csv, File gml) throws IOException {
		Map<String, Integer> nodes = new LinkedHashMap<String, Integer>();
		ArrayList<double[]> links = new ArrayList<double[]>();
		try (BufferedReader br = new BufferedReader(new FileReader(csv))) {
			String line;
			boolean first = true;
			while ((line = br.readLine()) != null) {
				String[] f = split(line);
				if (f.length < 2 || f[0].isEmpty() || f[1].isEmpty()) {
					continue;
				}
				double w = 1;
				if (f.length > 2 && !f[2].isEmpty()) {
					try {
						w = Double.parseDouble(f[2]);
					} catch (NumberFormatException e) {
						if (first) {
							first = false;
							continue; // the header
						}
						throw new IOException("not a weight: " + f[2]);
					}
				}
				first = false;
				links.add(new double[]{index(nodes, f[0]), index(nodes, f[1]), w});
			}
		}
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(gml), StandardCharsets.UTF_8))) {
			begin(bw, false, new String[][]{{"label", "node", "string"}, {"weight", "edge", "double"}});
			for (Map.Entry<String, Integer> e : nodes.entrySet()) {
				bw.write("<node id=\"n" + e.getValue() + "\">\n");
				data(bw, "label", e.getKey());
				bw.write("</node>\n");
			}
			for (double[] l : links) {
				bw.write("<edge source=\"n" + (int) l[0] + "\" target=\"n" + (int) l[1] + "\">\n");
				data(bw, "weight", String.valueOf(l[2]));
				bw.write("</edge>\n");
			}
			end(bw);
		}
		return new int[]{nodes.size(), links.size()};
	}

	private static int index(Map<String, Integer> nodes, String label) {
		Integer i = nodes.get(label);
		if (i == null) {
			i = nodes.size();
			nodes.put(label, i);
		}
		return i;
	}

	/**
	 * Splits a CSV line at commas outside double quotes; quotes around a field are removed and a
	 * doubled quote inside one stands for a quote.
	 */
	static String[] split(String line) {
		ArrayList<String> fields = new ArrayList<String>();
		StringBuilder f = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < line.length(); i++) {
			char c = line.charAt(i);
			if (c == '"') {
				if (quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
					f.append('"');
					i++;
				} else {
					quoted = !quoted;
				}
			} else if (c == ',' && !quoted) {
				fields.add(f.toString().trim());
				f.setLength(0);
			} else {
				f.append(c);
			}
		}
		fields.add(f.toString().trim());
		return fields.toArray(new String[fields.size()]);
	}

	/**
	 * Writes the XML header, the attribute keys ({id, for, type}, the id doubling as the name)
	 * and opens the graph.
	 */
	static void begin(BufferedWriter bw, boolean directed, String[][] keys) throws IOException {
		bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		bw.write("<graphml xmlns=\"http://graphml.graphdrawing.org/xmlns\">\n");
		for (String[] k : keys) {
			bw.write("<key id=\"" + k[0] + "\" for=\"" + k[1] + "\" attr.name=\"" + k[0] + "\" attr.type=\"" + k[2] + "\"/>\n");
		}
		bw.write("<graph edgedefault=\"" + (directed ? "directed" : "undirected") + "\">\n");
	}

	static void data(BufferedWriter bw, String key, String value) throws IOException {
		bw.write("<data key=\"" + key + "\">" + escape(value) + "</data>\n");
	}

	static void end(BufferedWriter bw) throws IOException {
		bw.write("</graph>\n</graphml>\n");
	}

	static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
