package solvenor.matrix.decomposition;

import Jama.Matrix;
import Jama.SingularValueDecomposition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

import org.math.plot.Plot2DPanel;

/**
 * Shows the singular value decomposition A = U S V' of a matrix file: the singular values, and the
 * rows of the matrix as points on dimensions dim and dim+1 (coordinates U*S).
 * <p>
 * The matrix file holds one row per line, values separated by spaces or tabs (as the database
 * view exports &lt;prefix&gt;_matrix.txt). Row labels, one per line, are read from
 * &lt;prefix&gt;_row_label.txt beside it when it exists; otherwise rows are numbered.
 */
public class SVD {

	String[] labels;
	double[] s;
	double[][] rowPoints;

	/**
	 * Asks for a matrix file, starting in dir, and shows its decomposition.
	 */
	public SVD(String dir, int dim) {
		JFileChooser jfc = new JFileChooser(dir);
		jfc.setDialogTitle("Select a Matrix File (*_matrix.txt)");
		if (jfc.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return;
		File f = jfc.getSelectedFile();
		try {
			decompose(f, dim);
		} catch (IOException | IllegalArgumentException e) {
			JOptionPane.showMessageDialog(null, "Unable to read the matrix " + f + ": " + e.getMessage());
			return;
		}
		display(f.getName(), dim);
	}

	/**
	 * Reads the matrix and its labels and decomposes it. Jama decomposes only matrices with at
	 * least as many rows as columns, so a wide matrix is decomposed through its transpose.
	 */
	void decompose(File f, int dim) throws IOException {
		ArrayList<double[]> rows = new ArrayList<double[]>();
		try (BufferedReader br = new BufferedReader(new FileReader(f))) {
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0)
					continue;
				String[] items = line.split("[\\s,]+");
				double[] row = new double[items.length];
				for (int j = 0; j < items.length; j++)
					row[j] = Double.parseDouble(items[j]);
				rows.add(row);
			}
		}
		if (rows.isEmpty())
			throw new IOException("no data rows");
		Matrix A = new Matrix(rows.toArray(new double[rows.size()][]));
		int m = A.getRowDimension(), n = A.getColumnDimension();
		Matrix U;
		SingularValueDecomposition svd;
		if (m >= n) {
			svd = A.svd();
			U = svd.getU();
		} else {
			svd = A.transpose().svd();
			U = svd.getV();
		}
		s = svd.getSingularValues();
		int rank = svd.rank();
		rowPoints = new double[m][2];
		for (int i = 0; i < m; i++) {
			rowPoints[i][0] = dim < rank ? U.get(i, dim) * s[dim] : 0;
			rowPoints[i][1] = dim + 1 < rank ? U.get(i, dim + 1) * s[dim + 1] : 0;
		}

		labels = new String[m];
		for (int i = 0; i < m; i++)
			labels[i] = String.valueOf(i + 1);
		File labelFile = new File(f.getParentFile(), f.getName().replace("_matrix.txt", "_row_label.txt"));
		if (!labelFile.equals(f) && labelFile.exists()) {
			try (BufferedReader br = new BufferedReader(new FileReader(labelFile))) {
				String line;
				for (int i = 0; i < m && (line = br.readLine()) != null; i++)
					labels[i] = line.trim();
			}
		}
	}

	void display(String name, int dim) {
		StringBuilder buf = new StringBuilder("Singular values of " + name + ":\n");
		for (int i = 0; i < s.length; i++)
			buf.append((i + 1) + "\t" + s[i] + "\n");
		JTextArea text = new JTextArea(buf.toString());
		text.setEditable(false);

		Plot2DPanel plot = new Plot2DPanel();
		plot.setAxisLabels("Dimension " + dim, "Dimension " + (dim + 1));
		plot.addScatterPlot("Rows", Color.blue, rowPoints);
		for (int i = 0; i < rowPoints.length; i++)
			plot.addLabel(labels[i], Color.black, rowPoints[i]);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(text), plot);
		split.setDividerLocation(250);
		JFrame win = new JFrame("SVD: " + name);
		win.getContentPane().add(split, BorderLayout.CENTER);
		win.setSize(1000, 700);
		win.setLocationRelativeTo(null);
		win.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		win.setVisible(true);
	}
}
