package solvenor.viz.linlog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Builds the input of MinimizerBarnesHut from a weighted graph given as source name to target name
 * to edge weight.
 */
public class LinLogLayout {

	/**
	 * The undirected version of the graph: the weight between two nodes is the sum of the weights
	 * of the edges between them in either direction, stored under both directions. Edges from a node
	 * to itself are kept as they are.
	 */
	public static Map<String, Map<String, Double>> makeSymmetricGraph(Map<String, Map<String, Double>> graph) {
		Map<String, Map<String, Double>> result = new HashMap<String, Map<String, Double>>();
		for (String source : graph.keySet()) {
			for (Map.Entry<String, Double> e : graph.get(source).entrySet()) {
				String target = e.getKey();
				double weight = e.getValue();
				if (source.equals(target)) {
					add(result, source, target, weight);
				} else {
					add(result, source, target, weight);
					add(result, target, source, weight);
				}
			}
		}
		return result;
	}

	private static void add(Map<String, Map<String, Double>> graph, String source, String target, double weight) {
		Map<String, Double> targets = graph.get(source);
		if (targets == null) {
			targets = new HashMap<String, Double>();
			graph.put(source, targets);
		}
		Double old = targets.get(target);
		targets.put(target, old == null ? weight : old + weight);
	}

	/**
	 * One node for every name in the graph, source or target, weighted by the total weight of its
	 * edges to other nodes.
	 */
	public static Map<String, Node> makeNodes(Map<String, Map<String, Double>> graph) {
		Map<String, Double> weights = new HashMap<String, Double>();
		for (String source : graph.keySet()) {
			if (!weights.containsKey(source)) {
				weights.put(source, 0.0);
			}
			for (Map.Entry<String, Double> e : graph.get(source).entrySet()) {
				String target = e.getKey();
				if (!weights.containsKey(target)) {
					weights.put(target, 0.0);
				}
				if (!source.equals(target)) {
					weights.put(source, weights.get(source) + e.getValue());
				}
			}
		}
		Map<String, Node> nodes = new HashMap<String, Node>();
		for (Map.Entry<String, Double> w : weights.entrySet()) {
			nodes.put(w.getKey(), new Node(w.getKey(), w.getValue()));
		}
		return nodes;
	}

	/**
	 * The edges between different nodes, one per direction stored in the graph.
	 */
	public static List<Edge> makeEdges(Map<String, Map<String, Double>> graph, Map<String, Node> nameToNode) {
		List<Edge> edges = new ArrayList<Edge>();
		for (String source : graph.keySet()) {
			for (Map.Entry<String, Double> e : graph.get(source).entrySet()) {
				String target = e.getKey();
				if (!source.equals(target)) {
					edges.add(new Edge(nameToNode.get(source), nameToNode.get(target), e.getValue()));
				}
			}
		}
		return edges;
	}

	/**
	 * Random starting positions in the cube [-0.5, 0.5]^3, or in the square [-0.5, 0.5]^2 (z = 0)
	 * for a 2-D layout. The generator is seeded, so a graph always starts from the same positions.
	 */
	public static Map<Node, double[]> makeInitialPositions(List<Node> nodes, boolean is3d) {
		Map<Node, double[]> result = new HashMap<Node, double[]>();
		Random random = new Random(1);
		for (Node node : nodes) {
			double[] position = { random.nextDouble() - 0.5, random.nextDouble() - 0.5,
					is3d ? random.nextDouble() - 0.5 : 0.0 };
			result.put(node, position);
		}
		return result;
	}
}
