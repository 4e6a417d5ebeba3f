/*
 * A time series built from an article array; its constructor reads only the array's length.
 */
package solvenor.viz.timeseries;

public class CocitationSeries extends TimeSeries {
    public CocitationSeries(Object[] articles){
        int size = articles.length;
    }
}
