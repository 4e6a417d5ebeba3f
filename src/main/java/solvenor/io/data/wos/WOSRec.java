package solvenor.io.data.wos;

import solvenor.io.data.InstitutionInstance;
import solvenor.io.data.ads.ADSRec;
import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.BibRecPOS;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.derwent.PatentRef;
import solvenor.io.data.ris.RIS;
import solvenor.network.TimedLink;
import solvenor.text.PluralRemoval;
import solvenor.text.terms.Terms;

import edu.rendanor.solvenor.data.nsf.NSFAwardAbstract;
import edu.harvard.ads.schema.abs._1_0.abstracts.Record;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import prefuse.data.Tree;

public class WOSRec extends BibRecPOS {

	static Set<String> stopwords_plus = null;

	static Map<String,String> alias_dictionary = null;

	ArrayList<String> keywordDE = null;
	ArrayList<String> keywordID = null;
	ArrayList<String> orgs = null;
	
	ArrayList<CitedRef> refs = null;

	int NR, TC;

	String LA = ""; // Language
	String ED = ""; // Editor
	String DT = "Article"; // Document Type
	String PT = ""; // Publication Type

	String C1 = ""; // Affiliation

	ArrayList<InstitutionInstance> institutions = null;

	String EM = ""; // E-mail
	String PU = ""; // Publisher
	String PI = ""; // Publisher City
	String PA = ""; // Publisher Address
	String SN = ""; // ISSN
	String J9 = "";
	String JI; // Journal Iso
	String RP = ""; // Reprint Address
	String VL = "", IS = "", BP = "", EP = ""; // volume, issue, start page, end page
	String DI = "";
	String PG = "";
	String PY; // Publication Year
	String SC = ""; // Subject Category, semicolon separated list.
	String GA = "";
	String UT = ""; // WOS Full Record ID
	String PM = ""; // PubMed ID
	String project;
	String URL;
	String XX; // Additional Cocitation Link Time Weight
	
	ArrayList<TimedLink> xxList;
	
	ArrayList<PatentRef> CP = null; // cited patents
	
	int TotalScopusRefs = 0, ValidScopusRefs = 0;

	public WOSRec() {
		super();
	}

	public ArrayList<String> getKeywordSC() {
		String[] ss = SC.split(";");
		ArrayList<String> sc = new ArrayList<String>();
		for (String s : ss) {
			s = s.trim();
			if (s.length() > 0) {
				sc.add(s);
			}
		}
		return sc;
	}

	public void addEntry2XX(TimedLink link) {
		if (xxList == null) {
			xxList = new ArrayList<TimedLink>();
			xxList.add(link);
		} else {
			for (int i = 0; i < xxList.size(); i++) {
				TimedLink e = xxList.get(i);
				if (e.getK1().equals(link.getK1()) && e.getK2().equals(link.getK2())) {
					if (link.getW() > e.getW()) { // keep the link with the higher weight
						xxList.set(i, link);
					}
					return;
				}
			}
			xxList.add(link);
		}
	}

	@Override
	public void setAuthor(Author a) {
		if (authors == null) {
			authors = new ArrayList<Author>();
		}
		authors.add(a);
	}

	public void setCP(ArrayList<PatentRef> CP) {
		this.CP = CP;
	}

	public void setDE(ArrayList<String> keywords) {
		this.keywordDE = keywords;
	}

	public void addDE(String keyword) {
		if (keywordDE == null) {
			keywordDE = new ArrayList<String>();
		}
		keywordDE.add(keyword);
	}

	public void setDI(String doi) {
		this.DI = doi;
	}

	public void setDT(String dt) {
		DT = dt;
	}

	public void setIDs(ArrayList<String> IDs) {
		this.keywordID = IDs;
	}

	public void setKeywordDE(String s) {
		if (s == null) {
			return;
		}
		s = s.toLowerCase();
		String[] ss = s.split("[\\,\\;]");
		keywordDE = new ArrayList<String>();
		for (String k : ss) {
			k = k.trim();
			if (k.length() > 0) {
				keywordDE.add(PluralRemoval.pluralRemoval(k));
			}
		}
	}// end setKeywordDE

	public void setKeywordID(String s) {
		if (s == null) {
			return;
		}
		s = s.toLowerCase();
		String[] ss = s.split("\\;");
		keywordID = new ArrayList<String>();
		for (String k : ss) {
			k = k.trim();
			if (k.length() > 0) {
				keywordID.add(PluralRemoval.pluralRemoval(k));
			}
		}
	}// endSetKeywordID

	public void setOrgs(String s) {
		String[] ss = s.split("\\;");
		orgs = new ArrayList<String>();
		orgs.addAll(Arrays.asList(ss));
	}

	public void setCitedRefs(String s) {
		if (s == null) return;
		String[] cf = s.split("\t");
		refs = new ArrayList<CitedRef>();
		for (int i=0, size=cf.length; i<size; i++) {
			String current = cf[i].trim();
			if (current.endsWith(", DOI")) {
				current = current + " " + cf[i+1].trim();
				i++; // bypass one more, since it is part of this reference item
			}// endif
			CitedRef r = CitedRef.TRACKING? new CitedRef(current, DI): new CitedRef(current);
			if (r != null) {
				refs.add(r);
			} else {
				System.err.println("WOSRec(263): reference error: " + s);
			}
		}
	}

	public void setCitedRefs(ArrayList<CitedRef> refs) {
		this.refs = refs;
	}
	
	// Scopus Refs
	public void setCitedRefsFromScopus(String s) {
		if (s == null) return;
		String[] cf = s.split("\t");
		refs = new ArrayList<CitedRef>();
		
		TotalScopusRefs = cf.length;
		for (String c : cf) {
			CitedRef cRef = new CitedRef();
			cRef.parseScopusReferences(c.trim());
			
			if(cRef.author != null && cRef.author.length() > 0){
				refs.add(cRef);		
				ValidScopusRefs++;
			}
		}
	}
	
	public ArrayList<CitedRef> getCitedRefs() {
		return refs;
	}

	public ArrayList<String> getKeywordDE() {
		return keywordDE;
	}

	public ArrayList<String> getKeywordID() {
		return keywordID;
	}

	public ArrayList<String> getOrgs() {
		return orgs;
	}

	public void setC1(String s) {
		C1 = s;
	}

	public String getC1() {
		return C1;
	}

	public String exportC1() {
		if (C1 == null)
			return "";
		StringBuilder buf = new StringBuilder();
		int a = C1.indexOf("]");
		if (a > 0) {
			C1 = C1.replaceAll("; \\[", "\n[");
		} else {
			C1 = C1.replaceAll("; ", "\n");
		}
		String[] affilications = C1.split("\n");
		for (int i = 0, size = affilications.length; i < size; i++) {
			if (affilications[i].trim().length() > 0) {
				if (i > 0) {
					buf.append("   ");
				}
				buf.append(affilications[i] + ".\n");
			}
		}// for each department's address
		return buf.toString();
	}

	/*
	 * Builds institution instances from C1; the addresses are separated by "\t" or "\n".
	 * The country is taken from the last comma-separated item.
	 */
	public void convertC1toInstitutions(boolean UseLongName) {

		if (institutions == null) {
			institutions = new ArrayList<InstitutionInstance>();
		}

		String[] ins = C1.split("[\t\n]");

		for (String in : ins) {
			int x, idx = in.indexOf("]");
			if (idx > 0) {
				in = in.substring(idx + 2);
			}

			String org = in.replaceAll("\\.", "");
			String[] items = org.split(",");
			int len = items.length;

			String name = UseLongName ? org: items[0];
			String country = items[len-1].trim();
			if (country.endsWith("USA")) {
				country = "USA";
			} else {
				x = country.length();
				if (x > 1) {
					char ch = country.charAt(country.length() - 1);
					int charVal = (int) ch;
					if (charVal >= 48 && charVal<=57) { // the last letter is one number
						country = "USA"; // try to correct a post code problem
					}
				}
			}
			if (name.trim().length()>0) {
				InstitutionInstance i = new InstitutionInstance(name, country.toUpperCase(), uid, getYear());
				institutions.add(i);
			}
		} // for each item
	}

	public int getYear() {
		return this.date.getYearInt();
	}

	public ArrayList<InstitutionInstance> getInstitution() {
		if (this.institutions == null) {
			boolean UseLongName = true;
			convertC1toInstitutions(UseLongName);
		}
		return this.institutions;
	}

	public void setInstitution(ArrayList<InstitutionInstance> ins) {
		this.institutions = ins;
	}

	public void setNR(String s) {
		try {
			NR = Integer.parseInt(s);
		} catch (Exception e) {
			NR = 0;
		}
	}

	public int getNR() {
		return NR;
	}

	public void setPD(String d) {
		if (this.date == null) {
			this.date = new PDate(d);
		}
	}

	public void setSO(String so) {
		this.source = so;
	}

	public void setTC(String s) {
		try {
			TC = Integer.parseInt(s);
		} catch (Exception e) {
			TC = 0;
		}
	}

	public int getTC() {
		return this.TC;
	}

	public void setJ9(String s) {
		J9 = s;
	}

	public String getJ9() {
		return J9;
	}

	public void setTI(String title) {
		this.title = title;
	}

	public void setVL(String s) {
		VL = s;
	}

	public String getVL() {
		if (VL != null)
			return VL;
		else
			return "0";
	}

	public void setIS(String s) {
		IS = s;
	}

	public String getIS() {
		if (IS != null)
			return IS;
		else
			return "0";
	}

	public String getDI() {
		return this.DI;
	}

	public String getDT() {
		return DT;
	}

	public void setBP(String s) {
		BP = s;
	}

	public String getBP() {
		return BP;
	}

	public void setEP(String s) {
		EP = s;
	}

	public String getEP() {
		return EP;
	}

	public void setPG(String s) {
		PG = s;
	}

	public String getPG() {
		return PG;
	}

	public void setSC(String s) {
		SC = s;
	}

	public String getSC() {
		return SC;
	}

	public void setGA(String s) {
		GA = s;
	}

	public String getGA() {
		return GA;
	}

	public void setLA(String la) {
		LA = la;
	}

	public void setUT(String s) {
		super.setUID(s);
		UT = s;
	}

	public String getUT() {
		return super.getUID();
	}

	public void setProject(String s) {
		this.project = s;
	}

	public String getProject() {
		return this.project;
	}

	public static String toXML(ArrayList<WOSRec> records) {
		StringBuilder buf = new StringBuilder();
		buf.append("<records>\n");
		for (WOSRec r : records) {
			buf.append(r.toXML());
		}
		buf.append("</records>\n");
		return buf.toString();
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<record>\n");
		buf.append("<authors>\n");
		for (Author a : authors) {
			buf.append(a.toXML() + "\n");
		}
		buf.append("</authors>\n");
		buf.append("<title>" + title + "</title>\n");
		buf.append("<source>" + source + "</source>\n");
		buf.append("<type>" + type + "</type>\n");

		buf.append("<keywords>\n");
		if (keywordDE != null && keywordDE.size() > 0) {
			for (String k : keywordDE) {
				buf.append("<de>" + k + "</de>\n");
			}
		}
		if (keywordID != null && keywordID.size() > 0) {
			for (String k : keywordID) {
				buf.append("<id>" + k + "</id>\n");
			}
		}
		buf.append("</keywords>\n");

		buf.append("<abstract>" + summary + "</abstract>\n");

		buf.append("<references>\n");
		if (refs != null && refs.size() > 0) {
			for (CitedRef r : refs) {
				buf.append("<ref>" + r.toString() + "</ref>\n");
			}
		}
		buf.append("</references>\n");
		buf.append("<date>" + date.getMonth() +" "+ date.getYear() + "</date>\n");
		buf.append("<uid>" + uid + "</uid>\n"); // this UID comes from superclass
		buf.append("</record>\n");

		return buf.toString();
	}

	/**
	 * build a phrase list from the document title
	 * @param tagger
	 * @param min		minimum number of words in an entry
	 * @param max		maximum number of words in an entry
	 * @return <code>Map</code> composed of string entries and frequency information
	 */
	public Map<String, Integer> extractTitlePhrases(MaxentTagger tagger, int min, int max) {
		return extractPhrasesFaster(title, min, max);
	}
	
	/**
	 * build a phrase list from the document summary
	 * @param tagger
	 * @param min		minimum number of words in an entry
	 * @param max		maximum number of words in an entry
	 * @return <code>Map</code> composed of string entries and frequency information
	 */
	public Map<String, Integer> extractSummaryPhrases(MaxentTagger tagger, int min, int max) {
		return extractPhrasesFaster(summary, min, max);
	}
	
	public Map<Integer, Map<String,Integer>> extractSummaryPhrasesForDB (MaxentTagger tagger, int min, int max) {
		return extractPhrasesFasterForDB(summary, min, max);
	}
	/**
	 * build a phrase list from the specified text
	 * @param tagger
	 * @param text
	 * @param min		minimum number of words in an entry
	 * @param max		maximum number of words in an entry
	 * @return <code>Map</code> composed of string entries and frequency information
	 */
	public Map<String, Integer> extractPhrases(MaxentTagger tagger, String text, int min, int max) {
		Map<String, Integer> phrases = new HashMap<String, Integer>();

		String posType = "NN([SP]?)";
		text = text.replaceAll("''", "\"");
		text = text.replaceAll("'", "");
		
		// NN - Noun, singular or mass
		// NNS - Noun, plural
		// NNP - Proper noun, singular
		// NNPS - Proper noun, plural
		String[] sentences = text.split("[\\\"\\!\\;\\.\\?\\:\\(\\)]");
		for (String ss : sentences) {
			try {
				String tagged = tagger.tagString(ss);

				ArrayList<String> tokens = Terms.extractTaggedPhrases(tagged,
						posType, min, max);
				if (tokens != null) {
					for (String s : tokens) {
						Integer i = phrases.containsKey(s) ? phrases.get(s)
								: new Integer(0);
						phrases.put(s, new Integer(i + 1));
					}
				}
			} catch (Exception e) {
				System.err.println("WOSRec(667): " + e.getMessage());
			}
		} // for each sentence
		return phrases;
	}
	
	public Map<String, Integer> extractPhrasesFaster(String text, int min, int max) {
		String posType = "NN([SP]?)";
		Terms terms = new Terms(min, max, posType);
	
		text = text.replaceAll("''", "\"");
		text = text.replaceAll("'", "");
		text = text.replaceAll("/", "|");
		
		String[] sentences = text.split("[\\!\\;\\,\\.\\?\\:\\(\\)\\\"\\[\\]]"); 	
		for (String sentence : sentences) {
			try {
				String tagged = solvenor.text.terms.TaggerFactory.getMaxentTagger().tagString(sentence.trim());
				tagged = tagged.replaceAll("%27", "");
				tagged = tagged.replaceAll("'", "");
				terms.extractTaggedPhrases(tagged, stopwords_plus, alias_dictionary);
			} catch (Exception e) {
				System.err.println("WOSRec(706): " + e.getMessage());
			}
		} // for each sentence
		return terms.getMap();
	}
	
	public Map<Integer,Map<String, Integer>> extractPhrasesFasterForDB(String text, int min, int max) {
		String posType = "NN([SP]?)";
		Terms terms = new Terms(min, max, posType);
	
		text = text.replaceAll("''", "\"");
		text = text.replaceAll("'", "");
		text = text.replaceAll("/", "|");
		Map<Integer,Map<String, Integer>> sid2phrases = new TreeMap<Integer, Map<String,Integer>>();
		String[] sentences = text.split("[\\!\\;\\,\\.\\?\\:\\(\\)\\\"\\[\\]]"); 	
		for (int i=0, size=sentences.length; i<size; i++) {
			String sentence = sentences[i];
			try {
				String tagged = solvenor.text.terms.TaggerFactory.getMaxentTagger().tagString(sentence.trim());
				tagged = tagged.replaceAll("%27", "");
				tagged = tagged.replaceAll("'", "");
				terms.extractTaggedPhrases(tagged, stopwords_plus, alias_dictionary);
			} catch (Exception e) {
				System.err.println("WOSRec(765): " + e.getMessage());
			}
			// keep a per-sentence copy, then reset for the next sentence
			Map<String, Integer> tmp_copy = new HashMap<String, Integer>();
			tmp_copy.putAll(terms.getMap());
			sid2phrases.put(i, tmp_copy);
			terms.clearMap();
		} // for each sentence
		
		return sid2phrases;
	}
	/**
	 * build a verb list from the document summary
	 * @return <code>Map</code> composed of verbs and frequency information
	 */
	public Map <String, Integer> extractVerbs() {
		String tagged = null, text = this.getSummary();
		String posType = "VBP"; // verb, present tense, not 3rd person singular		
		Terms terms = new Terms(0, 0, posType);
	
		text = text.replaceAll("''", "\"");
		text = text.replaceAll("'", "");
		String[] sentences = text.split("[\\!\\;\\.\\?\\:\\(\\)\\\"]");
		for (String ss : sentences) {
			try {
				tagged = solvenor.text.terms.TaggerFactory.getMaxentTagger().tagString(ss);
				if (tagged.indexOf("%27s") >= 0) {
					tagged = tagged.replaceAll("%27", "");
				} // it could be 's (VBZ)
				terms.extractVerbs(tagged);
			} catch (Exception e) {
				System.err.println("WOSRec 427: " + e.getMessage());
			}
		} // for each sentence
		
		return terms.getMap();
	}

	public String toStringCR() {
		if (this.authors == null || this.authors.size() == 0) {
			return "[author], " + date.getYear() + ", " + source + ", " + VL + ", " + BP;
		}
		Author a = (Author) this.authors.get(0);

		String[] init = a.getFirstname().split("[\\s+\\-]");
		StringBuilder buf = new StringBuilder();
		for (String i : init) {
			buf.append(i.substring(0, 1).toUpperCase());
		}
		String doi = "";
		if (DI != null && DI.length()>5) {
			doi = ", DOI " + DI;
		}
		return a.getLastname() + " " + buf.toString() + ", " + PY + ", " + J9 + ", V" + VL + ", P" + BP + doi;
	}// end toStringCR

	public String toISIExportFormat() {
		StringBuilder buf = new StringBuilder();
		if (PT == null) {
			PT = "J";
		}
		if (PT.length() == 0) {
			PT = "J";
		}
		buf.append("PT " + PT + "\n");
		if (authors != null) {
			StringBuilder bufAU = new StringBuilder();
			for (Author a : this.authors) {
				if (a != null) {
					bufAU.append("   " + a.toAUString() + "\n");
				}
			}
			if (bufAU.length() >= 3) {
				buf.append("AU " + bufAU.substring(3));
			} else {
				buf.append("AU Invalid\n");
			}
			
			StringBuilder af = new StringBuilder();
			for (Author a : this.authors) {
				if (a != null) {
					af.append("   " + a.toAFString() + "\n");
				}
			}
			if (af.length() >= 3) {
				buf.append("AF " + af.substring(3));
			} else {
				buf.append("AF Invalid\n");
			}
		} else {
			buf.append("AU Invalid\n");
		}
		if (ED.length()>0) {
			buf.append("ED "+ED+"\n");
		}
		buf.append("TI " + title + "\n");
		buf.append("SO " + source + "\n");
		buf.append("LA " + LA + "\n");
		buf.append("DT " + this.DT + "\n");
		if (keywordDE != null && keywordDE.size() > 0) {
			buf.append("DE " + this.exportDE() + "\n");
		}
		if (keywordID != null && keywordID.size() > 0) {
			buf.append("ID " + this.exportID() + "\n");
		}
		buf.append("AB " + summary + "\n");
		String c1 = this.exportC1();
		if (c1.length() > 0) {
			buf.append("C1 " + c1); // c1 should end with "\n"
		}
		buf.append("RP " + RP + ".\n");
		if (this.CP != null) {
			int size = this.CP.size();
			if (size > 0) {
				PatentRef pr = null;
				buf.append("CR ");
				for (int i = 0; i < size; i++) {
					if (i > 0)
						buf.append("   ");
					pr = CP.get(i);
					buf.append(pr.toString() + "\n");
				}
			}
		}
		if (refs != null) {
			String _CR_String = exportCR();
			if (CP != null && CP.size() > 0) {
				buf.append("   " + _CR_String);
			} else {
				if (_CR_String.length() > 0) {
					buf.append("CR " + exportCR());
				}
			}
			buf.append("NR " + refs.size() + "\n");
		} else {
			buf.append("NR 0\n");
		}
		if (this.TC == 0 && this.xxList != null && this.xxList.size()>0) {
			TC = xxList.size();
		}
		buf.append("TC " + TC + "\n");

		buf.append("PU " + this.PU + "\n");
		buf.append("PI " + this.PI + "\n");
		buf.append("PA " + this.PA + "\n");
		buf.append("SN " + this.SN + "\n");
		buf.append("J9 " + J9 + "\n");

		if (this.JI != null && this.JI.length()>0) {
			buf.append("JI " + this.JI + "\n");
		}
		String mmdd = this.getPDate().getMonthDate();
		if (mmdd.length() > 0) {
			buf.append("PD " + mmdd + "\n");
		}
		buf.append("PY " + this.getPY() + "\n");

		buf.append("VL " + this.getVL() + "\n");
		buf.append("IS " + this.getIS() + "\n");
		buf.append("BP " + this.getBP() + "\n");
		buf.append("EP " + this.getEP() + "\n");
		buf.append("DI " + this.getDI() + "\n");
		buf.append("PG " + this.getPG() + "\n");
		buf.append("SC " + this.getSC() + "\n"); // semicolon separated list
		buf.append("GA " + this.getGA() + "\n");
		buf.append("UT " + this.getUT() + "\n");

		if (PM != null && PM.length()>0) buf.append("PM " + getPM() + "\n"); // pubmed_id

		if (this.xxList != null && this.xxList.size() > 0) {
			StringBuilder x = new StringBuilder();
			for (TimedLink e : xxList) {
				x.append("   " + e.getK1() + "\t" + e.getK2() + "\t" + Math.sqrt(e.getW()*1000) + "\t" + e.getLabel() + "\n");
			}
			String xx = x.toString();
			buf.append("XX"+xx.substring(2));
		}
		buf.append("ER\n");
		return buf.toString();
	}

	public void setPY(String year) {
		PY = year;
	}

	public String getPY() {
		return PY;
	}

	public ArrayList<String> getEDVector() {
		if (ED == null || ED.length() == 0) {
			return null;
		}
		String[] eds = ED.split("\\;");
		ArrayList<String> v = new ArrayList<String>();
		v.addAll(Arrays.asList(eds));
		return v;
	}
	
	public String getED() {
		return ED;
	}
	public void setED(String e) {
		ED = e;
	}
	public void setEM(String s) {
		this.EM = s;
	}
	public String getEM() {
		return this.EM;
	}

	public void setPT(String s) {
		PT = s;
	}
	public String getPT() {
		return PT;
	}
	public void setRP(String s) {
		RP = s;
	}
	public String getRP() {
		return RP;
	}

	public void setPU(String s) {
		PU = s;
	}
	public String getPU() {
		return PU;
	}
	public void setPI(String s) {
		PI = s;
	}
	public String getPI() {
		return PI;
	}
	public void setPA(String s) {
		PA = s;
	}
	public String getPA() {
		return PA;
	}
	public void setSN(String s) {
		SN = s;
	}
	public String getSN() {
		return SN;
	}
	public void setJI(String s) {
		JI = s;
	}
	public String getJI() {
		return JI;
	}

	public String exportCR() {
		StringBuilder buf = new StringBuilder();

		int size = refs.size();
		CitedRef r = null;
		for (int i = 0; i < size; i++) {
			r = (CitedRef) refs.get(i);
			String R = r.toCR();
			if (R == null || R.length() == 0) {
				continue;
			}
			buf.append("   " + R + "\n");
		}

		String cr = buf.toString();
		if (cr.length() < 3) {
			return "";
		}
		return cr.substring(3);

	}

	public String exportDE() {
		StringBuilder buf = new StringBuilder();
		int size = this.keywordDE.size();
		for (int i = 0; i < size; i++) {
			buf.append((String) this.keywordDE.get(i));
			if (i < size - 1) {
				buf.append("; ");
			}
		}
		return buf.toString();
	}

	public String exportID() {
		StringBuilder buf = new StringBuilder();
		int size = this.keywordID.size();
		for (int i = 0; i < size; i++) {
			buf.append((String) this.keywordID.get(i));
			if (i < size - 1) {
				buf.append("; ");
			}
		}
		return buf.toString();
	}

	public static WOSRec ADS_Record2WOS(Record r) {

		WOSRec w = new WOSRec();

		List<String> authors = r.getAuthor();
		ArrayList<Author> as = new ArrayList<Author>();
		for (String a : authors) {
			as.add(new Author(a));
		}
		w.setAuthors(as);

		List<String> titles = r.getTitle();
		StringBuffer buf = new StringBuffer();
		for (String t : titles)
			buf.append(t + " ");
		w.setTitle(buf.toString());

		PDate pdate = new PDate(r.getPubdate());
		w.setPDate(pdate);
		w.setPY(pdate.getYear());

		String journal = r.getJournal();
		int j = journal.indexOf(", Volume");
		if (j > 0)
			journal = journal.substring(0, j);
		w.setSource(journal);

		String abs = r.getAbstract();
		w.setSummary(abs.replaceAll("[\\s+\\n]", " "));

		List<String> orgs = r.getAffiliation();
		buf = new StringBuffer();
		for (String o : orgs) {
			String[] aa = o.split("[\\(\\)]");
			for (int i = 1; i < aa.length; i++) {
				if (aa[i].startsWith(",") || aa[i].startsWith("AA"))
					continue;
				String a = aa[i].trim();
				int ax = a.indexOf(";");
				if (ax > 0)
					a = a.substring(0, ax);
				if (a.endsWith(".") && a.length() > 1)
					a = a.substring(0, a.length() - 1);
				buf.append(a + ";");
			}
		}
		w.setC1(buf.toString());

		BigDecimal tc = r.getCitations();
		if (tc != null)
			w.setTC(String.valueOf(r.getCitations().intValue()));
		else
			w.setTC("0");

		List<Record.Link> links = r.getLink();
		StringBuilder linkbuf = new StringBuilder();
		String name = null, type = null, url = null;
		for (Record.Link link : links) {
			name = link.getName();
			type = link.getType();
			url = link.getUrl();
			if (type.equals("REFERENCES")) {
				String bibcode = ADSRec.getBibcode(url);
				String year = ADSRec.getYearFromBibcode(bibcode);
				if (bibcode.length() > 0 && year.length() > 0) {
					linkbuf.append(bibcode + ", " + year + ", " + url + "\t");
				} else {
					System.err.println("***" + url);
				}
			}
			if (type.equals("CITATION")) {
			}
			if (type.equals("REFCIT")) {
			}
			if (type.equals("AR")) {
			}
			if (type.equals("SPIRES")) {
			}
			if (type.equals("ABSTRACT")) {
			}
			if (type.equals("PREPRINT")) {
			}
			if (type.equals("EJOURNAL")) {
			}
		}
		String tmplinks = linkbuf.toString();
		if (tmplinks.length() > 0)
			tmplinks = tmplinks.substring(0, tmplinks.length() - 1);
		w.setCitedRefs(tmplinks);

		w.setVL(r.getVolume());
		w.setBP(r.getPage());
		w.setEP(r.getLastpage());
		w.setPG(r.getPage());
		w.setUT("ADS:" + r.getBibcode());
		Record.Keywords ks = r.getKeywords();
		if (ks != null) {
			List<String> keywords = r.getKeywords().getKeyword();
			buf = new StringBuffer();
			int size = keywords.size();
			for (int i = 0; i < size; i++) {
				String k = keywords.get(i);
				buf.append(k.trim().toLowerCase());
				if (i < size - 1)
					buf.append("; ");
			}
			w.setKeywordDE(buf.toString());
		}

		return w;
	}
	
	public void setURL(String u) {
		this.URL = u;
	}
	public String getURL() {
		return this.URL;
	}
	
	public static Tree getTree(String dir, boolean Trancate) {
		Tree tree = new Tree();
		WOSReader wosr = new WOSReader(dir);
		ArrayList<WOSRec> recs = wosr.getRecords();
		File tmp = new File("tmp_tab.txt");
		try {
			FileWriter fw = new FileWriter(tmp);
			BufferedWriter bw = new BufferedWriter(fw);
			for (WOSRec w : recs) {
				if (w == null) continue;
				String author = ((Author) w.getAuthors().get(0)).getLastname().toUpperCase().replaceAll(" ", "");
				String year = w.getPDate().getYear();
				String citerKey = author + "_"+year+"_V"+w.getVL()+"_P"+w.getBP();
				if (Trancate) {
					citerKey = author + "_"+year;
				}
				String citeeKey = "";
				ArrayList<CitedRef> refs = w.getCitedRefs();
				if (refs != null && refs.size()>0) {
					for (int i = 0; i < refs.size(); i++) {
						CitedRef r = refs.get(i);
						if (!r.IsValid()) continue;
						citeeKey = r.getAuthorLastname()+"_"+r.getYear()+"_"+r.getVolume()+"_"+r.getPage();
						if (Trancate) {
							citeeKey = r.getAuthorLastname()+"_"+r.getYear();
						}
						bw.write(citerKey+"\t"+year+"\t"+w.getTitle()+"\t"+citeeKey+"\n");
					}
				}
			}
			bw.flush();
			fw.flush();
			bw.close();
			fw.close();
		} catch (IOException e) {
			System.err.println("WOSRec(1041): " + e.getMessage());
		}
		return tree;
	}
	/**
	 * try to load the existing stopwords_plus.txt from user's home directory
	 */
	public static void initStopwordsPlus() {
		File in = new File(System.getProperty("user.home")+File.separator+"solvenor"+File.separator+"stopwords_plus.txt");
		stopwords_plus = null;
		if (in.exists()) {
			stopwords_plus = new HashSet<String>();
			try {
				FileReader fr = new FileReader(in);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				while ( (line=br.readLine()) != null) {
					if (line.startsWith("#")) continue;
					String w = line.trim().toLowerCase();
					if (w.length()>0) 
						stopwords_plus.add(w);
				}
				br.close();
				fr.close();
				System.err.println("# stopwords_plus found: " + stopwords_plus.size());
			} catch (IOException x) {
				System.err.println("WOSRec(963): " + x.getMessage());
				stopwords_plus=null;
			}
		}
	}
	public static void initAliasDictionary() {
		File in = new File(System.getProperty("user.home")+File.separator+"solvenor"+File.separator+"alias_dictionary.txt");
		alias_dictionary = null;
		if (in.exists()) {
			alias_dictionary = new HashMap<String,String>();
			try {
				FileReader fr = new FileReader(in);
				BufferedReader br = new BufferedReader(fr);
				String line = null;
				while ( (line=br.readLine()) != null) {
					if (line.startsWith("#")) continue;
					String[] entry = line.toLowerCase().split("\\t");
					if (entry.length==2) {
						String entry_term = entry[1];
						String norm = entry[0];
						if (entry_term.length()>0 && norm.length()>0) {
							alias_dictionary.put(entry_term,norm);
						}
					}
				}
				br.close();
				fr.close();
				System.err.println("# alias_dictionary entries found: " + alias_dictionary.size());
			} catch (IOException x) {
				System.err.println("WOSRec(1389): " + x.getMessage());
				alias_dictionary=null;
			}
		}
	}

	public static WOSRec xlsx2WOS(String[] xssf_cells) {
		int n = xssf_cells.length;
		NSFAwardAbstract award = new NSFAwardAbstract();
		WOSRec wos = new WOSRec();
		for (int i=0; i<n;i++) {
			String v = xssf_cells[i];
			switch(i) {
			case 2:
				award.PI = v;
				break;
			case 3:
				award.coPI = v;
				break;
			case 4:
				award.phone = v;
				break;
			case 5:
				award.email = v;
				break;
			case 7: // fall back to column 8 when the amount is empty or masked
				if (v.length()==0 || v.equals("#####")) v=xssf_cells[8];
				try {
					award.amount = (int) Float.parseFloat(v);
				} catch (NumberFormatException e) {
					award.amount = 0;
				}
				break;
			case 9: // keep only the date part of a date-time value
				award.startDate=v.trim().split("\\s+")[0];
				break;
			case 10:
				award.endDate=v.trim().split("\\s+")[0];
				break;
			case 11:
				award.awardType = v;
				break;
			case 15:
				award.title = v;
				break;
			case 16:
				award.awardID = xssf_cells[12]+":"+v;
				break;
			case 19:
				award.program = v;
				break;
			case 20:
				award.programManager = v;
				break;
			case 23:
				award.street = v;
				break;
			case 25:
				award.city = v;
				break;
			case 26:
				award.state = v;
				break;
			case 27:
				award.zip = v;
				break;
			case 31:
				award.org = v;
				break;
			case 40:
				award.summary = v.replaceAll("[\n]", " ");
				break;
			default:
				break;
			} // end switch
		} // end for
		wos = award.NSF2WOSRec(); 
		wos.setPG("1");
		return wos;
	}
	public static void main(String args[]) {
		String dir = "C:\\+RESEARCH\\papers\\journals\\2008\\DKE\\Data\\WOS\\DKE\\Original";
		boolean trancate = true;
		WOSRec.getTree(dir, trancate);
	}// end main	

	public String toJigsawFormat() {
		StringBuilder rec = new StringBuilder();
		rec.append("  <document>\n");
		rec.append("    <docID>" + xmlSafe(uid) + "</docID>\n");
		rec.append("    <docDate>" + xmlSafe(date.toJigsawDateFormat()) + "</docDate>\n");
		rec.append("    <docSource>" + xmlSafe(toStringCR()) + "</docSource>\n");
		rec.append("    <docTitle>" + xmlSafe(title) + "</docTitle>\n");
		rec.append("  <docText>" + xmlSafe(summary) + "</docText>\n");
		rec.append("    <journalTitle>" + xmlSafe(source) + "</journalTitle>\n");
		rec.append("    <year>" + date.getYear() + "</year>\n");
		if (keywordDE != null) {
			for (String k : keywordDE) {
				rec.append("    <indexterm>" + xmlSafe(k) + "</indexterm>\n");
			}
		}
		if (keywordID != null) {
			for (String d : keywordID) {
				rec.append("    <indexterm>" + xmlSafe(d) + "</indexterm>\n");
			}
		}
		if (authors != null) {
			for (Author a : authors) {
				rec.append("    <author>" + xmlSafe(a.toAFString()) + "</author>\n");
			}
		}
		rec.append("  </document>\n");
		return rec.toString();
	}
	private String xmlSafe(String s) {
		s = s.replaceAll("&", "&amp;"); // always replace "&" first
		s = s.replaceAll(">", "&gt;");
		s = s.replaceAll("<", "&lt;");
		s = s.replaceAll("%", "&#37;");
		return s;
	}
	public String toCarrot2Format(int id) {
		StringBuilder s = new StringBuilder();
		s.append("<document id=\"" + id + "\">\n");
		s.append("<title>" + xmlSafe(title) + "</title>\n");
		s.append("<url>http://dx.doi.org/" + xmlSafe(DI) + "</url>\n");
		s.append("<snippet>" + xmlSafe(summary) + "\n" + xmlSafe(uid) + "\n</snippet>\n");	
		s.append("</document>\n");
		return s.toString();
	}
	public int getTotalRefs() {
		return TotalScopusRefs;
	}
	
	public void setTotalRefs(int TotalRefs) {
		TotalScopusRefs = TotalRefs;
	}
	
	public int getValidRefs() {
		return ValidScopusRefs;
	}
	
	public void setValidRefs(int ValidRefs) {
		ValidScopusRefs = ValidRefs;
	}

	public void setPM(String PM) {
		this.PM = PM;
	}
	public String getPM() {
		if (PM != null) return PM;
		return "";
	}	
	
	public RIS toRIS() {
		RIS ris = new RIS();
		ris.setT1(title);
		ArrayList<String> A1 = new ArrayList<String>();
		for (Author a : authors) {
			String au =a.getLastname() + ", " + a.getFirstname();
			A1.add(au);
		}
		ris.setA1(A1);
		ris.setAB(summary);
		ris.setJO(source);
		ArrayList<String> keywords = new ArrayList<String>();
		if (keywordDE != null) {
			keywords.addAll(keywordDE);
		}
		if (keywordID != null) {
			keywords.addAll(keywordID);
		}
		ris.setKW(keywords);
		ris.setPY(PY);
		ris.setVL(VL);
		ris.setIS(IS);
		ris.setSP(BP);
		ris.setEP(EP);
		ris.setDO(DI);
		ris.setUR(URL);
		return ris;
	}	
}// end class
