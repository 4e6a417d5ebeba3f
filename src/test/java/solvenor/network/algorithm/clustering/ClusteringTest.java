package solvenor.network.algorithm.clustering;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

import solvenor.network.algorithm.clustering.slm.Adaptor;
import solvenor.network.algorithm.clustering.spectral.SpectralClustererCallable;
import solvenor.network.algorithm.sva.NetworkModularity;
import solvenor.network.algorithm.sva.PageRank;
import solvenor.network.algorithm.sva.StructuralEntropy;

public class ClusteringTest {

	static void link(SparseDoubleMatrix2D mat, int i, int j, double w) {
		mat.setQuick(i, j, w);
		mat.setQuick(j, i, w);
	}

	/** Two groups of four, all linked inside (0.8), joined by one weak link 3-4 (0.3). */
	static SparseDoubleMatrix2D twoGroups(int n) {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
		for (int g = 0; g < 8; g += 4) {
			for (int i = g; i < g + 4; i++) {
				for (int j = i + 1; j < g + 4; j++) {
					link(mat, i, j, 0.8);
				}
			}
		}
		link(mat, 3, 4, 0.3);
		return mat;
	}

	static final int[][] TWO = { { 0, 1, 2, 3 }, { 4, 5, 6, 7 } };

	@Test
	public void twoGroupsJoinedByOneLinkAreTwoClusters() throws Exception {
		SparseDoubleMatrix2D mat = twoGroups(8);

		// as GraphPanel.createPartition and Spring.clustering run it
		Adaptor adaptor = new Adaptor(mat);
		adaptor.execute(3, false);
		int[][] partition = adaptor.getPartition();
		assertArrayEquals(TWO, partition);

		// the spectral path, through an executor as Spring runs it
		SpectralClustererCallable clusterer = new SpectralClustererCallable("partition", mat);
		ExecutorService eservice = Executors.newFixedThreadPool(1);
		CompletionService<int[][]> cservice = new ExecutorCompletionService<int[][]>(eservice);
		Future<int[][]> pending = cservice.submit(clusterer);
		assertArrayEquals(TWO, pending.get());
		eservice.shutdown();

		float q = NetworkModularity.Q(mat, partition, true);
		assertTrue(q > 0.4f);
		float[] s = NetworkModularity.Silhouttes(mat, partition);
		assertEquals(2, s.length);
		assertTrue(s[0] > 0 && s[1] > 0);
		assertEquals((s[0] + s[1]) / 2, NetworkModularity.averageSilhouette(s), 1e-6);
		assertEquals(1f, StructuralEntropy.structuralEntropy(partition, mat.rows()), 1e-6);
	}

	@Test
	public void modularityWeighsLinksOnlyWhenAsked() {
		SparseDoubleMatrix2D mat = twoGroups(8);
		// weighted: m = 12 * 0.8 + 0.3 = 9.9; each group holds 4.8 inside and 4 * 2.4 + 0.3 of degree
		double m = 9.9, tot = 9.9;
		assertEquals(2 * (4.8 / m - (tot / (2 * m)) * (tot / (2 * m))), NetworkModularity.Q(mat, TWO, true), 1e-6);
		// unweighted: m = 13, 6 links inside each group, degree 13 each
		assertEquals(12.0 / 13 - 0.5, NetworkModularity.Q(mat, TWO, false), 1e-6);
		// one cluster holding every node
		assertEquals(0f, NetworkModularity.Q(mat, new int[][] { { 0, 1, 2, 3, 4, 5, 6, 7 } }, true), 1e-6);
	}

	@Test
	public void silhouettesFollowTheStepsBetweenNodes() {
		// path 0-1-2-3 split {0,1} {2,3}: node 0 has a = 1, b = (2 + 3) / 2; node 1 a = 1, b = 1.5
		SparseDoubleMatrix2D path = new SparseDoubleMatrix2D(4, 4);
		link(path, 0, 1, 0.5);
		link(path, 1, 2, 0.5);
		link(path, 2, 3, 0.5);
		float[] s = NetworkModularity.Silhouttes(path, new int[][] { { 0, 1 }, { 2, 3 } });
		float expected = (float) (((2.5 - 1) / 2.5 + (1.5 - 1) / 1.5) / 2);
		assertArrayEquals(new float[] { expected, expected }, s, 1e-6f);
		// a node alone in its cluster counts 0, as does the only cluster
		assertEquals(0f, NetworkModularity.Silhouttes(path, new int[][] { { 0, 1, 2 }, { 3 } })[1], 0);
		assertArrayEquals(new float[] { 0f }, NetworkModularity.Silhouttes(path, new int[][] { { 0, 1, 2, 3 } }), 0);
	}

	@Test
	public void structuralEntropyIsZeroForOneClusterAndGrowsWithEvenSplits() {
		assertEquals(0f, StructuralEntropy.structuralEntropy(new int[][] { { 0, 1, 2, 3 } }, 4), 0);
		assertEquals(2f, StructuralEntropy.structuralEntropy(new int[][] { { 0 }, { 1 }, { 2 }, { 3 } }, 4), 1e-6);
		double h = -(0.75 * Math.log(0.75) + 0.25 * Math.log(0.25)) / Math.log(2);
		assertEquals(h, StructuralEntropy.structuralEntropy(new int[][] { { 0, 1, 2 }, { 3 } }, 4), 1e-6);
	}

	@Test
	public void everyAlgorithmAndEitherTriangleGiveTheSameClusters() {
		SparseDoubleMatrix2D upper = new SparseDoubleMatrix2D(8, 8);
		SparseDoubleMatrix2D full = twoGroups(8);
		for (int i = 0; i < 8; i++) {
			for (int j = i + 1; j < 8; j++) {
				upper.setQuick(i, j, full.getQuick(i, j));
			}
		}
		for (int algorithm = 1; algorithm <= 3; algorithm++) {
			Adaptor adaptor = new Adaptor(upper);
			adaptor.execute(algorithm, false);
			assertArrayEquals(TWO, adaptor.getPartition());
		}
		assertArrayEquals(TWO, new SpectralClustererCallable("upper", upper).call());
		assertEquals(NetworkModularity.Q(full, TWO, true), NetworkModularity.Q(upper, TWO, true), 0);
	}

	@Test
	public void unlinkedNodesAreClustersOfTheirOwnAfterTheLargerClusters() {
		// nodes 0 and 9 have no links; the groups are 1..4 and 5..8
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(10, 10);
		SparseDoubleMatrix2D groups = twoGroups(8);
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				mat.setQuick(i + 1, j + 1, groups.getQuick(i, j));
			}
		}
		int[][] expected = { { 1, 2, 3, 4 }, { 5, 6, 7, 8 }, { 0 }, { 9 } };
		Adaptor adaptor = new Adaptor(mat);
		adaptor.execute(3, false);
		assertArrayEquals(expected, adaptor.getPartition());
		assertArrayEquals(expected, new SpectralClustererCallable("isolates", mat).call());

		// no links at all: every node alone
		Adaptor empty = new Adaptor(new SparseDoubleMatrix2D(3, 3));
		empty.execute(3, false);
		assertArrayEquals(new int[][] { { 0 }, { 1 }, { 2 } }, empty.getPartition());
	}

	@Test
	public void largerAlphaStarCutsMoreClusters() {
		// a path of 12 equal links has no group structure: the cut decides the cluster count
		SparseDoubleMatrix2D path = new SparseDoubleMatrix2D(12, 12);
		for (int i = 0; i < 11; i++) {
			link(path, i, i + 1, 0.5);
		}
		int last = 0;
		for (int a = 1; a <= 7; a++) {
			SpectralClustererCallable scc = new SpectralClustererCallable(String.valueOf(a), path);
			scc.setAlphaStar(0.1f * a);
			int k = scc.call().length;
			assertTrue(k >= last);
			last = k;
		}
		assertTrue(last > 2);
	}

	@Test
	public void pageRankAveragesOne() {
		SparseDoubleMatrix2D mat = twoGroups(9); // node 8 has no links
		double[] ranks = new PageRank(mat).getRanks();
		double sum = 0;
		for (double r : ranks) {
			sum += r;
		}
		// 1 on average: the graph panel draws a node of average rank at its node size scale
		assertEquals(9.0, sum, 1e-9);
		// the two ends of the joining link have one link more than the others
		assertEquals(ranks[3], ranks[4], 1e-9);
		assertEquals(ranks[0], ranks[5], 1e-9);
		assertTrue(ranks[3] > ranks[0]);
		assertTrue(ranks[8] < ranks[0]);
	}
}
