package solvenor.io.data.wos.isi;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Splits the author addresses of a WoS C1 field into institutions and countries. Each address
 * ends with a period, may start with the authors in brackets and ends with the country, for
 * example "[Doe, J; Roe, R] Drexel Univ, Coll Comp, Philadelphia, PA 19104 USA." gives the
 * institution "Drexel Univ" and the country "USA".
 */
public class C1Parser {

	ArrayList<String> institutions = new ArrayList<String>();
	ArrayList<String> countries = new ArrayList<String>();

	public C1Parser(String c1){
		Set<String> orgs = new LinkedHashSet<String>();
		Set<String> nations = new LinkedHashSet<String>();
		// an address ends at a period followed by white space or the end of the text
		for(String address : c1.split("\\.(\\s+|$)")){
			address = address.trim();
			if(address.startsWith("[")){
				int close = address.indexOf("]");
				address = (close > 0) ? address.substring(close + 1).trim() : "";
			}
			if(address.length() == 0) continue;
			String[] items = address.split(",");
			String org = items[0].trim().replaceAll("\\s+", " ");
			if(org.length() > 0) orgs.add(org);
			if(items.length > 1){
				String country = items[items.length - 1].trim().replaceAll("\\s+", " ");
				// US addresses end with the state and zip code: "PA 19104 USA"
				if(country.endsWith("USA")) country = "USA";
				if(country.length() > 0) nations.add(country.toUpperCase());
			}
		}
		institutions.addAll(orgs);
		countries.addAll(nations);
	}

	/**
	 * The distinct institutions, the first item of each address, in order of appearance.
	 */
	public ArrayList<String> getInstitutionsNames(){
		return institutions;
	}

	/**
	 * The distinct countries, the last item of each address in upper case, in order of
	 * appearance.
	 */
	public ArrayList<String> getCountryNames(){
		return countries;
	}
}
