package edu.rendanor.solvenor.entity;

import solvenor.io.data.pubmed.PublicationType;
import solvenor.io.data.wos.isi.Average;

import edu.rendanor.solvenor.time.Dates;
import edu.rendanor.solvenor.time.Interval;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class Article implements Serializable {

  private static final long serialVersionUID = 226352082641681370L;

  int id;
  float localCites;
  int mct;
  String Key;
  public String AU;
  public String ED;
  public String DT;
  public String PY;
  public String TI;
  public String SO;
  public String VL;
  public String BP;
  public String TC;
  public String AB;
  public String UT;
  public String DOI;
  public String URL;
  public String PM;
  ArrayList<String> coauthors;
  public String DE;
  public String ID;
  public String SC;
  public Stack<String> notes;
  int NR;
  int U1;
  int U2;
  Set<String> cr_set;
  private Map<String, Set<String>> YearCited;
  double mean;
  double median;
  double half_life;
  double mean2;
  double median2;
  double half_life2;

  public PublicationType PT;

  public Set MeshMajor;
  public Set MeshMinor;
  private int country_count;
  private int org_count;

  private int sc_count;
  private float normalizedCitations;

  public Article() {

  }

  public Article(String UT) {
    ED = "";
    URL = "";
    DT = "";
    DE = "";
    ID = "";
    this.UT = UT;
    notes = null;
    this.coauthors = null;
    this.org_count = 1;
    this.country_count = 1;
  }

  public Article(int id, int py, int ct, String Key, String AU, String TI,
          String SO, String VL, String BP) {
    this.id = id;
    this.PY = String.valueOf(py);
    this.localCites = ct;
    normalizedCitations = localCites; // the default
    mct = 0;
    this.Key = Key;
    this.AU = AU;
    this.ED = "";
    this.URL = "";
    this.TI = TI;
    this.SO = SO;
    AB = "";
    DE = "";
    ID = "";
    this.VL = VL;
    this.BP = BP;
    NR = -1;
    TC = "0";
    DOI = "";
    DT = "";
    notes = null;
    this.coauthors = null;
    YearCited = new HashMap<String, Set<String>>();
    this.mean = -1;
    this.median = -1;
    this.half_life = -1;
    this.mean2 = -1;
    this.median2 = -1;
    this.half_life2 = -1;
    this.org_count = 1;
    this.country_count = 1;
  }

  public void clearNotes() {
    notes = null;
  }

  public int getABLength() {
    if (AB == null) {
      return 0;
    }
    String[] words = AB.split("[\\s+,;\\.!]");
    return words.length;
  }

  public void setCoAuthors(ArrayList<String> _coauthors) {
    this.coauthors = _coauthors;
  }

  public ArrayList<String> getCoAuthors() {
    return this.coauthors;
  }

  public int getAuthorCounts() {
    if (this.coauthors == null) {
      return 1;
    }
    return this.coauthors.size();
  }

  public void setCountryCount(int countryCount) {
    this.country_count = countryCount;
  }

  public int getCountryCount() {
    return this.country_count;
  }

  public void setOrgCount(int orgCount) {
    this.org_count = orgCount;
  }

  public int getOrgCount() {
    return this.org_count;
  }

  public void setPT(PublicationType pt) {
    this.PT = pt;
  }

  public PublicationType getPT() {
    return PT;
  }

  public void setSC(String sc) {
    this.SC = sc;
  }

  public String getSC() {
    return SC;
  }

  public void setSCCount(int length) {
    this.sc_count = length;
  }

  public void setTC(String tc) {
    this.TC = tc;
  }

  public int getTotalLocalCites() {
    int total_cites = 0;
    for (String key : YearCited.keySet()) {
      Set<String> citers = YearCited.get(key);
      total_cites += citers.size();
    }
    return total_cites;
  }

  public void addLocalCitationCounts(int lc) {
    localCites += lc;
  }

  public void setLocalCitationCounts(int lc) {
    localCites = lc;
  }

  public int getGlobalCitationCounts() {
    if (TC.equals("0")) {
      return 0;
    } else {
      try {
        return Integer.parseInt(TC);
      } catch (Exception e) {
        return -1;
      }
    }
  }

  public String getPatentID() {
    String[] tmp = UT.split("USPTO: ");
    if (tmp.length == 2) {
      return tmp[1];
    }
    return null;
  }

  public void setNotes(String n) {
    if (notes == null) {
      notes = new Stack<String>();
    }
    notes.push(n);
  }

  public void addNotes(String text) {
    if (notes == null) {
      notes = new Stack<String>();
    }
    Dates date = new Dates();
    notes.push(date.getCurrentDate() + " " + date.getCurrentTime() + "\n"
            + text);
  }

  public String getNotes() {
    if (notes == null) {
      return "";
    }
    String text = "";
    // in reversed order, newest note first.
    while (!notes.isEmpty()) {
      text += notes.pop();
    }
    return text;
  }

  public void setNR(int nr) {
    NR = nr;
  }

  public int getNR() {
    return NR;
  }

  public int getU1() {
    return U1;
  }

  public void setU1(int U1) {
    this.U1 = U1;
  }

  public int getU2() {
    return U2;
  }

  public void setU2(int U2) {
    this.U2 = U2;
  }

  public int getTC() {
    return Integer.parseInt(TC);
  }

  public void setMean(double mean) {
    this.mean = mean;
  }

  public void setMedian(double median) {
    this.median = median;
  }

  public void setHalfLife(double half) {
    this.half_life = half;
  }

  public double getMean() {
    return this.mean;
  }

  public double getMedian() {
    return this.median;
  }

  public double getHalfLife() {
    return this.half_life;
  }

  public void setMeanMedianHalfLife() {
    ArrayList<String> vec = new ArrayList<String>();
    Set s = YearCited.keySet();
    Iterator it = s.iterator();
    while (it.hasNext()) {
      String year = (String) it.next();
      Set s1 = YearCited.get(year);
      for (int i = 0; i < s1.size(); i++) {
        vec.add(year);
      }
    }
    double[] refs = Average.Object2Double(vec.toArray());
    this.mean2 = Average.mean(refs) - Integer.parseInt(PY);
    this.median2 = Average.median(refs) - Integer.parseInt(PY);
    this.half_life2 = Average.halflife(YearCited) - Integer.parseInt(PY);
  }

  public double getMean2() {
    return this.mean2;
  }

  public double getMedian2() {
    return this.median2;
  }

  public double getHalfLife2() {
    return this.half_life2;
  }

  public Map<String, Set<String>> getYearCited() {
    return YearCited;
  }

  public void setYearCited(Map<String, Set<String>> map) {
    YearCited = map;
  }

  /**
   * Create a unique key of this article to avoid conflict with other records.
   *
   * @return the key in the format as AU+PY+VL+BP
   */
  public String getKey() {
    if (Key == null) {
      setKey();
    }
    return Key;
  }

  /**
   * Get the number of citing articles across multiple years.
   *
   */
  public void computeLocalCitationCounts() {
    this.localCites = 0;
    if (YearCited == null) {
      return;
    }
    Iterator years = YearCited.keySet().iterator();
    while (years.hasNext()) {
      String year = (String) years.next();
      Set<String> citers = YearCited.get(year);
      localCites += citers.size();
    }
  }

  /**
   * Get the number of citing reference in local dataset for this article.
   *
   * @return the number of local citing references
   */
  public float getLocalCitationCounts() {
    return localCites;
  }

  public String getAU() {
    return AU;
  }

  public String getTI() {
    return TI;
  }

  public String getSO() {
    return SO;
  }

  public String getVL() {
    return VL;
  }

  public String getBP() {
    return BP;
  }

  public String getDOI() {
    if (DOI != null && DOI.length() > 0) {
      return DOI;
    } else {
      return "";
    }
  }

  public void setDOI(String d) {
    this.DOI = d;
  }

  public String getDOIURL() {
    return "http://dx.doi.org/" + DOI;
  }

  public void setED(String ed) {
    this.ED = ed;
  }

  public String getED() {
    return ED;
  }

  public String getDE() {
    return DE;
  }

  public String getID() {
    return ID;
  }

  public void setDT(String dt) {
    this.DT = dt;
  }

  public String getDT() {
    return DT;
  }

  public void setAU(String au) {
    this.AU = au.trim();
  }

  public void setPY(String py) {
    this.PY = py.trim();
  }

  public void setTI(String ti) {
    this.TI = ti;
  }

  public void setSO(String so) {
    this.SO = so.trim();
  }

  public void setVL(String vl) {
    this.VL = vl.trim();
  }

  public void setBP(String bp) {
    this.BP = bp.trim();
  }

  public void setDE(String de) {
    DE = de;
  }

  public void setID(String id) {
    ID = id;
  }

  public int getDECount() {
    if (DE == null) {
      return 0;
    }
    String[] temp = DE.split(";");
    return temp.length;
  }

  public int getIDCount() {
    if (ID == null) {
      return 0;
    }
    String[] temp = ID.split(";");
    return temp.length;
  }

  public int getSCCount() {
    return this.sc_count;
  }

  /**
   * Add a citing item in the local collection.
   *
   * @param py the publication year of the citing article
   * @param K the key for the citing reference (remove duplicates)
   */
  public void addYearCited(int py, String K) {
    String year = String.valueOf(py);
    Set<String> citerSet;
    if (YearCited.containsKey(year)) {
      citerSet = YearCited.get(year);
    } else {
      citerSet = new HashSet<String>();
    }
    citerSet.add(K);
    YearCited.put(year, citerSet);
    computeLocalCitationCounts();
  }

  /**
   * Get the publication year of this intellectual unit.
   *
   * @return the publication year
   */
  public int getPY() {
    return Integer.parseInt(PY);
  }

  /**
   * Print the publication in AU, PY, TI, SO, VL, BP format.
   *
   * @return the information of the intellectual unit.
   */
  @Override
  public String toString() {
    return AU + ", " + PY + ", " + TI + ", " + SO + ", " + VL + ", " + BP;
  }

  /**
   * Print the cited reference in AU, PY, SO, VL, BP format.
   *
   * @return the information of the cited reference.
   */
  public String toStringCR() {
    return AU + ", " + PY + ", " + SO + ", " + VL + ", " + BP;
  }

  /**
   * Print the publication information using the given the delimiter.
   *
   * @param delim the delimiter used to separate fields
   * @return the information of the intellectual unit using the delimiter
   */
  public String toString(String delim) {
    return AU + delim + PY + delim + TI + delim + SO + delim + VL + delim + BP;
  }

  /**
   * Compute and record the maximum citation time (mct) of an article.
   */
  public void updateMCT() {
    Iterator it = YearCited.keySet().iterator();
    int ct0 = 0;
    while (it.hasNext()) {
      Set<String> hashSet = YearCited.get((String) it.next());
      ct0 = hashSet.size();
      if (ct0 > mct) {
        mct = ct0;
      }
    }
  }

  /**
   * Get a list of IDs indicating the citing articles in local collection.
   *
   * @return citing article IDs in string array
   */
  public String[] getCitedByList() {
    Iterator iter = YearCited.keySet().iterator();
    String[] list = null;

    String key = null;
    Set citers = null;
    while (iter.hasNext()) {

      key = (String) iter.next();
      citers = (Set) YearCited.get(key);
      String[] previous = list == null ? new String[0] : list;
      list = java.util.Arrays.copyOf(previous, previous.length + citers.size());
      Iterator it = citers.iterator();
      int i = previous.length;
      while (it.hasNext()) {
        list[i] = (String) it.next();
        i++;
      }
    }
    return list;
  }

  /**
   * Get the citing references in a specific year.
   *
   * @param year 4-digit year
   * @return a list of articles
   */
  public String[] getCitedByList(int year) {
    if (!YearCited.containsKey(String.valueOf(year))) {
      return null;
    }
    Set citers = (Set) YearCited.get(String.valueOf(year));
    String[] list = new String[citers.size()];
    Iterator it = citers.iterator();
    int i = 0;
    while (it.hasNext()) {
      list[i] = (String) it.next();
      i++;
    }
    return list;
  }

  /**
   * Get citing references within the date range specified by the begin year and
   * end year.
   *
   *
   * @param range the begin and end years
   * @return an array of ID of citing references
   */
  public String[] getCitedByList(Interval range) {
    Set<String> all = new HashSet<String>();
    for (int year = range.getBegin(); year <= range.getEnd(); year++) {
      if (YearCited.containsKey(String.valueOf(year))) {
        Set<String> citers = (Set<String>) YearCited.get(String.valueOf(year));
        all.addAll(citers);
      }
    }
    if (all.size() == 0) {
      return null;
    }
    String[] list = new String[all.size()];
    Iterator it = all.iterator();
    int i = 0;
    while (it.hasNext()) {
      list[i] = (String) it.next();
      i++;
    }

    return list;
  }

  /**
   * Get a list of citing items that cite both publications.
   *
   * @param year the publication year of the citing items
   * @param b the another article
   * @return a list of articles
   */
  public String[] getCocitedByList(int year, Article b) {
    String yr = String.valueOf(year);
    String[] list = null;

    // do they co-cited by the same year?
    if (YearCited.containsKey(yr) && b.YearCited.containsKey(yr)) {
      Set<String> aSet = new HashSet<String>(YearCited.get(yr));
      Set<String> bSet = b.YearCited.get(yr);
      aSet.retainAll(bSet);
      list = new String[aSet.size()];
      Iterator it = aSet.iterator();
      int i = 0;
      while (it.hasNext()) {
        list[i] = (String) it.next();
        i++;
      }
    }
    return list;
  }

  /**
   * Get a list of citing items that cite both publications.
   *
   * @param range the range of publication years of the citing items
   * @param b the another article
   * @return a list of articles
   */
  public String[] getCocitedByList(Interval range, Article b) {
    Set<String> all = new HashSet<String>();
    String yr;
    /*
         * naive implementation
     */
    for (int year = range.getBegin(); year <= range.getEnd(); year++) {
      yr = String.valueOf(year);
      // do they co-cited by the same year?
      if (YearCited.containsKey(yr) && b.YearCited.containsKey(yr)) {
        Set<String> aSet = YearCited.get(yr);
        Set<String> temp = new HashSet<String>();
        temp.addAll(aSet);
        Set<String> bSet = b.YearCited.get(yr);
        temp.retainAll(bSet);
        all.addAll(temp);
      }
    }

    if (all.size() == 0) {
      return null;
    }
    String[] list = new String[all.size()];
    Iterator it = all.iterator();
    int i = 0;
    while (it.hasNext()) {
      list[i] = (String) it.next();
      i++;
    }

    return list;
  }

  public int getCocitationCount(int year, Article b) {
    String[] tmp = getCocitedByList(year, b);
    if (tmp != null) {
      return tmp.length;
    } else {
      return 0;
    }
  }

  public int getCocitationCount(Interval range, Article b) {
    String[] tmp = getCocitedByList(range, b);
    if (tmp != null) {
      return tmp.length;
    } else {
      return 0;
    }
  }

  private String xmlSafe(String s) {
    s = s.replaceAll("&", "&amp;");
    s = s.replaceAll(">", "&gt;");
    s = s.replaceAll("<", "&lt;");
    s = s.replaceAll("%", "&#37;");
    return s;
  }

  public String toCarrot2Format(int id) {
    StringBuilder s = new StringBuilder();
    if (UT == null) {
      UT = Key;
    }

    s.append("<document id=\"" + id + "\">\n");
    s.append("<title>" + xmlSafe(TI) + "</title>\n");
    s.append("<url>http://dx.doi.org/" + xmlSafe(DOI) + "</url>\n");
    s.append("<snippet>" + xmlSafe(AB) + "\n" + xmlSafe(UT) + "\n</snippet>\n");
    s.append("</document>\n");
    return s.toString();

  }

  public String toISIExportFormat(boolean HTML) {
    StringBuilder record = new StringBuilder();
    String eol = "\n";
    if (HTML) {
      eol = "<br>\n";
    }

    String _au = "AU ";
    String _ed = "ED ";
    String _so = "SO ";
    String _tc = "TC ";
    String _pg = "PG ";
    String _ut = "UT ";
    String _ti = "TI ";
    String _ab = "AB ";
    String _py = "PY ";

    String _coauthor = "   ";
    if (DT.equals("Grant") && HTML) {
      _au = "<b>Investigator</b> ";
      _coauthor = "<b>Co-PI</b> ";
      _ti = "<b>Title</b> ";
      _so = "<b>Program</b> ";
      _tc = "<b>Amount</b> $";
      _pg = "<b>Duration</b> ";
      _ut = "<b>ID</b> ";
      _ab = "<b>Abstract</b> ";
      _py = "<b>Awarded in</b> ";
    }

    record.append(_au + AU + eol);

    if (coauthors != null && coauthors.size() > 1) {
      // the first author is already written as AU
      for (String a : coauthors.subList(1, coauthors.size())) {
        record.append(_coauthor + a + eol);
      }
    }
    if (ED != null && ED.length() > 0) {
      record.append("ED " + ED + eol);
    }
    record.append(_ti + TI + eol);
    record.append(_so + SO + eol);
    if (AB != null && AB.length() > 0) {
      record.append(_ab + AB + eol);
    }
    if (NR >= 0) {
      record.append("NR " + NR + eol);
    }

    record.append(_tc + TC + eol);
    record.append(_py + PY + eol);

    String vl = "";
    if (VL.length() > 1) {
      vl = VL.substring(1);
      record.append("VL " + vl + eol);
    }
    String pg = "";
    if (BP.length() > 1) {
      pg = BP.substring(1);
      record.append(_pg + pg + eol);
    }
    if (U1 > 0 || U2 > 0) {
      record.append("U1 " + U1 + eol);
      record.append("U2 " + U2 + eol);
    }
    record.append(_ut + UT + eol);
    if (URL.length() > 0 && HTML) {
      if (URL.endsWith(".")) {
        URL = URL.substring(0, URL.length() - 1);
      }
      if (URL.endsWith(")")) {
        URL = URL.replaceAll("\\)", "");
      }
      record.append("URL <a href=" + URL + ">" + URL + "</a>\n");
    }
    return record.toString();
  }

  public void setAB(String AB) {
    if (AB == null) {
      this.AB = "";
    } else {
      this.AB = AB;
      int u = AB.indexOf("http:");
      if (u > 0) {
        URL = AB.substring(u).split("\\s+")[0];
        if (URL.endsWith(")") || URL.endsWith(".")) {
          URL = URL.substring(0, URL.length() - 1);
        }
      }
    }
  }

  public void setUT(String UT) {
    this.UT = UT;
  }

  public String getAB() {
    return this.AB;
  }

  public String getUT() {
    return this.UT;
  }

  public static Article getArticleFromArray(int tz, String key,
          Article[][] articles) {
    Article a = null;
    Article target = null;
    int citations = 0;
    for (int slice = 0; slice < tz; slice++) {
      if (articles[slice] == null) {
        continue;
      }
      for (int articleID = 0; articleID < articles[slice].length; articleID++) {
        a = articles[slice][articleID];
        if (a.getKey().equals(key)) {
          citations += (int) a.localCites;
          if (target == null) {
            target = a;
          } else {
            Map<String, Set<String>> yearCited = a.getYearCited();
            if (yearCited != null) {
              Map<String, Set<String>> yearCited2 = target.getYearCited();
              yearCited2.putAll(yearCited);
              target.setYearCited(yearCited2);
            }
          }
        }
      }
    }
    if (target != null) {
      target.setLocalCitationCounts(citations);
    }
    return target;
  }

  public static float[] getTCs(Article[] articles) {
    int num_articles = articles.length;
    float[] tcs = new float[num_articles];
    for (int i = 0; i < num_articles; i++) {
      if (articles[i] != null) {
        tcs[i] = articles[i].getTC();
        if (tcs[i] < articles[i].getLocalCitationCounts()) {
          tcs[i] = articles[i].getLocalCitationCounts();
        }
      } else {
        tcs[i] = 0;
      }
    }
    return tcs;
  }

  /**
   * Get the maximum citation time (mct)
   *
   * @return the mct
   */
  public int getMCT() {
    return mct;
  }

  public void setCRSet(Set<String> set) {
    cr_set = set;
  }

  public Set<String> getCRSet() {
    return cr_set;
  }

  public float computBibCoupling(Article B) {
    Set<String> br_set = B.getCRSet();
    if (this.cr_set == null || br_set == null) {
      return 0;
    }
    int p = cr_set.size();
    int q = br_set.size();
    if (p * q == 0) {
      return 0;
    }
    Set<String> shared = new HashSet<String>(br_set);
    shared.retainAll(cr_set);
    int pq = shared.size();
    return pq / (float) Math.sqrt(p * q);
  }

  /**
   * Define key for the article using AU, PY, VL, and BP.
   */
  public void setKey() {
    Key = AU + PY + VL + BP;
  }

  public void setKey(String k) {
    Key = k;
  }

  /**
   * Test whether article i is co-cited with article j in the year of
   * ViewPointYear by the citing item with the given key.
   *
   * @param articles the intellectual units
   * @param i the index of the first intellectual unit
   * @param j the index of the second intellectual unit
   * @param key the key of the citing item
   * @param ViewPointYear the year of interest
   * @return true, if citing a also cites b, otherwise, false.
   */
  public static boolean CocitedBy(Article[] articles, int i, int j,
          String key, int ViewPointYear) {
    int size = articles.length;

    if (i >= size || j >= size) {
      return false; // index out of bounds
    }
    Article a = articles[i];
    Article b = articles[j];

    boolean Verbitem = true; // default
    if (Verbitem == true) // CO-CITED wth the same year
    {
      // get who cited a in the year of ViewPointYear
      Set<String> AcitedBy = new HashSet<String>();
      Set<String> BcitedBy = new HashSet<String>();
      // get paper #i citers in the VP year
      String[] citersA = a.getCitedByList(ViewPointYear);
      if (citersA == null) {
        return false; // not co-cited
      } else {
        AcitedBy.addAll(Arrays.asList(citersA));
      }

      // does the citing item with key cite paper #i in the VP year?
      if (AcitedBy.contains(key) == false) {
        return false; // not co-cited
      }

      // get paper #j citers in the VP year
      String[] citersB = b.getCitedByList(ViewPointYear);
      if (citersB == null) {
        return false; // not co-cited
      } else {
        BcitedBy.addAll(Arrays.asList(citersB));
      }

      // check if it is co-cited in VP year
      if (BcitedBy.contains(key)) {
        return true; // co-cited
      }
    }
    return false;
  }

  public void setNormalizedCitations(float average) {
    this.normalizedCitations = this.localCites / average;
    this.localCites /= average;
  }

  public float getNormalizedCitations() {
    return this.normalizedCitations;
  }

  public void setPM(String PM) {
    this.PM = PM;
  }

  public String getPM() {
    if (PM != null) {
      return PM;
    }
    return "";
  }
}
