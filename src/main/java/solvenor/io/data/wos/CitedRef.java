package solvenor.io.data.wos;

import solvenor.network.NetworkType;

import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A cited reference. The WoS CR form is "AUTHOR, YEAR, SOURCE, V<volume>, P<page>, DOI <doi>",
 * for example "DOE J, 1997, P ACM HYPER, V3, P77, DOI 10.1/x"; the author, volume, page and DOI
 * may be missing. References of ADS records come as "bibcode, year, url".
 */
public class CitedRef {

	/**
	 * When true, WOSRec passes the DOI of the citing record along, and references that cannot be
	 * read are reported with it.
	 */
	public static boolean TRACKING = false;

	/**
	 * The distinct readable and unreadable references met by the main window's import.
	 */
	public static HashSet<String> UniqueRefsTracker = new HashSet<String>();
	public static HashSet<String> UniqueInvalidRefsTracker = new HashSet<String>();

	static final Pattern YEAR = Pattern.compile("\\d{4}");
	static final Pattern VOLUME = Pattern.compile("V\\S*\\d\\S*");
	static final Pattern PAGE = Pattern.compile("P\\S*\\d\\S*");

	String ref = "";
	String author = "";
	String year = "";
	String source = "";
	String volume = "";
	String page = "";
	String doi = "";
	String title = "";
	String bibcode = "";

	public CitedRef(){
	}

	public CitedRef(String s){
		if(s == null) return;
		this.ref = s.trim();
		parse(this.ref);
	}

	/**
	 * citerDOI is the DOI of the record that cites this reference.
	 */
	public CitedRef(String s, String citerDOI){
		this(s);
		if(TRACKING && !IsValid()){
			System.err.println("CitedRef: invalid reference cited by " + citerDOI + ":\t" + s);
		}
	}

	private void parse(String s){
		String main = s;
		int d = s.indexOf(", DOI ");
		if(d >= 0){
			main = s.substring(0, d);
			String x = s.substring(d + 6).trim();
			// a list of DOIs: "DOI [10.1/a, 10.2/b]" keeps the first
			if(x.startsWith("[")) x = x.substring(1).split("[,\\]]")[0];
			this.doi = x.trim();
		}
		String[] items = main.split(",");
		for(int k = 0; k < items.length; k++) items[k] = items[k].trim();

		if(items.length >= 3 && items[2].startsWith("http")){
			// ADS: bibcode, year, url; the bibcode holds the journal, volume and page, as in
			// 2004ApJ...600..580S
			this.bibcode = items[0];
			this.author = items[0];
			if(YEAR.matcher(items[1]).matches()) this.year = items[1];
			if(bibcode.length() >= 18){
				this.source = bibcode.substring(4, 9).replaceAll("\\.", "");
				this.volume = bibcode.substring(9, 13).replaceAll("\\.", "");
				this.page = bibcode.substring(14, 18).replaceAll("\\.", "");
			}
			return;
		}

		int i = 0;
		if(YEAR.matcher(items[0]).matches()){
			this.year = items[0];
			i = 1;
		}
		else{
			this.author = items[0];
			i = 1;
			if(items.length > 1 && YEAR.matcher(items[1]).matches()){
				this.year = items[1];
				i = 2;
			}
		}
		int sourcePosition = i;
		for(; i < items.length; i++){
			String t = items[i];
			if(t.length() == 0) continue;
			if(VOLUME.matcher(t).matches()){
				if(volume.length() == 0) this.volume = t.substring(1);
			}
			else if(PAGE.matcher(t).matches()){
				if(page.length() == 0) this.page = t.substring(1);
			}
			else if(i == sourcePosition){
				this.source = t;
			}
		}
	}

	/**
	 * Reads a reference of a Scopus record: "Doe, J., Roe, R., Title (1997) Journal, 3 (2), pp.
	 * 77-80." The author stays "" when there is no year in parentheses.
	 */
	public void parseScopusReferences(String s){
		this.ref = s.trim();
		Matcher m = Pattern.compile("\\((\\d{4})\\)").matcher(s);
		if(!m.find()) return;
		this.year = m.group(1);
		String[] names = s.substring(0, m.start()).split(",");
		String first = names[0].trim();
		if(first.indexOf(" ") < 0 && names.length > 1){
			first = first + " " + names[1].trim();
		}
		String[] parts = first.replaceAll("[\\.\\-]", "").trim().split("\\s+");
		StringBuilder a = new StringBuilder(parts[0]);
		if(parts.length > 1){
			a.append(" ");
			for(int k = 1; k < parts.length; k++) a.append(parts[k]);
		}
		this.author = a.toString().toUpperCase();

		String[] after = s.substring(m.end()).trim().split(",");
		if(after.length > 0 && after[0].trim().length() > 0) this.source = after[0].trim();
		if(after.length > 1){
			Matcher v = Pattern.compile("^\\s*(\\w+)").matcher(after[1]);
			if(v.find() && !after[1].trim().startsWith("p")) this.volume = v.group(1);
		}
		Matcher p = Pattern.compile("\\bpp?\\.\\s*(\\w+)").matcher(s.substring(m.end()));
		if(p.find()) this.page = p.group(1);
	}

	/**
	 * The reference in the WoS CR form, or null if it has no author or no four-digit year. A
	 * journal co-citation network (jca) also needs the source.
	 */
	public static String parseWOSCR(String cr, NetworkType networkType){
		CitedRef r = new CitedRef(cr);
		if(!r.IsValid()) return null;
		if(networkType != null && networkType.jca && r.source.length() == 0) return null;
		return r.toCR();
	}

	/**
	 * A reference is valid with an author and a four-digit year.
	 */
	public boolean IsValid(){
		return author != null && author.length() > 0 && year != null && YEAR.matcher(year).matches();
	}

	/**
	 * The reference in the WoS CR form; parts that are not known are left out, and a missing
	 * author is written [Anonymous]. "" if there is neither author nor year.
	 */
	public String toCR(){
		if(author.length() == 0 && year.length() == 0) return "";
		StringBuilder b = new StringBuilder(author.length() > 0 ? author : "[Anonymous]");
		if(year.length() > 0) b.append(", ").append(year);
		if(source.length() > 0) b.append(", ").append(source);
		if(volume.length() > 0) b.append(", V").append(volume);
		if(page.length() > 0) b.append(", P").append(page);
		if(doi.length() > 0) b.append(", DOI ").append(doi);
		return b.toString();
	}

	@Override
	public String toString(){
		return toCR();
	}

	/**
	 * The text the reference was read from, or its CR form if it was built with the setters.
	 */
	public String getRef(){
		return ref.length() > 0 ? ref : toCR();
	}

	public String getAuthorName(){
		return author;
	}

	/**
	 * The author without the initials: "VAN ECK NJ" gives "VAN ECK".
	 */
	public String getAuthorLastname(){
		String a = author.trim();
		int space = a.lastIndexOf(' ');
		return (space > 0) ? a.substring(0, space) : a;
	}

	public String getBibCode(){
		return bibcode;
	}

	public String getDOI(){
		return doi;
	}

	public void setDOI(String d){
		this.doi = d;
	}

	public String getYear(){
		return year;
	}

	public void setYear(String y){
		this.year = y;
	}

	public String getSource(){
		return source;
	}

	public void setSource(String s){
		this.source = s;
	}

	public String getVolume(){
		return volume;
	}

	public void setVolume(String v){
		this.volume = v;
	}

	public String getPage(){
		return page;
	}

	public void setPage(String p){
		this.page = p;
	}

	public void setAuthor(String a){
		this.author = a;
	}

	public void setTitle(String t){
		this.title = t;
	}
}
