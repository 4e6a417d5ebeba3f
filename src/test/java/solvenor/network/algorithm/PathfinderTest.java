/*
 * Checks Pathfinder pruning of symmetric similarity matrices. network builds the matrix and prune
 * runs a Pathfinder on a thread, joins it, then reads getOutput. The cases cover a removed
 * triangle link, a tree that is left unchanged, a tie between a link and a path, a chord beaten
 * only by the longest path, and links set in one triangle only. They also check that
 * PathfinderCallable on an executor gives the same result, and that output read right after start
 * without join is a finished pruning.
 */
package solvenor.network.algorithm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.concurrent.CompletionService;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class PathfinderTest {

	/**
	 * Each link goes into both cells, so the input is symmetric as the slice pruning supplies it.
	 */
	static SparseDoubleMatrix2D network(int n, double[][] links) {
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(n, n);
		for (double[] l : links) {
			mat.setQuick((int) l[0], (int) l[1], l[2]);
			mat.setQuick((int) l[1], (int) l[0], l[2]);
		}
		return mat;
	}

	/** As the serial slice pruning runs it: on a thread, joined, then getOutput(). */
	static SparseDoubleMatrix2D prune(SparseDoubleMatrix2D mat) throws InterruptedException {
		Pathfinder pathfinder = new Pathfinder(mat, false);
		Thread thread = new Thread(pathfinder, "0");
		thread.start();
		thread.join();
		return pathfinder.getOutput();
	}

	@Test
	public void triangleLosesItsWeakestLinkAndKeepsTheOriginalWeights() throws Exception {
		// Link 0-2 (0.5) is weaker than every step of the path 0-1-2, whose weakest step is 0.8,
		// so it is dropped. The survivors keep their input weights in both cells: 2 links, 4
		// cells.
		SparseDoubleMatrix2D pf = prune(network(3, new double[][] { { 0, 1, 0.9 }, { 1, 2, 0.8 }, { 0, 2, 0.5 } }));
		assertEquals(0.9, pf.getQuick(0, 1), 0);
		assertEquals(0.9, pf.getQuick(1, 0), 0);
		assertEquals(0.8, pf.getQuick(1, 2), 0);
		assertEquals(0.8, pf.getQuick(2, 1), 0);
		assertEquals(0, pf.getQuick(0, 2), 0);
		assertEquals(0, pf.getQuick(2, 0), 0);
		assertEquals(4, pf.cardinality());
	}

	@Test
	public void treeStaysWhole() throws Exception {
		SparseDoubleMatrix2D tree = network(5, new double[][] { { 0, 1, 0.2 }, { 1, 2, 0.9 }, { 1, 3, 0.4 }, { 3, 4, 0.1 } });
		// A tree has no second path between any pair, so the whole matrix comes back equal.
		assertEquals(tree, prune(tree));
	}

	@Test
	public void linkAsLongAsTheLargestStepOfAnotherPathIsKept() throws Exception {
		// The path 0-1-2 has 0.8 as its weakest step, equal to link 0-2, and a tie keeps the link:
		// 3 links, 6 cells.
		SparseDoubleMatrix2D pf = prune(network(3, new double[][] { { 0, 1, 0.9 }, { 1, 2, 0.8 }, { 0, 2, 0.8 } }));
		assertEquals(6, pf.cardinality());
	}

	@Test
	public void pathsOfEveryLengthCount() throws Exception {
		// The chord 0-5 is beaten only by the five-step path round the ring (q = n-1).
		SparseDoubleMatrix2D ring = network(7, new double[][] { { 0, 1, 0.9 }, { 1, 2, 0.9 }, { 2, 3, 0.7 }, { 3, 4, 0.9 },
				{ 4, 5, 0.9 }, { 0, 5, 0.6 } });
		// Link 2-3 (0.7) survives because its only other path runs through the chord at 0.6. Node
		// 6 has no links, and the 5 ring links fill 10 cells.
		SparseDoubleMatrix2D pf = prune(ring);
		assertEquals(0, pf.getQuick(0, 5), 0);
		assertEquals(0.7, pf.getQuick(2, 3), 0);
		assertEquals(10, pf.cardinality());
	}

	@Test
	public void identicalNodesStayLinkedAndOneSidedCellsAreLinks() throws Exception {
		// similarity 1 is distance 0; the link 1-2 is set in the lower triangle only
		SparseDoubleMatrix2D mat = new SparseDoubleMatrix2D(3, 3);
		mat.setQuick(0, 1, 1.0);
		mat.setQuick(2, 1, 0.3);
		mat.setQuick(0, 2, 0.2);
		// The path 0-1-2 has 0.3 as its weakest step, which beats 0.2, and the kept links are read
		// from the opposite cells to those set.
		SparseDoubleMatrix2D pf = prune(mat);
		assertEquals(1.0, pf.getQuick(1, 0), 0);
		assertEquals(0.3, pf.getQuick(1, 2), 0);
		assertEquals(0, pf.getQuick(0, 2), 0);
	}

	@Test
	public void callableOnAnExecutorGivesTheSamePruningAndKeepsIt() throws Exception {
		SparseDoubleMatrix2D mat = network(3, new double[][] { { 0, 1, 0.9 }, { 1, 2, 0.8 }, { 0, 2, 0.5 } });
		ExecutorService eservice = Executors.newFixedThreadPool(2);
		CompletionService<SparseDoubleMatrix2D> cservice = new ExecutorCompletionService<>(eservice);
		PathfinderCallable pf = new PathfinderCallable("0", mat, false);
		Future<SparseDoubleMatrix2D> pending = cservice.submit(pf);
		SparseDoubleMatrix2D pfnet = pending.get();
		eservice.shutdown();
		// The executor result matches the thread run, and getOutput returns the very matrix that
		// call produced.
		assertEquals(prune(mat), pfnet);
		assertSame(pfnet, pf.getOutput());
	}

	@Test(timeout = 10000)
	public void getOutputWaitsForTheRunStartedOnAThread() throws Exception {
		// UMLSLoader reads the output right after starting the thread, without join()
		SparseDoubleMatrix2D mat = network(60, new double[][] {});
		for (int i = 0; i < 60; i++) {
			for (int j = i + 1; j < 60; j++) {
				// Weights are 0.01 + ((61i + j) mod 97) / 100, so they fall between 0.01 and 0.97;
				// for example i=1, j=2 gives 63, so 0.64.
				mat.setQuick(i, j, 0.01 + (i * 61 + j) % 97 / 100.0);
				mat.setQuick(j, i, mat.getQuick(i, j));
			}
		}
		Pathfinder pf = new Pathfinder(mat, false);
		new Thread(pf).start();
		SparseDoubleMatrix2D out;
		// The read comes straight after start with no join, so it must still see a completed
		// pruning; the 10 s timeout fails the test if the read never returns.
		synchronized (pf) {
			out = pf.getOutput();
		}
		// a pruned complete network of 60 nodes keeps at least a spanning tree
		assertEquals(true, out.cardinality() >= 2 * 59);
		// The input fills all 60 * 59 = 3540 cells, so a smaller count shows links were pruned.
		assertEquals(true, out.cardinality() < mat.cardinality());
	}
}
