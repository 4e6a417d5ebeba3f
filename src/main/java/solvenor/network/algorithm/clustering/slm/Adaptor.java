package solvenor.network.algorithm.clustering.slm;

import cern.colt.list.DoubleArrayList;
import cern.colt.list.IntArrayList;
import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Modularity-based clustering of a weighted undirected network given as a similarity matrix.
 * <p>
 * execute(algorithm, echo) optimises the modularity Q of the network: 1 runs the Louvain
 * algorithm, 2 Louvain with multilevel refinement, and any other value the smart local moving
 * (SLM) algorithm of Waltman and van Eck (2013). Cells in either triangle count as a link, with
 * the larger value when both are set; the diagonal is ignored.
 * <p>
 * getPartition() gives one row per cluster holding the node indices (rows of the matrix) in
 * ascending order. Clusters are numbered 0..k-1 from the largest to the smallest (ties by the
 * smallest node index). Nodes without links are clusters of their own.
 */
public class Adaptor {

	SparseDoubleMatrix2D mat;
	int[][] partition;
	/** Iterations of the chosen algorithm, each starting from the clustering before it. */
	int iterations = 10;
	Random random = new Random(0);

	public Adaptor(SparseDoubleMatrix2D mat) {
		this.mat = mat;
	}

	public void execute(int algorithm, boolean echo) {
		Net net = new Net(mat);
		int n = net.n;
		int[] cluster = new int[n];
		for (int i = 0; i < n; i++) {
			cluster[i] = i;
		}
		if (net.totalWeight > 0) {
			// resolution of standard modularity: 1 / 2m
			double gamma = 1 / (2 * net.totalWeight);
			for (int it = 0; it < iterations; it++) {
				boolean update;
				if (algorithm == 1) {
					update = louvain(net, cluster, gamma, false);
				} else if (algorithm == 2) {
					update = louvain(net, cluster, gamma, true);
				} else {
					update = smartLocalMoving(net, cluster, gamma);
				}
				if (!update && it > 0) {
					break;
				}
			}
		}
		partition = toPartition(cluster);
		if (echo) {
			System.err.println("Clusters: " + partition.length + ", modularity: " + net.modularity(cluster));
		}
	}

	public int[][] getPartition() {
		return partition;
	}

	/**
	 * Moves single nodes, in random order, to the neighbouring cluster of largest modularity gain
	 * until no move improves. cluster[] is changed in place and renumbered 0..k-1. Returns true if
	 * any node moved.
	 */
	boolean localMoving(Net net, int[] cluster, double gamma) {
		int n = net.n;
		if (n == 1) {
			return false;
		}
		double[] clusterWeight = new double[n];
		int[] clusterSize = new int[n];
		for (int i = 0; i < n; i++) {
			clusterWeight[cluster[i]] += net.nodeWeight[i];
			clusterSize[cluster[i]]++;
		}
		int[] unused = new int[n];
		int nUnused = 0;
		for (int c = 0; c < n; c++) {
			if (clusterSize[c] == 0) {
				unused[nUnused++] = c;
			}
		}
		int[] order = new int[n];
		for (int i = 0; i < n; i++) {
			order[i] = i;
		}
		for (int i = n - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			int t = order[i];
			order[i] = order[j];
			order[j] = t;
		}
		double[] edgeWeightToCluster = new double[n];
		int[] neighbouringCluster = new int[n + 1];
		boolean update = false;
		int stable = 0;
		int pos = 0;
		// stops once n nodes in a row stayed where they were
		while (stable < n) {
			int i = order[pos];
			pos = (pos + 1) % n;

			int current = cluster[i];
			clusterWeight[current] -= net.nodeWeight[i];
			clusterSize[current]--;
			if (clusterSize[current] == 0) {
				unused[nUnused++] = current;
			}

			// an empty cluster (i alone) and the clusters of i's neighbours are the candidates
			int nNeighbouringClusters = 1;
			neighbouringCluster[0] = unused[nUnused - 1];
			for (int k = net.first[i]; k < net.first[i + 1]; k++) {
				int c = cluster[net.neighbour[k]];
				if (edgeWeightToCluster[c] == 0) {
					neighbouringCluster[nNeighbouringClusters++] = c;
				}
				edgeWeightToCluster[c] += net.weight[k];
			}

			// gain of joining c: w(i,c) - k_i * K_c / 2m; staying wins ties
			int best = current;
			double bestGain = edgeWeightToCluster[current] - net.nodeWeight[i] * clusterWeight[current] * gamma;
			for (int k = 0; k < nNeighbouringClusters; k++) {
				int c = neighbouringCluster[k];
				double gain = edgeWeightToCluster[c] - net.nodeWeight[i] * clusterWeight[c] * gamma;
				if (gain > bestGain) {
					best = c;
					bestGain = gain;
				}
				edgeWeightToCluster[c] = 0;
			}
			edgeWeightToCluster[current] = 0;

			clusterWeight[best] += net.nodeWeight[i];
			clusterSize[best]++;
			if (best == unused[nUnused - 1]) {
				nUnused--;
			}
			if (best != current) {
				cluster[i] = best;
				update = true;
				stable = 0;
			} else {
				stable++;
			}
		}
		renumber(cluster);
		return update;
	}

	boolean louvain(Net net, int[] cluster, double gamma, boolean refine) {
		if (net.n == 1) {
			return false;
		}
		boolean update = localMoving(net, cluster, gamma);
		int k = count(cluster);
		if (k < net.n) {
			Net reduced = net.reduce(cluster, k);
			int[] reducedCluster = new int[k];
			for (int c = 0; c < k; c++) {
				reducedCluster[c] = c;
			}
			if (louvain(reduced, reducedCluster, gamma, refine)) {
				update = true;
				for (int i = 0; i < net.n; i++) {
					cluster[i] = reducedCluster[cluster[i]];
				}
				if (refine) {
					localMoving(net, cluster, gamma);
				}
			}
		}
		return update;
	}

	/**
	 * One pass of smart local moving: local moving, then local moving inside each cluster from
	 * singletons, then the same on the network of those sub-clusters, starting from the clusters
	 * they came from.
	 */
	boolean smartLocalMoving(Net net, int[] cluster, double gamma) {
		if (net.n == 1) {
			return false;
		}
		boolean update = localMoving(net, cluster, gamma);
		int k = count(cluster);
		if (k < net.n) {
			int[][] members = toMembers(cluster, k);
			int[] refined = new int[net.n];
			int nRefined = 0;
			for (int c = 0; c < k; c++) {
				int[] nodes = members[c];
				int[] sub = new int[nodes.length];
				for (int a = 0; a < nodes.length; a++) {
					sub[a] = a;
				}
				if (nodes.length > 1) {
					localMoving(net.subnetwork(nodes), sub, gamma);
				}
				int subCount = count(sub);
				for (int a = 0; a < nodes.length; a++) {
					refined[nodes[a]] = nRefined + sub[a];
				}
				nRefined += subCount;
			}
			// no cluster split into parts: the clusters themselves are merged, so the network
			// still shrinks
			if (nRefined == net.n) {
				refined = cluster.clone();
				nRefined = k;
			}
			Net reduced = net.reduce(refined, nRefined);
			int[] reducedCluster = new int[nRefined];
			for (int i = 0; i < net.n; i++) {
				reducedCluster[refined[i]] = cluster[i];
			}
			if (smartLocalMoving(reduced, reducedCluster, gamma)) {
				update = true;
			}
			for (int i = 0; i < net.n; i++) {
				cluster[i] = reducedCluster[refined[i]];
			}
			renumber(cluster);
		}
		return update;
	}

	static int count(int[] cluster) {
		int k = 0;
		for (int c : cluster) {
			k = Math.max(k, c + 1);
		}
		return k;
	}

	/** Renumbers cluster ids to 0..k-1 in order of first appearance. */
	static void renumber(int[] cluster) {
		int[] map = new int[cluster.length];
		Arrays.fill(map, -1);
		int k = 0;
		for (int i = 0; i < cluster.length; i++) {
			if (map[cluster[i]] < 0) {
				map[cluster[i]] = k++;
			}
			cluster[i] = map[cluster[i]];
		}
	}

	static int[][] toMembers(int[] cluster, int k) {
		int[] size = new int[k];
		for (int c : cluster) {
			size[c]++;
		}
		int[][] members = new int[k][];
		for (int c = 0; c < k; c++) {
			members[c] = new int[size[c]];
			size[c] = 0;
		}
		for (int i = 0; i < cluster.length; i++) {
			members[cluster[i]][size[cluster[i]]++] = i;
		}
		return members;
	}

	/** Rows of node indices, the largest cluster first. */
	static int[][] toPartition(int[] cluster) {
		int[] c = cluster.clone();
		renumber(c);
		int[][] members = toMembers(c, count(c));
		Arrays.sort(members, (a, b) -> a.length != b.length ? b.length - a.length : a[0] - b[0]);
		return members;
	}

	/**
	 * Undirected weighted network in adjacency arrays. nodeWeight is the weighted degree of the
	 * original nodes (summed over the members of an aggregated node); selfWeight holds the weight
	 * of links inside an aggregated node.
	 */
	static class Net {
		int n;
		int[] first;
		int[] neighbour;
		double[] weight;
		double[] nodeWeight;
		double[] selfWeight;
		double totalWeight;

		Net() {
		}

		Net(SparseDoubleMatrix2D mat) {
			n = mat.rows();
			SparseDoubleMatrix2D s = new SparseDoubleMatrix2D(n, n);
			IntArrayList rows = new IntArrayList();
			IntArrayList cols = new IntArrayList();
			DoubleArrayList values = new DoubleArrayList();
			mat.getNonZeros(rows, cols, values);
			for (int k = 0; k < rows.size(); k++) {
				int i = rows.get(k), j = cols.get(k);
				double v = values.get(k);
				if (i != j && v > 0 && v > s.getQuick(i, j)) {
					s.setQuick(i, j, v);
					s.setQuick(j, i, v);
				}
			}
			s.getNonZeros(rows, cols, values);
			ArrayList<double[]> links = new ArrayList<double[]>();
			for (int k = 0; k < rows.size(); k++) {
				links.add(new double[] { rows.get(k), cols.get(k), values.get(k) });
			}
			build(n, links, new double[n]);
			nodeWeight = new double[n];
			for (int i = 0; i < n; i++) {
				for (int k = first[i]; k < first[i + 1]; k++) {
					nodeWeight[i] += weight[k];
				}
			}
		}

		/** links hold both directions (i, j, w) of every undirected link. */
		void build(int n, ArrayList<double[]> links, double[] selfWeight) {
			this.n = n;
			this.selfWeight = selfWeight;
			first = new int[n + 1];
			for (double[] l : links) {
				first[(int) l[0] + 1]++;
			}
			for (int i = 0; i < n; i++) {
				first[i + 1] += first[i];
			}
			neighbour = new int[links.size()];
			weight = new double[links.size()];
			int[] pos = Arrays.copyOf(first, n);
			totalWeight = 0;
			for (double[] l : links) {
				int i = (int) l[0];
				neighbour[pos[i]] = (int) l[1];
				weight[pos[i]++] = l[2];
				totalWeight += l[2] / 2;
			}
			for (double w : selfWeight) {
				totalWeight += w;
			}
		}

		/** The network of clusters: links summed, links inside a cluster become its self weight. */
		Net reduce(int[] cluster, int k) {
			Net r = new Net();
			double[] self = new double[k];
			double[] nw = new double[k];
			HashMap<Long, Double> sum = new HashMap<Long, Double>();
			for (int i = 0; i < n; i++) {
				int a = cluster[i];
				nw[a] += nodeWeight[i];
				self[a] += selfWeight[i];
				for (int e = first[i]; e < first[i + 1]; e++) {
					int b = cluster[neighbour[e]];
					if (a == b) {
						self[a] += weight[e] / 2;
					} else {
						sum.merge((long) a * k + b, weight[e], Double::sum);
					}
				}
			}
			ArrayList<double[]> links = new ArrayList<double[]>();
			for (Map.Entry<Long, Double> e : sum.entrySet()) {
				links.add(new double[] { e.getKey() / k, e.getKey() % k, e.getValue() });
			}
			r.build(k, links, self);
			r.nodeWeight = nw;
			return r;
		}

		/** The network induced by the given nodes, keeping their node weights. */
		Net subnetwork(int[] nodes) {
			int[] index = new int[n];
			Arrays.fill(index, -1);
			for (int a = 0; a < nodes.length; a++) {
				index[nodes[a]] = a;
			}
			ArrayList<double[]> links = new ArrayList<double[]>();
			double[] nw = new double[nodes.length];
			for (int a = 0; a < nodes.length; a++) {
				int i = nodes[a];
				nw[a] = nodeWeight[i];
				for (int e = first[i]; e < first[i + 1]; e++) {
					int b = index[neighbour[e]];
					if (b >= 0) {
						links.add(new double[] { a, b, weight[e] });
					}
				}
			}
			Net s = new Net();
			s.build(nodes.length, links, new double[nodes.length]);
			s.nodeWeight = nw;
			return s;
		}

		double modularity(int[] cluster) {
			if (totalWeight == 0) {
				return 0;
			}
			int k = count(cluster);
			double[] in = new double[k];
			double[] tot = new double[k];
			for (int i = 0; i < n; i++) {
				tot[cluster[i]] += nodeWeight[i];
				in[cluster[i]] += selfWeight[i];
				for (int e = first[i]; e < first[i + 1]; e++) {
					if (cluster[neighbour[e]] == cluster[i]) {
						in[cluster[i]] += weight[e] / 2;
					}
				}
			}
			double q = 0;
			for (int c = 0; c < k; c++) {
				q += in[c] / totalWeight - (tot[c] / (2 * totalWeight)) * (tot[c] / (2 * totalWeight));
			}
			return q;
		}
	}
}
