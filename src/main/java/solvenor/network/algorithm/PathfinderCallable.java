package solvenor.network.algorithm;

import cern.colt.matrix.impl.SparseDoubleMatrix2D;

import java.util.concurrent.Callable;

/**
 * Pathfinder pruning as a task for an executor. call() returns the pruned matrix, which
 * getOutput() returns again afterwards. The id names the task (a slice number) in the echo line.
 */
public class PathfinderCallable extends Pathfinder implements Callable<SparseDoubleMatrix2D> {

	String id;

	public PathfinderCallable(String id, SparseDoubleMatrix2D sim, boolean echo) {
		super(sim, echo);
		this.id = id;
	}

	@Override
	public SparseDoubleMatrix2D call() {
		if (echo) {
			System.err.println("Pathfinder task " + id);
		}
		run();
		return getOutput();
	}
}
