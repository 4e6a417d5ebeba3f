package solvenor.io.data.pubmed;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import edu.rendanor.solvenor.entity.Article;
import solvenor.network.Node;

/**
 * Looks up the nodes of a network (cited references) in PubMed with NCBI's E-utilities: ESearch
 * finds the PMID of a reference from its first author, year, volume and first page, EFetch gives
 * the publication types and the MeSH headings of the found articles. Each found node gets its
 * publication type, its PubMed page as URL and its major and minor MeSH terms. Requests are
 * spaced by a third of a second, as NCBI asks.
 */
public class PubMed implements Runnable {

	public static String EUTILS = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/";

	ArrayList<Node> nodes;
	ArrayList<Node> recordList = new ArrayList<Node>();
	volatile boolean completed = false;

	public PubMed(ArrayList<Node> nodes) {
		this.nodes = nodes;
	}

	public boolean isCompleted() {
		return completed;
	}

	/**
	 * @return the nodes that were found in PubMed
	 */
	public ArrayList<Node> getRecordList() {
		return recordList;
	}

	public void run() {
		try {
			Map<String, Node> byPMID = new HashMap<String, Node>();
			for (Node n : nodes) {
				Article a = n.getArticle();
				if (a == null) {
					continue;
				}
				String pmid = a.getPM();
				if (pmid.length() == 0) {
					String term = searchTerm(a);
					if (term == null) {
						continue;
					}
					try {
						pmid = search(term);
					} catch (InterruptedException e) {
						throw e;
					} catch (Exception e) {
						System.err.println("PubMed: " + e.getMessage());
						continue;
					}
				}
				if (pmid != null && pmid.length() > 0) {
					byPMID.put(pmid, n);
				}
			}
			ArrayList<String> ids = new ArrayList<String>(byPMID.keySet());
			for (int i = 0; i < ids.size(); i += 200) {
				String idList = String.join(",", ids.subList(i, Math.min(ids.size(), i + 200)));
				Document doc;
				try {
					doc = get(EUTILS + "efetch.fcgi?db=pubmed&retmode=xml&id=" + idList);
				} catch (InterruptedException e) {
					throw e;
				} catch (Exception e) {
					System.err.println("PubMed: " + e.getMessage());
					continue;
				}
				NodeList articles = doc.getElementsByTagName("PubmedArticle");
				for (int k = 0; k < articles.getLength(); k++) {
					Element e = (Element) articles.item(k);
					String pmid = e.getElementsByTagName("PMID").item(0).getTextContent().trim();
					Node n = byPMID.get(pmid);
					if (n != null) {
						touchUp(n, pmid, e);
						recordList.add(n);
					}
				}
			}
		} catch (Exception e) {
			System.err.println("PubMed: " + e.getMessage());
		} finally {
			completed = true;
		}
	}

	/**
	 * "SMALL H[au] AND 1973[dp] AND 24[vi] AND 265[pg]", or null when the reference has no
	 * author or year.
	 */
	static String searchTerm(Article a) {
		String au = a.getAU();
		if (au == null || au.trim().length() == 0 || a.getPY() <= 0) {
			return null;
		}
		StringBuilder t = new StringBuilder(au.trim() + "[au] AND " + a.getPY() + "[dp]");
		if (a.getVL() != null && a.getVL().trim().length() > 0) {
			t.append(" AND " + a.getVL().trim() + "[vi]");
		}
		if (a.getBP() != null && a.getBP().trim().length() > 0) {
			t.append(" AND " + a.getBP().trim() + "[pg]");
		}
		return t.toString();
	}

	/**
	 * @return the PMID when the term finds exactly one article, otherwise null
	 */
	static String search(String term) throws Exception {
		Document doc = get(EUTILS + "esearch.fcgi?db=pubmed&retmax=2&term=" + URLEncoder.encode(term, "UTF-8"));
		NodeList ids = doc.getElementsByTagName("Id");
		return ids.getLength() == 1 ? ids.item(0).getTextContent().trim() : null;
	}

	static void touchUp(Node n, String pmid, Element article) {
		PublicationType pt = new PublicationType();
		NodeList types = article.getElementsByTagName("PublicationType");
		for (int i = 0; i < types.getLength(); i++) {
			pt.setType(types.item(i).getTextContent().trim());
		}
		n.setPT(pt);
		n.setURL("http://www.ncbi.nlm.nih.gov/pubmed/" + pmid);

		n.MeshMajor = new TreeSet<String>();
		n.MeshMinor = new TreeSet<String>();
		NodeList headings = article.getElementsByTagName("MeshHeading");
		for (int i = 0; i < headings.getLength(); i++) {
			Element h = (Element) headings.item(i);
			Element d = (Element) h.getElementsByTagName("DescriptorName").item(0);
			if (d == null) {
				continue;
			}
			// a heading is major when its descriptor or one of its qualifiers is
			boolean major = "Y".equals(d.getAttribute("MajorTopicYN"));
			NodeList qualifiers = h.getElementsByTagName("QualifierName");
			for (int q = 0; q < qualifiers.getLength(); q++) {
				if ("Y".equals(((Element) qualifiers.item(q)).getAttribute("MajorTopicYN"))) {
					major = true;
				}
			}
			(major ? n.MeshMajor : n.MeshMinor).add(d.getTextContent().trim());
		}
	}

	static long lastRequest = 0;

	/**
	 * Fetches and parses an E-utilities answer, at most three requests a second.
	 */
	static synchronized Document get(String url) throws Exception {
		long wait = lastRequest + 334 - System.currentTimeMillis();
		if (wait > 0) {
			Thread.sleep(wait);
		}
		lastRequest = System.currentTimeMillis();
		URLConnection c = new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(60000);
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		db.setEntityResolver((publicId, systemId) -> new InputSource(new java.io.StringReader("")));
		try (InputStream in = c.getInputStream()) {
			return db.parse(in);
		}
	}
}
