package solvenor.io.data.ris;

import solvenor.io.data.bib.Author;
import solvenor.io.data.wos.WOSRec;

import java.util.ArrayList;

/**
 *  This class represents a record in the RIS format.
 */
public class RIS {
	
	String standard = "http://en.wikipedia.org/wiki/RIS_%28file_format%29";
	
	/**
	 * toString calls isEmpty on TY, so TY must not be null.
	 */
	String TY = "";            // type of reference, this field must be the first field of every type of reference. 
	/**
	 * A1 has no default, and both toWOSRec and toString loop over it, so it must be set before
	 * either is called.
	 */
	ArrayList <String> A1;     // first author
	String A2;     // Authors, Secondary 
	String A3;     // authors, Tertiary
	String A4;     // Authors, subsidiary
	/**
	 * AB must stay non-null, since toString calls isEmpty on it to decide whether to write the AB
	 * line.
	 */
	String AB = "";     // Abstract
	String AD;     // address
	String AN;     // Accession Number 
	String AU="";     // Authors
	String C1;     // Custom 1
	String C2;     // Custom 2
	String C3;     // Custom 3
	String C4;     // Custom 4
	String C5;     // Custom 5
	String C6;     // Custom 6
	String C7;     // Custom 7
	String C8;     // Custom 8
	String CA;     // Caption
	String CN;     // Call Number
	String CY;     // Place Published
	String DA;     // Date
	String DB;     // Name of Database
	String DO="";     // DOI (digital object identifier)
	String DP;     // Database Provider 
	String EP="";     // End Page
	String ET;     // Edition
	String IS="";     // Number (issue)
	String JO="";     // Periodical
	ArrayList <String> KW;     // Keywords
	String L1;     // link to PDF
	String L4;     // link to image file
	String LA;     // Language
	String LB;     // Label 
	String M1;     // Number
	String M3;     // Type of Work
	ArrayList <String> N1;     // Notes 
	String NV;     // Number of Volumes
	String OP;     // Original Publication
	String PB;     // Publisher
	String PY="";     // Publication Year
	
	String RI;     // Reviewed Item
	String RN;     // Research Notes
	String RP;     // Reprint Edition
	String SE;     // Section Number
	String SN;     // ISBN/ISSN
	String SP="";     // Start Page
	String ST;     // Short Title
	String T1="";     // Primary Title
	String T2;     // Secondary Title
	String T3;     // Tertiary Title
	String TA;     // Author, Translated
	String TI="";     // Title
	String TT;     // Title, Translated
	String UR="";     // URL
	String VL="";     // Volume (the volume of a journal) or Total Volume Number (for an entire set of a multi-volume work) 
	String Y2;     // Access Date 
	String ER="";     // End reference. End every reference with an ER tag, the ER is a closing tag in RIS.

	/**
	 * @return the standard
	 */
	public String getStandard() {
		return standard;
	}

	/**
	 * @param standard the standard to set
	 */
	public void setStandard(String standard) {
		this.standard = standard;
	}

	/**
	 * @return the tY
	 */
	public String getTY() {
		return TY;
	}

	/**
	 * @param ty the tY to set
	 */
	public void setTY(String ty) {
		TY = ty;
	}

	/**
	 * @return the a1
	 */
	public ArrayList<String> getA1() {
		return A1;
	}

	/**
	 * @param a1 the a1 to set
	 */
	public void setA1(ArrayList<String> a1) {
		A1 = a1;
	}

	/**
	 * @return the a2
	 */
	public String getA2() {
		return A2;
	}

	/**
	 * @param a2 the a2 to set
	 */
	public void setA2(String a2) {
		A2 = a2;
	}

	/**
	 * @return the a3
	 */
	public String getA3() {
		return A3;
	}

	/**
	 * @param a3 the a3 to set
	 */
	public void setA3(String a3) {
		A3 = a3;
	}

	/**
	 * @return the a4
	 */
	public String getA4() {
		return A4;
	}

	/**
	 * @param a4 the a4 to set
	 */
	public void setA4(String a4) {
		A4 = a4;
	}

	/**
	 * @return the aB
	 */
	public String getAB() {
		return AB;
	}

	/**
	 * @param ab the aB to set
	 */
	public void setAB(String ab) {
		AB = ab;
	}

	/**
	 * @return the aD
	 */
	public String getAD() {
		return AD;
	}

	/**
	 * @param ad the aD to set
	 */
	public void setAD(String ad) {
		AD = ad;
	}

	/**
	 * @return the aN
	 */
	public String getAN() {
		return AN;
	}

	/**
	 * @param an the aN to set
	 */
	public void setAN(String an) {
		AN = an;
	}

	/**
	 * @return the aU
	 */
	public String getAU() {
		return AU;
	}

	/**
	 * @param au the aU to set
	 */
	public void setAU(String au) {
		AU = au;
	}

	/**
	 * @return the c1
	 */
	public String getC1() {
		return C1;
	}

	/**
	 * @param c1 the c1 to set
	 */
	public void setC1(String c1) {
		C1 = c1;
	}

	/**
	 * @return the c2
	 */
	public String getC2() {
		return C2;
	}

	/**
	 * @param c2 the c2 to set
	 */
	public void setC2(String c2) {
		C2 = c2;
	}

	/**
	 * @return the c3
	 */
	public String getC3() {
		return C3;
	}

	/**
	 * @param c3 the c3 to set
	 */
	public void setC3(String c3) {
		C3 = c3;
	}

	/**
	 * @return the c4
	 */
	public String getC4() {
		return C4;
	}

	/**
	 * @param c4 the c4 to set
	 */
	public void setC4(String c4) {
		C4 = c4;
	}

	/**
	 * @return the c5
	 */
	public String getC5() {
		return C5;
	}

	/**
	 * @param c5 the c5 to set
	 */
	public void setC5(String c5) {
		C5= c5;
	}

	/**
	 * @return the c6
	 */
	public String getC6() {
		return C6;
	}

	/**
	 * @param c6 the c6 to set
	 */
	public void setC6(String c6) {
		C6 = c6;
	}

	/**
	 * @return the c7
	 */
	public String getC7() {
		return C7;
	}

	/**
	 * @param c7 the c7 to set
	 */
	public void setC7(String c7) {
		C7 = c7;
	}

	/**
	 * @return the c8
	 */
	public String getC8() {
		return C8;
	}

	/**
	 * @param c8 the c8 to set
	 */
	public void setC8(String c8) {
		C8 = c8;
	}

	/**
	 * @return the cA
	 */
	public String getCA() {
		return CA;
	}

	/**
	 * @param ca the cA to set
	 */
	public void setCA(String ca) {
		CA = ca;
	}

	/**
	 * @return the cN
	 */
	public String getCN() {
		return CN;
	}

	/**
	 * @param cn the cN to set
	 */
	public void setCN(String cn) {
		CN = cn;
	}

	/**
	 * @return the cY
	 */
	public String getCY() {
		return CY;
	}

	/**
	 * @param cy the cY to set
	 */
	public void setCY(String cy) {
		CY = cy;
	}

	/**
	 * @return the dA
	 */
	public String getDA() {
		return DA;
	}

	/**
	 * @param da the dA to set
	 */
	public void setDA(String da) {
		DA = da;
	}

	/**
	 * @return the dB
	 */
	public String getDB() {
		return DB;
	}

	/**
	 * @param db the dB to set
	 */
	public void setDB(String db) {
		DB = db;
	}

	/**
	 * @return the dO
	 */
	public String getDO() {
		return DO;
	}

	/**
	 * @param do1 the dO to set
	 */
	public void setDO(String do1) {
		DO = do1;
	}

	/**
	 * @return the dP
	 */
	public String getDP() {
		return DP;
	}

	/**
	 * @param dp the dP to set
	 */
	public void setDP(String dp) {
		DP = dp;
	}

	/**
	 * @return the eP
	 */
	public String getEP() {
		return EP;
	}

	/**
	 * @param ep the eP to set
	 */
	public void setEP(String ep) {
		EP = ep;
	}

	/**
	 * @return the eT
	 */
	public String getET() {
		return ET;
	}

	/**
	 * @param et the eT to set
	 */
	public void setET(String et) {
		ET = et;
	}

	/**
	 * @return the iS
	 */
	public String getIS() {
		return IS;
	}

	/**
	 * @param is the iS to set
	 */
	public void setIS(String is) {
		IS = is;
	}

	/**
	 * @return the jO
	 */
	public String getJO() {
		return JO;
	}

	/**
	 * @param jo the jO to set
	 */
	public void setJO(String jo) {
		JO = jo;
	}

	/**
	 * @return the kW
	 */
	public ArrayList<String> getKW() {
		return KW;
	}

	/**
	 * @param kw the kW to set
	 */
	public void setKW(ArrayList<String> kw) {
		KW = kw;
	}

	/**
	 * @return the l1
	 */
	public String getL1() {
		return L1;
	}

	/**
	 * @param l1 the l1 to set
	 */
	public void setL1(String l1) {
		L1 = l1;
	}

	/**
	 * @return the l4
	 */
	public String getL4() {
		return L4;
	}

	/**
	 * @param l4 the l4 to set
	 */
	public void setL4(String l4) {
		L4 = l4;
	}

	/**
	 * @return the lA
	 */
	public String getLA() {
		return LA;
	}

	/**
	 * @param la the lA to set
	 */
	public void setLA(String la) {
		LA = la;
	}

	/**
	 * @return the lB
	 */
	public String getLB() {
		return LB;
	}

	/**
	 * @param lb the lB to set
	 */
	public void setLB(String lb) {
		LB = lb;
	}

	/**
	 * @return the m1
	 */
	public String getM1() {
		return M1;
	}

	/**
	 * @param m1 the m1 to set
	 */
	public void setM1(String m1) {
		M1 = m1;
	}

	/**
	 * @return the m3
	 */
	public String getM3() {
		return M3;
	}

	/**
	 * @param m3 the m3 to set
	 */
	public void setM3(String m3) {
		M3 = m3;
	}

	/**
	 * @return the n1
	 */
	public ArrayList<String> getN1() {
		return N1;
	}

	/**
	 * @param n1 the n1 to set
	 */
	public void setN1(ArrayList<String> n1) {
		N1 = n1;
	}

	/**
	 * @return the nV
	 */
	public String getNV() {
		return NV;
	}

	/**
	 * @param nv the nV to set
	 */
	public void setNV(String nv) {
		NV = nv;
	}

	/**
	 * @return the oP
	 */
	public String getOP() {
		return OP;
	}

	/**
	 * @param op the oP to set
	 */
	public void setOP(String op) {
		OP = op;
	}

	/**
	 * @return the pB
	 */
	public String getPB() {
		return PB;
	}

	/**
	 * @param pb the pB to set
	 */
	public void setPB(String pb) {
		PB = pb;
	}

	/**
	 * @return the pY
	 */
	public String getPY() {
		return PY;
	}

	/**
	 * @param py the pY to set
	 */
	public void setPY(String py) {
		PY = py;
	}

	/**
	 * @return the rI
	 */
	public String getRI() {
		return RI;
	}

	/**
	 * @param ri the rI to set
	 */
	public void setRI(String ri) {
		RI = ri;
	}

	/**
	 * @return the rN
	 */
	public String getRN() {
		return RN;
	}

	/**
	 * @param rn the rN to set
	 */
	public void setRN(String rn) {
		RN = rn;
	}

	/**
	 * @return the rP
	 */
	public String getRP() {
		return RP;
	}

	/**
	 * @param rp the rP to set
	 */
	public void setRP(String rp) {
		RP = rp;
	}

	/**
	 * @return the sE
	 */
	public String getSE() {
		return SE;
	}

	/**
	 * @param se the sE to set
	 */
	public void setSE(String se) {
		SE = se;
	}

	/**
	 * @return the sN
	 */
	public String getSN() {
		return SN;
	}

	/**
	 * @param sn the sN to set
	 */
	public void setSN(String sn) {
		SN = sn;
	}

	/**
	 * @return the sP
	 */
	public String getSP() {
		return SP;
	}

	/**
	 * @param sp the sP to set
	 */
	public void setSP(String sp) {
		SP = sp;
	}

	/**
	 * @return the sT
	 */
	public String getST() {
		return ST;
	}

	/**
	 * @param st the sT to set
	 */
	public void setST(String st) {
		ST = st;
	}

	/**
	 * @return the t1
	 */
	public String getT1() {
		return T1;
	}

	/**
	 * @param t1 the t1 to set
	 */
	public void setT1(String t1) {
		T1 = t1;
	}

	/**
	 * @return the t2
	 */
	public String getT2() {
		return T2;
	}

	/**
	 * @param t2 the t2 to set
	 */
	public void setT2(String t2) {
		T2 = t2;
	}

	/**
	 * @return the t3
	 */
	public String getT3() {
		return T3;
	}

	/**
	 * @param t3 the t3 to set
	 */
	public void setT3(String t3) {
		T3 = t3;
	}

	/**
	 * @return the tA
	 */
	public String getTA() {
		return TA;
	}

	/**
	 * @param ta the tA to set
	 */
	public void setTA(String ta) {
		TA = ta;
	}

	/**
	 * @return the tI
	 */
	public String getTI() {
		return TI;
	}

	/**
	 * @param ti the tI to set
	 */
	public void setTI(String ti) {
		TI = ti;
	}

	/**
	 * @return the tT
	 */
	public String getTT() {
		return TT;
	}

	/**
	 * @param tt the tT to set
	 */
	public void setTT(String tt) {
		TT = tt;
	}

	/**
	 * @return the uR
	 */
	public String getUR() {
		return UR;
	}

	/**
	 * @param ur the uR to set
	 */
	public void setUR(String ur) {
		UR = ur;
	}

	/**
	 * @return the vL
	 */
	public String getVL() {
		return VL;
	}

	/**
	 * @param vl the vL to set
	 */
	public void setVL(String vl) {
		VL = vl;
	}

	/**
	 * @return the y2
	 */
	public String getY2() {
		return Y2;
	}

	/**
	 * @param y2 the y2 to set
	 */
	public void setY2(String y2) {
		Y2 = y2;
	}

	/**
	 * @return the eR
	 */
	public String getER() {
		return ER;
	}

	/**
	 * @param er the eR to set
	 */
	public void setER(String er) {
		ER = er;
	}

	
	/**
	 * Copies fields into a new WOSRec: TY to PT, T1 (not TI) to TI, AB to the summary, KW to DE,
	 * JO to SO, SP to BP, DO to DI and UR to URL. Fields without a counterpart, such as AU, TI and
	 * the custom fields, are dropped.
	 */
	public WOSRec toWOSRec(){
		WOSRec wos = new WOSRec();
		
		wos.setPT(TY);
		wos.setTI(T1);
		wos.setSummary(AB);
		ArrayList<Author> authors = new ArrayList<Author>();
		// Each A1 entry is split at commas. For example, "Doe, John" gives the last name "Doe"
		// and the first name " John" with its leading space kept, and text after a second comma is
		// ignored. An entry without a comma is kept whole as the last name with an empty first name.
		for(String a:A1){
			String[] items = a.split(",");
			String lastname = items[0];
			String firstname = items.length > 1 ? items[1] : "";
			Author au = new Author(lastname,firstname);
			authors.add(au);
		}
		wos.setAuthors(authors);
		wos.setDE(KW);
		wos.setSO(JO);
		wos.setPY(PY);
		wos.setVL(VL);
		wos.setIS(IS);
		wos.setBP(SP);
		wos.setEP(EP);
		wos.setDI(DO);
		wos.setURL(UR);
		
		return wos;
	}
	
	/**
	 * Writes a short record in a fixed order, starting with TY and closing with ER. Only TY, T1,
	 * AB, JO, A1, PY, VL, SP and DO are written; other fields, including EP, IS and UR, are not.
	 */
	@Override
	public String toString(){
		StringBuilder out = new StringBuilder();
		// This assignment changes the record itself, so after toString an empty TY reads back from
		// getTY as "JOUR".
		if(TY.isEmpty()) TY = "JOUR";
		out.append("TY  - "+TY+"\n");
		out.append("T1  - "+T1+"\n");
		// AB is the only optional line. T1, JF, PY, VL, SP and DO are written even when empty, for
		// example as "VL  - ".
		if(!AB.isEmpty()) {
			out.append("AB  - "+AB+"\n");
		}
		// The journal name goes out under the JF tag, although the field is JO.
		out.append("JF  - "+JO+"\n");
		for(String au:A1){
			// This splits on whitespace with an optional comma before it. For example,
			// "Smith John" and "Smith, John" become "AU  - Smith, John", "Smith J K" keeps only
			// "Smith, J", and a one-word name is skipped.
			String[] _au = au.split(",?\\s+");
			if(_au.length>=2){
				out.append("AU  - "+_au[0]+", "+_au[1]+"\n");
			}
		}
		out.append("PY  - "+PY+"\n");
		out.append("VL  - "+VL+"\n");
		out.append("SP  - "+SP+"\n");
		out.append("DO  - "+DO+"\n");
		// The ER line always closes the record with an empty value; the ER field is not used.
		out.append("ER  - \n");
		
		return out.toString();
	}
}
