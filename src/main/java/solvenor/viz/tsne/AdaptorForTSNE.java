package solvenor.viz.tsne;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import solvenor.matrix.utilities.MatrixUtilities;
import solvenor.network.Centrality;
import solvenor.network.CitationNetwork;
import solvenor.util.project.Signature;
import solvenor.viz.tsne.utilities.Utilities;

import com.jujutsu.tsne.FastTSne;
import com.jujutsu.tsne.TSne;
import com.jujutsu.tsne.demos.TSneDemo;
import com.jujutsu.utils.MatrixOps;
import com.jujutsu.utils.MatrixUtils;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.SingularValueDecomposition;
import org.apache.commons.math3.linear.SparseRealMatrix;
import org.math.plot.FrameView;
import org.math.plot.Plot2DPanel;
import org.math.plot.plots.ColoredScatterPlot;

/**
 * adapt the input matrix and its labels <br/>
 * integrate with solvenor core and the t-SNE algorithm
 */
public class AdaptorForTSNE {

	String project_home;

	ArrayList<Interval> intervals;
	Article[] tops;

	SparseDoubleMatrix2D timed;

	DrawTSNE draw;
	double[] centrality;
	boolean skip_centrality;

	boolean UseRawMatrix;
	boolean UseSVD;
	boolean Display;
	int MaximumIteration;
	int WaitingTime;

	double[][] X; // matrix ready for the t-SNE calculation
	double[][] Y; // x1, x2

	String[] labels; // label list

	/**
	 * constructor
	 */
	public AdaptorForTSNE() {
		this.init();
	}

	/**
	 * constructor
	 * 
	 * @param inputMatrixFilePath
	 * @param Display
	 */
	public AdaptorForTSNE(String inputMatrixFilePath, boolean Display) {
		// UseSVD is false after init, so svd does nothing here and the transposed matrix goes
		// straight to draw.
		this.init();
		this.Display = Display;
		this.loadMatrix(inputMatrixFilePath);
		this.loadLabels(inputMatrixFilePath);

		this.transpose(true);
		this.svd(this.UseSVD);
		this.draw();
	}

	private void init() {
		this.UseRawMatrix = false;
		this.UseSVD = false;
		this.MaximumIteration = 3000;
		this.WaitingTime = 300;
		this.Display = false;
	}

	/**
	 * load the input matrix
	 * 
	 * @param inputMatrixFilePath
	 */
	private void loadMatrix(String inputMatrixFilePath) {
		this.X = Utilities.readRawMatrixFromFile(inputMatrixFilePath);
	}

	/**
	 * load the label for each row of the input matrix
	 * 
	 * @param inputMatrixFilePath: it should share the same root file name with the input matrix
	 */
	private void loadLabels(String inputMatrixFilePath) {
		// Every ".txt" is replaced, so "a.txt" becomes "a_labels.txt". A path without ".txt" reads
		// the matrix file itself. A read failure leaves the labels empty or partial.
		String labelsFilePath = inputMatrixFilePath.replace(".txt", "_labels.txt");
		File labelsFile = new File(labelsFilePath);
		FileReader fr = null;
		ArrayList<String> labelsList = new ArrayList<String>();
		try {
			fr = new FileReader(labelsFile);
			BufferedReader br = new BufferedReader(fr);

			String line;
			while ((line = br.readLine()) != null) {
				labelsList.add(line.trim());
			}
			br.close();
			fr.close();
		} catch (IOException ex) {
			System.err.println("AdaptorForTSNE(100): Unable to open the label file: " + labelsFilePath);
		}
		// assigning to the labels array
		int features = labelsList.size();
		this.labels = new String[features];
		for (int i = 0; i < features; i++) {
			this.labels[i] = labelsList.get(i);
		}
	}

	/**
	 * transpose the matrix for SVD
	 */
	public void transpose(boolean TRANSPOSE) {
		if (TRANSPOSE) {
			SparseRealMatrix Y = MatrixUtilities.toSparseRealMatrix(this.X);
			// When the conversion yields null, X is kept untransposed.
			if (Y == null) {
				return;
			}
			this.X = MatrixUtilities.RealMatrix2double(Y.transpose());
			System.err.println("AdaptorForTSNE(118): Transposed: " + this.X.length + " x " + this.X[0].length);
		}
	}

	/**
	 * running SVD on the matrix
	 */
	public void svd(boolean SVD) {
		if (SVD) {
			// The rank-k reconstruction has the same shape as its input, so X ends up with its
			// rows and columns swapped.
			this.X = this.transformBySVD(MatrixUtilities.toSparseRealMatrix(this.X).transpose());
			System.err.println("AdaptorForTSNE(121): SVD(k): " + this.X.length + " x " + this.X[0].length);
		}
	}

	/**
	 * draw the 2-D layout
	 */
	public void draw() {
		// draw must run before IsFinished, getLayoutSnapshot or try_stop, because all of them
		// dereference the draw field.
		if (this.X == null) {
			JOptionPane.showMessageDialog(null, "Nothing to draw. Check the input file.");
			return;
		}
		draw = new DrawTSNE(this.X, this.labels);
		draw.setDisplay(this.Display);
		draw.setMaximumIteration(this.MaximumIteration);
		draw.setWaitingTime(this.WaitingTime);
		Thread drawing;
		try {
			// The layout runs on its own thread, so this returns before it finishes. Poll
			// IsFinished to learn when it is done.
			drawing = new Thread(draw);
			drawing.start();
		} catch (Exception ex) {
			System.err.println("AdaptorForTSNE(135): " + ex.getMessage());
		}
	}

	/**
	 * constructor
	 * 
	 * @param net
	 * @param tops
	 */
	public AdaptorForTSNE(Signature signature, CitationNetwork net, SparseDoubleMatrix2D timed, Article[] tops, boolean hybrid,
			boolean Show, ArrayList<Interval> intervals) {
		this.timed = timed;
		this.intervals = intervals;
		this.project_home = signature.getProjectHomePath();
		this.init();
		this.Display = Show;
		ArrayList<String> _labels = net.getLabelVec();
		int n = _labels.size();
		this.labels = new String[n];
		_labels.toArray(this.labels);
		SparseDoubleMatrix2D mat = net.getMat();
		// Betweenness is skipped for networks with more than Centrality.MAX rows; centrality then
		// stays null.
		if (mat.rows() > Centrality.MAX) {
			this.skip_centrality = true;
		} else {
			this.skip_centrality = false;
			this.centrality = Centrality.betweenness(mat);
		}

		RealMatrix M;
		// init has just set UseRawMatrix to false, so this constructor always takes the network
		// matrix.
		if (this.UseRawMatrix) {
			M = MatrixUtilities.toSparseRealMatrix(this.getRawCocitationCountMatrix(tops, intervals));
		} else {
			M = MatrixUtilities.SparseDoubleMatrix2D2SparseRealMatrix(mat);
		}

		// transform matrix to a Java standard double[][]
		this.X = MatrixUtilities.RealMatrix2double(M);
	}

	/**
	 * log-transform and centralize the data matrix
	 * 
	 * @param SCALE
	 */
	public void scaling(boolean SCALE) {
		if (SCALE) {
			this.X = MatrixOps.log(this.X, true);
			this.X = MatrixOps.centerAndScale(this.X);
		}
	}

	public boolean IsFinished() {
		return this.draw.Finished;
	}

	public ArrayList<Point2D.Double> getLayoutSnapshot() {
		return this.draw.getLayoutSnapshot();
	}

	/**
	 * get X
	 * 
	 * @param mat
	 * @return
	 */
	public double[][] getMatrix(SparseDoubleMatrix2D mat) {
		int r = mat.rows();
		int c = mat.columns();
		double[][] _X = new double[r][c];
		double w;
		for (int i = 0; i < r; i++) {
			// Only the upper triangle of mat is read and then mirrored, so the result is symmetric
			// with a zero diagonal. Non-positive weights become random values in [0, 0.1), so
			// results differ between runs. mat is expected to be square.
			for (int j = i + 1; j < c; j++) {
				try {
					w = mat.getQuick(i, j);
					if (w > 0) {
						_X[i][j] = w;
					} else {
						_X[i][j] = Math.random() * 0.1;
					}
					_X[j][i] = _X[i][j];
				} catch (Exception e) {
					System.err.println("AdaptorForTSNE(218): " + i + "\t" + j + "\t" + e.getMessage());
				}
			}
		}

		return _X;
	}

	public double[][] getRawCocitationCountMatrix(Article[] tops, ArrayList<Interval> intervals) {
		int N = tops.length;
		double[][] _X = new double[N][N];
		Interval t;
		Article a, b;
		for (int i = 0; i < N; i++) {
			a = tops[i];
			_X[i][i] = a.getTC();

			_X[i][i] = a.getLocalCitationCounts();
			// Each off-diagonal cell sums a's cocitation count with b over all intervals and is
			// mirrored. Only a.getCocitationCount(t, b) is consulted.
			for (int j = i + 1; j < N; j++) {
				b = tops[j];
				_X[i][j] = 0;
				for (Iterator iter = intervals.iterator(); iter.hasNext();) {
					t = (Interval) iter.next();
					_X[i][j] += a.getCocitationCount(t, b);
				}

				_X[j][i] = _X[i][j];
			}
		}
		return _X;
	}

	/**
	 * stop the layout algorithm
	 * 
	 * @return
	 */
	public boolean try_stop() {
		return this.draw.stop();
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		String data;
		String labelfilename;

		data = "C:\\Users\\sampleuser\\.solvenor\\paper_by_ref_terrorism.txt";

		labelfilename = data;
		labelfilename = "D:\\SolveNorIII\\extensions\\tSNEtest\\tSNEtest\\src\\datasets\\mnist250_X_labels.txt";

		AdaptorForTSNE test = new AdaptorForTSNE(data, true);

	}

	public static void main2(String[] args) {

		int initial_dims = 55;
		double perplexity = 20.0;
		String data = "src/resources/datasets/mnist250_X.txt";
		data = "src/resources/datasets/preswissroll.txt";
		data = "C:\\Users\\sampleuser\\.solvenor\\paper_by_ref_terrorism.txt";
		String columnDelimiter = ", ";
		columnDelimiter = "   ";
		columnDelimiter = "   ";

		String labelfilename = "src/resources/datasets/mnist2500_labels.txt";
		labelfilename = "src/resources/datasets/preswissroll_labels.txt";
		labelfilename = data;

		double[][] X = Utilities.readRawMatrixFromFile(data);

		TSne tsne = new FastTSne();

		double[][] Y = tsne.tsne(X, 2, initial_dims, perplexity);

		System.out.println("Result is = " + Y.length + " x " + Y[0].length);
		TSneDemo.saveFile(new File("Java-tsne-result.txt"), MatrixOps.doubleArrayToString(Y));

		// generate yourself with the Y matrix
		Plot2DPanel plot = new Plot2DPanel();
		String[] labels = MatrixUtils.simpleReadLines(new File(labelfilename));
		for (int i = 0; i < labels.length; i++) {
			// Each label is cut to its first character, which groups the points by color. A blank
			// line would throw here.
			labels[i] = labels[i].trim().substring(0, 1);
		}
		ColoredScatterPlot setosaPlot = new ColoredScatterPlot("setosa", Y, labels);
		plot.plotCanvas.setNotable(true);
		plot.plotCanvas.setNoteCoords(true);
		plot.plotCanvas.addPlot(setosaPlot);
		FrameView plotframe = new FrameView(plot);
		plotframe.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		plotframe.setVisible(true);
	}

	/**
	 * reduce the number of rows to half the number of features when that is
	 * smaller than the number of rows
	 * 
	 * @param X
	 * @return
	 */
	public double[][] reshape(double[][] X) {
		int N = X.length; // vertices
		int M = X[0].length; // features
		// M / 2 is already integer division. For example, N=100 and M=60 give K=30 and the rows
		// are reduced; N=20 and M=60 give K=20 and X is returned as is.
		int K = Math.min((int) Math.floor(M / 2), N);
		System.err.println("AdaptorForTSNE(312): K=" + K + "\tN=" + N + "\tM=" + M);
		if (K >= N)
			return X;

		return reshape(X, K);
	}

	/**
	 * reshape the matrix to retain the K rows with the largest row totals
	 * 
	 * @param X
	 * @param K
	 * @return
	 */
	public double[][] reshape(double[][] X, int K) {
		System.err.println("AdaptorForTSNE(320): reshaping ...");
		int N = X.length; // vertices
		int M = X[0].length; // features
		double[][] Z = new double[K][M];
		int i, j, k;
		double row_total;
		i = 0;
		j = 0;
		k = 0;
		// Keys run from the largest row total down to the smallest.
		TreeMap<Double, TreeMap<Integer, double[]>> tempMatrix = new TreeMap<Double, TreeMap<Integer, double[]>>(Collections.reverseOrder());
		TreeMap<Integer, double[]> rowValue;
		for (i = 0; i < N; i++) {
			row_total = 0;
			TreeMap<Integer, double[]> row = new TreeMap<Integer, double[]>();
			row.put(i, X[i]);
			for (j = 0; j < M; j++) {
				// Each row total is summed as a double, so fractional values are kept.
				row_total += X[i][j];
			}
			// Rows with equal totals share a key and are kept together under it.
			if (tempMatrix.containsKey(row_total)) {
				tempMatrix.get(row_total).put(i, X[i]);
			} else {
				tempMatrix.put(row_total, row);
			}
		}
		Iterator rows = tempMatrix.keySet().iterator();
		double row_sum;

		String[] _labels = new String[K];
		k = 0;
		while (rows.hasNext() && k < K) {
			row_sum = (Double) rows.next();
			// The first total under 5 ends the selection. The remaining rows of Z stay zero and
			// their labels stay null.
			if (row_sum < 5) {
				break;
			}
			System.err.println("AdaptorForTSNE(347): row sum: " + row_sum);
			rowValue = tempMatrix.get(row_sum);
			Iterator row = rowValue.keySet().iterator();
			int kk = 0;
			while (row.hasNext() && k < K) {
				kk = (Integer) row.next();
				Z[k] = rowValue.get(kk);
				_labels[k] = labels[kk];
				k++;
			}
		}
		System.err.println("AdaptorForTSNE(358): k=" + K + "\tZ=" + Z.length + " x " + Z[0].length);
		// adjust the size
		labels = _labels;

		return Z;
	}

	/**
	 * Transform the matrix by SVD
	 * 
	 * @param M
	 * @return
	 */
	public double[][] transformBySVD(RealMatrix M) {

		SingularValueDecomposition s = new SingularValueDecomposition(M);
		RealMatrix S = s.getS();
		RealMatrix U = s.getU();
		RealMatrix V = s.getV();

		int rank = s.getRank();
		double[] singularValues = s.getSingularValues();
		int length = singularValues.length;
		int k = 0;
		double w;

		// check the value of the eigen value
		int K = S.getRowDimension();
		for (int i = 0; i < K; i++) {
			// S holds the singular values. Each is counted when it is at least 1. For example, 9,
			// 4 and 0.25 give k = 2.
			w = S.getEntry(i, i);
			if (w >= 1) { // eigen value
				k++;
			}
		}
		System.err.println("AdaptorForTSNE(389): singular values=" + length + "\teigen values greater than 1=" + k + "\tRank=" + rank);

		k = Math.min(k, rank);

		// When no value qualifies, three components are used, which requires S to have at least
		// three rows.
		if (k == 0)
			k = 3;

		RealMatrix Uk = U.getSubMatrix(0, U.getRowDimension() - 1, 0, k - 1);
		RealMatrix Sk = S.getSubMatrix(0, k - 1, 0, k - 1);
		RealMatrix Vk = V.getSubMatrix(0, V.getRowDimension() - 1, 0, k - 1);
		RealMatrix Xk = Uk.multiply(Sk).multiply(Vk.transpose());

		return MatrixUtilities.RealMatrix2double(Xk);

	}

	/**
	 * Get the maximum number of iterations for the optimization
	 * 
	 * @return
	 */
	public int getMaximumIteration() {
		return MaximumIteration;
	}

	/**
	 * Set the maximum number of iterations for the optimization
	 * 
	 * @param MaximumIteration
	 */
	public void setMaximumIteration(int MaximumIteration) {
		this.MaximumIteration = MaximumIteration;
	}

	/**
	 * Get the waiting time between iterations
	 * 
	 * @return
	 */
	public int getWaitingTime() {
		return WaitingTime;
	}

	/**
	 * Set the waiting time between iterations
	 * 
	 * @param WaitingTime
	 */
	public void setWaitingTime(int WaitingTime) {
		this.WaitingTime = WaitingTime;
	}

}
