package solvenor.viz.timeseries;

/**
 * The base of the time series made from the network's data, such as CocitationSeries.
 */
public class TimeSeries {

	public TimeSeries() {
	}
}
