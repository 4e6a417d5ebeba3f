package edu.rendanor.cis.solvenor.data.wos;

import java.util.Vector;

/*
	 * ISI EXPORT FORMAT EXAMPLE:
	 ==========================
	 FN ISI Export Format
	 VR 1.0
	 PT J
	 TI Analyzing oscillation characteristics with fractal theory
	 SO EXPERT SYSTEMS WITH APPLICATIONS
	 VL 27
	 IS 1
	 BP 33
	 EP 39
	 PG 7
	 PY 2004
	 CT 4th International Conference on Hybrid Intelligent Systems HIS 04
	 CY DEC 05-08, 2004
	 CL Kitakyushu, JAPAN
	 SP Int Robot & Artificial Intelligence Ctr; Int Hybrid Intelligent Syst Soc; Japan Soc for Fuzzy Theory & Intelligent Informat
	 DE fractal theory;oscillation characteristics;exponential oscillation model
	 ID TIME-SERIES MODEL
	 AB In this paper, we apply fractal theory to discuss the problem of analyzing the oscillation characteristics of time series. 
	 NR 40
	 TC 0
	 PU ELSEVIER SCI LTD
	 PI OXFORD
	 PA THE BOULEVARD, LANGFORD LANE, KIDLINGTON, OXFORD OX5 1GB, ENGLAND
	 SN 0957-4174
	 J9 EXPERT SYST APPL
	 JI Expert Syst. Appl.
	 PD JUL
	 PY 2004
	 VL 27
	 IS 1
	 BP 33
	 EP 39
	 PG 7
	 GA 833WV
	 UT ISI:000222245400004
	 ER
	 EF
	 
	 */
public class Article {

    /**
     * Unique WOS Number
     */
    String UT;

    /**
     * Authors (Skipped Address/Email and RP attribute)
     */
    Author[] AU;

    /**
     * Title
     */
    String TI;
    /**
     * Abstract
     */
    String AB; // optional

    /**
     * Descriptors for this article
     */
    Descriptor DE;
    Identifier ID; // optional

    String LA; // Language, optional
    String DT; // Document Type, optional

    /**
     * Number of Refs
     */
    int NR;

    /**
     * number of time cited
     */
    int TC;

    Source SO;
    Institution C1; // optional
    Page PG;
    int PY; // Publication Year
    String PD; // Publication Date, optional
    String VL; // Volume, optional
    String IS; // Issue, optional
    
    Reference[] CR;  // Cited References
    String PT; // Publication Type


    public Article() {
    }

    /**
     * NR, TC, ID, LA, DT, PD, C1 and PT are not set here and keep their defaults.
     */
    public Article(String ut, int year, Author[] authors, String ti, String ab, Descriptor de, String vl, String is, Page pg, Reference[] cr, Source so) {
        AB = ab;
        AU = authors;
        CR = cr;

        DE = de;
        IS = is;
        PG = pg;
        PY = year;
        SO = so;
        TI = ti;
        VL = vl;
        UT = ut;

    }

    /**
     * Copies the Vector into a new array, so the caller may clear and reuse it afterwards, as the
     * parser does. Every element must be an Author or a ClassCastException is thrown.
     */
    public void setAuthors(Vector authors) {
        int size = authors.size();
        AU = new Author[size];
        for (int i = 0; i < size; i++) {
            AU[i] = (Author) authors.elementAt(i);
        }
    }

    /**
     * Same copy as setAuthors; every element must be a Reference.
     */
    public void setReferences(Vector refs) {
        int size = refs.size();
        CR = new Reference[size];
        for (int i = 0; i < size; i++) {
            CR[i] = (Reference) refs.elementAt(i);
        }
    }

    public void setTI(String ti) {
        TI = ti;
    }

    public String getTI() {
        return TI;
    }

    public void setSO(Source so) {
        SO = so;
    }

    public void setNR(int nr) {
        NR = nr;
    }

    public int getNR() {
        return NR;
    }

    public void setDescriptor(Descriptor de) {
        DE = de;
    }

    public void setIdentifier(Identifier id) {
        ID = id;
    }

    public void setAB(String ab) {
        AB = ab;
    }

    public void setTC(int tc) {
        TC = tc;
    }

    public void setPG(Page pg) {
        PG = pg;
    }

    /**
     * Called for each PY line of a record, so when the export repeats PY the last value wins.
     */
    public void setPY(int py) {
        PY = py;
    }

    public void setVL(String vl) {
        VL = vl;
    }

    public void setIS(String is) {
        IS = is;
    }

    public void setUT(String ut) {
        UT = ut;
    }
}
