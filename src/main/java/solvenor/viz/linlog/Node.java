package solvenor.viz.linlog;

/**
 * A node of the graph laid out by the LinLog energy model: its name and its weight (the total
 * weight of its edges to other nodes), which sets how strongly it repels the others.
 */
public class Node {

	public final String name;

	public final double weight;

	public Node(String name, double weight) {
		this.name = name;
		this.weight = weight;
	}

	/**
	 * The name, e.g. "3".
	 */
	public String toString() {
		return name;
	}
}
