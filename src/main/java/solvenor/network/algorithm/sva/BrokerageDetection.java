package solvenor.network.algorithm.sva;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import edu.rendanor.solvenor.entity.Article;
import edu.rendanor.solvenor.time.Interval;

import solvenor.network.Centrality;
import solvenor.network.CitationNetwork;
import solvenor.network.algorithm.clustering.spectral.SpectralClustererCallable;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Structural variation analysis (Vale 2012): finds the citing papers of each slice whose
 * references join nodes of the earlier network that were not linked, above all nodes of
 * different clusters.
 * <p>
 * For slice t the earlier network is that of slice t-1, or with globalCheck the union of slices
 * 0..t-1 (the larger similarity where slices share a link). It is clustered spectrally with
 * alpha*. A citing paper of slice t co-cites every pair of its references; each pair of
 * references that are nodes of the earlier network but not linked there is a new link; a pair
 * already linked there is a change too, with its earlier similarity. For each paper with new
 * links a {@link Broker} records:
 * <ul>
 * <li>the modularity change rate (Q - Q') / Q, with Q' the modularity of the same clusters once
 * the new links (weight 1) are added;</li>
 * <li>the number of new links between different clusters;</li>
 * <li>the Kullback-Leibler divergence of the betweenness centralities after the change from
 * those before.</li>
 * </ul>
 * The metrics are also written to structural_change_metrics.csv in the project directory.
 */
public class BrokerageDetection {

	ArrayList<Interval> intervals;
	CitationNetwork[] nets;
	TreeMap<String, Article>[] space;
	TreeMap<String, Article>[] citerSpace;
	String projectHome;
	float alphaStar;
	boolean nodeDegreeWeighted;
	boolean globalCheck;
	Map<String, Broker> brokers = new TreeMap<String, Broker>();

	public BrokerageDetection(ArrayList<Interval> intervals, CitationNetwork[] nets, TreeMap<String, Article>[] space,
			TreeMap<String, Article>[] citerSpace, String projectHome, float alphaStar, boolean nodeDegreeWeighted,
			boolean globalCheck) {
		this.intervals = intervals;
		this.nets = nets;
		this.space = space;
		this.citerSpace = citerSpace;
		this.projectHome = projectHome;
		this.alphaStar = alphaStar;
		this.nodeDegreeWeighted = nodeDegreeWeighted;
		this.globalCheck = globalCheck;
		for (int t = 1; t < nets.length; t++) {
			detect(t);
		}
		export();
	}

	public Map<String, Broker> getBrokers() {
		return brokers;
	}

	void detect(int t) {
		// the earlier network, its nodes by key
		ArrayList<String> keys = new ArrayList<String>();
		Map<String, Integer> index = new HashMap<String, Integer>();
		ArrayList<double[]> links = new ArrayList<double[]>();
		IntArrayList rows = new IntArrayList();
		IntArrayList cols = new IntArrayList();
		DoubleArrayList values = new DoubleArrayList();
		for (int s = globalCheck ? 0 : t - 1; s < t; s++) {
			if (nets[s] == null) {
				continue;
			}
			ArrayList<String> labels = nets[s].getLabelVec();
			for (String key : labels) {
				if (!index.containsKey(key)) {
					index.put(key, keys.size());
					keys.add(key);
				}
			}
			nets[s].getMat().getNonZeros(rows, cols, values);
			for (int k = 0; k < rows.size(); k++) {
				links.add(new double[] { index.get(labels.get(rows.get(k))), index.get(labels.get(cols.get(k))), values.get(k) });
			}
		}
		int n = keys.size();
		SparseDoubleMatrix2D before = new SparseDoubleMatrix2D(n, n);
		for (double[] l : links) {
			int i = (int) l[0], j = (int) l[1];
			if (i != j && l[2] > before.getQuick(i, j)) {
				before.setQuick(i, j, l[2]);
				before.setQuick(j, i, l[2]);
			}
		}
		if (before.cardinality() == 0 || space[t] == null || citerSpace[t] == null) {
			return;
		}

		SpectralClustererCallable clusterer = new SpectralClustererCallable(String.valueOf(t), before);
		clusterer.setAlphaStar(alphaStar);
		int[][] partition = clusterer.call();
		int[] cluster = NetworkModularity.clusters(partition, n);
		float q = NetworkModularity.Q(before, partition, nodeDegreeWeighted);
		double[] centrality = Centrality.betweenness(before);

		// the references of each citing paper that are nodes of the earlier network
		Map<String, TreeSet<Integer>> refs = new HashMap<String, TreeSet<Integer>>();
		for (Map.Entry<String, Article> e : space[t].entrySet()) {
			Integer node = index.get(e.getKey());
			if (node == null) {
				continue;
			}
			for (Set<String> citers : e.getValue().getYearCited().values()) {
				for (String citer : citers) {
					refs.computeIfAbsent(citer, c -> new TreeSet<Integer>()).add(node);
				}
			}
		}

		Interval interval = intervals.get(t);
		String slice = interval.getBegin() + "-" + interval.getEnd();
		for (Map.Entry<String, Article> e : citerSpace[t].entrySet()) {
			TreeSet<Integer> r = refs.get(e.getKey());
			if (r == null || r.size() < 2) {
				continue;
			}
			Integer[] nodes = r.toArray(new Integer[0]);
			SparseDoubleMatrix2D after = (SparseDoubleMatrix2D) before.copy();
			ArrayList<EdgeChange> changes = new ArrayList<EdgeChange>();
			int between = 0;
			for (int a = 0; a < nodes.length; a++) {
				for (int b = a + 1; b < nodes.length; b++) {
					int i = nodes[a], j = nodes[b];
					changes.add(new EdgeChange(keys.get(i), keys.get(j), (float) before.getQuick(i, j), 1f));
					if (before.getQuick(i, j) == 0) {
						after.setQuick(i, j, 1);
						after.setQuick(j, i, 1);
						if (cluster[i] != cluster[j]) {
							between++;
						}
					}
				}
			}
			if (after.cardinality() == before.cardinality()) {
				continue;
			}
			float rate = 0;
			if (q != 0) {
				rate = (q - NetworkModularity.Q(after, partition, nodeDegreeWeighted)) / q;
			}
			float divergence = divergence(Centrality.betweenness(after), centrality);
			Article citer = e.getValue();
			brokers.put(e.getKey(), new Broker(e.getKey(), slice, citer.getPY(), citer.getTC(), nodes.length, rate, between,
					divergence, changes));
		}
	}

	/** Kullback-Leibler divergence of p from q, both normalised to sum 1 (zeros smoothed). */
	static float divergence(double[] p, double[] q) {
		double eps = 1e-6;
		double sp = 0, sq = 0;
		for (int i = 0; i < p.length; i++) {
			sp += p[i] + eps;
			sq += q[i] + eps;
		}
		double d = 0;
		for (int i = 0; i < p.length; i++) {
			double pi = (p[i] + eps) / sp;
			double qi = (q[i] + eps) / sq;
			d += pi * Math.log(pi / qi);
		}
		return (float) d;
	}

	/** Writes one line per broker to structural_change_metrics.csv in the project directory. */
	void export() {
		File csv = new File(projectHome, "structural_change_metrics.csv");
		try (PrintWriter out = new PrintWriter(csv, "UTF-8")) {
			out.println("Slice,DeltaM,DeltaCL,C_KL,New Links,Refs,Year,Citations,Citing Paper");
			for (Broker b : brokers.values()) {
				out.println(b.slice + "," + b.modularityChangeRate + "," + b.clusterLinkage + "," + b.centralityDivergence + ","
						+ b.newLinks() + "," + b.references + "," + b.year + "," + b.citations + ",\""
						+ b.key.replace("\"", "\"\"") + "\"");
			}
		} catch (IOException ex) {
			System.err.println("BrokerageDetection: " + ex.getMessage());
		}
	}
}
