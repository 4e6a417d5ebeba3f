package solvenor.io.data.wos.isi;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Averages of publication years: mean, median and the half-life year of a citation history.
 */
public class Average {

	/**
	 * The numbers that the objects' texts hold, such as year strings; a text that is not a number
	 * gives 0.
	 */
	public static double[] Object2Double(Object[] objects){
		double[] values = new double[objects.length];
		for(int i = 0; i < objects.length; i++){
			try{
				values[i] = Double.parseDouble(objects[i].toString().trim());
			}
			catch(Exception e){
				values[i] = 0;
			}
		}
		return values;
	}

	/**
	 * The rounded mean, 0 for no values.
	 */
	public static int mean(double[] values){
		if(values.length == 0) return 0;
		double sum = 0;
		for(double v : values) sum += v;
		return (int) Math.round(sum / values.length);
	}

	/**
	 * The median, rounded when it lies between two values; 0 for no values.
	 */
	public static int median(double[] values){
		if(values.length == 0) return 0;
		double[] sorted = values.clone();
		Arrays.sort(sorted);
		int n = sorted.length;
		if(n % 2 == 1) return (int) Math.round(sorted[n / 2]);
		return (int) Math.round((sorted[n / 2 - 1] + sorted[n / 2]) / 2.0);
	}

	/**
	 * The first year by which at least half of all citations were received, given the citers of
	 * each year (year -> citing records); 0 when there are none.
	 */
	public static int halflife(Map<String, Set<String>> yearCited){
		TreeMap<Integer, Integer> counts = new TreeMap<Integer, Integer>();
		int total = 0;
		for(Map.Entry<String, Set<String>> e : yearCited.entrySet()){
			try{
				int year = Integer.parseInt(e.getKey().trim());
				int n = e.getValue() == null ? 0 : e.getValue().size();
				counts.merge(year, n, Integer::sum);
				total += n;
			}
			catch(NumberFormatException ex){
				// a key that is not a year is not part of the history
			}
		}
		if(total == 0) return 0;
		int cumulative = 0;
		for(Map.Entry<Integer, Integer> e : counts.entrySet()){
			cumulative += e.getValue();
			if(2 * cumulative >= total) return e.getKey();
		}
		return counts.lastKey();
	}
}
