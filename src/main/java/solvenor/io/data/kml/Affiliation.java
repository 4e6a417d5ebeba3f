package solvenor.io.data.kml;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * The affiliations of one record: the addresses of its C1 field, e.g.
 * "[Doe, J] Drexel Univ, Coll Comp &amp; Informat, Philadelphia, PA 19104 USA. [Roe, R] Univ
 * Oxford, Dept Stat, Oxford OX1 3TG, England." Each address gives an institution (its first part),
 * a city and a country. Places are looked up with the Yahoo! geocoding web service when a map is
 * made (geocode()), once per place.
 */
public class Affiliation {

	/** The geocoding request; the place ("Philadelphia, PA, USA") is appended URL-encoded. */
	public static String GEOCODER = "http://local.yahooapis.com/MapsService/V1/geocode?appid=YahooDemo&location=";

	/** Places already looked up: place to {latitude, longitude}, or null when not found. */
	static Map<String, double[]> geocodes = new HashMap<String, double[]>();

	/**
	 * One address of the record.
	 */
	public static class Institution {
		public String name;
		public String city;
		public String country;
		/** the place that is geocoded: city and country, with the state for the USA */
		public String place;
		public double latitude, longitude;
		public boolean located = false;

		public String key() {
			return name + ", " + country;
		}
	}

	ArrayList<Institution> institutions = new ArrayList<Institution>();

	public Affiliation(String c1) {
		// one address per line (WoS records), or several on a line: "[authors] address.
		// [authors] address." or "address. address."
		ArrayList<String> addresses = new ArrayList<String>();
		for (String line : c1.split("\n")) {
			line = line.trim();
			addresses.addAll(java.util.Arrays.asList(line.indexOf('[') >= 0 ? line.split("\\s*(?=\\[)") : line.split("(?<=\\.)\\s+|;\\s*")));
		}
		for (String a : addresses) {
			a = a.trim();
			if (a.startsWith("[")) {
				int close = a.indexOf(']');
				a = close > 0 ? a.substring(close + 1).trim() : a;
			}
			while (a.endsWith(".") || a.endsWith(";")) {
				a = a.substring(0, a.length() - 1).trim();
			}
			if (a.length() == 0) {
				continue;
			}
			String[] parts = a.split(",");
			Institution in = new Institution();
			in.name = parts[0].trim();
			String last = parts[parts.length - 1].trim();
			String state = "";
			if (last.endsWith("USA")) {
				// "PA 19104 USA": state and zip code before the country
				in.country = "USA";
				String[] s = last.split("\\s+");
				if (s.length > 1 && s[0].matches("[A-Z]{2}")) {
					state = s[0];
				}
			} else {
				in.country = withoutCodes(last);
			}
			// "Univ X, Japan" names no city
			in.city = parts.length > 2 ? withoutCodes(parts[parts.length - 2].trim()) : "";
			in.place = (in.city.length() > 0 ? in.city + ", " : "") + (state.length() > 0 ? state + ", " : "") + in.country;
			if (in.name.length() > 0) {
				institutions.add(in);
			}
		}
	}

	/** drops postal codes: the words that hold a digit ("Oxford OX1 3TG" gives "Oxford") */
	static String withoutCodes(String s) {
		StringBuilder b = new StringBuilder();
		for (String w : s.split("\\s+")) {
			if (!w.matches(".*\\d.*") && w.length() > 0) {
				if (b.length() > 0) {
					b.append(' ');
				}
				b.append(w);
			}
		}
		return b.toString();
	}

	public ArrayList<Institution> getInstitutions() {
		return institutions;
	}

	/**
	 * Looks up the coordinates of the institutions' places that are not located yet.
	 */
	public void geocode() {
		for (Institution in : institutions) {
			if (in.located) {
				continue;
			}
			double[] ll = lookUp(in.place);
			if (ll != null) {
				in.latitude = ll[0];
				in.longitude = ll[1];
				in.located = true;
			}
		}
	}

	/**
	 * @return {latitude, longitude} of the first result of the geocoding service, or null
	 */
	static synchronized double[] lookUp(String place) {
		if (geocodes.containsKey(place)) {
			return geocodes.get(place);
		}
		double[] ll = null;
		try {
			URLConnection c = new URL(GEOCODER + URLEncoder.encode(place, "UTF-8")).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(10000);
			try (InputStream in = c.getInputStream()) {
				DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
				f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				f.setExpandEntityReferences(false);
				Document doc = f.newDocumentBuilder().parse(in);
				NodeList lat = doc.getElementsByTagName("Latitude");
				NodeList lon = doc.getElementsByTagName("Longitude");
				if (lat.getLength() > 0 && lon.getLength() > 0) {
					ll = new double[] { Double.parseDouble(lat.item(0).getTextContent().trim()),
							Double.parseDouble(lon.item(0).getTextContent().trim()) };
				}
			}
		} catch (Exception e) {
			System.err.println("Affiliation: no location for " + place + ": " + e.getMessage());
		}
		geocodes.put(place, ll);
		return ll;
	}

	/**
	 * Writes affiliations.kml into the folder: one placemark per institution (with the number of
	 * records that name it) and, in a folder "Collaborations", a line between every two
	 * institutions that share a record. Institutions whose place is not found are left out.
	 */
	public static void exportKML(String home, ArrayList<Affiliation> affiliations) {
		if (affiliations == null || affiliations.isEmpty()) {
			message("No affiliations to export. Run an analysis with GeoEncoding on first.");
			return;
		}
		Map<String, Institution> places = new LinkedHashMap<String, Institution>();
		Map<String, Integer> counts = new HashMap<String, Integer>();
		Map<String, Integer> links = new LinkedHashMap<String, Integer>();
		for (Affiliation a : affiliations) {
			a.geocode();
			ArrayList<String> inRecord = new ArrayList<String>();
			for (Institution in : a.institutions) {
				if (!in.located) {
					continue;
				}
				String key = in.key();
				if (inRecord.contains(key)) {
					continue;
				}
				inRecord.add(key);
				if (!places.containsKey(key)) {
					places.put(key, in);
				}
				counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
			}
			// a pair is keyed in name order, so A-B and B-A are one collaboration
			Collections.sort(inRecord);
			for (int i = 0; i < inRecord.size(); i++) {
				for (int j = i + 1; j < inRecord.size(); j++) {
					String link = inRecord.get(i) + "\t" + inRecord.get(j);
					links.put(link, links.containsKey(link) ? links.get(link) + 1 : 1);
				}
			}
		}

		File out = new File(home, "affiliations.kml");
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"))) {
			bw.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			bw.write("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n<Document>\n");
			bw.write("<name>SolveNor: Affiliations</name>\n");
			bw.write("<Style id=\"institution\"><IconStyle><scale>1.0</scale></IconStyle><LabelStyle><scale>0.8</scale></LabelStyle></Style>\n");
			bw.write("<Style id=\"collaboration\"><LineStyle><color>ff0000ff</color><width>2</width></LineStyle></Style>\n");
			bw.write("<Folder>\n<name>Institutions</name>\n");
			for (Map.Entry<String, Institution> e : places.entrySet()) {
				Institution in = e.getValue();
				bw.write("<Placemark>\n");
				bw.write("  <name>" + xml(in.name) + "</name>\n");
				bw.write("  <description>" + xml(in.place) + ": " + counts.get(e.getKey()) + " record(s)</description>\n");
				bw.write("  <styleUrl>#institution</styleUrl>\n");
				bw.write("  <Point><coordinates>" + in.longitude + "," + in.latitude + ",0</coordinates></Point>\n");
				bw.write("</Placemark>\n");
			}
			bw.write("</Folder>\n<Folder>\n<name>Collaborations</name>\n");
			for (Map.Entry<String, Integer> e : links.entrySet()) {
				String[] k = e.getKey().split("\t");
				Institution a = places.get(k[0]);
				Institution b = places.get(k[1]);
				bw.write("<Placemark>\n");
				bw.write("  <name>" + xml(a.name + " - " + b.name) + "</name>\n");
				bw.write("  <description>" + e.getValue() + " record(s)</description>\n");
				bw.write("  <styleUrl>#collaboration</styleUrl>\n");
				bw.write("  <LineString><tessellate>1</tessellate><coordinates>" + a.longitude + "," + a.latitude + ",0 "
						+ b.longitude + "," + b.latitude + ",0</coordinates></LineString>\n");
				bw.write("</Placemark>\n");
			}
			bw.write("</Folder>\n</Document>\n</kml>\n");
		} catch (IOException e) {
			message("Unable to write " + out.getAbsolutePath() + ": " + e.getMessage());
			return;
		}
		message(places.size() + " institutions and " + links.size() + " collaborations are saved in\n" + out.getAbsolutePath()
				+ "\nOpen it with Google Earth.");
	}

	static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static void message(final String text) {
		System.err.println(text);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JOptionPane.showMessageDialog(null, text);
			}
		});
	}
}
