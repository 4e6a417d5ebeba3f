package solvenor.viz.streamgraph;

/**
 * A layer of a streamgraph, as made by a streamgraph.datasource.DataSource.
 */
public class Layer {
}
