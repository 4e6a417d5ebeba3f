package solvenor.io.data.xml.parsers;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Small DOM helpers shared by the XML converters of this package.
 */
class XMLRecords {

	static Document parse(File f) throws Exception {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setNamespaceAware(true);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// DTDs named by the files are not fetched
		db.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		return db.parse(f);
	}

	/** the elements of the given local name below e, in document order */
	static ArrayList<Element> all(Element e, String name) {
		ArrayList<Element> list = new ArrayList<Element>();
		NodeList l = e.getElementsByTagNameNS("*", name);
		for (int i = 0; i < l.getLength(); i++) {
			list.add((Element) l.item(i));
		}
		return list;
	}

	/** the text of the first element of the given local name below e, "" when there is none */
	static String text(Element e, String name) {
		NodeList l = e.getElementsByTagNameNS("*", name);
		return l.getLength() > 0 ? l.item(0).getTextContent().replaceAll("\\s+", " ").trim() : "";
	}

	/** the texts of all the elements of the given local name below e */
	static ArrayList<String> texts(Element e, String name) {
		ArrayList<String> list = new ArrayList<String>();
		for (Element x : all(e, name)) {
			String t = x.getTextContent().replaceAll("\\s+", " ").trim();
			if (t.length() > 0) {
				list.add(t);
			}
		}
		return list;
	}

	/** the first child element of the given local name, or null */
	static Element child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				return (Element) n;
			}
		}
		return null;
	}
}
