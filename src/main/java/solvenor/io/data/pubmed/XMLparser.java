/*
 * Converts a PubMed article-set XML file into a list of WOSRec records. convertXML2WOS parses the
 * file into a DOM, using a builder whose entity resolver supplies empty input. parseDomToPubMed
 * then checks the root element and passes each PubmedArticle to parseSingleArticle. That method
 * reads the citation id, journal, pages, DOI, abstract, authors, affiliations, language, keywords
 * and MeSH headings into one record. The lookup helpers examine only direct children and return
 * the first match. The builder and the last parsed document are kept in fields and reused across
 * calls.
 */
package solvenor.io.data.pubmed;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.WOSRec;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XMLparser  
{
	
	// URLs
	final String eutilsURL = "http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?";
	
	// General Tags
	static final String ARTICLE_SET = "PubmedArticleSet";
	/**
	 * Tag names are compared exactly and case-sensitively with DOM node names.
	 */
	static final String PUBMED_ARTICLE = "PubmedArticle";
	static final String MEDLINE_CITATION = "MedlineCitation";
	static final String PUB_DATE = "PubDate";
	static final String YEAR = "Year";
	
	// Article Tags
	static final String ARTICLE = "Article";
	static final String TITLE = "ArticleTitle";
	
	// Abstract Tags
	static final String ABSTRACT = "Abstract";
	static final String ABSTRACT_TEXT = "AbstractText";
	
	// Journal Tags
	static final String JOURNAL = "Journal";
	static final String JOURNAL_TITLE = "Title";
	static final String JOURNAL_ISSUE = "JournalIssue";
	static final String VOLUME = "Volume";
	static final String ISSUE = "Issue";
	
	static final String PMID = "PMID";
	static final String PAGINATION = "Pagination";
	static final String MEDLINE_PGN = "MedlinePgn";
	
	// DOI tags
	static final String DOI = "ELocationID";
	
	
	// Author tags
	static final String AUTHOR_LIST = "AuthorList";
	static final String AUTHOR = "Author";
	static final String LASTNAME = "LastName";
	static final String FORENAME = "ForeName";
	static final String AFFILIATION_INFO = "AffiliationInfo";
	static final String AFFILIATION = "Affiliation";
	
	// Keyword tags
	static final String KEYWORD_LIST = "KeywordList";
	static final String KEYWORD = "Keyword";

	/**
	 * Created once in the constructor and reused by every convertXML2WOS call; they stay null if
	 * creation throws.
	 */
	DocumentBuilderFactory dbFactory;
	DocumentBuilder dBuilder;
	/**
	 * Holds the document from the most recent parse.
	 */
	Document xml;

	public XMLparser()
	{
		try
		{
			dbFactory = DocumentBuilderFactory.newInstance();
			dBuilder = dbFactory.newDocumentBuilder();
			// Never fetch external DTDs or entities referenced by the document
			dBuilder.setEntityResolver(new EntityResolver()
			{
				public InputSource resolveEntity(String publicId, String systemId)
				{
					// Every external entity, including a DOCTYPE's DTD, resolves to empty text.
					// Parsing therefore reads only the given file.
					return new InputSource(new StringReader(""));
				}
			});
		} catch (Exception e)
		{
			System.err.println("XMLParser(60): " + e.getMessage());
		}
	}

	public ArrayList<WOSRec> convertXML2WOS(File xmlFile)
	{
		// This empty list is returned unchanged when the file cannot be parsed or its root is not
		// an article set.
		ArrayList<WOSRec> records = new ArrayList<WOSRec>(2);
		try
		{
			xml = dBuilder.parse(xmlFile);
			// A NumberFormatException or NullPointerException from a malformed article is not
			// caught here, so it reaches the caller instead of returning a partial list.
			records = parseDomToPubMed( xml );
		} catch (XMLParseException | SAXException | IOException  e)
		{
			System.err.println("XMLparser(73): " + e.getMessage());
		}
		return records;
	}

	public static void main(String[] args)
	{
		new XMLparser();
	}

	// Parse the DOM to convert it to our generic format (WOS)
	private ArrayList<WOSRec> parseDomToPubMed(Document doc) 
		throws XMLParseException
	{
		ArrayList<WOSRec> records = new ArrayList<WOSRec>(56);
		
		Element rootEl = doc.getDocumentElement();
		// A wrong root name rejects the whole document. convertXML2WOS reports this and returns an
		// empty list.
		if (rootEl == null || !rootEl.getNodeName().equals(ARTICLE_SET))
		{
			throw new XMLParseException("This does not look like an NCBI article set document");
		}
		ArrayList<Element> pubmedArticleElements = getChildrenByName(rootEl, PUBMED_ARTICLE);
		if (pubmedArticleElements.size() == 0)
		{
			return records;
		}
		
		// An article that fails with XMLParseException is reported by its PMID and skipped. If
		// that article has no MedlineCitation, it is reported without a PMID and skipped.
		for (Element pubmedArticle : pubmedArticleElements)
		{
			try
			{
				// One bad article is reported and skipped, and the remaining articles are still
				// parsed.
				WOSRec rec = parseSingleArticle(pubmedArticle);
				if (rec != null)
				records.add(rec);
			}
			catch (XMLParseException ex)
			{
				// Look up the PMID again from the article element
				// in order to write out the error message.
				Element medlineCitationEl = getChildByName(pubmedArticle, "MedlineCitation");
				if (medlineCitationEl == null)
				{
					System.err.println("XMLparser(118): Could not find medline citation element");
					continue;
				}
				Element idEl = getChildByName(medlineCitationEl, PMID);
				String idStr = getTextContent(idEl);
				System.err.println("XMLparser(118): Errors occurred when parsing " + idStr);
			}
		}
		return records;
	}

	/**
	 * Parses a single article element into a WOSRec instance
	 * 
	 * @throws XMLParseException if the article has no medline citation element
	 */
	private WOSRec parseSingleArticle(Element pubmedArticleEl) throws XMLParseException
	{
		WOSRec rec = new WOSRec();
		Element medlineCitationEl = getChildByName(pubmedArticleEl, MEDLINE_CITATION);
		if (medlineCitationEl == null)
		{
			throw new XMLParseException("Could not find medline citation element");
		}
		
		// Get the PMID. The PMID has to be valid so if conversion fails we run into an error
		Element idEl = getChildByName(medlineCitationEl, PMID);
		String idStr = getTextContent(idEl);
		// Used only to validate the id. A non-numeric or empty PMID throws NumberFormatException,
		// which no catch in this class handles, so the whole conversion stops.
		Integer.parseInt(idStr);
		// The UT field holds the prefixed id; for example, 12345 becomes "PMID:12345".
		rec.setUT("PMID:" + idStr);
		
		// Get volume
		Element articleEl = getChildByName(medlineCitationEl, ARTICLE);
		// Article, Journal and JournalIssue must exist. getChildByName calls a method on its
		// element argument, so a missing parent raises NullPointerException.
		Element journalEl = getChildByName(articleEl, JOURNAL);
		Element journalIssueEl = getChildByName(journalEl, JOURNAL_ISSUE);
		Element journalVolumeEl = getChildByName(journalIssueEl, VOLUME);
		Element issueEl = getChildByName(journalIssueEl, ISSUE);
		// "?" marks a missing Volume or Issue element. An element that exists but has no text
		// gives null instead.
		String volume = "?";
		if (journalVolumeEl != null)
		{
			volume = getTextContent(journalVolumeEl);
		}
		rec.setVL(volume);
		
		// Get issue
		String issue = "?";
		if (issueEl != null)
		{
			issue = getTextContent(issueEl);
		}
		rec.setIS(issue);
		
		// Get year of publication
		Element pubDateEl = getChildByName(journalIssueEl, PUB_DATE);
		Element yearEl = getChildByName(pubDateEl, YEAR);
		// -1 means there is no Year element, but PubDate itself must exist. A non-numeric Year
		// throws NumberFormatException.
		Integer year = -1;
		if (yearEl != null)
		{
			year = Integer.parseInt(getTextContent(yearEl));
		}
		rec.setPY(String.valueOf(year));
		
		// Get journal name
		Element journalTitleEl = getChildByName(journalEl, JOURNAL_TITLE);
		// Journal Title must exist and have text; a null title is stored as is.
		String journalTitle = getTextContent(journalTitleEl);
		rec.setSource(journalTitle);
		
		// Get ISSN (if available)
		Element issnEl = getChildByName(journalEl, "ISSN");
		if (issnEl != null)
		{
			String issn = getTextContent(issnEl);
			rec.setSN(issn);
		}
		
		// Get J9 and JI
		Element J9El = getChildByName(journalEl, "ISOAbbreviation");
		if (J9El != null)
		{
			String j9 = getTextContent(J9El);
			// J9 is the ISO abbreviation with dots removed, while JI keeps them. For example,
			// "Proc. Natl. Acad." gives "Proc Natl Acad".
			rec.setJ9(j9.replaceAll("\\.", ""));
			rec.setJI(j9);
		}
		
		// Get title of the article
		Element articleTitleEl = getChildByName(articleEl, TITLE);
		String title = getTextContent(articleTitleEl);
		// Tabs become spaces, square brackets are removed and one trailing period is dropped. For
		// example, "[Some title]." becomes "Some title". ArticleTitle must have text, or replace
		// throws.
		title = title.replace("\t", " ");
		title = title.replaceAll("[\\[\\]]", ""); 
		if (title.endsWith(".")) title = title.substring(0, (title.length()-1));
		rec.setTitle(title);
		
		// Get page
		Element paginationEl = getChildByName(articleEl, PAGINATION);
		if (paginationEl != null)
		{
			Element medlinePgnEl = getChildByName(paginationEl, MEDLINE_PGN);
			String pages = medlinePgnEl == null ? null : getTextContent(medlinePgnEl);
			if (pages != null)
			{
				String[] pageParts = pages.split("-");
				// A single page, or a range with more than one dash, sets no page fields.
				if (pageParts.length == 2)
				{
					try
					{
						int beginPage = Integer.parseInt(pageParts[0]);
						int endPage = Integer.parseInt(pageParts[1]);
						if(endPage < beginPage)
						{
							// Expands an abbreviated end page using the start page's leading
							// digits. For "123-8", this gives "12" + "8" = 128, so PG is 128 - 123
							// + 1 = 6, while EP keeps the raw "8".
							endPage = Integer.parseInt(pageParts[0].substring(0, (pageParts[0].length()-pageParts[1].length())) + 
									pageParts[1]);
						}
						int total_pages = endPage-beginPage +1;
						rec.setBP(pageParts[0]);
						rec.setEP(pageParts[1]);
						rec.setPG(String.valueOf(total_pages));
						
					} catch (NumberFormatException e)
					{
						// Non-numeric parts, such as "e12-e19", keep both parts as given and store
						// the whole range text as PG.
						rec.setBP(pageParts[0]);
						rec.setEP(pageParts[1]);
						rec.setPG(String.valueOf(pages));
					}
				}
			}
		}
		
		// Get DOI
		Element doiEl = getChildByName(articleEl, DOI);
		// Only the first ELocationID is checked. If it is not a doi, DI is not set even when a
		// later one is.
		if (doiEl != null 
				&& doiEl.getAttribute("EIdType").equals("doi"))
		{
			rec.setDI(getTextContent(doiEl));
		}
		
		// Get abstract
		Element abstractEl = getChildByName(articleEl, ABSTRACT);
		StringBuilder absStr = new StringBuilder();
		if (abstractEl != null)
		{
			NodeList abstractChildren = abstractEl.getChildNodes();
			// AbstractText sections are joined with no separator, so "A." and "B." become "A.B.".
			for (int i = 0; i < abstractChildren.getLength(); i++)
			{
				Node child = abstractChildren.item(i);
				if (child.getNodeType() != Node.ELEMENT_NODE
						|| !child.getNodeName().equals(ABSTRACT_TEXT))
				{
					continue;
				}
				absStr.append(getTextContent((Element) child));
			}
		}
		if (absStr.length() == 0)
		{
			// "?" stands for an article with no abstract text.
			absStr = new StringBuilder("?");
		}
		String abs = absStr.toString().replace("\t", " ");
		rec.setSummary(abs);

		// Get authors
		Element authorsEl = getChildByName(articleEl, AUTHOR_LIST);
		// We set "addresses" field with this list
		ArrayList<String> c1List = new ArrayList<String>();
		if (authorsEl != null)
		{
			NodeList authorList = authorsEl.getChildNodes();
			for (int i = 0; i < authorList.getLength(); i++)
			{
				Node author = authorList.item(i);
				if (author.getNodeType() != Node.ELEMENT_NODE
						|| !author.getNodeName().equals(AUTHOR))
				{
					continue;
				}
				Element lastnameEl = getChildByName((Element) author, LASTNAME);
				Element forenameEl = getChildByName((Element) author, FORENAME);
				// An author without both names is not added, but that author's affiliation is
				// still collected below.
				if (lastnameEl != null && forenameEl != null)
				{
					String lastname = getTextContent(lastnameEl);
					String forename = getTextContent(forenameEl);
					Author a = new Author(lastname, forename);
					rec.setAuthor(a);
				}
				// Only the first AffiliationInfo and its first Affiliation are read for each
				// author.
				Element orgInfoEl = getChildByName((Element) author,
						AFFILIATION_INFO);
				if (orgInfoEl != null)
				{
					Element orgEl = getChildByName(orgInfoEl, AFFILIATION);
					if (orgEl != null)
					{
						String org1 = getTextContent(orgEl);
						// Removes whitespace before commas and one trailing period; for example,
						// "Dept X , Univ." becomes "Dept X, Univ".
						org1 = org1.replaceAll("\\s+,", ",");
						 if( org1.endsWith(".")) org1 = org1.substring(0,(org1.length()-1));
						c1List.add(org1);
					}
				}
			}
		}
		StringBuilder c1Buf = new StringBuilder();
		for (int i=0; i < c1List.size(); i++)
		{
			String c = c1List.get(i);
			// Each affiliation is followed by a newline, including the last one. An article with
			// none gives an empty C1.
			c1Buf.append(c+"\n");
		}
		rec.setC1(c1Buf.toString());

		// Get language
		Element languageEl = getChildByName(articleEl, "Language");
		// Language must exist and have text, or this throws NullPointerException. Only "eng" and
		// "chi" are mapped; every other code becomes "Others".
		String language = getTextContent(languageEl);
		if (language.equals("eng"))
			rec.setLA("English");
		else if (language.equals("chi"))
			rec.setLA("Chinese");
		else 
			rec.setLA("Others");

		// Check keyword list
		Element keywordlistEl = getChildByName(medlineCitationEl, KEYWORD_LIST );
		if (keywordlistEl != null)
		{
			// Only the first KeywordList is read. Each Keyword is passed to addDE in document
			// order.
			NodeList keywords = keywordlistEl.getChildNodes();
			for (int i = 0; i < keywords.getLength(); i++)
			{
				Node child = keywords.item(i);
				if (child.getNodeType() != Node.ELEMENT_NODE
						|| !child.getNodeName().equals(KEYWORD))
				{
					continue;
				}
				String keyword = getTextContent((Element) child);
				rec.addDE(keyword);
			}
		}
		
		// Get MeSH headings
		Element meshheadinglistEl = getChildByName(medlineCitationEl, "MeshHeadingList" );
		ArrayList<String> SCs = new ArrayList<String>();
		if (meshheadinglistEl != null)
		{
			NodeList meshheadings = meshheadinglistEl.getChildNodes();
			for (int i = 0; i < meshheadings.getLength(); i++)
			{
				Node child = meshheadings.item(i);
				if (child.getNodeType() != Node.ELEMENT_NODE
						|| !child.getNodeName().equals("MeshHeading"))
				{
					continue;
				}
				Element nameEl = getChildByName( (Element) child, "DescriptorName");
				// A heading without a DescriptorName is skipped.
				if( nameEl != null )
				{
					String mesh = getTextContent( nameEl );
					SCs.add( mesh );
				}
			}
		}
		StringBuilder scBuf = new StringBuilder();
		for (int i = 0; i < SCs.size(); i++)
		{
			scBuf.append(SCs.get(i));
			// The separator goes only between headings, so [A, B, C] becomes "A; B; C", and no
			// headings give an empty SC.
			if( i < (SCs.size() - 1)) scBuf.append("; ");
		}
		rec.setSC(scBuf.toString());

		return rec;
	}
	
	/**
	 * Retrieves the first child element with the given name, or null if there is none.
	 */
	private static Element getChildByName(Element el, String childName) 
	{
		// Examines direct children only, so an element with the same name deeper in the tree is
		// ignored.
		NodeList children = el.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE
					|| !child.getNodeName().equals(childName))
			{
				continue;
			}
			return ((Element) child);
		}
		return null;
	}
	
	// Collects all child elements with the given name
	private static ArrayList<Element> getChildrenByName(Element el, String childName)
	{
		NodeList children = el.getChildNodes();
		// Keeps document order and returns an empty list when nothing matches.
		ArrayList<Element> elements = new ArrayList<Element>(28);
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() != Node.ELEMENT_NODE
					|| !child.getNodeName().equals(childName))
			{
				continue;
			}
			elements.add((Element) child);
		}
		return elements;
	}

	// Returns null if there was no feasible text child 
	private static String getTextContent(Element el)
	{
		NodeList children = el.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			if (child.getNodeType() != Node.TEXT_NODE)
			{
				continue;
			}
			// Returns the text of el and all its descendants once el has any direct text node;
			// whitespace between child elements counts. An empty element, or one holding only
			// child elements with no text between them, gives null.
			return el.getTextContent();
		}
		return null;
	}
	
    /**
     * This is an inner class, so it can only be created from an XMLparser instance.
     * parseSingleArticle and parseDomToPubMed use it to signal one bad article or a bad root.
     */
    class XMLParseException extends Exception
    {
		public XMLParseException(String message)
		{
			super(message);
		}
    }
    
}
