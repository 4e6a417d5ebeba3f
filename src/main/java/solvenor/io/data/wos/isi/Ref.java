package solvenor.io.data.wos.isi;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * A cited reference as the text of the WoS CR field, such as
 * "DOE J, 1997, P ACM HYPER, V3, P77, DOI 10.1/x", with the statistics of the years of a record's
 * references.
 */
public class Ref {

	String refText = "";

	public Ref(){
	}

	public void setRefText(String s){
		this.refText = s;
	}

	public String getRefText(){
		return this.refText;
	}

	/**
	 * The year, the second comma-separated item; 0 when it is not a four-digit number.
	 */
	int getYear(){
		if(refText == null) return 0;
		String[] items = refText.split(",");
		if(items.length < 2) return 0;
		String y = items[1].trim();
		return y.matches("\\d{4}") ? Integer.parseInt(y) : 0;
	}

	/**
	 * The years of the references that have one; null slots are skipped.
	 */
	static double[] getYears(Ref[] refs){
		ArrayList<Integer> years = new ArrayList<Integer>();
		for(Ref r : refs){
			if(r == null) continue;
			int y = r.getYear();
			if(y > 0) years.add(y);
		}
		double[] values = new double[years.size()];
		for(int i = 0; i < values.length; i++) values[i] = years.get(i);
		return values;
	}

	/**
	 * The rounded mean year of the references, 0 if none has a year.
	 */
	public static int getMean(Ref[] refs){
		return Average.mean(getYears(refs));
	}

	/**
	 * The median year of the references, 0 if none has a year.
	 */
	public static int getMedian(Ref[] refs){
		return Average.median(getYears(refs));
	}

	/**
	 * The citing half-life: the number of years, going back from the citing year py, that account
	 * for half of the references, interpolated within the year where half is reached. References
	 * dated after py count as age 0; 0 if none has a year.
	 */
	public static double getCitingHalfLife(Ref[] refs, int py){
		double[] years = getYears(refs);
		if(years.length == 0) return 0;
		TreeMap<Integer, Integer> ages = new TreeMap<Integer, Integer>();
		for(double y : years){
			int age = Math.max(0, py - (int) y);
			ages.merge(age, 1, Integer::sum);
		}
		double half = years.length / 2.0;
		int cumulative = 0;
		for(Integer age : ages.keySet()){
			int n = ages.get(age);
			if(cumulative + n >= half){
				return age + (half - cumulative) / n;
			}
			cumulative += n;
		}
		return ages.lastKey();
	}
}
