package solvenor.io.data.bib;

/**
 * A publication date kept as the strings it was given: year ("2004"), month ("MAR", "MAR-APR" or
 * "3") and date, the day of the month ("15"). A part that is not known is "".
 */
public class PDate {

	static final String[] MONTHS = { "JAN", "FEB", "MAR", "APR", "MAY", "JUN",
			"JUL", "AUG", "SEP", "OCT", "NOV", "DEC" };

	String year = "";
	String month = "";
	String date = "";

	public PDate(){
	}

	/**
	 * Reads a date such as the WoS PD and PY fields together ("MAR 15 2004", "MAR-APR 2004",
	 * "2004"), an ADS date ("Mar 2004") or an ISO date ("2004-03-15", "2004-03-00"). A four-digit
	 * number is the year, a word starting with a month name is the month and a one- or two-digit
	 * number is the day.
	 */
	public PDate(String s){
		if(s == null) return;
		s = s.trim();
		java.util.regex.Matcher iso = java.util.regex.Pattern.compile("^(\\d{4})-(\\d{1,2})(?:-(\\d{1,2}))?").matcher(s);
		if(iso.find()){
			this.year = iso.group(1);
			this.month = iso.group(2);
			if(iso.group(3) != null) this.date = iso.group(3);
			return;
		}
		for(String t : s.split("[\\s,]+")){
			if(t.matches("\\d{4}")) this.year = t;
			else if(t.matches("\\d{1,2}")) this.date = t;
			else if(t.length() >= 3 && monthNumber(t) > 0) this.month = t.toUpperCase();
		}
	}

	/**
	 * 1 to 12 for a month number or a word starting with a month's three letters, 0 otherwise.
	 */
	static int monthNumber(String m){
		if(m == null) return 0;
		m = m.trim();
		if(m.matches("\\d{1,2}")){
			int i = Integer.parseInt(m);
			return (i >= 1 && i <= 12) ? i : 0;
		}
		if(m.length() < 3) return 0;
		String abbr = m.substring(0, 3).toUpperCase();
		for(int i = 0; i < MONTHS.length; i++){
			if(MONTHS[i].equals(abbr)) return i + 1;
		}
		return 0;
	}

	static int toInt(String s){
		try{
			return Integer.parseInt(s.trim());
		}
		catch(Exception e){
			return 0;
		}
	}

	public void setYear(String y){
		this.year = y;
	}

	public void setMonth(String m){
		this.month = m;
	}

	public void setDate(String d){
		this.date = d;
	}

	public String getYear(){
		return this.year;
	}

	public String getMonth(){
		return this.month;
	}

	public int getYearInt(){
		return toInt(this.year);
	}

	public int getMonthInt(){
		return monthNumber(this.month);
	}

	public int getDateInt(){
		return toInt(this.date);
	}

	/**
	 * The WoS PD form: "MAR 15", "MAR-APR" or "MAR"; a numeric month is written as its three
	 * letters. "" when the month is not known.
	 */
	public String getMonthDate(){
		if(this.month == null) return "";
		String m = this.month.trim();
		if(m.matches("\\d{1,2}")){
			int i = monthNumber(m);
			m = (i > 0) ? MONTHS[i - 1] : "";
		}
		if(m.length() == 0) return "";
		int d = getDateInt();
		return (d > 0) ? m + " " + d : m;
	}

	/**
	 * MM/DD/YYYY for the docDate element of Jigsaw; an unknown month or day is 01, an unknown year
	 * gives "".
	 */
	public String toJigsawDateFormat(){
		int y = getYearInt();
		if(y == 0) return "";
		int m = getMonthInt();
		int d = getDateInt();
		return String.format("%02d/%02d/%04d", m > 0 ? m : 1, (d > 0 && d <= 31) ? d : 1, y);
	}
}
