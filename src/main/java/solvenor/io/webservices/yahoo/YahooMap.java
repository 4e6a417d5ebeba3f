package solvenor.io.webservices.yahoo;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import solvenor.io.data.kml.Affiliation;
import solvenor.io.data.kml.Affiliation.Institution;

/**
 * Thematic maps: a web page (yahoomap.html) that shows the institutions of the collected
 * affiliations as markers on a Yahoo! map (AJAX Maps API), each labelled with its number of
 * records.
 */
public class YahooMap {

	public static String API = "http://api.maps.yahoo.com/ajaxymap?v=3.8&appid=YahooDemo";

	/**
	 * Writes yahoomap.html into the folder.
	 *
	 * @param width width of the map in pixels
	 * @param height height of the map in pixels
	 * @param latitude center of the map; with longitude 0 and latitude 0 the map is centered on
	 *            the markers
	 * @param longitude center of the map
	 * @param zoom Yahoo! zoom level, 1 (street) to 17 (world)
	 */
	public static void createAJAXMapHTML(ArrayList<Affiliation> affiliations, int width, int height, float latitude, float longitude,
			int zoom, String home) {
		Map<String, Institution> places = new LinkedHashMap<String, Institution>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		if (affiliations != null) {
			for (Affiliation a : affiliations) {
				a.geocode();
				for (Institution in : a.getInstitutions()) {
					if (!in.located) {
						continue;
					}
					String key = in.key();
					if (!places.containsKey(key)) {
						places.put(key, in);
					}
					counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
				}
			}
		}
		double lat = latitude, lon = longitude;
		if (latitude == 0 && longitude == 0 && !places.isEmpty()) {
			lat = 0;
			lon = 0;
			for (Institution in : places.values()) {
				lat += in.latitude;
				lon += in.longitude;
			}
			lat /= places.size();
			lon /= places.size();
		}

		File out = new File(home, "yahoomap.html");
		try (BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(out), "UTF-8"))) {
			bw.write("<html>\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n");
			bw.write("<title>SolveNor: Thematic Map</title>\n");
			bw.write("<script type=\"text/javascript\" src=\"" + API + "\"></script>\n");
			bw.write("<style type=\"text/css\">#map{height:" + height + "px;width:" + width + "px;}</style>\n");
			bw.write("</head>\n<body>\n<div id=\"map\"></div>\n");
			bw.write("<script type=\"text/javascript\">\n");
			bw.write("var map = new YMap(document.getElementById('map'));\n");
			bw.write("map.addTypeControl();\nmap.addZoomLong();\nmap.addPanControl();\n");
			bw.write("map.setMapType(YAHOO_MAP_REG);\n");
			bw.write("map.drawZoomAndCenter(new YGeoPoint(" + lat + ", " + lon + "), " + zoom + ");\n");
			for (Map.Entry<String, Institution> e : places.entrySet()) {
				Institution in = e.getValue();
				bw.write("var m = new YMarker(new YGeoPoint(" + in.latitude + ", " + in.longitude + "));\n");
				bw.write("m.addAutoExpand(\"" + js(in.name) + " (" + counts.get(e.getKey()) + ")\");\n");
				bw.write("map.addOverlay(m);\n");
			}
			bw.write("</script>\n</body>\n</html>\n");
		} catch (IOException e) {
			System.err.println("YahooMap: " + e.getMessage());
		}
	}

	static String js(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\x3c");
	}

	/**
	 * Opens the page in the default browser.
	 */
	public static void openNewBrowserWindow(URL url) throws Exception {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			throw new IOException("No browser can be started from here. Open " + url + " yourself.");
		}
		Desktop.getDesktop().browse(url.toURI());
	}
}
