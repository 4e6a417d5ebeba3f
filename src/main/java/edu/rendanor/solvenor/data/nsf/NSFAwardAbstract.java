package edu.rendanor.solvenor.data.nsf;

import java.util.ArrayList;

import solvenor.io.data.bib.Author;
import solvenor.io.data.bib.PDate;
import solvenor.io.data.wos.WOSRec;

/**
 * One NSF award as listed in NSF's award search export: the investigators, the awardee
 * organization, the money, the dates and the abstract. NSF2WOSRec turns it into a WoS record, so
 * that awards can be analysed like papers: the PI and co-PIs are the authors, the organization is
 * the address, the start year is the publication year and the amount (in dollars) is kept in TC.
 */
public class NSFAwardAbstract {

	public String PI = "";
	public String coPI = "";
	public String phone = "";
	public String email = "";
	public int amount = 0;
	public String startDate = "";
	public String endDate = "";
	public String awardType = "";
	public String title = "";
	public String awardID = "";
	public String program = "";
	public String programManager = "";
	public String street = "";
	public String city = "";
	public String state = "";
	public String zip = "";
	public String org = "";
	public String summary = "";

	public NSFAwardAbstract() {
	}

	public WOSRec NSF2WOSRec() {
		WOSRec w = new WOSRec();

		ArrayList<Author> authors = new ArrayList<Author>();
		if (PI != null && PI.trim().length() > 0) {
			Author pi = new Author(PI.trim());
			pi.setEmail(email);
			pi.setPhone(phone);
			authors.add(pi);
		}
		if (coPI != null) {
			// co-PIs are listed as "First Last, First Last"
			for (String name : coPI.split("[,;]")) {
				if (name.trim().length() > 0) {
					authors.add(new Author(name.trim()));
				}
			}
		}
		w.setAuthors(authors);
		w.setTI(title);
		w.setSummary(summary);
		w.setSO(program);
		w.setDT(awardType);
		w.setLA("English");
		w.setEM(email);
		w.setRP(PI + ", " + org);
		w.setC1(org + ", " + street + ", " + city + ", " + state + " " + zip + ", USA");
		w.setTC(String.valueOf(amount));
		w.setUT("NSF:" + awardID);

		PDate date = new PDate();
		String[] mdy = startDate.split("[/-]");
		if (mdy.length == 3) {
			if (mdy[0].length() == 4) { // 2005-09-01
				date.setYear(mdy[0]);
				date.setMonth(mdy[1]);
				date.setDate(mdy[2]);
			} else { // 09/01/2005
				date.setYear(mdy[2]);
				date.setMonth(mdy[0]);
				date.setDate(mdy[1]);
			}
		}
		w.setPDate(date);
		w.setPY(date.getYear());
		return w;
	}
}
