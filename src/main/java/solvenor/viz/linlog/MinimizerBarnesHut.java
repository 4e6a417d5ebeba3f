package solvenor.viz.linlog;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Places the nodes of a weighted graph by minimizing the (attraction, repulsion) energy of Noack's
 * energy models, with the repulsion approximated by a Barnes-Hut octree:
 * <ul>
 * <li>attraction: each edge of weight w adds w * d^a / a (d = distance of its ends; ln d for
 * a = 0);</li>
 * <li>repulsion: each pair of nodes u, v adds -R * W_u * W_v * d^r / r (-R * W_u * W_v * ln d for
 * r = 0), where W is the node weight and R = 1 / (total node weight);</li>
 * <li>gravitation: each node is pulled toward the barycenter with the weight g * R * W_u * W,
 * where W is the total node weight and g the gravitation factor.</li>
 * </ul>
 * Attraction 1 with repulsion 0 is the LinLog model, which separates densely connected groups;
 * attraction 2 with repulsion -1 is the classic spring-electric model.
 * <p>
 * run() improves the positions node by node for a fixed number of rounds; after each round
 * getLayoutSnapshot gives the positions so far, and Finished turns true at the end.
 */
public class MinimizerBarnesHut implements Runnable {

	/** Half the extent of a snapshot: the farthest node lies this far from the center. */
	public static final double RADIUS = 300.0;

	/** Rounds run by run(). */
	private static final int ITERATIONS = 100;

	/** A cell is taken as a whole when its size is below this share of its distance. */
	private static final double THETA = 1.0;

	private static final double MIN_DISTANCE = 1e-9;

	public volatile boolean Finished = false;

	private final Node[] nodes;
	private final double repuExponent;
	private final double attrExponent;
	private final double gravFactor;
	/** whether all nodes start at z = 0 (a 2-D layout), so they stay in the plane */
	private boolean flat;

	private double[][] positions;
	/** per node: neighbor indices and edge weights, each edge counted at both ends */
	private int[][] neighbors;
	private double[][] neighborWeights;
	private double[] nodeWeights;
	private double totalWeight;
	private double repuFactor;
	private double[] baryCenter = new double[3];
	private OctTree octTree;

	private ArrayList<Point2D.Double> snapshot = new ArrayList<Point2D.Double>();

	/**
	 * @param nodes the nodes to place
	 * @param edges the edges between them
	 * @param repuExponent the repulsion exponent r (0 for LinLog)
	 * @param attrExponent the attraction exponent a (1 for LinLog)
	 * @param gravFactor the strength of the pull toward the barycenter, e.g. 0.05
	 */
	public MinimizerBarnesHut(List<Node> nodes, List<Edge> edges, double repuExponent, double attrExponent,
			double gravFactor) {
		this.nodes = nodes.toArray(new Node[nodes.size()]);
		this.repuExponent = repuExponent;
		this.attrExponent = attrExponent;
		this.gravFactor = gravFactor;

		int n = this.nodes.length;
		Map<Node, Integer> index = new HashMap<Node, Integer>();
		for (int i = 0; i < n; i++) {
			index.put(this.nodes[i], i);
		}
		List<List<Integer>> adjacency = new ArrayList<List<Integer>>();
		List<List<Double>> weights = new ArrayList<List<Double>>();
		for (int i = 0; i < n; i++) {
			adjacency.add(new ArrayList<Integer>());
			weights.add(new ArrayList<Double>());
		}
		for (Edge e : edges) {
			Integer s = index.get(e.startNode);
			Integer t = index.get(e.endNode);
			if (s == null || t == null || s.intValue() == t.intValue()) {
				continue;
			}
			adjacency.get(s).add(t);
			weights.get(s).add(e.weight);
			adjacency.get(t).add(s);
			weights.get(t).add(e.weight);
		}
		neighbors = new int[n][];
		neighborWeights = new double[n][];
		for (int i = 0; i < n; i++) {
			int k = adjacency.get(i).size();
			neighbors[i] = new int[k];
			neighborWeights[i] = new double[k];
			for (int j = 0; j < k; j++) {
				neighbors[i][j] = adjacency.get(i).get(j);
				neighborWeights[i][j] = weights.get(i).get(j);
			}
		}
		positions = new double[n][3];
	}

	/**
	 * Sets the starting position of each node (x, y and, for a 3-D layout, z).
	 */
	public void setPositions(Map<Node, double[]> nodeToPosition) {
		for (int i = 0; i < nodes.length; i++) {
			double[] p = nodeToPosition.get(nodes[i]);
			if (p != null) {
				for (int d = 0; d < 3; d++) {
					positions[i][d] = d < p.length ? p[d] : 0.0;
				}
			}
		}
	}

	/**
	 * Computes the node weights and the repulsion factor, and takes the first snapshot. Call after
	 * setPositions and before run.
	 */
	public void init() {
		int n = nodes.length;
		nodeWeights = new double[n];
		totalWeight = 0;
		for (int i = 0; i < n; i++) {
			nodeWeights[i] = Math.max(0, nodes[i].weight);
			totalWeight += nodeWeights[i];
		}
		repuFactor = totalWeight > 0 ? 1.0 / totalWeight : 0;
		flat = true;
		for (double[] p : positions) {
			if (p[2] != 0) {
				flat = false;
			}
		}
		computeBaryCenter();
		takeSnapshot();
	}

	public void run() {
		try {
			int n = nodes.length;
			for (int iter = 0; iter < ITERATIONS && n > 1; iter++) {
				computeBaryCenter();
				octTree = buildOctTree();
				for (int i = 0; i < n; i++) {
					moveNode(i);
				}
				takeSnapshot();
			}
			takeSnapshot();
		} finally {
			Finished = true;
		}
	}

	/**
	 * The positions so far, as points around (0, 0) whose farthest one lies RADIUS from it. When
	 * the node names are the numbers 0, 1, 2, ... (as for the rows of a matrix), point i is the
	 * position of node "i" (nodes absent from the graph sit at the center); otherwise the points
	 * follow the order of the node list.
	 */
	public synchronized ArrayList<Point2D.Double> getLayoutSnapshot() {
		return new ArrayList<Point2D.Double>(snapshot);
	}

	private void takeSnapshot() {
		int n = nodes.length;
		double[] center = new double[2];
		for (int i = 0; i < n; i++) {
			center[0] += positions[i][0] / n;
			center[1] += positions[i][1] / n;
		}
		double far = 0;
		for (int i = 0; i < n; i++) {
			far = Math.max(far, Math.hypot(positions[i][0] - center[0], positions[i][1] - center[1]));
		}
		double scale = far > 0 ? RADIUS / far : 1;

		int[] slots = numericSlots();
		int size = n;
		if (slots != null) {
			size = 0;
			for (int s : slots) {
				size = Math.max(size, s + 1);
			}
		}
		ArrayList<Point2D.Double> points = new ArrayList<Point2D.Double>(size);
		for (int i = 0; i < size; i++) {
			points.add(new Point2D.Double(0, 0));
		}
		for (int i = 0; i < n; i++) {
			int slot = slots == null ? i : slots[i];
			points.set(slot, new Point2D.Double((positions[i][0] - center[0]) * scale,
					(positions[i][1] - center[1]) * scale));
		}
		synchronized (this) {
			snapshot = points;
		}
	}

	/** The number of each node's name, or null when a name is not a number. */
	private int[] numericSlots() {
		int[] slots = new int[nodes.length];
		for (int i = 0; i < nodes.length; i++) {
			try {
				slots[i] = Integer.parseInt(nodes[i].name);
			} catch (NumberFormatException e) {
				return null;
			}
			if (slots[i] < 0) {
				return null;
			}
		}
		return slots;
	}

	private void computeBaryCenter() {
		baryCenter = new double[3];
		if (totalWeight <= 0) {
			return;
		}
		for (int i = 0; i < nodes.length; i++) {
			for (int d = 0; d < 3; d++) {
				baryCenter[d] += nodeWeights[i] * positions[i][d] / totalWeight;
			}
		}
	}

	// ----------------------------------------------------------------------------------------
	// energy of one node
	// ----------------------------------------------------------------------------------------

	private static double distance(double[] p, double[] q) {
		double dx = p[0] - q[0], dy = p[1] - q[1], dz = p[2] - q[2];
		return Math.max(MIN_DISTANCE, Math.sqrt(dx * dx + dy * dy + dz * dz));
	}

	/** d^e / e, or ln d for e = 0 */
	private static double power(double d, double e) {
		return e == 0 ? Math.log(d) : Math.pow(d, e) / e;
	}

	/** The energy of node i if it were at p. */
	private double energy(int i, double[] p) {
		double e = 0;
		for (int k = 0; k < neighbors[i].length; k++) {
			e += neighborWeights[i][k] * power(distance(p, positions[neighbors[i][k]]), attrExponent);
		}
		if (nodeWeights[i] > 0) {
			e -= repuFactor * nodeWeights[i] * repulsionSum(i, p, octTree);
			e += gravFactor * repuFactor * nodeWeights[i] * totalWeight * power(distance(p, baryCenter), attrExponent);
		}
		return e;
	}

	/** Sum of W_v * d^r / r (or W_v * ln d) over the nodes v != i, cells far away taken whole. */
	private double repulsionSum(int i, double[] p, OctTree cell) {
		if (cell == null || cell.weight <= 0) {
			return 0;
		}
		if (cell.isLeaf()) {
			double sum = 0;
			for (int v : cell.members) {
				if (v != i && nodeWeights[v] > 0) {
					sum += nodeWeights[v] * power(distance(p, positions[v]), repuExponent);
				}
			}
			return sum;
		}
		double d = distance(p, cell.position);
		if (!cell.contains(i) && cell.size() < THETA * d) {
			return cell.weight * power(d, repuExponent);
		}
		double sum = 0;
		for (OctTree child : cell.children) {
			if (child != null) {
				sum += repulsionSum(i, p, child);
			}
		}
		return sum;
	}

	/**
	 * Gradient of the energy of node i at its position (in grad) and a positive estimate of its
	 * curvature (returned), from which a Newton step is taken.
	 */
	private double gradient(int i, double[] grad, OctTree cell) {
		double[] p = positions[i];
		double curvature = 0;
		// attraction: w * d^(a-2) * (p - q), curvature w * d^(a-2) * a / 2
		for (int k = 0; k < neighbors[i].length; k++) {
			double[] q = positions[neighbors[i][k]];
			double d = distance(p, q);
			double f = neighborWeights[i][k] * Math.pow(d, attrExponent - 2);
			for (int dim = 0; dim < 3; dim++) {
				grad[dim] += f * (p[dim] - q[dim]);
			}
			curvature += f * attrExponent / 2;
		}
		if (nodeWeights[i] > 0) {
			// gravitation, like an edge to the barycenter
			double g = gravFactor * repuFactor * nodeWeights[i] * totalWeight;
			double d = distance(p, baryCenter);
			double f = g * Math.pow(d, attrExponent - 2);
			for (int dim = 0; dim < 3; dim++) {
				grad[dim] += f * (p[dim] - baryCenter[dim]);
			}
			curvature += f * attrExponent / 2;
			// repulsion: -R W_i W_v d^(r-2) (p - q), curvature max(0, -R W_i W_v d^(r-2) r / 2)
			curvature += repulsionGradient(i, p, cell, grad);
		}
		return curvature;
	}

	private double repulsionGradient(int i, double[] p, OctTree cell, double[] grad) {
		if (cell == null || cell.weight <= 0) {
			return 0;
		}
		double curvature = 0;
		if (cell.isLeaf()) {
			for (int v : cell.members) {
				if (v != i && nodeWeights[v] > 0) {
					curvature += repulsionTerm(i, p, positions[v], nodeWeights[v], grad);
				}
			}
			return curvature;
		}
		double d = distance(p, cell.position);
		if (!cell.contains(i) && cell.size() < THETA * d) {
			return repulsionTerm(i, p, cell.position, cell.weight, grad);
		}
		for (OctTree child : cell.children) {
			if (child != null) {
				curvature += repulsionGradient(i, p, child, grad);
			}
		}
		return curvature;
	}

	private double repulsionTerm(int i, double[] p, double[] q, double weight, double[] grad) {
		double d = distance(p, q);
		double f = repuFactor * nodeWeights[i] * weight * Math.pow(d, repuExponent - 2);
		for (int dim = 0; dim < 3; dim++) {
			grad[dim] -= f * (p[dim] - q[dim]);
		}
		return Math.max(0, -f * repuExponent / 2);
	}

	/** Moves node i to the best of a few positions along its Newton step, if any is better. */
	private void moveNode(int i) {
		double[] grad = new double[3];
		double curvature = gradient(i, grad, octTree);
		double norm = Math.sqrt(grad[0] * grad[0] + grad[1] * grad[1] + grad[2] * grad[2]);
		if (norm == 0 || Double.isNaN(norm)) {
			return;
		}
		double[] step = new double[3];
		if (curvature > 0) {
			for (int d = 0; d < 3; d++) {
				step[d] = -grad[d] / curvature;
			}
		} else {
			// no curvature to go by: a small step against the gradient
			for (int d = 0; d < 3; d++) {
				step[d] = -grad[d] / norm * 0.01;
			}
		}
		if (flat) {
			step[2] = 0;
		}

		double[] old = positions[i];
		double bestEnergy = energy(i, old);
		double[] best = old;
		double[] factors = { 1.0, 0.5, 0.25, 0.125, 2.0 };
		for (double s : factors) {
			double[] candidate = { old[0] + s * step[0], old[1] + s * step[1], old[2] + s * step[2] };
			double e = energy(i, candidate);
			if (e < bestEnergy) {
				bestEnergy = e;
				best = candidate;
			}
		}
		positions[i] = best;
	}

	// ----------------------------------------------------------------------------------------
	// octree of the node positions, for the repulsion
	// ----------------------------------------------------------------------------------------

	/** the leaf cell of each node in the current octree */
	private OctTree[] leafOf;

	private OctTree buildOctTree() {
		int n = nodes.length;
		double[] min = { Double.MAX_VALUE, Double.MAX_VALUE, Double.MAX_VALUE };
		double[] max = { -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE };
		List<Integer> all = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) {
			all.add(i);
			for (int d = 0; d < 3; d++) {
				min[d] = Math.min(min[d], positions[i][d]);
				max[d] = Math.max(max[d], positions[i][d]);
			}
		}
		// a cube a little larger than the bounding box
		double extent = 0;
		for (int d = 0; d < 3; d++) {
			extent = Math.max(extent, max[d] - min[d]);
		}
		extent = extent * 1.01 + MIN_DISTANCE;
		for (int d = 0; d < 3; d++) {
			max[d] = min[d] + extent;
		}
		leafOf = new OctTree[n];
		return new OctTree(null, all, min, max, 0);
	}

	/**
	 * A cube of space with the total weight and the weighted center of the nodes in it. The tree
	 * is built once per round from the positions at its start. A cell with one node, or at the
	 * depth limit, is a leaf listing its nodes.
	 */
	private class OctTree {
		private static final int MAX_DEPTH = 20;

		final OctTree parent;
		final double size;
		OctTree[] children;
		List<Integer> members;
		double weight;
		double[] position = new double[3];

		OctTree(OctTree parent, List<Integer> indices, double[] min, double[] max, int depth) {
			this.parent = parent;
			this.size = max[0] - min[0];
			for (int i : indices) {
				weight += nodeWeights[i];
				for (int d = 0; d < 3; d++) {
					position[d] += nodeWeights[i] * positions[i][d];
				}
			}
			for (int d = 0; d < 3; d++) {
				position[d] = weight > 0 ? position[d] / weight : (min[d] + max[d]) / 2;
			}
			if (indices.size() <= 1 || depth >= MAX_DEPTH) {
				members = indices;
				for (int i : indices) {
					leafOf[i] = this;
				}
				return;
			}
			// split into the eight octants
			List<List<Integer>> parts = new ArrayList<List<Integer>>();
			for (int k = 0; k < 8; k++) {
				parts.add(new ArrayList<Integer>());
			}
			for (int i : indices) {
				int k = 0;
				for (int d = 0; d < 3; d++) {
					if (positions[i][d] >= (min[d] + max[d]) / 2) {
						k |= 1 << d;
					}
				}
				parts.get(k).add(i);
			}
			children = new OctTree[8];
			for (int k = 0; k < 8; k++) {
				if (parts.get(k).isEmpty()) {
					continue;
				}
				double[] cmin = new double[3];
				double[] cmax = new double[3];
				for (int d = 0; d < 3; d++) {
					double mid = (min[d] + max[d]) / 2;
					boolean upper = (k & (1 << d)) != 0;
					cmin[d] = upper ? mid : min[d];
					cmax[d] = upper ? max[d] : mid;
				}
				children[k] = new OctTree(this, parts.get(k), cmin, cmax, depth + 1);
			}
		}

		boolean isLeaf() {
			return children == null;
		}

		double size() {
			return size;
		}

		/** whether node i lies in this cell */
		boolean contains(int i) {
			for (OctTree c = leafOf[i]; c != null; c = c.parent) {
				if (c == this) {
					return true;
				}
			}
			return false;
		}
	}
}
