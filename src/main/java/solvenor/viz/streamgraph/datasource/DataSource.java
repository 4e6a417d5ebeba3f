/*
 * Supplies an array of streamgraph layers sized by layer and sample counts.
 */
package solvenor.viz.streamgraph.datasource;

import solvenor.viz.streamgraph.Layer;

public interface DataSource {
    
    Layer[] make(int numLayers, int numSamples);
}
