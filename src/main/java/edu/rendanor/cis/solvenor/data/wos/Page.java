package edu.rendanor.cis.solvenor.data.wos;

public class Page {
	/**
	 * BP: begin page
	 */
	int BP;
	
	/**
	 * Ending page 
	 */
	int EP;
	
	/**
	 * PG: total page number
	 */
	int PG;

	/**
	 * EP and PG stay 0 until set; a begin page that could not be parsed also arrives as 0.
	 */
	public Page(int bp) {
		BP=bp;
	}

	public void setEP(int ep) {
		EP=ep;
		
	}

	public void setPG(int pg) {
		PG=pg;
		
	}
}
