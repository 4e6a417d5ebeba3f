/*
 * Holds one weighted directed link between two layout nodes, with a density derived from its
 * weight; both are fixed at construction.
 */
package solvenor.viz.linlog;

public class Edge {

// ------------------------------------------------------------------------------
// Fields.
// ------------------------------------------------------------------------------

/**
 * A source node.
 */
public final Node startNode;

/**
 * A target node.
 */
public final Node endNode;

/**
 * Edge weight.
 */
public final double weight;

/**
 * Edge density.
 */
public final double density;


// ------------------------------------------------------------------------------
//  Constructor.
// ------------------------------------------------------------------------------

public Edge(Node startNode, Node endNode, double weight) {
    this.startNode = startNode;
    this.endNode = endNode;
    this.weight = weight;
    // Density divides the weight by the product of the node weights: weight 6 between nodes of
    // weight 2 and 3 gives 1.0. Both node weights must already be set when the edge is built.
    this.density = weight / (startNode.weight * endNode.weight);
}


// ------------------------------------------------------------------------------
//  Methods.
// ------------------------------------------------------------------------------

/**
 * Serialize this edge.
 */
public String toString() {
    // An edge from node "3" to node "7" with weight 20 prints as "3->7 20.0".
    return startNode.name + "->" + endNode.name + " " + weight;
}
}
