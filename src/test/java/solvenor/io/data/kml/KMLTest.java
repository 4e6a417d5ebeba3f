package solvenor.io.data.kml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpServer;

/**
 * Geographical &gt; Generate Google Earth Maps (KML): the addresses of WoS records become a KML
 * file with one placemark per institution. The geocoding service is played by a server on the
 * loopback address that answers as Yahoo!'s geocoder does.
 */
public class KMLTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	HttpServer server;
	String geocoder;
	List<String> asked = new ArrayList<String>();

	@Before
	public void startGeocoder() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/geocode", exchange -> {
			String q = exchange.getRequestURI().getRawQuery();
			String place = URLDecoder.decode(q.substring(q.indexOf("location=") + 9), "UTF-8");
			asked.add(place);
			String lat = "0", lon = "0";
			if (place.startsWith("Philadelphia")) { lat = "39.95"; lon = "-75.16"; }
			if (place.startsWith("Oxford")) { lat = "51.75"; lon = "-1.25"; }
			if (place.startsWith("Tokyo")) { lat = "35.68"; lon = "139.69"; }
			byte[] body = ("<?xml version=\"1.0\"?><ResultSet><Result precision=\"city\"><Latitude>" + lat
					+ "</Latitude><Longitude>" + lon + "</Longitude></Result></ResultSet>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		geocoder = Affiliation.GEOCODER;
		Affiliation.GEOCODER = "http://127.0.0.1:" + server.getAddress().getPort() + "/geocode?appid=YahooDemo&location=";
		Affiliation.geocodes.clear();
	}

	@After
	public void stopGeocoder() {
		Affiliation.GEOCODER = geocoder;
		server.stop(0);
	}

	@Test
	public void affiliationsOfRecordsBecomeOnePlacemarkPerInstitution() throws Exception {
		File dir = tmp.newFolder("data");
		Files.copy(new File(getClass().getResource("/data/kml/download_geo.txt").toURI()).toPath(), new File(dir, "download_geo.txt").toPath());

		Thread t = new Thread(() -> new Main());
		t.start();
		long end = System.currentTimeMillis() + 30000;
		while (t.isAlive() && System.currentTimeMillis() < end) {
			for (Window w : Window.getWindows()) {
				final JFileChooser fc = w instanceof JDialog && w.isShowing() ? find((Container) w) : null;
				if (fc != null) {
					SwingUtilities.invokeAndWait(() -> {
						fc.setSelectedFile(dir);
						fc.approveSelection();
					});
				}
			}
			Thread.sleep(50);
		}
		t.join(1000);

		File kml = new File(dir, "affiliations.kml");
		assertTrue(kml.exists());
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(kml);
		NodeList folders = doc.getElementsByTagName("Folder");
		NodeList institutions = ((Element) folders.item(0)).getElementsByTagName("Placemark");
		assertEquals(3, institutions.getLength());
		assertEquals("Drexel Univ", ((Element) institutions.item(0)).getElementsByTagName("name").item(0).getTextContent());
		assertEquals("-75.16,39.95,0", ((Element) institutions.item(0)).getElementsByTagName("coordinates").item(0).getTextContent());
		// Drexel is named by two records
		assertTrue(((Element) institutions.item(0)).getElementsByTagName("description").item(0).getTextContent().contains("2 record"));
		// the two records that name Drexel and Oxford, in either order, give one line between them
		NodeList lines = ((Element) folders.item(1)).getElementsByTagName("Placemark");
		assertEquals(1, lines.getLength());
		assertEquals("2 record(s)", ((Element) lines.item(0)).getElementsByTagName("description").item(0).getTextContent());
		// each place is looked up once, with the state for the USA
		assertEquals(3, asked.size());
		assertTrue(asked.contains("Philadelphia, PA, USA"));
		assertTrue(asked.contains("Oxford, England"));
	}

	static JFileChooser find(Container c) {
		for (Component x : c.getComponents()) {
			if (x instanceof JFileChooser) {
				return (JFileChooser) x;
			}
			if (x instanceof Container) {
				JFileChooser f = find((Container) x);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}
}
